/*
 * Builds the home tab: onCreateView inflates the layout and calls initViews, which wires the tip,
 * gift and update entries, renders quick menus and starts the banner ad. queryQuickMenus reads the
 * user's quick menus from the local login database and seeds default rows on first use;
 * showQuickMenus turns each row into an item view. While rendering, it keeps references to some
 * item views that the handle* overrides later fill with pushed profit, sales and recent-amount
 * data. The menu edit state (menuSelected, addHidden, selectedMenuView) is package-visible, and
 * listeners in this package are handed this fragment. onResume and refreshView ask the host
 * activity to query fresh figures.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.galribex.InitConfiguration;
import com.galribex.interfaces.AdViewBannerListener;
import com.galribex.manager.AdViewBannerManager;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeFragment2 extends MainHomeFragment implements AdViewBannerListener {
    /**
     * Package-visible so the click listeners in this package can reach views in the inflated
     * layout; null until onCreateView runs.
     */
    View rootView;
    private MainTopBarView topBar;
    private MainBottomBarWithFragmentsView bottomBar;

    private TextView maoliFirstText = null;
    private TextView maoliSecondText = null;
    private TextView maoliThirdText = null;
    private TextView xiaoshouFirstText = null;
    private TextView xiaoshouSecondText = null;
    private TextView xiaoshouThirdText = null;

    private TextView saleCountText = null;
    private boolean viewCreated = false;

    private View noReadMenuView = null;

    private TextView saleContentText = null;
    private TextView buyContentText = null;
    private TextView fundsFlowContentText = null;

    private LinearLayout adLayout;

    private InitConfiguration adConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view must be set before initViews, because every lookup there goes through it.
        rootView = inflater.inflate(R.layout.main_fragment,container,false);
        viewCreated = true;
        initViews();
        return rootView;
    }

    private void initViews(){
        // Both bars come from the host activity, so this fragment only works inside
        // MainWithFragmentsActivity; any other host fails the cast.
        topBar = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        bottomBar = ((MainWithFragmentsActivity)getActivity()).getBottomBarView();


        // The update entry is shown and made clickable only for product type 2; for other types it
        // keeps its layout default.
        if(2 == AppCommonHelper.getProductType()){
            rootView.findViewById(R.id.ll_update).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_update).setOnClickListener(new FreeUpdateClickListener(MainHomeFragment2.this));
        }

        rootView.findViewById(R.id.ib_profit_tip).setOnClickListener(new GrossProfitTipClickListener(MainHomeFragment2.this));

        rootView.findViewById(R.id.ishas_gift).setOnClickListener(new GiftClickListener(MainHomeFragment2.this));

        maoliFirstText = (TextView)rootView.findViewById(R.id.tv_maoli_first);
        maoliSecondText = (TextView)rootView.findViewById(R.id.tv_maoli_second);
        maoliThirdText = (TextView)rootView.findViewById(R.id.tv_maoli_third);
        xiaoshouFirstText = (TextView)rootView.findViewById(R.id.tv_xiaoshou_first);
        xiaoshouSecondText = (TextView)rootView.findViewById(R.id.tv_xiaoshou_second);
        xiaoshouThirdText = (TextView)rootView.findViewById(R.id.tv_xiaoshou_third);

        saleCountText = (TextView)rootView.findViewById(R.id.tv_sale_count);

        // Quick menus are queried before they are rendered because the query may seed default rows
        // on an empty table.
        JSONArray jsonArray = queryQuickMenus();
        showQuickMenus(jsonArray);
        initAd();
    }

    private final static String bannerAdId = "YOUR_ADVIEW_BANNER_KEY";

    /**
     * The ad is set up only for product type 2 with ads enabled in the login session; every other
     * case returns before adLayout is assigned, so adLayout stays null and loadAd does nothing.
     */
    private void initAd(){
        if(com.obbedor.app.core.common.AppCommonHelper.getProductType() == 2) {
            if (!LoginSession.getInstance().isShowAd()) {
                return;
            }
        }
        else{
            return;
        }

        adLayout = (LinearLayout) rootView.findViewById(R.id.adLayout);
        adLayout.setVisibility(View.VISIBLE);

        // Off the production server the banner runs in test mode; otherwise it is built with the
        // same settings but without a run mode.
        if (!LogUtil.isProductionServer())
            adConfig = new InitConfiguration.Builder(getActivity())
                    .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                    .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                    .setSupportHtml(InitConfiguration.Html5Switcher.SUPPORT)
                    .setAdSize(InitConfiguration.AdSize.BANNER_AUTO_FILL)
                    .setRunMode(InitConfiguration.RunMode.TEST)
                    .build();
        else
            adConfig =  new InitConfiguration.Builder(getActivity())
                    .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                    .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                    .setSupportHtml(InitConfiguration.Html5Switcher.SUPPORT)
                    .setAdSize(InitConfiguration.AdSize.BANNER_AUTO_FILL)
                    .build();
        // The manager must be initialised with the configuration and key set before loadAd asks it
        // for a layout or a request.
        AdViewBannerManager.getInstance(getActivity()).init(adConfig,MainActivity.keySet);

        loadAd(bannerAdId);
    }

    /**
     * Gets the manager's banner view for adId and requests an ad with this fragment as listener,
     * then adds the banner view to adLayout.
     */
    private void loadAd(String adId) {
        if (adLayout != null) {
            View adLayout2 = AdViewBannerManager.getInstance(getActivity())
                    .getAdViewLayout(getActivity(), adId);
            if (adLayout2 != null) {
                // An Android view that already has a parent cannot be added to another one, so a
                // banner view left in an earlier container is detached by clearing that container.
                ViewGroup viewGroup = (ViewGroup) adLayout2.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            }
            AdViewBannerManager.getInstance(getActivity()).requestAd(getActivity(), adId, this);
            if (adLayout2 != null) {
                // The banner view is tagged with its ad id before it is added.
                adLayout2.setTag(adId);
                adLayout.addView(adLayout2);
            }
            adLayout.invalidate();
        }
    }

    @Override
    public void onAdClick(String adId) {
        Log.e("广告相关","onAdClick" + adId);
    }

    @Override
    public void onAdDisplay(String adId) {
        Log.e("广告相关","onAdDisplay" + adId);
    }

    @Override
    public void onAdClose(String adId) {
        Log.e("广告相关","onAdClose" + adId);
        // Closing the banner hides the whole ad area instead of leaving an empty strip.
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailed(String adId) {
        Log.e("广告相关","onAdFailed" + adId);
        // A failed load also hides the ad area, so nothing blank is left on the home page.
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdReady(String adId) {
        Log.e("广告相关","onAdReady" + adId);
    }

    /**
     * 加载首页快捷菜单，根据当前登录人员
     */
    final JSONArray queryQuickMenus(){
        String userId = LoginSession.getInstance().getUserId();
        // Joins the user's quick-menu rows with the menu table. The user id is compared
        // case-insensitively, rows with an empty menu name are dropped, and the most recently
        // updated rows come first, so a newer UpdateDate puts a menu higher.
        String sql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId,b.menuIcon as MenuIcon,b.menuDetail as MenuDetail," +
                "b.ListAct as ListAct,b.NewAct as NewAct,b.CanAdd as CanAdd,b.MenuType as MenuType from local_user_quickmenu a left join local_menu " +
                "b on a.menuId = b.menuId where lower(a.userid)=lower('" + userId + "') and MenuName <> '' order by a.updateDate desc";
        JSONArray jsonArray = null;
        try {
            jsonArray = LoginUserDBHelper.queryJSONArray(sql,null);
            // Existing rows: on first use (flag missing defaults to true) one extra row for 180101
            // is stamped five seconds ahead so it sorts to the top, the flag is cleared, and the
            // list is read again.
            if(jsonArray.length()>0) {
                boolean isFirst = AppCommonHelper.getPrefBoolean(getActivity(), "IsFirstUse", true);
                if (!isFirst)
                    return jsonArray;
                String insert = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5),18) + "')";
                LoginUserDBHelper.exeSQL(insert);
                AppCommonHelper.setPrefBoolean(getActivity(),"IsFirstUse", false);
                jsonArray = LoginUserDBHelper.queryJSONArray(sql,null);
            }else{
                //表示查询为空
                List sqlList = new LinkedList();
                // No rows: default menus are seeded with descending offsets so the desc ordering
                // matches insert order. For product type 2, 180101 gets now+6s, 140101 now+5s,
                // down to 110203 at now+0s, so 180101 shows first and 110203 last.
                if(2 == com.obbedor.app.core.common.AppCommonHelper.getProductType()){
                    String insert1 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 6),18) + "')";
                    String insert2 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','140101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5),18) + "')";
                    String insert3 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','120101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 4),18) + "')";
                    String insert4 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','120102','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 3),18) + "')";
                    String insert5 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 2),18) + "')";
                    String insert6 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100305','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 1),18) + "')";
                    String insert7 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','110203','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 0),18) + "')";

                    sqlList.add(insert1);
                    sqlList.add(insert2);
                    sqlList.add(insert3);
                    sqlList.add(insert4);
                    sqlList.add(insert5);
                    sqlList.add(insert6);
                    sqlList.add(insert7);
                }
                else {
                    // Other product types get five defaults; the offsets skip +4s, but the order
                    // still runs 180101, 100101, 100305, 110203, 140101.
                    String insert1 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5),18) + "')";
                    String insert2 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 3),18) + "')";
                    String insert3 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','100305','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 2),18) + "')";
                    String insert4 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','110203','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 1),18) + "')";
                    String insert5 = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('" + UUID.randomUUID().toString() + "','" + userId + "','140101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 0),18) + "')";
                    sqlList.add(insert1);
                    sqlList.add(insert2);
                    sqlList.add(insert3);
                    sqlList.add(insert4);
                    sqlList.add(insert5);
                }
                // The first-use flag is cleared before the inserts run, so it stays cleared even
                // if they fail.
                AppCommonHelper.setPrefBoolean(getActivity(),"IsFirstUse", false);

                try {
                    // A failure in the batch insert is only printed; the query below still runs
                    // and returns whatever rows exist.
                    LoginUserDBHelper.exeSQLList(sqlList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonArray = LoginUserDBHelper.queryJSONArray(sql,null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the last array assigned is returned: the first or second query
        // result, or null if the first query failed.
        return jsonArray;
    }

    /**
     * 显示首页快捷菜单
     * @param jsonArray 菜单列表
     */
    void showQuickMenus(@NonNull final JSONArray jsonArray) {
        LinearLayout quickMenuLayout = (LinearLayout)rootView.findViewById(R.id.quick_menu_list);
        // Clearing first lets refreshQuickMenus call this again without duplicating items.
        quickMenuLayout.removeAllViews();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String id = jsonObject.getString("Id");
                String menuId = jsonObject.getString("MenuId");
                // A row is skipped when in/out is switched off and it is the in or out menu, or
                // when it is the clearance menu unless the product type is not 2 and write-off is
                // open, or when it is 180101 and data editing is not allowed.
                if ((0 == BaseActivity.IsOpenIO
                        && (BaseActivity.outMenuId.equals(menuId) || BaseActivity.inMenuId.equals(menuId)))
                        || (BaseActivity.clearanceMenuId.equals(menuId)
                        && !(2 != com.obbedor.app.core.common.AppCommonHelper.getProductType() && LoginSession.getInstance().isOpenWriteOff()))
                        || (menuId.equals("180101") && !LoginActivity.IsCanEditData)) {
                    continue;
                }
                final int menuType = jsonObject.getInt("MenuType");
                String menuName = jsonObject.getString("MenuName");
                final String listAct = jsonObject.getString("ListAct");
                final String newAct = jsonObject.getString("NewAct");

                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View quickMenuItem = layoutInflater.inflate(R.layout.main_quick_menu, null);

                // The menu of type 3 is remembered so handleOverDueStatus can toggle its red dot
                // later; the reference is only replaced when a type 3 item is rendered again.
                if(3 == menuType)
                    noReadMenuView = quickMenuItem;

                TextView dataNum = (TextView) quickMenuItem.findViewById(R.id.data_num);
                // Unread counts above 99 show "99+" on the wider background: 120 shows "99+", 7
                // shows "7". Menus other than in and out, or a count of zero, hide the badge.
                if (BaseActivity.outMenuId.equals(menuId) && BaseActivity.out_not_read > 0) {
                    dataNum.setVisibility(View.VISIBLE);
                    if (BaseActivity.out_not_read > 99) {
                        dataNum.setText("99+");
                        dataNum.setBackgroundResource(R.drawable.more_num_bg);
                    } else {
                        dataNum.setBackgroundResource(R.drawable.one_num_bg);
                        dataNum.setText(BaseActivity.out_not_read + "");
                    }
                } else if (BaseActivity.inMenuId.equals(menuId) && BaseActivity.in_not_read > 0) {
                    dataNum.setVisibility(View.VISIBLE);
                    if (BaseActivity.in_not_read > 99) {
                        dataNum.setText("99+");
                        dataNum.setBackgroundResource(R.drawable.more_num_bg);
                    } else {
                        dataNum.setBackgroundResource(R.drawable.one_num_bg);
                        dataNum.setText(BaseActivity.in_not_read + "");
                    }
                } else {
                    dataNum.setVisibility(View.GONE);
                }

                ((ImageView) quickMenuItem.findViewById(R.id.quick_menu_icon))
                        .setImageResource(AndroidUtil.getMenuItemIcon(jsonObject.getInt("MenuIcon")));
                ((TextView) quickMenuItem.findViewById(R.id.quick_menu_title)).setText(menuName);

                //首页快捷菜单详情内容
                if(BaseActivity.saleMenuId.equals(menuId))
                    saleContentText = (TextView)quickMenuItem.findViewById(R.id.quick_menu_content);
                else if("110203".equals(menuId))
                    fundsFlowContentText = (TextView)quickMenuItem.findViewById(R.id.quick_menu_content);
                else if(BaseActivity.buyMenuId.equals(menuId))
                    buyContentText = (TextView)quickMenuItem.findViewById(R.id.quick_menu_content);

                // Each menu's content line shows its MenuDetail if that text is valid; otherwise
                // the line is hidden until handleDataChanged fills it.
                if(FormatUtil.isValidText(jsonObject.getString("MenuDetail")))
                    ((TextView) quickMenuItem.findViewById(R.id.quick_menu_content)).setText(jsonObject.getString("MenuDetail"));
                else
                    quickMenuItem.findViewById(R.id.quick_menu_content).setVisibility(View.GONE);

                // CanAdd 0 hides the add area. Otherwise it is shown, except for menu 140302 under
                // product type 2, and the add button always gets its listener.
                if (jsonObject.getInt("CanAdd") == 0) {
                    quickMenuItem.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
                } else {
                    if(2 == com.obbedor.app.core.common.AppCommonHelper.getProductType() && "140302".equals(menuId))
                        quickMenuItem.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
                    else
                        quickMenuItem.findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
                    quickMenuItem.findViewById(R.id.quick_menu_add_btn).setOnClickListener(new QuickMenuLaunchListener(MainHomeFragment2.this, newAct, menuId, menuType));
                }

                //首页快捷菜单列点击事件
                quickMenuItem.findViewById(R.id.quick_menu_main).setOnClickListener(new ReportMenuLaunchListener(MainHomeFragment2.this, listAct, menuId, menuType));
                /**
                 * 首页快捷菜单长按事件
                 */
                if (jsonArray.length() > 1) {
                    quickMenuItem.findViewById(R.id.quick_menu_main).setOnLongClickListener(new QuickMenuLongClickListener(MainHomeFragment2.this, quickMenuItem));
                    /**
                     * 首页快捷菜单置顶事件
                     */
                    quickMenuItem.findViewById(R.id.quick_menu_top).setOnClickListener(new QuickMenuTopListener(MainHomeFragment2.this, id));

                    /**
                     * 首页快捷菜单长按删除事件
                     */
                    quickMenuItem.findViewById(R.id.quick_menu_delete_btn).setOnClickListener(new QuickMenuDeleteListener(MainHomeFragment2.this, id));
                }
                // Any exception while reading a row ends the loop, so the items already added stay
                // and later rows are not shown.
                quickMenuLayout.addView(quickMenuItem);
            }
        }catch(Exception e){}

        // The manage entry is wired after the loop and is reached even when the loop ended early.
        rootView.findViewById(R.id.add_quick_menu).setOnClickListener(new ManageQuickMenuClickListener(MainHomeFragment2.this));
    }

    /**
     * 清除快捷菜单编辑状态
     */
    boolean menuSelected = false;
    /**
     * When true, clearSelectedMenu shows the add area of the selected item again.
     */
    boolean addHidden = false;
    View selectedMenuView = null; //当前编辑状态菜单item
    /**
     * Leaves edit mode: shows the add area again if addHidden is set, hides the top and delete
     * buttons, and drops the item reference. It expects selectedMenuView to be set, which is why
     * onHiddenChanged checks isMenuSelected first.
     */
    public void clearSelectedMenu() {
        menuSelected = false;
        if(addHidden)
            selectedMenuView.findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE); //选中菜单 +显示出来
        selectedMenuView.findViewById(R.id.quick_menu_top).setVisibility(View.GONE);
        selectedMenuView.findViewById(R.id.quick_menu_delete).setVisibility(View.GONE);
        selectedMenuView = null;
    }

    @Override
    protected void refreshData() {
        topBar = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        topBar.setTopView();
        topBar.setTitle("首页");
        topBar.setOverallSearch(true);

        View ob = getView();

        if (AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true)
                || BaseActivity.login_flag){
            ob.findViewById(R.id.ll_second_main).setBackgroundResource(R.drawable.main_second_bg) ;
            ob.findViewById(R.id.ll_third_main).setBackgroundResource(R.drawable.main_third_bg);
        } else{
            ob.findViewById(R.id.ll_second_main).setBackgroundResource(R.drawable.main_second_disonline_bg);
            ob.findViewById(R.id.ll_third_main).setBackgroundResource(R.drawable.main_third_disonline_bg);
        }

        // The second panel's visibility depends only on the online-mode preference; login_flag
        // plays no part here.
        if (AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)) {
            ob.findViewById(R.id.ll_second_main).setVisibility(View.VISIBLE);
        }else{
            ob.findViewById(R.id.ll_second_main).setVisibility(View.GONE);
        }
    }

    @Override
    public void handleRemind(JsonKeys jk)  throws JSONException {
        super.handleRemind(jk);
        JSONObject data = jk.getJsonObject().getJSONObject(JsonKeys.dataKey);

        maoliSecondText.setVisibility(View.VISIBLE);
        maoliThirdText.setVisibility(View.VISIBLE);
        xiaoshouSecondText.setVisibility(View.VISIBLE);
        // The third views are only made visible here; their text is not set in this method.
        xiaoshouThirdText.setVisibility(View.VISIBLE);

        String saleGrossProfit = FormatUtil.formatAmount(data.getString("SalesGrossProfit")); //销售毛利
        String maoliFirst = saleGrossProfit.substring(0,saleGrossProfit.indexOf("."));
        String maoliSecond = saleGrossProfit.substring(saleGrossProfit.indexOf("."));

        String salesMoney = FormatUtil.formatAmount(data.getString("SalesMoney")); //销售额
        String salesFirst = salesMoney.substring(0, salesMoney.indexOf("."));
        String salesSecond = salesMoney.substring(salesMoney.indexOf("."));

        String salesItems = data.getString("SalesItems"); //销售笔数
        maoliFirstText.setText(maoliFirst);
        maoliSecondText.setText(maoliSecond);
        xiaoshouFirstText.setText(salesFirst);
        xiaoshouSecondText.setText(salesSecond);

        // The sales count gets the "笔" (transactions) suffix, so "12" shows as "12笔".
        saleCountText.setText(salesItems+"笔");

    }

    @Override
    public void handleDataChanged(JsonKeys jk) throws JSONException {
        super.handleDataChanged(jk);
        JSONObject jsonObject = jk.getJsonObject().getJSONObject(JsonKeys.dataKey);
        // Each content line is updated only if its menu item was rendered in showQuickMenus and
        // the pushed data contains the matching key.
        if(null != saleContentText && jsonObject.has("SaleAmt")){
            saleContentText.setText("最近新增销售"+ FormatUtil.formatCurrency(jsonObject.getString("SaleAmt")));
            saleContentText.setVisibility(View.VISIBLE);
        }
        if(null != buyContentText && jsonObject.has("BuyAmt")){
            buyContentText.setText("最近新增进货"+ FormatUtil.formatCurrency(jsonObject.getString("BuyAmt")));
            buyContentText.setVisibility(View.VISIBLE);
        }

        if(null != fundsFlowContentText && jsonObject.has("FundsFlow")){
            JSONObject flowJson = jsonObject.getJSONObject("FundsFlow");
            // The funds-flow line joins the nested business name with the formatted last amount.
            fundsFlowContentText.setText("最近一笔:"+ flowJson.getString("BusiName") + FormatUtil.formatCurrency(flowJson.getString("LastAmt")));
            fundsFlowContentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleOverDueStatus(JsonKeys jk) throws JSONException {
        super.handleOverDueStatus(jk);

        bottomBar.setManageAccountBottomButton();

        if(null != noReadMenuView){
            // The red dot appears only when an unread receive-payment exists, the read flag in
            // preferences is not yet set (default false), and the account period is open in the
            // session.
            boolean noReadMsg = (BaseActivity.hasNoReadReceivePay && !AppCommonHelper.getPrefBoolean(getActivity(),AppConfig.readReceivePayMenuKey,false)
                    && LoginSession.getInstance().isOpenAccountPeriod());

            if(noReadMsg)
                noReadMenuView.findViewById(R.id.im_no_read_red_dot).setVisibility(View.VISIBLE);
            else
                noReadMenuView.findViewById(R.id.im_no_read_red_dot).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the gift entry once for each new gift record. The stored id is keyed by the suffix and
     * the contact id; if the loaded RecordId equals it, the entry is hidden. Otherwise the entry
     * is shown and the id is saved, so the next load of the same record hides it.
     */
    public void onGiftLoaded(JsonKeys jk) throws JSONException {
        JSONObject jsonObjectData = jk.getJsonObject().getJSONObject("Data");
        String giftContactId = jsonObjectData.getString("RecordId");
        SharedPreferences sharedata = getActivity().getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        String gId = sharedata.getString("IsShowGift"+ BaseActivity.suffix + LoginSession.getInstance().getContactId(), "");

        if (gId.equals(giftContactId))
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
        else {
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.VISIBLE);
            sharedata.edit().putString("IsShowGift"+ BaseActivity.suffix + LoginSession.getInstance().getContactId(), giftContactId).apply();
        }
    }

    public boolean isMenuSelected() {
        return menuSelected;
    }

    /**
     * 隐藏fragment的时候，如果有菜单编辑状态，就清除选中状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Leaving the tab while a menu is in edit mode exits edit mode, so the item is not left
        // showing its top and delete buttons.
        if(isMenuSelected())
            clearSelectedMenu();
    }

    /**
     * 刷新快捷菜单
     */
    public void refreshQuickMenus(){
        JSONArray jsonArray = queryQuickMenus();
        showQuickMenus(jsonArray);
    }

    /**
     * 请求码为99的界面返回时刷新首页快捷菜单
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 99 triggers a refresh; the super call still runs for every code.
        if(99 == requestCode){
            refreshQuickMenus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        ((MainWithFragmentsActivity)getActivity()).queryLastMoneyRecord();
        ((MainWithFragmentsActivity)getActivity()).querySaleForMain();
        super.onResume();
    }

    @Override
    protected void refreshView() {
        ((MainWithFragmentsActivity)getActivity()).queryLastMoneyRecord();
        ((MainWithFragmentsActivity)getActivity()).querySaleForMain();
        super.refreshView();
    }
}
