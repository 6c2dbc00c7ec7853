/*
 * Shows a scan-to-pay page in an embedded web view and reports the payment outcome to the caller.
 * With a "WaitUrl" extra it loads that page directly. Otherwise it asks SalePayBusiness to sign a
 * code payment, and handle() takes the reply and loads its QrUrl. Once a page is loaded, a timer
 * checks server reachability every 500 ms, and the page reports the result through the SysClientJs
 * bridge. The back key, title buttons, bridge callbacks and error dialogs all leave through
 * goBack(), which posts a MobilePayEvent, sets result 99 and stops the timer.
 */
package com.welsavel.qsm.wise.seller.activity.salepay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.share.SendBillActivity;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;
import com.welsavel.qsm.wise.seller.event.MobilePayEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SalePayCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created with the activity; initWebView schedules task on it and goBack cancels it, which
     * stops the polling.
     */
    Timer timer = new Timer();

    /**
     * Holds the "Amount" extra after StringUtil.parsePayAmountToIntStr has converted it; it is
     * sent to codeSign.
     */
    private String amount = "";

    private String saleId = "";

    //销售支付相关业务对象
    private SalePayBusiness salePayBusiness = null;

    private WebView webView = null;

    private TitleBarView titleBar = null;

    /**
     * Set by the barcode title button, so that goBack reports CodeType 2 instead of 0.
     */
    private boolean gotoOtherCode = false;

    /**
     * Set by the JS bridge; apart from being reported, it keeps the network check from raising its
     * alert once payment has succeeded.
     */
    private boolean isPaySuccess = false;

    private SaleAndStorageBusiness business = null;

    /**
     * Holds the Data object of a successful code-sign reply; payOrder reads its QrUrl.
     */
    private JSONObject signResultObj = null;

    /**
     * Filled from the setPaySuccess arguments; it stays an empty string when payment fails or the
     * user leaves early.
     */
    private String pay_tradeNo = "";

    private String pay_tradeTime = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_pay_code);
        initData();
    }

    /**
     * Picks the mode by whether "WaitUrl" is present. Only the signing mode creates
     * salePayBusiness and business, so business stays null in wait mode, where the share row is
     * also hidden.
     */
    private void initData() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setBtnLeftOnClickListener(v -> goBack());

        webView = (WebView) findViewById(R.id.webView);
        if(getIntent().hasExtra("WaitUrl")){
            titleBar.setTitle("等待验证");
            initWebView(getIntent().getStringExtra("WaitUrl"));
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        }else{
            salePayBusiness = new SalePayBusiness(baseAct);
            business = new SaleAndStorageBusiness(this);
            amount = StringUtil.parsePayAmountToIntStr(getIntent().getStringExtra("Amount"));
            String businessType = getIntent().getStringExtra("BusinessType");
            String accountType = getIntent().getStringExtra("AccountType");
            // AccountType "1" selects Alipay for both the title and the codeSign channel; any
            // other value, null included, selects "wxpay".
            if ("1".equals(accountType)){
                titleBar.setTitle("扫码支付(支付宝)");
            }else{
                titleBar.setTitle("扫码支付(微信)");
            }
            saleId = getIntent().getStringExtra("SaleId");
            titleBar.setBtnRightFirst(R.drawable.title_pay_barcode_btn, v -> {
                gotoOtherCode = true;
                goBack();
            }, "条码支付");

            // The reply arrives in handle() under SalePayBusiness.ACT_CodeSalePay. On a
            // JSONException it is only printed and no page is loaded.
            try {
                salePayBusiness.codeSign(JoyinWiseApplication.sale_pay_url, amount, saleId,
                        "1".equals(accountType) ? "alipay" : "wxpay", businessType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.ll_share).setOnClickListener(this);

    }

    /**
     * The result extras and the MobilePayEvent carry the same outcome, and the event adds saleId
     * and 1. For example, pressing back before paying gives false, 0, "", "".
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("IsPaySuccess", isPaySuccess);
        intent.putExtra("CodeType", gotoOtherCode ? 2 : 0);
        intent.putExtra("TradeNo", pay_tradeNo);
        intent.putExtra("TradeTime", pay_tradeTime);
        EventBus.getDefault().post(new MobilePayEvent(isPaySuccess,
                gotoOtherCode ? 2 : 0, pay_tradeNo, pay_tradeTime,saleId, 1));
        setResult(99, intent);
        finish();
        // Cancelling a Timer that was never scheduled does no harm, so this works in both modes.
        timer.cancel();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed so that leaving this way still reports a result through goBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("JavascriptInterface")
    private void payOrder() throws JSONException {
        initWebView(signResultObj.getString("QrUrl"));
    }

    /**
     * Must run at most once per activity, because a TimerTask can be scheduled only once and task
     * is a single field. Polling starts immediately, with delay 0.
     */
    private void initWebView(String url){
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false); // 是否启用垂直滚动条
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false); // 是否启用水平滚动条
        }

        // The loaded page calls this object under the name SysClientJs to report success or
        // failure.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same web view instead of handing it to another app;
                // returning true marks the link as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Closes the progress bar that onPageStarted showed, so the two calls pair up for
                // each page load.
                baseAct.sendMessageToActivity("",
                        MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                baseAct.sendMessageToActivity("正在请求服务器，请稍候...",
                        MessageType.SHOW_PROGRESS_BAR);
                super.onPageStarted(webView, s, bitmap);
            }
        });

        timer.schedule(task, 0, 500);//每隔500ms出发一次，定时请求服务器
    }

    public class SysClientJsImpl {
        @JavascriptInterface
        public void setPaySuccess(String outRechId, String outtradeno) {
            isPaySuccess = true;
            pay_tradeNo = outRechId;
            pay_tradeTime = outtradeno;
            goBack();
        }

        @JavascriptInterface
        public void setPayFaild(String outRechId, String outtradeno){
            // Both arguments are ignored, so the trade number and time keep their current values.
            isPaySuccess = false;
            goBack();
        }
    }

    @Override
    public void handle(Object viewObj, MessageType messageType) {
        try {
            // Only BusinessData replies are handled. A failed reply shows its RP_Message and
            // leaves through goBack when dismissed. Any exception, such as a missing key, is only
            // printed.
            if (viewObj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) viewObj;
                businessData.getData();
                if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    // On a code-sign reply, the progress bar is closed and the QR page is loaded.
                    if (businessData.getActionName().equals(SalePayBusiness.ACT_CodeSalePay)) {
                        signResultObj = businessData.getData().getJSONObject("Data");
                        baseAct.sendMessageToActivity("",
                                MessageType.CLOSE_PROGRESS_BAR);
                        payOrder();
                    }else if("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(businessData.getActionName())){
                        initDataForShare(businessData);
                    }
                }else{
                    alert(businessData.getData().getString(BusinessData.RP_Message),
                            (dialog, which) -> goBack());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // java.util.Timer runs tasks on its own background thread, so the check is posted to
            // the UI thread, where the alert dialog is raised.
            runOnUiThread(this::checkConnection);

        }


        private void checkConnection() {
            CheckNetTask checkNetTask = new CheckNetTask();
            checkNetTask.execute("");
            // The reachability flag is read right after a new CheckNetTask starts. When it is
            // false and payment has not succeeded, polling is cancelled and an alert asks the user
            // to check the payment result once online; confirming the alert leaves through goBack.
            if (!JoyinWiseApplication.isServer_can_connection() && !isPaySuccess) {
                timer.cancel();
                alert("网络出现异常，请在联网状态下检查支付结果.", (dialog, which) -> onNetErrorConfirmed(dialog,which));
            }

        }

        private void onNetErrorConfirmed(DialogInterface dialog, int which) {
            goBack();
        }
    };

    /**
     * Reads the PARAM_DATA object from the sale query reply and opens SendBillActivity with the
     * sale id, client name and id, and sale number, with classType fixed to "SaleDetailActivity".
     */
    private void initDataForShare(BusinessData businessData) throws JSONException {
        JSONObject data = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        Intent intent = new Intent(baseAct,
                SendBillActivity.class);
        intent.putExtra("BusiId", saleId);
        intent.putExtra("ClientName", data.getString("ClientName"));
        intent.putExtra("ClientId", data.getString("ClientId"));
        intent.putExtra("SaleNo", data.getString("SaleNo"));
        intent.putExtra("classType", "SaleDetailActivity");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.ll_share) {
            // When login_flag is true the account is a demo account, as the toast says, and
            // sharing is refused.
            if (LoginActivity.login_flag) {
                AndroidUtil.showToastMessage(baseContext,
                        "当前为演示帐号，不能分享单据", android.widget.Toast.LENGTH_LONG);
            } else {
                try {
                    // The reply to this sale query comes back through handle().
                    business.querySaleById(saleId, "", "", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view; the timer is cancelled only in goBack, not here.
        if (webView != null) {
            webView.destroy();
        }
    }
}
