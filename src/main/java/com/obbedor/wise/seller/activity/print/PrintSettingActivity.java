/*
 * Lets the user configure how one kind of business document is printed: paper width, header and
 * footer text, whether to print immediately, enlarged fonts and which optional fields appear. The
 * document kind comes from the "Type" intent extra and drives the title, the visible options and
 * the list of field toggles. On start, initData asks SaleAndStorageBusiness for the tax-rate
 * switch when the kind is a sale or purchase document, and handle chains that reply into loading
 * the saved setting. setFormData turns the loaded setting into the form and into the settingData
 * JSON, which the toggles then edit in place. The title-bar save button sends settingData with the
 * width, header and footer through the same business object, and handle closes the screen once
 * that save succeeds.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.PrintItemSelectView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印模板设置
 *
 */
public class PrintSettingActivity extends BaseActivity implements OnClickListener{
	/**
	 * Holds one PrintItemSelectView per optional field; it is looked up and filled in setFormData,
	 * so it stays null until the saved setting arrives.
	 */
	LinearLayout itemContainer = null;
	private TitleBarView titleBar = null;
	
	private SaleAndStorageBusiness business = null;

    /**
     * Document kind from the "Type" extra, compared as a string ("1" to "13") in every branch
     * below, and also part of the local font-enlarge cache key.
     */
    private String printType = "";
    private String widthType = "58"; // 58、80、808（80mm英文）、800（A4）
    /**
     * Loaded or default setting, with keys Field1..Field12 set to "1" (print) or "0" (hide).
     * Toggle listeners write into it directly, and both save and preview send it whole; it stays
     * null until setFormData runs.
     */
    JSONObject settingData = null;
    private boolean isSubmitting = false; // 是否正在提交数据
    private String fontEnlarge = "0"; // 字体是否放大
    /**
     * Help text for the enlarge option, chosen per document kind in initData; kinds that do not
     * set it keep the empty default.
     */
    private String enlargeTip = "";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData because initData sets the title on titleBar and
		// changes views that initViews looked up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_model);

		initViews();
		initData();

