/*
 * Holds relative page paths for an embedded web front end, plus two lookup tables that map menu id
 * strings to those paths: one for list or home pages, one for add pages. The static block at the
 * end fills both tables once, when the class is initialized. isShowH5 picks a table by its isAdd
 * flag and looks up the menu id. It returns a two-slot array holding a found flag and the path to
 * open. In list mode, the cost-sharing and royalty ids ignore the stored path and choose a page
 * from the logged-in user's flags in UserLoginInfo.
 */
package com.obbedor.wise.seller.activity.h5;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.MenuId;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class is used only through its name. The path strings are
 * relative routes, not full URLs, so whatever loads them must prefix a host or base route itself.
 */
public class H5Path {

    /**
     * Maps a menu id to the page opened when that menu is entered in list mode. Keys come from
     * MenuId constants or literal id strings, and values are the path constants below. It is a
     * plain public HashMap, so any class can change it at runtime; within this class, only the
     * static block writes to it.
     */
    public final static Map<String, String> VUE_MENU_MAP_URL_LIST = new HashMap<String, String>();
    /**
     * Maps a menu id to the page opened when a new record is added from that menu. It holds fewer
     * ids than the list map, so an id absent here makes isShowH5(id, true) report false even when
     * list mode finds a page.
     */
    public final static Map<String, String> VUE_MENU_MAP_URL_ADD = new HashMap<String, String>();

    /**
     * Shares its comment with USER_GUIDE but points at a different route; the static block maps id
     * "180101" to USER_GUIDE, not to this one.
     */
    public static final String ORDER_USER_GUIDE = "/other/newGuide/main";          			//新手指导
    public static final String ACCOUNT_LIST = "/basic/account/list";                        //账户列表
    public static final String ACCOUNT_DETAIL = "/basic/account/detail";                        //账户详情
    public static final String ACCOUNT_ADD = "/basic/account/add";                        //账户新增
    public static final String BRANCH_LIST = "/basic/branch/list";                        //机构列表
    public static final String BRANCH_ADD = "/basic/branch/add";                        //机构新增
    public static final String WAREHOUSE_LIST = "/basic/warehouse/list";                        //仓库列表
    public static final String WAREHOUSE_ADD = "/basic/warehouse/add";                        //仓库新增
    public static final String ACCOUNT_TRANSFER_LIST = "/basic/transfer/list";                        //转账列表
    public static final String ACCOUNT_TRANSFER_DETAIL = "/basic/transfer/detail";                        //转账详情
    public static final String ACCOUNT_TRANSFER_ADD = "/basic/transfer/add";                        //转账增加
    public static final String FUNDS_FLOW_LIST = "/basic/fundsflow/list";                        //资金流水
    public static final String BUSINESS_ARTICLE_LIST = "/basic/articleinfo/list";                        //文章列表
    public static final String USER_ADD = "/basic/user/add";                        //用户添加
    public static final String USER_LIST = "/basic/user/list";                        //用户列表
    public static final String GUIDE_ADD = "/basic/salesman/add";                        //业务员添加
    public static final String GUIDE_LIST = "/basic/salesman/list";                        //业务员列表
    public static final String ROLE_ADD = "/basic/role/add";                        //角色添加
    public static final String ROLE_LIST = "/basic/role/list";                        //角色列表
    public static final String CLIENT_LIST = "/basic/client/list";                        //客户列表
    public static final String CLIENT_DETAIL = "/basic/client/detail";                        //客户详情
    public static final String CLINET_AUDITLIST = "/basic/client/auditlist";                        //客户审核列表
    public static final String CLINET_RELATE = "/basic/client/relatesaleslist";                        //关联客户
    public static final String CLIENT_ADD = "/basic/client/add";                        //客户新增
    public static final String CLIENT_LINE = "/basic/clientroute/list";                        //客户线路
    public static final String SUPPLIER_LIST = "/basic/supplier/list";                        //供应商列表
    public static final String SUPPLIER_DETAIL = "/basic/supplier/detail";                        //供应商详情
    public static final String SUPPLIER_ADD = "/basic/supplier/add";                        //供应商添加

