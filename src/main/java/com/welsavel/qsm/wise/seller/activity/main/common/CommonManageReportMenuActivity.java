/*
 * Shows a menu of report entries for adding common reports, arranged in six group blocks, and
 * hides each entry the logged-in user may not view or whose store feature is switched off.
 * onCreate inflates the layout, wires the title bar and then runs the visibility pass once.
 * Leaving through the title bar's left button or the back key both set result code 3 before
 * finishing. Incoming messages go through handle, which reads the success flag of business data
 * and then defers to the base activity.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.ReportMenuItem;

import org.json.JSONException;

public class CommonManageReportMenuActivity extends BaseActivity {

    /**
     * Title bar found in the inflated layout; it stays null until onCreate looks it up, so nothing
     * may use it before then.
     */
    private TitleBarView titleBar = null;
    @Override
    public void handle(Object data, MessageType type) {
        BusinessData bd;

        try {
            // Only BusinessData payloads are inspected here; any other data type goes straight to
            // super.handle.
            if (data instanceof BusinessData) {
                bd = (BusinessData) data;
                bd.getData().getBoolean(BusinessData.RP_IsSuccess);
            }
        } catch (JSONException e) {
            // A JSONException from reading the success flag is printed and swallowed, so the call
            // to super.handle below still runs for every message.
            e.printStackTrace();
        }
        super.handle(data, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because the title bar lookup and
        // updateReportMenuVisibility both find views by id and would get null without it.
        this.setContentView(R.layout.report_menu_select);
        //标题条加载
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("添加常用报表");
        // The left title-bar button returns result code 3 to the caller and closes the screen, the
        // same code the back key sends.
        titleBar.setBtnLeftOnClickListener(v -> {
            setResult(3);
            finish();
        });
        // The method is private and called only here, so visibility reflects the permissions and
        // login flags at creation time and does not change while the screen stays open.
        updateReportMenuVisibility();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key sets result 3 and finishes before the event is still passed on to
            // super, so callers see code 3 whichever way the user leaves; other keys go to super
            // unchanged.
            case KeyEvent.KEYCODE_BACK: // 返回键

                setResult(3);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * menu visible or not by permission and params.
     */
    private void updateReportMenuVisibility() {

        // Each flag records whether any entry in its group stayed visible, and all start false so
        // that a group with no permitted entries gets its whole container hidden. The method only
        // ever sets GONE and never VISIBLE, so it relies on the layout showing every entry and
        // group at first.
        boolean isshowarea1, isshowarea2, isshowarea3, isShowarea4, isshowarea5, isshowarea6;

        isshowarea1 = false;
        isshowarea2 = false;
        isshowarea3 = false;
        isShowarea4 = false;
        isshowarea5 = false;
        isshowarea6 = false;

        //销售报表
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1001"), BusiUtil.PERM_VIEW)) {
            // For each entry the report id is mapped to a menu id and checked for view permission;
            // on success the group flag is set, otherwise only that entry's view is set to GONE.
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1001).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1002"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1002).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1003"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1003).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1013"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1013).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1004"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1004).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1008"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1008).setVisibility(View.GONE);
        }
        // The bill-gift switch is tested first here, so when it is off the permission lookup is
        // skipped and the entry is hidden whatever the permission.
        if (UserLoginInfo.getInstances().getIsOpenBillGift() && BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1005"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1005).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1006"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1006).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1007"), BusiUtil.PERM_VIEW)) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1007).setVisibility(View.GONE);
        }

        // These three entries need both the view permission and the public-shop switch; with
        // permission but the switch off, the entry is hidden and the group flag keeps whatever
        // earlier entries set.
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1011"), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1011).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1009"), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1009).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("xs1010"), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenPublicShop()) {
            isshowarea1 = true;
        } else {
            findViewById(R.id.rmi_xs1010).setVisibility(View.GONE);
        }

        // Example: if none of the twelve sales entries pass, isshowarea1 is still false and the
        // whole sales block is hidden; a single passing entry keeps the block shown with only that
        // entry in it.
        if (!isshowarea1) {
            findViewById(R.id.ll_report_area_1).setVisibility(View.GONE);
        }

        //进货报表
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1006"), BusiUtil.PERM_VIEW)) {
            // Purchase entries follow the same pattern and feed isshowarea2; no flag carries over
            // from the sales group.
            isshowarea2 = true;
        } else {
            findViewById(R.id.rmi_jh1006).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1001"), BusiUtil.PERM_VIEW)) {
            isshowarea2 = true;
        } else {
            findViewById(R.id.rmi_jh1001).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1002"), BusiUtil.PERM_VIEW)) {
            isshowarea2 = true;
        } else {
            findViewById(R.id.rmi_jh1002).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1003"), BusiUtil.PERM_VIEW)) {
            isshowarea2 = true;
        } else {
            findViewById(R.id.rmi_jh1003).setVisibility(View.GONE);
        }
        // As with the sales gift entry, this one is shown only when the bill-gift switch is on and
        // the permission holds.
        if (UserLoginInfo.getInstances().getIsOpenBillGift() && BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1004"), BusiUtil.PERM_VIEW)) {
            isshowarea2 = true;
        } else {
            findViewById(R.id.rmi_jh1004).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("jh1005"), BusiUtil.PERM_VIEW)) {
            isshowarea2 = true;
        } else {
            findViewById(R.id.rmi_jh1005).setVisibility(View.GONE);
        }
        if (!isshowarea2) {
            // Hides the purchase block when none of its six entries passed.
            findViewById(R.id.ll_report_area_2).setVisibility(View.GONE);
        }

        //库存报表
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1001"), BusiUtil.PERM_VIEW)) {
            // The seven stock entries depend on view permission alone, with no store feature
            // switch involved.
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1001).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1002"), BusiUtil.PERM_VIEW)) {
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1002).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1003"), BusiUtil.PERM_VIEW)) {
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1003).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1004"), BusiUtil.PERM_VIEW)) {
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1004).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1005"), BusiUtil.PERM_VIEW)) {
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1005).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1008"), BusiUtil.PERM_VIEW)) {
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1008).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("kc1009"), BusiUtil.PERM_VIEW)) {
            isshowarea3 = true;
        } else {
            findViewById(R.id.rmi_kc1009).setVisibility(View.GONE);
        }
        if (!isshowarea3) {
            findViewById(R.id.ll_report_area_3).setVisibility(View.GONE);
        }

        //账务报表
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1001"), BusiUtil.PERM_VIEW)) {
            // Account entries feed isShowarea4, named with a capital S unlike the other flags.
            isShowarea4 = true;
        } else {
            findViewById(R.id.rmi_zw1001).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1002"), BusiUtil.PERM_VIEW)) {
            isShowarea4 = true;
        } else {
            findViewById(R.id.rmi_zw1002).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1003"), BusiUtil.PERM_VIEW)) {
            isShowarea4 = true;
        } else {
            findViewById(R.id.rmi_zw1003).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1088"), BusiUtil.PERM_VIEW)) {
            isShowarea4 = true;
        } else {
            findViewById(R.id.rmi_zw1088).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("zw1089"), BusiUtil.PERM_VIEW)) {
            isShowarea4 = true;

            // The quick-sale switch only changes this entry's title; whether it is shown still
            // depends on the permission alone. The cast assumes the view with this id is a
            // ReportMenuItem.
            if (UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                ReportMenuItem rmItem = (ReportMenuItem)findViewById(R.id.rmi_zw1089);
                rmItem.setTitle("钱货日清");
            }

        } else {
            findViewById(R.id.rmi_zw1089).setVisibility(View.GONE);
        }

        if (!isShowarea4) {
            // Hides the account block when none of its five entries passed.
            findViewById(R.id.ll_report_area_4).setVisibility(View.GONE);
        }

        //商品报表
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1001"), BusiUtil.PERM_VIEW)) {
            // The five goods entries depend on view permission alone.
            isshowarea5 = true;
        } else {
            findViewById(R.id.rmi_sp1001).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1002"), BusiUtil.PERM_VIEW)) {
            isshowarea5 = true;
        } else {
            findViewById(R.id.rmi_sp1002).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1003"), BusiUtil.PERM_VIEW)) {
            isshowarea5 = true;
        } else {
            findViewById(R.id.rmi_sp1003).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1004"), BusiUtil.PERM_VIEW)) {
            isshowarea5 = true;
        } else {
            findViewById(R.id.rmi_sp1004).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("sp1088"), BusiUtil.PERM_VIEW)) {
            isshowarea5 = true;
        } else {
            findViewById(R.id.rmi_sp1088).setVisibility(View.GONE);
        }
        if (!isshowarea5) {
            findViewById(R.id.ll_report_area_5).setVisibility(View.GONE);
        }

        //送货报表
        if (UserLoginInfo.getInstances().getIsOpenDelivery() && BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("ps1001"), BusiUtil.PERM_VIEW)) {
            // Delivery entries also need the delivery switch; with it off all three are hidden,
            // and so is the delivery block, whatever the permissions.
            isshowarea6 = true;
        } else {
            findViewById(R.id.rmi_ps1001).setVisibility(View.GONE);
        }
        if (UserLoginInfo.getInstances().getIsOpenDelivery() && BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("ps1002"), BusiUtil.PERM_VIEW)) {
            isshowarea6 = true;
        } else {
            findViewById(R.id.rmi_ps1002).setVisibility(View.GONE);
        }
        if (UserLoginInfo.getInstances().getIsOpenDelivery() && BusiUtil.getPermByMenuId(MenuId.getMenuIdByReportId("ps1003"), BusiUtil.PERM_VIEW)) {
            isshowarea6 = true;
        } else {
            findViewById(R.id.rmi_ps1003).setVisibility(View.GONE);
        }
        if (!isshowarea6) {
            // Groups are decided independently, so hiding one block never affects another.
            findViewById(R.id.ll_report_area_6).setVisibility(View.GONE);
        }

    }
}
