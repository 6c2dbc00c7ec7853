/*
 * Shows a caller-supplied list of choices and returns the one the user taps.
 * launchActivityForResult serializes a JSONArray of objects with ID and Name keys, as built by
 * buildJSONObjectForLaunch, into the Map extra, with the current ID in Selected and the title in
 * Title. onCreate reads these back, inflates one row per item into ll_list, and marks each row
 * whose ID matches Selected. A tap returns result code 1 with the ID in Type and the name in
 * TypeStr, then finishes.
 */
package com.welsavel.qsm.wise.seller.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAssignSelectActivity extends BaseActivity {

    public static void launchActivityForResult(final Activity activity, int requestCode, String title, JSONArray data, String selectedId) {
        Intent intent = new Intent(activity, CommonAssignSelectActivity.class);
        intent.putExtra("Map", data.toString());
        intent.putExtra("Selected", selectedId);
        intent.putExtra("Title", title);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * If put throws, the trace is printed and the object is still returned with whatever keys were
     * set before the failure.
     */
    public static JSONObject buildJSONObjectForLaunch(String id, String name){
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", id);
            obj.put("Name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Parsed from the Map extra in initItemList and read only there.
     */
    private JSONArray mapItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_sliding_select);

        initView();
    }

    private void initView() {
        initTitleBar();
        initItemList();
    }

    @SuppressLint("NewApi")
    private void initItemList() {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.ll_list);
        String selectedId = getIntent().getStringExtra("Selected");
        try {
            // A JSONException here, or from getJSONObject or getString on a later item, ends the
            // loop; rows already added stay, and the remaining items are skipped.
            mapItems = new JSONArray(getIntent().getStringExtra("Map"));

            for(int i = 0; i < mapItems.length(); i++){
                JSONObject data = mapItems.getJSONObject(i);
                final String id = data.getString("ID");
                final String name = data.getString("Name");
                // The tip appears when any item has exactly this name; nothing in this method
                // hides it again.
                if (name.equals("批量收款结算")) {
                    findViewById(R.id.account_type_tip).setVisibility(View.VISIBLE);
                }
                View view = getLayoutInflater().inflate(R.layout.item_common_sliding_select, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_item_name);
                tvName.setText(name);

                llRoot.addView(view);
                view.setOnClickListener(view1 -> selectAndFinish(id, name, view1));

                // Both sides are lowercased, so "AbC" and "abc" match; every matching row shows
                // the check, so duplicate IDs give several checked rows.
                if (selectedId.toLowerCase().equals(id.toLowerCase())) {
                    view.findViewById(R.id.iv_item_check).setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void selectAndFinish(final String id, String name, View view) {
        Intent i = new Intent();
        i.putExtra("Type",id);
        i.putExtra("TypeStr",name);
        // The result code is the literal 1 rather than RESULT_OK (-1), so callers have to test for
        // 1.
        setResult(1, i);
        finish();
    }


    private void initTitleBar() {
        String title = getIntent().getStringExtra("Title");

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
    }
}
