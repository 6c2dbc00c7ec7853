/*
 * Builds the main "慧管货" (goods management) screen. initViews wires the top and bottom bars and the
 * sliding side menu, fills side-menu labels from LoginSession and stored preferences, and hides
 * entries by client pattern and product type. It then calls refreshOffLineCount, queryIOState,
 * queryIsOpenSn and queryMenuData. Their responses arrive in handle, which branches on the
 * JsonKeys action text and updates menu items before passing the data to the base class. A Timer
 * started in initViews runs refreshTask until onDestroy cancels it, and onRestart repeats the IO
 * and SN queries.
 */
package com.obbedor.wise.seller.activity.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.MessageType;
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

/**
 * 主界面中一级菜单：慧管货
 */
public class ManageGoodsMenuActivity extends BaseActivity implements AsyncImageLoader.OnImageLoadedListener{
	/**
	 * The sliding menu's view, assigned in initViews; every side-menu lookup goes through it, so
	 * refreshInviteMenu, refreshAdArea and refreshOffLineCount need initViews to have run first.
	 */
	View menuView = null;
	SaleAndStorageApi menuDataManager = null;
	/**
	 * Badge showing the offline document count, looked up inside menuView; refreshOffLineCount
	 * dereferences it.
	 */
	TextView offLineNumView = null;
	
	MainTopBarView topBarView = null;
	
	private AsyncImageLoader commonHelper = null;

	/**
	 * Both are created with the instance, so each activity has its own timer, and cancelling it in
	 * onDestroy ends this task for good.
	 */
	Timer timer = new Timer();
	TimerTask refreshTask = new GoodsMenuRefreshTask(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_menu);
		
