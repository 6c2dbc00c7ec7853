/*
 * Holds application-wide settings as mutable static fields: page sizes, mode codes, preference
 * file names and keys, and server connection parameters. Some values are fixed when the class
 * loads, including keys built from the current LoginSession contact and user id. The server fields
 * start empty and are filled by loadConfig from string resources, which also rebuilds serverUrl.
 * Code that reads serverUrl, bucket, endpoint or dbVersion therefore depends on loadConfig having
 * run first.
 */
package com.obbedor.app.core.common;

import android.content.Context;

import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

public class AppConfig {
	public static int pageSize = 50;//明细分页每页大小
	
	public static String dbVersion = "";
	
	public static boolean isDebug = false;//是否启用DEBUG模式(默认为false)
	public static boolean isOffline = false;//是否使用离线模式
	/**
	 * Evaluated once, when AppConfig is first loaded, so the key keeps the contact id from that
	 * moment; later session changes do not update it (the same holds for helpTipKey and
	 * onlinePatternKey).
	 */
	public static String functionTipKey = LoginSession.getInstance().getContactId()+ "IsShowFunctionTip20170113";//是否曾经显示过新功能提示的key
	public static String helpTipKey = LoginSession.getInstance().getContactId() + "Help_Tip_Key";//帮助提示
	
	public static String salesModeCode = "2";//零售/批零一体制的标识
	public static String purchaseModeCode = "21";//批发 销售 采购模式的标识
	public static String returnModeCode = "22";//批发 销售 退货模式的标识
	
	public static int  smallPageSize = 10;//上下滚动刷新底部时分页每页大小
	public static int  mediumPageSize = 15;//下滚刷新底部时分页每页大小
	public static int  largePageSize = 20;//下拉刷新顶部时分页每页大小
	
	public static boolean isFirstLaunch = true;//is the first launch?
	
	/** 保存所有设置项的配置文件名*/
	public static String settingsPrefName = "JOYIN_WISE_SELLER_SETTING_INFOS";
	//已读提示的后缀
	public static String readTipSuffix = "_already_read_tip";
	//用户登录信息
	public static String userLoginsPrefName = "JOYIN_WISE_SELLER_USERLOGINS";//用户登录信息前缀
	

	/**
	 * Http连接需要的参数 
	 */
	public static String serverProtocol = "";	//Http请求协议     http或https
	public static String serverIp = "";			//服务器Ip地址
	public static String serverPort = "";		//服务器端口号
	public static String packageName = "com.obbedor.wise.seller";		//客户端包名
	public static String serverPath = "";		//与服务器建立连接时的访问路径
	public static int timeoutSeconds = 15;		//网络访问超时时间
	/**
	 * Computed at class load from the still-empty fields, so it is just ":/" until loadConfig
	 * recomputes it, this time with a trailing "/".
	 */
	public static String serverUrl = serverProtocol + serverIp + ":" + serverPort + "/" + serverPath;
	public static String clientIp = "";			//客户端手机的IP地址 
	public static String clientIpAddress = ""; //客户端手机的IP地址描述
	public static String clientId = ""; //客户端ID,设备唯一识别码
	public static String signKey ="isSign";
	public static int connectTimeout = 300;     //网络链接超时时间
	
	public static String luaScriptName = "busi_en.lua";
	
	/** OSS 配置参数*/
	//bucket名称
	public static String bucket = "";
	//bucket域名
	public static String endpoint = "";
	
	public static String readReceivePayBottomKey = "IsReadReceivePayBottom";//是否曾经提示过收款付款底部说明信息
	public static String readReceivePayMenuKey = "IsReadReceivePayMenu";//是否曾经提示过收款付款菜单说明信息
	public static String onlinePath = "online/";//线上环境路径
	/**
	 * getUserId() must return a non-null value when AppConfig is first loaded, because toLowerCase
	 * is called on it directly and an exception here fails class initialization.
	 */
	public static String onlinePatternKey = LoginSession.getInstance().getUserId().toLowerCase() + "_IsOnlinePatternKey";//线上模式KEY
	
	//从资源文件中加载配置参数
	public static void loadConfig(Context context){
		// serverPath is not read from resources and keeps whatever value it holds when serverUrl
		// is rebuilt below.
		bucket = context.getResources().getString(R.string.bucket);
		endpoint = context.getResources().getString(R.string.endpoint);
		serverProtocol = context.getResources().getString(R.string.server_protocol);
		serverIp = context.getResources().getString(R.string.http_server_ip);
		serverPort = context.getResources().getString(R.string.http_server_port);
		dbVersion = context.getResources().getString(R.string.Date_Base_Ver);
		
		// No separator is inserted between serverProtocol and serverIp, so any "://" has to come
		// from the server_protocol resource itself.
		serverUrl = serverProtocol + serverIp + ":" + serverPort + "/" + serverPath + "/";
	}
	
	
}
