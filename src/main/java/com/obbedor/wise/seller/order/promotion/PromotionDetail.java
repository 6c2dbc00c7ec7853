/*
 * Shows the details of one promotion activity, fetched by the id passed in the intent, and lets
 * the user invite it to an online shop, edit it, enable or disable it, or copy it. onCreate reads
 * the intent extras and checks the view permission. It then builds the overflow menu and sends the
 * detail request. handle() receives the asynchronous result, fills the header views and the static
 * listData, and then rebuilds either the product rows or the PT rows depending on activityType.
 * The menu actions check the online-mode preference and a permission first. A state update comes
 * back through handle(), which either opens the editor or reloads the detail, depending on
 * isUpdatingState.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.order.goods.InviteCustomOpenInternetShopDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity whose screen content comes entirely from the server response; most menu actions rely on
 * activityId, activityNo and activityState having been filled by handle() first.
 */
public class PromotionDetail extends BaseActivity {
	private FinanacialManagementBusiness business;
	private TextView promotionNameView;
	private TextView promotionPeriodView;
	private TextView promotionDescribeView;
	private ImageView promotionImageView;
	private AsyncImageLoader imageLoader;
	/**
	 * Empty until the detail response arrives; the menu actions pass whatever value it holds at
	 * the time.
	 */
	private String activityId = "";
	/**
	 * Stays null until the detail response sets it; it is sent with every state update request.
	 */
	private String activityNo;
	/**
	 * Static, so it is shared by every instance and outlives this one. It is cleared in onCreate
	 * and before each reload, otherwise rows would be appended twice. Product rows and PT rows use
	 * different map keys, so the refresh method must match activityType.
	 */
	public static List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
	private String activityImage = "";
	/**
	 * Either the intent value or the server value. A state update flips "0" to "1" and any other
	 * value to "0".
	 */
	private String activityState = "1";

	/**
	 * Permission menu ids. activityType "1" is checked against comboPermId and every other type
	 * against promotionPermId, in onCreate and in each action.
	 */
	private String promotionPermId = "160101";
	private String comboPermId = "160301";

	/**
	 * Set only by confirmStopPromotion. When the following state update succeeds, handle() opens
	 * the editor instead of toasting and reloading.
	 */
	private boolean isUpdatingState = false;

