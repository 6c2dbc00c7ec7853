/*
 * Edits the outbound quantity and remark of a product-package line in IOOutAddActivity.listData,
 * or shows it read-only when the IsDetail extra is present. init reads the count, unshipped count,
 * position and remark from the Intent, hides the price and tax views of the shared layout, and
 * wires save and delete only in edit mode. initView fills the fields and, in edit mode, attaches
 * the count watcher. The plus and minus handlers change the count in whole units and refresh the
 * minus button through updateShortButton. save validates the count and writes IOCount and IORemark
 * into the list entry at position before finishing.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品包出库编辑
 * */
public class OutProductPackageEditActivity extends BaseActivity implements View.OnClickListener{
	
	SaleAndStorageBusiness business = null;
	
	private TitleBarView titleBar = null;
    //商品Id
    String productId = "";
    //出入库数量
    private String ioCount = "";
    //未出入库数量
    private String ioNCount = "";
    //所在下标
    int position = 0;
    
    //出入库数量输入框
    EditText countEdit = null;
    
    /**
     * Set while the count watcher is handling a change, so a change made during that handling
     * isn't processed again.
     */
    boolean isTextUpdating = false;
    
    private Button shortButton = null;
    private Button plusButton = null;

    private String extraText = "";
	String unitText = "";
	private TextView referPriceView = null;
	boolean isReadOnly = false;
	boolean isAdding = false;
	String packageId = "" ;
	JSONArray packageDetail = null;
	boolean isDetail = false;
	//备注
	private String ioRemark = "";
	private FormRemarkEditText remarkEdit = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {    	    	
    	super.onCreate(savedInstanceState);    	
    	setContentView(R.layout.busi_pt_product_edit);
        init();
    }