    public static final String CLIENT_RECEIVE_LIST = "/basic/clientreceive/list";                        //客户收款列表
    public static final String CLIENT_RECEIVE_DETAIL = "/basic/clientreceive/detail";                        //客户收款详情
    public static final String CLIENT_RECEIVE_ADD = "/basic/clientreceive/add";                        //客户收款新增
    /**
     * Opens the per-bill payment detail under the client receipt module, not the plain receipt
     * detail page above.
     */
    public static final String RECEIVE_DETAIL = "/basic/clientreceive/billdetailpaylist";                        //应收款（客户）详情
    /**
     * Registered as the list page for receiveMenuId. That id's add page is CLIENT_RECEIVE_ADD, so
     * list and add open different modules.
     */
    public static final String RECEIVE_LIST = "/basic/clientreceive/receivelist";                        //应收款（客户）列表
    public static final String SUPPLIER_PAY_LIST = "/basic/supplierrepay/list";                        //供应商付款列表
    public static final String SUPPLIER_PAY_DETAIL = "/basic/supplierrepay/detail";                        //供应商付款详情
    public static final String SUPPLIER_PAY_ADD = "/basic/supplierrepay/add";                        //供应商付款新增
    /**
     * Supplier-side counterpart of RECEIVE_DETAIL, under the supplier repayment module.
     */
    public static final String PAY_DETAIL = "/basic/supplierrepay/billdetailpaylist";                        //应付款（供应商）详情
    /**
     * Registered as the list page for payMenuId, whose add page is SUPPLIER_PAY_ADD.
     */
    public static final String PAY_LIST = "/basic/supplierrepay/paylist";                        //应付款（供应商列表）
    public static final String PRODUCT_LIST = "/basic/product/list";                        //商品列表
    public static final String PRODUCT_DETAIL = "/basic/product/detail";                        //商品详情
    public static final String PRODUCT_ADD = "/basic/product/add";                        //商品添加
    public static final String PRODUCT_PRINTTAG = "/basic/product/printtag";                        //商品标签打印
    public static final String INCOME_PAY_LIST = "/basic/incomeandpay/list";                        //其他收支列表
    public static final String INCOME_PAY_DETAIL = "/basic/incomeandpay/detail";                        //其他收支详情
    public static final String INCOME_PAY_ADD = "/basic/incomeandpay/add";                        //其他收支新增
    public static final String IO_OUT_LIST = "/bill/outstorage/list";                        //出库列表
    public static final String IO_OUT_DETAIL = "/bill/outstorage/alreadyoutdetail";                        //出库详情
    public static final String IO_OUT_BATCH = "/bill/outstorage/batchoutage";                        //批量出库函数
    public static final String IO_NOT_OUT_DETAIL = "/bill/outstorage/waitoutdetail";                        //未出库详情
    public static final String IO_IN_LIST = "/bill/instorage/list";                        //入库列表
    public static final String IO_IN_DETAIL = "/bill/instorage/alreadyindetail";                        //入库详情
    public static final String IO_IN_BATCH = "/bill/instorage/batchinage";                        //批量入库函数
    public static final String IO_NOT_IN_DETAIL = "/bill/instorage/waitindetail";                        //未入库详情

    public static final String BUY_LIST = "/bill/buy/list";                        //采购列表
    public static final String BUY_DETAIL = "/bill/buy/detail";                        //采购详情
    public static final String BUY_ADD = "/bill/buy/add";                        //采购添加
    public static final String BUY_RETURN_LIST = "/bill/buyreturn/list";                        //采购退货列表
    public static final String BUY_RETURN_DETAIL = "/bill/buyreturn/detail";                        //采购退货详情
    public static final String BUY_RETURN_ADD = "/bill/buyreturn/add";                        //采购退货添加
    public static final String ONLINE_ORDER_LIST = "/bill/onlinestoreorder/list";                        //在线销售单列表
    public static final String ONLINE_ORDER_DETAIL = "/bill/onlinestoreorder/detail";                        //在线销售单详情
    public static final String SALE_ORDER_LIST = "/bill/saleorder/list";                        //销售订单列表
    public static final String SALE_ORDER_DETAIL = "/bill/saleorder/detail";                        //销售订单详情
    public static final String SALE_ORDER_ADD = "/bill/saleorder/add";                        //销售订单新增
    public static final String SHOPINFOSET = "/bill/sale/shopinfo";                        //运费详情
    public static final String PRICESET = "/basic/product/sharespecialprice";                        //金额详情
    /**
     * The list route uses the saleV1 segment, while the detail and add routes below stay under
     * sale. Changing one does not move the others.
     */
    public static final String SALE_LIST = "/bill/saleV1/list";                        //销售单列表
    public static final String SALE_DETAIL = "/bill/sale/detail";                        //销售单详情
    public static final String SALE_ADD = "/bill/sale/add";                        //销售单新增
    public static final String SALE_RETURN_LIST = "/bill/salereturn/list";                        //销售退货单列表
    public static final String SALE_RETURN_DETAIL = "/bill/salereturn/detail";                        //销售退货单详情
    public static final String SALE_RETURN_ADD = "/bill/salereturn/add";                        //销售退货单新增
    public static final String NAVIGATE_LIST = "/bill/querystock/neg";                        //负库存提醒
    public static final String STOCK_LIST = "/bill/querystock/list";                        //库存列表
    public static final String QUERYSTOCK_DETAIL = "/bill/querystock/detail";                        //库存详情
    public static final String QUERYSTOCK_STOCKFLOW = "/bill/querystock/stockflow";                        // 库存流水

