package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.ManageQuickMenuActivity;
import com.obbedor.wise.seller.activity.report.sale.SaleReportListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's quick menu: a sales shortcut added on the manage screen, opened, and removed. */
@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {

    /** The quick-menu row whose title is the given text, or null. */
    static View row(Activity main, String title) {
        ViewGroup list = main.findViewById(R.id.fragment).findViewById(R.id.quick_menu_list); // the home tab's own list
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.quick_menu_title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addsOpensAndRemovesTheSalesShortcut() throws Exception {
        AppDriver app = Session.logIn("13900001801");
        Activity main = app.screen;
        app.until(() -> row(main, "销售单") != null, 15000);
        View sale = row(main, "销售单"); // a new shop's defaults hold the sales bill
        assertNotNull(app.texts(), sale);
        AppDriver.swipeLeft(sale.findViewById(R.id.joYinSwipeLayout)); // the row slides aside to show 置顶 and 移除
        AppDriver.press(sale.findViewById(R.id.btnRemove));
        assertNull(row(main, "销售单"));

        AppDriver.press(main.findViewById(R.id.fragment).findViewById(R.id.add_quick_menu));
        assertTrue(app.run(1000) instanceof ManageQuickMenuActivity);
        Activity manage = app.screen;
        String menus = app.texts(); // the menus by their names, not their numbers
        assertTrue(menus, menus.contains("销售单\n") && menus.contains("进货单\n") && menus.contains("日常收支\n"));
        assertTrue(menus, !menus.matches("(?s).*(^|\n)[0-9 ]+\n.*"));
        assertTrue(menus, !menus.contains("商品报损\n") && !menus.contains("采购赠品表\n") && !menus.contains("打印设置\n")); // menus with no screen are not offered
        assertEquals("1", ((TextView) manage.findViewById(R.id.item_109).findViewById(R.id.isAdded)).getText().toString()); // 库存查询, a default still there
        assertEquals("0", ((TextView) manage.findViewById(R.id.item_101).findViewById(R.id.isAdded)).getText().toString()); // 销售单, removed
        AppDriver.press(manage.findViewById(R.id.item_101).findViewById(R.id.menu_item));
        assertEquals("1", ((TextView) manage.findViewById(R.id.item_101).findViewById(R.id.isAdded)).getText().toString());
        AppDriver.press(manage.findViewById(R.id.item_504).findViewById(R.id.menu_item)); // 单位设置, a base-data choice
        AppDriver.press(manage.findViewById(R.id.item_404).findViewById(R.id.menu_item)); // 销售明细表, a report
        app.press(R.id.btnLeft);
        assertTrue(manage.isFinishing());
        Intent request = new Intent(main, ManageQuickMenuActivity.class);
        shadowOf(main).receiveResult(request, 1, null);
        app.screen = main;
        sale = row(main, "销售单");
        assertNotNull(app.texts(), sale);
        assertTrue(AppDriver.texts(sale), AppDriver.texts(sale).contains("置顶\n移除\n"));

        AppDriver.press(sale.findViewById(R.id.quick_menu_main)); // the sales bills' list, by its menu's action
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.obbedor.wise.seller.free.action.saleListActivity", opened.getAction());
        assertEquals("com.obbedor.wise.seller.activity.goods.sale.SaleListActivity",
                main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        assertNotNull(app.texts(), row(main, "单位设置")); // the chosen unit settings, opening their list
        AppDriver.press(row(main, "单位设置").findViewById(R.id.quick_menu_main));
        assertEquals("com.obbedor.wise.seller.free.action.unitList", shadowOf(main).getNextStartedActivity().getAction());

        AppDriver.swipeLeft(row(main, "销售单").findViewById(R.id.joYinSwipeLayout));
        AppDriver.press(row(main, "销售单").findViewById(R.id.btnRemove));
        assertNull(row(main, "销售单"));

        assertNotNull(app.texts(), row(main, "销售明细表")); // the chosen report shows, and a tap opens the sales detail list
        AppDriver.press(row(main, "销售明细表").findViewById(R.id.quick_menu_main));
        assertTrue(app.followUntil(SaleReportListActivity.class, 5000) instanceof SaleReportListActivity);
        assertTrue(app.texts(), app.texts().contains("销售\n") && app.texts().contains("商品\n客户\n"));
    }
}
