/*
 * A single home-screen menu row showing a title, an HTML-formatted description, an icon and
 * optional extra content. setView stores the menu id and attaches the shared click listener. A tap
 * then runs dispatchMenuAction, which matches the stored id against MenuId constants, saves a
 * page-log code and navigates through PageUtils or an H5 intent. The two constructors inflate
 * different layouts, and setView must run before any tap reaches a target.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.h5.PageUtils;

/**
 * Function: 首页快捷关联的菜单单元
 *
 */
public class DealMenuItem extends RelativeLayout{
    //上下文
    private Context context;

    /**
     * Written by setView; read by getTitleByMenuId and dispatchMenuAction.
     */
    private String menuId;

    /**
     * Zero means no preset index. Only the sale-order branch reads it, and only the five-argument
     * setView sets it.
     */
    private int selectedIndex = 0;

    /**
     * One listener instance is shared across setView calls and reacts only to the menu_item view.
     */
    private OnClickListener clickListener = v -> {
        if (v.getId() == R.id.menu_item) {
            dispatchMenuAction();
        }
    };

   /**
    * Maps the stored menuId to a fixed display title. An unmatched or null id gives "", because
    * equals is called on the constants and never on menuId.
    */
   private String getTitleByMenuId(){
       if(MenuId.orderSaleMunuId.equals(menuId)){
            return "网店预订";
       }else if(MenuId.saleOrderMenuId.equals(menuId)){
           return "销售预订";
       }else if(MenuId.clientMenuId.equals(menuId)){
           return "网店客户";
       }else if(MenuId.saleMenuId.equals(menuId)){
           return "销售需送货";
       }else if(MenuId.buyOrderMenuId.equals(menuId)){
           return "进货预订";
       }else if(MenuId.outMenuId.equals(menuId)){
           return "待出库";
       }else if(MenuId.inMenuId.equals(menuId)){
           return "待入库";
       }else if(MenuId.deliveryMenuId.equals(menuId)){
           return "待配送";
       }else if(MenuId.clientReceiveMenuId.equals(menuId)){
           return "应收欠款";
       }else if(MenuId.supplierPayMenuId.equals(menuId)){
           return "应付欠款";
       }else if(MenuId.distributionUserManageMenuId.equals(menuId)){
           return "待审核分销员";
       }else if(MenuId.pointsExchangeMenuId.equals(menuId)){
           return "积分兑换";
       }else if(MenuId.receiveMenuId.equals(menuId)){
           return "待审收款";
       }else if(MenuId.payMenuId.equals(menuId)){
           return "待审付款";
       }else if(MenuId.costSharingMenuId.equals(menuId)){
           return "待审分摊";
       }else if(MenuId.incomeAndPayMenuId.equals(menuId)){
           return "待审收支";
       }else if(MenuId.clearanceMenuId.equals(menuId)){
           return "待审核销";
       }else if(MenuId.accountTranMunuId.equals(menuId)){
           return "账户转账";
       }
      return "";
   }

