/*
 * Lists serial numbers with their warehouse and remark. Each row is built once and cached in
 * subViewList at its own position, so later calls return the same view. Tapping a row collapses
 * the remark of every other cached row and toggles its own, so at most one remark is open at a
 * time; the wrapper's visibility flag records which row is open.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 序列号详情界面
 */
public class ProductSNDetailListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	
	/**
	 * The list passed to the constructor; getCount and getView read this list, not the base
	 * adapter's storage.
	 */
	List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	public static String PARAM_SerialNo = "SerialNo";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_SerialRemark = "SerialRemark";
	//用于生成布局内嵌的对象
	private LayoutInflater inflater = null;
	@Override
	public int getCount() {
		return items.size();
	}

	
	public ProductSNDetailListAdapter(Activity c, List<Map<String, Object>> items) {
		super(c, 0, items);
		this.items = items;
		inflater =LayoutInflater.from(c);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//如果缓存中存在，则不需要再次获取
		if(position < subViewList.size()){
			return subViewList.get(position).getView();
		}
		// A position may be requested before an earlier one. The earlier rows are built first,
		// so this row is cached at its own position.
		for(int i = subViewList.size(); i < position; i++){
			getView(i, null, parent);
		}
		View pageItem = inflater.inflate(R.layout.sn_detail_list_item, null);
		//建立封装对象
		BaseContainsSubViewListAdapterItemView item = new BaseContainsSubViewListAdapterItemView();
		item.setView(pageItem);
		try {
			// Because of the loop above, subViewList.size() equals position here, so add places
			// the row at its own index.
			subViewList.add(position, item);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String,Object> obj = items.get(position);
		
		final TextView sn = (TextView) pageItem.findViewById(R.id.sn);
		TextView warehouse_name = (TextView) pageItem.findViewById(R.id.warehouse_name);
		TextView remark = (TextView) pageItem.findViewById(R.id.remark);
		final ImageView arrow = (ImageView) pageItem.findViewById(R.id.arrow);
		// A missing SerialNo, WarehouseName or SerialRemark key throws here, after the row has
		// already been cached.
		String snVal = obj.get(PARAM_SerialNo).toString();
		String nameVal = obj.get(PARAM_WarehouseName).toString();
		String remarkVal = obj.get(PARAM_SerialRemark).toString();
		sn.setText(snVal);
		warehouse_name.setText(nameVal);
		remark.setText(StringUtil.replaceNullStr(remarkVal));
		LinearLayout list_main = (LinearLayout) pageItem.findViewById(R.id.list_main);
		final LinearLayout remark_group = (LinearLayout) pageItem.findViewById(R.id.remark_group);
		
		list_main.setOnClickListener(v ->{
			int count = subViewList.size();
			for(int i = 0;i < count;i++){
				BaseContainsSubViewListAdapterItemView snDetailListView = subViewList.get(i);
				// Other rows are compared with this row's wrapper by reference, so only the tapped
				// row can stay open.
				if(snDetailListView != item){
					ImageView otherArrow = (ImageView) snDetailListView.getView().findViewById(R.id.arrow);
					otherArrow.setImageResource(R.drawable.arrow_down);
					snDetailListView.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
					snDetailListView.setVisibility(View.GONE);
				}
			}
			// The wrapper's visibility, not the remark group's, decides whether this tap opens or
			// closes the row.
			if(item.getVisibility() == View.VISIBLE){
				remark_group.setVisibility(View.GONE);
				arrow.setImageResource(R.drawable.arrow_down);
				item.setVisibility(View.GONE);
			}else{
				remark_group.setVisibility(View.VISIBLE);
				item.setVisibility(View.VISIBLE);
				arrow.setImageResource(R.drawable.arrow_up);
			}
		});
		return pageItem;
	}
}
