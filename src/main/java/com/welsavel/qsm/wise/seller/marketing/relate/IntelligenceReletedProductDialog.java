/*
 * Builds a top-anchored dialog that the user can't cancel, offering automatic product relating.
 * The dialog, its context and the checkbox state are kept in static fields that the static click
 * handlers share. createDialog must run before any handler, since the handlers read those fields,
 * and dialogContext is set only by the two-argument constructor that createDialog uses. Confirming
 * saves config type 17 as "1", sets LoginActivity.IsAutoProductRelate and opens
 * IntelligenceReletedProduct for request code 333. The check icon toggles a preference kept for
 * each contact.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能关联商品Dialog
 */
public class IntelligenceReletedProductDialog extends Dialog {
    /**
     * Replaced on each createDialog call, so the handlers always act on the most recently created
     * dialog.
     */
    private static IntelligenceReletedProductDialog dialog;
    private static Context dialogContext;
    /**
     * Static, so it starts false once per process and carries over to later dialogs; it is not
     * loaded from the stored preference here.
     */
    private static boolean checked;

    public IntelligenceReletedProductDialog(Context context) {
        super(context);
    }

    public IntelligenceReletedProductDialog(Context context, int theme) {
        super(context, theme);
        dialogContext=context;
    }

    public  static IntelligenceReletedProductDialog createDialog(Context context){
        LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
        final View view = inflater.inflate(R.layout.intellgence_releted_product_dialog, null);
        dialog = new IntelligenceReletedProductDialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.TOP;
        dialog.getWindow().getAttributes().y = 100;
        // Width and height are 80% and 70% of the screen, and dividing before multiplying
        // truncates: a 1080-pixel width gives 1080/10*8 = 864.
        dialog.getWindow().getAttributes().width = AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 8;
        dialog.getWindow().getAttributes().height = AndroidUtil.getScreenHeight(BaseActivity.baseAct) / 10 * 7;

        view.findViewById(R.id.close_icon).setOnClickListener(v ->dismissDialog(v));
        view.findViewById(R.id.btn_confirm).setOnClickListener(v->onConfirmClick(context,v)); //立刻开启
        view.findViewById(R.id.check_icon).setOnClickListener(v -> onCheckClick(view, v));
        return dialog;

    }

    private static void dismissDialog(View v) {
        dialog.dismiss();
    }

    private static void onConfirmClick(Context context,View v) {
        JSONObject data = new JSONObject();
        try {
            data.put("ConfigType","17"); //是否智能关联商品
            data.put("ConfigValue","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request uses the stored dialogContext, while the click's context is passed through
        // to the response handler for building the intent.
        AsyncRequestUtil.getInstance(dialogContext).request(respose ->onConfirmResponse(context,respose), data, "User/SystemConfig/SaveSysConfig");
    }
    private static void onConfirmResponse(Context context,JSONObject json)throws JSONException {
        Intent intent = new Intent();
        LoginActivity.IsAutoProductRelate = true;
        intent.setClass(context, IntelligenceReletedProduct.class);
        // dialogContext must be a ProductRelevanceActivity or the cast on the next line throws
        // ClassCastException; the guide screen's result returns there under request code 333.
        dialog.dismiss();
        ((ProductRelevanceActivity)dialogContext).startActivityForResult(intent,333);
    }

    private static void onCheckClick(View view,View v) {
        // Each tap flips the state and the icon together, so the blue icon always means the stored
        // value is true.
        if (checked) {
            ((ImageView)view.findViewById(R.id.check_icon)).setImageDrawable(dialogContext.getResources().getDrawable(R.drawable.checked_white));
            checked = false;
        } else {
            ((ImageView)view.findViewById(R.id.check_icon)).setImageDrawable(dialogContext.getResources().getDrawable(R.drawable.checked_blue));
            checked = true;
        }
        SharedPreferences preferences = dialogContext.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // The key is the contact id followed by IsShowRelatedDialog, so each logged-in contact
        // keeps its own choice; commit writes synchronously before returning.
        editor.putBoolean(UserLoginInfo.getInstances().getContactId() + "IsShowRelatedDialog", checked);
        editor.commit();
    }
}
