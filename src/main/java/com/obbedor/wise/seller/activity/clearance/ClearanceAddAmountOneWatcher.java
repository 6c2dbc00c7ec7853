/*
 * Keeps a per-row write-off amount in the add screen's oneBillList in step with what the user
 * types, then shows the sum of all rows in the fet_total_amt_one field. One watcher is made per
 * amount field and bound to a fixed row index. All of them share the same list held on the
 * activity, so each edit recomputes the total from every row, not just this one.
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

class ClearanceAddAmountOneWatcher implements TextWatcher {
    private final ClearanceAddActivity activity;
    private final EditText amountEdit;
    private final int index;

    ClearanceAddAmountOneWatcher(ClearanceAddActivity activity, EditText amountEdit, int index){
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

    }

    @Override
    public void afterTextChanged(Editable s) {
        try{
            // Text that fails isDecimal4 shows a long toast and removes the row's thisWoAmt key
            // rather than keeping the last good value, so the row no longer counts toward the
            // total.
            if(!FormatUtil.isDecimal4(amountEdit.getText().toString())){
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）",Toast.LENGTH_LONG);

                activity.oneBillList.getJSONObject(index).remove(ReceivePayListAdapter2.thisWoAmt);
            }else {
                activity.oneBillList.getJSONObject(index).put(ReceivePayListAdapter2.thisWoAmt,
                        amountEdit.getText().toString());
            }

            // The total is summed again over all rows on every edit. For example, 2 and 3.5 show
            // "5.5". Decimal addition keeps 0.1 plus 0.2 at 0.3.
            BigDecimal amt = BigDecimal.ZERO;
            for(int i = 0; i < activity.oneBillList.length(); i++){
                JSONObject item = activity.oneBillList.getJSONObject(i);

                if(item.has(ReceivePayListAdapter2.thisWoAmt)){
                    // Each amount passes through a double, so a stored "2.00" is added as 2.0 and
                    // a lone 2 shows "2.0". With no row holding an amount, the total shows "0".
                    amt = amt.add(BigDecimal.valueOf(FormatUtil.parseDoubleSafe(item.getString(ReceivePayListAdapter2.thisWoAmt)).doubleValue()));
                }
            }
            FormEditText fetTotal = activity.findViewById(R.id.fet_total_amt_one);
            fetTotal.setText(amt.toPlainString());

        } catch (JSONException e) {
            // A JSON error is only logged, and the total field then keeps its previous text.
            e.printStackTrace();
        }
    }
}
