/*
 * Shows a drop-down PopupWindow that lists login names taken from a list of maps, with the last
 * row treated as a special entry that has no delete icon and its own text colour. The constructor
 * stores the activity, inflater and list, then setupView inflates the content, styles it by
 * product type, sizes it to its content and attaches the adapter and the caller's item-click
 * listener. The adapter reads the list live by reference, using the "login_name" key for display
 * and "id" for delete taps. A caller that changes the list can refresh it through
 * getmAdapter().notifyDataSetChanged().
 */
package com.obbedor.wise.seller.appwidget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;

import java.util.List;
import java.util.Map;

/**
 * 用来显示下来列表
 * 下拉框PopupWindow
 *
 * @param <T>
 */
public class SpinerPopWindow<T> extends PopupWindow {
	private Activity activity;
	private LayoutInflater inflater;
	private ListView listView;
	private List<Map<String, Object>> items;
	private SpinerAdapter adapter;

	/**
	 * The activity must be a LoginRegisterActivity, because a delete tap casts it to that type.
	 */
	public SpinerPopWindow(Activity context, List<Map<String, Object>> items, AdapterView.OnItemClickListener itemListener) {
		super(context);
		activity = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		setupView(itemListener);
	}


	private void setupView(AdapterView.OnItemClickListener itemListener) {

		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		// Product type 51 gets a transparent list background; every other type uses the main_bg
		// colour.
		if (BusiUtil.getProductType() == 51) {
			ListView ListView = (ListView)view.findViewById(R.id.listview);
			ListView.setBackgroundColor(Color.TRANSPARENT);
		}else{
			((ListView) view.findViewById(R.id.listview)).setBackgroundColor(activity.getResources().getColor(R.color.main_bg));
		}
		setWidth(LayoutParams.WRAP_CONTENT);//WRAP_CONTENT 自己适应大小
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background drawable is what lets PopupWindow close on outside touches on
		// older platform versions; being transparent, it adds no visible frame.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new SpinerAdapter();
		listView.setAdapter(adapter);
		// Item taps go straight to the caller's listener, and the position it receives indexes the
		// same items list.
		listView.setOnItemClickListener(itemListener);
	}

	public SpinerAdapter getmAdapter() {
		return adapter;
	}

	public class SpinerAdapter extends BaseAdapter implements ListAdapter {

		private SpinerAdapter() {
		}

		@Override
		public int getCount() {
			// The row count always includes the last special entry, so the list must not be empty
			// when rows are drawn.
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the "login_name" value as a string, and getView uses it as the row text; a
			// map without that key throws NullPointerException.
			return items.get(i).get("login_name").toString();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, along with the TextView's original
			// colours, so a reused row can be reset.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.spiner_item_layout, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.defaultColors = holder.nameText.getTextColors();

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			//设置最后一个注册item样式不同
			if (BusiUtil.getProductType() == 51) {
				((ImageView)convertView.findViewById(R.id.delete)).setImageResource(R.drawable.order_login_clear);
				((TextView)convertView.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.white));
				((LinearLayout)convertView.findViewById(R.id.line)).setBackground(activity.getResources().getDrawable(R.color.main_menu_des));
				// Under product type 51 every row is first made white, and only the last row is
				// then recoloured.
				if (position == items.size()-1) {
					((TextView)convertView.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.list_item_sale_pro_text));
				}
			}else{
				((ImageView)convertView.findViewById(R.id.delete)).setImageResource(R.drawable.login_clear);
				((LinearLayout)convertView.findViewById(R.id.line)).setBackground(activity.getResources().getDrawable(R.color.gray_line));
				if (position == items.size()-1) {
					((TextView)convertView.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.detail_line));
				}else{
					// A recycled view may have been the last row before, so its text colour is
					// restored to the one captured at inflation.
					holder.nameText.setTextColor(holder.defaultColors);
				}
			}

			// The last row never shows a delete button; with 3 items, positions 0 and 1 show it
			// and position 2 hides it.
			if (position == items.size()-1) {
				convertView.findViewById(R.id.delete).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
			}

			// The listener is set again on every bind because it captures position; keeping an old
			// listener on a recycled row would delete the wrong entry.
			convertView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					((LoginRegisterActivity)activity).setDelectClick(items.get(position).get("id").toString(),position);
				}
			});
			
			holder.nameText.setText(getItem(position).toString());
			return convertView;
		}

	}

	/**
	 * Holds the row's name TextView and its colours as inflated, for reuse across recycled views.
	 */
	private class ViewHolder{
		private TextView nameText;
		private ColorStateList defaultColors;
	}
}
