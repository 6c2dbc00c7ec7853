/*
 * Shows a list of notices, one row per map, with each row's time and title text taken from the
 * "UpdateDate" and "NoticeTitle" entries. getView inflates a new row on every call rather than
 * reusing convertView, so nothing from an earlier row carries over.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class NoticeOrderListAdapter  extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;

    public NoticeOrderListAdapter(Activity context, List<Map<String, Object>> objects) {
        super(context, 0, objects);
        activity = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null if inflating or a lookup throws; a missing key makes toString on the null
        // value throw, so the method then returns null.
        View v = null;
        try{
            Map<String, Object> map = getItem(position);

            v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.notice_order_list_item, null);

            TextView notice_time = (TextView)v.findViewById(R.id.notice_time);
            TextView notice_title = (TextView)v.findViewById(R.id.notice_title);

            notice_time.setText(map.get("UpdateDate").toString());
            notice_title.setText(map.get("NoticeTitle").toString());
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return v;
    }
}
