/*
 * Barcode scanning screen that takes codes from the camera, through a CaptureActivityHandler, or
 * from a hardware scanner that types into a hidden text field, then resolves them through server
 * queries. onCreate picks the input mode from intent extras and saved preferences. onResume waits
 * for the preview surface so that initCamera can open the camera and start the handler, and
 * onPause tears both down. Typed codes go to queryScanResult for the global search or to
 * queryScanProductResult for a product lookup, and the replies arrive in handle, which routes them
 * to handleScanResult or checkResultDataForScan. Static fields such as className, pdaBarcode and
 * CurPosition carry state across launches and other screens.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android.camera.CameraManager;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ResultCode;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.crypto.CryptoUtils;
import com.obbedor.app.core.views.ProductScanDialog;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IoInListAdapter;
import com.obbedor.wise.seller.adapter.InventoryCountAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.OverallSearchAdapter;
import com.obbedor.wise.seller.adapter.PurchaseListAdapter;
import com.obbedor.wise.seller.adapter.SaleListAdapter;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.inventory.InventoryCountsNewActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.request.SaleAndStorageApi;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the SurfaceHolder callback in onResume, so surfaceCreated and
 * surfaceDestroyed keep hasSurface in step with the life of the preview surface.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	
	private static final String TAG = CaptureActivity.class.getSimpleName();

	/**
	 * Set in onCreate from CameraManager.init and used by the light button; onPause,
	 * surfaceCreated and initCamera reach the camera through CameraManager.get() instead.
	 */
	CameraManager cameraManager = null;
	
	/**
	 * 跳转PDA扫描
	 */
	public static String Is_Open_PDA_Scan = "IsOpenPdaScan";
	/**
	 * 是否是全局搜索
	 */
	public static boolean isOverallSearch = false;//默认不是
	/**
	 * Prefix of the preference key that records whether the global-search tips have already been
	 * shown. The encrypted user id plus sob id is appended, so each pairing keeps its own flag.
	 */
	private static final String OVERALL_FIRST_SCAN = "overallfirstscan";// 扫码首次使用
	
	/**
	 * Tab that switches input to the hardware scanner; the picture tab below switches it back to
	 * the camera.
	 */
	private LinearLayout Pda;
	
	private LinearLayout picture;
	
	ViewfinderView viewfinderView;
	TextView statusView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to open the camera at
	 * once when the surface survived a pause, instead of waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Set in onResume from the launching intent; handleDecode, handleDecodeExternally and
	 * onKeyDown all branch on it.
	 */
	private Source source;
	/**
	 * Formats handed to every new CaptureActivityHandler; null when onResume falls back to
	 * Source.NONE.
	 */
	protected Vector decodeFormats;
	protected String characterSet;
	
	/**
	 * Index into the ProductList array of a serial-number lookup reply, read by
	 * checkResultDataForScan. It is static, so a value set by another screen before the scan is
	 * the one used.
	 */
	public static int CurPosition = 0;
	/**
	 * Last code typed by the hardware scanner. checkResultDataForScan clears it in each branch
	 * that consumes it, and handle treats an empty value as a camera scan when it saves the mode
	 * preference.
	 */
	public static String pdaBarcode = "";
	
	TextView t_pda;
	TextView t_picture;
	
	/**
	 * "1" for hardware-scanner mode and "0" for camera mode. It stays empty until a mode is
	 * chosen, and the tips dismiss button reshows the viewfinder only when it is "0".
	 */
	String curScantype = "";
	
	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	
	/**
	 * Returns null while the camera is closed, and between a quitSynchronously call and the next
	 * handler creation.
	 */
	public Handler getHandler() {
	    return handler;
	}
    /**
     * Data object of the latest product lookup reply. Dialog edits and serial-number results from
     * onActivityResult are written into it before it is passed on as the ProInfo extra.
     */
    JSONObject scanProductInfor ;
	/**
	 * Query parameter of a scan link that carries the return URL template; whether it is present
	 * decides if ZXING_LINK results are handled internally or externally.
	 */
	private static final String RETURN_URL_PARAM = "ret";
    
	SaleAndStorageApi saleAndStorageBusiness = null;
	
    @Override
     public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	Log.i(TAG, "onCreate: ");
        // Keeps the display awake while the screen waits for a code, so the preview and the
        // scanner field are not interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        setContentView(R.layout.code_capture);     
        // Focusing is allowed by default; the global-search tips overlay switches it off while the
        // overlay is shown.
        CaptureActivityHandler.isCanFocuse = true;
        cameraManager = CameraManager.init(getApplication());
        if (getIntent().hasExtra("class"))
            className = getIntent().getStringExtra("class").substring(getIntent().getStringExtra("class").lastIndexOf('.') + 1);
        saleAndStorageBusiness = new SaleAndStorageApi(this);
        
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        statusView = (TextView) findViewById(R.id.status_view);
        // A caller-supplied hint wins. Otherwise the serial-number wording is dropped when
        // IsOpenIO is 1 or the product type is 2, and resetStatusView repeats the same choice.
        if(getIntent().hasExtra("ScanHint")){
        	statusView.setText(getIntent().getStringExtra("ScanHint"));
        }else if(IsOpenIO == 1 || AppCommonHelper.getProductType() == 2){
        	statusView.setText("请扫描商品 条形码/商品编号");
        }else{
        	statusView.setText("请扫描商品 条形码/商品编号/序列号");
        }
        picture = (LinearLayout)findViewById(R.id.picture);
        
        Pda = (LinearLayout) findViewById(R.id.pda);
        
        t_pda = (TextView)findViewById(R.id.t_pda);
        t_picture = (TextView)findViewById(R.id.t_picture);
        
        handler = null;
        hasSurface = false;
        // isOverallSearch is static, so it is reset here and set again only for a launch that
        // carries the IsMainActicity extra.
        isOverallSearch = false;
        // Final so the picture listener can test its visibility; hidden means the screen is in
        // scanner mode.
        final SurfaceView view = (SurfaceView)findViewById(R.id.preview_view);
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
        btn_light = (Button) findViewById(R.id.btn_light);
        // isOpen tracks the torch. Each tap flips it, swaps the button image and calls the
        // matching CameraManager light method.
        btn_light.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isOpen){
					btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_close));
					isOpen = false;
					cameraManager.closeLight();
				}else{
					btn_light.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_light_open));
					isOpen = true;
					cameraManager.openLight();
				}
			}
		});
        
        final SharedPreferences sp = getSharedPreferences(AppConfig.settingsPrefName, Context.MODE_PRIVATE);
        
        // Multi-warehouse callers get camera input only. Every scanner control is hidden and the
        // hidden field is made unfocusable, so scanner keystrokes do not land in it.
        if(getIntent().getBooleanExtra("IsMultiWarehouse", false)){//屏蔽掉PDA扫描的开关
        	findViewById(R.id.pda_line).setVisibility(View.GONE);
	        findViewById(R.id.pda).setVisibility(View.GONE);
	        findViewById(R.id.pda_img).setVisibility(View.GONE);
	        findViewById(R.id.pda_txt).setVisibility(View.GONE);
	        findViewById(R.id.edit_for_pda).setFocusable(false);
	        findViewById(R.id.change_btn).setVisibility(View.GONE);
        }else{
        	// The saved mode is keyed per sob id. With no saved value the layout's default
        	// visibility is kept and curScantype stays empty.
        	if(sp.contains(Is_Open_PDA_Scan+LoginSession.getInstance().getSobId())){
        		if(sp.getString(Is_Open_PDA_Scan+LoginSession.getInstance().getSobId(), "0").equals("1")){
                	findViewById(R.id.pda_img).setVisibility(View.VISIBLE);
                	findViewById(R.id.pda_txt).setVisibility(View.VISIBLE);
                	viewfinderView.setVisibility(View.GONE);
                	// The preview is hidden rather than removed, and the picture tab's check
                	// against VISIBLE then treats the screen as being in scanner mode.
                	findViewById(R.id.preview_view).setVisibility(View.INVISIBLE);
                	findViewById(R.id.edit_for_pda).setFocusable(true);
                	btn_light.setVisibility(View.GONE);
                	statusView.setTextColor(getResources().getColor(R.color.black));
                	t_pda.setTextColor(getResources().getColor(R.color.lightblue));
					t_picture.setTextColor(getResources().getColor(R.color.white));
					curScantype = "1";// 当前扫码类型为PDA扫码
                }else{
                	findViewById(R.id.preview_view).setVisibility(View.VISIBLE);
                	findViewById(R.id.pda_img).setVisibility(View.GONE);
                	findViewById(R.id.pda_txt).setVisibility(View.GONE);
                	viewfinderView.setVisibility(View.VISIBLE);
                	btn_light.setVisibility(View.VISIBLE);
                	statusView.setTextColor(getResources().getColor(R.color.white));
                	t_picture.setTextColor(getResources().getColor(R.color.lightblue));
					t_pda.setTextColor(getResources().getColor(R.color.white));
					curScantype = "0";
                }
        	}
        }
        
        // Switches the views to scanner mode without stopping the camera handler. The mode is not
        // saved here; it is saved when the first text arrives in the hidden field.
        Pda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                	findViewById(R.id.preview_view).setVisibility(View.INVISIBLE);
                	findViewById(R.id.pda_img).setVisibility(View.VISIBLE);
                	viewfinderView.setVisibility(View.GONE);
                	findViewById(R.id.pda_txt).setVisibility(View.VISIBLE);
                	findViewById(R.id.edit_for_pda).setFocusable(true);
                	btn_light.setVisibility(View.GONE);
                	t_pda.setTextColor(getResources().getColor(R.color.lightblue));
					t_picture.setTextColor(getResources().getColor(R.color.white));
					statusView.setTextColor(getResources().getColor(R.color.black));
					
					curScantype = "1";// 当前扫码类型为PDA扫码
			}
		});
        
        picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only in scanner mode. It quits and drops the current decoding handler
				// before the preview and viewfinder are shown again.
				if(view.getVisibility() != View.VISIBLE){
					if (handler != null) {
						handler.quitSynchronously();
						handler = null;
					}
					findViewById(R.id.preview_view).setVisibility(View.VISIBLE);
                	findViewById(R.id.pda_img).setVisibility(View.GONE);
                	viewfinderView.setVisibility(View.VISIBLE);
                	btn_light.setVisibility(View.VISIBLE);
                	findViewById(R.id.pda_txt).setVisibility(View.GONE);
                	t_picture.setTextColor(getResources().getColor(R.color.lightblue));
					t_pda.setTextColor(getResources().getColor(R.color.white));
					statusView.setTextColor(getResources().getColor(R.color.white));
                	curScantype = "0";// 当前扫码类型为摄像头扫码
				}
				
			}
		});
        
        /** PDA扫描监听 */
        if(!(this instanceof NotOpenWarehouseSaleCaptureActivity || this instanceof SaleAddandIOoutScanSNCaptureActivity|| this instanceof PurchasedAddScanSerialNumberActivity)){
            ((EditText)findViewById(R.id.edit_for_pda)).addTextChangedListener(new TextWatcher() {
    			
    			// Runs on every change to the hidden field, including the clearing setText below.
    			// The isValidText check is what keeps that clear from starting a second query.
    			@Override
    			public void onTextChanged(CharSequence edString, int arg1, int arg2,
    					int arg3) {
    				// Any typed text saves scanner mode ("1") for this sob id, so the next launch
    				// opens in scanner mode.
    				sp.edit().putString(Is_Open_PDA_Scan+LoginSession.getInstance().getSobId(), "1").commit();
    				// Callers that only want the raw code get it back with result code 222, and
    				// the screen closes: adding a product, the inventory count screen, or a search
    				// made while in scanner mode.
    				if(getIntent().getBooleanExtra("addProduct",false) ||InventoryCountsNewActivity.class.getName().equals(getIntent().getStringExtra("class")) ||(getIntent().hasExtra("Searchkey") && findViewById(R.id.pda_img).getVisibility() == View.VISIBLE)){
                		Intent intent = new Intent();
    					intent.putExtra("Barcode", ((EditText)findViewById(R.id.edit_for_pda)).getText().toString());
                		CaptureActivity.this.setResult(222, intent);
                		CaptureActivity.this.finish();
                	}else{
                		// Text counts only while the scanner view is shown. The code is kept in
                		// both pdaBarcode and barCode, because checkResultDataForScan sends
                		// barCode to the dialog and uses pdaBarcode to pick its branch.
                		if(FormatUtil.isValidText(edString.toString()) && findViewById(R.id.pda_img).getVisibility() == View.VISIBLE){
    						pdaBarcode = ((EditText)findViewById(R.id.edit_for_pda)).getText().toString();
                			barCode = ((EditText)findViewById(R.id.edit_for_pda)).getText().toString();
                			
                			// The global search launched from the main screen queries all bills;
                			// every other launch looks up a product by barcode.
                			if(isOverallSearch){
                				queryScanResult(barCode);
                			}else{
                				queryScanProductResult(barCode);
                			}
    						((EditText)findViewById(R.id.edit_for_pda)).setText("");
    					}
                	}
    			}
    			
    			@Override
    			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
    					int arg3) {
    			}
    			
    			@Override
    			public void afterTextChanged(Editable e) {
    				
    			}
    		});
        }
        
        ((LinearLayout)findViewById(R.id.back_ll)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // Inventory mode shows a finish button and a manual-input button. When ProductNum is
        // missing, the -1 default leaves the finish label unchanged; for example 5 gives
        // "结束盘点(5)".
        if(getIntent().hasExtra("IsAddInventory")){
        	int num = getIntent().getIntExtra("ProductNum", -1);
        	Button btn = (Button)findViewById(R.id.btn_over);
        	if(num != -1)
        		btn.setText("结束盘点("+num+")");
        	btn.setVisibility(View.VISIBLE);
        	
        	Button manualBtn = (Button)findViewById(R.id.manual_input);
        	manualBtn.setVisibility(View.VISIBLE);
        	
        	btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
        	
        	manualBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Hands the warehouse on to the manual input screen and closes, so that screen
					// replaces this one.
					Intent intent = new Intent();
					intent.setAction(ActivityClassNames.INVENTORY_MANUAL_INPUT);
					intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
					startActivity(intent);
					finish();
				}
			});
        }else if(getIntent().hasExtra("IsMainActicity")){
        	// Global-search launch. commonBusiness is created only here, and queryScanResult
        	// depends on it being set.
        	commonBusiness = new CommonBusinessRequest(this);
        	isOverallSearch = true;

			// If encryption throws, fiv stays "" and the preference key becomes the bare prefix.
			String fiv = "";
			try {
				fiv = CryptoUtils.encrypt(LoginSession.getInstance().getUserId()+ LoginSession.getInstance().getSobId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			final SharedPreferences sps = getSharedPreferences(AppConfig.settingsPrefName, Context.MODE_PRIVATE);
			// The flag defaults to true, and once it reads true it is stored as false. For
			// example, the first global search for a user and sob id shows the tips, and later
			// searches skip them until the tips icon is tapped.
			boolean isNotFirstScan = true;
			if(sps.contains(OVERALL_FIRST_SCAN+fiv))
				isNotFirstScan = sps.getBoolean(OVERALL_FIRST_SCAN+fiv, true);
			if(isNotFirstScan)
				sps.edit().putBoolean(OVERALL_FIRST_SCAN+fiv, false).commit();
			
			if (isNotFirstScan) {
				findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
				findViewById(R.id.overall_search_tips_info).setVisibility(View.VISIBLE);
				findViewById(R.id.status_view).setVisibility(View.GONE);
				findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
				// The decoder must not focus while the tips overlay covers the preview.
				CaptureActivityHandler.isCanFocuse = false;
				// Admins keep the layout's default tip rows. Other users see the product rows only
				// with view permission on menu "100305", and the bill row only when enough bill
				// types are viewable.
				if (!LoginSession.getInstance().isAdmin()) {
					JSONArray arr = AppCommonHelper.getViewableBillTypes();
					
					TextView tipsText = (TextView) findViewById(R.id.overall_search_tips_text);
				    if (AppCommonHelper.hasMenuPermission("100305", AppCommonHelper.PERM_VIEW)) {
                        // 有商品管理的查看权限
				    	findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
				    	findViewById(R.id.product_barcode_ll).setVisibility(View.VISIBLE);
				    	// With product permission, more than one viewable bill type is needed to
				    	// show the bill row. With exactly one, the row is hidden and the tip
				    	// speaks of products only.
				    	if (arr.length() > 1) {
				    		findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
                        } else {
                        	findViewById(R.id.bill_barcode_ll).setVisibility(View.GONE);
                            tipsText.setText("扫描后可以快速找到商品");
                        }
                        
                    } else {
                        // 无商品管理的查看权限
                    	findViewById(R.id.product_no_ll).setVisibility(View.GONE);
                    	findViewById(R.id.product_barcode_ll).setVisibility(View.GONE);

                        if (arr.length() > 0) {
                            // 有单据
                        	findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
                            tipsText.setText("扫描后可以快速找到单据");
                        }

                    }
                }
			}else{
				findViewById(R.id.overall_search_tips_info).setVisibility(View.GONE);
			}
			
			findViewById(R.id.overall_search_tips_icon).setVisibility(View.VISIBLE);
			
			// Dismissing the tips turns focusing back on and builds a new CaptureActivityHandler,
			// so decoding restarts after the overlay.
			findViewById(R.id.see).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	CaptureActivityHandler.isCanFocuse = true;
                	handler = null;
	                handler = new CaptureActivityHandler(CaptureActivity.this, decodeFormats,characterSet);
                    findViewById(R.id.gray_bg).setVisibility(View.GONE);
                    findViewById(R.id.overall_search_tips_info).setVisibility(View.GONE);

                    findViewById(R.id.status_view).setVisibility(View.VISIBLE);
                    if(curScantype.equals("0"))
                    	findViewById(R.id.viewfinder_view).setVisibility(View.VISIBLE);
                }
            });
			
			// Picks the not-found toast that handleScanResult shows. For example, a user with
			// product view permission and at most one viewable bill type is told the product was
			// not found; admins keep the empty default and get the combined message.
			if (!LoginSession.getInstance().isAdmin()) {
				JSONArray arr = AppCommonHelper.getViewableBillTypes();
				
				if (AppCommonHelper.hasMenuPermission("100305", AppCommonHelper.PERM_VIEW)) {
                    // 有商品管理的查看权限
                    if (arr.length() <= 1) {
						noDataMsg = "未找到该商品";
					}
                } else {
                    // 无商品管理的查看权限
                    if (arr.length() > 0) {
                    	noDataMsg = "未找到该单据";
                    } 
                }
			}
            
            // Reopens the same tips overlay on demand, with the same permission-based rows as the
            // first-scan case, and stops focusing while it is shown.
            findViewById(R.id.overall_search_tips_icon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CaptureActivityHandler.isCanFocuse = false;
					findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
					findViewById(R.id.overall_search_tips_info).setVisibility(View.VISIBLE);
					findViewById(R.id.status_view).setVisibility(View.GONE);
	                findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
	                
	                if (!LoginSession.getInstance().isAdmin()) {
						JSONArray arr = AppCommonHelper.getViewableBillTypes();
						
						TextView tipsText = (TextView) findViewById(R.id.overall_search_tips_text);
					    if (AppCommonHelper.hasMenuPermission("100305", AppCommonHelper.PERM_VIEW)) {
	                        // 有商品管理的查看权限
					    	findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
					    	findViewById(R.id.product_barcode_ll).setVisibility(View.VISIBLE);
					    	if (arr.length() > 1) {
					    		findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
	                        } else {
	                        	findViewById(R.id.bill_barcode_ll).setVisibility(View.GONE);
	                            tipsText.setText("扫描后可以快速找到商品");
	                        }
	                        
	                    } else {
	                        // 无商品管理的查看权限
	                    	findViewById(R.id.product_no_ll).setVisibility(View.GONE);
	                    	findViewById(R.id.product_barcode_ll).setVisibility(View.GONE);

	                        if (arr.length() > 0) {
	                            // 有单据
	                        	findViewById(R.id.bill_barcode_ll).setVisibility(View.VISIBLE);
	                            tipsText.setText("扫描后可以快速找到单据");
	                        }

	                    }
	                }
				}
			});
        }
        
        if(getIntent().hasExtra("IsBusiContinuousScan")){
        	saleAndStorageBusiness = new SaleAndStorageApi(this);
        }
    }
    
    /**
     * isSearching blocks overlapping queries until handle receives a JsonKeys reply and clears it.
     * The search asks for page 1 with mediumPageSize rows, and handleScanResult processes the
     * result.
     */
    public void queryScanResult(String barcode){
		if(!isSearching){
			try {
				isSearching = true;
				
				//根据条形码查询所有单据
				commonBusiness.searchList("1", "", "", barcode, 1, AppConfig.mediumPageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 221 from any child screen is passed straight to this screen's caller, and
		// this screen closes.
		if(resultCode == 221){
			setResult(221, data);	
			finish();
		}
		else if(requestCode == 23)//序列号选择完成后
    	{
    		if(data != null){
    			if(data.hasExtra("SNList")){
    				String SNList = data.getStringExtra("SNList");
    				JSONArray snList = null ;
        			// An empty or invalid SNList leaves the stored list and the dialog count
        			// unchanged.
        			if(FormatUtil.isValidText(SNList)){
        				try {
							snList = new JSONArray(SNList);
							scanProductInfor.put("SNList", snList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
        			}
        			if(snList != null && snList.length() != 0)
        				scanProductDialog.setCount(snList.length()+"");
    			} 
    		}
		}else if(requestCode == 24){
			// Request 24 comes from the purchase serial picker. Its selections are merged into the
			// existing SNList instead of replacing it.
			if(data == null || !data.hasExtra("SNList"))
				return ;
			String selectedSerialNumberStr = data.getStringExtra("SNList");
			JSONArray snList = null;
			if(FormatUtil.isValidText(selectedSerialNumberStr)){
				try {
					JSONArray selectedSerialNumber = new JSONArray(selectedSerialNumberStr);
                    // get throws JSONException when SNList is absent, and the catch below only
                    // logs it. The array returned is the stored one, so puts into it change
                    // scanProductInfor directly.
                    snList  = (JSONArray)scanProductInfor.get("SNList");
					// Appends each selected serial that is not already listed. For example, [A,B]
					// plus [C] becomes [A,B,C] with count 3. The method returns at the first
					// selected serial already present, which skips the remaining selections and
					// the count update.
					for(int i = 0; i < selectedSerialNumber.length(); i++){
						int j = 0 ;
						for( j = 0;j < snList.length(); j++){
							if(selectedSerialNumber.getJSONObject(i).getString("SerialNo").equals(snList.getJSONObject(j).getString("SerialNo"))){
								return;
							}
						}
						if(j == snList.length())
						  snList.put(selectedSerialNumber.get(i));
					}
                    scanProductInfor.put("SNList",snList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            if(snList != null && snList.length() != 0)
            	scanProductDialog.setCount(snList.length()+"");
		}
	}
	
    @Override
    protected void onResume() 
    {
		super.onResume();
    	Log.i(TAG, "onResume: ");
        SurfaceView surfaceView = (SurfaceView)findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The status text is refreshed only when either input mode is on screen.
		if (surfaceView.getVisibility() == View.VISIBLE || findViewById(R.id.pda_img).getVisibility() == View.VISIBLE) {
    		resetStatusView();
        }

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        Intent intent = getIntent();
        String action = intent == null ? null : intent.getAction();
        String dataString = intent == null ? null : intent.getDataString();

        if (intent != null && action != null) 
        {
            // Launches with one of these actions scan the formats the intent requests and report
            // back through SCAN_RESULT extras.
            if (action.equals(ActivityClassNames.CAPTURE) || action.equals(ActivityClassNames.SCAN)
                    || action.equals(ActivityClassNames.SCAN_FOR_RESULT) || action.equals(ActivityClassNames.SCAN_BARCODE)) 
            {
                // Scan the formats the intent requested, and return the result to the calling activity.
                source = Source.NATIVE_APP_INTENT;
                decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);
            } else if (dataString != null &&
                       dataString.contains(PRODUCT_SEARCH_URL_PREFIX) &&
                       dataString.contains(PRODUCT_SEARCH_URL_SUFFIX)) {
                // Scan only products and send the result to mobile Product Search.
                source = Source.PRODUCT_SEARCH_LINK;
                sourceUrl = dataString;
                decodeFormats = DecodeFormatManager.PRODUCT_FORMATS;
            } else if (dataString != null && dataString.startsWith(ZXING_URL)) 
            {
                // Scan formats requested in query string (all formats if none specified).
                // If a return URL is specified, send the results there. Otherwise, handle it ourselves.
                source = Source.ZXING_LINK;
                sourceUrl = dataString;
                Uri inputUri = Uri.parse(sourceUrl);
                returnUrlTemplate = inputUri.getQueryParameter(RETURN_URL_PARAM);
                decodeFormats = DecodeFormatManager.parseDecodeFormats(inputUri);
            } else 
            {
                // Scan all formats and handle the results ourselves (launched from Home). 解析所有可用的格式
                source = Source.NONE;
                decodeFormats = null;
            }
            // Only intents that carry an action supply a character set; without an action all
            // decoding settings are cleared.
            characterSet = intent.getStringExtra("CHARACTER_SET");
        } else 
        {
            source = Source.NONE;
            decodeFormats = null;
            characterSet = null;
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	Log.i(TAG, "onPause: ");
    	// The handler is quit before the driver is closed, so no decode is still using the camera
    	// when it is released.
    	if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }
    
    /**
     * Null whenever no decoding runs. initCamera creates it only when it is null, and several
     * handlers in this screen replace it directly.
     */
    protected CaptureActivityHandler handler;
    /**
     * Becomes true once the camera driver has opened, and surfaceCreated then closes the driver
     * before opening it again.
     */
    boolean isInit = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and closes only for NATIVE_APP_INTENT launches. For NONE and ZXING_LINK it
        // restarts the preview and the screen stays open; PRODUCT_SEARCH_LINK falls through to the
        // default back handling.
        int keyCode1 = keyCode;
		if (keyCode1 == KeyEvent.KEYCODE_BACK) {
            if (source == Source.NATIVE_APP_INTENT) {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            } else if (source == Source.NONE || source == Source.ZXING_LINK) {
                resetStatusView();
                if (handler != null) {
                    handler.sendEmptyMessage(R.id.restart_preview);
                }
                return true;
            }
        } else if (keyCode1 == KeyEvent.KEYCODE_FOCUS || keyCode1 == KeyEvent.KEYCODE_CAMERA) {
            // Handle these events so they don't launch the Camera app
            return true;
        }
        return super.onKeyDown(keyCode1, event);
    }

    /**
     * Only the first callback per surface opens the camera; a repeat call while hasSurface is set
     * does nothing.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if(isInit)
            	CameraManager.get().closeDriver();
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
    	
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscaled bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) 
    {
        // A null bitmap always takes the internal path. With a bitmap the source decides, and
        // Source.NONE does nothing.
        if (barcode == null) 
        {
            // This is from history -- no saved barcode
            handleDecodeInternally(rawResult, null);
        } else 
        {
        	switch (source) {
            case NATIVE_APP_INTENT:
            case PRODUCT_SEARCH_LINK:
                handleDecodeExternally(rawResult, barcode);
                break;
            case ZXING_LINK:
                if (returnUrlTemplate == null) {
                    handleDecodeInternally(rawResult, barcode);
                } else {
                    handleDecodeExternally(rawResult, barcode);
                }
                break;
            default: 
            	break;
        	}
        }
    }

    /**
     * We have decoded a barcode from a real barcode scan, so transform the raw result into
     * something that can be displayed to the user.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    private void handleDecodeInternally(Result rawResult, Bitmap barcode) 
    {
        // Hides the status and viewfinder and builds the displayable metadata text. Two matching
        // entries "X" and "Y" become "X\n" and "Y\n", and trimming the last character leaves
        // "X\nY".
        statusView.setVisibility(View.GONE);
        viewfinderView.setVisibility(View.GONE);
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        String formattedTime = formatter.format(new Date(rawResult.getTimestamp()));
        // Show the result info.
        StringBuilder metadataText = new StringBuilder(20);
        Map<ResultMetadataType,Object> metadata = rawResult.getResultMetadata();
        if (metadata != null) 
        {
            for (Map.Entry<ResultMetadataType,Object> entry : metadata.entrySet()) 
            {
                if (DISPLAYABLE_METADATA_TYPES.contains(entry.getKey())) 
                {
                    metadataText.append(entry.getValue()).append('\n');
                }
            }
            if (metadataText.length() > 0) 
            {
                metadataText.setLength(metadataText.length() - 1);
            }
        }
    }

    /**
     * Only these metadata kinds are added to the internal result text; every other kind is
     * skipped.
     */
    private static final Set<ResultMetadataType> DISPLAYABLE_METADATA_TYPES =
        EnumSet.of(ResultMetadataType.ISSUE_NUMBER,
                   ResultMetadataType.SUGGESTED_PRICE,
                   ResultMetadataType.ERROR_CORRECTION_LEVEL,
                   ResultMetadataType.POSSIBLE_COUNTRY);

    /**
     * We have decoded a barcode from another application, so send the result to the other application.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    private void handleDecodeExternally(Result rawResult, Bitmap barcode) {
        // The decoded bitmap is drawn over the viewfinder before the delayed result message is
        // queued.
        viewfinderView.drawResultBitmap(barcode);

        if (source == Source.NATIVE_APP_INTENT) {
            // Hand back whatever action they requested.
            Intent intent = new Intent(getIntent().getAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("SCAN_RESULT", rawResult.toString());
            intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
            Message message = Message.obtain(handler, R.id.return_scan_result);
            message.obj = intent;
            // The delay is INTENT_RESULT_DURATION, which is 0, so the message goes to the
            // handler's queue at once; the handler needs to be non-null here.
            handler.sendMessageDelayed(message, INTENT_RESULT_DURATION);
        } else if (source == Source.PRODUCT_SEARCH_LINK) 
        {
            Message message = Message.obtain(handler, R.id.launch_product_query);
            int end = sourceUrl.lastIndexOf("/scan");
            
            handler.sendMessageDelayed(message, INTENT_RESULT_DURATION);
        } else if (source == Source.ZXING_LINK) 
        {
            Message message = Message.obtain(handler, R.id.launch_product_query);
            handler.sendMessageDelayed(message, INTENT_RESULT_DURATION);
        }
    }
    
    private static final String PRODUCT_SEARCH_URL_PREFIX = "http://www.google";
    private static final String PRODUCT_SEARCH_URL_SUFFIX = "/m/products/scan";
    private static final String ZXING_URL = "http://zxing.appspot.com/scan";
    /**
     * Zero delay for result messages, so a result is posted right after the bitmap is drawn.
     */
    private static final long INTENT_RESULT_DURATION = 0L;
    
    private String returnUrlTemplate;
    private String sourceUrl;

    /**
     * An IOException is only logged and leaves the handler unset. A RuntimeException, such as a
     * denied camera permission, shows an alert whose button closes the screen. The handler is
     * created only after the driver opens.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            isInit = true;
        } catch (IOException ioe) 
        {
            Log.w(TAG, ioe);
            return;
        }catch (RuntimeException e) {
        	alert("获取相机权限失败，无法启动扫描\n您可以在手机设置-应用权限管理中允许本应用获取相机权限", new DialogInterface.OnClickListener() {
 				@Override
 				public void onClick(DialogInterface dialog, int which) {
 					finish();
 				}
 			});
             // Barcode Scanner has seen crashes in the wild of this variety:
             // java.?lang.?RuntimeException: Fail to connect to camera service
             Log.w(TAG, "Unexpected error initializating camera", e);
             return;
        }
        if (handler == null) 
        {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * The viewfinder is shown again only when the saved mode is "0" or missing, since "0" is the
     * default read here.
     */
    private void resetStatusView() {
    	if(getIntent().hasExtra("ScanHint")){
        	statusView.setText(getIntent().getStringExtra("ScanHint"));
        }else if(IsOpenIO == 1 || AppCommonHelper.getProductType() == 2){
        	statusView.setText("请扫描商品 条形码/商品编号");
        }else{
        	statusView.setText("请扫描商品 条形码/商品编号/序列号");
        }
        statusView.setVisibility(View.VISIBLE);
        if(getSharedPreferences(AppConfig.settingsPrefName, Context.MODE_PRIVATE).getString(Is_Open_PDA_Scan+LoginSession.getInstance().getSobId(), "0").equals("0")){
        	viewfinderView.setVisibility(View.VISIBLE);
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
    
    /**
     * Code behind the current query, set by the scanner field. checkResultDataForScan sends it as
     * BarCode, and handleScanResult passes it to the search list.
     */
    public String barCode = "";
    /**
     * Simple name of the calling screen, from the "class" extra (callers put the full class name).
     * It is static for the mode tests below, so a launch without the extra keeps the previous value.
     */
    public static String className = "";

    /**
     * Prefix match. For example, "SaleReturnAddActivity" counts, and so does any other name that
     * starts with "SaleReturn".
     */
    public static boolean isSaleReturn() {
        return className.startsWith("SaleReturn");
    }

    /**
     * Exact simple-name matches only, so a name with an extra suffix is not treated as a sale.
     */
    public static boolean isSale() {
        return className.equals("SaleAddActivity") || className.equals("SaleOrderAdd")
                || className.equals("SaleAddForMultiWarehouseActivity")
                || className.equals("SaleOrderAddForMultiWarehouseActivity");
    }

    public static boolean isPurReturn() {
        return className.equals("PurchasedReturnAddActivity");
    }

    public static boolean isTransfer() {
        return className.equals("TransferAddActivity");
    }
    /**
     * Stays null unless the launch carried IsMainActicity.
     */
    private CommonBusinessRequest commonBusiness = null;
    private enum Source {
        NATIVE_APP_INTENT,
        PRODUCT_SEARCH_LINK,
        ZXING_LINK,
        NONE
    }
    @Override
	public void handle(Object responseObj,MessageType errCode) {
		try 
		{
			if (responseObj instanceof JsonKeys)
			{
				JsonKeys response = (JsonKeys) responseObj;
				isSearching = false;
				// When no scanner code is pending, the saved mode for this sob id is set back to
				// camera ("0").
				if(FormatUtil.isEmpty(pdaBarcode))
					getSharedPreferences(AppConfig.settingsPrefName, Context.MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan+LoginSession.getInstance().getSobId(), "0").commit();
				JSONObject jsonObj = response.getJsonObject();
				if (jsonObj.getBoolean(JsonKeys.isSuccessKey)) 
				{		
					// Global-search replies open bill or product screens; barcode-lookup replies
					// go to the product dialog and return logic.
					if (CommonBusinessRequest.searchListAction.equals(response.getText())) { //扫描请求
						handleScanResult(response);
					} else if("ACT_QueryMerchandiseByBarCode".equals(response.getText()))  {//带库存查找返回
						checkResultDataForScan(response);
					}					
				} else 
				{		
					sendMessageToActivity(jsonObj.getString(JsonKeys.messageKey), ResultCode.SHOW_DIALOG);									
				}			
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    ProductScanDialog scanProductDialog = null;
    /**
     * Adapts a BusinessData reply into a JsonKeys with the same action name and data, then takes
     * the JsonKeys path.
     */
    protected void checkResultDataForScan(BusinessData busiData){
        JsonKeys response = new JsonKeys();
        response.setText(busiData.getActionName());
        response.setJsonObject(busiData.getData());
        checkResultDataForScan(response);
    }

    protected void checkResultDataForScan(JsonKeys response){
		try {
			// A fresh dialog is created for every reply, and the serial-number results in
			// onActivityResult update this latest one.
			scanProductDialog = ProductScanDialog.create(CaptureActivity.this);
			scanProductInfor = response.getJsonObject().getJSONObject(JsonKeys.dataKey);
			JSONArray productList = new JSONArray();
			// Evaluates to CurPosition in every case and picks the entry of ProductList used for a
			// serial-number reply.
			final int CurPos = (CurPosition!=0)?CurPosition : 0;
			if(scanProductInfor.getBoolean("HasData")){
				String SNManage = "0";
				Boolean isSn = false;
				// A reply with IsSn set to true carries a ProductList, and SNManage is read from
				// the entry at CurPos. Without the IsSn key, SNManage is read from the top-level
				// object.
				if(scanProductInfor.has("IsSn")){
					isSn = scanProductInfor.getBoolean("IsSn");
					if(scanProductInfor.getBoolean("IsSn")){
						productList = scanProductInfor.getJSONArray("ProductList");
						SNManage = productList.getJSONObject(CurPos).getString("SNManage");
					}
				}else{
					SNManage = scanProductInfor.getString("SNManage");
				}
				final String classFrom = (getIntent().hasExtra("class"))?getIntent().getStringExtra("class") : "";
				final Intent intent = new Intent();
				// Selections held by NotOpenWarehouseSaleCaptureActivity are forwarded once, then
				// cleared so the next scan does not repeat them.
				if(NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList != null){
					intent.putExtra("HasSelectedProductBySerialList", NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList.toString());
					NotOpenWarehouseSaleCaptureActivity.hasSelectedProductBySerialList = null;
				}
				if(isSn){
					intent.putExtra("ProInfo", productList.get(CurPos).toString());
				}else{
					intent.putExtra("ProInfo", scanProductInfor.toString());
				}
				
				intent.putExtra("BarCode", barCode);
				
				// Serial-managed products are refused when IsOpenIO is 0, the caller is not a
				// purchase or order screen, and stock is at most 0. For example, CurStoreCount "0"
				// gives 0 <= 0 and shows the stock toast.
				if(!isSn && SNManage.equals("1") && IsOpenIO == 0  && !PurchasedOrderAdd.class.getName().equals(classFrom) && !SaleOrderAdd.class.getName().equals(classFrom) && !PurchasedAddActivity.class.getName().equals(classFrom) && 
						FormatUtil.parseDoubleSafe(scanProductInfor.getString("CurStoreCount").toString()) <= 0){
					AndroidUtil.showToast(CaptureActivity.this, "库存不足，无法销售", 0);
					pdaBarcode = "";
				}else if(!isSn && SNManage.equals("1") && FormatUtil.isValidText(pdaBarcode) && IsOpenIO == 0 && !PurchasedOrderAdd.class.getName().equals(classFrom) && !SaleOrderAdd.class.getName().equals(classFrom)){
					if(TransferAddActivity.class.getName().equals(classFrom)){
						scanProductDialog.findViewById(R.id.price).setVisibility(View.GONE);
						scanProductDialog.findViewById(R.id.totalAmt).setVisibility(View.GONE);
					}
					scanProductDialog.setStockLabel(PdaScanActivity.priceMode);
					scanProductDialog.showRemoveButton();
					scanProductDialog.setConfirmText();
					// SaleType defaults to -1, and only 0 sets the flag passed to
					// fillProductWithPrice.
					int saleType = getIntent().getIntExtra("SaleType", -1);
					// Purchase, purchase order and sale return callers fill the dialog with
					// BuyPrice; every other caller uses the sale price path.
					if(PurchasedAddActivity.class.getName().equals(classFrom) || PurchasedOrderAdd.class.getName().equals(classFrom) || SaleReturnAddActivity.class.getName().equals(classFrom)){
						scanProductDialog.fillProductWithBuyPrice(scanProductInfor,barCode,"0",scanProductInfor.getString("BuyPrice"));//产品信息/扫码就结果
					}else{
						scanProductDialog.fillProductWithPrice(scanProductInfor,saleType == 0,barCode,"0","");//产品信息/扫码就结果
					}
					scanProductDialog.show();
					pdaBarcode = "";

					Button gobackBtn = (Button)scanProductDialog.findViewById(R.id.btn_continue_scan);
					Button stayBtn = (Button)scanProductDialog.findViewById(R.id.btn_done);
					gobackBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							scanProductDialog.dismiss();
						}
					});
					stayBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// A count that parses to 0 is refused with an alert, and the dialog
							// stays open.
							if(FormatUtil.parseDoubleSafe(scanProductDialog.getCount()) == 0 ){
								alert("数量必须大于0");
							}else{
								// Sent again here so the edited product data, not the data from
								// the reply, reaches PdaScanActivity.
								intent.putExtra("ProInfo", scanProductInfor.toString());//需要是改完后的信息
								intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
								intent.putExtra("BillType", getIntent().getIntExtra("BillType", -1));
								if(getIntent().hasExtra("IsMultiWarehouse"))
									intent.putExtra("IsMultiWarehouse", getIntent().getBooleanExtra("IsMultiWarehouse", false));
								intent.putExtra("SaleType", getIntent().getIntExtra("SaleType", -1));
								if(getIntent().hasExtra("class"))
									intent.putExtra("class", getIntent().getStringExtra("class"));
								if(getIntent().hasExtra("ContactName"))
									intent.putExtra("ContactName", getIntent().getStringExtra("ContactName"));
								if(getIntent().hasExtra("BranchId"))
									intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
								intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
								intent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
								intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
								// pdaBarcode is read when the button is tapped, not when the
								// dialog was opened.
								intent.putExtra("Barcode", pdaBarcode);
								intent.setClass(CaptureActivity.this, PdaScanActivity.class);
								scanProductDialog.dismiss();
								CaptureActivity.this.startActivityForResult(intent,2);
							}
						}
					});
					// Opens the serial picker. Purchase and sale return callers use request 24,
					// which merges in onActivityResult; the others use request 23, which replaces.
					Button addInventoryBtn = (Button) scanProductDialog.findViewById(R.id.sn_btn);
					addInventoryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent snIntent = new Intent();
							if (PurchasedAddActivity.class.getName().equals(classFrom) || SaleReturnAddActivity.class.getName().equals(classFrom)) {
								snIntent.putExtra("ClassType", "addPurchaseMerchandise");
								snIntent.setAction(ActivityClassNames.PURCHASE_SN_SELECT);
							}else{
								snIntent.setAction(ActivityClassNames.SN_SELECT);
							}
							
							String store = AppCommonHelper.getJsonString(scanProductInfor,MerchandiseListAdapter.PARAM_CurStoreCount);
							String proId =AppCommonHelper.getJsonString(scanProductInfor,MerchandiseListAdapter.PARAM_ProductId);
							snIntent.putExtra("CurStoreCount", store);//商品库存
							snIntent.putExtra("ProductId", proId);
							snIntent.putExtra("UnitName", AppCommonHelper.getJsonString(scanProductInfor,SaleMerchandiseAdapter.unitName));//商品单位
							if (SaleAddActivity.class.getName().equals(classFrom) || SaleAddForMultiWarehouseActivity.class.getName().equals(classFrom))
								snIntent.putExtra("classType", "addSaleScanProduct");
							else if (PurchasedReturnAddActivity.class.getName().equals(classFrom))
								snIntent.putExtra("classType", "addBuyReturn");
							else if (SaleReturnAddActivity.class.getName().equals(classFrom)) 
								snIntent.putExtra("classType", "addSaleReturn");
							else if (TransferAddActivity.class.getName().equals(classFrom)) 
								snIntent.putExtra("classType", "addSale");
							snIntent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
							snIntent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
							snIntent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
							// The OtherSelectedSn extra is added only when filterSn returns a
							// non-null array for this product.
							JSONArray otherSn = SaleAddActivity.filterSn(proId, (JSONArray) null);
							if (otherSn != null) 
								snIntent.putExtra("OtherSelectedSn", otherSn.toString());
							// Serials already scanned are handed to the picker, and then SNList is
							// emptied, so its result rebuilds the list instead of doubling it.
							if(scanProductInfor.has("SNList")){//有扫描的SN码
								try {
									JSONArray scanSnList = scanProductInfor.getJSONArray("SNList");
									if(scanSnList != null )
										snIntent.putExtra("SNList", scanSnList.toString());
									scanProductInfor.put("SNList", new JSONArray());//清空扫描的SN数量
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (PurchasedAddActivity.class.getName().equals(classFrom) || SaleReturnAddActivity.class.getName().equals(classFrom)) 
								CaptureActivity.this.startActivityForResult(snIntent, 24);
							else 
								CaptureActivity.this.startActivityForResult(snIntent, 23);
						}
					});
					
				}else if(FormatUtil.isValidText(pdaBarcode)){
					// Other scanner codes go straight to PdaScanActivity with request 2, carrying
					// the same caller extras plus IsSn.
					intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
					intent.putExtra("BillType", getIntent().getIntExtra("BillType", -1));
					if(getIntent().hasExtra("IsMultiWarehouse"))
						intent.putExtra("IsMultiWarehouse", getIntent().getBooleanExtra("IsMultiWarehouse", false));
					intent.putExtra("SaleType", getIntent().getIntExtra("SaleType", -1));
					if(getIntent().hasExtra("class"))
						intent.putExtra("class", getIntent().getStringExtra("class"));
					if(getIntent().hasExtra("ContactName"))
						intent.putExtra("ContactName", getIntent().getStringExtra("ContactName"));
					if(getIntent().hasExtra("BranchId"))
						intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
					intent.putExtra("WarehouseId", getIntent().getStringExtra("WarehouseId"));
					intent.putExtra("WarehouseName", getIntent().getStringExtra("WarehouseName"));
					intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
					intent.putExtra("IsSn", isSn);
					intent.putExtra("Barcode", pdaBarcode);
					intent.setClass(CaptureActivity.this, PdaScanActivity.class);
					CaptureActivity.this.startActivityForResult(intent,2);
					pdaBarcode = "";
				}else{
					// A camera scan returns the product to the caller with result code 20, and the
					// saved mode is reset to camera ("0").
					intent.setAction(ActivityClassNames.SCAN_RESULT);
					setResult(20, intent);
					getSharedPreferences(AppConfig.settingsPrefName, Context.MODE_PRIVATE).edit().putString(Is_Open_PDA_Scan+LoginSession.getInstance().getSobId(), "0").commit();
					CaptureActivity.this.finish();
				}
			}else{
				// No match shows a toast and builds a new decoding handler, so scanning continues
				// on this screen.
				AndroidUtil.showToast(CaptureActivity.this, "未扫描到商品", 1);
				pdaBarcode = "";
				handler = null;
				handler = new CaptureActivityHandler(this, decodeFormats,characterSet);
			}	
		}catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Stays empty for admins; the global-search setup fills it according to permissions.
     */
    private String noDataMsg = "";//扫描返回未找到信息
    
    /**
     * Torch state for btn_light; it starts false, matching a light that is off.
     */
    boolean isOpen = false;
    Button btn_light = null;
    
    /**
     * Routes on ListCount. Exactly 1 opens the matching bill or product screen, more than 1 opens
     * the search list, and 0 shows a toast and relaunches the global scan.
     */
    private void handleScanResult(JsonKeys response){
		JSONObject jsonObj = response.getJsonObject();
		try 
		{
			JSONObject databody = jsonObj.getJSONObject(JsonKeys.dataKey);
			// ListCount is parsed as a double, so "1" and "1.0" both count as a single match.
			double totalCount = FormatUtil.parseDoubleSafe(databody.getString("ListCount"));
			if(totalCount == 1){
				// 有数据，当匹配数据为1的时候直接跳到单据详情界面
				JSONArray array = databody.getJSONArray("List");
				JSONObject obj = array.getJSONObject(0);
				
				// BusiType picks the detail screen: "0" product, "1" sale, "2" sale return, "3"
				// purchase, "4" purchase return, "5" inventory count, "7" transfer, "11" sale
				// order, "12" and "13" other in and out, "14" income or expense, "16" and "18"
				// payments with is_pay true and false, "17" clearance and "33" purchase order.
				String busiType = obj.getString("BusiType");
				String busiId = obj.getString(OverallSearchAdapter.BusiId);
				Intent intent = new Intent();
				// The product case starts its screen and returns early, since it needs none of the
				// bill fields read below.
				if ("0".equals(busiType)) {
					// 商品
					intent.setAction(ActivityClassNames.PRODUCT_DETAIL);
					intent.putExtra("ProductId", busiId);
                    CaptureActivity.this.startActivity(intent);
					finish();
					return;
				}
				
				String writeBack = AppCommonHelper.getJsonString(obj, OverallSearchAdapter.WriteBack);
				String busiNO = AppCommonHelper.getJsonString(obj, OverallSearchAdapter.BusiNO);

				if ("1".equals(busiType)) {
					// 销售单
					intent.setAction(ActivityClassNames.SALE_DETAIL);
					intent.putExtra("SaleId", busiId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("SaleNo", busiNO);

				} else if ("2".equals(busiType)) {
					// 销售退货单
					intent.setAction(ActivityClassNames.SALE_RETURN_DETAIL);
					intent.putExtra("ReturnId", busiId);
				} else if ("3".equals(busiType)) {
					// 购货单
					intent.setAction(ActivityClassNames.BUY_DETAIL);
					intent.putExtra("BuyId", busiId);
					intent.putExtra("WriteBack", writeBack);
				} else if ("4".equals(busiType)) {
					// 购货退货
					intent.setAction(ActivityClassNames.BUY_RETURN_DETAIL);
					intent.putExtra("ReturnId", busiId);
				} else if ("5".equals(busiType)) {
					// 盘点单

					String tStatus = obj.getString("TakingStatus");
					// 非进行中(0/1)的盘点单或账套状态为3时视为已锁定
					boolean ifLock = (!"1".equals(tStatus) && !"0".equals(tStatus)) || 3 == state;
					// Any WriteBack value other than "0" counts as written back and forces the
					// locked path.
					boolean isWriteBack = !"0".equals(writeBack);
					if (isWriteBack) {
						// 已回写过的盘点单
						ifLock = true;
					}
                    
                    // A count that is not locked is never opened. Users with inventory add
                    // permission are offered the lock screen, and Cancel restarts decoding; other
                    // users get an alert that does nothing. Either way the method returns with
                    // this screen still open.
                    if(!ifLock){
                    	if(AppCommonHelper.hasInventoryAddPermission()){
	                        DialogInterface.OnClickListener dialogJudgeClick = new DialogInterface.OnClickListener()
	        					{
	        						public void onClick(DialogInterface dialog,
	        								int which) {
	        							Intent intent = new Intent();
	        							intent.setAction(ActivityClassNames.LOCK_ACCOUNT);								
	        							CaptureActivity.this.startActivity(intent);
	        							CaptureActivity.this.finish();
	        						}
	        					};
	        					
	        					DialogInterface.OnClickListener dialogJudgeCancel = new DialogInterface.OnClickListener()
	        					{//取消
	        						public void onClick(DialogInterface dialog,
	        								int which) {
	        							handler = null;
	        			                handler = new CaptureActivityHandler(CaptureActivity.this, decodeFormats,characterSet);								
	        						}
	        					};
	                        
	                        confirm("当前账套未锁定，请先锁定账套", "去锁定", "取消", dialogJudgeClick, dialogJudgeCancel);
                    	}else{
                    		alert("当前账套为锁定状态，不能进行该操作", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									//不处理/不跳转
								}
							});
                    	}
						return;
					}

					// Finished counts open the detail screen with their status and write-back
					// flag; counts in status "0" or "1" open the counting screen.
					if (!"1".equals(tStatus) && !"0".equals(tStatus)) {
						intent.putExtra("IsWriteBack", isWriteBack);
						intent.putExtra("status", tStatus);
						intent.setAction(ActivityClassNames.INVENTORY_COUNT_DETAIL);
					} else {
						intent.setAction(ActivityClassNames.INVENTORY_COUNT);
					}
					intent.putExtra(InventoryCountAdapter.TakBillId, busiId);
				} else if ("7".equals(busiType)) {
					// 调拨单
					intent.setAction(ActivityClassNames.TRANSFER_DETAIL);
					intent.putExtra("TranId", busiId);

				} else if ("11".equals(busiType)) {
					// 销售订单
					intent.putExtra(SaleListAdapter.saleIdKey, busiId);
					intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
				} else if ("12".equals(busiType)) {
					// 其他入库
					intent.putExtra(IoInListAdapter.ioIdKey, busiId);
					intent.putExtra(IoInListAdapter.busiTypeKey, busiType);
					intent.setAction(ActivityClassNames.IO_IN_DETAIL);

				} else if ("13".equals(busiType)) {
					// 其他出库
					intent.putExtra(IoInListAdapter.ioIdKey, busiId);
					intent.putExtra(IoInListAdapter.busiTypeKey, busiType);
					intent.setAction(ActivityClassNames.IO_OUT_DETAIL);

				} else if ("14".equals(busiType)) {
					intent.setAction(ActivityClassNames.INCOME_EXPENSE_DETAIL);
					intent.putExtra("Id", busiId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("is_in", false);
				} else if ("16".equals(busiType)) {
					intent.setAction(ActivityClassNames.RECEIVE_PAY_DETAIL);
					intent.putExtra("BusiId", busiId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("is_pay", true);
				} else if ("18".equals(busiType)) {
					intent.setAction(ActivityClassNames.RECEIVE_PAY_DETAIL);
					intent.putExtra("BusiId", busiId);
					intent.putExtra("WriteBack", writeBack);
					intent.putExtra("is_pay", false);
				} else if ("33".equals(busiType)) {
					// 购货订单
					intent.putExtra(PurchaseListAdapter.buyIdKey, busiId);
					intent.setAction("com.obbedor.wise.seller.free.action.buyOrderDetailActivity");
				}  else if ("17".equals(busiType)) {
					// 库存清仓
					intent.putExtra("WOId", busiId);
					intent.setAction("com.obbedor.wise.seller.free.action.ClearanceDetailActivity");
				}
				
				// A BusiType missing from the chain above leaves the intent without an action, and
				// it is still started.
				CaptureActivity.this.startActivity(intent);
				CaptureActivity.this.finish();
				
			} else if (totalCount > 1) {
				// 多条数据 进入模糊搜索列表
				Intent intent = new Intent();
				// Several matches pass the scanned code to the search list, which repeats the
				// lookup there.
				intent.putExtra("Barcode", barCode);
				intent.setAction(ActivityClassNames.OVERALL_SEARCH_LIST);
				CaptureActivity.this.startActivity(intent);
				finish();
			} else {
				// noDataMsg carries the permission-specific wording. When it is empty, the
				// combined product and bill message is shown.
				if (FormatUtil.isValidText(noDataMsg)) {
					AndroidUtil.showToast(CaptureActivity.this, noDataMsg, 1);
				} else {
					AndroidUtil.showToast(CaptureActivity.this, "未找到该商品/单据", 1);
				}
				
				//弹回启动页，并启动扫描
				Intent intent = new Intent(ActivityClassNames.CAPTURE);
				intent.putExtra("IsMainActicity", true);
				CaptureActivity.this.startActivity(intent);
				
				CaptureActivity.this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    //商品条形码查询
    void queryScanProductResult(String barcode){
		// isSearching blocks a second lookup until handle clears it. Missing extras fall back to
		// -1 for BillType and SaleType and to "" for ContactName and BranchId.
		if(!isSearching){
			isSearching = true;
			if(FormatUtil.isValidText(barcode)){
				String warehouseId = getIntent().getStringExtra("WarehouseId");
				int billType = getIntent().getIntExtra("BillType", -1);
				int saleType = getIntent().getIntExtra("SaleType", -1);
				String ContactName = "";
				if(getIntent().hasExtra("ContactName"))
					ContactName = getIntent().getStringExtra("ContactName");
				String branchId = "";
				if(getIntent().hasExtra("BranchId"))
					branchId = getIntent().getStringExtra("BranchId");
				try {
					// The reply arrives in handle with action "ACT_QueryMerchandiseByBarCode" and
					// then goes to checkResultDataForScan.
					saleAndStorageBusiness.queryMerchandiseByBarCodeCustom(barcode, warehouseId, "1","","1", "1",billType,saleType,ContactName,branchId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
