/*
 * Fills a selection list of warehouses, accounts or users grouped under branch headers. Rows whose
 * map contains BusinessData.PARAM_ShowHead become common_header rows showing BranchName. The other
 * rows read their keys according to the static CommonSelectHasHeadActivity.actionType: "1"
 * warehouse, "2" account, "3" or "4" user. A check mark shows on the row whose id matches
 * CommonSelectHasHeadActivity.selectedId, ignoring case. Exceptions are printed and the view built
 * so far, possibly null, is returned.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.common.CommonSelectHasHeadActivity;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      仓库、科目、用户选择ListView的Adapter
 * </pre>
 *
 *
 */
public class CommonHasHeadSelectListAdapter extends ArrayAdapter<Map<String, Object>> {

    /**
     * Kept from the constructor; getView uses getContext() instead.
     */
    Activity activity = null;

    /**
     * Resource id 0 goes to super because getView inflates its own layouts.
     */
    public CommonHasHeadSelectListAdapter(Activity context,
                                          List<Map<String, Object>> users) {
        super(context, 0, users);
        this.activity = context;
    }

    //BranchId
    public static String PARAM_BranchId = "BranchId";
    //BranchName
    public static String PARAM_BranchName = "BranchName";
    //仓库Id
    public static String PARAM_WarehouseId = "WarehouseId";
    //仓库名
    public static String PARAM_WarehouseName = "WarehouseName";
    //科目Id
    public static String PARAM_AccountId = "AccountId";
    //科目名
    public static String PARAM_AccountName = "AccountName";
    //用户Id
    public static String PARAM_UserId = "UserId";
    //用户名
    public static String PARAM_UserName = "UserName";
    //默认
    public static String PARAM_DefaultOption = "DefaultOption";

    /**
     * Overwritten by each item row that getView draws, so it holds the id of the most recently
     * drawn row.
     */
    String itemId = "";

    /**
     * Each call inflates a new header or item layout; no passed-in view is reused.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View result = null;
        try {
            final Map<String, Object> tmpMap = (Map<String, Object>) getItem(position);
            String branchName = "";
            // A missing or null BranchName leaves an empty header text instead of throwing.
            if (tmpMap.containsKey(PARAM_BranchName) && tmpMap.get(PARAM_BranchName) != null) {
                //门店名称
                branchName = tmpMap.get(PARAM_BranchName).toString();
            }

            //含ShowHead参数的为标题项
            if (tmpMap.containsKey(BusinessData.PARAM_ShowHead)) {
                result = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
                //设置Header
                TextView txtHead = (TextView) result.findViewById(R.id.Head_Name);
                txtHead.setText(branchName);
            }
            //普通选择项
            else {
                // Item rows read id and name keys chosen by the activity's current action type.
                result = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);
                //名称
                TextView txtWarehouse = (TextView) result.findViewById(R.id.name);
                //选中图标
                ImageView selectCheck = (ImageView) result.findViewById(R.id.select_check_icon);


                //类型1为仓库，2为科目，3、4为用户
                if (CommonSelectHasHeadActivity.actionType.equals("1")) {
                    //名称
                    txtWarehouse.setText(tmpMap.get(PARAM_WarehouseName).toString());
                    // The warehouse keys and DefaultOption are read with toString(), so a missing
                    // value throws and the error is printed below.
                    itemId = tmpMap.get(PARAM_WarehouseId).toString();

                    //是否默认仓库
                    String DefaultOption = tmpMap.get(PARAM_DefaultOption).toString();
                    // Example: DefaultOption "1" shows the default marker; "0" hides it but keeps
                    // its space.
                    if ("1".equals(DefaultOption)) {
                        result.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
                    } else {
                        result.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
                    }

                    //获取是否锁定
                    String locked = BusiUtil.getValueFromMap(tmpMap, "IsLocked");
                    // The locked label is only ever made visible here; unlocked rows keep the
                    // layout's own visibility.
                    if (locked.equals("1")) {
                        result.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
                    }
                } else if (CommonSelectHasHeadActivity.actionType.equals("2")) {
                    // Accounts follow the same default-marker rule as warehouses, but have no
                    // locked label.
                    txtWarehouse.setText(tmpMap.get(PARAM_AccountName).toString());
                    itemId = tmpMap.get(PARAM_AccountId).toString();
                    //是否默认科目
                    String DefaultOption = tmpMap.get(PARAM_DefaultOption).toString();
                    if ("1".equals(DefaultOption)) {
                        result.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
                    } else {
                        result.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
                    }
                } else if (CommonSelectHasHeadActivity.actionType.equals("3") || CommonSelectHasHeadActivity.actionType.equals("4")) {
                    // User rows show only the name; itemId takes the user id.
                    txtWarehouse.setText(tmpMap.get(PARAM_UserName).toString());
                    itemId = tmpMap.get(PARAM_UserId).toString();
                }

                //选中状态
                if (StringUtil.isStringNotEmpty(CommonSelectHasHeadActivity.selectedId)) {
                    //如果当前项选中了，则显示对勾图标
                    if (itemId.toLowerCase().equals(CommonSelectHasHeadActivity.selectedId.toLowerCase())) {
                        // Both ids are lowercased first, e.g. "A1B" matches "a1b"; with no
                        // selected id the check icon keeps its layout default.
                        selectCheck.setVisibility(View.VISIBLE);
                    } else {
                        selectCheck.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are only printed; the caller then gets a partly filled view, or null if
            // inflation failed.
            ex.printStackTrace();
        }
        return result;
    }
}
