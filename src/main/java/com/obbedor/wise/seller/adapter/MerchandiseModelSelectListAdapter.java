/*
 * Builds selectable rows for product templates, each with the template name and a single line
 * listing the template's member products. Every getView call inflates a new row and wraps it in a
 * BaseContainsSubViewListAdapterItemView. That item is recorded in the static subViewModelList at
 * the row's position, a list shared by every instance of this adapter. formatPackageDetail turns
 * the row's PackageDetail JSON array into the member text.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandiseModelSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>>{

	public static String PARAM_ProductId = "ProductId";	//商品id
	public static String PARAM_PTName = "PTName";			//单品模板名称
	public static String PARAM_PTId = "PTId";					//单品模板Id
	public static String PARAM_ProductUnit = "ProductUnit";	//商品计量单位id
	public static String PARAM_PackageDetail = "PackageDetail";		//单品模板明细
	public static String PARAM_PTPrice = "PTPrice";		//供货价
	public static String PARAM_PTCount = "PTCount";		//数量
	public static String PARAM_CurStoreCount = "CurStoreCount";		//商品当前库存数量
	public static String PARAM_UnitName = "UnitName";			//计量单位名称
	public static String PARAM_ProductName = "ProductName";	//商品名称
	public static String PARAM_PTAmt = "PTAmt";				//参考售价
	public static String PARAM_SalePrice = "SalePrice";				//当前选择价格
	public static String PARAM_PTState = "PTState";

	/**
	 * Indexed by row position; each index holds the item for the last view built at that position,
	 * and slots never reached stay null.
	 */
	public static List<BaseContainsSubViewListAdapterItemView> subViewModelList = new ArrayList<BaseContainsSubViewListAdapterItemView>();

	public ImageView arrow_icon = null;
	public View rowView = null;//自身列表行指向
	boolean selectionEnabled = false ;

	/**
	 * 列表控件构造函数
	 * @param act 上下文环境
	 * @param list 需要进行展示的值
	 */
	public MerchandiseModelSelectListAdapter(Activity act,List<Map<String, Object>> list) {
		super(act, 0, list);
	}

	/**
	 * 向列表中添加内容构造显示信息
	 * @param position 当前内容在列表中的位置
	 * @param contentView 当前内容所在view
	 * @param parent 
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View view = contentView; //当前内容view
		// A new view is inflated on every call and contentView is dropped, so no two recorded
		// items share one view.
		view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.merchandise_package_select_list_item, null);
		final BaseContainsSubViewListAdapterItemView item = new BaseContainsSubViewListAdapterItemView();
		item.setView(view);
		
		try {
			// A repeated call for a position replaces its entry. A position beyond the current size
			// is reached by padding with null, so indices keep matching row positions.
			if (position < subViewModelList.size()) {
				subViewModelList.set(position, item);
			} else {
				// Example: with size 2 and position 5, nulls fill indices 2, 3 and 4, then the
				// item lands at 5.
				while (subViewModelList.size() < position) {
					subViewModelList.add(null);
				}
				subViewModelList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String, Object> detail = getItem(position);
		TextView productName = (TextView)view.findViewById(R.id.product_name);
		TextView packageProducts = (TextView)view.findViewById(R.id.package_products);
		TextView referPrice = (TextView)view.findViewById(R.id.refer_price);
		view.findViewById(R.id.refer_price_label).setVisibility(View.GONE);
		view.findViewById(R.id.check_icon_ll).setVisibility(View.GONE);
		
		// Despite its name, pfPrice holds the template name from PTName and becomes the row title.
		String pfPrice = BusiUtil.getValueFromMap(detail, PARAM_PTName);
		
		// A null PackageDetail gives the prefix alone. A value that is not a JSONArray throws
		// ClassCastException here, outside the try block.
		String formatPackageStr = "模板商品："+formatPackageDetail((JSONArray) detail.get(PARAM_PackageDetail));
		packageProducts.setText(formatPackageStr);
		productName.setText(pfPrice);
		referPrice.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Joins entries as name(count unit), with the count formatted to the logged-in user's count
	 * decimal digits. A null array yields "". An entry whose getJSONObject fails is skipped after
	 * printing, so if the last entry fails, the text ends with a separator.
	 */
	private String formatPackageDetail(JSONArray packageDetail) {
		StringBuffer sb = new StringBuffer("");
		if(packageDetail!=null){
			for (int i = 0; i < packageDetail.length(); i++) {
				JSONObject json;
				try {
					json = packageDetail.getJSONObject(i);
					String name = BusiUtil.getValue(json,PARAM_ProductName);
					String unitName = BusiUtil.getValue(json,PARAM_UnitName);
					String count = BusiUtil.getValue(json,PARAM_PTCount);
					count = StringUtil.formatCount(count,UserLoginInfo.getInstances().getCountDecimalDigits());
					// The separator "、" follows every entry except the one at the last index, e.g.
					// "A(2box)、B(1pc)".
					if(i!=(packageDetail.length()-1)){
						sb.append(name+"("+count+unitName+")、");
					}else{
						sb.append(name+"("+count+unitName+")");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
