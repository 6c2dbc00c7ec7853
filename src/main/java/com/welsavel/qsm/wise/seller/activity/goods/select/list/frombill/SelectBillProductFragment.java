/*
 * Shows a bill's products in a list, with a bill-number selector and a warehouse selector above
 * it. The presenter must be injected through setPresenter before the view is created, because
 * onCreateView already reads presenter.getData(). Each onResume calls presenter.start, which loads
 * the bill detail and calls back showBillNo, showWarehouse, setWarehouseViewState and showList.
 * Picking an unlocked warehouse in the popup writes its id and name into the repository, resets
 * the serial lists of selected products and re-queries stock. Tapping a product opens a
 * presenter-built dialog, but only if the product has warehouse permission.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.fragment.BaseFragment;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupListDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;

import java.util.List;

public class SelectBillProductFragment extends BaseFragment implements SelectBillProductContract.BillProductView {
    /**
     * Set by the presenter's constructor through setPresenter, and read from the first
     * onCreateView onward.
     */
    private SelectBillProductContract.BillProductPresenter presenter;

    /**
     * Stays null until showList first runs, and onWarehouseSelected skips the stock refresh while
     * it is null.
     */
    private SelectBillProductAdapter adapter;
    private ListView listView;
    private SelectView billView;
    private SelectView warehouseView;
    /**
     * Built on the first successful show and reused after that, with the warehouse list it was
     * given at that moment.
     */
    private PopupListDialog warehouseDialog;

    public static SelectBillProductFragment newInstance() {
        return new SelectBillProductFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_bill_product, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        billView = (SelectView) view.findViewById(R.id.sv_bill);
        warehouseView = (SelectView) view.findViewById(R.id.sv_warehouse);
        // Only bill type 4 relabels the two selectors; every other type keeps the labels from the
        // layout.
        if (presenter.getData().getBillType() == 4) {
            billView.setLabel("关联进货单");
            warehouseView.setLabel("出库仓库");
        }
        // Both selectors start read-only, and only setWarehouseViewState(true) can later make the
        // warehouse one editable.
        billView.setViewState(false);
        warehouseView.setViewState(false);
        warehouseView.setOnClickListener(this::onWarehouseClick);
        return view;
    }

    //------------------------------------仓库select dialog 开始---------------------------------
    private void onWarehouseClick(View v) {
        // A tap does nothing when the repository reports no warehouse data.
        if (presenter.getData().hasWarehousesData())
            showWarehouseDialog();
    }

    private void showWarehouseDialog() {
        if (warehouseDialog == null) {
            List<WarehouseBean> list = presenter.getData().getWarehouseBeans();
            // With an empty list, the toast is shown and the dialog is not created, so the next
            // tap checks the list again.
            if (list.size() == 0) {
                AndroidUtil.showToast("无可选择的仓库");
                return;
            }
            warehouseDialog = new PopupListDialog(getActivity(),
                    new PopupWindowWarehouseAdapter(getActivity(), list), (parent, view, position, id) -> onWarehouseSelected(list, parent, view, position, id));
        }
        warehouseDialog.show();
    }

    private void onWarehouseSelected(List<WarehouseBean> list, AdapterView<?> parent, View view, int position, long id) {
        // The bean for the currently stored warehouse id is looked up first, so its selected flag
        // can be cleared once the new choice is accepted.
        WarehouseBean old = WarehouseBean.queryBean(list, presenter.getData().getWarehouseId());
        // A locked entry (isLocked == 1) returns before dismiss, so the dialog stays open for
        // another choice.
        if (list.get(position).getIsLocked() == 1) {
            AndroidUtil.showToast("仓库已锁定，请重新选择");
            return;
        } else {
            if (old != null) {
                old.setSelected(false);
            }
            WarehouseBean warehouseBean = list.get(position);
            warehouseBean.setSelected(true);
            presenter.getData().setWarehouseId(warehouseBean.getWarehouseId());
            presenter.getData().setWarehouseName(warehouseBean.getWarehouseName());
            warehouseView.setText(warehouseBean.getWarehouseName());
            // Stock is re-queried only after the list exists. The presenter and the repository
            // each refresh stock, and each calls back to notifyDataSetChanged.
            if (adapter != null) {
                presenter.notifyStockOnChangeWarehouse(() -> refreshProductList());
                presenter.getData().notifyStockOnChangeWarehouse(() -> refreshStockList());
            }
            // The serial lists of all selected products are reset to an empty JSON array after any
            // accepted warehouse change.
            for (BaseProductBean product : presenter.getData().getSelectedList()) {
                product.getBusiBean().setSnList("[]");
            }
        }
        warehouseDialog.dismiss();
    }

    private void refreshProductList() {
        adapter.notifyDataSetChanged();
    }

    private void refreshStockList() {
        adapter.notifyDataSetChanged();
    }

    //------------------------------------仓库select dialog 结束---------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the bill detail is reloaded and showList builds a new
        // adapter each time.
        presenter.start();
    }

    @Override
    public void setPresenter(SelectBillProductContract.BillProductPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showList(List<BaseProductBean> list) {
        // Each call replaces the adapter, and the click listener captures this same list so that a
        // clicked position indexes into it.
        adapter = new SelectBillProductAdapter(getActivity(), list, presenter.getData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onProductItemClick(list, parent, view, position, id));
    }

    private void onProductItemClick(List<BaseProductBean> list, AdapterView<?> parent, View view, int position, long id) {
        // A product whose bill bean lacks warehouse permission only shows a toast. Otherwise the
        // presenter builds the dialog for that position and it is shown.
        if (!list.get(position).getBillBean().isWarehousePerm()) {
            AndroidUtil.showToast("您无对应仓库权限，不可选择该商品");
            return;
        }
        presenter.loadProductDialog(position, getActivity()).show();
    }

    @Override
    public void showBillNo(String billNo) {
        billView.setText(billNo);
    }

    @Override
    public void showWarehouse(String warehouseName) {
        // The selector is visible only with a non-empty name and a product type other than 2;
        // otherwise it is hidden.
        if (StringUtil.isStringNotEmpty(warehouseName) && BusiUtil.getProductType() != 2) {
            warehouseView.setText(warehouseName);
            warehouseView.setVisibility(View.VISIBLE);
        } else {
            warehouseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWarehouseViewState(boolean isEdit) {
        // Enabling makes the selector both editable and visible, while disabling only makes it
        // read-only and leaves its visibility as it was.
        if (isEdit && BusiUtil.getProductType() != 2) {
            warehouseView.setViewState(true);
            warehouseView.setVisibility(View.VISIBLE);
        } else {
            warehouseView.setViewState(false);
        }
    }

    @Override
    public void showErrorInfo(int error) {
        // Only error 2 is handled. It opens a confirm dialog on the host, which is cast to
        // SelectBillProductActivity, where one button asks the presenter to update the lock state
        // and the other closes the activity.
        if (error == 2) {
            ((SelectBillProductActivity) getActivity()).confirm(getString(R.string.warehouse_lock_mul_tip),
                    "快速解锁", "知道了", this::onUnlockWarehouse, this::onCancelLock);
        }
    }

    private void onUnlockWarehouse(DialogInterface dialog, int which) {
        presenter.updateWarehouseLockState();
    }

    private void onCancelLock(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 11 with result 2 closes the host activity, and super is still called in every
        // case.
        if (requestCode == 11 && resultCode == 2) {
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
