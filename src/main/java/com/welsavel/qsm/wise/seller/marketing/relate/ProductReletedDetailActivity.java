/*
 * Lists the products related to the product whose ProductId arrives in the intent. From this list
 * the user can add relations through OrderProductSelectProductActivity, remove one by long press,
 * or open a web preview. All server calls go through SaleAndStorageBusiness, whose replies reach
 * handle by action name. A query reply rebuilds productList and the item views; a successful add
 * or clear reply starts a fresh query, so the list is redrawn from server data after each change.
 * At most 8 related products are allowed: the select button counts the slots left and is hidden at
 * 8.
 */
package com.welsavel.qsm.wise.seller.marketing.relate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.order.product.entity.RelativeProductEntity;
import com.welsavel.qsm.wise.seller.product.order.OrderProductSelectProductActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReletedDetailActivity extends BaseActivity {
    private LinearLayout listLayout;
    private Button selectButton; // 选择商品
    private ArrayList<RelativeProductEntity> productList = new ArrayList<>(); // 相关商品列表
    private AsyncImageLoader imageLoader = new AsyncImageLoader(ProductReletedDetailActivity.this, isHidePicture);
    private String productId = "";
    private Set<String> productIds = new HashSet<>();
    private SaleAndStorageBusiness saleAndStorageBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        setContentView(R.layout.product_releted_detail_list);
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        productId = getIntent().getStringExtra("ProductId");
        // The reply to this query is handled in handle, which uses listLayout and selectButton,
        // both found just below.
        saleAndStorageBusiness.queryCommodityRelate(productId);
        listLayout = findViewById(R.id.ll_relative_list);

        TitleBarView titleBar = findViewById(R.id.titleBar);

        selectButton = findViewById(R.id.btn_select);
        selectButton.setOnClickListener(v -> onSelectClick(v));

        titleBar.setTitle("关联商品明细");
        // The preview opens a web view of the same product, so relations saved here can be checked
        // as they will appear.
        titleBar.setBtnRightFirst(R.drawable.review, v -> onPreviewClick(v), "预览");
    }

    /**
     * 跳转到订货商品界面
     */
    private void onSelectClick(View v) {
        // Request code 1 matches the check in onActivityResult, which also requires result code 1
        // before adding relations.
        Intent intent = new Intent(ProductReletedDetailActivity.this, OrderProductSelectProductActivity.class);
        intent.putExtra("ProductList", productList);
        intent.putExtra("ProductId", productId);
        startActivityForResult(intent, 1);
    }

    private void onPreviewClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("ProductId", productId);
        intent.setClass(this, ProductRelatePreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Only the relation id is used, and the dialog arguments are ignored. The reply comes back as
     * ACT_ClearProductRelation.
     */
    private void clearRelation(RelativeProductEntity data, DialogInterface vInterface, int position) {
        saleAndStorageBusiness.clearProductRelation(data.getReletedId()); //取消关联
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                // Replies that report failure are ignored without a message, and any parse error
                // is caught and printed.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (businessData.getActionName().equals("ACT_QUERY_COMMODITY_RELATE")) {
                        // Only the RelateProductList array under Data is read; a reply missing it
                        // throws and is caught below, leaving the old list on screen.
                        bindRelateProducts(businessData.getData().getJSONObject("Data").getJSONArray("RelateProductList"));
                        refreshList();
                    } else if (businessData.getActionName().equals("ACT_ClearProductRelation")) {
                        AndroidUtil.showToastMessage(this, "取消关联商品成功", Toast.LENGTH_SHORT);
                        saleAndStorageBusiness.queryCommodityRelate(productId);
                    } else if ("ACT_AddProductRelation".equals(businessData.getActionName())) { // 添加相关商品
                        saleAndStorageBusiness.queryCommodityRelate(productId);
                        BaseListActivity.isRunReloadOnce = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindRelateProducts(JSONArray productArray) throws JSONException {
        // Both collections are cleared first, so a new query replaces the list instead of
        // appending to it.
        productIds.clear();
        productList.clear();
        for (int i = 0; i < productArray.length(); i++) {
            JSONObject soueceData = productArray.getJSONObject(i);
            RelativeProductEntity data = new RelativeProductEntity();
            data.setData(soueceData);
            productIds.add(data.getProductId());
            productList.add(data);
        }
        if (productArray.length() > 0) {
            // With 3 relations the button reads 还可选择5种商品; at 8 refreshList hides the button.
            selectButton.setText("还可选择" + (8 - productArray.length()) + "种商品");
        } else {
            selectButton.setText("选择关联商品");
        }
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            @SuppressWarnings("unchecked")
            ArrayList<RelativeProductEntity> selectedProRelativelist = (ArrayList<RelativeProductEntity>) data
                    .getSerializableExtra("ProductList");
            String productIdList = "";
            for (RelativeProductEntity p : selectedProRelativelist) {
                // Each id is prefixed with a comma and the leading comma is then dropped: ids A
                // and B give ",A,B" and then "A,B". An empty selection sends an empty string.
                productIdList += "," + p.getProductId();
            }
            if (!productIdList.isEmpty()) {
                productIdList = productIdList.substring(1, productIdList.length());
            }
            saleAndStorageBusiness.addProductRelation(productId, productIdList); //添加商品关联
        }
    }

    private void refreshList() {
        // The list is rebuilt from scratch, one inflated item for each product, so no old views
        // survive a redraw.
        listLayout.removeAllViews();
        // The same limit of 8 as the button text: the button is hidden once the list holds 8 or
        // more.
        if (productList.size() >= 8) {
            selectButton.setVisibility(View.GONE);
        } else {
            selectButton.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < productList.size(); i++) {
            RelativeProductEntity product = productList.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.view_order_product_relative_item, null);
            ((TextView) itemView.findViewById(R.id.tv_product_name)).setText(ProductUtils.getProductNameWithSpecificationProperty(product.getProductName(), product.getProductForm(), product.getPropertyList()));
            ((TextView) itemView.findViewById(R.id.tv_price)).setText(String.format(Locale.CHINA, "%s/%s", StringUtil.parseMoneyView(product.getMaxPFPrice(), BaseActivity.MoneyDecimalDigits), product.getProductUnitName()));
            imageLoader.loadDrawableByPicasso((ImageView) itemView.findViewById(R.id.iv_product_image), product.getProductImageUrl(), R.drawable.no_photo);
            itemView.findViewById(R.id.iv_product_image).setOnClickListener(v -> onImageClick(product, v));
            // A state of 0 means stopped and shows that badge ahead of the off-shelf check. Items
            // that are neither keep the badge as the layout defines it.
            if (product.getProductState() == 0) { //判断停购
                itemView.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                ((ImageView) itemView.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.stopped);
            } else {
                if (!product.isShelf()) { //判断下架
                    itemView.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                    ((ImageView) itemView.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.not_shelf);
                }
            }
            //长按删除关联
            itemView.setOnLongClickListener(v -> onItemLongClick(product, v));
            listLayout.addView(itemView);
        }
        // The placeholder is toggled after the loop, so it matches the final list size.
        if (productList.size() <= 0) {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_data).setVisibility(View.GONE);
        }
    }

    private static void onImageClick(RelativeProductEntity data, View v) {
        // Goes through the static BaseActivity.baseAct rather than this instance, so the image
        // opens on whichever activity that field holds.
        BaseActivity.baseAct.showProductImage(data.getProductImageUrl());
    }

    private boolean onItemLongClick(RelativeProductEntity data, View v) {
        // The relation is cleared only after the user confirms. handle then queries again and
        // redraws the list.
        confirm("确认取消关联吗？", (vInterface, position) -> clearRelation(data, vInterface, position));
        return false;
    }
}
