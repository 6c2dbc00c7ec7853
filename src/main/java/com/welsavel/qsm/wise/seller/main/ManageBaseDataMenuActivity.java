/*
 * Shows the store-management menu screen, routed at "/basedata/main", and hides the entries the
 * current user should not see. onCreate runs the checks once. Each independent check covers
 * product type, basic version, edit rights, admin status, per-menu view permission or quick sale.
 * The checks only hide views, so an entry stays visible only when every check passes. For example,
 * the guide entry survives only for an admin who can edit data on product type 1 or 51 without the
 * basic version.
 */
package com.welsavel.qsm.wise.seller.main;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.basedata.R;

@Route(path = "/basedata/main")
public class ManageBaseDataMenuActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_data_menu);
		initMenuVisibility();
	}

	/**
	 * 读取菜单可见性
	 */
	private void initMenuVisibility() {
		((TitleBarView) findViewById(R.id.titleBar)).setTitle("店铺管理");

		//判断菜单是否显示
		if (1 == BusiUtil.getProductType() || 51 == BusiUtil.getProductType()) {
			// Product types 1 and 51 lose warehouse and guide only on the basic version. Every
			// other product type always loses role and guide.
			if (UserLoginInfo.getInstances().getIsBasicVersion()) {
				findViewById(R.id.warehouse_menu).setVisibility(View.GONE);
				findViewById(R.id.guide_menu).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.role_menu).setVisibility(View.GONE);
			findViewById(R.id.guide_menu).setVisibility(View.GONE);
		}
		//不能编辑数据时
		if (!LoginActivity.IsCanEditData) {
			// Users who cannot edit data lose the user and guide entries, whatever the product
			// type.
			findViewById(R.id.user_menu).setVisibility(View.GONE);
			findViewById(R.id.guide_menu).setVisibility(View.GONE);
		}
		//如果不是管理员
		if (!UserLoginInfo.getInstances().getIsAdmin()) {
			findViewById(R.id.warehouse_menu).setVisibility(View.GONE);
			findViewById(R.id.user_menu).setVisibility(View.GONE);
			findViewById(R.id.role_menu).setVisibility(View.GONE);
			findViewById(R.id.car_warehouse_menu).setVisibility(View.GONE);
			findViewById(R.id.guide_menu).setVisibility(View.GONE);
			// Non-admins keep the account and init entries only with view permission on that menu
			// id. Each entry is hidden together with its section title.
			if(!BusiUtil.getPermByMenuId(MenuId.accountMenuId,BusiUtil.PERM_VIEW)){
				findViewById(R.id.account_menu).setVisibility(View.GONE);
				findViewById(R.id.tv_store_title).setVisibility(View.GONE);
			}
			if(!BusiUtil.getPermByMenuId(MenuId.initMenuId,BusiUtil.PERM_VIEW)) {
				findViewById(R.id.init_menu).setVisibility(View.GONE);
				findViewById(R.id.tv_init).setVisibility(View.GONE);
			}
		}
		//是否有此功能
		if (!UserLoginInfo.getInstances().getIsOpenQuickSale()) {
			// Applies to admins too: the car warehouse entry needs the quick-sale feature.
			findViewById(R.id.car_warehouse_menu).setVisibility(View.GONE);
		}

	}

}
