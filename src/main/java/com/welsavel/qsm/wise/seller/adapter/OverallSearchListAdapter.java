/*
 * Builds the rows of a search result list whose items are maps, picking one of three layouts per
 * row from the hosting OverallSearchActivity's selectType and, in the mixed search, from each
 * item's BusiType. Product rows show name, stock, unit, price, codes and picture. Bill rows fill
 * up to five label/value pairs according to the bill type and then tint them by write-back state.
 * Client or supplier rows show contact details and a debt amount. getView reads the activity's
 * selectType and searchKeyStr, plus static settings in BaseActivity and the UserLoginInfo
 * singleton, on every call, so each row reflects those values at the moment it is drawn.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.OverallSearchActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	/**
	 * Created in the constructor and used only for product rows, to load the ProductImg path into
	 * the row's ImageView with no_photo as the placeholder; it is called only when that path is
	 * non-empty.
	 */
	private AsyncImageLoader imageLoader = null;

	/**
	 * 业务信息
	 */
	// 基本字段
	public static String PARAM_BusiId = "BusiId";
	/**
	 * Map keys for bill items, read through BusiUtil.getValueFromMap in the bill branch of
	 * getView: BusiType also selects the row layout in the mixed search, OrderSaleType picks the
	 * title of type "11" bills, and the warehouse and branch keys are paired through
	 * BusiUtil.getNowVersionStr.
	 */
	public static String PARAM_BusiDate = "BusiDate";
	public static String PARAM_BusiType = "BusiType";
	public static String PARAM_OrderSaleType = "OrderSaleType";
	public static String PARAM_BusiNO = "BusiNO";
	public static String PARAM_BusiWarehouseOut = "BusiWarehouseOut";
	public static String PARAM_BusiWarehouseIn = "BusiWarehouseIn";
	public static String PARAM_BusiBranchOut = "BusiBranchOut";
	public static String PARAM_BusiBranchIn = "BusiBranchIn";
	public static String PARAM_BusiClientName = "BusiClientName";
	public static String PARAM_BusiSupplierName = "BusiSupplierName";
	public static String PARAM_BusiProjectName = "BusiProjectName";
	public static String PARAM_BusiRemark = "BusiRemark";
	public static String PARAM_BusiAmt = "BusiAmt";

	/**
	 * WriteBack drives the colouring of bill rows at the end of the bill branch, and
	 * StrProductName is the product summary shown on the "商品：" line of most bill types.
	 */
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_StrProductName = "StrProductName";

	/**
	 * Typed reference to the host, kept separately from getContext() so getView can read its
	 * selectType and searchKeyStr fields, which decide the layout of each row and the key passed
	 * to StringUtil.getMarkedStr.
	 */
	private OverallSearchActivity activity = null;

	/**
	 * The 0 passed to the superclass is a layout resource id that getView does not rely on, since
	 * getView inflates one of its own three layouts for every row.
	 */
	public OverallSearchListAdapter(OverallSearchActivity activity, List<Map<String, Object>> list) {
		super(activity, 0, list);
		this.activity = activity;

		// BaseActivity.isHidePicture is read once, here at construction; getView reads the same
		// flag again on each call to decide whether to show the ll_pic container.
		this.imageLoader = new AsyncImageLoader(this.activity, BaseActivity.isHidePicture);
	}

	/**
	 * Chooses the layout from activity.selectType: "1" gives a product row; "2" gives a bill row;
	 * "3" and "4" give a client or supplier row. An empty selectType means a mixed search, where
	 * an item with BusiType "0" is shown as a product and any other item as a bill. Any other
	 * selectType returns convertView unchanged. That value is null when the list has no view to
	 * recycle.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the adapter's context to be an Activity; the constructor passes the
		// OverallSearchActivity as that context, so the cast holds for rows built here.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		Map<String, Object> dataMap = (Map<String, Object>) getItem(position);
		View rowView = null;
		String busiType = BusiUtil.getValueFromMap(dataMap, PARAM_BusiType);
		String saleType = BusiUtil.getValueFromMap(dataMap, PARAM_OrderSaleType);
		// Example: with selectType "" and BusiType "0" this product branch runs, while with
		// selectType "" and BusiType "1" the test fails and the bill branch below handles the
		// item, because that branch also accepts an empty selectType.
		if ("1".equals(activity.selectType) || ("".equals(activity.selectType) && "0".equals(busiType))) {
			// A new row is inflated with a null parent on every call, so no state carries over
			// from convertView and each branch must set every field it wants shown.
			rowView = inflater.inflate(R.layout.overall_search_product_list_item, null);

			TextView propertyTextView = (TextView) rowView.findViewById(R.id.product_name);
			TextView stockCountLabel = (TextView) rowView.findViewById(R.id.stockCount_label);
			// 库存数量
			TextView stockCount = (TextView) rowView.findViewById(R.id.stockCount);
			// 单位
			TextView unitName = (TextView) rowView.findViewById(R.id.unit_name);
			// 参考售价
			TextView referPriceLabel = (TextView) rowView.findViewById(R.id.refer_price_label);
			TextView referPrice = (TextView) rowView.findViewById(R.id.refer_price);
			// 图片
			ImageView productImage = (ImageView) rowView.findViewById(R.id.product_image);
			// 隐藏图片时

			if (BaseActivity.isHidePicture) {
				// ll_pic is switched explicitly both ways, so the picture area follows the current
				// global setting even though the loader was configured when the adapter was built.
				rowView.findViewById(R.id.ll_pic).setVisibility(View.GONE);
			} else {
				rowView.findViewById(R.id.ll_pic).setVisibility(View.VISIBLE);
			}

			// 商品编码
			TextView productNoTextView = (TextView) rowView.findViewById(R.id.product_no);
			// 条码
			TextView barCodeTextView = (TextView) rowView.findViewById(R.id.bar_code);
			// 商品备注
			TextView remarkTextView = (TextView) rowView.findViewById(R.id.remark);

			// ProductForm and the formatted PropertyList are used only by the selectType "1"
			// branch, which appends each to the name after a "/" when it is non-empty. For
			// example, name "Cup", form "L" and an empty spec give "Cup/L". The mixed-search
			// branch shows ProductName alone.
			String ProductForm = BusiUtil.getValueFromMap(dataMap, "ProductForm");
			String specStr = BusiUtil.formatPropertyList(BusiUtil.getValueFromMap(dataMap, "PropertyList"));
			// Filled by whichever branch runs below and tested afterwards: the value "0" switches
			// the whole row to the disabled colours.
			String productState = "";
			if ("1".equals(activity.selectType)) {
				// 商品名称
				propertyTextView.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, "ProductName") + (StringUtil.isStringEmpty(ProductForm) ? "" : ("/" + ProductForm)) + (StringUtil.isStringEmpty(specStr) ? "" : ("/" + specStr))), activity.searchKeyStr));
				// In a product-only search the label reads "库存数量：" only when IsOpenIO is 0 and
				// multi-warehouse is off; otherwise it reads "可用库存：". The mixed-search branch
				// further down checks IsOpenIO alone.
				if (BaseActivity.IsOpenIO == 0 && !UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
					stockCountLabel.setText("库存数量：");
				} else {
					stockCountLabel.setText("可用库存：");
				}
				unitName.setText(BusiUtil.getValueFromMap(dataMap, "ProductUnitName"));
				// 库存数量
				stockCount.setText(StringUtil.formatCount(BusiUtil.getValueFromMap(dataMap, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits()));
				// Both the price and its label are hidden unless the user holds the Perm_LSPrice
				// base permission; in the mixed-search branch only the price is toggled and the
				// label keeps the layout's default visibility.
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					referPrice.setVisibility(View.VISIBLE);
					referPrice.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(dataMap, "ProductSalePrice"), BaseActivity.MoneyDecimalDigits));
					referPriceLabel.setVisibility(View.VISIBLE);
				} else {
					referPrice.setVisibility(View.GONE);
					referPriceLabel.setVisibility(View.GONE);
				}
				// The SN icon shows when SNManage converts to a non-zero int; an absent key or the
				// value 0 hides it. The value is turned into a string with "" + before conversion.
				if (dataMap.containsKey("SNManage")) {
					if (StringUtil.StringToInt("" + dataMap.get("SNManage")) != 0) {
						rowView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
					} else {
						rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}
				// 图片处理
				String ProductImg = BusiUtil.getValueFromMap(dataMap, "ProductImg");

				// When ProductImg is empty, no load is started and the ImageView keeps whatever
				// the layout defines.
				if (StringUtil.isStringNotEmpty(ProductImg)) {
					this.imageLoader.loadDrawableByPicasso(productImage, ProductImg, R.drawable.no_photo);
				}
				// 商品编码
				productNoTextView.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, "ProductCode")), activity.searchKeyStr));
				// 条码
				barCodeTextView.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, "BarCode")), activity.searchKeyStr));
				// 商品备注
				remarkTextView.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, "ProductRemark")));
				productState = BusiUtil.getValueFromMap(dataMap, "ProductState");
			} else {
				// 全部搜索时商品信息在 ProInfo 中
				JSONObject proInfo = (JSONObject) dataMap.get("ProInfo");
				// 商品名称
				propertyTextView.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValue(proInfo, "ProductName")), activity.searchKeyStr));
				if (BaseActivity.IsOpenIO == 0) {
					stockCountLabel.setText("库存数量：");
				} else {
					stockCountLabel.setText("可用库存：");
				}
				unitName.setText(BusiUtil.getValue(proInfo, "ProductUnitName"));
				// 库存数量
				stockCount.setText(StringUtil.formatCount(BusiUtil.getValue(proInfo, "CurStoreCount"), UserLoginInfo.getInstances().getCountDecimalDigits()));
				if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
					referPrice.setVisibility(View.VISIBLE);
					referPrice.setText(StringUtil.parseMoneySplitView(BusiUtil.getValue(proInfo, "ProductSalePrice"), BaseActivity.MoneyDecimalDigits));
				} else {
					referPrice.setVisibility(View.GONE);
				}
				// JSONObject.getString can throw JSONException; the catch only prints the trace.
				// When that happens, sn_icon keeps the layout's default visibility.
				if (proInfo.has("SNManage")) {
					try {
						if (StringUtil.StringToInt(proInfo.getString("SNManage")) != 0) {
							rowView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
						} else {
							rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}
				// 图片处理
				String ProductImg = BusiUtil.getValue(proInfo, "ProductImg");

				// Same rule as the product-only branch: the picture is loaded only when a
				// non-empty image path is present.
				if (StringUtil.isStringNotEmpty(ProductImg)) {
					this.imageLoader.loadDrawableByPicasso(productImage, ProductImg, R.drawable.no_photo);
				}
				// 商品编码
				productNoTextView.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValue(proInfo, "ProductCode")), activity.searchKeyStr));
				// 条码
				barCodeTextView.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValue(proInfo, "BarCode")), activity.searchKeyStr));
				// 商品备注
				remarkTextView.setText(StringUtil.replaceNullStr(BusiUtil.getValue(proInfo, "ProductRemark")));
				// Read from ProInfo, not from the outer map, so a mixed-search product is greyed
				// out only by the state stored inside ProInfo.
				productState = BusiUtil.getValue(proInfo, "ProductState");
			}

			// These two labels are looked up only here because they are touched only by the
			// colouring step below, not by either data branch.
			TextView productNoLabelTextView = (TextView) rowView.findViewById(R.id.product_no_label);
			TextView remarkLabelTextView = (TextView) rowView.findViewById(R.id.remark_label);

			// ProductState "0" marks the product as disabled: disable_img is shown and every text
			// is set to text_color_eight. Any other value, including an empty one, sets the normal
			// colours explicitly and makes disable_img INVISIBLE, which keeps its space in the
			// layout.
			if ("0".equals(productState)) {
				rowView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
				referPriceLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				referPrice.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				propertyTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				productNoTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				barCodeTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				remarkTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

				productNoLabelTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				remarkLabelTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));

				stockCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				unitName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stockCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			} else {
				rowView.findViewById(R.id.disable_img).setVisibility(View.INVISIBLE);
				referPriceLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				propertyTextView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				// In the normal state the reference price alone uses the green colour, while names
				// and codes use text_color_two and labels text_color_three.
				referPrice.setTextColor(activity.getResources().getColor(R.color.green));
				productNoTextView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				barCodeTextView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				remarkTextView.setTextColor(activity.getResources().getColor(R.color.text_color_two));

				productNoLabelTextView.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				remarkLabelTextView.setTextColor(activity.getResources().getColor(R.color.text_color_three));

				stockCountLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				unitName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				stockCount.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}

			// The product row is complete here; the branches below are not reached for product
			// items.
			return rowView;
		} else if ("2".equals(activity.selectType) || "".equals(activity.selectType)) {

			// Bill rows use five label/value pairs. Each bill-type branch writes its own labels,
			// and branches that need fewer pairs hide the text5_ll row. A BusiType that matches no
			// branch keeps the layout's default texts.
			rowView = inflater.inflate(R.layout.overall_search_bill_list_item, null);

			TextView text1_label = (TextView) rowView.findViewById(R.id.text1_label);
			TextView text2_label = (TextView) rowView.findViewById(R.id.text2_label);
			TextView text3_label = (TextView) rowView.findViewById(R.id.text3_label);
			TextView text4_label = (TextView) rowView.findViewById(R.id.text4_label);
			TextView text5_label = (TextView) rowView.findViewById(R.id.text5_label);
			TextView text1 = (TextView) rowView.findViewById(R.id.text1);
			TextView text2 = (TextView) rowView.findViewById(R.id.text2);
			TextView text3 = (TextView) rowView.findViewById(R.id.text3);
			TextView text4 = (TextView) rowView.findViewById(R.id.text4);
			TextView text5 = (TextView) rowView.findViewById(R.id.text5);

			// BusiNO is shown through StringUtil.getMarkedStr with the search key in every bill
			// type below.
			String BusiNO = BusiUtil.getValueFromMap(dataMap, PARAM_BusiNO);
			// 是否反写
			String writeBack = BusiUtil.getValueFromMap(dataMap, PARAM_WriteBack);
			// 是否挂单
			String billState = BusiUtil.getValueFromMap(dataMap, "BillState");

			// 销售
			if ("1".equals(busiType)) {
				// Sales bill: number, client, product summary, remark and the total amount. The
				// amount is formatted with BaseActivity.MoneyDecimalDigits and drawn in
				// text_color_six.
				text1_label.setText("销售单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("客户：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text5_label.setText("总计金额：");
				text5.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			// 网店预订
			else if ("44".equals(busiType)) {
				// Type "44" fills the same five pairs as a sales bill, but the colouring chain at
				// the end of this branch never applies to it, so its row keeps the layout's
				// default colours.
				text1_label.setText("网店预订：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("客户：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text5_label.setText("总计金额：");
				text5.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			// 销售预订&线上订单
			else if ("11".equals(busiType)) {
				// The title of a type "11" bill depends on two settings, tested in this order:
				// OrderSaleType "2" gives "线上订单：" whatever the product type; otherwise product
				// type 51 gives "门店预订："; every other case gives "销售预订：".
				if (saleType.equals("2")) {
					text1_label.setText("线上订单：");
				} else if (BusiUtil.getProductType() == 51) {
					text1_label.setText("门店预订：");
				} else {
					text1_label.setText("销售预订：");
				}
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("客户：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text5_label.setText("总计金额：");
				text5.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			// 销售退货
			else if ("2".equals(busiType)) {
				// Sales return: same five pairs as a sales bill, with the client on the second
				// line.
				text1_label.setText("销售退货单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("客户：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text5_label.setText("总计金额：");
				text5.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			// 进货
			else if ("3".equals(busiType)) {
				// Purchase bills swap the client for the supplier name on the second line, and the
				// rest follows the sales layout.
				text1_label.setText("进货单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("供应商：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiSupplierName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text5_label.setText("总计金额：");
				text5.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			// 进货预订
			else if ("33".equals(busiType)) {
				// Purchase booking shows no amount, so the fifth row is hidden after four pairs.
				text1_label.setText("进货预订：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("供应商：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiSupplierName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 进货退货
			else if ("4".equals(busiType)) {
				// Purchase return: supplier on the second line and the total amount on the fifth.
				text1_label.setText("进货退货单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("供应商：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiSupplierName));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text5_label.setText("总计金额：");
				text5.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			// 盘点
			else if ("5".equals(busiType)) {
				// Stock-take bills show one warehouse, built from the incoming branch and
				// warehouse by BusiUtil.getNowVersionStr, and no amount.
				text1_label.setText("盘点单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("仓库：");
				String warehouseIn = BusiUtil.getValueFromMap(dataMap, PARAM_BusiWarehouseIn);
				text2.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiBranchIn), warehouseIn));

				// When the product type is 3, the warehouse line is hidden by hiding its label and
				// value separately, while the rest of its row stays in place.
				if (3 == BusiUtil.getProductType()) {
					text2_label.setVisibility(View.GONE);
					text2.setVisibility(View.GONE);
				}

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 调拨
			else if ("7".equals(busiType)) {
				// A transfer needs both warehouses, so the product summary moves to the fourth
				// pair and the remark to the fifth. That remark is recoloured to text_color_three
				// instead of the amount colour the other types give text5.
				text1_label.setText("调拨单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("调出仓库：");
				String warehouseOut = BusiUtil.getValueFromMap(dataMap, PARAM_BusiWarehouseOut);
				text2.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiBranchOut), warehouseOut));

				text3_label.setText("调入仓库：");
				String warehouseIn = BusiUtil.getValueFromMap(dataMap, PARAM_BusiWarehouseIn);
				text3.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiBranchIn), warehouseIn));

				text4_label.setText("商品：");
				text4.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text5_label.setText("备注：");
				text5.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_three));
			}
			// 入库
			else if ("12".equals(busiType)) {
				// Stock-in bills show the incoming branch and warehouse; stock-out bills below use
				// the outgoing pair.
				text1_label.setText("入库单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("仓库：");
				String warehouseIn = BusiUtil.getValueFromMap(dataMap, PARAM_BusiWarehouseIn);
				text2.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiBranchIn), warehouseIn));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 出库
			else if ("13".equals(busiType)) {
				// Stock-out: warehouse from the outgoing branch and warehouse, with no amount
				// line.
				text1_label.setText("出库单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("仓库：");
				String warehouseOut = BusiUtil.getValueFromMap(dataMap, PARAM_BusiWarehouseOut);
				text2.setText(BusiUtil.getNowVersionStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiBranchOut), warehouseOut));

				text3_label.setText("商品：");
				text3.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_StrProductName)));

				text4_label.setText("备注：");
				text4.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 日常收支
			else if ("14".equals(busiType)) {
				// Daily income and expense bills have no product line: the remark moves to the
				// third pair, the amount to the fourth, and the fifth row is hidden.
				text1_label.setText("日常收支单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("收支项目：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiProjectName));

				text3_label.setText("备注：");
				text3.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text4_label.setText("收支金额：");
				text4.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 收款
			else if ("18".equals(busiType)) {
				// Receipt bills use the same four-pair layout with the client name; payment bills
				// below use the supplier name.
				text1_label.setText("收款单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("客户：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName));

				text3_label.setText("备注：");
				text3.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text4_label.setText("收款金额：");
				text4.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 付款
			else if ("16".equals(busiType)) {
				// Payment bill: supplier, remark and paid amount, with the fifth row hidden.
				text1_label.setText("付款单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				text2_label.setText("供应商：");
				text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiSupplierName));

				text3_label.setText("备注：");
				text3.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_BusiRemark)), activity.searchKeyStr));

				text4_label.setText("付款金额：");
				text4.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 核销
			else if ("17".equals(busiType)) {
				// For a write-off bill, the client and supplier lines are each hidden as a whole
				// row, ll_text2 or ll_text3, when the name is empty. So a bill with only a
				// supplier shows number, supplier and amount.
				text1_label.setText("核销单：");
				text1.setText(StringUtil.getMarkedStr(BusiNO, activity.searchKeyStr));

				if (StringUtil.isStringEmpty(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName))) {
					rowView.findViewById(R.id.ll_text2).setVisibility(View.GONE);
				} else {
					text2_label.setText("客户：");
					text2.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiClientName));
				}

				if (StringUtil.isStringEmpty(BusiUtil.getValueFromMap(dataMap, PARAM_BusiSupplierName))) {
					rowView.findViewById(R.id.ll_text3).setVisibility(View.GONE);
				} else {
					text3_label.setText("供应商：");
					text3.setText(BusiUtil.getValueFromMap(dataMap, PARAM_BusiSupplierName));
				}

				text4_label.setText("核销金额：");
				text4.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(dataMap, PARAM_BusiAmt), BaseActivity.MoneyDecimalDigits));
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				rowView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			// 未反写的单据，显示深色
			if ("0".equals(writeBack) && (!billState.equals("2") && busiType.equals("11") && !busiType.equals("44"))) {
				ImageView disableImg = (ImageView) rowView.findViewById(R.id.disable_img);
				disableImg.setVisibility(View.INVISIBLE);
				if ("5".equals(busiType)) {
					String status = BusiUtil.getValueFromMap(dataMap, "TakingStatus");
					LogUtil.e("status", status);
					// 草稿状态
					if ("0".equals(status) || "1".equals(status)) {
						disableImg.setVisibility(View.VISIBLE);
						disableImg.setImageResource(R.drawable.draft);
					}
				}

				// Only the first three pairs are recoloured here; pairs four and five keep the
				// colours set by the type branches above.
				text1_label.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				text1.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				text2_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				text2.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				text3_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				text3.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
			else if ("0".equals(writeBack) && (!busiType.equals("11"))
					&& !busiType.equals("44")) {
				ImageView disableImg = (ImageView) rowView.findViewById(R.id.disable_img);
				disableImg.setVisibility(View.INVISIBLE);
				// A stock-take bill whose TakingStatus is "0" or "1" shows the draft image in
				// place of the hidden disable marker.
				if ("5".equals(busiType)) {
					String status = BusiUtil.getValueFromMap(dataMap, "TakingStatus");
					LogUtil.e("status", status);
					// 草稿状态
					if ("0".equals(status) || "1".equals(status)) {
						disableImg.setVisibility(View.VISIBLE);
						disableImg.setImageResource(R.drawable.draft);
					}
				}

				text1_label.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				text1.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				text2_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				text2.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				text3_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				text3.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
			// 网店预订单不标记
			else if (!busiType.equals("44")) {
				// 标记该项为无效
				rowView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
				// The marker's background depends on the product type: for types 1 and 51, bill
				// types "11" and "33" get close_icon and other bill types get disable_icon. For
				// type 2, only "11" gets close_icon and the others keep the layout's background.
				// Other product types keep it as well.
				if (BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 51) {
					if (busiType.equals("11") || busiType.equals("33") || busiType.equals("44")) {
						rowView.findViewById(R.id.disable_img).setBackgroundResource(R.drawable.close_icon);
					} else {
						rowView.findViewById(R.id.disable_img).setBackgroundResource(R.drawable.disable_icon);
					}
				}
				else if (BusiUtil.getProductType() == 2) {
					if (busiType.equals("11")) {
						rowView.findViewById(R.id.disable_img).setBackgroundResource(R.drawable.close_icon);
					}
				}

				// All five pairs are greyed here, including pairs that a type branch hid, so this
				// step does not depend on which rows are visible.
				text1_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text1.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text2_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text2.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text3_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text3.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text4_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text5_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			}
			return rowView;
		} else if ("3".equals(activity.selectType) || "4".equals(activity.selectType)) {
			// The client/supplier layout serves selectType "3" (clients) and "4" (suppliers). The
			// keys come from CustomListDataAdapter and SupplierListDataAdapter respectively, while
			// the IsShared and IsStop checks are common to both.
			rowView = inflater.inflate(R.layout.overall_search_client_supplier_list_item, null);
			// The share icon is changed only when the IsShared key is present and write-off is
			// off; in any other case it keeps the layout's default visibility. toString is called
			// on the value directly, so a present key must hold a non-null value.
			if (dataMap.containsKey(CustomListDataAdapter.PARAM_IsShared)
					&& !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
				if ("1".equals(dataMap.get(CustomListDataAdapter.PARAM_IsShared).toString())) {
					rowView.findViewById(R.id.share_icon).setVisibility(View.VISIBLE);
				} else {
					rowView.findViewById(R.id.share_icon).setVisibility(View.GONE);
				}
			}

			TextView title = (TextView) rowView.findViewById(R.id.title);
			TextView link = (TextView) rowView.findViewById(R.id.link);
			TextView tel = (TextView) rowView.findViewById(R.id.tel);
			// 收款欠款 or 付款欠款
			TextView amount = (TextView) rowView.findViewById(R.id.receAmt);
			TextView labelTextView = (TextView) rowView.findViewById(R.id.receAmt_label);

			// A stopped entry (IsStop "1") gets a muted title colour and the disable marker;
			// nothing is reset otherwise, because each row is freshly inflated.
			if (BusiUtil.getValueFromMap(dataMap, "IsStop").equals("1")) {
				title.setTextColor(getContext().getResources().getColor(R.color.list_item_bottom));
				rowView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
			}

			// For a client, the relate icon shows when a non-empty SupplierId is present and
			// write-off is off, and is hidden in every other case.
			if ("3".equals(activity.selectType)) {
				if (dataMap.containsKey(CustomListDataAdapter.PARAM_SupplierId)
						&& !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
					if (StringUtil.isStringNotEmpty(dataMap.get(CustomListDataAdapter.PARAM_SupplierId).toString())) {
						rowView.findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
					} else {
						rowView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
				}

				String customLevelTemp = "";
				String customNameLable = "";

				// Rank mapping: "0" or empty gives "普通用户", and "1" to "3" give the level names.
				// Any other value leaves the level empty. The CustomRank key must be present,
				// since toString is called on its value directly.
				if (dataMap.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("0")
						|| StringUtil.isStringEmpty(dataMap.get(CustomListDataAdapter.PARAM_CustomRank).toString())) {
					customLevelTemp = "普通用户";
				} else if (dataMap.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("1")) {
					customLevelTemp = "一级客户";
				} else if (dataMap.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("2")) {
					customLevelTemp = "二级客户";
				} else if (dataMap.get(CustomListDataAdapter.PARAM_CustomRank).toString().equals("3")) {
					customLevelTemp = "三级客户";
				}
				// 客户名称
				if (UserLoginInfo.getInstances().getIsOpenCustomLevel()) {
					// With custom levels on, the title is name and level joined by "/". For
					// example, CustomName "Shop A" with rank "2" gives "Shop A/二级客户", while an
					// unmapped rank gives "Shop A/".
					customNameLable = dataMap.get(CustomListDataAdapter.PARAM_CustomName) + "/"
							+ customLevelTemp;
					title.setText(StringUtil.getMarkedStr(
							StringUtil.replaceNullStr("" + customNameLable), activity.searchKeyStr));
				} else {
					customNameLable = dataMap.get(CustomListDataAdapter.PARAM_CustomName) + "";
					title.setText(StringUtil.getMarkedStr(
							StringUtil.replaceNullStr("" + customNameLable), activity.searchKeyStr));
				}
				// 联系人
				link.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr("" + dataMap.get(CustomListDataAdapter.PARAM_ClientLink)), activity.searchKeyStr));
				// 联系电话
				tel.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr("" + dataMap.get(CustomListDataAdapter.PARAM_ClientTel)), activity.searchKeyStr));
				// 应收欠款
				if (dataMap.containsKey(CustomListDataAdapter.PARAM_ReceivablesStr)) {
					// 欠款金额
					amount.setText(StringUtil.parseMoneySplitView("" + dataMap.get(CustomListDataAdapter.PARAM_ReceivablesStr), BaseActivity.MoneyDecimalDigits));
				} else {
					// 欠款金额
					amount.setText("-");
				}
				// 应收欠款
				labelTextView.setText("应收欠款：");
				// This check runs after the amount is set, so without view permission on the
				// client receivables menu the amount is overwritten with "-" even when
				// ReceivablesStr is present.
				if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
					amount.setText("-");
				}
			} else if ("4".equals(activity.selectType)) {
				// For a supplier, the relate icon follows a non-empty CustomId, with the same
				// write-off condition as the client case.
				if (dataMap.containsKey(SupplierListDataAdapter.PARAM_CustomId)
						&& !UserLoginInfo.getInstances().getIsOpenWriteOff()) {
					if (StringUtil.isStringNotEmpty(dataMap.get(SupplierListDataAdapter.PARAM_CustomId).toString())) {
						rowView.findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
					} else {
						rowView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
				}
				// 供应商名称
				title.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr(""
						+ dataMap.get(SupplierListDataAdapter.PARAM_SupplierName)), activity.searchKeyStr));
				// 联系人
				link.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr("" + dataMap.get(SupplierListDataAdapter.PARAM_SupplierLink)), activity.searchKeyStr));
				// 联系方式
				tel.setText(StringUtil.getMarkedStr(StringUtil.replaceNullStr("" + dataMap.get(SupplierListDataAdapter.PARAM_SupplierTel)), activity.searchKeyStr));

				// 应付款
				labelTextView.setText("应付欠款：");
				// The payable debt is formatted with the money decimal digits when PayablesStr is
				// present; a missing key shows "-".
				if (dataMap.containsKey(SupplierListDataAdapter.PARAM_PayablesStr)) {
					// 欠款金额
					amount.setText(StringUtil.parseMoneySplitView("" + dataMap.get(SupplierListDataAdapter.PARAM_PayablesStr), BaseActivity.MoneyDecimalDigits));
				} else {
					// 欠款金额
					amount.setText("-");
				}

				// Like the client case, missing view permission on the supplier payment menu
				// replaces the amount with "-" after it has been set.
				if (!BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
					amount.setText("-");
				}
			}

			return rowView;
		} else {
			// Any selectType other than "", "1", "2", "3" or "4" gets no new row; the recycled
			// view is handed back as it is.
			return convertView;
		}
	}
}
