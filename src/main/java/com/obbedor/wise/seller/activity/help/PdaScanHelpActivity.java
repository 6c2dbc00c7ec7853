/*
 * Shows one of two help sections chosen by the required "className" extra. "2" shows the PDA
 * scanning section and wires the title bar's back button to return result code 21. The Bluetooth
 * printer activity's class name shows the supported-printer section. Any other value leaves both
 * sections as the layout defines them.
 */
package com.obbedor.wise.seller.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;

public class PdaScanHelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pda_scan_help);


        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // Product type 2 hides the ll_more_label block whichever section is shown.
        if(BusiUtil.getProductType()==2)
            findViewById(R.id.ll_more_label).setVisibility(View.GONE);

        // The className extra must be present, because equals is called on it directly and a
        // missing extra is null.
        if(getIntent().getStringExtra("className").equals("2")){
            titleBar.setTitle("PDA扫描说明");
            findViewById(R.id.pda).setVisibility(View.VISIBLE);
            findViewById(R.id.print).setVisibility(View.GONE);
            titleBar.setBtnLeftOnClickListener(this::onBackClick);
        }else if(getIntent().getStringExtra("className").equals(BluetoothActivity.class.getName())){
            titleBar.setTitle("可支持的打印机");
            findViewById(R.id.pda).setVisibility(View.GONE);
            findViewById(R.id.print).setVisibility(View.VISIBLE);
        }
    }


    final void onBackClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("className", PdaScanHelpActivity.class.getName());
        // Result code 21 plus this class name in the extra let the caller tell that it is
        // returning from this help screen.
        setResult(21, intent);
        finish();
    }
}
