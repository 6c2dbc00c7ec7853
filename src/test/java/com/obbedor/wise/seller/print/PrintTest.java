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

    /** Logs in, saves a sale bill at the stand-in, and opens its print preview as the sale bill's print button does. */
    static AppDriver preview(String phone) throws Exception {
        AppDriver app = Session.logIn(phone);
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        JSONObject sale = new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("SaleNo", "XSD20261214001").put("ClientName", "零售客户").put("SaleAmt", "25.00").put("FAReceAmt", "25.00")
                .put("BillType", "0").put("SaleDetails", new JSONArray().put(new JSONObject().put("ProductId", "P1")
                        .put("ProductName", "青花瓷杯").put("UnitName", "个").put("SaleCount", "2").put("SalePrice", "12.50")
                        .put("SaleAmt", "25.00").put("TaxRate", "100").put("ProductForm", "350ml").put("BarCode", "6901234567890")
                        .put("ProductCode", "SP001")));
        String saleId = app.postJson("Sale/SaveSale", token, sale).getString("Data");
        JSONObject bill = app.post("Sale/QuerySaleById", token, "SaleId", saleId).getJSONObject("Data");
        app.open(new Intent(app.screen, PrintPreviewActivity.class)
                .putExtra("classType", "com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity")
                .putExtra("PrintData", bill.toString()).putExtra("IsMultiWarehouse", "0").putExtra("WarehouseName", "")
                .putExtra("FontSizeEnlarge", "0").putExtra("Type", "1"));
        app.run(1000);
        return app;
    }

    /** Bluetooth on, with the given devices paired. */
    static BluetoothAdapter bluetooth(BluetoothDevice... paired) {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(paired)));
        return bt;
    }

    @Test
    public void previewShowsTheSaleBill() throws Exception {
        AppDriver app = preview("13900001602");
        String texts = app.texts();
        assertTrue(texts, app.screen instanceof PrintPreviewActivity);
        assertTrue(texts, texts.contains("单号:XSD20261214001") && texts.contains("客户: 零售客户"));
        assertTrue(texts, texts.contains("青花瓷杯/350ml\n12.50\n2\n个\n25.00") && texts.contains("应收金额: 25.00"));
    }

    @Test
    public void printsTheSaleBillOnAPairedBluetoothPrinter() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer58");
        bluetooth(printer);
        AppDriver app = preview("13900001603");
        app.press(R.id.btnRightFirst); // 打印
        assertTrue(app.run(1000) instanceof BluetoothActivity);
        assertTrue(app.texts(), app.texts().contains("Printer58"));
        ListView paired = app.view(R.id.bondDevices);
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        assertTrue(app.run(1000) instanceof PrintImmediatelyActivity);
        app.until(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket") != null, 15000);
        // the printer on the other end of the socket keeps what it receives
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(app.screen, "printDataBusiness"), "bluetoothSocket");
        assertEquals("00:11:22:33:44:55", socket.getRemoteDevice().getAddress());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        InputStream in = shadowOf(socket).getOutputStreamSink();
        Thread device = new Thread(() -> {
            byte[] b = new byte[512];
            try { for (int n; (n = in.read(b)) > 0; ) received.write(b, 0, n); } catch (java.io.IOException e) { /* the app closed the link */ }
        });
        device.start();
        app.until(() -> { String p = new String(received.toByteArray(), java.nio.charset.Charset.forName("GBK"));
            return p.contains("XSD20261214001") && p.contains("青花瓷杯") && p.contains("25.00"); }, 15000);
        String printed = new String(received.toByteArray(), "GBK");
        assertTrue(printed, printed.contains("XSD20261214001") && printed.contains("青花瓷杯") && printed.contains("25.00"));
    }

    @Test
    public void withNoPrinterPairedTheAppSearchesForOne() throws Exception {
        bluetooth();
        AppDriver app = preview("13900001604");
        app.press(R.id.btnRightFirst); // 打印
        assertTrue(app.run(1000) instanceof BluetoothActivity);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("搜索蓝牙设备中..."));
        app.screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.run(500);
        assertEquals(0, ((ListView) app.view(R.id.unbondDevices)).getAdapter().getCount());
        assertEquals(0, BluetoothAdapter.getDefaultAdapter().getBondedDevices().size());
    }

    /** The A4 preview fetches the saved bill and hands it to print.html's setPrintData (the page's script fills the template). */
    @Test
    public void a4PreviewHandsTheSaleBillToThePrintPage() throws Exception {
        AppDriver app = preview("13900001606");
        JSONObject bill = new JSONObject(app.screen.getIntent().getStringExtra("PrintData"));
        app.open(new Intent(app.screen, PrintPreviewAFActivity.class).putExtra("BusiId", bill.getString("SaleId"))
                .putExtra("Type", "1").putExtra("header", "欢迎光临").putExtra("footer", "谢谢惠顾"));
        app.until(() -> "file:///android_asset/print.html".equals(shadowOf(app.<WebView>view(R.id.webView)).getLastLoadedUrl()), 15000);
        WebView page = app.view(R.id.webView);
        assertEquals("file:///android_asset/print.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/print.html");
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:setPrintData(\"欢迎光临\",\"谢谢惠顾\","));
        assertTrue(call, call.contains("XSD20261214001") && call.contains("青花瓷杯") && call.contains("25"));
    }
}
