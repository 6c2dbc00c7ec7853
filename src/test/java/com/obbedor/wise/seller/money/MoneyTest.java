/*
 * Drives a shop's money features through the main screen's money tab and the screens it opens,
 * with the data set up by direct posts to the server. shop fills app, main and token at the start
 * of every case. balance and moneyMenu put the driver back on main before they navigate, so a case
 * can call them in any order. balance and fundsFlow read what a person sees in the account list
 * and the running account, while owed asks the server. The cases cover receipts, payments, account
 * transfers, income and expense, debts under account periods, and clearing bills against each
 * other, each checked against worked totals.
 */
package com.obbedor.wise.seller.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.bank.AccountTransferListActivity;
import com.obbedor.wise.seller.activity.bank.AccountTransferSaveActivity;
import com.obbedor.wise.seller.activity.basedata.BankAccountListActivity;
import com.obbedor.wise.seller.activity.clearance.ClearanceAddActivity;
import com.obbedor.wise.seller.activity.clearance.ClearanceDetailActivity;
import com.obbedor.wise.seller.activity.clearance.ClearanceListActivity;
import com.obbedor.wise.seller.activity.clearance.SelectReceivePayListActivity;
import com.obbedor.wise.seller.activity.common.CommonSearchSelectActivity;
import com.obbedor.wise.seller.activity.common.CommonSelectActivity;
import com.obbedor.wise.seller.activity.common.CommonSelectHasHeadActivity;
import com.obbedor.wise.seller.activity.financialmanagement.IncomeAndPayListActivity;
import com.obbedor.wise.seller.activity.financialmanagement.IncomeAndPayProjectSaveActivity;
import com.obbedor.wise.seller.activity.financialmanagement.IncomeAndPaySaveActivity;
import com.obbedor.wise.seller.activity.financialmanagement.ReceiveAddActivity;
import com.obbedor.wise.seller.activity.financialmanagement.ReceiveDetailActivity;
import com.obbedor.wise.seller.activity.financialmanagement.ReceivePayAddedListActivity;
import com.obbedor.wise.seller.activity.financialmanagement.ReceivePayListActivity;
import com.obbedor.wise.seller.activity.financialmanagement.RunningListActivity;
import com.obbedor.wise.seller.basedata.BaseDataTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Money: receipts, payments, income and expense, clearance, transfers, from the main screen's money tab. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * JUnit makes a new instance for each case, and shop fills these three fields first. Every
     * helper relies on shop having run.
     */
    private AppDriver app;
    private Activity main;
    private String token;

    /** A new shop, logged in through the app's own login: the main screen. */
    private void shop(String phone) throws Exception {
        // A new driver for each case. app.shop returns the token that later posts pass, and the
        // screen it leaves is kept as main.
        app = new AppDriver();
        token = app.shop(phone);
        main = app.screen;
    }

    /** An account's balance as 结算账户's list shows it on its row. */
    private String balance(String account) {
        // The driver is put back on main first, so the menu opens from there whatever screen the
        // case left it on.
        app.screen = main;
        BaseDataTest.openMenu(app, WiseActions.BankAccountList_Action, BankAccountListActivity.class);
        // The newline after the name matches only a row where the name ends a line, so a longer
        // name that starts with it does not match.
        app.until(() -> app.row(account + "\n") != null, 15000);
        // The balance is the text of the row's initAmtStr, formatted as shown, for example ¥
        // 1,050.00.
        return ((TextView) app.row(account + "\n").findViewById(R.id.initAmtStr)).getText().toString();
    }

    /** What the client owes, or the shop owes the supplier. */
    private String owed(String csId, String type) throws Exception {
        // The cases pass type "1" for clients and "2" for suppliers. receivables comes back as a
        // string with two decimals, such as 50.00.
        return app.post("ReceivePay/QueryReceivePayByCSId", token, "CSId", csId, "Type", type).getJSONObject("Data").getString("receivables");
    }

    /** The receipt (false) or payment (true) screen, as the money tab's 收款 or 付款 add button opens it. */
    private Activity receiptScreen(boolean pay) {
        // The ternary picks item_204 for a payment and item_203 for a receipt. Both open
        // ReceiveAddActivity.
        moneyMenu(pay ? R.id.item_204 : R.id.item_203, R.id.quick_menu_add_btn, ReceiveAddActivity.class);
        return app.run(2000);
    }

    /** The money tab's menu item, its list (menu_list_btn) or add (quick_menu_add_btn) part pressed: the screen it opens. */
    private Activity moneyMenu(int item, int part, Class<? extends Activity> screen) {
        app.screen = main;
        // bottom_btn_33 is the money tab. The menu item's part is pressed only after the tab has
        // run.
        app.press(R.id.bottom_btn_33);
        app.run(1000);
        AppDriver.press(app.view(item).findViewById(part));
        // When another screen opens instead, the assertion message names the class actually
        // reached.
        assertTrue(app.runUntil(screen, 5000).getClass().getName(), screen.isInstance(app.screen));
        return app.screen;
    }

    /** The money tab's funds flow menu: the running account. */
    private String fundsFlow() {
        moneyMenu(R.id.funds_flow_menu, R.id.menu_list_btn, RunningListActivity.class);
        // The wait is for any row holding ¥, meaning any amount, because the list fills after the
        // screen opens.
        app.until(() -> app.rows().contains("¥"), 15000);
        return app.rows();
    }

    /** Whether the picture on the form's view is the given one, as a person sees it. */
    private boolean shows(int view, int picture) {
        // Both pictures are BitmapDrawables, and sameAs compares size, config and every pixel. The
        // check therefore follows what is drawn, not which resource id was set.
        android.widget.ImageView v = AppDriver.seen(app.view(view));
        return ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap()
                .sameAs(((android.graphics.drawable.BitmapDrawable) app.screen.getDrawable(picture)).getBitmap());
    }

    /** The list row, as its list draws it, that shows the text: drawn whole, it hides its written-back mark. */
    private void rowNotWrittenBack(String text) {
        // Fails with every row's text when no row shows the text. Otherwise it checks that the
        // row's list_icon is GONE.
        android.view.View row = app.row(text);
        assertTrue(app.rows(), row != null);
        assertEquals(AppDriver.texts(row), android.view.View.GONE, row.findViewById(R.id.list_icon).getVisibility());
    }

    @Test
    public void receiptFromAClientIntoABankAccount() throws Exception {
        shop("13900001401");
        // The client starts at 100 owed. Its id, taken from the save's answer, is used by owed
        // below.
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "张三商行", "InitReceAmt", "100"), "ClientId");
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "工商银行", "InitAmt", "1000", "IsStop", "0", "DefaultOption", "1"); // as the account form saves it
        receiptScreen(false);
        // The form loads the default account after it opens, so the run waits until the field
        // shows 工商银行, saved above with DefaultOption 1.
        app.until(() -> "工商银行".equals(((DropDownView) app.view(R.id.account)).getText()), 15000);
        assertEquals("工商银行", ((DropDownView) app.view(R.id.account)).getText()); // the default account
        app.typeIn(R.id.contactId, "张三商行");
        app.typeIn(R.id.receive_money, "50.00");
        // Entering the client makes the form fill the amount due with the client's 100.00 on its
        // own.
        app.until(() -> "100.00".equals(((FormEditText) app.view(R.id.receive_should_money)).getText()), 15000);
        assertEquals("100.00", ((FormEditText) app.view(R.id.receive_should_money)).getText());
        // The date field is only checked to open its picker. The picker is dismissed without a
        // choice, so the save below keeps the date the form already held.
        AppDriver.press(app.view(R.id.busi_date).findViewById(R.id.ll_main)); // 收款日期 opens the date picker
        com.obbedor.app.core.views.DateTimePickerDialog date = AppDriver.dialog(com.obbedor.app.core.views.DateTimePickerDialog.class);
        assertTrue(date.isShowing());
        date.dismiss();
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // 100.00 owed less 50.00 received gives 50.00.
        assertEquals("50.00", owed(client, "1"));
        // 1,000.00 plus 50.00 gives 1,050.00, shown with a thousands comma.
        assertEquals("¥ 1,050.00", balance("工商银行"));
        String flow = fundsFlow();
        // 收款 followed by a newline matches the kind of entry as a line of its own.
        assertTrue(flow, flow.contains("收款\n") && flow.contains("张三商行") && flow.contains("工商银行") && flow.contains("50"));
    }

    /** Typing on in a receipt's client field: its drop-down narrows to the clients that still match. */
    @Test
    public void typingOnNarrowsTheClientSuggestions() throws Exception {
        shop("13900001410");
        app.post("Customer/SaveCustomer", token, "ClientName", "张三商行", "InitReceAmt", "0");
        app.post("Customer/SaveCustomer", token, "ClientName", "张记超市", "InitReceAmt", "0");
        receiptScreen(false);
        // The spinner's inner AutoCompleteTextView, whose popup lists the suggestions.
        android.widget.AutoCompleteTextView field = app.<com.obbedor.app.core.views.FormCanEditSpinner>view(R.id.contactId).getValueView();
        // Both clients match 张 and only one matches 张三. Typing twice checks that the list narrows
        // on the second entry rather than keeping the first list.
        app.typeIn(R.id.contactId, "张");
        app.run(1000);
        app.typeIn(R.id.contactId, "张三");
        app.run(1000);
        // mPopup is the framework class's private ListPopupWindow. It is read through
        // ReflectionHelpers to count what is offered.
        android.widget.ListView offered = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(field, "mPopup")).getListView();
        assertTrue(field.isPopupShowing());
        assertEquals(1, offered.getCount());
        assertEquals("张三商行", offered.getItemAtPosition(0));
    }

    @Test
    public void receiptWithoutAccountOrAmountIsRefused() throws Exception {
        shop("13900001406");
        app.post("Customer/SaveCustomer", token, "ClientName", "李四超市", "InitReceAmt", "80");
        receiptScreen(false); // no account yet
        app.typeIn(R.id.contactId, "李四超市");
        app.typeIn(R.id.receive_money, "50.00");
        app.press(R.id.btnRightFirst);
        app.run(1000);
        // With no account at all, the save is refused with the account message while an amount is
        // filled in.
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("请选择收款账户"));
        // An account is made the default, then the form is opened again so it loads that account.
        app.post("Account/SaveAccount", token, "AccountName", "现金", "InitAmt", "0", "DefaultOption", "1");
        receiptScreen(false);
        app.until(() -> "现金".equals(((DropDownView) app.view(R.id.account)).getText()), 15000);
        app.typeIn(R.id.contactId, "李四超市");
        // This time the amount is left empty, so the refusal turns to the amount.
        app.press(R.id.btnRightFirst);
        app.run(1000);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("请输入本次实收金额"));
        // Neither refused save wrote anything: the server's funds flow list is empty.
        assertEquals(0, app.post("FundsFlow/QueryFundsFlowList", token).getJSONObject("Data").getJSONArray("List").length());
    }

    @Test
    public void paymentToASupplier() throws Exception {
        shop("13900001402");
        // The supplier starts with 100 owed to it.
        String supplier = AppDriver.id(app.post("Supplier/SaveSupplier", token, "SupplierName", "华东批发", "InitPayAmt", "100"), "SupplierId");
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "现金", "InitAmt", "500", "IsStop", "0", "DefaultOption", "1");
        receiptScreen(true);
        app.until(() -> "现金".equals(((DropDownView) app.view(R.id.account)).getText()), 15000);
        app.typeIn(R.id.contactId, "华东批发");
        app.typeIn(R.id.receive_money, "20.00");
        // Entering the supplier fills the amount due with the 100.00 owed to it.
        app.until(() -> "100.00".equals(((FormEditText) app.view(R.id.receive_should_money)).getText()), 15000);
        assertEquals("100.00", ((FormEditText) app.view(R.id.receive_should_money)).getText());
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // 100.00 owed to the supplier less 20.00 paid gives 80.00.
        assertEquals("80.00", owed(supplier, "2"));
        // 500.00 less 20.00 paid gives 480.00.
        assertEquals("¥ 480.00", balance("现金"));
        String flow = fundsFlow();
        assertTrue(flow, flow.contains("付款\n") && flow.contains("华东批发") && flow.contains("20"));
    }

    @Test
    public void transferBetweenTwoAccounts() throws Exception {
        shop("13900001405");
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "工商银行", "InitAmt", "1000", "IsStop", "0", "DefaultOption", "1");
        // 现金 is saved with DefaultOption 0, so only 工商银行 is the default and fills the out side.
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "现金", "InitAmt", "200", "IsStop", "0", "DefaultOption", "0");
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "旧账户", "InitAmt", "0", "IsStop", "1", "DefaultOption", "0"); // stopped on its form
        moneyMenu(R.id.item_206, R.id.menu_list_btn, AccountTransferListActivity.class);
        app.run(1000);
        app.press(R.id.btnRightSecond); // 新增转账
        // The form is kept so the in-account picker can hand its choice back to it.
        Activity form = app.runUntil(AccountTransferSaveActivity.class, 5000);
        app.until(() -> "工商银行".equals(((DropDownView) app.view(R.id.out_account)).getText()), 15000);
        assertEquals("工商银行", ((DropDownView) app.view(R.id.out_account)).getText());
        app.press(R.id.in_account);
        assertTrue(app.runUntil(CommonSelectHasHeadActivity.class, 5000) instanceof CommonSelectHasHeadActivity);
        app.until(() -> app.rows().contains("现金"), 15000);
        assertFalse(app.rows(), app.rows().contains("旧账户")); // a stopped account is not offered
        app.chooseRow("现金");
        // back(form) returns the picked row to the transfer form.
        app.back(form);
        assertEquals("现金", ((DropDownView) app.view(R.id.in_account)).getText());
        app.typeIn(R.id.tranAmt, "30.00");
        app.typeIn(R.id.feeAmt, "2.00");
        assertTrue(shows(R.id.feeType, R.drawable.out_pay)); // 手续费: 转出账户支付
        app.press(R.id.feeType);
        assertTrue(shows(R.id.feeType, R.drawable.in_pay)); // 转入账户支付: the receiving account pays the fee
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // 1,000.00 less the 30.00 sent gives 970.00.
        assertEquals("¥ 970.00", balance("工商银行"));
        // 200.00 plus 30.00 received, less the 2.00 fee that the receiving side now pays, gives
        // 228.00. With the fee left on the sending side this would read 230.00, and 工商银行 would
        // read 968.00.
        assertEquals("¥ 228.00", balance("现金"));
        moneyMenu(R.id.item_206, R.id.menu_list_btn, AccountTransferListActivity.class);
        // A transfer row reads out account, in account and amount, one per line.
        app.until(() -> app.rows().contains("工商银行\n现金\n¥ 30.00"), 15000);
        rowNotWrittenBack("工商银行\n现金\n¥ 30.00");
        // the funds flow's filter menu: its 账户 row opens the account picker, and the flow keeps the picked account's side
        Activity flow = moneyMenu(R.id.funds_flow_menu, R.id.menu_list_btn, RunningListActivity.class);
        // Before filtering, the transfer shows as two flow rows, one for each side.
        app.until(() -> app.rows().contains("账户转账(转入)") && app.rows().contains("账户转账(转出)"), 15000);
        app.press(R.id.btnRightThird); // 筛选
        // The filter's account field opens its picker when its ll_main is pressed.
        AppDriver.press(app.view(R.id.account_search).findViewById(R.id.ll_main));
        assertTrue(app.runUntil(CommonSearchSelectActivity.class, 5000) instanceof CommonSearchSelectActivity);
        app.until(() -> app.rows().contains("现金"), 15000);
        app.chooseRow("现金");
        // The driver goes back to the flow screen, which the picker's choice fills in.
        app.returnTo(flow, 5000);
        assertEquals("现金", ((SearchDropDownView) app.view(R.id.account_search)).getText());
        app.press(R.id.finish_btn);
        // After 完成 only 现金's side, the 转入 row, is left.
        app.until(() -> app.rows().contains("账户转账(转入)") && !app.rows().contains("账户转账(转出)"), 15000);
        assertTrue(app.rows(), app.rows().contains("账户转账(转入)") && !app.rows().contains("账户转账(转出)"));
    }

    /** The income and expense list's add button on the income (0) or expense (1) tab: the new bill's form. */
    private Activity incomeOrExpenseForm(boolean expense) {
        moneyMenu(R.id.item_201, R.id.menu_list_btn, IncomeAndPayListActivity.class);
        app.run(1500);
        if (expense) {
            app.press(R.id.out_btn);
            app.run(1000);
        }
        app.press(R.id.btnRightFirst);
        Activity form = app.runUntil(IncomeAndPaySaveActivity.class, 5000);
        app.until(() -> !((DropDownView) app.view(R.id.bank_account)).getText().isEmpty(), 15000);
        return form;
    }

    /** The item picker of the form: the item of that name. */
    private void chooseItem(Activity form, String item) {
        // projectName opens the item picker. The chosen row is handed back to form by back.
        app.press(R.id.projectName);
        assertTrue(app.runUntil(CommonSelectActivity.class, 5000) instanceof CommonSelectActivity);
        app.until(() -> app.rows().contains(item), 15000);
        app.chooseRow(item);
        app.back(form);
    }

    @Test
    public void expenseUnderANewItemAndAnIncome() throws Exception {
        shop("13900001403");
        app.post("Account/SaveAccount", token, "AccountName", "", "AccountSimpleName", "现金", "InitAmt", "300", "IsStop", "0", "DefaultOption", "1");
        // The income item is saved ahead by post, so only the expense item has to be made through
        // the screens.
        app.post("Project/SaveProject", token, "ProjectName", "利息收入", "ProjectType", "1");

        Activity form = incomeOrExpenseForm(true);
        app.press(R.id.projectName); // the expense items: none yet; their add button makes one
        assertTrue(app.runUntil(CommonSelectActivity.class, 5000) instanceof CommonSelectActivity);
        app.run(1000);
        // On the item picker, btnRightSecond opens the new-item screen.
        app.press(R.id.btnRightSecond);
        assertTrue(app.runUntil(IncomeAndPayProjectSaveActivity.class, 5000) instanceof IncomeAndPayProjectSaveActivity);
        app.typeIn(R.id.projectName, "快递费");
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // After the item's save, the driver is set back on the form by hand.
        app.screen = form;
        chooseItem(form, "快递费");
        app.typeIn(R.id.amt, "12.00");
        int toasts = ShadowToast.shownToastCount(); // the item's 保存成功 is on show already
        app.press(R.id.btnRightFirst);
        // A wait on the text alone would pass at once on the item's toast. The count rising proves
        // a new toast was shown.
        app.until(() -> ShadowToast.shownToastCount() > toasts && "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());

        // A second form, on the income tab, for the item saved ahead.
        form = incomeOrExpenseForm(false);
        chooseItem(form, "利息收入");
        app.typeIn(R.id.amt, "40.00");
        int toasts2 = ShadowToast.shownToastCount();
        app.press(R.id.btnRightFirst);
        app.until(() -> ShadowToast.shownToastCount() > toasts2 && "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());

        // 300.00 less 12.00 spent plus 40.00 earned gives 328.00.
        assertEquals("¥ 328.00", balance("现金"));
        moneyMenu(R.id.item_201, R.id.menu_list_btn, IncomeAndPayListActivity.class);
        // An income row reads item and amount on two lines.
        app.until(() -> app.rows().contains("利息收入\n¥ 40.00"), 15000);
        rowNotWrittenBack("利息收入\n¥ 40.00");
        // out_btn switches to the expense tab, where the 快递费 row is.
        app.press(R.id.out_btn);
        app.until(() -> app.rows().contains("快递费\n¥ 12.00"), 15000);
        rowNotWrittenBack("快递费\n¥ 12.00");
        String flow = fundsFlow();
        assertTrue(flow, flow.contains("利息收入") && flow.contains("¥ 40.00") && flow.contains("快递费") && flow.contains("¥ 12.00"));
    }

    /** The money tab's 收款 list: a client's debt (opening 100.00, an open sale of 30.00, a receipt of 20.00), its detail and the bills that added to it. */
    @Test
    public void aClientsDebtAndTheBillsBehindIt() throws Exception {
        shop("13900001408");
        // The client starts at 100 owed.
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "钱七", "InitReceAmt", "100", "DefaultOption", "0"), "ClientId");
        String cash = AppDriver.id(app.post("Account/SaveAccount", token, "AccountName", "现金", "InitAmt", "0", "DefaultOption", "1"), "AccountId");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // A sale of 30 with no payment adds to the client's debt.
        app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", "XS201", "ClientId", client,
                "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"30\"}]"); // not paid
        // A receipt of 20 from the client, looked up by id, with favamt and totalthiswoamt both 0.
        app.post("ReceiveAndPay/AddReceivePay", token, "BusiDate", today, "ClientType", "1", "CSId", client, "AccountId", cash,
                "BillNo", "SK201", "amtcurpayment", "20", "favamt", "0", "totalthiswoamt", "0");
        moneyMenu(R.id.item_203, R.id.menu_list_btn, ReceivePayListActivity.class);
        app.until(() -> app.rows().contains("钱七"), 15000);
        // 100.00 opening plus 30.00 sold less 20.00 received gives 110.00.
        assertTrue(app.rows(), app.rows().contains("钱七\n无\n无\n应收欠款：\n¥ 110.00\n"));
        app.chooseRow("钱七");
        assertTrue(app.runUntil(ReceiveDetailActivity.class, 5000) instanceof ReceiveDetailActivity);
        app.until(() -> app.texts().contains("增加应收欠款\n¥ 30.00"), 15000);
        String debt = app.texts(); // added 30.00 by the sale, 20.00 received, 110.00 owed of an opening 100.00
        assertTrue(debt, debt.contains("增加应收欠款\n¥ 30.00") && debt.contains("收回欠款\n¥ 20.00") && debt.contains("应收欠款\n¥ 110.00")
                && debt.contains("期初欠款\n¥ 100.00"));
        // added_amt lists the bills that raised the debt: the sale but not the receipt, as the
        // assertion checks.
        app.press(R.id.added_amt);
        assertTrue(app.runUntil(ReceivePayAddedListActivity.class, 5000) instanceof ReceivePayAddedListActivity);
        app.until(() -> app.rows().contains("XS201"), 15000);
        assertTrue(app.rows(), app.rows().contains("销售单：\nXS201\n") && app.rows().contains("¥ 30.00") && !app.rows().contains("SK201"));
    }

    /**
     * Account periods turned on (启用账期管理 → 启用, then the general period's screen as it loads, saved); a client on a
     * monthly period owes 66.00 of a sale two months back, past its settle day, less 25.00 set off against a purchase from
     * it (应收冲应付), and 5.00 of today's: its debt's detail from the 收款 list shows the overdue 41.00 and the day it runs
     * to, and its overdue list that sale alone, with what of it is still owed.
     */
    @Test
    public void aClientsOverdueDebtUnderItsAccountPeriod() throws Exception {
        shop("13900001409");
        // launchActivityForZQ opens the settings screen for account periods. Pressing 启用 goes on
        // to ConfigZQActivity.
        com.obbedor.wise.seller.activity.setting.config.ConfigActivity.launchActivityForZQ(main);
        Activity config = app.run(2000);
        app.pressText("启用");
        assertTrue(app.runUntil(com.obbedor.wise.seller.activity.setting.config.ConfigZQActivity.class, 10000)
                instanceof com.obbedor.wise.seller.activity.setting.config.ConfigZQActivity);
        app.run(1000);
        assertTrue(app.texts(), app.texts().contains("通用账期设置"));
        // The general period is saved as it loaded. The run then backs out to the settings screen
        // with request code 1.
        app.pressText("保存");
        app.back(config, 1);
        app.run(1000);
        // The login singleton must now report account periods as on.
        assertTrue(com.obbedor.app.core.bean.UserLoginInfo.getInstances().getIsOpenAccountPeriod());
        String printed = AppDriver.printed(() -> { // the client form loads the general period
            main.startActivity(new Intent("com.obbedor.wise.seller.free.action.customSupplierList").putExtra("operateParam", "Custom"));
            app.screen = main;
            app.runUntil(com.obbedor.wise.seller.activity.contacts.CustomSupplierListActivity.class, 5000);
            app.run(1500);
            app.press(R.id.btnRightSecond); // 新增客户
            app.runUntil(com.obbedor.wise.seller.activity.contacts.CustomSupplierAddActivity.class, 5000);
            app.run(3000);
        });
        // The client form must open, and the text printed while it loaded the general period must
        // hold no JSONException.
        assertTrue(printed, app.screen instanceof com.obbedor.wise.seller.activity.contacts.CustomSupplierAddActivity && !printed.contains("JSONException"));

        java.time.LocalDate start = java.time.LocalDate.now().withDayOfMonth(1).minusMonths(3); // monthly, each settled on the 10th of the next month
        // AccountDate is start plus one month and nine days, which falls on the 10th of the month
        // after start.
        org.json.JSONObject period = new org.json.JSONObject().put("IsOpenAccountManage", "1").put("Period", "1").put("StartDate", start.toString())
                .put("AccountDate", start.plusMonths(1).plusDays(9).toString()).put("Aptype", "2");
        String client = AppDriver.id(app.postJson("Customer/SaveCustomer", token, new org.json.JSONObject().put("ClientName", "孙八")
                .put("AccountPeriodInfo", period)), "ClientId"); // as the client form saves it
        // Dated start plus one month and four days, the 5th of the month after start. Data holds
        // the sale's id, which the write-off needs.
        String sold = app.post("Sale/SaveSale", token, "SaleDate", start.plusMonths(1).plusDays(4).toString(), "SaleNo", "XS301", "ClientId", client,
                "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"66\"}]").getString("Data"); // not paid, settled last month
        String supplier = AppDriver.id(app.post("Supplier/SaveSupplier", token, "SupplierName", "孙八商行"), "SupplierId");
        // A purchase of 25 from the supplier. Its id is the other side of the write-off.
        String bought = app.post("Buy/SaveBuy", token, "BuyDate", java.time.LocalDate.now().toString(), "BuyNo", "JH301", "SupplierId", supplier,
                "BuyDetailList", "[{\"ProductId\":\"P1\",\"BuyCount\":\"1\",\"BuyAmt\":\"25\"}]").getString("Data");
        app.post("WriteOff/Add", token, "WOType", "3", "ClientName", "孙八", "SupplierName", "孙八商行", "WOAmt", "25", "BillDetail", // 应收冲应付, as the clearance form saves it
                "[{\"detailtype\":1,\"busiid\":\"" + sold + "\",\"thiswoamt\":\"25\"},{\"detailtype\":2,\"busiid\":\"" + bought + "\",\"thiswoamt\":\"25\"}]");
        // 5 more, dated today, so the sale adds to the debt but not to what is overdue.
        app.post("Sale/SaveSale", token, "SaleDate", java.time.LocalDate.now().toString(), "SaleNo", "XS302", "ClientId", client,
                "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"5\"}]"); // not paid, settles next month
        moneyMenu(R.id.item_203, R.id.menu_list_btn, ReceivePayListActivity.class);
        app.until(() -> app.rows().contains("孙八"), 15000);
        app.chooseRow("孙八");
        assertTrue(app.runUntil(ReceiveDetailActivity.class, 5000) instanceof ReceiveDetailActivity);
        // 66 less the 25 set off gives 41 overdue.
        app.until(() -> "¥ 41.00".equals(app.<android.widget.TextView>view(R.id.tv_overdue).getText().toString()), 15000);
        String due = app.<android.widget.TextView>view(R.id.tv_date).getText().toString();
        assertEquals(app.texts(), "¥ 41.00", app.<android.widget.TextView>view(R.id.tv_overdue).getText().toString());
        // 41.00 overdue plus today's 5.00 gives 46.00 owed. The date line is a yyyy-MM-dd date,
        // then 之前，已逾期, then a count of days.
        assertTrue(due, due.matches("\\d{4}-\\d{2}-\\d{2}之前，已逾期\\d+天") && app.texts().contains("应收欠款\n¥ 46.00"));
        assertTrue(app.texts(), app.texts().contains("抵消欠款\n¥ 25.00")); // the overdue 66.00 less it
        app.press(R.id.rl_overdue);
        assertTrue(app.runUntil(com.obbedor.wise.seller.activity.financialmanagement.OverdueListActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.financialmanagement.OverdueListActivity);
        app.until(() -> app.rows().contains("XS301"), 15000);
        // Only XS301 is overdue. XS302, from today, is not listed.
        assertTrue(app.rows(), app.rows().contains("XS301") && !app.rows().contains("XS302"));
        assertTrue(app.rows(), app.rows().contains("XS301\n应收欠款：\n¥ 41.00\n原单欠款：\n¥ 66.00\n")); // still owed of the bill, then the bill's debt
        // The overdue list shows the same due line as the debt's detail.
        assertTrue(app.texts(), app.texts().contains(due));
    }

    /** The clearance form's bill picker (add_bill_one or add_bill_two): the bill of that number, confirmed. */
    private void pickBill(Activity form, int button, String billNo) {
        app.press(button);
        assertTrue(app.runUntil(SelectReceivePayListActivity.class, 5000) instanceof SelectReceivePayListActivity);
        app.until(() -> app.rows().contains(billNo), 15000);
        app.chooseRow(billNo);
        app.press(R.id.btnRightFirst);
        app.back(form);
        app.run(500);
    }

    /**
     * A receipt from a client whose two sale bills are open clears both in its 本次核销 part (write-off on, as its settings
     * screen turns it on); its detail from the 收款 list shows the bills it cleared, and prints on a paired printer.
     */
    @Test
    public void receiptClearsTwoOpenSaleBills() throws Exception {
        // A Bluetooth adapter, enabled, with one device set as paired. It is set up before the
        // shop is made, so the print screen later lists exactly that one paired device.
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:66");
        org.robolectric.Shadows.shadowOf(printer).setName("Printer58");
        org.robolectric.Shadows.shadowOf(bt).setEnabled(true);
        org.robolectric.Shadows.shadowOf(bt).setBondedDevices(java.util.Set.of(printer));
        shop("13900001407");
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "赵六"), "ClientId");
        app.post("Account/SaveAccount", token, "AccountSimpleName", "现金", "InitAmt", "0", "DefaultOption", "1"); // as the account form saves it
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Two open sales of 30 and 20, 50 in all, which the receipt of 50 clears exactly.
        for (String[] bill : new String[][]{{"XS101", "30"}, {"XS102", "20"}}) // not paid
            app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", bill[0], "ClientId", client,
                    "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"" + bill[1] + "\"}]");
        com.obbedor.wise.seller.activity.setting.config.ConfigActivity.launchActivityForHX(main); // 启用核销功能, as the settings list opens it
        app.run(2000);
        app.pressText("启用");
        // Pressing 启用 asks for confirmation in HXConfirmDialog, and its confirm button sends the
        // change.
        com.obbedor.wise.seller.activity.setting.config.HXConfirmDialog hx = AppDriver.dialog(com.obbedor.wise.seller.activity.setting.config.HXConfirmDialog.class);
        AppDriver.press(hx.findViewById(R.id.btn_confirm));
        app.until(() -> "系统设置更新成功".equals(AppDriver.toast()), 15000);

        Activity form = receiptScreen(false);
        app.until(() -> "现金".equals(((DropDownView) app.view(R.id.account)).getText()), 15000);
        app.typeIn(R.id.contactId, "赵六");
        app.typeIn(R.id.receive_money, "50.00");
        app.press(R.id.add_bill_two); // 本次核销: both open bills
        assertTrue(app.runUntil(SelectReceivePayListActivity.class, 5000) instanceof SelectReceivePayListActivity);
        app.until(() -> app.rows().contains("XS102"), 15000);
        // Both rows are chosen before one confirm, so the form gets both bills at once.
        app.chooseRow("XS101");
        app.chooseRow("XS102");
        app.press(R.id.btnRightFirst);
        app.back(form);
        app.run(500);
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // 30 plus 20 owed, less 50 received, leaves 0.00.
        assertEquals("0.00", owed(client, "1"));

        // the receipt's detail from the 收款 list (the client, its 收回欠款, the receipt): the bills it cleared and its account
        moneyMenu(R.id.item_203, R.id.menu_list_btn, ReceivePayListActivity.class);
        app.until(() -> app.rows().contains("赵六"), 15000);
        app.chooseRow("赵六");
        assertTrue(app.runUntil(ReceiveDetailActivity.class, 5000) instanceof ReceiveDetailActivity);
        app.run(1500);
        // returned_amt lists what lowered the debt, here the receipt.
        app.press(R.id.returned_amt);
        assertTrue(app.runUntil(ReceivePayAddedListActivity.class, 5000) instanceof ReceivePayAddedListActivity);
        app.until(() -> app.rows().contains("收款单"), 15000);
        app.chooseRow("收款单");
        Activity receipt = app.runUntil(ReceiveAddActivity.class, 5000);
        assertTrue(receipt instanceof ReceiveAddActivity);
        app.until(() -> app.texts().contains("XS102"), 15000);
        String detail = app.texts();
        // Each bill shows its original debt and the amount cleared. 30.00 and 20.00 make the total
        // of 50.00.
        assertTrue(detail, detail.contains("XS101\n原单欠款：¥ 30.00\n本次核销：¥ 30.00\nXS102\n原单欠款：¥ 20.00\n本次核销：¥ 20.00")
                && detail.contains("收款账户\n现金\n") && detail.contains("合计核销\n50.00\n"));
        app.press(R.id.btnRightFirst); // 打印: its preview, then the paired printer prints it
        assertTrue(app.runUntil(com.obbedor.wise.seller.activity.print.PrintPreviewActivity.class, 5000)
                instanceof com.obbedor.wise.seller.activity.print.PrintPreviewActivity);
        app.until(() -> app.texts().contains("结算账户：现金"), 15000);
        String preview = app.texts();
        assertTrue(preview, preview.contains("结算账户：现金") && preview.contains("XS101") && preview.contains("XS102"));
        app.press(R.id.btnRightFirst);
        // 打印 on the preview opens the Bluetooth screen. Its bondDevices list holds the one device
        // paired at the start, which row 0 chooses.
        assertTrue(app.run(1000) instanceof com.obbedor.wise.seller.activity.print.BluetoothActivity);
        android.widget.ListView paired = app.view(R.id.bondDevices);
        AppDriver.chooseRow(paired, 0);
        app.until(() -> "设备连接成功，开始打印！".equals(AppDriver.toast()), 15000);
        assertEquals("设备连接成功，开始打印！", AppDriver.toast());
        // The Bluetooth screen is still up after printing has started.
        assertTrue(app.run(1000).getClass().getName(), app.screen instanceof com.obbedor.wise.seller.activity.print.BluetoothActivity);

        // both bills settled: a new receipt's 本次核销 finds none open
        receiptScreen(false);
        app.typeIn(R.id.contactId, "赵六");
        app.press(R.id.add_bill_two);
        assertTrue(app.runUntil(SelectReceivePayListActivity.class, 5000) instanceof SelectReceivePayListActivity);
        // The empty view showing is the sign that no open bill was found.
        app.until(() -> app.view(R.id.llNoDataRoot).isShown(), 15000);
        assertTrue(app.rows(), !app.rows().contains("XS10") && app.view(R.id.llNoDataRoot).isShown());

        // a new open bill: the saved receipt's 选择应收单据 lists it
        app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", "XS103", "ClientId", client,
                "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"10\"}]");
        // The driver goes back to the saved receipt kept from before, and its picker is opened for
        // the new bill.
        app.screen = receipt;
        app.press(R.id.add_bill_two);
        assertTrue(app.runUntil(SelectReceivePayListActivity.class, 5000) instanceof SelectReceivePayListActivity);
        app.until(() -> app.rows().contains("XS103"), 15000);
        // Only the new XS103 is offered, not the bills that were already cleared.
        assertTrue(app.rows(), app.rows().contains("XS103") && !app.rows().contains("XS101"));
    }

    @Test
    public void clearAReceiptAgainstAnOpenSaleBill() throws Exception {
        shop("13900001404");
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "王五"), "ClientId");
        String bank = AppDriver.id(app.post("Account/SaveAccount", token, "AccountName", "工商银行", "InitAmt", "0", "DefaultOption", "1"), "AccountId");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        app.post("ReceiveAndPay/AddReceivePay", token, "BusiDate", today, "ClientType", "1", "CSName", "王五", "AccountId", bank,
                "BillNo", "SK001", "amtcurpayment", "30", "favamt", "0", "totalthiswoamt", "0"); // paid in advance
        app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", "XS001", "ClientId", client,
                "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"30\"}]"); // not paid
        // setClassName ties the intent to ClearanceAddActivity in main's package, so the form
        // opens by class, not through the money tab.
        app.open(new Intent("com.obbedor.wise.seller.free.action.ClearanceAddActivity").setClassName(main, ClearanceAddActivity.class.getName()));
        Activity form = app.run(2000);
        app.typeIn(R.id.csId, "王五");
        pickBill(form, R.id.add_bill_one, "SK001");
        pickBill(form, R.id.add_bill_two, "XS001");
        String filled = app.texts(); // the advance receipt and the sale bill, 30.00 each, cleared in full
        // Each row reads bill number, original amount and amount cleared: 30.00 of 30.00 for both.
        assertTrue(filled, filled.contains("预收冲应收") && filled.contains("SK001\n¥ 30.00\n30.00") && filled.contains("XS001\n¥ 30.00\n30.00"));
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
        // the clearance list, as the money tab's 核销 entry (hidden for this product type) opens it
        main.startActivity(new Intent("com.obbedor.wise.seller.free.action.ClearanceListActivity"));
        app.screen = main;
        assertTrue(app.runUntil(ClearanceListActivity.class, 5000) instanceof ClearanceListActivity);
        app.until(() -> app.rows().contains("客户:王五\n"), 15000);
        // The row begins with today's date and the client, and its total is 30.00.
        assertTrue(app.rows(), app.rows().contains(today + "\n客户:王五\n") && app.rows().contains("合计核销：¥ 30.00"));
        app.chooseRow("客户:王五"); // its detail: both bills, each cleared in full
        assertTrue(app.runUntil(ClearanceDetailActivity.class, 5000) instanceof ClearanceDetailActivity);
        app.until(() -> app.texts().contains("XS001"), 15000);
        String detail = app.texts();
        assertTrue(detail, detail.contains("预收单据\nSK001\n原单收款：¥ 30.00\n本次核销：¥ 30.00\n合计核销")
                && detail.contains("应收单据\nXS001\n原单欠款：¥ 30.00\n本次核销：¥ 30.00\n合计核销")
                && detail.contains("核销类型\n预收冲应收\n客户\n王五"));
        // both settled: nothing of either is left to clear
        for (String type : new String[]{"1", "3"})
            assertEquals(0, app.post("WriteOff/QueryBillList", token, "Type", type, "ClientName", "王五").getJSONObject("Data").getJSONArray("List").length());
        // A new clearance for the same client: its sale picker finds nothing left.
        app.open(new Intent("com.obbedor.wise.seller.free.action.ClearanceAddActivity").setClassName(main, ClearanceAddActivity.class.getName()));
        form = app.run(2000);
        app.typeIn(R.id.csId, "王五");
        app.press(R.id.add_bill_two);
        assertTrue(app.runUntil(SelectReceivePayListActivity.class, 5000) instanceof SelectReceivePayListActivity);
        app.until(() -> app.view(R.id.llNoDataRoot).isShown(), 15000);
        assertTrue(app.rows(), !app.rows().contains("XS001") && app.view(R.id.llNoDataRoot).isShown()); // the picker's empty view
    }

    /** Two advance receipts of 0.10 and 0.20 clear a sale bill of 0.30: the totals are equal and the clearance saves. */
    @Test
    public void clearTwoReceiptsOfTenthsAgainstOneSaleBill() throws Exception {
        shop("13900001411");
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "王五"), "ClientId");
        String bank = AppDriver.id(app.post("Account/SaveAccount", token, "AccountName", "工商银行", "InitAmt", "0", "DefaultOption", "1"), "AccountId");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Two receipts of 0.10 and 0.20 against a sale of 0.30. In double arithmetic 0.1 + 0.2 is
        // not exactly 0.3, and that sum is what this case puts to the form.
        for (String[] r : new String[][]{{"SK001", "0.10"}, {"SK002", "0.20"}})
            app.post("ReceiveAndPay/AddReceivePay", token, "BusiDate", today, "ClientType", "1", "CSName", "王五", "AccountId", bank,
                    "BillNo", r[0], "amtcurpayment", r[1], "favamt", "0", "totalthiswoamt", "0");
        app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", "XS001", "ClientId", client,
                "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"0.30\"}]");
        app.open(new Intent("com.obbedor.wise.seller.free.action.ClearanceAddActivity").setClassName(main, ClearanceAddActivity.class.getName()));
        Activity form = app.run(2000);
        app.typeIn(R.id.csId, "王五");
        app.press(R.id.add_bill_one); // both receipts, chosen in one visit to the picker
        assertTrue(app.runUntil(SelectReceivePayListActivity.class, 5000) instanceof SelectReceivePayListActivity);
        app.until(() -> app.rows().contains("SK002"), 15000);
        // Both rows are chosen before one confirm, so a single visit adds both receipts.
        app.chooseRow("SK001");
        app.chooseRow("SK002");
        app.press(R.id.btnRightFirst);
        app.back(form);
        app.run(500);
        // The sale bill is then added through pickBill's one-row path.
        pickBill(form, R.id.add_bill_two, "XS001");
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
    }

    /** A sale bill's 本次核销 typed down to 10 on the clearance form stays 10 when the picker is opened again for a second bill; the clearance saves. */
    @Test
    public void typedClearedAmountStaysWhenASecondBillIsPicked() throws Exception {
        shop("13900001412");
        String client = AppDriver.id(app.post("Customer/SaveCustomer", token, "ClientName", "王五"), "ClientId");
        String bank = AppDriver.id(app.post("Account/SaveAccount", token, "AccountName", "工商银行", "InitAmt", "0", "DefaultOption", "1"), "AccountId");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        app.post("ReceiveAndPay/AddReceivePay", token, "BusiDate", today, "ClientType", "1", "CSName", "王五", "AccountId", bank,
                "BillNo", "SK001", "amtcurpayment", "20", "favamt", "0", "totalthiswoamt", "0"); // paid in advance
        for (String[] bill : new String[][]{{"XS001", "30"}, {"XS002", "10"}}) // not paid
            app.post("Sale/SaveSale", token, "SaleDate", today, "SaleNo", bill[0], "ClientId", client,
                    "SaleDetailList", "[{\"ProductId\":\"P1\",\"SaleCount\":\"1\",\"SaleAmt\":\"" + bill[1] + "\"}]");
        app.open(new Intent("com.obbedor.wise.seller.free.action.ClearanceAddActivity").setClassName(main, ClearanceAddActivity.class.getName()));
        Activity form = app.run(2000);
        app.typeIn(R.id.csId, "王五");
        pickBill(form, R.id.add_bill_one, "SK001");
        pickBill(form, R.id.add_bill_two, "XS001");
        // listViewTwo holds the sale bills. The XS001 row's et_nowwoAmt is typed down from 30 to
        // 10.
        android.view.ViewGroup bills = app.view(R.id.listViewTwo);
        for (int i = 0; i < bills.getChildCount(); i++)
            if (AppDriver.texts(bills.getChildAt(i)).contains("XS001"))
                AppDriver.typeIn(bills.getChildAt(i).findViewById(R.id.et_nowwoAmt), "10");
        // Picking XS002 opens the picker again. The form must keep the 10 that was typed in.
        pickBill(form, R.id.add_bill_two, "XS002");
        String filled = app.texts();
        // XS001 keeps its typed 10, with no decimals, as typed. XS002 clears its full 10.00. 10
        // plus 10 makes 20, which matches the advance receipt of 20, so the clearance saves.
        assertTrue(filled, filled.contains("XS001\n¥ 30.00\n10\n") && filled.contains("XS002\n¥ 10.00\n10.00"));
        app.press(R.id.btnRightFirst);
        app.until(() -> "保存成功".equals(AppDriver.toast()), 15000);
        assertEquals("保存成功", AppDriver.toast());
    }

    /** The clearance list's keyboard search still runs after it refused a 制单 range that starts after it ends. */
    @Test
    public void keyboardSearchRunsAfterARefusedDateRange() throws Exception {
        shop("13900001437");
        // Two clearances saved by post with no bill detail, one for each client, so the search can
        // tell them apart by name.
        for (String[] c : new String[][]{{"HX001", "孙七"}, {"HX002", "周八"}})
            app.post("WriteOff/Add", token, "WONO", c[0], "ClientName", c[1], "WOType", "1", "WOAmt", "5", "WriteBack", "0", "BillDetail", "[]");
        main.startActivity(new Intent("com.obbedor.wise.seller.free.action.ClearanceListActivity"));
        app.screen = main;
        assertTrue(app.runUntil(ClearanceListActivity.class, 5000) instanceof ClearanceListActivity);
        app.until(() -> app.rows().contains("客户:孙七\n") && app.rows().contains("客户:周八\n"), 15000);
        app.press(R.id.btnRightSecond); // the filter: 制单 from today to a year ago
        AppDriver.press(app.view(R.id.createStartDate).findViewById(R.id.ll_main));
        // The start date's picker is confirmed as it opened.
        AppDriver.clickInDialog("确定");
        AppDriver.press(app.view(R.id.createEndDate).findViewById(R.id.ll_main));
        com.obbedor.app.core.views.DateTimePickerDialog picker = AppDriver.dialog(com.obbedor.app.core.views.DateTimePickerDialog.class);
        android.widget.NumberPicker year = picker.findViewById(R.id.select_year);
        // NumberPicker's private setValueInternal moves the year back by one. Its true argument
        // notifies the value-change listener, as scrolling by hand would.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(year, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, year.getValue() - 1),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        AppDriver.clickInDialog("确定");
        // The back key goes straight to the screen's onKeyDown, as the hardware key would reach
        // it.
        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.run(500);
        app.typeIn(R.id.search_key, "周八");
        AppDriver.searchKey(app.view(R.id.search_key));
        // The keyboard search runs the date check and is refused, because the start now falls
        // after the end.
        app.until(() -> String.valueOf(AppDriver.dialog()).contains("制单开始日期不能大于制单结束日期"), 5000);
        assertTrue(AppDriver.dialogs(), String.valueOf(AppDriver.dialog()).contains("制单开始日期不能大于制单结束日期"));
        // The refusal is dismissed, so the next search starts from the list again.
        AppDriver.clickInDialog("确定");
        app.press(R.id.btnRightSecond); // 重置 clears the dates; the keyboard's search key again
        app.press(R.id.clear_btn);
        app.screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.run(500);
        AppDriver.searchKey(app.view(R.id.search_key));
        app.until(() -> app.rows().contains("客户:周八\n") && !app.rows().contains("孙七"), 15000); // the list empties before the answer comes
        assertTrue(app.rows(), app.rows().contains("客户:周八\n") && !app.rows().contains("孙七"));
    }
}
