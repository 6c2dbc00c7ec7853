/*
 * Lets the user configure the print template of one document type, chosen by the "Type" intent
 * extra. The settings cover paper width, the print-immediately value, enlarged font, header and
 * footer text, and a list of optional printed fields. onCreate sets up the views and starts
 * loading; for sales-type and purchase-type documents the tax-rate switch is fetched first, and
 * handle() asks for the print settings only after that reply arrives, then setFormData fills the
 * form and builds one selectable row per field. The shared settingData JSON holds the FieldN flags
 * that the rows toggle, and savePrintSetting sends it with widthType, header and footer. The width
 * buttons and preview in onClick work on this same in-memory state.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.DropDownView;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.PrintItemSelectView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in setFormData; receives the field rows that pass the filters in its loop, in
	 * field-list order.
	 */
	LinearLayout listContainer = null;
	private TitleBarView titleBar = null;
	private SaleAndStorageBusiness business = null;
	/**
	 * Document type code from the "Type" extra, for example "1" sales order, "6" outbound order,
	 * "14" sales exchange. Every comparison is written as constant.equals(printType), so a missing
	 * extra (null) just matches no branch.
	 */
	private String printType = "";

	/**
	 * 打印纸宽度：58、80、808（80mm英文）、800（A4）、880（A4俄文）、881（A4英文）
	 */
	private String widthType = "58";
	/**
	 * Stays null until the settings reply reaches setFormData, and savePrintSetting returns early
	 * while it is null. Key "FieldN" holds "1" or "0" for the Nth entry of the field list built in
	 * setFormData, counting from 1.
	 */
	private JSONObject settingData = null;
	/**
	 * Set before the save request is sent, and cleared in handle when the save reply comes back,
	 * whether it succeeded or failed.
	 */
	private boolean saving = false;
	// "0"未开启
	private String enlargeFont = "0";
	/**
	 * Text shown by showEnlargeTip; it stays empty for types whose branch in initData does not set
	 * it.
	 */
	private String enlargeTip = "";

	/**
	 * For type "1" only, the row at field index 9, the product barcode row whose label
	 * initShowBarcodeOrNumericBarcode switches with the width.
	 */
	private PrintItemSelectView barcodeItem = null;
	/**
	 * For type "1" only, the scannable-image barcode row: index 12 when product type is 51 (a
	 * red-envelope row sits before it), index 11 when product type is 2, otherwise left null.
	 */
	private PrintItemSelectView numericBarcodeItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData because it reads printType, and initData branches on
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_model);
		initViews();
		initData();
	}

	private void initViews() {
		printType = getIntent().getStringExtra("Type");

		// 标题
		titleBar = findViewById(R.id.titleBar);
		// The right-hand title button is the save action.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
						this::onSaveClick, "保存");

		// 加上事件
		findViewById(R.id.fifty_eight_ll).setOnClickListener(this);
		findViewById(R.id.eighty_ll).setOnClickListener(this);
		findViewById(R.id.a4_ll).setOnClickListener(this);
		findViewById(R.id.a4rus_ll).setOnClickListener(this);
		findViewById(R.id.a4english_ll).setOnClickListener(this);
		findViewById(R.id.eighty_ll_english).setOnClickListener(this);
		findViewById(R.id.preview).setOnClickListener(this);
		findViewById(R.id.font_size_enlarge).setOnClickListener(this::toggleEnlargeFont);

		// For product types other than 3, the size title of types 1, 6, 9 and 666 gets a note that
		// cloud-printed tickets do not support the A4 template.
		if (3 != BusiUtil.getProductType()) {
			// 云打印的小票不支持A4模板
			if ("1".equals(printType)||"6".equals(printType)||"9".equals(printType)||"666".equals(printType)) {
				((TextView) findViewById(R.id.tv_print_size_title)).setText(getResources().getString(R.string.set_print_size)+"（云打印-小票不支持A4模板）");
			}
		}
	}

	private void onSaveClick(View v){
		savePrintSetting();
	}
	/**
	 * Any value other than "1", including an empty value loaded from the server, counts as off, so
	 * the next tap turns it on and stores "1".
	 */
	private void toggleEnlargeFont(View v){
		if (enlargeFont.equals("1")) {
			// 当前是选中 就不选中
			((ImageView) findViewById(R.id.font_size_enlarge))
							.setImageResource(R.drawable.unable);
			enlargeFont = "0";
		} else {
			((ImageView) findViewById(R.id.font_size_enlarge))
							.setImageResource(R.drawable.able);
			enlargeFont = "1";
		}

	}
	/**
	 * Sets the title and the visible options for printType, then starts the asynchronous load. The
	 * default header and footer written at the end are replaced by setFormData when the server
	 * returns stored settings.
	 */
	private void initData() {
		business = new SaleAndStorageBusiness(this);

		if (UserLoginInfo.getInstances().getIsPrintEnglishSetting()) {
			// The English 80mm option appears only for types 1, 2, 6, 666, 7 and 9, and the plain
			// 80mm row is then relabelled as Chinese.
			if ("1".equals(printType)||"2".equals(printType)||"6".equals(printType)||"666".equals(printType)||"7".equals(printType)||"9".equals(printType) ) {
				findViewById(R.id.ll_80_mm_english).setVisibility(View.VISIBLE);
				findViewById(R.id.eighty_ll_english).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_80_ch)).setText("80mm（中文）");
			}
		}

		// 界面初始化
		if ("1".equals(printType)) {
			titleBar.setTitle("销售单打印模板设置");
			// 零售版没有A4模板
			if (3 != BusiUtil.getProductType()) {
				findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示。谊和YP-80、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";
			if (UserLoginInfo.getInstances().getIsPrintRussianSetting()) {
				findViewById(R.id.a4rus_ll).setVisibility(View.VISIBLE);
			}
			if (UserLoginInfo.getInstances().getIsPrintEnglishA4Setting()) {
				findViewById(R.id.a4english_ll).setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(printType)) {
			titleBar.setTitle("销售退货单打印模板设置");
			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			enlargeTip = "开启后，打印时页眉、客户名称字段信息会放大显示。谊和YP-80、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";
		} else if ("3".equals(printType)) {
			titleBar.setTitle("进货单打印模板设置");
		} else if ("4".equals(printType)) {
			titleBar.setTitle("进货退货单打印模板设置");
		} else if ("5".equals(printType)) {
			titleBar.setTitle("入库单打印模板设置");
		} else if ("6".equals(printType)) {
			titleBar.setTitle("出库单打印模板设置");
			findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);

			enlargeTip = "开启后，打印时页眉、客户名称字段信息会放大显示。谊和YP-80、谊和YP-1、谊和YP10、谊和YP10S、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";
		}else if ("666".equals(printType)) {
			titleBar.setTitle("待出库单打印模板设置");
			findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_print_immediately).setVisibility(View.GONE);
			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			enlargeTip = "开启后，打印时页眉、往来单位、送货地址、联系电话、客户联系人字段信息会放大显示。谊和YP-80、谊和YP-1、谊和YP10、谊和YP10S、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";
		} else if ("7".equals(printType)) {
			titleBar.setTitle("收款单打印模板设置");
		} else if ("8".equals(printType)) {
			titleBar.setTitle("付款单打印模板设置");
		} else if ("9".equals(printType)) {
			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);

			String title = "销售预订打印模板设置";
			// Product type 51 shows the store-booking title in place of the sales-booking one.
			if (51 == BusiUtil.getProductType()) {
				title = "门店预订打印模板设置";
			}
			findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
			titleBar.setTitle(title);
			enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示。谊和YP-80、谊和YP-1、谊和YP10、谊和YP10S、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";

			if (UserLoginInfo.getInstances().getIsPrintEnglishA4Setting()) {
				findViewById(R.id.a4english_ll).setVisibility(View.VISIBLE);
			}
		} else if ("10".equals(printType)) {
			titleBar.setTitle("进货预订打印模板设置");
		} else if ("11".equals(printType)) {
			titleBar.setTitle("核销单打印模板设置");

			// The write-off type hides the whole field configuration block.
			findViewById(R.id.ll_config_field).setVisibility(View.GONE);
		} else if ("12".equals(printType)) {
			titleBar.setTitle("调拨单打印模板设置");
			findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
		} else if ("13".equals(printType)) {
			titleBar.setTitle("网店预订打印模板设置");

			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_print_immediately).setVisibility(View.GONE);
			enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示。谊和YP-80、谊和YP-1、谊和YP10、谊和YP10S、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";
		}
		// A separate if; "14" matches none of the branches above, so it behaves as one more branch
		// of the chain.
		if ("14".equals(printType)) {
			titleBar.setTitle("销售换货单打印模板设置");
			findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示。谊和YP-80、谊和YP-1、谊和YP10、谊和YP10S、雅柯莱M3、趣印M110、趣印M120打印机暂不支持该功能。";
		}

		findViewById(R.id.ll_enlarge_tip).setOnClickListener( this::showEnlargeTip);
		//获取设置状态前先查本单据的税开关
		if ("1".equals(printType) || "14".equals(printType ) ||
						"2".equals(printType) || "9".equals(printType)) {
			// Sales types 1, 14, 2 and 9 and purchase types 3, 4 and 10 first fetch their tax
			// switch; handle() then requests the print settings, so setFormData already has the
			// switch value when it hides tax rows.
			querySaleTaxRateIsOpenAndValue();// 销售类单据
		} else if ("3".equals(printType) || "4".equals(printType) || "10".equals(printType)) {
			queryBuyTaxRateIsOpenAndValue(); // 进货类单据
		} else {
			// If this call throws, nothing is loaded, settingData stays null, and later saves do
			// nothing.
			try {
				business.getSettingByUserIdAndType(printType); // 直接根据单据类型获取设置数据
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 零售版不显示字体放大
		if (3 == BusiUtil.getProductType() ) {
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
		}

		// 初始化页眉和页脚
		FormRemarkEditText header = findViewById(R.id.header);
		header.setMinLines(2);
		header.setMaxLength(100);
		String name = UserLoginInfo.getInstances().getContactName();
		// Product type 2 appends the branch name, e.g. contact "Lee" in branch "East" gives
		// "Lee(East)".
		header.setText(2 == BusiUtil.getProductType() ? name
						+ "("
						+ UserLoginInfo.getInstances().getBranchName() + ")"
						: name);
		FormRemarkEditText footer = findViewById(R.id.footer);
		footer.setMinLines(2);
		footer.setMaxLength(100);
		// The phone line is added only when the business phone is non-empty.
		if (StringUtil.isStringNotEmpty(UserLoginInfo.getInstances()
						.getBusiTel())) {
			footer.setText("谢谢惠顾！\n联系电话："
							+ UserLoginInfo.getInstances().getBusiTel());
		} else {
			footer.setText("谢谢惠顾！");
		}
	}

	private void showEnlargeTip(View v){
		alert(enlargeTip);
	}

	/**
	 * Saving needs loaded settings. The enlarge flag goes to SharedPreferences under userId
	 * followed by printType (user "42", type "1" gives key "421") and is committed before the
	 * server call, so it is stored locally even when the save is refused as a repeat or fails on
	 * the server.
	 */
	private void savePrintSetting() {
		if (settingData == null) {
			return;
		}
		String nowPrint = ((DropDownView) findViewById(R.id.print_immediately))
						.getText();
		// An empty print-immediately value is sent as "0".
		nowPrint = StringUtil.isStringEmpty(nowPrint) ? "0" : nowPrint;
		SharedPreferences sp = this.getSharedPreferences(
						APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// 保存是否开启字体放大的配置数据
		editor.putString(
						UserLoginInfo.getInstances().getUserId() + printType,
						enlargeFont).commit();// 提交数据存入到xml文件中

		String header = ((FormRemarkEditText) findViewById(R.id.header))
						.getText().toString();
		String footer = ((FormRemarkEditText) findViewById(R.id.footer))
						.getText().toString();

		// Newlines are replaced by the "%&&*" marker for storage; setFormData turns the marker
		// back into newlines when loading.
		header = header.replace("\n", "%&&*");
		footer = footer.replace("\n", "%&&*");
		try {
			// A second tap while a save is pending shows a toast and sends nothing.
			if (!saving) {
				saving = true;
				// The enlarge flag is copied into settingData as well, which is where setFormData
				// reads it back from.
				settingData.put("IsEnlargeFont", enlargeFont);
				business.savePrintSetting(printType, nowPrint, widthType,
								header, footer, settingData);
			} else {
				AndroidUtil.showToastMessage(this,
								getResources().getString(R.string.same_submit_tip),
								1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(Object sender, MessageType messageType) {
		try {
			if (sender instanceof BusinessData) {
				BusinessData businessData = (BusinessData) sender;

				// A reply without the success flag throws JSONException, which the catch at the
				// end only prints.
				boolean success = businessData.getData().getBoolean(
								BusinessData.RP_IsSuccess);
				if (success) {
					// 因为要先获取销售税设置和进货税的开关
					if ("ACT_Config_TaxRate_Sale".equals(businessData.getActionName())) {
						// ConfigValue 0 later hides rows whose label contains the tax character
						// for sales types.
						isOpenSaleTaxRate = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						// 然后再获取打印设置
						business.getSettingByUserIdAndType(printType);
					} else if ("ACT_Config_TaxRate_Buy".equals(businessData.getActionName())) {
						isOpenPurchaseTaxRate = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
						// 然后再获取打印设置
						business.getSettingByUserIdAndType(printType);

					} else if ("ACT_getSettingByUserIdAndType".equals(businessData
									.getActionName())) {// 获取设置

						setFormData(businessData);

					} else if ("ACT_savePrintSetting".equals(businessData
									.getActionName())) {// 保存设置
						// Cleared before finish so the flag is never left set.
						saving = false;

						String message = businessData.getData().getString(
										BusinessData.RP_Message);
						AndroidUtil.showToastMessage(this, message,
										1);
						finish();
					}
				} else {
					if ("ACT_savePrintSetting".equals(businessData
									.getActionName())) {// 保存设置
						// Cleared on a failed save so the user can submit again.
						saving = false;
					}

					// 如果是获取税设置这种提示错误，直接退出界面
					if ("ACT_getSettingByUserIdAndType"
									.equals(businessData.getActionName())
									|| "ACT_Config_TaxRate_Buy".equals(businessData.getActionName())
									|| "ACT_Config_TaxRate_Sale".equals(businessData.getActionName()))
						alert(businessData.getData().getString(
										BusinessData.RP_Message),(dialog, which) -> onErrorConfirm(dialog,which));
					else
						sendMessageToActivity(businessData.getData().getString(
										BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private static void onErrorConfirm(DialogInterface dialog, int which){
		baseAct.finish();
	}
	/**
	 * Called with the settings reply. It fills settingData and the form controls, maps the stored
	 * width code to widthType, builds the field list for printType, and then creates, filters and
	 * adds one selectable row per field.
	 */
	public void setFormData(BusinessData businessData) throws JSONException {

		JSONObject data = businessData.getData()
						.getJSONObject(BusinessData.PARAM_DATA);
		// When HasData is false, settingData is built with defaults and select stays empty, so
		// every row takes its initial check from the fallback in the loop.
		boolean hasData = data.getBoolean("HasData");// 是否有数据
		List<String> fields = new ArrayList<String>();
		List<String> select = new ArrayList<String>();
		listContainer = findViewById(R.id.list_view);
		if (hasData) {
			settingData = data.getJSONObject("SettingData");

			String is_now_print = BusiUtil.getValue(settingData, "NowPrint");
			String width_type = BusiUtil.getValue(settingData, "WidthType");
			enlargeFont = BusiUtil.getValue(settingData, "IsEnlargeFont");
			// Stored width code to paper width: "1" gives 80, "2" gives 58, "3" gives 808, "4"
			// gives 800, "5" gives 880, "6" gives 881. Any other code leaves widthType as it was,
			// which is "58" on a first load.
			if ("1".equals(width_type)) {
				widthType = "80";
			} else if ("2".equals(width_type)) {
				widthType = "58";
			} else if ("3".equals(width_type)) {
				widthType = "808";
			} else if ("4".equals(width_type)) {
				widthType = "800";
			}else if ("5".equals(width_type)) {
				widthType = "880";
			}else if ("6".equals(width_type)) {
				widthType = "881";
			}
			String header = BusiUtil.getValue(settingData, "TopTitle").replace("%&&*",
							"\n");
			String footer = BusiUtil.getValue(settingData, "BottomTitle").replace(
							"%&&*", "\n");

			// 打印项设置的值
			String field1 = BusiUtil.getValue(settingData, "Field1");
			String field2 = BusiUtil.getValue(settingData, "Field2");
			String field3 = BusiUtil.getValue(settingData, "Field3");
			String field4 = BusiUtil.getValue(settingData, "Field4");
			String field5 = BusiUtil.getValue(settingData, "Field5");
			String field6 = BusiUtil.getValue(settingData, "Field6");
			String field7 = BusiUtil.getValue(settingData, "Field7");
			String field8 = BusiUtil.getValue(settingData, "Field8");
			String field9 = BusiUtil.getValue(settingData, "Field9");

			String field10 = BusiUtil.getValue(settingData, "Field10");
			String field11 = BusiUtil.getValue(settingData, "Field11");
			String field12 = BusiUtil.getValue(settingData, "Field12");

			String field13 = BusiUtil.getValue(settingData, "Field13");
			String field14 = BusiUtil.getValue(settingData, "Field14");

			// Index i of select is the value of Field(i+1), matching the row at index i of the
			// field list.
			select.add(field1);
			select.add(field2);
			select.add(field3);
			select.add(field4);
			select.add(field5);
			select.add(field6);
			select.add(field7);
			select.add(field8);
			select.add(field9);
			select.add(field10);
			select.add(field11);
			select.add(field12);
			select.add(field13);
			select.add(field14);

			DropDownView isNowPrint = findViewById(R.id.print_immediately);
			ImageView imageEnlarge = (ImageView) findViewById(R.id.font_size_enlarge);
			FormRemarkEditText headerView = findViewById(R.id.header);
			FormRemarkEditText footerView = findViewById(R.id.footer);
			isNowPrint.setText(is_now_print);
			// The icon follows the loaded flag, so "1" shows it on and anything else shows it off.
			imageEnlarge.setImageResource(enlargeFont.equals("1") ? R.drawable.able
							: R.drawable.unable);
			headerView.setText(header);
			footerView.setText(footer);
		} else {
			// Defaults mark every field as printed, except Field8 for type 6 and, for types 1 and
			// 14, Field13 (on only for product type 51) and Field14 (off for product type 51).
			settingData = new JSONObject();
			settingData.put("Field1", "1");
			settingData.put("Field2", "1");
			settingData.put("Field3", "1");
			settingData.put("Field4", "1");
			settingData.put("Field5", "1");
			settingData.put("Field6", "1");
			settingData.put("Field7", "1");
			// 出库单的第8项默认不勾选
			if ("6".equals(printType)) {
				settingData.put("Field8", "0");
			} else {
				settingData.put("Field8", "1");
			}
			settingData.put("Field9", "1");
			settingData.put("Field10", "1");
			settingData.put("Field11", "1");
			settingData.put("Field12", "1");
			if ("1".equals(printType) || "14".equals(printType)) {
				if (51 == BusiUtil.getProductType()) {
					settingData.put("Field13", "1");
					settingData.put("Field14", "0");
				} else {
					settingData.put("Field13", "0");
				}
			}

			widthType = "58";
		}

		// 更改打印纸尺寸
		if ("58".equals(widthType)) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.VISIBLE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
		} else if ("80".equals(widthType)) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.VISIBLE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
		} else if ("808".equals(widthType)) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.VISIBLE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
		} else if ("800".equals(widthType)) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.VISIBLE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
			findViewById(R.id.ll_hidden).setVisibility(View.GONE);
		} else if ("880".equals(widthType)) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.VISIBLE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
			findViewById(R.id.ll_hidden).setVisibility(View.GONE);
		} else if ("881".equals(widthType)) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
			findViewById(R.id.ll_hidden).setVisibility(View.GONE);
			findViewById(R.id.preview).setVisibility(View.GONE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.GONE);

		}

		// 销售预订
		if ("9".equals(printType)) {
			fields.add("销售类型");
			fields.add("折扣率（折扣额）");
			fields.add("折后税额");
			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			if (2 == BusiUtil.getProductType()) {
				fields.add("门店");
			}
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品规格/属性");
			} else {
				fields.add("商品规格");
			}
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}
			fields.add("送货信息");
		} else if ("13".equals(printType)) {
			fields.add("其他费用");
			fields.add("备注");
			fields.add("支付方式");
			fields.add("发货仓库");
			fields.add("商品规格/属性");
			fields.add("商品条形码");
			fields.add("送货信息");
			fields.add("红包抵扣");
			fields.add("订金");
		} else if ("1".equals(printType)) {
			fields.add("销售类型");
			fields.add("出库仓库");
			fields.add("折扣率（折扣额）");
			fields.add("折后税额");
			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			fields.add("累计应收欠款");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品规格/属性");
			} else {
				fields.add("商品规格");
			}
			if (3 != BusiUtil.getProductType()) {
				// Thermal widths 58, 80 and 808 get the numeric label here; width clicks later
				// relabel the row through initShowBarcodeOrNumericBarcode.
				if ("58".equals(widthType) || "80".equals(widthType) || "808".equals(widthType)) {
					fields.add("商品条形码（数字）");
				} else {
					fields.add("商品条形码");
				}
			}
			if (3 != BusiUtil.getProductType()) {
				fields.add("送货信息");
			}
			if (51 == BusiUtil.getProductType()) {
				fields.add("红包抵扣");
			}

			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码（图片，可扫描）");
			}
			if(UserLoginInfo.getInstances().getIsOpenQPB() ){
				fields.add("生产日期、保质期");
			}
		} else if ("14".equals(printType)) {
			fields.add("销售类型");
			fields.add("仓库");
			fields.add("整单折扣");
			fields.add("折后税额");
			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			fields.add("累计应收欠款");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品规格/属性");
			} else {
				fields.add("商品规格");
			}
			if (3 != BusiUtil.getProductType()) {
				if ("58".equals(widthType) || "80".equals(widthType) || "808".equals(widthType)) {
					fields.add("商品条形码（数字）");
				} else {
					fields.add("商品条形码");
				}
			}
			if (3 != BusiUtil.getProductType()) {
				fields.add("送货信息");
			}
			if (51 == BusiUtil.getProductType()) {
				fields.add("红包抵扣");
			}
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码（图片，可扫描）");
			}
			if(UserLoginInfo.getInstances().getIsOpenQPB() ){
				fields.add("生产日期、保质期");
			}
		} else if ("2".equals(printType)) {
			fields.add("销售类型");
			fields.add("入库仓库");
			fields.add("关联单号");
			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			fields.add("税额");
			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}

		} else if ("10".equals(printType)) {
			fields.add("其他费用");
			fields.add("备注");
			fields.add("税额");
			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}

		} else if ("3".equals(printType)) {
			fields.add("入库仓库");
			fields.add("税额");
			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}

		} else if ("4".equals(printType)) {
			fields.add("出库仓库");
			fields.add("关联单号");
			fields.add("税额");
			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}

		}

		// A separate chain; types 5, 6, 666, 7, 8 and 12 match nothing in the chain above, so each
		// type still gets a single list.
		if ("5".equals(printType)) {
			fields.add("关联单号");
			fields.add("入库仓库");
			fields.add("备注");
			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}
			if(UserLoginInfo.getInstances().getIsOpenQPB() ){
				fields.add("批次信息");
			}
		} else if ("6".equals(printType)) {
			fields.add("关联单号");
			fields.add("出库仓库");
			fields.add("物流信息");
			fields.add("备注");

			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}
			if(UserLoginInfo.getInstances().getIsOpenQPB() ){
				fields.add("批次信息");
				fields.add("生产日期、保质期");
			}
		}else if ("666".equals(printType)) {
			fields.add("关联单号");
			fields.add("出库仓库");
			if (3 != BusiUtil.getProductType()) {
			fields.add("送货信息");
			}
			fields.add("备注");

			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}

		} else if ("7".equals(printType)) {
			fields.add("优惠");
			fields.add("结算账户");
			fields.add("备注");
		} else if ("8".equals(printType)) {
			fields.add("优惠");
			fields.add("结算账户");
			fields.add("备注");
		} else if ("12".equals(printType)) {//调拨单的设置

			fields.add("其他费用");
			fields.add("结算账户");
			fields.add("备注");
			fields.add(3 == BusiUtil.getProductType() ? "商品规格"
							: "商品规格/属性");
			if (3 != BusiUtil.getProductType()) {
				fields.add("商品条形码");
			}
		}

		// The initial check comes from the stored value at the same index when one exists,
		// otherwise the row is on, except the production date and shelf life row.
		for (int i = 0; i < fields.size(); i++) {
			PrintItemSelectView view = new PrintItemSelectView(this);
			view.setLabel(fields.get(i));
			if (select.size() > i) {
				if ("1".equals(select.get(i))) {
					view.setNameSelected(true);
				} else {
					view.setNameSelected(false);
				}
			} else {
				// 生产日期、保质期默认不勾选
				if(fields.get(i).equals("生产日期、保质期")){
					view.setNameSelected(false);
				}else{
					view.setNameSelected(true);
				}

			}
			// 零售版【仓库】和【税额】都不显示，默认隐藏
			if (3 == BusiUtil.getProductType()
							&& (fields.get(i).contains("仓库")||fields.get(i).contains("税"))) {
				view.setVisibility(View.GONE);
				view.setNameSelected(false);// 并设置为不选中
				settingData.put("Field" + (i + 1), "0");
			}
			final int selectPosition = i;
			// The index is captured per row so that a tap updates the matching FieldN.
			view.setOnClickListener(v -> toggleFieldSelection(selectPosition, view, v));

			// These locals mark whether printType is a sales or purchase type and hide the
			// tax-switch fields of the same names, which is why the checks below use this. to
			// reach the fetched values.
			boolean isOpenSaleTaxRate = false;
			boolean isOpenPurchaseTaxRate = false;
			if ("1".equals(printType) ||  "14".equals(printType)  ||
							"2".equals(printType) ||  "9".equals(printType) ) {
				isOpenSaleTaxRate =true;
			} else if ( "3".equals(printType) || "4".equals(printType) || "10".equals(printType) ) {
				isOpenPurchaseTaxRate = true;
			}
			// 增加税的控制 ，当单据税率未开启时，【税额】的选项去掉
			if (this.isOpenSaleTaxRate == 0 && isOpenSaleTaxRate && fields.get(i).contains("税"))
				view.setVisibility(View.GONE);
			else if (this.isOpenPurchaseTaxRate == 0 && isOpenPurchaseTaxRate && fields.get(i).contains("税"))
				view.setVisibility(View.GONE);
			// 【门店】
			if ("9".equals(printType)
							&& (2 != BusiUtil.getProductType() || !UserLoginInfo
							.getInstances().getIsSysBranch())
							&& fields.get(i).contains("门店")) {
				view.setVisibility(View.GONE);
			}
			//【红包】
			if ("14".equals(printType)&&fields.get(i).contains("红包") ) {
				view.setVisibility(View.GONE);
			}
			// 开启多仓库管理时不添加仓库选项（换货单除外）
			if ("14".equals(printType) || !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
							|| !fields.get(i).contains("仓库")) {
				listContainer.addView(view);
			}

			// These references are captured for type 1 whatever the loaded width, and
			// initShowBarcodeOrNumericBarcode then shows or renames those rows for the width.
			if( "1".equals(printType)) {
				if( 3 != BusiUtil.getProductType() ) {
					if(51 == BusiUtil.getProductType()&&12 == i) {
						view.setVisibility(View.GONE);
						this.numericBarcodeItem = view;
					}
					if((3 == BusiUtil.getProductType() || 2 == BusiUtil.getProductType())
							&&11==i) {
						view.setVisibility(View.GONE);
						this.numericBarcodeItem = view;
					}
					if(3 != BusiUtil.getProductType()&& 9 == i){
						this.barcodeItem = view;
					}
				}
			}
		}
		// Runs once all rows exist so the saved width decides the barcode row labels and
		// visibility.
		this.initShowBarcodeOrNumericBarcode();
		// 确保商品规格选项显示
		if ( "10".equals(printType) || "9".equals(printType) || "1".equals(printType) || "14".equals(printType) ||
						"2".equals(printType) ||"3".equals(printType)
						|| "4".equals(printType) ||"5".equals(printType)
						|| "6".equals(printType)|| "666".equals(printType) || "12".equals(printType)) {
			for (int i = 0; i < listContainer.getChildCount(); i++) {
				PrintItemSelectView item = (PrintItemSelectView) listContainer.getChildAt(i);
				if (3 == BusiUtil.getProductType()) {
					if (item.getText().equals("商品规格")) {
						item.setVisibility(View.VISIBLE);
						break;
					}
				} else {
					if (item.getText().equals("商品规格/属性")) {
						item.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
	}
	/**
	 * Flips the row and writes the matching flag, e.g. position 9 writes "Field10". Rows are
	 * created only in setFormData after settingData is set, so it is non-null here.
	 */
	private void toggleFieldSelection(int selectPosition, PrintItemSelectView view, View v){
		String positionNum = String.valueOf(selectPosition + 1);
		if (view.getIsSelected()) {
			view.setNameSelected(false);
			try {
				settingData.put("Field" + positionNum, "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			view.setNameSelected(true);
			try {
				settingData.put("Field" + positionNum, "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * "初始化显示普通条形码/数字条形码"
	 */
	private void initShowBarcodeOrNumericBarcode(){
		// Only types 1 and 14 are handled; the two rows are captured for type 1 only, so for type
		// 14 both are null and the null checks skip all work.
		if( "1".equals(printType) ||  "14".equals(printType) ) {
			// Thermal widths 58, 80 and 808 show the image-barcode row and label the plain barcode
			// row as numeric; A4 widths hide the image row and restore the plain label.
			if( "58".equals(widthType) || "80".equals(widthType) || "808".equals(widthType) ) {
				// 标签页则显示数字条码
				if(this.numericBarcodeItem != null) {
					this.numericBarcodeItem.setVisibility(View.VISIBLE);
				}
				if(this.barcodeItem != null) {
					this.barcodeItem.setLabel("商品条形码（数字）");
				}
			}else {
				// 其他无标签页，隐藏数字条码，把普通条码的名字恢复为普通名称显示
				if(this.numericBarcodeItem != null) {
					this.numericBarcodeItem.setVisibility(View.GONE);
				}
				if(this.barcodeItem != null) {
					this.barcodeItem.setLabel("商品条形码");
				}
			}
		}
	}
	@Override
	public void onClick(View argSrc){
		int id = argSrc.getId();
		if (id == R.id.fifty_eight_ll) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.VISIBLE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			if(("1".equals(printType)||"14".equals(printType)||"2".equals(printType)||"6".equals(printType)||"666".equals(printType)||"9".equals(printType))&&3 != BusiUtil.getProductType()){
				findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_hidden).setVisibility(View.VISIBLE);
			findViewById(R.id.preview).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.VISIBLE);
			widthType = "58";
			this.initShowBarcodeOrNumericBarcode();
		} else if (id == R.id.eighty_ll) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.VISIBLE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			if(("1".equals(printType)||"14".equals(printType)||"2".equals(printType)||"6".equals(printType)||"666".equals(printType)||"9".equals(printType))&&3 != BusiUtil.getProductType()){
				findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_hidden).setVisibility(View.VISIBLE);
			findViewById(R.id.preview).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.VISIBLE);
			widthType = "80";
			this.initShowBarcodeOrNumericBarcode();
		}
		else if (id == R.id.a4_ll) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.VISIBLE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			widthType = "800";
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
			findViewById(R.id.ll_hidden).setVisibility(View.GONE);
			findViewById(R.id.preview).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.VISIBLE);
			this.initShowBarcodeOrNumericBarcode();
		} else if (id == R.id.a4rus_ll) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.VISIBLE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			widthType = "880";
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
			findViewById(R.id.ll_hidden).setVisibility(View.GONE);
			findViewById(R.id.preview).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.VISIBLE);
			this.initShowBarcodeOrNumericBarcode();
		} else if (id == R.id.a4english_ll) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.VISIBLE);
			widthType = "881";
			findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
			findViewById(R.id.ll_hidden).setVisibility(View.GONE);
			findViewById(R.id.preview).setVisibility(View.GONE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.GONE);
			this.initShowBarcodeOrNumericBarcode();
		} else if (id == R.id.eighty_ll_english) {
			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open).setVisibility(View.GONE);
			findViewById(R.id.eighty_open_english).setVisibility(View.VISIBLE);
			findViewById(R.id.a4_open).setVisibility(View.GONE);
			findViewById(R.id.a4rus_open).setVisibility(View.GONE);
			findViewById(R.id.a4english_open).setVisibility(View.GONE);
			if(("1".equals(printType)||"14".equals(printType)||"2".equals(printType)||"6".equals(printType)||"666".equals(printType)||"9".equals(printType))&&3 != BusiUtil.getProductType()){
				findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
			}
			findViewById(R.id.ll_hidden).setVisibility(View.VISIBLE);
			findViewById(R.id.preview).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_bottom).setVisibility(View.VISIBLE);
			widthType = "808";
			this.initShowBarcodeOrNumericBarcode();
		} else if (id == R.id.preview) {
			Intent intent = new Intent();
			intent.putExtra("Type", printType);
			intent.putExtra("header", ((FormRemarkEditText) findViewById(R.id.header))
							.getText());
			intent.putExtra("footer", ((FormRemarkEditText) findViewById(R.id.footer))
							.getText());
			// A4 widths open PrintPreviewAFActivity with IsModel "1"; the thermal widths go
			// through the preview model intent action.
			if (widthType.equals("800")
							||widthType.equals("880")
							||widthType.equals("881")){
				intent.setClass(this, PrintPreviewAFActivity.class);
				intent.putExtra("IsModel", "1");//1也是模板
			}else{
				intent.setAction(WiseActions.PrintPreviewModel_Action);
			}

			intent.putExtra("WidthType", widthType);
			intent.putExtra("FontSizeEnlarge", enlargeFont);
			// Device IP and name are passed on from the intent that opened this screen.
			intent.putExtra("DeviceIP",
							BusiUtil.getValueFromIntent(this.getIntent(), "DeviceIP"));
			intent.putExtra("DeviceName",
							BusiUtil.getValueFromIntent(this.getIntent(), "DeviceName"));

			// The field flags are sent only once settings have loaded; before that the preview
			// receives no PrintItemNames.
			if (settingData != null){
				intent.putExtra("PrintItemNames",settingData.toString() );
			}

			startActivity(intent);

		}
	}
}
