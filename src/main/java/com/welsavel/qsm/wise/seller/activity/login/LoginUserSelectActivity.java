/*
 * Lists the accounts saved on this device so the user can switch to one of them. loadLocalUsers
 * reads sys_local_user into listData, and UserListAdapter draws that same list. A tap stores phone
 * and password, checks the name with the server, then starts a phone login. handle receives the
 * result and may show bill-count or expiry dialogs before applyLoginData stores the session and
 * reloads the list. A long press shows a ContentPad overlay for deleting an entry. The shared
 * phone and password fields always belong to the most recently tapped row.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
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
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;
import com.welsavel.qsm.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.ListViewHeight;
import com.welsavel.qsm.wise.seller.views.Mlistview;
import com.welsavel.qsm.wise.seller.views.WaitLoadDialog;

import java.io.File;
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
 * Acts as its own click and long-click listener, so a single set of fields carries an account from
 * the tap through to the login response.
 */
public class LoginUserSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Set to this in onCreate; the adapter uses it to load icons and to read preferences.
	 */
	private Context context;
	private Mlistview listView;
	private LoginBusiness loginBusiness;
	/**
	 * Set by onItemClick from the tapped row; applyLoginData and openRegisterPage later read it as
	 * the account being logged in.
	 */
	private String phone;
	/**
	 * Read from preferences under phone + "PhonePassword" at tap time; applyLoginData copies it to
	 * LocalUserInfo.tempPwd.
	 */
	private String password;
	private AsyncImageLoader imageLoader;
	/**
	 * Created in onUserCheckResult just before the login call; handle dismisses it on both success
	 * and failure.
	 */
	private WaitLoadDialog waitDialog;
	private ListViewHeight listViewHeight;

	private View contextPadView;

	/**
	 * 智慧商贸本地账户适配器
	 */
	public ArrayAdapter<Map<String, Object>> adapter = null;
	/**
	 * 本地用户数据集合
	 */
	public List<Map<String, Object>> listData = new ArrayList<>();
	/**
	 * 本地用户Key值数据集合
	 */
	public List<String> listItemKey = new ArrayList<>();
	String tag = LoginUserSelectActivity.class.getSimpleName();
	private Handler handler = new Handler();
	private boolean firstRun = true;
	/**
	 * 是否已选择用户登录
	 */
	private boolean hasSelectedUser = false;
	/**
	 * A new pad is built on every long press; hideContextPad and deleteUser close whichever one is
	 * current.
	 */
	private ContentPad contextPad = null;
	private boolean isContextPadShowing = false;
	private int buttonCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base class already has the value during its own
		// setup.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_user_select);
		context = this;
		listViewHeight = new ListViewHeight();
		initViews();
		imageLoader = new AsyncImageLoader(this, isHidePicture);
	}

	private void initViews() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("选择账户");
		listView = (Mlistview) findViewById(R.id.user_list);
		// Must run before loadLocalUsers, because only the keys in listItemKey are copied from
		// each row. With an empty key list, items would have no login_name and the preference
		// lookups would use "null" as the prefix.
		initListItemKey();
		loadLocalUsers();
		MenuView otherUserMenu = (MenuView) findViewById(R.id.other_user_menu);
		otherUserMenu.isShowArrow(false);
		otherUserMenu.setClickable(false);
		// The adapter wraps listData itself, so later clear and add calls in loadLocalUsers show
		// up after notifyDataSetChanged.
		adapter = getListDataAdapter();
		listView.setAdapter(adapter);
		listViewHeight.setHegiht(listView);// 设置listview高度为内容高度
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		titleBarView.setBtnLeftOnClickListener(view -> onBackClick(view));
		findViewById(R.id.other_user).setOnClickListener(view -> onOtherUserClick(view));
		// Runs after setAdapter because it measures the children the adapter supplies.
		AndroidUtil.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * After a user is chosen, Back opens the main screen before this page closes; otherwise it
	 * only finishes.
	 */
	private void onBackClick(View view) {
		if (hasSelectedUser) {
			Intent intent = new Intent();
			intent.setClass(this, MainWithFragmentsActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Opens the login form with OtherUser set to true and leaves this list on the back stack.
	 */
	private void onOtherUserClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("OtherUser", true);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化本地用户Key值数据集合
	 */
	public void initListItemKey() {
		// These names match the columns selected in loadLocalUsers; any other column would not
		// reach the row maps.
		listItemKey.add("id");
		listItemKey.add("login_name");
		listItemKey.add("login_password");
		listItemKey.add("is_last_login");
	}

	/**
	 * 设置ListView中的数据，本地用户从SQLite中加载数据。
	 */
	private void loadLocalUsers() {
		// Cleared first so each reload after a successful switch replaces the rows instead of
		// appending to them.
		listData.clear();
		try {
			// For each login_name, keeps only the row with the largest id, sorted by updateDate
			// newest first. For example, rows with id 3 and 7 for the same name produce only row
			// 7.
			JSONArray ja = LoginUserDBHelper
					.queryJSONArray("SELECT distinct login_name,id,login_password,is_last_login FROM sys_local_user " +
							"WHERE id IN (SELECT MAX(id) mid FROM sys_local_user  GROUP BY login_name) ORDER BY updateDate desc",
							null);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				for (String key : this.listItemKey) {
					if (ja.getJSONObject(i).has(key)) {
						Object v = ja.getJSONObject(i).get(key);
						// A JSON null becomes the string "null" through toString, so both cases
						// are stored as an empty string.
						if (v != null && !"null".equals(v.toString())) {
							item.put(key, v);
						} else {
							item.put(key, "");
						}
					}
				}
				SharedPreferences preference = getSharedPreferences(
						APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
				String phoneCode = preference.getString(item.get("login_name") + "PhonePassword", "");
				String wxUnionId = preference.getString(item.get("login_name") + "WXUnionId", "");
				// A row is listed only if preferences hold a phone password or a WXUnionId for
				// that name; a row with neither is dropped.
				if (StringUtil.isStringNotEmpty(phoneCode) || StringUtil.isStringNotEmpty(wxUnionId)) {
					// Stored even when empty; onUserCheckResult uses it to choose which phoneLogin
					// call to make.
					item.put("WXUnionId", wxUnionId);
					listData.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both web-view singletons are cleared and recreated on every list load, including the
		// reload after a switch.
		YYWebView.clear();
		YYWebView.getInstance(baseContext);
		YYOtherWebView.clear();
		YYOtherWebView.getInstance(baseContext);
	}

	/**
	 * Returns an adapter over the shared listData, not over a copy.
	 */
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return new UserListAdapter(this, listData);
	}

	/**
	 * Only BusinessData messages are handled. A successful ACT_PhoneLogin is checked against bill
	 * limits only when ProductVersion is 3 and NowBillCount is present. The checks run in order:
	 * total limit, then monthly limit, then the first warning window [MinBillCount,
	 * MiddleBillCount), then the second [MiddleBillCount, MaxBillCount). A branch that returns
	 * leaves the login to a dialog button, or skips it.
	 */
	@Override
	public void handle(Object msg, MessageType messageType) {
		try {
			if (msg instanceof BusinessData) {
				BusinessData bd = (BusinessData) msg;
				JSONObject ret = bd.getData();
				if (ret.getBoolean(BusinessData.RP_IsSuccess)) {
					waitDialog.dismiss();
					if (LoginBusiness.ACT_PhoneLogin.equals(bd.getActionName())) {
						// Reset here; applyLoginData fills it again only when LastBalanceTime is
						// present.
						BalanceState = "";
						Integer nowBillCount = null;
						if (ret.getJSONObject("Data").has("NowBillCount")) {
							nowBillCount = ret.getJSONObject("Data").getInt("NowBillCount");
						}
						// Defaults to 1 when the response has no ProductVersion.
						int productVersion = 1;
						if (ret.getJSONObject("Data").has("ProductVersion")) {
							productVersion = ret.getJSONObject("Data").getInt("ProductVersion");
						}
						String userId = ret.getJSONObject("Data").getString("UserId");
						if (productVersion == 3 && nowBillCount != null) {
							// At or above MaxBillCount, "later" still applies the login through
							// applyLoginDataAfterLimit. "Upgrade" only opens the intro page and
							// leaves the account unapplied.
							if (nowBillCount >= APPConstants.MaxBillCount) {
								baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，当前单据数已超出，请升级专业版再继续使用。", "专业版不限单据量，且拥有更多实用功能，升级更可免费试用14天。", "单据量已达上限", "立即升级", "稍后", (dialog, which) -> openIntroForLimit(dialog, which), (dialog, which) -> applyLoginDataAfterLimit(ret, dialog, which));
								return;
							} else if (UserLoginInfo.getInstances().getNowMonthBillCount() >= APPConstants.MaxMonthBillCount) {
								Intent intent = new Intent(baseContext, DeadLineActivity.class);
								intent.putExtra("IsMonth", true);
								baseAct.startActivity(intent);
								return;
							} else if (nowBillCount >= APPConstants.MinBillCount && nowBillCount < APPConstants.MiddleBillCount && !BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipFirst + userId.toLowerCase(), false)) {
								BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipFirst + userId.toLowerCase(), true);
								baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，您即将达到上限，请尽快升级，以免影响你的使用。", "专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。", "单据量即将达到上限", "立即升级", "稍后", (dialog, which) -> openIntroForNearLimit(dialog, which), (dialog, which) -> applyLoginDataAfterNearLimit(ret, dialog, which));
								return;
							} else if (nowBillCount >= APPConstants.MiddleBillCount && nowBillCount < APPConstants.MaxBillCount && !BusiUtil.getSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipSecond + userId.toLowerCase(), false)) {
								BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsShowBillCountTipSecond + userId.toLowerCase(), true);
								baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，您即将达到上限，请尽快升级，以免影响你的使用。", "专业版可无限开单，且拥有多员工协作、多仓库管理等40+实用功能。", "单据量即将达到上限", "立即升级", "稍后", (dialog, which) -> openIntroForNearLimitSecond(dialog, which), (dialog, which) -> applyLoginDataAfterSecond(ret, dialog, which));
								return;
							}
						}
						// Reached when the version is not 3, when NowBillCount is missing, or when
						// no limit branch returned.
						applyLoginData(ret);
					}
				} else {
					// Failure messages are matched by exact text. Any other text is shown as a
					// long toast.
					waitDialog.dismiss();
					//账号密码错误 弹出框跳转到 登录方式界面
					if (ret.getString(BusinessData.RP_Message).equals("用户名或密码错误，请重新输入")) {
						// Confirming this alert saves the phone and the failed response, then
						// opens the register page.
						alert("抱歉，该账号密码已修改，登录信息已失效，请重新登录", (dialog, which) -> openRegisterPage(ret, dialog, which));
					} else if (ret.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
						alert("该账号已无法登录，请选择其他账号");
					} else {
						AndroidUtil.showToastMessage(this, ret.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
					}
				}
			}
		} catch (Exception e) {
			// All exceptions, including a missing Data or UserId, are printed and swallowed here,
			// so none reach the caller.
			e.printStackTrace();
		}
	}

	/**
	 * Opens the intro page; this handler never applies the login.
	 */
	private void openIntroForLimit(DialogInterface dialog, int which) {
		Intent intent = new Intent(baseContext, H5WebActivity.class);
		intent.putExtra("IndexPath", "/other/introducepage/index");
		startActivity(intent);
	}

	/**
	 * Applies the response that handle held back while the dialog was open; a JSONException is
	 * only printed.
	 */
	private void applyLoginDataAfterLimit(JSONObject result, DialogInterface dialog, int which) {
		try {
			applyLoginData(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same action as openIntroForLimit, attached to the first near-limit warning.
	 */
	private void openIntroForNearLimit(DialogInterface dialog, int which) {
		Intent intent = new Intent(baseContext, H5WebActivity.class);
		intent.putExtra("IndexPath", "/other/introducepage/index");
		startActivity(intent);
	}

	/**
	 * Deferred login for the first near-limit warning, with the same exception handling.
	 */
	private void applyLoginDataAfterNearLimit(JSONObject result, DialogInterface dialog, int which) {
		try {
			applyLoginData(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Intro page for the second near-limit warning.
	 */
	private void openIntroForNearLimitSecond(DialogInterface dialog, int which) {
		Intent intent = new Intent(baseContext, H5WebActivity.class);
		intent.putExtra("IndexPath", "/other/introducepage/index");
		startActivity(intent);
	}

	/**
	 * Deferred login for the second near-limit warning.
	 */
	private void applyLoginDataAfterSecond(JSONObject result, DialogInterface dialog, int which) {
		try {
			applyLoginData(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores phone as the current Phone and keeps the whole response under the phone key, then
	 * opens LoginRegisterActivity.
	 */
	private void openRegisterPage(JSONObject ret, DialogInterface dialog, int which) {
		getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).edit().putString("Phone", phone).commit();
		getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE).edit().putString(phone, ret.toString()).commit();
		Intent intent = new Intent();
		intent.setClass(this, LoginRegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Resets per-login flags and records balance times. If the response has no IsDeadLine, the
	 * session is only refreshed. Otherwise it checks balance state and expiry before the shared
	 * steps at the end. A JSONException from any required key propagates, and the steps after it
	 * are skipped.
	 */
	private void applyLoginData(JSONObject ret) throws JSONException {
		isShouldModPassword = false;
		freeIsNeedShowAd = true;//免费版每次都弹广告
		isShowOrderDeadArea = true;
		isSetWarehouse = 0;
		isSetPayWay = 0;
		// When LastBalanceTime is present, BalState is read with getString, which throws if that
		// key is absent.
		if (ret.getJSONObject("Data").has("LastBalanceTime")) {
			LoginActivity.LastBalanceDate = ret.getJSONObject("Data").getString("LastBalanceTime");
			BalanceState = ret.getJSONObject("Data").getString("BalState");
		} else {
			LoginActivity.LastBalanceDate = "";
			BalanceState = "";
		}
		if (ret.getJSONObject("Data").has("LastBalSuccessTime")) {
			LoginActivity.OnceBalanceTime = ret.getJSONObject("Data").getString("LastBalSuccessTime");
		} else {
			LoginActivity.OnceBalanceTime = "";
		}
		int productVersion = 1;
		if (ret.getJSONObject("Data").has("ProductVersion")) {
			productVersion = ret.getJSONObject("Data").getInt("ProductVersion");
		}
		// Version 3 always gets IsDeadLine=false, so it never takes the refresh-only branch and is
		// never treated as expired.
		if (3 == productVersion) {
			ret.getJSONObject("Data").put("IsDeadLine", false);
		}
		// Only reached when the server left out IsDeadLine and the version is not 3.
		if (!ret.getJSONObject("Data").has("IsDeadLine")) {
			LoginUtil.queryLoginData(new ResultCallBack() {
				@Override
				public void onSuccess(JSONObject response) {
					// listData is refilled in place, so notifyDataSetChanged is enough to redraw
					// the switched list.
					loadLocalUsers();
					AndroidUtil.showToastMessage(LoginUserSelectActivity.this, "切换成功", Toast.LENGTH_SHORT);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(JSONObject response) {

				}
			});
		} else {
			// DeadLineDateStr is required on this path; getString throws if it is missing.
			String regDate = ret.getJSONObject("Data").getString("DeadLineDateStr");
			// Balance state "2" shows an alert and returns, skipping the shared steps below, so
			// nothing from this login is saved.
			if (BalanceState.equals("2")) {
				alert("管理员正在进行结存，请稍后登录系统。", (dialog, which) -> dismissDialog(dialog, which));
				return;
			}
			Boolean isDeadLine = false;
			if (ret.getJSONObject("Data").has("IsDeadLine")) {
				isDeadLine = ret.getJSONObject("Data").getBoolean("IsDeadLine");
			}
			// Saves the login info early unless all of these hold: expired, login_flag false,
			// version neither 3 nor 51, and IsPay present and true. For example, expired, version
			// 1 and IsPay true skip this block.
			if (!isDeadLine
					|| login_flag
					|| 3 == productVersion
					|| 51 == productVersion
					|| !ret.getJSONObject("Data").has("IsPay")
					|| !ret.getJSONObject("Data").getBoolean("IsPay")) {
				UserLoginInfo.getInstances().setLoginInfo(ret.getJSONObject("Data"));//保存用户信息
				LocalUserInfo.getInstances(baseAct).setDeadLine(regDate);
				BusiUtil.setSharedPreferencesValue(baseContext, "Phone", phone);
				getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE)
						.edit().putString(phone, ret.toString()).commit();
				String contactLogopath = BusiUtil.getSharedPreferencesValue(baseContext,
						UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo");
				String contactLogo = UserLoginInfo.getInstances().getContactLogo();
			}
			// && binds tighter than ||. A reminder shows for a non-channel, non-basic account,
			// version not 3, whose deadline is on or before now plus COUNTDOWN_DAY days, and that
			// is either paid and not expired, or unpaid. A paid account due in two days, with
			// COUNTDOWN_DAY at least two, gets the reminder.
			if (!UserLoginInfo.getInstances().getIsDZChannelClient()
					&& (ret.getJSONObject("Data").getBoolean("IsPay") && !isDeadLine
					&& !UserLoginInfo.getInstances().getIsBasicVersion()
					&& DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()).compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0 && 3 != productVersion
					|| (!ret.getJSONObject("Data").getBoolean("IsPay") && !UserLoginInfo.getInstances().getIsBasicVersion()
					&& DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate()).compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0) && 3 != productVersion)) {
				String deadLineDate = UserLoginInfo.getInstances().getDeadLineDate();
				// When login_flag is false, the tapped phone becomes the login name in both
				// stores.
				if (!login_flag) {
					LocalUserInfo.getInstances(baseAct).setLoginName(phone);
					UserLoginInfo.getInstances().setUserLoginName(phone);
				}
				LocalUserInfo.getInstances(baseAct).setDeadLine(regDate);
				BusiUtil.setSharedPreferencesValue(baseContext, "Phone", phone);
				getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE)
						.edit().putString(phone, ret.toString()).commit();
				String contactLogopath = BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo");
				String contactLogo = UserLoginInfo.getInstances().getContactLogo();
				// The logo is reloaded into R.id.icon only when the cached path is empty or
				// differs from the current logo, and the new path is cached first.
				if (StringUtil.isStringEmpty(contactLogopath) || !contactLogopath.equals(contactLogo)) {
					BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo", contactLogo);
					AsyncImageLoader.loadImageByPicassoForLogo(this, (ImageView) findViewById(R.id.icon),
							contactLogo, AndroidUtil.getDefaultIcon());
				}
				// "Pay" opens ProductPayActivity; "continue" refreshes the session through
				// reloadLoginData.
				confirm("当前账户将于\"" + deadLineDate + "\" 到期，是否现在前去缴费?"
						, "去缴费", "继续进入"
						, (dialog, which) -> openPayPage(dialog, which)
						, (dialog, which) -> reloadLoginData(dialog, which));
			} else {
				// No reminder is needed, so the same values are stored and the session is
				// refreshed at once.
				if (!login_flag) {
					LocalUserInfo.getInstances(baseAct).setLoginName(phone);
					UserLoginInfo.getInstances().setUserLoginName(phone);
				}
				LocalUserInfo.getInstances(baseAct).setDeadLine(regDate);
				BusiUtil.setSharedPreferencesValue(baseContext, "Phone", phone);
				getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE)
						.edit().putString(phone, ret.toString()).commit();
				String contactLogopath = BusiUtil.getSharedPreferencesValue(baseContext,
						UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo");
				String contactLogo = UserLoginInfo.getInstances().getContactLogo();
				if (StringUtil.isStringEmpty(contactLogopath) || !contactLogopath.equals(contactLogo)) {
					BusiUtil.setSharedPreferencesValue(baseContext,
							UserLoginInfo.getInstances().getUserLoginName() + "_Circle_ContactLogo"
							, contactLogo);
					AsyncImageLoader.loadImageByPicassoForLogo(this, (ImageView) findViewById(R.id.icon),
							contactLogo, AndroidUtil.getDefaultIcon());
				}
				LoginUtil.queryLoginData(new ResultCallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						loadLocalUsers();
						AndroidUtil.showToastMessage(LoginUserSelectActivity.this, "切换成功", Toast.LENGTH_SHORT);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(JSONObject response) {

					}
				});
			}
		}
		// Common steps for every path that did not return. The login data is stored again and the
		// product type is saved from productVersion, which keeps its default when ProductVersion
		// is absent.
		UserLoginInfo.getInstances().setLoginInfo(ret.getJSONObject("Data"));//保存用户信息
		// Stored as a string, for example "1" when the response had no ProductVersion.
		BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(), BusiUtil.ProductType_Key, productVersion + "");
		if (!login_flag) {
			LocalUserInfo.getInstances(baseAct).setLoginName(phone);
			UserLoginInfo.getInstances().setUserLoginName(phone);
		}
		// The password read from preferences at tap time; it is empty for accounts saved only with
		// a union id.
		LocalUserInfo.tempPwd = password;
		LoginActivity.IsCanEditData = true;
		LoginActivity.IsOpenRedPacketed = "";
		// SOBId, BranchId and RegisterTime are required. A missing one throws here, and updateDate
		// is not stamped.
		LoginActivity.cursobid = ret.getJSONObject("Data").getString("SOBId");
		//公司ID
		LoginActivity.curbranchid = ret.getJSONObject("Data").getString("BranchId");
		// Falls back to false when BalMessageIsShow is absent.
		LoginActivity.IsShowBalanceMessage = BusiUtil.getValue(ret.getJSONObject("Data"), "BalMessageIsShow", false);
		showOfflineView = true;
		if (ret.getJSONObject("Data").has("IsOpenBillRedPacket")) {
			LoginActivity.IsOpenRedPacketed = ret.getJSONObject("Data").getString("IsOpenBillRedPacket");
		}
		if (ret.getJSONObject("Data").has("IsAutoProductRelate")) {
			LoginActivity.IsAutoProductRelate = ret.getJSONObject("Data").getBoolean("IsAutoProductRelate");
		}
		LoginActivity.registerdate = ret.getJSONObject("Data").getString("RegisterTime");
		// Both read flags for this user's lowercase id are set back to false on every login that
		// gets this far.
		BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayMenu, false);
		BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsReadReceivePayBottom, false);
		BusiUtil.setSharedPreferencesValue(this, "LastContactId", UserLoginInfo.getInstances().getContactId());
		UserLoginInfo.getInstances().setLoginFlag(login_flag);
		// 单引号转义，防止登录名破坏SQL语句
		String loginName = String.valueOf(UserLoginInfo.getInstances().getUserLoginName()).replace("'", "''");
		// Stamping updateDate with the current time puts this account first the next time
		// loadLocalUsers sorts. The pattern has two spaces between date and time.
		LoginUserDBHelper.exeSQL("update sys_local_user set updateDate='" + new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").
				format(new Date(System.currentTimeMillis())) + "' where login_name='" + loginName + "'");
	}

	/**
	 * Static because it only closes the dialog it is given.
	 */
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Opens the payment page without dismissing the dialog here.
	 */
	private void openPayPage(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(this, ProductPayActivity.class);
		startActivity(intent);
	}

	/**
	 * Dismisses the dialog only on success, then reloads the list; errors leave everything as it
	 * was.
	 */
	private void reloadLoginData(DialogInterface dialog, int which) {
		LoginUtil.queryLoginData(new ResultCallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				dialog.dismiss();
				loadLocalUsers();
				AndroidUtil.showToastMessage(LoginUserSelectActivity.this, "切换成功", Toast.LENGTH_SHORT);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(JSONObject response) {

			}
		});
	}

	/**
	 * Positions beyond listData are ignored. hasSelectedUser is set before any network work, so
	 * Back goes to the main screen even if this login fails. When the server is reachable, the
	 * name is checked first: a response goes to onUserCheckResult, a failure to noOp.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= listData.size()) {
			return;
		}
		String userId = listData.get(position).get("id").toString();
		hasSelectedUser = true;
		SharedPreferences pre = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

		phone = listData.get(position).get("login_name").toString();
		// Empty when no phone password was saved for this name.
		password = pre.getString(phone + "PhonePassword", "");
		CheckNetTask net = new CheckNetTask();
		net.execute("");
		// An unreachable server stops the attempt with a toast; no login request is sent.
		if (!JoyinWiseApplication.isServer_can_connection()) {
			AndroidUtil.showToastMessage(baseContext, "请检查网络后重试", Toast.LENGTH_LONG);
			AndroidUtil.showToastMessage(baseContext, " 请检查网络后重试", Toast.LENGTH_LONG);
			return;
		} else {
			JSONObject param = new JSONObject();
			try {
				param.put("UserLoginName", phone.trim());
				param.put("ProductVersion", BusiUtil.getProductType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AsyncRequestUtil.getInstance().request(response -> onUserCheckResult(position, response), response -> noOp(response), param, "User/Common/CheckUserLoginNameIsExist");
		}
	}

	/**
	 * A conflict in Data stops the login and offers two choices, each opening CancleUserActivity.
	 * Otherwise it shows the wait dialog and calls phoneLogin. handle then processes the
	 * ACT_PhoneLogin result and dismisses that dialog.
	 */
	private void onUserCheckResult(int position, JSONObject result) throws JSONException {
		if (result.getJSONObject("Data").has("IsConflict") && result.getJSONObject("Data").getBoolean("IsConflict")) {
			confirm("你是智慧商贸老客，又尝鲜注册了七色米。为了保证你软件运行正常及数据准确，你可以选择保留智慧商贸的数据或七色米的数据，之后七色米与智慧商贸将数据互通。",
					"", "温馨提示", "保留智慧商贸", "保留七色米", (dialog, which) -> openCancelUserForWise(result, dialog, which), (dialog, which) -> openCancelUserForQsm(result, dialog, which), 0);
			return;
		}
		freeIsNeedShowAd = true;
		try {
			String imei = AndroidUtil.getDeviceId(LoginUserSelectActivity.this);
			loginBusiness = new LoginBusiness(LoginUserSelectActivity.this);
			waitDialog = WaitLoadDialog.createDialog(LoginUserSelectActivity.this);
			waitDialog.show();
			String wxUnionId = "";
			// A non-empty WXUnionId selects the phoneLogin overload that takes it; an empty one
			// uses the plain call.
			if (listData.get(position).containsKey("WXUnionId")) {
				wxUnionId = listData.get(position).get("WXUnionId").toString();
			}
			if (StringUtil.isStringNotEmpty(wxUnionId)) {
				loginBusiness.phoneLogin(phone.trim(), password, 1, imei, wxUnionId);
			} else {
				loginBusiness.phoneLogin(phone.trim(), password, 1, imei);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Cancel type 2 passes QSMUserId as ConflictUserId. Each extra is added only when its key
	 * exists.
	 */
	private void openCancelUserForWise(JSONObject result, DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(baseContext, CancleUserActivity.class);
		intent.putExtra("CancleType", 2);
		try {
			if (result.getJSONObject("Data").has("ConflictContactId")) {
				intent.putExtra("ConflictContactId", result.getJSONObject("Data").getString("ConflictContactId"));
			}
			if (result.getJSONObject("Data").has("QSMUserId")) {
				intent.putExtra("ConflictUserId", result.getJSONObject("Data").getString("QSMUserId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	/**
	 * Cancel type 1 passes ZHSMUserId as ConflictUserId instead.
	 */
	private void openCancelUserForQsm(JSONObject result, DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(baseContext, CancleUserActivity.class);
		intent.putExtra("CancleType", 1);
		try {
			if (result.getJSONObject("Data").has("ConflictContactId")) {
				intent.putExtra("ConflictContactId", result.getJSONObject("Data").getString("ConflictContactId"));
			}
			if (result.getJSONObject("Data").has("ZHSMUserId")) {
				intent.putExtra("ConflictUserId", result.getJSONObject("Data").getString("ZHSMUserId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond listData return false, leaving the long press unconsumed.
		if (position >= listData.size()) {
			return false;
		}
		String userId = listData.get(position).get("id").toString();
		String loginName = listData.get(position).get("login_name").toString();
		showContextPad(userId, loginName, position);
		return true;// 如果为true则单击不会触发
	}

	/**
	 * Builds the pad with a delete button and a cancel button. buttonCount is raised once, so the
	 * check passes and the overlay is added on the UI thread.
	 */
	public void showContextPad(String userId, String loginName, int position) {
		contextPad = new ContentPad(this);
		buttonCount = 0;
		contextPad.addButton("删除", R.drawable.btn_select_delete, view -> deleteUser(userId, loginName, position, view), R.color.white);
		buttonCount++;
		contextPad.addButton("取消", R.drawable.btn_cancel, view -> hideContextPad(view), R.color.text_color_two);
		if (buttonCount > 0) {
			contextPadView = contextPad.setup();
			runOnUiThread(() -> showContextPadWindow());
			isContextPadShowing = true;
			contextPad.setOutsideTouchEnable(true);
		}
	}

	/**
	 * Deletes the row by its id. If that name is the current login, the saved Phone and stored
	 * response are cleared and the register page opens. Otherwise the row is removed from the list
	 * and the list is resized.
	 */
	private void deleteUser(String userId, String loginName, int position, View v) {
		LoginUserDBHelper.exeSQL("delete  from sys_local_user where id='" + userId + "'");
		if (loginName.equals(LocalUserInfo.getInstances(baseAct).getLoginName())) {
			Intent intent = new Intent();
			getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE).edit().putString("Phone", "").commit();
			getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE).edit().remove(loginName).commit();
			contextPad.hidden();
			isContextPadShowing = false;
			intent.setClass(this, LoginRegisterActivity.class);
			startActivity(intent);
		} else {
			// listData is the adapter's own list, so this removal is what notifyDataSetChanged
			// reflects.
			listData.remove(position);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			listViewHeight.setHegiht(listView);// 设置listview高度为内容高度
			contextPad.hidden();
			isContextPadShowing = false;
		}
	}

	private void hideContextPad(View v) {
		contextPad.hidden();
		isContextPadShowing = false;
	}

	/**
	 * Adds the pad as a full-size application panel anchored to the bottom; it does not take
	 * focus. Alpha 140 out of 255 makes the panel background about 55% opaque.
	 */
	private void showContextPadWindow() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		View boardPanel = contextPadView.findViewById(R.id.contentpdpanel);
		boardPanel.getBackground().setAlpha(140);
		wm.addView(contextPadView, lp);
	}

	/**
	 * 任意按键都会关闭本页，已选择用户时先进入主页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only Back, finishes this page, opening the main screen first if a user was
		// chosen.
		if (hasSelectedUser) {
			Intent intent = new Intent();
			intent.setClass(this, MainWithFragmentsActivity.class);
			startActivity(intent);
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 智慧商贸本地用户适配器内部类。
	 */
	class UserListAdapter extends ArrayAdapter<Map<String, Object>> {
		Activity activity = null;

		/**
		 * The resource id is 0 because getView inflates its own layout.
		 */
		public UserListAdapter(Activity activity, List<Map<String, Object>> list) {
			super(activity, 0, list);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.select_user_list_item, null);
			Map<String, Object> item = this.getItem(position);
			// The first row hides its top divider.
			if (position == 0) {
				LinearLayout topLine = (LinearLayout) view
						.findViewById(R.id.top_line);
				topLine.setVisibility(View.GONE);
			}
			TextView textView = (TextView) view.findViewById(R.id.login_name);
			String loginName = item.get("login_name").toString();
			textView.setText(loginName);

			ImageView selectIcon = (ImageView) view.findViewById(R.id.select_icon);
			// The check icon shows only on the row whose name matches the saved current login
			// name.
			if (loginName.equals(LocalUserInfo.getInstances(baseAct).getLoginName())) {
				selectIcon.setVisibility(View.VISIBLE);
			} else {
				selectIcon.setVisibility(View.GONE);
			}

			ImageView iconImg = (ImageView) view.findViewById(R.id.icon);
			String picPath = loginName + "_Circle_LOGO.jpg";
			// A cached file named loginName + "_Circle_LOGO.jpg" is used if it exists. Otherwise
			// the logo path saved in preferences is loaded, with the default icon as the fallback.
			if (new File(getCachePath() + picPath).exists()) {
				iconImg.setImageBitmap(AndroidUtil.getIcon(context, loginName));
			} else {
				SharedPreferences preference = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
				String contactLogo = preference.getString(loginName + "_Circle_ContactLogo", "");
				AsyncImageLoader.loadImageByPicassoForLogo(baseContext, iconImg, contactLogo, AndroidUtil.getDefaultIcon());
			}
			return view;
		}

	}

	/**
	 * Failure handler for the name check; no toast is shown and no state changes.
	 */
	private static void noOp(JSONObject result) throws JSONException {
		// 校验请求失败时不做处理
	}
}
