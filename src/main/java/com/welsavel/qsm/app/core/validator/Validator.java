/*
 * Validates an ordered array of form-field descriptors and stops at the first field that fails.
 * Each descriptor supplies a value, a tip (the field's display name) and a required flag. It may
 * also supply a FieldType, which chooses the wording of the "missing value" message, and a Type
 * code, which chooses one format or range rule. The method returns a JSONObject with CanExecute
 * (pass or fail) and ErrorMsg (the message for the first failure, or an empty string). A
 * JSONException, for example a descriptor without MustInput or Tip, is caught, and the returned
 * object then lacks both keys.
 */
package com.welsavel.qsm.app.core.validator;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Validator {
    /**
     * Key names read from each descriptor; the last two are also the keys of the result object.
     */
    public static String Param_FieldType = "FieldType";
    public static String Param_Type = "Type";
    public static String Param_MustInput = "MustInput";
    public static String Param_Value="Value";
    public static String Param_Tip="Tip";
    public static String Param_Msg="Msg";
    public static String Param_MaxLength = "MaxLength";
    public static String Param_MinLength = "MinLength";
    public static String Param_CanExecute="CanExecute";
    public static String Param_ErrorMsg="ErrorMsg";
    public static JSONObject validatorData(JSONArray parms){
        JSONObject result = new JSONObject();
        try {
            String ErrorMsg = "";
            boolean isPass = true;
            // The loop condition includes isPass, so validation stops after the first failing
            // field and ErrorMsg holds only that field's message. An empty array yields CanExecute
            // true and an empty ErrorMsg.
            for (int i = 0, ilen = parms.length(); i < ilen && isPass; i++) {
                JSONObject field=parms.getJSONObject(i);
                // A missing Type defaults to 0, which matches no case, so the field gets only the
                // required check.
                int validatorType = field.has(Param_Type)?field.getInt(Param_Type):0;
                // MustInput and Tip are read with getBoolean and getString, so a descriptor
                // missing either one throws JSONException and aborts the whole validation.
                boolean mustInput=field.getBoolean(Param_MustInput);
                // The value is trimmed before any check, so surrounding spaces never count toward
                // lengths or formats.
                String value=BusiUtil.getValue(field,Param_Value).trim();
                String tip=field.getString(Param_Tip);
                // A missing FieldType defaults to 1, which gives the "please enter" wording.
                int fieldType =  field.has(Param_FieldType) ? field.getInt(Param_FieldType):1;
                // The wording depends on FieldType: 1 asks to enter, 2 asks to select, 3 asks to
                // enter or select, 4 says fetching failed and asks the user to contact support.
                if(mustInput && StringUtil.isStringEmpty(value)){
                    if(1 == fieldType){
                        isPass=false;
                        ErrorMsg = "请输入" + tip;
                    }
                    else if(2 == fieldType){
                        isPass=false;
                        ErrorMsg = "请选择" + tip;
                    }
                    else if(3 == fieldType){
                        isPass=false;
                        ErrorMsg = "请输入/选择" + tip;
                    }
                    else if(4 == fieldType){
                        isPass=false;
                        ErrorMsg = "获取" + tip + "失败，请联系我们";
                    }
                    else
                    {
                        // An unknown FieldType still fails the field, but ErrorMsg stays empty.
                        isPass=false;
                    }
                }
                // Format rules run only after the required check passes; most of them skip an
                // empty value, so an empty optional field passes.
                if(isPass){
                    switch (validatorType){
                        case 6://验证整数
                            // Only this rule takes its message from the descriptor's Msg key,
                            // which must then be present.
                            if (StringUtil.isStringNotEmpty(value) &&  !CommonUtil.checkInt(value)) {
                                isPass=false;
                                ErrorMsg = field.getString(Param_Msg);
                            }
                            break;
                        case 7://验证大于0
                            // The value is rejected when it is zero or negative, e.g. "0" or "-3".
                            if(StringUtil.isStringNotEmpty(value) && StringUtil.strToDouble(value)<=0){
                                isPass=false;
                                ErrorMsg = tip + "必须大于0";
                            }
                            break;
                        case 11://验证是否是输入码
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.isSerialNoFormat(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" + tip + "，如：字母,数字,下划线,横线";
                            }
                            break;
                        case 3://验证邮编
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.ispostCode(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" + tip;
                            }
                            break;
                        case 8://验证手机
                            if (StringUtil.isStringNotEmpty(value) &&  !CommonUtil.checkPhoneNum(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" + tip;
                            }
                            break;
                        case 2://验证邮箱
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.isEmail(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" + tip;
                            }
                            break;
                        case 1://验证固话
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.isTelphoneNumb(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" + tip;
                            }
                            break;
                        case 9://验证qq
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.isQQ(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" + tip;
                            }
                            break;
                        case 12://验证最大长度
                            if (StringUtil.isStringNotEmpty(value)){
                                // MaxLength is read only when the value is non-empty. For example,
                                // with MaxLength 5 the value "abcdef" has length 6 and fails.
                                int maxLength = field.getInt(Param_MaxLength);
                                if(value.length() > maxLength)
                                {
                                    isPass=false;
                                    ErrorMsg = tip + "长度不能大于" + maxLength;
                                }
                            }
                            break;
                        case 13://验证最小长度
                            if (StringUtil.isStringNotEmpty(value)){
                                // MinLength is read only when the value is non-empty. For example,
                                // with MinLength 3 the value "ab" has length 2 and fails.
                                int minLength = field.getInt(Param_MinLength);
                                if(value.length() < minLength)
                                {
                                    isPass=false;
                                    ErrorMsg = tip + "长度不能小于" + minLength;
                                }
                            }
                            break;
                        case 4://验证非负数字
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.isInputNumberAllowZero(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" +tip + "，如2.00或2，必须小于10亿（不含）";
                            }
                            break;
                        case 5://验证0~100范围
                            if (StringUtil.isStringNotEmpty(value)) {
                                // Both bounds are inclusive: 0 and 100 pass, while 100.5 and -1
                                // fail.
                                double number = StringUtil.strToDouble(value);
                                if (number > 100 || number < 0) {
                                    isPass=false;
                                    ErrorMsg = "请输入0~100的" + tip;
                                }
                            }
                            break;
                        case 14://不能为0
                            // This rule first applies the non-negative number format check, then
                            // rejects a value whose integer conversion is 0. If both fail, the
                            // second message replaces the first.
                            if (StringUtil.isStringNotEmpty(value)) {
                                if(StringUtil.isStringNotEmpty(value) &&  !StringUtil.isInputNumberAllowZero(value))
                                {
                                    isPass=false;
                                    ErrorMsg = "请输入正确的" +tip + "，如2.00或2，必须小于10亿（不含）";
                                }
                            }
                            if (StringUtil.isStringNotEmpty(value) && StringUtil.StringToInt(value)==0) {
                                isPass=false;
                                ErrorMsg = tip + "不能为" + value;
                            }
                            break;
                        case 15: //验证0~100的百分比，最多两位小数
                            // Passing the format check still leads to four more tests, in this
                            // order: no sign characters, a range of 0 to 100 inclusive, no leading
                            // dot, and at most two decimals.
                            if (StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowZero(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" +tip + "数字，如2.00或2，合法范围为0~100";
                            } else {
                                if(value.contains("+")||value.contains("-")){
                                    isPass=false;
                                    ErrorMsg = "请输入正确的" +tip + "数字，如2.00或2，合法范围为0~100";
                                } else if(StringUtil.strToDouble(value)>100||StringUtil.strToDouble(value)<0){
                                    isPass=false;
                                    ErrorMsg = "请输入正确的" +tip + "数字，如2.00或2，合法范围为0~100";
                                }else{
                                    // A leading dot fails, e.g. ".5" has indexOf 0.
                                    if(value.indexOf(".")==0){
                                        isPass=false;
                                        ErrorMsg = "请输入正确的" +tip + "数字，如2.00或2，合法范围为0~100";
                                    } else if (value.indexOf(".") > 0&&value.substring(value.indexOf(".") + 1).length()>2){
                                        isPass=false;
                                        ErrorMsg = "请输入正确的" +tip + "数字，如2.00或2，合法范围为0~100";
                                    }
                                }
                            }
                            break;
                        case 10:// 正负数验证
                            // Like rule 4, but negative numbers are also accepted by the format
                            // check.
                            if (StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowNegative(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" +tip + "，如2.00或2，必须小于10亿（不含）";
                            }
                            break;
                        case 16:// 小数后两位的正数
                            // The format check is limited to two decimal places.
                            if (StringUtil.isStringNotEmpty(value) &&  !StringUtil.isInputNumberAllowZeroTwoDecimal(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" +tip + "，如2.00或2，必须小于10亿（不含）";
                            }
                            break;
                        case 17:// 正负数小数点后两位
                            // The format check accepts negative numbers and is limited to two
                            // decimal places.
                            if (StringUtil.isStringNotEmpty(value) && !StringUtil.isInputNumberAllowNegativeTwoDecimal(value)) {
                                isPass=false;
                                ErrorMsg = "请输入正确的" +tip + "，如2.00或2，必须小于10亿（不含）";
                            }
                            break;
                        // Type codes without a rule, including the default 0, pass unchanged.
                        default:
                            break;
                    }
                }

            }
            // The result keys are written only after the loop finishes without a JSONException.
            result.put(Param_CanExecute,isPass);
            result.put(Param_ErrorMsg,ErrorMsg);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
