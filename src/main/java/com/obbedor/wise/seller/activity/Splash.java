/*
 * Runs the launch screen. It resets the Lua-loading flags, starts location tracking, Lua
 * initialisation and the server requests for menu activity, splash ad and app version. It also
 * migrates the local login database step by step and, when online, deletes stray database files. A
 * 500 ms timer checks on the UI thread and, once canNext is set and more than three seconds have
 * passed, calls enterNextPage; that shows the help page on the first launch of each app version,
 * or else logs in automatically with the saved phone. Server replies are dispatched in handle by
 * action name, and a successful phone login leads to the due notice, the becoming-due notice or
 * the main page.
 */
package com.obbedor.wise.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BDMapLocationListener;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.db.OverallSearchLocalDataDBHelper;
import com.obbedor.app.core.db.SqlBuilder;
import com.obbedor.app.core.task.InitLuaTask;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.main.AdActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.business.CheckVersionBusiness;
import com.obbedor.wise.seller.business.LoginBusiness;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//闪屏页面
public class Splash extends BaseActivity {

    static int counter = 0;//计数

    /**
     * Saved phone read in checkSavedLogin; it is also the key prefix for the stored password,
     * union id and remember flag, and the login name written to the local user table.
     */
    private String phone;

    /**
     * Saved password read from the key phone + "PhonePassword"; it is sent with the automatic
     * login and written to the local user info in enterAfterLogin.
     */
    private String password ;

    /**
     * Deadline text from the login reply's DeadLineDateStr; enterAfterLogin sets it on the local
     * user info both before and after the user row is re-read, so the re-read row does not replace
     * it.
     */
    private String deadLine;

    /**
     * Taken from the application on the first initLocation call; onStop removes its listener and
     * stops it.
     */
    public LocationService locationService = null;

    public BDLocationListener myListener = new BDMapLocationListener();

    AnimationDrawable animationDrawable = null;

    FrameLayout frameLayout = null;

    /**
     * startTime is set in onCreate just before the timer is scheduled; currentTime is refreshed on
     * each tick, and the difference must exceed 3000 ms before the screen is left.
     */
    long startTime = 0;

    long currentTime = 0;

    String tag = "";

    private ImageView splashImage;
    /**
     * Created only when a splash-ad reply arrives, to load the ad image into splashImage.
     */
    private AsyncImageLoader imageLoader;

    /**
     * Drives splashTask; it is cancelled in enterNextPage, onAdClick and onDestroy, and
     * Timer.cancel has no further effect after the first call.
     */
    Timer timer = new Timer();

    /**
     * Login mode passed unchanged to both phoneLogin calls.
     */
    private int loginMode = 1;

