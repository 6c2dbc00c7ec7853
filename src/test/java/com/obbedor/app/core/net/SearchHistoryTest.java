/*
 * Runs MessageSender's history calls against an in-memory SQLite database put into
 * LocalHistoryDBHelper, with user U1 signed in through LoginSession. Each test starts from an
 * empty T_History table.
 */
package com.obbedor.app.core.net;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.LocalHistoryDBHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The words searched, kept in the local history database and listed back, the latest first. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    final MessageSender sender = new MessageSender();

    @Before
    public void signedInWithAnEmptyHistory() throws Exception {
        BaseActivity.baseContext = RuntimeEnvironment.getApplication();
        LoginSession.getInstance().loginInfo = new JSONObject().put("UserId", "U1");
        // create(null) opens a database held only in memory, which starts empty, so the table is
        // created by hand on the next line.
        LocalHistoryDBHelper.database = SQLiteDatabase.create(null);
        LocalHistoryDBHelper.execSql("CREATE TABLE T_History(HisId text PRIMARY KEY, HisKey text, HisKeyPY text, HisType text, UserId text, HisDate datetime)");
    }

    @After
    public void historyBackOnItsFile() {
        // Clearing the field keeps the next test from reusing this memory database.
        LocalHistoryDBHelper.database = null; // the app opens its file again on next use
    }

    JSONArray listed() throws Exception {
        // Lists the type-1 history with an empty HisKey, the same type the save below uses, and
        // reads the rows from the response's Data array.
        return sender.querySearchHistory(new JSONObject().put("HisKey", "").put("HisType", "1")).getJSONArray("Data");
    }

    @Test
    public void keepsAWordSearched() throws Exception {
        sender.saveSearchHistory(new JSONObject().put("HisKey", "茶杯").put("HisType", "1"));
        assertEquals(1, listed().length());
        assertEquals("茶杯", listed().getJSONObject(0).getString("HisKey"));
    }
}
