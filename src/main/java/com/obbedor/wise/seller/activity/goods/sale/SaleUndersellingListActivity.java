/*
 * Shows a paged list of low-price sales, filtered by a keyword typed or scanned into the search
 * box. initView checks the view permission and the push-message launch state, hides the red dot,
 * wires up the search box and scan button, then loads the first page through queryList. handle
 * appends each "Warning/QueryLowSaleList" reply to the list. reLoad resets to page 1 with an empty
 * adapter and queries again. The static SearchKey carries the filter between these methods and is
 * cleared in onDestroy. Tapping a row opens the sale detail for its BusinessId.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleUnderListDataAdapter;
import com.obbedor.wise.seller.business.SaleUndersellingBusiness;
import com.obbedor.wise.seller.event.ShowRedDotEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 功能描述：低价销售列表
 */
public class SaleUndersellingListActivity extends BaseListActivity {
	public EditText et_key;

	private SaleUndersellingBusiness business;
	/**
	 * Static filter read by queryList; it keeps its value until the next search, scan, or
	 * onDestroy.
	 */
	public static String SearchKey = "";
    ImageButton clearButton;
    /**
     * True only for a push launch whose data is editable; setNoData uses it to show a one-time
     * "already handled" toast.
     */
    private boolean isPushType = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		// Without view permission the screen toasts and finishes before any query is sent.
		if(!BusiUtil.getPermByMenuId(BaseActivity.saleMenuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this,
					getResources().getString(R.string.no_perm),
					1);
			finish();
			return;
		}
		// The presence of the PushType extra marks a launch from a message.
		if(getIntent().hasExtra("PushType")) {
            if(!BusiUtil.isOnlinePattern()){
                AndroidUtil.showToast("当前为兼容模式，无法查看该消息");
                finish();
                return;
            }
            // When data is not editable an alert is shown, but the list still loads; only the
            // empty-list toast is suppressed.
            if (!LoginActivity.IsCanEditData) {
                alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob),
                        "友情提醒", "确认", null, 1);
                isPushType = false;
            }else
                isPushType = true;
        }

        // Tells other listeners to hide this screen's red dot every time the screen opens.
        EventBus.getDefault().post(new ShowRedDotEvent(ShowRedDotEvent.EventType.EVENT_TYPE_HIDE_RED_DOT, "SaleUndersellingListActivity"));

        // Matches the page size that queryList sends, APPConstants.PageMinSize.
        nowPageSize = APPConstants.PageMinSize;
		TitleBarView titleBarView = findViewById(R.id.titleBar);
		titleBarView.setTitle("低价销售");
		
		et_key = findViewById(R.id.search_key);
        clearButton = findViewById(R.id.ib_clear);
        // Product type 2 uses a hint without the attribute term; every other type includes it.
        if(2 != BusiUtil.getProductType())
            et_key.setHint("请输入商品名称/规格/属性/条形码");
        else
            et_key.setHint("请输入商品名称/规格/条形码");

		// 注册监听事件
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // 不需要这个方法
            }

            // Also fires when the clear button empties the box, which is what hides the button
            // again.
            @Override
            public void afterTextChanged(Editable s) {
                // 当有输入值时，显示清除按钮，否则隐藏按钮
                if (et_key.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // Only the keyboard search action runs a search: it copies the text into SearchKey,
        // reloads, and returns true to consume the event.
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 在这里实现键盘按下后要执行的方法
                InputMethodManager imm = (InputMethodManager) et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SaleUndersellingListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                SearchKey = et_key.getText().toString();
                reLoad();
                return true;
            }
            return false;
        });
        // 清除按钮的点击事件，清空文本框值，隐藏按钮
        clearButton.setOnClickListener(v -> et_key.setText(""));
        //扫一扫
        findViewById(R.id.btn_bar).setOnClickListener(v -> {
            // Request code 0 and the "Searchkey" extra; the result comes back through
            // onActivityResult.
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("Searchkey", true);
            intent.putExtra("ScanHint", "请扫描 商品编号");
            startActivityForResult(intent, 0);
        });
		
		queryList();
	}
	
	@Override
	public int getLayout() {

		return R.layout.saleunder_list;
	}

	@Override
	public void handle(Object m, MessageType msgType) {

		super.handle(m, msgType);
		try {
			if(m instanceof BusinessData) { // 数据对象
				BusinessData bd = (BusinessData) m;
				if(bd.getData().getBoolean(BusinessData.RP_IsSuccess)) { // 接口调用成功
					// Only replies for this action are appended; isSearching is reset so another
					// search can start.
					if(bd.getActionName().equals("Warning/QueryLowSaleList")) {
						addData(bd, SaleUnderListDataAdapter.PARAM_BusinessDate);

						isSearching = false;
					}
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
	}

	@Override
	public void query() {
		super.query();
		queryList();
	}
	
	@Override
	public void reLoad() {
		// Order matters: page 1 and a fresh adapter over a cleared listData, so new results do not
		// mix with old rows.
		curPageIndex = 1;
        adapter = getListDataAdapter();
        listView.setAdapter(adapter);
        listData.clear();
        AndroidUtil.hideSoftInputFromWindow(this);
		query();
	}

	private void queryList(){
		business = new SaleUndersellingBusiness(this);
		try {
            // Product type 1 users outside the system branch query only their own branch; everyone
            // else sends an empty branch id.
            if(BusiUtil.getProductType() == 1 && !UserLoginInfo.getInstances().getIsSysBranch()){
                business.queryUnderSellingList(UserLoginInfo.getInstances().getPermFlag(),
                        UserLoginInfo.getInstances().getIsAdmin(),
                        UserLoginInfo.getInstances().getBranchId(),
                        "",
                        SearchKey,curPageIndex,APPConstants.PageMinSize);
            }else {
                business.queryUnderSellingList(UserLoginInfo.getInstances().getPermFlag(),
                        UserLoginInfo.getInstances().getIsAdmin(),
                        "",
                        "",
                        SearchKey, curPageIndex, APPConstants.PageMinSize);
            }
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

    /**
     * Toggles between the list and the empty view; isPushType is reset after the toast so later
     * empty results stay silent.
     */
    @Override
	public void setNoData(boolean is){
		if(is){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
            if(isPushType) {
                AndroidUtil.showToast("您来晚一步，消息已被处理过了");
                isPushType =false;
            }
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static filter so the next launch starts unfiltered.
		SearchKey = "";
	}

	@Override
	public void initListItemKey() {
		// Keys copied from each response row into listData for the adapter, including ProductForm
		// and PropertyText.
		listItemKey.add(SaleUnderListDataAdapter.PARAM_UnitName);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_ReallySalePrice);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_ProductCode);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_LowestSalePrice);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_OperateUserName);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_ProductImg);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_BusinessDate);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_ProductName);
		listItemKey.add(SaleUnderListDataAdapter.PARAM_BusinessId);
		listItemKey.add("ProductForm");
		listItemKey.add("PropertyText");// 属性名称
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		ArrayAdapter<Map<String, Object>> adapter = new SaleUnderListDataAdapter(this,listData);
		return adapter;
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		VdsAgent.onItemClick(this, adapterView, view, i, l);
		
		// Ignores taps while refreshing, or at positions beyond the loaded rows, such as a footer.
		if(getIsRefreshing() || i >= listData.size())
			return;

		Object itemStr = listData.get(i).get(SaleUnderListDataAdapter.PARAM_BusinessId);

		Intent intent = new Intent();
		intent.setAction(WiseActions.SaleDetail_Action);
		// The row's BusinessId is sent as "SaleId", and this class's name is sent as "classType".
		intent.putExtra("SaleId", itemStr.toString());
		intent.putExtra("classType",SaleUndersellingListActivity.class.getName());
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Result code 222 carries a "Barcode" extra whatever the request code; otherwise request 0
        // with RESULT_OK carries "SCAN_RESULT". Both paths set the box and SearchKey, then reload.
        if(resultCode == 222){
            String barcode = data.getStringExtra("Barcode");
            et_key.setText(barcode);
            SearchKey = et_key.getText().toString();
            reLoad();
        } else if(requestCode == 0 && resultCode == Activity.RESULT_OK){
            SearchKey = data.getStringExtra("SCAN_RESULT");
            et_key.setText(SearchKey);
            reLoad();
        }
	}
}
