package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Figures computed from the records: stock, bill amounts and payments, balances, totals and reports. */
final class Rules {

    static final String PRODUCT = "product/product";
    static final String SALE = "sale/sale";
    static final String SALE_RETURN = "salereturn/salereturn";
    static final String BUY = "buy/buy";
    static final String BUY_RETURN = "buyreturn/buyreturn";
    static final String IO_IN = "io/ioin";
    static final String IO_OUT = "io/ioout";
    static final String TRANSFER = "transfer/transfer";
    static final String TAKING = "storereserve/reserve";
    static final String SALE_ORDER = "saleorder/saleorder";
    static final String BUY_ORDER = "buyorder/buyorder";
    static final String CUSTOMER = "customer/customer";
    static final String SUPPLIER = "supplier/supplier";
    static final String RECEIVE_PAY = "receiveandpay/receivepay";
    static final String INCOME_PAY = "incomeandpay/incomeandpay";
    static final String ACCOUNT = "account/account";
    static final String ACCOUNT_TRAN = "account/accounttran";

    private static final String[] COUNT_KEYS = {"SaleCount", "BuyCount", "ReturnCount", "TranCount", "IOCount",
            "InCount", "OutCount", "ProductCount", "Count", "TakRealCount"};
    private static final String[] AMOUNT_KEYS = {"SaleAmt", "BuyAmt", "ReturnAmt", "Amt", "AfterTaxAmt"};
    private static final String[] DATE_KEYS = {"SaleDate", "BuyDate", "ReturnDate", "TranDate", "BusiDate", "InDate",
            "IODate", "WODate", "TakDate", "OutDate", "CreateDate"};

    private Rules() {
    }

    static boolean isBill(String table) {
        return List.of(SALE, SALE_RETURN, BUY, BUY_RETURN, IO_IN, IO_OUT, TRANSFER, TAKING, SALE_ORDER, BUY_ORDER,
                RECEIVE_PAY, INCOME_PAY).contains(table);
    }

    /** A record's business day (yyyy-MM-dd). */
    static String date(Store.Rec r) {
        return date(r.data);
    }

    static String date(JsonObject o) {
        for (String k : DATE_KEYS) {
            String d = Routes.str(o, k);
            if (d.length() >= 10)
                return d.substring(0, 10);
        }
        return "";
    }

    // ---- detail rows and stock ----