		initViews();
	}
	
	@Override
	public void setTopView() {
		topBarView.setTopView();
	}
	
	private void initViews() {
		commonHelper = new AsyncImageLoader(ManageGoodsMenuActivity.this);
		MainBottomBarView bottomBarView = (MainBottomBarView) findViewById(R.id.bottom_bar);
		bottomBarView.setNoReadIconForReceivePay(true);
		
		menuDataManager = new SaleAndStorageApi(ManageGoodsMenuActivity.this);
		
		topBarView = (MainTopBarView)findViewById(R.id.top);
		topBarView.setTitle("慧管货");
		topBarView.setOverallSearch(false);
		setTopView();
		
		// menuView has to come from the sliding menu before any of the findViewById calls on it
		// below.
		slidingMenu = initMainSlidingMenu(R.layout.main_sliding_menu, 0);
		menuView = slidingMenu.getMenu();
		
		if(1 == AppCommonHelper.getClientPattern()){
			menuView.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
		}
		// INVISIBLE hides ll_change but keeps its space in the layout, unlike the GONE used
		// elsewhere.
		if(login_flag){
			menuView.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
		}
		menuView.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(new GoodsMenuTipClickListener(this));
		
		findViewById(R.id.ll_first).setOnClickListener(new GoodsMenuClickListener(this));
		
		offLineNumView = (TextView)menuView.findViewById(R.id.data_num);
		// Runs refreshTask at once and then every 500 ms on the Timer's own background thread, not
		// the UI thread. The timer is cancelled in onDestroy.
		timer.schedule(refreshTask, 0, 500L);
		
		try{
			ImageView logo = (ImageView)findViewById(R.id.logo);
			logo.setImageBitmap(AndroidUtil.getRoundIcon(ManageGoodsMenuActivity.this, ManageGoodsMenuActivity.this));
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		TextView accountTypeLabel = (TextView)menuView.findViewById(R.id.account_type);
		
		// The checks run in order, so the demo account name shows "演示账户" even if the account is
		// paid or product type is 2; the label reads "试用" only when neither earlier case matches.
		if(LoginSession.getInstance().getUserLoginName().equals(getResources().getString(R.string.show_username))){
			accountTypeLabel.setText("演示账户");
		}else if(LoginSession.getInstance().isPay() || 2 == AppCommonHelper.getProductType()){
			accountTypeLabel.setVisibility(View.GONE);
		}else{
			accountTypeLabel.setText("试用");
		}
		
		refreshOffLineCount();//更新离线单据数量
		
		queryIOState();	//查询是否开启出入库，控制提醒
		
		queryIsOpenSn();	//查询是否开启SN编码
		
		queryMenuData();	//首次查询：最近新增销售、进货、销售订货、进货订货基本信息
		
		String userName = LoginSession.getInstance().getUserName();
		
		//拼上分公司名称
		if(1 == AppCommonHelper.getProductType()){
			userName += "(" + LoginSession.getInstance().getBranchName() + ")";
		}
		
		TextView usernameView = (TextView)menuView.findViewById(R.id.sliding_username);
		usernameView.setText(userName);
		
		TextView rankLabel = (TextView)menuView.findViewById(R.id.tv_rank);
		rankLabel.setText(AppCommonHelper.getVipLabel());
		
		TextView contactView = (TextView)menuView.findViewById(R.id.tv_contactName);
		contactView.setText(LoginSession.getInstance().getContactName());
		
		boolean showedAD = AppCommonHelper.getPrefBoolean(ManageGoodsMenuActivity.this, "IsShowedRedDotMain" + suffix, false);
		topBarView.setRedDotVisibility(showedAD);
		
		if(AppCommonHelper.getPrefBoolean(ManageGoodsMenuActivity.this, "IsShowedRedDotSlideMenuSetting" + suffix, false)){
			menuView.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
		}else{
			menuView.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
		}
		
		if(2 == AppCommonHelper.getProductType()){
			findViewById(R.id.transfer_menu).setVisibility(View.GONE);
			findViewById(R.id.sn_menu).setVisibility(View.GONE);
			findViewById(R.id.sale_order_menu).setVisibility(View.GONE);
			findViewById(R.id.buy_order_menu).setVisibility(View.GONE);
			topBarView.setRedDotVisibility(false);
		}
		
		refreshInviteMenu();
		
		//活动区域（如果有）
		refreshAdArea();
	}
	
	//活动区域（如果有）
	private void refreshAdArea() {
		// Nothing happens without a valid adId. The red dot stays on until the preference keyed
		// "userId_adId" is true, and the ad area and its title appear only if an image URL is also
		// valid.
		if(FormatUtil.isValidText(adId)){
			String hasShownAdKey = LoginSession.getInstance().getUserId()+"_"+adId;
			if(!AppCommonHelper.getPrefBoolean(baseContext, hasShownAdKey, false)){
				topBarView.setRedDotVisibility(true);
			}
			
			if(FormatUtil.isValidText(adImageUrl)){
				menuView.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
				TextView adTitleLabel = (TextView)menuView.findViewById(R.id.tv_buy);
				adTitleLabel.setText(adTitle);			
			}
		}
	}

	/**
	 * If ActivitySlideMenuData does not parse, the JSONException jumps past the red-dot step, so
	 * tips_red_dot_slide2 keeps whatever visibility it had.
	 */
	public void refreshInviteMenu(){
		try {
			boolean isShowActivitySlideMenu = AppCommonHelper.getPrefBoolean(
					ManageGoodsMenuActivity.this, "IsShowActivitySlideMenu", false);

			if(isShowActivitySlideMenu){
				menuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.VISIBLE);

				String activityData = AppCommonHelper.getPrefString(ManageGoodsMenuActivity.this, "ActivitySlideMenuData");
				
					JSONObject activityObject = new JSONObject(activityData);
					TextView titleTView = (TextView)menuView.findViewById(R.id.main_sliding_menu_invite_texttitle);
					String activityTitle = AppCommonHelper.getJsonString(activityObject, "ActivityTitle");
					titleTView.setText(activityTitle);
				
				boolean isShownInviteSlideTips = AppCommonHelper.getPrefBoolean(ManageGoodsMenuActivity.this,
						"IsShowedRedDotSlideMenuInvite" + suffix, false);
				if(isShownInviteSlideTips){
					menuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.VISIBLE);
				}else{
					menuView.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
				}
			}else{
				menuView.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void queryMenuData() {
		try {
			//最近新增销售、进货、销售订货、进货订货基本信息
			menuDataManager.queryLastMoneyRecord("");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * The count picks the badge style: zero or less hides it, 1–9 uses one_num_bg, 10–99 uses
	 * more_num_bg, and 100 or more shows "99+"; for example 150 displays "99+". Each call also
	 * stamps success_time with the current system time. It changes views, so it must run on the UI
	 * thread.
	 */
	final void refreshOffLineCount(){
		int offLineCount = DBHelper.getOffLineDataCount();
		offLineNumView.setText(""+offLineCount);
		if(offLineCount <= 0){
			offLineNumView.setVisibility(View.GONE);
		}else if(offLineCount > 0 && offLineCount < 10){
			offLineNumView.setVisibility(View.VISIBLE);
			offLineNumView.setBackgroundResource(R.drawable.one_num_bg);
		}else if(offLineCount >= 10 && offLineCount < 100){
			offLineNumView.setVisibility(View.VISIBLE);
			offLineNumView.setBackgroundResource(R.drawable.more_num_bg);
		}else{
			offLineNumView.setVisibility(View.VISIBLE);
			offLineNumView.setBackgroundResource(R.drawable.more_num_bg);
			offLineNumView.setText("99+");
		}
		
		TextView lastUploadView = (TextView)menuView.findViewById(R.id.success_time);
		lastUploadView.setText(AndroidUtil.getSysTime());
	}
	
	@Override
	public void handle(Object handleData, MessageType option){
		try {
			// Only JsonKeys responses whose isSuccess flag is true are handled here; anything else
			// goes straight to super.handle.
			if(handleData instanceof JsonKeys){
				JsonKeys jk  = (JsonKeys)handleData;
				if(jk.getJsonObject().getBoolean(JsonKeys.isSuccessKey)){
					if(CommonBusinessRequest.ioStateAction.equals(jk.getText())){
						JSONObject data = jk.getJsonObject().getJSONObject(JsonKeys.dataKey);
						IsOpenIO = data.getInt("IsOpenIO");
						// When IO is off, the out and in entries are hidden, and the return skips
						// super.handle for this response.
						if(IsOpenIO == 0){
							MainBottomBarView view = (MainBottomBarView)findViewById(R.id.bottom_bar);
							view.setNoReadIcon(false);
							
							findViewById(R.id.out_menu).setVisibility(View.GONE);
							findViewById(R.id.in_menu).setVisibility(View.GONE);
							
							return ;
						}
						
						JSONObject ioout = data.getJSONObject("IOOut");
						out_not_read = ioout.getInt("Count");
						last_read_out_list_time = ioout.getString("LastDate");
						JSONObject ioin = data.getJSONObject("IOIn");
						in_not_read = ioin.getInt("Count");
						last_read_in_list_time = ioin.getString("LastDate");
						// hasNoReadIO is true when either direction has unread items, e.g. out 0
						// and in 3 gives true. The bottom-bar icon below is turned on whenever IO
						// is open, whatever the counts.
						if(out_not_read == 0 && in_not_read == 0)
							hasNoReadIO = false;
						else
							hasNoReadIO = true;
						MainBottomBarView view = (MainBottomBarView)findViewById(R.id.bottom_bar);
						view.setNoReadIcon(true);
						((SecondMenuItemView)findViewById(R.id.out_menu)).setNoReadCount(out_not_read);
						((SecondMenuItemView)findViewById(R.id.in_menu)).setNoReadCount(in_not_read);
					}else if("ACT_Config_Sn".equals(jk.getText())){
						JSONObject data2 = jk.getJsonObject().getJSONObject("Data");
						int ConfigValue = data2.getInt("ConfigValue");
						// A ConfigValue other than 0 or 1 leaves isOpenSn unchanged, yet the SN
						// entry's visibility is still set from that old value.
						if(ConfigValue == 0){
							isOpenSn = false;
						}else if(ConfigValue == 1){
							isOpenSn = true;
						}
						//SN开启状态判断显示SN入口
						if(isOpenSn == false){
							findViewById(R.id.sn_menu).setVisibility(View.GONE);
						}else{
							findViewById(R.id.sn_menu).setVisibility(View.VISIBLE);
						}
					}else if("ACT_Main_QueryLastMoneyRecord".equals(jk.getText())){
						// Each amount updates its menu item only when its key is in the data, so a
						// partial response leaves the other items' text as it was.
						JSONObject data = jk.getJsonObject().getJSONObject(JsonKeys.dataKey);
						
						//销售新增
						if(data.has("SaleAmt"))
							((SecondMenuItemView)findViewById(R.id.sale_menu)).setContent("最近新增销售" + 
									FormatUtil.formatCurrency(data.getString("SaleAmt")));
						
						//进货新增
						if(data.has("BuyAmt"))
							((SecondMenuItemView)findViewById(R.id.buy_menu)).setContent("最近新增进货" + 
									FormatUtil.formatCurrency(data.getString("BuyAmt")));
						
						//销售新增订单
						if(data.has("SaleOrderAmt"))
							((SecondMenuItemView)findViewById(R.id.sale_order_menu)).setContent("最近新增销售订货" + 
									FormatUtil.formatCurrency(data.getString("SaleOrderAmt")));
						
						//采购新增订单
						if(data.has("BuyOrderAmt"))
							((SecondMenuItemView)findViewById(R.id.buy_order_menu)).setContent("最近新增进货订货" + 
									FormatUtil.formatCurrency(data.getString("BuyOrderAmt")));
					}
				}
			}
		} catch (JSONException e) {
			// A missing key makes getInt or getJSONObject throw; the exception is logged and
			// super.handle still runs.
			e.printStackTrace();
		}
		super.handle(handleData, option);
	}
	/*
	 * 重新进入界面时，重新查询出入库状态和SN开启状态
	 */
	@Override
	protected void onRestart() {
		// The queries are re-issued before super.onRestart, so a returning user sees IO and SN
		// settings changed while the screen was in the background.
		queryIOState();
		queryIsOpenSn();
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops any further runs of refreshTask, so it does not keep touching this
		// activity's views after it is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onImageLoaded(ImageView view, Drawable drawable, String imageUrl) {
		// A null drawable leaves the ImageView's current image in place.
		if(drawable != null)
			view.setImageDrawable(drawable);
	}
}
