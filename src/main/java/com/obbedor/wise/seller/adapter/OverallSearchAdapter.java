/*
 * Builds each row of the overall search result list from a Map item. It picks one of three row
 * layouts from the activity's static selectType and, for mixed results, from the item's own
 * BusiType. Product rows read their fields either straight from the map or from a nested ProInfo
 * JSONObject. Bill rows fill five label/value pairs according to the bill type, and client or
 * supplier rows show a name, contact, phone and balance. Both selectType and searchKeyStr are
 * static fields of OverallSearchActivity read on every getView call, so they must match the list
 * contents whenever rows are drawn, or items get the wrong layout and keys.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.OverallSearchActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for the overall search screen. Row layout and content follow
 * OverallSearchActivity.selectType: "1" products, "2" bills, "3" clients, "4" suppliers. An empty
 * type means mixed results, where each row's BusiType chooses between product and bill.
 */
public class OverallSearchAdapter extends SelectedItemAdapter
{
	/**
	 * Map keys read from each bill item through AppCommonHelper.getMapString. BusiType also
	 * decides product versus bill rows when selectType is empty. These fields are public static
	 * and not final, so reassigning one changes the key that every later row reads.
	 */
	public static String BusiType = "BusiType";
	public static String BusiId = "BusiId";
	public static String BusiNO = "BusiNO";
	public static String BusiAmt = "BusiAmt";
	public static String BusiClientName = "BusiClientName";
	public static String BusiSupplierName = "BusiSupplierName";
	public static String StrProductName = "StrProductName";
	public static String BusiRemark = "BusiRemark";
	public static String BusiDate = "BusiDate";
	public static String CreateDate = "CreateDate";
	public static String WriteBack = "WriteBack";
	public static String BusiWarehouseIn = "BusiWarehouseIn";
	public static String BusiWarehouseOut = "BusiWarehouseOut";
	public static String BusiBranchIn = "BusiBranchIn";
	public static String BusiBranchOut = "BusiBranchOut";

	/**
	 * Key of the income/expense project name, which is read only for type "14" bill rows.
	 */
	public static String BusiProjectName = "BusiProjectName";

	/**
	 * Built once in the constructor and reused for every product image load in getView.
	 */
	private AsyncImageLoader imageLoader = null;
	/**
	 * The activity given to the constructor; getView uses it for every color lookup through
	 * getResources().
	 */
	private Activity activity = null;

	/**
	 * Passes 0 as the layout argument because getView inflates its own layout for every row. Each
	 * element of objects must be a Map, since getView casts every item to Map.
	 */
	public OverallSearchAdapter(Activity context, List objects)
	{
		super(context, 0, objects);

		activity = context;

		// Needs the activity, so it is created after activity has been assigned.
		imageLoader = new AsyncImageLoader(activity);
		
		
	}

