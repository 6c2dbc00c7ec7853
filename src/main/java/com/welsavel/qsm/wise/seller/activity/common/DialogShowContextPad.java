/*
 * Builds a bottom-anchored, screen-wide dialog with one button per item, an optional tip line and
 * a cancel button. Each button shows its item's toString and runs the action at the same index, so
 * actions needs at least as many entries as items. The context must be an Activity, since it is
 * cast to read the screen width. Tapping the tip or cancel closes the dialog through dismiss,
 * which then notifies the listener set by setCancelClickListener; normalDismiss closes without
 * that notice.
 */
package com.welsavel.qsm.wise.seller.activity.common;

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

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;

public class DialogShowContextPad extends Dialog
{
    private View.OnClickListener cancelClickListener;
    private View cancelButton;

    public DialogShowContextPad(@NonNull Context context, String strtip, List items, View.OnClickListener[] actions)
    {
        super(context, R.style.BottomPopupWindowDialogStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showcontextpad, null);
        LinearLayout listView = view.findViewById(R.id.listview);
        LayoutInflater inflater = getLayoutInflater();
        for(int i = 0; i < items.size(); i++)
        {
            View itemView = inflater.inflate(R.layout.dialog_show_context_item, null);
            Button btn = itemView.findViewById(R.id.btn_3);
            btn.setText(items.get(i).toString());
            // The action only runs the caller's listener; the dialog stays open unless that action
            // closes it.
            btn.setOnClickListener(actions[i]);
            listView.addView(itemView);
        }
        // An empty tip hides its line instead of showing blank text.
        if (StringUtil.isStringEmpty(strtip))
        {
            view.findViewById(R.id.tip_txt).setVisibility(View.GONE);
        }else {
            ((TextView) view.findViewById(R.id.tip_txt)).setText(strtip);
        }
        view.findViewById(R.id.tip_txt).setOnClickListener(v -> DialogShowContextPad.this.onTipTextClick(v));
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AndroidUtil.getScreenWidth((Activity) context);
        dialogWindow.setAttributes(lp);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> DialogShowContextPad.this.onCancelClick(v));
    }

    private void onTipTextClick(View view)
    {
        this.dismiss();
    }

    private void onCancelClick(View view)
    {
        this.dismiss();
    }

    public void setCancelClickListener(View.OnClickListener onClickListener)
    {
        this.cancelClickListener = onClickListener;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // The listener gets the cancel button as its view and runs after the dialog has closed, on
        // every dismiss call, not only cancel taps.
        if(this.cancelClickListener != null)
        {
            this.cancelClickListener.onClick(cancelButton);
        }
    }

    public void normalDismiss()
    {
        super.dismiss();
    }
}
