package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** What each route answers: accounts, the start-up and main-screen panels, the records and the rules. */
final class Routes {

    /** Fields every request may carry that name the caller, not a record. */
    static final Set<String> COMMON = Set.of("", "ContactId", "SOBId", "SobId", "sobid", "contactid", "UserId",
            "CreateUserId", "LoginUserId", "LoginUserBranchId", "LoginClientType", "LoginUserName", "LoginClientIP",
            "LoginClientIPAddress", "LoginClientName", "LoginIsSysBranch", "AppId", "APPid", "AppVersion", "AppVers",
            "ChannelName", "ProductVersion", "IsAdmin", "IsSysBranch", "AllowView", "ProductType", "Token",
            "MoneyDecimalDigits", "stockCheck", "Type", "IsMobile", "IsManyStores", "ProgramName", "ProgramVersion",
            "NetType", "ScreenWidth", "ScreenHeight", "ClientSystem", "ClientSystemVersion", "MachineCode",
            "PayChannelName", "IsShouldJudgePerm", "PermFlag");
    /** Request fields that steer a list rather than filter it. */
    private static final Set<String> PAGING = Set.of("Page", "rp", "SearchKey", "SortName", "SortOrder",
            "StartDate", "EndDate", "BeginDate", "ShowZero", "IsShowStop", "ShowStopAccount", "IsIntelligentSort",
            "OnlySpecial", "ShowWriteBack", "IsShowWriteBack", "SearchProductState", "NowPage", "PageSize", "NotShowStop");

    final Accounts accounts = new Accounts();
    private final StandInServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Routes(StandInServer server) {
        this.server = server;
    }

    // ---- envelope and field helpers ----

    static JsonObject ok(Object data, String message) {
        JsonObject rp = new JsonObject();
        rp.addProperty("IsSuccess", true);
        rp.addProperty("Message", message);
        rp.add("Data", json(data));
        rp.addProperty("RequstState", 0);
        rp.addProperty("Code", "0");
        return rp;
    }

    static JsonObject ok(Object data) {
        return ok(data, "成功");
    }

    static JsonObject fail(String message) {
        JsonObject rp = new JsonObject();
        rp.addProperty("IsSuccess", false);
        rp.addProperty("Message", message);
        rp.addProperty("Data", "");
        rp.addProperty("RequstState", 0);
        rp.addProperty("Code", "0");
        return rp;
    }

