/*
 * Reuses the scanner screen for two jobs, chosen by the launching intent. With a MobilePayData
 * extra, each decoded code becomes the DynamicId of a payment request, and the reply decides
 * between a success event and the failure path; without that extra, the code text is simply
 * returned to the caller. The back key, the back and switch buttons, a failed or rejected payment
 * and a confirmed error alert all end in this class's showCameraError. The share button queries
 * the sale asynchronously, and handle opens the bill-sending screen when the reply arrives.
 */
package com.welsavel.qsm.wise.seller.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.event.MobilePayEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePayScanActivity extends CaptureActivity implements View.OnClickListener {

    /**
     * Only the switch button sets this; once it is true, showCameraError reports CodeType 1
     * instead of 0.
     */
    private boolean isSwitchPay=false; //是否点击了使用手动付款

    private SaleAndStorageBusiness saleBusiness=null;
    private String saleId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saleBusiness=new SaleAndStorageBusiness(this);
        // getStringExtra returns null when the launcher gives no SaleId, which replaces the empty
        // default.
        saleId=this.getIntent().getStringExtra("SaleId");

        (findViewById(R.id.tv_switch)).setOnClickListener(this);
        (findViewById(R.id.ll_back)).setOnClickListener(this);
        (findViewById(R.id.ll_share)).setOnClickListener(this);

        // The title names Alipay only for AccountType "1"; any other value, or none, shows WeChat.
        if("1".equals(this.getIntent().getStringExtra("AccountType"))){
            ((TextView)findViewById(R.id.tv_title)).setText("条码支付(支付宝)");
        }else{
            ((TextView)findViewById(R.id.tv_title)).setText("条码支付(微信)");
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        super.handleDecode(rawResult,bundle);
        // The scanned text is added as DynamicId, and Amount is rewritten by
        // StringUtil.parsePayAmountToIntStr before the request is posted to sale_pay_url; a JSON
        // error is only printed and leaves the activity open.
        if(getIntent().hasExtra("MobilePayData")){
            try{
                JSONObject mobilePayJson=new JSONObject(getIntent().getStringExtra("MobilePayData"));
                mobilePayJson.put("DynamicId",rawResult.getText());
                mobilePayJson.put("Amount", StringUtil.parsePayAmountToIntStr(mobilePayJson.getString("Amount")));
                AsyncRequestUtil.getInstance().request((JSONObject res) -> onPayResponse(mobilePayJson, res),
                        (JSONObject res) -> onPayError(res), mobilePayJson, JoyinWiseApplication.sale_pay_url);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }else{
            // Plain scan mode returns the text with result code 999 and closes.
            Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", rawResult.getText());
            this.setResult(999, intent);
            finish();
        }

    }

    /**
     * 支付请求返回：交易状态不是2或-1时视为支付成功
     */
    private void onPayResponse(JSONObject mobilePayJson, JSONObject res) throws JSONException {
        // A reply with no TradeStatus takes the failure path as well; on success, the event
        // carries TradeNo and TradeTime from the reply and the BusinessId of the request.
        JSONObject dataJson = res.getJSONObject("Data");
        if (dataJson.has("TradeStatus") && 2 != dataJson.getInt("TradeStatus")
                && -1 != dataJson.getInt("TradeStatus")) {
            EventBus.getDefault().post(new MobilePayEvent(true, 0, dataJson.getString("TradeNo"),
                    dataJson.getString("TradeTime"), mobilePayJson.getString("BusinessId"), 2));
            finish();
        } else {
            showCameraError();
        }
    }

    private void onPayError(JSONObject res) throws JSONException {
        showCameraError();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and treated as a cancelled payment, so the inherited back
        // handling never runs.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            this.showCameraError();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This private method does not override CaptureActivity's private method of the same name.
     * Camera-open failures in the parent therefore still show the parent's alert and return 999,
     * while calls from this class set result 99 with CodeType and post a failed MobilePayEvent
     * keyed by saleId.
     */
    private void showCameraError() {
        Intent intent = new Intent();
        intent.putExtra("IsPaySuccess", false);
        intent.putExtra("CodeType", isSwitchPay ? 1 : 0);
        this.setResult(99, intent);
        EventBus.getDefault().post(new MobilePayEvent(false,isSwitchPay? 1 : 0,this.saleId,2));
        MobilePayScanActivity.this.finish();
    }

    @Override
    public void handle(Object res, MessageType msgType) {
        try {
            if (res instanceof BusinessData) {
                BusinessData data = (BusinessData) res;
                LogUtil.e("MobilePayActivity", data.getData().toString());
                data.getData();
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(data.getActionName())) {
                        openSaleDetail(data);
                    }
                } else {
                    alert(data.getData().getString(BusinessData.RP_Message),  (d,which)->onErrorDialogConfirmed(d,which));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSaleDetail(BusinessData data) throws JSONException {
        // SendBillActivity gets the sale id from the launching intent, plus the client and sale
        // number read from the reply's data object.
        JSONObject dataJson = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        Intent intent = new Intent(baseAct, SendBillActivity.class);
        intent.putExtra("BusiId", saleId);
        intent.putExtra("ClientName", dataJson.getString("ClientName"));
        intent.putExtra("ClientId", dataJson.getString("ClientId"));
        intent.putExtra("SaleNo", dataJson.getString("SaleNo"));
        intent.putExtra("classType", "SaleDetailActivity");
        startActivity(intent);
    }

    private void onErrorDialogConfirmed(DialogInterface dialog, int which) {
        this.showCameraError();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
            showCameraError();
        } else if (viewId == R.id.tv_switch) {
            isSwitchPay = true;
            showCameraError();
        } else if (viewId == R.id.ll_share) {
            // While login_flag is set, sharing stops at a toast; otherwise the query runs and its
            // reply comes back through handle.
            if (LoginActivity.login_flag) {
                AndroidUtil.showToastMessage(this, "当前为演示帐号，不能分享单据", Toast.LENGTH_LONG);
                return;
            }
            try {
                saleBusiness.querySaleById(saleId,"","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
