/*
 * Drives the main management screen's two tabs: a plan tab (ll_busi_area) with permission-gated
 * plan items and customer-service buttons, and a function tab (ll_function_area) that mounts
 * shared static menu views into their areas. onCreateView snapshots the feature toggles and
 * restores the user's last tab, and each tab builds its content lazily behind a guard flag. On
 * every resume after the first, onResume compares that snapshot with UserLoginInfo and, on any
 * change, refreshes the workbench data and rebuilds the function menus. Service contact details
 * live in BaseActivity static fields, so the server is asked only while the cached nickname is
 * empty.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.permission.PermissionUtils;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.CommonMutiMenuView;
import com.welsavel.qsm.wise.seller.views.PlanMenuItem;
import com.welsavel.qsm.wise.seller.views.SelfWebview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonManageFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * Menu data for each function area, shared by all instances. initMenus only reads each length:
     * a non-empty menuListN makes area N show CommonMutiMenuViewN, and the suffixes 1, 2, 21, 3,
     * 4, 41, 5 and 6 pair this way.
     */
    public static JSONArray menuList1 = new JSONArray();
    public static JSONArray menuList2 = new JSONArray();
    public static JSONArray menuList21 = new JSONArray();
    public static JSONArray menuList3 = new JSONArray();
    public static JSONArray menuList4 = new JSONArray();
    public static JSONArray menuList5 = new JSONArray();
    public static JSONArray menuList41 = new JSONArray();

    public static JSONArray menuList6 = new JSONArray();
    /**
     * Static views that initMenus mounts as they are. A view can have only one parent at a time,
     * which is why initMenus clears an area before adding its view.
     */
    public static CommonMutiMenuView CommonMutiMenuView1 = null;
    public static CommonMutiMenuView CommonMutiMenuView2 = null;
    public static CommonMutiMenuView CommonMutiMenuView21 = null;
    public static CommonMutiMenuView CommonMutiMenuView3 = null;
    public static CommonMutiMenuView CommonMutiMenuView4 = null;
    public static CommonMutiMenuView CommonMutiMenuView41 = null;
    public static CommonMutiMenuView CommonMutiMenuView5 = null;
    public static CommonMutiMenuView CommonMutiMenuView6 = null;


    private View rootView = null;

    /**
     * topMenuInitialized is never reset, so the plan tab and the service info are set up at most
     * once per instance. menuInitialized is cleared by onResume when toggles change, which lets
     * initMenus run again.
     */
    private boolean topMenuInitialized = false;
    private boolean menuInitialized = false;

    /**
     * Snapshot of the UserLoginInfo feature toggles, taken by loadOpenFlags. onResume compares
     * against it to notice changes made while the screen was away.
     */
    private boolean isOpenIO = false;
    private boolean isOpenSN = false;
    private boolean isOpenQPB = false;
    private boolean isOpenDelivery = false;
    private boolean isOpenWriteOff = false;
    private boolean isOpenRoyalty = false;
    private boolean isOpenCostSharing = false;
    private boolean isOpenWarehousePosition = false;
    private boolean isOpenWeChatSub = false;
    private boolean isOpenWeChatSubByOfficialAccount = false;
    private boolean isOpenMallDistribution = false;
    private boolean isOpenMallPoints = false;
    private boolean isOpenClientPoints = false;


    /**
     * True until the first onResume, which skips the toggle comparison because onCreateView has
     * just taken the snapshot.
     */
    private boolean firstResume = true;

    @Override
    public void onChangeToOfflineMode() {
        super.onChangeToOfflineMode();
    }

    @Override
    public void onChangeToOnlineMode() {
        super.onChangeToOnlineMode();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Order matters here. rootView must be set before bindTopTabs, whose switchTab looks views up
     * in it, and the flags are snapshotted before any menu is built.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_manage_fragment, container, false);
        loadOpenFlags();
        bindTopTabs();
        selfWebView = new SelfWebview(BaseActivity.baseContext);
        return rootView;
    }

    @Override
    public void onResume() {
        // The keyboard is hidden on every resume, before the superclass runs its own resume work.
        AndroidUtil.hideSoftInputFromWindow(getActivity());
        super.onResume();
        boolean needReInitMenu = false;
        if(firstResume) {
            firstResume = false;
        }else{
            // Any toggle that differs from the snapshot, for example IO switched on elsewhere,
            // triggers a rebuild.
            needReInitMenu = (isOpenIO != UserLoginInfo.getInstances().getIsOpenIO())
                    || (isOpenSN != UserLoginInfo.getInstances().getIsOpenSN())
                    || (isOpenQPB != UserLoginInfo.getInstances().getIsOpenQPB())
                    || (isOpenCostSharing != UserLoginInfo.getInstances().getIsOpenCostSharing())
                    || (isOpenWriteOff != UserLoginInfo.getInstances().getIsOpenWriteOff())
                    || (isOpenDelivery != UserLoginInfo.getInstances().getIsOpenDelivery())
                    || (isOpenRoyalty != UserLoginInfo.getInstances().getIsOpenRoyalty())
                    || (isOpenWarehousePosition != UserLoginInfo.getInstances().getIsOpenWarehousePosition())
                    || (isOpenWeChatSub != UserLoginInfo.getInstances().getIsOpenWeChatSub())
                    || (isOpenWeChatSubByOfficialAccount != UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount())
                    || (isOpenMallDistribution != UserLoginInfo.getInstances().getIsOpenMallDistribution())
                    || (isOpenMallPoints != UserLoginInfo.getInstances().getIsOpenMallPoints())
                    || (isOpenClientPoints != UserLoginInfo.getInstances().getIsOpenClientPoints());
        }
        if(needReInitMenu){
            // The flags are re-snapshotted first, so the next resume compares against the new
            // values. Clearing menuInitialized lets initMenus pass its guard, and it runs even
            // while the plan tab is showing.
            loadOpenFlags();
            menuInitialized = false;
            try {
                BusiUtil.initWorkbenchData();
                initMenus();
            } catch (Exception e) {
                // Any exception from either call is rethrown wrapped in a RuntimeException, so
                // onResume does not swallow it.
                throw new RuntimeException(e);
            }
        }
    }

    public void hidePopupWindow(){
        if(contentPad != null) {
            contentPad.hidden();
        }
    }
    public boolean popupWindowIsShow(){
        return pad_isShow;
    }
    @Override
    public void sendRequestToServer() {

    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData result) throws JSONException {
        super.handleQueryIOStateOnSuccess(result);
    }

    /**
     * Copies the thirteen toggles from UserLoginInfo into the fields that onResume compares. It
     * must cover the same toggles as that comparison, or a change to a toggle it leaves out is
     * never noticed.
     */
    private void loadOpenFlags(){
        isOpenIO = UserLoginInfo.getInstances().getIsOpenIO();
        isOpenSN = UserLoginInfo.getInstances().getIsOpenSN();
        isOpenQPB = UserLoginInfo.getInstances().getIsOpenQPB();
        isOpenWriteOff = UserLoginInfo.getInstances().getIsOpenWriteOff();
        isOpenCostSharing = UserLoginInfo.getInstances().getIsOpenCostSharing();
        isOpenDelivery = UserLoginInfo.getInstances().getIsOpenDelivery();
        isOpenRoyalty = UserLoginInfo.getInstances().getIsOpenRoyalty();
        isOpenWarehousePosition = UserLoginInfo.getInstances().getIsOpenWarehousePosition();
        isOpenWeChatSub = UserLoginInfo.getInstances().getIsOpenWeChatSub();
        isOpenWeChatSubByOfficialAccount = UserLoginInfo.getInstances().getIsOpenWeChatSubByOfficialAccount();
        isOpenMallDistribution = UserLoginInfo.getInstances().getIsOpenMallDistribution();
        isOpenMallPoints = UserLoginInfo.getInstances().getIsOpenMallPoints();
        isOpenClientPoints = UserLoginInfo.getInstances().getIsOpenClientPoints();
    }
    /**
     * Restores the tab this user last chose. The tab is stored under a key ending in the
     * lower-cased user id, with 2 (the function tab) as the default. Each top button saves its
     * index before switching, so the choice persists in shared preferences.
     */
    private void bindTopTabs(){
        ((MainWithFragmentsCommonActivity)getActivity()).getTopBarView();
        switchTab(BusiUtil.getSharedPreferencesValue(getContext(), "Common_Main_Top_Tab_Index_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(), 2));
        rootView.findViewById(R.id.ll_top_btn_area_1).setOnClickListener(v -> {
            BusiUtil.setSharedPreferencesValue(getContext(), "Common_Main_Top_Tab_Index_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(), 1);
            switchTab(1);
        });
        rootView.findViewById(R.id.ll_top_btn_area_2).setOnClickListener(v -> {
            BusiUtil.setSharedPreferencesValue(getContext(), "Common_Main_Top_Tab_Index_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(), 2);
            switchTab(2);
        });

    }

    /**
     * An area whose list is empty is cleared and hidden. Each non-empty area is cleared first and
     * then gets its shared static menu view in a posted step, which runs after this method
     * returns.
     */
    private void initMenus(){
        if(menuInitialized){
            return;
        }
        boolean showMenuAreaFlag = true;
        menuInitialized = true;
        LogUtil.d("CommonManageFragment", "初始化菜单");
        // The market click handler is set again on each rebuild, replacing the previous one. It
        // logs page code MB160370 before opening the market home.
        rootView.findViewById(R.id.ll_application_market).setOnClickListener(v -> {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160370");
            PageUtils.toMarketHome();
        });

        // Area 0 shows only when the user has view permission on the product menu.
        // showMenuAreaFlag just routes the denied case to GONE.
        if(BusiUtil.getPermByMenuId(MenuId.productMenuId, BusiUtil.PERM_VIEW)){
            rootView.findViewById(R.id.ll_menu_area_0).setVisibility(View.VISIBLE);
        }else{
            showMenuAreaFlag = false;
        }
        if(!showMenuAreaFlag){
            rootView.findViewById(R.id.ll_menu_area_0).setVisibility(View.GONE);
        }

        if(menuList1.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_1_1);
            // Clearing the area first detaches the static view if an earlier run added it here.
            // The add itself is posted to the view's message queue, and the outer area becomes
            // visible in the same posted step.
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView1);
                rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_1_1)).removeAllViews();
            // Empty list: the inner container is emptied and the whole area is hidden, so a view
            // left from an earlier rebuild does not linger.
            rootView.findViewById(R.id.ll_menu_area_1).setVisibility(View.GONE);
        }
        // The same show-or-hide pattern repeats for areas 2, 21, 3, 4, 41, 5 and 6, each with its
        // own list and view.
        if(menuList2.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_2_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView2);
                rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_2_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_2).setVisibility(View.GONE);
        }
        if(menuList21.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_21_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView21);
                rootView.findViewById(R.id.ll_menu_area_21).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_21_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_21).setVisibility(View.GONE);
        }
        if(menuList3.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_3_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView3);
                rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_3_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_3).setVisibility(View.GONE);
        }
        if(menuList4.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_4_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView4);
                rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_4_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_4).setVisibility(View.GONE);
        }
        if(menuList41.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_41_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView41);
                rootView.findViewById(R.id.ll_menu_area_41).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_41_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_41).setVisibility(View.GONE);
        }
        if(menuList5.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_5_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView5);
                rootView.findViewById(R.id.ll_menu_area_5).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_5_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_5).setVisibility(View.GONE);
        }
        if(menuList6.length() > 0){
            LinearLayout layout_area = rootView.findViewById(R.id.ll_menu_area_6_1);
            layout_area.removeAllViews();
            layout_area.post(() -> {
                layout_area.addView(CommonMutiMenuView6);
                rootView.findViewById(R.id.ll_menu_area_6).setVisibility(View.VISIBLE);
            });
        }else{
            ((LinearLayout)rootView.findViewById(R.id.ll_menu_area_6_1)).removeAllViews();
            rootView.findViewById(R.id.ll_menu_area_6).setVisibility(View.GONE);
        }
    }
    /**
     * Index 1 shows the plan tab, and any other value, including the default 2, shows the function
     * tab. Each branch styles the chosen button blue with white text and the other white with
     * form_label text. It then builds its own content through a method that returns early after
     * its first run.
     */
    private void switchTab(int tabIndex){
        if(1 == tabIndex){
            rootView.findViewById(R.id.ll_busi_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_function_area).setVisibility(View.GONE);

            rootView.findViewById(R.id.ll_top_btn_area_1).setBackgroundResource(R.drawable.left_radius_blue_btn);
            ((TextView)rootView.findViewById(R.id.ll_top_text_area_1)).setTextColor(getResources().getColor(R.color.white));
            rootView.findViewById(R.id.ll_top_btn_area_2).setBackgroundResource(R.drawable.right_radius_white_btn);
            ((TextView)rootView.findViewById(R.id.ll_top_text_area_2)).setTextColor(getResources().getColor(R.color.form_label));
            updatePlanMenuVisibility();
        }else{
            rootView.findViewById(R.id.ll_busi_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_function_area).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.ll_top_btn_area_1).setBackgroundResource(R.drawable.left_radius_white_btn);
            ((TextView)rootView.findViewById(R.id.ll_top_text_area_1)).setTextColor(getResources().getColor(R.color.form_label));
            rootView.findViewById(R.id.ll_top_btn_area_2).setBackgroundResource(R.drawable.right_radius_blue_btn);
            ((TextView)rootView.findViewById(R.id.ll_top_text_area_2)).setTextColor(getResources().getColor(R.color.white));
            initMenus();

        }
    }
    /**
     * Hides the plan items the user lacks flow permission for and switches off the divider line of
     * the first visible item. showLine means some item above is shown. For example, F1002 denied
     * and F1001 granted turns off F1001's line. If F1002, F1001 and F1003 are all denied, G1003's
     * line is turned off; this method never changes G1003's visibility.
     */
    private void updatePlanMenuVisibility() {
        if(topMenuInitialized){
            return;
        }
        topMenuInitialized = true;
        boolean showLine = true;
        if (BusiUtil.checkPermByFlowId("F1002")) {
            rootView.findViewById(R.id.pmi_F1002).setVisibility(View.VISIBLE);
            showLine = true;
        }else{
            rootView.findViewById(R.id.pmi_F1002).setVisibility(View.GONE);
            showLine = false;
        }
        if (BusiUtil.checkPermByFlowId("F1001")) {
            if(!showLine){
                ((PlanMenuItem)rootView.findViewById(R.id.pmi_F1001)).setShowLine(false);
            }
            rootView.findViewById(R.id.pmi_F1001).setVisibility(View.VISIBLE);
            showLine = true;
        }else{
            rootView.findViewById(R.id.pmi_F1001).setVisibility(View.GONE);
        }
        if (BusiUtil.checkPermByFlowId("F1003")) {
            if(!showLine){
                ((PlanMenuItem)rootView.findViewById(R.id.pmi_F1003)).setShowLine(false);
            }
            rootView.findViewById(R.id.pmi_F1003).setVisibility(View.VISIBLE);
            showLine = true;
        }else{
            rootView.findViewById(R.id.pmi_F1003).setVisibility(View.GONE);
        }
        if(!showLine){
            ((PlanMenuItem)rootView.findViewById(R.id.pmi_G1003)).setShowLine(false);
        }

        // F1004 is gated on its own, outside the divider chain. When it is denied, its tv_F1004
        // label is hidden with it.
        if (BusiUtil.checkPermByFlowId("F1004")) {
            rootView.findViewById(R.id.pmi_F1004).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.pmi_F1004).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_F1004).setVisibility(View.GONE);
        }
        // Service info loads only here, so it loads only the first time the plan tab is shown.
        loadServiceInfo();
    }

    /**
     * Uses the customer-service details cached in BaseActivity statics when a nickname is present.
     * Otherwise it posts IsPay as 1 or 0, plus ContactId, to Pm/PMStaff/GetStaffInfoByContactId
     * and caches the reply.
     */
    private void loadServiceInfo(){
        if(StringUtil.isStringNotEmpty(BaseActivity.kf_name)){
            bindServiceButtons();
        }else {
            JSONObject json = new JSONObject();
            try {
                json.put("IsPay", UserLoginInfo.getInstances().getIsPay() ? 1 : 0);
                json.put("ContactId", UserLoginInfo.getInstances().getContactId());
            } catch (JSONException e) {
                // If building the body fails, the request still goes out with whatever fields were
                // already put.
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(result -> {
                // Nothing is cached or bound unless Data is present and its string is non-empty.
                // DiffDays is optional and keeps its earlier value when absent. The error callback
                // does nothing, so the buttons stay unbound after a failure.
                if (result.has("Data")) {
                    if (StringUtil.isStringNotEmpty(result.getString("Data"))) {
                        JSONObject data = result.getJSONObject("Data");
                        BaseActivity.kf_name = data.getString("NickName");
                        BaseActivity.kf_gzh_link = data.getString("WeCharCSLink");
                        BaseActivity.kf_photo = data.getString("UserLogo");
                        BaseActivity.kf_tel = data.getString("JopNumber");
                        BaseActivity.kf_is_add = "1".equals(data.getString("IsAddWechat"));
                        if (data.has("DiffDays")) {
                            BaseActivity.kf_diffdays = data.getInt("DiffDays");
                        }
                        bindServiceButtons();
                    }
                }
            }, error -> {
            }, json, "Pm/PMStaff/GetStaffInfoByContactId");
        }
    }
    /**
     * Wires the phone and service buttons, then reveals ll_kf. It runs only once contact details
     * are known.
     */
    private void bindServiceButtons(){
        rootView.findViewById(R.id.iv_service_tel).setOnClickListener(v -> {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160312");
            // On API 23 and later, a missing CALL_PHONE grant is requested first and the call is
            // placed from the grant callback. The return skips the direct call below. Older
            // versions reach that call straight away, since they grant permissions at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
                if(BaseActivity.baseAct.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                    PermissionUtils.requestPermissions(BaseActivity.baseContext, () -> {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + BaseActivity.kf_tel));
                        startActivity(intent);
                    }, 4);
                    return;
                }
            }
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + BaseActivity.kf_tel));
            startActivity(intent);
        });
        rootView.findViewById(R.id.ll_kf).setOnClickListener(v -> {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160313");
            // Paying users open the cached kf_gzh_link as a mini program, and others go to the
            // online-ask page.
            if(UserLoginInfo.getInstances().getIsPay()){
                PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
            }else{
                PageUtils.toOnlineAsk();
            }
        });
        rootView.findViewById(R.id.ll_kf).setVisibility(View.VISIBLE);
    }

}
