/*
 * Shows the seller's balancing status and decides whether the user may go on to the
 * confirm-balance screen. onCreate builds the views and works out from the registration date, the
 * last balance record and the download time whether balancing is needed. It also asks the server
 * for this year's balance count, which arrives later in handle and fills remainingTimes. A click
 * on the balance button runs a chain of checks and, depending on the static
 * UpdateDBActivity.BalanceState, queries the server state, queries the waiting queue, shows the
 * no-times dialog or starts the confirm screen.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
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
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BackBalanceDialog;
import com.obbedor.app.core.views.BalanceLineUpDialog;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

public class BalanceActivity extends BaseActivity {
    private Button balanceButton = null;
    BackBalanceDialog backBalanceDialog = null;
    private TextView balanceTimeText = null;
    private TextView leftCountText = null;
    /**
     * 剩余结存次数
     */
    String remainingTimes = "";

    private TextView backBalancePay;
    BalanceLineUpDialog lineUpDialog = null;
	/**
	 * Raw count of balances already done this year, as the server sent it; only used for the
	 * counter text.
	 */
	private String yearBalanceCount;
	/**
	 * Both dates come from StringUtil.setBalanceDate in initViews and are compared as plain
	 * strings to decide whether an opening balance is possible.
	 */
	private String startDate="";
	private String endDate="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance);
        initViews();
        // The count request is sent once per creation; its answer is processed asynchronously in
        // handle, after initViews has already set up the button.
        queryBalanceTimes();
    }

    private void initViews() {
    	TitleBarView title=(TitleBarView) findViewById(R.id.titleBar);
        balanceButton = (Button) findViewById(R.id.balance_btn);
        balanceTimeText = (TextView) findViewById(R.id.balance_time);
        leftCountText = (TextView) findViewById(R.id.balance_leftcount);
        backBalancePay = (TextView) findViewById(R.id.backBalance_pay);
        title.setTitle("结存");

        SpannableStringBuilder style=new SpannableStringBuilder(backBalancePay.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // Colours characters 26 to 29 of the layout text; the indices are fixed, so changing the
        // layout string shifts which characters turn orange.
        style.setSpan(foregroundColorSpan, 26, 30,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        backBalancePay.setText(style);
        lineUpDialog=new BalanceLineUpDialog(this);
       
        // The start comes from the static registration date and the end from the download time,
        // both with offset 0; startDate and endDate are only read by the opening-balance branch
        // below.
        startDate=StringUtil.setBalanceDate(LoginActivity.registerdate,0,startDate);
        endDate=StringUtil.setBalanceDate(StringUtil.getCurTime(UpdateDBActivity.downloadTime),0,endDate);
       
      //顯示最近一次的结存
        Boolean balanceFlag=true;
        //本公司最近一次结存记录
        String myCompanyLastBalanceDate = LoginActivity.OnceBalanceTime;

        String maxCanBalanceTime = "";
        // The pattern parses only the leading year and month; DateFormat.parse(String) ignores any
        // trailing text, so longer timestamps are accepted.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		LogUtil.d("123654789", myCompanyLastBalanceDate);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(StringUtil.getCurTime(UpdateDBActivity.downloadTime)));
            // Calendar.add rolls across years, so a January time becomes December of the previous
            // year.
            calendar.add(Calendar.MONTH, -1);    //日期－1个月（当前系统日期月份的前一个月）
            // Calendar months are zero-based, hence the +1; the result has no zero padding, e.g.
            // month index 2 gives "3月".
            maxCanBalanceTime = calendar.get(Calendar.YEAR) + "年"
                    + (1 + calendar.get(Calendar.MONTH)) + "月";

            if(StringUtil.isStringNotEmpty(myCompanyLastBalanceDate)){
                Calendar calendar1 = Calendar.getInstance();
                // The last balance date is rewritten into the same year-month text as
                // maxCanBalanceTime so the equals check below can compare them directly.
                calendar1.setTime(format.parse(myCompanyLastBalanceDate));
                myCompanyLastBalanceDate = calendar1.get(Calendar.YEAR) + "年"
                        + (1+calendar1.get(Calendar.MONTH)) + "月";
            }
        } catch (ParseException e) {
            // On a parse failure maxCanBalanceTime may stay empty and the last balance date may
            // keep its raw form, so the messages below show whatever was built so far.
            e.printStackTrace();
        }

        if (StringUtil.isStringEmpty(myCompanyLastBalanceDate)) {   //期初结存时
            // No balance record yet: if the start string sorts at or after the end string, there
            // is no period to balance and the button is disabled through balanceFlag.
            if(startDate.compareTo(endDate)>=0){
                balanceTimeText.setText("您尚未进行过结存，您当前无需结存");
                balanceFlag=false;
            }else{
                balanceTimeText.setText("您尚未进行过结存，您当前最多可结存至"+maxCanBalanceTime);
                balanceFlag=true;
            }
        } else {    //非期初结存时
            // Balancing is only needed when the last balanced month differs from the previous
            // calendar month; equal texts mean the user is up to date.
            if (myCompanyLastBalanceDate.equals(maxCanBalanceTime)) {    //已结存至上一个月时
                balanceTimeText.setText("您已结存至" + myCompanyLastBalanceDate + ",您当前无需结存");
                balanceFlag = false;
            } else {
                balanceTimeText.setText("您已结存至" + myCompanyLastBalanceDate +
                        "您最多可结存至" + maxCanBalanceTime);
                balanceFlag = true;
            }
        }
        
        backBalanceDialog = new BackBalanceDialog(this);      
        title.setBtnRightFirst(R.drawable.confirmbalance, new BackBalanceClickListener(this),"反结存");
        //判断是否可以结存
        final Boolean j=balanceFlag;
        // The flag is captured once here; later changes to the static dates do not reach the
        // listener until the activity is recreated.
        balanceButton.setOnClickListener(new BalanceButtonClickListener(this,j));
    }
    /**
     * Static listener that holds the activity and forwards clicks to the package-private method;
     * the same pattern is used by every listener class below.
     */
    private static class BackBalanceClickListener implements OnClickListener{
        private BalanceActivity activity;
        BackBalanceClickListener(BalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.showBackBalanceDialog(v);
        }
    }
    final void showBackBalanceDialog(View v){
        backBalanceDialog.show();
        // Mode "1" selects the reverse-balance content of the dialog, while the button flow uses
        // mode "0".
        backBalanceDialog.setContent("","","1");
        backBalanceDialog.setBtnClickListener(new ShowBackDialogConfirmListener(this));
    }
    private static class BalanceButtonClickListener implements OnClickListener{
        private BalanceActivity activity;
        private Boolean arg0;
        BalanceButtonClickListener(BalanceActivity activity,Boolean arg0){
            this.activity=activity;
            this.arg0=arg0;
        }
        @Override
        public void onClick(View v) {
            activity.onBalanceButtonClick(arg0,v);
        }
    }
    /**
     * Checks run in a fixed order and the first match wins: demo account, compatibility mode,
     * expired account, no balance needed, unknown server state, waiting state "1", no remaining
     * times, and only then the confirm screen.
     */
    final void onBalanceButtonClick(Boolean j,View v){
    	if(LoginActivity.login_flag==true){
    		AndroidUtil.showToastMessage(this, "当前为演示账号，请注册账号体验该功能", 0);
    	}else if(!BusiUtil.getSharedPreferencesValue(baseContext ,UserLoginInfo.getInstances().
                    getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey, true)){//当为兼容模式不能结存
             AndroidUtil.showToastMessage(this, "当前为兼容模式，不能进行结存", 0);
         }else if( UserLoginInfo.getInstances().getIsDeadLine()){
    		AndroidUtil.showToastMessage(this, "您的账号已到期，无法结存，请续费", 0);
    		}else if(j==false){
        	 AndroidUtil.showToastMessage(this, "您当前无需结存", 0);
         }else if(StringUtil.isStringEmpty(UpdateDBActivity.BalanceState)){//如果当前结存为空状态
        	 try {
				// With no known state the flow pauses here; handle resumes it when the state
				// response arrives, repeating the same waiting, zero-times and confirm branches.
				commonBusiness.queryBalanceState();
			} catch (JSONException e) {
				e.printStackTrace();
			}         	
         }else if(UpdateDBActivity.BalanceState.equals("1")){
        	 queryWaitingBalance();
         }else if(remainingTimes.equals("0")) {
             backBalanceDialog.show();
          backBalanceDialog.setContent("","","0");
          backBalanceDialog.setBtnClickListener(new OnClickListener() {                 
             @Override
              public void onClick(View v) {
             dismissBackDialogOnCancel(v);
            }
        });
     }else {
             Intent intent=new Intent();
             intent.setAction(WiseActions.ConfirmBalanceActivity_Action);
             // The confirm screen is started by action string rather than by class.
             startActivity(intent);
         }
    }
    private void queryBalanceTimes() {
		try {
			commonBusiness.queryBalancetimes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void queryWaitingBalance() {
        try {
			commonBusiness.queryIsWaitingBalance("","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void handle(Object reponseObj, MessageType msgType) {
        try {
            if(reponseObj instanceof BusinessData){
                BusinessData busiData = (BusinessData) reponseObj;
                if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    if(CommonBusiness.ACT_QueryBalanceState.equals(busiData.getActionName())){
                    	 // When the response carries a Data object, its BalState replaces the
                    	 // shared static state, which the button handler then reads on later
                    	 // clicks.
                    	 if(busiData.getData().has("Data")){                	
                          UpdateDBActivity.BalanceState= busiData.getData().getJSONObject("Data").getString("BalState");
                          if(UpdateDBActivity.BalanceState.equals("1")) {
                              queryWaitingBalance();                                                         
                          }else if(remainingTimes.equals("0")) {
                              backBalanceDialog.show();
                           backBalanceDialog.setContent("","","0");
                           backBalanceDialog.setBtnClickListener(new OnClickListener() {                 
                               @Override
                                public void onClick(View v) {
                                   backBalanceDialog.dismiss();
                               }
                          });                                                        
                      }else {
                              Intent intent=new Intent();
                              intent.setAction(WiseActions.ConfirmBalanceActivity_Action);
                              startActivity(intent);
                          }      
                      }else{
                    	  if(remainingTimes.equals("0")) {
                    		    backBalanceDialog.show();
                    		    backBalanceDialog.setContent("","","0");
                    		    backBalanceDialog.setBtnClickListener(new OnClickListener() {                 
                    		        @Override
                    		        public void onClick(View v) {
                    		            backBalanceDialog.dismiss();
                              }
                        });                                                        
                    }else {
                            Intent intent=new Intent();
                            intent.setAction(WiseActions.ConfirmBalanceActivity_Action);
                            startActivity(intent);
                        }      
                      }
                    }else if(CommonBusiness.ACT_QueryBalanceTimes.equals(busiData.getActionName())){
                        // The server sends the number of balances used this year; the remaining
                        // count is 3 minus that, so a reply of 1 shows "2" remaining and makes
                        // remainingTimes "2".
                        int yearCount = 3 - busiData.getData().getInt("Data"); //剩余结存次数
                        yearBalanceCount = busiData.getData().getString("Data");
                        remainingTimes = StringUtil.intToString(yearCount);
                        leftCountText.setText("今年已结存" + yearBalanceCount + "次,本年剩余结存次数" +
                        		remainingTimes + "次");
                    }else if(CommonBusiness.ACT_QueryIsWaitBalance.equals(busiData.getActionName())){
                        // The expected waiting minutes feed both the timer and the alert text;
                        // mode "1" shows the queue view whose right button only closes the dialog
                        // and whose left button cancels the queued balance.
                        String expectedMins = busiData.getData().getJSONObject("Data").getString("expectedmins");
                        lineUpDialog.show();
                        lineUpDialog.setWaiting_time(expectedMins);
                        lineUpDialog.setalertcontent(expectedMins);
                        lineUpDialog.setDialog("1");
                        lineUpDialog.setrightBtnClickListener(new LineUpDismissListener(this));
                        lineUpDialog.setleftBtnClickListener(new CancelWaitBalanceListener(this));
                    }else if(CommonBusiness.ACT_WaitingBalanceCancekl.equals(busiData.getActionName())){    //取消排队
                       // After a cancelled queue the shared state goes back to empty when there is
                       // no previous balance, or to "3" with LastBalanceDate reset to the last
                       // balance time.
                       if(StringUtil.isStringEmpty(LoginActivity.OnceBalanceTime)){
		            	   UpdateDBActivity.BalanceState = "";
		            	   LoginActivity.LastBalanceDate = "";
		        	  }else{
		        		  UpdateDBActivity.BalanceState = "3";
		            	  LoginActivity.LastBalanceDate = LoginActivity.OnceBalanceTime;
		        	  }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    private static class ShowBackDialogConfirmListener implements OnClickListener{
        private BalanceActivity activity;
        ShowBackDialogConfirmListener(BalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.dismissBackDialog(v);
        }
    }
    /**
     * Both dismiss methods close the same dialog; one serves the reverse-balance confirm button,
     * the other the zero-times dialog.
     */
    final void dismissBackDialog(View v){
        backBalanceDialog.dismiss();
    }
    final void dismissBackDialogOnCancel(View v){
        backBalanceDialog.dismiss();
    }
    private static class LineUpDismissListener implements OnClickListener{
        private BalanceActivity activity;
        LineUpDismissListener(BalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.dismissLineUpDialog(v);
        }
    }
    final void dismissLineUpDialog(View v){
        lineUpDialog.dismiss();
    }
    private static class CancelWaitBalanceListener implements OnClickListener{
        private BalanceActivity activity;
        CancelWaitBalanceListener(BalanceActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            activity.cancelWaitBalance(v);
        }
    }
    final void cancelWaitBalance(View v){
        try {
            // The dialog is closed as soon as the cancel request is sent; the shared state is only
            // reset when its response reaches handle, and on a JSONException the dialog stays
            // open.
            commonBusiness.WaitBalanceCanCel();
            lineUpDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
