/*
 * Binds one row per salesperson showing name with login, developed client count and sales amount.
 * A delete or lock icon is chosen from IsDel and UserStatus.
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
 * 业务员开发客户适配器
 */
public class BusiuserDevelopCustomDetailAdapter extends ArrayAdapter<Map<String, Object>> {
    Activity activity = null;

    public BusiuserDevelopCustomDetailAdapter(Activity act, List<Map<String, Object>> items) {
        super(act, 0, items);
        activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = this.getItem(position);
        // A new layout is inflated on each call and convertView is not used, so the icon starts at
        // the layout's default. Every value read below goes through toString and throws if its key
        // is missing.
        View v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.busiuser_develop_custom_list_item, null);
        TextView name = (TextView)v.findViewById(R.id.name);
        TextView count = (TextView)v.findViewById(R.id.client_count);
        TextView amt = (TextView)v.findViewById(R.id.client_amt);
        ImageView deleteImg = (ImageView)v.findViewById(R.id.delete_img);

        // Shows as "BusiUserName(UserLoginName)".
        name.setText(item.get("BusiUserName").toString() + "(" + item.get("UserLoginName").toString() + ")");
        count.setText(StringUtil.parseCountView(item.get("ClientCount").toString()));
        amt.setText(StringUtil.parseMoneySplitView(item.get("SaleAmt").toString(), BaseActivity.MoneyDecimalDigits));

        // IsDel "1" wins: a deleted user gets the delete icon even when UserStatus is also "1".
        // Otherwise, UserStatus "1" shows the lock icon, and any other pair leaves the icon as
        // inflated.
        if (item.get("IsDel").toString().equals("1")){
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setBackground(activity.getResources().getDrawable(R.drawable.delect_icon));
        }else {
            if (item.get("UserStatus").toString().equals("1")){
                deleteImg.setVisibility(View.VISIBLE);
                deleteImg.setBackground(activity.getResources().getDrawable(R.drawable.lock_icon));
            }
        }

        return v;
    }
}
