/*
 * Binds sale records, each a map of string keys to values, into list rows. getView inflates a bare
 * date header when the map carries BusinessData.PARAM_ShowHead. Otherwise it reuses or inflates a
 * detail row and fills it through a SaleListHolder. Styling runs in a fixed order: write-back
 * check, stock-out and return state, unpaid override, print count, then closed override, so later
 * checks overwrite earlier colours and icons. Flags come from shared statics
 * (SaleListActivity.showSaleCount, BusiUtil product type, UserLoginInfo digits) at bind time, so
 * they must be set before the list draws.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;

import java.util.List;
import java.util.Map;

public class SaleListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys into each row map. getView reads only some of them; they are public, non-final statics,
	 * so reassigning one changes the key every reader looks up.
	 */
	public static String PARAM_SaleId = "SaleId";
	public static String PARAM_ContactId = "ContactId";
	public static String PARAM_SOBId = "SOBId";
	public static String PARAM_SaleNo = "SaleNo";
	public static String PARAM_ClientId = "ClientId";
	public static String PARAM_ClientName = "ClientName";
	public static String PARAM_SaleAmt = "SaleAmt";
	public static String PARAM_StrSaleDate = "StrSaleDate";
	public static String PARAM_StrCreateDate = "StrCreateDate";
	public static String PARAM_SaleDate = "SaleDate";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_StrSaleAmt = "StrSaleAmt";
	public static String PARAM_StrDiscountRate = "StrDiscountRate";
	public static String PARAM_StrDiscountAmt = "StrDiscountAmt";
	public static String PARAM_ReceAmt = "ReceAmt";
	public static String PARAM_StrReceAmt = "StrReceAmt";
	public static String PARAM_SaleUserName = "SaleUserName";
	public static String PARAM_SaleUser = "SaleUser";
	public static String PARAM_StrProductName = "StrProductName";
	public static String PARAM_BillState = "BillState";
	public static String PARAM_UserName = "UserName";
	public static String PARAM_FAReceAmt = "FAReceAmt";
	public static String PARAM_IOState = "IOState";
	public static String PARAM_AccountType = "AccountType";
	public static String PARAM_PayOrderStatus = "PayOrderStatus";
	public static String PARAM_PayType = "PayType";
	/**
	 * The constant's name and its key differ: it looks up TradeTime.
	 */
	public static String PARAM_PayDate = "TradeTime";
	public static String PARAM_TradeNo = "TradeNo";

	public static String PARAM_ProductCount = "ProductCount";
	public static String PARAM_IsRealTimeIO = "IsRealTimeIO";
	
	public static String PARAM_IsPrint = "IsPrint";
	public static String PARAM_ClientIsStop = "ClientIsStop";
	public static String PARAM_BusiUserId = "BusiUserId";
	public static String PARAM_CreateUserId = "CreateUserId";
	public static final String PARAM_BILL_TYPE = "BillType";
	public static String PARAM_OnlineOrderId = "OnlineOrderId";
	public static String PARAM_BUSIFILEPATH ="BusiFilePath";
	public static String PARAM_BRANCHID = "BranchId";
	public static String PARAM_ProductNameStr = "ProductNameStr";
	public static String PARAM_DiscountRate = "DiscountRate";
	public static String PARAM_DiscountAmt = "DiscountAmt";

	public static String PARAM_CreateUserName = "CreateUserName";
	/** 网店订单状态 */
	public static String PARAM_ShopOrderState = "ShopOrderState";
	public  static String PARAM_WAREHOUSEISSTOP = "WarehouseIsStop";
	public static String PARAM_ISMULTIWAREHOUSE = "IsMultiWarehouse";
	public static String PARAM_WAREHOUSEISSTR = "WarehouseIdStr";
	public static String PARAM_PrintTime = "PrintTime";

	/**
	 * Kept alongside getContext() for the text colour lookups in getView.
	 */
	Activity activity = null;
	public SaleListDataAdapter(Activity activity,List<Map<String,Object>> datas) {
		super(activity,0,datas);
		this.activity = activity;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = convertView;
		SaleListHolder holder;
		
		try{
			Map<String,Object> map = this.getItem(position);
			// The date is only displayed on header rows. If the key is absent, toString throws and
			// the catch returns the view as it stands.
			String showDate = map.get(PARAM_StrSaleDate).toString();
			if (map.containsKey(BusinessData.PARAM_ShowHead))
			{
				// Header rows are inflated fresh and never tagged, so a header later passed back
				// as convertView has a null tag and is replaced below.
				view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView tvHead = (TextView)view.findViewById(R.id.Head_Name);
				tvHead.setText(showDate);
				return view;
			}
			
			if(view == null){
				view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.purchased_list_item, null);
				holder = new SaleListHolder(view);
				view.setTag(holder);
			} else {
				holder = (SaleListHolder)view.getTag();
				
				// A recycled header carries no holder; inflating a new detail layout here avoids
				// reading widgets from the wrong layout.
				if(holder == null){
					view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.purchased_list_item, null);
					holder = new SaleListHolder(view);
					view.setTag(holder);
				}
			}
			
            TextView clientNameStr = holder.clientNameText;
			// String.valueOf turns a missing value into the text "null" before replaceNullStr
			// receives it.
			String clientName = String.valueOf(map.get(PARAM_ClientName));
			clientNameStr.setText(StringUtil.replaceNullStr(clientName));
			
			ImageView iconW = holder.internetShopImage;
			// The online-shop icon is considered only for product type 51. OnlineOrderId must then
			// be present, since toString on a missing value throws into the catch.
			if(BusiUtil.getProductType() == 51)
			{
				String ordernumber = map.get("OnlineOrderId").toString();
				if(StringUtil.isStringNotEmpty(ordernumber))
				{
					iconW.setVisibility(View.VISIBLE);
				}else
				{
					iconW.setVisibility(View.GONE);
				}
			}else
			{
				iconW.setVisibility(View.GONE);
			}
			
			//是否有附件
			String insertmgstr = BusiUtil.getValueFromMap(map, PARAM_BUSIFILEPATH);
			ImageView insertImg = holder.insertImage;
			if(StringUtil.isStringNotEmpty(insertmgstr))
			{
				insertImg.setVisibility(View.VISIBLE);
			}else
			{
				insertImg.setVisibility(View.GONE);
			}
			
            TextView saleNo = holder.saleNoText;
			String no = String.valueOf(map.get(PARAM_SaleNo));
			saleNo.setText(StringUtil.replaceNullStr(no));
			
			// The amount shown is FAReceAmt, not SaleAmt, formatted with the app-wide money
			// decimal digits.
			String saleAmt = String.valueOf(map.get(PARAM_FAReceAmt));
            TextView saleAmtText = holder.totalAmtText;
			saleAmtText.setText(StringUtil.parseMoneySplitView(saleAmt,BaseActivity. MoneyDecimalDigits));
			
			TextView saleProduct = holder.saleProductText;
			String spro = String.valueOf(map.get(PARAM_StrProductName));
			saleProduct.setText(spro);
			
			LinearLayout proCountLayout = holder.productCountLayout;
	
			// Only the exact string "1" in the static flag shows the count line, wrapped as 共…件; a
			// formatted count of 3 renders 共3件.
			if("1".equals(SaleListActivity.showSaleCount))
			{
				TextView tvProductCount = holder.productCountText;
				String sProductCount = String.valueOf(map.get(PARAM_ProductCount));
				sProductCount = StringUtil.formatCount(sProductCount,UserLoginInfo.getInstances().getCountDecimalDigits());
				
				tvProductCount.setText("共"+sProductCount+"件");
				proCountLayout.setVisibility(View.VISIBLE);
			}else
			{
				proCountLayout.setVisibility(View.GONE);
			}
			
            ImageView stateImg = holder.listIcon;
            
            String state = String.valueOf(map.get(PARAM_BillState));
            
            // Any WriteBack value other than "0" greys the row, shows the disabled icon and hides
            // the stock-out label. A missing key becomes "null" via String.valueOf, so it also
            // takes this branch.
            if(!"0".equals(String.valueOf(map.get(PARAM_WriteBack)))){
            	//红冲
            	stateImg.setImageResource(R.drawable.disable_icon);
            	stateImg.setVisibility(View.VISIBLE);
            	
            	clientNameStr.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	saleAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	holder.ioStateText.setVisibility(View.GONE);
            }else{
            	
            	// Restore the default colours that a recycled greyed row may have left.
            	clientNameStr.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	saleAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_six));
            	saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_one));
            	
            	stateImg.setVisibility(View.GONE);
            	
            	// IOState is read only when present, so a missing key falls to the last branch
            	// instead of throwing.
            	String isRealTimeIO = "";
            	if(map.containsKey(PARAM_IOState))
            	{
            		isRealTimeIO =  map.get(PARAM_IOState).toString();
            	}
            	
            	// IOState "1" or "2" shows a stock-out label only when product type is not 2. In
            	// the "2" and default cases BillState then picks the icon: "1" partial return, "2"
            	// full return, anything else hides it.
            	if("1".equals(isRealTimeIO) && BusiUtil.getProductType() != 2)//未实时出入库
            	{
            		holder.ioStateText.setVisibility(View.VISIBLE);
            		holder.ioStateText.setText("未出库");
            	}else if("2".equals(isRealTimeIO) && BusiUtil.getProductType() != 2)//部分出库
            	{
            		holder.ioStateText.setVisibility(View.VISIBLE);
            		holder.ioStateText.setText("部分出库");
            		if("1".equals(state)){//部分退货
                    	stateImg.setImageResource(R.drawable.has_return_icon);
                    	stateImg.setVisibility(View.VISIBLE);
                	}else if("2".equals(state)){//全部退货
                		stateImg.setImageResource(R.drawable.all_return_icon);
                		stateImg.setVisibility(View.VISIBLE);
                	}else{
                		stateImg.setVisibility(View.GONE);
					}
            	}else{
            		holder.ioStateText.setVisibility(View.GONE);
            		
            		if("1".equals(state)){//部分退货
                    	stateImg.setImageResource(R.drawable.has_return_icon);
                    	stateImg.setVisibility(View.VISIBLE);
                	}else if("2".equals(state)){//全部退货
                		stateImg.setImageResource(R.drawable.all_return_icon);
                		stateImg.setVisibility(View.VISIBLE);
                	}else{
                		stateImg.setVisibility(View.GONE);
                	}
            	}
            	
            }
            // Runs after the state styling so it wins. PayOrderStatus -1 prefixes the client name
            // with 未支付, highlights exactly those three characters (span 0 to 3), greys the row and
            // hides the stock-out label.
            if (map.containsKey(PARAM_PayOrderStatus) && -1 == StringUtil.StringToInt(map.get(PARAM_PayOrderStatus).toString())){
				SpannableString spannableString = new SpannableString("未支付" + clientNameStr.getText().toString());
				spannableString.setSpan(new HollowBackgroundColorSpan(R.color.red), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				clientNameStr.setText(spannableString);
				clientNameStr.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				saleAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				holder.ioStateText.setVisibility(View.GONE);
			}

			// Shown when PrintTime is non-empty and parses above zero; "2" gives 已打印2次. Product
			// type 2 skips this block.
			if(BusiUtil.getProductType() != 2){
				String print_times = BusiUtil.getValueFromMap(map,"PrintTime");
				if(StringUtil.isStringNotEmpty(print_times) && StringUtil.strToDouble(print_times)>0){
					holder.printStateText.setVisibility(View.VISIBLE);
					holder.printStateText.setText("已打印" + print_times + "次");
				}else{
					holder.printStateText.setVisibility(View.GONE);
				}

			}
            //关闭
           if (map.containsKey(PARAM_PayOrderStatus) && ( 8 == StringUtil.StringToInt(map.get(PARAM_PayOrderStatus).toString())||9 == StringUtil.StringToInt(map.get(PARAM_PayOrderStatus).toString()))){
			  // PayOrderStatus 8 or 9 is checked last, so the close icon replaces any return or
			  // write-back icon set above.
			  stateImg.setImageResource(R.drawable.close_icon);
			  stateImg.setVisibility(View.VISIBLE);
			  clientNameStr.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			  saleNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			  saleAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			  saleProduct.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			  holder.ioStateText.setVisibility(View.GONE);
		   }
			
		}catch(Exception ex){
			// Any exception while binding is only logged; the view is returned with whatever was
			// set before the failure.
			ex.printStackTrace();
		}
		
		return view;
	}

	/**
	 * Caches a detail row's child views so recycled rows skip findViewById. Stored as the view
	 * tag, it also tells detail rows from untagged headers.
	 */
	static class SaleListHolder {
		View itemView;
		TextView payStateText;
		TextView clientNameText;
		TextView saleNoText;
		ImageView insertImage;
		ImageView internetShopImage;
		TextView ioStateText;
		TextView printStateText;
		TextView totalAmtText;
		TextView saleProductText;
		TextView productCountText;
		LinearLayout productCountLayout;
		TextView noReturnCountLabelText;
		TextView noReturnCountText;
		LinearLayout noReturnCountLayout;
		ImageView selectIcon;
		ImageView listIcon;
		RelativeLayout listInfoLayout;


		SaleListHolder(View view){
			itemView = view;

			payStateText = view.findViewById(R.id.tv_pay_state);
			clientNameText = view.findViewById(R.id.clientName);
			saleNoText = view.findViewById(R.id.saleNo);
			insertImage = view.findViewById(R.id.insert_img);
			internetShopImage = view.findViewById(R.id.internet_shop);
			ioStateText = view.findViewById(R.id.io_state);
			printStateText = view.findViewById(R.id.print_state);
			totalAmtText = view.findViewById(R.id.total_amt);
			saleProductText = view.findViewById(R.id.saleProduct);
			productCountText = view.findViewById(R.id.tv_productCount);
			productCountLayout = view.findViewById(R.id.ll_productCount);
			noReturnCountLabelText = view.findViewById(R.id.tv_noReturnCount_tx);
			noReturnCountText = view.findViewById(R.id.tv_noReturnCount);
			noReturnCountLayout = view.findViewById(R.id.ll_noReturnCount);
			selectIcon = view.findViewById(R.id.select_icon);
			listIcon = view.findViewById(R.id.list_icon);
			listInfoLayout = view.findViewById(R.id.list_info);
		}

	}
}
