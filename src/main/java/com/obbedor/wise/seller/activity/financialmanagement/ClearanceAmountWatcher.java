/*
 * Keeps the receive form's write-off totals in step as the user types an amount for one bill row.
 * Each valid edit stores the row's amount in billList and re-sums all rows into the total
 * clearance field and ReceiveAddActivity.totalClearance. It then shows what is left of totalAmount
 * as the pre-store amount and records the text in thisWoAmtMap under the row's busiId.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ReceivePayListAdapter2;

import org.json.JSONException;
import org.json.JSONObject;

class ClearanceAmountWatcher implements TextWatcher {
    final ReceiveAddActivity activity;
    final String busiId;
    final EditText clearanceInput;
    final int position;
    String lastText = "";

    ClearanceAmountWatcher(ReceiveAddActivity activity, EditText editText, int i, String busiId) {
        this.activity = activity;
        this.clearanceInput = editText;
        this.position = i;
        this.busiId = busiId;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // lastText only ever holds text that passed FormatUtil.isValidText.
        if (FormatUtil.isValidText(charSequence.toString())) {
            this.lastText = charSequence.toString();
        }
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        try {
            // Invalid input shows a toast and returns, so billList, the totals and the map keep
            // their previous values.
            if (!FormatUtil.isDecimal4(this.clearanceInput.getText().toString())) {
                AndroidUtil.showToast(BaseActivity.baseContext, "请输入正确的本次核销金额，如2.00或2，必须小于10亿（不含）", 1);
                return;
            }
            this.activity.billList.getJSONObject(this.position).put(ReceivePayListAdapter2.thisWoAmt, this.clearanceInput.getText().toString());
            double d = 0.0d;
            int length = this.activity.billList.length();
            // Rows without a thisWoAmt key add nothing. With totalAmount 100 and rows of 30 and
            // 20, the total is 50.0 and the pre-store field also shows 50.0, since d + "" keeps
            // the decimal part.
            for (int i4 = 0; i4 < length; i4++) {
                JSONObject jsonObject = this.activity.billList.getJSONObject(i4);
                if (jsonObject.has(ReceivePayListAdapter2.thisWoAmt)) {
                    d += FormatUtil.parseDoubleSafe(jsonObject.getString(ReceivePayListAdapter2.thisWoAmt)).doubleValue();
                }
            }
            ((FormEditText) this.activity.findViewById(R.id.total_clearance)).setText(d + "");
            this.activity.totalClearance = d;
            double d2 = this.activity.totalAmount - this.activity.totalClearance;
            ((FormEditText) this.activity.findViewById(R.id.once_pre_store)).setText(d2 + "");
            this.activity.thisWoAmtMap.put(this.busiId, charSequence.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void afterTextChanged(Editable editable) {
    }
}
