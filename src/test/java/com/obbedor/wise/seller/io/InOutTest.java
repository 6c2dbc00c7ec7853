/*
 * Checks in/out confirmation end to end: once it is on, saved sales and purchases leave stock
 * alone until an out-bill or in-bill is saved for them. shopWithIO builds on TransferTest.shop,
 * which gives one product with 10 in stock. It turns the feature on through the settings screens
 * and goes back to the main screen. stock reads that product's count from the server. Each case
 * saves its bills by post and walks the in/out tab's list, detail and add screens. It then checks
 * stock after each step and reads the bill's IOState back through the server's detail query.
 */
package com.obbedor.wise.seller.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.in.IOInAddActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IONotInDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.BatchIOOutActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IONotOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutAddActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import com.obbedor.wise.seller.setting.SignedIn;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With in/out confirmation on, sales wait for their out-bill and purchases for their in-bill. */
@RunWith(RobolectricTestRunner.class)

public class InOutTest {
    /**
     * Today's date in the yyyy-MM-dd form the save calls take, so each bill is dated on the day
     * the case runs.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Product A with 10 in stock (a purchase made before), then in/out confirmation turned on in its settings screen: the
     * feature settings' 出入库 row (this edition's settings open their own free screen, so the run begins at the
     * feature settings the other editions' entry opens).
     */
    private static String shopWithIO(SignedIn shop) throws Exception {
        // Index 1 of the array shop returns is the product id. Index 0, the second warehouse, is
        // not needed for in/out.
        String product = TransferTest.shop(shop)[1];
        // The main screen is kept here because the settings screens push on top of it and the run
        // resumes it at the end.
        Activity main = shop.app.screen;
        ConfigMainActivity.launchActivity(main);
        assertTrue(shop.app.run(2000) instanceof ConfigMainActivity);
        shop.app.press(R.id.sv_io);
        assertTrue(shop.app.run(2000) instanceof ConfigActivity);
        shop.app.pressText("启用");
        // The run waits for the server's settings-saved toast before going back. Sales saved while
        // the switch was still off would lower stock at once and break the counts the cases
        // expect.
        shop.app.until(() -> "系统设置更新成功".equals(AppDriver.toast()), 15000);
        shop.app.resume(main);
        return product;
    }

    /**
     * Scans the product list for the row named 商品A and returns its CurStoreCount. If no row
     * matches, it fails with the whole list as the message.
     */
    private static int stock(SignedIn shop) throws Exception {
        // The server returns every product of the shop; the loop below picks the one row by name,
        // not by position.
        JSONArray a = shop.app.post("Product/QueryProductList", shop.token).getJSONArray("Data");
        for (int i = 0; i < a.length(); i++)
            if ("商品A".equals(a.getJSONObject(i).optString("ProductName"))) return a.getJSONObject(i).getInt("CurStoreCount");
        throw new AssertionError(a.toString());
    }

