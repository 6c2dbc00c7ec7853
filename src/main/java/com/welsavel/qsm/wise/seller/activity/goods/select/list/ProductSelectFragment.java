/*
 * A product picker screen that acts as the View for ProductSelectContract: a category tree on one
 * side, a paged pull-down product list, a sort bar that swaps with a search box, barcode scanning,
 * and a bottom bar showing the selected count and a finish button. The presenter holds the current
 * class node, the search key, the loaded products and the selection repository, so setPresenter
 * must run before the view is created, because onCreateView, initTree and initSortRank all read
 * it. A tree click, sort change, search or pull-down calls onRefresh, which resets paging and asks
 * the presenter for page 1. The presenter then calls back reloadProducts, loadProducts,
 * setCanLoad, setHasNotNext and showProductClass. The finished selection leaves either through
 * ShowSelectedProductEvent on the EventBus or through ProductSelectedListActivity.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.fragment.BaseFragment;
import com.welsavel.qsm.app.core.views.PullDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.classify.ProductClassHolder;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.classify.ProductClassItem;
import com.welsavel.qsm.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi.SelectModelProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi.SelectNormalProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi.SelectPackageProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.StockUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.AutoVerticalScrollTextView;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectFragment extends BaseFragment
        implements ProductSelectContract.View, PullDownView.OnPullDownListener {
    /**
     * Scroll view produced by androidTreeView and placed inside mRlProductClass; it is replaced
     * whenever showProductClass rebuilds the tree for a top-level load.
     */
    View treeContainer;
    @BindView(R.id.rl_product_class)
    RelativeLayout mRlProductClass;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.pull_down_layout)
    PullDownView pullDownView;
    @BindView(R.id.iv_clear_search)
    ImageView mIvClearSearch;
    @BindView(R.id.llSelected)
    LinearLayout llSelected;
    @BindView(R.id.ev_search)
    EditText mEtSearch;
    @BindView(R.id.ll_product)
    LinearLayout mLlProduct;
    @BindView(R.id.ll_no_product)
    LinearLayout mLlNoProduct;
    @BindView(R.id.tv_noProductTipMain)
    TextView mTvNoProductTipMain;
    @BindView(R.id.tv_noProductTipSub)
    TextView mTvNoProductTipSub;
    @BindView(R.id.rank)
    SelectRank mSelectRank;
    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R.id.iv_rank)
    ImageView mIvRank;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.tvSelected)
    AutoVerticalScrollTextView tvSelected;
    @BindView(R.id.ll_scan_product)
    LinearLayout mLlScanProduct;

    /**
     * Assigned only through setPresenter; it is the source of products, the current class node,
     * the search key and the selection repository returned by getData().
     */
    private ProductSelectContract.Presenter presenter;
    private ProductSelectAdapter adapter;
    /**
     * True from the moment loadNextPage asks for a page until the presenter calls setCanLoad, so a
     * second page request cannot start while one is in flight.
     */
    private boolean loading = false;
    /**
     * Reset to true by clearData and set to false by setHasNotNext; while it is false, onMore
     * stops asking for pages.
     */
    private boolean hasNext = true;
    /**
     * One-based page number. clearData resets it to 1 and loadNextPage increments it before
     * requesting, so the first onMore after a refresh asks for page 2.
     */
    private int page = 1;

    /**
     * Last count written by updateSelectedText; showSelectedCount compares against it so the text
     * only scrolls and changes when the count really differs.
     */
    private double selectedCount = 0;
    private Unbinder unbinder;
    private AndroidTreeView androidTreeView;
    /**
     * Set just before the click listener requests a node's child classes, and cleared at the end
     * of showProductClass.
     */
    private boolean classLoading = false;
    /**
     * Invisible root of the class tree; every top-level entry is its child, and a top-level
     * showProductClass replaces it with a fresh root.
     */
    private TreeNode rootNode = TreeNode.root();

    /**
     * On a class click this un-highlights the old current node, highlights the clicked one and
     * makes it the presenter's current class. It then reloads page 1 and updates the hint, sort
     * options and the activity's more button, collapses expanded siblings, and finally loads or
     * removes the node's children.
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = (node, value) -> {
        ((ProductClassHolder) presenter.getCurNode().getViewHolder()).changeTextColor(false);
        ProductClassItem classItem = (ProductClassItem) value;
        String classId = classItem.getClassId();
        ((ProductClassHolder) node.getViewHolder()).changeTextColor(true);
        presenter.setCurClass(node);
        // Runs after setCurClass, so the reload already filters by the clicked class.
        onRefresh();
        //更改搜索框的提示文本
        updateSearchHint(classItem);
        //更新排序选项visable
        updateRankVisibility(classItem);

        ((ProductSelectActivity) getActivity()).notifyMoreButtonVisible();

        //收起同级已展开的分类
        for (TreeNode same : node.getParent().getChildren()) {
            if (same.isExpanded() && same != node) {
                // Children are removed from the last index down so that each removal does not
                // shift the ones still to visit; with 3 children it removes index 2, then 1, then
                // 0.
                for (int i = same.getChildren().size() - 1; i >= 0; i--) {
                    androidTreeView.removeNode(same.getChildren().get(i));
                }
                // toggle updates the holder's look and setExpanded keeps the node state matching
                // it, so a later click on that sibling takes the load branch again.
                same.getViewHolder().toggle(false);
                same.setExpanded(false);
            }
        }

        // A class that cannot expand only refreshes the list; no child request or removal follows.
        if (!classItem.canExpand()) {
            return;
        }
        // A collapsed node above level 4 requests its children; they come back through
        // showProductClass with this classId as parentId and are attached under the current node,
        // which is this node.
        if (!node.isExpanded() && node.getLevel() < 4) {
            classLoading = true;
            presenter.loadProductClass(classId);
        } else {
            // An expanded node, or one at level 4 or deeper, has its shown children removed
            // instead, again from the last index down.
            for (int i = node.getChildren().size() - 1; i >= 0; i--) {
                androidTreeView.removeNode(node.getChildren().get(i));
            }
        }

    };
    /**
     * For template (MODEL) classes, sort option 3 is hidden, and if it was the selected one the
     * first sort view is clicked so the list is not left sorted by a hidden option. For other
     * classes option 3 is shown again and then passed through the purchase-price permission rule,
     * which may hide it once more.
     */
    private void updateRankVisibility(ProductClassItem classItem) {
        if(classItem.getType() == ProductClassItem.ProductClassType.MODEL) {
            mSelectRank.setViewGone(3);
            if(mSelectRank.getSelected() == 3){
                mSelectRank.getFirstRankView().performClick();
            }
        } else {
            mSelectRank.setViewVisible(3);
            updateJhRankVisibility();
        }
    }

    /**
     * Package and template classes get the package search hint and no scan button. Every other
     * class shows the scan button, with the free-edition hint when BusiUtil.getProductType() is 3
     * and the normal hint otherwise.
     */
    private void updateSearchHint(ProductClassItem classItem) {
        if(classItem.getType() == ProductClassItem.ProductClassType.PACKAGE
                || classItem.getType() == ProductClassItem.ProductClassType.MODEL) {
            mEtSearch.setHint(R.string.package_search_hint);
            mLlScanProduct.setVisibility(View.GONE);
        } else {
            if (BusiUtil.getProductType() == 3) {
                mEtSearch.setHint(R.string.search_hint_free);
                mLlScanProduct.setVisibility(View.VISIBLE);
            } else {
                mEtSearch.setHint(R.string.search_hint);
                mLlScanProduct.setVisibility(View.VISIBLE);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        // Clicks on positions at or beyond the presenter's product count are ignored.
        if (position >= presenter.getProducts().size()) {
            return;
        }
        BaseProductBean baseProductBean = (BaseProductBean) presenter.getProducts().get(position);
        SelectSingleProductSimpleDialog dialog = new SelectSingleProductSimpleDialog(getActivity());
        // For online orders a visibility query runs alongside the dialog; its callback
        // checkCanLook only shows a toast and does not stop the dialog from opening.
        if (presenter.getData().isOnlineOrder()) {
            SaleRepository.queryProductIsCanLook(ProductSelectFragment::checkCanLook,
                    baseProductBean.getId(),
                    presenter.getData().getmClientId(), baseProductBean.isNormalProduct());
        }
        if (baseProductBean.isNormalProduct()) {
            // Normal and package products hand the dialog presenter baseProductBean.copy(); the
            // template branch below passes the list bean itself.
            SelectNormalProductPresenter normalProductPresenter = new SelectNormalProductPresenter(dialog,
                    presenter.getData(), (ProductBean) baseProductBean.copy());
            // Only-special mode is on when the current class node is the SPECIAL entry.
            boolean isClassSpecial = ((ProductClassItem) presenter.getCurNode().getValue()).getType()
                    == ProductClassItem.ProductClassType.SPECIAL;
            normalProductPresenter.setOnlySpecial(isClassSpecial);
            normalProductPresenter.start();
        } else {
            ProductPackageBean productPackageBean = (ProductPackageBean) baseProductBean;
            if (productPackageBean.isModel()) {
                new SelectModelProductPresenter(dialog,
                        presenter.getData(), productPackageBean).start();
            } else {
                new SelectPackageProductPresenter(dialog,
                        presenter.getData(), (ProductPackageBean) baseProductBean.copy()).start();
            }
        }
        // Shown after the matching dialog presenter has been started.
        dialog.show();
    };

    /**
     * Reads Data.CanLook from the response and, when it is false, shows a toast saying the product
     * is not visible to the customer and will be linked once the order is accepted. A missing key
     * throws JSONException to the caller.
     */
    private static void checkCanLook(JSONObject response) throws JSONException{
        JSONObject dataJson = response.getJSONObject("Data");
        boolean canLook = dataJson.getBoolean("CanLook");
        if(!canLook) {
            AndroidUtil.showToast("该商品对客户不可见，接单后会自动关联");
        }
    }

    /**
     * Returns a bare fragment; the presenter still has to be attached through setPresenter before
     * the view is created.
     */
    public static ProductSelectFragment newInstance() {
        return new ProductSelectFragment();
    }

    @OnTextChanged(R.id.ev_search)
    void onSearchEditChanged(CharSequence text) {
        // Emptying the box restores the scan button (except for package and template classes),
        // hides the clear icon and removes the red search marker. Non-empty text only changes
        // those controls; the search key itself is committed by the editor action in initSortRank.
        if(StringUtil.isStringEmpty(text.toString())) {
            if(((ProductClassItem) presenter.getCurNode().getValue()).getType() == ProductClassItem.ProductClassType.PACKAGE
                    || ((ProductClassItem) presenter.getCurNode().getValue()).getType() == ProductClassItem.ProductClassType.MODEL) {
                //do nothing
            } else {
                mLlScanProduct.setVisibility(View.VISIBLE);
            }
            mIvClearSearch.setVisibility(View.GONE);
            mSelectRank.showSearchRed(false);
            // Reloads only when a key had been committed, so typing and then deleting text without
            // submitting causes no request.
            if(StringUtil.isStringNotEmpty(presenter.getSearchKey())) {
                presenter.setSearchKey("");
                onRefresh();
            }
        } else {
            mIvClearSearch.setVisibility(View.VISIBLE);
            mLlScanProduct.setVisibility(View.GONE);
            mSelectRank.showSearchRed(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_select_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Online orders open the selected-list screen; all other orders run the stock and amount
        // checks and then return the selection.
        btnFinish.setOnClickListener(view12 -> {
            if(presenter.getData().isOnlineOrder()) {
                openSelectedList();
            } else {
                confirmSelection();
            }
        });
        // The button starts disabled and grey; showSelectedCount enables it once the count is
        // non-zero.
        btnFinish.setClickable(false);
        btnFinish.setTextColor(getResources().getColor(R.color.list_item_bottom));
        llSelected.setOnClickListener(view1 -> openSelectedList());
        updateSelectedText(0);
        if (presenter.getData().isOnlineOrder()) {
            // Online orders show the count and total on the finish button instead (see
            // updateSelectedText), so the selected bar is hidden.
            llSelected.setVisibility(View.GONE);
        }
        pullDownView.setOnPullDownListener(this);
        pullDownView.getListView().setAdapter(adapter);
        pullDownView.getListView().setOnItemClickListener(itemClickListener);
        pullDownView.enableAutoFetchMore(true, 1);
        // initTree runs before presenter.start so the presenter already has a current class node
        // when it starts loading.
        initTree();
        initSortRank();

        // 启动presenter
        presenter.start();

        return view;
    }

    /**
     * In the sale or buy module (and when the product type is not 3), the intelligent-sort option
     * is read from a preference named by the module prefix plus the upper-cased user id,
     * defaulting to 0. In sale, option 3 is hidden when the user lacks the retail-price permission
     * for sale type 0 or the wholesale-price permission for sale type 1. All other cases hide
     * option 1.
     */
    private void initSortRank() {
        if (presenter.getData().isSaleModule() && 3 != BusiUtil.getProductType()) {
            mSelectRank.setIsIntelligentSort("SaleSelectRank",
                    BusiUtil.getSharedPreferencesValue(getActivity(), "SaleSelectRank" + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0));
            if ((presenter.getData().getSaleType() == 0 && !BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                    || (presenter.getData().getSaleType() == 1 && !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))) {
                mSelectRank.setViewGone(3);
            }
        } else if (presenter.getData().isBuyModule() && 3 != BusiUtil.getProductType()) {
            mSelectRank.setIsIntelligentSort("BuySelectRank",
                    BusiUtil.getSharedPreferencesValue(getActivity(), "BuySelectRank" + UserLoginInfo.getInstances().getUserId().toUpperCase(), 0));
        } else {
            mSelectRank.setViewGone(1);
        }
        // Applied after the module rules so the purchase-price permission can still hide option 3
        // in the buy module.
        updateJhRankVisibility();
        if (3 == BusiUtil.getProductType()) {
            mEtSearch.setHint(getResources().getString(R.string.search_hint_free));
        }

        // Any change of sort option restarts the list from page 1.
        mSelectRank.setrank(this::onRefresh);
        mIvClearSearch.setOnClickListener(view -> mEtSearch.setText(""));
        mIvRank.setOnClickListener(view -> exitSearchMode());
        mSelectRank.setOnClickSearch(view -> onClickSearch());
        // Search, Go or a plain Enter (IME_NULL) commits the box text as the search key and
        // reloads. Returning false leaves the default editor handling in place.
        mEtSearch.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL
                    || i == EditorInfo.IME_ACTION_GO) {
                presenter.setSearchKey(mEtSearch.getText().toString());
                onRefresh();
            }
            return false;
        });
        mLlScanProduct.setOnClickListener(view -> startScan());
    }

    /**
     * Hides option 3 in the buy module when the purchase-price permission is missing; it never
     * makes the option visible.
     */
    private void updateJhRankVisibility() {
        if (presenter.getData().isBuyModule()
                && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
            mSelectRank.setViewGone(3);
        }
    }

    /**
     * The fixed top entries depend on the module. Sale gets hot products, special products when
     * the product type is 51, and packages and templates unless the type is 3. Other modules get
     * low-stock products only for bill type 3. The "all classes" NORMAL entry is added last, so
     * loaded classes from showProductClass follow it.
     */
    private void initTree() {
        androidTreeView = new AndroidTreeView(getActivity(), rootNode);
        androidTreeView.setDefaultViewHolder(ProductClassHolder.class);
        androidTreeView.setDefaultAnimation(false);
        androidTreeView.setDefaultContainerStyle(R.style.ProductClassTreeNodeStyle);
        androidTreeView.setDefaultNodeClickListener(nodeClickListener);
        treeContainer = androidTreeView.getView();
        treeContainer.setVerticalScrollBarEnabled(false);
        mRlProductClass.addView(treeContainer);
        if (presenter.getData().isSaleModule()) {
            TreeNode hot = new TreeNode(new ProductClassItem("热销商品", ProductClassItem.ProductClassType.HOT,
                    presenter.getData().getSelectedList()));
            androidTreeView.addNode(rootNode, hot);
            if (BusiUtil.getProductType() == 51) {
                TreeNode special = new TreeNode(new ProductClassItem("特价商品", ProductClassItem.ProductClassType.SPECIAL,
                        presenter.getData().getSelectedList()));
                androidTreeView.addNode(rootNode, special);
            }
            if (3 != BusiUtil.getProductType()) {
                TreeNode packageProduct = new TreeNode(new ProductClassItem("商品套餐", ProductClassItem.ProductClassType.PACKAGE,
                        presenter.getData().getSelectedList()));
                androidTreeView.addNode(rootNode, packageProduct);
                TreeNode modelNode = new TreeNode(new ProductClassItem("商品模板", ProductClassItem.ProductClassType.MODEL,
                        presenter.getData().getSelectedList()));
                androidTreeView.addNode(rootNode, modelNode);
            }
        } else {
            if (presenter.getData().getBillType() == 3) {
                TreeNode lowerStock = new TreeNode(new ProductClassItem("低库存商品", ProductClassItem.ProductClassType.LOWER_STOCK,
                        presenter.getData().getSelectedList()));
                androidTreeView.addNode(rootNode, lowerStock);
            }
        }
        TreeNode defaultClass = new TreeNode(new ProductClassItem("全部分类", ProductClassItem.ProductClassType.NORMAL,
                presenter.getData().getSelectedList()));
        // Keeps the presenter's existing current node when there is one, which is the case when
        // showProductClass rebuilds the tree.
        if (null == presenter.getCurNode()) {
            presenter.setCurClass(defaultClass);
        } else {
            presenter.setCurClass(presenter.getCurNode());
        }
        androidTreeView.addNode(rootNode, defaultClass);
    }

    private void startScan() {
        // Request code 0 is what onActivityResult checks for the scan result.
        Intent scanIntent = new Intent(WiseActions.Scan_Action);
        scanIntent.putExtra("Searchkey", true);
        scanIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        startActivityForResult(scanIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is put in the search box and also committed as the search key before the
        // reload. Setting the text triggers onSearchEditChanged, which switches the box controls
        // to the non-empty state.
        if (requestCode == 0 && data != null) {
            String scacnResult = data
                    .getStringExtra("SCAN_RESULT");
            mEtSearch.setText(scacnResult);
            presenter.setSearchKey(scacnResult);
            presenter.reload();
        }
        // Result code 222 does the same with the Barcode extra, whatever the request code was, so
        // both branches can run for a single result.
        if (resultCode == 222) {
            String pBarcode = data
                    .getStringExtra("Barcode");
            mEtSearch.setText(pBarcode);
            presenter.setSearchKey(pBarcode);
            presenter.reload();
        }
    }

    /**
     * 退出搜索模式时复原Rank栏
     */
    private void exitSearchMode() {
        mSelectRank.setVisibility(View.VISIBLE);
        mllSearch.setVisibility(View.GONE);
        // Hides the keyboard that onClickSearch opened.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        // The search key is not cleared here, so the reload still uses whatever key was last
        // committed.
        onRefresh();
    }

    /**
     * 进入搜索模式
     */
    public void onClickSearch() {
        mSelectRank.setVisibility(View.GONE);
        mllSearch.setVisibility(View.VISIBLE);
        // The box is made focusable before requestFocus, because focus cannot be requested on a
        // view that is not focusable.
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        AndroidUtil.showSoftInputFromWindow(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscribers below stay active for the
        // whole fragment lifetime, including after onDestroyView.
        EventBus.getDefault().register(this);
        // Starts with an empty list; reloadProducts later swaps in an adapter over the presenter's
        // own product list.
        adapter = new ProductSelectAdapter(getActivity(), new ArrayList<>(), presenter.getData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        clearData();
        presenter.loadProducts(page);
    }

    @Override
    public void onMore() {
        // With pages left, this requests the next page only when none is in flight, and always
        // ends the load-more state. Once setHasNotNext has run, it only reports that loading is
        // done.
        if (hasNext) {
            if (!loading)
                loadNextPage();
            pullDownView.notifyDidMore();
        } else {
            pullDownView.notifyDidLoad();
        }
    }

    @Override
    public void setPresenter(ProductSelectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void loadNextPage() {
        // Guards loading again because loadNextPage is private but could be reached with a request
        // still pending; the flag is set before the request so a fast callback to setCanLoad is
        // not overwritten.
        if (!loading) {
            loading = true;
            page++;
            presenter.loadProducts(page);
        }
    }

    /**
     * 清空页面数据
     */
    @Override
    public void clearData() {
        // Paging state is reset before the adapter is emptied, so the next onMore after any reload
        // starts from page 2.
        page = 1;
        hasNext = true;
        adapter.clear();
        pullDownView.notifyDidRefresh();
        pullDownView.notifyDidMore();
    }

    /**
     * 刷新列表，如果列表为空，显示提示信息
     */
    @Override
    public void reloadProducts() {
        // An empty result shows the no-product panel. A committed search key gets a generic
        // message; otherwise the text depends on the current class type.
        if (presenter.getProducts().size() == 0) {
            mLlProduct.setVisibility(View.GONE);
            mLlNoProduct.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(presenter.getSearchKey())) {
                mTvNoProductTipMain.setText("当前列表无数据");
                mTvNoProductTipSub.setText("");
            } else {
                mLlProduct.setVisibility(View.GONE);
                mLlNoProduct.setVisibility(View.VISIBLE);
                String mainMessage = "";
                String subMessage = "";
                ProductClassItem classItem = (ProductClassItem) presenter.getCurNode().getValue();
                if(classItem.getType() == ProductClassItem.ProductClassType.SPECIAL) {
                    mainMessage = "您还没有任何特价商品";
                    subMessage = "提示：\n1、您可以在【营销】菜单中新增特价活动。\n";
                } else if(classItem.getType() == ProductClassItem.ProductClassType.PACKAGE) {
                    mainMessage = "您没有任何商品套餐";
                    if(BusiUtil.getProductType() == 51) {
                        subMessage = "提示：\n1、商品套餐是一种促销方式，您可以把多个商品打包成一个套餐进行销售；\n2、您可以在【营销】菜单中新增套餐活动。\n";
                    } else {
                        subMessage = "提示：\n1、商品套餐是一种促销方式，您可以把多个商品打包成一个套餐进行销售；\n2、您可以在网页版软件管理商品套餐。\n";
                    }
                } else if(classItem.getType() == ProductClassItem.ProductClassType.MODEL) {
                    mainMessage = "您没有任何商品模板";
                    subMessage = "提示：\n1、通过商品模板可以快速选择一组商品；\n2、您可以在网页版软件管理商品模板。\n";
                } else if(classItem.getType() == ProductClassItem.ProductClassType.HOT) {
                    mainMessage = "您还没有生效的销售业务，所以系统暂时无法识别您的热销商品";
                    subMessage = "提示：\n1、热销商品会根据您的销售业务增长而越来越准确；\n";
                } else if(classItem.getType() == ProductClassItem.ProductClassType.LOWER_STOCK) {
                    mainMessage = "你还没有低库存商品";
                    subMessage = "提示：\n1、低库存商品指的是可用库存低于最低库存预警值的商品；\n"
                            + "2、在维护商品信息时，可维护该商品的最低库存预警值。\n";
                } else {
                    mainMessage = "该分类下暂无可选商品";
                    // Bill types 1, 5, 3 and 6 also point to the "+" button for adding a product;
                    // other bill types only point to the product list.
                    if(presenter.getData().getBillType() == 1
                            || presenter.getData().getBillType() == 5
                            || presenter.getData().getBillType() == 3
                            || presenter.getData().getBillType() == 6) {
                        subMessage = "提示：\n1、点击该页面右上角“+”按钮，新增商品；\n2、前往“商品列表”中新增商品或者启用已停用的商品\n";
                    } else {
                        subMessage = "提示：\n1、前往“商品列表”中新增商品或者启用已停用的商品；";
                    }
                }
                mTvNoProductTipMain.setText(mainMessage);
                mTvNoProductTipSub.setText(subMessage);
            }
        } else {
            mLlProduct.setVisibility(View.VISIBLE);
            mLlNoProduct.setVisibility(View.GONE);
            // The new adapter wraps presenter.getProducts() itself, so when a later page is
            // appended to that list, loadProducts only needs notifyDataSetChanged. The class type
            // is passed on so rows can depend on it.
            adapter = new ProductSelectAdapter(getActivity(), presenter.getProducts(),
                    presenter.getData());
            adapter.setProductClassType(((ProductClassItem)presenter.getCurNode().getValue()).getType());
            pullDownView.getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表，插入新数据后调用
     */
    @Override
    public void loadProducts() {
        // Called after the presenter appends a page to the list the current adapter wraps.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置页面可以加载下一页数据
     */
    @Override
    public void setCanLoad() {
        // Lets onMore request another page.
        loading = false;
    }

    /**
     * set hasNext = false
     */
    @Override
    public void setHasNotNext() {
        hasNext = false;
        // Ends the pull-down's load-more state now that no pages remain.
        pullDownView.notifyDidLoad();
    }

    /**
     * 更新已选数量和确认按钮信息
     */
    @Override
    public void showSelectedCount(double count) {
        // Zero disables the finish button and turns it grey; any other count enables it. The text
        // changes only on a real change: going from 2 to 3 scrolls tvSelected and writes 3, while
        // 3 followed by 3 changes nothing.
        if (count == 0) {
            btnFinish.setClickable(false);
            btnFinish.setTextColor(getResources().getColor(R.color.list_item_bottom));
        } else {
            btnFinish.setClickable(true);
            btnFinish.setTextColor(getResources().getColor(R.color.text_color_six));
        }
        if (selectedCount != count) {
            tvSelected.next();
            updateSelectedText(count);
        }

    }

    /**
     * 展示商品分类
     */
    @Override
    public void showProductClass(String parentId, JSONArray result) {
        // A top-level load rebuilds rootNode, the fixed top-level nodes and the container view;
        // initTree keeps the presenter's current node when one is already set. A child load keeps
        // the tree, so the children go under the clicked node that it shows.
        if (StringUtil.isStringEmpty(parentId)) {
            rootNode = TreeNode.root();
            mRlProductClass.removeAllViews();
            initTree();
        }
        // Top-level classes are appended to the rebuilt rootNode after the fixed entries. Each row
        // needs ClassName, ClassId and ChildCount; a row missing one is skipped and the remaining
        // rows are still added.
        if (StringUtil.isStringEmpty(parentId)) {
            ((ProductClassHolder) presenter.getCurNode().getViewHolder()).changeTextColor(true);
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject result_Obj = result.getJSONObject(i);
                    TreeNode leaf = new TreeNode(new ProductClassItem(result_Obj.getString("ClassName"),
                            result_Obj.getString("ClassId"), result_Obj.getInt("ChildCount"),
                            ProductClassItem.ProductClassType.NORMAL, presenter.getData().getSelectedList()));
                    androidTreeView.addNode(rootNode, leaf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < result.length(); i++) {
                try {
                    JSONObject result_Obj = result.getJSONObject(i);
                    TreeNode leaf = new TreeNode(new ProductClassItem(result_Obj.getString("ClassName"),
                            result_Obj.getString("ClassId"), result_Obj.getInt("ChildCount"),
                            ProductClassItem.ProductClassType.NORMAL, presenter.getData().getSelectedList()));
                    // Children go under the presenter's current node, which the click listener set
                    // to the clicked node before it requested these classes.
                    androidTreeView.addNode(presenter.getCurNode(), leaf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ((ProductClassHolder) presenter.getCurNode().getViewHolder()).changeTextColor(true);
        classLoading = false;
    }

    /**
     * 设置升序或者降序 desc 从大到小排列，即为降序，sequence 从小到大排列，即为升序
     */
    @Override
    public String getSortOrder() {
        // The sort state array is indexed by the selected option; an empty entry falls back to
        // "desc". For example, if option 2 is selected and its state is empty, the result is
        // "desc".
        String sortOrder = mSelectRank.getstate()[mSelectRank.getSelected()];
        if (StringUtil.isStringEmpty(sortOrder)) {
            sortOrder = "desc";
        }
        return sortOrder;
    }

    /**
     * 当前选中的排序项
     */
    @Override
    public int getSortName() {
        return mSelectRank.getSelected();
    }

    /**
     * 是否是智能排序
     */
    @Override
    public int isIntelligentSort() {
        // Always 0 for product type 2. With a customer contact name set, it returns 1 only when
        // option 0 is selected; without a contact name it returns 0.
        if (2 == BusiUtil.getProductType()) {
            return 0;
        }
        if (StringUtil.isStringNotEmpty(presenter.getData().getContactName())) {
            return mSelectRank.getSelected() == 0 ? 1 : 0;
        }
        return 0;
    }

    @Override
    public void setPriceSortDisClickable() {
        // Removes the click handler from the fourth sort view, so price sorting can no longer be
        // chosen while this view exists.
        mSelectRank.getFourRankView().setOnClickListener(null);
    }

    @Override
    public void setRepository(ProductSelectRepository repository) {
        // Forwards to whichever adapter is current, so it needs onActivityCreated to have run.
        adapter.setRepository(repository);
    }

    /**
     * Stock is checked before the total amount, and both must pass; each check shows its own toast
     * when it fails.
     */
    private void confirmSelection() {
        if (!checkStock()) {
            return;
        }

        if (!checkAmount()) {
            return;
        }

        saveData();
    }

    public void saveData() {
        // The activity is finished first. With an empty selection it simply closes without posting
        // any event.
        getActivity().finish();
        if (presenter.getData().getSelectedList().size() == 0) {
            return;
        }

        ShowSelectedProductEvent showSelectedProductEvent = new ShowSelectedProductEvent(presenter.getData().getSelectedList());
        showSelectedProductEvent.setWarehouseId(presenter.getData().getWarehouseId());
        showSelectedProductEvent.setWarehouseName(presenter.getData().getWarehouseName());

        // Carries the selected list together with the warehouse id and name; this fragment is
        // still registered, so its own acceptFinish also receives the event.
        EventBus.getDefault().post(showSelectedProductEvent);
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean checkStock() {
        // Passes when the order needs no stock check or when every stock is legal. Otherwise the
        // short products are marked first, and the check then either warns and passes (negative
        // inventory allowed) or blocks with a toast.
        if (!presenter.getData().isNeedCheckStock()) {
            return true;
        }

        StockUtil stockUtil = new StockUtil(presenter.getData());
        if (stockUtil.areAllStockLegal()) {
            return true;
        }

        stockUtil.setMarkedProduct();
        if (presenter.getData().isOpenAllowNegativeInventory()) {
            AndroidUtil.showToast("继续结算将导致负库存销售");
            return true;
        }

        AndroidUtil.showToast("标红商品库存不足，无法继续结算");
        return false;
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean checkAmount() {
        ProductSelectRepository repository = presenter.getData();
        // Validates the selected total through LegitimacyUtil; the toast tells the user the total
        // must stay below one billion.
        if (!LegitimacyUtil.isMoneyLegal(repository, repository.getSelectedAmt().doubleValue())) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            return false;
        }

        return true;
    }

    private void openSelectedList() {
        Intent intent = new Intent(getActivity(), ProductSelectedListActivity.class);
        // The whole repository is passed as a JSON string extra and is also logged.
        intent.putExtra("productSelectRepository", presenter.getData().toJson());
        LogUtil.show("productSelectRepository", presenter.getData().toJson());
        getActivity().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFinish(final ShowSelectedProductEvent event) {
        // Closes the activity only for events flagged as settling.
        if (event.isSettle()) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyProducts(final NotifyProductSelectRepositoryEvent event) {
        // The repository from the event goes through toJson before being passed to the presenter,
        // the same JSON form openSelectedList sends out.
        presenter.setDataAndNotifyUI(event.getProductSelectRepository().toJson());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings; the presenter and the EventBus registration stay
        // until onDestroy.
        unbinder.unbind();
    }

    private void updateSelectedText(double count) {
        // Redraws the list rows first so they reflect the current selection; this is skipped
        // before onActivityCreated, when no adapter exists yet.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        selectedCount = count;
        String countText = StringUtil.formatCount(count, UserLoginInfo.getInstances().getCountDecimalDigits());
        // The count uses the user's count decimal digits and the selected amount uses the price
        // decimal digits.
        String priceText = StringUtil.parseMoneyView(presenter.getData().getSelectedAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
        // Anything above 99 is shown as "99+", for example 120 or 99.5.
        if (count > 99) {
            countText = "99+";
        }
        // Online orders show the count and total on the finish button; all other orders show only
        // the count in tvSelected.
        if (presenter.getData().isOnlineOrder()) {
            btnFinish.setText(String.format("保存（共%s件，合计%s）", countText, priceText));
        } else {
            tvSelected.setText(countText);
        }
    }
}
