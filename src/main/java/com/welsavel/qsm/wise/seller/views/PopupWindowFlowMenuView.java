/*
 * A RelativeLayout that builds a home-page quick-menu item from XML attributes and shows either a
 * guide arrow or a clickable menu tile. The attrs constructor reads the attributes and inflates
 * the item layout. When menuType is non-zero it shows an arrow and returns early; otherwise it
 * styles the tile by type, product type, main-menu flag and the IO switch, then sends clicks to
 * onMenuClicked. onMenuClicked walks an ordered chain of product-type, feature-switch, edit-right,
 * admin and menu-permission checks and ends by handing type to PageUtils.turnToWebList. resetMenu
 * reapplies the styling for types 111 and 112 when the IO switch may have changed.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import com.obbedor.wise.seller.h5.PageUtils;

 /**
  * 主页快捷菜单项
  */
 public class PopupWindowFlowMenuView extends RelativeLayout {

	/**
	 * Set by casting the constructor's context, so the attrs constructor throws ClassCastException
	 * unless the view is inflated with an Activity context.
	 */
	private Activity activity;
    private Context context;
    // 类型=0：正常菜单，1:往左的指引箭头，2：往上的指引箭头，3：往右的指引箭头，4：往下的指引箭头
     int menuType;
     /**
      * Type code from the type attribute; it selects the background and icon through MenuId and
      * AndroidUtil and decides which route onMenuClicked takes.
      */
     int type;
     private boolean showOverdueAccount=false;
     /**
      * When true the tile gets a dark blue background and a white title, and types 203, 204, 101
      * and 103 also get white icons.
      */
     boolean isMainMenu;
     boolean isCanOpen;

     /**
      * Only calls super, so no layout is inflated and type stays 0; setters that look up child
      * views need the layout from the attrs constructor.
      */
     public PopupWindowFlowMenuView(Context context) {
        super(context);
    }

    public PopupWindowFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) this.context;

        context.obtainStyledAttributes(attrs,
                R.styleable.Form).recycle();
        // Each attribute is read by name with a default, so a missing type or menu_type gives 0
        // and a missing boolean gives false.
        type = StyleableUtil.getInt(attrs, "type", 0);
        menuType = StyleableUtil.getInt(attrs, "menu_type", 0);
        isMainMenu = StyleableUtil.getBoolean(attrs, "is_main_menu", false);
        isCanOpen = StyleableUtil.getBoolean(attrs, "is_canopen", false);
        
        // attachToRoot is true, so the item's children are added to this view and the findViewById
        // calls below resolve against them.
        LayoutInflater.from(context).inflate(
                R.layout.popupwindow_flow_menu_item, this, true);
        ImageView ivArrow=((ImageView)findViewById(R.id.iv_arraw));

        
        // The tile is made INVISIBLE rather than GONE, so it keeps its space in the layout while
        // the arrow shows. The return skips the click listener.
        if(menuType != 0){
			ivArrow.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_main_menu).setVisibility(View.INVISIBLE);
			// For example, menuType 7 sets the right dotted arrow. A non-zero value outside 1 to
			// 12 shows the arrow view but sets no image on it.
			switch(menuType){
			case 1:
				ivArrow.setImageResource(R.drawable.main_guide_left_arrow);
				break;
			case 2:
				ivArrow.setImageResource(R.drawable.main_guide_up_arrow);
				break;
			case 3:
				ivArrow.setImageResource(R.drawable.main_guide_right_arrow);
				break;
			case 4:
				ivArrow.setImageResource(R.drawable.main_guide_down_arrow);
				break;
			case 5:
				ivArrow.setImageResource(R.drawable.main_guide_left_arrow_dotline);
				break;
			case 6:
				ivArrow.setImageResource(R.drawable.main_guide_up_arrow_dotline);
				break;
			case 7:
				ivArrow.setImageResource(R.drawable.main_guide_right_arrow_dotline);
				break;
			case 8:
				ivArrow.setImageResource(R.drawable.main_guide_down_arrow_dotline);
				break;
			case 9:
				ivArrow.setImageResource(R.drawable.main_guide_right_down_dotline);
				break;
			case 10:
				ivArrow.setImageResource(R.drawable.main_guide_up_down_right_dotline);
				break;
			case 11:
				ivArrow.setImageResource(R.drawable.main_guide_up_down_dotline);
				break;
			case 12:
				ivArrow.setImageResource(R.drawable.main_guide_down_left_dotline);
				break;
			}
			
			return;
		}
        
        String label=StyleableUtil.getString(attrs, "label");
        
        // Default background and icon for the type; the main-menu and IO branches below call the
        // same setters later and so override these.
        findViewById(R.id.rl_main_menu).setBackgroundResource( MenuId.getMenuBgByType( type));
        ((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(type));

        if (isMainMenu){
        	findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.main_guide_icon_radius_dark_blue_bg);
        		if (Menu_203 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_203_white);
        		}else if (Menu_204 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_204_white);
        		}else if (Menu_101 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_101_white);
        		}else if (Menu_103 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_103_white);
        		}
        	
        	((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.white));
        }
        
        ((TextView) findViewById(R.id.quick_menu_title)).setText(label);
        
        boolean isPro = StyleableUtil.getBoolean(attrs, "is_pro", false);
        boolean isPlug = StyleableUtil.getBoolean(attrs, "is_plug", false);
        
        // The pro badge appears only when is_pro is set and the product type is 3.
        if (isPro && 3 ==  BusiUtil.getProductType()){
        	findViewById(R.id.tv_pro).setVisibility(View.VISIBLE);
        }
        
        // For types 111 and 112 this applies the same gray styling and the can-open label as the
        // closed-IO branch of resetMenu. The product-type-3 exclusion exists only here.
        if (3 !=  BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenIO()){
        	if (Menu_111 == type || Menu_112 == type){
            	findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.main_guide_icon_radius_white_bg);
        		if (Menu_111 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_111_gray);
        		}else if (Menu_112 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_112_gray);
        		}
            	
            	((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.quick_menu_text_content));
            	findViewById(R.id.tv_can_open_area).setVisibility(View.VISIBLE);
        	}
        }
        
        // Only the tile is clickable, not the whole view.
        findViewById(R.id.rl_main_menu).setOnClickListener(v -> onMenuClicked(v));
    }
     
     /**
      * Constants equal the type codes they are compared with.
      */
     private static final int Menu_203 = 203;
     private static final int Menu_204 = 204;
     private static final int Menu_101 = 101;
     private static final int Menu_103 = 103;
     private static final int Menu_111 = 111;
     private static final int Menu_112 = 112;
     private static final int Menu_207 = 207;
     private static final int Menu_208 = 208;
     private static final int Menu_209 = 209;
     private static final int Menu_210 = 210;
     private static final int Menu_555 = 555;
     private static final int Menu_700 = 700;
     private static final int Menu_701 = 701;
     private static final int Menu_807 = 807;
     private static final int Menu_130601 = 130601;
     
     /**
      * Checks run in order, and the first one that returns ends the click. For example, type 207
      * with product type 3 opens the H5 intro page with MoudleType WriteOff. With another product
      * type and write-off switched off, a user without edit rights gets a toast, an admin gets the
      * config screen and anyone else gets a no-permission toast. With write-off switched on, the
      * click falls through to the permission check and turnToWebList.
      */
     private void onMenuClicked(View v){
     	Intent intent = new Intent();
     	
     	if (Menu_111 == type || Menu_112 == type) {
			if (3 ==  BusiUtil.getProductType()){
				Intent i = new Intent(BaseActivity.baseAct, H5WebActivity.class);
				i.putExtra("IndexPath", "/other/introducepage/detail");
				i.putExtra("BusiType", 46);
				i.putExtra("MoudleType", "OutInStorage");
				activity.startActivity(i);
				return;
			}
			
        	// When IO is already open this block is skipped, and 111 or 112 continue to the
        	// general permission check below.
        	if (!UserLoginInfo.getInstances().getIsOpenIO()) {
        	
	        	// Edit rights are checked before admin, so even an admin without edit rights only
	        	// sees the toast.
	        	if(!LoginActivity.IsCanEditData){
	    			AndroidUtil.showToast(activity.getResources().getString(R.string.balance_sob_no_edit));
					return;
	        	}
	        	
	    		if (UserLoginInfo.getInstances().getIsAdmin()){
	    			ConfigActivity.launchActivityForIO(activity);
	    		}else{
	    			AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", 1);
	    		}
	    		
	    		return;
        	}
		}
     	
     	// Types 700, 701 and 208 are diverted to the intro page only for product type 3; otherwise
     	// they fall through to the generic checks.
     	if(Menu_700 == type && 3 ==  BusiUtil.getProductType()){
     		Intent i = new Intent(BaseActivity.baseAct, H5WebActivity.class);
			i.putExtra("IndexPath", "/other/introducepage/detail");
			i.putExtra("BusiType", 46);
			i.putExtra("MoudleType", "SaleOrder");
			activity.startActivity(i);
			return;
     	}else if(Menu_701 == type && 3 ==  BusiUtil.getProductType()){
     		Intent i = new Intent(BaseActivity.baseAct, H5WebActivity.class);
			i.putExtra("IndexPath", "/other/introducepage/detail");
			i.putExtra("BusiType", 46);
			i.putExtra("MoudleType", "BuyOrder");
			activity.startActivity(i);
			return;
     	}else if(Menu_208 == type && 3 ==  BusiUtil.getProductType()){
     		Intent i = new Intent(BaseActivity.baseAct, H5WebActivity.class);
			i.putExtra("IndexPath", "/other/introducepage/detail");
			i.putExtra("BusiType", 46);
			i.putExtra("MoudleType", "SaleInvoice");
			activity.startActivity(i);
			return;
     	}else if(Menu_207 == type){
     		if (3 ==  BusiUtil.getProductType()){
				Intent i = new Intent(BaseActivity.baseAct, H5WebActivity.class);
				i.putExtra("IndexPath", "/other/introducepage/detail");
				i.putExtra("BusiType", 46);
				i.putExtra("MoudleType", "WriteOff");
				activity.startActivity(i);
				return;
			}
			
			if (!UserLoginInfo.getInstances().getIsOpenWriteOff()) {
				if(!LoginActivity.IsCanEditData){
	    			AndroidUtil.showToast(activity.getResources().getString(R.string.balance_sob_no_edit));
					return;
	        	}
				
				if (UserLoginInfo.getInstances().getIsAdmin()){
					ConfigActivity.launchActivityForHX(activity);
				}else{
					AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", 1);
				}
				
				return;

			}
     	}else if(Menu_210 == type){
     		if (3 ==  BusiUtil.getProductType()){
				Intent i = new Intent(BaseActivity.baseAct, H5WebActivity.class);
				i.putExtra("IndexPath", "/other/introducepage/detail");
				i.putExtra("BusiType", 46);
				i.putExtra("MoudleType", "AccountPeriod");
				activity.startActivity(i);
				return;
			}
     		
     		if(!UserLoginInfo.getInstances().getIsOpenAccountPeriod() && Menu_210 == type){
     			if(!LoginActivity.IsCanEditData){
        			AndroidUtil.showToast(activity.getResources().getString(R.string.balance_sob_no_edit));
    				return;
            	}
    			
        		if (UserLoginInfo.getInstances().getIsAdmin()){
        			ConfigActivity.launchActivityForZQ(activity);
        		}else{
        			AndroidUtil.showToastMessage(BaseActivity.baseContext, "对不起，您没有该操作权限！", 1);
        		}
        		
        		return;
     		}
     	}else if(!UserLoginInfo.getInstances().getIsOpenCostSharing() && Menu_209 == type){
     		intent.setClass( activity,
     				H5WebActivity.class);
     		intent.putExtra("IndexPath", "/bill/costsharing/index");
     		activity.startActivity(intent);
     		return;
     	}else if(Menu_130601 == type &&  !BusiUtil.getPermByMenuId( MenuId.getMenuIdByType(type), BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenClientRFMAnalysis()){//客户价值分析时判断依据
     		AndroidUtil.showToastMessage(BaseActivity.baseContext,
							"对不起，您没有该操作权限！", 1);
     		return;
     	}
     	
		// Every type except 555, 807 and 130601 needs view permission on the menu id mapped from
		// its type.
		if (Menu_555 != type && Menu_807 != type && Menu_130601 != type && !BusiUtil.getPermByMenuId( MenuId.getMenuIdByType(type), BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(BaseActivity.baseContext,
							"对不起，您没有该操作权限！", 1);
			return;
		}
		
		// Type 203 clears the first-receive red-icon flag, stored under the lowercased user id
		// plus the constant key, before navigation.
		if (BusiUtil.getIsFirstReceive() && Menu_203 == type) {
			BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()
					+ APPConstants.IsFirstShowReceiveRedIcon, false);
		}
		
		// Type 130601 also needs edit rights, and it is refused with the no-view message string.
		if(!LoginActivity.IsCanEditData && Menu_130601 == type){
			AndroidUtil.showToastMessage(BaseActivity.baseContext, BaseActivity.baseContext.getString(R.string.balance_sob_no_view), 1);
			return;
		}

     	// turnToWebList does the navigation for the type; the method ends here whether it returns
     	// true or false.
     	if(PageUtils.turnToWebList(type)){
     		return;
     	}
     	
     }

	public void setShowOverdueAccount(boolean showOverdueAccount){
		this.showOverdueAccount = showOverdueAccount;
	}
	
	/**
	 * GONE removes the plug icon from the layout entirely, while VISIBLE restores it.
	 */
	public void setIsPlug(boolean isPlug){
		if(!isPlug){
			findViewById(R.id.quick_menu_plug_icon).setVisibility(View.GONE);
		}else{
			findViewById(R.id.quick_menu_plug_icon).setVisibility(View.VISIBLE);
		}
	}
	
	public void setIsPro(boolean isPro){
		if(!isPro){
			findViewById(R.id.quick_menu_pro_icon).setVisibility(View.GONE);
		}else{
			findViewById(R.id.quick_menu_pro_icon).setVisibility(View.VISIBLE);
		}
	}
	
	public void setLabel(String label){
		((TextView) findViewById(R.id.quick_menu_title)).setText(label);
	}
	
	/**
	 * Call after the IO switch may have changed; for types other than 111 and 112 it does nothing.
	 * It does not check the product type, so with IO off it grays the tile even for product type
	 * 3.
	 */
	public void resetMenu(){
        if (Menu_111 == type || Menu_112 == type){
        	
        	if (!UserLoginInfo.getInstances().getIsOpenIO()) {
        		
        		findViewById(R.id.rl_main_menu).setBackgroundResource(R.drawable.main_guide_icon_radius_white_bg);
        		if (Menu_111 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_111_gray);
        		}else if (Menu_112 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_112_gray);
        		}
            	
            	((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.quick_menu_text_content));
            	findViewById(R.id.tv_can_open_area).setVisibility(View.VISIBLE);
        	}else{
        		
        		// With IO open, the tile gets back its default background, colored icon and title
        		// color, and the can-open label is removed.
        		findViewById(R.id.rl_main_menu).setBackgroundResource( MenuId.getMenuBgByType( type));
        		if (Menu_111 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_111);
        		}else if (Menu_112 == type){
        			((ImageView) findViewById(R.id.quick_menu_icon)).setImageResource(R.drawable.icon_112);
        		}
        		
        		((TextView) findViewById(R.id.quick_menu_title)).setTextColor(activity.getResources().getColor(R.color.quick_menu_text_title));
        		findViewById(R.id.tv_can_open_area).setVisibility(View.GONE);
        	}
        }
	}
}
