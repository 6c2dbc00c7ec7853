/*
 * Builds and shows a top-anchored dialog, but only while BaseActivity.login_flag is false, using a
 * layout picked from BusiUtil.getProductType(). Its close button and its confirm button both run
 * the same steps on the supplied INewFunction: showMobilePay, then setOnlineStoreDialog, then
 * dismissing the dialog.
 */
package com.obbedor.wise.seller.activity.main.newfunction;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

public class NewFunctionUtil {

	public static void showNewFunction(BaseActivity activity,final INewFunction function,int versionCode){
		if(!BaseActivity.login_flag){
			LayoutInflater inflater = activity.getLayoutInflater();
			int resView = R.layout.new_function;
			// Product types 1, 2 and 51 each swap in their own layout; any other value keeps
			// new_function.
			if(BusiUtil.getProductType() == 1){
				resView = R.layout.new_function_chain;
			}
			else if(BusiUtil.getProductType() == 2){
				resView = R.layout.new_function_free;
			}
			else if(BusiUtil.getProductType() == 51){
				resView = R.layout.new_function_order;
			}
			View func_view = inflater.inflate(resView, null);
			final Dialog loaddialog = new Dialog(activity,R.style.dialog);
			loaddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loaddialog.setContentView(func_view);
			// With both outside touch and the back key disabled, the dialog can only be left
			// through the two buttons, so the callbacks run on every exit.
			loaddialog.setCanceledOnTouchOutside(false);
			loaddialog.setCancelable(false);
			loaddialog.getWindow().getAttributes().gravity=Gravity.TOP;

			// Window size is 95% of screen width and 90% of height, multiplied before dividing, so
			// 1080x1920 gives 1026x1728.
			loaddialog.getWindow().getAttributes().width= AndroidUtil.getScreenWidth(BaseActivity.baseAct)*95/100;
			loaddialog.getWindow().getAttributes().height= AndroidUtil.getScreenHeight(BaseActivity.baseAct) * 90/100;


			ImageView closeBtn = (ImageView)func_view.findViewById(R.id.close_btn);
			closeBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					function.showMobilePay();
					function.setOnlineStoreDialog();
					loaddialog.dismiss();
				}
			});
			TextView confirmBtn = (TextView)func_view.findViewById(R.id.confirm_btn);
			confirmBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					function.showMobilePay();
					function.setOnlineStoreDialog();
					loaddialog.dismiss();
				}
			});

			// Product type 2 also recolours the confirm text to rgb(95, 160, 95).
			if(BusiUtil.getProductType() == 2){
				confirmBtn.setTextColor(Color.rgb(95, 160, 95));
			}

			VdsAgent.showDialog(loaddialog);
		}
		
	}

}
