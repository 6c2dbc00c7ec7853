/*
 * Runs a barcode scanner on a SurfaceView preview, leaving decoding to CaptureActivityHandler and
 * passing each decoded result to handleDecode for subclasses. The camera opens only once the
 * activity is resumed and the surface exists: onResume opens it at once if hasSurface is set, and
 * otherwise surfaceCreated does. Opening the camera also maps the on-screen crop frame into
 * camera-image coordinates for getCropRect. onPause stops the handler and closes the driver, and
 * the next onResume starts with a new CameraManager.
 */
package com.welsavel.qsm.wise.seller.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.camera.utils.BeepManager;
import com.welsavel.qsm.wise.seller.camera.utils.CaptureActivityHandler;
import com.welsavel.qsm.wise.seller.camera.utils.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback   {

	private static final String TAG = "CaptureActivity";

	private CameraManager cameraManager;

	private CaptureActivityHandler handler;

	private InactivityTimer inactivityTimer;

	private BeepManager beepManager;

	private SurfaceView preview = null;

	private Rect cropRect = null;

	private RelativeLayout container;

	private RelativeLayout cropView;

	private ImageView scanLine;

	private Button lightButton;
	
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; it outlasts pause and resume, so
	 * onResume can open the camera without waiting for another callback.
	 */
	private boolean hasSurface = false ;
	
	private boolean lightOn = false;

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.pay_capture);
		preview = (SurfaceView) findViewById(R.id.capture_preview);
		
		container = (RelativeLayout) this.findViewById(R.id.capture_container);
		cropView = (RelativeLayout) this.findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) this.findViewById(R.id.capture_scan_line);
		//打开关闭闪光灯
		lightButton=(Button)this.findViewById(R.id.btn_light);
		lightButton.setOnClickListener(v -> toggleLight(v));
		
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// Moves the scan line from 11% to 89% of the parent's height over 4.5 seconds, then back,
		// without end.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.11f, Animation.RELATIVE_TO_PARENT, 0.89f);
		animation.setDuration(4500);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.REVERSE);
		scanLine.startAnimation(animation);
	}
	/**
	 * 点击关闭和打开闪光灯
	 */
	private void  toggleLight(View v){
		if(lightOn){
			lightButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_light_close));
			lightOn=false;
			cameraManager.closeLight();
		}
		else{
			lightButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_light_open));
			lightOn=true;
			cameraManager.openLight();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing handler makes initCamera2 build a new decoding handler bound to this new
		// CameraManager.
		cameraManager = new CameraManager(getApplication());

		handler = null;
		if (hasSurface) {
			initCamera2(preview.getHolder());
		} else {
			preview.getHolder().addCallback(this);
		}
		inactivityTimer.onResume();
	}

	@Override
	public void onPause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		beepManager.close();
		cameraManager.closeDriver();
		// With a live surface the callback stays registered so surfaceDestroyed can still clear
		// hasSurface.
		if (!hasSurface) {
			preview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera2(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Relies on cropRect already set by initCamera2; it adds the crop size and the decoded text to
	 * the bundle, and subclasses call it before acting on the result.
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();

		bundle.putInt("width", cropRect.width());
		bundle.putInt("height", cropRect.height());
		bundle.putString("result", rawResult.getText());
	}

	private void initCamera2(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A late surface callback arriving after onResume has already opened the camera returns
		// here.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager, 768);
			}

			// Runs after openDriver because it needs the camera resolution; any IOException or
			// RuntimeException, including one thrown by this calculation, ends in showCameraError.
			calculateCropRect();

		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	private void showCameraError() {
       alert("获取相机权限失败，无法启动扫描",  "确定", (d,which)->onErrorDialogConfirmed(d,which));

	}

	/**
	 * Result code 999 with an empty SCAN_RESULT tells the caller that no code was read.
	 */
	private void onErrorDialogConfirmed(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.putExtra("SCAN_RESULT", "");
		setResult(999, intent);
		CaptureActivity.this.finish();
	}

	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	public Rect getCropRect() {
		return cropRect;
	}

	/**
	 * Scales the crop frame from container pixels into the camera image, pairing screen x with the
	 * resolution's y and screen y with its x, so the image is treated as turned a quarter-turn
	 * against the screen. Example: a 720x1280 container, resolution x=1920 and y=1080, and a frame
	 * at (120,300) sized 480x480 give X=120*1080/720=180, Y=300*1920/1280=450 and a size of
	 * 720x720. A zero container size makes the integer division throw, which initCamera2 catches.
	 */
	private void calculateCropRect() {
		int imgHeight = cameraManager.getCameraResolution().y;
		int imgWidth = cameraManager.getCameraResolution().x;

		int[] cropRelativeLocation = new int[2];
		cropView.getLocationInWindow(cropRelativeLocation);

		// 裁剪区域相对手机屏幕的横向、纵向坐标
		int originX = cropRelativeLocation[0];
		// The status bar height is subtracted from the window y coordinate to measure the frame
		// from the area below the status bar.
		int originY = cropRelativeLocation[1] - getStatusBarHeight();
		// 裁剪区域宽高
		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();
		// 整个container的宽高
		int contentWidth = container.getWidth();
		int contentHeight = container.getHeight();
		// 按摄像头照片尺寸与手机屏幕尺寸比例来推算出裁剪区域的实际横向、纵向坐标
		int cropReallyX = (originX * imgHeight) / contentWidth;
		int cropReallyY = (originY * imgWidth) / contentHeight;
		// 裁剪区域的实际宽高
		int cropReallyWidth = (cropWidth * imgHeight) / contentWidth;
		int cropReallyHeight = (cropHeight * imgWidth) / contentHeight;

		cropRect = new Rect(cropReallyX, cropReallyY, cropReallyX + cropReallyWidth, cropReallyY + cropReallyHeight);
	}

	/**
	 * Reads the platform's internal status_bar_height dimension id by reflection and resolves it
	 * to pixels; any failure is printed and yields 0, which leaves originY unadjusted.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();

			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

}
