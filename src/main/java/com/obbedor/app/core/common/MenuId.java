/*
 * Holds the app's menu IDs as static string fields and converts between them, numeric to-do type
 * codes and rounded background drawables. getMenuIdByType turns a to-do type code into one of the
 * ID fields. getMenuBgByType turns the same kind of code straight into a green, yellow or blue
 * background. getMenuBgByMenuId turns a menu ID string into a background. The fields are public,
 * static and not final, so any code can reassign them, and all three lookups read the field values
 * current at call time.
 */
package com.obbedor.app.core.common;

import com.obbedor.wise.seller.R;

/**
 * Every member is static. The IDs are six-digit strings, except onlieSaleOrderMenuId, which has
 * seven digits.
 */
public class MenuId {

    /**
     * 销售单
     */
    public static String saleMenuId = "100101";
    /**
     * 销售退货单
     */
    public static String saleReturnMenuId = "100102";
    /**
     * 采购单
     */
    public static String buyMenuId = "100201";
    /**
     * 采购退货单
     */
    public static String buyReturnMenuId = "100202";
    /**
     * 盘库单
     */
    public static String invMenuId = "100301";
    /**
     * 调拨单
     */
    public static String transferMenuId = "100302";
    /**
     * Reached from to-do type 109 in getMenuIdByType. getMenuBgByMenuId gives it the blue
     * background.
     */
    public static String querystockcountMenuId = "100305";
    /**
     * Reached from to-do type 110. It gets the blue background in both getMenuBgByType and
     * getMenuBgByMenuId.
     */
    public static String snMenuId = "100306";
    /**
     * 报溢单
     */
    public static String inMenuId = "100308";
    /**
     * 报损单
     */
    public static String outMenuId = "100307";

    /**
     * 收款单
     */
    public static String receiveMenuId = "120201";

    /**
     * 付款单
     */
    public static String payMenuId = "120202";

    /**
     * 即时对帐
     */
    public static String qpbMenuId = "100501";
    /**
     * Holds the same value as qpbMenuId but is a separate field, so reassigning one does not
     * change the other. Both lookup methods read only the lowercase qpbMenuId.
     */
    public static String QPBMenuId = "100501";

    /**
     * 客户
     */
    public static String clientMenuId = "120101";

    /**
     * 供应商
     */
    public static String supplierMenuId = "120102";

    /**
     * Reached from to-do type 303. getMenuBgByType gives type 303 yellow, but getMenuBgByMenuId
     * has no branch for this ID, so the ID itself gets the default blue.
     */
    public static String royaltyMenuId = "120301";


    /**
     * 销售排行榜
     */
    public static String productSaleRankReportMenuId = "130102";
    /**
     * 客户销售分析(客户销售占比)
     */
    public static String clientSaleRateReportMenuId = "130103";
    /**
     * 销售明细表
     */
    public static String saleDetailReportMenuId = "130104";
    /**
     * Holds the same string as saleDetailReportMenuId. Lookups compare by value, so an ID equal to
     * either field hits the saleDetailReportMenuId branch in getMenuBgByMenuId and gets blue.
     */
    public static String saleDetailReportByProductMenuId = "130104";


    /**
     * 料号
     */
    public static String productMenuId = "140101";
    /**
     * 账号
     */
    public static String accountMenuId = "140201";
    /**
     * 分店
     */
    public static String branchMenuId = "140301";
    /**
     * 仓库
     */
    public static String warehouseMenuId = "140302";
    /**
     * 期初
     */
    public static String initMenuId = "140106";

    /**
     * 消息
     */
    public static String messageMenuId = "160888";
    /**
     * 特惠
     */
    public static String tjMenuId = "160301";
    /**
     * 红色快讯
     */
    public static String redMenuId = "160601";
    /**
     * 通知公告
     */
    public static String noticeMenuId = "160401";
    /**
     * 特惠详情
     */
    public static String tcMenuId = "160101";

