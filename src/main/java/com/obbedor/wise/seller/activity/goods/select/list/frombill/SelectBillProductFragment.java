/*
 * Shows the bill number and the bill's product list, and acts as the view that the presenter
 * drives. The presenter arrives through setPresenter and is used from onCreateView on. start is
 * called on every resume, so the presenter starts again each time the fragment comes back. Row
 * taps open the presenter's product dialog only for lines whose warehouse the user may access, and
 * error codes either close the activity or offer a warehouse unlock.
 */
package com.obbedor.wise.seller.activity.goods.select.list.frombill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.fragment.BaseFragment;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.List;

/**
 * 从单据选择商品页面
 */
public class SelectBillProductFragment extends BaseFragment implements SelectBillProductContract.SelectBillView {

    private SelectBillProductContract.SelectBillPresenter presenter ;
    private ListView listView ;
    private SelectView billView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.fragment_select_bill_product, container, false ) ;

        listView = (ListView)view.findViewById( R.id.list ) ;
        billView = (SelectView)view.findViewById( R.id.sv_bill ) ;
        // Bill type 4 relabels the bill field, and other types keep the layout's label.
        if( presenter.getData().getBillType() == 4) {
            billView.setLabel("关联进货单");
        }
        billView.setViewState(false) ;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.start() ;

    }

    @Override
    public void setPresenter(SelectBillProductContract.SelectBillPresenter presenter) {
        this.presenter = presenter;
    }

    public static SelectBillProductFragment newInstance(  )
    {
        SelectBillProductFragment retFragment = new SelectBillProductFragment() ;
        return retFragment ;
    }

    @Override
    public void showList(List<BaseProductBean> data ) {

        // Each call builds a new adapter and click listener over the given list, replacing the
        // previous ones.
        SelectBillProductAdapter adapter = new SelectBillProductAdapter(getActivity(), data, presenter.getData());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A line without warehouse permission shows a toast instead of the dialog.
            if(data.get(position).getBillBean().isWarehousePerm()){
                Dialog dialog = presenter.loadProductDialog(position,getActivity());
                if(dialog instanceof Dialog){
                    VdsAgent.showDialog((Dialog) dialog);
                }else{
                    dialog.show();
                }
            }else{
                AndroidUtil.showToast("您无对应仓库权限，不可选择该商品");
            }
        }
        );
    }

    @Override
    public void showBillNo(String billNo) {
        billView.setText(billNo);
    }

    @Override
    public void showErrorInfo(int type) {
        // Type 1 shows a toast and closes the activity. Type 2 asks the user to unlock: unlocking
        // calls the presenter, and declining dismisses the dialog and closes the activity.
        if(type == 1) {
            AndroidUtil.showToastMessage(getActivity(), getString(R.string.order_online_ont_online_tip), 1);
            getActivity().finish();
        }else if(type == 2){
            ((SelectBillProductActivity) getActivity()).confirm(getString(R.string.warehouse_lock_mul_tip),"快速解锁","知道了",(dialog, which) -> {
                    presenter.updateWarehouseLockState();
                }
                ,(dialog, which) -> {
                    dialog.dismiss();
                    getActivity().finish();
                });
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Request code 11 with result code 2 closes the host activity, and the base handling still
        // runs afterwards.
        if( requestCode == 11 && resultCode == 2 ) {
            getActivity().finish();
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

}
