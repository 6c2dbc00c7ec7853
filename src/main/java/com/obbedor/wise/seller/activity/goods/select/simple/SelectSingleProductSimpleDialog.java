/*
 * Shows a screen-wide dialog pinned to the bottom for choosing one product's warehouse, price,
 * discount and count. It is a passive view: clicks and edits go straight to the presenter given
 * through setPresenter, and the dialog redraws only when the presenter calls its show, hide and
 * sign methods. Choosing a warehouse or a price opens a list popup anchored under its row. Picking
 * a row hands the index back to the presenter and closes the popup. The sign methods turn labels
 * red or back to the normal colour to flag failed checks. Scan mode adds a continue-scan button
 * and renames the finish button.
 */
package com.obbedor.wise.seller.activity.goods.select.simple;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.callback.SaveDataCallBack;
import com.obbedor.wise.seller.activity.goods.select.view.OverStockProductDialog;
import com.obbedor.wise.seller.activity.goods.select.view.PopupListWindow;
import com.obbedor.wise.seller.activity.goods.select.view.PopupWindowPriceAdapter;
import com.obbedor.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

import java.util.List;

/**
 * 简易版商品选择的Dialog
 */
public class SelectSingleProductSimpleDialog extends Dialog implements SelectSingleProductBaseContract.View{
    @BindView(R.id.iv_image)
    CrossImageView mIvImage;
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

    /**
     * Inflated root of the dialog; it is the binding source for the fields above and the parent
     * passed to both popups when they are shown.
     */
    protected View contentView;
    private SelectSingleProductBaseContract.Presenter presenter;
    /**
     * Created on the first showWarehouses call and reused after that, so the adapter keeps the
     * list passed on that first call.
     */
    private PopupListWindow warehousePopup;
    /**
     * Created by showPrices; clearPricesView sets it back to null, so the next showPrices builds a
     * new popup and adapter from the list passed then.
     */
    private PopupListWindow pricePopup;
    /**
     * Kept so each edit of the price field can push the typed value into the adapter; it stays
     * null until showPrices first runs.
     */
    private PopupWindowPriceAdapter priceAdapter;
    /**
     * Host activity, used for the screen width and for the colours in the sign methods.
     */
    protected Activity activity;

    public SelectSingleProductSimpleDialog(@NonNull Activity activity) {
        super(activity, R.style.BottomPopupWindowDialogStyle);
        this.activity = activity;
        // Inflated with no parent, so layout params from the root tag are not applied; the window
        // width is set explicitly below instead.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_single_product,null);
        // Binding must come before initListeners, which attaches listeners to the bound fields and
        // would otherwise find them null.
        ButterKnife.bind(this,contentView);
        setContentView(contentView);
        //设置相关属性
        Window window = this.getWindow();
        // Together with the full screen width set below, this places the dialog as a bottom sheet
        // across the display.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AndroidUtil.getScreenWidth(activity);
        window.setAttributes(lp);
        initListeners();
    }

    /**
     * Each listener calls the presenter with no null check, so setPresenter has to run before the
     * user can touch these views.
     */
    private void initListeners(){
        mSvWarehouse.setOnClickListener(view -> presenter.loadWarehousesToShow());
        mIbSelectPrice.setOnClickListener(view -> presenter.loadPricesToShow());
        mBtnFinish.setOnClickListener(view -> presenter.saveData());
        mEvDiscount.setOnTextChangedListener((s) -> {
            // Edits are forwarded only while the discount input has focus, so text placed there by
            // showDiscountRate while focus is elsewhere does not return to the presenter as if
            // typed.
            if (getCurrentFocus() == mEvDiscount.getEtInput()) {
                presenter.onDiscountRateTextChanged(s);
            }
        });
    }

    /**
     * Called through the binding class's text watcher on every change of the price field's text.
     */
    @OnTextChanged(R.id.et_price)
    void onPriceTextChanged(CharSequence s){
        // Same focus guard as for discount: showPrice writes into this field, and that write
        // reaches the presenter only if the field has focus.
        if (getCurrentFocus() == mEtPrice) {
            presenter.onPriceTextChanged(s);
        }
        // The adapter gets the current price whatever has focus; the raw text is parsed with
        // strToDouble.
        if (priceAdapter != null) {
            priceAdapter.setInputPrice(StringUtil.strToDouble(s.toString()));
        }
    }

    @Override
    public void showName(CharSequence name){
        mTvName.setText(name);
    }

    @Override
    public void showImage(String url) {
        mIvImage.setSingleImage(url);
    }

    @Override
    public void showImage(List<String> urlList) {
        mIvImage.setImages(urlList);
    }

