/*
 * Builds the "my" page for the household seller app. onCreateView inflates the layout, and
 * initViews then shows, hides or relabels each entry based on the admin flag, menu permissions,
 * BaseActivity.login_flag, the channel and whether customer service is added. loadHomeAd fills the
 * static adUrl and the activity title. sendRequestToServer fetches coupon counts into couponCount.
 * onClick dispatches every entry by view id, and it reads both adUrl and couponCount to pick a
 * target. Accounts past their deadline get showPayDialog instead of the settings screens.
 */
package com.welsavel.qsm.wise.seller.activity.main.household;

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

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.welsavel.qsm.wise.seller.activity.h5.YouZanShopActivity;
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

public class MyFragment extends MainBaseFragment implements View.OnClickListener {
    /**
     * Assigned only inside initSobArea, which runs only when BaseActivity.login_flag is false.
     * setSobInfo writes to it, so the lookup must happen first.
     */
    public TextView cursobvalue;
    public static final int PERMISSIONS_REQUEST_CODE_ADDRESS = 200;
    /**
     * Static, so the value is shared by every instance and survives view recreation. An empty
     * value sends the buy entry to the payment screen; a non-empty value sends it to the ad page.
     */
    public static String adUrl = "";
    private View rootView = null;
    private MainBottomBarWithFragmentsHouseholdView bottomBar;
    private CircleImageView logoView;
    /**
     * Kept as the raw string from the server and parsed when used. It is "0" until loadCouponCount
     * answers, so the gift entry opens online ask until then.
     */
    private String couponCount = "0";
    private String nearOverdueCount = "0";

    /**
     * Shows the account-set period row and makes it open the period settings. Accounts past their
     * deadline get the pay dialog instead.
     */
    private void initSobArea() {
        if (!BaseActivity.login_flag) {
            cursobvalue = rootView.findViewById(R.id.cur_sob_value);
            setSobInfo();
            rootView.findViewById(R.id.rl_cur_sob).setOnClickListener(view -> {
                if (UserLoginInfo.getInstances().getIsDeadLine()) {
                    showPayDialog();
                } else {
                    Intent sobSetting = new Intent();
                    sobSetting.setAction(WiseActions.SobSettingActivity_Action);
                    sobSetting.putExtra("curtimeStr", cursobvalue.getText().toString());
                    // Started through the host activity with request code 20, so the result goes
                    // to the activity rather than this fragment. The current row text is passed as
                    // curtimeStr.
                    getActivity().startActivityForResult(sobSetting, 20);
                }
            });
        }
    }

