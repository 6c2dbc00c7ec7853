/*
 * Drives the screen that creates a stock transfer from an outgoing warehouse to an incoming one,
 * either blank or prefilled from a transfer passed in the TranId and TranDetail extras. Startup
 * only asks for the SOB state, and the form is built when that reply reaches handle, which routes
 * every SaleAndStorageBusiness and SettingBusiness reply by its action name. Products come from a
 * picker, from the barcode scanner and its confirmation dialog, or from SN selection. They all
 * land in the static listData rows, keyed by ProductId plus ProductUnit, and picked serial numbers
 * are also cached per product in allSnMap. Saving validates the fields, serial counts and stock,
 * re-queries the SOB state, submits, then asks whether to print.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferAddActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Created in onCreate before any query is sent; every reply to its requests comes back through
     * handle.
     */
    SaleAndStorageBusiness saleStorageBusiness = null;
    private BusiContinueScanProductDialog scanDialog;
    String tranNoBuffer = "";
    /**
     * Set by the save button so that the SOB state reply triggered by saveService submits the
     * transfer instead of building the form; nothing here clears it.
     */
    boolean isSaving = false;
    /**
     * Per-row views that the quantity, SN and expand helpers look up by list position, so those
     * helpers need an entry for the index they receive.
     */
    List<View> itemViews = null;
    /**
     * Receives the shake messages posted by the JoyinWiseSensorEventListener built in onCreate;
     * the no-argument Handler constructor is deprecated, hence the suppression, and binds to the
     * looper of the thread that constructs the activity.
     */
    @SuppressWarnings("deprecation")
    Handler messageHandler = new Handler ()
    {
        @Override
        public void handleMessage (Message msg)
        {
            super.handleMessage (msg);

            switch (msg.what)
            {
                case BaseActivity.SENSOR_SHAKE:
                    // 检测到摇一摇,摇一摇操作
                    if (!IsOpenHelpPage)
                    	sharkAction();
                    break;
            }
        }

    };
    /**
     * Holds the whole reply, including its Data object, so that AddProductAndSnData can still add
     * the product after the SNs are picked; it is cleared once the product is added.
     */
    JSONObject scanResult  = null; // 查询到的商品数据
    /**
     * Static, so it outlives any single instance and is shared with every caller of the static
     * helpers; each row is a map whose TranCount, ProductId and ProductUnit drive merging, stock
     * checks and display. loadViews, goBack, backReload and the exit path clear it.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Static flag set to true whenever a row's SN picker is opened from this screen.
     */
    public static boolean isAddSn = false;
	/**
	 * A non-empty value means copy mode: it selects the title, save operType 1, the SN
	 * completeness check and the help module. After a successful save it is replaced by the id the
	 * server returns, which the print preview uses.
	 */
	String tranId = "";//调拨单id
	String warehouseOutId = "";
	String warehouseOutName = "";
    JSONObject tranDetailJson = null;
    /**
     * The row whose more-info panel is showing, or null; productItemOnClickListener keeps at most
     * one row expanded.
     */
    View expandedItemView = null;
	/**
	 * Filled from the SystemConfig.SysConfig reply; 0 blocks any shortfall with an alert, while
	 * other values let it through after a toast or a confirmation.
	 */
	int negativeStockAllowed = 0; // 是否允许负库存出库
    /**
     * SN mode of the product last scanned or last opened for SN selection; setSnUIAndData reads
     * this field rather than the row, so it must be refreshed before that call.
     */
    private int snManage = 0;
    /**
     * Once true, showListView never collapses the base info again, so a panel the user has
     * reopened stays open.
     */
    private boolean baseInfoShown = false; // 是否已收起基础信息（仓库，单号等）
    private TitleBarView  titleBar = null;
    private DropDownView warehouseOutView = null;
    private DropDownView warehouseInView = null;
    private DropDownView operatorView = null;
    private FormEditText billNoEditText = null;
    private DropDownView accountView = null;    
    
    /**
     * Set from the scanner result or the barcode lookup reply, updated by unit and SN choices, and
     * set to null once the product is committed.
     */
    private JSONObject scanProductJson = null; // 扫描到的商品
    /**
     * Both branch ids start as the login branch and are replaced by warehouse selections; the
     * operator picker and the default account query need both.
     */
    private String outBranchId = "";
    private String inBranchId = "";
    private String accountId = "";
    private boolean isSubmitting = false;
    private boolean hasStopProduct = false; // 是否含禁用商品
    /**
     * Rebuilt by checkStockEnough with one entry per product, whose counts are summed in base
     * units.
     */
    private JSONArray checkedDetails = null;
    private String productId = "";
    private String curStoreCount = "";
    /**
     * Index of the row whose SN picker was opened last; submitData and AddProductAndSnData tag
     * selected serial ids with it.
     */
    private int listPosition = 0;

    /**
     * 将商品加入已选列表，已有相同商品和单位时累加数量并合并SN
     */
    public static void addProductInforToListData(Map<String, Object> productMap) {
		// Creates the list lazily, so callers may add rows before loadViews runs.
		if(listData == null){
			listData = new ArrayList<Map<String, Object>>();
		}
		// The incoming TranCount is cast to String, so callers must store it as text, as
		// fullfillSaleMap does.
		double count = StringUtil.strToDouble((String) productMap.get("TranCount"));
		int index = findProductIndex((String) productMap.get("ProductId"), (String) productMap.get("ProductUnit"));
		// When the same product and unit is found the counts add up, e.g. an existing "2" plus an
		// incoming "3" gives "5", formatted to the login's count decimal digits, and the incoming
		// map itself is dropped.
		if(index != -1){
			Map<String, Object> map = listData.get(index);
			map.put("TranCount",
					StringUtil.doubleToStringForCount(StringUtil
							.add(StringUtil.strToDouble((String) map.get("TranCount")), count),
							UserLoginInfo.getInstances().getCountDecimalDigits()));
			// Serial numbers are appended only when the existing row has SNManage "1" and both
			// maps carry an SNList; the existing JSONArray is extended in place, with no duplicate
			// check.
			if(map.get("SNManage").toString().equals("1") && map.containsKey("SNList") && productMap.containsKey("SNList")){
				JSONArray snArray = (JSONArray) productMap.get("SNList");
				JSONArray selectSnJson = (JSONArray) map.get("SNList");
				for (int i = 0; i < snArray.length(); i++) {
					try {
						selectSnJson.put(snArray.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			// A new product, or a new unit of a known product, becomes its own row; the caller's
			// map is stored as given.
			listData.add(productMap);
		}
	}

    /**
     * 查找已选列表中相同商品和单位的位置，未找到返回-1
     */
    private static int findProductIndex(String productId, String productUnit) {
		// Linear scan that returns the first match. productId and productUnit must be non-null
		// because equals is called on them, while a row missing either key simply never matches.
		for (int i = 0; i < listData.size(); i++) {
			Map<String, Object> map = listData.get(i);
			if (productId.equals(map.get("ProductId")) && productUnit.equals(map.get("ProductUnit"))) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Builds a listData row holding only SNManage, the code, the unit id and name, the name, the
     * id, TranCount, IsDecimal and CurStoreCount, with TranCount normalised by doubleStrToStr; no
     * SNList or UnitRatio is set, so a caller that needs them must add them.
     */
    public static Map<String, Object> fullfillSaleMap(String snManage, String productCode, String productUnit,
    		String productName, String productId, String unused6, String unused7, String tranCount, String unused9,
    		String unused10, String productUnitName, String isDecimal, String curStoreCount, String unused14) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("SNManage", snManage);
		map.put("ProductCode", productCode);
		map.put("ProductUnitName", productUnitName);
		map.put("ProductUnit", productUnit);
		map.put("ProductName", productName);
		map.put("ProductId", productId);
		map.put("TranCount", StringUtil.doubleStrToStr(tranCount));
		map.put("IsDecimal", isDecimal);
		map.put("CurStoreCount", curStoreCount);
		return map;
	}

    /**
     * Drops every cached SN object whose SerialId equals serialId from the product's list in
     * allSnMap; a missing cache or product list makes it a no-op.
     */
    public static void removeSnFromAllSnMap(String productId, String serialId) {
		if (allSnMap != null) {
			List<JSONObject> snJsonList = allSnMap.get(productId);
			if (snJsonList != null) {
				for (int i = 0; i < snJsonList.size(); i++) {
					JSONObject snJson = snJsonList.get(i);
					try {
						if (snJson.getString("SerialId").equals(serialId)) {
							snJsonList.remove(snJson);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    /**
     * 返回该商品已缓存的SN中不在selectedSn里的部分
     */
    public static JSONArray filterSn(String productId, JSONArray selectedSn) {
		// Never returns null: an uncached product gives an empty array, and a null selectedSn
		// excludes nothing. Matching is by SerialId, e.g. a cache of {A,B,C} with {B} selected
		// returns [A,C].
		JSONArray otherSn = new JSONArray();
		if (allSnMap != null && allSnMap.containsKey(productId)) {
			List<JSONObject> snJsonList = allSnMap.get(productId);
			for (int i = 0; i < snJsonList.size(); i++) {
				JSONObject snJson = snJsonList.get(i);
				try {
					String serialId = snJson.getString("SerialId");
					boolean isSelected = false;
					if (selectedSn != null) {
						for (int j = 0; j < selectedSn.length(); j++) {
							// Each selected entry must be an object with a SerialId; otherwise the
							// JSONException skips the current cached SN completely.
							if (selectedSn.getJSONObject(j).getString("SerialId").equals(serialId)) {
								isSelected = true;
								break;
							}
						}
					}
					if (!isSelected) {
						otherSn.put(snJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return otherSn;
	}

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // The listener must exist before onResume registers it with sensorManager; it reports
        // shakes to messageHandler.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        setContentView (R.layout.transfer_save);

        // For any product type other than 2, an expired login shows the timeout dialog, and
        // loading still goes on.
        if(BusiUtil.getProductType() != 2){
			if (UserLoginInfo.getInstances().getIsDeadLine()){
				showTimeoutDialog();
			}
        }
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        // Views are not populated here; the form is built only when the SOB state reply reaches
        // getSOBState.
        querySOBState();
    }

    /**
     *  用于显示视图
     */
    private void loadViews(){
        outBranchId = UserLoginInfo.getInstances().getBranchId();
        inBranchId = UserLoginInfo.getInstances().getBranchId();
        
        // The static list may still hold rows from an earlier screen, so it is emptied before the
        // form is built.
        listData.clear();
        
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        accountView = ((DropDownView)findViewById(R.id.account));
        accountView.setOnClickListener(this);
        
        /**
         * 设置title，左侧返回按钮的点击事件，保存按钮的点击事件
         */

        titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
        		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSaveClick(v);
			}
		}, "保存");
        if(getIntent().hasExtra("TranId"))
        {
        	tranId = getIntent().getStringExtra("TranId");
        }
        // The save button stays hidden until showListView finds at least one row.
        titleBar.setBtnRightFirst(false);
        
		try {
			SettingBusiness businessBll = new SettingBusiness(this);

			// The reply to this query, SystemConfig.SysConfig, sets negativeStockAllowed; the
			// reply to queryIsOpenSn, ACT_Config_Sn, sets isOpenSn.
			businessBll.querySysConfig(UserLoginInfo.getInstances().getContactId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		queryIsOpenSn();

        titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	onBackClick(v);
            }
        });
        
        findViewById (R.id.show_base_data).setOnClickListener(this);
        
        warehouseOutView = ((DropDownView) findViewById(R.id.warehouse_out));
        warehouseOutView.setOnClickListener(this);
        warehouseInView = ((DropDownView) findViewById(R.id.warehouse_in));
        warehouseInView.setOnClickListener(this);
        operatorView = ((DropDownView) findViewById(R.id.operator));
        operatorView.setOnClickListener(this);
        
        ((ImageButton)findViewById(R.id.code_btn)).setOnClickListener(this);
        billNoEditText = (FormEditText)findViewById(R.id.BillNo); 
        findViewById(R.id.add_product).setOnClickListener(this);
 
        // In both modes this sets the date to now and requests a new bill number, which initTranNo
        // writes into both bill number fields when the reply arrives.
        initField();
        // With no TranId this is a blank transfer, and the defaults for the login branch fill the
        // warehouses and the account through applyDefaultWarehouseAndAccount.
        if(StringUtil.isStringEmpty(tranId))
        {
        	titleBar.setTitle("新增调拨");
            try {
				saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        else
        {
        	titleBar.setTitle("复制新增调拨");
    		// Copy mode fills the form only when a non-empty TranDetail JSON string was passed; a
    		// parse failure is only logged and leaves the form blank.
    		if(getIntent().hasExtra("TranDetail")){
    			String tranDetail = getIntent().getStringExtra("TranDetail");
    			if(StringUtil.isStringNotEmpty(tranDetail)){
    				try {
    					tranDetailJson = new JSONObject(tranDetail);
						initFormData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
    		}

        }
    }

    /**
     * 点击保存
     */
    final void onSaveClick(View v) {
    	isSaving = true;
        saveService();
    }

    /**
     * 点击返回
     */
    final void onBackClick(View v) {
        // Takes the same path as the hardware back key.
        confirmExit (false);
    }

    /**
     * 当从调拨单列表中选择数据的时候，需要对列表上的数据进行显示
     */
    public void initFormData() throws JSONException{
       // Rows are copied key by key from the source transfer's details. Entries whose ProductState
       // is not 1 are left out and flagged in hasStopProduct, so that showListView warns that
       // stopped products were filtered.
       JSONArray tranDetailsObj = tranDetailJson.getJSONArray (TransferListDataAdapter.PARAM_TranDetails); //商品的json数组
        for (int j = 0; j < tranDetailsObj.length (); j++)
        {			    			
			JSONObject tranDetail = tranDetailsObj.getJSONObject(j);
			if(1!=tranDetail.getInt("ProductState"))
			{
				hasStopProduct = true;
				continue;
			}
            java.util.Map<String, Object> map = new java.util.HashMap<String, Object> ();
            Iterator<String> iter = tranDetail.keys ();
            while (iter.hasNext ())
            {						
            	String key = iter.next ();
            	// SNList is not copied, so a copied transfer starts without serial numbers; with
            	// SN control on, checkSnCompleted then blocks saving until they are picked again.
            	if(!key.equals("SNList"))
            	{
            		map.put (key, tranDetail.get (key));
            	}
			}
            listData.add (map);
        }
        
        String tranNo = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_TranNo);
        String outBranchName = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_OutBranchName);
    	warehouseOutName = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_OutWarehouseName);
    	warehouseOutId = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_OutWarehouseId);
    	String inBranchName = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_InBranchName);
    	String inWarehouseName = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_InWarehouseName);
    	String inWarehouseId = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_InWarehouseId);
    	
    	// Branch ids come from the source transfer, so the operator and account pickers work on
    	// its branches.
    	inBranchId = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_InBranchId);
    	outBranchId = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_OutBranchId);
    	
    	String tranDate = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_TranDate);
        
        String tranUserName = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_TranUserName);
        String tranUser = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_TranUser);
        String tranUserState = BusiUtil.getValue(tranDetailJson, "TranUserState");
        String tranRemark = BusiUtil.getValue(tranDetailJson, TransferListDataAdapter.PARAM_TranRemark);
        // OtherFee is formatted to BaseActivity.MoneyDecimalDigits for the editable fee field.
        String otherFee = StringUtil.parseMoneyEdit(BusiUtil.getValue(tranDetailJson, "OtherFee"), BaseActivity.MoneyDecimalDigits);
        String acctName = BusiUtil.getValue(tranDetailJson, "AccountName");
        accountId = BusiUtil.getValue(tranDetailJson, "AccountId");
        
        ((FormEditText)findViewById(R.id.BillNo)).setText(tranNo);
        ((FormEditText)findViewById(R.id.otherAmt)).setText(otherFee);
        ((TextView)findViewById(R.id.billNo_txt)).setText(tranNo);
        warehouseOutView.setText(warehouseOutId, BusiUtil.getNowVersionStr(outBranchName, warehouseOutName));
        warehouseInView.setText(inWarehouseId, BusiUtil.getNowVersionStr(inBranchName, inWarehouseName));
        // Dates are compared as strings. If the last balance date is equal to or later than the
        // copied date, the date is blanked so that the required date check forces the user to pick
        // a new one; otherwise it is kept.
        if (LoginActivity.LastBalanceDate.compareTo(tranDate) >= 0){
			((DropDownView)findViewById (R.id.tranDate)).setText("");
        }else{
			((DropDownView)findViewById (R.id.tranDate)).setText(tranDate);
        }
			((DropDownView)findViewById (R.id.tranDate)).setShowHMS(true);
		// The original operator is kept only when TranUserState is "0"; in every other case the
		// logged-in user becomes the operator.
		if(tranUserState.equals("0")){
			operatorView.setText(tranUser, tranUserName);
		}else{
			operatorView.setText(UserLoginInfo.getInstances().getUserId(), 
					UserLoginInfo.getInstances().getUserName());
		}
		((FormRemarkEditText)findViewById(R.id.remark)).setText(tranRemark);
		
		accountView.setText(accountId, acctName);
		
        showListView();
    }
    
    /** 
     * 打开调拨单列表
     */
    void openTransferList(){
    	// Clears the static rows before opening the transfer list; this activity is not finished
    	// here.
    	listData.clear();
    	Intent intent = new Intent();
    	intent.setAction(WiseActions.TransferList_Action);
    	startActivity(intent);
    }
    
	/**
	 * Returns true only when both ids are non-empty and different. Otherwise it alerts the first
	 * rule that fails, checked in this order: outgoing missing, incoming missing, both the same.
	 */
	private boolean checkWarehouses(String warehouseOut, String warehouseIn) {
		if(StringUtil.isStringEmpty(warehouseOut)) {
			alert(getString(R.string.select_warehouse));
		} else if (StringUtil.isStringEmpty(warehouseIn)) {
			alert(getString(R.string.select_warehouse_in));
		} else if (warehouseOut.equals(warehouseIn)) {
			alert(getString(R.string.warehouse_in_out_same));
		} else {
			return true;
		}
		return false;
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 221 redraws the rows whatever the request code. Every other branch is chosen
		// by request code, and most of them also need data to be non-null.
		if(resultCode==221){
			showListView();
		}else if (requestCode == 0 && data != null){ // 扫一扫
			String productJson = data.getStringExtra("ProInfo");
			String barCode = data.getStringExtra("BarCode");
			// An empty ProInfo means no product came back, and no dialog appears.
			if(StringUtil.isStringNotEmpty(productJson)){
				// The scan dialog is created once and reused; its buttons are rebound on every
				// scan.
				if(null == scanDialog){
					scanDialog = BusiContinueScanProductDialog.createDialog (this);
					scanDialog.initAllViews(0, false, false);
				}
				try {
					// The scanned product becomes scanProductJson, which every dialog button reads
					// and changes; a parse error is only logged and leaves the previous value in
					// place.
					scanProductJson = new JSONObject(productJson);
					scanDialog.setAllText(scanProductJson, false, barCode, "1", "", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

	    		
	    			((Button)scanDialog.findViewById(R.id.btn_continue_scan)).setOnClickListener (new View.OnClickListener() {
	    				/**
	    				 * 继续扫描
	    				 */
	    				@Override
	    				public void onClick(View v) {
	    					onContinueScanClick(v);			
	    				}
	    				
	    			});
					((Button)scanDialog.findViewById(R.id.btn_done)).setOnClickListener (new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onDoneClick(v);
						}
		    			
		    		});
		    		((Button)scanDialog.findViewById(R.id.sn_btn)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onSelectSnClick(v);
						}
					});
					((ImageView)scanDialog.findViewById(R.id.btn_select_unit)).setOnClickListener(new View.OnClickListener() {									
						@Override
						public void onClick(View v) {
							onSelectUnitClick(v);
						}
					});
		    		
	    			scanDialog.show();
			}
		}else if (2 == requestCode && data != null){ // 转出仓库
			// The outgoing branch is updated first. The default operator is filled only if both
			// branches are known, and the default warehouses and account are then re-queried for
			// the new pair of branches.
			outBranchId = data.getStringExtra("BranchId");
			if (StringUtil.isStringNotEmpty(inBranchId) && StringUtil.isStringNotEmpty(outBranchId)) {
				fillDefaultOperator();
			}

			warehouseOutId = data.getStringExtra("Id");
			warehouseOutName = data.getStringExtra("Name");
			String branchName = data.getStringExtra("BranchName");
			this.warehouseOutView.setText(warehouseOutId, BusiUtil.getNowVersionStr(branchName, warehouseOutName));

			try {
				saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId(), inBranchId, outBranchId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(3 == requestCode && data != null) //转入的仓库
		{
			// Mirrors the outgoing case, except that the incoming warehouse id is kept only in
			// warehouseInView.
			inBranchId = data.getStringExtra("BranchId");
			if (StringUtil.isStringNotEmpty(inBranchId) && StringUtil.isStringNotEmpty(outBranchId)) {
				fillDefaultOperator();
			}
			
			String id = data.getStringExtra("Id");
	    	String branchName = data.getStringExtra("BranchName");
	    	String name = data.getStringExtra("Name");
	    	this.warehouseInView.setText(id, BusiUtil.getNowVersionStr(branchName, name));
	    	
	    	try {
				saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId(), inBranchId, outBranchId);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}else if (5 == requestCode && resultCode == 1) {
        	showListView();
        } else if(6 == requestCode && resultCode == 1){
        	showListView();
        } else if(7 == requestCode && data != null){ // 选择经手人
    		operatorView.setText(data.getStringExtra("Id"), data.getStringExtra("Name"));
		} else if(21 == requestCode && resultCode==1){
			// Reply of the SN picker for the scanned product. The chosen SNs replace
			// scanProductJson's SNList, and the dialog count becomes their number, e.g. 3 SNs set
			// the count to "3"; an empty list leaves the count unchanged.
			if(data != null && data.hasExtra("SNList")){
				String snList = data.getStringExtra("SNList");						
				
				JSONArray snJson = null;
				
				if (StringUtil.isStringNotEmpty(snList)){
					try {
						snJson = new JSONArray(snList);
						scanProductJson.put("SNList", snJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(snJson ==null || snJson.length ()==0){}
				else
					scanDialog.setCount(snJson.length()+"");
			}
		}else if(100 == requestCode && data != null){
			// Choice of settlement account; accountId is the value saveTransfer sends.
			accountId = data.getStringExtra("Id");
	    	this.accountView.setText(accountId,data.getStringExtra("Name"));
		}
	}
	
	/**
	 * Only a count that passes checkCountAvailable is committed. The dialog then closes, the
	 * per-product SN array is reset and the scanner reopens with request code 0, so its result
	 * comes back into the scan branch of onActivityResult.
	 */
	final void onContinueScanClick(View v) {
		if (checkCountAvailable(StringUtil.strToDouble(scanDialog.getCount()))) {
			commitScannedProduct();
			
			scanDialog.dismiss();
			snJSONArrayPerMerchandise = null;
			Intent intent = new Intent(WiseActions.Scan_Action);
			intent.putExtra("class", TransferAddActivity.class.getName());
			intent.putExtra("WarehouseId", warehouseOutId);
			intent.putExtra("BillType", 7);
			intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
			intent.putExtra("IsBusiContinuousScan", true);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Runs the same check and commit as continue scan, but does not reopen the scanner.
	 */
	final void onDoneClick(View v) {
		if(checkCountAvailable(StringUtil.strToDouble(scanDialog.getCount()))) {
			commitScannedProduct();
			scanDialog.dismiss();
		}
	}
	
	/**
	 * Opens the SN picker for the scanned product with request 21; its reply replaces the SNList
	 * and the count in onActivityResult.
	 */
	final void onSelectSnClick(View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.SelectSn_Action);
		String CurStoreCount = BusiUtil.getValue(scanProductJson, MerchandiseListAdapter.PARAM_CurStoreCount);
		
		String ProductId = BusiUtil.getValue(scanProductJson, MerchandiseListAdapter.PARAM_ProductId);
		
		intent.putExtra("CurStoreCount", CurStoreCount);
		intent.putExtra("ProductId", ProductId);
		intent.putExtra("UnitName", BusiUtil.getValue(scanProductJson, SaleModifyDataAdapter.PARAM_UnitName));
		intent.putExtra("classType", "addSaleScanProduct");
		intent.putExtra("WarehouseId", warehouseOutView.getSelectValue());
		
		// With a null selection filterSn excludes nothing, so OtherSelectedSn carries every SN
		// already cached for this product by earlier rows.
		JSONArray otherSelectedSn = filterSn(ProductId, null);
		if(otherSelectedSn != null)
		{
			intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
		}
		
		if (scanProductJson.has("SNList"))
		{
			try {
				JSONArray array = scanProductJson.getJSONArray("SNList");
				if(array != null){
					intent.putExtra("SNList", array.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		startActivityForResult(intent, 21);
	}
	
	/**
	 * Moves the scanned product to the unit after the current one, wrapping from the last unit to
	 * the first; e.g. with units [piece, box, crate], box gives crate and crate gives piece.
	 * UnitId matching ignores case.
	 */
	final void onSelectUnitClick(View v) {
		JSONArray unitList = scanDialog.getUnitList();
		
		// MainUnitName is filled only from the units examined up to and including the current one,
		// because the loop stops right after the switch.
		String MainUnitName = "";
		for(int i = 0; i < unitList.length(); i++) {
			try {
				if (unitList.getJSONObject(i).has("IsMainUnit") && unitList.getJSONObject(i).getString("IsMainUnit").equals("1")) {
					MainUnitName = unitList.getJSONObject(i).getString("UnitName");
				}
				
				if (scanDialog.getUnitId().toLowerCase().equals(unitList.getJSONObject(i).get("UnitId").toString().toLowerCase())) {
					JSONObject ob = new JSONObject();
					// 如果这条记录不到最后一项
					if(i < unitList.length() - 1) {
						ob = unitList.getJSONObject(i + 1);
					} else if(i == unitList.length() - 1) {
						ob = unitList.getJSONObject(0);
					} else{
						ob = unitList.getJSONObject(i - 1);
					}
					String CurUnitId = "";
					String CurUnitName = "";
					String CurIsDecimal = "";
					String CurUnitRatio = "";
					String CurIsMain = "";
					if(ob.has("UnitId"))
						CurUnitId = ob.getString("UnitId");
					if(ob.has("UnitName"))
						CurUnitName = ob.getString("UnitName");
					if(ob.has("IsDecimal"))
						CurIsDecimal = ob.getString("IsDecimal");
					if(ob.has("IsMainUnit"))
						CurIsMain = ob.getString("IsMainUnit");
					
					String barcode = "";
					// A main unit always gets ratio 1. Any other unit must carry UnitRatio, and
					// every unit must carry BarCode, or the JSONException is logged and the switch
					// is skipped.
					if ("1".equals(CurIsMain)) {
						CurUnitRatio = "1";
					}else {
						CurUnitRatio = ob.getString("UnitRatio");
					}
					barcode = ob.getString("BarCode");
					
					scanDialog.setSelectUnit(CurUnitId, CurIsMain, CurIsDecimal, CurUnitRatio, CurUnitName,MainUnitName);
					scanDialog.setPrice("");
					
					scanDialog.setbarcode(barcode);
					
					try {
						// A main unit overwrites the base UnitName and UnitRatio, while a
						// secondary unit goes into the cur* keys that addProductInforToListData
						// reads when IsMain is "0". UnitId is updated in both cases, so merging
						// matches the new unit.
						if("1".equals(CurIsMain)) {
							scanProductJson.put("UnitName", CurUnitName);
							scanProductJson.put("UnitId", CurUnitId);
							scanProductJson.put("IsDecimal", CurIsDecimal);
							scanProductJson.put("UnitRatio", CurUnitRatio);
							scanProductJson.put("curUnitRatio", CurUnitRatio);
							scanProductJson.put("IsMain", CurIsMain);
						} else {
							scanProductJson.put("curUnitName", CurUnitName);
							scanProductJson.put("curUnitId", CurUnitId);
							scanProductJson.put("IsDecimal", CurIsDecimal);
							scanProductJson.put("curUnitRatio", CurUnitRatio);
							scanProductJson.put("IsMain", CurIsMain);
							scanProductJson.put("UnitId", CurUnitId);
						}
			         } catch (JSONException e) {
			        	 e.printStackTrace();
			         }
					
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds the pending product with the dialog's count through the JSON overload of
	 * addProductInforToListData, redraws, and clears scanProductJson; nothing happens when no
	 * product is pending.
	 */
	private void commitScannedProduct() {
		if (null != scanProductJson) {
			double count = StringUtil.strToDouble(scanDialog.getCount());
			addProductInforToListData(scanProductJson, count);
			showListView();
			scanProductJson = null;
		}
	}
    
    /**
     * 缓存商品已选的SN
     */
     private void cacheSnArray(JSONArray snArray,String productId)
     {
    	 // Null or empty arrays leave the cache untouched. Otherwise the SNs are appended to the
    	 // product's list in allSnMap, creating the map and the list as needed, with no duplicate
    	 // check.
    	 if(snArray==null||snArray.length()==0)
    		 return;
    	 if(allSnMap == null)
    		 allSnMap = new HashMap<String,List<JSONObject>>();
    	 
    	 if(allSnMap.containsKey(productId))
    	 {
    		 List<JSONObject> snJsonList = allSnMap.get(productId);
    		 for(int i=0; i<snArray.length(); i++)
    		 {
				try {
					snJsonList.add(snArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		 }
    		 allSnMap.put(productId, snJsonList);
    	 }
    	 else
    	 {
    		 List<JSONObject> snJsonList=new ArrayList<JSONObject>();
    		 for(int i=0; i<snArray.length(); i++)
    		 {
				try {
					snJsonList.add(snArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		 }
    		 allSnMap.put(productId, snJsonList);
    	 }
     }
    
    /**
     * The reply to queryBillNoByType comes back through handle to initTranNo.
     */
    public void initField(){
        try {
        	((DropDownView)findViewById (R.id.tranDate)).setText (CommonUtil.getNowTimeStr());
        	((DropDownView)findViewById (R.id.tranDate)).setShowHMS(true);
        	String contactId = UserLoginInfo.getInstances ().getContactId ();
			String sobId = UserLoginInfo.getInstances().getSobId ();
			saleStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Transfer,contactId,sobId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Reads Data.BillNo from the reply; a missing key throws to handle, which only logs it.
     */
    public void initTranNo(BusinessData data) throws JSONException
    {
		JSONObject json = data.getData ();
		JSONObject dataJson = json.getJSONObject (BusinessData.PARAM_DATA);
		String tranNo = dataJson.getString(PurchasedModifyDataAdapter.PARAM_BillNo);			
		((FormEditText)findViewById(R.id.BillNo)).setText(tranNo);
		((TextView)findViewById(R.id.billNo_txt)).setText(tranNo);
	}
    
    public void goBack()
    {
    	// Clears the rows and the submit guard before finishing.
    	listData.clear();
    	isSubmitting = false;
		finish();
    }
    
    /**
     * Runs after a successful save: it clears the rows and the SN cache, tells BaseListActivity to
     * reload once, and requests the print setting, whose reply in handlePrintSetting decides
     * between printing and finishing.
     */
    public void backReload() {
		listData.clear();
		BaseListActivity.isRunReloadOnce = true;
		if (null!=allSnMap) {
			allSnMap.clear(); 
		}
		try {
			saleStorageBusiness.getSettingByUserIdAndType("12");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     *  调用保存逻辑
     */
     public void saveService  (){
    	// Checks run in order: bill number and date are required, a settlement account is required
    	// only when the other fee is non-zero, SN completeness is checked only in copy mode, and
    	// stock is checked last. Passing all of them re-queries the SOB state, and getSOBState
    	// submits because isSaving is set.
    	try {
	    	String saleDate = ((DropDownView)findViewById (R.id.tranDate)).getText();
	        String billNo = ((FormEditText) findViewById(R.id.BillNo)).getText();
	        JSONArray validArray = new JSONArray();
	    	JSONObject valid = new JSONObject();
	    	valid.put(Validator.Param_Tip, "单号").put(Validator.Param_MustInput, true).put(Validator.Param_Value, billNo)
	    	.put(Validator.Param_FieldType, 4);
	    	validArray.put(valid);
	    	valid = new JSONObject();
	    	valid.put(Validator.Param_Tip,"业务日期").put(Validator.Param_MustInput, true).put(Validator.Param_Value, saleDate).put(Validator.Param_FieldType, 2);
	    	validArray.put(valid);
	    	double otherFee = StringUtil.strToDouble(((FormEditText)findViewById(R.id.otherAmt)).getText());
	    	// Any non-zero fee, positive or negative, makes the account required.
	    	if(otherFee > 0 || otherFee < 0){
	    		valid = new JSONObject();
	    		valid.put(Validator.Param_Tip,"结算账户").put(Validator.Param_MustInput, true).put(Validator.Param_Value, accountView.getText()).put(Validator.Param_FieldType, 2);
	    		validArray.put(valid);
	    	}
	    	JSONObject retObj = Validator.validatorData(validArray);
	    	if(!retObj.getBoolean(Validator.Param_CanExecute))
			{
				String errorMessage = retObj.getString(Validator.Param_ErrorMsg);
				alert(errorMessage);
			}else if (StringUtil.isStringNotEmpty(tranId) && !checkSnCompleted()) {
	    		alert(getString(R.string.sn_count_tip));
			} else if (!checkStockEnough()) {
				if (negativeStockAllowed != 0) {
					confirm(getString(R.string.negative_count_tip),
							"确定",
						    "取消",
						    this::onRetrySobConfirm,
						    TransferAddActivity::dismissDialog);
				}
			} else {
				querySOBState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
     
     final static void dismissDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
	}

	/**
	 * Confirmation that goes on saving despite negative stock.
	 */
	final void onRetrySobConfirm(DialogInterface dialog, int which) {
		querySOBState();
	}
	
	/**
	 * Sums each product's rows in base units (count times UnitRatio) across units, then compares
	 * each sum with the CurStoreCount of that product's first row. Example: 2 boxes of ratio 12
	 * plus 5 pieces of ratio 1 give 29, which is short against stock 20. The names of short
	 * products are joined with commas. Any shortfall returns false, with an alert only when
	 * negatives are barred; an exception returns true.
	 */
	private boolean checkStockEnough() {
		try {
			checkedDetails = new JSONArray();
			
			int listSize = listData.size();
			for (int j = 0; j < listSize; j++) {
				java.util.Map<String, Object> map = listData.get(j);
				Double tranCount = StringUtil.strToDouble(map.get(TransferListDataAdapter.PARAM_TranCount).toString());
				// ProductIds are lower-cased, so ids that differ only in case are summed together.
				String productId = map.get(SaleModifyDataAdapter.PARAM_ProductId).toString().toLowerCase();
				Double unitRatio = StringUtil.strToDouble(map.get(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio).toString());
				String productName = map.get(MerchandiseSaleSelectListAdapter.PARAM_ProductName).toString();
				Double curStoreCount = StringUtil.strToDouble(map.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount).toString());
				
				boolean find = false;
				int int2 = checkedDetails.length();
				for (int i = 0; i < int2; i++) {
					JSONObject ob = checkedDetails.getJSONObject(i);
					// 已查询到，该商品有在数组中
					if (ob.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase().equals(productId)) {
						find = true;
						Double tc = StringUtil.strToDouble(ob.getString(TransferListDataAdapter.PARAM_TranCount));
						checkedDetails.getJSONObject(i).put(TransferListDataAdapter.PARAM_TranCount, tc + unitRatio * tranCount);
						break;
					}
				}
				
				if (!find) {
					JSONObject json = new JSONObject();
					json.put(SaleModifyDataAdapter.PARAM_ProductName, productName);
					json.put(TransferListDataAdapter.PARAM_TranCount, unitRatio * tranCount);
					json.put(SaleModifyDataAdapter.PARAM_ProductId, productId);
					json.put(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount, curStoreCount);
					checkedDetails.put(json);
				}
			}
			String msg = "";
			
			int int3 = checkedDetails.length();
			for (int i = 0; i < int3; i++) {
				JSONObject ob = checkedDetails.getJSONObject(i);
				String productName = ob.getString(MerchandiseListAdapter.PARAM_ProductName);
				Double curStoreCount = StringUtil.strToDouble(ob.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
				if (StringUtil.strToDouble(ob.getString(TransferListDataAdapter.PARAM_TranCount)) > curStoreCount) {
					if (!StringUtil.isStringEmpty(msg)) {
						msg += "," + productName;
					} else {
						msg += productName;
					}
				}
			}
			
			if (StringUtil.isStringNotEmpty(msg)) {
				if (negativeStockAllowed == 0) {
					alert("新增调拨失败,{" + msg + "}库存不足");
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 检查所选商品，是已开启SN管理且有点选>0，需完全点选完成才能允许提交
	 */
	private boolean checkSnCompleted() {
		// Applies only when SN control is on, IsOpenIO is 0 and the row's SNManage is not "0".
		// Such a row must carry an SNList whose length equals TranCount, e.g. count 3 with 2 SNs
		// fails. An empty list passes.
		if (null != listData && listData.size() != 0) {
			for (int i = 0; i < listData.size(); i++) {
				java.util.Map<String, Object> map = listData.get(i);
				String snManage = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
				double count = StringUtil.strToDouble(map.get(TransferListDataAdapter.PARAM_TranCount).toString());
				if (isOpenSn && (IsOpenIO==0) && !"0".equals(snManage)) {
					if (!map.containsKey("SNList")) {
						return false;
					}
					JSONArray snList = (JSONArray) map.get("SNList");
					int snlength = snList != null ? snList.length() : 0;
					// The int length is compared with a double count, so a fractional count such
					// as 2.5 never matches.
					if (snlength != count) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Stores the SOB state from Data. While saving, canChangeStore decides whether to submit.
	 * Otherwise state 0 builds the form only when canChangeStore() is false, 2 alerts and
	 * finishes, 3 offers unlocking to users with inventory permission and otherwise alerts and
	 * finishes BaseActivity.baseAct, and any other value builds the form.
	 */
	public void getSOBState(BusinessData data) throws JSONException
    {
    	JSONObject json = data.getData ();
    	state = json.getInt(BusinessData.PARAM_DATA);

		if(isSaving)
    	{
			if(!canChangeStore(this,true))
				return;
			String tranDate = ((DropDownView)findViewById(R.id.tranDate)).getText();
			String tranUser = ((DropDownView)findViewById(R.id.operator)).getSelectValue();
			
			String warehouseOutIdStr = warehouseOutView.getSelectValue();
			String warehouseInIdStr = warehouseInView.getSelectValue();
			
			String remark = ((FormRemarkEditText)findViewById(R.id.remark)).getText();
			
			String tranNo = ((FormEditText)findViewById(R.id.BillNo)).getText();
			
			String modifyUser = UserLoginInfo.getInstances().getUserId();
			String branchId = UserLoginInfo.getInstances().getBranchId();
			String otherFee = ((FormEditText)findViewById(R.id.otherAmt)).getText();
			// operType 1 marks copy mode (non-empty tranId); 0 means a new transfer.
			int operType = 0;
			if (StringUtil.isStringNotEmpty(tranId))
				operType = 1;
			// The guard stays set until a failed save or print-setting reply, or goBack, clears
			// it, so repeated taps only show a toast.
			if(!isSubmitting)
			{
				isSubmitting = true;
				saleStorageBusiness.saveTransfer(warehouseOutIdStr, warehouseInIdStr, tranNo,tranDate,tranUser,modifyUser,remark,branchId,listData, otherFee,accountId, operType);
			}
			else
				AndroidUtil.showToastMessage(this, getResources().getString(R.string.same_submit_tip), Toast.LENGTH_LONG);
		}
		else if(state == 0)
		{
			if(!canChangeStore())
				loadViews();
		}
		else if(state == 2)
		{
			alert(getString(R.string.sob_can_not_edit) , this::onFinishConfirm);
		}
		else if(3==state)
		{
			if(BusiUtil.getInventoryPerm())
				confirm(getString (R.string.sob_lock_tip_unlock),
					"去解锁",
					"取消",
					this::onInventoryListConfirm,
					this::onCancelFinish);
			else
				alert(getString (R.string.sob_lock_tip), TransferAddActivity::onFinishAppConfirm);
		}else
			loadViews();
    }
    
    final void onFinishConfirm(DialogInterface dialog, int which) {
		finish();
	}
    
    /**
     * Opens the inventory count list and closes this screen.
     */
    final void onInventoryListConfirm(DialogInterface dialog, int which) {
		
		Intent intent = new Intent();
		intent.setAction(WiseActions.InventoryCountsList_Action);
		startActivity(intent);
		finish();
	}
    
    final void onCancelFinish(DialogInterface dialog, int which) {
		finish();
	}
    
    // 强制结束当前activity
    final static void onFinishAppConfirm(DialogInterface dialog, int which) {
		// Being static, this finishes whatever activity BaseActivity.baseAct refers to, not
		// necessarily this instance.
		BaseActivity.baseAct.finish();
	}
    
	@Override
	public void handle(Object obj, MessageType msgType)
	{
		// Only BusinessData objects are handled. On success the action name picks the handler and
		// unknown names are ignored; on failure the server message is passed on with SHOW_DIALOG.
		// A JSONException is only logged.
		try {
			if(obj instanceof BusinessData)
    		{
    			BusinessData data = (BusinessData) obj;
    			if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
    			{
    				if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName ()))
        			{
						getSOBState(data);
        			}else if("SystemConfig.SysConfig".equals(data.getActionName ())){
						JSONObject json = data.getData ();
						// checkCountAvailable and saveService treat any non-zero value as allowing
						// negative stock, while AddProductAndSnData and isAllowNegativeInventory
						// need exactly 1.
						negativeStockAllowed = json.getJSONObject("Data").getInt("ConfigValue");
						isAllowNegativeInventory = json.getJSONObject("Data").getInt("ConfigValue") == 1;
					}
					// Separate if-chain; a reply carries only one action name, so splitting the
					// chains does not change which handler runs.
					if(SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(data.getActionName ()))
        			{
        			
						initTranNo(data);
        			}else if("ACT_querySystemAllDefault".equals(data.getActionName())){
        				JSONObject json = data.getData ();
						json = json.getJSONObject("Data");
						applyDefaultWarehouseAndAccount(json);
        			}
					
        			// After a successful save, the returned Data replaces tranId so that the print
        			// preview can open the new transfer, and setResult(1) reports the save to the
        			// calling screen.
        			if("ACT_Transfer_SaveTransfer".equals(data.getActionName ()))
        			{
        				JSONObject json = data.getData ();
        				Toast toast = Toast.makeText(this, json.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
        				if(!(toast instanceof Toast)){
        					toast.show();
        				}else{
        					VdsAgent.showToast((Toast) toast);	        					
        				}
        				tranId = json.getString("Data");
        				
						backReload();
						
						setResult(1);
        			}else if("ACT_SaleOder_isUserHasWarehousePerm".equals(data.getActionName())){
        				clearOperatorIfNoPerm(data);
        			}else if("ACT_Config_Sn".equals(data.getActionName())){
						JSONObject json = data.getData ();
						int configValue=json.getJSONObject("Data").getInt("ConfigValue");
						if(configValue==0){
							isOpenSn=false;
						}else if(configValue==1){
							isOpenSn=true;
						}
					}else if("ACT_QueryMerchandiseByBarCode".equals(data.getActionName()))
					{
						scanResult = data.getData();
        				// Barcode lookup reply; checkResultDataForScan either adds the product or
        				// opens the SN picker.
        				checkResultDataForScan(scanResult);
					}else if("ACT_getSettingByUserIdAndType".equals(data.getActionName()))
        			{
        				handlePrintSetting(data);
        			}
        		}else{
					// Only failed save and print-setting replies clear the submit guard, which
					// allows another save attempt.
					if("ACT_Transfer_SaveTransfer".equals(data.getActionName ())
							|| "ACT_getSettingByUserIdAndType".equals((data.getActionName ()))){
						isSubmitting = false;
					}
    				JSONObject json = data.getData();
    				String message = json.getString(BusinessData.RP_Message);
    				sendMessageToActivity(message,MessageType.SHOW_DIALOG);
    			}
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * 操作员无权进行当前操作时，清空操作员
     * @param data
     * @throws JSONException
     */
	private void clearOperatorIfNoPerm(BusinessData data) throws JSONException {
		JSONObject json = data.getData();
		// Data false clears both the id and the name of the operator.
		if (!json.getBoolean("Data")) {
			operatorView.setText("", "");
		}
	}
    
    /**
     * Printing is offered only when the setting exists with NowPrint "1" and the user has print
     * permission for transferMenuId. Otherwise the screen finishes, and it also finishes after
     * either dialog choice.
     */
    private void handlePrintSetting(BusinessData data) throws JSONException{
    	JSONObject object = data.getData().getJSONObject(BusinessData.PARAM_DATA);
    	boolean HasData = object.getBoolean("HasData");
    	String canPrint = "";
    	if(HasData)
    		canPrint = object.getJSONObject("SettingData").getString("NowPrint");
    	else
    		canPrint = "0";
    	
    	if("1".equals(canPrint) && BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_PRINT))
    	{
    		confirm("立即打印该单据吗？",
    				"确定",
    				"取消",
    				this::onPrintPreviewClick,
    				this::onPrintCancel);
    	}else{
    		finish();
    	}
    }
    
    final void onPrintPreviewClick(DialogInterface dialog, int which) {
		// The preview is opened with TransferDetailActivity as classType, the saved tranId as
		// BusiId, and the same Type "12" that backReload queried.
		Intent intent = new Intent(TransferAddActivity.this,PrintPreviewActivity.class);
		intent.putExtra("classType", TransferDetailActivity.class.getName());
		intent.putExtra("BusiId", tranId);
		intent.putExtra("Type", "12");							
		startActivity(intent);
		finish();
	}
    
    final void onPrintCancel(DialogInterface dialog, int which) {
		finish();
	}
    
    /**
     * Runs on the ACT_querySystemAllDefault reply. Warehouses are filled only when both views are
     * empty, and then both take the first default warehouse under the login branch name, so
     * checkWarehouses rejects adding products until one of them is changed.
     */
    private void applyDefaultWarehouseAndAccount(JSONObject json) {
		try {
			if(json.has("DefaulstWarehouseList")){
				JSONArray warehouseListArray = json.getJSONArray("DefaulstWarehouseList");				
				if(StringUtil.isStringEmpty(this.warehouseInView.getText()) && StringUtil.isStringEmpty(this.warehouseOutView.getText()))
				{
					if (warehouseListArray.length () > 0){
						warehouseOutId = warehouseListArray.getJSONObject (0).getString ("WarehouseId");
						warehouseOutName = warehouseListArray.getJSONObject (0).getString ("WarehouseName");
						this.warehouseOutView.setText(warehouseOutId, BusiUtil.getNowVersionStr(UserLoginInfo.getInstances().getBranchName(),
								warehouseOutName));
						this.warehouseInView.setText (warehouseOutId,
								BusiUtil.getNowVersionStr(UserLoginInfo.getInstances().getBranchName(),
										warehouseOutName));
						fillDefaultOperator();
					}
				}

				// Reached only when DefaulstWarehouseList exists. With both branch ids empty the
				// account is cleared; otherwise the first default account is used, and the account
				// is cleared when that list is missing or empty.
				if (!StringUtil.isStringNotEmpty(outBranchId) && !StringUtil.isStringNotEmpty(inBranchId)) {
					accountId = "";
					accountView.setText(accountId, "");
				} else if(json.has("DefaulstAccountList")){
					JSONArray defaulstAccountList = json.getJSONArray("DefaulstAccountList");
					if(defaulstAccountList.length () > 0){
						accountId = defaulstAccountList.getJSONObject (0).getString ("AccountId");
						accountView.setText(accountId, defaulstAccountList.getJSONObject (0).getString ("AccountName"));
					}else{
						accountId = "";
						accountView.setText(accountId, "");
					}
				}else{
					accountId = "";
					accountView.setText(accountId, "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * A reply with HasData false only shows a toast. With SN control on, IsOpenIO 0 and a non-zero
     * SNManage, the SN picker opens with request 21; otherwise the product is added with count 1
     * and scanProductJson is cleared.
     */
    public void checkResultDataForScan(JSONObject scanResult)
    {
		try {
			scanProductJson = scanResult.getJSONObject (BusinessData.PARAM_DATA);
			if (scanProductJson.getBoolean ("HasData"))
			{
				
				String CurStoreCount = scanProductJson.getString("CurStoreCount");
				snManage = scanProductJson.getInt("SNManage");
				productId = scanProductJson.getString("ProductId");
				
				if(isOpenSn && snManage!=0&& IsOpenIO==0)
				{					
					Intent intent = new Intent();
					intent.setAction(WiseActions.SelectSn_Action);
					
					intent.putExtra("CurStoreCount", CurStoreCount);
					intent.putExtra("ProductId", productId);
					intent.putExtra("UnitName", scanProductJson.getString(SaleModifyDataAdapter.PARAM_UnitName));
					intent.putExtra("classType", "addSaleScanProduct");
					intent.putExtra("WarehouseId", warehouseOutView.getSelectValue());
					
					
					// The other selected SNs come from SaleAddActivity.filterSn, with no
					// exclusions.
					JSONArray otherSelectedSn = SaleAddActivity.filterSn(productId, null);
					if(otherSelectedSn != null)
					{
						intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
					}
					
					startActivityForResult(intent, 21);
				}else{
					addScannedProduct(scanProductJson, 1, productId);
					scanProductJson = null;
				}
			} else {
				AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Merges a scanned product by ProductId and UnitId, following the same rule as the static
	 * overload, but builds a new row from the product JSON and also records its SNs in allSnMap.
	 * Every key read with getString must exist; a missing one throws, and the catch leaves
	 * listData as it stood at that point.
	 */
	public void addProductInforToListData(JSONObject productJson, double count) {
		if(listData == null){
			listData = new ArrayList<Map<String, Object>>();
		}
		
		try {
			String productId = productJson.getString("ProductId");
			String productUnit = productJson.getString("UnitId");
			int j = findProductIndex(productId, productUnit);

			if(j!=-1){ // 已选商品列表中存在
				java.util.Map<String, Object> map = listData.get(j);
				map.put("TranCount",
						StringUtil.doubleToStringForCount(StringUtil
								.add(StringUtil.strToDouble(map.get("TranCount").toString()),count),
								UserLoginInfo.getInstances().getCountDecimalDigits()));
				// When productJson has no SNList, getJSONArray throws here after the count has
				// already been added, so the remaining SN steps are skipped.
				if(map.get("SNManage").toString().equals("1")){
					if(map.containsKey("SNList")){
						JSONArray snListStr = productJson.getJSONArray("SNList");
						
						JSONArray selectSnJson = (JSONArray) map.get("SNList");
						for (int i = 0; i < snListStr.length(); i++) {
							selectSnJson.put(snListStr.get(i));
						}
					}
				}
				if(productJson.has("SNList"))
				{
					// Skipped when the block above has already appended the SNs, so they are not
					// added twice; otherwise mergeSnList attaches them.
					if(!(map.get("SNManage").toString().equals("1") && map.containsKey("SNList")))
						map.put("SNList", mergeSnList(productJson, map));
					cacheSnArray(productJson.getJSONArray("SNList"), productId);
				}
			}else
			{
				java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
				
				snManage = productJson.getInt("SNManage");
				String productCode = productJson.getString("ProductCode");
				String productUnitName;
				String UnitRatio;
				// IsMain "0" means a secondary unit was chosen in the scan dialog, so the cur*
				// name and ratio set by onSelectUnitClick are used.
				if("0".equals(BusiUtil.getValue (productJson, "IsMain"))){
					productUnitName = productJson.getString("curUnitName");
					UnitRatio = productJson.getString("curUnitRatio");
				}else{
					productUnitName = productJson.getString("UnitName");
					UnitRatio = productJson.getString("UnitRatio");
				}
				String productForm = productJson.getString("ProductForm");
				String productName = productJson.getString("ProductName");
				String isDecimal = productJson.getString("IsDecimal");
				curStoreCount = productJson.getString("CurStoreCount");
				map.put("UnitRatio", UnitRatio);
				// SNManage is stored as an int here but read elsewhere through toString, so 1
				// still compares equal to "1".
				map.put("SNManage", snManage);
				map.put("ProductCode", productCode);
				map.put("ProductUnitName", productUnitName);
				map.put("ProductUnit",	productUnit);
				map.put("ProductName", productName);
				map.put("ProductForm", productForm);
				map.put("PropertyList", BusiUtil.getValue(productJson, "PropertyList"));
				map.put(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount,curStoreCount);
				map.put("ProductId", productId);
				map.put("TranCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));
				map.put("IsDecimal", isDecimal);
				if(productJson.has("SNList"))
				{
					map.put("SNList", productJson.getJSONArray("SNList"));
					cacheSnArray(productJson.getJSONArray("SNList"), productId);
				}
				listData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * 判断调出仓库的商品数量是否大于0，以及是否大于库存数
	 * @param count
	 * @return
	 */
	private boolean checkCountAvailable(double count) {
		// Converts count to base units with curUnitRatio, treating "0" as 1, and compares the
		// result with the scanned product's CurStoreCount. Example: ratio 6 and count 3 give 18;
		// against stock 10 this alerts and fails when negatives are barred, and otherwise passes,
		// with a toast for product types other than 2. A count of 0 or less always fails.
		String CurStoreCount = BusiUtil.getValue(scanProductJson, MerchandiseListAdapter.PARAM_CurStoreCount);
		String CurUnitRatio = BusiUtil.getValue(scanProductJson, "curUnitRatio");
		// 有可能，此次扫描到的商品，用的多单位
		CurUnitRatio = "0".equals(CurUnitRatio) ? "1" : CurUnitRatio;
		Double tempCount = StringUtil.strToDouble(CurUnitRatio) * count;
		if (count <= 0) {
			alert(getString(R.string.count_must_than_zero));
			return false;
		}
		if (StringUtil.strToDouble(CurStoreCount) < tempCount) {
			if (negativeStockAllowed == 0) {
				alert(getString(R.string.count_not_enough));
				return false;
			}
			if(BusiUtil.getProductType() != 2) {
				AndroidUtil.showToastMessage(this, getString(R.string.negative_stock_tip_transfer), Toast.LENGTH_LONG);
			}
		}
		return true;
	}
    
    /**
	 * 添加已扫描商品
	 * @param productJson 当前扫描到的商品
	 * @param count 添加的数量
	 * @param productId 商品id
	 */
	private boolean addScannedProduct(JSONObject productJson, int count,
			String productId) {
		// checkCountAvailable reads scanProductJson, which the only caller sets to this same
		// productJson. An existing row is checked on its new total, e.g. 4 plus 1 checks 5, while
		// a new product is checked for one unit. When the check fails the method returns false and
		// leaves the list unchanged.
		boolean find = false;
		if (null != listData && listData.size() != 0) {
			String productUnit = "";
			try {
				productUnit = productJson.getString("UnitId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int listPosition = 0;
			
			int listSize = listData.size();
			for (int i = 0; i < listSize; i++) {
				String pId = listData.get(i).get("ProductId").toString();
				String pUnit = listData.get(i).get("ProductUnit").toString();
				
				if (pId.equals(productId) && productUnit.equals(pUnit)) {
					find = true;
					listPosition = i;
					break;
				}
			}
			
			if (find) {
				java.util.Map<String, Object> map = listData.get(listPosition);
				double endCount = StringUtil.strToDouble(map.get("TranCount").toString())
						+ count;
				if (!checkCountAvailable(endCount)) {
					return false;
				}
				listData.get(listPosition).put(
						"TranCount",
						StringUtil.doubleToStringForCount(endCount,
								UserLoginInfo.getInstances().getCountDecimalDigits()));
				
				String snManage = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
				// New SNs are merged into the row only with SN control on, IsOpenIO 0 and a
				// managed product, and this path does not add them to allSnMap.
				if (isOpenSn && (IsOpenIO == 0) && !snManage.equals("0")) {
					// 合并SN数据
					JSONArray snArray = mergeSnList(productJson, map);
					listData.get(listPosition).put("SNList", snArray);
				}
			} else {
				if (!checkCountAvailable(1)) { // 新的一项的
					return false;
				} else {
					addProductInforToListData(productJson, count);
				}
			}
		} else {
			if (!checkCountAvailable(1)) {
				return false;
			} else {
				addProductInforToListData(productJson, count);
			}
		}
		showListView();
		return true;
	}

	/**
	 * Returns the row's existing SNList extended in place with productJson's SNs, or a new array
	 * when the row has none; there is no duplicate check.
	 */
	private JSONArray mergeSnList(JSONObject productJson,
			java.util.Map<String, Object> map) {
		JSONArray selectSnJson;
		if (map.containsKey("SNList")) {
			selectSnJson = (JSONArray) map.get("SNList");
			if (selectSnJson == null) {
				selectSnJson = new JSONArray();
			}
		} else {
			selectSnJson = new JSONArray();
		}
		if (productJson.has("SNList")) {
			try {
				JSONArray snArray = productJson.getJSONArray("SNList");
				
				if(snArray != null)
				{
					for (int i = 0; i < snArray.length(); i++) {
						selectSnJson.put(snArray.get(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return selectSnJson;
	}
    
    /**
	 * 当进行商品选择后，调用了其它的字段后，将SN全选的SN数据放在此处处理
	 * @throws JSONException 
	 */
	public void AddProductAndSnData() throws JSONException
	{
		// The number of picked SNs becomes the count. The product is added only when stock covers
		// it or negativeStockAllowed is exactly 1; e.g. 5 SNs against stock 3 add nothing while
		// negatives are barred, and perSelectedSerialIds stays set.
		if (perSelectedSerialIds !=null && perSelectedSerialIds.size() !=0 )
		{
			double addCount = perSelectedSerialIds.size();
			curStoreCount = scanResult.getJSONObject (BusinessData.PARAM_DATA)
					.getString("CurStoreCount");
			double curStore = StringUtil.strToDouble(curStoreCount);
			// 当SN都选完了后，
			if (curStore >= addCount || (curStore < addCount && negativeStockAllowed == 1)) {
				// 此处添加商品信息
				addProductInforToListData (scanResult.getJSONObject (BusinessData.PARAM_DATA), addCount );
				scanResult = null;
				showListView ();
			
				if (BaseListActivity.selectedSerialIdList == null)
					BaseListActivity.selectedSerialIdList = new ArrayList<Map<String, Object>>();
				// Each picked SN is tagged with listPosition and moved into selectedSerialIdList,
				// and then the pending list is cleared.
				if (isOpenSn){
					for (int i = 0; i < BaseListActivity.perSelectedSerialIds.size(); i++) {
						
						java.util.Map<String, Object> tempMap = BaseListActivity.perSelectedSerialIds.get(i);
						tempMap.put("Position", listPosition);
						BaseListActivity.selectedSerialIdList.add(tempMap);
					}
					perSelectedSerialIds=null;
				}
	
			}				
		} else if(perSelectedSerialIds != null && perSelectedSerialIds.size() == 0) {
			// A non-null but empty selection only shows an alert.
			alert(getString(R.string.no_sn_tip));
		}
	}

    
    public void showListView()
    {
		if(listData.size()>0){
			findViewById (R.id.listView).setVisibility (View.VISIBLE);
			findViewById (R.id.info).setVisibility (View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			refreshProductList();
			// The first time rows appear, the base info collapses behind the show_base_data
			// button.
			if (!baseInfoShown) {
				findViewById (R.id.show_base_data).setVisibility(View.VISIBLE);
				findViewById (R.id.warehouse_top_line).setVisibility(View.GONE);
				warehouseOutView.setFirstLineVisiable(true);
				findViewById (R.id.base_info).setVisibility(View.GONE);
				baseInfoShown = true;
			}
			((TextView)findViewById (R.id.txt_product_tip)).setText("已选"+listData.size()+"种");
			findViewById (R.id.has_product_line).setVisibility(View.VISIBLE);
			titleBar.setBtnRightFirst(true);
		}else{
			findViewById (R.id.listView).setVisibility (View.GONE);
			findViewById (R.id.info).setVisibility (View.GONE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			((TextView)findViewById (R.id.txt_product_tip)).setText("");
			findViewById (R.id.has_product_line).setVisibility(View.GONE);
			titleBar.setBtnRightFirst(false);
		}
		// In copy mode the stopped-product warning is repeated on every redraw.
		if (StringUtil.isStringNotEmpty(tranId) && hasStopProduct) {
			AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_product_tip_bill), Toast.LENGTH_LONG);
		}
	}
    
    /**
     * 已选产品中有数据则刷新已选产品列表
     */
    private void refreshProductList() {
		// Rebuilds every row view from listData on each call and recomputes the total.
		LinearLayout listView  = (LinearLayout) findViewById(R.id.listView);
		listView.removeAllViews();

		double total = 0;
		
		int listSize = listData.size ();
        for (int i = 0; i < listSize; i++)
		{
			View v = getLayoutInflater()
					.inflate(R.layout.tran_product_list_item, null);
			java.util.Map<String, Object> map = listData.get(i);
			if (i == 0) {
				v.findViewById(R.id.top_line).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			
			if(map.get("TranRemark") != null && StringUtil.isStringNotEmpty(String.valueOf(map.get("TranRemark")))){
				//已备注
				(v.findViewById(R.id.productRemark)).setVisibility(View.VISIBLE);
			}
			TextView tv = ((TextView)v.findViewById(R.id.productName));

			String ProductForm = "";
			if (map.containsKey("ProductForm")) {
				ProductForm = map.get("ProductForm").toString();
			}
			
			String PropertyList = "";
			if(map.containsKey("PropertyList"))
				PropertyList = BusiUtil.formatPropertyList(map.get("PropertyList").toString());
			if(2==BusiUtil.getProductType())
				PropertyList = "";
			tv.setText(String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductName))
					+ (StringUtil.isStringEmpty(ProductForm) ? "" : "/" + ProductForm )
					+ (StringUtil.isStringEmpty(PropertyList) ? "" : "/" + PropertyList));			
			
			double tranCount = BusiUtil.getValueFromMap (map,
					"TranCount", 0.0);
			String count = StringUtil.getCountByUnit(tranCount,
					map.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString(),
					UserLoginInfo.getInstances().getCountDecimalDigits());
			
			// The total adds raw counts across units without applying ratios, so 2 boxes plus 5
			// pieces shows 7.
			total += tranCount;
			
			String ProductUnitName = map
					.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName) ? map
					.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString()
					: map.containsKey("UnitName") ? map.get("UnitName")
							.toString() : "";
			
			((TextView)v.findViewById(R.id.count)).setText(
					count
							+ StringUtil.replaceNullStr(ProductUnitName));
			
			final String productId = map
					.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
			
			// removeProduct redraws through showListView, which rebuilds the rows, and the
			// positions they capture, whenever any rows remain.
			final int position = i;
			(v.findViewById(R.id.item_main)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startProductEdit(map, productId, position, arg0);
				}
			});
			
			(v.findViewById(R.id.item_main)).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press asks for confirmation before removeProduct deletes the row.
					confirm("确定要删除该商品么？", (dialog, which) -> removeProduct(map, position, dialog, which));
					return true;
				}
			});
			listView.addView(v);
		}
		((FormEditText)findViewById(R.id.total_product_count)).setText(StringUtil.formatCount(
		        total, UserLoginInfo.getInstances().getCountDecimalDigits()));
    }
    
    /**
     * Opens the row editor with request 6, passing the row's count, unit, remark, outgoing
     * warehouse, negative-stock flag and position. SNList is sent only when SN control is on and
     * the row is SN-managed.
     */
    final void startProductEdit(Map map,
			String productId, int position, View item_main) {
		Intent intent = new Intent();
		intent.putExtra("UnitRatio", BusiUtil.getValueFromMap (map, "UnitRatio"));
		intent.putExtra("OweState", negativeStockAllowed);
		intent.putExtra("ProductId", productId);
		intent.putExtra("TranCount",
			map.get("TranCount").toString());
		intent.putExtra("UnitId", 
				map.get(SaleModifyDataAdapter.PARAM_ProductUnit).toString());
		if (map.containsKey("TranRemark")) {
			intent.putExtra("TranRemark", map.get("TranRemark").toString());
		}
		String ProductUnitName = map
				.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName) ? map
				.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString()
				: map.containsKey("UnitName") ? map
						.get("UnitName").toString() : "";
		intent.putExtra("UnitName", ProductUnitName);
		intent.putExtra("WarehouseId", warehouseOutId);
		intent.putExtra("WarehouseName", warehouseOutName);
		intent.putExtra("IsDecimal", map.get(SaleModifyDataAdapter.PARAM_IsDecimal).toString());

		// 此判断是看是否需要显示SN数据，需要时展示，否则按普通商品处理
		intent.putExtra("Position", position);
		if (isOpenSn && (!map.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("0"))) {
			if(map.containsKey("SNList")){
				JSONArray snList = (JSONArray) map.get("SNList");
				if (snList != null) {
					intent.putExtra("SNList", snList.toString());
				}
			}
		}
		intent.setAction(WiseActions.TransferProductEdit_Action);
		startActivityForResult(intent, 6);
	
    }
    
	/**
	 * 删除商品
	 * 
	 * @param map
	 * @param position
	 * @param dialog
	 * @param which 
	 */
	final void removeProduct(Map map,
			int position, DialogInterface dialog, int which) {
		// SNs are released from the cache before the row is removed, because removeSnFromCache
		// looks the row up by position.
		if (isOpenSn && (!map.get(SaleModifyDataAdapter.PARAM_SNMANAGE).toString().equals("0"))) {
			removeSnFromCache(position);
		}
		listData.remove(position);

		showListView();
	}
	
	/**
	 * For each SerialId on the row that is also cached in allSnMap for the product,
	 * SaleAddActivity.removeSnFromAllSnMap is asked to remove it.
	 */
	void removeSnFromCache(int position){
		java.util.Map<String, Object> map = listData.get(position);
		String productId = map.get("ProductId").toString();
		// 已有的SN数据 
		if (map.containsKey("SNList")) {
			JSONArray snList = (JSONArray) map.get("SNList");
			if (snList != null) {
				boolean isSnIn = false;
				for (int i = 0; i < snList.length(); i++) {
					try {
						String uniqueCode = snList.getJSONObject(i).getString("SerialId");
						
						isSnIn = false;
						if (allSnMap != null && allSnMap.containsKey(productId)) {
							List<JSONObject> jList = allSnMap.get(productId);
							for (int j = 0; j < jList.size(); j++) {
								if (jList.get(j).getString("SerialId").equals(uniqueCode)) {
									isSnIn = true;
									break;
								}
							}
						}
						
						if (isSnIn) {
							SaleAddActivity.removeSnFromAllSnMap(productId, uniqueCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 已选商品中删除一项后，selectedSerialIdList列表中position数据要向前推
	 * @param position
	 */
	public void updateSnPosition(int position){
		// Entries at the removed position are dropped, entries after it move down by one, and
		// earlier ones are kept; e.g. removing position 1 keeps 0, drops 1 and turns 2 into 1.
		if (selectedSerialIdList != null && selectedSerialIdList.size() != 0) {
			List<Map<String, Object>> snListData = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < selectedSerialIdList.size(); i++) {
				java.util.Map<String, Object> map = selectedSerialIdList.get(i);
				int snPosition = StringUtil.StringToInt(map.get("Position").toString());
				if (snPosition > position) {
					map.put("Position", --snPosition);
					snListData.add(map);
				} else if(snPosition< position){
					snListData.add(map);
				}
			}
			selectedSerialIdList = snListData;
		}
	}
   
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through the unsaved-data confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With an empty list the screen closes at once; otherwise the user must confirm.
	 */
	void confirmExit(final boolean goToList) {
		if (listData.size() <= 0) {
			finish();
			listData.clear();
			return;
		}
		confirm("您的数据未保存，确定离开?", "确定",
			    "取消",
			    (dialog, which) -> onExitConfirm(goToList, dialog, which),
			    TransferAddActivity::onExitCancel);
	}

	final void onExitConfirm(boolean goToList, DialogInterface dialog, int which) {
		if(goToList)
			openTransferList();
		else
		{
			// Clears the static row list and the static SN collections, so the next screen starts
			// empty.
			listData.clear();
			finish();
			selectedSerialIdList=null;
			perSelectedSerialIds=null;
			allSnMap=null;
		}
	}

	final static void onExitCancel(DialogInterface dialog, int which) {
	}
    
    /**
     * 商品数据数量增加减少事件监听
     */
    public View.OnClickListener addOnClickListener(final String type, final int position){
    	// The row's amount field is looked up once, when the listener is built, so itemViews must
    	// already hold that position.
    	EditText et = (EditText) itemViews.get(position).findViewById(R.id.amount);
    	return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onQuantityButtonClick(type, et, v);
			}
		};
    }

	final static void onQuantityButtonClick(String type, EditText et,
			View v) {
		// Minus subtracts 1 only when the value is above 1, so "1" and "0.5" stay unchanged; plus
		// always adds 1. An empty field becomes "0" for both, and unparsable text is reset to "0".
		// Results are written as doubles, e.g. "3" plus becomes "4.0".
		if(type.equals("short_btn"))
		{
			String str = et.getText().toString();
			try{
				if(StringUtil.isStringEmpty(str))
					et.setText("0");
				else if(Double.parseDouble(str) > 1)
					et.setText(""+(Double.parseDouble(str)-1));
			}catch(Exception ex){
				et.setText("0");
				}								
		}
		else if(type.equals("plus_btn"))
		{
			String str = et.getText().toString();
			try{
				if(StringUtil.isStringEmpty(str))
					et.setText("0");
				else
					et.setText(""+(Double.parseDouble(str)+1));
			}catch(Exception ex){
				et.setText("0");
			}
		}
	}
    
    /**
     * Visibility follows the class-level snManage, not the row's value, so it must be set for this
     * row first. With SN control off, both SN buttons are hidden and the quantity controls are
     * left as they are.
     */
    public void setSnUIAndData(int index){
    	View itemView = itemViews.get(index); // 当前单击项
    	
		Button btnShort = (Button) itemView.findViewById(R.id.short_btn);
		Button btnPlus = (Button) itemView.findViewById(R.id.plus_btn);
		EditText et = ((EditText) itemView.findViewById(R.id.amount));
		
		Button selectSnBtn = (Button) itemView.findViewById(R.id.select_sn_btn);
		Button mustSelectSnBtn = (Button) itemView.findViewById(R.id.must_select_sn_btn);
		
		if (!isOpenSn) {
			selectSnBtn.setVisibility(View.GONE);
			mustSelectSnBtn.setVisibility(View.GONE);
		} else {
			selectSnBtn.setVisibility(View.VISIBLE);
			mustSelectSnBtn.setVisibility(View.VISIBLE);
			switch (snManage) {
			case 0: // 不启用SN
				selectSnBtn.setVisibility(View.GONE);
				mustSelectSnBtn.setVisibility(View.GONE);
				btnShort.setVisibility(View.VISIBLE);
				et.setFocusable(true);
				btnPlus.setVisibility(View.VISIBLE);
				break;
			case 1: // 启用SN并且必须选择
				selectSnBtn.setVisibility(View.GONE);
				mustSelectSnBtn.setVisibility(View.VISIBLE);
				
				btnShort.setVisibility(View.GONE);
				et.setFocusable(false);
				btnPlus.setVisibility(View.GONE);
				break;
			case 2: // 启用SN的但可以不选择
				selectSnBtn.setVisibility(View.VISIBLE);
				mustSelectSnBtn.setVisibility(View.GONE);
				btnShort.setVisibility(View.VISIBLE);
				btnPlus.setVisibility(View.VISIBLE);
				et.setFocusable(true);
				break;
			}
			
	    	selectSnBtn.setOnClickListener(new View.OnClickListener() {
				
	    		@Override
	    		public void onClick(View v) {
	    			openSnSelectWithCount(index, et, v);
	    		}
	    	});
			
			mustSelectSnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSnSelect(index, v);
				}
			});
		}
    }
    
    /**
     * Opens the SN list for a row passing the typed count. It is started without a request code,
     * so onActivityResult never receives its answer.
     */
    final void openSnSelectWithCount(int index, EditText et, View v) {
		isAddSn = true;
		Intent intent = new Intent(baseAct, SNSelectListActivity.class);
		listPosition = index;
		snManage = StringUtil.StringToInt(listData.get(index).get(SaleModifyDataAdapter.PARAM_SNMANAGE)
				.toString());
		intent.putExtra("count", et.getText().toString());
		intent.putExtra("ProductId", "" + listData.get(index).get(MerchandiseSaleSelectListAdapter.PARAM_ProductId));
		intent.putExtra("snManage", snManage);
		intent.putExtra("classType", "addSale");
		intent.putExtra("Position", listPosition);
		baseAct.startActivity(intent);
	}

	/**
	 * Same as openSnSelectWithCount but sends no count; this is the handler of the must-select
	 * button.
	 */
	final void openSnSelect(int index, View v) {
		isAddSn = true;
		listPosition = index;
		snManage = StringUtil.StringToInt(listData.get(index).get(SaleModifyDataAdapter.PARAM_SNMANAGE)
				.toString());
		Intent intent = new Intent(baseAct, SNSelectListActivity.class);		
		intent.putExtra("ProductId", "" + listData.get(index).get(MerchandiseSaleSelectListAdapter.PARAM_ProductId));
		intent.putExtra("snManage", snManage);
		intent.putExtra("classType", "addSale");
		intent.putExtra("Position", listPosition);
		baseAct.startActivity(intent);
	}
    
    /**
     * Applies the pending SN selection to row listPosition. If snManage is 2 and the typed amount
     * is below the number picked, it alerts, e.g. 2 typed with 3 picked. Otherwise it rebuilds
     * selectedSerialIdList without this row's old entries, adds the picked SNs tagged with
     * listPosition if they belong to this product, and re-queries the system config.
     */
    public void submitData(){
    	View itemView = itemViews.get(listPosition); // 当前单击项
		
    	EditText et = ((EditText) itemView.findViewById(R.id.amount));
		TextView tv = ((TextView) itemView.findViewById(R.id.curStoreCount));
    	
		productId = listData.get(listPosition).get(SaleModifyDataAdapter.PARAM_ProductId).toString();
		curStoreCount = tv.getText().toString();
		snManage = StringUtil.StringToInt(listData.get(listPosition).get(SaleModifyDataAdapter.PARAM_SNMANAGE)
				.toString());
		
		// 已开启sn管理，且已选了SN
		if (isOpenSn && perSelectedSerialIds != null) {
			int etCount = StringUtil.StringToInt(et.getText().toString());
			// 如果是启用SN但可不选择，若输入的数量少于所选的SN数，不允许
			if (snManage == 2 && etCount < perSelectedSerialIds.size()) {
				alert(getString(R.string.sn_count_larger));
			} else {
				if (selectedSerialIdList == null) {
					selectedSerialIdList = new ArrayList<Map<String, Object>>();
				}
				List<Map<String, Object>> ntList = new ArrayList<Map<String, Object>>();
				
				if (selectedSerialIdList.size() != 0) {
					int selectSnByProductSize = selectedSerialIdList.size();
					for (int i = 0; i < selectSnByProductSize; i++) {
						int position = StringUtil.StringToInt(selectedSerialIdList.get(i).get("Position").toString());
						if (!selectedSerialIdList.get(i).get("ProductId").equals(productId)) {
							ntList.add(selectedSerialIdList.get(i));
						} else if(selectedSerialIdList.get(i).get("ProductId").equals(productId)
								&&  position != listPosition){
							ntList.add(selectedSerialIdList.get(i));
						}
					}
				}
				
	    		if (perSelectedSerialIds.size() != 0) {
	    			// 已选列表中商品id与进来的id一致，则表示本次操作的是已有商品增减SN
	    			if (perSelectedSerialIds.get(0).get("ProductId").equals(productId)) {
						for (int i = 0; i < perSelectedSerialIds.size(); i++) {
							perSelectedSerialIds.get(i).put("Position", listPosition);
							ntList.add(perSelectedSerialIds.get(i));
						}
					}
				}
	    		
				selectedSerialIdList = ntList;
				perSelectedSerialIds = null;
				
				SettingBusiness businessBll = new SettingBusiness(this);
	        	try {
					businessBll.querySysConfig(UserLoginInfo.getInstances().getContactId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			SettingBusiness businessBll = new SettingBusiness(this);
        	try {
				businessBll.querySysConfig(UserLoginInfo.getInstances().getContactId());
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
    }
    
    /**
     * Keeps at most one row expanded: tapping another row collapses the previous one, and tapping
     * the expanded row collapses it and clears expandedItemView. Expanding a row focuses its
     * amount field.
     */
    public void productItemOnClickListener(){
		View itemView = itemViews.get(listPosition);

		ImageView ivIcon = (ImageView) itemView.findViewById(R.id.arrow_icon);
		LinearLayout llMoreInfo = (LinearLayout) itemView.findViewById(R.id.more_info);
		final EditText et = ((EditText) itemView.findViewById(R.id.amount));
		if (expandedItemView != null && !expandedItemView.equals(itemView)) {
			ImageView ivIconPre = (ImageView) expandedItemView.findViewById(R.id.arrow_icon);
			LinearLayout llMoreInfoPre = (LinearLayout) expandedItemView.findViewById(R.id.more_info);
			
			llMoreInfoPre.setVisibility(View.GONE);
			ivIconPre.setImageResource(R.drawable.list_item_arrow_black_down);
		} else if (expandedItemView != null && expandedItemView.equals(itemView)) {
			llMoreInfo.setVisibility(View.GONE);
			ivIcon.setImageResource(R.drawable.list_item_arrow_black_down);
			expandedItemView = null;
			return;
		}
		
		if (llMoreInfo.getVisibility() == View.GONE) {
			llMoreInfo.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(R.drawable.list_item_arrow_black_up);
			expandedItemView = itemView;
			et.requestFocus();
		}
	}
    
    /**
	 * 经手人未设置[或经手人切换后]，如果有仓库选择内容，则填写默认经手人
	 */
	private void fillDefaultOperator() {
		String userName = UserLoginInfo.getInstances()
				.getUserName();
		// An operator that is already chosen is never replaced.
		if (StringUtil.isStringEmpty(operatorView.getSelectValue())) {
			operatorView.setText(UserLoginInfo.getInstances()
					.getUserId(), userName);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Every click is reported to VdsAgent before it is dispatched.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.add_product:
				// Products can be added only when two different warehouses are set; the picker
				// receives the outgoing warehouse and the negative-stock flag and returns with
				// request 5.
				if(checkWarehouses(warehouseOutView.getSelectValue(), warehouseInView.getSelectValue())){
					Intent intent = new Intent();	 		
					intent.setAction(WiseActions.MerchandiseTransferSelectList_Action);
					intent.putExtra("product_state", "1");
					intent.putExtra("OweState", negativeStockAllowed);

					intent.putExtra("WarehouseId", warehouseOutView.getSelectValue());
					startActivityForResult(intent, 5);
				}
				break;
			case R.id.show_base_data:
				// Reveals the collapsed base info and hides this button.
				findViewById (R.id.show_base_data).setVisibility(View.GONE);
				this.warehouseOutView.setDisable(false);
				this.warehouseOutView.setClickable(false);
				this.warehouseInView.setDisable(false);
				this.warehouseInView.setClickable(false);
				this.billNoEditText.setState(false, false);
				this.billNoEditText.setVisibility(View.VISIBLE);
				findViewById (R.id.busi_no_line).setVisibility(View.VISIBLE);
				findViewById(R.id.base_info).setVisibility(View.VISIBLE);
				break;
			// The warehouse pickers return with request 2 for outgoing and 3 for incoming; the
			// incoming one is marked IsTransferInWarehouse.
			case R.id.warehouse_out:
				Intent intent = new Intent();
				intent.putExtra("SelectedId", warehouseOutView.getSelectValue());
				intent.putExtra("ActionType", "1");
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 2);
				break;
			case R.id.warehouse_in:
				intent = new Intent();
				intent.putExtra("SelectedId", warehouseInView.getSelectValue());
				intent.putExtra("ActionType", "1");
				intent.putExtra("IsTransferInWarehouse", true);
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 3);
				break;
			case R.id.code_btn:
				if(checkWarehouses(warehouseOutView.getSelectValue(), warehouseInView.getSelectValue())) {
					intent = new Intent(WiseActions.Scan_Action);
					intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
					intent.putExtra("class", TransferAddActivity.class.getName());
					intent.putExtra("WarehouseId", warehouseOutId);
					intent.putExtra("BillType", 7);
					intent.putExtra("IsBusiContinuousScan", true);
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.operator:
				// The operator picker needs both branches. When the login is the system branch and
				// both warehouses share one branch, that branch is passed as SelectBranchId.
				if (StringUtil.isStringEmpty(inBranchId) || StringUtil.isStringEmpty(outBranchId)) {
					AndroidUtil.showToastMessage(this,
							getString(R.string.select_warehouse_in_out),
							Toast.LENGTH_LONG);
					break;
				}

				intent = new Intent();
				String operator = operatorView.getSelectValue();
				intent.putExtra("SelectedId", StringUtil.isStringEmpty(operator) ? UserLoginInfo.getInstances()
						.getUserId() : operator);
				// 此处表示是选人界面
				intent.putExtra("ActionType", "3");
				// 此处表示是单选，单机某项后直接返回数据
				intent.putExtra("SelectType", "1");
				
				intent.putExtra("WarehouseId", warehouseOutId);
				intent.putExtra("InWarehouseId", warehouseInView.getSelectValue());
				intent.putExtra("VerifyWarehousePerm", operatorView.getVerifyWarehousePerm());

				if(UserLoginInfo.getInstances().getIsSysBranch() && inBranchId.equals(outBranchId)) {
					intent.putExtra("SelectBranchId", inBranchId);
				}

				intent.putExtra("BranchId", UserLoginInfo.getInstances()
						.getBranchId());
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 7);
				break;
			// The account picker returns with request 100, and both branch ids are passed to it.
			case R.id.account:
				intent = new Intent();
				intent.putExtra("SelectedId", accountId);
				intent.putExtra("SelectType", "1");
				intent.putExtra("OutBranchId",  outBranchId);
				intent.putExtra("ShowPayAccount", false);
				intent.putExtra("InBranchId", inBranchId);
				intent.putExtra("ActionType", "2");
				intent.setAction(WiseActions.CommonHasHeadSelect_Action);
				startActivityForResult(intent, 100);
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered here and removed in onStop, so shakes are detected only while
		// the screen is started; nothing happens when sensorManager is null.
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
	 * Opens help for the copy module when tranId is set, otherwise for the add module.
	 */
	public void sharkAction()
	{
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		if (StringUtil.isStringNotEmpty(tranId)) {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Transfer_Copy);
		}else {
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Transfer_Add);
		}
		startActivity(intent);
	}
}
