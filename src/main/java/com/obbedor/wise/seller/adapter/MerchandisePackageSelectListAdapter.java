/*
 * Builds the rows of a list for picking sale packages, each showing the package name, a reference
 * price, a joined list of its products with counts, and editable amount and price fields, plus
 * discount-rate fields when enabled. A row view is built once per position and cached in a static
 * list, so its listeners are wired only when it is first created. Selection and edited values go
 * back through static methods of MerchandisePackageSelectListActivity: a check call returns a
 * message string that decides whether a change is accepted, and update calls store the price and
 * amount keyed by the package id. Text watchers and focus listeners link the amount, price and
 * discount fields, validating and reformatting input and pushing each change to the activity.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchandisePackageSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
    /**
     * Map keys read from each row's item map and from the JSON objects inside its PackageDetail
     * array.
     */
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_PTName = "PTName";
    public static String PARAM_PTId = "PTId";
    public static String PARAM_ProductUnit = "ProductUnit";
    public static String PARAM_PackageDetail = "PackageDetail";
    public static String PARAM_PTPrice = "PTPrice";
    public static String PARAM_PTCount = "PTCount";
    public static String PARAM_CurStoreCount = "CurStoreCount";
    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_PTAmt = "PTAmt";
    public static String PARAM_SalePrice = "SalePrice";
    public static String PARAM_PTState = "PTState";

    /**
     * Row views indexed by list position; being static, the list is shared by every adapter
     * instance rather than owned by one.
     */
    public static List<BaseContainsSubViewListAdapterItemView> subViewPackageList
            = new ArrayList<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        final EditText amount, price;
        TextView refer_price,package_products,product_name;

        if (position < subViewPackageList.size()) {
            rowView = subViewPackageList.get(position).getView();
        } else {
            // Inflating through the context's layout inflater requires the adapter's context to be
            // an Activity.
            LayoutInflater lif = ((Activity) getContext()).getLayoutInflater();
            rowView = lif.inflate(R.layout.merchandise_package_select_list_item, null);

            BaseContainsSubViewListAdapterItemView subItem = new BaseContainsSubViewListAdapterItemView();
            subItem.setView(rowView);
            try {
                // Inserting at an index only works while position is at most the current size. A
                // larger index throws, the exception is printed, and the row is still returned but
                // not cached, so it is rebuilt on the next call.
                subViewPackageList.add(position, subItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Map<String, Object> payMethod = this.getItem(position);

            price = (EditText) rowView.findViewById(R.id.price);
            amount = (EditText)rowView.findViewById(R.id.amount);
            final ImageView check_icon = (ImageView) rowView.findViewById(R.id.check_icon);
            final LinearLayout moreInfo = (LinearLayout)rowView.findViewById(R.id.more_info);
            product_name = (TextView)rowView.findViewById(R.id.product_name);
            package_products = (TextView)rowView.findViewById(R.id.package_products);
            refer_price = (TextView)rowView.findViewById(R.id.refer_price);

            String packageName = BusiUtil.getValueFromMap(payMethod, PARAM_PTName);
            // PTState must be present and parse as an int. The value 1 later marks a package that
            // cannot be selected.
            final int state = Integer.parseInt(payMethod.get(PARAM_PTState).toString());
            JSONArray packageArry = (JSONArray) payMethod.get(PARAM_PackageDetail);
            String packageProducts = "";

            // Each detail entry is joined as name(count unit), with "、" between entries and none
            // after the last, so two entries read A(countA unitA)、B(countB unitB). Counts are
            // formatted to the user's count decimal digits, and a JSONException skips only its own
            // entry.
            if (packageArry != null) {
                for (int i = 0; i < packageArry.length(); i++) {
                    try {
                        JSONObject obj = packageArry.getJSONObject(i);
                        String productName = BusiUtil.getValue(obj, PARAM_ProductName);
                        String unit = BusiUtil.getValue(obj, PARAM_UnitName);
                        String count = StringUtil.formatCount(BusiUtil.getValue(obj, PARAM_PTCount),
                                UserLoginInfo.getInstances().getCountDecimalDigits());
                        if (i != packageArry.length() - 1) {
                            packageProducts += productName + "(" + count + unit + ")" + "、";
                        } else {
                            packageProducts += productName + "(" + count + unit + ")";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            packageProducts = "套餐商品："  + packageProducts;
            final String salePrice = BusiUtil.getValueFromMap(payMethod,PARAM_SalePrice);

            product_name.setText(packageName);
            refer_price.setText(StringUtil.parseMoneyView(salePrice, BaseActivity.MoneyDecimalDigits));
            package_products.setText(packageProducts);

            // The price field starts at the sale price formatted for editing and is overwritten
            // below if the package was already chosen.
            price.setText(StringUtil.parseMoneyEdit(salePrice,BaseActivity.MoneyDecimalDigits));

            // An already chosen package is looked up by its package id together with WarehouseId,
            // and its saved values replace the defaults. If the saved map has SaleCount, SaleCount
            // and SalePrice are used; otherwise ReturnCount and ReturnPrice are used.
            if (payMethod != null) {
                //判断是否已选
                Map<String, Object> m = MerchandisePackageSelectListActivity.isProductChecked(payMethod.get(PARAM_PTId).toString(),
                        payMethod.get("WarehouseId").toString());
                if (m != null) {
                    moreInfo.setVisibility(View.VISIBLE);
                    subItem.setVisibility(View.VISIBLE);
                    check_icon.setImageResource(R.drawable.class_check);
                    if(m.containsKey("SaleCount")){
                        amount.setText(m.get("SaleCount").toString());
                        price.setText(m.get("SalePrice").toString());
                    }else{
                        amount.setText(m.get("ReturnCount").toString());
                        price.setText(m.get("ReturnPrice").toString());
                    }
                }
            }

            // Final copies captured by the listeners below; v lets the check call work on this
            // row's view.
            final int _position = position;
            final View v = rowView;
            LinearLayout list_main = (LinearLayout) rowView.findViewById(R.id.list_main);
            list_main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.IsDialogShow = false;

                    // A PTState of 1 only shows a toast saying some products in the package are
                    // disabled. An expanded row collapses, unchecks and drops its saved entry. A
                    // collapsed row expands, checks and is submitted.
                    if (1 == state) {
                        AndroidUtil.showToastMessage(activity, "对不起，该套餐中部分商品已停用。暂不能使用。", Toast.LENGTH_LONG);
                    } else if (moreInfo.getVisibility() == View.VISIBLE) {
                        moreInfo.setVisibility(View.GONE);
                        check_icon.setImageResource(R.drawable.class_uncheck);
                        subItem.setVisibility(View.GONE);
                        //取消选择后，移除已保存的值
                        if (payMethod != null){
                            MerchandisePackageSelectListActivity.removePerProductFor (payMethod.get(PARAM_PTId).toString(),
                                    payMethod.get("WarehouseId").toString());
                        }

                    } else {
                        moreInfo.setVisibility(View.VISIBLE);
                        subItem.setVisibility(View.VISIBLE);
                        check_icon.setImageResource(R.drawable.class_check);

                        //选择后，将值保存
                        if (payMethod != null){
                            // The check gets the current price and amount with type 1. The "cannot
                            // continue selling" result puts the row back to unchecked and returns
                            // before anything is saved. The negative-stock warning is only shown
                            // as a toast, and the selection goes ahead.
                            String result = MerchandisePackageSelectListActivity.submitDataCheck(payMethod.get(PARAM_PTId).toString(),
                                    _position, price.getText().toString(),amount.getText().toString(),1,v,payMethod);
                            if(result.equals("库存不足，无法继续销售")){
                                moreInfo.setVisibility(View.GONE);
                                check_icon.setImageResource(R.drawable.class_uncheck);
                                subItem.setVisibility(View.GONE);
                                return;
                            }else if (result.equals("该商品套餐中部分商品库存不足，继续销售将会导致负库存")){
                                AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
                            }

                            // The save runs unless stock is insufficient. Only the icon and panel
                            // react to the stock message.
                            MerchandisePackageSelectListActivity.submitDataPerProduct(_position, amount.getText().toString(),
                                    price.getText().toString(), payMethod);
                            // Records this row's position on the activity as the last one
                            // selected.
                            MerchandisePackageSelectListActivity.position =_position;
                        }

                    }
                }
            });

            //减数量
            final Button shortBtn =  (Button)rowView.findViewById(R.id.short_btn);
            //加数量
            Button plusBtn = (Button)rowView.findViewById(R.id.plus_btn);
            // The text of can_short serves as a flag: "1" lets the minus button act and "0" blocks
            // it. It is recomputed through updateShortButton after every amount change.
            final TextView can_short = (TextView)rowView.findViewById(R.id.can_short);

            //数量小于等于1时，不可再减
            can_short.setText(updateShortButton(amount,shortBtn)?"1":"0");

            // The minus button acts only while the flag is "1", and an empty amount becomes "0".
            // An amount above 1 is checked as amount minus one, and it is decremented only when
            // the result is "true" or the negative-stock warning. A dotted text keeps its decimal
            // form, so 2.5 becomes 1.5 and 3 becomes 2. The amount is stored with type 1 whether
            // or not it changed.
            shortBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("1".equals(can_short.getText().toString())) {
                        String goodNumStr = amount.getText().toString();
                        try {
                            if (StringUtil.isStringEmpty(goodNumStr)) {
                                amount.setText("0");
                            }else if(StringUtil.strToDouble(goodNumStr) > 1.00 && payMethod != null) {
                                String result = MerchandisePackageSelectListActivity.submitDataCheck(payMethod.get(PARAM_PTId).toString(),
                                        _position, price.getText().toString(), "" + (StringUtil.StringToInt(amount.getText().toString()) - 1),1,v,payMethod);
                                if(result.equals("true")){
                                    amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                                    if (goodNumStr.indexOf(".") > -1) {
                                        amount.setText("" + (Double.parseDouble(goodNumStr) - 1));
                                    } else {
                                        amount.setText("" + (Integer.parseInt(goodNumStr) - 1));
                                    }
                                }else if(result.equals("该商品套餐中部分商品库存不足，继续销售将会导致负库存")){
                                    AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
                                    amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                                    if (goodNumStr.indexOf(".") > -1) {
                                        amount.setText("" + (Double.parseDouble(goodNumStr) - 1));
                                    } else {
                                        amount.setText("" + (Integer.parseInt(goodNumStr) - 1));
                                    }
                                }
                            }
                            MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                    price.getText().toString(), amount.getText().toString(),1);
                        }catch (Exception e){
                            amount.setText("0");
                            MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                    price.getText().toString(), amount.getText().toString(),1);
                        }
                        can_short.setText(updateShortButton(amount,shortBtn)?"1":"0");
                    }
                }
            });

            // The plus button follows the same flow without the lower bound. The incremented
            // amount is checked and applied on "true" or the negative-stock warning, and the
            // resulting text is stored.
            plusBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String goodNumStr = amount.getText().toString();
                    try {
                        if (StringUtil.isStringEmpty(goodNumStr)) {
                            amount.setText("0");
                        }else if (payMethod != null){
                            String result = MerchandisePackageSelectListActivity.submitDataCheck(payMethod.get(PARAM_PTId).toString(),
                                    _position, price.getText().toString(),"" + (StringUtil.StringToInt(amount.getText().toString()) + 1),1,v,payMethod);
                            if(result.equals("true")){
                                amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                                if (goodNumStr.indexOf(".") > -1) {
                                    amount.setText("" + (Double.parseDouble(goodNumStr) + 1));
                                } else {
                                    amount.setText("" + (Integer.parseInt(goodNumStr) + 1));
                                }
                            }else if(result.equals("该商品套餐中部分商品库存不足，继续销售将会导致负库存")){
                                AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
                                amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                                if (goodNumStr.indexOf(".") > -1) {
                                    amount.setText("" + (Double.parseDouble(goodNumStr) + 1));
                                } else {
                                    amount.setText("" + (Integer.parseInt(goodNumStr) + 1));
                                }
                            }
                        }
                        MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                price.getText().toString(), amount.getText().toString(),1);
                    }catch (Exception e){
                        amount.setText("0");
                        MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                price.getText().toString(), amount.getText().toString(),1);
                    }
                    can_short.setText(updateShortButton(amount,shortBtn)?"1":"0");
                }
            });
            final View vb = rowView;
            amount.addTextChangedListener(new TextWatcher() {
                private String previousText = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps the text from before each change so that input containing a dot can be
                    // undone.
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newText = s.toString();
                    // Package amounts must be whole numbers. Text with a dot is replaced by the
                    // previous text, formatted to the count decimal digits, the cursor moves to
                    // the end and a toast is shown. This setText fires the watcher again with the
                    // restored text.
                    if (newText.contains(".")) {
                        amount.setText(StringUtil.formatCount(previousText, UserLoginInfo.getInstances().getCountDecimalDigits()));
                        Selection.setSelection(amount.getText(), amount.getText().toString().length());
                        AndroidUtil.showToastMessage(BaseActivity.baseAct,
                                "商品套餐数量必须输入整数", Toast.LENGTH_LONG);
                    } else {
                        // Marks this row on the activity as the one being edited.
                        if (MerchandisePackageSelectListActivity.editingView != vb){
                            MerchandisePackageSelectListActivity.editingView = vb;
                        }

                        // The amount is stored before validation and again after it, so the stored
                        // value ends up as the validated text.
                        MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                price.getText().toString(), amount.getText().toString(), 1);
                        can_short.setText(updateShortButton(amount, shortBtn) ? "1" : "0");

                        String str_good_num = amount.getText().toString();

                        // Text that fails isInputNumberAllowZeroTwoDecimal is replaced by "0" in
                        // red, with a toast asking for a number below one billion. Setting "0"
                        // re-enters this watcher, which stores the zero.
                        if (StringUtil.isStringNotEmpty(str_good_num) && !StringUtil.isInputNumberAllowZeroTwoDecimal(str_good_num)) {
                            amount.setText("0");
                            amount.setTextColor(activity.getResources().getColor(R.color.red));
                            AndroidUtil.showToastMessage(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
                            Selection.setSelection(amount.getText(), amount.getText().toString().length());
                            MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                    price.getText().toString(), amount.getText().toString(), 1);
                        } else {
                            amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                            MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                    price.getText().toString(), amount.getText().toString(), 1);
                            can_short.setText(updateShortButton(amount, shortBtn) ? "1" : "0");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            amount.setOnFocusChangeListener((v1, hasFocus) -> {
                // When focus leaves, a non-zero amount is checked with type 1, and the resulting
                // amount is stored in every branch. "true" keeps it in the normal colour. The
                // "cannot continue selling" result resets it to "1". The negative-stock warning
                // keeps the value with a toast in the normal colour. Any other message resets it
                // to "0" and is shown as a toast. A zero amount is simply stored.
                if (payMethod == null || getCount() == 0) {
                    return;
                }

                if (!amount.getText().toString().equals("0")) {
                    if (!v1.hasFocus()) {
                        String result = MerchandisePackageSelectListActivity.submitDataCheck(payMethod.get(PARAM_PTId).toString(),
                                position, price.getText().toString(),amount.getText().toString(),1,vb,payMethod);
                        if(result.equals("true")){
                            amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                            MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                    price.getText().toString(), amount.getText().toString(),1);
                        }else{
                            amount.setTextColor(activity.getResources().getColor(R.color.red));
                            if(result.equals("库存不足，无法继续销售")){
                                amount.setText("1");
                            }else if(result.equals("该商品套餐中部分商品库存不足，继续销售将会导致负库存")){
                                AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
                                amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                            } else{
                                amount.setText("0");
                                AndroidUtil.showToastMessage(activity, result, Toast.LENGTH_LONG);
                            }
                            MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                    price.getText().toString(), amount.getText().toString(),1);
                        }
                    }
                } else if (!v1.hasFocus() && amount.getText().toString().equals("0")) {
                    MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                            price.getText().toString(), amount.getText().toString(),1);
                }
            });

            price.setOnFocusChangeListener((v12, hasFocus) -> {
                // The price is checked only when focus leaves after a text change: the price
                // watcher's afterTextChanged raises priceEdited and this listener clears it. It is
                // an adapter field shared by all rows, so an edit in one row also arms the check
                // for any other row that loses focus.
                if (!priceEdited || hasFocus || payMethod == null || getCount() == 0) {
                    return;
                }

                priceEdited = false;

                if (!price.getText().toString().equals("0")) {
                    // Price checks pass type 0 where amount checks pass 1. A rejected price
                    // becomes "0" in red, and the check's message is shown as a toast before the
                    // zero is stored.
                    String result = MerchandisePackageSelectListActivity.submitDataCheck(payMethod.get(PARAM_PTId).toString(),
                            position, price.getText().toString(),amount.getText().toString(),0,vb,payMethod);
                    if(result.equals("true")){
                        price.setTextColor(activity.getResources().getColor(R.color.detail_content));
                        MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                price.getText().toString(), amount.getText().toString(),0);
                    }else{
                        price.setText("0");
                        price.setTextColor(activity.getResources().getColor(R.color.red));
                        AndroidUtil.showToastMessage(activity,result, Toast.LENGTH_LONG);
                        MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                price.getText().toString(), amount.getText().toString(),0);
                    }
                } else if (!v12.hasFocus() && price.getText().toString().equals("0")) {
                    MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                            price.getText().toString(), amount.getText().toString(),0);
                }
            });


            price.addTextChangedListener(new TextWatcher() {
                //edit before content
                String previousText;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    if (MerchandisePackageSelectListActivity.editingView != vb){
                        MerchandisePackageSelectListActivity.editingView = vb;
                    }
                    // A value above 999,999,999 is refused by restoring the text from before the
                    // change, with the cursor placed at the end.
                    if(StringUtil.strToDouble(price.getText().toString()) > 9.99999999E8){
                        price.setText(previousText);
                        Selection.setSelection(price.getText(), price.length());
                    }else{
                        //限制小数位数
                        if(price.getText().toString().indexOf(".")>-1){
                            String priceText = price.getText().toString();
                            // Extra decimal digits are cut off. With two money digits, "12.345"
                            // has its dot at index 2 and three digits after it, so it becomes
                            // substring(0, 5), which is "12.34". The setText runs this watcher
                            // again on the shorter text.
                            if (((priceText.length() - priceText.indexOf(".")) -1) > BaseActivity.MoneyDecimalDigits) {
                                priceText = priceText.substring(0, priceText.indexOf(".") + BaseActivity.MoneyDecimalDigits + 1);
                                price.setText(priceText);
                            }
                        }

                        //含小数点时，光标置于末尾
                        if(price.getText().toString().indexOf(".")>-1){
                            int textlength = price.getText().length();
                            if(textlength > 0){
                                Selection.setSelection(price.getText(), textlength);
                            }
                        }

                        // Once the list holds items, every accepted price change is stored with
                        // type 0 right away, not only when focus leaves.
                        if (payMethod == null || getCount() == 0) {
                            return;
                        }

                        //修改当前商品信息
                        MerchandisePackageSelectListActivity.updatePerProductFor(payMethod.get(PARAM_PTId).toString(),
                                price.getText().toString(), amount.getText().toString(), 0);
                    }

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Arms the focus-loss check above for the next time a price field loses focus.
                    priceEdited = true;
                }
            });

            EditText etDiscount = rowView.findViewById(R.id.et_discount);
            // Discount fields appear only when enabled at construction. A missing DiscountRate is
            // written into the item map itself, so later reads of the same item see the default.
            if (discountEnabled) {
                String ptid = payMethod.get(PARAM_PTId).toString();
                if (!payMethod.containsKey("DiscountRate")) {
                    // 使用默认折扣率初始化 DiscountRate
                    payMethod.put("DiscountRate", defaultDiscountRate);
                }

                // The tag holds the base price, which is the sale price. Both conversions divide
                // or multiply by this value, and it is never refreshed.
                etDiscount.setTag(StringUtil.parseMoneyEdit(salePrice, BaseActivity.MoneyDecimalDigits));
                // The stored rate is normalised through doubleStrToStr before it is shown in the
                // rate field.
                bindDiscountFields(rowView, etDiscount, price, ptid, StringUtil.doubleStrToStr(payMethod.get("DiscountRate").toString()));
            }

        }
        return rowView;
    }

    /**
     * 更新减数量的显示状态
     */
    private boolean updateShortButton(EditText amount, Button shortBtn) {
        // Returns whether the amount is above 1 and sets the minus button's background to match: 1
        // or 0.5 disables it, 2 enables it.
        if(StringUtil.strToDouble(amount.getText().toString()) <= 1.00){
            shortBtn.setBackgroundResource(R.drawable.short_btn_false);
            return false;
        }else{
            shortBtn.setBackgroundResource(R.drawable.short_btn_true);
            return true;
        }
    }

    public ImageView arrow_icon = null;
    public View rowView = null;
    /**
     * The owning activity, set by the cast in the constructor and used for toasts, colours, focus
     * lookups and discount updates.
     */
    private MerchandisePackageSelectListActivity activity = null;
    /**
     * Set by any row's price watcher and cleared by the next price focus-loss check, whichever row
     * it is in.
     */
    boolean priceEdited = false;
    /**
     * Replaced by the constructor's argument. The rate is in percent, so 100 leaves the price
     * unchanged.
     */
    private double defaultDiscountRate = 100; // 默认折扣率 100
    private boolean discountEnabled = false; // 是否启用折扣功能

    /**
     * Re-entrancy guards for the two discount watchers, shared by all rows.
     */
    private boolean updatingPrice =false;
    private boolean updatingRate =false;

    public MerchandisePackageSelectListAdapter(Activity context,
                                               List<Map<String, Object>> sales, boolean discountEnabled, double defaultDiscountRate) {
        super(context, 0, sales);
        // The cast requires the context to be a MerchandisePackageSelectListActivity; any other
        // Activity throws a ClassCastException at construction.
        this.activity = (MerchandisePackageSelectListActivity) context;
        this.defaultDiscountRate = defaultDiscountRate;
        this.discountEnabled = discountEnabled;
    }

    /**
     * 设置折扣栏数据
     */
    private void bindDiscountFields(View rowView, EditText etDiscount, EditText etPrice,
                                    String ptid, String discountRate){
        // Shows the discount block and relabels the price as the discounted unit price. The rate
        // text is set before the watchers are attached, so this first value triggers no
        // conversion.
        rowView.findViewById(R.id.include_discount).setVisibility(View.VISIBLE);
        TextView tvLabel = rowView.findViewById(R.id.tv_price_label);
        tvLabel.setText("折后单价(元)");
        etDiscount.setText(discountRate);

        etDiscount.addTextChangedListener(new TextWatcher() {
            String previousRate = ""; // 记录上一次有效值

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentRate = s.toString();

                // 校验折扣率
                if (!ProductUtils.validateAndAmendDiscountRate(etDiscount, currentRate, previousRate)) {
                    return;
                }

                // The base price comes from the tag. A zero base stops both the conversion and the
                // report.
                String productPrice = (String) etDiscount.getTag();
                double price = StringUtil.strToDouble(productPrice);
                if (price == 0) {
                    return;
                }

                // updatingPrice is raised before the price field is written and lowered in
                // afterTextChanged. A nested call in that window, caused by the price watcher
                // writing back a rate, skips the price computation but still reports the rate.
                if(!updatingPrice){
                    updatingPrice=true;
                    // 根据折扣率计算折后单价
                    if (StringUtil.isStringNotEmpty(currentRate)) {
                        // Discounted price = rate × base / 100, formatted to the price decimal
                        // digits, so a rate of 80 on a base of 50.00 gives 40. The price field is
                        // not touched while it has focus, so the user's typing is not overwritten.
                        double discountPrice = DoubleUtil.div(DoubleUtil.mul(currentRate, productPrice), 100.0);

                        String newPrice = DoubleUtil.getPriceStr(discountPrice,UserLoginInfo.getInstances().getPriceDecimalDigits());
                        View w = activity.getWindow().getCurrentFocus();
                        if (w != etPrice) {
                            etPrice.setText(newPrice);
                        }

                    }else{
                        // An empty rate sets the price to zero, formatted to the price decimal
                        // digits.
                        etPrice.setText(DoubleUtil.getPriceStr(0.00,UserLoginInfo.getInstances().getPriceDecimalDigits()));
                    }
                }
                // 通知外部更新数据
                activity.updateDiscountDate(ptid,currentRate );
                // 更新上一次的有效值
                previousRate = currentRate;
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatingPrice=false;
            }
        });

        // 折后单价输入框的文本变化监听
        etPrice.addTextChangedListener(new TextWatcher() {
            String previousRate = ""; // 记录上一次有效值

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPrice = s.toString();
                String productPrice = (String) etDiscount.getTag();
                double price = StringUtil.strToDouble(productPrice);
                if (price == 0) {
                    return;
                }

                // 根据折后单价计算折扣率
                if(!updatingRate){
                    updatingRate=true;
                    // An empty price leaves the rate field unchanged.
                    if(StringUtil.isStringNotEmpty(newPrice)){
                        double discountRate = DoubleUtil.mul(100.0,
                                DoubleUtil.div(newPrice,productPrice));
                        View w = activity.getWindow().getCurrentFocus();
                        if (w != etDiscount) {
                            etDiscount.setText(StringUtil.doubleToString(discountRate));
                        }
                    }

                }
                previousRate = newPrice;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowered after each price change so the next edit can convert again.
                updatingRate=false;
            }
        });
    }


}
