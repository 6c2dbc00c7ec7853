/*
 * Handles the search action key in a FormCanEditSaleSpinner's input. Empty input shows a toast
 * asking for a name. Otherwise the typed text is sent as searchkey to the contacts selection
 * screen, which is started for a result. viewType "2" starts a customer search with request code
 * 10, and "3" a supplier search with code 11; both set ShowRelate to true. The method returns
 * false on every path, so the action is never reported as handled.
 */
package com.obbedor.app.core.views;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class SaleSpinnerEditorActionListener implements TextView.OnEditorActionListener {
    final FormCanEditSaleSpinner textView;

    SaleSpinnerEditorActionListener(FormCanEditSaleSpinner textView) {
        this.textView = textView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            if(FormatUtil.isEmpty(textView.valueInput.getText().toString())){
                // "2" gets the customer-name prompt. Any other viewType, null included, gets the
                // supplier-name prompt.
                if("2".equals(textView.viewType))
                    AndroidUtil.showToast(textView.activity, "请输入客户名称", Toast.LENGTH_SHORT);
                else
                    AndroidUtil.showToast(textView.activity, "请输入供应商名称", Toast.LENGTH_SHORT);
                    return false;
            }else{
                Intent intent = new Intent();
                intent.putExtra("searchkey",textView.valueInput.getText().toString());
                intent.setAction(ActivityClassNames.contactsSelectActivity);
                // A viewType other than "2" or "3" starts nothing, even though the intent has
                // already been filled.
                if("2".equals(textView.viewType)){
                    intent.putExtra("ActionType",true);
                    intent.putExtra("Title","选择客户");
                    intent.putExtra("ShowRelate",true);
                    textView.activity.startActivityForResult(intent, 10);
                }
                else if("3".equals(textView.viewType)){
                    intent.putExtra("Title","选择供应商");
                    intent.putExtra("ActionType",false);
                    intent.putExtra("ShowRelate",true);
                    textView.activity.startActivityForResult(intent, 11);
                }
            }
        }
        return false;
    }
}
