/*
 * Builds the upgrade screen. After the four reusable offer slots are bound, it picks which slots
 * to show, what icon and text each one gets and which click handler it runs. The choice depends on
 * BusiUtil.getProductType() and on whether the login has QPB open. Each handler records a page-log
 * code through CommonBusiness and then starts ProductPayActivity. That activity gets either
 * free-upgrade flags or a URL that openUpgradePage builds from the domain resource, a page path
 * and the current user's ids. Every later step uses the view fields set in bindViews, so binding
 * must happen first.
 */
package com.welsavel.qsm.wise.seller.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;

public class MarketingMainActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The slots are positions, not fixed offers: slot 1, for example, shows a different product
	 * and handler for type 3, type 2, type 51 and any other type.
	 */
	private LinearLayout upgradeAreaLayout; // 升级专区 主布局
	private LinearLayout update1Layout; // 升级项1 主布局
	private LinearLayout update2Layout; // 升级项2 主布局
	private LinearLayout update3Layout; // 升级项3 主布局
	private LinearLayout update4Layout; // 升级项4 主布局
	
	private ImageView update1Icon; // 升级项1 图标
	private ImageView update2Icon; // 升级项2 图标
	private ImageView update3Icon; // 升级项3 图标
	private ImageView update4Icon; // 升级项4 图标
	
	private TextView update1Title; // 升级项1 标题
	private TextView update2Title; // 升级项2 标题
	private TextView update3Title; // 升级项3 标题
	private TextView update4Title; // 升级项4 标题
	
	private TextView update1Content; // 升级项1 内容
	private TextView update2Content; // 升级项2 内容
	private TextView update3Content; // 升级项3 内容
	private TextView update4Content; // 升级项4 内容
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketing_main_activity);
		
		// bindViews has to run before setupUpgradeItems, which dereferences every field it fills;
		// in the reverse order those fields would still be null.
		bindViews();
		setupUpgradeItems();
	}
	
	private void bindViews() {
		upgradeAreaLayout = (LinearLayout) findViewById(R.id.ll_update_area);
		update1Layout = (LinearLayout) findViewById(R.id.ll_update_1);
		update2Layout = (LinearLayout) findViewById(R.id.ll_update_2);
		update3Layout = (LinearLayout) findViewById(R.id.ll_update_3);
		update4Layout = (LinearLayout) findViewById(R.id.ll_update_4);
		
		update1Icon = (ImageView) findViewById(R.id.iv_update_1);
		update2Icon = (ImageView) findViewById(R.id.iv_update_2);
		update3Icon = (ImageView) findViewById(R.id.iv_update_3);
		update4Icon = (ImageView) findViewById(R.id.iv_update_4);
		
		update1Title = (TextView) findViewById(R.id.tv_update_title_1);
		update2Title = (TextView) findViewById(R.id.tv_update_title_2);
		update3Title = (TextView) findViewById(R.id.tv_update_title_3);
		update4Title = (TextView) findViewById(R.id.tv_update_title_4);
		
		update1Content = (TextView) findViewById(R.id.tv_update_content_1);
		update2Content = (TextView) findViewById(R.id.tv_update_content_2);
		update3Content = (TextView) findViewById(R.id.tv_update_content_3);
		update4Content = (TextView) findViewById(R.id.tv_update_content_4);
	}
	
	private void setupUpgradeItems() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("升级");
		
		// Because && binds tighter than ||, this reads as type 3, or QPB open together with type 2
		// or 51. So type 51 with QPB open hides the tip, while type 51 without QPB, or any other
		// type with QPB, keeps it.
		if(3 == BusiUtil.getProductType() || 
				UserLoginInfo.getInstances().getIsOpenQPB() && 
				(2 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()))
		{
			// 隐藏升级提示
			findViewById(R.id.tv_update_tip).setVisibility(View.GONE);
		}
		
		
		// Used as a prefix for several titles; for example, the type-3 slot 1 title is this name
		// followed by the general-edition suffix.
		String appName = this.getResources().getString(R.string.produceName);

		// This method shows only the layouts that a branch sets VISIBLE; slots a branch never
		// touches keep the visibility given by the layout file.
		if (3==BusiUtil.getProductType()) {
			upgradeAreaLayout.setVisibility(View.VISIBLE);
			update1Layout.setVisibility(View.VISIBLE);
			update2Layout.setVisibility(View.VISIBLE);
			update3Layout.setVisibility(View.GONE);
			
			update1Icon.setImageResource(R.drawable.product_update_icon_1);
			update1Title.setText(appName + "通用版");
			update1Content.setText("各行业通用，管人管货管客管帐，帮您实现降本增益。");
			
			update2Icon.setImageResource(R.drawable.product_update_icon_2);
			update2Title.setText(appName + "食品版");
			update2Content.setText("专为食品饮料行业量身打造，10大特色功能全方位满足您的需求。");
			
			update3Icon.setImageResource(R.drawable.product_update_icon_3);
			update3Title.setText("七色米ERP");
			update3Content.setText("您的独家订货商城，客户自助下单、多样营销玩法，实现高效智能分销。");
			
			update1Layout.setOnClickListener((v)->{
				onFreeUpdateClick(v);
			});
			
			update2Layout.setOnClickListener((v)->{
				onFoodUpgradeClick(v);
			});
			
			update3Layout.setOnClickListener((v)->{
				onOrderPlusUpgradeClick(v);
			});
		}else if(2 == BusiUtil.getProductType()){
			// With QPB open, types 2 and 51 make nothing visible here and the tip was already
			// hidden above, so the upgrade area stays as the layout defines it.
			if (!UserLoginInfo.getInstances().getIsOpenQPB()) {
				upgradeAreaLayout.setVisibility(View.VISIBLE);
				update1Layout.setVisibility(View.VISIBLE);
				
				update1Icon.setImageResource(R.drawable.product_update_icon_6);
				update1Title.setText(appName + "食品连锁版");
				update1Content.setText("食品饮料连锁企业的专属解决方案，搭建内部数据库，实现精细化管理。");
				
				update1Layout.setOnClickListener((v)->{
					onFoodChainUpgradeClick(v);
				});
			}
		}else if(51 == BusiUtil.getProductType()){
			if (!UserLoginInfo.getInstances().getIsOpenQPB()) {
				upgradeAreaLayout.setVisibility(View.VISIBLE);
				update1Layout.setVisibility(View.VISIBLE);
				
				
				update1Icon.setImageResource(R.drawable.product_update_icon_4);
				update1Title.setText("七色米ERP食品版");
				update1Content.setText("食品饮料行业分销商的专属解决方案，快速搭建订货商城，实现数字化新分销。");

				update1Layout.setOnClickListener((v)->{
					onFoodDistributionClick(v);
				});
			}
		}else{
			// Fallback for every type other than 3, 2 and 51: slots 2 and 4 are always offered,
			// and slots 1 and 3 are added only when QPB is not open.
			upgradeAreaLayout.setVisibility(View.VISIBLE);
			update2Layout.setVisibility(View.VISIBLE);
			update4Layout.setVisibility(View.VISIBLE);
			
			// 食品连锁版
			update2Icon.setImageResource(R.drawable.product_update_icon_6);
			update2Title.setText(appName + "食品连锁版");
			update2Content.setText("食品饮料连锁企业的专属解决方案，搭建内部数据库，实现精细化管理。");
			
			update2Layout.setOnClickListener((v)->{
				onFoodChainUpgradeAltClick(v);
			});
			
			// 七色米ERP食品版
			update4Icon.setImageResource(R.drawable.product_update_icon_4);
			update4Title.setText("七色米ERP食品版");
			update4Content.setText("食品饮料行业分销商的专属解决方案，快速搭建订货商城，实现数字化新分销。");

			update4Layout.setOnClickListener((v)->{
				onFoodDistributionAltClick(v);
			});
			
			if(!UserLoginInfo.getInstances().getIsOpenQPB()){
				update1Layout.setVisibility(View.VISIBLE);
				update1Icon.setImageResource(R.drawable.product_update_icon_5);
				update1Title.setText(appName + "食品专业版");
				update1Content.setText("专为食品饮料行业量身打造，10大特色功能全方位满足您的需求。");
				
				update3Layout.setVisibility(View.VISIBLE);
				update3Icon.setImageResource(R.drawable.product_update_icon_3);
				update3Title.setText("七色米ERP");
				update3Content.setText("您的独家订货商城，客户自助下单、多样营销玩法，实现高效智能分销。");
				
				// Slot 1 here logs MB103 but opens the same food upgrade page, with version 0, as
				// onFoodUpgradeClick.
				update1Layout.setOnClickListener((v)->{
					onGeneralUpgradeClick(v);
				});
				
				update3Layout.setOnClickListener((v)->{
					onOrderPlusUpgradeAltClick(v);
				});
			}
		}
	}
	
	/**
	 * Unlike the other handlers it sends no Url extra, only the IsFreeUpdate and IsShow flags.
	 */
	private void onFreeUpdateClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB103");
		
		Intent intent = new Intent();
		intent.setClass(baseContext, ProductPayActivity.class);
		intent.putExtra("IsFreeUpdate", true);//是否显示 免费升级通用版
		intent.putExtra("IsShow", true);
		startActivity(intent);
	}
	
	/**
	 * The handlers below share one pattern: log a page code, then call openUpgradePage. The
	 * argument pairs are food (1, 0), chain (1, 1), distribution (1, 51) and order-plus (2, -1).
	 */
	private void onFoodUpgradeClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB104");
		
		openUpgradePage(1, 0);
	}
	
	private void onOrderPlusUpgradeClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB105");
		
		openUpgradePage(2, -1);
	}
	
	private void onFoodChainUpgradeClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB104");
		
		openUpgradePage(1, 1);
	}
	
	private void onFoodDistributionClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB104");
		
		openUpgradePage(1, 51);
	}
	
	private void onFoodChainUpgradeAltClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB104");
		
		openUpgradePage(1, 1);
	}
	
	private void onFoodDistributionAltClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB104");
		
		openUpgradePage(1, 51);
	}
	
	private void onGeneralUpgradeClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB103");
		
		openUpgradePage(1, 0);
	}
	
	private void onOrderPlusUpgradeAltClick(View v) {
		CommonBusiness business = new CommonBusiness(baseAct);
		business.savePageLog("MB105");
		
		openUpgradePage(2, -1);
	}
	
	/**
	 * Builds the target URL and opens ProductPayActivity with it as the Url extra. upType 1
	 * selects the food page and appends productVersionType; any other upType selects the
	 * order-plus page and ignores productVersionType.
	 */
	private void openUpgradePage(int upType, int productVersionType) {
		Intent intent = new Intent();
		intent.setClass(baseContext, ProductPayActivity.class);
		
		String url = this.getResources().getString(R.string.domain);
		if(1 == upType) {
			url += "FunctionalIntroduceMobileController/upgradeToFood.htm?UpgradeToProductVersion="+productVersionType;
		}else {
			url += "FunctionalIntroduceMobileController/upgradeToOrderPlus.htm";
		}
		
		// The separator depends on whether a query string already exists. openUpgradePage(1, 51)
		// gives ...upgradeToFood.htm?UpgradeToProductVersion=51&ContactId=..., while
		// openUpgradePage(2, -1) gives ...upgradeToOrderPlus.htm?ContactId=....
		if(url.contains("?")) {
			url += "&";
		}else {
			url += "?";
		}
		// Values are appended as they come, without URL encoding, and the QPB flag is sent as 1 or
		// 0 rather than true or false.
		url += "ContactId=" + UserLoginInfo.getInstances().getContactId()+
				"&ClientSystem=Android&UserId="+UserLoginInfo.getInstances().getUserId()+
				"&CurProductVersion="+BusiUtil.getProductType()+
				"&IsOpenQPB="+(UserLoginInfo.getInstances().getIsOpenQPB() ? 1: 0);
		
		intent.putExtra("Url", url);
        startActivity(intent);
	}
	
	
	@Override
	public void handle(Object data, MessageType type) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		}
	}
	

}
