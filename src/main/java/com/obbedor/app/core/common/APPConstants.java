/*
 * Holds global static settings: server address parts, the composed WEB_ROOT base URL, preference
 * file names, page sizes and many keys for preferences, bundles and warning counts. init and
 * initToBeijingService have identical bodies: each stores storage and server values and rebuilds
 * WEB_ROOT. refreshServerSet can later replace the IP, port and path with saved settings. Two
 * final keys are computed at class load from the app version name through
 * JoyinWiseApplication.getContext(), so that context must exist before this class is first used.
 */
package com.obbedor.app.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obbedor.wise.seller.JoyinWiseApplication;

/**
 * 常量配置
 */
public class APPConstants {

	public static int Date_Up_Sql_Max_Line = 50;

	public static String
			DATA_BASE_VER="",
			New_Function_Key = "IsShowFunctionTip20170113",
			Help_Tip_Key = "Help_Tip_Key", One_APP_ID = "2", ManyStores_App_ID = "21",// 多门店
			Free_App_ID = "22", Order_App_ID = "302";

	public static int PageMinSize = 10, PageMiddleSize = 15, PageBigSize = 20;

	/**
	 * SharedPreferences_URL names the preference file that both LocalUserInfo and refreshServerSet
	 * use. SERVER_PROTOCOL is the text placed before the host whenever WEB_ROOT is built.
	 */
	public static String SharedPreferences_URL = "JOYIN_WISE_SELLER_SETTING_INFOS",
			Already_Read_Tip = "_already_read_tip",
			SP_USERLOGIN_URL = "JOYIN_WISE_SELLER_USERLOGINS",
			SERVER_PROTOCOL = "";

	/** 服务器地址和端口 **/
	public static String HTTP_SERVER_IP = "", HTTP_SERVER_PORT = "";

	/** 移动商陪端APP打包包名 **/
	public static String APP_PACKAGE = "com.obbedor.wise.seller";
	

	/**
	 * http请求根目录
	 */
	public static String PROJECT_PATH = "";

	/** 最大常用功能个数 **/
	public static int Max_QuickMenuNum = 15;

	/**
	 * Replaces IP, port and project path only when a non-empty SETTING_IP is saved; otherwise the
	 * current fields stay. Either way WEB_ROOT is rebuilt from the fields.
	 */
	public static void refreshServerSet(Activity context) {
		SharedPreferences sp = context.getSharedPreferences(
				APPConstants.SharedPreferences_URL, 0);

		if (StringUtil.isStringNotEmpty(sp.getString("SETTING_IP", ""))) {
			HTTP_SERVER_IP = sp.getString("SETTING_IP", "");
			HTTP_SERVER_PORT = sp.getString("SETTING_PORT", "");
			PROJECT_PATH = sp.getString("SETTING_SERVERNAME", "");
		}
		String p = "";
		if (!StringUtil.isStringEmpty(HTTP_SERVER_PORT.trim()))
			p = ":";
		WEB_ROOT = SERVER_PROTOCOL + HTTP_SERVER_IP + p + HTTP_SERVER_PORT
				+ "/" + PROJECT_PATH + "/";

	}

	/**
	 * Static initializers run in textual order, so this uses the initial empty values above. It
	 * starts as ":/", with no trailing slash, until init or refreshServerSet rebuilds it.
	 */
	public static String WEB_ROOT = SERVER_PROTOCOL + HTTP_SERVER_IP + ":"
			+ HTTP_SERVER_PORT + "/" + PROJECT_PATH;

	public static String ip = "";

	public static String ipAddress = "";

	/**
	 * Written by BDMapLocationListener whenever a location arrives with a non-empty address. Until
	 * then it stays "".
	 */
	public static String gpsAddress = "";

	public static int maxProductCount = 300;

	/** 本地lua文件名称 **/
	public static String LuaFileName = "busi_en.lua";
	
	/**图片存储空间**/
	public static String bucket="";
	
