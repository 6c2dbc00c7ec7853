/*
 * Builds one tappable menu tile from XML attributes and decides where a tap sends the user. The
 * constructor reads type, label, is_pro, is_plug and list_action from the attribute set and
 * inflates popupwindow_menu_item into itself. It wires the list button only when list_action is
 * non-empty. On a tap, handleMenuAction runs an ordered chain of checks on menuType, product type,
 * login flags and view permission; the first check that shows a toast or starts an activity
 * returns. Only when none of them does is list_action started as an implicit Intent action. The
 * tile depends on its Context being an Activity and on static state in BaseActivity,
 * LoginActivity, UserLoginInfo and BusiUtil.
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
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.StyleableUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigActivity;
import com.obbedor.wise.seller.h5.PageUtils;

public class PopupWindowMenuView extends RelativeLayout{
    /**
     * Type code read from the "type" attribute, default 0; it picks the icon and the background
     * and steers every branch in handleMenuAction.
     */
    int menuType;
    private Context context;
    private Activity activity;

    /**
     * This constructor inflates nothing and leaves context, activity and menuType unset, so the
     * setters below only work on tiles built with the two-argument constructor.
     */
    public PopupWindowMenuView(Context context) {
        super(context);
    }

    public PopupWindowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast assumes the tile is inflated with an Activity context; any other Context throws
        // ClassCastException here, and activity is later used to start every screen.
        activity = (Activity)this.context;
        context.obtainStyledAttributes(attrs, R.styleable.Form);
        menuType = StyleableUtil.getInt(attrs, "type", 0);

        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.popupwindow_menu_item, this, true);

        String label = StyleableUtil.getString(attrs, "label");
        ((TextView)findViewById(R.id.quick_menu_title)).setText(label);
        ((ImageView)findViewById(R.id.quick_menu_icon)).setImageResource(AndroidUtil.getMenuItemIcon(menuType));

        boolean isPro = StyleableUtil.getBoolean(attrs,"is_pro", false);
        boolean isPlug = StyleableUtil.getBoolean(attrs,"is_plug", false);

        final String listAction = StyleableUtil.getString(attrs,"list_action");

        findViewById(R.id.ll_menu_are).setBackgroundResource(MenuId.getMenuBgByType(menuType));
        // The pro badge shows only when the is_pro attribute is set and the product type is 3;
        // either one alone leaves it at its layout default.
        if(isPro && 3 == BusiUtil.getProductType()){
            findViewById(R.id.tv_pro).setVisibility(VISIBLE);
        }
        if (isPlug){
            findViewById(R.id.tv_plug).setVisibility(VISIBLE);
        }


        // Without a list_action no click listener is set, so tapping the tile does nothing.
        if(StringUtil.isStringNotEmpty(listAction)){
            findViewById(R.id.menu_list_btn).setOnClickListener((view)->{
                handleMenuAction(listAction,view);
            });
        }
    }

    /**
     * Each branch that toasts or launches returns, so earlier checks win over later ones. For
     * example, type 209 with cost sharing off opens the cost-sharing page before the
     * view-permission check near the end is ever reached.
     */
    private void handleMenuAction(String listAction, View view) {
        Intent intent = new Intent();
        // Types 111 and 112 are gated only when the product type is not 3 and the IO flag is off.
        // Admins go to the IO config screen if editing is allowed and otherwise get the no-edit
        // toast; everyone else gets the permission-denied toast. Every path returns.
        if (!(3==BusiUtil.getProductType()) && !UserLoginInfo.getInstances().getIsOpenIO()) {
            if(111 == menuType|| 112 == menuType){
                if(UserLoginInfo.getInstances().getIsAdmin()){
                    if (LoginActivity.IsCanEditData) {
                        ConfigActivity.launchActivityForIO(this.activity);
                    }else{
                        com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                                BaseActivity.baseContext,
                                BaseActivity.baseContext.getString(R.string.balance_sob_no_edit),
                                Toast.LENGTH_SHORT);
                    }
                    return;
                }else{
                    com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                            BaseActivity.baseContext,
                            "对不起，您没有该操作权限！",
                            Toast.LENGTH_LONG);
                    return;
                }
            }
        }

        // For product type 3, types 208, 507, 207 and 210 all open the same local introduce page
        // in H5WebActivity with BusiType 46 and differ only in the MoudleType extra.
        if (208 == menuType&& 3==BusiUtil.getProductType()){
            // The Intent is built from BaseActivity.baseAct but is started from this tile's own
            // activity.
            Intent openWeb=new Intent(BaseActivity.baseAct, H5WebActivity.class);
            // //加载本地web页面
            openWeb.putExtra("IndexPath","/other/introducepage/detail");
            openWeb.putExtra("BusiType",46);
            openWeb.putExtra("MoudleType","SaleInvoice");
            this.activity.startActivity(openWeb);
            return;
        }
        if (507 == menuType&& 3==BusiUtil.getProductType()){
            Intent openWeb=new Intent(BaseActivity.baseAct, H5WebActivity.class);
            // //加载本地web页面
            openWeb.putExtra("IndexPath","/other/introducepage/detail");
            openWeb.putExtra("BusiType",46);
            openWeb.putExtra("MoudleType","MultiWatehouse");
            this.activity.startActivity(openWeb);
            return;
        }
        if (207 == menuType){
            if(3==BusiUtil.getProductType()){
                Intent openWeb=new Intent(BaseActivity.baseAct, H5WebActivity.class);
                // //加载本地web页面
                openWeb.putExtra("IndexPath","/other/introducepage/detail");
                openWeb.putExtra("BusiType",46);
                openWeb.putExtra("MoudleType","WriteOff");
                this.activity.startActivity(openWeb);
                return;
            }
            // Outside product type 3, type 207 is intercepted only while write-off is off; once it
            // is on, control falls through to the permission and list_action steps below.
            if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
                if(UserLoginInfo.getInstances().getIsAdmin()){
                    if (LoginActivity.IsCanEditData) {
                        ConfigActivity.launchActivityForHX(this.activity);
                }else{
                    com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                            BaseActivity.baseContext,
                            BaseActivity.baseContext.getString(R.string.balance_sob_no_edit),
                            Toast.LENGTH_SHORT);
                }
                    return;
                }else{
                    com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                            BaseActivity.baseContext,
                            "对不起，您没有该操作权限！",
                            Toast.LENGTH_LONG);
                    return;
                }
            }
        }
        if (210 == menuType){
            if(3==BusiUtil.getProductType()){
                Intent openWeb=new Intent(BaseActivity.baseAct, H5WebActivity.class);
                // //加载本地web页面
                openWeb.putExtra("IndexPath","/other/introducepage/detail");
                openWeb.putExtra("BusiType",46);
                openWeb.putExtra("MoudleType","AccountPeriod");
                this.activity.startActivity(openWeb);
                return;
            }
            // Same pattern for type 210 with the account-period flag; when that flag is on,
            // control falls through to the later checks.
            if(!UserLoginInfo.getInstances().getIsOpenAccountPeriod()){
                if(210 == menuType){
                    if(UserLoginInfo.getInstances().getIsAdmin()){
                        if (LoginActivity.IsCanEditData) {
                            ConfigActivity.launchActivityForZQ(this.activity);
                        }else{
                            com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                                    BaseActivity.baseContext,
                                    BaseActivity.baseContext.getString(R.string.balance_sob_no_edit),
                                    Toast.LENGTH_SHORT);
                        }
                        return;
                    }else{
                        com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                                BaseActivity.baseContext,
                                "对不起，您没有该操作权限！",
                                Toast.LENGTH_LONG);
                        return;
                    }
                }
            }
        }
        // While cost sharing is off, type 209 goes straight to the cost-sharing web page and skips
        // the view-permission check below.
        if (!UserLoginInfo.getInstances().getIsOpenCostSharing() && 209 == menuType){
            intent.setClass(this.activity, H5WebActivity.class);
            intent.putExtra("IndexPath","/bill/costsharing/index");
            this.activity.startActivity(intent);
            return ;
        }
        // Type 130601 without view permission is refused here only when RFM analysis is open.
        // Otherwise it carries on, because it is excluded from the general permission check that
        // follows.
        if(130601 == menuType && !BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(menuType),BusiUtil.PERM_VIEW)){
            if(UserLoginInfo.getInstances().getIsOpenClientRFMAnalysis()){
                com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                        BaseActivity.baseContext,
                        "对不起，您没有该操作权限！",
                        Toast.LENGTH_LONG);
                return;
            }
        }
        // Types 555, 563, 807 and 130601 skip this check; every other type needs PERM_VIEW on the
        // menu id mapped from its type.
        if (555 != menuType && 563 != menuType && 807 != menuType && 130601!= menuType &&
                !BusiUtil.getPermByMenuId(MenuId.getMenuIdByType(menuType),BusiUtil.PERM_VIEW)) {
            com.obbedor.app.core.common.AndroidUtil.showToastMessage(
                    BaseActivity.baseContext,
                    "对不起，您没有该操作权限！",
                    Toast.LENGTH_LONG);
            return;
        }

        // Opening type 203 while the first-receive flag is set stores false under a key made from
        // the lowercased user id plus IsFirstShowReceiveRedIcon. getUserId() must be non-null
        // here.
        if(BusiUtil.getIsFirstReceive() && menuType == 203){
            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsFirstShowReceiveRedIcon,false);
        }

        // Type 130601 is refused when data editing is not allowed, even if it passed the RFM check
        // above.
        if(!LoginActivity.IsCanEditData && 130601 == menuType){
            AndroidUtil.showToastMessage(BaseActivity.baseContext,BaseActivity.baseContext.getString(R.string.balance_sob_no_view),Toast.LENGTH_LONG);
            return;
        }

        // If PageUtils routes this type to a web list, the native action is never started.
        if (PageUtils.turnToWebList(menuType))
            return;

        // The default destination is list_action used as an implicit action; the two checks below
        // may replace it.
        intent.setAction(listAction);
        // 开启智能关联时改为进入智能关联页面
        if (menuType == 451 && LoginActivity.IsAutoProductRelate) {
            intent.setAction(WiseActions.IntelligenceRelatedProduct);
        }
        // 开启红包时改为进入订单红包列表页面
        if (menuType == 806 && StringUtil.isStringNotEmpty(LoginActivity.IsOpenRedPacketed)) {
            intent.setAction(WiseActions.OrderRedPacketListActivity_Action);
        }
        // Types 805 and 997 share one action and are told apart only by the activityType extra,
        // "1" or "2".
        if (menuType == 805) {
            intent.putExtra("activityType","1");
        } else if (menuType == 997) {
            intent.putExtra("activityType","2");
        }
        this.activity.startActivity(intent);
    }

    private boolean showOverdueAccount = false;

    public void setShowOverdueAccount(boolean show) {
        showOverdueAccount = show;
    }

    /**
     * This toggles quick_menu_plug_icon, which is a different view from the tv_plug badge the
     * constructor shows.
     */
    public void setIsPlug(boolean plug) {
        if(!plug)
            findViewById(R.id.quick_menu_plug_icon).setVisibility(GONE);
        else
            findViewById(R.id.quick_menu_plug_icon).setVisibility(VISIBLE);
    }

    /**
     * This toggles quick_menu_pro_icon, which is separate from the tv_pro badge the constructor
     * shows for product type 3.
     */
    public void setIsPro(boolean isPro) {
        if(!isPro)
            findViewById(R.id.quick_menu_pro_icon).setVisibility(GONE);
        else
            findViewById(R.id.quick_menu_pro_icon).setVisibility(VISIBLE);
    }

    /**
     * Replaces the label that was read from the attribute at construction time.
     */
    public void setLabel(String label) {
        ((TextView)findViewById(R.id.quick_menu_title)).setText(label);
    }
}
