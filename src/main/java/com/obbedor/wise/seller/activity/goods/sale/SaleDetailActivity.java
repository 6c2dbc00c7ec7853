/*
 * Shows one sale bill and the actions a user can take on it. initData starts the print-device,
 * print-setting and real-time stock-out requests. The ACT_RealTime_IO reply reads the SaleId extra
 * and asks for the bill, and that reply reaches initFormData, which fills the form and draws
 * product rows a page at a time. Every server reply comes back through handle, which dispatches on
 * the action name and updates shared fields such as orderStatus, writeBack and the static saleData
 * JSON. Print, pay and copy screens receive that JSON serialized. The SOB-state and unlock replies
 * are read through the sobCheckPending and unlockPending flags, so those flags must be set before
 * the matching request goes out.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.AsyncImageLoader.ImageCallback;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IONotOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.adapter.ReturnedSaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleListDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the load_more, more_btn and delete_sale views. As ImageCallback
 * it receives the results of the Picasso loads started for the attachment thumbnail.
 */
public class SaleDetailActivity extends BaseActivity implements OnClickListener,ImageCallback {

	/**
	 * Holds one map per SaleDetails entry, with every value passed through
	 * StringUtil.objectToDoubleString. initFormData fills it, loadNextPage reads it in slices of
	 * Page_Size, and reloadSale clears it.
	 */
	public List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>(); //销售商品数据
	/**
	 * Holds one map per ReturnList entry. showReturnList draws all of them at once, without
	 * paging.
	 */
	public List<Map<String,Object>> returnListData = new ArrayList<Map<String,Object>>(); //退货单数据
	
	  
	/**
	 * Set by loadNextPage after each slice and read by updateLoadMoreVisibility to show or hide
	 * the load_more row.
	 */
	public boolean hasNext = false; //是否有下一页
	/**
	 * Number of product rows drawn per loadNextPage call: the first call draws rows 0 to 14, the
	 * second 15 to 29.
	 */
	public static final int Page_Size = 15; //每页15
	
	SaleAndStorageBusiness saleStorageBusiness = null ;//公用业务处理类
	/**
	 * Stays empty unless the bill JSON has IsOpenTaxRate. initFormData treats empty and "1"
	 * differently when deciding whether to show the tax amount, and the value is passed on to the
	 * product detail screens.
	 */
	String isOpenTaxRate = ""; //是否开启税率(1开启)
	/**
	 * Collects every inflated product row. reloadSale clears it together with the layout.
	 */
	List<View> productViews = null; //商品视图
	
	JSONObject detailJson = null;
    
	/**
	 * Stays empty until the ACT_RealTime_IO reply copies the SaleId extra into it. Every later
	 * request for this bill (pay state, share check, close, write-back, image insert) sends this
	 * value.
	 */
	String saleId = "";
	/**
	 * Read from BillType when the bill has it. A value of 1 shows 批发 and any other value shows 零售;
	 * it is also passed to the product detail screen.
	 */
	int saleType = 0;
	LinearLayout productListLayout = null;
	
