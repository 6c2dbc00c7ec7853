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
     * Field text before the current edit, restored when an edit is rejected.
     */
    String lastChar;

    ReceiveAddPrimaryWatcher(ReceiveAddActivity activity) {
        this.activity = activity;
        lastChar = "";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Saved on every change so a rejected edit can be rolled back.
        lastChar = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A '+' anywhere rejects the edit.
        if(s.toString().contains("+")){
        	activity.receiveMoneyEdit.setText(lastChar);
        }else if(s.toString().contains("-")){
        	// A '-' is allowed only as the first character; elsewhere the edit is undone and the
        	// cursor moved to the end.
        	if(s.toString().indexOf('-') != 0){
         		activity.receiveMoneyEdit.setText(lastChar);
        		activity.receiveMoneyEdit.getTxtValue().
        		setSelection(lastChar.length());
        		return;
        	} else if(s.toString().length() == 1) {
        		if(FormatUtil.isEmpty(lastChar)){
        			return;
        		}
        		activity.receiveMoneyEdit.setText("");
        	}
        	
        	// A lone '-' in the preferential field becomes "0" before the sum.
        	if(activity.preferentialMoneyEdit.getText().contains("-") &&
        			activity.preferentialMoneyEdit.getText().length() == 1)
        	{
        		activity.preferentialMoneyEdit.setText("0");
        	}
        	
    		// E.g. receive 100 and preferential 5 give unpaidAmt 105; with clearAmt 80 the store
    		// field shows "25.0".
    		activity.unpaidAmt = FormatUtil.toRoundedDouble4(activity.receiveMoneyEdit.getText()) +
    				FormatUtil.toRoundedDouble4(activity.preferentialMoneyEdit.getText());
    		
    		activity.totalAmtEdit.setText(FormatUtil.formatTwoDecimals((double)activity.unpaidAmt));
    		
    		double storeAmt = activity.unpaidAmt - activity.clearAmt;
    		
    		FormEditText storeMoneyEdit= (FormEditText)activity.findViewById(R.id.once_pre_store);
    		storeMoneyEdit.setText("" + storeAmt);
        }else{
        	// Input with no sign gets the same recompute as above.
        	if(activity.preferentialMoneyEdit.getText().contains("-") && 
        			activity.preferentialMoneyEdit.getText().length() == 1)
        	{
        		activity.preferentialMoneyEdit.setText("0");
        	}
        	
        	activity.unpaidAmt = FormatUtil.toRoundedDouble4(activity.receiveMoneyEdit.getText()) +
    				FormatUtil.toRoundedDouble4(activity.preferentialMoneyEdit.getText());
        	
        	activity.totalAmtEdit.setText(FormatUtil.formatTwoDecimals((double)activity.unpaidAmt));
        	
        	double storeAmt = activity.unpaidAmt - activity.clearAmt;
        	
        	FormEditText storeMoneyEdit= (FormEditText)activity.findViewById(R.id.once_pre_store);
    		storeMoneyEdit.setText("" + storeAmt);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

}
