/*
 * Runs an array of field rules in order and reports whether the form may proceed, as a JSONObject
 * holding CanExecute and ErrorMsg. Each rule object carries MustInput, Tip and Value, an optional
 * Type and FieldType, and, for some types, Msg, MaxLength or MinLength. The required check runs
 * first, then the Type-specific format check. The first failing rule stops the loop, so ErrorMsg
 * holds only that rule's message. When every rule passes, CanExecute is true and ErrorMsg is
 * empty.
 */
package com.obbedor.app.core.validator;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Validator {
    /**
     * These key names are shared by the rule objects read below and the result object built at the
     * end, so callers must build rules with the same strings.
     */
    public static String Param_Type = "Type";
    public static String Param_MustInput = "MustInput";
    public static String Param_Value = "Value";
    public static String Param_Tip = "Tip";
    public static String Param_Msg = "Msg";
    public static String Param_FieldType = "FieldType";
    public static String Param_CanExecute = "CanExecute";
    public static String Param_ErrorMsg = "ErrorMsg";
    public static String Param_MaxLength = "MaxLength";
    public static String Param_MinLength = "MinLength";

    /**
     * A JSONException is caught, for instance a rule lacking MustInput or Tip, or an entry that is
     * not a JSONObject. In that case the returned object has neither CanExecute nor ErrorMsg,
     * because both are put only after the loop.
     */
    public static JSONObject validatorData(JSONArray validatorArr) {
    	JSONObject re = new JSONObject();
        String msg = "";
        boolean canExecute = true;
        // canContinue ends the loop after the first failure; canExecute also gates the switch for
        // the current rule, so a required-field failure skips that rule's format check.
        boolean canContinue = true;
        try {
        	int length = validatorArr.length();
            for(int i=0;i<length && canContinue;i++) {
                JSONObject validator = validatorArr.getJSONObject(i);
                // A rule without a Type key gets only the required check, since type 0 matches no
                // case.
                int type = 0;
                if(validator.has(Param_Type))
                	type = validator.getInt(Param_Type);

                boolean mustInput = validator.getBoolean(Param_MustInput);
                String value = BusiUtil.getValue(validator, Param_Value);
                // The value is trimmed before every check, so surrounding spaces never reach the
                // tests below and a value of only spaces becomes the empty string.
                value = value.trim();
                String tip = validator.getString(Param_Tip);
                // FieldType defaults to 1, the "please enter" wording; 2 asks to select, 3 to
                // enter or select, and 4 reports that the value could not be obtained.
                int fieldType = 1;
                if(validator.has(Param_FieldType)){
                    fieldType = validator.getInt(Param_FieldType);
                }
                if(mustInput && StringUtil.isStringEmpty(value)){
                    canExecute = false;
                    canContinue = false;
                    if(1 == fieldType){
                        msg = "请输入"+ tip;
                    }
                    else if(2 == fieldType){
                        msg = "请选择" + tip;
                    }
                    else if(3 == fieldType){
                        msg = "请输入/选择" + tip;
                    }
                    else if(4 == fieldType){
                        msg = "获取" + tip+"失败，请联系我们";
                    }
                }
                // Most format checks below test only non-empty values, so an optional field left
                // blank passes them.
                if(canExecute){
                    switch (type){
                        case 1:
                            //手机号
                            if(StringUtil.isStringNotEmpty(value) && !StringUtil.isTelphoneNumb(value)){
                                msg = "请输入正确的" + tip;
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 2:
                            //邮箱
                            if(StringUtil.isStringNotEmpty(value) && !StringUtil.isEmail(value)){
                                msg = "请输入正确的" + tip;
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 3:
                            //邮编
                            if(StringUtil.isStringNotEmpty(value) &&  !StringUtil.ispostCode(value)){
                                msg = "请输入正确的" + tip;
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 4:
                            //金额
                            if(StringUtil.isStringNotEmpty(value)  && !StringUtil.isInputNumberAllowZero(value)){
                                msg = "请输入正确的"+ tip + "，如2.00或2，必须小于10亿（不含）";
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 5:
                            //比例
                            if(StringUtil.isStringNotEmpty(value) ){
                                // Both bounds are inclusive: 0 and 100 pass, while 120 or -5 fail.
                                double ratio = StringUtil.strToDouble(value);
                                if(ratio > 100 || ratio < 0){
                                    msg = "请输入0~100的"+ tip;
                                    canExecute = false;
                                    canContinue = false;
                                }
                            }
                            break;
                        case 6:
                            //整数
                            if(StringUtil.isStringNotEmpty(value) && !CommonUtil.checkInt(value)){
                                // Unlike the other cases, the message comes from the rule's own
                                // Msg key. An integer rule without it makes getString throw, and
                                // the whole result comes back without keys.
                                msg = validator.getString(Param_Msg);
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 7:
                            //必须大于0
                            if(StringUtil.isStringNotEmpty(value) ){
                                // Zero and negatives are rejected: "0" and "-3" fail, while "0.01"
                                // passes.
                                double data = StringUtil.strToDouble(value);
                                if(data <= 0){
                                    msg = tip+"必须大于0";
                                    canExecute = false;
                                    canContinue = false;
                                }
                            }
                            break;
                        case 8:
                            //座机手机
                            if(StringUtil.isStringNotEmpty(value) && !CommonUtil.checkPhoneNum(value)){
                                msg = "请输入正确的" + tip;
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 9:
                            //QQ号
                            if(StringUtil.isStringNotEmpty(value) &&  !StringUtil.isQQ(value)){
                                msg = "请输入正确的" + tip;
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 10:
                            //可以取负数的Double
                            if(StringUtil.isStringNotEmpty(value)  && !StringUtil.isInputNumberAllowNegative(value)){
                                msg = "请输入正确的"+ tip + "，如2.00或2，必须小于10亿（不含）";
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 11:
                            if(StringUtil.isStringNotEmpty(value)  && !StringUtil.isSerialNoFormat(value)){
                                msg = "请输入正确的"+ tip + "，如：字母,数字,下划线,横线";
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 12:
                            //最大长度
                            if(StringUtil.isStringNotEmpty(value)){
                                // MaxLength is read only when a value is present, and the length
                                // counts UTF-16 chars. With MaxLength 5, "abcdef" has 6 and fails,
                                // and the message is the tip followed by 长度不能大于5.
                                int maxLength = validator.getInt(Param_MaxLength);
                                if(value.length() > maxLength){
                                    msg = tip + "长度不能大于" + maxLength;
                                    canExecute = false;
                                    canContinue = false;
                                }
                            }
                            break;
                        case 13:
                            //最小长度
                            if(StringUtil.isStringNotEmpty(value)){
                                // With MinLength 3, "ab" fails; an empty optional value is never
                                // measured, so it passes.
                                int minLength = validator.getInt(Param_MinLength);
                                if(value.length() < minLength){
                                    msg = tip + "长度不能小于" + minLength;
                                    canExecute = false;
                                    canContinue = false;
                                }
                            }
                            break;
                        case 14:
                            //非0数字
                            if(StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowZero(value)){
                                msg = "请输入正确的"+ tip + "，如2.00或2，必须小于10亿（不含）";
                                canExecute = false;
                                canContinue = false;
                            }
                            // This runs after the format check and overwrites its message when
                            // both fail. A value that parses to 0, such as "0.00", yields the tip
                            // followed by 不能为 and the value as typed.
                            if(StringUtil.isStringNotEmpty(value) && StringUtil.strToDouble(value) == 0){
                                msg = tip + "不能为" + value;
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                        case 15:
                            //0~100的百分比
                            if(StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowZero(value)){
                                msg = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                                canExecute = false;
                                canContinue = false;
                            }else{
                                // Once the numeric format passes, a sign, a value outside 0 to
                                // 100, a leading dot, or more than two decimals fails. For example
                                // "-5" fails on the sign, ".5" fails on the leading dot, and
                                // "99.5" passes.
                                if(value.contains("+") || value.contains("-") ){

                                    msg ="请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                                    canExecute = false;
                                    canContinue = false;
                                }else if(StringUtil.strToDouble(value) > 100 ||StringUtil.strToDouble(value) < 0 ){
                                    msg = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                                    canExecute = false;
                                    canContinue = false;
                                }else if(value.indexOf(".") == 0) {
                                    msg = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                                    canExecute = false;
                                    canContinue = false;
                                }else if(value.indexOf(".") > 0){
                                    // This counts the characters after the first dot: "50.25" has
                                    // 2 and passes, while "50.255" has 3 and fails.
                                    if(value.substring(value.indexOf(".")+1).length() > 2){
                                        msg = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                                        canExecute = false;
                                        canContinue = false;
                                    }
                                }
                            }
                            break;
                        case 16:
                            if(StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowZeroTwoDecimal(value)){
                                msg = "请输入正确的"+ tip + "，如2.00或2，必须小于10亿（不含）";
                                canExecute = false;
                                canContinue = false;
                            }
                        break;
                        case 17:
                            if(StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowNegativeTwoDecimal(value)){
                                msg = "请输入正确的"+ tip + "，如2.00或2，必须小于10亿（不含）";
                                canExecute = false;
                                canContinue = false;
                            }
                            break;
                    }
                }
            }

        	// These are reached only when the loop ends without an exception; msg is still empty
        	// if every rule passed.
        	re.put(Param_CanExecute, canExecute);
        	re.put(Param_ErrorMsg, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    } 
}
