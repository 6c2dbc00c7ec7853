/*
 * Keeps a per-row write-off amount in the add screen's twoBillList in step with an amount field,
 * and shows the sum over all rows in fet_total_amt_two. Each watcher is tied to one row index of
 * the list shared on the activity. The work runs in onTextChanged and reads the field's current
 * text, so every keystroke validates, stores or drops the row's amount and then rebuilds the
 * total.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ReceivePayListAdapter2;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

class ClearanceAddAmountTwoWatcher implements TextWatcher {
    private final ClearanceAddActivity activity;
    private final EditText amountEdit;
    private final int index;

    ClearanceAddAmountTwoWatcher(ClearanceAddActivity activity, EditText amountEdit, int index){
        this.activity = activity;
        this.amountEdit = amountEdit;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        try{
            // A value rejected by isDecimal4 shows a long toast and clears thisWoAmt for this row,
            // so the total leaves the row out until a valid value is typed.
            if(!FormatUtil.isDecimal4(amountEdit.getText().toString())){
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）",Toast.LENGTH_LONG);

                activity.twoBillList.getJSONObject(index).remove(ReceivePayListAdapter2.thisWoAmt);
            }else {
                activity.twoBillList.getJSONObject(index).put(ReceivePayListAdapter2.thisWoAmt,
                        amountEdit.getText().toString());
            }

            // The total is rebuilt from every row. For example, 1.25 and 4 give "5.25". Decimal
            // addition keeps 0.1 plus 0.2 at 0.3.
            BigDecimal amt = BigDecimal.ZERO;
            for(int i = 0; i < activity.twoBillList.length(); i++){
                JSONObject item = activity.twoBillList.getJSONObject(i);
                if(item.has(ReceivePayListAdapter2.thisWoAmt)){
                    // Amounts pass through a double first, so "4.00" adds as 4.0 and a single 4
                    // shows "4.0". An empty list shows "0".
                    amt = amt.add(BigDecimal.valueOf(FormatUtil.parseDoubleSafe(item.getString(ReceivePayListAdapter2.thisWoAmt)).doubleValue()));
                }
            }
            FormEditText fetTotal = activity.findViewById(R.id.fet_total_amt_two);
            fetTotal.setText(amt.toPlainString());

        } catch (JSONException e) {
            // JSON failures are only logged, and the total is not rewritten.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
