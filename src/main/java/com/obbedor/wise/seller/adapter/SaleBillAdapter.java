/*
 * Renders a sale-bill list from maps in which some entries are section headers and the rest are
 * bills. A header entry, marked by the JsonKeys.showHeadKey key, shows only its StrSaleDate text.
 * A bill entry shows the client, bill number, FAReceAmt total and product summary, then gets text
 * colours, a status icon, an audit label and an unreturned-count badge.
 * AppCommonHelper.getProductType() picks the styling path: type 0 treats a bill as open only when
 * WriteBack is "0" and NoTurnCount is non-zero, while other types treat only WriteBack "1" as
 * disabled.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleBillAdapter extends ArrayAdapter {
	/**
	 * Public static map key names. This class itself reads strSaleDate, clientName, saleNo,
	 * faReceAmt, strProductName, writeBack, auditState, billState and noTurnCount.
	 */
	public static String saleId = "SaleId";
	public static String contactId = "ContactId";
	public static String sobId = "SOBId";
	public static String saleNo = "SaleNo";
	public static String clientId = "ClientId";
	public static String clientName = "ClientName";
	public static String saleAmt = "SaleAmt";
	public static String strSaleDate = "StrSaleDate";
	public static String strCreateDate = "StrCreateDate";
	public static String saleDate = "SaleDate";
	public static String writeBack = "WriteBack";
	public static String strSaleAmt = "StrSaleAmt";
	public static String strDiscountRate = "StrDiscountRate";
	public static String strDiscountAmt = "StrDiscountAmt";
	public static String receAmt = "ReceAmt";
	public static String strReceAmt = "StrReceAmt";
	public static String saleUserName = "SaleUserName";
	public static String saleUser = "SaleUser";
	public static String strProductName = "StrProductName";
	public static String billState = "BillState";
	public static String userName = "UserName";
	
	public static String faReceAmt = "FAReceAmt";
	public static String auditState = "AuditState";
	/**
	 * The count key is "NoTurnCount", which differs from SaleMerchandiseAdapter.noReturnCount's
	 * "NoReturnCount".
	 */
	public static String noTurnCount = "NoTurnCount";	

	/**
	 * Used only for colour resources; rows are inflated through getContext() instead.
	 */
	Activity activity = null;

	public SaleBillAdapter(Activity a, List items) {
		super(a, 0, items );
		activity = a;
	}

	/**
	 * Each call inflates a new view and ignores convertView. StrSaleDate is read before anything
	 * else, so a map without it throws. That exception, like any other, is printed, and null or
	 * the partly filled row is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
	
		View classItem=null;
		try{	
			Map classInfo = (Map)getItem(position);
			
			String saleDate = classInfo.get(strSaleDate).toString();
			// Header rows reuse the sale date as their title.
			if(classInfo.containsKey(JsonKeys.showHeadKey)){				
				classItem = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);				
				((TextView)classItem.findViewById(R.id.Head_Name)).setText(saleDate);	
			} else{
				classItem = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.purchased_list_item, null);

				TextView tv_clientName = ((TextView)classItem.findViewById(R.id.clientName));
				// The "" concatenation turns a missing value into the text "null" before orUnknown
				// receives it.
				tv_clientName.setText(FormatUtil.orUnknown(classInfo.get(clientName)
						+ ""));
				TextView tv_billNo = ((TextView)classItem.findViewById(R.id.saleNo));
				tv_billNo.setText(FormatUtil.orUnknown(classInfo.get(saleNo) + ""));
				String faReceAmtStr = classInfo.get(faReceAmt)+"";
				TextView tv_totalAmt = ((TextView)classItem.findViewById(R.id.total_amt));
				tv_totalAmt.setText(FormatUtil.formatCurrency(faReceAmtStr));

				TextView tv_product = ((TextView)classItem.findViewById(R.id.saleProduct));
				tv_product.setText(classInfo.get(strProductName) + "");
				
				ImageView img = (ImageView)classItem.findViewById(R.id.list_icon);
				String strWriteBack = classInfo.get(writeBack)+"";
				// Product type 0: a bill is open only when WriteBack is "0" and NoTurnCount parses
				// to non-zero. Because && short-circuits, NoTurnCount is read only when WriteBack
				// is "0"; every other bill gets the close icon and grey text.
				if(AppCommonHelper.getProductType() == 0) {
					if("0".equals(strWriteBack)
							&&FormatUtil.parseDoubleSafe(classInfo.get(noTurnCount).toString()).doubleValue() != 0d){
						tv_clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						tv_billNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						tv_totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
						tv_product.setTextColor(activity.getResources().getColor(R.color.text_color_one));
						String strAuditState = AppCommonHelper.getMapString(classInfo, auditState);
						String strBillState = AppCommonHelper.getMapString(classInfo, billState);
						TextView iv_auditState = (TextView)classItem.findViewById(R.id.io_state);
						// Audit state "0" shows the unaudited label and leaves the icon at its
						// layout default; any other value hides the label and picks the icon from
						// BillState.
						if("0".equals(strAuditState)){
							classItem.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
							((TextView)classItem.findViewById(R.id.io_state)).setText("未审核");
						}else{
							classItem.findViewById(R.id.io_state).setVisibility(View.GONE);
							if("0".equals(strBillState)) {//一条都未退货
								img.setImageResource(R.drawable.no_sale_icon);
								img.setVisibility(View.VISIBLE);
								// Re-shows the label hidden just above, now on a green background
								// and marked audited, so among audited bills only BillState "0"
								// keeps a label.
								classItem.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
								iv_auditState.setBackgroundResource(R.drawable.green_bg);
								((TextView) classItem.findViewById(R.id.io_state)).setText("已审核");
							}else if("1".equals(strBillState)){//部分退货
								img.setImageResource(R.drawable.has_sale);
								img.setVisibility(View.VISIBLE);
							} else {//已经被退货完全完成状态
								// On this path a fully returned bill shows no icon at all, unlike
								// the other product types.
								img.setVisibility(View.GONE);
							}
						}
						TextView tv_noReturnCount = (TextView)classItem.findViewById(R.id.tv_noReturnCount);
						String noReturnCount = classInfo.get(noTurnCount).toString();
						// For non-decimal products the fraction is cut off, not rounded, so "3.75"
						// is shown as "3".
						if(AppCommonHelper.getMapString(classInfo,SaleMerchandiseAdapter.isDecimal).equals("0")&&noReturnCount.contains(".")){
							noReturnCount = noReturnCount.substring(0,noReturnCount.indexOf("."));
						}
						tv_noReturnCount.setText(noReturnCount);
						double dNoTurnCount = FormatUtil.parseDoubleSafe(noReturnCount);
						// The badge appears only for a positive remaining count; zero or a
						// negative value hides it.
						if(dNoTurnCount>0d) {
							classItem.findViewById(R.id.ll_noReturnCount).setVisibility(View.VISIBLE);
						} else {
							classItem.findViewById(R.id.ll_noReturnCount).setVisibility(View.GONE);
						}
					} else {
						// Bills that fail the open test get the close icon, text_color_eight on
						// every text and no audit label.
						img.setImageResource(R.drawable.close_icon);
						img.setVisibility(View.VISIBLE);
						tv_clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						tv_billNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						tv_totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						tv_product.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						classItem.findViewById(R.id.io_state).setVisibility(View.GONE);
					}
				} else {
					// Other product types: WriteBack "1" marks the bill disabled with its own icon
					// and grey text, and every other value goes through the audit and BillState
					// logic without the NoTurnCount check.
					if ("1".equals(strWriteBack)) {
						img.setImageResource(R.drawable.disable_icon);
						img.setVisibility(View.VISIBLE);
						tv_clientName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						tv_billNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						tv_totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						tv_product.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
						classItem.findViewById(R.id.io_state).setVisibility(View.GONE);
					} else {
						tv_clientName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						tv_billNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
						tv_totalAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
						tv_product.setTextColor(activity.getResources().getColor(R.color.text_color_one));

						String strAuditState = AppCommonHelper.getMapString(classInfo, auditState);
						String strBillState = AppCommonHelper.getMapString(classInfo, billState);
						TextView iv_auditState = (TextView) classItem.findViewById(R.id.io_state);
						if ("0".equals(strAuditState)) {
							classItem.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
							((TextView) classItem.findViewById(R.id.io_state)).setText("未审核");
						} else {//审核后
							classItem.findViewById(R.id.io_state).setVisibility(View.GONE);
							if("0".equals(strBillState)) {//一条都未退货
								img.setImageResource(R.drawable.no_sale_icon);
								img.setVisibility(View.VISIBLE);
								classItem.findViewById(R.id.io_state).setVisibility(View.VISIBLE);
								iv_auditState.setBackgroundResource(R.drawable.green_bg);
								((TextView) classItem.findViewById(R.id.io_state)).setText("已审核");
							}else if("1".equals(strBillState)){//部分退货
								img.setImageResource(R.drawable.has_sale);
								img.setVisibility(View.VISIBLE);
							} else {//全部退货
								// Unlike the type 0 path, a fully returned bill here gets the
								// all_turn_sale icon.
								img.setImageResource(R.drawable.all_turn_sale);
								img.setVisibility(View.VISIBLE);
							}
						}
						TextView tv_noReturnCount = (TextView) classItem.findViewById(R.id.tv_noReturnCount);
						String noReturnCount = classInfo.get(noTurnCount).toString();
						// Same truncation as the type 0 path, so "2.0" shows as "2".
						if(AppCommonHelper.getMapString(classInfo,SaleMerchandiseAdapter.isDecimal).equals("0")&&noReturnCount.contains(".")){
							noReturnCount = noReturnCount.substring(0,noReturnCount.indexOf("."));
						}
						tv_noReturnCount.setText(noReturnCount);
						double dNoTurnCount = FormatUtil.parseDoubleSafe(noReturnCount);
						if (dNoTurnCount > 0d) {
							classItem.findViewById(R.id.ll_noReturnCount).setVisibility(View.VISIBLE);
						} else {
							classItem.findViewById(R.id.ll_noReturnCount).setVisibility(View.GONE);
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return classItem;
	}
}
