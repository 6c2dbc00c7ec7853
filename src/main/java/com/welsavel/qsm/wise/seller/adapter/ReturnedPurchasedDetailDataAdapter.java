/*
 * Binds each returned-purchase line, held as a Map keyed by the PARAM_ constants, to a
 * purchased_save_item row showing product name, code, unit, return unit price, return count,
 * return amount and remark. The price and amount are formatted by
 * StringUtil.parseMoneyStrToDecimal and get the 元 suffix. A recycled convertView is refilled
 * instead of inflating a new row. Any exception while filling is printed and the row is returned
 * as far as it was filled.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ReturnedPurchasedDetailDataAdapter extends ArrayAdapter<Map<String, Object>> {
	Activity activity = null;
	
	/**
	 * The PARAM_ constants are the map keys shared with whoever builds the list data; getView
	 * reads only ProductName, ProductCode, ProductUnitName, ReturnPrice, ReturnCount, ReturnAmt
	 * and ReturnRemark.
	 */
	public static String PARAM_Id = "Id"; //主键ID
	public static String PARAM_ProductId = "ProductId"; //商品ID
	public static String PARAM_ProductName = "ProductName"; //商品名称
	public static String PARAM_ProductCode = "ProductCode";//商品编码
	public static String PARAM_ProductUnit = "ProductUnitName";//商品单位
	public static String PARAM_IsDecimal = "IsDecimal";//是否允许小数
	public static String PARAM_AlreadyIOCount = "AlreadyIOCount";//已出入库数量
	public static String PARAM_NoReturnCount = "NoReturnCount";//未退货数量
	public static String PARAM_ReturnCount = "ReturnCount";//退货数量
	public static String PARAM_InitReturnPrice = "InitReturnPrice";//原退货单价
	public static String PARAM_ReturnPrice = "ReturnPrice";//退货单价
	public static String PARAM_DiscountPrice = "DiscountPrice";//折扣单价
	public static String PARAM_ReturnAmt = "ReturnAmt";//退货金额
	public static String PARAM_TaxRate = "TaxRate";//税率
	public static String PARAM_TaxAmt = "TaxAmt"; //税额
	public static String PARAM_AfterTaxAmt = "AfterTaxAmt";//含税金额
	public static String PARAM_ReturnRemark = "ReturnRemark";//备注

	
	public ReturnedPurchasedDetailDataAdapter(Activity context_, List<Map<String, Object>> data) {
		super(context_, 0, data);
		activity = context_;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView tvName = null, tvPrice = null, tvCount = null;
		TextView tvNo = null, tvAmt = null, tvRemark = null, productUnit = null;
		try {
			// The list hands back an earlier row as convertView, and because every row here uses
			// the same layout it can be refilled as is.
			if (convertView != null) {
				view = convertView;
			} else {
				// The cast to Activity holds because the constructor only accepts an Activity as
				// the context.
				LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
				view = li.inflate(R.layout.purchased_save_item, null);
			}
			Map<String, Object> mapData = getItem(position);//退货信息
			
			// Price and amount are read with toString(), so a missing ReturnPrice or ReturnAmt
			// throws a NullPointerException that the catch below swallows, leaving the later
			// fields unset.
			tvName = (TextView) view.findViewById(R.id.buyNameItem);
			tvPrice = (TextView) view.findViewById(R.id.buyPriceItem);
			tvAmt = (TextView) view.findViewById(R.id.buyAmtItem);

			// String.valueOf turns a missing name or code into the text "null" rather than
			// failing.
			tvName.setText(String.valueOf(mapData.get(PARAM_ProductName))); //商品名称
			tvNo = (TextView) view.findViewById(R.id.buyNoItem);
			tvNo.setText(String.valueOf(mapData.get(PARAM_ProductCode))); //商品编码
			//退货单价
			tvPrice.setText(StringUtil.parseMoneyStrToDecimal(mapData.get(PARAM_ReturnPrice).toString()) + "元"); 
			
			// 退货数量
			String purchaseStr = String.valueOf(mapData.get(PARAM_ReturnCount));
			// The count is shown as stored, with no decimal formatting, so an IsDecimal value has
			// no effect here.
			tvCount = (TextView) view.findViewById(R.id.buyCountItem);
			tvCount.setText(purchaseStr);
			//退货金额
			tvAmt.setText(StringUtil.parseMoneyStrToDecimal(mapData.get(PARAM_ReturnAmt).toString()) + "元");
			tvRemark = (TextView) view.findViewById(R.id.buyRemarkItem);
			// Remark and unit are cast to String, so a non-String value throws a
			// ClassCastException and ends filling at that point.
			tvRemark.setText(StringUtil.replaceNullStr((String) mapData.get((PARAM_ReturnRemark))));
			productUnit = (TextView) view.findViewById(R.id.productUnitItem);
			productUnit.setText(StringUtil.replaceNullStr((String) mapData.get((PARAM_ProductUnit))));
			return view;
		} catch (Exception ex) {
			// On failure the partly filled view is returned; it is null only if inflation itself
			// threw.
			ex.printStackTrace();
		}
		return view;
	}

}
