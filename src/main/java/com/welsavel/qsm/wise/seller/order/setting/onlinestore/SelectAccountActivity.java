/*
 * Lets a seller pick which settlement bank accounts back a payment method, either one account
 * (launch type 0) or several (launch type 1), and returns the choice to the caller as an activity
 * result with code 1. A static launcher fills the intent, then initViews reads the mode and prior
 * selection, and every onResume asks BankAccountBusiness for the account list. The reply comes
 * back through handle, which filters the list and passes it to renderAccountList, which inflates
 * one row per account through bindAccountItem. Row clicks change the selection fields, and the
 * back button or title-bar back runs submitSelection, which may first ask for confirmation.
 */
package com.welsavel.qsm.wise.seller.order.setting.onlinestore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.SwitchView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.BankAccountBusiness;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountActivity extends BaseActivity {

    // common
    private int launchType = 0; // 0->单选; 1-> 多选
    /**
     * Holds the last filtered list shown, so a single-mode click can rebuild the rows without a
     * new query.
     */
    private JSONArray accountList = new JSONArray();
    private LinearLayout accountListLayout;

    // launch type 0: the single selected account
    private String selectedAccountId;
    private String selectedAccountName;
    /**
     * Built by appending to this field in submitSelection, joining the selected names with "、".
     */
    private String selectedAccountNameSet = "";

    // launch type 1: the selected account names and ids

    private Set<String> selectedAccountNames = new HashSet<>();

    /**
     * Lower-cased ids taken from the intent in multi mode; rows are matched against it and it is
     * modified in place before being returned.
     */
    private Set<String> selectedAccountIds;

    /**
     * In single mode the switch label set by the layout is kept; multi mode relabels it and both
     * modes start it switched on.
     */
    private SwitchView paySwitch;


    /**
     * Single-select mode: the current id and name preselect a row, and an empty id lets handle
     * choose a default.
     */
    public static void launchActivityForResult(Activity caller, int requestCode, String selectedAccountId, String selectedAccountName) {
        Intent intent = new Intent(caller, SelectAccountActivity.class);
        intent.putExtra("SelectedAccountId", selectedAccountId);
        intent.putExtra("SelectedAccountName", selectedAccountName);
        intent.putExtra("LaunchType", 0);
        caller.startActivityForResult(intent, requestCode);
    }

    /**
     * Multi-select mode. The set is cast to HashSet for the Serializable extra, so callers must
     * pass a HashSet or the cast throws ClassCastException.
     */
    public static void launchActivityForResult(Activity caller, int requestCode, Set<String> selectedXXAccountSet, String selectedXXAccountNameSet) {
        Intent intent = new Intent(caller, SelectAccountActivity.class);
        intent.putExtra("SelectedXXAccountSet", (HashSet) selectedXXAccountSet);
        intent.putExtra("selectedXXAccountNameSet", selectedXXAccountNameSet);
        intent.putExtra("LaunchType", 1);
        caller.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        initViews();
        initPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is re-queried on every resume, not once in onCreate, so accounts added or
        // edited in the screens started from here appear on return.
        queryAccounts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the account-info screen opened from a row, and result code 1 reports
        // that it saved. In multi mode the edited account becomes selected. Its checkmark shows
        // because onResume runs after this callback and re-renders from selectedAccountIds.
        if (requestCode == 0 && resultCode == 1) {
            if (launchType == 1) {
                selectedAccountIds.add(data.getStringExtra("AccountId").toLowerCase());
            }
        }
    }

    @Override
    @RequiresApi(api = 19)
    public void handle(Object msg, MessageType msgType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData bd = (BusinessData) msg;
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Only the account-list reply is handled; any other successful action is
                    // ignored, and any failed action shows its message in a dialog.
                    if (bd.getActionName().equals("LoadBusiness.QueryAccountList")) {
                        JSONArray accounts = bd.getData().getJSONArray("Data");
                        JSONArray filteredAccountList = new JSONArray();
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject account = accounts.getJSONObject(i);
                            // Only accounts with IsStop 0 and AccountType 0 are listed. In single
                            // mode with nothing preselected, the first of these with DefaultOption
                            // 1 becomes the selection.
                            if (account.getInt("IsStop") == 0
                                    && account.getInt("AccountType") == 0) {
                                filteredAccountList.put(account);
                                if (account.getInt("DefaultOption") == 1
                                        && launchType == 0
                                        && StringUtil.isStringEmpty(selectedAccountId)) {
                                    selectedAccountId = account.getString("AccountId");
                                    selectedAccountName = account.getString("AccountSimpleName");
                                }
                            }
                        }

                        // Fallback when no default was found: the first listed account is chosen.
                        // For example, accounts A (IsStop 1), B (DefaultOption 0) and C
                        // (DefaultOption 1) filter to [B, C] and select C; if C had DefaultOption
                        // 0, B would be selected.
                        if (StringUtil.isStringEmpty(selectedAccountId) && launchType == 0
                                && filteredAccountList.length() > 0) {
                            selectedAccountId = filteredAccountList.getJSONObject(0).getString("AccountId");
                            selectedAccountName = filteredAccountList.getJSONObject(0).getString("AccountSimpleName");
                        }
                        this.renderAccountList(filteredAccountList);
                    }
                } else {
                    this.sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            // JSON errors are only logged, so a malformed reply leaves the previous rows on
            // screen.
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.paySwitch = findViewById(R.id.swv_wechat_pay);
        // The mode defaults to 0 when the extra is missing.
        this.launchType = getIntent().getIntExtra("LaunchType", 0);
        if (this.launchType == 0) {
            selectedAccountId = getIntent().getStringExtra("SelectedAccountId");
            selectedAccountName = getIntent().getStringExtra("SelectedAccountName");
            this.paySwitch.setSwitchState(true);
        } else if (this.launchType == 1) {
            selectedAccountIds = (Set<String>) getIntent().getSerializableExtra("SelectedXXAccountSet");
            this.paySwitch.setSwitchState(true);
            this.paySwitch.setLabel("线下转账");
            TextView tip1 = findViewById(R.id.tip1);
            tip1.setText("请选择是否开启线下转账支付方式。");
            TextView tip2 = findViewById(R.id.tip2);
            tip2.setText("请选择线下转账对应的结算账户，长按可编辑。");
        }
        this.paySwitch.setOnSwitchToggleListener(view -> onSwitchToggle(view));
    }

    /**
     * When the switch reads on, ll_close is hidden, otherwise shown, and then the state is
     * flipped. The visibility therefore follows the state before the toggle.
     */
    private void onSwitchToggle(View view) {
        if (this.paySwitch.getSwitchState() == true) {
            findViewById(R.id.ll_close).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_close).setVisibility(View.VISIBLE);
        }
        this.paySwitch.setSwitchState(!this.paySwitch.getSwitchState());
    }

    private void initPage() {
        initTitleBar();
        initAccountListView();
    }

    private void initTitleBar() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        if (this.launchType == 0) {
            titleBar.setTitle("货到付款");

        } else if (this.launchType == 1) {
            titleBar.setTitle("线下转账");
        }
        // Title-bar back goes through submitSelection just as the hardware back key does.
        titleBar.setBtnLeftOnClickListener(view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        submitSelection();
    }

    private void initAccountListView() {
        this.accountListLayout = findViewById(R.id.ll_account_list);
        findViewById(R.id.tv_manage_account).setOnClickListener(view -> onManageAccountClick(view));

    }

    private void onManageAccountClick(View view) {
        Intent intent = new Intent(WiseActions.AddBankAccount_Action);
        startActivity(intent);
    }

    private void queryAccounts() {
        try {
            // The call only starts the query; its reply reaches this activity through handle.
            new BankAccountBusiness(this).queryAccountList(2, "", "", 0, Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void renderAccountList(JSONArray accounts) throws JSONException {
        this.accountList = accounts;
        this.accountListLayout.removeAllViews();
        // The names set is rebuilt from scratch here, because bindAccountItem re-adds the name of
        // each row whose id is selected.
        this.selectedAccountNames.clear();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            View item = this.getLayoutInflater().inflate(R.layout.item_select_xx_account, null);
            // In multi mode every row first shows an unchecked box, and bindAccountItem switches
            // the selected ones to checked.
            if (launchType == 1) {
                item.findViewById(R.id.iv_selected_icon).setVisibility(View.VISIBLE);
                ((ImageView) item.findViewById(R.id.iv_selected_icon)).setImageResource(R.drawable.class_uncheck);
            }
            bindAccountItem(item, account, i);
            this.accountListLayout.addView(item);

        }

        // The empty-list tip is shown only when no row was added.
        if (this.accountListLayout.getChildCount() > 0) {
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        }


    }

    private void bindAccountItem(View view, JSONObject account, int index) throws JSONException {
        // Ids are lower-cased so they match the lower-cased ids kept in selectedAccountIds.
        String accountId = account.getString("AccountId").toLowerCase();
        String accountSimpleName = account.getString("AccountSimpleName");
        TextView tvSimpleName = view.findViewById(R.id.tv_account_simple_name);
        tvSimpleName.setText(accountSimpleName);
        String accountNumber = account.getString("AccountNumber");
        TextView tvBankAccount = view.findViewById(R.id.tv_bank_account);
        tvBankAccount.setText(StringUtil.replaceNullStr(accountNumber));
        String bankAccountName = BusiUtil.getValue(account, "BankAccountName");
        TextView tvOpenAccountMan = view.findViewById(R.id.tv_open_account_man);
        tvOpenAccountMan.setText(StringUtil.replaceNullStr(bankAccountName));
        String accountName = account.getString("AccountName");
        TextView tvOpenAccountBank = view.findViewById(R.id.tv_open_account_bank);
        tvOpenAccountBank.setText(StringUtil.replaceNullStr(accountName));
        // An account counts as complete only when its short name, number, holder name and bank
        // name are all non-empty. Multi mode will not select an incomplete account; it opens the
        // info screen instead.
        boolean completeData = (StringUtil.isStringNotEmpty(accountSimpleName)
                && StringUtil.isStringNotEmpty(accountNumber)
                && StringUtil.isStringNotEmpty(bankAccountName)
                && StringUtil.isStringNotEmpty(accountName));

        ImageView ivSelectedIcon = view.findViewById(R.id.iv_selected_icon);

        // The names set is cleared and rebuilt from the selected ids on each render, so a renamed
        // account keeps only its current name.
        if (launchType == 1 && selectedAccountIds.contains(accountId)) {
            ivSelectedIcon.setImageResource(R.drawable.class_check);
            selectedAccountNames.add(accountSimpleName);
        } else if (launchType == 0) {
            // Ids are compared case-insensitively. Only the matching row gets a visible icon, and
            // the name is refreshed from the current data.
            if (selectedAccountId.toLowerCase().equals(accountId.toLowerCase())) {
                ivSelectedIcon.setVisibility(View.VISIBLE);
                selectedAccountName = accountSimpleName;
            }
        }
        // Listeners capture this row's own values, so each click acts on the account it was bound
        // to.
        view.setOnClickListener(view1 -> onAccountClick(accountId, view, accountSimpleName, completeData, view1));
        view.setOnLongClickListener(view1 -> onAccountLongClick(accountId, view1));

        // Every row except the first shows a divider above it.
        if (index != 0) {
            view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
        }
    }

    private void onAccountClick(String accountId, View view, String accountSimpleName, boolean completeData, View view1) {
        if (launchType == 1) {// xxxAccount multiple select
            if (selectedAccountIds.contains(accountId)) {
                // deselect accountSimpleName
                ((ImageView) view.findViewById(R.id.iv_selected_icon)).setImageResource(R.drawable.class_uncheck);

                // Removing by the bound short name works because the names set holds the short
                // names of the current rows.
                selectedAccountIds.remove(accountId);
                selectedAccountNames.remove(accountSimpleName);
            } else {
                if (completeData) { // select accountSimpleName
                    ((ImageView) view.findViewById(R.id.iv_selected_icon)).setImageResource(R.drawable.class_check);
                    selectedAccountIds.add(accountId);
                    selectedAccountNames.add(accountSimpleName);
                } else { // account info incomplete: let the user fill it in first
                    // Request code 0 routes the save result to onActivityResult, which then
                    // selects this account.
                    InputOpenAccountInfoActivity.launchActivityForResult(this, 0, accountId);
                }
            }
        } else { // launchType is 0 ---> normal account
            // Clicking the selected row clears both id and name, leaving nothing selected.
            if (selectedAccountId.toLowerCase().equals(accountId.toLowerCase())) {// 点取消选中
                ((ImageView) view.findViewById(R.id.iv_selected_icon)).setVisibility(View.INVISIBLE);
                selectedAccountId = "";
                selectedAccountName = "";
            } else { // select accountSimpleName
                ((ImageView) view.findViewById(R.id.iv_selected_icon)).setVisibility(View.VISIBLE);
                selectedAccountId = accountId;
                selectedAccountName = accountSimpleName;
                try {
                    // Rebuilding all rows resets the previous row's icon, because only the newly
                    // matched row is made visible in bindAccountItem.
                    renderAccountList(this.accountList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    private boolean onAccountLongClick(String accountId, View view) {
        // edit account
        InputOpenAccountInfoActivity.launchActivityForResult(this, 0, accountId);
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }

    private void submitSelection() {
        if (this.launchType == 0) {
            // Leaving with the method switched on but no account selected asks for confirmation.
            // Confirming returns a cleared selection, cancelling stays on the page, and with the
            // switch off the empty selection is returned directly.
            if (StringUtil.isStringEmpty(selectedAccountId) && this.paySwitch.getSwitchState()) {
                confirm("温馨提示",
                        "您未选择货到付款对应的结算账户，货到付款支付方式不生效，是否确定离开",
                        "确定",
                        "取消",
                        (dialog, which) -> confirmClearSingleAccount(dialog, which),
                        (dialog, which) -> dismissSingleAccountDialog(dialog, which));
            } else {
                Intent intent = new Intent();
                intent.putExtra("SelectedAccountId", selectedAccountId);
                intent.putExtra("SelectedAccountName", selectedAccountName);
                intent.putExtra("isSelected", this.paySwitch.getSwitchState());
                // Result code 1 is the only code set on exit, so callers check for 1 rather than
                // RESULT_OK.
                setResult(1, intent);
                finish();
            }

        } else if (this.launchType == 1) {
            if (selectedAccountIds.size() == 0 && this.paySwitch.getSwitchState()) {
                confirm("温馨提示",
                        "您未选择线下转账对应的结算账户，线下转账支付方式不生效，是否确定离开",
                        "确定",
                        "取消",
                        (dialog, which) -> confirmClearAccountSet(dialog, which),
                        (dialog, which) -> dismissAccountSetDialog(dialog, which));
            } else {
                Intent intent = new Intent();
                intent.putExtra("SelectedXXAccountSet", (HashSet) selectedAccountIds);
                for (String accountSimpleName : selectedAccountNames) {
                    // Each name is followed by "、" and the final one is cut off below. For
                    // example, names X and Y give "X、Y、" and then "X、Y"; the order follows HashSet
                    // iteration.
                    selectedAccountNameSet += accountSimpleName + "、";
                }
                if (selectedAccountNameSet.length() > 0) {
                    selectedAccountNameSet = selectedAccountNameSet.substring(0, selectedAccountNameSet.length() - 1);
                }
                intent.putExtra("selectedXXAccountNameSet", selectedAccountNameSet);
                intent.putExtra("isSelected", this.paySwitch.getSwitchState());
                setResult(1, intent);
                finish();
            }
        }

    }

    /**
     * Confirming the dialog returns an empty id and name without the isSelected extra.
     */
    private void confirmClearSingleAccount(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        selectedAccountId = "";
        selectedAccountName = "";
        intent.putExtra("SelectedAccountId", selectedAccountId);
        intent.putExtra("SelectedAccountName", selectedAccountName);
        setResult(1, intent);
        finish();
    }

    private static void dismissSingleAccountDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmClearAccountSet(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The selection is cleared in place before it is returned, so the caller receives an empty
        // set.
        selectedAccountIds.clear();
        intent.putExtra("SelectedXXAccountSet", (HashSet) selectedAccountIds);
        setResult(1, intent);
        finish();
    }

    private static void dismissAccountSetDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to submitSelection, so the activity closes only when a
        // result has been set or the dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.submitSelection();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