	/**
	 * Each matched case inflates a fresh row instead of reusing convertView. A branch therefore
	 * only has to set what differs from the XML, and colors set earlier in the same call are never
	 * left over from another item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;

		LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();

		// The unchecked cast throws ClassCastException if the list holds anything other than a
		// Map.
		@SuppressWarnings("unchecked")
		Map item = (Map) getItem(position);

		// Read once and used twice. In mixed mode it chooses product versus bill layout, and
		// inside the bill branch it chooses labels and fields. For example, selectType "" with
		// BusiType "0" draws a product row, while BusiType "17" with the same selectType draws a
		// bill row of type 17.
		String busiType = AppCommonHelper.getMapString(item, BusiType);
		// Product rows: always when selectType is "1", and in mixed results only for items whose
		// BusiType is "0".
		if("1".equals(OverallSearchActivity.selectType)||("".equals(OverallSearchActivity.selectType)&&"0".equals(busiType)))
		{
			// Inflated with a null parent, so the root's XML layout parameters are not resolved
			// against the list view.
			itemView = mInflater.inflate(R.layout.overall_search_product_list_item, null);
			TextView product_name = (TextView) itemView.findViewById(R.id.product_name);
			TextView attribute = (TextView) itemView.findViewById(R.id.attribute);
			// With product type 2, the attribute row is hidden as a whole, label and value, for
			// both data sources below.
			if(2==AppCommonHelper.getProductType()){
				itemView.findViewById(R.id.attribute_label).setVisibility(View.GONE);
				attribute.setVisibility(View.GONE);
			}
			TextView product_form = (TextView) itemView.findViewById(R.id.product_form);
			TextView stockCount_label = (TextView) itemView.findViewById(R.id.stockCount_label);
			TextView stockCount = (TextView) itemView.findViewById(R.id.stockCount);
			TextView unit_name = (TextView) itemView.findViewById(R.id.unit_name);
			TextView referPrice_label = (TextView) itemView.findViewById(R.id.refer_price_label);
			TextView referPrice = (TextView) itemView.findViewById(R.id.refer_price);
			ImageView product_image = (ImageView) itemView.findViewById(R.id.product_image);
			TextView productNo = (TextView)itemView.findViewById(R.id.product_no);
			TextView barCode = (TextView)itemView.findViewById(R.id.bar_code);
			TextView remark = (TextView)itemView.findViewById(R.id.remark);
			// Set by whichever data source branch runs below, then read after both to grey out
			// disabled products.
			String productState = null;
			
			// Product search results carry product fields at the top level of the map. Mixed
			// results keep them inside the ProInfo JSONObject instead, so the two branches read
			// the same ProductSelectAdapter2 keys from different places.
			if("1".equals(OverallSearchActivity.selectType))
			{
				product_name.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.productNameKey)),OverallSearchActivity.searchKeyStr));
				attribute.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(BusiUtil
						.formatPropertyList(AppCommonHelper.getMapString(item, ProductSelectAdapter2.propertyListKey))),OverallSearchActivity.searchKeyStr));
				product_form.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.productFormKey)),OverallSearchActivity.searchKeyStr));
				// Two label texts: the first only when IsOpenIO is 0 and multiple warehouses are
				// off, the second in every other combination.
				if (0 == BaseActivity.IsOpenIO&&!LoginSession.getInstance().isOpenMultiWarehouse())
				{
					stockCount_label.setText("库存数量：");
				}
				else
				{
					stockCount_label.setText("可用库存：");
				}
				unit_name.setText(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.productUnitNameKey));
				// The stock count goes through orDefault with "0" as the default.
				stockCount.setText(FormatUtil.orDefault(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.curStoreCountKey), "0"));
				// The reference sale price and its label both show only when FLAG_1 is in the
				// feature list, and both are hidden otherwise.
				if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_1)){
					referPrice.setVisibility(View.VISIBLE);
					referPrice.setText(FormatUtil.formatCurrency(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.salePriceKey)));
					referPrice_label.setVisibility(View.VISIBLE);
				}else{
					referPrice.setVisibility(View.GONE);
					referPrice_label.setVisibility(View.GONE);
				}
				// sn_icon is shown only for a present snManage value that parses to nonzero. The
				// value is turned into text by concatenation and passed to parseIntSafe, and an
				// absent key hides the icon.
				if(item.containsKey(ProductSelectAdapter2.snManageKey)){
					int snManage = FormatUtil.parseIntSafe(item.get(ProductSelectAdapter2.snManageKey)+"");
					if (snManage != 0) {
						itemView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
					} else {
						itemView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
					}
				}else{
					itemView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}
				String imagePath = AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.productImageKey);
				// An image load starts only for a path that passes isValidText, with no_photo
				// passed as the drawable argument. Otherwise the ImageView keeps what the layout
				// gives it.
				if(FormatUtil.isValidText(imagePath)){
					imageLoader.loadDrawableByPicasso(product_image, imagePath,R.drawable.no_photo);
				}
				productNo.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.productCodeKey)),OverallSearchActivity.searchKeyStr));
				barCode.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.barCodeKey)),OverallSearchActivity.searchKeyStr));
				// The remark is shown without keyword highlighting, unlike name, attribute, form,
				// code and bar code.
				remark.setText(FormatUtil.orUnknown(AppCommonHelper
						.getMapString(item, ProductSelectAdapter2.remarkKey)));
				productState = AppCommonHelper
						.getMapString(item, MerchandiseListAdapter.PARAM_ProductState);
				
			} else
			{
				// Every mixed product item is expected to hold a JSONObject under ProInfo. The
				// cast and the later has and getString calls run on it directly.
				JSONObject proInfo = (JSONObject) item.get("ProInfo");
				product_name.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper
						.getJsonString(proInfo, ProductSelectAdapter2.productNameKey)),OverallSearchActivity.searchKeyStr));
				attribute.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(BusiUtil.formatPropertyList(AppCommonHelper
						.getJsonString(proInfo, ProductSelectAdapter2.propertyListKey))),OverallSearchActivity.searchKeyStr));
				product_form.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper.getJsonString(proInfo, ProductSelectAdapter2.productFormKey)),OverallSearchActivity.searchKeyStr));
				// Unlike the product search branch, this label depends only on IsOpenIO and not on
				// the multi-warehouse setting.
				if (0 == BaseActivity.IsOpenIO)
				{
					stockCount_label.setText("库存数量：");
				}
				else
				{
					stockCount_label.setText("可用库存：");
				}
				unit_name.setText(AppCommonHelper.getJsonString(proInfo, ProductSelectAdapter2.productUnitNameKey));
				stockCount.setText(FormatUtil.orDefault(AppCommonHelper.getJsonString(proInfo, ProductSelectAdapter2.curStoreCountKey), "0"));
				// Here only the price value is toggled; the price label keeps the visibility the
				// layout gives it.
				if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_1)){
					referPrice.setVisibility(View.VISIBLE);
					referPrice.setText(FormatUtil.formatCurrency(AppCommonHelper.getJsonString(proInfo, ProductSelectAdapter2.salePriceKey)));
				}else{
					referPrice.setVisibility(View.GONE);
				}
				
				// getString can throw JSONException. In that case the stack trace is printed and
				// sn_icon keeps its layout visibility.
				if (proInfo.has(ProductSelectAdapter2.snManageKey)) {
					int snManage;
					try {
						snManage = FormatUtil.parseIntSafe(proInfo
								.getString(ProductSelectAdapter2.snManageKey));
						if (snManage != 0) {
							itemView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
						} else {
							itemView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					itemView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
				}

				String imagePath = AppCommonHelper.getJsonString(
						proInfo, ProductSelectAdapter2.productImageKey);
				if (FormatUtil.isValidText(imagePath)) {
					imageLoader.loadDrawableByPicasso(product_image, imagePath, R.drawable.no_photo);
				}
				productNo.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper.
						getJsonString(proInfo, ProductSelectAdapter2.productCodeKey)),OverallSearchActivity.searchKeyStr));
				barCode.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper.
						getJsonString(proInfo, ProductSelectAdapter2.barCodeKey)),OverallSearchActivity.searchKeyStr));
				remark.setText(FormatUtil.orUnknown(AppCommonHelper
						.getJsonString(proInfo, ProductSelectAdapter2.remarkKey)));
				productState = AppCommonHelper
						.getJsonString(proInfo, MerchandiseListAdapter.PARAM_ProductState);
			}
			
			
			// Labels are looked up only now because the enabled or disabled coloring below is the
			// only code that needs them.
			TextView productNo_label = (TextView) itemView.findViewById(R.id.product_no_label);
			TextView prodcut_form_label = (TextView) itemView.findViewById(R.id.product_form_label);
			TextView bar_code_label = (TextView)itemView.findViewById(R.id.bar_code_label);
			TextView attribute_label = (TextView) itemView.findViewById(R.id.attribute_label);
			TextView remark_label = (TextView)itemView.findViewById(R.id.remark_label);
			
			// A ProductState of "0" marks a disabled product: disable_img is shown and every label
			// and value turns text_color_eight. Any other value makes the icon INVISIBLE, which
			// keeps its space, and applies the normal palette with a green price.
			if("0".equals(productState)){
				itemView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
				referPrice_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				referPrice.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				product_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				product_form.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				attribute.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				productNo.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				barCode.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				remark.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				prodcut_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				attribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				productNo_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stockCount_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				unit_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				stockCount.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
			}else{
				itemView.findViewById(R.id.disable_img).setVisibility(View.INVISIBLE);
				referPrice_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				product_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				referPrice.setTextColor(activity.getResources().getColor(R.color.green));
				product_form.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				attribute.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				productNo.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				barCode.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				remark.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				prodcut_form_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				attribute_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				productNo_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				bar_code_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				remark_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				stockCount_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				unit_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				stockCount.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
		}else if("2".equals(OverallSearchActivity.selectType) || "".equals(OverallSearchActivity.selectType))
		{
			itemView = mInflater.inflate(R.layout.overall_search_bill_list_item, null);
			TextView text1_label = (TextView) itemView.findViewById(R.id.text1_label);
			TextView text2_label = (TextView) itemView.findViewById(R.id.text2_label);
			TextView text3_label = (TextView) itemView.findViewById(R.id.text3_label);
			TextView text4_label = (TextView) itemView.findViewById(R.id.text4_label);
			TextView text5_label = (TextView) itemView.findViewById(R.id.text5_label);

			TextView text1 = (TextView) itemView.findViewById(R.id.text1);
			TextView text2 = (TextView) itemView.findViewById(R.id.text2);
			TextView text3 = (TextView) itemView.findViewById(R.id.text3);
			TextView text4 = (TextView) itemView.findViewById(R.id.text4);
			TextView text5 = (TextView) itemView.findViewById(R.id.text5);
			
			// Read for every bill type. The number is highlighted in text1, and the write-back
			// flag decides the normal or disabled look at the end.
			String BusiNOStr = AppCommonHelper.getMapString(item, BusiNO);
			String WriteBackStr = AppCommonHelper.getMapString(item, WriteBack);

			// Type 1 fills client, products, highlighted remark and a yen-formatted total drawn in
			// text_color_six.
			if ("1".equals(busiType))   //销售单
			{
				text1_label.setText("销售单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr) );

				text2_label.setText("客户：");
				text2.setText(AppCommonHelper.getMapString(item,BusiClientName));

				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown(AppCommonHelper.getMapString(item, StrProductName)) );

				text4_label.setText("备注：");
				text4.setText( FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr) );

				text5_label.setText("总计金额：");
				text5.setText(FormatUtil.formatCurrencyYen(AppCommonHelper.getMapString(item, BusiAmt) ));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				
			}
			else if("11".equals(busiType)) //销售订单
			{
				text1_label.setText("销售订单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr) );

				text2_label.setText("客户：");
				text2.setText( AppCommonHelper.getMapString(item,BusiClientName));

				text3_label.setText("商品：");
				text3.setText(FormatUtil.orUnknown(AppCommonHelper.getMapString(item, StrProductName)));

				text4_label.setText("备注：");
				text4.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			else if("2".equals(busiType)) //销售退货单
			{
				text1_label.setText("销售退货单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr) );

				text2_label.setText("客户：");
				text2.setText( AppCommonHelper.getMapString(item,BusiClientName) );

				text3_label.setText("商品：");
				text3.setText(FormatUtil.orUnknown(AppCommonHelper.getMapString(item, StrProductName) ));

				text4_label.setText("备注：");
				text4.setText(  FormatUtil.highlightKeyword(FormatUtil.orUnknown(AppCommonHelper.getMapString(item,BusiRemark) ),OverallSearchActivity.searchKeyStr) );

				text5_label.setText("总计金额：");
				text5.setText( FormatUtil.formatCurrencyYen( AppCommonHelper.getMapString(item, BusiAmt)) );
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			else if("3".equals(busiType))
			{
				text1_label.setText("进货单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr) );

				text2_label.setText("供应商：");
				text2.setText(  AppCommonHelper.getMapString(item, BusiSupplierName ) );

				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown( AppCommonHelper.getMapString(item, StrProductName) ) );

				text4_label.setText("备注：");
				text4.setText(  FormatUtil.highlightKeyword(FormatUtil.orUnknown( AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr ) );

				text5_label.setText("总计金额：");
				text5.setText( FormatUtil.formatCurrencyYen(AppCommonHelper.getMapString(item, BusiAmt)) );
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			else if("33".equals(busiType)) //进货订单
			{
				text1_label.setText("进货订单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));

				text2_label.setText("供应商：");
				text2.setText( AppCommonHelper.getMapString(item, BusiSupplierName));

				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown(AppCommonHelper.getMapString(item, StrProductName) ));

				text4_label.setText("备注：");
				text4.setText(  FormatUtil.highlightKeyword( FormatUtil.orUnknown(AppCommonHelper.getMapString(item,BusiRemark) ),OverallSearchActivity.searchKeyStr ));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			else if("4".equals(busiType))
			{
				text1_label.setText("进货退货单：");
				text1.setText( FormatUtil.highlightKeyword( BusiNOStr,OverallSearchActivity.searchKeyStr) );

				text2_label.setText("供应商：");
				text2.setText( AppCommonHelper.getMapString(item, BusiSupplierName) );

				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown( AppCommonHelper.getMapString(item, StrProductName) ) );

				text4_label.setText("备注：");
				text4.setText( FormatUtil.highlightKeyword( FormatUtil.orUnknown( AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr ));

				text5_label.setText("总计金额：");
				text5.setText(FormatUtil.formatCurrencyYen( AppCommonHelper.getMapString(item, BusiAmt)) );
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}
			else if("5".equals(busiType))
			{
				text1_label.setText("盘点单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));

				text2_label.setText("仓库：");
				String warehouse1 = AppCommonHelper.getMapString(item, BusiWarehouseIn);
				String branch1 = AppCommonHelper.getMapString(item, BusiBranchIn);
				text2.setText(AppCommonHelper.formatCompositeName(branch1, warehouse1));
				if(2==AppCommonHelper.getProductType()){
					text2_label.setVisibility(View.GONE);
					text2.setVisibility(View.GONE);
				}
				
				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown( AppCommonHelper.getMapString(item, StrProductName)) );

				text4_label.setText("备注：");
				text4.setText(  FormatUtil.highlightKeyword( FormatUtil.orUnknown( AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr ));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
				
			}
			else if("7".equals(busiType))
			{
				text1_label.setText("调拨单：");
				text1.setText(FormatUtil.highlightKeyword( BusiNOStr,OverallSearchActivity.searchKeyStr) );
				
				text2_label.setText("调出仓库：");
				String warehouse1 = AppCommonHelper.getMapString(item, BusiWarehouseOut);
				String branch1 = AppCommonHelper.getMapString(item, BusiBranchOut);
				text2.setText(AppCommonHelper.formatCompositeName(branch1, warehouse1));

				text3_label.setText("调入仓库：");
				String warehouseIn = AppCommonHelper.getMapString(item, BusiWarehouseIn);
				String branchIn = AppCommonHelper.getMapString(item, BusiBranchIn);
				text3.setText(AppCommonHelper.formatCompositeName(branchIn, warehouseIn));

				text4_label.setText("商品：");
				text4.setText(FormatUtil.orUnknown( AppCommonHelper.getMapString(item, StrProductName) ));

				text5_label.setText("备注：");
				text5.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown( AppCommonHelper.getMapString(item,BusiRemark) ),OverallSearchActivity.searchKeyStr));
				text5.setTextColor(activity.getResources().getColor(R.color.text_color_three));
			}
			else if("12".equals(busiType))
			{
				text1_label.setText("入库单：");
				text1.setText( FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));
				
				text2_label.setText("仓库：");
				String warehouse1 = AppCommonHelper.getMapString(item, BusiWarehouseIn);
				String branch1 = AppCommonHelper.getMapString(item, BusiBranchIn);
				text2.setText(AppCommonHelper.formatCompositeName(branch1, warehouse1));

				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown( AppCommonHelper.getMapString(item, StrProductName)) );

				text4_label.setText("备注：");
				text4.setText(  FormatUtil.highlightKeyword( FormatUtil.orUnknown( AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr ));
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			else if("13".equals(busiType))
			{
				text1_label.setText("出库单：");
				text1.setText(  FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));
				
				text2_label.setText("仓库：");
				String warehouse1 = AppCommonHelper.getMapString(item, BusiWarehouseOut);
				String branch1 = AppCommonHelper.getMapString(item, BusiBranchOut);
				text2.setText(AppCommonHelper.formatCompositeName(branch1, warehouse1));

				text3_label.setText("商品：");
				text3.setText( FormatUtil.orUnknown( AppCommonHelper.getMapString(item, StrProductName)) );

				text4_label.setText("备注：");
				text4.setText(  FormatUtil.highlightKeyword( FormatUtil.orUnknown( AppCommonHelper.getMapString(item,BusiRemark)),OverallSearchActivity.searchKeyStr ));
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			else if("14".equals(busiType))
			{
				text1_label.setText("日常收支单：");
				text1.setText(  FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));
				
				text2_label.setText("收支项目：");
				text2.setText( AppCommonHelper.getMapString(item, BusiProjectName));

				text3_label.setText("备注：");
				text3.setText( FormatUtil.highlightKeyword(FormatUtil.orUnknown( AppCommonHelper.getMapString(item, BusiRemark)),OverallSearchActivity.searchKeyStr) );

				text4_label.setText("收支金额：");
				text4.setText(  FormatUtil.formatCurrencyYen( AppCommonHelper.getMapString(item, BusiAmt)  ) );
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			else if("18".equals(busiType))
			{
				text1_label.setText("收款单：");
				text1.setText(  FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));
				
				text2_label.setText("客户：");
				text2.setText( AppCommonHelper.getMapString(item, BusiClientName));

				text3_label.setText("备注：");
				text3.setText( FormatUtil.highlightKeyword(FormatUtil.orUnknown( AppCommonHelper.getMapString(item, BusiRemark)),OverallSearchActivity.searchKeyStr) );

				text4_label.setText("收款金额：");
				text4.setText(  FormatUtil.formatCurrencyYen( AppCommonHelper.getMapString(item, BusiAmt)  ) );
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}
			else if("16".equals(busiType))
			{
				text1_label.setText("付款单：");
				text1.setText(  FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));
				
				text2_label.setText("供应商：");
				text2.setText( AppCommonHelper.getMapString(item, BusiSupplierName));

				text3_label.setText("备注：");
				text3.setText( FormatUtil.highlightKeyword(FormatUtil.orUnknown( AppCommonHelper.getMapString(item, BusiRemark)),OverallSearchActivity.searchKeyStr) );

				text4_label.setText("付款金额：");
				text4.setText(  FormatUtil.formatCurrencyYen( AppCommonHelper.getMapString(item, BusiAmt)  ) );
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			}  
			else if("17".equals(busiType))
			{
				text1_label.setText("核销单：");
				text1.setText(  FormatUtil.highlightKeyword(BusiNOStr,OverallSearchActivity.searchKeyStr));
				
				String clientName = AppCommonHelper.getMapString(item, BusiClientName);
				if(FormatUtil.isEmpty(clientName)){
					itemView.findViewById(R.id.ll_text2).setVisibility(View.GONE);
					
				}else{
					text2_label.setText("客户：");
					text2.setText(clientName);
				}
				
				String supplierName = AppCommonHelper.getMapString(item, BusiSupplierName);
				if(FormatUtil.isEmpty(supplierName)){
					itemView.findViewById(R.id.ll_text3).setVisibility(View.GONE);
				}else{
					text3_label.setText("供应商：");
					text3.setText(supplierName);
				}
			
				text4_label.setText("核销金额：");
				text4.setText(  FormatUtil.formatCurrencyYen( AppCommonHelper.getMapString(item, BusiAmt)  ) );
				text4.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				
				itemView.findViewById(R.id.text5_ll).setVisibility(View.GONE);
			} 

			// WriteBack "0" is the normal state: disable_img is hidden and the first three rows
			// get the regular palette. text4 and text5 keep the color set by the type branch or
			// the layout, which is how amounts stay text_color_six. Any other value, including an
			// empty string, takes the disabled branch. A BusiType matched by none of the branches
			// above keeps the layout's own row text but is still colored here.
			if ("0".equals(WriteBackStr)) {

				ImageView disableImg = (ImageView) itemView.findViewById(R.id.disable_img);
				disableImg.setVisibility(View.INVISIBLE);
				
				// For a type 5 bill, a TakingStatus of "0" or "1" shows the draft image in
				// disable_img instead of leaving it hidden. The status is also logged at error
				// level.
				if ("5".equals(busiType)) {
					String status =AppCommonHelper.getMapString(item, "TakingStatus") ;
					LogUtil.error("status",status);
					if ("0".equals(status)||"1".equals(status)) {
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
			else 
			{
				// Disabled bills show disable_img with close_icon for types 11 and 33 when the
				// product type is 0, and with disable_icon in every other case. The drawable is
				// set as the background, not through setImageResource as the draft image is. All
				// five rows turn text_color_eight, which overwrites amount colors set above.
				itemView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
				if(AppCommonHelper.getProductType()==0){
					if(busiType.equals("11")||busiType.equals("33"))
					{
						itemView.findViewById(R.id.disable_img).setBackgroundResource(R.drawable.close_icon);
					}else{
						itemView.findViewById(R.id.disable_img).setBackgroundResource(R.drawable.disable_icon);
					}
				}else{
					itemView.findViewById(R.id.disable_img).setBackgroundResource(R.drawable.disable_icon);
				}
				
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
		}else if("3".equals(OverallSearchActivity.selectType) || "4".equals(OverallSearchActivity.selectType)){
			itemView = mInflater.inflate(R.layout.overall_search_client_supplier_list_item, null);
			// share_icon is set only when the item has the shared key and write-off is off: shown
			// for "1", hidden for anything else. With write-off on or the key absent, the layout's
			// own visibility stays.
			if(item.containsKey(ClientListAdapter.isSharedKey)){
				if (!LoginSession.getInstance().isOpenWriteOff()) {
					if ("1".equals(item.get(ClientListAdapter.isSharedKey).toString())) {
						itemView.findViewById(R.id.share_icon).setVisibility(View.VISIBLE);
					}else {
						itemView.findViewById(R.id.share_icon).setVisibility(View.GONE);
					}
				}
			}
			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView link = (TextView) itemView.findViewById(R.id.link);
			TextView tel = (TextView)itemView.findViewById(R.id.tel);
			TextView receAmt = (TextView)itemView.findViewById(R.id.receAmt);
			TextView receAmt_label = (TextView)itemView.findViewById(R.id.receAmt_label);
			
			// relate_icon is shown only when write-off is off and the supplier id text passes
			// isValidText. A missing key or write-off on hides it.
			if("3".equals(OverallSearchActivity.selectType)){
				if (item.containsKey(ClientListAdapter.supplierIdKey) && !LoginSession.getInstance().isOpenWriteOff()) {
					if (FormatUtil.isValidText(item
							.get(ClientListAdapter.supplierIdKey).toString())) {
						itemView.findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
					} else {
						itemView.findViewById(R.id.relate_icon).setVisibility(
								View.GONE);
					}
				} else {
					itemView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
				}
				// Each value is joined to "" before orUnknown, so a missing key reaches orUnknown
				// as the text null, not as a Java null.
				title.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown("" +item.get(ClientListAdapter.clientNameKey)), OverallSearchActivity.searchKeyStr));
				link.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown("" +item.get(ClientListAdapter.clientLinkKey)), OverallSearchActivity.searchKeyStr));
				tel.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown("" +item.get(ClientListAdapter.clientTelKey)), OverallSearchActivity.searchKeyStr));
				// Without a receivables key the balance shows "-". Otherwise the value goes
				// through formatCurrency as text.
				if(item.containsKey(ClientListAdapter.receivablesKey)){
					receAmt.setText(FormatUtil.formatCurrency(""+ item.get(ClientListAdapter.receivablesKey)));
				}else receAmt.setText("-");
				
				receAmt_label.setText("应收欠款：");
				
			}else if("4".equals(OverallSearchActivity.selectType)){
				// Mirrors the client case with the client id key: relate_icon is shown only for
				// non-empty id text while write-off is off.
				if(item.containsKey(SupplierListAdapter.clientId) && !LoginSession.getInstance().isOpenWriteOff()){
					if(FormatUtil.isValidText(item.get(SupplierListAdapter.clientId).toString())){
						itemView.findViewById(R.id.relate_icon).setVisibility(View.VISIBLE);
					}else{
						itemView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
					}
				}else {
					itemView.findViewById(R.id.relate_icon).setVisibility(View.GONE);
				}
				title.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(""+item.get(SupplierListAdapter.supplierName)), OverallSearchActivity.searchKeyStr));
				link.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(""+item.get(SupplierListAdapter.supplierLink)), OverallSearchActivity.searchKeyStr));
				tel.setText(FormatUtil.highlightKeyword(FormatUtil.orUnknown(""+item.get(SupplierListAdapter.supplierTel)), OverallSearchActivity.searchKeyStr));
				receAmt_label.setText("应付欠款：");
				// Without a payables key the balance shows "-", the same as for clients.
				if(item.containsKey(SupplierListAdapter.payables)){
					receAmt.setText(FormatUtil.formatCurrency(""+item.get(SupplierListAdapter.payables)));
				}else{
					receAmt.setText("-");
				}
			}
		}
		
		// For every matched case this is the freshly inflated row. convertView comes back
		// unchanged only when selectType matches none of the branches.
		return itemView;
	}
}
