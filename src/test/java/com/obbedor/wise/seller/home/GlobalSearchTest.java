/*
 * Robolectric tests of the home tab's search screen. Each test registers and logs in a new shop
 * through Session.logIn, then logs in again over the API to get a token and saves data on the
 * server. It then types words on the search screen and waits for the result list. results and rows
 * read the current list's rows as text, and type switches the search type through the popup, which
 * is read by reflection. The first test goes on to check that the words searched are kept per
 * search type and that deleting them clears only the type shown.
 */
package com.obbedor.wise.seller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.obbedor.wise.seller.AppDriver;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.OverallSearchActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's search: a product and a sale bill saved earlier are found; the words searched are kept and cleared. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /** The search results, as their list's rows show them. */
    static String results(AppDriver app) {
        // Precondition: the current screen must be a BaseListActivity, or the cast throws
        // ClassCastException, so call this only while the search screen is showing.
        return rows(((com.obbedor.app.core.activity.BaseListActivity) app.screen).listView);
    }

    /**
     * Concatenates the text of every data row, so a list with no data rows gives the empty string.
     * Android marks header, footer and ignored rows with negative view types, and those are
     * skipped, as are null items. getView is called with no convertView, so each row is built
     * afresh from the adapter's current data.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItemViewType(i) >= 0 && list.getAdapter().getItem(i) != null)
                sb.append(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        return sb.toString();
    }

    /** The search type chosen in its popup. */
    static void type(AppDriver app, int id) {
        // The popup must be open before its item can be found, so this press comes first. The
        // popupWindow field is then read by reflection and must exist on the screen's class.
        app.press(R.id.select_search_type);
        AppDriver.press(((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(app.screen, "popupWindow")).getContentView().findViewById(id));
    }

    @Test
    public void findsAProductAndABillAndKeepsTheWordsSearched() throws Exception {
        String phone = "13900001803";
        AppDriver app = Session.logIn(phone);
        // Session.logIn does not hand back a token, so a second API login supplies one for the
        // save calls that follow.
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        String productId = app.post("Product/SaveProduct", token, "ProductName", "青花瓷杯", "ProductCode", "SP001",
                "BarCode", "6901234567890", "SalePrice", "12.50").getJSONObject("Data").getString("ProductId");
        // The bill number is "XSD", today's date in yyyyMMdd, then "009", which gives 3 + 8 + 3 =
        // 14 characters. It is unique per day, so the bill search below can match it exactly.
        String no = "XSD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "009";
        app.postJson("Sale/SaveSale", token, new JSONObject().put("SaleDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("SaleNo", no).put("ClientName", "零售客户").put("SaleRemark", "青花瓷杯两只")
                .put("SaleDetails", new JSONArray().put(new JSONObject().put("ProductId", productId).put("ProductName", "青花瓷杯")
                        .put("SaleCount", "2").put("SalePrice", "12.50").put("SaleAmt", "25.00"))));

        app.press(R.id.ll_third); // the home tab's search
        // The driver runs the app for up to 1000 ms and returns the screen it ends on, and that
        // screen must be the search screen.
        assertTrue(app.run(1000) instanceof OverallSearchActivity);
        app.type(R.id.search_key, "青花");
        app.press(R.id.search_btn);
        // Results come from the server, so the check is polled for up to 15 s. The assert after it
        // repeats the check with the rows as its message, so a timeout shows what was listed.
        app.until(() -> results(app).contains("青花瓷杯"), 15000);
        assertTrue(results(app), results(app).contains("青花瓷杯") && results(app).contains("12.50"));

        // No second search is pressed: switching the type alone must rerun "青花" against bills,
        // which is why the wait looks for the bill number.
        type(app, R.id.business); // 单据
        app.until(() -> results(app).contains(no), 15000);
        String bills = results(app);
        assertTrue(bills, bills.contains(no) && bills.contains("零售客户") && bills.contains("25.00"));

        // Clearing the words brings back the history list, which holds one row per word searched.
        app.press(R.id.btn_clear);
        app.run(1000);
        ListView history = app.view(R.id.search_history_list_view);
        // History rows are joined by rows, so exactly one word gives "青花\n".
        assertEquals("青花\n", rows(history)); // kept under the type searched last
        // the products' words cleared (the app keeps them in its local history database): the bills' stay
        type(app, R.id.product); // 商品
        // Switching to the product type reloads that type's history, so the test waits before
        // asserting and deleting it.
        app.until(() -> "青花\n".equals(rows(history)), 15000);
        assertEquals("青花\n", rows(history));
        app.press(R.id.delete_history);
        assertTrue(AppDriver.dialog(), AppDriver.dialog().contains("确定要清除搜索历史么？"));
        AppDriver.press(ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_yes)); // 确定
        app.run(1000);
        // With no history, the screen falls back to its hint text, and the area holding the
        // history is hidden.
        assertTrue(app.texts(), app.texts().contains("查商品可以输入关键字："));
        assertEquals(android.view.View.GONE, app.view(R.id.history_has_data).getVisibility());
        type(app, R.id.business); // 单据
        // Back on the bill type, the word is still there: the delete removed only the product
        // type's history.
        app.until(() -> "青花\n".equals(rows(history)), 15000);
        assertEquals("青花\n", rows(history));
    }

    @Test
    public void findsAProductByTheStartOfANameWithABracket() throws Exception {
        String phone = "13900001813";
        AppDriver app = Session.logIn(phone);
        String token = app.post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", Session.PASSWORD).getJSONObject("Data").getString("Token");
        app.post("Product/SaveProduct", token, "ProductName", "T恤(XL)", "ProductCode", "SP002", "SalePrice", "39.00");

        app.press(R.id.ll_third); // the home tab's search
        assertTrue(app.run(1000) instanceof OverallSearchActivity);
        app.type(R.id.search_key, "T恤(");
        app.press(R.id.search_btn);
        app.until(() -> results(app).contains("T恤(XL)"), 15000);
        assertTrue(results(app), results(app).contains("T恤(XL)") && results(app).contains("39.00"));
    }
}
