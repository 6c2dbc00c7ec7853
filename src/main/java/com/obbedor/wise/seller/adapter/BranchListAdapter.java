/*
 * Binds department maps to list rows showing name, contact, phone and linked warehouses, and greys
 * out stopped departments. Rows are recycled through convertView, so every visual property that
 * depends on the data is set in both branches of the IsStop test. Colours are looked up through
 * the static BaseActivity.baseAct rather than the adapter's own activity.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 部门管理适配器
 */
public class BranchListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Keys into each department map; only the name, link, phone, warehouse list and IsStop keys
     * are read here.
     */
    public static String PARAM_BranchId = "BranchId";
    public static String PARAM_BranchCode = "BranchCode";
    public static String PARAM_BranchName = "BranchName";
    public static String PARAM_BranchType = "BranchType";
    public static String PARAM_BranchLink = "BranchLink";
    public static String PARAM_BranchAddress = "BranchAddress";
    public static String PARAM_BranchTel = "BranchTel";
    public static String PARAM_BranchEmail = "BranchEmail";
    public static String PARAM_BranchZip = "BranchZip";
    public static String PARAM_IsStop = "IsStop";
    public static String PARAM_IsSys = "IsSys";
    public static String PARAM_BranchRemark = "BranchRemark";
    public static String PARAM_ParentBranch = "ParentBranch";
    public static String PARAM_IsDel = "IsDel";
    public static String PARAM_CreateDate = "CreateDate";
    public static String PARAM_CreateUserId = "CreateUserId";
    public static String PARAM_WarehouseList = "WarehouseList";

    Activity activity = null;

    public BranchListAdapter(Activity act, List<Map<String, Object>> items) {
        super(act, 0, items);
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // A reused view still carries the previous row's icon and colours, which is why both
        // branches below reset them.
        if (convertView != null) {//这样来检查convertView是否为空，如果非空，就利用它，这样就避免了重新创建的工作。
            v = convertView;
        } else {
            try {
                v = ((Activity) getContext()).getLayoutInflater().inflate( R.layout.branch_list_item, null);
            } catch (Exception e) {
                e.printStackTrace();
                // If inflation fails, the trace is printed and null is returned at once.
                return v;
            }
        }
        try {
            Map<String, Object> o = this.getItem(position);
            TextView branchName = (TextView) v.findViewById(R.id.branch_name);
            // Concatenating with "" turns a missing value into the text "null". The fields below
            // pass that through StringUtil.replaceNullStr, but the name does not.
            branchName.setText("" + o.get(PARAM_BranchName));

            TextView branchLink = (TextView) v.findViewById(R.id.branch_link);
            branchLink.setText(StringUtil.replaceNullStr("" + o.get(PARAM_BranchLink)));

            TextView branchTel = (TextView) v.findViewById(R.id.branch_tel);
            branchTel.setText(StringUtil.replaceNullStr("" + o.get(PARAM_BranchTel)));

            TextView warehouseName = (TextView) v.findViewById(R.id.related_warehouse_name);
            warehouseName.setText(StringUtil.replaceNullStr("" + o.get(PARAM_WarehouseList)));


            // The value goes through "" + value and then parseInt: "0" gives 0 and "1" gives 1. A
            // missing or non-numeric value throws, which is caught below and leaves the view with
            // only the earlier fields updated.
            int isStop = Integer.parseInt("" + o.get(PARAM_IsStop));
            // Any non-zero value counts as stopped: the disabled icon is shown, and the three
            // value fields and both labels use text_color_eight. With 0, the icon is hidden, the
            // values use text_color_two and the labels use text_color_one.
            if (isStop != 0) {
                ((ImageView) v.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
                ((ImageView) v.findViewById(R.id.disable_img)).setImageResource(R.drawable.disabled_icon);

                branchLink.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
                branchTel.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
                warehouseName.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));

                ((TextView)v.findViewById(R.id.label1)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
                ((TextView)v.findViewById(R.id.label2)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_eight));
            }
            else
            {
                //disabled_img
                ((ImageView) v.findViewById(R.id.disable_img)).setVisibility(View.GONE);
                branchLink.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
                branchTel.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));
                warehouseName.setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_two));

                ((TextView)v.findViewById(R.id.label1)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_one));
                ((TextView)v.findViewById(R.id.label2)).setTextColor(BaseActivity.baseAct.getResources().getColor(R.color.text_color_one));
            }
        } catch (Exception e) {
            // Parsing or lookup failures are printed, and the partly bound view is still returned.
            e.printStackTrace();
        }
        return v;
    }
}
