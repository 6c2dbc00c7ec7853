package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.about.AboutActivity;
import com.obbedor.wise.seller.activity.feedback.FeedBackActivity;
import com.obbedor.wise.seller.activity.feedback.FeedBackListActivity;
import com.obbedor.wise.seller.activity.help.HelpCenterActivity;
import com.obbedor.wise.seller.activity.setting.AccountInfoActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.setting.SystemSettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu's account info, the system settings' cache clearing, and the help and feedback screens (a request submitted, then in its history). */
@RunWith(RobolectricTestRunner.class)
public class AccountAndHelpTest {

    @Test
    public void accountInfoCacheClearingHelpAndFeedback() throws Exception {
        SignedIn shop = new SignedIn("13900001706", "pw170601");
        AppDriver app = shop.app;
        Activity main = app.screen;

        shop.openMenu();
        app.press(R.id.main_sliding_menu_account);
        assertTrue(app.runUntil(AccountInfoActivity.class, 5000) instanceof AccountInfoActivity);
        app.run(1000);
        assertEquals(shop.phone, app.<TextView>view(R.id.cur_account).getText().toString());

        app.resume(main);
        shop.openMenu();
        app.press(R.id.main_sliding_menu_setting);
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("系统设置");
        assertTrue(app.runUntil(SystemSettingActivity.class, 5000) instanceof SystemSettingActivity);
        app.press(R.id.clean_cache);
        app.run(500);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("清空本地缓存会导致本地尚未上传的数据丢失"));
        // the alert's title reads 确认清空 too: its button
        AppDriver.press(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_yes));
        app.run(1000);
        // the local database is emptied, made again and synced anew (its 数据已清空 gives way to the sync's toast at once);
        // no "-journal" file lies beside it, which is no failure
        assertEquals("开始同步数据", AppDriver.toast());
        assertTrue(new java.io.File(DBHelper.getDbFilePath()).exists());

        app.resume(main);
        shop.openMenu();
        app.press(R.id.main_sliding_menu_service);
        assertTrue(app.runUntil(AboutActivity.class, 5000) instanceof AboutActivity);
        Activity about = app.screen;
        app.press(R.id.help_center);
        assertTrue(app.runUntil(HelpCenterActivity.class, 5000) instanceof HelpCenterActivity);
        assertTrue(app.texts(), app.texts().contains("帮助中心"));
        app.resume(about);
        app.press(R.id.yijian_ll);
        assertTrue(app.runUntil(FeedBackListActivity.class, 5000) instanceof FeedBackListActivity);
        app.run(1000);
        assertTrue(app.texts(), app.texts().contains("需求反馈历史"));
        Activity history = app.screen;
        app.press(R.id.btnRightThird); // 新增: a request, submitted, then listed in the history page the screen shows
        assertTrue(app.runUntil(FeedBackActivity.class, 5000) instanceof FeedBackActivity);
        app.typeIn(R.id.content, "希望能按月导出销售报表");
        app.press(R.id.submit);
        app.until(() -> "提交需求反馈成功".equals(AppDriver.toast()), 15000);
        assertEquals("提交需求反馈成功", AppDriver.toast());
        org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf(history.<android.webkit.WebView>findViewById(R.id.webView));
        org.robolectric.util.ReflectionHelpers.setField(web, "lastUrl", null); // what the web view is given from here on
        app.resume(history);
        String url = web.getLastLoadedUrl(); // the page the history screen loads again when it comes back
        assertTrue(url, url != null && url.contains("feedback.html"));
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(url + "\n" + page, page.contains("希望能按月导出销售报表"));
    }
}
