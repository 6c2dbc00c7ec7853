/*
 * Shared product helpers. They build a display name from product name, specification
 * ("ProductForm") and property list, and sum SaleCount across SKU JSON objects. They also provide
 * TextWatchers that keep an EditText holding a valid amount, either by restoring the last accepted
 * string or by cutting surplus decimals. Other helpers style label and status views and validate a
 * discount rate. Each watcher instance keeps its own last accepted string. The decimal limit is
 * read from the UserLoginInfo singleton on every change, so it follows the current login's
 * setting.
 */
package com.welsavel.qsm.app.core.common;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.R;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductUtils {

    // 根据 商品详情(ProductDetailJson)-->拼接 商品名称/规格/属性
    public static String getProductNameWithSpecificationProperty(JSONObject object) {

        String productName = BusiUtil.getValue(object, "ProductName");
        String productSpecification = BusiUtil.getValue(object, "ProductForm");
        String productProperty = BusiUtil.getValue(object, "PropertyList"); // "[颜色:红,大小:大]"
        // The JSON variant formats properties with "/" and the map variant with ",". Either result
        // is passed through formatPropertyList again, with ",", in the three-argument overload.
        String productProptyStr = BusiUtil.formatPropertyList(productProperty, "/");

        return getProductNameWithSpecificationProperty(StringUtil.replaceNullStr(productName),
                productSpecification, productProptyStr);
    }

    // 根据 商品名称map(keys: ProductName ProductForm PropertyList) -->拼接 商品名称/规格/属性
    public static String getProductNameWithSpecificationProperty(
            Map<String, Object> productNameMap) {

        String productName = BusiUtil.getValueFromMap(productNameMap, "ProductName");
        String productSpecification = BusiUtil.getValueFromMap(productNameMap, "ProductForm");
        String productProperty = BusiUtil.getValueFromMap(productNameMap, "PropertyList"); // "[颜色:红,大小:大]"
        String productProptyStr = BusiUtil.formatPropertyList(productProperty, ",");

        return getProductNameWithSpecificationProperty(StringUtil.replaceNullStr(productName),
                productSpecification, productProptyStr);
    }

    // 根据 商品名称，规格，属性-->拼接 商品名称/规格/属性
    public static String getProductNameWithSpecificationProperty(String productName,
                                                                 String productSpecification, String productProperty) {
        productProperty = BusiUtil.formatPropertyList(productProperty, ",");
        String proName = StringUtil.replaceNullStr(productName);

        // Combination rules: specification only gives "name/spec"; property only gives
        // "name/prop"; both give "name/spec/prop", except that product type 2 drops the property;
        // neither leaves the name alone. For example, "Tea", "500g", "红" gives "Tea/500g/红".
        if (!TextUtils.isEmpty(productSpecification)
                && TextUtils.isEmpty(productProperty)) {// 有规格无属性
            proName = proName + "/" + productSpecification;
        } else if (TextUtils.isEmpty(productSpecification)
                && !TextUtils.isEmpty(productProperty)) {// 无规格有属性
            proName = proName + "/" + productProperty;
        } else if (!TextUtils.isEmpty(productProperty)
                && !TextUtils.isEmpty(productSpecification)) { // 有规格有属性
            proName = proName
                    + "/"
                    + productSpecification
                    + (BusiUtil.getProductType() == 2 ? ""
                    : "/" + productProperty);
        }

        return proName;
    }

    /**
     * 计算所有商品的数量（SaleCount 之和）
     */
    public static double getProductTotalCount(JSONArray skuJsonArr) {
        // The long literal widens to 0.0. The sum is a double, so fractional SaleCount values are
        // kept.
        double totalCount = 0L;

        for (int j = 0; j < skuJsonArr.length(); j++) {
            // The try sits inside the loop, so an entry that is not an object or lacks a numeric
            // SaleCount is logged and skipped while the rest are still summed.
            try {
                JSONObject productJson = skuJsonArr.getJSONObject(j);
                totalCount += productJson.getDouble("SaleCount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return totalCount;
    }

    /**
     * 金额限制 范围为0-10亿（不含），小数位数不超过价格小数位数设置
     */
    public static TextWatcher moneyTextWatcher(final EditText editText, final String inputName) {

        return new TextWatcher() {
            // Starts empty, so invalid first input clears the field. It is kept per watcher, so
            // each EditText needs its own watcher.
            private String lastValidInputStr = ""; // 上次刚刚合法的输入字符串

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String priceString;

                // Runs only for non-empty text in a focused field, so text set while the field is
                // unfocused is never checked or recorded.
                if (StringUtil.isStringNotEmpty(editText.getText()
                        .toString()) && editText.hasFocus()) {

                    String priceStr = editText.getText().toString();

                    if (!StringUtil.isInputNumberAllowZero(editText.getText()
                            .toString())) { // 不是指定格式的数字

                        String bugMsg = "请输入正确的" + inputName + "，如2.00或2，必须小于10亿（不含）";
                        AndroidUtil.showToastMessage(
                                BaseActivity.baseContext, bugMsg, Toast.LENGTH_LONG);

                        // Restores the last accepted string and moves the cursor to its end. The
                        // setText call fires onTextChanged again, and that text then passes the
                        // checks.
                        priceString = lastValidInputStr;
                        editText.setText(priceString);
                        Selection.setSelection(editText.getText(),
                                priceString.length());

                    } else if (editText.getText().toString().contains(".")) { // 有小数点，处理小数点后的长度
                        int sawIndex = priceStr.indexOf(".");
                        // Digits after the point. "12.345" has the point at index 2 and length 6,
                        // so 6 - 2 - 1 = 3.
                        int decimalLength = priceStr.length() - sawIndex - 1;

                        if (decimalLength > UserLoginInfo.getInstances().
                                getPriceDecimalDigits()) { // 按标准小数位数截取小数点后的长度

                            // Keeps the point plus the allowed digits. With 2 digits, "12.345"
                            // becomes substring(0, 2 + 1 + 2) = "12.34". The resulting setText
                            // re-enters the watcher, which then records "12.34" as valid.
                            priceString = priceStr.substring(0, priceStr
                                    .indexOf(".") + 1 + UserLoginInfo.getInstances().
                                    getPriceDecimalDigits());
                            editText.setText(priceString);
                            Selection.setSelection(editText.getText(),
                                    priceString.length());
                        } else { // 小数点后数字位数没超过标准小数位数， 就维持当前值
                            lastValidInputStr = priceStr;
                        }
                    } else { // 无小数点
                        lastValidInputStr = priceStr;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * 金额限制 范围为 - 10亿（不含） ~ 10亿（不含），小数位数不超过价格小数位数设置，允许单独输入负号
     */
    public static TextWatcher moneyAllowNegativeTextWatcher(final EditText editText,
                                                            final String inputName) {

        return new TextWatcher() {
            private String lastValidInputStr = "";//上次刚刚合法的输入字符串

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String priceString;

                // Unlike moneyTextWatcher, there is no focus check, so programmatic setText is
                // validated too.
                if (StringUtil.isStringNotEmpty(editText.getText()
                        .toString())) {

                    String priceStr = editText.getText().toString();
                    // A lone "-" (ignoring spaces) is accepted and stored as valid so the user can
                    // go on to type a negative number. An invalid entry made after it reverts to
                    // "-".
                    if (!"-".equals(priceStr.trim())) {
                        if (!StringUtil.isInputNumberAllowNegative(priceStr)) { // 不是指定格式的数字
                            String bugMsg = "请输入正确的" + inputName + "，如2.00或2，必须小于10亿（不含）";
                            AndroidUtil.showToastMessage(BaseActivity.baseContext, bugMsg, Toast.LENGTH_LONG);

                            priceString = lastValidInputStr;
                            editText.setText(priceString);
                            Selection.setSelection(editText.getText(), priceString.length());

                        } else if (editText.getText().toString().contains(".")) { // 有小数点，处理小数点后的长度

                            priceStr = editText.getText().toString();
                            int sawIndex = priceStr.indexOf(".");
                            int decimalLength = priceStr.length() - sawIndex - 1;

                            // Same truncation as the non-negative watcher. The leading '-' lies
                            // before the point, so "-1.239" with 2 digits becomes "-1.23".
                            if (decimalLength > UserLoginInfo.getInstances().getPriceDecimalDigits()) { // 按标准小数位数截取小数点后的长度
                                priceString = priceStr.substring(0, priceStr
                                        .indexOf(".") + 1 + UserLoginInfo.getInstances().getPriceDecimalDigits());
                                editText.setText(priceString);
                                Selection.setSelection(editText.getText(),
                                        priceString.length());
                            } else {
                                // 小数点后数字位数没超过标准小数位数， 就维持当前值
                                lastValidInputStr = priceStr;
                            }
                        } else { // 无小数点
                            lastValidInputStr = priceStr;
                        }
                    } else {
                        lastValidInputStr = priceStr;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * 根据标签数据设置Label展示
     *
     * @param labelView 标签控件
     * @param labelData 标签文字
     */
    public static void setLabelDataToView(TextView labelView, String labelData) {
        // Empty text hides the label. Text other than the three known labels shows the view but
        // keeps whatever text and background it already had.
        if (StringUtil.isStringNotEmpty(labelData)) {
            labelView.setVisibility(View.VISIBLE);
            if (labelData.equals("热销")) {
                labelView.setText("热");
                labelView.setBackgroundColor(Color.parseColor("#ff6766"));
            } else if (labelData.equals("推荐")) {
                labelView.setText("推");
                labelView.setBackgroundColor(Color.parseColor("#a7a7e9"));
            } else if (labelData.equals("新品")) {
                labelView.setText("新");
                labelView.setBackgroundColor(Color.parseColor("#86c0fa"));
            }
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据商品状态和上下架状态设置右上角图标
     *
     * @param imageView    右上角图标控件
     * @param productState 商品状态（1,启用）
     * @param isShelf      上下架状态（1,上架）
     */
    public static void setProductItemTopRight(ImageView imageView,
                                              String productState, String isShelf) {
        // Any state other than "1" shows the disabled icon whatever isShelf holds. equals is
        // called on productState, and on isShelf only when the state is "1", so those values must
        // be non-null.
        if (!productState.equals("1")) {// 停用
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.disabled_icon);
        } else {// 启用
            if (!isShelf.equals("1")) {// 未上架
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.bg_not_shelf);
            } else {// 上架
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据商品信息中的 ProductState 和 IsShelf 设置右上角图标
     *
     * @param imageView  右上角图标控件
     * @param jsonObject 商品信息
     */
    public static void setProductItemTopRight(ImageView imageView,
                                              JSONObject jsonObject) {
        // Both values are read as strings, so the JSON fields must compare equal to "1" as text to
        // count as enabled or on shelf.
        String productState = BusiUtil.getValue(jsonObject, "ProductState");
        String isShelf = BusiUtil.getValue(jsonObject, "IsShelf");
        setProductItemTopRight(imageView, productState, isShelf);
    }

    /**
     * 校验折扣率，规则：
     * 1.校验折扣率是否是合法数字，
     * 2.并根据规则修正折扣率的小数位为2位
     * 3.验证结果弹窗提示
     *
     * @param discountRateField 展示折扣率的输入框
     * @param discountRateStr   输入的字符串
     * @param lastDiscountRate  上一次正确的折扣率
     */
    public static boolean validateAndAmendDiscountRate(EditText discountRateField, String discountRateStr, String lastDiscountRate) {
        // 允许输入为空，但不允许不是数字
        String bugMsg;
        int lastIndex;
        String amendedDiscountRate;
        // Empty input is accepted (true). Invalid input is replaced with lastDiscountRate, which
        // must be non-null because its length places the cursor.
        if (StringUtil.isStringNotEmpty(discountRateStr)) { // 输入不为空
            if (!StringUtil.isInputNumberAllowZero(discountRateStr)) {
                bugMsg = "请输入正确的折扣率，如2.00或2，必须小于10亿（不含）";
                AndroidUtil.showToastMessage(BaseActivity.baseContext, bugMsg, Toast.LENGTH_LONG);
                discountRateField.setText(lastDiscountRate);
                Selection.setSelection(discountRateField.getText(), lastDiscountRate.length());
                return false;
            } else { // 有小数点且超过两位时截取
                // More than two decimals are cut to two. "12.3456" has the point at 2, so
                // substring(0, 5) gives "12.34".
                if (discountRateStr.contains(".")
                        && discountRateStr.substring(discountRateStr.indexOf(".") + 1).length() > 2) {
                    lastIndex = discountRateStr.indexOf(".") + 3;
                    amendedDiscountRate = discountRateStr.substring(0, lastIndex);
                    discountRateField.setText(amendedDiscountRate);
                    Selection.setSelection(discountRateField.getText(), amendedDiscountRate.length());
                    // Returns false even though the field now holds a corrected value, so callers
                    // must not treat the original string as accepted.
                    return false;
                }
            }
        }
        return true;
    }

}
