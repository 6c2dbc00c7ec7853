/*
 * Binds each row of a project pick list to a Map holding ProjectId and ProjectName, and inflates a
 * fresh common_search_select_list_item view on every getView call. A row is marked as chosen by
 * comparing its id with the static selectedId on CommonSearchSelectActivity, so that value has to
 * be set before the list draws.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSearchSelectActivity;

import java.util.List;
import java.util.Map;

public class SearchIncomePayProjectSelectListAdapter extends ArrayAdapter<Map<String, Object>>{

    /**
     * Map keys read from each row. Both must be present: a missing key makes toString throw, and
     * the row comes back inflated but with its text unset.
     */
    public static String PARAM_ProjectId = "ProjectId";
    public static String PARAM_ProjectName = "ProjectName";

    Activity activity = null;
    /**
     * Overwritten with the id of whichever row was drawn last, so it holds no per-row state.
     */
    String projectId = "";

    public SearchIncomePayProjectSelectListAdapter(Activity activity,
                                                   List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = convertView;

        try{
            localView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item,null);

        Map<String,Object> map = getItem(position);

        TextView name = (TextView) localView.findViewById(R.id.name);
        ImageView select_check_icon = (ImageView) localView.findViewById(R.id.select_check_icon);

        name.setText(map.get(PARAM_ProjectName).toString());

        projectId = map.get(PARAM_ProjectId).toString();

          // When no id is selected, the check icon keeps the visibility set in the layout.
          if(StringUtil.isStringNotEmpty(CommonSearchSelectActivity.selectedId)){//已选择项

                    if(projectId.equals(CommonSearchSelectActivity.selectedId))//已选项
                        select_check_icon.setVisibility(View.VISIBLE);
                    else
                        select_check_icon.setVisibility(View.GONE);

                }

        }catch(Exception e){
            e.printStackTrace();
        }

        return localView;
    }
}
