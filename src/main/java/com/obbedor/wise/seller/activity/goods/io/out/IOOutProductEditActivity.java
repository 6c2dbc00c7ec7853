/*
 * Edits one line of an outbound stock document, held in IOOutAddActivity.listData at the index
 * passed as Position. init reads the line's fields from the launching Intent and binds views, then
 * initView chooses between a plus/minus count editor and a serial-number picker based on snManage
 * and isOpenSn. save checks the typed count against the not-yet-shipped quantity, writes IOCount,
 * IORemark and, for serial-managed goods, SNList back into the shared list entry, and then
 * finishes. The static snList holds the chosen serial numbers between this screen and the
 * selection screen, and onRestart copies its length into the count field.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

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
import android.widget.Toast;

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
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品出库编辑
 * */
public class IOOutProductEditActivity extends BaseActivity{
	
	private String className = "IOInProductEditActivity";
	
	SaleAndStorageBusiness business = null;
	
	private TitleBarView titleBar = null;
    //商品Id
    String productId = "";
    //出入库数量
    private String ioCount = "";
    //未出入库数量
    String ioNCount = "";
    //所在下标
    int position = 0;
    
    //出入库数量输入框
    EditText countInput = null;
    
    //商品序列号
    public static JSONArray snList = null;
    
    // 序列号管理方式，0：不管理序列号
    private int snManage = 0;
    
    private Button shortButton = null;
    private Button plusButton = null;
    
    //必须添加序列号
    private Button mustAddSnButton = null;
    
    //商品是否支持小数（0：不支持）
    private String isDecimal = "";
   
    private String unitName = "";
    /** 规格型号 */
    private String productForm = "";
    /** 属性信息如 红色 46码 */
    private String propertyList = "";
    //仓库Id
    String warehouseId = "";
    //仓库名称
    String warehouseName = "";
    //部门名称
    String branchName = "";
    private String productName = "";
    String productImage = "";
    //出入类型
	String busiType = "";
	boolean  isBuyReturn = false;
	String busiDetailId = "";
	//出入库备注
	private String ioRemark = "";
	private FormRemarkEditText remarkEdit = null;
	
	/**
	 * canShort and canPlus are recomputed by updateButtonState and checked first in onShortClick
	 * and onPlusClick, so a greyed-out button ignores taps.
	 */
	boolean canShort = true;
	boolean canPlus = true;
    	
    @Override
    public void onCreate(Bundle savedInstanceState) {    	    	
    	super.onCreate(savedInstanceState);    	
    	setContentView(R.layout.io_out_product_edit);
        init();
    }

