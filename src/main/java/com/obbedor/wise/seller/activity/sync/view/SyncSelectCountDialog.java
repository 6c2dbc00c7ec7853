/*
 * Lets the user choose how much bill history to sync. A seek bar from 0 to 6 holds the choice in
 * selectedProgress, and each move shows either the no-bill text at 0 or the month text from
 * calculateMonthText. Cancel turns offline sync off and closes the dialog; begin closes it and
 * passes the click to the listener from setOnClickStartSyncListener, which can read the choice
 * through getSelectMonth.
 */
package com.obbedor.wise.seller.activity.sync.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.newfunction.INewFunction;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;

/**
 * 选择同步笔数的对话框
 *
 */
public class SyncSelectCountDialog extends SyncBaseDialog implements View.OnClickListener {
    private NumTipSeekBar monthSeekBar;
    private LinearLayout beginSyncLayout;
    private LinearLayout cancelLayout;
    private LinearLayout hasBillLayout;
    private TextView monthText;
    private TextView noBillText;

    /**
     * Seek bar position in half-month steps, from 0 to 6, starting at 2.
     */
    private int selectedProgress;

    private View.OnClickListener startSyncListener;

    public SyncSelectCountDialog(Context context) {
        super(context);
        // Runs after the base constructor has already set the content view, so the lookups in
        // initViews find their views.
        initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(getLayoutInflater().inflate(R.layout.dialog_sync_select_count, null));
    }

    private void initViews() {
        monthSeekBar = findViewById(R.id.ntsb_month_selector);
        //最大值 6
        monthSeekBar.setMaxProgress(6);
        //当前选择2
        selectedProgress = 2;
        monthSeekBar.setSelectProgress(selectedProgress);
        // The listener reads views that are only assigned further down in this method, so a
        // progress change must not be delivered before initViews returns.
        monthSeekBar.setOnProgressChangeListener(progress -> {
            selectedProgress = progress;
            if (selectedProgress == 0) {
                hasBillLayout.setVisibility(View.GONE);
                noBillText.setVisibility(View.VISIBLE);
            } else {
                hasBillLayout.setVisibility(View.VISIBLE);
                noBillText.setVisibility(View.GONE);
                monthText.setText(calculateMonthText());
            }
        });
        beginSyncLayout = (LinearLayout) findViewById(R.id.ll_begin_sync);
        beginSyncLayout.setOnClickListener(this);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        cancelLayout.setOnClickListener(this);
        hasBillLayout = (LinearLayout) findViewById(R.id.ll_has_bill);
        monthText = (TextView) findViewById(R.id.tv_month);
        //默认1个月
        monthText.setText(calculateMonthText());
        noBillText = (TextView) findViewById(R.id.tv_no_bill);
    }

    /**
     * Turns the step count into months at half a month per step: even steps are listed so they
     * print as whole numbers, such as 4 giving "2" rather than "2.0", and odd steps fall through
     * to Double.toString, so 3 gives "1.5".
     */
    private String calculateMonthText() {
        String resultTxt;
        switch (selectedProgress) {
            case 0:
                resultTxt = "0";
                break;
            case 2:
                resultTxt = "1";
                break;
            case 4:
                resultTxt = "2";
                break;
            case 6:
                resultTxt = "3";
                break;
            default:
                resultTxt = Double.toString(selectedProgress * 0.5);
                break;
        }
        return resultTxt;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_cancel:
                Toast toast = Toast.makeText(getMContext(), "离线同步已关闭", Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                SynchronyUtil.setOpenSync(getMContext(), false);
                if (getMContext() instanceof INewFunction) {
                    ((INewFunction)getMContext()).showNotification();
                }
                this.dismiss();
                break;
            case R.id.ll_begin_sync:
                // Dismissing first and then calling the listener with the clicked view leaves
                // selectedProgress intact, so the listener can still call getSelectMonth.
                this.dismiss();
                if (startSyncListener != null) {
                    startSyncListener.onClick(v);
                }
                break;
        }
    }

    public void setOnClickStartSyncListener(View.OnClickListener listener) {
        startSyncListener = listener;
    }

    public String getSelectMonth() {
        // Each step counts as 15, so the default 2 gives "30" and the maximum 6 gives "90".
        int num = selectedProgress * 15;
        return Integer.toString(num);
    }
}