    /***
     * 护肤宝页面
     */
    public static String qpbtrackMenuId = "110502";

    /**
     * 打印设置页面
     */
    public static String PrintSetMenuId = "150101";


    /**
     * Reached from to-do type 100103, which has the same digits as this ID. getMenuBgByType lists
     * only 103 and not 100103, so that type gets the default blue.
     */
    public static String saleExchangeMenuId = "100103";
    /*
    获取代办类型对应背景
     */
    public static int getMenuBgByType(int todoType) {
        // Any code not listed in a case keeps this blue default. For example, 2031 or 450 gives
        // blue, so the explicit blue group below produces the same result as leaving a code out.
        int typeId = R.drawable.main_guide_icon_radius_blue_bg;
        // Groups codes by colour through case fall-through, so adding a code to a group needs only
        // a new case label above that group's assignment. Example: 205 falls into the yellow
        // group, and 130601 into the blue one.
        switch (todoType) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 111:
            case 112:
            case 700:
            case 701:
            case 801:
            case 810:
            case 907:
            case 908:
                // The green group covers 101 to 106, 111, 112, 700, 701, 801, 810, 907 and 908.
                typeId = R.drawable.main_guide_icon_radius_green_bg;
                break;
            case 201:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207:
            case 208:
            case 209:
            case 210:
            case 303:
            case 405:
            case 406:
            case 407:
                typeId = R.drawable.main_guide_icon_radius_yellow_bg;
                break;
            case 109:
            case 110:
            case 301:
            case 302:
            case 401:
            case 402:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 501:
            case 505:
            case 506:
            case 507:
            case 508:
            case 510:
            case 555:
            case 807:
            case 916:
            // A six-digit report code that matches getMenuIdByType, where 130601 maps to
            // rfmReportMenuId, whose value is "130601".
            case 130601:
                typeId = R.drawable.main_guide_icon_radius_blue_bg;
                break;
        }
        return typeId;
    }

    /*
    获取菜单对应背景
     */
    public static int getMenuBgByMenuId(String menuId) {
        // IDs without a branch get this blue default. Examples are royaltyMenuId, receiveMenuId
        // and onlineOrderAnalMenuId.
        int typeId = R.drawable.main_guide_icon_radius_blue_bg;
        // Calling equals on menuId means a null argument throws NullPointerException. Branches are
        // tested top to bottom and the first match wins. Example: "110201" equals
        // clientReceiveMenuId, so the result is yellow.
        if (menuId.equals(saleMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(saleReturnMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(buyMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(buyReturnMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(invMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(transferMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(querystockcountMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(snMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(outMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(inMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(incomeAndPayMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(clientReceiveMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(supplierPayMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(fundFlowMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(accountTranMunuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(clearanceMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(saleInvoiceMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(costSharingMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(clientMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(supplierMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(profitReportMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        } else if (menuId.equals(emReportMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_yellow_bg;
        }  else if (menuId.equals(rfmReportMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(saleDetailReportMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(productStockChanageReportMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(productBestSaleMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(productUnableSaleMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(stockTurnAnalyseMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(saleGiftReportMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(buyGiftReportMenuId)) {
            typeId =  R.drawable.main_guide_icon_radius_blue_bg;
        }  else if (menuId.equals(productMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(accountMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(branchMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(warehouseMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        } else if (menuId.equals(initMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        }  else if (menuId.equals(saleOrderMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(buyOrderMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(onlineConsultationMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(onlieSaleOrderMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_green_bg;
        } else if (menuId.equals(qpbMenuId)) {
            typeId = R.drawable.main_guide_icon_radius_blue_bg;
        }
        return typeId;
    }

    /*
    获取对应菜单
     */
    public static String getMenuIdByType(int todoType) {
        // A code with no case returns this empty string, for example 401 or 999. Callers must
        // check for it before using the result as a menu ID.
        String menuId = "";
        // Several codes share a target: 203 and 210 both give clientReceiveMenuId, and 700 and 907
        // both give saleOrderMenuId. Other codes differ from the ID they select, for example 101
        // gives "100101".
        switch (todoType) {
            case 101:
                menuId = saleMenuId;
                break;
            case 102:
                menuId = saleReturnMenuId;
                break;
            case 103:
                menuId = buyMenuId;
                break;
            case 104:
                menuId = buyReturnMenuId;
                break;
            case 105:
                menuId = invMenuId;
                break;
            case 106:
                menuId = transferMenuId;
                break;
            case 109:
                menuId = querystockcountMenuId;
                break;
            case 110:
                menuId = snMenuId;
                break;
            case 111:
                menuId = outMenuId;
                break;
            case 112:
                menuId = inMenuId;
                break;

            // 203 selects "110201". Code 201, the other finance entry, is placed further down.
            case 203:
                menuId = clientReceiveMenuId;
                break;
            case 204:
                menuId = supplierPayMenuId;
                break;
            case 205:
                menuId = fundFlowMenuId;
                break;
            case 206:
                menuId = accountTranMunuId;
                break;
            case 207:
                menuId = clearanceMenuId;
                break;
            case 208:
                menuId = saleInvoiceMenuId;
                break;
            case 209:
                menuId = costSharingMenuId;
                break;
            case 210:
                menuId = clientReceiveMenuId;
                break;
            case 301:
                menuId = clientMenuId;
                break;
            case 302:
                menuId = supplierMenuId;
                break;
            case 303:
                menuId = royaltyMenuId;
                break;
            // Neither 450 nor 451 is listed in getMenuBgByType, so their background from that
            // method is the blue default.
            case 450:
                menuId = productLabelMenuId;
                break;
            case 451:
                menuId = relateProductMenuId;
                break;
            case 505:
                menuId = accountMenuId;
                break;
            case 506:
                menuId = branchMenuId;
                break;
            case 507:
                menuId = warehouseMenuId;
                break;
            case 508:
                menuId = initMenuId;
                break;
            case 513:
                menuId = netProductMenuId;
                break;
            case 514:
                menuId = netProductClassMenuId;
                break;
            case 700:
                menuId = saleOrderMenuId;
                break;
            case 701:
                menuId = buyOrderMenuId;
                break;
            case 805:
                menuId = tjMenuId;
                break;
            case 806:
                menuId = redMenuId;
                break;
            case 807:
                menuId = messageMenuId;
                break;
            // 907 selects the same ID as 700, and 908 selects orderSaleMunuId ("100400").
            // getMenuBgByType puts both codes in the green group.
            case 907:
                menuId = saleOrderMenuId;
                break;
            case 908:
                menuId = orderSaleMunuId;
                break;
            //'报表左单据
            case 130101:
                // For the report codes from here to 130701, and for 100103, 100701 and 170101, the
                // returned field holds the same digits as the case value. For example, 130302
                // returns "130302".
                menuId = saleTrendReportMenuId;
                break;
            case 130102:
                menuId = productSaleRankReportMenuId;
                break;
            case 130103:
                menuId = clientSaleRateReportMenuId;
                break;
            case 130104:
                menuId = saleDetailReportMenuId;
                break;
            case 130105:
                menuId = saleGiftReportMenuId;
                break;
            case 130106:
                menuId = saleReturnReportByProductMenuId;
                break;
            case 130107:
                menuId = saleOrderReportByProductMenuId;
                break;
            case 130108:
                menuId = saleDetailReportByBillMenuId;
                break;
            case 130201:
                menuId = buyTrendReportMenuId;
                break;
            case 130202:
                menuId = productBuyRankReportMenuId;
                break;
            case 130203:
                menuId = supplierBuyRateMenuId;
                break;
            case 130204:
                menuId = buyGiftReportMenuId;
                break;
            case 130205:
                menuId = buyDetailByBillReportMenuId;
                break;
            case 130301:
                menuId = saleBuyMenuId;
                break;
            case 130302:
                menuId = productStockChanageReportMenuId;
                break;
            case 130303:
                menuId = stockTurnAnalyseMenuId;
                break;
            case 130304:
                menuId = stockKeepAnalyseReportMenuId;
                break;
            case 130305:
                menuId =  warehouseStockReportMenuId;
                break;
            case 130306:
                menuId = busiReportMenuId;
                break;
            case 130401:
                menuId = emReportMenuId;
                break;
            case 130402:
                menuId = incomeAndPayTreadReportMenuId;
                break;
            case 130403:
                menuId = incomeAndPayRateReportMenuId;
                break;
            case 130404:
                menuId = profitReportMenuId;
                break;
            case 130501:
                menuId = productBestSaleMenuId;
                break;
            case 130502:
                menuId = productUnableSaleMenuId;
                break;
            case 130503:
                menuId = productPriceTreadMenuId;
                break;
            case 130504:
                menuId = productHotMenuId;
                break;
            case 130601:
                menuId = rfmReportMenuId;
                break;
            case 130602:
                menuId =  onlineOrderAnalMenuId;
                break;
            case 130603:
                menuId = onlineOrderAnalStateMenuId;
                break;
            case 130604:
                menuId = netOrderReportByProductMenuId;
                break;
            // Placed after the report cases. In a switch the order of case labels does not affect
            // which one matches, so codes can be added anywhere.
            case 201:
                menuId = incomeAndPayMenuId;
                break;
            case 501:
                menuId = productMenuId;
                break;
            case 556:
                menuId = noticeMenuId;
                break;
            case 802:
                menuId = tcMenuId;
                break;
            case 810:
                menuId = onlineConsultationMenuId;
                break;
            case 916:
                menuId = qpbMenuId;
                break;
            case 919:
                menuId = qpbtrackMenuId;
                break;
            // 2031 and 2041 select receiveMenuId ("120201") and payMenuId ("120202"). Neither
            // method that picks a background lists these codes or IDs, so both get blue.
            case 2031:
                menuId = receiveMenuId;
                break;
            case 2041:
                menuId = payMenuId;
                break;
            case 100103:
                menuId = saleExchangeMenuId;
                break;
            case 100701:
                menuId = clientVisitMenuId;
                break;
            case 130701:
                menuId = moneyClearMenuId;
                break;
            case 170101:
                menuId = clientLineMenuId;
                break;
        }
        // The result is the field's value at call time, so reassigning a field changes what later
        // calls return.
        return menuId;
    }

    /**
     * 其它收入
     */
    public static String incomeAndPayMenuId = "110101";
    /**
     * 其它支出
     */
    public static String costSharingMenuId = "110103";
    /**
     * 收款记录
     */
    public static String clientReceiveMenuId = "110201";
    /**
     * 付款记录
     */
    public static String supplierPayMenuId = "110202";
    /**
     * 资金流水
     */
    public static String fundFlowMenuId = "110203";
    /**
     * 内部转账
     */
    public static String accountTranMunuId = "110204";
    /**
     * 结帐单
     */
    public static String clearanceMenuId = "110205";
    /**
     * 销售发票
     */
    public static String saleInvoiceMenuId = "110301";
    /**
     * 产品标签
     */
    public static String productLabelMenuId = "110302";
    /**
     * 网上商城商品
     */
    public static String netProductMenuId = "110303";
    /**
     * 网上商城分类
     */
    public static String netProductClassMenuId = "110304";

    /**
     * 采购趋势
     */
    public static String buyTrendReportMenuId = "130201";
    /**
     * 采购排行榜
     */
    public static String productBuyRankReportMenuId = "130202";
    /**
     * 供应商采购占比
     */
    public static String supplierBuyRateMenuId = "130203";

    /**
     * 销售趋势
     */
    public static String saleTrendReportMenuId = "130101";



    /**
     * 赠品销售表
     */
    public static String saleGiftReportMenuId = "130105";

    /**
     * 按产品汇总退货明细表
     */
    public static String saleReturnReportByProductMenuId = "130106";
    /**
     * 按产品汇总订单销售明细表
     */
    public static String saleOrderReportByProductMenuId = "130107";
    /**
     * 按单据汇总销售明细表
     */
    public static String saleDetailReportByBillMenuId = "130108";


    /**
     * Reached from to-do type 130204. getMenuBgByMenuId gives it blue.
     */
    public static String buyGiftReportMenuId = "130204";
    /**
     * 按单据汇总采购明细表
     */
    public static String buyDetailByBillReportMenuId = "130205";
    /**
     * Reached from to-do type 130301. It has no branch in getMenuBgByMenuId, so it gets blue.
     */
    public static String saleBuyMenuId = "130301";
    /**
     * 进销存汇总
     */
    public static String productStockChanageReportMenuId = "130302";
    /**
     * 周转
     */
    public static String stockTurnAnalyseMenuId = "130303";
    /**
     * 库存周期
     */
    public static String stockKeepAnalyseReportMenuId = "130304";
    /**
     * 仓库库存汇总
     */
    public static String warehouseStockReportMenuId = "130305";
    /**
     * 业务员销售数据
     */
    public static String busiReportMenuId = "130306";
    /**
     * Reached from to-do type 130401. getMenuBgByMenuId gives it yellow, the same colour as
     * profitReportMenuId.
     */
    public static String emReportMenuId = "130401";
    /**
     * 收款 付款出纳表
     */
    public static String incomeAndPayTreadReportMenuId = "130402";
    /**
     * 费用占比
     */
    public static String incomeAndPayRateReportMenuId = "130403";
    /**
     * 毛利报表
     */
    public static String profitReportMenuId = "130404";
    /**
     * 最佳明星产品
     */
    public static String productBestSaleMenuId = "130501";
    /**
     * 无视销售
     */
    public static String productUnableSaleMenuId = "130502";
    /**
     * 价格趋势
     */
    public static String productPriceTreadMenuId = "130503";
    /**
     * 最具上升潜力料号
     */
    public static String productHotMenuId = "130504";
    /**
     * 会员统计
     */
    public static String rfmReportMenuId = "130601";
    /**
     * Reached from to-do type 130602. It has no background branch, so it gets blue.
     */
    public static String onlineOrderAnalMenuId = "130602";
    /**
     * 在线订单成交情况
     */
    public static String onlineOrderAnalStateMenuId = "130603";
    /**
     * Reached from to-do type 130604. It gets the default blue background.
     */
    public static String netOrderReportByProductMenuId = "130604";
    /**
     * Reached from to-do type 100701, which has the same digits. It has no background branch.
     */
    public static  String clientVisitMenuId = "100701";
    /**
     * Reached from to-do type 170101, which has the same digits. It gets the default blue
     * background.
     */
    public static  String clientLineMenuId = "170101";


    /**
     * Reached from to-do type 908, which getMenuBgByType makes green. getMenuBgByMenuId has no
     * branch for this ID, so the ID alone gets blue.
     */
    public static String orderSaleMunuId = "100400";
    /**
     * Reached from to-do type 130701. It gets the default blue background.
     */
    public static  String moneyClearMenuId = "130701";
    /**
     * Reached from to-do type 810. It is green in both getMenuBgByType and getMenuBgByMenuId.
     */
    public static  String onlineConsultationMenuId = "180102";
    /**
     * No to-do type maps to this seven-digit ID. It appears only in getMenuBgByMenuId, which makes
     * it green.
     */
    public static String onlieSaleOrderMenuId = "1001001";
    /**
     * The target of both to-do types 700 and 907. getMenuBgByMenuId makes it green.
     */
    public static String saleOrderMenuId = "100100";
    /**
     * Reached from to-do type 701. It is green through both background methods.
     */
    public static String buyOrderMenuId = "100200";
    /**
     * Reached from to-do type 451. It has no background branch, so it gets blue.
     */
    public static String relateProductMenuId = "999998";
}
