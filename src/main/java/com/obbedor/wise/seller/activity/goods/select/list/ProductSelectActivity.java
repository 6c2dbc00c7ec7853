/*
 * Hosts the product-selection screen. onCreate builds a ProductSelectRepository from the launching
 * Intent, reuses or attaches a ProductSelectFragment, and wires a ProductSelectPresenter to both.
 * The title bar is set from the repository's module, bill type and sale type, and permission and
 * bill-type checks decide whether the add-product and "more" buttons appear. The more menu toggles
 * a zero-stock filter, which is saved in shared preferences and pushed to the presenter before a
 * reload. A tip image can cover the main layout until it is tapped; a per-user preference then
 * suppresses it.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.ActivityUtils;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.list.classify.ProductClassItem;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.order.product.OrderCommodityInfoActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择商品页
 */

public class ProductSelectActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.titleBar)
    TitleBarView titleBarView;

    private ProductSelectPresenter presenter;
    private ProductSelectFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select_list);
        ButterKnife.bind(this);
        // Built from the Intent's extras; the same repository is logged, checked for the tip and
        // handed to the presenter.
        ProductSelectRepository repository = ProductSelectLaunchUtil
                .putIntentDataToProductSelectBean(getIntent());

        LogUtil.show("传入参数", repository.toJson());
        showTipIfNeeded(repository);
        // After recreation the fragment manager may already hold the fragment, so a new one is
        // added only when none is found, which avoids stacking duplicates.
        fragment = (ProductSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = ProductSelectFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment);
        }
        // The presenter must exist before isMoreMenuAvailable runs below, because that method
        // reads presenter.getData().
        presenter = new ProductSelectPresenter(fragment, repository);
        // In the sale module, bill type 2 gives the return title and any other bill type the
        // normal title; sale type 0 appends 零售 and any other value appends 批发. Outside the sale
        // module, only bill type 4 gives the return title. For example, sale module, bill type 1
        // and sale type 1 give 选择商品(批发).
        String title = repository.isSaleModule() ?
                (repository.getBillType() == 2 ?
                        String.format("选择退货商品(%s)", repository.getSaleType() == 0 ? "零售" : "批发") :
                        String.format("选择商品(%s)", repository.getSaleType() == 0 ? "零售" : "批发")) :
                (repository.getBillType() == 4 ? "选择退货商品" : "选择商品");
        titleBarView.setTitle(title);
        // The left button saves through the fragment; the add button wired below goes to
        // onBackClick, which opens the add-product screen.
        titleBarView.setBtnLeftOnClickListener(v -> onSaveClick(v));
        // The add button needs both the repository's flag and add/edit permission on menu id
        // 140101.
        if (repository.isCanAddNewProduct() && BusiUtil.getPermByMenuId("140101", BusiUtil.PERM_ADD_EDIT)) {
            titleBarView.setBtnRightSecond(R.drawable.title_add_btn, v -> onBackClick(v), "新增商品");
        }
        // Without the more menu, zero-stock products are always shown, and any saved preference is
        // ignored.
        if (isMoreMenuAvailable()) {
            List<String> text = new LinkedList<>();
            List<View.OnClickListener> listeners = new LinkedList<>();
            initMoreMenu(text, listeners);
            titleBarView.setBtnRightThird(R.drawable.title_more_btn, listeners, text, "更多");
        } else {
            presenter.setShowZeroStock(true);
        }
    }

    /**
     * Bound to the title bar's left button; the fragment does the actual saving.
     */
    final void onSaveClick(View view) {
        fragment.saveData();
    }

    /**
     * Bound to the add-product title button; it only calls openAddProduct.
     */
    final void onBackClick(View view) {
        openAddProduct();
    }

    /**
     * Returns early and leaves the main layout visible if the product type is 2, the buy module is
     * active, the app is not in online mode, or this user has already dismissed the tip.
     */
    private void showTipIfNeeded(ProductSelectRepository repository) {
        if (BusiUtil.getProductType() == 2
                || repository.isBuyModule()
                || !BusiUtil.isOnlinePattern()
                || BusiUtil.getSharedPreferencesValue(this,
                "SALE_INTELLIGENCE_TIP" + UserLoginInfo.getInstances().getUserId().toUpperCase(), false))
            return;
        // Hides the main content and shows the tip image, which restores the content when tapped.
        findViewById(R.id.ll_main).setVisibility(View.GONE);
        findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_tip).setOnClickListener(v -> dismissTip(v));
    }

    /**
     * Restores the main layout and stores true under a key suffixed with the upper-cased user id,
     * so showTipIfNeeded skips this user from then on.
     */
    final void dismissTip(View view) {
        findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_tip).setVisibility(View.GONE);
        BusiUtil.setSharedPreferencesValue(this,
                "SALE_INTELLIGENCE_TIP" + UserLoginInfo.getInstances().getUserId().toUpperCase(), true);
    }

    /**
     * Reads the saved zero-stock setting (default true), applies it to the presenter and adds one
     * menu entry whose label reflects that state. The listener captures the editor and both lists
     * so later toggles can edit them in place.
     */
    private void initMoreMenu(List<String> text, List<View.OnClickListener> listeners) {
        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is prefixed by suffix, the same key onToggleZeroStock writes, so the read and
        // the write must stay in step.
        boolean showZeroStock = sharedPreferences.
                getBoolean(suffix + "SelectListActivityShowZeroStock", true);
        presenter.setShowZeroStock(showZeroStock);
        text.add(showZeroStock ? "过滤无库存商品" : "已过滤无库存商品");
        listeners.add(v -> onToggleZeroStock(text, editor, listeners, v));
    }

    /**
     * Flips the filter. It swaps the menu label in place, saves the new value, updates the
     * presenter, rebuilds the more button from the changed lists and reloads. For example, a
     * current value of true (showing zero stock) becomes false, and the label changes to 已过滤无库存商品.
     */
    final void onToggleZeroStock(List text, SharedPreferences.Editor editor, List listeners, View view) {
        // Closes the open menu before the button is rebuilt with the new label.
        titleBarView.popupWindow.dismiss();
        boolean showZeroStock = presenter.isShowZeroStock();
        if (showZeroStock) {
            replaceMenuText(text, "过滤无库存商品", "已过滤无库存商品");
        } else {
            replaceMenuText(text, "已过滤无库存商品", "过滤无库存商品");
        }
        // apply writes in the background; the presenter gets the value directly on the next line,
        // so the reload does not wait on the write.
        editor.putBoolean(suffix + "SelectListActivityShowZeroStock", !showZeroStock).apply();
        presenter.setShowZeroStock(!showZeroStock);
        titleBarView.setBtnRightThird(R.drawable.title_more_btn, listeners, text, "更多");
        presenter.reload();
    }

    /**
     * Replaces only the first exact match; if the old label is absent, the list stays unchanged.
     */
    private void replaceMenuText(List<String> text, String oldText, String newText) {
        for (int i = 0; i < text.size(); i++) {
            if (text.get(i).equals(oldText)) {
                text.set(i, newText);
                break;
            }
        }
    }

    /**
     * Product type 51 opens the order commodity screen; any other type fires the add-merchandise
     * action. The IsFromSelectProduct extra travels only with that action intent.
     */
    private void openAddProduct() {
        Intent intent = new Intent();
        intent.putExtra("IsFromSelectProduct", true);
        if (BusiUtil.getProductType() == 51) {
            OrderCommodityInfoActivity.startActivityForAdd(this);
        } else {
            intent.setAction(WiseActions.AddMerchandise_Action);
            this.startActivity(intent);
        }
    }

    /**
     * Hides the more button while the current class node is a MODEL or PACKAGE class and shows it
     * otherwise; it does nothing when the bill type has no more menu. The node's value is cast to
     * ProductClassItem, so a node holding another type throws ClassCastException.
     */
    public void notifyMoreButtonVisible() {
        ProductClassItem item = (ProductClassItem) presenter.getCurNode().getValue();
        ProductClassItem.ProductClassType type = item.getType();
        if (isMoreMenuAvailable()) {
            if (type == ProductClassItem.ProductClassType.MODEL || type == ProductClassItem.ProductClassType.PACKAGE)
                titleBarView.setBtnRightThird(false);
            else
                titleBarView.setBtnRightThird(true);
        }
    }

    /**
     * The menu is available for bill types 1 and 4, and for type 5 only with multi-warehouse on;
     * for example, type 5 without multi-warehouse returns false.
     */
    private boolean isMoreMenuAvailable() {
        return presenter.getData().getBillType() == 1
                || presenter.getData().getBillType() == 4
                || (presenter.getData().getBillType() == 5 && presenter.getData().isOpenMultiWarehouse());
    }
}
