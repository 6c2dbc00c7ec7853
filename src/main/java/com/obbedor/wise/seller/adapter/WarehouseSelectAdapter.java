/*
 * Builds one warehouse row per JSON object, showing its name, product count and serial-number
 * count, an optional branch header, a detail arrow and a locked tag. How a row looks depends on
 * shared static state: AppCommonHelper.getProductType for grouping, BaseActivity.state for the
 * arrow and WarehouseSelectListActivity.ClassType for the locked tag.
 * WarehouseSelectListActivity.pri_branchId is written as rows render. getItem returns null and
 * getItemId returns 0, so callers must read records themselves.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.WarehouseSelectListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter over a JSONArray of warehouses. In multi-branch mode it groups rows under branch headers
 * by comparing each row's BranchId with the previous record's. The last ID shown is also held in
 * WarehouseSelectListActivity.pri_branchId.
 */
public class WarehouseSelectAdapter extends BaseAdapter {
    /**
     * Taken once from the activity in the constructor and reused for every row.
     */
    private LayoutInflater inflater = null;

    /**
     * 在线仓库PK
     */
    public static String warehouseId = "WarehouseId";

    /**
     * 在线仓库名称
     */
    public static String warehouseName = "WarehouseName";

    /**
     * 机构ID
     */
    public static String branchId = "BranchId";

    /**
     * 机构名称
     */
    public static String branchName = "BranchName";

    /**
     * 仓库序列号数量
     */
    public static String snCount = "SNCount";

    /**
     * 仓库商品数
     */
    public static String productCount = "ProductCount";

    /**
     * Key of a flag that, when 1 and BaseActivity.state is nonzero, hides the arrow on rows whose
     * counts match.
     */
    public static String countEqual = "CountEqual";


    Activity activity = null;
    JSONArray records = null;

    /**
     * records must not be null, since getCount calls length on it.
     */
    public WarehouseSelectAdapter(Activity activity,JSONArray records) {
        this.activity = activity;
        this.records = records;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return records.length();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; callers read the JSONArray directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Clearing at position 0 resets the last shown ID. The grouping assumes records are sorted
        // by BranchId.
        if (position == 0) {
            WarehouseSelectListActivity.pri_branchId = "";
        }

        View view = null;
        try {
            // A fresh view is inflated on every call; convertView is ignored.
            view = inflater.inflate(R.layout.warehouse_select_list_item,null);
            JSONObject jsonObject = records.getJSONObject(position);

            //分组显示
            TextView tv = (TextView) view.findViewById(R.id.tv_header);
            int isMulti = AppCommonHelper.getProductType();
            // Only product type 1 groups rows under branch headers; any other value hides the
            // header.
            if (1 == isMulti) {
                String thisBranchId = jsonObject.getString(branchId);
                String thisBranchName = jsonObject.getString(branchName);
                // For BranchIds A, A, B: row 0 has no previous ID and shows header A, row 1
                // matches A and hides it, and row 2 shows header B.
                String prevBranchId = position > 0 ? records.getJSONObject(position - 1).getString(branchId) : "";
                if(!StringUtil.isStringEmpty(prevBranchId)
                        && prevBranchId.equals(thisBranchId)){
                    tv.setVisibility(View.GONE);
                }else{
                    tv.setText(thisBranchName);
                    tv.setVisibility(View.VISIBLE);
                    WarehouseSelectListActivity.pri_branchId = thisBranchId;
                }
            }else{
                tv.setVisibility(View.GONE);
            }
            // After the final row renders, pri_branchId is left empty.
            if(records.length() - 1 == position){
                WarehouseSelectListActivity.pri_branchId = "";
            }

            //仓库名称
            TextView warehouseNameView = (TextView) view.findViewById(R.id.warehouseName);
            warehouseNameView.setText(jsonObject.getString(warehouseName));

            //商品数量
            TextView productCountView = (TextView) view.findViewById(R.id.product_count);
            // A missing key makes getString throw JSONException; the catch then returns the view
            // filled only up to that point.
            String productCountValue = jsonObject.getString(productCount);
            productCountView.setText(productCountValue);

            int snCountTmp = StringUtil.StringToInt(jsonObject.getString(snCount));
            TextView snCountView = (TextView) view.findViewById(R.id.sn_count);
            snCountView.setText(snCountTmp + "");

            //单据状态下数量一致时不显示箭头
            int productIntCount = StringUtil.StringToInt(productCountValue);
            int countEqualTemp = StringUtil.StringToInt(jsonObject.get(countEqual).toString());
            // With 10 products and 8 serial numbers, the counts differ, so the arrow shows and the
            // serial count turns red.
            if(productIntCount != snCountTmp){
                view.findViewById(R.id.arrow_ll).setVisibility(View.VISIBLE);
                snCountView.setTextColor(activity.getResources().getColor(R.color.red));
            }else{
                // With matching counts, the arrow is hidden only when state is nonzero and
                // CountEqual is 1; INVISIBLE keeps its layout space.
                if(BaseActivity.state == 0 || countEqualTemp != 1){
                    view.findViewById(R.id.arrow_ll).setVisibility(View.VISIBLE);
                }else{
                    view.findViewById(R.id.arrow_ll).setVisibility(View.INVISIBLE);
                }
                snCountView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            }

            String isLockedValue = AppCommonHelper.getJsonString(jsonObject, "IsLocked");
            // The locked tag needs both IsLocked equal to "1" and ClassType equal to
            // "EditMerchandise".
            if (isLockedValue.equals("1") && WarehouseSelectListActivity.ClassType.equals("EditMerchandise")) {
                view.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.tv_locked).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Errors are only printed, and the view is still returned as far as it was filled.
            e.printStackTrace();
        }

        return view;
    }
}
