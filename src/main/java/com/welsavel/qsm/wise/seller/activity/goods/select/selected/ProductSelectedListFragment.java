/*
 * Shows the products picked for a bill and lets the user edit, delete, re-warehouse or re-price
 * them before settling. All data lives in the ProductSelectRepository returned by
 * presenter.getData(). The fragment changes its beans directly (counts, warehouses, prices, red
 * marks), then calls notifyDataSetChanged on the list adapter to redraw. Settling runs a fixed
 * chain of checks; the first failure stops it. If all pass, the selected list is posted over
 * EventBus and the host activity finishes. The presenter must be set before onCreate, and the host
 * must be a ProductSelectedListActivity, because both are used without checks.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.fragment.BaseFragment;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.StockUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupListDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowPriceAdapter;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductSelectedListFragment extends BaseFragment implements ProductSelectedListContract.View {

    /**
     * Supplied through setPresenter. onCreate and onCreateView call it without a null check, so it
     * must be set before the fragment is created; only onStart tolerates null.
     */
    private ProductSelectedListContract.Presenter presenter;

    private ListView listView;
    /**
     * Built once in onCreate, so it keeps its rows and selection state when the view is recreated.
     * It is an online-order subclass or the base adapter, depending on the repository.
     */
    private ProductSelectedListAdapter adapter;
    private Button settleButton;

    private RelativeLayout delLayout;
    private Button selectAllButton;
    /**
     * True means the next tap on the select-all button will select every row, with the button
     * reading 全选. False means the next tap clears the selection, with the button reading 全不选.
     */
    private boolean allSelected = true;

    private LinearLayout noProductLayout;
    private TextView noProductTip;//不同类型显示不同tip

    private LinearLayout modifyWarehouseLayout;
    /**
     * Kept in fields so the item-click callbacks can dismiss the dialog they came from. Each show
     * call replaces the previous reference.
     */
    private PopupListDialog warehouseDialog;
    private PopupListDialog priceDialog;

    /**
     * Takes no arguments; the presenter has to be supplied separately through setPresenter.
     */
    public static ProductSelectedListFragment newInstance() {
        ProductSelectedListFragment fragment = new ProductSelectedListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the three subscriber methods below receive
        // events for the whole fragment lifetime.
        EventBus.getDefault().register(this);

        // Reads the repository here, which is why the presenter must already be attached when
        // onCreate runs.
        if (presenter.getData().isOnlineOrder()) {
            adapter = new ProductSelectedListOnlineOrderAdapter(getActivity(), this, new ArrayList<BaseProductBean>());
        } else {
            adapter = new ProductSelectedListAdapter(getActivity(), this, new ArrayList<BaseProductBean>());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_selected_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);

        settleButton = (Button) view.findViewById(R.id.btn_finish);
        settleButton.setOnClickListener(v -> onFinishClick(v));

        delLayout = (RelativeLayout) view.findViewById(R.id.rl_del);
        selectAllButton = (Button) view.findViewById(R.id.btn_all);
        selectAllButton.setOnClickListener(v -> onSelectAllClick(v));

        noProductLayout = (LinearLayout) view.findViewById(R.id.ll_no_product);
        noProductTip = (TextView) view.findViewById(R.id.tv_no_product_tip);

        modifyWarehouseLayout = (LinearLayout) view.findViewById(R.id.ll_modify_warehouse);
        modifyWarehouseLayout.setOnClickListener(v -> onModifyWarehouseClick(v));

        // Bill types 1 and 5 get the sale tip, 2 and 4 the return tip, and 3 and 6 the purchase
        // tip. Any other type keeps the text defined in the layout.
        if (presenter.getData().getBillType() == 1 || presenter.getData().getBillType() == 5) {
            noProductTip.setText("未选择商品，无法进行销售");
        } else if (presenter.getData().getBillType() == 2 || presenter.getData().getBillType() == 4) {
            noProductTip.setText("未选择商品，无法进行退货");
        } else if (presenter.getData().getBillType() == 3 || presenter.getData().getBillType() == 6) {
            noProductTip.setText("未选择商品，无法进行进货");
        }

        view.findViewById(R.id.btn_del).setOnClickListener(v -> onDelClick(v));

        return view;
    }

    private void onFinishClick(View v) {
        settlement(true);
    }

    private void onSelectAllClick(View v) {
        toggleSelectAll();
    }

    private void onModifyWarehouseClick(View v) {
        showWarehouseDialog();
    }

    private void onDelClick(View v) {
        // Deleting needs at least one row checked in the adapter; otherwise only a toast asking
        // the user to pick products is shown.
        if (adapter.getSelectedCount() == 0) {
            AndroidUtil.showToast("请选择商品");
            return;
        }
        // Only the positive button has a listener, so cancelling leaves the list untouched.
        AndroidUtil.initSureDialog(1, getActivity(), "确定要删除该商品吗？", "确定", "取消", (dialog, which) -> onDelConfirm(dialog, which), null, false).show();

    }

    private void onDelConfirm(DialogInterface dialog, int which) {
        deleteSelected();
    }

    private void showWarehouseDialog() {
        // ORs every flag in the adapter's selection map, so one checked row is enough to open the
        // dialog. An empty map leaves it false and shows the toast.
        boolean canChangeWarehouse = false;
        for (Integer integer : adapter.getSelectedMap().keySet()) {
            canChangeWarehouse = canChangeWarehouse | adapter.getSelectedMap().get(integer);
        }
        if (!canChangeWarehouse) {
            AndroidUtil.showToast("请选择商品");
            return;
        }
        // The dialog lists the repository's warehouse beans, and the click position indexes back
        // into that same list in onWarehouseChosen.
        warehouseDialog = new PopupListDialog(getContext(), new PopupWindowWarehouseAdapter(getContext(), presenter.getData().getWarehouseBeans()), (parent, view, position, id) -> onWarehouseChosen(parent, view, position, id));
        warehouseDialog.show();
    }

    private void onWarehouseChosen(AdapterView parent, View view, int position, long id) {
        // The presenter applies the chosen warehouse to every row flagged in the selection map.
        // The activity is then told to leave edit mode.
        presenter.modifyWarehouses(adapter.getSelectedMap(), presenter.getData().getWarehouseBeans().get(position));
        ((ProductSelectedListActivity) getActivity()).changeToDetailMode();
        warehouseDialog.dismiss();
    }


    private void deleteSelected() {
        // The products are deleted first, then reloaded so showProducts redraws the list and
        // totals. Finally this fragment's changeToDetailMode hides the delete bar and resets the
        // select-all state.
        presenter.delProducts(adapter.getSelectedMap());
        presenter.loadProducts();
        changeToDetailMode();
    }

    private void toggleSelectAll() {
        // Example: on the first tap allSelected is true, so every row is selected, the flag
        // becomes false and the button shows 全不选. The next tap clears them and restores 全选.
        if (allSelected) {
            adapter.selectAll();
            allSelected = false;
            selectAllButton.setText("全不选");
        } else {
            adapter.unSelectAll();
            allSelected = true;
            selectAllButton.setText("全选");
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only starts the presenter once one has been attached.
        if (presenter != null) {
            presenter.start();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void showProducts(List<BaseProductBean> beans) {
        // With no products, the list is hidden behind the empty tip, and the settle button is made
        // unclickable and greyed. The adapter is not updated in this branch.
        if (beans.size() == 0) {
            listView.setVisibility(View.GONE);
            noProductLayout.setVisibility(View.VISIBLE);
            settleButton.setClickable(false);
            settleButton.setTextColor(getResources().getColor(R.color.list_item_bottom));
        } else {
            listView.setVisibility(View.VISIBLE);
            noProductLayout.setVisibility(View.GONE);
            settleButton.setClickable(true);
            settleButton.setTextColor(getResources().getColor(R.color.text_color_six));
            adapter.setProductBeans(beans);
            // The repository is handed over on every refresh, so the adapter follows a repository
            // swapped in by updateRepository.
            adapter.setProductSelectRepository(presenter.getData());
            adapter.notifyDataSetChanged();
        }
        ((ProductSelectedListActivity) getActivity()).setEditButton();
        // Reuses the subscriber method to refresh the counts on the settle button; it never reads
        // its event argument, so null is accepted.
        notifyBottomData(null);
    }

    @Override
    public void settlement(boolean checkCount) {
        ProductSelectRepository repository = presenter.getData();
        // Fails silently when any normal product has no unit list loaded; no toast is shown.
        if (!checkUnitsSet(repository)) {
            return;
        }

        if (repository.isOnlineOrder() && !checkPurchaseWarehouse()) {
            return;
        }

        if (!checkCount()) {
            return;
        }
        if (!checkProductState()) {
            return;
        }
        if (!checkSerialNumber()) {
            return;
        }

        if (repository.isSaleOrderTurn() && !checkSaleWarehouse()) {
            return;
        }
        if (repository.isBuyOrderTurn() && !checkInWarehouse()) {
            return;
        }

        // For offline bills, stock is checked only when the caller asked for it and the repository
        // requires it. areAllStockLegal may still pass when negative inventory is allowed.
        if (!repository.isOnlineOrder()) {
            if (checkCount) {
                if (repository.isNeedCheckStock()) {
                    if (!areAllStockLegal()) {
                        return;
                    }
                }
            }
        }

        // Online orders use the per-row stock comparison in checkStock instead of StockUtil.
        if (repository.isOnlineOrder()) {
            if (!checkStock()) {
                return;
            }
        }

        if (!checkMoney()) {
            return;
        }

        // When an online order has a price below the minimum, settlement waits for confirmation,
        // and onSettleConfirm posts the same event. Otherwise the event is posted immediately.
        if (repository.isOnlineOrder() && !checkLowerPrice()) {
            ((BaseActivity) getActivity()).confirm("温馨提示", "当前售价低于最低销售价，是否继续？", "确认", "取消", (dialog, which) -> onSettleConfirm(repository, dialog, which), null);
        } else {
            ShowSelectedProductEvent selectedProductEvent = new ShowSelectedProductEvent(repository.getSelectedList());
            selectedProductEvent.setSettle(true);
            selectedProductEvent.setWarehouseId(repository.getWarehouseId());
            selectedProductEvent.setWarehouseName(repository.getWarehouseName());
            // Bill detail JSON is attached only to a related return that was not started from the
            // add flow.
            if (repository.isRelateReturn() && !repository.isFromAdd()) {
                selectedProductEvent.setBillDetail(GsonUtil.JsonToJSON(repository.getBillDetailJson()));
            }
            EventBus.getDefault().post(selectedProductEvent);
            // The activity closes right after the post, so this screen has no further say once the
            // event is sent.
            getActivity().finish();
        }
    }

    /**
     * Builds the same event as the direct branch of settlement; any change to the event contents
     * has to be made in both places.
     */
    private void onSettleConfirm(ProductSelectRepository repository, DialogInterface dialog, int which) {
        ShowSelectedProductEvent selectedProductEvent = new ShowSelectedProductEvent(repository.getSelectedList());
        selectedProductEvent.setSettle(true);
        selectedProductEvent.setWarehouseId(repository.getWarehouseId());
        selectedProductEvent.setWarehouseName(repository.getWarehouseName());
        if (repository.isRelateReturn() && !repository.isFromAdd()) {
            selectedProductEvent.setBillDetail(GsonUtil.JsonToJSON(repository.getBillDetailJson()));
        }
        EventBus.getDefault().post(selectedProductEvent);
        getActivity().finish();
    }

    /**
     * Only normal products are inspected; packages are skipped, and an empty selection passes.
     */
    private boolean checkUnitsSet(ProductSelectRepository repository) {
        for (BaseProductBean bean : repository.getSelectedList()) {
            if (bean.isNormalProduct()) {
                ProductBean product = (ProductBean) bean;
                if (product.getUnitList() == null) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * True means no normal product is priced under its current unit's lower price. Example: a
     * lower price of 10 with a price of 9.5 returns false. Packages are ignored, and nothing is
     * checked unless the repository asks for it.
     */
    public boolean checkLowerPrice() {
        if (presenter.getData().isNeedCheckLower()) {
            for (BaseProductBean bean : presenter.getData().getSelectedList()) {
                ProductBusiBean productBusiBean = bean.getBusiBean();
                if (bean.isNormalProduct()) {
                    ProductBean product = (ProductBean) bean;
                    if (product.getCurUnitBean().getLowerPrice() > productBusiBean.getPrice()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void notifyProductList() {
        adapter.notifyDataSetChanged();
    }

    private boolean checkMoney() {
        // The selected total goes to LegitimacyUtil to judge; the toast states the total must be
        // below one billion.
        double amount = presenter.getData().getSelectedAmt().doubleValue();
        ProductSelectRepository productSelectRepository = presenter.getData();
        if (!LegitimacyUtil.isMoneyLegal(productSelectRepository, amount)) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            return false;
        }
        return true;
    }

    @Override
    public boolean areAllStockLegal() {
        StockUtil stockUtil = new StockUtil(presenter.getData());
        boolean stockCountLegal = stockUtil.areAllStockLegal();
        if (stockCountLegal) {
            stockUtil.unMarked();
            getAdapter().notifyDataSetChanged();
            return true;
        } else {
            stockUtil.setMarkedProduct();
            getAdapter().notifyDataSetChanged();
            // 判断是否允许 negative inventory
            if (UserLoginInfo.getInstances().getIsAllowNegativeInventory()) {
                AndroidUtil.showToast("继续结算将导致负库存销售");
                return true;
            } else {
                adapter.notifyDataSetChanged();
                AndroidUtil.showToast("标红商品库存不足，无法继续结算");
                return false;
            }
        }

    }

    /**
     * 在线订单的库存校验
     */
    private boolean checkStock() {
        // Every row's red mark is cleared first, so marks from an earlier attempt disappear for
        // rows that now fit. The loop covers the whole list, so every short row is marked, not
        // just the first.
        boolean stockCountOK = true;

        for (int i = 0; i < presenter.getData().getSelectedList().size(); i++) {
            presenter.getData().getSelectedList().get(i).getBusiBean().setRedMarked(false);
            if (presenter.getData().getSelectedList().get(i).isNormalProduct()) {
                //普通商品
                double count = ((ProductBean) presenter.getData().getSelectedList().get(i)).getMainStockCount();
                // The entered count is converted to main units before comparing. Example: 3 boxes
                // at a unit ratio of 12 gives 36, which exceeds a main stock of 30, so the row is
                // marked red.
                double countConvert = StringUtil.mul(presenter.getData().getSelectedList().get(i).getBusiBean().getCount(), ((ProductBean) presenter.getData().getSelectedList().get(i)).getCurUnitBean().getUnitRatio());
                if (countConvert > count) {
                    presenter.getData().getSelectedList().get(i).getBusiBean().setRedMarked(true);
                    stockCountOK = false;
                }
            } else {
                //套装套餐
                double count = ((ProductPackageBean) presenter.getData().getSelectedList().get(i)).getCurCount();
                // Packages compare the entered count directly with the package's current count; no
                // unit conversion applies.
                double countConvert = presenter.getData().getSelectedList().get(i).getBusiBean().getCount();
                if (countConvert > count) {
                    presenter.getData().getSelectedList().get(i).getBusiBean().setRedMarked(true);
                    stockCountOK = false;
                }
            }

        }
        if (!stockCountOK) {
            // When negative inventory is open, the marks are kept but settlement continues after a
            // warning toast.
            if (presenter.getData().isOpenAllowNegativeInventory()
                    ) {
                AndroidUtil.showToast("继续结算将导致负库存销售");
                return true;
            } else {
                adapter.notifyDataSetChanged();
                AndroidUtil.showToast("标红商品库存不足，无法继续结算");
                return false;
            }
        }
        return true;
    }


    private boolean checkSerialNumber() {
        // Skipped entirely unless the repository allows serial-number handling; only normal
        // products with snManage equal to 1 are checked.
        if (!presenter.getData().isCanOperatorSN()) {
            return true;
        }
        boolean checkOK;
        for (BaseProductBean bean : presenter.getData().getSelectedList()) {
            if (bean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) bean;
                if (productBean.getSnManage().intValue() == 1) {
                    // 统计当前商品数量,核对与当前数量是否一样
                    ProductBusiBean busiBean = bean.getBusiBean();
                    //应退数量
                    if (!presenter.getData().isCanEditPrice()) {
                        // When the price cannot be edited, the count must equal the bill count. A
                        // higher count is refused with the limit in the toast; a lower one is
                        // marked red. A matching row is unmarked and the loop moves on.
                        if (bean.getBillBean().getBillCount() < busiBean.getCount()) {
                            AndroidUtil.showToast("序列号数量不可超过" + bean.getBillBean().getBillCount());
                            return false;
                        } else if (bean.getBillBean().getBillCount() > busiBean.getCount()) {
                            //退货数量不可小于应退数量
                            AndroidUtil.showToast("标红的序列号商品数量与序列号数量不一致");
                            busiBean.setRedMarked(true);
                            adapter.notifyDataSetChanged();
                            return false;
                        }
                        busiBean.setRedMarked(false);
                        adapter.notifyDataSetChanged();
                        continue;
                    }
                    // Otherwise the number of serial numbers entered must equal the count exactly.
                    // Checking stops at the first mismatching row.
                    checkOK = busiBean.getSNCount() == busiBean.getCount().doubleValue();

                    if (!checkOK) {
                        AndroidUtil.showToast("标红的序列号商品数量与序列号数量不一致");
                        busiBean.setRedMarked(true);
                        adapter.notifyDataSetChanged();
                        return false;
                    } else {
                        busiBean.setRedMarked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        return true;
    }

    private boolean checkSaleWarehouse() {
        // With multi-warehouse on, each row needs its own warehouse id; otherwise the single
        // repository-level warehouse is required.
        if (presenter.getData().isOpenMultiWarehouse()) {
            for (BaseProductBean bean : presenter.getData().getSelectedList()) {
                if (StringUtil.isStringEmpty(bean.getBusiBean().getWarehouseId())) {
                    AndroidUtil.showToast("部分商品无出库仓库，无法结算。");
                    return false;
                }
            }
            return true;
        } else {
            if (StringUtil.isStringEmpty(presenter.getData().getWarehouseId())) {
                AndroidUtil.showToast("请选择出库仓库");
                return false;
            }
            return true;
        }
    }

    private boolean checkPurchaseWarehouse() {
        // Same rule as checkSaleWarehouse, but for the shipping warehouse of online orders, with
        // its own message.
        if (presenter.getData().isOpenMultiWarehouse()) {
            for (BaseProductBean bean : presenter.getData().getSelectedList()) {
                if (StringUtil.isStringEmpty(bean.getBusiBean().getWarehouseId())) {
                    adapter.notifyDataSetChanged();
                    AndroidUtil.showToast("发货仓库不可为空");
                    return false;
                }
            }
            return true;
        } else {
            if (StringUtil.isStringEmpty(presenter.getData().getWarehouseId())) {
                AndroidUtil.showToast("发货仓库不可为空");
                return false;
            }
            return true;
        }
    }

    private boolean checkInWarehouse() {
        // Purchase-turn bills always use one inbound warehouse at repository level.
        if (StringUtil.isStringEmpty(presenter.getData().getWarehouseId())) {
            AndroidUtil.showToast("请选择入库仓库");
            return false;
        }
        return true;
    }

    private boolean checkCount() {
        for (BaseProductBean baseProductBean : presenter.getData().getSelectedList()) {
            // Only a count of exactly zero is rejected. The message is picked by module in this
            // order: return, sale, online, then purchase.
            if (baseProductBean.getBusiBean().getCount().doubleValue() == 0) {
                if (presenter.getData().isReturnModule()) {
                    AndroidUtil.showToast("商品退货数量必须大于0");
                } else if (presenter.getData().isSaleModule()) {
                    AndroidUtil.showToast("商品销售数量必须大于0");
                } else if (presenter.getData().isOnlineOrder()) {
                    AndroidUtil.showToast("商品数量必须大于0");
                } else {
                    AndroidUtil.showToast("商品进货数量必须大于0");
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        }
        return true;
    }


    private boolean checkProductState() {
        for (BaseProductBean bean : presenter.getData().getSelectedList()) {
            if (bean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) bean;
                // A product state of 0 blocks saving. This method does not set a red mark itself.
                if (productBean.getProductState().intValue() == 0) {
                    AndroidUtil.showToast("标红商品已停用，不可保存");
                    return false;
                }
            }
        }

        return true;
    }


    @Override
    public void setPresenter(ProductSelectedListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRepository(NotifyProductSelectRepositoryEvent event) {
        // Another screen can replace the whole repository; the presenter swaps it in and refreshes
        // the view.
        presenter.setRepositoryAndNotifyUI(event.getProductSelectRepository());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProducts(ProductListChangedEvent event) {
        // Replaces only the selected list in the current repository, then reloads so showProducts
        // redraws it.
        presenter.getData().setSelectedList(event.getSelectedList());
        presenter.loadProducts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyBottomData(BottomDataEvent event) {
        // Distinct ids are counted case-insensitively to get the number of kinds. Example: ids A1,
        // a1 and B2 give 2 kinds.
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < presenter.getData().getSelectedList().size(); ++i) {
            set.add(presenter.getData().getSelectedList().get(i).getId().toLowerCase());
        }

        // The count is formatted with the user's count decimals, and the amount with the price
        // decimals.
        String count = StringUtil.formatCount(presenter.getData().getSelectedCount().doubleValue(), UserLoginInfo.getInstances().getCountDecimalDigits());
        String amt = StringUtil.parseMoneyView(presenter.getData().getSelectedAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
        if (presenter.getData().getSelectedList().size() <= 0) {
            settleButton.setText("结算");
        } else {
            // Online orders label the button 保存 (save) and include 合计 (total); other bills use 结算
            // (settle).
            if (presenter.getData().isOnlineOrder()) {
                settleButton.setText(String.format("保存（共%s种%s件，合计%s）", set.size(), count, amt));
            } else {
                settleButton.setText(String.format("结算（共%s种%s件，%s）", set.size(), count, amt));
            }
        }
    }


    public void changeToEditMode() {
        // Online orders only switch the adapter into edit mode and hide the right title button.
        // They get no delete bar, and the settle button stays visible.
        if (presenter.getData().isOnlineOrder()) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            ((ProductSelectedListActivity) getActivity()).setmIsEdit(true);
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setBtnRightFirst(false);
        } else {
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setBtnRightFirst(false);
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitleBackNo(false);
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitle("取消");
            // The select-product bar may be absent, hence the null check before hiding it.
            if (((ProductSelectedListActivity) getActivity()).getLlSelectProduct() != null) {
                ((ProductSelectedListActivity) getActivity()).getLlSelectProduct().setVisibility(View.GONE);
            }
            ((ProductSelectedListActivity) getActivity()).setmIsEdit(true);
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            //全选，删除布局可见，结算按钮不可见
            delLayout.setVisibility(View.VISIBLE);
            settleButton.setVisibility(View.GONE);
            // Edit mode always starts with the button offering to select all.
            allSelected = true;
            selectAllButton.setText("全选");

            // The modify-warehouse bar is offered only for bill type 5 or sale-order turns, and
            // only when multi-warehouse is on.
            if (presenter.getData().getBillType() == 5 || presenter.getData().isSaleOrderTurn()) {
                if (presenter.getData().isOpenMultiWarehouse()) {
                    modifyWarehouseLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void changeToDetailMode() {
        // Turn bills get the 待转商品 title and leave the select-product bar alone; other bills
        // restore the bar when it exists.
        if (presenter.getData().isTurn()) {
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitle("待转商品");
        } else {
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitle("已选商品");
            if (((ProductSelectedListActivity) getActivity()).getLlSelectProduct() != null) {
                ((ProductSelectedListActivity) getActivity()).getLlSelectProduct().setVisibility(View.VISIBLE);
            }
        }
        // Online orders hide the select-product bar after the branch above, overriding any
        // visibility it set.
        if (presenter.getData().isOnlineOrder()) {
            ((ProductSelectedListActivity) getActivity()).getLlSelectProduct().setVisibility(View.GONE);
        }

        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitleBackNo(true);
        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setBtnRightFirst(true);
        ((ProductSelectedListActivity) getActivity()).notifyWarehouseView();
        ((ProductSelectedListActivity) getActivity()).setmIsEdit(false);
        // Edit mode is turned off and the list redrawn. The delete bar and settle button then swap
        // back, and the select-all state is reset.
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        //全选，删除布局不可见，结算按钮可见
        delLayout.setVisibility(View.GONE);
        settleButton.setVisibility(View.VISIBLE);
        allSelected = true;
        selectAllButton.setText("全选");
        ((ProductSelectedListActivity) getActivity()).setEditButton();
    }

    /**
     * Same meaning as the field: true shows 全选, false shows 全不选. Only the label and flag change;
     * no rows are selected here.
     */
    public void setToSelectAll(boolean allSelected) {
        this.allSelected = allSelected;
        if (this.allSelected) {
            selectAllButton.setText("全选");
        } else {
            selectAllButton.setText("全不选");
        }
    }

    public ProductSelectedListAdapter getAdapter() {
        return this.adapter;
    }


    /**
     * Adds the stock this product already locks in each warehouse back onto that warehouse's
     * available count. Example: 8 available plus 2 locked shows as 10. The list beans are
     * overwritten with the result, formatted to the user's count decimals.
     */
    public void showWarehouses(List<WarehouseBean> list, ProductBusiBean busiBean, int position, ProductBean productBean, double unitRatio, ProductSelectRepository repository) {
        //加上锁定的库存数量
        for (int i = 0; i < list.size(); i++) {
            double lockCount = ((ProductSelectedListActivity) getActivity()).getLockStockCountForId(productBean.getProductId(), list.get(i).getWarehouseId(), repository);
            double temp = StringUtil.add(list.get(i).getAvailableStockCount(), lockCount);
            list.get(i).setmAvailableStockCount(StringUtil.doubleToStr(temp, UserLoginInfo.getInstances().getCountDecimalDigits()));
        }
        // The popup gets the row's unit name and ratio, the main unit name and whether decimals
        // are allowed, so it can show stock in the row's unit. The current warehouse is
        // preselected.
        PopupWindowWarehouseAdapter adapter = new PopupWindowWarehouseAdapter(getContext(), list, busiBean.getUnitName(), productBean.getCurUnitBean().getUnitRatio().doubleValue(), productBean.getProductUnitName(), productBean.getIsDecimal().intValue() == 1, false, presenter.getData().showLockWarehouseLabel());
        adapter.setSelectedWarehouseId(busiBean.getWarehouseId());
        warehouseDialog = new PopupListDialog(getContext(), adapter, (parent, view, position1, id) -> onStockWarehouseChosen(busiBean, list, adapter, productBean, parent, view, position1, id));
        warehouseDialog.show();
    }

    /**
     * Copies the chosen warehouse onto the row. The product's main stock count becomes that
     * warehouse's available count, including the lock added above, and checkStock later compares
     * against it.
     */
    private void onStockWarehouseChosen(ProductBusiBean busiBean, List list, PopupWindowWarehouseAdapter adapter, ProductBean productBean, AdapterView parent, View view, int position1, long id) {
        busiBean.setWarehouseId(((WarehouseBean) list.get(position1)).getWarehouseId());
        busiBean.setWarehouseName(((WarehouseBean) list.get(position1)).getWarehouseName());
        adapter.setSelectedWarehouseId(((WarehouseBean) list.get(position1)).getWarehouseId());
        productBean.setMainStockCount(((WarehouseBean) list.get(position1)).getAvailableStockCount());
        this.adapter.notifyDataSetChanged();
        warehouseDialog.dismiss();
    }

    /**
     * Packages are shown in the unit 个 with ratio 0 and no decimals; the true flag distinguishes
     * them from the normal-product popup.
     */
    public void showWarehouse(List<WarehouseBean> list, ProductBusiBean busiBean, ProductPackageBean productPackageBean) {
        PopupWindowWarehouseAdapter adapter = new PopupWindowWarehouseAdapter(getContext(), list, "个", 0, "个", false, true, presenter.getData().showLockWarehouseLabel());
        adapter.setSelectedWarehouseId(busiBean.getWarehouseId());
        warehouseDialog = new PopupListDialog(getContext(), adapter, (parent, view, position1, id) -> onPackageWarehouseChosen(busiBean, list, productPackageBean, adapter, parent, view, position1, id));
        warehouseDialog.show();
    }

    /**
     * Updates both the row's stock count and the package's current count; checkStock reads the
     * latter for packages.
     */
    private void onPackageWarehouseChosen(ProductBusiBean busiBean, List list, ProductPackageBean productPackageBean, PopupWindowWarehouseAdapter adapter, AdapterView parent, View view, int position1, long id) {
        busiBean.setWarehouseId(((WarehouseBean) list.get(position1)).getWarehouseId());
        busiBean.setWarehouseName(((WarehouseBean) list.get(position1)).getWarehouseName());
        busiBean.setStockCount(((WarehouseBean) list.get(position1)).getAvailableStockCount());
        productPackageBean.setCurCount(((WarehouseBean) list.get(position1)).getAvailableStockCount());
        adapter.setSelectedWarehouseId(((WarehouseBean) list.get(position1)).getWarehouseId());
        this.adapter.notifyDataSetChanged();
        warehouseDialog.dismiss();
    }


    /**
     * Clears every flag, then marks the entry whose price and type both match the row. Price is
     * compared with equals, so values must be equal, not just the same object. If the popup has no
     * data, a no-permission toast replaces the dialog.
     */
    public void showPrices(List<PriceBean> list, ProductBusiBean busiBean) {
        PopupWindowPriceAdapter adapter = new PopupWindowPriceAdapter(getContext(), list);
        for (PriceBean priceBean : list) {
            priceBean.setSelected(false);
            if (priceBean.getPrice().equals(busiBean.getPrice()) && priceBean.getType() == busiBean.getPriceTye()) {
                priceBean.setSelected(true);
            }
        }
        priceDialog = new PopupListDialog(getContext(), adapter, (parent, view, position, id) -> onPriceChosen(busiBean, list, parent, view, position, id));
        if (priceDialog.isNoData()) {
            AndroidUtil.showToast("您无任何价格权限，无法选择价格");
        } else {
            priceDialog.show();
        }
    }

    /**
     * Writes the chosen price and price type onto the row. Here adapter is the fragment's list
     * adapter, so the redraw updates the row, not the popup.
     */
    private void onPriceChosen(ProductBusiBean currentModel, List list, AdapterView parent, View view, int position, long id) {
        currentModel.setPrice(((PriceBean) list.get(position)).getPrice());
        currentModel.setPriceTye(((PriceBean) list.get(position)).getType());
        if (list.get(position) != null) {
            ((PriceBean) list.get(position)).setSelected(false);
        }
        ((PriceBean) list.get(position)).setSelected(true);
        adapter.notifyDataSetChanged();
        priceDialog.dismiss();
    }

}
