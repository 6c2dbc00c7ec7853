/*
 * Shows income and payment project choices as rows with a name and a check icon. The icon is shown
 * for the row whose ProjectId equals CommonSearchSelectActivity.selectedId, a static value set
 * outside this adapter. The match is exact and case-sensitive, unlike the case-insensitive checks
 * in the other select adapters here.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class SearchIncomePayProjectSelectListAdapter extends ArrayAdapter<Map<String, Object>> {

    //参数信息
    public static String PARAM_ProjectId = "ProjectId";
    public static String PARAM_ProjectName = "ProjectName";

    Activity activity = null;
    /**
     * Holds the id of the row bound most recently.
     */
    String projectId = "";

    /**
     * 构造函数
     */
    public SearchIncomePayProjectSelectListAdapter(Activity activity, List<Map<String, Object>> data) {
        super(activity, 0, data);
        this.activity = activity;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // v starts as convertView but is replaced by a fresh inflate. If inflation throws, the
        // recycled convertView is returned unchanged.
        View v = convertView;
        try {
            LayoutInflater inflate = ((Activity) getContext()).getLayoutInflater();
            v = inflate.inflate(R.layout.common_search_select_list_item, null);

            Map<String, Object> data = getItem(position);
            TextView name = (TextView) v.findViewById(R.id.name);
            ImageView checkIcon = (ImageView) v.findViewById(R.id.select_check_icon);
            name.setText(data.get(PARAM_ProjectName).toString());
            projectId = data.get(PARAM_ProjectId).toString();
            // While selectedId is empty the icon keeps its layout default.
            if (StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)) {
                if (projectId.equals(CommonSearchSelectActivity.selectedId)) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }
}