    /**
     * 初始化数据
     * */
    private void init(){
    	business = new SaleAndStorageBusiness(IOOutProductEditActivity.this);
    	titleBar = (TitleBarView) findViewById(R.id.titleBar);
    	// getStringExtra returns null for an absent key, so these fields can hold null even though
    	// they are declared with empty-string defaults.
    	productId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductId);
    	ioCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IOCount);
    	ioNCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IONCount);
    	position = getIntent().getIntExtra("Position", 0);
    	unitName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_UnitName);
    	isDecimal = getIntent().getStringExtra("IsDecimal");
    	productForm = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductForm);
    	propertyList = getIntent().getStringExtra(IOInListDataAdapter.PARAM_PropertyList);
    	
    	warehouseId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_WarehouseId);
    	warehouseName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_WarehouseName);
    	branchName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_BranchName);
    	
    	// An absent SNManage extra defaults to 0, which initView and save treat as "no serial
    	// management".
    	snManage = getIntent().getIntExtra(IOInListDataAdapter.PARAM_SNManage, 0);
    	productName = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductName);
    	busiDetailId = getIntent().getStringExtra(IOInListDataAdapter.PARAM_BusiDetailId);
    	busiType = getIntent().getStringExtra(IOInListDataAdapter.PARAM_BusiType);
    	isBuyReturn = getIntent().getBooleanExtra(IOInListDataAdapter.PARAM_IsBuyReturn, false);
    	// The hasExtra guard keeps the empty-string default instead of null when no remark was
    	// passed.
    	if(getIntent().hasExtra("IORemark")){
    		this.ioRemark = getIntent().getStringExtra("IORemark");
    	}
    	this.remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
    	remarkEdit.setMaxLength(100);
    	//产品类型为2时隐藏出入库备注
    	if(BusiUtil.getProductType() == 2){
    		this.remarkEdit.setVisibility(View.GONE);
    	}
    	
    	if(getIntent().hasExtra(IOInListDataAdapter.PARAM_ProductImg)){
    		productImage = getIntent().getStringExtra(IOInListDataAdapter.PARAM_ProductImg);
    	}
		// snList is static and outlives this instance, so it is cleared here before parsing, which
		// drops serial numbers left by an earlier edit.
		snList = null;
		if(getIntent().hasExtra("SNList"))
		{
			try {
				// An empty SNList extra leaves the list empty. A parse failure is only
				// logged.
				if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("SNList")))
				    snList = new JSONArray(getIntent().getStringExtra("SNList"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
    	this.countInput = (EditText) findViewById(R.id.count);    	  
    	this.shortButton = (Button) findViewById(R.id.short_btn);
    	this.plusButton = (Button) findViewById(R.id.plus_btn);
    	this.mustAddSnButton = (Button) findViewById(R.id.must_add_sn_btn);
    	mustAddSnButton.setText("选择序列号");
    	 
    	titleBar.setTitle("出库商品");   
    	titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				new IOOutSaveClickListener(IOOutProductEditActivity.this),"保存");
    	// Delete is offered only when the document has more than one line, so this screen can't
    	// remove the last line.
    	if(IOOutAddActivity.listData.size() > 1){
	    	findViewById(R.id.delete_product).setOnClickListener(new IOOutDeleteClickListener(IOOutProductEditActivity.this));
    	}else{
    		findViewById(R.id.delete_product).setVisibility(View.GONE);
    	}
    	
    	// initView reads the fields and views set above, so it must run after them.
    	initView();
    	findViewById(R.id.product_image).setOnClickListener(new IOOutImageClickListener(IOOutProductEditActivity.this));
    	
    	((EditText)findViewById(R.id.et_focus)).clearFocus();
    }
    
    final  void onSaveClick(View e){
    	save();
    }
    
    final  void onDeleteClick(View e){
    	confirm("确认要从单据中删除该商品吗?", new IOOutDeleteConfirmListener(IOOutProductEditActivity.this));
    }
    
    /**
     * Removes the entry by index, so position must still point at the same entry in listData when
     * the user confirms.
     */
    final  void onDeleteConfirm(DialogInterface dialog, int whichButton){
		IOOutAddActivity.listData.remove(position);
	        baseAct.finish();
    }
    
    final  void onProductImageClick(View e){
    	showProductImage(productImage);
    }
    
    /**
     * 出库数量更改保存
     * */
    void save(){
    	try{
    		JSONArray valiArr = new JSONArray();
			
			// The count and remark are read from the views at save time, so edits made since init
			// are the ones that get validated and stored.
			ioCount = countInput.getText().toString();
			ioRemark = this.remarkEdit.getText().toString();
    		//数据验证
    		valiArr.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput, true)
    				.put(Validator.Param_Value, ioCount).put(Validator.Param_Type, 16));
			
    		// validatorData returns CanExecute and ErrorMsg, and a failing required-field or type
    		// check shows the message and stops the save.
    		JSONObject data = Validator.validatorData(valiArr);
			if(!data.getBoolean(Validator.Param_CanExecute)){
				alert(data.getString(Validator.Param_ErrorMsg));
				return;
			}    		
			if(StringUtil.strToDouble(ioCount) <= 0){
	    		alert("数量必须大于0。");
				return;
			}
			// Example: with ioNCount "5", typing "6" is rejected here, while "5" passes.
			if(StringUtil.strToDouble(ioCount) > StringUtil.strToDouble(ioNCount)){
	    		alert("数量不能大于未出库数量。");
				return;
			}			
			// For a unit without decimals (isDecimal "0"), "2.5" fails checkInt and is rejected;
			// the serial check below runs only when this check passes.
			if("0".equals(isDecimal) && !CommonUtil.checkInt(ioCount)){
	    		alert("单位为 " + unitName + " 时，商品数量不能为小数。");
				return;
			}else if(snManage != 0 && isOpenSn){
				boolean isNumEqual = true;
				if(snList == null && StringUtil.StringToInt(ioCount)!=0){
					isNumEqual = false;
				}else{
				   if(snList != null && StringUtil.StringToInt(ioCount) != snList.length())
					   isNumEqual = false;
				}
				  if(!isNumEqual){
					  AndroidUtil.showToastMessage(IOOutProductEditActivity.this,"该商品出库数量与序列号数量不一致，请维护序列号！", Toast.LENGTH_LONG);
					  return;
				  }
					  
	    		IOOutAddActivity.listData.get(position).put("SNList", snList);
	    		IOOutAddActivity.listData.get(position).put("IORemark", ioRemark);
	    		IOOutAddActivity.listData.get(getIntent().getIntExtra("Position", 1)).put("SNList", snList);
	    		// In this branch IOCount is stored as the serial list's length (an int), not as
	    		// the typed string.
	    		IOOutAddActivity.listData.get(getIntent().getIntExtra("Position", 1)).put("IOCount", snList.length());
			}else{
	    		// Without serial management, the raw typed text is stored as IOCount.
	    		IOOutAddActivity.listData.get(getIntent().getIntExtra("Position", 1)).put("IOCount", ioCount);
	    		IOOutAddActivity.listData.get(position).put("IORemark", ioRemark);
			}			
			// The screen closes only after a successful write; a JSONException is only logged and
			// the screen stays open.
			finish();
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    }

	@Override
	public void handle(Object data,MessageType type) {
		try{
			if(data instanceof BusinessData){
				BusinessData busiData = (BusinessData) data;
				// Only failures are acted on: the server message is shown as a dialog, and success
				// needs no handling here.
				boolean isSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
				if (!isSuccess){ 
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

    /**
     * 根据数量刷新加减按钮状态
     * */
    void updateButtonState(){
    	// Minus is disabled at a count of 1 or less, and plus is disabled when less than one unit
    	// remains. Example: ioNCount 5 and count 4.5 give a difference of 0.5, so plus turns off.
    	double ioCountDouble = StringUtil.strToDouble(countInput.getText().toString());
    	double ioNCountDouble = StringUtil.strToDouble(ioNCount);
    	
    	if(ioCountDouble <= 1){
    		shortButton.setBackgroundResource(R.drawable.short_btn_false);
    		canShort = false;
    	}else{
    		canShort = true;
    		shortButton.setBackgroundResource(R.drawable.short_btn_true);
    	}
    	if(StringUtil.sub(ioNCountDouble, ioCountDouble) < 1){
    		canPlus = false;
    		plusButton.setBackgroundResource(R.drawable.plus_btn_false);
    	}else{
    		canPlus = true;
    		plusButton.setBackgroundResource(R.drawable.plus_btn_true);
    	}    	    	
    }
    
    /**
     * 初始化页面信息
     * */
    private void initView(){
    	// The editable path applies when serial management is off or isOpenSn is false. Otherwise
    	// the count can't be typed and comes only from the chosen serials.
    	if(snManage == 0 || (!isOpenSn)){
    		shortButton.setVisibility(View.VISIBLE);
        	plusButton.setVisibility(View.VISIBLE);
        	mustAddSnButton.setVisibility(View.GONE);
        	countInput.setEnabled(true);
        	shortButton.setOnClickListener(new IOOutShortClickListener(IOOutProductEditActivity.this));
        	plusButton.setOnClickListener(new IOOutPlusClickListener(IOOutProductEditActivity.this));
    	}else{
    		findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
    		shortButton.setVisibility(View.GONE);
        	plusButton.setVisibility(View.GONE);
        	mustAddSnButton.setVisibility(View.VISIBLE);
    		countInput.setEnabled(false);
    		mustAddSnButton.setOnClickListener(new IOOutSnClickListener(IOOutProductEditActivity.this));
    	}
    	
    	remarkEdit.setText(ioRemark);
    	
    	((TextView)findViewById(R.id.product_name)).setText(productName);
    	((TextView)findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));
    	((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(propertyList));
    	
		((TextView)findViewById(R.id.ioNCount)).setText(StringUtil.getCountByUnit(StringUtil.strToDouble(ioNCount), isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()) + unitName);
		
		// 是否序列号管理 true 需要序列号管理
		if(snManage != 0 && isOpenSn){
		    // Serial counts are shown as whole numbers. Other counts are formatted by
		    // getCountByUnit with the user's configured number of decimal digits.
		    countInput.setText(StringUtil.StringToInt(ioCount) + "");
		}else{
		    countInput.setText(StringUtil.getCountByUnit(ioCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
		}
		
    	// previousText is captured in beforeTextChanged so onTextChanged can undo an entry.
    	// Example: for a no-decimal unit, "12" plus "." reverts to "12".
    	countInput.addTextChangedListener(new TextWatcher() {
    		private String previousText = "";
    		
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {    			
    			String strEntered = s.toString();
    			if(strEntered.contains(".") && isDecimal.equals("0")){
    				countInput.setText(previousText);
    				// setText resets the cursor, so it is moved back to the end of the restored
    				// text.
    				Selection.setSelection(countInput.getText(), countInput.getText().toString().length());
    				AndroidUtil.showToastMessage(baseAct, "单位为 " + unitName + " 时，不允许输入小数", Toast.LENGTH_LONG);
    			}
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					previousText = s.toString();
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    		}
    	});
    	
    	ImageView productImg = (ImageView) findViewById(R.id.product_image);
    	// The image loads only when a URL was passed; otherwise the layout's default image stays.
    	if(StringUtil.isStringNotEmpty(productImage)){
    		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);
    		asyncImageLoader.loadDrawableByPicasso(productImg, productImage, R.drawable.no_photo);
    	}
    	// Sets the initial enabled state of plus and minus from the count just filled in.
    	updateButtonState();
    }
    
    /**
     * Passes this line's product, warehouse and business context to the serial selection screen.
     * Any current serials go along as a JSON string, so the picker can start from the existing
     * selection.
     */
    final  void onSelectSnClick(View e){
    	Intent intent = new Intent();
		intent.putExtra("classType", "IOOutEdit");
		intent.putExtra("ProductId", productId);
		intent.putExtra("WarehouseId", warehouseId);
		intent.putExtra("WarehouseName", warehouseName);
		intent.putExtra("BranchName", branchName);
		intent.putExtra("IONCount", ioNCount);
		intent.putExtra("Position",position);
		intent.putExtra("BusiDetailId",busiDetailId);
		intent.putExtra("BusiType",busiType);
		intent.putExtra("IsBuyReturn",isBuyReturn);
		if(snList!=null){
			intent.putExtra("SNList", snList.toString());
		}
        intent.setAction(WiseActions.SelectSn_Action);
		baseAct.startActivity(intent);
    }
    
    /**
     * An empty field becomes "0". A count above 1 drops by one through StringUtil.sub and
     * parseCountView, so "3.5" becomes "2.5". A count of 1 or less is left as is, and a parse
     * exception resets the field to "0".
     */
    final  void onShortClick(View e){
    	if(!canShort){
    		return;
    	}
    	String countInputStr = countInput.getText().toString();
    	try{
	    	if(StringUtil.isStringEmpty(countInputStr)){
	    		countInput.setText("0");
	    	}else{
				if(StringUtil.strToDouble(countInputStr) > 1){
					String newCountStr = StringUtil.parseCountView((StringUtil.sub(StringUtil.strToDouble(countInputStr),
					        1)) +"");
					countInput.setText(newCountStr);
				}
	    	}
    	}catch(Exception e1){
    		countInput.setText("0");
    	}
    	updateButtonState();
    }
    
    /**
     * An empty field becomes "1", and otherwise one is added, so "2" becomes "3". The upper limit
     * comes only from canPlus, which was set by the last updateButtonState.
     */
    final  void onPlusClick(View e){
    	if(!canPlus){
    		return;
    	}
    	String countInputStr = countInput.getText().toString();
    	try{
	    	if(StringUtil.isStringEmpty(countInputStr)){
	    		countInput.setText("1");
	    	}else{
	    		String newCountStr = StringUtil.parseCountView((StringUtil.add(StringUtil.strToDouble(countInputStr), 1)) + "");
	    		countInput.setText(newCountStr);
	    	}
    	}catch(Exception e1){
    		countInput.setText("1");
    	}
    	updateButtonState();
    }

	/**
	 * Runs when this screen comes back to the foreground, for example after the serial picker. A
	 * non-null snList replaces the count with the number of serials.
	 */
	@Override
	protected void onRestart() {
		if(snList != null){
		    countInput.setText(snList.length()+"");
		}
		super.onRestart();
	}

}
