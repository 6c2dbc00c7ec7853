/*
 * Renders product rows, each a map keyed by the PARAM_ names, for picking up to 8 products to
 * link. A row whose ProductId is in the disabled set or equals the excluded id is drawn with the
 * null_item layout. Any other row shows the image (unless pictures are hidden app-wide), the name
 * with its specification, the price per unit and a check icon. Tapping a row adds it to or removes
 * it from selectedList, a list shared with the caller. The activity is then told the new count.
 */
package com.obbedor.wise.seller.order.product.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.obbedor.wise.seller.order.product.OrderProductSelectProductActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class OrderProductSelectProductAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductUnit = "ProductUnit";
	public static String PARAM_ProductUnitName = "ProductUnitName";
	public static String PARAM_CurStoreCount = "CurStoreCount";
	public static String PARAM_ProductCostPrice = "ProductCostPrice";
	public static String PARAM_ProductSalePrice = "ProductSalePrice";
	public static String PARAM_StoreWarnning = "StoreWarnning";
	public static String PARAM_ProductForm = "ProductForm";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_StrPropertyValue = "StrPropertyValue";
	public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
	public static String PARAM_InitStockCount = "InitStockCount";
	public static String PARAM_InitStockAmt = "InitStockAmt";
	public static String PARAM_IsDecimal = "IsDecimal";
	public static String PARAM_LowSalePrice = "LowSalePrice";
	public static String PARAM_LowStockCount = "LowStockCount";
	public static String PARAM_HighStockCount = "HighStockCount";
	public static String PARAM_SN_MANAGE = "SNManage";
	public static String PARAM_PropertyList = "PropertyList";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_ProductRemark = "ProductRemark";
	public static String PARAM_BarCode = "BarCode";
	public static String PARAM_LowerStock = "LowerStock";
	public static String PARAM_HighStock = "HighStock";
	public static String PARAM_RealCount = "";

	public ImageView arrow_icon = null;
	public View rowView = null;
	OrderProductSelectProductActivity activity = null;
	private boolean selectable=false;//是否显示选择选框
	/**
	 * The caller's list is kept by reference, so selections made here are visible to the caller
	 * without copying.
	 */
	private final List<Map<String,Object>> selectedList;
	private AsyncImageLoader imageLoader = null;
	/**
	 * Must be non-null, because getView calls contains on it for every row.
	 */
	private Set<String> disabledProductIds;
	private String excludedProductId;

	public static String getPARAM_RealCount() {
		return PARAM_RealCount;
	}

	public OrderProductSelectProductAdapter(Activity context, List<Map<String,
			Object>> clist, boolean selectable, List<Map<String, Object>>
			selectedList, String excludedProductId, Set<String> disabledProductIds) {
		super(context, 0, clist);
		// The context is cast to OrderProductSelectProductActivity, so any other activity throws
		// ClassCastException.
		this.activity = (OrderProductSelectProductActivity) context;
		this.selectable=selectable;
		this.selectedList = selectedList;

		imageLoader = new AsyncImageLoader(context,
				BaseActivity.isHidePicture);
		this.excludedProductId = excludedProductId;
		this.disabledProductIds = disabledProductIds;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi= ((Activity) getContext()).getLayoutInflater();
		Map item = getItem(position);
		// Every row map needs a non-null ProductId; toString on a missing key throws
		// NullPointerException. Shown rows also need MaxPFPrice, MaxProductUnitName, a JSONArray
		// under UnitList, and ProductImg unless pictures are hidden.
		String productId= item.get("ProductId").toString();
		View rowView;
		// The id is compared as a String, so the disabled set and the excluded id must hold the
		// text form of ProductId.
		if (!disabledProductIds.contains(productId)&&!productId.equals(excludedProductId)) {
			rowView = vi.inflate(R.layout.view_order_product_relative_item, null);
			rowView.findViewById(R.id.iv_select_state).setVisibility(View.VISIBLE);

			final ImageView productImagesView = (ImageView) rowView.findViewById(R.id.iv_product_image);

			// With pictures hidden the image view is removed and gets no preview click.
			if (BaseActivity.isHidePicture) {
				productImagesView.setVisibility(View.GONE);
			} else {
				String strUrl = item.get("ProductImg").toString();

                imageLoader.loadDrawableByPicasso(productImagesView,strUrl,R.drawable.no_photo);


				productImagesView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								previewProductImage(strUrl, v);
							}
						});
			}

			((TextView)rowView.findViewById(R.id.tv_product_name)).setText(ProductUtils.getProductNameWithSpecificationProperty(item));
			((TextView)rowView.findViewById(R.id.tv_price)).setText(String.format(Locale.CHINA,"%s/%s", StringUtil
					.parseMoneyView(item.get("MaxPFPrice").toString(), BaseActivity.MoneyDecimalDigits), unitNameOf(item.get("MaxProductUnitName").toString(), (JSONArray) item.get("UnitList"))));

			// The check icon reflects selectedList at draw time, so scrolling back to a row shows
			// its current state.
			rowView.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
			if(locateProductInSelectedList(item.get("ProductId").toString())!=-1){
				((ImageView)rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
			}else{
				((ImageView)rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
			}


			// The final copy lets the click handler change this row's icon directly instead of
			// redrawing the whole list.
			final View selectRowView = rowView;
			rowView.findViewById(R.id.rl_product).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					toggleSelection(item, selectRowView, v);
				}
			});
		} else {
			rowView = vi.inflate(R.layout.null_item, null);
		}
		return rowView;
	}

	private String unitNameOf(String originUnitName, JSONArray unitList) {
		return originUnitName;
	}

	private static void previewProductImage(String strUrl, View v) {
		BaseActivity.baseAct.showProductImage(strUrl);
	}

	/**
	 * Adds the row if it is not selected and removes it if it is, then updates the icon of the
	 * tapped row.
	 */
	private void toggleSelection(Map item, View rowView, View v) {
		int idx = locateProductInSelectedList(item.get("ProductId").toString());
		if(idx==-1){
			// With 8 already selected, tapping another row shows a toast and changes nothing.
			// Removing a selection is still allowed at the limit.
			if(selectedList.size()>=8){
				AndroidUtil.showToastMessage(activity,"仅支持关联8种商品",Toast
						.LENGTH_LONG);
				return;
			}
			selectedList.add(item);
			((ImageView)rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
		}else if(idx!=-1){
			selectedList.remove(idx);
			((ImageView)rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
		}
		// Runs after every accepted toggle, so the activity's bottom button always matches the
		// list size.
		activity.notifyBottomButton(selectedList.size());
	}

	/**
	 * 定位产品当前是否已经选中
	 * @param pid
	 * @return  -1= 未选中大于等于0位选中项索引
	 */
	public int locateProductInSelectedList(String pid){
		// Returns the index of the first selected map whose ProductId equals pid, or -1 if there
		// is none or the list is null. The stored value's equals is used, so a non-String id such
		// as Integer 5 does not match "5".
		int idx = -1;
		if(selectedList!=null){
			for(int i=0;i<selectedList.size();i++){
				Map<String,Object> item = selectedList.get(i);
				if(item.get("ProductId").equals(pid)){
					idx=i;
					break;
				}
			}
		}
		return idx;
	}

}
