/*
 * Fills and wires each row of the selected-products list for an online order, where a row is
 * either a single product or a package of products. getView inflates or reuses a row, then calls
 * bindCountView and bindPrice to show name, labels, image, count, price and stock. It also hooks
 * click, focus and text listeners that write the user's edits back into the row's business bean.
 * The warehouse and price pickers load data through the repository and hand the results to the
 * fragment; for packages, computeWarehouseStock turns per-product stock into the number of whole
 * packages each warehouse can supply. setProductSelectRepository must be called before any row is
 * shown, because getView, bindCountView and bindPrice use the repository without a null check.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListActivity;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListAdapter;
import com.obbedor.wise.seller.activity.goods.select.selected.ProductSelectedListFragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;
import com.obbedor.wise.seller.repository.WarehouseRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectedListOnlineOrderAdapter extends ProductSelectedListAdapter{
    /**
     * Host activity, used for inflation and resources. It is cast to ProductSelectedListActivity
     * for lock-stock lookups, so it must be that type whenever those paths run.
     */
    private Activity activity;
    /**
     * The same list object is handed to the superclass constructor. setProductBeans clears and
     * refills it and confirmDelete removes from it, so the reference itself never changes.
     */
    private List<BaseProductBean> productBeans;
    private boolean editMode = false;
    private List<Map<String,Object>> extraDataList = new ArrayList<>();
    private ProductSelectedListFragment fragment;
    private boolean pendingFlag = false;
    private ProductSelectRepository productSelectRepository;
    /**
     * Maps a row index to its selected flag. selectAll and unSelectAll fill it for every current
     * index, setEditMode replaces it with an empty map, and getSelectedCount counts its true
     * entries.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean>    selectedMap2     = new HashMap<>();

    public ProductSelectedListOnlineOrderAdapter(@NonNull Activity context,ProductSelectedListFragment fragment,
                                List<BaseProductBean> productBeans) {
        super(context,fragment,productBeans);
        activity = context;
        this.fragment = fragment;
        this.productBeans = productBeans;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LogUtil.d("ViewHolder", "获取新的layout");
            view = activity.getLayoutInflater().inflate(R.layout.item_product_selected_online_order_list, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            holder = (ViewHolder) view.getTag();
        }
        // A reused row still carries, in the EditText tag, the price watcher from its previous
        // binding. Removing it before bindPrice sets the text keeps that text change from being
        // written into the earlier item's bean.
        if (holder.mEtPrice.getTag() != null) {
            TextWatcher watcher = (TextWatcher)holder.mEtPrice.getTag();
            holder.mEtPrice.removeTextChangedListener(watcher);
        }
        BaseProductBean baseProductBean = productBeans.get(position);
        final ProductBusiBean businessBean = baseProductBean.getBusiBean();
        // 名称
        holder.mTvProductName.setText(baseProductBean.getCompleteName());
        // The short-circuit means the ProductBean cast is only reached for normal products; the
        // same holds for the special and serial checks below. A normal product with state 0 gets a
        // red name.
        boolean isInvalidState = baseProductBean.isNormalProduct() && ((ProductBean)baseProductBean).getProductState() == 0;
        if (isInvalidState) {
            holder.mTvProductName.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            holder.mTvProductName.setTextColor(activity.getResources().getColor(R.color.all_color_item_main_title));
        }
        boolean isShowSpecialLabel = baseProductBean.isNormalProduct() && ((ProductBean)baseProductBean).isCurPriceSpecial();
        holder.mTvSpecialLabel.setVisibility(isShowSpecialLabel ? View.VISIBLE : View.GONE);
        boolean isShowSnLabel = baseProductBean.isNormalProduct() && ((ProductBean)baseProductBean).getSnManage() == 1;
        if (isShowSnLabel) {
            holder.mIvProductImg.setSnVisible();
        } else {
            holder.mIvProductImg.setSnInvisible();
        }
        boolean isShowPackageLabel = !baseProductBean.isNormalProduct();
        holder.mTvPackageLabel.setVisibility(isShowPackageLabel ? View.VISIBLE : View.GONE);
        if (baseProductBean.isNormalProduct()) {
            holder.mIvProductImg.setSingleImage(((ProductBean) baseProductBean).getProductImg());
        } else {
            // 设置图片
            holder.mIvProductImg.setImages(((ProductPackageBean)baseProductBean).getPackageDetail());
        }
        // 是否显示备注label
        boolean isShowRemark = StringUtil.isStringNotEmpty(businessBean.getRemark());
        holder.mTvRemarkLabel.setVisibility(isShowRemark ? View.VISIBLE : View.GONE);
        //数量
        bindCountView(holder.mPcvCount, baseProductBean, holder, position);
        // The login's sale-detail-discount setting switches both the inline price label and the
        // read-only detail label to the discounted unit-price wording.
        if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
            holder.mPriceLabel.setText("折后单价（元）");
            holder.mDetailPriceLabel.setText("折后单价（元）");
        } else {
            holder.mPriceLabel.setText("单价（元）");
            holder.mDetailPriceLabel.setText("单价（元）");
        }
        // Runs before the visibility switches below, and also sets the upper count on the count
        // view from the product's main stock.
        bindPrice(holder, baseProductBean);
        // With price editing off, the row switches to a read-only layout: the count and price
        // detail rows and the first divider are shown, while the inline price, the delete controls
        // and the count editor are hidden.
        if(!productSelectRepository.isCanEditPrice()){
            holder.lLDel.setVisibility(View.GONE);
            holder.mIvDel.setVisibility(View.GONE);
            holder.mLlPrice.setVisibility(View.GONE);
            holder.mLlCountDetail.setVisibility(View.VISIBLE);
            holder.mLlPriceDetail.setVisibility(View.VISIBLE);
            holder.mLine1.setVisibility(View.VISIBLE);
            holder.mLlCount.setVisibility(View.GONE);
            holder.mLine2.setVisibility(View.VISIBLE);
            holder.mPcvCount.setCountLabel("序列号数量");
            // The count editor returns only for a serial-managed normal product while the login's
            // IO setting is off. It is then capped at the bill count, and the second divider is
            // hidden in its place.
            if(baseProductBean.isNormalProduct() && ((ProductBean)baseProductBean).getSnManage() == 1 && !UserLoginInfo.getInstances().getIsOpenIO()){
                holder.mPcvCount.setMaxSnCount(baseProductBean.getBillBean().getBillCount());
                holder.mLlCount.setVisibility(View.VISIBLE);
                holder.mLine2.setVisibility(View.GONE);
            }
        }else{
            // Editable layout: the delete icon is shown, the confirm-delete strip stays hidden
            // until the icon is tapped, and the detail rows are hidden.
            holder.lLDel.setVisibility(View.GONE);
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.mLlCountDetail.setVisibility(View.GONE);
            holder.mLlPriceDetail.setVisibility(View.GONE);
            holder.mLlPrice.setVisibility(View.VISIBLE);
        }
        if (!productSelectRepository.isOpenMultiWarehouse()) {
            holder.mSvWarehouse.setVisibility(View.GONE);
        }

        // Deletion takes two steps: the icon reveals the confirm and cancel strips, confirm
        // removes the item, and cancel restores the icon.
        holder.mIvDel.setOnClickListener(v->{
            showCancelButton(holder, v);
        });

        holder.lLDel.setOnClickListener(v->{
            // The position is captured at bind time; all listeners are set again on every getView,
            // so they follow the row's current position.
            onItemClick(holder,position, v);
        });

        holder.mLlCancle.setOnClickListener(v->{
            resetDeleteButtons(holder, v);
        });
        holder.mSvWarehouse.setText(businessBean.getWarehouseName());
        boolean isEmptyWarehouse = StringUtil.isStringEmpty(businessBean.getWarehouseId());
        // A row with no warehouse id gets a red warehouse label as a prompt to choose one.
        if (isEmptyWarehouse) {
            holder.mSvWarehouse.setLabelTextColor(activity.getResources().getColor(R.color.red));
        }
        holder.mSvWarehouse.setOnClickListener(v->{
            selectWarehouse(baseProductBean, businessBean, position, v);
        });

        // Only normal products get the price-list button; selectPrice also returns early for
        // packages.
        if (!baseProductBean.isNormalProduct()) {
            holder.mIbPrice.setVisibility(View.GONE);
        } else {
            holder.mIbPrice.setVisibility(View.VISIBLE);
        }

        holder.mIbPrice.setOnClickListener(v->{
            selectPrice(baseProductBean, businessBean, position, v);
        });
        // Writes each legal typed price straight into the business bean. mTempStr keeps the last
        // accepted text for this binding. For example, with "2.5" accepted and an illegal entry
        // typed, the text is reset to "2.5", which re-enters afterTextChanged, passes the check
        // and is stored again.
        TextWatcher mTextWatcher = new TextWatcher() {
            String mTempStr = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtil.isStringEmpty(s.toString())) {
                    if (!LegitimacyUtil.isInputMoneyLegal(productSelectRepository, s.toString())) {
                        AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                        holder.mEtPrice.setText(mTempStr);
                        return;
                    }
                    // setPrice runs before setAmt, so the amount is synced from the new price.
                    businessBean.setPrice(s.toString());
                    // 同步金额
                    businessBean.setAmt();
                    // Updated only after the value passes the check, so a rejected entry never
                    // becomes the restore value.
                    mTempStr = s.toString();
                } else {
                    // Empty text clears the price without the legality check.
                    businessBean.setPrice("");
                }
            }
        };
        // The tag holds the watcher so the next bind of this reused row can detach it first.
        holder.mEtPrice.setTag(mTextWatcher);
        holder.mEtPrice.addTextChangedListener(mTextWatcher);
        // When the field loses focus, bindPrice rewrites its text from the bean's price, formatted
        // to the money decimal digits.
        holder.mEtPrice.setOnFocusChangeListener((v, hasFocus)->{
            onPriceFocusChanged(holder, baseProductBean, v, hasFocus);
        });
        return view;
    }

    /**
     * Swaps the delete icon for the confirm and cancel strips of this row.
     */
    private static void showCancelButton(final ViewHolder holder, final View view) {
        holder.lLDel.setVisibility(View.VISIBLE);
        holder.mIvDel.setVisibility(View.GONE);
        holder.mLlCancle.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the row's buttons back to the idle state before the item is removed, so the reused view
     * does not keep showing the confirm strip.
     */
    private void onItemClick(final ViewHolder holder, final int position, final View view) {
        holder.lLDel.setVisibility(View.GONE);
        holder.mIvDel.setVisibility(View.VISIBLE);
        holder.mLlCancle.setVisibility(View.GONE);
        confirmDelete(position);
    }

    private static void resetDeleteButtons(final ViewHolder holder, final View view) {
        holder.lLDel.setVisibility(View.GONE);
        holder.mIvDel.setVisibility(View.VISIBLE);
        holder.mLlCancle.setVisibility(View.GONE);
    }
    /**
     * A package sends its products' ids as a comma-joined list, while a normal product sends its
     * own id. Normal products load warehouses through the repository and go to onWarehousesLoaded.
     * Package results come back as JSON and are merged in computeWarehouseStock.
     */
    private void selectWarehouse(final BaseProductBean baseProductBean, final ProductBusiBean productBusiBean, final int position, final View view) {
        String productIds = "";
        if (!baseProductBean.isNormalProduct()) {
            for(ProductBean b : ((ProductPackageBean)baseProductBean).getProductPackages()){
                productIds+=b.getProductId()+",";
            }
            // Cuts the trailing comma, e.g. ids 11 and 12 build "11,12," and end as "11,12".
            productIds=productIds.substring(0,productIds.length()-1);
        } else {
            productIds = ((ProductBean)baseProductBean).getProductId();
        }
        if(baseProductBean.isNormalProduct()){
            productSelectRepository.getAllWarehouseListForStock(warehouseBeans -> onWarehousesLoaded(productBusiBean, position, baseProductBean, warehouseBeans), productIds, "0");

        }else{
            WarehouseRepository.queryWareHouseDropDownListForStock(data -> loadPackageStock(baseProductBean, data), 1,
                    Integer.MAX_VALUE, productIds, "1");

        }
    }

    private void onWarehousesLoaded(ProductBusiBean productBusiBean, int position, BaseProductBean baseProductBean,
                                    List<WarehouseBean> warehouseBeans) {
        // Passes the locked stock of the product in its currently chosen warehouse, looked up
        // through the host activity.
        fragment.showWarehouses(warehouseBeans, productBusiBean, position,
                (ProductBean) baseProductBean, ((ProductSelectedListActivity)activity).getLockStockCountForId(((ProductBean)baseProductBean).getProductId(), productBusiBean.getWarehouseId(),productSelectRepository),productSelectRepository);
    }
    private void loadPackageStock(BaseProductBean baseProductBean,JSONObject data) throws JSONException {
        computeWarehouseStock(data, baseProductBean);
    }
    //计算包中每个商品的总使用数量 和 商品仓库库存合并
    private void computeWarehouseStock(JSONObject jsonObject, BaseProductBean baseProductBean) {
        Map<String, Double> stockMap = new HashMap<>();
        Map<String, Double> useMap = new HashMap<>();
        try {
            for(ProductBean b :  ((ProductPackageBean)baseProductBean).getProductPackages()){
                //根据id 获取库存 id
                JSONArray stockList = jsonObject.getJSONObject("Data").getJSONArray(b.getProductId());
                // The repository's warehouse list is filled only when empty, and it comes from the
                // first product's stock array; the loop below iterates over that list.
                if (productSelectRepository.getWarehouseBeans().size() <= 0){
                    productSelectRepository.setWarehouseBeans(WarehouseBean.getList(jsonObject.getJSONObject("Data").getJSONArray(b.getProductId()).toString()));
                }
                //根据商品id 获取商品使用数量
                double mUseCount = 0;
                //计算每一个商品的总使用数量
                if (useMap.containsKey(b.getProductId())) {
                    // A product listed more than once in the package adds to its earlier usage
                    // instead of replacing it.
                    mUseCount = useMap.get(b.getProductId());
                }
                useMap.put(b.getProductId(), DoubleUtil.add(mUseCount, StringUtil.mul(b.getPTCount(), b.getRatioByUnitId(b.getProductUnit()))));

                //合并商品与某仓库总库存
                for (int i = 0; i < stockList.length(); i++){
                    //仓库id与商品id 拼接作为key
                    String WarehouseIdAndProductId = stockList.getJSONObject(i).getString("WarehouseId") + b.getProductId();
                    // A key already present keeps its first stock value, so a repeated product
                    // does not add its stock twice.
                    if (stockMap.containsKey(WarehouseIdAndProductId)) {
                        stockMap.put(WarehouseIdAndProductId, stockMap.get(WarehouseIdAndProductId));    //已经存在，不需要再次合并了
                    } else {
                        //可用库存+锁定库存
                        stockMap.put(WarehouseIdAndProductId,stockList.getJSONObject(i).getDouble("AvailableStockCount") + ((ProductSelectedListActivity)activity).getLockStockCountForId(b.getProductId(), stockList.getJSONObject(i).getString("WarehouseId"),productSelectRepository));
                    }
                }
            }
            //循环仓库，用包中每个商品库存/实际使用数量，找出可用库存最小值
            for (int i = 0; i < productSelectRepository.getWarehouseBeans().size(); i++) {
                //可用库存最小值
                double mAvailableStockCountMin = Double.MAX_VALUE;
                for (String productId : useMap.keySet()) {
                    mAvailableStockCountMin = Math.min(DoubleUtil.div(stockMap.get(productSelectRepository.getWarehouseBeans().get(i).getWarehouseId() + productId), useMap.get(productId)),mAvailableStockCountMin);
                }
                // The int cast drops fractions, so a partly coverable package is not counted.
                productSelectRepository.getWarehouseBeans().get(i).setmAvailableStockCount(StringUtil.intToString((int) mAvailableStockCountMin));
            }
            fragment.showWarehouse(productSelectRepository.getWarehouseBeans(), baseProductBean.getBusiBean(), (ProductPackageBean) baseProductBean);
        } catch(Exception e) {
        }

    }

    /**
     * 绑定数量控件，监听数量和单位的改变
     */
    private void bindCountView(ProductCountView pcv, final BaseProductBean baseProductBean, final ViewHolder holder, int position) {
        // The count labels turn red when the row is red-marked or its count is 0, and use the
        // normal colour otherwise.
        if(!baseProductBean.getBusiBean().isRedMarked() && baseProductBean.getBusiBean().getCount()!=0){
            pcv.setCountLabelColor(getContext().getResources().getColor(R.color.text_color_one));
            holder.mTvCount.setTextColor(getContext().getResources().getColor(R.color.text_color_one));
            holder.mTvCountLabel.setTextColor(getContext().getResources().getColor(R.color.text_color_one));
        }else{
            pcv.setCountLabelColor(getContext().getResources().getColor(R.color.red));
            holder.mTvCount.setTextColor(getContext().getResources().getColor(R.color.red));
            holder.mTvCountLabel.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        // For unmarked normal products, the count-view label colour is decided again. It turns red
        // when main stock plus locked stock is below a nonzero count, e.g. stock 3 plus locked 1
        // against a count of 5.
        if (!baseProductBean.getBusiBean().isRedMarked() && baseProductBean.isNormalProduct()) {
            final ProductBean productBean = (ProductBean)baseProductBean;
            if (productBean.getMainStockCount() != null
                    && productBean.getMainStockCount() + ((ProductSelectedListActivity)activity).getLockStockCountForId(productBean.getProductId(),baseProductBean.getBusiBean().getWarehouseId(),productSelectRepository) < baseProductBean.getBusiBean().getCount()
                    && baseProductBean.getBusiBean().getCount()!=0) {
                pcv.setCountLabelColor(getContext().getResources().getColor(R.color.red));
            }else{
                pcv.setCountLabelColor(getContext().getResources().getColor(R.color.text_color_one));
            }
        }
        // The data must be set before notifyView redraws the count view.
        pcv.setData(baseProductBean, productSelectRepository);
        pcv.notifyView();
        // Listeners are replaced on each bind, so they always refer to this row's current holder
        // and bean.
        pcv.setOnChangeCountListener(()->{
            refreshItemAfterCount(holder, baseProductBean);
        });
        pcv.setOnChangeUnitListener(()->{
            refreshItemAfterUnit(holder, baseProductBean);
        });
        pcv.setPosition(position);
    }

    /**
     * 刷新列表项
     */
    private void refreshItemAfterCount(ViewHolder holder, BaseProductBean baseProductBean) {
        // Rebinds the price and stock text for the new count and stamps the bean's modify time.
        bindPrice(holder, baseProductBean);
        // 更新修改时间
        baseProductBean.getBusiBean().setModifyTime(new Date());
    }

    /**
     * 刷新列表项
     */
    private void refreshItemAfterUnit(ViewHolder holder, BaseProductBean baseProductBean) {
        bindPrice(holder, baseProductBean);
        // Runs after bindPrice has pushed the current main stock into setUpperCount, so the count
        // view recomputes its upper count for the new unit.
        holder.mPcvCount.onChangeUpperCount();
        // 更新修改时间
        baseProductBean.getBusiBean().setModifyTime(new Date());
    }

    private void selectPrice(final BaseProductBean baseProductBean, final ProductBusiBean productBusiBean, final int position, final View view) {
        // 显示价格列表
        if (!baseProductBean.isNormalProduct()) {
            return;
        }
        // The bean is looked up again by the position captured at bind time, not taken from the
        // argument.
        productSelectRepository.getPriceBeans(priceBeans -> onPricesLoaded(productBusiBean, priceBeans),
                productBeans.get(position));
    }

    private void onPricesLoaded(ProductBusiBean productBusiBean, List priceBeans) {
        // The fragment shows the loaded price list, and the chosen price is applied to this bean.
        fragment.showPrices(priceBeans, productBusiBean);
    }

    private void onPriceFocusChanged(final ViewHolder holder, BaseProductBean muliSpecProductBean, final View view, final boolean hasFocus) {
        if (!hasFocus) {
            // Only focus loss rebinds, so the text is not reformatted while the user is typing.
            bindPrice(holder, muliSpecProductBean);
        }
    }
    /**
     * 删除选中项
     */
    private void confirmDelete(final int positon) {
        // Removes by index and posts the same list in the event. The adapter is not notified here.
        productBeans.remove(positon);
        EventBus.getDefault().post(new ProductListChangedEvent(productBeans));

    }


    /**
     * 显示正常的价格
     */
    private void bindPrice(ViewHolder holder, BaseProductBean baseProductBean) {
        final ProductBusiBean businessBean = baseProductBean.getBusiBean();
        Double listPrice = 0.0;
        if (baseProductBean.isNormalProduct()) {
            listPrice = ((ProductBean)baseProductBean).getCurUnitBean().getPFPrice();
        } else {
            listPrice = ((ProductPackageBean)baseProductBean).getPrice();
        }
        SpannableString priceSpannableString =
                new SpannableString(StringUtil.parseMoneyView(listPrice.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        holder.mTvPriceCount.setTextColor(this.getContext().getResources().getColor(R.color.all_color_item_sub_title));
        if (productSelectRepository.isNeedCheckLower()) {
            if (baseProductBean.isNormalProduct() && ((ProductBean) baseProductBean).getUnitList()!= null) {
                final Double lowerPrice = ((ProductBean)baseProductBean).getCurUnitBean().getLowerPrice();
                if (lowerPrice != null && lowerPrice > listPrice) {
                    priceSpannableString.setSpan(
                            new ForegroundColorSpan(Color.RED),
                            0, priceSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        SpannableString countSpannableString =
                new SpannableString(StringUtil.formatCount(businessBean.getCount(), UserLoginInfo.getInstances().getCountDecimalDigits()));
        if (businessBean.isRedMarked()) {
            countSpannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, countSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(priceSpannableString);
        holder.mTvPriceCount.setText(spannableStringBuilder);
        // The read-only detail fields show the bill count and the bean's price.
        if(!productSelectRepository.isCanEditPrice()){
            holder.mTvCount.setText(StringUtil.doubleToStr(baseProductBean.getBillBean().getBillCount(),UserLoginInfo.getInstances().getCountDecimalDigits()));
            holder.mTvPrice.setText(StringUtil.doubleToStr(businessBean.getPrice(), BaseActivity.MoneyDecimalDigits));
        }

        // From getView the new watcher is not attached yet. From the focus or count listeners it
        // is, so this text passes through afterTextChanged and is stored back in the bean.
        holder.mEtPrice.setText(StringUtil.doubleToStr(businessBean.getPrice(), BaseActivity.MoneyDecimalDigits));
        //显示库存
        if (baseProductBean.isNormalProduct()) {
            // The warehouse id is taken from the bean first, then the bill, then the repository
            // default. With none of them set, the method returns before showing stock and without
            // posting BottomDataEvent.
            String queryWareHouseId = "";
            if (StringUtil.isStringNotEmpty(businessBean.getWarehouseId())) {
                queryWareHouseId = businessBean.getWarehouseId();
            } else if (baseProductBean.getBillBean() != null
                    && StringUtil.isStringNotEmpty(baseProductBean.getBillBean().getWarehouseId())) {
                queryWareHouseId = baseProductBean.getBillBean().getWarehouseId();
            } else if (StringUtil.isStringNotEmpty(productSelectRepository.getWarehouseId())) {
                queryWareHouseId = productSelectRepository.getWarehouseId();
            } else {
                return ;
            }
            ProductBean productBean = (ProductBean)baseProductBean;
            if (productBean.getMainStockCount() != null) {
                // Stock is shown in the current unit, and the main stock caps the count view.
                holder.mTvStockCount.setText(productBean.getStockByCurUnitForOnline(0.0));
                holder.mPcvCount.setUpperCount(productBean.getMainStockCount());
            }
        } else {
            ProductPackageBean productPackage= (ProductPackageBean) baseProductBean;
            if (productPackage .getCurCount() != null) {
                // The package stock is shown as a whole number followed by the 个 suffix.
                holder.mTvStockCount.setText(productPackage .getCurCount().intValue()+"个");
            }
        }
        // Posted at the end of every bind that does not return early.
        EventBus.getDefault().post(new BottomDataEvent());
    }


    static class ViewHolder {

        @BindView(R.id.ll_main)
        LinearLayout mLlMain;

        @BindView(R.id.pcv_count)
        ProductCountView mPcvCount;

        @BindView(R.id.ll_count)
        LinearLayout mLlCount;


        // 价格信息
        @BindView(R.id.tv_price_count)
        TextView mTvPriceCount;

        // 仓库
        @BindView(R.id.sv_warehouse)
        SelectView mSvWarehouse;

        // 价格
        @BindView(R.id.ll_price)
        LinearLayout mLlPrice;
        @BindView(R.id.et_price)
        EditText mEtPrice;
        @BindView(R.id.ib_select_price)
        ImageButton mIbPrice;
        @BindView(R.id.iv_del)
        ImageView mIvDel;
        //删除
        @BindView(R.id.ll_delete)
        LinearLayout lLDel;
        // 名称
        @BindView(R.id.tv_product_name)
        TextView mTvProductName;
        // 特
        @BindView(R.id.tv_special_label)
        TextView mTvSpecialLabel;
        // 套包
        @BindView(R.id.tv_package_label)
        TextView mTvPackageLabel;
        // 序列号
        @BindView(R.id.tv_sn_label)
        TextView mTvSnLabel;

        // 备注
        @BindView(R.id.tv_remark_label)
        TextView mTvRemarkLabel;
        //取消
        @BindView(R.id.ll_cancel)
        LinearLayout mLlCancle;
        @BindView(R.id.miv_package)
        CrossImageView mIvProductImg;
        //显示库存 联网的
        @BindView(R.id.tv_stock_count)
        TextView mTvStockCount;

        @BindView(R.id.tv_price_label)
        TextView mPriceLabel;

        @BindView(R.id.ll_count_detail)
        LinearLayout mLlCountDetail;

        @BindView(R.id.tv_count)
        TextView mTvCount;

        @BindView(R.id.ll_price_detail)
        LinearLayout mLlPriceDetail;

        @BindView(R.id.tv_price)
        TextView mTvPrice;

        @BindView(R.id.detail_line1)
        View mLine1;

        @BindView(R.id.detail_line2)
        View mLine2;

        @BindView(R.id.tv_count_label)
        TextView mTvCountLabel;

        @BindView(R.id.price_label)
        TextView mDetailPriceLabel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    @Override
    public void selectAll() {
        // Marks each current index as selected, then redraws every row.
        for (int i = 0; i < productBeans.size(); i++) {
            selectedMap2.put(i, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void unSelectAll() {
        // Stores false for each index rather than clearing the map, so getSelectedCount then
        // returns 0.
        for (int i = 0; i < productBeans.size(); i++) {
            selectedMap2.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setProductBeans(List<BaseProductBean> newBillBeans) {
        // Replaces the contents in place and does not refresh the list itself.
        productBeans.clear();
        productBeans.addAll(newBillBeans);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Any change of mode starts with an empty selection.
        selectedMap2 = new HashMap<>();
    }

    @Override
    public void setProductSelectRepository(ProductSelectRepository productSelectRepository) {
        this.productSelectRepository = productSelectRepository;
    }

    @Override
    public Map<Integer, Boolean> getSelectedMap() {
        // Returns the live map. setEditMode replaces it, so a reference taken earlier no longer
        // tracks later selections.
        return selectedMap2;
    }

    @Override
    public int getSelectedCount() {
        // 统计已经选择的单据数
        int count = 0;
        // Only true entries count, e.g. after unSelectAll every entry is false and the result is
        // 0.
        for (boolean selectedMark : selectedMap2.values()) {
            if (selectedMark) {
                count++;
            }
        }
        return count;
    }

}
