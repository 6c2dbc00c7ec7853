/*
 * Lets the user pick settlement accounts in one of two modes, chosen by the LaunchType extra. Mode
 * 0 keeps a single account id and name. Mode 1 keeps a set of ticked account ids plus their names.
 * On every resume the account list is queried. handle() keeps only rows with IsStop 0 and
 * AccountType 0, and in mode 0 picks a default if nothing is selected. showAccounts then rebuilds
 * one row per account, and bindAccountItem marks the selected rows. Row clicks change the
 * selection. In mode 1 a long press, or a click on an incomplete row, opens
 * InputOpenAccountInfoActivity with request code 0, and its result ticks that id. The back key and
 * the title-bar left button both end in confirmSelection, which returns result code 1 to the
 * caller.
 */
package com.obbedor.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.BankAccountSaveActivity;
import com.obbedor.wise.seller.business.BankAccountBusiness;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择账户
 */
public class SelectAccountActivity extends BaseActivity {

    /**
     * Container for the inflated account rows; showAccounts empties it before each rebuild, so
     * rows never accumulate across reloads.
     */
    private LinearLayout accountListLayout;
    /**
     * Mode 0 selection; an empty string means no account is selected, and comparisons with row ids
     * are case-insensitive.
     */
    private String selectedAccountId;

    private String selectedAccountName;

    /**
     * Mode 1 selection, assigned from the launch intent only when LaunchType is 1. Ids added by
     * this class are lowercased so they match the lowercased row ids from bindAccountItem.
     */
    private Set<String> selectedXXAccountIds;

    /**
     * Names of ticked accounts. Cleared and refilled each time rows are bound, updated on clicks,
     * then joined into selectedXXAccountNameSet on exit.
     */
    private Set<String> selectedXXAccountNames = new HashSet<>();

    /**
     * Ticked names joined with "、", built only in confirmSelection just before the result is
     * returned.
     */
    private String selectedXXAccountNameSet = "";

    /**
     * On/off switch for the payment method being configured; initViews turns it on in both modes.
     * Its state is returned to the caller as the isSelected extra.
     */
    private SwitchView wechatPaySwitch;


