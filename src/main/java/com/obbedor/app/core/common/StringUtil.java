package com.obbedor.app.core.common;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串常用方法
 *
 */
public class StringUtil {
    private final static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private final static DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");
    private final static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    private final static DecimalFormat integerFormat = new DecimalFormat("#");

    private static String[] dateFormats = {"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd HH:mm:ss","yyyy年MM月dd日HH时mm分ss秒","yyyy-MM-dd","yyyy/MM/dd","yy-MM-dd","yy/MM/dd","yyyy年MM月dd日","HH:mm:ss","yyyyMMddHHmmss"
            ,"yyyyMMdd","yyyy.MM.dd","yy.MM.dd","E","HH","mm","HH:mm","HHmmss","yyyy-MM-dd HH:mm:ss.SSS","yyyy-MM"};

    private static String[][] digitFormats = {{},{},{"###,###.##","####,####.##"},{"###,###.###","####,####.###"},{"###,###.####","####,####.####"}};

    public static boolean isSerialNoFormat(String txt) {
        Pattern patt = Pattern.compile("^[0-9a-zA-Z_-]+$");
        Matcher mat = patt.matcher(txt);
        return mat.matches();
    }

    public static boolean isBarcodeFormat(String txt) {
        Pattern patt = Pattern.compile("^[0-9a-zA-Z_-]+$");
        Matcher mat = patt.matcher(txt);
        return mat.matches();
    }

    public static SpannableString getMarkedStr(String str,String markedStr){
        SpannableString ss = new SpannableString(str);
        if(isStringNotEmpty(str) && isStringNotEmpty(markedStr)) {
            Pattern p = Pattern.compile(Pattern.quote(markedStr), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(ss.toString());
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置的文字颜色
            }
        }
        return ss;
    }

    public static SpannableString getMarkedStr(String str,String markedStr,int color){
        SpannableString ss = new SpannableString(str);
        if(isStringNotEmpty(str) && isStringNotEmpty(markedStr)) {
            Pattern p = Pattern.compile(Pattern.quote(markedStr), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(ss.toString());
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置的文字颜色
            }
        }
        return ss;
    }

    public static SpannableString getMarkedStr(String str,String markedStr,int color,int wholeColor){
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(wholeColor), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置整体文字颜色
        if(isStringNotEmpty(str) && isStringNotEmpty(markedStr)) {
            Pattern p = Pattern.compile(Pattern.quote(markedStr), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(ss.toString());
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置的文字颜色
            }
        }
        return ss;
    }



    /**
     * 数字不让输入小数点
     *
     * @return
     */
    public static boolean isPositiveIntegerOrZero(String s) {
        Pattern pattern = Pattern.compile("^\\d+$");
        return pattern.matcher(s).matches();
    }

    /**
     * 判断是否为正整数
     *
     * @param s
     * @return
     */
    public static boolean isPositiveInteger(String s) {
        Pattern pattern = Pattern.compile("^\\d*[1-9]\\d*$");
        return pattern.matcher(s).matches();
    }

    public static String filterYJF(String yjfStr) {
        String temp = yjfStr.replace("¥ ", "");
        temp = temp.replace(",", "");
        return temp;
    }

    public static String inputStream2String( InputStream is) throws IOException {
        ByteArrayOutputStream bytestreams = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];

