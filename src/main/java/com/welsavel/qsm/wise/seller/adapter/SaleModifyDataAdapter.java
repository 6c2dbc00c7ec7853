/*
 * Shows each sale line item map as a row that can expand: product name, amount, unit price, count
 * with unit, plus an editable price box and an editable quantity box. Tapping a row's main area
 * opens its detail panel and closes the row opened before it, which is recorded in click_view. The
 * minus and plus buttons step that row's quantity by one, and the submit button does nothing. The
 * fields amount, arrow_icon and ll_more_info are shared by all rows, and getView and the tap
 * handlers point them at the row being handled before using them.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleModifyDataAdapter extends ArrayAdapter<Map<String, Object>>{
	
	/**
	 * Keys into each row's map; getView reads only PARAM_ProductName, PARAM_SaleAmt,
	 * PARAM_SalePrice, PARAM_SaleCount and PARAM_ProductUnitName.
	 */
	public static String PARAM_Id = "Id";
	public static String PARAM_SaleId = "SaleId";
	public static String PARAM_BillType = "BillType";
	public static String PARAM_SaleNo = "SaleNo";
	public static String PARAM_CustomerName = "CustomerName";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductNameOld = "ProductNameOld";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_StockCount = "StockCount";
	public static String PARAM_SaleCount = "SaleCount";
	public static String PARAM_NoReturnCount = "NoReturnCount";
	public static String PARAM_HasWOAmt = "HasWOAmt";
	public static String PARAM_ReturnCount = "ReturnCount";
	public static String PARAM_MainUnitName = "MainUnitName";
	public static String PARAM_SalePrice = "SalePrice";
	public static String PARAM_ReturnPrice = "ReturnPrice";
	public static String PARAM_SaleDate = "SaleDate";
	public static String PARAM_CreateUserId = "CreateUserId";
	public static String PARAM_CreateUserName = "CreateUserName";
	public static String PARAM_BusiUserId = "BusiUserId";
	public static String PARAM_DiscountType = "DiscountType";
	public static String PARAM_DiscountRateStr = "DiscountRateStr";
	public static String PARAM_DiscountPrice = "DiscountPrice";
	public static String PARAM_DiscountRate = "DiscountRate";
	public static String PARAM_SaleRemark = "SaleRemark";
	public static String PARAM_SaleAmt = "SaleAmt";
	public static String PARAM_DisAmt = "DisAmt";
	public static String PARAM_LENDNO = "LendNo";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_SOBId = "SOBId";
	public static String PARAM_ClientId = "ClientId";
	public static String PARAM_ClientName = "ClientName";
	public static String PARAM_UnitName = "UnitName";
	public static String PARAM_BillState = "BillState";
	public static String PARAM_AccountId = "AccountId";
	public static String PARAM_AccountName = "AccountName";
	public static String PARAM_AccountType = "AccountType";
	public static String PARAM_SaleUserName = "SaleUserName";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_SaleUser = "SaleUser";
	public static String PARAM_BillNo = "BillNo";
	public static String PARAM_SaleOrderNo = "SaleOrderNo";
	public static String PARAM_SaleDetails = "SaleDetails";
	public static String PARAM_SaleSns = "SaleSn";
	public static String PARAM_Deposit = "Deposit";
	public static String PARAM_SurplusDeposit = "SurplusDeposit";
	public static String PARAM_ProductUnit = "ProductUnit";
	public static String PARAM_ProductUnitName = "ProductUnitName";
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_IONCount = "IONCount";
	public static String PARAM_IsRealTimeIO = "IsRealTimeIO";
	public static String PARAM_ReceiveAmt = "ReceiveAmt";
	public static String PARAM_ContactId = "ContactId";//客户联系人id
	public static String PARAM_TaxRate = "TaxRate";//税率
	/**
	 * Has the same key string as PARAM_SNManage, so both constants address one map entry.
	 */
	public static String PARAM_SNMANAGE = "SNManage";//序列号或批号管理
	public static String PARAM_ProductForm = "ProductForm";//产品形态
	public static String PARAM_Freight = "Freight";//运费
	public static String PARAM_ClientCode = "ClientCode";//客户编号
	public static String PARAM_DiscountAmt = "DiscountAmt";//优惠金额
	public static String PARAM_LogisticCompany = "LogisticCompany";//物流公司
	public static String PARAM_LogisticAccountId = "LogisticAccountId";//发货账户
	public static String PARAM_LogisticAccountName = "LogisticAccountName";//发货账户名
	public static String PARAM_LogisticNo = "LogisticNo";//快递编号
	public static String PARAM_IsDecimal = "IsDecimal";//是否支持小数
	/**
	 * The key string is "OtherFee", not the constant's name, and maps must use that exact string.
	 */
	public static String PARAM_OtherAmt = "OtherFee";//其他费用
	public static String PARAM_ReceAmt = "ReceAmt";//销售总额
	public static String PARAM_AfterTaxAmt = "AfterTaxAmt";//税后金额
	public static String PARAM_TaxAmt = "TaxAmt";//税额
	public static String PARAM_FAReceAmt = "FAReceAmt";//商品添加到列表里面的总额
	public static String PARAM_ReturnList = "ReturnList";//部分退货数据
	public static String PARAM_PropertyList = "PropertyList";//属性
	/**
	 * The key string here is "DeductDeposit".
	 */
	public static String PARAM_DeductAmt = "DeductDeposit";
	
	//全单退货参数
	public static String PARAM_NeedReturnCount = "NeedReturnCount";
	public static String PARAM_CreateDate = "CreateDate";
	/**
	 * Map keys are case-sensitive, so this "DisCountAmt" entry is separate from
	 * PARAM_DiscountAmt's "DiscountAmt".
	 */
	public static String PARAM_DisCountAmt = "DisCountAmt";
	public static String PARAM_DisCountAmtStr = "DisCountAmtStr";
	public static final String PARAM_CLIENT_BRANCH_ID="ClientBranchId"; //子客户ID
	public static final String PARAM_CLIENT_IS_SHARED="ClientIsShared"; //子客户是否共享
	public static String PARAM_TotalReceiveAmt = "TotalReceiveAmt";//合计收款
	public static String PARAM_UserId = "UserId";
	public static String PARAM_UserName = "UserName";
	
	
	/**点击填入具体信息的条目
	 * 用来接收点击按钮的view  以和点击的view比较
	 */
	public View click_view = null;
	/**
	 * 添加到条目中的箭头
	 */
	public ImageView arrow_icon = null;
	/**
	 * 添加到条目中的：给的具体信息的布局
	 */
	public LinearLayout ll_more_info =null;
	/**
	 * 商品里面的修改数量
	 */
	public EditText amount = null;
	/**
	 * Stored from the constructor; getView uses getContext() instead, which is this same Activity
	 * passed to super.
	 */
	Activity activity = null;
	
	public SaleModifyDataAdapter(Activity activity, List<Map<String, Object>> places){
		// Resource id 0 is passed because getView is overridden and inflates its own layout, so
		// ArrayAdapter never builds rows from it.
		super(activity,0, places);
		this.activity = activity;
	}
	/**
	 * Silences the lint warning about the null root passed to inflate below.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the constructor passes an Activity as the adapter's context.
		Activity activity = (Activity)getContext();

		LayoutInflater inflater = activity.getLayoutInflater();

		// convertView is ignored and a new row is inflated on every call, so a row's listeners and
		// expanded state are rebuilt whenever the list redraws it.
		View view = inflater.inflate(R.layout.sale_save_merchandise_list_item, null); // 获得View对象
		// Any exception while binding, such as a missing item or a bad cast, is printed, and the
		// partly bound row is still returned.
		try{
			final Map<String, Object> data = getItem(position);
			//商品名称
			TextView productNameView = (TextView)view.findViewById(R.id.productName);
			// String.valueOf turns a missing name into the text "null".
			productNameView.setText(String.valueOf(data.get(PARAM_ProductName)));
			
			//金额（售价或退货价）
			TextView nmountView = (TextView)view.findViewById(R.id.buyAmtItem);
			String amount = StringUtil.objectToDoubleString(data.get(PARAM_SaleAmt));
			nmountView.setText(StringUtil.parseMoneyStrToDecimal(amount)+"元");

			//价格或退货单价
			TextView grossView = (TextView)view.findViewById(R.id.buyPriceItem);
			// The same PARAM_SalePrice value fills both this label and the editable price box
			// below.
			String saleGrossProfitStr = StringUtil.objectToDoubleString(data.get(PARAM_SalePrice));
			grossView.setText(StringUtil.parseMoneyStrToDecimal(saleGrossProfitStr)+"元");

			//销售数量或退货数量
			TextView countView = (TextView)view.findViewById(R.id.buyCountItem);
			String countStr = StringUtil.objectToDoubleString(data.get(PARAM_SaleCount));
			// A value that is not a String throws ClassCastException here, which skips the rest of
			// the binding, listeners included.
			String productUnitName = (String) data.get(PARAM_ProductUnitName);
			countView.setText(StringUtil.replaceNullStr(countStr)+StringUtil.replaceNullStr(productUnitName));

			EditText price = (EditText)view.findViewById(R.id.price);
			price.setText(StringUtil.objectToDoubleString(data.get(PARAM_SalePrice)));
			// These shared fields are overwritten on every getView. The toggle and +/- handlers
			// point them back at their own row before acting.
			final EditText rowAmount = (EditText) view.findViewById(R.id.amount);
			this.amount = rowAmount;
			// The quantity box starts from PARAM_SaleCount.
			this.amount.setText(StringUtil.objectToDoubleString(data.get(PARAM_SaleCount)));
			LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.list_main);//条目主布局
			// These shared fields end up pointing at whichever row was bound last, not at the row
			// the user taps; toggleMoreInfo looks them up again from the tapped row.
			arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);//点击展开的箭头
			ll_more_info = (LinearLayout) view.findViewById(R.id.more_info);//点击展开后出现的详细信息
			/**
			 * 点击条目主布局展开或收起详细信息
			 */
			ll_main.setOnClickListener(v -> toggleMoreInfo(view,v));
			Button short_btn = (Button) view.findViewById(R.id.short_btn);
			Button plus_btn = (Button) view.findViewById(R.id.plus_btn);
			Button submit = (Button) view.findViewById(R.id.submit);
			short_btn.setOnClickListener(v -> { this.amount = rowAmount; decreaseAmount(v); });
			plus_btn.setOnClickListener(v -> { this.amount = rowAmount; increaseAmount(v); });
			// A static method reference, so the handler gets only the button and no row data.
			submit.setOnClickListener(SaleModifyDataAdapter::onSubmit);
			// This finds the same arrow view as arrow_icon above, and the arrow is made visible on
			// every row.
			ImageView arrow_IV = (ImageView) view.findViewById(R.id.arrow_icon);
			arrow_IV.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * 点击事件     点击条目填充并展示数据
	 */
	private void toggleMoreInfo(View view,View v){
		// Points the shared fields at the tapped row, so the visibility and focus changes below
		// act on it and not on the last row bound.
		ll_more_info = (LinearLayout) view.findViewById(R.id.more_info);
		arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
		amount = (EditText) view.findViewById(R.id.amount);
		// View does not override equals, so this compares identity. Because a new row is inflated
		// on each getView, a redrawn row never matches the one recorded earlier.
		if(click_view != null&&!click_view.equals(view)){
			ImageView arrow_icon = (ImageView) click_view.findViewById(R.id.arrow_icon);
			LinearLayout ll = (LinearLayout) click_view.findViewById(R.id.more_info);
			ll.setVisibility(View.GONE);
			arrow_icon.setImageResource(R.drawable.list_item_arrow_black_down);
		}else if (click_view != null && click_view.equals(view)){
			ll_more_info.setVisibility(View.GONE);
			arrow_icon.setImageResource(R.drawable.list_item_arrow_black_down);
			click_view = null;
			return;
		}
		// This checks ll_more_info from the tapped row. If that panel is already visible and
		// no row is recorded, the tap does nothing.
		if(ll_more_info.getVisibility() == View.GONE){
			ll_more_info.setVisibility(View.VISIBLE);
			arrow_icon.setImageResource(R.drawable.list_item_arrow_black_up);
			click_view = view;
			// Moves focus to the quantity box of the row just opened.
			amount.requestFocus();
			return;
		}
	}
	
	/**
	 * 减少数量
	 */
	private void decreaseAmount(View v){
		String value = amount.getText().toString();
		try{
			if(StringUtil.isStringEmpty(value)){
				amount.setText("0");
			}else{
				if(Double.parseDouble(value)>1){
					amount.setText(""+(Double.parseDouble(value)-1));
				}
				return;
			}
		}catch(Exception e){
			amount.setText("0");
			return;
		}
	}
	/**
	 * 添加数量
	 */
	private void increaseAmount(View v){
		String value = amount.getText().toString();
		try{
			if(StringUtil.isStringEmpty(value)){
				amount.setText("0");
			}else{
				amount.setText(""+(Double.parseDouble(value)+1));
				return;
			}
		}catch(Exception e){
			amount.setText("0");
			return;
		}
	}
	/**
	 * 提交按钮点击事件，不做任何处理
	 */
	private static void onSubmit(View v){
		return;
	}
}
