/*
 * Dialog anchored to the bottom of the screen and stretched to the full screen width. It shows a
 * name on one button and has three actions. Cancel dismisses the dialog itself. OK and not-OK call
 * the caller's listeners at index 0 and 1 of the array, passing this dialog and the clicked view's
 * id. Those two buttons do not dismiss the dialog, so the caller's listeners must do that if
 * needed. Static nested View listeners forward each click to a package-private method.
 */
package com.obbedor.wise.seller.order.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

public class OrderAuditCustomDialog extends Dialog {

    /**
     * The context must be an Activity because of the cast below, or construction throws
     * ClassCastException. The listener array needs at least two entries; a shorter one only fails
     * when OK or not-OK is clicked.
     */
    OrderAuditCustomDialog(@NonNull Context context, String name, DialogInterface.OnClickListener[] listener) {
        super(context,R.style.BottomPopupWindowDialogStyle);
        LayoutInflater inflater=LayoutInflater.from(context);
        // The layout is inflated with a null parent, so the window's width is set explicitly below
        // rather than taken from the root view.
        View rootView=inflater.inflate(R.layout.dialog_audit_custom_dialog,null);
        setContentView(rootView);
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        // The screen width is applied to the window attributes, which overrides the width from the
        // dialog style.
        layoutParams.width= AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(layoutParams);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        Button button=(Button) rootView.findViewById(R.id.btn_name);
        button.setText(name);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new OkClickListener(this,listener));
        rootView.findViewById(R.id.btn_not_ok).setOnClickListener(new NotOkClickListener(this,listener));
    }

    final void onCancelClick(View v){
        dismiss();
    }

    final void onOkClick(DialogInterface.OnClickListener[] listener,View v){
        // The which argument is the view id, such as R.id.btn_ok, not one of DialogInterface's
        // BUTTON constants, so callers must compare it against view ids.
        listener[0].onClick(this,v.getId());
    }

    final void onNotOkClick(DialogInterface.OnClickListener[] listener,View v){
        // Index 1 handles not-OK, and the view id is passed the same way as for OK.
        listener[1].onClick(this,v.getId());
    }

    static private class CancelClickListener implements View.OnClickListener{
        private OrderAuditCustomDialog orderAuditCustomDialog;
        public CancelClickListener(OrderAuditCustomDialog orderAuditCustomDialog) {
            this.orderAuditCustomDialog=orderAuditCustomDialog;
        }
        @Override
        public void onClick(View v) {
            orderAuditCustomDialog.onCancelClick(v);
        }
    }

    static private class OkClickListener implements View.OnClickListener{
        private OrderAuditCustomDialog orderAuditCustomDialog;
        private DialogInterface.OnClickListener[] listener;
        public OkClickListener(OrderAuditCustomDialog orderAuditCustomDialog,DialogInterface.OnClickListener[] listener) {
            this.orderAuditCustomDialog=orderAuditCustomDialog;
            this.listener=listener;
        }
        @Override
        public void onClick(View v) {
            orderAuditCustomDialog.onOkClick(listener,v);
        }
    }

    static private class NotOkClickListener implements View.OnClickListener{
        private OrderAuditCustomDialog orderAuditCustomDialog;
        private DialogInterface.OnClickListener[] listener;
        public NotOkClickListener(OrderAuditCustomDialog orderAuditCustomDialog,DialogInterface.OnClickListener[] listener) {
            this.orderAuditCustomDialog=orderAuditCustomDialog;
            this.listener=listener;
        }
        @Override
        public void onClick(View v) {
            orderAuditCustomDialog.onNotOkClick(listener,v);
        }
    }

}
