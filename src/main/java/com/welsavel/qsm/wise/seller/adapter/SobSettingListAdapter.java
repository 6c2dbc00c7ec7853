/*
 * Lists account sets and ticks the one whose SOBId matches the logged-in user's current SOB id,
 * ignoring case. Unlike the other adapters here, it reuses convertView when one is given and
 * inflates only when none is.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * List设置适配器
 */
public class SobSettingListAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;
    private LayoutInflater inflater = null;

    /**
     * 构造函数
     */
    public SobSettingListAdapter(Activity activity, List<Map<String, Object>> data) {
        super(activity, 0, data);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            // Reuse is possible because every successful call sets both the name text and the icon
            // visibility, so nothing from the previous row is left showing.
            if (convertView != null) {
                v = convertView;
            } else {
                v = activity.getLayoutInflater().inflate(R.layout.sob_setting_list_item, null);
            }

            Map<String, Object> data = getItem(position);
            TextView name = (TextView) v.findViewById(R.id.name);
            ImageView checkIcon = (ImageView) v.findViewById(R.id.select_check_icon);
            name.setText(data.get("BalName").toString());


            // Both ids are lowercased before comparing. A row without SOBId throws here, and the
            // catch returns the view with the icon left as it was.
            if (data.get("SOBId").toString().toLowerCase().equals(UserLoginInfo.getInstances().getSobId().toLowerCase())) {
                checkIcon.setVisibility(View.VISIBLE);

            } else {
                checkIcon.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

}