    /**
     * 初始化数据
     * */
    private void init(){
    	business = new SaleAndStorageBusiness(OutProductPackageEditActivity.this);
    	titleBar = (TitleBarView) findViewById(R.id.titleBar);
    	ioCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IOCount);
    	ioNCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IONCount);
    	position = getIntent().getIntExtra("Position", 0);
		// The shared layout carries price, amount and tax views that don't apply to an outbound
		// line, so they are hidden.
		findViewById(R.id.price).setVisibility(View.GONE);
		
    	this.countEdit = (EditText) findViewById(R.id.count);

		findViewById(R.id.totalAmt).setVisibility(View.GONE);
		findViewById(R.id.taxRate).setVisibility(View.GONE);
		findViewById(R.id.taxAmt).setVisibility(View.GONE);
		findViewById(R.id.ll_rate).setVisibility(View.GONE);

		if(getIntent().hasExtra("IORemark")){
			this.ioRemark = getIntent().getStringExtra("IORemark");
		}
		this.remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
		remarkEdit.setMaxLength(100);
		//产品类型为2时隐藏出入库备注
		if(BusiUtil.getProductType() == 2){
			this.remarkEdit.setVisibility(View.GONE);
		}
    	this.shortButton = (Button) findViewById(R.id.short_btn);
    	this.plusButton = (Button) findViewById(R.id.plus_btn);
    	 
    	titleBar.setTitle("出库商品");   
    	((TextView)findViewById(R.id.title)).setText("出库信息");
    	// Only the presence of IsDetail matters; its value is never read.
    	if(getIntent().hasExtra("IsDetail"))
    	    isDetail = true;
    	// Save exists only in edit mode, so a detail view has no way to write to listData.
    	if(!isDetail)
    	    titleBar.setBtnRightFirst(R.drawable.title_finish_btn,
				new PackageSaveClickListener(OutProductPackageEditActivity.this),"保存");
    	
    	if(isDetail){
    		findViewById(R.id.delete_product).setVisibility(View.GONE);
    	}else{
    		// As with single products, delete is offered only when more than one line remains in
    		// the document.
    		if(IOOutAddActivity.listData.size() > 1){
        		findViewById(R.id.delete_product).setOnClickListener(new DeletePackageClickListener(OutProductPackageEditActivity.this));
        	}else{
        		findViewById(R.id.delete_product).setVisibility(View.GONE);
        	}
    	}
    	// A parse failure is only logged and leaves packageDetail null.
    	if(getIntent().hasExtra("PackageDetail")){
    		String pkgDetail = getIntent().getStringExtra("PackageDetail");
    		try {
				packageDetail = new JSONArray(pkgDetail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	findViewById(R.id.product_package_detail).setOnClickListener(this);
    	initView();
    }
    
    final  void onSaveClick(View e){
    	save();
    }
    
    final  void onDeleteClick(View e){
    	confirm("确定删除该出库商品吗?", (dialog, which) -> onDeleteConfirm(dialog, which));
    }
    
    final  void onDeleteConfirm(DialogInterface dialog, int whichButton){
		IOOutAddActivity.listData.remove(position);
	        baseAct.finish();
    }
    
    /**
     * 出库数量更改保存
     * */
    void save(){
    	try{
			ioCount = countEdit.getText().toString();
    		JSONArray valiArr = new JSONArray();
    		valiArr.put(new JSONObject().put(Validator.Param_Tip,"数量").put(Validator.Param_MustInput, true)
    				.put(Validator.Param_Value, ioCount).put(Validator.Param_Type, 16));
    		JSONObject data = Validator.validatorData(valiArr);
			if(!data.getBoolean(Validator.Param_CanExecute)){
				alert(data.getString(Validator.Param_ErrorMsg));
				return;
			}    		
			if(StringUtil.strToDouble(ioCount) <= 0){
	    		alert("数量必须大于0。");
				return;
			}
			// Example: with ioNCount "4", a count of "5" is rejected, while "4" is accepted.
			if(StringUtil.strToDouble(ioCount) > StringUtil.strToDouble(ioNCount)){
	    		alert("数量不能大于未出库数量。");
				return;
			}
			ioRemark = this.remarkEdit.getText().toString();
			// listItem is the shared map itself, so these puts change the document line directly.
			// IOCount is kept as the typed string.
			Map<String,Object> listItem = IOOutAddActivity.listData.get(position);
			listItem.put("IOCount", ioCount);
			listItem.put("IORemark", ioRemark);
			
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
                boolean isSuccess = busiData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess){
                        if ("ACT_QueryMerchandiseById".equals(busiData.getActionName())){ //获取商品信息
                	}
                }else{ 
                    sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * 加载商品页面数据
     * */
    private void initView(){
		shortButton.setOnClickListener(new PackageMinusClickListener(OutProductPackageEditActivity.this));
		plusButton.setOnClickListener(new PackagePlusClickListener(OutProductPackageEditActivity.this));
    	
    	String productName = getIntent().getStringExtra("ProductName");

    	remarkEdit.setText(ioRemark);

    	((TextView)findViewById(R.id.product_name)).setText(productName);

    	referPriceView = (TextView) findViewById(R.id.refer_price);

		// The count is filled before addCountWatcher runs, so setting the initial value doesn't
		// trigger the format toast.
		countEdit.setText(ioCount);
    	if(!isDetail){
    		addCountWatcher();
			updateShortButton();
    	    // The unshipped count is shown converted with StringToInt and labelled in "个".
    	    referPriceView.setText("未出库数量："+StringUtil.StringToInt(ioNCount) + "个");
    	}else{
    	    referPriceView.setVisibility(View.GONE);
    	    findViewById(R.id.count_ll).setVisibility(View.GONE);
    	    FormEditText countView = (FormEditText)findViewById(R.id.count_detail);
    	    countView.setVisibility(View.VISIBLE);
    	    countView.setText(ioCount);
    	    remarkEdit.setCanEdit(false);
    	}
    	
    }
    
    /**
     * Steps down by one whole unit via StringToInt, so "3" becomes "2". A count of 1 or less is
     * left unchanged, and an empty field becomes "0".
     */
    final  void onShortClick(View e){
    	String countInputStr = countEdit.getText().toString();
    	try{
	    	if(StringUtil.isStringEmpty(countInputStr)){
	    		countEdit.setText("0");
	    	}else{
				if(StringUtil.strToDouble(countInputStr) > 1){
					countEdit.setText(StringUtil.StringToInt(countInputStr)-1+"");
				}
	    	}
    	}catch(Exception e1){
    		countEdit.setText("0");
    	}
		updateShortButton();
    }
    
    /**
     * No upper limit is applied here; an oversized count is caught by save's comparison with
     * ioNCount.
     */
    final  void onPlusClick(View e){
    	String countInputStr = countEdit.getText().toString();
    	try{
	    	if(StringUtil.isStringEmpty(countInputStr)){
	    		countEdit.setText("1");
	    	}else{
				countEdit.setText(StringUtil.StringToInt(countInputStr)+1+"");
	    	}
    	}catch(Exception e1){
    		countEdit.setText("1");
    	}
		updateShortButton();
    }

	/**
	 * 监听数量输入，校验格式并刷新减按钮状态
	 */
	private  void addCountWatcher(){
	    // An invalid entry only raises a toast and isn't reverted, so save's validation still has
	    // to reject it. An empty field skips both the check and the button refresh.
	    countEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!isTextUpdating){
					isTextUpdating = true;
					if(StringUtil.isStringEmpty(countEdit.getText().toString())){
						isTextUpdating = false;
					}else{
						if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit.getText().toString()))
							AndroidUtil.showToastMessage(OutProductPackageEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
						isTextUpdating = false;
						updateShortButton();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	 /**
	  * Changes only the minus button's look; onShortClick makes its own check for counts of 1 or
	  * less.
	  */
	 void updateShortButton(){
		if(StringUtil.strToDouble(countEdit.getText().toString()) <= 1){
			shortButton.setBackgroundResource(R.drawable.short_btn_false);
		}else{
			shortButton.setBackgroundResource(R.drawable.short_btn_true);
		}
		getIntent().getIntExtra("OweState", 0);
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before the view id is dispatched.
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.product_package_detail:
				Intent intent = new Intent();
				intent.setAction(WiseActions.ProductPackageInfo_Action);
				// Forwards the raw PackageDetail string from the launching Intent to the package
				// info screen.
				intent.putExtra("PackageDetail",getIntent().getStringExtra("PackageDetail"));
				startActivity(intent);
				break;
		}
	}
}
