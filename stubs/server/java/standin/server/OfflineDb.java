package standin.server;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Offline sync (syn/checkCanDownloadAllData, SqlLite/UploadSqlLiteDB4): the shop's records as the app's local
 * database, in the schema of the app's empty database (assets/joyin_empty.db), built with Android's SQLite of the
 * Robolectric run the stand-in lives in.
 */
final class OfflineDb {

    /** The sync's fields, which the app sends as request headers (its body is changed rows or a file). */
    static final String[] HEADERS = {"DownLoadTime", "IsFirstSyn", "CanDownloadAll", "DownloadDateLength"};
    /** The longest span of bills the app's sync dialog offers: six steps of 15 days. */
    private static final int MAX_DAYS = 90;
    /** The local table of each kind of record, and the table of its bill's lines. */
    private static final Map<String, String[]> TABLES = Map.ofEntries(
            Map.entry(Rules.CUSTOMER, new String[]{"CP_Client_Info"}),
            Map.entry("customer/clientclass", new String[]{"CP_Client_Class"}),
            Map.entry(Rules.SUPPLIER, new String[]{"CP_Supplier_Info"}),
            Map.entry("supplier/supplierclass", new String[]{"CP_Supplier_Class"}),
            Map.entry(Rules.PRODUCT, new String[]{"CP_Product_Info"}),
            Map.entry("productclasssetting/productclass", new String[]{"cp_product_class"}),
            Map.entry("unitsetting/unit", new String[]{"CP_UnitSetting"}),
            Map.entry("warehouse/warehouse", new String[]{"cp_warehouse"}),
            Map.entry(Rules.ACCOUNT, new String[]{"CP_Account"}),
            Map.entry(Rules.SALE, new String[]{"CP_Sale", "CP_Sale_Detail"}),
            Map.entry(Rules.SALE_RETURN, new String[]{"CP_Sale_Return", "CP_Sale_Return_Detail"}),
            Map.entry(Rules.SALE_ORDER, new String[]{"CP_Sale_Order", "CP_Sale_Order_Detail"}),
            Map.entry(Rules.BUY, new String[]{"CP_Buy", "CP_Buy_Detail"}),
            Map.entry(Rules.BUY_RETURN, new String[]{"CP_Buy_Return", "CP_Buy_Return_Detail"}),
            Map.entry(Rules.BUY_ORDER, new String[]{"CP_Buy_Order", "CP_Buy_Order_Detail"}),
            Map.entry(Rules.IO_IN, new String[]{"CP_Warehouse_IO", "CP_Warehouse_IO_Detail"}),
            Map.entry(Rules.IO_OUT, new String[]{"CP_Warehouse_IO", "CP_Warehouse_IO_Detail"}),
            Map.entry(Rules.TRANSFER, new String[]{"cp_transfer", "cp_transfer_detail"}),
            Map.entry(Rules.TAKING, new String[]{"CP_Inv_TakBill"}));

    private OfflineDb() {
    }

    /** Whether every bill fits the longest span the app offers, so that all of them can come down. */
    static JsonObject canDownloadAll(Accounts.Tenant t) {
        boolean all = true;
        for (String table : TABLES.keySet())
            for (Store.Rec r : t.store.live(table))
                if (Rules.isBill(r.table) && Rules.date(r).compareTo(since(MAX_DAYS)) < 0)
                    all = false;
        JsonObject d = new JsonObject();
        d.addProperty("CanDownloadAll", all);
        return d;
    }

