/*
 * Lets the seller set the order red-packet rule: a maximum amount and one or more payment methods,
 * encoded as the codes "1" to "5". onCreate prefills both from the UserLoginInfo singleton. A
 * TextWatcher keeps the amount to a number no greater than 100 with at most two decimals, and
 * payTypeClickListener toggles each method's code field and tile background. save joins the chosen
 * codes, validates them and sends them with the amount to "User/SystemConfig/SaveSysConfig", and
 * onSaveSuccess copies the saved values back into UserLoginInfo. After a save the screen either
 * closes at once (launched with "IsEdit") or opens OrderRedPacketListActivity and closes with
 * result 11 once that returns.
 */
package com.welsavel.qsm.wise.seller.marketing.redpackage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.setting.config.Config;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigUtil;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigValue;
import com.welsavel.qsm.wise.seller.basedata.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRedPacketRuleActyivity extends BaseActivity {

    /**
     * Comma-separated method codes: read from UserLoginInfo in onCreate to preset the selection,
     * then rebuilt from the five per-method fields in save and sent to the server.
     */
    private String redPacketSupportAccountId = "";
    /**
     * 支付宝
     */
    private String redPacketSupportAccountIdZFB = "";
    /**
     * 微信
     */
    private String redPacketSupportAccountIdWX = "";
    /**
     * Like the two fields above, each holds its method's code while that method is selected and ""
     * otherwise; save tests only for emptiness.
     */
    private String redPacketSupportAccountIdHDFK = "";
    private String redPacketSupportAccountIdXXZZ = "";
    private String redPacketSupportAccountIdJS = "";
    private String redPacketAmt = "";
    /**
     * Method tiles whose background, order_check_date or order_uncheck_date, is the only visual
     * sign of selection and is kept in step with the matching code field.
     */
    private TextView zfbView;
    private TextView wxView;
    private TextView hdfkView;
    private TextView xxzzView;
    private TextView qkjsView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.red_packet_rule);
        TitleBarView tvTitle = (TitleBarView) findViewById(R.id.titleBar);
        tvTitle.setTitle("设置红包规则");

        FormEditText decAmt = (FormEditText) findViewById(R.id.Amt);



        findViewById(R.id.alert).setOnClickListener(v->showPayTypeTip(v));

        zfbView =  findViewById(R.id.zfb);
        wxView =findViewById(R.id.wx);
        hdfkView =  findViewById(R.id.hdfk);
        xxzzView =  findViewById(R.id.xxzz);
        qkjsView =  findViewById(R.id.qkjs);
        zfbView.setOnClickListener(payTypeClickListener);
        wxView.setOnClickListener(payTypeClickListener);
        hdfkView.setOnClickListener(payTypeClickListener);
        xxzzView.setOnClickListener(payTypeClickListener);
        qkjsView.setOnClickListener(payTypeClickListener);

        tvTitle.setBtnRightFirst(R.drawable.title_save_btn,(v)->save(v), "保存");

        ((FormEditText)findViewById(R.id.Amt)).setText(UserLoginInfo.getInstances().getRedPacketAmt());
        ((FormEditText)findViewById(R.id.Amt)).addTextChangedListener(new TextWatcher() {
            // Last accepted text, starting from the prefilled amount. A rejected edit is undone by writing this back.
            // The prefilled amount is set before this watcher is attached, so it is never checked
            // here.
            String str = ((FormEditText)findViewById(R.id.Amt)).getText().toString();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A rejected edit is undone by writing back the last accepted text, and that write
                // fires this watcher again with the old text. Example: with "100" accepted, typing
                // another "0" gives "1000", which exceeds 100 and reverts to "100".
                if(StringUtil.strToDouble(s.toString())>100){
                    AndroidUtil.showToastMessage(OrderRedPacketRuleActyivity.this,"请输入0-100的数字",Toast.LENGTH_SHORT);
                    ((FormEditText)findViewById(R.id.Amt)).setText(str);
                    return;
                }
                // Any non-empty text that StringUtil.isInputNumberAllowZero rejects is reverted
                // too; empty text passes, so the field can be cleared, and save then refuses it.
                if(StringUtil.isStringNotEmpty(s.toString())&&!StringUtil.isInputNumberAllowZero(((FormEditText)findViewById(R.id.Amt)).getText().toString())){
                    ((FormEditText)findViewById(R.id.Amt)).setText(str);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Allows at most two digits after the point: for "12.34" the length 5 minus
                    // the point's index 2 is 3 and passes, while "12.345" gives 6 - 2 = 4 and is
                    // reverted.
                    if (s.length() - s.toString().indexOf(".") > 3){
                        ((FormEditText)findViewById(R.id.Amt)).setText(str);
                        return;
                    }
                }
                // Only text that passed all three checks becomes the new restore point.
                str = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
            // Each code found in the stored list marks its field and tile; unknown codes and empty
            // items from the split match nothing, so "1,3," preselects the first and third
            // methods.
            redPacketSupportAccountId = UserLoginInfo.getInstances().getRedPacketType();
            for(String payType : redPacketSupportAccountId.split(",")) {
                if (payType.equals("1")) {
                    redPacketSupportAccountIdZFB = "1";
                    zfbView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                }
                if (payType.equals("2")) {
                    redPacketSupportAccountIdWX = "2";
                    wxView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                }
                if (payType.equals("3")) {
                    redPacketSupportAccountIdHDFK = "3";
                    hdfkView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                }
                if (payType.equals("4")) {
                    redPacketSupportAccountIdXXZZ = "4";
                    xxzzView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                }
                if (payType.equals("5")) {
                    redPacketSupportAccountIdJS = "5";
                    qkjsView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                }
            }

        EditText editText = (EditText) decAmt.findViewById(R.id.txtValue);
        editText.setSelection(decAmt.getText().length()); //将光标移至文字末尾
    }

    /**
     * Each tap flips one method: a set code is cleared and its tile unchecked, and an empty one
     * gets its fixed code and a checked tile. Any number of methods may be selected, including
     * none, which save rejects.
     */
    View.OnClickListener payTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.zfb) {
                    if(redPacketSupportAccountIdZFB.equals("1")){
                        zfbView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
                        redPacketSupportAccountIdZFB = "";
                    }else{
                        redPacketSupportAccountIdZFB = "1";
                        zfbView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                    }
            } else if (id == R.id.wx) {
                    if(redPacketSupportAccountIdWX.equals("2")){
                        wxView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
                        redPacketSupportAccountIdWX = "";
                    }else{
                        redPacketSupportAccountIdWX = "2";
                        wxView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                    }
            } else if (id == R.id.hdfk) {
                    if(redPacketSupportAccountIdHDFK.equals("3")){
                        redPacketSupportAccountIdHDFK = "";
                        hdfkView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
                    }else{
                        redPacketSupportAccountIdHDFK = "3";
                        hdfkView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                    }
            } else if (id == R.id.xxzz) {
                    if(redPacketSupportAccountIdXXZZ.equals("4")){
                        redPacketSupportAccountIdXXZZ = "";
                        xxzzView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
                    }else{
                        redPacketSupportAccountIdXXZZ = "4";
                        xxzzView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                    }
            } else if (id == R.id.qkjs) {
                    if(redPacketSupportAccountIdJS.equals("5")){
                        redPacketSupportAccountIdJS = "";
                        qkjsView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
                    }else{
                        redPacketSupportAccountIdJS = "5";
                        qkjsView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
                    }
            }
        }
    };

