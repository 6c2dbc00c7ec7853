/*
 * Handles a tap on a second-level menu item by running a chain of gates and, if all of them pass,
 * starting the activity named by the stored action string. The gates run in this order: a
 * first-login sync check, a compatibility-mode block, an offline block and a per-menu
 * view-permission check. Each failed gate shows a toast and stops there. The offline gate also
 * starts a ConnectionChecker. On success, extras are chosen by menu id and the click is recorded
 * before startActivity.
 */
package com.obbedor.wise.seller.views;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;

class SecondMenuItemClickListener2 implements View.OnClickListener
{
	final SecondMenuItemView menuItemView;

	final String action;

	SecondMenuItemClickListener2(SecondMenuItemView menuItemView, String action)
	{
		this.menuItemView = menuItemView;
		this.action = action;
	}

	@Override
	public void onClick(View view)
	{
		// Blocks only when all three hold: the database version flag is off, the online-pattern
		// preference is false (it reads as true when unset), and login_flag is false.
		if (!AndroidUtil.isDbVersionFlag()
				&& !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true) && !BaseActivity.login_flag)
		{
			AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", 1);
		}
		else if (menuItemView.menuId != 207 && menuItemView.menuId != 203 && menuItemView.menuId != 204
				|| AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true))
		{
			// When the online-pattern preference is true, every id reaches this branch. Ids 203,
			// 204, 207, 401–403 and 405–407 then also need isOnline(), while 404 and all other ids
			// pass.
			if ((menuItemView.menuId != 207 && menuItemView.menuId != 203 && menuItemView.menuId != 204 && menuItemView.menuId != 401
					&& menuItemView.menuId != 402 && menuItemView.menuId != 403 && menuItemView.menuId != 405 && menuItemView.menuId != 406 && menuItemView.menuId != 407)
					|| JoyinWiseApplication.isOnline())
			{
				// Because && binds tighter than ||, each clause pairs one menu id with its
				// permission. Id 903 is refused only when both "100305" and the stock-report
				// permission are missing. Id 902 checks the sale permission when IsOpenIO is 0 and
				// the out permission when it is 1.
				if (menuItemView.menuId == 904 && !AppCommonHelper.hasMenuPermission(BaseActivity.payMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 905 && !AppCommonHelper.hasMenuPermission(BaseActivity.receiveMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 900 && !AppCommonHelper.hasMenuPermission(BaseActivity.outMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 901 && !AppCommonHelper.hasMenuPermission(BaseActivity.inMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 903
						&& !AppCommonHelper.hasMenuPermission("100305", AppCommonHelper.PERM_VIEW)
						&& !AppCommonHelper.hasMenuPermission(BaseActivity.stockReportMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 906 && !AppCommonHelper.hasMenuPermission(BaseActivity.saleMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 902 && BaseActivity.IsOpenIO == 0
						&& !AppCommonHelper.hasMenuPermission(BaseActivity.saleMenuId, AppCommonHelper.PERM_VIEW)
						|| menuItemView.menuId == 902 && BaseActivity.IsOpenIO == 1
						&& !AppCommonHelper.hasMenuPermission(BaseActivity.outMenuId, AppCommonHelper.PERM_VIEW))
				{
					AndroidUtil.showToast(BaseActivity.baseContext, "对不起，您没有该操作权限！", 1);
				}
				else
				{
					// For id 902 with IsOpenIO 0, the action given at construction is replaced by
					// the sale list action.
					Intent intent = new Intent();
					intent.setAction(this.action);
					if (menuItemView.menuId == 902)
					{
						if (BaseActivity.IsOpenIO == 0)
						{
							// 没开仓库
							intent.setAction(ActivityClassNames.saleListActivity);
						}
					}
					// Only one branch adds extras. For example, 905 sends ShowOverdueAccount with
					// is_pay false, 904 sends is_pay true, and 401–407 pass their own id as
					// "Type".
					if (menuItemView.menuId == 301)
					{
						intent.putExtra("operateParam", "Custom");
					}
					else if (menuItemView.menuId == 302)
					{
						intent.putExtra("operateParam", "Supplier");
					}
					else if (menuItemView.menuId == 203)
					{
						intent.putExtra("is_pay", false);
					}
					else if (menuItemView.menuId == 204)
					{
						intent.putExtra("is_pay", true);
					}
					else if (menuItemView.menuId == 905)
					{
						intent.putExtra("ShowOverdueAccount", this.menuItemView.showOverdueAccount);
						intent.putExtra("is_pay", false);
					}
					else if (menuItemView.menuId == 904)
					{
						intent.putExtra("is_pay", true);
					}
					else if (menuItemView.menuId == 401 || menuItemView.menuId == 402 || menuItemView.menuId == 403
							|| menuItemView.menuId == 405 || menuItemView.menuId == 406 || menuItemView.menuId == 407)
					{
						intent.putExtra("Type", menuItemView.menuId);
					}
					this.menuItemView.recordMenuClick(this.menuItemView.menuCode);
					this.menuItemView.context.startActivity(intent);
				}
			}
			else
			{
				AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", 1);
				(new ConnectionChecker()).execute(new String[] { "" });
			}
		}
		else
		{
			// Reached only for ids 207, 203 or 204 while the online-pattern preference is false.
			AndroidUtil.showToast(BaseActivity.baseContext, "当前为兼容模式，该功能暂不可用！", 1);
		}
	}
}
