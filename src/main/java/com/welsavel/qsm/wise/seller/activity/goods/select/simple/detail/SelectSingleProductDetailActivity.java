/*
 * Shows and edits one selected line of a product-selection repository in a detail screen. The
 * caller passes the repository as a string and an index into its selected list, and onCreate
 * parses that string back into a repository. onCreate then picks one of four presenters, based on
 * whether the repository is tied to a return bill and whether the line is a single product or a
 * package. All of the presenters drive the same fragment. The title bar follows the bill type, and
 * its save button hands off to the presenter. getLockStockCountForId separately totals the stock
 * that order lines lock for one product in one warehouse.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.ActivityUtils;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.frombill.SelectReturnPackageDetailPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.frombill.SelectReturnProductDetailPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.newbusi.SelectNormalProductDetailPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.newbusi.SelectPackageProductDetailPresenter;

public class SelectSingleProductDetailActivity extends BaseActivity {
    private SelectSingleProductDetailContract.Presenter presenter;

    /**
     * The repository travels as a string that onCreate rebuilds with objectFromData, and position
     * must be a valid index into its selected list.
     */
    public static void launchActivity(Activity activity, String repository, int position){
        Intent intent = new Intent(activity, SelectSingleProductDetailActivity.class);
        intent.putExtra("productSelectRepository", repository);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selected_detail);
        // Reusing a fragment that is already in the container keeps a recreated activity from
        // adding a second copy.
        SelectSingleProductDetailFragment selectSingleProductDetailFragment = (SelectSingleProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (selectSingleProductDetailFragment == null) {
            selectSingleProductDetailFragment = SelectSingleProductDetailFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), selectSingleProductDetailFragment, R.id.fragment);
        }
        ProductSelectRepository repository = ProductSelectRepository.objectFromData(getIntent().getStringExtra("productSelectRepository"));
        LogUtil.show("repository", repository.toJson());
        // When no position extra is present, this falls back to the first selected line.
        int position = getIntent().getIntExtra("position", 0);
        BaseProductBean baseProductBean = repository.getSelectedList().get(position);
        // Return-linked repositories get the return presenters, and all others get the
        // new-business presenters. Within each pair, isNormalProduct decides whether the line is
        // cast to ProductBean or ProductPackageBean.
        if (repository.isRelateReturn()) {
            if (baseProductBean.isNormalProduct()) {
                presenter = new SelectReturnProductDetailPresenter(selectSingleProductDetailFragment, repository, (ProductBean) baseProductBean, position);
            } else {
                presenter = new SelectReturnPackageDetailPresenter(selectSingleProductDetailFragment, repository, (ProductPackageBean) baseProductBean, position);
            }
        } else {
            if (baseProductBean.isNormalProduct()) {
                // Only this presenter is given the result of copy() instead of the list element
                // itself.
                presenter = new SelectNormalProductDetailPresenter(selectSingleProductDetailFragment, repository, (ProductBean) baseProductBean.copy(), position);
            } else {
                presenter = new SelectPackageProductDetailPresenter(selectSingleProductDetailFragment, repository, (ProductPackageBean) baseProductBean, position);
            }
        }

        TitleBarView mTitleBarView = findViewById(R.id.titleBar);
        // Types 2 and 4 both get the return-goods title, and any value other than 1 to 5 falls
        // through to the purchase-order title.
        if(repository.getBillType() == 1)
            mTitleBarView.setTitle("销售商品");
        else if(repository.getBillType() == 2)
            mTitleBarView.setTitle("退货商品");
        else if(repository.getBillType() == 3)
            mTitleBarView.setTitle("进货商品");
        else if(repository.getBillType() == 4)
            mTitleBarView.setTitle("退货商品");
        else if (repository.getBillType() == 5)
            mTitleBarView.setTitle("销售订单商品");
        else
            mTitleBarView.setTitle("进货订单商品");
        // The save button does not save anything here; it calls presenter.saveData.
        mTitleBarView.setBtnRightFirst(R.drawable.title_finish_btn, v -> onSaveClicked(v), "保存");
    }

    private void onSaveClicked(View v) {
        presenter.saveData();
    }

    /**
     * 获得订单锁定库存数量
     */
    public double getLockStockCountForId(String productId, String warehouseId, ProductSelectRepository repository){
        // The result stays 0 unless the repository is an online order or a sale-order turn.
        double lockStockCount = 0;
        double ratio;
        //是否在线订单或订单转单
        if(repository.isOnlineOrder() || repository.isSaleOrderTurn()){
            //判断锁定库存数量，主要从订单取得
            double packLockCount = 0; //套餐锁定数量
            for (BaseProductBean bean : repository.getSelectedList()){
                if (bean.isNormalProduct()){
                    // Product ids and warehouse ids are compared without regard to case. A
                    // single-product line counts only when its busi warehouse is non-empty, its
                    // bill bean exists, and the bill warehouse is set and matches.
                    if(bean.getId().toLowerCase().equals(productId.toLowerCase()) && StringUtil.isStringNotEmpty(bean.getBusiBean().getWarehouseId())
                            && bean.getBillBean() != null && bean.getBillBean().getWarehouseId() != null){
                        if(warehouseId.toLowerCase().equals(bean.getBillBean().getWarehouseId().toLowerCase())){
                            ratio = StringUtil.strToDouble(bean.getBillBean().getmUnitRatio()); //分别计算每一个商品的锁定数量
                            // The line's bill count is multiplied by its unit ratio. For example,
                            // 2 units at ratio 12 lock 24.
                            double lockCount = StringUtil.mul(bean.getBillBean().getBillCount(), ratio);//订单单品的锁定库存
                            lockStockCount += lockCount;
                        }
                    }
                }else {
                    double tempCount = 0;
                    // Every matching item inside the package adds its PTCount times its unit
                    // ratio, so the result is the amount locked by one package.
                    for(ProductBean b : ((ProductPackageBean)bean).getProductPackages()){
                        if(b.getProductId().toLowerCase().equals(productId.toLowerCase()) && bean.getBillBean() != null){
                            if (bean.getBillBean().getWarehouseId().toLowerCase().equals(warehouseId.toLowerCase())){
                                ratio = b.getRatioByUnitId(b.getProductUnit());
                                double lockCount = StringUtil.mul(b.getPTCount(), ratio); //分别计算每一个商品的锁定数量
                                tempCount += lockCount;
                            }
                        }
                    }
                    if (bean.getBillBean() != null) {
                        // That per-package amount is scaled by the package's bill count. For
                        // example, one item at ratio 6 in 3 packages gives 18. A package without a
                        // bill bean adds 0.
                        tempCount = StringUtil.mul(tempCount, bean.getBillBean().getBillCount());//计算出套餐锁定库存
                    }
                    packLockCount += tempCount;//订单套餐的锁定库存
                }
            }
            // In the two examples above, the total comes to 24 + 18 = 42.
            lockStockCount = StringUtil.add(lockStockCount, packLockCount);//锁定库存+订单套餐的锁定库存
        }
        return lockStockCount;
    }
}
