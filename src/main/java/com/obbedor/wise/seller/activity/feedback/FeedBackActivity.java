/*
 * Shows a feedback form with a content field capped at 200 characters and a contact field
 * prefilled from the logged-in user's link, and on a submit click validates both and sends them
 * through FeedBackBusiness. handle reads a BusinessData result's IsSuccess flag. On success it
 * shows a toast, may complete a points task, and sets the static BaseListActivity.isRunReloadOnce
 * flag so the feedback history list reloads on its next restart, then closes the screen. On
 * failure the form stays open for another attempt.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.FeedBackBusiness;
import com.obbedor.wise.seller.business.IntegralBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener
{
	private FormEditText subjectEditText = null;

	private FormRemarkEditText contentEditText = null;

	private FormEditText phoneEditText = null;

	/**
	 * Starts as the login link, but checkInput overwrites it with the field's current text, and
	 * submitForm sends that value.
	 */
	private String contact = "";

	private boolean isPending = false;

	private IntegralBusiness integralBusiness = null;
	
	private String moduleId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		init();
	}

	public void init(){
		TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setTitle("需求反馈");
		integralBusiness = new IntegralBusiness(this);
		
		contentEditText = (FormRemarkEditText)findViewById(R.id.content);
		contentEditText.setMaxLength(200); 
		
		phoneEditText = (FormEditText)findViewById(R.id.phone); 
		phoneEditText.setSingleLineForTextValue();
		phoneEditText.setMaxLength(50); 
		
		contact = UserLoginInfo.getInstances().getLink();
		findViewById(R.id.phone_ll).setVisibility(View.VISIBLE);
		phoneEditText.setText(UserLoginInfo.getInstances().getLink());
		
		findViewById(R.id.submit).setOnClickListener(this);
		
		contentEditText.setFirstLineBackgrountt(getResources().getColor(R.color.form_line));
		contentEditText.setTextHint("感谢您使用我们的产品！请描述您的使用场景和希望的效果");
		
		moduleId = getIntent().getStringExtra("ModuleId");
	}

	/**
	 * Only BusinessData payloads are acted on; anything else is ignored. A JSONException, such as
	 * a missing IsSuccess key, is only printed, so no toast appears and the screen stays open.
	 */
	@Override
	public void handle(Object data, MessageType messageType) {

		try
		{
			if (data instanceof BusinessData) {
				BusinessData buss = (BusinessData)data;
				JSONObject resultData = buss.getData();
				if(resultData.getBoolean("IsSuccess")){
					AndroidUtil.showToastMessage(this, "提交需求反馈成功", Toast.LENGTH_LONG);
					// 完成积分任务
					if(1 == BusiUtil.canOperatePoints()){
						integralBusiness.overTask("37");
					}
					
					// The flag is static and shared. FeedBackListActivity.onRestart reads it,
					// reloads its page once and clears it.
					BaseListActivity.isRunReloadOnce = true;
					finish();
				}else{
					AndroidUtil.showToastMessage(this, "提交需求反馈失败", Toast.LENGTH_LONG);
				}
			}
		}
		catch(JSONException je)
		{
			ThrowableExtension.printStackTrace(je);
		}
	}

	/**
	 * Contact is optional: an empty value passes, and a non-empty one must be a phone number or an
	 * email. For example, "abc" fails and "" passes. Contact is checked before content, so bad
	 * contact text with empty content shows only the contact message.
	 */
	private boolean checkInput()
	{
		boolean result = true;
		String content = contentEditText.getText().toString();
		contact = phoneEditText.getText().toString();
		
		if (!StringUtil.isTelphoneNumb(contact)
				&& !StringUtil.isEmail(contact) && !StringUtil.isStringEmpty(contact)) {
			AndroidUtil.showToastMessage(this, "联系方式必须为手机号或者邮箱"	, Toast.LENGTH_LONG);
			return false;
		}

		if(StringUtil.isStringEmpty(content))
		{
			AndroidUtil.showToastMessage(this, "反馈内容不能为空" , Toast.LENGTH_LONG);
			return false;
		}

		return result;
	}

	/**
	 * Sends the content, the validated contact and the user name as the contact person, with empty
	 * strings in the other three slots. Nothing is sent when checkInput fails.
	 */
	private void submitForm()
	{
		//提交反馈信息
		if(checkInput())
		{
			FeedBackBusiness feedBackBusiness = new FeedBackBusiness(this);
			try {
				String content = contentEditText.getText().toString();
				String linkMan = UserLoginInfo.getInstances().getUserName();
				UserLoginInfo.getInstances().getContactCode();
				feedBackBusiness.submitFeedback(content, "", contact, "", "",linkMan);
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
			case R.id.submit:
				submitForm();
				break;
			default:
				break;
		}
	}

}
