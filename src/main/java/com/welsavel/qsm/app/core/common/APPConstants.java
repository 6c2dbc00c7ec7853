/*
 * Holds app-wide keys and settings as static fields: string keys for stored settings, passed
 * parameters and JSON fields, page sizes and count limits, and the server address. Many fields are
 * public and non-final, so any code can reassign them, and every reader then sees the new value.
 * SERVER_PROTOCOL, HTTP_SERVER_IP and WEB_ROOT start empty and are filled by init or
 * initToBeijingService, which must run before anything reads WEB_ROOT. Several keys append the app
 * version name during class initialization. That step reads the application context, so the
 * context must be available when this class is first initialized.
 */
package com.welsavel.qsm.app.core.common;

import com.welsavel.qsm.wise.seller.JoyinWiseApplication;

/**
 * APP常量类
 *
 */
public class APPConstants {

    /**
     * WISE商家 微信公众号 appID
     */
    public static final String XCX_ID = "YOUR_XCX_ID";
    public static final String ZHSM_XCX_ID = "YOUR_ZHSM_XCX_ID";


    /**
     * Evaluated once when the class is initialized, appending the app's version name, so each app
     * version uses a different key and a flag stored by an earlier version is not found under it.
     */
    public static String New_Function_Key = "IsShowFunctionTip_" + AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());

    public static String Help_Tip_Key = "Help_Tip_Key";

    /**
     * 默认页面展示大小
     */
    public static int PageMinSize = 10;

    /**
     * 默认页面展示大小
     */
    public static int PageMiddleSize = 15;

    /**
     * 默认页面展示大小
     */
    public static int PageBigSize = 20;

    /**
     * 本地APP 服务器配置信息存储
     */
    public static String SharedPreferences_URL = "JOYIN_WISE_SELLER_SETTING_INFOS";

    public static String Already_Read_Tip = "_already_read_tip"; //标签打印 提示信息


    /**
     * JSON KEY
     */
    public static final String LABEL_PRINT_FIELD = "labelPrintField";

    /**
     * 本地配信息
     */
    public static final String LABEL_PRINT_FIRST = "LABEL_PRINT_FIRST";

    public static final String LabelPrintIpAddress = "LabelPrintIpAddress";

    public static final String LabelPrintName = "LabelPrintName";

    /**
     * 低销量预警
     */
    public static final String LowSale = "LowSalesNumber";
    /**
     * 待入库预警
     */
    public static final String NewlyPendingInWarehouseWarning = "NewInCount";
    /**
     * 待出库预警
     */
    public static final String NewlyPendingOutWarehouseWarning = "NewOutCount";

    /**
     * Its value lacks the New prefix of NewlyPendingOutWarehouseWarning, so the two name separate
     * keys; the same holds for PendingInWarehouseWarning and NewlyPendingInWarehouseWarning.
     */
    public static final String PendingOutWarehouseWarning = "OutCount";

    public static final String PendingInWarehouseWarning = "InCount";
    /**
     * 供应商需付款
     */
    public static final String SupplierShouldPayWarning = "SupplierPayNumber";
    /**
     * 客户应收款
     */
    public static final String CustomerShouldReceiveWarning = "ClientReceiveNumber";
    /**
     * 产品负库存
     */
    public static final String ProductNavigateStockNumber = "NegInventoryNumber";
    /**
     * 批次临期预警
     */
    public static final String BatchUpcomingExpireNumber = "BatchUpcomingExpireNumber";
    /**
     * 批次过期预警
     */
    public static final String BatchExpireNumber = "BatchExpireNumber";
    /**
     * 低库存预警
     */
    public static final String StockLowWarning = "LowerInventoryNumber";
    /**
     * 高库存预警
     */
    public static final String StockHighWarning = "HighInventoryNumber";

    /**
     * Same string as NewlyPendingInWarehouseWarning, so both names read and write one key; the
     * next constant likewise shares its value with NewlyPendingOutWarehouseWarning.
     */
    public static final String LastNewlyPendingInWarehouseWarning = "NewInCount";

    public static final String LastNewlyPendingOutWarehouseWarning = "NewOutCount";

    /**
     * The stored values SmsFailCount and SmsCountState differ from the constant names, so data
     * saved under these keys must be looked up by the values.
     */
    public static final String MessageFaildCount = "SmsFailCount";

    public static final String MessageCount = "SmsCountState";

    public static final String SaleOrderLine = "OnlineOrderCount";

    /**
     * 需要发货 OR 配货的数量
     */
    public static final String NeedDeliverGoods = "SaleDeliverCount";

    public static final String LastMonth = "LastMonth";

    public static final String LastYear = "LastYear";

    //金额类型
    public static final String MONEY_TYPE = "元";

    /**
     * Held as a string rather than an int like PRINT_TYPE_LABEL.
     */
    public static final String LABEL_PRINT_BUSI_TYPE = "15";
    public static final String IS_HIDE_LIST_PRODUCT_PICTURE = "IsHideListProductPicture";
    public static final String IS_JUST_LOAD_PICTURE_IN_WIFI = "IsJustWifiLoadPicture";

    //===========================标签打印设置开始===========================//
    public static final String LABEL_COUNT_SETTING = "LABEL_COUNT_SETTING";
    public static final String LABEL_COUNT_SETTING_TYPE = "LABEL_COUNT_SETTING_TYPE";
    public static final String BUNDLE_LABEL_SETTING = "BUNDLE_LABEL_SETTING";

    /**
     * 是否"打印名称"
     */
    public static final String IsPrintName = "isPrintName";

    /**
     * 是否"打印规格"
     */
    public static final String IsPrintAttr = "isPrintAttr";

    /**
     * 是否"打印售价"
     */
    public static final String IsPrintSalePrice = "isPrintSalePrice";

    /**
     * 是否"打印单据信息"
     */
    public static final String IsPrintForm = "isPrintForm";

    /**
     * 打印列表实体
     */
    public static final String PRINT_MODEL_LIST = "printModelArrayList";

    public static final String WIDTH_TYPE = "WidthType";
    //===========================标签打印设置结束===========================//



    //********************  APP跳转以及携带的参数 ************************//

    /**
     * 打印类型
     */
    public static final String PRINT_TYPE = "printType";

    /**
     * 标签打印
     */
    public static final int PRINT_TYPE_LABEL = 1;

    /**
     * 打印的二维码，标签接口
     */
    public static final String PRINT_BARCODE = "barcodeStr";

    /**
     * 标签打印服务标记
     */
    public static final String Service_Label_Print = "LabelPrintService";

    /**
     * 标签打印预览Activity来源标记，是否从单据发起
     */
    public static final String LabelPrintPreviewActivityTag = "LabelPrintPreviewActivityTag";

    /**
     * 是否需要显示Activity的SlideMenu
     */
    public static final String PARAM_Is_Need_Show_Activity_SlideMenu="IsShowActivitySlideMenu";
    /**
     * SlideMenu的数据
     */
    public static final String PARAM_Activity_SlideMenu_Data="ActivitySlideMenuData";




    /**
     * 打印的尺寸
     */
    public static final String PRINT_SIZE = "printSize";

    /**
     * 带入标签打印的类型
     */
    public static final String BUNDLE_LABEL_PRINT = "BUNDLE_LABEL_PRINT";

    /**
     * 第一次使用标签打印标记
     */
    public static final String HAS_SETTING_LABEL_PRINT = "HAS_SETTING_LABEL_PRINT";


    /**
     * 页数
     */
    public static final int DEFAULT = 1;

    /**
     * 条码第一选择项：条码
     */
    public static final int BAR_CODE_FIRST = 1;
    /**
     * 条码第一选择项：内码
     */
    public static final int CODE_FIRST = 2;

    /*-- 向服务器发起的Http请求服务地址 --*/
    /**
     * WEB服务器协议
     */
    public static String SERVER_PROTOCOL = "";

    /**
     * WEB服务器IP(包含PORT)
     */
    public static String HTTP_SERVER_IP = "";

    /**
     * WEB服务器PORT
     */
    public static String HTTP_SERVER_PORT = "";


    /**
     * APP包名
     */
    public static String APP_PACKAGE = "com.welsavel.qsm.wise.seller";


    /**
     * 快捷菜单最多可选数量
     */
    public static int Max_QuickMenuNum = 8;

    /**
     * 初始化WEB的 主目录
     */
    public static String WEB_ROOT = SERVER_PROTOCOL + HTTP_SERVER_IP;

    /**
     * 初始化IPV4 地址
     */
    public static String ip = "";

    /**
     * 初始化IPV6 地址
     */
    public static String ipAddress = "";

    /**
     * Mutable and empty until some code assigns it, like ip and ipAddress above.
     */
    public static String gpsAddress = "";

    public static int maxProductCount  = 300;

    /**
     * Public and non-final like several key strings here, so reassigning one changes the key for
     * every later reader.
     */
    public static  String IsReadReceivePayBottom ="IsReadReceivePayBottom";
    public static  String IsReadReceivePayMenu="IsReadReceivePayMenu";
    public static  String IsFirstShowReceiveRedIcon="IsFirstShowReceiveRedIcon";

    public static  String SaleHasReceive = "SaleHasReceive";

    /**
     * Declared final but not a compile-time constant, since it calls a method, so it is computed
     * at class initialization and includes the version name; a newly installed version finds no
     * value stored under it.
     */
    public final static String HAS_LOCAL_VUE_FILE = "HAS_LOCAL_VUE_FILE" + AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());

    /**
     * Uses the same version suffix as HAS_LOCAL_VUE_FILE, so both keys change together when the
     * version name changes.
     */
    public final static String CUR_VUE_VERSION = "CUR_VUE_VERSION" + AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());


    public static String LastClick_Coupon_Date_Key = "Has_Coupon_Key_";


    public static String CloudPrinterFeiEKey = "FeiE";
    public static String CloudPrinterXinYeKey = "XinYe";


    public static String LastReadArticleDateKey = "LastReadArticleDate_";
    public static String LastReadFeedBckDateKey = "LastReadFeedBckDate_";

    public static String LastReadCustomMessageDateKey = "LastReadCustomMessageDate_";

    public static String LastReadDiscountDateKey = "LastReadDiscountDate_";

    public static String LastReadProductServiceDateKey = "LastReadProductServiceDate_";

    public static String LastReadUpdateDateKey = "LastReadUpdateDate_";


    public static String LastReadNoticeDateKey = "LastReadNoticeDate_";


    public static String LastReadPMActivityDateKey = "LastReadPMActivityDate_";


    public static String SP_USERLOGIN_URL = "JOYIN_WISE_SELLER_USERLOGINS";

    public static int COUNTDOWN_DAY = 7;

    public static void init(String httpProtocol, String httpIP) {
        APPConstants.SERVER_PROTOCOL = httpProtocol;
        APPConstants.HTTP_SERVER_IP = httpIP;
        // Built after both fields are assigned, so it uses the new values; assigning the two
        // fields without this line would leave WEB_ROOT on the old address.
        APPConstants.WEB_ROOT = APPConstants.SERVER_PROTOCOL + APPConstants.HTTP_SERVER_IP + "/";
    }

    /**
     * The body matches init exactly, setting the same three fields in the same order.
     */
    public static void initToBeijingService(String httpProtocol, String httpIP) {
        APPConstants.SERVER_PROTOCOL = httpProtocol;
        APPConstants.HTTP_SERVER_IP = httpIP;
        APPConstants.WEB_ROOT = APPConstants.SERVER_PROTOCOL + APPConstants.HTTP_SERVER_IP + "/";
    }

    public static byte[] initVec = new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};


    public static String IsShowBillCountTipFirst = "IsShowBillCountTipFirst_";
    public static String IsShowBillCountTipSecond = "IsShowBillCountTipSecond_";
    public static int MinBillCount = 2500;
    public static int MiddleBillCount = 2800;
    public static int MaxBillCount = 3000;

    public static int MaxMonthBillCount = 100;


    public static String SelectServerType = "SelectServerType";



    public static String CLOSED_USER_GUIDE = "CLOSED_USER_GUIDE_";
    public static String CLOSED_USER_GUIDE_NEW = "CLOSED_USER_GUIDE_NEW_";


}