    @Override
    public void showPackages(String pkgContent) {
        mTvPackage.setVisibility(View.VISIBLE);
        // With pkgContent "A+B" this gives "成分商品: A+B"; getMarkedStr receives the full text, the
        // value part, the label colour and the content colour.
        String labelContent = String.format("%s: %s","成分商品",pkgContent);
        mTvPackage.setText(StringUtil.getMarkedStr(labelContent, pkgContent,
                getContext().getResources().getColor(R.color.all_label_color),
                getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void showStock(String stockLabel, String stockCount) {
        mTvStock.setVisibility(View.VISIBLE);
        // Same label and value layout as showPackages, e.g. label "库存" with count "12" gives "库存:
        // 12"; the row is made visible first.
        String labelContent = String.format("%s: %s",stockLabel,stockCount);
        mTvStock.setText(StringUtil.getMarkedStr(labelContent, stockCount,
                getContext().getResources().getColor(R.color.all_label_color),
                getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void hideStockView() {
        mTvStock.setVisibility(View.GONE);
    }

    @Override
    public void showRefPrice(String priceLabel, String priceContent) {
        // Unlike showStock, this leaves visibility alone, so after hideRefPriceView the text is
        // set on a hidden view.
        String labelContent = String.format("%s: %s",priceLabel,priceContent);
        mTvRefPrice.setText(StringUtil.getMarkedStr(labelContent, priceContent,
                getContext().getResources().getColor(R.color.all_label_color),
                getContext().getResources().getColor(R.color.all_content_color)));
    }

    @Override
    public void hideRefPriceView() {
        mTvRefPrice.setVisibility(View.GONE);
    }

    /**
     * Finds the labels by id rather than through the bound fields; tv_price_label is also
     * mTvPriceLabel, so a later showDiscountRate replaces this price label text.
     */
    @Override
    public void setLabelForReturn() {
        ((TextView) findViewById(R.id.tv_count_label)).setText("退货数量");
        ((TextView) findViewById(R.id.tv_price_label)).setText("退货单价(元)");
    }

    @Override
    public void showBarcode(String codeLabel,String barcode) {
        // Three cases: an empty barcode hides the row, a barcode with an empty label shows the
        // bare code, and both present give "label: code" with colouring.
        if (StringUtil.isStringNotEmpty(barcode)) {
            mTvBarcode.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(codeLabel)) {
                String labelContent = String.format("%s: %s",codeLabel,barcode);
                mTvBarcode.setText(StringUtil.getMarkedStr(labelContent, barcode,
                        getContext().getResources().getColor(R.color.all_label_color),
                        getContext().getResources().getColor(R.color.all_content_color)));
            } else {
                mTvBarcode.setText(barcode);
            }
        } else {
            mTvBarcode.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideWarehouseView() {
        mSvWarehouse.setVisibility(View.GONE);
    }

    @Override
    public void showWarehouse(String warehouseContent) {
        mSvWarehouse.setText(warehouseContent);
    }

    @Override
    public void setWarehouseLabel(String label) {
        mSvWarehouse.setLabel(label);
    }

    @Override
    public void showWarehouses(List<WarehouseBean> warehouseList) {
        // Popup and adapter are built once; later calls only show the same popup again, anchored
        // at the warehouse selector.
        if (warehousePopup == null) {
            PopupWindowWarehouseAdapter warehouseAdapter = new PopupWindowWarehouseAdapter(getContext(),warehouseList);
            warehousePopup = new PopupListWindow(getContext(), warehouseAdapter, this::onWarehouseItemSelected);
        }
        warehousePopup.show(contentView,mSvWarehouse);
    }

    final void onWarehouseItemSelected(AdapterView adapterView, View view, int i, long l) {
        // Passes the clicked row index i, which the presenter maps back to a warehouse.
        presenter.changeWarehouse(i);
        warehousePopup.dismiss();
    }

    @Override
    public void signWarehouseView(boolean needShowUpperCount) {
        // true gives the normal text colour; false turns the label red.
        mSvWarehouse.setLabelTextColor(activity.getResources().getColor(
                (needShowUpperCount) ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void showLabelWarehouse(String warehouseName) {
        // An empty name leaves the row's visibility unchanged, so it keeps what the layout or an
        // earlier call set.
        if (!StringUtil.isStringEmpty(warehouseName)) {
            mTvWarehouseName.setVisibility(View.VISIBLE);
            String warehouseLabel = "商品仓库";
            String labelContent = String.format("%s: %s", warehouseLabel ,warehouseName);
            mTvWarehouseName.setText(StringUtil.getMarkedStr(labelContent, warehouseName,
                    getContext().getResources().getColor(R.color.all_label_color),
                    getContext().getResources().getColor(R.color.all_content_color)));
        }
    }

    @Override
    public void initCountUnitView(BaseProductBean selectBean, ProductSelectRepository repository, int purchasePrice) {
        // purchasePrice is passed to setPosition, then notifyView redraws before the popup flag
        // and the unit-change listener are set.
        mPcvCount.setData(selectBean, repository);
        mPcvCount.setPosition(purchasePrice);
        mPcvCount.notifyView();
        mPcvCount.setPopupWindow(true);
        mPcvCount.setOnChangeUnitListener(() -> presenter.onUnitChanged());
    }

    @Override
    public void initCountUnitViewForReturn(BaseProductBean selectBean, ProductSelectRepository repository, int returnPrice) {
        // The return variant skips setPosition, redraws with notifyViewForReturn and listens for
        // count changes instead of unit changes, passing getBusiBean() of the product to the
        // presenter.
        mPcvCount.setData(selectBean, repository);
        mPcvCount.notifyViewForReturn();
        mPcvCount.setPopupWindow(true);
        mPcvCount.setOnChangeCountListener(() -> {
            presenter.onCountChanged(selectBean.getBusiBean());
        });
    }

    @Override
    public void setStockToCountView(double stockCount, boolean needUpperCount) {
        // The upper count is always stored; onChangeUpperCount runs only when needUpperCount is
        // true.
        mPcvCount.setUpperCount(stockCount);
        if (needUpperCount) {
            mPcvCount.onChangeUpperCount();
        }
    }

    @Override
    public void signCount(boolean hasEnoughStock) {
        mPcvCount.setCountLabelColor(activity.getResources().getColor(
                (hasEnoughStock) ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void showSNLabel() {
        mIvImage.setSnVisible();
    }

    @Override
    public void showPrice(String selectedPriceName) {
        mEtPrice.setText(selectedPriceName);
        // Moves the cursor to the end of the new text; selectedPriceName must not be null, since
        // length() is called on it.
        mEtPrice.setSelection(selectedPriceName.length());
    }

    @Override
    public void showPrices(List<PriceBean> priceList) {
        // Rebuilt only after clearPricesView; the dismiss listener restores the right arrow that
        // the show branch swaps for an up arrow.
        if (pricePopup == null) {
            priceAdapter = new PopupWindowPriceAdapter(getContext(),priceList);
            pricePopup = new PopupListWindow(getContext(), priceAdapter, this::onPriceItemSelected);
            pricePopup.setOnDismissListener((PopupListWindow.OnDismissListener) () -> mIbSelectPrice.setImageResource(R.drawable.all_arrow_right));
        }
        // With no rows in the popup, a toast is shown and the arrow is left as it was.
        if (pricePopup.isNoData()) {
            AndroidUtil.showToast("您无任何价格权限，无法选择价格");
        } else {
            pricePopup.show(contentView, mLlPrice);
            mIbSelectPrice.setImageResource(R.drawable.all_arrow_up);
        }
    }

    final void onPriceItemSelected(AdapterView adapterView, View view, int position, long l) {
        // position is the clicked row index in the price adapter.
        presenter.changePrice(position);
        pricePopup.dismiss();
    }

    @Override
    public void showDiscountRate(String discountRate) {
        // Showing a discount also renames the price label to the discounted unit price, replacing
        // any text set by setLabelForReturn.
        mEvDiscount.setVisibility(View.VISIBLE);
        mEvDiscount.setText(discountRate);
        mTvPriceLabel.setText("折后单价");
    }

    @Override
    public EditText getDiscountView() {
        // Returns the inner EditText, the same view whose focus initListeners compares against.
        return mEvDiscount.getEtInput();
    }

    @Override
    public void hideSelectPriceView() {
        mIbSelectPrice.setVisibility(View.GONE);
    }

    @Override
    public void finishView(){
        this.dismiss();
    }

    @Override
    public void setPresenter(SelectSingleProductBaseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showScanView() {
        mViewScan.setVisibility(View.VISIBLE);
        // The scan listener is attached here rather than in initListeners, so the scan button does
        // nothing until this runs; the finish button is relabelled to end the session.
        mBtnScan.setOnClickListener(this::onScanContinueClick);
        mBtnFinish.setText("结束");
    }

    final void onScanContinueClick(View view) {
        presenter.continueScan();
    }

    @Override
    public void hideCountUnitView() {
        mPcvCount.setVisibility(View.GONE);
        // view_count is found by id, and hiding it together with the count view removes the whole
        // count row.
        findViewById(R.id.view_count).setVisibility(View.GONE);
    }

    @Override
    public void showLowerPriceAlert(SaveDataCallBack saveDataCallBack) {
        // Uses the static BaseActivity.baseAct rather than this dialog's activity; the listener
        // passed to confirm resumes saving through continueSave.
        BaseActivity.baseAct.confirm("当前售价低于最低售价",
                (DialogInterface dialog, int which) -> saveDataCallBack.continueSave());
    }

    @Override
    public void clearPricesView() {
        // Only the popup is dropped; priceAdapter still refers to the old adapter until showPrices
        // builds a new one.
        pricePopup = null;
    }

    @Override
    public void signPrice(boolean isRight) {
        // true keeps the normal colour and false marks the price label red; signDiscount does the
        // same for the discount label.
        mTvPriceLabel.setTextColor(activity.getResources().getColor(
                (isRight) ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void signDiscount(boolean isRight) {
        mEvDiscount.setLabelColor(getContext().getResources().getColor(
                (isRight) ? R.color.text_color_one : R.color.red));
    }

    public void setViewForModel() {
        // Hides the price row and its bottom line and leaves the other rows as they are.
        mLlPrice.setVisibility(View.GONE);
        mBottomLine.setVisibility(View.GONE);
    }

    public void showOverStockProductDialog(List<ProductBean> productBeanList) {
        // A new dialog is built on every call.
        OverStockProductDialog overStockProductDialog = new OverStockProductDialog(getContext(),productBeanList);
        overStockProductDialog.show();
    }

}
