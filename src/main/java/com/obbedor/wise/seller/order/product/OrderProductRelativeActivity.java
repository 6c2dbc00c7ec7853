package com.obbedor.wise.seller.order.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.RelativeProductEntity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits or shows a product's list of related products, capped at four. LaunchType 0 is edit mode.
 * There the list comes either from the caller's "ProductList" or from a server query by ProductId,
 * a long press removes a row, selectProduct opens a picker whose result replaces the list, and
 * finish hands the list back with result code 1. LaunchType 1 is a read-only detail mode. It
 * queries by ProductId, hides the select row, and a tap on a row opens that product's detail
 * screen. After every change (query reply, picker result or removal), refreshRelativeList rebuilds
 * all rows from productList.
 */
public class OrderProductRelativeActivity extends BaseActivity {

    /**
     * 0 is edit mode and 1 is detail mode. Title, select row, row handlers and finish all branch
     * on it.
     */
    private int launchType = 0;
    private TextView selectProductText;
    private RelativeLayout noRelativeLayout;
    private LinearLayout relativeListLayout;
    private LinearLayout selectProductLayout;
    /**
     * The single list behind the rows. Every change to it is followed by refreshRelativeList so
     * the screen matches it.
     */
    private ArrayList<RelativeProductEntity> productList = new ArrayList<>();
    private AsyncImageLoader imageLoader = new AsyncImageLoader(this,isHidePicture);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_relative);

        // initData must run first, because initViews reads launchType and productList.
        initData();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one selectProduct uses. Only result code 1 is accepted; anything
        // else keeps the current list.
        if (requestCode == 1 && resultCode == 1) {
            // The picker's list replaces the current one entirely instead of being merged into it.
            productList = (ArrayList<RelativeProductEntity>) data.getSerializableExtra("ProductList");

            refreshRelativeList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        initTitleBar();

        initSelectProductView();

        initRelativeList();
    }

    private void initSelectProductView() {
        selectProductText = (TextView) findViewById(R.id.tv_select_product);
        selectProductLayout = (LinearLayout) findViewById(R.id.ll_select_product);

        // Hides the row early in detail mode. refreshRelativeList sets its visibility again each
        // time it runs.
        if (launchType == 1) {
            selectProductLayout.setVisibility(View.GONE);
        }
    }

    private void initRelativeList() {
        noRelativeLayout = (RelativeLayout) findViewById(R.id.rl_no_relative);
        relativeListLayout = (LinearLayout) findViewById(R.id.ll_relative_list);

        // The views must be found before this first refresh. While a query is pending the list is
        // empty, so the empty state shows first.
        refreshRelativeList();
    }

    private void initData() {
        launchType = getIntent().getIntExtra("LaunchType", 0);

        if ((launchType == 0 && getIntent().hasExtra("ProductId")) || launchType == 1) {
            String productId = getIntent().getStringExtra("ProductId");
            // Starts empty; parseRelateProducts appends the query reply to it.
            productList = new ArrayList<>();
            SaleAndStorageBusiness business = new SaleAndStorageBusiness(this);
            business.queryCommodityRelate(productId);
        } else {
            // Edit mode without a ProductId shows the list the caller passed in.
            productList = (ArrayList<RelativeProductEntity>) getIntent().getSerializableExtra("ProductList");
        }
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);

        if (launchType == 1) {
            titleBar.setTitle("关联商品");
        } else {
            titleBar.setTitle("选择关联商品");
        }
    }

    private void returnProductList() {
        Intent data = new Intent();
        data.putExtra("ProductList", productList);

        // Result code 1 with the list under "ProductList", the same shape this screen accepts back
        // from its picker.
        setResult(1, data);
    }

    @Override
    public void finish() {
        // Only edit mode returns the list, and it does so on every exit, including back. In detail
        // mode, a code set earlier, such as 99, is left as it is.
        if (launchType == 0) {
            returnProductList();
        }
        super.finish();
    }

    private void refreshRelativeList() {
        relativeListLayout.removeAllViews();

        // Rows are rebuilt in list order, so row i always shows productList entry i.
        for (int i = 0; i < productList.size(); i++) {
            RelativeProductEntity product = productList.get(i);
            View layout = getLayoutInflater().inflate(R.layout.view_order_product_relative_item, null);

            ((TextView) layout.findViewById(R.id.tv_product_name)).setText(ProductUtils.getProductNameWithSpecificationProperty(product.getProductName(), product.getProductForm(), product.getPropertyList()));
            ((TextView) layout.findViewById(R.id.tv_price)).setText(String.format(Locale.CHINA, "%s/%s", StringUtil.parseMoneyView(product.getMaxPFPrice(), MoneyDecimalDigits), product.getProductUnitName()));
            imageLoader.loadDrawableByPicasso((ImageView) layout.findViewById(R.id.iv_product_image), product.getProductImageUrl(), R.drawable.no_photo);
            // A tap on the thumbnail opens a preview of that product's image URL through baseAct.
            layout.findViewById(R.id.iv_product_image).setOnClickListener(v -> previewProductImage(product, v));

            // State 0 shows the stopped badge and takes precedence over not-on-shelf. Otherwise
            // the badge keeps its layout default.
            if (product.getProductState() == 0) {
                layout.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.stopped);
            } else if (!product.isShelf()) {
                layout.findViewById(R.id.iv_stop_or_shelf).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.iv_stop_or_shelf)).setImageResource(R.drawable.not_shelf);
            }

            if (launchType == 0) {
                // The index is captured per row so the confirm handler removes the right entry.
                // Rows are rebuilt after each removal, so the indexes stay aligned.
                final int position = i;
                layout.setOnLongClickListener((v) -> {
                    confirm("是否取消关联", (dialog, which) -> removeProduct(position, dialog, which));
                    // Returning false leaves the long press unconsumed. Only edit rows get this
                    // listener, and they have no click listener.
                    return false;
                });
            }

            if (launchType == 1) {
                layout.setOnClickListener(v -> onProductClicked(product, v));
            }

            relativeListLayout.addView(layout);
        }

        // An empty list shows the placeholder and the prompt to choose products.
        if (productList.size() == 0) {
            relativeListLayout.setVisibility(View.GONE);
            noRelativeLayout.setVisibility(View.VISIBLE);

            selectProductText.setText("选择关联的商品");
        } else if (productList.size() > 0 && productList.size() < 4) {
            relativeListLayout.setVisibility(View.VISIBLE);
            noRelativeLayout.setVisibility(View.GONE);

            selectProductText.setText(String.format(Locale.CHINA, "还可以选择%d个商品", 4 - productList.size()));
        } else if (productList.size() == 4) {
            relativeListLayout.setVisibility(View.VISIBLE);
            noRelativeLayout.setVisibility(View.GONE);
        }

        // The select row is hidden in detail mode or when four products are already chosen.
        if (launchType == 1 || productList.size() == 4) {
            selectProductLayout.setVisibility(View.GONE);
        } else {
            selectProductLayout.setVisibility(View.VISIBLE);
        }

    }


    //图片预览
    static final void previewProductImage(RelativeProductEntity product, View view) {
        baseAct.showProductImage(product.getProductImageUrl());
    }

    /**
     * dialog and which are unused. The signature matches the dialog click callback it is wired to.
     */
    final void removeProduct(int position, DialogInterface dialog, int which) {
        productList.remove(position);
        refreshRelativeList();
    }

    final void onProductClicked(RelativeProductEntity product, View v) {
        OrderCommodityInfoActivity.startActivityForDetail(this,product.getProductId());
        // Set before finish. In detail mode finish does not overwrite it, so the caller sees 99
        // after the detail screen opens.
        setResult(99);
        this.finish();
    }

    /**
     * Passes the current list and the product id to the picker. Request code 1 matches what
     * onActivityResult checks.
     */
    public void selectProduct(View view) {
        Intent intent = new Intent(this, OrderProductSelectProductActivity.class);
        intent.putExtra("ProductList", productList);
        intent.putExtra("ProductId", getIntent().getStringExtra("ProductId"));
        startActivityForResult(intent, 1);
    }


    /**
     * This variant always sends the list, so initData takes it from the extra with no query.
     */
    public static void launchActivityForEdit(Activity activity, int requestCode, ArrayList<RelativeProductEntity> products) {
        Intent intent = new Intent(activity, OrderProductRelativeActivity.class);
        intent.putExtra("LaunchType", 0);
        intent.putExtra("ProductList", products);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityForEdit(Fragment fragment, int requestCode, ArrayList<RelativeProductEntity> products, String productId) {
        Intent intent = new Intent(fragment.getActivity(), OrderProductRelativeActivity.class);
        intent.putExtra("LaunchType", 0);

        // A non-empty id wins and makes initData query the server. The passed list is sent only
        // when the id is empty.
        if (StringUtil.isStringNotEmpty(productId)) {
            intent.putExtra("ProductId", productId);
        } else {
            intent.putExtra("ProductList", products);
        }

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Detail mode always sends ProductId, which initData queries in mode 1.
     */
    public static void launchActivityForDetail(Fragment fragment, String productId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OrderProductRelativeActivity.class);
        intent.putExtra("LaunchType", 1);
        intent.putExtra("ProductId", productId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Only a successful ACT_QUERY_COMMODITY_RELATE reply changes the list. Any failed reply is
     * shown as a dialog, and malformed JSON is only logged.
     */
    @Override
    public void handle(Object data, MessageType type) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busData = (BusinessData) data;
                if (busData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_QUERY_COMMODITY_RELATE".equals(busData.getActionName())) {
                        JSONObject jo = busData.getData().getJSONObject("Data");
                        parseRelateProducts(jo.getJSONArray("RelateProductList"));
                        refreshRelativeList();
                    }
                } else {
                    sendMessageToActivity(busData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends to productList without clearing it, so it relies on initData having reset the list
     * before the query.
     */
    private void parseRelateProducts(JSONArray jsonProducts) throws JSONException {
        for (int i = 0; i < jsonProducts.length(); i++) {
            JSONObject jo = jsonProducts.getJSONObject(i);
            RelativeProductEntity product = new RelativeProductEntity();
            product.setData(jo);

            productList.add(product);
        }

        refreshRelativeList();
    }
}
