/*
 * Obtains a code either from the camera scanner view (HMS Scan Kit) or from a PDA scanner that
 * types into an edit box, looks it up, and routes the answer to the next page or back to the
 * caller. Camera hits flow through onScanResult into handleDecode, which posts to scanHandler; PDA
 * text flows through the TextWatcher into queryBarcodeProduct, or into queryScanResult in
 * overall-search mode. Server answers come back through handle(), which sends product lookups to
 * handleProductData and overall searches to handleSearchList. pdaScanState ("0" camera, "1" PDA),
 * a per-account preference that remembers PDA mode, the static pdaBarcode, the isSearching guard
 * and the one-shot isOpeningYouZan flag are shared by these paths.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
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
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.welsavel.qsm.wise.seller.activity.h5.YouZanShopActivity;
import com.obbedor.wise.seller.adapter.OverallSearchListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.h5.PageUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan page: scans barcodes with the camera through HMS Scan Kit, or reads
 * the input of a PDA scanner.
 * 
 * @see ScanActivityHandler
 * @see ViewfinderView
 */
public class ScanActivity extends BaseActivity {

	private final static String TAG = ScanActivity.class.getSimpleName();
	/**
	 * 扫描框大小
	 */
	private final int scanBoxSize = 240;
	/**
	 * Time in milliseconds of the last camera result that was accepted; onScanResult drops any
	 * result that arrives within 1000 ms of it.
	 */
	private long lastScanTime = 0;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	/**
	 * Prefix of the preference key that remembers PDA mode; the account's sob id is appended, and
	 * the value "1" opens the page in PDA mode while "0" opens the camera.
	 */
	public static String Is_Open_PDA_Scan = "IsOpenPdaScan";
	/**
	 * HMS Scan Kit 提供的扫码控件
	 */
	public RemoteView remoteView;
	private ViewfinderView viewfinderView;
	private TextView pdaTipView;
	private FrameLayout rimLayout;
	/**
	 * Created as the last step of onCreate, so it stays null when onCreate returns early for
	 * missing permissions; onDestroy checks for null before releasing it.
	 */
	MediaPlayer scanSoundPlayer = null;
	private boolean isSearchPending;
	/**
	 * 是否为全局搜索扫码
	 */
	public static boolean isOverallSearch;
	/**
	 * Static text of the last PDA scan. A non-empty value tells handleProductData that the product
	 * came from the PDA, so it opens the PDA dialog or page instead of returning a result. It is
	 * cleared once used, and handle() writes "0" to the PDA preference whenever it is empty.
	 */
	public static String pdaBarcode = "";
	/**
	 * Stays null after onCreate unless the page opens in PDA mode. handleDecode creates it on
	 * demand, and the paths that reject a scan replace it with a fresh instance before scanning
	 * resumes.
	 */
	protected ScanActivityHandler scanHandler;
	private TextView statusView;
	/**
	 * Set in onResume from the launching intent's action and read by onKeyDown to decide how the
	 * back key behaves.
	 */
	private ScanMode scanMode;
	/**
	 * Name of the calling screen from the "class" extra; it is passed to the continue-scan dialog,
	 * and handleProductData reads the same extra again into a local.
	 */
	public String className = "";
	public String scanResult = "";
	public String barCode = "";
	SaleAndStorageBusiness saleStorageBusiness = null;
	boolean lightOn = false;
	Button lightButton = null;
	private LinearLayout pictureLayout;
	private LinearLayout pdaLayout;
	private EditText pdaEditText = null;
	/**
	 * "0" while the camera is in use, "1" while PDA input is active; the switch buttons, onResume,
	 * onKeyDown and handleSearchList all branch on this string.
	 */
	private String pdaScanState = "0";
	boolean isFlagPending = false;
	/**
	 * Rebuilt for every product answer in handleProductData; onActivityResult for requests 23, 24
	 * and 29 updates or reshows whichever dialog was built last.
	 */
	private BusiContinueScanProductDialog continueScanDialog = null;
	/**
	 * Product JSON from the last lookup answer. fillDefaultUnit, the dialog's done and
	 * serial-number buttons, and onActivityResult all write into it in place.
	 */
	private JSONObject productData;
	/**
	 * Set in overall-search mode from the user's permissions; when it is empty, a search with no
	 * match shows the generic not-found text.
	 */
	private String unfoundTip = "";
	private CommonBusiness commonBusiness = null;
	private boolean isAddPtMode = false;
	private boolean isBargainPrice = false;
	/**
	 * Becomes true only when onCreate has to request camera or storage permission, and onCreate
	 * then returns before the scanner, views, listeners and sound player are set up.
	 */
	private boolean noCameraPermission = false;
	/**
	 * One-shot flag read by onPause: set right before starting a page that should return here, it
	 * keeps that pause from finishing the activity and is cleared by it.
	 */
	private boolean isOpeningYouZan = false;

	/**
	 * onResume assigns only NATIVE_APP_INTENT or NONE; onKeyDown also handles ZXING_LINK, and
	 * PRODUCT_SEARCH_LINK falls through to the default key handling.
	 */
	private enum ScanMode {
		NATIVE_APP_INTENT,
		PRODUCT_SEARCH_LINK,
		ZXING_LINK,
		NONE
	}

	@Override
	public void onPause() {
		super.onPause();
		// remoteView is null when onCreate stopped early for permissions, so every lifecycle
		// forward checks for it first.
		if (remoteView != null) remoteView.onPause();

		// The flag lasts for one pause only. Opening the shop page, or a page started from the PDA
		// dialog, sets it, that pause clears it, and every other pause finishes this activity.
		if (isOpeningYouZan) {
			// 打开有赞商城时不关闭页面
			isOpeningYouZan = !isOpeningYouZan;
		} else {
			// Every pause not preceded by isOpeningYouZan closes this page, so any new page
			// started from here that should come back to it must set that flag first, as the PDA
			// tip, the dialog buttons and the PDA forward all do.
			this.finish();
		}
	}

	/**
	 * May return null, because scanHandler is created only lazily or in PDA mode.
	 */
	public Handler getHandler() {
		return this.scanHandler;
	}

	/**
	 * 初始化 HMS Scan Kit 扫码控件
	 */
	private void initRemoteView(Bundle savedInstanceState) {
		// The box is centred on the screen: with 1080x1920 px at density 3 the side is 720, so
		// left = 540 - 360 = 180, right = 900, top = 960 - 360 = 600 and bottom = 1320. The side
		// is cast to int before halving, so a side of 631 gives half-widths of 315.
		rimLayout = findViewById(R.id.rim);
		float density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		Rect rect = new Rect();
		rect.left = screenWidth / 2 - (int) (scanBoxSize * density) / 2;
		rect.right = screenWidth / 2 + (int) (scanBoxSize * density) / 2;
		rect.top = screenHeight / 2 - (int) (scanBoxSize * density) / 2;
		rect.bottom = screenHeight / 2 + (int) (scanBoxSize * density) / 2;
		remoteView = new RemoteView.Builder()
				.setContext(this)
				.setBoundingBox(rect)
				.setFormat(HmsScan.ALL_SCAN_TYPE).build();
		// Every decode result from the view is delivered to onScanResult.
		remoteView.setOnResultCallback(this::onScanResult);
		// The view's own lifecycle has to be driven by hand; onCreate here is matched by the
		// forwards in onStart, onResume, onPause, onStop and onDestroy.
		remoteView.onCreate(savedInstanceState);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rimLayout.addView(remoteView, params);
	}

