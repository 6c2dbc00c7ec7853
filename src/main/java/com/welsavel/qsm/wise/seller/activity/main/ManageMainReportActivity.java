/*
 * Lets the user pick which of ten numbered report entries appear on a data board, then saves the
 * choice to the server. initViews shows each row only when its permission check passes. If any row
 * is shown, it seeds selectedMenus and the check icons from the setting string held by
 * UserLoginInfo. onClick toggles entries in selectedMenus and updateSelectIcon mirrors each change
 * on screen. The title bar button runs saveSettings, which joins the numbers into a semicolon
 * string and posts it; on success the string is stored back and the screen closes, on error the
 * server message is shown as a toast.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageMainReportActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;
	
	/**
	 * Selected entries, keyed as ";n;" with value n. The key stops a number being stored twice,
	 * and the values are what saveSettings writes out.
	 */
	private Map<String, Integer> selectedMenus = new HashMap<String, Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.manage_main_report);
		
		// Runs after setContentView, so every findViewById in initViews finds its view.
		initViews();

	}
	
	private void initViews() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("自定义看板");
		// The right title button is the only path in this class that reaches saveSettings.
		titleBar.setBtnRightFirst(R.drawable.title_finish_btn, v -> onSaveClick(v), "完成");
		
		// Becomes true if at least one row passes its check; if it stays false, the menu area is
		// swapped for the no-permission view.
		boolean isHasPermBool = false;
		
		// A row gets a click listener only when allowed; a row that fails is gone and never
		// reaches onClick.
		if (BusiUtil.getPermByMenuId(MenuId.onlineOrderAnalMenuId, BusiUtil.PERM_VIEW) && 51 == BusiUtil.getProductType()) {
			findViewById(R.id.rl_select_11).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_11).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasAssetsReportMenuPerm()) {
			findViewById(R.id.rl_select_1).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_1).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasCashFlowReportMenuPerm()) {
			findViewById(R.id.rl_select_2).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_2).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasInOutReportMenuPerm()) {
			findViewById(R.id.rl_select_3).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_3).setVisibility(View.GONE);
		}
		
        if (BusiUtil.getIsHasBuyReportMenuPerm() && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
            // For product type 2, a user who is neither admin nor on the system branch loses row 4
            // even with both permissions.
            if (2 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch()) {
                findViewById(R.id.rl_select_4).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_select_4).setOnClickListener(this);
                isHasPermBool = true;
            }

		} else {
			findViewById(R.id.rl_select_4).setVisibility(View.GONE);
		}

		// Rows 5 and 9 also require a product type other than 3 and warehouse permission.
		if (BusiUtil.getIsHasStockCountReportMenuPerm() && 3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
			findViewById(R.id.rl_select_5).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_5).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasClientReceiveReportMenuPerm()) {
			findViewById(R.id.rl_select_7).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_7).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasClientAnalyseReportMenuPerm()) {
			findViewById(R.id.rl_select_8).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_8).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasProductAnalyseReportMenuPerm() && 3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getUserHasWarehousePerm()) {
			findViewById(R.id.rl_select_9).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_9).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getIsHasEmployeeBusiReportMenuPerm()) {
			findViewById(R.id.rl_select_10).setOnClickListener(this);
			isHasPermBool = true;
		} else {
			findViewById(R.id.rl_select_10).setVisibility(View.GONE);
		}
		
		if (isHasPermBool) {
			// Restoring does not look at which rows are visible. A number stored earlier therefore
			// stays in selectedMenus and is written back by saveSettings even when its row is now
			// hidden.
			String settingStrBool = UserLoginInfo.getInstances().getSettingStrFromRedis();
			if (StringUtil.isStringNotEmpty(settingStrBool)) {
				// The delimited search keeps 1 and 11 apart. In ";1;11;" the text ";1;" sits at
				// index 0 and ";11;" at index 2, sharing the semicolon between them, while ";11;"
				// alone never contains ";1;".
				if (settingStrBool.indexOf(";1;") > -1) {
					selectedMenus.put(";1;", 1);
					updateSelectIcon(1, true);
				}
				if (settingStrBool.indexOf(";2;") > -1) {
					selectedMenus.put(";2;", 2);
					updateSelectIcon(2, true);
				}
				if (settingStrBool.indexOf(";3;") > -1) {
					selectedMenus.put(";3;", 3);
					updateSelectIcon(3, true);
				}
				if (settingStrBool.indexOf(";4;") > -1) {
					selectedMenus.put(";4;", 4);
					updateSelectIcon(4, true);
				}
				if (settingStrBool.indexOf(";5;") > -1) {
					selectedMenus.put(";5;", 5);
					updateSelectIcon(5, true);
				}
				if (settingStrBool.indexOf(";7;") > -1) {
					selectedMenus.put(";7;", 7);
					updateSelectIcon(7, true);
				}
				if (settingStrBool.indexOf(";8;") > -1) {
					selectedMenus.put(";8;", 8);
					updateSelectIcon(8, true);
				}
				if (settingStrBool.indexOf(";9;") > -1) {
					selectedMenus.put(";9;", 9);
					updateSelectIcon(9, true);
				}
				if (settingStrBool.indexOf(";10;") > -1) {
					selectedMenus.put(";10;", 10);
					updateSelectIcon(10, true);
				}
				if (settingStrBool.indexOf(";11;") > -1) {
					selectedMenus.put(";11;", 11);
					updateSelectIcon(11, true);
				}
			}
		} else {
			findViewById(R.id.ll_menu_area).setVisibility(View.GONE);
			findViewById(R.id.ll_no_menu_perm).setVisibility(View.VISIBLE);
		}
	}

	
	private void onSaveClick(View v) {
		// A JSONException from building the request is swallowed, so the screen simply stays open
		// with no message.
		try {
			saveSettings();
		} catch (JSONException e) {}
	}
	
	/**
	 * Selected rows get already_add_menu_icon and others get checked_n; a number with no case,
	 * such as 6, changes nothing.
	 */
	private void updateSelectIcon(int id, boolean selected) {
		int resId = R.drawable.checked_n;
		if (selected) {
			resId = R.drawable.already_add_menu_icon;
		}
		switch (id) {
		case 1:
			((ImageView)findViewById(R.id.iv_select_1)).setImageResource(resId);
			break;
		case 2:
			((ImageView)findViewById(R.id.iv_select_2)).setImageResource(resId);
			break;
		case 3:
			((ImageView)findViewById(R.id.iv_select_3)).setImageResource(resId);
			break;
		case 4:
			((ImageView)findViewById(R.id.iv_select_4)).setImageResource(resId);
			break;
		case 5:
			((ImageView)findViewById(R.id.iv_select_5)).setImageResource(resId);
			break;
		case 7:
			((ImageView)findViewById(R.id.iv_select_7)).setImageResource(resId);
			break;
		case 8:
			((ImageView)findViewById(R.id.iv_select_8)).setImageResource(resId);
			break;
		case 9:
			((ImageView)findViewById(R.id.iv_select_9)).setImageResource(resId);
			break;
		case 10:
			((ImageView)findViewById(R.id.iv_select_10)).setImageResource(resId);
			break;
		case 11:
			((ImageView)findViewById(R.id.iv_select_11)).setImageResource(resId);
			break;
		}
	}
	
	private void saveSettings() throws JSONException {
		// Starts with the leading separator so that each appended "n;" ends up enclosed in
		// semicolons, matching the ";n;" searches in initViews. Example: with 1 and 4 selected
		// this gives ";1;4;", in HashMap iteration order rather than click order; with nothing
		// selected it is just ";".
		String settingStr = ";";

		for (String Key:selectedMenus.keySet()) {
			settingStr += String.valueOf(selectedMenus.get(Key)) + ";";
		}

		JSONObject params = new JSONObject();
		params.put("type", "2");
		params.put("SettingStr", settingStr);
		
		// 供回调使用的不可变副本
		String savedSettingStr = settingStr;
		// The success lambda needs the copy above because settingStr is reassigned in the loop and
		// so is not effectively final.
		AsyncRequestUtil.getInstance().request(jsonObject -> onSaveSuccess(savedSettingStr, jsonObject),
				jsonObject -> onSaveError(jsonObject), params, "User/Databorad/DataboradSettingRedis");
	}
	
	private void onSaveSuccess(String settingStr, JSONObject jsonObject) throws JSONException {
		
		// The local setting is updated only after the server accepts the string, so a failed save
		// leaves the earlier setting for the next visit.
		UserLoginInfo.getInstances().setSettingStrFromRedis(settingStr);
		
		finish();
	}
	
	/*
	 * 保存发生问题
	 */
	private static void onSaveError(JSONObject jsonObject) throws JSONException {
		// org.json getString throws JSONException when "Message" is absent, so no toast is shown
		// in that case.
		AndroidUtil.showToast(jsonObject.getString("Message"));
	}

	@Override
	public void onClick(View arg0) {
		// Every row follows the same toggle: a present key is removed and its icon cleared, and an
		// absent one is added and its icon set. Changes stay local until saveSettings runs.
		if (arg0.getId() == R.id.rl_select_1) {
			if (selectedMenus.containsKey(";1;")) {
				selectedMenus.remove(";1;");
				updateSelectIcon(1, false);
			} else {
				selectedMenus.put(";1;", 1);
				updateSelectIcon(1, true);
			}
		} else if (arg0.getId() == R.id.rl_select_2) {
			if (selectedMenus.containsKey(";2;")) {
				selectedMenus.remove(";2;");
				updateSelectIcon(2, false);
			} else {
				selectedMenus.put(";2;", 2);
				updateSelectIcon(2, true);
			}
		} else if (arg0.getId() == R.id.rl_select_3) {
			if (selectedMenus.containsKey(";3;")) {
				selectedMenus.remove(";3;");
				updateSelectIcon(3, false);
			} else {
				selectedMenus.put(";3;", 3);
				updateSelectIcon(3, true);
			}
		} else if (arg0.getId() == R.id.rl_select_4) {
			if (selectedMenus.containsKey(";4;")) {
				selectedMenus.remove(";4;");
				updateSelectIcon(4, false);
			} else {
				selectedMenus.put(";4;", 4);
				updateSelectIcon(4, true);
			}
		} else if (arg0.getId() == R.id.rl_select_5) {
			if (selectedMenus.containsKey(";5;")) {
				selectedMenus.remove(";5;");
				updateSelectIcon(5, false);
			} else {
				selectedMenus.put(";5;", 5);
				updateSelectIcon(5, true);
			}
		} else if (arg0.getId() == R.id.rl_select_7) {
			if (selectedMenus.containsKey(";7;")) {
				selectedMenus.remove(";7;");
				updateSelectIcon(7, false);
			} else {
				selectedMenus.put(";7;", 7);
				updateSelectIcon(7, true);
			}
		} else if (arg0.getId() == R.id.rl_select_8) {
			if (selectedMenus.containsKey(";8;")) {
				selectedMenus.remove(";8;");
				updateSelectIcon(8, false);
			} else {
				selectedMenus.put(";8;", 8);
				updateSelectIcon(8, true);
			}
		} else if (arg0.getId() == R.id.rl_select_9) {
			if (selectedMenus.containsKey(";9;")) {
				selectedMenus.remove(";9;");
				updateSelectIcon(9, false);
			} else {
				selectedMenus.put(";9;", 9);
				updateSelectIcon(9, true);
			}
		} else if (arg0.getId() == R.id.rl_select_10) {
			if (selectedMenus.containsKey(";10;")) {
				selectedMenus.remove(";10;");
				updateSelectIcon(10, false);
			} else {
				selectedMenus.put(";10;", 10);
				updateSelectIcon(10, true);
			}
		} else if (arg0.getId() == R.id.rl_select_11) {
			if (selectedMenus.containsKey(";11;")) {
				selectedMenus.remove(";11;");
				updateSelectIcon(11, false);
			} else {
				selectedMenus.put(";11;", 11);
				updateSelectIcon(11, true);
			}
		}
	}
}