    /**
     * 启动类型，取自LaunchType字段
     * 0：货到付款
     * 1：线下转账
     */
    private int launchType = 0;
    /**
     * Last filtered list shown; kept so a mode 0 click can rebuild every row from the same data
     * without a new query.
     */
    private JSONArray accountList = new JSONArray();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        initViews();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the list after returning from the
        // account editors. onActivityResult runs before onResume, so an id added there is already
        // in the set when rows are rebound.
        loadAccounts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //线下转账新增结算账户，默认选中
        if (requestCode == 0 && resultCode == 1) {
            selectedXXAccountIds.add(
                    data.getStringExtra("AccountId").toLowerCase()
            );
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void handle(final Object resp, final MessageType type) {
        try {
            if (resp instanceof BusinessData) {
                BusinessData data = (BusinessData) resp;
                boolean isSuccess = data.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    if (data.getActionName().equals("LoadBusiness.QueryAccountList")) {
                        JSONArray dataArr = data.getData().getJSONArray("Data");
                        JSONArray dataList = new JSONArray();

                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject jo = dataArr.getJSONObject(i);
                            if (jo.getInt("IsStop") == 0 && jo.getInt("AccountType") == 0) {
                                dataList.put(jo);
                                if (jo.getInt("DefaultOption") == 1 && launchType == 0) {
                                    // Only the first default row is taken, and an id passed in by
                                    // the caller is never overwritten.
                                    if (StringUtil.isStringEmpty(selectedAccountId)) {
                                        selectedAccountId = jo.getString("AccountId");
                                        selectedAccountName = jo.getString("AccountSimpleName");
                                    }
                                }
                            }
                        }
                        // Fallback for mode 0: with no default row and no incoming id, the first
                        // active row is selected; an empty list leaves the selection empty.
                        if (StringUtil.isStringEmpty(selectedAccountId) && launchType == 0 && dataList.length() > 0) {
                            selectedAccountId = dataList.getJSONObject(0).getString("AccountId");
                            selectedAccountName = dataList.getJSONObject(0).getString("AccountSimpleName");
                        }
                        showAccounts(dataList);
                    }
                } else {
                    // A failed reply shows the server's message as a dialog and leaves the current
                    // rows untouched.
                    sendMessageToActivity(
                            data.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        wechatPaySwitch = (SwitchView) findViewById(R.id.swv_wechat_pay);

        // Missing extra means mode 0; a value other than 0 or 1 matches neither branch, so the
        // title and selection stay unset.
        launchType = getIntent().getIntExtra("LaunchType", 0);
        if (launchType == 0) {
            selectedAccountId = getIntent().getStringExtra("SelectedAccountId");
            selectedAccountName = getIntent().getStringExtra("SelectedAccountName");
            wechatPaySwitch.setSwitchState(true);
        } else if (launchType == 1) {
            // The caller puts a HashSet under this key (see the second launchActivityForResult),
            // so the cast back to Set holds.
            selectedXXAccountIds = (Set<String>) getIntent().getSerializableExtra("SelectedXXAccountSet");
            wechatPaySwitch.setSwitchState(true);
            wechatPaySwitch.setLabel("线下转账");
            TextView tip1 = findViewById(R.id.tip1);
            tip1.setText("请选择是否开启线下转账支付方式。");
            TextView tip2 = findViewById(R.id.tip2);
            tip2.setText("请选择线下转账对应的结算账户，长按可编辑。");
        }

    }

    private void initUi() {
        initTitleBar();
        initAccountList();
    }

    private void initTitleBar() {
        TitleBarView mTitleBar = findViewById(R.id.titleBar);
        if (launchType == 0) {
            mTitleBar.setTitle("货到付款");
        } else if (launchType == 1) {
            mTitleBar.setTitle("线下转账");
        }

        mTitleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
    }

    /**
     * The title-bar left button saves through confirmSelection instead of just closing, the same
     * as the back key.
     */
    protected void onSaveClick(View mButtonSave) {
        confirmSelection();
    }

    private void initAccountList() {
        accountListLayout = findViewById(R.id.ll_account_list);

        /** 管理账户 */
        View mBtnManageAccounts = findViewById(R.id.tv_manage_account);
        mBtnManageAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onManageAccountClick(v);
            }
        });
    }

    /**
     * Started without a result; an account added there shows up through the reload in onResume.
     */
    protected void onManageAccountClick(View v) {
        Intent i = new Intent(this, BankAccountSaveActivity.class);
        startActivity(i);
    }

