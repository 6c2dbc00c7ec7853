/*
 * Builds the income and expense home menu, with its top bar, sliding side menu, unread dots,
 * account type label, offline data badge, invite panel and ad area. Setup runs once from onCreate
 * through initMenu, which also sends two requests: one for the stock in/out state and one for the
 * last money record. Their replies come back through handle, which updates the bottom bar icon and
 * the funds flow item before passing each result to the base handler. A timer task started in
 * initMenu repeats every 500 ms until onDestroy cancels it. Several flags and identifiers used
 * here come from the base activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.request.SaleAndStorageApi;
import com.obbedor.wise.seller.views.MainBottomBarView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 首页菜单-收支
 */
public class ManageAccountsMenuActivity extends BaseActivity implements AsyncImageLoader.OnImageLoadedListener{
	/**
	 * Set from the sliding menu in initMenu; most side menu widgets are looked up through it, so
	 * it must not be used before that point.
	 */
	View menuView = null; //侧边栏菜单View
	
	/**
	 * Created in initMenu before queryLastMoneyRecord runs, which depends on it.
	 */
	SaleAndStorageApi accountService = null; //业务服务类
	
	/**
	 * Assigned in initMenu before the timer starts and before the first refreshOfflineCount call,
	 * both of which may write to it.
	 */
	TextView offlineCountView = null; //侧边栏界面的，离线数据数标记
	MainTopBarView topBar = null;
	private AsyncImageLoader helper = null;
	
