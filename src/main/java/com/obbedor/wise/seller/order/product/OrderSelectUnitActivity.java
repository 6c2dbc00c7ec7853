/*
 * Shows the units returned by a unit drop-down query, split into an active list and a collapsible
 * list of stopped units, and returns the user's pick to the calling screen. onCreate wires the
 * views and starts the query. The asynchronous reply reaches handle, which passes it through
 * filterUnit and then loadUnitList to build both adapters. Tapping an active unit finishes with
 * result code 1; back or the title-bar left button finish with result code 2. A long press opens a
 * ContentPad overlay for edit or delete, and a successful removal re-runs the query; the
 * preselected id lives in the static UnitSelectActivity.selectedUnitId.
 */
package com.obbedor.wise.seller.order.product;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.UnitSelectActivity;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.adapter.UnitSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSelectUnitActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Recreated by every queryUnitList call; the delete button uses whichever instance is current,
	 * which exists because onCreate always runs a query first.
	 */
	SaleAndStorageBusiness business = null;
	/**
	 * Stopped units can never be picked; this listener only forwards to onStopUnitItemClick, which
	 * shows a toast.
	 */
	AdapterView.OnItemClickListener stopUnitClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int item,
								long arg3) {
			onStopUnitItemClick(arg0, v, item, arg3);
		}
	};

	private TitleBarView titleBar = null;
	private ListView unitListView = null;
	private ListView stopUnitListView = null;
	private ImageView stopArrow = null;
	private LinearLayout stopPanel = null;
	private JSONArray unitData = null;
	private JSONArray stopUnitData = null;
	private UnitSelectListAdapter unitAdapter = null;
	private UnitSelectListAdapter stopUnitAdapter = null;
	/**
	 * Set when the add screen is opened so that the next onResume refreshes even if the first load
	 * produced no adapter.
	 */
	private boolean addingUnit = false;
	/**
	 * Filled by onUnitItemClick; loadUnitList clears it when the id belongs to a stopped unit.
	 */
	private String selectedId = "";
	private String selectedName = "";
	/**
	 * Copied from the tapped row's IsDecimal and sent back as the "IsDecimal" extra.
	 */
	private int selectedDecimal = 1;
	/**
	 * Static, reset in onCreate and sent back as "unitName" with result code 2; this class only
	 * clears it.
	 */
	public static String unitNameForChange = "";
	/**
	 * After a load, true unless some row's UnitId equals the preselected id, so it reports that
	 * the preselected unit is no longer listed. It stays false before any load.
	 */
	private boolean isDelUnit;

	// 选择单位
	AdapterView.OnItemClickListener unitClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int item,
								long id) {
			onUnitItemClick(parent, v, item, id);
		}

	};

	/**
	 * Permission key passed to BusiUtil for the add, edit and delete checks.
	 */
	private String menuId = "140104";
	private View contextPadView;
	
	/**
	 * Static; written by either long-press listener and read later by the edit and delete buttons
	 * of the pad.
	 */
	private static String contextUnitId = "";
	
	/**
	 * The position indexes unitData, which holds every unit including stopped ones, matching the
	 * adapter built over it. Returning true consumes the press so the item click does not also
	 * fire.
	 */
	AdapterView.OnItemLongClickListener unitLongClickListener = (parent, v, position, id) -> {
		try {
			contextUnitId = unitData.getJSONObject(position).getString(UnitListAdapter.PARAM_UnitValue);
			showContextPad();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	};
	
	/**
	 * The position indexes stopUnitData because this list's adapter is built over that array, not
	 * over unitData.
	 */
	AdapterView.OnItemLongClickListener stopUnitLongClickListener = (parent, v, position, id) -> {
		try {
			contextUnitId = stopUnitData.getJSONObject(position).getString(UnitListAdapter.PARAM_UnitValue);
			showContextPad();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	};

	private ContentPad contextPad = null;
	/**
	 * Lets onKeyDown close the pad on back instead of finishing the screen.
	 */
	private boolean contextPadShowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_unit_select);
		// Cleared so a name left in the static field by an earlier instance is not returned.
		unitNameForChange = "";

		initViews();
		queryUnitList();
	}

	/**
	 * Only runs on a successful reply. The main list gets every unit, stopped ones included;
	 * stopped units are also copied into stopUnitData. Example: units A (IsStop 0) and B (IsStop
	 * 1) with B preselected: B matches, so isDelUnit ends false, then B is stopped, so the
	 * preselected id is cleared to an empty string. The match check runs before the clearing in
	 * the same pass, which is why isDelUnit stays false here.
	 */
	private void loadUnitList(BusinessData data) {
		JSONObject dataobj = data.getData();
		try {
			if (dataobj.getBoolean(BusinessData.RP_IsSuccess)) {
				unitData = dataobj.getJSONArray(BusinessData.PARAM_DATA);
				stopUnitData = new JSONArray();
				isDelUnit = true;
				for (int i = 0; i < unitData.length(); i++) {
					// Object.equals on the raw value, so the match needs the same type and exact
					// case as the preselected string.
					if(unitData.getJSONObject(i).get("UnitId").equals(UnitSelectActivity.selectedUnitId)){
						isDelUnit = false;
					}
					if (unitData.getJSONObject(i).get("IsStop").toString()
							.equals("1"))
					{
						stopUnitData.put(unitData.getJSONObject(i));
						if(selectedId.equals(unitData.getJSONObject(i).get("UnitId"))
								|| unitData.getJSONObject(i).get("UnitId").equals(UnitSelectActivity.selectedUnitId))
						{
							selectedId = "";
							UnitSelectActivity.selectedUnitId = "";
						}
					}
				}
				// With no units at all, the multi-unit area and stop divider are hidden and the
				// no-data view is shown instead.
				if (unitData.length() >= 1) {

					unitAdapter = new UnitSelectListAdapter(
							OrderSelectUnitActivity.this, unitData,false);
					unitListView.setAdapter(unitAdapter);

					// Each list is sized to its rows after setAdapter, so the rows exist to
					// measure.
					OrderProductUnitActivity
							.setListViewHeightBasedOnChildren(unitListView);

					stopUnitAdapter = new UnitSelectListAdapter(
							OrderSelectUnitActivity.this, stopUnitData,true);
					stopUnitListView.setAdapter(stopUnitAdapter);

					OrderProductUnitActivity
							.setListViewHeightBasedOnChildren(stopUnitListView);
					// The stopped-units header is shown only when at least one stopped unit
					// exists.
					if(stopUnitData.length()<=0){
						findViewById(R.id.ll_stop).setVisibility(View.GONE);
					}else{
						findViewById(R.id.ll_stop).setVisibility(View.VISIBLE);
					}
				} else {
						findViewById(R.id.multi_unit_unable_LL).setVisibility(
								View.GONE);
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
					findViewById(R.id.stop_line).setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择单位");
		// The preselected id is stored in the shared static field; loadUnitList and both back
		// paths read it from there.
		UnitSelectActivity.selectedUnitId = getIntent().getStringExtra(
				"SelectedId");
		unitListView = (ListView) findViewById(R.id.unit_listview);
		stopUnitListView = (ListView) findViewById(R.id.unit_listview_stop);

		unitListView.setOnItemClickListener(unitClickListener);
		unitListView.setOnItemLongClickListener(unitLongClickListener);
		
		stopUnitListView.setOnItemLongClickListener(stopUnitLongClickListener);
		stopUnitListView.setOnItemClickListener(stopUnitClickListener);
		
		//新增权限
		if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)){
			// The add button appears only for users with add/edit permission on this menu.
			titleBar.setBtnRightFirst(R.drawable.title_add_btn,
					v -> onAddUnitClick(v), "新增单位");
		}
		// Builds the same result as the back key in onKeyDown; both paths must stay in step, since
		// callers read result code 2 with these three extras.
		titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("IsDelUnit",isDelUnit);
				intent.putExtra("unitName", unitNameForChange);
				intent.putExtra("SelectedId",
						UnitSelectActivity.selectedUnitId);
				setResult(2, intent);
				finish();
			}
		});
		// Toggles the stopped list between visible and gone and swaps the header label between
		// expand and collapse.
		findViewById(R.id.ll_stop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(stopUnitListView.getVisibility()==View.GONE){
					stopUnitListView.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_stop)).setText("收起");
				}else{
					stopUnitListView.setVisibility(View.GONE);
					((TextView)findViewById(R.id.tv_stop)).setText("展开");
				}

			}
		});
	}

	final void onStopUnitItemClick(AdapterView<?> arg0, View v, int item,
								   long arg3) {
		// 停用单位不可选择
		AndroidUtil.showToastMessage(OrderSelectUnitActivity.this, "停用单位无法选择",
				Toast.LENGTH_SHORT);
	}

	/**
	 * All three fields are read before the IsStop check; if any is missing, the JSONException is
	 * logged and the screen stays open without a result.
	 */
	final void onUnitItemClick(AdapterView<?> arg0, View v, int item, long arg3) {
		// 选择单位并返回
		try {
			selectedId = unitData.getJSONObject(item).getString(
					UnitListAdapter.PARAM_UnitValue);
			selectedName = unitData.getJSONObject(item).getString(
					UnitListAdapter.PARAM_UnitName);
			selectedDecimal = unitData.getJSONObject(item).getInt(
					UnitListAdapter.PARAM_IsDecimal);

			if (unitData.getJSONObject(item).getString("IsStop")
					.equals("1")) {
				AndroidUtil.showToastMessage(OrderSelectUnitActivity.this,
						"停用单位无法选择", Toast.LENGTH_SHORT);
			} else {
				returnSelection(0, 0, 0,selectedDecimal);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * addingUnit makes onResume re-query when the add screen returns.
	 */
	final void onAddUnitClick(View v) {


		addingUnit = true;

		Intent myintent = new Intent();
		myintent.setAction(WiseActions.AddUnit_Action);
		myintent.putExtra("ClassType",WiseActions.UnitSelectActivity_Action);
		startActivity(myintent);

	}

	/**
	 * Units named in the "NeedTofilteredUnitIds" extra are kept but marked Hide=true, matched
	 * case-insensitively. Example: extra [{"UnitId":"AB"}] and a unit with id "ab" gives that unit
	 * Hide=true. If the extra is empty or fails to parse, the data is returned unchanged. Each
	 * element of the extra must be an object with a UnitId.
	 */
	public BusinessData filterUnit(BusinessData businessData) {
		JSONArray needFilteredUnits = null;
		Intent intentTmp = getIntent();
		String string = intentTmp.getStringExtra("NeedTofilteredUnitIds");
		if (StringUtil.isStringNotEmpty(string)) {
			try {
				needFilteredUnits =  new JSONArray(string);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject dataobj = businessData.getData();
		JSONArray filteredArray = new JSONArray();
		try {
			JSONArray unitarray = dataobj.getJSONArray(BusinessData.PARAM_DATA);
			if(unitarray != null && needFilteredUnits != null) {
				for (int i = 0; i < unitarray.length(); i++) {
					JSONObject jsonObject = unitarray.getJSONObject(i);
					String tempUnitId = jsonObject.getString("UnitId").toLowerCase();
					for (int j = 0; j < needFilteredUnits.length(); j++) {
						if (tempUnitId.equals(needFilteredUnits.getJSONObject(j).getString("UnitId").toLowerCase())) {
							jsonObject.put("Hide", true);
						}
					}
					filteredArray.put(jsonObject);
				}
				// Replaces the list with the rebuilt array, which keeps the original order and
				// length.
				dataobj.put(BusinessData.PARAM_DATA, filteredArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return businessData;
	}

	/**
	 * Dispatches successful replies by action name; any failed reply shows its message in a dialog
	 * instead.
	 */
	@Override
	public void handle(Object msg, MessageType messageType) {

		try {
			if (msg instanceof BusinessData) {
				BusinessData businessData = (BusinessData) msg;
				JSONObject dataobj = businessData.getData();
				if (dataobj.getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_UnitSetting_QueryUnitDropDownList"
							.equals(businessData.getActionName())) {
							businessData = filterUnit(businessData);
							loadUnitList(businessData);

					}
					else if ("ACT_UnitSetting_RemoveUnit".equals(businessData.getActionName())) {
						AndroidUtil.showToastMessage(this, businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);

						// Re-queries so the deleted unit disappears from both lists.
						queryUnitList();
					}
				} else {
					sendMessageToActivity(dataobj.getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		if (unitAdapter != null || addingUnit) {
			// unitAdapter is null on the first resume after onCreate, which already queried, so
			// the list is not fetched twice. Later resumes, such as coming back from the add or
			// edit screen, refresh it. If the first load came back empty, no adapter exists and
			// only a return from the add screen refreshes.
			if (addingUnit) {
				addingUnit = false;

			}
			queryUnitList();
		}
		super.onResume();
	}

	/**
	 * The reply does not return here; it arrives later through handle.
	 */
	private void queryUnitList() {
		business = new SaleAndStorageBusiness(this);
		try {
			business.queryUnitDropDown();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open pad; only a second press leaves the screen.
			if (contextPadShowing) {
				contextPadShowing = false;
				contextPad.hidden();
			} else {
				Intent intent = new Intent();
				intent.putExtra("SelectedId",
						UnitSelectActivity.selectedUnitId);
				intent.putExtra("IsDelUnit",isDelUnit);
				intent.putExtra("unitName", unitNameForChange);
				setResult(2, intent);
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Result code 1 marks a real pick, unlike the code 2 used by the back paths.
	 */
	private void returnSelection(double fRate,double act,double salePrice,int isDecimal) {
		Intent intent = new Intent();
		intent.putExtra("SelectedId", selectedId);
		intent.putExtra("Name", selectedName);
		intent.putExtra("IsDecimal", isDecimal);
		setResult(1, intent);
		finish();
	}


	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Builds a new pad on each long press and attaches it straight to the window through
	 * WindowManager, not to the activity layout.
	 */
	public void showContextPad() {
		
		contextPad = new ContentPad(this);
		contextPad.addButton("编辑", R.drawable.btn_select_photo
				, new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						contextPad.hidden();
						contextPadShowing = false;
						//编辑
						Intent myintent = new Intent();
						// Permission is checked on tap, so users without it still see the button
						// but only get a toast.
						if(BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)){
							myintent.setAction(WiseActions.AddUnit_Action);
							myintent.putExtra("UnitId",
									contextUnitId);
							myintent.putExtra("FromAddProduct", true);
							myintent.putExtra("ClassType",WiseActions.UnitSelectActivity_Action);
							startActivity(myintent);
						}else{
							AndroidUtil.showToastMessage(OrderSelectUnitActivity.this, "您无该操作权限", Toast.LENGTH_SHORT);
						}
						
					}
				}, R.color.btn_blue);
		contextPad.addButton("删除", R.drawable.btn_select_photo, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contextPad.hidden();
				contextPadShowing = false;
				// Like 编辑, the permission is checked here, as the pad is offered to every user.
				if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE)){
					AndroidUtil.showToastMessage(OrderSelectUnitActivity.this, "您无该操作权限", Toast.LENGTH_SHORT);
					return;
				}
				confirm("确定删除单位吗？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Uses the unit id saved by the long press; the reply comes back to
							// handle as the RemoveUnit action.
							business.removeUnit(contextUnitId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, R.color.red);
		
		contextPad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contextPad.hidden();
				contextPadShowing = false;
			}
		}, R.color.text_color_two);
		
		contextPadView = contextPad.setup();
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				// FLAG_NOT_FOCUSABLE keeps key events going to the activity, so onKeyDown can
				// still catch back and close the pad.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, 1000,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.RGBA_8888);
				params.gravity = Gravity.BOTTOM;
				params.width = WindowManager.LayoutParams.FILL_PARENT;
				View dview = contextPadView
						.findViewById(R.id.contentpdpanel);
				// Alpha 140 out of 255 makes the pad background partly transparent.
				dview.getBackground().setAlpha(140);
				mWindowManager.addView(contextPadView, params);
			}
		});
		
		
		contextPadShowing = true;
		contextPad.setOutsideTouchEnable(true);
		
	}
}
