/*
 * Builds one selectable quick-menu entry from XML attributes and keeps its per-entry values as
 * text in hidden TextViews of the inflated layout. The attribute constructor writes label,
 * content, type, has_add and both action strings into those views, and the getters later parse
 * them back. A tap on the item reads the "0"/"1" state in the isAdded view and flips it. It also
 * swaps the state icon and inserts or deletes this menu's row in the local quick-menu table for
 * the logged-in user. An add is refused once that user already has Max_QuickMenuNum rows.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.StyleableUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickMenuItemView extends RelativeLayout{

	private Context context;
	private Activity activity;
	/**
	 * Holds "0" (not added) or "1" (added). The click handler and getSelectState read it, and
	 * setIsAdd writes the same view through findViewById.
	 */
	private TextView selectStateText;
	/**
	 * Neither inflates the layout nor reads attributes; only the attribute constructor sets up the
	 * child views that the other methods look up.
	 */
	public QuickMenuItemView(Context context) {
		super(context);
	}
	
	public QuickMenuItemView(Context context,AttributeSet attribute)
	{
		super(context,attribute);
		this.context=context;
		// Requires the context to be an Activity; any other context throws ClassCastException
		// here.
		this.activity=(Activity) context;
		LayoutInflater.from(context).inflate(R.layout.quick_menu_select_item, this, true);
		context.obtainStyledAttributes(attribute, R.styleable.Form); 
		String queto = StyleableUtil.getString(attribute, "label");
		
		TextView label = (TextView)findViewById(R.id.quick_menu_title);
		label.setText(queto);
		String content = StyleableUtil.getString(attribute, "content");
		// A missing or empty content attribute hides the content line instead of showing blank
		// text.
		if (null != content && !"".equals(content)) {
			label = (TextView)findViewById(R.id.quick_menu_content);
			label.setText(content);
		}else
		{
			((TextView)findViewById(R.id.quick_menu_content)).setVisibility(View.GONE);
		}
		// type defaults to 0. It picks the icon and is later turned back into the menu id by
		// getMenuId.
		int type_m = StyleableUtil.getInt(attribute, "type",0);
		
		//需要设置的菜单图片
		int icon = AndroidUtil.getMenuItemIcon(type_m);
		((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(icon);
		
		//记录菜单编号
		((TextView)findViewById(R.id.menu_type)).setText("" + type_m);
		// Stored as "1"/"0" so getIsCanAdd can read it back with Integer.parseInt.
		boolean canAdd = StyleableUtil.getBoolean(attribute, "has_add",false);
		((TextView)findViewById(R.id.canAdd)).setText(canAdd?"1":"0");
		String listAction = StyleableUtil.getString(attribute, "list_action");
		((TextView)findViewById(R.id.list_menu_action)).setText(listAction);
		String addAction = StyleableUtil.getString(attribute, "add_action");
		((TextView)findViewById(R.id.add_menu_action)).setText(addAction);
		selectStateText = (TextView)findViewById(R.id.isAdded);
		// Attached to the menu_item child, which is the only id the switch in the listener acts
		// on.
		findViewById(R.id.menu_item).setOnClickListener(clickListener);
		// The label icon stays hidden unless show_label_icon is true.
		if(StyleableUtil.getBoolean(attribute, "show_label_icon",false))
		{
			findViewById(R.id.quick_menu_label_icon).setVisibility(View.VISIBLE);
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.menu_item:
				// Only the exact text "0" means not yet added, so the tap adds. Any other text,
				// including "1", makes the tap remove.
				boolean ischecked = selectStateText.getText().toString().equals("0");
				setSelectToDb(ischecked);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Changes only the visible state. Unlike setSelectToDb, it writes nothing to the database.
	 */
	public void setIsAdd()
	{
		((TextView)findViewById(R.id.isAdded)).setText("1");
		((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
	}
	

	/**
	 * An empty value hides the content line, and a non-empty one shows it again, so the method can
	 * be called repeatedly.
	 */
	public void setContent(String content)
	{
		if (StringUtil.isStringEmpty(content)) {
			findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
		}else
		{
			((TextView)findViewById(R.id.quick_menu_content)).setText(content);
			findViewById(R.id.quick_menu_content).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更新数据库中的选择状态
	 * @param isAdd 是否添加
	 */
	private void setSelectToDb(boolean isAdd)
	{
		String menuId = getMenuId();
		String login_user = UserLoginInfo.getInstances().getUserId();
		String id = UUID.randomUUID().toString();
		String addTime = StringUtil.toDateTimeStr(new Date());
		String sql="";
		if(isAdd)
		{
			// The userId match ignores case. At or above Max_QuickMenuNum the add stops with a
			// toast, leaving the state text, the icon and the table unchanged.
			String countSql = "select count(*) as Count from Local_User_QuickMenu where lower(userId)=lower('" + login_user + "')";
			try {
				JSONObject localData = LoginUserDBHelper.queryJSONObject(countSql,null);
				int cout = localData.getInt("Count");
				if (cout>=APPConstants.Max_QuickMenuNum) {
					Toast.makeText(BaseActivity.baseContext, "快捷菜单最多只能添加15个。", Toast.LENGTH_LONG).show();
					return;
				}
				// The visible state becomes "1" only after the limit check has passed.
				selectStateText.setText("1");
				((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
				sql = "insert into Local_User_QuickMenu(id,userId,menuId,updateDate) "+
						"values('"+id+"','"+login_user+"','"+menuId+"','"+addTime+"')";
				
			} catch (JSONException e) {
				// If the count cannot be read, sql stays empty and the visible state keeps its
				// previous value.
				e.printStackTrace();
			}
			
		}
		else{
			selectStateText.setText("0");
			((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.checked_n);
			// The removal matches menuId and userId exactly, with no lower() as in the count
			// query.
			sql = "delete from local_user_quickmenu where menuId = '"+menuId+"' and userId = '"+login_user+"'";
		}
		LogUtil.d("QuickMenuItemView", sql);
		// Runs for both adding and removing; only the over-limit path returns before it.
		LoginUserDBHelper.exeSQL(sql);
		
	}
	
	public void setAlreadySelectState()
	{
		((ImageView)findViewById(R.id.select_state)).setImageResource(R.drawable.already_add_menu_icon);
	}

	/**
	 * 获取选择状态
	 * @return 0:未选择该菜单；1：已经选择过该菜单
	 */
	public int getSelectState()
	{
		int selectState = 0 ;
		try {
		// Any non-numeric text falls back to 0, meaning not selected.
		selectState = Integer.parseInt(selectStateText.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectState;
	}
	
	/**
	 * 获取菜单是否可添加
	 * @return 0：不可添加，1：可添加
	 */
	public int getIsCanAdd()
	{
		int canAdd = 0;
		try {
			canAdd = Integer.parseInt(((TextView)findViewById(R.id.canAdd)).getText().toString()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canAdd;
	}
	
	public String getMenuListAction()
	{
		return ((TextView)findViewById(R.id.list_menu_action)).getText().toString();
	}
	
	public String getMenuAddAction()
	{
		return ((TextView)findViewById(R.id.add_menu_action)).getText().toString();
	}
	/**
	 * 获取菜单编号
	 */
	public String getMenuId()
	{
		// Parses the number written by the attribute constructor; AndroidUtil maps that type
		// number to the stored menu id.
		int type = Integer.parseInt(((TextView)findViewById(R.id.menu_type)).getText().toString());
		String menuId =  AndroidUtil.getMenuIdByType(type);
		return menuId;
	}
	
	/**
	 * 设置快捷菜单标签文本
	 */
	public void setLabel(String label)
	{
		((TextView)findViewById(R.id.quick_menu_title)).setText(label);
	}
}
