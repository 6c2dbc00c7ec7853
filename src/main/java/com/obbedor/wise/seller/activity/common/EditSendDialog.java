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
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;

/**
 * A bottom-anchored dialog with two modes chosen at construction: a delivery form (date, contact,
 * phone, address, client-info sync) or a sale remark editor. It attaches no listeners and reads no
 * values itself. Callers take the views through the getters to wire the save/cancel buttons and
 * read input.
 */
public class EditSendDialog extends Dialog {
    private final FormEditText sendLink;
    private final FormEditText sendTel;
    private final DropDownView sendDate;
    private final FormRemarkEditText sendAddress;
    private final TextView btn_cancel;
    private final TextView btn_save;
    private final FormRemarkEditText saleRemark;
    private final TextView btn_cancel_remark;
    private final TextView btn_save_remark;
    private final DropDownView syncToClientInfo;


    public EditSendDialog(
            @NonNull Context context, boolean editRemark) {
        super(context, R.style.BottomPopupWindowDialogStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.edit_send_dialog, null);
        sendDate = (DropDownView) view.findViewById(R.id.send_date);
        sendLink = (FormEditText) view.findViewById(R.id.link_man);
        sendTel = (FormEditText) view.findViewById(R.id.link_tel);
        sendAddress = (FormRemarkEditText) view.findViewById(R.id.send_address);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_save = (TextView) view.findViewById(R.id.btn_save);
        saleRemark = (FormRemarkEditText) view.findViewById(R.id.remark);
        // Hides the remark field's bottom line.
        saleRemark.hideBottomLine();
        btn_cancel_remark = (TextView) view.findViewById(R.id.btn_cancel1);
        btn_save_remark = (TextView) view.findViewById(R.id.btn_save1);
        syncToClientInfo = (DropDownView) view.findViewById(R.id.sync_to_client_info);

        // The delivery address accepts at most 100 characters.
        sendAddress.setMaxLength(100);

        // editRemark true shows only the remark section; false shows only the delivery section.
        if (editRemark) {
            view.findViewById(R.id.main_send_ll).setVisibility(View.GONE);
            view.findViewById(R.id.main_remark_ll).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
            view.findViewById(R.id.main_remark_ll).setVisibility(View.GONE);
        }
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // As with the other bottom dialogs, context must be an Activity and the width matches the
        // screen.
        lp.width = AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(lp);
    }

    public DropDownView getSendDate() {
        return sendDate;
    }

    public FormEditText getSendLink() {
        return sendLink;
    }

    public FormEditText getSendTel() {
        return sendTel;
    }

    /**
     * Despite the name, this returns the delivery address field. The sale remark comes from
     * getSaleRemark.
     */
    public FormRemarkEditText getSendRemark() {
        return sendAddress;
    }

    public TextView getBtn_cancel() {
        return btn_cancel;
    }

    public TextView getBtn_save() {
        return btn_save;
    }

    /**
     * The remark mode has its own cancel and save buttons, separate from the delivery mode's pair.
     */
    public TextView getBtn_cancel_remark() {
        return btn_cancel_remark;
    }

    public FormRemarkEditText getSaleRemark() {
        return saleRemark;
    }

    public TextView getBtn_save_remark() {
        return btn_save_remark;
    }

    public DropDownView getSync_to_client_info() {
        return syncToClientInfo;
    }
}
