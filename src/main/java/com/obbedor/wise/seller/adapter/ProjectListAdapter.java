/*
 * Fills a list with one row per project map, and each row shows only the project name. getView
 * reuses a recycled row view when one is passed in and inflates the row layout only when none is.
 * It then looks up the map at the position and writes the name through FormatUtil.orUnknown.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ProjectListAdapter extends ArrayAdapter {
    /**
     * Map keys that name the fields of a project item; getView reads projectNameKey.
     */
    public static String projectIdKey = "ProjectId";
    public static String projectNameKey = "ProjectName";
    public static String projectTypeKey = "ProjectType";
    public static String strProjectTypeKey = "StrProjectType";
    public static String isSysKey = "IsSys";
    public static String strIsSysKey = "StrIsSys";
    public static String projectRemarkKey = "ProjectRemark";
    public static String isRefKey = "IsRef";

    Activity activity = null;

    @SuppressWarnings("unchecked")
    public ProjectListAdapter(Activity activity, List items) {
        super(activity, 0, items);
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unused")
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try {
            // A non-null convertView already has the row layout, so inflation happens only for
            // fresh rows.
            if (v == null) {
                LayoutInflater vi = ((Activity) getContext())
                        .getLayoutInflater();
                v = vi.inflate(R.layout.running_types_list_item, null);
            }

            Map item = (Map) getItem(position);

            TextView tv = (TextView) v.findViewById(R.id.projectName);
            // String.valueOf turns a missing value into the text "null" before orUnknown sees it.
            tv.setText(com.obbedor.app.core.common.FormatUtil.orUnknown(String.valueOf(item.get(projectNameKey))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
