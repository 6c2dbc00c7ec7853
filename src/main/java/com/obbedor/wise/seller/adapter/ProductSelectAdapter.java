/*
 * Builds and caches the rows of the product selection list shown by
 * MerchandiseInventorySelectListActivity. Each row is inflated once and wrapped in an SnItemHolder
 * stored at its position in the inherited selected list. Every later call returns that cached row,
 * so listeners and typed quantities stay with it. getView fills the row from the product map, sets
 * stock colours, the image, search details and button states by SN mode, and then wires the click,
 * quantity and focus listeners of this package. Those listeners read this adapter's activity
 * reference and warehouse fields.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;

import java.util.List;
import java.util.Map;

/**
 * 商品简单视图列表适配器
 */
public class ProductSelectAdapter extends SelectedItemAdapter {
    /**
     * Written by QuantityFocusChangeListener each time any row's amount field loses focus, so it
     * holds the text of the row that lost focus last.
     */
    public static String lastEditedText = "";
    /**
     * Key names in the product maps returned by getItem. The listeners in this package read the
     * same names through these fields.
     */
    public static String productIdKey = "ProductId";
    public static String productCodeKey = "ProductCode";
    public static String productNameKey = "ProductName";
    public static String productUnitKey = "ProductUnit";
    public static String productUnitNameKey = "ProductUnitName";
    public static String curStoreCountKey = "CurStoreCount";
    public static String productCostPriceKey = "ProductCostPrice";
    public static String productSalePriceKey = "ProductSalePrice";
    public static String storeWarningKey = "StoreWarnning";
    public static String productFormKey = "ProductForm";

    public static String classNameKey = "ClassName";
    public static String strPropertyValueKey = "StrPropertyValue";
    public static String avgCostPriceStrKey = "AvgCostPriceStr";
    public static String initStockCountKey = "InitStockCount";
    public static String initStockAmtKey = "InitStockAmt";

    public static String isDecimalKey = "IsDecimal";
    public static String lowSalePriceKey = "LowSalePrice";
    public static String lowStockCountKey = "LowStockCount";
    public static String highStockCountKey = "HighStockCount";
    public static String snManageKey = "SNManage";
    public static String propertyListKey = "PropertyList";
    public static String productImgKey = "ProductImg";
    public static String productRemarkKey = "ProductRemark";
    public static String barCodeKey = "BarCode";
    public static String lowerStockKey = "LowerStock";
    public static String highStockKey = "HighStock";

    /**
     * The context given to the constructor, cast to the activity. Listeners use it for resources
     * and for startActivityForResult.
     */
    MerchandiseInventorySelectListActivity selectListActivity = null;
    public ImageView iconView = null;
    public View rowView = null;
    /**
     * When false, the SN button is hidden and CheckRowClickListener returns before opening the SN
     * screen.
     */
    boolean editable = false;
    /**
     * These three values go unchanged into the SN screen intents as WarehouseId, WarehouseName and
     * BranchName.
     */
    String warehouseId = "";
    String warehouseName = "";
    String branchName = "";

