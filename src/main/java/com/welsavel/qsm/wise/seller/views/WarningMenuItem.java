/*
 * A warning row in a menu list, built from an inflated layout. setView stores the menu id and uses
 * it to fill a fixed title, an icon and an HTML-rendered description, then attaches the click
 * listener. A tap runs openWarningPage, which checks the same id, records a page-log code and
 * starts the matching screen. setView must run before any tap, because menuId drives both the text
 * and the navigation. An id with no branch gives an empty title, and tapping it does nothing.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.h5.PageUtils;

public class WarningMenuItem extends RelativeLayout {
    private Context context;
    /**
     * Null until setView runs. While it is null, every equals check fails, so the title is empty
     * and a tap starts nothing.
     */
    private String menuId;

    private OnClickListener menuItemClickListener = view -> {
        // The listener is attached only to the menu_item view in setView, so clicks arriving here
        // pass this check.
        if (view.getId() == R.id.menu_item) {
            openWarningPage();
        }
    };

    public WarningMenuItem(Context context) {
        super(context);
        this.context = context;
        // The cast requires an Activity context; any other context throws ClassCastException.
        Activity activity = (Activity) context;
        LayoutInflater reLayoutInflater = LayoutInflater.from(this.context);
        // Passing true attaches the inflated views to this row, so the findViewById calls on this
        // row find them.
        reLayoutInflater.inflate(R.layout.main_warning_menu, this, true);
    }

    /**
     * Matches the id by exact string comparison. For example, "10" hits the second branch, while
     * "3" or null falls through to "".
     */
    private String getTitleByMenuId() {
        if ("5".equals(menuId)) {
            return "库存预警";
        } else if ("10".equals(menuId)) {
            return "商品即将到期";
        } else if ("100".equals(menuId)) {
            return "商品已到期";
        } else if ("11".equals(menuId)) {
            return "负库存预警";
        } else if ("2".equals(menuId)) {
            return "商品低价销售";
        } else if ("12".equals(menuId)) {
            return "营销短信预警";
        } else if ("122".equals(menuId)) {
            return "短信发送失败";
        } else if ("13".equals(menuId)) {
            return "商品仓库异常";
        } else {
            return "";
        }
    }

    public void setContent(String content) {
        // GONE removes the content view from the layout. The other branch sets VISIBLE again, so a
        // reused row can go back and forth between the two states.
        if (StringUtil.isStringEmpty(content)) {
            findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.quick_menu_content)).setText(content);
            findViewById(R.id.quick_menu_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面赋值
     */
    public void setView(String menuId, String menuTitle, boolean isFirstMenuItem) {
        // Stored before getTitleByMenuId runs, because that method reads the field rather than the
        // parameter.
        this.menuId = menuId;
        ((TextView) findViewById(R.id.tv_menu_title)).setText(getTitleByMenuId());
        ((TextView) findViewById(R.id.tv_menu_desc)).setText(Html.fromHtml(menuTitle));
        ((ImageView) findViewById(R.id.iv_menu_icon)).setImageResource(AndroidUtil.getMenuItemIconByWarningType(menuId));
        findViewById(R.id.menu_item).setOnClickListener(menuItemClickListener);

        // Only ever hides the top line and never shows it again. A row once marked first stays
        // without its line if setView is called again.
        if (isFirstMenuItem) {
            findViewById(R.id.ll_top_line).setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到功能预警页面
     */
    private void openWarningPage() {
        // Starts screens through the static BaseActivity.baseAct, not through this view's own
        // context. Only ids "5", "10", "100", "11", "2", "12", "122" and "13" lead anywhere.
        if ("5".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160220");
            PageUtils.toStockWarningList("");
        } else if ("10".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160221");
            Intent intent = new Intent();
            intent.setAction(WiseActions.H5WebActivity_Action);
            intent.putExtra("IndexPath", "/basic/qpb/list");
            // The "100" branch opens the same path with the same BusiType; only this State extra
            // differs ("2" here, "3" there).
            intent.putExtra("State", "2");
            intent.putExtra("BusiType", 21);
            BaseActivity.baseAct.startActivity(intent);
        } else if ("100".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160222");
            Intent intent = new Intent();
            intent.setAction(WiseActions.H5WebActivity_Action);
            intent.putExtra("IndexPath", "/basic/qpb/list");
            intent.putExtra("State", "3");
            intent.putExtra("BusiType", 21);
            BaseActivity.baseAct.startActivity(intent);
        } else if ("11".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160223");
            Intent intent = new Intent();
            intent.putExtra("IndexPath", "/bill/querystock/neg");
            intent.setAction(WiseActions.H5WebActivity_Action);
            BaseActivity.baseAct.startActivity(intent);
        } else if ("2".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160219");
            Intent intent = new Intent();
            intent.setAction(WiseActions.H5WebActivity_Action);
            intent.putExtra("IndexPath", H5Path.LowPriceSaleWarning_List);
            BaseActivity.baseAct.startActivity(intent);
        } else if ("12".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160224");
            Intent intent = new Intent();
            // An explicit target class, so this Intent needs no action, unlike the branches that
            // use H5WebActivity_Action.
            intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
            intent.putExtra("Url", "pay/mobile4addService.htm?ServiceType=2");
            intent.putExtra("IsPay", true);
            BaseActivity.baseAct.startActivity(intent);
        } else if ("122".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160225");
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, H5WebActivity.class);
            intent.putExtra("IndexPath", "/basic/orderplus/promotion/message/list");
            intent.putExtra("BusiType", 41);
            BaseActivity.baseAct.startActivity(intent);
        } else if ("13".equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160226");
            Intent intent = new Intent();
            intent.putExtra("IndexPath", H5Path.Warehouse_Warning);
            intent.setAction(WiseActions.H5WebActivity_Action);
            BaseActivity.baseAct.startActivity(intent);
        }
    }

    public WarningMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Activity activity = (Activity) context;

        LayoutInflater reLayoutInflater = LayoutInflater.from(this.context);
        // Inflates common_plan_menu rather than main_warning_menu. setView only works if this
        // layout has the same child ids.
        reLayoutInflater.inflate(R.layout.common_plan_menu, this, true);
        // The attribute array is recycled at once, and no attribute values are read from it.
        context.obtainStyledAttributes(attrs, R.styleable.Form).recycle();
    }
}
