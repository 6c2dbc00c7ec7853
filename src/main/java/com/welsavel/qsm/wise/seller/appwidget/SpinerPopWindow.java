/*
 * Shows a drop-down popup listing map entries by their "login_name" value, with a delete icon on
 * every row except the last. The constructor inflates the layout and binds the inner adapter to
 * the list; row taps go to the listener passed in. Tapping a delete icon sends that row's "id" and
 * position to the host activity, which must be a LoginRegisterActivity.
 */
package com.welsavel.qsm.wise.seller.appwidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginRegisterActivity;

import java.util.List;
import java.util.Map;

/**
 * 自定义顶部弹出框
 *
 */
public class SpinerPopWindow<T> extends PopupWindow {
    /**
     * Used for colours and drawables when styling rows, and cast to LoginRegisterActivity when a
     * delete icon is tapped, so passing any other Activity type fails with a ClassCastException on
     * that tap.
     */
    private Activity activity;
	private LayoutInflater inflater;
	private ListView listView;

	/**
	 * Each map needs a "login_name" entry for the row text and an "id" entry for delete. The list
	 * is kept by reference, so the caller's later edits show once the adapter is notified.
	 */
	private List<Map<String, Object>> items;

	private SpinerAdapter adapter;

	public SpinerPopWindow(Activity context,List<Map<String, Object>> items,AdapterView.OnItemClickListener clickListener) {
		super(context);
        this.activity = context;

		inflater = LayoutInflater.from(context);
		this.items = items;
		setupView(clickListener);
	}

	private void setupView(AdapterView.OnItemClickListener clickListener) {

		//将布局文件转换为View对象
		View contentView = inflater.inflate(R.layout.spiner_window_layout,null);
		setContentView(contentView);

        ((ListView)contentView.findViewById(R.id.listview)).setBackgroundColor(0);

        // Wrap-content in both directions sizes the popup to the list instead of the screen.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);// 设置弹出窗体可点击
		//设置窗体的背景，如果不设置，弹出框将无法隐藏
        setBackgroundDrawable(new ColorDrawable(0));

		listView = (ListView) contentView.findViewById(R.id.listview);
		adapter = new SpinerAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);

	}

    /**
     * Returns the same adapter instance that is bound to the list view.
     */
    public SpinerAdapter getmAdapter() {
		return adapter;
	}

	/**
	 * 弹出框listview子项适配器
	 */
	public class SpinerAdapter extends BaseAdapter implements ListAdapter {
		/**
		 * Private, so only the enclosing popup can create an adapter over its own items.
		 */
		private SpinerAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the "login_name" value as text. A map without that key throws a
			// NullPointerException here and in getView.
			return items.get(position).get("login_name").toString();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ItemViewHolder viewHolder;
			// A recycled row already carries its holder in its tag, so it skips inflation and the
			// lookup.
			if (convertView == null) {
				viewHolder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.spiner_item_layout, null);
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder)convertView.getTag();
			}

			// All styling is reapplied on every call, not only on inflation. A recycled view may
			// come from the last position with grey text and a hidden icon, and these lines reset
			// it to white with a visible icon.
			ImageView img = (ImageView)convertView.findViewById(R.id.delete);
			img.setImageResource(R.drawable.order_login_clear);
			img.setVisibility(View.VISIBLE);
			TextView tv = (TextView)convertView.findViewById(R.id.tv_name);
			tv.setTextColor(activity.getResources().getColor(R.color.white));
			LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.line);
			ll.setBackground(activity.getResources().getDrawable(R.color.main_menu_des));

			// Only the final row differs: with 3 items, position 2 gets the
			// list_item_sale_pro_text colour and loses its delete icon.
			if(position == items.size()-1)
			{
				tv = (TextView)convertView.findViewById(R.id.tv_name);
				tv.setTextColor(activity.getResources().getColor(R.color.list_item_sale_pro_text));
			}
			if(position == items.size()-1)
			{
				convertView.findViewById(R.id.delete).setVisibility(View.GONE);
			}

            // The listener is rebound on each call so a recycled view reports its current
            // position, not the one it was first built for.
            convertView.findViewById(R.id.delete).setOnClickListener(view -> onDeleteClick(position, view));

			viewHolder.nameText.setText(getItem(position).toString());
			return convertView;
		}

		/**
		 * Hands the row's "id" value (converted to text) and its position to the activity. The
		 * adapter removes nothing itself.
		 */
		private void onDeleteClick(final int position, View view)
		{
			((LoginRegisterActivity)activity).setDelectClick(items.get(position).get("id").toString(), position);
		}
	}

    private class ItemViewHolder {
        private TextView nameText;
    }
}