    //异步加载图片类
    AsyncImageLoader imageLoader = null;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param list    数据
     */
    public ProductSelectAdapter(Activity context, List list, boolean editable, String warehouseId, String warehouseName, String branchName) {
        super(context, 0, list);
        // The context must be a MerchandiseInventorySelectListActivity, otherwise this cast throws
        // ClassCastException.
        this.selectListActivity = (MerchandiseInventorySelectListActivity) context;
        this.editable = editable;
        this.warehouseId = warehouseId;
        this.warehouseName = warehouseName;
        this.branchName = branchName;

        imageLoader = new AsyncImageLoader(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        //如果缓存中有view则直接返回
        if (i < selected.size()) {
            // The cached row is returned as it was built and the recycled view passed in is
            // ignored, so its contents are not refreshed here.
            return ((SnItemHolder) selected.get(i)).getView();
        }

        // Build the rows before i first, so that i is the next free slot in the cache.
        while (selected.size() < i) {
            // For example, with rows 0 and 1 cached, a request for row 5 first builds rows 2, 3
            // and 4 through these recursive calls.
            getView(selected.size(), null, viewgroup);
        }

        //如果缓存中没有则生成新view
        LayoutInflater factory = ((Activity) getContext()).getLayoutInflater();
        View convertView = factory.inflate(R.layout.merchandise_transfer_select_list_item, null);

        final SnItemHolder siHolder = new SnItemHolder();
        siHolder.setView(convertView);

        // The rows before i are already cached above, so the holder goes in at position i.
        try {
            selected.add(i, siHolder);
        } catch (Exception e) {
            // ignored
        }

        final Map desc = (Map) getItem(i);
        // Product type 2 hides the property line; the property text is still filled in below.
        if (2 == AppCommonHelper.getProductType()) {
            convertView.findViewById(R.id.property_line).setVisibility(View.GONE);
        }

        ((TextView) convertView.findViewById(R.id.product_name)).setText(FormatUtil.orUnknown(desc.get(productNameKey).toString()));
        ((TextView) convertView.findViewById(R.id.attribute)).setText(FormatUtil.orUnknown(AppCommonHelper.filterEmptyItems("" + desc.get(propertyListKey))));
        ((TextView) convertView.findViewById(R.id.product_form)).setText(FormatUtil.orUnknown("" + desc.get(productFormKey)));

        TextView stockCountLabel = (TextView) convertView.findViewById(R.id.stockCount_label);
        TextView realStockCountLabel = (TextView) convertView.findViewById(R.id.stockCount_real);
        // When IsOpenIO is 1 or multiple warehouses are enabled, the labels read as book quantity
        // and actual quantity. Otherwise only the stock quantity label is set.
        if (BaseActivity.IsOpenIO == 1
                || LoginSession.getInstance().isOpenMultiWarehouse()) {
            stockCountLabel.setText("账面数量：");
            realStockCountLabel.setText("实际数量");
        } else {
            stockCountLabel.setText("库存数量：");
        }
        final EditText amount = (EditText) convertView.findViewById(R.id.amount);
        TextView stockCount = (TextView) convertView.findViewById(R.id.stockCount);
        ((TextView) convertView.findViewById(R.id.unit_name)).setText((desc.containsKey(productUnitNameKey)) ? desc.get(productUnitNameKey).toString() : "");
        // The numeric stock value is used only for the low and high threshold colours below. Its
        // text form falls back to "0".
        double stockCountVal = FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(desc, curStoreCountKey));
        String curStoreCountVal = FormatUtil.orDefault(AppCommonHelper.getMapString(desc, curStoreCountKey), "0");
        String curStoreCountStr = "";
        // An IsDecimal value of "1" uses the two-decimal format and anything else the integer
        // format. The same text fills both the stock label and the editable amount, so the
        // quantity starts at the current stock.
        if (AppCommonHelper.getMapString(desc, isDecimalKey).equals("1")) {
            //小数位数
            curStoreCountStr = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(curStoreCountVal));
        } else {
            curStoreCountStr = FormatUtil.formatIntegerString(curStoreCountVal);
        }

        stockCount.setText(curStoreCountStr);
        amount.setText(curStoreCountStr);