    @Test
    public void saleWaitsInTheOutListUntilItsOutBillIsSaved() throws Exception {
        SignedIn shop = new SignedIn("13900012971", "pw129701");
        AppDriver app = shop.app;
        String product = shopWithIO(shop);
        String sale = shop.save("Sale/SaveSale", "SaleNo", "XS-IO-1", "SaleDate", TODAY, "SaleAmt", "30", "SaleDetailList",
                "[{\"ProductId\":\"" + product + "\",\"ProductName\":\"商品A\",\"SaleCount\":\"3\",\"SalePrice\":\"10\",\"SaleAmt\":\"30\"}]");
        String sale2 = shop.save("Sale/SaveSale", "SaleNo", "XS-IO-2", "SaleDate", TODAY, "SaleAmt", "20", "SaleDetailList",
                "[{\"ProductId\":\"" + product + "\",\"ProductName\":\"商品A\",\"SaleCount\":\"2\",\"SalePrice\":\"10\",\"SaleAmt\":\"20\"}]");
        // Two sales of 3 and 2 are saved, yet stock still shows the 10 the purchase put in. With
        // confirmation on, a sale by itself takes nothing out.
        assertEquals(10, stock(shop));

        Activity main = app.screen;
        // bottom_btn_22 is the tab whose out_menu list button, pressed next, opens the out list.
        app.press(R.id.bottom_btn_22);
        app.run(1000);
        AppDriver.press(app.view(R.id.out_menu).findViewById(R.id.menu_list_btn));
        assertTrue(app.runUntil(IOOutListActivity.class, 5000) instanceof IOOutListActivity);
        // The out list is kept so the run can come back to it from the batch screen and later from
        // the add screen.
        Activity outList = app.screen;
        app.until(() -> app.rows().contains("XS-IO-1"), 15000);
        // Waiting rows read as 销售出库:, then the sale number, so the row shows both the kind of bill
        // and which sale it is.
        assertTrue(app.rows(), app.rows().contains("销售出库:XS-IO-1"));
        app.press(R.id.btnRightSecond); // 批量出库: the waiting sales to send out together
        assertTrue(app.runUntil(BatchIOOutActivity.class, 5000) instanceof BatchIOOutActivity);
        // The batch screen must list the same waiting sale. The run then goes back and takes the
        // one-bill path for XS-IO-1 instead.
        assertTrue(app.rows(), app.until(() -> app.rows().contains("XS-IO-1"), 15000));
        app.resume(outList);
        app.until(() -> app.rows().contains("XS-IO-1"), 15000);
        // Choosing the row opens the detail of what XS-IO-1 still has to send out.
        app.chooseRow("XS-IO-1");
        assertTrue(app.runUntil(IONotOutDetailActivity.class, 5000) instanceof IONotOutDetailActivity);
        app.until(() -> app.texts().contains("商品A"), 15000);
        assertTrue(app.texts(), !app.texts().contains(sale)); // the lines' ids stay for the code alone
        app.press(R.id.selectAllBtn); // 全选: every line still to go out
        // ioInBtn turns the chosen lines into a new out-bill on IOOutAddActivity. The failure
        // message carries any toast, so a refusal here shows why.
        app.press(R.id.ioInBtn);
        assertTrue(AppDriver.toast() + app.texts(), app.runUntil(IOOutAddActivity.class, 5000) instanceof IOOutAddActivity);
        app.until(() -> !app.<FormEditText>view(R.id.BillNo).getText().isEmpty(), 15000); // the bill's number has come
        // The bill number is kept so the history tab can later be searched for the saved out-bill
        // by that number.
        String outNo = app.<FormEditText>view(R.id.BillNo).getText();
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // 10 less the 3 of XS-IO-1 gives 7. XS-IO-2 is still waiting, so its 2 are not taken yet.
        assertEquals(7, stock(shop));
        app.resume(outList); // back on the list: its history tab shows the out-bill by its own number
        app.press(R.id.io_out_btn);
        app.until(() -> app.rows().contains("出库单号:" + outNo), 15000);
        // The newline after outNo means a longer number that only starts with outNo cannot match.
        // The same row must also name the sale it came from.
        assertTrue(outNo + "\n" + app.rows(), app.rows().contains("出库单号:" + outNo + "\n") && app.rows().contains("销售出库:XS-IO-1"));
        // The server's detail for this sale, looked up by the id its save returned, must report
        // IOState "1" now that its out-bill is saved.
        assertEquals("1", app.post("IO/QueryIOOUTDetail", shop.token, "IOState", "1", "IOId", sale)
                .getJSONObject("Data").getString("IOState"));
        app.press(R.id.no_io_out_btn); // back on the 待出库 tab, whose 批量出库 sends out what still waits: XS-IO-2
        app.until(() -> app.rows().contains("XS-IO-2"), 15000);
        app.press(R.id.btnRightSecond);
        assertTrue(app.runUntil(BatchIOOutActivity.class, 5000) instanceof BatchIOOutActivity);
        app.until(() -> app.rows().contains("XS-IO-2"), 15000);
        app.press(R.id.selectAllBtn);
        app.press(R.id.ioInBtn);
        // The batch path saves without opening an add screen and reports success with its own
        // toast. That toast is what the run waits for.
        assertTrue(AppDriver.toast(), app.until(() -> "批量出库成功".equals(AppDriver.toast()), 15000));
        // 7 less XS-IO-2's 2 gives 5, so the batch took out exactly the one sale still waiting.
        assertEquals(5, stock(shop));
        // The second sale's IOState must now read "1" as well, like the first.
        assertEquals("1", app.post("IO/QueryIOOUTDetail", shop.token, "IOState", "1", "IOId", sale2)
                .getJSONObject("Data").getString("IOState"));
    }

    @Test
    public void purchaseReceivedThroughItsInBill() throws Exception {
        SignedIn shop = new SignedIn("13900012972", "pw129702");
        AppDriver app = shop.app;
        String product = shopWithIO(shop);
        // A purchase of 4, 40 in all. Stock stays 10 until its in-bill is saved.
        String buy = shop.save("Buy/SaveBuy", "BuyNo", "JH-IO-1", "BuyDate", TODAY, "BuyDetailList",
                "[{\"ProductId\":\"" + product + "\",\"ProductName\":\"商品A\",\"BuyCount\":\"4\",\"BuyAmt\":\"40\"}]");
        assertEquals(10, stock(shop));

        app.press(R.id.bottom_btn_22);
        app.run(1000);
        // The same tab as the out list, but through in_menu's list button, which opens the in
        // list.
        AppDriver.press(app.view(R.id.in_menu).findViewById(R.id.menu_list_btn));
        assertTrue(app.runUntil(IOInListActivity.class, 5000) instanceof IOInListActivity);
        app.until(() -> app.rows().contains("JH-IO-1"), 15000);
        // Waiting purchases read as 进货入库:, then the purchase number.
        assertTrue(app.rows(), app.rows().contains("进货入库:JH-IO-1"));
        app.chooseRow("JH-IO-1");
        assertTrue(app.runUntil(IONotInDetailActivity.class, 5000) instanceof IONotInDetailActivity);
        app.until(() -> app.texts().contains("商品A"), 15000);
        app.press(R.id.selectAllBtn);
        app.press(R.id.ioInBtn);
        // The message carries any toast and the screen's text, so a refusal after 全选 shows its
        // reason.
        assertTrue(AppDriver.toast() + app.texts(), app.runUntil(IOInAddActivity.class, 5000) instanceof IOInAddActivity);
        app.until(() -> !app.<FormEditText>view(R.id.BillNo).getText().isEmpty(), 15000); // the bill's number has come
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // 10 plus the 4 received gives 14, counted only once the in-bill is saved.
        assertEquals(14, stock(shop));
        // The purchase's IOState, looked up by the id its save returned, must read "1" once
        // received.
        assertEquals("1", app.post("IO/QueryIOINDetail", shop.token, "IOState", "1", "IOId", buy)
                .getJSONObject("Data").getString("IOState"));
    }
}
