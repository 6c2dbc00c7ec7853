/*
 * Binds product rows, each a map of column name to value, into list items with a check icon so the
 * user can pick several products. The caller passes in selectedList, which this adapter shares and
 * changes in place. getView reads it to draw each check state, and toggleSelection adds or removes
 * the tapped row. locateProductInSelectedList decides membership by the ProductId value, not by
 * list position. After every toggle the hosting ProductAddLabelActivity receives the new selection
 * count, so the adapter must be created from that activity.
 */
package com.obbedor.wise.seller.order.marketing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;

import java.util.List;
import java.util.Map;

public class ProductAddLabelAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
    /**
     * 商品表中对应的列
     */
    public static String PARAM_RealCount = "";
    /**
     * Keys into the row maps; getView itself reads literal keys such as "ProductId", "ProductImg"
     * and "IsShelf" rather than these fields.
     */
    public static String PARAM_ProductId = "ProductId";
    public static String PARAM_ProductCode = "ProductCode";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductUnit = "ProductUnit";
    public static String PARAM_ProductUnitName = "ProductUnitName";
    public static String PARAM_CurStoreCount = "CurStoreCount";
    public static String PARAM_ProductCostPrice = "ProductCostPrice";
    public static String PARAM_ProductSalePrice = "ProductSalePrice";
    public static String PARAM_StoreWarnning = "StoreWarnning";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_ClassName = "ClassName";
    public static String PARAM_StrPropertyValue = "StrPropertyValue";
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr";
    public static String PARAM_InitStockCount = "InitStockCount";
    public static String PARAM_InitStockAmt = "InitStockAmt";
    public static String PARAM_IsDecimal = "IsDecimal";
    public static String PARAM_LowSalePrice = "LowSalePrice";
    public static String PARAM_LowStockCount = "LowStockCount";
    public static String PARAM_HighStockCount = "HighStockCount";
    public static String PARAM_SN_MANAGE = "SNManage";
    public static String PARAM_PropertyList = "PropertyList";
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_ProductRemark = "ProductRemark";
    public static String PARAM_BarCode = "BarCode";
    public static String PARAM_LowerStock = "LowerStock";
    public static String PARAM_HighStock = "HighStock";
    public static String PARAM_MaxPFPrice = "MaxPFPrice";
    public static String PARAM_MaxProductUnitName = "MaxProductUnitName";
    public static String PARAM_RelationProductCount = "RelationProductCount";


    /**
     * Typed copy of the context, used only to report the selection count after a toggle.
     */
    ProductAddLabelActivity activity = null;
    public ImageView arrow_icon = null;
    public View rowView = null;

    private boolean isSelectable = false;
    private AsyncImageLoader imageLoader = null;
    /**
     * Held by reference, so every add and remove made here is seen by the caller that passed the
     * list in.
     */
    private final List<Map<String, Object>> selectedList;

    public ProductAddLabelAdapter(Activity activity,
                                  List<Map<String, Object>> list, boolean isSelectable,
                                  List<Map<String, Object>> selectedList) {
        super(activity, 0, list);
        // Throws ClassCastException unless the adapter is built from a ProductAddLabelActivity.
        this.activity = (ProductAddLabelActivity) activity;
        this.isSelectable = isSelectable;
        this.selectedList = selectedList;
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    public static String getPARAM_RealCount() {
        return PARAM_RealCount;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // from a recycled view; each bind redraws from the row map and selectedList. This local
        // rowView shadows the field of the same name.
        View rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_product_add_label, null);

        final Map row = this.getItem(position);
        ImageView ivSelectState = (ImageView) rowView.findViewById(R.id.iv_select_state);
        ivSelectState.setVisibility(View.VISIBLE); //多选时显示

        ImageView productImage = (ImageView) rowView.findViewById(R.id.iv_product_image);

        if (BaseActivity.isHidePicture) {
            productImage.setVisibility(View.GONE);
        } else {
            // ProductImg must be present, because toString on a missing value throws; the same URL
            // feeds the loader and the tap-to-enlarge handler.
            String imgUrl = row.get("ProductImg").toString();
            imageLoader.loadDrawableByPicasso(productImage, imgUrl, R.drawable.no_photo);
            //点击打开商品图片
            productImage.setOnClickListener(v -> showProductImage(imgUrl, v));
        }

        String productid = row.get("ProductId").toString();

        //商品名称
        String productName = ProductUtils.getProductNameWithSpecificationProperty(row);

        ((TextView) rowView.findViewById(R.id.tv_product_name)).setText(productName);

        // Each price block appears only under its own permission; without it the enclosing layout
        // is hidden rather than left blank.
        if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {//查看零售价权限
            String salePrice = BusiUtil.getValueFromMap(row, "ProductSalePrice");
            ((TextView) rowView.findViewById(R.id.tv_price_1)).setText(StringUtil.parseMoneyView(salePrice, BaseActivity.MoneyDecimalDigits));
        } else {
            rowView.findViewById(R.id.ll_ls).setVisibility(View.GONE);
        }

        if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
            String salePrice = BusiUtil.getValueFromMap(row, "PFPrice");
            ((TextView) rowView.findViewById(R.id.tv_price_2)).setText(StringUtil.parseMoneyView(salePrice, BaseActivity.MoneyDecimalDigits));
        } else {
            rowView.findViewById(R.id.ll_pf).setVisibility(View.GONE);
        }

        String isShelf = BusiUtil.getValueFromMap(row, "IsShelf");
        // Any IsShelf value other than "1" shows the disabled overlay.
        if (!isShelf.equals("1")) {//不上架
            rowView.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
        }

        // 设置底部线条隐藏或显示
        rowView.findViewById(R.id.view_bottom_line).setVisibility(
                View.GONE);

        // The check state comes from selectedList rather than from the view, so it stays correct
        // when rows are rebuilt while scrolling.
        int selectedIndex = this.locateProductInSelectedList(row.get("ProductId").toString());
        if (selectedIndex != -1) {
            ((ImageView) rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
        } else {
            ((ImageView) rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
        }

        // The lambda captures this row's map and view, so a tap updates the icon in place without
        // rebuilding the list.
        rowView.findViewById(R.id.rl_product).setOnClickListener(v -> toggleSelection(row, rowView, v));

        return rowView;
    }

    /**
     * 显示大图
     *
     * @param img
     * @param rowView
     */
    static final void showProductImage(String img, View rowView) {
        // Only the URL is used; the shared BaseActivity.baseAct instance shows the image.
        BaseActivity.baseAct.showProductImage(img);
    }

    /**
     * Example: with selected ProductIds "7" and "9", tapping row "9" finds index 1, removes it,
     * switches the icon to unchecked and reports a count of 1. Tapping row "5" instead appends it
     * and reports 3.
     */
    final void toggleSelection(Map row, View rowView, View v) {
        int selectedIndex = this.locateProductInSelectedList(row.get("ProductId").toString());
        if (selectedIndex == -1) {
            selectedList.add(row);
            ((ImageView) rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_check);
        } else {
            selectedList.remove(selectedIndex);
            ((ImageView) rowView.findViewById(R.id.iv_select_state)).setImageResource(R.drawable.class_uncheck);
        }

        //通知底部按钮，以同步各按钮的状态
        activity.notifyBottomButton(selectedList.size());
    }

    /**
     * Linear scan that returns the first index whose stored ProductId equals productId, or -1 when
     * it is absent or selectedList is null. equals is called on the stored value, so a match needs
     * that value to equal the String argument: "12" matches "12", but an Integer 12 does not.
     */
    public int locateProductInSelectedList(String productId) {
        if (null != selectedList) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).get("ProductId").equals(productId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
