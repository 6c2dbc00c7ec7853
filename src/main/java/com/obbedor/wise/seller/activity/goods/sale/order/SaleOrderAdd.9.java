package com.obbedor.wise.seller.activity.goods.sale.order;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding, editing or copying a sale order; billMode decides which of the three it is.
 */
public class SaleOrderAdd extends BaseActivity implements OnClickListener,AsyncImageLoader.ImageCallback{
	private String accountId;
	private DropDownView accountDropDown;
	private boolean isEmployee;
	private DialogShowContextPad addressDialog;
	private String branchId;
	private String branchName;
	private CommonSelectDialog commonSelectDialog;
	private String sendDate;//送货日期
	private String clientLink;
	private String clientTel;
	private String receAddress;
	private TextView linkManView;
	private TextView linkTelView;
	private TextView sendRemarkView;
	private TextView sendDateView;
	private final String presetText;
	private final String presetCode;
	ClientBusiUserUtil clientBusiUserUtil;
	private String billNo;
	private SaleAndStorageBusiness saleAndStorageBusiness;
	private boolean hasEmptyPt;
	private FormEditText otherAmtEdit;
	private DropDownView saleUserDropDown;
	private FormCanEditSaleSpinner clientSpinner;
	private boolean isAutoBillNo;
	private boolean isRetail;
	private AutoCompleteTextView clientNameInput;
	private boolean isEditable;
	private boolean isAccountChanged;
	private boolean hasSendInfo;
	private BusiContinueScanProductDialog scanProductDialog;
	private boolean hasUploadedPhoto;
	private boolean checkStock;
	private boolean hasDeletedProduct;
	private boolean isSaleTypeChanged;
	private List<String> bottomMenuItems;
	private List<OnClickListener> clickListeners;
	private String billId;
	private int billMode;//操作模式：1修改、2复制新增、其他为新增
	Handler handler;
	private DropDownView branchDropDown;
	private JSONObject branchListJson;
	private JSONObject accountListJson;
	private String defaultSendLink;//默认收货联系人
	private String defaultSendTel;//默认收货联系电话
	private String defaultSendRemark;//默认收货地址
	private String remarkCode;//是否同步至客户信息
	private JSONArray productArray;
	private String billType;

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO SDK before any handling.
		VdsAgent.onClick(this, v);
		switch (v.getId())
		{
			case R.id.remark_btn://更多信息
				// The button's text, not a flag, picks the action. Any text other than the two
				// tested here, such as "整单备注", falls through to the whole-remark dialog below.
				if (((TextView)findViewById(R.id.remark_btn)).getText().toString().equals("更多功能")) {
					List<String> items = new ArrayList<String>();
					items.add("上传纸质附件");
					items.add("整单备注");
					OnClickListener []listeners = new OnClickListener[]{
							view -> onImageRemarkClicked(view),
							view -> onWholeRemarkClicked(view),
							null };
					addressDialog = new DialogShowContextPad(SaleOrderAdd.this,
							"", items, listeners);
					addressDialog.show();
				}else if (((TextView)findViewById(R.id.remark_btn)).getText().toString().equals("图片附件")){
					if(!BusiUtil.isOnlinePattern())
					{
						AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
					}else{
					    findViewById(R.id.remark_btn).setVisibility(View.GONE);
						findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
						showContextPad(0);
					}
				} else{
					EditSendDialog remarkDialog = new EditSendDialog(SaleOrderAdd.this, true);
					remarkDialog.getBtn_cancel_remark().setOnClickListener(
							view -> onClearSaleRemark(remarkDialog, view));
					remarkDialog.getBtn_save_remark().setOnClickListener(
							view -> onSaveSaleRemark(remarkDialog, view));
					remarkDialog.show();
				}
				break;
	
			case R.id.send_msg_btn://送货信息
				showSendDialog();
				break;
			case R.id.main_send_ll:
				showSendDialog();
				break;
			case R.id.add_product://添加商品
				addProduct();
				break;
			case R.id.more_btn:
				Button moreBtn = (Button)findViewById(R.id.more_btn);
				LinearLayout menuView = (LinearLayout)findViewById(R.id.more_info);
				menuView.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				break;
	
			case R.id.discount_btn://折扣方式
				final TextView discount_type = (TextView)findViewById(R.id.discount_type_txt);
				final FormEditText rate_input = (FormEditText)findViewById(R.id.discountRate);
				List<String> items = new ArrayList<String>();
				items.add("折扣率(%)");
				items.add("折扣额(元)");
	
				OnClickListener [] listeners = new OnClickListener[]{
						view -> onPercentSelected(discount_type, rate_input, view),
						view -> onYuanSelected(discount_type, rate_input, view),null};
				addressDialog = new DialogShowContextPad(SaleOrderAdd.this,
						getString(R.string.select_discount_type), items, listeners);
				addressDialog.show();
	
				break;
	
			case R.id.show_base_data:// 展开更多基础数据
				initBillViews();
				break;
	
			case R.id.saleUser://选择销售员
				selectSalesperson();
				break;
				
			case R.id.branch://选择开单机构
				// An empty cached list triggers one query, and its result is cached for later
				// opens. The field must already hold a JSONObject.
				if (branchListJson.length() == 0)
				{
					BranchRepository.queryBranchList(json -> {
						branchListJson = json;
						commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,3,branchId,json);
						commonSelectDialog.setSelectId(branchId);
						commonSelectDialog.show();
					});
				}else{
					commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,3,branchId,branchListJson);
					commonSelectDialog.setSelectId(branchId);
					commonSelectDialog.show();
				}
				break;
				
			case R.id.account://结算账户
				
				// Same caching as the branch list; the query runs with the branch selected at that
				// moment.
				if (accountListJson.length() == 0)
				{
					AccountRepository.queryAccountDropDownList(json -> {
						accountListJson = json;
						commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,1,branchId,json);
						commonSelectDialog.setSelectId(accountId);
						commonSelectDialog.show();
					},branchId,1,Integer.MAX_VALUE,false,false,false);
				}else
				{
					commonSelectDialog = new CommonSelectDialog(SaleOrderAdd.this, 2,1,branchId,accountListJson);
					commonSelectDialog.setSelectId(accountId);
					commonSelectDialog.show();
				}
				// Cleared here and set again by checkClientThenSubmit.
				isAccountChanged = false;
				break;
			    
			case R.id.ll_selected_product://已传选择商品
				launchProductSelect(ProductSelectedListActivity.class);
				break;
				
			case R.id.code_btn://开单类型
				checkClientThenSubmit();
				break;
				
			case R.id.ll_sale_type://销售类型
				List<String> typeItems = new ArrayList<String>();
				typeItems.add("零售");typeItems.add("批发");	
				OnClickListener [] typeListeners = new OnClickListener[]{
						view -> onTaxYesSelected(view),
						view -> onTaxNoSelected(view),null};
				addressDialog = new DialogShowContextPad(SaleOrderAdd.this,getString(R.string.select_saleType_tip), typeItems, typeListeners);
				addressDialog.show();
				break;
				
			case R.id.ll_saleRemark://整单备注
				EditSendDialog saleRemarkDialog = new EditSendDialog(SaleOrderAdd.this, true);
				saleRemarkDialog.getSaleRemark().setText(((TextView)findViewById(R.id.saleRemark)).getText().toString());
				saleRemarkDialog.getBtn_cancel_remark().setOnClickListener(
						view -> onDeleteSaleRemark(saleRemarkDialog, view));
				saleRemarkDialog.getBtn_save_remark().setOnClickListener(
						view -> onSaveWholeRemark(saleRemarkDialog, view));
				saleRemarkDialog.show();
				break;
				
			default:
				break;
		}
	}


	final void onPercentSelected(final TextView tv_discount_type, final FormEditText discount_rate_input, View v) {
		tv_discount_type.setText("%");
		isAutoBillNo = true;
		// Both discount modes reset to a value that leaves the total unchanged: 100% here, 0.00
		// yuan in onYuanSelected. 100 is set again after money input is turned off, so the field
		// ends up holding it in percent mode.
		discount_rate_input.setText("100");
		discount_rate_input.setIsInputMoney(false);
		discount_rate_input.setText("100");
		// calculate runs before refreshRateAmount, and the dialog closes only after both.
		calculate();
		refreshRateAmount();
		addressDialog.dismiss();
	}

	final void onYuanSelected(final TextView tv_discount_type, final FormEditText discount_rate_input, View v) {
		tv_discount_type.setText("元");
		discount_rate_input.setIsInputMoney(true);
		isAutoBillNo = false;
		discount_rate_input.setText("0.00");
		calculate();
		refreshRateAmount();
		addressDialog.dismiss();
	}

	/**
	 * Maps "零售" to isRetail true; the sale type view is refreshed only after the client check
	 * passes.
	 */
	final void onTaxYesSelected(View v) {
		isRetail = true;
		checkClientThenSave();
		addressDialog.dismiss();
	}

	/**
	 * Maps "批发" to isRetail false.
	 */
	final void onTaxNoSelected(View v) {
		isRetail = false;
		checkClientThenSave();
		addressDialog.dismiss();
	}

	final void onImageRemarkClicked(View v) {
		if(!BusiUtil.isOnlinePattern())
		{
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), 0);
		}else{
			findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
			showContextPad(0);
			((TextView)findViewById(R.id.remark_btn)).setText("整单备注");
			addressDialog.dismiss();
		}
	}

	final void onWholeRemarkClicked(View v) {
		EditSendDialog remarkDialog = new EditSendDialog(SaleOrderAdd.this, true);
		remarkDialog.getBtn_cancel_remark().setOnClickListener(view -> onCancelRemarkClick(remarkDialog, view));
		remarkDialog.getBtn_save_remark().setOnClickListener(view -> onSaveImageRemark(remarkDialog, view));
		remarkDialog.show();
		addressDialog.dismiss();
	}

	/**
	 * Closes without touching the saved remark.
	 */
	static final void onCancelRemarkClick(EditSendDialog remarkDialog, View v) {
		remarkDialog.dismiss();
	}

	final void onSaveImageRemark(EditSendDialog remarkDialog, View v) {
		// An empty remark is refused with a toast, and the dialog stays open so it can be
		// corrected.
		if(StringUtil.isStringEmpty(remarkDialog.getSaleRemark().getText())){
			AndroidUtil.showToast("请输入备注信息");
		}else{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(remarkDialog.getSaleRemark().getText());
			((TextView)findViewById(R.id.remark_btn)).setText("图片附件");
			remarkDialog.dismiss();
		}
	}

	/**
	 * Only clears the text; the remark row and the button keep their state.
	 */
	final void onClearSaleRemark(EditSendDialog saleRemarkDialog, View v) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		saleRemarkDialog.dismiss();
	}

	final void onSaveSaleRemark(EditSendDialog saleRemarkDialog, View v) {
		if(StringUtil.isStringEmpty(saleRemarkDialog.getSaleRemark().getText())){
			AndroidUtil.showToast("请输入备注信息");
		}else{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(saleRemarkDialog.getSaleRemark().getText());
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
			saleRemarkDialog.dismiss();
		}
	}

	final void onDeleteSaleRemark(EditSendDialog saleRemarkDialog, View v) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		// Hidden before refreshRemarkButton, because that method reads this visibility.
		findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
		refreshRemarkButton();
		saleRemarkDialog.dismiss();
	}

	final void onSaveWholeRemark(EditSendDialog saleRemarkDialog, View v) {
		if(StringUtil.isStringEmpty(saleRemarkDialog.getSaleRemark().getText())){
			AndroidUtil.showToast("请输入备注信息");
		}else{// 正常保存
			((TextView)findViewById(R.id.saleRemark)).setText(saleRemarkDialog.getSaleRemark().getText());
			refreshRemarkButton();
			saleRemarkDialog.dismiss();
		}
	}

    /**
     * Derives the button from the two remark rows. Both rows shown hides the button, only the
     * whole-order remark gives "图片附件", only the image row gives "整单备注", and neither gives "更多功能".
     * onClick compares against these exact texts, so both places must stay identical.
     */
    private void refreshRemarkButton() {
		if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE&&findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
			// 隐藏
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
		} else {
			// 显示
			if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE) {
				((TextView)findViewById(R.id.remark_btn)).setText("图片附件");
				findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
			} else if (findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
				((TextView)findViewById(R.id.remark_btn)).setText("整单备注");
				findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
			} else {
				((TextView)findViewById(R.id.remark_btn)).setText("更多功能");
				findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
			}
		}
	}

    private void showSendDialog() {
		EditSendDialog sendDialog = new EditSendDialog(this, false);
		// The first open fills in today's date and keeps it in sendDate even if the dialog is left
		// without saving.
		if (StringUtil.isStringEmpty(sendDate)) {
			sendDate = CommonUtil.getNowDateStr();
		}
		sendDialog.getSendDate().setText(sendDate);
		// The defaults show only while link, phone and address are all empty. Once any of them is
		// saved, the saved values are shown, blanks included.
		if (StringUtil.isStringEmpty(clientLink)&&StringUtil.isStringEmpty(clientTel)&&StringUtil.isStringEmpty(receAddress)) {
			sendDialog.getSendLink().setText(defaultSendLink);
			sendDialog.getSendTel().setText(defaultSendTel);
			sendDialog.getSendRemark().setText(defaultSendRemark);
		} else {
			sendDialog.getSendLink().setText(clientLink);
			sendDialog.getSendTel().setText(clientTel);
			sendDialog.getSendRemark().setText(receAddress);
		}
		sendDialog.getSync_to_client_info().setText(remarkCode);
		sendDialog.getBtn_cancel().setOnClickListener(
				view -> onClearSendInfo(sendDialog, view));
		sendDialog.getBtn_save().setOnClickListener(
				view -> onSaveSendInfo(sendDialog, view));
		sendDialog.show();
	}

	final void onClearSendInfo(EditSendDialog sendDialog, View v) {
		// Clearing all three contact fields makes the next open fall back to the defaults;
		// remarkCode is kept.
		sendDate = "";
		clientLink = "";
		clientTel = "";
		receAddress = "";
		sendDateView.setText(sendDate);
		linkManView.setText(clientLink);
		linkTelView.setText(clientTel);
		sendRemarkView.setText(receAddress);
		findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
		sendDialog.dismiss();
		hasSendInfo = false;
	}

	final void onSaveSendInfo(EditSendDialog sendDialog, View v) {
		findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
		sendDate = sendDialog.getSendDate().getText();
		clientLink = sendDialog.getSendLink().getText();
		clientTel = sendDialog.getSendTel().getText();
		receAddress = sendDialog.getSendRemark().getText().toString();
		remarkCode = sendDialog.getSync_to_client_info().getSelectValue();
		sendDateView.setText(sendDate);
		linkManView.setText(clientLink);
		linkTelView.setText(clientTel);
		sendRemarkView.setText(receAddress);
		sendDialog.dismiss();
		findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
		// Set even when every field was left empty.
		hasSendInfo = true;
	}

	public void setBranch(String branchId, String branchName) {
		// Read before branchId is overwritten, so the change test below sees the old value; it
		// must not be null. When the branch is unchanged, nothing is reloaded.
		String oldBranchId = branchDropDown.getSelectValue();
		this.branchId = branchId;
		
		branchDropDown.setText(this.branchId, branchName);
		this.branchName = branchName;
		clientNameInput.setFocusable(true);
		clientNameInput.setFocusableInTouchMode(true);
		clientNameInput.setClickable(true);
		if (!oldBranchId.equals(this.branchId)) {
			// 否则设默认
			if (!this.branchId.equals(UserLoginInfo.getInstances().getBranchId())) {
				// A branch other than the login branch leaves no salesperson. The login branch
				// defaults to the current user, with "（员工）" appended except for product type 2.
				saleUserDropDown.setText("", "");
			}else{
				String userName = UserLoginInfo.getInstances().getUserName();
            	if(2 != BusiUtil.getProductType())
            	{
            		saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName+"（员工）");
            	}else{
            		saleUserDropDown.setText(UserLoginInfo.getInstances().getUserId(), userName);
            	}
			}
			// The customer list is reloaded only for a system-branch user on product type 1.
			if(UserLoginInfo.getInstances().getIsSysBranch()&&1 == BusiUtil.getProductType())
			{
				try {
					saleAndStorageBusiness.queryCustomerList(this.branchId,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			clientSpinner.setBranchId(this.branchId);
			clientSpinner.setIsSelectContact(true);
			try {
				saleAndStorageBusiness.querySystemAllDefault(this.branchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setAccount(String accountId, String accountName,
			String accountIsDefault) {
		this.accountId = accountId;
		accountDropDown.setText(this.accountId, accountName);
	}

	private void checkClientThenSave(){
		// An empty client name skips the check and only refreshes the view.
		if(isGeneralProductType()&&StringUtil.isStringNotEmpty(clientSpinner.getText())){
			checkClient(clientSpinner.getText(),3);
		}else{
			refreshSaleTypeView();
		}
	}
    /**
     * Unlike checkClientThenSave, this checks the client even when the name is empty.
     */
    private void checkClientThenSubmit(){
        if(isGeneralProductType()){
            checkClient(clientSpinner.getText(),2);
        }else{
            startScan();
        }
        isAccountChanged = true;
    }
    private boolean isGeneralProductType(){
        // Product type 2 skips every client check and goes straight to selection or scanning.
        return BusiUtil.getProductType()!=2;
    }

    private void addProduct(){
		if(isGeneralProductType()){
			checkClient(clientSpinner.getText(),1);
		}else{
			launchProductSelect(ProductSelectActivity.class);
		}
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onStop; both steps are skipped when there is
        // no sensor manager.
        if(sensorManager != null){
            // 注册加速度感应器监听
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null) {
            //注销监听
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops EventBus from delivering events to this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	// 摇晃交互
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// The help page follows billMode: 2 is copy, 1 is edit, anything else is add.
		if (billMode == 2) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Copy);
		}else if (billMode == 1) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Edit);
		}else {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.SaleOrder_Add);
		}
		startActivity(intent);
	}

	/**
	 * action selects what runs once the client passes: 1 opens product selection, 2 starts a scan,
	 * 3 refreshes the sale type view. A client name that does not exist also passes.
	 */
	private void checkClient(String clientName, final int action){
		clientBusiUserUtil.queryClientInfoByName(clientName, new SuccessCallBack() {
			@Override
			public void onSuccess(JSONObject json) throws JSONException {
				if(!json.getJSONObject("Data").getBoolean("ClientIsExist")){
					next(action);
					clientBusiUserUtil.reset();
					return;
				} else {
					// Data is loaded before the branch check because isBranchOK and the user
					// checks read it. The branch failure returns without a reset, so the loaded
					// data is kept.
					clientBusiUserUtil.setData(json.getJSONObject("Data"));
					if(!clientBusiUserUtil.isBranchOK(branchDropDown.getSelectValue())){
						showToastMessage(getString(R.string.client_repeat_tip));
						return;
					} else if(!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) && clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()){
						alert(getString(R.string.no_perm_sale_tip));
						clientBusiUserUtil.reset();
						return;
					}
					refreshContactDisplay();
					next(action);
				}
			}
			private void next(int action){
				if(action == 1){
					launchProductSelect(ProductSelectActivity.class);
				}else if(action == 2){
					startScan();
				}else if(action == 3){
					refreshSaleTypeView();
				}
			}
		});
	}
}
