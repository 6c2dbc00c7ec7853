/*
 * Shows the phone number a code was sent to, takes the code in a pin field and checks it with the
 * server before moving on to password entry. The launch type extra, set by one of the four static
 * launch helpers, picks the title, the request's module type, which resend call is used and which
 * password-entry screen follows. A handler-driven countdown hides the resend link for about a
 * minute after the screen opens and again after each successful resend. Business replies arrive
 * through handle, which is what restarts that countdown.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.views.PinEntryEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ForgetPasswordBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：验证码输入页面
 */
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Launch type values carried in the "LaunchType" extra. Value 1 is also the fallback when the
	 * extra is absent. Values 1 and 3 map to module type 1, and 2 and 4 map to module type 2.
	 */
	private static final int LAUNCH_ACTIVITY_FOR_REGISTER = 1; //注册输入手机号跳转
	
	private static final int LAUNCH_ACTIVITY_FOR_FORGETPASSWORD = 2; //忘记密码输入手机号跳转
	
	private static final int LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER = 3; //微信注册注册输入手机号跳转
	
	private static final int LAUNCH_ACTIVITY_FOR_WX_BAND_FORGETPASSWORD = 4; //微信注册忘记密码输入手机号跳转
	
	private PinEntryEditText pinEntryView;
	private TextView restTimeView;
	private TextView resendView;
	/**
	 * Seconds left before the resend link shows. The countdown runnable decrements it before each
	 * display and puts it back to 60 on reaching zero, so every run of the countdown starts from
	 * 60.
	 */
	private int countdown = 60;
	Handler handler = new Handler();
	
	private int launchType;
	private String account;
	private String verificationCode;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Product type 51 uses its own layout, whose background depends on LoginIsOnLinePattern.
        // Only this layout's back button is wired to onClick, in setupTitleBar.
        if(BusiUtil.getProductType() == 51){
        	setContentView(R.layout.activity_verification_code_order);
        	View main = findViewById(R.id.ll_main);
        	main.setBackground(getResources().getDrawable(LoginIsOnLinePattern?R.drawable.main_bg_order:R.drawable.main_bg_order_offline));
        } else {
            setContentView(R.layout.activity_verification_code);
        }

        // Extras must be read before initViews, since the title, the bind info and the phone text
        // all depend on launchType and account.
        loadExtras();
        initViews();
    }

    /**加载获取传来的参数
     * */
    private void loadExtras()
    {
		launchType = getIntent().getIntExtra("LaunchType", LAUNCH_ACTIVITY_FOR_REGISTER);
    	account = getIntent().getStringExtra("Account");
    	verificationCode = getIntent().getStringExtra("VerificationCode");
    }

    private void initViews()
    {
		setupTitleBar();
		setupPinInput();
		
		TextView phoneView = (TextView)findViewById(R.id.tv_phone);
		phoneView.setText(account);
		
		restTimeView = (TextView)findViewById(R.id.tv_rest_time);
		// Starts the first countdown at once. Its first tick drops the count to 59, which is the
		// step that shows the timer and hides the resend link.
		handler.post(countdownRunnable);
		
		
		resendView = (TextView)findViewById(R.id.tv_resend);
		resendView.setOnClickListener(this);
		
		showBindInfo();
    }

    /**注册状态时是否绑定信息展示逻辑
     * */
    private void showBindInfo() {
    	// Only the WX register flow swaps the normal info block for the bind block, which tells
    	// the user that the entered account is a new user.
    	if(launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER){
    		findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
    		findViewById(R.id.ll_normal_info).setVisibility(View.GONE);
            TextView bind_info = (TextView)findViewById(R.id.tv_bind_info);
            bind_info.setText(account+"是新用户");
    	}
	}

	private void setupTitleBar()
	{
    	// Any launch type outside 1 to 4 leaves the title unchanged.
    	if(launchType == LAUNCH_ACTIVITY_FOR_REGISTER){
    		((TitleBarView)findViewById(R.id.titleBar)).setTitle("注册");
        } else if(launchType == LAUNCH_ACTIVITY_FOR_FORGETPASSWORD || launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_FORGETPASSWORD){
    		((TitleBarView)findViewById(R.id.titleBar)).setTitle("重置密码");
        } else if(launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER){
            ((TitleBarView)findViewById(R.id.titleBar)).setTitle("绑定账号");
        }

        if(BusiUtil.getProductType() == 51)
        {
        	findViewById(R.id.iv_back).setOnClickListener(this);
        }
	}

    private void setupPinInput()
    {
    	pinEntryView = (PinEntryEditText)findViewById(R.id.et_verification_code);
    	pinEntryView.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(final CharSequence str) {
                // Submits as soon as the pin view reports a complete entry; there is no separate
                // confirm button.
                submitCode(str);
            }
        });
    }

    /**提交验证码*/
    private void submitCode(final CharSequence str)
    {
    	JSONObject jo = new JSONObject();

    	try {
			jo.put("PhoneNum",account);
			jo.put("VerificationCode",str.toString());
			jo.put("MoudleType",getModuleType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // On error, the pin is flagged, cleared for a new attempt and the server's Message is
        // shown as a toast. On success, the entered code (not the verificationCode extra) goes
        // with the account to the matching password-entry screen, and the WX flows also pass on
        // the three WX extras this activity received. This screen then finishes, so back does not
        // return to it.
        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onError(JSONObject jData) throws JSONException {
                pinEntryView.setError(true);
                pinEntryView.setText(null);
                AndroidUtil.showToastMessage(VerificationCodeActivity.this, jData.getString("Message"), 1);
            }

            @Override
            public void onSuccess(JSONObject jData) {
                AndroidUtil.showToastMessage(VerificationCodeActivity.this, "验证码正确", 1);
                if(launchType == LAUNCH_ACTIVITY_FOR_REGISTER){
                    InputPasswordActivity.launchActivityForRegister(VerificationCodeActivity.this, account,str.toString());
                } else if(launchType == LAUNCH_ACTIVITY_FOR_FORGETPASSWORD){
                    InputPasswordActivity.launchActivityForForget(VerificationCodeActivity.this, account,str.toString());
                } else if(launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER){
                    InputPasswordActivity.launchActivityForWXRegister(VerificationCodeActivity.this, account,str.toString(),
                            getIntent().getStringExtra("WXNickName"),getIntent().getStringExtra("WXHeadImgUrl"),getIntent().getStringExtra("WXUnionId"));
                } else if(launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_FORGETPASSWORD){
                    InputPasswordActivity.launchActivityForWXBindForget(VerificationCodeActivity.this, account,str.toString(),
                            getIntent().getStringExtra("WXNickName"),getIntent().getStringExtra("WXHeadImgUrl"),getIntent().getStringExtra("WXUnionId"));
                }

                finish();
            }
        }, jo, APPUrl.URL_checkVerificationCode);
    }

    private int getModuleType(){
    	// Example: launchType 3 gives 1 and launchType 4 gives 2. Any value other than 1 or 3 also
    	// gives 2.
    	return launchType==LAUNCH_ACTIVITY_FOR_REGISTER || launchType==LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER?1:2;
    }
    
    Runnable countdownRunnable = new Runnable(){
    	  public void run() {
    	    // Worked run: from 60, the first tick shows 59 and reschedules every 1000 ms down to
    	    // 1. The tick that reaches 0 restores 60, drops any pending post and swaps the timer
    	    // for the resend link, so the link appears roughly 59 seconds after the countdown
    	    // starts.
    	    countdown--;
    	    
    	    if(countdown == 0){
    	    	countdown = 60;
    	    	handler.removeCallbacks(countdownRunnable);
    	    	restTimeView.setVisibility(View.GONE);
    	    	resendView.setVisibility(View.VISIBLE);
    	    } else {
    	    	
    	    	// Only the first tick of a run (59) toggles visibility, which is what hides the
    	    	// resend link again after a resend restarts the countdown.
    	    	if(countdown == 59){
        	    	restTimeView.setVisibility(View.VISIBLE);
        	    	resendView.setVisibility(View.GONE);
        	    }
        	    
        	    restTimeView.setText(String.valueOf(countdown)+" 秒");
        	    handler.postDelayed(this, 1000);
    	    }
    	    
    	  }
    	};

	@Override
	public void onDestroy() {
		// Removes pending ticks so the runnable never updates the views of a destroyed activity.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	@Override
    public void onClick(View v) {
		int id = v.getId();
	    switch (id)
	    {
		    // iv_back only has this listener under product type 51.
		    case R.id.iv_back:
		    	finish();
		    	break;
		    case R.id.tv_resend:
		    	resendVerificationCode();
		    	break;
	    }
	}

	/**
	 * Register flows (1 and 3) request a register code, and forget-password flows (2 and 4)
	 * request an SMS through the forget-password business. The result comes back through handle.
	 */
	private void resendVerificationCode() {
		
		if(launchType == LAUNCH_ACTIVITY_FOR_REGISTER|| launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER){
			RegisterBusiness rb = new RegisterBusiness(VerificationCodeActivity.this);
	        try {
				rb.getRegisterVericode(this.account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(launchType == LAUNCH_ACTIVITY_FOR_FORGETPASSWORD || launchType == LAUNCH_ACTIVITY_FOR_WX_BAND_FORGETPASSWORD){
			ForgetPasswordBusiness fb = new ForgetPasswordBusiness(VerificationCodeActivity.this);
			try {
				fb.findPhoneSendSms(this.account);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
    
	@Override
	public void handle(Object busiData,MessageType messageType) {
		
		try {
			// Only success replies for the two resend actions show the resend tip and restart the
			// countdown. A failure from any action shows its message in a dialog, and a
			// JSONException is only printed.
			if(busiData instanceof BusinessData){
				BusinessData bd = (BusinessData)busiData;
				JSONObject jo = bd.getData();
				if(jo.getBoolean(BusinessData.RP_IsSuccess)){
					if (RegisterBusiness.ACT_RegisterYzm.equals(bd.getActionName()) 
							|| ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(bd.getActionName()))
					{
						findViewById(R.id.ll_resend_tip).setVisibility(View.VISIBLE);
						verificationCode = "";
						handler.post(countdownRunnable);
					}
				} else {
					sendMessageToActivity(jo.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**注册状态进入验证码activity
     * @params activity;account_phone;verificationCode
     * */
    public static void launchActivityForRegister(Activity activity, String accountPhone, String verificationCode)
    {
        Intent i = new Intent(activity, VerificationCodeActivity.class);
        i.putExtra("LaunchType", LAUNCH_ACTIVITY_FOR_REGISTER);
        i.putExtra("Account", accountPhone);
        i.putExtra("VerificationCode", verificationCode);
        activity.startActivity(i);
    }

    /**
     * 忘记密码状态进入验证码activity
     * @params activity;account_phone;verificationCode
     * */
    public static void launchActivityForForgetPassword(Activity activity, String accountPhone, String verificationCode)
    {
        Intent i = new Intent(activity, VerificationCodeActivity.class);
        i.putExtra("LaunchType", LAUNCH_ACTIVITY_FOR_FORGETPASSWORD);
        i.putExtra("Account", accountPhone);
        i.putExtra("VerificationCode", verificationCode);
        activity.startActivity(i);
    }

    /**
     * The WX launchers also pass nickname, head image URL and union id extras, which this activity
     * only forwards to the password-entry screen after a correct code.
     */
    public static void launchActivityForBandWX(Activity activity,String accountPhone, String verificationCode,
                                              String WXNickName, String WXHeadImgUrl, String WXUnionId){
		Intent intent = new Intent(activity,VerificationCodeActivity.class);
		intent.setClass(activity,VerificationCodeActivity.class);
		intent.putExtra("LaunchType", LAUNCH_ACTIVITY_FOR_WX_BAND_REGINSTER);
        intent.putExtra("Account", accountPhone);
        intent.putExtra("VerificationCode", verificationCode);
		intent.putExtra("WXNickName",WXNickName);
		intent.putExtra("WXHeadImgUrl",WXHeadImgUrl);
		intent.putExtra("WXUnionId",WXUnionId);
		activity.startActivity(intent);
	}

    public static void launchActivityForBandWXForgetPassword(Activity activity,String accountPhone, String verificationCode,
                                               String WXNickName, String WXHeadImgUrl, String WXUnionId){
        Intent intent = new Intent(activity,VerificationCodeActivity.class);
        intent.setClass(activity,VerificationCodeActivity.class);
        intent.putExtra("LaunchType", LAUNCH_ACTIVITY_FOR_WX_BAND_FORGETPASSWORD);
        intent.putExtra("Account", accountPhone);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("WXNickName",WXNickName);
        intent.putExtra("WXHeadImgUrl",WXHeadImgUrl);
        intent.putExtra("WXUnionId",WXUnionId);
        activity.startActivity(intent);
    }

}
