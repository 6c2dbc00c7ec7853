/*
 * Lists the login users saved in the local sys_local_user table and lets the user reopen login
 * with one of them or with another account. View setup fills listData with one map per stored row,
 * holding only the keys in listItemKey. UserListAdapter draws each row with its name, an avatar
 * and a check mark on the user whose name matches LocalUserInfo's current login name. Tapping a
 * row reloads that user's full record into LocalUserInfo and starts the login action with request
 * code 1000, and this screen finishes when that returns. The other-user button starts the same
 * action without preloading and finishes at once.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	String TAG="UserSelectActivity";
	private Context activityContext;
	private ListView userListView;
	public ArrayAdapter<Map<String, Object>> adapter = null;
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	public List<String>  listItemKey = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already false when the base class's onCreate
		// runs.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_login_user);
	
		activityContext=this;	
		initViews();
	}
	
	private void initViews(){
		userListView=(ListView) findViewById(R.id.user_list);
		
		// The keys must be filled before loadLocalUsers, which copies only these columns. The
		// height is computed after the adapter is set so the rows can be measured.
		initListItemKey();
		loadLocalUsers();
		
		userListView.setAdapter(getListDataAdapter());
		userListView.setOnItemClickListener(this);
		
		findViewById(R.id.other_user).setOnClickListener(this::onOtherUserClick);
		
		AndroidUtil.setListViewHeightBasedOnChildren(userListView);
	}

	final void onOtherUserClick(View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.Login_Action);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 初始化显示的字段
	 */
	public void initListItemKey(){
		listItemKey.add("id");
		listItemKey.add("login_name");
		listItemKey.add("login_password");
		listItemKey.add("is_last_login");
	}
	
	/**
	 * 从sys_local_user数据表中加载用户列表
	 */
	private void loadLocalUsers(){
		try {
			// Each row becomes a map of only those listed keys it has, with null or the text null
			// turned into an empty string. For example, {id:5, login_name:a, login_password:null}
			// gives id 5, login_name a, an empty login_password and no is_last_login. A
			// JSONException stops the loop but keeps the rows already added.
			JSONArray userList = LoginUserDBHelper.queryJSONArray("select * from sys_local_user", null);
			int length = userList.length();
			for (int i = 0; i < length; i++) {
				Map<String, Object> newListMap = new HashMap<String, Object>();
				for (String key: listItemKey) {
					if(userList.getJSONObject(i).has(key)){
						Object data = userList.getJSONObject(i).get(key);
						if(data == null || "null".equals(data.toString()))
							data = "";
						newListMap.put(key,data);
					}	
				}
				listData.add(newListMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// The adapter wraps listData itself, so it shows the rows loaded before this call.
		return new UserListAdapter(this, listData);
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		VdsAgent.onItemClick(this, parent, v, position, id);
		// Clicks past the loaded rows are ignored. The row's id is used to fetch every column of
		// the record, not just the four kept in listData.
		if(position < listData.size()){
			String sql = "select * from sys_local_user where id = '"+listData.get(position).get("id").toString()+"'";
			try {
				JSONObject userJSON = LoginUserDBHelper.queryJSONObject(sql, null);
				LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(userJSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The login action starts even if reading the record failed, in which case
			// LocalUserInfo keeps what it already held.
			Intent intent = new Intent();
			intent.setAction(WiseActions.Login_Action);
			intent.putExtra("IsFromSelectUser",true);
			startActivityForResult(intent,1000);
		}
	}
	
	class UserListAdapter extends ArrayAdapter<Map<String, Object>> {
		Activity activity = null;
		
		public UserListAdapter(Activity activity, List<Map<String, Object>> data)
		{
			// Resource id 0 is passed because getView inflates its own row layout.
			super(activity, 0, data);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so convertView is never reused; each row map
			// must contain login_name or toString throws.
			convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.select_user_list_item, null);
			Map<String, Object> dataSet=getItem(position);
			TextView v = (TextView)convertView.findViewById(R.id.login_name);
			String loginName=dataSet.get("login_name").toString();
			
			v.setText(loginName);
			
			ImageView select_icon = (ImageView)convertView.findViewById(R.id.select_icon);
			// The check mark goes on the row whose name equals the login name of the currently
			// loaded local user.
			if(loginName.equals(LocalUserInfo.getInstances(baseAct).getLoginName())){
				select_icon.setVisibility(View.VISIBLE);
			}
			else
				select_icon.setVisibility(View.GONE);
			
			ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
			icon.setImageBitmap(AndroidUtil.getIcon(activityContext,loginName));

			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the login started in onItemClick closes this screen, whatever the result
		// code.
		if(requestCode == 1000){
			finish();
		}
	}
}
