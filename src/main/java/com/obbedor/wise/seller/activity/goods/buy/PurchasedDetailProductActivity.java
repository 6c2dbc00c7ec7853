/*
 * Shows a read-only detail screen for one product line of a purchase bill (Type "1") or a
 * purchase-return bill (Type "2"). initView reads the bill, line and product ids and the display
 * flags from the launching Intent. It then sets the title and remark for the chosen type, applies
 * the permission and product-type visibility rules, and sends queryProductByProductIdAndBuyId. The
 * reply comes back through handle, which passes a successful query to fillProductData and shows
 * the server message in a dialog on failure. fillProductData fills each field from the reply's
 * Data object and stores productImageUrl for the image click listener; openSnDisplay passes the
 * same ids on to the serial-number screen.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 备注：进货商品详情
* */
public class PurchasedDetailProductActivity extends BaseActivity{
    private String TAG = "PurchasedDetailProductActivity";
    SaleAndStorageBusiness business = null;
    private TitleBarView titleBar = null;
    String productId = "";
    String billId = "";
    String busiDetailId = "";
    /**
     * "1" selects the purchase title and fields and "2" the return ones; any other value gets no
     * title or remark in initView, but fillProductData still fills the return fields for it.
     */
    String type = "1";
    private String taxRateFlag = "";
    /**
     * Handed on unchanged as BillIsOpenIO when the serial-number screen is opened.
     */
    int isOpenIO = 0;
    /**
     * Shown in the read-only remark box; it comes from BuyRemark or ReturnRemark and becomes "无"
     * when empty.
     */
    private String remark = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.purchased_detail_product_detail);

        initView();
    }

    private FormRemarkEditText remarkEditText = null;

    private void initView(){
        business = new SaleAndStorageBusiness(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        billId = getIntent().getStringExtra("BillId");
        // Overwrites the default; getStringExtra returns null when the extra is absent, and null
        // matches neither "1" nor "2".
        type = getIntent().getStringExtra("Type");
        productId = getIntent().getStringExtra("ProductId");
        isOpenIO = getIntent().getIntExtra("IsOpenIO",0);
        busiDetailId = getIntent().getStringExtra("BusiDetailId");
        // Read only when present, so taxRateFlag otherwise keeps its empty default, which hides
        // the tax rows.
        if(getIntent().hasExtra("IsOpenTaxRate"))
            taxRateFlag = getIntent().getStringExtra("IsOpenTaxRate");

        if("1".equals(type)){
            titleBar.setTitle("进货商品");
            ((TextView)findViewById(R.id.title)).setText("进货信息");
            if(getIntent().hasExtra("BuyRemark")){
                 remark = getIntent().getStringExtra("BuyRemark");
            }
            // An empty remark is shown as "无" instead of a blank box.
            if(StringUtil.isStringEmpty(remark))
                remark = "无";
        }
        else if("2".equals(type)){
            titleBar.setTitle("退货商品");
            ((TextView)findViewById(R.id.title)).setText("退货信息");
            if(getIntent().hasExtra("ReturnRemark")){
                 remark = getIntent().getStringExtra("ReturnRemark");
            }
            if(StringUtil.isStringEmpty(remark))
                remark = "无";
        }
        // fillProductData writes to remarkEditText, which is only assigned below, so the reply has
        // to reach handle after initView has returned.
        try {
            business.queryProductByProductIdAndBuyId(billId,busiDetailId,productId,type);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        remarkEditText = (FormRemarkEditText) findViewById(R.id.remark);
        remarkEditText.setCanEdit(false);

        // Product type 2 hides the remark box; fillProductData hides the attribute row for the
        // same type.
        if(BusiUtil.getProductType() == 2){
            remarkEditText.setVisibility(View.GONE);
        }

        // The cost-price row appears only for users holding the Perm_JHPrice base permission.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
        }

        findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so it is "" until fillProductData stores the
                // image URL from the reply.
                String url = productImageUrl;
                showProductImage(url);
            }
        });

    }

    String productImageUrl = "";
    /**
     * Receives business replies. Only a successful
     * SaleAndStorageBusiness.QueryProductByProductIdAndBuyId reply fills the screen, and other
     * successful actions are ignored. A failed reply of any action shows its RP_Message in a
     * dialog.
     */
    @Override
    public void handle(Object busiData,MessageType messageType){
        try {
            if (busiData instanceof BusinessData) {
                BusinessData bizData = (BusinessData) busiData;
                if (bizData.getData().getBoolean(BusinessData.RP_IsSuccess)) {//业务操作成功
                    if ("SaleAndStorageBusiness.QueryProductByProductIdAndBuyId".equals(bizData.getActionName())) {
                        fillProductData(bizData);
                    }
                }else{
                    sendMessageToActivity(bizData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from the reply's Data object. org.json getString throws JSONException for a
     * missing key, and the single catch then skips every later step. For example, a reply without
     * the cost-price key leaves the counts, tax rows and image unset.
     */
    private void fillProductData(BusinessData bizData){
        try {
            JSONObject dataJson = bizData.getData().getJSONObject("Data");

            String productName = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
            ((TextView)findViewById(R.id.product_name)).setText(productName);
            String productForm = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
            ((TextView)findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

            String productProperty = "";

            if(BusiUtil.getProductType() == 2){
                findViewById(R.id.attribute_ll).setVisibility(View.GONE);
            }else{

                if(dataJson.has(PurchasedModifyDataAdapter.PARAM_PropertyList)){
                    productProperty = dataJson.getString(PurchasedModifyDataAdapter.PARAM_PropertyList);
                    productProperty = BusiUtil.formatPropertyList(productProperty);
                }

                findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(productProperty));
            }

            // The stock count is formatted using the product's IsDecimal flag and the user's count
            // decimal digits, and the main unit name is appended.
            String productStockCount = BusiUtil.getValue(dataJson,PurchasedModifyDataAdapter.PARAM_StockCount);
            String isDecimal = BusiUtil.getValue(dataJson,PurchasedModifyDataAdapter.PARAM_IsDecimal);
            productStockCount = StringUtil.getCountByUnit(productStockCount,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
            String mainUnitName = BusiUtil.getValue(dataJson,PurchasedModifyDataAdapter.PARAM_MainUnitName);
            ((TextView)findViewById(R.id.product_stockCount)).setText(productStockCount + mainUnitName);

            remarkEditText.setText(remark);

            // The cost price is shown per line unit: money text, then "/", then the unit name.
            String costPrice = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductCostPrice);
            String productUnitName = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName);
            ((TextView)findViewById(R.id.cost_price)).setText(StringUtil.parseMoneySplitView(costPrice,MoneyDecimalDigits) + "/" + productUnitName);


            ((FormEditText)findViewById(R.id.unitName)).setText(dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName));
            // For a purchase line, shows the count, buy price and amount, plus a returned-count
            // row when part of the line was already returned.
            if("1".equals(type)){

                double alreadyReturnCount = 0;
                // A missing AlreadyReturnCount counts as 0, which hides the returned-count row
                // below.
                if(dataJson.has("AlreadyReturnCount"))
                    alreadyReturnCount = StringUtil.strToDouble(dataJson.getString("AlreadyReturnCount"));

                String productBuyCount = dataJson.getString(PurchasedModifyDataAdapter.PARAM_BuyCount);
                ((TextView)findViewById(R.id.count)).setText(StringUtil.getCountByUnit(productBuyCount,BusiUtil.getValue(dataJson,PurchasedModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()));
                String productBuyPrice = dataJson.getString(PurchasedModifyDataAdapter.PARAM_BuyPrice);
                ((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(productBuyPrice,MoneyDecimalDigits));
                String productBuyAmt = dataJson.getString(PurchasedModifyDataAdapter.PARAM_BuyAmt);
                ((FormEditText)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(productBuyAmt,MoneyDecimalDigits));

                if(alreadyReturnCount > 0){
                    findViewById(R.id.ll_ruturn_count).setVisibility(View.VISIBLE);
                    // For decimal products the returned count is formatted to the user's count
                    // digits; otherwise the raw string is shown, so "3" with unit "box" reads
                    // "3box".
                    if("1".equals(BusiUtil.getValue(dataJson,PurchasedModifyDataAdapter.PARAM_IsDecimal))) {
                        double returnCount = StringUtil.strToDouble(dataJson.getString("AlreadyReturnCount"));
                        ((FormEditText) findViewById(R.id.return_count)).setText(StringUtil.doubleToStringForCount(returnCount,UserLoginInfo.getInstances().getCountDecimalDigits()) + dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName));
                    }else{
                        String returnCount = dataJson.getString("AlreadyReturnCount");
                        ((FormEditText) findViewById(R.id.return_count)).setText(returnCount + dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName));
                    }
                }else{
                    findViewById(R.id.ll_ruturn_count).setVisibility(View.GONE);
                }
            }else{
                // For a return line, shows the return price, count and amount in the same fields,
                // and always hides the returned-count row.
                String returnPrice = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ReturnPrice);
                ((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(returnPrice,MoneyDecimalDigits));
                String returnCount = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ReturnCount);
                ((TextView)findViewById(R.id.count)).setText(StringUtil.getCountByUnit(returnCount,dataJson.getString(PurchasedModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()));
                String returnAmt = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ReturnAmt);
                ((FormEditText)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(returnAmt,MoneyDecimalDigits));
                findViewById(R.id.ll_ruturn_count).setVisibility(View.GONE);

            }

            // A final copy so the click listener below can capture the product name.
            final String pName = productName;
            if(isOpenSn && dataJson.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) != 0){
                findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            }
            // The SN list entry also needs a non-empty SNList, so it stays hidden for a
            // serial-managed product with no serials even though the SN icon is shown.
            if(isOpenSn && (dataJson.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) != 0)){
                if(dataJson.has("SNList") && dataJson.getJSONArray("SNList").length() > 0) {
                    findViewById(R.id.snDisplay).setVisibility(View.VISIBLE);
                    findViewById(R.id.snDisplay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSnDisplay(pName, v);
                        }
                    });
                }else{
                    findViewById(R.id.snDisplay).setVisibility(View.GONE);
                }
            }
            else{
                findViewById(R.id.snDisplay).setVisibility(View.GONE);
            }

            // The tax rows appear only when the IsOpenTaxRate extra was "1". The rate is printed
            // with two decimals and a percent sign, so 13 becomes "13.00%".
            if("1".equals(taxRateFlag)){
                findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
                ((FormEditText)findViewById(R.id.taxRate)).setText(String.format(Locale.CHINA, "%.2f%%", BusiUtil.getValue(dataJson,PurchasedModifyDataAdapter.PARAM_TaxRate, 100d)));
                String afterTaxAmt = dataJson.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
                ((FormEditText)findViewById(R.id.afterTaxAmt)).setText(StringUtil.parseMoneySplitView(afterTaxAmt,MoneyDecimalDigits));
            }
            else{
                findViewById(R.id.ll_rate).setVisibility(View.GONE);
            }
            // Stored for the image click listener set up in initView.
            productImageUrl = dataJson.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
            ImageView image = (ImageView) findViewById(R.id.product_image);

            // With an empty URL no loader runs and the view keeps its layout image; otherwise the
            // loader also receives R.drawable.no_photo as its default drawable.
            if(StringUtil.isStringNotEmpty(productImageUrl)) {
                final AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this, isHidePicture);
                asyncImageLoader.loadDrawableByPicasso(image, productImageUrl, R.drawable.no_photo);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the serial-number screen by action. It passes the line's product id, detail id, bill
     * id (under the key BusiId), product name and IO flag.
     */
    private void openSnDisplay(String pName, View v){
        Intent intent = new Intent();
        intent.setAction(WiseActions.SNDisplayActivity_Action);
        intent.putExtra("ProductId", productId);
        intent.putExtra("BusiDetailId", busiDetailId);
        intent.putExtra("BusiId", billId);
        intent.putExtra("ProductName",pName);
        intent.putExtra("BillIsOpenIO",isOpenIO);
        baseAct.startActivity(intent);
    }
}
