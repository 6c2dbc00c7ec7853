/*
 * Clears the merchandise form: the barcode hot flag becomes "0", the unit-changed flag is reset,
 * and the passed-in text fields, unit, photo and main unit name are emptied. It also resets the
 * section title and hides the hint. The constructor supplies the views to clear, so the listener
 * clears whichever fields the save screen passes in.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

class ResetFormClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;
    final EditText editText;
    final FormEditText firstInput;
    final FormEditText secondInput;
    final TextView titleView;
    final TextView hintView;

    ResetFormClickListener(MerchandiseSaveActivity activity, EditText editText, FormEditText firstInput, FormEditText secondInput, TextView titleView, TextView hintView) {
        this.activity = activity;
        this.editText = editText;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.titleView = titleView;
        this.hintView = hintView;
    }

    @Override
    public void onClick(View v) {
        activity.barCodeHotFlag = "0";
        activity.hasUnitChanged = false;
        editText.setText("");
        activity.unitView.setText("");
        firstInput.setText("");
        secondInput.setText("");
        activity.imagePath = "";
        activity.productImageView.setImageResource(R.drawable.default_upload_photo);
        activity.mainUnitName = "";
        titleView.setText("基本信息");
        hintView.setVisibility(View.GONE);
        // The server is told about the reset only when barCodeId is valid text, and the "0" set at
        // the start is the flag sent; a JSONException only prints a stack trace.
        if (FormatUtil.isValidText(activity.barCodeId)) {
            try {
                activity.saleAndStorageBusiness.UpdateBarCodeHot(
                        activity.barCodeId, activity.barCodeHotFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
