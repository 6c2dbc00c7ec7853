/*
 * A bottom-anchored dialog that shows one button per item, with an optional tip line above them
 * and a cancel button. Each item's toString becomes its label, and its click goes to the listener
 * at the same index. The tip and cancel button both close the dialog, which also calls the
 * optional cancel listener.
 */
package com.obbedor.wise.seller.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;

public class DialogShowContextPad extends Dialog {

    private View.OnClickListener cancelClickListener;
    private View mCancelBtn;

    public DialogShowContextPad(
            @NonNull Context context, String content, List items, View.OnClickListener[] listener) {
        super(context, R.style.BottomPopupWindowDialogStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showcontextpad, null);
        LinearLayout listViewLL = (LinearLayout) view.findViewById(R.id.listview);
        LayoutInflater Inflates = getLayoutInflater();
        // listener needs at least items.size() entries. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.size(); i++) {
            View vs = Inflates.inflate(R.layout.dialog_show_context_item, null);
            Button buttonItem = (Button) vs.findViewById(R.id.btn_3);
            buttonItem.setText(items.get(i).toString());
            buttonItem.setOnClickListener(listener[i]);
            listViewLL.addView(vs);
        }

        // An empty content hides the tip. Its dismiss listener is still attached below.
        if (StringUtil.isStringEmpty(content)) {
            view.findViewById(R.id.tip_txt).setVisibility(View.GONE);
        } else {
            TextView tip = (TextView) view.findViewById(R.id.tip_txt);
            tip.setText(content);
        }
        view.findViewById(R.id.tip_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The cast means the context must be an Activity, otherwise ClassCastException. The width
        // is set to the full screen width.
        lp.width = AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(lp);

        mCancelBtn = view.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Can be set or replaced at any time before dismiss. null means no callback.
     */
    public void setCancelClickListener(View.OnClickListener onClickListener) {
        this.cancelClickListener = onClickListener;
    }

    /**
     * Every dismiss, by the tip, the cancel button or a caller, hands the cancel button to
     * cancelClickListener. normalDismiss closes without it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (cancelClickListener != null) {
            cancelClickListener.onClick(mCancelBtn);
        }
    }

    /**
     * Closes without calling cancelClickListener.
     */
    public void normalDismiss() {
        super.dismiss();
    }
}
