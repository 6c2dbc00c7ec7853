/*
 * A dialog that inflates a fixed layout and fills in the customer-service phone number from the
 * UserLoginInfo singleton when it is built. The caller then uses setContent to choose between the
 * balance-content panel and the cannot-balance panel. The caller also supplies the OK button's
 * click handling through setBtnClickListener.
 */
package com.welsavel.qsm.app.core.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.wise.seller.R;

public class BackBalanceDialog extends Dialog {
	private LinearLayout okButton;
	private LinearLayout cannotBalanceLayout;
	private LinearLayout contentLayout;
	private TextView title;
	private TextView mainContent;
	private LinearLayout phoneLayout;
	private TextView phoneNum;

	@SuppressLint("InflateParams")
	public BackBalanceDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		setContentView(inflater.inflate(
				R.layout.back_balance_dialog, null));
		okButton = (LinearLayout) findViewById(R.id.OK_btn);
		cannotBalanceLayout = (LinearLayout)findViewById(R.id.can_not_balance);
		contentLayout = (LinearLayout)findViewById(R.id.backBalance_content);
		title = (TextView)findViewById(R.id.title);
		mainContent = (TextView)findViewById(R.id.main_content);
		phoneLayout = (LinearLayout)findViewById(R.id.phone_num);
		phoneNum = (TextView)findViewById(R.id.kftel);
		phoneNum.setText(UserLoginInfo.getInstances().getKFTel());
	}

	public void setBtnClickListener(View.OnClickListener listener) {
		okButton.setOnClickListener(listener);
	}

	public void setContent(String title, String content,String canBalancing) {
		// canBalancing must not be null because equals is called on it. "1" shows the content
		// panel and leaves the title and text untouched. "0" uses a fixed title and shows the
		// phone row. Any other value uses the caller's title and content and hides the phone row.
		if(canBalancing.equals("1")){
			contentLayout.setVisibility(View.VISIBLE);
			cannotBalanceLayout.setVisibility(View.GONE);
		}else if(canBalancing.equals("0")){
			// The phone row is shown again here, since the last branch hides it and the dialog may
			// be reused.
			this.title.setText("结存次数不足");
			phoneLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			cannotBalanceLayout.setVisibility(View.VISIBLE);
		}
		
		else{
			// Only this branch uses the title and content arguments.
			this.title.setText(title);
			contentLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			cannotBalanceLayout.setVisibility(View.VISIBLE);
			mainContent.setText(content);
		}
	}
}
