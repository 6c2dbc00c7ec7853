/*
 * Builds the screen where a user picks quick-menu shortcuts. onCreate shows or hides each
 * QuickMenuItem view in the layout according to the user's view permission on its menu, the
 * product type, the basic-version flag and feature switches held in UserLoginInfo. The two section
 * containers ll_menu_2 and ll_menu_3 are hidden when none of their items became visible, which is
 * tracked by local flags. Every item view is then collected into menuItems, and loadQuickMenuItems
 * marks the ones the current user has already stored as shortcuts. The reply to queryIOState
 * arrives in handle and can reveal the stock-out and stock-in items afterwards.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.QuickMenuItem;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the user chooses quick-menu shortcuts; it returns result code 1 to its caller
 * whenever it is left through the title-bar back button or the hardware back key.
 */
public class CommonManageQuickMenuActivity extends BaseActivity {

    /**
     * Every candidate shortcut view, whether visible or hidden, filled at the end of onCreate;
     * loadQuickMenuItems scans it to mark stored shortcuts, so it must be complete before that
     * call.
     */
    List<QuickMenuItem> menuItems = new LinkedList<QuickMenuItem>();
    //标题栏
    private TitleBarView titleBar = null;

    /**
     * 处理回调消息
     *
     * @param notify      抛出回调信息
     * @param messageType 回调消息的类型
     * @see MessageType
     */
    @Override
    public void handle(Object notify, MessageType messageType) {
        // Receives every callback notification; only successful BusinessData replies to the
        // IO-state query are acted on here, and all other notifications pass straight to the base
        // class.
        BusinessData busiData = null;
        try {
            if (notify instanceof BusinessData) {
                busiData = (BusinessData) notify;

                // getBoolean throws JSONException if the success key is missing or not a boolean;
                // the catch below swallows it, so a malformed reply changes nothing on screen.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (CommonBusiness.ACT_Query_IO_State.equals(busiData.getActionName())) {
                        // Stores the server's flag in the IsOpenIO field; a missing PARAM_DATA
                        // object or IsOpenIO key throws and is caught below, leaving the field
                        // unchanged.
                        IsOpenIO = busiData.getData().getJSONObject(BusinessData.PARAM_DATA).getInt("IsOpenIO");
                        // Only the value 1 reveals items; any other value leaves items 111 and 112
                        // exactly as onCreate set them, so nothing is hidden here.
                        if (1 == IsOpenIO) {
                            // Repeats the onCreate gate for the out entry (product type not 3, not
                            // basic version, view permission). The only difference is that the
                            // server flag replaces UserLoginInfo.getIsOpenIO().
                            if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
                                if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW)) {
                                    // The stock section container is re-shown together with the
                                    // item because onCreate hides ll_menu_2 when no stock item was
                                    // visible, and an item inside a GONE container would stay off
                                    // screen.
                                    findViewById(R.id.item_111).setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_menu_2).setVisibility(View.VISIBLE);
                                }
                            }
                            // Same reveal for the stock-in entry; both blocks may run, and
                            // re-showing ll_menu_2 a second time has no further effect.
                            if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
                                if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW)) {
                                    findViewById(R.id.item_112).setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_menu_2).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Errors are only printed, so a failed parse never stops the base-class handling
            // below.
            e.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs for every notification, including ones that threw above, so the base activity still
        // sees all callbacks.
        super.handle(notify, messageType);
    }


    /**
     * activity创建时调用，显示一个activity创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must be set up before the layout is inflated and views are looked up
        // below.
        super.onCreate(savedInstanceState);
        //加载布局文件
        setContentView(R.layout.quick_menu_select);
        ( new CommonBusiness(baseAct)).savePageLog("MP113");
        //加载顶部标题栏
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        //设置标题栏名称
        titleBar.setTitle("添加快捷功能");

        // The title-bar back button behaves like the hardware back key in onKeyDown: result code
        // 1, then finish.
        titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish() so the caller receives code 1 when this
                // screen closes.
                setResult(1);
                finish();
            }
        });

        //销售单（快线版销售需求）
        if (3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.orderSaleMunuId, BusiUtil.PERM_VIEW)) {
            // Product type 3 hides the sales-bill entry no matter what permission the user has.
            findViewById(R.id.item_908).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_908).setVisibility(View.GONE);
        }

        // 销售订单
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            //高级版下开单给单据和权限控制
            if (BusiUtil.getPermByMenuId(MenuId.saleOrderMenuId, BusiUtil.PERM_VIEW)) {
                // For product type 51 the same entry gets a different label; other types keep the
                // label from the layout.
                if (51 == BusiUtil.getProductType()) {
                    QuickMenuItem item_700 = (QuickMenuItem) findViewById(R.id.item_700);
                    item_700.setLabel("门店预订");
                }
                findViewById(R.id.item_700).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.item_700).setVisibility(View.GONE);
            }
        } else {
            //初级版控制
            findViewById(R.id.item_700).setVisibility(View.GONE);
        }

        // 销售
        if (BusiUtil.getPermByMenuId(MenuId.saleMenuId, BusiUtil.PERM_VIEW)) {
            // Items before the stock section use plain permission checks and do not affect any
            // section flag.
            findViewById(R.id.item_101).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_101).setVisibility(View.GONE);

        }

        // 销售退货
        if (BusiUtil.getPermByMenuId(MenuId.saleReturnMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_102).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_102).setVisibility(View.GONE);
        }

        // 客户资料
        if (BusiUtil.getPermByMenuId(MenuId.clientMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_301).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_301).setVisibility(View.GONE);
        }

        // 客户拜访
        if (BusiUtil.getPermByMenuId(MenuId.clientVisitMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            findViewById(R.id.item_100701).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_100701).setVisibility(View.GONE);
        }

        // 路线拜访
        if (BusiUtil.getPermByMenuId(MenuId.clientLineMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQuickSale()) {
            findViewById(R.id.item_170101).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_170101).setVisibility(View.GONE);

        }

         // 销售换货
         if(BusiUtil.getPermByMenuId(MenuId.saleExchangeMenuId, BusiUtil.PERM_VIEW) &&
                !UserLoginInfo.getInstances().getIsBasicVersion()
                 && 3 != BusiUtil.getProductType()) {
                // Exchange needs all three conditions: permission, a non-basic version and a
                // product type other than 3.
                findViewById(R.id.item_100103).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.item_100103).setVisibility(View.GONE);
            }


        // Items 805 and 802 are only ever made visible here and never set to GONE, so when a
        // condition fails they keep whatever visibility the layout gives them.
        if (3 != BusiUtil.getProductType()) {
            // 推荐给客户
            if (BusiUtil.getPermByMenuId(MenuId.tjMenuId, BusiUtil.PERM_VIEW) && !UserLoginInfo.getInstances().getIsBasicVersion()) {
                findViewById(R.id.item_805).setVisibility(View.VISIBLE);
            }

            // 推荐给供应商
            if (BusiUtil.getPermByMenuId(MenuId.tcMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_802).setVisibility(View.VISIBLE);
            }
        }


        // 回款
        if (BusiUtil.getPermByMenuId(MenuId.mzMenuId, BusiUtil.PERM_VIEW)) {
            // The collection entry sits outside the stock and finance sections, so it sets neither
            // section flag.
            findViewById(R.id.item_160302).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_160302).setVisibility(View.GONE);

        }

        //库存显示
        //库存
        boolean menu2Show = false;

        // From here to the check below, each item that becomes visible sets menu2Show; the flag is
        // never reset, so one visible item is enough to keep the section, e.g. a user who can only
        // view products still sees ll_menu_2.
        if (BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_501).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_501).setVisibility(View.GONE);

        }

        // Like 805 and 802, item 513 is only ever made visible and is never hidden in code.
        if (3 != BusiUtil.getProductType() && BusiUtil.getPermByMenuId(MenuId.netProductMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_513).setVisibility(View.VISIBLE);
            menu2Show = true;

        }

        // 供应商
        if (BusiUtil.getPermByMenuId(MenuId.supplierMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_302).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_302).setVisibility(View.GONE);
        }

        // 采购订货
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            //高级版下开单给单据和权限控制
            if (BusiUtil.getPermByMenuId(MenuId.buyOrderMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_701).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_701).setVisibility(View.GONE);
            }

        } else {
            //初级版控制
            findViewById(R.id.item_701).setVisibility(View.GONE);
        }
        // 采购
        if (BusiUtil.getPermByMenuId(MenuId.buyMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_103).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_103).setVisibility(View.GONE);

        }

        // 采购退货
        if (BusiUtil.getPermByMenuId(MenuId.buyReturnMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_104).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_104).setVisibility(View.GONE);
        }

        // 盘点
        if (BusiUtil.getPermByMenuId(MenuId.invMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_105).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_105).setVisibility(View.GONE);
        }

        // 仓库调拨
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.transferMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_106).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_106).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.item_106).setVisibility(View.GONE);
        }

        // 出库
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // At creation time the IO switch comes from UserLoginInfo; handle can later reveal
            // this item from the server's own IsOpenIO flag.
            if (BusiUtil.getPermByMenuId(MenuId.outMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenIO()) {
                findViewById(R.id.item_111).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_111).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.item_111).setVisibility(View.GONE);
        }

        // 入库
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.inMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenIO()) {
                findViewById(R.id.item_112).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_112).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_112).setVisibility(View.GONE);
        }


        // 发货
        if (BusiUtil.getPermByMenuId(MenuId.deliveryMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_190131).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_190131).setVisibility(View.GONE);

        }

        // 借入
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.borrowMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_100303).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_100303).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_100303).setVisibility(View.GONE);
        }

        // 借出
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.lendMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_100304).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_100304).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_100304).setVisibility(View.GONE);
        }

        // 查询库存盘点
        if (BusiUtil.getPermByMenuId(MenuId.querystockcountMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_109).setVisibility(View.VISIBLE);
            menu2Show = true;
        } else {
            findViewById(R.id.item_109).setVisibility(View.GONE);

        }

        // SN
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // The SN entry also needs the SN switch in UserLoginInfo on top of the version and
            // permission gates.
            if (BusiUtil.getPermByMenuId(MenuId.snMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenSN()) {
                findViewById(R.id.item_110).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_110).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_110).setVisibility(View.GONE);
        }

        // 采购凭证(快线版)
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // Both purchase-voucher entries, this one and item 919, depend on the same QPB switch,
            // so they appear or disappear together for a given user with both permissions.
            if (BusiUtil.getPermByMenuId(MenuId.qpbMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQPB()) {
                findViewById(R.id.item_916).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_916).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_916).setVisibility(View.GONE);
        }

        // 采购追款单(快线版)
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.qpbtrackMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenQPB()) {
                findViewById(R.id.item_919).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_919).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_919).setVisibility(View.GONE);
        }

        //成本调整
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.costAdjustmentMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_110601).setVisibility(View.VISIBLE);
                menu2Show = true;
            } else {
                findViewById(R.id.item_110601).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.item_110601).setVisibility(View.GONE);
        }

        // The stock section is hidden only when no stock item became visible; handle can re-show
        // it later if the IO query reveals item 111 or 112.
        if (!menu2Show) {
            findViewById(R.id.ll_menu_2).setVisibility(View.GONE);
        }

        // 财务
        boolean menu3Show = false;


        // 进销存 收款单
        if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
            // Finance items below set menu3Show in the same way menu2Show is set in the stock
            // section.
            findViewById(R.id.item_203).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_203).setVisibility(View.GONE);
        }

        //  快线版 应收单
        if (BusiUtil.getPermByMenuId(MenuId.receiveMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_2031).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_2031).setVisibility(View.GONE);
        }

        // 进销存
        if (BusiUtil.getPermByMenuId(MenuId.supplierPayMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_204).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_204).setVisibility(View.GONE);
        }

        // 快线版 应付单
        if (BusiUtil.getPermByMenuId(MenuId.payMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_2041).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_2041).setVisibility(View.GONE);
        }

        // 其他收支单
        if (BusiUtil.getPermByMenuId(MenuId.incomeAndPayMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_201).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_201).setVisibility(View.GONE);
        }

        // 资金转账
        if (BusiUtil.getPermByMenuId(MenuId.accountTranMunuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_206).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_206).setVisibility(View.GONE);

        }

        // 销售开票
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.saleInvoiceMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_208).setVisibility(View.VISIBLE);
                menu3Show = true;
            } else {
                findViewById(R.id.item_208).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.item_208).setVisibility(View.GONE);
        }

        // 采购验票
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            if (BusiUtil.getPermByMenuId(MenuId.buyInvoiceMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_120501).setVisibility(View.VISIBLE);
                menu3Show = true;
            } else {
                findViewById(R.id.item_120501).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.item_120501).setVisibility(View.GONE);
        }

        // 核销
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // Write-off needs the write-off switch in addition to the version and permission
            // gates.
            if (BusiUtil.getPermByMenuId(MenuId.clearanceMenuId, BusiUtil.PERM_VIEW) && UserLoginInfo.getInstances().getIsOpenWriteOff()) {
                findViewById(R.id.item_207).setVisibility(View.VISIBLE);
                menu3Show = true;
            } else {
                findViewById(R.id.item_207).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.item_207).setVisibility(View.GONE);
        }

        // 费用分摊
        if (BusiUtil.getPermByMenuId(MenuId.costSharingMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_209).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_209).setVisibility(View.GONE);

        }

        // 资金流水
        if (BusiUtil.getPermByMenuId(MenuId.fundFlowMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_205).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_205).setVisibility(View.GONE);

        }

        // 提成单
        if (BusiUtil.getPermByMenuId(MenuId.royaltyMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_303).setVisibility(View.VISIBLE);
            menu3Show = true;
        } else {
            findViewById(R.id.item_303).setVisibility(View.GONE);

        }

        //日结报表(快线功能)
        if (BusiUtil.getPermByMenuId(MenuId.moneyClearMenuId, BusiUtil.PERM_VIEW) && 3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // Day-end report is shown for any non-type-3, non-basic user with permission; without
            // the quick-sale switch it keeps the entry but swaps its label.
            findViewById(R.id.item_130701).setVisibility(View.VISIBLE);
            if (!UserLoginInfo.getInstances().getIsOpenQuickSale()) {
                QuickMenuItem item_130701 = (QuickMenuItem) findViewById(R.id.item_130701);
                item_130701.setLabel("日结报表");
            }
            menu3Show = true;
        } else {
            findViewById(R.id.item_130701).setVisibility(View.GONE);

        }

        // Hides the finance container when none of its items became visible; unlike the stock
        // section, nothing later re-shows it.
        if (!menu3Show) {
            findViewById(R.id.ll_menu_3).setVisibility(View.GONE);
        }

        //仓库
        if (3 != BusiUtil.getProductType() && !UserLoginInfo.getInstances().getIsBasicVersion()) {
            // Warehouse and account items set no section flag, so they never affect whether
            // ll_menu_2 or ll_menu_3 is hidden.
            if (BusiUtil.getPermByMenuId(MenuId.warehouseMenuId, BusiUtil.PERM_VIEW)) {
                findViewById(R.id.item_507).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.item_507).setVisibility(View.GONE);

            }
        } else {
            findViewById(R.id.item_507).setVisibility(View.GONE);
        }

        // 账户
        if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)) {
            findViewById(R.id.item_505).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_505).setVisibility(View.GONE);

        }


        // The list includes hidden views and also items 506, 807, 810 and 907, whose visibility
        // this method never sets; they keep the layout's setting but can still be marked by
        // loadQuickMenuItems.
        menuItems.add(findViewById(R.id.item_700));
        menuItems.add(findViewById(R.id.item_101));
        menuItems.add(findViewById(R.id.item_102));
        menuItems.add(findViewById(R.id.item_701));
        menuItems.add(findViewById(R.id.item_103));
        menuItems.add(findViewById(R.id.item_104));
        menuItems.add(findViewById(R.id.item_105));
        menuItems.add(findViewById(R.id.item_106));
        menuItems.add(findViewById(R.id.item_100303));
        menuItems.add(findViewById(R.id.item_100304));
        menuItems.add(findViewById(R.id.item_109));
        menuItems.add(findViewById(R.id.item_110));
        menuItems.add(findViewById(R.id.item_111));
        menuItems.add(findViewById(R.id.item_112));
        menuItems.add(findViewById(R.id.item_201));
        menuItems.add(findViewById(R.id.item_203));
        menuItems.add(findViewById(R.id.item_2031));
        menuItems.add(findViewById(R.id.item_204));
        menuItems.add(findViewById(R.id.item_2041));
        menuItems.add(findViewById(R.id.item_205));
        menuItems.add(findViewById(R.id.item_206));
        menuItems.add(findViewById(R.id.item_207));
        menuItems.add(findViewById(R.id.item_208));
        menuItems.add(findViewById(R.id.item_120501));
        menuItems.add(findViewById(R.id.item_209));
        menuItems.add(findViewById(R.id.item_301));
        menuItems.add(findViewById(R.id.item_302));
        menuItems.add(findViewById(R.id.item_303));
        menuItems.add(findViewById(R.id.item_501));
        menuItems.add(findViewById(R.id.item_505));
        menuItems.add(findViewById(R.id.item_506));
        menuItems.add(findViewById(R.id.item_507));
        menuItems.add(findViewById(R.id.item_513));
        menuItems.add(findViewById(R.id.item_802));
        menuItems.add(findViewById(R.id.item_160302));
        menuItems.add(findViewById(R.id.item_805));
        menuItems.add(findViewById(R.id.item_807));
        menuItems.add(findViewById(R.id.item_810));
        menuItems.add(findViewById(R.id.item_916));
        menuItems.add(findViewById(R.id.item_919));
        menuItems.add(findViewById(R.id.item_110601));
        menuItems.add(findViewById(R.id.item_907));
        menuItems.add(findViewById(R.id.item_908));
        menuItems.add(findViewById(R.id.item_100701));
        menuItems.add(findViewById(R.id.item_170101));
        menuItems.add(findViewById(R.id.item_130701));
        menuItems.add(findViewById(R.id.item_190131));
        menuItems.add(findViewById(R.id.item_100103));

        // Must run after menuItems is filled, since it matches stored menu ids only against views
        // already in the list; queryIOState follows, and its reply is handled in handle.
        loadQuickMenuItems();

        //查询单据是否开启
        queryIOState();

    }

    /**
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result code 1 and finishes, mirroring the title-bar button; every other key
        // falls through to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(1);
                finish();
                break;
        }
        // Called for all keys, including back after finish(), so base-class key handling still
        // runs.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 标记当前用户已添加的快捷菜单
     */
    private void loadQuickMenuItems() {
        // Marks each shortcut already saved for the current user by looking up its stored MenuId
        // in the local quick-menu table and calling setIsAdd on the matching view.
        try {
            // The user id is lower-cased to match lower(userId), making the lookup
            // case-insensitive, and single quotes are doubled so the id stays inside the SQL
            // string literal, e.g. "Ab'C" becomes 'ab''c'.
            JSONArray result = LoginUserDBHelper.queryJSONArray("select MenuId from Local_User_QuickMenu where " +
                    "lower(userId) ='" + UserLoginInfo.getInstances().getUserId().toLowerCase().replace("'", "''") + "'", null);

            // An empty result marks nothing and leaves every item in its default state.
            if (result.length() > 0) {
                int count = result.length();

                for (int i = 0; i < count; i++) {
                    JSONObject current = result.getJSONObject(i);
                    // getString throws JSONException if a row lacks MenuId; the catch below then
                    // stops the loop, so rows after it are not marked.
                    String menuId = current.getString("MenuId");
                    QuickMenuItem item = null;
                    int size = menuItems.size();
                    // Linear scan that stops at the first view with an equal menu id; a stored id
                    // that matches no view is skipped silently, and the same id stored twice just
                    // marks the same view again.
                    for (int j = 0; j < size; j++) {
                        item = menuItems.get(j);
                        if (menuId.equals(item.getMenuId())) {
                            item.setIsAdd();
                            break;
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // Failures are only printed, leaving any items marked before the error as they are.
            e.printStackTrace();
        }

    }
}
