/*
 * Shows and edits one selected product's detail: image, name, stock and price labels, warehouse,
 * package, count and unit, price, discount, amount, tax and remark, and lets the user delete the
 * product. The fragment is a passive view. ButterKnife binds the views in onCreateView,
 * bindListeners wires clicks and text listeners, and onStart calls presenter.start(), so
 * setPresenter must run before onStart. User edits reach the presenter only when the edited field
 * holds focus, so text the presenter pushes back through the show methods does not start another
 * change. Warehouse and price choices use PopupListDialog instances that are built on demand and
 * report the chosen position back to the presenter.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.fragment.BaseFragment;
import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.app.core.views.EditView;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.callback.SaveDataCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupListDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowPriceAdapter;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.ProductCountView;

import java.util.List;

/**
 * 显示单个商品的详情
 */
public class SelectSingleProductDetailFragment extends BaseFragment implements SelectSingleProductDetailContract.View {

    @BindView(R.id.iv_image)
    CrossImageView mIvImage;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_return_count)
    TextView mTvReturnCount;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.tv_ref_price)
    TextView mTvRefPrice;
    @BindView(R.id.tv_package)
    TextView mTvPackage;
    @BindView(R.id.sv_package)
    SelectView mSvPackage;
    @BindView(R.id.tv_warehouse_name)
    TextView mTvWarehouseName;
    @BindView(R.id.sv_warehouse)
    SelectView mSvWarehouse;
    @BindView(R.id.ev_discount)
    EditView mEvDiscount;

    @BindView(R.id.tv_price_label)
    TextView mTvPriceLabel;

    @BindView(R.id.et_price)
    EditText mEtPrice;
    @BindView(R.id.ib_select_price)
    ImageButton mIbSelectPrice;
    @BindView(R.id.ev_amt)
    EditView mEvAmt;
    @BindView(R.id.pcv_count)
    ProductCountView mPcvCount;
    @BindView(R.id.ev_tax_rate)
    EditView mEvTaxRate;
    @BindView(R.id.ev_tax_value)
    EditView mEvTaxValue;

    @BindView(R.id.et_remark)
    FormRemarkEditText mEtRemark;
    @BindView(R.id.btn_del)
    Button mBtnDel;
    @BindView(R.id.ll_tax)
    LinearLayout mLlTax;


    /**
     * ButterKnife.bind returns this; its unbind clears the view fields and removes the price
     * TextWatcher.
     */
    private Unbinder unbinder;
    /**
     * Assigned by setPresenter with a cast to the detail contract; the handlers below call it
     * without a null check.
     */
    private SelectSingleProductDetailContract.Presenter presenter;

    //商品仓库 的 标签
    private String warehouseLabel = "商品仓库";

    //仓库 弹窗
    private PopupListDialog warehouseDialog;

    //价格 弹窗
    private PopupListDialog priceDialog;

    /**
     * The generated TextWatcher calls this on every change to mEtPrice, including text set by
     * showPrice. The presenter is told only when the price box has focus, but the price list
     * adapter always receives the parsed input price so it follows the box.
     */
    @OnTextChanged(R.id.et_price)
    void onPriceTextChanged(CharSequence s) {
        View focus = getActivity().getCurrentFocus();
        if (focus == mEtPrice) {
            presenter.onPriceTextChanged(s);
        }

        //把输入的价格同步给价格列表
        if (priceAdapter != null) {
            priceAdapter.setInputPrice(StringUtil.strToDouble(s.toString()));
        }
    }

    //价格列表的适配器
    private PopupWindowPriceAdapter priceAdapter;


    public SelectSingleProductDetailFragment() {
    }

    public static SelectSingleProductDetailFragment newInstance() {
        return new SelectSingleProductDetailFragment();
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container.
        rootView = inflater.inflate(R.layout.fragment_product_selected_detail, container, false);

        // Binding has to happen before bindListeners, which uses the bound fields.
        unbinder = ButterKnife.bind(this, rootView);

        bindListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the presenter fills the views again through the
        // show and init callbacks below.
        presenter.start();
    }

    /**
     * Each text listener goes through a focus check before calling the presenter, so only the
     * user's own typing causes a recalculation.
     */
    private void bindListeners() {

        //点击 商品仓库
        mSvWarehouse.setOnClickListener(v -> onWarehouseClick(v));
        //点击 多包装
        mSvPackage.setOnClickListener(v -> onPackageClick(v));
        //点击 选择价格
        mIbSelectPrice.setOnClickListener(v -> onSelectPriceClick(v));

        //总额
        mEvAmt.setVisibility(View.VISIBLE);

        //打折
        mEvDiscount.setOnTextChangedListener(s -> onDiscountTextChanged(s));

        //税率
        mEvTaxRate.setOnTextChangedListener(s -> onTaxRateTextChanged2(s));

        //默认为不可编辑的状态
        mEvTaxValue.setViewState(false);
        mEvTaxValue.setValueLabelLeft();
        //税额
        mEvTaxValue.setOnTextChangedListener(s -> onTaxValueTextChanged2(s));

        //实际总价
        mEvAmt.setOnTextChangedListener(s -> onAmtTextChanged2(s));

        //设置备注
        mEtRemark.addTextChangeWatcher(charSequence -> onRemarkTextChanged2(charSequence));
        //最大长度为100
        mEtRemark.setMaxLength(100);

        mBtnDel.setOnClickListener(v -> onDelClick(v));
    }

    //点击仓库选择按钮时
    private void onWarehouseClick(View v) {
        presenter.loadWarehousesToShow();
    }

    //点击包装时
    private void onPackageClick(View v) {
        openPackageDetail();
    }

    //点击价格选择时
    private void onSelectPriceClick(View v) {
        presenter.loadPricesToShow();
    }

    //折扣率变化时
    private void onDiscountTextChanged(CharSequence s) {
        // The check compares against the inner EditText of the EditView, because that inner view
        // is the one that gets focus, not the wrapper.
        View focus = getActivity().getCurrentFocus();
        if (focus == mEvDiscount.getEtInput()) {
            presenter.onDiscountRateTextChanged(s);
        }
    }

    //税率 值改变时
    private void onTaxRateTextChanged2(CharSequence s) {
        View focus = getActivity().getCurrentFocus();
        if (focus == mEvTaxRate.getEtInput()) {
            presenter.onTaxRateTextChanged(s);
        }
    }

    //税值 改变时
    private void onTaxValueTextChanged2(CharSequence s) {
        View focus = getActivity().getCurrentFocus();
        if (focus == mEvTaxValue.getEtInput()) {
            presenter.onTaxValueTextChanged(s);
        }
    }

    //总额 值改变时
    private void onAmtTextChanged2(CharSequence s) {
        View focus = getActivity().getCurrentFocus();
        if (focus == mEvAmt.getEtInput()) {
            presenter.onAmtTextChanged(s);
        }
    }

    //备注 修改时
    private void onRemarkTextChanged2(CharSequence charSequence) {
        View focus = getActivity().getCurrentFocus();
        // For the remark field, the focused view to match is the inner view returned by
        // getTxtValue.
        if (focus == mEtRemark.getTxtValue()) {
            presenter.onRemarkTextChanged(charSequence);
        }
    }

    //删除按钮被点击时
    private void onDelClick(View view) {

        //唤起delete dialog
        AndroidUtil.initSureDialog(1, getActivity(),
                "确定要删除该商品吗？", "确定", "取消",
                (dialog, which) -> {
                    // Only the confirm button gets a listener; null is passed for the second
                    // button.
                    onDelConfirm(dialog, which);
                }, null, false).show();
    }


    //确认了删除
    private void onDelConfirm(DialogInterface d, int which) {

        presenter.delProduct();
    }


    //选择包装的时候，跳转到包装页面
    private void openPackageDetail() {

        // The presenter builds the intent and its extras. The action is set here so the package
        // info screen is started by action.
        Intent intent = presenter.getPackageDetailIntent();

        intent.setAction(WiseActions.ProductPackageInfo_Action);

        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    //显示商品名称
    @Override
    public void showName(CharSequence nameCharSequence) {
        mTvName.setText(nameCharSequence);
    }

    //显示商品图片
    @Override
    public void showImage(String imgUrl) {
        mIvImage.setSingleImage(imgUrl);
    }

    @Override
    public void showImage(List<String> imgUrls) {
        mIvImage.setImages(imgUrls);
    }

    //显示应退数量
    @Override
    public void showReturnCount(String returnCountLabel, String returnCount) {
        mTvReturnCount.setVisibility(View.VISIBLE);
        // getMarkedStr receives the full "label: value" text, the part to mark and two colours.
        // For example, label "Return" and value "3" give "Return: 3" with "3" marked.
        mTvReturnCount.setText(StringUtil.getMarkedStr(String.format("%s: %s", returnCountLabel, returnCount), returnCount,
                Color.parseColor("#AAB1B9"), Color.parseColor("#62707F")));
    }

    //显示库存
    @Override
    public void showStock(String stockLabel, String stock) {
        mTvStock.setVisibility(View.VISIBLE);
        mTvStock.setText(StringUtil.getMarkedStr(String.format("%s: %s", stockLabel, stock), stock,
                Color.parseColor("#AAB1B9"), Color.parseColor("#62707F")));
    }

    //隐藏库存
    @Override
    public void hideStockView() {
        mTvStock.setVisibility(View.GONE);
    }

    //显示参考售价
    @Override
    public void showRefPrice(String refPriceLabel, String refPrice) {
        mTvRefPrice.setVisibility(View.VISIBLE);
        mTvRefPrice.setText(StringUtil.getMarkedStr(String.format("%s: %s", refPriceLabel, refPrice), refPrice,
                Color.parseColor("#AAB1B9"), Color.parseColor("#62707F")));
    }

    //参考售价字段隐藏
    @Override
    public void hideRefPriceView() {
        mTvRefPrice.setVisibility(View.GONE);
    }


    //隐藏仓库区域
    @Override
    public void hideWarehouseView() {
        mSvWarehouse.setVisibility(View.GONE);
    }

    //显示所选仓库的名称
    @Override
    public void showWarehouse(String warehouseName) {

        mSvWarehouse.setText(warehouseName);
    }

    @Override
    public void showWarehousePt(List<WarehouseBean> warehouseBeanList, ProductPackageBean productPackageBean) {

        PopupWindowWarehouseAdapter adapter = new PopupWindowWarehouseAdapter(
                getContext(), warehouseBeanList,
                "个", 0d, "个", false, true, false);

        adapter.setSelectedWarehouseId(productPackageBean.getBusiBean().getWarehouseId());

        // This overwrites any earlier dialog in warehouseDialog, so the item handler dismisses the
        // newest one.
        warehouseDialog = new PopupListDialog(getContext(), adapter, (parent, view, position, id) -> {
            onWarehousePopupItemClicked(adapter, warehouseBeanList, parent, view, position, id);
        });

        //进行弹窗
        warehouseDialog.show();
    }

    /**
     * The position indexes warehouseBeanList, the same list the adapter shows, so the presenter
     * and the adapter mark the same warehouse.
     */
    private void onWarehousePopupItemClicked(PopupWindowWarehouseAdapter adapter, List warehouseBeanList, AdapterView parent, View view, int position, long id) {
        //选中的项, 交给presenter
        presenter.changeWarehouse(position);

        //adapter 那里也要刷新
        adapter.setSelectedWarehouseId(((WarehouseBean) warehouseBeanList.get(position)).getWarehouseId());

        //收回popup
        warehouseDialog.dismiss();
    }

    //改变仓库标签
    @Override
    public void setWarehouseLabel(String label) {

        mSvWarehouse.setLabel(label);
        // Kept so that showLabelWarehouse can put the current label in front of the selected
        // warehouse name.
        warehouseLabel = label;
    }


    //在仓库列表item里显示当前商品库存
    //可用库存加上通过productId和warehouseId从repository里取的锁定数量
    @Override
    public void showWarehouses(List<WarehouseBean> wbl, BaseProductBean bean, ProductSelectRepository productSelectRepository) {

        // The dialog is built only on the first call, and later calls reuse it. As a result,
        // locked counts are added to the warehouse beans only once.
        if (warehouseDialog == null) {
            for (int i = 0; i < wbl.size(); i++) {
                // Each warehouse's shown stock becomes its available count plus the count locked
                // for this product and warehouse in the repository, formatted to the user's count
                // decimal digits. For example, available 10 and locked 2.5 with one digit give
                // 12.5. The host activity must be a SelectSingleProductDetailActivity and bean a
                // ProductBean, otherwise the casts throw ClassCastException.
                wbl.get(i).setmAvailableStockCount(
                        StringUtil.doubleToStr(
                                StringUtil.add(wbl.get(i).getAvailableStockCount(),
                                        ((SelectSingleProductDetailActivity) getActivity()).getLockStockCountForId(((ProductBean) bean).getProductId(), wbl.get(i).getWarehouseId(), productSelectRepository)),
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
            }

            // The adapter receives the current unit's name and ratio, the product's unit name, and
            // whether decimal counts are allowed (getIsDecimal() equals 1).
            PopupWindowWarehouseAdapter adapter = new PopupWindowWarehouseAdapter(
                    getContext(), wbl,
                    ((ProductBean) bean).getCurUnitBean().getUnitName(),
                    ((ProductBean) bean).getCurUnitBean().getUnitRatio().doubleValue(),
                    ((ProductBean) bean).getProductUnitName(),
                    ((ProductBean) bean).getIsDecimal().intValue() == 1,
                    false, false);

            adapter.setSelectedWarehouseId(((ProductBean) bean).getBusiBean().getWarehouseId());

            warehouseDialog = new PopupListDialog(
                    getContext(), adapter,
                    (parent, view, position, id) ->
                            onWarehouseDialogItemClicked(adapter, wbl, parent, view, position, id));
            warehouseDialog.show();
        }
        warehouseDialog.show();
    }

    /**
     * Same steps as onWarehousePopupItemClicked, but for the list prepared in showWarehouses.
     */
    private void onWarehouseDialogItemClicked(PopupWindowWarehouseAdapter adapter, List wbl, AdapterView parent, View view, int position, long id) {
        //选中的项, 交给presenter
        presenter.changeWarehouse(position);

        //adapter 那里也要刷新
        adapter.setSelectedWarehouseId(((WarehouseBean) wbl.get(position)).getWarehouseId());

        //收回popup
        warehouseDialog.dismiss();
    }

    //显示 已选仓库 字段
    //仓库名为空时不显示该字段
    @Override
    public void showLabelWarehouse(String warehouseName) {

        // An empty name returns early and leaves the field's visibility unchanged.
        if (StringUtil.isStringEmpty(warehouseName)) {
            return;
        }

        mTvWarehouseName.setVisibility(View.VISIBLE);
        // The same label and value marking as above, with colours taken from app resources.
        mTvWarehouseName.setText(StringUtil.getMarkedStr(String.format("%s: %s", warehouseLabel, warehouseName), warehouseName,
                getContext().getResources().getColor(R.color.all_content_color),
                getContext().getResources().getColor(R.color.all_label_color)));
    }

    //初始化单位与数量的视图
    @Override
    public void initCountUnitView(BaseProductBean productBean, ProductSelectRepository repository, int position) {


        // setData and setPosition come before notifyView so the redraw uses them.
        mPcvCount.setData(productBean, repository);
        mPcvCount.setPosition(position);
        mPcvCount.notifyView();

        // A count change passes the product's business bean to the presenter; a unit change only
        // notifies it.
        mPcvCount.setOnChangeCountListener(() -> {
            onCountChanged3(productBean);
        });

        mPcvCount.setOnChangeUnitListener(() -> {
            onUnitChanged2();
        });
    }

    private void onCountChanged3(BaseProductBean productBean) {
        presenter.onCountChanged(productBean.getBusiBean());
    }

    private void onUnitChanged2() {
        presenter.onUnitChanged();
    }

    //若是用于退货单
    @Override
    public void initCountUnitViewForReturn(BaseProductBean productBean, ProductSelectRepository repository, int position) {

        // The return variant sets no position, redraws with notifyViewForReturn and turns on the
        // popup. It registers no unit listener.
        mPcvCount.setData(productBean, repository);
        mPcvCount.notifyViewForReturn();
        mPcvCount.setPopupWindow(true);
        mPcvCount.setOnChangeCountListener(() -> {
            onReturnCountChanged(productBean);
        });
    }

    private void onReturnCountChanged(BaseProductBean productBean) {
        presenter.onCountChanged(productBean.getBusiBean());
    }

    //设置数量视图的上限（库存）
    @Override
    public void setStockToCountView(double stockCount, boolean condition) {

        // The upper count is always stored, but onChangeUpperCount runs only when condition is
        // true.
        mPcvCount.setUpperCount(stockCount);

        if (condition) {
            mPcvCount.onChangeUpperCount();
        }
    }

    //计数方面的 标签
    @Override
    public void signCount(boolean correctLabel) {
        // Red marks the count as invalid; text_color_one restores the normal colour.
        mPcvCount.setCountLabelColor(getActivity().getResources().getColor(correctLabel ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void showSNLabel() {
        mIvImage.setSnVisible();
    }

    //设置商品价格
    @Override
    public void showPrice(String price) {
        // setText triggers onPriceTextChanged, which also updates the price adapter's input price.
        mEtPrice.setText(price);

        //设置光标在数字末尾
        mEtPrice.setSelection(price.length());
    }

    //显示可选价格的弹窗
    @Override
    public void showPrices(List<PriceBean> prices) {

        // The dialog and adapter are built from the first list and reused until clearPricesView
        // drops the dialog. priceAdapter stays set until the next build replaces it.
        if (priceDialog == null) {
            priceAdapter = new PopupWindowPriceAdapter(getContext(), prices);

            priceDialog = new PopupListDialog(getContext(), priceAdapter, (parent, view, position, id) -> {
                onPriceItemSelected(parent, view, position, id);
            });
        }

        // When the dialog reports no data, a toast about missing price permission is shown instead
        // of the popup.
        if (priceDialog.isNoData()) {
            AndroidUtil.showToast("您无任何价格权限，无法选择价格");
        } else {
            //进行弹窗
            priceDialog.show();
        }
    }

    private void onPriceItemSelected(AdapterView parent, View view, int position, long id) {
        // The position indexes the list the dialog was built from, which can be an earlier list
        // than the latest prices argument.
        presenter.changePrice(position);

        //收回popup
        priceDialog.dismiss();
    }

    //显示折扣率
    @Override
    public void showDiscountRate(String discountRate) {
        // Showing a discount also changes the price label to the discounted unit price.
        mEvDiscount.setVisibility(View.VISIBLE);
        mEvDiscount.setText(discountRate);

        mTvPriceLabel.setText("折后单价");
    }

    //获取 折扣率的 EditText
    @Override
    public EditText getDiscountView() {
        return mEvDiscount.getEtInput();
    }

    //隐藏 选择价格 按钮
    @Override
    public void hideSelectPriceView() {
        mIbSelectPrice.setVisibility(View.GONE);
    }

    @Override
    public void finishView() {
        getActivity().finish();
    }

    /**
     * Confirming the alert calls continueSave on the callback passed to showLowerPriceAlert.
     */
    private static void onLowerPriceConfirmed(SaveDataCallBack callBack, DialogInterface dialog, int which) {
        callBack.continueSave();
    }

    //显示价格低于最低售价的提示
    @Override
    public void showLowerPriceAlert(SaveDataCallBack callBack) {
        // The dialog is shown through the static BaseActivity.baseAct, not this fragment's
        // activity.
        BaseActivity.baseAct.confirm("当前售价低于最低售价", (dialog, which) -> {

            onLowerPriceConfirmed(callBack, dialog, which);
        });
    }

    //清空价格弹窗
    @Override
    public void clearPricesView() {
        // Only the dialog reference is dropped, so the next showPrices builds a new dialog and
        // adapter from the list it receives.
        priceDialog = null;
    }

    //变红 或者 变回 本身颜色
    @Override
    public void signPrice(boolean correct) {
        // Red marks the price as invalid; text_color_one restores the normal colour.
        mTvPriceLabel.setTextColor(getActivity().getResources().getColor(correct ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void signDiscount(boolean correctLabel) {
        mEvDiscount.setLabelColor(getContext().getResources().getColor(correctLabel ? R.color.text_color_one : R.color.red));
    }

    //设置presenter
    @Override
    public void setPresenter(SelectSingleProductBaseContract.Presenter presenter) {
        // A presenter of any other type throws ClassCastException here.
        this.presenter = (SelectSingleProductDetailContract.Presenter) presenter;
    }

    //显示 总额
    @Override
    public void showAmt(String amt) {
        mEvAmt.setText(amt);
    }

    //显示 税率
    @Override
    public void showTaxRate(String taxRate) {
        // The tax row becomes visible when a rate is shown, since nothing else here makes mLlTax
        // visible.
        mLlTax.setVisibility(View.VISIBLE);
        mEvTaxRate.setText(taxRate);
    }

    //显示 税值
    @Override
    public void showTaxAmt(String taxAmt) {
        mEvTaxValue.setText(taxAmt);
    }

    @Override
    public void showRemark(String s) {
        mEtRemark.setText(s);
    }

    @Override
    public void showPackageDetailView() {

        // The package selector is shown only when the presenter asks for it; clicking it opens the
        // package page.
        mSvPackage.setVisibility(View.VISIBLE);
    }

    /**
     * These contract callbacks, down to showPackages, are left empty, so calling them has no
     * effect in this view.
     */
    @Override
    public void hideCountUnitView() {

    }

    @Override
    public void showScanView() {

    }

    @Override
    public void setLabelForReturn() {

    }

    @Override
    public void showBarcode(String barcode, String barcodeLabel) {

    }

    @Override
    public void signWarehouseView(boolean correct) {

    }

    @Override
    public void showWarehouses(List<WarehouseBean> warehouseBeanList) {

    }

    @Override
    public void showPackages(String s) {

    }
}
