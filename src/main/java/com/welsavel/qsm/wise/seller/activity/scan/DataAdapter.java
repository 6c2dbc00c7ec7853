/*
 * Shows the checked serial numbers held in a JSONArray as list rows, one row per element. Each row
 * shows the serial, a coloured status line picked from the element's "Type" code, and a button
 * that copies the serial to the clipboard. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every bind has to overwrite each field it uses.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so getCount and getView always read the array's current contents.
	 */
	private JSONArray data;
	
	public DataAdapter(Context context, JSONArray data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		// Stays null when the position holds no JSONObject, because getJSONObject throws and the
		// exception is only logged.
		JSONObject item = null;
		try {
			item = data.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates and looks up the child views only for a fresh row; a recycled row reuses the
		// holder cached in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rfid_item, parent, false);
			vh = new ViewHolder();
			vh.snText = (TextView) convertView.findViewById(R.id.tv_sn);
			vh.descText = (TextView) convertView.findViewById(R.id.tv_sn_desc);
			vh.copyButton = (Button) convertView.findViewById(R.id.btn_copy);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		JSONObject item;
		try {
			item = data.getJSONObject(position);
			String snText = item.getString("SerialNo");
			// An element without "Type" is shown as code 1, e.g. {"SerialNo":"A1"} gets the normal
			// status in the dialog_message colour.
			int type = 1;
			if (item.has("Type")) {
				type = item.getInt("Type");
			}
			vh.snText.setText(snText);
			// Only codes 1 to 6 set the description. Any other code clears the reused row's text.
			if (1 == type) {
				vh.descText.setText("状态正常");
				vh.descText.setTextColor(context.getResources().getColor(R.color.dialog_message));
			}else if (2 == type) {
				vh.descText.setText("已在库，请检查");
				vh.descText.setTextColor(context.getResources().getColor(R.color.red));
			}else if (3 == type) {
				vh.descText.setText("此序列号已选，请勿重复扫描");
				vh.descText.setTextColor(context.getResources().getColor(R.color.red));
			}else if (4 == type) {
				vh.descText.setText("超出待入库数量");
				vh.descText.setTextColor(context.getResources().getColor(R.color.red));
			}else if (5 == type) {
				vh.descText.setText("序列号不在库，请检查");
				vh.descText.setTextColor(context.getResources().getColor(R.color.red));
			}else if (6 == type) {
				vh.descText.setText("超出待出库数量");
				vh.descText.setTextColor(context.getResources().getColor(R.color.red));
			}else {
				vh.descText.setText("");
			}
			// The listener is replaced on every bind, so a recycled row copies its current serial
			// and not the one it showed before.
			vh.copyButton.setOnClickListener(v -> {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  //获取剪贴板管理器
				ClipData clip = ClipData.newPlainText(null, snText);
				cm.setPrimaryClip(clip);
				AndroidUtil.showToast("序列号已复制");
			});
		} catch (JSONException e) {
			// A missing or non-string "SerialNo" lands here before any text or listener is set for
			// this position.
			e.printStackTrace();
		}
		
		return convertView;
	}

	private class ViewHolder{
		private TextView snText;
		private TextView descText;
		private Button copyButton;
	}

}
