/*
 * Binds inventory query results into list rows, where each result is a map keyed by the PARAM_
 * constants. getView inflates a fresh inventory_list_item row on every call and fills it in this
 * order: a composed product name, the sale and cost prices, the stock figure, the image, the
 * disabled styling and the serial-number icon. Each step is gated by static settings read from
 * BaseActivity, BusiUtil, UserLoginInfo and LoginActivity. Any exception is printed and the row is
 * returned partly filled. Tapping the image hands its URL to BaseActivity.baseAct through
 * openProductImage.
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
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.util.List;
import java.util.Map;

public class InventoryqueryListDataAdapter extends ArrayAdapter<Map<String, Object>> {
	
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductUnit = "ProductUnit";
	public static String PARAM_ProductUnitName = "ProductUnitName";
	public static String PARAM_CurStoreCount = "CurStoreCount";
	public static String PARAM_CurStoreCountShow = "CurStoreCountShow";
	public static String PARAM_HighStockCount = "HighStockCount";
	public static String PARAM_LowStockCount = "LowStockCount";
	public static String PARAM_ProductCostPrice = "ProductCostPrice";
	public static String PARAM_ProductSalePrice = "ProductSalePrice";
	public static String PARAM_IsDecimal = "IsDecimal";
	public static String PARAM_ProductForm = "ProductForm";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_StoreWarnning = "StoreWarnning";
	public static String PARAM_PropertyList = "PropertyList";
	public static String PARAM_ProductState = "ProductState";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_StockCount = "StockCount";
	public static String PARAM_AvailableStockCount = "AvailableStockCount";
	public static String PARAM_BarCode = "BarCode";
	
    Activity activity = null;
    
    AsyncImageLoader imageLoader = null;

	public InventoryqueryListDataAdapter(Activity activity, List<Map<String, Object>> list) {
		super(activity,0, list);
		this.activity = activity;
		// The image loader receives the hide-picture flag as it stands when the adapter is built,
		// while getView rereads the same flag for every row.
		imageLoader = new AsyncImageLoader(activity,BaseActivity.isHidePicture);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View listItemView = null;
				
		try
		{
			// convertView is ignored, so each call inflates a new row instead of reusing a
			// recycled one.
			listItemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.inventory_list_item, null);
		
			Map<String, Object> item = getItem(position);

			//商品名称
			TextView productName = (TextView) listItemView.findViewById(R.id.product_name);		
			
			String productForm = BusiUtil.getValueFromMap(item, PARAM_ProductForm);
			String propertyList =BusiUtil.getValueFromMap(item, PARAM_PropertyList);
			
			propertyList = BusiUtil.formatPropertyList(propertyList);
			
			// When product type is 2, property text is left out of the name, and the stock branch
			// below always shows plain stock count.
			if(BusiUtil.getProductType() == 2)
			{
				propertyList = "";
			}
			
			// Name, form and properties are joined with "/", and empty parts are skipped; for
			// example "Tea", "500g" and "" give "Tea/500g".
			StringBuilder product = new StringBuilder();
			product.append(StringUtil.replaceNullStr(item.get(PARAM_ProductName).toString()));
			product.append(StringUtil.isStringEmpty(productForm)?"":"/"+productForm);
			product.append(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList);

			productName.setText(product.toString());
			
			
			TextView referPriceText = (TextView) listItemView.findViewById(R.id.refer_price_label);
			TextView referPrice = (TextView) listItemView.findViewById(R.id.refer_price);
			
			// The sale price and its label appear only with the Perm_LSPrice permission, formatted
			// to BaseActivity.MoneyDecimalDigits places.
			if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
			{
				referPrice.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(item, PARAM_ProductSalePrice),BaseActivity.MoneyDecimalDigits));	
				referPrice.setVisibility(View.VISIBLE);
				referPriceText.setVisibility(View.VISIBLE);
			}
			else
			{
				referPrice.setVisibility(View.GONE);
				referPriceText.setVisibility(View.GONE);
			}
			
			TextView buyPrice = (TextView) listItemView.findViewById(R.id.buy_price);
			
			if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice))
			{
				listItemView.findViewById(R.id.buy_price_ll).setVisibility(View.VISIBLE);
				// The cost price is concatenated with "" rather than read through getValueFromMap,
				// so an absent key reaches the formatter as the text "null".
				buyPrice.setText(StringUtil.parseMoneySplitView(""+item.get(PARAM_ProductCostPrice),BaseActivity.MoneyDecimalDigits));	
			}
			else
			{
				listItemView.findViewById(R.id.buy_price_ll).setVisibility(View.GONE);
			}
			
			TextView stock = (TextView) listItemView.findViewById(R.id.stock);
			TextView stockCountLable = (TextView) listItemView.findViewById(R.id.stock_label);
			
			// Available stock, labelled "可用库存：", is shown when IsOpenIO is nonzero,
			// multi-warehouse is on, or data editing is not allowed, and the product type is not
			// 2. Otherwise the label is "库存数量：" and total StockCount is shown; both are formatted
			// with the count decimal digits, then the unit name is appended.
			if((BaseActivity.IsOpenIO != 0 || (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || !LoginActivity.IsCanEditData)) && BusiUtil.getProductType() != 2)
			{
				stock.setText(StringUtil.getCountByUnit(BusiUtil.getValueFromMap(item, PARAM_AvailableStockCount),
						BusiUtil.getValueFromMap(item, PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()) + 
						BusiUtil.getValueFromMap(item, PARAM_ProductUnitName));
				stockCountLable.setText("可用库存：");
			}
			else
			{
				stock.setText(StringUtil.getCountByUnit(BusiUtil.getValueFromMap(item, PARAM_StockCount),
						BusiUtil.getValueFromMap(item, PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()) + 
						BusiUtil.getValueFromMap(item, PARAM_ProductUnitName));	
				stockCountLable.setText("库存数量：");
			}			
			
			if(BaseActivity.isHidePicture){
				listItemView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
			}else{
				listItemView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
				
				ImageView product_image = (ImageView) listItemView.findViewById(R.id.product_image);
				String imageUrl = BusiUtil.getValueFromMap(item,PARAM_ProductImg);
				// The listener is set even when the URL is empty, so tapping still calls
				// showProductImage with that empty value.
				product_image.setOnClickListener(v -> openProductImage(imageUrl, v));
				
				// The image is only loaded for a non-empty URL; R.drawable.no_photo is passed to
				// the loader as its fallback drawable.
				if(StringUtil.isStringNotEmpty(imageUrl))
					imageLoader.loadDrawableByPicasso(product_image, imageUrl, R.drawable.no_photo);
			}
			
			// A ProductState of 0 marks the product as disabled: the overlay is shown and the
			// name, price and stock texts are greyed. A value that is not an integer throws
			// NumberFormatException, which the catch prints, skipping the styling and the SN icon.
			if(Integer.parseInt(item.get(PARAM_ProductState)+"") == 0)
			{
				listItemView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
				
				referPriceText.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));
				referPrice.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));
				productName.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));
				stockCountLable.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));
				stock.setTextColor(this.activity.getResources().getColor(R.color.text_color_eight));
			}
			else
			{
				// INVISIBLE rather than GONE keeps the overlay's space in the layout for enabled
				// products.
				listItemView.findViewById(R.id.disable_img).setVisibility(View.INVISIBLE);
				
				productName.setTextColor(this.activity.getResources().getColor(R.color.text_color_two));
				referPriceText.setTextColor(this.activity.getResources().getColor(R.color.text_color_three));
				referPrice.setTextColor(this.activity.getResources().getColor(R.color.green));
				stock.setTextColor(this.activity.getResources().getColor(R.color.text_color_three));
				stockCountLable.setTextColor(this.activity.getResources().getColor(R.color.text_color_three));
			}
			
			int sn = StringUtil.StringToInt(item.get(PARAM_SNManage).toString());
			
			ImageView snIcon = (ImageView) listItemView.findViewById(R.id.sn_icon);
			
			// The serial-number icon needs both the global isOpenSn setting and SNManage equal to
			// 1; any other value hides it.
			if(BaseActivity.isOpenSn && sn == 1)
			{
				snIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				snIcon.setVisibility(View.GONE);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return listItemView;
	}	
    
    /**
     * Static and tied to BaseActivity.baseAct, so the image opens through whichever activity that
     * field holds, not necessarily the one passed to this adapter.
     */
    static final void openProductImage(String imgUrl,View v){
		   //shows the product image
		 BaseActivity.baseAct.showProductImage(imgUrl);
    }
}