    /**
     * Code-created rows inflate main_deal_menu. The cast to Activity throws when the context is
     * not an Activity.
     */
    public DealMenuItem(Context context) {
        super(context);
        this.context = context;
        Activity act = (Activity) context;
        final LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.main_deal_menu, this, true);
    }

    /**
     * menuId must be assigned before the title lookup, because getTitleByMenuId reads the field.
     * The top line is only ever hidden here, never shown again, so a reused row keeps it hidden.
     */
    public void setView(String menuId, String menuDesc, boolean isFirst) {
        this.menuId = menuId;
        ((TextView)findViewById(R.id.tv_menu_title)).setText(getTitleByMenuId());
        ((TextView)findViewById(R.id.tv_menu_desc)).setText(Html.fromHtml(menuDesc));
        ((ImageView)findViewById(R.id.iv_menu_icon)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
        findViewById(R.id.menu_item).setOnClickListener(clickListener);
        if(isFirst) {
            findViewById(R.id.ll_top_line).setVisibility(View.GONE);
        }
    }
    /**
     * Empty content hides the extra text view. Non-empty content sets the text and makes the view
     * visible again.
     */
    public void setContent(String content) {
        if (StringUtil.isStringEmpty(content)) {
            findViewById(R.id.quick_menu_content).setVisibility(View.GONE);
        } else {
            ((TextView)findViewById(R.id.quick_menu_content)).setText(content);
            findViewById(R.id.quick_menu_content).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each branch saves its own page-log code before navigating. A menuId that matches no branch
     * does nothing on tap.
     */
    private void dispatchMenuAction() {
        if (MenuId.orderSaleMunuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160201");
            PageUtils.toOnlineOrderList();
        }  else if (MenuId.saleOrderMenuId.equals(menuId)) {
            // With a preset index, the list opens at that index and no page log is saved.
            if(selectedIndex != 0) {
                PageUtils.toSaleOrderList(selectedIndex);
            }else {
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160202");
                PageUtils.toSaleOrderList();
            }
        } else if (MenuId.clientMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160203");
            PageUtils.toClientAuditList();

        } else if (MenuId.saleMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160204");
            // When IO is enabled, the needs-delivery menu opens the out list, with true, instead
            // of the sale list.
            if(UserLoginInfo.getInstances().getIsOpenIO()){
                PageUtils.toOutList(true);
            }else {
                PageUtils.toSaleList(true);
            }
        } else if (MenuId.buyOrderMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160205");
            PageUtils.toBuyOrderList();
        }else if (MenuId.outMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160206");
            PageUtils.toOutList(false);
        }else if (MenuId.inMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160207");
            PageUtils.toInList();
        }else if (MenuId.deliveryMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160208");
            PageUtils.toDelivery();
        }else if (MenuId.clientReceiveMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160209");
            // This is the one menu that builds its H5 intent here rather than through PageUtils,
            // passing BusiType 52 with the path.
            Intent h5Intent = new Intent(BaseActivity.baseContext,
                    H5WebActivity.class);
            h5Intent.putExtra("IndexPath", "/basic/clientreceive/list");
            h5Intent.putExtra("BusiType", 52);
            BaseActivity.baseAct.startActivity(h5Intent);
        }else if (MenuId.supplierPayMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160210");
            PageUtils.toSupplierPayList();
        }else if (MenuId.distributionUserManageMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160211");
            PageUtils.toDistributionAuditList();
        }else if (MenuId.pointsExchangeMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160212");
            PageUtils.toMallPoints("1");
        }
        else if (MenuId.receiveMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160213");
            PageUtils.toReceiveList();
        }
        else if (MenuId.payMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160214");
            PageUtils.toPayList();
        }
        else if (MenuId.costSharingMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160218");
            PageUtils.toCostShareingList();
        }
        else if (MenuId.incomeAndPayMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160215");
            PageUtils.toInComeAndPayList();
        }
        else if (MenuId.clearanceMenuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160217");
            PageUtils.toWriteOffList();
        }
        else if (MenuId.accountTranMunuId.equals(menuId)) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160216");
            PageUtils.toAccountTranList();
        }

    }

    /**
     * XML-inflated rows use the common_plan_menu layout instead. The Form attributes are obtained
     * and recycled without any value being read.
     */
    public DealMenuItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        Activity act = (Activity) context;
        final LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.common_plan_menu, this, true);

        context.obtainStyledAttributes(attributeSet, R.styleable.Form).recycle();
    }

    /**
     * Same as the three-argument setView, except the title is given by the caller instead of being
     * looked up.
     */
    public void setView(String menuId, String menuDesc, boolean isFirst, String title) {
        this.menuId = menuId;
        ((TextView)findViewById(R.id.tv_menu_title)).setText(title);
        ((TextView)findViewById(R.id.tv_menu_desc)).setText(Html.fromHtml(menuDesc));
        ((ImageView)findViewById(R.id.iv_menu_icon)).setImageResource(AndroidUtil.getMenuItemIconByMenuId(menuId));
        findViewById(R.id.menu_item).setOnClickListener(clickListener);
        if(isFirst) {
            findViewById(R.id.ll_top_line).setVisibility(View.GONE);
        }
    }

    /**
     * The index is stored before delegating. Because nothing resets it, later setView calls on the
     * same row keep this value.
     */
    public void setView(String menuId, String menuDesc, boolean isFirst, String title,int selectedIndex) {
       this.selectedIndex = selectedIndex;
        setView(menuId, menuDesc, isFirst, title);
    }
}
