/*
 * Renders each product row of the label picker and keeps the shared selected list in step with
 * taps on rows. getView builds a new row view on every call, fills the image, name, retail and
 * wholesale prices by permission and an off-shelf marker, and sets the check icon from
 * locateProductInSelectedList. Tapping a row goes through toggleSelection, which adds or removes
 * the row map in the list it shares with ProductAddLabelActivity and asks the activity to refresh
 * its save button count. The PARAM_ constants are the row map keys, also used by the activity to
 * declare which fields to read.
 */
package com.welsavel.qsm.wise.seller.marketing.label;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

public class ProductAddLabelAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {

    public ImageView arrow_icon = null;
    public View rowView = null;
    ProductAddLabelActivity activity = null;
    private boolean openSn = false;
    private AsyncImageLoader imageLoader = null;

    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnit = "ProductUnit";
    public static String PARAM_ProductUnitName = "ProductUnitName";
    public static String PARAM_RealCount = "";
    public static String PARAM_CurStoreCount = "CurStoreCount";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";
    public static String PARAM_ProductSalePrice = "ProductSalePrice";
    public static String PARAM_StoreWarnning = "StoreWarnning";
    public static String PARAM_SN_MANAGE = "SNManage";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_RelationProductCount = "RelationProductCount";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
    public static String PARAM_InitStockAmt = "InitStockAmt";
    public static String PARAM_InitStockCount = "InitStockCount";
    public static String PARAM_IsDecimal = "IsDecimal";
    public static String PARAM_LowSalePrice = "LowSalePrice";
    public static String PARAM_LowStockCount = "LowStockCount";
    public static String PARAM_HighStockCount = "HighStockCount";
    public static String PARAM_PropertyList = "PropertyList";// 商品属性

    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_ProductRemark = "ProductRemark";// 商品备注
    public static String PARAM_LowerStock = "LowerStock";
    public static String PARAM_HighStock = "HighStock";

    public static String PARAM_MaxPFPrice = "MaxPFPrice";
    public static String PARAM_MaxProductUnitName = "MaxProductUnitName";

    //选择的数据集合
    private final List<Map<String, Object>> selectedList;

    /**
     * The context is cast to ProductAddLabelActivity, so this adapter works only inside that
     * activity; selectedList is held by reference, not copied.
     */
    public ProductAddLabelAdapter(Activity context, List<Map<String, Object>> list, boolean isOpenSn, List<Map<String, Object>> selectedList) {
        super(context, 0, list);
        activity = (ProductAddLabelActivity) context;
        this.openSn = isOpenSn;
        this.selectedList = selectedList;
        // The loader is told whether pictures are hidden, matching the check made in getView.
        imageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
    }

    public static String getPARAM_RealCount() {
        return PARAM_RealCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化操作
        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
        // convertView is not reused, so each call inflates a new row and the check icon is always
        // set from selectedList below.
        View itemView = layoutInflater.inflate(R.layout.item_product_add_label, null);

        final Map<String, Object> row = this.getItem(position);// 当前项
        itemView.findViewById(R.id.iv_select_state).setVisibility(View.VISIBLE);

        int snManage;
        ImageView product_photo = (ImageView) itemView.findViewById(R.id.iv_product_image);//商品图片
        // Rows must carry SNManage, ProductImg and ProductId, because toString is called on those
        // values directly.
        snManage = StringUtil.StringToInt(row.get(PARAM_SN_MANAGE).toString());
        //隐藏商品图片
        if (BaseActivity.isHidePicture) {
            product_photo.setVisibility(View.GONE);
        } else {
            final String picAddressString = row.get(PARAM_ProductImg).toString();
            // no_photo is the placeholder passed for the picture; tapping the image opens the
            // full-size view through the base activity.
            imageLoader.loadDrawableByPicasso(product_photo, picAddressString, R.drawable.no_photo);
            product_photo.setOnClickListener(view -> showProductImage(picAddressString, view));
            ImageView sn_icon = (ImageView) itemView.findViewById(R.id.sn_icon);//SN管理图标
            // 无图模式下不显示SN管理图标
            if (BaseActivity.isOpenSn && snManage != 0) {
                sn_icon.setVisibility(View.VISIBLE);
            } else {
                sn_icon.setVisibility(View.GONE);
            }
        }
        String productId = row.get(PARAM_ProductId).toString();
        TextView tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
        tv_product_name.setText(ProductUtils.getProductNameWithSpecificationProperty(row));
        //零售权限
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
            ((TextView) itemView.findViewById(R.id.tv_price_1)).setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(row, PARAM_ProductSalePrice), BaseActivity.MoneyDecimalDigits));
        } else {
            itemView.findViewById(R.id.ll_ls).setVisibility(View.GONE);
        }
        //批发权限
        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
            ((TextView) itemView.findViewById(R.id.tv_price_2)).setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(row, "PFPrice"), BaseActivity.MoneyDecimalDigits));
        } else {
            itemView.findViewById(R.id.ll_pf).setVisibility(View.GONE);
        }

        //未上架商品显示去掉线框
        if (!BusiUtil.getValueFromMap(row, "IsShelf").equals("1")) {
            // Any IsShelf value other than "1", including an empty one, shows the off-shelf
            // marker.
            itemView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
        }
        itemView.findViewById(R.id.view_bottom_line).setVisibility(View.GONE);

        //根据选中和平时的不同，设置背景图片
        if (locateProductInSelectedList(row.get(ProductAddLabelAdapter.PARAM_ProductId).toString()) != -1) {
            ((ImageView) itemView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
        } else {
            ((ImageView) itemView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
        }

        //点击切换选中状态
        itemView.findViewById(R.id.rl_product).setOnClickListener(view -> toggleSelection(row, itemView, view));
        return itemView;
    }

    /**
     * 显示大图
     *
     * @param picAddressString
     * @param view
     */
    private static void showProductImage(String picAddressString, View view) {
        BaseActivity.baseAct.showProductImage(picAddressString);
    }

    /**
     * 根据选中状态转换图片以及增加、移除选中的数据
     *
     * @param row
     * @param itemView
     * @param view
     */
    private void toggleSelection(Map<String, Object> row, View itemView, View view) {
        // Example: the first tap on product 12 finds -1 and appends the row; a second tap finds
        // its index and removes it, so the list never holds the same id twice through this path.
        int position = locateProductInSelectedList(row.get(ProductAddLabelAdapter.PARAM_ProductId).toString());
        if (position == -1) {
            selectedList.add(row);
            ((ImageView) itemView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
        } else {
            // Removes by index, which is why the position from locateProductInSelectedList is
            // kept.
            selectedList.remove(position);
            ((ImageView) itemView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
        }
        // Keeps the activity's save button count equal to the list size after every tap.
        activity.notifyBottomButton(selectedList.size());
    }

    /**
     * 定位数据集合中选择的产品
     *
     * @param productId
     * @return
     */
    public int locateProductInSelectedList(String productId) {
        // Linear scan returning the index of the first row whose ProductId equals the given id, or
        // -1 when there is none or the list is null.
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).get(ProductAddLabelAdapter.PARAM_ProductId).equals(productId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
