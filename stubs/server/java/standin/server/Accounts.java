package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in's accounts: registration with an SMS code, login by phone and password, tokens. */
final class Accounts {

    /** One registered shop: its owner, its settings and its records. */
    static final class Tenant {
        final String phone;
        String password;
        final String contactId = newId();
        final String sobId = newId();
        final String userId = newId();
        final String branchId = newId();
        String contactName;
        String userName;
        Integer industryId;
        Date registerTime = new Date();
        int logins;
        boolean locked;
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<String, String> userSettings = new LinkedHashMap<>();
        final Store store = new Store();
        String warehouseId;

        Tenant(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    /** The settings an account starts with (ConfigCode -> ConfigValue), changed by SaveSysConfig. */
    private static final String[][] DEFAULT_SETTINGS = {
            {"IsOpenIO", "0"}, {"IsOpenMultipleWarehouse", "0"}, {"IsOpenProductNum", "0"},
            {"IsOpenAccountPeriod", "0"}, {"IsOpenWriteOff", "0"}, {"IsAllowNegativeInventory", "1"},
            {"IsCheckSalePrice", "0"}, {"IsOpenBuyTaxRate", "0"}, {"BuyTaxRate", "0"},
            {"IsOpenSaleTaxRate", "0"}, {"SaleTaxRate", "0"}, {"AutoCompleteSaleReceAmt", "0"},
            {"AutoCompleteBuyPayAmt", "0"}, {"CountDecimalDigits", "2"}, {"PriceDecimalDigits", "2"},
            {"CommonUnitNumber", "0"}, {"IsShareCustomer", "1"}, {"IsShareSupplier", "1"},
            {"IsOpenClientRankPrice", "0"}, {"IsOpenSaleDetailDiscount", "0"}, {"OddProcess", "0"},
            {"IsQuickPrintForMobile", "0"},
    };
    /** The trades a shop registers under (Code, Name), as the trade picker of a new shop names them. */
    static final String[][] INDUSTRIES = {{"3", "烟酒食品"}, {"8", "家电数码"}, {"4", "服装箱包"}, {"18", "家装建材"},
            {"11", "母婴玩具"}, {"6", "日化用品"}, {"7", "文体图书"}, {"16", "汽修汽配"}, {"15", "其他行业"}};
    /** Login keys whose ConfigCode differs. */
    private static final Map<String, String> LOGIN_KEY = Map.of("IsOpenMultipleWarehouse", "IsOpenMultiWarehouse");
    private static final java.util.Set<String> NUMBERS = java.util.Set.of("BuyTaxRate", "SaleTaxRate",
            "CountDecimalDigits", "PriceDecimalDigits", "CommonUnitNumber", "OddProcess");

    private final Map<String, Tenant> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Tenant> byToken = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A test's clock: the shop of the phone as registered months before today. */
    void registeredMonthsAgo(String phone, int months) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -months);
        byPhone.get(phone).registerTime = c.getTime();
    }

    /** A test's clock: the shop of the phone signed in on each of the days before today. */
    void signedDaysBefore(String phone, int days) {
        for (int i = days; i > 0; i--)
            Routes.sign(byPhone.get(phone), -i);
    }

    boolean exists(String phone) {
        return byPhone.containsKey(phone);
    }

    boolean checkSms(String phone, String code) {
        return code.equals(smsCodes.get(phone));
    }

    Tenant byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    Tenant byUserId(String userId) {
        for (Tenant t : byPhone.values())
            if (t.userId.equalsIgnoreCase(userId))
                return t;
        return null;
    }

    /** Register/Yzm and FindPassword/FindPhoneSendSms: a new code, sent as the text message (the log). */
    JsonObject sendSms(JsonObject rq) {
        String phone = Routes.str(rq, "ContactPhone");
        if (phone.isEmpty())
            return Routes.fail("请输入手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        StandInServer.log("SMS to " + phone + ": 您的验证码是 " + code);
        return Routes.ok("", "验证码已发送");
    }

    /** Register/SubmitPhone (and Register/Submit by e-mail or user code). */
    synchronized JsonObject register(JsonObject rq) {
        String phone = Routes.str(rq, "ContactPhone");
        if (phone.isEmpty())
            phone = Routes.str(rq, "Email").isEmpty() ? Routes.str(rq, "UserCode") : Routes.str(rq, "Email");
        String password = Routes.str(rq, "LoginPassword");
        if (phone.isEmpty() || password.isEmpty())
            return Routes.fail("请输入账号和密码");
        if (!password.equals(Routes.str(rq, "ReLoginPassword")))
            return Routes.fail("两次输入的密码不一致");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(Routes.str(rq, "VerifyCode")))
            return Routes.fail("验证码错误");
        if (byPhone.containsKey(phone))
            return Routes.fail("该账号已注册");
        smsCodes.remove(phone);
        Tenant t = new Tenant(phone, password);
        t.contactName = Routes.str(rq, "ContactName").isEmpty() ? phone : Routes.str(rq, "ContactName");
        t.userName = Routes.str(rq, "LinkMan").isEmpty() ? (Routes.str(rq, "UserName").isEmpty() ? phone : Routes.str(rq, "UserName")) : Routes.str(rq, "LinkMan");
        try {
            int industry = Integer.parseInt(Routes.str(rq, "ContactIndustry"));
            t.industryId = industry > 0 ? industry : null;
        } catch (NumberFormatException none) {
            t.industryId = null;
        }
        for (String[] s : DEFAULT_SETTINGS)
            t.settings.put(s[0], s[1]);
        // the shop's own warehouse; login reports as DefaultWarehouseId the one marked default, this one until another is
        JsonObject wh = new JsonObject();
        wh.addProperty("WarehouseName", "默认仓库");
        wh.addProperty("WarehouseSimpleName", "默认仓库"); // the name the warehouse form keeps and the warehouse list shows
        wh.addProperty("IsLocked", "0");
        wh.addProperty("IsStop", "0");
        wh.addProperty("BranchId", t.branchId);
        wh.addProperty("BranchName", t.contactName);
        t.warehouseId = t.store.insert("WareHouse", "WareHouse", "WarehouseId", wh);
        byPhone.put(phone, t);
        StandInServer.log("registered " + phone);
        return Routes.ok("", "注册成功");
    }

