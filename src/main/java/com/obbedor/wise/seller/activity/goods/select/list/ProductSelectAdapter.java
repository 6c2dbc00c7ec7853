/*
 * Renders the select screen's product rows from BaseProductBean items and reuses row views through
 * a ViewHolder stored as the view tag. Normal products show a name with an optional special or
 * low-stock label, a stock line in the product's unit, and a price chosen by module, sale type and
 * class type, with each line gated by a flag or permission. Package items show their name, images,
 * detail text and a unit price unless they are models. The class type from setProductClassType
 * affects both the price line and the name label, but only on rows drawn afterwards.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.list.classify.ProductClassItem;

import java.util.List;

/**
 * 商品列表适配器
 */

public class ProductSelectAdapter extends ArrayAdapter<BaseProductBean> {

    private Activity activity;
    private ProductSelectRepository repository;
    /**
     * Null until setProductClassType is called; null is treated as "not SPECIAL" in both the price
     * and the name logic.
     */
    private ProductClassItem.ProductClassType classType;

    public ProductSelectAdapter(Activity activity,
                                List<BaseProductBean> resource,
                                ProductSelectRepository repository) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(activity, 0, resource);
        this.activity = activity;
        this.repository = repository;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        BaseProductBean item = getItem(position);
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder stored as the tag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            LogUtil.d("ViewHolder", "获取新的layout");
            view = activity.getLayoutInflater().inflate(R.layout.item_product_list, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // isNormalProduct decides the cast: true items are cast to ProductBean and others to
        // ProductPackageBean, so a bean whose flag and class disagree throws ClassCastException.
        if (item.isNormalProduct()) {
            ProductBean product = (ProductBean) item;
            bindNameText(holder.nameView, product);
            holder.imageView.setSingleImage(product.getProductImg());
            // The stock value is DoubleUtil.div of the main stock count and the unit ratio,
            // formatted to the user's count decimal digits. The label reads 可用库存 when IO or
            // multi-warehouse is on, and 库存数量 otherwise.
            if (repository.isNeedShowStockForList()) {
                boolean multiIO = repository.isOpenIO() ||
                        repository.isOpenMultiWarehouse();
                holder.stockView.setText(String.format("%s:%s%s", multiIO ? "可用库存" : "库存数量",
                        StringUtil.formatCount(DoubleUtil.div(product.getMainStockCount(), product.getUnitRatio()),
                                UserLoginInfo.getInstances().getCountDecimalDigits()),
                        product.getProductUnitName()));
                holder.stockView.setVisibility(View.VISIBLE);
            } else {
                holder.stockView.setVisibility(View.GONE);
            }
            String priceLabel;
            boolean hasPerm;
            String price;
            // In the sale module, a SPECIAL class shows the special price with no permission
            // check. Otherwise sale type 0 shows the retail price and any other sale type the
            // wholesale price, each behind its own permission. Outside the sale module, the
            // reference purchase price needs the purchase-price permission. For example, sale
            // module, null class type and sale type 1 give 批发价, shown only if Perm_PFPrice is
            // granted.
            if (repository.isSaleModule()) {
                if (classType == ProductClassItem.ProductClassType.SPECIAL) {
                    priceLabel = "特价";
                    hasPerm = true;
                    price = StringUtil.parseMoneyView(product.getSpecialPrice().toString(),
                            UserLoginInfo.getInstances().getPriceDecimalDigits());
                } else {
                    if (repository.getSaleType() == 0) {
                        priceLabel = "零售价";
                        hasPerm = BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice);
                        price = StringUtil.parseMoneyView(product.getProductSalePrice().toString(),
                                UserLoginInfo.getInstances().getPriceDecimalDigits());
                    } else {
                        priceLabel = "批发价";
                        hasPerm = BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice);
                        price = StringUtil.parseMoneyView(product.getPfPrice().toString(),
                                UserLoginInfo.getInstances().getPriceDecimalDigits());
                    }
                }
            } else {
                priceLabel = "参考进货价";
                price = StringUtil.parseMoneyView(product.getProductCostPrice().toString(),
                        UserLoginInfo.getInstances().getPriceDecimalDigits());
                hasPerm = BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice);
            }
            // Without permission the price row is hidden entirely rather than masked.
            if (hasPerm) {
                holder.priceView.setText(String.format("%s:%s", priceLabel, price));
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
            }
            // Reset here because a recycled row may come from a package item that made this view
            // visible.
            holder.packageView.setVisibility(View.GONE);
            // Only snManage 1 shows the serial-number marker; every other value hides it, which
            // also clears a recycled marker.
            if (product.getSnManage() == 1) {
                holder.imageView.setSnVisible();
            } else {
                holder.imageView.setSnInvisible();
            }
        } else {
            // Package rows always hide stock; like normal rows, each field is set explicitly, so a
            // recycled view carries nothing over.
            ProductPackageBean pack = (ProductPackageBean) item;
            holder.nameView.setText(pack.getPTName());
            holder.imageView.setImages(pack.getImageList());
            holder.packageView.setText(pack.getPackageDetailStr());
            holder.packageView.setVisibility(View.VISIBLE);
            holder.stockView.setVisibility(View.GONE);
            // Model packages hide the price; other packages show their own price under the 单价
            // label.
            if (!pack.isModel()) {
                String price = StringUtil.parseMoneyView(pack.getPrice().toString(),
                        UserLoginInfo.getInstances().getPriceDecimalDigits());
                holder.priceView.setText(String.format("%s:%s", "单价", price));
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Builds the name text. A special product gets a leading two-character 特价 label, unless the
     * list is already the SPECIAL class. Otherwise, on bill type 3 a product below its lower stock
     * limit gets a one-character 低 label. Anything else shows the plain complete name.
     */
    private void bindNameText(TextView nameView, ProductBean product) {
        boolean isBuyModule = repository.isBuyModule();
        SpannableString ss;
        // In the buy module this changes the bean itself, clearing its special flag, so the change
        // persists in the shared product object beyond this row.
        if (isBuyModule) {
            product.setIsSpecial(0);//采购不显示特价
        }
        boolean isSpecial = classType != ProductClassItem.ProductClassType.SPECIAL
                && product.getIsSpecial() == 1;
        if (isSpecial) {
            ss = new SpannableString("特价" + product.getCompleteName());
            // The span covers indices 0 to 2, exactly the two label characters, so the highlight
            // stops before the name.
            ss.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price),
                    0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Besides adding the label, this sets the bean's show-less-stock flag; this method
            // only ever sets it to true.
            if (repository.getBillType() == 3 && product.isLessThanLower()) {
                //低于库存下限显示标签
                product.setShowLessStockLabel(true);
                ss = new SpannableString("低" + product.getCompleteName());
                ss.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock),
                        0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss = new SpannableString(product.getCompleteName());
            }
        }
        nameView.setText(ss);
    }

    /**
     * 设置商品列表属于那类商品，主要是是否是特价
     */
    public void setProductClassType(ProductClassItem.ProductClassType classType) {
        // Takes effect on later getView calls; rows already drawn keep their old label and price
        // until they are redrawn.
        this.classType = classType;
    }


    /**
     * Caches a row's child views once per inflated row, so recycled rows skip repeated
     * findViewById lookups.
     */
    protected static class ViewHolder {
        View itemView;
        TextView nameView;
        TextView stockView;
        TextView priceView;
        TextView packageView;
        CrossImageView imageView;

        ViewHolder(View view) {
            this.itemView = view;
            imageView = (CrossImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            stockView = (TextView) itemView.findViewById(R.id.tv_stock);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            packageView = (TextView) itemView.findViewById(R.id.tv_package);
        }
    }
}