	/**
	 * java.util.Timer runs its tasks on its own background thread, not on the UI thread.
	 */
	Timer refreshTimer = new Timer();
	/**
	 * Built at field initialisation with this activity; it is only scheduled in initMenu.
	 */
	TimerTask refreshTask = new AccountsMenuRefreshTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initMenu, because every findViewById call in it depends on
        // the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_menu);
		initMenu();
	}
	
	@Override
	public void setTopView() {
		topBar.setTopView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the receive-pay dots each time the screen comes back to the foreground.
		refreshMenuState();
	}

	/**
	 * First clears the bottom bar's receive-pay icon. It then shows the dot on item_203 only when
	 * there is unread receive-pay data, the menu key has not been marked read, and the account
	 * period is open. For example, true, false and true shows the dot, while a stored read flag of
	 * true hides it.
	 */
	private void refreshMenuState()
	{
        MainBottomBarView mainBottomBarView = (MainBottomBarView)findViewById(R.id.bottom_bar);
		 mainBottomBarView.setNoReadIconForReceivePay(false);
		boolean isShowIO = hasNoReadReceivePay && !AppCommonHelper.getPrefBoolean(baseContext, AppConfig.readReceivePayMenuKey, false) && LoginSession.getInstance().isOpenAccountPeriod();
		  SecondMenuItemView item = (SecondMenuItemView)findViewById(R.id.item_203);
		  item.setNoRead(isShowIO);
         // Records that the bottom bar's receive-pay dot has now been seen.
         AppCommonHelper.setPrefBoolean(baseContext,AppConfig.readReceivePayBottomKey,true);
	}
	
	/**
	 * Order matters here: topBar must be assigned before setTopView, slidingMenu before menuView,
	 * and offlineCountView before the timer and refreshOfflineCount use it.
	 */
	private void initMenu() {
		 helper = new AsyncImageLoader(this);
		refreshMenuState();
		 this.accountService = new SaleAndStorageApi(this);
		
		topBar = (MainTopBarView) findViewById(R.id.top);
		
		topBar.setTitle("慧管账");
        topBar.setOverallSearch(false);

        setTopView();
		slidingMenu = initMainSlidingMenu(R.layout.main_sliding_menu,0);
		
		menuView = slidingMenu.getMenu();
		
		if(1 == AppCommonHelper.getClientPattern()) {
			menuView.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
		}

		// INVISIBLE hides the change entry but keeps its layout space, unlike the GONE used
		// elsewhere.
		if(login_flag) //已经登录 
			((View)menuView.findViewById(R.id.ll_change)).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.ll_first).setOnClickListener(new AccountsMenuClickListener(this));
		
		// item_207 is shown only for paid sessions on a product type other than 2.
		if(2 == AppCommonHelper.getProductType() || !LoginSession.getInstance().isPay())
			findViewById(R.id.item_207).setVisibility(View.GONE);

		menuView.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(new AccountsMenuTipClickListener(this));

		offlineCountView = (TextView)menuView.findViewById(R.id.data_num);

		// A delay of 0 runs the task at once, then every 500 ms until onDestroy cancels the timer.
		refreshTimer.schedule(refreshTask, 0, 500);
		
		//logo
		try{
			ImageView logo = (ImageView)findViewById(R.id.logo);
			logo.setImageBitmap(AndroidUtil.getRoundIcon(this, this));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		TextView type = (TextView)menuView.findViewById(R.id.account_type);
		
		// A login name equal to the show_username resource marks a demo account. Paid sessions or
		// product type 2 hide the label, and every other case shows the trial text.
		if(LoginSession.getInstance().getUserLoginName().equals(getResources().getString(R.string.show_username)))
			type.setText("演示账户");
		else if(LoginSession.getInstance().isPay() || 2 == AppCommonHelper.getProductType()) {//正式版
			type.setVisibility(View.GONE);
		} else
			type.setText("试用");
		
		//离线数据数
		refreshOfflineCount();
		
		queryIOState();

		queryLastMoneyRecord();
		
		// For product type 1 the branch is appended, so user name "Shop" with branch "North" shows
		// "Shop(North)".
		String branchName = LoginSession.getInstance().getUserName();
		if(1 == AppCommonHelper.getProductType()) {
			branchName = branchName + "(" +LoginSession.getInstance().getBranchName()+  ")";
		}
		((TextView)menuView.findViewById(R.id.sliding_username)).setText(branchName);
		((TextView)menuView.findViewById(R.id.tv_rank)).setText(AppCommonHelper.getVipLabel());
		((TextView)menuView.findViewById(R.id.tv_contactName)).setText(LoginSession.getInstance().getContactName());
		// Red dot keys carry the inherited suffix, so each suffix value keeps its own flag.
		boolean isShowRedDot = AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotMain" +suffix, false);
		topBar.setRedDotVisibility(isShowRedDot);

		//慧管账菜单的侧滑左菜单设置按钮是否显示新消息红点
		isShowRedDot = AppCommonHelper.getPrefBoolean(this,"IsShowedRedDotSlideMenuSetting" + suffix,false);
		if(isShowRedDot)
			menuView.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
		else
			menuView.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
		// showAdArea runs after the top bar dot is set, so an unread ad can switch that dot on
		// even when the stored flag was false.
		showActivityInvite();
     	showAdArea();
	}

	/***
	 * 显示广告位
	 */
	private void showAdArea() {
		// Nothing is shown without a valid ad id. The read flag is keyed as userId_adId, and the
		// ad area with its title appears only when an image URL is also valid.
		if(FormatUtil.isValidText(adId)) {
			//广告显示红点
			String key = LoginSession.getInstance().getUserId()+"_"+adId;
			boolean isRead  =  AppCommonHelper.getPrefBoolean(baseContext,key,false);
			if(!isRead)
				topBar.setRedDotVisibility(true);
			if(FormatUtil.isValidText(adImageUrl)) {
				menuView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
				((TextView)menuView.findViewById(R.id.tv_buy)).setText(adTitle);
			}
		}

	}

	/***
	 * 显示活动邀约信息
	 */
	public void showActivityInvite(){
		// The panel is made visible before the stored JSON is parsed. If parsing throws, it stays
		// visible with its previous title and dot state.
		try {
			if(AppCommonHelper.getPrefBoolean(this, "IsShowActivitySlideMenu", false)){
				menuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.VISIBLE);
				String activity_send_data = AppCommonHelper.getPrefString(this, "ActivitySlideMenuData");
				JSONObject data = new JSONObject(activity_send_data);
				((TextView)menuView.findViewById(R.id.main_sliding_menu_invite_texttitle)).setText(AppCommonHelper.getJsonString(data, "ActivityTitle"));
                boolean isShowRedDot = AppCommonHelper.getPrefBoolean(this, "IsShowedRedDotSlideMenuInvite" + suffix, false);
                if(isShowRedDot)
                    menuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.VISIBLE);
                else
                    menuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
			}else{
				menuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void queryLastMoneyRecord() {
		try {
			// An empty string is passed as the argument. A reply whose text is
			// ACT_Main_QueryLastMoneyRecord is handled in handle.
			accountService.queryLastMoneyRecord("");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新状态
	 */
	final void refreshOfflineCount() {
		// Badge buckets: 0 or less hides it; 1 to 9 uses the single-digit background; 10 to 99
		// uses the wider one; 100 or more, say 150, shows "99+". The sync time label is refreshed
		// on every call.
		int offLineDataCount = DBHelper.getOffLineDataCount();		
		offlineCountView.setText("" + offLineDataCount);
		if(offLineDataCount <= 0)
			offlineCountView.setVisibility(View.GONE);
		else if(offLineDataCount > 0 && offLineDataCount < 10) {
			offlineCountView.setVisibility(View.VISIBLE);
			offlineCountView.setBackgroundResource(R.drawable.one_num_bg);
		} else if(offLineDataCount >= 10 && offLineDataCount < 100) {
			offlineCountView.setVisibility(View.VISIBLE);
			offlineCountView.setBackgroundResource(R.drawable.more_num_bg);
		} else {
			offlineCountView.setVisibility(View.VISIBLE);
			offlineCountView.setBackgroundResource(R.drawable.more_num_bg);
			offlineCountView.setText("99+");
		}
		
		((TextView)menuView.findViewById(R.id.success_time)).setText(AndroidUtil.getSysTime());
	}

	@Override
	public void handle(Object result, MessageType what){
		try {
			// Only JsonKeys results whose success flag is true are inspected, and the branch is
			// chosen by the result's text.
			if(result instanceof JsonKeys)
			{
				JsonKeys jsonResult = (JsonKeys)result;
				if(jsonResult.getJsonObject().getBoolean(JsonKeys.isSuccessKey))
				{
					if(CommonBusinessRequest.ioStateAction.equals(jsonResult.getText())) {
						JSONObject data = jsonResult.getJsonObject().getJSONObject(JsonKeys.dataKey);
						IsOpenIO = data.getInt("IsOpenIO");
						// When stock in/out is closed, the icon is cleared and the method returns
						// here, so super.handle is not called for this result.
						if(IsOpenIO == 0){//没有开启出入库
							MainBottomBarView mainBottomBarView = (MainBottomBarView)findViewById(R.id.bottom_bar);
							mainBottomBarView.setNoReadIcon(false);
								return;
						}
						JSONObject out = data.getJSONObject("IOOut");
						out_not_read = out.getInt("Count");
						last_read_out_list_time = out.getString("LastDate");
						
						JSONObject in = data.getJSONObject("IOIn");
						in_not_read = in.getInt("Count");
						last_read_in_list_time = in.getString("LastDate");
						
						// Either count above zero marks unread data: out 0 and in 3 gives true.
						// The bottom bar icon below is switched on whenever in/out is open,
						// whatever the counts.
						if(out_not_read == 0 && in_not_read == 0)
							hasNoReadIO = false;
						else
							hasNoReadIO = true;
						
						MainBottomBarView mainBottomBarView = (MainBottomBarView)findViewById(R.id.bottom_bar);
						mainBottomBarView.setNoReadIcon(true);
					} else if("ACT_Main_QueryLastMoneyRecord".equals(jsonResult.getText())) {
						JSONObject data = jsonResult.getJsonObject().getJSONObject(JsonKeys.dataKey);
						// FundsFlow is optional; when present, the item reads "最近一笔:" followed by
						// the business name and the formatted last amount.
						if(data.has("FundsFlow")) {
						JSONObject m = data.getJSONObject("FundsFlow");
							SecondMenuItemView item = (SecondMenuItemView)findViewById(R.id.funds_flow_menu);
							item.setContent("最近一笔:"+m.getString("BusiName")+FormatUtil.formatCurrency(m.getString("LastAmt")));
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error is printed, and the result still goes on to super.handle below.
			e.printStackTrace();
		}
		super.handle(result, what);
	}

	@Override
	protected void onRestart() {
		// Queries the in/out state again each time the activity restarts, before the base class
		// handles the restart.
		queryIOState();
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops any further runs of the refresh task once the activity is being
		// destroyed.
		refreshTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onImageLoaded(ImageView imageView, Drawable drawable,
			String imageUrl) {
		// A null drawable leaves the image view's current picture in place.
		if(drawable != null)
			imageView.setImageDrawable(drawable);
	}

}
