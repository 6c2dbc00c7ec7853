/*
 * Robolectric tests that drive the client and supplier screens through AppDriver after a
 * BaseDataTest login, then check both what the screens show and what the server's query endpoints
 * return. addContact is the UI path shared by two tests: it opens the list, goes through the add
 * form and class picker, saves, and hands back the list activity once the new name shows. Other
 * tests seed data with app.post and BaseDataTest.token before pressing into the UI, so loggedIn
 * must run first. Each test logs in with a different phone number.
 */
package com.obbedor.wise.seller.basedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.ContactsClassSelectActivity;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierAddActivity;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierDetailActivity;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.obbedor.wise.seller.activity.goods.sale.CommonFinishedActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Clients and suppliers behind the login, from the 客户 and 供应商 menus (operateParam Custom / Supplier). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The list's add button, the form with a new class picked from the class picker, and 保存; back on the list. */
    static Activity addContact(AppDriver app, String menu, String name, String className, String initAmt) {
        // The list is opened by intent action rather than a menu press; operateParam picks the
        // client ("Custom") or supplier ("Supplier") side.
        app.screen.startActivity(new Intent("com.obbedor.wise.seller.free.action.customSupplierList").putExtra("operateParam", menu));
        app.runUntil(CustomSupplierListActivity.class, 5000);
        app.run(1500);
        // The list is kept because app.screen moves on as each new screen opens, and the method
        // must come back to this one and return it.
        Activity list = app.screen;
        app.press(R.id.btnRightSecond); // 新增客户 / 新增供应商
        assertTrue(app.runUntil(CustomSupplierAddActivity.class, 5000) instanceof CustomSupplierAddActivity);
        app.run(1500);
        // The form is kept as the target of app.back after the class picker and for the finishing
        // check after the save.
        Activity add = app.screen;
        // The block may only hide after the form settles, so this waits up to 15 s; the
        // assertEquals after it reports the actual visibility if the wait ran out.
        app.until(() -> app.view(R.id.ll_account_manage).getVisibility() == android.view.View.GONE, 15000);
        assertEquals(android.view.View.GONE, app.view(R.id.ll_account_manage).getVisibility()); // no account period: the shop manages none
        app.typeIn(R.id.name, name);
        app.typeIn(R.id.initAmt, initAmt);
        app.press(R.id.classId);
        app.runUntil(ContactsClassSelectActivity.class, 5000);
        app.run(1500);
        app.press(R.id.btnRightFirst); // 新增分类
        // The new-class dialog is the latest one shown, so it is read right after the press, and
        // its fields are found on the dialog rather than on the screen.
        Dialog d = ShadowDialog.getLatestDialog();
        AppDriver.typeIn(d.findViewById(R.id.className), className);
        AppDriver.press(d.findViewById(R.id.btn_yes));
        // Every text in texts() ends in a newline, so matching className plus "\n" needs the whole
        // text, not the start of a longer one.
        app.until(() -> app.texts().contains(className + "\n"), 15000);
        app.click(className);
        // One step back from the picker lands on the kept add form.
        app.back(add, 1);
        app.press(R.id.btnRightFirst); // 保存
        assertTrue(app.runUntil(CommonFinishedActivity.class, 15000) instanceof CommonFinishedActivity); // the form closes on the save's answer
        assertEquals("保存成功", AppDriver.toast());
        assertTrue(app.texts(), add.isFinishing() && app.texts().contains("成功")); // 新增客户成功 / 新增供应商成功
        // The finished screen is closed so that comeBack can return to the kept list, which is
        // then polled until the new name appears as a row.
        app.screen.finish();
        BaseDataTest.comeBack(app, list);
        app.until(() -> app.rows().contains(name + "\n"), 15000);
        return list;
    }

    @Test
    public void addClientWithOpeningReceivable() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001305");
        // An opening amount of "100" must come back as "¥ 100.00" in the row and as "100.00"
        // receivables on the detail screen and in the server's answer.
        Activity list = addContact(app, "Custom", "张三", "批发客户", "100");
        assertTrue(app.rows(), app.rows().startsWith("张三\n无\n¥ 100.00\n"));
        ListView clients = ((CustomSupplierListActivity) list).listView_one;
        AppDriver.chooseRow(clients, 0);
        assertTrue(app.runUntil(CustomSupplierDetailActivity.class, 5000) instanceof CustomSupplierDetailActivity);
        app.until(() -> app.texts().contains("100.00\n") && app.texts().contains("应收欠款(元)"), 15000);
        assertTrue(app.texts(), app.texts().contains("100.00\n") && app.texts().contains("应收欠款(元)"));
        // The first client in the server's list must carry the same receivable the screens showed.
        assertEquals("100.00", app.post("Customer/QueryCustomerList", BaseDataTest.token)
                .getJSONArray("Data").getJSONObject(0).getString("receivables"));
    }

    /** 慧管客's 客户 list, 排序 → 名称 once and again: the clients by name one way, then the other (newest first before); by pinyin, which is not the names' code order (大, 张, 爱). */
    @Test
    public void clientsSortedByName() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001311");
        // Saved in the order 大华, 张记, 爱家, so newest first gives 爱家, 张记, 大华, which is the order
        // checked before any sort.
        for (String[] c : new String[][]{{"大华超市", "B1"}, {"张记商行", "B3"}, {"爱家超市", "B2"}})
            app.post("Customer/SaveCustomer", BaseDataTest.token, "ClientName", c[0], "ClientCode", c[1], "DefaultOption", "0", "IsStop", "0");
        app.press(R.id.bottom_btn_44); // 慧管客: its 客户 tab
        app.runUntil(CustomSupplierListActivity.class, 5000);
        assertTrue(app.rows(), app.until(() -> app.rows().matches("(?s)爱家超市\n.*张记商行\n.*大华超市\n.*"), 15000));
        // Pinyin order is ai (爱), da (大), zhang (张); up is that order and down is its reverse.
        String up = "(?s)爱家超市\n.*大华超市\n.*张记商行\n.*", down = "(?s)张记商行\n.*大华超市\n.*爱家超市\n.*";
        app.press(R.id.iv_rank); // 排序
        app.press(R.id.ll_rank_name); // 名称
        assertTrue(app.rows(), app.until(() -> app.rows().matches(up) || app.rows().matches(down), 15000));
        // The first press may sort either way, so the second press must give whichever order was
        // not seen.
        String other = app.rows().matches(up) ? down : up;
        app.press(R.id.ll_rank_name); // 名称 again: the other way
        assertTrue(app.rows(), app.until(() -> app.rows().matches(other), 15000));
    }

    /** 慧管客's 客户 list scrolled down to a client with no phone: its row, one the list reuses, shows no other client's phone. */
    @Test
    public void clientWithoutPhoneShowsNoOtherClientsPhone() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001365");
        app.post("Customer/SaveCustomer", BaseDataTest.token, "ClientName", "无电话客户", "ClientCode", "C0", "DefaultOption", "0", "IsStop", "0");
        // Phones run from 13800001011 (i = 1) to 13800001022 (i = 12), and each contains
        // "13800001", which the last check looks for.
        for (int i = 1; i <= 12; i++)
            app.post("Customer/SaveCustomer", BaseDataTest.token, "ClientName", "客户" + i, "ClientCode", "C" + i,
                    "ClientTel", "138000010" + (10 + i), "DefaultOption", "0", "IsStop", "0");
        app.press(R.id.bottom_btn_44); // 慧管客: its 客户 tab
        Activity list = app.runUntil(CustomSupplierListActivity.class, 5000);
        assertTrue(app.rows(), app.until(() -> app.rows().contains("无电话客户\n"), 15000));
        ListView clients = ((CustomSupplierListActivity) list).listView_one;
        // The no-phone client was saved first, so it sits near the end; the loop walks back from
        // the last position past anything that is not its row.
        int last = clients.getCount() - 1;
        while (!AppDriver.texts(clients.getAdapter().getView(last, null, clients)).startsWith("无电话客户\n")) last--; // past any footer
        String row = "";
        // Rows are fetched in order, as a scroll would, so that views can be reused; row ends up
        // as the no-phone client's shown row.
        for (int i = 0; i <= last; i++) // a finger scrolls down row by row
            row = AppDriver.texts(AppDriver.shownRow(clients, i));
        assertTrue(row, row.startsWith("无电话客户\n") && !row.contains("13800001"));
    }

    @Test
    public void addSupplier() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001306");
        // With suppliers shared, the saved supplier is expected to come back with IsShared "1".
        app.post("SystemConfig/SaveSysConfig", BaseDataTest.token, "ConfigCode", "IsShareSupplier", "ConfigValue", "1"); // the shop shares its suppliers
        Activity list = addContact(app, "Supplier", "饮料批发部", "厂家", "0");
        ListView suppliers = ((CustomSupplierListActivity) list).listView_two; // the supplier tab
        String row = AppDriver.texts(suppliers.getAdapter().getView(0, null, suppliers));
        assertTrue(row, row.startsWith("饮料批发部\n"));
        // Name and class are joined with "|", so one assert checks both fields of the first
        // supplier.
        assertEquals("饮料批发部|厂家", app.post("Supplier/QuerySupplier", BaseDataTest.token).getJSONArray("Data")
                .getJSONObject(0).getString("SupplierName") + "|" + app.post("Supplier/QuerySupplier", BaseDataTest.token)
                .getJSONArray("Data").getJSONObject(0).getString("ClassName"));
        assertEquals("1", app.post("Supplier/QuerySupplier", BaseDataTest.token).getJSONArray("Data").getJSONObject(0).getString("IsShared")); // as the form offered it
    }

    @Test
    public void deleteClassFromTheListsClassFilter() throws Exception {
        AppDriver app = BaseDataTest.loggedIn("13900001367");
        // An empty ClassId and ParentClassId seed a new top-level class.
        app.post("Customer/SaveClientClass", BaseDataTest.token, "ClassId", "", "ParentClassId", "", "ClassName", "批发");
        app.press(R.id.bottom_btn_44); // 慧管客: its 客户 tab
        app.runUntil(CustomSupplierListActivity.class, 5000);
        app.run(1500);
        app.press(R.id.btnRightThird); // 筛选
        app.press(R.id.ll_class); // 客户分类: the picker manages the client classes
        app.runUntil(ContactsClassSelectActivity.class, 5000);
        app.run(1500);
        assertTrue(app.texts(), app.until(() -> app.texts().contains("批发\n"), 15000));
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        app.screen.getWindow().getDecorView().findViewsWithText(found, "批发", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text holds "批发"; the loop climbs its parents to the row that takes
        // the long press.
        android.view.View row = found.get(0);
        while (row.getId() != R.id.ll_select) row = (android.view.View) row.getParent(); // the class's row
        AppDriver.longPress(row); // 重命名 / 删除
        app.run(500);
        assertTrue("no action pad shown", AppDriver.click(AppDriver.window("删除"), "删除"));
        app.run(500);
        AppDriver.clickInDialog("确定");
        assertTrue(app.texts(), app.until(() -> !app.texts().contains("批发\n"), 15000));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of quoted "批发" in the reply; one match gives 2 − 1 = 1, and none is expected.
        assertEquals(0, app.post("Customer/QueryCustomClassByParentClassId", BaseDataTest.token, "ParentClassId", "")
                .toString().split("\"批发\"", -1).length - 1);
    }
}
