/*
 * Lets the user pick a shelf-status filter of all, on shelf or not on shelf. onCreate ticks the
 * option that matches the Type extra, and tapping an option returns its code and label with result
 * code 1, then closes the screen.
 */
package com.welsavel.qsm.wise.seller.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;

public class SelectShelfActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout rlAll;
    private RelativeLayout rlShelf;
    private RelativeLayout rlNoShelf;
    private ImageView ivAllCheck;
    private ImageView ivShelfCheck;
    private ImageView ivNoShelfCheck;
    private TitleBarView titleBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shelf);
        rlAll = (RelativeLayout) findViewById(R.id.rl_all);
        rlShelf = (RelativeLayout) findViewById(R.id.rl_shelf);
        rlNoShelf = (RelativeLayout) findViewById(R.id.rl_no_shelf);
        rlAll.setOnClickListener(this);
        rlShelf.setOnClickListener(this);
        rlNoShelf.setOnClickListener(this);
        ivAllCheck = (ImageView) findViewById(R.id.iv_all_check);
        ivShelfCheck = (ImageView) findViewById(R.id.iv_shelf_check);
        ivNoShelfCheck = (ImageView) findViewById(R.id.iv_no_shelf_check);

        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("商品状态");
        // Type "" ticks all, "0" not on shelf and "1" on shelf; any other value leaves every
        // option unticked.
        String type = getIntent().getStringExtra("Type");
        if (type.equals("")) {
            ivAllCheck.setVisibility(View.VISIBLE);
        } else if (type.equals("0")) {
            ivNoShelfCheck.setVisibility(View.VISIBLE);
        } else if (type.equals("1")) {
            ivShelfCheck.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each of the three options ticks itself, unticks the others and returns Type as "", "1"
        // or "0", with TypeStr as its display label, before closing.
        Intent data = new Intent();
        int id = v.getId();
        if (id == R.id.rl_all) {
            ivAllCheck.setVisibility(View.VISIBLE);
            ivShelfCheck.setVisibility(View.GONE);
            ivNoShelfCheck.setVisibility(View.GONE);
            data.putExtra("Type", "");
            data.putExtra("TypeStr", "全部");
            setResult(1, data);
            finish();
        } else if (id == R.id.rl_shelf) {
            ivAllCheck.setVisibility(View.GONE);
            ivShelfCheck.setVisibility(View.VISIBLE);
            ivNoShelfCheck.setVisibility(View.GONE);
            data.putExtra("Type", "1");
            data.putExtra("TypeStr", "已上架");
            setResult(1, data);
            finish();
        } else if (id == R.id.rl_no_shelf) {
            ivAllCheck.setVisibility(View.GONE);
            ivShelfCheck.setVisibility(View.GONE);
            ivNoShelfCheck.setVisibility(View.VISIBLE);
            data.putExtra("Type", "0");
            data.putExtra("TypeStr", "未上架");
            setResult(1, data);
            finish();
        }
    }
}
