/*
 * Keeps the credit limit field on the add screen between 0 and just under one billion, and in a
 * form FormValidator accepts. beforeTextChanged records the last valid text. onTextChanged checks
 * each new value; when it fails, that recorded text is put back and the cursor moves to its end.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.validation.FormValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreditLimitTextWatcher implements TextWatcher {
    final CustomSupplierAddActivity activity;
    /**
     * Last value that passed isValidText before an edit; it starts empty, so a rejected first
     * entry clears the field.
     */
    private String previousText;

    CreditLimitTextWatcher(CustomSupplierAddActivity activity) {
        this.activity = activity;
        previousText = "";
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (FormatUtil.isValidText(s.toString())){
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // A lone decimal point is cleared rather than validated.
        if (s.toString().equals(".")){
            activity.creditLimitEdit.setText("");
        } else if (FormatUtil.isValidText(s.toString())
                && (FormatUtil.toRoundedDouble4(s.toString()) >= 1000000000
                || FormatUtil.toRoundedDouble4(s.toString()) < 0)){
            // Range check on the rounded value: 1000000000 is rejected because the upper bound is
            // exclusive, 999999999.9999 passes, and any negative value is rejected.
            AndroidUtil.showToast(activity, "信用额度填值必须在0-10亿之间", Toast.LENGTH_LONG);
            activity.creditLimitEdit.setText(previousText);
            activity.creditLimitEdit.setValueSelected(activity.creditLimitEdit.getText().length());
        }else {
            try {
                JSONArray jsonarray = new JSONArray();
                // Any other input goes through FormValidator as a single optional field of type 4,
                // and its canExecute result decides whether the text stays.
                JSONObject jsonobject = new JSONObject().put(FormValidator.tipKey, "信用额度")
                        .put(FormValidator.mustInputKey, false)
                        .put(FormValidator.valueKey, s.toString())
                        .put(FormValidator.typeKey, 4);
                jsonarray.put(jsonobject);
                JSONObject jsonobject2 = FormValidator.validate(jsonarray);
                boolean canExecute = jsonobject2.getBoolean(FormValidator.canExecuteKey);
                if (!canExecute) {
                    AndroidUtil.showToast(activity, jsonobject2.getString(FormValidator.errorMsgKey), Toast.LENGTH_LONG);
                    activity.creditLimitEdit.setText(previousText);
                    activity.creditLimitEdit.setValueSelected(activity.creditLimitEdit.getText().length());
                }
            } catch (JSONException e) {
                // A JSON failure is only logged, and the typed text stays in place.
                e.printStackTrace();
            }
        }
    }
}
