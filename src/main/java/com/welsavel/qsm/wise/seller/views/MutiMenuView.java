/*
 * Builds a quick-menu grid of up to twelve fixed slots from a JSON array of objects with MenuName
 * and MenuId fields, and wires each filled slot to a destination. setMenuData fills slot i+1 from
 * element i with a title, an icon and a background chosen by menu id, makes the slot visible and
 * attaches a click handler. The handler chooses by id among an external online-service URL,
 * PageUtils helpers, an ARouter route, and H5WebActivity opened with an IndexPath and optional
 * router extras. After the loop, the second and third rows are shown or hidden according to the
 * array length. The click handlers start activities through the cast Activity, so the view must be
 * created with an activity context through the attribute constructor.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.h5.PageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：主界面的功能快捷入口条
 */


public class MutiMenuView extends RelativeLayout {
    private Context context;
    /**
     * The activity that starts every destination picked by the click handlers.
     */
    private Activity activity;

    public MutiMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context;
        // The styled attributes are obtained but never read or recycled here.
        context.obtainStyledAttributes(attrs, R.styleable.Form);
        LayoutInflater.from(context).inflate(R.layout.muti_menu_item, this,true);
    }

    /**
     * This constructor neither inflates the layout nor sets activity, so setMenuData needs the
     * attribute constructor.
     */
    public MutiMenuView(Context context) {
        super(context);
    }


    /**
     * 设置数据，创建快捷菜单界面
     */
    public void setMenuData(JSONArray data){
        try {
            // A null array or a JSON error is swallowed by the catch at the end, which leaves
            // earlier slots filled and skips the row update.
            int length = data.length();
            for(int i=0;i<length;i++){
                JSONObject item = data.getJSONObject(i);
                // getString throws if a field is missing, which ends the loop at that element
                // through the outer catch.
                final String menuName = item.getString("MenuName");
                final String menuId =  item.getString("MenuId");
                View view=null;
                // Element i always fills the views whose ids end in i+1, so the order of items in
                // the array is the order of slots on screen.
                switch (i){
                    case 0:
                        ((ImageView)findViewById(R.id.quick_menu_icon_1)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_1)).setText(menuName);
                        // The icon comes from AndroidUtil and the background from MenuId, both
                        // keyed by the same menu id.
                        findViewById(R.id.ll_menu_are_1).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_1);
                        break;
                    case 1:
                        ((ImageView)findViewById(R.id.quick_menu_icon_2)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_2)).setText(menuName);
                        findViewById(R.id.ll_menu_are_2).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_2);
                        break;
                    case 2:
                        ((ImageView)findViewById(R.id.quick_menu_icon_3)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_3)).setText(menuName);
                        findViewById(R.id.ll_menu_are_3).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_3);
                        break;
                    case 3:
                        ((ImageView)findViewById(R.id.quick_menu_icon_4)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_4)).setText(menuName);
                        findViewById(R.id.ll_menu_are_4).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_4);
                        break;
                    case 4:
                        ((ImageView)findViewById(R.id.quick_menu_icon_5)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_5)).setText(menuName);
                        findViewById(R.id.ll_menu_are_5).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_5);
                        break;
                    case 5:
                        ((ImageView)findViewById(R.id.quick_menu_icon_6)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_6)).setText(menuName);
                        findViewById(R.id.ll_menu_are_6).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_6);
                        break;
                    case 6:
                        ((ImageView)findViewById(R.id.quick_menu_icon_7)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_7)).setText(menuName);
                        findViewById(R.id.ll_menu_are_7).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_7);
                        break;
                    case 7:
                        ((ImageView)findViewById(R.id.quick_menu_icon_8)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_8)).setText(menuName);
                        findViewById(R.id.ll_menu_are_8).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_8);
                        break;
                    case 8:
                        ((ImageView)findViewById(R.id.quick_menu_icon_9)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_9)).setText(menuName);
                        findViewById(R.id.ll_menu_are_9).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_9);
                        break;
                    case 9:
                        ((ImageView)findViewById(R.id.quick_menu_icon_10)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_10)).setText(menuName);
                        findViewById(R.id.ll_menu_are_10).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_10);
                        break;
                    case 10:
                        ((ImageView)findViewById(R.id.quick_menu_icon_11)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_11)).setText(menuName);
                        findViewById(R.id.ll_menu_are_11).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_11);
                        break;
                    case 11:
                        ((ImageView)findViewById(R.id.quick_menu_icon_12)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
                        ((TextView)findViewById(R.id.quick_menu_title_12)).setText(menuName);
                        findViewById(R.id.ll_menu_are_12).setBackgroundResource(MenuId.getMenuBgByMenuId(menuId));
                        view = findViewById(R.id.quick_menu_main_12);
                        break;
                }

                view.setVisibility(VISIBLE);
                // Each handler captures its own final menuId and menuName, so every slot reacts to
                // its own item.
                view.setOnClickListener(v -> {
                    // The intent is used only by the online-service branch and by the local-page
                    // fallback; the other branches build their own.
                    Intent intent = new Intent();
                    //判断是点击那个功能块
                    if("180102".equals(menuId) && StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getOnlineServiceUrl())){
                        //跳转到在线客服
                        intent.setData(Uri.parse(UserLoginInfo.getInstances().getOnlineServiceUrl()));
                        // Reached only when menuId is 180102 and the online service URL is
                        // non-empty; otherwise 180102 falls through to the later id checks. VIEW
                        // on the parsed URL lets the system choose which app handles it.
                        intent.setAction("android.intent.action.VIEW");
                        activity.startActivity(intent);
                    }else if(MenuId.deliveryMenuId.equals(menuId)) {
                        //收货吧
                        PageUtils.toDelivery();

                    }else if(MenuId.logisticsMenuId.equals(menuId)){
                        //物流管家
                        PageUtils.toLogistics();

                    }else if(MenuId.shopManageMenuId.equals(menuId)) {
                        //门店管理
                        ARouter.getInstance().build("/basedata/main").navigation();

                    }else if(MenuId.product01MenuId.equals(menuId)){

                        // While LoginActivity.IsCanEditData is false, the scan-to-add page is
                        // blocked and a toast is shown through BaseActivity's shared activity and
                        // context.
                        if(!LoginActivity.IsCanEditData){     //内置账套不可编辑
                            AndroidUtil.showToastMessage(BaseActivity.baseAct, BaseActivity.baseContext.getString(R.string.balance_sob_no_edit),0);
                        }else{
                            //跳转到扫码新增商品页面
                            PageUtils.toScanAddProduct();
                        }
                    }else if(MenuId.product02MenuId.equals(menuId)){
                        // The print-tag entry opens H5WebActivity with a fixed path and no router
                        // extras.
                        String path = "/basic/product/printtag";
                        Intent myIntent = new Intent();
                        myIntent.setClass(activity, H5WebActivity.class);
                        myIntent.putExtra("IndexPath", path);
                        activity.startActivity(myIntent);

                    }else if(MenuId.saleToOrderMenuId.equals(menuId)){

                        // The sale-to-order entry opens H5WebActivity on the buy-order page, again
                        // with a fixed path.
                        Intent myIntent = new Intent(activity, H5WebActivity.class);
                        myIntent.putExtra("IndexPath", "/bill/buyorder/salebuyorder");
                        activity.startActivity(myIntent);
                    }else{
                        // H5Path.isShowH5 returns a pair: a Boolean at index 0 that selects H5 or
                        // a local page, and the H5 path as a String at index 1. The casts rely on
                        // that layout.
                        Object [] path = H5Path.isShowH5(menuId,false);
                        if((Boolean)path[0]){
                            //使用H5页面的
                            Intent myIntent = new Intent(activity, H5WebActivity.class);
                            myIntent.putExtra("IndexPath", (String)path[1]);
                            // Menu 1001001 keeps the path from H5Path and adds a router name plus
                            // a saleOrderType of 2.
                            if("1001001".equals(menuId)){
                                myIntent.putExtra("routerName", "bill_saleorder_list");
                                myIntent.putExtra("routerPara", "{\"saleOrderType\": \"2\"}");
                            }else if((MenuId.orderSaleMunuId.equals(menuId) || MenuId.tcMenuId.equals(menuId) || MenuId.netProductMenuId.equals(menuId))
                                    && 1 == BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsOpenPublicShop()){
                                // Example: an order-sale, tc or net-product menu with product type
                                // 1 and no public shop opens the app detail page with TemplateType
                                // 19. The second IndexPath put replaces the path taken from
                                // H5Path.
                                myIntent.putExtra("routerName", "basic_appmarket_appDetail");
                                myIntent.putExtra("IndexPath", H5Path.Appmarket_AppDetail);
                                myIntent.putExtra("routerPara", "{\"TemplateType\": \"19\"}");

                            }else if(MenuId.pjMenuId.equals(menuId)){
                                // The pj menu opens the product list filtered to ProductType 2,
                                // keeping the path from H5Path.
                                myIntent.putExtra("routerName", "basic_product_list");
                                myIntent.putExtra("routerPara", "{\"ProductType\": \"2\"}");
                            }

                            activity.startActivity(myIntent);
                        }else {
                            //需要跳转到本地页面
                            if (MenuId.initMenuId.equals(menuId)) {
                                // Only initMenuId gets an action here; any other local id starts
                                // the intent exactly as it was built.
                                intent.setAction(WiseActions.BeginningDataQuery_Action);
                            }
                            activity.startActivity(intent);
                        }
                    }

                });
            }


            // Example: 3 items hide rows 2 and 3, 6 items show row 2 and hide row 3, and 10 items
            // show both rows.
            if(data.length()<5){
                //主要用于底部处理两行和一行的显示问题
                findViewById(R.id.ll_quick_menu_line_2).setVisibility(GONE);
                findViewById(R.id.ll_quick_menu_line_3).setVisibility(GONE);
            }else{
                findViewById(R.id.ll_quick_menu_line_2).setVisibility(VISIBLE);
                if(data.length()<9){
                    findViewById(R.id.ll_quick_menu_line_3).setVisibility(GONE);
                }else{
                    findViewById(R.id.ll_quick_menu_line_3).setVisibility(VISIBLE);
                }
            }

        }catch(Exception e){

        }
    }
}
