/*
 * Reroutes an alert dialog's button clicks through this handler. setHandler uses reflection to
 * replace the mHandler held by the dialog's internal mAlert object with this instance. After that,
 * handleMessage calls the OnClickListener in msg.obj, passing the referenced dialog and the button
 * code. Reflection failures are printed and leave the dialog unchanged.
 */
package com.obbedor.app.core.handler;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AlertDialogHandler extends Handler {
    private WeakReference<DialogInterface> dialogRef;

    public AlertDialogHandler(DialogInterface dialog) {
        dialogRef = new WeakReference<DialogInterface>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHandler() {
        DialogInterface dialog = dialogRef.get();
        try {
            // getDeclaredField searches only the dialog's own runtime class and not its
            // superclasses, so a subclass that does not itself declare mAlert ends up in the
            // catch.
            Field field = dialog.getClass().getDeclaredField("mAlert");
            field.setAccessible(true);
            // 获得mAlert变量的值
            Object mAlert = field.get(dialog);

            field = mAlert.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            // 将mHandler变量的值替换为当前Handler
            field.set(mAlert, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
