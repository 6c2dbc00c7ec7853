/*
 * Shows the accounts saved on this device and switches the session to the one the user taps.
 * loadLocalUsers reads the latest sys_local_user row per login name and keeps only accounts that
 * still have a saved phone password or WX union id in shared preferences; UserListAdapter renders
 * them. A tap stores phoneNumber and password, shows a wait dialog and starts a phone login
 * through LoginBusiness. handle then receives the reply, dismisses that same dialog, caches the
 * login data, checks expiry and payment flags, and reinitialises the databases. A long press opens
 * a ContentPad overlay added straight to the WindowManager, from which an account can be deleted.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.message.MessageUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.CustomMainActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.order.main.OrderCustomMainActivity;
import com.obbedor.wise.seller.order.main.OrderMainActivity;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.ListViewHeight;
import com.obbedor.wise.seller.views.Mlistview;
import com.obbedor.wise.seller.views.WaitLoadDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and long-click listener for the account list, so the positions it
 * receives index directly into listData.
 */
public class LoginUserSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	private Mlistview useListView;
	private Context context;
	/**
	 * Built over the same listData object, so refilling listData and calling notifyDataSetChanged
	 * is enough to redraw the rows.
	 */
	public ArrayAdapter<Map<String, Object>> adapter = null;
	/**
	 * One map per saved account, holding the listItemKey columns plus WXUnionId. It is rebuilt in
	 * place by loadLocalUsers.
	 */
	public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	/**
	 * Column names copied from each query row. They must be filled before loadLocalUsers runs, or
	 * every map would come out empty.
	 */
	public List<String> listItemKey = new ArrayList<String>();
	ListViewHeight listHeightHelper;
	String logTag = "LoginUserSelectActivity";
	/**
	 * Set by onItemClick and read later by handle and openRegisterPage as the key for cached login
	 * data.
	 */
	private String phoneNumber;// 电话号码;
	/**
	 * Saved phone password of the tapped account. After a successful login it is copied to
	 * LocalUserInfo.tempPwd.
	 */
	private String password; // 登录密码
	private LoginBusiness busi;
	/**
	 * Created and shown in onItemClick and dismissed in handle, so handle relies on a tap having
	 * happened first.
	 */
	private WaitLoadDialog dialog;
	private AsyncImageLoader loader;
	private Handler handler = new Handler();
	/**
	 * Must be true for the expired-account branch in handle to be taken; it starts true.
	 */
	private boolean showExpireDialog = true;
	/**
	 * Becomes true on the first tap. From then on, leaving through the back key or the title
	 * button opens a main screen instead of only closing.
	 */
	private boolean userSelected = false;

	/**
	 * Long-press overlay; a new one is built on each long press.
	 */
	private ContentPad contextPad = null;
	private View contextPadView;
	private boolean contextPadShowing = false;
	/**
	 * Buttons counted in showContextPad; the overlay is attached only when this is above zero.
	 */
	private int contextButtonCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Cleared before super.onCreate, so the flag already holds false while the base class's
		// onCreate runs.
		mustLogin = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_user_select);
		context = this;
		listHeightHelper = new ListViewHeight();
		initView();

		loader = new AsyncImageLoader(this, isHidePicture);
	}

	/**
	 * Keys are set before loading because loadLocalUsers copies only listed keys. The adapter is
	 * created after the data exists, and the list height is fitted once rows are present.
	 */
	private void initView(){
		TitleBarView titleBar =  findViewById(R.id.titleBar);
		titleBar.setTitle("选择账户");

		useListView= findViewById(R.id.user_list);

		initListItemKey();
		loadLocalUsers();

		MenuView otherUserMenu= findViewById(R.id.other_user_menu);
		otherUserMenu.isShowArrow(false);
		otherUserMenu.setClickable(false);
		adapter = getListDataAdapter();
		useListView.setAdapter(adapter);
		listHeightHelper.setHegiht(useListView);


		useListView.setOnItemClickListener(this);
		useListView.setOnItemLongClickListener(this);
		titleBar.setBtnLeftOnClickListener(new EnterMainClickListener(this));
		findViewById(R.id.other_user).setOnClickListener(new OtherUserLoginClickListener(this));
		AndroidUtil.setListViewHeightBasedOnChildren(useListView);

	}

	/**
	 * Static holder that forwards the title bar's left click to enterMainActivity on the held
	 * activity.
	 */
	private static class EnterMainClickListener implements View.OnClickListener{
		private final LoginUserSelectActivity activity;
		EnterMainClickListener(LoginUserSelectActivity activity){
			this.activity = activity;
		}
		public void onClick(View v){
			activity.enterMainActivity(v);
		}
	}

	/**
	 * Forwards the "other user" row click to openOtherUserLogin.
	 */
	private static class OtherUserLoginClickListener implements View.OnClickListener{
		private final LoginUserSelectActivity activity;
		OtherUserLoginClickListener(LoginUserSelectActivity activity){
			this.activity = activity;
		}
		public void onClick(View v){
			activity.openOtherUserLogin(v);
		}
	}

	/**
	 * Picks the main screen from the admin flag and product type 51 and finishes in every case.
	 * For example, an admin with type 51 goes to OrderMainActivity, while a non-admin with any
	 * other type goes to CustomMainActivity.
	 */
	final void enterMainActivity(View v){
		if (userSelected) {
			Intent intent = new Intent();
			if (UserLoginInfo.getInstances().getIsAdmin())
				intent.setClass(this, BusiUtil.getProductType() == 51 ? OrderMainActivity.class : MainWithFragmentsActivity.class);
			else
				intent.setClass(this, BusiUtil.getProductType() == 51 ? OrderCustomMainActivity.class : CustomMainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Opens LoginActivity with OtherUser=true. This activity stays on the back stack.
	 */
	final void openOtherUserLogin(View v){
		Intent intent = new Intent();
		intent.putExtra("OtherUser", true);
		intent.setClass(LoginUserSelectActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	public void  initListItemKey(){
		listItemKey.add("id");
		listItemKey.add("login_name");
		listItemKey.add("login_password");
		listItemKey.add("is_last_login");
	}
	// 加载历史登录用户
	private void loadLocalUsers(){
		// Cleared first so repeated reloads after a login or delete don't duplicate rows.
		listData.clear();
		try{
			StringBuilder sb = new StringBuilder();
			// The inner query keeps only the highest id per login_name, and the result is ordered
			// by updateDate, newest first. For example, ids 3 and 7 for the same name yield only
			// row 7.
			sb.append("SELECT distinct login_name,id,login_password,is_last_login FROM sys_local_user");
			sb.append(" WHERE id IN (SELECT MAX(id) mid FROM sys_local_user ");
			sb.append(" GROUP BY login_name) ORDER BY updateDate desc");
			JSONArray arralist = LoginUserDBHelper.queryJSONArray(sb.toString(),
					null);

			for (int i = 0; i < arralist.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : listItemKey) {
					if (arralist.getJSONObject(i).has(key)) {
						Object obj = arralist.getJSONObject(i).get(key);
						// A missing JSON value or the text "null" becomes "", so later toString
						// calls on these values don't fail. Keys absent from a row are simply not
						// put.
						if (obj == null || "null".equals(obj.toString())) {
							map.put(key, "");
						} else {
							map.put(key, obj);
						}
					}
				}
				// Preference keys are the login name plus a suffix. For a login name "u1" they are
				// "u1PhonePassword" and "u1WXUnionId".
				SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
						MODE_PRIVATE);
				String password = preferences.getString(map.get("login_name") + "PhonePassword", "");
				String WXUnionId = preferences.getString(map.get("login_name") + "WXUnionId", "");
				// Accounts with neither a saved password nor a union id are dropped, because a tap
				// could not log them in.
				if(StringUtil.isStringNotEmpty(password) || StringUtil.isStringNotEmpty(WXUnionId)){
					map.put("WXUnionId",WXUnionId);
					listData.add(map);
				}
			}

		}catch (JSONException e) {
			// A JSON error stops the loop; the rows added before it stay in listData.
			e.printStackTrace();
		}
	}

	/**
	 * Row adapter that inflates a fresh row on each call and doesn't reuse convertView.
	 */
	class UserListAdapter extends ArrayAdapter<Map<String, Object>> {
		Activity activity = null;

		public UserListAdapter(Activity a, List<Map<String, Object>> objects) {
			super(a, 0, objects);
			activity = a;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.select_user_list_item, null);
			Map<String, Object> map = this.getItem(position);
			// The first row hides its top divider, so the list doesn't start with a line.
			if (position == 0) {
				// 第一条，隐藏分隔线
				((LinearLayout) view.findViewById(R.id.top_line))
						.setVisibility(View.GONE);
			}

			TextView loginNameView = (TextView) view
					.findViewById(R.id.login_name);

			String loginName = map.get("login_name").toString();
			loginNameView.setText(loginName);

			ImageView selectIcon = (ImageView) view
					.findViewById(R.id.select_icon);
			// The check mark is shown only on the row whose name matches the current local user.
			if (loginName.equals(LocalUserInfo.getInstances(baseAct)
					.getLoginName())) {
				selectIcon.setVisibility(View.VISIBLE);
			} else {
				selectIcon.setVisibility(View.GONE);
			}
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			// The avatar comes from AndroidUtil.getIcon for the login name, not from the async
			// loader.
			icon.setImageBitmap(AndroidUtil.getIcon(context,loginName));

			return view;
		}

	}

	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new UserListAdapter(this, listData);
	}

	@Override
	public void handle(Object data, MessageType t) {
		try {
			if (data instanceof BusinessData) {
				final BusinessData bData = (BusinessData) data;
				String actionName = bData.getActionName();
				final JSONObject returnJson = bData.getData();

				// The wait dialog from onItemClick is dismissed on both outcomes.
				if (returnJson.getBoolean(BusinessData.RP_IsSuccess)) {
					dialog.dismiss();
					SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
							MODE_PRIVATE);

					// 若为手机号登录
					if(LoginBusiness.ACT_PhoneLogin.equals(actionName)){
						// For product type 2, IsDeadLine is forced to false, which sends that type
						// to the final plain-switch branch.
						if(BusiUtil.getProductType()==2){
							returnJson.getJSONObject("Data").put("IsDeadLine",false);
						}
						// Without IsDeadLine, the expiry checks are skipped; the list is refreshed
						// and the shared setup below still runs.
						if (returnJson.getJSONObject("Data").has("IsDeadLine")) {
							// DeadLineDateStr is read with getString, so a reply that has
							// IsDeadLine but no date throws and ends handle here.
							String date = returnJson.getJSONObject("Data")
									.getString("DeadLineDateStr");

							// A balance state of "2" stops the login before any new login state is
							// written; the value comes from the previous login's BalState.
							if(UpdateDBActivity.BalanceState.equals("2")){
								alert("管理员正在进行结存/反结存，请稍后登录系统。", LoginUserSelectActivity::dismissDialog);
								return;
							}

							// 未到期或无需续费时，保存登录信息
							if (!returnJson.getJSONObject("Data").getBoolean("IsDeadLine")
									|| login_flag || BusiUtil.getProductType()==2 || BusiUtil.getProductType()==51
									|| !returnJson.getJSONObject("Data").has("IsPay")
									|| !returnJson.getJSONObject("Data").getBoolean("IsPay")) {
								// Runs when the account is not expired, login_flag is set, the
								// product type is 2 or 51, or IsPay is missing or false. It stores
								// the login data, the deadline and the phone, and caches the full
								// reply under phoneNumber.
								UserLoginInfo.getInstances().setLoginInfo(returnJson.getJSONObject("Data"));
								LocalUserInfo.getInstances(baseAct).setDeadLine(date);
								preferences
										.edit()
										.putString("Phone", phoneNumber)
										.commit();
								// 将用户登录信息缓存
								getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
										MODE_PRIVATE)
										.edit()
										.putString(phoneNumber,
												returnJson.toString()).commit();
								preferences.getString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", "");
								UserLoginInfo.getInstances().getContactLogo();
							}

							// Expired-account branch, skipped when login_flag is set, when
							// showExpireDialog is false, or for product type 2.
							if (returnJson.getJSONObject("Data").getBoolean(
									"IsDeadLine")
									&& !login_flag && showExpireDialog && BusiUtil.getProductType()!=2) {
								String deadLineDate = DateUtil
										.format(LocalUserInfo.getInstances(
												baseAct).getDeadLine());

								// A paid, expired account outside type 51 gets the renew dialog
								// and returns. Tracing the condition above, none of its clauses
								// hold in this case, so handle writes no login state here.
								if (returnJson.getJSONObject("Data").has("IsPay")
										&& returnJson.getJSONObject("Data").getBoolean("IsPay")
										&& BusiUtil.getProductType()!=51) {
									MessageUtil.showImageConfirm(LoginUserSelectActivity.this,
											"该账户已到期",
											String.format(
													"该账号已于%s日到期，如需继续使用，请前往续费。",
													deadLineDate), "联系客服", "去续费",
											R.drawable.alert_pay, this::callCustomerService,
											this::goToPay, true);
									return;
								}

								// The stored login name switches to phoneNumber only when
								// login_flag is not set.
								if (!login_flag) {
									LocalUserInfo.getInstances(baseAct).setLoginName(
											phoneNumber);
									UserLoginInfo.getInstances().setUserLoginName(
											phoneNumber);
								}
								LocalUserInfo.getInstances(baseAct).setDeadLine(date);

								preferences
										.edit()
										.putString("Phone", phoneNumber)
										.commit();
								// 将用户登录信息缓存
								getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
										MODE_PRIVATE)
										.edit()
										.putString(phoneNumber,
												returnJson.toString()).commit();

								// 缓存的logo
								String logo =preferences.getString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", "");
								// The logo saved under "<userLoginName>_Circle_ContactLogo" is
								// compared with the current one. It is rewritten and reloaded when
								// it is empty or has changed.
								String logo2= UserLoginInfo.getInstances().getContactLogo();
								if (StringUtil.isStringEmpty(logo)||(!logo.equals(logo2))) {
									preferences
											.edit()
											.putString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", logo2).commit();

									//加载并显示图片
									AsyncImageLoader.loadImageByPicassoForLogo(LoginUserSelectActivity.this,(ImageView)findViewById(R.id.icon),logo2,AndroidUtil.getDefaultIcon());
								}

								// "去缴费" opens the pay page; "继续进入" dismisses, reloads the list and
								// toasts. The shared setup below still runs after this call.
								confirm("当前账户已到期，请缴费后重新登录使用!",
										"去缴费",
										"继续进入",
										this::openPayPage,
										this::dismissAndRefresh);
							} else if (returnJson.getJSONObject("Data").getBoolean(
									"IsPay")
									&& !returnJson.getJSONObject("Data")
									.getBoolean("IsDeadLine")
									&& LocalUserInfo.getInstances(baseAct)
									.getDeadLine()
									.compareTo(
											DateUtil.addDay(new Date(),
													LoginUtil.COUNTDOWN_DAY)) <= 0&&BusiUtil.getProductType()!=2
									|| !returnJson.getJSONObject("Data")
									.getBoolean("IsPay")
									&& LocalUserInfo.getInstances(
									baseAct)
									.getDeadLine()
									.compareTo(
											DateUtil.addDay(
													new Date(),
													LoginUtil.COUNTDOWN_DAY)) <= 0&&BusiUtil.getProductType()!=2) {
								// Near-expiry warning. Because && binds tighter than ||, it covers
								// either a paid, unexpired account or an unpaid one, in both cases
								// with the deadline no later than COUNTDOWN_DAY days from now and
								// a type other than 2. If IsPay is absent, getBoolean throws and
								// handle stops.
								String deadLineDate = DateUtil
										.format(LocalUserInfo.getInstances(
												baseAct).getDeadLine());

								if (!login_flag) {
									LocalUserInfo.getInstances(baseAct).setLoginName(
											phoneNumber);
									UserLoginInfo.getInstances().setUserLoginName(
											phoneNumber);
								}
								LocalUserInfo.getInstances(baseAct).setDeadLine(date);

								preferences
										.edit()
										.putString("Phone", phoneNumber)
										.commit();
								// 将用户登录信息缓存
								getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
										MODE_PRIVATE)
										.edit()
										.putString(phoneNumber,
												returnJson.toString()).commit();

								// 缓存的logo
								String logo =preferences.getString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", "");
								String logo2= UserLoginInfo.getInstances().getContactLogo();
								if (StringUtil.isStringEmpty(logo)||(!logo.equals(logo2))) {
									preferences
											.edit()
											.putString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", logo2).commit();

									//加载并显示图片
									AsyncImageLoader.loadImageByPicassoForLogo(LoginUserSelectActivity.this,(ImageView)findViewById(R.id.icon),logo2,AndroidUtil.getDefaultIcon());
								}

								// The prompt shows the formatted deadline; its buttons work like
								// the expired case, via onPayConfirm and
								// dismissAndRefreshWithToast.
								confirm("当前账户将于\"" + deadLineDate + "\" 到期，是否现在前去缴费?",
										"去缴费",
										"继续进入",
										this::onPayConfirm,
										this::dismissAndRefreshWithToast);
							} else {
								// Plain switch: save the same data, then reload and redraw the
								// list so the check mark moves to the new account.
								if (!login_flag) {
									LocalUserInfo.getInstances(baseAct).setLoginName(
											phoneNumber);
									UserLoginInfo.getInstances().setUserLoginName(
											phoneNumber);
								}
								LocalUserInfo.getInstances(baseAct).setDeadLine(date);

								preferences
										.edit()
										.putString("Phone", phoneNumber)
										.commit();
								// 将用户登录信息缓存
								getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
										MODE_PRIVATE)
										.edit()
										.putString(phoneNumber,
												returnJson.toString()).commit();

								// 缓存的logo
								String logo =preferences.getString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", "");
								String logo2= UserLoginInfo.getInstances().getContactLogo();
								if (StringUtil.isStringEmpty(logo)||(!logo.equals(logo2))) {
									preferences
											.edit()
											.putString(UserLoginInfo.getInstances().getUserLoginName()+"_Circle_ContactLogo", logo2).commit();

									//加载并显示图片
									AsyncImageLoader.loadImageByPicassoForLogo(LoginUserSelectActivity.this,(ImageView)findViewById(R.id.icon),logo2,AndroidUtil.getDefaultIcon());
								}

								loadLocalUsers();
								AndroidUtil.showToastMessage(LoginUserSelectActivity.this,
										"切换成功",0);
								adapter.notifyDataSetChanged();
							}
						}else {
							// Reply without IsDeadLine: only refresh and toast before the shared
							// setup.
							loadLocalUsers();
							AndroidUtil.showToastMessage(LoginUserSelectActivity.this,
									"切换成功",0);
							adapter.notifyDataSetChanged();
						}

						// Shared setup for every phone-login success that reaches here. It
						// reapplies the login data and fills the static session fields that
						// LoginActivity and UpdateDBActivity expose.
						UserLoginInfo.getInstances().setLoginInfo(returnJson.getJSONObject("Data"));
						if (!login_flag) {
							LocalUserInfo.getInstances(baseAct).setLoginName(
									phoneNumber);
							UserLoginInfo.getInstances().setUserLoginName(
									phoneNumber);
						}
						LocalUserInfo.tempPwd = password;
						// The alreadyInitLua preference is reset to false for the newly switched
						// account.
						BusiUtil.setSharedPreferencesValue(baseContext, "alreadyInitLua", false);
						LoginActivity.IsCanEditData = true;
						// Reset first so an account whose reply lacks IsOpenBillRedPacket doesn't
						// keep the previous account's value.
						LoginActivity.IsOpenRedPacketed = "";
						// SOBId and BranchId are required; if either is missing, getString throws
						// and the rest is skipped.
						LoginActivity.cursobid = returnJson.getJSONObject("Data").getString("SOBId");
						LoginActivity.curbranchid = returnJson.getJSONObject("Data").getString("BranchId");
						LoginActivity.IsShowBalanceMessage = BusiUtil.getValue(returnJson.getJSONObject("Data"),
								"BalMessageIsShow", false);
						showOfflineView = true;
						returnJson.getJSONObject("Data").getString("NowBillCount");
						// BalState is read only together with LastBalanceTime; otherwise both are
						// cleared. This value is what the "2" check reads on the next switch.
						if (returnJson.getJSONObject("Data").has("LastBalanceTime")) {
							LoginActivity.LastBalanceDate = returnJson.getJSONObject("Data").getString("LastBalanceTime");
							UpdateDBActivity.BalanceState = returnJson.getJSONObject("Data").getString("BalState");
						} else {
							LoginActivity.LastBalanceDate = "";
							UpdateDBActivity.BalanceState = "";
						}
						if (returnJson.getJSONObject("Data").has("LastBalSuccessTime")) {
							LoginActivity.OnceBalanceTime = returnJson.getJSONObject("Data").getString("LastBalSuccessTime");
						} else {
							LoginActivity.OnceBalanceTime = "";
						}
						if (returnJson.getJSONObject("Data").has("IsOpenBillRedPacket")) {
							LoginActivity.IsOpenRedPacketed = returnJson.getJSONObject("Data")
									.getString("IsOpenBillRedPacket");
						}
						// Unlike the red-packet flag, IsAutoProductRelate keeps its previous value
						// when the reply omits it.
						if (returnJson.getJSONObject("Data").has("IsAutoProductRelate")) {
							LoginActivity.IsAutoProductRelate = returnJson.getJSONObject("Data")
									.getBoolean("IsAutoProductRelate");
						}
						LoginActivity.registerdate = returnJson.getJSONObject("Data").getString("RegisterTime");
						BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsReadReceivePayMenu, false);
						BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsReadReceivePayBottom, false);
						BusiUtil.setSharedPreferencesValue(this, "LastContactId",
								UserLoginInfo.getInstances().getContactId());
						// The databases are reinitialised for the new account, in this order:
						// DBHelper, Lua, then empty-table setup. The login flag is stored next,
						// and then every sys_local_user row for this login name gets the current
						// time as updateDate, which moves it to the top on the next load.
						DBHelper.initDB();
						LuaUtil.initLuaDB();
						initEmptyDB();
						UserLoginInfo.getInstances().setLoginFlag(BaseActivity.login_flag);
						// 更新本地用户的最近登录时间
						LoginUserDBHelper.exeSQL("update sys_local_user set updateDate="
								+ sqlTextLiteral(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
								.format(new Date(System.currentTimeMillis()))) + " where login_name="
								+ sqlTextLiteral(UserLoginInfo.getInstances().getUserLoginName()));
					}
				} else {
					dialog.dismiss();

					// Matched against exact server texts. A changed password leads through the
					// alert to openRegisterPage with this reply.
					if (returnJson.getString(BusinessData.RP_Message).equals("用户名或密码错误，请重新输入")) {
						//若密码已经修改
						alert("抱歉，该账号密码已修改，登录信息已失效，请重新登录",
								(dialogInterface, which) -> openRegisterPage(returnJson, dialogInterface, which));
					}else if(returnJson.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")){
						alert("该账号已无法登录，请选择其他账号");
					} else {
						// 其他错误弹出提示
						AndroidUtil.showToastMessage(this,
								returnJson.getString(BusinessData.RP_Message),
								1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static DialogInterface handler, passed by method reference, that only closes the dialog.
	 */
	static final void dismissDialog(DialogInterface dialog, int which){
		dialog.dismiss();
	}

	/**
	 * Doubles each single quote and wraps the value in quotes, so values reach the SQL text as
	 * string literals. For example, O'Neil becomes 'O''Neil'; a null value becomes 'null'.
	 */
	private static String sqlTextLiteral(String value){
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	// 联系客服
	final void callCustomerService(View v){
		// ACTION_CALL dials the number from KFTel directly; Android requires the CALL_PHONE
		// permission for this.
		Intent intent = new Intent(
				Intent.ACTION_CALL,
				Uri.parse("tel:" + UserLoginInfo.getInstances().getKFTel()));
		startActivity(intent);
	}

	// 直接去缴费
	final void goToPay(View v){
		// Delegates to LoginUtil.goToPay with this activity.
		LoginUtil.goToPay(LoginUserSelectActivity.this);
	}

	/**
	 * Opens ProductPayActivity; the dialog itself is not dismissed here.
	 */
	final void openPayPage(DialogInterface dialog, int which){
		Intent intent = new Intent();
		intent.setClass(LoginUserSelectActivity.this,
				ProductPayActivity.class);
		startActivity(intent);
	}

	/**
	 * Dismisses, rebuilds listData and redraws it, then shows the switch toast.
	 */
	final void dismissAndRefresh(DialogInterface dialog, int which){
		dialog.dismiss();
		loadLocalUsers();
		adapter.notifyDataSetChanged();
		AndroidUtil.showToastMessage(LoginUserSelectActivity.this,
				"切换成功",0);
	}

	final void onPayConfirm(DialogInterface dialog, int which){
		Intent intent = new Intent();
			intent.setClass(LoginUserSelectActivity.this,
					ProductPayActivity.class);
			startActivity(intent);
	}

	/**
	 * Same steps as dismissAndRefresh, with the toast shown before the redraw.
	 */
	final void dismissAndRefreshWithToast(DialogInterface dialog, int which){
		dialog.dismiss();
		loadLocalUsers();
		AndroidUtil.showToastMessage(LoginUserSelectActivity.this,
				"切换成功",0);
		adapter.notifyDataSetChanged();
	}

	//重新登录
	final void openRegisterPage(JSONObject obj,DialogInterface dialog,int which){
		//重置当前登录号码
		getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE)
				.edit().putString("Phone", phoneNumber).commit();
		// 将用户登录信息缓存
		getSharedPreferences(APPConstants.SP_USERLOGIN_URL, MODE_PRIVATE)
				.edit().putString(phoneNumber, obj.toString())
				.commit();

		// Before this, the failed account becomes the remembered Phone and its reply is cached
		// under phoneNumber. Then LoginRegisterActivity opens over this activity.
		Intent intent = new Intent();
		intent.setClass(LoginUserSelectActivity.this,
				LoginRegisterActivity.class);
		startActivity(intent);
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The analytics hook runs before the position check, so every tap is reported.
		VdsAgent.onItemClick(this, parent, view, position, id);
		// Taps outside listData are ignored.
		if(position<listData.size()){
			listData.get(position).get("id").toString();

			// Set before the network and sync checks, so back or the title button leads to a main
			// screen even if those checks stop the login.
			userSelected = true;

			String WXUnionId = "";
			if(listData.get(position).containsKey("WXUnionId")){
				WXUnionId = listData.get(position).get("WXUnionId").toString();
			}
			SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
			phoneNumber = listData.get(position).get("login_name").toString();
			// The password comes from preferences, not from the list row, so it reflects the
			// latest saved value.
			password = preferences.getString(phoneNumber + "PhonePassword", "");
			new CheckNetTask().execute("");


			//检查网络
			if(BusiUtil.isOnlinePattern()&&!JoyinWiseApplication.isServer_can_connection()) {
				AndroidUtil.showToastMessage(baseContext, "请检查网络后重试", 1);
				return;
			}
			// 若不在线模式，需要去取登录用户信息的离线开关状态
			if (!BusiUtil.isOnlinePattern()&&!SynchronyUtil.isOpenSync(this, phoneNumber)) {
				// Offline mode needs sync enabled for this specific account.
				alert("您尚未开启离线同步，无法使用兼容模式登录。",
						"若需使用，请先切换至在线模式登录并至系统设置页开启离线同步。", "友情提醒",
						"知道了",
						null, 1);
				return;
			}

			try {

				String imei = AndroidUtil.getDeviceId(LoginUserSelectActivity.this);
				busi = new LoginBusiness(LoginUserSelectActivity.this);
				// The dialog is created only after the checks pass, so handle's dismiss applies to
				// a dialog shown for this request.
				dialog = WaitLoadDialog.createDialog(LoginUserSelectActivity.this);
				dialog.show();

				if(StringUtil.isStringNotEmpty("WXId")){
					// WXUnionId is "" for accounts that have no saved union id.
					busi.phoneLogin(phoneNumber.trim(), password, null,1, imei,WXUnionId);
				}else{
					busi.phoneLogin(phoneNumber.trim(), password, null,1, imei);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// Returns true to consume the long press only for a real row; otherwise default handling
		// continues.
		if(position<listData.size()){
			String userId= listData.get(position).get("id").toString();
			String loginName = listData.get(position).get("login_name").toString();
			showContextPad(userId,loginName,position);
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Captures the row id, name and position at long-press time and forwards them to
	 * deleteLocalUser.
	 */
	class DeleteUserClickListener implements View.OnClickListener
	{
		private final String userId,login_name;
		private final int pos;
		private final LoginUserSelectActivity activity;
		DeleteUserClickListener(LoginUserSelectActivity loginUserSelectActivity,String id,
					   String login,int position) {
			this.activity = loginUserSelectActivity;
			this.userId= id;
			this.login_name=login;
			this.pos=position;
		}

		@Override
		public void onClick(View v) {
			activity.deleteLocalUser(this.userId,this.login_name,this.pos,v);
		}
	}

	/**
	 * Builds the delete and cancel buttons and sets the count to one, so the setup step runs. The
	 * pad view is added to the WindowManager as a full-width, non-focusable sub-window anchored to
	 * the bottom, with its panel background at alpha 140 of 255.
	 */
	public void showContextPad(final String userId,final String loginName,final int clickPos){
		contextPad = new ContentPad(LoginUserSelectActivity.this);
		contextButtonCount = 0;
		contextPad.addButton("删除", R.drawable.btn_select_delete,
				new DeleteUserClickListener(this,userId,loginName,clickPos),R.color.white);
		contextButtonCount++;
		contextPad.addButton("取消", R.drawable.btn_cancel,
				this::hideContextPad, R.color.text_color_two);

		if (contextButtonCount > 0) {
			contextPadView = contextPad.setup();
			this.runOnUiThread(() -> {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params =
                        new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.FIRST_SUB_WINDOW,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.RGBA_8888);
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;

                contextPadView.findViewById(R.id.contentpdpanel).getBackground()
                        .setAlpha(140);
                wm.addView(contextPadView,
                        params);
            });
			contextPadShowing = true;
			contextPad.setOutsideTouchEnable(true);



		}
	}


	// 清除本地用户信息
	final void deleteLocalUser(final String userId,final String loginName,final int clickPos,View v){
		// The row is deleted by its quoted id. If the deleted name is the current local user, the
		// remembered Phone is blanked, the cached login is removed and the register screen opens.
		// Otherwise only this row leaves the list.
		LoginUserDBHelper.exeSQL("delete  from sys_local_user where id="+sqlTextLiteral(userId));
		//若删除的是当前登录用户
		
			if (loginName.equals(LocalUserInfo
					.getInstances(baseAct).getLoginName())) {
				
				// 需要清除所有信息
				Intent intent=new Intent();
				getSharedPreferences(
						APPConstants.SharedPreferences_URL,
						MODE_PRIVATE)
						.edit()
						.putString("Phone", "")
						.commit();
				getSharedPreferences(
						APPConstants.SP_USERLOGIN_URL,
						MODE_PRIVATE)
						.edit()
						.remove(loginName)
						.commit();
				contextPad.hidden();
				contextPadShowing = false;
				// 跳转至登录界面
				intent.setClass(LoginUserSelectActivity.this, LoginRegisterActivity.class);

				startActivity(intent);

			} else {
				// clickPos is the row index from the long press, which is valid only while
				// listData is unchanged since then.
				listData.remove(clickPos);
				adapter.notifyDataSetChanged();
				// The adapter is reattached and the height recomputed so the shortened list fits
				// its content.
				useListView.setAdapter(adapter);
				listHeightHelper.setHegiht(useListView);
				contextPad.hidden();
				contextPadShowing = false;
			}
		
	}

	/**
	 * Cancel button handler; it hides the pad and clears the showing flag.
	 */
	final void hideContextPad(View v){
		contextPad.hidden();
		contextPadShowing = false;
	}

	@Override
	public void onDestroy() {
		// Removes the overlay only if it is still attached to a window, so a pad never shown or
		// already detached is left alone.
		if (contextPadView != null && contextPadView.getParent() != null)
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(contextPadView);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys get default handling. Back follows the same routing as enterMainActivity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (userSelected) {
			Intent intent = new Intent();
			if (UserLoginInfo.getInstances().getIsAdmin())
				intent.setClass(this, BusiUtil.getProductType() == 51 ? OrderMainActivity.class : MainWithFragmentsActivity.class);
			else
				intent.setClass(this, BusiUtil.getProductType() == 51 ? OrderCustomMainActivity.class : CustomMainActivity.class);
			startActivity(intent);
		}
		finish();
		// Reached only for Back, and finishes the activity.
		return super.onKeyDown(keyCode, event);
	}

}
