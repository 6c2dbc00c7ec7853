/*
 * Builds the home screen inside MainWithFragmentsActivity. It shows profit, sales amount and
 * sale-count figures that each user can mask, an expiry banner for some product types, and a list
 * of quick-menu rows read from the local user database. onCreateView reads the saved mask flag and
 * calls setupViews, which wires the listeners, caches the figure views and then loads and renders
 * the quick menus. The host activity later delivers server results through the handle…OnSuccess
 * callbacks, which write into the cached views. Quick-menu order comes only from each row's
 * updateDate, so pinning rewrites that date and removing deletes the row, and both then reload and
 * rebuild the whole list.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.JoYinSwipeLayout;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;
import com.obbedor.wise.seller.activity.setting.MyDiscount;
import com.obbedor.wise.seller.views.ContentPad;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends MainBaseFragment {
    /**
     * Log tag passed to every LogUtil call in this fragment.
     */
    private static final String TAG = "MainFragment";
    // 根布局
    private View rootView;

    // 顶部 按钮栏;
    private MainTopBarView topBarView;
    // 底部 控制栏;
    private MainBottomBarWithFragmentsView bottomBarView;

    /**
     * Holds the row inflated for menu id "1001001", so the online and offline mode callbacks can
     * show or hide it without rebuilding the list. It stays null until such a row has been
     * rendered.
     */
    private View onlineOrderItemView;//线上订单

    // 左下角 利润
    private TextView profitIntegerView = null;// 利润整数部分
    /**
     * Receives the part of the formatted profit from the decimal point onward, for example ".50"
     * from "1234.50".
     */
    private TextView profitDecimalView = null;// 利润小数部分
    /**
     * Shown in place of the profit digits while the figures are masked, and gone otherwise.
     */
    private TextView profitHiddenView = null;// 利润隐藏显示
    /**
     * Only its visibility is changed in this fragment, by the sale handler. Its text comes from
     * the layout.
     */
    private TextView profitThirdView = null;// 利润最后 (小数部分的尾部)

    // 右下角 销售
    private TextView salesIntegerView = null;// 销售额整数部分
    private TextView salesDecimalView = null;// 销售额小数部分
    private TextView salesHiddenView = null;// 销售额隐藏显示
    /**
     * Only made visible by the sale handler. Its text is never set here.
     */
    private TextView salesThirdView = null;// 销售额 最后 (小数部分的尾部)
    /**
     * Same view as R.id.iv_sale_sorh. The toggle listener is attached before this field is
     * assigned, but it reads the field only when clicked, and by then setupViews has filled it.
     */
    private ImageView saleToggleIcon = null;//隐藏显示销售信息

    // 销售笔数
    private TextView saleCountView = null;
    // 销售笔数，利润，销售额 都隐藏显示后 的整体显示
    private TextView saleHiddenView = null;

    private boolean initialized = false;
    /**
     * Mirrors the preference "SaleNeedHidden" plus the user id. It defaults to false, so figures
     * are shown until the user masks them.
     */
    private boolean saleHidden = false;

    // 长按 实现 上旋 显示 内容详情
    private ContentPad contentPad = null;
    /**
     * Root view that ContentPad.setup() returned. It is added to the WindowManager as a separate
     * panel window.
     */
    private View contentPadView;
    /**
     * True from the moment showMenuActions queues the window until one of the pad's three buttons
     * hides it.
     */
    private boolean contentPadShowing = false;

    // 账期View， 最后进销存View，点击长按上旋View，快捷菜单选择 的初始化
    private View accountPeriodItemView = null;
    /**
     * The three content views are captured in renderQuickMenus by menu id. They stay null when the
     * matching row is absent, and handleQueryLastMoneyRecordOnSuccess checks for null before
     * writing to them.
     */
    private TextView saleContentView = null;
    private TextView buyContentView = null;
    private TextView fundsFlowContentView = null;// 最后资金流水内容

    // 长按快捷菜单，删除菜单是否显示
    private boolean deleteMenuShown = false;
    /**
     * When true, hideDeleteMenu makes the selected row's add area visible again.
     */
    private boolean addMenuHidden = false;
    /**
     * Row whose pin and delete controls hideDeleteMenu hides. hideDeleteMenu needs this to be
     * non-null and sets it back to null when it finishes.
     */
    private View selectedMenuView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Attaching it here as well would add it twice.
        rootView = inflater.inflate(R.layout.main_fragment, container,
                false);

        initialized = true;
        // 根据 sharePreference 初始化 hidden
        saleHidden = BusiUtil.getSharedPreferencesValue(getActivity(),"SaleNeedHidden" + UserLoginInfo.getInstances().getUserId(), false);

        // rootView must already be assigned, because every lookup in setupViews goes through it.
        // The masked or shown state is not applied here. handleQuerySaleForMainOnSuccess applies
        // it once sale data arrives.
        setupViews();

        return rootView;
    }

    /**
     * Order matters here. The listeners are attached first, then the figure views are cached, then
     * the quick menus are loaded and drawn, and last the expiry banner is evaluated.
     */
    private void setupViews() {
        //产品类型为2时，显示升级入口，处理升级点击事件
        topBarView = ((MainWithFragmentsActivity) getActivity()).getTopBarView();
        bottomBarView = ((MainWithFragmentsActivity) getActivity()).getBottomBarView();
        // Only product type 2 makes ll_update visible and clickable. For other types its
        // visibility is left as the layout sets it.
        if (2 == BusiUtil.getProductType()) {
            rootView.findViewById(R.id.ll_update).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ProductPayActivity with both "IsFreeUpdate" and "IsShow" set to true.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductPayActivity.class);
                    intent.putExtra("IsFreeUpdate", true);
                    intent.putExtra("IsShow", true);
                    getActivity().startActivity(intent);
                }
            });
        }
        // Flips saleHidden, saves it under the per-user key, and swaps the icon and the visibility
        // of every figure view. The profit integer goes INVISIBLE, keeping its space, while the
        // other figures go GONE. handleQuerySaleForMainOnSuccess repeats these same two visibility
        // sets, so a change to one copy must be made in the other.
        rootView.findViewById(R.id.iv_sale_sorh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saleHidden){
                    saleHidden = true;
                    saleToggleIcon.setImageResource(R.drawable.od_sale_hidden);
                    // The key ends with the user id, so each account keeps its own choice. For
                    // user id "u1" the key is "SaleNeedHiddenu1".
                    BusiUtil.setSharedPreferencesValue(getActivity(),"SaleNeedHidden" + UserLoginInfo.getInstances().getUserId(),saleHidden);
                    profitIntegerView.setVisibility(View.INVISIBLE);
                    profitDecimalView.setVisibility(View.GONE);
                    saleCountView.setVisibility(View.GONE);
                    salesIntegerView.setVisibility(View.GONE);
                    salesDecimalView.setVisibility(View.GONE);
                    saleHiddenView.setVisibility(View.VISIBLE);
                    profitHiddenView.setVisibility(View.VISIBLE);
                    salesHiddenView.setVisibility(View.VISIBLE);
                }else {
                    saleHidden = false;
                    saleToggleIcon.setImageResource(R.drawable.od_sale_show);
                    BusiUtil.setSharedPreferencesValue(getActivity(),"SaleNeedHidden" + UserLoginInfo.getInstances().getUserId(),saleHidden);
                    profitIntegerView.setVisibility(View.VISIBLE);
                    profitDecimalView.setVisibility(View.VISIBLE);
                    saleCountView.setVisibility(View.VISIBLE);
                    salesIntegerView.setVisibility(View.VISIBLE);
                    salesDecimalView.setVisibility(View.VISIBLE);
                    saleHiddenView.setVisibility(View.GONE);
                    profitHiddenView.setVisibility(View.GONE);
                    salesHiddenView.setVisibility(View.GONE);
                }
            }
        });
        // Shows, through the host's alert dialog, how gross profit is computed and why a
        // negative-stock outflow can skew cost.
        rootView.findViewById(R.id.tv_profit_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainWithFragmentsActivity)getActivity()).alert("销售毛利为当期每笔销售的毛利累加值，单笔某商品销售毛利=销售额-成本价×销售量\n" +
                        "负库存出库时，将会导致成本价出现偏差，在WEB端库存状况页面可查看商品的成本明细，若成本出错，您可以根据页面提示进行修正。");
            }
        });
        // Hides the gift badge as soon as it is tapped, then opens MyDiscount.
        // handleQueryGiftOnSuccess shows the badge again only when a RecordId not yet stored
        // arrives.
        rootView.findViewById(R.id.ishas_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyDiscount.class);
                rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
                startActivity(intent);
            }
        });

        // Assigned after the listener that uses it was attached. That is valid only because the
        // listener runs later, on click.
        saleToggleIcon = (ImageView) rootView.findViewById(R.id.iv_sale_sorh);

        profitIntegerView = (TextView) rootView.findViewById(R.id.tv_maoli_first);
        profitDecimalView = (TextView) rootView.findViewById(R.id.tv_maoli_second);
        profitHiddenView = (TextView) rootView.findViewById(R.id.tv_maoli_hidden);
        profitThirdView = (TextView) rootView.findViewById(R.id.tv_maoli_third);

        salesIntegerView = (TextView) rootView.findViewById(R.id.tv_xiaoshou_first);
        salesDecimalView = (TextView) rootView.findViewById(R.id.tv_xiaoshou_second);
        salesHiddenView = (TextView) rootView.findViewById(R.id.tv_xiaoshou_hidden);
        salesThirdView = (TextView) rootView.findViewById(R.id.tv_xiaoshou_third);

        // Sale count text. It is hidden together with the amounts when masked.
        saleCountView = (TextView) rootView.findViewById(R.id.tv_sale_count);
        // Single placeholder shown for the whole figures block while masked.
        saleHiddenView = (TextView) rootView.findViewById(R.id.tv_sale_hidden);

        // 加载 快捷菜单
        JSONArray selectedList = loadQuickMenus();
        // loadQuickMenus is expected to return a non-null array here, because renderQuickMenus is
        // declared @NonNull and calls length() on it.
        renderQuickMenus(selectedList);

        // Runs last, after the quick menus, and only touches the banner views.
        showDueTip();
    }

    /**
     * Shows the expiry banner only for product types 0 or 1, and only when the user has neither
     * paid nor has the login flag set. In any other case the banner keeps its layout visibility.
     */
    private void showDueTip() {
        if((BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 1)
                && !UserLoginInfo.getInstances().getIsPay() && !UserLoginInfo.getInstances().getLoginFlag()){
            final RelativeLayout dueTipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_due_tip);

            dueTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the activity's iv_ad_area view, reusing whatever click
                    // handler that view has.
                    getActivity().findViewById(R.id.iv_ad_area).performClick();
                }
            });
            rootView.findViewById(R.id.ib_due_tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides the banner for this view instance. Nothing is saved, so
                    // the banner is shown again the next time the view is created.
                    dueTipLayout.setVisibility(View.GONE);
                }
            });
            Date nowDate = new Date();
            // The branch below treats a negative result as already expired. With the deadline 3
            // days ahead, "3" goes into the countdown view followed by "天后到期". With the deadline
            // passed, the message shows the formatted deadline date instead.
            int days = DateUtil.daysBetween(nowDate, LocalUserInfo.getInstances(getActivity()).getDeadLine());
            // A result of exactly 0 takes the countdown branch and displays "0".
            if(days < 0){
                ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText(String.format(Locale.CHINA, "您的账户已于%s到期", DateUtil.format(LocalUserInfo.getInstances(getActivity()).getDeadLine())));
                ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("请尽快购买！");
            }else {
                ((TextView) rootView.findViewById(R.id.tv_countdown)).setText(String.format(Locale.CHINA, "%d", days));
                ((TextView) rootView.findViewById(R.id.tv_due_tip)).setText("天后到期");
                ((TextView) rootView.findViewById(R.id.tv_purchasing_tip)).setText("试用期账户，请尽快购买！");
            }
            // Set visible only inside this condition, after the texts are filled.
            dueTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the current user's quick-menu rows joined with their menu definitions, newest
     * updateDate first. When the user has no rows, it seeds a default set. When rows exist but the
     * device is on first use, it adds a 180101 row dated ahead of now. Every write is followed by
     * a fresh query, so the caller always sees the stored state.
     */
    private JSONArray loadQuickMenus() {
        // Compared with lower() on both sides, so ids that differ only in letter case match the
        // same rows.
        String userId = UserLoginInfo.getInstances().getUserId();
        // Because of the left join, a quick-menu row with no matching local_menu entry gets a NULL
        // MenuName. In SQL, NULL <> '' is not true, so such rows are dropped just like rows with
        // an empty name.
        String sql = "select a.id as Id,b.menuName as MenuName,a.MenuId as MenuId," +
                "b.menuIcon as MenuIcon,b.menuDetail as MenuDetail,b.ListAct as ListAct," +
                "b.NewAct as NewAct,b.CanAdd as CanAdd,b.MenuType as MenuType from " +
                "local_user_quickmenu a left join local_menu b on a.menuId = b.menuId" +
                " where lower(a.userid)=lower('" + userId + "') and MenuName <> ''" +
                " order by a.updateDate desc";
        JSONArray array = null;
        try {
            array = LoginUserDBHelper.queryJSONArray(sql, null);
            // Only a non-empty result takes this branch. An empty result goes to the seeding
            // branch below, which also clears the first-use flag.
            if (array.length() > 0) {
                boolean IsFirstUse = BusiUtil.getSharedPreferencesValue(getActivity(), "IsFirstUse", true);
                // The extra 180101 row is dated five seconds ahead of now. With descending
                // updateDate order, it sorts above any existing row dated no later than the moment
                // of insertion.
                if (IsFirstUse) {
                    //保证180101菜单排在第一个
                    LoginUserDBHelper.exeSQL("insert into local_user_quickMenu(id,userId,menuId,UpdateDate) values('"
                            + UUID.randomUUID().toString() + "','" + userId + "','180101','" +
                            StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5), 18) + "')");
                    // The flag key has no user suffix, so this first-use step runs once per
                    // preference store, not once per user.
                    BusiUtil.setSharedPreferencesValue(getActivity(), "IsFirstUse", false);
                    array = LoginUserDBHelper.queryJSONArray(sql, null);
                }
            } else {
                // Seeds the defaults. Each row gets a UUID id and an updateDate offset by a
                // different number of seconds, and these offsets alone fix the initial order.
                List<String> sqlList = new LinkedList<>();
                //产品类型为2时的默认快捷按钮
                if (2 == BusiUtil.getProductType()) {
                    // Product type 2 uses offsets 6 down to 0. The resulting order is 180101,
                    // 140101, 120101, 120102, 100101, 100305, 110203.
                    String sale = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','180101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 6), 18) + "')";
                    String saleOrder = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','140101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5), 18) + "')";
                    String Inventory = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','120101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 4), 18) + "')";
                    String inventtory = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','120102','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 3), 18) + "')";
                    String commodity = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','100101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 2), 18) + "')";
                    String customer = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','100305','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 1), 18) + "')";
                    String Clearance = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','110203','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 0), 18) + "')";
                    sqlList.add(sale);
                    sqlList.add(saleOrder);
                    sqlList.add(Inventory);
                    sqlList.add(inventtory);
                    sqlList.add(commodity);
                    sqlList.add(customer);
                    sqlList.add(Clearance);
                } else {
                    //保证180101菜单排在第一个
                    String sale = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','" +
                            userId + "','180101','" +
                            StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 5), 18) + "')";
                    String commodity = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','100101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 3), 18) + "')";
                    String customer = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','100305','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 2), 18) + "')";
                    String Clearance = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','110203','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 1), 18) + "')";
                    String prepaid = "insert into local_user_quickMenu(id,userId,menuId,UpdateDate)" +
                            " values('" + UUID.randomUUID().toString() + "','"
                            + userId + "','140101','" + StringUtil.toDateTimeStr(DateUtil.addSeconds(new Date(), 0), 18) + "')";
                    // The other product types use offsets 5, 3, 2, 1 and 0, which give the order
                    // 180101, 100101, 100305, 110203, 140101.
                    sqlList.add(sale);
                    sqlList.add(commodity);
                    sqlList.add(customer);
                    sqlList.add(Clearance);
                    sqlList.add(prepaid);
                }
                // The flag is cleared before the inserts run, so the first-use step in the other
                // branch cannot fire later even if these inserts fail.
                BusiUtil.setSharedPreferencesValue(getActivity(), "IsFirstUse", false);
                // Insert failures are logged and swallowed, and the query below returns whatever
                // rows were stored.
                try {
                    LoginUserDBHelper.exeSQLList(sqlList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "queryQuickMenuData异常" + e.toString());
                }
                array = LoginUserDBHelper.queryJSONArray(sql, null);
            }
        } catch (JSONException e) {
            // A JSON failure from any of the queries is only printed, and the method continues to
            // the log line.
            e.printStackTrace();
        }
        // Logs the final list at warning level each time the menus are loaded.
        LogUtil.w(TAG, "selectQuickList=" + array.toString());
        return array;
    }

    /**
     * Rebuilds the quick-menu list from the given rows, adding one row view and one separator line
     * for each entry that passes the filters below. The same array is captured by each row's
     * listeners, so their guards on length() see this load's row count. Any exception ends the
     * loop and is logged, leaving the rows added so far in place.
     */
    private void renderQuickMenus(@NonNull final JSONArray array) {
        LinearLayout quickMenuLayout = (LinearLayout) rootView.findViewById(R.id.quick_menu_list);
        // Clearing first means a redraw after a pin, removal or return from the manage screen
        // replaces the list instead of appending to it.
        quickMenuLayout.removeAllViews();

        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject selectedObj = array.getJSONObject(i);
                final String id = selectedObj.getString("Id");
                final String menuId = selectedObj.getString("MenuId");
                // When IsOpenIO is 0, the rows whose ids equal outMenuId or inMenuId are skipped.
                if (0 == BaseActivity.IsOpenIO &&
                        (BaseActivity.outMenuId.equals(menuId) || BaseActivity.inMenuId.equals(menuId))) {
                    continue;//没开启进销存，不显示单据的快捷条目
                }
                // The clearance row is skipped for product type 2, and also whenever write-off is
                // not enabled for the user.
                if(BaseActivity.clearanceMenuId.equals(menuId)
                        && (2 == BusiUtil.getProductType() || !UserLoginInfo.getInstances().getIsOpenWriteOff())){
                    continue;
                }
                // Row 180101 is skipped unless LoginActivity.IsCanEditData is true.
                if (menuId.equals("180101")) {//没有编辑权限，不显示该菜单
                    if (!LoginActivity.IsCanEditData) {
                        continue;
                    }
                }

                //在线模式且开启在线订单时，显示在线订单快捷入口
                if (menuId.equals("1001001")) {
                    // Row 1001001 is rendered only when both the online pattern and the user's
                    // show-online-order flag are on.
                    if (!BusiUtil.isOnlinePattern() ||
                            !UserLoginInfo.getInstances().getShowOnlineOrder()) {
                        continue;
                    }
                }

                // getInt and getString throw JSONException when a key is missing, which ends the
                // whole render through the catch at the bottom.
                final int menuType = selectedObj.getInt("MenuType");
                final String menuName = selectedObj.getString("MenuName");
                final String listAction = selectedObj.getString("ListAct");
                final String newAction = selectedObj.getString("NewAct");

                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                // Inflated without a parent, so the XML root's layout params are not applied.
                // addView below gives the row default LinearLayout params.
                View menuItem = layoutInflater.inflate(R.layout.item_quick_menu, null);

                // The last row with MenuType 3 wins if there are several.
                if (3 == menuType) {
                    accountPeriodItemView = menuItem;
                }

                // Kept so onChangeToOfflineMode and onChangeToOnlineMode can toggle this row later
                // without rebuilding the list.
                if (menuId.equals("1001001")) {
                    onlineOrderItemView = menuItem;
                    if (!BusiUtil.isOnlinePattern()) {
                        onlineOrderItemView.setVisibility(View.GONE);
                    }
                }

                // The unread badge appears only on the out and in rows, and only when their count
                // is above 0. A count of 7 shows "7" on the single-digit background. A count of
                // 150 shows "99+" on the wider background.
                TextView dataNumView = (TextView) menuItem.findViewById(R.id.data_num);
                if (BaseActivity.outMenuId.equals(menuId) && BaseActivity.out_not_read > 0) {
                    dataNumView.setVisibility(View.VISIBLE);
                    if(BaseActivity.out_not_read > 99){
                        dataNumView.setText( "99+");
                        dataNumView.setBackgroundResource(R.drawable.more_num_bg);
                    }else {
                        dataNumView.setBackgroundResource(R.drawable.one_num_bg);
                        dataNumView.setText(BaseActivity.out_not_read + "");
                    }
                } else if (BaseActivity.inMenuId.equals(menuId) && BaseActivity.in_not_read > 0) {
                    dataNumView.setVisibility(View.VISIBLE);
                    if(BaseActivity.in_not_read > 99){
                        dataNumView.setText( "99+");
                        dataNumView.setBackgroundResource(R.drawable.more_num_bg);
                    }else {
                        dataNumView.setBackgroundResource(R.drawable.one_num_bg);
                        dataNumView.setText(BaseActivity.in_not_read + "");
                    }
                } else {
                    dataNumView.setVisibility(View.GONE);
                }

                ImageView quickMenuIcon = (ImageView) menuItem.findViewById(R.id.quick_menu_icon);
                // MenuIcon holds a number, not a drawable id. AndroidUtil.getMenuItemIcon maps it
                // to the resource.
                int iconId = selectedObj.getInt("MenuIcon");
                quickMenuIcon.setImageResource(AndroidUtil.getMenuItemIcon(iconId));
                TextView quickMenuTitle = (TextView) menuItem.findViewById(R.id.quick_menu_title);
                quickMenuTitle.setText(menuName);

                //若为销售单，保存其TextView
                if (BaseActivity.saleMenuId.equals(menuId)) {
                    // Stores the content view of the sale row, of row 110203 and of the buy row,
                    // for the last-money-record handler. These fields are not reset when a row is
                    // missing from a later render.
                    saleContentView = (TextView) menuItem.findViewById(R.id.quick_menu_content);
                }else if("110203".equals(menuId)){
                    fundsFlowContentView = (TextView) menuItem.findViewById(R.id.quick_menu_content);
                }else if(BaseActivity.buyMenuId.equals(menuId)){
                    buyContentView = (TextView) menuItem.findViewById(R.id.quick_menu_content);
                }
                //有详情则显示，否则隐藏
                if (StringUtil.isStringNotEmpty(selectedObj.getString("MenuDetail"))) {
                    // Rows with a non-empty MenuDetail show it. Otherwise the content view is
                    // GONE, until handleQueryLastMoneyRecordOnSuccess possibly makes it VISIBLE
                    // with a recent amount.
                    TextView quickMenuContent = (TextView) menuItem.findViewById(R.id.quick_menu_content);
                    quickMenuContent.setText(selectedObj.getString("MenuDetail"));
                } else {
                    View quickMenuContent = menuItem.findViewById(R.id.quick_menu_content);
                    quickMenuContent.setVisibility(View.GONE);
                }
                int canAdd = selectedObj.getInt("CanAdd");
                // When CanAdd is 0, the add area is hidden and no add listener is attached.
                if (0 == canAdd) {
                    View quickMenuAdd = menuItem.findViewById(R.id.quick_menu_add);
                    quickMenuAdd.setVisibility(View.GONE);
                } else {
                    View quickMenuAdd = null;
                    // For product type 2, row 140302 also has its add area hidden, while the
                    // button listener below is still attached.
                    if(2 == BusiUtil.getProductType() && "140302".equals(menuId)){
                        quickMenuAdd = menuItem.findViewById(R.id.quick_menu_add);
                        quickMenuAdd.setVisibility(View.GONE);
                    }else {
                        quickMenuAdd = menuItem.findViewById(R.id.quick_menu_add);
                        quickMenuAdd.setVisibility(View.VISIBLE);
                    }
                    View quickMenuAddBtn = menuItem.findViewById(R.id.quick_menu_add_btn);
                    // Add tap flow, in this order: the sync guard, an empty-action no-op,
                    // online-only checks for clearance, receive and pay, a reachability or
                    // offline-pattern gate, the edit-permission check, and then the Intent.
                    quickMenuAddBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Blocks the tap while data is still syncing. That state is when the
                            // current-version database does not exist, the user is not in the
                            // online pattern, and login_flag is false. The online-pattern
                            // preference defaults to true when unset.
                            if (!AndroidUtil.getNowVersionDBIsExist() &&
                                    !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
                                    && !BaseActivity.login_flag) {
                                AndroidUtil.showToastMessage(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", Toast.LENGTH_LONG);
                                return;
                            }

                            // An empty NewAct makes the add tap do nothing.
                            if (StringUtil.isStringNotEmpty(newAction)) {
                                //核销、收款、付款的新增仅在线模式且可连接服务器时可用
                                if (menuId.equals(BaseActivity.clearanceMenuId) || menuId.equals(BaseActivity.receiveMenuId)
                                        || menuId.equals(BaseActivity.payMenuId)) {
                                    // Users in the offline pattern cannot create clearance,
                                    // receive or pay records at all.
                                    if (!BusiUtil.getSharedPreferencesValue(getActivity(),UserLoginInfo.getInstances().getUserId().toLowerCase()+ APPConstants.IsOnlinePatternKey, true)) {
                                        String msg = getString(R.string.notOnline_pattern);
                                        AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);
                                        return;
                                    }
                                    // In the online pattern with the server unreachable, the tap
                                    // shows a toast and starts a CheckNetTask with one
                                    // empty-string argument to re-check connectivity, then
                                    // returns.
                                    if (!JoyinWiseApplication.isServer_can_connection()) {
                                        String msg = "当前处于离线状态，该功能暂不可用！";
                                        AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);

                                        CheckNetTask task = new CheckNetTask();
                                        String[] objParams = new String[1];
                                        objParams[0] = "";
                                        task.execute(objParams);
                                        return;
                                    }
                                }

                                // Operator precedence makes this (offline pattern AND NOT
                                // login_flag) OR server reachable. An offline-pattern user without
                                // login_flag proceeds even with no server. Any other user needs a
                                // reachable server.
                                if (!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
                                        && !BaseActivity.login_flag
                                        || JoyinWiseApplication.isServer_can_connection()) {
                                    // Checked only after the connectivity gate passes. Users
                                    // without edit rights get a toast instead of the Intent.
                                    if (!LoginActivity.IsCanEditData) {
                                        AndroidUtil.showToastMessage(getActivity(), getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    // With multiple warehouses on, the sale-order and sale-return
                                    // rows start their warehouse-specific actions. All other rows
                                    // keep NewAct.
                                    if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                                        //开启多仓库时，销售开单与销售退货使用多仓库的入口
                                        if (menuId.equals(BaseActivity.saleOrderMenuId)) {
                                            intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                                        }
                                        else if (menuId.equals(BaseActivity.saleReturnMenuId))
                                        {
                                            intent.setAction(WiseActions.SaleReturnAddForWarehouse_Action);
                                        }else {
                                            intent.setAction(newAction);
                                        }

                                    }else
                                        intent.setAction(newAction);
                                    // Extras by MenuType: 1 sends operateParam "Custom", 2 sends
                                    // "Supplier", 3 sends is_pay false and 4 sends is_pay true.
                                    // Any other type adds nothing.
                                    if (1 == menuType) {
                                        intent.putExtra("operateParam", "Custom");
                                    } else if (2 == menuType) {
                                        intent.putExtra("operateParam", "Supplier");
                                    } else if (3 == menuType) {
                                        intent.putExtra("is_pay", false);
                                    } else if (4 == menuType) {
                                        intent.putExtra("is_pay", true);
                                    }
                                    // The Intent carries only an action, so some activity must be
                                    // registered for that action string or startActivity throws.
                                    getActivity().startActivity(intent);
                                } else {
                                    // Reached when the user is in the online pattern or has
                                    // login_flag set, and the server is unreachable. It triggers
                                    // the same connectivity re-check as above.
                                    String msg = "当前处于离线状态，不能进行该操作！";
                                    AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);

                                    CheckNetTask task = new CheckNetTask();
                                    String[] objParams = new String[1];
                                    objParams[0] = "";
                                    task.execute(objParams);
                                }
                            }
                        }
                    });
                }
                //点击主区域进入列表
                menuItem.findViewById(R.id.quick_menu_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same sync guard as the add button, applied before any list navigation.
                        if (!AndroidUtil.getNowVersionDBIsExist()
                                && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
                                && !BaseActivity.login_flag) {
                            AndroidUtil.showToastMessage(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", Toast.LENGTH_LONG);
                            return;
                        }

                        // An empty ListAct makes a tap on the row do nothing.
                        if (StringUtil.isStringNotEmpty(listAction)) {
                            //核销、收付款及报表类菜单仅在线模式可用
                            if (menuId.equals(BaseActivity.clearanceMenuId)
                                    || menuId.equals(BaseActivity.receiveMenuId)
                                    || menuId.equals(BaseActivity.payMenuId)
                                    || menuId.equals(BaseActivity.saleReportMenuId)
                                    || menuId.equals(BaseActivity.buyReportMenuId)
                                    || menuId.equals(BaseActivity.busiReportMenuId)
                                    || menuId.equals(BaseActivity.profitReportMenuId)
                                    || menuId.equals(BaseActivity.emReportMenuId)) {
                                // This online-pattern check covers the clearance, receive, pay and
                                // report rows. The stock report is not in this list, so
                                // offline-pattern users can reach it.
                                if (!BusiUtil.getSharedPreferencesValue(getActivity(), UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
                                    String msg = getString(R.string.notOnline_pattern);
                                    AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);
                                    return;
                                }
                            }

                            // Reachability check. This list also contains the stock report, so
                            // that row needs the server whenever this point is reached.
                            if (menuId.equals(BaseActivity.clearanceMenuId)
                                    || menuId.equals(BaseActivity.receiveMenuId)
                                    || menuId.equals(BaseActivity.payMenuId)
                                    || menuId.equals(BaseActivity.saleReportMenuId)
                                    || menuId.equals(BaseActivity.buyReportMenuId)
                                    || menuId.equals(BaseActivity.stockReportMenuId)
                                    || menuId.equals(BaseActivity.busiReportMenuId)
                                    || menuId.equals(BaseActivity.profitReportMenuId)
                                    || menuId.equals(BaseActivity.emReportMenuId)
                                    ) {
                                if (!JoyinWiseApplication.isServer_can_connection()) {
                                    String msg = "当前处于离线状态，该功能暂不可用！";
                                    AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);

                                    CheckNetTask task = new CheckNetTask();
                                    String[] objParams = new String[1];
                                    objParams[0] = "";
                                    task.execute(objParams);
                                    return;
                                }
                            }
                            // General gate for every row: if the user is in the online pattern or
                            // has login_flag set, the server must be reachable. Only
                            // offline-pattern users without login_flag open lists with no
                            // connection.
                            if ((BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
                                    || BaseActivity.login_flag)
                                    && !JoyinWiseApplication.isServer_can_connection()) {
                                String msg = "当前处于离线状态，该功能暂不可用！";
                                AndroidUtil.showToastMessage(BaseActivity.baseContext, msg, Toast.LENGTH_LONG);

                                CheckNetTask task = new CheckNetTask();
                                String[] objParams = new String[1];
                                objParams[0] = "";
                                task.execute(objParams);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(listAction);
                            // Extras by MenuType: 1 and 2 set operateParam, 3 and 4 set is_pay,
                            // and 401 to 403 or 405 to 407 pass the type itself as "Type". Row
                            // 1001001 gets SaleType 2 only when its MenuType matches none of these
                            // earlier cases.
                            if (1 == menuType) {
                                intent.putExtra("operateParam", "Custom");
                            } else if (2 == menuType) {
                                intent.putExtra("operateParam", "Supplier");
                            } else if (3 == menuType) {
                                intent.putExtra("is_pay", false);
                            } else if (4 == menuType) {
                                intent.putExtra("is_pay", true);
                            } else if (401 == menuType || 402 == menuType || 403 == menuType || 405 == menuType || 406 == menuType || 407 == menuType) {
                                intent.putExtra("Type", menuType);
                            } else if (menuId.equals("1001001")) {//当为线上订单的时候
                                intent.putExtra("SaleType", 2);
                            }
                            MainFragment.this.getActivity().startActivity(intent);
                        }
                    }
                });

                // Returns true in every case, so the long press is consumed and no click follows
                // it, even when no pad is shown.
                menuItem.findViewById(R.id.quick_menu_main).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // length() counts every loaded row, including rows skipped by the filters
                        // above. With two stored rows and one of them filtered out, the visible
                        // row can still be pinned or removed.
                        if (array.length() > 1)
                            showMenuActions(array, id);
                        return true;
                    }
                });

                //左滑置顶、删除效果
                JoYinSwipeLayout joYinSwipeLayout = (JoYinSwipeLayout) menuItem.findViewById(R.id.joYinSwipeLayout);
                joYinSwipeLayout.setIos(true);

                // Swiping is disabled when only one row is loaded, matching the length() > 1
                // guards in moveMenuToTop and removeMenu.
                if (array.length() <= 1)
                {
                    joYinSwipeLayout.setSwipeEnable(false);
                }

                Button btnTop = (Button)menuItem.findViewById(R.id.btnTop);
                Button btnRemove = (Button)menuItem.findViewById(R.id.btnRemove);

                // The swipe buttons and the long-press pad end up in the same two methods, so
                // pinning and removal behave the same from either entry.
                btnTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveMenuToTop(array,id);
                    }
                });
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeMenu(array,id);
                    }
                });

                // Each row is followed by its own separator view.
                quickMenuLayout.addView(menuItem);
                View menuLineBottomView = layoutInflater.inflate(
                        R.layout.line_quick_menu_bottom, null);

                quickMenuLayout.addView(menuLineBottomView);


                menuLineBottomView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.quick_menu_bottom_line));
                // The params exist only because addView has just assigned default params to the
                // separator. Without that, it would still be null after inflating with no parent.
                LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams)menuLineBottomView.getLayoutParams();
                if (null != lineParams){
                    // Separator height is 0.5 dp converted to pixels, so its thickness scales with
                    // screen density.
                    lineParams.height = AndroidUtil.dip2px(getActivity(),0.5f);
                    menuLineBottomView.setLayoutParams(lineParams);
                } else {
                    LogUtil.e(TAG, "params为null！");
                }
            }
        } catch (Exception e) {
            // Only the message is logged. Rows added before the failure stay on screen.
            LogUtil.e(TAG, "createSelectedMenu异常" + e.toString());
        }

        // Opens the manage screen with request code 99. onActivityResult redraws the list for that
        // code whatever the result code is.
        rootView.findViewById(R.id.add_quick_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ManageQuickMenuActivity.class);
                startActivityForResult(intent,99);
            }
        });
    }

    // 中间选项，升至底部 动画 show
    private void showMenuActions(final JSONArray array, final String id) {
        // Builds a bottom action pad with pin, remove and cancel. Each button hides the pad and
        // clears contentPadShowing after doing its action.
        contentPad = new ContentPad(getActivity());
        contentPad.addButton("置顶", R.drawable.btn_select_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMenuToTop(array, id);
                contentPad.hidden();
                contentPadShowing = false;
            }
        }, R.color.white);
        contentPad.addButton("移除", R.drawable.btn_select_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMenu(array, id);
                contentPad.hidden();
                contentPadShowing = false;
            }
        }, R.color.white);
        contentPad.addButton("取消", R.drawable.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPad.hidden();
                contentPadShowing = false;
            }
        }, R.color.lightgray);
        // setup() must run after all addButton calls, so that the returned view includes the three
        // buttons.
        contentPadView = contentPad.setup();

        // The window is added inside runOnUiThread, because WindowManager.addView must run on the
        // UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) getActivity().getSystemService(
                        Context.WINDOW_SERVICE);
                // Full-screen application panel window with FLAG_NOT_FOCUSABLE, so it does not
                // take key focus from the activity.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.RGBA_8888);

                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Alpha 140 out of 255 makes the pad's backdrop partly see-through over the home
                // screen.
                contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);
                wm.addView(contentPadView, params);
            }
        });
        // Set right after the add is queued, not after it runs, so the flag can be true briefly
        // before the pad is actually attached.
        contentPadShowing = true;

        contentPad.setOutsideTouchEnable(true);
    }

    // 隐藏长按显示的删除菜单
    public void hideDeleteMenu() {
        // Needs selectedMenuView to be non-null, because it is dereferenced directly. It ends by
        // setting that reference to null.
        deleteMenuShown = false;
        if (addMenuHidden) {
            this.selectedMenuView.findViewById(R.id.quick_menu_add).setVisibility(View.VISIBLE);
        }
        this.selectedMenuView.findViewById(R.id.quick_menu_top).setVisibility(View.GONE);
        this.selectedMenuView.findViewById(R.id.quick_menu_delete).setVisibility(View.GONE);
        this.selectedMenuView = null;
    }

    // 本页面，TopBar样式
    @Override
    public void initTop() {
        // Re-reads the top bar on each call, then applies the home title, the global search and
        // the online or offline backgrounds.
        topBarView = ((MainWithFragmentsActivity) getActivity()).getTopBarView();
        topBarView.setTopView();
        topBarView.setTitle("首页");
        topBarView.setOverallSearch(true);
        // getView() returns the view created in onCreateView, so this method must not run before
        // the fragment's view exists.
        View view = MainFragment.this.getView();
        // Offline pattern without login_flag selects the "disonline" backgrounds for the second
        // and third sections. Every other state uses the normal ones.
        if ((!BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)
                && !BaseActivity.login_flag )
                ) {
            view.findViewById(R.id.ll_second_main).setBackgroundResource(R.drawable.main_second_disonline_bg);
            view.findViewById(R.id.ll_third_main).setBackgroundResource(R.drawable.main_third_disonline_bg);
        } else {
            view.findViewById(R.id.ll_second_main).setBackgroundResource(R.drawable.main_second_bg);
            view.findViewById(R.id.ll_third_main).setBackgroundResource(R.drawable.main_third_bg);
        }

        // The second section's visibility depends only on the online-pattern preference.
        // login_flag plays no part here.
        if (BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey, true)) {
            view.findViewById(R.id.ll_second_main).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_second_main).setVisibility(View.GONE);
        }
    }

    // 首页销售相关 处理
    @Override
    public void handleQuerySaleForMainOnSuccess(BusinessData data) throws JSONException {
        // Fills the profit, sales and count views from the PARAM_DATA object, then re-applies the
        // saved mask state. It uses the views cached in setupViews, so it must not run before
        // onCreateView.
        super.handleQuerySaleForMainOnSuccess(data);

        JSONObject obj = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        // The decimal and "third" views are made visible first. The masked branch below hides the
        // decimal views again, but leaves the third views visible.
        profitDecimalView.setVisibility(View.VISIBLE);
        profitThirdView.setVisibility(View.VISIBLE);
        salesDecimalView.setVisibility(View.VISIBLE);
        salesThirdView.setVisibility(View.VISIBLE);

        // 销售毛利
        String SalesGrossProfit = StringUtil.parseMoneySplitEdit(
                obj.getString("SalesGrossProfit"), BaseActivity.MoneyDecimalDigits);
        // 销售额
        String SalesMoney = StringUtil.parseMoneySplitEdit(
                obj.getString("SalesMoney"), BaseActivity.MoneyDecimalDigits);
        // 销售笔数
        String SalesItems = obj.getString("SalesItems");

        // Each amount is split at its first ".", which the formatted string must contain. For
        // "1234.50", the integer view gets "1234" and the decimal view gets ".50".
        profitIntegerView.setText(SalesGrossProfit.substring(0,SalesGrossProfit.indexOf(".")));
        profitDecimalView.setText(SalesGrossProfit.substring(SalesGrossProfit.indexOf(".")));
        salesIntegerView.setText(SalesMoney.substring(0,SalesMoney.indexOf(".")));
        salesDecimalView.setText(SalesMoney.substring(SalesMoney.indexOf(".")));
        saleCountView.setText(SalesItems + "笔");
        // Same two visibility sets as the toggle listener in setupViews, so figures that arrive
        // after the user masked them stay masked.
        if (saleHidden){
            saleToggleIcon.setImageResource(R.drawable.od_sale_hidden);
            profitIntegerView.setVisibility(View.INVISIBLE);
            profitDecimalView.setVisibility(View.GONE);
            saleCountView.setVisibility(View.GONE);
            salesIntegerView.setVisibility(View.GONE);
            salesDecimalView.setVisibility(View.GONE);
            saleHiddenView.setVisibility(View.VISIBLE);
            profitHiddenView.setVisibility(View.VISIBLE);
            salesHiddenView.setVisibility(View.VISIBLE);
        }else {
            saleToggleIcon.setImageResource(R.drawable.od_sale_show);
            profitIntegerView.setVisibility(View.VISIBLE);
            profitDecimalView.setVisibility(View.VISIBLE);
            saleCountView.setVisibility(View.VISIBLE);
            salesIntegerView.setVisibility(View.VISIBLE);
            salesDecimalView.setVisibility(View.VISIBLE);
            saleHiddenView.setVisibility(View.GONE);
            profitHiddenView.setVisibility(View.GONE);
            salesHiddenView.setVisibility(View.GONE);
        }
    }

    // 快捷菜单里最后一个进销存情况
    @Override
    public void handleQueryLastMoneyRecordOnSuccess(BusinessData data) throws JSONException {
        // Writes recent-activity captions into the sale, buy and funds-flow rows captured during
        // rendering. Each one is written only if its row exists and its key is present in the
        // data.
        super.handleQueryLastMoneyRecordOnSuccess(data);

        JSONObject obj = data.getData().getJSONObject(BusinessData.PARAM_DATA);

        // Setting VISIBLE here also reveals a content view that renderQuickMenus hid for an empty
        // MenuDetail.
        if (saleContentView != null && obj.has("SaleAmt")) {
            saleContentView.setText("最近新增销售" + StringUtil.parseMoneySplitView(
                    obj.getString("SaleAmt"), BaseActivity.MoneyDecimalDigits));
            saleContentView.setVisibility(View.VISIBLE);
        }

        if(buyContentView != null && obj.has("BuyAmt")){
            buyContentView.setText("最近新增进货" + StringUtil.parseMoneySplitView(
                    obj.getString("BuyAmt"), BaseActivity.MoneyDecimalDigits));
            buyContentView.setVisibility(View.VISIBLE);
        }

        if (fundsFlowContentView != null && obj.has("FundsFlow")) {
            // FundsFlow is a nested object. Its BusiName goes before the formatted LastAmt in the
            // caption.
            JSONObject FundsFlowObj = obj.getJSONObject("FundsFlow");

            fundsFlowContentView.setText("最近一笔:" + FundsFlowObj.getString("BusiName") + StringUtil.parseMoneySplitView(
                    FundsFlowObj.getString("LastAmt"), BaseActivity.MoneyDecimalDigits));
            fundsFlowContentView.setVisibility(View.VISIBLE);
        }
    }

    // 首页 账期 处理
    @Override
    public void handleQueryClientOverdueOnSuccess(BusinessData data) throws JSONException {
        // The bottom bar is updated before any check, so it happens even when no MenuType 3 row is
        // rendered.
        super.handleQueryClientOverdueOnSuccess(data);
        bottomBarView.setManageAccountBottomButton();

        if (accountPeriodItemView != null) {
            // The red dot needs all three: unread receive or pay records exist, the receive-pay
            // menu is not marked read in preferences (default false), and account period is
            // enabled for the user.
            boolean showRedNoRead = BaseActivity.hasNoReadReceivePay
                    && !BusiUtil.getSharedPreferencesValue(getActivity(), APPConstants.IsReadReceivePayMenu, false)
                    && UserLoginInfo.getInstances().getIsOpenAccountPeriod();

            if (showRedNoRead) {
                accountPeriodItemView.findViewById(R.id.im_no_read_red_dot).setVisibility(View.VISIBLE);
            } else {
                accountPeriodItemView.findViewById(R.id.im_no_read_red_dot).setVisibility(View.GONE);
            }
        }

    }

    // 领取优惠 入口显示
    public void handleQueryGiftOnSuccess(BusinessData businessData) throws JSONException {
        // Shows the gift badge once per RecordId. The last RecordId shown is stored under a key
        // built from "IsShowGift", BaseActivity.suffix and the contact id, so the badge returns
        // only when the server sends a different RecordId.
        JSONObject busiData = businessData.getData();
        // Reads the literal key "Data" rather than BusinessData.PARAM_DATA, which the other
        // handlers use.
        JSONObject data = busiData.getJSONObject("Data");
        String RecordId = data.getString("RecordId");

        SharedPreferences PromotionUrlPre = getActivity().getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        String RecordIdPreferences = PromotionUrlPre.getString("IsShowGift" + BaseActivity.suffix + UserLoginInfo.getInstances().getContactId(), "");

        // An empty stored value (the default) never equals a non-empty RecordId, so the first gift
        // seen always shows the badge.
        if (RecordIdPreferences.equals(RecordId)) {
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ishas_gift).setVisibility(View.VISIBLE);
            // apply() saves asynchronously. The badge is already visible, and later calls compare
            // against the new id.
            PromotionUrlPre.edit().putString("IsShowGift" + BaseActivity.suffix + UserLoginInfo.getInstances().getContactId(), RecordId).apply();
        }
    }

    // 长按快捷菜单删除选项 显示判断
    public boolean isDeleteMenu_show() {
        // Read by onHiddenChanged to decide whether hideDeleteMenu must run.
        return deleteMenuShown;
    }

    /**
     * Runs on every change of hidden state, in either direction, and cleans up the delete menu if
     * it is marked as shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (true == isDeleteMenu_show()) {
            hideDeleteMenu();
        }
    }

    /**
     * Public entry to reload rows from the database and rebuild the list. Callers outside this
     * fragment can use it after changing quick-menu data.
     */
    public void redrawMenu() {
        JSONArray selectedList = loadQuickMenus();
        renderQuickMenus(selectedList);
    }

    // 快捷菜单管理页返回后 (requestCode 99) 刷新快捷菜单
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 99, the manage-quick-menu screen, triggers a redraw. The result code
        // is not checked.
        switch (requestCode){
            case 99:
                redrawMenu();
                LogUtil.w(TAG,"已执行redrawMenu()");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Refreshes the last money record and the sale totals each time the fragment resumes.
        // Their results come back through the handlers above.
        super.onResume();
        // 返回本页时刷新部分数据
        ((MainWithFragmentsActivity) getActivity()).queryLastMoneyRecord();
        ((MainWithFragmentsActivity) getActivity()).querySaleForMain();
    }

    // 请求首页数据
    @Override
    public void sendRequestToServer() {
        // Same two queries as onResume, plus checkShowOnlineOrder, which decides whether the
        // online-order row should appear.
        super.sendRequestToServer();
        ((MainWithFragmentsActivity) getActivity()).queryLastMoneyRecord();
        ((MainWithFragmentsActivity) getActivity()).querySaleForMain();

        ((MainWithFragmentsActivity) getActivity()).checkShowOnlineOrder();
    }

    /**
     * 置顶该项菜单
     */
    private void moveMenuToTop(JSONArray array, String id) {
        // Pinning sets the row's updateDate to now, which puts it first under the descending
        // order. Seeded rows dated up to six seconds ahead still outrank it until that time
        // passes. Pinning within five seconds of seeding leaves the 180101 row above it.
        if (array.length() > 1) {
            LoginUserDBHelper.exeSQL("update local_user_quickmenu set updateDate='"
                    + StringUtil.toDateTimeStr(new Date()) + "' where id = '" + id + "'");
            JSONArray selectedList = loadQuickMenus();
            renderQuickMenus(selectedList);
        }
    }

    //删除该项菜单
    private void removeMenu(JSONArray array, String id) {
        // Refused when only one row is loaded, so the list is never emptied from here. The reload
        // afterwards rebuilds every row view.
        if (array.length() > 1) {
            LoginUserDBHelper.exeSQL("delete from local_user_quickmenu where id = '" + id + "'");
            JSONArray selectedList = loadQuickMenus();
            renderQuickMenus(selectedList);
        }
    }

    //切换到离线模式
    @Override
    public void onChangeToOfflineMode() {
        // Hides the online-order row, if one was rendered, before the base class handles the mode
        // switch.
        if (onlineOrderItemView != null) {
            onlineOrderItemView.setVisibility(View.GONE);
        }

        super.onChangeToOfflineMode();
    }

    //切换到在线模式
    @Override
    public void onChangeToOnlineMode() {
        // Shows the online-order row again only when the user's show-online-order flag is on and
        // such a row was rendered.
        if (UserLoginInfo.getInstances().getShowOnlineOrder() && onlineOrderItemView != null) {
            onlineOrderItemView.setVisibility(View.VISIBLE);
        }

        super.onChangeToOnlineMode();
    }
}
