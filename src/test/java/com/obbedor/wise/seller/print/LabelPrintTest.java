/*
 * Robolectric tests of label printing. They run from the product list's 打印标签, reached by ticking
 * rows or by a long press, through the count dialog and the Bluetooth device list, to what reaches
 * the printer SDK; they also cover the 标签打印设置 pages for the template and the count. Each test logs
 * into its own shop by phone number through BaseDataTest, whose static token all the server calls
 * use. Paired printers are made with Robolectric's Bluetooth shadows before login. Printed output
 * is read from the static lists PrinterInstance.printedPages and LabelPrinterStandIn.printedJobs,
 * each cleared just before the print it checks.
 */
package com.obbedor.wise.seller.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.obbedor.app.core.service.LabelPrintService;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;
import com.obbedor.wise.seller.activity.print.ChooseLabelPrintSizeActivity;
import com.obbedor.wise.seller.activity.print.LabelPrintCountSettingActivity;
import com.obbedor.wise.seller.activity.print.LabelPrintSettingActivity;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;
import com.obbedor.wise.seller.basedata.BaseDataTest;
import com.obbedor.wise.seller.labelprint.LabelPrintConfirmActivity;
import com.obbedor.wise.seller.labelprint.MultiLabelPrintActivity;
import com.obbedor.wise.seller.labelprint.MultiLabelPrintForBuyActivity;
import com.dothantech.printer.LabelPrinterStandIn;
import com.printer.sdk.PrinterInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product's label on a paired label printer: its name, price and barcode reach the printer's SDK. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {

    /** The product list's 打印标签 with a product saved on the product form: the label screen lists it and hands it, all selected, to the print confirmation. */
    @Test
    public void labelScreenTakesAProductOfTheProductForm() throws Exception {
        // A fresh phone number gives a shop with no products, so the product saved below is the
        // only row and the first entry in QueryProductList.
        AppDriver app = BaseDataTest.loggedIn("13900001607");
        // The unit 个 is saved first, so that it exists when addProduct is given it.
        app.post("UnitSetting/SaveUnit", BaseDataTest.token, "UnitName", "个", "IsDecimal", "0", "IsStop", "0");
        BaseDataTest.openMenu(app, WiseActions.MerchandiseList_Action, MerchandiseListActivity.class);
        // Kept so that comeBack can return to the list once the new product is saved.
        Activity list = app.screen;
        BaseDataTest.addProduct(app, "青花瓷杯", "6901234567890", "个");
        app.screen.finish(); // the finished page's back
        BaseDataTest.comeBack(app, list);
        app.until(() -> app.rows().contains("青花瓷杯"), 15000);
        app.press(R.id.btnPrintLabel);
        assertTrue(app.runUntil(MultiLabelPrintActivity.class, 5000) instanceof MultiLabelPrintActivity);
        Activity labels = app.screen;
        app.until(() -> app.rows().contains("青花瓷杯"), 15000);
        // addProduct is passed no price, so the row shows ¥ 0.00 per 个.
        assertTrue(app.rows(), app.rows().contains("青花瓷杯\n¥ 0.00/个\n6901234567890\n")); // its name, price and unit, barcode
        // Nothing is ticked at first, so the print button counts 0.
        assertTrue(app.texts(), app.texts().contains("全选\n打印（0）\n"));
        AppDriver.press(app.shownRow("青花瓷杯").findViewById(R.id.list_main)); // a finger on the row ticks it
        View ticked = app.shownRow("青花瓷杯").findViewById(R.id.check_icon);
        // isShown alone would also pass for a tick laid out with no size, so its width is checked
        // too.
        assertTrue("no tick on the row", ticked.isShown() && ticked.getWidth() > 0);
        // With the list's one row ticked, 全选 turns into 反选 and the count reads 1.
        assertTrue(app.texts(), app.texts().contains("反选\n打印（1）\n")); // the list's one row ticked
        app.press(R.id.tvSelect); // 打印（1）
        assertTrue(app.runUntil(LabelPrintConfirmActivity.class, 5000) instanceof LabelPrintConfirmActivity);
        // String.valueOf turns a null dialog into the text null, so the poll doesn't throw while
        // no dialog is up.
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("直接打印"), 15000); // no label printer set yet
        AppDriver.clickInDialog("直接打印");
        // One kind of product at one label: the count is still its default.
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("打印1种商品标签，共打印1张，确认打印？"));

        // back on the labels, the 按单据 tab: a purchase of it (its line as the purchase screen saves it) opens with its purchased count
        app.resume(labels);
        // The shop's only product; its id and code go into the purchase line.
        org.json.JSONObject p = app.post("Product/QueryProductList", BaseDataTest.token).getJSONArray("Data").getJSONObject(0);
        // A purchase of 3 at 2 for 6, dated today, posted as a JSON body with its detail list
        // nested as an array of objects.
        app.postJson("Buy/SaveBuy", BaseDataTest.token, new org.json.JSONObject().put("BuyNo", "JH-L1").put("BuyDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).put("BuyDetailList", new org.json.JSONArray()
                .put(new org.json.JSONObject().put("ProductId", p.getString("ProductId")).put("ProductName", "青花瓷杯").put("ProductCode", p.getString("ProductCode"))
                        .put("BarCode", "6901234567890").put("SNManage", "0").put("ProductForm", "").put("ProductImg", "").put("PropertyList", "")
                        .put("UnitName", "个").put("BuyCount", "3").put("BuyPrice", "2").put("BuyAmt", "6"))));
        // The 按单据 tab lists purchases; the one just saved is waited for by its number JH-L1.
        app.press(R.id.btnByStock);
        app.until(() -> app.rows().contains("JH-L1"), 15000);
        app.chooseRow("JH-L1");
        assertTrue(app.runUntil(MultiLabelPrintForBuyActivity.class, 5000) instanceof MultiLabelPrintForBuyActivity);
        app.until(() -> app.rows().contains("青花瓷杯"), 15000);
        // The label row carries the purchased count, 3, taken from the purchase line.
        assertTrue(app.rows(), app.rows().contains("青花瓷杯\n进货量：\n3\n"));
    }

    /** The product list's 打印标签 for one product (a long press on its row), printed directly with its count dialog's 确定 on a paired label printer: its name, price and barcode reach the printer's SDK. */
    @Test
    public void printsAProductsLabel() throws Exception {
        // A bonded device on an enabled adapter is what the device list later shows; the pairing
        // is set up before login so it is in place before any screen looks.
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName("LabelPrinter");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(printer));
        AppDriver app = BaseDataTest.loggedIn("13900001605");
        app.post("Product/SaveProduct", BaseDataTest.token, "ProductName", "青花瓷杯", "ProductCode", "SP001", "BarCode", "6901234567890",
                "ProductForm", "350ml", "ProductUnitName", "个", "IsDecimal", "0", "SNManage", "0", "ProductSalePrice", "12.50", "ProductState", "1");
        BaseDataTest.openMenu(app, WiseActions.MerchandiseList_Action, MerchandiseListActivity.class);
        app.until(() -> app.rows().contains("青花瓷杯"), 15000);
        AppDriver.longPress(app.shownRow("青花瓷杯")); // a long press on the row: its action pad
        app.run(300);
        // window finds the pad's window by the text it holds; a null result means no pad opened.
        View pad = AppDriver.window("打印标签"); // the pad's window over the list
        assertTrue("no action pad shown", pad != null && AppDriver.click(pad, "打印标签"));
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("直接打印"), 15000); // no label printing set yet
        AppDriver.clickInDialog("直接打印");
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("确定"), 5000);
        // The count dialog opens with 1.
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("打印份数\n1\n取消\n确定\n"));
        AppDriver.clickInDialog("确定");
        assertTrue(app.runUntil(BluetoothActivity.class, 5000) instanceof BluetoothActivity);
        app.run(500);
        assertTrue(app.texts(), app.texts().contains("LabelPrinter"));
        ListView paired = app.view(R.id.bondDevices);
        // Row 0 is the only paired device, LabelPrinter.
        AppDriver.chooseRow(paired, 0);
        Intent print = null;
        // Robolectric records started services rather than running them, so the queue of started
        // intents is drained after each 100 ms of app.run, for up to 15 s, until one names
        // LabelPrintService.
        for (long end = System.currentTimeMillis() + 15000; print == null && System.currentTimeMillis() < end; app.run(100))
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (LabelPrintService.class.getName().equals(started.getComponent().getClassName()))
                    print = started;
        assertTrue("no print service started", print != null);
        // Cleared just before the service runs, so the first recorded page is this product's.
        PrinterInstance.printedPages.clear();
        // The recorded intent is run by hand: create, then startCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(LabelPrintService.class, print).create().startCommand(0, 1);
        // Waits in real time, up to 15 s, without running the looper, until a page is recorded.
        for (long end = System.currentTimeMillis() + 15000; PrinterInstance.printedPages.isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(100);
        String page = String.join("\n", PrinterInstance.printedPages.get(0));
        // The name, the sale price 12.50 and the barcode of the saved product must all appear
        // among the page's lines.
        assertTrue(page, page.contains("青花瓷杯") && page.contains("12.50") && page.contains("6901234567890"));
    }

    /** 标签打印设置's 80mm label (标签模板), then a product's 打印标签 with 3 in its count dialog, on a paired B11 label printer: the printer gets one job of 3 copies. */
    @Test
    public void b11PrinterPrintsTheCountOfLabelsAsked() throws Exception {
        // The same pairing as the test above, under a device name beginning B11-.
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        shadowOf(printer).setName("B11-12345678");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(printer));
        AppDriver app = BaseDataTest.loggedIn("13900001610");
        app.post("Product/SaveProduct", BaseDataTest.token, "ProductName", "青花瓷杯", "ProductCode", "SP001", "BarCode", "6901234567890",
                "ProductForm", "350ml", "ProductUnitName", "个", "IsDecimal", "0", "SNManage", "0", "ProductSalePrice", "12.50", "ProductState", "1");
        // Kept so that the product list can be opened from the main screen once the settings pages
        // are closed.
        Activity main = app.screen;
        PrintTest.printSettings(app);
        Activity settings = app.screen;
        app.pressText("标签打印设置");
        assertTrue(app.runUntil(LabelPrintSettingActivity.class, 5000) instanceof LabelPrintSettingActivity);
        Activity label = app.screen;
        app.run(1000);
        app.press(R.id.ll_printSize); // 标签模板
        assertTrue(app.runUntil(ChooseLabelPrintSizeActivity.class, 5000) instanceof ChooseLabelPrintSizeActivity);
        // Picks the 80mm template; returnTo then waits for 标签打印设置 to be current again.
        app.press(R.id.ll_close_80mm);
        app.returnTo(label, 5000);
        app.press(R.id.btnRightFirst); // 保存
        // Saving goes back to the print settings, which the next line closes by hand.
        app.returnTo(settings, 15000);
        settings.finish();

        // app.screen is set back to main, so openMenu starts from the main screen rather than the
        // closed settings.
        app.screen = main;
        BaseDataTest.openMenu(app, WiseActions.MerchandiseList_Action, MerchandiseListActivity.class);
        app.until(() -> app.rows().contains("青花瓷杯"), 15000);
        AppDriver.longPress(app.shownRow("青花瓷杯"));
        app.run(300);
        assertTrue("no action pad shown", AppDriver.click(AppDriver.window("打印标签"), "打印标签"));
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("打印份数"), 15000);
        // 3 is typed into the count dialog's window, found by its 打印份数 text.
        AppDriver.typeIn(AppDriver.window("打印份数"), "3");
        AppDriver.clickInDialog("确定");
        assertTrue(app.runUntil(BluetoothActivity.class, 5000) instanceof BluetoothActivity);
        app.run(500);
        // Cleared before the printer is chosen, so only the job this choice starts is counted.
        LabelPrinterStandIn.printedJobs.clear();
        AppDriver.chooseRow(app.<ListView>view(R.id.bondDevices), 0);
        app.until(() -> !LabelPrinterStandIn.printedJobs.isEmpty(), 15000);
        // Exactly one job: the three copies go as a single job, not as three.
        assertEquals(1, LabelPrinterStandIn.printedJobs.size());
        // Element 0 of the job holds what is printed, checked by the product name in its text.
        assertTrue(String.valueOf(LabelPrinterStandIn.printedJobs.get(0)[0]), String.valueOf(LabelPrinterStandIn.printedJobs.get(0)[0]).contains("青花瓷杯"));
        android.os.Bundle job = (android.os.Bundle) LabelPrinterStandIn.printedJobs.get(0)[1];
        // Element 1 is a Bundle of print options; a null Bundle or a missing PRINT_COPIES counts
        // as 1, so only an explicit 3 passes.
        assertEquals(3, job == null ? 1 : job.getInt("PRINT_COPIES", 1));
    }

    /** 标签打印设置's 打印份数: 自定义 with its count cleared, 默认, 自定义 again and 3 typed, 保存: the settings show 3 copies. */
    @Test
    public void customLabelCountTypedAfterSwitchingBackStays() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001611");
        PrintTest.printSettings(app);
        app.pressText("标签打印设置");
        assertTrue(app.runUntil(LabelPrintSettingActivity.class, 5000) instanceof LabelPrintSettingActivity);
        Activity label = app.screen;
        app.run(1000);
        // The 打印份数 row opens the count page.
        app.press(R.id.ll_printCount);
        assertTrue(app.runUntil(LabelPrintCountSettingActivity.class, 5000) instanceof LabelPrintCountSettingActivity);
        app.press(R.id.ll_userDefineCount); // 自定义
        // The custom count is cleared to empty before switching away, which is the case under
        // test.
        app.typeIn(R.id.numberAddMinusInputView, "");
        app.press(R.id.ll_defaultCount); // 默认
        app.press(R.id.ll_userDefineCount);
        // After 默认 and a switch back to 自定义, the newly typed 3 is the value that must be kept.
        app.typeIn(R.id.numberAddMinusInputView, "3");
        app.press(R.id.btnRightFirst); // 保存
        app.returnTo(label, 5000);
        // Back on the label settings, the saved count is what the page shows.
        assertEquals("3", app.<android.widget.TextView>view(R.id.tvLabelPrintCount).getText().toString());
    }

    /** 标签打印设置 with 3 copies saved at the server (this phone has none of its own yet): the page shows the server's 3. */
    @Test
    public void labelSettingsShowTheCountSavedAtTheServer() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001612");
        // The label settings are saved at the server only, in the form the page itself saves them,
        // while the phone has none of its own.
        app.post("Print/SavePrintSetting", BaseDataTest.token, "BusiType", "15", "WidthType", "2", "Field1", "1", "Field2", "1",
                "Field3", "3", "Field4", "1", "Field5", "1", "Field6", "1", "Field7", "1", "Field8", "0", "Field9", "1"); // as the page saves it
        PrintTest.printSettings(app);
        app.pressText("标签打印设置");
        assertTrue(app.runUntil(LabelPrintSettingActivity.class, 5000) instanceof LabelPrintSettingActivity);
        // The page loads the settings from the server after it opens, so the count is polled
        // before it is checked.
        app.until(() -> "3".equals(app.<android.widget.TextView>view(R.id.tvLabelPrintCount).getText().toString()), 15000);
        assertEquals("3", app.<android.widget.TextView>view(R.id.tvLabelPrintCount).getText().toString());
    }
}
