/*
 * Lets the user pick quick-menu shortcuts from collapsible groups. onCreate first hides items that
 * do not apply to the product type or account. It then collects the QuickMenuItemView items into
 * quickMenuItems and marks those already saved in Local_User_QuickMenu for the current user. Last
 * it calls the inherited queryIOState, whose successful reply in handle reveals items 111 and 112.
 * Each group header toggles its group in onHeadClick, and the open/closed state lives as "0"/"1"
 * text in a per-group indicator TextView rather than in a field.
 */
package com.obbedor.wise.seller.activity.main;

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

public class ManageQuickMenuActivity extends BaseActivity {
	/**
	 * Indicator views, one per group header. Text "0" means closed and any other text counts as
	 * open. There is no group 7.
	 */
	TextView headIndicator1 = null;
	TextView headIndicator2 = null;
	TextView headIndicator3 = null;
	TextView headIndicator4 = null;
	TextView headIndicator5 = null;
	TextView headIndicator6 = null;
	TextView headIndicator8 = null;
	
	/**
	 * Filled in onCreate, and its order is the search order used when matching saved menu ids.
	 */
	List<QuickMenuItemView> quickMenuItems = new LinkedList<QuickMenuItemView>();
	
	private TitleBarView titleBar = null;
	
	/**
	 * One listener instance is shared by all seven group headers registered below.
	 */
	private View.OnClickListener headClickListener = new HeadClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_menu_select);
        
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("添加快捷功能");
        titleBar.setBtnLeftOnClickListener(new BackClickListener(this));
        
        // Product type 1 reveals store management (item_506) and removes item_701 for users who
        // are not on the system branch.
        if (1 == BusiUtil.getProductType())
        {
        	//若为进销存版本(高级版)，增加显示门店管理
        	findViewById(R.id.item_506).setVisibility(View.VISIBLE);
        	
        	if (!UserLoginInfo.getInstances().getIsSysBranch())
        	{
        		findViewById(R.id.item_701).setVisibility(View.GONE);
        	}
        }
        
        // Product type 2 hides six items, while other types hide item_207 only when write-off is
        // not open. Hidden items are still added to quickMenuItems below, so loadSelectedMenus can
        // still mark them.
        if(2 == BusiUtil.getProductType()){
            findViewById(R.id.item_700).setVisibility(View.GONE);
            findViewById(R.id.item_701).setVisibility(View.GONE);
            findViewById(R.id.item_110).setVisibility(View.GONE);
            findViewById(R.id.item_106).setVisibility(View.GONE);
            findViewById(R.id.item_507).setVisibility(View.GONE);
            findViewById(R.id.item_207).setVisibility(View.GONE);
        }else{
            if (!UserLoginInfo.getInstances().getIsOpenWriteOff()){
                findViewById(R.id.item_207).setVisibility(View.GONE);
            }
        }
        
        // These indicators are the only state onHeadClick reads to decide whether a group is open.
        headIndicator1 = (TextView)findViewById(R.id.is_open_1);
        headIndicator2 = (TextView)findViewById(R.id.is_open_2);
        headIndicator3 = (TextView)findViewById(R.id.is_open_3);
        headIndicator4 = (TextView)findViewById(R.id.is_open_4);
        headIndicator5 = (TextView)findViewById(R.id.is_open_5);
        headIndicator6 = (TextView)findViewById(R.id.is_open_6);
        headIndicator8 = (TextView)findViewById(R.id.is_open_8);
        
        // All headers share headClickListener, which distinguishes them by view id.
        findViewById(R.id.menu_head_1).setOnClickListener(headClickListener);
        findViewById(R.id.menu_head_2).setOnClickListener(headClickListener);
        findViewById(R.id.menu_head_3).setOnClickListener(headClickListener);
        findViewById(R.id.menu_head_4).setOnClickListener(headClickListener);
        findViewById(R.id.menu_head_5).setOnClickListener(headClickListener);
        findViewById(R.id.menu_head_6).setOnClickListener(headClickListener);
        findViewById(R.id.menu_head_8).setOnClickListener(headClickListener);
        
        // item_907 is collected and made visible only when online orders are shown and the app is
        // in online mode. Otherwise it is never matched against saved ids.
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_700)));
        if(UserLoginInfo.getInstances().getShowOnlineOrder() && BusiUtil.isOnlinePattern()){
            quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_907)));
            findViewById(R.id.item_907).setVisibility(View.VISIBLE);
        }
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_101)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_102)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_701)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_103)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_104)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_105)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_106)));    
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_107)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_108))); 
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_109)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_110)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_111)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_112)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_201)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_202)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_203)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_204)));    
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_205)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_206)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_207)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_301)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_302)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_401)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_402)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_404)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_405)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_406)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_407)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_408)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_501)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_504)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_505)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_506)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_507)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_508)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_601)));
        quickMenuItems.add(((QuickMenuItemView)findViewById(R.id.item_801)));
        // Must run after the list is filled, or no saved id would find an item. queryIOState
        // answers asynchronously through handle.
        loadSelectedMenus();
        queryIOState();
	}
	
	/**
	 * Returns result code 1 to the caller and closes the screen.
	 */
	final void onCancelClick(View v)
	{
		setResult(1);
		finish();
	}
	
	private void loadSelectedMenus()
	{
		try {
			// Both the stored userId and the current one are lowercased, so the lookup ignores
			// case.
			JSONArray  userQuickMenuList = LoginUserDBHelper.queryJSONArray("select MenuId from Local_User_QuickMenu where lower(userId) ='"+UserLoginInfo.getInstances().getUserId().toLowerCase()+"'", null);
			// An empty result leaves every item unmarked.
			if (userQuickMenuList.length()>0)
			{
				int number = userQuickMenuList.length();
				
				for (int i=0;i<number;i++)
				{
					JSONObject quickMenu = userQuickMenuList.getJSONObject(i);
					String menuId = quickMenu.getString("MenuId");
					
					int length = quickMenuItems.size();
					
					// Linear search per saved id: the first item whose getMenuId equals it gets
					// setIsAdd. Ids with no matching item are ignored, and a duplicated saved id
					// simply marks the same item again.
					for (int j=0;j<length;j++)
					{
						QuickMenuItemView menuItem = quickMenuItems.get(j);
						if (menuId.equals(menuItem.getMenuId()))
						{
							menuItem.setIsAdd();
							break;//继续在循环用户已配置的菜单项
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed row stops the loop at that row, and items marked before it stay marked.
			e.printStackTrace();
		}
	}
	
	/**
	 * Every case follows one pattern. If the indicator text is anything but "0", the group is
	 * treated as open and is closed: the text becomes "0", the arrow points right, and menu_topN
	 * is set to GONE. Otherwise the group opens: the text becomes "1", the arrow points down, and
	 * menu_topN is set to VISIBLE. An indicator whose starting text is not "0" therefore closes on
	 * its first click.
	 */
	final void onHeadClick(View v)
	{
		switch (v.getId()) {
		case R.id.menu_head_1:
			{
				boolean isOpen = !headIndicator1.getText().toString().equals("0");
				
				if (isOpen)
				{
					headIndicator1.setText("0");
					((ImageView)findViewById(R.id.arrow_icon_1)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top1).setVisibility(View.GONE);					
				}
				else
				{
					headIndicator1.setText("1");
					((ImageView)findViewById(R.id.arrow_icon_1)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top1).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.menu_head_2:
			{
				boolean isOpen = !headIndicator2.getText().toString().equals("0");
				
				if (isOpen)
				{
					headIndicator2.setText("0");
					((ImageView)findViewById(R.id.arrow_icon_2)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top2).setVisibility(View.GONE);					
				}
				else
				{
					headIndicator2.setText("1");
					((ImageView)findViewById(R.id.arrow_icon_2)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top2).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.menu_head_3:
			{
				boolean isOpen = !headIndicator3.getText().toString().equals("0");
				
				if (isOpen)
				{
					headIndicator3.setText("0");
					((ImageView)findViewById(R.id.arrow_icon_3)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top3).setVisibility(View.GONE);					
				}
				else
				{
					headIndicator3.setText("1");
					((ImageView)findViewById(R.id.arrow_icon_3)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top3).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.menu_head_4:
			{
				boolean isOpen = !headIndicator4.getText().toString().equals("0");
				
				if (isOpen)
				{
					headIndicator4.setText("0");
					((ImageView)findViewById(R.id.arrow_icon_4)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top4).setVisibility(View.GONE);					
				}
				else
				{
					headIndicator4.setText("1");
					((ImageView)findViewById(R.id.arrow_icon_4)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top4).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.menu_head_5:
			{
				boolean isOpen = !headIndicator5.getText().toString().equals("0");
				
				if (isOpen)
				{
					headIndicator5.setText("0");
					((ImageView)findViewById(R.id.arrow_icon_5)).setImageResource(R.drawable.quick_select_right_arrow);
					findViewById(R.id.menu_top5).setVisibility(View.GONE);					
				}
				else
				{
					headIndicator5.setText("1");
					((ImageView)findViewById(R.id.arrow_icon_5)).setImageResource(R.drawable.quick_select_down_arrow);
					findViewById(R.id.menu_top5).setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.menu_head_6:
			{
                boolean isOpen = !headIndicator6.getText().toString().equals("0");

                if (isOpen)
                {
                    headIndicator6.setText("0");
                    ((ImageView)findViewById(R.id.arrow_icon_6)).setImageResource(R.drawable.quick_select_right_arrow);
                    findViewById(R.id.menu_top6).setVisibility(View.GONE);
                }
                else
                {
                    headIndicator6.setText("1");
                    ((ImageView)findViewById(R.id.arrow_icon_6)).setImageResource(R.drawable.quick_select_down_arrow);
                    findViewById(R.id.menu_top6).setVisibility(View.VISIBLE);
                }
			}
			break;
		// Group 8 follows the same toggle pattern as the other groups, and there is no group 7
		// case.
		case R.id.menu_head_8:
		{
			boolean isOpen = !headIndicator8.getText().toString().equals("0");

			if (isOpen)
			{
				headIndicator8.setText("0");
				((ImageView)findViewById(R.id.arrow_icon_8)).setImageResource(R.drawable.quick_select_right_arrow);
				findViewById(R.id.menu_top8).setVisibility(View.GONE);
			}
			else
			{
				headIndicator8.setText("1");
				((ImageView)findViewById(R.id.arrow_icon_8)).setImageResource(R.drawable.quick_select_down_arrow);
				findViewById(R.id.menu_top8).setVisibility(View.VISIBLE);
			}
		}
		break;
		// Clicks from any other view id do nothing here.
		default:
			break;
		}
	}
	/**
	 * Acts only on BusinessData whose success flag is true and whose action is the IO-state query.
	 * Any other message goes straight to super.handle.
	 */
	@Override
	public void handle(Object data,MessageType messageType){
		try {
			if(data instanceof BusinessData){
				BusinessData busiData = (BusinessData)data;
				// getBoolean throws a JSONException when the success key is missing; the outer
				// catch handles it, so super.handle still runs.
				if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if (CommonBusiness.ACT_Query_IO_State.equals(busiData.getActionName()))
					{
						try {
							// Stores the value in the inherited IsOpenIO. Only 1 reveals items 111
							// and 112; other values leave them as the layout set them.
							IsOpenIO = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("IsOpenIO");
							if(1 == IsOpenIO ){
								findViewById(R.id.item_111).setVisibility(View.VISIBLE);
								findViewById(R.id.item_112).setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// The inner catch keeps a missing or malformed data object from
							// skipping the super.handle call.
							e.printStackTrace();
						}
					}	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}				
				
				
		// Always reached after either catch, so the base class sees every message, including ones
		// this screen handled.
		super.handle(data, messageType);
	}
}