    /** The product rows of a bill: the first array of objects that name a ProductId. */
    static List<JsonObject> rows(JsonObject bill) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : bill.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsString().trim().startsWith("[")) {
                try {
                    v = JsonParser.parseString(v.getAsString());
                } catch (RuntimeException notJson) {
                    continue;
                }
            }
            if (!v.isJsonArray() || e.getKey().equals("InitStock"))
                continue;
            for (JsonElement row : v.getAsJsonArray())
                if (row.isJsonObject() && row.getAsJsonObject().has("ProductId"))
                    out.add(row.getAsJsonObject());
            if (!out.isEmpty())
                return out;
        }
        return out;
    }

    /** A row's quantity in the product's base unit. */
    static double qty(JsonObject row) {
        double ratio = Routes.dbl(row, "UnitRatio");
        if (row.has("ReturnAmt") && row.has("ReturnCount")) // a return's line also repeats the sold count
            return Routes.dbl(row, "ReturnCount") * (ratio == 0 ? 1 : ratio);
        for (String k : COUNT_KEYS)
            if (row.has(k) && !Routes.str(row, k).isEmpty())
                return Routes.dbl(row, k) * (ratio == 0 ? 1 : ratio);
        return 0;
    }

    static double amount(JsonObject row) {
        if (row.has("ReturnAmt") && row.has("ReturnCount"))
            return Routes.dbl(row, "ReturnAmt");
        for (String k : AMOUNT_KEYS)
            if (row.has(k) && !Routes.str(row, k).isEmpty())
                return Routes.dbl(row, k);
        return 0;
    }

    /** Stock per product and warehouse, in base units, from every live record. */
    static Map<String, Map<String, Double>> stock(Accounts.Tenant t) {
        Map<String, Map<String, Double>> s = new LinkedHashMap<>();
        boolean io = "1".equals(t.settings.get("IsOpenIO"));
        for (Store.Rec r : t.store.live(PRODUCT, SALE, SALE_RETURN, BUY, BUY_RETURN, IO_IN, IO_OUT, TRANSFER, TAKING)) {
            String wh = Routes.str(r.data, "WarehouseId");
            if (wh.isEmpty())
                wh = t.warehouseId;
            if (r.table.equals(PRODUCT)) {
                JsonElement init = r.data.get("InitStock");
                if (init != null && init.isJsonArray()) {
                    for (JsonElement e : init.getAsJsonArray())
                        if (e.isJsonObject()) {
                            String w = Routes.str(e.getAsJsonObject(), "WarehouseId");
                            add(s, r.id, w.isEmpty() ? t.warehouseId : w, Routes.dbl(e.getAsJsonObject(), "InitStock"));
                        }
                } else if (init != null && init.isJsonPrimitive()) {
                    add(s, r.id, t.warehouseId, Routes.dbl(r.data, "InitStock"));
                }
                continue;
            }
            int sign;
            switch (r.table) {
                case SALE: case BUY_RETURN: sign = waitsIO(r) ? 0 : -1; break;
                case BUY: case SALE_RETURN: sign = waitsIO(r) ? 0 : 1; break;
                case IO_IN: sign = 1; break;
                case IO_OUT: sign = -1; break;
                default: sign = 1;
            }
            for (JsonObject row : rows(r.data)) {
                String p = Routes.str(row, "ProductId");
                String w = Routes.str(row, "WarehouseId").isEmpty() ? wh : Routes.str(row, "WarehouseId");
                if (r.table.equals(TRANSFER)) {
                    add(s, p, Routes.str(r.data, "OutWarehouseId"), -qty(row));
                    add(s, p, Routes.str(r.data, "InWarehouseId"), qty(row));
                } else if (r.table.equals(TAKING)) {
                    add(s, p, w, Routes.dbl(row, "StockDiff"));
                } else {
                    add(s, p, w, sign * qty(row));
                }
            }
        }
        return s;
    }

    private static void add(Map<String, Map<String, Double>> s, String product, String wh, double q) {
        if (q != 0)
            s.computeIfAbsent(product, k -> new LinkedHashMap<>()).merge(wh, q, Double::sum);
    }

    static double stockOf(Map<String, Map<String, Double>> s, String product, String wh) {
        Map<String, Double> m = s.get(product);
        if (m == null)
            return 0;
        if (wh == null || wh.isEmpty() || wh.equals("-1"))
            return m.values().stream().mapToDouble(Double::doubleValue).sum();
        return m.getOrDefault(wh, 0.0);
    }

    /**
     * Serial numbers as the bills moved them, in the order they were saved: each number's product, state (0 in
     * stock, 1 out), warehouse, and the bills (BusiType 1 purchase, 2 purchase return, 3 sale, 4 sale return, 7 transfer).
     */
    static Map<String, JsonObject> serials(Accounts.Tenant t) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (Store.Rec r : t.store.live(BUY, BUY_RETURN, SALE, SALE_RETURN, TRANSFER)) {
            int type = r.table.equals(BUY) ? 1 : r.table.equals(BUY_RETURN) ? 2 : r.table.equals(SALE) ? 3 : r.table.equals(SALE_RETURN) ? 4 : 7;
            for (JsonObject row : rows(r.data)) {
                JsonElement list = row.get("SNList");
                if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("["))
                    list = JsonParser.parseString(list.getAsString());
                if (list == null || !list.isJsonArray())
                    continue;
                String productId = Routes.str(row, "ProductId");
                String wh = type == 7 ? Routes.str(r.data, "InWarehouseId")
                        : Routes.str(row, "WarehouseId").isEmpty() ? Routes.str(r.data, "WarehouseId") : Routes.str(row, "WarehouseId");
                for (JsonElement e : list.getAsJsonArray()) {
                    String no = e.isJsonObject() ? Routes.str(e.getAsJsonObject(), "SerialNo") : "";
                    if (no.isEmpty())
                        continue;
                    JsonObject sn = out.computeIfAbsent((productId + "|" + no).toLowerCase(), k -> { // ids and numbers in any case
                        JsonObject o = new JsonObject();
                        o.addProperty("SerialId", "SN-" + productId + "-" + no);
                        o.addProperty("SerialNo", no);
                        o.addProperty("ProductId", productId);
                        o.addProperty("SerialRemark", Routes.str(e.getAsJsonObject(), "SerialRemark"));
                        o.addProperty("InDate", date(r));
                        o.add("List", new JsonArray());
                        return o;
                    });
                    sn.addProperty("SerialState", type == 1 || type == 4 || type == 7 ? "0" : "1");
                    if (type == 1 || type == 4 || type == 7)
                        sn.addProperty("WarehouseId", wh.isEmpty() ? t.warehouseId : wh);
                    Store.Rec w = t.store.get(Routes.str(sn, "WarehouseId"));
                    sn.addProperty("WarehouseName", w == null ? "" : Routes.str(w.data, "WarehouseName"));
                    JsonObject bill = new JsonObject();
                    bill.addProperty("BusiId", r.id);
                    bill.addProperty("BusiNo", Routes.first(r.data, "BuyNo", "SaleNo", "ReturnNo", "TranNo", "BillNo"));
                    bill.addProperty("BusiType", type);
                    bill.addProperty("StrBusiType", type == 1 ? "进货" : type == 2 ? "进货退货" : type == 3 ? "销售" : type == 4 ? "销售退货" : "调拨");
                    bill.addProperty("BusiDate", date(r));
                    bill.addProperty("CreateDate", Routes.str(r.data, "CreateDate"));
                    bill.addProperty("WarehouseName", Routes.str(sn, "WarehouseName"));
                    bill.addProperty("BranchName", t.contactName);
                    bill.addProperty("WriteBack", "0");
                    bill.addProperty("SerialState", type == 1 || type == 4 || type == 7 ? "入库" : "出库");
                    bill.addProperty("BranchId", Routes.str(r.data, "BranchId"));
                    bill.addProperty("CreateUserId", t.userId);
                    bill.addProperty("BusiUserId", t.userId);
                    bill.addProperty("HasWarehousePerm", true);
                    sn.getAsJsonArray("List").add(bill);
                }
            }
        }
        for (JsonObject sn : out.values()) {
            Store.Rec p = t.store.get(Routes.str(sn, "ProductId"));
            for (String k : new String[]{"ProductName", "ProductCode", "ProductForm", "PropertyList", "ProductImg"})
                sn.addProperty(k, p == null ? "" : Routes.str(p.data, k));
            sn.addProperty("UnitName", p == null ? "" : Routes.str(p.data, "ProductUnitName"));
            sn.addProperty("BranchName", t.contactName);
        }
        return out;
    }

    /** Average cost of a base unit: opening stock and purchases. */
    static Map<String, Double> costs(Accounts.Tenant t) {
        Map<String, double[]> sum = new LinkedHashMap<>();
        for (Store.Rec r : t.store.live(PRODUCT, BUY)) {
            if (r.table.equals(PRODUCT)) {
                JsonElement init = r.data.get("InitStock");
                if (init != null && init.isJsonArray())
                    for (JsonElement e : init.getAsJsonArray())
                        if (e.isJsonObject()) {
                            JsonObject o = e.getAsJsonObject();
                            double q = Routes.dbl(o, "InitStock");
                            double a = o.has("InitAmt") ? Routes.dbl(o, "InitAmt") : q * Routes.dbl(o, "InitPrice");
                            double[] c = sum.computeIfAbsent(r.id, k -> new double[2]);
                            c[0] += q;
                            c[1] += a;
                        }
            } else {
                for (JsonObject row : rows(r.data)) {
                    double[] c = sum.computeIfAbsent(Routes.str(row, "ProductId"), k -> new double[2]);
                    c[0] += qty(row);
                    c[1] += amount(row);
                }
            }
        }
        Map<String, Double> out = new LinkedHashMap<>();
        for (Map.Entry<String, double[]> e : sum.entrySet())
            out.put(e.getKey(), e.getValue()[0] == 0 ? 0 : e.getValue()[1] / e.getValue()[0]);
        return out;
    }

    // ---- checks and follow-ups of saves ----

    /** A bill names its client or supplier by name where the order screens send the typed name: the record of that name, a new one if none. */
    static void partner(Accounts.Tenant t, String table, JsonObject bill) {
        for (String[] p : new String[][]{{"ClientId", CUSTOMER, "Customer", "ClientName", "ClientCode ClassId SupplierId InitReceAmt CompanyTel ClientRemark ClientRank", "Client"},
                {"SupplierId", SUPPLIER, "Supplier", "SupplierName", "SupplierCode ClassId ClientId InitPayAmt CompanyTel SupplierRemark", "Supplier"}}) {
            String v = Routes.str(bill, p[0]).trim();
            if (!isBill(table) || v.isEmpty() || t.store.get(v) != null)
                continue;
            String id = null;
            for (Store.Rec r : t.store.live(p[1]))
                if (Routes.str(r.data, p[3]).equals(v))
                    id = r.id;
            if (id == null) {
                JsonObject o = new JsonObject(); // with every field the client (supplier) form saves, which its list and detail read
                o.addProperty(p[3], v);
                for (String k : p[4].split(" "))
                    o.addProperty(k, "");
                for (String k : new String[]{"Link", "Tel", "Fax", "Email", "ZipCode", "QQ", "Address"}) // the contact the bill gives (a sale's ClientLink, ClientTel, ClientAddress)
                    o.addProperty(p[5] + k, Routes.str(bill, p[5] + k));
                for (String k : new String[]{"DefaultOption", "IsShared", "IsStop"})
                    o.addProperty(k, "0");
                o.addProperty("BranchId", t.branchId);
                id = t.store.insert(p[2], p[2], p[0], o);
            }
            bill.addProperty(p[0], id);
        }
    }

    static final String CLOSED = "该期间已结存/待结存，无法新增/编辑单据";

    /** Whether the record is a bill dated in or before the shop's closed months: it is neither saved, edited nor written back. */
    static boolean closed(Accounts.Tenant t, String table, JsonObject bill) {
        String day = date(bill);
        return isBill(table) && !day.isEmpty() && day.substring(0, 7).compareTo(Routes.lastClose(t)) <= 0;
    }

    /** Refuses a bill dated in the shop's closed months (before it names a new client), or that takes more than the stock holds when the shop allows no negative stock. */
    static String check(Accounts.Tenant t, String table, JsonObject bill) {
        if (closed(t, table, bill))
            return CLOSED;
        partner(t, table, bill);
        if (isBill(table))
            ratios(t, bill);
        if (table.equals(PRODUCT)) // a barcode names one product
            for (String code : barcodes(bill))
                for (Store.Rec p : t.store.live(PRODUCT))
                    if (barcodes(p.data).contains(code))
                        return "条码" + code + "已被商品【" + Routes.str(p.data, "ProductName") + "】使用";
        if (!"0".equals(t.settings.get("IsAllowNegativeInventory")) || !(table.equals(SALE) || table.equals(BUY_RETURN)
                || table.equals(TRANSFER) || table.equals(IO_OUT)))
            return null;
        Map<String, Map<String, Double>> s = stock(t);
        Map<String, Double> need = new LinkedHashMap<>();
        for (JsonObject row : rows(bill)) {
            String w = table.equals(TRANSFER) ? Routes.str(bill, "OutWarehouseId")
                    : Routes.str(row, "WarehouseId").isEmpty() ? Routes.str(bill, "WarehouseId") : Routes.str(row, "WarehouseId");
            need.merge(Routes.str(row, "ProductId") + "|" + (w.isEmpty() ? t.warehouseId : w), qty(row), Double::sum);
        }
        for (Map.Entry<String, Double> e : need.entrySet()) {
            String[] pw = e.getKey().split("\\|", 2);
            if (e.getValue() > stockOf(s, pw[0], pw[1]) + 1e-9) {
                Store.Rec p = t.store.get(pw[0]);
                return "库存不足: " + (p == null ? pw[0] : Routes.str(p.data, "ProductName"));
            }
        }
        return null;
    }

    /** A line that names its unit (ProductUnit) without its ratio moves stock by that unit's ratio among the product's units. */
    static void ratios(Accounts.Tenant t, JsonObject bill) {
        for (JsonObject row : rows(bill)) {
            Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
            if (p != null && Routes.str(row, "UnitRatio").isEmpty() && p.data.get("UnitList") instanceof JsonArray)
                for (JsonElement u : p.data.getAsJsonArray("UnitList"))
                    if (u.isJsonObject() && !Routes.str(row, "ProductUnit").isEmpty() && Routes.str(u.getAsJsonObject(), "UnitId").equals(Routes.str(row, "ProductUnit")))
                        row.add("UnitRatio", u.getAsJsonObject().get("UnitRatio"));
        }
    }

    /** The barcodes of a product's units. */
    static List<String> barcodes(JsonObject product) {
        List<String> codes = new ArrayList<>();
        if (product.has("UnitList") && product.get("UnitList").isJsonArray())
            for (JsonElement u : product.getAsJsonArray("UnitList"))
                if (u.isJsonObject() && !Routes.str(u.getAsJsonObject(), "BarCode").isEmpty())
                    codes.add(Routes.str(u.getAsJsonObject(), "BarCode"));
        return codes;
    }

    /** A stocktaking row keeps how far the count moved the stock when it was saved; a product's new units get ids;
     *  a bill that names its client by name (the sale screen sends the typed name) is joined to that client. */
    static void afterSave(Accounts.Tenant t, Store.Rec r) {
        if (r != null && List.of(SALE, SALE_RETURN, BUY, BUY_RETURN).contains(r.table) && !r.data.has("WaitsIO"))
            r.data.addProperty("WaitsIO", t.settings.get("IsOpenIO")); // saved with in/out bills on: its stock waits for them
        if (r != null && isBill(r.table))
            ratios(t, r.data);
        if (r != null && isBill(r.table)) // each line of a bill gets its own id, as returns name the lines they take back
            for (JsonObject row : rows(r.data))
                if (Routes.str(row, "Id").isEmpty())
                    row.addProperty("Id", Accounts.newId());
        if (r != null && isBill(r.table) && !Routes.str(r.data, "ClientId").isEmpty() && t.store.get(Routes.str(r.data, "ClientId")) == null)
            for (Store.Rec c : t.store.live(CUSTOMER))
                if (Routes.str(c.data, "ClientName").equals(Routes.str(r.data, "ClientId"))) {
                    r.data.addProperty("ClientName", Routes.str(c.data, "ClientName"));
                    r.data.addProperty("ClientId", c.id);
                }
        if (r != null && r.table.equals(PRODUCT) && r.data.get("UnitList") != null && r.data.get("UnitList").isJsonArray())
            for (JsonElement u : r.data.getAsJsonArray("UnitList"))
                if (u.isJsonObject() && Routes.str(u.getAsJsonObject(), "UnitId").isEmpty())
                    u.getAsJsonObject().addProperty("UnitId", Accounts.newId());
        if (r != null && r.table.equals("warehouse/warehouse")) // the name the lists and pickers read, as the form keeps it
            r.data.addProperty("WarehouseName", Routes.first(r.data, "WarehouseSimpleName", "WarehouseName"));
        if (r != null && List.of("warehouse/warehouse", ACCOUNT, CUSTOMER, SUPPLIER).contains(r.table) && "1".equals(Routes.str(r.data, "DefaultOption")))
            for (Store.Rec w : t.store.list(r.table)) // a shop has one default warehouse, account, client and supplier
                if (w != r)
                    w.data.addProperty("DefaultOption", "0");
        if (r == null || !r.table.equals(TAKING))
            return;
        Map<String, Map<String, Double>> s = stock(t);
        boolean draft = "1".equals(Routes.str(r.data, "TakingStatus")); // a draft count moves no stock
        for (JsonObject row : rows(r.data)) {
            if (draft) {
                row.remove("StockDiff");
                continue;
            }
            String w = Routes.str(row, "WarehouseId").isEmpty() ? Routes.str(r.data, "WarehouseId") : Routes.str(row, "WarehouseId");
            double counted = row.has("TakRealCount") ? Routes.dbl(row, "TakRealCount") : qty(row);
            row.addProperty("StockDiff", counted - stockOf(s, Routes.str(row, "ProductId"), w.isEmpty() ? t.warehouseId : w)
                    + Routes.dbl(row, "StockDiff"));
        }
    }

    // ---- balances ----

    /** What a client owes (or the shop owes a supplier): opening amount + bills - payments - what clearances set off. */
    static double balance(Accounts.Tenant t, Store.Rec partner) {
        double[] d = dues(t, partner);
        return d[0] - d[1] - d[2] - d[3];
    }

    /** A client's or supplier's debts: added (opening amount and bills less returns), paid, discounted, and set off against the opposite debt (应收冲应付). */
    static double[] dues(Accounts.Tenant t, Store.Rec partner) {
        boolean client = partner.table.equals(CUSTOMER);
        double b = Routes.dbl(partner.data, client ? "InitReceAmt" : "InitPayAmt"), paid = 0, fav = 0;
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, RECEIVE_PAY)) {
            String who = client ? Routes.str(r.data, "ClientId") : Routes.str(r.data, "SupplierId");
            if (r.table.equals(RECEIVE_PAY))
                who = Routes.str(r.data, "CSId");
            if (!partner.id.equals(who))
                continue;
            switch (r.table) {
                case SALE: case BUY:
                    b += billAmount(r);
                    paid += paid(r);
                    break;
                case SALE_RETURN: case BUY_RETURN:
                    b -= billAmount(r);
                    paid -= paid(r);
                    break;
                default:
                    paid += Routes.dbl(r.data, "amtcurpayment");
                    fav += Routes.dbl(r.data, "favamt");
            }
        }
        double off = 0;
        for (Store.Rec w : t.store.live("writeoff/writeoff"))
            for (JsonElement e : "3".equals(Routes.str(w.data, "WOType")) ? clearedRows(w.data) : new JsonArray()) {
                Store.Rec bill = t.store.get(Routes.str(e.getAsJsonObject(), "busiid"));
                if (bill != null && partner.id.equals(Routes.str(bill.data, client ? "ClientId" : "SupplierId")))
                    off += Routes.dbl(e.getAsJsonObject(), "thiswoamt");
            }
        return new double[]{b, paid, fav, off};
    }

    /** A client's account period (its AccountPeriodInfo), where the shop and the client manage one; else null. */
    static JsonObject accountPeriod(Accounts.Tenant t, Store.Rec client) {
        JsonElement ap = client.data.get("AccountPeriodInfo");
        return "1".equals(t.settings.get("IsOpenAccountPeriod")) && ap != null && ap.isJsonObject()
                && "1".equals(Routes.str(ap.getAsJsonObject(), "IsOpenAccountManage")) ? ap.getAsJsonObject() : null;
    }

    /** The settle day of the account period that holds the day: a period runs Period months from StartDate on and settles on AccountDate, the same months on. */
    static java.time.LocalDate settleDay(JsonObject ap, String day) {
        int months = Math.max(1, (int) Routes.dbl(ap, "Period"));
        long n = Math.floorDiv(java.time.temporal.ChronoUnit.MONTHS.between(java.time.LocalDate.parse(Routes.str(ap, "StartDate")),
                java.time.LocalDate.parse(day)), months);
        return java.time.LocalDate.parse(Routes.str(ap, "AccountDate")).plusMonths(n * months);
    }

    /** What a client owes past its settle days: its debt less the unpaid part of its sale bills that settle today or later (payments settle the oldest bills first). */
    static double overdue(Accounts.Tenant t, Store.Rec client) {
        JsonObject ap = accountPeriod(t, client);
        if (ap == null)
            return 0;
        double notDue = 0;
        for (Store.Rec s : t.store.live(SALE))
            if (client.id.equals(Routes.str(s.data, "ClientId")) && !settleDay(ap, date(s)).isBefore(java.time.LocalDate.now()))
                notDue += billAmount(s) - paid(s);
        return Math.max(0, balance(t, client) - notDue);
    }

    /** The client (type "1") or supplier ("2") of a receipt or payment: the one of the id, else the one of the name. */
    static Store.Rec partner(Accounts.Tenant t, String type, String id, String name) {
        Store.Rec r = t.store.get(id);
        if (r != null && r.live())
            return r;
        boolean client = !"2".equals(type);
        for (Store.Rec c : t.store.live(client ? CUSTOMER : SUPPLIER))
            if (!name.isEmpty() && Routes.str(c.data, client ? "ClientName" : "SupplierName").equals(name))
                return c;
        return null;
    }

    /** What of a bill is open to clearing: a bill's amount less what was paid on it; a receipt's or payment's advance. */
    static double clearable(Store.Rec r) {
        if (r.table.equals(RECEIVE_PAY))
            return Routes.dbl(r.data, "amtcurpayment") + Routes.dbl(r.data, "favamt") - Routes.dbl(r.data, "totalthiswoamt");
        return billAmount(r) - paid(r);
    }

    /** How much of each bill, receipt or payment the live clearances, and the receipts and payments that cleared bills, cleared. */
    static Map<String, Double> cleared(Accounts.Tenant t) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (Store.Rec w : t.store.live("writeoff/writeoff", RECEIVE_PAY))
            for (JsonElement e : clearedRows(w.data))
                m.merge(Routes.str(e.getAsJsonObject(), "busiid"), Routes.dbl(e.getAsJsonObject(), "thiswoamt"), Double::sum);
        return m;
    }

    /** A clearance's rows (BillDetail, sent as a JSON text), or the bills a receipt or payment cleared (billdetail). */
    static JsonArray clearedRows(JsonObject wo) {
        JsonElement e = wo.has("BillDetail") ? wo.get("BillDetail") : wo.get("billdetail");
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("["))
            e = JsonParser.parseString(e.getAsString());
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A bill's amount: its own total field, else the sum of its rows, less discount, plus fees. */
    static double billAmount(Store.Rec r) {
        for (String k : new String[]{"SaleAmt", "BuyAmt", "ReturnAmt"})
            if (!Routes.str(r.data, k).isEmpty())
                return Routes.dbl(r.data, k);
        double sum = 0;
        for (JsonObject row : rows(r.data))
            sum += amount(row);
        return sum - Routes.dbl(r.data, "DisCountAmt") + Routes.dbl(r.data, "OtherFee");
    }

    /** What was paid on the bill itself. */
    static double paid(Store.Rec r) {
        if (r.table.equals(SALE_RETURN)) // a sale return's PayAmt is its total, RealPayAmt what was paid back
            return number(Routes.first(r.data, "RealPayAmt", "ReceAmt"));
        return number(Routes.first(r.data, "ReceAmt", "PayAmt", "RealPayAmt"));
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Derived keys of a record as screens read them. */
    static void derive(Accounts.Tenant t, Store.Rec r, JsonObject o, JsonObject rq) {
        if (t.branchId.equals(Routes.str(o, "BranchId")) && !o.has("BranchName")) // the shop's own branch, as login names it
            o.addProperty("BranchName", t.contactName);
        if (r.table.equals(PRODUCT)) {
            String wh = rq == null ? "" : Routes.str(rq, "WarehouseId");
            double q = stockOf(stock(t), r.id, wh);
            double[] wait = waiting(t, r.id, wh);
            o.addProperty("CurStoreCount", Routes.qty(q));
            o.addProperty("StockCount", Routes.qty(q));
            o.addProperty("AvailableStockCount", Routes.qty(q + wait[0] - wait[1])); // the stock query's rule: stock + waiting in - waiting out
            o.addProperty("WInStockCount", Routes.qty(wait[0]));
            o.addProperty("WOutStockCount", Routes.qty(wait[1]));
            o.addProperty("OrderStockCount", Routes.qty(wait[2]));
            if (!o.has("IsShelf")) // not on the online shop's shelf until the app puts it there
                o.addProperty("IsShelf", "0");
            double initCount = 0, initAmt = 0; // the opening stock it was saved with, as the opening-data list shows it
            JsonElement init = r.data.get("InitStock");
            if (init != null && init.isJsonArray())
                for (JsonElement e : init.getAsJsonArray())
                    if (e.isJsonObject()) {
                        initCount += Routes.dbl(e.getAsJsonObject(), "InitStock");
                        initAmt += e.getAsJsonObject().has("InitAmt") ? Routes.dbl(e.getAsJsonObject(), "InitAmt")
                                : Routes.dbl(e.getAsJsonObject(), "InitStock") * Routes.dbl(e.getAsJsonObject(), "InitPrice");
                    }
            o.addProperty("InitStockCount", Routes.qty(initCount));
            o.addProperty("InitStockAmt", Routes.money(initAmt));
            for (int i = 1; i <= 5; i++) { // each property's text, by the id the product names
                Store.Rec p = t.store.get(Routes.str(r.data, "Property" + i));
                o.addProperty("PropertyText" + i, p == null ? "" : Routes.str(p.data, "PropertyText"));
            }
            for (String k : new String[]{"ClassId", "Property1", "Property2", "Property3", "Property4", "Property5"})
                if (!o.has(k)) // a product saved with no class or properties (the app leaves the keys out)
                    o.addProperty(k, "");
            if (!o.has("InitStock")) // nor opening stock
                o.add("InitStock", new JsonArray());
            if (o.has("UnitList") && o.get("UnitList").isJsonArray()) // the units as the server keeps them: main unit 1 or 0
                for (JsonElement u : o.getAsJsonArray("UnitList"))
                    if (u.isJsonObject()) {
                        JsonObject unit = u.getAsJsonObject();
                        String main = Routes.str(unit, "IsMainUnit");
                        unit.addProperty("IsMainUnit", "true".equalsIgnoreCase(main) || "1".equals(main) ? 1 : 0);
                        if (!unit.has("IsDecimal"))
                            unit.addProperty("IsDecimal", Routes.str(o, "IsDecimal").isEmpty() ? "0" : Routes.str(o, "IsDecimal"));
                        if (unit.get("IsMainUnit").getAsInt() == 1) // the main unit is the product's default unit and price
                            for (String[] k : new String[][]{{"ProductUnit", "UnitId"}, {"DefaultUnitId", "UnitId"},
                                    {"DefaultUnitName", "UnitName"}, {"PFPrice", "PFPrice"}, {"ProductSalePrice", "SalePrice"},
                                    {"ProductUnitName", "UnitName"}, {"OldSaleUnitName", "UnitName"},
                                    {"BarCode", "BarCode"}, {"ProductCostPrice", "BuyPrice"}, {"LowSalePrice", "LowerPrice"}, {"IsDecimal", "IsDecimal"}})
                                if (!o.has(k[0]) && unit.has(k[1]))
                                    o.add(k[0], unit.get(k[1]));
                        for (String k : new String[]{"SalePrice", "PFPrice", "LowerPrice", "BuyPrice"}) // a unit the form saved without its prices
                            if (!unit.has(k))
                                unit.addProperty(k, "0");
                        if (!unit.has("BarCode"))
                            unit.addProperty("BarCode", "");
                    }
            if (!o.has("ProductSalePrice") && o.has("SalePrice")) // a product saved with its sale price alone
                o.add("ProductSalePrice", o.get("SalePrice"));
            // what the pickers and the label screens read of a product the product form saved without it
            StringBuilder props = new StringBuilder();
            for (int i = 1; i <= 5; i++)
                if (!Routes.str(o, "PropertyText" + i).isEmpty())
                    props.append(props.length() > 0 ? "," : "").append(Routes.str(o, "PropertyText" + i));
            JsonElement warnings = r.data.get("ProductWarningList");
            if (warnings != null && warnings.isJsonPrimitive() && warnings.getAsString().trim().startsWith("["))
                warnings = JsonParser.parseString(warnings.getAsString());
            JsonObject warn = warnings != null && warnings.isJsonArray() && warnings.getAsJsonArray().size() > 0
                    ? warnings.getAsJsonArray().get(0).getAsJsonObject() : new JsonObject();
            for (String[] k : new String[][]{{"PropertyList", props.toString()}, {"ProductImg", ""}, {"ProductForm", ""},
                    {"ProductRemark", ""}, {"ProductLabel", ""}, {"Ext1", ""}, {"ProductUnitName", ""}, {"OldSaleUnitName", ""}, {"BarCode", ""},
                    {"ProductCostPrice", "0"}, {"LowSalePrice", "0"}, {"ProductSalePrice", "0"}, {"IsDecimal", "0"}, {"UnitRatio", "1"},
                    {"LowerStock", Routes.str(warn, "LowerStock").isEmpty() ? "0" : Routes.str(warn, "LowerStock")},
                    {"HighStock", Routes.str(warn, "HighStock").isEmpty() ? "0" : Routes.str(warn, "HighStock")}})
                if (!o.has(k[0]))
                    o.addProperty(k[0], k[1]);
        } else if (r.table.equals("unitsetting/unit")) { // the unit pickers take the id as the row's value
            o.addProperty("UnitValue", r.id);
        } else if (r.table.endsWith("class")) { // a class: how many classes it holds; the user's classes are not the system's
            int children = 0;
            for (Store.Rec c : t.store.list(r.table))
                if (r.id.equals(Routes.str(c.data, "ParentClassId")))
                    children++;
            o.addProperty("ChildCount", children);
            if (!o.has("IsSys"))
                o.addProperty("IsSys", 0);
        } else if (r.table.equals(ACCOUNT)) {
            o.addProperty("TotalAmt", Routes.money(balances(t).getOrDefault(r.id, 0.0)));
            if (!o.has("BranchName")) { // the shop's one branch, as the login names it
                o.addProperty("BranchId", t.branchId);
                o.addProperty("BranchName", t.contactName);
            }
            if (!o.has("AccountType"))
                o.addProperty("AccountType", "0"); // a plain account ("1" and "2" are the mobile-pay ones)
            o.addProperty("InitAmtStr", Routes.money(Routes.dbl(r.data, "InitAmt"))); // the form's 期初余额, sent back as it saves
        } else if (r.table.equals("branch/branch")) { // a branch the shop added, not its system (head) branch
            if (!o.has("IsSys"))
                o.addProperty("IsSys", "0");
        } else if (r.table.equals("warehouse/warehouse")) {
            // the select lists group warehouses under their branch (the shop's own one by its name) and mark the default one
            if (!o.has("BranchId"))
                o.addProperty("BranchId", t.branchId);
            if (!o.has("BranchName"))
                o.addProperty("BranchName", Routes.str(o, "BranchId").equalsIgnoreCase(t.branchId) ? t.contactName : "");
            if (!o.has("DefaultOption"))
                o.addProperty("DefaultOption", r.id.equals(t.warehouseId) ? "1" : "0");
        } else if (r.table.equals(CUSTOMER) || r.table.equals(SUPPLIER)) {
            o.addProperty(r.table.equals(CUSTOMER) ? "receivables" : "payables", Routes.money(balance(t, r)));
            double[] d = dues(t, r); // the detail's debt summary
            JsonObject info = new JsonObject();
            info.addProperty("TotalAddAmt", Routes.money(d[0]));
            info.addProperty("TotalHasAmt", Routes.money(d[1]));
            info.addProperty("TotalFavAmt", Routes.money(d[2]));
            info.addProperty("OffsetAmt", Routes.money(d[3]));
            info.addProperty("ArrearAmt", Routes.money(d[0] - d[1] - d[2] - d[3]));
            info.addProperty("OverDureAmt", Routes.money(r.table.equals(CUSTOMER) ? overdue(t, r) : 0));
            o.add("ReceivePayInfo", info);
            JsonObject ap = r.table.equals(CUSTOMER) ? accountPeriod(t, r) : null;
            if (ap != null) { // its account period, at the top where the client's detail and form read it
                o.addProperty("APId", r.id);
                o.addProperty("IsDelAP", "0");
                o.addProperty("ApType", Routes.first(ap, "Aptype", "ApType").isEmpty() ? "1" : Routes.first(ap, "Aptype", "ApType"));
                for (String k : new String[]{"Period", "StartDate", "AccountDate"})
                    o.addProperty(k, Routes.str(ap, k));
                o.addProperty("CreditLimit", Routes.str(ap, "CreditLimit").isEmpty() ? "0" : Routes.str(ap, "CreditLimit"));
            }
        } else if (r.table.equals(TRANSFER)) {
            transfer(t, r, o);
        } else if (r.table.equals(TAKING)) { // a stocktaking list row: its branch, operator and write-back flag
            if (!o.has("BranchName"))
                o.addProperty("BranchName", t.contactName);
            if (!o.has("WriteBack"))
                o.addProperty("WriteBack", "0");
            if (Routes.str(o, "OperatorId").equals(t.userId))
                o.addProperty("OperatorName", t.userName);
        } else if (r.table.equals(ACCOUNT_TRAN) || r.table.equals(INCOME_PAY)) { // their lists mark a written-back row
            if (!o.has("WriteBack"))
                o.addProperty("WriteBack", "0");
            o.addProperty("Id", r.id); // the lists' rows name their record as Id; the detail its users by name
            for (String[] k : new String[][]{{"OperatorId", "OperatorUserName"}, {"TranUser", "TranUserName"}, {"CreateUserId", "CreateUserName"}})
                if (!Routes.str(r.data, k[0]).isEmpty())
                    o.addProperty(k[1], Routes.str(r.data, k[0]).equalsIgnoreCase(t.userId) ? t.userName : "");
        } else if (isBill(r.table) && !r.table.equals(RECEIVE_PAY) && !r.table.equals(INCOME_PAY)) {
            if (r.table.equals(SALE_ORDER) || r.table.equals(BUY_ORDER)) {
                // 0 nothing turned into a bill yet, 1 part of it, 2 all of it
                double ordered = 0, turned = 0;
                for (JsonObject row : rows(r.data))
                    ordered += qty(row);
                for (Store.Rec b : t.store.live(r.table.equals(SALE_ORDER) ? SALE : BUY))
                    if (Routes.str(b.data, "OrderId").equals(r.id))
                        for (JsonObject row : rows(b.data))
                            turned += qty(row);
                o.addProperty("BillState", turned <= 0 ? "0" : turned + 1e-9 < ordered ? "1" : "2");
                o.addProperty("NoTurnCount", Routes.qty(Math.max(0, ordered - turned))); // what is still to turn into bills
                if (!o.has("WriteBack"))
                    o.addProperty("WriteBack", "0"); // not closed
                if (!o.has("IsMultiWarehouse"))
                    o.addProperty("IsMultiWarehouse", "0"); // one warehouse for the whole order, as the bill turned from it reads
                Store.Rec partner = t.store.get(Routes.str(r.data, r.table.equals(SALE_ORDER) ? "ClientId" : "SupplierId"));
                o.addProperty(r.table.equals(SALE_ORDER) ? "ClientIsStop" : "SupplierIsStop", // the edit and copy screens clear a stopped partner
                        partner != null && "1".equals(Routes.str(partner.data, "IsStop")) ? "1" : "0");
            }
            double amt = billAmount(r);
            o.addProperty("BillAmt", Routes.money(amt));
            o.addProperty("NotReceAmt", Routes.money(amt - paid(r)));
            // the list rows' display keys: the day of each date, the products' names
            for (String k : DATE_KEYS)
                if (Routes.str(r.data, k).length() >= 10 && !o.has("Str" + k))
                    o.addProperty("Str" + k, Routes.str(r.data, k).substring(0, 10));
            StringBuilder names = new StringBuilder();
            for (JsonObject row : rows(r.data)) {
                Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
                String n = p != null ? Routes.str(p.data, "ProductName") : Routes.str(row, "ProductName");
                names.append(names.length() > 0 ? "、" : "").append(n);
            }
            for (String k : new String[]{"SaleUser", "BuyUser", "CreateUserId"}) { // the handling and entering users by name
                String u = Routes.str(r.data, k), name = k.replace("UserId", "User") + "Name";
                Store.Rec e = t.store.get(u);
                if (!u.isEmpty() && !o.has(name))
                    o.addProperty(name, u.equalsIgnoreCase(t.userId) ? String.valueOf(t.userName)
                            : e != null ? Routes.first(e.data, "UserName", "EmployeeName", "RealName") : "");
                if (!u.isEmpty() && !k.endsWith("Id") && !o.has(k + "IsDel")) {
                    o.addProperty(k + "IsDel", u.equalsIgnoreCase(t.userId) || e != null && e.live() ? "0" : "1");
                    o.addProperty(k + "State", e != null && "1".equals(Routes.str(e.data, "IsLocked")) ? "1" : "0"); // 1 locked
                }
            }
            Store.Rec client = t.store.get(Routes.str(r.data, "ClientId"));
            if (!o.has("ClientRank")) // the client's price rank; none for a bill without a client record
                o.addProperty("ClientRank", client == null ? "" : Routes.str(client.data, "ClientRank"));
            if (!o.has("StrProductName"))
                o.addProperty("StrProductName", names.toString());
            // a detail screen reads the rows a bill was saved with (XDetailList) as XDetails
            for (Map.Entry<String, JsonElement> e : r.data.entrySet())
                if (e.getKey().endsWith("DetailList") && !o.has(e.getKey().replace("DetailList", "Details"))) {
                    JsonArray a = new JsonArray();
                    Map<String, Double> turned = new LinkedHashMap<>(); // an order's counts already in its bills
                    if (r.table.equals(SALE_ORDER) || r.table.equals(BUY_ORDER))
                        for (Store.Rec b : t.store.live(r.table.equals(SALE_ORDER) ? SALE : BUY))
                            if (Routes.str(b.data, "OrderId").equals(r.id))
                                for (JsonObject row : rows(b.data))
                                    turned.merge(Routes.str(row, "ProductId"), qty(row), Double::sum);
                    for (JsonObject row : rows(r.data)) {
                        JsonObject v = row.deepCopy();
                        v.remove("UnitList"); // the picker's units, not part of a saved row
                        Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
                        if (p != null && !v.has("ProductName"))
                            v.add("ProductName", p.data.get("ProductName"));
                        if (!v.has("ProductState"))
                            v.addProperty("ProductState", p == null || Routes.str(p.data, "ProductState").isEmpty() ? "1" : Routes.str(p.data, "ProductState"));
                        if (!v.has("PTId"))
                            v.addProperty("PTId", "");
                        if (!v.has("Id")) // the detail row's own id, which the bills made from an order name
                            v.addProperty("Id", r.id + "-" + (a.size() + 1));
                        if (!v.has("TaxRate")) { // the row's tax rate, which the print preview shows: none on a bill saved without tax
                            v.addProperty("TaxRate", "0");
                            v.addProperty("TaxAmt", "0");
                        }
                        if (!v.has("ProductUnitName")) // the row's unit by name
                            v.addProperty("ProductUnitName", unitName(row, p));
                        if (r.table.equals(SALE_ORDER) || r.table.equals(BUY_ORDER)) {
                            double done = Math.min(qty(row), turned.getOrDefault(Routes.str(row, "ProductId"), 0.0));
                            turned.merge(Routes.str(row, "ProductId"), -done, Double::sum);
                            double ratio = Routes.dbl(row, "UnitRatio") == 0 ? 1 : Routes.dbl(row, "UnitRatio");
                            v.addProperty("NoReturnCount", Routes.qty((qty(row) - done) / ratio));
                            if (!v.has("IsDecimal")) // the product's count kind, its remark (none saved: empty) and name, as the order's detail reads them
                                v.addProperty("IsDecimal", p == null || Routes.str(p.data, "IsDecimal").isEmpty() ? "0" : Routes.str(p.data, "IsDecimal"));
                            if (!v.has(r.table.equals(SALE_ORDER) ? "SaleRemark" : "BuyRemark"))
                                v.addProperty(r.table.equals(SALE_ORDER) ? "SaleRemark" : "BuyRemark", "");
                            v.addProperty("ProductNameOld", Routes.str(v, "ProductName"));
                        }
                        a.add(v);
                    }
                    o.add(e.getKey().replace("DetailList", "Details"), a);
                }
            if (r.table.equals(SALE) || r.table.equals(SALE_RETURN))
                saleKeys(t, r, o);
            if (r.table.equals(BUY) || r.table.equals(BUY_RETURN))
                purchaseKeys(t, r, o);
        }
    }

    /** A bill line's unit by name: its own, else its product's. */
    static String unitName(JsonObject row, Store.Rec p) {
        return Routes.str(row, "UnitName").isEmpty() && p != null ? Routes.str(p.data, "UnitName") : Routes.str(row, "UnitName");
    }

    /** The keys the sale and sale-return lists and details read: not written back, dates, names, states, lines. */
    private static void saleKeys(Accounts.Tenant t, Store.Rec r, JsonObject o) {
        {
            if (!o.has("WriteBack"))
                o.addProperty("WriteBack", "0");
            for (String k : new String[]{"SaleDate", "ReturnDate", "BuyDate", "CreateDate"})
                if (o.has(k) && !o.has("Str" + k))
                    o.addProperty("Str" + k, Routes.str(o, k).length() < 10 ? Routes.str(o, k) : Routes.str(o, k).substring(0, 10));
            StringBuilder productNames = new StringBuilder();
            double count = 0;
            for (JsonObject row : rows(r.data)) {
                productNames.append(productNames.length() == 0 ? "" : ",").append(Routes.str(row, "ProductName"));
                count += qty(row);
            }
            if (!o.has("StrProductName"))
                o.addProperty("StrProductName", productNames.toString());
            o.addProperty("ProductCount", Routes.qty(count));
            // states a row's open and return checks read: client and warehouse stopped, in/out, returned
            Store.Rec billClient = t.store.get(Routes.str(r.data, "ClientId"));
            Store.Rec wh = t.store.get(Routes.str(r.data, "WarehouseId"));
            boolean io = "1".equals(t.settings.get("IsOpenIO"));
            o.addProperty("ClientIsStop", billClient == null || !"1".equals(Routes.str(billClient.data, "IsStop")) ? "0" : "1");
            o.addProperty("WarehouseIsStop", wh == null || !"1".equals(Routes.str(wh.data, "IsStop")) ? "0" : "1");
            o.addProperty("WarehouseIdStr", Routes.str(r.data, "WarehouseId"));
            for (String k : new String[]{"OnlineOrderId", "IsMultiWarehouse"})
                if (!o.has(k))
                    o.addProperty(k, k.equals("IsMultiWarehouse") ? "0" : "");
            o.addProperty("IsRealTimeIO", io ? "1" : "0");
            if (!o.has("IOState"))
                o.addProperty("IOState", io ? "1" : "0");
            if (!r.table.equals(SALE_ORDER) && !r.table.equals(BUY_ORDER)) // an order's state is what was turned into bills
                o.addProperty("BillState", r.table.equals(SALE) ? returned(t, r) : "1");
            if (r.table.equals(SALE_RETURN)) { // the return's detail: its rows as SaleDetails, the sale it returns from (none: empty), its handler
                JsonArray lines = new JsonArray();
                for (JsonElement e : o.has("SaleReturnDetails") ? o.getAsJsonArray("SaleReturnDetails") : new JsonArray()) {
                    JsonObject line = e.getAsJsonObject().deepCopy();
                    Store.Rec p = t.store.get(Routes.str(line, "ProductId"));
                    if (!line.has("IsDecimal"))
                        line.addProperty("IsDecimal", p == null || Routes.str(p.data, "IsDecimal").isEmpty() ? "0" : Routes.str(p.data, "IsDecimal"));
                    lines.add(line);
                }
                o.add("SaleDetails", lines);
                Store.Rec sale = t.store.get(Routes.str(r.data, "SaleId"));
                for (String k : new String[]{"SaleId", "SaleNo"})
                    if (!o.has(k))
                        o.addProperty(k, sale == null ? "" : Routes.str(sale.data, k));
                o.addProperty("WareHouseId", Routes.str(r.data, "WarehouseId"));
                o.addProperty("IsLocked", "0");
                if (!o.has("ReturnUserName"))
                    o.addProperty("ReturnUserName", Routes.str(o, "SaleUserName"));
            }
            if (r.table.equals(SALE)) { // the detail screen: its lines, the returns that name it, and empty values for what it lacks
                JsonArray returns = new JsonArray();
                for (Store.Rec ret : t.store.live(SALE_RETURN))
                    if (r.id.equals(Routes.str(ret.data, "SaleId")))
                        returns.add(Routes.view(t, ret, null));
                Map<String, Double> back = returned(t, SALE_RETURN, "SaleId", r.id);
                JsonArray lines = new JsonArray();
                for (JsonObject row : rows(r.data)) {
                    JsonObject line = row.deepCopy();
                    line.remove("UnitList"); // the picker's units, not part of a saved row: the copy reads each key of a row as a string
                    double q = qty(row), b = takeBack(back, row);
                    line.addProperty("ProductNameOld", Routes.str(row, "ProductName"));
                    Store.Rec product = t.store.get(Routes.str(row, "ProductId"));
                    if (!line.has("LowerPrice")) // the product's lowest sale price, 0 where it has none
                        line.addProperty("LowerPrice", product == null ? 0 : Routes.dbl(product.data, "LowerPrice"));
                    if (!line.has("ProductState")) // the product's state (1 in use), and no package, as a bill's copy reads them
                        line.addProperty("ProductState", product == null || Routes.str(product.data, "ProductState").isEmpty() ? "1" : Routes.str(product.data, "ProductState"));
                    if (!line.has("PTId"))
                        line.addProperty("PTId", "");
                    line.addProperty("NoReturnCount", Routes.qty(q - b));
                    if (!line.has("TaxRate")) { // as the print preview reads each row
                        line.addProperty("TaxRate", "0");
                        line.addProperty("TaxAmt", "0");
                    }
                    line.addProperty("ReturnCount", Routes.qty(b));
                    if (!line.has("ProductUnitName")) // the line's unit by name, as the copy and the return read it
                        line.addProperty("ProductUnitName", unitName(row, product));
                    lines.add(line);
                }
                o.add("SaleDetails", lines);
                o.add("ReturnList", returns);
                if (t.userId.equals(Routes.str(r.data, "SaleUser"))) // the handler: the shop's only user
                    o.addProperty("SaleUserName", t.userName);
                for (String k : new String[]{"IOId", "TradeTime", "TradeNo", "Freight", "LogisticCompany", "LogisticNo",
                        "LogisticAccountName", "SaleUser", "CreateUserId", "OtherFee", "PayOrderStatus", "IsLocked",
                        "IsOpenTaxRate", "AccountType", "BillType", "DiscountType", "WarehouseId"})
                    if (!o.has(k)) // a bill paid to a mobile-pay account (AccountType 1, 2) has its pay order pending (-1): the stand-in pays none; any other is done (1)
                        o.addProperty(k, k.equals("WarehouseId") ? t.warehouseId : k.equals("PayOrderStatus") ? (List.of("1", "2").contains(Routes.str(r.data, "AccountType")) ? "-1" : "1")
                                : List.of("BillType", "DiscountType").contains(k) ? "1" : k.startsWith("Is") || k.equals("AccountType") ? "0" : "");
            }
        }
    }

    /** A transfer as its list and detail read it: its rows, their products and count, both warehouses' states. */
    private static void transfer(Accounts.Tenant t, Store.Rec r, JsonObject o) {
        JsonArray details = new JsonArray();
        List<String> names = new ArrayList<>();
        double count = 0;
        int n = 0;
        for (JsonObject row : rows(r.data)) {
            JsonObject d = row.deepCopy();
            Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
            String name = p == null ? Routes.str(row, "ProductName") : Routes.str(p.data, "ProductName");
            d.addProperty("Id", r.id + "-" + n++);
            d.addProperty("ProductName", name);
            for (String[] k : new String[][]{{"UnitName", Routes.str(row, "ProductUnitName")}, {"ProductForm", ""},
                    {"PropertyList", ""}, {"TranRemark", ""}, {"ProductState", "1"}})
                if (!d.has(k[0]))
                    d.addProperty(k[0], k[1]);
            details.add(d);
            names.add(name);
            count += qty(row);
        }
        o.add("TranDetails", details);
        o.addProperty("StrProductName", String.join(",", names));
        o.addProperty("ProductCount", Routes.qty(count));
        boolean io = "1".equals(Routes.str(r.data, "IsOpenIO"));
        for (String side : new String[]{"Out", "In"}) {
            Store.Rec w = t.store.get(Routes.str(r.data, side + "WarehouseId"));
            o.addProperty(side + "IOState", io ? "1" : "0");
            o.addProperty(side + "BranchName", "");
            o.addProperty(side + "BranchId", w == null ? "" : Routes.first(w.data, "BranchId").isEmpty() ? t.branchId : Routes.str(w.data, "BranchId"));
            o.addProperty(side + "IsLocked", w == null ? "0" : "1".equals(Routes.str(w.data, "IsLocked")) ? "1" : "0");
            o.addProperty(side + "WarehouseIsStop", w == null ? "0" : "1".equals(Routes.str(w.data, "IsStop")) ? "1" : "0");
        }
        if (!o.has("WriteBack"))
            o.addProperty("WriteBack", "0");
        String user = Routes.str(r.data, "TranUser");
        o.addProperty("TranUserName", user.equalsIgnoreCase(t.userId) || user.isEmpty() ? t.userName : user);
        o.addProperty("CreateUserName", t.userName);
    }

    /** What the live returns (table) that name the bill (by key) took back, by product. */
    private static Map<String, Double> returned(Accounts.Tenant t, String table, String key, String billId) {
        Map<String, Double> back = new LinkedHashMap<>();
        for (Store.Rec ret : t.store.live(table))
            if (billId.equals(Routes.str(ret.data, key)))
                for (JsonObject row : rows(ret.data))
                    back.merge(Routes.str(row, "ProductId"), qty(row), Double::sum);
        return back;
    }

    /** The part of the bill's row that its returns took back, taken off what is left of them for the rest of its rows. */
    private static double takeBack(Map<String, Double> back, JsonObject row) {
        double b = Math.min(qty(row), back.getOrDefault(Routes.str(row, "ProductId"), 0.0));
        back.merge(Routes.str(row, "ProductId"), -b, Double::sum);
        return b;
    }

    /** What the purchase screens read of a bill: the day of its dates, its products' names, its state. */
    static void purchaseKeys(Accounts.Tenant t, Store.Rec r, JsonObject o) {
        for (String k : DATE_KEYS)
            if (Routes.str(r.data, k).length() >= 10 && !o.has("Str" + k))
                o.addProperty("Str" + k, Routes.str(r.data, k).substring(0, 10));
        StringBuilder names = new StringBuilder();
        for (JsonObject row : rows(r.data))
            names.append(names.length() > 0 ? "、" : "").append(Routes.str(row, "ProductName"));
        if (!o.has("StrProductName"))
            o.addProperty("StrProductName", names.toString());
        for (String k : new String[]{"WriteBack", "BillState", "IOState", "IsRealTimeIO"})
            if (Routes.str(o, k).isEmpty())
                o.addProperty(k, "0");
        for (String k : new String[]{"IOId", "BuyRemark", "ReturnRemark", "OtherFee", "TaxAmt"})
            if (!o.has(k))
                o.addProperty(k, "");
        for (String k : new String[]{"BuyUserName", "CreateUserName"})
            if (!o.has(k))
                o.addProperty(k, t.userName);
        o.addProperty("WarehouseBranchName", t.contactName);
        if (!o.has("BranchName")) // the same, as a return from the purchase names its warehouse
            o.addProperty("BranchName", t.contactName);
        o.addProperty("WareHouseId", Routes.str(r.data, "WarehouseId"));
        o.addProperty("IsLocked", "0");
        if (r.table.equals(BUY_RETURN)) { // a return: the purchase it returns from (none: empty), what came back, its handler
            Store.Rec buy = t.store.get(Routes.str(r.data, "BuyId"));
            for (String k : new String[]{"BuyId", "BuyNo"})
                if (!o.has(k))
                    o.addProperty(k, buy == null ? "" : Routes.str(buy.data, k));
            if (!o.has("ReceAmt"))
                o.addProperty("ReceAmt", Routes.str(r.data, "RealPayAmt"));
            if (!o.has("ReturnUserName"))
                o.addProperty("ReturnUserName", Routes.str(o, "BuyUserName"));
        }
        String list = "BuyDetails"; // the rows it was saved with, as the detail screens (purchase and return) read them
        if (!o.has(list)) {
            JsonArray details = new JsonArray();
            for (JsonObject row : rows(r.data))
                details.add(row.deepCopy());
            o.add(list, details);
        }
        Map<String, Double> back = r.table.equals(BUY) ? returned(t, BUY_RETURN, "BuyId", r.id) : Map.of(); // a purchase: what its returns took back
        for (JsonElement e : o.getAsJsonArray(list)) {
            JsonObject d = e.getAsJsonObject();
            Store.Rec p = t.store.get(Routes.str(d, "ProductId"));
            if (r.table.equals(BUY) && !d.has("NoReturnCount")) { // what of the row was returned and is left to return, as a return from it reads them
                double q = qty(d), b = takeBack(back, d);
                d.addProperty("NoReturnCount", Routes.qty(q - b));
                d.addProperty("AlreadyReturnCount", Routes.qty(b));
            }
            if (!d.has("IsDecimal"))
                d.addProperty("IsDecimal", p == null || Routes.str(p.data, "IsDecimal").isEmpty() ? "0" : Routes.str(p.data, "IsDecimal"));
            if (!d.has("AlreadyIOCount"))
                d.addProperty("AlreadyIOCount", "0");
            if (!d.has("TaxRate")) { // as the print preview reads each row
                d.addProperty("TaxRate", "0");
                d.addProperty("TaxAmt", "0");
            }
        }
        for (String[] k : new String[][]{{"SupplierIsStop", "SupplierId"}, {"WarehouseIsStop", "WarehouseId"}}) {
            Store.Rec ref = t.store.get(Routes.str(r.data, k[1]));
            o.addProperty(k[0], ref != null && "1".equals(Routes.str(ref.data, "IsStop")) ? "1" : "0");
        }
    }

    /** A sale's state by the returns that name it: 0 none, 1 part of it returned, 2 every row returned in full. */
    static String returned(Accounts.Tenant t, Store.Rec sale) {
        Map<String, Double> left = new LinkedHashMap<>();
        for (JsonObject row : rows(sale.data))
            left.merge(Routes.str(row, "ProductId"), qty(row), Double::sum);
        boolean any = false;
        for (Store.Rec r : t.store.live(SALE_RETURN))
            if (sale.id.equals(Routes.str(r.data, "SaleId"))) {
                any = true;
                for (JsonObject row : rows(r.data))
                    left.merge(Routes.str(row, "ProductId"), -qty(row), Double::sum);
            }
        return !any ? "0" : left.values().stream().allMatch(q -> q <= 1e-9) ? "2" : "1";
    }

    // ---- the routes computed from records ----

    static JsonObject answer(Accounts.Tenant t, String controller, String action, String route, JsonObject rq) {
        switch (route) {
            case "sale/reporttotal":
                return Routes.ok(totals(t, Routes.today(), Routes.today()));
            case "main/querylastmoneyrecord":
                return Routes.ok(lastMoney(t));
            case "io/queryiostate":
                return Routes.ok(ioState(t));
            case "io/queryiooutlist":
            case "io/queryioinlist":
                return Routes.ok(ioList(t, route.contains("out"), rq));
            case "io/queryiooutdetail":
            case "io/queryioindetail": {
                Store.Rec bill = t.store.get(Routes.str(rq, "IOId"));
                if (bill == null)
                    return Routes.fail("没有找到该单据");
                JsonObject d = ioBill(t, bill, route.contains("out"), true);
                if ("1".equals(Routes.str(rq, "IOState"))) // all its lines: each with its whole count and how much of it has moved
                    for (JsonElement e : d.getAsJsonArray("DetailList"))
                        e.getAsJsonObject().addProperty("IOCount", Routes.qty(Routes.dbl(e.getAsJsonObject(), "IONCount") + Routes.dbl(e.getAsJsonObject(), "IOYCount")));
                else if ("2".equals(Routes.str(rq, "IOState"))) { // the in/out bills saved for it, each with the lines it moved
                    JsonArray saved = new JsonArray();
                    for (Store.Rec io : t.store.live(route.contains("out") ? IO_OUT : IO_IN))
                        if (bill.id.equals(Routes.str(io.data, "BusiId"))) {
                            JsonObject o = new JsonObject();
                            o.addProperty("IOId", io.id);
                            o.addProperty("IONo", Routes.str(io.data, "IONo"));
                            o.addProperty("BusiType", Routes.str(d, "BusiType"));
                            o.addProperty("WriteBack", "0");
                            o.add("ProductList", new JsonArray());
                            rows(io.data).forEach(o.getAsJsonArray("ProductList")::add);
                            saved.add(o);
                        }
                    d.add("DetailList", saved);
                }
                return Routes.ok(d);
            }
            case "io/iooutsave":
            case "io/ioinsave":
                return ioSave(t, route.contains("out"), rq);
            case "io/iooutbatchoutstorage": { // each chosen waiting bill goes out whole by an out-bill of its own, as IOOUTSave saves one
                String[] ids = Routes.str(rq, "IOIDList").split(","), whs = Routes.str(rq, "WarehouseIdList").split(",", -1);
                JsonArray errors = new JsonArray();
                for (int i = 0; i < ids.length; i++) {
                    Store.Rec bill = t.store.get(ids[i]);
                    JsonObject io = new JsonObject();
                    io.addProperty("IOId", ids[i]);
                    io.addProperty("IONo", t.store.nextBillNo("20"));
                    io.addProperty("IODate", Routes.today());
                    io.addProperty("WarehouseId", i < whs.length ? whs[i] : "");
                    io.addProperty("IOBatch", Routes.str(rq, "UUID"));
                    io.add("IOList", bill == null ? new JsonArray() : ioBill(t, bill, true, true).get("DetailList"));
                    JsonObject saved = ioSave(t, true, io);
                    if (!saved.get("IsSuccess").getAsBoolean()) {
                        JsonObject e = new JsonObject();
                        e.addProperty("billno", bill == null ? ids[i] : Routes.first(bill.data, "SaleNo", "ReturnNo", "BillNo"));
                        e.addProperty("errortype", "1");
                        e.addProperty("mobilemessage", Routes.str(saved, "Message"));
                        errors.add(e);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("ErrorResult", errors);
                return Routes.ok(d, "批量出库成功");
            }
            case "io/getbatchoutstate": { // how many out-bills the latest batch has saved
                String batch = "";
                for (Store.Rec io : t.store.live(IO_OUT))
                    if (!Routes.str(io.data, "IOBatch").isEmpty())
                        batch = Routes.str(io.data, "IOBatch");
                int n = 0;
                for (Store.Rec io : t.store.live(IO_OUT))
                    n += !batch.isEmpty() && batch.equals(Routes.str(io.data, "IOBatch")) ? 1 : 0;
                JsonObject d = new JsonObject();
                d.addProperty("Index", n);
                return Routes.ok(d);
            }
            case "product/queryproductiolist": { // a product's stock movements, newest first: its bills, their in/out bills, and the bills still waiting for these
                String pid = Routes.str(rq, "ProductId"), wh = Routes.str(rq, "WarehouseId");
                String key = Routes.str(rq, "SearchKey").trim().toLowerCase(); // the screen searches by 单据编号/往来单位名称
                Store.Rec p = t.store.get(pid);
                String unit = p == null ? "" : Routes.str(Routes.view(t, p, null), "ProductUnitName");
                List<String> types = List.of(BUY, BUY_RETURN, SALE, SALE_RETURN, TAKING);
                JsonArray list = new JsonArray();
                for (Store.Rec r : t.store.live(BUY, BUY_RETURN, SALE, SALE_RETURN, TAKING, IO_IN, IO_OUT)) {
                    String rWh = Routes.str(r.data, "WarehouseId").isEmpty() ? t.warehouseId : Routes.str(r.data, "WarehouseId");
                    Store.Rec bill = types.contains(r.table) ? r : t.store.get(Routes.str(r.data, "BusiId"));
                    if (bill == null || !wh.isEmpty() && !wh.equals("-1") && !wh.equals(rWh))
                        continue;
                    boolean out = List.of(SALE, BUY_RETURN).contains(r.table);
                    Map<String, Double> done = waitsIO(r) ? ioDone(t, r, out) : Map.of(); // a waiting bill: what its in/out bills have not yet moved
                    double q = 0;
                    int n = 0;
                    for (JsonObject row : rows(r.data)) {
                        String line = r.id + "-" + n++; // as ioBill numbers the lines
                        if (pid.equals(Routes.str(row, "ProductId")))
                            q += waitsIO(r) ? (out ? -1 : 1) * (qty(row) - done.getOrDefault(line, 0.0)) : movement(r, row, true);
                    }
                    if (q == 0)
                        continue;
                    int type = types.indexOf(bill.table) + 1;
                    Store.Rec cs = t.store.get(Routes.first(bill.data, "ClientId", "SupplierId"));
                    Store.Rec w = t.store.get(rWh);
                    JsonObject o = new JsonObject();
                    o.addProperty("BuinessId", bill.id);
                    o.addProperty("BuinessName", new String[]{"进货单", "进货退货单", "销售单", "销售退货单", "盘点单"}[type - 1]);
                    o.addProperty("BuinessCode", Routes.first(bill.data, "SaleNo", "BuyNo", "ReturnNo", "TakBillNo", "BillNo"));
                    o.addProperty("BuinessDate", date(r));
                    o.addProperty("BuinessType", String.valueOf(type));
                    o.addProperty("BillType", r.table.equals(IO_IN) ? "1" : r.table.equals(IO_OUT) ? "2" : !waitsIO(r) ? "0" : q > 0 ? "3" : "4");
                    o.addProperty("IONO", Routes.str(r.data, "IONo"));
                    o.addProperty("IOId", bill.id); // the in/out detail opens by the bill it moved, as the in/out lists give it
                    o.addProperty("BuinessInCount", q > 0 ? Routes.qty(q).toString() : "");
                    o.addProperty("BuinessOutCount", q < 0 ? Routes.qty(-q).toString() : "");
                    o.addProperty("OrderStockCount", "0");
                    o.addProperty("UnitName", unit);
                    o.addProperty("CRName", cs == null ? "" : Routes.first(cs.data, "ClientName", "SupplierName"));
                    o.addProperty("WriteBack", Routes.str(bill.data, "WriteBack").isEmpty() ? "0" : Routes.str(bill.data, "WriteBack"));
                    o.addProperty("WarehouseId", rWh);
                    o.addProperty("WarehouseName", w == null ? "" : Routes.str(w.data, "WarehouseName"));
                    o.addProperty("BranchId", t.branchId);
                    o.addProperty("BranchName", t.contactName);
                    o.addProperty("CreateUserId", t.userId);
                    o.addProperty("BusiUserId", t.userId);
                    o.addProperty("ProductId", pid);
                    if (!Routes.str(o, "BuinessCode").toLowerCase().contains(key) && !Routes.str(o, "IONO").toLowerCase().contains(key)
                            && !Routes.str(o, "CRName").toLowerCase().contains(key))
                        continue;
                    list.add(o);
                }
                JsonArray newest = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--)
                    newest.add(list.get(i));
                return Routes.ok(pageOf(newest, rq));
            }
            case "branch/querybranchexist": { // a branch of that name is already held
                boolean held = false;
                for (Store.Rec b : t.store.list(Store.table("Branch", "Branch")))
                    held |= Routes.str(b.data, "BranchName").equals(Routes.str(rq, "BranchName"));
                JsonObject d = new JsonObject();
                d.addProperty("IsExist", held ? 1 : 0);
                return Routes.ok(d);
            }
            case "branch/savebranch": { // a new branch comes with its warehouse, both as the app sent them
                Store.Rec edited = t.store.get(Routes.str(rq, "BranchId"));
                if (edited != null && edited.table.equals("branch/branch") && !rq.has("Branch")) { // an edit: answered with the branch (Data.BranchId)
                    for (Map.Entry<String, JsonElement> e : Routes.record(rq).entrySet())
                        edited.data.add(e.getKey(), e.getValue());
                    return Routes.ok(Routes.view(t, edited, rq), "保存成功");
                }
                if (!rq.has("Branch") || !rq.get("Branch").isJsonObject())
                    return null;
                JsonObject b = Routes.record(rq.getAsJsonObject("Branch"));
                if (!b.has("IsStop")) // a new branch is in use
                    b.addProperty("IsStop", "0");
                String id = t.store.insert("Branch", "Branch", "BranchId", b);
                JsonObject w = Routes.record(rq.getAsJsonObject("Warehouse"));
                w.addProperty("WarehouseName", Routes.str(w, "WarehouseSimpleName"));
                w.addProperty("BranchId", id);
                w.addProperty("BranchName", Routes.str(b, "BranchName"));
                w.addProperty("IsStop", "0");
                t.store.insert("WareHouse", "WareHouse", "WarehouseId", w);
                return Routes.ok(id, "保存成功");
            }
            case "product/getproductcountineverywarehousebyproductid": {
                Map<String, Map<String, Double>> s = stock(t);
                JsonArray a = new JsonArray();
                for (Store.Rec w : t.store.list(Store.table("WareHouse", "WareHouse"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("WarehouseId", w.id);
                    o.addProperty("WarehouseName", Routes.str(w.data, "WarehouseName"));
                    double q = stockOf(s, Routes.str(rq, "ProductId"), w.id);
                    o.addProperty("CurStoreCount", Routes.qty(q));
                    o.addProperty("StockCount", Routes.qty(q));
                    a.add(o);
                }
                return Routes.ok(a);
            }
            case "product/detailproductinitstock": { // each warehouse with the opening stock the product holds there
                Store.Rec p = t.store.get(Routes.str(rq, "ProductId"));
                JsonArray a = new JsonArray();
                for (Store.Rec w : t.store.list(Store.table("WareHouse", "WareHouse"))) {
                    if (!Routes.str(rq, "BranchId").isEmpty() && !Routes.str(rq, "BranchId").equals(Routes.str(w.data, "BranchId")))
                        continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("WarehouseId", w.id);
                    o.addProperty("WarehouseName", Routes.str(w.data, "WarehouseName"));
                    o.addProperty("BranchId", Routes.str(w.data, "BranchId"));
                    o.addProperty("BranchName", t.contactName);
                    o.addProperty("InitStock", "0");
                    o.addProperty("InitPrice", "0");
                    o.addProperty("InitAmt", "0");
                    if (p != null && p.data.has("InitStock") && p.data.get("InitStock").isJsonArray())
                        for (JsonElement e : p.data.getAsJsonArray("InitStock"))
                            if (e.isJsonObject() && w.id.equals(Routes.str(e.getAsJsonObject(), "WarehouseId")))
                                for (String k : new String[]{"InitStock", "InitPrice", "InitAmt"})
                                    o.addProperty(k, Routes.str(e.getAsJsonObject(), k));
                    a.add(o);
                }
                return Routes.ok(a);
            }
            case "product/detailproductinvwarning": { // each warehouse with the stock limits the product holds there
                Store.Rec p = t.store.get(Routes.str(rq, "ProductId"));
                JsonElement list = p == null ? null : p.data.get("ProductWarningList");
                if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("["))
                    list = JsonParser.parseString(list.getAsString());
                JsonArray a = new JsonArray();
                for (Store.Rec w : t.store.list(Store.table("WareHouse", "WareHouse"))) {
                    if (!Routes.str(rq, "BranchId").isEmpty() && !Routes.str(rq, "BranchId").equals(Routes.str(w.data, "BranchId"))
                            || "0".equals(Routes.str(rq, "IsStop")) && "1".equals(Routes.str(w.data, "IsStop")))
                        continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("Id", "");
                    o.addProperty("WarehouseId", w.id);
                    o.addProperty("WarehouseName", Routes.str(w.data, "WarehouseName"));
                    o.addProperty("BranchId", Routes.str(w.data, "BranchId"));
                    o.addProperty("BranchName", t.contactName);
                    o.addProperty("IsLocked", Routes.str(w.data, "IsLocked"));
                    o.addProperty("HighStock", "0");
                    o.addProperty("LowerStock", "0");
                    if (list != null && list.isJsonArray()) // a limit saved for this warehouse, or for every warehouse (no warehouse named)
                        for (JsonElement e : list.getAsJsonArray())
                            if (e.isJsonObject() && (w.id.equals(Routes.str(e.getAsJsonObject(), "WarehouseId")) || Routes.str(e.getAsJsonObject(), "WarehouseId").isEmpty()))
                                for (String k : new String[]{"Id", "HighStock", "LowerStock"})
                                    if (!Routes.str(e.getAsJsonObject(), k).isEmpty())
                                        o.addProperty(k, Routes.str(e.getAsJsonObject(), k));
                    a.add(o);
                }
                return Routes.ok(a);
            }
            case "receiveandpay/getoverduepaydate": { // the end of the client's last account period whose settle day has passed: its bills up to it are overdue
                Store.Rec c = t.store.get(Routes.str(rq, "ClientId"));
                JsonObject ap = c == null ? null : accountPeriod(t, c);
                if (ap == null)
                    return Routes.fail("该客户未启用账期");
                int months = Math.max(1, (int) Routes.dbl(ap, "Period"));
                java.time.LocalDate start = java.time.LocalDate.parse(Routes.str(ap, "StartDate")), today = java.time.LocalDate.now();
                long n = Math.floorDiv(java.time.temporal.ChronoUnit.MONTHS.between(start, today), months);
                while (!settleDay(ap, start.plusMonths(n * months).toString()).isBefore(today))
                    n--;
                JsonObject d = new JsonObject();
                d.addProperty("accountperioddate", start.plusMonths((n + 1) * months).minusDays(1).toString());
                return Routes.ok(d);
            }
            case "sale/querynearsaletypebyclientid": { // the client's latest sale: whether it has one, and its BillType (0 retail)
                Store.Rec last = null;
                for (Store.Rec s : t.store.live(SALE))
                    last = Routes.str(s.data, "ClientId").equalsIgnoreCase(Routes.str(rq, "ClientId")) ? s : last;
                JsonObject d = new JsonObject();
                d.addProperty("HasSale", last != null);
                d.addProperty("BillType", last == null ? "" : Routes.str(Routes.view(t, last, null), "BillType"));
                return Routes.ok(d);
            }
            case "sale/querysaleidbysaleno": // a scanned bill number: the id of the live sale (purchase) of that number, "" when none
            case "buy/querybuyidbybuyno": {
                String key = route.startsWith("sale") ? "SaleNo" : "BuyNo", no = Routes.str(rq, key);
                for (Store.Rec r : t.store.live(route.startsWith("sale") ? SALE : BUY))
                    if (!no.isEmpty() && no.equals(Routes.str(r.data, key)))
                        return Routes.ok(r.id);
                return Routes.ok("");
            }
            case "receivepay/queryreceivepaybycsid": {
                Store.Rec partner = partner(t, Routes.str(rq, "Type"), Routes.str(rq, "CSId"), Routes.str(rq, "CSName"));
                double b = partner == null ? 0 : balance(t, partner);
                JsonObject d = new JsonObject();
                d.addProperty("isexist", partner != null);
                d.addProperty("CSId", partner == null ? "" : partner.id);
                d.addProperty("Type", Routes.str(rq, "Type"));
                d.addProperty("receivables", Routes.money(b));
                d.addProperty("payables", Routes.money(b));
                return Routes.ok(d);
            }
            case "receiveandpay/queryreceivepaylist": { // the clients' (Type 1) or suppliers' (2) debts; ShowDebt 1: only those that owe
                boolean client = !"2".equals(Routes.str(rq, "Type"));
                String amt = client ? "receivables" : "payables", word = client ? "receive" : "payment", p = client ? "Client" : "Supplier";
                JsonArray list = new JsonArray();
                double sum = 0;
                JsonObject key = new JsonObject();
                key.addProperty("SearchKey", Routes.str(rq, "SearchKey"));
                for (Store.Rec c : Routes.filter(t.store.live(client ? CUSTOMER : SUPPLIER), key)) {
                    if (!Routes.str(rq, "CSId").isEmpty() && !c.id.equalsIgnoreCase(Routes.str(rq, "CSId"))
                            || "1".equals(Routes.str(c.data, "IsStop")) && !"1".equals(Routes.str(rq, "IsShowStop")))
                        continue;
                    double[] d = dues(t, c);
                    double owed = d[0] - d[1] - d[2] - d[3], init = Routes.dbl(c.data, client ? "InitReceAmt" : "InitPayAmt");
                    if ("1".equals(Routes.str(rq, "ShowDebt")) && Math.abs(owed) < 1e-9)
                        continue;
                    sum += owed;
                    JsonObject o = new JsonObject();
                    o.addProperty("type", client ? "1" : "2");
                    o.addProperty("typename", client ? "客户" : "供应商");
                    o.addProperty("id", c.id);
                    o.addProperty("code", Routes.str(c.data, p + "Code"));
                    o.addProperty("name", Routes.str(c.data, p + "Name"));
                    o.addProperty("linkman", Routes.str(c.data, p + "Link"));
                    o.addProperty("tel", Routes.str(c.data, p + "Tel"));
                    o.addProperty("isstop", Routes.str(c.data, "IsStop").isEmpty() ? "0" : Routes.str(c.data, "IsStop"));
                    o.addProperty("branchid", t.branchId);
                    o.addProperty("relateid", "");
                    o.addProperty("relatename", "");
                    o.addProperty("accountperiodstate", overdue(t, c) > 0 ? "1" : "0");
                    o.addProperty(amt, Routes.money(owed));
                    o.addProperty(client ? "payables" : "receivables", "0.00"); // the related supplier's or client's debt: none is related
                    o.addProperty("initamt", Routes.money(init));
                    o.addProperty("pastamt", Routes.money(init));
                    o.addProperty("total" + word + "amt", Routes.money(d[0] - init));
                    o.addProperty("total" + word + "amted", Routes.money(d[1]));
                    o.addProperty("totalfavamt", Routes.money(d[2]));
                    o.addProperty("offsetArrears", Routes.money(d[3]));
                    list.add(o);
                }
                JsonObject d = new JsonObject(), total = new JsonObject();
                total.addProperty(amt, Routes.money(sum));
                d.add("total", total);
                d.add("list", pageOf(list, rq));
                return Routes.ok(d);
            }
            case "receiveandpay/queryreceivepayadd": { // a client's (ClientType 1) or supplier's bills that added its debt (Type 5, 9), what paid it (4, 7), the discounts (6, 8);
                // with an accountperioddate, the client's overdue debt: the bills up to that day, past their settle day
                boolean client = !"2".equals(Routes.str(rq, "ClientType"));
                String type = Routes.str(rq, "Type"), due = Routes.str(rq, "accountperioddate");
                boolean added = type.equals("5") || type.equals("9") || type.isEmpty() && !due.isEmpty(), fav = type.equals("6") || type.equals("8");
                Store.Rec cs = partner(t, client ? "1" : "2", Routes.str(rq, "CSId").toUpperCase(), "");
                JsonArray list = new JsonArray();
                List<Store.Rec> recs = new ArrayList<>(t.store.list(client ? SALE : BUY));
                recs.addAll(t.store.list(client ? SALE_RETURN : BUY_RETURN));
                recs.addAll(t.store.list(RECEIVE_PAY));
                Map<String, Double> done = cleared(t);
                for (Store.Rec r : cs == null ? List.<Store.Rec>of() : recs) {
                    boolean rp = r.table.equals(RECEIVE_PAY), back = r.table.equals(SALE_RETURN) || r.table.equals(BUY_RETURN);
                    double amt = added ? (rp ? 0 : billAmount(r)) : fav ? (rp ? Routes.dbl(r.data, "favamt") : 0) : rp ? Routes.dbl(r.data, "amtcurpayment") : paid(r);
                    if (!cs.id.equals(Routes.str(r.data, rp ? "CSId" : client ? "ClientId" : "SupplierId")) || Math.abs(amt) < 1e-9
                            || !due.isEmpty() && date(r).compareTo(due) > 0)
                        continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("businessid", r.id);
                    o.addProperty("businesscode", Routes.first(r.data, "SaleNo", "BuyNo", "ReturnNo", "BillNo"));
                    o.addProperty("businessdatestring", date(r));
                    o.addProperty("businesstype", rp ? (client ? 4 : 7) : (client ? 2 : 5) + (back ? 1 : 0));
                    o.addProperty("businessname", rp ? (client ? "收款单" : "付款单") : (client ? "销售" : "进货") + (back ? "退货单" : "单"));
                    o.addProperty(added ? "receivables" : fav ? "favamt" : "payment", Routes.money(back ? -amt : amt));
                    o.addProperty("currentarrears", Routes.money((back ? -1 : 1) * (clearable(r) - done.getOrDefault(r.id, 0.0)))); // what of it is still open
                    o.addProperty("writeback", "1".equals(Routes.str(r.data, "WriteBack")) ? "1" : "0");
                    o.addProperty("businessuserid", Routes.first(r.data, "BusiUserId", "CreateUserId"));
                    o.addProperty("createuserid", Routes.str(r.data, "CreateUserId"));
                    o.addProperty("branchid", t.branchId);
                    list.add(o);
                }
                JsonObject d = new JsonObject(), total = new JsonObject();
                // the (overdue) debt before what clearances set off: the screen takes the offset from it itself
                total.addProperty("currentarrears", Routes.money(cs == null ? 0 : (due.isEmpty() ? balance(t, cs) : overdue(t, cs)) + dues(t, cs)[3]));
                d.add("total", total);
                d.addProperty("supplieroffset", "0.00");
                d.add("list", pageOf(list, rq));
                return Routes.ok(d);
            }
            case "receiveandpay/receivepaydetail": { // a receipt or payment as its detail screen reads it, with the bills it cleared
                Store.Rec r = t.store.get(Routes.str(rq, "Id"));
                if (r == null || !r.table.equals(RECEIVE_PAY))
                    return Routes.fail("没有找到该记录");
                Store.Rec cs = t.store.get(Routes.str(r.data, "CSId"));
                boolean pay = "2".equals(Routes.str(r.data, "ClientType"));
                JsonObject o = new JsonObject();
                o.addProperty(pay ? "suppliername" : "clientname", Routes.str(r.data, "CSName"));
                o.addProperty("accountname", nameOf(t, Routes.str(r.data, "AccountId"), "AccountName", ""));
                o.addProperty("payment", Routes.money(Routes.dbl(r.data, "amtcurpayment")));
                o.addProperty("favamt", Routes.money(Routes.dbl(r.data, "favamt")));
                o.addProperty(pay ? "amtpayment" : "amtReceivables", Routes.money(cs == null ? 0 : balance(t, cs)));
                o.addProperty("businesscode", Routes.str(r.data, "BillNo"));
                o.addProperty("detailremark", Routes.str(r.data, "paymentremark"));
                o.addProperty("businessuserid", Routes.first(r.data, "BusiUser", "CreateUserId"));
                o.addProperty("businessusername", Routes.first(r.data, "BusiUser", "CreateUserId").equalsIgnoreCase(t.userId) ? t.userName : "");
                o.addProperty("createuserid", Routes.str(r.data, "CreateUserId"));
                o.addProperty("createusername", t.userName);
                o.addProperty("createdatestring", Routes.str(r.data, "CreateDate"));
                o.addProperty("businessdatestring", date(r));
                o.addProperty("writeback", "1".equals(Routes.str(r.data, "WriteBack")) ? "1" : "0");
                o.addProperty("branchid", t.branchId);
                o.addProperty("branchname", t.contactName);
                o.addProperty("remarkimage", Routes.str(r.data, "RemarkImage"));
                JsonArray rows = new JsonArray(); // one row a cleared bill (detailtype 2), then the total (detailtype 1)
                Map<String, Double> done = cleared(t);
                double now = 0;
                for (JsonElement e : clearedRows(r.data)) {
                    Store.Rec bill = t.store.get(Routes.str(e.getAsJsonObject(), "busiid"));
                    double wo = bill == null ? 0 : clearable(bill), thisWo = Routes.dbl(e.getAsJsonObject(), "thiswoamt");
                    double before = bill == null ? 0 : done.getOrDefault(bill.id, 0.0) - (r.live() ? thisWo : 0); // cleared by others
                    rows.add(clearedRow(2, bill == null ? "" : bill.id, bill == null ? "" : Routes.first(bill.data, "SaleNo", "BuyNo", "BillNo"), bill == null ? ""
                            : bill.table.equals(SALE) ? "销售" : bill.table.equals(BUY) ? "进货" : pay ? "预付" : "预收", wo, before, thisWo, wo - before - thisWo));
                    now += thisWo;
                }
                double amt = Routes.dbl(r.data, "amtcurpayment") + Routes.dbl(r.data, "favamt");
                if (rows.size() > 0) // the total: the receipt's (payment's) amount, what of it cleared bills, and the rest, an advance
                    rows.add(clearedRow(1, "", "", "合计", amt, now, now, amt - now));
                JsonObject d = new JsonObject();
                d.add("detail", o);
                d.add("BillDetail", rows);
                return Routes.ok(d);
            }
            case "account/queryaccounttran": { // a transfer as its detail screen reads it
                Store.Rec r = t.store.get(Routes.str(rq, "TranId"));
                return r == null || !r.table.equals(ACCOUNT_TRAN) ? Routes.fail("没有找到该记录") : Routes.ok(Routes.view(t, r, rq));
            }
            case "query/searchlist": { // the global search: products, sale bills, customers or suppliers holding the key
                String type = Routes.str(rq, "SearchType");
                String table = type.equals("2") ? SALE : type.equals("3") ? CUSTOMER : type.equals("4") ? SUPPLIER : PRODUCT;
                List<Store.Rec> found = Routes.filter(t.store.list(table), rq);
                if (!type.equals("2"))
                    return Routes.ok(Routes.page(t, found, rq));
                JsonArray a = new JsonArray();
                for (JsonElement e : Routes.page(t, found, rq)) {
                    JsonObject bill = e.getAsJsonObject(), o = new JsonObject();
                    StringBuilder names = new StringBuilder();
                    for (JsonObject row : rows(bill))
                        names.append(names.length() > 0 ? "," : "").append(Routes.str(row, "ProductName"));
                    o.addProperty("BusiType", "1");
                    o.addProperty("BusiId", Routes.str(bill, "SaleId"));
                    o.addProperty("BusiNO", Routes.str(bill, "SaleNo"));
                    o.addProperty("BusiAmt", Routes.str(bill, "BillAmt"));
                    o.addProperty("BusiClientName", Routes.str(bill, "ClientName"));
                    o.addProperty("StrProductName", names.toString());
                    o.addProperty("BusiRemark", Routes.str(bill, "SaleRemark"));
                    o.addProperty("BusiDate", Routes.str(bill, "SaleDate"));
                    o.addProperty("CreateDate", Routes.str(bill, "CreateDate"));
                    o.addProperty("WriteBack", Routes.str(bill, "WriteBack").isEmpty() ? "0" : Routes.str(bill, "WriteBack"));
                    a.add(o);
                }
                return Routes.ok(a);
            }
            case "product/queryproducts": { // stock query: stopped products and zero stock only when asked for
                JsonObject f = rq.deepCopy();
                f.remove("ProductState");
                Map<String, Map<String, Double>> s = stock(t);
                List<Store.Rec> rows = new ArrayList<>();
                for (Store.Rec p : Routes.filter(t.store.live(PRODUCT), f))
                    if (("1".equals(Routes.str(rq, "ProductState")) || !"0".equals(Routes.str(p.data, "ProductState")))
                            && ("1".equals(Routes.str(rq, "ShowZero")) || stockOf(s, p.id, Routes.str(rq, "WarehouseId")) != 0))
                        rows.add(p);
                double total = 0; // the header's total: the available stock of every product found
                Map<Store.Rec, Double> avail = new LinkedHashMap<>(); // each product's, as its row shows it
                for (Store.Rec p : rows) {
                    double[] wait = waiting(t, p.id, Routes.str(rq, "WarehouseId"));
                    avail.put(p, stockOf(s, p.id, Routes.str(rq, "WarehouseId")) + wait[0] - wait[1]);
                    total += avail.get(p);
                }
                Comparator<Store.Rec> byStock = Comparator.comparingDouble(avail::get);
                if ("availablestock".equalsIgnoreCase(Routes.str(rq, "SortName"))) // the 库存 column, SortOrder asc or desc; equal ones in the order they were saved
                    rows.sort("desc".equalsIgnoreCase(Routes.str(rq, "SortOrder")) ? byStock.reversed() : byStock);
                JsonArray page = Routes.page(t, rows, rq);
                for (JsonElement e : page)
                    e.getAsJsonObject().addProperty("TotalAvailableStockCount", Routes.qty(total));
                return Routes.ok(page);
            }
            case "product/queryproductlist": { // the pickers' products: a stopped one (ProductState 0) is not offered
                List<Store.Rec> rows = Routes.filter(t.store.list(PRODUCT), rq);
                rows.removeIf(p -> "0".equals(Routes.str(p.data, "ProductState")));
                return Routes.ok(Routes.page(t, rows, rq));
            }
            case "product/queryproductsdetail": {
                Store.Rec p = t.store.get(Routes.str(rq, "ProductId"));
                if (p == null)
                    return Routes.fail("没有找到该商品");
                JsonObject d = Routes.view(t, p, rq);
                d.addProperty("WarehouseCount", t.store.live(Store.table("WareHouse", "WareHouse")).size());
                return Routes.ok(d);
            }
            case "product/queryproductstockspreadlist": { // a product's stock in each warehouse
                Map<String, Map<String, Double>> s = stock(t);
                JsonArray a = new JsonArray();
                for (Store.Rec w : t.store.live(Store.table("WareHouse", "WareHouse"))) {
                    if (!Routes.str(rq, "WarehouseId").isEmpty() && !w.id.equals(Routes.str(rq, "WarehouseId")))
                        continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("WarehouseId", w.id);
                    o.addProperty("WarehouseName", Routes.str(w.data, "WarehouseName"));
                    o.addProperty("IsStop", Routes.str(w.data, "IsStop").isEmpty() ? "0" : Routes.str(w.data, "IsStop"));
                    o.addProperty("BranchName", t.contactName);
                    double q = stockOf(s, Routes.str(rq, "ProductId"), w.id);
                    double[] wait = waiting(t, Routes.str(rq, "ProductId"), w.id);
                    o.addProperty("StockCount", Routes.qty(q));
                    o.addProperty("AvailableStockCount", Routes.qty(q + wait[0] - wait[1]));
                    o.addProperty("WInStockCount", Routes.qty(wait[0]));
                    o.addProperty("WOutStockCount", Routes.qty(wait[1]));
                    o.addProperty("OrderStockCount", Routes.qty(wait[2]));
                    a.add(o);
                }
                return Routes.ok(a);
            }
            case "product/querybarcodeexist": { // 1 when a sent barcode belongs to another product than the one sent
                boolean held = false;
                for (JsonElement u : rq.get("UnitList") instanceof JsonArray ? rq.getAsJsonArray("UnitList") : new JsonArray())
                    for (Store.Rec p : t.store.live(PRODUCT))
                        held |= u.isJsonObject() && !p.id.equals(Routes.str(rq, "ProductId")) && barcodes(p.data).contains(Routes.str(u.getAsJsonObject(), "BarCode"));
                JsonObject d = new JsonObject();
                d.addProperty("UnitExist", held ? 1 : 0);
                return Routes.ok(d);
            }
            case "productldbusiness/querysnexist": { // how many of the sent numbers the product already holds in stock
                int held = 0;
                Map<String, JsonObject> serials = serials(t);
                for (JsonElement e : rq.get("SNList") instanceof JsonArray ? rq.getAsJsonArray("SNList") : new JsonArray()) {
                    JsonObject sn = serials.get((Routes.str(rq, "ProductId") + "|" + (e.isJsonObject() ? Routes.str(e.getAsJsonObject(), "SerialNo") : "")).toLowerCase());
                    held += sn != null && "0".equals(Routes.str(sn, "SerialState")) ? 1 : 0;
                }
                JsonObject d = new JsonObject();
                d.addProperty("SnExist", held);
                return Routes.ok(d);
            }
            case "product/queryproductbybarcode": { // a scanned code: a unit's barcode or the product's code
                JsonObject d = byCode(t, Routes.str(rq, "BarCode").trim(), rq);
                if (d == null) {
                    d = new JsonObject();
                    d.addProperty("HasData", false);
                }
                d.addProperty("IsSn", false);
                return Routes.ok(d);
            }
            case "productldbusiness/queryproductbycode": { // a scanned code: a serial number in stock, else a barcode
                String code = Routes.str(rq, "SearchKey").trim();
                JsonObject d = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject sn : serials(t).values())
                    if (sn.get("SerialNo").getAsString().equalsIgnoreCase(code) && "0".equals(Routes.str(sn, "SerialState"))) {
                        Store.Rec p = t.store.get(Routes.str(sn, "ProductId"));
                        JsonObject o = p == null ? null : byCode(t, Routes.str(p.data, "ProductCode"), rq);
                        if (o == null)
                            continue;
                        JsonObject one = sn.deepCopy();
                        one.remove("List");
                        o.add("SNList", new JsonArray());
                        o.getAsJsonArray("SNList").add(one);
                        list.add(o);
                    }
                d.addProperty("IsSn", list.size() > 0);
                if (list.size() == 0) {
                    JsonObject o = byCode(t, code, rq);
                    if (o != null)
                        list.add(o);
                }
                d.addProperty("HasData", list.size() > 0);
                d.add("ProductList", list);
                return Routes.ok(d);
            }
            case "receiveandpay/addreceivepay": {
                JsonObject data = Routes.record(rq);
                Store.Rec p = partner(t, Routes.str(rq, "ClientType"), Routes.str(rq, "CSId"), Routes.str(rq, "CSName"));
                if (p == null)
                    return Routes.fail("2".equals(Routes.str(rq, "ClientType")) ? "供应商不存在" : "客户不存在");
                data.addProperty("CSId", p.id);
                String refused = check(t, RECEIVE_PAY, data); // a receipt dated in the closed months
                if (refused != null)
                    return Routes.fail(refused);
                String id = t.store.insert("ReceiveAndPay", "ReceivePay", "ReceivePayId", data);
                JsonObject d = new JsonObject();
                d.addProperty("2".equals(Routes.str(rq, "ClientType")) ? "paymentid" : "receiveid", id);
                return Routes.ok(d, "保存成功");
            }
            case "project/queryproject": { // the income ("1") or expense ("2") items
                List<Store.Rec> rows = new ArrayList<>();
                for (Store.Rec r : Routes.filter(t.store.list(Store.table("Project", "Project")), rq))
                    if (Routes.str(rq, "SearchProjectType").isEmpty()
                            || Routes.str(rq, "SearchProjectType").equals(Routes.str(r.data, "ProjectType")))
                        rows.add(r);
                return Routes.ok(Routes.page(t, rows, rq));
            }
            case "incomeandpay/queryincomeandpay": { // each row carries the total of the rows found
                List<Store.Rec> rows = Routes.filter(t.store.list(INCOME_PAY), rq);
                double total = 0;
                for (Store.Rec r : rows)
                    total += r.live() ? moneyOf(r) : 0;
                JsonArray a = Routes.page(t, rows, rq);
                for (JsonElement e : a)
                    e.getAsJsonObject().addProperty("TotalAmt", Routes.money(total));
                return Routes.ok(a);
            }
            case "writeoff/querybilllist": { // 1 sale bills, 2 purchase bills, 3 receipts, 4 payments still open to clear
                String type = Routes.str(rq, "Type");
                boolean client = type.equals("1") || type.equals("3");
                Store.Rec cs = partner(t, client ? "1" : "2", "", Routes.str(rq, client ? "ClientName" : "SupplierName"));
                JsonArray list = new JsonArray();
                for (Store.Rec r : t.store.live(type.equals("1") ? SALE : type.equals("2") ? BUY : RECEIVE_PAY)) {
                    String who = Routes.first(r.data, "CSId", "ClientId", "SupplierId");
                    if (cs == null || !cs.id.equals(who) || r.table.equals(RECEIVE_PAY) && !Routes.str(r.data, "ClientType").equals(client ? "1" : "2"))
                        continue;
                    double all = clearable(r), open = all - cleared(t).getOrDefault(r.id, 0.0);
                    if (open <= 1e-9)
                        continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("busiid", r.id);
                    o.addProperty("busino", Routes.first(r.data, "SaleNo", "BuyNo", "BillNo"));
                    o.addProperty("busitype", Integer.parseInt(type));
                    o.addProperty("busitypestr", type.equals("1") ? "销售" : type.equals("2") ? "进货" : type.equals("3") ? "预收" : "预付");
                    o.addProperty("busidate", date(r));
                    o.addProperty("busidatestr", date(r));
                    o.addProperty("woamt", Routes.money(all));
                    o.addProperty("haswoamt", Routes.money(all - open));
                    o.addProperty("nowoamt", Routes.money(open));
                    o.addProperty("branchid", t.branchId);
                    o.addProperty("busiuserid", t.userId);
                    o.addProperty("createuserid", t.userId);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.addProperty("IsExist", list.size() > 0);
                d.add("List", pageOf(list, rq));
                return Routes.ok(d);
            }
            case "writeoff/querylist": { // the clearances saved, as the clearance list reads them
                JsonArray list = new JsonArray();
                for (Store.Rec w : Routes.filter(t.store.list("writeoff/writeoff"), rq)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("woid", w.id);
                    o.addProperty("wono", Routes.str(w.data, "WONO"));
                    o.addProperty("wotype", Routes.str(w.data, "WOType"));
                    o.addProperty("clientname", Routes.str(w.data, "ClientName"));
                    o.addProperty("suppliername", Routes.str(w.data, "SupplierName"));
                    o.addProperty("saleamt", Routes.money(Routes.dbl(w.data, "WOAmt")));
                    o.addProperty("wodatestr", date(w));
                    o.addProperty("writeback", "1".equals(Routes.str(w.data, "WriteBack")) ? "1" : "0");
                    o.addProperty("wouserid", Routes.str(w.data, "WOUserId"));
                    o.addProperty("createuserid", Routes.str(w.data, "CreateUserId"));
                    o.addProperty("branchid", t.branchId);
                    list.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("List", pageOf(list, rq));
                return Routes.ok(d);
            }
            case "writeoff/detail": { // a clearance as its detail screen reads it: the bills of each side (detailtype 1 and 2)
                Store.Rec w = t.store.get(Routes.str(rq, "WOId"));
                if (w == null)
                    return Routes.fail("没有找到该记录");
                JsonObject o = new JsonObject();
                String type = Routes.str(w.data, "WOType");
                o.addProperty("wono", Routes.str(w.data, "WONO"));
                o.addProperty("wotype", type);
                o.addProperty("wotypestr", type.equals("2") ? "预付冲应付" : type.equals("3") ? "应收冲应付" : "预收冲应收");
                o.addProperty("clientname", Routes.str(w.data, "ClientName"));
                o.addProperty("suppliername", Routes.str(w.data, "SupplierName"));
                o.addProperty("branchname", t.contactName);
                o.addProperty("saleamt", Routes.money(Routes.dbl(w.data, "WOAmt")));
                o.addProperty("wodatestr", date(w));
                o.addProperty("wousername", Routes.str(w.data, "WOUserId").equalsIgnoreCase(t.userId) ? t.userName : "");
                o.addProperty("woremark", Routes.str(w.data, "WORemark"));
                o.addProperty("createdatestr", Routes.str(w.data, "CreateDate"));
                o.addProperty("createusername", t.userName);
                o.addProperty("writeback", "1".equals(Routes.str(w.data, "WriteBack")) ? "1" : "0");
                o.addProperty("createuserid", Routes.str(w.data, "CreateUserId"));
                o.addProperty("wouserid", Routes.str(w.data, "WOUserId"));
                JsonArray up = new JsonArray(), down = new JsonArray();
                for (JsonElement e : clearedRows(w.data))
                    ("1".equals(Routes.str(e.getAsJsonObject(), "detailtype")) ? up : down).add(e);
                o.add("upbilldetail", up);
                o.add("downbilldetail", down);
                JsonObject d = new JsonObject();
                d.add("WriteOff", o);
                return Routes.ok(d);
            }
            case "writeoff/add": {
                double one = 0, two = 0;
                for (JsonElement e : clearedRows(Routes.record(rq)))
                    if ("1".equals(Routes.str(e.getAsJsonObject(), "detailtype")))
                        one += Routes.dbl(e.getAsJsonObject(), "thiswoamt");
                    else
                        two += Routes.dbl(e.getAsJsonObject(), "thiswoamt");
                if (Math.abs(one - two) > 1e-9)
                    return Routes.fail("两边核销金额不相等");
                JsonObject d = new JsonObject();
                d.addProperty("WOId", t.store.insert("WriteOff", "WriteOff", "WOId", Routes.record(rq)));
                return Routes.ok(d, "保存成功");
            }
            case "fundsflow/queryfundsflowlist":
                return Routes.ok(fundsFlow(t, rq));
            case "product/queryproductnearprice": { // a unit's prices (Type 1-3) and level prices (99, ClientRank) as the product form saves them;
                // 4 the latest sale line's price to the client named CSName, or 5 the latest purchase's from that supplier (asked with Type 3)
                Store.Rec p = t.store.get(Routes.str(rq, "ProductId"));
                String unit = Routes.str(rq, "ProductUnit"), last = "";
                boolean buy = "3".equals(Routes.str(rq, "Type"));
                JsonArray a = new JsonArray();
                for (JsonElement u : p != null && p.data.get("UnitList") instanceof JsonArray ? p.data.getAsJsonArray("UnitList") : new JsonArray())
                    for (String[] k : new String[][]{{"1", "SalePrice"}, {"2", "PFPrice"}, {"3", "BuyPrice"}, {"99", "PFPrice1", "1"}, {"99", "PFPrice2", "2"}, {"99", "PFPrice3", "3"}})
                        if (Routes.str(u.getAsJsonObject(), "UnitId").equals(unit) && u.getAsJsonObject().has(k[1])) {
                            a.add(pair("Type", k[0], "Price", Routes.dbl(u.getAsJsonObject(), k[1])));
                            if (k.length > 2)
                                a.get(a.size() - 1).getAsJsonObject().addProperty("ClientRank", k[2]);
                        }
                Store.Rec cs = partner(t, buy ? "2" : "1", "", Routes.str(rq, "CSName"));
                for (Store.Rec b : t.store.live(buy ? BUY : SALE))
                    for (JsonObject row : cs != null && cs.id.equals(Routes.str(b.data, buy ? "SupplierId" : "ClientId")) ? rows(b.data) : new ArrayList<JsonObject>())
                        if (Routes.str(row, "ProductId").equals(Routes.str(rq, "ProductId")) && Routes.str(row, "ProductUnit").equals(unit))
                            last = Routes.str(row, buy ? "BuyPrice" : "SalePrice");
                if (!last.isEmpty())
                    a.add(pair("Type", buy ? "5" : "4", "Price", number(last)));
                return Routes.ok(a);
            }
            case "product/queryproductnearpriceandunitbyclient":
            case "product/getbuynearunitbysupplier":
            case "product/gettrannearunit": { // the transfer picker's: with the product and row (Position) it asked for
                // the product's units as its record holds them (UnitList), else its own unit and prices
                Store.Rec p = t.store.get(Routes.str(rq, "ProductId"));
                JsonObject d = new JsonObject();
                d.addProperty("ProductId", Routes.str(rq, "ProductId"));
                if (rq.has("Position"))
                    d.add("Position", rq.get("Position"));
                JsonArray units = new JsonArray();
                JsonElement list = p == null ? null : p.data.get("UnitList");
                if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("["))
                    list = JsonParser.parseString(list.getAsString());
                if (list != null && list.isJsonArray()) {
                    units = list.getAsJsonArray().deepCopy();
                    for (JsonElement u : units) // the main unit as the server keeps it: 1 or 0
                        if (u.isJsonObject()) {
                            String main = Routes.str(u.getAsJsonObject(), "IsMainUnit");
                            u.getAsJsonObject().addProperty("IsMainUnit", "true".equalsIgnoreCase(main) || "1".equals(main) ? 1 : 0);
                            if (!u.getAsJsonObject().has("IsDecimal"))
                                u.getAsJsonObject().addProperty("IsDecimal", Routes.str(p.data, "IsDecimal").isEmpty() ? "0" : Routes.str(p.data, "IsDecimal"));
                        }
                } else if (p != null) {
                    JsonObject u = new JsonObject();
                    for (String k : new String[]{"UnitId", "UnitName", "PFPrice", "SalePrice", "BuyPrice", "LSPrice", "LowerPrice", "IsDecimal"})
                        if (p.data.has(k))
                            u.add(k, p.data.get(k));
                    if (!u.has("UnitId"))
                        u.addProperty("UnitId", p.id);
                    u.addProperty("UnitRatio", 1);
                    u.addProperty("IsMainUnit", 1);
                    if (!u.has("IsDecimal"))
                        u.addProperty("IsDecimal", 0);
                    units.add(u);
                }
                d.add("UnitList", units);
                return Routes.ok(d);
            }
            case "product/queryproductliststockbyismultiwarehouseid": { // stock of each asked product and warehouse
                Map<String, Map<String, Double>> s = stock(t);
                JsonArray a = new JsonArray();
                JsonElement asked = rq.get("ProductInfo");
                if (asked != null && asked.isJsonPrimitive())
                    asked = JsonParser.parseString(asked.getAsString());
                if (asked != null && asked.isJsonArray())
                    for (JsonElement e : asked.getAsJsonArray()) {
                        JsonObject o = e.getAsJsonObject().deepCopy();
                        double q = stockOf(s, Routes.str(o, "ProductId"), Routes.str(o, "WarehouseId"));
                        o.addProperty("CurStoreCount", Routes.qty(q));
                        o.addProperty("StockCount", Routes.qty(q));
                        a.add(o);
                    }
                return Routes.ok(a);
            }
            case "sale/istodayfirstsalebyuser": { // today's sales: is the one just saved the first, which is the largest
                int n = 0;
                Store.Rec max = null;
                for (Store.Rec r : t.store.live(SALE))
                    if (date(r).equals(Routes.today())) {
                        n++;
                        if (max == null || billAmount(r) > billAmount(max))
                            max = r;
                    }
                JsonObject d = new JsonObject();
                d.addProperty("IsFirstSale", n == 1);
                d.addProperty("MaxSaleAmtId", max == null ? "" : max.id);
                return Routes.ok(d);
            }
            case "print/getdefaultprintdevicebyuserid": { // the default printer print settings saved (BusiType 0)
                JsonObject d = new JsonObject();
                d.addProperty("HasData", false);
                for (Store.Rec s : t.store.live(Store.table("Print", "PrintSetting")))
                    if ("0".equals(Routes.str(s.data, "BusiType"))) {
                        d = s.data.deepCopy();
                        d.addProperty("HasData", true);
                    }
                return Routes.ok(d);
            }
            case "productldbusiness/queryallsndetail": { // the serial number query: by number or product, and state
                String key = Routes.str(rq, "SearchKey").trim().toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject sn : serials(t).values())
                    if ((key.isEmpty() || (Routes.str(sn, "SerialNo") + Routes.str(sn, "ProductName")).toLowerCase().contains(key))
                            && (Routes.str(rq, "ProductId").isEmpty() || Routes.str(rq, "ProductId").equals(Routes.str(sn, "ProductId")))
                            && (Routes.str(rq, "SerialState").isEmpty() || Routes.str(rq, "SerialState").equals("-1")
                                || Routes.str(rq, "SerialState").equals(Routes.str(sn, "SerialState")))) {
                        JsonObject o = sn.deepCopy();
                        o.remove("List");
                        found.add(o);
                    }
                int page = (int) Routes.dbl(rq, "Page"), size = (int) Routes.dbl(rq, "rp");
                JsonArray a = new JsonArray();
                for (int i = page > 0 && size > 0 ? (page - 1) * size : 0; i < found.size() && (size <= 0 || i < page * size); i++)
                    a.add(found.get(i));
                return Routes.ok(a);
            }
            case "product/querysnlist": { // the sale picker's serial numbers: a product's numbers in stock, the excluded ones aside
                String key = Routes.str(rq, "SearchKey").trim().toLowerCase(), wh = Routes.str(rq, "WarehouseId");
                JsonArray a = new JsonArray();
                for (JsonObject sn : serials(t).values())
                    if ("0".equals(Routes.str(sn, "SerialState")) && Routes.str(rq, "ProductId").equals(Routes.str(sn, "ProductId"))
                            && (wh.isEmpty() || wh.equals(Routes.str(sn, "WarehouseId")))
                            && (key.isEmpty() || Routes.str(sn, "SerialNo").toLowerCase().contains(key))
                            && !Routes.str(rq, "excludeSn").contains(Routes.str(sn, "SerialNo"))) {
                        JsonObject o = sn.deepCopy();
                        o.remove("List");
                        a.add(o);
                    }
                return Routes.ok(a);
            }
            case "productldbusiness/querysnalltrack": { // a serial number's bills
                for (JsonObject sn : serials(t).values())
                    if (Routes.str(sn, "SerialId").equals(Routes.str(rq, "SerialId")))
                        return Routes.ok(sn);
                return Routes.fail("没有找到该序列号");
            }
            case "warning/querystockwarninglist": { // the products out of their stock limits: Type 1 over the highest, 2 under the lowest, else both
                Map<String, Map<String, Double>> s = stock(t);
                String type = Routes.str(rq, "Type"), key = Routes.str(rq, "SearchKey").trim();
                JsonArray a = new JsonArray();
                for (Store.Rec p : t.store.live(PRODUCT)) {
                    JsonObject v = Routes.view(t, p, null);
                    JsonElement list = p.data.get("ProductWarningList");
                    if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("["))
                        list = JsonParser.parseString(list.getAsString());
                    if (list == null || !list.isJsonArray() || !(Routes.str(v, "ProductName") + Routes.str(v, "ProductCode")).contains(key))
                        continue;
                    for (JsonElement e : list.getAsJsonArray()) {
                        JsonObject w = e.getAsJsonObject();
                        String wh = Routes.str(w, "WarehouseId");
                        double q = stockOf(s, p.id, wh), low = Routes.dbl(w, "LowerStock"), high = Routes.dbl(w, "HighStock");
                        boolean over = high > 0 && q > high, under = low > 0 && q < low;
                        if (!(type.equals("1") ? over : type.equals("2") ? under : over || under)
                                || !Routes.str(rq, "WarehouseId").isEmpty() && !Routes.str(rq, "WarehouseId").equals(wh))
                            continue;
                        JsonObject o = new JsonObject();
                        for (String k : new String[]{"ProductId", "ProductName", "ProductCode", "ProductForm", "ProductImg"})
                            o.addProperty(k, Routes.str(v, k));
                        o.addProperty("ProductProper", Routes.str(v, "PropertyList"));
                        o.addProperty("PropertyText", Routes.str(v, "PropertyList"));
                        o.addProperty("UnitName", Routes.str(v, "ProductUnitName"));
                        o.addProperty("AvailableInventory", Routes.qty(q));
                        o.addProperty("HighestInventory", high > 0 ? Routes.str(w, "HighStock") : "");
                        o.addProperty("LowestInventory", low > 0 ? Routes.str(w, "LowerStock") : "");
                        o.addProperty("StockWarning", over ? "库存超限" : "库存不足");
                        o.addProperty("WarehouseId", wh);
                        Store.Rec whRec = t.store.get(wh);
                        o.addProperty("WarehouseName", whRec == null ? "" : Routes.str(whRec.data, "WarehouseName"));
                        a.add(o);
                    }
                }
                return Routes.ok(pageOf(a, rq));
            }
            case "warning/querylowsalelist": { // 低价销售: each sale line below its product's lowest sale price, newest first
                String key = Routes.str(rq, "SearchKey").trim();
                JsonArray newest = new JsonArray(), low = lowSales(t);
                for (int i = low.size() - 1; i >= 0; i--)
                    if ((Routes.str(low.get(i).getAsJsonObject(), "ProductName") + Routes.str(low.get(i).getAsJsonObject(), "ProductCode")).contains(key))
                        newest.add(low.get(i));
                return Routes.ok(pageOf(newest, rq));
            }
            case "warning/getwarninginfo": { // the warnings screen's counts by Type: 2 low-price sales, 3/4 debts, 5 products over, 6 under their stock limits, 7 bills waiting for in/out, 8 online orders, 9 sales to deliver
                int type = (int) Routes.dbl(rq, "Type");
                JsonObject d = new JsonObject();
                d.addProperty("Type", type);
                if (type == 5 || type == 6) {
                    Map<String, Map<String, Double>> s = stock(t);
                    int n = 0;
                    for (Store.Rec p : t.store.live(PRODUCT)) {
                        JsonElement list = p.data.get("ProductWarningList");
                        if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("["))
                            list = JsonParser.parseString(list.getAsString());
                        boolean warn = false;
                        if (list != null && list.isJsonArray())
                            for (JsonElement e : list.getAsJsonArray()) {
                                JsonObject w = e.getAsJsonObject();
                                double q = stockOf(s, p.id, Routes.str(w, "WarehouseId"));
                                double low = Routes.dbl(w, "LowerStock"), high = Routes.dbl(w, "HighStock");
                                warn |= type == 6 ? low > 0 && q < low : high > 0 && q > high;
                            }
                        n += warn ? 1 : 0;
                    }
                    d.addProperty(type == 6 ? "LowerInventoryNumber" : "HighInventoryNumber", n);
                } else if (type == 2) { // 低价销售: the products a live sale sold below their lowest sale price
                    java.util.Set<String> low = new java.util.HashSet<>();
                    for (JsonElement e : lowSales(t))
                        low.add(Routes.str(e.getAsJsonObject(), "ProductId"));
                    d.addProperty("LowSalesNumber", low.size());
                } else if (type == 3 || type == 4) { // the clients that owe the shop, the suppliers the shop owes
                    int n = 0;
                    for (Store.Rec c : t.store.live(type == 3 ? CUSTOMER : SUPPLIER))
                        n += balance(t, c) > 0 ? 1 : 0;
                    d.addProperty(type == 3 ? "ClientReceiveNumber" : "SupplierPayNumber", n);
                } else if (type == 7) { // the bills waiting for their out-bills and in-bills, and of them those not yet read
                    for (boolean out : new boolean[]{true, false}) {
                        JsonArray waiting = ioList(t, out, new JsonObject());
                        int unread = 0;
                        for (JsonElement e : waiting)
                            unread += "0".equals(Routes.str(e.getAsJsonObject(), "HasRead")) ? 1 : 0;
                        d.addProperty(out ? "OutCount" : "InCount", waiting.size());
                        d.addProperty(out ? "NewOutCount" : "NewInCount", unread);
                    }
                } else if (type == 8) { // the online shop's orders still open
                    int n = 0;
                    for (Store.Rec r : t.store.live(SALE_ORDER))
                        n += !Routes.str(r.data, "OnlineOrderId").isEmpty() && !"1".equals(Routes.str(r.data, "WriteBack")) ? 1 : 0;
                    d.addProperty("OnlineOrderCount", n);
                } else if (type == 9) { // 需要发货: the sales waiting for their out-bills
                    int n = 0;
                    for (JsonElement e : ioList(t, true, new JsonObject()))
                        n += "3".equals(Routes.str(e.getAsJsonObject(), "BusiType")) ? 1 : 0;
                    d.addProperty("SaleDeliverCount", n);
                }
                return Routes.ok(d);
            }
            case "storereserve/querytakbybillidnoproduct": { // a stocktaking bill's head, as its detail screen reads it
                Store.Rec r = t.store.get(Routes.str(rq, "TakBillId"));
                if (r == null || !r.table.equals(TAKING))
                    return Routes.fail("没有找到该单据");
                JsonObject d = Routes.view(t, r, null);
                Store.Rec wh = t.store.get(Routes.str(r.data, "WarehouseId"));
                d.addProperty("CreateUserName", t.userName);
                d.addProperty("WarehouseIsStop", wh == null ? "0" : Routes.str(wh.data, "IsStop"));
                d.addProperty("IsLocked", wh == null || !"1".equals(Routes.str(wh.data, "IsLocked")) ? "0" : "1");
                for (String k : new String[]{"OperatorName", "BillRemark", "WarehouseName"})
                    if (!d.has(k))
                        d.addProperty(k, "");
                return Routes.ok(d);
            }
            case "storereserve/querytakproductbybillid": { // its lines: book and counted stock, the gain or loss; Type 2 the gains, 3 the losses
                Store.Rec r = t.store.get(Routes.str(rq, "TakBillId"));
                JsonArray a = new JsonArray();
                int n = 0;
                for (JsonObject row : r == null ? new ArrayList<JsonObject>() : rows(r.data)) {
                    Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
                    JsonObject v = p == null ? new JsonObject() : Routes.view(t, p, null), o = new JsonObject();
                    double counted = qty(row), diff = Routes.dbl(row, "StockDiff");
                    String type = Routes.str(rq, "Type"), takId = r.id + "-" + n++; // the line's place in the bill, on every tab
                    if (type.equals("2") && diff <= 0 || type.equals("3") && diff >= 0)
                        continue;
                    o.addProperty("TakId", takId);
                    for (String k : new String[]{"ProductId", "ProductCode", "ProductName", "ProductForm", "ProductImg", "PropertyList", "IsDecimal", "SNManage", "BarCode"})
                        o.addProperty(k, Routes.str(v, k));
                    o.addProperty("UnitName", Routes.first(row, "UnitName", "ProductUnitName").isEmpty() ? Routes.str(v, "ProductUnitName") : Routes.first(row, "UnitName", "ProductUnitName"));
                    o.addProperty("TakSaveCount", Routes.qty(counted - diff));
                    o.addProperty("TakRealCount", Routes.qty(counted));
                    o.addProperty("Overage", Routes.qty(Math.max(diff, 0)));
                    o.addProperty("Shortage", Routes.qty(Math.max(-diff, 0)));
                    o.addProperty("TakCount", diff < 0 ? "1" : diff > 0 ? "2" : "3");
                    o.addProperty("TakRemark", Routes.str(row, "TakRemark"));
                    a.add(o);
                }
                return Routes.ok(pageOf(a, rq));
            }
            case "storereserve/queryproductbytakid": { // one line of it, as the counted product's screen reads it
                String id = Routes.str(rq, "TakId");
                JsonObject q = new JsonObject();
                q.addProperty("TakBillId", id.substring(0, Math.max(0, id.lastIndexOf('-'))));
                for (JsonElement e : answer(t, controller, action, "storereserve/querytakproductbybillid", q).getAsJsonArray("Data"))
                    if (id.equals(Routes.str(e.getAsJsonObject(), "TakId")))
                        return Routes.ok(e);
                return Routes.fail("没有找到该单据");
            }
            case "product/isrefbybills": { // a bill names the product
                boolean ref = false;
                for (Store.Rec b : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, IO_IN, IO_OUT, TRANSFER, TAKING, SALE_ORDER, BUY_ORDER))
                    for (JsonObject row : rows(b.data))
                        ref |= Routes.str(rq, "ProductId").equals(Routes.str(row, "ProductId"));
                return Routes.ok(ref);
            }
            case "product/isproductinwaitiobill": { // an in- or out-bill still waits to move some of it
                double[] w = waiting(t, Routes.str(rq, "ProductId"), null);
                return Routes.ok(w[0] > 0 || w[1] > 0);
            }
            case "product/getproductcountbywarehouseidproductid":
                return Routes.ok(Routes.qty(stockOf(stock(t), Routes.str(rq, "ProductId"), Routes.str(rq, "WarehouseId"))));
            default:
                break;
        }
        if (action.equalsIgnoreCase("QueryClientByName")) {
            JsonObject d = new JsonObject();
            for (Store.Rec c : t.store.live(CUSTOMER))
                if (Routes.str(c.data, "ClientName").equals(Routes.str(rq, "ClientName")))
                    d = Routes.view(t, c, rq);
            d.addProperty("ClientIsExist", d.has("ClientId"));
            return Routes.ok(d);
        }
        if ((controller.equalsIgnoreCase("SaleOrder") || controller.equalsIgnoreCase("BuyOrder"))
                && action.toLowerCase().matches("(set|update)\\w*auditstate")) {
            Store.Rec r = t.store.get(Routes.first(rq, "SaleId", "BuyId"));
            if (r == null)
                return Routes.fail("没有找到该单据");
            r.data.addProperty("AuditState", Routes.str(rq, "AuditState"));
            return Routes.ok(r.id, "1".equals(Routes.str(rq, "AuditState")) ? "审核成功" : "反审核成功");
        }
        if (action.equalsIgnoreCase("QueryRelateSaleDetail")) {
            // the sales made from the order
            JsonArray a = new JsonArray();
            for (Store.Rec b : t.store.live(SALE))
                if (Routes.str(b.data, "OrderId").equals(Routes.str(rq, "OrderId")))
                    a.add(Routes.view(t, b, null));
            return Routes.ok(a);
        }
        if (controller.equalsIgnoreCase("Report") || controller.equalsIgnoreCase("ManagementReport")) {
            String from = Routes.first(rq, "StartDate", "BeginDate");
            String to = Routes.first(rq, "EndDate");
            from = from.isEmpty() ? "" : from.substring(0, Math.min(10, from.length()));
            to = to.isEmpty() ? "9999" : to.substring(0, Math.min(10, to.length()));
            to = to.length() == 7 ? to + "-31" : to.length() == 4 ? to + "-12-31" : to; // a month's or a year's report
            boolean buy = route.equals("report/productbuylistreport");
            if (buy || route.equals("report/productsalelistreport")) {
                boolean byPartner = buy ? "0".equals(Routes.str(rq, "Type")) : !"0".equals(Routes.str(rq, "Type"));
                JsonArray list = pageOf(ranking(t, buy, byPartner, from, to), rq);
                JsonObject d = new JsonObject();
                d.add(buy ? (byPartner ? "SupplierList" : "ProductList") : "DataList", list);
                return Routes.ok(d);
            }
            if (route.equals("report/productbuyreport")) { // the period's purchases, its top product and top supplier
                JsonArray products = ranking(t, true, false, from, to), suppliers = ranking(t, true, true, from, to);
                double amt = 0, bills = 0;
                for (JsonElement e : suppliers) {
                    amt += Routes.dbl(e.getAsJsonObject(), "buyamt");
                    bills += Routes.dbl(e.getAsJsonObject(), "buytotal");
                }
                JsonObject d = new JsonObject(), buys = new JsonObject();
                buys.addProperty("buytotal", Routes.qty(bills));
                buys.addProperty("buyamt", Routes.money(amt));
                d.add("BuyObj", buys);
                if (products.size() > 0) {
                    d.addProperty("ProductObj", products.get(0).toString());
                    d.addProperty("SupplierObj", suppliers.get(0).toString());
                }
                return Routes.ok(d);
            }
            if (route.equals("report/productsalechartreport")) { // a product's sales of the period, day by day
                Map<String, Double> byDay = new java.util.TreeMap<>();
                for (Store.Rec r : t.store.live(SALE, SALE_RETURN))
                    if (date(r).compareTo(from) >= 0 && date(r).compareTo(to) <= 0)
                        for (JsonObject row : rows(r.data))
                            if (Routes.str(row, "ProductId").equals(Routes.str(rq, "ProductId")))
                                byDay.merge(date(r), (r.table.equals(SALE) ? 1 : -1) * amount(row), Double::sum);
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Double> e : byDay.entrySet())
                    list.add(pair("datestring", e.getKey(), "saleamt", e.getValue()));
                JsonObject d = new JsonObject();
                d.add("DataList", list);
                return Routes.ok(d);
            }
            if (route.equals("report/inventory"))
                return Routes.ok(inventory(t, rq, from, to));
            if (route.equals("report/employeeperformancereport")) { // the staff list, and the chart's totals and top sellers
                JsonObject d = staff(t, from, to), total = totals(t, from, to);
                d.add("TopList", report(t, "employeesale", from, to).get("TopList"));
                for (String[] k : new String[][]{{"SaleAmt", "SaleAmt"}, {"SaleCount", "SaleCount"}, {"SalePro", "SalesGrossProfit"}})
                    d.add(k[0], total.get(k[1]));
                return Routes.ok(d);
            }
            if (route.equals("report/inventorydetail")) { // a product's stock movements of the period, newest first, each with the stock after it
                String pid = Routes.str(rq, "ProductId");
                boolean io = "1".equals(t.settings.get("IsOpenIO"));
                double stock = stockOf(stock(t), pid, null) - moved(t, pid, io);
                Store.Rec p = t.store.get(pid);
                JsonArray list = new JsonArray();
                for (Store.Rec r : t.store.live(BUY, BUY_RETURN, SALE, SALE_RETURN, TAKING, IO_IN, IO_OUT))
                    for (JsonObject row : rows(r.data)) {
                        double q = pid.equals(Routes.str(row, "ProductId")) ? movement(r, row, io) : 0;
                        stock += q;
                        String no = Routes.first(r.data, "SaleNo", "BuyNo", "ReturnNo", "TakBillNo", "IONo");
                        if (q == 0 || date(r).compareTo(from) < 0 || date(r).compareTo(to) > 0
                                || !no.toLowerCase().contains(Routes.str(rq, "SearchKey").trim().toLowerCase())) // the screen searches by 单号
                            continue;
                        int type = List.of(BUY, BUY_RETURN, SALE, SALE_RETURN, TAKING).indexOf(r.table) + 1;
                        Store.Rec cs = t.store.get(Routes.first(r.data, "ClientId", "SupplierId"));
                        JsonObject o = new JsonObject();
                        o.addProperty("buinessid", r.id);
                        o.addProperty("buinesscode", no);
                        o.addProperty("buinessdate", date(r));
                        o.addProperty("buinesstype", type > 0 ? String.valueOf(type) : Routes.str(r.data, "BusiType"));
                        o.addProperty("buinessname", type > 0 ? new String[]{"进货单", "进货退货单", "销售单", "销售退货单", "盘点单"}[type - 1] : r.table.equals(IO_IN) ? "入库单" : "出库单");
                        o.addProperty("billtype", type > 0 ? "0" : r.table.equals(IO_IN) ? "1" : "2");
                        o.addProperty("ioid", type > 0 ? "" : r.id);
                        o.addProperty(q > 0 ? "realincount" : "realoutcount", Routes.qty(Math.abs(q)));
                        o.addProperty("stockCount", Routes.qty(stock));
                        o.addProperty("unitname", p == null ? "" : Routes.str(p.data, "UnitName"));
                        o.addProperty("crname", cs == null ? "" : Routes.first(cs.data, "ClientName", "SupplierName"));
                        o.addProperty("writeback", Routes.str(r.data, "WriteBack").isEmpty() ? "0" : Routes.str(r.data, "WriteBack"));
                        o.addProperty("createuserid", Routes.str(r.data, "CreateUserId"));
                        o.addProperty("busiuserid", Routes.str(r.data, "CreateUserId"));
                        o.addProperty("branchid", t.branchId);
                        o.addProperty("isoldsobbill", "0");
                        list.add(o);
                    }
                JsonArray newest = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--)
                    newest.add(list.get(i));
                JsonObject d = new JsonObject();
                d.add("BillList", pageOf(newest, rq));
                return Routes.ok(d);
            }
            if (route.equals("report/productsaledetailreport"))
                return Routes.ok(saleDetail(t, rq, from, to));
            if (route.equals("report/onlineinvclientdetail")) { // the clients each salesman keeps (the shop's only user) and their orders of the period
                java.util.Set<String> clients = new java.util.HashSet<>();
                for (Store.Rec c : t.store.live(CUSTOMER))
                    if (Routes.str(c.data, "BusiUserId").equalsIgnoreCase(t.userId))
                        clients.add(c.id);
                double amt = 0;
                for (Store.Rec r : t.store.live(SALE_ORDER))
                    if (clients.contains(Routes.str(r.data, "ClientId")) && date(r).compareTo(from) >= 0 && date(r).compareTo(to) <= 0)
                        amt += billAmount(r);
                JsonObject o = new JsonObject();
                o.addProperty("BusiUserName", t.userName);
                o.addProperty("UserLoginName", t.phone);
                o.addProperty("ClientCount", clients.size());
                o.addProperty("SaleAmt", Routes.money(amt));
                o.addProperty("IsDel", "0");
                o.addProperty("UserStatus", "1");
                JsonArray list = new JsonArray();
                if (Routes.str(rq, "Page").matches("1?")) // one row: the first page holds it
                    list.add(o);
                return Routes.ok(list);
            }
            JsonObject report = report(t, route.substring(route.indexOf('/') + 1), from, to);
            return report == null ? null : Routes.ok(report);
        }
        return null;
    }

    /** The product a scanned code names (a unit's barcode, the product's barcode or code), as the scan screens read it. */
    static JsonObject byCode(Accounts.Tenant t, String code, JsonObject rq) {
        for (Store.Rec p : t.store.live(PRODUCT)) {
            JsonObject main = null, unit = null;
            JsonElement units = p.data.get("UnitList");
            if (units != null && units.isJsonArray())
                for (JsonElement u : units.getAsJsonArray())
                    if (u.isJsonObject()) {
                        String m = Routes.str(u.getAsJsonObject(), "IsMainUnit");
                        if (main == null || "true".equalsIgnoreCase(m) || "1".equals(m))
                            main = u.getAsJsonObject(); // the unit marked main, else the first
                        if (!code.isEmpty() && code.equalsIgnoreCase(Routes.str(u.getAsJsonObject(), "BarCode")))
                            unit = u.getAsJsonObject();
                    }
            if (unit == null && !code.isEmpty() && (code.equalsIgnoreCase(Routes.str(p.data, "BarCode"))
                    || code.equalsIgnoreCase(Routes.str(p.data, "ProductCode"))))
                unit = main == null ? new JsonObject() : main;
            if (unit == null)
                continue;
            JsonObject d = Routes.view(t, p, rq);
            boolean isMain = unit == main || main == null;
            JsonObject m = main == null ? unit : main;
            d.addProperty("HasData", true);
            d.addProperty("IsSn", false);
            d.addProperty("IsMain", isMain ? "1" : "0");
            d.addProperty("MainUnitId", Routes.str(m, "UnitId"));
            d.addProperty("MainUnitName", Routes.str(m, "UnitName").isEmpty() ? Routes.str(p.data, "ProductUnitName") : Routes.str(m, "UnitName"));
            d.addProperty("UnitId", Routes.str(unit, "UnitId"));
            d.addProperty("ProductUnit", Routes.str(unit, "UnitId"));
            d.addProperty("UnitName", Routes.str(unit, "UnitName").isEmpty() ? Routes.str(p.data, "ProductUnitName") : Routes.str(unit, "UnitName"));
            d.addProperty("UnitRatio", Routes.str(unit, "UnitRatio").isEmpty() ? "1" : Routes.str(unit, "UnitRatio"));
            d.addProperty("curBarCode", code);
            d.addProperty("curUnitId", Routes.str(d, "UnitId"));
            d.addProperty("curUnitName", Routes.str(d, "UnitName"));
            d.addProperty("curUnitRatio", Routes.str(d, "UnitRatio"));
            d.addProperty("BarCode", code);
            if (!d.has("IsShelf"))
                d.addProperty("IsShelf", "1"); // on sale in the shop's online store
            for (String[] k : new String[][]{{"SalePrice", "SalePrice"}, {"PFPrice", "PFPrice"}, {"BuyPrice", "BuyPrice"},
                    {"LSPrice", "SalePrice"}, {"NormalPFPrice", "PFPrice"}, {"LowerPrice", "LowerPrice"}}) // the scanned unit's prices
                if (!d.has(k[0]))
                    d.addProperty(k[0], Routes.first(unit, k[1]).isEmpty() ? (Routes.first(m, k[1]).isEmpty() ? "0" : Routes.first(m, k[1])) : Routes.first(unit, k[1]));
            return d;
        }
        return null;
    }

    /** The report screens' figures, summed from the bills dated from..to. */
    private static JsonObject report(Accounts.Tenant t, String name, String from, String to) {
        JsonObject total = totals(t, from, to);
        Map<String, Double> cost = costs(t);
        Map<String, Double> byDay = new java.util.TreeMap<>();
        Map<String, Double> byProduct = new LinkedHashMap<>();
        Map<String, Double> byClient = new LinkedHashMap<>();
        Map<String, Double> byUser = new LinkedHashMap<>();
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN)) {
            String d = date(r);
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0)
                continue;
            int sign = r.table.equals(SALE) ? 1 : -1;
            double amt = sign * billAmount(r);
            byDay.merge(d, amt, Double::sum);
            byClient.merge(Routes.str(r.data, "ClientId"), amt, Double::sum);
            String user = Routes.str(r.data, "SaleUser").isEmpty() ? Routes.str(r.data, "CreateUserId") : Routes.str(r.data, "SaleUser");
            byUser.merge(user, amt, Double::sum);
            for (JsonObject row : rows(r.data))
                byProduct.merge(Routes.str(row, "ProductId"), sign * amount(row), Double::sum);
        }
        double sales = Routes.dbl(total, "SalesMoney");
        double profit = Routes.dbl(total, "SalesGrossProfit");
        JsonObject d = new JsonObject();
        switch (name) {
            case "total":
                d.addProperty("SaleAmt", Routes.money(sales));
                d.addProperty("SaleProfit", Routes.money(profit));
                d.addProperty("SaleCount", Routes.str(total, "SalesItems"));
                return d;
            case "sale": {
                JsonArray points = new JsonArray();
                for (Map.Entry<String, Double> e : byDay.entrySet())
                    points.add(pair("datestring", e.getKey(), "saleamt", e.getValue()));
                d.add("PointList", points);
                return d;
            }
            case "profit":
            case "profitreport": {
                d.addProperty("InAmt", Routes.money(sales));
                d.addProperty("OutAmt", Routes.money(sales - profit));
                d.addProperty("ProfitAmt", Routes.money(profit));
                JsonArray list = new JsonArray();
                JsonObject in = pair("businame", "销售收入", "busiamt", sales);
                in.addProperty("busitype", 1);
                list.add(in);
                JsonObject out = pair("businame", "销售成本", "busiamt", sales - profit);
                out.addProperty("busitype", 8);
                list.add(out);
                for (JsonElement e : list) { // each row's share of its side (income up to type 7, expense): its amount over the side's total
                    double side = 0;
                    for (JsonElement f : list)
                        side += (Routes.dbl(f.getAsJsonObject(), "busitype") <= 7) == (Routes.dbl(e.getAsJsonObject(), "busitype") <= 7) ? Routes.dbl(f.getAsJsonObject(), "busiamt") : 0;
                    e.getAsJsonObject().addProperty("saleProportions", side == 0 ? "0" : String.valueOf(Routes.dbl(e.getAsJsonObject(), "busiamt") / side));
                }
                d.add("DataList", list);
                return d;
            }
            case "clientsale": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Double> e : top(byClient))
                    list.add(pair("clientname", nameOf(t, e.getKey(), "ClientName", "零售客户"), "saleamt", e.getValue()));
                d.add("SaleList", list);
                return d;
            }
            case "employeesale": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Double> e : top(byUser))
                    list.add(pair("employename", e.getKey().equalsIgnoreCase(t.userId) ? t.userName : e.getKey(), "saleamt", e.getValue()));
                d.add("TopList", list);
                return d;
            }
            case "money":
                return money(t);
            case "productsalereport": {
                JsonObject o = new JsonObject();
                o.addProperty("salesitems", Routes.str(total, "SalesItems"));
                o.addProperty("salesmoney", Routes.money(sales));
                o.addProperty("salesgrossprofit", Routes.money(profit));
                List<Map.Entry<String, Double>> products = top(byProduct);
                Store.Rec p = products.isEmpty() ? null : t.store.get(products.get(0).getKey());
                o.addProperty("productname", p == null ? "" : Routes.str(p.data, "ProductName"));
                o.addProperty("productform", p == null ? "" : Routes.str(p.data, "ProductForm"));
                o.addProperty("productsalesmoney", products.isEmpty() ? "0.00" : Routes.money(products.get(0).getValue()));
                List<Map.Entry<String, Double>> clients = top(byClient);
                o.addProperty("clientname", clients.isEmpty() ? "" : nameOf(t, clients.get(0).getKey(), "ClientName", "零售客户"));
                o.addProperty("clientsalesmoney", clients.isEmpty() ? "0.00" : Routes.money(clients.get(0).getValue()));
                d.add("SaleObj", o);
                return d;
            }
            default:
                return null;
        }
    }

    /**
     * The period's sales (or purchases) per product or per client (supplier), biggest amount first: quantity, amount,
     * bills and, for sales, the gross profit at the average cost.
     */
    private static JsonArray ranking(Accounts.Tenant t, boolean buy, boolean byPartner, String from, String to) {
        Map<String, Double> cost = costs(t);
        Map<String, double[]> sum = new LinkedHashMap<>(); // quantity, amount, profit, bills, returned quantity and amount
        for (Store.Rec r : t.store.live(buy ? BUY : SALE, buy ? BUY_RETURN : SALE_RETURN)) {
            String d = date(r);
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0)
                continue;
            int sign = r.table.equals(SALE) || r.table.equals(BUY) ? 1 : -1;
            if (byPartner) {
                double[] v = sum.computeIfAbsent(Routes.str(r.data, buy ? "SupplierId" : "ClientId"), k -> new double[6]);
                for (JsonObject row : rows(r.data)) {
                    v[0] += sign * qty(row);
                    v[2] += sign * (amount(row) - qty(row) * cost.getOrDefault(Routes.str(row, "ProductId"), 0.0));
                    v[4] += sign < 0 ? qty(row) : 0;
                }
                v[1] += sign * billAmount(r);
                v[3] += sign > 0 ? 1 : 0; // the sale (purchase) bills
                v[5] += sign < 0 ? billAmount(r) : 0;
                continue;
            }
            for (JsonObject row : rows(r.data)) {
                double[] v = sum.computeIfAbsent(Routes.str(row, "ProductId"), k -> new double[6]);
                v[0] += sign * qty(row);
                v[1] += sign * amount(row);
                v[2] += sign * (amount(row) - qty(row) * cost.getOrDefault(Routes.str(row, "ProductId"), 0.0));
                v[4] += sign < 0 ? qty(row) : 0;
                v[5] += sign < 0 ? amount(row) : 0;
            }
        }
        List<Map.Entry<String, double[]>> l = new ArrayList<>(sum.entrySet());
        l.sort((a, b) -> Double.compare(b.getValue()[1], a.getValue()[1]));
        JsonArray a = new JsonArray();
        String p = buy ? "buy" : "sale";
        for (Map.Entry<String, double[]> e : l) {
            double[] v = e.getValue();
            JsonObject o = new JsonObject();
            Store.Rec ref = t.store.get(e.getKey());
            if (byPartner) {
                o.addProperty(buy ? "supplierid" : "clientid", e.getKey());
                o.addProperty(buy ? "suppliername" : "clientname", ref == null ? "零售客户" : Routes.first(ref.data, "ClientName", "SupplierName"));
                o.addProperty(buy ? "buytotal" : "saleitems", Routes.qty(v[3]));
            } else {
                o.addProperty("productid", e.getKey());
                o.addProperty("productname", ref == null ? "" : Routes.str(ref.data, "ProductName"));
                o.addProperty("productcode", ref == null ? "" : Routes.str(ref.data, "ProductCode"));
                o.addProperty("productform", ref == null ? "" : Routes.str(ref.data, "ProductForm"));
                o.addProperty("productstate", ref == null || Routes.str(ref.data, "ProductState").isEmpty() ? "1" : Routes.str(ref.data, "ProductState"));
                o.addProperty("isdecimal", ref == null || Routes.str(ref.data, "IsDecimal").isEmpty() ? "0" : Routes.str(ref.data, "IsDecimal"));
            }
            o.addProperty(p + "count", Routes.qty(v[0]));
            o.addProperty(p + "amt", Routes.money(v[1]));
            o.addProperty(buy ? "buyprice" : "saleaverageamt", Routes.money(v[0] == 0 ? 0 : v[1] / v[0]));
            o.addProperty((buy ? p : "") + "returncount", Routes.qty(v[4])); // the sale lists read returncount, the purchase ones buyreturncount
            o.addProperty((buy ? p : "") + "returnamt", Routes.money(v[5]));
            if (!buy) {
                o.addProperty("salegrossprofit", Routes.money(v[2]));
                o.addProperty("salegrossprofitmargin", v[1] == 0 ? "0.00" : Routes.money(100 * v[2] / v[1]));
            }
            a.add(o);
        }
        return a;
    }

    /**
     * Report/Inventory: each product's stock before the period, what came in and went out in it, and the stock at its
     * end, at the average cost.
     */
    private static JsonObject inventory(Accounts.Tenant t, JsonObject rq, String from, String to) {
        boolean io = "1".equals(t.settings.get("IsOpenIO"));
        Map<String, double[]> m = new LinkedHashMap<>(); // before, in, out
        for (Store.Rec p : t.store.live(PRODUCT))
            m.put(p.id, new double[3]);
        for (Store.Rec p : t.store.live(PRODUCT))
            if (p.data.has("InitStock"))
                m.get(p.id)[0] += stockOf(stock(t), p.id, null) - moved(t, p.id, io);
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, IO_IN, IO_OUT, TAKING)) {
            String d = date(r);
            if (d.compareTo(to) > 0)
                continue;
            for (JsonObject row : rows(r.data)) {
                double q = movement(r, row, io);
                double[] v = m.get(Routes.str(row, "ProductId"));
                if (v == null || q == 0)
                    continue;
                if (d.compareTo(from) < 0)
                    v[0] += q;
                else if (q > 0)
                    v[1] += q;
                else
                    v[2] -= q;
            }
        }
        Map<String, Double> cost = costs(t);
        double total = 0, count = 0, retail = 0;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> e : m.entrySet()) {
            Store.Rec p = t.store.get(e.getKey());
            double[] v = e.getValue();
            double now = v[0] + v[1] - v[2], c = cost.getOrDefault(e.getKey(), 0.0), price = Routes.dbl(p.data, "SalePrice");
            if (p.data.get("UnitList") != null && p.data.get("UnitList").isJsonArray()) // the retail price of its main unit, as the product form saves it
                for (JsonElement u : p.data.getAsJsonArray("UnitList"))
                    if (u.isJsonObject() && List.of("1", "true").contains(Routes.str(u.getAsJsonObject(), "IsMainUnit").toLowerCase()))
                        price = Routes.dbl(u.getAsJsonObject(), "SalePrice");
            JsonObject o = new JsonObject();
            o.addProperty("productid", p.id);
            o.addProperty("productname", Routes.str(p.data, "ProductName"));
            o.addProperty("productform", Routes.str(p.data, "ProductForm"));
            o.addProperty("mainunitname", Routes.str(p.data, "UnitName"));
            o.addProperty("productstate", Routes.str(p.data, "ProductState").isEmpty() ? "1" : Routes.str(p.data, "ProductState"));
            o.addProperty("isdecimal", Routes.str(p.data, "IsDecimal").isEmpty() ? "0" : Routes.str(p.data, "IsDecimal"));
            o.addProperty("initstockcount", Routes.qty(v[0]));
            o.addProperty("instockcount", Routes.qty(v[1]));
            o.addProperty("outstockcount", Routes.qty(v[2]));
            o.addProperty("currentstockcount", Routes.qty(now));
            o.addProperty("availablestockstr", Routes.qty(now));
            o.addProperty("productcost", Routes.money(c));
            o.addProperty("productamt", Routes.money(now * c));
            o.addProperty("salepriceamt", Routes.money(now * price));
            list.add(o);
            total += now * c;
            count += now;
            retail += now * price;
        }
        JsonObject d = new JsonObject();
        d.addProperty("TotalAmt", Routes.money(total));
        d.addProperty("SalePriceAmt", Routes.money(retail));
        d.addProperty("TotalAvailableStockCount", Routes.qty(count));
        d.add("ProductList", pageOf(list, rq));
        return d;
    }

    /** A bill saved while in/out bills were on: its stock moves only by its in/out bills. */
    private static boolean waitsIO(Store.Rec r) {
        return "1".equals(Routes.str(r.data, "WaitsIO"));
    }

    /** How far a bill's row moved its product's stock, in base units (stock() counts the same way). */
    private static double movement(Store.Rec r, JsonObject row, boolean io) {
        switch (r.table) {
            case SALE: case BUY_RETURN: return waitsIO(r) ? 0 : -qty(row);
            case BUY: case SALE_RETURN: return waitsIO(r) ? 0 : qty(row);
            case IO_IN: return qty(row);
            case IO_OUT: return -qty(row);
            default: return Routes.dbl(row, "StockDiff");
        }
    }

    /** What the bills moved of a product in all (its stock less this is its opening stock). */
    private static double moved(Accounts.Tenant t, String product, boolean io) {
        double q = 0;
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, IO_IN, IO_OUT, TAKING))
            for (JsonObject row : rows(r.data))
                if (product.equals(Routes.str(row, "ProductId")))
                    q += movement(r, row, io);
        return q;
    }

    /** Report/EmployeePerformanceReport: each salesperson's sales of the period and share of them, biggest first. */
    private static JsonObject staff(Accounts.Tenant t, String from, String to) {
        Map<String, double[]> sum = new LinkedHashMap<>(); // amount, bills, returned amount
        double total = 0;
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN)) {
            String d = date(r);
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0)
                continue;
            double amt = (r.table.equals(SALE) ? 1 : -1) * billAmount(r);
            double[] v = sum.computeIfAbsent(Routes.first(r.data, "SaleUser", "BusiUserId", "CreateUserId"), k -> new double[3]);
            v[0] += amt;
            v[1] += r.table.equals(SALE) ? 1 : 0;
            v[2] += r.table.equals(SALE) ? 0 : -amt;
            total += amt;
        }
        List<Map.Entry<String, double[]>> l = new ArrayList<>(sum.entrySet());
        l.sort((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, double[]> e : l) {
            JsonObject o = new JsonObject();
            o.addProperty("userid", e.getKey());
            o.addProperty("employename", e.getKey().equalsIgnoreCase(t.userId) ? t.userName : e.getKey());
            o.addProperty("saletotal", Routes.qty(e.getValue()[1]));
            o.addProperty("saleamt", Routes.money(e.getValue()[0]));
            o.addProperty("salereturnamt", Routes.money(e.getValue()[2]));
            o.addProperty("salseamtproportion", total == 0 ? "0.00" : Routes.money(100 * e.getValue()[0] / total));
            o.addProperty("branchname", t.contactName);
            o.addProperty("usertype", "0"); // a user of the shop ("1": a shopping guide)
            o.addProperty("userstate", "1");
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("StaffList", list);
        return d;
    }

    /** Report/ProductSaleDetailReport: the period's sale bills of a product (or of a client), newest first. */
    private static JsonObject saleDetail(Accounts.Tenant t, JsonObject rq, String from, String to) {
        Map<String, Double> cost = costs(t);
        String product = Routes.str(rq, "ProductId"), client = Routes.str(rq, "ClientId");
        List<Store.Rec> bills = t.store.live(SALE);
        List<JsonObject> out = new ArrayList<>();
        for (Store.Rec r : bills) {
            String d = date(r);
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0 || !client.isEmpty() && !client.equals(Routes.str(r.data, "ClientId")))
                continue;
            double q = 0, amt = 0;
            for (JsonObject row : rows(r.data))
                if (product.isEmpty() || product.equals(Routes.str(row, "ProductId"))) {
                    q += qty(row);
                    amt += amount(row);
                }
            if (q == 0 && amt == 0)
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("businessid", r.id);
            o.addProperty("businessno", Routes.first(r.data, "SaleNo", "BillNo"));
            o.addProperty("businesstype", "0"); // a sale ("1": a return)
            o.addProperty("businessdatestring", d);
            o.addProperty("clientname", nameOf(t, Routes.str(r.data, "ClientId"), "ClientName", "零售客户"));
            o.addProperty("salecount_mobile", Routes.qty(q));
            o.addProperty("saleamt_mobile", Routes.money(amt));
            o.addProperty("salegrossprofit", Routes.money(amt - q * cost.getOrDefault(product, 0.0)));
            o.addProperty("writeback", "0");
            out.add(0, o);
        }
        JsonArray list = new JsonArray();
        out.forEach(list::add);
        JsonObject d = new JsonObject();
        d.add("BillList", pageOf(list, rq));
        return d;
    }

    /** One page of rows (NowPage or Page is 1-based, PageSize or rp rows a page; all rows without them). */
    static JsonArray pageOf(JsonArray rows, JsonObject rq) {
        int page = (int) Routes.dbl(rq, rq.has("NowPage") ? "NowPage" : "Page");
        int size = (int) Routes.dbl(rq, rq.has("PageSize") ? "PageSize" : "rp");
        JsonArray shown = new JsonArray();
        for (int i = 0; i < rows.size(); i++)
            if (page <= 0 || size <= 0 || i >= (page - 1) * size && i < page * size)
                shown.add(rows.get(i));
        return shown;
    }

    /** A row of a receipt's or payment's cleared bills: the bill (its id and number), its debt, what was cleared before, this clearing and what is left. */
    private static JsonObject clearedRow(int type, String id, String no, String kind, double wo, double has, double thisWo, double left) {
        JsonObject o = new JsonObject();
        o.addProperty("detailtype", type);
        o.addProperty("busiid", id); // the bill, as the bill picker marks what the receipt cleared
        o.addProperty("busino", no);
        o.addProperty("busitypestr", kind);
        o.addProperty("woamt", Routes.money(wo));
        o.addProperty("haswoamt", Routes.money(has));
        o.addProperty("thiswoamt", Routes.money(thisWo));
        o.addProperty("nowoamt", Routes.money(left));
        return o;
    }

    private static JsonObject pair(String k1, String v1, String k2, double v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, Routes.money(v2));
        return o;
    }

    private static List<Map.Entry<String, Double>> top(Map<String, Double> m) {
        List<Map.Entry<String, Double>> l = new ArrayList<>(m.entrySet());
        l.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return l;
    }

    private static String nameOf(Accounts.Tenant t, String id, String key, String none) {
        Store.Rec r = t.store.get(id);
        return r == null ? none : r.table.equals(ACCOUNT) ? Routes.first(r.data, "AccountSimpleName", key) : Routes.str(r.data, key); // an account by the name its form typed
    }

    /** Each money account's balance: its opening amount and the money that bills, receipts, payments, income, expense and transfers moved. */
    static Map<String, Double> balances(Accounts.Tenant t) {
        Map<String, Double> bal = new LinkedHashMap<>();
        for (Store.Rec a : t.store.live(ACCOUNT))
            bal.put(a.id, Routes.dbl(a.data, "InitAmt"));
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, RECEIVE_PAY, INCOME_PAY, ACCOUNT_TRAN)) {
            if (r.table.equals(ACCOUNT_TRAN)) {
                bal.computeIfPresent(Routes.str(r.data, "OutAccountId"), (k, v) -> v - Routes.dbl(r.data, "TranAmt")
                        - ("1".equals(Routes.str(r.data, "FeeType")) ? Routes.dbl(r.data, "FeeAmt") : 0));
                bal.computeIfPresent(Routes.str(r.data, "InAccountId"), (k, v) -> v + Routes.dbl(r.data, "TranAmt")
                        - ("2".equals(Routes.str(r.data, "FeeType")) ? Routes.dbl(r.data, "FeeAmt") : 0));
                continue;
            }
            double m = moneyIn(r);
            bal.computeIfPresent(Routes.str(r.data, "AccountId"), (k, v) -> v + m);
        }
        return bal;
    }

    /** The money a record brought into its account (negative: paid out). */
    static double moneyIn(Store.Rec r) {
        switch (r.table) {
            case SALE: case BUY_RETURN: return paid(r);
            case BUY: case SALE_RETURN: return -paid(r);
            case RECEIVE_PAY: return ("2".equals(Routes.str(r.data, "ClientType")) ? -1 : 1) * moneyOf(r);
            case INCOME_PAY: return ("1".equals(Routes.str(r.data, "ProjectType")) ? 1 : -1) * moneyOf(r);
            default: return 0;
        }
    }

    /** ManagementReport/Money: each money account's balance and its share of the total. */
    private static JsonObject money(Accounts.Tenant t) {
        Map<String, Double> bal = balances(t);
        double sum = bal.values().stream().mapToDouble(Double::doubleValue).sum();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> e : bal.entrySet()) {
            JsonObject o = pair("accountname", nameOf(t, e.getKey(), "AccountName", ""), "accountamt", e.getValue());
            o.addProperty("percent", sum <= 0 ? "0" : String.format(java.util.Locale.ROOT, "%.2f", 100 * e.getValue() / sum));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("AllAccountTotalAmt", Routes.money(sum));
        d.addProperty("ShowPercent", sum > 0);
        d.add("AccountList", list);
        return d;
    }

    /** FundsFlow/QueryFundsFlowList: each movement of money, newest first, with the period's money in and out. */
    private static JsonObject fundsFlow(Accounts.Tenant t, JsonObject rq) {
        String tab = Routes.str(rq, "SearchTab"), account = Routes.str(rq, "AccountId");
        String from = Routes.str(rq, "BusiDateForm"), to = Routes.str(rq, "BusiDateTo");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, RECEIVE_PAY, INCOME_PAY, ACCOUNT_TRAN)) {
            String d = date(r);
            if (!from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0)
                continue;
            if (r.table.equals(ACCOUNT_TRAN)) {
                double amt = Routes.dbl(r.data, "TranAmt");
                rows.add(flowRow(t, r, "18", "账户转账(转出)", Routes.str(r.data, "OutAccountId"), -amt));
                rows.add(flowRow(t, r, "19", "账户转账(转入)", Routes.str(r.data, "InAccountId"), amt));
                continue;
            }
            double m = moneyIn(r);
            if (m == 0)
                continue;
            String type, name;
            switch (r.table) {
                case SALE: type = "3"; name = "销售收款"; break;
                case SALE_RETURN: type = "4"; name = "销售退货退款"; break;
                case BUY: type = "1"; name = "进货付款"; break;
                case BUY_RETURN: type = "2"; name = "进货退货收款"; break;
                case RECEIVE_PAY: type = m > 0 ? "14" : "15"; name = m > 0 ? "收款" : "付款"; break;
                default:
                    type = m > 0 ? "16" : "17";
                    name = nameOf(t, Routes.str(r.data, "ProjectId"), "ProjectName", m > 0 ? "收入" : "支出");
            }
            rows.add(flowRow(t, r, type, name, Routes.str(r.data, "AccountId"), m));
        }
        double in = 0, out = 0;
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject o = rows.get(i);
            boolean isIn = "1".equals(Routes.str(o, "ProjectType"));
            if (tab.equals("1") && !isIn || tab.equals("2") && isIn || !account.isEmpty() && !account.equals(Routes.str(o, "AccountId")))
                continue;
            in += Routes.dbl(o, "InAmt");
            out += Routes.dbl(o, "OutAmt");
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("TotalInAmt", Routes.money(in));
        d.addProperty("TotalOutAmt", Routes.money(out));
        d.add("List", pageOf(list, rq));
        return d;
    }

    private static JsonObject flowRow(Accounts.Tenant t, Store.Rec r, String type, String name, String account, double m) {
        JsonObject o = new JsonObject();
        o.addProperty("BusiId", r.id);
        o.addProperty("BusiType", type);
        o.addProperty("BusiName", name);
        o.addProperty("BusiNo", Routes.first(r.data, "BillNo", "CapitalNo", "SaleNo", "BuyNo", "ReturnNo", "TranNo"));
        o.addProperty("BusiDate", date(r));
        o.addProperty("BusiTime", Routes.str(r.data, "CreateDate"));
        o.addProperty("CreateDate", Routes.str(r.data, "CreateDate"));
        Store.Rec cs = t.store.get(Routes.first(r.data, "CSId", "ClientId", "SupplierId"));
        o.addProperty("CSId", cs == null ? "" : cs.id);
        o.addProperty("CSName", cs == null ? "" : Routes.first(cs.data, "ClientName", "SupplierName"));
        o.addProperty("AccountId", account);
        o.addProperty("AccountName", t.store.get(account) == null ? "" : Routes.first(t.store.get(account).data, "AccountSimpleName", "AccountName"));
        o.addProperty("ProjectType", m > 0 ? "1" : "2");
        o.addProperty("InAmt", Routes.money(m > 0 ? m : 0));
        o.addProperty("OutAmt", Routes.money(m < 0 ? -m : 0));
        o.addProperty("WriteBack", "0");
        return o;
    }

    /** Sales, purchases and profit of the bills dated from..to (inclusive). */
    static JsonObject totals(Accounts.Tenant t, String from, String to) {
        Map<String, Double> cost = costs(t);
        double sales = 0, returns = 0, buys = 0, buyReturns = 0, costOfSales = 0, received = 0, paid = 0;
        int saleItems = 0, buyItems = 0;
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN)) {
            String d = date(r);
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0)
                continue;
            double amt = billAmount(r);
            double c = 0;
            for (JsonObject row : rows(r.data))
                c += qty(row) * cost.getOrDefault(Routes.str(row, "ProductId"), 0.0);
            switch (r.table) {
                case SALE: sales += amt; saleItems++; costOfSales += c; received += paid(r); break;
                case SALE_RETURN: returns += amt; costOfSales -= c; received -= paid(r); break;
                case BUY: buys += amt; buyItems++; paid += paid(r); break;
                default: buyReturns += amt; paid -= paid(r);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("SalesMoney", Routes.money(sales - returns));
        d.addProperty("SaleAmt", Routes.money(sales - returns));
        d.addProperty("SalesItems", String.valueOf(saleItems));
        d.addProperty("SaleCount", String.valueOf(saleItems));
        d.addProperty("SaleReturnAmt", Routes.money(returns));
        d.addProperty("SalesGrossProfit", Routes.money(sales - returns - costOfSales));
        d.addProperty("GrossProfit", Routes.money(sales - returns - costOfSales));
        d.addProperty("BuyAmt", Routes.money(buys - buyReturns));
        d.addProperty("BuyCount", String.valueOf(buyItems));
        d.addProperty("BuyReturnAmt", Routes.money(buyReturns));
        d.addProperty("ReceAmt", Routes.money(received));
        d.addProperty("PayAmt", Routes.money(paid));
        return d;
    }

    private static JsonObject lastMoney(Accounts.Tenant t) {
        JsonObject d = new JsonObject();
        String[][] last = {{SALE, "SaleAmt"}, {BUY, "BuyAmt"}, {SALE_ORDER, "SaleOrderAmt"}, {BUY_ORDER, "BuyOrderAmt"}};
        Store.Rec money = null;
        for (String[] l : last) {
            List<Store.Rec> bills = t.store.live(l[0]);
            if (!bills.isEmpty())
                d.addProperty(l[1], Routes.money(billAmount(bills.get(bills.size() - 1))));
        }
        for (Store.Rec r : t.store.live(SALE, BUY, SALE_RETURN, BUY_RETURN, RECEIVE_PAY, INCOME_PAY))
            if (moneyOf(r) != 0 && (money == null || r.seq > money.seq))
                money = r;
        if (money != null) {
            JsonObject f = new JsonObject();
            String name;
            switch (money.table) {
                case SALE: name = "销售收款"; break;
                case BUY: name = "进货付款"; break;
                case SALE_RETURN: name = "销售退货退款"; break;
                case BUY_RETURN: name = "进货退货收款"; break;
                case RECEIVE_PAY: name = "收付款"; break;
                default: name = "收支";
            }
            f.addProperty("BusiName", name);
            f.addProperty("LastAmt", Routes.money(moneyOf(money)));
            d.add("FundsFlow", f);
        }
        return d;
    }

    private static double moneyOf(Store.Rec r) {
        if (r.table.equals(RECEIVE_PAY))
            return Routes.dbl(r.data, "amtcurpayment");
        if (r.table.equals(INCOME_PAY))
            return number(Routes.first(r.data, "Amt", "CapitalAmt", "TotalAmt"));
        return paid(r);
    }

    /** IO/QueryIOState: with in/out bills on, the bills still waiting for their stock to move. */
    private static JsonObject ioState(Accounts.Tenant t) {
        boolean io = "1".equals(t.settings.get("IsOpenIO"));
        int out = ioList(t, true, new JsonObject()).size();
        int in = ioList(t, false, new JsonObject()).size();
        JsonObject d = new JsonObject();
        d.addProperty("IsOpenIO", io ? 1 : 0);
        JsonObject o = new JsonObject();
        o.addProperty("Count", out);
        o.addProperty("LastDate", "");
        d.add("IOOut", o);
        JsonObject i = new JsonObject();
        i.addProperty("Count", in);
        i.addProperty("LastDate", "");
        d.add("IOIn", i);
        return d;
    }

    /** The bills whose goods an out-bill moves (sales, purchase returns) or an in-bill (purchases, sale returns). */
    private static String[] ioTables(boolean out) {
        return out ? new String[]{SALE, BUY_RETURN} : new String[]{BUY, SALE_RETURN};
    }

    /** What the in/out bills saved for a bill have moved of each of its lines (by line id). */
    private static Map<String, Double> ioDone(Accounts.Tenant t, Store.Rec bill, boolean out) {
        Map<String, Double> done = new LinkedHashMap<>();
        for (Store.Rec io : t.store.live(out ? IO_OUT : IO_IN))
            if (bill.id.equals(Routes.str(io.data, "BusiId")))
                for (JsonObject row : rows(io.data))
                    done.merge(Routes.str(row, "BusiDetailId"), qty(row), Double::sum);
        return done;
    }

    /**
     * A product's counts in a warehouse (in all of them where none is named) still waiting: to come in by in-bills, to go
     * out by out-bills, and ordered by the sale orders open and not yet sold.
     */
    static double[] waiting(Accounts.Tenant t, String product, String wh) {
        double[] w = new double[3];
        boolean all = wh == null || wh.isEmpty() || wh.equals("-1");
        for (int out = 0; out < 2; out++)
            for (Store.Rec bill : t.store.live(ioTables(out == 1))) {
                String billWh = Routes.str(bill.data, "WarehouseId").isEmpty() ? t.warehouseId : Routes.str(bill.data, "WarehouseId");
                if (!waitsIO(bill) || !all && !wh.equals(billWh))
                    continue;
                Map<String, Double> done = ioDone(t, bill, out == 1);
                int n = 0;
                for (JsonObject row : rows(bill.data)) {
                    String id = bill.id + "-" + n++; // as ioBill numbers the lines
                    if (product.equals(Routes.str(row, "ProductId")))
                        w[out] += qty(row) - done.getOrDefault(id, 0.0);
                }
            }
        for (Store.Rec order : t.store.live(SALE_ORDER)) {
            String orderWh = Routes.str(order.data, "WarehouseId").isEmpty() ? t.warehouseId : Routes.str(order.data, "WarehouseId");
            if ("1".equals(Routes.str(order.data, "WriteBack")) || !all && !wh.equals(orderWh))
                continue;
            double left = 0;
            for (JsonObject row : rows(order.data))
                left += product.equals(Routes.str(row, "ProductId")) ? qty(row) : 0;
            for (Store.Rec sale : t.store.live(SALE))
                if (order.id.equals(Routes.str(sale.data, "OrderId")))
                    for (JsonObject row : rows(sale.data))
                        left -= product.equals(Routes.str(row, "ProductId")) ? qty(row) : 0;
            w[2] += Math.max(0, left);
        }
        return w;
    }

    /** IO/QueryIOOUTList, IO/QueryIOINList: with in/out bills on, the bills still to move (type 0) or moved (type 1). */
    private static JsonArray ioList(Accounts.Tenant t, boolean out, JsonObject rq) {
        JsonArray a = new JsonArray();
        if (!"1".equals(t.settings.get("IsOpenIO")) || Routes.dbl(rq, "Page") > 1)
            return a;
        for (Store.Rec bill : t.store.live(ioTables(out))) {
            if (!waitsIO(bill))
                continue;
            JsonObject o = ioBill(t, bill, out, false);
            if ("1".equals(Routes.str(rq, "type")) == "1".equals(Routes.str(o, "IOState")))
                a.add(o);
        }
        return a;
    }

    /** A bill as the in/out screens read it: its partner, warehouse, state and, for the detail, each line's counts. */
    private static JsonObject ioBill(Accounts.Tenant t, Store.Rec bill, boolean out, boolean lines) {
        JsonObject v = Routes.view(t, bill, null);
        boolean client = bill.table.equals(SALE) || bill.table.equals(SALE_RETURN);
        String no = Routes.first(bill.data, "SaleNo", "BuyNo", "ReturnNo", "BillNo");
        String whId = Routes.str(bill.data, "WarehouseId").isEmpty() ? t.warehouseId : Routes.str(bill.data, "WarehouseId");
        Store.Rec wh = t.store.get(whId);
        Map<String, Map<String, Double>> stock = stock(t);
        Map<String, Double> done = ioDone(t, bill, out);
        JsonArray details = new JsonArray();
        double left = 0;
        int n = 0;
        for (JsonObject row : rows(bill.data)) {
            String id = bill.id + "-" + n++;
            double q = qty(row), y = done.getOrDefault(id, 0.0);
            left += q - y;
            Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
            JsonObject d = new JsonObject();
            d.addProperty("Id", id);
            d.addProperty("BusiDetailId", id);
            d.addProperty("ProductId", Routes.str(row, "ProductId"));
            d.addProperty("ProductName", p == null ? Routes.str(row, "ProductName") : Routes.str(p.data, "ProductName"));
            d.addProperty("UnitId", Routes.str(row, "UnitId"));
            d.addProperty("UnitName", Routes.first(row, "UnitName", "ProductUnitName"));
            d.addProperty("IsDecimal", "0");
            d.addProperty("IOCount", Routes.qty(q - y));
            d.addProperty("IONCount", Routes.qty(q - y));
            d.addProperty("IOYCount", Routes.qty(y));
            d.addProperty("CurStoreCount", Routes.qty(stockOf(stock, Routes.str(row, "ProductId"), whId)));
            for (String k : new String[]{"ProductForm", "ProductImg", "PropertyList", "IORemark", "RelateHasDetailIOId"})
                d.addProperty(k, "");
            d.addProperty("SNManage", "0");
            d.add("SNList", new JsonArray());
            details.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("IOId", bill.id);
        String ioNo = ""; // the number of the latest in/out bill saved for it
        for (Store.Rec io : t.store.live(out ? IO_OUT : IO_IN))
            if (bill.id.equals(Routes.str(io.data, "BusiId")))
                ioNo = Routes.str(io.data, "IONo");
        o.addProperty("IONo", ioNo);
        o.addProperty("IOState", left > 0 ? "0" : "1");
        o.addProperty("IODate", date(bill));
        o.addProperty("BusiDate", date(bill));
        o.addProperty("BusiNo", no);
        o.addProperty("CRId", Routes.first(bill.data, "ClientId", "SupplierId"));
        o.addProperty("CRName", Routes.first(v, "ClientName", "SupplierName"));
        o.addProperty("CRType", client ? "1" : "2");
        o.addProperty("WarehouseId", whId);
        o.addProperty("WarehouseName", wh == null ? "" : Routes.str(wh.data, "WarehouseName"));
        o.addProperty("BranchId", t.branchId);
        o.addProperty("BranchName", t.contactName);
        o.addProperty("BusiType", bill.table.equals(BUY) ? "1" : bill.table.equals(BUY_RETURN) ? "2" : bill.table.equals(SALE) ? "3" : "4");
        o.addProperty("IsBuyReturn", bill.table.equals(BUY_RETURN));
        o.addProperty("IsSaleReturn", bill.table.equals(SALE_RETURN));
        for (String k : new String[]{"WriteBack", "IsLocked"})
            o.addProperty(k, "0");
        o.addProperty("IOType", out ? "1" : "0");
        o.addProperty("HasRead", "1");
        for (String k : new String[]{"OnlineOrderId", "OnlineOrderNo", "IORemark", "ReceDate", "ReceAddress", "ClientTel", "ClientLink"})
            o.addProperty(k, "");
        o.addProperty("CreateUserId", t.userId);
        o.addProperty("BusiUserId", t.userId);
        o.addProperty("IOUserName", t.userName);
        o.addProperty("CreateUserName", t.userName);
        o.addProperty("CreateDate", date(bill));
        if (lines)
            o.add("DetailList", details);
        return o;
    }

    /** The live sales' lines sold below their product's lowest sale price (its main unit's LowerPrice), as the low-price list reads them. */
    private static JsonArray lowSales(Accounts.Tenant t) {
        JsonArray a = new JsonArray();
        for (Store.Rec r : t.store.live(SALE))
            for (JsonObject row : "1".equals(Routes.str(r.data, "WriteBack")) ? new ArrayList<JsonObject>() : rows(r.data)) {
                Store.Rec p = t.store.get(Routes.str(row, "ProductId"));
                JsonObject v = p == null ? new JsonObject() : Routes.view(t, p, null);
                double least = Routes.dbl(v, "LowSalePrice"), ratio = Routes.dbl(row, "UnitRatio");
                if (least <= 0 || Routes.dbl(row, "SalePrice") / (ratio == 0 ? 1 : ratio) >= least)
                    continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"ProductId", "ProductName", "ProductCode", "ProductForm", "ProductImg"})
                    o.addProperty(k, Routes.str(v, k));
                o.addProperty("PropertyText", Routes.str(v, "PropertyList"));
                o.addProperty("UnitName", Routes.first(row, "UnitName", "ProductUnitName").isEmpty() ? Routes.str(v, "ProductUnitName") : Routes.first(row, "UnitName", "ProductUnitName"));
                o.addProperty("ReallySalePrice", Routes.money(Routes.dbl(row, "SalePrice")));
                o.addProperty("LowestSalePrice", Routes.money(least * (ratio == 0 ? 1 : ratio)));
                o.addProperty("OperateUserName", t.userName);
                o.addProperty("BusinessDate", date(r));
                o.addProperty("BusinessId", r.id);
                a.add(o);
            }
        return a;
    }

    /** IO/IOOUTSave, IO/IOINSave: an in/out bill for the bill it names (IOId); its lines move the stock. */
    private static JsonObject ioSave(Accounts.Tenant t, boolean out, JsonObject rq) {
        Store.Rec bill = t.store.get(Routes.str(rq, "IOId"));
        if (bill == null || !List.of(ioTables(out)).contains(bill.table))
            return Routes.fail("没有找到该单据");
        JsonObject data = Routes.record(rq);
        data.remove("IOId");
        data.addProperty("BusiId", bill.id);
        if (Routes.str(data, "WarehouseId").isEmpty())
            data.addProperty("WarehouseId", Routes.str(bill.data, "WarehouseId"));
        return Routes.ok(t.store.insert("IO", out ? "IOOUT" : "IOIN", "IOBillId", data), "保存成功");
    }
}
