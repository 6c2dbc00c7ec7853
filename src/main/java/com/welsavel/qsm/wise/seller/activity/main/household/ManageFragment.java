/*
 * Builds a management screen: it inflates one layout, wires four guide rows to bottom popup panels
 * and two market rows to the market home, and fills seven MutiMenuView groups from permission
 * checks and account switches when sendRequestToServer runs. Each guide has three pieces of shared
 * state: a ContentPad, the view that pad returned, and a showing flag. onClick sets the flag, and
 * the close handlers and hidePopupWindow clear it. popupWindowIsShow reads the flags, and onResume
 * uses them to reset the flowing menus inside the open sale or buy guide. onCreateView must run
 * before sendRequestToServer, because menu building reads the root view it stores.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.NotificationUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.h5.PageUtils;
import com.obbedor.wise.seller.views.ContentPad;
import com.welsavel.qsm.wise.seller.views.MutiMenuView;
import com.welsavel.qsm.wise.seller.views.PopupWindowFlowMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be MainWithFragmentsHouseholdActivity, because bindGuideClicks casts
 * getActivity() to it. The fragment is also the click listener for the four guide rows, and
 * onClick dispatches on the clicked view's id.
 */
public class ManageFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView. sendRequestToServer passes it to buildMenuData, which also reads it
     * directly to hide empty sections, so it must be non-null before menus are built.
     */
    private View rootView = null;
    /**
     * For each guide, the pad is created on the first tap and reused after that. The view is
     * replaced on every tap by the pad's setupForLayout result. The flag is true from a successful
     * tap until the close icon, the ll_out area or hidePopupWindow clears it.
     */
    private ContentPad saleGuidePad = null;
    private View saleGuideView = null;
    private boolean salePopupShowing = false;
    private ContentPad buyGuidePad = null;
    private View buyGuideView = null;
    private boolean buyPopupShowing = false;
    private ContentPad afterSaleGuidePad = null;
    private View afterSaleGuideView = null;
    private boolean afterSalePopupShowing = false;
    private ContentPad accountingGuidePad = null;
    private View accountingGuideView = null;
    private boolean accountingPopupShowing = false;
    /**
     * The two sale items are assigned only when the account is not a basic version, so they stay
     * null otherwise and onResume skips resetting them. The buy items are assigned on every
     * successful buy-guide open, with no version check.
     */
    private PopupWindowFlowMenuView saleGuideItemOne;
    private PopupWindowFlowMenuView saleGuideItemTwo;
    private PopupWindowFlowMenuView buyGuideItemOne;
    private PopupWindowFlowMenuView buyGuideItemTwo;

    /**
     * Runs once per onCreateView on the freshly inflated root. The cast below throws
     * ClassCastException if the fragment is attached to any other activity type.
     */
    private void bindGuideClicks(View view) {
        // 判断通知权限情况
        NotificationUtil.OpenNotificationSetting(this.getContext(), 1);
        MainWithFragmentsHouseholdActivity act = (MainWithFragmentsHouseholdActivity) this.getActivity();
        act.getTopBarView();

        // These four rows go through this fragment's onClick. The two market rows, one for the
        // permitted area and one for the no-permission area, open the market home directly, so
        // both areas keep a working entry.
        view.findViewById(R.id.ll_sale_guide_tip).setOnClickListener(this);
        view.findViewById(R.id.ll_buy_guide_tip).setOnClickListener(this);
        view.findViewById(R.id.ll_shouhou_guide_tip).setOnClickListener(this);
        view.findViewById(R.id.ll_money_guide_tip).setOnClickListener(this);

        view.findViewById(R.id.ll_application_market).setOnClickListener(v -> {
            PageUtils.toMarketHome();
        });
        view.findViewById(R.id.ll_application_market_no_perm).setOnClickListener(v -> {
            PageUtils.toMarketHome();
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.manage_fragment, container, false);

        // Fragment里面findViewById要从View里面去
        bindGuideClicks(rootView);
        // Menus are not filled here; buildMenuData runs later from sendRequestToServer, so until
        // then every section shows whatever the layout defines.
        return rootView;
    }
    @Override
    public void onResume() {
        // The soft keyboard is hidden each time the tab comes back to the front.
        AndroidUtil.hideSoftInputFromWindow(this.getActivity());
        // A reset happens only when the guide was still marked open at resume time and both item
        // views were captured. For example, in a basic-version account the sale items stay null,
        // so this block is skipped even if the sale guide is showing.
        if (this.salePopupShowing && this.saleGuideItemOne != null && this.saleGuideItemTwo != null) {
            this.saleGuideItemOne.resetMenu();
            this.saleGuideItemTwo.resetMenu();
        }

        if (this.buyPopupShowing && this.buyGuideItemOne != null && this.buyGuideItemTwo != null) {
            this.buyGuideItemOne.resetMenu();
            this.buyGuideItemTwo.resetMenu();
        }

        // super.onResume is called after the menu resets rather than first.
        super.onResume();
    }

    /**
     * Empty override: this tab sets up no top bar of its own.
     */
    @Override
    public void initTop() {


    }

    /**
     * Builds seven sections, numbered 0 to 6, each following the same pattern. Every allowed entry
     * appends a {"MenuId", "MenuName"} object to a JSONArray in a fixed order, that array goes to
     * the section's MutiMenuView, and the section's ll_menu_area_N is hidden when nothing was
     * appended. Entries are gated by BusiUtil.getPermByMenuId and sometimes also by a
     * UserLoginInfo switch. Any exception, including a failed cast or a null view, stops the
     * method partway, so later sections and the final area toggle are left unchanged.
     */
    private void buildMenuData(View view) throws Exception {
        MutiMenuView mm = (MutiMenuView) view.findViewById(R.id.item_muti_menu_0);
        JSONArray menuData = new JSONArray();
        JSONObject menu;
        boolean hasMenuData_0 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            menu = new JSONObject();
            menu.put("MenuId", MenuId.productMenuId);
            menu.put("MenuName", "商品");
            menuData.put(menu);
            hasMenuData_0 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.pjMenuId, BusiUtil.PERM_VIEW)) {
            menu = new JSONObject();
            menu.put("MenuId", MenuId.pjMenuId);
            menu.put("MenuName", "配件");
            menuData.put(menu);
            hasMenuData_0 = true;
        }

        // Cloud import and label printing use their own menu ids, but they are gated by the
        // add/edit and print permissions on the product menu. For example, a user with only view
        // permission on products gets exactly one entry in this section.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_ADD_EDIT)) {
            menu = new JSONObject();
            menu.put("MenuId", MenuId.product01MenuId);
            menu.put("MenuName", "云端导入");
            menuData.put(menu);
            hasMenuData_0 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_PRINT)) {
            menu = new JSONObject();
            menu.put("MenuId", MenuId.product02MenuId);
            menu.put("MenuName", "打印标签");
            menuData.put(menu);
            hasMenuData_0 = true;
        }

        // setMenuData is called even when the array is empty; in that case the whole area is
        // hidden just below.
        mm.setMenuData(menuData);
        if (!hasMenuData_0) {
            // Hiding goes through this.rootView rather than the view parameter. The two are the
            // same object when this method is called from sendRequestToServer.
            this.rootView.findViewById(R.id.ll_menu_area_0).setVisibility(View.GONE);
        }


        MutiMenuView mm1 = (MutiMenuView) view.findViewById(R.id.item_muti_menu_1);
        JSONArray menuData1 = new JSONArray();
        JSONObject menu1;
        boolean hasMenuData_1 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
            menu1 = new JSONObject();
            menu1.put("MenuId", MenuId.clientMenuId);
            menu1.put("MenuName", "客户");
            menuData1.put(menu1);
            hasMenuData_1 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_VIEW)) {
            menu1 = new JSONObject();
            menu1.put("MenuId", MenuId.supplierMenuId);
            menu1.put("MenuName", "供应商");
            menuData1.put(menu1);
            hasMenuData_1 = true;
        }

        // The shop management entry appears if either the account or the opening-balance
        // permission allows viewing. So a user holding only the opening-balance view gets both the
        // shop management entry and the opening-balance query entry.
        if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW) ||
                BusiUtil.getPermByMenuId(MenuId.initMenuId, BusiUtil.PERM_VIEW)) {
            menu1 = new JSONObject();
            menu1.put("MenuId", MenuId.shopManageMenuId);
            menu1.put("MenuName", "店铺管理");
            menuData1.put(menu1);
            hasMenuData_1 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.initMenuId, BusiUtil.PERM_VIEW)) {
            menu1 = new JSONObject();
            menu1.put("MenuId", MenuId.initMenuId);
            menu1.put("MenuName", "期初查询");
            menuData1.put(menu1);
            hasMenuData_1 = true;
        }

        mm1.setMenuData(menuData1);
        if (!hasMenuData_1) {
            this.rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
        }


        MutiMenuView mm2 = (MutiMenuView) view.findViewById(R.id.item_muti_menu_2);
        JSONArray menuData2 = new JSONArray();
        JSONObject menu2;
        boolean hasMenuData_2 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
            menu2 = new JSONObject();
            menu2.put("MenuId", MenuId.saleOrderMenuId);
            menu2.put("MenuName", "销售预订");
            menuData2.put(menu2);
            hasMenuData_2 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
            menu2 = new JSONObject();
            menu2.put("MenuId", MenuId.saleMenuId);
            menu2.put("MenuName", "销售");
            menuData2.put(menu2);
            hasMenuData_2 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)) {
            menu2 = new JSONObject();
            menu2.put("MenuId", MenuId.saleReturnMenuId);
            menu2.put("MenuName", "销售退货");
            menuData2.put(menu2);
            hasMenuData_2 = true;
        }
        // 销售换货
        if (BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_VIEW)) {
                menu2 = new JSONObject();
                menu2.put("MenuId", MenuId.saleExchangeMenuId);
                menu2.put("MenuName", "销售换货");
                menuData2.put(menu2);
                hasMenuData_2 = true;
        }
        mm2.setMenuData(menuData2);
        if (!hasMenuData_2) {
            this.rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }


        MutiMenuView mm3 = (MutiMenuView) view.findViewById(R.id.item_muti_menu_3);
        JSONArray menuData3 = new JSONArray();
        JSONObject menu3;
        boolean hasMenuData_3 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
            menu3 = new JSONObject();
            menu3.put("MenuId", MenuId.buyOrderMenuId);
            menu3.put("MenuName", "进货预订");
            menuData3.put(menu3);
            hasMenuData_3 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
            menu3 = new JSONObject();
            menu3.put("MenuId", MenuId.buyMenuId);
            menu3.put("MenuName", "进货");
            menuData3.put(menu3);
            hasMenuData_3 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW)) {
            menu3 = new JSONObject();
            menu3.put("MenuId", MenuId.buyReturnMenuId);
            menu3.put("MenuName", "进货退货");
            menuData3.put(menu3);
            hasMenuData_3 = true;
        }
        //以销定购
        if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
            menu3 = new JSONObject();
            menu3.put("MenuId", MenuId.saleToOrderMenuId);
            menu3.put("MenuName", "以销定购");
            menuData3.put(menu3);
            hasMenuData_3 = true;
        }
        mm3.setMenuData(menuData3);
        if (!hasMenuData_3) {
            this.rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }

        MutiMenuView mm4 = (MutiMenuView) view.findViewById(R.id.item_muti_menu_4);
        JSONArray menuData4 = new JSONArray();
        JSONObject menu4;
        boolean hasMenuData_4 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        if (BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW)) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.invMenuId);
            menu4.put("MenuName", "盘点");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_VIEW)) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.transferMenuId);
            menu4.put("MenuName", "调拨");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }
        // 出库
        if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenIO()) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.outMenuId);
            menu4.put("MenuName", "出库");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }
        // 入库
        if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenIO()) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.inMenuId);
            menu4.put("MenuName", "入库");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.assemblyMenuId, BusiUtil.PERM_VIEW)) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.assemblyMenuId);
            menu4.put("MenuName", "组装拆卸");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.costAdjustmentMenuId, BusiUtil.PERM_VIEW)) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.costAdjustmentMenuId);
            menu4.put("MenuName", "成本调整");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.querystockcountMenuId);
            menu4.put("MenuName", "库存查询");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }

        // 序列号
        if (BusiUtil.getPermByMenuId(MenuId.snMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenSN()) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.snMenuId);
            menu4.put("MenuName", "序列号查询");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }

        // Both batch entries need the QPB switch, so turning it off removes the list and the
        // tracking report together.
        if (BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQPB()) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.qpbMenuId);
            menu4.put("MenuName", "批次清单");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.qpbtrackMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQPB()) {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.qpbtrackMenuId);
            menu4.put("MenuName", "批次跟踪表");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }

        // When the logistics helper is not open, the entry is added with no permission check. For
        // example, with the switch off and no permissions at all, menuData4 still holds one entry,
        // ll_menu_area_4 stays visible, and the final check shows the has-permission area.
        if (UserLoginInfo.getInstances().getIsOpenLogisticsHelper()) {
            if (BusiUtil.getPermByMenuId(MenuId.logisticsMenuId, BusiUtil.PERM_VIEW)) {
                menu4 = new JSONObject();
                menu4.put("MenuId", MenuId.logisticsMenuId);
                menu4.put("MenuName", "物流助手");
                menuData4.put(menu4);
                hasMenuData_4 = true;
            }
        } else {
            menu4 = new JSONObject();
            menu4.put("MenuId", MenuId.logisticsMenuId);
            menu4.put("MenuName", "物流助手");
            menuData4.put(menu4);
            hasMenuData_4 = true;
        }

        mm4.setMenuData(menuData4);
        if (!hasMenuData_4) {
            this.rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
        }


        MutiMenuView mm5 = (MutiMenuView) view.findViewById(R.id.item_muti_menu_5);
        JSONArray menuData5 = new JSONArray();
        JSONObject menu5;
        boolean hasMenuData_5 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        // Delivery follows the same rule as logistics. With the delivery switch off, the entry is
        // always added, so section 5 is never empty in that case.
        if (UserLoginInfo.getInstances().getIsOpenDelivery()) {
            if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
                menu5 = new JSONObject();
                menu5.put("MenuId", MenuId.deliveryMenuId);
                menu5.put("MenuName", "配送");
                menuData5.put(menu5);
                hasMenuData_5 = true;
            }
        } else {
            menu5 = new JSONObject();
            menu5.put("MenuId", MenuId.deliveryMenuId);
            menu5.put("MenuName", "配送");
            menuData5.put(menu5);
            hasMenuData_5 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.installMenuId, BusiUtil.PERM_VIEW)) {
            menu5 = new JSONObject();
            menu5.put("MenuId", MenuId.installMenuId);
            menu5.put("MenuName", "安装");
            menuData5.put(menu5);
            hasMenuData_5 = true;
        }
        // The online repair entry carries onlineRepairMenuId but is gated by the repair
        // permission. It always appears together with the repair entry that follows.
        if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
            menu5 = new JSONObject();
            menu5.put("MenuId", MenuId.onlineRepairMenuId);
            menu5.put("MenuName", "线上报修");
            menuData5.put(menu5);
            hasMenuData_5 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.repairMenuId, BusiUtil.PERM_VIEW)) {
            menu5 = new JSONObject();
            menu5.put("MenuId", MenuId.repairMenuId);
            menu5.put("MenuName", "维修");
            menuData5.put(menu5);
            hasMenuData_5 = true;
        }
        // 故障类型
        if (BusiUtil.getPermByMenuId(MenuId.faultTypeMenuId, BusiUtil.PERM_VIEW)) {
            menu5 = new JSONObject();
            menu5.put("MenuId", MenuId.faultTypeMenuId);
            menu5.put("MenuName", "故障类型");
            menuData5.put(menu5);
            hasMenuData_5 = true;
        }

        mm5.setMenuData(menuData5);
        if (!hasMenuData_5) {
            this.rootView.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
        }


        MutiMenuView mm6 = (MutiMenuView) view.findViewById(R.id.item_muti_menu_6);
        JSONArray menuData6 = new JSONArray();
        JSONObject menu6;
        boolean hasMenuData_6 = false;   // 是否有菜单点，如果没有就显示“没有权限的提示信息”，然后隐藏这一类菜单
        if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.clientReceiveMenuId);
            menu6.put("MenuName", "应收欠款");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.receiveMenuId);
            menu6.put("MenuName", "收款");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.supplierPayMenuId);
            menu6.put("MenuName", "应付欠款");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.payMenuId);
            menu6.put("MenuName", "付款");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.incomeAndPayMenuId);
            menu6.put("MenuName", "日常收支");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.accountTranMunuId);
            menu6.put("MenuName", "账户转账");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.saleInvoiceMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.saleInvoiceMenuId);
            menu6.put("MenuName", "销售开票");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.buyInvoiceMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.buyInvoiceMenuId);
            menu6.put("MenuName", "进货开票");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        // Write-off, cost sharing and commission each need their account switch as well as the
        // view permission; the other accounting entries need the permission only.
        if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.clearanceMenuId);
            menu6.put("MenuName", "核销");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenCostSharing()) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.costSharingMenuId);
            menu6.put("MenuName", "费用分摊");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.fundFlowMenuId, BusiUtil.PERM_VIEW)) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.fundFlowMenuId);
            menu6.put("MenuName", "资金流水");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        if (BusiUtil.getPermByMenuId(MenuId.royaltyMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenRoyalty()) {
            menu6 = new JSONObject();
            menu6.put("MenuId", MenuId.royaltyMenuId);
            menu6.put("MenuName", "业绩提成");
            menuData6.put(menu6);
            hasMenuData_6 = true;
        }

        mm6.setMenuData(menuData6);
        if (!hasMenuData_6) {
            this.rootView.findViewById(R.id.ll_menu_area_6).setVisibility(View.GONE);
        }

        // The no-permission area is shown only when all seven sections came out empty. For
        // example, if only section 6 has the receive entry, hasMenuData_6 is true, so the
        // has-permission area is shown and only ll_menu_area_6 stays visible inside it.
        if (hasMenuData_0 || hasMenuData_2 || hasMenuData_3 || hasMenuData_4 || hasMenuData_1 || hasMenuData_5 || hasMenuData_6) {
            view.findViewById(R.id.ll_no_perm_area).setVisibility(View.GONE);
            view.findViewById(R.id.ll_has_perm_area).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_no_perm_area).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_has_perm_area).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The four guide branches share one sequence: log a page code, create the pad if needed,
        // get the view, and add it as a window on the UI thread. Other ids in this chain open
        // order lists.
        if (view.getId() == R.id.ll_sale_guide_tip) {
            // The page log is saved before the layout is set up, so a tap is logged even when the
            // view comes back null.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB416");
            //销售指南提示框
            if (this.saleGuidePad == null) {
                this.saleGuidePad = new ContentPad(getContext());
            }
            // setupForLayout is called on every tap and its result replaces the field. A null
            // result returns before the flag is set, so the guide keeps counting as closed.
            this.saleGuideView = this.saleGuidePad.setupForLayout(R.layout.main_sale_guide_layout_household);
            if (null == this.saleGuideView) {
                return;
            }
            // onClick already runs on the UI thread, and Activity.runOnUiThread runs the block
            // immediately in that case. So the window is added before salePopupShowing becomes
            // true below.
            this.getActivity().runOnUiThread(() -> {
                if (!UserLoginInfo.getInstances().getIsBasicVersion()) {
                    PopupWindowFlowMenuView item = (PopupWindowFlowMenuView) this.saleGuideView.findViewById(R.id.guide_item_111);
                    PopupWindowFlowMenuView item2 = (PopupWindowFlowMenuView) this.saleGuideView.findViewById(R.id.guide_item_112);
                    this.saleGuideItemOne = item;
                    this.saleGuideItemTwo = item2;
                }

                // The window is a full-size application panel marked not focusable, so it does not
                // take key input focus. It is anchored to the bottom and uses the bottom popup
                // animation style.
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = R.style.popwin_bottom_anim_style;


                // Both the close icon and the ll_out area hide the pad and clear the flag, so
                // either one leaves popupWindowIsShow false for this guide.
                this.saleGuideView.findViewById(R.id.iv_close_tip).setOnClickListener(v -> {
                    this.saleGuidePad.hidden();
                    this.salePopupShowing = false;
                });
                this.saleGuideView.findViewById(R.id.ll_out).setOnClickListener(v -> {
                    this.saleGuidePad.hidden();
                    this.salePopupShowing = false;
                });
                // An alpha of 160 out of 255 makes the panel background about 63 percent opaque,
                // so the screen behind stays partly visible.
                this.saleGuideView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                windowManager.addView(this.saleGuideView, layoutParams);
            });
            // Both the flag and the outside-touch setting are applied after the window is added,
            // for the reason given at the runOnUiThread call.
            this.salePopupShowing = true;
            this.saleGuidePad.setOutsideTouchEnable(true);
        } else if (view.getId() == R.id.ll_buy_guide_tip) {
            // The buy guide follows the same steps as the sale guide, but it captures its two menu
            // items unconditionally, so onResume can reset them whenever this guide is marked
            // open.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB511");
            //进货指南提示框
            if (this.buyGuidePad == null) {
                this.buyGuidePad = new ContentPad(getContext());
            }
            this.buyGuideView = this.buyGuidePad.setupForLayout(R.layout.main_stock_guide_layout_household);
            if (null == this.buyGuideView) {
                return;
            }
            this.getActivity().runOnUiThread(() -> {
                PopupWindowFlowMenuView item = (PopupWindowFlowMenuView) this.buyGuideView.findViewById(R.id.guide_item_111);
                PopupWindowFlowMenuView item2 = (PopupWindowFlowMenuView) this.buyGuideView.findViewById(R.id.guide_item_112);
                this.buyGuideItemOne = item;
                this.buyGuideItemTwo = item2;

                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = R.style.popwin_bottom_anim_style;

                this.buyGuideView.findViewById(R.id.iv_close_tip).setOnClickListener(v -> {
                    this.buyGuidePad.hidden();
                    this.buyPopupShowing = false;
                });
                this.buyGuideView.findViewById(R.id.ll_out).setOnClickListener(v -> {
                    this.buyGuidePad.hidden();
                    this.buyPopupShowing = false;
                });
                this.buyGuideView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                windowManager.addView(this.buyGuideView, layoutParams);
            });
            this.buyPopupShowing = true;
            this.buyGuidePad.setOutsideTouchEnable(true);
        } else if (view.getId() == R.id.ll_shouhou_guide_tip) {
            // The after-sale guide logs the page code "MB511" and captures no menu items, so
            // onResume never touches its content.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB511");
            //售后指南提示框
            if (this.afterSaleGuidePad == null) {
                this.afterSaleGuidePad = new ContentPad(getContext());
            }
            this.afterSaleGuideView = this.afterSaleGuidePad.setupForLayout(R.layout.main_shouhou_guide_layout_household);
            if (null == this.afterSaleGuideView) {
                return;
            }
            this.getActivity().runOnUiThread(() -> {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = R.style.popwin_bottom_anim_style;

                this.afterSaleGuideView.findViewById(R.id.iv_close_tip).setOnClickListener(v -> {
                    this.afterSaleGuidePad.hidden();
                    this.afterSalePopupShowing = false;
                });
                this.afterSaleGuideView.findViewById(R.id.ll_out).setOnClickListener(v -> {
                    this.afterSaleGuidePad.hidden();
                    this.afterSalePopupShowing = false;
                });
                this.afterSaleGuideView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                windowManager.addView(this.afterSaleGuideView, layoutParams);
            });
            this.afterSalePopupShowing = true;
            this.afterSaleGuidePad.setOutsideTouchEnable(true);
        } else if (view.getId() == R.id.ll_money_guide_tip) {
            // The accounting guide follows the after-sale pattern with its own layout, pad, view
            // and flag.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB722");
            //账务指南提示框
            if (this.accountingGuidePad == null) {
                this.accountingGuidePad = new ContentPad(getContext());
            }
            this.accountingGuideView = this.accountingGuidePad.setupForLayout(R.layout.main_accounting_guide_layout_household);
            if (null == this.accountingGuideView) {
                return;
            }
            this.getActivity().runOnUiThread(() -> {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.windowAnimations = R.style.popwin_bottom_anim_style;

                this.accountingGuideView.findViewById(R.id.iv_close_tip).setOnClickListener(v -> {
                    this.accountingGuidePad.hidden();
                    this.accountingPopupShowing = false;
                });
                this.accountingGuideView.findViewById(R.id.ll_out).setOnClickListener(v -> {
                    this.accountingGuidePad.hidden();
                    this.accountingPopupShowing = false;
                });
                this.accountingGuideView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(160);
                windowManager.addView(this.accountingGuideView, layoutParams);
            });
            this.accountingPopupShowing = true;
            this.accountingGuidePad.setOutsideTouchEnable(true);
        } else if (view.getId() == R.id.ll_order_menu_area_1_1) {
            PageUtils.toOnlineOrderList();
        } else if (view.getId() == R.id.ll_order_menu_area_1_2) {
            PageUtils.toSaleOrderList();
        } else if (view.getId() == R.id.ll_order_menu_area_1_3) {
            PageUtils.toClientAuditList();
        } else if (view.getId() == R.id.ll_order_menu_area_1_4) {
            // Opens the web activity with a route chosen by the IO switch: with IO open, both
            // routerPath and IndexPath become "/bill/outstorage/list"; otherwise both are
            // "/bill/sale/list".
            Intent intent = new Intent(WiseActions.H5WebActivity_Action);
            intent.putExtra("needSend", true);
            if (UserLoginInfo.getInstances().getIsOpenIO()) {
                intent.putExtra("routerPath", "/bill/outstorage/list");
                intent.putExtra("IndexPath", "/bill/outstorage/list");
            } else {
                intent.putExtra("routerPath", "/bill/sale/list");
                intent.putExtra("IndexPath", "/bill/sale/list");
            }
            // routerPara is passed as a literal JSON string that sets ShowAllBill to "1".
            intent.putExtra("routerPara", "{\"ShowAllBill\": \"1\"}");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Here menu building replaces a network request. Exceptions are printed and swallowed, which
     * can leave the sections partly filled, as described at buildMenuData.
     */
    @Override
    public void sendRequestToServer() {
        try {
            this.buildMenuData(this.rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three overrides only delegate to MainBaseFragment.
     */
    @Override
    public void onChangeToOfflineMode() {
        super.onChangeToOfflineMode();
    }

    @Override
    public void onChangeToOnlineMode() {
        super.onChangeToOnlineMode();
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData returnData) throws JSONException {
        super.handleQueryIOStateOnSuccess(returnData);
    }

    /**
     * Reports the four flags only. It returns true if any guide is marked open, without checking
     * the windows themselves.
     */
    public boolean popupWindowIsShow(){
        if (this.salePopupShowing || this.buyPopupShowing || this.accountingPopupShowing || this.afterSalePopupShowing){
            return true;
        }
        return false;
    }

    /**
     * Each pad is hidden and its flag cleared only if that pad was ever created. A guide never
     * tapped has a null pad, and its flag is still false because flags are set only after a pad
     * exists.
     */
    public void hidePopupWindow(){
        if (this.saleGuidePad != null){
            this.saleGuidePad.hidden();
            this.salePopupShowing = false;
        }
        if (this.buyGuidePad != null){
            this.buyGuidePad.hidden();
            this.buyPopupShowing = false;
        }
        if (this.afterSaleGuidePad != null){
            this.afterSaleGuidePad.hidden();
            this.afterSalePopupShowing = false;
        }
        if (this.accountingGuidePad != null){
            this.accountingGuidePad.hidden();
            this.accountingPopupShowing = false;
        }
    }
}