	/**图片访问路径**/
	public static String endpoint="";
	
	public static String IsReadReceivePayBottom="IsReadReceivePayBottom";
	public static String IsReadReceivePayMenu="IsReadReceivePayMenu";
	
	/**
	 * Rebuilds WEB_ROOT with an unconditional colon and keeps the current PROJECT_PATH. For
	 * example, host h, port 8080 and path app give prefix + "h:8080/app/". An empty port leaves
	 * "h:/app/".
	 */
	public static void init(final Context context, String bucket,
			String endpoint, String http,String serverip, String serverport,String db_para_ver) {
		
		APPConstants.bucket=bucket;
		APPConstants.endpoint=endpoint;
		APPConstants.SERVER_PROTOCOL=http;
		APPConstants.HTTP_SERVER_IP=serverip;
		APPConstants.HTTP_SERVER_PORT=serverport;
		APPConstants.DATA_BASE_VER=db_para_ver;
		
		APPConstants.WEB_ROOT = APPConstants.SERVER_PROTOCOL
				+ APPConstants.HTTP_SERVER_IP + ":" + APPConstants.HTTP_SERVER_PORT + "/"
				+ APPConstants.PROJECT_PATH + "/";
	}
	
	/**
	 * Sets exactly the same fields in the same way as init.
	 */
	public static void initToBeijingService(final Context context, String bucket,
			String endpoint, String http,String serverip, String serverport,String db_para_ver) {
		
		APPConstants.bucket=bucket;
		APPConstants.endpoint=endpoint;
		APPConstants.SERVER_PROTOCOL=http;
		APPConstants.HTTP_SERVER_IP=serverip;
		APPConstants.HTTP_SERVER_PORT=serverport;
		APPConstants.DATA_BASE_VER=db_para_ver;
		
		APPConstants.WEB_ROOT = APPConstants.SERVER_PROTOCOL
				+ APPConstants.HTTP_SERVER_IP + ":" + APPConstants.HTTP_SERVER_PORT + "/"
				+ APPConstants.PROJECT_PATH + "/";
	}
	
	
	//是否正在上传离线数据的标记
	public static boolean isUpLoadingOffLineData=false;

	public static final int DEFAULT = 1;
	

	//是否实时同步数据
	public static boolean isRealTimeSycData = false;

	//用于销售采购等功能标签打印
	
	//标签打印类型
	public static final int PRINT_TYPE_LABEL = 1;
	
	public static final String LABEL_PRINT_BUSI_TYPE="15";
	public static final String BUNDLE_LABEL_SETTING = "BUNDLE_LABEL_SETTING";//打印设置页面
	public static final String BUNDLE_LABEL_PRINT = "BUNDLE_LABEL_PRINT";//打印列表页面
	public static final String PRINT_MODEL_LIST = "printModelArrayList";//打印列表
	public static final String PRINT_SIZE = "printSize";//打印内容大小
	public static final String PRINT_BARCODE = "barcodeStr";//打印的内容
	public static final String PRINT_TYPE = "printType";//打印类型
	public static final String LABEL_PRINT_FIELD = "labelPrintField";//标签打印打印字段
	public static final String WIDTH_TYPE = "WidthType";//标签打印每一个宽度的计算方式 为像素宽
	public static final String LABEL_COUNT_SETTING = "LABEL_COUNT_SETTING";//标签打印的份数
	public static final String LABEL_COUNT_SETTING_TYPE = "LABEL_COUNT_SETTING_TYPE";//标签打印的份数类型 针对商品编号规则管理
	public static final String LABEL_PRINT_FIRST = "LABEL_PRINT_FIRST";//标签打印首选
	public static final int BAR_CODE_FIRST = 1;//条形码首选
	public static final int CODE_FIRST = 2;//编码首选
	
	public static final String HAS_SETTING_LABEL_PRINT = "HAS_SETTING_LABEL_PRINT";//是否已经设置过标签打印内容
	
