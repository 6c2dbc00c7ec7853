/*
 * Builds the service screen. On creation it sets the title and uses the logged-in user's expiry,
 * payment and channel state to decide whether to show a renewal banner. It also wires the market,
 * retail and customer-service entries and requests staff details for the contact card. queryData
 * runs from both onCreate and onResume: it fetches the nearest-expiring coupon and the service
 * message list, stores that list in serviceList, and has renderServiceList rebuild the rows from
 * it. Tapping a row opens a page and, for most types, stores the current time under a per-user key
 * that the next list query sends back as a last-read date.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.ImageUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.h5.YouZanShopActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.h5.PageUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务
 *
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBarView = null;
    private LinearLayout serviceAreaLayout = null;
    /**
     * Holds the "List" array from the latest service query. Each response replaces it, and only
     * renderServiceList reads it.
     */
    private JSONArray serviceList = null;


    /**
     * Must run after setContentView, because every lookup here targets views in R.layout.service.
     * The staff request it sends finishes later, so the contact card fills in after init returns.
     */
    private void init() {
        // 初始化头部标题栏部分
        this.titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        this.titleBarView.setTitle("服务");

        // The branches below are tested in order and the first match wins. Only the first branch
        // excludes channel clients, so the later two can also set this flag for them.
        boolean doDeal = false;
        String dueDate = UserLoginInfo.getInstances().getDeadLineDate();
        if (UserLoginInfo.getInstances().getIsDeadLine() && !UserLoginInfo.getInstances().getIsDZChannelClient()) {
            doDeal = true;
            ((TextView) findViewById(R.id.tv_deal_title)).setText("软件已到期");
            // Paid and unpaid users get the same expiry sentence and differ only in the verb:
            // renew (续费) versus pay (缴费).
            if (UserLoginInfo.getInstances().getIsPay()) {
                ((TextView) findViewById(R.id.tv_soft_dead_tip)).setText("你的账号已于" + dueDate + "到期。请尽快续费，以免影响使用。");
            } else {
                ((TextView) findViewById(R.id.tv_soft_dead_tip)).setText("你的账号已于" + dueDate + "到期。请尽快缴费，以免影响使用。");
            }

        } else if (UserLoginInfo.getInstances().getIsPay()
                && DateUtil.daysBetween(new Date(), DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())) + 1 <= 14
                && 3 != BusiUtil.getProductType()
       ) {
            // Reached by a paying user outside product type 3 whose day count plus one is at most
            // 14. For example, a daysBetween result of 13 gives 14 and passes, while 14 gives 15
            // and fails.
            doDeal = true;
            ((TextView) findViewById(R.id.tv_soft_dead_tip)).setText("你的账号将于" + dueDate + "到期。请尽快续费，以免影响使用。");
        } else if (!UserLoginInfo.getInstances().getIsPay()
                && 3 != BusiUtil.getProductType()
                && !UserLoginInfo.getInstances().getRegisterTime().equals(DateUtil.format(new Date()))) {
            // Reached by an unpaid user outside product type 3 unless the stored registration time
            // string equals today formatted by DateUtil. On the registration day itself, no banner
            // appears.
            doDeal = true;
            ((TextView) findViewById(R.id.tv_soft_dead_tip)).setText("你的账号将于" + dueDate + "到期。请尽快缴费，以免影响使用。");
        } else {
            doDeal = false;
        }


        if (doDeal) {
            // Even when a branch matched, channel clients never see or can tap the renewal banner.
            if (!UserLoginInfo.getInstances().getIsDZChannelClient()) {
                (this.findViewById(R.id.ll_soft_dead)).setVisibility(View.VISIBLE);
                (this.findViewById(R.id.ll_soft_dead)).setOnClickListener(this);
            }
        }
        (this.findViewById(R.id.ll_coupon_dead)).setOnClickListener(this);

        // 软件市场
        if (!UserLoginInfo.getInstances().getIsDZChannelClient() || 3 == BusiUtil.getProductType()) {
            (this.findViewById(R.id.ll_application_market)).setVisibility(View.VISIBLE);
            (this.findViewById(R.id.ll_application_market)).setOnClickListener(v -> {
                // The page-log code is recorded before the market home page opens.
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1215");
                Intent T = new Intent(this, H5WebActivity.class);
                T.putExtra("IndexPath", H5Path.Market_Home);
                this.startActivity(T);
            });
        }

        // 零售
        (this.findViewById(R.id.ll_business)).setOnClickListener(v -> {
            // The retail entry opens the shop activity on a fixed home-page URL passed as the
            // "YouZanUrl" extra.
            Intent T = new Intent();
            T.setClass(baseContext, YouZanShopActivity.class);
            T.putExtra("YouZanUrl", "https://shop.example/wscshop/showcase/homepage?kdt_id=00000000");
            this.startActivity(T);
        });

        // 客服人员信息
        JSONObject T = new JSONObject();
        // If building this body throws, the exception is only printed and the request below is
        // still sent with whatever fields were set.
        try {
            T.put("IsPay", UserLoginInfo.getInstances().getIsPay() ? 1 : 0);
            T.put("ContactId", UserLoginInfo.getInstances().getContactId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(response -> {
            // The contact card stays hidden when "Data" is absent or empty. The error callback
            // does nothing, so a failed request also leaves the card hidden.
            if (response.has("Data") && StringUtil.isStringNotEmpty(response.getString("Data"))) {
                response.getJSONObject("Data");

                // The phone number is captured as a final local so the dial listener below can use
                // it.
                final String phone = response.getJSONObject("Data").getString("csphone");
                String userName = response.getJSONObject("Data").getString("csusername");
                response.getJSONObject("Data").getString("wxqrcode");
                String icon = response.getJSONObject("Data").getString("userheaderimage");

                ((TextView) findViewById(R.id.tv_kf_name)).setText(userName);
                AsyncImageLoader.loadImageByPicassoForLogo(this, (ImageView) findViewById(R.id.kf_logo), icon, AndroidUtil.getDefaultIcon());
                (this.findViewById(R.id.tv_tel)).setOnClickListener(v -> {
                    // On API 23 and above without CALL_PHONE granted, a tap only asks for the
                    // permission with request code 100 and does not dial. Dialling happens on a
                    // later tap, once the permission is granted.
                    if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 100);
                    } else {
                        new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1216");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                });
                (this.findViewById(R.id.tv_wechat)).setOnClickListener(v -> {
                    new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1217");
                    // Logs the tap, then hands off to PageUtils to open online consultation.
                    PageUtils.toOnlineAsk();
                });

                (this.findViewById(R.id.ll_kf)).setVisibility(View.VISIBLE);

            }

        }, error -> {
        }, T, "Pm/PMStaff/SelectStaffByProductVersion");


    }

    /**
     * Both banners lead to ProductPayActivity. The renewal banner logs a different code depending
     * on whether the account is expired at the moment of the tap.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_soft_dead) {
            if (UserLoginInfo.getInstances().getIsDeadLine()) {
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1201");
            } else {
                new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1202");
            }

            Intent T = new Intent();
            T.setClass(this, ProductPayActivity.class);
            this.startActivity(T);
        } else if (v.getId() == R.id.ll_coupon_dead) {
            new CommonBusiness(BaseActivity.baseAct).savePageLog("MB1203");
            Intent T = new Intent();
            T.setClass(this, ProductPayActivity.class);
            this.startActivity(T);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init finds views in it.
        setContentView(R.layout.service);

        this.init();

        // Android calls onResume right after onCreate, so on first start both queries in queryData
        // are sent twice.
        queryData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means last-read dates written when a row was tapped are sent again on
        // return, and the list is redrawn from the new response.
        queryData();
    }

    /**
     * Sends two independent requests. Each is built in its own try block, so a JSON error while
     * building one does not stop the other.
     */
    public void queryData() {
        // 即将到期的优惠券
        try {
            JSONObject T = new JSONObject();
            T.put("ProductType", BusiUtil.getProductType());
            T.put("ProductVersion", BusiUtil.getProductType());
            T.put("MaxTermDays", 3);

            AsyncRequestUtil.getInstance().request(response -> {
                JSONObject data;
                // The whole callback assumes "Data" contains a "List" array, and only the first
                // element is used.
                data = response.getJSONObject("Data");


                JSONArray L = data.getJSONArray("List");
                // The banner is shown when a coupon exists but is never hidden here. A later empty
                // response leaves a previously shown banner visible.
                if (L != null && L.length() > 0) {
                    JSONObject coupon = L.getJSONObject(0);
                    (this.findViewById(R.id.ll_coupon_dead)).setVisibility(View.VISIBLE);
                    int ItemSecondType = coupon.getInt("ItemSecondType");
                    // Type 2 maps to a discount coupon, 3 to a spend-and-save coupon and 4 to a
                    // special-price coupon. Any other value falls back to a cash coupon.
                    String CouponName = "现金券";
                    if (2 == ItemSecondType) {
                        CouponName = "折扣券";
                    } else if (3 == ItemSecondType) {
                        CouponName = "满减券";
                    } else if (4 == ItemSecondType) {
                        CouponName = "特价券";
                    }
                    ((TextView) findViewById(R.id.tv_coupon_dead_tip)).setText("你有一张【" + CouponName + "】即将到期，快去花掉吧！");
                }
            }, error -> {
            }, T, "Pm/ContactCoupon/QueryTopNearDueCoupon");

        } catch (JSONException e) {
        }


        // 服务请求
        try {
            JSONObject T = new JSONObject();
            T.put("PushContactCode", UserLoginInfo.getInstances().getContactCode());
            // Each last-read date is read from shared preferences under a constant plus the
            // lower-cased user id, so dates are kept per user. These are the same keys the row
            // click handler writes.
            T.put("LastReadArticleDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadArticleDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadFeedBckDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadFeedBckDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadCustomMessageDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadCustomMessageDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadDiscountDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadDiscountDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadProductServiceDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadProductServiceDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadUpdateDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadUpdateDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadNoticeDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadNoticeDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            T.put("LastReadPMActivityDate", BusiUtil.getSharedPreferencesValue(this, APPConstants.LastReadPMActivityDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase()));
            AsyncRequestUtil.getInstance().request(response -> {
                // The stored array is replaced before rendering, so renderServiceList always draws
                // the latest response.
                serviceList = response.getJSONObject("Data").getJSONArray("List");
                renderServiceList();
            }, error -> {
            }, T, "User/Service/QueryNewServiceList");

        } catch (JSONException e) {
        }

    }

    /**
     * Shows a dialog with the image at url. Touching outside and the back key cannot close it;
     * only the close icon or a finished save dismisses it.
     */
    public void showDialogWithWechat(final String url) {
        LayoutInflater inflater = this.getLayoutInflater();
        View msgView = inflater.inflate(R.layout.add_wechat, null);

        final Dialog msgdialog = new Dialog(this, R.style.dialog);
        msgdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgdialog.setContentView(msgView);
        msgdialog.setCanceledOnTouchOutside(false);
        msgdialog.setCancelable(false);// 设置点击屏幕Dialog不消失

        msgView.findViewById(R.id.iv_close).setOnClickListener(v -> msgdialog.dismiss());

        TextView saveTV = (TextView) msgView.findViewById(R.id.tv_save);
        AsyncImageLoader.loadImageByPicasso((ImageView) msgView.findViewById(R.id.iv_wechat), url, this);
        saveTV.setOnClickListener(v -> {
            // The progress bar is opened through baseAct messages and closed in the download
            // callback before the dialog is dismissed.
            baseAct.sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
            ImageUtil.downloadImageForShare(url, file -> {
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                msgdialog.dismiss();
                // runOnUiThread posts the toast to the main thread, whichever thread runs the
                // download callback.
                baseAct.runOnUiThread(() -> AndroidUtil.showToast("二维码已保存至相册"));
            });
        });

        msgdialog.show();
    }

    /**
     * Clears the container first, so repeated queries replace rows instead of adding duplicates. A
     * null serviceList leaves the area empty. A missing "Type" or "Title" throws JSONException out
     * to the request callback, leaving the rows added so far.
     */
    private void renderServiceList() throws JSONException {
        this.serviceAreaLayout = (LinearLayout) this.findViewById(R.id.ll_service_area);
        this.serviceAreaLayout.removeAllViews();
        LayoutInflater mInflater = this.getLayoutInflater();
        if (this.serviceList != null) {
            int L = this.serviceList.length();
            for (int i = 0; i < L; i++) {
                View itemView = null;
                TextView clsTV = null;
                TextView titleTV = null;
                TextView dateTV = null;
                String cls = "";
                String title = "";
                String Date = "";
                int NoReadCount = 0;
                String ImageUrl = "";
                // Stays null except for types 9 and 10, which take it from the item's "Id".
                Integer Id = null;

                itemView = mInflater.inflate(R.layout.item_service, null);
                clsTV = (TextView) itemView.findViewById(R.id.tv_service_title);
                titleTV = (TextView) itemView.findViewById(R.id.tv_service_content);
                dateTV = (TextView) itemView.findViewById(R.id.tv_service_date);

                JSONObject serviceObj = this.serviceList.getJSONObject(i);
                int Type = serviceObj.getInt("Type");
                title = serviceObj.getString("Title");

                // Types 1, 11 and 4 are skipped, so no row is added for them.
                if (1 == Type || 11 == Type) { // 行业咨询
                    continue;
                } else if (2 == Type) { // 优惠福利
                    cls = "优惠福利";
                } else if (3 == Type) { // 专属客服
                    cls = "专属客服";
                } else if (4 == Type) { // 分享反馈
                    continue;
                } else if (5 == Type) { // 产品服务
                    cls = "产品服务";
                } else if (6 == Type) { // 通知公告
                    cls = "通知公告";
                } else if (7 == Type) { // 功能更新
                    cls = "功能更新";
                } else if (8 == Type) { // 产品活动
                    cls = "产品活动";
                } else if (9 == Type) { // 周边好物
                    ImageUrl = serviceObj.getString("ImageUrl");
                    Id = serviceObj.getInt("Id");
                    cls = "周边好物";
                    // Types 9 and 10 get their own title colour and an image, and hide the date
                    // view.
                    clsTV.setTextColor(getResources().getColor(R.color.b2b_title_1));
                    //周边好物日期不显示
                    dateTV.setVisibility(View.GONE);
                }else if (10 == Type) { // 精选货源
                    cls = "精选货源";
                    clsTV.setTextColor(getResources().getColor(R.color.b2b_title_2));
                    ImageUrl = serviceObj.getString("ImageUrl");
                    Id = serviceObj.getInt("Id");
                    //精选货源日期不显示
                    dateTV.setVisibility(View.GONE);
                } else {
                    // An unrecognised type still gets a row with an empty category and no icon.
                    // Tapping it starts H5WebActivity with no IndexPath extra.
                    ImageUrl = "";
                    cls = "";
                    Id = null;
                }

                if (serviceObj.has("Date")) {
                    Date = serviceObj.getString("Date");
                    // Keeps at most the first 16 characters. A 19-character value loses its last
                    // three, and shorter values are unchanged.
                    if (Date.length() > 16) {
                        Date = Date.substring(0, 16);
                    }
                }
                if (serviceObj.has("NoReadCount")) {
                    NoReadCount = serviceObj.getInt("NoReadCount");
                }

                // setText
                clsTV.setText(cls);
                titleTV.setText(title);
                dateTV.setText(Date);
                // The badge view is changed only here, and only when the count is above zero.
                if (NoReadCount > 0) {
                    TextView noReadTV = (TextView) itemView.findViewById(R.id.tv_service_no_read_count);
                    noReadTV.setVisibility(View.VISIBLE);
                    noReadTV.setText("" + NoReadCount);
                }

                // The lambda needs an effectively final copy, because Id is reassigned across the
                // branches above.
                Integer finalId = Id;
                // Types 1 to 8 choose a web page and store the current time under the matching
                // last-read key. The next queryData therefore sends the new date. Every case then
                // falls through to the single startActivity after the switch.
                itemView.setOnClickListener(v -> {
                    Intent T = new Intent(this, H5WebActivity.class);
                    switch (Type) {
                        case 1:
                            T.putExtra("IndexPath", H5Path.Service_Articleinfo_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadArticleDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 2:
                            T.putExtra("IndexPath", H5Path.Service_Discount_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadDiscountDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 3:
                            T.putExtra("IndexPath", H5Path.Service_CustomMessage_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadCustomMessageDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 4:
                            T.putExtra("IndexPath", H5Path.Service_ShareFeedBack_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadFeedBckDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 5:
                            T.putExtra("IndexPath", H5Path.Service_Product_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadProductServiceDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 6:
                            T.putExtra("IndexPath", H5Path.Service_Notice_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadNoticeDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 7:
                            T.putExtra("IndexPath", H5Path.Service_Update_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadUpdateDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 8:
                            T.putExtra("IndexPath", H5Path.Service_Product_Activity_List);
                            BusiUtil.setSharedPreferencesValue(this, APPConstants.LastReadPMActivityDateKey + UserLoginInfo.getInstances().getUserId().toLowerCase(), DateUtil.getNowDateStr());
                            break;
                        case 9:
                            new CommonBusiness(BaseActivity.baseAct).savePageLog("MP1212");
                            // setClass replaces the H5WebActivity target set in the constructor,
                            // so this row opens the shop activity instead.
                            T.setClass(baseContext, YouZanShopActivity.class);
                            T.putExtra("YouZanUrl", "https://shop.example/v2/feature/feature-one");

                            //点击商品次数
                            if (null!=finalId) {
                                JSONObject goodsObj = new JSONObject();
                                try {
                                    goodsObj.put("Id", finalId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The click-count request is sent before the shop opens, and both
                                // its result and any error are ignored.
                                AsyncRequestUtil.getInstance().request(response -> {
                                }, error -> {
                                }, goodsObj, "Pm/B2BShop/UpdateClickCount");
                            }
                            break;
                        case 10:
                            new CommonBusiness(BaseActivity.baseAct).savePageLog("MP1213");
                            // Same flow as type 9, with a different log code and a different fixed
                            // shop URL.
                            T.setClass(baseContext, YouZanShopActivity.class);
                            T.putExtra("YouZanUrl", "https://shop.example/v2/feature/feature-two");

                            //点击商品次数
                            if (null!=finalId) {
                                JSONObject goodsObj = new JSONObject();
                                try {
                                    goodsObj.put("Id", finalId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AsyncRequestUtil.getInstance().request(response -> {
                                }, error -> {
                                }, goodsObj, "Pm/B2BShop/UpdateClickCount");
                            }
                            break;
                        default:
                            break;
                    }
                    startActivity(T);
                });

                ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                // The icon appears only for a non-empty ImageUrl, which only types 9 and 10 can
                // set.
                if (StringUtil.isStringNotEmpty(ImageUrl)) {
                    AsyncImageLoader.loadImageByPicasso(icon, ImageUrl, baseContext);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }

                // Rows are appended in array order, minus the skipped types.
                this.serviceAreaLayout.addView(itemView);
            }
        }
    }

}
