/*
 * Shows one counted product of a stocktake as a read-only detail screen. initView reads the
 * "TakId" extra and asks SaleAndStorageBusiness to query that product. The reply comes back
 * through handle, which passes a successful "ACT_StoreReserve_QueryProductByTakId" answer to
 * fillProductInfo. fillProductInfo fills the name, barcode, spec, attributes and the book and
 * counted quantities. It then shows either one overage/shortage row or three serial-number counts,
 * each of which opens the serial list screen. takRemark is read from the intent in initView and
 * written into the remark field by fillProductInfo, and productImage is stored there for the image
 * click listener.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.InventoryCountsDetailDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看盘点单，盘点商品详情
 */
public class InventoryCountsDetailProductActivity extends BaseActivity {
	SaleAndStorageBusiness business = null;
	
	String countName = "";
	
	/**
	 * Comes from the "TakId" extra; it is used for the product query and forwarded to the serial
	 * list screen.
	 */
	String takId = "";
	
	/**
	 * Stays empty until fillProductInfo stores the image URL, so a tap on the image before the
	 * reply passes an empty string to showProductImage.
	 */
	String productImage = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_counts_detail_product_detail);	
		initView();
		// Keeps the soft keyboard hidden on entry, since every field on this screen is
		// display-only.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private String className = InventoryCountsDetailProductActivity.class.getSimpleName();
	
	private TitleBarView titleBar = null;
	
	/**
	 * Ends up as "无" when the extra is missing or empty, so the remark field is never blank.
	 */
	private String takRemark = "";
	
	private FormRemarkEditText remarkEdit = null;
	private void initView(){
		business = new SaleAndStorageBusiness(this);
		
	  	titleBar = (TitleBarView) findViewById(R.id.titleBar);
	  	
	  	takId = getIntent().getStringExtra("TakId");
	  	
	  	titleBar.setTitle("盘点商品");
	  	
	  	try {
			// The answer arrives later in handle. A JSONException raised while building the
			// request is only printed, and the screen then stays unfilled.
			business.queryProductByTakId(takId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  	
	  	if(getIntent().hasExtra("TakRemark"))
	  		takRemark = getIntent().getStringExtra("TakRemark");
	  	
	  	if(StringUtil.isStringEmpty(takRemark))
	  		takRemark = "无";
	  	
	  	remarkEdit = (FormRemarkEditText)findViewById(R.id.remark);
	  	// The remark is display-only here, because this screen only views an existing count.
	  	remarkEdit.setCanEdit(false);
	  	
	  	// Product type 2 hides the remark field; fillProductInfo makes the same check to hide the
	  	// attribute row.
	  	if(2 == BusiUtil.getProductType()){
	  		remarkEdit.setVisibility(View.GONE);
	  	}
	  	
	  	findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProductImage(productImage);
			}
		});
	}
	
	@Override
	public void handle(Object responseData, MessageType msgType) {
		try	{	
    		if(responseData instanceof BusinessData){
    			BusinessData busiData = (BusinessData) responseData;   	
    			// A failed reply shows RP_Message in a dialog. Successful replies for any other
    			// action name are ignored.
    			if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
    	    	    if("ACT_StoreReserve_QueryProductByTakId".equals(busiData.getActionName())){
    	    	    	fillProductInfo(busiData);
    	    	    }
    			} else {
    				sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
    			}
    		}
    	} catch (JSONException e) {
            e.printStackTrace();
        } 
	}
	
	private void fillProductInfo(BusinessData busiData){
		try {
			// Every getString below throws when its key is missing. The single catch then skips
			// all remaining views, so they keep their layout defaults.
			JSONObject data = busiData.getData().getJSONObject("Data");
	    	
			remarkEdit.setText(takRemark);
			
			String productName = data.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
			((TextView)findViewById(R.id.product_name)).setText(productName);
			
			String BarCode = data.getString(PurchasedModifyDataAdapter.PARAM_BarCode);
			
			((TextView)findViewById(R.id.product_barCode)).setText(StringUtil.replaceNullStr(BarCode));
			
			String ProductForm = data.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
			((TextView)findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(ProductForm));
			
			if(2 == BusiUtil.getProductType()){
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			}else{
				String PropertyList = "";
				// The property list is optional. When it is absent the text stays "", and
				// replaceNullStr is applied to it before display.
				if(data.has(PurchasedModifyDataAdapter.PARAM_PropertyList)){
			    	PropertyList = BusiUtil.formatPropertyList(data.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
				}
				
				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(PropertyList));
			}
			
			String UnitName = data.getString(InventoryCountsDetailDataAdapter.PARAM_UnitName);
			String IsDecimal = data.getString(InventoryCountsDetailDataAdapter.PARAM_IsDecimal);
			
			String TakSaveCount = data.getString(InventoryCountsDetailDataAdapter.PARAM_TakSaveCount);
			// Every quantity goes through getCountByUnit, using IsDecimal and the account's count
			// decimal digits, and the unit name is appended at display time.
			TakSaveCount = StringUtil.getCountByUnit(TakSaveCount, IsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			
			String TakRealCount = data.getString(InventoryCountsDetailDataAdapter.PARAM_TakRealCount);
			TakRealCount = StringUtil.getCountByUnit(TakRealCount, IsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			
			String Overage = data.getString(InventoryCountsDetailDataAdapter.PARAM_Overage);
			Overage = StringUtil.getCountByUnit(Overage, IsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			
			String Shortage = data.getString(InventoryCountsDetailDataAdapter.PARAM_Shortage);
			Shortage = StringUtil.getCountByUnit(Shortage, IsDecimal, UserLoginInfo.getInstances().getCountDecimalDigits());
			
			((FormEditText)findViewById(R.id.takSaveCount)).setText(TakSaveCount + UnitName);
			((FormEditText)findViewById(R.id.takRealCount)).setText(TakRealCount + UnitName);
	    	
	    	// A missing SNCount counts as "0", which selects the non-serial layout.
	    	String isSN =  "0";
	    	if(data.has(InventoryCountsDetailDataAdapter.PARAM_SNCount))
				isSN = data.getString(InventoryCountsDetailDataAdapter.PARAM_SNCount);
	    	
			FormEditText takOverageCountLabelEt = (FormEditText)findViewById(R.id.takOverageCount);
	    	// With no serial numbers, one row is shown. For example, Overage "0" and Shortage "3"
	    	// gives the shortage label with the shortage text, while Overage "2" gives the overage
	    	// label.
	    	if(0 == StringUtil.StringToInt(isSN)){
	    		takOverageCountLabelEt.setVisibility(View.VISIBLE);
	    		findViewById(R.id.ll_sn).setVisibility(View.GONE);
	    		
	    		if(StringUtil.strToDouble(data.getString(InventoryCountsDetailDataAdapter.PARAM_Overage)) > 0){
	    			takOverageCountLabelEt.setLabel("盘盈数量");
	    			takOverageCountLabelEt.setText(Overage + UnitName);
	    		}else{
	    			takOverageCountLabelEt.setLabel("盘亏数量");
					takOverageCountLabelEt.setText(Shortage + UnitName);
	    		}
		    	
	    		
	    		
	    		// This runs after the label is chosen, so when both values are zero or negative
	    		// the row and its divider are hidden anyway.
	    		if(StringUtil.strToDouble(data.getString(InventoryCountsDetailDataAdapter.PARAM_Overage)) <= 0 
		    			&& StringUtil.strToDouble(data.getString(InventoryCountsDetailDataAdapter.PARAM_Shortage)) <= 0){
	    			takOverageCountLabelEt.setVisibility(View.GONE);
	    			findViewById(R.id.line1).setVisibility(View.GONE);
	    		}
	    	}else{
	    		takOverageCountLabelEt.setVisibility(View.GONE);
	    		findViewById(R.id.ll_sn).setVisibility(View.VISIBLE);
	    		
	    		((TextView)findViewById(R.id.fitsnCount)).setText(StringUtil.StringToInt(data.getString(InventoryCountsDetailDataAdapter.PARAM_FitCount))+"个");
	    		((TextView)findViewById(R.id.OveragesnCount)).setText(StringUtil.StringToInt(data.getString(InventoryCountsDetailDataAdapter.PARAM_Overage))+"个");
	    		((TextView)findViewById(R.id.ShortagesnCount)).setText(StringUtil.StringToInt(data.getString(InventoryCountsDetailDataAdapter.PARAM_Shortage))+"个");
	    		
	    		// ll_one opens the fitted serials (Type 3), ll_two the overage (Type 1) and
	    		// ll_three the shortage (Type 2). These match the titles chosen in
	    		// InventoryCountsDetailSNListActivity.
	    		findViewById(R.id.ll_one).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("Type",3);
						intent.putExtra("TakId", takId);
						intent.setAction(WiseActions.InventoryCountsDetailSNList_Action);
						baseAct.startActivity(intent);
					}
				});
	    		findViewById(R.id.ll_two).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("Type",1);
						intent.putExtra("TakId", takId);
						intent.setAction(WiseActions.InventoryCountsDetailSNList_Action);
						baseAct.startActivity(intent);
					}
				});
	    		findViewById(R.id.ll_three).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("Type",2);
						intent.putExtra("TakId", takId);
						intent.setAction(WiseActions.InventoryCountsDetailSNList_Action);
						baseAct.startActivity(intent);
					}
				});
	    	}
	    	
	    	// The serial icon needs both the inherited isOpenSn flag and a non-zero SNManage.
	    	// getInt throws if SNManage is missing, which skips the image loading below.
	    	if(isOpenSn && data.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) != 0){
	    		findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
	    	}
	    	
	    	productImage = data.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
			ImageView imageView = (ImageView)findViewById(R.id.product_image);
			// An empty image URL leaves the layout's own drawable. Otherwise Picasso loads the URL
			// with no_photo as the placeholder.
			if(StringUtil.isStringNotEmpty(productImage)) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this,isHidePicture);
				asyncImageLoader.loadDrawableByPicasso(imageView,
						productImage,R.drawable.no_photo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