    /** FindPassword/SetNewPasswordBySms. */
    JsonObject resetPassword(JsonObject rq) {
        String phone = Routes.str(rq, "ContactPhone");
        Tenant t = byPhone.get(phone);
        if (t == null)
            return Routes.fail("该手机号未注册");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(Routes.str(rq, "VerifyCode")))
            return Routes.fail("验证码错误");
        smsCodes.remove(phone);
        t.password = Routes.str(rq, "NewPassword");
        return Routes.ok("", "密码修改成功");
    }

    /** User/UpdatePassword. */
    JsonObject changePassword(Tenant t, JsonObject rq) {
        if (!t.password.equals(Routes.str(rq, "UserPassword")))
            return Routes.fail("原密码错误");
        t.password = Routes.str(rq, "NewUserPassword");
        return Routes.ok("", "密码修改成功");
    }

    /** LoginPhone/LoginPhone: phone and password against the registered accounts. */
    JsonObject login(JsonObject rq) {
        String phone = Routes.str(rq, "UserPhone");
        Tenant t = byPhone.get(phone);
        if (t == null)
            return Routes.fail("该账号未注册，请先注册");
        if (!t.password.equals(Routes.str(rq, "password")))
            return Routes.fail("密码错误，请重新输入");
        String token = newId();
        byToken.put(token, t);
        t.logins++;
        return Routes.ok(loginData(t, token), "登录成功");
    }

    private JsonObject loginData(Tenant t, String token) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(t.registerTime);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject d = new JsonObject();
        d.addProperty("Token", token);
        d.addProperty("SOBId", t.sobId);
        d.addProperty("SOBState", "1");
        d.addProperty("ContactId", t.contactId);
        d.addProperty("ContactName", t.contactName);
        d.addProperty("ContactCode", t.phone);
        d.addProperty("ContactLogo", t.userSettings.getOrDefault("ContactLogo", ""));
        d.addProperty("BranchId", t.branchId);
        d.addProperty("BranchName", t.contactName);
        d.addProperty("SysBranchId", t.branchId);
        d.addProperty("IsSysBranch", true);
        d.addProperty("UserId", t.userId);
        d.addProperty("UserName", t.userName);
        d.addProperty("UserLoginName", t.phone);
        d.addProperty("UserPhone", t.phone);
        d.addProperty("IsAdmin", true);
        d.add("UserPerm", new JsonArray());
        d.addProperty("PermFlag", "");
        d.addProperty("IsActive", "1");
        d.addProperty("IsFirstLogin", t.logins == 1);
        d.addProperty("IsLatestSOB", true);
        JsonArray marked = Routes.marked(t, Store.table("WareHouse", "WareHouse"), t.warehouseId); // the warehouse marked default
        d.addProperty("DefaultWarehouseId", marked.size() > 0 ? Routes.str(marked.get(0).getAsJsonObject(), "WarehouseId") : t.warehouseId);
        d.addProperty("RegisterTime", day);
        d.addProperty("OpenDate", day);
        d.addProperty("LoginTime", now);
        d.addProperty("NowBillCount", String.valueOf(t.store.billCount()));
        d.addProperty("HomeADImageURL", "");
        d.addProperty("HomeADURL", "");
        Routes.balance(t, d);
        if (t.industryId != null) {
            d.addProperty("TradeCode", t.industryId);
            d.addProperty("IndustryId", t.industryId);
        }
        for (Map.Entry<String, String> s : t.settings.entrySet()) {
            String key = LOGIN_KEY.getOrDefault(s.getKey(), s.getKey());
            if (NUMBERS.contains(s.getKey()))
                d.addProperty(key, Routes.num(s.getValue()));
            else
                d.addProperty(key, "1".equals(s.getValue()) || "true".equalsIgnoreCase(s.getValue()));
        }
        for (Map.Entry<String, String> s : t.userSettings.entrySet())
            if (!s.getKey().equals("ContactLogo"))
                d.addProperty(s.getKey(), Routes.num(s.getValue()));
        // never a licence: unpaid, and the deadline is the day the account was registered
        d.addProperty("IsPay", false);
        d.addProperty("IsDeadLine", true);
        d.addProperty("DeadLineDateStr", day);
        d.addProperty("IsInWhiteList", false);
        return d;
    }
}
