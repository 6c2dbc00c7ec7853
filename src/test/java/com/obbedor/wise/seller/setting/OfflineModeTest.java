package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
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
}
