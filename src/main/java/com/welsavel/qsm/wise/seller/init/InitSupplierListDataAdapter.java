/*
 * Fills each row of the supplier list with the name, opening payable amount, contact and phone,
 * read from a row map keyed by the PARAM_ constants. getView reuses convertView when one is given
 * and rewrites all four fields every time, so no text from an earlier row survives. Exceptions are
 * printed, and the view is returned as filled so far.
 */
package com.welsavel.qsm.wise.seller.init;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

public class InitSupplierListDataAdapter extends ArrayAdapter<Map<String, Object>> {

    Activity activity = null;

    /**
     * Keys into each row map. getView reads four of them.
     */
    public static String PARAM_SupplierId     = "SupplierId";
    public static String PARAM_SupplierName   = "SupplierName";
    public static String PARAM_SupplierCode   = "SupplierCode";
    public static String PARAM_SupplierLink   = "SupplierLink";
    public static String PARAM_SupplierTel    = "SupplierTel";
    public static String PARAM_SupplierFax    = "SupplierFax";
    public static String PARAM_SupplierEmail  = "SupplierEmail";
    public static String PARAM_SupplierAddress= "SupplierAddress";
    public static String PARAM_SupplierRemark = "SupplierRemark";
    public static String PARAM_InitPayAmt     = "InitPayAmt";
    public static String PARAM_PayablesStr    = "PayablesStr";
    public static String PARAM_ClassName    = "ClassName";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            // 获取找到你定义的xml布局，并把布局生成view对象
            if (convertView != null) {
                view = convertView;
            } else {
                // Inflated only when there is no recycled row to reuse.
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.init_supplier_list_item, null);
            }
            // 查找里面的组件对象
            // 获取当前显示的数据
            Map<String, Object> map = getItem(position);
            TextView title = (TextView) view.findViewById(R.id.title);
            // Values become text through "" + value, so a missing key gives "null" instead of
            // throwing before replaceNullStr sees it.
            title.setText(StringUtil.replaceNullStr("" + map.get(PARAM_SupplierName)));
            TextView payAmt = (TextView) view.findViewById(R.id.payAmt);
            // The amount is formatted with the app-wide money decimal digits from BaseActivity.
            payAmt.setText(StringUtil.parseMoneySplitView("" + map.get(PARAM_InitPayAmt), BaseActivity.MoneyDecimalDigits));

            TextView supplierLink = (TextView) view.findViewById(R.id.supplierLink);
            supplierLink.setText(StringUtil.replaceNullStr("" + map.get(PARAM_SupplierLink)));

            TextView supplierTel = (TextView) view.findViewById(R.id.supplierTel);
            supplierTel.setText(StringUtil.replaceNullStr("" + map.get(PARAM_SupplierTel)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置数据并且返回view;
        return view;
    }

    public InitSupplierListDataAdapter(Activity context, List<Map<String, Object>> data) {
        super(context, 0, data);
        activity = context;
    }

}
