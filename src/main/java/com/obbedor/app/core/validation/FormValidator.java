/*
 * Validates form input described as a JSON array of rule objects, each holding the field value, a
 * Tip label, a MustInput flag and a numeric Type that chooses a format or range check, plus
 * optional FieldType, Msg, MaxLength or MinLength. validate applies the mandatory check first,
 * then the Type check, and builds each message from fixed text plus the Tip. The caller reads
 * CanExecute and ErrorMsg from the returned object. Both the reads and the writes go through the
 * shared static key fields.
 */
package com.obbedor.app.core.validation;

import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormValidator {

    /**
     * Public and non-final: reassigning any key changes which JSON names validate reads or writes,
     * for all callers.
     */
    public static String typeKey = "Type";
    public static String mustInputKey = "MustInput";
    public static String valueKey = "Value";
    public static String tipKey = "Tip";
    public static String msgKey = "Msg";
    public static String fieldTypeKey = "FieldType";
    public static String canExecuteKey = "CanExecute";
    public static String errorMsgKey = "ErrorMsg";
    public static String maxLengthKey = "MaxLength";
    public static String minLengthKey = "MinLength";

    // Checks the rules in order and stops at the first failing one; the result holds CanExecute and ErrorMsg.
    public static JSONObject validate(JSONArray rules) {
        // If a JSONException is thrown in the loop, this object is returned with neither
        // CanExecute nor ErrorMsg, so callers must handle a missing key.
        JSONObject result = new JSONObject();

        try {
            int ruleCount = rules.length();
            boolean isValid = true;
            boolean continueCheck = true;
            String errorMessage = "";

            // Every failure sets continueCheck to false, so rules after the first failure are
            // never parsed and cannot throw.
            for (int index = 0; index < ruleCount && continueCheck; index++) {
                JSONObject rule = rules.getJSONObject(index);
                // A missing Type gives 0, which reaches the default branch, so only the mandatory
                // check applies.
                int type = rule.has(typeKey) ? rule.getInt(typeKey) : 0;
                // MustInput, Value and Tip are required; a missing one throws JSONException and
                // the whole result is lost.
                boolean mustInput = rule.getBoolean(mustInputKey);
                // Trimmed, so a whitespace-only value counts as empty, and the length rules of
                // types 12 and 13 measure the trimmed text.
                String value = rule.getString(valueKey).trim();
                String tip = rule.getString(tipKey);
                // Defaults to 1, selecting the "请输入" message below.
                int fieldType = 1;
                if (rule.has(fieldTypeKey)) {
                    fieldType = rule.getInt(fieldTypeKey);
                }

                if (mustInput && FormatUtil.isEmpty(value)) {
                    isValid = false;
                    continueCheck = false;

                    // A FieldType outside 1 to 4 sets no message, so the result is CanExecute
                    // false with an empty ErrorMsg.
                    if (1 == fieldType) {
                        errorMessage = "请输入" + tip;
                    } else if (2 == fieldType) {
                        errorMessage = "请选择" + tip;
                    } else if (3 == fieldType) {
                        errorMessage = "请输入/选择" + tip;
                    } else if (4 == fieldType) {
                        errorMessage = "获取" + tip + "失败，请联系我们";
                    }
                }

                // isValid is never reset, so after a mandatory failure this skips the Type check
                // and the loop condition then ends the loop.
                if (!isValid) {
                    continue;
                }

                // Most checks below are guarded by isValidText, so an empty optional field passes
                // them. The exception is the later branches of case 15.
                switch (type) {
                    case 1:
                        // Types 1, 2, 3, 8 and 9 differ only in the FormatUtil or CommonUtil
                        // predicate; all build "请输入正确的" plus the tip.
                        if (FormatUtil.isValidText(value) && !FormatUtil.isPhone(value)) {
                            errorMessage = "请输入正确的" + tip;
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 2:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isEmail(value)) {
                            errorMessage = "请输入正确的" + tip;
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 3:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isSixDigits(value)) {
                            errorMessage = "请输入正确的" + tip;
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 4:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isDecimal4(value)) {
                            errorMessage = "请输入正确的" + tip + "，如2.00或2，必须小于10亿（不含）";
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 5:
                        if (!FormatUtil.isValidText(value)) {
                            break;
                        } else {
                            double num = FormatUtil.parseDoubleSafe(value);
                            // Both bounds are inclusive: a parsed 100 or 0 passes, while 100.5
                            // fails.
                            if (num > 100 || num < 0) {
                                errorMessage = "请输入0~100的" + tip;
                                isValid = false;
                                continueCheck = false;
                            }
                        }
                        break;
                    case 6:
                        if (FormatUtil.isValidText(value) && !CommonUtil.checkInt(value)) {
                            // The message comes from the rule's Msg instead of the Tip, so a type
                            // 6 rule without Msg throws and the whole result is lost.
                            errorMessage = rule.getString(msgKey);
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 7:
                        if (FormatUtil.isValidText(value)) {
                            double num = FormatUtil.parseDoubleSafe(value);
                            // A parsed 0 or any negative value fails.
                            if (num <= 0) {
                                errorMessage = tip + "必须大于0";
                                isValid = false;
                                continueCheck = false;
                            }
                        }
                        break;
                    case 8:
                        if (FormatUtil.isValidText(value) && !CommonUtil.checkPhoneNum(value)) {
                            errorMessage = "请输入正确的" + tip;
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 9:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isPositiveInteger(value)) {
                            errorMessage = "请输入正确的" + tip;
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 10:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isSignedDecimal4(value)) {
                            errorMessage = "请输入正确的" + tip + "，如2.00或2，必须小于10亿（不含）";
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 11:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isAlphanumeric(value)) {
                            errorMessage = "请输入正确的" + tip + "，如：字母,数字,下划线,横线";
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 12:
                        if (!FormatUtil.isValidText(value)) {
                            break;
                        } else {
                            // MaxLength is read only for non-blank values; with MaxLength 5,
                            // "abcdef" (6 chars) fails and "abcde" passes.
                            int maxLen = rule.getInt(maxLengthKey);
                            if (value.length() > maxLen) {
                                errorMessage = tip + "长度不能大于" + maxLen;
                                isValid = false;
                                continueCheck = false;
                            }
                        }
                        break;
                    case 13:
                        if (!FormatUtil.isValidText(value)) {
                            break;
                        } else {
                            // Likewise for MinLength: with MinLength 3, "ab" fails.
                            int minLen = rule.getInt(minLengthKey);
                            if (value.length() < minLen) {
                                errorMessage = tip + "长度不能小于" + minLen;
                                isValid = false;
                                continueCheck = false;
                            }
                        }
                        break;
                    case 14:
                        // Same format test and message as type 4; the zero check below follows.
                        if (FormatUtil.isValidText(value) && !FormatUtil.isDecimal4(value)) {
                            errorMessage = "请输入正确的" + tip + "，如2.00或2，必须小于10亿（不含）";
                            isValid = false;
                            continueCheck = false;
                        }
                        // Skipped when the value is blank, but runs when the value has already
                        // failed the format check, and its message then replaces the format
                        // message. For "0" the result is tip + "不能为0".
                        if (FormatUtil.isValidText(value) && FormatUtil.parseDoubleSafe(value) == 0) {
                            // Echoes the value as typed, so if "0.00" parses to 0 the message ends
                            // in "不能为0.00".
                            errorMessage = tip + "不能为" + value;
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 15:
                        // The branches form one else-if chain with the same message, so at most
                        // one fires; the sign, range and dot checks below see only text that
                        // passed the format test or is blank.
                        if (FormatUtil.isValidText(value) && !FormatUtil.isDecimal4(value)) {
                            errorMessage = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                            isValid = false;
                            continueCheck = false;
                        } else if (value.contains("+") || value.contains("-")) {
                            errorMessage = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                            isValid = false;
                            continueCheck = false;
                        } else if (FormatUtil.parseDoubleSafe(value) > 100 || FormatUtil.parseDoubleSafe(value) < 0) {
                            errorMessage = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                            isValid = false;
                            continueCheck = false;
                        } else if (value.indexOf(".") == 0) {
                            errorMessage = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                            isValid = false;
                            continueCheck = false;
                        } else if (value.indexOf(".") > 0 && value.substring(value.indexOf(".") + 1).length() > 2) {
                            errorMessage = "请输入正确的" + tip + "数字，如2.00或2，合法范围为0~100";
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 16:
                        // Types 16 and 17 follow types 4 and 10 but use the two-place variants
                        // isDecimal2 and isSignedDecimal2, with the same message.
                        if (FormatUtil.isValidText(value) && !FormatUtil.isDecimal2(value)) {
                            errorMessage = "请输入正确的" + tip + "，如2.00或2，必须小于10亿（不含）";
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    case 17:
                        if (FormatUtil.isValidText(value) && !FormatUtil.isSignedDecimal2(value)) {
                            errorMessage = "请输入正确的" + tip + "，如2.00或2，必须小于10亿（不含）";
                            isValid = false;
                            continueCheck = false;
                        }
                        break;
                    default:
                        break;
                }
            }

            // With an empty array or no failure this is CanExecute true and an empty ErrorMsg.
            result.put(canExecuteKey, isValid);
            result.put(errorMsgKey, errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
