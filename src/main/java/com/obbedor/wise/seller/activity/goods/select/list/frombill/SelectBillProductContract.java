/*
 * Declares the view and presenter sides of the bill product selection screen. The fragment
 * implements the view, and the activity creates the presenter with that fragment.
 */
package com.obbedor.wise.seller.activity.goods.select.list.frombill;

import android.app.Activity;
import android.app.Dialog;

import com.obbedor.app.core.mvp.BasePresenter;
import com.obbedor.app.core.mvp.BaseView;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;

import java.util.List;

public class SelectBillProductContract {

    interface SelectBillView extends BaseView<SelectBillPresenter>{

        void showList(List<BaseProductBean> data );

        void showBillNo(String billNo);

        // 错误类型1-线上单不存在，2-单据仓库锁定
        void showErrorInfo( int type );

    }

    interface SelectBillPresenter extends BasePresenter{

        void setData( ProductSelectRepository data );

        ProductSelectRepository getData();

        /**
         * The activity posts this event when the finish button is pressed.
         */
        ShowSelectedProductEvent getFinishEvent();

        /**
         * The fragment calls this with the tapped row's position and shows the dialog it returns.
         */
        Dialog loadProductDialog(int position, Activity activity);

        // 更新单据仓库锁定状态
        void updateWarehouseLockState();
    }

}
