/*
 * Shows a bill print preview in an embedded web page and passes the print image on to a printing
 * screen. On start it reads the printer address, device name, bill type and width template from
 * the launching intent. It posts these to the server to get a print image URL, then loads a local
 * HTML page that can read that URL back through the SysClientJs bridge. printImageUrl and
 * imageRequesting are shared by the request callbacks, the bridge and startPrint, so printing
 * waits until a URL has arrived. When printing starts, it either asks to turn Bluetooth on or
 * opens one of two printing activities with the same bill extras.
 */
package com.obbedor.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.BluetoothBusiness;
import com.obbedor.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintPreviewTDActivity extends BaseActivity {

    private TitleBarView titleBar = null;
    private WebView webView = null;
    private  String ipAddress = "";// 打印机IP地址
    private String deviceName = "";// 打印设备名称
    /**
     * The default "1" is replaced in init by whatever the "Type" extra yields, because that read
     * has no hasExtra guard.
     */
    private String printType = "1";
    private String widthType = "";// 单据打印宽度模板
    private BluetoothBusiness bluetoothBusiness = null;
    private String pageUrl = "";
    /**
     * Stays "" until the image request succeeds. startPrint treats "" as not loaded yet, and the
     * page gets "" if it asks through the bridge before the response arrives.
     */
    private String printImageUrl = "";
    /**
     * Set while an image request is in flight, so startPrint does not send a second request for
     * the same image.
     */
    private boolean imageRequesting = false;
    private String logTag = "PrintPreviewTDActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_printpriviewtd);// 指定布局
        init();
    }

    public void init() {
        bluetoothBusiness =new BluetoothBusiness(this);

        // PrintIP and DeviceName keep "" when absent, and an empty ipAddress later routes printing
        // to BluetoothActivity.
        if (this.getIntent().hasExtra("PrintIP")) {
            ipAddress = BusiUtil.getValueFromIntent(getIntent(), "PrintIP");
        }
        if (this.getIntent().hasExtra("DeviceName")) {
            deviceName = BusiUtil.getValueFromIntent(getIntent(), "DeviceName");
        }
        printType = BusiUtil.getValueFromIntent(getIntent(), "Type");

        // A WidthType extra that is present but empty is ignored, so widthType stays "" for the
        // template lookup.
        if(getIntent().hasExtra("WidthType") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("WidthType"))){
            widthType = getIntent().getStringExtra("WidthType");
        }

        // The request goes out before the web page is set up, so the image URL can be fetched
        // while the page loads.
        requestPrintImage();
        pageUrl = "file:///android_asset/print_td.html";
        // The current time in milliseconds is added as a query value, so each opening of the
        // screen asks for a different URL for the same asset.
        pageUrl = pageUrl + "?version=" + System.currentTimeMillis();

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("打印预览");

        titleBar.setBtnLeftOnClickListener(v -> onBackClick(v));

        titleBar.setBtnRightFirst(R.drawable.title_print_set, v -> onPrintSettingClick(v), "打印设置");

        findViewById(R.id.btn_print).setOnClickListener(v -> onPrintButtonClick(v));

        this.webView = (WebView) findViewById(R.id.webView);
        loadPrintPage(pageUrl);
    }

    // 返回
    private void onBackClick(View v) {
        this.exitPage();
    }

    // 打印设置
    private void onPrintSettingClick(View v) {
        // For a sample bill ("1") the screen just closes; otherwise the print settings page for
        // this bill type opens first, and then this screen closes.
        String isModel = getIntent().getStringExtra("IsModel");// 样板
        if ("1".equals(isModel)) {
            this.finish();
        } else {
            PageUtils.toPrintSetPage(printType);
            this.finish();
        }
    }

    // 打印
    private void onPrintButtonClick(View v) {
        startPrint();
    }

    @Override
    public void handle(Object object, MessageType mt) {
        try {
            if (object instanceof BusinessData) {
                JSONObject json = ((BusinessData) object).getData();
                json.getBoolean(BusinessData.RP_IsSuccess);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void exitPage() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so only exitPage runs and the default back
        // handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitPage();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void loadPrintPage(String url) {
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        // 不保存登陆信息
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);

        // 隐藏X5内核的滚动条
        if(this.webView.getX5WebViewExtension() != null) {
            this.webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            this.webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        // 添加Js调用安卓接口（值为Html页面调用Js的方法）
        this.webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        // The bridge is added just before loading, so scripts on the page can already find
        // SysClientJs when they run.
        this.webView.loadUrl(url);
        // The client only calls the parent's onPageFinished, so page events get no extra handling.
        this.webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                }
        );

    }

    public class SysClientJsImpl {
        @JavascriptInterface
        public String getPrintImage() {
            // Returns the current value, which is "" while the request is pending or has failed.
            return printImageUrl;
        }

        @JavascriptInterface
        public void printLog(String text) {
            // Writes page-side log text to the app log under this activity's tag.
            LogUtil.d(logTag, text);
        }
    }

    /**
     * Builds the request from intent extras; the four optional display flags and the custom image
     * URL are sent only when their extras exist, while IsDemo, titles and BusiId are always put.
     */
    private void requestPrintImage() {
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("IsDemo", getIntent().getStringExtra("IsModel"));
            reqJson.put("TopTitle", getIntent().getStringExtra("header"));
            reqJson.put("BottomTitle", getIntent().getStringExtra("footer"));
            reqJson.put("BusiId", getIntent().getStringExtra("BusiId"));
            reqJson.put("BusiType", BusiUtil.getWebPrintBusiTypeByType(printType));
            reqJson.put("TemplateCode", BusiUtil.getTemplateCodeByWidthType(widthType));
            if (getIntent().hasExtra("IsShowBillMPCode")) {
                reqJson.put("IsShowBillMPCode", getIntent().getStringExtra("IsShowBillMPCode"));
            }
            if (getIntent().hasExtra("IsShowMallMPCode")) {
                reqJson.put("IsShowMallMPCode", getIntent().getStringExtra("IsShowMallMPCode"));
            }
            if (getIntent().hasExtra("IsShowCustomImage")) {
                reqJson.put("IsShowCustomImage", getIntent().getStringExtra("IsShowCustomImage"));
            }
            if (getIntent().hasExtra("CustomImageUrl")) {
                reqJson.put("CustomImageUrl", getIntent().getStringExtra("CustomImageUrl"));
            }

            // Any exception while building the request is swallowed. No request is sent, and
            // printImageUrl stays "" until startPrint requests it again.
            imageRequesting = true;
            // The first callback handles success and the second handles failure; both clear
            // imageRequesting, so a later startPrint may retry.
            AsyncRequestUtil.getInstance().request(
                    //请求成功
                    response -> onPrintImageLoaded(response),
                    //请求失败
                    response -> {
                        // Clearing the flag before showing the error toast keeps a retry possible
                        // even if reading "Message" throws.
                        imageRequesting = false;
                        showRequestError(response);
                    },
                    reqJson, "User/Print/GetPrintReportImage");
        } catch (Exception ex) {
            imageRequesting = false;
        }
    }

    /**
     * The flag is cleared first, so a response without Data or PrintImageUrl still allows
     * startPrint to send a new request, even though the getters then throw and leave the URL "".
     */
    private void onPrintImageLoaded(JSONObject returnJson) throws JSONException {
        imageRequesting = false;
        JSONObject data = returnJson.getJSONObject("Data");
        printImageUrl = data.getString("PrintImageUrl");
    }

    /**
     * Shows the server's "Message" field as a toast; a response without it throws JSONException
     * instead.
     */
    private static void showRequestError(JSONObject returnJson) throws JSONException {
        AndroidUtil.showToast(returnJson.getString("Message"));
    }

    // 开始打印
    private void startPrint() {
        // With no image yet, printing is refused; a new request is sent only when none is pending,
        // and the user must press print again.
        if (StringUtil.isStringEmpty(printImageUrl)) {
            if (!imageRequesting) {
                requestPrintImage();
            }
            AndroidUtil.showToast("打印图片加载中，请稍后...");
            return;
        }

        // If Bluetooth is off, no screen opens; openBluetooth is asked to turn it on, and printing
        // needs another press.
        boolean isBlueOpen = bluetoothBusiness.isOpen();// 蓝牙是否开启
        if (isBlueOpen) {
            Intent intent;
            // The network printer path needs both a non-empty IP and the set permission on the
            // print-settings menu. For example, a saved IP without that permission still goes to
            // BluetoothActivity.
            if (StringUtil.isStringNotEmpty(ipAddress) &&
                    BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                intent = new Intent(this, PrintImmediately110Activity.class);
                intent.putExtra("PrintIP", ipAddress);
                intent.putExtra("DeviceName", deviceName);
            } else {
                intent = new Intent(this, BluetoothActivity.class);
                intent.putExtra("IsModel", this.getIntent().getStringExtra("IsModel"));// 样板
            }
            // These extras are sent on both paths, so either printing screen gets the same bill
            // id, number, image URL, width template and type.
            intent.putExtra("BusiId", this.getIntent().getStringExtra("BusiId"));
            intent.putExtra("BusiNo", this.getIntent().getStringExtra("BusiNo"));
            intent.putExtra("PrintImageUrl", printImageUrl);
            intent.putExtra("WidthType", widthType);
            intent.putExtra("Type", printType);

            this.startActivity(intent);
        } else  {
            bluetoothBusiness.openBluetooth(this);
        }
    }
}