/**
 * Shows a note that a customer can claim a red packet only after paying successfully with one of
 * the chosen methods, and that several methods may be chosen.
 */
private void showPayTypeTip(View v){
    alert("此处选择支付方式后，仅当客户使用该方式支付成功后才可领取红包，支持多选。");
}
    private void save(View v) {
        // Codes are concatenated in the fixed order 1 to 5, each followed by a comma, whatever the
        // tap order: tapping the third tile and then the first yields "1,3,", and no selection
        // yields "".
        redPacketSupportAccountId = (StringUtil.isStringEmpty(redPacketSupportAccountIdZFB)?"":redPacketSupportAccountIdZFB+",")
                                        +(StringUtil.isStringEmpty(redPacketSupportAccountIdWX)?"":redPacketSupportAccountIdWX+",")
                                        +(StringUtil.isStringEmpty(redPacketSupportAccountIdHDFK)?"":redPacketSupportAccountIdHDFK+",")
                                        +(StringUtil.isStringEmpty(redPacketSupportAccountIdXXZZ)?"":redPacketSupportAccountIdXXZZ+",")
                                        +(StringUtil.isStringEmpty(redPacketSupportAccountIdJS)?"":redPacketSupportAccountIdJS+",");
        // Checks run in order: missing amount, then no method, then a non-positive amount, which
        // also clears the field; the first failure shows its toast and stops the save.
        if(StringUtil.isStringEmpty(((FormEditText)findViewById(R.id.Amt)).getText())){
            AndroidUtil.showToastMessage(this, "请填写红包最大金额", Toast.LENGTH_SHORT);
            return;
        }
        if(StringUtil.isStringEmpty(redPacketSupportAccountId)){
            AndroidUtil.showToastMessage(this, "请选择支付方式", Toast.LENGTH_SHORT);
            return;
        }
        // Catches values such as "0" or "0.00", which the text watcher accepts.
        if (StringUtil.strToDouble(((FormEditText)findViewById(R.id.Amt)).getText())<=0) {
            AndroidUtil.showToastMessage(this, "红包最大金额不允许输入0", Toast.LENGTH_SHORT);
            ((FormEditText)findViewById(R.id.Amt)).setText("");
            return;
        }

        // The request carries the REDPACKET config key with value OPEN, the code list and the
        // amount text; onSaveSuccess runs with the response data.
        AsyncRequestUtil.getInstance(this).request((data)->onSaveSuccess(data),
                ConfigUtil.getRqJsonForRedPacket(Config.REDPACKET, ConfigValue.OPEN, redPacketSupportAccountId, ((FormEditText)findViewById(R.id.Amt)).getText()),
                "User/SystemConfig/SaveSysConfig");

    }

    private void onSaveSuccess(JSONObject data) throws  JSONException{
        AndroidUtil.showToastMessage(this,"订单红包启用成功", Toast.LENGTH_SHORT);
        // Marks red packets as enabled locally and stores the amount now in the field and the code
        // list that was sent.
        UserLoginInfo.getInstances().setIsOpenRedPacket("1");
        UserLoginInfo.getInstances().setRedLargeAmt(((FormEditText)findViewById(R.id.Amt)).getText());
        UserLoginInfo.getInstances().setRedPacketSupportAccountId(redPacketSupportAccountId);
        // When opened for editing ("IsEdit" extra) the screen just closes; otherwise it goes on to
        // the red-packet list with "IsFromRule" set, under request code 12.
        if(getIntent().hasExtra("IsEdit")){
            finish();
        }else {
            Intent it = new Intent();
            it.putExtra("IsFromRule", true);
            it.setClass(this, OrderRedPacketListActivity.class);
            startActivityForResult(it, 12);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Whatever result the list returns under request 12, this screen reports result 11 to its
        // own caller and closes, so the rule step leaves the back stack.
        if(requestCode==12){
            setResult(11);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
