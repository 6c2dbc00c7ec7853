/*
 * Shows the products chosen so far as list rows, where the user can change counts, open a detail
 * screen, delete one row or check rows in bulk. getView reuses each row's ViewHolder through the
 * view tag, then fills the name, the labels, the warehouse line and the price*count=amount line.
 * In normal mode a ProductCountView's callbacks redraw that line and stamp the modify time; in
 * edit mode a check image follows selectedMap. setProductSelectRepository must be called before
 * the first getView, since several branches call the repository. Deletions and price refreshes go
 * out as EventBus events.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailActivity;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProductSelectedListAdapter extends ArrayAdapter<BaseProductBean> {
    private Activity activity;
    private ProductSelectedListFragment fragment;
    /**
     * The same list is handed to ArrayAdapter, so getCount and the superclass see every change
     * made to it here.
     */
    private List<BaseProductBean> productBeans;
    private ProductSelectRepository repository;
    /**
     * Switches every row between check-image selection and count editing. setEditMode is the only
     * setter.
     */
    private boolean editMode = false;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    public ProductSelectedListAdapter(@NonNull Activity activity, ProductSelectedListFragment fragment, List<BaseProductBean> productBeans) {
        super(activity, 0, productBeans);
        this.activity = activity;
        this.fragment = fragment;
        this.productBeans = productBeans;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LogUtil.d("ViewHolder", "获取新的layout");
            // attachToRoot is false so the ListView adds the row itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product_selected_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The holder travels in the recycled row's tag, which lets the else branch skip the
            // view lookups.
            convertView.setTag(viewHolder);
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BaseProductBean baseProductBean = productBeans.get(position);
        final ProductBusiBean productBusiBean = baseProductBean.getBusiBean();

        // 价格 * 数量 = 金额
        updatePriceAmount(viewHolder, baseProductBean);
        // 仓库
        updateWarehouseLabel(viewHolder, productBusiBean);

        viewHolder.mTvProductName.setText(baseProductBean.getCompleteName());

        // 特价标签
        boolean showSpecialLabel = baseProductBean.isNormalProduct() && ((ProductBean) baseProductBean).isCurPriceSpecial();
        // The cast above relies on every normal product being a ProductBean. The && keeps the cast
        // from running for package items.
        viewHolder.mTvSpecialLabel.setVisibility(showSpecialLabel ? View.VISIBLE : View.GONE);

        // 序列号标签
        boolean showSnLabel = baseProductBean.isNormalProduct() && (((ProductBean) baseProductBean).getSnManage() == 1);
        viewHolder.mTvSnLabel.setVisibility(showSnLabel ? View.VISIBLE : View.GONE);

        // 包装标签
        boolean showPackageLabel = !baseProductBean.isNormalProduct();
        viewHolder.mTvPackageLabel.setVisibility(showPackageLabel ? View.VISIBLE : View.GONE);

        // 备注
        boolean showRemark = StringUtil.isStringNotEmpty(productBusiBean.getRemark());
        viewHolder.mTvRemarkLabel.setVisibility(showRemark ? View.VISIBLE : View.GONE);

        // 编辑模式显示勾选状态，否则显示数量控件
        if (editMode) {
            // containsKey guards the unboxing of get, because a position that was never toggled
            // has no entry.
            if (selectedMap.containsKey(position) && selectedMap.get(position)) {
                viewHolder.mIvRight.setImageResource(R.drawable.class_check);
            } else {
                viewHolder.mIvRight.setImageResource(R.drawable.class_uncheck);
            }
            viewHolder.mLlCount.setVisibility(View.GONE);
        } else {
            viewHolder.mIvRight.setImageResource(R.drawable.list_item_arrow);
            viewHolder.mLlCount.setVisibility(View.VISIBLE);
            // In the return flow the count view gets notifyViewForReturn and only a count
            // listener. Unlike bindCountView, no unit listener or label color is set.
            if (repository.isRelateReturn()) {
                viewHolder.mPcvCount.setData(baseProductBean, repository);
                viewHolder.mPcvCount.notifyViewForReturn();
                // viewHolder is assigned in both branches above, so it is not effectively final.
                // The lambda needs this copy.
                ViewHolder finalViewHolder = viewHolder;
                viewHolder.mPcvCount.setOnChangeCountListener(() -> {
                    updatePriceAmount(finalViewHolder, baseProductBean);
                    baseProductBean.getBusiBean().setModifyTime(new Date());
                });
                viewHolder.mPcvCount.setPosition(position);
            } else {
                // Package items, and normal products that have a unit list, get the editable count
                // view. A normal product whose getUnitList is null hides the whole count row.
                if (!baseProductBean.isNormalProduct() || ((ProductBean) baseProductBean).getUnitList() != null) {
                    bindCountView(viewHolder.mPcvCount, baseProductBean, viewHolder, position);
                } else {
                    viewHolder.mLlCount.setVisibility(View.GONE);
                }
            }
        }

        // Both listeners are set again on every bind, because a recycled row would otherwise keep
        // the position it was built with.
        viewHolder.mLlMain.setOnClickListener(new ItemClickListener(this, viewHolder, position));
        // The long click returns confirmDelete's result, so in edit mode the long press is not
        // consumed.
        View.OnLongClickListener longClickListener = view -> confirmDelete(position);
        viewHolder.mLlMain.setOnLongClickListener(longClickListener);

        return convertView;
    }

    /**
     * ItemClickListener reaches this method, carrying the adapter, the holder and the position it
     * was built with.
     */
    final void onItemClick(ViewHolder viewHolder, int position, View v) {
        toggleOrOpenDetail(viewHolder, position);
    }

    /**
     * @return 非编辑模式下返回 true，消费长按事件；编辑模式下返回 false
     */
    private boolean confirmDelete(int position) {
        if (!editMode) {
            // The confirm button goes to a DeleteConfirmListener built with this adapter and the
            // row position.
            Dialog dialog = AndroidUtil.initSureDialog(1, activity
                    , "确定要删除该商品吗", "确定", "取消", new DeleteConfirmListener(this, position), null, false);
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the row whatever button index which reports.
     */
    final void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        removeProduct(position);
    }

    private void toggleOrOpenDetail(ViewHolder viewHolder, int position) {
        if (editMode) {
            // Flips this position's entry and redraws only the check image on the given holder,
            // without calling notifyDataSetChanged.
            if (selectedMap.containsKey(position) && selectedMap.get(position)) {
                viewHolder.mIvRight.setImageResource(R.drawable.class_uncheck);
                selectedMap.put(position, false);
            } else {
                viewHolder.mIvRight.setImageResource(R.drawable.class_check);
                selectedMap.put(position, true);
            }
            // Example: with 3 rows and 2 checked, 2 != 3, so the fragment gets true. Checking the
            // third row makes the counts equal, and it gets false.
            fragment.setToSelectAll(getSelectedCount() != getCount());
        } else {
            // The detail screen receives the whole repository, serialised by toJson, along with
            // the row position rather than the single bean.
            SelectSingleProductDetailActivity.launchActivity(activity, repository.toJson(), position);
        }
    }

    private void updateWarehouseLabel(ViewHolder viewHolder, ProductBusiBean productBusiBean) {
        String warehouseName = productBusiBean.getWarehouseName();
        // The label has three outcomes. A named warehouse shows in sub-title color with an out or
        // in prefix chosen by isIOOut. No name with multi-warehouse on shows a red notice.
        // Otherwise the line is hidden.
        if (StringUtil.isStringNotEmpty(warehouseName)) {
            viewHolder.mTvWarehouse.setVisibility(View.VISIBLE);
            viewHolder.mTvWarehouse.setTextColor(getContext().getResources().getColor(R.color.all_color_item_sub_title));
            if (repository.isIOOut()) {
                viewHolder.mTvWarehouse.setText(String.format("出库仓库:%s", warehouseName));
            } else {
                viewHolder.mTvWarehouse.setText(String.format("入库仓库:%s", warehouseName));
            }
        } else {
            if (repository.isOpenMultiWarehouse()) {
                viewHolder.mTvWarehouse.setVisibility(View.VISIBLE);
                viewHolder.mTvWarehouse.setTextColor(getContext().getResources().getColor(R.color.red));
                // The notice text is the same whether or not isIOOut is true.
                viewHolder.mTvWarehouse.setText("无出库仓库"); // 提示
            } else {
                viewHolder.mTvWarehouse.setVisibility(View.GONE);
            }
        }
    }

    private void bindCountView(ProductCountView pcvCount, BaseProductBean baseProductBean, ViewHolder viewHolder, int position) {
        // The count label turns red when the busi bean is red-marked or its count is exactly 0.
        // Otherwise it uses the normal text color.
        if (baseProductBean.getBusiBean().isRedMarked() || baseProductBean.getBusiBean().getCount() == 0) {
            pcvCount.setCountLabelColor(getContext().getResources().getColor(R.color.red));
        } else {
            pcvCount.setCountLabelColor(getContext().getResources().getColor(R.color.text_color_one));
        }
        // setData comes before notifyView so the view draws from this bean and repository.
        pcvCount.setData(baseProductBean, repository);
        pcvCount.notifyView();
        pcvCount.setOnChangeCountListener(() -> {
            updatePriceAmount(viewHolder, baseProductBean);
            baseProductBean.getBusiBean().setModifyTime(new Date());
        });
        // A unit change also calls onChangeUpperCount on viewHolder.mPcvCount. That is the same
        // view as pcvCount, because getView passes that field in.
        pcvCount.setOnChangeUnitListener(() -> {
            updatePriceAmount(viewHolder, baseProductBean);
            viewHolder.mPcvCount.onChangeUpperCount();
            baseProductBean.getBusiBean().setModifyTime(new Date());
        });
        pcvCount.setPosition(position);
    }

    /**
     * The removal shrinks the adapter's own list. No notifyDataSetChanged is called here; the
     * change goes out only through ProductListChangedEvent, as a copy, since setProductBeans
     * clears the adapter's list before it refills it from the one handed back.
     */
    private void removeProduct(int position) {
        // position must lie within the list, since remove(int) throws IndexOutOfBoundsException
        // otherwise.
        productBeans.remove(position);
        EventBus.getDefault().post(new ProductListChangedEvent(new ArrayList<>(productBeans)));
    }

    /**
     * Builds the price line from the price, a "*", the count and the unit, then sets the amount
     * text. It posts BottomDataEvent on every call, including those from count and unit changes.
     * price and amount have toString called on them, so neither may be null.
     */
    private void updatePriceAmount(ViewHolder viewHolder, BaseProductBean productSelectBean) {
        ProductBusiBean busiBean = productSelectBean.getBusiBean();
        // 价格
        Double price = busiBean.getPrice();
        SpannableString spannableString = new SpannableString(StringUtil.parseMoneyView(price.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        viewHolder.mTvPriceCount.setTextColor(getContext().getResources().getColor(R.color.all_color_item_sub_title));

        // 低于最低售价时标红
        if (repository.isNeedCheckLower() && productSelectBean.isNormalProduct() && ((ProductBean) productSelectBean).getUnitList() != null) {
            Double lowerPrice = ((ProductBean) productSelectBean).getCurUnitBean().getLowerPrice();
            if (lowerPrice != null && lowerPrice > price) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // 数量
        SpannableString countSpannableString = new SpannableString(StringUtil.formatCount(busiBean.getCount(), UserLoginInfo.getInstances().getCountDecimalDigits()));
        // Red marking colors only the count text, not the unit appended after it.
        if (busiBean.isRedMarked()) {
            countSpannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, countSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String unit;
        // The unit name is used only when a unit id is set. Otherwise the fixed unit 个 follows the
        // count.
        if (StringUtil.isStringNotEmpty(busiBean.getUnitId())) {
            unit = busiBean.getUnitName();
        } else {
            unit = "个";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString).append("*").append(countSpannableString).append(unit);
        viewHolder.mTvPriceCount.setText(spannableStringBuilder);

        // 金额
        Double amount = busiBean.getAmt();
        String amountText = StringUtil.parseMoneyView(amount.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
        viewHolder.mTvAmt.setText(amountText);

        // 通知更新底部
        EventBus.getDefault().post(new BottomDataEvent());
    }

    /**
     * Marks each index from 0 to size-1 as checked, then redraws every row.
     */
    public void selectAll() {
        for (int i = 0; i < productBeans.size(); i++) {
            selectedMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores false for each index instead of clearing the map, then redraws every row.
     */
    public void unSelectAll() {
        for (int i = 0; i < productBeans.size(); i++) {
            selectedMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Refills the existing list rather than replacing the reference, because ArrayAdapter was
     * built on that same list. The method does not call notifyDataSetChanged.
     */
    public void setProductBeans(List<BaseProductBean> productBeans) {
        this.productBeans.clear();
        this.productBeans.addAll(productBeans);
    }

    @SuppressLint("UseSparseArrays")
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedMap = new HashMap<>();
    }

    public void setProductSelectRepository(ProductSelectRepository repository) {
        this.repository = repository;
    }

    /**
     * Returns the live map, but setEditMode later swaps in a new one, so a held reference stops
     * tracking the checks.
     */
    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Counts only true values. A false entry and an absent position count the same.
     */
    public int getSelectedCount() {
        int count = 0;
        for (boolean value : selectedMap.values()) {
            if (value) {
                count++;
            }
        }
        return count;
    }

    /**
     * ProductSelectedListAdapter$ViewHolder_ViewBinding fills these package-private fields from
     * the row's view ids.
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

        ViewHolder(View view) {
            // Throws if any bound id is missing from view or has the wrong type.
            ButterKnife.bind(this, view);
        }
    }
}