		setImmersion();
	}
    
    private void initViews()
    {
    	// The right title-bar button is the save action; saving is ignored until the setting has
    	// loaded, because saveSetting checks settingData first.
    	titleBar = (TitleBarView) findViewById(R.id.titleBar);
    	titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				saveSetting();
			}
    		
    	}, "保存");
    	
    	// The four width rows and the preview button all go to this activity's onClick, which
    	// tells them apart by view id.
    	findViewById(R.id.fifty_eight_ll).setOnClickListener(this);
    	findViewById(R.id.eighty_ll).setOnClickListener(this);
    	findViewById(R.id.a4_ll).setOnClickListener(this);
    	findViewById(R.id.eighty_ll_english).setOnClickListener(this);
    	findViewById(R.id.preview).setOnClickListener(this);
    	// Toggles fontEnlarge between "0" and "1" and swaps the icon to match; the value is only
    	// stored when saveSetting runs.
    	findViewById(R.id.font_size_enlarge).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(fontEnlarge.equals("1"))
				{
					ImageView fontSizeEnlarge = (ImageView)findViewById(R.id.font_size_enlarge);
					fontSizeEnlarge.setImageResource(R.drawable.unable);
					fontEnlarge = "0";
				}else
				{
					ImageView fontSizeEnlarge = (ImageView)findViewById(R.id.font_size_enlarge);
					fontSizeEnlarge.setImageResource(R.drawable.able);
					fontEnlarge = "1";
				}
			}
    	});
    }
    
    private void initData()
    {
    	// The business object sends requests and delivers their results back through handle, so
    	// every load and save reply arrives there.
    	business = new SaleAndStorageBusiness(this);
    	
    	printType = getIntent().getStringExtra("Type");

        //如果开启了打印英文配置且是指定的单据类型，则显示80毫米（英文）
        if(UserLoginInfo.getInstances().getIsPrintEnglishSetting() && ("1".equals(printType) || "2".equals(printType) || "6".equals(printType) || "7".equals(printType) || "9".equals(printType))){
            // The English 80mm width option is offered only when the English-print option is on
            // and the kind is 1, 2, 6, 7 or 9; the Chinese 80mm label is renamed so the two can be
            // told apart.
            findViewById(R.id.ll_80_mm_english).setVisibility(View.VISIBLE);
            findViewById(R.id.eighty_ll_english).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.tv_80_ch)).setText("80mm（中文）");
        }
        
        // Sets the title per document kind and decides which extra rows show: the A4 width row,
        // the font-enlarge row with its help text, or for kind 11 the field-config block and for
        // kind 13 the print-immediately row hidden. Kinds not listed keep the layout defaults.
        if("1".equals(printType)){
        	titleBar.setTitle("销售单打印模板设置");
            // For sales documents the A4 option is shown unless the product type is 2.
            if(BusiUtil.getProductType() != 2)
            	findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);

            findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
            enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示";
        }else if("2".equals(printType)){
        	titleBar.setTitle("销售退货单打印模板设置");
        	findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
            enlargeTip = "开启后，打印时页眉、客户名称字段信息会放大显示";
        }else if("3".equals(printType)){
        	titleBar.setTitle("进货单打印模板设置");
        }else if("4".equals(printType)){
        	titleBar.setTitle("进货退货单打印模板设置");
        }else if("5".equals(printType)){
        	titleBar.setTitle("入库单打印模板设置");
        }else if("6".equals(printType)){
        	titleBar.setTitle("出库单打印模板设置");
        	findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
        	findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
            enlargeTip = "开启后，打印时页眉、客户名称字段信息会放大显示";
        }else if("7".equals(printType)){
        	titleBar.setTitle("收款单打印模板设置");
        }else if("8".equals(printType)){
        	titleBar.setTitle("付款单打印模板设置");
        }else if("9".equals(printType)){
            findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
            String title = "销售订单打印模板设置";
            // Kind 9 is titled as a sales order unless the product type is 51, which uses the
            // store-order title.
            if(BusiUtil.getProductType() == 51)
            	title = "门店订单打印模板设置";

            findViewById(R.id.a4_ll).setVisibility(View.VISIBLE);
            titleBar.setTitle(title);
            enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示";
        }else if("10".equals(printType)){
        	titleBar.setTitle("进货订单打印模板设置");
        }else if("11".equals(printType)){
        	titleBar.setTitle("核销单打印模板设置");
        	findViewById(R.id.ll_config_field).setVisibility(View.GONE);
        }else if("12".equals(printType)){
        	titleBar.setTitle("调拨单打印模板设置");
        }else if("13".equals(printType)){
        	titleBar.setTitle("网店订单打印模板设置");
        	findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_print_immediately).setVisibility(View.GONE);
            enlargeTip = "开启后，打印时页眉、客户名称、送货地址、联系电话、客户联系人字段信息会放大显示";
        }

        // Tapping the tip row shows the enlargeTip chosen above for this document kind.
        findViewById(R.id.ll_enlarge_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert(enlargeTip);
            }
        });
        
        // Sale kinds (1, 2, 9) and purchase kinds (3, 4, 10) first query their tax-rate switch;
        // handle then requests the setting. This ordering guarantees isOpenSaleTaxRate or
        // isOpenPurchaseTaxRate is set before setFormData hides tax rows. Every other kind
        // requests the setting straight away.
        if("1".equals(printType) || "2".equals(printType) || "9".equals(printType))
        	querySaleTaxRateIsOpenAndValue();
        else if("3".equals(printType) || "4".equals(printType)|| "10".equals(printType))
        	queryBuyTaxRateIsOpenAndValue();
        else
        {
	        try {
				business.getSettingByUserIdAndType(printType);
			} catch (JSONException e) {
				// A JSONException here only prints the trace, so no setting reply arrives and the
				// form keeps its defaults.
				e.printStackTrace();
			}
        }
        
        // Product type 2 never shows the enlarge row, whatever the document kind set above.
        if(BusiUtil.getProductType() == 2){
        	findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
        }
        
        // Default header is the contact name, plus the branch in parentheses for product type 1,
        // for example "Alice(North)"; setFormData replaces it when a saved setting exists.
        FormRemarkEditText opLimitEdit = (FormRemarkEditText)findViewById(R.id.header);
		opLimitEdit.setMinLines(2);
		opLimitEdit.setMaxLength(100);
		String header = UserLoginInfo.getInstances().getContactName();
		if(1 == BusiUtil.getProductType()){
			header = header + "(" + UserLoginInfo.getInstances().getBranchName() + ")";
		}
		opLimitEdit.setText(header);
		
		// Default footer is a thank-you line, followed on a second line by the business phone when
		// one is set; a saved setting overrides it.
		FormRemarkEditText footerEdit = (FormRemarkEditText)findViewById(R.id.footer);
		footerEdit.setMinLines(2);
		footerEdit.setMaxLength(100);
		if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getBusiTel()))
		{
			footerEdit.setText("谢谢惠顾！\n"
					+ "联系电话：" + UserLoginInfo.getInstances().getBusiTel());
		}else
			footerEdit.setText("谢谢惠顾！");
    }

    void saveSetting(){
    	// Nothing can be saved until the setting has been loaded.
    	if(settingData == null)
    		return;
    	// An empty print-immediately choice is sent as "0".
    	DropDownView printImmediately = (DropDownView)findViewById(R.id.print_immediately);
    	String immePrint = printImmediately.getText();
    	if(StringUtil.isStringEmpty(immePrint))
    		immePrint = "0";

    	//字号是否放大保存到本地缓存，键为用户ID+打印类型
    	SharedPreferences.Editor shareData = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit();
    	// The enlarge flag is also cached locally under user id followed by document kind, so user
    	// "100" with kind "1" uses key "1001". commit writes synchronously before the request is
    	// sent.
    	shareData.putString(UserLoginInfo.getInstances().getUserId()
                +printType, fontEnlarge).commit();
    	
    	// Reads the current header and footer text as typed, including any loaded values the user
    	// did not change.
    	FormRemarkEditText opLimitEdit = (FormRemarkEditText)findViewById(R.id.header);
		FormRemarkEditText footerEdit = (FormRemarkEditText)findViewById(R.id.footer);

		String header = opLimitEdit.getText().toString();
		String footer = footerEdit.getText().toString();

        // Line breaks are stored as "%&&*", so "Shop\nTel" is sent as "Shop%&&*Tel"; setFormData
        // reverses this when loading.
        header = header.replace("\n","%&&*");
		footer = footer.replace("\n","%&&*");
		
		try {
			// isSubmitting blocks a second save while one is pending; handle clears it when the
			// save reply arrives, whether it succeeded or failed, otherwise a toast tells the user
			// the submit is already in progress.
			if(!isSubmitting)
			{
				isSubmitting = true;
				// The enlarge flag is written into settingData so the server copy matches the
				// local cache.
				settingData.put("IsEnlargeFont", fontEnlarge);
		    	business.savePrintSetting(printType,immePrint, widthType, header, footer,settingData);
			}else
				AndroidUtil.showToastMessage(PrintSettingActivity.this
                        ,getResources().getString(R.string.same_submit_tip), 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void handle(Object msg,final MessageType msgType)
    {
    	// Dispatches replies by action name. Successful tax-rate replies store the switch and then
    	// request the setting, the setting reply fills the form, and a successful save shows the
    	// server message and closes the screen.
    	try {
    		if(msg instanceof BusinessData)
			{
				BusinessData data = (BusinessData)msg;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess))//success
				{
					if("ACT_Config_TaxRate_Sale".equals(data.getActionName()))
					{
						JSONObject result = data.getData().getJSONObject("Data");
						// ConfigValue 0 means the tax rate is off, which makes setFormData hide
						// tax rows for the matching kinds.
						isOpenSaleTaxRate = result.getInt("ConfigValue");
						business.getSettingByUserIdAndType(printType);
					}else if("ACT_Config_TaxRate_Buy".equals(data.getActionName()))
					{
						JSONObject result = data.getData().getJSONObject("Data");
						isOpenPurchaseTaxRate = result.getInt("ConfigValue");
						business.getSettingByUserIdAndType(printType);
					}else if("ACT_getSettingByUserIdAndType".equals(data.getActionName()))
					{
						setFormData(data);
					}else if("ACT_savePrintSetting".equals(data.getActionName()))
					{
						isSubmitting = false;
						String message = data.getData().getString(BusinessData.RP_Message);
						AndroidUtil.showToastMessage(PrintSettingActivity.this, message, 1);
						finish();
					}
				}else{//失败
					// A failed save only clears the flag here and then falls to the else branch
					// below, so its message appears as a dialog and the screen stays open for
					// another try.
					if("ACT_savePrintSetting".equals(data.getActionName()))
					{
						isSubmitting = false;
					}
					// Failures while loading the tax switch or the setting leave the form without
					// data, so the alert closes the screen when confirmed.
					if("ACT_getSettingByUserIdAndType".equals(data.getActionName())
						|| "ACT_Config_TaxRate_Buy".equals(data.getActionName())
						|| "ACT_Config_TaxRate_Sale".equals(data.getActionName()))
					{
						alert(data.getData().
								getString(BusinessData.RP_Message), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishOnConfirm(dialog, which);
							}
						});
					}else
					{
						sendMessageToActivity(data.getData().
								getString(BusinessData.RP_Message),
								MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Ignores the dialog and the button pressed and calls finish on baseAct.
     */
    static final void finishOnConfirm(DialogInterface dialog, int which) {
    	baseAct.finish();
	}
	
	public void setFormData(BusinessData data) throws JSONException
    {
    	// Fills the form from the setting reply; when HasData is false it builds defaults instead.
    	// It then creates one toggle row per optional field for this document kind.
    	JSONObject result = data.getData()
    			.getJSONObject(BusinessData.PARAM_DATA);
    	boolean hasData = result.getBoolean("HasData");

        List <String> items = new ArrayList<String>();
        List <String> printCheck = new ArrayList<String>();
    	itemContainer = (LinearLayout) findViewById(R.id.list_view);
    	// With saved data, WidthType codes map to widths: "1" to "80", "2" to "58", "3" to "808"
    	// and "4" to "800". Any other code keeps the current widthType, which starts at "58".
    	if(hasData)
    	{
    		settingData = result.getJSONObject("SettingData");
    		String nowPrint = BusiUtil.getValue(settingData, "NowPrint");
    		String wType = BusiUtil.getValue(settingData, "WidthType");
            fontEnlarge = BusiUtil.getValue(settingData, "IsEnlargeFont");
    		if("1".equals(wType))
    			widthType = "80";
    		else if("2".equals(wType))
    			widthType = "58";
    		else if("3".equals(wType))
    			widthType = "808";
    		else if("4".equals(wType))
    			widthType = "800";

    		// Reverses the "%&&*" line-break encoding from saveSetting, so "Shop%&&*Tel" shows as
    		// two lines.
    		String header = BusiUtil.getValue(settingData, "TopTitle").replace("%&&*","\n");
    		String footer = BusiUtil.getValue(settingData, "BottomTitle").replace("%&&*","\n");
    		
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
    		
    		// printCheck keeps the saved values in order, so printCheck.get(i) is Field(i+1) and
    		// sets the initial state of the i-th toggle row.
    		printCheck.add(field1);
    		printCheck.add(field2);
    		printCheck.add(field3);
    		printCheck.add(field4);
    		printCheck.add(field5);
    		printCheck.add(field6);
    		printCheck.add(field7);
    		printCheck.add(field8);
    		printCheck.add(field9);
    		printCheck.add(field10);
    		printCheck.add(field11);
    		printCheck.add(field12);
    		
    		DropDownView printImmediately = (DropDownView)findViewById(R.id.print_immediately);
    		ImageView fontSizeEnlarge = (ImageView)findViewById(R.id.font_size_enlarge);
    		FormRemarkEditText opLimitEdit = (FormRemarkEditText)findViewById(R.id.header);
    		FormRemarkEditText footerEdit = (FormRemarkEditText)findViewById(R.id.footer);
    		printImmediately.setText(nowPrint);

            // The icon reflects the loaded flag, and fontEnlarge now holds it, so the toggle and
            // later saves start from the saved value.
            fontSizeEnlarge.setImageResource(fontEnlarge.equals("1")?R.drawable.able:R.drawable.unable);

    		opLimitEdit.setText(header);
    		footerEdit.setText(footer);
    		
    		// Marks the loaded width as chosen. A4 ("800") also hides the enlarge and hidden rows,
    		// as the A4 click does in onClick.
    		if("58".equals(widthType))
    		{
    			findViewById(R.id.fifty_eight_open).setVisibility(View.VISIBLE);
    			findViewById(R.id.eighty_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
                findViewById(R.id.a4_open).setVisibility(View.GONE);
    		}else if("80".equals(widthType)){
    			findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
    			findViewById(R.id.eighty_open).setVisibility(View.VISIBLE);
                findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
                findViewById(R.id.a4_open).setVisibility(View.GONE);
    		}else if("808".equals(widthType)){
                findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open_english).setVisibility(View.VISIBLE);
                findViewById(R.id.a4_open).setVisibility(View.GONE);
    		}
            else if("800".equals(widthType)){
                findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
                findViewById(R.id.a4_open).setVisibility(View.VISIBLE);

                findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
                findViewById(R.id.ll_hidden).setVisibility(View.GONE);
            }
    	}else
    	{
            // With no saved setting, every field is preset to "1" and the width to "58";
            // printCheck stays empty, so every toggle row below starts selected.
            settingData = new JSONObject();
    		settingData.put("Field1", "1");
    		settingData.put("Field2", "1");
    		settingData.put("Field3", "1");
    		settingData.put("Field4", "1");
    		settingData.put("Field5", "1");
    		settingData.put("Field6", "1");
    		settingData.put("Field7", "1");
    		settingData.put("Field8", "1");
    		settingData.put("Field9", "1");
    		settingData.put("Field10", "1");
    		settingData.put("Field11", "1");
    		settingData.put("Field12", "1");
    		widthType = "58";
    	}
    	
    	// The order of items matters: the row at position i edits Field(i+1). Because some rows
    	// depend on the product type, one label can map to different fields. For kind 9, "送货信息" is
    	// Field10 with product type 1 but Field8 with product type 2, since the store row and
    	// barcode row are skipped.
    	if("9".equals(printType))//订单
    	{
    		items.add("销售类型");
    		items.add("折扣率（折扣额）");
            items.add("折后税额");
            items.add("其他费用");
            items.add("结算账户");
            items.add("备注");
            if(BusiUtil.getProductType() == 1)
                items.add("门店");
            if(BusiUtil.getProductType() != 2)
            	items.add("商品规格/属性");
            else
            	items.add("商品规格");
            if(BusiUtil.getProductType() != 2)
            	items.add("商品条形码");
    		items.add("送货信息");
    	}
    	else if("13".equals(printType))
    	{
    		
    		// Kind 13 uses a fixed list of eight rows with no product-type variations.
    		items.add("其他费用");
    		items.add("备注");
    		items.add("支付方式");
    		items.add("发货仓库");
    		items.add("商品规格/属性");
    		items.add("商品条形码");
    		items.add("送货信息");
            items.add("红包抵扣");
    	}
    	else if ("1".equals(printType))//销售
        {
            items.add("销售类型");
            items.add("出库仓库");
            items.add("折扣率（折扣额）");
            items.add("折后税额");
            items.add("其他费用");
            items.add("结算账户");
            items.add("备注");
            items.add("累计应收欠款");
            if(BusiUtil.getProductType() != 2)
            	items.add("商品规格/属性");
            else
            	items.add("商品规格");
            if(BusiUtil.getProductType() != 2)
            	items.add("商品条形码");
            if(BusiUtil.getProductType() != 2)
            	items.add("送货信息");

            if(BusiUtil.getProductType() == 51)
                items.add("红包抵扣");
        }else if ("2".equals(printType))//销售退货
        { 
        	items.add("销售类型");
        	items.add("入库仓库");
        	items.add("关联单号");
        	items.add("其他费用");
        	items.add("结算账户");
        	items.add("备注");
            items.add("税额");
        	if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
            if(BusiUtil.getProductType() != 2)
                items.add("商品条形码");
        }else if ("10".equals(printType))//进货订单
        { 
        	items.add("其他费用");
        	items.add("备注");
        	items.add("税额");
        	if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
        }else if ("3".equals(printType))//进货
        { 
            items.add("入库仓库");
            items.add("税额");
            items.add("其他费用");
        	items.add("结算账户");
            items.add("备注");
            if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
        }else if ("4".equals(printType))//进货退货
        { 
        	items.add("出库仓库");
        	items.add("关联单号");
        	items.add("税额");
            items.add("其他费用");
            items.add("结算账户");
            items.add("备注");
            if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
        }
    	
    	// This second chain handles kinds 5, 6, 7, 8 and 12, which never match the first chain, so
    	// at most one list is built. Kind 11 gets no rows.
    	if("5".equals(printType))// 入库单
        {
            items.add("关联单号");
            items.add("入库仓库");
            items.add("备注");
            if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
        }else if ("6".equals(printType)) // 出库单
        {
            items.add("关联单号");
            items.add("出库仓库");
            items.add("物流信息");
            items.add("备注");
            if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
            if(BusiUtil.getProductType() != 2)
            	items.add("商品条形码");
        }else if ("7".equals(printType)) // 收款单
        {
        	// Receipt and payment documents have three rows: "优惠" is Field1, "结算账户" Field2 and
        	// "备注" Field3.
        	items.add("优惠");
            items.add("结算账户");
            items.add("备注");
        }else if ("8".equals(printType)) // 付款单
        {
        	items.add("优惠");
            items.add("结算账户");
            items.add("备注");
        }else if ("12".equals(printType)) // 调拨单
        {
        	items.add("其他费用");
            items.add("结算账户");
            items.add("备注");
            if(BusiUtil.getProductType() != 2)
        		items.add("商品规格/属性");
        	else
        		items.add("商品规格");
        }

    	// Builds one toggle row per label. Initial selection comes from printCheck: "0" means
    	// unselected and anything else, or no saved value, means selected.
    	for(int i = 0;i < items.size();i++)
    	{
    		final PrintItemSelectView selectView = new PrintItemSelectView(this);
    		selectView.setLabel(items.get(i));
    		if(printCheck.size() > i)
    		{
    			if("0".equals(printCheck.get(i)))
        			selectView.setNameSelected(false);
    			else 
    				selectView.setNameSelected(true);
    		}else
    			selectView.setNameSelected(true);

            // Product type 2 forces warehouse and tax rows hidden, unselected and saved as "0", so
            // they are never printed even if they were saved as "1".
            if(BusiUtil.getProductType() == 2 && (items.get(i).contains("仓库") || items.get(i).contains("税")) ){
                selectView.setVisibility(View.GONE);
                selectView.setNameSelected(false);
                settingData.put("Field" + (i+1),"0");
            }

            // index is captured per row so the listener writes Field(index+1), keeping each row
            // tied to its position in items.
            final int index = i;
    		selectView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Each tap flips the row and writes "0" or "1" straight into settingData, so
					// preview and save see the change without a separate collection step.
					if(selectView.getIsSelected())
					{
						selectView.setNameSelected(false);
						try {
							settingData.put("Field" + (index + 1),"0");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else
					{
						selectView.setNameSelected(true);
						try {
							settingData.put("Field" + (index + 1),"1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
    			
    		});

            // When the matching tax-rate switch is 0, tax rows are only hidden; their stored Field
            // value is left as loaded.
            boolean isSaleType = ("1".equals(printType) || "2".equals(printType) || "9".equals(printType));
            boolean isPurchaseType = ("3".equals(printType) || "4".equals(printType) || "10".equals(printType));
            if(isOpenSaleTaxRate == 0 && isSaleType && items.get(i).contains("税")){
                selectView.setVisibility(View.GONE);
            }else if(isOpenPurchaseTaxRate == 0 && isPurchaseType && items.get(i).contains("税")){
                selectView.setVisibility(View.GONE);
            }

            //订单中的门店项仅在产品类型为1且为系统分支时显示
            if("9".equals(printType)){
                // The store row on orders shows only for product type 1 and a system branch;
                // otherwise it is hidden but keeps its field value.
                if(BusiUtil.getProductType() != 1 || !UserLoginInfo.getInstances().getIsSysBranch()){
                    if(items.get(i).contains("门店")){
                        selectView.setVisibility(View.GONE);
                    }
                }
            }

            // With multiple warehouses on, warehouse rows are not added at all. Their field
            // numbers are still counted by i, so later rows keep their positions, while
            // itemContainer's child order no longer matches items.
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                if(items.get(i).contains("仓库")){
                    continue;
                }
            }

    		itemContainer.addView(selectView);
    	}
    	
    	// For these kinds, the loop finds the first row whose text is the spec label for this
    	// product type and sets it visible, then stops searching.
    	if("10".equals(printType) || "9".equals(printType) || "1".equals(printType) || "2".equals(printType) || "3".equals(printType) ||
    			"4".equals(printType) || "5".equals(printType) || "6".equals(printType) || "12".equals(printType) )
    	{
    		for(int i = 0;i < itemContainer.getChildCount();i++)
    		{
    			PrintItemSelectView textView = (PrintItemSelectView)itemContainer.getChildAt(i);
            	if(BusiUtil.getProductType() == 2)
            	{
            		if(textView.getText().equals("商品规格"))
            		{
            			textView.setVisibility(View.VISIBLE);
            			break;
            		}
            	}else
            	{
            		if(textView.getText().equals("商品规格/属性"))
                	{
                		textView.setVisibility(View.VISIBLE);
                		break;
                	}
            	}
            	
    		}
    		
    	}
    }
    
    @Override
    @Instrumented
	public void onClick(View v) {
		// Passes the click to the GrowingIO agent before the width and preview handling below.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			// Choosing 58mm marks only that width, restores the enlarge row for kinds 1, 2, 6 and
			// 9 unless the product type is 2, and shows the hidden row again after A4 may have
			// removed them.
			case R.id.fifty_eight_ll:
				findViewById(R.id.fifty_eight_open).setVisibility(View.VISIBLE);
				findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
				findViewById(R.id.eighty_open).setVisibility(View.GONE);
                findViewById(R.id.a4_open).setVisibility(View.GONE);
                if(("1".equals(printType) || "2".equals(printType) || "6".equals(printType) || "9".equals(printType)) && BusiUtil.getProductType() != 2){
                    findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_hidden).setVisibility(View.VISIBLE);
				widthType = "58";
				break;
			
			case R.id.eighty_ll:
				findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
				findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
				findViewById(R.id.eighty_open).setVisibility(View.VISIBLE);
                findViewById(R.id.a4_open).setVisibility(View.GONE);
                if(("1".equals(printType) || "2".equals(printType) || "6".equals(printType) || "9".equals(printType)) && BusiUtil.getProductType() != 2){
                    findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_hidden).setVisibility(View.VISIBLE);
				widthType = "80";
				break;
            // A4 ("800") hides both the enlarge row and the hidden row; choosing another width
            // brings them back.
            case R.id.a4_ll:
                findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open_english).setVisibility(View.GONE);
                findViewById(R.id.eighty_open).setVisibility(View.GONE);
                findViewById(R.id.a4_open).setVisibility(View.VISIBLE);
                widthType = "800";

                findViewById(R.id.ll_enlarge).setVisibility(View.GONE);
                findViewById(R.id.ll_hidden).setVisibility(View.GONE);
                break;
            // English 80mm is stored as "808" and follows the same rules for showing the enlarge
            // row as 58mm and 80mm.
            case R.id.eighty_ll_english:
                findViewById(R.id.fifty_eight_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open).setVisibility(View.GONE);
                findViewById(R.id.eighty_open_english).setVisibility(View.VISIBLE);
                findViewById(R.id.a4_open).setVisibility(View.GONE);
                if(("1".equals(printType) || "2".equals(printType) || "6".equals(printType) || "9".equals(printType)) && BusiUtil.getProductType() != 2){
                    findViewById(R.id.ll_enlarge).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.ll_hidden).setVisibility(View.VISIBLE);
                widthType = "808";
                break;
			case R.id.preview:
				// The preview gets the header and footer text as typed, without the "%&&*"
				// encoding used when saving.
				Intent it = new Intent();
				it.putExtra("Type", printType);
	    		FormRemarkEditText opLimitEdit = (FormRemarkEditText)findViewById(R.id.header);
	    		FormRemarkEditText footerEdit = (FormRemarkEditText)findViewById(R.id.footer);

	    		it.putExtra("header", opLimitEdit.getText());
	    		it.putExtra("footer", footerEdit.getText());

	    		// A4 previews open PrintPreviewAFActivity with IsModel "1"; other widths start the
	    		// preview through an intent action.
	    		if(widthType.equals("800")){
                    it.setClass(this,PrintPreviewAFActivity.class);
                    it.putExtra("IsModel","1");
                }else {
                    it.setAction(WiseActions.PrintPreviewModel_Action);
                }
				it.putExtra("WidthType", widthType);
                it.putExtra("FontSizeEnlarge", fontEnlarge);
				// The printer IP and name are forwarded unchanged from the intent that opened this
				// screen.
				it.putExtra("DeviceIP", BusiUtil.getValueFromIntent(getIntent(), "DeviceIP"));
				it.putExtra("DeviceName", BusiUtil.getValueFromIntent(getIntent(), "DeviceName"));
				// The current settingData, including unsaved toggles, is sent as JSON so the
				// preview matches the form. Before the setting loads, no field list is sent.
				if(settingData != null)
					it.putExtra("PrintItemNames", settingData.toString());
				
				startActivity(it);
				break;
		}
	}
}
