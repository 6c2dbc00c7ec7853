/*
 * Lists, page by page, the serial numbers of one counted product, filtered by the "Type" extra (1
 * overage, 2 shortage, anything else fitted) and the "TakId" extra. The inherited list machinery
 * drives paging: reLoad leads to query, which sends the current search box text with curPageIndex
 * and the page size. The reply reaches handle, which appends rows via addData. A search starts
 * from the keyboard action or a scanner result, and clearing the box reloads the unfiltered list.
 * isSearching blocks a second keyboard search until a reply arrives, and canClickScan blocks a
 * second scanner launch until the scanner returns.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.InventoryCountsDetailSNListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

/**
 * 盘点序列号内容列表
 */
public class InventoryCountsDetailSNListActivity extends BaseListActivity implements View.OnClickListener{
	private String className = InventoryCountsDetailSNListActivity.class.getSimpleName();
	
	SaleAndStorageBusiness saleBus = null;
	
	String searchKey = "";

	String takId = "";
	/**
	 * Defaults to 1 (overage) when the caller passes no "Type" extra.
	 */
	int snListType = 1;
	public EditText et_key;
	
	/**
	 * Cleared when the scanner is started and set again in onActivityResult.
	 */
	public boolean canClickScan = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		reLoad();
	}
	
	private void initView(){
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		
		snListType = getIntent().getIntExtra("Type",1);
		
		if(1==snListType){
			titleBar.setTitle("盘盈序列号");
		}else if(2==snListType){
			titleBar.setTitle("盘亏序列号");
		}else{
			titleBar.setTitle("吻合序列号");
		}
		
		takId = getIntent().getStringExtra("TakId");
		
		saleBus = new SaleAndStorageBusiness(this);
		
        final LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setAddStatesFromChildren(true);
        
        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by typing or by the clear button, swaps the clear button for
                // the scan button and reloads the full list. Non-empty text only swaps the
                // buttons, so typing alone never searches.
                if (StringUtil.isStringEmpty(et_key.getText().toString())) {
                    findViewById(R.id.btn_clear).setVisibility(View.GONE);
                    findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                    searchKey = "";
                    reLoad();
                } else {
                    findViewById(R.id.btn_bar).setVisibility(View.GONE);
                    findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                        // isSearching is reset in handle on both success and failure, so a lost
                        // reply would block further keyboard searches. Returning false leaves the
                        // editor's default handling in place.
                        if(!isSearching) {
							isSearching = true;
							searchKey = et_key.getText().toString();	                        
							reLoad();
						}
                }
                return false;
            }
        });
		
		findViewById(R.id.btn_bar).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_key.setText("");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 is the scanner. RESULT_OK carries "SCAN_RESULT" and code 222 carries
		// "Barcode". canClickScan is set back to true whenever the scanner returns.
		if(requestCode==10) canClickScan = true;
		// A null result intent returns early; canClickScan has already been restored above.
		if(data == null) return;
		if(requestCode==10){
            if(resultCode==RESULT_OK){
            	String code = data.getStringExtra("SCAN_RESULT");
            	// setText also fires the text watcher, which only swaps buttons here because the
            	// scanned text is non-empty.
            	et_key.setText(code);
            	searchKey = et_key.getText().toString();
            	reLoad();
				canClickScan = true;
            }else if(resultCode==222){
				String code = data.getStringExtra("Barcode");
				et_key.setText(code);
				searchKey = et_key.getText().toString();
				canClickScan = true;
				reLoad();
			}
        }
	}
	
	@Override
	public int getLayout() {
		return R.layout.inventory_counts_detail_sn_list;
	}
	
	@Override
	public void query() {
		try {
			// The request reads the search box directly, and fetches one page of
			// APPConstants.PageMiddleSize rows.
			saleBus.getInventoryCountsDetailSNList(et_key.getText().toString(),snListType,takId,
					curPageIndex,APPConstants.PageMiddleSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base class query runs after the request has been sent.
		super.query();
	}
	
	@Override
	public void handle(Object responseData, MessageType msgType) {
		try	{	
    		if(responseData instanceof BusinessData){
    			BusinessData busiData = (BusinessData) responseData;   	
    			if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
    	    	    if("ACT_GetInventoryCountsDetailSNList".equals(busiData.getActionName())){
    	    	    	addData(busiData, "");
    	    	    	isSearching = false;
    	    	    }
    			} else {
    				isSearching = false;
    	    		// A timeout on this action offers a retry. Confirm restores the list view,
    	    		// hides the empty view and calls onRefresh, while cancel does nothing. Any
    	    		// other failure shows RP_Message in a dialog.
    	    		if("ACT_GetInventoryCountsDetailSNList".equals(busiData.getActionName()) && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState)))
    	    		{
    	    			super.confirm(getResources().getString(R.string.time_out_tip), "确定","取消", new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							mPullDownView.setVisibility(View.VISIBLE);
    							llNoDataRoot.setVisibility(View.GONE);
    							onRefresh();
    						}
    					}, new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							
    						}
    					});
    	    		}
    	    		else
    	    			sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
    			}
    		}
    	} catch (JSONException e) {
            e.printStackTrace();
        } 
	}
	
	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new InventoryCountsDetailSNListAdapter(this , listData);
	}
	
	@Override
	public void initListItemKey() {
		// Registers the serial number and its remark as the fields each row carries.
		listItemKey.add(InventoryCountsDetailSNListAdapter.PARAM_SerialNo);
		listItemKey.add(InventoryCountsDetailSNListAdapter.PARAM_SerialRemark);
	}
	
	@Override
	public void setNoData(boolean isSearch) {
		// When isSearch is true the empty-result view replaces the list. Otherwise the list stays
		// visible and the empty view is hidden.
		if(isSearch){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before handling it.
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.btn_bar:
				// The scanner runs under request code 10, and canClickScan stays false until
				// onActivityResult sees that code.
				if(canClickScan){
					Intent i = new Intent(WiseActions.Scan_Action);
					i.putExtra("Searchkey", true);
					startActivityForResult(i, 10);
				canClickScan = false;
				}
				break;
		}
	}
}
