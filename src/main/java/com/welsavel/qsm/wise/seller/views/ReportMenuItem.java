/*
 * A list row for a report ID. It shows a label and an icon derived from that ID and, on every tap,
 * toggles whether the ID is in the user's saved report list. The list is a string of IDs, each
 * ending in ";", kept in shared preferences under the lower-cased user ID plus "_ReportMenu";
 * BaseActivity.baseAct.defaultReportStr is used while that key is absent. The XML constructor
 * reads reportId and label, marks the row selected if the ID is listed, and calls setView. The
 * one-argument constructor only inflates, so setViewBefore must be called before taps or
 * getSelectState work.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

public class ReportMenuItem extends RelativeLayout {

    /**
     * Assigned in setView and read by the click handler and getSelectState; it stays null until
     * then.
     */
    private TextView isAddedText;
    private String reportId;
    private Context context;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.menu_item) {
                //现在的状态
                boolean isSelect = !isAddedText.getText().toString().equals("0");
                setSelect(!isSelect);
            }
        }
    };

    public ReportMenuItem(Context context) {
        super(context);
        this.context = context;
        Activity act = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.common_report_menu, this, true);
    }

    public ReportMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Activity act = (Activity) context;
        LayoutInflater.from(this.context).inflate(R.layout.common_report_menu, this, true);
        context.obtainStyledAttributes(attrs, R.styleable.Form);
        // Read before getMenuIsCheck, which searches for reportId followed by ";".
        reportId = StyleableUtil.getString(attrs, "reportId");
        String label = StyleableUtil.getString(attrs, "label");
        ((TextView) this.findViewById(R.id.tv_menu_title)).setText(label);
        boolean menuSelect = getMenuIsCheck();
        if (menuSelect) {
            ((TextView) findViewById(R.id.isAdded)).setText("1");
            ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
        }
        setView();
    }


    private boolean getMenuIsCheck() {
        String reportStr;
        // Each user's list is kept separately because the key is built from the lower-cased user
        // ID.
        if (!BusiUtil.sharedPreferencesContainsKey(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu")) {
            reportStr = BaseActivity.baseAct.defaultReportStr;
        } else {
            reportStr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu");
        }
        // Example: with "A01;B02;" stored, reportId "B02" finds "B02;" and returns true. A null
        // reportId searches for "null;".
        if (reportStr.indexOf(reportId + ";") > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Changes only the icon; the isAdded text and preferences stay as they were.
     */
    public void setAlreadySelectState() {
        ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
    }

    public void setContent(String content) {
        if (StringUtil.isStringEmpty(content)) {
            this.findViewById(R.id.quick_menu_content).setVisibility(GONE);
        } else {
            ((TextView) this.findViewById(R.id.quick_menu_content)).setText(content);
            this.findViewById(R.id.quick_menu_content).setVisibility(VISIBLE);
        }
    }

    /**
     * Marks the row selected in the view only, without writing to preferences.
     */
    public void setIsAdd() {
        ((TextView) findViewById(R.id.isAdded)).setText("1");
        ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
    }

    /**
     * Does not re-read the saved list, so a row that is already selected must be marked with
     * setIsAdd.
     */
    public void setViewBefore(String reportId) {
        this.reportId = reportId;
        setView();
    }

    /**
     * The icon comes from mapping the report ID to a menu ID with MenuId.getMenuIdByReportId and
     * that menu ID to a drawable. This call also caches isAdded and registers the click listener.
     */
    public void setView() {
        ((ImageView) this.findViewById(R.id.iv_menu_icon)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(MenuId.getMenuIdByReportId(reportId)));
        ((TextView) findViewById(R.id.reportId)).setText(reportId);
        isAddedText = (TextView) findViewById(R.id.isAdded);
        this.findViewById(R.id.menu_item).setOnClickListener(this.menuClickListener);
    }

    /**
     * 选择
     *
     * @param isChecked
     */
    private void setSelect(boolean isChecked) {
        String reportStr;
        if (!BusiUtil.sharedPreferencesContainsKey(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu")) {
            reportStr = BaseActivity.baseAct.defaultReportStr;
        } else {
            reportStr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu");
        }
        // Both branches store the updated string, so the first toggle saves the default list, with
        // this ID added or removed, under the user's key.
        if (isChecked) {
            reportStr = reportStr + reportId + ";";
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu", reportStr);
            isAddedText.setText("1");
            ((ImageView) this.findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
        } else {
            // Removes every occurrence, so "A01;B02;" without "B02" becomes "A01;".
            reportStr = reportStr.replace(reportId + ";", "");
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_ReportMenu", reportStr);
            isAddedText.setText("0");
            ((ImageView) this.findViewById(R.id.select_state)).setImageResource(R.drawable.checked_n);
        }
    }

    /**
     * Any exception, including a null isAddedText before setView, yields 0, so -1 is never
     * returned.
     */
    public int getSelectState() {
        int selectState = -1;
        try {
            selectState = Integer.parseInt(isAddedText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            selectState = 0;
        }
        return selectState;
    }

    /**
     * Replaces the label taken from XML.
     */
    public void setTitle(String title) {
        ((TextView) this.findViewById(R.id.tv_menu_title)).setText(title);
    }
}
