package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.SystemSettingActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu's switch to compatible (offline) mode and back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    @Test
    public void switchingToCompatibleModeAndBack() throws Exception {
        SignedIn shop = new SignedIn("13900001707", "pw170701");
        AppDriver app = shop.app;
        Activity main = app.screen;

        shop.openMenu();
        app.press(R.id.ll_change_online_state);
        app.run(300);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("当前为在线模式"));
        app.pressInDialog("切换至兼容模式");
        assertEquals("已切换至兼容模式", AppDriver.toast());
        assertEquals("兼容模式", app.<TextView>view(R.id.tv_online_state_txt).getText().toString());
        assertFalse(BusiUtil.isOnlinePattern());

        // a list in compatible mode asks the local handlers; their script is not in the tree, so the screen gives its own error
        app.screen.startActivity(new Intent(WiseActions.TransferList_Action));
        assertTrue(AppDriver.dialogs(), app.until(() -> AppDriver.dialogs().contains("查询是否开启实时出入库失败"), 15000));

        app.resume(main);
        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>(); // on the app's worker threads
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        shop.openMenu();
        app.press(R.id.ll_change_online_state);
        app.run(300);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("当前为兼容模式"));
        app.pressInDialog("切换至在线模式");
        assertEquals("已切换至在线模式", AppDriver.toast());
        assertEquals("在线模式", app.<TextView>view(R.id.tv_online_state_txt).getText().toString());
        assertTrue(BusiUtil.isOnlinePattern());
        app.run(1000); // the server check that the switch started
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    /** System settings → 离线同步 turned on, and the shop's records synced down into the local database. */
    static SystemSettingActivity syncOn(SignedIn shop) {
        AppDriver app = shop.app;
        shop.openMenu();
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("系统设置");
        Activity settings = app.runUntil(SystemSettingActivity.class, 5000);
        assertTrue(settings instanceof SystemSettingActivity);
        app.startService(UpDateDataIntentService.class); // the one the login asked for, while sync was off
        app.pressText("离线同步");
        assertTrue(AppDriver.dialogs(), app.until(() -> "开始同步数据".equals(AppDriver.toast()), 10000));
        assertTrue(app.startService(UpDateDataIntentService.class));
        assertTrue(app.until(AndroidUtil::getNowVersionDBIsExist, 15000));
        return (SystemSettingActivity) settings;
    }

    /** System settings → 离线同步: the shop's records come down as the local database; compatible mode's lists then ask their local handlers. */
    @Test
    public void offlineSyncThenCompatibleModeLists() throws Exception {
        SignedIn shop = new SignedIn("13900027401", "pw274001");
        AppDriver app = shop.app;
        Activity main = app.screen;
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String client = new JSONObject(shop.save("Customer/SaveCustomer", "ClientName", "同步客户")).getString("ClientId");
        String product = new JSONObject(shop.save("Product/SaveProduct", "ProductName", "同步商品")).getString("ProductId");
        String sale = AppDriver.id(app.postJson("Sale/SaveSale", shop.token, new JSONObject().put("SaleNo", "XS" + today.replace("-", "") + "01")
                .put("SaleDate", today).put("ClientId", client).put("SaleDetailList", new org.json.JSONArray().put(new JSONObject()
                        .put("ProductId", product).put("SaleCount", "2").put("SalePrice", "5").put("SaleAmt", "10")))), "SaleId");

        syncOn(shop);
        assertEquals(client, DBHelper.queryJSONObject("select ClientId from CP_Client_Info", null).getString("ClientId"));
        assertEquals(sale, DBHelper.queryJSONObject("select SaleId from CP_Sale", null).getString("SaleId"));
        assertEquals(1, DBHelper.queryJSONArray("select Id from CP_Sale_Detail", null).length());

        // compatible mode: past the first-sync guard, the lists ask their local handlers: the sale one names a class
        // that is not in the tree, the client one runs the script that is not in the tree
        app.resume(main);
        shop.openMenu();
        app.press(R.id.ll_change_online_state);
        app.run(300);
        app.pressInDialog("切换至兼容模式");
        app.press(R.id.bottom_btn_22);
        app.run(500);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn)); // 销售单
        assertTrue(AppDriver.toast(), app.runUntil(SaleListActivity.class, 5000) instanceof SaleListActivity);
        assertTrue(AppDriver.dialogs(), app.until(() -> AppDriver.dialog().contains("处理离线数据出现错误，请联系客服人员！"), 15000));
        app.resume(main);
        app.press(R.id.bottom_btn_44); // 客户
        assertTrue(AppDriver.toast(), app.runUntil(CustomSupplierListActivity.class, 5000) instanceof CustomSupplierListActivity);
        assertTrue(AppDriver.dialogs(), app.until(() -> AppDriver.dialog().contains("操作失败"), 15000));
    }

    /** System settings → 离线同步 turned off again: the local database is removed (no "-journal" file lies beside it) and the switch is off. */
    @Test
    public void offlineSyncTurnedOff() throws Exception {
        SignedIn shop = new SignedIn("13900027402", "pw274002");
        AppDriver app = shop.app;
        SystemSettingActivity settings = syncOn(shop);

        app.pressText("离线同步");
        app.run(300);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("关闭离线同步将同时清空本地已同步数据"));
        app.pressInDialog("确认关闭");
        assertTrue(AppDriver.toast(), app.until(() -> !SynchronyUtil.isOpenSync(settings), 15000));
        assertFalse(AndroidUtil.getNowVersionDBIsExist());
    }

    /** A batch for the local database whose second statement fails: the caller hears of it, and the first is undone. */
    @Test
    public void aFailingLocalBatchIsReportedAndUndone() throws Exception {
        new SignedIn("13900820001", "pw820001");
        try {
            DBHelper.exeSQLList(java.util.Arrays.asList("create table t93(a int)", "drop table no_such_table"));
            org.junit.Assert.fail("the batch was taken as done");
        } catch (Exception e) {
            assertEquals(0, DBHelper.queryJSONArray("select name from sqlite_master where name = 't93'", null).length());
        }
    }

    /** 离线同步 turned off, a bill older than the longest span, 离线同步 on again: the span dialog's 开始同步 lays the local database. */
    @Test
    public void firstSyncOfAChosenSpanAfterTurningOff() throws Exception {
        SignedIn shop = new SignedIn("13900820002", "pw820002");
        AppDriver app = shop.app;
        SystemSettingActivity settings = syncOn(shop);
        app.pressText("离线同步");
        app.run(300);
        app.pressInDialog("确认关闭");
        assertTrue(AppDriver.toast(), app.until(() -> !SynchronyUtil.isOpenSync(settings), 15000));
        shop.save("Sale/SaveSale", "SaleDate", "2020-01-01");
        app.pressText("离线同步");
        app.run(3000);
        AppDriver.press(AppDriver.dialog(com.obbedor.wise.seller.activity.sync.view.SyncSelectCountDialog.class).findViewById(R.id.ll_begin_sync));
        assertTrue(AppDriver.dialogs(), app.until(AndroidUtil::getNowVersionDBIsExist, 15000));
        assertFalse(AppDriver.dialogs(), AppDriver.dialogs().contains("同步失败"));
    }

    /** Compatible mode counts the local accounts: a shop that has none offers its first account as the default, as online. */
    @Test
    public void compatibleModeFirstAccountStartsAsDefault() throws Exception {
        SignedIn shop = new SignedIn("13900027403", "pw274003");
        AppDriver app = shop.app;
        Activity main = app.screen;
        syncOn(shop);
        assertEquals(0, DBHelper.queryJSONArray("select AccountId from CP_Account", null).length());

        app.resume(main);
        shop.openMenu();
        app.press(R.id.ll_change_online_state);
        app.run(300);
        app.pressInDialog("切换至兼容模式");
        app.screen.startActivity(new Intent(WiseActions.BankAccountList_Action));
        app.runUntil(com.obbedor.wise.seller.activity.basedata.BankAccountListActivity.class, 5000);
        app.run(1500);
        app.press(R.id.btnRightSecond); // 新增账户
        app.runUntil(com.obbedor.wise.seller.activity.basedata.BankAccountSaveActivity.class, 5000);
        app.run(1500);
        android.widget.ImageView defaultMark = app.view(R.id.default_img);
        assertEquals(R.drawable.able, org.robolectric.Shadows.shadowOf(defaultMark.getDrawable()).getCreatedFromResId());
    }
}
