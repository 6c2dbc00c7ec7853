/*
 * Edits or shows the logistics details of a document: carrier company, tracking number, freight
 * and the settlement account that pays the freight. The caller supplies the current values as
 * extras. When "IsShowDetail" is present every field is read-only and there is no save button. In
 * edit mode an empty account triggers a default-account query, whose reply handle passes to
 * fillDefaultAccount. The account can also be chosen in a selection screen whose reply arrives in
 * onActivityResult. Saving validates the freight, insists on an account when freight is non-zero,
 * and returns every value with result code 20.
 */
package com.obbedor.wise.seller.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends BaseActivity
{
    private String tag = "LogisticsActivity";
    private TitleBarView titleBar = null;
    SaleAndStorageBusiness business = null;

    private String accountId = "";

    private DropDownView accountView = null;
    private FormEditText companyEdit = null;
    private FormEditText logisticNoEdit = null;
    private FormEditText feeEdit = null;

    /**
     * Read-only mode. Only the presence of the "IsShowDetail" extra is checked, not its value.
     */
    boolean isShowDetail = false;
    String company = "";
    String logisticNo = "";
    String freight = "";
    String accountName = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        initView();
    }

    private void initView()
    {
        business = new SaleAndStorageBusiness(this);
        if (getIntent().hasExtra("IsShowDetail"))
            isShowDetail = true;
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("物流信息");
        // In read-only mode no save button is added, so saveAndReturn cannot be reached.
        if (!isShowDetail)
            titleBar.setBtnRightFirst(R.drawable.title_finish_btn, new SaveClickListener(this), "保存");

        accountView = (DropDownView) findViewById(R.id.wl_account);
        accountView.setOnClickListener(new AccountClickListener(this));

        // Must run after accountView is looked up, because it writes the account into that view.
        fillData();
    }

    final void onSaveClick(View v)
    {
        saveAndReturn();
    }

    //结算账户下拉点击事件
    final void onAccountClick(View v)
    {
        Intent i = new Intent();
        i.putExtra("SelectedId", accountId);
        // Request code 2 must match the case in onActivityResult, or the selected account would be
        // ignored.
        i.putExtra("ActionType", "2");
        i.putExtra("ClassType", WiseActions.Logistics_Action);
        i.setAction(WiseActions.CommonHasHeadSelect_Action);
        super.startActivityForResult(i, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When the selection screen returns without an intent nothing changes, so the current
        // account stays.
        if (data != null)
        {
            switch (requestCode)
            {
                case 2:
                    accountId = data.getStringExtra("Id");
                    accountName = data.getStringExtra("Name");
                    // Stores both ID and name so that getSelectValue and getText in saveAndReturn
                    // return the chosen account.
                    accountView.setText(accountId, accountName);
                    break;
            }
        }
    }

    private void fillData()
    {
        companyEdit = (FormEditText) findViewById(R.id.wl_company);
        logisticNoEdit = (FormEditText) findViewById(R.id.wl_no);
        feeEdit = (FormEditText) findViewById(R.id.wl_fee);
        company = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_LogisticCompany);
        logisticNo = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_LogisticNo);
        freight = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_Freight);

        accountName = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_LogisticAccountName);

        // The account ID is replaced only when the extra exists, so a missing extra leaves it as
        // the empty string. That empty value triggers the default-account query below.
        if (getIntent().hasExtra(SaleModifyDataAdapter.PARAM_LogisticAccountId))
            accountId = getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_LogisticAccountId);

        if (isShowDetail)
        {
            companyEdit.setText(StringUtil.replaceNullStr(company));
            logisticNoEdit.setText(StringUtil.replaceNullStr(logisticNo));
            feeEdit.setText(freight);
            accountView.setText(StringUtil.replaceNullStr(accountName));
            // Besides this call, the arrow is hidden and clicks are disabled, so the account
            // cannot be changed in view mode.
            accountView.setState(false, false);//单据进行设置为不可编辑
            accountView.setArrawVisible(false);
            accountView.setClickable(false);

            companyEdit.setState(false, false);
            logisticNoEdit.setState(false, false);
            feeEdit.setState(false, false);

            findViewById(R.id.wl_tips).setVisibility(View.GONE);
        }
        else
        {
            companyEdit.setText(company);
            logisticNoEdit.setText(logisticNo);
            feeEdit.setText(freight);
            // With no account passed in, the branch's default account is fetched. Its reply is
            // handled in handle under "ACT_querySystemAllDefault".
            if (StringUtil.isStringEmpty(accountId))
            {
                try
                {
                    business.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                accountView.setText(accountId, accountName);
            }
        }
    }

    @Override
    public void handle(Object data, MessageType msgType)
    {
        try
        {
            if (data instanceof BusinessData)
            {
                BusinessData bData = (BusinessData) data;
                // Successful replies are routed by action name, and only the default-account query
                // is acted on here. Any failed reply shows its message in a dialog.
                if (bData.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    if ("ACT_querySystemAllDefault".equals(bData.getActionName()))
                    {
                        fillDefaultAccount(bData.getData().getJSONObject("Data"));
                    }
                }
                else
                {
                    sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void fillDefaultAccount(JSONObject ja)
    {
        try
        {
            // The key is spelled exactly as the reply uses it. If it is absent, the account stays
            // empty.
            if (ja.has("DefaulstAccountList"))//存在默认结算账户列表
            {
                JSONArray ja2 = ja.getJSONArray("DefaulstAccountList");
                // Only the first entry is used, and an empty list leaves the account as it was.
                if (ja2.length() > 0)
                {
                    accountId = ja2.getJSONObject(0).getString("AccountId");
                    accountView.setText(accountId, ja2.getJSONObject(0).getString("AccountName"));//填充第一个默认结算账户
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void saveAndReturn()
    {
        // Values are re-read from the views so that the user's edits, not the values passed in,
        // are returned.
        company = companyEdit.getText();
        logisticNo = logisticNoEdit.getText();
        freight = feeEdit.getText();
        accountId = accountView.getSelectValue();
        accountName = accountView.getText();

        JSONArray array = new JSONArray();
        try
        {
            // Freight is optional but, when entered, must pass the validator's type-4 check. A
            // failed check shows its error and aborts the save.
            JSONObject pro = new JSONObject().put(Validator.Param_Tip, "运费").put(Validator.Param_MustInput, false).put(Validator.Param_Value, freight).put(Validator.Param_Type, 4);
            array.put(pro);

            JSONObject rb = Validator.validatorData(array);

            if (!rb.getBoolean(Validator.Param_CanExecute))
            {
                alert(rb.getString(Validator.Param_ErrorMsg));
                return;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A non-empty, non-zero freight needs an account. For example, freight "12.5" with no
        // account shows a toast and stops, while "0" or an empty freight saves without one.
        if ((StringUtil.isStringNotEmpty(freight) && StringUtil.strToDouble(freight) != 0.0D) && StringUtil.isStringEmpty(accountId))
        {
            Toast toast = Toast.makeText(baseAct, "请选择结算账户", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
            return;
        }

        Intent it = new Intent();
        it.putExtra("WL_Company", company);
        it.putExtra("WL_No", logisticNo);
        it.putExtra("WL_Fee", freight);
        it.putExtra("WL_AccountId", accountId);
        it.putExtra("WL_AccountName", accountName);
        // The caller reads the WL_ extras when result code 20 comes back.
        setResult(20, it);
        finish();
    }
}
