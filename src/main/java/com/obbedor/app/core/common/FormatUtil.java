/*
 * Static helpers for checking, converting and displaying text, numbers and dates across the app.
 * Regex validators cover codes, e-mail, phone and money strings, while the parsers fall back to
 * zero, null or a default instead of throwing. Number output comes from shared DecimalFormat
 * instances and from BigDecimal arithmetic, and dates go through one indexed pattern table. Money
 * formatting reads the static BaseActivity.MoneyDecimalDigits to pick a row of its pattern tables.
 * getCurrentDate reads UpdateDBActivity.downloadTime, so both values must be set before those
 * calls.
 */
package com.obbedor.app.core.common;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtil {
    /**
     * These formatters are shared and use DecimalFormat's default half-even rounding. "0.00"
     * always shows two places, so 2.5 gives "2.50". The "#" one rounds to a whole number, so 2.5
     * gives "2" and 3.5 gives "4".
     */
    private final static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private final static DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");
    private final static DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    private final static DecimalFormat integerFormat = new DecimalFormat("#");
    /**
     * Accepts one or more ASCII letters, digits, underscores or hyphens. An empty string fails
     * because of the +.
     */
    public static boolean isAlphanumeric(String content){
        String placePattern = "^[0-9a-zA-Z_-]+$";
        return Pattern.compile(placePattern).matcher(content)
                .matches();

    }

    /**
     * Same pattern and result as isAlphanumeric.
     */
    public static boolean isAlphanumericDash(String content){
        String placePattern = "^[0-9a-zA-Z_-]+$";
        return Pattern.compile(placePattern).matcher(content)
                .matches();

    }

    /**
     * Colors every case-insensitive, non-overlapping occurrence of word red. If either string is
     * null, blank or the text "null", the text comes back without spans. EXCLUSIVE_EXCLUSIVE keeps
     * text later inserted at a match's edges uncolored.
     */
    public static SpannableString highlightKeyword(String text, String word) {
        //highlight
        SpannableString matcherStr = new SpannableString(text);
        if(!isValidText(text)||!isValidText(word))
            return matcherStr;

        // word is matched as literal text, so characters such as '.' or
        // '(' have no regex meaning.
        Pattern pattern = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(matcherStr.toString());

        while (matcher.find()) {


            int start = matcher.start();
            int end = matcher.end();
            matcherStr.setSpan(new ForegroundColorSpan(Color.RED), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return matcherStr;
    }

    public static SpannableString highlightKeywordWithColor(String text, String word, int color) {
        //highlight
        SpannableString matcherStr = new SpannableString(text);
        if(!isValidText(text)||!isValidText(word))
            return matcherStr;

        // Here word is compiled as a regular expression rather than quoted, so characters such as
        // '.' or '*' keep their regex meaning.
        Pattern pattern = Pattern.compile(word, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(matcherStr.toString());

        while (matcher.find()) {


            int start = matcher.start();
            int end = matcher.end();
            matcherStr.setSpan(new ForegroundColorSpan(color), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return matcherStr;
    }

    public static boolean isDigits(String content){
        String placePattern = "^\\d+$";
        return Pattern.compile(placePattern).matcher(content)
                .matches();

    }

    /**
     * Copies chunks of up to 10240 bytes until read returns -1, then decodes all bytes with the
     * platform default charset. The stream is left open for the caller to close.
     */
    public static String readStream(InputStream is) throws IOException{
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        int len=-1;
        byte[] buf=new byte[10240];
        while( (len=is.read(buf,0,buf.length)) != -1){
            baos.write(buf,0,len);
        }
        String html=new String(baos.toByteArray());
        return html;
    }

    public static boolean isEmail(String content){
        String placePattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        return Pattern.compile(placePattern).matcher(content)
                .matches();
    }
    public static boolean isPhone(String content)
    {
        // matches() must consume the whole text, so the accepted forms are 3 digits, optional '-',
        // 8 digits; 4 digits, optional '-', 8 digits; or exactly 10 digits.
        String placePattern = "^\\d{3}-?\\d{8}|\\d{4}-?\\d{8}|\\d{10}$";
        Pattern p=Pattern.compile(placePattern);
        Matcher m=p.matcher(content);
        return m.matches();
    }

    public static boolean isSixDigits(String txt)
    {
        String placePattern = "[0-9]{6}";
        Pattern p=Pattern.compile(placePattern);
        Matcher m=p.matcher(txt);
        return m.matches();
    }

    /**
     * Returns false for null, for blank text and for "null" in any case. " null " with spaces
     * counts as valid, because trim is only used in the blank check.
     */
    public static boolean isValidText(String str){
        if(null!=str) {
            str = str.toLowerCase();
        }
        return str!=null && !"".equals(str.trim()) && !"null".equals(str);
    }
    public static boolean isEmpty(String str){
        return !(isValidText(str));
    }
    /**
     * 判断金额格式 小数最多四位，整数最多9位
     */
    public static boolean isDecimal4(String content){
        // Any zero that Float.parseFloat accepts, such as "0.00000" or "-0", passes before the
        // pattern is tried, and text it rejects returns false at once. Otherwise at most nine
        // integer digits with no leading zero and up to four decimals are allowed. "123.4567" and
        // "5." pass; "0123" and "1234567890" fail.
        boolean isSatisfy = false;
        try{
            if(isValidText(content)&&0.0f==Float.parseFloat(content)){
                return true;
            }
        }catch(Exception e){
            return isSatisfy;
        }
        String placePattern = "^(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$";
        isSatisfy = Pattern.compile(placePattern).matcher(content)
                .matches();
        return isSatisfy;
    }
    /**
     * 判断金额格式 小数最多两位，整数最多9位
     */
    public static boolean isDecimal2(String content){
        // Same steps as isDecimal4 but with at most two decimals, so "12.34" passes and "12.345"
        // fails.
        boolean isSatisfy = false;
        try{
            if(isValidText(content)&&0.0f==Float.parseFloat(content)){
                return true;
            }
        }catch(Exception e){
            return isSatisfy;
        }
        String placePattern = "^(([1-9](\\d{0,8}))|0)(\\.\\d{0,2})?$";
        isSatisfy = Pattern.compile(placePattern).matcher(content)
                .matches();
        return isSatisfy;
    }
    /**
     * 可带负号 判断金额格式 小数最多四位，整数最多9位
     */
    public static boolean isSignedDecimal4(String content){
        // Same as isDecimal4 with an optional leading '-', so "-0.1234" passes.
        boolean isSatisfy = false;
        try{
            if(isValidText(content)&&0.0f==Float.parseFloat(content)){
                return true;
            }
        }catch(Exception e){
            return isSatisfy;
        }
        String placePattern = "^(\\-)?(([1-9](\\d{0,8}))|0)(\\.\\d{0,4})?$";
        isSatisfy = Pattern.compile(placePattern).matcher(content)
                .matches();
        return isSatisfy;
    }

    /**
     * 可带负号 判断金额格式 小数最多两位，整数最多9位
     */
    public static boolean isSignedDecimal2(String content){
        // Same as isDecimal2 with an optional leading '-'.
        boolean isSatisfy = false;
        try{
            if(isValidText(content)&&0.0f==Float.parseFloat(content)){
                return true;
            }
        }catch(Exception e){
            return isSatisfy;
        }
        String placePattern = "^(\\-)?(([1-9](\\d{0,8}))|0)(\\.\\d{0,2})?$";
        isSatisfy = Pattern.compile(placePattern).matcher(content)
                .matches();
        return isSatisfy;
    }
    public static boolean isPositiveInteger(String content){
        // Rejects "0" even with surrounding spaces, and anything over 15 characters. The pattern
        // then runs on the untrimmed text and needs a nonzero first digit, so " 5" fails.
        if("0".equals(content.trim()))
            return false;
        if(content.length() > 15){
            return false;
        }

        boolean isSatisfy = false;
        String placePattern = "^(([1-9](\\d*)))$";
        isSatisfy = Pattern.compile(placePattern).matcher(content)
                .matches();
        return isSatisfy;
    }
    public static String formatTwoDecimals(Double d){
        return twoDecimalFormat.format(d);
    }

    /**
     * Counts the fraction digits in Double's own string form and picks the matching formatter. 1.5
     * has one digit and gives "1.50", 1.125 stays "1.125", and longer fractions are rounded to
     * four places.
     */
    public static String formatAdaptiveDecimals(Double d){
        String sD = String.valueOf(d);
        int len = 0;
        int index = sD.lastIndexOf(".");
        if(index > -1)
            len = sD.substring(index+1).length();
        return len < 3?twoDecimalFormat.format(d):len == 3?threeDecimalFormat.format(d):fourDecimalFormat.format(d);
    }

    public static String formatFourDecimals(Double d){
        return fourDecimalFormat.format(d);
    }

    public static String formatInteger(int i){
        return integerFormat.format(i);
    }

    /**
     * Tries dateFormats[num]; on a ParseException it recurses with the next index. A call
     * therefore walks the table from num to the end and returns the first successful parse. Once
     * the index passes the end, the array exception is caught and null is returned.
     * SimpleDateFormat only needs to parse a leading part of the text, so text with extra trailing
     * characters can still match an earlier pattern.
     */
    public static Date parseDate(String content, int num){
        Date date = null;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(dateFormats[num]);
            date = sd.parse(content);
        } catch (ParseException e) {
            date = parseDate(content,num+1);
        }catch (ArrayIndexOutOfBoundsException e){

        }


        return date;
    }



    public static boolean isNumber(String content){
        boolean isSatisfy = false;
        // Strings shaped like a UUID (36 characters in 8-4-4-4-12 groups) are rejected before
        // parsing.
        String placePattern = "^[0-9a-zA-Z]{8}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{4}-[0-9a-zA-Z]{12}$";
        //uuid格式的串不算数值
        if(!isEmpty(content)&&36 == content.length()&&Pattern.compile(placePattern).matcher(content)
                .matches()){
            return isSatisfy;
        }
        isSatisfy = true;
        // Beyond that, anything Double.parseDouble accepts counts, including "NaN", "1e3" and text
        // with surrounding spaces. Null fails through the caught exception.
        try{
            Double.parseDouble(content);
        }catch(Exception e){
            isSatisfy = false;
        }
        return isSatisfy;
    }

    /**
     * Any parse failure, null included, yields 0.0.
     */
    public static Double parseDoubleSafe(String numStr){
        double d = 0.0;
        try{
            d = Double.parseDouble(numStr);
        }catch(Exception e){
        }
        return d;
    }
    /**
     * DecimalFormat.parse reads the longest numeric prefix and "#" rounds half-even, so "12abc"
     * gives "12", "2.5" gives "2" and "3.5" gives "4". Text with no numeric prefix prints the
     * ParseException and returns "0", as does null.
     */
    public static String formatIntegerString(String numberStr){
        String numStr = "0";
        if(numberStr == null)
            return numStr;
        else{
            try {
                numStr = integerFormat.format(integerFormat.parse(numberStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return numStr;
    }

    /**
     * Double is shown with two decimals and Integer without grouping; other objects use toString
     * and null becomes "".
     */
    public static String toDisplayString(Object obj){
        String str = "";
        if(obj==null)
            return str;
        if(obj instanceof Double){
            str = formatTwoDecimals((Double)obj);
        }else if(obj instanceof Integer){
            str = formatInteger((Integer)obj);
        }else{
            str = obj.toString();
        }
        return str;
    }

    /**
     * Parses the numeric prefix and reformats it with two places, so "12.3abc" gives "12.30". Null
     * or unparseable text yields "0.00".
     */
    public static String formatTwoDecimalString(String numberStr){
        String numStr = "0.00";
        if(numberStr == null)
            return numStr;
        else{
            try {
                numStr = twoDecimalFormat.format(twoDecimalFormat.parse(numberStr));
            } catch (ParseException e) {

            }
        }
        return numStr;
    }

    /**
     * Each value is stored as its String.valueOf form, so numbers become JSON strings and a null
     * value becomes the text "null".
     */
    public static String mapToJson(Map map){
        JSONObject jsonObj=new JSONObject();
        try {
            for (String key : (Set<String>) map.keySet()) {
                jsonObj.put(key, String.valueOf(map.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Replaces every 'T' with a space and cuts from the first '.', turning the shape
     * yyyy-MM-ddTHH:mm:ss.SSS into yyyy-MM-dd HH:mm:ss. Blank or "null" input gives "".
     */
    public static String formatDateTime(String dateTime){
        if(isEmpty(dateTime))
            return "";
        else{
            dateTime = dateTime.replaceAll("T", " ");
            if(dateTime.indexOf(".") >= 0)
                dateTime = dateTime.substring(0,dateTime.indexOf("."));
            return dateTime;
        }
    }

    public static String formatDateOnly(String dateStr){
        if(FormatUtil.isEmpty(dateStr)){
            return "";
        }else{
            dateStr = dateStr.replaceAll("T", " ");
            if(dateStr.indexOf(".") >= 0)
                dateStr = dateStr.substring(0,dateStr.indexOf("."));

            // 3: yyyy-MM-dd
            Date d = FormatUtil.parseDate(dateStr,3);
            // Parsing starts at table index 3 and falls through to later patterns. The result is
            // always printed with index 3, so any time of day is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat(FormatUtil.dateFormats[3]);

            return sdf.format(d);
        }
    }

    public static String orUnknown(String value){
        return orDefault(value, "无");
    }


    /**
     * Only null, "" and the exact lowercase "null" are replaced. Unlike isValidText, blank text
     * and "NULL" come back unchanged.
     */
    public static String orDefault(String value, String defaultValue){
        return (value == null || "".equals(value) ||  "null".equals(value) )?defaultValue:value;
    }

    /**
     * Goes through formatIntegerString, so decimals are rounded half-even first ("3.7" gives 4)
     * and a numeric prefix is enough ("12abc" gives 12). Values outside the int range print the
     * exception and return 0.
     */
    public static int parseIntSafe(String val){
        int num = 0;
        try{
            if(!isEmpty(val))
                num = Integer.parseInt(formatIntegerString(val));
        }catch(Exception e){
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Returns downloadTime as it stands whenever it is set and differs from the fixed string
     * compared below; otherwise it returns today as yyyy-MM-dd. The download time keeps its own
     * format, which may include a time part.
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if(FormatUtil.isEmpty(UpdateDBActivity.downloadTime)) {
            return format.format(date);
        }else{

            if(UpdateDBActivity.downloadTime.equals("1999-01-01 00:00:00")){
                return format.format(date);
            }
            return UpdateDBActivity.downloadTime;
        }
    }

    public static String formatDateTimeFull(Date date){
        if(date == null)
            return null;
        else{
            // 0: yyyy-MM-dd HH:mm:ss
            return new SimpleDateFormat(dateFormats[0]).format(date);
        }
    }
    public static String formatDate(Date date) {
        if(date == null)
            return null;
        else{
            // 3: yyyy-MM-dd
            return new SimpleDateFormat(dateFormats[3]).format(date);
        }
    }
    public static String formatDateWithPattern(Date date, int format){
        if(date == null)
            return null;
        else{
            // format indexes dateFormats directly, so a value outside 0 to 19 throws
            // ArrayIndexOutOfBoundsException.
            return new SimpleDateFormat(dateFormats[format]).format(date);
        }
    }

    public static boolean isAlphanumericUnderscore(String content){

        // Allows letters, digits and underscore but no hyphen, unlike isAlphanumeric. The empty
        // string passes both through this check and through the * in the pattern.
        if("".equals(content)) {
            return true;
        }else {
            String numberLetter = "^[A-Za-z0-9_]*$";
            return Pattern.compile(numberLetter).matcher(content).matches();
        }

    }

    /**
     * Rows of these tables are chosen by BaseActivity.MoneyDecimalDigits, and only rows 2, 3 and 4
     * hold patterns, so the money formatters expect that setting to be 2, 3 or 4. This row's first
     * pattern groups thousands with commas and drops trailing zeros, which padDecimalZeros later
     * restores.
     */
    private static String[][] numberFormatPatterns = {
            {}
            ,{}
            ,{ "###,###.##","####,####.##" }
            ,{ "###,###.###","####,####.###" }
            ,{ "###,###.####" ,"####,####.####"}

    };
    private static String[] zeroDecimalPatterns = {
            ""
            ,""
            ,"0.00"
            ,"0.000"
            ,"0.0000"
    };
    /**
     * The '#' before the point omits the integer zero, so 0.5 formats as ".50" at two digits.
     */
    private static String[] decimalPatterns = {
            ""
            ,""
            ,"#.00"
            ,"#.000"
            ,"#.0000"
    };
    /**
     * Appended when a formatted amount has no decimal point at all.
     */
    private static String[] dotDecimalPatterns = {
            ""
            ,""
            ,".00"
            ,".000"
            ,".0000"
    };

    /**
     * 金额格式化，按金额小数位数保留小数，整数部分千位用逗号分隔
     * @param value
     */
    public static String formatCurrency(String value){
        // Puts the currency sign and a space before the comma-grouped amount.
        return "¥ "+formatMoneyInternal(value, false, true);
    }

    public static String formatAmount(String value){
        // Same steps without the symbol or grouping, giving fixed decimals such as "1234.50".
        return formatMoneyInternal(value, false, false);
    }

    public static String formatCurrencyYen(String value){
        // Produces the same output as formatCurrency.
        return "¥ "+formatMoneyInternal(value, false, true);
    }

    public static String formatAmountRaw(String value){
        // Produces the same output as formatAmount.
        return formatMoneyInternal(value, false, false);
    }

    /**
     * Worked with MoneyDecimalDigits = 2 and useNumberFormat: "1234.5" parses to 1234.5, "#.00"
     * gives "1234.50", and the parse-back regroups it as "1,234.5". Its fraction ".5" is two
     * characters long, so one zero is added for "1,234.50". "1000" regroups to "1,000", has no
     * point, and gets ".00" appended. Blank input starts from the zero pattern.
     */
    private static String formatMoneyInternal(String value, boolean pad, boolean useNumberFormat){
        String moneyStr = "";
        if(isEmpty(value)){
            moneyStr = zeroDecimalPatterns[BaseActivity.MoneyDecimalDigits];
        }else{
            // Appends zeros and cuts the text to MoneyDecimalDigits places, truncating instead of
            // rounding, so "1.23456" becomes "1.23". The four public callers pass false.
            if(pad){
                String fillZeros = "";
                if(value.indexOf(".") > -1){
                    fillZeros += "0000";
                }else{
                    fillZeros += ".0000";
                }

                value +=fillZeros;
                value = value.substring(0,value.indexOf(".")+1+BaseActivity.MoneyDecimalDigits);
            }
            double d;
            try{
                 d = Double.parseDouble(value);
            }catch (NumberFormatException e){
                // Text Double.parseDouble rejects returns the zero pattern directly, without
                // grouping or symbol.
                return zeroDecimalPatterns[BaseActivity.MoneyDecimalDigits];
            }

            // Zero comes from the table because "#.00" would print it as ".00".
            if(0.0 == d){
                moneyStr =  zeroDecimalPatterns[BaseActivity.MoneyDecimalDigits];
            }else{
                moneyStr = new DecimalFormat(decimalPatterns[BaseActivity.MoneyDecimalDigits]).format(d);
            }
        }
        double d2 = Double.parseDouble(moneyStr);
        if(useNumberFormat) {
            moneyStr = new DecimalFormat(numberFormatPatterns[BaseActivity.MoneyDecimalDigits][0]).format(d2);
        }else{
            moneyStr = new DecimalFormat(zeroDecimalPatterns[BaseActivity.MoneyDecimalDigits]).format(d2);
        }
        if(moneyStr.indexOf(".")>-1){
            String decimalValue = moneyStr.substring(moneyStr.indexOf("."));
            moneyStr += padDecimalZeros(decimalValue);
        }else{
            moneyStr+=dotDecimalPatterns[BaseActivity.MoneyDecimalDigits];
        }

        return moneyStr;
    }

    /**
     * decimalValue includes the point, so length 2 means one fraction digit. Returns the zeros
     * needed to reach MoneyDecimalDigits places; for example, ".5" at three places needs "00". A
     * full fraction or any other digit setting yields "".
     */
    private static String padDecimalZeros(String decimalValue) {
        String value = "";
        if(2 ==  BaseActivity.MoneyDecimalDigits){
            if(decimalValue.length() == 2){
                value += "0";
            }
        }else if(3 ==  BaseActivity.MoneyDecimalDigits){
            if(decimalValue.length() == 2){
                value += "00";
            }else if(decimalValue.length() == 3){
                value += "0";
            }
        }else if(4 ==  BaseActivity.MoneyDecimalDigits){
            if(decimalValue.length() == 2){
                value += "000";
            }else if(decimalValue.length() == 3){
                value += "00";
            }else if(decimalValue.length() == 4){
                value += "0";
            }
        }
        return value;
    }
    /**
     * Shared two-place pattern for normalizeMoneyString and formatMoneyValue. Its '#' drops the
     * zero before the point, which those methods add back.
     */
    private final static String moneyPattern = "#.00";

    public static String getPinyinInitials(String name) {
        char[] nameChar = name.toCharArray();
        String[] nameStringArray = new String[nameChar.length];
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        String pinNameStr = "";
        try {
            // Each character from U+4E00 to U+9FA5 contributes the first character of
            // SpellUtil.getSpell's result, skipped when that result is not valid text. Every other
            // character is copied as is. The result is uppercased, and any exception in the loop
            // empties it.
            for (char aNameChar : nameChar) {
                if (Character.toString(aNameChar).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    String spell = SpellUtil.getSpell(aNameChar+"");
                    if(FormatUtil.isValidText(spell)){
                        pinNameStr += spell.substring(0, 1);
                    }

                } else {
                    pinNameStr += Character.toString(aNameChar);
                }
            }
        } catch (Exception localBadHanyuPinyinOutputFormatCombination) {
            pinNameStr = "";
        }
        return pinNameStr.toUpperCase();
    }

    /**
     * Adds one to a string of decimal digits, keeping its width and leading zeros. arr has an
     * extra slot at index 0 for a carry out of the top digit. "0099" gives "0100", "999" gives
     * "1000" and "" gives "1". A non-digit character makes Integer.parseInt throw.
     */
    public static String incrementNumberString(String numberString){
        StringBuffer returnStr = new StringBuffer();
        String [] str_arr = new String[numberString.length()];         //定义一个字符串数组
        int len = numberString.length();
        for(int i = 0; i < len; i++){
            str_arr[i] = String.valueOf(numberString.charAt(i));  //转化为字符串形式赋值给str_arr数组
        }
        int [] arr = new int[str_arr.length + 1];               //定义一个int型数组
        for(int i = 0; i < str_arr.length; i++){
            arr[i+1] = Integer.parseInt(str_arr[i]);              //转化为int型赋值给arr数组
        }
        // Moving right to left, a 9 becomes 0 and the carry moves on; any other digit is raised by
        // one and the loop stops.
        for(int i = arr.length-1; i >= 0; i--){
            if( (arr[i] + 1) <= 9 ){                        //可进1
                arr[i] += 1 ;
                break;
            }else {                                         //需进(999,199)
                arr[i] = 0;

                if((i-1) < 0){
                    arr[0] = 1;
                }
            }
        }

        // The carry slot is printed only when it was used, so the result grows by one digit only
        // on overflow.
        if(arr[0] != 0)
            returnStr.append(arr[0]);
        for(int i = 1; i < arr.length; i++){

            returnStr.append(arr[i]);
        }
        return returnStr.toString();
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1
     *            被加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static double add2(double v1,double v2){
        // Converting through Double.toString gives BigDecimal the short decimal form of each
        // double. So 0.1 + 0.2 yields 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static double subtract2(double v1,double v2){
        // Same decimal conversion as add2, so 1.1 - 0.2 gives 0.9 instead of 0.9000000000000001.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static double multiply2(double v1,double v2){
        // Same conversion again, so 1.1 * 3 gives 3.3 instead of 3.3000000000000003.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，精确到小数点以后10位，
     * 以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     *
     * @return 两个参数的商
     */
    public static double divide2(double v1, double v2){
        return divideWithScale(v1, v2, 10);
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divideWithScale(double v1, double v2, int scale){
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // Halves round away from zero, so 1 / 8 at scale 2 is 0.125 and gives 0.13. A zero divisor
        // makes BigDecimal.divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** * 按精度四舍五入格式化数字，精度为2至4位时小数位不足则补零
     * @param value 值
     * @param scale 精度
     * @return String
     */
    public static String formatDoubleWithScale(double value, int scale){
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(value));
        BigDecimal b2 = new BigDecimal("1");

        // Dividing by 1 at the given scale rounds half-up to scale places.
        double valueDouble = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();

        String sD = String.valueOf(valueDouble);
        int len = 0;
        int index = sD.lastIndexOf(".");
        if(index > -1)
            len = sD.substring(index+1).length();

        // The double's own string form can show fewer places, as 1.5 at scale 2 shows "1.5", and
        // scales 2 to 4 pad it to "1.50". Other scales keep Double's form, so 2.6 at scale 0 gives
        // "3.0".
        if(len < scale){
            if(scale == 2){
                sD = twoDecimalFormat.format(valueDouble);
            }else if(scale == 3){
                sD = threeDecimalFormat.format(valueDouble);
            }else if(scale == 4){
                sD = fourDecimalFormat.format(valueDouble);
            }
        }

        return sD;
    }


    /**
     * Only text with at least two digits after the point is rounded to two places. "1.5" stays
     * "1.5", while "0.567" becomes ".57" and then "0.57". Non-numeric text of that shape makes
     * Double.parseDouble throw.
     */
    public static String normalizeMoneyString(String value){
        if(isEmpty(value)){
            value = "0";
        }else if(value.indexOf(".") > -1 && (value.length()-value.indexOf(".") > 2)){
            double d = Double.parseDouble(value);
            value = new DecimalFormat(moneyPattern).format(d);
        }

        // Restores the zero before a bare point, also after a minus sign, so "-.5" becomes "-0.5".
        if(value.indexOf(".")==0){
            value = "0"+value;
        }else if(value.indexOf("-.") == 0){
            value = value.replace("-.","-0.");
        }
        return value;
    }
    public static String trimTrailingZeroDecimal(String value){//300.00格式化为300

        // Keeps only the integer part unless the digits after the first point parse above zero.
        // "300.00" gives "300" and "300.01" stays as is. A trailing point with no digits makes
        // Double.parseDouble("") throw, and blank input gives "0".
        if(isEmpty(value)){
            value = "0";
        }else{
            if(value.indexOf(".") > -1){
                String tmpVal = value;
                value = value.substring(0,value.indexOf("."));
                //如果大于0，则还原原值;小于0则只取整数部分！300.01仍然保留原值，300.00去掉0
                if(Double.parseDouble(tmpVal.substring(tmpVal.indexOf(".")+1,tmpVal.length()))>0){
                    value = tmpVal;
                }
            }

        }
        return value;
    }

    /**
     * Rounds half-up to four places, so "1.23455" gives 1.2346. Non-numeric text makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static Double toRoundedDouble4(String value){
        if(value == null || isEmpty(value) ){
            return 0.0;
        }else{
            BigDecimal b = new BigDecimal(value);
            return b.setScale(4,RoundingMode.HALF_UP).doubleValue();
        }
    }
    /**
     * Unlike normalizeMoneyString, this always reformats with "#.00": "5" becomes "5.00", and
     * "0.5" becomes ".50" and then "0.50". Text Double.parseDouble rejects leaves "0.00".
     */
    public static String formatMoneyValue(String value){
        String moneyStr = "0.00"; //传入值处理为金额
        if(isEmpty(value)){
            moneyStr = "0.00";
        }else{
            try{
                double d = Double.parseDouble(value);

                if(0.0 == d){
                    moneyStr =  "0.00";
                }else{
                    moneyStr = new DecimalFormat(moneyPattern).format(d);
                }
            }catch(Exception e){

            }
        }

        if(moneyStr.indexOf(".")== 0){
            moneyStr = "0"+moneyStr;
        }else if(moneyStr.indexOf("-.") == 0){
            moneyStr = moneyStr.replace("-.","-0.");
        }
        return moneyStr;

    }

    public static boolean equalsIgnoreCase(String a,String b){
        return a.toLowerCase().equals(b.toLowerCase());
    }

    /**
     * Index order matters: formatDateTimeFull uses 0, formatDate and formatDateOnly use 3, and
     * parseDate tries entries from its start index onward. Reordering or inserting patterns
     * changes both the output and which pattern a parse settles on.
     */
    private static String[] dateFormats = {//格式化时间
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy年MM月dd日HH时mm分ss秒",
            "yyyy-MM-dd",
            "yyyy/MM/dd",
            "yy-MM-dd",
            "yy/MM/dd",
            "yyyy年MM月dd日",
            "HH:mm:ss",
            "yyyyMMddHHmmss",
            "yyyyMMdd",
            "yyyy.MM.dd",
            "yy.MM.dd",
            "E",
            "HH",
            "mm",
            "HH:mm",
            "HHmmss",
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM"
    };

    /**
     * Compares the double with parseIntSafe's half-even rounded int. "300.00" gives "300", while
     * "3.7" (rounded to 4) and "2.5" (rounded to 2) come back unchanged. Unparseable text gives 0
     * for both values and returns "0".
     */
    public static String trimIntegerDecimal(String i){
        double d = parseDoubleSafe(i);
        int iInt = parseIntSafe(i);

        if(d==iInt){
            return (iInt+"");
        }
        return i;
    }
    /*
     * 根据固定长度的串居中组合得到新串
     */
    public static String padCenter(String str, int lineBit,boolean leftNoSpace){
        // Width is counted in GBK bytes, where common Chinese characters take two bytes and ASCII
        // takes one. For a two-character Chinese string (4 bytes) and lineBit 10, (10 - 4) / 2 = 3
        // spaces go in front, and the same 3 go after when leftNoSpace is true. When the byte
        // width exceeds lineBit, the loop bound is negative and no spaces are added.
        int strLen = 0;
        try {
            strLen = str.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuffer str1 = new StringBuffer();
        if(str.length() < lineBit){

            for(int i=0;i<(lineBit-strLen)/2;i++){
                str1.append(" ");
            }
        }

        str1.append(str);
        if(leftNoSpace){
            if(str.length() < lineBit){
                for(int i=0;i<(lineBit-strLen)/2;i++){
                    str1.append(" ");
                }
            }
        }
        return str1.toString();
    }

    /*
     * 根据传入的串与行数获取重复line次数所得到的新串,即划的线
     */
    public static String repeatLine(String line,int lineBit){
        // Repeats line lineBit times and ends it with a newline, so lineBit 0 or less gives just
        // "\n".
        StringBuffer strLine = new StringBuffer();
        for(int j=0;j<lineBit;j++){
            strLine.append(line);
        }
        strLine.append("\n");
        return strLine.toString();
    }

    /*
     * 根据固定长度在串右侧补空格得到新串
     */
    public static String padRight(String str, int lineBit){
        // Pads with spaces up to lineBit GBK bytes, so "AB" at lineBit 5 gets three spaces. Text
        // already that wide is returned as is.
        int strLen = 0;
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(str);
        try {
            strLen = str.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(strLen < lineBit){
            for(int i=0;i<(lineBit-strLen);i++){
                strBuf.append(" ");
            }
        }

        return strBuf.toString();
    }




    /**
     * Keeps exactly two fraction digits by appending "00" and cutting: "1.2" gives "120", "1.234"
     * gives "123" (truncated), "0.5" gives "050" and ".5" gives "50". For text ending in a point,
     * split drops the empty part and sArr[1] is out of bounds.
     */
    public static String normalizeToCents(String s){//元转为分的串,如1.2转为120,1转为100
        if(s.indexOf(".") > -1){
            String []sArr = s.split("\\.");
            s = sArr[0]+(sArr[1]+"00").substring(0,2);
        }else{
            s = s+"00";
        }

        return s;
    }


    public static SpannableString highlightKeywordColored(String text, String word, int colorI) {
        //highlight
        SpannableString matcherStr = new SpannableString(text);
        if(!isValidText(text)||!isValidText(word))
            return matcherStr;

        // As in highlightKeywordWithColor, word is a case-insensitive regular expression and every
        // match gets the given color.
        Pattern pattern = Pattern.compile(word, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(matcherStr.toString());

        while (matcher.find()) {


            int start = matcher.start();
            int end = matcher.end();
            matcherStr.setSpan(new ForegroundColorSpan(colorI), start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return matcherStr;
    }



    /**
     * Parses with "yyyy-MM", which reads only the leading year and month, then adds intervalMonths
     * through Calendar and returns yyyy-MM. Calendar carries into the year, so month 11 plus 3
     * gives month 02 of the next year. The one fixed string compared below starts from the current
     * time instead. Blank text returns defaultValue, and unparseable text also prints the
     * ParseException.
     */
    public static String addMonthsToString(String date,int intervalMonths,String defaultValue) {
        String expireDate = defaultValue;
        try{
            if(isValidText(date)){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");//到月

                Calendar c  = Calendar.getInstance();
                java.util.Date curDate = new Date();
                if(date.equals("1999-01-01 00:00:00")){
                    c.setTime(curDate);
                }else{
                    c.setTime(sdf.parse(date));
                }
                c.add(Calendar.MONTH, intervalMonths);//按月增加
                expireDate = sdf.format(c.getTime());
            }

        }catch (ParseException e) {
            e.printStackTrace();
        }
        return expireDate;
    }

    /**
     * Truncates at the first point without rounding: "-1.9" gives "-1", "3" stays "3" and null
     * gives "0".
     */
    public static String stripFraction(String number){
        if(number!=null){
            if(number.contains(".")){
                number = number.substring(0,number.indexOf("."));
            }
        }else{
            number = "0";
        }
        return number;
    }

    /**
     * Returns parseIntSafe's value as text when it equals the parsed double, otherwise the input
     * unchanged. Unparseable text gives "0".
     */
    public static String trimIntegerIfWhole(String number){
        //整数值如300.00格式化为300，否则保持原样
        double d = FormatUtil.parseDoubleSafe(number);
        double intD = FormatUtil.parseDoubleSafe(FormatUtil.parseIntSafe(number)+"");
        if(d==intD){
            return FormatUtil.parseIntSafe(number)+"";
        }else{
            return number;
        }
    }
    public static String formatDecimalOptional(String number,String keepDecimal){
        if(FormatUtil.isEmpty(number)){
            number = "0";
        }
        double d = FormatUtil.parseDoubleSafe(number);
        // A cast that changes the value means there is a fractional part, which is rounded to two
        // places, so "2.5" gives "2.50".
        if((int)d!=d){//不是整数，保留原小数
            return formatTwoDecimalString(number);
        }
        // Whole values always end with two places. With keepDecimal "1" or no point, the text is
        // formatted as is; otherwise the fraction is cut first, so "300.00" becomes "300" and then
        // "300.00". Blank input gives "0.00".
        if(keepDecimal.equals("1") || !number.contains(".")){
            number = formatTwoDecimalString(number);
        }else{
            number = formatTwoDecimalString(number.substring(0,number.indexOf(".")));
        }

        return number;
    }
}