    public static final String CLIENT_RFM = "/report/rfm/index";                        //会员管理/会员报表

    public static final String QPB_LIST = "/basic/qpb/list";                        //配拨统计
    public static final String QPB_TRACKLIST = "/basic/qpb/tracklist";                        //配拨人员跟踪
    public static final String INVTAK_LIST = "/bill/invtak/list";                        //盘库
    public static final String INVTAK_DETAIL = "/bill/invtak/detail";                        //盘库详情
    public static final String INVTAK_ADD = "/bill/invtak/add";                        //盘库添加

    /**
     * Stored as the list-map value for the cost-sharing menu. isShowH5 returns it only when the
     * user's cost-sharing switch is on, and COSTSHARING_INDEX otherwise.
     */
    public static final String COSTSHARING_LIST = "/bill/costsharing/list";                        //费用分摊列表
    /**
     * Fallback page for the cost-sharing menu when the user has not turned the feature on.
     */
    public static final String COSTSHARING_INDEX = "/bill/costsharing/index";                        //费用分摊首页


    public static final String COSTSHARING_ADD = "/bill/costsharing/add";                        //费用分摊添加


    /**
     * Fallback page for the royalty menu, returned when royalty is not open or has expired for the
     * user.
     */
    public static final String ROYALTY_INDEX = "/basic/royalty/index";                        //提成管理
    /**
     * Returned for the royalty menu only when royalty is open and not expired for the current
     * user.
     */
    public static final String ROYALTY_SET = "/basic/royalty/set";                        //提成管理设置
    public static final String GIFT_INDEX = "/bill/gift/index";                        //赠品
    public static final String BUY_ORDER_LIST = "/bill/buyorder/list";                        //采购订单列表
    public static final String BUY_ORDER_ADD = "/bill/buyorder/add";                        //采购订单新增
    public static final String BUY_ORDER_DETAIL = "/bill/buyorder/detail";                        //采购订单详情
    /**
     * Lives in the purchase order module but is named for use from the sales side; it is not
     * registered in either map.
     */
    public static final String SALE_BUY_ORDER_LIST = "/bill/buyorder/salebuyorder";                        //销售时获取采购订单

    /**
     * Registered under the literal id "180101" in the list map.
     */
    public static final String USER_GUIDE = "/other/guide/index";                        //新手指导

    public static final String SCRM_INDEX = "/basic/qsmscrm/index";                        //SCRM首页

    //商品报表
    public static final String REPORT_SALE_DETAIL = "/report/sale/saledetail";                        //销售明细
    public static final String REPORT_PURCHASE_SALE_CONTRAST = "/report/sale/buysalecontrast";                        //进销对比
    public static final String REPORT_STOCK_CHANGE = "/report/stock/stockchange";                        //库存变动
    public static final String REPORT_BESTSELLER_PRODUCT_ANALYSIS = "/report/sale/productbestselleranalysis";                        //热销商品分析
    public static final String REPORT_UNSALABLE_PRODUCT_ANALYSIS = "/report/sale/productunsalableanalysis";                        //滞销商品分析
    public static final String REPORT_PRODUCT_SALE_CHANGE_ANALYSIS = "/report/sale/productsalechangeanalysis";                        //销售变动分析
    public static final String REPORT_CLIENT_SALE_CHANGE_ANALYSIS = "/report/sale/clientsalechangeanalysis";                        //客单变动分析
    public static final String REPORT_PRODUCT_BUY_CHANGE_ANALYSIS = "/report/buy/productbuychangeanalysis";                        //采购变动分析
    public static final String REPORT_STOCK_TURNOVER_ANALYSIS = "/report/stock/stockturnoveranalysis";                        //库存周转分析
    public static final String REPORT_STOCK_KEEP_ANALYSIS = "/report/stock/stockkeepanalysis";                        //库存呆滞分析
    public static final String REPORT_PRODUCTGIFTSALE = "/report/sale/productgiftsale";                        //销售赠品统计
    public static final String REPORT_PRODUCTGIFTBUY = "/report/buy/productgiftbuy";                        //采购赠品统计

