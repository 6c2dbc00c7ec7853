/*
 * Shows one line of a sales order, set package or special-price activity as a read-only detail
 * screen. initView reads the launching Intent and picks a mode from the "SaleType" extra. For set
 * packages (3) and special prices (4) it fills every field straight from Intent extras. For any
 * other value it asks SaleOrderBusiness for the line, and handle passes a successful reply to
 * fillProductDetail, which fills the fields from the JSON "Data" object. The fields hold the
 * Intent-derived flags that fillProductDetail reads later, plus productImg, which the image click
 * listener reads at click time.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品明细
 */
public class SaleOrderDetailProduct extends BaseActivity {
    /**
     * Built in initView and used once there to request the line detail for orders that are neither
     * set packages nor special-price activities.
     */
    private SaleOrderBusiness saleOrderBusiness = null;
    /**
     * Comes from the lower-case "saleType" extra, which is a different extra from "SaleType". 0
     * means retail pricing, 3 hides the cost-price row, and any other value means wholesale
     * pricing.
     */
    private int priceType = 0;
    /**
     * The tax rows appear only when this equals "1". It stays empty when the extra is absent, so
     * tax is hidden by default.
     */
    private String isOpenTaxRate ="";
    /**
     * Filled by initView and written to the remark field only in fillProductDetail, so set-package
     * and special-price screens never show it.
     */
    private String saleRemark = "";
    /**
     * Shared between the loaders and the click listener. It stays empty until an image address is
     * read from the Intent or the server reply.
     */
    String productImg = "";
    private FormRemarkEditText remarkEditText = null;
    /**
     * The default here is always overwritten in initView, which falls back to 0 (the online-order
     * branch) when the "SaleType" extra is missing.
     */
    private int saleType = 1;//1 销售订单 3 套餐活动 4 特价活动
    private String clientRank="0";
    /**
     * Stays empty unless the "AuditState" extra is present, so the not-returned count is shown
     * only for audited lines ("1").
     */
    private String auditState="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_order_product_detail);
        initView();
    }

    /**
     * Order matters: the titles and hidden rows are set first, then the mode-specific fill, then
     * the click listener. For modes other than 3 and 4, the data arrives later through handle.
     */
    private void initView(){

        saleOrderBusiness = new SaleOrderBusiness(this);

        TitleBarView titleBar = findViewById(R.id.titleBar);

        String billId = getIntent().getStringExtra("BillId");

        // Missing extra gives 0, which matches no named branch and leads to the "online order"
        // titles.
        saleType = getIntent().getIntExtra("SaleType",0);

        priceType = getIntent().getIntExtra("saleType",0);

        if(getIntent().hasExtra("clientRank")){
            clientRank = getIntent().getStringExtra("clientRank");
        }

        if(getIntent().hasExtra("AuditState")){
            auditState = getIntent().getStringExtra("AuditState");
        }

        String title="";
        // A sales order becomes a store order when BusiUtil.getProductType() returns 51. Only the
        // labels change, and the data path is the same.
        if(saleType == 1){
            title = "销售订单商品";
            ((TextView)findViewById(R.id.title)).setText("销售订单信息");
            if(BusiUtil.getProductType() == 51){
                title = "门店订单商品";
                ((TextView)findViewById(R.id.title)).setText("门店订单信息");
            }
        }
        else if(saleType == 3){
            title = "套餐活动商品";
            // Set packages have no total, tax, return counts, remark or cost price, so these rows
            // are removed rather than left empty.
            findViewById(R.id.totalAmt).setVisibility(View.GONE);
            findViewById(R.id.ll_rate).setVisibility(View.GONE);
            findViewById(R.id.turn_sale_count_ll).setVisibility(View.GONE);
            findViewById(R.id.no_turn_sale_count_ll).setVisibility(View.GONE);
            findViewById(R.id.remark).setVisibility(View.GONE);
            findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.title)).setText("套餐活动信息");
        }
        else if( saleType == 4){
            title = "特价活动商品";
            findViewById(R.id.totalAmt).setVisibility(View.GONE);
            findViewById(R.id.ll_rate).setVisibility(View.GONE);
            findViewById(R.id.turn_sale_count_ll).setVisibility(View.GONE);
            findViewById(R.id.no_turn_sale_count_ll).setVisibility(View.GONE);
            findViewById(R.id.remark).setVisibility(View.GONE);
            findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.title)).setText("特价活动信息");
        }
        else{
            ((TextView)findViewById(R.id.title)).setText("线上订单信息");
            title = "线上订单商品";
        }

        String productId = getIntent().getStringExtra("ProductId");
        String busiDetailId = getIntent().getStringExtra("BusiDetailId");

        // The remark is read-only here and is hidden entirely when BusiUtil.getProductType() is 2.
        remarkEditText = (FormRemarkEditText)findViewById(R.id.remark);
        remarkEditText.setCanEdit(false);
        if(BusiUtil.getProductType() == 2){
            remarkEditText.setVisibility(View.GONE);
        }

        if(getIntent().hasExtra("SaleRemark")){
            saleRemark = getIntent().getStringExtra("SaleRemark");
        }
        // An absent or empty remark is shown as "无" (none) instead of a blank field.
        if(StringUtil.isStringEmpty(saleRemark)){
            saleRemark = "无";
        }

        if(getIntent().hasExtra("IsOpenTaxRate")){
            isOpenTaxRate = getIntent().getStringExtra("IsOpenTaxRate");
        }

        titleBar.setTitle(title);

        // Only priceType 0 is labelled as the retail price. Every other value, including 3, is
        // labelled as the wholesale price.
        if(priceType == 0){
            ((TextView)findViewById(R.id.refer_price_label)).setText("零售价：");
        }else{
            ((TextView)findViewById(R.id.refer_price_label)).setText("批发价：");
        }

        // The catch prints the stack trace and goes on, so the click listener below is still
        // attached.
        try{
            if(saleType == 3){
                // getStringExtra returns null when the extra is missing. The emptiness check then
                // skips loading and the layout's own image stays.
                productImg = getIntent().getStringExtra("ProductImg");
                ImageView iv = (ImageView)findViewById(R.id.product_image);
                if(StringUtil.isStringNotEmpty(productImg)){
                    AsyncImageLoader as = new AsyncImageLoader(this,isHidePicture);
                    as.loadDrawableByPicasso(iv, productImg,
                            R.drawable.no_photo);
                }
                String productName = getIntent().getStringExtra("ProductName");
                ((TextView) findViewById(R.id.product_name)).setText(productName);

                String productForm = getIntent().getStringExtra("ProductForm");
                ((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

                // Product type 2 hides the attribute row. Otherwise a missing "PropertyList" extra
                // is formatted from an empty string.
                if(BusiUtil.getProductType() == 2){
                    findViewById(R.id.attribute_ll).setVisibility(View.GONE);
                }else{
                    String propertyList ="";
                    if(getIntent().hasExtra("PropertyList")){
                        propertyList = getIntent().getStringExtra("PropertyList");
                    }

                    findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));

                }

                ((FormEditText)findViewById(R.id.unitName)).setText(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_ProductUnitName));
                ((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneyView(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_SalePrice),MoneyDecimalDigits));
                ((TextView) findViewById(R.id.count)).setText(StringUtil.getCountByUnit(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_SaleCount),
                        getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()));
            }
            else if(saleType == 4){
                // Same Intent-driven fill as the set-package branch. The price row is relabelled
                // "原价" (original price), and the count row shows the special price per unit, e.g.
                // "12.50/box", instead of a quantity.
                productImg = getIntent().getStringExtra("ProductImg");
                ImageView iv = (ImageView)findViewById(R.id.product_image);
                if(StringUtil.isStringNotEmpty(productImg)){
                    AsyncImageLoader as = new AsyncImageLoader(this,isHidePicture);
                    as.loadDrawableByPicasso(iv, productImg,
                            R.drawable.no_photo);
                }
                String productName = getIntent().getStringExtra("ProductName");
                ((TextView) findViewById(R.id.product_name)).setText(productName);

                String productForm = getIntent().getStringExtra("ProductForm");
                ((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));
                if(BusiUtil.getProductType() == 2){
                    findViewById(R.id.attribute_ll).setVisibility(View.GONE);
                }else{
                    String propertyList ="";
                    if(getIntent().hasExtra("PropertyList")){
                        propertyList = getIntent().getStringExtra("PropertyList");
                    }

                    findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));

                }

                ((FormEditText)findViewById(R.id.unitName)).setText(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_ProductUnitName));
                ((FormEditText)findViewById(R.id.price)).setLabel("原价");
                ((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(getIntent().getStringExtra("OldPrice"),MoneyDecimalDigits));
                ((TextView) findViewById(R.id.count)).setText(StringUtil.parseMoneySplitView(getIntent().getStringExtra("SpecialPrice"),MoneyDecimalDigits)+"/"
                        +getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_ProductUnitName));
                ((TextView) findViewById(R.id.count_lable)).setText("特价");
            }
            else{
                // No fields are filled here. The screen stays blank until the query result reaches
                // handle.
                saleOrderBusiness.querySaleOrderProductDetail(billId, productId, busiDetailId);
            }
        }catch(JSONException e){
            ThrowableExtension.printStackTrace(e);
        }

        // productImg is read when the user taps, not when the listener is attached, so a tap shows
        // the address loaded most recently.
        findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductImage(productImg);
            }
        });

    }

    /**
     * Only a successful BusinessData for the line-detail action fills the screen. Any unsuccessful
     * BusinessData shows its RP_Message in a dialog, whatever its action, and other objects are
     * ignored.
     */
    @Override
    public void handle(Object arg0, MessageType messageType) {
        try{
            if(arg0 instanceof BusinessData){
                BusinessData bd = ( BusinessData)arg0;
                // A reply without RP_IsSuccess throws JSONException, which is only printed, so
                // nothing is shown to the user.
                if(bd.getData().getBoolean(BusinessData.RP_IsSuccess)){
                    if("ACT_SaleOrder_querySaleOrderProductDetail".equals(bd.getActionName())){
                        fillProductDetail(bd);
                    }
                }else{
                    sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Fills the rows from the reply's "Data" object in order. org.json getString and getInt throw
     * on a missing key, so one absent key stops every later step (tax, image, discount).
     */
    private void fillProductDetail(BusinessData bd){
        try{
            JSONObject obj = bd.getData().getJSONObject("Data");

            // The warehouse row appears only when the launcher passed IsMultiWarehouse=true. An
            // empty warehouse name is shown as "预订" (reserved), and the unit row gets a top line
            // to separate the two.
            if(getIntent().getBooleanExtra("IsMultiWarehouse",false)){
                FormEditText fet = (FormEditText) findViewById(R.id.fet_warehouse);
                String warehouseName = obj.getString("WarehouseName");
                fet.setText(StringUtil.isStringEmpty(warehouseName)?"预订":warehouseName);
                fet.setVisibility(View.VISIBLE);

                ((FormEditText)findViewById(R.id.unitName)).setTopLineVisiable(true);
            }
            remarkEditText.setText(saleRemark);

            String productName = obj
                    .getString(SaleModifyDataAdapter.PARAM_ProductName);
            ((TextView) findViewById(R.id.product_name)).setText(productName);

            String productForm = obj.getString(SaleModifyDataAdapter.PARAM_ProductForm);
            ((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));
            if(BusiUtil.getProductType() == 2){
                findViewById(R.id.attribute_ll).setVisibility(View.GONE);
            }else{
                String propertyList ="";
                // PropertyList is checked with has() because it may be absent, while the other
                // keys read with getString are required.
                if(obj.has(SaleModifyDataAdapter.PARAM_PropertyList)){
                    propertyList = obj.getString(SaleModifyDataAdapter.PARAM_PropertyList);
                }
                findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyList)));
            }

            // Retail pricing shows cost price only with the retail-price permission, and wholesale
            // only with the wholesale permission. priceType 3 always hides the row, though its
            // text is still filled below.
            if(priceType == 0){
                if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                    findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
                }
            }
            else if(priceType == 3){
                findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
            }
            else{
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
                    findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
                }
            }

            String UnitName = obj.getString(SaleModifyDataAdapter.PARAM_ProductUnitName);
            String costPrice = "";
            // priceType 0 reads uSalePrice, and any other value, including 3, reads uPFPrice. The
            // text joins the formatted price and the unit name, e.g. "8.00/box".
            if(priceType == 0)
                costPrice = obj.getString("uSalePrice");
            else
                costPrice = obj.getString("uPFPrice");

            ((TextView) findViewById(R.id.cost_price)).setText(StringUtil.parseMoneySplitView(costPrice,MoneyDecimalDigits)+"/"+UnitName);

            ((FormEditText)findViewById(R.id.unitName)).setText(obj.getString(SaleModifyDataAdapter.PARAM_ProductUnitName));
            ((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneyView(obj.getString(SaleModifyDataAdapter.PARAM_SalePrice),MoneyDecimalDigits));
            ((TextView) findViewById(R.id.count)).setText(StringUtil.getCountByUnit(obj.getString(SaleModifyDataAdapter.PARAM_SaleCount),
                    obj.getString(SaleModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()));

            ((FormEditText)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(obj.getString(SaleModifyDataAdapter.PARAM_SaleAmt),MoneyDecimalDigits));
            // Only the presence of "HasReturn" is checked, not its value, so any value shows the
            // returned count.
            if(getIntent().hasExtra("HasReturn")){
                String returnCount = StringUtil.getCountByUnit(BusiUtil.getValue(obj, PurchasedModifyDataAdapter.PARAM_ReturnCount),
                        BusiUtil.getValue(obj, PurchasedModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());
                findViewById(R.id.turn_sale_count_ll).setVisibility(View.VISIBLE);
                ((FormEditText)findViewById(R.id.turn_sale_count)).setText(returnCount);
            }

            if(getIntent().hasExtra("HasNoTurn")){
                double noTurnCount = StringUtil.strToDouble(BusiUtil.getValue(obj, PurchasedModifyDataAdapter.PARAM_NoReturnCount));
                // For example, a not-returned count of 2 on a line with auditState "1" shows the
                // row, while 0 or any other audit state leaves it hidden.
                if(noTurnCount > 0 && auditState.equals("1")){
                    String returnCount = StringUtil.getCountByUnit(BusiUtil.getValue(obj, PurchasedModifyDataAdapter.PARAM_NoReturnCount),
                            BusiUtil.getValue(obj, PurchasedModifyDataAdapter.PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits());
                    findViewById(R.id.no_turn_sale_count_ll).setVisibility(View.VISIBLE);
                    ((FormEditText)findViewById(R.id.no_turn_sale_count)).setText(returnCount);
                }

            }

            // The serial-number icon appears only when isOpenSn is set and the line's SNManage
            // value is non-zero. It is never hidden again here.
            if(isOpenSn){
                if(obj.getInt(SaleModifyDataAdapter.PARAM_SNManage)!=0){
                    findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
                }
            }

            //开启税率
            if("1".equals(isOpenTaxRate)&&saleType!=3&&saleType!=4){
                findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
                ((FormEditText)findViewById(R.id.taxRate)).
                        setText(String.format(Locale.CHINA,"%.2f%%",BusiUtil.getValue(obj,SaleModifyDataAdapter.PARAM_TaxRate,100d)));
                ((FormEditText)findViewById(R.id.afterTaxAmt)).setText(StringUtil.parseMoneySplitView(obj.getString(SaleModifyDataAdapter.PARAM_TaxAmt),MoneyDecimalDigits));
            }else{
                findViewById(R.id.ll_rate).setVisibility(View.GONE);
            }

            // Overwrites productImg with the server's address, so later taps on the image use this
            // value.
            productImg = obj.getString(SaleModifyDataAdapter.PARAM_ProductImg);
            ImageView iv = (ImageView)findViewById(R.id.product_image);
            if(StringUtil.isStringNotEmpty(productImg)){
                AsyncImageLoader as = new AsyncImageLoader(this,isHidePicture);
                as.loadDrawableByPicasso(iv, productImg,
                        R.drawable.no_photo);
            }

            // With per-line discount turned on, the price row set above is replaced by
            // "DiscountPrice", which uses the price decimal digits instead of MoneyDecimalDigits
            // and is relabelled "折后单价" (discounted unit price).
            if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
                FormEditText fet = (FormEditText)findViewById(R.id.fet_discount);
                fet.setVisibility(View.VISIBLE);
                fet.setText(String.format(Locale.CHINA,"%.2f%%",BusiUtil.getValue(obj,"DiscountRate",100d)));
                FormEditText priceFet = ((FormEditText)findViewById(R.id.price));
                priceFet.setText(StringUtil.parseMoneyView(obj.getString("DiscountPrice"),UserLoginInfo.getInstances().getPriceDecimalDigits()));
                priceFet.setLabel("折后单价");
            }

        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
