package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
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
        for (String k : DATE_KEYS) {
            String d = Routes.str(r.data, k);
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
        for (String k : COUNT_KEYS)
            if (row.has(k) && !Routes.str(row, k).isEmpty())
                return Routes.dbl(row, k) * (ratio == 0 ? 1 : ratio);
        return 0;
    }

    static double amount(JsonObject row) {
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
                case SALE: case BUY_RETURN: sign = io ? 0 : -1; break;
                case BUY: case SALE_RETURN: sign = io ? 0 : 1; break;
                case IO_IN: sign = io ? 1 : 0; break;
                case IO_OUT: sign = io ? -1 : 0; break;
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
        for (String[] p : new String[][]{{"ClientId", CUSTOMER, "Customer", "ClientName"}, {"SupplierId", SUPPLIER, "Supplier", "SupplierName"}}) {
            String v = Routes.str(bill, p[0]).trim();
            if (!isBill(table) || v.isEmpty() || t.store.get(v) != null)
                continue;
            String id = null;
            for (Store.Rec r : t.store.live(p[1]))
                if (Routes.str(r.data, p[3]).equals(v))
                    id = r.id;
            if (id == null) {
                JsonObject o = new JsonObject();
                o.addProperty(p[3], v);
                id = t.store.insert(p[2], p[2], p[0], o);
            }
            bill.addProperty(p[0], id);
        }
    }

    /** Refuses a bill that takes more than the stock holds, when the shop allows no negative stock. */
    static String check(Accounts.Tenant t, String table, JsonObject bill) {
        partner(t, table, bill);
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

    /** A stocktaking row keeps how far the count moved the stock when it was saved. */
    static void afterSave(Accounts.Tenant t, Store.Rec r) {
        if (r == null || !r.table.equals(TAKING))
            return;
        Map<String, Map<String, Double>> s = stock(t);
        for (JsonObject row : rows(r.data)) {
            String w = Routes.str(row, "WarehouseId").isEmpty() ? Routes.str(r.data, "WarehouseId") : Routes.str(row, "WarehouseId");
            double counted = row.has("TakRealCount") ? Routes.dbl(row, "TakRealCount") : qty(row);
            row.addProperty("StockDiff", counted - stockOf(s, Routes.str(row, "ProductId"), w.isEmpty() ? t.warehouseId : w)
                    + Routes.dbl(row, "StockDiff"));
        }
    }

    // ---- balances ----

    /** What a client owes (or the shop owes a supplier): opening amount + bills - payments. */
    static double balance(Accounts.Tenant t, Store.Rec partner) {
        boolean client = partner.table.equals(CUSTOMER);
        double b = Routes.dbl(partner.data, client ? "InitReceAmt" : "InitPayAmt");
        for (Store.Rec r : t.store.live(SALE, SALE_RETURN, BUY, BUY_RETURN, RECEIVE_PAY)) {
            String who = client ? Routes.str(r.data, "ClientId") : Routes.str(r.data, "SupplierId");
            if (r.table.equals(RECEIVE_PAY))
                who = Routes.str(r.data, "CSId");
            if (!partner.id.equals(who))
                continue;
            switch (r.table) {
                case SALE: case BUY:
                    b += billAmount(r) - paid(r);
                    break;
                case SALE_RETURN: case BUY_RETURN:
                    b -= billAmount(r) - paid(r);
                    break;
                default:
                    b -= Routes.dbl(r.data, "amtcurpayment") + Routes.dbl(r.data, "favamt");
            }
        }
        return b;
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
        if (r.table.equals(PRODUCT)) {
            String wh = rq == null ? "" : Routes.str(rq, "WarehouseId");
            double q = stockOf(stock(t), r.id, wh);
            o.addProperty("CurStoreCount", Routes.qty(q));
            o.addProperty("StockCount", Routes.qty(q));
            o.addProperty("AvailableStockCount", Routes.qty(q));
            if (o.has("UnitList") && o.get("UnitList").isJsonArray()) // the units as the server keeps them: main unit 1 or 0
                for (JsonElement u : o.getAsJsonArray("UnitList"))
                    if (u.isJsonObject()) {
                        JsonObject unit = u.getAsJsonObject();
                        String main = Routes.str(unit, "IsMainUnit");
                        unit.addProperty("IsMainUnit", "true".equalsIgnoreCase(main) || "1".equals(main) ? 1 : 0);
                        if (!unit.has("IsDecimal"))
                            unit.addProperty("IsDecimal", Routes.str(o, "IsDecimal").isEmpty() ? "0" : Routes.str(o, "IsDecimal"));
                    }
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
        } else if (r.table.equals(CUSTOMER) || r.table.equals(SUPPLIER)) {
            o.addProperty(r.table.equals(CUSTOMER) ? "receivables" : "payables", Routes.money(balance(t, r)));
        } else if (isBill(r.table) && !r.table.equals(RECEIVE_PAY) && !r.table.equals(INCOME_PAY)) {
            double amt = billAmount(r);
            o.addProperty("BillAmt", Routes.money(amt));
            o.addProperty("NotReceAmt", Routes.money(amt - paid(r)));
        }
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
            case "product/queryproducts": { // stock query: stopped products and zero stock only when asked for
                JsonObject f = rq.deepCopy();
                f.remove("ProductState");
                Map<String, Map<String, Double>> s = stock(t);
                List<Store.Rec> rows = new ArrayList<>();
                for (Store.Rec p : Routes.filter(t.store.live(PRODUCT), f))
                    if (("1".equals(Routes.str(rq, "ProductState")) || !"0".equals(Routes.str(p.data, "ProductState")))
                            && ("1".equals(Routes.str(rq, "ShowZero")) || stockOf(s, p.id, Routes.str(rq, "WarehouseId")) != 0))
                        rows.add(p);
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
                    Number q = Routes.qty(stockOf(s, Routes.str(rq, "ProductId"), w.id));
                    o.addProperty("StockCount", q);
                    o.addProperty("AvailableStockCount", q);
                    for (String k : new String[]{"WInStockCount", "WOutStockCount", "OrderStockCount"})
                        o.addProperty(k, 0);
                    a.add(o);
                }
                return Routes.ok(a);
            }
            case "receiveandpay/addreceivepay": {
                JsonObject data = Routes.record(rq);
                Store.Rec p = partner(t, Routes.str(rq, "ClientType"), Routes.str(rq, "CSId"), Routes.str(rq, "CSName"));
                if (p == null)
                    return Routes.fail("2".equals(Routes.str(rq, "ClientType")) ? "供应商不存在" : "客户不存在");
                data.addProperty("CSId", p.id);
                String id = t.store.insert("ReceiveAndPay", "ReceivePay", "ReceivePayId", data);
                JsonObject d = new JsonObject();
                d.addProperty("2".equals(Routes.str(rq, "ClientType")) ? "paymentid" : "receiveid", id);
                return Routes.ok(d, "保存成功");
            }
            case "fundsflow/queryfundsflowlist":
                return Routes.ok(fundsFlow(t, rq));
            case "product/queryproductnearpriceandunitbyclient":
            case "product/getbuynearunitbysupplier": {
                // the product's units as its record holds them (UnitList), else its own unit and prices
                Store.Rec p = t.store.get(Routes.str(rq, "ProductId"));
                JsonObject d = new JsonObject();
                JsonArray units = new JsonArray();
                JsonElement list = p == null ? null : p.data.get("UnitList");
                if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("["))
                    list = JsonParser.parseString(list.getAsString());
                if (list != null && list.isJsonArray()) {
                    units = list.getAsJsonArray();
                } else if (p != null) {
                    JsonObject u = new JsonObject();
                    for (String k : new String[]{"UnitId", "UnitName", "PFPrice", "SalePrice", "BuyPrice", "LSPrice", "LowerPrice", "IsDecimal"})
                        if (p.data.has(k))
                            u.add(k, p.data.get(k));
                    if (!u.has("UnitId"))
                        u.addProperty("UnitId", p.id);
                    u.addProperty("UnitRatio", 1);
                    u.addProperty("IsMainUnit", 1);
                    units.add(u);
                }
                d.add("UnitList", units);
                return Routes.ok(d);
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
        if (controller.equalsIgnoreCase("Report") || controller.equalsIgnoreCase("ManagementReport")) {
            String from = Routes.first(rq, "StartDate", "BeginDate");
            String to = Routes.first(rq, "EndDate");
            from = from.isEmpty() ? "" : from.substring(0, Math.min(10, from.length()));
            to = to.isEmpty() ? "9999" : to.substring(0, Math.min(10, to.length()));
            JsonObject report = report(t, route.substring(route.indexOf('/') + 1), from, to);
            return report == null ? null : Routes.ok(report);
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
                    list.add(pair("employename", e.getKey().equals(t.userId) ? t.userName : e.getKey(), "saleamt", e.getValue()));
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
        return r == null ? none : Routes.str(r.data, key);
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
        int page = (int) Routes.dbl(rq, "Page"), size = (int) Routes.dbl(rq, "rp");
        JsonArray shown = new JsonArray();
        for (int i = 0; i < list.size(); i++)
            if (page <= 0 || size <= 0 || i >= (page - 1) * size && i < page * size)
                shown.add(list.get(i));
        d.add("List", shown);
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
        o.addProperty("AccountName", nameOf(t, account, "AccountName", ""));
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
        int out = io ? Math.max(0, t.store.live(SALE, BUY_RETURN).size() - t.store.live(IO_OUT).size()) : 0;
        int in = io ? Math.max(0, t.store.live(BUY, SALE_RETURN).size() - t.store.live(IO_IN).size()) : 0;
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
}
