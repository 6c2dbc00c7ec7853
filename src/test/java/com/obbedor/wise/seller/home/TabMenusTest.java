/*
 * Robolectric tests that switch the bottom tabs and check where menu items lead. opens presses a
 * part of an item inside the shown tab's fragment and takes the intent the main screen started. It
 * then resolves that intent to the activity class that would receive it. The test compares those
 * class names on the goods, accounts and analysis tabs, then follows the sliding menu's 基础资料
 * through to the unit list.
 */
package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.UnitListActivity;
import com.obbedor.wise.seller.activity.main.ManageBaseDataMenuActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The goods, accounts and analysis tabs and the sliding menu's 基础资料: their menu items open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class TabMenusTest {

    /** Presses the item's part (list or add) on the tab shown now; the screen class its intent opens. */
    static String opens(AppDriver app, int item, int part) {
        // The screen is captured before the press because the started intent is recorded on it,
        // not on any activity that follows.
        Activity main = app.screen;
        AppDriver.press(main.findViewById(R.id.fragment).findViewById(item).findViewById(part));
        Intent next = shadowOf(main).getNextStartedActivity();
        // A null intent means nothing was started. The current toast is the failure message,
        // showing any reason the app gave.
        assertTrue(AppDriver.toast(), next != null);
        // Resolving through the package manager handles explicit and action-only intents alike, so
        // each assertion compares plain class names.
        return main.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    @Test
    public void goodsAndAccountsMenusOpenTheirScreens() {
        AppDriver app = Session.logIn("13900001802");
        // Each bottom tab is pressed, then run briefly, and its title text is checked before its
        // items are pressed.
        app.press(R.id.bottom_btn_22);
        app.run(500);
        assertTrue(app.texts(), app.texts().contains("慧管货"));
        assertEquals("com.obbedor.wise.seller.activity.goods.sale.SaleListActivity", opens(app, R.id.sale_menu, R.id.menu_list_btn));
        assertEquals("com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity", opens(app, R.id.sale_menu, R.id.quick_menu_add_btn));
        app.press(R.id.bottom_btn_33);
        app.run(500);
        assertTrue(app.texts(), app.texts().contains("慧管账"));
        assertEquals("com.obbedor.wise.seller.activity.financialmanagement.RunningListActivity", opens(app, R.id.funds_flow_menu, R.id.menu_list_btn));
        assertEquals("com.obbedor.wise.seller.activity.financialmanagement.ReceivePayListActivity", opens(app, R.id.item_203, R.id.menu_list_btn));
        assertEquals("com.obbedor.wise.seller.activity.financialmanagement.ReceiveAddActivity", opens(app, R.id.item_204, R.id.quick_menu_add_btn));
        assertEquals("com.obbedor.wise.seller.activity.financialmanagement.IncomeAndPayListActivity", opens(app, R.id.item_201, R.id.menu_list_btn));
        assertEquals("com.obbedor.wise.seller.activity.bank.AccountTransferListActivity", opens(app, R.id.item_206, R.id.menu_list_btn));
        app.press(R.id.bottom_btn_55);
        app.run(500);
        assertTrue(app.texts(), app.texts().contains("慧分析"));
        assertEquals("com.obbedor.wise.seller.activity.report.sale.SaleReportActivity", opens(app, R.id.item_402, R.id.menu_list_btn));
        assertEquals("com.obbedor.wise.seller.activity.report.profit.ProfitReportActivity", opens(app, R.id.item_406, R.id.menu_list_btn));
        // Opens the sliding menu so that its 基础资料 entry can be pressed.
        com.obbedor.wise.seller.setting.SignedIn.openMenu(app); // 菜单
        app.press(R.id.main_sliding_menu_base_data);
        // This screen is reached by following the real start, not by resolving an intent. The test
        // then taps "单位设置" by its text and expects the unit list.
        assertTrue(app.followUntil(ManageBaseDataMenuActivity.class, 5000) instanceof ManageBaseDataMenuActivity);
        app.click("单位设置");
        assertTrue(app.followUntil(UnitListActivity.class, 5000) instanceof UnitListActivity);
    }
}
