/*
 * Shows one product's details in a full-width dialog anchored to the bottom of the screen, and
 * lets the user pick a warehouse, a price, a discount rate and a count before saving. It acts as a
 * passive view: clicks and focused text edits are passed to the presenter given through
 * setPresenter, and the presenter calls back the show, hide and sign methods to update rows.
 * Picking a warehouse or a price opens a PopupListWindow anchored from rootView, and a picked
 * row's position is sent back to the presenter. The handlers use presenter directly, so
 * setPresenter must run before the dialog gets any input. warehouseLabel is shared state:
 * setWarehouseLabel writes it and showLabelWarehouse reads it.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.app.core.views.EditView;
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
import com.welsavel.qsm.wise.seller.activity.goods.select.view.OverStockProductDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupListWindow;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowPriceAdapter;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.ProductCountView;

import java.util.List;

/**
 * 选择单个商品的弹窗
 */

public class SelectSingleProductSimpleDialog extends Dialog implements SelectSingleProductBaseContract.View{
    /**
     * Host activity; the sign methods read their colors from its resources.
     */
    protected Activity activity;

    /**
     * Inflated dialog layout; the bound fields are looked up in it, and every popup uses it as the
     * parent for show.
     */
    protected View rootView;
    /**
     * Last warehouse list opened; the item handlers dismiss through this field, so each new list
     * replaces the old reference.
     */
    private PopupListWindow warehousePopup;
    /**
     * Price list made by showPrices; the item handler dismisses through it, and clearPricesView
     * drops it.
     */
    private PopupListWindow pricePopup;

