/*
 * A list row tied to a plan ID. It shows a title, description and icon chosen by that ID, and on
 * tap it either opens the plan's page or toggles whether the plan is in the user's saved plan
 * list. The selection is stored as a string of IDs, each ending in ";", in shared preferences
 * under the lower-cased user ID plus "_PlanMenu"; the default plan string is used while that key
 * is absent. The XML constructor reads its attributes, marks the row selected if its ID is listed,
 * and calls setView. The one-argument constructor only inflates, so setViewBefore must run before
 * the row responds to taps or reports its state.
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
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;

public class PlanMenuItem extends RelativeLayout {

    /**
     * Cached by setView and read by both the click handler and getSelectState, so it stays null
     * until setView has run.
     */
    private TextView isAddedText;
    private String planId;
    private int menuType;
    /**
     * A value of 1 makes the row navigate to the plan page and show an arrow; any other value
     * makes it a toggle that shows a check icon.
     */
    private int selectType;
    private boolean showLine;
    private Context context;
    /**
     * Only setViewBefore sets this; after the XML constructor it stays false when forwarded to
     * PageUtils.toPlanPage.
     */
    private boolean fromHome = false;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.menu_item) {
                if (1 == selectType) {
                    PageUtils.toPlanPage(menuType, planId, fromHome);
                } else {
                    //现在的状态
                    boolean isSelect = !isAddedText.getText().toString().equals("0");
                    setSelect(!isSelect);
                }
            }
        }
    };

    public PlanMenuItem(Context context) {
        super(context);
        this.context = context;
        Activity act = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.common_plan_menu, this, true);
    }

    public PlanMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Activity act = (Activity) context;
        LayoutInflater.from(this.context).inflate(R.layout.common_plan_menu, this, true);
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
        // StyleableUtil reads attrs directly, with defaults of 1 for both types and true for
        // showline.
        menuType = StyleableUtil.getInt(attrs, "type", 1);
        selectType = StyleableUtil.getInt(attrs, "selectType", 1);
        planId = StyleableUtil.getString(attrs, "planId");
        showLine = StyleableUtil.getBoolean(attrs, "showline", true);
        // Must come after planId is read, because the lookup searches the stored list for planId
        // followed by ";".
        boolean menuSelect = getMenuIsCheck();
        if (menuSelect) {
            ((TextView) findViewById(R.id.isAdded)).setText("1");
            ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
        }
        if (!showLine) {
            findViewById(R.id.ll_top_line).setVisibility(GONE);
        }
        setView();
    }

    private boolean getMenuIsCheck() {
        String planStr;
        // The key joins the lower-cased user ID with "_PlanMenu", so each user keeps a separate
        // list.
        if (!BusiUtil.sharedPreferencesContainsKey(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_PlanMenu")) {
            planStr = BusiUtil.getDefaultPlanStr();
        } else {
            planStr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_PlanMenu");
        }
        // Example: with "F1001;G1002;" stored, planId "G1002" finds "G1002;" and returns true; the
        // trailing ";" stops a shorter ID such as "F100" from matching "F1001;".
        if (planStr.indexOf(planId + ";") > -1) {
            return true;
        } else {
            return false;
        }
    }

    public void setLabel(String label) {
        ((TextView) this.findViewById(R.id.quick_menu_title)).setText(label);
    }

    public void setShowLine(boolean isShowLine) {
        if (isShowLine) {
            this.findViewById(R.id.ll_top_line).setVisibility(VISIBLE);
        } else {
            this.findViewById(R.id.ll_top_line).setVisibility(GONE);
        }
    }

    /**
     * Does not consult the saved list, so a row that is already selected must be marked with
     * setIsAdd or setAlreadySelectState.
     */
    public void setViewBefore(int menuType, int selectType, String planId, boolean showLine, boolean fromHome) {
        this.menuType = menuType;
        this.selectType = selectType;
        this.planId = planId;
        this.fromHome=fromHome;
        if (showLine) {
            this.findViewById(R.id.ll_top_line).setVisibility(GONE);
        }
        setView();
    }

    /**
     * Title, description and icon all derive from planId. menuType, selectType and planId are also
     * written into text views, and getMenuId later parses menu_type back from its view. Calling
     * this again only replaces the click listener.
     */
    public void setView() {
        ((TextView) findViewById(R.id.tv_menu_title)).setText(getTitleByPlanId());
        ((TextView) findViewById(R.id.tv_menu_desc)).setText(getContentByPlanId());
        ((ImageView) this.findViewById(R.id.iv_menu_icon)).setImageResource(AndroidUtil.getPlanItemIcon(planId));
        ((TextView) this.findViewById(R.id.menu_type)).setText(menuType + "");
        ((TextView) this.findViewById(R.id.selectType)).setText(selectType + "");
        ((TextView) this.findViewById(R.id.planId)).setText(planId);
        isAddedText = (TextView) this.findViewById(R.id.isAdded);
        this.findViewById(R.id.menu_item).setOnClickListener(this.menuClickListener);
        if (1 != selectType) {
            this.findViewById(R.id.select_state).setVisibility(VISIBLE);
            this.findViewById(R.id.iv_arraw).setVisibility(GONE);
        } else {
            this.findViewById(R.id.select_state).setVisibility(GONE);
            this.findViewById(R.id.iv_arraw).setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the title for one of twelve known IDs, F1001 to F1004 and G1001 to G1008. Any other
     * ID, or a null one, gives "", because equals is called on the literal.
     */
    private String getTitleByPlanId() {
        String ret = "";
        if ("F1001".equals(planId)) {
            ret = "现货销售";
        } else if ("F1002".equals(planId)) {
            ret = "预订销售";
        } else if ("F1003".equals(planId)) {
            ret = "先销后采";
        } else if ("F1004".equals(planId)) {
            ret = "预订进货";
        } else if ("G1001".equals(planId)) {
            ret = "店铺初始化指引";
        } else if ("G1002".equals(planId)) {
            ret = "序列号使用指引";
        } else if ("G1003".equals(planId)) {
            ret = "以旧换新";
        } else if ("G1004".equals(planId)) {
            ret = "供应商返利";
        } else if ("G1005".equals(planId)) {
            ret = "网店启用指引";
        } else if ("G1006".equals(planId)) {
            ret = "扫码出入库";
        } else if ("G1007".equals(planId)) {
            ret = "销售费用分摊";
        } else if ("G1008".equals(planId)) {
            ret = "销售分批出库";
        }
        return ret;
    }

    /**
     * Uses the same twelve IDs as getTitleByPlanId to return the one-line description, and returns
     * "" for any other ID.
     */
    private String getContentByPlanId() {
        String ret = "";
        if ("F1001".equals(planId)) {
            ret = "先采购，后销售";
        } else if ("F1002".equals(planId)) {
            ret = "预收客户订金，或暂不发货";
        } else if ("F1003".equals(planId)) {
            ret = "先销售，后采购";
        } else if ("F1004".equals(planId)) {
            ret = "预付供应商订金，或暂不拿货";
        } else if ("G1001".equals(planId)) {
            ret = "初始化仓库、结算账户、员工及商品";
        } else if ("G1002".equals(planId)) {
            ret = "序列号有何作用，如何使用？";
        } else if ("G1003".equals(planId)) {
            ret = "销售时同时回收旧商品";
        } else if ("G1004".equals(planId)) {
            ret = "供应商返利后，如何调整商品成本？";
        } else if ("G1005".equals(planId)) {
            ret = "网店可用于商品展示、线上下单";
        } else if ("G1006".equals(planId)) {
            ret = "快速扫码，精准管理库存";
        } else if ("G1007".equals(planId)) {
            ret = "运费、人工费等如何分摊到商品成本？";
        } else if ("G1008".equals(planId)) {
            ret = "多批次发货，满足不同订单需求";
        }
        return ret;
    }

    public void setContent(String content) {
        // Empty content hides the view instead of leaving a blank line.
        if (StringUtil.isStringEmpty(content)) {
            this.findViewById(R.id.quick_menu_content).setVisibility(GONE);
        } else {
            ((TextView) this.findViewById(R.id.quick_menu_content)).setText(content);
            this.findViewById(R.id.quick_menu_content).setVisibility(VISIBLE);
        }
    }

    public String getMenuId() {
        // Parses the menu_type text that setView wrote, then maps the number through
        // AndroidUtil.getMenuIdByType. It throws NumberFormatException if that text is not an
        // integer.
        int type = Integer.parseInt(((TextView) this.findViewById(R.id.menu_type)).getText().toString());
        String menuId = AndroidUtil.getMenuIdByType(type);
        return menuId;
    }

    /**
     * Changes only the view; nothing is written to preferences.
     */
    public void setIsAdd() {
        ((TextView) findViewById(R.id.isAdded)).setText("1");
        ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
    }

    /**
     * Changes only the icon. The isAdded text keeps its value, so getSelectState and the next tap
     * are unaffected.
     */
    public void setAlreadySelectState() {
        ((ImageView) findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
    }

    /**
     * 选择
     *
     * @param isChecked
     */
    private void setSelect(boolean isChecked) {
        String planStr;
        if (!BusiUtil.sharedPreferencesContainsKey(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_PlanMenu")) {
            planStr = BusiUtil.getDefaultPlanStr();
        } else {
            planStr = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_PlanMenu");
        }
        // The click handler passes true only when isAdded is "0", so the ID is expected to be
        // absent. Example: "F1001;" with planId "G1003" becomes "F1001;G1003;".
        if (isChecked) {
            planStr = planStr + planId + ";";
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_PlanMenu", planStr);
            isAddedText.setText("1");
            ((ImageView) this.findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
        } else {
            // Removes every occurrence of the ID plus ";", so "F1001;G1003;" becomes "F1001;".
            // Both branches save the result, so after the first toggle the stored list replaces
            // the default.
            planStr = planStr.replace(planId + ";", "");
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + "_PlanMenu", planStr);
            isAddedText.setText("0");
            ((ImageView) this.findViewById(R.id.select_state)).setImageResource(R.drawable.checked_n);
        }
    }

    /**
     * Normally returns 1 or 0. Any failure, such as a null isAddedText before setView or
     * non-numeric text, yields 0, so -1 is never returned.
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
}