    //消息管理
    public static final String MESSAGE_INDEX = "/basic/orderplus/promotion/message/index";                        //活动消息
    public static final String MESSAGE_LIST = "/basic/orderplus/promotion/message/list";                        //活动消息

    public static final String INTRODUCE_INDEX = "/other/introducepage/index";                        //软件介绍
    public static final String INTRODUCE_DETAIL = "/other/introducepage/detail";                        //软件介绍

    /**
     * The list map registers this for saleInvoiceMenuId; no add page is registered for that id.
     */
    public static final String SALE_INVOICE_List = "/bill/saleinvoice/list";                        //开票列表


    /**
     * 根据菜单ID判断是否打开H5页面，返回 [是否打开, 页面路径]
     */
    public static Object[] isShowH5(String id, boolean isAdd) {
        // Slot 0 holds an autoboxed Boolean found flag. Slot 1 holds the path string and is left
        // null whenever slot 0 stays false, so callers must test slot 0 before reading slot 1.
        Object[] result = new Object[2];
        result[0] = false;
        // The add branch has no per-user special cases. Cost sharing in add mode always yields
        // COSTSHARING_ADD when its id is registered, whatever the user's switch.
        if (isAdd) {
            // containsKey is checked before get, so the flag means the id is registered, not that
            // the stored value is non-null.
            if (VUE_MENU_MAP_URL_ADD.containsKey(id)) {
                result[0] = true;
                result[1] = VUE_MENU_MAP_URL_ADD.get(id);
            }
        } else {
            if (VUE_MENU_MAP_URL_LIST.containsKey(id)) {
                result[0] = true;
                // For this id, the stored map value only proves the menu is registered; the
                // returned page comes from the user flag. Example: with the switch off,
                // isShowH5(costSharingMenuId, false) gives [true, "/bill/costsharing/index"].
                if (MenuId.costSharingMenuId.equals(id)) {
                    // Reads the logged-in user's state on every call. The answer can therefore
                    // change within a session if that state changes, and UserLoginInfo must be
                    // ready before this runs.
                    if (UserLoginInfo.getInstances().getIsOpenCostSharing()) {
                        result[1] = COSTSHARING_LIST;
                    } else {
                        result[1] = COSTSHARING_INDEX;
                    }
                } else {

                    if (MenuId.royaltyMenuId.equals(id)) {
                        // Both conditions must hold for the settings page. Example: royalty open
                        // but expired gives ROYALTY_INDEX, and royalty not open gives
                        // ROYALTY_INDEX whatever the expiry flag.
                        if (UserLoginInfo.getInstances().getIsOpenRoyalty() &&
                                !UserLoginInfo.getInstances().getRoyaltyIsExpire()){
                            result[1] = ROYALTY_SET;
                        } else {
                            result[1] = ROYALTY_INDEX;
                        }
                    } else {
                        // Every other registered list id returns exactly the path stored by the
                        // static block.
                        result[1] = VUE_MENU_MAP_URL_LIST.get(id);
                    }
                }
            }
        }
        // The same array is never reused; each call builds a new one, so the caller may keep or
        // change it freely.
        return result;
    }

    //报表中心
    public static String Sale_Trend_Report = "/report/detail/xs1001";    //销售趋势分析
    public static String Product_SaleRank_Report = "/report/detail/xs1002";    //商品销售排行
    public static String Client_SaleRate_Report = "/report/detail/xs1003";    //客户销售排行
    public static String Sale_Detail_Report = "/report/detail/xs1004";    //销售日毛利明细表
    public static String Sale_Gift_Report = "/report/detail/xs1005";    //销售赠品统计表
    public static String Sale_Return_Report = "/report/detail/xs1006";    //销售退货明细表
    public static String SaleOrder_Product_Report = "/report/detail/xs1007";    //销售订单商品统计表
    public static String SaleDetail_Bill_Report = "/report/detail/xs1008";    //销售毛利单据表

    public static String Buy_Trend_Report = "/report/detail/jh1001";    //采购趋势分析
    public static String Product_Buy_Rank_Report = "/report/detail/jh1002";    //商品采购排行
    public static String Supplier_BuyRate_Report = "/report/detail/jh1003";    //供应商采购排行
    public static String Buy_Gift_Report = "/report/detail/jh1004";    //采购赠品统计表
    public static String BuyDetail_Bill_Report = "/report/detail/jh1005";    //采购明细按单据表

