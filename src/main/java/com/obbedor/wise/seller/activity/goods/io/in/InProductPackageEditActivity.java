/*
 * Edits the inbound quantity and remark of one entry in IOInAddActivity.listData, chosen by the
 * Position extra, or shows them read-only when the IsDetail extra is present. initViews reads the
 * intent extras and hides the price and tax fields, then bindData fills the views. In edit mode,
 * bindData also wires the plus and minus buttons and a text watcher that keep the minus button's
 * background in step with the count. Saving validates the count and writes IOCount and IORemark
 * back into the shared list map before finishing, and deleting removes the entry from that same
 * list, so both rely on Position still indexing the right entry.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class InProductPackageEditActivity extends BaseActivity implements View.OnClickListener {
	SaleAndStorageBusiness business = null;
	private TitleBarView titleBar = null;
	String tempText = "";
	private String ioCount = "";
	/**
	 * Quantity still to be received, from the IONCount extra; the label shows it and save rejects
	 * any count above it.
	 */
	private String ioNotCount = "";

	int position = 0;// 入库商品参数

	EditText countEdit = null;

	/**
	 * Re-entry guard for the count text watcher, set while the watcher runs and cleared on every
	 * exit path.
	 */
	boolean isUpdatingCount = false;
	private Button shortBtn = null;
	private Button plusBtn = null;

	private String spareText = "";
	String spareName = "";
	private TextView referPriceView = null;

	boolean spareFlag = false;

	boolean spareFlag2 = false;

	String spareLabel = "";
	/**
	 * Parsed from the PackageDetail extra; stays null when the extra is absent or is not a valid
	 * JSON array.
	 */
	JSONArray packageDetail = null;
	boolean isDetail = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.busi_pt_product_edit);

		initViews();
	}

	private void initViews() {
		business = new SaleAndStorageBusiness(this);

		titleBar = (TitleBarView) findViewById(R.id.titleBar);

		ioCount = getIntent().getStringExtra(IOInListDataAdapter.PARAM_IOCount);
		ioNotCount = getIntent().getStringExtra(
				IOInListDataAdapter.PARAM_IONCount);
		// Defaults to 0, so a missing extra edits or deletes the first list entry.
		position = getIntent().getIntExtra("Position", 0);
		findViewById(R.id.price).setVisibility(View.GONE);
		countEdit = (EditText)findViewById(R.id.count);;
		findViewById(R.id.totalAmt).setVisibility(View.GONE);
		findViewById(R.id.taxRate).setVisibility(View.GONE);
		findViewById(R.id.taxAmt).setVisibility(View.GONE);
		findViewById(R.id.ll_rate).setVisibility(View.GONE);
		//remark入参
		if(getIntent().hasExtra("IORemark")){
			remark = getIntent().getStringExtra("IORemark");
		}
		remarkEdit = (FormRemarkEditText)findViewById(R.id.remark);
		remarkEdit.setMaxLength(100);
		// With product type 2 the remark field is hidden, but save still reads and stores its
		// text.
		if(BusiUtil.getProductType() == 2){
			remarkEdit.setVisibility(View.GONE);
		}

		shortBtn = (Button)findViewById(R.id.short_btn);
		plusBtn = (Button)findViewById(R.id.plus_btn);

		titleBar.setTitle("入库商品");
		((TextView)findViewById(R.id.title)).setText("入库信息");
		if(getIntent().hasExtra("IsDetail")){
			isDetail = true;
		}
		if(!isDetail) {
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
		}
		//第一个不能删除
		if(isDetail){
			findViewById(R.id.delete_product).setVisibility(View.GONE);
		}else{
			// Deletion is offered only while the list holds more than one entry, so this screen
			// can never empty it.
			if(IOInAddActivity.listData.size() > 1){
				findViewById(R.id.delete_product)
						.setOnClickListener(this::onDeleteClick);
			}else{
				findViewById(R.id.delete_product).setVisibility(View.GONE);
			}
		}
		if(getIntent().hasExtra("PackageDetail")) {
			String pd = getIntent().getStringExtra("PackageDetail");
			try {
				packageDetail = new JSONArray(pd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		findViewById(R.id.product_package_detail).setOnClickListener(this);
		bindData();
	}

	final void onSaveClick(View view) {
		saveProductInfo();
	}

	final void onDeleteClick(View view) {
		confirm("确定删除该入库商品吗?", this::onDeleteConfirmed);
	}

	final void onDeleteConfirmed(DialogInterface dialog, int which) {
		// Removes by index, so every later entry shifts down one place.
		IOInAddActivity.listData.remove(position);
		baseAct.finish();
	}

	void saveProductInfo() {
		try {
			// Re-read from the field so the value saved is what the user typed, not the IOCount
			// extra.
			ioCount = countEdit.getText(). toString();

			JSONArray fieldList = new JSONArray();
			// Builds a one-field rule list (required, type code 16) for Validator; its error
			// message is shown as is when the value fails.
			JSONObject countObj = new JSONObject().put(Validator.Param_Tip, "数量")
					.put(Validator.Param_MustInput, true)
					.put(Validator.Param_Value, ioCount)
					.put(Validator.Param_Type, 16);
			fieldList.put(countObj);

			JSONObject javaVResultObj = Validator.validatorData(fieldList);

			if (!javaVResultObj.getBoolean(Validator.Param_CanExecute)) {
				alert(javaVResultObj.getString(Validator.Param_ErrorMsg));
			} else {
				
				remark = remarkEdit.getText().toString();
				// Checks run in order. "0" fails the first check. With ioNotCount "5", "6" fails
				// the second check and "5" passes.
				if(StringUtil.strToDouble(ioCount) <= 0){
					alert("数量必须大于0。");
				}
				else if(StringUtil.strToDouble(ioCount) > StringUtil.strToDouble(ioNotCount)){
					alert("数量不能大于未入库数量。");
				}
				else{
					// The map is the listData entry itself, so these puts update the shared list
					// directly, with no result returned to the caller.
					Map<String, Object> map = IOInAddActivity.listData
							.get(position);
					map.put("IOCount", ioCount);
					map.put("IORemark", remark);
					finish();
				}
			}

		} catch (JSONException e) {
			// A JSON error here skips the whole save and leaves the screen open.
			e.printStackTrace();
		}
	}

	@Override
	public void handle(Object msgObj, MessageType msgTpe) {
		try {
			if (msgObj instanceof BusinessData) {
				BusinessData bd = (BusinessData)msgObj;
				if(bd.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_QueryMerchandiseById".equals(bd.getActionName())){
						
					}
				}else{
					// Failed business responses are passed on to be shown as a dialog.
					sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void bindData() {
		shortBtn.setOnClickListener(this::onMinusClick);
		plusBtn.setOnClickListener(this::onPlusClick);

		String productName = getIntent().getStringExtra("ProductName");
		remarkEdit.setText(remark);
		TextView nameview = (TextView)findViewById(R.id.product_name);
		nameview.setText(productName);

		referPriceView = (TextView)findViewById(R.id.refer_price);
		// Filled before the watcher is attached, so the initial value never triggers the format
		// toast.
		countEdit.setText(ioCount);

		if(!isDetail) {
			// The label uses an integer conversion of the remaining quantity, while save compares
			// it as a double.
			referPriceView.setText("未入库数量："+ StringUtil.StringToInt(ioNotCount)+"个");
			addCountWatcher();
			updateShortButtonState();
		}else{
			referPriceView.setVisibility(View.GONE);
			findViewById(R.id.count_ll).setVisibility(View.GONE);
			FormEditText fet = (FormEditText)findViewById(R.id.count_detail);
			fet.setText(ioCount);
			fet.setVisibility(View.VISIBLE);
			// Detail mode swaps the stepper for a read-only count field and locks the remark.
			remarkEdit.setCanEdit(false);
		}
	}

	final void onMinusClick(View view) {
		String count = countEdit.getText().toString();
		try{
			if(StringUtil.isStringEmpty(count)){
				countEdit.setText("0");
			}
			else if(StringUtil.strToDouble(count) > 1){
				countEdit.setText(""+Math.max(1, StringUtil.StringToInt(count)-1));
			}

		}catch(Exception e){
			countEdit.setText("0");
		}
		updateShortButtonState();
	}

	final void onPlusClick(View view) {
		String count = countEdit.getText().toString();
		try{
			if(StringUtil.isStringEmpty(count)){
				countEdit.setText("1");
			}else{
				// Trace: "4" becomes "5" and an empty field becomes "1"; any conversion failure
				// also falls back to "1".
				countEdit.setText(""+(StringUtil.StringToInt(count)+1));
			}

		}catch(Exception e){
			countEdit.setText("1");
		}
		updateShortButtonState();
	}

	private void addCountWatcher(){
		countEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stops nested calls if text is changed while the watcher is already running.
				if(isUpdatingCount){
					return;
				}
				isUpdatingCount = true;
				if(StringUtil.isStringEmpty(countEdit.getText().toString())){
					isUpdatingCount = false;
					return;
				}
				// An invalid format only triggers a toast; the text stays, and save's Validator
				// and range checks make the final decision.
				if(!StringUtil.isInputNumberAllowNegativeTwoDecimal(countEdit.getText().toString())){
					AndroidUtil.showToastMessage(InProductPackageEditActivity.this, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
				}
				isUpdatingCount = false;
				updateShortButtonState();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	void updateShortButtonState(){
		// A count at or below 1 gets the short_btn_false background, matching onMinusClick, which
		// does not step below 1.
		if(StringUtil.strToDouble(countEdit.getText().toString())<=1){
			shortBtn.setBackgroundResource(R.drawable.short_btn_false);
		}else{
			shortBtn.setBackgroundResource(R.drawable.short_btn_true);
		}

		getIntent().getIntExtra("OweState", 0);
	}

	//remark入参
	private String remark = "";
	private FormRemarkEditText remarkEdit = null;
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before it is handled.
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
			case R.id.product_package_detail:{
				Intent intent = new Intent();
				intent.setAction(WiseActions.ProductPackageInfo_Action);
				// Forwards the raw PackageDetail string from this screen's intent, not the parsed
				// packageDetail array.
				intent.putExtra("PackageDetail", getIntent().getStringExtra("PackageDetail"));
				startActivity(intent);
				break;
			}
		}
	}
}
