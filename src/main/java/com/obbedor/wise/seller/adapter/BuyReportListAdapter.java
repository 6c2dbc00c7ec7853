/*
 * Renders purchase-report rows in one of two modes chosen by listType: "1" lists products with
 * image, name/spec/attributes, purchase count, amount and a stopped marker, while any other value
 * lists suppliers with their purchase count and amount. getView reads the mode's fields from the
 * row map, composes the name line, formats count and amount, then colours the row by the stopped
 * state. Tapping a product image passes the row map through ProductImageClickListener3 to
 * onProductImageClick, which asks the shared BaseActivity.baseAct to show the image.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明： 进货报表适配器
 * 
 */
public class BuyReportListAdapter extends ArrayAdapter<Map<String, Object>>
{
	/**
	 * Keys into each row map; both modes read productunitname and buyamt, while buytotal holds the
	 * supplier-mode count.
	 */
	public static String PARAM_barcode = "barcode";
	public static String PARAM_productname = "productname";
	public static String PARAM_productimg = "productimg";
	public static String PARAM_productform = "productform";
	public static String PARAM_propertytext = "property_mobile";
	public static String PARAM_productid = "productid";
	public static String PARAM_unitname = "productunitname";
	public static String PARAM_buycount = "buycount";
	public static String PARAM_buyamt = "buyamt";
	public static String PARAM_buyaverageamt = "buyprice";
	public static String PARAM_buyreturncount = "buyreturncount";
	public static String PARAM_buyreturnamt = "buyreturnamt";
	public static String PARAM_taxamt = "taxamt";
	public static String PARAM_contactid = "contactid";
	public static String PARAM_supplierstate = "supplierstate";
	public static String PARAM_productstate = "productstate";
	public static String PARAM_productcode = "productcode";
	public static String PARAM_isdecimal = "isdecimal";
	public static String PARAM_SNManage = "SNManage";

	public static String PARAM_supplierid = "supplierid";
	public static String PARAM_suppliername = "suppliername";
	public static String PARAM_supplierbuycount = "buytotal";
	
	AsyncImageLoader imageLoader = null;
	Activity activity = null;
	/**
	 * Defaults to "1" but the constructor always overwrites it; a null argument selects supplier
	 * mode, because only "1".equals(...) picks products.
	 */
	String listType = "1";
	
	public BuyReportListAdapter(Activity activity, List<Map<String, Object>> objects,String listType)
	{
		super(activity, 0, objects);
		this.activity = activity;
		imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
		this.listType = listType;
	}