    private void loadAccounts() {
        try {
            BankAccountBusiness business = new BankAccountBusiness(this);
            // The reply is processed in handle() under the action name
            // LoadBusiness.QueryAccountList.
            business.queryAccountList(2, "", "", 0, Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces accountList, removes all rows and empties selectedXXAccountNames. bindAccountItem
     * then refills the names, so they only cover ticked accounts that are still listed. With no
     * rows, tv_tip is shown instead of the list.
     */
    private void showAccounts(JSONArray dataList) throws JSONException {
        accountList = dataList;
        accountListLayout.removeAllViews();
        selectedXXAccountNames.clear();

        for (int i = 0; i < dataList.length(); i++) {
            JSONObject dataJo = dataList.getJSONObject(i);
            View itemView = getLayoutInflater().inflate(R.layout.item_select_xx_account, null);
            // In mode 1 every row shows its icon, starting unchecked. In mode 0 the icon keeps the
            // layout's default, and bindAccountItem makes it visible only on the selected row.
            if (launchType == 1) {
                itemView.findViewById(R.id.iv_selected_icon).setVisibility(View.VISIBLE);
                ((ImageView) itemView.findViewById(R.id.iv_selected_icon)).setImageResource(R.drawable.class_uncheck);
            }
            bindAccountItem(itemView, dataJo, i);
            accountListLayout.addView(itemView);
        }

        if (accountListLayout.getChildCount() > 0) {
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one row's texts and wires its click handlers. The row counts as complete only when the
     * short name, account number, holder name and bank name are all non-empty. In mode 1 an
     * incomplete row cannot be ticked by a click and opens the info editor instead.
     */
    private void bindAccountItem(View itemView, JSONObject dataJo, int idx) throws JSONException {
        final String accountId = dataJo.getString("AccountId").toLowerCase();
        final String accountSimpleName = dataJo.getString("AccountSimpleName");
        TextView accountName = (TextView) itemView.findViewById(R.id.tv_account_simple_name);
        accountName.setText(accountSimpleName);

        String bankAccount = dataJo.getString("AccountNumber");
        TextView tvAccountNumber = (TextView) itemView.findViewById(R.id.tv_bank_account);
        tvAccountNumber.setText(StringUtil.replaceNullStr(bankAccount));

        // Read through BusiUtil.getValue rather than getString, unlike the other fields of the
        // row.
        String openAccountMan = BusiUtil.getValue(dataJo, "BankAccountName");
        TextView tvBankAccountName = (TextView) itemView.findViewById(R.id.tv_open_account_man);
        tvBankAccountName.setText(StringUtil.replaceNullStr(openAccountMan));

        String openAccountBank = dataJo.getString("AccountName");
        TextView tvBankName = (TextView) itemView.findViewById(R.id.tv_open_account_bank);
        tvBankName.setText(StringUtil.replaceNullStr(openAccountBank));

        boolean accountIsInfoComplete = StringUtil.isStringNotEmpty(accountSimpleName) &&
                StringUtil.isStringNotEmpty(bankAccount) &&
                StringUtil.isStringNotEmpty(openAccountMan) &&
                StringUtil.isStringNotEmpty(openAccountBank);

        ImageView ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected_icon);
        // Marks a ticked row and records its name, which is how selectedXXAccountNames is refilled
        // after showAccounts clears it.
        if (launchType == 1 && selectedXXAccountIds.contains(accountId)) {
            ivSelected.setImageResource(R.drawable.class_check);
            selectedXXAccountNames.add(accountSimpleName);
        } else if (launchType == 0 && selectedAccountId.toLowerCase().equals(accountId.toLowerCase())) {
            ivSelected.setVisibility(View.VISIBLE);
            selectedAccountName = accountSimpleName;
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccountItemClick(accountId, itemView, accountSimpleName, accountIsInfoComplete, v);
            }
        });
        if (launchType == 1) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Request code 0 matches the onActivityResult branch, which ticks the id on
                    // return. Returning true consumes the long press, so no normal click
                    // follows on release.
                    InputOpenAccountInfoActivity.launchActivityForResult(SelectAccountActivity.this, 0, accountId);
                    return true;
                }
            });
        }

        // Every row except the first shows a top separator line.
        if (idx != 0)
            itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
    }

    /**
     * Mode 1 toggles membership. Unticking is always allowed, while ticking requires a complete
     * row; otherwise the info editor opens with request code 0 and onActivityResult ticks the id
     * afterwards. Mode 0 clears the selection when the selected row is clicked again. Clicking
     * another row selects it and rebuilds all rows.
     */
    protected void onAccountItemClick(String accountId, View itemView, String accountSimpleName, boolean accountIsInfoComplete, View v) {
        if (launchType == 1) {
            if (selectedXXAccountIds.contains(accountId)) {
                ((ImageView) itemView.findViewById(R.id.iv_selected_icon)).setImageResource(R.drawable.class_uncheck);
                selectedXXAccountIds.remove(accountId);
                selectedXXAccountNames.remove(accountSimpleName);
            } else {
                if (accountIsInfoComplete) {
                    ((ImageView) itemView.findViewById(R.id.iv_selected_icon)).setImageResource(R.drawable.class_check);
                    selectedXXAccountIds.add(accountId);
                    selectedXXAccountNames.add(accountSimpleName);

                } else {
                    InputOpenAccountInfoActivity.launchActivityForResult(
                            SelectAccountActivity.this, 0, accountId);
                }
            }
        } else {
            // Case-insensitive so an id from the caller in a different case still matches the
            // lowercased row id.
            if (selectedAccountId.toLowerCase().equals(accountId.toLowerCase())) {
                ((ImageView) itemView.findViewById(R.id.iv_selected_icon)).setVisibility(View.INVISIBLE);
                selectedAccountId = "";
                selectedAccountName = "";
            } else {
                ((ImageView) itemView.findViewById(R.id.iv_selected_icon)).setVisibility(View.VISIBLE);
                selectedAccountId = accountId;
                selectedAccountName = accountSimpleName;
                try {
                    // The rebuild is what clears the previous row's icon: the new rows start from
                    // the layout default and only the newly selected one is made visible.
                    showAccounts(accountList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both modes return result code 1. If the switch is on but nothing is selected, a dialog asks
     * before leaving. Confirming it returns an empty selection without the isSelected extra, so
     * the caller's getBooleanExtra(..., false) reads false. Cancelling it keeps the screen open.
     */
    private void confirmSelection() {
        if (launchType == 0) {
            //货到付款
            if (StringUtil.isStringEmpty(selectedAccountId) && wechatPaySwitch.getSwitchState()) {
                confirm("温馨提示",
                        "您未选择货到付款对应的结算账户，货到付款支付方式不生效，是否确定离开",
                        "确定",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent i1 = new Intent();
                                selectedAccountId = "";
                                selectedAccountName = "";
                                i1.putExtra("SelectedAccountId", selectedAccountId);
                                i1.putExtra("SelectedAccountName", selectedAccountName);
                                setResult(1, i1);
                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            } else {
                // Normal exit in mode 0: the current id, name and switch state go back to the
                // caller even if the switch is off.
                Intent i = new Intent();
                i.putExtra("SelectedAccountId", selectedAccountId);
                i.putExtra("SelectedAccountName", selectedAccountName);
                i.putExtra("isSelected", wechatPaySwitch.getSwitchState());
                setResult(1, i);
                finish();
            }
        } else if (launchType == 1) {
            //线下转账
            if (selectedXXAccountIds.size() == 0 && wechatPaySwitch.getSwitchState()) {
                confirm("温馨提示",
                        "您未选择线下转账对应的结算账户，线下转账支付方式不生效，是否确定离开",
                        "确定",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent i1 = new Intent();
                                selectedXXAccountIds.clear();
                                // Same key and HashSet type as the normal exit, so the caller
                                // reads either path the same way; this path omits the name string
                                // and isSelected.
                                i1.putExtra("SelectedXXAccountSet", (HashSet<String>) selectedXXAccountIds);
                                setResult(1, i1);
                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            } else {
                Intent i = new Intent();
                i.putExtra("SelectedXXAccountSet", (HashSet<String>) selectedXXAccountIds);

                // Example: names B and A give "B、A、", and the trim below leaves "B、A". The order
                // follows HashSet iteration, not the list order.
                for (String accountName : selectedXXAccountNames) {
                    selectedXXAccountNameSet += accountName + "、";
                }
                if (selectedXXAccountNameSet.length() > 0)
                    selectedXXAccountNameSet = selectedXXAccountNameSet.substring(0, selectedXXAccountNameSet.length() - 1);
                i.putExtra("selectedXXAccountNameSet", selectedXXAccountNameSet);
                i.putExtra("isSelected", wechatPaySwitch.getSwitchState());
                setResult(1, i);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through confirmSelection so the selection is always returned
        // with result code 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmSelection();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for mode 0; the caller's request code comes back in its onActivityResult.
     */
    public static void launchActivityForResult(Activity activity, int requestCode, String selectedAccountId, String selectedAccountName) {
        Intent intent = new Intent(activity, SelectAccountActivity.class);
        intent.putExtra("SelectedAccountId", selectedAccountId);
        intent.putExtra("SelectedAccountName", selectedAccountName);
        intent.putExtra("LaunchType", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Entry point for mode 1; the set is put as a HashSet, which initViews casts back when reading
     * SelectedXXAccountSet.
     */
    public static void launchActivityForResult(Activity activity,
                                               int requestCode,
                                               Set<String> selectedXXAccountIds,
                                               String selectedXXAccountNameSet) {
        Intent intent = new Intent(activity, SelectAccountActivity.class);
        intent.putExtra("SelectedXXAccountSet", (HashSet<String>) selectedXXAccountIds);
        intent.putExtra("selectedXXAccountNameSet", selectedXXAccountNameSet);
        intent.putExtra("LaunchType", 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
