/*
 * Builds a screen of quick-menu items grouped under sections that open and close, and shows or
 * hides items by product type and login flags. onCreate gathers the selectable QuickMenuItemView
 * items into quickMenuItems. markAddedMenus then marks each item whose menu id is stored for the
 * current user in the local Local_User_QuickMenu table, and queryIOState runs last. Tapping a
 * section header flips a TextView holding "0" or "1" that records whether that section is open. A
 * successful ACT_Query_IO_State reply reaching handle with IsOpenIO equal to 1 shows items 111 and
 * 112.
 */
package com.obbedor.wise.seller.order.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.QuickMenuItemView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageQuickMenuActivity extends BaseActivity{
	
	/**
	 * Each openStateN holds its section's state as text: "0" means collapsed and any other text
	 * means expanded. Only toggleMenuHead reads and writes these. The numbering skips 7 and
	 * matches the menu_head, arrow_icon and menu_top ids of the same number.
	 */
	private TextView openState1 = null;
	private TextView openState2 = null;
	private TextView openState3 = null;
	private TextView openState4 = null;
	private TextView openState5 = null;
	private TextView openState6 = null;
	private TextView openState8 = null;
	
	/**
	 * The items markAddedMenus searches by menu id; a stored id marks only the first item in this
	 * order whose id matches.
	 */
	List<QuickMenuItemView> quickMenuItems = new LinkedList<QuickMenuItemView>();
	private TitleBarView titleBar = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage_quick_menu);
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("添加快捷功能");
		// The left title-bar button closes the screen with result code 1 rather than a plain
		// finish.
		titleBar.setBtnLeftOnClickListener(this::finishWithResult);

		// Product type 1 reveals item_506 and also hides item_701 unless the user is a system
		// branch.
		if (1 == BusiUtil.getProductType()) {
			findViewById(R.id.item_506).setVisibility(View.VISIBLE);
			if (!UserLoginInfo.getInstances().getIsSysBranch()) {
				findViewById(R.id.item_701).setVisibility(View.GONE);
			}
		}

		if (BusiUtil.getProductType() == 51){
			((QuickMenuItemView) findViewById(R.id.item_700)).setLabel("门店订单");
		}

		// Product type 2 hides a group of items and rewrites item_403's description; for any other
		// type, item_207 stays visible only when write-off is open.
		if (2 == BusiUtil.getProductType()) {
			findViewById(R.id.item_700).setVisibility(View.GONE);
			findViewById(R.id.item_701).setVisibility(View.GONE);
			findViewById(R.id.item_110).setVisibility(View.GONE);
			findViewById(R.id.item_106).setVisibility(View.GONE);
			findViewById(R.id.item_507).setVisibility(View.GONE);

			findViewById(R.id.item_207).setVisibility(View.GONE);
			((QuickMenuItemView)findViewById(R.id.item_403)).setContent("商品的库存状况");
		}else if (!UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			findViewById(R.id.item_207).setVisibility(View.GONE);
		}

		openState1 = ((TextView) findViewById(R.id.is_open_1));
		openState2 = ((TextView) findViewById(R.id.is_open_2));
		openState3 = ((TextView) findViewById(R.id.is_open_3));
		openState4 = ((TextView) findViewById(R.id.is_open_4));
		openState5 = ((TextView) findViewById(R.id.is_open_5));
		openState6 = ((TextView) findViewById(R.id.is_open_6));
		openState8 = ((TextView) findViewById(R.id.is_open_8));
		
		findViewById(R.id.menu_head_1).setOnClickListener(menuHeadClickListener);
		findViewById(R.id.menu_head_2).setOnClickListener(menuHeadClickListener);
		findViewById(R.id.menu_head_3).setOnClickListener(menuHeadClickListener);
		findViewById(R.id.menu_head_4).setOnClickListener(menuHeadClickListener);
		findViewById(R.id.menu_head_5).setOnClickListener(menuHeadClickListener);
		findViewById(R.id.menu_head_6).setOnClickListener(menuHeadClickListener);
		findViewById(R.id.menu_head_8).setOnClickListener(menuHeadClickListener);
		
		// Items join the list whether or not they are visible, so a hidden item can still be
		// marked as added. Only item_907 and item_908 are added conditionally, and they are made
		// visible in the same step.
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_700));

		if (UserLoginInfo.getInstances().getShowOnlineOrder() && BusiUtil.isOnlinePattern()) {
			quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_907));
			findViewById(R.id.item_907).setVisibility(View.VISIBLE);
		}

		if (BusiUtil.getProductType() == 51){
			quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_908));
			findViewById(R.id.item_908).setVisibility(View.VISIBLE);
		}
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_101));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_102));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_701));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_103));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_104));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_105));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_106));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_107));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_108));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_109));
		// Items 111 and 112 are listed regardless of IO state; only handle makes them visible.
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_110));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_111));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_112));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_201));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_202));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_203));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_204));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_205));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_206));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_207));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_301));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_302));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_401));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_402));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_403));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_404));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_405));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_406));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_407));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_409));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_408));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_501));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_504));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_505));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_506));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_507));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_508));

		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_601));

		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_805));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_802));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_803));
		quickMenuItems.add((QuickMenuItemView) findViewById(R.id.item_804));

		// markAddedMenus must run after the list is filled, or no item could match and nothing
		// would be marked.
		markAddedMenus();
		queryIOState();
	}

	/**
	 * The listener is built as a field initializer during construction, so it already exists when
	 * onCreate attaches it to the seven headers.
	 */
	private View.OnClickListener menuHeadClickListener = this::toggleMenuHead;
	final void finishWithResult(View view){
		setResult(1);
		finish();
	}

	private void markAddedMenus(){
		try
		{
			// Comparing lower(userId) with the lowercased login id makes the match
			// case-insensitive, and rows whose MenuId is null are skipped.
			String sql = "select MenuId from Local_User_QuickMenu where lower(userId) = ? and MenuId notnull";
			JSONArray datas = LoginUserDBHelper.queryJSONArray(sql,
					new String[]{UserLoginInfo.getInstances().getUserId().toLowerCase()});
			if(datas.length()>0){
				int length = datas.length();
				for(int i=0;i<length;i++){
					// A stored id with no matching item is ignored. If two rows match two
					// different items, each item is marked once and the inner loop stops at its
					// match.
					String menuId = datas.getJSONObject(i).getString("MenuId");
					int m_size = quickMenuItems.size();
					for(int j=0;j<m_size;j++){
						QuickMenuItemView ms = quickMenuItems.get(j);
						if(menuId.equals(ms.getMenuId())){
							ms.setIsAdd();
							break;
						}
					}
				}
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	final void toggleMenuHead(View view){
		// Every case follows the same pattern with its own numbered state TextView, arrow and
		// section body.
		switch(view.getId()){
			case R.id.menu_head_1:{
				// Any text but "0", such as "1" or an empty string, counts as open, so the tap
				// collapses that section.
				int isOpen = openState1.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					// Collapsing writes "0", shows the right arrow and hides the section body.
					// Expanding writes "1", shows the down arrow and makes the body visible.
					openState1.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_1)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top1).setVisibility(View.GONE);
				}else{
					openState1.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_1)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top1).setVisibility(View.VISIBLE);
				}
				break;
			}
			case R.id.menu_head_2:{
				int isOpen = openState2.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					openState2.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_2)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top2).setVisibility(View.GONE);
				}else{
					openState2.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_2)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top2).setVisibility(View.VISIBLE);
				}
				break;
			}case R.id.menu_head_3:{
				int isOpen = openState3.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					openState3.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_3)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top3).setVisibility(View.GONE);
				}else{
					openState3.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_3)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top3).setVisibility(View.VISIBLE);
				}
				break;
			}case R.id.menu_head_4:{
				int isOpen = openState4.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					openState4.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_4)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top4).setVisibility(View.GONE);
				}else{
					openState4.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_4)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top4).setVisibility(View.VISIBLE);
				}
				break;
			}case R.id.menu_head_5:{
				int isOpen = openState5.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					openState5.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_5)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top5).setVisibility(View.GONE);
				}else{
					openState5.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_5)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top5).setVisibility(View.VISIBLE);
				}
				break;
			}case R.id.menu_head_6:{
				int isOpen = openState6.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					openState6.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_6)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top6).setVisibility(View.GONE);
				}else{
					openState6.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_6)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top6).setVisibility(View.VISIBLE);
				}
				break;
			}case R.id.menu_head_8:{
				int isOpen = openState8.getText().toString().equals("0")?0:1;
				if(isOpen==1){
					openState8.setText("0");
					((ImageView) findViewById(R.id.arrow_icon_8)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top8).setVisibility(View.GONE);
				}else{
					openState8.setText("1");
					((ImageView) findViewById(R.id.arrow_icon_8)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top8).setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	public void handle(Object busiObj, MessageType mesType) {
		BusinessData busiData;
		try
		{
			if(busiObj instanceof BusinessData) {
				busiData = (BusinessData) busiObj;

				// Both the success flag and the action name must match; any other reply goes
				// straight to super. A missing success key throws a JSONException, which the outer
				// catch absorbs.
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess) && CommonBusiness.ACT_Query_IO_State.equals(busiData.getActionName())) {
					try {
						JSONObject tmpObj = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
						// The reply's IsOpenIO is kept in a field. A value of 1 shows items 111
						// and 112; any other value leaves their visibility as it was and does not
						// hide them.
						IsOpenIO = tmpObj.getInt("IsOpenIO");
						if(1 == IsOpenIO){
							findViewById(R.id.item_111).setVisibility(View.VISIBLE);
							findViewById(R.id.item_112).setVisibility(View.VISIBLE);
						}
					}catch (Exception e){
						// This inner catch covers a missing data object or IsOpenIO key, so the
						// visibility change is skipped but handling goes on.
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// super.handle runs for every message, including after either catch has logged an
		// exception.
		super.handle(busiObj, mesType);
	}
}
