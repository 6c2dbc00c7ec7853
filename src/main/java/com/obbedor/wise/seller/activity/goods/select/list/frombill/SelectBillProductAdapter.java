/*
 * Turns a list of bill products, single items or packages, into rows, reusing recycled row views
 * through a ViewHolder kept in the view's tag. Each row shows the name, with a special-price label
 * when the bill line was priced that way. It also shows a partial-return marker, the warehouse
 * when relevant, the images and, for single items, an optional stock line. The shared repository
 * supplies the bill type, warehouse and stock settings that decide what is shown.
 */
package com.obbedor.wise.seller.activity.goods.select.list.frombill;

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

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;

import java.util.List;

public class SelectBillProductAdapter extends ArrayAdapter<BaseProductBean> {

    private Activity activity;
    private ProductSelectRepository repository;
    public SelectBillProductAdapter(@NonNull Activity activity, List<BaseProductBean> data,ProductSelectRepository repository) {
        super(activity,0, data);
        this.activity = activity;
        this.repository = repository;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        BaseProductBean data = getItem(position);
        ViewHolder viewHolder;

        // A new row is inflated and its holder stored as the tag, while a recycled row gets its
        // holder back from the tag. Because rows are reused, each branch below sets visibility and
        // text both ways to clear what the previous item left.
        if (convertView == null) {
            LogUtil.d("ViewHolder", "获取新的layout");
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product_in_bill, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only single products whose bill price type is the special price get the label. Drawing
        // the row also sets the product's special flag.
        if (data.isNormalProduct()
        && data.getBillBean().getPriceType().intValue() == PriceBean.PriceType.SPECIAL_PRICE.getValue()) {
            ((ProductBean)data).setIsSpecial(1);
            String startStr = "特价";
            SpannableString spannableString = new SpannableString(startStr + data.getName());
            HollowBackgroundColorSpan hollowBackgroundColorSpan = new HollowBackgroundColorSpan(
                    R.color.all_label_special_price);
            // The span covers indices 0 to 2, which are the two label characters, and not the name
            // that follows.
            spannableString.setSpan(hollowBackgroundColorSpan, 0, startStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mTvName.setText(spannableString);
        }else {
            viewHolder.mTvName.setText(data.getSpannableStringCompleteName());
        }

        if(data.getBillBean().isPartReturn()){
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivIcon.setVisibility(View.GONE);
        }

        // 显示仓库
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                && repository.getBillType() == 2) {
            viewHolder.mTvWarehouse.setVisibility(View.VISIBLE);
            viewHolder.mTvWarehouse.setText(data.getBillBean().getWarehouseName());
            if(!data.getBillBean().isWarehousePerm()){
                viewHolder.mTvWarehouse.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                viewHolder.mTvWarehouse.setTextColor(viewHolder.mWarehouseColors);
            }
        } else {
            viewHolder.mTvWarehouse.setVisibility(View.GONE);
        }

        // A package uses its image list, while a single item uses one image plus a serial-number
        // marker when snManage is 1.
        if(data.isNormalProduct()){
            ProductBean tmp = (ProductBean) data;
            viewHolder.mIvImage.setSingleImage(tmp.getProductImg());

            if(tmp.getSnManage() == 1){
                viewHolder.mIvImage.setSnVisible();
            }else{
                viewHolder.mIvImage.setSnInvisible();
            }
        }else{
            viewHolder.mIvImage.setImages(((ProductPackageBean)data).getImageList());
        }

        if(data.isNormalProduct() && repository.isNeedShowStockForList()){
            // The label reads available stock when IO or multi-warehouse is on, and plain stock
            // quantity otherwise.
            final String stockName = (repository.isOpenIO() || repository.isOpenMultiWarehouse()) ?
                    "可用库存" : "库存数量";

            ProductBean product = (ProductBean) data;
            String wId = "";
            // With multi-warehouse on, stock is read for the bill line's warehouse; otherwise it
            // is read for the repository's warehouse.
            if(repository.isOpenMultiWarehouse()){
                wId = product.getBillBean().getWarehouseId();
            }else{
                wId = repository.getWarehouseId();
            }
            // viewHolder is assigned in two branches, so it is not effectively final and the
            // lambda needs this copy.
            ViewHolder finalViewHolder = viewHolder;
            // The stock text and its visibility are set inside the callback. The count uses the
            // user's decimal digits and is followed by the product unit name.
            product.getMainStockCount(data1 -> {
                String stock = String.format("%s:%s%s", stockName,
                        StringUtil.formatCount(data1.doubleValue(),
                                UserLoginInfo.getInstances().getCountDecimalDigits()),
                        product.getProductUnitName());
                finalViewHolder.mTvStock.setText(stock);
                finalViewHolder.mTvStock.setVisibility(View.VISIBLE);
            },wId);
        }else{
            viewHolder.mTvStock.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_image)
        CrossImageView mIvImage;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_stock)
        TextView mTvStock;
        @BindView(R.id.tv_warehouse)
        TextView mTvWarehouse;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        /**
         * Captured once when the holder is built, before any red is applied, so it holds the
         * layout's own colors.
         */
        ColorStateList mWarehouseColors;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            mWarehouseColors = mTvWarehouse.getTextColors();
        }
    }

}
