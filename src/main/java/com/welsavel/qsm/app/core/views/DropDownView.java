/*
 * A form row view that shows a label, a value, a required-field star, an arrow and an on/off
 * image. The widgetType attribute picks the mode: "2" is an on/off toggle kept in stateValue, "1"
 * opens a date or date-time picker when the row is clicked, and any other value only shows text
 * that callers set. Two text views hold the value: valueView while editable and runValueView while
 * read-only, and most setters update both. setText(selectValue, selectText) stores a key beside
 * the shown text, and getSelectValue returns that key, or stateValue in toggle mode. The picker
 * options (minDate, dayHidden, balanceLimit, showHMS, flag) are read only when a dialog is built,
 * so they must be set before the row is clicked.
 */
package com.welsavel.qsm.app.core.views;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Title: DropDownView Description:下拉选项输入框(时间输入框)
 */
public class DropDownView extends RelativeLayout implements View.OnClickListener {
    TextView labelView = null;
    /**
     * Editable-state value text. getText reads only this view, so runValueView, the read-only twin
     * shown by setState(false) and setDisable, is for display only.
     */
    TextView valueView = null;
    ImageView mustInputView = null;
    TextView runValueView = null;

    private Context context;
    /**
     * Rebuilt on every showTimePickerDialog call, and setDayHide works on this field, so it must
     * be assigned before setDayHide runs.
     */
    DateTimePickerDialog dateTimePicker = null;
    /**
     * Read from the isLimitDate attribute. "1" makes the date-time dialog call setDateLimt, and a
     * missing attribute defaults to "0".
     */
    private String limitDate;

    LinearLayout lineView = null;
    private LinearLayout arrowLayout = null;
    private AttributeSet attrs;
    /**
     * Built only by showDatePick. setChildDisplay dereferences it, so calling setChildDisplay
     * before showDatePick throws NullPointerException.
     */
    private DatePickerDialog datePickerDialog = null;
    /**
     * The value 2 makes setShowType switch the system date picker to month mode.
     */
    private int pickerType = 1;

    private ImageView stateImage = null;
    /**
     * Toggle state for widgetType "2": "0" means off and any other string counts as on.
     */
    private String stateValue = "0";
    /**
     * "0" is plain display, "1" opens a picker on row click, "2" is a toggle. A missing attribute
     * becomes "0".
     */
    private String widgetType = "";
    /**
     * Key paired with selectText by setText(String, String). Both are cleared whenever
     * setText(String) receives an empty value.
     */
    private String selectValue = "";
    private String selectText = "";
    private LinearLayout contentLayout;
    private boolean dayHidden;
    /**
     * Lower date bound in epoch milliseconds, set by setMinDate. -1 means no bound.
     */
    private long minDate = -1;

    /**
     * Written only by setState and checked only before opening a picker from an ll_main click.
     */
    private boolean enabled = true;

    private boolean verifyWarehousePerm = false;

    /**
     * "year" or "month" sets the format of the system picker's result and which columns stay
     * enabled. Any other value gives a full year-month-day result.
     */
    private String flag;
    private boolean balanceLimit = false;
    private boolean forAccount = false;
    private boolean showHMS = false;

    /**
     * This constructor does not inflate the layout, so every view field stays null. The
     * view-touching methods need the two-argument constructor.
     */
    public DropDownView(Context context) {
        super(context);
        this.context = context;
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        LayoutInflater.from(context).inflate(R.layout.form_dropdown, this, true);

        labelView = (TextView) findViewById(R.id.txtLabel);

        valueView = (TextView) findViewById(R.id.txtValue);
        mustInputView = (ImageView) findViewById(R.id.mustInput);
        runValueView = (TextView) findViewById(R.id.runtxtValue);
        stateImage = (ImageView) findViewById(R.id.state_img);
        arrowLayout = (LinearLayout) findViewById(R.id.arrow_ll);
        contentLayout = (LinearLayout) findViewById(R.id.ll_txt);
        // The typed array is recycled without being read. Attributes are read by name from the raw
        // AttributeSet through StyleableUtil.
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        Boolean bln = StyleableUtil.getBoolean(attrs, "mustinput", false);
        limitDate = StyleableUtil.getString(attrs, "isLimitDate");
        if (StringUtil.isStringEmpty(limitDate)) {
            limitDate = "0";
        }
        if (!bln) {
            // INVISIBLE keeps the star's space in the row, unlike setMustInputGone, which uses
            // GONE.
            mustInputView.setVisibility(View.INVISIBLE);
        } else {
            mustInputView.setVisibility(View.VISIBLE);
        }
        lineView = (LinearLayout) findViewById(R.id.line);

        if (StyleableUtil.getBoolean(attrs, "showline", true)) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
        widgetType = StyleableUtil.getString(attrs, "widgetType");
        if (StringUtil.isStringEmpty(widgetType)) {
            widgetType = "0";
        }
        verifyWarehousePerm = StyleableUtil.getBoolean(attrs, "VerifyWarehousePerm", false);
        String label = StyleableUtil.getString(attrs, "label");
        labelView.setText(label);

        String hint = StyleableUtil.getString(attrs, "hint");
        if (StringUtil.isStringNotEmpty(hint)) {
            valueView.setHint(hint);
            runValueView.setHint(hint);
        }

        stateImage.setOnClickListener(this);

        // Toggle mode turns the integer value attribute (default 0) into a string: value 1 gives
        // stateValue "1" and the able image. The text area is hidden and the state area is shown.
        if ("2".equals(widgetType)) {
            arrowLayout.setVisibility(View.INVISIBLE);
            stateValue = "" + StyleableUtil.getInt(attrs, "value", 0);
            if ("0".equals(stateValue)) {
                stateImage.setImageResource(R.drawable.unable);
            } else {
                stateImage.setImageResource(R.drawable.able);
            }
            findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_txt).setVisibility(View.GONE);
        }

