/*
 * Feeds an AutoCompleteTextView with client or supplier records held as JSON objects, chosen by
 * type. In the filter, "2" selects client fields and any other value selects supplier fields,
 * while getView fills rows only for "2" and "3". Typing runs SaleFilter.performFiltering. Numeric
 * text is matched against phone and then name; other text is matched against pinyin or name.
 * Matches are sorted by where the text was found, and a new-contact object flagged IsNew goes
 * first when no record equals the text exactly. publishResults then swaps the adapter's data for
 * the result and reattaches the adapter to the view.
 */
package com.obbedor.app.core.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoTextSaleAdapater extends BaseAdapter implements Filterable {
	Activity activity;
	String type;
	AutoCompleteTextView autoText;
	/**
	 * Rows currently shown. publishResults replaces this with filtered objects, so it can shrink
	 * between keystrokes while the filter still holds the full list.
	 */
	JSONArray data;
	SaleFilter aFilter;
	/**
	 * Text of the last constraint whose results were installed.
	 */
	String keyword;

	public AutoTextSaleAdapater(JSONArray array,
			AutoCompleteTextView autoText,
			Activity activity,String type) {
		this.data = array;
		this.autoText = autoText;
		this.activity = activity;
		this.type = type;
	}

	/**
	 * Updates both the displayed rows and the filter's source list. Assigning data alone would
	 * leave the filter matching the old list.
	 */
	public void setArray(JSONArray data) {
		this.data = data;
		if (null != aFilter) {
			aFilter.setData(data);
		}
	}

	@Override
	public Filter getFilter() {
		if (null == aFilter) {
			aFilter = new SaleFilter();
		}
		return aFilter;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the entry cannot be read as a JSON object, after printing the stack
		// trace.
		try {
			return data.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call. The layout must provide txt, tv_phone and an ImageView
		// tv_new.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.auto_dropdown_item_line, null);
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
		try {
			JSONObject item = (JSONObject) getItem(position);
			 // getString throws when the name key is absent. That exception is caught here and
			 // leaves the row's text unset.
			 if(type.equals("2")) { // 客户
				((ImageView) convertView.findViewById(R.id.tv_new))
						.setImageResource(R.drawable.new_client);
				txt.setText(item.getString("ClientName"));
				tvPhone.setText(BusiUtil.getValue(item, "ClientTel"));
			} else if(type.equals("3")) // 供应商
			{
				((ImageView) convertView.findViewById(R.id.tv_new))
						.setImageResource(R.drawable.new_supplier);
				txt.setText(item.getString("SupplierName"));
				tvPhone.setText(BusiUtil.getValue(item, "SupplierTel"));
			}
			// Only entries flagged IsNew, which performFiltering creates, have tv_new made
			// visible. Other rows keep the layout's own visibility for it.
			if (item.has("IsNew") && item.getBoolean("IsNew")) {
				convertView.findViewById(R.id.tv_new).setVisibility(
						View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class SaleFilter extends Filter {
		/**
		 * Set by the match helpers to the record whose phone or name equals the typed text. While
		 * it stays null, a new-contact entry is prepended.
		 */
		JSONObject selected; //是否存在和输入文本完全相同的客户/供应商
		/**
		 * Source list captured when the filter is created. setData replaces it so later keystrokes
		 * match the new records.
		 */
		JSONArray data = AutoTextSaleAdapater.this.data;

		public SaleFilter() {
		}

		public void setData(JSONArray data) {
			this.data = data;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			// A null constraint or an empty source leaves the results with null values.
			// publishResults then only collapses the dropdown height to zero.
			if (constraint != null && data.length() > 0) {
				// 拿到Filter过滤的结果
				ArrayList<JSONObject> array = new ArrayList<JSONObject>();
				try {
					// The text is lowercased before matching, because the helpers compare it
					// against lowercased names and pinyin.
					array = filter(constraint.toString().toLowerCase());
					// For example, typing "zhang" when no record equals it yields {ClientName:
					// "zhang", IsNew: true} followed by the sorted matches. The stored name keeps
					// the text as it was typed, with its case unchanged.
					if (null == selected && StringUtil.isStringNotEmpty(constraint.toString())) {
						JSONObject newContact = new JSONObject(); //新客户/供应商
						if(type.equals("2"))
						{
							newContact.put("ClientName", constraint);
						}else
						{
							newContact.put("SupplierName", constraint);
						}
						
						newContact.put("IsNew", true);

						ArrayList<JSONObject> n = new ArrayList<JSONObject>();
						n.add(newContact);
						for (JSONObject o : array) {
							n.add(o);
						}
						array = n;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result.values = array;
				result.count = array.size();
			}

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
										FilterResults results) {
			// The prepended new-contact entry counts as one of the at most five visible rows of 44
			// dp each.
			autoText.setDropDownHeight(AndroidUtil.dip2px(activity, Math.min(results.count, 5) * 44));

			// 更新adapter数据源
			ArrayList<JSONObject> arrTemp = (ArrayList<JSONObject>) results.values;

			// The matches are copied into a fresh JSONArray so the filter's source list is not
			// replaced. The objects themselves are shared and keep the Index key written during
			// matching.
			if(arrTemp != null)
			{
				JSONArray newData = new JSONArray();
				for(int i=0;i<arrTemp.size();i++)
					newData.put(arrTemp.get(i));

				AutoTextSaleAdapater.this.data = newData;
				
				keyword = constraint.toString();
				// Setting the adapter again is how the view learns of the new rows; no
				// notifyDataSetChanged call is made here.
				autoText.setAdapter(AutoTextSaleAdapater.this);
			}
		}

		/**
		 * 过滤
		 */
		private ArrayList<JSONObject> filter(String str)
									throws JSONException {
			// Reset on each run so that an exact match from an earlier keystroke cannot suppress
			// the new-contact entry.
			selected = null;
			ArrayList<JSONObject> jsonArray = new ArrayList<JSONObject>();
			if(StringUtil.isStringEmpty(str)) //输入框为空
			{
				for (int i = 0; i < data.length(); i++) {
					jsonArray.add(data.getJSONObject(i));
				}
			}else{
				//找出所有的客户或者供应商
				if(StringUtils.isNumeric(str))
					jsonArray = filterByTel(str);
				else
					jsonArray = filterByName(str);
			}
			
			return jsonArray;
		}
		
		/**
		 * 电话号码匹配
		 */
		private ArrayList<JSONObject> filterByTel(String str) throws JSONException
		{
			ArrayList<JSONObject> jsonArray1 = new ArrayList<JSONObject>();
			ArrayList<JSONObject> jsonArray2 = new ArrayList<JSONObject>();
			
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				String tel,n;
				if( type.equals("2")) {// 客户
					tel = BusiUtil.getValue(item, "ClientTel");
					n = BusiUtil.getValue(item, "ClientName").toLowerCase();
				} else { // 供应商
					tel = BusiUtil.getValue(item, "SupplierTel");
					n = BusiUtil.getValue(item, "SupplierName").toLowerCase();
				}
				// A record is tested against its name only when its phone does not contain the
				// text. Index is where the text starts, e.g. "38" in "13800" gives 1.
				if(tel.contains(str))
				{
					item.put("Index", tel.indexOf(str));
					if(tel.equals(str))
						selected = item;
					jsonArray1.add(item);
				}else if(n.contains(str)) {
					item.put("Index", n.indexOf(str));
					if(n.equals(str))
						selected = item;
					jsonArray2.add(item);
				}					
			}
			// Phone hits break ties by name ascending and name hits by name descending. All phone
			// hits are placed before all name hits.
			sortByIndex(jsonArray1,2);
			sortByIndex(jsonArray2,1);
			for(JSONObject o : jsonArray2)
				jsonArray1.add(o);
			
			ArrayList<JSONObject> arrTemp = new ArrayList<JSONObject>();
			for(int i=0;i<jsonArray1.size();i++)
				arrTemp.add(jsonArray1.get(i));
			
			return arrTemp;
		}
		
		/**
		 * 名称匹配
		 */
		private ArrayList<JSONObject> filterByName(String str) throws JSONException
		{
			ArrayList<JSONObject> jsonArray = new ArrayList<JSONObject>();
			
			if (str == null || str.length() == 0) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					if(type.equals("2")) {// 客户
						BusiUtil.getValue(item, "ClientName").toLowerCase();
					}
					else { // 供应商
						BusiUtil.getValue(item, "SupplierName").toLowerCase();
					}
					jsonArray.add(item);	
				}
			}else if(str.matches("^[a-zA-Z]*")) // 输入的是字母
			{
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					String n = "",np = "";
					if(type.equals("2")) {// 客户
						 n = BusiUtil.getValue(item, "ClientName").toLowerCase();
						 // NameSimplePY is read only for clients. Suppliers, and clients without
						 // it, fall back to getFirstPinYin of the lowercased name.
						 np = BusiUtil.getValue(item, "NameSimplePY").toLowerCase();
					}
					else { // 供应商
						 n = BusiUtil.getValue(item, "SupplierName").toLowerCase();
					}
					if(StringUtil.isStringEmpty(np))
					{
						np = StringUtil.getFirstPinYin(n).toLowerCase();
					}
					
					// Letter input is matched only against the pinyin string, while an exact match
					// is judged against the name. For example, "ab" in pinyin "xab" gets Index 1.
					if(np.contains(str))
					{
						item.put("Index", np.indexOf(str));
						if(n.equals(str))
							selected = item;
						jsonArray.add(item);
					}
				}
			}else
			{
				// Other input, such as Chinese characters, is matched as a substring of the
				// lowercased name.
				for (int i = 0; i < data.length(); i++) {
					JSONObject item = data.getJSONObject(i);
					String n;
					if(type.equals("2")) {// 客户
						n = BusiUtil.getValue(item, "ClientName").toLowerCase();
					}
					else { // 供应商
						n = BusiUtil.getValue(item, "SupplierName").toLowerCase();
					}
					if(n.contains(str))
					{
						item.put("Index", n.indexOf(str));
						if(n.equals(str))
							selected = item;
						jsonArray.add(item);
					}
				}
			}
			
			sortByIndex(jsonArray,1);
			
			ArrayList<JSONObject> arrTemp = new ArrayList<JSONObject>();
			for(int i=0;i<jsonArray.size();i++)
				arrTemp.add(jsonArray.get(i));
			
			return arrTemp;
		}
		
		/**
		 * 按匹配位置排序，位置相同时按名称排序
		 * @param sortType 1：名称逆序，其他：名称顺序
		 */
		private void sortByIndex(ArrayList<JSONObject> arrays,final int sortType){
			// Orders by ascending Index. Equal Index values fall back to a Locale.CHINA Collator
			// over the raw names. Every element must carry Index from a matcher; if reading it
			// throws, the pair compares as equal.
			Collections.sort(arrays,(arg0, arg1) -> {
                int result = 1;
                try {
                    int i = arg0.getInt("Index");
                    int j = arg1.getInt("Index");
                    if (i < j) {
                        result = -1;
                    } else if (i > j) {
                        result = 1;
                    } else {
                        Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
                        String n0;
                        String n1;
                        if(type.equals("2")) {// 客户
                            n0 = BusiUtil.getValue(arg0, "ClientName");
                            n1 = BusiUtil.getValue(arg1, "ClientName");
                        }
                        else { // 供应商
                            n0 = BusiUtil.getValue(arg0, "SupplierName");
                            n1 = BusiUtil.getValue(arg1, "SupplierName");
                        }
                        if(sortType == 1)
                            result = cmp.compare(n1, n0);
                        else
                            result = cmp.compare(n0, n1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = 0;
                }
                return result;
            });
		}

	}
}