    /**
     * Runs every 500 ms on the timer thread and posts its check to the UI thread, so canNext is
     * read and enterNextPage is called on the activity's own thread. With startTime at 0, ticks
     * run at 0, 500 and so on up to 3000 and 3500; 3000 is not greater than 3000, so the earliest
     * exit is the 3500 ms tick, provided canNext is already true.
     */
    TimerTask splashTask = new TimerTask()
    {
        @Override
        public void run() {

            runOnUiThread(() -> {

                currentTime = Calendar.getInstance().getTimeInMillis();

                LogUtil.d("Splash..................", canNext+":"+BusiUtil.getSharedPreferencesValue(baseContext, "alreadyLoadLua", false));

                //支持离线场景下避免一直停留在该页
                if(JoyinWiseApplication.isServer_can_connection())
                {
                    // When the server is reachable, only canNext and the elapsed time decide the
                    // exit.
                    if(canNext && currentTime-startTime>3000)
                        enterNextPage();
                }
                else
                {
                    // Without a server connection the alreadyLoadLua preference, reset to false at
                    // the start of onCreate, must also have become true, so the exit waits for the
                    // Lua load as well as the three-second minimum.
                    if(canNext && BusiUtil.getSharedPreferencesValue(baseContext, "alreadyLoadLua", false) && currentTime-startTime>3000)
                        enterNextPage();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Both Lua flags are cleared on every launch, so the offline check in splashTask waits for
        // this launch's Lua work and not an earlier one's.
        BusiUtil.setSharedPreferencesValue(Splash.this, "alreadyLoadLua", false);
        BusiUtil.setSharedPreferencesValue(Splash.this, "alreadyInitLua", false);
        // mustLogin and productType are assigned before super.onCreate, so anything the base
        // onCreate reads from them already sees these values; productType comes from the
        // product_type string resource.
        mustLogin = false;
        productType = JoyinWiseApplication.getInstance().getResources().getString(R.string.product_type);
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView; calling it after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题栏
        setContentView(R.layout.splash);
        // Product type 51 replaces the root layout's background with the order image.
        if(BusiUtil.getProductType() == 51)
        {
            findViewById(R.id.fl_main).setBackgroundResource(R.drawable.splash_bg_order);
        }
        // The screen starts in online mode and stores the flag under the lower-cased user id plus
        // IsOnlinePatternKey; handleLoginError switches it to false on a network failure.
        LoginIsOnLinePattern = true;
        BusiUtil.setSharedPreferencesValue(Splash.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey, LoginIsOnLinePattern);
        initLocation();
        // Lua initialisation is started asynchronously, and onCreate does not wait for it.
        new InitLuaTask().execute("");
        CheckVersionBusiness checkVersionBusiness = new CheckVersionBusiness(Splash.this);

        String appVersion = AndroidUtil.getAppVersionName(Splash.this);
        try {
            // The menu-activity and splash-ad requests are sent before the database work; their
            // replies are dispatched in handle by action name.
            checkVersionBusiness.GetMenuActivity(appVersion);
            checkVersionBusiness.ActivityGetSplash(appVersion);
        }catch (JSONException e){e.printStackTrace();}

        startTime = Calendar.getInstance().getTimeInMillis(); //记录下当前系统时间
        // The timer starts now, but each tick is posted to the UI thread, which stays busy until
        // onCreate returns, so the migrations below finish before any tick can call enterNextPage.
        timer.schedule(splashTask, 0, 500);

        // Both helpers are initialised before the column checks and migrations that query
        // LoginUserDBHelper.
        LoginUserDBHelper.initDb(this);
        OverallSearchLocalDataDBHelper.initDb(this);

        try
        {
            if(false)
                throw new JSONException("");
            // count(*) makes SQLite return one row even when sys_local_user is empty; if the
            // pwd_type or dead_line key is missing from it, an ALTER TABLE adds that column.
            JSONObject filedInfo = LoginUserDBHelper.queryJSONObject("select *,count(*) as b from sys_local_user", null);
            if(!filedInfo.has(LocalUserInfo.PARAM_PWD_TYPE))
            {
                String sql = " alter table sys_local_user add pwd_type int default 0";
                LoginUserDBHelper.exeSQL(sql);
            }

            if(!filedInfo.has(LocalUserInfo.PARAM_DEAD_LINE))
            {
                String sql = " alter table sys_local_user add dead_line varchar(200)";
                LoginUserDBHelper.exeSQL(sql);
            }
        }catch (JSONException e){e.printStackTrace();}

        try{
            // sqlite_master lists every table, so a count of 0 means databasevertion does not
            // exist yet; it is then created with its fixed row at version 1.
            JSONObject tableExistRs = LoginUserDBHelper.queryJSONObject("select count(*) as count from  sqlite_master where type ='table' and name ='databasevertion'", null);
            if(tableExistRs.getInt("count")==0)
            {
                String sql = "create table databasevertion(Id text,vertion integer)";
                LoginUserDBHelper.exeSQL(sql);
                sql = "insert into databasevertion(id,vertion) values('ff55d778-151d-4295-aa85-f9e5ce7f656e',1)";
                LoginUserDBHelper.exeSQL(sql);
            }
            else
            {
                // The stored version picks the first step to run. Each step appends its statements
                // plus an update to the next version and increments minVertion, so the following
                // step matches too. For example, a stored 6 runs steps 6 through 14 and ends at
                // version 15; a stored 15 matches no step and leaves the list empty.
                int minVertion = LoginUserDBHelper.queryJSONObject("select vertion from databasevertion where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'", null).getInt("vertion");
                // Statements are collected here and run together after all steps; only step 7 also
                // does work outside the list.
                List<String> sqls = new LinkedList<String>();
                if(3 == minVertion )
                {
                    // Step 3 points menu 13 at the inventory-count list and new activities.
                    String sql = "update local_Menu set ListAct='com.obbedor.wise.seller.free.action.InventoryCountsListActivity',NewAct='com.obbedor.wise.seller.free.action.InventoryCountsNewActivity' where Id='13'";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 4 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 4 renames the three report menus 130201 to 130203.
                if(4== minVertion)
                {
                    String sql = "update local_menu set MenuName = '经营状况报告' where menuId = '130201'";
                    sqls.add(sql);

                    sql = "update local_menu set MenuName = '利润报表' where menuId = '130202'";
                    sqls.add(sql);

                    sql = "update local_menu set MenuName = '员工业绩报表' where menuId = '130203'";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 5 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                if(5== minVertion)
                {
                    String sql = "update local_menu set ListAct = 'com.obbedor.wise.seller.free.action.BeginningDataQueryActivity' where menuId = '140401'";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 6 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 6 points five report menus at their activity classes.
                if (6 == minVertion){
                    String sql = "update local_menu set ListAct = 'com.obbedor.wise.seller.free.action.BuyReportActivity' where menuId = '130101'";
                    sqls.add(sql);
                    sql = "update local_menu set ListAct = 'com.obbedor.wise.seller.free.action.SaleReportActivity' where menuId = '130102'";
                    sqls.add(sql);
                    sql = "update local_menu set ListAct = 'com.obbedor.wise.seller.free.action.BusiStateReportActivity' where menuId = '130201'";
                    sqls.add(sql);
                    sql = "update local_menu set ListAct = 'com.obbedor.wise.seller.free.action.ProfitReportActivity' where menuId = '130202'";
                    sqls.add(sql);
                    sql = "update local_menu set ListAct = 'com.obbedor.wise.seller.free.action.EmployeeSaleReportActivity' where menuId = '130203'";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 7 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 7 deletes the deployed Lua file at once and runs its insert of a second
                // databasevertion row immediately; only its version bump goes into the batch.
                if (7 == minVertion){
                    //重新部署服务器Lua文件
                    FileUtil.delete(LoginUserDBHelper.PATH + APPConstants.LuaFileName);
                    String sql = "update databasevertion set vertion = 8 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);

					sql = "insert into databasevertion(id,vertion) values('26bfa67e-ed6e-4097-93ae-ca1909b85a63',1)";
                    LoginUserDBHelper.exeSQL(sql);
					
                    minVertion++;
                }
                // Step 8 adds a three-level menu chain: row 56 is the top, 57 points to 56 through
                // ParentId, and 58 points to 57 and names its activity class.
                if (8 == minVertion){
                    String sql = "insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                            "values \n" +
                            "(56,'18','专属客服','','','',0,0,'','','',0,0);";
                    sqls.add(sql);
                    sql = "insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                            "values \n" +
                            "(57,'1801','专属客服','','','',0,56,'','','',0,0);";
                    sqls.add(sql);
                    sql = "insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                            "values \n" +
                            "(58,'180101','新手向导','801','手把手教您如何使用软件','',0,57,'com.obbedor.wise.seller.free.action.initMenuActivity','','',0,0);";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 9 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 9 adds menu 59 under parent 1102 with list and add activities and CanAdd
                // set to 1.
                if (9 == minVertion){
                    String sql = "insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                            "values \n" +
                            "(59,'110205','核销欠款','207','单据间进行账目核销操作','',0,1102,'com.obbedor.wise.seller.free.action.ClearanceListActivity','com.obbedor.wise.seller.free.action.ClearanceAddActivity','',1,0);";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 10 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 10 adds menu 60 under parent 1001.
                if(10 == minVertion){
                    String sql = "insert into local_menu(ID,MenuId,MenuName,MenuIcon,MenuDetail,MenuRemark,MenuOrder,ParentId,ListAct,NewAct,DetailAct,CanAdd,MenuType)  \n" +
                            "values \n" +
                            "(60,'1001001','线上订单','907','线上订单由游客在商品展柜下单生成','',0,1001,'com.obbedor.wise.seller.free.action.SaleOrderList','com.obbedor.wise.seller.free.action.saleOrderAdd','',0,0);";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 11 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 11 adds three marketing menu rows under parent 1601 and, in the same batch,
                // adds an updatedate column to sys_local_user.
                if(11 == minVertion){
                    String sql = "INSERT INTO Local_Menu (Id, MenuId, MenuName, MenuIcon, MenuDetail, MenuOrder, ParentId, ListAct, CanAdd, MenuType)\n" +
                            "VALUES (68, 999999, '台卡', 450, '', 0, '1601', 'com.obbedor.wise.seller.free.action.marketing.ProductLabelMainActivity', 0, 0)";
                    sqls.add(sql);
                    sql = "INSERT INTO Local_Menu (Id, MenuId, MenuName, MenuIcon, MenuDetail, MenuOrder, ParentId, ListAct, CanAdd, MenuType)\n" +
                            "VALUES (69, 999998, '关联商品', 451, '', 0, '1601', 'com.obbedor.wise.seller.free.action.marketing.ProductRelevanceActivity', 0, 0)";
                    sqls.add(sql);
                    sql = "INSERT INTO Local_Menu (Id, MenuId, MenuName, MenuIcon, MenuDetail, MenuOrder, ParentId, ListAct, CanAdd, MenuType)\n" +
                            "VALUES (70, 999997, '微信QQ推广', 452, '', 0, '1601', 'com.obbedor.wise.seller.free.action.marketing.WXQQPromotionActivity', 0, 0)";
                    sqls.add(sql);
                    sql = "update databasevertion set vertion = 12 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'";
                    sqls.add(sql);
                    sql = "alter table sys_local_user add updatedate datetime";
                    sqls.add(sql);
                    minVertion++;
                }
                // Step 12 only advances the version.
                if(12 == minVertion){
                    sqls.add("update databasevertion set vertion = 13 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                    minVertion++;
                }
                // Step 13 removes menu 130103 for every product type except 51, and advances the
                // version in both cases.
                if(13 == minVertion){
                    if(BusiUtil.getProductType() != 51)
                        sqls.add("DELETE FROM Local_Menu WHERE MenuId = 130103");
                    sqls.add("update databasevertion set vertion = 14 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                    minVertion++;
                }
                // Step 14 is the last step; it sets OrderListAct for menu 100305 and writes
                // version 15, so minVertion is not moved further.
                if(14 == minVertion){
                    sqls.add("UPDATE Local_Menu SET OrderListAct = 'com.obbedor.wise.seller.free.action.InventoryQueryListActivity' WHERE MenuId = 100305");
                    sqls.add("update databasevertion set vertion = 15 where id = 'ff55d778-151d-4295-aa85-f9e5ce7f656e'");
                }
                // One call runs the whole batch, in the order the steps added it.
                LoginUserDBHelper.exeSQLList(sqls);
            }

            // The app version check is sent only after the migrations; because both sit in the
            // same try, an exception in the migrations skips it.
            checkVersionBusiness.GetMobileVersion(BusiUtil.getAppId(),AndroidUtil.getAppVersionName(Splash.this));
        }catch (JSONException e){e.printStackTrace();}
        catch (Exception e) {
            e.printStackTrace();
        }



        // The network state is stored on the application; when offline, canNext is set here so the
        // timer can leave once Lua has loaded and three seconds have passed.
        JoyinWiseApplication.setOnline(checkNetworkState());
        if(!checkNetworkState())
        {
            canNext = true;
        }else{//删除多余的数据库
            try{

                // Only when online, files in the database directory whose names contain none of
                // ALL_DB, TEMP_DB, joyin_login_user_3 or localHistory are deleted; subdirectories
                // stay, since only isFile entries are removed.
                String filePath = DBHelper.PATH;
                File file = new File(filePath);
                if (!file.exists() || !file.isDirectory()) {
                    // Returning here only ends onCreate early; nothing else follows this block.
                    return;
                }
                for (String tempName : file.list()) {
                    if(!tempName.contains("ALL_DB") && !tempName.contains("TEMP_DB") && !tempName.contains("joyin_login_user_3") && !tempName.contains("localHistory")){
                        File temp;
                        // A separator is added only when the path lacks a trailing one, so the
                        // name joins correctly either way.
                        if (filePath.endsWith(File.separator)) {
                            temp = new File(filePath + tempName);
                        } else {
                            temp = new File(filePath + File.separator
                                    + tempName);
                        }
                        if (temp.isFile()) {
                            temp.delete();
                        }
                    }

                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /***定位获取经纬度***/
    private void initLocation(){
        // The null check makes repeated calls do nothing once the service has been taken from the
        // application.
        if(locationService == null){
            locationService = ((JoyinWiseApplication) getApplication()).locationService;
            locationService.registerListener(myListener);
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        }
    }

    /**
     * Dispatches server replies by action name. Only BusinessData replies with a true success flag
     * reach the per-action branches; an unsuccessful reply is acted on only for phone login, whose
     * message goes to handleLoginError. A JSONException in any branch is printed and the reply is
     * otherwise dropped.
     */
    @Override
    public void handle(Object data, MessageType type) {

        try
        {
            JSONObject rp = null;

            if (data instanceof BusinessData)
            {

                BusinessData bdata = (BusinessData) data;
                rp = bdata.getData();
                if (rp.getBoolean(BusinessData.RP_IsSuccess))
                {

                    if ("CheckVersionBusiness.GetMobileVersion".equals(bdata
                            .getActionName()))
                    {
                        JSONObject dataJson = rp.getJSONObject("Data");
                        baseAct.updateAppVersion(dataJson,true);
                    }else if("CheckVersionBusiness.GetMenuActivity".equals(bdata.getActionName()))
                    {
                        // The slide-menu flag ends true only when Data is present and its JSON
                        // text is stored successfully; a missing Data key, a failed read or a
                        // failed save leaves it false.
                        if (bdata.getData().has(BusinessData.PARAM_DATA)) {
                            JSONObject Data = null;
                            try{
                                if(rp.has("Data"))
                                {
                                    Data = rp.getJSONObject("Data");
                                }
                            }catch (Exception e){
                                LogUtil.d("Splash", "未取到活动数据");
                            }
                            if(Data != null){
                                BusiUtil.setSharedPreferencesValue(Splash.this, "IsShowActivitySlideMenu", true);
                                if(!BusiUtil.setSharedPreferencesValue(Splash.this, "ActivitySlideMenuData", Data.toString())){
                                    BusiUtil.setSharedPreferencesValue(Splash.this, "IsShowActivitySlideMenu", false);
                                }
                            }else{
                                BusiUtil.setSharedPreferencesValue(Splash.this, "IsShowActivitySlideMenu", false);
                            }

                        }else{
                            BusiUtil.setSharedPreferencesValue(Splash.this, "IsShowActivitySlideMenu", false);
                        }
                    }else if("CheckVersionBusiness.GetActivitySplash".equals(bdata.getActionName())){
                        splashImage = (ImageView) findViewById(R.id.activity_splash);
                        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                                Context.MODE_PRIVATE);
                        // isFirst becomes true once enterNextPage has shown the help page for this
                        // app version, so the ad image appears only from the second launch of a
                        // version onward.
                        boolean isFirst = sharedPreferences.getBoolean(HelpActivity.PARAM_IS_FIRST + AndroidUtil.getAppVersionName(Splash.this), false);
                        JSONObject dataJson = null;
                        try {
                            if(bdata.getData().has(BusinessData.PARAM_DATA))
                            {
                                dataJson = bdata.getData().getJSONObject(BusinessData.PARAM_DATA);
                                String url = BusiUtil.getValue(dataJson, "ActivityBigImage");
                                imageLoader = new AsyncImageLoader(Splash.this, isHidePicture);
                                adUrl = BusiUtil.getValue(dataJson,"ActivityUrl" );
                                // For every product type except 51, the last contact id is
                                // appended as a ContactId parameter, with & when the URL already
                                // has a query and ? otherwise: a.html?x=1 becomes
                                // a.html?x=1&ContactId=…, while a.html becomes a.html?ContactId=….
                                if (BusiUtil.getProductType() != 51) {
                                    if(adUrl.contains("?")){
                                        adUrl += "&ContactId="+BusiUtil.getSharedPreferencesValue(Splash.this, "LastContactId");
                                    }else{
                                        adUrl += "?ContactId="+BusiUtil.getSharedPreferencesValue(Splash.this, "LastContactId");
                                    }
                                }
                                // The image is loaded and made clickable only when its URL is
                                // non-empty and isFirst holds; adUrl is updated even when no image
                                // is shown.
                                if(StringUtil.isStringNotEmpty(url) && isFirst)
                                {
                                    imageLoader.loadDrawableByPicasso(splashImage,url,null);
                                    splashImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                                onAdClick(v);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(LoginBusiness.ACT_PhoneLogin.equals(bdata.getActionName()))
                    {
                        // A successful phone login copies account, branch, balance and red-packet
                        // values from Data into static fields of LoginActivity and
                        // UpdateDBActivity; BalState is read only when LastBalanceTime is present,
                        // and OnceBalanceTime falls back to an empty string.
                        LoginActivity.IsCanEditData=true;
                        LoginActivity.cursobid=rp.getJSONObject("Data").getString("SOBId");
                        LoginActivity.curbranchid=rp.getJSONObject("Data").getString("BranchId");
                        if(rp.getJSONObject("Data").has("LastBalanceTime"))
                        {
                            LoginActivity.LastBalanceDate=rp.getJSONObject("Data").getString("LastBalanceTime");
                            UpdateDBActivity.BalanceState=rp.getJSONObject("Data").getString("BalState");
                        }
                        if(rp.getJSONObject("Data").has("LastBalSuccessTime"))
                        {
                            LoginActivity.OnceBalanceTime=rp.getJSONObject("Data").getString("LastBalSuccessTime");
                        }
                        else
                        {
                            LoginActivity.OnceBalanceTime="";
                        }
                        if(rp.getJSONObject("Data").has("IsOpenBillRedPacket"))
                        {
                            LoginActivity.IsOpenRedPacketed=rp.getJSONObject("Data").getString("IsOpenBillRedPacket");
                        }
                        LoginActivity.registerdate =rp.getJSONObject("Data").getString("RegisterTime");
                        // Both receive/pay read flags are reset to false for this login.
                        BusiUtil.setSharedPreferencesValue(baseContext,APPConstants.IsReadReceivePayMenu, false);
                        BusiUtil.setSharedPreferencesValue(baseContext,APPConstants.IsReadReceivePayBottom, false);
                        // For product type 2, IsDeadLine is forced to false before the login info
                        // is stored, so that product never takes the due-notice branch below.
                        if(2 == BusiUtil.getProductType()){
                            rp.getJSONObject("Data").put("IsDeadLine",false);
                        }
                        // The reply's Data becomes the global login info, and the saved phone is
                        // recorded as both the local login name and the user login name.
                        UserLoginInfo.getInstances().setLoginInfo(rp.getJSONObject("Data"));
                        LocalUserInfo.getInstances(baseAct).setLoginName(phone);
                        deadLine = rp.getJSONObject("Data").getString("DeadLineDateStr");
                        LocalUserInfo.getInstances(baseAct).setDeadLine(deadLine);
                        UserLoginInfo.getInstances().setUserLoginName(phone);
                        String nowBillCount = rp.getJSONObject("Data").getString("NowBillCount");

                        // An expired account goes to the login page with the formatted deadline
                        // and its pay state; otherwise local data is set up in enterAfterLogin.
                        if(rp.getJSONObject("Data").getBoolean("IsDeadLine"))
                        {
                            goToDueNotice(DateUtil.format(LocalUserInfo.getInstances(baseAct).getDeadLine()),UserLoginInfo.getInstances().getIsPay());
                        }
                        else{
                            enterAfterLogin(nowBillCount);
                        }
                    }
                }
                else{
                    if(LoginBusiness.ACT_PhoneLogin.equals(bdata.getActionName())){
                        handleLoginError(rp.getString(BusinessData.RP_Message));
                    }
                }
            }
        }
        catch (JSONException e)
        { e.printStackTrace(); }
    }
    /**
     * Click target for the splash ad, filled in from ActivityUrl when the ad reply arrives.
     */
    private String adUrl = "";
    /**
     * Opens AdActivity with the ad URL and the splash markers, then cancels the timer and clears
     * canNext, so a tick already queued cannot also call enterNextPage before finish takes effect.
     */
    final void onAdClick(View v){
        Intent intent = new Intent();
        intent.setClass(Splash.this, AdActivity.class);
        intent.putExtra("AdUrl",adUrl);
        LogUtil.d("123123124",adUrl);
        intent.putExtra("IsFromSplash",true);
        intent.putExtra("type","splash");
        startActivity(intent);
        timer.cancel();
        canNext = false;
        finish();
    }
    /**
     * Leaves the splash screen once: the timer is cancelled and canNext cleared first, so later
     * queued ticks do nothing. The help key joins PARAM_IS_FIRST with the version name, so each
     * new app version shows the help page once; commit writes the flag synchronously before the
     * help activity starts.
     */
    void enterNextPage()
    {

        timer.cancel();

        canNext = false;//已经进入过一次了，不要再进来造成问题

        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                Context.MODE_PRIVATE);
        String key =  HelpActivity.PARAM_IS_FIRST + AndroidUtil.getAppVersionName(Splash.this);
        boolean isFirst = sharedPreferences.getBoolean(key, false);

        if(!isFirst)
        {
            Intent intent = new Intent();
            intent.setAction(WiseActions.Help_Action);
            intent.putExtra(HelpActivity.PARAM_IS_FIRST, true);

            Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, true);
            editor.commit();

            startActivity(intent);
            
            finish();

        }else
        {
                checkSavedLogin();
        }
    }

    /**
     * Reads the saved phone and the phone-prefixed password, union id and remember flag. With no
     * phone, or with remember turned off, it goes to the login page; otherwise it logs in
     * automatically.
     */
    private void checkSavedLogin() {

        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        phone = sharedPreferences.getString("Phone", "");
        password = sharedPreferences.getString(phone+"PhonePassword", "");
        String WXUnionId = sharedPreferences.getString(phone+"WXUnionId","");
        boolean isRememberPhone = sharedPreferences.getBoolean(phone+"isRememberPhone", false);
        if(StringUtil.isStringEmpty(phone) || !isRememberPhone)
        {//没有保存的账号密码，重新登录
            goToLogin();
        }else
        {
            //有保存的手机号码，自动登录
            loginWithWxUnionId(WXUnionId);
        }
    }

    @Override
    public void onRestart()
    {
        cancleUpdate(baseAct);
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Location stops when the activity stops, and the listener registered in initLocation is
     * removed first.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if(locationService != null){
            locationService.unregisterListener(myListener);
            locationService.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelling here stops the ticks if the activity is destroyed before it navigates away.
        timer.cancel();
        super.onDestroy();
    }


    /**
     * With a stored union id, the phoneLogin variant that takes it is used; otherwise the shorter
     * one is. Either way the reply is handled in handle's ACT_PhoneLogin branch.
     */
    private void loginWithWxUnionId(String wxUnionId){

        try {
            String deviceId = AndroidUtil.getDeviceId(Splash.this);
            if(StringUtil.isStringNotEmpty(wxUnionId)){
                new LoginBusiness(Splash.this).phoneLogin(phone, password,null, loginMode,deviceId,wxUnionId);
            }else
                new LoginBusiness(Splash.this).phoneLogin(phone, password,null, loginMode,deviceId);

        }catch (JSONException e){e.printStackTrace();}
    }

    /**
     * Starts the main screen through LoginUtil and saves the current online-mode flag under the
     * user key. It copies the push report extras when the launch intent carried PushType, marks
     * the session as logged in, then clears the logged-out state after finishing.
     */
    public void goMainPage()
    {
        SysTimes = 0;
        Intent intent = new Intent();
        LoginUtil.startMainActivity(Splash.this, intent);
        BusiUtil.setSharedPreferencesValue(Splash.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey, LoginIsOnLinePattern);
        if (getIntent().hasExtra("PushType")) {
            intent.putExtra("SaleType", 2); //销售类型
            intent.putExtra("StartDate", getIntent().getStringExtra("StartDate")); //起始时间
            intent.putExtra("SOBId", getIntent().getStringExtra("SOBId")); //公司ID
            intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", getIntent().getStringExtra("EndDate")); //结束时间
            intent.putExtra("ReportType", 0); //统计方式
            intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo")); //客户头像URL
            intent.putExtra("PushType", getIntent().getStringExtra("PushType")); //推送类型
        }
        isLogin = true;
        saveContent("true","hasLogin");
        startActivity(intent);
        finish();
        //清除是否退出状态
        AndroidUtil.setIsLogout(Splash.this,false);
    }

    private void goToLogin()
    {
        Intent intent = new Intent();
        goToLoginPage(intent);
    }

    /**
     * Only the exact network-failure text switches to offline mode, saves that flag and retries
     * the saved login; any other message is forwarded to the login page as ErrorMsg.
     */
    private void handleLoginError(String errorMsg)
    {

        //网络连接失败编辑的状态
        if(errorMsg.equals("网络连接失败，请检查网络设置!"))
        {
            LoginIsOnLinePattern = false;
            BusiUtil.setSharedPreferencesValue(Splash.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey, LoginIsOnLinePattern);
            checkSavedLogin();
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("ErrorMsg", errorMsg);
            goToLoginPage(intent);
        }
    }

    /**
     * HasBecomeDue marks an expired account, while IsBecomingDue in goToBecomingDue marks one
     * close to expiry.
     */
    private void goToDueNotice(String deadLine,boolean isPay)
    {
        Intent intent = new Intent();
        intent.putExtra("DeadLine", deadLine);
        intent.putExtra("HasBecomeDue",true);
        intent.putExtra("IsPay",isPay);
        goToLoginPage(intent);
    }

    private void goToBecomingDue()
    {
        Intent intent = new Intent();
        intent.putExtra("IsBecomingDue",true);
        goToLoginPage(intent);
    }

    /**
     * Every route to the login page passes through here. The last-logged-in row of sys_local_user,
     * when found, is loaded into the local user info, and push extras plus Productversion are
     * forwarded from the launch intent before the activity finishes.
     */
    private void goToLoginPage(Intent intent)
    {
        JSONObject obj = null;
        try {
            if(false)
                throw new JSONException("");
            obj = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where is_last_login = 1", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(obj != null)
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(obj);

        if(getIntent().hasExtra("IsPush")){
            LogUtil.e("isPush","isPush");
            intent.putExtra("IsPush", true);
        }
        if (getIntent().hasExtra("PushType")) {
            intent.putExtra("SaleType", 2); //销售类型
            intent.putExtra("StartDate", getIntent().getStringExtra("StartDate")); //起始时间
            intent.putExtra("SOBId", getIntent().getStringExtra("SOBId")); //公司ID
            intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", getIntent().getStringExtra("EndDate")); //结束时间
            intent.putExtra("ReportType", 0); //统计方式
            intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo")); //客户头像URL
            intent.putExtra("PushType", getIntent().getStringExtra("PushType")); //推送类型
            intent.putExtra("Productversion", getIntent().getStringExtra("Productversion"));
        }
        intent.setAction(WiseActions.Login_Action);
        startActivity(intent);
        finish();
    }

    /**
     * Wraps a value as an SQL string literal and doubles single quotes, so it's becomes 'it''s';
     * String.valueOf turns null into the text null, which is then quoted.
     */
    private static String quoteSqlText(String value)
    {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Runs after a successful, unexpired login. It initialises the business and Lua databases,
     * inserts or updates this phone's row in sys_local_user and adds any missing tip columns; it
     * then chooses between the becoming-due notice and the main page.
     */
    private void enterAfterLogin(String nowBillCount)
    {
        DBHelper.initDB();
        LuaUtil.initLuaDB();
        initEmptyDB();
        UserLoginInfo.getInstances().setLoginFlag(login_flag);

        String sentence = "select * from sys_local_user where login_name = ?";

        LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
        LocalUserInfo.getInstances(baseAct).setLoginName(phone);
        LocalUserInfo.getInstances(baseAct).setLoginPassword(password,null);
        LocalUserInfo.getInstances(baseAct).setDeadLine(deadLine);

        // is_last_login is cleared on every row before this user's row is written from the info
        // just marked with IsLastLogin 1.
        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");

        try
        {
            JSONObject data = LoginUserDBHelper.queryJSONObject(sentence, new String[]{phone});
            LocalUserInfo.getInstances(baseAct).setPwdType(1);
            // No row for this phone means a new random UUID id and an insert. Otherwise the row is
            // updated, keyed by that row's id.
            if(data == null)
            {
                LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
                String sql = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(), "sys_local_user");
                LoginUserDBHelper.exeSQL(sql);
            }
            else
            {
                LocalUserInfo.getInstances(baseAct).setId(data.getString("id"));
                String sql = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(), "sys_local_user","id");
                LoginUserDBHelper.exeSQL(sql);
            }

            // The row is read back so the local info matches what was stored, and then the
            // deadline from the reply is set again.
            JSONObject userObj = LoginUserDBHelper.queryJSONObject(sentence, new String[]{phone});
            //更新本地存的账套失效时间
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(userObj);
            LocalUserInfo.getInstances(baseAct).setDeadLine(deadLine);

            List<String> sqlList = new LinkedList<String>();

            //增加tip显示字段
            String userLoginName = UserLoginInfo.getInstances().getUserLoginName();
            JSONObject localUserObj = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = ?", new String[]{userLoginName});

            // A missing IsShowTip or IsShowTabTip key means that column does not exist yet; it is
            // added and set to 1 only for this login name, which is quoted through quoteSqlText.
            if(localUserObj != null && !localUserObj.has("IsShowTip"))
            {
                sqlList.add("alter table sys_local_user add IsShowTip int ");
                sqlList.add("update sys_local_user set IsShowTip=1 where login_name = " + quoteSqlText(userLoginName));
            }

            if(localUserObj != null && !localUserObj.has("IsShowTabTip"))
            {
                sqlList.add("alter table sys_local_user add IsShowTabTip int ");
                sqlList.add("update sys_local_user set IsShowTabTip=1 where login_name = " + quoteSqlText(userLoginName));
            }

            LoginUserDBHelper.exeSQLList(sqlList);

        }catch (JSONException e){e.printStackTrace();}
        catch (Exception e) {
            e.printStackTrace();
        }

        //付费或试用账号即将过期时提醒
        if( (UserLoginInfo.getInstances().getIsPay() &&
        !UserLoginInfo.getInstances().getIsDeadLine() &&
        LocalUserInfo.getInstances(baseAct).getDeadLine().compareTo(DateUtil.addDay(new Date(),LoginUtil.COUNTDOWN_DAY)) <= 0
                 && BusiUtil.getProductType() != 2)
                ||
                (!UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getIsDeadLine() && LocalUserInfo.getInstances(baseAct).getDeadLine().compareTo(DateUtil.addDay(new Date(),LoginUtil.COUNTDOWN_DAY)) <= 0 && BusiUtil.getProductType() != 2))
        {
            goToBecomingDue();
        }
        else
            goMainPage();
    }
}
