/*
 * Builds the base-data menu screen. The screen sets its title and shows or hides the
 * store/warehouse section by product type. It then creates the sliding drawer through the
 * inherited initMainSlidingMenu and fills the drawer with account details, the offline-data badge,
 * red-dot hints, an activity entry and an ad strip. setupMenu assigns slidingMenu, menuroot and
 * dataNumView, and every later helper and click handler reads them, so setupMenu must run before
 * any of them. Opening the drawer records the current ad as seen for this user, and the settings
 * entry clears the red-dot flags before it opens the settings screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the image-load callback; imageLoaded only swaps the drawable when one actually arrived.
 */
public class ManageBaseDataMenuActivity extends BaseActivity implements AsyncImageLoader.ImageCallback{
	/**
	 * Drawer badge for the offline data count. It is null until setupMenu looks it up, and
	 * refreshOfflineDataNum needs it set.
	 */
	TextView dataNumView = null;
	
	 @Override
	public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.base_data_menu);
	        // Must follow setContentView because it looks up layout views, and must precede the
	        // next line because slidingMenu is only assigned inside setupMenu.
	        setupMenu();
	        slidingMenu.setTouchModeAbove(2);//不允许抽屉被拖出来，仅能通过按键打开
	    }
	 
	 
	 private void setupMenu()
	    {
	        TitleBarView titleBarView = (TitleBarView)this.findViewById(R.id.titleBar);
	        titleBarView.setTitle("基础资料");

	        //进销存版本进行区分店铺或仓库展示
	        if (1 == BusiUtil.getProductType()) {
	            TextView branch_title = (TextView) findViewById(R.id.branch_title);
                branch_title.setText("门店管理");

	            findViewById(R.id.branch_menu).setVisibility(View.VISIBLE);
            }else if(BusiUtil.getProductType() == 0 || 51 == BusiUtil.getProductType()){
                TextView branch_title = (TextView) findViewById(R.id.branch_title);
                branch_title.setText("仓库管理");
                findViewById(R.id.branch_menu).setVisibility(View.GONE);
            }else{
	            findViewById(R.id.branch_title).setVisibility(View.GONE);
	            findViewById(R.id.ll_branch_warehouse).setVisibility(View.GONE);
            }

	        // Every menuroot lookup below depends on the drawer being created here first.
	        slidingMenu = initMainSlidingMenu(R.layout.main_sliding_menu,0);

	        menuroot = slidingMenu.getMenu();

	        // Client pattern 1 removes the system entry from the drawer.
	        if(1 == BusiUtil.getClientPattern())
	        {
	            menuroot.findViewById(R.id.main_sliding_menu_sys).setVisibility(View.GONE);
	        }
	        
	        if(BaseActivity.login_flag){
	            menuroot.findViewById(R.id.ll_change).setVisibility(View.INVISIBLE);
	        }

	        // Both listeners are method references bound to this activity, so they can use
	        // slidingMenu and menuroot once setup has finished.
	        findViewById(R.id.ll_first).setOnClickListener(this::onMenuButtonClick);
	        menuroot.findViewById(R.id.main_sliding_menu_setting).setOnClickListener(this::onSettingClick);	        

	        dataNumView = (TextView)menuroot.findViewById(R.id.data_num);
	        
	        // A failure loading the logo is caught and printed so the rest of the drawer setup
	        // still runs.
	        try {
				ImageView logo = (ImageView)findViewById(R.id.logo);
				logo.setImageBitmap(AndroidUtil.getIcon(this,this));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        TextView accountTypeView = (TextView)menuroot.findViewById(R.id.account_type);
	        
	        // Checks run in order: a demo login always shows the demo label even if the account is
	        // paid; otherwise a paid account or product type 2 hides the label, and any other
	        // account shows the trial label.
	        if (UserLoginInfo.getInstances().getLoginFlag())
	        {
		        accountTypeView.setText("演示账户");
	        }
            else if (UserLoginInfo.getInstances().getIsPay()||2==BusiUtil.getProductType())
	        {
	        	accountTypeView.setVisibility(View.GONE);
	        }
	        else
	        {
		        accountTypeView.setText("试用");
	        }
	        
	        // Called only after dataNumView has been assigned a few lines above.
	        refreshOfflineDataNum();
	        
	        String userName =UserLoginInfo.getInstances().getUserName();
	        //门店版本，用户名后显示门店名字
	        if (1 == BusiUtil.getProductType())
	        	userName =userName+"("+ UserLoginInfo.getInstances().getBranchName()+")";
	        
	        ((TextView)menuroot.findViewById(R.id.sliding_username)).setText(userName);
	        
			((TextView)menuroot.findViewById(R.id.tv_rank)).setText(BusiUtil.getRankStr());
			((TextView)menuroot.findViewById(R.id.tv_contactName)).setText(UserLoginInfo.getInstances().getContactName());
	        
	        // The red-dot flag key ends with the inherited suffix, so each suffix value has its
	        // own flag.
	        if(BusiUtil.getSharedPreferencesValue(this, "IsShowedRedDotSlideMenuSetting"+suffix, false)){
				menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
			}else{
				menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
			}
	        
	        showActivitySlideMenu();
	        
	        showAdArea();
	        
	        setImmersion();
	    }
	 
	    final void onMenuButtonClick(View view)
	    {
	        // Only the opening branch records the ad. The key is userId_adId, and it is written as
	        // true only when it is not already true.
	        if (slidingMenu.isMenuShowing())
	        {
	        	slidingMenu.toggle();
	        }
	        else
	        {
	        	slidingMenu.showMenu();
	        	
	        	if (StringUtil.isStringNotEmpty(adId))
		        {
		        	String adIsShownedKey = UserLoginInfo.getInstances().getUserId()+"_"+adId; 
		        	
		        	if (!BusiUtil.getSharedPreferencesValue(baseContext, adIsShownedKey, false))
			        {
			        	BusiUtil.setSharedPreferencesValue(baseContext, adIsShownedKey, true);
			        }		        	
		        }        	
	        }
	    }
	    
	    final void onSettingClick(View view)
	    {
	    	// Clears both the drawer and the main-screen red-dot flags for this suffix, then
	    	// starts settings through the implicit intent action.
	    	menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);	    	
			BusiUtil.setSharedPreferencesValue(this,"IsShowedRedDotSlideMenuSetting"+suffix,false);
			BusiUtil.setSharedPreferencesValue(this,"IsShowedRedDotMain"+suffix,false);
			
	        Intent intent = new Intent();            
	        intent.setAction(WiseActions.settingActivity_Action);
	        baseContext.startActivity(intent);
	    }
	    
	    private void showAdArea()
	    {
	    	// The ad strip becomes visible only when both adId and adImageUrl are non-empty; its
	    	// text comes from adTitle.
	    	if (StringUtil.isStringNotEmpty(adId))
	        {
	        	String adIsShownedKey = UserLoginInfo.getInstances().getUserId()+"_"+adId; 
	        	
	        	if (!BusiUtil.getSharedPreferencesValue(baseContext, adIsShownedKey, false))
	        	{
	        	}
	        	
	        	if (StringUtil.isStringNotEmpty(adImageUrl))
	        	{ 
		        	menuroot.findViewById(R.id.rl_ad_area).setVisibility(View.VISIBLE);
	            	((TextView)menuroot.findViewById(R.id.tv_buy)).setText(adTitle);
	        	}
	        }
	    }
	    
	    public void showActivitySlideMenu(){
			try {
				// The invite row is made visible before the stored JSON is parsed. If the JSON is
				// malformed, the exception is caught after that point, so the row stays visible
				// with its layout title.
				boolean isShowActivitySlideMenu = BusiUtil.getSharedPreferencesValue(ManageBaseDataMenuActivity.this, "IsShowActivitySlideMenu", false);
				if(isShowActivitySlideMenu){					
					menuroot.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.VISIBLE);
					
					String activitySlideMenuData = BusiUtil.getSharedPreferencesValue(ManageBaseDataMenuActivity.this, "ActivitySlideMenuData");
					JSONObject activitySlideMenuDataJo = new JSONObject(activitySlideMenuData);
					((TextView)menuroot.findViewById(R.id.main_sliding_menu_invite_texttitle)).setText(BusiUtil.getValue(activitySlideMenuDataJo, "ActivityTitle"));
					
					if(BusiUtil.getSharedPreferencesValue(ManageBaseDataMenuActivity.this, "IsShowedRedDotSlideMenuInvite"+suffix, false)){
						menuroot.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.VISIBLE);
					}else{
						menuroot.findViewById(R.id.tips_red_dot_slide2).setVisibility(View.GONE);
					}
				}else{
					menuroot.findViewById(R.id.main_sliding_menu_inviteLL).setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    
	    private void refreshOfflineDataNum()
	    {
	        // Count at or below 0 hides the badge; 1–9 uses the single-digit background; 10–99
	        // uses the wider background; 100 or more shows "99+", e.g. 150 becomes "99+". The last
	        // sync time is updated in every case.
	        int count = DBHelper.getOffLineDataCount();
	        dataNumView.setText(""+count);
	        if (count<=0)
	        {
	        	dataNumView.setVisibility(View.GONE);
	        }
	        else if (count>0&&count<10)
	        {
	        	dataNumView.setVisibility(View.VISIBLE);
	        	dataNumView.setBackgroundResource(R.drawable.one_num_bg);
	        }
	        else if (count>=10&&count<100)
	        {
	        	dataNumView.setVisibility(View.VISIBLE);
	        	dataNumView.setBackgroundResource(R.drawable.more_num_bg);
	        }
	        else
	        {
	        	dataNumView.setVisibility(View.VISIBLE);
	        	dataNumView.setBackgroundResource(R.drawable.more_num_bg);
	        	dataNumView.setText("99+");
	        }
	        ((TextView)menuroot.findViewById(R.id.success_time)).setText(AndroidUtil.getUpdateDBTime());
	    }
	    
	    @Override
	    public void imageLoaded(ImageView imageView, Drawable imageDrawable,
				String imageUrl) {
			// A null drawable leaves the view's current image in place.
			if (imageDrawable != null)
			{
				imageView.setImageDrawable(imageDrawable);
			}
		}
	    
}
