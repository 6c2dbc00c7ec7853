/*
 * ArrayAdapter that draws bill products, both single products and packages, in the return
 * selection list. getView reuses rows through a ViewHolder kept in the view tag. It then fills in
 * the name with an optional special-price label, the partial-return icon, the returnable quantity,
 * the warehouse line, the images and the stock. The shared ProductSelectRepository's module flags
 * and bill type decide which lines appear. Stock arrives through a callback from the product and
 * is written by updateStockText.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;

import java.util.List;

public class SelectBillProductAdapter extends ArrayAdapter<BaseProductBean> {

    /**
     * Read on every getView call, so a change to its flags shows on the next redraw.
     */
    private ProductSelectRepository repository;
    private Activity activity;

    public SelectBillProductAdapter(Activity activity, List<BaseProductBean> datas, ProductSelectRepository repository) {
        super(activity, 0, datas);
        this.activity = activity;
        this.repository = repository;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BaseProductBean bean = getItem(position);
        ViewHolder holder;

        // A null convertView means a fresh row that needs inflating and binding; otherwise the
        // holder is taken back from the tag.
        if (convertView == null) {
            LogUtil.d("ViewHolder", "获取新的layout");
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product_in_bill, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            holder = (ViewHolder) convertView.getTag();
        }

        //商品标题显示特价，并标红
        if (bean.isNormalProduct() && bean.getBillBean().getPriceType() == PriceBean.PriceType.SPECIAL_PRICE.getValue()) {
            ((ProductBean) bean).setIsSpecial(1);
            // The "特价" prefix is added only when it is missing, so redraws do not stack it. The
            // span then covers exactly the first two characters, for example "特价" in "特价苹果".
            CharSequence cs = bean.getSpannableStringCompleteName().toString().startsWith("特价")
                    ? bean.getSpannableStringCompleteName(): "特价" + bean.getSpannableStringCompleteName();
            SpannableString result = new SpannableString(cs);
            HollowBackgroundColorSpan span =
                    new HollowBackgroundColorSpan(R.color.all_label_special_price);
            result.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTvName.setText(result);
        }else {
            holder.mTvName.setText(bean.getSpannableStringCompleteName());
        }

        //商品退货按钮选中后是否显示部分退货的圈标
        if(bean.getBillBean().isPartReturn()){
            // Both branches set visibility explicitly because a recycled row still carries the
            // previous item's state.
            holder.ivIcon.setVisibility(View.VISIBLE);
        }else{
            holder.ivIcon.setVisibility(View.GONE);
        }

        //显示可用退货数量
        if (repository.isReturnModule()) {
            holder.mTvReturnCount.setVisibility(View.VISIBLE);
            if (bean.isNormalProduct()) {
                ProductBean detail = (ProductBean) bean;
                // Single products show their own unit name after the quantity; packages use the
                // fixed "个" unit.
                holder.mTvReturnCount.setText(String.format("可退货数量:%s%s",
                        StringUtil.formatCount(bean.getBillBean().getNeedReturnCount(), UserLoginInfo.getInstances().getCountDecimalDigits()),
                        detail.getProductUnitName()));
            } else {
                holder.mTvReturnCount.setText(String.format("可退货数量:%s个",
                        StringUtil.formatCount(bean.getBillBean().getNeedReturnCount(), UserLoginInfo.getInstances().getCountDecimalDigits())));
            }
        } else {
            holder.mTvReturnCount.setVisibility(View.GONE);
        }

        //多仓模块显示入账仓库
        if (repository.isOpenMultiWarehouse() && repository.getBillType() == 2) {
            holder.mTvWarehouse.setVisibility(View.VISIBLE);
            holder.mTvWarehouse.setText(String.format("入库仓库:%s", bean.getBillBean().getWarehouseName()));

            // Lines without warehouse permission turn red. The else branch restores the colours
            // captured in ViewHolder, because a recycled row may still be red.
            if (!bean.getBillBean().isWarehousePerm()) {
                holder.mTvWarehouse.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                holder.mTvWarehouse.setTextColor(holder.mWarehouseDefaultColors);
            }
        } else {
            holder.mTvWarehouse.setVisibility(View.GONE);
        }

        //显示图片和SN图标
        if (bean.isNormalProduct()) {
            ProductBean product = (ProductBean) bean;
            holder.mIvImage.setSingleImage(product.getProductImg());
            // A snManage value of 1 shows the SN badge on the image.
            if (product.getSnManage() == 1) {  //SN 图标显示
                holder.mIvImage.setSnVisible();
            } else {
                holder.mIvImage.setSnInvisible();
            }
        } else {
            ProductPackageBean pack = (ProductPackageBean) bean;
            holder.mIvImage.setImages(pack.getImageList());
        }

        //根据参数，显示库存
        if (bean.isNormalProduct() && repository.isNeedShowStockForList()) {
            // The header reads "可用库存" when IO or multi-warehouse is on, and "库存数量" otherwise.
            String head = repository.isOpenIO() || repository.isOpenMultiWarehouse()
                    ? "可用库存" : "库存数量";
            ProductBean data = (ProductBean) bean;
            // Buy modules always use the repository's warehouse. Other modules use the bill line's
            // own warehouse only under multi-warehouse, and the repository's warehouse otherwise.
            String whid = repository.isBuyModule() ? repository.getWarehouseId()
                    : repository.isOpenMultiWarehouse()
                    ? data.getBillBean().getWarehouseId() : repository.getWarehouseId();
            // holder is assigned in two branches and so is not effectively final; this copy lets
            // the lambda capture it.
            ViewHolder stockHolder = holder;
            data.getMainStockCount(stockCount -> updateStockText(data, stockHolder, head, stockCount), whid);
        } else {
            holder.mTvStock.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static void updateStockText(ProductBean data, ViewHolder holder, String head, Double mainStockCount) {
        // Turns main-unit stock into the bill line's unit by dividing by the unit ratio. For
        // example, 24 with a ratio of 12 shows 2 followed by the unit name.
        mainStockCount = DoubleUtil.div(mainStockCount, data.getUnitRatio());
        holder.mTvStock.setText(String.format("%s:%s%s", head,
                StringUtil.formatCount(mainStockCount, UserLoginInfo.getInstances().getCountDecimalDigits()), data.getProductUnitName()));
        holder.mTvStock.setVisibility(View.VISIBLE);
    }


    static class ViewHolder {
        @BindView(R.id.iv_image)
        CrossImageView mIvImage;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_return_count)
        TextView mTvReturnCount;
        @BindView(R.id.tv_stock)
        TextView mTvStock;
        @BindView(R.id.tv_warehouse)
        TextView mTvWarehouse;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        /**
         * The warehouse text colours as inflated, kept for resetting rows that were turned red.
         */
        ColorStateList mWarehouseDefaultColors;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Captured right after binding, before getView can change the colour.
            mWarehouseDefaultColors = mTvWarehouse.getTextColors();
        }
    }
}