	public static final String IsPrintName= "isPrintName";  // 标签打印设置--打印名称
	public static final String IsPrintForm = "isPrintForm";  // 标签打印设置--打印规格
	public static final String IsPrintSalePrice = "isPrintSalePrice";  // 标签打印设置--打印售价
	public static final String IsPrintAttr= "isPrintAttr";  // 标签打印设置--打印属性

	public static final String LastMonth = "LastMonth";//是否显示本月与上月对比数据
	public static final String LastYear = "LastYear";//是否显示本期与上期对比数据

	/**
	 * Has the same value as NewlyPendingInWarehouseWarning below, so both constants address the
	 * same entry. The same holds for the NewOutCount pair.
	 */
	public static final String LastNewlyPendingInWarehouseWarning="NewInCount";
	public static final String LastNewlyPendingOutWarehouseWarning="NewOutCount";

	//公用的警告提醒数据标志
	public static final String PendingOutWarehouseWarning="OutCount";//待出库
	public static final String NeedDeliverGoods="SaleDeliverCount";//订单待发货
	public static final String NewlyPendingInWarehouseWarning="NewInCount";//新采购待入库
	public static final String PendingInWarehouseWarning="InCount";//待入库
	public static final String NewlyPendingOutWarehouseWarning="NewOutCount";//新销售待出库

	//库存
	public static final String StockHighWarning="HighInventoryNumber";//高库存
	public static final String StockLowWarning="LowerInventoryNumber";//低库存

	//客户供应商
	public static final String CustomerShouldReceiveWarning="ClientReceiveNumber";//客户应收款
	public static final String SaleOrderLine="OnlineOrderCount";//线上订单
	public static final String SupplierShouldPayWarning="SupplierPayNumber";	//供应商应付款
	public static final String LowSale="LowSalesNumber";//滞销商品


    public static final String LabelPrintIpAddress = "LabelPrintIpAddress"; //标签打印时的打印机的ip地址
	public static final String LabelPrintName = "LabelPrintName"; //标签打印时的打印机名称
	public static final String LabelPrintPreviewActivityTag = "LabelPrintPreviewActivityTag";//标签打印页面的tag值
	public static final String Service_Label_Print="LabelPrintService";

    public static final String IS_JUST_LOAD_PICTURE_IN_WIFI = "IsJustWifiLoadPicture"; //是否仅在wifi环境下加载图片的key
	public static final String IS_HIDE_LIST_PRODUCT_PICTURE = "IsHideListProductPicture"; //是否隐藏商品列表图片的key

	public static final String IS_SHOWED_RED_DOT_APP_RECOMMEND = "IsShowedRedDotAppRecommend";//是否在本次登录中显示过了我的设置上面的点


    public static final String MONEY_TYPE = "元";
	//允许在线online => true 离线offline => false
	public static String IsOnlinePatternKey = "_IsOnlinePatternKey";

	public static String URL_Head = "online/";


	//Activty左滑
	public static final String PARAM_Is_Need_Show_Activity_SlideMenu = "IsShowActivitySlideMenu";//是否需要显示activity的左滑菜单
	public static final String PARAM_Activity_SlideMenu_Data= "ActivitySlideMenuData";//activity左滑的数据

    public static  String IsFirstShowReceiveRedIcon="IsFirstShowReceiveRedIcon";

    public static  String SaleHasReceive = "SaleHasReceive";

    /**
     * Each key ends with the app version name, so after an upgrade lookups use a new key and do
     * not find values stored under an older version's key. Both keys are computed once, when the
     * class loads.
     */
    public final static String HAS_LOCAL_VUE_FILE = "HAS_LOCAL_VUE_FILE" + AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());

    public final static String CUR_VUE_VERSION = "CUR_VUE_VERSION" + AndroidUtil.getAppVersionName(JoyinWiseApplication.getContext());

    public static String CloudPrinterFeiEKey = "FeiE";
    public static String CloudPrinterXinYeKey = "XinYe";

    public static byte[] initVec = new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};
}
