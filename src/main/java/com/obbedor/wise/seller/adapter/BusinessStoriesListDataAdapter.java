/*
 * Binds news items to rows showing title and publication date, with a badge that is visible only
 * while the item is unread.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BusinessStoriesListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    public static String PARAM_Title = "Title";
    public static String PARAM_PubDate = "PubDate";
    public static String PARAM_NewsId = "NewsId";
    public static String PARAM_IsReaded = "IsReaded";
    Activity activity = null;

    public BusinessStoriesListDataAdapter(Activity act, List<Map<String, Object>> items) {
        super(act, 0, items);
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        //这样来检查convertView是否为空，如果非空，就利用它，这样就避免了重新创建的工作。
        if (convertView != null) {
            v = convertView;
        } else {
            v = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.news_list_item, null);
        }
        // There is no try block here, so an item without IsReaded throws out of getView.
        Map<String, Object> o = this.getItem(position);

        ((TextView) v.findViewById(R.id.txtTitle)).setText(StringUtil.replaceNullStr("" + o.get(PARAM_Title)));

        ((TextView) v.findViewById(R.id.txtDate)).setText(StringUtil.replaceNullStr("" + o.get(PARAM_PubDate)));

        // Only "0" after trimming counts as unread. So " 0 " shows the badge, and "1" or any other
        // text hides it.
        if ("0".equals(o.get(PARAM_IsReaded).toString().trim())) {
            // 未读
            v.findViewById(R.id.btnIsNew).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.btnIsNew).setVisibility(View.GONE);
        }
        return v;
    }
}
