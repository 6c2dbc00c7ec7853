/*
 * Renders product rows, each a string-keyed map, in a selection list and keeps the user's picks in
 * a list supplied by the calling activity. getView draws each row with image, name, price per unit
 * and a check icon, or draws an empty placeholder for a hidden product. Tapping a row goes through
 * toggleProductSelection, which adds or removes the item, allows at most eight picks and reports
 * the new count back to OrderProductSelectProductActivity. Picks are matched by their ProductId
 * value through locateProductInSelectedList, and the caller's list is changed in place.
 */
package com.welsavel.qsm.wise.seller.product.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class OrderProductSelectProductAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	public static String PARAM_RealCount = "";
	/**
	 * These constants name map keys for other code; getView reads literal keys such as ProductId,
	 * ProductImg, MaxPFPrice and UnitList directly.
	 */
	public static String PARAM_CurStoreCount = "CurStoreCount"; // 当前库存数量
	public static String PARAM_LowerStock = "LowerStock";
	public static String PARAM_HighStock = "HighStock";

	public static String PARAM_ProductId = "ProductId"; // 商品Id
	public static String PARAM_ProductName = "ProductName"; // 商品名称
	public static String PARAM_ClassName = "ClassName"; // 商品分类

	public static String PARAM_ProductImg = "ProductImg"; // 商品图片
	public static String PARAM_ProductForm = "ProductForm"; // 商品属性

	public static String PARAM_StrPropertyValue = "StrPropertyValue";// 商品属性字符串

	public static String PARAM_ProductCostPrice = "ProductCostPrice"; // 商品价格
	public static String PARAM_ProductSalePrice = "ProductSalePrice";

	public static String PARAM_ProductUnit = "ProductUnit"; // 商品单位
	public static String PARAM_ProductUnitName = "ProductUnitName"; // 商品单位文本
	public static String PARAM_ProductCode = "ProductCode"; // 商品编码
	public static String PARAM_ProductRemark = "ProductRemark"; // 商品备注
	public static String PARAM_InitStockCount = "InitStockCount"; // 初期库存数量
	public static String PARAM_InitStockAmt = "InitStockAmt"; // 初期库存金额/成本总价
	public static String PARAM_StoreWarnning = "StoreWarnning";
	public static String PARAM_BarCode = "BarCode";

	// 扩展属性
	public static String PARAM_PropertyList = "PropertyList"; // 属性列表

	public static String PARAM_IsDecimal = "IsDecimal"; // 商品扩展--是否允许小数

	public static String PARAM_SN_MANAGE = "SNManage"; // 商品扩展--是否串码管理

	public static String PARAM_HighStockCount = "HighStockCount"; // 高于库存商品数

	public static String PARAM_LowStockCount = "LowStockCount"; // 低于库存商品数

	public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr"; // 平均成本单价

	public static String PARAM_LowSalePrice = "LowSalePrice"; // 最低销售价格

	public ImageView arrow_icon = null;
	public View rowView = null;
	OrderProductSelectProductActivity activity = null;
	private boolean isMultiSelect = false;
	/**
	 * This is the caller's own list, so every add or remove here is visible to the activity. Each
	 * entry must hold ProductId as a String, because locateProductInSelectedList compares it with
	 * equals against a String.
	 */
	private final List<Map<String, Object>> selectedProducts;//已选择的商品

	private AsyncImageLoader imageLoader = null;

	/**
	 * A product matching either this id or the set below stays in the data but is drawn as an
	 * empty placeholder row.
	 */
	private String hiddenProductId;

	private Set<String> hiddenProductIds;

	public static String getPARAM_RealCount() {
		return PARAM_RealCount;
	}

	/**
	 * act is cast to OrderProductSelectProductActivity and later receives the selection count, so
	 * it must be that activity. getView checks hiddenProductIds on every row, so the set must not
	 * be null.
	 */
	public OrderProductSelectProductAdapter(Activity act, List<Map<String, Object>> datas, boolean isMultiSelect, List<Map<String, Object>> selectedProducts, String hiddenProductId,  Set<String> hiddenProductIds) {
		super(act, 0, datas);
		activity = (OrderProductSelectProductActivity) act;
		this.isMultiSelect = isMultiSelect;
		this.selectedProducts = selectedProducts;
		imageLoader = new AsyncImageLoader(act, BaseActivity.isHidePicture);
		this.hiddenProductId = hiddenProductId;
		this.hiddenProductIds = hiddenProductIds;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so the tick icon is
		// always rebuilt from selectedProducts.
		LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();
		final Map<String, Object> currentItem = getItem(position);
		// Every row must carry ProductId, because its string form is checked against both hidden
		// lists before anything is drawn.
		String productId = currentItem.get("ProductId").toString();
		// 隐藏的商品显示为空行
		if (hiddenProductIds.contains(productId) || productId.equals(hiddenProductId)) {
			return mInflater.inflate(R.layout.null_item, null);
		}

		final View itemView = mInflater.inflate(R.layout.view_order_product_relative_item, null);
		// The select icon is always shown here; its image is set below from whether the product is
		// already picked.
		itemView.findViewById(R.id.iv_select_state).setVisibility(View.VISIBLE);

		ImageView imgProduct = (ImageView) itemView.findViewById(R.id.iv_product_image);

		if (BaseActivity.isHidePicture) {
			imgProduct.setVisibility(View.GONE);
		} else {
			final String imgUrl = currentItem.get("ProductImg").toString();
			imageLoader.loadDrawableByPicasso(imgProduct, imgUrl, R.drawable.no_photo);
			// Tapping the thumbnail previews the full image and does not toggle selection, because
			// selection is bound to rl_product.
			imgProduct.setOnClickListener(v -> previewImage(imgUrl, v));
		}

		// 商品名称
		((TextView) itemView.findViewById(R.id.tv_product_name)).setText(ProductUtils.getProductNameWithSpecificationProperty(currentItem));

		// 价格
		((TextView) itemView.findViewById(R.id.tv_price)).setText(
				String.format(Locale.CHINA, "%s/%s",
						StringUtil.parseMoneyView(currentItem.get("MaxPFPrice").toString(), BaseActivity.MoneyDecimalDigits),
						formatUnitName(currentItem.get("MaxProductUnitName").toString(), (JSONArray) currentItem.get("UnitList"))));

		itemView.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);

		//已选择的才显示勾选icon
		if (locateProductInSelectedList(currentItem.get("ProductId").toString()) != -1) {
			((ImageView) itemView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
		} else {
			((ImageView) itemView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
		}

		// itemView is passed along so the toggle can swap the tick icon in place without rebinding
		// the list.
		itemView.findViewById(R.id.rl_product).setOnClickListener(v -> {
			toggleProductSelection(currentItem, itemView, v);
		});

		return itemView;
	}

	private static void previewImage(String imgUrl, View imgProduct) {
		BaseActivity.baseAct.showProductImage(imgUrl);
	}

	private void toggleProductSelection(Map currentItem, View convertView, View view) {
		int index = locateProductInSelectedList(currentItem.get("ProductId").toString());
		if (index == -1) {
			// A ninth pick is refused: with eight already chosen, a tap on an unpicked row shows a
			// toast and returns before adding, so the count is not reported. Unpicking takes the
			// else branch and is always allowed.
			if (selectedProducts.size() >= 8) {
				AndroidUtil.showToastMessage(activity, "仅支持关联8种商品", Toast.LENGTH_LONG);
				return;
			}
			// The row's own map is stored, so later lookups compare that map's ProductId.
			selectedProducts.add(currentItem);
			((ImageView) convertView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
		} else {
			selectedProducts.remove(index);
			((ImageView) convertView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
		}
		// The count is reported after both adding and removing, so the activity's bottom button
		// always reflects the current list size.
		activity.notifyBottomButton(selectedProducts.size());
	}

	/**
	 * Linear scan that returns the index of the first entry with a matching ProductId. It returns
	 * -1 when there is no match or the list is null. For example, with picks [A, B] and id "B", it
	 * returns 1.
	 */
	public int locateProductInSelectedList(String productId) {
		if (selectedProducts != null) {
			for (int i = 0; i < selectedProducts.size(); i++) {
				if (selectedProducts.get(i).get("ProductId").equals(productId)) {
					return i;
				}
			}
		}

		return -1;
	}

	// 单位名称，目前直接使用传入的单位
	private String formatUnitName(String baseUnit, JSONArray mUnitJList) {
		if (null == mUnitJList) {
			return baseUnit;
		}
		return baseUnit;
	}
}