    @BindView(R.id.iv_image)
    CrossImageView mIvImage;
    @BindView(R.id.tv_return_count)
    TextView mTvReturnCount;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.tv_ref_price)
    TextView mTvRefPrice;
    @BindView(R.id.tv_package)
    TextView mTvPackage;
    @BindView(R.id.bottom_line)
    View mBottomLine;
    @BindView(R.id.tv_barcode)
    TextView mTvBarcode;
    @BindView(R.id.tv_warehouse_name)
    TextView mTvWarehouseName;

    //商品仓库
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
    @BindView(R.id.ll_price)
    LinearLayout mLlPrice;
    @BindView(R.id.ev_amt)
    EditView mEvAmt;
    @BindView(R.id.pcv_count)
    ProductCountView mPcvCount;

    @BindView(R.id.btn_finish)
    Button mBtnFinish;
    @BindView(R.id.ll_scan)
    View mViewScan;
    @BindView(R.id.btn_scan)
    Button mBtnScan;

    private SelectSingleProductBaseContract.Presenter presenter;
    /**
     * Null until the first showPrices call; kept so that later price edits can pass the typed
     * value to the open list.
     */
    private PopupWindowPriceAdapter priceAdapter;

    /**
     * Default label; setWarehouseLabel replaces it and showLabelWarehouse uses it as the prefix of
     * the warehouse-name row.
     */
    private String warehouseLabel = "商品仓库";

    public SelectSingleProductSimpleDialog(@NonNull Activity context) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        activity = context;
        // Inflated with no parent, so the window width is set explicitly further down.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_single_product, null);
        // Binding must come before initListeners, which calls methods on the bound views.
        ButterKnife.bind(this, rootView);
        super.setContentView(rootView);

        Window dialogWindow = getWindow();
        //弹出位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置弹窗的宽度为屏幕宽度
        int screenWidth = AndroidUtil.getScreenWidth(context);
        // Makes the dialog span the whole screen; on a screen 1080 px wide, lp.width becomes 1080.
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);

        initListeners();
    }

    @OnTextChanged(R.id.et_price)
    void onPriceTextChanged(CharSequence text) {
        //只处理用户在价格输入框中的输入
        if (getCurrentFocus() == mEtPrice) {
            // The watcher also fires when showPrice calls setText, so the focus check keeps
            // presenter-written prices from being sent back to the presenter.
            presenter.onPriceTextChanged(text);
        }
        if(priceAdapter != null){
            // Runs even when the field lacks focus, so the list marks the current price; for
            // example, text "12.5" is passed as 12.5.
            priceAdapter.setInputPrice(StringUtil.strToDouble(text.toString()));
        }
    }

    private void initListeners() {
        //仓库的点击
        mSvWarehouse.setOnClickListener(view -> SelectSingleProductSimpleDialog.this.onWarehouseClick(view));
        //价格的选择
        mIbSelectPrice.setOnClickListener(view -> SelectSingleProductSimpleDialog.this.onPriceSelectClick(view));
        //提交
        mBtnFinish.setOnClickListener(view -> SelectSingleProductSimpleDialog.this.onFinishClick(view));
        //折扣率输入框的监听
        mEvDiscount.setOnTextChangedListener(text -> SelectSingleProductSimpleDialog.this.onDiscountTextChanged(text));
    }

    private void onWarehouseClick(View view) {
        presenter.loadWarehousesToShow();
    }

    private void onPriceSelectClick(View view) {
        presenter.loadPricesToShow();
    }

    private void onFinishClick(View view) {
        presenter.saveData();
    }

    private void onDiscountTextChanged(CharSequence text) {
        // Same focus filter as for price; EditView wraps an inner EditText, and that inner field
        // is the one that holds focus.
        if (getCurrentFocus() == mEvDiscount.getEtInput()) {
            presenter.onDiscountRateTextChanged(text);
        }
    }

    @Override
    public void showName(CharSequence name) {
        mTvName.setText(name);
    }

    @Override
    public void showImage(String imgUrl) {
        mIvImage.setSingleImage(imgUrl);
    }

    @Override
    public void showImage(List<String> imgUrl) {
        mIvImage.setImages(imgUrl);
    }

    @Override
    public void showPackages(String packages) {
        mTvPackage.setVisibility(View.VISIBLE);
        String packageLabel = "成分商品";
        String showStr = String.format("%s: %s", packageLabel, packages);
        // getMarkedStr colors the label part and the value part of the text separately, for
        // example "成分商品: A+B" with "A+B" as the marked value.
        mTvPackage.setText(StringUtil.getMarkedStr(showStr, packages, getContext().getResources().getColor(R.color.all_label_color), getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void showReturnCount(String label, String count) {
        mTvReturnCount.setVisibility(View.VISIBLE);
        String showStr = String.format("%s: %s", label, count);
        mTvReturnCount.setText(StringUtil.getMarkedStr(showStr, count, getContext().getResources().getColor(R.color.all_label_color), getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void showStock(String label, String count) {
        mTvStock.setVisibility(View.VISIBLE);
        String showStr = String.format("%s: %s", label, count);
        mTvStock.setText(StringUtil.getMarkedStr(showStr, count, getContext().getResources().getColor(R.color.all_label_color), getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void hideStockView() {
        mTvStock.setVisibility(View.GONE);
    }

    @Override
    public void showRefPrice(String label, String price) {
        String showStr = String.format("%s: %s", label, price);
        mTvRefPrice.setText(StringUtil.getMarkedStr(showStr, price, getContext().getResources().getColor(R.color.all_label_color), getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void hideRefPriceView() {
        mTvRefPrice.setVisibility(View.GONE);
    }

    @Override
    public void setLabelForReturn() {
        // The count label has no bound field, so it is looked up by id each time this runs.
        TextView tvCountLabel = (TextView)findViewById(R.id.tv_count_label);
        tvCountLabel.setText("退货数量");
        TextView tvPriceLabel = (TextView)findViewById(R.id.tv_price_label);
        tvPriceLabel.setText("退货单价(元)");
    }

    @Override
    public void showBarcode(String label, String barcode) {
        // An empty barcode hides the row; a barcode with no label is shown bare, without the
        // "label: " prefix.
        if (StringUtil.isStringNotEmpty(barcode)) {
            mTvBarcode.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(label)) {
                String barcodeLabel = label;
                String showStr = String.format("%s: %s", barcodeLabel, barcode);
                mTvBarcode.setText(StringUtil.getMarkedStr(showStr, barcode, getContext().getResources().getColor(R.color.all_label_color), getContext().getResources().getColor(R.color.all_content_color)));
            }
            else {
                mTvBarcode.setText(barcode);
            }
        }
        else {
            mTvBarcode.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideWarehouseView() {
        mSvWarehouse.setVisibility(View.GONE);
    }

    @Override
    public void showWarehouse(String name) {
        mSvWarehouse.setText(name);
    }

    @Override
    public void setWarehouseLabel(String label) {
        mSvWarehouse.setLabel(label);
        // Stored so that the warehouse-name row later shows the same label as the selector.
        warehouseLabel = label;
    }

    @Override
    public void showWarehouses(List<WarehouseBean> list) {
    }

    @Override
    public void showWarehouses(List<WarehouseBean> list, BaseProductBean productBean, ProductSelectRepository repository) {
        // Each warehouse's shown available stock is its own available count plus the quantity
        // already held for this product and warehouse by the order's selected lines, rounded to
        // the user's count decimals. For example, available 10 plus held 3 becomes "13".
        for(int i = 0;i < list.size();i++){
            list.get(i).setmAvailableStockCount(StringUtil.doubleToStr(StringUtil.add(list.get(i).getAvailableStockCount(), getLockStockCountForId(productBean.getId(),list.get(i).getWarehouseId(),repository))
                    , UserLoginInfo.getInstances().getCountDecimalDigits()));
        }
        //弹出仓库选择窗
        ProductBean normalProduct = (ProductBean) productBean;
        // Precondition: productBean must be a ProductBean. The adapter gets the current unit's
        // name and ratio, the base unit name, and whether decimals are allowed (isDecimal equal to
        // 1).
        PopupWindowWarehouseAdapter adapter = new PopupWindowWarehouseAdapter(getContext(), list, normalProduct.getCurUnitBean().getUnitName(),
                normalProduct.getCurUnitBean().getUnitRatio().doubleValue(), normalProduct.getProductUnitName(),
                normalProduct.getIsDecimal().intValue() == 1,false, false);
        // A new popup is made on every call and replaces the field that the item handler
        // dismisses.
        warehousePopup = new PopupListWindow(getContext(), adapter, (adapterView, view1, position, l) -> SelectSingleProductSimpleDialog.this.onWarehouseItemSelected(adapter, list, adapterView, view1, position, l));
        warehousePopup.show(rootView, mSvWarehouse);
    }

    private void onWarehouseItemSelected(PopupWindowWarehouseAdapter adapter, List list, AdapterView adapterView, View view, int position, long l) {
        // The presenter gets the position first; then the adapter marks the picked warehouse id
        // and the list closes.
        presenter.changeWarehouse(position);
        adapter.setSelectedWarehouseId(((WarehouseBean)list.get(position)).getWarehouseId());
        warehousePopup.dismiss();
    }

    @Override
    public void showWarehousePt(List<WarehouseBean> list, ProductPackageBean packageBean) {
        //弹出仓库选择窗
        PopupWindowWarehouseAdapter adapter;
        // Model packages use the short adapter form; other packages use a fixed unit "个", ratio 0
        // and no decimals.
        if (packageBean.isModel()) {
            adapter = new PopupWindowWarehouseAdapter(getContext(), list);
        }
        else {
            adapter = new PopupWindowWarehouseAdapter(getContext(), list, "个", 0, "个",
                    false,true, false);

        }
        warehousePopup = new PopupListWindow(getContext(), adapter,
                (adapterView, view, position, l) -> SelectSingleProductSimpleDialog.this.onPtWarehouseItemSelected(adapter, list, adapterView, view, position, l));
        warehousePopup.show(rootView, mSvWarehouse);
    }

    private void onPtWarehouseItemSelected(PopupWindowWarehouseAdapter adapter, List list, AdapterView adapterView, View view, int position, long l) {
        presenter.changeWarehouse(position);

        adapter.setSelectedWarehouseId(((WarehouseBean)list.get(position)).getWarehouseId());
        warehousePopup.dismiss();
    }

    /**
     * 获取商品被锁定的数
     */
    public double getLockStockCountForId(String productId,String warehouseId, ProductSelectRepository repository) {
        // Returns the base-unit quantity of productId that the selected lines place in
        // warehouseId, or 0 when the order is not online. A normal line counts if its id matches
        // without regard to case and its bill warehouse matches; it adds billCount × unit ratio. A
        // package line adds, for each matching component, its PTCount × the ratio of its unit, and
        // multiplies that sum by the package's bill count.
        double count=0d;
        double countPT=0d;
        if (!repository.isOnlineOrder()){
            return StringUtil.add(count,countPT);
        }
        for (BaseProductBean product : repository.getSelectedList()) {
            if(product.isNormalProduct()){//普通商品
                // Ids are compared in lower case, so "AB1" matches "ab1".
                if (product.getId().toLowerCase().equals(productId.toLowerCase())) {
                    if (StringUtil.isStringNotEmpty(product.getBusiBean().getWarehouseId()) && product.getBillBean() != null &&
                            warehouseId.toLowerCase().equals(product.getBillBean().getWarehouseId().toLowerCase())){
                        // For example, a bill count of 2 in a unit whose ratio is "12" adds 24.
                        count += StringUtil.mul(product.getBillBean().getBillCount(), StringUtil.strToDouble(product.getBillBean().getmUnitRatio()));
                    }
                }
            }else {//自编组合商品
                ProductPackageBean normalPT= (ProductPackageBean) product;
                double packageCount = 0d;
                for (ProductBean productFP : normalPT.getProductPackages()) {
                    if (productFP.getProductId().toLowerCase().equals(productId.toLowerCase()) && product.getBillBean()!=null
                            &&product.getBillBean().getWarehouseId().toLowerCase().equals(warehouseId.toLowerCase())) {
                        // For example, 2 of a component per package, in a unit of ratio 6, gives
                        // 12 per package.
                        packageCount += StringUtil.mul(productFP.getPTCount(), productFP.getRatioByUnitId(productFP.getProductUnit()));
                    }
                }
                // Scales the per-package total by the number of packages on the bill, for example
                // 12 × 3 = 36. When billBean is null, no component matched, so packageCount is
                // already 0.
                if (product.getBillBean()!=null) packageCount= StringUtil.mul(packageCount,product.getBillBean().getBillCount());
                countPT += packageCount;

            }
        }
        return StringUtil.add(count,countPT);
    }

    @Override
    public void signWarehouseView(boolean flag) {
        // true gives the normal text color; false marks the label red.
        int color = flag ? activity.getResources().getColor(R.color.text_color_one) : activity.getResources().getColor(R.color.red);
        mSvWarehouse.setLabelTextColor(color);
    }

    @Override
    public void showLabelWarehouse(String warehouseName) {
        // An empty name leaves the row as it was, hidden or showing an earlier name.
        if (StringUtil.isStringEmpty(warehouseName)) {
            return;
        }
        mTvWarehouseName.setVisibility(View.VISIBLE);
        String showStr = String.format("%s: %s", warehouseLabel, warehouseName);
        mTvWarehouseName.setText(StringUtil.getMarkedStr(showStr, warehouseName, getContext().getResources().getColor(R.color.all_label_color), getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void initCountUnitView(BaseProductBean productBean, ProductSelectRepository repository, int position) {
        // Data and position are set before notifyView, which draws the count row from them.
        mPcvCount.setData(productBean, repository);
        //位置
        mPcvCount.setPosition(position);
        mPcvCount.notifyView();
        //载入弹出框
        mPcvCount.setPopupWindow(true);

        // A unit change in the count view makes the presenter recompute through onUnitChanged.
        mPcvCount.setOnChangeUnitListener(() -> SelectSingleProductSimpleDialog.this.onCountUnitChanged());

    }

    private void onCountUnitChanged() {
        presenter.onUnitChanged();
    }

    @Override
    public void initCountUnitViewForReturn(BaseProductBean productBean, ProductSelectRepository repository, int position) {
        mPcvCount.setData(productBean, repository);
        mPcvCount.notifyViewForReturn();
        //载入弹出框
        mPcvCount.setPopupWindow(true);

        // In return mode, count changes are sent to the presenter together with the product's busi
        // bean.
        mPcvCount.setOnChangeCountListener(() -> SelectSingleProductSimpleDialog.this.onCountChanged2(productBean));
    }

    private void onCountChanged2(BaseProductBean productBean) {
        presenter.onCountChanged(productBean.getBusiBean());
    }

    @Override
    public void setStockToCountView(double upperCount, boolean isRenew) {
        // Sets the upper limit of the count view; with isRenew set, the view applies the new limit
        // right away.
        mPcvCount.setUpperCount(upperCount);
        //需要立刻通知view刷新
        if (isRenew) {
            mPcvCount.onChangeUpperCount();
        }
    }

    @Override
    public void signCount(boolean flag) {
        int color = flag ? activity.getResources().getColor(R.color.text_color_one) : activity.getResources().getColor(R.color.red);
        mPcvCount.setCountLabelColor(color);
    }

    @Override
    public void showSNLabel() {
        mIvImage.setSnVisible();
    }

    @Override
    public void showPrice(String price) {
        mEtPrice.setText(price);
        // Puts the cursor at the end of the new price.
        mEtPrice.setSelection(price.length());
    }

    @Override
    public void showPrices(List<PriceBean> list) {
        // A new adapter and popup are made on every call; the dismiss listener turns the arrow
        // back to point right.
        priceAdapter = new PopupWindowPriceAdapter(getContext(), list);
        pricePopup = new PopupListWindow(getContext(), priceAdapter, (adapterView, view, position, l) -> SelectSingleProductSimpleDialog.this.onPriceItemSelected(adapterView, view, position, l));
        pricePopup.setOnDismissListener((PopupListWindow.OnDismissListener) () -> SelectSingleProductSimpleDialog.this.resetPriceArrow());

        // With no rows, a toast says the user has no price permission and no list opens.
        if(pricePopup.isNoData()) {
            AndroidUtil.showToast("您无任何价格权限，无法选择价格");
        } else {
            pricePopup.show(rootView, mLlPrice);
            // The arrow points up while the list is open.
            mIbSelectPrice.setImageResource(R.drawable.all_arrow_up);
        }
    }

    private void onPriceItemSelected(AdapterView adapterView, View view, int position, long l) {
        presenter.changePrice(position);
        pricePopup.dismiss();
    }

    private void resetPriceArrow() {
        mIbSelectPrice.setImageResource(R.drawable.all_arrow_right);
    }

    @Override
    public void showDiscountRate(String show) {
        mEvDiscount.setVisibility(View.VISIBLE);
        mEvDiscount.setText(show);
        // Once a discount shows, the price field holds the price after discount, so its label
        // changes to match.
        mTvPriceLabel.setText("折后单价");
    }

    @Override
    public EditText getDiscountView() {
        return mEvDiscount.getEtInput();
    }

    @Override
    public void hideSelectPriceView() {
        mIbSelectPrice.setVisibility(View.GONE);
    }

    @Override
    public void finishView() {
        dismiss();
    }

    @Override
    public void setPresenter(SelectSingleProductBaseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showScanView() {
        mViewScan.setVisibility(View.VISIBLE);
        // The scan listener is attached only when scan mode is shown, and the finish button then
        // reads "结束".
        mBtnScan.setOnClickListener(view -> SelectSingleProductSimpleDialog.this.onScanClick(view));
        mBtnFinish.setText("结束");
    }

    private void onScanClick(View view) {
        presenter.continueScan();
    }

    @Override
    public void hideCountUnitView() {
        mPcvCount.setVisibility(View.GONE);
        findViewById(R.id.view_count).setVisibility(View.GONE);
    }

    @Override
    public void showLowerPriceAlert(final SaveDataCallBack back) {
        // The confirm dialog is shown through the static BaseActivity.baseAct; only the positive
        // button resumes saving through back.continueSave.
        BaseActivity.baseAct.confirm("当前售价低于最低售价", (dialogInterface, i) -> {
            back.continueSave();
        });
    }

    @Override
    public void clearPricesView() {
        // Drops only the reference; priceAdapter stays set.
        pricePopup = null;
    }

    @Override
    public void signPrice(boolean flag) {
        // Same color rule as signWarehouseView, applied to the price label.
        int color = flag ? activity.getResources().getColor(R.color.text_color_one) : activity.getResources().getColor(R.color.red);
        mTvPriceLabel.setTextColor(color);
    }

    @Override
    public void signDiscount(boolean flag) {
        int color = flag ? getContext().getResources().getColor(R.color.text_color_one) : getContext().getResources().getColor(R.color.red);
        mEvDiscount.setLabelColor(color);
    }

    public void setViewForModel() {
        // Hides the price row together with its bottom divider.
        mLlPrice.setVisibility(View.GONE);
        mBottomLine.setVisibility(View.GONE);
    }

    public void showOverStockProductDialog(List<ProductBean> list) {
        // Opens a new over-stock dialog on every call.
        new OverStockProductDialog(getContext(), list).show();
    }
}
