/*
 * Static helpers for null-safe collection checks, date formatting and comparison with the current
 * time, regex validation of form input, and JSONObject-to-Map conversion. Each method stands
 * alone; formatters and patterns are built on every call, and the only shared value is the
 * moneyFormat field. Every check* validator returns true for empty input and applies its pattern
 * only to non-empty strings, so required fields must be enforced by the caller.
 */
package com.welsavel.qsm.app.core.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /****************** List 相关操作 ****************/

    /**
     * 判断list非空(不等于空或者长度大于0)
     *
     * @param list 集合参数
     * @return true非空；false空
     */
    public static boolean isCollectionNotEmpty(Collection list) {
        // Null and size 0 both count as empty; since size() is never negative, <= 0 acts as == 0.
        return !(null == list || list.size() <= 0);
    }


    /****************** 日期相关操作 ****************/

    /**
     * 将java.util.Date类型 按指定格式转为 String
     */
    public static String toDateTimeStr(Date date, String format) {
        // A null date gives null rather than an empty string; formatting uses the default locale
        // and time zone.
        if (null == date) {//非空校验
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);//使用java.text.SimpleDateFormat对象
        String dateStr = dateFormat.format(date);//Date 转 String
        return dateStr;
    }

    /**
     * 比较时间差 算出与当前时间相差多少小时
     *
     * @param dateStr
     * @return 大于等于指定小时数或解析失败 true，否则false
     */
    public static boolean compareTime(String dateStr, int Count) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 0;
        try {
            Date pastDate = df.parse(dateStr);
            Date date = new Date();
            // Integer division truncates, so 2 h 59 min gives 2, and with Count 3 the result is
            // false. A date in the future gives a negative difference.
            day = (date.getTime() - pastDate.getTime()) / (60 * 60 * 1000);//时
        } catch (Exception e) {
            // Any failure, including a malformed or null dateStr, counts as old enough and returns
            // true.
            e.printStackTrace();
            return true;
        }
        return day >= Count ? true : false;
    }

    /**
     * 获取当前系统的时间 年月日 时分秒
     */
    public static String getNowTimeStr() {
        return toDateTimeStr(new Date(),"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取当前系统的时间 年月日
     */
    public static String getNowDateStr() {
        return toDateTimeStr(new Date(),"yyyy-MM-dd");
    }

    /**
     * 获取系统时间前后指定月数的时间
     */
    public static String getAfterOrBeforeMonthDate(int month){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative month moves backwards, and Calendar clamps the day, so one month after 31
        // January is the last day of February.
        calendar.add(Calendar.MONTH, month);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(calendar.getTime());
        return time;

    }
    /**
     * 金额 验证
     *
     * @param money 待验证的金额string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkMoney(String money) {
        if (StringUtil.isStringEmpty(money)) {//非空校验
            return true;
        }
        // The integer part is 0, or 1 to 10 digits without a leading zero, followed by an optional
        // fraction of 1 or 2 digits. "12.5" and "0.05" pass; "012", ".5", "1." and "1.234" fail.
        Pattern p = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher m = p.matcher((CharSequence) money);
        return m.matches();
    }

    /**
     * 金额 验证 允许负数
     *
     * @param money 待验证的金额string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkMoneyAllNegative(String money) {
        if (StringUtil.isStringEmpty(money)) {//非空校验
            return true;
        }
        // Same rule as checkMoney plus an optional leading minus, so "-0.5" passes and so does
        // "-0".
        Pattern p = Pattern.compile("^(\\-)?(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher m = p.matcher((CharSequence) money);
        return m.matches();
    }

    /**
     * 电话号码验证 允许为空
     *
     * @param number 待验证的号码string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkPhoneNum(String number) {
        if (StringUtil.isStringEmpty(number)) {//非空校验
            return true;
        }
        // An optional 3–4 digit area code with an optional hyphen, then 7–9 digits: "010-12345678"
        // and "12345678" pass, "123456" fails.
        Pattern p = Pattern.compile("^(\\d{3,4}-?)?\\d{7,9}$");
        Matcher m = p.matcher((CharSequence) number);
        return m.matches();
    }

    /**
     * 手机号验证 允许为空
     *
     * @param number 待验证的号码string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkMobileNum(String number) {
        if (StringUtil.isStringEmpty(number)) {//非空校验
            return true;
        }
        // Exactly 11 digits beginning with 1; a plus sign, spaces or hyphens make it fail.
        Pattern p = Pattern.compile("^(1)\\d{10}$");
        Matcher m = p.matcher((CharSequence) number);
        return m.matches();
    }

    /**
     * 邮箱验证 允许为空
     *
     * @param email 待验证的邮箱string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkEmail(String email) {
        if (StringUtil.isStringEmpty(email)) {//非空校验
            return true;
        }
        // matches() needs the whole string to fit: word characters with -, + or . separators
        // before the @, and at least one dot after it.
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher((CharSequence) email);
        return m.matches();
    }

    /**
     * 密码验证
     *
     * @param pwd 待验证的密码string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkPassword(String pwd) {
        if (StringUtil.isStringEmpty(pwd)) {//非空校验
            return true;
        }
        // 6到20位：字母、数字及 @ ! # $ % ^ & * . ~ = + _
        Pattern p = Pattern.compile("[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~\\=\\+\\_]{6,20}");
        Matcher m = p.matcher((CharSequence) pwd);
        return m.matches();
    }

    /**
     * 邮政编码验证
     *
     * @param pc 待验证的编码string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkPostcode(String pc) {
        if (StringUtil.isStringEmpty(pc)) {//非空校验
            return true;
        }
        Pattern p = Pattern.compile("\\d{6}");
        Matcher m = p.matcher((CharSequence) pc);
        return m.matches();
    }

    /**
     * 数字 验证
     *
     * @param number 待验证的string
     * @return true为验证通过 false为验证失败
     */
    public static boolean checkInt(String number) {
        if (StringUtil.isStringEmpty(number)) {//非空校验
            return true;
        }
        // Whole numbers with an optional minus, where only a fraction of zeros is allowed: "-12"
        // and "3.00" pass, "3.5" and "01" fail.
        Pattern p = Pattern.compile("^(-)?([0]|([1-9][\\d]*))(\\.[0]+)?$");
        Matcher m = p.matcher((CharSequence) number);
        return m.matches();
    }

    /**
     * Json 转 Map
     *
     * @param jsonObj
     * @return jsonObj为null时也返回map对象
     */
    public static Map<String, Object> revertJsonObjectToMap(JSONObject jsonObj) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (jsonObj == null) {
            return map;
        }
        try {
            // If get throws, the loop stops and the entries copied so far are returned.
            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object object = jsonObj.get(key);
                map.put(key, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 判断是否早于系统时间
     *
     * @param dStr
     * @return 早true 不早 false
     */
    public static boolean isBeforeNowDate(String dStr) {
        Date date = new Date();
        SimpleDateFormat df =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date2 = null;
        try {
            date2 = df.parse(dStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable string leaves date2 null and returns false, so bad input reads as not
        // earlier than now.
        return date2 != null && date2.before(date);
    }

    /**
     * 判断是纯中文
     *
     * @param str
     * @return
     */
    public static boolean isPureChinese(String str) {
        if (StringUtil.isStringEmpty(str)) {
            return false;
        }
        // Empty input was rejected above, so despite {0,} at least one character is needed, and
        // every character must lie in U+4E00–U+9FA5.
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]{0,}$");
        Matcher m = p.matcher((CharSequence) str);
        return m.matches();
    }

    /**
     * 是否未包含中文字符
     *
     * @param str
     * @return
     */

    public static boolean notContainsChinese(String str) {
        if (StringUtil.isStringEmpty(str)) {
            return true;
        }
        // The + needs every character to fall outside U+4E00–U+9FA5, so a single such character
        // anywhere makes the result false.
        Pattern p = Pattern.compile("[^\\u4e00-\\u9fa5]+");
        Matcher m = p.matcher((CharSequence) str);
        return m.matches();

    }
    /**
     * Groups digits in threes with exactly two decimals, so 1234567.5 formats as "1,234,567.50";
     * the separators follow the default locale.
     */
    static DecimalFormat moneyFormat = new DecimalFormat("##,###,###,##0.00");
}
