/*
 * Builds a dialog that shows either the balance-closing content or a panel explaining why closing
 * cannot go ahead. The constructor inflates back_balance_dialog, looks up each view once and fills
 * in the customer-service phone number from UserLoginInfo. setContent then picks which of the two
 * panels is visible, and setBtnClickListener wires the OK button. The context must be an Activity,
 * because the constructor casts it to get its inflater.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.R;

public class BackBalanceDialog extends Dialog
{
    private LinearLayout okBtnLayout;
    private LinearLayout cannotBalanceLayout;
    private LinearLayout backBalanceContentLayout;

    private TextView titleView;
    private TextView mainContentView;

    private LinearLayout phoneNumLayout;
    private TextView kfTelView;


    public BackBalanceDialog(Context context)
    {
        super(context, R.style.CustomProgressDialog);

        Activity activity = (Activity)context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.back_balance_dialog, null);
        this.setContentView(v);

        okBtnLayout = (LinearLayout) this.findViewById(R.id.OK_btn);
        cannotBalanceLayout = (LinearLayout) this.findViewById(R.id.can_not_balance);
        backBalanceContentLayout = (LinearLayout) this.findViewById(R.id.backBalance_content);
        titleView = (TextView) this.findViewById(com.jph.takephoto.R.id.title);
        mainContentView = (TextView) this.findViewById(R.id.main_content);

        phoneNumLayout = (LinearLayout) this.findViewById(R.id.phone_num);
        kfTelView = (TextView) this.findViewById(R.id.kftel);

        kfTelView.setText(UserLoginInfo.getInstances().getKFTel());
    }

    public void setBtnClickListener(View.OnClickListener l)
    {
        okBtnLayout.setOnClickListener(l);
    }

    /**
     * Chooses the panel by flag, which must be non-null because equals is called on it. "1" shows
     * the balance content and keeps the title and text from the layout. "0" shows the
     * cannot-proceed panel with a fixed title and keeps the phone row. Any other value, such as
     * "2", uses the given title and text and hides the phone row.
     */
    public void setContent(String alertTitle,String alertMainContent ,String flag) {
        if (flag.equals("1")) {
            backBalanceContentLayout.setVisibility(View.VISIBLE);
            cannotBalanceLayout.setVisibility(View.GONE);
        } else if (flag.equals("0")) {
            titleView.setText("结存次数不足");
            backBalanceContentLayout.setVisibility(View.GONE);
            cannotBalanceLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(alertTitle);
            backBalanceContentLayout.setVisibility(View.GONE);
            phoneNumLayout.setVisibility(View.GONE);
            cannotBalanceLayout.setVisibility(View.VISIBLE);
            mainContentView.setText(alertMainContent);
        }
    }
}
