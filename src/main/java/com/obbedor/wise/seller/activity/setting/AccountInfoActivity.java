/*
 * Shows the signed-in account's details and lets the user manage them. Labels are filled from the
 * UserLoginInfo singleton, and clicks lead to the order list, payment, discounts, logout, account
 * switch, trade choice and password screens. An admin whose login flag is false can tap the logo
 * to open a ContentPad overlay and pick an album or camera image. That image then passes through a
 * crop activity into cropImageUri, is Base64-encoded and uploaded through settingBusiness. A
 * successful upload result arriving in handle saves the kept bitmap as a round PNG and redraws the
 * logo. Shaking the device, detected by an accelerometer listener held between onResume and
 * onStop, opens the help page.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.LoginUserSelectActivity;
import com.obbedor.wise.seller.activity.login.SelectTradeActivity;
import com.obbedor.wise.seller.activity.pay.OrderListActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class AccountInfoActivity extends BaseActivity {
	
	/**
	 * Sends the logo upload, whose reply comes back through handle.
	 */
	SettingBusiness settingBusiness = null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	
	private ImageView logoView; 
	/**
	 * Request code for a camera capture; its result is sent on to the crop step using temp.jpg.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照  
	/**
	 * Request code for an album pick; the returned data URI is sent on to the crop step.
	 */
	public static final int PHOTOZOOM = 2;// 相册  
	
	Context context;
	
	View contentPadView;
	
	/** 
     * 更换logo结果码
     */  
    public static final int PHOTORESOULT = 3;// 结果  
    /**
     * MIME filter for both the album pick and the crop intent.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";  
    
    /**
     * Set in initView to camera/crop.jpg under external storage; the crop writes here and
     * decodeUri reads back from here. While null, crop results are ignored.
     */
    private Uri cropImageUri = null;
    
    /**
     * True once the pad view has been added to the WindowManager; later shows only make it
     * visible, and onDestroy removes the view only when this is true.
     */
    boolean contentPadShowing = false;
    ContentPad contentPad = null;
    /**
     * True while the pad is up for the user, so the back key closes the pad instead of finishing
     * the activity.
     */
    boolean contentPadOpen = false;
    /**
     * Last decoded crop, kept from upload until the success reply so refreshLogo can save it.
     */
    Bitmap bitmap = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener reports shakes to handler, which is already built because field
		// initializers run before onCreate.
		sensorEventListener = new JoyinWiseSensorEventListener(handler);
		setContentView(R.layout.account_info);
		// Kept for showContextPad, which gets the WindowManager from it inside a Runnable.
		context = this;
		this.initView();
	}

	private void initView(){
		settingBusiness = new SettingBusiness(AccountInfoActivity.this);
		saleAndStorageBusiness = new SaleAndStorageBusiness(AccountInfoActivity.this);
		((TitleBarView)findViewById(R.id.titleBar)).setTitle("账户信息");
		
		logoView = ((ImageView)findViewById(R.id.enterprise_icon));
		
		// For product type 2, the deadline, purchase record and buy rows are hidden, together with
		// their divider lines.
		if(2 == BusiUtil.getProductType()){
			//服务
			findViewById(R.id.end_timeLL).setVisibility(View.GONE);
			findViewById(R.id.buy_record).setVisibility(View.GONE);
			findViewById(R.id.buy_now).setVisibility(View.GONE);
			findViewById(R.id.user_countTopLine).setVisibility(View.GONE);
			findViewById(R.id.buy_recordTopLine).setVisibility(View.GONE);
			findViewById(R.id.buy_nowTopLine).setVisibility(View.GONE);
		}
		
		// The logo only becomes clickable when the login flag is false and the user is an admin.
		if(!UserLoginInfo.getInstances().getLoginFlag()){
			if(UserLoginInfo.getInstances().getIsAdmin())
				setLogoClickListener();
		}
		
		// Loads the logo from its URL, with the default icon as fallback.
		AsyncImageLoader.loadImageByPicassoForLogo(this,logoView, AndroidUtil.getIconUrl(this), AndroidUtil.getDefaultIcon());
		
		((TextView)findViewById(R.id.com_name)).setText(UserLoginInfo.getInstances().getContactName());
		((TextView)findViewById(R.id.end_time)).setText(UserLoginInfo.getInstances().getDeadLineDate());
		((TextView)findViewById(R.id.user_count)).setText(UserLoginInfo.getInstances().getAllowEmpCount());
		
		((TextView)findViewById(R.id.cur_account)).setText(UserLoginInfo.getInstances().getUserLoginName());
		
		findViewById(R.id.buy_record).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onOrderListClick(v);
			}
		});
		
		findViewById(R.id.buy_now).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onPayClick(v);
			}
		});
		
		//演示账号不需要使用更换账户功能
	      if(LoginRegisterActivity.login_flag)
	        findViewById(R.id.change_account).setVisibility(View.GONE);
	      
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onLogoutClick(v);
			}
		});
		
		findViewById(R.id.my_didcount).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onMyDiscountClick(v);
			}
		});
		
		findViewById(R.id.change_account).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onChangeAccountClick(v);
			}
		});
		
		// Folder for crop.jpg, which each crop overwrites.
		File file = new File(Environment.getExternalStorageDirectory().toString()+ File.separator + "camera"); // 新建文件夹
		if(!file.exists())  // 判断file是否存在
        {
            file.mkdir();  // 新建文件夹
        }
		cropImageUri = Uri.fromFile(new File(file, "crop.jpg"));
		
		String tradeName = UserLoginInfo.getInstances().getTradeName();
		// An empty trade name shows the "请选择" placeholder.
		if (StringUtil.isStringEmpty(tradeName))
			tradeName = "请选择";
		((TextView) findViewById(R.id.tv_trade_name)).setText(tradeName);
		// Opens trade selection with request code 30, and onActivityResult re-reads the trade name
		// for that code.
		findViewById(R.id.ll_select_trade).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	onSelectTradeClick(v);
            }
        });
	}

	/**
	 * When LoginActivity.login_flag is false, opens the order list; when it is true, the last
	 * branch shows a toast saying the demo account cannot view payment records.
	 */
	final void onOrderListClick(View v)
    {
		
    	if(!LoginActivity.login_flag){
    		Intent intent = new Intent();     
            intent.setClass(baseAct, OrderListActivity.class);                 
            startActivity(intent);                 
    	}else if(!LoginActivity.login_flag){
			Toast toast = Toast.makeText(baseAct,"对不起，您无权操作该功能", Toast.LENGTH_SHORT);
			// A non-null Toast is always an instance of Toast, so the VdsAgent branch is the one
			// that shows it.
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast((Toast) toast);
			}
		}else if(LoginActivity.login_flag){
			Toast toast = Toast.makeText(baseAct,"当前为演示帐号，不能查看缴费记录", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast((Toast) toast);
			}
		}
    }
    /**
     * Opens the payment screen only when LoginActivity.login_flag is false; otherwise shows a
     * demo-account toast.
     */
    final void onPayClick(View v)
    {
    	if(!LoginActivity.login_flag){
	    		Intent intent = new Intent();     
	            intent.setClass(baseAct, ProductPayActivity.class);                 
	            startActivity(intent);     
		}else{
			Toast toast = Toast.makeText(baseAct,"当前为演示帐号，不能缴费", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			} else {
				VdsAgent.showToast((Toast) toast);
			}
		}
    }
    
    /**
     * Delegates to the inherited logout, passing false.
     */
    final void onLogoutClick(View v)
    {
    	logout(false);
    }
    
    final void onMyDiscountClick(View v)
    {
    	Intent intent = new Intent();     
        intent.setClass(baseAct, MyDiscount.class);                 
        startActivity(intent);                 
    }
    
  //返回码
	final static int requestCode = 321;
    /**
     * Starts account selection with request code 321. No branch of onActivityResult here matches
     * it, so the result only reaches super. Inside onActivityResult the parameter of the same name
     * hides the static field.
     */
    final void onChangeAccountClick(View v)
    {
    	Intent intent = new Intent();     
        intent.setClass(this, LoginUserSelectActivity.class);  
        startActivityForResult(intent, requestCode);  
    }

    final void onSelectTradeClick(View v)
    {
		// Request code 30 must match the trade-name refresh in onActivityResult.
		SelectTradeActivity.launchActivityForUpdateTrade(AccountInfoActivity.this, 30);
    }

    private void setLogoClickListener(){
    	logoView.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	onLogoClick(v);
	        }
    	});
    }
    
    final void onLogoClick(View v)
    {
    	showContextPad();
    }
    
    /**
     * Builds the pad only once, on the first call while contentPadView is null. The first show
     * adds it to the window as a full-screen, bottom-gravity view with type 1000 (the first
     * sub-window type). FLAG_NOT_FOCUSABLE keeps key focus in the activity, so the back key still
     * reaches onKeyDown. Later calls only set it VISIBLE, so the view is added a single time.
     */
    public void showContextPad() {
		if (null == contentPadView) {
			contentPad = new ContentPad(this);
			contentPad.addButton("从相册选取", R.drawable.btn_select_photo,new View.OnClickListener() {
				public void onClick(View v) {
					onAlbumPickClick(v);
				}
			}, R.color.white);
			contentPad.addButton("用相机拍照", R.drawable.btn_select_photo,new View.OnClickListener() {
				public void onClick(View v) {
					onCameraPickClick(v);
				}
			}, R.color.white);
			contentPad.addButton("取消", R.drawable.btn_cancel,new View.OnClickListener() {
				public void onClick(View v) {
					onCancelPickClick(v);
				}
			}, R.color.text_color_two);
			contentPadView = contentPad.setup();
			contentPad.setOutsideTouchEnable(true);
		}
		if (contentPadShowing) {
			runOnUiThread(new Runnable() {
				public void run() {
					contentPadView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					WindowManager wm = (WindowManager) context
							.getSystemService("window");
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT, 1000,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.RGBA_8888);
					params.gravity = Gravity.BOTTOM;
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					// Alpha 140 out of 255 makes the panel background partly see-through.
					contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
					wm.addView(contentPadView, params);
					contentPadShowing = true;
				}
			});
		}
		// Set right away, while the window work may still be queued on the UI thread.
		contentPadOpen = true;
	}
    
    /**
     * Closes the pad, then lets the user pick from external images; the result comes back as
     * PHOTOZOOM.
     */
    final void onAlbumPickClick(View v)
    {
    	 // 激活系统图库，选择一张图片  	
    	contentPad.hidden();
    	contentPadOpen = false;
        Intent intent = new Intent(Intent.ACTION_PICK,null);  
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                IMAGE_UNSPECIFIED);  
        startActivityForResult(intent, PHOTOZOOM);
    }
    
    /**
     * The camera writes to temp.jpg at the external storage root, and the PHOTOHRAPH branch of
     * onActivityResult reads that same path, so the two must match.
     */
    final void onCameraPickClick(View v)
    {
    	// 激活相机  	
    	contentPad.hidden();
    	contentPadOpen = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // 存储照片文件  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri  
                .fromFile(new File(Environment  
                        .getExternalStorageDirectory(), "temp.jpg")));  
  
        startActivityForResult(intent, PHOTOHRAPH);  
    }
    
    /**
     * Only closes the pad; no picker is started.
     */
    final void onCancelPickClick(View v)
    {
    	contentPad.hidden();
		contentPadOpen = false;   	
    }

    /**
     * For BusinessData, reads RP_IsSuccess. Success goes to ationResult, and failure shows
     * RP_Message as a dialog. JSON errors are printed and dropped, and other message types are
     * ignored.
     */
    @Override
    public void handle(Object msg,MessageType messageType)
    {
		try
		{
			
			if(msg instanceof BusinessData)
			{
				BusinessData businessData = (BusinessData)msg;
				boolean isSuccess = businessData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if(isSuccess)
				{
					ationResult(businessData);
				}else {
					sendMessageToActivity(businessData.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}		
		}catch(JSONException e){
			e.printStackTrace();
		}	
    }
    
    public void ationResult(BusinessData businessData)
    {
    	// Only the logo-upload action is acted on; any other successful action does nothing here.
    	if("SystemConfig.UploadContactLogo".equals(businessData.getActionName())){
    		refreshLogo();
    	}
    }
    
    /**
     * Saves the kept bitmap to the cache, then reloads the icon through AndroidUtil.getIcon. Any
     * exception is printed, and the old logo stays.
     */
    private void refreshLogo(){
    	try {
	    	saveBitmap(bitmap);
	    	logoView.setImageBitmap(AndroidUtil.getIcon(this,this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {  
    	// Refreshes the trade label for code 30 whatever the resultCode.
    	if(requestCode == 30){
    		((TextView)findViewById(R.id.tv_trade_name)).setText(UserLoginInfo.getInstances().getTradeName());
    	}
    	// The camera case runs before the null-data check because the photo goes to the
    	// EXTRA_OUTPUT file, not into the returned Intent.
    	if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {  
            // 设置文件保存路径这里放在跟目录下  
            startPhotoZoom(Uri.fromFile(new File(Environment  
                    .getExternalStorageDirectory()+"/temp.jpg")));
        }
        // From here on, the album and crop results both need a non-null Intent.
        if (data == null) {  
            return;  
        }  
  
        if (requestCode == PHOTOZOOM) {  
        	startPhotoZoom(data.getData());
        }  
        
        // Decodes crop.jpg, encodes it as Base64 JPEG and uploads it with the contact id. Nothing
        // is sent if decoding gives null.
        if (requestCode == PHOTORESOULT) {  
            if (resultCode == RESULT_OK && null != cropImageUri) {
            	
            	// This local copy hides the field for the rest of the block.
            	Uri cropImageUri = this.cropImageUri;
            	bitmap = decodeUri(cropImageUri);
                if(null!=bitmap){  
                	
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
                	bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                  
                	String bitmapStr = getBitmapStrBase64(bitmap);
                    
                	try {
						// The reply arrives in handle, which saves the bitmap and refreshes the
						// logo on success.
						settingBusiness.UpdateLogo(UserLoginInfo.getInstances().getContactId(),bitmapStr);						
                    } catch (JSONException e) 
                    {
						e.printStackTrace();
					}
                    
                }  
            }  
        }  
          
        // Called last so this class handles its own codes first.
        super.onActivityResult(requestCode, resultCode, data);  
    }
    
    /**
     * Opens the URI through the ContentResolver and decodes it. Returns null when the file is
     * missing or BitmapFactory cannot decode the stream. The stream is closed in finally either
     * way.
     */
    private Bitmap decodeUri(Uri selectedImage){
    	Bitmap bitmap;
    	InputStream in = null;
    	try {
			in = getContentResolver().openInputStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			bitmap = null;
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    	return bitmap; 
    }
   
    /**  
     * 保存方法 
     */  
    public void saveBitmap(Bitmap bm) {
    	// Records the file name under the key loginName + "_Circle_ContactLogo", then writes the
    	// image itself. For login "abc" the file is "abc_Circle_LOGO.png" in the cache path. The
    	// preference is committed before the file is written, so it is kept even when the write
    	// fails.
    	SharedPreferences _sharedPreferences = this.getSharedPreferences(
				APPConstants.SharedPreferences_URL,
				Context.MODE_PRIVATE);
    	String fileName = UserLoginInfo.getInstances().getUserLoginName()+"_Circle_LOGO.png"; 
    	_sharedPreferences.edit()
		.putString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", fileName)
		.commit();
    	
    	File f = new File(this.getCachePath()+  fileName);
        // Any old file is replaced.
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
			e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
			e.printStackTrace();
			// Without an output stream, nothing more is written.
			return;
        }
        Bitmap roundBitmap = AndroidUtil.toRoundBitmap(bm);
        // The image is rounded first; the quality value 0 is ignored for PNG, which is lossless.
        roundBitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
			e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
			e.printStackTrace();
        }
    }
    
    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes. The DEFAULT flag puts line
     * breaks into the output.
     */
    public static String getBitmapStrBase64(Bitmap bit){
    	
        ByteArrayOutputStream bos=new ByteArrayOutputStream();//新建一个字节数组输出流
        bit.compress(Bitmap.CompressFormat.JPEG, 70, bos);//将压缩后的图片数据放入bos中
        byte[] bytes=bos.toByteArray();//将bos转换成字节数组
        String base64Str = android.util.Base64.encodeToString(bytes,Base64.DEFAULT);
        
        return base64Str;
    }
    
    /**
     * Asks the system crop activity for a 20:13 crop scaled to 300x195 (300 × 13 / 20 = 195).
     * return-data is false, so the image reaches onActivityResult only through cropImageUri, under
     * PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 20); 
        intent.putExtra("aspectY", 13); 
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 300); 
        intent.putExtra("outputY", 195); 
        intent.putExtra("noFaceDetection", true); //no face detection
        intent.putExtra("return-data", false);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        startActivityForResult(intent, PHOTORESOULT);  
    }  
    
    /**
     * The back key closes an open pad, or else finishes the activity, and is always consumed.
     * Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (contentPadOpen) {
				contentPad.hidden();
				contentPadOpen = false;
			}else
				finish();
			handled = true;
		}
		else 
		{
           handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
	/**
	 * Registers the accelerometer listener only when the inherited sensorManager exists; onStop
	 * unregisters it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Removes the overlay window before super, and only if it was ever added.
	 */
	@Override
	public void onDestroy() {
		if (contentPadShowing && contentPadView != null) {
			((WindowManager) getSystemService("window")).removeView(contentPadView);
			contentPadShowing = false;
		}
		super.onDestroy();
	}
	
	/**
	 * Opens the help page for this screen's module id.
	 */
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Main_AccountInfo);
		startActivity(intent);
	}
	
	/**
	 * On SENSOR_SHAKE, opens help unless IsOpenHelpPage says a help page is already open. All
	 * other messages are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				if (!BaseActivity.IsOpenHelpPage)
					sharkAction();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Opens the password screen when the inherited login_flag is false; otherwise shows a
	 * demo-account toast.
	 */
	public void onClickModPassword(View v) {
        if(!login_flag)
        {
		Intent intent = new Intent();     
        intent.setClass(this, ModPasswordActivity.class);                 
        startActivity(intent);        
        }else{
        	AndroidUtil.showToastMessage(this, "当前为演示帐号，不能修改密码" , 1);
        }
	} 
	
}
