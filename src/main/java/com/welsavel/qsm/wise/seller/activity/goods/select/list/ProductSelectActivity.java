/*
 * Hosts the product-picking screen: onCreate turns the launch intent into a
 * ProductSelectRepository, attaches or reuses the list fragment, and wires a presenter over both.
 * The title bar is then set up from the repository's module, bill type and sale type, with
 * optional add and more buttons. The more menu toggles a zero-stock filter that is stored in
 * shared preferences, pushed into the presenter and followed by a reload. A one-time tip image per
 * user can cover the main layout until it is tapped.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.ActivityUtils;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.classify.ProductClassItem;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择商品页面
 */
public class ProductSelectActivity extends BaseActivity{
    private ProductSelectFragment fragment;
    private ProductSelectPresenter presenter;

    @BindView(R.id.titleBar)
    TitleBarView titleBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select_list);
        ButterKnife.bind(ProductSelectActivity.this);

        // Every later step reads this repository, so it must be built before the tip, the
        // presenter and the title setup.
        ProductSelectRepository repository = ProductSelectLaunchUtil.putIntentDataToProductSelectBean(getIntent());

        LogUtil.show("传入参数",repository.toJson());

        showSaleIntelligenceTip(repository);

        //Fragment和Presenter的操作方式
        fragment = (ProductSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // After recreation the fragment manager may already hold the fragment, so a new one is
        // only added when none is found.
        if (fragment == null) {
            // Create the fragment
            fragment = ProductSelectFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment);
        }
        // The presenter has to exist before hasMoreMenu and initMoreMenu run below, since both
        // read from it.
        presenter = new ProductSelectPresenter(fragment,repository);


        // 设置顶部栏
        String title;
        // Sale titles name a return when bill type is 2 and append retail for sale type 0 or
        // wholesale otherwise; other modules treat bill type 4 as a return.
        if (repository.isSaleModule()){
            if (repository.getBillType() == 2){
                title = String.format("选择退货商品(%s)",repository.getSaleType() == 0 ? "零售" : "批发");
            } else {
                title = String.format("选择商品(%s)",repository.getSaleType() == 0 ? "零售" : "批发");
            }
        } else {
            if (repository.getBillType() == 4){
                title = "选择退货商品";
            } else {
                title = "选择商品";
            }
        }
        titleBarView.setTitle(title);
        titleBarView.setBtnLeftOnClickListener(this::onBtnLeftClick);

        // The add button needs both the repository flag and the add/edit permission for that menu
        // id.
        if (repository.isCanAddNewProduct() && BusiUtil.getPermByMenuId("140101",BusiUtil.PERM_ADD_EDIT)){
            titleBarView.setBtnRightSecond(R.drawable.title_add_btn, this::onAddProductClick,"新增商品");
        }

        if (hasMoreMenu()) {
            List<String> moreMenu_str = new LinkedList<>();
            List<View.OnClickListener> moreMenuListener = new LinkedList<>();

            initMoreMenu(moreMenu_str, moreMenuListener);
            titleBarView.setBtnRightThird(R.drawable.title_more_btn, moreMenuListener, moreMenu_str, "更多");
        } else {
            //没有更多菜单时，默认展示无库存商品
            presenter.setShowZeroStock(true);
        }
    }

    private void onBtnLeftClick(View v) {
        fragment.saveData();
    }

    private void onAddProductClick(View v) {
        addProduct();
    }

    /**
     * 展示智能销货提醒
     */
    private void showSaleIntelligenceTip(ProductSelectRepository repository) {
        // Product type 2 never sees the tip.
        if (BusiUtil.getProductType() == 2){
            return;
        }

        //显示智能销货提醒
        boolean shown = (boolean) BusiUtil.getSharedPreferencesValue(this,"SALE_INTELLIGENCE_TIP" + UserLoginInfo.getInstances().getUserId().toUpperCase(), false);
        // The flag is keyed per user, with the user id upper-cased, and defaults to false, so each
        // new user sees the tip once.
        if (!shown){
            //显示
            findViewById(R.id.ll_main).setVisibility(View.GONE);
            findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);

            //替换购货图片
            if (repository.isBuyModule()){
                ((ImageView)findViewById(R.id.iv_tip)).setImageResource(R.drawable.buy_intelligence_tip);//替换图片
            }
            findViewById(R.id.iv_tip).setOnClickListener(this::hideSaleIntelligenceTip);
        }
    }

    /**
     * Restores the main layout and stores true under the same per-user key, so
     * showSaleIntelligenceTip skips the tip from then on.
     */
    private void hideSaleIntelligenceTip(View v) {
        findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_tip).setVisibility(View.GONE);
        //记住点过一次以后，就不再显示了
        BusiUtil.setSharedPreferencesValue(this, "SALE_INTELLIGENCE_TIP" + UserLoginInfo.getInstances().getUserId().toUpperCase(), true);
    }

    private void initMoreMenu(List<String> moreMenu_str,List<View.OnClickListener> moreMenuListener) {
        //一些页面配置信息保存在这个配置文件中
        SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        // Defaults to showing zero-stock items when nothing is stored; the key is prefixed with
        // suffix.
        boolean showZeroStock = share.getBoolean(suffix+"SelectListActivityShowZeroStock",true);
        presenter.setShowZeroStock(showZeroStock);
        moreMenu_str.add(showZeroStock ? "过滤无库存商品" : "已过滤无库存商品");//如果为真,说明要显示无库存商品

        // The listener keeps the same lists and editor, so each toggle edits the menu labels in
        // place.
        moreMenuListener.add((View v) -> {
            onToggleZeroStockClick(moreMenu_str, edit, moreMenuListener, v);
        });
    }

    /**
     * Flips the filter: for example, when zero stock is shown the label becomes 已过滤无库存商品, false is
     * stored, the presenter gets false and the list reloads. The third button is rebuilt because
     * its label list changed.
     */
    private void onToggleZeroStockClick(List moreMenu_str, SharedPreferences.Editor edit, List moreMenuListener, View v) {
        //隐藏弹窗
        titleBarView.popupWindow.dismiss();

        boolean showZeroStock = presenter.isShowZeroStock();
        if (showZeroStock) {
            replaceText(moreMenu_str, "过滤无库存商品", "已过滤无库存商品");
        } else {
            replaceText(moreMenu_str, "已过滤无库存商品", "过滤无库存商品");
        }
        boolean newStock = !showZeroStock;//切换
        edit.putBoolean(suffix + "SelectListActivityShowZeroStock", newStock).apply();
        presenter.setShowZeroStock(newStock);
        titleBarView.setBtnRightThird(R.drawable.title_more_btn, moreMenuListener, moreMenu_str, "更多");
        //刷新列表
        presenter.reload();
    }

    /**
     * Replaces only the first exact match; the list is left as is when no entry matches.
     */
    private void replaceText(List<String> strs, String oldStr, String newStr) {
        int i = 0;
        for (i = 0; i < strs.size(); i++) {
            if (strs.get(i).equals(oldStr)) {
                strs.set(i, newStr);
                break;
            }
        }
    }

    private void addProduct() {
        PageUtils.toAddProduct();
    }

    public void notifyMoreButtonVisible() {
        // The current node's value must be a ProductClassItem; it is read before the hasMoreMenu
        // check, so a current node is needed even when no menu exists.
        ProductClassItem item = (ProductClassItem) presenter.getCurNode().getValue();
        ProductClassItem.ProductClassType type = item.getType();
        if (!hasMoreMenu()) {
            return;
        }
        // 型号、套餐，已经展示过一次了，这个时候改到右边，不合适，有闪烁感
        if (type == ProductClassItem.ProductClassType.MODEL || type == ProductClassItem.ProductClassType.PACKAGE) {
            titleBarView.setBtnRightThird(false);//不显示
        } else {
            titleBarView.setBtnRightThird(true);//显示
        }
    }

    /**
     * 是否有更多菜单
     */
    private boolean hasMoreMenu(){
        // A more menu exists for bill types 1 and 4, and for 5 only when multiple warehouses are
        // enabled.
        return presenter.getData().getBillType() == 1
                || presenter.getData().getBillType() == 4
                || (presenter.getData().getBillType() == 5 && presenter.getData().isOpenMultiWarehouse());//是否启用了多仓库
    }
}
