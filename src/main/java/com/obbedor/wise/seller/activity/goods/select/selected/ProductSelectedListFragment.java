/*
 * Shows the products already picked for a bill and lets the user settle them, delete them or move
 * them to another warehouse. The list and totals come from the repository held by the presenter,
 * and the adapter's selected map records which rows are ticked in edit mode. setPresenter must run
 * before onCreateView, because view creation reads the repository's bill type. On settlement the
 * fragment runs a chain of checks, posts a ShowSelectedProductEvent with the selected list and
 * warehouse, and finishes the activity. It registers with EventBus in onCreate and unregisters in
 * onDestroy, so repository, list and total events reach it only between those calls.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import android.app.Dialog;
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

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.fragment.BaseFragment;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;
import com.obbedor.wise.seller.activity.goods.select.util.StockUtil;
import com.obbedor.wise.seller.activity.goods.select.view.PopupListDialog;
import com.obbedor.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Switches between a detail mode, which shows the finish button, and an edit mode, which shows the
 * delete bar; the mode is mirrored on the hosting ProductSelectedListActivity.
 */
public class ProductSelectedListFragment extends BaseFragment implements ProductSelectedListContract.View {

    private Button finishButton;

    private RelativeLayout delLayout;
    private Button selectAllButton;

    private ProductSelectedListAdapter adapter;

    private ListView listView;
    private LinearLayout noProductLayout;
    private TextView noProductTip;

    private LinearLayout modifyWarehouseLayout;

