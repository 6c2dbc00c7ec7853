/*
 * Lets the user pick an employee or a shop guide, or the "all" or "none" row, and hands the choice
 * back to the calling screen. initView reads the intent extras to decide the title, which of the
 * "all" and "none" rows show, and which one starts marked. query then sends two requests. handle
 * routes each reply by action name to showEmployeeList or showShopGuideList, and each of those
 * builds its list and click handler. Every path ends in submitSelection, which reads the shared
 * selectId and selectedName. In batch client mode it posts the choice to the server and finishes
 * with result 3; otherwise it returns "Id" and "Name" with result 2.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.CustomListView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.CommonSearchUserSelectListAdapter;
import com.obbedor.wise.seller.adapter.SaleListSelectOperaterAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：业务员/导购员选择
 */
public class SaleListSelectOperaterActivity extends BaseActivity implements
		View.OnClickListener{
    private TitleBarView titleBar;

    /**
     * Static, so it outlives the activity and is shared by every instance; initView overwrites it
     * from the "Id" extra on each launch, and getStringExtra gives null when that extra is absent.
     */
    public static String selectId = "";
    /**
     * Set together with selectId before every submitSelection call and returned as the "Name"
     * extra.
     */
    String selectedName = "";
    /**
     * Backing rows for the employee list, with an optional synthetic "all" row at index 0; item
     * clicks index straight into this array.
     */
    JSONArray employeeData = new JSONArray();
    JSONArray shopGuideData = new JSONArray();
    private boolean isBatchRelateClient = false;
    /**
     * Also forced true by the batch flag, so batch launches get the relate-client title, tip and
     * tap rules.
     */
    private boolean isRelateClient = false;//是客户弹进来的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_list_select_operater);

        initView();
    }

    private void initView(){
        titleBar = findViewById(R.id.titleBar);
        selectId = getIntent().getStringExtra("Id");
        isBatchRelateClient = getIntent().getBooleanExtra("IsBatchRelateClient", false);
        // A batch launch implies relate mode, e.g. IsBatchRelateClient=true with
        // IsRelateClient=false still gives isRelateClient=true.
        isRelateClient = getIntent().getBooleanExtra("IsRelateClient",false) || isBatchRelateClient;
        if(isRelateClient) {
            titleBar.setTitle("请选择业务员");
            TextView tvTip = findViewById(R.id.tv_tip);
            tvTip.setVisibility(View.VISIBLE);
            // Only single-client linking sets the tip text; in batch mode the tip view is shown
            // with whatever text the layout holds.
            if(!isBatchRelateClient)
                switch (BusiUtil.getProductType()) {
                    case 0:
                        tvTip.setText("选择了客户关联的业务员后，业务员仅可查看关联自己的和未关联任何业务员的客户信息。");
                        break;
                    case 1:
                    default:
                        tvTip.setText("选择了客户关联的业务员后，业务员仅可查看关联自己的和未关联任何业务员的客户信息，"
                                +"客户仅可关联对应的员工且共享的客户不可关联业务员。");
                        break;
                }
            // Linking a client needs a specific person or none, so the "all" row and its divider
            // are hidden.
            findViewById(R.id.select_all).setVisibility(View.GONE);
            findViewById(R.id.top_line).setVisibility(View.GONE);
            findViewById(R.id.ll_no).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no).setOnClickListener(this);
            // A single client with no current salesman starts with the "none" row marked.
            if(!isBatchRelateClient && StringUtil.isStringEmpty(selectId))
                findViewById(R.id.iv_no).setVisibility(View.VISIBLE);
        }else if(getIntent().getBooleanExtra("IsSelectBusiUser", false)){
            titleBar.setTitle("关联业务员");
            findViewById(R.id.ll_no).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_no).setOnClickListener(this);
        }else
            titleBar.setTitle("选择经手人");
        // An empty id marks "all" and "0" marks "none"; any other id leaves both unmarked.
        if(StringUtil.isStringEmpty(selectId))
            findViewById(R.id.select_all_img).setVisibility(View.VISIBLE);
        else if(selectId.equals("0"))
            findViewById(R.id.iv_no).setVisibility(View.VISIBLE);

        findViewById(R.id.select_all).setOnClickListener(this);

        query();
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()){
			case R.id.select_all:
				// An empty id stands for "all".
				selectId = "";
				selectedName = "全部";
				submitSelection();
				break;
            // "None" is sent as an empty id in relate mode, which clears the link, and as "0"
            // elsewhere; e.g. with IsSelectBusiUser the caller receives Id "0" and Name "无".
            case R.id.ll_no:
                if(isRelateClient)
                    selectId = "";
                else
                    selectId = "0";
                selectedName = "无";
                submitSelection();
                break;
		}
		
	}

	public void query() {
		SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
		try {
            boolean verifyWarehousePerm = getIntent().getBooleanExtra("VerifyWarehousePerm", false);
			String branchId = "";
			// Product type 1 users outside the system branch only see their own branch; everyone
			// else queries with an empty branch id.
			if(1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsSysBranch()) {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            // In relate mode a client's branch id overrides the user's, so the list follows the
            // client being linked.
            if(isRelateClient && getIntent().hasExtra("ClientBranchId"))
                branchId = getIntent().getStringExtra("ClientBranchId");
			// Page 1 with Integer.MAX_VALUE as the page size fetches every employee in a single
			// page; the last flag is true when IsSelectBusiUser or ShowLock is set.
			business.queryEmployee("",1,
					Integer.MAX_VALUE,
					branchId,"0",verifyWarehousePerm,
					"1",(getIntent().getBooleanExtra("IsSelectBusiUser", false) || getIntent().getBooleanExtra("ShowLock", false)));
			// The same IsSelectBusiUser/ShowLock condition is passed here as the string "1" or
			// "0".
			business.queryShopGuide(branchId, (getIntent().getBooleanExtra("IsSelectBusiUser", false) || getIntent().getBooleanExtra("ShowLock", false)) ? "1" : "0");
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
	}

	@Override 
	public void handle(Object m, MessageType msgType) {
		try { 
			if(m instanceof BusinessData) {
				BusinessData bd = (BusinessData) m;
				// Each successful reply hides only its own spinner, and an empty array hides that
				// whole section; a failed reply shows the server message in a dialog instead.
				if(bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					JSONArray data = bd.getData().getJSONArray(BusinessData.PARAM_DATA);
					if(SaleAndStorageBusiness.ACT_QueryEmployee.equals(bd.getActionName())) {
						findViewById(R.id.pb_yg_loading).setVisibility(View.GONE);
                        if(data != null && data.length() > 0){
                            findViewById(R.id.employee_ll).setVisibility(View.VISIBLE);
    						showEmployeeList(data);
                        }else
                            findViewById(R.id.employee_ll).setVisibility(View.GONE);
					}else if(SaleAndStorageBusiness.ACT_QueryShopGuide.equals(bd.getActionName())) {
						findViewById(R.id.pb_dgy_loading).setVisibility(View.GONE);
                        if(data != null && data.length() > 0) {
                            findViewById(R.id.shopguide_ll).setVisibility(View.VISIBLE);
                            showShopGuideList(data);
                        }else
                            findViewById(R.id.shopguide_ll).setVisibility(View.GONE);
					}
				}else
					sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
			}
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
	}
	
	private void showEmployeeList(JSONArray data){
		try {
			JSONObject joEmployee;
			JSONObject employee_all = new JSONObject();
			// The synthetic "全部员工" row uses UserId "0", so tapping it returns Id "0".
			if(!getIntent().getBooleanExtra("IsSelectBusiUser", false) && !isRelateClient) {//关联业务员没有全部，客户关联业务员也没有全部员工，请及核对
                employee_all.put("UserName",  "全部员工");
                employee_all.put("BranchName", "");
                employee_all.put("BranchId", "");
                employee_all.put("UserId", "0");
                employeeData.put(employee_all);
            }

			for(int i = 0;i< data.length();i++){
				joEmployee = data.getJSONObject(i);
				employeeData.put(joEmployee);
			}
		} catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
		}
		
		CustomListView lv_list = findViewById(R.id.employee_list);
		// The adapter receives isRelateClient, and the tap handler below uses the same flag.
		SaleListSelectOperaterAdapter salelistSelectOperaterAdapter = new SaleListSelectOperaterAdapter(this, employeeData, isRelateClient);
		lv_list.setAdapter(salelistSelectOperaterAdapter);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				try {
					// In relate mode, rows with UserStatus "1" or IsDel "1" ignore taps, so
					// nothing is returned for them.
					if(isRelateClient){
                        final String userStatus = BusiUtil.getValue(employeeData.getJSONObject(position), "UserStatus");
                        String isDel = BusiUtil.getValue(employeeData.getJSONObject(position), "IsDel");
                        if(userStatus.equals("1") || isDel.equals("1"))
                            return;
                    }
					selectedName = BusiUtil.getValue(employeeData.getJSONObject(position),CommonSearchUserSelectListAdapter.PARAM_UserName);
					selectId =  BusiUtil.getValue(employeeData.getJSONObject(position),CommonSearchUserSelectListAdapter.PARAM_UserId);
					submitSelection();
				} catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
				}
			}
		});
		
	}

    private void showShopGuideList(JSONArray data){
        try {
            JSONObject joEmployee;
            JSONObject employee_all = new JSONObject();
            // The synthetic "全部导购员" row uses UserId "1", so tapping it returns Id "1".
            if(!getIntent().getBooleanExtra("IsSelectBusiUser", false) && !isRelateClient) {//关联导购员没有全部，客户关联导购员也没有全部导购员，请及核对
                employee_all.put("UserName", "全部导购员");
                employee_all.put("BranchName", "");
                employee_all.put("BranchId", "");
                employee_all.put("UserId", "1");
                shopGuideData.put(employee_all);
            }
            for (int i = 0; i < data.length(); i++) {
                joEmployee = data.getJSONObject(i);
                shopGuideData.put(joEmployee);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        CustomListView lv_list = findViewById(R.id.shopguide_list);
        SaleListSelectOperaterAdapter salelistSelectOperaterAdapter = new SaleListSelectOperaterAdapter(this, shopGuideData, isRelateClient);
        lv_list.setAdapter(salelistSelectOperaterAdapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                try {
                    // Same relate-mode filter as the employee list: disabled or deleted guides
                    // cannot be chosen.
                    if(isRelateClient){
                        final String userStatus = BusiUtil.getValue(shopGuideData.getJSONObject(position), "UserStatus");
                        String isDel = BusiUtil.getValue(shopGuideData.getJSONObject(position), "IsDel");
                        if(userStatus.equals("1") || isDel.equals("1"))
                            return;
                    }
                    selectedName = BusiUtil.getValue(shopGuideData.getJSONObject(position),CommonSearchUserSelectListAdapter.PARAM_UserName);
                    selectId =  BusiUtil.getValue(shopGuideData.getJSONObject(position),CommonSearchUserSelectListAdapter.PARAM_UserId);
                    submitSelection();
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

    }
    
    void submitSelection(){
        // Batch mode finishes only inside the request callback, so the screen stays open until the
        // server answers.
        if(isBatchRelateClient){
            JSONObject data = new JSONObject();
            try {
                // ClientIds is forwarded unchanged as the string the caller put in the intent.
                data.put("ClientIds", getIntent().getStringExtra("ClientIds"));
                data.put("SelectSalesmanId", selectId);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // On reply the server "Message" is toasted, and result code 3 tells the caller the
            // batch update ran.
            AsyncRequestUtil.getInstance(this).request(obj -> {
                showToastMessage(obj.getString("Message"));
                setResult(3);
                finish();
            }, data, APPUrl.URL_BATCH_UPDATE_RELATION_SALESMEN);

        }else {
            // Result code 2 carries the chosen id and name; the id is "", "0", "1" or a real
            // UserId depending on the row picked.
            Intent intentResault = new Intent();
            intentResault.putExtra("Id", selectId);
            intentResault.putExtra("Name", selectedName);
            setResult(2, intentResault);
            finish();
        }
    }
}
