/*
 * Dialog with a 24-hour time picker, a tip line and OK, cancel and back buttons. All three buttons
 * go to onClick. OK passes the picked hour and minute to the listener registered through
 * setOnBtnClickListener, and each button dismisses the dialog.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class DateTimeDialog extends Dialog implements View.OnClickListener {

    private TimePicker timePicker;
    /**
     * Stays null until setOnBtnClickListener is called. OK then only dismisses.
     */
    private OnBtnClickListener btnClickListener = null;

    public interface OnBtnClickListener {
        public void setOKBtnClickListener(int hour, int minute);
    }

    public DateTimeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_time_dialog);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        findViewById(R.id.yes_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView tipTV = (TextView) findViewById(R.id.tips);
        String curStr = "温馨提示：该功能用于处理因错录单据导致的成本价异常，需补录以前的业务单据及精确业务时间。";
        // Highlights the leading prefix of the tip in orange through StringUtil.setMarkedStr.
        tipTV.setText(StringUtil.setMarkedStr(curStr, "温馨提示：", context.getResources().getColor(R.color.orange)));
    }

    public void setTime(int hour, int minute) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    /**
     * Sets only the text of the cur_date label. It does not change the picker.
     */
    public void setData(String str) {
        TextView curTimeTV = (TextView) findViewById(R.id.cur_date);
        curTimeTV.setText(str);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.yes_btn:
                // The picker values are read before the dialog is dismissed.
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                if (btnClickListener != null)
                    btnClickListener.setOKBtnClickListener(hour, minute);
                dismiss();
            case R.id.cancel_btn:
                dismiss();
            case R.id.btn_back:
                dismiss();
            default:
                break;
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Lets callers react to each change in the picker before OK is pressed.
     */
    public void setTimeListener(TimePicker.OnTimeChangedListener listener) {
        timePicker.setOnTimeChangedListener(listener);
    }
}