	/**
	 * A single Timer thread runs pollTask. onDestroy cancels it, and that is the only place the
	 * polling stops.
	 */
	Timer pollTimer = new Timer(); //轮询定时器
	/**
	 * Runs on the Timer thread, so it posts to the main thread before starting the AsyncTask;
	 * AsyncTask.execute is meant to be called from the main thread. Each tick starts a new
	 * CheckNetTask.
	 */
	TimerTask pollTask = new TimerTask() {
		
		@Override
		public void run() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					new CheckNetTask().execute("");
				}
			});
		}
	};
	
	/**
	 * Static, so the last loaded bill is shared by every instance of this activity. initFormData
	 * replaces it on each load, the payment handlers add IsPay, TradeNo, TradeTime and account
	 * fields to it, and the print, continue-pay and copy intents send it as a string. It is null
	 * before the first load, which is why the print action checks it.
	 */
	static JSONObject saleData = null;
	/**
	 * A value of "2" shows the whole-bill return icon, and loadNextPage then hides the per-row
	 * return icons.
	 */
	String billState = "";//单据状态（1-正常；2-已退货）
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorEventListener = new JoyinWiseSensorEventListener(this.messageHandler);
		setContentView(R.layout.sale_detail);

		initData();

	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		// finish only schedules the activity to close; the rest of this method still runs after
		// the toast.
		if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this,getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			finish();
		}
		// Defaults to false. It gates the continue-pay row and the server share check in
		// onSendClick.
		canPay = getIntent().getBooleanExtra("CanPay", false);

		// onlineOrderId keeps its empty default unless the caller passed the extra.
		if(getIntent().hasExtra("OnlineOrderId")){
			onlineOrderId = getIntent().getStringExtra("OnlineOrderId");
		}
		
		// The product rows are cleared here because initData runs again from onActivityResult when
		// the stock-out screen returns request and result code 12.
		productListLayout = (LinearLayout)findViewById(R.id.listView);		
		productViews = new ArrayList<View>();
		productListLayout.removeAllViews();
		findViewById(R.id.load_more).setOnClickListener(this);
		// With sobCheckPending still false, the reply to this request is only stored in state and
		// does not open the copy screen.
		querySOBState();
		// Defaults to true. When it is false, the more menu is never built and delete_sale stays
		// hidden.
		canOperate = getIntent().getBooleanExtra("CanOperate",true);
		saleStorageBusiness = new SaleAndStorageBusiness(this);
		commonBusiness = new CommonBusiness(this);
		payBusiness = new SalePayBusiness(this);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("销售单详细");
		// For product type 2 both the warehouse field and its line are hidden. initFormData also
		// hides them in multi-warehouse mode.
		if(2 == BusiUtil.getProductType()){
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
		}
		// Even with canOperate set, delete_sale is hidden here without write-back permission.
		// initFormData decides its final visibility again once the bill arrives.
		if(canOperate){
			setupMoreMenu(false);
			
			if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_WB))
				findViewById(R.id.delete_sale).setVisibility(View.GONE);
		}else{			
			findViewById(R.id.delete_sale).setVisibility(View.GONE);
		}

		FormEditText et_saleNo = (FormEditText)findViewById(R.id.saleNo);
		
		et_saleNo.setPaddingRight();
		
		// The bill is not requested here. The reply to this request triggers querySaleById, so
		// removing this call would leave the screen empty.
		queryRealTimeIo();
		// The reply fills printIp and printDeviceName. While they are empty, the print actions
		// fall back to Bluetooth or to a preview without an IP.
		queryDefaultPrintDevice();
		try {
			// The reply goes to handlePrintSetting with printAfterPay still false, so it only
			// stores the width, header, footer and font settings. After a successful payment, type
			// "9" is requested instead.
			saleStorageBusiness.getSettingByUserIdAndType("1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		photoView = (ImageView)findViewById(R.id.aa_photo);
		photoLabel = (TextView)findViewById(R.id.tv_pic);
		// The checks run in order: offline pattern, then missing add permission when there is no
		// image yet, then LoginActivity.IsCanEditData. With an image, viewing is allowed without
		// add permission. An existing image opens the previewer with download enabled; with no
		// image, the picker pad opens.
		findViewById(R.id.rl_image_remark).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				if(!BusiUtil.isOnlinePattern())
				{
					AndroidUtil.showToastMessage(SaleDetailActivity.this,getResources().getString(R.string.notOnline_pattern),Toast.LENGTH_SHORT);
				}
				else if(!BusiUtil.getPermByMenuId(BaseActivity.saleMenuId, BusiUtil.PERM_ADD) && StringUtil.isStringEmpty(imageUrl))
				{
					AndroidUtil.showToastMessage(SaleDetailActivity.this, getResources().getString(R.string.no_perm),Toast.LENGTH_SHORT);
				}
				else if(!LoginActivity.IsCanEditData) {
					AndroidUtil.showToastMessage(SaleDetailActivity.this, getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
					return;
				}
				else
				{
					if(StringUtil.isStringNotEmpty(imageUrl))
					{
						Intent intent = new Intent(SaleDetailActivity.this, PreviewImageActivity.class);
						intent.putExtra("ImageUrl", imageUrl);
						intent.putExtra("CanDownload", true);
						startActivity(intent);
					}
					else
					{
						showContextPad();
					}

				}
			}
		});

		// The attachment row is hidden for product type 2 or in offline pattern. initFormData may
		// also hide it for a closed bill that has no image.
		if(2 == BusiUtil.getProductType() || !BusiUtil.isOnlinePattern()){
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds two parallel lists whose entries are paired by index, so each label must be added
	 * next to its listener. isIOState true leaves out the 出库 entry; the pay-state reply calls this
	 * with true when orderStatus is -1 or 0, which rebuilds the menu without it.
	 */
	private void setupMoreMenu(boolean isIOState){
		List<OnClickListener> btnClickList = new LinkedList<OnClickListener>();
		List<String> btnList = new LinkedList<String>();
		btnList.add("打印");
		// Print path: quick print goes straight to the immediate-print action when a network
		// printer IP is known, otherwise to the Bluetooth action. Without quick print, width type
		// "4" opens the AF preview with header and footer, and any other width, including the
		// empty default before the settings reply, opens the normal preview.
		btnClickList.add(new OnClickListener(){ // 打印
			public void onClick(View v) {
				if(!BusiUtil.getBusiCanExcu())
					return;

				if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_PRINT)){
					AndroidUtil.showToast(getString(R.string.no_perm));
					return;
				}
				
				// saleData is null until the first bill reply has been handled, so printing before
				// the load does nothing.
				if(saleData == null){
					return;
				}

				titleBar.popupWindow.dismiss();

				String isMultiWarehouse = getJsonString(saleData, "IsMultiWarehouse");
				Intent intent = null;

				if(UserLoginInfo.getInstances().getIsOpenQuickPrint()){
					if(StringUtil.isStringNotEmpty(printIp)){
						intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
						intent.putExtra("PrintIP", printIp);
						intent.putExtra("DeviceName", printDeviceName);
					}else{
						intent = new Intent(WiseActions.Bluetooth_Action);
					}
				}else{
					if(printWidthType.equals("4")){
						intent = new Intent(baseContext,PrintPreviewAFActivity.class);
						intent.putExtra("header", printHeader);
						intent.putExtra("footer", printFooter);
					}else{
						intent = new Intent(baseContext,PrintPreviewActivity.class);
					}
					
					if(StringUtil.isStringNotEmpty(printIp)){
						intent.putExtra("PrintIP", printIp);
						intent.putExtra("DeviceName", printDeviceName);
					}
				}
				String warehouseName = getJsonString(saleData, SaleModifyDataAdapter.PARAM_WarehouseName);
				// Print screens receive the whole bill as JSON plus flags; Type "1" is the same
				// value used by the print-after-pay intent in handlePrintSetting.
				intent.putExtra("classType", SaleDetailActivity.class.getName());
				intent.putExtra("PrintData", saleData.toString());
				intent.putExtra("IsMultiWarehouse",isMultiWarehouse);
				intent.putExtra("WarehouseName",warehouseName);					
				intent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
				intent.putExtra("Type", "1");
				startActivity(intent);
				// Makes onRestart arm BaseListActivity.isRunReloadOnce, so a later restart reloads
				// the bill.
				needReloadOnRestart = true;
			}
		});

		btnList.add("发送");
		btnClickList.add(new SendClickListener(SaleDetailActivity.this));

		// 出库 is offered only when stock in/out is enabled, product type is not 2, and the call is
		// not from the pay-state reply.
		if(UserLoginInfo.getInstances().getIsOpenIO() && 2 != BusiUtil.getProductType() && !isIOState)
		{
			btnList.add("出库");
			btnClickList.add(new IoOutClickListener(SaleDetailActivity.this));
		}
		btnList.add("复制新增");
		btnClickList.add(new CopyAddClickListener(this));
		
		titleBar.setBtnRightThird(R.drawable.title_more_btn, btnClickList, btnList, "更多");
	}

	/**
	 * A bill whose orderStatus is not -1, 2 or 0 is sent at once. For -1, 2 or 0 the server is
	 * first asked whether the bill can be shared, and only when canPay is set, writeBack is "0",
	 * add permission holds and canChangeStore agrees. A success reply calls sendBill, and a
	 * failure reply mentioning 不能继续支付 lets the user send anyway. If none of these conditions hold,
	 * nothing happens.
	 */
	final void onSendClick(View v){ // 发送
		if(!BusiUtil.getBusiCanExcu())
			return;

		if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_SEND_BILL)){
			AndroidUtil.showToast(getString(R.string.no_perm));
			return;
		}
		// LoginActivity.login_flag blocks sharing outright.
		if(LoginActivity.login_flag){
			AndroidUtil.showToastMessage(this, getString(R.string.can_not_share_tip), Toast.LENGTH_LONG);
			return;
		}
		titleBar.popupWindow.dismiss();
		if(-1 != orderStatus && 2 != orderStatus && 0 != orderStatus){
			sendBill();
		}else if(canPay && writeBack.equals("0") && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD) && canChangeStore()){
			try {
				saleStorageBusiness.checkSaleCanShare(saleId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * ioState stays -1 until initFormData reads IOState, so a tap before the load only shows the
	 * loading tip. Only states 1 and 2 go on. With an existing IOId the not-out detail screen
	 * opens, otherwise the out list filtered by sale number. Request code 12 makes a result code
	 * of 12 rerun initData.
	 */
	final void onIoOutClick(View v){ // 生成出库
		if(!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_ADD)){
			AndroidUtil.showToast(getString(R.string.no_perm));
			return;
		}
		if(!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(this,getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
			return;
		}
		titleBar.popupWindow.dismiss();
		if(-1 == ioState)
			AndroidUtil.showToast(getResources().getString(R.string.data_loading_tip));
		else if(1 !=ioState && 2 != ioState)
			AndroidUtil.showToast(getResources().getString(R.string.no_product_can_io_tip));
		else{
			Intent intent = new Intent();
			intent.putExtra("isFromBillAdd", true);
			if(StringUtil.isStringNotEmpty(ioId))
			{
				intent.setClass(baseContext, IONotOutDetailActivity.class);
				intent.putExtra("IOId", ioId);
				intent.putExtra("BusiType", "3");
			}
			else
			{
				intent.putExtra("OrderSaleNo", saleNo);
				intent.setClass(baseContext, IOOutListActivity.class);
			}

			startActivityForResult(intent, 12);
		}
	}
	
	/**
	 * Copy-as-new flow. Stopped warehouses block it. A locked single warehouse offers a quick
	 * unlock with unlockPending false, so the unlock reply runs the SOB check. Otherwise the SOB
	 * state is requested with sobCheckPending set, and handle routes the reply to getSOBState,
	 * which opens the sale add screen.
	 */
	final void onCopyAddClick(View v){
		if(!LoginActivity.IsCanEditData) {
			AndroidUtil.showToastMessage(this,getResources().getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
			return;
		}
		if(!BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)){
			AndroidUtil.showToast(getString(R.string.no_perm));
			return;
		}
		titleBar.popupWindow.dismiss();
		if(warehouseStopped){
			if(multiWarehouse){
				// stoppedWarehouseNames ends with a comma, so the last character is cut: "A,B," is
				// shown as "A,B".
				alert("仓库" + stoppedWarehouseNames.substring(0, stoppedWarehouseNames.length()-1) +"已停用","知道了",null);
			}else{
				alert("仓库" + warehouseName +"已停用","知道了",null);
			}
		}else{
			if(isLocked.equals("1") && !multiWarehouse && 2 != BusiUtil.getProductType()){
				confirm("原单据中的仓库" + warehouseName + "正在盘点，请解锁该仓库后再进行此操作！","快速解锁","知道了",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							unlockPending = false;
							saleStorageBusiness.updateWarehouseLockState(warehouseId,warehouseName,false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
			}else {
				querySOBState();
				sobCheckPending = true;
			}
		}

	}
	
	/**
	 * Set only just after a querySOBState issued for copying, either here or after an unlock.
	 * handle clears it on both the success and the failure reply.
	 */
	boolean sobCheckPending = false;//是否正在检验盘点
	/**
	 * Counts rows whose sale price is below LowerPrice over every page loaded. A positive count
	 * shows the red price toast after each page.
	 */
	private int lowPriceCount = 0;
	/**
	 * Comes from BusiFilePath or from the upload reply. A non-empty value makes the attachment row
	 * open the previewer instead of the picker.
	 */
	private String imageUrl = "";
	private String imageName = "";
	/**
	 * Points at the chosen gallery file or the camera temp file. The size check and
	 * decodeUriBitmap both read it.
	 */
	private Uri photoUri = null;
	/**
	 * Holds the decoded picked photo for upload, and later the downloaded drawable that
	 * saveProductPhotoCache writes to disk.
	 */
	private Bitmap photoBitmap = null;
	private ImageView photoView;
	private TextView photoLabel;
	/**
	 * Rebuilt on each showContextPad call; its buttons hide it before acting.
	 */
	private ContentPad contentPad;
	private View contentPadView;
	/**
	 * Read from BranchId and sent with insertImg when an uploaded image is recorded against the
	 * bill.
	 */
	private String branchId;

	/**
	 * Taken from IsEnlargeFont in the print settings and passed to the print screens.
	 */
	private String fontSizeEnlarge = "0";//是否字体放大
	
	private CommonBusiness commonBusiness = null;
	
	private TitleBarView titleBar = null;

	boolean canOperate=true;
	
	private String saleNo = "";
	
	/**
	 * Read from ClientId and passed to the send screen.
	 */
	private String clientId = "";
	/**
	 * Set only when DeductAmt is non-empty and non-zero; otherwise the deduct field stays hidden.
	 */
	private String deductAmt = "";//抵扣金额
	private String writeOffAmt = "";//核销金额
	
	/**
	 * True when the user setting turns on multiple warehouses or the bill has IsMultiWarehouse 1.
	 * It hides the single warehouse fields, shows a warehouse on each row, takes the lock flag
	 * from the rows, and changes the stopped-warehouse message.
	 */
	boolean multiWarehouse = false;//是否多仓库

	/**
	 * Three buttons, gallery, camera and cancel. Both pickers use request code PHOTORESOULT. The
	 * camera writes to temp.jpg in external storage, and onActivityResult reads that same path
	 * when the result intent is null and the result is RESULT_OK (-1).
	 */
	public void showContextPad(){
		contentPad = new ContentPad(this);

		contentPad.addButton("从图库选择", R.drawable.btn_select_photo, new OnClickListener(){
			public void onClick(View v) {
				contentPad.hidden();

				Intent i = new Intent(Intent.ACTION_PICK,null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(i, PHOTORESOULT);

			}
        },R.color.white);

		contentPad.addButton("拍照", R.drawable.btn_select_photo, new OnClickListener(){
			public void onClick(View v){
				contentPad.hidden();

				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));

				startActivityForResult(intent, PHOTORESOULT);
			}
		},R.color.white);


		contentPad.addButton("取消", R.drawable.btn_cancel, new OnClickListener(){
			public void onClick(View v) {
				contentPad.hidden();
			}
        },R.color.text_color_two);

		contentPadView = contentPad.setup();

		// The pad view is added straight to the WindowManager as a non-focusable full-size panel
		// anchored at the bottom, with its background alpha set to 140 of 255.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				LayoutParams panelparams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT, 1000, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
				panelparams.gravity = Gravity.BOTTOM;
				panelparams.width = LayoutParams.MATCH_PARENT;
				contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
				wmManager.addView(contentPadView, panelparams);
			}
		});

		contentPad.setOutsideTouchEnable(true);
	}

	/**
	 * The client name is read from the form field rather than saleData. payHasStopOrDelProduct
	 * tells the send screen that the user chose to share despite the pay warning.
	 */
	void sendBill(){
		Intent intent = new Intent(baseAct, SendBillActivity.class);
		String clientName = ((FormEditText)findViewById(R.id.client)).getText();
		intent.putExtra("BusiId", saleId);
		intent.putExtra("ClientName", clientName);
		intent.putExtra("PayHasStopOrDelProduct", payHasStopOrDelProduct);
		intent.putExtra("ClientId", clientId);
		intent.putExtra("SaleNo", saleNo);
		intent.putExtra("classType", SaleDetailActivity.class.getName());
		startActivity(intent);
	}

	/**
	 * If building the request throws, nothing is reported, and the print fields keep their empty
	 * defaults.
	 */
	private void queryDefaultPrintDevice(){
		try {
			saleStorageBusiness.getDefaultPrintDeviceByUserId();
		} catch (JSONException e) {
		}
	}

	/**
	 * Clears the rows, views, page index and return list, then asks for the bill again, so that
	 * loadNextPage starts again from row 0 when the reload reply arrives.
	 */
	private void reloadSale() {
		listData.clear();
		pageIndex = 0;
		productListLayout.removeAllViews();
		productViews.clear();
		returnListData.clear();
		((LinearLayout)findViewById(R.id.ll_returnSale)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.return_listView)).removeAllViews();
		try {
			saleStorageBusiness.querySaleById(saleId, "", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is checked before it is armed. After a print and return, the first restart reloads
	 * only if another screen already set isRunReloadOnce; it then arms the flag, so the next
	 * restart reloads and clears it. The SOB state is refreshed on every restart.
	 */
	@Override
	protected void onRestart() {
		if(BaseListActivity.isRunReloadOnce){
			BaseListActivity.isRunReloadOnce = false;
			reloadSale();
		}
		if(needReloadOnRestart){
			BaseListActivity.isRunReloadOnce = true;
		}
		super.onRestart();
		querySOBState();
	}

	/**
	 * 查询支付状态
	 */
	private void queryPayState(){
		if(payBusiness == null){
			payBusiness = new SalePayBusiness(this);
		}
		if(accountType != 0){
			try {
				payBusiness.queryBillStateByBillId(JoyinWiseApplication.sale_pay_url, saleId);
				saleData.put("IsPay", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancelling the Timer stops pollTask; without this the network check would keep running after
	 * the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pollTimer != null){
			pollTimer.cancel();
		}
	}

    /**
     * MIME filter for the gallery pick intent.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request code for both the gallery and the camera intents in showContextPad.
     */
    public static final int PHOTORESOULT = 13;
    
    /**
     * Read from AccountType. A value of 0 skips pay-state queries and allows the 作废 path after
     * payment. In initFormData any value other than 1 or 2 takes the first display branch.
     */
    private int accountType = 0;
    /**
     * Starts at -1 until PayOrderStatus is read. The pay-state replies update it, a successful
     * close sets 8, and a payment result with accountType 0 sets 1.
     */
    int orderStatus = -1;
    boolean canPay = false;
    /**
     * Set only when a payment result reports success, so handlePrintSetting prints immediately
     * when the setting's NowPrint is "1".
     */
    private boolean printAfterPay = false;
    /**
     * createUserId and saleUser are passed to the write-off permission checks in onClick.
     */
    private String createUserId;
    private String saleUser;
    /**
     * "0" keeps write-back, continue-pay and delete actions available; "1" hides delete_sale and,
     * when there is no image, the attachment row.
     */
    String writeBack = "0";
    private String onlineOrderId = "";
    SalePayBusiness payBusiness = null;
    
    String printIp = "";
    private String printDeviceName = "";
    private int pageIndex = 0;
    
    private String printWidthType = "";//票据规格
    private String printHeader = "";
    private String printFooter = "";
    
    /**
     * Set only by the 继续分享 choice after a failed share check, then passed to the send screen.
     */
    boolean payHasStopOrDelProduct = false;
    boolean needReloadOnRestart = false;
    
    String warehouseId = "";
    String warehouseName = "";
    /**
     * Becomes "1" from the bill's IsLocked in single-warehouse mode, or from any row's IsLocked in
     * multi-warehouse mode.
     */
    String isLocked = "0";
	boolean warehouseStopped = false;//仓库是否已停用
    /**
     * Chooses what the unlock reply does next: true continues with checkSaleCanPay, false starts
     * the SOB check for copying.
     */
    boolean unlockPending = false;//是否正在解锁(解锁成功后后续执行校验)
    String clientRank = "0";
	/**
	 * Read from IsRealTimeIO and passed to the product detail screen as IsOpenIO.
	 */
	int isRealTimeIo = 0;//是否实时出入库
	String stoppedWarehouseNames = "";//已停用仓库名称
	/**
	 * -1 until the bill is loaded; onIoOutClick proceeds only for 1 or 2.
	 */
	private int ioState = -1;
	/**
	 * Non-empty when a stock-out record already exists, which opens its detail instead of the out
	 * list.
	 */
	private String ioId = null;
	private boolean hasPendingAction = false;
	private boolean pollStarted = false;
	
	/**
	 * The shake listener posts SENSOR_SHAKE here. The help page opens only while IsOpenHelpPage is
	 * false.
	 */
	Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case BaseActivity.SENSOR_SHAKE: //摇一摇
					if(!IsOpenHelpPage){
						sharkAction();
					}
					break ;
			}
		}
	};

	/**
	 * Fills the screen from one bill reply. The getString and getInt calls throw JSONException for
	 * missing keys such as IOId or IsRealTimeIO, which aborts the rest of the method into handle's
	 * catch. getJsonString is used wherever a key may be absent. The order matters: listData and
	 * multiWarehouse must be set before loadNextPage runs near the end.
	 */
	public void initFormData(BusinessData data) throws JSONException{

		saleData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
		ioId = saleData.getString("IOId");
		accountType = StringUtil.StringToInt(saleData.getString("AccountType"));
		ioState = StringUtil.StringToInt(saleData.getString("IOState"));
		clientRank = saleData.getString("ClientRank");
		orderStatus = StringUtil.StringToInt(saleData.getString(SaleListDataAdapter.PARAM_PayOrderStatus));
		isRealTimeIo = saleData.getInt("IsRealTimeIO");
		String logisticsCompany = saleData.getString("LogisticCompany");
		String logisticsCode = saleData.getString("LogisticNo");
		String logisticsAccount = saleData.getString("LogisticAccountName");
		String logisticsFee = saleData.getString("Freight");

		JSONArray object = saleData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails) ;
		JSONArray returnList = saleData.getJSONArray(SaleModifyDataAdapter.PARAM_ReturnList);


		// Each detail object becomes a map. A row with WarehouseIsStop "1" sets warehouseStopped
		// and appends its name plus a comma, which onCopyAddClick trims later.
		for(int i=0; i<object.length(); i++){
			JSONObject jsonObject = object.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();

			Iterator<?> it = jsonObject.keys();
			while(it.hasNext()){
				String key = (String)it.next();
				map.put(key, (StringUtil.objectToDoubleString(jsonObject.get(key))));
			}

			if(BusiUtil.getValue(jsonObject,"WarehouseIsStop").equals("1")){
				warehouseStopped = true;
				stoppedWarehouseNames = stoppedWarehouseNames.concat(BusiUtil.getValue(jsonObject,"WarehouseName") + ",");
			}

			listData.add(map);
		}

		// Return bills are copied the same way. showReturnList is called further down only when at
		// least one exists.
		if(returnList!=null){
			for(int i=0; i<returnList.length(); i++){
				JSONObject jsonObject = returnList.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<?> it = jsonObject.keys();
				while(it.hasNext()){
					String key = (String)it.next();
					map.put(key, (StringUtil.objectToDoubleString(jsonObject.get(key))));
				}
				returnListData.add(map);
			}
		}

		// The deduct amount is shown only when present and not zero; "0.00" parses to 0 and stays
		// hidden. Showing it also changes the account field's height.
		if(StringUtil.isStringNotEmpty(getJsonString(saleData,SaleModifyDataAdapter.PARAM_DeductAmt)) &&
				!(0 == StringUtil.strToDouble(BusiUtil.getValue(saleData,SaleModifyDataAdapter.PARAM_DeductAmt)))){
			deductAmt = getJsonString(saleData,SaleModifyDataAdapter.PARAM_DeductAmt);

			FormEditText et_deductAmt = (FormEditText)findViewById(R.id.deductAmt);
			et_deductAmt.setVisibility(View.VISIBLE);
			et_deductAmt.setText(deductAmt);

			((FormEditText)findViewById(R.id.account)).setHeight(2);
		}

		if(StringUtil.isStringNotEmpty(getJsonString(saleData,SaleModifyDataAdapter.PARAM_HasWOAmt)) &&
				!(0 == StringUtil.strToDouble(BusiUtil.getValue(saleData,SaleModifyDataAdapter.PARAM_HasWOAmt)))){
			writeOffAmt = getJsonString(saleData,SaleModifyDataAdapter.PARAM_HasWOAmt);

			FormEditText et_writeOffAmt = (FormEditText)findViewById(R.id.hx_amt);
			et_writeOffAmt.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_hx_line).setVisibility(View.VISIBLE);
			et_writeOffAmt.setText(writeOffAmt);
		}


		// Product type 51 shows the online order number when OnlineOrderId is set. Other types
		// show the sale order number, or failing that the lend number under the label 借出单号.
		ImageView internet_shop = (ImageView)findViewById(R.id.internet_shop);
		if(51 == BusiUtil.getProductType()) {
			if (StringUtil.isStringNotEmpty(getJsonString(saleData, "OnlineOrderId"))) {
				internet_shop.setVisibility(View.VISIBLE);
				findViewById(R.id.OrdersaleNo).setVisibility(View.VISIBLE);
				((FormEditText) findViewById(R.id.OrdersaleNo)).setText(getJsonString(saleData, "OnlineOrderNo"));
			}
		}else{
			if(StringUtil.isStringNotEmpty(getJsonString(saleData,SaleModifyDataAdapter.PARAM_SaleOrderNo))){
				findViewById(R.id.saleOrderNo).setVisibility(View.VISIBLE);
				((FormEditText)findViewById(R.id.saleOrderNo)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_SaleOrderNo));
			}else if(StringUtil.isStringNotEmpty(getJsonString(saleData,SaleModifyDataAdapter.PARAM_LENDNO))){
				findViewById(R.id.saleOrderNo).setVisibility(View.VISIBLE);
				((FormEditText)findViewById(R.id.saleOrderNo)).setLabel("借出单号");
				((FormEditText)findViewById(R.id.saleOrderNo)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_LENDNO));
			}
		}

		
		saleNo = getJsonString(saleData, SaleModifyDataAdapter.PARAM_SaleNo);
		
		((FormEditText)findViewById(R.id.saleNo)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_SaleNo));
		((FormEditCanRunText)findViewById(R.id.warehouse)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_WarehouseName));
		clientId = getJsonString(saleData, SaleModifyDataAdapter.PARAM_ClientId);
		
		((FormEditText)findViewById(R.id.client)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_ClientName));
		
		((TextView)findViewById(R.id.productSaleCount)).setText("合计数量：" + StringUtil.formatCount(getJsonString(saleData, SaleListDataAdapter.PARAM_ProductCount), UserLoginInfo.getInstances().getCountDecimalDigits()));

		//查询客户超期情况
		commonBusiness.queryIsOverdueByClientName(getJsonString(saleData,SaleModifyDataAdapter.PARAM_ClientName));

		if(saleData.has(SaleModifyDataAdapter.PARAM_BillType)){
			saleType = saleData.getInt(SaleModifyDataAdapter.PARAM_BillType);
		}
		((FormEditText)findViewById(R.id.sale_type)).setText(1 == saleType ? "批发" : "零售");
		
		// Multi-warehouse mode hides the single warehouse fields; each product row shows its own
		// warehouse instead.
		if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() || 1==BusiUtil.getValue(saleData, "IsMultiWarehouse", 0)){
			multiWarehouse = true;
			findViewById(R.id.warehouse).setVisibility(View.GONE);
			findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
		}
		
		// In single-warehouse mode the lock, id and name come from the bill. The name is read back
		// from the field just filled, and the bill's WarehouseIsStop overwrites any value set from
		// the rows.
		if(!multiWarehouse){
			isLocked = saleData.getString("IsLocked");
			warehouseId = saleData.getString("WarehouseId");
			warehouseName = ((FormEditCanRunText)findViewById(R.id.warehouse)).getText().toString();
			warehouseStopped = BusiUtil.getValue(saleData, "WarehouseIsStop").equals("1") ? true:false;
		}
		
		if(saleData.has("IsOpenTaxRate")){
			isOpenTaxRate = saleData.getString("IsOpenTaxRate");			
		}
		
		// When the flag is absent, the tax amount is shown only if it is non-zero. When the flag
		// is present, "1" or a non-zero amount shows it: flag "0" with amount "0" hides it, and
		// flag "0" with "3.5" shows it.
		if(StringUtil.isStringEmpty(isOpenTaxRate)){
			if(StringUtil.isStringNotEmpty(getJsonString(saleData, SaleModifyDataAdapter.PARAM_TaxAmt)) && StringUtil.strToDouble(getJsonString(saleData, SaleModifyDataAdapter.PARAM_TaxAmt)) != 0){
				((FormEditText)findViewById(R.id.taxAmt)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
				((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);				
			}else{
				((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.GONE);//原单据没有税率的情况下，去除税率的信息
			}			
		}else if("1".equals(isOpenTaxRate) || 0 != StringUtil.strToDouble(getJsonString(saleData, SaleModifyDataAdapter.PARAM_TaxAmt))){
			((FormEditText)findViewById(R.id.taxAmt)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
			((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);	
		}else{
			((FormEditText)findViewById(R.id.taxAmt)).setVisibility(View.GONE);
		}
		
		imageUrl = BusiUtil.getValue(saleData, "BusiFilePath");
		branchId = BusiUtil.getValue(saleData, "BranchId");
		imageName = BusiUtil.getValue(saleData, "BusiFileName");
		// A stored attachment is loaded through Picasso with no_photo as the placeholder.
		// imageLoaded then receives it and, while photoUploading is false, only sets the drawable.
		if(StringUtil.isStringNotEmpty(imageUrl)){
			AsyncImageLoader.loadImageByPicasso(photoView, imageUrl,Integer.valueOf(R.drawable.no_photo), this);
			photoLabel.setText("查看详情");
		}else{
			photoLabel.setText("上传图片附件");
		}
		
		
		((FormEditText)findViewById(R.id.taxAmt)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
		
		String otherFee = saleData.has(SaleModifyDataAdapter.PARAM_OtherAmt) ? saleData.getString(SaleModifyDataAdapter.PARAM_OtherAmt) : "";
		String redDiscount="";
		if(saleData.has("RedPacket"))
		{
			redDiscount = saleData.getString( "RedPacket");
		}
		// The red packet field is shown only for a positive amount; an empty value parses as not
		// positive.
		if(StringUtil.strToDouble(redDiscount) > 0) {
			((FormEditText) findViewById(R.id.red_discount)).setText( redDiscount);
			findViewById(R.id.red_discount).setVisibility(View.VISIBLE);
		}
		((FormEditText)findViewById(R.id.otherFee)).setText( otherFee);
		((FormEditText)findViewById(R.id.fareceAmt)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_FAReceAmt));
		((FormEditText)findViewById(R.id.realAmt)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_ReceAmt));
		((FormEditText)findViewById(R.id.busiDate)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_SaleDate).substring(0, 10));
		((FormEditText)findViewById(R.id.account)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_AccountName));
		String operUser = getJsonString(saleData, SaleModifyDataAdapter.PARAM_SaleUserName);
		String userType = getJsonString(saleData, "SaleUserType");
		// Outside product type 2, an empty or "0" SaleUserType adds （员工） and "1" adds （导购员）.
		if(2 != BusiUtil.getProductType()) {
			if (StringUtil.isStringEmpty(userType) || "0".equals(userType))
				operUser += "（员工）";
			else if ("1".equals(userType))
				operUser += "（导购员）";
		}
		
		if(1 == BusiUtil.getProductType()){
			findViewById(R.id.branch).setVisibility(View.VISIBLE);
			((FormEditText)findViewById(R.id.client)).setShowline(true);
			((FormEditCanRunText)findViewById(R.id.branch)).setText(getJsonString(saleData, "BranchName"));
		}
		((FormEditText)findViewById(R.id.operUser)).setText(operUser);
		((FormEditText)findViewById(R.id.createUser)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_CreateUserName));
		((FormEditText)findViewById(R.id.createDate)).setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_CreateDate));
		((EditText)findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(getJsonString(saleData, SaleModifyDataAdapter.PARAM_SaleRemark)));

		FormEditText et_discount = (FormEditText)findViewById(R.id.discount);
		int discountType = saleData.has(SaleModifyDataAdapter.PARAM_DiscountType) ? saleData.getInt(SaleModifyDataAdapter.PARAM_DiscountType) : 0;
		// Discount type 0 shows a rate. A rate that parses to 100, such as "100.00", is always
		// shown as "100%"; other rates get "%" appended. Any other type shows the discount amount
		// with money formatting.
		if(discountType == 0){//折扣
			if(StringUtil.strToDouble(getJsonString(saleData, SaleModifyDataAdapter.PARAM_DiscountRate)) == 100)
				et_discount.setText("100%");
			else
				et_discount.setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_DiscountRate) + "%");
		}else{
			et_discount.setText(StringUtil.parseMoneySplitView(getJsonString(saleData, SaleModifyDataAdapter.PARAM_DisAmt),BaseActivity.MoneyDecimalDigits));
		}
		
		billState = getJsonString(saleData, SaleModifyDataAdapter.PARAM_BillState);
		if("2".equals(billState)){
			findViewById(R.id.all_return_icon).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.all_return_icon).setVisibility(View.GONE);
		}
		
		
		// pageIndex is 0 here on first load and after reloadSale, so this draws rows 0 to 14 and
		// sets hasNext.
		loadNextPage();
		if(returnListData!=null&&returnListData.size()!=0){	
			showReturnList();
		}
		writeBack = getJsonString(saleData, SaleModifyDataAdapter.PARAM_WriteBack);
		
		if(writeBack.equals("1")&&StringUtil.isStringEmpty(imageUrl)){//关闭的单据，且没有图片时，则图片附件不可点击
			findViewById(R.id.ll_image_remark).setVisibility(View.GONE);
		}
		// A first pass at delete_sale's visibility. The payment branch, the orderStatus check and
		// the canNotDel extra below can each override it, and canNotDel decides last.
		if("0".equals(writeBack) && !getIntent().hasExtra("ReceivePay") && canOperate && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_WB)){
			findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_sale).setOnClickListener(this);
		}
		else{
			findViewById(R.id.delete_sale).setVisibility(View.GONE);
		}
		String sendDate = BusiUtil.getValue(saleData,"ReceDate");
		String code = BusiUtil.getValue(saleData,"ClientLink");
		String code_tel = BusiUtil.getValue(saleData,"ClientTel");
		String code_site = BusiUtil.getValue(saleData,"ReceAddress");

		// The delivery block is hidden when the date, contact, phone and address are all empty.
		// Contact details hide separately when all three are empty, and logistics hide when the
		// code, company and fee are empty.
		if(StringUtil.isStringEmpty(sendDate) && StringUtil.isStringEmpty(code) && StringUtil.isStringEmpty(code_tel) && StringUtil.isStringEmpty(code_site))
		{
			findViewById(R.id.send_ll).setVisibility(View.GONE);
		}
		else {
			if(StringUtil.isStringEmpty(code) && StringUtil.isStringEmpty(code_tel) && StringUtil.isStringEmpty(code_site))
			{
				findViewById(R.id.ll_link_info).setVisibility(View.GONE);
			}
			else {
				TextView et_l = (TextView) findViewById(R.id.link_man);
				TextView et_t = (TextView) findViewById(R.id.link_tel);
				et_l.setText(StringUtil.replaceNullStr(code));
				et_t.setText(StringUtil.replaceNullStr(code_tel));
			}
			findViewById(R.id.send_ll).setVisibility(View.VISIBLE);
			TextView et_s1 = (TextView)findViewById(R.id.send_date);
			TextView et_s2 = (TextView)findViewById(R.id.send_address);
			et_s1.setText(sendDate);
			et_s2.setText(StringUtil.replaceNullStr(code_site));

			FormEditText et_c = (FormEditText)findViewById(R.id.logistics_company);
			FormEditText et_l = (FormEditText)findViewById(R.id.logistics_account);
			FormEditText et_n = (FormEditText)findViewById(R.id.ev_logistics_code);
			FormEditText et_f = (FormEditText)findViewById(R.id.logistics_fee);

			et_c.setText(StringUtil.replaceNullStr(logisticsCompany));
			et_l.setText(StringUtil.replaceNullStr(logisticsAccount));
			et_n.setText(StringUtil.replaceNullStr(logisticsCode));
			et_f.setText(StringUtil.replaceNullStr(logisticsFee));

			if(StringUtil.isStringEmpty(logisticsCode) && StringUtil.isStringEmpty(logisticsCompany) && StringUtil.isStringEmpty(logisticsFee))
			{
				findViewById(R.id.ll_logistics).setVisibility(View.GONE);
			}
		}
		// Chooses between showing a settled state and polling. The first branch runs when
		// accountType is not 1 or 2, when orderStatus is 8 or 9, or when the status is known and
		// both PayDate and TradeNo are filled. Inside it, other account types keep the write-back
		// delete rule, types 1 and 2 that are not closed show pay info with IsPay true, and 8 or 9
		// show the closed state.
		if((1 != accountType && 2 != accountType) || 8 == orderStatus || 9 == orderStatus
				|| (-1 != orderStatus && !StringUtil.isStringEmpty(saleData.getString(SaleListDataAdapter.PARAM_PayDate))
				&& !StringUtil.isStringEmpty(saleData.getString(SaleListDataAdapter.PARAM_TradeNo)))){
			if(1 != accountType && 2 != accountType){
				if("0".equals(writeBack) && !getIntent().hasExtra("ReceivePay") && canOperate && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_WB)){
					findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
					findViewById(R.id.delete_sale).setOnClickListener(this);
				}
				else{
					findViewById(R.id.delete_sale).setVisibility(View.GONE);
				}
			}else if(8 != orderStatus && 9 != orderStatus){
				findViewById(R.id.delete_sale).setVisibility(View.GONE);
				findViewById(R.id.ll_con_pay).setVisibility(View.GONE);
				findViewById(R.id.ll_pay_info).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_pay_state).setVisibility(View.GONE);

				if(saleData.has(SaleListDataAdapter.PARAM_TradeNo)){
					saleData.put(SaleListDataAdapter.PARAM_TradeNo,saleData.getString(SaleListDataAdapter.PARAM_TradeNo));
					((FormEditText)findViewById(R.id.payNo)).setText(saleData.getString(SaleListDataAdapter.PARAM_TradeNo));
				}
				if(saleData.has(SaleListDataAdapter.PARAM_PayDate)){
					saleData.put(SaleListDataAdapter.PARAM_PayDate, saleData.getString(SaleListDataAdapter.PARAM_PayDate));
					((FormEditText)findViewById(R.id.payDate)).setText(saleData.getString("TradeTime"));
				}
				saleData.put("IsPay",true);
				findViewById(R.id.delete_sale).setVisibility(View.GONE);
			}else{
				showClosedState();
			}
		}else{
			// The pay fields are dropped from saleData so stale values do not reach the print or
			// pay screens before the pay-state reply refills them.
			saleData.remove(SaleListDataAdapter.PARAM_PayDate);
			saleData.remove(SaleListDataAdapter.PARAM_TradeNo);
			queryPayState();

			// Runs the network check every 500 ms until onDestroy cancels the timer. A TimerTask
			// instance can be scheduled only once; scheduling pollTask again throws
			// IllegalStateException, so it is scheduled only the first time this branch runs.
			if(!pollStarted){
				pollStarted = true;
				pollTimer.schedule(pollTask, 0,500);//开始轮训
			}
			findViewById(R.id.delete_sale).setVisibility(View.GONE);
		}
		// orderStatus 1 on an open bill that the user may operate brings delete_sale back, even if
		// earlier steps hid it.
		if(1 == orderStatus && !"1".equals(writeBack) && canOperate) {
			findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
			findViewById(R.id.delete_sale).setOnClickListener(this);
		}else if("1".equals(writeBack)){
			findViewById(R.id.delete_sale).setVisibility(View.GONE);
		}
		// The caller can forbid deletion regardless of every rule above.
		if(getIntent().getBooleanExtra("canNotDel",false)){
			findViewById(R.id.delete_sale).setVisibility(View.GONE);
		}

		// These getString calls run last, so a missing CreateUserId or SaleUser aborts only after
		// the form is already shown.
		createUserId =saleData.getString("CreateUserId");
		saleUser =saleData.getString("SaleUser");

		// The rounding note is shown when odd processing is on or the bill has a non-zero
		// FractionAmt. An empty FractionAmt is shown as 0 formatted to the price decimals.
		if(UserLoginInfo.getInstances().getOddProcess() != 0 || BusiUtil.getValue(saleData,"FractionAmt",0.0) != 0){
			String fractionAmt = BusiUtil.getValue(saleData,"FractionAmt");

			if(StringUtil.isStringEmpty(fractionAmt)){
				fractionAmt = DoubleUtil.getPriceStr(0.0,UserLoginInfo.getInstances().getPriceDecimalDigits());
			}

			((FormEditText)findViewById(R.id.fareceAmt)).setSecondContent("已抹零"+ fractionAmt);
		}

	}

	/**
	 * 已结单显示状态
	 */
	private void showClosedState() {
		findViewById(R.id.delete_sale).setVisibility(View.GONE);
		findViewById(R.id.ll_con_pay).setVisibility(View.GONE);
		findViewById(R.id.ll_pay_info).setVisibility(View.GONE);
		findViewById(R.id.ll_pay_state).setVisibility(View.GONE);
		findViewById(R.id.ll_close_info).setVisibility(View.VISIBLE);
		if(9 == orderStatus){
			findViewById(R.id.tv_close_tip).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_close_tip)).setText("24h未支付的销售单已自动关闭。");
		}else if(8 == orderStatus){
			findViewById(R.id.tv_close_tip).setVisibility(View.GONE);
		}
    }

	private void queryRealTimeIo()
	{
		try{
			saleStorageBusiness.queryRealTimeIO();
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when the key is absent or reading it throws, so callers can test emptiness
	 * without catching JSONException.
	 */
	String getJsonString(JSONObject obj, String key){
		String str = "";
		if(obj.has(key)){
			try {
				str = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * Dispatches every reply by action name. Success and failure replies have separate chains, and
	 * any JSONException from a branch is printed and the rest of that branch is skipped.
	 */
	@Override
	public void handle(Object data, MessageType messageType) {
		try{
			if(data instanceof BusinessData){ //回调之后的相关处理
				BusinessData bdata = (BusinessData)data ;
				if(bdata.getData().getBoolean(BusinessData.RP_IsSuccess)){
					// Both the first load and reloadSale arrive here.
					if("SaleAndStorageBusiness.ACT_Sale_QuerySaleById".equals(bdata.getActionName())){
						initFormData(bdata);
					} else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bdata.getActionName())){
						if(sobCheckPending){ //调用保存时调用
							getSOBState(bdata);
							sobCheckPending = false;
						}else{
							state = bdata.getData().getInt(BusinessData.PARAM_DATA);
						}
					} else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(bdata.getActionName())){
						JSONObject obj = bdata.getData().getJSONObject("Data");
						orderStatus = obj.getInt("OrderStatus");
						if(-1==orderStatus || 0== orderStatus) {
							setupMoreMenu(true);
							findViewById(R.id.ll_pay_state).setVisibility(View.VISIBLE);
							findViewById(R.id.ll_pay_tip).setOnClickListener(new PayTipClickListener(SaleDetailActivity.this));
							((FormEditText)findViewById(R.id.saleNo)).setTopLineVisiable(true);
							if(canPay && writeBack.equals("0") && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_ADD)){
								findViewById(R.id.ll_con_pay).setVisibility(View.VISIBLE);
								findViewById(R.id.ll_con_pay).setOnClickListener(this::onContinuePayClick);
							}
							saleData.put("IsPay", false);
							if(obj.has("CutOffTime")){
								findViewById(R.id.tv_close_tip).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.tv_close_tip)).setText("本单据将于" + obj.getString("CutOffTime") + "自动关闭");
							}
							if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_WB) && canOperate){
								findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.tv_delete)).setText("关闭");
							}else{
								findViewById(R.id.delete_sale).setVisibility(View.GONE);
							}
						}else if(8==orderStatus || 9== orderStatus){
							showClosedState();
						}else{
							findViewById(R.id.ll_con_pay).setVisibility(View.GONE);
							findViewById(R.id.ll_pay_info).setVisibility(View.VISIBLE);
							findViewById(R.id.ll_pay_state).setVisibility(View.GONE);
							findViewById(R.id.tv_close_tip).setVisibility(View.GONE);

							if(obj.has("TradeNo")){
								saleData.put("TradeNo", obj.getString("TradeNo"));
								((FormEditText)findViewById(R.id.payNo)).setText(obj.getString("TradeNo"));
							}
							if(obj.has("TradeTime")){
								saleData.put("TradeTime", obj.getString("TradeTime"));
								((FormEditText)findViewById(R.id.payDate)).setText(obj.getString("TradeTime"));
							}
							saleData.put("IsPay", true);
							if(1 == orderStatus && canOperate && "0".equals(writeBack)){
								findViewById(R.id.delete_sale).setVisibility(View.VISIBLE);
								((TextView)findViewById(R.id.tv_delete)).setText("作废");
							}else{
								findViewById(R.id.delete_sale).setVisibility(View.GONE);
							}
						}
					} else if("ACT_UploadProductPhotoLogo".equals(bdata.getActionName())){
						// An empty ImageUrl still counts as success. The thumbnail is reset, and
						// insertImg records the empty path against the bill.
						imageUrl = bdata.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");//上传附件成功，返回一个url;若附件为空，也正常保存;
						if(StringUtil.isStringNotEmpty(imageUrl)){
							// photoUploading makes imageLoaded save the downloaded image to the
							// cache once.
							photoUploading = true;
							AsyncImageLoader.loadImageByPicasso(photoView, imageUrl,Integer.valueOf(R.drawable.no_photo), SaleDetailActivity.this);
							photoLabel.setText("查看详情");
						}else{
							photoView.setImageResource(R.drawable.no_photo);
							photoLabel.setText("上传图片附件");
						}
						saleStorageBusiness.insertImg(saleId,saleNo,"3",branchId,createUserId,imageUrl,imageName);

					} else if("ACT_INSERT_UPLOADIMAGE".equals(bdata.getActionName())){
						AndroidUtil.showToastMessage(this, "图片上传成功", Toast.LENGTH_LONG);
					} else if("ACT_CheckSaleCanPay".equals(bdata.getActionName())){
						if(JoyinWiseApplication.isServer_can_connection()){
							Intent intent = new Intent();
							intent.setAction(WiseActions.ContinuePayActivity_Action);
							intent.putExtra("SaleDetail", saleData.toString());
							startActivityForResult(intent,5);
						}else{
							alert("网络异常,无法继续支付该单据.");
						}
					} else if ("ACT_CheckSaleCanShare".equals(bdata.getActionName())){
						sendBill();
					} else if(SalePayBusiness.ACT_CloseOrder.equals(bdata.getActionName())){
						saleStorageBusiness.closeSale(saleId);
					} else if("ACT_Sale_CloseSale".equals(bdata.getActionName())){
						AndroidUtil.showToastMessage(baseContext, "订单关闭成功.", Toast.LENGTH_LONG);
						orderStatus =8;
						BaseListActivity.isRunReloadOnce = true;
						showClosedState();
					} else if(SalePayBusiness.ACT_QueryBillStateByBillIdForWriteBack.equals(bdata.getActionName())){
						JSONObject obj = bdata.getData().getJSONObject("Data");
						orderStatus = obj.getInt("OrderStatus");
						if(-1 == orderStatus || 0 == orderStatus || 2 == orderStatus){
							confirm(getString(R.string.close_bill_tip), new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									try {
										payBusiness.closeOrder(JoyinWiseApplication.sale_pay_url, saleId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							saleData.put("IsPay", false);
						}else{
							if(obj.has("TradeNo")){
								saleData.put("TradeNo", obj.getString("TradeNo"));
							}
							if(obj.has("TradeTime")){
								saleData.put("TradeTime", obj.getString("TradeTime"));
							}
							saleData.put("IsPay", true);
							AndroidUtil.showToastMessage(baseContext, getString(R.string.payed_bill_close_tip), Toast.LENGTH_LONG);
						}
					} else if("ACT_Sale_WriteBackSale".equals(bdata.getActionName())){
						AndroidUtil.showToastMessage(this, bdata.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						BaseListActivity.isRunReloadOnce = true;
						setResult(1);
						findViewById(R.id.delete_sale).setVisibility(View.GONE);
					}else if("ACT_RealTime_IO".equals(bdata.getActionName())) {
						JSONArray info = bdata.getData().getJSONArray("Data");
						if(info.length() > 0)
						{
							int len = info.length();
							for(int i = 0;i<len;i++)
							{
								JSONObject obj = info.getJSONObject(i);
								if(obj.getString("ConfigCode").equals("IsOpenIO"))
									IsOpenIO = obj.getInt("ConfigValue");
							}
						}
						saleId = getIntent().getStringExtra("SaleId");
						try {
							saleStorageBusiness.querySaleById(saleId, "", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if("ACT_getDefaultPrintDeviceByUserId".equals(bdata.getActionName())){
						JSONObject obj = bdata.getData().getJSONObject("Data");
						// HasData false clears any earlier device so printing falls back to
						// Bluetooth or a preview.
						if(obj.getBoolean("HasData")){
							printIp = obj.getString("PrintIP");
							printDeviceName = obj.getString("PrintName");
						}else{
							printIp = "";
							printDeviceName = "";
						}

					} else if("ACT_getSettingByUserIdAndType".equals(bdata.getActionName())){
						handlePrintSetting(bdata);
					} else if(CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(bdata.getActionName())){//查询客户超期
						JSONObject dataVal = bdata.getData().getJSONObject("Data");
						String receiveAmt = "";
						if(dataVal.has("ReceiveAmt"))
						{
							receiveAmt = dataVal.getString("ReceiveAmt");
							saleData.put(SaleModifyDataAdapter.PARAM_TotalReceiveAmt,receiveAmt);
						}
						// A missing ReceiveAmt stays "" and parses as 0, which hides the debt
						// field.
						if(StringUtil.strToDouble(receiveAmt) == 0){ //累计欠款为0,不展示
							findViewById(R.id.accumulate_debt).setVisibility(View.GONE);
						}else{
							findViewById(R.id.accumulate_debt).setVisibility(View.VISIBLE);
							((FormEditText)findViewById(R.id.accumulate_debt)).setText(receiveAmt);
							findViewById(R.id.ll_hx_line).setVisibility(View.VISIBLE);
						}
					} else if("ACT_WareHouse_UpdateWarehouseLockState".equals(bdata.getActionName())){
						// unlockPending false came from the copy flow and continues with the SOB
						// check; true came from continue-pay and continues with the pay check.
						if(!unlockPending){
							querySOBState();//库内解锁成功后后续执行校验的调用
							sobCheckPending = true;
						}else {
							saleStorageBusiness.checkSaleCanPay(saleId);
						}
					}
				} else {
					// Failure replies: the SOB flag is cleared so a later plain SOB reply is not
					// taken as a copy request. The write-back check shows its own tip, the overdue
					// and pay-state failures stay silent, and other actions show the server
					// message in a dialog.
					if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bdata.getActionName())){
						sobCheckPending = false;
					}else if(SalePayBusiness.ACT_QueryBillStateByBillIdForWriteBack.equals(bdata.getActionName())){
						AndroidUtil.showToastMessage(baseContext, getString(R.string.writeback_error_tip), Toast.LENGTH_LONG);
					}else if("ACT_CheckSaleCanShare".equals(bdata.getActionName())){
						final String _msg = bdata.getData().getString(BusinessData.RP_Message);
						// The server message text decides whether sharing may continue anyway.
						if(_msg.contains("不能继续支付")){
							confirm(_msg, "继续分享", "取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
										payHasStopOrDelProduct = true;
										sendBill();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						}else{
							String _tempMsg = bdata.getData().getString(BusinessData.RP_Message);
							if("ACT_Sale_WriteBackSale".equals(bdata.getActionName()) && _tempMsg.contains("锁")){
								AndroidUtil.showToastMessage(this, _tempMsg, Toast.LENGTH_LONG);
							}else{
								sendMessageToActivity(bdata.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
							}
						}
					}else if(CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(bdata.getActionName())){
						;
					}else if(SalePayBusiness.ACT_QueryBillStateByBillId.equals(bdata.getActionName())){
						;
					}else if("ACT_CheckSaleCanShare".equals(bdata.getActionName())){
						;
					}else{
						sendMessageToActivity(bdata.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Explains mobile payment when the pay tip row is tapped.
	 */
	final void onPayTipClick(View v){
		alert(getString(R.string.mobile_payment_tip));
	}
	
	/**
	 * A locked warehouse blocks paying. In multi-warehouse mode only a notice is shown. In single
	 * mode a quick unlock is offered with unlockPending true, so the unlock reply goes on to
	 * checkSaleCanPay.
	 */
	final void onContinuePayClick(View v){
		if(canChangeStore()){
            try {
                if(isLocked.equals("1")){
                	if(multiWarehouse){
						alert(getString(R.string.warehouse_lock_mul_tip),"知道了",null);
					}else{
						confirm("原单据中的仓库" + warehouseName + "正在盘点，请解锁该仓库后再进行此操作！","快速解锁","知道了",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									unlockPending = true;
									saleStorageBusiness.updateWarehouseLockState(warehouseId,warehouseName,false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, null);
					}
                }else{
                    saleStorageBusiness.checkSaleCanPay(saleId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Stores the SOB state, then lets the base canChangeStore decide. The current attachment is
	 * written into saleData so the copy carries it. For product type 51 the bill is reparsed and
	 * its SaleDetails rebuilt into a new array before being sent.
	 */
	public void getSOBState(BusinessData bdata) throws JSONException{
		state = bdata.getData().getInt(BusinessData.PARAM_DATA);
		if(canChangeStore(this,false)){
			Intent intent = new Intent(); 
			intent.setAction(WiseActions.SaleAdd_Action);
			intent.putExtra("SaleId", saleId);
			saleData.put("BusiFilePath", imageUrl);
			saleData.put("BusiFileName", imageName);

			if(51 == BusiUtil.getProductType()){
				JSONObject toItem = new JSONObject(saleData.toString());
				JSONArray fromItems = saleData.getJSONArray("SaleDetails");
				JSONArray toItems = new JSONArray();
				for(int j = 0; j < fromItems.length(); j++){
					toItems.put(fromItems.getJSONObject(j));
				}
				toItem.put("SaleDetails", toItems);
				
				intent.putExtra("SaleDetail", toItem.toString());
			}else{
				intent.putExtra("SaleDetail", saleData.toString());
			}
			
			startActivity(intent);
		}
	}
	
	private void updateLoadMoreVisibility(){

		if(hasNext)
			 findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.load_more).setVisibility(View.GONE);
	}


	/**
	 * Reads the print settings. "%&&*" in the header or footer becomes a line break, so
	 * "Shop%&&*Thanks" prints on two lines. Without HasData, nowPrint stays "0" and nothing
	 * prints. After a successful payment with NowPrint "1", printing starts at once with request
	 * code 90.
	 */
	private void handlePrintSetting(BusinessData bdata) throws JSONException{
		JSONObject data = bdata.getData().getJSONObject(BusinessData.PARAM_DATA);
		boolean hasData = data.getBoolean("HasData");
		String nowPrint = "0";

		if(hasData){
			JSONObject settingData = data.getJSONObject("SettingData");

			printWidthType = BusiUtil.getValue(settingData, "WidthType");//票据规格
			
			printHeader = BusiUtil.getValue(settingData, "TopTitle");//票据标题
			printHeader = printHeader.replace("%&&*", "\n");

			printFooter = BusiUtil.getValue(settingData, "BottomTitle");//票据底部
			printFooter = printFooter.replace("%&&*", "\n");

			nowPrint = settingData.getString("NowPrint");
			fontSizeEnlarge = settingData.getString("IsEnlargeFont");
			
		}
		
		if(printAfterPay && "1".equals(nowPrint)){
			Intent intent = null;
			if(StringUtil.isStringNotEmpty(printIp)){
				intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
				intent.putExtra("PrintIP", printIp);
				intent.putExtra("DeviceName", printDeviceName);
			}else{
				intent = new Intent(WiseActions.Bluetooth_Action);
			}
			
			intent.putExtra("classType", SaleDetailActivity.class.getName());
			intent.putExtra("BusiId", saleId);
			intent.putExtra("Type", "1");
			intent.putExtra("AccountType", accountType+"");
			startActivityForResult(intent,90);
		}
	}

	/**
	 * Draws the next slice of listData. With 20 rows, the first call has start 0 and end 15 and
	 * sets hasNext true; the second has end 30, which is cut to 20, and sets hasNext false. When
	 * exactly 15 rows exist, the first call already sets hasNext false because the test is size <=
	 * end.
	 */
	private void loadNextPage(){
		pageIndex++;
		int startIndex = (pageIndex-1) * Page_Size;
		int endIndex = pageIndex * Page_Size;

		int size = listData.size();

		if(size <= endIndex){
			hasNext = false;
			endIndex = size;
		}else{
			hasNext = true;
		}

		updateLoadMoreVisibility();

		for(int index=startIndex;index<endIndex;index++){
			View view = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
			productViews.add(view);
			final Map<String, Object> map = listData.get(index);

			// The first row has no divider above it.
			if(index == 0)
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			TextView productName = (TextView)view.findViewById(R.id.productName);
			// The name is capped at three quarters of the screen width so the amount column keeps
			// its space.
			productName.setMaxWidth((int)(AndroidUtil.getScreenWidth(this) * 0.75));
			
			String productForm = "";
			if(map.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)){
			    productForm = String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductForm));
			}
			
			String prop = "";
			if(map.containsKey("PropertyList")){
				prop = BusiUtil.formatPropertyList(map.get("PropertyList").toString());
			}
			
			// The name is built from the old product name, then "/" and the form, then "/" and the
			// properties, skipping empty parts: "Tea", "500g" and "Red" become "Tea/500g/Red".
			productName.setText(BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductNameOld)
					+ (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm)
					+ (StringUtil.isStringEmpty(prop) ? "" : "/" + prop)
			);

			TextView productId = (TextView)view.findViewById(R.id.product_id);
			final String _pId = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductId);
			productId.setText(_pId);

			if(multiWarehouse){
				TextView warehouse = (TextView) view.findViewById(R.id.tv_product_warehouse);
				// A row without its own warehouse shows the bill's warehouse name without the 出库仓库
				// prefix. The same index in saleData's SaleDetails gets that name and id, which
				// works because listData was built from that array in the same order.
				String _wName = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_WarehouseName);//判断商品是否有仓库字段，没有取整单仓库名称
				if(StringUtil.isStringEmpty(_wName)){
					warehouse.setText(getJsonString(saleData, SaleModifyDataAdapter.PARAM_WarehouseName));
					try {
						JSONArray array = saleData.getJSONArray("SaleDetails");
						JSONObject obj = array.getJSONObject(index);

						obj.put("WarehouseName",getJsonString(saleData, SaleModifyDataAdapter.PARAM_WarehouseName));
						obj.put("WarehouseId",getJsonString(saleData, SaleModifyDataAdapter.PARAM_WarehouseId));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else warehouse.setText("出库仓库：" + _wName);

				warehouse.setVisibility(View.VISIBLE);

				// Every row is scanned on each drawn row, so one locked row makes the whole bill
				// locked for continue-pay and copy.
				for(Map<String,Object> item : listData){//查询原单据中的仓库是否正在盘点(用于控制库内的状态)
					String isLocked = BusiUtil.getValueFromMap(item, "IsLocked");
					if(isLocked.equals("1"))
						this.isLocked = "1";
				}

			}else{
				((LinearLayout) view.findViewById(R.id.ll_io_state)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}

			TextView totalAmt = (TextView)view.findViewById(R.id.totalAmt);
			
			totalAmt.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_SaleAmt),BaseActivity.MoneyDecimalDigits));

			TextView price = (TextView)view.findViewById(R.id.price);
			
			price.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_SalePrice),BaseActivity.MoneyDecimalDigits));
			double countDouble = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_SaleCount));
			String productCount = StringUtil.getCountByUnit(countDouble, BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());

			double noIoCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_IONCount));
			String noIoCountStr = StringUtil.getCountByUnit(noIoCount, BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());

			// The not-out quantity is shown only when orderStatus is -1 or 0 and the bill has no
			// LendId.
			if(noIoCount > 0 && StringUtil.isStringEmpty(getJsonString(saleData, "LendId")) && (-1 == orderStatus || 0 == orderStatus)) {
				view.findViewById(R.id.no_io_ll).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.ionocount)).setText(noIoCountStr + StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, "UnitName")));//未出库数量
			} else {
				view.findViewById(R.id.no_io_ll).setVisibility(View.GONE);
			}


			// For other statuses the IO state text is used instead. A not-out quantity equal to
			// the sold quantity gives the not-out tip, and a smaller one gives the partly-out tip.
			if(noIoCount >0 && StringUtil.isStringEmpty(getJsonString(saleData,"LendId")) && -1!=orderStatus && 0!=orderStatus){
				if(countDouble == noIoCount){
					view.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.not_io_out_tip));
				}else if(countDouble != noIoCount){
					view.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.has_io_out_tip));
				}
			}

			double returnCountDouble = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_NoReturnCount));
			ImageView stateImg = (ImageView) view.findViewById(R.id.state_img);

			// NoReturnCount is the quantity not yet returned. With 5 sold, 2 left gives the
			// partial icon, 0 gives the all-returned icon, and 5 gives none. A whole-bill return
			// ("2") hides row icons because the bill-level icon is shown.
			if(returnCountDouble!=0 && returnCountDouble<countDouble && !"2".equals(billState)){
				stateImg.setImageResource(R.drawable.has_return_icon);
				stateImg.setVisibility(View.VISIBLE);
			}else if(returnCountDouble==0 && !"2".equals(billState)){
				stateImg.setImageResource(R.drawable.all_return_icon);
				stateImg.setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.state_img).setVisibility(View.GONE);
			}
			
			TextView count = (TextView)view.findViewById(R.id.count);

			count.setText(productCount + StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, "UnitName")));
			String ptId = BusiUtil.getValueFromMap(map, "PTId");
			if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "SaleRemark"))){
				view.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
			}
			if(StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "SNManage")) &&
					"1".equals(BusiUtil.getValueFromMap(map, "SNManage"))){
				view.findViewById(R.id.tv_sn).setVisibility(View.VISIBLE);
			}
			// A package id marks the row as a package. Ext3 "1" or PriceType "7" then relabels the
			// same tag as 特价 on a green background.
			if(StringUtil.isStringNotEmpty(ptId)){
				view.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.is_package_state).setVisibility(View.GONE);
			}

			if(BusiUtil.getValueFromMap(map,"Ext3").equals("1") || BusiUtil.getValueFromMap(map,"PriceType").equals("7")){
				view.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.is_package_state)).setText("特价");
				view.findViewById(R.id.is_package_state).setBackground(getResources().getDrawable(R.drawable.green_bg));
			}

			OnClickListener listener = new ProductItemClickListener(this, ptId, map, _pId, returnCountDouble, countDouble);
					
			view.findViewById(R.id.item_main).setOnClickListener(listener);
			
			// map.get(...).toString() requires every row to carry LowerPrice and SalePrice.
			double lowerPrice = StringUtil.strToDouble(map.get("LowerPrice").toString());
			double priceDouble = StringUtil.strToDouble(map.get("SalePrice").toString());
			if(priceDouble < lowerPrice){
				((TextView)view.findViewById(R.id.price)).setTextColor(Color.RED);
				lowPriceCount ++;
			}				
			productListLayout.addView(view);
		}
		if(lowPriceCount > 0){
			AndroidUtil.showToastMessage(this, getString(R.string.red_price_tip), Toast.LENGTH_LONG);	
		}
	}

	/**
	 * A row without PTId opens the product detail; a package row opens the package editor with the
	 * row's amounts. For the package editor, ReturnCount is count minus not-returned, built by
	 * string concatenation, so 5 and 2 give "3.0".
	 */
	final void onProductItemClick(String ptId, Map map, String productId, double returnCount, double count, View v){
		Intent intent = new Intent();
		if(StringUtil.isStringEmpty(ptId)){
			intent.putExtra("BillId", saleId);
			intent.putExtra("Type", "1");
			intent.putExtra("SaleType", saleType);
			intent.putExtra("BusiDetailId", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_Id));
			intent.putExtra("ProductId", productId);
			intent.putExtra("clientRank",clientRank);
			if(returnCount != count)
				intent.putExtra("HasReturn", true);
			intent.putExtra("IsOpenIO",isRealTimeIo);
			intent.putExtra("IsOpenTaxRate",isOpenTaxRate);
			intent.putExtra("IsMultiWarehouse",multiWarehouse);
			intent.putExtra("SaleRemark", map.get("SaleRemark").toString());
			intent.setAction(WiseActions.SaleDetailProduct_Action);
		}else{
			intent.setAction(WiseActions.saleProductPackageEdit_Action);
			intent.putExtra("PTId", ptId);
			intent.putExtra("IsMultiWarehouse",multiWarehouse);
			intent.putExtra("SaleCount", map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
			intent.putExtra("SalePrice", map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString());
			intent.putExtra("SaleAmt", map.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
			intent.putExtra("TaxRate", map.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
			intent.putExtra("TaxAmt", map.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
			intent.putExtra("AfterTaxAmt", map.get(SaleModifyDataAdapter.PARAM_AfterTaxAmt).toString());
			intent.putExtra("ActionType",WiseActions.SaleAdd_Action);
			intent.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
			intent.putExtra("RefPrice",BusiUtil.getValueFromMap(map, "RefPrice"));
			intent.putExtra("IsOpenTaxRate",isOpenTaxRate);
			intent.putExtra("IsDetail",true);
			intent.putExtra("SaleRemark", map.get("SaleRemark").toString());
			if(returnCount != count){
				intent.putExtra("HasReturn", true);
				intent.putExtra("ReturnCount", "" +(count - returnCount));
			}
			if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount())
				intent.putExtra("DiscountRate", BusiUtil.getValueFromMap(map, "DiscountRate"));
			intent.putExtra("PackageDetail", BusiUtil.getValueFromMap(map, "PackageDetail"));
		}

		baseAct.startActivity(intent);
	}

	/**
	 * Rebuilds the return section from returnListData; each row opens its return detail with
	 * request code 120, and a result of 1 reloads this bill.
	 */
	private void showReturnList(){
		((LinearLayout)findViewById(R.id.ll_returnSale)).setVisibility(View.VISIBLE);
		LinearLayout listView = (LinearLayout)findViewById(R.id.return_listView);
		listView.removeAllViews();
		int lenght = returnListData.size();
		for(int i = 0; i < lenght; i++){
			View view = getLayoutInflater().inflate(R.layout.bill_return_product_list_item, null);
			final Map<String, Object> returnItem = returnListData.get(i);
			
			if(i == 0)
                view.findViewById(R.id.top_line).setVisibility(View.GONE);
            else
                view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			
			TextView returnNo = (TextView)view.findViewById(R.id.return_no);
			returnNo.setText(String.valueOf(returnItem.get(ReturnedSaleListDataAdapter.PARAM_ReturnNo)));

			TextView returnDate = (TextView)view.findViewById(R.id.return_date);
			returnDate.setText(StringUtil.formatDateTimeStr(String.valueOf(returnItem.get(ReturnedSaleListDataAdapter.PARAM_ReturnDate))));

			
			view.findViewById(R.id.item_main).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String returnId = String.valueOf(returnItem.get(ReturnedSaleListDataAdapter.PARAM_ReturnId));
					Intent intent = new Intent(); 
					intent.setAction(WiseActions.SaleReturnDetail_Action); 
					intent.putExtra("ReturnId", returnId.toString());
					intent.putExtra("IsFromSaleDetail", true);
					intent.putExtra("CanOperate",canOperate);
					intent.putExtra(ReturnedSaleListDataAdapter.PARAM_SaleNo,String.valueOf(returnItem.get(ReturnedSaleListDataAdapter.PARAM_SaleNo)));
					startActivityForResult(intent, 120);
				}
			});
			listView.addView(view);
		}
		
	}

	/**
	 * Routes results: 12/12 reruns initData after stock-out, 120/1 reloads after a return,
	 * PHOTORESOULT handles a picked or captured photo, and 5/100 applies a payment result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 12 && resultCode == 12)
		    initData();
		else if(requestCode == 120&&resultCode==1){//销售退货
			//如果有新的退货单产生，退货成功后，刷新销售单详情列表
			reloadSale();
		}
		else if (requestCode == PHOTORESOULT) {//上传图片

			if (data != null) {
				if(data.getData() == null){
					return;
				}
				if(data.getData().toString().startsWith("content://")){
					photoUri = Uri.fromFile(new File(BusiUtil.getFilePathFromContentUri(data.getData(), SaleDetailActivity.this.getContentResolver())));
				}else{
					photoUri = data.getData();
				}
				imageName = BusiUtil.getImgName(photoUri.toString());
			} else if(resultCode == -1){
				photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
				imageName = "图片"+new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date(System.currentTimeMillis()))+".jpg";
			}
			if(photoUri != null){
				// The extension test is a substring check on the URI text for .jpg or .png in
				// either case.
				if(!photoUri.toString().contains(".jpg") && !photoUri.toString().contains(".png")
						&& !photoUri.toString().contains(".JPG") && !photoUri.toString().contains(".PNG")){
					AndroidUtil.showToastMessage(this, getString(R.string.picture_format_error), Toast.LENGTH_SHORT);
					return;
				}
				try{
					long size = new File(photoUri.getPath()).length();
					// 6291456 bytes is 6 × 1024 × 1024. If reading the size throws, the check is
					// skipped and the upload goes on.
					if(size > 6291456L){ // 超过6M
						AndroidUtil.showToastMessage(this, getString(R.string.picture_too_larger), Toast.LENGTH_LONG);
						return;
					}
				}catch(Exception e){
				}
				// The photo is decoded as RGB_565, re-encoded as JPEG at quality 70 for the Base64
				// payload, and saved locally before upload. The upload reply arrives as
				// ACT_UploadProductPhotoLogo.
				photoBitmap = decodeUriBitmap(photoUri);
                if(photoBitmap != null){
                	ByteArrayOutputStream baos = new ByteArrayOutputStream();
                	photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

					String photoBg = getBitmapStrBase64(photoBitmap);
					//保存图片到本地
					FileUtil.saveBitmap(photoBitmap);
					saleStorageBusiness = new SaleAndStorageBusiness(this);

					try {
                    	saleStorageBusiness.uploadProductPhoto(photoBg);
					} catch (JSONException e) {
                    	e.printStackTrace();
                    }
                }
			}
		}else if(resultCode == 100 && 5 == requestCode){//支付
			// The payment screen's account and amount replace the form values and saleData, so
			// later print and send calls use them.
			accountType = data.getIntExtra("AccountType",0);
			String accountName = data.getStringExtra("AccountName");
			String accountId = data.getStringExtra("AccountId");
			String realPayAmt = data.getStringExtra("RealPayAmt");
			((FormEditText)findViewById(R.id.realAmt)).setText(realPayAmt);
			((FormEditText)findViewById(R.id.account)).setText(accountName);
			findViewById(R.id.ll_close_info).setVisibility(View.GONE);

			try {
				saleData.put("AccountName",accountName);
				saleData.put("AccountId", accountId);
				saleData.put("AccountType",accountType);
				saleData.put(SaleModifyDataAdapter.PARAM_ReceAmt, realPayAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A successful payment requests setting type "9" with printAfterPay set, so
			// handlePrintSetting can print at once.
			if(data.getBooleanExtra("IsPaySuccess",false)){
				try {
					printAfterPay = true;
					saleStorageBusiness.getSettingByUserIdAndType("9");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				findViewById(R.id.tv_close_tip).setVisibility(View.GONE);
			}

			// Account type 0 settles locally as status 1 and relabels delete as 作废; other types
			// ask the pay service for the real state.
			if(0 == accountType){
				orderStatus = 1;
				findViewById(R.id.ll_pay_state).setVisibility(View.GONE);
				findViewById(R.id.ll_con_pay).setVisibility(View.GONE);
				findViewById(R.id.ll_pay_info).setVisibility(View.GONE);
				((TextView)findViewById(R.id.tv_delete)).setText("作废");
			}else{
				queryPayState();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.load_more:
				loadNextPage();
				break;
			case R.id.more_btn:
				Button moreBtn = (Button)findViewById(R.id.more_btn);
				((LinearLayout) findViewById(R.id.more_info)).setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				break;
			case R.id.delete_sale:
				// An online-order bill under product type 51 cannot be deleted in offline pattern.
				if(51 == BusiUtil.getProductType() && !BusiUtil.isOnlinePattern()){
					if(StringUtil.isStringNotEmpty(getJsonString(saleData, "OnlineOrderId"))){
						showToastMessage(getString(R.string.order_online_ont_online_tip));
						return;
					}
				}

				if(!BusiUtil.getWriteOffOtherBillPermForWriteOffSale(createUserId,saleUser,accountType)){
					AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
					return;
				}
				if(!LoginActivity.IsCanEditData) {
					AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
					return;
				}
				if(canChangeStore()){
					// An unpaid mobile bill (status -1 and a non-zero account type) first asks the
					// server for its state and needs a connection. Any other bill goes through a
					// write-back confirmation that also requires write-back permission on another
					// user's bill.
					if(-1 ==orderStatus && accountType != 0){
						if(JoyinWiseApplication.isServer_can_connection()){
							try {
								payBusiness.queryBillStateByBillIdForWriteBack(JoyinWiseApplication.sale_pay_url,saleId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							alert("网络异常,不能关闭该单据.");
						}
					}else{
						if(BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_WB)
								&& BusiUtil.getWriteOffOtherBillPerm(createUserId,saleUser)){
							confirm(getString(R.string.writeback_bill_tip), new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									try {
										saleStorageBusiness.writeBackSale(saleId);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	 /**
	  * The accelerometer is registered only while the activity is in the foreground, and onStop
	  * removes it, so shakes elsewhere do not open help.
	  */
	 @Override
	    protected void onResume() {
	        super.onResume();
	        if(sensorManager != null){
	            sensorManager.registerListener(sensorEventListener, 
	            		sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	        }
	    }
	    
	    @Override
	    protected void onStop() {
	        super.onStop();
	        if(sensorManager != null){
	            sensorManager.unregisterListener(sensorEventListener);
	        }
	    }
	    
	    /**
	     * Opens the help page for the sale detail module; reached from the shake handler.
	     */
	    public void sharkAction(){
            Intent intent = new Intent();
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_Detail);
            startActivity(intent);
	    }
    
	/**
	 * True only between an upload reply and the matching imageLoaded call.
	 */
	private boolean photoUploading = false;
	/**
	 * Writes photoBitmap as JPEG at quality 70 into the product photo cache. The file name is the
	 * MD5 of the path plus its extension, so "x/y.jpg" maps to md5 + ".jpg". An existing file with
	 * that name is deleted first. It returns false on create or stream errors.
	 */
	private boolean saveProductPhotoCache(String path) {
		String filename = "";
		
		try {
			filename = MD5.md5(path)
					+ path.substring(path.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File prefix = new File(getProductPhotoCachePath());
		try {
			if (!prefix.exists()) {
				prefix.mkdirs();
			}
        } catch (Exception e) {
	        e.printStackTrace();
        }
		File photoCache = new File(getProductPhotoCachePath() + filename);
		if (photoCache.exists()) {
			photoCache.delete();
		}
		boolean isCreateSuccess;
		try {
			isCreateSuccess = photoCache.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (isCreateSuccess) {
			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(photoCache);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
			try {
				outStream.flush();
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns null when the URI cannot be opened or decoded. RGB_565 uses 2 bytes per pixel
	 * instead of ARGB_8888's 4.
	 */
	private Bitmap decodeUriBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
                InputStream inputStream = SaleDetailActivity.this.getContentResolver().openInputStream(uri);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(inputStream,null,option);
                try {
                        inputStream.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
        return bitmap;
	}


	/**
	 * 方法描述：压缩图片并转为Base64字符串
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] photoBt = baos.toByteArray();
            String photoBg = Base64.encodeToString(photoBt, Base64.DEFAULT);

            return photoBg;
        }

	/**
	 * A loaded drawable is shown and, right after an upload, cached once. A failed load resets the
	 * thumbnail only when subclassType is "ViewMerchandiseDetail".
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
		if(imageDrawable != null){
			if(photoUploading){//只有上传图片时，才执行下载并存储缓存
				photoUploading = false;
				photoBitmap = AndroidUtil.drawableToBitamp(imageDrawable);
				saveProductPhotoCache(this.imageUrl);
			}
			imageView.setImageDrawable(imageDrawable);
		}else{
			if(subclassType.equals("ViewMerchandiseDetail")){
				photoView.setImageResource(R.drawable.no_photo);
				photoLabel.setText("上传纸质单据");
			}
		}
	}
}
