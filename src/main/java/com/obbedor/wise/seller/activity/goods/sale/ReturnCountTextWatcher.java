/*
 * Watches a return row's count field and checks each change. Invalid or zero input is reset to
 * "1.00", and values over the row's maximum in countLimitMap are clamped to that maximum. An
 * accepted value is written into the row map. The total product count, the row amount, the count
 * label, the money total and the plus/minus buttons are then refreshed. Only onTextChanged does
 * any work; the other two callbacks are empty.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import static com.obbedor.app.core.common.FormatUtil.formatTwoDecimals;
import static com.obbedor.app.core.common.FormatUtil.isEmpty;
import static com.obbedor.app.core.common.FormatUtil.isSignedDecimal2;
import static com.obbedor.app.core.common.FormatUtil.parseDoubleSafe;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchaseSaveItemAdapter;

import java.util.List;
import java.util.Map;

class ReturnCountTextWatcher implements TextWatcher {
    final SaleReturnAddForMultiWarehouseActivity activity;
    final EditText countEdit;
    final ImageView decreaseButton;
    final ImageView increaseButton;
    final String productId;
    final String unitKey;
    final Map rowData;
    final View itemView;

    ReturnCountTextWatcher(SaleReturnAddForMultiWarehouseActivity activity, EditText editText, String productId, String unitKey , Map rowData, View itemView ,
                           ImageView imageView, ImageView imageView1) {
        this.activity = activity;
        this.countEdit = editText;
        this.productId = productId ;
        this.unitKey = unitKey ;
        this.rowData = rowData ;
        this.itemView = itemView ;
        this.decreaseButton = imageView ;
        this.increaseButton = imageView1 ;
    }

    @Override
    public void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // An empty field is left alone, so clearing the box neither resets it nor changes any
        // totals.
        if (!isEmpty(countEdit.getText().toString())) {
            if(!isSignedDecimal2(countEdit.getText().toString())){
                AndroidUtil.showToast(activity ,"请输入正确的数量，如2.00或2，必须小于10亿（不含）",1);
                // Writing into countEdit from inside the watcher causes a new text change, which
                // is checked again from the top when this watcher is registered on that field.
                countEdit.setText("1.00");
                return;
            }

            if(parseDoubleSafe(countEdit.getText().toString()) == 0){
                countEdit.setText("1.00");
            }else if(parseDoubleSafe(countEdit.getText().toString()) > (Double)activity.countLimitMap.get(productId + unitKey)){
                countEdit.setText(FormatUtil.formatTwoDecimals((Double)activity.countLimitMap.get(productId + unitKey)));
            } else {
                // ReturnCount is stored as the text was typed, so "2" stays "2" rather than
                // becoming "2.00".
                this.rowData.put("ReturnCount", countEdit.getText().toString());
                // The total is rebuilt from every listData row rather than adjusted by the
                // difference. Each row must hold ReturnCount, or toString() throws.
                activity.totalProductCount = 0;

                for (Map tempMap : SaleReturnAddForMultiWarehouseActivity.listData) {
                    activity.totalProductCount += parseDoubleSafe(tempMap.get("ReturnCount").toString());
                }

                // ReturnAmt is the count times the row's return price, kept to two decimals; for
                // example, 3 × 12.5 gives "37.50".
                this.rowData.put("ReturnAmt", formatTwoDecimals(parseDoubleSafe(countEdit.getText().toString()) * parseDoubleSafe(this.rowData.get(PurchaseSaveItemAdapter.ReturnPriceKey).toString())));

                ((FormEditText)activity.findViewById(R.id.total_product_count)).setText(
                        FormatUtil.formatTwoDecimals(activity.totalProductCount));

                TextView countTv = (TextView) itemView.findViewById(R.id.count);
                countTv.setText(countEdit.getText().toString()+this.rowData.get("UnitName").toString());

                // calculateMoney runs only after this row's ReturnAmt and the total product count
                // have been updated.
                activity.calculateMoney();
                activity.updateCountButtons(countEdit, decreaseButton, increaseButton , (Double) activity.countLimitMap.get(productId + unitKey));
            }
        }
    }
}
