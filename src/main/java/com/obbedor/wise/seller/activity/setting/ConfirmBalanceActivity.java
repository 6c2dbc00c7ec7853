/*
 * Lets the user choose the month to balance up to, checks with the server whether the period can
 * be balanced, and manages the queue that follows. initViews fixes the start month from the last
 * balance record and fills the picker with a default end month. A confirm click sends the period
 * to the waiting-balance query; handle then either shows why balancing is blocked or opens the
 * line-up dialog. Inside that dialog a password check must succeed before the balance is inserted
 * into the queue, after which the user can leave the screen or cancel the queued balance.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.BalanceLineUpDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmBalanceActivity extends BaseActivity {
    private Button confirmButton;
    BalanceLineUpDialog lineUpDialog = null;
    private String expectedMins = "";
    /**
     * Start month of the requested period; it is sent with every waiting-query and insert request,
     * so it must be set in initViews before any click.
     */
    private String balanceStartDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_balance);
        initViews();
    }

    private void initViews() {
    	TitleBarView title=(TitleBarView) findViewById(R.id.titleBar);
        title.setTitle("确认结存");
        // This screen creates its own CommonBusiness bound to itself, so responses to its requests
        // come back to this handle.
        commonBusiness = new CommonBusiness(this);
        lineUpDialog = new BalanceLineUpDialog(this);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        
        
        String myCompanyLastBalanceDate = LoginActivity.OnceBalanceTime;//本公司最近一次结存记录
        
        final DropDownView balanceDate = (DropDownView) findViewById(R.id.Date);
      
        if(StringUtil.isStringNotEmpty(myCompanyLastBalanceDate)){
            
            // With a previous balance, the start is derived from it with offset 1 and appears in
            // the picker label.
            balanceStartDate=StringUtil.setBalanceDate(myCompanyLastBalanceDate,1,balanceStartDate);
            balanceDate.setLabel("从"+balanceStartDate+"结存至");
        }else{
            balanceDate.setLabel("从期初结存至");
            // Without any balance record, "1900-01" is sent as the start so the period runs from
            // the opening balance.
            balanceStartDate = "1900-01";
        }
        // The default end month is derived from the download time with offset -1 and shown in the
        // picker, which the user can change through the time picker.
        String myCompanyMaxBalanceDate=StringUtil.setBalanceDate(StringUtil.getCurTime(UpdateDBActivity.downloadTime),-1,"");
        balanceDate.setISHide(true);
        balanceDate.setText(myCompanyMaxBalanceDate);
        balanceDate.enableTimePicker();
        
        
        
        //说明文字
        TextView textview = (TextView) findViewById(R.id.balance_known);
        SpannableStringBuilder style=new SpannableStringBuilder(textview.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // Two fixed character ranges of the layout text (10 to 13 and 25 to 28) are coloured
        // orange; changing the layout string shifts them.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 10, 14,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(foregroundColorSpan, 25, 29,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textview.setText(style);

        confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));
    }
    private static class ConfirmButtonClickListener implements OnClickListener{
        private ConfirmBalanceActivity activity;
        ConfirmButtonClickListener(ConfirmBalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.onConfirmClick(v);
        }
    }
    final void onConfirmClick(View v){
        queryWaitingBalance();
    }

    void queryWaitingBalance() {
    	final DropDownView balanceDate = (DropDownView) findViewById(R.id.Date);
        try {
			// Reads the end month from the picker at click time, so the user's latest choice is
			// what the server checks.
			commonBusiness.queryIsWaitingBalance(balanceStartDate,balanceDate.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void handle(Object reponseObj, MessageType msgType) {
        try {
            if(reponseObj instanceof BusinessData){
                BusinessData busiData = (BusinessData) reponseObj;
                JSONObject jsonObject = busiData.getData();
                if(CommonBusiness.ACT_QueryIsWaitBalance.equals(busiData.getActionName())){
                    // typeBalance "1" means the query returned a blocking reason in falsetip; a
                    // tip containing the specific phrase gets a fixed two-part alert, any other
                    // tip is shown inside a generic sentence.
                    if(jsonObject.getJSONObject("Data").getString("typeBalance").equals("1")) {
                    	if(jsonObject.getJSONObject("Data").getString("falsetip").contains("所选结存期间内，存在被核销单")) {
                    		alert("所选结存期间内，存在被核销单据业务日期位于核销单业务日期之后，且二者不在同一账套的核销单，无法结存。","您可以尝试结存至其他月份，以使该类异常的核销单与其核销的业务单据位于同一个账套内。","系统提醒","知道了",null,1);
                    	}else {
                            alert("所选结存期间内,尚有"+jsonObject.getJSONObject("Data").getString("falsetip")+"待处理，请处理完成后再结存");
                    	}
                    }else if(jsonObject.getJSONObject("Data").getString("typeBalance").equals("2")){
                        expectedMins = jsonObject.getJSONObject("Data").getString("expectedmins");
                        lineUpDialog.show();
                        lineUpDialog.setWaiting_time(expectedMins);
                        lineUpDialog.setalertcontent(expectedMins);
                        lineUpDialog.setDialog("0");
                        lineUpDialog.setleftBtnClickListener(new ConfirmLineUpCancelListener(this));
                        lineUpDialog.setrightBtnClickListener(new CheckPasswordListener(this));                        
                    }
                }else if(CommonBusiness.ACT_WaitingBalanceInsert.equals(busiData.getActionName())){
                    // The server message is always shown first; on failure a second toast follows
                    // and the dialog closes, while success marks the shared state as "1", which
                    // BalanceActivity treats as waiting.
                    AndroidUtil.showToastMessage(this, jsonObject.getString(BusinessData.RP_Message),
                            0);
                    if(!jsonObject.getBoolean("IsSuccess")){
                        AndroidUtil.showToastMessage(this, "提交结存失败", 0);
                        lineUpDialog.dismiss();
                    }else{
                    	UpdateDBActivity.BalanceState = "1";
                    }
                }else if(CommonBusiness.ACT_WaitingBalanceCancekl.equals(busiData.getActionName())){
                    if(!jsonObject.getBoolean("IsSuccess")){
                        AndroidUtil.showToastMessage(this, "取消排队失败", 0);
                    }
                    else {
                    	// Same reset as in BalanceActivity: empty state when there is no previous
                    	// balance, otherwise state "3" and LastBalanceDate set back to the last
                    	// balance time.
                    	if(StringUtil.isStringEmpty(LoginActivity.OnceBalanceTime)){
    		            	   UpdateDBActivity.BalanceState = "";
    		            	   LoginActivity.LastBalanceDate = "";
    		        	  }else{
    		        		  UpdateDBActivity.BalanceState = "3";
    		            	  LoginActivity.LastBalanceDate = LoginActivity.OnceBalanceTime;
    		        	  }
                    }
                    

                }else if("ACT_CheckLoginPassword".equals(busiData.getActionName())){
                    int CheckResult = busiData.getData().getJSONObject("Data").getInt("CheckResult");
                    if(CheckResult==1){//校验密码正确
                        // A CheckResult of 1 restores the dialog's normal view and inserts the
                        // balance with the same start and the picker's current end; the dialog
                        // then switches to mode "1", where the right button leaves the screen and
                        // the left cancels.
                        lineUpDialog.changeToOriginalView();
                       
                        try {
                        	final DropDownView balanceDate = (DropDownView) findViewById(R.id.Date);
							commonBusiness.WaitingBalanceInsert(balanceStartDate,balanceDate.getText().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        lineUpDialog.setDialog("1");
                        lineUpDialog.setrightBtnClickListener(new LineUpExitListener(this));
                        lineUpDialog.setleftBtnClickListener(new CancelWaitBalanceListener(this));
                    }else{//校验密码错误
                        // Any result other than 1 keeps the password view open so the user can
                        // retry.
                        AndroidUtil.showToastMessage(this, "密码错误，请重新输入", 1);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private static class ConfirmLineUpCancelListener implements OnClickListener{
        private ConfirmBalanceActivity activity;
        ConfirmLineUpCancelListener(ConfirmBalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.dismissLineUp(v);
        }
    }
    final void dismissLineUp(View v){
        lineUpDialog.dismiss();
    }
    private static class CheckPasswordListener implements OnClickListener{
        private ConfirmBalanceActivity activity;
        CheckPasswordListener(ConfirmBalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.checkPassword(v);
        }
    }
    final void checkPassword(View v){
        // The dialog collects the password and hands it to the callback, which sends the check
        // request; its answer returns to handle as ACT_CheckLoginPassword.
        lineUpDialog.toCheckPassword(password -> {
            //check password
            try {
                new LoginBusiness(ConfirmBalanceActivity.this).checkLoginPassword(password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
    private static class LineUpExitListener implements OnClickListener{
        private ConfirmBalanceActivity activity;
        LineUpExitListener(ConfirmBalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View view) {
            activity.onLineUpExit(view);
        }
    }
    /**
     * The chosen end month is stored as LastBalanceDate on exit; finish only schedules closing, so
     * the picker can still be read afterwards.
     */
    final void onLineUpExit(View v){
        lineUpDialog.dismiss();
        finish();
        final DropDownView balanceDate = (DropDownView) findViewById(R.id.Date);
        LoginActivity.LastBalanceDate = balanceDate.getText().toString();

    }
    private static class CancelWaitBalanceListener implements OnClickListener{
        private ConfirmBalanceActivity activity;
        CancelWaitBalanceListener(ConfirmBalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.cancelWaitBalance(v);
        }
    }
    final void cancelWaitBalance(View v){
        try {
            // The dialog is closed right after the cancel request is sent; handle shows a toast if
            // the server reports failure and resets the shared state on success.
            commonBusiness.WaitBalanceCanCel();
            lineUpDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
