package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectDialog;
import com.obbedor.wise.seller.activity.common.DialogShowContextPad;
import com.obbedor.wise.seller.activity.common.EditSendDialog;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.repository.AccountRepository;
import com.obbedor.wise.seller.repository.BranchRepository;
import com.obbedor.wise.seller.repository.WarehouseRepository;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

	private TitleBarView titleBar;
	private TextView clientLinkView;
	private TextView clientTelView;
	private TextView clientAddressView;
	Timer timer;
	 
	private DropDownView saleUserView;//经手人
	private FormCanEditSaleSpinner clientSpinner;//客户
	AutoCompleteTextView searchInput;
	private CommonSelectDialog commonSelectDialog;
	private DialogShowContextPad contextPad; 
	/**
	 * Static, so the product rows are shared by every instance of this screen and outlive it.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	SaleAndStorageBusiness saleAndStorageBusiness;
	CommonBusiness commonBusiness;
	String oldDebt;
	String branchId;
	JSONObject saleJson;
	boolean isEditing,isChanged;
	
    private String receDate,afterTaxAmtStr,clientLink,clientTel,
            clientContactName,clientContactTel,clientContactAddress,receAddress;
    private String clientRank,branchName;
    private String orderNo,warehouseId,billNo,saleUserId,orderNo2;
	private boolean isEmployee,isDiscountByRate,isDeductDepositChecked,isAutoComplete,
            isAllowPrice,isRetail,hasDeliveryInfo,isPayEnded;
    private TextView priceText;
    private String accountId,accountType;
    private int negativeInventoryConfig;
    private double depositAmount;
    private String discountRateText;
	private ClientBusiUserUtil clientBusiUserUtil;
	private JSONArray saleItemArray;
	private String saleId;
    private JSONObject paidJson;
    private JSONObject branchList,accountList;
    /**
     * Counts price responses that have come back in refreshSaleTypeAndPrices. Prices are
     * recalculated once this count equals listData.size().
     */
    private volatile int pendingPriceCount;
    
    
	@Instrumented
    @Override
    public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.add_product://添加商品
			addProduct();
			break;
		case R.id.product_model_btn://多选型号
			if(validateWarehouse())
			{
				Intent intent = new Intent();
				intent.putExtra("Type", "1");
				intent.putExtra("OweState",negativeInventoryConfig);
				intent.putExtra("WarehouseId", warehouseId);
				intent.putExtra("IsSaleType", isRetail);
				intent.setAction(WiseActions.MerchandiseModelSelectList_Action);
				startActivityForResult(intent, 1000); 
			}
			break;
		case R.id.code_btn:
			saveOrder();
			break;
		case R.id.account:// 收款账户
			// The account list is fetched on the first tap and cached. Later taps reuse the cached
			// list without a new query.
			if(accountList.length() == 0){
				AccountRepository.queryAccountDropDownList(
						result -> {
							accountList = result;
							if(accountList.getJSONArray("Data").length() == 0){
								AndroidUtil.showToast("您无可选的结算账户");
							}else{
								commonSelectDialog = new CommonSelectDialog(this,1,1,branchId,result);
								commonSelectDialog.setSelectId(accountId);
								commonSelectDialog.show();
							} 
						},branchId,1, Integer.MAX_VALUE,!isPayEnded,false,false);
				break;
			}
			
			try {
				if(accountList.getJSONArray("Data").length() == 0){
					AndroidUtil.showToast("您无可选的结算账户");
					break;
				}
				
				commonSelectDialog = new CommonSelectDialog(this,1,1,branchId,accountList);
				commonSelectDialog.setSelectId(accountId);
				commonSelectDialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.branch:
			// The branch list is cached the same way as accounts. Unlike accounts, an empty result
			// still opens the dialog.
			if(branchList.length() == 0){
				BranchRepository.queryBranchList(
						result -> {
							branchList = result;
							commonSelectDialog = new CommonSelectDialog(this, 1, 3, branchId, result);
							commonSelectDialog.setSelectId(branchId);
							commonSelectDialog.show();
						});
				break;
			}
			
			commonSelectDialog = new CommonSelectDialog(this, 1, 3, branchId, branchList);
			commonSelectDialog.setSelectId(branchId);
			commonSelectDialog.show();
			break;
		case R.id.main_send_ll:
			showSendInfoDialog();
			break;
		case R.id.warehouse://仓库
			isAutoComplete = false;
			// Product type 1 always re-queries warehouses and ignores the cached paidJson.
			if(paidJson.length() == 0 || BusiUtil.getProductType() == 1){
				WarehouseRepository.queryWareHouseDropDownList(
						result -> {
							paidJson = result;
							if(paidJson.getJSONArray("Data").length() == 0){
								AndroidUtil.showToast("您无可选的仓库");
							}else{
								commonSelectDialog = new CommonSelectDialog(this,1,2,branchId,result);
								commonSelectDialog.setSelectId(warehouseId);
								commonSelectDialog.show();
							} 
						},
						branchId,
						1, 
						Integer.MAX_VALUE,
						UserLoginInfo.getInstances().getUserId(),
						"0","1");
				break;
			}
			
			try {
				if(paidJson.getJSONArray("Data").length() == 0){
					AndroidUtil.showToast("您无可选的仓库");
					break;
				}
				
				commonSelectDialog = new CommonSelectDialog(this,1,2,branchId,paidJson);
				commonSelectDialog.setSelectId(warehouseId);
				commonSelectDialog.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.more_btn:
			Button btn = (Button)findViewById(R.id.more_btn);
			LinearLayout layout = (LinearLayout)findViewById(R.id.more_info);
			// Reveals the extra fields and hides the button, so the section cannot be collapsed
			// again.
			layout.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
			break;
		case R.id.show_base_data:
			resetBaseInfoView();
			break;
        case R.id.selected_product:
            launchProductSelect(ProductSelectedListActivity.class);
            break;
		case R.id.remark_btn:
			String remarkBtnText = ((TextView)findViewById(R.id.remark_btn)).getText().toString();
			// The button text selects the mode. "更多功能" opens the upload/remark pad, and "图片附件"
			// opens attachments. Any other text opens the remark dialog. saveRemarkFromMore
			// switches the text to "图片附件".
			if(remarkBtnText.equals("更多功能"))
			{
				List<String> moreDatas = new ArrayList<String>();
				moreDatas.add("上传纸质附件");
				moreDatas.add("整单备注");
				
				// Listeners are matched to moreDatas by position.
				View.OnClickListener moreClickListeners[] = new View.OnClickListener[]{
						this::selectUploadAttachment, this::selectWholeRemark, null};
				contextPad = new DialogShowContextPad(SaleAddActivity.this,"",moreDatas, moreClickListeners);
				contextPad.show();
			}
			else if(remarkBtnText.equals("图片附件"))
            {
            	// Attachments are only offered in online mode.
            	if(!BusiUtil.isOnlinePattern()){
                    AndroidUtil.showToastMessage(SaleAddActivity.this,getString(R.string.notOnline_pattern),0);
                    break;
                }
                
                showContextPad(0);
            }
			else
			{
				EditSendDialog dialog = new EditSendDialog(SaleAddActivity.this,true);
				dialog.getBtn_cancel_remark().setOnClickListener(v1 -> cancelRemark(dialog, v1));
				dialog.getBtn_save_remark().setOnClickListener(v1 -> saveRemark(dialog, v1));
				dialog.show();
			}
			break;
		case R.id.saleUser: // 经手人
			// When the client already has a bound user, no picker is shown. The warehouse
			// permission check runs only while no sale user is set.
			if (clientBusiUserUtil.hasUser()) {
				if (StringUtil.isStringEmpty(saleUserId)) {
					checkUserWarehousePerm();
				}
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("SelectedId", saleUserView.getSelectValue());
			intent.putExtra("ActionType", "3");
			intent.putExtra("SelectType", "1");
			intent.putExtra("BranchId",branchId);
			// With multiple warehouses enabled, the picker receives every warehouse id instead of
			// the single selected one.
			intent.putExtra("WarehouseId",UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                    ?getWarehouseIds():warehouseId);
			intent.putExtra("IsEmployee", isEmployee);
			intent.putExtra("VerifyWarehousePerm", saleUserView.getVerifyWarehousePerm());
			intent.putExtra("ClassType", WiseActions.SaleAdd_Action);
			intent.putExtra("ShowLookOther", true);
			// Product type 2 uses the header-style selection list for the handler.
			if(2==BusiUtil.getProductType()){
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
			}else{
				intent.setAction(WiseActions.SelectOperaterList_Action);
			}
			startActivityForResult(intent, 3);
			isAutoComplete = false;
			break;
		case R.id.ll_sale_type:
			// The sale type is locked once products are added, unless orderNo2 is set. In that
			// case a change re-fetches each row's prices.
			if(listData.size() > 0 && StringUtil.isStringEmpty(orderNo2))
				break;
			
			List<String> datas = new ArrayList<String>();
			String SaleActivity_SaleTypeTextArray[] = {"零售","批发"};
			
			for(String data : SaleActivity_SaleTypeTextArray)
			{
				datas.add(data);
			}
		
			View.OnClickListener ClickListeners[] = new View.OnClickListener[]{
					this::selectRetail, this::selectWholesale, null};
			String tip = getString(R.string.select_saleType_tip);
			contextPad = new DialogShowContextPad(SaleAddActivity.this,tip,datas, ClickListeners);
			contextPad.show();
			break;
		case R.id.discount_btn:
			final TextView discount_type_txt = (TextView)findViewById(R.id.discount_type_txt);
			final FormEditText discountRate = (FormEditText)findViewById(R.id.discountRate);
			List<String> discountTypeDatas = new ArrayList<String>();
			String DiscountArray[] = {"折扣率(%)","折扣额(元)"};
			for(String data : DiscountArray)
			{
				discountTypeDatas.add(data);
			}
			
			View.OnClickListener discountClickListener1	 = v14 -> selectDiscountRate(discount_type_txt, discountRate, v14);
                
           View.OnClickListener discountClickListener2	 = v15 -> selectDiscountAmount(discount_type_txt, discountRate, v15);
		
			View.OnClickListener discountClickListeners[] = new View.OnClickListener[]{
					discountClickListener1, discountClickListener2, null};
			String discountTip = getString(R.string.select_discount_type);
			contextPad = new DialogShowContextPad(SaleAddActivity.this,discountTip,discountTypeDatas, discountClickListeners);
			contextPad.show();
			break;
		case R.id.ll_saleRemark:
			EditSendDialog remarkLl = new EditSendDialog(SaleAddActivity.this,true);
			remarkLl.getSaleRemark().setText(((TextView)findViewById(R.id.saleRemark)).getText().toString());
			remarkLl.getBtn_cancel_remark().setOnClickListener(v16 -> cancelEditRemark(remarkLl, v16));
			remarkLl.getBtn_save_remark().setOnClickListener(v17 -> saveEditRemark(remarkLl, v17));
			remarkLl.show();
			break;
		case R.id.send_msg_btn:
			showSendInfoDialog();
			break;
		case R.id.deposit_image://定金抵扣
			// Unchecking resets the deduction to "0", so a hidden field carries no amount.
			// Checking pre-fills the whole deposit at MoneyDecimalDigits precision.
			if(isDeductDepositChecked){
				((ImageView) findViewById(R.id.deposit_image)).setImageResource(R.drawable.unable);
				findViewById(R.id.fet_deductDeposit).setVisibility(View.GONE);
				findViewById(R.id.fet_deductDeposit_line).setVisibility(View.GONE);
				((FormEditText)findViewById(R.id.fet_deductDeposit)).setText("0");
				isDeductDepositChecked = false;
			}else {
				((ImageView) findViewById(R.id.deposit_image)).setImageResource(R.drawable.able);
				findViewById(R.id.fet_deductDeposit).setVisibility(View.VISIBLE);
				findViewById(R.id.fet_deductDeposit_line).setVisibility(View.VISIBLE);
				((FormEditText) findViewById(R.id.fet_deductDeposit)).setText(StringUtil.doubleToStr(depositAmount,MoneyDecimalDigits));
				isDeductDepositChecked = true;
			}
			break;
		default:
			break;
			}
	}

	//零售
	final void selectRetail(View view) {
		isRetail = true;
		changeSaleType();
		contextPad.dismiss();
		contextPad.dismiss();
	}

	//批发
	final void selectWholesale(View view) {
		isRetail = false;
		changeSaleType();
		contextPad.dismiss();
	}

	//按折扣率
	final void selectDiscountRate(TextView discount_type_txt, FormEditText discountRate, View view) {
		discount_type_txt.setText("%");
		// Rate mode resets the field to 100 and turns off money formatting before recalculating.
		isDiscountByRate = true;
		discountRate.setText("100");
		discountRate.setIsInputMoney(false);
		discountRate.setText("100");
		calculate();
		refreshRateAmt();
		contextPad.dismiss();
	}

	//按折扣额
	final void selectDiscountAmount(TextView discount_type_txt, FormEditText discountRate, View view) {
		discount_type_txt.setText("元");
		discountRate.setIsInputMoney(true);
		isDiscountByRate = false;
		discountRate.setText("0.00");
		// Switching to a discount amount also clears isAllowPrice.
		isAllowPrice = false;
		calculate();
		refreshRateAmt();
		contextPad.dismiss();
	}

	//上传纸质附件
	final void selectUploadAttachment(View view) {
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(this,getString(R.string.notOnline_pattern),0);
		}else {
			showContextPad(0);
			contextPad.dismiss();
		}
	}

	//整单备注
	final void selectWholeRemark(View view) {
		EditSendDialog dialog = new EditSendDialog(this,true);
		dialog.getBtn_cancel_remark().setOnClickListener(v -> cancelRemarkFromMore(dialog, v));
		dialog.getBtn_save_remark().setOnClickListener(v -> saveRemarkFromMore(dialog, v));
		dialog.show();
		contextPad.dismiss();
	}

	final void cancelRemarkFromMore(EditSendDialog dialog, View view) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		dialog.dismiss();
	}

	final void saveRemarkFromMore(EditSendDialog dialog, View view) {
		if(StringUtil.isStringEmpty(dialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}else
		{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(dialog.getSaleRemark().getText());
			((TextView)findViewById(R.id.remark_btn)).setText("图片附件");
			dialog.dismiss();
		}
	}

	final void cancelRemark(EditSendDialog dialog, View view) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		dialog.dismiss();
	}

	final void saveRemark(EditSendDialog dialog, View view) {
		if(StringUtil.isStringEmpty(dialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}else
		{
			findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.saleRemark)).setText(dialog.getSaleRemark().getText());
			// Saving this way hides the remark button altogether, unlike saveRemarkFromMore, which
			// relabels it.
			findViewById(R.id.remark_btn).setVisibility(View.GONE);
			dialog.dismiss();
		}
	}

	//清除备注并隐藏备注行
	final void cancelEditRemark(EditSendDialog dialog, View view) {
		((TextView)findViewById(R.id.saleRemark)).setText("");
		// Clearing hides the remark row, and refreshRemarkButton then restores the button state.
		findViewById(R.id.ll_saleRemark).setVisibility(View.GONE);
		refreshRemarkButton();
		dialog.dismiss();
	}

	final void saveEditRemark(EditSendDialog dialog, View view) {
		if(StringUtil.isStringEmpty(dialog.getSaleRemark().getText()))
		{
			AndroidUtil.showToast("请输入备注信息");
		}else
		{
			((TextView)findViewById(R.id.saleRemark)).setText(dialog.getSaleRemark().getText());
			refreshRemarkButton();
			dialog.dismiss();
		}
	}
	
	//发货信息
	private void showSendInfoDialog() {
		final EditSendDialog dialog = new EditSendDialog(SaleAddActivity.this,false);
		// The delivery date defaults to today when none has been saved.
		if(StringUtil.isStringEmpty(receDate))
			receDate = CommonUtil.getNowDateStr();
		
		// Values saved earlier win if any one of them is non-empty. Otherwise the dialog is
		// pre-filled from the client's contact details.
		if(StringUtil.isStringNotEmpty(clientLink) ||
				StringUtil.isStringNotEmpty(clientTel) ||
				StringUtil.isStringNotEmpty(receAddress)){
			dialog.getSendLink().setText(clientLink);
			dialog.getSendTel().setText(clientTel);
			dialog.getSendRemark().setText(receAddress);
		}else{
			dialog.getSendLink().setText(clientContactName);
			dialog.getSendTel().setText(clientContactTel);
			dialog.getSendRemark().setText(clientContactAddress);
		}
		dialog.getSendDate().setText(receDate);
		dialog.getSync_to_client_info().setText(discountRateText);
		dialog.getBtn_cancel().setOnClickListener(v -> clearSendInfo(dialog, v));
		
		dialog.getBtn_save().setOnClickListener(v -> saveSendInfo(dialog, v));
		
		dialog.show();
		
		//弹出软键盘
		InputMethodManager obj = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is requested for searchInput, not for a field in the dialog.
        obj.showSoftInput(searchInput, 0);
	}

	final void clearSendInfo(EditSendDialog dialog, View view) {
		// Clearing empties every delivery field and hides the delivery row, so a later save starts
		// from the client contact details again.
		receDate = "";
		clientLink = "";
		clientTel = "";
		receAddress = "";
		// priceText displays the delivery date.
		priceText.setText(receDate);
		clientLinkView.setText(clientLink);
		clientTelView.setText(clientTel);
		clientAddressView.setText(receAddress);
		findViewById(R.id.main_send_ll).setVisibility(View.GONE);
		findViewById(R.id.send_msg_btn).setVisibility(View.VISIBLE);
		dialog.dismiss();
		hasDeliveryInfo = false;
	}

	final void saveSendInfo(EditSendDialog dialog, View view) {
		findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
		receDate = dialog.getSendDate().getText();
		clientLink = dialog.getSendLink().getText();
		clientTel = dialog.getSendTel().getText();
		receAddress = dialog.getSendRemark().getText().toString();
		// The sync choice is kept and shown again the next time the dialog opens.
		discountRateText = dialog.getSync_to_client_info().getSelectValue();
		priceText.setText(receDate);
		clientLinkView.setText(clientLink);
		clientTelView.setText(clientTel);
		clientAddressView.setText(receAddress);
		dialog.dismiss();
		findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
		hasDeliveryInfo = true;
	}


	private void changeSaleType() {
		// In stock sale mode the change goes through queryClientAndContinue with the spinner text
		// instead of refreshing here. addProduct uses the same call with 1.
		if(isStockSaleMode())
		{
			queryClientAndContinue(clientSpinner.getText(), 3);
			return;
		}

		refreshSaleTypeAndPrices();
	}

	private void refreshSaleTypeAndPrices(){
		//显示零售或批发
		if(isRetail)
		{
			((TextView)findViewById(R.id.sale_type_str)).setText("零售");
		}else
		{
			((TextView)findViewById(R.id.sale_type_str)).setText("批发");
		}
		
		//有对应价格权限时重新计算销售价
		if(isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
				!isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))
		{
			// With orderNo2 set, every row's prices are fetched again from the server. Without it,
			// only the local calculate() runs.
			if(StringUtil.isStringNotEmpty(orderNo2))//重新从后台获取每个商品的价格
			{
				// Reset before the requests go out. If listData is empty, no request is sent and
				// recalculatePrices never runs. A response that never arrives also leaves the
				// count short, so prices are not refreshed.
				pendingPriceCount = 0;
				
				for (final Map<String, Object> map : listData) {
					requestNearPrice(map, object -> {
						JSONArray array = object.getJSONArray("Data");
						fillProductPrices(map, array);
						pendingPriceCount++;
						
						// Only the last response to arrive triggers the recalculation and the view
						// refresh. Earlier responses just fill their own row.
						if (listData.size() == pendingPriceCount) {
							recalculatePrices();
							refreshProductView();
						}
					});
				}
			}else {
				calculate();
			}
		}
	}

	/**
	 * Copies the prices returned for one product into its row map. If several entries share a
	 * Type, the last one wins.
	 */
	private void fillProductPrices(Map<String, Object> map, JSONArray array) {
		String nearPrice = "", specialPrice = "", priceGrade = "", price = "";
		for (int i1 = 0; i1 < array.length(); i1++)
		{
			// A malformed entry is logged and skipped. The remaining entries are still read.
			try {
				JSONObject jsonObject = array.getJSONObject(i1);
				if(jsonObject.getInt("Type") == 7)
				{
					specialPrice = BusiUtil.getValue(jsonObject, "Price");
				}
				else if(jsonObject.getInt("Type") == 6)
				{
					nearPrice = BusiUtil.getValue(jsonObject, "Price");
				}else if(jsonObject.getInt("Type") == 99){
					priceGrade = BusiUtil.getValue(jsonObject, "ClientRank");
					price = BusiUtil.getValue(jsonObject, "Price");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// NearPrice and SpecialPrice are removed when not returned, so stale values from an
		// earlier client or sale type do not survive.
		if(StringUtil.isStringNotEmpty(nearPrice)){
			map.put("NearPrice", nearPrice);
		}else{
			map.remove("NearPrice");
		}
		if(StringUtil.isStringNotEmpty(specialPrice)){
			map.put("SpecialPrice", specialPrice);
		}else{
			map.remove("SpecialPrice");
		}

		// This field is overwritten for every product, so after a full refresh it holds the rank
		// from whichever response arrived last.
		clientRank = priceGrade;
		// An empty rank or "0" stores no grade price. Only ranks "1" to "3" map to PFPrice1 to
		// PFPrice3, and any other rank is ignored.
		if(StringUtil.isStringNotEmpty(priceGrade) && !priceGrade.equals("0"))
		{
			switch(priceGrade){
				case "1":
					map.put("PFPrice1", price);
					break;
				case "2":
					map.put("PFPrice2", price);
					break;
				case "3":
					map.put("PFPrice3", price);
					break;
			}
		}
	}

	private void requestNearPrice(final Map<String, Object> map, SuccessCallBack callBack) {
		JSONObject object = new JSONObject();
		// If building the body fails, the error is logged and the request is still sent with
		// whatever fields were set.
		try {
			object.put("Type", "1");
			object.put("ProductUnit", map.get("ProductUnit"));
			object.put("ProductId", map.get("ProductId"));
			object.put("CSName", clientSpinner.getText());
			object.put("BranchId",branchId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncRequestUtil.getInstance(this).
				request(callBack,object,APPUrl.URL_queryProductNearPrice);
	}

	private void addProduct() {
        // The warehouse is checked before the stock-sale client lookup or the product picker.
        if(!validateWarehouse())
            return;
		
		if(isStockSaleMode())
		{
			queryClientAndContinue(clientSpinner.getText(), 1);
			return;
		}

		launchProductSelect(ProductSelectActivity.class);
	}

	/**
	 * True unless the product type is 2 or clientBusiUserUtil.isNowUser() holds.
	 */
	private boolean isStockSaleMode() {
		return !((BusiUtil.getProductType() == 2) ||
				clientBusiUserUtil.isNowUser());
	}
}