    /**
     * A first (or reset) sync gets the whole database as a zip holding file/<name>.db, served under the url; a later
     * one gets its tables' rows as JSON, which the app merges by primary key.
     */
    static JsonObject sync(Accounts.Tenant t, JsonObject rq, Map<String, byte[]> files, String url) {
        String since = Routes.str(rq, "DownLoadTime");
        boolean full = "1".equals(Routes.str(rq, "IsFirstSyn")) || since.isEmpty() || since.startsWith("1999-01-01");
        int days = "0".equals(Routes.str(rq, "CanDownloadAll")) ? (int) Routes.dbl(rq, "DownloadDateLength") : -1;
        File db = null;
        try {
            db = build(t, full ? days : -1);
            JsonObject d = new JsonObject();
            if (full) {
                String name = t.sobId + ".zip";
                files.put(name, zip(db, "file/" + t.sobId + ".db"));
                d.addProperty("DataType", "1");
                d.addProperty("SqlLiteUrl", url + name);
                d.addProperty("DownDBFileName", name);
            } else {
                d.addProperty("DataType", "2");
                d.addProperty("DataJson", rows(db).toString());
            }
            return d;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (db != null) {
                db.delete();
                new File(db.getPath() + "-journal").delete();
            }
        }
    }

    /** The empty database with the shop, its user and settings, the sync's time, and its records (bills of the last days only, if days >= 0). */
    private static File build(Accounts.Tenant t, int days) throws IOException {
        File f = File.createTempFile("standin-sync-", ".db");
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("joyin_empty.db")) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            insert(db, "CP_SOB", fields("SOBId", t.sobId, "SOBState", "1"));
            insert(db, "CP_Sys_User", fields("UserId", t.userId, "UserName", t.userName, "UserLoginName", t.phone,
                    "ContactId", t.contactId, "SOBId", t.sobId, "IsRoot", "1"));
            for (Map.Entry<String, String> s : t.settings.entrySet()) // a tax switch carries its rate
                insert(db, "cp_sys_config", fields("ConfigCode", s.getKey(), "ConfigValue", s.getValue(), "TaxRate",
                        s.getKey().matches("IsOpen\\w+TaxRate") ? t.settings.get(s.getKey().substring(6)) : null));
            insert(db, "cp_sys_config_m", fields("Key", "DownLoadTime", "Value", Routes.now()));
            insert(db, "cp_sys_config_m", fields("Key", "CreateDownloadDate", "Value", Routes.now()));
            for (Map.Entry<String, String[]> e : TABLES.entrySet())
                for (Store.Rec r : t.store.list(e.getKey())) {
                    if (days >= 0 && Rules.isBill(r.table) && Rules.date(r).compareTo(since(days)) < 0)
                        continue;
                    insert(db, e.getValue()[0], r.data);
                    if (e.getValue().length > 1)
                        for (JsonObject line : Rules.rows(r.data))
                            insert(db, e.getValue()[1], line);
                }
        } finally {
            db.close();
        }
        return f;
    }

    /** A row of the table: the record's fields that are its columns, if it holds the first one (the key). */
    private static void insert(SQLiteDatabase db, String table, JsonObject record) {
        ContentValues v = new ContentValues();
        String key;
        try (Cursor c = db.rawQuery("select * from " + table + " limit 0", null)) {
            key = c.getColumnName(0);
            for (String column : c.getColumnNames())
                for (Map.Entry<String, JsonElement> e : record.entrySet())
                    if (e.getKey().equalsIgnoreCase(column) && e.getValue().isJsonPrimitive())
                        v.put(column, e.getValue().getAsString());
        }
        if (v.containsKey(key))
            db.insertOrThrow(table, null, v);
    }

    /** Each table's rows, by its name in lower case, as the app's merge reads them. */
    private static JsonObject rows(File f) {
        JsonObject tables = new JsonObject();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor names = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (names.moveToNext()) {
                JsonArray rows = new JsonArray();
                try (Cursor c = db.rawQuery("select * from " + names.getString(0), null)) {
                    while (c.moveToNext()) {
                        JsonObject row = new JsonObject();
                        for (int i = 0; i < c.getColumnCount(); i++)
                            if (!c.isNull(i))
                                row.addProperty(c.getColumnName(i), c.getString(i));
                        rows.add(row);
                    }
                }
                if (rows.size() > 0)
                    tables.add(names.getString(0).toLowerCase(), rows);
            }
        } finally {
            db.close();
        }
        return tables;
    }

    private static byte[] zip(File f, String entry) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(Files.readAllBytes(f.toPath()));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    private static JsonObject fields(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2)
            o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** The day the given number of days before today (yyyy-MM-dd). */
    private static String since(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
