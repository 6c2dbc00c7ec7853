/*
 * Shows a product category tree beside a paged, sortable, searchable product list, so the user can
 * pick products into a selection repository owned by the presenter. Clicking a category sets it as
 * the presenter's current node, resets paging and reloads. The presenter answers through the
 * ProductSelectContract.View callbacks to fill the tree, the list, the paging flags and the
 * selected-count badge. Tapping a product opens a single-product dialog driven by a presenter
 * chosen by product kind. Confirming runs stock and amount checks, finishes the activity and posts
 * the selection with the warehouse on EventBus.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import android.app.Dialog;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.fragment.BaseFragment;
import com.obbedor.app.core.views.PullDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.list.classify.ProductClassHolder;
import com.obbedor.wise.seller.activity.goods.select.list.classify.ProductClassItem;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.newbusi.SelectModelProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.simple.newbusi.SelectNormalProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.simple.newbusi.SelectPackageProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;
import com.obbedor.wise.seller.activity.goods.select.util.StockUtil;
import com.obbedor.wise.seller.activity.goods.select.view.AutoVerticalScrollTextView;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品选择列表界面
 */
public class ProductSelectFragment extends BaseFragment
        implements PullDownView.OnPullDownListener, ProductSelectContract.View {

    /**
     * ButterKnife fills these bound views in onCreateView. They can be used only until
     * unbinder.unbind() runs in onDestroyView.
     */
    @BindView(R.id.search_key)
    EditText mEtSearch;
    @BindView(R.id.rl_product_class)
    RelativeLayout mRlProductClass;
    @BindView(R.id.select_rank)
    SelectRank mSelectRank;
    @BindView(R.id.ll_product)
    LinearLayout mLlProduct;
    @BindView(R.id.ll_no_product)
    LinearLayout mLlNoProduct;
    @BindView(R.id.tv_no_product_tip_main)
    TextView mTvNoProductTipMain;
    @BindView(R.id.tv_no_product_tip_sub)
    TextView mTvNoProductTipSub;
    @BindView(R.id.iv_rank)
    ImageView mIvRank;
    @BindView(R.id.btn_clear_search)
    ImageView mIvClearSearch;
    @BindView(R.id.pull_down_view)
    PullDownView pullDownView;
    @BindView(R.id.btn_scan)
    LinearLayout mLlScanProduct;
    @BindView(R.id.ll_selected)
    LinearLayout llSelected;
    @BindView(R.id.tv_selected)
    AutoVerticalScrollTextView tvSelected;
    @BindView(R.id.btn_finish)
    Button btnFinish;

    /**
     * Handle returned by ButterKnife.bind. onDestroyView releases the view bindings through it.
     */
    private Unbinder unbinder;

    /**
     * Built with an empty list in onActivityCreated. reloadProducts replaces it with a fresh
     * adapter each time the presenter has products.
     */
    private ProductSelectAdapter adapter;

    /**
     * Guards against overlapping page requests. loadMoreProducts sets it to true, and it goes back
     * to false only when the presenter calls setCanLoad.
     */
    private boolean loading = false;
    /**
     * The presenter sets this to false through setHasNotNext. clearData sets it back to true, so
     * each refresh can page again.
     */
    private boolean hasNext = true;
    /**
     * One-based page number. clearData resets it to 1, and loadMoreProducts increments it before
     * each request, so the first onMore after a refresh asks for page 2.
     */
    private int page = 1;
    /**
     * Must be supplied through setPresenter before onCreateView. initAction, initTreeView and
     * setupSortAndSearch all read it, and initAction starts it.
     */
    private ProductSelectContract.Presenter presenter;
    private AndroidTreeView treeView;
    /**
     * The last count written to the badge. showSelectedCount compares against it so the badge only
     * scrolls when the count really changes.
     */
    private double selectedAmount = 0D;

    /**
     * Hidden root of the category tree. Fixed categories and top-level classes are added directly
     * under it.
     */
    private TreeNode rootNode = TreeNode.root();
    /**
     * 树节点点击监听
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = (treeNode, o) -> {
        // Removes the highlight from the previous current node before switching. This works
        // because initTreeView always sets a current node before any click can happen.
        ProductClassHolder oldHolder = (ProductClassHolder) presenter.getCurNode().getViewHolder();
        oldHolder.changeTextColor(false); // 取消原节点颜色
        ProductClassItem treeNodeItem = (ProductClassItem) o;
        String nodeClassId = treeNodeItem.getClassId();
        ProductClassHolder treeNodeHolder = (ProductClassHolder) treeNode.getViewHolder();
        treeNodeHolder.changeTextColor(true);
        // The new category must become current before onRefresh, so the reload and any child-class
        // load target this node.
        presenter.setCurClass(treeNode);
        onRefresh();
        updateSearchHint(treeNodeItem);
        updateSortRank(treeNodeItem);
        ((ProductSelectActivity) getActivity()).notifyMoreButtonVisible();
        closeBrotherNode(treeNode);

        // For expandable nodes the click toggles the node. If it is already expanded, or at level
        // 4 or deeper, its children are removed. Otherwise loadProductClass fetches the child
        // classes, and showProductClass attaches them under the current node set above.
        if (treeNodeItem.canExpand()) {
            if (treeNode.isExpanded() || treeNode.getLevel() >= 4) { // 关闭子树
                int len = treeNode.getChildren().size();
                // Removes children from last to first, so index i stays valid while the child list
                // shrinks.
                for (int i = len -1; i >=0; i--) {
                    treeView.removeNode(treeNode.getChildren().get(i));
                }
            } else { // 展开子树，加载子分类
                presenter.loadProductClass(nodeClassId);
            }
        }
    };

    /**
     * 关闭同级展开节点
     */
    private void closeBrotherNode(TreeNode treeNode) {
        // For a top-level category the parent is rootNode, so all top-level siblings are checked.
        TreeNode parent = treeNode.getParent();
        List<TreeNode> brotherNodes = parent.getChildren();
        // The clicked node itself is skipped because the click listener handles its expand or
        // collapse. Each other expanded sibling loses its children, has its holder toggled and is
        // marked collapsed.
        for (TreeNode node : brotherNodes) {
            if (node.isExpanded() && node != treeNode) {
                int len = node.getChildren().size();
                for (int j = len - 1; j >= 0; j--) {
                    treeView.removeNode(node.getChildren().get(j));
                }
                node.getViewHolder().toggle(false);
                node.setExpanded(false);
            }
        }
    }

    /**
     * 更新排序规则
     */
    private void updateSortRank(ProductClassItem treeNodeItem) {
        // Rank index 3 is the price sort, per the comment below. Model categories hide it and, if
        // it was selected, move the selection to the first rank view by a simulated click.
        if (treeNodeItem.getType() == ProductClassItem.ProductClassType.MODEL) {
            mSelectRank.setViewGone(3);
            // 如果在价格排序的情况下切换至模板，切换为第一项排序
            if (mSelectRank.getSelected() == 3) {
                mSelectRank.getFirstRankView().performClick();
            }
        } else {
            // Shows the price sort again for non-model categories. updateBuyPermission then
            // re-hides it for the buy module without purchase-price permission, so these two calls
            // must stay in this order.
            mSelectRank.setViewVisible(3);
            updateBuyPermission();
        }
    }

    /**
     * 更新搜索框的提示信息
     */
    private void updateSearchHint(ProductClassItem treeNodeItem) {
        // Package and model categories get the package search hint and no scan button. Other
        // categories show the scan button, with the hint chosen by whether product type is 2.
        if (treeNodeItem.getType() == ProductClassItem.ProductClassType.PACKAGE
                || treeNodeItem.getType() == ProductClassItem.ProductClassType.MODEL) {
            mEtSearch.setHint(R.string.package_search_hint);
            mLlScanProduct.setVisibility(View.GONE);
        } else {
            // 如果是铺货商品
            if (BusiUtil.getProductType() == 2) {
                mEtSearch.setHint(R.string.search_hint_free);
                mLlScanProduct.setVisibility(View.VISIBLE);
            } else {
                mEtSearch.setHint(R.string.search_hint);
                mLlScanProduct.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选择某一商品
     */
    final void onProductItemClick(AdapterView parent, View view, int position, long id) {
        // Positions beyond the presenter's product list are ignored, so only real product rows
        // open a dialog.
        if (position < presenter.getProducts().size()) {
            BaseProductBean item = presenter.getProducts().get(position);
            Dialog dialog = new SelectSingleProductSimpleDialog(getActivity());
            // A normal product gets a SelectNormalProductPresenter built from item.copy(). Package
            // items are split by isModel: models pass the list item itself, while packages pass
            // item.copy().
            if (item.isNormalProduct()) {

                // 判断当前分类是否为"特价商品"
                boolean needOnlySpecial = ((ProductClassItem) presenter.getCurNode().getValue())
                        .getType() == ProductClassItem.ProductClassType.SPECIAL;
                SelectNormalProductPresenter selectNormalProductPresenter =
                        new SelectNormalProductPresenter(
                        (SelectSingleProductBaseContract.View) dialog,
                        presenter.getData(),
                        (ProductBean) item.copy());
                selectNormalProductPresenter.setOnlySpecial(needOnlySpecial);
                // The dialog's presenter is started before the dialog is shown below.
                selectNormalProductPresenter.start();

            } else {
                ProductPackageBean itemEntity = (ProductPackageBean) item;
                if (itemEntity.isModel()) {
                    // 模板
                    new SelectModelProductPresenter((SelectSingleProductBaseContract.View) dialog,
                            presenter.getData(),
                            (ProductPackageBean) item)
                            .start();
                } else {
                    // 套餐
                    new SelectPackageProductPresenter(
                            (SelectSingleProductBaseContract.View) dialog,
                                    presenter.getData(),
                                    (ProductPackageBean) item.copy())
                            .start();
                }

            }
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog((Dialog) dialog);
            }
        }
    }

    /**
     * Takes no arguments. The presenter arrives separately through setPresenter.
     */
    public static ProductSelectFragment newInstance() {
        return new ProductSelectFragment();
    }

    @BindView(R.id.ll_search)
    LinearLayout mllSearch;
    @BindView(R.id.tv_search)
    TextView mTvSearch;

    /**
     * Runs on every keystroke but never searches by itself; the search is applied only by the
     * editor action in setupSortAndSearch. Empty text restores the scan button (except for package
     * and model categories), hides the clear icon and the search marker. If the presenter still
     * held a key, the key is cleared and the list reloads.
     */
    @OnTextChanged(R.id.search_key)
    void onSearchEditChanged(CharSequence text) {
        if (StringUtil.isStringEmpty(text.toString())) {

            if (((ProductClassItem) presenter.getCurNode().getValue()).getType()
                    != ProductClassItem.ProductClassType.PACKAGE
                    && ((ProductClassItem) presenter.getCurNode().getValue()).getType()
                    != ProductClassItem.ProductClassType.MODEL) {
                mLlScanProduct.setVisibility(View.VISIBLE);
            }
            mIvClearSearch.setVisibility(View.GONE);
            mSelectRank.showSearchRed(false);
            if (StringUtil.isStringNotEmpty(presenter.getSearchKey())) {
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates and binds first, because initAction uses the bound views.
        View root = inflater.inflate(R.layout.fragment_product_select_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        initAction();
        return root;
    }

    private void initAction() {
        // The finish button starts disabled and greyed. showSelectedCount enables it once the
        // count is non-zero.
        btnFinish.setOnClickListener(this::onConfirmClick);
        btnFinish.setClickable(false);
        btnFinish.setTextColor(getResources().getColor(R.color.list_item_bottom));
        llSelected.setOnClickListener(this::onShowSelectedClick);
        // Initialises the badge to 0 and stores 0 in selectedAmount.
        updateSelectedCount(0d);
        pullDownView.setOnPullDownListener(this);
        pullDownView.getListView().setAdapter(adapter);
        pullDownView.getListView().setOnItemClickListener(itemClickListener);
        pullDownView.enableAutoFetchMore(true, 1);
        // The tree must be built before presenter.start, because initTreeView sets "all
        // categories" as the current node that the first loads use.
        initTreeView();
        setupSortAndSearch();
        presenter.start();
    }

    /**
     * 完成选择
     */
    final void onConfirmClick(View v) {
        confirmSelection();
    }

    /**
     * 打开已选商品列表
     */
    final void onShowSelectedClick(View v) {
        openSelectedList();
    }

    /**
     * 设置排序和搜索的监听
     */
    private void setupSortAndSearch() {

        // Sale documents whose product type is not 2 get intelligent sort, restored from the
        // preference "SaleSelectRank" plus the upper-cased user id, default 0. Offline mode hides
        // ranks 0 and 2. Other documents hide rank 1, and rank 2 too when offline.
        if (presenter.getData().isSaleModule() && BusiUtil.getProductType() != 2) { //只有销售单据才需要显示智能排序和判断权限
            //初始化排序方式及事件
            mSelectRank.setIsIntelligentSort("SaleSelectRank",
                    BusiUtil.getSharedPreferencesValue(getActivity(), "SaleSelectRank" + UserLoginInfo.getInstances()
                            .getUserId().toUpperCase(), 0));

            if (!BusiUtil.isOnlinePattern()) {
                mSelectRank.setViewGone(0);
                mSelectRank.setViewGone(2);
            }
            // && binds tighter than ||, so each clause applies on its own. Retail sale type 0
            // needs Perm_LSPrice and sale type 1 needs Perm_PFPrice, or the price rank is hidden.
            if ((presenter.getData().getSaleType() == 0 && !BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
                || presenter.getData().getSaleType() == 1 && !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                mSelectRank.setViewGone(3);
            }
        } else {
            if (!BusiUtil.isOnlinePattern()) {
                mSelectRank.setViewGone(2);
            }
            mSelectRank.setViewGone(1);
        }

        // Applies the purchase-price rule after the sale rules for every module.
        updateBuyPermission();

        if (BusiUtil.getProductType() == 2) {
            // 铺货商品
            mEtSearch.setHint(getResources().getString(R.string.search_hint_free));
        }

        //排序监听
        mSelectRank.setrank(this::onRefresh);

        mIvClearSearch.setOnClickListener(this::onClearSearchClick);

        mIvRank.setOnClickListener(this::onCancelSearchClick);

        mSelectRank.setOnClickSearch(this::onSearchButtonClick);

        // This is where a search is committed. IME search, go and IME_NULL (a hardware enter) copy
        // the text into the presenter and refresh. Returning false leaves the default editor
        // handling in place.
        mEtSearch.setOnEditorActionListener((v, actionId, event1) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
                presenter.setSearchKey(mEtSearch.getText().toString());
                onRefresh();
            }
            return false;
        });

        mLlScanProduct.setOnClickListener(this::onScanClick);
    }

    /**
     * 清空搜索关键字
     */
    final void onClearSearchClick(View v) {
        mEtSearch.setText("");
    }

    /**
     * 取消搜索
     */
    final void onCancelSearchClick(View v) {
        exitSearch();
    }

    /**
     * 点击了搜索按钮
     */
    final void onSearchButtonClick(View v) {
        onClickSearch();
    }

    /**
     * 点击了扫描按钮
     */
    final void onScanClick(View v) {
        startScan();
    }

    /**
     * Only ever hides the price rank, never shows it. Showing is done by updateSortRank.
     */
    private void updateBuyPermission() {
        if (presenter.getData().isBuyModule() && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
            mSelectRank.setViewGone(3); // 如果只有采购权限，没有采购价权限，就隐藏采购价排序
        }
    }

    /**
     * 初始化商品分类树
     */
    private void initTreeView() {
        // Every node uses ProductClassHolder as its view holder and nodeClickListener for clicks,
        // with no animation.
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultViewHolder(ProductClassHolder.class);
        treeView.setDefaultAnimation(false);
        treeView.setDefaultContainerStyle(R.style.ProductClassTreeNodeStyle);
        treeView.setDefaultNodeClickListener(nodeClickListener);

        View treeNodeView = treeView.getView();
        treeNodeView.setVerticalScrollBarEnabled(false);
        mRlProductClass.addView(treeNodeView);

        // Fixed categories come first, in this order. For example, a sale module with product type
        // 51 gets hot, special, package, model, then all. Other modules with bill type 3 get low
        // stock. "All categories" is always added last.
        if (presenter.getData().isSaleModule()) {
            TreeNode hot = new TreeNode(new ProductClassItem("热销商品", ProductClassItem.ProductClassType.HOT));
            treeView.addNode(rootNode, hot);
            if (BusiUtil.getProductType() == 51) {
                TreeNode special = new TreeNode(new ProductClassItem("特价商品", ProductClassItem.ProductClassType.SPECIAL));
                treeView.addNode(rootNode, special);
            }
            if (BusiUtil.getProductType() != 2) { // 铺货状态下不开启
                TreeNode packageType = new TreeNode(new ProductClassItem("商品套餐", ProductClassItem.ProductClassType.PACKAGE));
                treeView.addNode(rootNode, packageType);
                TreeNode modelType = new TreeNode(new ProductClassItem("商品模板", ProductClassItem.ProductClassType.MODEL));
                treeView.addNode(rootNode, modelType);
            }
        } else if (presenter.getData().getBillType() == 3) { // 增加低库存商品分类
            TreeNode lowStock = new TreeNode(new ProductClassItem("低库存商品", ProductClassItem.ProductClassType.LOWER_STOCK));
            treeView.addNode(rootNode, lowStock);
        }
        TreeNode normal = new TreeNode(new ProductClassItem("全部分类", ProductClassItem.ProductClassType.NORMAL));
        // Becomes the initial current node. Its highlight is applied in showProductClass when the
        // top-level classes first arrive.
        presenter.setCurClass(normal); // 初始选中全部分类
        treeView.addNode(rootNode, normal);
    }

    /**
     * 扫描商品
     */
    private void startScan() {
        // Request code 0 is how onActivityResult recognises this scan result.
        Intent intent1 = new Intent(WiseActions.Scan_Action);
        intent1.putExtra("Searchkey", true);
        intent1.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        startActivityForResult(intent1, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned code becomes both the search box text and the presenter's key, then the
        // presenter reloads. Setting the text also fires onSearchEditChanged, which shows the
        // clear icon and hides the scan button.
        if (requestCode == 0 && data != null) {
            String barCode = data.getStringExtra("SCAN_RESULT");
            mEtSearch.setText(barCode);
            presenter.setSearchKey(barCode);
            presenter.reload();
        }

        // Result code 222 is handled the same way, but it reads the "Barcode" extra instead of
        // "SCAN_RESULT".
        if (resultCode == 222) {
            String barCode = data.getStringExtra("Barcode");
            mEtSearch.setText(barCode);
            presenter.setSearchKey(barCode);
            presenter.reload();
        }
    }

    /**
     * 退出搜索
     */
    private void exitSearch() {
        // Swaps the search bar back for the rank bar, hides the keyboard and refreshes. The
        // presenter's search key is left as it is, so the refresh still uses it.
        mSelectRank.setVisibility(View.VISIBLE);
        mllSearch.setVisibility(View.GONE);

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);

        onRefresh();

    }

    /**
     * 点击了搜索按钮
     */
    public void onClickSearch() {
        // Replaces the rank bar with the search bar, then focuses the box and opens the keyboard.
        mSelectRank.setVisibility(View.GONE);
        mllSearch.setVisibility(View.VISIBLE);

        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        AndroidUtil.showSoftInputFromWindow(getActivity());
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so event delivery spans view recreation
        // and ends with the fragment.
        EventBus.getDefault().register(this);
        adapter = new ProductSelectAdapter(getActivity(), new ArrayList<BaseProductBean>(), presenter.getData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 before loading, so a refresh never appends to old results.
        clearData();
        presenter.loadProducts(page);
    }

    @Override
    public void onMore() {
        // With more pages and no request in flight, the next page is requested. Without more
        // pages, the pull-down view is told loading is done.
        if (hasNext) {
            if (!loading) {
                loadMoreProducts();
            }
            pullDownView.notifyDidMore();
        } else {
            pullDownView.notifyDidLoad();
        }
    }

    /**
     * 适配器单击事件监听
     */
    private AdapterView.OnItemClickListener itemClickListener = this::onProductItemClick;

    @Override
    public void setPresenter(ProductSelectContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Re-checks loading so a direct call cannot overlap a running request. The page is bumped
     * before the call, so the presenter receives the new page number.
     */
    private void loadMoreProducts() {
        if (!loading) {
            loading = true;
            page += 1;

            presenter.loadProducts(page);
        }
    }

    @Override
    public void clearData() {
        // Resets the paging state, empties the adapter and ends both pull-down indicators.
        page = 1;
        hasNext = true;
        adapter.clear();
        pullDownView.notifyDidRefresh();
        pullDownView.notifyDidMore();
    }

    @Override
    public void reloadProducts() {
        // An empty result shows the empty panel. With a search key the tip is generic. Without
        // one, the tip depends on the current category type.
        if (presenter.getProducts().size() == 0) {
            mLlProduct.setVisibility(View.GONE);
            mLlNoProduct.setVisibility(View.VISIBLE);

            if (StringUtil.isStringNotEmpty(presenter.getSearchKey())) { // 搜索关键字不为空
                mTvNoProductTipMain.setText("当前列表无数据");
                mTvNoProductTipSub.setText("");
            } else {
                mLlProduct.setVisibility(View.GONE);
                mLlNoProduct.setVisibility(View.VISIBLE);
                String tipMain;
                String tipSub;
                ProductClassItem value = (ProductClassItem) presenter.getCurNode().getValue();
                if (value.getType() == ProductClassItem.ProductClassType.SPECIAL) {
                    tipMain = "您还没有任何特价商品";
                    tipSub = "提示：\n" + "1、您可以在【营销】菜单中新增特价活动。\n";
                } else if (value.getType() == ProductClassItem.ProductClassType.PACKAGE) {
                    tipMain = "您没有任何商品套餐";
                    if (BusiUtil.getProductType() == 51) {
                        tipSub = "提示：\n" + "1、商品套餐是一种促销方式，您可以把多个商品打包成一个套餐进行销售；\n" +
                                        "2、您可以在【营销】菜单中新增套餐活动。\n";
                    } else {
                        tipSub = "提示：\n" + "1、商品套餐是一种促销方式，您可以把多个商品打包成一个套餐进行销售；\n" +
                                "2、您可以在网页版软件管理商品套餐。\n";
                    }
                } else if (value.getType() == ProductClassItem.ProductClassType.MODEL) {
                    tipMain = "您没有任何商品模板";
                    tipSub = "提示：\n" + "1、通过商品模板可以快速选择一组商品；\n" +
                            "2、您可以在网页版软件管理商品模板。\n";
                } else if (value.getType() == ProductClassItem.ProductClassType.HOT) {
                    tipMain = "您还没有生效的销售业务，所以系统暂时无法识别您的热销商品";
                    tipSub = "提示：\n" + "1、热销商品会根据您的销售业务增长而越来越准确；\n";
                } else if (value.getType() == ProductClassItem.ProductClassType.LOWER_STOCK) {
                    tipMain = "你还没有低库存商品";
                    tipSub = "提示：\n" + "1、低库存商品指的是可用库存低于最低库存预警值的商品；\n" +
                        "2、在维护商品信息时，可维护该商品的最低库存预警值。\n";
                }else {
                    tipMain = "该分类下暂无可选商品";
                    // Bill types 1, 5, 3 and 6 add a tip pointing to the "+" button for adding
                    // products.
                    if (presenter.getData().getBillType() == 1
                        || presenter.getData().getBillType() == 5
                        || presenter.getData().getBillType() == 3
                        || presenter.getData().getBillType() == 6
                    ) {
                        tipSub = "提示：\n" + "1、点击该页面右上角“+”按钮，新增商品；\n" +
                                "2、前往“商品列表”中新增商品或者启用已停用的商品\n";
                    } else {
                        tipSub = "提示：\n" + "1、前往“商品列表”中新增商品或者启用已停用的商品；";
                    }
                }
                mTvNoProductTipMain.setText(tipMain);
                mTvNoProductTipSub.setText(tipSub);
            }
        } else {
            mLlProduct.setVisibility(View.VISIBLE);
            mLlNoProduct.setVisibility(View.GONE);

            // A new adapter is built over the presenter's list each time, tagged with the category
            // type and installed on the list view. loadProducts then only notifies this adapter.
            adapter = new ProductSelectAdapter(getActivity(), presenter.getProducts(), presenter.getData());
            adapter.setProductClassType(((ProductClassItem) presenter.getCurNode().getValue()).getType());
            pullDownView.getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void loadProducts() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCanLoad() {
        loading = false;
    }

    @Override
    public void setHasNotNext() {
        hasNext = false;
        pullDownView.notifyDidLoad();
    }

    @Override
    public void showSelectedCount(double count) {
        // An exact comparison with 0 decides whether finishing is allowed, for example 0.0
        // disables the button and 0.5 enables it.
        if (count == 0) {
            btnFinish.setClickable(false);
            btnFinish.setTextColor(getResources().getColor(R.color.list_item_bottom));
        } else {
            btnFinish.setClickable(true);
            btnFinish.setTextColor(getResources().getColor(R.color.text_color_six));
        }
        // Scrolls the badge and rewrites it only when the count differs from the last shown value.
        if (selectedAmount != count) {
            tvSelected.next();
            updateSelectedCount(count);
        }
    }

    @Override
    public void showProductClass(String productClassId, JSONArray productClassArray) {

        // An empty class id means the top-level load. The current node ("all categories") is
        // highlighted, and each class is added under rootNode after the fixed categories. A
        // non-empty id means children of the clicked node, appended under the presenter's current
        // node.
        if (StringUtil.isStringEmpty(productClassId)) { // 首次进入，加载商品分类
            ((ProductClassHolder) presenter.getCurNode().getViewHolder()).changeTextColor(true); // 更改选中样式
            for (int i = 0; i < productClassArray.length(); i++) {
                try {
                    // Each entry needs ClassName, ClassId and ChildCount. A malformed entry is
                    // skipped with its stack trace printed, and the remaining entries are still
                    // added.
                    JSONObject object = productClassArray.getJSONObject(i);
                    TreeNode node = new TreeNode(new ProductClassItem(object.getString("ClassName"), object.getString("ClassId")
                            , object.getInt("ChildCount")
                            , ProductClassItem.ProductClassType.NORMAL));
                    treeView.addNode(rootNode, node);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            for (int i = 0; i < productClassArray.length(); i++) {
                try {
                    JSONObject object = productClassArray.getJSONObject(i);
                    TreeNode node = new TreeNode(new ProductClassItem(object.getString("ClassName"), object.getString("ClassId")
                            , object.getInt("ChildCount")
                            , ProductClassItem.ProductClassType.NORMAL));
                    treeView.addNode(presenter.getCurNode(), node);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getSortOrder() {
        // Reads the sort state at the selected rank index. An empty entry falls back to "desc".
        String temp = mSelectRank.getstate()[mSelectRank.getSelected()];
        return StringUtil.isStringEmpty(temp) ? "desc" : temp;
    }

    @Override
    public int getSortName() {
        // The sort name is simply the selected rank index.
        return mSelectRank.getSelected();
    }

    @Override
    public int isIntelligentSort() {
        // Returns 1 only for a sale module whose product type is not 2, with a non-empty contact
        // name and rank 0 selected; otherwise 0.
        if (presenter.getData().isSaleModule() && BusiUtil.getProductType() != 2
                && StringUtil.isStringNotEmpty(presenter.getData().getContactName()) && mSelectRank.getSelected() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void setPriceSortDisClickable() {
        // Removes the fourth rank view's click listener, so the price sort can no longer be chosen
        // by tapping.
        mSelectRank.getFourRankView().setOnClickListener(null);
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        // 1. 购销单据的库存校验
        // 2. 检查合计金额是否合法
        if (checkStockLegal() && checkAmountLegal()) {
            // && short-circuits, so the amount check and its toast are skipped when the stock
            // check fails.
            saveData();
        }
    }

    public void saveData(){
        // Finishes the host, then posts the selected list with the warehouse id and name so a
        // subscriber can take the selection.
        getActivity().finish();
        ShowSelectedProductEvent eventBus = new ShowSelectedProductEvent(presenter.getData().getSelectedList());
        eventBus.setWarehouseId(presenter.getData().getWarehouseId());
        eventBus.setWarehouseName(presenter.getData().getWarehouseName());
        EventBus.getDefault().post(eventBus);
    }

    /**
     * 对于购销单据检查选定商品是否有红标
     */
    private boolean checkStockLegal() {
        boolean result = true;
        // Runs only when the repository asks for a stock check. Short items are marked red. With
        // negative inventory allowed, a warning is shown but the check still passes.
        if (presenter.getData().isNeedCheckStock()) {
            StockUtil stockUtil = new StockUtil(presenter.getData());
            if (!stockUtil.areAllStockLegal()) {
                // 设置标红的商品
                stockUtil.setMarkedProduct();

                if (presenter.getData().isOpenAllowNegativeInventory()) { // 允许负库存时仅提示
                    AndroidUtil.showToast("继续结算将导致负库存销售");
                } else {
                    AndroidUtil.showToast("标红商品库存不足，无法继续结算");
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 检测商品合计金额是否合法
     */
    private boolean checkAmountLegal() {
        boolean result;
        ProductSelectRepository data = presenter.getData();
        // LegitimacyUtil decides from the repository and the selected total as a double. On
        // failure the toast says the total must be under one billion.
        if (!LegitimacyUtil.isMoneyLegal(data, data.getSelectedAmt().doubleValue())) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 打开已选列表
     */
    private void openSelectedList() {
        Intent intent = new Intent(getActivity(), ProductSelectedListActivity.class);
        // The repository is passed to the selected-list screen as JSON, and the same JSON is
        // logged.
        intent.putExtra("productSelectRepository", presenter.getData().toJson());
        LogUtil.show("productSelectRepository", presenter.getData().toJson());
        getActivity().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFinish(ShowSelectedProductEvent e) {
        // A settle event closes this screen too. Other instances of the event are ignored here.
        if (e.isSettle()) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyProducts(NotifyProductSelectRepositoryEvent e) {
        // The incoming repository is turned into JSON so the presenter can rebuild its data and
        // refresh the views from it.
        presenter.setDataAndNotifyUI(e.getProductSelectRepository().toJson());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound views must not be used after this.
        unbinder.unbind();
    }

    /**************************以下为UI View************************/

    private void updateSelectedCount(double count) {
        // Stored before formatting so showSelectedCount can compare the next count. The count is
        // formatted with the user's count decimal digits. Any value above 99 shows "99+", for
        // example 120 becomes "99+" while 12 keeps its formatted text.
        selectedAmount = count;
        String countStr = StringUtil.formatCount(selectedAmount, UserLoginInfo.getInstances().getCountDecimalDigits());
        String next;
        if (selectedAmount > 99) {
            next = "99+";
        } else {
            next = countStr;
        }
        tvSelected.setText(next);
    }
}
