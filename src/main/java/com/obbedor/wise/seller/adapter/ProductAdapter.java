/*
 * Builds a product row from a Map<String,Object> item. It shows name, spec, properties, an
 * optional sale price, an optional image, the opening stock count and amount, and serial-number
 * markers. What appears depends on static settings read at call time: AppCommonHelper product type
 * and feature flags, BaseActivity.isHidePicture and isOpenSn, and
 * MerchandiseListActivity.SearchKey. A product whose ProductState is 0 is greyed out and marked
 * disabled. One AsyncImageLoader made in the constructor serves every row, and any exception is
 * logged while the partial row is still returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;

import java.util.List;
import java.util.Map;

public class ProductAdapter extends ArrayAdapter{
	/**
	 * These public static fields name the map keys each item is read with; since they are not
	 * final, reassigning one changes the lookups for every instance.
	 */
	public static String productIdKey = "ProductId"; 
	public static String productStateKey = "ProductState";
	public static String productCodeKey = "ProductCode";
	public static String productNameKey = "ProductName";
	public static String productUnitKey = "ProductUnit";
	public static String productUnitNameKey = "ProductUnitName";
    public static String curStoreCountKey = "CurStoreCount";
    public static String productCostPriceKey = "ProductCostPrice";
    public static String productSalePriceKey = "ProductSalePrice";
    public static String storeWarnningKey = "StoreWarnning";
    public static String productFormKey = "ProductForm";
    public static String classNameKey = "ClassName";
    public static String strPropertyValueKey = "StrPropertyValue";
    public static String avgCostPriceStrKey = "AvgCostPriceStr";
    public static String initStockCountKey = "InitStockCount";
    public static String initStockAmtKey = "InitStockAmt";
    public static String lowStockCountKey = "LowStockCount";
    public static String highStockCountKey = "HighStockCount";
    public static String snManageKey = "SNManage";
    public static String barCodeKey = "BarCode";
    public static String productRemarkKey = "ProductRemark";
    public static String propertyListKey = "PropertyList";
    
	Activity activity = null;
	
    public ProductAdapter(Activity activity, List data) {
        super(activity, 0, data);
        this.activity = activity;
        // One loader per adapter; every row's image request goes through it.
        imageLoader = new AsyncImageLoader(this.activity);
    }
    
    /**
     * Field initializers run before the constructor body, so this null is set first and the
     * constructor's assignment above is what the field keeps.
     */
    AsyncImageLoader imageLoader = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View productView = null;
        try {
        	// A fresh view is inflated for every position; convertView is never reused, so no
        	// state carries over between rows.
        	productView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.init_product_list_item, null);
        	
        	Map<String,Object> item = (Map<String,Object>)getItem(position);
        	
        	// A product type of 2 hides the property line for every row.
        	if(2 == AppCommonHelper.getProductType())
        	{
        		productView.findViewById(R.id.property_line).setVisibility(View.GONE);
        	}
        	
        	TextView product_name_tv = (TextView) productView.findViewById(R.id.product_name);
        	// ProductName is read with toString(), so it must be present; a missing key throws and
        	// leaves the rest of the row unfilled.
        	product_name_tv.setText(FormatUtil.orUnknown(item.get(productNameKey).toString()));
        	
        	TextView product_form_tv = (TextView) productView.findViewById(R.id.product_form);
        	product_form_tv.setText(FormatUtil.orUnknown(""+item.get(productFormKey)));
        	
        	TextView attribute_tv = (TextView) productView.findViewById(R.id.attribute);
        	// A missing PropertyList becomes the text "null" before it is filtered and formatted.
        	attribute_tv.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(""+item.get(propertyListKey))));
        	
        	TextView salePrice_tv = (TextView) productView.findViewById(R.id.refer_price);
        	TextView salePrice_label_tv = (TextView) productView.findViewById(R.id.refer_price_label);
        	// The sale price and its label are shown only when FLAG_1 is in the feature list;
        	// otherwise both are GONE.
        	if(  AppCommonHelper.
        			isInFeatureList(AppCommonHelper.FLAG_1)){
        		salePrice_label_tv.setVisibility(View.VISIBLE);
        		salePrice_tv.setVisibility(View.VISIBLE);
        		salePrice_tv.setText(FormatUtil.formatCurrency(""+item.get(productSalePriceKey)));
        	}else{
        		salePrice_label_tv.setVisibility(View.GONE);
        		salePrice_tv.setVisibility(View.GONE);
        	}

    		// When pictures are hidden, the whole image block is GONE, and ProductImg is not read
    		// at all.
    		if(BaseActivity.isHidePicture){
    			 productView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
    		}else{
	    		 productView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
	        	 ImageView product_image = (ImageView) productView.findViewById(R.id.product_image);
	        	// ProductImg is read with toString(), so it must exist whenever pictures are
	        	// shown.
	        	final String product_img = item.get("ProductImg").toString();
	        	 // The click listener is attached even when the image source is not valid text; it
	        	 // passes the value as it stands.
	        	 product_image.setOnClickListener(new ProductImageClickListener(this, product_img));
	        	if(FormatUtil.isValidText(product_img)){
	        		// The image is loaded only when FormatUtil.isValidText accepts the source;
	        		// otherwise the ImageView keeps what the layout gives it.
	        		imageLoader.loadDrawableByPicasso(product_image, product_img, Integer.valueOf(R.drawable.no_photo));
	        	}
    		}
	        
        	TextView init_stock_count = (TextView) productView.findViewById(R.id.initStockCount);
        	// Count and unit name are joined with no separator, so "12" and "box" show as "12box";
        	// both keys must be present.
        	init_stock_count.setText(item.get(initStockCountKey).toString()+item.get(productUnitNameKey).toString());
        	
        	TextView init_stock_amt = (TextView) productView.findViewById(R.id.initStockAmt);
        	
        	// The opening stock amount is shown only when FLAG_5 is in the feature list; otherwise
        	// a dash is shown.
        	if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_5)){
        		init_stock_amt.setText(FormatUtil.formatCurrency(item.get(initStockAmtKey).toString()));
        	}else{
        		init_stock_amt.setText("-");
        	}
        	
	        // A missing or non-numeric ProductState throws here, which skips everything below,
	        // including the search rows and the SN icon.
	        int productState = Integer.parseInt(""+item.get(productStateKey));
	        
        	TextView productNo_tv = (TextView) productView.findViewById(R.id.product_no);
        	TextView bar_code_tv = (TextView) productView.findViewById(R.id.bar_code);
        	TextView remark_tv = (TextView) productView.findViewById(R.id.remark);
        	TextView productNo_label_tv = (TextView) productView.findViewById(R.id.product_no_label);
        	TextView product_form_label_tv = (TextView) productView.findViewById(R.id.product_form_label);
        	TextView bar_code_label_tv = (TextView) productView.findViewById(R.id.bar_code_label);
        	TextView attribute_label_tv = (TextView) productView.findViewById(R.id.attribute_label);
        	TextView remark_label_tv = (TextView) productView.findViewById(R.id.remark_label);
        	// SNManage must be present for toString(); parseIntSafe then converts its text, and
        	// any non-zero result marks the product as serial-managed.
        	final int openSN = FormatUtil.parseIntSafe(item.get(snManageKey).toString());
        	ImageView disable_img = (ImageView) productView.findViewById(R.id.disable_img);
        	// State 0 shows the disabled icon and greys every text and label; any other state
        	// restores the normal colours, so each branch has to set every view the other one
        	// changes.
        	if(productState == 0){
        		disable_img.setImageResource(R.drawable.disabled_icon);
        		disable_img.setVisibility(View.VISIBLE);
        		salePrice_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		salePrice_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		product_name_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		product_form_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		attribute_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		productNo_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		bar_code_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		remark_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		product_form_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		attribute_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		productNo_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		bar_code_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        		remark_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
        	}else{
        		disable_img.setVisibility(View.INVISIBLE);
        		product_name_tv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
        		salePrice_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		salePrice_tv.setTextColor(activity.getResources().getColor(R.color.green));
        		product_form_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		attribute_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		productNo_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		bar_code_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		remark_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		product_form_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		attribute_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		productNo_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		bar_code_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		remark_label_tv.setTextColor(activity.getResources().getColor(R.color.text_color_three));
        		
        		
        		// The disabled-icon slot shows the SN icon only when pictures are hidden, SN is on
        		// globally and this product has SN enabled; otherwise it stays INVISIBLE.
        		if(BaseActivity.isHidePicture && BaseActivity.isOpenSn && openSN != 0){
        			disable_img.setVisibility(View.VISIBLE);
            		disable_img.setImageResource(R.drawable.product_sn_icon);
            	}else
            		disable_img.setVisibility(View.INVISIBLE);
        	}
        	
        	//条形码编号备注赋值 And 是否显示
        	if(FormatUtil.isValidText(MerchandiseListActivity.SearchKey)){
        		// These three rows appear only while MerchandiseListActivity.SearchKey holds
        		// valid text. Their keys are read with toString(), so they must exist then.
        		productView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
        		productView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
        		productView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
        		productNo_tv.setText(FormatUtil.orUnknown(item.get(productCodeKey).toString()));
        		bar_code_tv.setText(FormatUtil.orUnknown(item.get(barCodeKey).toString()));
        		remark_tv.setText(FormatUtil.orUnknown(item.get(productRemarkKey).toString()));
        	}else{
        		// With no search text, the three rows are hidden and their text views are left
        		// unset.
        		productView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
        		productView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
        		productView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
        	}
        	ImageView sn_icon = (ImageView) productView.findViewById(R.id.sn_icon);
        	// Unlike the check above, this icon depends only on the global SN switch and the
        	// product's SNManage value, not on isHidePicture or the product state.
        	if(BaseActivity.isOpenSn && openSN != 0)
        	{
        		sn_icon.setVisibility(View.VISIBLE);
        	}else
        	{
        		sn_icon.setVisibility(View.GONE);
        	}
        } catch (Exception e) {
            // The exception is only printed; the row keeps whatever was set before the failure.
            e.printStackTrace();
        }

        return productView;
    }

}
