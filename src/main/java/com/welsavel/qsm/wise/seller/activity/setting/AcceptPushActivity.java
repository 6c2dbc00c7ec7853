/*
 * Shows five push-notification switches as able/unable images: all new messages, IO messages,
 * order delivery, order audit and night do-not-disturb. Their state is loaded from UserLoginInfo
 * into inherited flags. A click changes the flags and immediately sends all five through
 * SettingBusiness.setIsCanAcceptPush. The images and UserLoginInfo are updated only when handle
 * receives BusinessData for SystemConfig.updateuserPush. Turning the master switch on while system
 * notifications are off shows a dialog that can open the app's system settings page.
 * pendingSettingsReturn then makes onResume recheck the permission and send all flags on or off
 * together.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.NotificationUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

/**
 * 接收新消息通知设置
 */
public class AcceptPushActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Created in initViews. onClick and onResume use it to send the current five flags.
	 */
	SettingBusiness settingBusiness=null;
	private ImageView acceptPushImage = null;
	private ImageView acceptIoImage = null;
	private ImageView orderDeliverImage = null;
	private ImageView orderVerifyImage = null;
	private ImageView nightNoDisturbImage = null;

	
	/**
	 * Holds the sub-switches. It is shown only while the master push flag is on.
	 */
	private LinearLayout chooseLayout = null;//可以多选布局
	/**
	 * Visible only when BaseActivity.IsOpenIO is exactly 1; any other value hides it.
	 */
	private LinearLayout acceptIoLayout = null;//接收IO消息布局

	Context context; //上下文
	/**
	 * Set just before the permission dialog opens and cleared by onResume once it has rechecked
	 * the permission. Neither dialog button clears it, so the recheck runs on the next resume
	 * whichever button was pressed.
	 */
	private boolean pendingSettingsReturn = false; // 是否正在跳转到系统设置页

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_push);
        context = AcceptPushActivity.this;
        initViews();
		NotificationUtil.OpenNotificationSetting(baseContext,6);
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        TitleBarView barView = (TitleBarView) this.findViewById(R.id.titleBar);
        barView.setTitle("接收新消息通知");
       
        settingBusiness=new SettingBusiness(this);
           
        this.acceptPushImage = (ImageView) this.findViewById(R.id.iv_accept_push); 
        this.acceptPushImage.setOnClickListener(this);
        
        this.acceptIoImage = (ImageView) this.findViewById(R.id.iv_accept_io); 
        this.acceptIoImage.setOnClickListener(this);
        
        this.orderDeliverImage = (ImageView) this.findViewById(R.id.iv_order_veliver); 
        this.orderDeliverImage.setOnClickListener(this);
        
        this.orderVerifyImage = (ImageView) this.findViewById(R.id.iv_order_verify); 
        this.orderVerifyImage.setOnClickListener(this);
        
        this.nightNoDisturbImage = (ImageView) this.findViewById(R.id.iv_night_nodisturb); 
        this.nightNoDisturbImage.setOnClickListener(this);
        
        chooseLayout = (LinearLayout)this.findViewById(R.id.choose); 
        acceptIoLayout=(LinearLayout)this.findViewById(R.id.ll_accept_io);
        
        // Only the value 1 shows the IO row.
        if(BaseActivity.IsOpenIO==1){
        	acceptIoLayout.setVisibility(View.VISIBLE);
        }else{
        	acceptIoLayout.setVisibility(View.GONE);
        }
       
		// Each image mirrors the stored UserLoginInfo value. The master switch also controls
		// whether the sub-switch layout is visible.
		IsAcceptPush=UserLoginInfo.getInstances().getIsReceiveNewMessage();
    	if (IsAcceptPush){
    		acceptPushImage.setImageResource(R.drawable.able);   	
    		chooseLayout.setVisibility(View.VISIBLE);   		
    	}else{
    		acceptPushImage.setImageResource(R.drawable.unable);
    		chooseLayout.setVisibility(View.GONE);		
    	}
		if(BusiUtil.getProductType() == 3){
			//产品类型为3时隐藏该选项
			findViewById(R.id.choos).setVisibility(View.GONE);
		}


		IsAcceptIO = UserLoginInfo.getInstances().getIsReceiveWIO();
    	if (IsAcceptIO){
    		acceptIoImage.setImageResource(R.drawable.able);   		
    	}else{
    		acceptIoImage.setImageResource(R.drawable.unable);
    	}
    	
    	IsOrderVeliver = UserLoginInfo.getInstances().getIsReceiveOrderDeliver();
    	if (IsOrderVeliver){
    		orderDeliverImage.setImageResource(R.drawable.able);   		
    	}else{
    		orderDeliverImage.setImageResource(R.drawable.unable);
    	}
    	
    	IsOrderVerify = UserLoginInfo.getInstances().getIsReceiveOrderAudit();
    	if (IsOrderVerify){
    		orderVerifyImage.setImageResource(R.drawable.able);   		
    	}else{
    		orderVerifyImage.setImageResource(R.drawable.unable);
    	}
    	
    	IsNightNo = UserLoginInfo.getInstances().getIsOpenNotReceiveNight();
    	if (IsNightNo){
    		nightNoDisturbImage.setImageResource(R.drawable.able);   		
    	}else{
    		nightNoDisturbImage.setImageResource(R.drawable.unable);
    	}
    	// On API 19 and above, the system notification permission overrides the stored state. If
    	// the permission is off, the master switch shows off and the sub-switches hide. Only the
    	// in-memory flag changes here; UserLoginInfo is not written.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if(!NotificationsUtils.isNotificationEnabled(context)){
				acceptPushImage.setImageResource(R.drawable.unable);
				IsAcceptPush=false;
				chooseLayout.setVisibility(View.GONE);
			}
        }
    }
	/**
	 * Acts only on BusinessData whose action is SystemConfig.updateuserPush; other messages go to
	 * super alone. It redraws all five images from the flags already changed by onClick or
	 * onResume, and stores each flag in UserLoginInfo. Any exception is logged and not rethrown.
	 */
	@Override
	public void handle(Object message, MessageType type) {
		super.handle(message, type);
		
		try{
			
			if (message instanceof BusinessData){
				BusinessData businessData = (BusinessData) message;

				if ("SystemConfig.updateuserPush".equals(businessData.getActionName())){
					
					// The stored value is inverted relative to the flag: 1 when the switch is off
					// and 0 when it is on. For example, after the master switch is turned off, the
					// image shows unable, chooseLayout hides and 1 is stored.
					if (!IsAcceptPush){
			    		acceptPushImage.setImageResource(R.drawable.unable);
			    		IsAcceptPush = false;
			    		chooseLayout.setVisibility(View.GONE);
			    		UserLoginInfo.getInstances().setIsReceiveNewMessage(1);
			    	}else{
			    		acceptPushImage.setImageResource(R.drawable.able); 
			    		IsAcceptPush = true;
			    		chooseLayout.setVisibility(View.VISIBLE);
						// chooseLayout is shown again here, so the product-type-3 hiding is
						// reapplied after it.
						if(BusiUtil.getProductType() == 3){
							//产品类型为3时隐藏该选项
							findViewById(R.id.choos).setVisibility(View.GONE);
						}
			    		UserLoginInfo.getInstances().setIsReceiveNewMessage(0);
			    	}
										
					if (!IsAcceptIO){
			    		acceptIoImage.setImageResource(R.drawable.unable);
			    		IsAcceptIO = false;
			    		UserLoginInfo.getInstances().setIsReceiveWIO(1);
			    	}else{
			    		acceptIoImage.setImageResource(R.drawable.able); 
			    		IsAcceptIO = true;
			    		UserLoginInfo.getInstances().setIsReceiveWIO(0);
			    	}
															
					if (!IsOrderVeliver){
			    		orderDeliverImage.setImageResource(R.drawable.unable);
			    		IsOrderVeliver = false;
			    		UserLoginInfo.getInstances().setIsReceiveOrderDeliver(1);
			    	}else{
			    		orderDeliverImage.setImageResource(R.drawable.able); 
			    		IsOrderVeliver = true;
			    		UserLoginInfo.getInstances().setIsReceiveOrderDeliver(0);
			    	}	
										
					if (!IsOrderVerify){
			    		orderVerifyImage.setImageResource(R.drawable.unable);
			    		IsOrderVerify = false;
			    		UserLoginInfo.getInstances().setIsReceiveOrderAudit(1);
			    	}else{
			    		orderVerifyImage.setImageResource(R.drawable.able); 
			    		IsOrderVerify = true;
			    		UserLoginInfo.getInstances().setIsReceiveOrderAudit(0);
			    	}			  
					
					if (!IsNightNo){
			    		nightNoDisturbImage.setImageResource(R.drawable.unable);
			    		IsNightNo = false;
			    		UserLoginInfo.getInstances().setIsOpenNotReceiveNight(1);
			    	}else{
			    		nightNoDisturbImage.setImageResource(R.drawable.able);
			    		IsNightNo = true;
			    		UserLoginInfo.getInstances().setIsOpenNotReceiveNight(0);
			    	}			    						
				}	
			}			
		}catch(Exception ex){
			LogUtil.e(TAG, ex.toString());
		}
	}

 
	/**
	 * Each sub-switch toggles only its own flag. Turning the master off clears all five flags.
	 * Turning it on sets all five, unless the permission check below returns early. After any
	 * click that does not return early, all five flags are sent in one call.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.iv_accept_push) {
			if (IsAcceptPush){
				IsAcceptPush = false;
				IsAcceptIO = false;
				IsOrderVeliver = false;
				IsOrderVerify = false;
				IsNightNo = false;

			}else{
				//允许推送通知权限检查
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					// With system notifications disabled, the dialog is shown and the return skips
					// the send. The flags stay unchanged until onResume rechecks them.
					if(!NotificationsUtils.isNotificationEnabled(context)){
						pendingSettingsReturn = true;
						confirm("允许推送通知",
								"允许后可及时的获取出入库单据、库存预警、送货、低价销售、优惠活动提醒。",
								"去设置","拒绝",
								(dialog, which) -> onSettingsConfirmed(dialog, which),
								(dialog, which) -> dismissDialog(dialog, which));
						return;
					}

				}
				IsAcceptPush = true;
				IsAcceptIO = true;
				IsOrderVeliver = true;
				IsOrderVerify = true;
				IsNightNo = true;
			}
		} else if (id == R.id.iv_accept_io) {
			if (IsAcceptIO){
				IsAcceptIO = false;
			}else{
				IsAcceptIO = true;
			}
		} else if (id == R.id.iv_order_veliver) {
			if (IsOrderVeliver){
				IsOrderVeliver = false;
			}else{
				IsOrderVeliver = true;
			}
		} else if (id == R.id.iv_order_verify) {
			if (IsOrderVerify){
				IsOrderVerify = false;
			}else{
				IsOrderVerify = true;
			}
		} else if (id == R.id.iv_night_nodisturb) {
			if (IsNightNo){
				IsNightNo = false;
			}else{
				IsNightNo = true;
			}
		}
		// A JSONException from setIsCanAcceptPush is only printed. The flags keep their new
		// values.
		try {
			settingBusiness.setIsCanAcceptPush(IsAcceptPush,IsAcceptIO,IsOrderVeliver,IsOrderVerify,IsNightNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Negative button: closes the dialog only. pendingSettingsReturn stays set.
	 */
	private static void dismissDialog(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	/**
	 * Positive button: opens the app's system settings page. onResume checks the result when the
	 * user comes back.
	 */
	private void onSettingsConfirmed(final DialogInterface dialog, final int which) {
		openAppSettings();
	}

	/**
	 * When a settings return is pending, the master switch and all sub-switches follow the
	 * permission: all on if it is enabled, all off if not. The five flags are then sent, and
	 * handle later updates the images.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (pendingSettingsReturn) {
			boolean enabled = NotificationsUtils.isNotificationEnabled(context);
			if (enabled) {
				IsAcceptPush = true;
				IsAcceptIO = true;
				IsOrderVeliver = true;
				IsOrderVerify = true;
				IsNightNo = true;
			} else {
				IsAcceptPush = false;
				IsAcceptIO = false;
				IsOrderVeliver = false;
				IsOrderVerify = false;
				IsNightNo = false;
			}
			try {
				settingBusiness.setIsCanAcceptPush(IsAcceptPush, IsAcceptIO, IsOrderVeliver, IsOrderVerify, IsNightNo);
			} catch (JSONException e){
				e.printStackTrace();
			}
			pendingSettingsReturn = false;
		}
	}

	/** 进入系统应用设置页，引导用户开启通知 */
	private void openAppSettings() {
		// On API 9 and above, opens the application details settings for this package through a
		// package: URI. On API 8 and below, it opens the legacy settings component with the
		// package name as an extra. FLAG_ACTIVITY_NEW_TASK is added to the intent in both cases.
		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", this.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
		}

		startActivity(intent);
	}

	/**
	 * Reads the OP_POST_NOTIFICATION app op for this app's uid and package. It returns true only
	 * when the mode equals MODE_ALLOWED. Both the int op code and the checkOpNoThrow(int, int,
	 * String) overload are looked up by reflection. Any reflection failure is printed and returns
	 * false, which callers treat as notifications off.
	 */
	public static class NotificationsUtils {
		@SuppressLint("NewApi")
		public static boolean isNotificationEnabled(Context context) {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			Class appOpsClazz = null;
			try {
				appOpsClazz = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
				// The field is static, so the object passed to get is ignored.
				int opPostNotification = (Integer) appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
				int value = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, opPostNotification, uid, pkg);
				return (value == AppOpsManager.MODE_ALLOWED);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return false;
		}
	}

}
