/*
 * Lets the user pick a shelf status filter of all, on shelf or not on shelf and returns it to the
 * caller. onCreate marks the current choice from the Type extra. A tap on a row moves the check
 * mark, returns Type and a display label TypeStr with result code 1, and closes the screen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class SelectShelfActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarView titleBar;
    private RelativeLayout allLayout;
    private RelativeLayout shelfLayout;
    private RelativeLayout noShelfLayout;
    private ImageView allCheck;
    private ImageView shelfCheck;
    private ImageView noShelfCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shelf);
        allLayout = (RelativeLayout)findViewById(R.id.rl_all);
        shelfLayout = (RelativeLayout)findViewById(R.id.rl_shelf);
        noShelfLayout = (RelativeLayout)findViewById(R.id.rl_no_shelf);
        allLayout.setOnClickListener(this);
        shelfLayout.setOnClickListener(this);
        noShelfLayout.setOnClickListener(this);
        allCheck = (ImageView)findViewById(R.id.iv_all_check);
        shelfCheck = (ImageView)findViewById(R.id.iv_shelf_check);
        noShelfCheck = (ImageView)findViewById(R.id.iv_no_shelf_check);
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("商品状态");
        // Type must be present, since a null extra throws on equals. An empty string marks all,
        // "0" not shelved and "1" shelved; any other value leaves every check mark hidden.
        String type = getIntent().getStringExtra("Type");
        if(type.equals("")){
            allCheck.setVisibility(View.VISIBLE);
        }else if(type.equals("0")){
            noShelfCheck.setVisibility(View.VISIBLE);
        }else if(type.equals("1")){
            shelfCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        // Each case hides the other two check marks before finishing. A tap on any other view does
        // nothing, leaving the screen open with no result set.
        switch (v.getId()) {
            case R.id.rl_all:
                allCheck.setVisibility(View.VISIBLE);
                shelfCheck.setVisibility(View.GONE);
                noShelfCheck.setVisibility(View.GONE);
                intent = new Intent();
                // All is encoded as an empty Type, matching the check in onCreate, so the caller
                // can pass it straight back in.
                intent.putExtra("Type","");
                intent.putExtra("TypeStr","全部");
                setResult(1,intent);
                finish();
                break;
            case R.id.rl_shelf:
                allCheck.setVisibility(View.GONE);
                shelfCheck.setVisibility(View.VISIBLE);
                noShelfCheck.setVisibility(View.GONE);
                intent = new Intent();
                // The Type codes match onCreate: "1" for on shelf, "0" for not on shelf.
                intent.putExtra("Type","1");
                intent.putExtra("TypeStr","已上架");
                setResult(1,intent);
                finish();
                break;
            case R.id.rl_no_shelf:
                allCheck.setVisibility(View.GONE);
                shelfCheck.setVisibility(View.GONE);
                noShelfCheck.setVisibility(View.VISIBLE);
                intent = new Intent();
                intent.putExtra("Type","0");
                intent.putExtra("TypeStr","未上架");
                setResult(1,intent);
                finish();
                break;
        }
    }
}
