/*
 * Turns row maps of purchase and return documents into list rows that are either a date header or
 * a document line with number, supplier, count, amount and an optional branch name. getView
 * chooses the layout for each row by whether the map carries the BusinessData.PARAM_ShowHead key,
 * then fills the detail layout from the map through the PARAM_ keys. The document type picks the
 * count and amount labels, and the writeback value picks normal or greyed colours and the icon.
 * The branch line depends on the product type, the login's branch flag and the flag given to the
 * constructor, and count formatting also reads a static decimal flag held by
 * BuyProductDetailListActivity.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.report.buy.BuyProductDetailListActivity;

import java.util.List;
import java.util.Map;

/**
 * 类描述
 *         进货查询 -商品进货统计单据明细适配器
 *         
 */
public class BuyProductDetailListAdapter extends ArrayAdapter<Map<String, Object>>
{
    /**
     * Map keys for each row; the strings must match the field names in the row maps, and since
     * they are public static and not final, any code can read or reassign them.
     */
    public static String PARAM_writeback = "writeback";
    public static String PARAM_unitname = "productunitname";
	public static String PARAM_buycount = "buycount_mobile";
	public static String PARAM_businessno = "businessno";
	public static String PARAM_buyid = "businessid";
	public static String PARAM_buydate = "businessdate";
	public static String PARAM_buyamt = "buyamt_mobile";
	public static String PARAM_businesstype = "businesstype";
	public static String PARAM_suppliername = "suppliername";

	public static String PARAM_branchname = "branchname";//进销单所属分支机构
    
    Activity activity = null;
    AsyncImageLoader imageLoader = null;
    /**
     * One of three conditions for showing the branch-name line; it does not choose what that line
     * contains.
     */
    boolean showContactName = false;//是否需要显示联系人
    public BuyProductDetailListAdapter(Activity activity, List<Map<String, Object>> objects,boolean isShowContactName)
    {
        // Resource id 0 is passed because getView inflates its own layouts, so the base class's
        // default view creation is never reached.
        super(activity, 0, objects);
        this.activity = activity;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
        this.showContactName = isShowContactName;
    }
    
    /**
     * Inflates a new view on every call and ignores convertView, so a header view is never rebound
     * as a document line or the reverse, at the cost of one inflation per visible row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        Map<String, Object> map = getItem(position);
        try
        {
        	// Read with toString before the header check, so every row, header or not, needs a
        	// businessdate value; a missing one throws into the catch below.
        	String dateStr = map.get(BuyProductDetailListAdapter.PARAM_buydate).toString();
        	
        	// Only the presence of the key marks a header; its value is not read.
        	if(map.containsKey(BusinessData.PARAM_ShowHead))
    		{
        		view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
            	TextView dateText = (TextView) view.findViewById(R.id.Head_Name);
            	dateText.setText(dateStr);
    		}
    		else
    		{
            	view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.buy_product_detail_list_item, null);
            	TextView buyNo = (TextView) view.findViewById(R.id.busi_no);
                TextView supplierNameLabel = (TextView) view.findViewById(R.id.supplier_name_label);//供应商
                TextView supplierName = (TextView) view.findViewById(R.id.supplier_name);//供应商
                TextView countLable = (TextView) view.findViewById(R.id.count_lablel);//进货量：
                TextView buyCount = (TextView) view.findViewById(R.id.buy_count);//进货量
                TextView amtLabel = (TextView) view.findViewById(R.id.amt_label);//进货额：
                TextView buyAmt = (TextView) view.findViewById(R.id.buy_amt);//进货额
                ImageView disableImg = (ImageView) view.findViewById(R.id.disable_img);//图片，红冲或者退货、进货
                TextView contactNameText = (TextView) view.findViewById(R.id.contact_name);//所属分支机构
                LinearLayout contactNameLayout = (LinearLayout) view.findViewById(R.id.contact_name_ll);//联系人布局
                TextView contactNameLabel = (TextView) view.findViewById(R.id.contact_name_label);//联系人：
                
                String writeBack = BusiUtil.getValueFromMap(map, PARAM_writeback);
                String businessno = BusiUtil.getValueFromMap(map, PARAM_businessno);
                String supplierstr = BusiUtil.getValueFromMap(map, PARAM_suppliername);
                // The decimal flag is a static of BuyProductDetailListActivity shared by all rows,
                // while the digits come from the login; the unit name is appended when the text is
                // set below.
                String countstr = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map, PARAM_buycount),BuyProductDetailListActivity.IsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
                String buyamtstr = BusiUtil.getValueFromMap(map, PARAM_buyamt);
                String unitname= BusiUtil.getValueFromMap(map, PARAM_unitname);//单位
                String businesstype = BusiUtil.getValueFromMap(map, PARAM_businesstype);  
                
                String contactName = BusiUtil.getValueFromMap(map, PARAM_branchname);      
                buyNo.setText(businessno);
                supplierName.setText(supplierstr);
                buyCount.setText(countstr+unitname);
                buyAmt.setText(StringUtil.parseMoneyView(buyamtstr, BaseActivity.MoneyDecimalDigits));
                // Only "1" gets purchase labels; any other value, empty included, is labelled as a
                // return.
                if("1".equals(businesstype)){//如果是进货
                	countLable.setText("进货量：");
                	amtLabel.setText("进货额：");
                 }else{//如果退货了
                	 countLable.setText("退货量：");
                	 amtLabel.setText("退货额：");
                 }
                
                // The branch line is shown only when the product type is 1, the login is a system
                // branch and the constructor flag is true; otherwise it is GONE.
                if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch() && showContactName){
    				contactNameLayout.setVisibility(View.VISIBLE);
    				contactNameText.setText(contactName);
    			}else{
    				contactNameLayout.setVisibility(View.GONE);
    			}
                
                // A writeback of "0" or empty is a normal row; any other value, for example "1",
                // greys the whole row and shows the disable icon.
                if ("0".equals(writeBack) || StringUtil.isStringEmpty(writeBack)) {
                    // Here only "2" shows the return icon, unlike the labels above; for a type
                    // that is neither "1" nor "2" the icon is left as the freshly inflated layout
                    // has it.
                    if("1".equals(businesstype)){//如果是进货
                    	disableImg.setVisibility(View.GONE);
                       }else if("2".equals(businesstype)){//如果退货了
                    	   disableImg.setImageResource(R.drawable.return_icon);
                    	   disableImg.setVisibility(View.VISIBLE);
                       }
                                            
                    buyNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    supplierNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    supplierName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    countLable.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    buyCount.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    contactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    contactNameText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    amtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
                    buyAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                } else {
                	// Greyed row: the disable icon replaces any return icon and every text, labels
                	// included, uses text_color_eight whatever the document type.
                	disableImg.setImageResource(R.drawable.disable_icon);
                	disableImg.setVisibility(View.VISIBLE);
                    buyNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    supplierNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    supplierName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    countLable.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buyCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    contactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    contactNameText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    amtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                    buyAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }
    		}                             
        }
        catch (Exception e)
        {
            // Any failure is only logged; if it happens before a layout is inflated, view is still
            // null when returned.
            e.printStackTrace();
        }

        return view;
    }
}