        if ("1".equals(widgetType)) {
            // Only date mode listens on the whole row, and onClick checks widgetType and enabled
            // again before opening a picker.
            findViewById(R.id.ll_main).setOnClickListener(this);
        }
    }

    public void setForAccount(boolean forAccount) {
        // Changes only the wording of the read-only toggle text. It takes effect at the next
        // setState(false) or setText(String).
        this.forAccount = forAccount;
    }

    public void setShowHMS(boolean showHMS) {
        this.showHMS = showHMS;
    }

    /**
     * 设置返回weight权重
     */
    public void initLabel(float weight) {
        LinearLayout llLabel = (LinearLayout) findViewById(R.id.llLabel);
        // Edits the existing params in place, so llLabel's parent must be a LinearLayout or the
        // cast fails.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llLabel.getLayoutParams();
        params.weight = weight;
        llLabel.setLayoutParams(params);

    }

    /**
     * 设置可用或禁用
     *
     * @param enabled
     */
    public void setState(boolean enabled, boolean isShow) {
        // isShow matters only when enabling, and disabling always hides the star. For toggles,
        // disabling swaps the image for text chosen from stateValue and forAccount.
        this.enabled = enabled;
        if (enabled) {
            if (isShow) {
                mustInputView.setVisibility(View.VISIBLE);
            }
            valueView.setVisibility(View.VISIBLE);
            runValueView.setVisibility(View.GONE);
            if ("2".equals(widgetType)) {
                findViewById(R.id.ll_txt).setVisibility(View.GONE);
                stateImage.setVisibility(View.VISIBLE);
            }
        } else {
            mustInputView.setVisibility(View.INVISIBLE);
            valueView.setVisibility(View.GONE);
            runValueView.setVisibility(View.VISIBLE);
            // Hidden on every disable, not only for toggles. The enable branch shows stateImage
            // but leaves ll_state as it is.
            findViewById(R.id.ll_state).setVisibility(View.GONE);

            if ("2".equals(widgetType)) {
                findViewById(R.id.ll_txt).setVisibility(View.VISIBLE);
                stateImage.setVisibility(View.GONE);
                if ("0".equals(stateValue)) {
                    runValueView.setText(forAccount ? "否" : "未启用");
                } else {
                    runValueView.setText(forAccount ? "是" : "已启用");
                }
            }
        }
    }

    /**
     * 设置第一行可见
     *
     * @param flag true可见，false不可见
     */
    public void setFirstLineVisiable(boolean flag) {
        if (flag) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置只读
     */
    public void setDisable(boolean showArrow) {
        // Unlike setState, this leaves enabled unchanged, so a widgetType "1" row still opens its
        // picker on click.
        if (showArrow) {
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            arrowLayout.setVisibility(View.INVISIBLE);
        }
        mustInputView.setVisibility(View.INVISIBLE);
        labelView.setTextColor(getResources().getColor(R.color.detail_label));
        valueView.setVisibility(View.GONE);
        runValueView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_state).setVisibility(View.GONE);
        if ("2".equals(widgetType)) {
            stateImage.setVisibility(View.GONE);

            if ("0".equals(stateValue)) {
                runValueView.setText("停用");
            } else {
                runValueView.setText("启用");
            }
        }
    }

    /**
     * 隐藏星号
     */
    public void setMustInputGone() {
        mustInputView.setVisibility(View.GONE);
    }

    /**
     * 设置标签
     *
     * @param label
     */
    public void setLabel(String label) {
        // Clears the value text and hint. selectValue stays as it was, because valueView.setText
        // bypasses setText(String).
        labelView.setText(label);
        valueView.setText("");
        valueView.setHint("");
    }

    public void setLabelWithoutClearHint(String label) {
        labelView.setText(label);
        valueView.setText("");
    }

    /**
     * 设置提示文字
     *
     * @param hint
     */
    public void setHint(String hint) {
        valueView.setHint(hint);
        runValueView.setHint(hint);
    }

    public void setOnlyLabel(String label) {
        labelView.setText(label);
    }

    /**
     * 设置选项值
     *
     * @param value
     * @param isShow
     */
    public void setText(String value, boolean isShow) {
        // isShow drives the arrow here, not the star. A literal "null" string is shown as empty,
        // and selectValue and the toggle state are left untouched.
        if (isShow) {
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            arrowLayout.setVisibility(View.INVISIBLE);
        }
        valueView.setVisibility(View.VISIBLE);
        runValueView.setVisibility(View.GONE);
        if (value == null || "null".equals(value.toString())) {
            value = "";
        }
        valueView.setText(value);
        runValueView.setText(StringUtil.replaceNullStr(value));
    }

    public void setTextShowArrow(String value) {
        valueView.setVisibility(View.VISIBLE);
        runValueView.setVisibility(View.GONE);
        if (value == null || "null".equals(value.toString())) {
            value = "";
        }
        valueView.setText(value);
        runValueView.setText(StringUtil.replaceNullStr(value));
        // Leaves the arrow as it is. It centres runValueView and sets a 12-pixel right margin, so
        // runValueView's parent must be a LinearLayout.
        LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) runValueView.getLayoutParams();
        paras.gravity = Gravity.CENTER;
        paras.setMargins(0, 0, 12, 0);
        runValueView.setLayoutParams(paras);
    }

    /**
     * 获得TextView中的值
     */
    public String getText() {
        // In toggle mode this is "0" or "1", because setText(String) and the state_img click both
        // write the state into valueView.
        return valueView.getText().toString();
    }

    /**
     * 设置TextView中的值
     *
     * @param value
     */
    public void setText(String value) {
        // Central value setter. null, "null" and "" all clear the selection: setText("k1", "")
        // stores k1, then this call clears it, so getSelectValue returns "". In toggle mode the
        // value becomes stateValue, and runValueView shows a label instead of the raw value.
        if (value == null || "null".equals(value)) {
            value = "";
        }
        valueView.setText(value);
        runValueView.setText(value);
        if (StringUtil.isStringEmpty(value)) {
            selectValue = "";
            selectText = "";
        }
        if ("2".equals(widgetType)) {
            stateValue = value;
            if ("0".equals(value)) {

                stateImage.setImageResource(R.drawable.unable);
                runValueView.setText(forAccount ? "否" : "未启用");
            } else {
                stateImage.setImageResource(R.drawable.able);
                runValueView.setText(forAccount ? "是" : "已启用");
            }
        }
    }

    public String getSelectValue() {
        if ("2".equals(widgetType)) {
            // Any string given to setText(String) becomes stateValue here, not only "0" or "1".
            return stateValue;
        } else {
            return selectValue;
        }
    }

    /**
     * 设置选择返回的Value值和TextView中的值
     *
     * @param selectValue 实体对应的id或code
     * @param selectText  显示的名称
     */
    public void setText(String selectValue, String selectText) {
        // The fields are set before setText(selectText), so an empty text clears them again right
        // away.
        this.selectValue = selectValue;
        this.selectText = selectText;
        setText(selectText);
    }

    /**
     * 设置向右的箭头可见或不可见
     *
     * @param visible true可见 false不可见
     */
    public void setArrawVisible(boolean visible) {
        if (visible) {
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            arrowLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击DropDownView后显示出时间选择框
     */
    @SuppressLint("SetTextI18n")
    public void showDatePick() {
        int year;
        int month;
        int day;
        // Parses the current text split on '-'. A missing month becomes index 0 and a missing day
        // becomes 1, so "YYYY-07" opens on month index 6, day 1. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException, and empty text opens on today.
        String str = valueView.getText().toString();
        if (str != null && !"".equals(str)) {
            String[] spDate = str.split("-");
            year = Integer.parseInt(spDate[0]);
            month = 0;
            if (spDate.length >= 2)
                month = Integer.parseInt(spDate[1]) - 1;
            day = 1;
            if (spDate.length >= 3)
                day = Integer.parseInt(spDate[2]);
            datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, year, month, day);
        } else {
            final Calendar calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
        // 关闭键盘
        datePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DatePicker datePicker = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
        if (AndroidUtil.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            // The lower bound is applied only on API level 11 or higher, and only when setMinDate
            // has set one.
            if (minDate != -1) {
                datePicker.setMinDate(minDate);
            }
        }
        // setShowType can set flag to "month" before setChildDisplay reads it, so pickerType 2
        // forces month columns and a year-month result.
        setShowType(datePicker);
        setChildDisplay(flag);

    }

    /**
     * 时间显示
     */
    @SuppressLint("SetTextI18n")
    public void showTimePickerDialog() {
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        // Expects text like "YYYY-03-09 14:05". The third '-' part is split on a space into the
        // day and an optional time, so this gives month index 2, day 9, hour 14, minute 5 and the
        // current second. Missing time fields fall back to the current clock, and a missing day
        // part becomes "1".
        String str = valueView.getText().toString();
        if (str != null && !"".equals(str)) {
            String[] spDate = str.split("-");
            year = Integer.parseInt(spDate[0]);
            month = 0;
            if (spDate.length >= 2)
                month = Integer.parseInt(spDate[1]) - 1;
            String time = "1";
            if (spDate.length >= 3)
                time = spDate[2];
            String[] spTime = time.split(" ");
            final Calendar calendar = Calendar.getInstance();
            day = Integer.parseInt(spTime[0]);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
            if (spTime.length >= 2) {
                String[] spHmsTime = spTime[1].split(":");
                if (spHmsTime.length >= 1) {
                    hour = Integer.parseInt(spHmsTime[0]);
                }
                if (spHmsTime.length >= 2) {
                    minute = Integer.parseInt(spHmsTime[1]);
                }
                if (spHmsTime.length >= 3) {
                    second = Integer.parseInt(spHmsTime[2]);
                }
            }
            dateTimePicker = newDateTimePicker(year, month, day);
            if (showHMS) {
                dateTimePicker.showHMSButton(hour, minute, second);
            }
        } else {
            final Calendar calendar = Calendar.getInstance();
            dateTimePicker = newDateTimePicker(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (showHMS) {
                dateTimePicker.showHMSButton(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND));
            }
        }
        // The limits, hidden day and listener are applied after construction and before show().
        // setDayHide reads the field assigned just above.
        if (limitDate.equals("1")) {
            dateTimePicker.setDateLimt();
        }
        if (balanceLimit) {
            dateTimePicker.setBalancetimelimt();
        }
        setDayHide(dayHidden);
        dateTimePicker.setOnDateTimeSetListener(dateString -> onDateTimeSelected(dateString));
        dateTimePicker.show();
    }

    /**
     * 选择日期后给valueView赋值
     */
    @SuppressLint("SetTextI18n")
    private void onDateTimeSelected(String dateString) {
        // Goes through setText(String), so a non-empty date keeps any stored selectValue and, in
        // toggle mode, would also become stateValue.
        setText(dateString);
    }

    /**
     * With a minDate set, the dialog's wheels start at that day and keep to 2069-12-31 at the top,
     * as the dialog's own default range does.
     */
    private DateTimePickerDialog newDateTimePicker(int year, int month, int day) {
        // Without a minDate, the dialog is built with its own default range.
        if (minDate == -1) {
            return new DateTimePickerDialog(context, year, month, day);
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(minDate);
        Calendar end = Calendar.getInstance();
        end.set(2069, 11, 31);
        return new DateTimePickerDialog(context, year, month, day, start, end);
    }

    private void setDayHide(boolean dayHidden) {
        if (dayHidden) {
            dateTimePicker.setDayHide();
            dateTimePicker.setIsHide(true);
        }
    }

    public void setISHide(boolean dayHidden) {
        this.dayHidden = dayHidden;
    }

    /**
     * 设置日期的最小值。
     *
     * @param minDate
     */
    public void setMinDate(String minDate) {
        Date d;
        // An empty string leaves any earlier limit in place, and there is no path here back to -1.
        if (StringUtil.isStringNotEmpty(minDate)) {
            d = DateUtil.parseDateStrToDate(minDate);
            d = DateUtil.addDay(d, 0);
            this.minDate = d.getTime();
        }
    }

    public void setBalancelimit() {
        balanceLimit = true;
    }

    public void setChildDisplay(String dateFormat) {
        DatePicker datePicker = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
        // Matches the flag and the system date order to the first three picker children in display
        // order. "year" with mask "mm-dd-yyyy" enables only the third child. "month" with
        // "dd-mm-yyyy" disables only the first. Other masks assume year comes first.
        String dateMask = AndroidUtil.getSystemDateFormat(BaseActivity.baseContext).toLowerCase();
        if (datePicker != null) {
            if ("year".equals(dateFormat)) {
                if ("mm-dd-yyyy".equals(dateMask) || "dd-mm-yyyy".equals(dateMask)) {
                    setPickerChildrenEnabled(datePicker, false, false, true);
                } else {
                    setPickerChildrenEnabled(datePicker, true, false, false);

                }
            } else {
                if ("month".equals(dateFormat)) {
                    if ("mm-dd-yyyy".equals(dateMask)) {
                        setPickerChildrenEnabled(datePicker, true, false, true);
                    } else if ("dd-mm-yyyy".equals(dateMask)) {
                        setPickerChildrenEnabled(datePicker, false, true, true);
                    } else {
                        setPickerChildrenEnabled(datePicker, true, true, false);
                    }
                } else {
                    setPickerChildrenEnabled(datePicker, true, true, true);
                }
            }
        }
    }

    private void setPickerChildrenEnabled(DatePicker datePicker, boolean childY, boolean childM, boolean childD) {
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(0).setEnabled(childY);
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setEnabled(childM);
        ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setEnabled(childD);
    }

    public boolean getVerifyWarehousePerm() {
        return verifyWarehousePerm;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /***
     * 使用递归算法搜索ViewGroup及其子View, 直到找到DatePicker， 没有找到则返回NULL
     *
     * @param group
     * @return
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search in child order that returns the first DatePicker found.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * 选择显示选择框格式
     *
     * @param dpStartTime
     */
    private void setShowType(DatePicker dpStartTime) {
        // 月
        if (2 == pickerType) {
            // Also sets flag, so the result is formatted as year-month. Index 2, the third column,
            // is hidden whatever the system date order.
            flag = "month";
            ((ViewGroup) ((ViewGroup) dpStartTime.getChildAt(0)).getChildAt(0)).getChildAt(2)
                    .setVisibility(View.GONE);
        }
    }


    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // The month arrives zero-based, so 1 is added. Month index 2 and day 7 give "03" and
            // "07" after zero-padding.
            String strYear = String.valueOf(year);
            String strMonth = String.valueOf(month + 1);
            String strDay = String.valueOf(day);
            if (month + 1 < 10) {
                strMonth = "0" + (month + 1);
            }
            if (day < 10) {
                strDay = "0" + day;
            }
            if ("year".equals(flag)) {
                setText(strYear);
            } else if ("month".equals(flag)) {
                setText(strYear + "-" + strMonth);
            } else {
                setText(strYear + "-" + strMonth + "-" + strDay);
            }
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.state_img:
                // "0" becomes "1", and any other value becomes "0". It writes valueView directly
                // rather than through setText, so runValueView's text is not updated here.
                if ("0".equals(stateValue)) {
                    stateValue = "1";
                    stateImage.setImageResource(R.drawable.able);
                } else {
                    stateValue = "0";
                    stateImage.setImageResource(R.drawable.unable);
                }
                valueView.setText(stateValue);
                break;

            case R.id.ll_main:
                if ("1".equals(widgetType) && enabled) {
                    // API level 11 or higher uses DateTimePickerDialog, and older devices use the
                    // system DatePickerDialog.
                    if (AndroidUtil.getSDKVersion() >= 11) {
                        showTimePickerDialog();
                    } else {
                        showDatePick();
                    }
                }
                break;
        }
    }

    /***
     * 设置标签字体颜色
     *
     * @param color
     */
    public void setLabelColor(int color) {
        if (labelView != null) {
            labelView.setTextColor(color);
        }
    }

    /**
     * 设置状态按钮监听事件
     */
    public void addToggleOnClickListener(View.OnClickListener onClickListener) {
        // Replaces the listener set in the constructor. The wrapper runs the built-in toggle
        // first, so the caller's listener already sees the new stateValue.
        findViewById(R.id.state_img).setOnClickListener(v -> notifyToggleClick(onClickListener, v));
    }

    private void notifyToggleClick(View.OnClickListener onClickListener, View v) {
        onClick(v);
        onClickListener.onClick(v);
    }


    public void setContentWeight(float weight) {
        // Creates fresh params with zero width and the given weight, so margins from the layout
        // XML are lost.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        contentLayout.setLayoutParams(contentParams);
    }

    public void setTextHintColor(int color) {
        valueView.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        valueView.setTextColor(color);
        runValueView.setTextColor(color);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // The watcher sees every valueView change, including the "0" and "1" written by toggle
        // clicks.
        valueView.addTextChangedListener(watcher);
    }
}
