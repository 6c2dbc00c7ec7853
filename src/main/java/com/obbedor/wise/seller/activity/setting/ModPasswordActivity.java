/*
 * Collects the old password, the new password and its confirmation, checks them in a fixed order,
 * and sends the change through SettingBusiness. The reply comes back later through handle.
 * changePassword stores the new password in the newPassword field before sending, and handle reads
 * that field once the server reports success, so the field must not change between the two calls.
 * On success the code logs the change, clears every local user's last-login flag and the
 * remembered password for the current login name, then calls logout.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.BaseLDBusiness;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SettingBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改页面
 */
public class ModPasswordActivity extends BaseActivity {

	/**
	 * Holds the value sent in the last request so that handle can copy it to LocalUserInfo.tempPwd
	 * after a successful reply.
	 */
	private String newPassword;
	SettingBusiness settingBusiness = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_password);
        initView();
    }

    private void initView() {
    	settingBusiness = new SettingBusiness(this);
    	TitleBarView titlebarView = findViewById(R.id.titleBar);
    	titlebarView.setTitle("密码修改");
    	titlebarView.setBtnRightFirst(R.drawable.title_finish_btn,this::onSaveClick,"保存");
    	
    	FormEditText newPassword_edit=findViewById(R.id.newPassword);
    	EditText newPassword_EditText = newPassword_edit.getTxtValue();
    	//限制空格和中文的输入
		InputFilter filter = (charSequence, i, i1, spanned, i2, i3) -> {
			// Returning "" drops the whole inserted chunk and returning null keeps it, so pasting
			// "ab c" discards all four characters, not just the space. The same filter instance is
			// shared by both new-password fields; the old-password field has no filter.
			if (charSequence.toString().contains(" ") || !CommonUtil.notContainsChinese(charSequence.toString()))
				return "";
			else
				return null;
		};
		newPassword_EditText.setFilters(new InputFilter[] { filter });

		FormEditText newPasswordConfirm_edit=findViewById(R.id.newPasswordConfirm);
		EditText newPasswordConfirm_EditText=newPasswordConfirm_edit.getTxtValue();
		newPasswordConfirm_EditText.setFilters(new InputFilter[]{filter});
	}

    final void onSaveClick(View v) {
 	   changePassword();
    }

    void changePassword() {
        try {
        	FormEditText oldPassword = findViewById(R.id.oldPassword);
        	String oldPassword1 = oldPassword.getText();
        	FormEditText newPassword_edit = findViewById(R.id.newPassword);
        	this.newPassword = newPassword_edit.getText();
        	FormEditText newPasswordConfirm_edit = findViewById(R.id.newPasswordConfirm);
        	String newPasswordConfirm = newPasswordConfirm_edit.getText();
        	// Checks run top to bottom and stop at the first failure, which shows a toast and
        	// moves focus to the field at fault; the request is sent only when every check passes.
        	if(!StringUtil.isStringNotEmpty(oldPassword1)){
        		AndroidUtil.showToastMessage(this, "请输入原密码", Toast.LENGTH_LONG);
        		oldPassword.requestFocus();
        	}else if(!StringUtil.isStringNotEmpty(ModPasswordActivity.this.newPassword)){
        		AndroidUtil.showToastMessage(this, "请输入新密码", Toast.LENGTH_LONG);
        		newPassword_edit.requestFocus();
         	}else if (newPassword.length() <6
						|| newPassword.length() > 14){
				// Allowed length is 6 to 14 inclusive: "abcde" (5) fails, "abcdef" (6) and any
				// 14-character value pass, and 15 characters fail.
				AndroidUtil.showToastMessage(this, "新密码长度需介于6~14个字符之间的非空格字符", Toast.LENGTH_LONG);
				newPassword_edit.requestFocus();
        	}else if(!StringUtil.isStringNotEmpty(newPasswordConfirm)){
        		AndroidUtil.showToastMessage(this, "请输入确认新密码", Toast.LENGTH_LONG);
        		newPasswordConfirm_edit.requestFocus();
        	}else if (newPasswordConfirm.length() <6
						|| newPasswordConfirm.length() > 14){
				AndroidUtil.showToastMessage(this, "确认新密码长度需介于6~14个字符之间的非空格字符", Toast.LENGTH_LONG);
				newPasswordConfirm_edit.requestFocus();
        	}else if (!newPasswordConfirm.equals(this.newPassword)){
        		// A mismatch sends focus back to the new-password field, not to the confirmation.
        		AndroidUtil.showToastMessage(this, "两次输入的新密码不一致", Toast.LENGTH_LONG);
        		newPassword_edit.requestFocus();
        	}else{
        		// The user ID comes from the UserLoginInfo singleton; the result arrives
        		// asynchronously in handle.
        		settingBusiness.ModPassword(UserLoginInfo.getInstances().getUserId(), oldPassword1, this.newPassword);
        	}
			
        } catch (JSONException e) {
            // A JSONException raised here is only printed; no toast appears and the form keeps its
            // values.
            e.printStackTrace();
        }
    }

	public void goBack() {
		finish();
	}

    @Override
    public void handle(Object msg, MessageType msgType) {
		try {
			// Messages that are not BusinessData are ignored. If the reply has no RP_IsSuccess
			// key, getBoolean throws and the catch below swallows the exception.
			if (msg instanceof BusinessData) {
				BusinessData busiData = (BusinessData) msg;
				JSONObject receiveData = busiData.getData();
				if (receiveData.getBoolean(BusinessData.RP_IsSuccess)) {
				    // Successful replies for any other action name do nothing here.
				    if("User.UpdatePassword".equals(busiData.getActionName())){
						new BaseLDBusiness().insertLog("1","更改登录密码","","","");//记录修改密码日志
						AndroidUtil.showToastMessage(this, receiveData.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
						
						// Saves the password captured in changePassword, then resets local login
						// state before logging out.
						LocalUserInfo.tempPwd=newPassword;//记录修改后的密码
						//1将所有本地用户置为非最后登录状态
						LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
				    	//2清空记住的密码
						SharedPreferences sp = this.getSharedPreferences(APPConstants.SharedPreferences_URL,MODE_PRIVATE);
						// Each setting uses its own editor with a synchronous commit. Both keys
						// are the current login name plus a fixed suffix, so other users'
						// remembered values stay untouched.
						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean(LocalUserInfo.getInstances(baseAct).getLoginName() + "isRememberPhone", false);
						ed.commit();
						SharedPreferences.Editor PhonePasswordPa = sp.edit();
						PhonePasswordPa.putString( LocalUserInfo.getInstances(baseAct).getLoginName() + "PhonePassword", "");
						PhonePasswordPa.commit();
						
						// logout(false) comes last, after the database update and both commits
						// have finished.
						logout(false);
				    }
				} else {
					// On failure the server message is shown as an alert, and the form stays open
					// for another try.
					alert(receiveData.getString(BusinessData.RP_Message));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