        // For example, stock 5 with LowerStock 10 turns red, and stock 50 with HighStock 20 turns
        // orange. A value equal to a threshold keeps the default colour, and if both tests match,
        // orange is applied last.
        if (desc.containsKey(lowerStockKey) && stockCountVal < FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(desc, lowerStockKey)))
            stockCount.setTextColor(selectListActivity.getResources().getColor(R.color.red));
        if (desc.containsKey(highStockKey) && stockCountVal > FormatUtil.parseDoubleSafe(AppCommonHelper.getMapString(desc, highStockKey)))
            stockCount.setTextColor(selectListActivity.getResources().getColor(R.color.orange));

        // The SN icon appears only when SNManage is present and parses to a value other than 0.
        if (desc.containsKey(snManageKey)) {
            if (FormatUtil.parseIntSafe(desc.get(snManageKey) + "") != 0) {
                convertView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
            }
        } else {
            convertView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
        }

        //是否显示图片
        if (BaseActivity.isHidePicture) {
            convertView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) convertView.findViewById(R.id.product_image);
            String productImgSrc = "";
            if (desc.containsKey(productImgKey))
                productImgSrc = desc.get(productImgKey).toString();
            // The tap listener and the async load happen only for non-empty image text; otherwise
            // the layout's default image stays.
            if (FormatUtil.isValidText(productImgSrc)) {
                iv.setOnClickListener(new ProductImageClickListener3(this, desc));
                imageLoader.loadDrawableByPicasso(iv, productImgSrc, R.drawable.no_photo);
            }
        }
        //显示条码等信息
        if (FormatUtil.isValidText(MerchandiseInventorySelectListActivity.SearchKey) ) {
            convertView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);
            TextView productCode = (TextView) convertView.findViewById(R.id.product_no);
            TextView barCode = (TextView) convertView.findViewById(R.id.bar_code);
            TextView remark = (TextView) convertView.findViewById(R.id.remark);
            productCode.setText(FormatUtil.orUnknown(desc.get(productCodeKey).toString()));
            barCode.setText(FormatUtil.orUnknown(desc.containsKey(barCodeKey)?desc.get(barCodeKey).toString():""));
            remark.setText(FormatUtil.orUnknown(desc.containsKey(productRemarkKey)?desc.get(productRemarkKey).toString():""));
        } else {
            convertView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
            convertView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
            convertView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
        }

        final android.widget.ImageView checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
        final LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.more_info);
        // Rows whose product is already in the activity's selection start expanded and checked,
        // matching the state CheckRowClickListener toggles.
        if (desc != null && MerchandiseInventorySelectListActivity.isProductChecked(desc.get(productIdKey).toString()) != null) {
            ll.setVisibility(View.VISIBLE);
            siHolder.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(R.drawable.class_check);
        }
        final int i1 = i;
        final View rView = convertView;
        ((LinearLayout) convertView.findViewById(R.id.list_main)).setOnClickListener(new CheckRowClickListener(this,ll,checkIcon,siHolder, desc, i1, amount, rView));

        final Button shortBtn = (Button) convertView.findViewById(R.id.short_btn);
        final Button plusBtn = (Button) convertView.findViewById(R.id.plus_btn);
        final Button mustAddSnBtn = (Button) convertView.findViewById(R.id.must_add_sn_btn);

        //管理序列号
        mustAddSnBtn.setText("管理序列号");

        if (!editable) {
            mustAddSnBtn.setVisibility(View.GONE);
        } else {
            // SNManage 1 forces quantities through the SN screen: the button is shown, the amount
            // cannot take focus and plus/minus are hidden. 0 and any other value leave manual
            // editing on.
            int snManage = FormatUtil.parseIntSafe(desc.get(snManageKey) + "");
            if (snManage == 0) {
                //不启用序列号管理
                mustAddSnBtn.setVisibility(View.GONE);
                shortBtn.setVisibility(View.VISIBLE);
                amount.setFocusable(true);
                plusBtn.setVisibility(View.VISIBLE);
            } else if (snManage == 1) {
                //必须添加
                mustAddSnBtn.setVisibility(View.VISIBLE);
                amount.setFocusable(false);
                shortBtn.setVisibility(View.GONE);
                plusBtn.setVisibility(View.GONE);
            } else {
                //不一定添加
                mustAddSnBtn.setVisibility(View.GONE);
                shortBtn.setVisibility(View.VISIBLE);
                amount.setFocusable(true);
                plusBtn.setVisibility(View.VISIBLE);
            }
            // The SN button gets its listener only on editable adapters.
            mustAddSnBtn.setOnClickListener(new SnManageClickListener(this, desc, i1, amount, rView));
        }
        // Plus and minus get their listeners in every mode; only their visibility depends on the
        // SN mode.
        shortBtn.setOnClickListener(new MinusClickListener(this, amount, desc, i1));
        plusBtn.setOnClickListener(new PlusClickListener(this, amount, desc, i1));

        final String isDecimalValue = AppCommonHelper.getMapString(desc, isDecimalKey);
        final String unitName = AppCommonHelper.getMapString(desc, productUnitNameKey);
        // This watcher is added after the initial setText, so filling the row does not push a
        // quantity.
        amount.addTextChangedListener(new QuantityTextWatcher(this, amount, isDecimalValue, unitName, desc));

        // This listener commits the typed quantity when the field loses focus.
        amount.setOnFocusChangeListener(new QuantityFocusChangeListener(this, desc, i1, amount));
        return convertView;
    }

}
