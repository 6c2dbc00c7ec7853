/*
 * Renders each map row as a staff entry. It shows the name with the login name, the client count
 * and sale amount formatted by StringUtil, and an icon marking deleted or disabled staff.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BusiuserDevelopCustomDetailAdapter extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;

    @SuppressLint("NewApi")
    public BusiuserDevelopCustomDetailAdapter(Activity context, List<Map<String, Object>> users) {
        super(context, 0, users);
        activity = context;
    }

    /**
     * 重写本方法 转换listView_item布局
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so nothing carries over from a
        // record shown earlier.
        Map<String, Object> record = getItem(position);
        @SuppressLint("InflateParams") View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.busiuser_develop_custom_list_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView client_count = (TextView) view.findViewById(R.id.client_count);
        TextView client_amt = (TextView) view.findViewById(R.id.client_amt);
        ImageView deleteImg = view.findViewById(R.id.delete_img);
        // For example, "X" and "x01" render as X(x01). Every key read here must be present; a
        // missing key makes toString throw NullPointerException, which this method does not catch.
        name.setText(record.get("BusiUserName").toString() + "(" + record.get("UserLoginName").toString() + ")");
        client_count.setText(StringUtil.parseCountView(record.get("ClientCount").toString()));
        client_amt.setText(StringUtil.parseMoneySplitView(record.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits));
        // IsDel takes precedence over UserStatus: with both set to "1" the delete icon shows. With
        // neither set, the icon keeps the layout's default visibility.
        if(record.get("IsDel").toString().equals("1")){
            //人员删除标记
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setBackground(activity.getResources().getDrawable(R.drawable.delete_icon));
        }else if(record.get("UserStatus").toString().equals("1")){
            //人员禁用标记
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setBackground(activity.getResources().getDrawable(R.drawable.lock_icon));
        }
        return view;
    }

}
