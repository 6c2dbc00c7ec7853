/*
 * Turns a list of sale-return records, each a map whose keys are the PARAM_ constants below, into
 * list rows. A map containing BusinessData.PARAM_ShowHead becomes a date header row; every other
 * map fills a recycled or new purchased_return_list_item row through a ViewHolder kept in the
 * view's tag. WriteBack decides between the grey written-back look and the normal colours. The
 * global settings BusiUtil.getProductType() and BaseActivity.IsOpenIO decide whether the shop
 * badge, the print count and the stock-in state are refreshed at all.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ReturnedSaleListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	public static String PARAM_ReturnNo = "ReturnNo";
	public static String PARAM_ReturnId = "ReturnId";
	public static String PARAM_ClientName = "ClientName";// 客户名称
	public static String PARAM_StrReturnDate = "StrReturnDate";
	public static String PARAM_PayAmtStr = "PayAmtStr";
	public static String PARAM_RealPayAmtStr = "RealPayAmtStr";// 已收金额
	public static String PARAM_SaleRemark = "SaleRemark";
	public static String PARAM_WriteBack = "WriteBack";// 状态
	// 0为未冲减，1为已冲减
	public static String PARAM_StrStatrDate = "StrStatrDate";
	public static String PARAM_CreateUserName = "CreateUserName";// 创建人姓名
	public static String PARAM_SaleNo = "SaleNo";

	public static String PARAM_SaleUserName = "SaleUserName";
	public static String PARAM_ClientId = "ClientId";
	public static String PARAM_SaleUser = "SaleUser";
	public static String PARAM_RealPayAmt = "RealPayAmt";// 实际已付金额
	/**
	 * The key here is "OtherFee", not the constant's name; code looking up the fee must go through
	 * this constant.
	 */
	public static String PARAM_OtherAmt = "OtherFee";// 邮费
	public static String PARAM_PayAmt = "PayAmt";// 应付金额
	public static String PARAM_FAReceAmt = "FAReceAmt";// 金额
	public static String PARAM_ReturnDate = "ReturnDate";// 退货日期
	public static String PARAM_StrProductName = "StrProductName";// 销售产品
	public static String PARAM_SaleReturnDetails = "SaleReturnDetails";// 退货明细列表
	public static String PARAM_RealReceAmt = "RealReceAmt";//实退金额
	public static String PARAM_AccountId = "AccountId";// 退货账户
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_IOState = "IOState";// 进出库状态 1 未入库 2 部分入库
	public static String PARAM_BUSIFILEPATH = "BusiFilePath";
	public static String PARAM_BUSIUSERID = "BusiUserId";
	public static String PARAM_CREATEUSERID = "CreateUserId";
	public static String PARAM_OnlineOrderId = "OnlineOrderId";//来源网店
	/**
	 * The key is "BillType", not "BusiType".
	 */
	public static String PARAM_BusiType = "BillType";//退货类型
	public static String PARAM_BranchId = "BranchId";//机构id

	/**
	 * Used only to resolve colour resources; inflation goes through getContext() instead.
	 */
	Activity activity = null;

	public ReturnedSaleListDataAdapter(Activity activity,List<Map<String, Object>> data) {
		super(activity,0,data);
		this.activity = activity;
	}

	/**
	 * 初始化时会调用
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Any exception in the body is printed and swallowed, and whatever view exists at that
		// point is returned: the passed-in one, or a partly filled row.
		try{
			Map<String, Object> map = this.getItem(position);
			// ReturnDate must be present in every map, header or not, because toString() is called
			// on it directly; if it is missing, the catch below takes over.
			String now_date  = map.get(PARAM_ReturnDate).toString();
			LogUtil.e("now_date",now_date);
			// Only the presence of the ShowHead key matters, not its value. Header views are
			// inflated fresh every time and carry no ViewHolder tag, which is why a recycled view
			// with a null tag is re-inflated below.
			if(map.containsKey(BusinessData.PARAM_ShowHead)){
				View headerView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView textView = (TextView)headerView.findViewById(R.id.Head_Name);
				textView.setText(now_date);
				return headerView;
			}
			ViewHolder viewHolder;
			// 指定自定义的布局构造一个View对象
			if(view == null) {
				view = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.purchased_return_list_item, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)view.getTag();
				if(viewHolder == null) {// 如果viewHolder为null,重新为view指定一个包含ViewHolder的tag
					view = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.purchased_return_list_item, null);
					viewHolder = new ViewHolder(view);
					view.setTag(viewHolder);
				}
			}
			TextView clientName = viewHolder.clientName;
			// ClientName is optional; a missing key gives an empty string before the null
			// replacement.
			String clientNameStr = map.containsKey(this.PARAM_ClientName) ? String
					.valueOf(map.get(this.PARAM_ClientName)) : "";
			String cName = StringUtil.replaceNullStr(clientNameStr);
			clientName.setText(cName);

			ImageView internetShop = viewHolder.internetShop;//网店标识
			// The shop badge is only updated for product type 51, and in that case OnlineOrderId
			// must be present. For other types the badge keeps whatever visibility the layout or
			// the recycled row had.
			if (BusiUtil.getProductType() == 51) {
				if (StringUtil.isStringNotEmpty(map.get(this.PARAM_OnlineOrderId).toString())) {
					internetShop.setVisibility(View.VISIBLE);
				} else {
					internetShop.setVisibility(View.GONE);
				}
			}
			// The attachment badge shows whenever BusiFilePath is non-empty.
			String img = BusiUtil.getValueFromMap(map,this.PARAM_BUSIFILEPATH);
			if(StringUtil.isStringNotEmpty(img)){
				viewHolder.insertImg.setVisibility(View.VISIBLE);
			}else{
				viewHolder.insertImg.setVisibility(View.GONE);
			}
			TextView saleNo = viewHolder.saleNo;
			String saleNoStr = String.valueOf(map.get(this.PARAM_ReturnNo));
			saleNoStr = StringUtil.replaceNullStr(saleNoStr);
			saleNo.setText(saleNoStr);

			// The amount shown is FAReceAmt, formatted with the app-wide MoneyDecimalDigits.
			String totalAmtStr = String.valueOf(map.get(this.PARAM_FAReceAmt));
			TextView totalAmt = viewHolder.totalAmt;
			String totalAmtText = StringUtil.parseMoneySplitView(totalAmtStr,BaseActivity.MoneyDecimalDigits);
			totalAmt.setText(totalAmtText);

			TextView saleProduct = viewHolder.saleProduct;
			saleProduct.setText(String.valueOf(map.get(this.PARAM_StrProductName)));
			ImageView listIcon = viewHolder.listIcon;
			// For product type 2 the print label is left untouched. Otherwise PrintTime is parsed
			// as a number. For example, "3" gives 3 > 0, so the label reads the raw string "3"
			// inside the printed-count text; an empty value or "0" hides it.
			if(BusiUtil.getProductType() != 2){
				String printTime = BusiUtil.getValueFromMap(map,"PrintTime");
				if(StringUtil.isStringNotEmpty(printTime)
						&&StringUtil.strToDouble(printTime) > 0){
					viewHolder.printState.setVisibility(View.VISIBLE);
					viewHolder.printState.setText("已打印"+printTime+"次");
				}else{
					viewHolder.printState.setVisibility(View.GONE);
				}
			}

			// Only the exact string "0" counts as not written back. Anything else, including a
			// missing key (String.valueOf(null) is "null"), takes the grey branch.
			if (!"0".equals(String.valueOf(map.get(this.PARAM_WriteBack)))) { // 判断是否已经冲减
				// 1为已冲减，0为未冲减

				listIcon.setImageResource(R.drawable.disable_icon);
				listIcon.setVisibility(View.VISIBLE);
				clientName.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));  //灰色
				saleNo.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));  //灰色
				totalAmt.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));  //灰色
				saleProduct.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));  //灰色
				// Written-back rows never show the stock-in state.
				viewHolder.ioState.setVisibility(View.GONE);
			} else {
				listIcon.setVisibility(View.GONE);
				clientName.setTextColor(this.activity.getResources().getColor(R.color.text_color_two));
				saleNo.setTextColor(this.activity.getResources().getColor(R.color.text_color_two));
				totalAmt.setTextColor(this.activity.getResources().getColor(R.color.text_color_six)); //橙色
				saleProduct.setTextColor(this.activity.getResources().getColor(R.color.text_color_one));

				// The stock-in label is only managed when IsOpenIO is 1; when that is off, its
				// visibility is not touched here.
				if(BaseActivity.IsOpenIO == 1){
					String ioState = "";
					// A missing IOState stays "", so the label is hidden. Only "1" and "2" produce
					// a label.
					if(map.containsKey(this.PARAM_IOState))
						ioState = map.get(this.PARAM_IOState).toString();
					if("1".equals(ioState)){
						viewHolder.ioState.setVisibility(View.VISIBLE);
						viewHolder.ioState.setText("未入库");
					}else if("2".equals(ioState)){
						viewHolder.ioState.setVisibility(View.VISIBLE);
						viewHolder.ioState.setText("部分入库");
					}else{
						viewHolder.ioState.setVisibility(View.GONE);
					}
				}

			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return view;
	}


	/**
	 * Caches the child views of one inflated row so that recycled rows skip the findViewById
	 * lookups. getView stores it in the row's tag.
	 */
	static class ViewHolder {
		View rootView;
		TextView clientName;// 客户名称
		TextView saleNo;// 单号
		ImageView insertImg;//附件标识
		ImageView internetShop;//网店标识
		TextView ioState;//进出库状态
		TextView totalAmt;// 总金额
		TextView saleProduct;// 销售产品
		ImageView listIcon;// 状态
		RelativeLayout listInfo;
		TextView printState;//打印次数

		ViewHolder(View rootView) {
			this.rootView = rootView;
			clientName = (TextView) rootView.findViewById(R.id.clientName);
			saleNo = (TextView) rootView.findViewById(R.id.saleNo);
			insertImg = (ImageView)rootView.findViewById(R.id.insert_img);
			internetShop = (ImageView)rootView.findViewById(R.id.internet_shop);
			ioState =(TextView) rootView.findViewById(R.id.io_state);
			totalAmt = (TextView) rootView.findViewById(R.id.total_amt);
			saleProduct = (TextView) rootView.findViewById(R.id.saleProduct);
			listIcon = (ImageView) rootView.findViewById(R.id.list_icon);
			listInfo = (RelativeLayout) rootView.findViewById(R.id.list_info);
			printState = (TextView)rootView.findViewById(R.id.print_state);
		}
	}
}
