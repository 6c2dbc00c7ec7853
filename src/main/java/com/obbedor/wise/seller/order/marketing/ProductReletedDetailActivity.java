/*
 * Lists the products related to one product, lets the user add and remove those relations, and
 * opens a web preview of the product. onCreate sends a relation query through
 * SaleAndStorageBusiness, and replies come back in handle, which rebuilds relativeProducts and
 * productIds and redraws the rows. Adding goes through a selection screen whose result is sent
 * back as a comma-separated id list, and removal starts from a long press on a row. A successful
 * add or clear triggers a fresh query, so the rows are rebuilt only from query replies. The select
 * button counts and caps relations at eight.
 */
package com.obbedor.wise.seller.order.marketing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.OrderProductSelectProductActivity;
import com.obbedor.wise.seller.order.product.entity.RelativeProductEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReletedDetailActivity extends BaseActivity {

    private SaleAndStorageBusiness business;
    /**
     * Filled only by loadRelateProducts and passed whole to the selection screen, so that screen
     * receives the current relations.
     */
    private ArrayList<RelativeProductEntity> relativeProducts = new ArrayList<RelativeProductEntity>();
    private LinearLayout relativeList;
    private Button selectButton;
    private AsyncImageLoader imageLoader = new AsyncImageLoader(this, isHidePicture);
    private String productId = "";
    /**
     * Holds the ids of the current relations and is cleared and refilled together with
     * relativeProducts.
     */
    private Set<String> productIds = new HashSet<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        business = new SaleAndStorageBusiness(this);

        setContentView(R.layout.product_releted_detail_list);
        business = new SaleAndStorageBusiness(this);
        productId = getIntent().getStringExtra("ProductId");
        // The reply arrives in handle under the action name ACT_QUERY_COMMODITY_RELATE.
        business.queryCommodityRelate(productId);
        relativeList = findViewById(R.id.ll_relative_list);
        TitleBarView titleView = (TitleBarView)findViewById(R.id.titleBar);
        selectButton = (Button)findViewById(R.id.btn_select);
        selectButton.setOnClickListener(v -> openProductSelect(v));

        titleView.setTitle("关联商品明细");
        titleView.setBtnRightFirst(R.drawable.review, v -> openPreview(v), "预览");
    }

    final void openProductSelect(View v){
        Intent intent = new Intent(this, OrderProductSelectProductActivity.class);
        intent.putExtra("ProductList", relativeProducts);
        intent.putExtra("ProductId", productId);
        // Request code 1 is matched in onActivityResult, which also requires result code 1.
        startActivityForResult(intent, 1);
    }

    final void openPreview(View v){
        Intent intent = new Intent();
        intent.putExtra("ProductId", productId);
        intent.setClass(this, ProductPreviewActivity.class);
        startActivity(intent);
    }

    @Override
    public void handle(Object obj, MessageType msgType) {

        try {

            if (obj instanceof BusinessData) {
                BusinessData busiData = (BusinessData) obj;
                // Replies that report failure are ignored. Exceptions from missing keys or a wrong
                // structure are printed and dropped.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if(busiData.getActionName().equals("ACT_QUERY_COMMODITY_RELATE")) {
                        JSONArray jsonArray = busiData.getData().getJSONObject("Data").getJSONArray("RelateProductList");
                        loadRelateProducts(jsonArray);
                        refreshProductViews();
                    }else if(busiData.getActionName().equals("ACT_ClearProductRelation")){
                        AndroidUtil.showToastMessage(this, "取消关联商品成功", 0);
                        business.queryCommodityRelate(productId);
                    }else if("ACT_AddProductRelation".equals(busiData.getActionName())){
                        business.queryCommodityRelate(productId);
                        // Also sets the static BaseListActivity.isRunReloadOnce flag after a
                        // successful add.
                        BaseListActivity.isRunReloadOnce = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces rather than appends, since both collections are cleared before the reply's entries
     * are added.
     */
    private void loadRelateProducts(JSONArray list) throws JSONException{
        productIds.clear();
        relativeProducts.clear();
        for(int i = 0; i < list.length(); i++){
            JSONObject json = list.getJSONObject(i);
            RelativeProductEntity productEntity = new RelativeProductEntity();
            productEntity.setData(json);
            productIds.add(productEntity.getProductId());
            relativeProducts.add(productEntity);
        }
        if(list.length() > 0){
            // Shows how many of the eight slots remain. For example, with 3 related products the
            // label offers 5 more.
            selectButton.setText("还可选择" + (8 - list.length()) + "种商品");
        }else{
            selectButton.setText("选择关联商品");
        }

        refreshProductViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 1 && resultCode == 1){

            // The selection screen's whole choice comes back under ProductList.
            ArrayList<RelativeProductEntity> selecteds = (ArrayList<RelativeProductEntity>)data.getSerializableExtra("ProductList");

            String products = "";

            for (RelativeProductEntity p : selecteds) {
                products += "," + p.getProductId();
            }

            if(!products.isEmpty()){
                // Each id is added with a leading comma, so the first character is dropped. For
                // example, ids 11 and 12 build ",11,12" and send "11,12". An empty selection
                // leaves an empty string, which is sent unchanged.
                products = products.substring(1, products.length());
            }

            business.addProductRelation(productId, products);
        }
    }

    private void refreshProductViews(){
        relativeList.removeAllViews();

        // At eight or more relations the button is hidden, which matches the eight-slot count in
        // loadRelateProducts.
        if(relativeProducts.size() >= 8){
            selectButton.setVisibility(View.GONE);
        }else{
            selectButton.setVisibility(View.VISIBLE);
        }

        for(int i = 0; i < relativeProducts.size(); i++){
            final RelativeProductEntity entity = relativeProducts.get(i);

            // Each refresh discards all rows and inflates one row per product, and the listeners
            // below capture that row's entity.
            View view = getLayoutInflater().inflate(R.layout.view_order_product_relative_item, null);

            ((TextView)view.findViewById(R.id.tv_product_name)).setText(ProductUtils.getProductNameWithSpecificationProperty(
                    entity.getProductName(), entity.getProductForm(), entity.getPropertyList()));

            ((TextView)view.findViewById(R.id.tv_price)).setText(String.format(Locale.CHINA, "%s/%s",
                    StringUtil.parseMoneyView(entity.getMaxPFPrice(), MoneyDecimalDigits), entity.getProductUnitName()));

            imageLoader.loadDrawableByPicasso((ImageView)view.findViewById(R.id.iv_product_image), entity.getProductImageUrl(), R.drawable.no_photo);

            view.findViewById(R.id.iv_product_image).setOnClickListener(v -> showProductImage3(entity, v));

            // A state of 0 shows the stopped badge and takes priority over the not-on-shelf badge.
            // An active product on the shelf leaves the badge as the layout defines it.
            if (entity.getProductState() == 0) {
                view.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.stopped);
            } else if(!entity.isShelf()){
                view.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.not_shelf);
            }

            view.setOnLongClickListener(v -> {
                // On confirmation, clearRelation sends the relation's id. The success reply in
                // handle shows a toast and queries the list again.
                confirm("确认取消关联吗？", (dialog, which) -> clearRelation(entity, dialog, which));

                return false;
            });

            relativeList.addView(view);
        }

        // The placeholder is visible only when the list is empty.
        if(relativeProducts.size() <= 0){
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.no_data).setVisibility(View.GONE);
        }
    }

    static final void showProductImage3(RelativeProductEntity entity, View view){
        // The method is static, so it goes through the shared BaseActivity.baseAct instead of this
        // instance.
        BaseActivity.baseAct.showProductImage(entity.getProductImageUrl());
    }

    final void clearRelation(RelativeProductEntity entity, DialogInterface dialog, int which){
        // Sends the relation's own id from getReletedId, not the product id.
        business.clearProductRelation(entity.getReletedId());
    }
}
