/*
 * Lists the login accounts stored in the local sys_local_user table and lets the user pick one.
 * initViews copies the columns named in listItemKey into one map per row, and UserListAdapter then
 * shows each map. Tapping an entry loads that full row into LocalUserInfo and opens the login
 * action with IsFromSelectUser, using request code 1000. Any result for that request closes this
 * screen. The "other user" button opens the login action without loading an account and finishes
 * at once.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 选择登陆账号
 * */
public class UserSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private Context context;
	public ArrayAdapter<Map<String, Object>> adapter = null;
	/**
	 * Holds one map per table row, with keys limited to listItemKey; the adapter shares this same
	 * list.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * The columns copied into each map; it must be filled before loadLocalUsers runs, or the maps
	 * come out empty.
	 */
	public List<String> listItemKey = new ArrayList<String>();
	String tag="UserSelectActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is in place while the base class's onCreate runs.
		this.mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_login_user);
		context = this;
		
		initViews();
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.user_list);
		// The order matters: keys first, then rows, then the adapter that reads them.
		initListItemKey();
		loadLocalUsers();
		listView.setAdapter(getListDataAdapter());
		listView.setOnItemClickListener(this);
		
		findViewById(R.id.other_user).setOnClickListener(view -> onOtherUserClick(view));
		
		// Runs after the adapter is set, so the height is computed from the loaded rows.
		AndroidUtil.setListViewHeightBasedOnChildren(listView);
	}
	
	private void onOtherUserClick(final View view) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.Login_Action);
		startActivity(intent);
		finish();
	}
	
	public void initListItemKey() {
		this.listItemKey.add("id");
		this.listItemKey.add("login_name");
		this.listItemKey.add("login_password");
		this.listItemKey.add("is_last_login");
	}
	
	/**
	 * A column missing from a row is left out of its map; a null value, or the text "null", is
	 * stored as "". For example, a null login_password becomes "". On a JSONException the loop
	 * stops and the rows already added remain.
	 */
	private void loadLocalUsers() {
		try {
			String sql = "select * from sys_local_user";
			JSONArray jsonArray = LoginUserDBHelper.queryJSONArray(sql, null);
			int len = jsonArray.length();
			for(int i=0; i<len; i++){
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : this.listItemKey) {
					if(jsonArray.getJSONObject(i).has(key)){
						Object obj = jsonArray.getJSONObject(i).get(key);					
						if(obj != null && !"null".equals(obj.toString())){
							map.put(key, obj);
						} else {
							map.put(key, "");
						}
					}
				}
				
				this.listData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户列表Adapter对象实例
	 */
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new UserListAdapter(this, this.listData);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// Taps at positions past the end of listData are ignored.
		if (position >= this.listData.size()) {
			return;
		}
		// Fetches the full table row for the tapped entry by its id, instead of using the partial
		// map.
		String sql = "select * from sys_local_user where id = '"
				+ this.listData.get(position).get("id").toString() + "'";
		try {
			LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(sql, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
	    intent.setAction(WiseActions.Login_Action);
	    intent.putExtra("IsFromSelectUser", true);
	    // Request code 1000 ties this launch to the check in onActivityResult.
	    startActivityForResult(intent, 1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for request 1000 finishes this screen, so coming back from login never
		// returns here.
		if(requestCode==1000)
		{
			finish();
		}
	}
	class UserListAdapter extends ArrayAdapter<Map<String, Object>> {
		Activity activity = null;
		public UserListAdapter(Activity activity, List<Map<String, Object>> list) {
			super(activity, 0, list);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();

			View item = inflater
					.inflate(R.layout.select_user_list_item, null);

			 Map<String, Object> info = getItem(position);

			TextView textLoginName = (TextView) item.findViewById(R.id.login_name);
			// Relies on every row having login_name; loadLocalUsers stores "" for null values.
			String loginName=info.get("login_name").toString();
			textLoginName.setText(loginName);

			ImageView selectIcon = (ImageView) item.findViewById(R.id.select_icon);
			// The check mark shows only on the entry whose name matches the login name currently
			// held in LocalUserInfo.
			if(loginName.equals(LocalUserInfo.getInstances(baseAct).getLoginName())){
				selectIcon.setVisibility(View.VISIBLE);
			} else {
				selectIcon.setVisibility(View.GONE);
			}
			
			ImageView icon= (ImageView) item.findViewById(R.id.icon);
			icon.setImageBitmap(AndroidUtil.getIcon(context, loginName));
			
			return item;
		}
	}
}
