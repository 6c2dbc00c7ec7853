/*
 * Shows the products chosen for an order as a list with one row per BaseProductBean, and lets the
 * user change counts, delete rows or mark rows for bulk actions. getView inflates a row or reuses
 * one through its ViewHolder tag, then fills in the price, warehouse and labels, and shows either
 * a check icon (edit mode) or the count editor. The adapter keeps the same list object it hands to
 * ArrayAdapter, so removals and setProductBeans change the data the list shows. Row selection
 * lives in selectedMap, keyed by list position. setProductSelectRepository must be called before
 * the first getView, because binding reads repository flags on every row.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailActivity;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.ProductCountView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProductSelectedListAdapter extends ArrayAdapter<BaseProductBean> {

    /**
     * Source of the order-type flags (online order, related return, in or out, multiple
     * warehouses, lower-price check) and of the JSON passed to the detail screen; it stays null
     * until setProductSelectRepository is called.
     */
    private ProductSelectRepository repository;

    /**
     * This is the same list instance passed to super, so ArrayAdapter's getCount and this field
     * always describe the same rows.
     */
    private List<BaseProductBean> productBeans;
    private Activity activity;
    /**
     * When true and the order is not online, rows show a check icon instead of the count editor,
     * and a tap toggles the row's selection.
     */
    private boolean editMode = false;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    /**
     * Told after every toggle whether the select-all action should be offered.
     */
    private ProductSelectedListFragment fragment;

    public ProductSelectedListAdapter(@NonNull Activity activity, ProductSelectedListFragment fragment, List<BaseProductBean> productBeans) {
        super(activity, 0, productBeans);
        this.activity = activity;
        this.fragment = fragment;
        this.productBeans = productBeans;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so inflating the layout and
        // looking up its views happens only for new rows.
        if (convertView == null) {
            LogUtil.d("ViewHolder", "获取新的layout");
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product_selected_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            holder = (ViewHolder) convertView.getTag();
        }

        final BaseProductBean currentProduct = productBeans.get(position);
        final ProductBusiBean currentBusiBean = currentProduct.getBusiBean();

        // bindPrice also posts BottomDataEvent, so every row bind sends one event.
        bindPrice(holder, currentProduct);

        bindWarehouse(holder, currentBusiBean);

        holder.mTvProductName.setText(currentProduct.getCompleteName());

        // The cast to ProductBean is reached only when isNormalProduct is true, because &&
        // short-circuits; package products never show the SN label, and normal ones show it only
        // when snManage equals 1.
        boolean isSNShow = currentProduct.isNormalProduct() && ((ProductBean)currentProduct).getSnManage() == 1;
        holder.mTvSnLabel.setVisibility(isSNShow ? View.VISIBLE : View.GONE);

        boolean isPackageShow = !currentProduct.isNormalProduct();
        holder.mTvPackageLabel.setVisibility(isPackageShow ? View.VISIBLE : View.GONE);

        boolean isRemarkShow = StringUtil.isStringNotEmpty(currentBusiBean.getRemark());
        holder.mTvRemarkLabel.setVisibility(isRemarkShow ? View.VISIBLE : View.GONE);

        boolean isLowerStockLabelShow = currentProduct.isNormalProduct() && ((ProductBean) currentProduct).isShowLessStockLabel();
        holder.mTvLowerStockLabel.setVisibility(isLowerStockLabelShow ? View.VISIBLE : View.GONE);

        // Edit mode has no effect on online orders: their rows always take the count-editor
        // branch.
        if (editMode && !repository.isOnlineOrder()) {
            // Checking containsKey first avoids unboxing a null Boolean for positions that were
            // never toggled.
            if (selectedMap.containsKey(position) && selectedMap.get(position)) {
                holder.mIvRight.setImageResource(R.drawable.class_check);
            } else {
                holder.mIvRight.setImageResource(R.drawable.class_uncheck);
            }
            holder.mLlCount.setVisibility(View.GONE);
        } else {
            holder.mIvRight.setImageResource(R.drawable.list_item_arrow);
            holder.mLlCount.setVisibility(View.VISIBLE);

            // Related returns use the count view's return-specific refresh, and only a count
            // listener is set here, with no unit listener.
            if (repository.isRelateReturn()) {
                holder.mPcvCount.setData(currentProduct, repository);
                holder.mPcvCount.notifyViewForReturn();
                holder.mPcvCount.setOnChangeCountListener(() -> updateItem(holder, currentProduct));
                holder.mPcvCount.setPosition(position);
            } else if (!currentProduct.isNormalProduct() || ((ProductBean) currentProduct).getUnitList() != null) {
                bindCountView(holder.mPcvCount, currentProduct, holder, position);
            } else {
                holder.mLlCount.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind so that a recycled row acts on its current
        // position, not on the one it was created for.
        holder.mLlMain.setOnClickListener((view) -> onItemClick(holder, position, view));
        holder.mLlMain.setOnLongClickListener((view) -> onItemLongClick(position, view));

        return convertView;
    }

    /**
     * Redraws the price line and the amount after a count change in a related return, then stamps
     * the business bean's modify time.
     */
    private void updateItem(ViewHolder holder, BaseProductBean currentProduct) {
        bindPrice(holder, currentProduct);
        currentProduct.getBusiBean().setModifyTime(new Date());
    }

    private void onItemClick(ViewHolder holder, int position, View view) {
        toggleSelectOrOpenDetail(holder, position);
    }

    private boolean onItemLongClick(int position, View view) {
        return confirmDelete(position);
    }

    /**
     * Online orders and edit mode never offer deletion on long press; in other cases a confirm
     * dialog appears and the row is removed only from its confirm button. The method returns false
     * in every case.
     */
    private boolean confirmDelete(int position) {
        if (repository.isOnlineOrder()) return false;

        if (!editMode) {
            AndroidUtil.initSureDialog(1, activity, "确定要删除该商品吗",
                    "确定", "取消", (dialog, which) -> onDeleteConfirmed(position, dialog, which), null, false).show();
        }
        return false;
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        removeItem(position);
    }

    /**
     * In edit mode this flips the tapped row's flag and icon directly, without rebinding, then
     * asks the fragment to offer select-all while any row is still unchecked. For example, 3 rows
     * with 2 checked gives 2 != 3, so setToSelectAll(true). Outside edit mode it opens the detail
     * screen with the serialized repository and the position.
     */
    private void toggleSelectOrOpenDetail(ViewHolder holder, int position) {
        if (repository.isOnlineOrder()) return;

        if (editMode) {
            if (selectedMap.containsKey(position) && selectedMap.get(position)) {
                holder.mIvRight.setImageResource(R.drawable.class_uncheck);
                selectedMap.put(position, false);
            } else {
                holder.mIvRight.setImageResource(R.drawable.class_check);
                selectedMap.put(position, true);
            }
            fragment.setToSelectAll(getSelectedCount() != getCount());
        } else {
            SelectSingleProductDetailActivity.launchActivity(activity, repository.toJson(), position);
        }
    }

    /**
     * There are three cases. A named warehouse is shown in the subtitle colour, with an outbound
     * or inbound label chosen by isIOOut. An unnamed one with multiple warehouses enabled shows
     * red warning text. Otherwise the line is hidden.
     */
    private void bindWarehouse(ViewHolder holder, ProductBusiBean currentBusiBean) {
        String warehouseName = currentBusiBean.getWarehouseName();
        if (StringUtil.isStringNotEmpty(warehouseName)) {
            holder.mTvWarehouse.setVisibility(View.VISIBLE);
            holder.mTvWarehouse.setTextColor(getContext().getResources().getColor(R.color.all_color_item_sub_title));

            if (repository.isIOOut()) {
                holder.mTvWarehouse.setText(String.format("出库仓库:%s", warehouseName));
            } else {
                holder.mTvWarehouse.setText(String.format("入库仓库:%s", warehouseName));
            }
        } else if (repository.isOpenMultiWarehouse()) {
            holder.mTvWarehouse.setVisibility(View.VISIBLE);
            holder.mTvWarehouse.setTextColor(getContext().getResources().getColor(R.color.red));

            holder.mTvWarehouse.setText("无出库仓库");
        } else {
            holder.mTvWarehouse.setVisibility(View.GONE);
        }
    }

    private void bindCountView(ProductCountView pcvCount, BaseProductBean currentProduct, ViewHolder holder, int position) {
        // The count label turns red when the business bean is red-marked or its count is exactly
        // 0.
        if (currentProduct.getBusiBean().isRedMarked() || currentProduct.getBusiBean().getCount() == 0D) {
            pcvCount.setCountLabelColor(getContext().getResources().getColor(R.color.red));
        } else {
            pcvCount.setCountLabelColor(getContext().getResources().getColor(R.color.text_color_one));
        }
        pcvCount.setData(currentProduct, repository);
        pcvCount.notifyView();
        pcvCount.setOnChangeCountListener(() -> refreshItemAfterCount(holder, currentProduct));
        // A unit change does the same work as a count change, and also calls onChangeUpperCount on
        // the count view.
        pcvCount.setOnChangeUnitListener(() -> refreshItemAfterUnit(holder, currentProduct));
        pcvCount.setPosition(position);
    }

    private void refreshItemAfterCount(ViewHolder holder, BaseProductBean currentProduct) {
        bindPrice(holder, currentProduct);
        currentProduct.getBusiBean().setModifyTime(new Date());
    }

    private void refreshItemAfterUnit(ViewHolder holder, BaseProductBean currentProduct) {
        bindPrice(holder, currentProduct);
        holder.mPcvCount.onChangeUpperCount();
        currentProduct.getBusiBean().setModifyTime(new Date());
    }

    /**
     * Removes the product at this position from the shared list and posts ProductListChangedEvent
     * carrying that same list.
     */
    private void removeItem(int position) {
        productBeans.remove(position);
        EventBus.getDefault().post(new ProductListChangedEvent(productBeans));
    }

    /**
     * Builds the line as price text, "*", count text and unit name, in that order; for example,
     * price 12.5, count 3 and unit "box" give the formatted 12.5, then "*", the formatted 3, then
     * "box".
     */
    private void bindPrice(ViewHolder holder, BaseProductBean currentProduct) {
        ProductBusiBean busiBean = currentProduct.getBusiBean();
        Double price = busiBean.getPrice();
        // getPrice must not return null here, since toString is called on the boxed value; the
        // price uses the logged-in user's price decimal digits.
        SpannableString spannablePrice = new SpannableString(StringUtil.parseMoneyView(price.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        holder.mTvPriceCount.setTextColor(getContext().getResources().getColor(R.color.all_color_item_sub_title));
        // The lower-price check runs only when the repository asks for it and the product is a
        // normal one with a unit list. The price turns red when the current unit's lower price is
        // above it, for example lower 10.0 against price 9.5.
        if (repository.isNeedCheckLower() && currentProduct.isNormalProduct() && ((ProductBean) currentProduct).getUnitList() != null) {
            Double lowerPrice = ((ProductBean) currentProduct).getCurUnitBean().getLowerPrice();
            if (lowerPrice != null && lowerPrice > price) {
                spannablePrice.setSpan(new ForegroundColorSpan(Color.RED), 0, spannablePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        SpannableString spannableCount = new SpannableString(StringUtil.formatCount(busiBean.getCount(), UserLoginInfo.getInstances().getCountDecimalDigits()));
        // A red-marked count is coloured red in the line, matching the red label the count view
        // gets.
        if (busiBean.isRedMarked()) {
            spannableCount.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The bean's unit name is used only when a unit id is set; otherwise the fixed fallback
        // "个" is shown.
        String unitName = StringUtil.isStringNotEmpty(busiBean.getUnitId()) ? busiBean.getUnitName() : "个";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannablePrice).append("*").append(spannableCount).append(unitName);

        holder.mTvPriceCount.setText(builder);

        // The amount is formatted with the same price decimal digits as the price.
        String amt = StringUtil.parseMoneyView(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
        holder.mTvAmt.setText(amt);

        EventBus.getDefault().post(new BottomDataEvent());

        // The special-price label is set here instead of in getView, so it also follows price
        // changes made by count or unit edits.
        boolean isSpecialLabelShow = currentProduct.isNormalProduct() && ((ProductBean) currentProduct).isCurPriceSpecial();
        holder.mTvSpecialLabel.setVisibility(isSpecialLabelShow ? View.VISIBLE : View.GONE);
    }

    /* *********************************************************************************************
     * operate to all item
     */
    public void selectAll() {
        // Marks every current position as checked, then rebinds all rows so the icons follow.
        for (int i = 0; i < productBeans.size(); i++) {
            selectedMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        // Stores explicit false entries instead of clearing the map; getSelectedCount ignores
        // them.
        for (int i = 0; i < productBeans.size(); i++) {
            selectedMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields from the row view.
     */
    static class ViewHolder {
        @BindView(R.id.tv_product_name)
        TextView mTvProductName;

        @BindView(R.id.tv_special_label)
        TextView mTvSpecialLabel;

        @BindView(R.id.tv_package_label)
        TextView mTvPackageLabel;

        @BindView(R.id.tv_sn_label)
        TextView mTvSnLabel;

        @BindView(R.id.tv_remark_label)
        TextView mTvRemarkLabel;

        @BindView(R.id.tv_lower_stock_label)
        TextView mTvLowerStockLabel;

        @BindView(R.id.tv_price_count)
        TextView mTvPriceCount;

        @BindView(R.id.tv_warehouse)
        TextView mTvWarehouse;

        @BindView(R.id.tv_amt)
        TextView mTvAmt;

        @BindView(R.id.iv_right)
        ImageView mIvRight;

        @BindView(R.id.ll_main)
        LinearLayout mLlMain;

        @BindView(R.id.pcv_count)
        ProductCountView mPcvCount;

        @BindView(R.id.ll_count)
        LinearLayout mLlCount;

        @BindView(R.id.sv_warehouse)
        SelectView mSvWarehouse;

        @BindView(R.id.ll_price)
        LinearLayout mLlPrice;

        @BindView(R.id.et_price)
        EditText mEtPrice;

        @BindView(R.id.ib_select_price)
        ImageButton mIbPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /* *********************************************************************************************
     * 设置
     */
    public void setProductBeans(List<BaseProductBean> productBeans) {
        // Copies into the existing list instead of replacing the field, so the list held by super
        // stays the same object; it does not call notifyDataSetChanged.
        this.productBeans.clear();
        this.productBeans.addAll(productBeans);
    }

    @SuppressLint("UseSparseArrays")
    public void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        selectedMap = new HashMap<>();
    }

    public void setProductSelectRepository(ProductSelectRepository repository) {
        this.repository = repository;
    }

    public Map<Integer, Boolean> getSelectedMap() {
        // Returns the live map, not a copy, so callers who change it change the adapter's
        // selection.
        return selectedMap;
    }

    /**
     * Counts only entries set to true; false entries left by unSelectAll or by toggling a row off
     * are not counted.
     */
    public int getSelectedCount() {
        int count = 0;
        for (boolean flag : selectedMap.values()) {
            if (flag)
                count++;
        }
        return count;
    }
}
