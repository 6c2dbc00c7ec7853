/*
 * Builds the account page of the main screen. It inflates a layout and fills the profile, payment,
 * coupon and period rows from the UserLoginInfo singleton and from static BaseActivity state, and
 * onClick sends each row tap to settings, payment, H5 pages or registration. Two requests run
 * asynchronously: loadActivityBanner fills the static adUrl and a title when the view is created,
 * and loadCouponCount, started from sendRequestToServer, stores couponCount and nearOverdueCount.
 * onClick reads those fields later, so a tap that comes before a reply sees the defaults "0" and
 * an empty adUrl.
 */
package com.welsavel.qsm.wise.seller.activity.main.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MenuId;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.CircleImageView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.obbedor.wise.seller.activity.h5.VueCommonActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.SelectRoleActivity;
import com.welsavel.qsm.wise.seller.activity.loginregister.RegisterNewActivity;
import com.obbedor.wise.seller.activity.main.AdActivity;
import com.welsavel.qsm.wise.seller.activity.main.DeadLineActivity;
import com.obbedor.wise.seller.activity.main.MainBaseFragment;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.AccountInfoActivity;
import com.obbedor.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.views.MainBottomBarWithFragmentsHouseholdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable row itself as the View.OnClickListener, so each row registered with
 * setOnClickListener(this) must have a matching id branch in onClick, or taps on it do nothing.
 */