	/**
	 * Inflates a new item on every call rather than reusing convertView, so every visibility and
	 * colour set here starts from the layout's defaults.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		try
		{
			view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.buy_report_list_item, null);
			Map<String, Object> map = getItem(position);
			ImageView productImageView = (ImageView) view.findViewById(R.id.product_image);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			TextView productFormView = (TextView) view.findViewById(R.id.product_form);//规格
			TextView productFormLabelView = (TextView) view.findViewById(R.id.product_form_label);  //规格
			TextView attributeView = (TextView) view.findViewById(R.id.attribute);//属性
			TextView attributeLabelView = (TextView) view.findViewById(R.id.attribute_label);//属性
			TextView buycountView = (TextView) view.findViewById(R.id.buy_count);
			TextView buycountLabelView = (TextView) view.findViewById(R.id.buy_count_label);
			TextView buyamtView = (TextView) view.findViewById(R.id.buy_amt);
			TextView buyamtLabelView = (TextView) view.findViewById(R.id.buy_amt_label);
			ImageView stoppedImage = (ImageView) view.findViewById(R.id.stop_img);

			boolean isStoped = false;
			String imgUrl = "";
			String productname = "";
			String productform_str = "";
			String productattribute_str = "";
			String buycount = "";
			String buyamt = "";
			String unitno = "";
			
			// In supplier mode image, spec and attributes stay empty, so the name line is just the
			// supplier name and isStoped stays false.
			if("1".equals(listType)){
				imgUrl =  BusiUtil.getValueFromMap(map, PARAM_productimg);
				productname = BusiUtil.getValueFromMap(map, PARAM_productname);
				productform_str = BusiUtil.getValueFromMap(map, PARAM_productform);
				productattribute_str = BusiUtil.getValueFromMap(map, PARAM_propertytext);
				productattribute_str = BusiUtil.formatPropertyList(productattribute_str);
				buycount = BusiUtil.getValueFromMap(map, PARAM_buycount);
				buycount = StringUtil.getStockCount(buycount);
				String productstate = BusiUtil.getValueFromMap(map, PARAM_productstate);
				// Only a product state of "0" marks the product as stopped; any other value counts
				// as active.
				if(productstate.equals("0"))
					isStoped = true;
				else
					isStoped = false;
			}
			else{
				productname = BusiUtil.getValueFromMap(map, PARAM_suppliername);//供应商
				buycount = BusiUtil.getValueFromMap(map, PARAM_supplierbuycount);
				buycount = StringUtil.getStockCount(buycount);
			}
            unitno = BusiUtil.getValueFromMap(map, PARAM_unitname);
            buyamt = BusiUtil.getValueFromMap(map, PARAM_buyamt);
            
            
            // The image column appears only for products when pictures are not globally hidden;
            // with an empty URL the click listener and loading are skipped and the layout's own
            // image stays. The serial-number icon is always hidden.
            if (!BaseActivity.isHidePicture && "1".equals(listType)) {
                view.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
                if (StringUtil.isStringNotEmpty(imgUrl)) {
                    productImageView.setOnClickListener(new ProductImageClickListener3(map));
                    imageLoader.loadDrawableByPicasso(productImageView, imgUrl, R.drawable.no_photo);
                }
                
                ImageView snIconImageView = (ImageView) view.findViewById(R.id.sn_icon);
                snIconImageView.setVisibility(View.GONE);
                
            } else {
                view.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
            }

            // Spec and attributes are each added with a slash only when non-empty: name Tea, spec
            // 500g and empty attributes give Tea/500g.
            String productstr = productname + (StringUtil.isStringEmpty(productform_str)?"":("/"+productform_str)) + (StringUtil.isStringEmpty(productattribute_str)?"":("/"+productattribute_str));
            nameView.setText(productstr);
            
            //数量
            if("1".equals(listType))
            	buycountLabelView.setText("进货量：");
            else
            	buycountLabelView.setText("进货笔数：");
            // The count is formatted with the row's own isdecimal value and the login's decimal
            // digits, then the unit name is appended.
            buycountView.setText(StringUtil.getCountByUnit(buycount,  BusiUtil.getValueFromMap(map, PARAM_isdecimal),UserLoginInfo.getInstances().getCountDecimalDigits()) +unitno);  
            
            //金额
            buyamtView.setText(StringUtil.parseMoneyView(buyamt, BaseActivity.MoneyDecimalDigits));
            
            // A stopped product shows the block icon and greys name, count and amount together
            // with their labels.
            if(isStoped)
            {
            	stoppedImage.setImageResource(R.drawable.block);
            	stoppedImage.setVisibility(View.VISIBLE);
            	nameView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	buyamtView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	buyamtLabelView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	buycountView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            	buycountLabelView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }
            else
            {
            	// INVISIBLE rather than GONE keeps the icon's space, so an active row takes the
            	// same room as a stopped one.
            	stoppedImage.setVisibility(View.INVISIBLE);
            	nameView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	buyamtView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	buyamtLabelView.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            	buycountView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            	buycountLabelView.setTextColor(activity.getResources().getColor(R.color.text_color_three));
            	stoppedImage.setVisibility(View.INVISIBLE);
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return view;
	}
	

	/**
	 * The view argument is not used; the image URL is read again from the row map and shown
	 * through the static BaseActivity.baseAct.
	 */
	static final void onProductImageClick(Map<String, Object> map, View v) {
        BaseActivity.baseAct.showProductImage(BusiUtil.getValueFromMap(map, PARAM_productimg));
    }
	

	/**
	 * Holds the row map captured at bind time, so a tap shows the image of the row the listener
	 * was created for.
	 */
	class ProductImageClickListener3 implements View.OnClickListener {
		Map<String, Object> map = null;

		public ProductImageClickListener3(Map<String, Object> map) {
			this.map = map;
		}

		public void onClick(View v) {
			onProductImageClick(map, v);
		}
	}
}