        while (true) {
            int read = is.read(buffer,0,10 * 1024);
            if (read == -1) {
                break;
            }
            bytestreams.write(buffer, 0, read);
        }
        return new String(bytestreams.toByteArray());
    }

    /**
     * 检查email是否合法
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        String str = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 判断该字符串是否是电话号码
     *
     * @param c_number
     * @return
     */
    public static boolean isTelphoneNumb(String c_number) {
        String regular = "^\\d{3}-?\\d{8}|\\d{4}-?\\d{8}|\\d{10}$";
        Pattern pa = Pattern.compile(regular);
        Matcher mc = pa.matcher(c_number);
        return mc.matches();
    }

    /**
     * 验证手机号码（1开头的11位数字）
     *
     * @param phone
     */
    public static boolean isPhone(String phone) {
        Pattern p1 = Pattern.compile("^(1)\\d{10}$");
        Matcher m = p1.matcher(phone);
        return m.matches();
    }

    /**
     * 邮政编码的正则验证
     *
     * @param post
     * @return
     */

    public static boolean ispostCode(String post) {
        Pattern p1 = Pattern.compile("[0-9]{6}");
        Matcher m = p1.matcher(post);
        return m.matches();
    }

    /**
     * 判断字符串是否不为空
     *
     * @param s
     * @return
     */
    public static boolean isStringNotEmpty(@Nullable String s) {
        return (s != null) && !"".equals(s.trim())
                && !("null".equals(s.toLowerCase()));

    }

    public static boolean isStringEmpty(String s) {
        return !isStringNotEmpty(s);
    }

    public static boolean isInputNumber(String str){
        try {
            if(!StringUtil.isStringEmpty(str)
                    && !".".equals(str)
                    && 0 != Float.parseFloat(str)){
                return (Pattern.compile("^(([1-9](\\d{0,9}))|0)(\\.\\d{1,2})?$").matcher(str).matches());
            } else {
                return false;
            }
        } catch (NumberFormatException ex){
            return false;
        }
    }

    //金额、单价、数量都可为0
    public static boolean isInputNumberAllowZero(String str){
        try {
            if(StringUtil.isStringNotEmpty(str) && 0 == Float.parseFloat(str)){
                return true;
            }
        } catch (Exception ex){
            return false;
        }
        return (Pattern.compile("^(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$").matcher(str).matches());
    }

    //允许为0
    public static boolean isInputNumberAllowZeroTwoDecimal(String str){
        try {
            if(StringUtil.isStringNotEmpty(str) && 0 == Float.parseFloat(str)){
                return true;
            }
        } catch (Exception ex){
            return false;
        }
        return (Pattern.compile("^(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$").matcher(str).matches());
    }

    //允许为负数
    public static boolean isInputNumberAllowNegative(String str){
        try {
            if(StringUtil.isStringNotEmpty(str) && 0 == Float.parseFloat(str)){
                return true;
            }
        } catch (Exception ex){
            return false;
        }
        return (Pattern.compile("^(\\-)?(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$").matcher(str).matches());
    }

    public static boolean isInputNumberAllowNegativeTwoDecimal(String str){
        try {
            if(StringUtil.isStringNotEmpty(str) && 0 == Float.parseFloat(str)){
                return true;
            }
        } catch (Exception ex){
            return false;
        }
        return (Pattern.compile("^(\\-)?(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$").matcher(str).matches());
    }

    /**
     * 验证是否为大于0的数字
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        if ("0".equals(str.trim())) {
            return false;
        }
        String maxLength = String.valueOf(Integer.MAX_VALUE);
        if (str.length() >= maxLength.length()) {
            return false;
        }
        Pattern p = Pattern.compile("^(([1-9](\\d*)))?");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 验证是否为大于0的数字
     * @param str
     * @return
     */
    public static boolean isQQ(String str) {
        if ("0".equals(str.trim())) {
            return false;
        }
        if (str.length() > 15)
            return false;

        Pattern p = Pattern.compile("^(([1-9](\\d*)))?");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 验证是否为大于等于0的整数
     *
     * @param str
     * @return
     */
    public static boolean isNumberAllowZero(String str) {
        if ("0".equals(str.trim())) {
            return true;
        }
        String maxLength = String.valueOf(Integer.MAX_VALUE);
        if (str.length() >= maxLength.length()) {
            return false;
        }
        Pattern p = Pattern.compile("^(([1-9](\\d*)))?");
        Matcher m = p.matcher(str);
        return (m.matches());
    }

    public static String doubleToString(Double value) {
        return twoDecimalFormat.format(value);
    }

    /**
     * 转换成需要保留的小数（2/3/4）位，其他舍入保留两位
     * @param value
     * @param decimalScale  要转换的小数位数
     * @return
     */
    public static String doubleToStr(Double value, int decimalScale){
        if(decimalScale == 2){
            return twoDecimalFormat.format(value);
        } else if(decimalScale == 3){
            return threeDecimalFormat.format(value);
        } else if(decimalScale == 4){
            return fourDecimalFormat.format(value);
        } else{
            return twoDecimalFormat.format(value);
        }
    }

    /**
     * 转换成需要保留的小数（2/3/4）位，其他舍入保留四位
     * @param value
     * @param decimalScale  要转换的小数位数
     * @return
     */
    public static String doubleToStringForCount(Double value, int decimalScale){
        String 返回值 = "";
        switch (decimalScale){
            case 2:
                返回值 = twoDecimalFormat.format(value);
                break;
            case 3:
                返回值 = threeDecimalFormat.format(value);
                break;
            default:
                返回值 = fourDecimalFormat.format(value);
                break;
        }
        return 返回值;
    }

    public static String doubleToString2Or3Or4(Double value){
        String txt = String.valueOf(value);
        int index = txt.lastIndexOf(".");
        int y = 0;
        if(index>-1){
            y= txt.substring(index+1).length();
        }
        if(y<3){
            return twoDecimalFormat.format(value);
        }else if(y==3){
            return threeDecimalFormat.format(value);
        }else{
            return fourDecimalFormat.format(value);
        }
    }

    public static String doubleToString2O(Double value){
        String txt = String.valueOf(value);
        int index = txt.lastIndexOf(".");
        return twoDecimalFormat.format(value);
    }

    public static String doubleToString4(Double value){
        return fourDecimalFormat.format(value);
    }

    public static String intToString(int value) {
        return integerFormat.format(value);
    }

    /**
     * 判断一个字符串是否含有数字
     *
     * @param content
     * @return
     */
    public static boolean isContainNum(String content) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(content);
        return m.find();
    }

    /**
     * 判断是否为数字（排除UUID格式的字符串）
     * @param str
     * @return
     */
    public static boolean isDigit(String str) {
        if(!isStringEmpty(str))
        {
            if(36 == str.length() && Pattern.compile("^[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}$").matcher(str).matches()) {
                return false;
            }
            try
            {
                Double.parseDouble(str);
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    public static Double strToDouble(String str)
    {
        if(isStringEmpty(str))
        {
            str="0";
        }
        double returnVal=0;
        try
        {
            returnVal=Double.parseDouble(str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return returnVal;
    }
    public static Double formatDouble(double value){
        return Double.parseDouble(twoDecimalFormat.format(value));
    }

    public static synchronized String doubleStrToIntStr(String sFlmy) {
        if (sFlmy == null) {
            sFlmy = "0";
        } else {
            try {
                sFlmy = integerFormat.format(integerFormat.parse(sFlmy));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return sFlmy;
    }

    public static String doubleStrToStr(String sFlmy) {
        if (sFlmy == null) {
            sFlmy = "0.00";
        } else {
            try {
                sFlmy = twoDecimalFormat.format(twoDecimalFormat.parse(sFlmy));
            } catch (ParseException e) {
            }
        }
        return sFlmy;
    }

    public static String objectToDoubleString(Object value){
        String returnValue = "";
        if(value == null) return returnValue;
        if(value instanceof Double) return doubleToString2Or3Or4((Double)value);
        if(value instanceof Integer) return intToString((Integer)value);
        return value.toString();
    }

    /**
     * map转json字符串
     */
    public static String mapToJsonString(Map<String,Object> map){
        JSONObject json = new JSONObject();
        try {

            for (String key : map.keySet()) {
                json.put(key, String.valueOf(map.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    /**
     * map列表转json字符串
     */
    public static String mapListToJsonString(List<Map<String,Object>> maps){
        JSONArray array = new JSONArray();
        try {
        for(Map<String, Object> map:maps){
                JSONObject json = new JSONObject();
                for (String key : map.keySet()) {
                    if(map.get(key) instanceof List){
                        json.put(key, mapListToJsonString((List<Map<String, Object>>) map.get(key)));
                    }else {
                        json.put(key, map.get(key));
                    }
                }
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * map转JsonArray
     */
    public static JSONArray mapListToJsonArray(List<Map<String,Object>> maps){
        JSONArray array = new JSONArray();
        try {
            for(Map<String, Object> map:maps){
                JSONObject json = new JSONObject();
                for (String key : map.keySet()) {
                    if(map.get(key) instanceof List){
                        json.put(key, mapListToJsonArray((List<Map<String, Object>>) map.get(key)));
                    }else {
                        json.put(key, map.get(key));
                    }
                }
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 格式化时间为2000-1-1 11:11:11格式
     * @param dateTimeStr
     * @return
     */
    public static String formatDateTime(String dateTimeStr)
    {
        String 返回值 = "";
        if(!StringUtil.isStringEmpty(dateTimeStr))
        {
            返回值=dateTimeStr.replaceAll("T"," ");
            if(返回值.indexOf(".")>=0)
            {
                返回值=返回值.substring(0,返回值.indexOf("."));
            }
        }
        return 返回值;
    }

    /**
     * 格式化时间为2000-1-1格式
     * @param dateTimeStr
     * @return
     */
    public static String formatDateTimeStr(String dateTimeStr)
    {
        String 返回值 = "";
        if(!StringUtil.isStringEmpty(dateTimeStr))
        {
            返回值=dateTimeStr.replaceAll("T"," ");
            if(返回值.indexOf(".")>=0)
            {
                返回值=返回值.substring(0,返回值.indexOf("."));
            }
            Date d = parseDate(返回值,3);
            返回值 = d == null ? 返回值 : new SimpleDateFormat(StringUtil.dateFormats[3]).format(d);
        }
        return 返回值;
    }

    /**
     * 替换空字符串
     *
     * @param originString
     * @return
     */
    public static String replaceNullStr(String originString) {
        return replaceNullStr(originString, "无");
    }

    /**
     * 替换空字符串
     * @param originString
     * @param dstString
     * @return
     */
    public static String replaceNullStr(String originString,String dstString) {

        if (originString == null || "".equals(originString)
                || "null".equals(originString)) {
            return dstString;
        } else {
            return originString;
        }
    }

    public static int StringToInt(String strVal)
    {
        if(isStringEmpty(strVal))
        {
            return 0;
        }
        else
        {
            int returnInt=0;
            try
            {
                returnInt=Integer.parseInt(StringUtil.doubleStrToIntStr(strVal));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return returnInt;

        }
    }

    /**
     * 获取毫秒数
     *
     * @param date
     * @return
     */
    public static long getMillis(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * 日期添加天数
     *
     * @param date
     * @param day
     * @return
     */
    public static Date addDay(final Date date, final int day) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMillis(date) + (((long) day) * 24L * 3600L * 1000L));
        return cal.getTime();
    }

    public static String stringDateAddDay(String sDate,int day){
        Date date = StringUtil.parseDate(sDate,3);
        date = addDay(date,day);
        return StringUtil.toDateStr(date);
    }

    public static String setBalanceDate(String date,int num,String defDate){
        String formatDate = "yyyy-MM";
        try {
            if(isStringNotEmpty(date)){
                SimpleDateFormat sf = new SimpleDateFormat(formatDate);
                Calendar rightNow = Calendar.getInstance();
                Date tmpDate = new Date();
                if(date.equals("1999-01-01 00:00:00")){
                    rightNow.setTime(tmpDate);
                }else{
                    rightNow.setTime(sf.parse(date));
                }
                rightNow.add(Calendar.MONTH,num);
                Date dt1 = rightNow.getTime();
                defDate = sf.format(dt1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defDate;
    }

    public static String getCurTime(String date){
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date tmpDate = new Date();
        if(isStringEmpty(date)){
            date = sf.format(tmpDate);
        }else if(date.equals("1999-01-01 00:00:00")){
            date = sf.format(tmpDate);
        }
        return date;
    }

    public static String toDateTimeStr(Date date) {
        return date==null?null:new SimpleDateFormat(dateFormats[0]).format(date);
    }
    public static String toDateStr(Date date) {
        return date==null?null:new SimpleDateFormat(dateFormats[3]).format(date);
    }
    public static String toDateTimeStr(Date date,int format) {
        return date==null?null:new SimpleDateFormat(dateFormats[format]).format(date);
    }
    /**
     * 替换空字符串
     *
     * @param originString
     * @return
     */
    public static String replaceNullUnitStr(String originString) {

        if (originString == null || "-".equals(originString) || "".equals(originString)) {
            return "无";
        } else {
            return originString;
        }
    }

    /**
     * 字符串转日期格式，
     *
     * @param strDate 日期字符串
     * @param pattern 日期格式
     * @return Date
     */
    public static Date parseDate(String strDate, int pattern) {
        Date date = null;
        SimpleDateFormat sf = null;
        try
        {
            sf = new SimpleDateFormat(dateFormats[pattern]);
            date = sf.parse(strDate);
        }
        catch (ParseException e) {
            date = parseDate(strDate,pattern+1);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            //所有格式都无法解析时返回null
        }
        return date;
    }

    public static String replaceString(String source, String replaceStr, int position) {
        if (position <= source.length() - 1) {
            String tempFirstStr = source.substring(0, position);
            String tempLastStr = source.substring(position + 1);
            tempFirstStr = tempFirstStr + replaceStr;
            return tempFirstStr + tempLastStr;
        } else {
            throw new ArrayIndexOutOfBoundsException("越界了");
        }
    }

    public static String cutString(String source,String replaceStr,int position){
        if(position<=source.length() -1)
        {
            String tempFirstStr = source .substring(0,position);
            String tempLastStr = source .substring(position + 3);
            tempFirstStr = tempFirstStr + replaceStr;
            return tempFirstStr + tempLastStr;
        } else{
            throw new ArrayIndexOutOfBoundsException("越界了");
        }
    }

    public static boolean isPassword(String password){
        if("".equals(password))
            return true;
        Pattern p = Pattern.compile("^[A-Za-z0-9_]*$");
        return p.matcher(password).matches();
    }

    public static String parseMoneyStrToDecimal(String money)
    {
        String d = "0.00";
        if(isStringEmpty(money))
            money = d;
        else
        {
            try {
                double mm = Double.parseDouble(money);
                if (0 == mm)
                    money = d;
                else {
                    DecimalFormat df = new DecimalFormat("#.00");
                    money = df.format(mm);
                }
            } catch (Exception e) {
                money = d;
            }
        }
        if(money.indexOf(".") == 0)
            money = "0" + money;
        else if(money.indexOf("-.") == 0)
            money = money.replace("-.", "-0.");

        return money;
    }

    /**
     * 数量字符串转换成最多两为小数，或者无小数点
     * @param count
     * @return
     */
    public static String parseCountStrToDecimal(String count) {
        if (isStringEmpty(count)) {
            count = "0";
        } else {
            if ((count.indexOf(".") > -1) && (count.length() - count.indexOf(".") > 2)) {
                double mm = Double.parseDouble(count);
                DecimalFormat df = new DecimalFormat("#.00");
                count = df.format(mm);
            }
        }
        if (count.indexOf(".") == 0)
            count = "0" + count;
        else if (count.indexOf("-.") == 0)
            count = count.replace("-.", "-0.");

        return count;
    }

    public static String parseMoneyStrToDecimalOrNo(String money)
    {
        String d = "无";
        if(isStringEmpty(money))
            money = d;
        else
        {
            d = "0.00";
            double mm = 0.00;
            try
            {
                mm = Double.parseDouble(money);
            }
            catch (NumberFormatException e)
            {
                return d;
            }
            if(0==mm)
                money = d;
            else
            {
                DecimalFormat df = new DecimalFormat("#.00");
                money = df.format(mm);
            }
        }
        return money;
    }
    public static String parseMoneyStrToDecimalOrNo(String money,String d)
    {
        if(isStringEmpty(money))
            money = d;
        else
        {

            double mm = 0.00;
            try
            {
                mm = Double.parseDouble(money);
            }
            catch (NumberFormatException e)
            {
                money = "0.00";
                return money;
            }
            if(0==mm)
                money = "0.00";
            else
            {
                DecimalFormat df = new DecimalFormat("#.00");
                money = df.format(mm);
            }
        }
        return money;
    }

    /**
     * 金额显示转换所用方法(每三位加一个逗号)
     * @param d
     * @return
     */
    public static String parseMoneySplitView(String d, int digitType)
    {
        return "¥ " + parseMoneyCommon(d,false, true, digitType);
    }

    /***
     * 金额编辑框转换所用方法（随便输入）
     * @param d
     * @param digitType
     * @return
     */
    public static String parseMoneySplitEdit(String d, int digitType)
    {
        return parseMoneyCommon(d,false, false, digitType);
    }

    /**
     * 金额显示转换所用方法
     * @param d
     * @return
     */
    public static String parseMoneyView(String d, int digitType)
    {
        return "¥ " + parseMoneyCommon(d,false, true,digitType);
    }

    /**
     * 金额编辑框转换所用方法
     * @param d
     * @return
     */
    public static String parseMoneyEdit(String d, int digitType)
    {
        return parseMoneyCommon(d,false,false,digitType);
    }

    public static String parseMoneyCommon(String d,boolean needPadding,boolean needSplitCharacter, int digitType)
    {
        String zeroValues[] = {"", "","0.00", "0.000", "0.0000"};
        String moneyFormats[] = {"", "","#.00", "#.000", "#.0000"};
        String decimalSuffixes[] = {"", "",".00", ".000", ".0000"};

        if(isStringEmpty(d))
            d = zeroValues[digitType];
        else
        {
            if(needPadding)
            {
                d = (d.indexOf(".") > -1) ? (d+"0000") : (d+".0000");
                d = d.substring(0,d.indexOf(".")+1+digitType);
            }

            try
            {
                double mm = Double.parseDouble(d);
                if(0==mm)
                    d = zeroValues[digitType];
                else
                {
                    DecimalFormat df = new DecimalFormat(moneyFormats[digitType]);
                    d = df.format(mm);
                }
            } catch (NumberFormatException e) {
                return zeroValues[digitType];
            }
        }
        //格式化，每三位加一个逗号
        double optPrice = Double.parseDouble(d);
        DecimalFormat df = needSplitCharacter ? new DecimalFormat(digitFormats[digitType][0]) :new DecimalFormat(zeroValues[digitType]);
        d = df.format(optPrice);
        if(d.indexOf(".") > -1)
            return d + getZeroPadding(d.substring(d.indexOf(".")),digitType);
        return d + decimalSuffixes[digitType];
    }

    private static String getZeroPadding(String decimalPartPrice,int digitType){
        String returnRet = "";
        if(2 == digitType){
            if(decimalPartPrice.length() == 2)
                returnRet += "0";
        }else if(3 == digitType){
            if(decimalPartPrice.length() == 2)
                returnRet += "00";
            else if(decimalPartPrice.length() == 3)
                returnRet += "0";

        }else if(4 == digitType){
            if(decimalPartPrice.length() == 2)
                returnRet += "000";
            else if(decimalPartPrice.length() == 3)
                returnRet += "00";
            else if(decimalPartPrice.length() == 4)
                returnRet += "0";
        }

        return returnRet;
    }

    //获取每个汉字拼音的首字母，非汉字字符原样保留
    public static String getFirstPinYin(String s) {
        char[] t1 = s.toCharArray();
        String firstPinyin = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 小写格式
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不带音调的拼音
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (char t : t1) {
                // 判断是否为汉字字符
                if (java.lang.Character.toString(t).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    String tt = SpellUtil.getSpell(t + "");
                    if (isStringNotEmpty(tt)) {
                        firstPinyin += tt.substring(0, 1);
                    }
                } else {
                    firstPinyin += java.lang.Character.toString(t);
                }
            }
        } catch (Exception e) {
            return "";
        }
        return firstPinyin.toUpperCase();
    }

    public static String getPinYin(String s) {
        String returnStr = "";
        char[] t1 = s.toCharArray();
        String[] t2 = new String[t1.length];

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 小写格式
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 不带音调的拼音
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (char t : t1) {
                // 判断是否为汉字字符
                if (java.lang.Character.toString(t).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t, format);// 将汉字的几种全拼都存到t2数组中
                    returnStr += t2[0];
                } else {
                    returnStr += java.lang.Character.toString(t);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            return "";
        }
        return returnStr.toUpperCase();
    }

    /**
     * 判断一个字符串是否全是大写
     *
     * @param s
     * @return
     */
    public static boolean isAllUpperCase(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isUpperCase(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符串加1
     * @return
     */
    public static String stringNoAddOne(String noStrVal){
        StringBuffer sb = new StringBuffer();
        String[] tempNoArryStr = new String[noStrVal.length()];
        for(int i=0;i<noStrVal .length();i++)
        {
            tempNoArryStr[i] = String.valueOf(noStrVal.charAt(i));
        }
        int[] tempNoArryInt = new int[tempNoArryStr.length + 1];
        for(int i=0;i<tempNoArryStr .length;i++)
        {
            tempNoArryInt[i+1] = Integer.parseInt(tempNoArryStr[i]);
        }

        for(int i=tempNoArryInt .length -1;i>=0;i--)
        {
            int intNoVal = tempNoArryInt[i]+1;
            if(intNoVal <= 9)
            {
                tempNoArryInt[i] = intNoVal;
                break;
            }
            else
            {
                tempNoArryInt[i] = 0;
                if(i-1<0)
                {
                    tempNoArryInt[0] = 1;
                }
            }
        }
        if(tempNoArryInt[0] != 0)
            sb.append(tempNoArryInt[0]);
        for(int i=1;i<tempNoArryInt .length;i++)
        {
            sb.append(tempNoArryInt[i]);
        }
        return sb.toString();
    }

    public static String toTimeStr(Date date) {
        return date==null?null:new SimpleDateFormat(dateFormats[17]).format(date);
    }

    /**
     * 提供精确的加法运算。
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
     * 提供精确的减法运算。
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
     * 提供精确的乘法运算。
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
     * 提供精确的小数位四舍五入处理。
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String roundReturnString(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        double result = b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        String res = String.valueOf(result);
        int index = res.lastIndexOf(".");
        int y = 0;
        if(index>-1){
            y= (res.substring(index+1)).length();
        }
        if(y<scale){
            // 小数位数不足时补0，如7.2变成7.20
            if(scale == 2){
                res = twoDecimalFormat.format(result);
            }else if(scale == 3){
                res = threeDecimalFormat.format(result);
            }else if(scale == 4){
                res = fourDecimalFormat.format(result);
            }
        }
        return res;
    }

    public static String getStockCount(String ss){
        String s=ss;
        if(isStringEmpty(s))
            s="0";

        if(s.indexOf(".")>-1)
        {
            String s1= s.substring(0,s.indexOf("."));
            //小数部分为0时去掉小数部分，否则保持原值
            double theFollowingNumber = Double.parseDouble(s.substring(s.indexOf(".") + 1,s.length()));
            if (!(theFollowingNumber > 0))
                s = s1;
        }
        return s;
    }

    // 金额格式化
    public static String floatToString(Float value) {
        return twoDecimalFormat.format(value);
    }

    /**
     * 字符串转Double，四舍五入保留4位小数
     * @param val
     * @return
     */
    public static Double doubleStrToDouble(String val)
    {
        Double result = 0d;
        if(val == null || isStringEmpty(val))
        {
            return 0d;
        }
        else
        {
            try
            {
                result = new BigDecimal(val).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            catch(NumberFormatException ex)
            {
                result = 0d;
            }
        }
        return result;
    }

    /**
     * 比较相等
     *
     * @param s1
     * @param s2
     * @return
     */
    public static boolean strEquals(String s1, String s2) {
        return s1.toLowerCase().equals(s2.toLowerCase());
    }

    /**
     * 去除小数点
     *
     * @param count
     * @return
     */
    public static String parseCountView(String count) {
        double count_double = strToDouble(count);
        int count_int = StringToInt(count);
        if (count_double == count_int)
            return String.valueOf(count_int);
        else
            return count;
    }

    /**
     * 小票打印-格式化字符串，是字符串在一行的中间
     *如果一行是26个字符，这里输入26个字符
     * @param strVal  原始字符串
     * @param maxValue  要求的最大字节数
     * @param isEnd   是否结束
     * @return
     */
    public static String formatPrintStrToCenter(String strVal, int maxValue,boolean isEnd)
    {
        int len =0;

        try {
            len = strVal.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer strBuff = new StringBuffer();

        if (strVal.length()< maxValue) {
            int offset = (maxValue -len)/2;
            for(int i=0;i<offset;i++){
                strBuff.append(" ");
            }
        }
        strBuff.append(strVal);
        if (isEnd && strVal .length()<maxValue)
        {
            int offset = (maxValue - len)/2;
            for(int i=0;i<offset;i++){
                strBuff.append(" ");
            }
        }

        return strBuff.toString();
    }

    /**
     * 格式化打印字符串-需要重复多次的字符串
     */
    public static String formatRepeatedPrintStr(String tag,int count){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<count;i++){
            sb.append(tag);
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * 格式化打印字符串
     * @param strVal  原始字符串
     * @param maxValue  要求的最大字节数
     * @return
     */
    public static String formatPrintStr(String strVal, int maxValue){
        StringBuffer sb=new StringBuffer();
        sb.append(strVal);
        int len=0;
        try {
            len=strVal.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(len<maxValue){
            for(int i=0;i<maxValue-len;i++){
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static String formatPrintStrTo(String strVal, int maxValue,boolean isEnd)
    {
        int len =0;
        try {
            len = strVal.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer strBuff = new StringBuffer();
        if(isEnd){

            if (len< maxValue) {

                for(int i=0;i<(maxValue -len)/2;i++){
                    strBuff.append(" ");
                }
            }
            strBuff.append(strVal);
            if (len<maxValue) {

                for(int i=0;i<(maxValue -len)/2;i++){
                    strBuff.append(" ");
                }
            }

            if (len%2!=0) {
                strBuff.append(" ");
            }

        }else{
            strBuff.append(strVal);
            if (len<maxValue) {
                for(int i=0;i<maxValue-len;i++){
                    strBuff.append(" ");
                }
            }
        }
        strBuff=strBuff.append("│");
        return strBuff.toString();
    }

    /**
     * 打印注意要控制单元格的宽度，以免错位
     * @param strVal
     * @param maxlen
     */
    public static int printLenth(String strVal,int maxlen){
        int len=0;
        int lenth=maxlen;//大约最多可以显示的字数
        try {
            while (true) {
                len = subString(strVal, 0, lenth).getBytes("GBK").length - maxlen;
                if(len<=-1){
                    return lenth;
                }
                lenth--;
                if(strVal.length()<=maxlen/2){
                    return strVal.length();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return lenth;
    }

    public static String subString(String strVal,int statIndex,int endIndex){
        if(statIndex>strVal .length()){
            return "";
        }
        if(endIndex <strVal .length())
        {
            return  strVal.substring(statIndex,endIndex);
        }
        return strVal.substring(statIndex,strVal.length());
    }

    /**
     * 金额转换为以分为单位的整数字符串，去除小数点
     */
    public static String parsePayAmountToIntStr(String str){
        String returnStr = "";
        if(str.indexOf(".") > -1){
            String[] money = str.split("\\.");
            returnStr = money[0] + (money[1] + "00").substring(0,2);
        }else{
            returnStr = str + "00";
        }
        return returnStr;
    }

    public static SpannableString setMarkedStr(String str,String markedStr,int color){
        SpannableString ss = new SpannableString(str);
        if(isStringNotEmpty(str) && isStringNotEmpty(markedStr)){
            Pattern p=Pattern.compile(Pattern.quote(markedStr),Pattern.CASE_INSENSITIVE);
            Matcher m=p.matcher(ss.toString());
            while(m.find()){
                int start = m.start();
                int end = m.end();
                ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置的文字颜色
            }
        }
        return ss;
    }

    /**
     * 数量将略小数
     */
    public static String parseCountToStr(String count){
        double count_double = strToDouble(count);
        int count_int = StringToInt(count);
        double count_double2 = strToDouble(count_int+"");
        if(count_double == count_double2)
            return count_int + "";
        return count;
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Log.e("StringUtil", "NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

    /**
     * 生成一个定长的随机数字字符串
     * @param length
     * @return
     */
    public static String getFixLenthString(int length)
    {
        Random rm = new Random();
        double pross = (1+rm.nextDouble())*Math.pow(10,length);
        return new BigDecimal(pross).toPlainString().substring(1, length+1);
     }

    public static String getIntString(String str){
        String returnString = "0";
        if(str != null){
            if(str.contains(".")){
                int index = str.indexOf(".");
                returnString = str.substring(0,index);
            }else{
                returnString = str;
            }
        }
        return returnString;
    }

    //删除末尾的0
    public static String eraseRedundantZero(String value){
        if(value.indexOf(".")>0){
            value = value.replaceAll("0+?$", "");//去掉多余的0
            value = value.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return value;
    }

    //根据小数点长度配置，保留小数位数
    public static String getCountStrByDecimalConfig(double count, int decimalConfig){
        BigDecimal temp = new BigDecimal(count + "");
        String countStr = temp.setScale(decimalConfig,RoundingMode.HALF_UP).toString();

        return eraseRedundantZero(countStr);
    }

    public static String getCountByUnit(String count, String unit, int decimalConfig){
        return getCountByUnit(strToDouble(count), unit, decimalConfig);
    }

    public static String getCountByUnit(String count, boolean isBaseUnit, int decimalConfig){
        return getCountByUnit(strToDouble(count), isBaseUnit,decimalConfig);
    }

    //根据单位判断格式化数量，数量为整数，且非基本单位，转为整数显示
    public static String getCountByUnit(double count, String unit, int decimalConfig){
        if((int)count == count && !unit.equals("1")){
            return StringUtil.integerFormat.format(count);
        }else{
            return getCountStrByDecimalConfig(count, decimalConfig);
        }
    }

    //根据单位判断格式化数量，数量为整数，且非基本单位，转为整数显示
    public static String getCountByUnit(double count, boolean isBaseUnit, int decimalConfig){
        if((int)count == count && !isBaseUnit){
            return StringUtil.integerFormat.format(count);
        }else{
            return getCountStrByDecimalConfig(count, decimalConfig);
        }
    }

    //根据设置的小数位数，格式化数量，去掉多余0
    public static String formatCount(double count, int decimalConfig){
        return getCountStrByDecimalConfig(count, decimalConfig);
    }

    public static String formatCount(String count, int decimalConfig){
        return formatCount(strToDouble(count), decimalConfig);
    }

    //格式化 多单位下 数量 信息
    public static String getMultiUnitCount(String rate, String unit, String multiUnit, String count, String base_unit, int decimalConfig){
        String result = "";
        if(isStringEmpty(rate)) rate = "1";
        if(unit.equals(multiUnit)){
            result = getCountByUnit(count, base_unit, decimalConfig) + unit;
        }else {
            BigDecimal b1 = new BigDecimal(count);
            BigDecimal b2 = new BigDecimal(rate);
            BigDecimal div = b1.divide(b2,4,BigDecimal.ROUND_FLOOR);
            BigDecimal over = new BigDecimal(div.intValue());
            if (div.compareTo(over) == 0){
                result = over.toString() + multiUnit;
            }else{
                BigDecimal decreaseCount = b1.subtract(over.multiply(b2),MathContext.DECIMAL32);
                result = over.toString()+multiUnit + getCountByUnit(decreaseCount.doubleValue(), base_unit, decimalConfig) + unit;
            }
        }
        return result;
    }

    //判断数量小数位是否超过设置的小数位数
    public static boolean isCountDecimalDigitsOverSetting(String count, int decimalConfig){
        String[] arr = count.split("\\.");
        if (arr.length > 1){
            if (arr[1].length() > decimalConfig)
                return true;
        }
        return false;
    }

    //格式化小数位数多余配置的数量
    public static String formatCountWhichDecimalDigitsOverSetting(String count, int decimalConfig){
        BigDecimal b = new BigDecimal(count);
        String result =  b.setScale(decimalConfig,RoundingMode.DOWN).toString();
        return eraseRedundantZero(result);
    }

    //判断当前字符串（一般为条形码）包含的字节数
    public static int calculateStrLength(String s){
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度, 如果含中文字符, 则每个中文字符长度为2, 否则为1 */
        for (int i = 0; i < s.toCharArray().length; i++) {
            /* 获取一个字符 */
            String temp = s.substring(i , i+1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else if(temp.matches("[\u0000-\u00FF]")){
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    //获取属性字符串 第一个非空属性
    public static String getAttr(String attr){
        String result = "";
        if(isStringNotEmpty(attr)){
            String[] str = attr.split(",");
            for(String temp : str){
                if(isStringNotEmpty(temp)) {
                    result = temp;
                    break;
                }
            }
        }
        return result;
    }

    //获取所有不为空的属性
    public static ArrayList<String> getAttrList(String attr){
        ArrayList<String> returnList = new ArrayList<>();
        if(isStringNotEmpty(attr)){
            String[] str = attr.split(",");
            for(int i=0;i<str.length;i++){
                if(isStringNotEmpty(str[i])){
                    returnList.add(str[i]);
                }
            }
        }
        return returnList;
    }

    /**
     * 截取长度，字符串后面是...
     */
    public static String ellipsisString(String str,int lenth){
        if(str.length() > lenth){
            return str.substring(0,lenth) + "...";
        }
        return str;
    }

    public static boolean isNotZero(String str){
        boolean 返回值 = false;
        try {

            if(Double.parseDouble(str) != 0)
                返回值 = true;
        }
        catch (Exception e){
            返回值 = false;
        }
        return 返回值;
    }

    public static boolean isInteger(double val){
        BigDecimal father=new BigDecimal(val);
        BigDecimal son = new BigDecimal((int)val);
        return father.equals(son);
    }

    /**
     * 从json中获取某个值，如果没有那么给一个空字符串
     * @param object
     * @param name
     * @return
     */
    public static String getValueFromJSON(JSONObject object,String name){
        String value = "";
        if(object.has(name)){
            try {
                value = object.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    //循环判断传入的list中是否都为0
    public static boolean checkIsAllDataZero(List<String> list){

        if( null != list ) {
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                String tempStr = list.get(i);
                if(strToDouble(tempStr)!= 0d){
                    return false;
                }
            }
        }

        return true;
    }

    public static String joinStr(String str, String conStr){
        if(isStringNotEmpty(conStr)){
            if(!isStringEmpty(str)){
                conStr = str + "," +conStr;
            }
        }else{
            conStr = str;
        }
        return conStr;
    }

    //求一组数中的最小值
    public static double getMinData(List<String> list){
        double minData = 0.0d;
        for(int i = 0,listSize = list.size(); i< listSize; i++){
            double tempValue = strToDouble(list.get(i));
            if(0 == i){
                minData = tempValue;
            }else if(tempValue<minData){
                minData = tempValue;
            }
        }
        return minData;
    }

    //求一组数中的最大值
    public static double getMaxData(List<String> list){
        double maxData = 0.0d;
        for(int i = 0,listSize = list.size(); i< listSize; i++){
            double tempValue = strToDouble(list.get(i));
            if(0 == i){
                maxData = tempValue;
            }else if(tempValue>maxData){
                maxData = tempValue;
            }
        }
        return maxData;
    }

    //放大整数部分（第二个字符到小数点前）的字号
    public static SpannableString setIntBold(String resultLabel){
        SpannableString spannableString = new SpannableString(resultLabel);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(30, true);
        spannableString.setSpan(span, 1, resultLabel.contains(".") ? resultLabel.indexOf(".") : resultLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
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
        if (Pattern.compile(regex).matcher(uuidStr).matches()) {
            return true;
        }
        return false;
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
}
