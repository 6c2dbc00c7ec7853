/*
 * A three-option picker with two modes, chosen by whether the starting Intent has an IsSaleRange
 * extra. In the default mode the two specific options return Ids "0" and "1". In sale-range mode
 * the title and labels are rewritten and the same options return "1" and "2". The "all" option
 * returns "" in both modes. The returned Name is read from the label views, so it follows the
 * relabelling. The Id and Name are sent back with result code 815.
 */
package com.obbedor.wise.seller.order.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class InternetShopSelect extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar = null;
    private String selectedId = null;
    private TextView oneView, twoView, threeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_shop_select);
        initView();
    }

    private void initView() {
        selectedId = this.getIntent().getStringExtra("Id");
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("网店账号");

        oneView=(TextView)findViewById(R.id.one);
        twoView=(TextView)findViewById(R.id.two);
        threeView=(TextView)findViewById(R.id.three);
        // The labels are rewritten only in sale-range mode; otherwise they keep the text from the
        // layout.
        if(getIntent().hasExtra("IsSaleRange")){
            titleBar.setTitle("销售范围");
            oneView.setText("全部");
            twoView.setText("网店");
            threeView.setText("门店");
        }

        findViewById(R.id.none_audit).setOnClickListener(this);
        findViewById(R.id.already_audit).setOnClickListener(this);
        findViewById(R.id.all_audit).setOnClickListener(this);

        // For example, default mode with Id "0" marks the none_audit option, and sale-range mode
        // with Id "2" marks already_audit. Any other value, including default-mode "1" or a null
        // Id, falls to the final branch and also marks already_audit.
        if ("".equals(selectedId)) {
            findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
        } else if (!getIntent().hasExtra("IsSaleRange") && "0".equals(selectedId)) {
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
        } else if (getIntent().hasExtra("IsSaleRange") && "1".equals(selectedId)) {
            findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
        } else if (getIntent().hasExtra("IsSaleRange") && "2".equals(selectedId)) {
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.none_audit:
                // The same button maps to a different Id in each mode, so the mode has to be
                // checked again when the user clicks.
                i.putExtra("Id", getIntent().hasExtra("IsSaleRange") ? "1" : "0");
                // none_audit takes its name from the second label view and already_audit from the
                // third, matching the order of the relabelled texts.
                i.putExtra("Name", twoView.getText().toString());
                break;
            case R.id.already_audit:
                i.putExtra("Id", getIntent().hasExtra("IsSaleRange") ? "2" : "1");
                i.putExtra("Name", threeView.getText().toString());
                break;
            case R.id.all_audit:
                i.putExtra("Id", "");
                i.putExtra("Name", oneView.getText().toString());
                break;
        }

        // The caller reads "Id" and "Name" from the Intent returned with code 815.
        this.setResult(815, i);
        finish();
    }
}
