/*
 * Shows the goods-management tab, using the activity's top bar. It hides menu items by product
 * type and server flags and fills items with unread counts and recent amounts. refreshView and
 * onResume ask the activity to run queries. The answers arrive through handleIoStatus,
 * handleSnConfig and handleDataChanged; each calls the base handler first, then edits views found
 * under getView(), so the fragment's view must still exist when a result arrives.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageGoodsFragment extends MainHomeFragment
{
    private MainTopBarView topBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.main_manage_goods_fragment, viewGroup, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void refreshView() {
        MainWithFragmentsActivity mainActivity = (MainWithFragmentsActivity) getActivity();
        // The three queries answer separately, so each handler below touches only its own menu
        // items.
        mainActivity.queryIOState();
        mainActivity.queryIsOpenSn();
        mainActivity.queryLastMoneyRecord();
    }

    @Override
    public void onResume() {
        ((MainWithFragmentsActivity) getActivity()).queryIOState();
        // IO state is queried on every resume, before the base call, so the in and out counts
        // update each time the tab comes back; serial-number config is queried only from
        // refreshView.
        super.onResume();
    }

    @Override
    protected void refreshData() {
        topBar.setTitle("慧管货");
        topBar.setOverallSearch(false);
        topBar.setTopView();
    }

    private void initViews(View view) {
        // topBar is assigned before the product check because the type-2 branch below uses it to
        // hide the red dot.
        topBar = ((MainWithFragmentsActivity) getActivity()).getTopBarView();
        // 免费版不显示 调拨
        if (2 == AppCommonHelper.getProductType()) {
            // For product type 2, four menu items and the top bar's red dot are hidden; any other
            // type leaves the layout as inflated.
            view.findViewById(R.id.transfer_menu).setVisibility(View.GONE);
            // 不显示 序列号
            view.findViewById(R.id.sn_menu).setVisibility(View.GONE);
            // 免费版不显示 销售订单/采购订单
            view.findViewById(R.id.sale_order_menu).setVisibility(View.GONE);
            view.findViewById(R.id.buy_order_menu).setVisibility(View.GONE);

            topBar.setRedDotVisibility(false);
        }
    }

    @Override
    public void handleIoStatus(JsonKeys jsonKeys) throws JSONException {
        super.handleIoStatus(jsonKeys);
        // IsOpenIO is a shared static. A value of 0 hides both items. Any other value sets the
        // counts from out_not_read and in_not_read without changing visibility.
        if (BaseActivity.IsOpenIO == 0) {
            // 隐藏出/入库
            getView().findViewById(R.id.out_menu).setVisibility(View.GONE);
            getView().findViewById(R.id.in_menu).setVisibility(View.GONE);
        } else {
            // 显示 待入库/待出库
            ((SecondMenuItemView) getView().findViewById(R.id.out_menu)).setNoReadCount(BaseActivity.out_not_read);
            ((SecondMenuItemView) getView().findViewById(R.id.in_menu)).setNoReadCount(BaseActivity.in_not_read);
        }
    }

    @Override
    public void handleSnConfig(JsonKeys jsonKeys) throws JSONException {
        // Both branches set visibility, so sn_menu tracks isOpenSn each time the config arrives.
        super.handleSnConfig(jsonKeys);
        // 如果没有打开序列号，则不显示 序列号
        if (!BaseActivity.isOpenSn)
            getView().findViewById(R.id.sn_menu).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.sn_menu).setVisibility(View.VISIBLE);
    }

    @Override
    public void handleDataChanged(JsonKeys jsonKeys) throws JSONException {
        super.handleDataChanged(jsonKeys);
        // Each amount key is optional and updates only its own item; for example, a response
        // holding only SaleAmt leaves the buy and order texts unchanged.
        JSONObject data = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
        if (data.has("SaleAmt")) {
            SecondMenuItemView saleMenu = (SecondMenuItemView) getView().findViewById(R.id.sale_menu);
            // Example: SaleAmt "300" produces "最近新增销售" followed by formatCurrency's output for
            // "300".
            saleMenu.setContent("最近新增销售" + FormatUtil.formatCurrency(data.getString("SaleAmt")));
        }

        if (data.has("BuyAmt")) {
            SecondMenuItemView buyMenu = (SecondMenuItemView) getView().findViewById(R.id.buy_menu);
            buyMenu.setContent("最近新增进货" + FormatUtil.formatCurrency(data.getString("BuyAmt")));
        }

        if (data.has("SaleOrderAmt")) {
            SecondMenuItemView saleOrderMenu = (SecondMenuItemView) getView().findViewById(R.id.sale_order_menu);
            saleOrderMenu.setContent("最近新增销售订货" + FormatUtil.formatCurrency(data.getString("SaleOrderAmt")));
        }

        if (data.has("BuyOrderAmt")) {
            SecondMenuItemView buyOrderMenu = (SecondMenuItemView) getView().findViewById(R.id.buy_order_menu);
            buyOrderMenu.setContent("最近新增进货订货" + FormatUtil.formatCurrency(data.getString("BuyOrderAmt")));
        }
    }
}