	/**
	 * Only the first result is used, and a null array, empty array, null entry or empty value is
	 * ignored. With the 1000 ms gap, hits at 5000, 5800 and 6100 ms make the first and last count;
	 * the dropped hit does not move lastScanTime.
	 */
	private void onScanResult(HmsScan[] results) {
		if (results != null && results.length > 0 && results[0] != null && !TextUtils.isEmpty(results[0].getOriginalValue())) {
			LogUtil.d(TAG, "SCAN_RESULT="+results[0].getOriginalValue());
			if (System.currentTimeMillis() - lastScanTime > 1000) {
				lastScanTime = System.currentTimeMillis();
				scanSoundPlayer.start();
				handleDecode(results[0].getOriginalValue());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate: ");

		// Keeps the display awake while the page is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_scan);

		//Android6.0及以上动态申请摄像头权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
			noCameraPermission = true;
			return;
		}

		initRemoteView(savedInstanceState);
		// This static switch is set true here, false while the overall-search tips cover the
		// screen, and true again when they are dismissed.
		ScanActivityHandler.isCanFocuse = true;
		saleStorageBusiness = new SaleAndStorageBusiness(this);

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		statusView = (TextView) findViewById(R.id.status_view);
		pdaTipView = (TextView) findViewById(R.id.tip_pda);

		if (getIntent().hasExtra("class")) {
			className = getIntent().getStringExtra("class");
		}
		if (getIntent().hasExtra("IsShowPDA")) {
			isShowPda = getIntent().getBooleanExtra("IsShowPDA", true);
		}

		// The hint is picked by the same rules as refreshScanHint, so the two must change
		// together: a ScanHint extra wins, otherwise serial numbers are mentioned only when
		// IsOpenIO is not 1 and the product type is not 3.
		if (getIntent().hasExtra("ScanHint")) {
			statusView.setText(getIntent().getStringExtra("ScanHint"));
		} else if (IsOpenIO != 1 && BusiUtil.getProductType() != 3) {
			statusView.setText("请扫描商品 条形码/商品编号/序列号");
		} else {
			statusView.setText("请扫描商品 条形码/商品编号");
		}
		if(getIntent().hasExtra("isAddPTActivity")) {
			isAddPtMode = getIntent().getBooleanExtra("isAddPTActivity", false);
		}
		if(getIntent().hasExtra("IsBarginPrice")) {
			isBargainPrice = getIntent().getBooleanExtra("IsBarginPrice", false);
		}
		pdaEditText = (EditText) findViewById(R.id.edit_for_pda);
		pictureLayout = (LinearLayout) findViewById(R.id.picture);
		pdaLayout = (LinearLayout) findViewById(R.id.pda);
		pdaLabel = (TextView) findViewById(R.id.t_pda);
		pictureLabel = (TextView) findViewById(R.id.t_picture);

		// These values are reset on every create because two of them are static and would
		// otherwise keep the previous instance's state.
		scanHandler = null;
		isSearchPending = false;
		isOverallSearch = false;

		// Sets isOpeningYouZan so the coming pause keeps this page alive; the page opens with
		// request code 12, and a result of 21 for that request puts pdaScanState back to "1".
		pdaTipView.setOnClickListener(v -> {
			Intent intent = new Intent();
			isSearchPending = false;
			isOpeningYouZan = true;
			intent.putExtra("YouZanUrl", "https://shop.example/pda");
			intent.setClass(this, YouZanShopActivity.class);
			intent.putExtra("IsFromPDA", true);
			startActivityForResult(intent, 12);
		});

		// 闪光灯
		lightButton = (Button) findViewById(R.id.btn_light);
		// lightOn mirrors the lamp state; both branches call switchLight because it toggles the
		// lamp, and the flag and icon must change with it to stay in step.
		lightButton.setOnClickListener(view -> {
			if (lightOn) {
				// 要关闭闪光灯
				lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
				lightOn = false;
				remoteView.switchLight();
			} else {
				// 要打开闪光灯
				lightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
				lightOn = true;
				remoteView.switchLight();
			}
		});

		final SharedPreferences sharedPreferences = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

        // Multi-warehouse callers get the camera only: every PDA control is hidden and the edit
        // box can no longer take focus, so no PDA text reaches the watcher.
        if(getIntent().getBooleanExtra("IsMultiWarehouse", false)) {
        	// 多仓库
			findViewById(R.id.pda_line).setVisibility(View.GONE);
			findViewById(R.id.pda).setVisibility(View.GONE);
			findViewById(R.id.pda_img).setVisibility(View.GONE);
			findViewById(R.id.pda_txt).setVisibility(View.GONE);
			pdaTipView.setVisibility(View.GONE);
			pdaEditText.setFocusable(false);
			findViewById(R.id.change_btn).setVisibility(View.GONE);
        } else {
			if(!isShowPda) {
				findViewById(R.id.change_btn).setVisibility(View.GONE);
			}
			// 通过EditText的输入监听监听到PDA的扫描符，进而判断是否打开PDA扫描输入框
			if (sharedPreferences.contains(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId())) {
				if (sharedPreferences.getString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").equals("1")) {
					findViewById(R.id.pda_img).setVisibility(View.VISIBLE);
					findViewById(R.id.pda_txt).setVisibility(View.VISIBLE);
					// PDA mode needs the handler at once because camera decoding, which would
					// create it lazily in handleDecode, is hidden.
					scanHandler = new ScanActivityHandler(this);
					pdaTipView.setVisibility(View.VISIBLE);
					viewfinderView.setVisibility(View.GONE);
					remoteView.setVisibility(View.GONE);
					setScanInputFocus();
					lightButton.setVisibility(View.GONE);
					FrameLayout.LayoutParams textMargin = (FrameLayout.LayoutParams) statusView.getLayoutParams();
					textMargin.setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
					statusView.setTextColor(getResources().getColor(R.color.black));
					pdaLabel.setTextColor(getResources().getColor(R.color.lightblue));
					pictureLabel.setTextColor(getResources().getColor(R.color.white));
					pdaScanActive = true;
					pdaScanState = "1";
				} else {
					pdaScanState = "0";
					// Mirrors the no-permission layout used by switchToCameraMode and returns
					// before the camera views are touched.
					if (noCameraPermission) {
						findViewById(R.id.pda_img).setVisibility(View.GONE);
						pictureLabel.setTextColor(getResources().getColor(R.color.lightblue));
						pdaLabel.setTextColor(getResources().getColor(R.color.white));
						findViewById(R.id.tv_no_perm).setVisibility(View.VISIBLE);
						findViewById(R.id.pda_txt).setVisibility(View.GONE);
						pdaTipView.setVisibility(View.GONE);
						viewfinderView.setVisibility(View.GONE);
						findViewById(R.id.pda_txt).setVisibility(View.GONE);
						remoteView.setVisibility(View.GONE);
						statusView.setVisibility(View.GONE);
						return;
					}
					findViewById(R.id.pda_img).setVisibility(View.GONE);
					findViewById(R.id.pda_txt).setVisibility(View.GONE);
					remoteView.setVisibility(View.VISIBLE);
					lightButton.setVisibility(View.VISIBLE);
					pdaTipView.setVisibility(View.GONE);
					viewfinderView.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams textMargin = (FrameLayout.LayoutParams) statusView.getLayoutParams();
					textMargin.setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
					statusView.setTextColor(getResources().getColor(R.color.white));
					pictureLabel.setTextColor(getResources().getColor(R.color.lightblue));
					pdaLabel.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
		// Switching to PDA calls onStop on the scanner view and sets remoteViewStopped, so
		// switchToCameraMode later restarts it with onStart rather than onResume.
		pdaLayout.setOnClickListener(view -> {
			// 切换到PDA扫描输入
			if (pdaScanState.equals("1")) {
				return;
			}
			remoteViewStopped = true;
			remoteView.onStop();
			findViewById(R.id.pda_img).setVisibility(View.VISIBLE);
			viewfinderView.setVisibility(View.GONE);
			remoteView.setVisibility(View.GONE);
			findViewById(R.id.pda_txt).setVisibility(View.VISIBLE);
			setScanInputFocus();
			lightButton.setVisibility(View.GONE);
			pdaTipView.setVisibility(View.VISIBLE);
			pdaLabel.setTextColor(getResources().getColor(R.color.lightblue));
			pictureLabel.setTextColor(getResources().getColor(R.color.white));
			statusView.setVisibility(View.VISIBLE);
			statusView.setTextColor(getResources().getColor(R.color.black));
			FrameLayout.LayoutParams textMargin = (FrameLayout.LayoutParams) statusView.getLayoutParams();
			textMargin.setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
			pdaScanState = "1";
			findViewById(R.id.tv_no_perm).setVisibility(View.GONE);
			// When adding inventory, PDA mode also hides the manual-entry control.
			if (getIntent().hasExtra("IsAddInventory")) {
				findViewById(R.id.manual_input).setVisibility(View.GONE);
			}
		});

		// Ignored while the camera is already active; otherwise switchToCameraMode does the
		// switch.
		pictureLayout.setOnClickListener(view -> {
			// 切换到摄像头扫描
			if(pdaScanState.equals("0")) {
				return;
			}
			switchToCameraMode();
		});

		// 当输入框改变的时候进行响应的监听
		if (!(this instanceof SaleAddandIOoutSNScanActivity) && !(this instanceof PurchasedAddSnScanActivity)){
			pdaEditText.addTextChangedListener(new TextWatcher() {
				// Runs on every change, including the clearing setText("") below, and each run
				// writes "1" to the account's PDA preference, so any PDA input makes PDA mode the
				// default on the next open.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					sharedPreferences.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "1").commit();
					// With addProduct, or with a Searchkey while PDA mode is showing, the raw text
					// is returned to the caller without a lookup, with line breaks removed
					// ("6901234567890\n" becomes "6901234567890") under both Barcode and
					// SCAN_RESULT, using result code 222.
					if (getIntent().getBooleanExtra("addProduct", false)
							|| (getIntent().hasExtra("Searchkey") && (findViewById(R.id.pda_img).getVisibility() == View.VISIBLE))) {
						Intent intent = new Intent();
						intent.putExtra("Barcode", pdaEditText.getText().toString().replace("\n", ""));
						intent.putExtra("SCAN_RESULT", pdaEditText.getText().toString().replace("\n", ""));
						ScanActivity.this.setResult(222, intent);
						finish();
					} else {
						// The empty-text check skips the change fired by clearing the box, so only
						// real scans start a lookup; while a lookup is running, the isSearching
						// check in both query methods drops further scans.
						if (StringUtil.isStringNotEmpty(s.toString()) && (findViewById(R.id.pda_img).getVisibility() == View.VISIBLE)) {
							pdaBarcode = pdaEditText.getText().toString();
							barCode = pdaEditText.getText().toString();
							if(isOverallSearch) {
								queryScanResult(barCode);
							} else {
								queryBarcodeProduct(barCode);
							}
							// Empties the box so the next scan starts from nothing instead of
							// being appended to this one.
							pdaEditText.setText("");
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}
		((LinearLayout) findViewById(R.id.back_ll)).setOnClickListener(v -> closeActivity());
		// commonBusiness is created only on this path, so queryScanResult works only when the page
		// was opened with IsMainActicity.
		if (getIntent().hasExtra("IsMainActicity")) {
			commonBusiness = new CommonBusiness(this);
			isOverallSearch = true;
			String md5User = "";
			// The key suffix is the MD5 of user id plus sob id, so the tips show once per user and
			// account; if hashing throws, the suffix stays "" and all users share the plain key.
			try {
				md5User = MD5.md5(UserLoginInfo.getInstances().getUserId()+UserLoginInfo.getInstances().getSobId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			final SharedPreferences sharedFirstPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
			// A missing key counts as first time; the value is then stored as false so the tips
			// appear only on this first open.
			boolean isFirstShow = true;
			if (sharedFirstPreferences.contains("overallfirstscan"+md5User)) {
				isFirstShow = sharedFirstPreferences.getBoolean("overallfirstscan"+md5User, true);
			}
			if(isFirstShow) {
				sharedFirstPreferences.edit().putBoolean("overallfirstscan"+md5User, false).commit();
			}
			if (isFirstShow) {
				findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
				findViewById(R.id.overall_search_tips_info).setVisibility(View.VISIBLE);
				findViewById(R.id.status_view).setVisibility(View.GONE);
				findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
				ScanActivityHandler.isCanFocuse = false;

				// Admins see the layout's default tips. For other users with view permission on
				// menu "100305", the bill row shows only when more than one bill type is allowed
				// (a single one hides it and switches the text to products); without that
				// permission, the bill row shows when at least one bill type is allowed.
				if(!UserLoginInfo.getInstances().getIsAdmin()) { // 不是管理员
					JSONArray overallSearchBill = BusiUtil.getOverallSearchBillPermission();
					TextView tv = (TextView) findViewById(R.id.overall_search_tips_text);
					if (BusiUtil.getPermByMenuId("100305",BusiUtil.PERM_VIEW)) {
						findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
						findViewById(R.id.product_barcode_ll).setVisibility(View.VISIBLE);

						if (overallSearchBill.length() > 1) {
							findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.bill_barcode_ll).setVisibility(View.GONE);
							tv.setText("扫描后可以快速找到商品");
						}
					} else {
						findViewById(R.id.product_no_ll).setVisibility(View.GONE);
						findViewById(R.id.product_barcode_ll).setVisibility(View.GONE);
						if (overallSearchBill.length() > 0) {
							findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
							tv.setText("扫描后可以快速找到单据");
						}
					}
				}
			} else {
				findViewById(R.id.overall_search_tips_info).setVisibility(View.GONE);
			}
			findViewById(R.id.overall_search_tips_icon).setVisibility(View.VISIBLE);
			// Dismissing the tips restores focus and the status text, recreates the handler, and
			// shows the viewfinder again only in camera mode.
			findViewById(R.id.see).setOnClickListener(view -> {
				ScanActivityHandler.isCanFocuse = true;
				scanHandler = null;
				scanHandler = new ScanActivityHandler(this);
				findViewById(R.id.gray_bg).setVisibility(View.GONE);
				findViewById(R.id.overall_search_tips_info).setVisibility(View.GONE);
				findViewById(R.id.status_view).setVisibility(View.VISIBLE);
				if (pdaScanState.equals("0")) {
					findViewById(R.id.viewfinder_view).setVisibility(View.VISIBLE);
				}
			});
			// Follows the same permission rules as the tips: product permission with at most one
			// bill type gives the product-only message, no product permission with at least one
			// bill type gives the bill-only message, and in every other case it stays empty.
			if(!UserLoginInfo.getInstances().getIsAdmin()) {
				JSONArray overallSearchBill = BusiUtil.getOverallSearchBillPermission();
				if (BusiUtil.getPermByMenuId("100305",BusiUtil.PERM_VIEW)) {
					if (overallSearchBill.length() <= 1) {
						unfoundTip = "未找到该商品";
					}
				} else {
					if (overallSearchBill.length() > 0) {
						unfoundTip = "未找到该单据";
					}
				}
			}
			// Reopens the tips with the same permission logic as the first-show block above; the
			// two blocks have to be kept alike.
			findViewById(R.id.overall_search_tips_icon).setOnClickListener(view->{
				ScanActivityHandler.isCanFocuse = false;
				findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
				findViewById(R.id.overall_search_tips_info).setVisibility(View.VISIBLE);
				findViewById(R.id.status_view).setVisibility(View.GONE);
				findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
				if (!UserLoginInfo.getInstances().getIsAdmin()) {
					JSONArray overallSearchBill = BusiUtil.getOverallSearchBillPermission();
					TextView tv = (TextView) findViewById(R.id.overall_search_tips_text);
					if (BusiUtil.getPermByMenuId("100305", BusiUtil.PERM_VIEW)) {
						findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
						findViewById(R.id.product_barcode_ll).setVisibility(View.VISIBLE);
						if (overallSearchBill.length() > 1) {
							findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.bill_barcode_ll).setVisibility(View.GONE);
							tv.setText("扫描后可以快速找到商品");
						}
					} else {
						findViewById(R.id.product_no_ll).setVisibility(View.GONE);
						findViewById(R.id.product_barcode_ll).setVisibility(View.GONE);
						if (overallSearchBill.length() > 0) {
							findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
							tv.setText("扫描后可以快速找到单据");
						}
					}
				}
			});
		}
		// 多次扫描
		if (getIntent().hasExtra("IsBusiContinuousScan")) {
			// Replaces the business object already built earlier in onCreate with a new one.
			saleStorageBusiness = new SaleAndStorageBusiness(this);
		}
		// onScanResult and handleDecode call start() on this player, so it has to exist before any
		// scan result can arrive.
		scanSoundPlayer = MediaPlayer.create(this, R.raw.scan_success);
	}

	/**
	 * True after the PDA switch called onStop on the scanner view, telling switchToCameraMode that
	 * it needs onStart rather than onResume.
	 */
	private boolean remoteViewStopped = false;
	/**
	 * 切换到摄像头扫描模式
	 */
	private void switchToCameraMode() {
		pdaScanState = "0";
		if (noCameraPermission) {
			findViewById(R.id.pda_img).setVisibility(View.GONE);
			pictureLabel.setTextColor(getResources().getColor(R.color.lightblue));
			pdaLabel.setTextColor(getResources().getColor(R.color.white));
			findViewById(R.id.tv_no_perm).setVisibility(View.VISIBLE);
			findViewById(R.id.pda_txt).setVisibility(View.GONE);
			pdaTipView.setVisibility(View.GONE);
			findViewById(R.id.pda_txt).setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			return;
		}
		findViewById(R.id.pda_img).setVisibility(View.GONE);
		lightButton.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
		remoteView.setVisibility(View.VISIBLE);
		if(remoteViewStopped) {
			remoteViewStopped = false;
			remoteView.onStart();
		} else {
			remoteView.onResume();
		}
		pdaTipView.setVisibility(View.GONE);
		pdaEditText.setFocusable(false);
		findViewById(R.id.pda_txt).setVisibility(View.GONE);
		pictureLabel.setTextColor(getResources().getColor(R.color.lightblue));
		pdaLabel.setTextColor(getResources().getColor(R.color.white));
		statusView.setTextColor(getResources().getColor(R.color.white));
		FrameLayout.LayoutParams textMargin = (FrameLayout.LayoutParams) statusView.getLayoutParams();
		textMargin.setMargins(0, 0, 0, AndroidUtil.dip2px(this, 120));
		viewfinderView.setVisibility(View.VISIBLE);
	}
	/**
	 * 返回
	 */
	private void closeActivity() {
		this.finish();
	}
	/**
	 * 查询扫描结果
	 */
	public void queryScanResult(String filter) {
		// Only one search runs at a time: isSearching stays true until handle() receives the
		// answer, which comes back with action ACT_searchList and goes to handleSearchList. The
		// request asks for page 1 of PageMiddleSize entries.
		try {
			if (!isSearching) {
				isSearching = true;
				commonBusiness.searchList("1", "", "", filter, 1, APPConstants.PageMiddleSize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static index into ProductList used by handleProductData for serial-number products; 0 picks
	 * the first entry.
	 */
	public static int CurPosition = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 29 && resultCode == 1 && intent.hasExtra("nounit")) {
			// 无单位
			continueScanDialog.show();
		} else if (requestCode == 12 && resultCode == 21) {
			pdaScanState = "1";
		} else if (resultCode == 221) {
			this.setResult(221, intent);
			finish();
		}else if(requestCode == 23) {
			if (intent != null && intent.hasExtra("SNList")) {
				String snList = intent.getStringExtra("SNList");
				JSONArray snArray = null;
				if (StringUtil.isStringNotEmpty(snList)) {
					try {
						// Request 23 replaces SNList with the returned list, and the dialog count
						// becomes its length, so three returned serials give a count of "3".
						snArray = new JSONArray(snList);
						productData.put("SNList", snArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (snArray != null && snArray.length() != 0) {
					continueScanDialog.setCount(""+snArray.length());
				}
			}
		} else if(requestCode == 29 && resultCode == 1) {
			// BuyPrice is overwritten by NearPrice when both are present. The ratio is "1" for the
			// main unit and otherwise the returned UnitRatio, so a box unit with ratio 12 is
			// stored as curUnitRatio "12" together with the cur* unit keys, while the main unit
			// writes UnitName and UnitRatio instead.
			String unitId = "";
			String unitName = "";
			String isDecimal = "";
			String buyPrice = "";
			String isMainUnit = "";
			if (intent.hasExtra("UnitId")) {
				unitId = intent.getStringExtra("UnitId");
			}
			if (intent.hasExtra("UnitName")) {
				unitName = intent.getStringExtra("UnitName");
			}
			if (intent.hasExtra("IsDecimal")) {
				isDecimal = intent.getStringExtra("IsDecimal");
			}
			if (intent.hasExtra("BuyPrice")) {
				buyPrice = intent.getStringExtra("BuyPrice");
			}
			if (intent.hasExtra("IsMainUnit")) {
				isMainUnit = intent.getStringExtra("IsMainUnit");
			}
			String mainUnitName = "";
			if (intent.hasExtra("mainUnitName")) {
				mainUnitName = intent.getStringExtra("mainUnitName");
			}
			if (intent.hasExtra("NearPrice")) {
				buyPrice = intent.getStringExtra("NearPrice");
			}
			String ratio = "1";
			if (!"1".equals(isMainUnit)) {
				ratio = intent.getStringExtra("UnitRatio");
			}
			continueScanDialog.show();
			continueScanDialog.setSelectUnit(unitId, isMainUnit, isDecimal, ratio, unitName, mainUnitName);
			continueScanDialog.setPrice(buyPrice);
			try {
				if (!"1".equals(isMainUnit)) {
					productData.put("curUnitName", unitName);
					productData.put("curUnitId", unitId);
					productData.put("ProductUnit", unitId);
					productData.put("IsDecimal", isDecimal);
					productData.put("curUnitRatio", ratio);
					productData.put("IsMain", isMainUnit);
					productData.put("UnitId", unitId);
				} else {
					productData.put("UnitName", unitName);
					productData.put("UnitId", unitId);
					productData.put("ProductUnit", unitId);
					productData.put("IsDecimal", isDecimal);
					productData.put("UnitRatio", ratio);
					productData.put("IsMain", isMainUnit);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (requestCode == 24) {
			// 添加序列号回来
			if (intent != null && intent.hasExtra("SNList")) {
				String snList = intent.getStringExtra("SNList");
				// New serials are appended to the array already held in productData, which is the
				// same object, so appends land in place. If an incoming serial matches a held one
				// the method returns at once: with held [A,B] and incoming [C,A], C is already
				// appended but the dialog count is not refreshed; with incoming [C] the list
				// becomes [A,B,C] and the count "3".
				JSONArray snArray = new JSONArray();
				if (StringUtil.isStringNotEmpty(snList)) {
					try {
						JSONArray snArray2 = new JSONArray(snList);
						if (productData.has("SNList")) {
							snArray = (JSONArray) productData.get("SNList");
						}

						for(int i=0; i<snArray2.length(); i++) {
							int j = 0;
							for(; j<snArray.length(); j++) {
								String snNo = snArray2.getJSONObject(i).getString("SerialNo");
								String snNo2 = snArray.getJSONObject(j).getString("SerialNo");
								if(snNo.equals(snNo2)) {
									// 已存在该序列号
									return;
								}
							}
							// j reaches the array length only when the inner loop found no match.
							if(j == snArray.length()) {
								snArray.put(snArray2.get(i));
							}
						}
						productData.put("SNList", snArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (snArray != null && snArray.length() != 0) {
					continueScanDialog.setCount(""+snArray.length());
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume: ");
		// A null scanner view means onCreate stopped for permissions; returning here also leaves
		// scanMode unset, so onKeyDown falls through to the default key handling.
		if (remoteView == null) return;

		// 恢复状态提示
		refreshScanHint();
		if(pdaScanState.equals("1")) {
			viewfinderView.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
		
		String action = intent == null ? null : intent.getAction();

		// 初始化状态
		if (intent != null && action != null) {
			// Any of these three actions means the page was opened by the app to return a code,
			// and onKeyDown then answers back with RESULT_CANCELED.
			if (action.equals(WiseActions.Scan_Action)
					|| action.equals(WiseActions.PurchasedAddScanSerialNumber_Action)
					|| action.equals(WiseActions.SaleAddandIOoutScanSNCapture_Action)) {
				scanMode = ScanMode.NATIVE_APP_INTENT;
			} else {
				scanMode = ScanMode.NONE;
			}
		} else {
			scanMode = ScanMode.NONE;
		}
		// The scanner view is resumed even in PDA mode, where it stays hidden.
		remoteView.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanHandler != null) {
			scanHandler = null;
		}
		if (scanSoundPlayer != null) this.scanSoundPlayer.release();
		if (remoteView != null) remoteView.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (remoteView != null) remoteView.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (remoteView != null) remoteView.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听拍照（27）键、拍摄对焦（80）键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In PDA mode with permission, back restores the camera views and finishes the page,
			// then still runs the scanMode checks below.
			if (pdaScanState.equals("1") && !noCameraPermission) {
				remoteView.setVisibility(View.VISIBLE);
				viewfinderView.setVisibility(View.VISIBLE);
				finish();
			}
			// Example: opened with Scan_Action in camera mode, back sets RESULT_CANCELED and
			// closes. With NONE or ZXING_LINK back is consumed, the hint is refreshed and, if a
			// handler exists, restart_preview is sent; any other mode goes to the default
			// handling.
			if (scanMode == ScanMode.NATIVE_APP_INTENT) {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			} else if (scanMode == ScanMode.NONE || scanMode == ScanMode.ZXING_LINK) {
				refreshScanHint();
				if (scanHandler != null) {
					scanHandler.sendEmptyMessage(R.id.restart_preview);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
			// Handle these events so they don't launch the Camera app
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void handleDecode(String rawResult) {
		this.scanResult = rawResult;
		scanSoundPlayer.start();

		// The reply intent carries the launching intent's action, which may be null, plus the code
		// under SCAN_RESULT.
		Intent intent = new Intent(getIntent().getAction());
		intent.putExtra("SCAN_RESULT", rawResult);

		// The message is obtained before the null check, so its target may be null; sending it
		// through the handler created below sets that handler as the target, and a delay of 0 only
		// queues it behind the current callback.
		Message message = Message.obtain(scanHandler, R.id.return_scan_result);
		message.obj = intent;

		if (scanHandler == null)
			scanHandler = new ScanActivityHandler(this);
		scanHandler.sendMessageDelayed(message, 0);
	}

	/**
	 * Uses the same selection rules as the hint set in onCreate and also makes the status view
	 * visible again.
	 */
	private void refreshScanHint() {
		if (getIntent().hasExtra("ScanHint")) {
			statusView.setText(getIntent().getStringExtra("ScanHint"));
		} else if (IsOpenIO != 1 && BusiUtil.getProductType() != 3) {
			statusView.setText("请扫描商品 条形码/商品编号/序列号");
		} else {
			statusView.setText("请扫描商品 条形码/商品编号");
		}
		statusView.setVisibility(View.VISIBLE);
	}

	@Override
	public void handle(Object message, MessageType type) {
		try {
			if (message instanceof BusinessData) {
				BusinessData data = (BusinessData)message;
				isSearching = false;
				if(StringUtil.isStringEmpty(pdaBarcode)) {
					getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
							.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
				}
				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if (CommonBusiness.ACT_searchList.equals(data.getActionName())) {
						// 扫描结果
						handleSearchList(data);
					} else if ("ACT_QueryMerchandiseByBarCode".equals(data.getActionName())) {
						handleProductData(data);
					}
				} else {
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void handleProductData(BusinessData data) {
		try {
			// A new dialog is built for every answer, replacing the one onActivityResult would
			// otherwise update.
			continueScanDialog = BusiContinueScanProductDialog.createDialog(this, "ScanActivity");
			continueScanDialog.setClassName(className);
			productData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
			JSONArray snArray = new JSONArray();
			boolean IsSn = false;
			// Only a warning: a product with IsShelf "0" in add-pt or bargain mode with product
			// type 51 shows a toast and still goes on.
			if (productData.has("IsShelf") && (isAddPtMode || isBargainPrice) && BusiUtil.getProductType() == 51) {
				if(productData.getString("IsShelf").equals("0")) {
					AndroidUtil.showToastMessage(this, "该商品已下架", Toast.LENGTH_SHORT);
				}
			}
			int position;
			if(CurPosition != 0) {
				position = CurPosition;
			} else {
				position = 0;
			}
			// Clearing pdaBarcode in these two modes skips both PDA branches below, so the product
			// always goes back to the caller with result 20.
			if (isAddPtMode || isBargainPrice) {
				pdaBarcode = "";
			}
			String snManage = "0";
			boolean hasData = productData.getBoolean("HasData");
			Intent intent = new Intent();
			if (hasData) {
				// 获取有数据
				fillDefaultUnit();
				// With IsSn present and true, SNManage comes from the ProductList entry at
				// position; with IsSn present but false, snManage stays "0"; only when IsSn is
				// absent is the top-level SNManage read.
				if (productData.has("IsSn")) {
					IsSn = productData.getBoolean("IsSn");
					if (productData.getBoolean("IsSn")) {// 是否序列号商品
						snArray = productData.getJSONArray("ProductList");
						snManage = snArray.getJSONObject(position).getString("SNManage");
					}
				} else {
					snManage = productData.getString("SNManage");
				}
				// Rejects the scan but keeps the page open and the handler fresh so scanning can
				// go on.
				if(snManage.equals("1") && isAddPtMode) {
					// 选择序列号商品时，提示序列号商品不支持添加到商品套餐中
					AndroidUtil.showToastMessage(this, "序列号商品不支持添加到商品套餐中", Toast.LENGTH_SHORT);
					scanHandler = null;
					scanHandler = new ScanActivityHandler(this);
					return;
				}
				if (IsSn) {
					intent.putExtra("ProInfo", snArray.get(position).toString());
				} else {
					intent.putExtra("ProInfo", productData.toString());
				}
				intent.putExtra("BarCode", barCode);

				String className = "";
				if (getIntent().hasExtra("class")) {
					className = getIntent().getStringExtra("class");
				}
				// Blocks selling a serial-managed product with no stock: for one of the three sale
				// screens, when negative stock is not allowed, a CurStoreCount of "0" or "-2" is
				// refused.
				if (!IsSn && snManage.equals("1") && !UserLoginInfo.getInstances().getIsAllowNegativeInventory()
						&& ("SaleOrderAddForMultiWarehouseActivity".equals(className) || "SaleAddForMultiWarehouseActivity".equals(className) || "SaleAddActivity".equals(className))
						&& StringUtil.strToDouble(productData.getString("CurStoreCount")) <= 0) {
					// 序列号商品库存不足 , 不允许销售
					AndroidUtil.showToastMessage(this, "库存不足，无法销售", Toast.LENGTH_SHORT);
					scanHandler = null;
					scanHandler = new ScanActivityHandler(this);
					return;
				}
				// The PDA dialog path needs a serial-managed, non-IsSn product scanned by PDA,
				// IsOpenIO equal to 0, a caller that is not one of the two order screens, and no
				// IsHidePda extra.
				if (!IsSn && snManage.equals("1") && StringUtil.isStringNotEmpty(pdaBarcode) && 0 == BaseActivity.IsOpenIO
						&& !"PurchasedOrderAdd".equals(className) && !"SaleOrderAdd".equals(className) && !getIntent().getBooleanExtra("IsHidePda", false)) {
					// pda扫码
					if ("TransferAddActivity".equals(className)) { // 调拨单没有价格列
						continueScanDialog.findViewById(R.id.price).setVisibility(View.GONE);
						continueScanDialog.findViewById(R.id.totalAmt).setVisibility(View.GONE);
					}
					continueScanDialog.initAllViews(UserLoginInfo.getInstances().getIsCheckSalePrice() ? 1 : 0, false,
							false);
					continueScanDialog.setContinueScanTextForPda();
					continueScanDialog.setSureScanTextForPda();
					String contactName = "";
					if (getIntent().hasExtra("ContactName")) {
						contactName = getIntent().getStringExtra("ContactName");
					}
					if ("PurchasedAddActivity".equals(className) || "PurchasedOrderAdd".equals(className)
							|| "SaleReturnAddActivity".equals(className)) {
						continueScanDialog.setAllTextForBuy(productData, barCode, "",
								"", getIntent().getIntExtra("SaleType", -1) == 0);
					} else {
						continueScanDialog.setAllText(productData, getIntent().getIntExtra("SaleType", -1) == 0, barCode, "0", "", contactName);
					}
					if ("PurchasedAddActivity".equals(className) || "SaleReturnAddActivity".equals(className)) {
						continueScanDialog.setSnText();
					}
					continueScanDialog.show();
					pdaBarcode = "";
					((Button) continueScanDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener(v -> continueScanDialog.dismiss());
					((Button) continueScanDialog.findViewById(R.id.btn_done)).setOnClickListener(v -> {
						// 不再扫描
						if (StringUtil.strToDouble(continueScanDialog.getCount()) == 0) {
							alert("数量必须大于0");
							return;
						}
						try {
							productData.put("BuyCount", continueScanDialog.getCount());
							productData.put("BuyPrice", continueScanDialog.getPrice());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// ProInfo is written again so the forwarded JSON includes BuyCount and
						// BuyPrice.
						intent.putExtra("ProInfo", productData.toString());

						intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
						intent.putExtra("BillType", getIntent().getIntExtra("BillType", -1));
						if (getIntent().hasExtra("IsMultiWarehouse")) {
							intent.putExtra("IsMultiWarehouse", getIntent().getBooleanExtra("IsMultiWarehouse", false));
						}
						intent.putExtra("SaleType", getIntent().getIntExtra("SaleType", -1));
						if (getIntent().hasExtra("class")) {
							intent.putExtra("class", getIntent().getStringExtra("class"));
						}
						if(getIntent().hasExtra("ContactName")) {
							intent.putExtra("ContactName", getIntent().getStringExtra("ContactName"));
						}
						if (getIntent().hasExtra("BranchId")) {
							intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
						}
						intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
						intent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
						intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
						intent.putExtra("Barcode", pdaBarcode);
						intent.putExtra("IsHasDialog", true);
						intent.setAction(WiseActions.PdaScan_Action);
						continueScanDialog.dismiss();
						// The flag has to be set before the start so the pause it causes does not
						// finish this page; results for request 2 are handled only through the
						// generic 221 branch.
						isOpeningYouZan = true;
						startActivityForResult(intent, 2);
					});

					final String selectClassName = className;
					((Button) continueScanDialog.findViewById(R.id.sn_btn)).setOnClickListener(v -> {
						isOpeningYouZan = true;

						// 选择序列号
						Intent intentCapture = new Intent();
						if ("PurchasedAddActivity".equals(selectClassName) || "SaleReturnAddActivity".equals(selectClassName)) {
							intentCapture.putExtra("ClassType", "addPurchaseMerchandise");
							intentCapture.setAction(WiseActions.AddSn_Action);
						} else {
							intentCapture.setAction(WiseActions.SelectSn_Action);
						}
						String num = BusiUtil.getValue(productData, "CurStoreCount");
						String productId = BusiUtil.getValue(productData, "ProductId");
						intentCapture.putExtra("CurStoreCount", num);
						intentCapture.putExtra("ProductId", productId);
						intentCapture.putExtra("UnitName", BusiUtil.getValue(productData, SaleModifyDataAdapter.PARAM_UnitName));
						if ("SaleAddActivity".equals(selectClassName) || "SaleAddForMultiWarehouseActivity".equals(selectClassName)) {
							intentCapture.putExtra("classType", "addSaleScanProduct");
						} else if ("PurchasedReturnAddActivity".equals(selectClassName)) {
							intentCapture.putExtra("classType", "addBuyReturn");
						} else if ("SaleReturnAddActivity".equals(selectClassName)) {
							intentCapture.putExtra("classType", "addSaleReturn");
						} else if ("TransferAddActivity".equals(selectClassName)) {
							intentCapture.putExtra("classType", "addSale");
						}

						intentCapture.putExtra("WarehouseId",
								getIntent().getStringExtra("WarehouseId"));
						intentCapture.putExtra("WarehouseName",
								getIntent().getStringExtra("WarehouseName"));
						intentCapture.putExtra("BranchName",
								getIntent().getStringExtra("BranchName"));
						JSONArray jsonArray = BaseActivity.filterSn(productId, null);
						if (jsonArray != null) {
							intentCapture.putExtra("OtherSelectedSn", jsonArray.toString());
						}
						// The current list goes out with the request and SNList is then emptied,
						// so the list that comes back becomes the whole set, including under the
						// merge of request 24.
						if (productData.has("SNList")) {
							try {
								JSONArray arr = productData.getJSONArray("SNList");
								if (arr != null) {
									intentCapture.putExtra("SNList", arr.toString());
								}
								productData.put("SNList", new JSONArray());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if ("PurchasedAddActivity".equals(selectClassName) || "SaleReturnAddActivity".equals(selectClassName)) {
							startActivityForResult(intentCapture, 24);
						} else {
							startActivityForResult(intentCapture, 23);
						}
					});
					// The page stays open with the dialog showing; its buttons drive what happens
					// next.
					return;
				}

				// A PDA scan that needs no dialog is forwarded straight to the PDA page with
				// request 2, carrying the caller's warehouse, branch, contact and bill extras; the
				// flag keeps this page alive through the pause.
				if (StringUtil.isStringNotEmpty(pdaBarcode) && !getIntent().getBooleanExtra("IsHidePda", false)) {
					intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
					intent.putExtra("BillType", getIntent().getIntExtra("BillType", -1));
					if (getIntent().hasExtra("IsMultiWarehouse")) {
						intent.putExtra("IsMultiWarehouse", getIntent().getBooleanExtra("IsMultiWarehouse", false));
					}
					intent.putExtra("SaleType", getIntent().getIntExtra("SaleType", -1));
					if (getIntent().hasExtra("class")) {
						intent.putExtra("class", getIntent().getStringExtra("class"));
					}
					if (getIntent().hasExtra("ContactName")) {
						intent.putExtra("ContactName",
								getIntent().getStringExtra("ContactName"));
					}
					if (getIntent().hasExtra("BranchId")) {
						intent.putExtra("BranchId",
								getIntent().getStringExtra("BranchId"));
					}
					if (getIntent().hasExtra("ClientRank")) {
						intent.putExtra("ClientRank",
								getIntent().getStringExtra("ClientRank"));
					}
					intent.putExtra("WarehouseId",
							getIntent().getStringExtra("WarehouseId"));
					intent.putExtra("WarehouseName",
							getIntent().getStringExtra("WarehouseName"));
					intent.putExtra("BranchName",
							getIntent().getStringExtra("BranchName"));

					intent.putExtra("IsSn", IsSn);
					intent.putExtra("Barcode", pdaBarcode);

					intent.setAction(WiseActions.PdaScan_Action);
					isOpeningYouZan = true;
					startActivityForResult(intent, 2);
					pdaBarcode = "";
				} else {
					// Camera scans, or PDA scans with IsHidePda, go back to the caller. Add-pt and
					// bargain modes return result 20, bill type 7 returns result 20 and resets the
					// PDA preference, and every other caller gets the product through
					// postScanEvent.
					if(isAddPtMode || isBargainPrice) {
						intent.setAction(WiseActions.SaleAdd_Action);
						setResult(20, intent);
					} else if (getIntent().getIntExtra("BillType", 0) == 7) {
						intent.setAction(WiseActions.SaleAdd_Action);
						setResult(20, intent);
						getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
								.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").apply();
						finish();
						return;
					} else {
						postScanEvent(productData);
					}
					// The preference is kept only when pdaBarcode is still set, which happens here
					// only with IsHidePda.
					if(StringUtil.isStringEmpty(pdaBarcode)) {
						getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
								.edit().putString(Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
					}
					finish();
				}
			} else {
				AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
				scanHandler = null;
				scanHandler = new ScanActivityHandler(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * An empty or missing UnitList is replaced by a single unit built from the product itself. A
	 * product found by barcode uses the barcode's cur* unit, otherwise UnitId/UnitName; when
	 * UnitId is empty the loop leaves the last list entry, so for [piece, box] the default is box.
	 */
	private void fillDefaultUnit() throws JSONException {
		JSONArray unitList = null;
		if (productData.has("UnitList") && StringUtil.isStringNotEmpty(productData.getString("UnitList"))) {
			unitList = productData.getJSONArray("UnitList");
		}
		if(unitList == null || unitList.length() == 0) {
			unitList = new JSONArray();
			UnitBean unit = UnitBean.objectFromData(productData.toString());
			JSONObject unitObj = new JSONObject(unit.toJson());
			unitList.put(unitObj);
		}

		String defaultUnitId = null;
		String defaultUnitName = null;

		if (productData.has("IsBarCode") && productData.getBoolean("IsBarCode")) {
			// 如果当前商品是通过条码扫描获得的则使用条码中的单位
			defaultUnitId = BusiUtil.getValue(productData, "curUnitId");
			defaultUnitName = BusiUtil.getValue(productData, "curUnitName");
		} else {
			defaultUnitId = BusiUtil.getValue(productData, "UnitId");
			if (StringUtil.isStringNotEmpty(defaultUnitId)) {
				defaultUnitName = BusiUtil.getValue(productData, "UnitName");
			} else {
				// 没有单位时取单位列表中最后一个单位
				for (int i = 0; i < unitList.length(); i++) {
					JSONObject unit = unitList.getJSONObject(i);
					defaultUnitId = BusiUtil.getValue(unit, "UnitId");
					defaultUnitName = BusiUtil.getValue(unit, "UnitName");
				}
			}
		}
		productData.put("DefaultUnitId", defaultUnitId);
		productData.put("DefaultUnitName", defaultUnitName);

	}

	/**
	 * The whole product JSON is posted on the default EventBus with the barcode flag taken from
	 * IsBarCode, and the page then closes.
	 */
	private void postScanEvent(JSONObject data) {
		ScanEvent event = new ScanEvent(data.toString());
		event.setBarcode(BusiUtil.getValue(data, "IsBarCode", true));
		EventBus.getDefault().post(event);
		finish();
	}
	/**
	 * A ListCount of 1 opens the single match directly, a higher count opens the overall search
	 * list for barCode, and 0 shows the not-found text and resets scanning.
	 */
	private void handleSearchList(BusinessData data) {
		JSONObject dataJO = data.getData();
		try {
			JSONObject jo = dataJO.getJSONObject(BusinessData.PARAM_DATA);
			double ListCount = StringUtil.strToDouble(jo.getString("ListCount"));
			if (ListCount == 1) {		// 单据/商品是唯一的
				JSONArray jArray = jo.getJSONArray("List");
				JSONObject jSaleBill = jArray.getJSONObject(0);
				String BusiType = jSaleBill.getString("BusiType");
				String BusiId = jSaleBill.getString(OverallSearchListAdapter.PARAM_BusiId);
				Intent bIntent = new Intent();
				// BusiType "0" is a product; every other type is a bill, opened through PageUtils
				// or an action intent.
				if ("0".equals(BusiType)) {			// 商品
					bIntent.setAction(WiseActions.OverallSearchProductDetail_Action);
					bIntent.putExtra("ProductId", BusiId);
					startActivity(bIntent);
					finish();
				} else {
					String writeBack = BusiUtil.getValue(jSaleBill, OverallSearchListAdapter.PARAM_WriteBack);
					BusiUtil.getValue(jSaleBill, OverallSearchListAdapter.PARAM_BusiNO);

					if ("1".equals(BusiType)) {		// 销售单
						PageUtils.toSaleDetail(BusiId);
						finish();
						return;
					} else if ("2".equals(BusiType)) {		// 销售退货单
						PageUtils.toSaleReturnDetail(BusiId);
						finish();
						return;
					} else if ("3".equals(BusiType)) {		// 进货单
						PageUtils.toBuyDetail(BusiId);
						finish();
						return;
					} else if ("4".equals(BusiType)) {		// 进货退货单
						PageUtils.toBuyReturnDetail(BusiId);
						finish();
						return;
					} else if ("5".equals(BusiType)) {		// 盘点单
						// A stocktaking bill with TakingStatus "0" or "1" opens only when the
						// inherited state equals 3, any other status always opens, and a WriteBack
						// other than "0" opens it regardless. Example: status "1", state 2 and
						// WriteBack "0" ask the user to lock the account set first.
						String takingStatus = jSaleBill.getString("TakingStatus");
						boolean isBil = false;
						if ("1".equals(takingStatus) || "0".equals(takingStatus)) {
							if (3 == state) {
								isBil = true;
							} else {
								isBil = false;
							}
						} else {
							isBil = true;
						}
						if (!"0".equals(writeBack)) {
							isBil = true;
						}
						if (!isBil) {
							// 盘点权限
							if (BusiUtil.getInventoryPerm()) {
								// The confirm either goes to the inventory list and closes the
								// page, or on cancel recreates the handler so scanning goes on.
								confirm("当前账套未锁定，请先锁定账套", "去锁定", "取消", this::goToInventoryList, this::recreateHandler);
							}else{
								alert(getString(R.string.sob_lock_tip), ScanActivity::noopDialogClick);
							}
						} else {
							if ("1".equals(takingStatus)) {
								PageUtils.toAddInvTak(BusiId, takingStatus);
							} else {
								PageUtils.toInvDetail(BusiId);
							}
							finish();
							return;
						}
						return;
					} else if ("7".equals(BusiType)) {		// 调拨单
						PageUtils.toTransferDetail(BusiId);
						finish();
						return;
					} else if ("11".equals(BusiType)) {		// 销售订单
						PageUtils.toSaleOrderDetail(BusiId);
						finish();
						return;
					} else if ("12".equals(BusiType)) {		// 其他入库单
						PageUtils.toIOInDetail(BusiId);
						finish();
						return;
					} else if ("13".equals(BusiType)) {		// 其他出库单
						PageUtils.toIOOutDetail(BusiId);
						finish();
						return;
					} else if ("14".equals(BusiType)) {		// 收支单
						PageUtils.toIncomeAndPayDetail(BusiId, "1");
						finish();
						return;
					} else if ("16".equals(BusiType)) {		// 付款单
						PageUtils.toPayDetail(BusiId);
						finish();
						return;
					} else if ("18".equals(BusiType)) {		// 收款单
						PageUtils.toReceiveDetail(BusiId);
						finish();
						return;
					} else if ("33".equals(BusiType)) {		// 进货订单
						PageUtils.toBuyOrderDetail(BusiId);
						finish();
						return;
					}
					if ("17".equals(BusiType)) {
						bIntent.putExtra("WOId", BusiId);
						bIntent.setAction(WiseActions.ClearanceDetailActivity_Action);
					} else if ("44".equals(BusiType)) {	// 线上订单
						PageUtils.toOnlineSaleOrderDetail(BusiId);
						finish();
						return;
					}
					startActivity(bIntent);
					finish();
				}
			} else if (ListCount > 1) {
				Intent bIntent = new Intent();
				bIntent.putExtra("Barcode", barCode);
				bIntent.setAction(WiseActions.OverallSearch_Action);
				startActivity(bIntent);
				finish();
			} else {
				if (StringUtil.isStringNotEmpty(unfoundTip)) {
					AndroidUtil.showToastMessage(this, unfoundTip, Toast.LENGTH_LONG);
				} else {
					AndroidUtil.showToastMessage(this, "未找到该商品/单据", Toast.LENGTH_LONG);
				}

				// In camera mode the PDA switch runs first, stopping the scanner view and setting
				// the state to "1", and then the camera switch, which sees "1" and restarts the
				// view through onStart; reversing the two clicks would make the camera switch
				// return early. In PDA mode the page is reopened in overall-search mode instead.
				if(pdaScanState.equals("0")) {
					pdaLayout.performClick();
					pictureLayout.performClick();
				} else {
					Intent intent = new Intent(WiseActions.Scan_Action);
					intent.putExtra("IsMainActicity", true);
					startActivity(intent);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing the lock notice does nothing more.
	 */
	private static void noopDialogClick(DialogInterface dialog, int which) { }

	/**
	 * Cancel path of the lock confirm: a fresh handler lets scanning resume.
	 */
	private void recreateHandler(DialogInterface dialog, int which) {
		scanHandler = null;
		scanHandler = new ScanActivityHandler(this);
	}

	/**
	 * Opens the inventory list so the user can lock the account set, then closes this page.
	 */
	private void goToInventoryList(DialogInterface dialog, int which) {
		PageUtils.toInvList();
		finish();
	}
	void queryBarcodeProduct(String filter) {
		// The flag is set before the emptiness check; the answer comes back with action
		// ACT_QueryMerchandiseByBarCode and goes to handleProductData. Missing BillType or
		// SaleType extras are sent as -1, and missing contact or branch as "".
		if(!isSearching) {
			isSearching = true;
			if (StringUtil.isStringNotEmpty(filter)) {
				String warehouseId = getIntent().getStringExtra("WarehouseId");
				int billType = getIntent().getIntExtra("BillType", -1);
				int saleType = getIntent().getIntExtra("SaleType", -1);
				String contactName = "";
				if (getIntent().hasExtra("ContactName")) {
					contactName = getIntent().getStringExtra("ContactName");
				}
				String branchId = "";
				if (getIntent().hasExtra("BranchId")) {
					branchId = getIntent().getStringExtra("BranchId");
				}
				try {
					saleStorageBusiness.queryMerchandiseByBarCode(filter, warehouseId, "1", "1", "1", "1", billType,
							saleType, contactName, branchId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Field-initialised, so it is bound to the looper of the thread that constructs the activity.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Focus is requested after 2500 ms below API 23 and after 1000 ms otherwise; making the box
	 * focusable first is required, since switchToCameraMode and the multi-warehouse setup turn
	 * focusability off.
	 */
	public void setScanInputFocus() {
		pdaEditText.setFocusable(true);
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
			uiHandler.postDelayed(() -> {
				runOnUiThread(() -> {
					pdaEditText.requestFocus();
				});
			}, 2500);
		}else{
			uiHandler.postDelayed(() -> {
				runOnUiThread(() -> {
					pdaEditText.requestFocus();
				});
			}, 1000);
		}
	}
	private boolean pdaScanActive = false;
	/**
	 * From the IsShowPDA extra and true by default; false hides the mode-switch button.
	 */
	private boolean isShowPda = true;
	/**
	 * The label of the active mode is coloured lightblue and the other white, set on each switch.
	 */
	private TextView pdaLabel;
	private TextView pictureLabel;
}