    /**
     * Stock report group: each path follows /report/detail/ plus a report code. The code segment
     * is the only part that differs between reports.
     */
    public static String Sale_Buy_Report = "/report/detail/kc1001";    //进销存统计表
    public static String Product_Stock_Chanage_Report = "/report/detail/kc1002";    //商品库存走势
    public static String Stock_Turn_Analyse_Report = "/report/detail/kc1003";    //库存周转率统计
    public static String Stock_Keep_Analyse_Report = "/report/detail/kc1004";    //滞销积压货品统计
    public static String Warehouse_Stock_Report = "/report/detail/kc1005";    //仓库库存统计表
    /**
     * Registered in the list map under emReportMenuId.
     */
    public static String Em_Report = "/report/detail/zw1001";    //绩效分析
    public static String IncomeAndPay_Tread_Report = "/report/detail/zw1002";    //收支走势
    public static String IncomeAndPay_Rate_Report = "/report/detail/zw1003";    //收支占比
    public static String Product_Best_Sale_Report = "/report/detail/sp1001";    //热销商品分析
    public static String Product_Unable_Sale_Report = "/report/detail/sp1002";    //滞销商品分析
    public static String Product_Price_Tread_Report = "/report/detail/sp1003";    //商品价格走势
    public static String Product_Hot_Report = "/report/detail/sp1004";    //商品热销度分析

    /**
     * Dashboard entry for the report center, separate from the coded report paths above.
     */
    public static String Chart_Report_Index = "/report/dashboard";                        //报表首页

    //网店管理
    public static String Coupon_List = "/other/coupon/list";                        //优惠券列表

    //打印机设置
    public static String CloudPrint_POS_Index = "/other/setting/printreceipt";                        //POS打印机首页
    /**
     * List page for the POS printers, next to the POS printer home route above.
     */
    public static String CloudPrint_POS_List = "/other/setting/printerlist";                                //POS打印机列表
    public static String CloudPrint_Temp_Index = "/other/setting/templateprint";                               //模板小票打印机

    //服务超市
    public static String Service_Articleinfo_List = "/basic/articleinfo/list";                 //行业资讯列表
    public static String Service_ShareFeedBack_List = "/bill/sharefeedback/list";              //分享排行列表
    public static String Service_CustomMessage_List = "/basic/serve/customerservice";          //客服留言
    public static String Service_Discount_List = "/basic/serve/discount";                      //服务超市首页
    public static String Service_Product_List = "/basic/serve/productservice";                 //产品服务
    public static String Service_Update_List = "/basic/serve/update";                          //软件更新
    public static String Service_Notice_List = "/basic/serve/notice/list";                     //系统通知
    public static String Service_Product_Activity_List = "/basic/serve/productactivities";     //产品活动

    //手机收款
    public static String Mobile_Pay_Index = "/bill/mobilepay/mobilepaysetting";     //手机收款设置

    //网店管理
    public static String Net_Product_List = "/basic/orderplus/product/list";     //上下架设置(商品列表)
    public static String Net_Product_Class_Index = "/basic/orderplus/product/classsetting";     //上下架设置(分类)

    //套餐活动管理
    public static String TC_Activity_List = "/basic/package/list";     //套餐活动列表
    public static String TC_Activity_Add = "/basic/package/add";     //新增套餐活动


    /**
     * Registered as the list page for tjMenuId. Like the package activity, only the list route is
     * in a map.
     */
    public static String TJ_Activity_List = "/basic/specialactivity/list";     //特价活动列表
    public static String TJ_Activity_Add = "/basic/specialactivity/add";     //新增特价活动

    public static String Order_Red_List = "/basic/orderplus/promotion/redenvelopes/list";   //红包列表

    public static String Product_Label_Index = "/basic/orderplus/productlabel/list";   //商品自定义标签

    public static String Product_Relate_Index = "/basic/productrelation/switchautorelation";   //相关商品设置

    public static String Product_AutoMerge_Index = "/basic/orderplus/smartmerge/list";   //商品智能合并

    /**
     * Registered as the list page for noticeMenuId.
     */
    public static String Notice_List = "/basic/orderplus/announcement/list";   //首页公告列表


    public static String Self_MiniProgram_Index = "/basic/wxshop/index";   //自助开通小程序

    public static String WX_QQ_Index = "/basic/orderplus/promotion/wxQQpromotion";   //微信QQ推广

