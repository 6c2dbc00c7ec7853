/*
 * TextWatcher on receiveMoneyField. It reverts edits that add a '+' anywhere or a '-' anywhere but
 * position 0, restoring the text captured in beforeTextChanged. Otherwise it sets totalAmount to
 * the receive plus the preferential amount, each parsed by toRoundedDouble4. It shows that sum
 * with two decimals and writes totalAmount minus totalClearance into the once_pre_store field.
 * onTextChanged depends on beforeTextChanged having run first for the same edit.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

/** Restricts the receive amount input and recomputes the totals on each change. */
class ReceiveAddPrimaryWatcher implements TextWatcher {
    final ReceiveAddActivity activity;
    /**
     * Snapshot of the whole field text before the current edit, despite its name; it starts empty.
     */
    String lastChar;

    ReceiveAddPrimaryWatcher(ReceiveAddActivity activity) {
        this.activity = activity;
        lastChar = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        lastChar = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any '+' reverts the field to its previous text. Unlike the misplaced '-' case, the
        // cursor is not moved here and no totals are computed in this branch.
        if(s.toString().contains("+")){
        	activity.receiveMoneyField.setText(lastChar);
        }else if(s.toString().contains("-")){
        	// Example: typing '-' into '12' to get '1-2' restores '12' and sets the cursor to
        	// position 2, the end of the restored text.
        	if(s.toString().indexOf('-') != 0){
         		activity.receiveMoneyField.setText(lastChar);
        		activity.receiveMoneyField.getTxtValue().
        		setSelection(lastChar.length());
        		return;
        	} else if(s.toString().length() == 1) {
        		if(FormatUtil.isEmpty(lastChar)){
        			return;
        		}
        		activity.receiveMoneyField.setText("");
        	}
        	
        	// A lone '-' left in the preferential field is replaced by '0' so the sum below reads
        	// a number from it.
        	if(activity.preferentialMoneyField.getText().contains("-") &&
        			activity.preferentialMoneyField.getText().length() == 1)
        	{
        		activity.preferentialMoneyField.setText("0");
        	}
        	
    		activity.totalAmount = FormatUtil.toRoundedDouble4(activity.receiveMoneyField.getText()) +
    				FormatUtil.toRoundedDouble4(activity.preferentialMoneyField.getText());
    		
    		activity.totalAmtField.setText(FormatUtil.formatTwoDecimals(activity.totalAmount));
    		
    		// Example: totalAmount 105 with totalClearance 80 gives 25.0. String concatenation
    		// uses Java's default double format, so the field shows '25.0', not two decimals.
    		double storeAmt = activity.totalAmount - activity.totalClearance;
    		
    		// The store field is looked up by id on every change rather than kept in a field.
    		FormEditText storeMoneyEdit= (FormEditText)activity.findViewById(R.id.once_pre_store);
    		storeMoneyEdit.setText("" + storeAmt);
        }else{
        	// The same recomputation as the '-' branch, for text that contains neither sign
        	// character.
        	if(activity.preferentialMoneyField.getText().contains("-") && 
        			activity.preferentialMoneyField.getText().length() == 1)
        	{
        		activity.preferentialMoneyField.setText("0");
        	}
        	
        	activity.totalAmount = FormatUtil.toRoundedDouble4(activity.receiveMoneyField.getText()) +
    				FormatUtil.toRoundedDouble4(activity.preferentialMoneyField.getText());
        	
        	activity.totalAmtField.setText(FormatUtil.formatTwoDecimals(activity.totalAmount));
        	
        	double storeAmt = activity.totalAmount - activity.totalClearance;
        	
        	FormEditText storeMoneyEdit= (FormEditText)activity.findViewById(R.id.once_pre_store);
    		storeMoneyEdit.setText("" + storeAmt);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

}