    static JsonElement json(Object o) {
        if (o == null)
            return new JsonPrimitive("");
        if (o instanceof JsonElement)
            return (JsonElement) o;
        if (o instanceof Number)
            return new JsonPrimitive((Number) o);
        if (o instanceof Boolean)
            return new JsonPrimitive((Boolean) o);
        return new JsonPrimitive(o.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e instanceof JsonNull)
            return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A setting's text as a JSON number where it is one. */
    static Number num(String s) {
        try {
            double d = Double.parseDouble(s);
            return d == Math.rint(d) ? (Number) (long) d : (Number) d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A quantity as JSON reads it best: whole numbers without ".0". */
    static Number qty(double d) {
        return d == Math.rint(d) ? (Number) (long) d : (Number) d;
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    byte[] file(String path, String query) {
        if (path.equalsIgnoreCase("/html/feedback.html")) { // the feedback history of the user (userid_mobile): what its shop submitted, newest first
            Accounts.Tenant t = accounts.byUserId(query == null ? "" : query.replaceAll(".*userid_mobile=([^&]*).*", "$1"));
            StringBuilder page = new StringBuilder("<html><meta charset=\"utf-8\"><body><h3>需求反馈历史</h3><ul>");
            for (Store.Rec r : t == null ? List.<Store.Rec>of() : t.store.list(Store.table("System", "Feedback")))
                page.append("<li>").append(str(r.data, "CreateDate")).append(" ").append(str(r.data, "fdcontent")
                        .replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
            return page.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        return path.startsWith("/files/") ? files.get(path.substring(7)) : null;
    }

    // ---- dispatch ----

    /** The settings' numbers as the app's settings screens send them (ConfigType), and their codes. */
    private static final Map<String, String> CONFIG_TYPES = Map.ofEntries(Map.entry("1", "IsOpenIO"),
            Map.entry("2", "IsOpenProductNum"), Map.entry("3", "IsOpenWriteOff"), Map.entry("4", "IsOpenAccountPeriod"),
            Map.entry("5", "IsOpenSaleTaxRate"), Map.entry("6", "IsOpenBuyTaxRate"), Map.entry("7", "IsAllowNegativeInventory"),
            Map.entry("8", "IsCheckSalePrice"), Map.entry("9", "AutoCompleteSaleReceAmt"), Map.entry("10", "AutoCompleteBuyPayAmt"),
            Map.entry("11", "IsShareCustomer"), Map.entry("12", "IsShareSupplier"), Map.entry("13", "PriceDecimalDigits"),
            Map.entry("14", "CountDecimalDigits"), Map.entry("15", "CommonUnitNumber"), Map.entry("16", "IsOpenMultipleWarehouse"),
            Map.entry("18", "OddProcess"), Map.entry("19", "IsOpenClientRankPrice"), Map.entry("20", "IsOpenSaleDetailDiscount"));

    /** The other version's controller names for the same records. */
    private static final Map<String, String> CONTROLLER = Map.of("client", "Customer",
            "productclass", "ProductClassSetting", "warehouse", "WareHouse");

    JsonObject answer(String controller, String action, JsonObject rq, String token) {
        controller = CONTROLLER.getOrDefault(controller.toLowerCase(), controller);
        String route = (controller + "/" + action).toLowerCase();
        switch (route) {
            case "mobile/getmobileversion": {
                JsonObject d = new JsonObject();
                d.addProperty("AppState", 1);
                d.addProperty("AppDes", "");
                d.addProperty("AppVers", str(rq, "AppVers"));
                d.addProperty("AppUrl", "");
                return ok(d);
            }
            case "loginphone/loginphone":
                return accounts.login(rq);
            case "register/yzm":
            case "findpassword/findphonesendsms":
                return accounts.sendSms(rq);
            case "register/submitphone":
            case "register/submit":
                return accounts.register(rq);
            case "register/newsession": { // the register form's industries: the trades login reports (TradeCode)
                JsonArray a = new JsonArray();
                for (String[] i : Accounts.INDUSTRIES) {
                    JsonObject o = new JsonObject();
                    o.addProperty("Code", i[0]);
                    o.addProperty("Name", i[1]);
                    a.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("Industrys", a);
                return ok(d);
            }
            case "findpassword/setnewpasswordbysms":
                return accounts.resetPassword(rq);
            case "common/checkuserloginnameisexist": {
                JsonObject d = new JsonObject();
                d.addProperty("State", accounts.exists(str(rq, "UserLoginName")) ? 1 : 3);
                return ok(d);
            }
            case "common/checkverificationcode":
                return accounts.checkSms(str(rq, "PhoneNum"), str(rq, "VerificationCode"))
                        ? ok("", "验证码正确") : fail("验证码错误");
            case "activity/getsplash": // the start screen's activity: none is running
                return ok(new JsonObject());
            case "sys/getmenuactivity":
            case "activity/gethome":
            case "activity/getbillmenuad":
                return ok("");
            case "activity/getlist": // the settings' app recommendations: no activity runs, no app is recommended
            case "recommendapp/getlist": {
                JsonObject d = new JsonObject();
                d.add("Data", new JsonArray());
                return ok(d);
            }
            case "news/gettopnews":
                return ok(new JsonArray());
            default:
                break;
        }
        if (controller.equalsIgnoreCase("Activity") || controller.equalsIgnoreCase("News")
                || controller.equalsIgnoreCase("RecommendApp"))
            return ok("");
        Accounts.Tenant t = accounts.byToken(token);
        if (t == null) {
            JsonObject rp = fail("登录已失效，请重新登录");
            rp.addProperty("RequstState", 2);
            return rp;
        }
        synchronized (t) {
            JsonObject rp = tenantRoute(t, controller, action, route, rq);
            if (rp == null) {
                StandInServer.log("no such route: " + controller + "/" + action);
                rp = fail("服务器(替身)没有此接口: " + controller + "/" + action);
            }
            return rp;
        }
    }

    private JsonObject tenantRoute(Accounts.Tenant t, String controller, String action, String route, JsonObject rq) {
        switch (route) {
            case "syn/checkupdatatime": {
                JsonObject d = new JsonObject();
                balance(t, d);
                d.addProperty("ClientIsShouldExist", false);
                return ok(d);
            }
            case "syn/checkcandownloadalldata":
                return ok(OfflineDb.canDownloadAll(t));
            case "sqllite/uploadsqllitedb4":
                return ok(OfflineDb.sync(t, rq, files, "http://127.0.0.1:" + server.port() + "/files/"));
            case "contactpoint/pointcurrentmonthsigndayslist": {
                JsonObject d = new JsonObject();
                d.addProperty("MonthSignDays", String.join(",", signDays(t)));
                d.addProperty("SignDays", String.valueOf(signDays(t).size()));
                d.addProperty("TomorrowPoints", String.valueOf(signPoints(t, 1)));
                return ok(d);
            }
            case "contactpoint/pointsign": {
                if (signDays(t).contains(today().substring(8)))
                    return fail("今天已签到");
                JsonObject day = sign(t, 0);
                JsonObject d = new JsonObject();
                d.addProperty("LastDatePoints", str(day, "Points"));
                d.addProperty("SignDays", String.valueOf(signDays(t).size()));
                d.addProperty("TomorrowPoints", String.valueOf(signPoints(t, 1)));
                return ok(d);
            }
            case "contactpoint/querypointdetail": { // the balance: what the point records added and took; last year's are due to expire
                int in = 0, out = 0, old = 0;
                for (Store.Rec r : t.store.list(Store.table("ContactPoint", "Sign"))) {
                    int n = (int) dbl(r.data, "Points");
                    if ("1".equals(str(r.data, "PointType")))
                        in += n;
                    else
                        out += n;
                    if (str(r.data, "PointDate").startsWith(String.valueOf(Integer.parseInt(today().substring(0, 4)) - 1)))
                        old += n;
                }
                JsonObject d = new JsonObject();
                d.addProperty("Points", in - out);
                d.addProperty("TotalPoints", in);
                d.addProperty("FastExpirPoints", Math.max(0, old - out));
                return ok(d);
            }
            case "contactpoint/querypointdetailpage": { // the point records: all (DetailType 0), added (1) or taken (2), newest first
                List<Store.Rec> rows = new ArrayList<>();
                int total = 0;
                for (Store.Rec r : t.store.list(Store.table("ContactPoint", "Sign")))
                    if (dbl(rq, "DetailType") == 0 || ("1".equals(str(r.data, "PointType")) == (dbl(rq, "DetailType") == 1))) {
                        rows.add(r);
                        total += (int) dbl(r.data, "Points");
                    }
                JsonArray a = page(t, rows, rq);
                for (JsonElement e : a) {
                    e.getAsJsonObject().addProperty("Id", str(e.getAsJsonObject(), "SignId"));
                    e.getAsJsonObject().addProperty("TotalPoints", total);
                }
                return ok(a);
            }
            case "print/getsettingbyuseridandtype": {
                JsonObject d = new JsonObject();
                Store.Rec r = null;
                for (Store.Rec s : t.store.list(Store.table("Print", "PrintSetting")))
                    if (str(s.data, "BusiType").equals(str(rq, "BusiType")))
                        r = r == null ? s : r;
                d.addProperty("HasData", r != null);
                d.add("SettingData", r != null ? r.data : new JsonObject()); // none saved: the label settings read it empty
                return ok(d);
            }
            case "print/saveprintsetting": {
                for (Store.Rec s : t.store.list(Store.table("Print", "PrintSetting")))
                    if (str(s.data, "BusiType").equals(str(rq, "BusiType")))
                        s.removed = true;
                return ok(t.store.insert("Print", "PrintSetting", "SettingId", record(rq)), "保存成功");
            }
            case "pay/order": { // the payment order to sign: built from what the app sent; the pay SDK's stand-in then answers unpaid
                if (str(rq, "TransId").equals("clientOrderLogic")) { // the buy records: the orders signed here, none ever paid
                    JsonArray rows = new JsonArray();
                    for (Store.Rec r : "1".equals(str(rq, "page")) ? t.store.list(Store.table("Pay", "Order")) : new ArrayList<Store.Rec>()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("payOrderno", str(r.data, "outTradeNo"));
                        o.addProperty("payMoneyDesc", str(r.data, "totalFee"));
                        o.addProperty("payDatetime", String.valueOf(r.data.get("SignTime").getAsLong()));
                        o.addProperty("payContentUser", str(r.data, "subject"));
                        o.addProperty("payStatus", "0");
                        o.addProperty("payStatusDes", "未支付");
                        rows.add(o);
                    }
                    JsonObject d = new JsonObject();
                    d.add("orderList", rows);
                    JsonObject rp = ok("");
                    rp.addProperty("STATUS", "1");
                    rp.add("DATA", d);
                    return rp;
                }
                if (rq.has("outTradeNo")) {
                    JsonObject signed = record(rq);
                    signed.addProperty("SignTime", System.currentTimeMillis());
                    t.store.insert("Pay", "Order", "PayOrderId", signed);
                }
                String order = "out_trade_no=\"" + str(rq, "outTradeNo") + "\"&subject=\"" + str(rq, "subject")
                        + "\"&body=\"" + str(rq, "body") + "\"&total_fee=\"" + str(rq, "totalFee") + "\"";
                JsonObject rp = ok("");
                rp.addProperty("STATUS", "1");
                rp.addProperty("signData", order);
                rp.addProperty("sign", Integer.toHexString(order.hashCode()));
                return rp;
            }
            case "pay/salepay": { // the mobile pay, never paid: its period (getPayEndDateLogic) ended the day the account was registered
                JsonObject d = new JsonObject();
                String trans = str(rq, "TransId");
                if (trans.equals("getPayEndDateLogic")) {
                    d.addProperty("PayEndDate", new SimpleDateFormat("yyyy-MM-dd").format(t.registerTime));
                    d.addProperty("PayEndState", 3); // 3: ended
                    return ok(d);
                }
                Store.Rec order = null; // the sale's (BusinessId) pay order: signed once, then unpaid (-1) until closed (8), never paid
                for (Store.Rec r : t.store.list(Store.table("Pay", "SalePay")))
                    order = str(r.data, "BusinessId").equals(str(rq, "BusinessId")) ? r : order;
                if (order == null && trans.matches("kx(NewOrder|Qrcode|Barcode)Logic"))
                    order = t.store.get(t.store.insert("Pay", "SalePay", "PayId", record(rq)));
                if (order != null && trans.equals("kxCloseOrderLogic"))
                    order.data.addProperty("Closed", true);
                String page = "data:text/html;charset=utf-8," + java.net.URLEncoder.encode("<html><meta charset=\"utf-8\"><body><h3>收款 ¥"
                        + money(dbl(rq, "Amount") / 100) + "</h3><p>待支付</p></body></html>", java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"); // Amount in fen
                if (trans.equals("kxQrcodeLogic")) // the code's page: the amount, unpaid
                    d.addProperty("QrUrl", page);
                if (trans.equals("kxBarcodeLogic")) { // the payer's code taken: 2, waiting for the payer, on the same page
                    d.addProperty("TradeStatus", 2);
                    d.addProperty("WaitUrl", page);
                }
                if (trans.equals("queryOrderStateByBussinessIdLogic")) {
                    d.addProperty("BusinessId", str(rq, "BusinessId"));
                    d.addProperty("OrderStatus", order != null && order.data.has("Closed") ? 8 : -1);
                }
                return trans.matches("kx(NewOrder|Qrcode|Barcode|CloseOrder)Logic|queryOrderStateByBussinessIdLogic") ? ok(d) : null;
            }
            case "accountperiod/queryclientoverdueinfo": // any client past its settle day, or the named one's debt and account period
            case "accountperiod/queryisoverduebyclient": {
                JsonObject d = new JsonObject();
                double overdue = 0;
                for (Store.Rec c : t.store.live(Rules.CUSTOMER)) {
                    if (route.endsWith("info")) {
                        overdue += Rules.overdue(t, c);
                    } else if (str(c.data, "ClientName").equals(str(rq, "ClientName"))) {
                        JsonObject ap = Rules.accountPeriod(t, c);
                        overdue += Rules.overdue(t, c);
                        d.addProperty("ReceiveAmt", money(Rules.balance(t, c)));
                        d.addProperty("AccountPeriodDate", ap == null ? "" : Rules.settleDay(ap, today()).toString());
                        d.addProperty("CreditLimit", ap == null ? "" : str(ap, "CreditLimit"));
                    }
                }
                d.addProperty("IsOverDue", overdue > 0);
                d.addProperty("HasOverdue", overdue > 0);
                d.addProperty("LastAccountPeriodAmt", money(overdue));
                return ok(d);
            }
            case "billno/querybillnobytype": {
                JsonObject d = new JsonObject();
                d.addProperty("BillNo", t.store.nextBillNo(str(rq, "SetType")));
                return ok(d);
            }
            case "balance/querynowyearbalancecount": { // the period closes done this year
                int n = 0;
                for (Store.Rec b : t.store.live("balance/balance"))
                    if (str(b.data, "CreateDate").startsWith(today().substring(0, 4)))
                        n++;
                return ok(n);
            }
            case "balance/iswaitbalance": { // a period that begins in a closed month is closed; closes are done as queued: none waits ahead
                String last = lastClose(t);
                boolean closed = !last.isEmpty() && !str(rq, "StartDate").isEmpty() && str(rq, "StartDate").compareTo(last) <= 0;
                JsonObject d = new JsonObject();
                d.addProperty("typeBalance", closed ? "1" : "2");
                d.addProperty("falsetip", closed ? "已结存至" + last + "的月份" : "");
                d.addProperty("expectedmins", "1分钟");
                return ok(d);
            }
            case "balance/waitbalanceinsert": { // the queued close, done at once: this year's closes count it
                t.store.insert("Balance", "Balance", "BalanceId", record(rq));
                return ok("", "结存已提交");
            }
            case "balance/querybalancelist": { // each close keeps its months as a closed account set of its own
                JsonArray a = new JsonArray();
                for (Store.Rec b : t.store.live("balance/balance")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("BalName", (str(b.data, "StartDate").equals("1900-01") ? "期初" : str(b.data, "StartDate")) + "至" + str(b.data, "EndDate"));
                    s.addProperty("SOBId", b.id);
                    s.addProperty("BranchId", t.branchId);
                    s.addProperty("ContactId", t.contactId);
                    a.add(s);
                }
                return ok(a);
            }
            case "balance/waitbalancecancel": { // the queued close taken back: the last one the shop queued
                List<Store.Rec> closes = t.store.live("balance/balance");
                if (closes.isEmpty())
                    return fail("没有排队中的结存");
                closes.get(closes.size() - 1).removed = true;
                return ok("", "已取消排队");
            }
            case "feedback/feedback": { // one root for several questions, named by TransId; the main screens ask these two
                JsonObject d = new JsonObject();
                if (str(rq, "TransId").equals("queryFeedbackUnReadCountLogic"))
                    d.addProperty("Count", "0"); // unread answers to the shop's feedback: the stand-in answers none
                else if (str(rq, "TransId").equals("hasCouponGiftLogic"))
                    d.addProperty("RecordId", ""); // the gift granted to the shop: the stand-in grants none
                else
                    return null;
                return ok(d);
            }
            case "orderplusconfig/checkshowonlineorder": { // the online-order tab shows once the shop has set up its online store
                JsonObject d = new JsonObject();
                d.addProperty("ShowOnlineOrder", t.store.live("orderplusconfig/orderplusconfig").isEmpty() ? 0 : 1);
                return ok(d);
            }
            case "customer/querynewnoauditclientcount": { // the online shop's users awaiting audit (its waiting tab's list) since the last asking
                int n = 0;
                for (Store.Rec r : t.store.live(Store.table("Customer", "OrderPlusUser")))
                    n += str(r.data, "CreateDate").compareTo(str(rq, "QueryDateTime")) > 0 ? 1 : 0;
                JsonObject d = new JsonObject();
                d.addProperty("NoAuditClientCount", n);
                d.addProperty("NowDateTime", now());
                return ok(d);
            }
            case "report/querysaledataforhome": { // the order home's panel: users awaiting audit, orders not all turned into sales, today's sales online (from an online order) and in the shop
                JsonObject d = new JsonObject();
                d.addProperty("NoAuditClientCount", t.store.live(Store.table("Customer", "OrderPlusUser")).size());
                int orders = 0, online = 0, offline = 0;
                double onlineAmt = 0, offlineAmt = 0;
                for (Store.Rec r : t.store.live(Rules.SALE_ORDER))
                    orders += "2".equals(str(view(t, r, null), "BillState")) ? 0 : 1;
                for (Store.Rec r : t.store.live(Rules.SALE)) {
                    if (!Rules.date(r).equals(today()))
                        continue;
                    if (str(r.data, "OnlineOrderId").isEmpty()) {
                        offline++;
                        offlineAmt += Rules.billAmount(r);
                    } else {
                        online++;
                        onlineAmt += Rules.billAmount(r);
                    }
                }
                d.addProperty("NoExcuOrderCount", orders);
                d.addProperty("OnlineSaleAmt", money(onlineAmt));
                d.addProperty("OnlineSaleItem", online);
                d.addProperty("OfflineSaleAmt", money(offlineAmt));
                d.addProperty("OfflineSaleItem", offline);
                return ok(d);
            }
            case "customer/getinvitationqrcodeimg": { // the online shop's invitation and its QR code image: made by an outside service the stand-in is not, so both are empty
                JsonObject d = new JsonObject();
                d.addProperty("InvitationUrl", "");
                d.addProperty("QRCodeImageUrl", "");
                return ok(d);
            }
            case "common/getcontactdeccainfo": { // the table card's image (DeccaType 1 or 2): drawn by an outside service the stand-in is not, so empty
                JsonObject d = new JsonObject();
                d.addProperty("DeccaImageUrl", "");
                return ok(d);
            }
            case "storereserve/getsobstate":
                return ok(t.locked ? 3 : 1, "获取账套状态成功");
            case "storereserve/changesobstate":
                t.locked = "true".equalsIgnoreCase(str(rq, "IsLock")) || "1".equals(str(rq, "IsLock"));
                return ok("", t.locked ? "账套已锁定" : "账套已解锁");
            case "common/querysystemalldefault":
                return ok(defaults(t));
            case "common/getpygtoken":
            case "common/getwbgtoken": { // the marketing platforms' sign-in: the stand-in is no such platform and grants no token
                JsonObject d = new JsonObject();
                for (String k : new String[]{"code", "token", "data", "url", "appid"})
                    d.addProperty(k, "");
                return ok(d);
            }
            case "systemconfig/savesysconfig":
            case "sys/saveconfig": {
                // the settings screens name a setting by its number (ConfigType), others by its code
                String code = str(rq, "ConfigCode").isEmpty() ? CONFIG_TYPES.getOrDefault(str(rq, "ConfigType"), "") : str(rq, "ConfigCode");
                if (code.isEmpty())
                    return fail("缺少ConfigCode");
                t.settings.put(code, str(rq, "ConfigValue"));
                if (rq.has("Period")) // the shop's general account period, sent with the setting that turns account periods on
                    t.store.insert("Customer", "GeneralAP", "APId", record(rq));
                return ok("", "保存成功");
            }
            case "common/getcsisshareconfig": // the client and supplier forms' sharing setting (IsShareCustomer, IsShareSupplier)
            case "systemconfig/sysconfig": {
                JsonObject d = new JsonObject();
                d.addProperty("ConfigCode", str(rq, "ConfigCode"));
                d.addProperty("ConfigValue", t.settings.getOrDefault(str(rq, "ConfigCode"), "0"));
                d.addProperty("TaxRate", "");
                return ok(d);
            }
            case "config/realtimeio": // the in/out setting, read from the same list
            case "systemconfig/queryallsysconfig": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> s : t.settings.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ConfigCode", s.getKey());
                    o.addProperty("ConfigValue", s.getValue());
                    a.add(o);
                }
                return ok(a);
            }
            case "common/updatecontactindustry":
                t.industryId = (int) dbl(rq, "IndustryId");
                return ok("", "保存成功");
            case "common/updatecontactname":
                t.contactName = str(rq, "ContactName");
                return ok("", "保存成功");
            case "common/checkloginpassword": {
                JsonObject d = new JsonObject();
                d.addProperty("CheckResult", t.password.equals(str(rq, "Password")) ? 1 : 0);
                return ok(d);
            }
            case "user/updatepassword":
                return accounts.changePassword(t, rq);
            case "updateuser/updateuser":
                for (String k : new String[]{"IsReceiveNewMessage", "IsReceiveOrderAudit", "IsReceiveOrderDeliver",
                        "IsReceiveWIO", "NotReceiveNight"})
                    if (rq.has(k))
                        t.userSettings.put(k, str(rq, k));
                return ok("", "保存成功");
            case "common/uploadimage":
            case "systemconfig/uploadcontactlogo": {
                String name = Accounts.newId() + ".jpg";
                try {
                    files.put(name, Base64.getMimeDecoder().decode(str(rq, "StrImgBase64")));
                } catch (IllegalArgumentException e) {
                    return fail("图片数据错误");
                }
                String url = "http://127.0.0.1:" + server.port() + "/files/" + name;
                if (route.endsWith("uploadcontactlogo"))
                    t.userSettings.put("ContactLogo", url);
                JsonObject d = new JsonObject();
                d.addProperty("ImageUrl", url);
                return ok(d, "上传成功");
            }
            case "sale/genbill": // a bill's web copy (sale, purchase and their returns): a page built from the bill's record, kept under /files/
            case "buy/genbill":
            case "salereturn/genbill":
            case "buyreturn/genbill": {
                Store.Rec bill = t.store.get(str(rq, "BusiId"));
                if (bill == null)
                    return fail("没有找到该单据");
                JsonObject named = view(t, bill, null); // the partner by name
                String no = first(bill.data, "SaleNo", "BuyNo", "ReturnNo");
                String kind = Map.of("sale", "销售单", "buy", "进货单", "salereturn", "销售退货单", "buyreturn", "进货退货单").get(controller.toLowerCase());
                StringBuilder page = new StringBuilder("<html><meta charset=\"utf-8\"><body><h3>" + str(rq, "ContactName")
                        + " " + kind + " " + no + "</h3><p>" + Rules.date(bill) + " " + first(named, "ClientName", "SupplierName") + "</p><table>");
                for (JsonObject row : Rules.rows(bill.data))
                    page.append("<tr><td>").append(str(row, "ProductName")).append("</td><td>").append(first(row, "SaleCount", "BuyCount", "ReturnCount"))
                            .append("</td><td>").append(first(row, "SalePrice", "BuyPrice", "ReturnPrice")).append("</td><td>").append(first(row, "SaleAmt", "BuyAmt", "ReturnAmt")).append("</td></tr>");
                page.append("</table><p>合计 ").append(money(Rules.billAmount(bill))).append("</p></body></html>");
                String name = str(rq, "DSId") + ".html";
                files.put(name, page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                String url = "http://127.0.0.1:" + server.port() + "/files/" + name;
                JsonObject d = new JsonObject();
                d.addProperty("GenLink", url);
                d.addProperty("ViewUrl", url);
                d.addProperty("BusiAmt", money(Rules.billAmount(bill)));
                d.addProperty("BusiNo", no);
                d.addProperty("BusiDate", Rules.date(bill));
                return ok(d);
            }
            case "sale/checksalecanpay": { // a sale can still be paid, and sent, while each of its products is there and not stopped
                Store.Rec bill = t.store.get(str(rq, "SaleId"));
                if (bill == null)
                    return fail("没有找到该单据");
                for (JsonObject row : Rules.rows(bill.data)) {
                    Store.Rec p = t.store.get(str(row, "ProductId"));
                    if (p == null || p.removed || "0".equals(str(p.data, "ProductState")))
                        return fail("单据中有商品已停用或删除，不能继续支付");
                }
                return ok("");
            }
            case "product/queryinitproduct": { // the opening stock list shows each count with the product's main unit
                JsonObject rp = generic(t, controller, action, rq);
                for (JsonElement e : rp.getAsJsonArray("Data"))
                    e.getAsJsonObject().addProperty("ProductUnitName", str(e.getAsJsonObject(), "DefaultUnitName"));
                return rp;
            }
            case "common/setbillprinted": { // a printed sale bill: its list row shows it (IsPrint)
                Store.Rec bill = t.store.get(str(rq, "SaleId"));
                if (bill == null)
                    return fail("没有找到该单据");
                bill.data.addProperty("IsPrint", str(rq, "IsPrintExt1"));
                return ok("", "保存成功");
            }
            case "customer/querygeneralapinfo": { // the shop's general account period: the last one saved, else a month's from the day the shop registered
                List<Store.Rec> saved = t.store.list(Store.table("Customer", "GeneralAP"));
                JsonObject ap = saved.isEmpty() ? new JsonObject() : saved.get(0).data;
                java.time.LocalDate registered = new java.sql.Date(t.registerTime.getTime()).toLocalDate();
                JsonObject d = new JsonObject();
                d.addProperty("Period", saved.isEmpty() ? "1" : str(ap, "Period"));
                d.addProperty("StartDate", saved.isEmpty() ? registered.toString() : str(ap, "StartDate"));
                d.addProperty("AccountDate", saved.isEmpty() ? registered.plusMonths(1).toString() : str(ap, "AccountDate"));
                d.addProperty("CreditLimit", first(ap, "CreditLimt", "CreditLimit"));
                return ok(d);
            }
            case "system/submitfeedback": // the shop's feedback, kept for its history page (file)
                return ok(t.store.insert("System", "Feedback", "FeedbackId", record(rq)), "提交成功");
            case "customer/queryglobalapstate": // the shop's account period setting
                return ok("1".equals(t.settings.get("IsOpenAccountPeriod")));
            case "account/accountlist": { // the account pickers name each account by the name its form typed, as the app's own funds-flow query does
                JsonObject rp = generic(t, controller, action, rq);
                for (JsonElement e : rp.getAsJsonArray("Data"))
                    if (!str(e.getAsJsonObject(), "AccountSimpleName").isEmpty())
                        e.getAsJsonObject().addProperty("AccountName", str(e.getAsJsonObject(), "AccountSimpleName"));
                return rp;
            }
            case "common/isuserhaswarehouseperm": {
                // the only user is the shop's owner, who may use every warehouse; asked about several, one answer each
                if (!(rq.get("WarehouseIds") instanceof JsonArray))
                    return ok(true);
                JsonArray a = new JsonArray();
                for (JsonElement w : rq.getAsJsonArray("WarehouseIds")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("WarehouseId", w.isJsonObject() ? str(w.getAsJsonObject(), "WarehouseId") : w.getAsString());
                    o.addProperty("Perm", "true");
                    a.add(o);
                }
                return ok(a);
            }
            case "employee/queryemployee": {
                JsonObject u = new JsonObject();
                u.addProperty("UserId", t.userId);
                u.addProperty("UserName", t.userName);
                u.addProperty("UserPhone", t.phone);
                u.addProperty("IsAdmin", true);
                u.addProperty("BranchId", t.branchId); // the pickers head each user with the branch
                u.addProperty("BranchName", t.contactName);
                JsonArray a = new JsonArray();
                if (str(rq, "SearchKey").isEmpty() || (t.userName + t.phone).contains(str(rq, "SearchKey")))
                    a.add(u);
                return ok(a);
            }
            default:
                break;
        }
        JsonObject rule = Rules.answer(t, controller, action, route, rq);
        if (rule != null)
            return rule;
        JsonObject rp = generic(t, controller, action, rq);
        if (rp == null && controller.equalsIgnoreCase("ContactPoint"))
            rp = ok("");
        return rp;
    }

    /**
     * The points of a sign-in days from today, the days before it signed (the app's sign rule): one, twice that on a
     * weekend; 5 more on each fifth day in a row; 50 more on the month's 21st sign-in.
     */
    static int signPoints(Accounts.Tenant t, int days) {
        java.util.Set<java.time.LocalDate> signed = new java.util.HashSet<>();
        for (Store.Rec r : t.store.list(Store.table("ContactPoint", "Sign")))
            signed.add(java.time.LocalDate.parse(str(r.data, "SignDate")));
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(days);
        if (days > 0) // tomorrow's, after today's
            signed.add(java.time.LocalDate.now());
        int row = 1, month = 1;
        while (signed.contains(day.minusDays(row)))
            row++;
        for (java.time.LocalDate d : signed)
            if (d.isBefore(day) && d.getMonth() == day.getMonth() && d.getYear() == day.getYear())
                month++;
        java.time.DayOfWeek w = day.getDayOfWeek();
        return (w == java.time.DayOfWeek.SATURDAY || w == java.time.DayOfWeek.SUNDAY ? 2 : 1) + (row % 5 == 0 ? 5 : 0)
                + (month == 21 ? 50 : 0);
    }

    /** Signs the shop in days from today (0: today): a point record as the points history lists it. */
    static JsonObject sign(Accounts.Tenant t, int days) {
        JsonObject day = new JsonObject();
        day.addProperty("SignDate", java.time.LocalDate.now().plusDays(days).toString());
        day.addProperty("Points", signPoints(t, days));
        day.addProperty("PointType", "1");
        day.addProperty("PointContent", "签到");
        day.addProperty("PointDate", str(day, "SignDate") + now().substring(10));
        t.store.insert("ContactPoint", "Sign", "SignId", day);
        return day;
    }

    /** The end month of the shop's last period close ("yyyy-MM"), or "". */
    static String lastClose(Accounts.Tenant t) {
        String last = "";
        for (Store.Rec b : t.store.live("balance/balance"))
            if (str(b.data, "EndDate").compareTo(last) > 0)
                last = str(b.data, "EndDate");
        return last;
    }

    /** The period close as login and the sync check report it: closed ("3") to the end of the last closed month, or none ("0"). */
    static void balance(Accounts.Tenant t, JsonObject d) {
        String last = lastClose(t);
        String end = last.isEmpty() ? "" : java.time.YearMonth.parse(last.substring(0, 7)).atEndOfMonth() + " 23:59:59";
        d.addProperty("LastBalanceTime", end);
        d.addProperty("BalState", last.isEmpty() ? "0" : "3");
        if (!last.isEmpty())
            d.addProperty("LastBalSuccessTime", end);
    }

    private static List<String> signDays(Accounts.Tenant t) {
        List<String> days = new ArrayList<>();
        String month = today().substring(0, 7);
        for (Store.Rec r : t.store.list(Store.table("ContactPoint", "Sign")))
            if (str(r.data, "SignDate").startsWith(month))
                days.add(0, str(r.data, "SignDate").substring(8));
        return days;
    }

    /** Common/QuerySystemAllDefault: the records marked as default, and the shop's warehouse. */
    private static JsonObject defaults(Accounts.Tenant t) {
        JsonObject d = new JsonObject();
        d.add("DefaulstWarehouseList", marked(t, Store.table("WareHouse", "WareHouse"), t.warehouseId));
        d.add("DefaulstAccountList", marked(t, Store.table("Account", "Account"), null));
        d.add("DefaulstClientList", marked(t, Store.table("Customer", "Customer"), null));
        d.add("DefaulstSupplierList", marked(t, Store.table("Supplier", "Supplier"), null));
        return d;
    }

    static JsonArray marked(Accounts.Tenant t, String table, String id) {
        JsonArray a = new JsonArray();
        for (Store.Rec r : t.store.list(table)) {
            String opt = str(r.data, "DefaultOption");
            if (r.live() && (opt.isEmpty() && r.id.equals(id) || "1".equals(opt) || "true".equalsIgnoreCase(opt))) {
                JsonObject o = view(t, r, null);
                if (table.startsWith("customer/")) {
                    o.addProperty("CustomId", r.id);
                    o.addProperty("CustomName", str(r.data, "ClientName"));
                }
                if (table.equals(Rules.ACCOUNT))
                    o.addProperty("AccountName", first(r.data, "AccountSimpleName", "AccountName"));
                a.add(o);
            }
        }
        return a;
    }

    // ---- the generic record store ----

    private static final String[] SAVE = {"Save", "Add", "Update", "Edit"};
    private static final String[] REMOVE = {"Remove", "Delete", "WriteBack"};
    private static final String[] QUERY = {"Query", "Get"};
    /** Tables whose records carry an id under another name than entity + "Id". */
    private static final Map<String, String> ID_KEYS = Map.ofEntries(
            Map.entry("customer/customer", "ClientId"), Map.entry("customer/clientclass", "ClassId"),
            Map.entry("customer/customclass", "ClassId"), Map.entry("supplier/supplierclass", "ClassId"),
            Map.entry("productclasssetting/productclass", "ClassId"), Map.entry("productclass/productclass", "ClassId"),
            Map.entry("account/accounttran", "TranId"), Map.entry("incomeandpay/incomeandpay", "CapitalId"),
            Map.entry("writeoff/writeoff", "WOId"), Map.entry("buyorder/buyorder", "BuyId"),
            Map.entry("saleorder/saleorder", "SaleId"), Map.entry("salereturn/salereturn", "ReturnId"),
            Map.entry("buyreturn/buyreturn", "ReturnId"), Map.entry("receiveandpay/receivepay", "ReceivePayId"),
            Map.entry("storereserve/reserve", "TakBillId"), Map.entry("io/ioin", "IOId"), Map.entry("io/ioout", "IOId"),
            Map.entry("product/propertytext", "PropertyId"), Map.entry("buy/buy", "BuyId"),
            Map.entry("transfer/transfer", "TranId"), Map.entry("warehouse/warehouse", "WarehouseId"));
    /** Tables that list under one name and save under another. */
    private static final Map<String, String> SAME_TABLE = Map.ofEntries(
            Map.entry("customer/customclass", "customer/clientclass"), Map.entry("customer/custom", "customer/customer"),
            Map.entry("customer/initcustom", "customer/customer"), Map.entry("customer/initcustomer", "customer/customer"),
            Map.entry("supplier/initsupplier", "supplier/supplier"), Map.entry("supplier/supplierdropdown", "supplier/supplier"), Map.entry("account/initaccount", "account/account"),
            Map.entry("account/account", "account/account"), Map.entry("product/initproduct", "product/product"),
            Map.entry("buy/buybill", "buy/buy"), Map.entry("buyorder/buyorder", "buyorder/buyorder"),
            Map.entry("saleorder/saleorder", "saleorder/saleorder"), Map.entry("productclasssetting/productclassdropdown", "productclasssetting/productclass"),
            Map.entry("unitsetting/unitdropdown", "unitsetting/unit"), Map.entry("warehouse/warehousedropdown", "warehouse/warehouse"),
            Map.entry("warehouse/wareouse", "warehouse/warehouse"), Map.entry("branch/branchdropdown", "branch/branch"),
            Map.entry("writeoff/bill", "writeoff/writeoff"), Map.entry("receiveandpay/receivepayadd", "receiveandpay/receivepay"),
            Map.entry("incomeandpay/incomeandpaybyid", "incomeandpay/incomeandpay"),
            Map.entry("storereserve/all", "storereserve/reserve"),
            Map.entry("customer/customclassbyparentclassid", "customer/clientclass"),
            Map.entry("supplier/supplierclassbyparentclassid", "supplier/supplierclass"));

    /** Tables whose save answers the saved record itself (the app reads its id from Data, e.g. Data.ClassId). */
    private static final Set<String> SAVE_ANSWERS_RECORD = Set.of("productclasssetting/productclass", "unitsetting/unit",
            "product/product", "customer/customer", "supplier/supplier");

    private JsonObject generic(Accounts.Tenant t, String controller, String action, JsonObject rq) {
        String kind = null;
        String rest = action;
        for (String[] verbs : new String[][]{SAVE, REMOVE, QUERY})
            for (String v : verbs)
                if (kind == null && action.length() >= v.length() && action.regionMatches(true, 0, v, 0, v.length())
                        && (action.length() == v.length() || Character.isUpperCase(action.charAt(v.length())))) {
                    kind = v;
                    rest = action.substring(v.length());
                }
        if (kind == null) {
            // actions with the verb at the end: IOINSave, IOOUTWriteBack, CustomerList, Detail
            for (String v : new String[]{"Save", "WriteBack", "List", "Detail"})
                if (action.endsWith(v)) {
                    kind = v.equals("List") ? "Query" : v;
                    rest = action.substring(0, action.length() - v.length());
                    if (v.equals("Detail"))
                        rest += "ById";
                    break;
                }
        }
        if (kind == null)
            return null;
        boolean byId = rest.endsWith("ById") || rest.endsWith("Detail") || rest.endsWith("ByCode");
        boolean count = rest.endsWith("Count");
        String entity = rest;
        for (String s : new String[]{"ById", "ByCode", "Detail", "DropDownList", "List", "Count"})
            if (entity.endsWith(s) && entity.length() > s.length())
                entity = entity.substring(0, entity.length() - s.length());
        if (entity.endsWith("Bill") && entity.length() > 4)
            entity = entity.substring(0, entity.length() - 4);
        if (entity.endsWith("s") && !entity.endsWith("ss") && entity.length() > 3)
            entity = entity.substring(0, entity.length() - 1);
        String table = Store.table(controller, entity);
        table = SAME_TABLE.getOrDefault(table, table);
        String entityName = table.substring(table.indexOf('/') + 1);

        switch (kind) {
            case "Save":
            case "Add":
            case "Update":
            case "Edit": {
                Store.Rec old = t.store.find(controller, table, rq, false);
                if (old != null && (kind.equals("Update") || kind.equals("Edit") || old.table.equals(table))) {
                    if (old.table.equals(table) && (Rules.closed(t, table, old.data) || Rules.closed(t, table, rq))) // a bill of (or moved into) the closed months
                        return fail(Rules.CLOSED);
                    for (Map.Entry<String, JsonElement> e : record(rq).entrySet())
                        if (!e.getKey().equals(old.idKey))
                            old.data.add(e.getKey(), e.getValue());
                    Rules.afterSave(t, old);
                    return ok(SAVE_ANSWERS_RECORD.contains(table) ? view(t, old, rq) : old.id, "保存成功");
                }
                String idKey = ID_KEYS.getOrDefault(table, null);
                if (idKey == null) {
                    idKey = entity + "Id";
                    for (String k : rq.keySet())
                        if (k.equalsIgnoreCase(entityName + "Id"))
                            idKey = k;
                }
                JsonObject data = record(rq);
                String error = Rules.check(t, table, data);
                if (error != null)
                    return fail(error);
                String id = t.store.insert(controller, table.substring(table.indexOf('/') + 1), idKey, data);
                Rules.afterSave(t, t.store.get(id));
                return ok(SAVE_ANSWERS_RECORD.contains(table) ? view(t, t.store.get(id), rq) : id, "保存成功");
            }
            case "Remove":
            case "Delete":
            case "WriteBack": {
                Store.Rec r = t.store.find(controller, table, rq, true);
                if (r == null)
                    return fail("没有找到要" + (kind.equals("WriteBack") ? "红冲" : "删除") + "的记录");
                if (kind.equals("WriteBack") && Rules.closed(t, r.table, r.data))
                    return fail(Rules.CLOSED);
                if (kind.equals("WriteBack"))
                    r.data.addProperty("WriteBack", "1");
                else
                    r.removed = true;
                return ok(r.id, kind.equals("WriteBack") ? "红冲成功" : "删除成功");
            }
            default: {
                if (byId) {
                    Store.Rec r = t.store.find(controller, table, rq, false);
                    return r == null ? fail("没有找到该记录") : ok(view(t, r, rq));
                }
                List<Store.Rec> rows = filter(t.store.list(table), rq);
                if (count)
                    return ok(rows.size());
                return ok(page(t, rows, rq));
            }
        }
    }

    /** The request's fields as a record: without the caller's session fields. */
    static JsonObject record(JsonObject rq) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : rq.entrySet())
            if (!e.getKey().startsWith("Login") && !e.getKey().isEmpty() && !e.getKey().equals("AppId")
                    && !e.getKey().equals("AppVersion") && !e.getKey().equals("ChannelName"))
                o.add(e.getKey(), e.getValue());
        return o;
    }

    /** Records that match the request's SearchKey, period and the fields it sends that they hold. */
    static List<Store.Rec> filter(List<Store.Rec> rows, JsonObject rq) {
        String search = str(rq, "SearchKey").trim().toLowerCase();
        String from = first(rq, "StartDate", "BeginDate", "StartBusiDate", "BuyDateForm", "ReturnDateForm",
                "SaleDateForm", "BusiDateForm", "BusiDateFrom", "BussinessDateFrom");
        String to = first(rq, "EndDate", "EndBusiDate", "BuyDateTo", "ReturnDateTo", "SaleDateTo", "BusiDateTo",
                "BussinessDateTo");
        List<Store.Rec> out = new ArrayList<>();
        for (Store.Rec r : rows) {
            if ("1".equals(str(r.data, "IsStop")) && !"1".equals(first(rq, "IsShowStop", "ShowStopAccount")) && (rq.has("IsShowStop") || rq.has("ShowStopAccount")))
                continue;
            boolean keep = true;
            for (Map.Entry<String, JsonElement> e : rq.entrySet()) {
                String k = e.getKey();
                if (COMMON.contains(k) || PAGING.contains(k) || k.startsWith("Login") || !e.getValue().isJsonPrimitive()
                        || !r.data.has(k) || !r.data.get(k).isJsonPrimitive())
                    continue;
                String v = e.getValue().getAsString();
                if (v.isEmpty() || v.equals("-1") || v.equalsIgnoreCase("all"))
                    continue;
                if (!v.equalsIgnoreCase(str(r.data, k)))
                    keep = false;
            }
            if (keep && !search.isEmpty()) {
                keep = false;
                for (Map.Entry<String, JsonElement> e : r.data.entrySet())
                    if (e.getValue().isJsonPrimitive() && !e.getKey().endsWith("Id")
                            && e.getValue().getAsString().toLowerCase().contains(search))
                        keep = true;
                for (String code : Rules.barcodes(r.data)) // a product's units' barcodes
                    keep |= code.toLowerCase().contains(search);
            }
            if (keep && (!from.isEmpty() || !to.isEmpty())) {
                String day = Rules.date(r);
                keep = (from.isEmpty() || day.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                        && (to.isEmpty() || day.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
            }
            if (keep)
                out.add(r);
        }
        return out;
    }

    private static final Collator TEXT = Collator.getInstance(Locale.CHINA);

    /** Numbers as numbers, before text; text as text, in the shop's language's order. */
    static int compare(String a, String b) {
        boolean x = a.matches("-?\\d+(\\.\\d+)?"), y = b.matches("-?\\d+(\\.\\d+)?");
        return x && y ? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : x != y ? (x ? -1 : 1) : TEXT.compare(a, b);
    }

    static String first(JsonObject rq, String... keys) {
        for (String k : keys)
            if (!str(rq, k).isEmpty())
                return str(rq, k);
        return "";
    }

    /** One page of rows (Page is 1-based, rp rows a page; all rows without them), ordered by the field SortName names where the records hold it. */
    static JsonArray page(Accounts.Tenant t, List<Store.Rec> rows, JsonObject rq) {
        String sort = str(rq, "SortName");
        if (rows.stream().anyMatch(r -> r.data.has(sort))) { // SortOrder asc or desc; equal ones in the order they were saved when asc, the latest saved first when desc
            Comparator<Store.Rec> by = Comparator.comparing((Store.Rec r) -> str(r.data, sort), Routes::compare).thenComparingLong(r -> r.seq);
            rows = new ArrayList<>(rows);
            rows.sort("desc".equalsIgnoreCase(str(rq, "SortOrder")) ? by.reversed() : by);
        }
        int page = (int) dbl(rq, rq.has("Page") ? "Page" : "NowPage");
        int size = (int) dbl(rq, rq.has("rp") ? "rp" : "PageSize");
        int start = page > 0 && size > 0 ? (page - 1) * size : 0;
        int end = page > 0 && size > 0 ? Math.min(rows.size(), start + size) : rows.size();
        JsonArray a = new JsonArray();
        double total = 0, count = 0; // a sale or purchase list's rows carry the totals of the whole list, written-back bills aside
        boolean sales = !rows.isEmpty() && List.of(Rules.SALE, Rules.SALE_RETURN, Rules.BUY, Rules.BUY_RETURN).contains(rows.get(0).table);
        for (Store.Rec r : rows)
            if (sales && !"1".equals(str(r.data, "WriteBack"))) {
                total += Rules.billAmount(r);
                for (JsonObject row : Rules.rows(r.data))
                    count += Rules.qty(row);
            }
        for (int i = start; i < end; i++) {
            JsonObject o = view(t, rows.get(i), rq);
            if (sales) {
                o.addProperty("TotalAmt", money(total));
                o.addProperty("TotalProductCount", qty(count));
            }
            a.add(o);
        }
        return a;
    }

    /** A record as a list or detail screen reads it: with names for the ids it holds, and its stock. */
    static JsonObject view(Accounts.Tenant t, Store.Rec r, JsonObject rq) {
        JsonObject o = r.data.deepCopy();
        for (Map.Entry<String, JsonElement> e : r.data.entrySet()) {
            String k = e.getKey();
            if (!k.endsWith("Id") || k.equals(r.idKey) || !e.getValue().isJsonPrimitive())
                continue;
            String base = k.substring(0, k.length() - 2);
            Store.Rec ref = t.store.get(e.getValue().getAsString());
            if (ref == null || o.has(base + "Name"))
                continue;
            if (ref.table.equals(Rules.ACCOUNT)) { // an account by the name its form typed (AccountSimpleName), else its bank's
                o.addProperty(base + "Name", first(ref.data, "AccountSimpleName", "AccountName"));
                continue;
            }
            for (String nameKey : new String[]{base + "Name", ref.idKey.substring(0, ref.idKey.length() - 2) + "Name"})
                if (ref.data.has(nameKey)) {
                    o.add(base + "Name", ref.data.get(nameKey));
                    break;
                }
        }
        Rules.derive(t, r, o, rq);
        return o;
    }
}