public class CommonMyFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * Set once in onCreateView before anything else runs; every lookup, including those inside the
     * network callbacks, goes through it.
     */
    private View rootView = null;

    private CircleImageView logoImage;
    /**
     * Assigned only in initCurSobArea, which runs only when BaseActivity.login_flag is false, so
     * it stays null otherwise; setSobInfo and the period-row tap both read it.
     */
    public TextView cursobvalue;
    private MainBottomBarWithFragmentsHouseholdView mainBottomBar;
    /**
     * Kept as the raw strings from the server and parsed with StringUtil wherever a number is
     * needed; the "0" default makes the gift row open the help page until the first reply arrives.
     */
    private String couponCount = "0";//可用优惠券数
    private String nearOverdueCount = "0";//即将到期的优惠券数
    /**
     * Static, so the value is shared by every instance and outlives this fragment; any non-empty
     * value sends the pay row to AdActivity instead of ProductPayActivity.
     */
    public static String adUrl = "";
    public static final int PERMISSIONS_REQUEST_CODE_ADDRESS = 200;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment hands the view back to its host, which
        // attaches it.
        rootView = inflater.inflate(R.layout.common_my_fragment, container, false);
        initViews();
        // Runs after rootView is set, because the success callback looks up tv_activity_title
        // through rootView.
        loadActivityBanner();
        return rootView;
    }

    /**
     * Posts AppId and AppVers to the activity endpoint and stores the returned activity address in
     * adUrl, showing the activity title in tv_activity_title.
     */
    private void loadActivityBanner() {//获取活动信息
        JSONObject request = new JSONObject();
        try {
            request.put("AppId", BusiUtil.getAppId());
            request.put("AppVers", AndroidUtil.getAppVersionName(BaseActivity.baseContext));
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        // The arguments are the success callback, the failure callback, the JSON body and the
        // endpoint path; the failure callback is empty, so on an error adUrl keeps whatever value
        // it had before.
        AsyncRequestUtil.getInstance().request(
                response -> {
                    // Each missing level of the reply resets adUrl to empty, so an activity link
                    // from an earlier reply is dropped rather than reused.
                    if (response.has("Data")) {
                        if (response.getJSONObject("Data") != null) {
                            JSONObject data = response.getJSONObject("Data");
                            if (data != null) {
                                adUrl = data.getString("ActivityMobileHomeUrl");
                                String actId = data.getString("ActivityId");
                                String actTitle = data.getString("ActivityTitle");
                                TextView text = rootView.findViewById(R.id.tv_activity_title);
                                text.setText(actTitle);

                            }else{
                                adUrl = "";
                            }

                        }else{
                            adUrl = "";
                        }
                    }else{
                        adUrl = "";
                    }
                },
                response -> {

                },
                request, "User/Activity/GetHome"
        );
    }

    /**
     * Only for accounts where login_flag is false; with the flag set, the period row keeps its
     * layout defaults and no tap handler.
     */
    private void initCurSobArea() {
        if (!BaseActivity.login_flag) {
            cursobvalue = rootView.findViewById(R.id.cur_sob_value);
                setSobInfo();
                rootView.findViewById(R.id.rl_cur_sob).setOnClickListener(v -> {
                    if (UserLoginInfo.getInstances().getIsDeadLine()) {
                        // An expired account gets the pay dialog instead of the period setting
                        // page.
                        showPayDialog();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(WiseActions.SobSettingActivity_Action);
                        intent.putExtra("curtimeStr", cursobvalue.getText().toString());
                        // The current period text is passed along. The screen is started through
                        // the host activity with request code 20, so the result goes to the
                        // activity's onActivityResult rather than this fragment's.
                        getActivity().startActivityForResult(intent, 20);
                    }
                });
        }
    }

    /**
     * Fills the static profile data, chooses which rows are visible and clickable from the login
     * and payment flags, and ends by setting up the period row.
     */
    private void initViews() { //初始化控件
        //头像
        logoImage = rootView.findViewById(R.id.logo);
        // The avatar opens the account info screen only when getLoginFlag is false and the user is
        // an admin; otherwise the avatar does not respond to taps.
        if (!UserLoginInfo.getInstances().getLoginFlag()) {
            if (UserLoginInfo.getInstances().getIsAdmin()){//是否管理员
                setLogoClickListener();
            }
        }
        // Falls back to the default icon when there is no logo; onResume loads it again.
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext,logoImage, UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
        //公司名称
        TextView comName = rootView.findViewById(R.id.tv_com_name);
        comName.setText(UserLoginInfo.getInstances().getContactName());
        //用户名称
        TextView txtuserName = rootView.findViewById(R.id.tv_user_name);
        txtuserName.setText(UserLoginInfo.getInstances().getUserName());
        //打印设置
        rootView.findViewById(R.id.rl_set_area).setOnClickListener(this);//打印设置
        if (!UserLoginInfo.getInstances().getIsAdmin()) {//是否管理员
            if (BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {//打印设置>设置权限
                TextView txtset = rootView.findViewById(R.id.tv_set_text);
                txtset.setText("");
            } else {
                TextView txtset = rootView.findViewById(R.id.tv_set_text);
                txtset.setText("");
            }
        }
        //营销管理
        rootView.findViewById(R.id.rl_marketing_manage_area).setOnClickListener(this);//营销管理
        //去缴费
        if (BaseActivity.login_flag) {//体验账号
            rootView.findViewById(R.id.tv_change_role).setVisibility(View.VISIBLE);//切换角色
            rootView.findViewById(R.id.rl_register_area).setVisibility(View.VISIBLE);//注册
            rootView.findViewById(R.id.tv_change_role).setOnClickListener(this);//切换角色
            rootView.findViewById(R.id.rl_buy_area).setVisibility(View.GONE);//缴费
            rootView.findViewById(R.id.rl_register_area).setOnClickListener(this);//注册站点
        } else {//正式账号
            rootView.findViewById(R.id.tv_change_role).setVisibility(View.GONE);//切换角色
            rootView.findViewById(R.id.rl_register_area).setVisibility(View.GONE);//注册
            rootView.findViewById(R.id.rl_buy_area).setOnClickListener(this);//缴费
            // Already-paid accounts see the buy row relabelled as a renewal, with the rebuy icon.
            if (UserLoginInfo.getInstances().getIsPay()) {//已经缴费
                TextView txtPay = rootView.findViewById(R.id.tv_buy_title);
                txtPay.setText("续费");
                ImageView iv_buy = (ImageView) rootView.findViewById(R.id.iv_buy);
                iv_buy.setImageResource(R.drawable.household_rebuy_icon);
            }
            rootView.findViewById(R.id.rl_buy_area).setVisibility(View.VISIBLE);//缴费

        }
        rootView.findViewById(R.id.rl_help_area).setOnClickListener(this);//意见反馈和帮助
        rootView.findViewById(R.id.rl_gift_area).setOnClickListener(this);//优惠券
        // The shop row is hidden only when the channel name equals this value and the app-checking
        // flag is on; in every other case it opens the shop.
        if ("华为".equals(AndroidUtil.getChannelName(getContext())) && UserLoginInfo.getInstances().getAppIsChecking()) { //判断应用市场
            rootView.findViewById(R.id.rl_shop_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl_shop_area).setOnClickListener(this);//进入商城
        }
        // Both invitation rows are shown and made clickable only for paid accounts; otherwise they
        // keep their layout defaults.
        if (UserLoginInfo.getInstances().getIsPay()) {
            rootView.findViewById(R.id.rl_invitation_friend).setVisibility(View.VISIBLE);//邀请二维码
            rootView.findViewById(R.id.rl_invitation_friend_face).setVisibility(View.VISIBLE);//面对面邀请赠券
            rootView.findViewById(R.id.rl_invitation_friend).setOnClickListener(this);//邀请二维码
            rootView.findViewById(R.id.rl_invitation_friend_face).setOnClickListener(this);//面对面邀请赠券
        }
        // Called last, because it needs rootView and assigns cursobvalue before setSobInfo writes
        // to it.
        initCurSobArea();
    }

    /**
     * Left empty; this page does not set up a top bar.
     */
    @Override
    public void initTop() {

    }

    @Override
    public void sendRequestToServer() {
        // The base request runs first, then the coupon count is fetched on each call.
        super.sendRequestToServer();
        loadCouponCount();//加载可用优惠券数
    }

    /**
     * Asks for the contact's coupon count and the number of coupons that expire within
     * MaxTermDays. It stores both counts and writes a summary into tv_gift.
     */
    private void loadCouponCount() { //加载可用优惠券数
            JSONObject request = new JSONObject();
            try {
                request.put("ContactId", UserLoginInfo.getInstances().getContactId());
                request.put("ProductType", 1);
                request.put("UserId", UserLoginInfo.getInstances().getUserId());
                request.put("ProductVersion", BusiUtil.getProductType());
                request.put("MaxTermDays", 3);//3天内
                request.put("SOBId", UserLoginInfo.getInstances().getSobId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(
                    response -> {
                        // With no Data in the reply, the text and both fields keep their previous
                        // values.
                        if (response.has("Data")) {
                            if (response.getJSONObject("Data") != null) {
                                JSONObject data = response.getJSONObject("Data");
                                couponCount = data.getString("Count");
                                nearOverdueCount = data.getString("NearOverdueCount");
                                TextView text = rootView.findViewById(R.id.tv_gift);
                                // If Count is "0", the text points to how to get coupons. If Count
                                // is "5" and NearOverdueCount is "2", the text reads "5张可用 |
                                // 即将到期2张".
                                if (StringUtil.StringToInt(couponCount) == 0) {
                                    text.setText("0张可用 | 如何获取优惠券？");
                                } else {
                                    int nearCount = StringUtil.strToInteger(nearOverdueCount);
                                    if (nearCount > 0) {
                                        text.setText(couponCount + "张可用 | 即将到期" + nearOverdueCount + "张");
                                    } else {
                                        text.setText(couponCount + "张可用 | 即将到期" + nearOverdueCount + "张");
                                    }
                                }
                            }
                        }
                    },
                    response -> {

                    },
                    request, "Pm/ContactCoupon/CouponCountByCondition"
            );
    }
    /**
     * 点击头像进入账号信息
     */
    private void setLogoClickListener() {
        // Uses an explicit intent to AccountInfoActivity, started from the fragment.
        logoImage.setOnClickListener(view -> {

            Intent intent = new Intent();
            intent.setClass(getContext(), AccountInfoActivity.class);
            startActivity(intent);

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads the logo again on every resume, so the avatar follows the current value in
        // UserLoginInfo.
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, logoImage,UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
    }

    /**
     * Decides the period row in this order: a non-empty BaseActivity.curSob is shown as is; else
     * OnceBalanceTime plus one month is shown with the "至今" suffix; else the row is hidden.
     */
    public void setSobInfo() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        String onceBalanceTime = LoginActivity.OnceBalanceTime;
        if (StringUtil.isStringEmpty(BaseActivity.curSob)) {
            if (StringUtil.isStringEmpty(onceBalanceTime)) {//不存在,就隐藏
                rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.GONE);
            } else {//存在
                rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.VISIBLE);
                try {
                    // Parsing uses the yyyy-MM pattern, and Calendar.add moves December to January
                    // of the next year.
                    Date b = formatter.parse(onceBalanceTime);
                    Calendar c = Calendar.getInstance();
                    c.setTime(b);
                    c.add(Calendar.MONTH, +1);
                    String curSobText = formatter.format(c.getTime());
                    cursobvalue.setText(curSobText + "至今");
                } catch (ParseException e) {
                    // On a bad time string the row stays visible with its previous text.
                    e.printStackTrace();
                }

            }
        } else {//存在,就显示
            rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.VISIBLE);
            cursobvalue.setText(BaseActivity.curSob);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most branches first log a page code through
        // CommonBusiness, then open their target.
        if (v.getId() == R.id.rl_set_area) {//设置
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160501");
            if (UserLoginInfo.getInstances().getIsDeadLine()){//是否到期
                showPayDialog();
            }else{
                Intent intent = new Intent();
                intent.setAction(WiseActions.settingActivity_Action);
                BaseActivity.baseContext .startActivity(intent);
            }
        }
        else if (v.getId() == R.id.rl_buy_area) {//去缴费
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160502");

            // An activity address from loadActivityBanner takes priority over the normal pay
            // screen.
            if(StringUtil.isStringNotEmpty(adUrl)){//有活动
                Intent intent = new Intent();
                intent.setClass(BaseActivity.baseContext, AdActivity.class);
                String url = adUrl;
                // Picks the separator so the query stays valid: an address without "?" gets
                // "?ContactId=…", and one that already has a query gets "&ContactId=…".
                if (url.indexOf("?") > -1) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + "ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId() + "&GetSource=" + 3;
                intent.putExtra("AdUrl", url);
                BaseActivity.baseContext .startActivity(intent);
            }else{
                // Without an activity address, the pay screen opens only when login_flag is false;
                // with it set, a toast refuses payment.
                if (!BaseActivity.login_flag) {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);

                    startActivity(intent);
                } else {
                    Toast.makeText(BaseActivity.baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT).show();
                }
            }

        }else if (v.getId() == R.id.rl_help_area) {//意见反馈和帮助
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160506");
            Intent intent = new Intent();
            intent.setAction(WiseActions.about_Action);
            BaseActivity.baseContext .startActivity(intent);

        }else if(v.getId() == R.id.rl_shop_area){
            //进入商城
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160505");
            // Opens the fixed shop address in an outside browser, not inside the app.
            PageUtils.toOpenBrowser("https://shop.example/#/pages/main/init?ShortKey=J7OJPpQ");
        }
        else if (v.getId() == R.id.rl_register_area) {//注册站点
            // Must run before the register screen starts, so that only the host activity stays
            // open and listed.
            finishOtherActivity();
            Intent intent = new Intent();
            // Tells the register screen it was opened from here.
            intent.putExtra("backToLoginSelect", true);//是否返回登陆选择页面
            intent.setClass(getContext(), RegisterNewActivity.class);
            startActivity(intent);
        }   else if (v.getId() == R.id.tv_change_role) {//切换角色
            // Opens role selection for the current demo role and passes on the multi-store flag.
            SelectRoleActivity.launchActivityForChangeRole(getActivity(), 0, BaseActivity.demoSelectRole, 1, UserLoginInfo.getInstances().getIsManyStoreVersion());
        }else if (v.getId() == R.id.rl_marketing_manage_area){//营销管理
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160504");
            PageUtils.toMarketHome();
        }
        else if(v.getId() == R.id.rl_gift_area){//优惠券
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160503");
            // With no usable coupons (including before the count loads), the tap opens the online
            // help page instead of the coupon list.
            if(StringUtil.StringToInt(couponCount)==0){
                PageUtils.toOnlineAsk();
            }else{
                Intent intent = new Intent();
                intent.setClass(BaseActivity.baseContext, H5WebActivity.class);
                intent.putExtra("IndexPath", H5Path.Coupon_List);
                startActivity(intent);
            }
        }
        else if (v.getId() == R.id.rl_invitation_friend) {//邀请二维码
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB160507");
            Intent intent = new Intent();
            String invitationFriendUrl = getResources().getString(R.string.invitation_friend_url);
            // LogUtil.isReal chooses between the fixed address and the string resource for the
            // invitation page.
            intent.putExtra("MainUrl", LogUtil.isReal() ? "https://activity.example/activity-h5/" : invitationFriendUrl);
            intent.setClass(BaseActivity.baseContext, VueCommonActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.rl_invitation_friend_face) {//面对面邀请赠券
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1000402");
            PageUtils.toInvitationFriendFace();
        }
    }
    /**
     * Words the dialog as a purchase, or as a renewal when the account has paid before. Both
     * buttons leave this page: confirm opens ProductPayActivity and "稍后" opens DeadLineActivity.
     */
    public void showPayDialog() {
        String time = UserLoginInfo.getInstances().getDeadLineDate();
        // The expiry date is inserted as the raw string from UserLoginInfo.
        String msg = "你的账户已于\"" + time + "\" 到期，请先购买！";
        String okText = "立即购买";
        if(UserLoginInfo.getInstances().getIsPay()){
            msg = "你的账户已于\"" + time + "\" 到期，请先续费！";
            okText = "立即续费";
        }
        BaseActivity.baseAct.confirm("账号已到期", msg, okText, "稍后", (dialog, which) -> {
            //跳转到支付页面
            startActivity(new Intent(BaseActivity.baseContext, ProductPayActivity.class));
        }, (dialog, which) -> {
            //跳转到到期页面
            startActivity(new Intent(BaseActivity.baseContext, DeadLineActivity.class));
        });
    }

    /**
     * After the base handling, refreshes the bottom bar's goods button only if a bar has been set.
     */
    @Override
    public void handleQueryIOStateOnSuccess(BusinessData returnData) throws JSONException {
        super.handleQueryIOStateOnSuccess(returnData);
        if (mainBottomBar != null) {
            mainBottomBar.setManageGoodsBottomButton();
        }
    }
    /**
     * Finishes every activity in the static BaseActivity.activityList except this fragment's host,
     * then resets the list so it holds only the host.
     */
    public void finishOtherActivity(){
        for (Activity per : BaseActivity.activityList) {
            if (per != getActivity()) {
                per.finish();
            }
        }
        // Clearing and adding back the host keeps the list in step with the activities still open.
        BaseActivity.activityList.clear();
        BaseActivity.activityList.add(getActivity());
    }
}
