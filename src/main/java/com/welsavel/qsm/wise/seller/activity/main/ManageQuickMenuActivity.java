/*
 * Builds a settings screen where the user picks shortcut items for a quick menu. Each item is
 * shown or hidden from the user's view permission, the product type, the basic-edition flag and
 * feature switches held in UserLoginInfo, and a group container is collapsed when none of its
 * items became visible. After the visibility pass, onCreate puts the item views into menuItems,
 * marks those already stored for the current user in the local database, and calls queryIOState.
 * handle takes the reply to that query and can reveal the stock-out and stock-in items afterwards.
 * Both the title-bar back button and the hardware back key finish with result code 1.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.QuickMenuItem;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageQuickMenuActivity extends BaseActivity {
    /**
     * Holds every shortcut view, hidden ones included, in the order onCreate adds them.
     * loadSavedQuickMenus searches this list, so it must be filled before that call; a saved id
     * for a hidden item still marks that item.
     */
    List<QuickMenuItem> menuItems = new LinkedList<QuickMenuItem>();
    private TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_menu_select);
        // 保存浏览痕迹
        CommonBusiness businessCommon = new CommonBusiness(this.baseAct);
        // Records a visit to this page under the page code passed in, before any view setup.
        businessCommon.savePageLog("MP113");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("添加快捷功能");
        // The left title button gives the same result code as the back key in onKeyDown, so the
        // caller sees one outcome whichever way the user leaves.
        titleBar.setBtnLeftOnClickListener((View view) -> {
            finishWithResult(view);
        });

        // Product type 3 never shows item 908; any other type shows it only with view permission
        // on the sale-order menu.
        if (3 != BusiUtil.getProductType()
                && BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_908).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_908).setVisibility(View.GONE);
        }

        // 隐藏没默认权限的快捷销售菜单
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
            // 产品类型51使用不同的标签
            if (51 == BusiUtil.getProductType()) {
                // Only product type 51 relabels this item, and only after the same permission and
                // edition checks that make it visible.
                QuickMenuItem item700 = (QuickMenuItem) findViewById(R.id.item_700);
                item700.setLabel("门店预订");
            }
            findViewById(R.id.item_700).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_700).setVisibility(View.GONE);
        }

        // 隐藏没默认权限的快捷销售菜单
        if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_101).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_101).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_102).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_102).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_301).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_301).setVisibility(View.GONE);
        }
        // Needs both view permission and the quick-sale switch; permission alone leaves the item
        // hidden.
        if (BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            findViewById(R.id.item_100701).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_100701).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.clientLineMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            findViewById(R.id.item_170101).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_170101).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_VIEW) && !UserLoginInfo.getInstances().getIsBasicVersion() && 3 != BusiUtil.getProductType()) {
            findViewById(R.id.item_100103).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_100103).setVisibility(View.GONE);
        }

        // Items 805 and 802 have no else branch, so when the checks fail they keep whatever
        // visibility the layout gave them. Item 802 also needs product type 51, which already
        // passes the outer "not 3" test.
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_805).setVisibility(View.VISIBLE);
            }
            if (BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW) && 51 == BusiUtil.getProductType()) {
                findViewById(R.id.item_802).setVisibility(View.VISIBLE);
            }
        }
        // Goes true as soon as any item in group 2 is made visible and never turns back to false.
        // Item 513 can set it but has no GONE branch of its own.
        boolean menu2Visible = false;
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_501).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_501).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_513).setVisibility(View.VISIBLE);
            menu2Visible = true;
        }
        if (BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_302).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_302).setVisibility(View.GONE);
        }

        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_701).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_701).setVisibility(View.GONE);
        }

        // 产品类型2仅在启用分店时显示进货
        if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
            // For product type 2 the purchase item also needs the branch system switched on; every
            // other product type needs only the permission.
            if (2 == BusiUtil.getProductType()) {
                if (UserLoginInfo.getInstances().getIsSysBranch()) {
                    findViewById(R.id.item_103).setVisibility(View.VISIBLE);
                    menu2Visible = true;
                } else {
                    // 非启用分店默认隐藏进货
                    findViewById(R.id.item_103).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.item_103).setVisibility(View.VISIBLE);
                menu2Visible = true;
            }
        } else {
            findViewById(R.id.item_103).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_104).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_104).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_105).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_105).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_106).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_106).setVisibility(View.GONE);
        }
        // Stock-out here also depends on the IsOpenIO flag read at creation time. If that flag is
        // off, handle may still reveal item 111 once the IO-state reply reports 1.
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)
                && UserLoginInfo.getInstances().getIsOpenIO()) {
            findViewById(R.id.item_111).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_111).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)
                && UserLoginInfo.getInstances().getIsOpenIO()) {
            findViewById(R.id.item_112).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_112).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_109).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_109).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.snMenuId, BusiUtil.PERM_VIEW)
                && UserLoginInfo.getInstances().getIsOpenSN()) {
            findViewById(R.id.item_110).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_110).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW)
                && UserLoginInfo.getInstances().getIsOpenQPB()) {
            findViewById(R.id.item_916).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_916).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion() &&
                BusiUtil.getPermByMenuId(MenuId.qpbtrackMenuId, BusiUtil.PERM_VIEW)
                && UserLoginInfo.getInstances().getIsOpenQPB()) {
            findViewById(R.id.item_919).setVisibility(View.VISIBLE);
            menu2Visible = true;
        } else {
            findViewById(R.id.item_919).setVisibility(View.GONE);
        }

        // This only ever hides the group. For example, a user holding only sales permissions fails
        // every group-2 check, so ll_menu_2 becomes GONE; handle can make it visible again later.
        if (!menu2Visible) {
            findViewById(R.id.ll_menu_2).setVisibility(View.GONE);
        }

        // Works like menu2Visible, but for the finance items in container ll_menu_3.
        boolean menu3Visible = false;

        if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_203).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_203).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_2031).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_2031).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_204).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_204).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_2041).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_2041).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_201).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_201).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_206).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_206).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.saleInvoiceMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_208).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_208).setVisibility(View.GONE);
        }
        // The clearance item is gated by the cost-sharing switch, while the cost-sharing item
        // below needs only its permission.
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW)
                && UserLoginInfo.getInstances().getIsOpenCostSharing()) {
            findViewById(R.id.item_207).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_207).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_209).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_209).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.fundFlowMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_205).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_205).setVisibility(View.GONE);
        }
        if (BusiUtil.getPermByMenuId(MenuId.royaltyMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_303).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_303).setVisibility(View.GONE);
        }
        // Like the visit and route items, this one needs view permission and the quick-sale switch
        // together.
        if (BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            findViewById(R.id.item_130701).setVisibility(View.VISIBLE);
            menu3Visible = true;
        } else {
            findViewById(R.id.item_130701).setVisibility(View.GONE);
        }
        if (!menu3Visible) {
            findViewById(R.id.ll_menu_3).setVisibility(View.GONE);
        }

        // 多店功能
        if (2 == BusiUtil.getProductType()
                && UserLoginInfo.getInstances().getIsSysBranch()
                && BusiUtil.getPermByMenuId(MenuId.branchMenuId, BusiUtil.PERM_VIEW)) {
            // The branch item needs product type 2, the branch system switched on and view
            // permission, the same branch condition used for the purchase item above. Items 506,
            // 507 and 505 update no group flag, so their container is never collapsed here.
            findViewById(R.id.item_506).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_506).setVisibility(View.GONE);
        }
        if (3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getIsBasicVersion()
                && BusiUtil.getPermByMenuId(MenuId.warehouseMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_507).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_507).setVisibility(View.GONE);
        }

        if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_505).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_505).setVisibility(View.GONE);
        }

        // Adding order sets the search order in loadSavedQuickMenus, where the first item with a
        // matching id wins. Items 807, 810 and 907 go in as well, though their visibility is never
        // set in this method.
        menuItems.add((QuickMenuItem) findViewById(R.id.item_700));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_101));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_102));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_701));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_103));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_104));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_105));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_106));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_109));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_110));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_111));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_112));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_201));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_203));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_2031));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_204));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_2041));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_205));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_206));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_207));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_208));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_209));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_301));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_302));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_303));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_501));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_505));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_506));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_507));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_513));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_802));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_805));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_807));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_810));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_916));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_919));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_907));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_908));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_100701));
        menuItems.add((QuickMenuItem) findViewById(R.id.item_170101));

        menuItems.add((QuickMenuItem) findViewById(R.id.item_130701));

        // 换货
        menuItems.add((QuickMenuItem) findViewById(R.id.item_100103));
        // 加载已经保存的快捷功能设定
        loadSavedQuickMenus();
        // Runs after menuItems is complete; its reply arrives through handle, which may change the
        // visibility of items 111 and 112.
        queryIOState();
    }


    private void finishWithResult(View view) {
        // Result code 1 is the same value the back-key path returns.
        setResult(1);
        finish();
    }

    // 加载已经保存的快捷功能设定
    private void loadSavedQuickMenus() {
        // 从本地数据库加载已经保存的快捷功能
        try {
            // Holds the id of the row being processed, and is reassigned on every pass through the
            // loop.
            String menuId = "";
            // Both sides are lower-cased, so a stored userId of "Ab" and a login id of "AB" both
            // end up as "ab" and match. A null user id would throw NullPointerException here, and
            // the catch below does not handle it.
            String query = String.format("select MenuId from Local_User_QuickMenu where lower(userId) ='%s'", UserLoginInfo.getInstances().getUserId().toLowerCase());
            JSONArray array = LoginUserDBHelper.queryJSONArray(query, null);
            // An empty result means no item is marked, and every item keeps its default state.
            if (array.length() > 0) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = array.getJSONObject(i);
                    // getString throws JSONException when a row lacks MenuId. The catch then stops
                    // the remaining rows, but items marked by earlier rows stay marked.
                    menuId = json.getString("MenuId");

                    // 在菜单项中查找对应的控件并标记为已添加
                    int size = menuItems.size();
                    // A linear scan that breaks at the first match. A repeated MenuId row finds
                    // the same item again and calls setIsAdd on it once more.
                    for (int j = 0; j < size; j++) {
                        QuickMenuItem item = menuItems.get(j);
                        // menuId comes from getString and so is non-null. An item whose getMenuId
                        // returns null just compares unequal.
                        if (menuId.equals(item.getMenuId())) {
                            item.setIsAdd();
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back sets result 1 and finishes, then still passes the key on to super.onKeyDown. Any other
     * key goes straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back键处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 消息处理回调，处理获取进销存启用状态的返回
     */
    @Override
    public void handle(Object msg, MessageType type) {
        // This outer catch covers the getBoolean read of the success flag. When it throws, the
        // reply is ignored, but super.handle below still runs.
        try {
            if (msg instanceof BusinessData) {
                BusinessData bdata = (BusinessData) msg;
                // Failed replies are skipped entirely; only a successful one with the IO-state
                // action name is processed.
                if (bdata.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_Query_IO_State.equals(bdata.getActionName()))//获取进销存启用状态
                    {
                        try {
                            JSONObject objData = bdata.getData().getJSONObject(BusinessData.PARAM_DATA);
                            // Writes the inherited IsOpenIO field, since it is declared neither in
                            // this class nor as a local.
                            IsOpenIO = objData.getInt("IsOpenIO");
                            // Only the value 1 reveals items, and nothing is hidden here. Any
                            // other value leaves 111 and 112 as onCreate set them.
                            if (1 == IsOpenIO) {
                                // The same checks onCreate used for item 111, minus the login IO
                                // flag; this reply now supplies that part.
                                if (3 != BusiUtil.getProductType()
                                        && !UserLoginInfo.getInstances().getIsBasicVersion()
                                        && BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                                    findViewById(R.id.item_111).setVisibility(View.VISIBLE);
                                    // Re-shows the group container in case onCreate collapsed it
                                    // because every group-2 item was hidden then.
                                    findViewById(R.id.ll_menu_2).setVisibility(View.VISIBLE);
                                }
                                // Mirrors the block above for the stock-in item 112, using the
                                // in-menu permission instead.
                                if (3 != BusiUtil.getProductType()
                                        && !UserLoginInfo.getInstances().getIsBasicVersion()
                                        && BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
                                    findViewById(R.id.item_112).setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_menu_2).setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            // Catches any exception, JSON parsing and view lookups included, so a
                            // bad payload leaves the screen unchanged and control still reaches
                            // super.handle.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called for every message, whatever its type or outcome, so the superclass's shared
        // message handling always runs after this screen's own.
        super.handle(msg, type);
    }
}
