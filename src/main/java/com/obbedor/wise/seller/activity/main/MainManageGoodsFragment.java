/*
 * Goods tab of the main screen. Creation binds the host's top bar and hides order, transfer and SN
 * menus for product type 2. Each show sets the title and fires four host queries, and the matching
 * handle* methods toggle the in, out, SN and online-order menus and write recent amounts into menu
 * summaries. Online and offline mode switches, and drawOnlineOrder, control the online sale-order
 * menu.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainManageGoodsFragment extends MainBaseFragment {

    private MainTopBarView topBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.main_manage_goods_fragment, container, false);
        // Hiding happens once at inflation; later replies may change some of these menus again.
        initTopBarAndHideMenus(contentView);
        return contentView;
    }

    @Override
    public void sendRequestToServer() {
        // Replies arrive through the handle* overrides below; checkShowOnlineOrder presumably
        // leads to drawOnlineOrder on the host side, which is not shown here.
        MainWithFragmentsActivity mainActivity = (MainWithFragmentsActivity)getActivity();
        mainActivity.queryIOState();
        mainActivity.queryIsOpenSn();
        mainActivity.queryLastMoneyRecord();
        mainActivity.checkShowOnlineOrder();
    }

    @Override
    public void onResume() {
        // Hides the soft keyboard each time the tab resumes.
        AndroidUtil.hideSoftInputFromWindow(getActivity());
        super.onResume();
    }

    @Override
    public void initTop() {
        topBarView.setTitle("慧管货");
        topBarView.setOverallSearch(false);
        topBarView.setTopView();
    }

    private void initTopBarAndHideMenus(View contentView){
        topBarView = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        //产品类型为2时隐藏部分菜单
        int productType = BusiUtil.getProductType();
        // Product type 2 hides transfer, SN, sale-order and buy-order menus and the top-bar red
        // dot. Any other type leaves the layout's defaults.
        if(2 == productType)
        {
            contentView.findViewById(R.id.transfer_menu).setVisibility(View.GONE);
            contentView.findViewById(R.id.sn_menu).setVisibility(View.GONE);
            contentView.findViewById(R.id.sale_order_menu).setVisibility(View.GONE);
            contentView.findViewById(R.id.buy_order_menu).setVisibility(View.GONE);
            topBarView.setRedDotVisibility(false);
        }
    }

    /**
     * Hides the online sale-order menu unconditionally when going offline.
     */
    @Override
    public void onChangeToOfflineMode(){
        //目前电子订货在线模式下才生效
        getView().findViewById(R.id.sale_order_line_menu).setVisibility(View.GONE);
        super.onChangeToOfflineMode();
    }

    @Override
    public void onChangeToOnlineMode(){
        // Shows the menu only if the login flag allows it; when the flag is off, visibility is
        // left as it was.
        if(UserLoginInfo.getInstances().getShowOnlineOrder())
        {
            getView().findViewById(R.id.sale_order_line_menu).setVisibility(View.VISIBLE);
        }
        super.onChangeToOnlineMode();
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData data) throws JSONException {
        // super stores IsOpenIO into UserLoginInfo and the unread counts into BaseActivity, which
        // the branch below reads.
        super.handleQueryIOStateOnSuccess(data);
        //进销存相关部分
        if(!UserLoginInfo.getInstances().getIsOpenIO())
        {
            getView().findViewById(R.id.out_menu).setVisibility(View.GONE);
            getView().findViewById(R.id.in_menu).setVisibility(View.GONE);
        }
        else
        {
            getView().findViewById(R.id.out_menu).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.in_menu).setVisibility(View.VISIBLE);
            ((SecondMenuItemView)getView().findViewById(R.id.out_menu)).setNoReadCount(BaseActivity.out_not_read);
            ((SecondMenuItemView)getView().findViewById(R.id.in_menu)).setNoReadCount(BaseActivity.in_not_read);
        }
    }

    @Override
    public void handleQuerySnOnSuccess(BusinessData data) throws JSONException {
        super.handleQuerySnOnSuccess(data);
        // sn_menu visibility is set afresh from the shared flag on every SN reply.
        if(!BaseActivity.isOpenSn)
            getView().findViewById(R.id.sn_menu).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.sn_menu).setVisibility(View.VISIBLE);
    }

    @Override
    public void handleQueryLastMoneyRecordOnSuccess(BusinessData data) throws JSONException {
        super.handleQueryLastMoneyRecordOnSuccess(data);
        // Each amount key is optional; a missing key leaves that menu's text unchanged.
        JSONObject resultData = data.getData().getJSONObject(BusinessData.PARAM_DATA);

        if(resultData.has("SaleAmt")){
            ((SecondMenuItemView)getView().findViewById(R.id.sale_menu)).setContent(
                    "最近新增销售"+StringUtil.parseMoneySplitView(resultData.getString("SaleAmt"),BaseActivity.MoneyDecimalDigits));
        }

        if(resultData.has("BuyAmt")){
            ((SecondMenuItemView)getView().findViewById(R.id.buy_menu)).setContent(
                    "最近新增进货"+StringUtil.parseMoneySplitView(resultData.getString("BuyAmt"),BaseActivity.MoneyDecimalDigits));
        }

        if(resultData.has("SaleOrderAmt")){
            ((SecondMenuItemView)getView().findViewById(R.id.sale_order_menu)).setContent(
                    "最近新增销售订货"+StringUtil.parseMoneySplitView(resultData.getString("SaleOrderAmt"),BaseActivity.MoneyDecimalDigits));
        }

        if(resultData.has("BuyOrderAmt")){
            ((SecondMenuItemView)getView().findViewById(R.id.buy_order_menu)).setContent(
                    "最近新增进货订货"+StringUtil.parseMoneySplitView(resultData.getString("BuyOrderAmt"),BaseActivity.MoneyDecimalDigits));
        }
    }

    /**
     * Stricter than onChangeToOnlineMode: it needs both the login flag and online mode, and
     * otherwise hides the menu.
     */
    public void drawOnlineOrder(){
        //目前电子订货在线模式下才生效
        if(UserLoginInfo.getInstances().getShowOnlineOrder() && BusiUtil.isOnlinePattern())
        {
            getView().findViewById(R.id.sale_order_line_menu).setVisibility(View.VISIBLE);
        }else{
            getView().findViewById(R.id.sale_order_line_menu).setVisibility(View.GONE);
        }
    }
}
