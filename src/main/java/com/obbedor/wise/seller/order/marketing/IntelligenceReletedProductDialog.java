/*
 * Dialog that offers to switch automatic product relating on. createDialog builds the view, stores
 * the dialog and context in static fields and resets the checkbox state; the static click handlers
 * read those fields, so createDialog must run before any of them. Confirm saves config type 17
 * with value 1, sets LoginActivity.IsAutoProductRelate, dismisses the dialog and opens
 * IntelligenceReletedProduct for a result. The checkbox flips its icon and stores the choice under
 * a key built from the current contact id.
 */
package com.obbedor.wise.seller.order.marketing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntelligenceReletedProductDialog extends Dialog {

	/**
	 * createDialog overwrites these statics, so the handlers always act on the most recently
	 * created dialog and its context.
	 */
	private static IntelligenceReletedProductDialog dialogInstance = null;
	private static Context appContext = null;
	private static boolean isChecked = false;

	public IntelligenceReletedProductDialog(Context context) {
		super(context);
	}

	public IntelligenceReletedProductDialog(Context context, int theme) {
		super(context, theme);
		// Only this constructor sets appContext; createDialog uses it, and the one-argument
		// constructor leaves appContext unchanged.
		this.appContext = context;
	}

	public static IntelligenceReletedProductDialog createDialog(Context activiyContext) {
		// The layout is inflated with BaseActivity.baseAct's inflater, not with the context passed
		// in.
		LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.intellgence_releted_product_dialog, null);

		isChecked = false;
		dialogInstance = new IntelligenceReletedProductDialog(activiyContext, R.style.CustomProgressDialog);
		dialogInstance.setCancelable(false);
		dialogInstance.setContentView(dialogLayout);
		WindowManager.LayoutParams lp = dialogInstance.getWindow().getAttributes();
		// Anchored to the top of the screen and pushed 100 pixels down.
		lp.gravity = Gravity.TOP;
		lp.y = 100;
		// Integer division runs first: on a 1080-pixel-wide screen, 1080/10 = 108, times 8 gives
		// 864. Height uses the same steps with 7, so 1920 gives 1344.
		dialogInstance.getWindow().getAttributes().width =  AndroidUtil.getScreenWidth(BaseActivity.baseAct)/10 *8;//设置宽度
		dialogInstance.getWindow().getAttributes().height = AndroidUtil.getScreenHeight(BaseActivity.baseAct)/10 * 7;//设置高度

		dialogLayout.findViewById(R.id.close_icon).setOnClickListener(IntelligenceReletedProductDialog::dismissDialog);
		dialogLayout.findViewById(R.id.btn_confirm).setOnClickListener(v -> enableAutoRelate(activiyContext, v));
		dialogLayout.findViewById(R.id.check_icon).setOnClickListener(v -> toggleCheck(dialogLayout, v));

		return dialogInstance;
	}

	// 复选框点击，选中显示蓝色，未选中显示白色，并保存到配置
	static final void toggleCheck(View dialogLayout, View v) {
		// isChecked is reset by createDialog, so each new dialog starts unchecked. The
		// preference key is prefixed with the contact id, so each user keeps a separate setting.
		if(isChecked) {
			((ImageView) dialogLayout.findViewById(R.id.check_icon)).setImageDrawable(appContext.getResources().getDrawable(R.drawable.checked_white));
			isChecked = false;
		}else {
			((ImageView) dialogLayout.findViewById(R.id.check_icon)).setImageDrawable(appContext.getResources().getDrawable(R.drawable.checked_blue));
			isChecked = true;
		}
		appContext.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
				.edit().putBoolean(UserLoginInfo.getInstances().getContactId()+"IsShowRelatedDialog", isChecked).commit();
	}

	static final void dismissDialog(View v) {
		dialogInstance.dismiss();
	}

	static final void enableAutoRelate(Context context,View v) {
		// Same payload as the screen's disable action, but ConfigValue "1" turns the feature on.
		JSONObject tempJson = new JSONObject();
		try {
			tempJson.put("ConfigType", "17");
			tempJson.put("ConfigValue", "1");// 值，1开启
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Everything in the callback waits for the server response. appContext must be a
		// ProductRelevanceActivity for the cast, and that activity gets request code 333 when the
		// opened screen finishes.
		AsyncRequestUtil.getInstance(appContext).request(response -> {
			Intent intent = new Intent();
            LoginActivity.IsAutoProductRelate = true;
			intent.setClass(context, IntelligenceReletedProduct.class);
			dialogInstance.dismiss();
			((ProductRelevanceActivity )appContext).startActivityForResult(intent, 333);
        }, tempJson, APPUrl.URL_SaveSysConfig);
	}

}