    private ProductSelectedListContract.Presenter presenter;
    private PopupListDialog warehouseDialog;
    /**
     * Select-all toggle state: true means the next press selects every row and relabels the
     * button; false means the next press clears them.
     */
    private boolean allSelectable = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The adapter is created before any view exists and starts empty; showProducts later gives
        // it the real list and repository.
        adapter = new ProductSelectedListAdapter(getActivity(), this, new ArrayList<>());
    }

    public static ProductSelectedListFragment newInstance() {
        return new ProductSelectedListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_selected_list,
                container, false);

        listView = (ListView) view.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);

        finishButton = (Button) view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(v -> onFinishClick(v));

        delLayout = (RelativeLayout) view.findViewById(R.id.rl_del);
        selectAllButton = (Button) view.findViewById(R.id.btn_all);
        selectAllButton.setOnClickListener(this::onSelectAllClick);

        noProductLayout = (LinearLayout) view.findViewById(R.id.ll_no_product);
        noProductTip = (TextView) view.findViewById(R.id.tv_no_product_tip);

        modifyWarehouseLayout = (LinearLayout) view.findViewById(R.id.ll_modify_warehouse);
        modifyWarehouseLayout.setOnClickListener(this::onModifyWarehouseClick);

        // The presenter must already be set here. Bill types 1 and 5 get the sales tip, 2 and 4
        // the return tip, and 3 and 6 the purchase tip; any other type keeps the layout's own
        // text.
        if (presenter.getData().getBillType() == 1 || presenter.getData().getBillType() == 5) {
            noProductTip.setText("未选择商品，无法进行销售");
        } else if (presenter.getData().getBillType() == 2 || presenter.getData().getBillType() == 4) {
            noProductTip.setText("未选择商品，无法进行退货");
        } else if (presenter.getData().getBillType() == 3 ||
                presenter.getData().getBillType() == 6) {
            noProductTip.setText("未选择商品，无法进行进货");
        }

        view.findViewById(R.id.btn_del).setOnClickListener(this::onDeleteClick);

        return view;
    }

    /**
     * 执行结算
     */
    final void onFinishClick(View view) {
        // A finish-button press always asks for the stock check; other callers of settlement can
        // pass false to skip it.
        settlement(true);
    }

    /**
     * 全选/全不选
     */
    final void onSelectAllClick(View v) {
        selectAll();
    }

    /**
     * 修改仓库
     */
    final void onModifyWarehouseClick(View view) {
        showWarehouseDialog();
    }


    /**
     * 删除选择商品
     */
    final void onDeleteClick(View view) {
        // Deleting with nothing ticked only shows a toast, with no confirmation dialog.
        if (adapter.getSelectedCount() == 0) {
            AndroidUtil.showToast("请选择商品");
            return;
        }

        Dialog dialog = AndroidUtil.initSureDialog(1, getActivity(),
                "确定要删除该商品吗？", "确定", "取消", this::onConfirmDelete, null, false);
        dialog.show();
    }

    /**
     * 执行删除
     */
    final void onConfirmDelete(DialogInterface dialog, int which) {
        deleteSelectedProducts();
    }

    private void showWarehouseDialog() {
        // Builds a new dialog on every click from the repository's current warehouse list, so the
        // clicked position indexes that same list.
        warehouseDialog = new PopupListDialog(getContext(), new PopupWindowWarehouseAdapter(getContext(), presenter.getData().getWarehouseBeans()), this::onWarehouseSelected);
        warehouseDialog.show();
    }


    /**
     * 选择仓库
     */
    final void onWarehouseSelected(AdapterView<?> parent, View view, int position, long id) {
        // ORs every value in the selected map, so one ticked row is enough; an empty map or
        // all-false values leave checked false and only the toast appears.
        boolean checked = false;
        for (Integer index : adapter.getSelectedMap().keySet()) {
            checked |= (Boolean) adapter.getSelectedMap().get(index);
        }
        if (!checked) {
            AndroidUtil.showToast("请选择商品");
        } else {
            // Applies the chosen warehouse to every ticked row, then returns to detail mode
            // through the activity and closes the dialog.
            presenter.modifyWarehouses(adapter.getSelectedMap(), (WarehouseBean) presenter.getData().getWarehouseBeans().get(position));
            ((ProductSelectedListActivity) getActivity()).changeToDetailMode();
            warehouseDialog.dismiss();
        }
    }


    /**
     * 删除已选商品
     */
    private void deleteSelectedProducts() {
        // The order matters: delProducts rewrites the repository list and clears the selected map,
        // loadProducts pushes the new list back through showProducts, and only then does the
        // screen leave edit mode.
        presenter.delProducts(adapter.getSelectedMap());
        presenter.loadProducts();
        changeToDetailMode();
    }


    /**
     * 全选/全不选逻辑
     */
    private void selectAll() {
        // Flips the adapter's selection and the toggle together so the button label always names
        // the action of the next press.
        if (allSelectable) {
            adapter.selectAll();
            allSelectable = false;
            selectAllButton.setText("全不选");
        } else {
            adapter.unSelectAll();
            allSelectable = true;
            selectAllButton.setText("全选");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the list from the repository; nothing happens until a presenter has
        // been set.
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
    public void initView() {

    }

    @Override
    public void showProducts(List<BaseProductBean> list) {
        // An empty list hides the list view, shows the empty tip and makes the finish button
        // unclickable with a muted text colour.
        if (list.size() == 0) {
            listView.setVisibility(View.GONE);
            noProductLayout.setVisibility(View.VISIBLE);
            finishButton.setClickable(false);
            finishButton.setTextColor(getResources().getColor(R.color.list_item_bottom));
        } else {
            listView.setVisibility(View.VISIBLE);
            noProductLayout.setVisibility(View.GONE);
            finishButton.setClickable(true);
            finishButton.setTextColor(getResources().getColor(R.color.text_color_six));
            adapter.setProductBeans(list);
            adapter.setProductSelectRepository(presenter.getData());
            adapter.notifyDataSetChanged();
        }
        ((ProductSelectedListActivity) getActivity()).setEditButton();
        // Totals are refreshed directly with a null event, because notifyBottomData reads only the
        // repository.
        notifyBottomData(null);
    }

    @Override
    public void settlement(boolean needCheckAmount) {
        ProductSelectRepository repository = presenter.getData();
        // Checks run in a fixed order and stop at the first failure, which has already shown its
        // own toast: zero counts, serial numbers, the outbound warehouse for sale-order turns, the
        // inbound warehouse for purchase-order turns, stock (only when asked and required by the
        // repository), and the total amount.
        if (!checkCount()) {
            return;
        }
        if (!checkSerialNumbers()){
            return;
        }
        //如果是销售单转单，校验出库仓库是否填写
        if (repository.isSaleOrderTurn() && !checkOutWarehouse()) {
            return;
        }
        //如果是采购单转单，校验入库仓库是否填写
        if (repository.isBuyOrderTurn() && !checkInWarehouse()) {
            return;
        }
        if (needCheckAmount && repository.isNeedCheckStock() && !checkStock()) {
            return;
        }
        if (!checkSelectedAmount()) {
            return;
        }

        // Only a fully checked selection reaches this point; the event carries the selected list
        // and the bill-level warehouse id and name.
        ShowSelectedProductEvent event = new ShowSelectedProductEvent(repository.getSelectedList());
        event.setSettle(true);
        event.setWarehouseId(repository.getWarehouseId());
        event.setWarehouseName(repository.getWarehouseName());
        if (repository.isRelateReturn() && !repository.getIsFromAdd()) {//关联订单退货时并且是编辑时
            // Bill detail JSON is attached only for related-order returns that are being edited,
            // not for ones being added.
            event.setBillDetail(GsonUtil.JsonToJSON(repository.getBillDetailJson()));
        }
        EventBus.getDefault().post(event);
        // The activity closes straight after posting, so listeners receive the result while this
        // screen goes away.
        getActivity().finish();
    }

    @Override
    public void notifyProductList() {
        adapter.notifyDataSetChanged();
    }


    /**
     * 判断选择商品总金额是否超过 10亿
     */
    private boolean checkSelectedAmount() {
        boolean status = true;
        ProductSelectRepository repository = presenter.getData();
        // LegitimacyUtil decides the limit from the repository and the amount as a double; the
        // toast states it to the user.
        if (!LegitimacyUtil.isMoneyLegal(repository, repository.getSelectedAmt().doubleValue())) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            status = false;
        }
        return status;
    }

    /**
     * 进行库存校验
     */
    private boolean checkStock() {
        boolean status = true;
        StockUtil stockUtil = new StockUtil(presenter.getData());
        // When every selected line has legal stock, earlier red marks are cleared; otherwise the
        // offending lines are marked.
        if (stockUtil.areAllStockLegal()) {//所有选择商品库存合法，解除标记
            stockUtil.unMarked();
        } else {//库存不合法，红色标记对应商品
            stockUtil.setMarkedProduct();
            // With negative inventory allowed, a shortage only warns and the check still passes;
            // otherwise the list is redrawn so the red marks show, and settlement stops.
            if (presenter.getData().isOpenAllowNegativeInventory()) {
                AndroidUtil.showToast("继续结算将导致负库存销售");
            } else {
                adapter.notifyDataSetChanged();
                AndroidUtil.showToast("标红商品库存不足，无法继续结算");
                status = false;
            }
        }
        return status;
    }

    /**
     * 初步校验数量
     *
     */
    private boolean checkCount() {
        boolean allLegal = true;
        // The loop stops at the first line whose count is exactly zero, so one toast appears
        // however many lines are zero; negative counts pass this check.
        for (BaseProductBean productBean : presenter.getData().getSelectedList()) {
            if (productBean.getBusiBean().getCount().doubleValue() == 0) {
                // The toast wording follows the module, with the return module tested before the
                // sale module and anything else treated as purchasing.
                if (presenter.getData().isReturnModule()) {
                    AndroidUtil.showToast("商品退货数量必须大于0");
                } else if (presenter.getData().isSaleModule()) {
                    AndroidUtil.showToast("商品销售数量必须大于0");
                } else {
                    AndroidUtil.showToast("商品进货数量必须大于0");
                }
                allLegal = false;
                break;
            }
        }
        if (!allLegal){
            adapter.notifyDataSetChanged();
        }
        return allLegal;
    }

    /**
     * 校验是否填写出库仓库
     */
    private boolean checkOutWarehouse() {
        boolean status = true;
        // With multiple warehouses, every selected line needs its own warehouse id and one blank
        // line fails the whole check; otherwise only the bill-level warehouse id is required.
        if (presenter.getData().isOpenMultiWarehouse()) {
            boolean allsoWarehouse = true;
            for (BaseProductBean productBean : presenter.getData().getSelectedList()) {
                if (StringUtil.isStringEmpty(productBean.getBusiBean().getWarehouseId())) {//部分商品出库仓库为空
                    allsoWarehouse = false;
                    break;
                }
            }
            if (!allsoWarehouse) {
                status = false;
                AndroidUtil.showToast("部分商品无出库仓库，无法结算。");
            }
        } else {
            String warehouseId = presenter.getData().getWarehouseId();
            if (StringUtil.isStringEmpty(warehouseId)) {
                status = false;
                AndroidUtil.showToast("请选择出库仓库");
            }
        }
        return status;
    }

    /**
     * 校验是否填写入库仓库
     */
    private boolean checkInWarehouse() {
        boolean status = true;
        // Purchase-order turns need only the bill-level warehouse id, whether or not multiple
        // warehouses are enabled.
        String warehouseId = presenter.getData().getWarehouseId();
        if (StringUtil.isStringEmpty(warehouseId)) {
            status = false;
            AndroidUtil.showToast("请选择入库仓库");
        }
        return status;
    }

    /**
     * 检查序列号数量与商品个数是否相等
     */
    private boolean checkSerialNumbers() {
        boolean status = false;
        // When serial numbers cannot be handled for this bill, the check passes without looking at
        // any line.
        if (!presenter.getData().isCanOperatorSN()){
            return true;
        }
        for (BaseProductBean productBean : presenter.getData().getSelectedList()){
            // Only normal products with snManage equal to 1 are compared, and they are cast to
            // ProductBean; for example, a count of 3 with 2 serial numbers fails and stops
            // settlement.
            if (productBean.isNormalProduct() && ((ProductBean)productBean).getSnManage().intValue() == 1){
                ProductBusiBean productBusiBean = productBean.getBusiBean();
                if (productBusiBean.getSNCount()!=productBusiBean.getCount().doubleValue()){
                    AndroidUtil.showToast("数量和序列号数量不一致，请检查");
                    return status;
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
        // Swaps in the repository carried by the event and redraws the list from it.
        presenter.setRepositoryAndNotifyUI(event.getProductSelectRepository());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProducts(ProductListChangedEvent event) {
        // Replaces only the selected list on the current repository, then redraws.
        presenter.getData().setSelectedList(event.getProductList());
        presenter.loadProducts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyBottomData(BottomDataEvent event) {
        // Count and amount are formatted with the logged-in user's decimal settings and written
        // into the finish button's label.
        String count = StringUtil.formatCount(presenter.getData().getSelectedCount().doubleValue(), UserLoginInfo.getInstances().getCountDecimalDigits());
        String amt = StringUtil.parseMoneyView(presenter.getData().getSelectedAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
        finishButton.setText(String.format("结算（共%s件，%s）", count, amt));
    }


    /**
     * Edit mode hides the title's right button and back, retitles it, hides the select-product row
     * if present, and resets the select-all toggle so the first press selects all.
     */
    public void changeToEditMode() {
        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setBtnRightFirst(false);
        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitleBackNo(false);
        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitle("取消");
        if (((ProductSelectedListActivity) getActivity()).getLlSelectProduct() != null) {
            ((ProductSelectedListActivity) getActivity()).getLlSelectProduct().setVisibility(View.GONE);
        }
        ((ProductSelectedListActivity) getActivity()).setmIsEdit(true);
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        delLayout.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        allSelectable = true;
        selectAllButton.setText("全选");
        // The modify-warehouse row is shown only for bill type 5 or sale-order turns, and only
        // when multiple warehouses are enabled.
        if ((presenter.getData().getBillType() == 5 || presenter.getData().isSaleOrderTurn())
                && presenter.getData().isOpenMultiWarehouse()) {
            modifyWarehouseLayout.setVisibility(View.VISIBLE);
        }
    }

    public void changeToDetailMode() {
        // The title depends on whether the bill is a turn; the select-product row comes back only
        // for bills that are not turns.
        if (presenter.getData().isTurn()) {
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitle("待转商品");
        } else {
            ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitle("已选商品");
            if (((ProductSelectedListActivity) getActivity()).getLlSelectProduct() != null) {
                ((ProductSelectedListActivity) getActivity()).getLlSelectProduct().setVisibility(View.VISIBLE);
            }
        }
        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setTitleBackNo(true);
        ((ProductSelectedListActivity) getActivity()).getTitleBarView().setBtnRightFirst(true);
        ((ProductSelectedListActivity) getActivity()).notifyWarehouseView();
        ((ProductSelectedListActivity) getActivity()).setmIsEdit(false);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        delLayout.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        allSelectable = true;
        selectAllButton.setText("全选");
        ((ProductSelectedListActivity) getActivity()).setEditButton();
    }

    /**
     * Lets callers sync the toggle with the adapter's state: true labels the button for selecting
     * all, false for clearing.
     */
    public void setToSelectAll(boolean selectAll) {
        allSelectable = selectAll;
        if (allSelectable) {
            selectAllButton.setText("全选");
        } else {
            selectAllButton.setText("全不选");
        }
    }
}
