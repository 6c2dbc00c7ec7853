/*
 * Runs the scan-to-pay screen: it asks the server to sign a QR payment, shows the returned QR page
 * in a WebView and returns the result to the calling screen. There are two modes. With a WaitUrl
 * extra the given page loads straight away. Otherwise codeSign is sent, and handle() receives the
 * reply and passes QrUrl through payOrder to initWebView. The page reports the outcome through the
 * SysClientJs bridge, which fills isPaySuccess and the trade fields before goBack builds the
 * result. A shared Timer polls the network flag while the page is open, and goBack cancels it.
 */
package com.obbedor.wise.seller.activity.salepay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码支付
 */
public class SalePayCodeActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView = null;
    private TitleBarView titleBar = null;
    private String amount = "";
    private String saleId = "";
    /**
     * Created only when no WaitUrl extra is given; in the WaitUrl mode it stays null.
     */
    private SalePayBusiness salePayBusiness = null;
    /***是否去条码支付**/
    boolean gotoOtherCode = false;
    /***是否支付成功**/
    boolean isPaySuccess = false;
    private String mTradeNo;
    private String mCbTradeNo;

    /**
     * Also created only when no WaitUrl extra is given; the share button that uses it is hidden in
     * the WaitUrl mode.
     */
    private SaleAndStorageBusiness business = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_pay_code);
        initData();
    }


    private void initData() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        webView = (WebView) findViewById(R.id.webView);

        // 判断是否存在 WaitUrl 的参数 (等待验证页面)
        if (getIntent().hasExtra("WaitUrl")) {
            // The WaitUrl mode loads the given page directly and hides sharing, so no sign request
            // is sent and both business objects stay null.
            titleBar.setTitle("等待验证");
            String w = getIntent().getStringExtra("WaitUrl");

            initWebView(w);
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        } else {
            salePayBusiness = new SalePayBusiness(baseAct);
            business = new SaleAndStorageBusiness(SalePayCodeActivity.this);
            amount = getIntent().getStringExtra("Amount");
            // The raw Amount extra is normalised by parsePayAmountToIntStr before it is sent to
            // codeSign.
            amount = StringUtil.parsePayAmountToIntStr(amount);
            String type = getIntent().getStringExtra("BusinessType");
            String account = getIntent().getStringExtra("AccountType");

            // AccountType "1" picks Alipay, both for the title and for the "alipay" channel passed
            // to codeSign; any other value, including a missing extra, picks WeChat ("wxpay").
            if ("1".equals(account)) {
                titleBar.setTitle("扫码支付(支付宝)");
            } else {
                titleBar.setTitle("扫码支付(微信)");
            }

            saleId = getIntent().getStringExtra("SaleId");

            titleBar.setBtnRightFirst(R.drawable.title_pay_barcode_btn,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks that the user switched to barcode payment, so goBack reports
                            // CodeType 2 instead of 0.
                            gotoOtherCode = true;
                            goBack();
                        }
                    }, "条码支付");
            try {

                // This only sends the request; the signed result arrives later in handle() under
                // ACT_CodeSalePay, which then loads the QR page.
                salePayBusiness.codeSign(JoyinWiseApplication.sale_pay_url, amount, saleId, "1".equals(account) ? "alipay" : "wxpay", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    /**
     * This is the single exit path, reached from the title bar, the back key, the barcode button,
     * the JS bridge and the error dialogs. It always returns result code 99, and the trade fields
     * stay empty unless setPaySuccess filled them.
     */
    void goBack() {
        Intent intent = new Intent();
        intent.putExtra("IsPaySuccess", isPaySuccess);
        intent.putExtra("CodeType", gotoOtherCode ? 2 : 0);
        intent.putExtra("TradeNo", pay_tradeNo);
        intent.putExtra("TradeTime", pay_tradeTime);
        setResult(99, intent);
        // Stops the 500 ms network polling so that no alert can fire after the screen has closed.
        timer.cancel();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the "Data" object of a successful codeSign reply; payOrder reads QrUrl from it, so it
     * must be set first.
     */
    private JSONObject signResultObj = null;


    @SuppressLint("JavascriptInterface")
    private void payOrder() throws JSONException {
        String codeUrl = signResultObj.getString("QrUrl");
        initWebView(codeUrl);
    }

    private void initWebView(String codeUrl) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // The loaded page calls SysClientJs.setPaySuccess or SysClientJs.setPayFaild to report the
        // payment outcome.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

        WebChromeClient client = new WebChromeClient();
        webView.setWebChromeClient(client);
        webView.loadUrl(codeUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView rather than handing it to an external
                // browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
                super.onPageStarted(view, url, favicon);
            }
        });
        // Starts polling immediately and repeats every 500 ms; both modes reach this call through
        // initWebView.
        timer.schedule(task, 0, 500);
    }

    public class SysClientJsImpl {
        /**
         * 界面回传回来支付的结果
         *
         * @param tradeNo   支付宝、微信交易号
         * @param tradeTime 交易时间
         */
        @JavascriptInterface
        public void setPaySuccess(String tradeNo, String tradeTime) {
            // The flag and the trade fields are set before goBack, so the result Intent carries
            // them.
            isPaySuccess = true;
            pay_tradeNo = tradeNo;
            pay_tradeTime = tradeTime;

            goBack();
        }

        @JavascriptInterface
        public void setPayFaild(String tradeNo, String tradeTime) {
            // On failure pay_tradeNo and pay_tradeTime keep their empty-string defaults.
            isPaySuccess = false;
            goBack();
        }
    }

    Timer timer = new Timer();
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Each tick starts a connectivity check and then reads the application's
                    // stored server-connection flag.
                    new CheckNetTask().execute("");

                    // If the server is unreachable and no payment has been reported, polling stops
                    // and a single alert appears; confirming it leaves through goBack.
                    if (!JoyinWiseApplication
                            .isServer_can_connection()
                            && !isPaySuccess) {
                        timer.cancel();
                        alert("网络出现异常，请在联网状态下检查支付结果.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBack();
                            }
                        });
                    }
                }
            });
        }
    };

    @Override
    public void handle(Object data, MessageType messageType) {
        try {

            if (data instanceof BusinessData) {
                BusinessData dataBus = (BusinessData) data;
                JSONObject ret = dataBus.getData();

                // A failed reply of any action shows the server's message and then closes the
                // screen.
                if (ret.getBoolean(BusinessData.RP_IsSuccess)) {

                    if (dataBus.getActionName().equals(SalePayBusiness.ACT_CodeSalePay)) {
                        // Stores the signed data before payOrder, because payOrder reads QrUrl
                        // from it.
                        signResultObj = dataBus.getData().getJSONObject("Data");
                        baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                        payOrder();
                    } else if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(dataBus.getActionName())) {
                        initDataForShare(dataBus);
                    }
                } else {
                    alert(ret.getString(BusinessData.RP_Message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goBack();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any error during parsing or dispatch is only printed; the screen stays open.
            e.printStackTrace();
        }
    }

    private String pay_tradeNo = "";
    private String pay_tradeTime = "";

    private void initDataForShare(BusinessData dataBus) throws JSONException {
        // Copies client name, client id and sale number from the sale query reply into the extras
        // that SendBillActivity needs.
        JSONObject data = dataBus.getData().getJSONObject(BusinessData.PARAM_DATA);
        Intent intent = new Intent(baseAct, SendBillActivity.class);
        intent.putExtra("BusiId", saleId);
        intent.putExtra("ClientName", data.getString(SaleListDataAdapter.PARAM_ClientName));
        intent.putExtra("ClientId", data.getString(SaleListDataAdapter.PARAM_ClientId));
        intent.putExtra("SaleNo", data.getString(SaleListDataAdapter.PARAM_SaleNo));
        intent.putExtra("classType", SaleDetailActivity.class.getName());
        startActivity(intent);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share:
                // Demo accounts are blocked from sharing and only get a toast.
                if (LoginActivity.login_flag) {
                    AndroidUtil.showToastMessage(baseContext, "当前为演示帐号，不能分享单据", 1);
                } else {
                    try {
                        // Queries the sale by saleId; the reply comes back through handle() and
                        // leads to initDataForShare.
                        business.querySaleById(saleId, "", "", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
