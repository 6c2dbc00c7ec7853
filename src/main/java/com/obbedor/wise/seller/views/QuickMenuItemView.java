/*
 * One selectable entry in the quick menu setup list, inflated from quick_menu_select_item and
 * configured from its XML attributes. The constructor copies the title, content, menu type,
 * has_add flag and the list and add actions into text views of the layout, some of which serve as
 * storage that the getters read back. Tapping the item toggles whether the menu is in the current
 * user's quick menu. It updates the isAdded text and icon and inserts or deletes the matching row
 * in Local_User_QuickMenu through LoginUserDBHelper.
 */
package com.obbedor.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMenuItemView extends RelativeLayout{

	private Context context;
	private Activity activity;

	TextView addedView;
	public QuickMenuItemView(Context context) {
		super(context);
		
	}
	public QuickMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (Activity)context;
		LayoutInflater.from(context).inflate(R.layout.quick_menu_select_item, this,true);
		context.obtainStyledAttributes(attrs,R.styleable.Form).recycle();
		String title = StyleableUtil.getString(attrs, "label");
		((TextView)findViewById(R.id.quick_menu_title)).setText(title);
		String content = StyleableUtil.getString(attrs, "content");
		// An absent or empty content attribute hides the content line instead of showing a blank
		// one.
		if("" == content || "".equals(content) || null == content){
			findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.quick_menu_content)).setText(content);
		}
		// The menu type number is stored as text in menu_type; getMenuId parses it back to look up
		// the menu id.
		int menuType = StyleableUtil.getInt(attrs, "type", 0);
		((ImageView)findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(menuType));
		((TextView)findViewById(R.id.menu_type)).setText(menuType + "");
		// Stored as "1" or "0" so getIsCanAdd can parse it back as an int.
		boolean hasAdd = StyleableUtil.getBoolean(attrs, "has_add", false);
		((TextView)findViewById(R.id.canAdd)).setText((hasAdd?"1":"0"));
		
		String listAction = StyleableUtil.getString(attrs, "list_action");
		((TextView)findViewById(R.id.list_menu_action)).setText(listAction);
		String addMenuAction = StyleableUtil.getString(attrs, "add_action");
		((TextView)findViewById(R.id.add_menu_action)).setText(addMenuAction);
		addedView = ((TextView)findViewById(R.id.isAdded));
		findViewById(R.id.menu_item).setOnClickListener(clickListener);
	}
	
	public void setIsAdd(){
		((TextView)findViewById(R.id.isAdded)).setText("1");
		((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
	}

	private OnClickListener clickListener = new OnClickListener(){

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.menu_item:
				// Any isAdded text other than "0" counts as added, so a tap on an added item
				// removes it and a tap on any other item adds it.
				boolean isSelected = !addedView.getText().toString().equals("0");
				setSelectToDb(!isSelected);
				break;
			}
		}
	};
	
	public void setContent(String content){
		if(StringUtil.isStringEmpty(content)){
			findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.quick_menu_content)).setText(content);
			findViewById(R.id.quick_menu_content).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds (true) or removes (false) this menu for the logged-in user. Adding first counts the
	 * user's rows, matching the user id case-insensitively. At APPConstants.Max_QuickMenuNum rows
	 * or more it shows a toast and returns with nothing changed. Otherwise it marks the view added
	 * and inserts a row with a random UUID id and the current time. Removing marks the view
	 * unadded at once and deletes the rows for this menu id and user id.
	 */
	void setSelectToDb(boolean isSelect) {
		String sql = "";
	    String menuId = getMenuId();
		UserLoginInfo instance = UserLoginInfo.getInstances();
		String userId = instance.getUserId();
		String id = UUID.randomUUID().toString();
		String updateTime = StringUtil.toDateTimeStr(new Date());
		if(isSelect){
			String quickMenuCountSql = "select count(*) as Count from Local_User_QuickMenu where lower(userId)=lower('" + userId + "')";
			JSONObject jb;
			try {
				jb = LoginUserDBHelper.queryJSONObject(quickMenuCountSql, null);
				int count = jb.getInt("Count");
				if(count >= APPConstants.Max_QuickMenuNum){
					Toast toast = Toast.makeText(BaseActivity.baseContext,"快捷菜单最多只能添加15个。",Toast.LENGTH_LONG);
					if(toast instanceof Toast){
						VdsAgent.showToast(toast);
					}else {
						toast.show();
					}
					return;
				}
				addedView.setText("1");
				((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
				sql = "insert into Local_User_QuickMenu(id,userId,menuId,updateDate) values('" + id
						+ "','" + userId + "','" + menuId + "','" + updateTime + "')";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			addedView.setText("0");
			((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.checked_n);
			sql = "delete from local_user_quickmenu where menuId = '" + menuId + "' and userId = '" + userId
					+ "'";
		}
		LogUtil.d("QuickMenuItemView", sql);
		LoginUserDBHelper.exeSQL(sql);
	}
	
	/**
	 * Changes only the icon; unlike setIsAdd it leaves isAdded as it is, so getSelectState still
	 * reports the old value.
	 */
	public void setAlreadySelectState(){
		((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
	}
	
	/**
	 * Returns 0 if the isAdded text is not a number.
	 */
	public int getSelectState(){
		int isAdded = 0;
		try{
			isAdded = Integer.parseInt(addedView.getText().toString());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return isAdded;
	}

	public int getIsCanAdd(){
		int canAdd = 0;
		try{
			String canAddStr = ((TextView)findViewById(R.id.canAdd)).getText().toString();
			canAdd = Integer.parseInt(canAddStr);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return canAdd;
	}
	
	public String getMenuListAction(){
		return ((TextView)findViewById(R.id.list_menu_action)).getText().toString();
	}
	
	public String getMenuAddAction(){
		return ((TextView)findViewById(R.id.add_menu_action)).getText().toString();
	}
	
	public String getMenuId(){
		int type = Integer.parseInt(((TextView)findViewById(R.id.menu_type)).getText().toString());
		return AndroidUtil.getMenuIdByType(type);
	}
	
	public void setLabel(String label) {
		((TextView)findViewById(R.id.quick_menu_title)).setText(label);
	}

}