    public static String BUSI_REPORT_Index = "/report/stateOfBusiness";   //经营报表

    public static String ORDERPLUS_PROMOTIONSHOP_Index = "/basic/orderplus/promotion/promotionShop";   //推广微店

    //在线商城

    public static String OnlineSale_Ana_Report = "/report/detail/erp-xs1009";   //在线商品销售分析
    public static String OnlineSale_State_Report = "/report/detail/erp-xs1010";   //在线销售状态分析
    public static String OnlineSale_Product_Report = "/report/detail/erp-xs1011";   //在线销售商品统计
    //新版首页

    public static String UPDATE_PRODUCT_LIST = "/other/productintroduce/list";    //产品更新小助手 首页

    public static String UPDATE_PRODUCT_DETAIL = "/other/productintroduce/detail";   //产品更新小助手 详情页

    public static String LIVEVIDEO_INDEX = "/other/livevideo/index";   //每日直播首页


    //市场
    public static String Market_Home = "/basic/appmarket/home";    //应用市场首页


    //车辆调拨单

    public static String Transfer_Add = "/bill/transferProduct/add";   //调拨单添加
    public static String Transfer_List = "/bill/transferProduct/list";   //调拨单列表
    public static String Transfer_Detail = "/bill/transferProduct/detail";   //调拨单详情

    //车上仓库

    public static String Car_Warehouse_Add = "/basic/carwarehouse/add";   //车上仓库添加
    public static String Car_Warehouse_List = "/basic/carwarehouse/list";   //车上仓库列表


    //换货单

    public static String Sale_Exchange_Add = "/bill/saleExchange/add";   //换货单添加
    public static String Sale_Exchange_List = "/bill/saleExchange/list";   //换货单列表
    public static String Sale_Exchange_Detail = "/bill/saleExchange/detail";   //换货单详情

    //客户拜访
    public static String Client_Visit_Add = "/basic/clientvisit/add";   //客户拜访添加
    public static String Client_Visit_List = "/basic/clientvisit/list";   //客户拜访列表

    //日清日结

    public static String Money_Clear = "/bill/dailySettlement/list";    //日清日结 列表

    //速选模式
    public static String QuickSale_Index = "/basic/quicksale/list";  //速选模式首页

    //首页分享
    public static String Syq_Share_Index = "/other/syq/share";

    /**
     * Shares the qpb module segment with QPB_LIST and QPB_TRACKLIST but is not registered in the
     * maps.
     */
    public static String basic_qpb_config = "/basic/qpb/config";


    public static String Online_Shop_Renovation = "/basic/shopdecoration/home";

    //获取多属性
    public static String Multi_Property_Set = "/other/setting/settingcommon";
    //打开应用市场中app详情
    public static String Appmarket_AppDetail = "/basic/appmarket/appDetail";


//    添加商品(扫码进入)
    public static String Product_Scan_Add = "/basic/product/scanadd";
    //    进入网店管理
    public static String Webshop_Index = "/basic/webshop/index";
    public static String AdManage_Index = "/basic/admanage/index";

    public static String SYS_RESET_INDEX = "/other/reset/index";


    /**
     * 结余导入
     */
    public static final String BALANCE_INDEX = "/basic/sysreset/balance";


    /**
     * 设置
     */
    public static final String SETTING_CLIENTRANKPRICE="/other/setting/settingclientrankprice";
    public static final String SETTING_ONLINE="/other/setting/settingonline";




    /**
     * 打印设置
     */
    public static String PRINT_SET_PAGE = "/other/setting/printsetting/printsetting";

    /**
     * 商品货源共享
     */
    public static final String PRODUCT_SHAREPRODUCTLIST = "/basic/product/shareproductlist";
    public static final String PRODUCT_SHAREPRODUCTDETAIL = "/basic/product/shareproductdetail";

