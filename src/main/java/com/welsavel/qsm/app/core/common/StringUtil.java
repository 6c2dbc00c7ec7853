package com.welsavel.qsm.app.core.common;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
    private static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");//一位小数
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");//两位小数
    private static final DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");//四位小数
    private static final DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");// 三位小数
    private static final DecimalFormat integerFormat = new DecimalFormat("#");// 整数

    /**
     * parseDate 按顺序依次尝试的日期格式
     */
    private static String datePatterns[] = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy年MM月dd日HH时mm分ss秒",
            "yyyy-MM-dd", "yyyy/MM/dd", "yy-MM-dd", "yy/MM/dd", "yyyy年MM月dd日",
            "HH:mm:ss", "yyyyMMddHHmmss",
            "yyyyMMdd", "yyyy.MM.dd", "yy.MM.dd", "E", "HH", "mm", "HH:mm","HHmmss", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM",
    };
    private static String[][] groupedNumberPatterns = {{}, {}, {"###,###.##", "####,####.##"}, {"###,###.###", "####,####.###"}, {"###,###.####", "####,####.####"}};
    private static String[] zeroPadPatterns = {"", "", "0.00", "0.000", "0.0000"};
    private static String[] hashPadPatterns = {"", "", "#.00", "#.000", "#.0000"};
    private static String[] suffixPadPatterns = {"", "", ".00", ".000", ".0000"};

    /**
     * 验证货品编号
     *
     * @param str
     * @return
     */
    public static boolean isSerialNoFormat(String str) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z_-]+$");  // 编译正则表达式
        Matcher matcher = pattern.matcher(str);// 指定要匹配的字符串

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 识别条码内容
     *
     * @param str
     * @return
     */
    public static boolean isBarcodeFormat(String str) {
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z_-]+$");  // 编译正则表达式
        Matcher matcher = pattern.matcher(str);// 指定要匹配的字符串

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 为空时返回空字符串，否则原样返回
     *
     * @param str
     * @return
     */
    public static String replaceNull(String str) {
        if (isStringEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 关键字高亮显示，关键字或字符串包含*时不处理
     *
     */
    public static SpannableString getMarkedStr(String str, String rule) {
        SpannableString spannableString = new SpannableString(str);
        if (isStringNotEmpty(str) && isStringNotEmpty(rule)) {
            if (rule.indexOf("*") >= 0 || str.indexOf("*") >= 0) {
            } else {
                Pattern pattern = Pattern.compile(rule, Pattern.CASE_INSENSITIVE);// 编译正则表达式
                Matcher matcher = pattern.matcher(spannableString.toString());// 指定要匹配的字符串
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    /**
     * 关键字高亮显示
     *
     */
    public static SpannableString getMarkedStr(String str, String rule, int color) {
        SpannableString spannableString = new SpannableString(str);
        if (isStringNotEmpty(str) && isStringNotEmpty(rule)) {
            Pattern pattern = Pattern.compile(rule, Pattern.CASE_INSENSITIVE);// 编译正则表达式
            Matcher matcher = pattern.matcher(spannableString.toString());// 指定要匹配的字符串
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * 关键字高亮显示
     *
     */
    public static SpannableString getMarkedStr(String str, String rule, int markedColor, int textColor) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isStringNotEmpty(str) && isStringNotEmpty(rule)) {
            Pattern pattern = Pattern.compile(rule, Pattern.CASE_INSENSITIVE);// 编译正则表达式
            Matcher matcher = pattern.matcher(spannableString.toString());// 指定要匹配的字符串
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(markedColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * 大于等于0的整数
     *
     * @param str
     * @return
     */
    public static boolean isPositiveIntegerOrZero(String str) {
        Pattern pattern = Pattern.compile("^\\d+$");  // 编译正则表达式
        Matcher matcher = pattern.matcher(str);// 指定要匹配的字符串
        return matcher.matches();
    }

    /**
     * 正整数
     *
     * @param str
     * @return
     */
    public static boolean isPositiveInteger(String str) {
        Pattern pattern = Pattern.compile("^\\d*[1-9]\\d*$");  // 编译正则表达式
        Matcher matcher = pattern.matcher(str);// 指定要匹配的字符串

        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    //过滤金额的处理

    public static String filterYJF(String strTob) {
        strTob = strTob.replace("¥ ", "");
        strTob = strTob.replace(",", "");
        return strTob;
    }

    //输入流转字符串
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int len = 0;
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, len);
        }
        String ss = new String(out.toByteArray());
        return ss;
    }

    public static boolean isEmail(String str) {

        String regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        return match(regex, str);
    }

    /**
     * @param str
     * @return 验证固定电话号码
     */
    public static boolean isTelphoneNumb(String str) {
        String regex = "^\\d{3}-?\\d{8}|\\d{4}-?\\d{8}|\\d{10}$";

        if (match(regex, str)) {
            return true;
        }
        return false;

    }

    /**
     * @param str
     * @return 验证手机号码
     */
    public static boolean isPhone(String str) {
        //第一位为1，共11位数字
        String regex = "^(1)\\d{10}$";
        return match(regex, str);

    }

    /**
     * @param str
     * @return 全数字匹配
     */
    public static boolean ispostCode(String str) {
        String regex = "[0-9]{6}";
        return match(regex, str);

    }

    /**
     * 验证密码，不能使用空格
     */
    public static boolean isUserPassword(String str) {
        //字母 数字   特殊字符  @ ！  # $ % ^ & * . ~ = +
        String regex = "^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~\\=\\+]{6,14}$";
        return match(regex, str);
    }

    public static boolean isUserLoginName(String str) {

        String regex = "^[A-Za-z0-9]{6,20}$";
        return match(regex, str);
    }

    /**
     * @param regex 正则表达式字符串
     * @param str   要匹配的字符串
     * @return 如果str 符合 regex的正则表达式格式,返回true, 否则返回 false;
     */
    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /*** 判断string是否非空（null、空白、"null"均视为空）
     * @param str
     * @return
     */
    public static boolean isStringNotEmpty(@Nullable String str) {
        if (str != null && !"".equals(str.trim()) && !"null".equals(str.toLowerCase())) {

            return true;
        } else {
            return false;
        }

    }

    /*** 判断string是否为空（null、空白、"null"均视为空）
     * @param str
     * @return
     */
    public static boolean isStringEmpty(String str) {
        boolean isNotEmpty = isStringNotEmpty(str);
        return !isNotEmpty;
    }

    /**
     * 匹配大于零的数字，并且最多两位小数
     */
    public static boolean isInputNumber(String str) {
        if (isStringEmpty(str)) {
            return false;
        }
        try {
            if ("." .equals(str) || 0f == Float.parseFloat(str)) {//避免小数点输入
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        String regex = "^(([1-9](\\d{0,9}))|0)(\\.\\d{1,2})?$";
        return match(regex, str);

    }

    /**
     * 匹配大于等于0的数字，并且只能4位小数
     */
    public static boolean isInputNumberAllowZero(String str) {
        try {
            if (isStringNotEmpty(str) && 0f == Float.parseFloat(str)) {//避免输入0
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        String regex = "^(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$";
        return match(regex, str);
    }
    /**
     * 匹配大于等于0的数字，最多4位小数
     */
    public static boolean isInputNumberAllowZeroTwoDecimal(String str) {
        try {
            if (isStringNotEmpty(str) && 0f == Float.parseFloat(str)) {//避免输入0
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        String regex = "^(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$";
        return match(regex, str);
    }

    /**
     * 匹配正负数字，最多4位小数，整数部分最多9位
     */
    public static boolean isInputNumberAllowNegative(String str) {
        try {
            if (isStringNotEmpty(str) && 0f == Float.parseFloat(str)) {//避免输入0
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        String regex = "^(\\-)?(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$";
        return match(regex, str);
    }
    /**
     * 匹配正负数字，最多4位小数，整数部分最多9位
     */
    public static boolean isInputNumberAllowNegativeTwoDecimal(String str) {
        try {
            if (isStringNotEmpty(str) && 0f == Float.parseFloat(str)) {//避免输入0
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        String regex = "^(\\-)?(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$";
        return match(regex, str);
    }


    /**
     * 匹配大于0的整数数字
     */
    public static boolean isNumber(String str) {
        if ("0".equals(str.trim())) {
            return false;
        }
        int intlen = Integer.MAX_VALUE;
        String intLenStr = String.valueOf(intlen);
        if (str.length() >= intLenStr.length()) {
            return false;
        }
        String regex = "^(([1-9](\\d*)))?";
        return match(regex, str);
    }

    /**
     * 匹配大于0的整数数字
     */
    public static boolean isQQ(String str) {
        if ("0".equals(str.trim())) {
            return false;
        }
        int intlen = 15;

        if (str.length() > intlen) {
            return false;
        }
        String regex = "^(([1-9](\\d*)))?";
        return match(regex, str);
    }

    /**
     * 匹配大于等于0的整数数字
     */
    public static boolean isNumberAllowZero(String str) {
        if ("0" .equals(str.trim())) {
            return true;
        }

        int intlen = Integer.MAX_VALUE;
        String intLenStr = String.valueOf(intlen);
        if (str.length() >= intLenStr.length()) {
            return false;
        }
        String regex = "^(([1-9](\\d*)))?";
        return match(regex, str);
    }

    /**
     * 格式化Double（只保留2位小数）
     */
    public static String doubleToString(Double b) {
        return twoDecimalFormat.format(b);
    }

    public static String doubleToStr(Double b, int decimalPlaces) {
        String balanceStr;
        if (decimalPlaces == 1) {
            balanceStr = oneDecimalFormat.format(b);
        } else if (decimalPlaces == 2) {
            balanceStr = twoDecimalFormat.format(b);
        } else if (decimalPlaces == 3) {
            balanceStr = threeDecimalFormat.format(b);
        } else if (decimalPlaces == 4) {
            balanceStr = fourDecimalFormat.format(b);
        } else {
            balanceStr = twoDecimalFormat.format(b);
        }
        return balanceStr;
    }

    /**
     * 进销存单据：按小数位数格式化Double
     */
    public static String doubleToStringForCount(Double b, int decimalPlaces) {
        String balanceStr;
        switch (decimalPlaces) {
            case 2:
                balanceStr = twoDecimalFormat.format(b);//两位小数
                break;
            case 3:
                balanceStr = threeDecimalFormat.format(b);//三位小数
                break;
            default:
                balanceStr = fourDecimalFormat.format(b);//四位小数
                break;
        }
        return balanceStr;
    }

    /**
     * 格式化Double（2位、3位或4位小数）
     */
    public static String doubleToString2Or3Or4(Double b) {
        int num = 0;
        String doubleStr = String.valueOf(b);
        String decimalNumbers;
        int index = doubleStr.lastIndexOf(".");
        if (index > -1) {
            decimalNumbers = doubleStr.substring(index + 1);
            num = decimalNumbers.length();
        }
        if (num < 3) {
            //格式化参数为2位小数
            return twoDecimalFormat.format(b);
        } else if (num == 3) {
            return threeDecimalFormat.format(b);
        } else {
            //其他固定4位小数
            return fourDecimalFormat.format(b);
        }
    }

    public static String doubleToString2O(Double b) {

        return twoDecimalFormat.format(b);
    }

    /**
     * 格式化Double（只保留4位小数）
     */
    public static String doubleToString4(Double b) {
        return fourDecimalFormat.format(b);
    }

    /**
     * 格式化Int
     */
    public static String intToString(int i) {
        return integerFormat.format(i);
    }

    /**
     * 判断字符串中是否包含数字
     *
     * @param content
     * @return false：不包含，true：包含
     */
    public static boolean isContainNum(String content) {
        String regEx = "\\d+";
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(content);

        if (mat.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isDigit(String str) {
        if (isStringEmpty(str)) {
            return false;
        }

        if (36 == str.length()) {
            String regex = "^[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}$";
            if (match(regex, str)) {
                return false;
            }
        }
        try {
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Double strToDouble(String str) {
        if (isStringEmpty(str)) {
            str = "0";
        }
        Double d = 0d;
        try {
            d = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static float strToFloat(String str) {
        if (isStringEmpty(str)) {
            str = "0";
        }
        float d = 0f;
        try {
            d = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static Integer strToInteger(String str) {
        if (isStringEmpty(str)) {
            str = "0";
        }
        Integer d = 0;
        try {
            d = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 格式化double字段
     *
     * @param d
     * @return
     */
    public static Double formatDouble(double d) {
        return Double.parseDouble(twoDecimalFormat.format(d));
    }

    /**
     * 去除小数点：444.00 -> 444 (整数形式)
     *
     * @return
     */
    public static String doubleStrToIntStr(String number) {
        if (number == null) {
            return "0";
        }
        try {
            return integerFormat.format(integerFormat.parse(number));
        } catch (ParseException e) {
            e.printStackTrace();
            return number;
        }
    }

    /**
     * double型字符串转 两位小数的str 444 -> 444.00
     *
     * @return
     */
    public static String doubleStrToStr(String number) {
        if (number == null) {
            return "0.00";
        }
        try {
            return twoDecimalFormat.format(twoDecimalFormat.parse(number));
        } catch (ParseException e) {
            return number;
        }
    }

    /**
     * 01   结算方式，数量处理  Object转String
     * 如果是Double数字，则Double处理
     * 如果是整数，则变成整数
     * 如果是字符串则直接返回
     */

    public static String objectToDoubleString(Object object) {
        String resultStr = "";
        if (object == null) {
            return resultStr;
        }
        if (object instanceof Double) {
            resultStr = doubleToString2Or3Or4((Double) object);
        } else if (object instanceof Integer) {

            resultStr = intToString((Integer) object);
        } else {
            resultStr = object.toString();
        }
        return resultStr;
    }

    /**
     * 将Map转化为Json字符串
     *
     * @param map
     * @return
     */
    public static String mapToJsonString(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            for (String key : map.keySet()) {
                if (map.get(key) instanceof JSONObject) {
                    json.put(key, map.get(key));
                } else if (map.get(key) instanceof JSONArray) {
                    json.put(key, map.get(key));
                } else {
                    json.put(key, String.valueOf(map.get(key)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将MapList转化为Json字符串
     *
     * @return
     */
    public static String mapListToJsonString(List<Map<String, Object>> list) {
        JSONArray jsons = new JSONArray();
        try {
            for (Map<String, Object> map : list) {
                JSONObject json = new JSONObject();
                for (String key : map.keySet()) {
                    if (map.get(key) instanceof List) {
                        json.put(key, mapListToJsonString((List<Map<String, Object>>) map.get(key)));
                    } else {
                        json.put(key, map.get(key));
                    }
                }
                jsons.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsons.toString();
    }

    /**
     * 将MapList转化为JsonArray
     *
     * @return
     */
    public static JSONArray mapListToJsonArray(List<Map<String, Object>> list) {
        JSONArray jsons = new JSONArray();
        try {
            for (Map<String, Object> map : list) {
                JSONObject json = new JSONObject();
                for (String key : map.keySet()) {
                    if (map.get(key) instanceof List) {
                        json.put(key, mapListToJsonArray((List<Map<String, Object>>) map.get(key)));
                    } else {
                        json.put(key, map.get(key));
                    }
                }
                jsons.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsons;
    }

    /**
     * 将JsonArray转化为ListMap
     *
     * @param jsonArray
     * @return
     */
    public static List<Map<String, Object>> JsonArrayMap(JSONArray jsonArray) {

        List<Map<String, Object>> listMap = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.get(key));
                }
                listMap.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * 格式化日期格式  yyyy-MM-ddTHH:mm:ss.SSS -> yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String formatDateTime(String dateTime) {
        String formatTimeStr = "";
        if (isStringEmpty(dateTime)) {
            formatTimeStr = "";
        } else {
            formatTimeStr = dateTime.replaceAll("T", " ");
            if (formatTimeStr.indexOf(".") >= 0) {
                formatTimeStr = formatTimeStr.substring(0, formatTimeStr.indexOf("."));
            }
        }
        return formatTimeStr;
    }

    /**
     * 格式化日期格式  yyyy-MM-ddTHH:mm:ss.SSS -> yyyy-MM-dd
     *
     * @return
     */
    public static String formatDateTimeStr(String dateTime) {
        if (isStringEmpty(dateTime)) {
            return "";
        }
        String formatTimeStr = dateTime.replaceAll("T", " ");
        if (formatTimeStr.indexOf(".") >= 0) {
            formatTimeStr = formatTimeStr.substring(0, formatTimeStr.indexOf("."));
        }
        Date date = parseDate(formatTimeStr, 3);
        SimpleDateFormat sdf = new SimpleDateFormat(datePatterns[3]);
        return sdf.format(date);
    }

    /**
     * 替换null值，默认为无
     *
     * @param str
     * @return
     */
    public static String replaceNullStr(String str) {
        return replaceNullStr(str, "无");
    }

    /**
     * 替换null值，并指定值
     *
     * @param str
     * @param replaceStr
     * @return
     */
    public static String replaceNullStr(String str, String replaceStr) {
        if (str == null || "".equals(str) || "null".equals(str)) {
            str = replaceStr;
        }
        return str;
    }


    public static int StringToInt(String s) {
        if (isStringEmpty(s)) {
            return 0;
        }
        int intScore = 0;
        try {
            intScore = Integer.parseInt(doubleStrToIntStr(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intScore;
    }

    public static Long StringToLong(String s) {
        Long lLong = 0L;
        if (isStringEmpty(s)) {
            return lLong;
        }
        try {
            lLong = Long.parseLong(doubleStrToIntStr(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lLong;
    }


    public static long getMillis(Date date) {
        if (date == null) {
            return 0;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.getTimeInMillis();
        }
    }

    public static Date addDay(Date date, int n) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMillis(date) + n * 24L * 3600L * 1000L);
        return cal.getTime();
    }

    public static String stringDateAddDay(String dateStr, int n) {
        return toDateStr(addDay(parseDate(dateStr, 3), n));
    }

    public static String setBalanceDate(String balancedatestr, int balance, String beginDate) {
        try {
            if (StringUtil.isStringNotEmpty(balancedatestr)) {
                SimpleDateFormat sdf;
                sdf = new SimpleDateFormat("yyyy-MM");

                Calendar c = Calendar.getInstance();

                Date d1 = new Date();
                if (balancedatestr.equals("1999-01-01 00:00:00")) {
                    c.setTime(d1);
                } else {
                    c.setTime(sdf.parse(balancedatestr));

                }
                c.add(Calendar.MONTH, balance);
                beginDate = sdf.format(c.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return beginDate;

    }

    //返回当前的日期时间
    public static String getCurTime(String dateStr) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date now = new Date();

        if (StringUtil.isStringEmpty(dateStr)) {
            dateStr = sdf.format(now);
        } else if (dateStr.equals("1999-01-01 00:00:00")) {
            dateStr = sdf.format(now);
        }
        return dateStr;
    }

    /**
     * 将时间格式的字符串转化为时间
     *
     * @param dateStr
     * @param start
     * @return
     */
    public static Date parseDate(String dateStr, int start) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datePatterns[start]);

            return sdf.parse(dateStr);
        } catch (ParseException e) {
            return parseDate(dateStr, start + 1);
        } catch (ArrayIndexOutOfBoundsException e) {
            return new Date();
        }
    }

    /**
     * 将Date转化为时间格式的字符串
     *
     * @param date
     * @return
     */
    public static String toDateTimeStr(Date date) {
        if (date == null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat(datePatterns[0]);
        return sdf.format(date);
    }

    /**
     * 转换为(yyyy-MM-dd)格式
     *
     * @param date
     * @return
     */
    public static String toDateStr(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(datePatterns[3]);
        return sdf.format(date);
    }

    /**
     * 转换为format格式
     *
     * @param date
     * @return
     */
    public static String toDateTimeStr(Date date, int format) {
        if (date == null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat(datePatterns[format]);
        return sdf.format(date);
    }

    /**
     * 替换null值，如果为null，返回“无”
     *
     * @param str
     * @return
     */
    public static String replaceNullUnitStr(String str) {
        if (str == null || "-" .equals(str) || "" .equals(str)) {
            return "无";
        }
        return str;
    }

    /**
     * 密码验证
     *
     * @param str 密码
     * @return
     */
    public static boolean isPassword(String str) {
        if ("" .equals(str)) {//密码选传，为空不判断
            return true;
        }
        String regex = "^[A-Za-z0-9_]*$";
        return match(regex, str);
    }

    /**
     * 处理钱数量的特殊格式
     *
     * @param moneyNum
     * @return
     */
    public static String parseMoneyStrToDecimal(String moneyNum) {
        String resultStr = "0.00";
        if (isStringEmpty(moneyNum)) {
            return resultStr;
        }
        try {
            double numberStr = Double.parseDouble(moneyNum);
            if (0d == numberStr) {
                resultStr = "0.00";
            } else {
                resultStr = new DecimalFormat("#.00").format(numberStr);
            }
        } catch (Exception e) {

        }
        if (resultStr.indexOf(".") == 0) {
            resultStr = "0" + resultStr;
        } else if (resultStr.indexOf("-.") == 0) {
            resultStr = resultStr.replace("-.", "-0.");
        }
        return resultStr;
    }

    /**
     * String转BigDecimal
     *
     * @param bigDecimalStr
     * @return
     */
    public static BigDecimal strToBigDecimal(String bigDecimalStr) {
        if (isStringEmpty(bigDecimalStr)) {
            return null;
        }
        return new BigDecimal(bigDecimalStr);
    }

    /**
     * 1、金钱小数位若为两位，进行显示时，以3002.00 -> 3,002.00格式进行显示，若为三位则为3002.000 -> 3,002.000
     * 2、进行编辑时，对于4002.00 -> 4002.0000格式进行显示
     *
     * @param moneyNum
     * @return
     */

    public static String parseMoneySplitView(String moneyNum, int decimalDigits) {
        return "¥ " + parseMoneyCommon(moneyNum, false, true, decimalDigits);
    }

    public static String parseMoneySplitEdit(String moneyNum, int decimalDigits) {
        return parseMoneyCommon(moneyNum, false, false, decimalDigits);
    }

    public static String parseMoneyView(String moneyNum, int decimalDigits) {
        return "¥ " + parseMoneyCommon(moneyNum, false, true, decimalDigits);
    }

    public static String parseMoneyEdit(String moneyNum, int decimalDigits) {
        return parseMoneyCommon(moneyNum, false, false, decimalDigits);
    }

    public static String parseMoneyCommon(String moneyNum, boolean split, boolean view, int decimalDigits) {
        String resultStr = "0.00";
        if (isStringEmpty(moneyNum)) {
            resultStr = zeroPadPatterns[decimalDigits];
        } else {
            if (split) {//截断到指定小数位
                String tmpMoney = moneyNum;
                if (moneyNum.indexOf(".") > -1) {
                    tmpMoney += "0000";
                } else {
                    tmpMoney += ".0000";
                }
                moneyNum = tmpMoney.substring(0, tmpMoney.indexOf(".") + 1 + decimalDigits);
            }
            double numberStr;
            try {
                numberStr = Double.parseDouble(moneyNum);
            } catch (NumberFormatException e) {
                return zeroPadPatterns[decimalDigits];
            }
            if (0d == numberStr) {
                resultStr = zeroPadPatterns[decimalDigits];
            } else {
                resultStr = new DecimalFormat(hashPadPatterns[decimalDigits]).format(numberStr);
            }
        }
        double numberStr = Double.parseDouble(resultStr);
        DecimalFormat moneyDF = null;
        if (view) {//显示时以,分割千分位
            moneyDF = new DecimalFormat(groupedNumberPatterns[decimalDigits][0]);
        } else {
            moneyDF = new DecimalFormat(zeroPadPatterns[decimalDigits]);
        }
        resultStr = moneyDF.format(numberStr);
        if (resultStr.indexOf(".") > -1) {
            String decimal = resultStr.substring(resultStr.indexOf("."));
            String fill = padDecimalZeros(decimal, decimalDigits);//小数位补零
            resultStr += fill;
        } else {
            resultStr += suffixPadPatterns[decimalDigits];
        }
        return resultStr;
    }

    private static String padDecimalZeros(String decimal, int decimalDigits) {
        String fill = "";
        if (2 == decimalDigits) {
            if (decimal.length() == 2) {//.x
                fill += "0";
            }
        } else if (3 == decimalDigits) {
            if (decimal.length() == 2) {//.x
                fill += "00";
            } else if (decimal.length() == 3) {//.xx
                fill += "0";
            }
        } else if (4 == decimalDigits) {
            if (decimal.length() == 2) {//.x
                fill += "000";
            } else if (decimal.length() == 3) {//.xx
                fill += "00";
            } else if (decimal.length() == 4) {//.xxx
                fill += "0";
            }
        }
        return fill;
    }

    public static String getFirstPinYin(String input) {
        char element[] = input.toCharArray();
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String result = "";
        try {
            for (char c : element) {
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {//判断是否为汉字
                    String temp = PinYin.getPinYin("" + c);
                    // 判断拼音是否为空
                    if (isStringNotEmpty(temp)) {
                        result += temp.substring(0, 1);
                    }
                } else {
                    result += Character.toString(c);
                }
            }
        } catch (Exception e) {
            result = "";
        }
        return result.toUpperCase();

    }

    public static String stringNoAddOne(String s) {
        StringBuffer buffer = new StringBuffer();
        String[] strings = new String[s.length()];
        for (int i = 0, len = s.length(); i < len; i++) {
            char temp = s.charAt(i);
            String t = String.valueOf(temp);
            strings[i] = t;
        }
        int[] digits = new int[strings.length + 1];
        for (int i = 0, iLen = strings.length; i < iLen; i++) {
            digits[i + 1] = Integer.parseInt(strings[i]);
        }

        for (int i = digits.length - 1; i >= 0; i--) {
            digits[i] = digits[i] + 1;
            if (digits[i] <= 9) {
                break;
            } else {
                digits[i] = 0;
                if (i - 1 < 0) {
                    digits[0] = 1;
                }
            }
        }
        if (digits[0] != 0) {
            buffer.append(digits[0]);
        }
        for (int i = 1, iLen = digits.length; i < iLen; i++) {
            buffer.append(digits[i]);
        }
        return buffer.toString();
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到
     * 小数点以后10位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, 10);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供小数N位四舍五入位不够，补0处理： 1.0,2.033 ->1.00,2.03
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static String roundReturnString(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v));
        BigDecimal b2 = new BigDecimal("1");
        double result = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        int num = 0;
        String doubleStr = String.valueOf(result);
        String decimalNumbers;
        int index = doubleStr.lastIndexOf(".");
        if (index > -1) {
            decimalNumbers = doubleStr.substring(index + 1);
            num = decimalNumbers.length();
        }
        if (num < scale) {
            if (scale == 2) {
                return twoDecimalFormat.format(result);
            } else if (scale == 3) {
                return threeDecimalFormat.format(result);
            } else if (scale == 4) {
                return fourDecimalFormat.format(result);
            }
        }
        return doubleStr;
    }

    /**
     * 获得库存数量
     *
     * @param str
     * @return
     */
    public static String getStockCount(String str) {
        if (isStringEmpty(str)) {
            return "0";
        }
        if (str.indexOf(".") > -1) {//小数点之后还有数据
            String integerStr = str.substring(0, str.indexOf("."));
            String decimalStr = str.substring((str.indexOf(".") + 1), str.length());
            double decimal = Double.parseDouble(decimalStr);
            if (decimal > 0) {
                return str;
            } else {
                return integerStr;
            }
        }
        return str;
    }

    /**
     * 格式化Double被存为String形式的数据
     *
     * @param doubleStr
     * @return
     */
    public static Double doubleStrToDouble(String doubleStr) {

        Double resultDouble = 0d;
        if (doubleStr == null || isStringEmpty(doubleStr)) {

            return resultDouble;
        }
        try {
            BigDecimal b = new BigDecimal(doubleStr);
            resultDouble = b.setScale(4, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException numberFormatException) {

        }
        return resultDouble;
    }

    public static boolean strEquals(String str1, String str2) {
        if ((str1.toLowerCase()).equals(str2.toLowerCase())) {//都转为小写对比
            return true;
        }
        return false;
    }

    public static String parseCountView(String countStr) {
        BigDecimal bigDecimal = new BigDecimal(countStr);
        long countLong = StringUtil.StringToLong(bigDecimal.toPlainString());
        BigDecimal bigDecimalLong = new BigDecimal(countLong);//小数去除
        if (bigDecimal.compareTo(bigDecimalLong) == 0) {
            return countLong + "";
        } else {
            return bigDecimal.toPlainString();
        }
    }

    /**
     * 格式化标签的打印字符串（居中）
     *
     * @param content
     * @param maxStrLenth 最大长度，会判断content中的中英代码
     * @return
     */
    public static String formatPrintStrToCenter(String content, int maxStrLenth, boolean isFight) {
        int len = 0;
        try {
            len = content.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        StringBuffer strBuffer = new StringBuffer();
        //居中处理
        if (content.length() < maxStrLenth) {
            int half = (maxStrLenth - len) / 2;
            for (int h = 0; h < half; h++) {
                strBuffer.append(" ");
            }
        }
        strBuffer.append(content);

        if (isFight) {
            if (content.length() < maxStrLenth) {
                int half = (maxStrLenth - len) / 2;
                for (int k = 0; k < half; k++) {
                    strBuffer.append(" ");
                }
            }
        }
        return strBuffer.toString();
    }

    /**
     * 格式化标签的打印字符串（居中）
     *
     * @param content
     * @param maxStrLenth 最大长度，会判断content中的中英代码
     * @return
     */
    public static String formatPrintStrToCenterNew(String content, int maxStrLenth, boolean isFight) {
        int len = 0;
        try {
            len = content.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        StringBuffer strBuffer = new StringBuffer();
        //居中处理
        if (content.length() < maxStrLenth) {
            int half = (maxStrLenth - len) / 2;
            for (int h = 0; h < half; h++) {
                strBuffer.append(" ");
            }
        }
        strBuffer.append(content);

        if (isFight) {
            while (true) {
                int strBufferlen = 0;
                try {
                    strBufferlen = strBuffer.toString().getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (strBufferlen >= maxStrLenth) {
                    break;
                }
                strBuffer.append(" ");
            }
        }
        return strBuffer.toString();
    }

    /**
     * 【重复字符串拼接】
     *
     * @param content
     * @param needPrintSize
     * @return
     */
    public static String formatRepeatedPrintStr(String content, int needPrintSize) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < needPrintSize; i++) {
            strBuffer.append(content);
        }
        strBuffer.append("\n");//换行符
        return strBuffer.toString();
    }

    /**
     * 格式化标签的打印字符串（超出截断，不足补空格）
     *
     * @param content
     * @param maxStrLenth 最大长度，会判断content中的中英代码
     * @return
     */
    public static String formatPrintStr(String content, int maxStrLenth) {
        StringBuffer strBuffer = new StringBuffer();
        int len = 0;
        try {
            len = content.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        if (len > maxStrLenth) {//超出长度
            int maxIndex = len - maxStrLenth;
            String tmpStr = content;
            for (int i = 0; i <= maxIndex; i++) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                try {
                    len = tmpStr.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
                if (len <= maxStrLenth) {
                    strBuffer.append(tmpStr);
                    for (int h = 0, max = (maxStrLenth - len); h < max; h++) {
                        strBuffer.append(" ");
                    }
                    break;
                }
            }
        } else {
            strBuffer.append(content);
            if (len < maxStrLenth) {
                for (int k = 0, max = (maxStrLenth - len); k < max; k++) {
                    strBuffer.append(" ");
                }
            }
        }
        return strBuffer.toString();
    }

    public static String formatPrintStrTo(String content, int maxStrLenth, boolean isFight) {
        int len = 0;
        try {
            len = content.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        StringBuffer strBuffer = new StringBuffer();
        if (isFight) {
            if (len < maxStrLenth) {
                int half = (maxStrLenth - len) / 2;
                for (int h = 0; h < half; h++) {
                    strBuffer.append(" ");
                }
            }
            strBuffer.append(content);
            if (len < maxStrLenth) {
                int half = (maxStrLenth - len) / 2;
                for (int k = 0; k < half; k++) {
                    strBuffer.append(" ");
                }
            }
            if ((len % 2) != 0) {
                strBuffer.append(" ");
            }
        } else {
            strBuffer.append(content);
            if (len < maxStrLenth) {
                for (int k = 0, max = (maxStrLenth - len); k < max; k++) {
                    strBuffer.append(" ");
                }
            }
        }
        strBuffer.append("│");
        return strBuffer.toString();
    }

    public static int printLenth(String tmpStr, int maxLength) {
        int printLenth = maxLength;
        try {
            do {
                int wordCount = subString(tmpStr, 0, printLenth).getBytes("GBK").length - maxLength;
                if (wordCount <= -1) {//字节数小于最大长度时返回
                    return printLenth;
                }
                printLenth--;
            } while (tmpStr.length() > (maxLength / 2));
            printLenth = tmpStr.length();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return printLenth;
    }

    //检验字符串长度，防止越界
    public static String subString(String str, int start, int end) {

        if (start > str.length()) {
            return "";
        }
        if (end < str.length()) {
            return str.substring(start, end);
        }
        return str.substring(start, str.length());
    }

    public static String parsePayAmountToIntStr(String moneyNum) {
        String resultStr = "";
        if (moneyNum.indexOf(".") > -1) {
            String[] resultArr = moneyNum.split("\\.");
            resultStr = resultArr[0] + (resultArr[1] + "00").substring(0, 2);
        } else {
            resultStr = moneyNum + "00";
        }
        return resultStr;
    }

    /**
     * 关键字高亮显示
     *
     * @param str         -- 待设置字符串
     * @param rule        -- 此处使用正则表达式，忽略大小写
     * @param color       -- 关键字显示的颜色
     */
    public static SpannableString setMarkedStr(String str, String rule, int color) {
        SpannableString spannableString = new SpannableString(str);
        if (isStringNotEmpty(str) && isStringNotEmpty(rule)) {
            Pattern pattern = Pattern.compile(rule, Pattern.CASE_INSENSITIVE);// 编译正则表达式
            Matcher matcher = pattern.matcher(spannableString.toString());// 指定要匹配的字符串
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    //数量为整数时去掉小数部分
    public static String parseCountToStr(String countValue) {
        double countDouble = strToDouble(countValue);
        double countInt = strToDouble(StringToInt(countValue) + "");
        if (countDouble == countInt) {
            return StringToInt(countValue) + "";
        } else {
            return countValue;
        }
    }

    /**
     * 对给定字符串取MD5值
     *
     * @param info 需要取MD5的字符串
     * @return
     */
    public static String getMD5Str(String info) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(info.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Log.e("StringUtil", "NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        byte[] result = md5.digest();
        StringBuffer buffer = new StringBuffer();
        for (byte b : result) {
            int number = b & 0xff;
            String str = Integer.toHexString(number);
            if (str.length() == 1) {
                buffer.append("0");
                buffer.append(Integer.toHexString(number));
            } else {
                buffer.append(Integer.toHexString(number));
            }
        }

        return buffer.toString();
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     *
     * @param s
     * @return
     */

    public static String eraseRedundantZero(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    //根据小数位配置，在需要使用bigDecimal的地方，获得小数位的方式
    public static String getCountStrByDecimalConfig(double count, int decimalConfig) {
        BigDecimal bigDecimal = new BigDecimal(count + "");
        bigDecimal = bigDecimal.setScale(decimalConfig, RoundingMode.HALF_UP);
        String countStr = bigDecimal.toString();
        countStr = StringUtil.eraseRedundantZero(countStr);
        return countStr;
    }

    public static String getCountByUnit(String countStr, String unit, int decimalConfig) {
        double count = strToDouble(countStr);
        return getCountByUnit(count, unit, decimalConfig);
    }

    public static String getCountByUnit(String countStr, boolean isCascade, int decimalConfig) {
        double count = strToDouble(countStr);
        return getCountByUnit(count, isCascade, decimalConfig);
    }

    //数量为整数且unit不为"1"时按整数显示，否则按小数位配置格式化
    public static String getCountByUnit(double count, String unit, int decimalConfig) {
        int countInt = (int) count;
        if (countInt == count && !unit.equals("1")) {
            return integerFormat.format(count);
        } else {
            return getCountStrByDecimalConfig(count, decimalConfig);
        }
    }


    public static String getStockByUnit(double count, String unit, int decimalConfig) {
        int countInt = (int) count;
        if (unit.equals("1")) {
            return getCountStrByDecimalConfig(count, decimalConfig);
        } else {
            return intToString(countInt);
        }
    }


    //数量为整数且isCascade为false时按整数显示，否则按小数位配置格式化
    public static String getCountByUnit(double count, boolean isCascade, int decimalConfig) {
        int countInt = (int) count;
        if (countInt == count && !isCascade) {
            return integerFormat.format(count);
        } else {
            return getCountStrByDecimalConfig(count, decimalConfig);
        }
    }

    //按小数位配置格式化数量，去掉多余的0
    public static String formatCount(double count, int decimalConfig) {
        return getCountStrByDecimalConfig(count, decimalConfig);
    }

    public static String formatCount(String countStr, int decimalConfig) {
        double count = strToDouble(countStr);
        return formatCount(count, decimalConfig);
    }

    //根据小数位数，主辅单位换算
    public static String getMultiUnitCount(String groupSize, String unit, String assistantUnit, String countStr, String
            formatUnit, int decimalConfig) {
        String multiCount;
        if (isStringEmpty(groupSize)) {
            groupSize = "1";
        }
        if (unit.equals(assistantUnit)){
            multiCount = getCountByUnit(countStr, formatUnit, decimalConfig) + unit;
        } else {
            BigDecimal bigDecimalCount = new BigDecimal(countStr);
            BigDecimal groupSizeCount = new BigDecimal(groupSize);
            BigDecimal primaryCount = bigDecimalCount.divide(groupSizeCount, 4, BigDecimal.ROUND_FLOOR);
            BigDecimal autoSelectCount = new BigDecimal(primaryCount.intValue());
            if ((primaryCount).compareTo(autoSelectCount) == 0) {
                multiCount = autoSelectCount.toString() + assistantUnit;
            } else {
                BigDecimal sub = bigDecimalCount.subtract(autoSelectCount.multiply(groupSizeCount), MathContext.DECIMAL32);
                multiCount = autoSelectCount.toString() + assistantUnit + getCountByUnit(sub.doubleValue(), formatUnit, decimalConfig) + unit;
            }

        }
        return multiCount;
    }
    //根据小数位数，主辅单位换算并为数量和单位匹配颜色
    public static SpannableStringBuilder getMultiUnitCountWithStyle(String groupSize, String unit, String assistantUnit, String countStr, String
            formatUnit, int decimalConfig, @ColorInt int assistantUnitColor, @ColorInt int unitColor) {
        if (isStringEmpty(groupSize)) {
            groupSize = "1";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (unit.equals(assistantUnit)){
            SpannableString spannableString1 = new SpannableString(getCountByUnit(countStr, formatUnit, decimalConfig));
            spannableString1.setSpan(new ForegroundColorSpan(assistantUnitColor), 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString1);
            SpannableString spannableString2 = new SpannableString(unit);
            spannableString2.setSpan(new ForegroundColorSpan(unitColor), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString2);
        } else {
            BigDecimal bigDecimalCount = new BigDecimal(countStr);
            BigDecimal groupSizeCount = new BigDecimal(groupSize);
            BigDecimal primaryCount = bigDecimalCount.divide(groupSizeCount, 4, BigDecimal.ROUND_FLOOR);
            BigDecimal autoSelectCount = new BigDecimal(primaryCount.intValue());
            if ((primaryCount).compareTo(autoSelectCount) == 0) {
                SpannableString spannableString1 = new SpannableString(autoSelectCount.toString());
                spannableString1.setSpan(new ForegroundColorSpan(assistantUnitColor), 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString1);
                SpannableString spannableString2 = new SpannableString(assistantUnit);
                spannableString2.setSpan(new ForegroundColorSpan(unitColor), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString2);
            } else {
                SpannableString spannableString1 = new SpannableString(autoSelectCount.toString());
                spannableString1.setSpan(new ForegroundColorSpan(assistantUnitColor), 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString1);
                SpannableString spannableString2 = new SpannableString(assistantUnit);
                spannableString2.setSpan(new ForegroundColorSpan(unitColor), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString2);
                BigDecimal sub = bigDecimalCount.subtract(autoSelectCount.multiply(groupSizeCount), MathContext.DECIMAL32);
                SpannableString spannableString3 = new SpannableString(getCountByUnit(sub.doubleValue(), formatUnit, decimalConfig));
                spannableString3.setSpan(new ForegroundColorSpan(assistantUnitColor), 0, spannableString3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString3);
                SpannableString spannableString4 = new SpannableString(unit);
                spannableString4.setSpan(new ForegroundColorSpan(unitColor), 0, spannableString4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString4);
            }

        }
        return spannableStringBuilder;
    }

    /**
     * 判断数量是否超出小数位数
     */
    public static boolean isCountDecimalDigitsOverSetting(String countStr, int decimalConfig) {
        boolean isOverSetting = false;
        String array[] = countStr.split("\\.");
        if (array.length > 1) {
            String decimal = array[1];
            if (decimal.length() > decimalConfig) {
                isOverSetting = true;
            }
        }
        return isOverSetting;
    }

    /**
     * 根据decimalConfig, 舍弃decimalConfig位以后的数据(非四舍五入）
     */
    public static String formatCountWhichDecimalDigitsOverSetting(String countStr, int decimalConfig) {
        BigDecimal bigDecimal = new BigDecimal(countStr);
        bigDecimal = bigDecimal.setScale(decimalConfig, RoundingMode.DOWN);
        String countResultStr = bigDecimal.toString();
        countResultStr = StringUtil.eraseRedundantZero(countResultStr);
        return countResultStr;
    }

    /**
     * 获得第一个非空属性
     *
     * @param multiAttribute
     * @return
     */
    public static String getAttr(String multiAttribute) {
        String attribute = "";
        if (isStringNotEmpty(multiAttribute)) {
            String[] attrs = multiAttribute.split(",");
            for (String attr : attrs) {
                if (StringUtil.isStringNotEmpty(attr)) {
                    attribute = attr;
                    break;
                }
            }
        }
        return attribute;
    }

    /**
     * 字符串省略
     *
     * @param content 字符串
     * @param length  长度
     * @return
     */
    public static String ellipsisString(String content, int length) {
        if (content.length() > length) {
            return content.substring(0, length) + "...";
        }
        return content;
    }

    //关于特殊占位字符处理
    public static String replaceOtherChar(String characterStr) {
        String result;
        characterStr = characterStr.replace("\u00a0", "");
        result = unicode(characterStr);
        result = result.replace("\\u0000202d", "").replace("\\u0000202c", "")
                .replace("\\u202d", "").replace("\\u202c", "")
                .replace("\u202d", "").replace("\u202c", "")
                .replace("\u0000202d", "").replace("\u0000202c", "");
        result = decodeUnicode(result);
        return result;
    }

    /**
     * Unicode 转码
     *
     * @param str
     * @return String
     */
    public static String unicode(String str) {
        StringBuffer sb = new StringBuffer();
        char c;
        int i;
        for (i = 0; i < str.toCharArray().length; i++) {
            c = str.toCharArray()[i];
            String temp = Integer.toHexString(c);
            if (temp.length() <= 2) {
                temp = "00" + temp;
            }
            sb.append("\\u" + temp);
        }
        return sb.toString();
    }

    /**
     * Unicode 解码
     *
     * @param str unicode字符
     * @return String  解码后的字符串
     */
    public static String decodeUnicode(String str) {
        StringBuffer sb = new StringBuffer();
        String[] chars = str.split("\\\\u");
        int i;
        for (i = 1; i < chars.length; i++) {
            sb.append((char) Integer.parseInt(chars[i], 16));
        }
        return sb.toString();
    }

    /**
     * regex = "^[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}$";
     *
     * @param uuidStr
     * @return
     */
    public static boolean isUuid(String uuidStr) {
        if (isStringEmpty(uuidStr)) {
            return false;
        }

        String regex = "^[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}$";
        if (match(regex, uuidStr)) {
            return true;
        }
        return false;
    }
}
