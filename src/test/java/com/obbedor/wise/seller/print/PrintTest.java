/*
 * Robolectric tests that drive the seller app through AppDriver to print a sale or purchase bill.
 * Bills and print settings are posted through the driver first. The UI is then walked to the
 * bill's print preview, and from there to the Bluetooth device list or straight to printing. The
 * helpers are called in order: bluetooth() sets the shadow adapter's enabled state and paired set,
 * preview() chains logIn, saleBill and printBill, and printSettings() opens the settings screen.
 * Printing tests read the app's private print socket by reflection and drain its shadow output
 * sink on a second thread, decoding the bytes as GBK text.
 */
package com.obbedor.wise.seller.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.BluetoothActivity;
import com.obbedor.wise.seller.activity.print.PrintImmediatelyActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.print.PrintSelectListViewActivity;
import com.obbedor.wise.seller.activity.setting.SettingActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleListActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedDetailActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedListActivity;
import com.obbedor.app.core.views.PullDownView;
import com.obbedor.wise.seller.home.Session;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A saved sale bill: its print preview, printed on a paired Bluetooth printer, and printing with no printer paired. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    /** Logs in, saves a sale bill at the stand-in, and opens its print preview from the goods tab's sale list: the bill, 更多, 打印. */
    static AppDriver preview(String phone) throws Exception {
        AppDriver app = Session.logIn(phone);
        // The bill is saved before the UI walk because printBill waits for its client name to show
        // in the list; in the other order the wait would run out.
        saleBill(app, phone);
        printBill(app);
        // The screen's class name is the failure message, so a failed step shows which screen was
        // reached instead.
        assertTrue(app.screen.getClass().getName(), app.screen instanceof PrintPreviewActivity);
        return app;
    }

    /** A sale bill saved at the stand-in. */
    static void saleBill(AppDriver app, String phone) throws Exception {
        // The login is posted again outside the UI just to read Data.Token, which authorises the
        // save below.
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        // One detail line of 2 at 12.50 gives 25.00, the same as SaleAmt and FAReceAmt; the
        // number, the product name and 25.00 are what later asserts look for. SaleDate is today in
        // yyyy-MM-dd.
        JSONObject sale = new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("SaleNo", "XSD20261214001").put("ClientName", "零售客户").put("SaleAmt", "25.00").put("FAReceAmt", "25.00")
                .put("BillType", "0").put("SaleDetails", new JSONArray().put(new JSONObject().put("ProductId", "P1")
                        .put("ProductName", "青花瓷杯").put("UnitName", "个").put("SaleCount", "2").put("SalePrice", "12.50")
                        .put("SaleAmt", "25.00").put("TaxRate", "100").put("ProductForm", "350ml").put("BarCode", "6901234567890")
                        .put("ProductCode", "SP001")));
        // postJson sends the whole object, nested SaleDetails array included, unlike post's
        // name-value pairs.
        app.postJson("Sale/SaveSale", token, sale);
    }

    /** From the main screen: the goods tab's sale list, its bill, and the bill's 更多 → 打印. */
    static void printBill(AppDriver app) {
        app.press(R.id.bottom_btn_22);
        // The run lets the tab switch finish before its menu view is looked up.
        app.run(1000);
        AppDriver.press(app.view(R.id.sale_menu).findViewById(R.id.menu_list_btn));
        // runUntil waits up to 5000 ms for the sale list screen to be current.
        app.runUntil(SaleListActivity.class, 5000);
        // The rows come after the screen opens, so this polls up to 15000 ms for the bill's client
        // name.
        app.until(() -> app.rows().contains("零售客户"), 15000);
        AppDriver.chooseRow(app.<PullDownView>view(R.id.pull_down_view).getListView(), 1);
        app.runUntil(SaleDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("青花瓷杯"), 15000);
        app.press(R.id.btnRightThird); // 更多
        // The 更多 menu is a PopupWindow kept in the title bar's private field popupWindow; it has
        // its own window, outside the activity's views, so its content view is reached by
        // reflection.
        android.widget.PopupWindow more = ReflectionHelpers.getField(app.view(R.id.titleBar), "popupWindow");
        AppDriver.click(more.getContentView(), "打印");
        app.run(1000);
        app.until(() -> app.texts().contains("打印预览"), 15000); // the preview lays out once its print setting has come
    }

    /** Bluetooth on, with the given devices paired. */
    static BluetoothAdapter bluetooth(BluetoothDevice... paired) {
        // Under Robolectric this is the shadowed adapter, so the calls below set what the app will
        // read.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // With no arguments the set is empty, which the no-printer test relies on.
        shadowOf(bt).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(paired)));
        return bt;
    }

    @Test
    public void previewShowsTheSaleBill() throws Exception {
        AppDriver app = preview("13900001602");
        String texts = app.texts();
        assertTrue(texts, app.screen instanceof PrintPreviewActivity);
        // The bill number label has no space after its colon, while the client label has one.
        assertTrue(texts, texts.contains("单号:XSD20261214001") && texts.contains("客户: 零售客户"));
        // The detail row reads as name/form, price, count, unit and amount on separate lines:
        // 12.50 times 2 is 25.00.
        assertTrue(texts, texts.contains("青花瓷杯/350ml\n12.50\n2\n个\n25.00") && texts.contains("应收金额: 25.00"));
    }

    @Test
    public void englishPreviewLabelsTheCustomer() throws Exception {
        String phone = "13900001609";
        AppDriver app = Session.logIn(phone);
        // A token is fetched the same way as in saleBill, for the print setting call.
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        app.post("Print/SavePrintSetting", token, "BusiType", "1", "WidthType", "3", // 80mm, English
                "Field1", "1", "Field2", "1", "Field3", "1", "Field4", "1", "Field5", "1", "Field6", "1", "Field7", "1", "Field8", "1", "Field9", "1");
        // The setting is saved before the bill is opened, so the preview reads the English layout
        // when it loads.
        saleBill(app, phone);
        printBill(app);
        String texts = app.texts();
        // Only the label is translated; the client name stays as stored.
        assertTrue(texts, texts.contains("Customer: 零售客户"));
    }

    @Test
    public void printsTheSaleBillOnAPairedBluetoothPrinter() throws Exception {
        // getRemoteDevice makes a device for this address, and the shadow gives it the name shown
        // in the device list.
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer58");
        // The printer is paired before the preview opens, so the device screen finds it in the
        // bonded set.
        bluetooth(printer);
        AppDriver app = preview("13900001603");
        app.press(R.id.btnRightFirst); // 打印
        // run returns what the check treats as the screen reached after 1000 ms; here it is the
        // device list, not a print.
        assertTrue(app.run(1000) instanceof BluetoothActivity);
        assertTrue(app.texts(), app.texts().contains("Printer58"));
        ListView paired = app.view(R.id.bondDevices);
        // Row 0 is the single paired printer.
        AppDriver.chooseRow(paired, 0);
        assertTrue(app.run(1000) instanceof PrintImmediatelyActivity);
        // The socket shows up in the private printDataBusiness object's bluetoothSocket field once
        // connected, so this polls for it being non-null.
        app.until(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket") != null, 15000);
        // the printer on the other end of the socket keeps what it receives
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket");
        // The socket must point at the chosen printer's address.
        assertEquals("00:11:22:33:44:55", socket.getRemoteDevice().getAddress());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The shadow socket exposes what the app writes to its output stream as this InputStream.
        InputStream in = shadowOf(socket).getOutputStreamSink();
        // read blocks until bytes come or the stream closes, so a separate thread drains it into
        // received while the main thread polls. The loop stops when read returns 0 or less.
        Thread device = new Thread(() -> {
            byte[] b = new byte[512];
            try { for (int n; (n = in.read(b)) > 0; ) received.write(b, 0, n); } catch (java.io.IOException e) { /* the app closed the link */ }
        });
        device.start();
        // ByteArrayOutputStream's write and toByteArray are synchronized, so polling here while
        // the thread writes is consistent. The bytes are decoded as GBK so the Chinese product
        // name can match.
        app.until(() -> { String p = new String(received.toByteArray(), java.nio.charset.Charset.forName("GBK"));
            return p.contains("XSD20261214001") && p.contains("青花瓷杯") && p.contains("25.00"); }, 15000);
        // The bytes are decoded again after the wait, so the assert message shows the full ticket.
        String printed = new String(received.toByteArray(), "GBK");
        assertTrue(printed, printed.contains("XSD20261214001") && printed.contains("青花瓷杯") && printed.contains("25.00"));
    }

    @Test
    public void withNoPrinterPairedTheAppSearchesForOne() throws Exception {
        // Bluetooth is on but nothing is paired.
        bluetooth();
        AppDriver app = preview("13900001604");
        app.press(R.id.btnRightFirst); // 打印
        assertTrue(app.run(1000) instanceof BluetoothActivity);
        // With an empty paired list the device screen starts searching and shows this progress
        // dialog.
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("搜索蓝牙设备中..."));
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(found).setName("Printer58");
        // Discovery is simulated: the ACTION_FOUND broadcast carries the device, and
        // DISCOVERY_FINISHED ends the search, so the screen's receiver can fill its unpaired list.
        app.screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        app.screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.run(500);
        // texts ends each line with a newline, so a row showing only the name reads "Printer58\n".
        assertEquals("Printer58\n", AppDriver.texts(AppDriver.shownRow(app.<ListView>view(R.id.unbondDevices), 0))); // the found, unpaired printer's row
        // Finding a device does not pair it; the bonded set stays empty.
        assertEquals(0, BluetoothAdapter.getDefaultAdapter().getBondedDevices().size());
    }

    /** The settings' 打印设置, opened from the main screen's side menu. */
    static void printSettings(AppDriver app) {
        com.obbedor.wise.seller.setting.SignedIn.openMenu(app); // 菜单, unless open
        app.press(R.id.main_sliding_menu_setting);
        // runUntil's result is checked, so a wrong screen fails at this step.
        assertTrue(app.runUntil(SettingActivity.class, 5000) instanceof SettingActivity);
        app.pressText("打印设置");
        assertTrue(app.runUntil(PrintSelectListViewActivity.class, 5000) instanceof PrintSelectListViewActivity);
        // The run gives the settings rows time to load before callers read them.
        app.run(1000);
    }

    /** The default printer chosen in the print settings stays chosen, and a bill's print goes to it without asking for one. */
    @Test
    public void defaultPrinterChosenInPrintSettingsStays() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(printer).setName("Printer80");
        bluetooth(printer);
        AppDriver app = Session.logIn("13900001608");
        // The main screen is kept so later steps can restart from it by setting app.screen.
        android.app.Activity main = app.screen;
        printSettings(app);
        String rows = app.texts(); // the bill types to set up, the default printer and quick print
        // The six bill types are listed in this order, between the 打印设置 and 标签打印设置 headings.
        assertTrue(rows, rows.contains("打印设置\n") && rows.contains("销售单\n销售退货单\n进货单\n进货退货单\n收款单\n付款单\n")
                && rows.contains("标签打印设置\n") && rows.contains("默认打印机") && rows.contains("快速打印\n"));
        // The settings screen is kept so the driver can wait to get back to it after a device is
        // chosen.
        android.app.Activity settings = app.screen;
        app.press(R.id.select_default_device);
        assertTrue(app.run(1000) instanceof BluetoothActivity);
        ListView paired = app.view(R.id.bondDevices);
        // Opened from the settings, choosing a device returns to them instead of printing.
        AppDriver.chooseRow(paired, 0);
        app.returnTo(settings, 5000);
        assertTrue(app.texts(), app.texts().contains("Printer80"));
        // Finishing this screen means the next printSettings opens a new one, which must load the
        // choice again; that shows the choice is stored and not just held in the old screen.
        settings.finish();

        app.screen = main; // the print settings again: the printer chosen is the default
        printSettings(app);
        // The new settings screen loads the default printer after it opens, hence the wait.
        app.until(() -> app.texts().contains("Printer80"), 15000);
        assertTrue(app.texts(), app.texts().contains("Printer80"));

        app.screen = main; // a bill's print: the preview prints on the default printer at once
        // The same phone as the login, so the bill belongs to this account.
        saleBill(app, "13900001608");
        printBill(app);
        assertTrue(app.screen.getClass().getName(), app.screen instanceof PrintPreviewActivity);
        app.press(R.id.btnRightFirst); // 打印
        // With a default printer set, the print goes straight to printing and skips the device
        // list.
        assertTrue(app.run(1000).getClass().getName(), app.screen instanceof PrintImmediatelyActivity);
        // The intent's PrintIP extra carries the default printer's Bluetooth address.
        assertEquals("00:11:22:33:44:77", app.screen.getIntent().getStringExtra("PrintIP"));
        app.until(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket") != null, 15000);
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket");
        assertEquals("00:11:22:33:44:77", socket.getRemoteDevice().getAddress()); // connected to it while Bluetooth is on
    }

    /** The A4 preview fetches the saved bill and hands it to print.html's setPrintData (the page's script fills the template). */
    @Test
    public void a4PreviewHandsTheSaleBillToThePrintPage() throws Exception {
        // The preview is reached only for its intent's PrintData JSON, which holds the saved
        // bill's SaleId.
        AppDriver app = preview("13900001606");
        JSONObject bill = new JSONObject(app.screen.getIntent().getStringExtra("PrintData"));
        // The A4 preview is opened directly with BusiId, Type "1", a header and a footer.
        app.open(new Intent(app.screen, PrintPreviewAFActivity.class).putExtra("BusiId", bill.getString("SaleId"))
                .putExtra("Type", "1").putExtra("header", "欢迎光临").putExtra("footer", "谢谢惠顾"));
        app.until(() -> "file:///android_asset/print.html".equals(shadowOf(app.<WebView>view(R.id.webView)).getLastLoadedUrl()), 15000);
        WebView page = app.view(R.id.webView);
        assertEquals("file:///android_asset/print.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric does not finish page loads, so the test calls onPageFinished itself; the
        // activity's client then loads a javascript: URL, which becomes the last loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/print.html");
        String call = shadowOf(page).getLastLoadedUrl();
        // The header and the footer come first, as quoted arguments in that order.
        assertTrue(call, call.startsWith("javascript:setPrintData(\"欢迎光临\",\"谢谢惠顾\","));
        // Checking for "25" matches both 25.00 and a bare 25.
        assertTrue(call, call.contains("XSD20261214001") && call.contains("青花瓷杯") && call.contains("25"));
    }

    /** A purchase bill's print with the purchase print setting at 80mm, on a paired printer: the ticket comes in the 80mm layout (its 48-wide rules). */
    @Test
    public void purchasePrintsOnThePaperWidthSet() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99");
        shadowOf(printer).setName("Printer80");
        bluetooth(printer);
        String phone = "13900001613";
        AppDriver app = Session.logIn(phone);
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        // BusiType 3 is the setting used for the purchase bill below.
        app.post("Print/SavePrintSetting", token, "BusiType", "3", "WidthType", "1", // 80mm
                "Field1", "1", "Field2", "1", "Field3", "1", "Field4", "1", "Field5", "1", "Field6", "1", "Field7", "1", "Field8", "1", "Field9", "1");
        // One purchase line of 2 at 12.50 makes 25.00; BuyNo JH-P1 is what the list and the ticket
        // are searched for.
        app.postJson("Buy/SaveBuy", token, new JSONObject().put("BuyNo", "JH-P1").put("BuyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("SupplierId", "").put("SupplierName", "供应商甲").put("WarehouseName", "默认仓库").put("AccountName", "现金")
                .put("BuyAmt", "25.00").put("RealPayAmt", "25.00").put("FAReceAmt", "25.00").put("BuyDetailList", new JSONArray().put(new JSONObject().put("ProductId", "P1")
                        .put("ProductName", "青花瓷杯").put("ProductForm", "350ml").put("BarCode", "6901234567890").put("UnitName", "个").put("BuyCount", "2").put("BuyPrice", "12.50").put("BuyAmt", "25.00"))));
        app.press(R.id.bottom_btn_22); // the goods tab's purchase list, its bill, and the bill's 更多 → 打印
        app.run(1000);
        AppDriver.press(app.view(R.id.buy_menu).findViewById(R.id.menu_list_btn));
        app.runUntil(PurchasedListActivity.class, 5000);
        app.until(() -> app.rows().contains("JH-P1"), 15000);
        // Unlike printBill, the row is chosen by its text rather than by position.
        app.chooseRow("JH-P1");
        app.runUntil(PurchasedDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("青花瓷杯"), 15000);
        app.press(R.id.btnRightThird); // 更多
        android.widget.PopupWindow more = ReflectionHelpers.getField(app.view(R.id.titleBar), "popupWindow");
        AppDriver.click(more.getContentView(), "打印");
        app.run(1000);
        app.until(() -> app.texts().contains("打印预览"), 15000);
        app.press(R.id.btnRightFirst); // 打印
        assertTrue(app.run(1000) instanceof BluetoothActivity);
        // With a printer paired, the device list opens first and row 0 is that printer.
        AppDriver.chooseRow(app.<ListView>view(R.id.bondDevices), 0);
        app.until(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket") != null, 15000);
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        InputStream in = shadowOf(socket).getOutputStreamSink();
        Thread device = new Thread(() -> {
            byte[] b = new byte[512];
            try { for (int n; (n = in.read(b)) > 0; ) received.write(b, 0, n); } catch (java.io.IOException e) { /* the app closed the link */ }
        });
        device.start();
        // new char[48] holds 48 '\0' characters, and replace turns each into '=', giving a rule 48
        // characters wide.
        String rule80 = new String(new char[48]).replace('\0', '=');
        // The wait is for the whole rule, not just the bill number, so the check does not read a
        // ticket that is only half written.
        app.until(() -> new String(received.toByteArray(), java.nio.charset.Charset.forName("GBK")).contains(rule80), 15000);
        String printed = new String(received.toByteArray(), "GBK");
        assertTrue(printed, printed.contains("JH-P1") && printed.contains(rule80));
    }
}