    private void initViews() {
        logoView = rootView.findViewById(R.id.logo);
        // The logo opens account info only for admins whose UserLoginInfo login flag is false.
        // This is a different flag from BaseActivity.login_flag.
        if (!UserLoginInfo.getInstances().getLoginFlag() && UserLoginInfo.getInstances().getIsAdmin()) {
            initLogoClick();
        }
        AsyncImageLoader.loadImageByPicassoForLogo(BaseActivity.baseContext, logoView, UserLoginInfo.getInstances().getContactLogo(), AndroidUtil.getDefaultIcon());
        TextView tvComName = rootView.findViewById(R.id.tv_com_name);
        tvComName.setText(UserLoginInfo.getInstances().getContactName());
        TextView tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvUserName.setText(UserLoginInfo.getInstances().getUserName());

        rootView.findViewById(R.id.rl_set_area).setOnClickListener(this);
        // Only non-admins get the label rewritten: "print settings" with the print-set permission,
        // empty otherwise. Admins keep the layout's text.
        if (!UserLoginInfo.getInstances().getIsAdmin()) {
            if (BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
                TextView tvSetText = rootView.findViewById(R.id.tv_set_text);
                tvSetText.setText("打印设置");
            } else {
                TextView tvSetText = rootView.findViewById(R.id.tv_set_text);
                tvSetText.setText("");
            }

        }
        // The entry shows with either account or init view permission. Admins get a store list,
        // with stores only in the many-store version. Non-admins with account permission get only
        // settlement accounts. Non-admins with only init permission keep the layout text.
        if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW) || BusiUtil.getPermByMenuId(MenuId.initMenuId, BusiUtil.PERM_VIEW)) {
            rootView.findViewById(R.id.rl_shop_manage_area).setVisibility(View.VISIBLE);
            TextView tvShopManage = rootView.findViewById(R.id.tv_shop_manage);
            if (UserLoginInfo.getInstances().getIsAdmin()) {
                if (UserLoginInfo.getInstances().getIsManyStoreVersion())
                    tvShopManage.setText("门店 | 仓库｜结算账户 | 员工");
                else
                    tvShopManage.setText("仓库｜结算账户 | 员工");
            } else if (BusiUtil.getPermByMenuId(MenuId.accountMenuId, BusiUtil.PERM_VIEW)) {
                tvShopManage.setText("结算账户");
            }
            rootView.findViewById(R.id.rl_shop_manage_area).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.rl_shop_manage_area).setVisibility(View.GONE);
        }

        // When login_flag is set, the change-role and register entries show and buying is hidden.
        // This is the same flag under which a buy tap shows the demo-account toast.
        if (BaseActivity.login_flag) {
            rootView.findViewById(R.id.tv_change_role).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_register_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_change_role).setOnClickListener(this);
            rootView.findViewById(R.id.rl_buy_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_register_area).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.tv_change_role).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_register_area).setVisibility(View.GONE);

            rootView.findViewById(R.id.rl_buy_area).setOnClickListener(this);
            // Paid accounts see a renew title and icon instead of buy.
            if (UserLoginInfo.getInstances().getIsPay()) {
                TextView tvBuyTitle = rootView.findViewById(R.id.tv_buy_title);
                tvBuyTitle.setText("续费");

                ImageView ivBuy = rootView.findViewById(R.id.iv_buy);
                ivBuy.setImageResource(R.drawable.household_rebuy_icon);
            }
            rootView.findViewById(R.id.rl_buy_area).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.rl_help_area).setOnClickListener(this);

        //优惠券
        rootView.findViewById(R.id.rl_gift_area).setOnClickListener(this);

        //小卖部设定只对华为手机 应用审核中的情况
        String curChannel = AndroidUtil.getChannelName(getContext());
        // On that channel, while the app is under review, the shop entry is hidden. Otherwise it
        // only gets a listener and keeps its layout visibility.
        if ("华为".equals(curChannel) && UserLoginInfo.getInstances().getAppIsChecking()) {
            rootView.findViewById(R.id.rl_shop_area).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl_shop_area).setOnClickListener(this);
        }

        //未添加客服时展示客服入口
        if (!BaseActivity.kf_is_add) {
            rootView.findViewById(R.id.rl_kf_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_kf_area).setOnClickListener(this);
        }

        rootView.findViewById(R.id.rl_invitation_friend).setOnClickListener(this);

        // Runs last and needs rootView already inflated.
        this.initSobArea();
    }

    /**
     * Asks for this contact's coupon counts, with MaxTermDays 3 so "near overdue" means expiring
     * within three days. Success stores both counts and rewrites tv_gift. Errors are ignored, so
     * earlier values remain.
     */
    private void loadCouponCount() {
        JSONObject jReq = new JSONObject();
        try {
            jReq.put("ContactId", UserLoginInfo.getInstances().getContactId());
            jReq.put("ProductType", 1);
            jReq.put("UserId", UserLoginInfo.getInstances().getUserId());
            jReq.put("ProductVersion", BusiUtil.getProductType());//当前产品版本号
            jReq.put("MaxTermDays", 3);//即将过期的最大天数  这里只关注3天内过期的优惠券
            jReq.put("SOBId", UserLoginInfo.getInstances().getSobId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(object -> {
            if (object.has("Data") && object.getJSONObject("Data") != null) {
                JSONObject dataJson = object.getJSONObject("Data");
                couponCount = dataJson.getString("Count");
                nearOverdueCount = dataJson.getString("NearOverdueCount");
                // Count "0" gives "0张可用 | 如何获取优惠券？". Count "5" with NearOverdueCount "2" gives
                // "5张可用 | 即将到期2张".
                if (StringUtil.StringToInt(couponCount) == 0) {
                    TextView giftTv = rootView.findViewById(R.id.tv_gift);
                    giftTv.setText("0张可用" + " | 如何获取优惠券？");
                } else {
                    StringUtil.strToInteger(nearOverdueCount).intValue();
                    TextView giftTv = rootView.findViewById(R.id.tv_gift);
                    giftTv.setText(couponCount + "张可用" + " | 即将到期" + nearOverdueCount + "张");
                }
            }
        }, error -> {
        }, jReq, "Pm/ContactCoupon/CouponCountByCondition");
    }

    private void initLogoClick() {
        logoView.setOnClickListener(view -> {
            Intent accountInfo = new Intent();
            accountInfo.setClass(getContext(), AccountInfoActivity.class);
            startActivity(accountInfo);
        });
    }

    /**
     * Finishes every tracked activity except the host, then resets the list so that only the host
     * remains.
     */
    public void finishOtherActivity() {
        for (Activity activity : BaseActivity.activityList) {
            if (activity != getActivity())
                activity.finish();
        }
        BaseActivity.activityList.clear();
        BaseActivity.activityList.add(getActivity());
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData object) throws JSONException {
        super.handleQueryIOStateOnSuccess(object);
        // The null check skips the refresh when no bottom bar is attached.
        if (bottomBar != null) {
            bottomBar.setManageGoodsBottomButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View arg0) {
        // Each branch matches one entry id; taps on other views do nothing.
        if (arg0.getId() == R.id.rl_set_area) {
            if (UserLoginInfo.getInstances().getIsDeadLine()) {
                this.showPayDialog();
            } else {
                Intent setting = new Intent();
                setting.setAction(WiseActions.settingActivity_Action);
                BaseActivity.baseContext.startActivity(setting);
            }
        } else if (arg0.getId() == R.id.rl_buy_area) {
            // An ad URL takes priority over the payment screen. "a?x=1" becomes
            // "a?x=1&ContactId=…&UserId=…&GetSource=3", and "a" becomes "a?ContactId=…".
            if (StringUtil.isStringNotEmpty(adUrl)) {
                Intent ad = new Intent();
                ad.setClass(BaseActivity.baseContext, AdActivity.class);

                String fullAdUrl;
                if (adUrl.indexOf("?") > -1) {
                    fullAdUrl = adUrl + "&";
                } else {
                    fullAdUrl = adUrl + "?";
                }
                fullAdUrl = fullAdUrl + "ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId() + "&GetSource=3";

                ad.putExtra("AdUrl", fullAdUrl);
                BaseActivity.baseContext.startActivity(ad);
            } else {
                // With no ad, only a non-login_flag account reaches the payment screen; the other
                // gets a demo-account toast.
                if (!BaseActivity.login_flag) {
                    Intent buy = new Intent();
                    buy.setClass(BaseActivity.baseContext, ProductPayActivity.class);
                    startActivity(buy);
                } else {
                    Toast.makeText(BaseActivity.baseAct, "当前为演示帐号，不能缴费", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (arg0.getId() == R.id.rl_help_area) {
            Intent about = new Intent();
            about.setAction(WiseActions.about_Action);
            BaseActivity.baseContext.startActivity(about);
        } else if (arg0.getId() == R.id.rl_shop_area) {
            Intent shop = new Intent();
            shop.setClass(BaseActivity.baseContext, YouZanShopActivity.class);
            shop.putExtra("YouZanUrl", "https://shop.example/wscshop/showcase/homepage?kdt_id=YOUR_SHOP_ID");
            BaseActivity.baseContext.startActivity(shop);
        } else if (arg0.getId() == R.id.rl_kf_area) {
            PageUtils.openMiniProgram(BaseActivity.kf_gzh_link);
        } else if (arg0.getId() == R.id.rl_register_area) {
            // Other activities are finished first, so the register screen opens over the host
            // alone, with backToLoginSelect set.
            finishOtherActivity();
            Intent login = new Intent();
            login.putExtra("backToLoginSelect",true);
            login.setClass(getContext(), RegisterNewActivity.class);
            startActivity(login);
        } else if (arg0.getId() == R.id.tv_change_role) {
            // The current role comes from the host activity's SelectedRole extra, defaulting to 1.
            SelectRoleActivity.launchActivityForChangeRole(getActivity(), 0,
                    getActivity().getIntent().getIntExtra("SelectedRole", 1), 1);
        } else if (arg0.getId() == R.id.rl_shop_manage_area) {
            ARouter.getInstance().build("/basedata/main").navigation();
        } else if (arg0.getId() == R.id.rl_gift_area) {
            // With no coupons the user is sent to online ask; otherwise the coupon list page
            // opens.
            if (StringUtil.StringToInt(couponCount) == 0) {
                PageUtils.toOnlineAsk();
            } else {
                    Intent intent = new Intent();
                    intent.setClass(BaseActivity.baseContext, H5WebActivity.class);
                    intent.putExtra("IndexPath", H5Path.Coupon_List);//打开优惠券列表
                    startActivity(intent);
            }
        } else if (arg0.getId() == R.id.rl_invitation_friend) {//邀请好友
            // The page visit is logged before the page opens.
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB10004");//我的页面进入h5邀请好友

            Intent intent = new Intent();
            String invitationUrl = getResources().getString(R.string.invitation_friend_url);
            // In a real environment, a fixed URL replaces the one from resources.
            if (LogUtil.isReal()) {
                invitationUrl = "https://activity.example/activity-h5/";
            }
            intent.putExtra("MainUrl", invitationUrl);
            intent.setClass(BaseActivity.baseContext, VueCommonActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initTop() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.my_fragment, container, false);

        initViews();
        // The ad loads once per view creation, while coupon counts load in sendRequestToServer.
        this.loadHomeAd();//加载首页广告
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void sendRequestToServer() {
        super.sendRequestToServer();
        // Runs after the base request so that coupon counts refresh on each server sync.
        loadCouponCount();
    }

    /**
     * A non-empty curSob is shown as is. Otherwise OnceBalanceTime, if set, is parsed as yyyy-MM
     * and moved one month ahead, so month M shows as M+1 ("至今" appended) and December rolls into
     * January of the next year. With neither value set, the row is hidden.
     */
    public void setSobInfo() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String OnceBalanceTime = LoginActivity.OnceBalanceTime;
        if (StringUtil.isStringEmpty(BaseActivity.curSob)) {
            if (StringUtil.isStringEmpty(OnceBalanceTime)) {
                rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.rl_cur_sob).setVisibility(View.VISIBLE);
                try {
                    Date d = sdf.parse(OnceBalanceTime);
                    Calendar c = Calendar.getInstance();
                    c.setTime(d);
                    c.add(Calendar.MONTH, 1);
                    String timeStr = sdf.format(c.getTime());
                    cursobvalue.setText(timeStr + "至今");
                    // Returning skips the logged failure path. On a parse error the row stays
                    // visible with its previous text.
                    return;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            cursobvalue.setText(BaseActivity.curSob);
        }
    }

    public void showPayDialog() {
        String deadLineDate = UserLoginInfo.getInstances().getDeadLineDate();

        String content = "你的账户已于" + "\"" + deadLineDate + "\" 到期，请先购买！";
        String button = "立即购买";
        // Paid accounts get renew wording; unpaid accounts get buy wording.
        if (UserLoginInfo.getInstances().getIsPay()) {
            content = "你的账户已于" + "\"" + deadLineDate + "\" 到期，请先续费！";
            button = "立即续费";
        }

        // The positive button opens payment and "later" opens DeadLineActivity. Neither closes the
        // current screen.
        BaseActivity.baseAct.confirm("账号已到期", content, button, "稍后",
                (dialog, which) -> startActivity(new Intent(BaseActivity.baseContext, ProductPayActivity.class)),
                (dialog, which) -> startActivity(new Intent(BaseActivity.baseContext, DeadLineActivity.class)));
    }

    /**
     * 加载首页广告
     */
    private void loadHomeAd() {
        JSONObject jReq = new JSONObject();
        try {
            jReq.put("AppId", BusiUtil.getAppId());
            jReq.put("AppVers", AndroidUtil.getAppVersionName(BaseActivity.baseContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil asyncRequestUtil = AsyncRequestUtil.getInstance();
        asyncRequestUtil.request(object -> {
            // Any response without Data clears adUrl, so the buy entry falls back to payment. The
            // activity title is set only when data arrives.
            if (object.has("Data") && object.getJSONObject("Data") != null) {
                JSONObject dataJson = object.getJSONObject("Data");
                if (dataJson != null) {
                    adUrl = dataJson.getString("ActivityMobileHomeUrl");
                    dataJson.getString("ActivityId");
                    String activityTitle = dataJson.getString("ActivityTitle");
                    TextView tvActivityTitle = rootView.findViewById(R.id.tv_activity_title);
                    tvActivityTitle.setText(activityTitle);
                } else {
                    adUrl = "";
                }
            } else {
                adUrl = "";
            }
        }, error -> {
        }, jReq, "User/Activity/GetHome");
    }

}
