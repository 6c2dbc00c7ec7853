/*
 * Displays and edits one selected product line: image, name, stock, reference price, warehouse,
 * count and unit, price, discount, tax, amount and remark. onCreateView binds the views and wires
 * listeners, and each onStart asks the presenter to push current values back through the show,
 * hide and sign methods. User edits travel the other way: text listeners and click handlers
 * forward to the presenter, which decides the new values. Price and warehouse choices use popup
 * dialogs that are built on first use and then cached; deletion and below-minimum-price saves go
 * through confirmation dialogs.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.fragment.BaseFragment;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.callback.SaveDataCallBack;
import com.obbedor.wise.seller.activity.goods.select.view.PopupListDialog;
import com.obbedor.wise.seller.activity.goods.select.view.PopupWindowPriceAdapter;
import com.obbedor.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

import java.util.List;

public class SelectSingleProductDetailFragment extends BaseFragment implements SelectSingleProductDetailContract.View {

    @BindView(R.id.iv_image)
    CrossImageView mIvImage;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.sv_package)
    SelectView mSvPackage;
    @BindView(R.id.tv_stock)
    TextView mTvStock;
    @BindView(R.id.tv_ref_price)
    TextView mTvRefPrice;
    @BindView(R.id.sv_warehouse)
    SelectView mSvWarehouse;
    @BindView(R.id.tv_warehouse_name)
    TextView mTvWarehouseName;
    @BindView(R.id.et_price)
    EditText mEtPrice;
    @BindView(R.id.tv_price_label)
    TextView mTvPriceLabel;
    @BindView(R.id.ib_select_price)
    ImageButton mIbSelectPrice;
    @BindView(R.id.ll_tax)
    LinearLayout mLlTax;
    @BindView(R.id.ev_tax_rate)
    EditView mEvTaxRate;
    @BindView(R.id.ev_tax_value)
    EditView mEvTaxValue;
    @BindView(R.id.ev_discount)
    EditView mEvDiscount;
    @BindView(R.id.ev_amt)
    EditView mEvAmt;
    @BindView(R.id.et_remark)
    FormRemarkEditText mEtRemark;
    @BindView(R.id.btn_del)
    Button mBtnDel;
    @BindView(R.id.tv_package)
    TextView mTvPackage;
    @BindView(R.id.pcv_count)
    ProductCountView mPcvCount;


    /**
     * Set only by setPresenter; onStart and every listener dereference it, so it must be set
     * before the fragment starts.
     */
    private SelectSingleProductDetailContract.Presenter presenter;

    /**
     * Built on the first showPrices call and reused; clearPricesView drops it so the next call
     * rebuilds from a new list.
     */
    private PopupListDialog priceDialog;

    /**
     * Built on the first showWarehouses call and never rebuilt, so warehouse lists passed to later
     * calls are ignored.
     */
    private PopupListDialog warehouseDialog;

    private Unbinder unbinder;

    private View rootView;

    /**
     * Not cleared by clearPricesView, so typed prices keep reaching whichever adapter was built
     * last.
     */
    private PopupWindowPriceAdapter priceAdapter;

    /**
     * Only typing in the focused price field reaches the presenter; text written by showPrice
     * while focus is elsewhere is not sent back, which keeps presenter updates from echoing into
     * another recalculation.
     */
    @OnTextChanged(R.id.et_price)
    void onPriceTextChanged(CharSequence s){
        if(getActivity().getCurrentFocus() == mEtPrice)
            presenter.onPriceTextChanged(s);
        // The adapter receives every change, focused or not, so the price popup always knows the
        // current price.
        if(priceAdapter != null){
            priceAdapter.setInputPrice(StringUtil.strToDouble(s.toString()));
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_selected_detail, container, false);
        // Binding has to happen before initListeners touches the bound views; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this,rootView);
        initListeners();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so values are shown again when the user comes back from another
        // screen such as the package detail.
        presenter.start();
    }

    private void initListeners() {
        mSvWarehouse.setOnClickListener(this::onWarehouseClick);

        mSvPackage.setOnClickListener(this::onPackageClick);

        mIbSelectPrice.setOnClickListener(this::onPriceClick);

        // The amount field is always shown, while the tax row and discount field are made visible
        // only by showTaxRate and showDiscountRate.
        mEvAmt.setVisibility(android.view.View.VISIBLE);

        // Each text listener here follows the price field's rule: it forwards to the presenter
        // only when its own input has focus.
        mEvDiscount.setOnTextChangedListener(s ->{
                if(getActivity().getCurrentFocus() == mEvDiscount.getEtInput())
                    presenter.onDiscountRateTextChanged(s);
        });

        mEvTaxRate.setOnTextChangedListener(s -> {
            if(getActivity().getCurrentFocus() == mEvTaxRate.getEtInput())
                presenter.onTaxRateTextChanged(s);
        });

        mEvTaxValue.setViewState(false);
        mEvTaxValue.setValueLabelLeft();
        mEvTaxValue.setOnTextChangedListener(s -> {
            if(getActivity().getCurrentFocus() == mEvTaxValue.getEtInput())
                presenter.onTaxValueTextChanged(s);
        });

        mEvAmt.setOnTextChangedListener(s -> {
            if (getActivity().getCurrentFocus() == mEvAmt.getEtInput()) {
                presenter.onAmtTextChanged(s);
            }
        });

        mEtRemark.addTextChangeWatcher(s -> {
            if(getActivity().getCurrentFocus() == mEtRemark.getTxtValue())
                presenter.onRemarkTextChanged(s);
        });

        mEtRemark.setMaxLength(100);

        mBtnDel.setOnClickListener(this::onDeleteClick);
    }

    final void onWarehouseClick(android.view.View v) {
        presenter.loadWarehousesToShow();
    }

    final void onPackageClick(android.view.View v) {
        openPackageDetail();
    }

    final void onPriceClick(android.view.View v) {
        presenter.loadPricesToShow();
    }

    final void onDeleteClick(android.view.View v) {
        // Deletion runs only from the confirm button's onDeleteConfirmed; the cancel button gets
        // no listener.
        Dialog dialog  = AndroidUtil.initSureDialog(1,getActivity(),
                "确定要删除该商品吗？", "确定", "取消", this::onDeleteConfirmed, null, false);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    final void onDeleteConfirmed(DialogInterface dialog, int which) {
        presenter.delProduct();
    }

    private void openPackageDetail() {
        // The presenter supplies the intent; setting the action here replaces any action already
        // on it.
        Intent intent = presenter.getPackageDetailIntent();
        intent.setAction(WiseActions.ProductPackageInfo_Action);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields must not be used.
        unbinder.unbind();
    }

    @Override
    public void showName(CharSequence name) {
        mTvName.setText(name);
    }

    @Override
    public void showImage(String imageUrl) {
        mIvImage.setSingleImage(imageUrl);
    }

    @Override
    public void showImage(List<String> imageUrls) {
        mIvImage.setImages(imageUrls);
    }

    @Override
    public void showPackages(String packages) {
    }

    @Override
    public void showStock(String label, String value) {
        // Visibility is restored on every call, so a stock line hidden by hideStockView comes back
        // the next time stock is shown.
        mTvStock.setVisibility(android.view.View.VISIBLE);
        mTvStock.setText(
                StringUtil.getMarkedStr(String.format("%s: %s", label, value),value,
                        Color.parseColor("#AAB1B9"),Color.parseColor("#62707F")));
    }

    @Override
    public void hideStockView() {
        mTvStock.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showRefPrice(String label, String value) {
        // Unlike showStock, visibility is not restored, so once hideRefPriceView runs the
        // reference price stays hidden for this view.
        mTvRefPrice.setText(
                StringUtil.getMarkedStr(String.format("%s: %s", label, value),value,
                        Color.parseColor("#AAB1B9"),Color.parseColor("#62707F")));
    }

    @Override
    public void hideRefPriceView() {
        mTvRefPrice.setVisibility(android.view.View.GONE);
    }

    @Override
    public void setLabelForReturn() {
    }

    @Override
    public void showBarcode(String label, String barcode) {
    }


    @Override
    public void hideWarehouseView() {
        mSvWarehouse.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showWarehouse(String warehouseName) {
        mSvWarehouse.setText( warehouseName);
    }

    @Override
    public void setWarehouseLabel(String label) {
        mSvWarehouse.setLabel(label);
    }

    @Override
    public void showWarehouses(List<WarehouseBean> warehouseBeans) {
        if(warehouseDialog == null){
            PopupWindowWarehouseAdapter adapter = new PopupWindowWarehouseAdapter(getContext(),warehouseBeans);
            // Highlights the presenter's current warehouse before the dialog first opens.
            adapter.setSelectedWarehouseId(presenter.getSelectedWarehouseId());
            warehouseDialog = new PopupListDialog(getContext(),adapter,(parent, view, position, id) -> {
                // changeWarehouse must run before the id is re-read so the highlight moves to the
                // new choice; the dialog then closes.
                presenter.changeWarehouse(position);
                adapter.setSelectedWarehouseId(presenter.getSelectedWarehouseId());
                warehouseDialog.dismiss();
            });
        }
        warehouseDialog.show();
    }

    @Override
    public void signWarehouseView(boolean flag) {

    }

    @Override
    public void showLabelWarehouse(String warehouse) {
        // For an empty warehouse the view is left as it was, neither hidden nor cleared.
        if(!StringUtil.isStringEmpty(warehouse)){
            mTvWarehouseName.setVisibility(android.view.View.VISIBLE);
            mTvWarehouseName.setText(StringUtil.getMarkedStr(String.format("%s: %s","商品仓库",warehouse),
                    warehouse,this.getContext().getResources().getColor(R.color.all_content_color),
                    this.getContext().getResources().getColor(R.color.all_label_color)));
        }
    }

    @Override
    public void initCountUnitView(BaseProductBean bean, ProductSelectRepository repository, int position) {
        mPcvCount.setData(bean,repository);
        mPcvCount.setPosition(position);
        mPcvCount.notifyView();
        // The lambda calls bean.getBusiBean() each time the count changes, so the presenter gets
        // the bean's current business object rather than one captured at setup.
        mPcvCount.setOnChangeCountListener(() -> presenter.onCountChanged(bean.getBusiBean()));
        mPcvCount.setOnChangeUnitListener(() -> presenter.onUnitChanged());
    }

    /**
     * Return variant: no position is set and no unit listener is attached, so unit changes are not
     * reported to the presenter; the count view's popup window is switched on instead.
     */
    @Override
    public void initCountUnitViewForReturn(BaseProductBean bean, ProductSelectRepository repository, int position) {
        mPcvCount.setData(bean,repository);
        mPcvCount.notifyViewForReturn();
        mPcvCount.setPopupWindow(true);
        mPcvCount.setOnChangeCountListener(() -> presenter.onCountChanged(bean.getBusiBean()));
    }

    @Override
    public void showScanView() {

    }

    @Override
    public void setStockToCountView(double stockCount, boolean force) {
        mPcvCount.setUpperCount(stockCount);
        // Without force the new upper count is only stored; with force onChangeUpperCount also
        // runs right away.
        if(force){
            mPcvCount.onChangeUpperCount();
        }
    }

    @Override
    public void signCount(boolean isLegal) {
        // The count label turns red when the count is not legal and uses the normal text color
        // otherwise.
        mPcvCount.setCountLabelColor(getActivity().getResources().getColor(isLegal ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void hideCountUnitView() {

    }

    @Override
    public void showSNLabel() {
        mIvImage.setSnVisible();
    }

    @Override
    public void showPrice(String price) {
        mEtPrice.setText( price);
        // Places the cursor at the end of the new text.
        mEtPrice.setSelection(price.length());
    }

    @Override
    public void showPrices(List<PriceBean> prices) {
        // The adapter and dialog are built from the first list only; clearPricesView must run
        // before a later call can show a different list.
        if(priceDialog == null){

            priceAdapter =new PopupWindowPriceAdapter(getContext(),prices);
            priceDialog = new PopupListDialog(getContext(),priceAdapter,(parent, view, position, id) -> {
                // The presenter applies the chosen price before the dialog closes.
                presenter.changePrice(position);
                priceDialog.dismiss();
            });
        }
        // With no price choices the user gets a toast about lacking price permission and no
        // dialog; since the dialog is cached, later calls hit this same check until
        // clearPricesView.
        if(priceDialog.isNoData()){
            AndroidUtil.showToast("您无任何价格权限，无法选择价格");
            return;
        }
        priceDialog.show();
    }

    @Override
    public void showDiscountRate(String discountRate) {
        mEvDiscount.setVisibility(android.view.View.VISIBLE);
        mEvDiscount.setText(discountRate);
        // Once a discount is shown, the price field holds the discounted unit price, so its label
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
        getActivity().finish();
    }

    @Override
    public void showLowerPriceAlert(SaveDataCallBack callBack) {
        // Uses the static BaseActivity.baseAct rather than this fragment's activity; continueSave
        // runs from the listener handed to confirm, so the save resumes only through that dialog.
        BaseActivity.baseAct.confirm("当前售价低于最低售价",
                (dialog,which) -> callBack.continueSave());
    }

    @Override
    public void clearPricesView() {
        // The next showPrices rebuilds both the dialog and the adapter from the list it is given.
        priceDialog = null;
    }

    @Override
    public void signPrice(boolean isLegal) {
        // The price label turns red when the price is not legal; signDiscount does the same for
        // the discount label.
        mTvPriceLabel.setTextColor(getActivity().getResources().getColor(isLegal ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void signDiscount(boolean legal) {
        mEvDiscount.setLabelColor(getContext().getResources().getColor(legal ? R.color.text_color_one : R.color.red));
    }

    @Override
    public void setPresenter(SelectSingleProductBaseContract.Presenter presenter) {
        // The cast throws ClassCastException unless the presenter also implements the detail
        // contract's Presenter.
        this.presenter = (SelectSingleProductDetailContract.Presenter) presenter;
    }

    public static SelectSingleProductDetailFragment newInstance(){
        return new SelectSingleProductDetailFragment();
    }

    @Override
    public void showAmt(String amt) {
        mEvAmt.setText(amt);
    }

    @Override
    public void showTaxRate(String taxRate) {
        // Showing a tax rate reveals the whole tax row, tax value field included.
        mLlTax.setVisibility(android.view.View.VISIBLE);
        mEvTaxRate.setText(taxRate);
    }

    @Override
    public void showTaxAmt(String taxAmt) {
        mEvTaxValue.setText(taxAmt);
    }

    @Override
    public void showRemark(String remark) {
        mEtRemark.setText(remark);
    }

    @Override
    public void showPackageDetailView() {
        // The package entry is made visible only when the presenter calls this; tapping it opens
        // the package detail screen.
        mSvPackage.setVisibility(View.VISIBLE);
    }
}
