/*
 * Turns supplier-statement row maps into either a date header or a purchase/return line with
 * document number, product name and amount. getView picks the header layout when a row carries
 * BusinessData.PARAM_ShowHead and fills the detail layout otherwise. The document type picks the
 * labels and the return icon, and the writeback value picks normal or greyed colours.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 类描述
 *         供应商对账单明细适配器
 *         
 */
public class BuySupplierDetailListAdapter extends ArrayAdapter<Map<String, Object>>
{
	/**
	 * Row-map keys; they must match the field names the row maps carry.
	 */
	public static String PARAM_writeback = "writeback";
	public static String PARAM_productname = "productname";
	public static String PARAM_buyamtstr = "buyamt_mobile";
	public static String PARAM_buyid = "businessid";
	public static String PARAM_buydate = "businessdate";
	public static String PARAM_buyno = "businessno";
	public static String PARAM_businesstype = "businesstype";
    
    Activity activity = null;
    AsyncImageLoader imageLoader = null;
    /**
     * Resource id 0 is passed to the base class because getView inflates both layouts itself.
     */
    public BuySupplierDetailListAdapter(Activity activity, List<Map<String, Object>> objects)
    {
        super(activity, 0, objects);
        this.activity = activity;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }
    
    /**
     * Builds either a date header or a statement line. The date is read before the header check;
     * a row without businessdate still gets a view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        Map<String, Object> map = getItem(position);
        try
        {
        	String dateStr = BusiUtil.getValueFromMap(map, BuySupplierDetailListAdapter.PARAM_buydate);
        	
        	// Any row containing the ShowHead key, whatever its value, becomes a header showing
        	// only the date.
        	if(map.containsKey(BusinessData.PARAM_ShowHead))
    		{
        		view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
            	TextView dateText = (TextView) view.findViewById(R.id.Head_Name);
            	dateText.setText(dateStr);
    		}
    		else
    		{
            	// A new view is inflated every time and convertView is ignored, so header and
            	// detail views are never mixed up on reuse.
            	view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.buy_supplier_detail_list_item, null);
            	TextView buyNo = (TextView) view.findViewById(R.id.busi_no);
                TextView productNameLabel = (TextView) view.findViewById(R.id.product_name_label);//商品
                TextView productName = (TextView) view.findViewById(R.id.product_name);//商品
                TextView buyAmtLabel = (TextView) view.findViewById(R.id.buy_amt_lablel);//进货额：
                TextView buyAmt = (TextView) view.findViewById(R.id.buy_amt);//进货额
                
                String writeBack = BusiUtil.getValueFromMap(map, PARAM_writeback);
                String businessno = BusiUtil.getValueFromMap(map, PARAM_buyno);
                String productnamestr = BusiUtil.getValueFromMap(map, PARAM_productname);
                String buyamtstr = BusiUtil.getValueFromMap(map, PARAM_buyamtstr);
                String businesstype = BusiUtil.getValueFromMap(map, PARAM_businesstype);         
                buyNo.setText(businessno);
                // Only "1" is a purchase; every other value, empty included, gets return labels.
                if("1".equals(businesstype)){//如果是进货
                	productNameLabel.setText("进货商品：");
                	buyAmtLabel.setText("进货额：");
                 }else{//如果退货了
                	productNameLabel.setText("退货商品：");
                	buyAmtLabel.setText("退货额：");
                 }
                productName.setText(productnamestr);
                buyAmt.setText(StringUtil.parseMoneyView(buyamtstr, BaseActivity.MoneyDecimalDigits));
                
                
                ImageView disableImage = (ImageView) view.findViewById(R.id.disable_img);
                // A writeback of "0" or empty is a normal row; any other value shows the disable
                // icon and greys every text with text_color_eight.
                if ("0".equals(writeBack) || StringUtil.isStringEmpty(writeBack)) {
                    // Here every type other than "1" shows the return icon, matching the labels
                    // chosen above.
                    if("1".equals(businesstype)){//如果是进货
                    	disableImage.setVisibility(View.GONE);
                       }else{//如果退货了
                    	   disableImage.setImageResource(R.drawable.return_icon);
                    	   disableImage.setVisibility(View.VISIBLE);
                       }
                    buyNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            		productNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            		productName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            		buyAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            		buyAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
                    
                } else {
                    disableImage.setImageResource(R.drawable.disable_icon);
                    disableImage.setVisibility(View.VISIBLE);
                    buyNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            		productNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            		productName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            		buyAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            		buyAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                }
                
                
    		}                             
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // When the failure came before any inflation, a blank View is returned so the list
            // still gets a non-null item for this position.
            if (view == null)
            {
                view = new View(getContext());
            }
        }

        return view;
    }
}