    // 菜单ID到H5页面路径的映射，放在所有路径字段之后初始化
    static {
        //在线销售
        VUE_MENU_MAP_URL_LIST.put(MenuId.saleOrderMenuId, SALE_ORDER_LIST);
        // The online store order menu opens the online order list, not the sales order list.
        VUE_MENU_MAP_URL_LIST.put(MenuId.orderSaleMunuId, ONLINE_ORDER_LIST);
        // A second menu id also opens the sales order list. It gets no add entry, so add mode
        // reports false for it.
        VUE_MENU_MAP_URL_LIST.put(MenuId.onlieSaleOrderMenuId, SALE_ORDER_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.saleOrderMenuId, SALE_ORDER_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.saleMenuId, SALE_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.saleMenuId, SALE_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.saleReturnMenuId, SALE_RETURN_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.saleReturnMenuId, SALE_RETURN_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.saleExchangeMenuId, Sale_Exchange_List);
        VUE_MENU_MAP_URL_ADD.put(MenuId.saleExchangeMenuId, Sale_Exchange_Add);


        //业务资料
        VUE_MENU_MAP_URL_LIST.put(MenuId.branchMenuId, BRANCH_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.branchMenuId, BRANCH_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.accountMenuId, ACCOUNT_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.accountMenuId, ACCOUNT_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.warehouseMenuId, WAREHOUSE_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.warehouseMenuId, WAREHOUSE_ADD);

        // Fund flow is registered for list mode only.
        VUE_MENU_MAP_URL_LIST.put(MenuId.fundFlowMenuId, FUNDS_FLOW_LIST);


        //往来结算
        VUE_MENU_MAP_URL_LIST.put(MenuId.clientReceiveMenuId, CLIENT_RECEIVE_LIST);

        VUE_MENU_MAP_URL_LIST.put(MenuId.receiveMenuId, RECEIVE_LIST);
        // The add page for this id belongs to the client receipt module, while its list page is
        // the receivables list.
        VUE_MENU_MAP_URL_ADD.put(MenuId.receiveMenuId, CLIENT_RECEIVE_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.supplierPayMenuId, SUPPLIER_PAY_LIST);

        VUE_MENU_MAP_URL_LIST.put(MenuId.payMenuId, PAY_LIST);
        // The add page for this id is the supplier payment form, while its list page is the
        // payables list.
        VUE_MENU_MAP_URL_ADD.put(MenuId.payMenuId, SUPPLIER_PAY_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.productMenuId, PRODUCT_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.productMenuId, PRODUCT_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.incomeAndPayMenuId, INCOME_PAY_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.incomeAndPayMenuId, INCOME_PAY_ADD);

        //出入库管理
        VUE_MENU_MAP_URL_LIST.put(MenuId.outMenuId, IO_OUT_LIST);

        VUE_MENU_MAP_URL_LIST.put(MenuId.inMenuId, IO_IN_LIST);

        VUE_MENU_MAP_URL_LIST.put(MenuId.clientMenuId, CLIENT_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.clientMenuId, CLIENT_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.supplierMenuId, SUPPLIER_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.supplierMenuId, SUPPLIER_ADD);

        // Stock query list, registered for list mode only.
        VUE_MENU_MAP_URL_LIST.put(MenuId.querystockcountMenuId, STOCK_LIST);


        VUE_MENU_MAP_URL_LIST.put(MenuId.accountTranMunuId, ACCOUNT_TRANSFER_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.accountTranMunuId, ACCOUNT_TRANSFER_ADD);

        //采购管理

        VUE_MENU_MAP_URL_LIST.put(MenuId.buyMenuId, BUY_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.buyMenuId, BUY_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.buyReturnMenuId, BUY_RETURN_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.buyReturnMenuId, BUY_RETURN_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.buyOrderMenuId, BUY_ORDER_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.buyOrderMenuId, BUY_ORDER_ADD);

        //会员管理
        VUE_MENU_MAP_URL_LIST.put(MenuId.rfmReportMenuId, CLIENT_RFM);


        //配拨统计
        VUE_MENU_MAP_URL_LIST.put(MenuId.QPBMenuId, QPB_LIST);
        VUE_MENU_MAP_URL_LIST.put(MenuId.qpbtrackMenuId, QPB_TRACKLIST);

        //盘库
        VUE_MENU_MAP_URL_LIST.put(MenuId.invMenuId, INVTAK_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.invMenuId, INVTAK_ADD);

        VUE_MENU_MAP_URL_LIST.put(MenuId.saleInvoiceMenuId,SALE_INVOICE_List);

        //费用分摊
        VUE_MENU_MAP_URL_LIST.put(MenuId.costSharingMenuId, COSTSHARING_LIST);
        VUE_MENU_MAP_URL_ADD.put(MenuId.costSharingMenuId, COSTSHARING_ADD);


        //报表
        //销售统计分析
        VUE_MENU_MAP_URL_LIST.put("130506", REPORT_SALE_DETAIL);
        VUE_MENU_MAP_URL_LIST.put("130503", REPORT_PURCHASE_SALE_CONTRAST);
        VUE_MENU_MAP_URL_LIST.put("130504", REPORT_STOCK_CHANGE);
        VUE_MENU_MAP_URL_LIST.put("130501", REPORT_BESTSELLER_PRODUCT_ANALYSIS);
        VUE_MENU_MAP_URL_LIST.put("130502", REPORT_UNSALABLE_PRODUCT_ANALYSIS);
        VUE_MENU_MAP_URL_LIST.put("130505", REPORT_PRODUCT_SALE_CHANGE_ANALYSIS);

        VUE_MENU_MAP_URL_LIST.put("130507", REPORT_CLIENT_SALE_CHANGE_ANALYSIS);
        VUE_MENU_MAP_URL_LIST.put("130509", REPORT_PRODUCT_BUY_CHANGE_ANALYSIS);
        VUE_MENU_MAP_URL_LIST.put("130508", REPORT_STOCK_TURNOVER_ANALYSIS);
        VUE_MENU_MAP_URL_LIST.put("130510", REPORT_STOCK_KEEP_ANALYSIS);

        //新手指导
        VUE_MENU_MAP_URL_LIST.put("180101", USER_GUIDE);
        VUE_MENU_MAP_URL_LIST.put("130511", REPORT_PRODUCTGIFTSALE);
        VUE_MENU_MAP_URL_LIST.put("130512", REPORT_PRODUCTGIFTBUY);
        // Literal key for the gift page, list mode only.
        VUE_MENU_MAP_URL_LIST.put("555555", GIFT_INDEX);

        //消息管理
        VUE_MENU_MAP_URL_LIST.put(MenuId.messageMenuId, MESSAGE_INDEX);
        // This put is replaced at once by the next line, so the stored value ends as ROYALTY_SET.
        // isShowH5 ignores that stored value for this id anyway and chooses between the two
        // royalty pages from the user's flags.
        VUE_MENU_MAP_URL_LIST.put(MenuId.royaltyMenuId, ROYALTY_INDEX);
        VUE_MENU_MAP_URL_LIST.put(MenuId.royaltyMenuId, ROYALTY_SET);

        VUE_MENU_MAP_URL_LIST.put(MenuId.noticeMenuId, Notice_List);
        VUE_MENU_MAP_URL_LIST.put(MenuId.tjMenuId, TJ_Activity_List);
        VUE_MENU_MAP_URL_LIST.put(MenuId.tcMenuId, TC_Activity_List);
        VUE_MENU_MAP_URL_LIST.put(MenuId.netProductMenuId, Net_Product_List);

        // Report-center ids map to the coded report paths, copying each field's value as it stands
        // now.
        VUE_MENU_MAP_URL_LIST.put(MenuId.saleTrendReportMenuId, Sale_Trend_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.productSaleRankReportMenuId, Product_SaleRank_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.clientSaleRateReportMenuId, Client_SaleRate_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.saleDetailReportMenuId, Sale_Detail_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.saleGiftReportMenuId, Sale_Gift_Report);

        VUE_MENU_MAP_URL_LIST.put(MenuId.buyTrendReportMenuId, Buy_Trend_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.productBuyRankReportMenuId, Product_Buy_Rank_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.supplierBuyRateMenuId, Supplier_BuyRate_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.buyGiftReportMenuId, Buy_Gift_Report);

        // The stock report group is registered the same way, list mode only.
        VUE_MENU_MAP_URL_LIST.put(MenuId.saleBuyMenuId, Sale_Buy_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.productStockChanageReportMenuId, Product_Stock_Chanage_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.stockTurnAnalyseMenuId, Stock_Turn_Analyse_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.stockKeepAnalyseReportMenuId, Stock_Keep_Analyse_Report);

        VUE_MENU_MAP_URL_LIST.put(MenuId.emReportMenuId, Em_Report);
        VUE_MENU_MAP_URL_LIST.put(MenuId.productBestSaleMenuId, Product_Best_Sale_Report);
        // Client route list, registered for list mode only.
        VUE_MENU_MAP_URL_LIST.put(MenuId.clientLineMenuId,CLIENT_LINE);
        VUE_MENU_MAP_URL_LIST.put(MenuId.clientVisitMenuId, Client_Visit_List);
        VUE_MENU_MAP_URL_LIST.put(MenuId.moneyClearMenuId,Money_Clear);
        VUE_MENU_MAP_URL_LIST.put(MenuId.transferMenuId, Transfer_List);

        // Client visit is the only menu in this last group that also opens a page in add mode.
        VUE_MENU_MAP_URL_ADD.put(MenuId.clientVisitMenuId, Client_Visit_Add);
    }
}
