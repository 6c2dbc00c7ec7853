/*
 * Builds three stock-running adapters over hand-made row maps that lack dates and counts, and
 * checks the text each one draws. row() turns alternating keys and values into a map, and text()
 * gets a fresh view for one position and reads a single TextView from it. The static IsDecimal
 * fields and BaseActivity.baseAct are set before any adapter is built. A missing count is shown as
 * zero: with two decimals in StockRunningListAdapter and as a whole number in the other two.
 */
package com.obbedor.wise.seller.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.StockRunningListActivity;
import com.obbedor.wise.seller.activity.report.stockstate.StockRunningActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Stock running rows that lack their date or a count: a date header and detail rows still draw. */
@RunWith(RobolectricTestRunner.class)
public class StockRunningListAdapterTest {

    /**
     * Even indexes are keys (cast to String) and odd ones are values; an odd-length array would
     * throw at i + 1. Null values are kept, as in BuinessOutCount below.
     */
    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static String text(ArrayAdapter<?> adapter, int pos, int id) {
        // A null convertView makes the adapter inflate a new row each time.
        View v = adapter.getView(pos, null, null);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsWithoutTheirDateOrCountsStillDraw() {
        // get() returns the activity without running its lifecycle; it only serves as a context
        // and as baseAct.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).get();
        BaseActivity.baseAct = activity;
        StockRunningListActivity.IsDecimal = "0";
        StockRunningActivity.IsDecimal = "0";
        List<Map<String, Object>> rows = new ArrayList<>();
        // A head row with no date: the header's text is expected to be empty.
        rows.add(row("ShowHead", true));
        rows.add(row("BuinessType", "1", "BuinessOutCount", null, "UnitName", "个")); // no date, no in count
        // Types 1, 31 and 44 are expected to draw as in, locked, and out-plus-in counts
        // respectively.
        rows.add(row("BuinessType", "31", "UnitName", "个"));
        rows.add(row("BuinessType", "44", "UnitName", "个"));

        StockRunningListAdapter list = new StockRunningListAdapter(activity, rows);
        assertEquals("", text(list, 0, R.id.Head_Name));
        assertEquals("入库量：0.00个", text(list, 1, R.id.count));
        assertEquals("锁库量：0.00个", text(list, 2, R.id.count));
        assertEquals("出库量：0.00个     入库量：0.00个", text(list, 3, R.id.count));

        StockRunningListDataAdapter data = new StockRunningListDataAdapter(activity, rows);
        assertEquals("", text(data, 0, R.id.Head_Name));
        assertEquals("入库量：0个", text(data, 1, R.id.count));
        assertEquals("锁库量：0个", text(data, 2, R.id.count));
        assertEquals("出库量：0个     入库量：0个", text(data, 3, R.id.count));

        List<Map<String, Object>> report = new ArrayList<>();
        report.add(row("ShowHead", true));
        // The report adapter reads lowercase keys, unlike the two list adapters.
        report.add(row("buinesstype", "44", "warehousesimplename", "默认仓库", "unitname", "个"));
        StockRunningAdapter running = new StockRunningAdapter(activity, report, false);
        assertEquals("", text(running, 0, R.id.Head_Name));
        assertEquals("出库量：0个     入库量：0个", text(running, 1, R.id.count));
    }
}
