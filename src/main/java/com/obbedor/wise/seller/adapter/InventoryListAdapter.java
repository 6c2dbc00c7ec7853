/*
 * Builds one stock-list row per product map, inflating inventory_list_item on every call. Global
 * switches decide what appears. The product-type check hides the property line, and FLAG_1 and
 * FLAG_3 control the sale and cost prices. IsOpenIO together with the session's multi-warehouse
 * setting chooses total or available stock, and isHidePicture hides the image block. ProductState
 * 0 greys the row and shows the disabled marker, and tapping the image hands its address to
 * ProductImageClickListener2.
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
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InventoryListAdapter extends ArrayAdapter
{
	/**
	 * Public map keys read by getView, partly through AppCommonHelper.getMapString and partly by
	 * direct get.
	 */
	public static String ProductCode = "ProductCode";
	public static String ProductId = "ProductId";
	public static String ProductName = "ProductName";
	public static String ProductUnit = "ProductUnit";
	public static String ProductUnitName = "ProductUnitName";
	public static String CurStoreCount = "CurStoreCount";
	public static String CurStoreCountShow = "CurStoreCountShow";
	public static String HighStockCount = "HighStockCount";
	public static String LowStockCount = "LowStockCount";
	public static String ProductCostPrice = "ProductCostPrice";
	public static String ProductSalePrice = "ProductSalePrice";
	public static String IsDecimal = "IsDecimal";
	public static String ProductForm= "ProductForm";
	public static String ClassName = "ClassName";
	
	public static String StoreWarnning = "StoreWarnning";
	
	public static String PropertyList = "PropertyList";
	
	public static String ProductState = "ProductState";
	
	public static String ProductImg = "ProductImg";
	public static String SNManage = "SNManage";
	
	public static String StockCount = "StockCount";
	public static String AvailableStockCount = "AvailableStockCount";

	
	Activity activity = null;
	/**
	 * Created once in the constructor and shared by every row's picture load.
	 */
	AsyncImageLoader imageLoader = null;
	
	
	
	public InventoryListAdapter(Activity _activity, List _items)
	{
		super(_activity, 0, _items);
		this.activity = _activity;
		imageLoader = new AsyncImageLoader(_activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		try
		{
			view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.inventory_list_item, null);
		
			Map item = (Map) getItem(position);
		

			if(2 == AppCommonHelper.getProductType())
			{
				view.findViewById(R.id.property_line).setVisibility(View.GONE);
			}
			
			TextView ProductName = (TextView) view.findViewById(R.id.product_name);
		
			// ProductName is read with get(...).toString(), so a missing name throws and ends the
			// fill; the form and property fields go through getMapString instead.
			ProductName.setText(FormatUtil.orUnknown(item.get(InventoryListAdapter.ProductName).toString()));
			
			TextView ProductForm = (TextView) view.findViewById(R.id.product_form);
			ProductForm.setText(FormatUtil.orUnknown(AppCommonHelper.getMapString(item, InventoryListAdapter.ProductForm)));
			
			TextView Attribute = (TextView) view.findViewById(R.id.attribute);
			Attribute.setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems(AppCommonHelper.getMapString(item, InventoryListAdapter.PropertyList))));
			
			
			TextView referPriceTVL= (TextView) view.findViewById(R.id.refer_price_label);
			TextView referPriceTV = (TextView) view.findViewById(R.id.refer_price);
			// The sale price and its label appear only with the retail-price feature (FLAG_1).
			if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_1)){
				referPriceTV.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(item, InventoryListAdapter.ProductSalePrice)));
				referPriceTV.setVisibility(View.VISIBLE);
				referPriceTVL.setVisibility(View.VISIBLE);
			}else{
				referPriceTV.setVisibility(View.GONE);
				referPriceTVL.setVisibility(View.GONE);
			}
			
			TextView buyPrice = (TextView) view.findViewById(R.id.buy_price);
			// The buy-price block appears only with the purchase-price feature (FLAG_3). A null cost price
			// reaches formatCurrency as the text "null".
			if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_3)){
				view.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
				buyPrice.setText(FormatUtil.formatCurrency(item.get(InventoryListAdapter.ProductCostPrice)+""));
			}else{
				view.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
			}
			
			TextView countTV = (TextView) view.findViewById(R.id.stock);
			TextView label = (TextView) view.findViewById(R.id.stock_label);
			// StockCount is shown as 库存数量 only when IsOpenIO is 0 and multi-warehouse is off; any
			// other combination shows AvailableStockCount as 可用库存.
			if(BaseActivity.IsOpenIO == 0 && !LoginSession.getInstance().isOpenMultiWarehouse()){
				// Decimal products use formatTwoDecimals and others use formatDoubleWithScale with
				// scale 2; in both cases the unit name is appended directly after the number.
				if(AppCommonHelper.getMapString(item, InventoryListAdapter.IsDecimal).equals("1")){
					countTV.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, InventoryListAdapter.StockCount)))
							+ AppCommonHelper.getMapString(item, InventoryListAdapter.ProductUnitName));
				}else{
					countTV.setText(FormatUtil.formatDoubleWithScale(FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, InventoryListAdapter.StockCount)),2)
							+ AppCommonHelper.getMapString(item, InventoryListAdapter.ProductUnitName));
				}
				 label.setText("库存数量：");
			}else{
				if(AppCommonHelper.getMapString(item, InventoryListAdapter.IsDecimal).equals("1")){
					countTV.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, InventoryListAdapter.AvailableStockCount)))
							+ AppCommonHelper.getMapString(item, InventoryListAdapter.ProductUnitName));
				}else{
					countTV.setText(FormatUtil.formatDoubleWithScale(FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(item, InventoryListAdapter.AvailableStockCount)),2)
							+ AppCommonHelper.getMapString(item, InventoryListAdapter.ProductUnitName));
				}
				label.setText("可用库存：");
			}
			
			
			
			if(BaseActivity.isHidePicture)
			{
				view.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
			}
			else
			{
				view.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
				ImageView productImg = (ImageView)view.findViewById(R.id.product_image);
				// The literal "ProductImg" matches the ProductImg key constant.
				String imgSrc = AppCommonHelper.getMapString(item, "ProductImg");
				// The listener is attached even when the address fails isValidText; then no
				// picture is loaded, but a click still passes the address on.
				productImg.setOnClickListener(new ProductImageClickListener2(this, imgSrc));
				if(FormatUtil.isValidText(imgSrc)){
					imageLoader.loadDrawableByPicasso(productImg, imgSrc,R.drawable.no_photo);
				}
			}
			
			// Integer.parseInt throws on a missing or non-numeric ProductState, including the text
			// "null" from a missing key. That skips the colouring and SN steps, leaving them as
			// inflated.
			int prodState = Integer.parseInt(item.get(ProductState)+"");
			
			TextView ProductFormL = (TextView) view.findViewById(R.id.product_form_label);
			TextView AttributeL = (TextView) view.findViewById(R.id.attribute_label);
			
			// State 0 greys every text with text_color_eight and shows disable_img. Other states
			// use the normal colours with green for the sale price, and set disable_img INVISIBLE
			// so it keeps its space.
			if(prodState == 0)//商品为停用状态
			{
				view.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
				
				referPriceTVL.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				referPriceTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
				
				ProductName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
				ProductForm.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
				Attribute.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
				ProductFormL.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				AttributeL.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
				label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				countTV.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
			}
			else{
				ProductName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				
				referPriceTVL.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				referPriceTV.setTextColor(activity.getResources().getColor(R.color.green));
				
				ProductForm.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				countTV.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				Attribute.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				
				view.findViewById(R.id.disable_img).setVisibility(View.INVISIBLE);
				ProductFormL.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				AttributeL.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				
				label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
			}
			
			// The SN icon needs SNManage to be exactly 1 as well as the global isOpenSn flag.
			int isSN = FormatUtil.parseIntSafe(item.get(SNManage).toString());
			
			ImageView snIcon = (ImageView)view.findViewById(R.id.sn_icon);
			if(BaseActivity.isOpenSn && isSN == 1)
			{
				snIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				snIcon.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			// A failure is printed and the row is returned in whatever state it had reached.
			e.printStackTrace();
		}
		
		return view;
	}
}
