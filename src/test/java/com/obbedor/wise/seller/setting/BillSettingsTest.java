package com.obbedor.wise.seller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In/out confirmation turned on in its settings screen: saved, and the goods tab offers the in and out bills. */
@RunWith(RobolectricTestRunner.class)
public class BillSettingsTest {

    @Test
    public void inOutConfirmationSavedAndFollowedByTheGoodsTab() throws Exception {
        SignedIn shop = new SignedIn("13900001708", "pw170801");
        AppDriver app = shop.app;
        Activity main = app.screen;
        // the free edition's settings list leaves this screen out; its own launcher opens it
        ConfigActivity.launchActivityForIO(main);
        assertTrue(app.run(2000) instanceof ConfigActivity);
        app.pressText("switch");
        app.run(1500);
        assertEquals("系统设置更新成功", AppDriver.toast());
        assertTrue(UserLoginInfo.getInstances().getIsOpenIO());
        assertEquals("1", app.post("SystemConfig/SysConfig", shop.token, "ConfigCode", "IsOpenIO")
                .getJSONObject("Data").getString("ConfigValue"));

        app.resume(main);
        app.press(R.id.bottom_btn_22);
        app.run(2000);
        assertEquals(View.VISIBLE, app.view(R.id.in_menu).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.out_menu).getVisibility());
    }
}
