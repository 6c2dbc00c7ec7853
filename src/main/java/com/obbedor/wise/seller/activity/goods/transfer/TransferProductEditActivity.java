/*
 * Edits one line of a stock-transfer list that TransferAddActivity keeps in its static listData.
 * initViews reads the line's count, unit, remark and serial list from the intent and requests
 * product details, which arrive in handle and are passed to handleProductData. That method fills
 * the view, resolves the unit ratio and wires either the +/- buttons or the serial picker. Unit
 * and serial pickers report back through onActivityResult. Save validates the count against stock
 * and writes the line back at position, while delete removes it; both keep
 * TransferAddActivity.allSnMap in step when serial handling is active.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferProductEditActivity extends BaseActivity {
	SaleAndStorageBusiness business = null;
	private TitleBarView titleBar = null;
	String productId = "";
	String tranCount = "";
	/**
	 * Serials currently chosen for this line; replaced by the serial picker's result and written
	 * to the list entry on save.
	 */
	JSONArray snList = null;
	/**
	 * Index of this line in TransferAddActivity.listData, used both to update it on save and to
	 * remove it on delete.
	 */
	int position = 0;
	private DropDownView unitDropDown = null;
	EditText countEdit =null;
	/**
	 * Re-entrancy guard for the count TextWatcher, because setText inside onTextChanged fires the
	 * watcher again.
	 */
	boolean isCountWatching = false;
	/**
	 * Non-zero when the product response marks the product as serial-managed; together with
	 * isOpenSn and IsOpenIO == 0 it switches the screen to serial mode.
	 */
	int snManageState = 0;
	private Button shortButton = null;
	private Button plusButton = null;
	private Button mustAddSnButton = null;
	String unitId = "";
	private String unitName = "";
	private String isDecimal = "";
	private String mainUnitName = "";
	String warehouseId = "";
	String warehouseName = "";
	String branchName = "";
	/**
	 * Snapshot of the serials the line had on entry, compared with snList on save to find
	 * deselected serials.
	 */
	private JSONArray snListCopy = null;
	/**
	 * Stock count from the product response; the stock checks compare it with count × unitRatio.
	 */
	String curStoreCount = "";
	private TextView stockCountView = null;
	/**
	 * Multiplier that turns a count in the chosen unit into the unit curStoreCount is measured in;
	 * stays "1" when the chosen unit is the main unit or no ratio is found.
	 */
	private String unitRatio = "1";
	boolean isLoaded = false;
	int oweState = 0; //服务端是否允许库存为负数
	private String tranRemark = "";
	private FormRemarkEditText remarkEditText = null;
	String productImageUrl = "";
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased_product_edit);
		initViews();
	}

    private void initViews(){
    	// Everything read from the intent describes the existing list line; handleProductData
    	// later relies on unitId, isDecimal and tranRemark, which are assigned below, after the
    	// query is issued.
    	oweState = getIntent().getIntExtra("OweState", 0);

    	business = new SaleAndStorageBusiness(this);
    	warehouseId = getIntent().getStringExtra("WarehouseId");

    	productId = getIntent().getStringExtra("ProductId");

    	this.findViewById(R.id.spilt_line).setVisibility(View.VISIBLE);
    	try {
			// The reply is delivered through handle, not returned here; a JSONException only
			// prints a stack trace and leaves the screen without product data.
			business.queryMerchandiseById(warehouseId,productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	titleBar = (TitleBarView)findViewById(R.id.titleBar);
    	tranCount = getIntent().getStringExtra("TranCount");
    	position = getIntent().getIntExtra("Position", 0);
    	unitId = getIntent().getStringExtra("UnitId");
    	unitName = getIntent().getStringExtra("UnitName");
    	isDecimal = getIntent().getStringExtra("IsDecimal");
    	warehouseName = getIntent().getStringExtra("WarehouseName");
    	branchName = getIntent().getStringExtra("BranchName");
    	if(getIntent().hasExtra("TranRemark")) {
			tranRemark = getIntent().getStringExtra("TranRemark");
		}
    	remarkEditText = (FormRemarkEditText) findViewById(R.id.remark);
		remarkEditText.setMaxLength(100);
		if(BusiUtil.getProductType()==2){
			remarkEditText.setVisibility(View.GONE);
		}

    	// snListCopy is filled element by element, so reassigning snList later leaves this
    	// original selection intact for removeUnselectedSn and removeMissingSn.
    	if(getIntent().hasExtra("SNList")){
    		try {
    			String snlistStr = getIntent().getStringExtra("SNList");
    			if(StringUtil.isStringNotEmpty(snlistStr)){
	    			snList = new JSONArray(snlistStr);
	    			if(snList!=null){
	    				snListCopy = new JSONArray();
	    				for(int j=0;j<snList.length();j++){
	    					snListCopy.put(snList.get(j));
	    				}
	    			}
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}

    	unitDropDown = (DropDownView)findViewById(R.id.unitName);
		countEdit =(EditText) findViewById(R.id.count);
		shortButton = (Button)findViewById(R.id.short_btn);
		plusButton = (Button)findViewById(R.id.plus_btn);
		mustAddSnButton = (Button)findViewById(R.id.must_add_sn_btn);

		titleBar.setTitle("调拨商品");

		mustAddSnButton.setText("选择序列号");

		((TextView)findViewById(R.id.title)).setText("调拨信息");

		titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				v -> onSaveClick(v), "保存");
		// The count field is filled before bindCountWatcher runs, so this initial text does not
		// pass through the watcher and tranCount keeps the intent value.
		countEdit.setText(StringUtil.getCountByUnit(tranCount, isDecimal,  UserLoginInfo.getInstances().getCountDecimalDigits()));

		unitDropDown.setText(unitName);

		findViewById(R.id.delete_product).setOnClickListener(
				v -> onDeleteClick(v));

		findViewById(R.id.product_image).setOnClickListener(v -> onProductImageClick(v));
    }

    final void onSaveClick(View v){
    	validateAndSave();
    }

    final void onDeleteClick(View v){
    	confirm("确定删除该调拨商品吗?", (dialog, which) -> onDeleteConfirmed(dialog, which));
    }

    final void onDeleteConfirmed(DialogInterface dialog, int which){
    	// Removing by index shifts the later entries of the shared list down by one.
    	TransferAddActivity.listData.remove(position);
		// In serial mode the serials this line held on entry are released from the shared map
		// before the line disappears.
		if(isOpenSn && (snManageState != 0) && BaseActivity.IsOpenIO==0){
			//销毁生成的SN数据
			removeMissingSn();
		}
		setResult(1);
		finish();
    }

    final void onProductImageClick(View v){
    	showProductImage(productImageUrl);
    }

    void validateAndSave() {
    	try {

    		JSONArray validatorArray = new JSONArray();
    		// The remark is read before validation, so it is captured even if a later check
    		// returns early.
    		tranRemark = remarkEditText.getText().toString();

			JSONObject countObj = new JSONObject().put(
					Validator.Param_Tip, "数量").put(
					Validator.Param_MustInput,true).put(
					Validator.Param_Value, countEdit.getText().toString()).put(
					Validator.Param_Type, 16);
			validatorArray.put(countObj);

			JSONObject validaResult = Validator.validatorData(validatorArray);

			if (!validaResult.getBoolean(Validator.Param_CanExecute)) {
				alert(validaResult.getString(Validator.Param_ErrorMsg));
				return;
			}

			// The checks run in order: zero count, then a fractional count for an integer unit,
			// then serial mode with no serials, and the first failure alerts and returns. The
			// fractional check tests tranCount rather than the field text.
			if(new BigDecimal(StringUtil.strToDouble(countEdit.getText().toString()).doubleValue())
					.equals(new BigDecimal(0.0))){
				alert("数量不允许为0");
				return;
			}else if("0".equals(isDecimal)&&!CommonUtil.checkInt(tranCount)){
    			alert("单位为 "+unitName+" 时，商品数量不能为小数。");
    			return;
    		}else if(isOpenSn && (snManageState != 0) && BaseActivity.IsOpenIO==0
    				&& (snList==null || snList.length()==0)){
    			alert("商品开启序列号，则商品数量和序列号数量需一致");
        		return;
    		}else{
    			// Example: tranCount "2" with unitRatio "12" needs 24; with curStoreCount 20 the
    			// save stops when oweState is 0, otherwise it only shows a toast and goes on
    			// saving.
    			Double needCount = StringUtil.strToDouble(tranCount)*StringUtil.strToDouble(unitRatio);
    			if(StringUtil.strToDouble(curStoreCount)<needCount){
    				if(oweState==0){
	    				alert("库存不足，无法继续调拨");
	    				return;
    				}else{
    					AndroidUtil.showToastMessage(this,"库存不足，继续调拨将会导致负库存",1);
    				}
    			}

    			// The map is the shared list entry itself, so these puts change
    			// TransferAddActivity's data directly, with no copy.
    			Map<String, Object> proObj = TransferAddActivity.listData.get(position);
    			proObj.put("ProductUnitName", unitName);
    			proObj.put("ProductUnit", unitId);
    			proObj.put("IsDecimal", isDecimal);
    			proObj.put("TranCount", tranCount);
    			proObj.put("UnitRatio", unitRatio);
    			proObj.put("TranRemark", tranRemark);
    			// Serials are written only in serial mode: deselected ones are released first,
    			// then the current ones are merged into the shared map.
    			if(isOpenSn && (snManageState != 0) && BaseActivity.IsOpenIO==0){
        			proObj.put("SNList", snList);
        			removeUnselectedSn();
        			saveSnToAllSnMap(snList);
				}
			setResult(1);
			finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 移除被取消选择的SN
     */
    private void removeUnselectedSn(){
    	// For each serial in the entry snapshot, the inner loop searches the current selection by
    	// SerialId, and only unmatched serials are removed from the shared map for this product. A
    	// null snList counts as nothing selected, so every snapshot serial is removed.
    	if(snListCopy!=null){
    		JSONObject snObj = null;
    		String snId = "";
    		boolean removeFlag = true;
    		for(int i=0;i<snListCopy.length();i++){
    			try {
    				removeFlag = true;
    				snObj = snListCopy.getJSONObject(i);
    				snId = snObj.getString("SerialId");
    				if(this.snList!=null){
    					for(int j=0;j<this.snList.length();j++){
    						if(this.snList.getJSONObject(j).getString("SerialId").equals(snId)){
    							removeFlag = false;
    							break;
    						}
    					}
    				}
    				if(removeFlag)
    					TransferAddActivity.removeSnFromAllSnMap(productId, snId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    }

    /**
     * 移除所有已选择的SN
     */
    void removeMissingSn(){
    	// removeFlag is set to true before the inner loop and stays true after it, so every serial
    	// in snListCopy is removed from the shared map for this product, matched or not.
    	if(snListCopy!=null){
    		JSONObject snObj = null;
    		String snId = "";
    		boolean removeFlag = false;
    		for(int i=0;i<snListCopy.length();i++){
    			try {
    				snObj = snListCopy.getJSONObject(i);
    				snId = snObj.getString("SerialId");
    				removeFlag = true;
    				if(this.snList!=null){
    					for(int j=0;j<this.snList.length();j++){
    						if(this.snList.getJSONObject(j).getString("SerialId").equals(snId)){
    							removeFlag = true;
    							break;
    						}
    					}
    				}
    				if(removeFlag)
    					TransferAddActivity.removeSnFromAllSnMap(productId, snId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    }

    /**
     * Business callback: failed responses are shown as a dialog, and a successful response is
     * acted on only when its action name is ACT_QueryMerchandiseById.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
    	try{
	    	if(data instanceof BusinessData){
	    		BusinessData bdata = (BusinessData)data;
	    		if(bdata.getData().getBoolean(BusinessData.RP_IsSuccess)){
	    			if("ACT_QueryMerchandiseById".equals(bdata.getActionName())){
	    				handleProductData(bdata);
	    			}
	    		}else{
	    			sendMessageToActivity(bdata.getData().getString(
							BusinessData.RP_Message), MessageType.SHOW_DIALOG);
	    		}
	    	}
    	}catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * Builds the editable state from the product response; the watcher and button state are bound
     * only at the end, after unitRatio and curStoreCount are known.
     */
    private void handleProductData(BusinessData data){
    	try{
    		JSONObject rtObj = data.getData().getJSONObject("Data");
    		// When the response lacks the serial-manage key, snManageState keeps its default 0 and
    		// serial mode stays off.
    		if(rtObj.has(PurchasedModifyDataAdapter.PARAM_SNManage))
    			snManageState = rtObj.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);

    		if(snManageState != 0 && isOpenSn){
    			this.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
    		}

    		// In serial mode the count comes only from the number of chosen serials, so manual
    		// editing and the +/- buttons are turned off and the serial picker is wired instead.
    		if((snManageState != 0 && isOpenSn) && (BaseActivity.IsOpenIO==0)){
    			shortButton.setVisibility(View.GONE);
    			plusButton.setVisibility(View.GONE);
    			mustAddSnButton.setVisibility(View.VISIBLE);
    			countEdit.setEnabled(false);
    			mustAddSnButton.setOnClickListener(v -> onSnSelectClick(v));
    		}else{
    			countEdit.setEnabled(true);
    			shortButton.setOnClickListener(v -> onMinusClick(v));
				plusButton.setOnClickListener(v -> onPlusClick(v));
    		}

    		// The image is loaded only for a non-empty URL; otherwise the view keeps its layout
    		// image, and a tap opens showProductImage with whatever URL was stored.
    		productImageUrl = BusiUtil.getValue(rtObj, PurchasedModifyDataAdapter.PARAM_ProductImg);
    		ImageView productImageView = (ImageView) findViewById(R.id.product_image);
    		//显示商品图片
    		if(StringUtil.isStringNotEmpty(productImageUrl)){
    			AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);
                imageLoader.loadDrawableByPicasso(productImageView, productImageUrl, R.drawable.no_photo);
    		}

    		remarkEditText.setText(tranRemark);

    		//名称
    		String name = BusiUtil.getValue(rtObj, PurchasedModifyDataAdapter.PARAM_ProductName);
    		TextView nameView = (TextView)findViewById(R.id.product_name);
    		nameView.setText(name);

    		//规格
    		String itemCode = BusiUtil.getValue(rtObj, PurchasedModifyDataAdapter.PARAM_ProductForm);
    		TextView productFormView = (TextView)findViewById(R.id.product_form);
    		productFormView.setText(StringUtil.replaceNullStr(itemCode));

    		//属性
    		String attribute = BusiUtil.getValue(rtObj, PurchasedModifyDataAdapter.PARAM_PropertyList);
    		TextView attributeView = (TextView)findViewById(R.id.attribute);
    		attributeView.setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(attribute)));

    		stockCountView = (TextView)findViewById(R.id.product_stockCount);
    		curStoreCount = BusiUtil.getValue(rtObj, "CurStoreCount");

    		// The label text changes in IO or multi-warehouse mode, but the number shown is still
    		// CurStoreCount.
    		if(IsOpenIO==1||UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
    			((TextView)findViewById(R.id.tv_stock_label)).setText("可用库存：");
    		}

    		String mainCurStoreCount = StringUtil.getCountByUnit(curStoreCount,isDecimal,
			UserLoginInfo.getInstances().getCountDecimalDigits());
    		//获取主单位id和名称
    		String mainUnitId = "";

    		// Takes the first entry with IsMainUnit 1 as the main unit; if there is none,
    		// mainUnitId and mainUnitName stay empty.
    		JSONArray unitArray = rtObj.getJSONArray("UnitList");
    		int unitLen = unitArray.length();
    		for(int index=0;index<unitLen;index++){
    			if(unitArray.getJSONObject(index).getInt("IsMainUnit")==1){
    			mainUnitName = unitArray.getJSONObject(index).getString("UnitName");
    			mainUnitId = unitArray.getJSONObject(index).getString("UnitId");
    			break;
    			}
    		}

    		// The unit ids are compared without case. Only when the line's unit is not the main
    		// unit is its UnitRatio looked up and the stock shown in both units; if no entry
    		// matches, unitRatio and the stock text keep their previous values.
    		if(!mainUnitId.toLowerCase().equals(unitId.toLowerCase())){//选择单位不是主单位时，重新选择单位比率
    			int len = unitArray.length();
    			for(int i = 0; i < len; i++) {
    				if(unitArray.getJSONObject(i).getString("UnitId").toLowerCase().equals(unitId.toLowerCase())) {
    					unitRatio = BusiUtil.getValue(unitArray.getJSONObject(i), "UnitRatio");
    					stockCountView.setText(StringUtil.getMultiUnitCount(unitRatio, mainUnitName, this.unitName,
    					mainCurStoreCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
    	    			break;
    	    		}
    			}
    		}else{
    			stockCountView.setText(mainCurStoreCount+mainUnitName);
    		}

    		//多个单位时允许选择商品的单位
    		if(unitArray.length() == 1) {
    			// A one-unit product gets no click listener, so the unit picker only opens when
    			// the list has more than one entry.
    			unitDropDown.setDisable(false);

    		} else {
    			unitDropDown.setOnClickListener(v -> onUnitSelectClick(unitArray, v));

    		}

    		//隐藏价格、单位比率和商品金额
    		this.findViewById(R.id.price_ll).setVisibility(View.GONE);
    		this.findViewById(R.id.ll_rate).setVisibility(View.GONE);
    		this.findViewById(R.id.totalAmt).setVisibility(View.GONE);

    		// Binding the watcher here means count edits are tracked only after product data has
    		// arrived.
    		bindCountWatcher();
    		refreshButtonStates();
    	}catch (JSONException e) {
			e.printStackTrace();
		}

    }

    /**
     * Launches the serial picker with request code 2, sending the current selection plus what
     * TransferAddActivity.filterSn returns for this product as OtherSelectedSn; the local snList
     * shadows the field.
     */
    final void onSnSelectClick(View v){
    	Intent intent = new Intent();
    	intent.putExtra("classType", "SaleProductEdit");
    	intent.putExtra("ProductId", productId);
    	intent.putExtra("WarehouseId", warehouseId);
    	intent.putExtra("WarehouseName", warehouseName);
    	intent.putExtra("BranchName", branchName);

    	if(this.snList!=null)
    		intent.putExtra("SNList", snList.toString());

    	JSONArray snList = TransferAddActivity.filterSn(productId, this.snList);
    	if(snList!=null)
    		intent.putExtra("OtherSelectedSn", snList.toString());
		intent.setAction(WiseActions.SelectSn_Action);
		startActivityForResult(intent, 2);
    }

    /**
     * An empty field becomes "0" and a count above 1 drops by one; at 1 or below nothing changes,
     * so the button never takes the count below 1. Unparsable text is reset to "0".
     */
    final void onMinusClick(View v){//减少
    	String curCount = countEdit.getText().toString();
		try {
			if (StringUtil.isStringEmpty(curCount))
				countEdit.setText("0");
			else if (Double.valueOf(StringUtil.strToDouble(curCount)) > 1)
				countEdit.setText(StringUtil.getCountByUnit(StringUtil.strToDouble(curCount) - 1, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));

		} catch (Exception e) {
			countEdit.setText("0");
		}

		refreshButtonStates();
    }

    /**
     * An empty field becomes "1", and anything else goes up by one and is formatted for the unit's
     * decimal setting. It does not check stock itself; refreshButtonStates disables the button
     * once stock is reached.
     */
    final void onPlusClick(View v){
    	String curCount = countEdit.getText().toString();

    	try {
			if(StringUtil.isStringEmpty(curCount)){
				countEdit.setText("1");
			}else{
				countEdit.setText(StringUtil.getCountByUnit(
						(StringUtil.strToDouble(curCount)) + 1, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
			}

		} catch (Exception e) {
				countEdit.setText("1");
		}

		refreshButtonStates();
    }

    /**
     * Request code 1; the picker's reply is handled in the first branch of onActivityResult.
     */
    final void onUnitSelectClick(JSONArray unitArray,View v){
    	Intent intent = new Intent();
    	intent.setAction(WiseActions.BillProductUnitSelect_Action);
    	intent.putExtra("UnitList", unitArray.toString());
		intent.putExtra("UnitId", unitId);
		startActivityForResult(intent, 1);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The resultCode is ignored for request codes 1 and 2; any returned data is applied.
		if(data!=null){
			if(1==requestCode){
				//单位
				unitId = data.getStringExtra("UnitId");
				unitName = data.getStringExtra("UnitName");
				isDecimal = data.getStringExtra("IsDecimal");
				unitDropDown.setText(unitName,true);

				//当前单位是否主单位
				String isMainUnit = data.getStringExtra("IsMainUnit");
				// The stock is shown with count-decimal formatting only for decimal units; for
				// integer units the raw curStoreCount string is used.
				String mainUnitCount = curStoreCount;
				//处理小数位
				if(isDecimal.equals("1")){
					mainUnitCount = StringUtil.doubleToStringForCount(StringUtil.strToDouble(curStoreCount),
					UserLoginInfo.getInstances().getCountDecimalDigits());
				}

				// Changing the unit changes only unitRatio and the stock text; tranCount is not
				// converted, so a count of 3 that moves to a unit with ratio 12 then needs 36 in
				// the save check.
				if(!"1".equals(isMainUnit)){
					//不是主单位，单位转换刷新库存显示
					unitRatio = data.getStringExtra("UnitRatio");
					stockCountView.setText(StringUtil.getMultiUnitCount(unitRatio,
					mainUnitName, unitName, mainUnitCount, isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()));
				}else{
					//是主单位
					unitRatio = "1";
					stockCountView.setText(mainUnitCount+unitName);
				}
			} else if (requestCode == 2){
				if(data!=null && data.hasExtra("SNList")){
					String snListJson = data.getStringExtra("SNList");
					try {
						// A parse failure keeps the previous snList, and the count field then
						// shows that list's size.
						snList = new JSONArray(snListJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(snList!=null){
						// Setting the text fires the count watcher, which copies the serial count
						// into tranCount.
						countEdit.setText(""+snList.length());
					}
				}
			}else if(requestCode == 102 && resultCode == 3){
				//选择单价
				String curPrice = data.getStringExtra("Price");
				// The price row is hidden by handleProductData, so this only updates a field that
				// is not shown.
				FormEditText priceEt = (FormEditText)findViewById(R.id.price);
				priceEt.setText(curPrice);
			}

		}
	}

    /**
     * Merges serials into the shared per-product map, and does nothing for a null or empty list.
     */
    private void saveSnToAllSnMap(JSONArray list){
    	if(list==null || list.length()==0)
    		return;
    	if(TransferAddActivity.allSnMap==null)
    		TransferAddActivity.allSnMap = new HashMap<String, List<JSONObject>>();

    	List<JSONObject> curList = null;

    	// For an existing product entry, a serial is appended only if no stored serial has the
    	// same SerialId, so repeated saves do not duplicate entries.
    	if(TransferAddActivity.allSnMap.containsKey(productId)){
    		curList = TransferAddActivity.allSnMap.get(productId);
    		for(int i=0;i<list.length();i++){
    			try {
    				JSONObject sn = list.getJSONObject(i);
    				boolean exists = false;
    				for(JSONObject old : curList){
    					if(old.optString("SerialId").equals(sn.optString("SerialId"))){
    						exists = true;
    						break;
    					}
    				}
    				if(!exists)
    					curList.add(sn);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		TransferAddActivity.allSnMap.put(productId, curList);
    	}else{
    		curList = new ArrayList<JSONObject>();
    		for(int i=0;i<list.length();i++){
    			try {
    				curList.add(list.getJSONObject(i));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}

    		TransferAddActivity.allSnMap.put(productId, curList);
    	}
    }

    private void bindCountWatcher(){
    	countEdit.addTextChangedListener(new TextWatcher() {
    		String lastText = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every early return clears isCountWatching first; without that the watcher would
				// stop reacting to all later edits.
				if(!isCountWatching){
					isCountWatching = true;
					// lastText, captured in beforeTextChanged, is the text before this edit, so
					// typing "." for an integer unit puts the field back as it was and moves the
					// cursor to the end.
					if(isDecimal.equals("0") && s.toString().contains(".")) {
						countEdit.setText(lastText);
						Selection.setSelection(countEdit.getText(), countEdit
								.getText().toString().length());
						AndroidUtil.showToastMessage(baseAct,"单位为 "+unitName+" 时，不允许输入小数",1);
						isCountWatching = false;
						return;
					}

					// An empty field leaves tranCount and the button backgrounds at their last
					// values.
					if(StringUtil.isStringEmpty(countEdit.getText().toString())) {
						isCountWatching = false;
						return;
					}

					// Input with more decimals than the setting is cut back, and the shortened
					// text is what goes into tranCount.
					if(StringUtil.isCountDecimalDigitsOverSetting(countEdit.getText().toString(),UserLoginInfo.getInstances().getCountDecimalDigits())){
						String curCountStr = countEdit.getText().toString();
					alertForCountDecimalDigits("抱歉，系统设置数量小数位为"
											+  UserLoginInfo.getInstances().getCountDecimalDigits()
							+ "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
						countEdit.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(curCountStr,UserLoginInfo.getInstances().getCountDecimalDigits()));
						tranCount = countEdit.getText().toString();
						Selection.setSelection(countEdit.getText(), countEdit
								.getText().toString().length());
					}else if (!StringUtil.isInputNumberAllowNegativeTwoDecimal(
							countEdit.getText().toString())) {
						AndroidUtil.showToastMessage(TransferProductEditActivity.this,
								"请输入正确的数量，如2.00或2，必须小于10亿（不含）",1);
					}else{
						// Input the format check rejects leaves tranCount at the last accepted
						// value, and save uses that value; trimmed input is stored above.
						tranCount = countEdit.getText().toString();
					}

					// The flag is cleared before refreshing, and refreshButtonStates does not
					// change the text, so the watcher does not run again here.
					isCountWatching = false;
					refreshButtonStates();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
    	});
    }

    /**
	 * 刷新加减按钮状态
	 */
	void refreshButtonStates(){
		// The minus button only changes its background here; onMinusClick itself refuses to go
		// below 1.
		if(StringUtil.strToDouble(countEdit.getText().toString())<=1){
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
		}else{
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}

		// Plus is limited only when negative stock is not allowed. Example: curStoreCount 10,
		// unitRatio 1 and count 10 give a need of 10.0, which is not below stock, so the button is
		// disabled. When oweState is non-zero, the button's enabled state is never changed here.
		if(oweState==0){
			Double needCount = StringUtil.strToDouble(countEdit.getText().toString())*StringUtil.strToDouble(unitRatio);
			if(StringUtil.strToDouble(curStoreCount).equals(needCount)){
				plusButton.setBackgroundResource(R.drawable.plus_btn_false);
				plusButton.setEnabled(false);
			}else if(StringUtil.strToDouble(curStoreCount)<needCount){
				plusButton.setBackgroundResource(R.drawable.plus_btn_false);
				plusButton.setEnabled(false);
			}else{
				plusButton.setBackgroundResource(R.drawable.plus_btn_true);
				plusButton.setEnabled(true);
			}
		}
	}
}
