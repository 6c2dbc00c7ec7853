/*
 * Builds a non-cancelable, centered dialog for converting several documents to sales. It asks for
 * either one settlement account or one outbound warehouse. createDialog inflates the layout,
 * stores the new dialog in the static instance and sizes it. initAllViews must run after it,
 * because it reads views through that instance and relabels the shared layout according to the
 * source. The close button, shown only in warehouse mode, dismisses whichever dialog the instance
 * currently refers to.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

public class BatchTurnSaleSelectAccountDialog extends Dialog {

    private Context context;
    private Activity activity;

    /**
     * Set by every createDialog call, so only the most recent dialog is reachable from
     * initAllViews and dismissDialog.
     */
    private static BatchTurnSaleSelectAccountDialog instance = null;

    private String accountType = "";

    public BatchTurnSaleSelectAccountDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        activity = (Activity) context;
    }

    public BatchTurnSaleSelectAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        activity = (Activity) context;
    }

    public String getAccountType()
    {
        return accountType;
    }

    public static BatchTurnSaleSelectAccountDialog createDialog(Context context) {
        View emptyView = null;
        emptyView = BaseActivity.baseAct.getLayoutInflater().inflate(R.layout.batch_turn_sale_select_account_dialog, null);

        instance = new BatchTurnSaleSelectAccountDialog(context, R.style.CustomProgressDialog);
        instance.setCancelable(false);
        instance.setContentView(emptyView);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Integer division gives nine tenths of the width measured in whole tenths; for example,
        // 1080 px yields 1080/10*9 = 972.
        instance.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 9;
        return instance;

    }

    /**
     * Source 1 asks for a common settlement account, shows the account-type row and hides the
     * close button. Any other source reports totalNum documents without a warehouse and offers to
     * skip them; for example, totalNum 3 places 3 in the tip text.
     */
    public void initAllViews(int source,int totalNum)
    {
        if(source==1)
        {
            ((TextView)instance.findViewById(R.id.tip)).setText("所选单据仅可进行统一结算，请选择统一的结算方式：");
            instance.findViewById(R.id.ll_account_type).setVisibility(View.VISIBLE);
            ((DropDownView)instance.findViewById(R.id.account)).setLabel("结算账户");
            ((Button)instance.findViewById(com.jph.takephoto.R.id.btn_cancel)).setText("取消");
            ((TextView)instance.findViewById(com.jph.takephoto.R.id.title)).setText("统一结算");
            this.findViewById(R.id.close_btn).setVisibility(View.GONE);
        }
        else
        {
            this.findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
            ((TextView)instance.findViewById(R.id.tip)).setText("所选单据中有"+totalNum+"条单据未选择出库仓库，请为这些单据选择一个统一的出库仓库：");
            instance.findViewById(R.id.ll_account_type).setVisibility(View.GONE);
            ((DropDownView)instance.findViewById(R.id.account)).setLabel("出库仓库");
            ((Button)instance.findViewById(com.jph.takephoto.R.id.btn_cancel)).setText("跳过这些单据");
            ((TextView)instance.findViewById(com.jph.takephoto.R.id.title)).setText("出库仓库");
            this.findViewById(R.id.close_btn).setOnClickListener(v -> dismissDialog(v));
        }
    }


    static final void dismissDialog(View v) {
        instance.dismiss();
    }
}
