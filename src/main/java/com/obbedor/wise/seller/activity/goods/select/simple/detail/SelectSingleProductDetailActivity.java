/*
 * Hosts the single-product detail screen: it attaches the detail fragment, rebuilds the product
 * selection repository from the string passed in the launch intent, and picks one of four
 * presenters for the selected line. The choice depends on whether the repository is linked to a
 * return and whether the line is a normal product or a package product. The title bar text follows
 * the bill type, and the title bar's save button forwards to the presenter's saveData.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityUtils;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.frombill.SelectReturnPackageDetailPresenter;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.frombill.SelectReturnProductDetailPresenter;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.newbusi.SelectNormalProductDetailPresenter;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.newbusi.SelectPackageProductDetailPresenter;

public class SelectSingleProductDetailActivity extends BaseActivity {

    private SelectSingleProductDetailContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selected_detail);
        // After the activity is recreated the fragment manager still holds the fragment, so a new
        // one is added only when none is found.
        SelectSingleProductDetailFragment fragment = (SelectSingleProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = SelectSingleProductDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(),fragment,R.id.fragment
                    );
        }
        // The repository arrives as a string extra written by launchActivity and is parsed back
        // here with objectFromData.
        ProductSelectRepository productSelectRepository = ProductSelectRepository.objectFromData(getIntent().getStringExtra("productSelectRepository"));
        LogUtil.show("repository",productSelectRepository.toJson());
        // position indexes the repository's selected list; a missing extra gives 0, and an index
        // outside the list makes get throw.
        int position = getIntent().getIntExtra("position",0);
        BaseProductBean selectedBean = productSelectRepository.getSelectedList().get(position);
        // The fragment calls presenter.start() in onStart and has no presenter until setPresenter
        // runs, so the presenter chosen here must reach it before then; each branch hands it the
        // fragment, the repository and the position.
        if(productSelectRepository.isRelateReturn()){ // 关联退货
            if(selectedBean.isNormalProduct()){ // 退货普通商品
                presenter = new SelectReturnProductDetailPresenter(fragment, productSelectRepository,
                        (ProductBean) selectedBean,position);
            }else{ // 退货组装单品
                presenter = new SelectReturnPackageDetailPresenter(fragment, productSelectRepository,
                        (ProductPackageBean) selectedBean,position);
            }
        }else{ // 不关联退货
            if(selectedBean.isNormalProduct()){ // 不关联退货-普通商品
                // Only this branch passes the result of selectedBean.copy(); the other three pass
                // the list entry itself.
                presenter = new SelectNormalProductDetailPresenter(fragment, productSelectRepository,
                        (ProductBean)(selectedBean.copy()), position);
            }else{ // 不关联退货-组装单品
                presenter = new SelectPackageProductDetailPresenter(fragment, productSelectRepository,
                        (ProductPackageBean) selectedBean,position);
            }
        }

        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBar);
        // Bill types 1 to 5 each pick a title, with 2 and 4 sharing the return-goods title; any
        // other value, 0 included, falls to the purchase-order title.
        if(productSelectRepository.getBillType() == 1){ // 出库-退货
            titleBarView.setTitle("销售商品");
        }else if(productSelectRepository.getBillType() == 2){
            titleBarView.setTitle("退货商品");
        } else if(productSelectRepository.getBillType() == 3){ // 进货-退货
            titleBarView.setTitle("进货商品");
        }else if(productSelectRepository.getBillType() == 4){
            titleBarView.setTitle("退货商品");
        }else if(productSelectRepository.getBillType() == 5){
            titleBarView.setTitle("销售订单商品");
        }else{
            titleBarView.setTitle("进货订单商品");
        }

        // The save button only forwards to presenter.saveData; whatever saving involves happens in
        // the presenter chosen above.
        titleBarView.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick,"保存");
    }

    final void onSaveClick(View view) {
        presenter.saveData();
    }

    /**
     * Callers pass the repository already serialized; onCreate parses it and uses position to
     * choose which selected line to show.
     */
    public static void launchActivity(Activity context,
                                      String productSelectRepository,
                                      int position){
        Intent intent = new Intent(context,SelectSingleProductDetailActivity.class);
        intent.putExtra("productSelectRepository",productSelectRepository);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }
}
