/*
 * Shows one of two static help panels, chosen by the className extra. "2" selects the PDA scan
 * panel, whose back button returns result code 21. BluetoothActivity's class name selects the
 * supported-printers panel. For product type 3, one alternate text view is shown and seven are
 * hidden before the panel is chosen.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.print.BluetoothActivity;

/**
 * PDA扫描说明页
 */
public class PdaScanHelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pda_scan_help);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar); //标题栏
        //产品类型为3时切换显示的说明文字
        if (BusiUtil.getProductType() == 3) {
            findViewById(R.id.tv_freeshow_1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_freehide_1).setVisibility(View.GONE);
            findViewById(R.id.tv_freehide_2).setVisibility(View.GONE);
            findViewById(R.id.tv_freehide_3).setVisibility(View.GONE);
            findViewById(R.id.tv_freehide_4).setVisibility(View.GONE);
            findViewById(R.id.tv_freehide_5).setVisibility(View.GONE);
            findViewById(R.id.tv_freehide_6).setVisibility(View.GONE);
            findViewById(R.id.tv_freehide_7).setVisibility(View.GONE);
        }
        // Any other className value leaves the title and both panels as the layout defines them.
        if (getIntent().getStringExtra("className").equals("2")) {
            titleBar.setTitle("PDA扫描说明");
            findViewById(R.id.pda).setVisibility(View.VISIBLE);
            findViewById(R.id.print).setVisibility(View.GONE);
            // Only the PDA mode replaces the title bar's left button handler.
            titleBar.setBtnLeftOnClickListener(this::onBackClicked);
        } else if (getIntent().getStringExtra("className").equals(BluetoothActivity.class.getName())) {
            titleBar.setTitle("可支持的打印机");
            findViewById(R.id.pda).setVisibility(View.GONE);
            findViewById(R.id.print).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回并回传来源页面
     */
    private void onBackClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("className", PdaScanHelpActivity.class.getName());
        // Result code 21, with this class's name in the className extra, lets the calling screen
        // tell that the result came from this page.
        setResult(21, intent);
        finish();
    }
}