	/**
	 * "2" makes handle() build PT rows; any other value builds product rows. "1" also selects the
	 * title and the help module.
	 */
	private String activityType = "1";
	/**
	 * Receives SENSOR_SHAKE from the sensor listener built in onCreate. The Handler is created on
	 * the activity's construction thread, so shakes are handled there.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseActivity.SENSOR_SHAKE:
				// Skips the help page while IsOpenHelpPage is set, so repeated shakes do not stack
				// help screens.
				if(!IsOpenHelpPage){
					sharkAction();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the help page, choosing the module id from activityType: "1" gets the TJ detail module
	 * and every other type gets the PT one.
	 */
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if(activityType.equals("1")){
			intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_TJ_Detail);
		}else{
			intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.ProductActivity_PT_Detail);
		}
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The listener must exist before onResume registers it with the sensor manager.
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		
		this.setContentView(R.layout.promotion_detail_xml);

		final TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
		
		// Intent extras override the field defaults. Both activityType and activityState must be
		// known before the permission check and the menu are built.
		if (getIntent().hasExtra("activityType"))
        {
			activityType = this.getIntent().getStringExtra("activityType");
        }
		
		// Example: activityType "1" checks view permission on "160301". Without permission the
		// activity finishes after showing the toast.
		if(!BusiUtil.getPermByMenuId(activityType.equals("1") ? comboPermId : promotionPermId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			finish();
		}
		
		if (getIntent().hasExtra("activityState"))
        {
			activityState = this.getIntent().getStringExtra("activityState");
        }

		// Only selectType 0 or 1, together with activityState "1", adds the invite entry below.
		if (getIntent().hasExtra("selectType"))
        {
			selectType = this.getIntent().getIntExtra("selectType", 0);
        }

		if(activityType.equals("1"))
			titleBarView.setTitle("特价活动详情");
		else
			titleBarView.setTitle("套餐活动详情");
		// Drops rows left in the static list by an earlier instance before any new response
		// appends to it.
		listData.clear();
		business = new FinanacialManagementBusiness(this);
		
		promotionNameView = (TextView)this.findViewById(R.id.promotion_name);
		promotionPeriodView = (TextView)this.findViewById(R.id.promotion_peroid);
		promotionDescribeView = (TextView)this.findViewById(R.id.promotion_decrible);
		promotionImageView = (ImageView)this.findViewById(R.id.promotion_img);
		
		// The listeners and the labels are built under the same conditions, so their entries line
		// up by position. For example, state "1" with selectType 0 gives four entries with the
		// invite item first; otherwise there are three, starting with edit.
		List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
        //推广
		if(activityState.equals("1") && (selectType == 1 || selectType == 0))
			listeners.add(new InviteClickListener(this,titleBarView));

        //编辑
		listeners.add(new EditClickListener(this, titleBarView));

        //启用 停用
        listeners.add(new ToggleClickListener(this, titleBarView));

        //复制
        listeners.add(new CopyClickListener(this, titleBarView));
        
        List<String> textList = new LinkedList<String>();
		if(activityState.equals("1") && (selectType == 0 || selectType == 1))
			textList.add("推广");
		textList.add("编辑");
		textList.add("启用/停用");
        textList.add("复制新增");

        int icon = R.drawable.title_more_btn; 
        String title = "更多";
        
        titleBarView.setBtnRightThird(icon, listeners,textList,title);

		try {
			// The ActivityId extra is required here, because toString is called on it. The
			// response is delivered later to handle() under the QueryProductActivityById action.
			business.queryPromotionDetail(getIntent().getStringExtra("ActivityId").toString(),activityType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Defaults to 0 when the intent carries no selectType; it is read only while building the
	 * menu.
	 */
	private int selectType = 0;
	
	/**
	 * Forwards a tap on the menu item to the activity, together with the title bar, so that its
	 * popup can be closed.
	 */
	class InviteClickListener implements View.OnClickListener {
        private PromotionDetail promotionDetail;
        private TitleBarView v;
        public InviteClickListener(PromotionDetail promotionDetail,TitleBarView v) {
        	this.promotionDetail = promotionDetail;
        	this.v = v;
		}
        public void onClick(View v) {
            promotionDetail.inviteToInternetShop(this.v,v);
        }
    }

	/**
     * 推广到网店
     */
    final void inviteToInternetShop(TitleBarView arg0,View arg1) {
		// The popup is dismissed before the checks, so it closes even when an early return
		// follows.
		arg0.popupWindow.dismiss();
		// Online-mode flag stored per user under the lower-cased user id plus a fixed key,
		// defaulting to true. When it is false, the action stops with a toast.
		if(!BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
			return;
		}
		// Sends the image, name, id and type from the last detail response to the invite screen.
		Intent intent = new Intent();
		intent.putExtra("IsFromPromotion", true);
		intent.putExtra("IsFromPromotion", true);
		intent.putExtra("ActivityImage", activityImage);
		intent.putExtra("ActivityName", promotionNameView.getText());
		intent.putExtra("ActivityId", activityId);
		intent.putExtra("ActivityType", activityType);
		intent.setClass(this, InviteCustomOpenInternetShopDialog.class);
		this.startActivity(intent);
    }
    
    /**
     * Forwards a menu tap to editPromotion.
     */
    class EditClickListener implements View.OnClickListener {
        private PromotionDetail promotionDetail;
        private TitleBarView v;
        public EditClickListener(PromotionDetail promotionDetail,TitleBarView v) {
        	this.promotionDetail = promotionDetail;
        	this.v = v;
		}
        
        public void onClick(View v) {
			promotionDetail.editPromotion(this.v,v);
        }
    }
    
    /**
     * Edits the activity only when online mode is on and add/edit permission is held. An active
     * activity ("1") first asks to be stopped; any other state opens the editor directly.
     */
    final void editPromotion(TitleBarView arg0,View arg1) {
		arg0.popupWindow.dismiss();
		if(!BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
			return;
		}

		if(!BusiUtil.getPermByMenuId(activityType.equals("1") ? comboPermId : promotionPermId, BusiUtil.PERM_ADD_EDIT)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			return;
		}

		// If the user confirms, the path continues in confirmStopPromotion, and the editor opens
		// only after the server accepts the stop.
		if(activityState.equals("1")){
			confirm("活动在启用状态下不可编辑，是否停用改活动", "确认","取消", new StopConfirmListener(this),
			new StopCancelListener());
		}else{
			Intent intent = new Intent();
			intent.setClass(this, BarginPriceAddOrderActivity.class);
			intent.putExtra("activityType", activityType);
			intent.putExtra("ActivityId", activityId);
			this.startActivity(intent);
		}
    }
    
    /**
     * Confirm button of the stop-before-edit dialog.
     */
    class StopConfirmListener implements DialogInterface.OnClickListener {
        private PromotionDetail promotionDetail;

        public StopConfirmListener(PromotionDetail promotionDetail) {
        	this.promotionDetail = promotionDetail;
		}
        
        public void onClick(DialogInterface dialog, int which) {
			promotionDetail.confirmStopPromotion(dialog,which);
        }
    }
    
    /**
     * Cancel button; it only closes the dialog.
     */
    class StopCancelListener implements DialogInterface.OnClickListener {
        public StopCancelListener() {
		}
        
        public void onClick(DialogInterface dialog, int which) {
			dismissDialog(dialog, which);
        }
    }
    
    /**
     * Needs the stop permission as well. The flag is raised before sending the request so that
     * handle() can tell this update apart from a plain toggle. It is lowered again if the request
     * cannot be built, because no response will arrive.
     */
    final void confirmStopPromotion(DialogInterface dialog,int which){
		if(!BusiUtil.getPermByMenuId(activityType.equals("1") ? comboPermId : promotionPermId, BusiUtil.PERM_STOP)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			return;
		}

    	try {
    		isUpdatingState = true;
			// Example: activityState "1" sends "0"; "0" sends "1".
			business.updatePromotionState(activityId,activityType,activityNo,activityState.equals("0") ? "1" : "0");
		} catch (JSONException e) {
			isUpdatingState = false;
			e.printStackTrace();
		}
    }
    
    /**
     * Static because it uses nothing from the activity.
     */
    static final void dismissDialog(DialogInterface dialog,int which){
    	dialog.dismiss();
    }
    
    /**
     * Forwards a menu tap to togglePromotionState.
     */
    class ToggleClickListener implements View.OnClickListener {
        private PromotionDetail promotionDetail;
        private TitleBarView v;
        public ToggleClickListener(PromotionDetail promotionDetail,TitleBarView v) {
        	this.promotionDetail = promotionDetail;
        	this.v = v;
		}
        
        public void onClick(View v) {
        	promotionDetail.togglePromotionState(this.v,v);
        }
    }
    
    /**
     * Same online-mode and stop-permission checks as the edit path. It leaves isUpdatingState
     * false, so a successful update shows a toast and reloads the detail.
     */
    final void togglePromotionState(TitleBarView arg0,View arg1) {
		arg0.popupWindow.dismiss();
		if(!BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
			return;
		}

		if(!BusiUtil.getPermByMenuId(activityType.equals("1") ? comboPermId : promotionPermId, BusiUtil.PERM_STOP)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			return;
		}

    	try {
			business.updatePromotionState(activityId,activityType,activityNo,activityState.equals("0") ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Forwards a menu tap to copyPromotion.
     */
    class CopyClickListener implements View.OnClickListener {
        private PromotionDetail promotionDetail;
        private TitleBarView v;
        public CopyClickListener(PromotionDetail promotionDetail,TitleBarView v) {
        	this.promotionDetail = promotionDetail;
        	this.v = v;
		}
        
        public void onClick(View v) {
        	promotionDetail.copyPromotion(this.v,v);
        }
    }
    
    /**
     * Opens the editor for the same id and type with IsCope set. It does not depend on
     * activityState, unlike editPromotion.
     */
    final void copyPromotion(TitleBarView arg0,View arg1){
		arg0.popupWindow.dismiss();
		if(!BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)){
			AndroidUtil.showToastMessage(this, getString(R.string.notOnline_pattern), Toast.LENGTH_SHORT);
			return;
		}

		if(!BusiUtil.getPermByMenuId(activityType.equals("1") ? comboPermId : promotionPermId, BusiUtil.PERM_ADD_EDIT)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),Toast.LENGTH_LONG);
			return;
		}

    	Intent intent = new Intent();
		intent.setClass(this, BarginPriceAddOrderActivity.class);
		intent.putExtra("ActivityId", activityId);
		intent.putExtra("activityType", activityType);
		intent.putExtra("IsCope", true);
		this.startActivity(intent);
    }
	
	/**
	 * Rebuilds the product rows from listData. It is called only after handle() has filled the
	 * list with product maps.
	 */
	private void refreshProductList(){
		LinearLayout listView = (LinearLayout)this.findViewById(R.id.listView);
        listView.removeAllViews();
        
        LogUtil.d("123456799", listData+"");
		int count = listData.size();
		// The index i counts every entry, including skipped ones. The same i decides the top line
		// and is passed as Position on click.
		for (int i = 0; i < count; i++) {
			View view = getLayoutInflater().inflate(R.layout.promotion_product_list_item, null);
			Map<String,Object> data = listData.get(i);
			// Deleted entries are skipped after inflation, so their views are never added.
			if(data.get("IsDel").toString().equals("1"))
				continue;
			
			// A stopped product shows the stop marker. An IsShelf value of "0" reuses the same
			// view but swaps in the not-on-shelf image, so it takes precedence.
			if(data.get("ProductState").toString().equals("0")){
				view.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
			}

			if(data.containsKey("IsShelf") && data.get("IsShelf").toString().equals("0")){
				view.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
				((ImageView)view.findViewById(R.id.stop_img)).setImageResource(R.drawable.bg_not_shelf);
			}
			
			if(i == 0)
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
			else
				view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			((TextView)view.findViewById(R.id.price_lable)).setText("特价：");
			
			TextView productNameView = (TextView) view.findViewById(R.id.product_name);
			// Caps the name width at three quarters of the screen; for example, 1080 px gives 810.
			productNameView.setMaxWidth((int)(AndroidUtil.getScreenWidth(this)*0.75));
			ImageView imageView = (ImageView)view.findViewById(R.id.product_img);
			
			// An empty image URL falls back to the placeholder without calling the loader.
			if(StringUtil.isStringNotEmpty(data.get("ProductImg").toString())){
				imageLoader = new AsyncImageLoader(this,isHidePicture);
				imageLoader.loadDrawableByPicasso(imageView,data.get("ProductImg").toString(), R.drawable.no_photo_order);
			}
			else
				imageView.setImageResource(R.drawable.no_photo_order);

			view.findViewById(R.id.count_ll).setVisibility(View.GONE);
			view.findViewById(R.id.bargin_price_ll).setVisibility(View.VISIBLE);
			
			String ProductForm="";
			if (data.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) 
				ProductForm =  data.get(SaleModifyDataAdapter.PARAM_ProductForm)+"";
			
			String mSelectedProperties = "";
			if (data.containsKey("PropertyList")) 
				mSelectedProperties = String.valueOf(BusiUtil.formatPropertyList(data.get("PropertyList").toString()));

            // Product type 2 never shows properties, even when a PropertyList was present.
            if (BusiUtil.getProductType()==2){
            	mSelectedProperties = "";
            }
            
            String SpecialPrice = "";
            if(data.containsKey("SpecialPrice"))
            	SpecialPrice = data.get("SpecialPrice").toString();

            TextView barginTextView = (TextView) view.findViewById(R.id.bargin_price);
            // Special price formatted with MoneyDecimalDigits, then "/" and the unit name. An
            // absent SpecialPrice is formatted from the empty string.
            barginTextView.setText(StringUtil.parseMoneySplitView(SpecialPrice,MoneyDecimalDigits) + "/" + data.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
			// Empty parts are left out with their slash; for example, name "A", no form and
			// properties "red" give "A/red".
			productNameView.setText(String.valueOf(data.get(SaleModifyDataAdapter.PARAM_ProductName))
					+ (StringUtil.isStringEmpty(ProductForm) ? "" : "/"
							+ ProductForm)
							+ (StringUtil.isStringEmpty(mSelectedProperties) ? ""
									: "/" + mSelectedProperties));
			TextView priceTextView = (TextView) view.findViewById(R.id.product_price);
			priceTextView.setText(StringUtil.parseMoneySplitView(data.get("OldPrice").toString(),MoneyDecimalDigits));
			// The original price is struck through so that it reads as replaced by the special
			// price.
			priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			BusiUtil.getValueFromMap(data,
					SaleModifyDataAdapter.PARAM_ProductUnitName);
			
			final Map<String,Object> fdata = data;
			final int fi = i;
			// Each row captures its own map and index for the detail screen.
			view.findViewById(R.id.item_main).setOnClickListener(new ProductClickListener(this,fdata,fi));
			listView.addView(view);
		}
	}

	/**
	 * Row tap handler that carries the row's map and its listData index.
	 */
	class ProductClickListener implements View.OnClickListener {
        private PromotionDetail promotionDetail;
        private Map fdata;
        private int fi;
        public ProductClickListener(PromotionDetail promotionDetail,Map fdata,int fi) {
        	this.promotionDetail = promotionDetail;
        	this.fdata = fdata;
        	this.fi = fi;
		}
        
        public void onClick(View v) {
			promotionDetail.openProductDetail(fdata,fi,v);
        }
    }
	
	/**
	 * 跳转到商品详情界面
	 */
	final void openProductDetail(Map data,int i,View v) {
		// Uses an implicit action rather than a class, and expects every key below to be present
		// in the map, since each value is converted with toString. Request code 151.
		Intent intent = new Intent();
		intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetailProduct");
		intent.putExtra("ActionType", "com.obbedor.wise.seller.free.action.saleOrderAdd");
		intent.putExtra("ProductId", data.get(SaleModifyDataAdapter.PARAM_ProductId)
				.toString());
		intent.putExtra("Position", i);
		intent.putExtra("SaleType", 4);

		intent.putExtra("ProductForm", data.get("ProductForm")
				.toString());
		intent.putExtra("UnitId", data.get(SaleModifyDataAdapter.PARAM_ProductUnit)
				.toString());
		intent.putExtra("UnitName", data.get(SaleModifyDataAdapter.PARAM_ProductUnitName)
				.toString());
		intent.putExtra("ProductUnitName", data.get(SaleModifyDataAdapter.PARAM_ProductUnitName)
				.toString());
		intent.putExtra("classname", BarginPriceAddOrderActivity.class.getName());
		intent.putExtra("IsDecimal", data.get(SaleModifyDataAdapter.PARAM_IsDecimal)
				.toString());
		intent.putExtra("ProductName", data.get(SaleModifyDataAdapter.PARAM_ProductName)
				.toString());

		intent.putExtra("PropertyList", data.get("PropertyList")
				.toString());
		intent.putExtra("SpecialPrice", data.get("SpecialPrice")
				.toString());
		intent.putExtra("OldPrice", data.get("OldPrice")
				.toString());
		intent.putExtra("ProductImg", data.get("ProductImg")
				.toString());

		startActivityForResult(intent, 151);
	}

	/**
	 * Rebuilds the PT rows from listData. It is used only when activityType is "2".
	 */
	private void refreshPtList(){
		LinearLayout listView = (LinearLayout)this.findViewById(R.id.listView);
        listView.removeAllViews();
        
		int count = listData.size();
		for (int i = 0; i < count; i ++){
			View view = getLayoutInflater().inflate(R.layout.pt_add_list_item, null);
			Map<String,Object> map = listData.get(i);
			// PTState "0" marks a stopped PT row.
			if(map.get("PTState").toString().equals("0")){
				view.findViewById(R.id.stop_img).setVisibility(View.VISIBLE);
			}
			
			TextView ptNameView = (TextView) view.findViewById(R.id.PtName);
			TextView ptNoView = (TextView) view.findViewById(R.id.PtNo);
			TextView ptPriceView = (TextView) view.findViewById(R.id.PtPrice);
			
			ptNameView.setText(map.get("PTName").toString());
			ptNoView.setText(map.get("PTCode").toString());
			// The price text is shown unformatted, followed by "/个".
			ptPriceView.setText(map.get("PTPrice").toString() + "/个");
			
			final int num = i;
			final Map<String,Object> data = map;
			view.setOnClickListener(new PtRowClickListener(this,num,data));
			listView.addView(view);
		}
	}
	
	/**
	 * Row tap handler for PT rows, carrying the index and the map.
	 */
	class PtRowClickListener implements View.OnClickListener {
        private PromotionDetail promotionDetail;
        private int num;
        private Map data;
        public PtRowClickListener(PromotionDetail promotionDetail,int num,Map datas) {
        	this.promotionDetail = promotionDetail;
        	this.num = num;
        	this.data = datas;
		}
        
        public void onClick(View v) {
                promotionDetail.openPtDetail(this.num, this.data, v);
        }
    }
	
	/**
	 * 跳转到明细详情界面
	 */
	final void openPtDetail(int num,Map map,View v) {
		// Opens AddPTActivity in detail mode. PTDetailList is converted into maps using the keys
		// that screen reads: PTCount becomes SaleCount, PTPrice becomes SalePrice, IsDecimal1
		// becomes IsDecimal, and a missing IsShelf becomes "1". An item that throws JSONException
		// is left out.
		Intent intent = new Intent();
		intent.setClass(this, AddPTActivity.class);
		intent.putExtra("position", num);
		intent.putExtra("ptname", map.get("PTName")
				.toString());
		intent.putExtra("ptno", map.get("PTCode")
				.toString());
		intent.putExtra("ptprice", map.get("PTPrice")
				.toString());
		intent.putExtra("showDetail", true);
		intent.putExtra("PTId", map.get("PTId").toString());

		// handle() stores the raw JSONArray under this key, which is why the cast holds.
		JSONArray pdetail = (JSONArray)map.get("PTDetailList");
		List<Map<String,Object>> ptList = new ArrayList<Map<String,Object>>();
		for(int x = 0 ; x < pdetail.length(); x++){
			Map<String,Object> temp = new HashMap<String,Object>();
			try {
				temp.put("UnitName", pdetail.getJSONObject(x).get("UnitName"));
				temp.put("ProductUnitName", pdetail.getJSONObject(x).get("UnitName"));
				temp.put("ProductCode", pdetail.getJSONObject(x).get("ProductCode"));
				temp.put("ProductForm", pdetail.getJSONObject(x).get("ProductForm"));
				temp.put("ProductId", pdetail.getJSONObject(x).get("ProductId"));
				temp.put("SaleCount", pdetail.getJSONObject(x).get("PTCount"));
				temp.put("SalePrice", pdetail.getJSONObject(x).get("PTPrice"));
				temp.put("PropertyList", pdetail.getJSONObject(x).get("PropertyList"));
				temp.put("ProductName", pdetail.getJSONObject(x).get("ProductName"));
				temp.put("ProductUnit", pdetail.getJSONObject(x).get("ProductUnit"));
				temp.put("ProductImg", pdetail.getJSONObject(x).get("ProductImg"));
				temp.put("IsDecimal", pdetail.getJSONObject(x).get("IsDecimal1"));
				temp.put("ProductState", pdetail.getJSONObject(x).get("ProductState"));
				temp.put("IsShelf", pdetail.getJSONObject(x).has("IsShelf") ? pdetail.getJSONObject(x).get("IsShelf") : "1");
				ptList.add(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Handed over through a static field, set before the start call so that the new activity
		// finds it. Request code 12.
		AddPTActivity.listData = ptList;
		startActivityForResult(intent, 12);
	}
	
	@Override
	public void handle(Object obj,MessageType messageType) {
		// Everything runs inside one catch-all, so a missing field or bad value stops processing
		// and is only logged.
		try{
			if(obj instanceof BusinessData){
				BusinessData busiData = (BusinessData) obj;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("FinanacialManagementBusiness.QueryProductActivityById".equals(busiData.getActionName())){
						// These ids feed every later menu action and state update.
						activityId = busiData.getData().getJSONObject("Data").get("ActivityId").toString();
						activityNo = busiData.getData().getJSONObject("Data").get("ActivityNo").toString();
						promotionNameView.setText(busiData.getData().getJSONObject("Data").get("ActivityName").toString());
						// Dates are parsed and re-printed with the same pattern. If parsing fails,
						// a null date reaches format, the outer catch logs it, and the rest of the
						// screen stays unfilled.
						SimpleDateFormat sdf  =   new SimpleDateFormat( "yyyy-MM-dd" );

						Date beforedate = null;
						Date afterdate = null;
						try {
							beforedate = sdf.parse(busiData.getData().getJSONObject("Data").get("StartDate").toString());
							afterdate = sdf.parse(busiData.getData().getJSONObject("Data").get("EndDate").toString());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						promotionPeriodView.setText(sdf.format(beforedate) + "~" + sdf.format(afterdate));
						promotionDescribeView.setText(busiData.getData().getJSONObject("Data").get("ActivityRemark").toString());
						// Replaces the intent's state with the server's, so edit and toggle decide
						// from fresh data.
						activityState = busiData.getData().getJSONObject("Data").get("ActivityState").toString();
						imageLoader = new AsyncImageLoader(this,isHidePicture);
						
						activityImage = busiData.getData().getJSONObject("Data").get("ActivityImage").toString();
						imageLoader.loadDrawableByPicasso(promotionImageView,activityImage, R.drawable.no_photo);
						
						// BillDetails holds PT entries for type "2" and product entries otherwise.
						JSONArray jsonArray = busiData.getData().getJSONObject("Data").getJSONArray("BillDetails");
						
						if(activityType.equals("2")){
							for(int i = 0; i < jsonArray.length(); i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("PTName", jsonArray.getJSONObject(i).get("PTName").toString());
								map.put("PTCode", jsonArray.getJSONObject(i).get("PTCode").toString());
								map.put("PTPrice", jsonArray.getJSONObject(i).get("SalePrice").toString());
								// Kept as a JSONArray, not as a string, because openPtDetail casts
								// it back.
								map.put("PTDetailList", jsonArray.getJSONObject(i).get("PTDetailList"));
								map.put("PTId", jsonArray.getJSONObject(i).get("PTId"));
								map.put("PTState", jsonArray.getJSONObject(i).get("PTState"));

								listData.add(map);
							}
							refreshPtList();
						}
						else{
							for(int i = 0; i < jsonArray.length(); i++){
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("ProductId", jsonArray.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductId).toString());
								map.put("ProductForm", jsonArray.getJSONObject(i).get("ProductForm").toString());
								map.put("ProductUnit", jsonArray.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
								map.put("ProductUnitName", jsonArray.getJSONObject(i).get("UnitName").toString());
								map.put("IsDecimal", jsonArray.getJSONObject(i).get("IsDecimal1").toString());
								map.put("ProductName", jsonArray.getJSONObject(i).get(SaleModifyDataAdapter.PARAM_ProductName).toString());
								map.put("PropertyList", jsonArray.getJSONObject(i).get("PropertyList").toString());
								map.put("SpecialPrice", jsonArray.getJSONObject(i).get("SpecialPrice").toString());
								map.put("OldPrice", jsonArray.getJSONObject(i).get("OldPrice").toString());
								map.put("ProductImg", jsonArray.getJSONObject(i).get("ProductImg"));
								map.put("IsDel", jsonArray.getJSONObject(i).get("IsDel"));
								map.put("ProductState", jsonArray.getJSONObject(i).get("ProductState"));
								// IsShelf is stored only when present; refreshProductList checks
								// containsKey before reading it.
								if(jsonArray.getJSONObject(i).has("IsShelf"))
									map.put("IsShelf", jsonArray.getJSONObject(i).get("IsShelf"));
								listData.add(map);
							}
							
							refreshProductList();
						}
					}else if("FinanacialManagementBusiness.QueryProductActivityById".equals(busiData.getActionName())){
						AndroidUtil.showToastMessage(this, busiData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_SHORT);
					}else if("FinanacialManagementBusiness.ACT_UpdatePromotionState".equals(busiData.getActionName())){
						if(isUpdatingState){
							Intent intent = new Intent();
							intent.setClass(this, BarginPriceAddOrderActivity.class);
							intent.putExtra("ActivityId", activityId);
							intent.putExtra("activityType", activityType);
							// The flag is cleared before starting the editor, so the next update
							// takes the toggle path.
							isUpdatingState = false;
							this.startActivity(intent);
						}else{
							// activityState still holds the old value here, because the reload has
							// not returned yet. An old value of "1" means the activity was just
							// stopped.
							if(activityState.equals("1")){
								AndroidUtil.showToastMessage(this, "已停用该活动", Toast.LENGTH_SHORT);
							}else{
								AndroidUtil.showToastMessage(this, "已启用该活动", Toast.LENGTH_SHORT);
							}
							
							// Cleared before the reload, because handle() appends to the list
							// rather than replacing it.
							listData.clear();
							
							try {
								business.queryPromotionDetail(activityId,activityType);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// Raised only after a plain toggle, not on the edit path.
							BaseTabListActivity.isRunReloadOnce = true;
						}
					}
				}else{
					// A failed update clears the flag, so a later toggle is not mistaken for the
					// edit path.
					if("FinanacialManagementBusiness.ACT_UpdatePromotionState".equals(busiData.getActionName())){
						isUpdatingState = false;
					}
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		}catch(Exception e){
			LogUtil.d("123456", e+"");
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is registered in onResume and unregistered in onStop, so shakes
		// trigger help only while the screen is shown. Both steps are skipped when sensorManager
		// is null.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
}
