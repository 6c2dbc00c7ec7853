/*
 * Renders each BaseProductBean row of the picker list, splitting into a normal-product layout and
 * a package layout on the same recycled view. Selected counts come from summing the repository's
 * selected list by id. Stock and price labels follow repository flags and permissions, and the
 * class type set through setProductClassType decides special-price handling. getLockProduct adds
 * quantities already held by the order back onto the displayed stock, and views are recycled
 * through a ViewHolder stored as the row's tag.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.classify.ProductClassItem;

import java.util.List;

/**
 *  商品选择列表的适配器
 */
public class ProductSelectAdapter extends ArrayAdapter<BaseProductBean> {
    private Activity activity;
    /**
     * Stays null until setProductClassType is called; it is compared against SPECIAL for the price
     * and name labels.
     */
    private ProductClassItem.ProductClassType classType;
    /**
     * Replaceable via setRepository; each getView reads the selected list and display flags from
     * it.
     */
    private ProductSelectRepository repository;

    public ProductSelectAdapter(Activity activity, List<BaseProductBean> list, ProductSelectRepository repository) {
        // Resource 0 is passed because getView inflates its own layout.
        super(activity, 0, list);
        this.activity = activity;
        this.repository = repository;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BaseProductBean productBean = getItem(position);

        ViewHolder vh;
        // New rows inflate and store a ViewHolder as the tag, while recycled rows reuse it, so
        // every view set below must be reset for both kinds of rows.
        if (convertView == null) {
            // 获取新的layout
            LogUtil.d("ViewHolder", "获取新的layout");
            convertView = activity.getLayoutInflater().inflate(R.layout.item_product_list, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // 从 ViewHolder 加载
            LogUtil.d("ViewHolder", "从ViewHolder加载");
            vh = (ViewHolder) convertView.getTag();
        }

        // isNormalProduct chooses the branch; any other bean is cast to ProductPackageBean, so a
        // non-normal bean must be a package.
        if (productBean.isNormalProduct()){
            ProductBean product = (ProductBean) productBean;

            //计算已选数量
            double mCount = 0.0;
            // Entries match case-insensitively by id and all matching counts are added, so a
            // product picked several times shows the total.
            for (int i = 0; i < repository.getSelectedList().size(); i++) {
                if (repository.getSelectedList().get(i).getId().toLowerCase().equals(product.getId().toLowerCase())) {
                    mCount = mCount + repository.getSelectedList().get(i).getBusiBean().getCount();
                }
            }

            // 设置选中商品的数量 红点的显示与隐藏
            if (mCount > 0) {
                // Below 99 the count is cut, not rounded, to one decimal through its string form:
                // 2.57 becomes "2.5", and 3.0 stays 3.0.
                if (mCount < 99) {
                    //显示所选商品的数量，保留一位小数
                    String mCountStr = mCount + "";
                    mCountStr = mCountStr.substring(0,  mCountStr.indexOf(".") + 2);
                    mCount = StringUtil.strToDouble(mCountStr);
                }
                vh.selectCountView.setVisibility(View.VISIBLE);

                int intCount = (int) mCount;
                // Whole counts use the wide badge from 10 upward; above 99 the text becomes 99+,
                // so 150 shows 99+ while 99 shows 99.
                if (intCount == mCount){
                    //整数展示，小于10和大于10的背景不一样
                    if (mCount >= 10){
                        vh.selectCountView.setBackground(activity.getResources().getDrawable(R.drawable.red_dog_bg1));
                    } else {
                        vh.selectCountView.setBackground(activity.getResources().getDrawable(R.drawable.red_dot_bg));
                    }
                    vh.selectCountView.setText(mCount > 99 ? "99+" : intCount + "");
                } else {
                    //数量小数，一律显示长条形红点
                    vh.selectCountView.setBackground(activity.getResources().getDrawable(R.drawable.red_dog_bg1));
                    // Fractional counts such as 2.5 print as they are; 120.5 prints 99+.
                    vh.selectCountView.setText(mCount > 99 ? "99+" : mCount + "");
                }
            } else {
                vh.selectCountView.setVisibility(View.GONE);
            }

            // 设置商品名称
            bindNameText(vh.nameView,product);

            // 设置商品图像
            if (!BaseActivity.isHidePicture){
                vh.imageView.setSingleImage(product.getProductImg()); //加载新图像
            }else {
                vh.imageView.setVisibility(View.GONE);
            }

            // 设置商品的库存或者剩余库存
            if (repository.isNeedShowStockForList()){
                //显示库存数量，或者剩余库存
                String stockStr;
                // With stock IO or multiple warehouses the label reads as available stock instead
                // of stock count.
                if (repository.isOpenIO() || repository.isOpenMultiWarehouse()){
                    stockStr = "可用库存";
                }else {
                    stockStr = "库存数量";
                }
                // The shown stock is the main stock plus what this order locks (getLockProduct),
                // passed with the unit ratio to DoubleUtil.div and formatted to the user's count
                // decimals.
                vh.stockView.setText(String.format("%s:%s%s",
                        stockStr, StringUtil.formatCount(DoubleUtil.div(product.getMainStockCount() + getLockProduct(product.getProductId()) ,product.getUnitRatio()), UserLoginInfo.getInstances().getCountDecimalDigits()), product.getProductUnitName()));
                vh.stockView.setVisibility(View.VISIBLE);
            }else {
                vh.stockView.setVisibility(View.GONE);
            }

            // 设置商品的价格
            Double price;
            String priceStr;
            String priceText;
            boolean show;

            // In sale pricing, the special class shows the special price without a permission
            // check, while retail (sale type 0) and wholesale each need their price permission.
            // Other modules show the reference cost price under the purchase-price permission.
            if (repository.isSaleModule()){
                if (classType == ProductClassItem.ProductClassType.SPECIAL){
                    //特价商品
                    priceText = "特价";
                    priceStr = StringUtil.parseMoneyView(product.getSpecialPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
                    show = true;
                } else if (repository.getSaleType() == 0){
                    //零售商品
                    price = product.getProductSalePrice();
                    priceText = "零售价";
                    priceStr = StringUtil.parseMoneyView(price.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
                    show = BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice);
                } else {
                    //批发商品
                    price = product.getPfPrice();
                    priceText = "批发价";
                    priceStr = StringUtil.parseMoneyView(price.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
                    show = BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice);
                }
            } else {
                price = product.getProductCostPrice();
                priceText = "参考进货价";
                priceStr = StringUtil.parseMoneyView(price.toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
                show = BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice);
            }

            // Without permission the price line is hidden rather than left showing a recycled
            // row's value.
            if (show){
                vh.priceView.setText(String.format("%s:%s", priceText,priceStr));
                vh.priceView.setVisibility(View.VISIBLE);
            } else {
                vh.priceView.setVisibility(View.GONE);
            }
            // A recycled row may have shown a package line, so it is hidden here.
            vh.packageView.setVisibility(View.GONE);

            // 序列号 下角标
            if(product.getSnManage() == 1){
                vh.imageView.setSnVisible();
            }else {
                vh.imageView.setSnInvisible();
            }

        } else {
            ProductPackageBean packageProduct = (ProductPackageBean) productBean;

            /*
             * 设置选中商品的数量 红点的显示与隐藏
             */
            int mSelectProduct = 0;// 已经选中的数量
            for (int i = 0; i < repository.getSelectedList().size(); i++) {
                if (repository.getSelectedList().get(i).getId().toLowerCase().equals(packageProduct.getPTId().toLowerCase())) {
                    // Each addition is truncated to int, so fractions are dropped step by step:
                    // entries of 1.5 and 1.5 give 1, then 2.
                    mSelectProduct = (int) (mSelectProduct + repository.getSelectedList().get(i).getBusiBean().getCount());
                }
            }
            if (mSelectProduct > 0) {
                vh.selectCountView.setVisibility(View.VISIBLE);
                vh.selectCountView.setText("" + mSelectProduct);
            } else {
                vh.selectCountView.setVisibility(View.GONE);
            }

            // 设置套餐名称
            vh.nameView.setText(packageProduct.getPTName());
            // Packages show no stock line, and the stock view may still be visible from a recycled
            // normal row.
            vh.stockView.setVisibility(View.GONE);

            // 设置套餐图像
            vh.imageView.setImages(packageProduct.getImageList());

            // 设置套餐的包含信息
            vh.packageView.setText(packageProduct.getPackageDetailStr());
            vh.packageView.setVisibility(View.VISIBLE); //没这一行，显示就出现问题了

            // 设置套餐的金额
            String priceStr;
            // Models skip this step, so the price view is hidden.
            if (!packageProduct.isModel()) { // 展示套餐时才会显示
                priceStr = StringUtil.parseMoneyView(packageProduct.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits());
                vh.priceView.setText(String.format("%s:%s", "单价", priceStr));
                vh.priceView.setVisibility(View.VISIBLE);
            } else {
                vh.priceView.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     *  设置商品名称
     * @param editText 控件
     * @param product 数据
     */
    private void bindNameText(TextView editText,ProductBean product) {
        //如果是购货，则取消特价的显示
        if (repository.isBuyModule()){
            // This writes into the bean itself, so the special flag stays 0 for later uses of the
            // same object.
            product.setIsSpecial(0);
        }

        // The special tag is skipped inside the special class, whose price line already says 特价.
        // It also wins over the low-stock tag, which applies only to bill type 3 items below their
        // lower limit.
        boolean showSpecialLabel = classType != ProductClassItem.ProductClassType.SPECIAL && product.getIsSpecial() == 1 ;
        boolean showLowerLabel = repository.getBillType() == 3 && product.isLessThanLower();

        SpannableString ss;
        if (showSpecialLabel) {
            ss = new SpannableString("特价" + product.getCompleteName());
            HollowBackgroundColorSpan specialColor = new HollowBackgroundColorSpan(R.color.all_label_special_price);
            // The span covers the two-character prefix; the low-stock variant spans one character.
            ss.setSpan(specialColor, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(showLowerLabel){
            //采购低于设置的下限库存
            product.setShowLessStockLabel(true);//显示
            ss = new SpannableString("低" + product.getCompleteName());
            HollowBackgroundColorSpan specialColor = new HollowBackgroundColorSpan(R.color.all_label_lower_stock);
            ss.setSpan(specialColor, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss = new SpannableString(product.getCompleteName());
        }
        editText.setText(ss);
    }

    /**
     * 设置当前的类型
     * @param type 当前类型
     */
    public void setProductClassType(ProductClassItem.ProductClassType type) {
        this.classType = type;
    }

    /**
     * 获取锁定的商品数量
     * @return 数量
     */
    public double getLockProduct(String productId) {
        // Locked quantity counts only for online orders or order turns; otherwise 0 is returned.
        double lockProductCount = 0;

        if (repository.isOnlineOrder() || repository.isSaleOrderTurn()){
            for (BaseProductBean product : repository.getSelectedList()) {
                if (product.isNormalProduct()) {
                    if (product.getId().toLowerCase().equals(productId.toLowerCase())) {
                        // A normal entry counts only when it has a warehouse id and a bill bean;
                        // it adds its bill count and its unit ratio parsed from text, combined
                        // through StringUtil.mul.
                        if (StringUtil.isStringNotEmpty(product.getBusiBean().getWarehouseId()) && product.getBillBean() != null){
                            lockProductCount += StringUtil.mul(product.getBillBean().getBillCount(), StringUtil.strToDouble(product.getBillBean().getmUnitRatio()));
                        }
                    }
                } else {
                    // For a package entry, each sub-product matching the id contributes its
                    // per-package count and unit ratio through StringUtil.mul. The sum is then
                    // combined with the package's bill count the same way, and without a bill bean
                    // the package adds nothing.
                    double packageLockCount = 0;
                    for (ProductBean subProduct : ((ProductPackageBean) product).getProductPackages()) {
                        if (subProduct.getProductId().toLowerCase().equals(productId.toLowerCase())) {
                            if (product.getBillBean() != null){
                                packageLockCount += StringUtil.mul(subProduct.getPTCount(), subProduct.getRatioByUnitId(subProduct.getProductUnit()));
                            }
                        }
                    }
                    if (product.getBillBean() != null){
                        lockProductCount += StringUtil.mul(packageLockCount, product.getBillBean().getBillCount());
                    }
                }
            }
        }

        return lockProductCount;
    }

    /**
     * Later getView and getLockProduct calls read the new repository; existing rows change only
     * when they are redrawn.
     */
    public void setRepository(ProductSelectRepository repository) {
        this.repository = repository;
    }

    /**
     * Holds the row's views, looked up once at inflation and reused on recycle; rootView is kept
     * but not read in the adapter.
     */
    protected static class ViewHolder{
        CrossImageView imageView;//商品图像
        TextView selectCountView;//商品选中的数量，红点
        TextView nameView;//商品名称
        TextView stockView;//商品库存
        TextView priceView; //商品价格
        TextView packageView;//商品包
        View rootView;

        ViewHolder(View rootView){
            this.rootView = rootView;
            //商品图像
            imageView = rootView.findViewById(R.id.iv_image);
            // 商品名称
            nameView = rootView.findViewById(R.id.tv_name);
            // 商品库存
            stockView = rootView.findViewById(R.id.tv_stock);
            // 商品价格
            priceView = rootView.findViewById(R.id.tv_price);
            //商品包
            packageView = rootView.findViewById(R.id.tv_package);
            //商品选中的数量，红点
            selectCountView = rootView.findViewById(R.id.tv_select_count);
        }
    }
}
