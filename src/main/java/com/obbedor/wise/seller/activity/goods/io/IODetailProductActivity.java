/*
 * Shows read-only details of one product row from a stock-in or stock-out bill. initViews reads
 * the bill, detail and product ids, the type and the remark from the launching intent, sets the
 * titles by type and sends one product query. handle receives the reply and passes a successful
 * one to fillProductInfo, or shows the failure message in a dialog. fillProductInfo fills the
 * views and saves the image URL that the image click handler reads, and the serial-number entry
 * opens another screen with the same ids.
 */
package com.obbedor.wise.seller.activity.goods.io;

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
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.business.IOBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class IODetailProductActivity extends BaseActivity {
	private String tag = "IODetailProductActivity";
    IOBusiness ioBusiness = null;
    private TitleBarView titleBar = null;

    /**
     * All three ids come from the launching intent and go together into the product query; billId
     * and busiDetailId are passed on again when the serial-number screen is opened.
     */
    String productId = "";
    String billId = "";
    String busiDetailId = "";
    private String ioRemark = "";
    private FormRemarkEditText remarkEdit = null;
    /**
     * Selects the labels: "1" gives stock-in titles and "2" gives stock-out titles. Any other
     * value, including null when the extra is absent (the intent value replaces this default),
     * leaves the layout's own texts.
     */
    String type = "1";
    /**
     * Set only when fillProductInfo runs; until then the image click handler passes an empty
     * string.
     */
    String productImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.io_detail_product_detail);
        initViews();
    }

    private void initViews()
    {
        ioBusiness = new IOBusiness(this);

        titleBar = ((TitleBarView) findViewById(R.id.titleBar));

        billId = getIntent().getStringExtra("BillId");
        type = getIntent().getStringExtra("Type");
        productId = getIntent().getStringExtra("ProductId");
        busiDetailId = getIntent().getStringExtra("BusiDetailId");

        remarkEdit = ((FormRemarkEditText) findViewById(R.id.remark));
        // The remark is display-only here, and fillProductInfo fills it from the intent value
        // rather than from the query reply.
        remarkEdit.setCanEdit(false);

        if(BusiUtil.getProductType()==2)
            remarkEdit.setVisibility(View.GONE);

        if(BusiUtil.getProductType()==2)
            remarkEdit.setVisibility(View.GONE);

        // When the caller passes no remark or an empty one, the placeholder 无 (none) is shown
        // instead.
        if(getIntent().hasExtra("IORemark"))
            ioRemark = getIntent().getStringExtra("IORemark");
        if(StringUtil.isStringEmpty(ioRemark))
            ioRemark = "无";

        if("1".equals(type))
        {
            titleBar.setTitle("入库商品");
            ((TextView)findViewById(R.id.title)).setText("入库信息");
            ((TextView)findViewById(R.id.account_label)).setText("入库数量");
        }
        else if("2".equals(type))
        {
            titleBar.setTitle("出库商品");
            ((TextView)findViewById(R.id.title)).setText("出库信息");
            ((TextView)findViewById(R.id.account_label)).setText("出库数量");
        }

        // The reply comes back through handle. A JSONException here is only logged, so the fields
        // stay empty.
        try {
            ioBusiness.queryProductByProductIdAndIOId(billId, busiDetailId, productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The field is read at click time, so the handler uses whatever URL fillProductInfo stored
        // last.
        findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductImage(productImageUrl);
            }
        });
    }

    @Override
    public void handle(Object result, MessageType messageType)
    {
        // Only BusinessData results are handled. A successful reply is acted on only for the
        // product query action, while a failed reply with any action has its message shown in a
        // dialog.
        try {
            if(result instanceof BusinessData)
            {
                BusinessData data = (BusinessData) result;

                if(data.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    if(IOBusiness.ACT_QueryProductByProductIdAndIOId.equals(data.getActionName()))
                    {
                        fillProductInfo(data);
                    }
                }
                else
                {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getString or getInt below throws JSONException when its key is absent, and that skips
     * every later step. For example, a reply lacking the product form leaves the attributes, unit,
     * count, serial-number views and image unset.
     */
    private void fillProductInfo(BusinessData data) {
        try {
            JSONObject productInfo = data.getData().getJSONObject("Data");

            remarkEdit.setText(ioRemark);

            String productNameStr = productInfo.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
            ((TextView) findViewById(R.id.product_name)).setText(productNameStr);

            String productForm = productInfo.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);

            ((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

            // Properties are optional, so the key is tested first, and an absent list shows as an
            // empty string.
            String propertyList = "";
            if(productInfo.has(PurchasedModifyDataAdapter.PARAM_PropertyList)){
                propertyList = BusiUtil.formatPropertyList(productInfo.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
            }
            ((TextView) findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(propertyList));

            String unitName = productInfo.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName);
            ((TextView) findViewById(R.id.unitName)).setText(unitName);

            // The count is formatted from the product's decimal flag and the logged-in user's
            // count decimal digits.
            String count = productInfo.getString(IOInListDataAdapter.PARAM_IOCount);
            String isDecimal = productInfo.getString(IOInListDataAdapter.PARAM_IsDecimal);
            ((TextView) findViewById(R.id.count)).setText(StringUtil.getCountByUnit(count,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));

            // The serial-number icon needs both the base class's isOpenSn setting and a non-zero
            // SNManage value on the product.
            if(isOpenSn){
                if(productInfo.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) != 0){
                    findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
                }
            }

            // The serial-list entry also needs a non-empty SNList array; otherwise it is hidden.
            if(isOpenSn && productInfo.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) != 0 &&
                    productInfo.has("SNList") && productInfo.getJSONArray("SNList").length()>0){
                findViewById(R.id.snDisplay).setVisibility(View.VISIBLE);
                findViewById(R.id.snDisplay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSnDisplay(productNameStr,v);
                    }
                });
            }else{
                findViewById(R.id.snDisplay).setVisibility(View.GONE);
            }


                // The URL is stored in the field the image click handler reads. The loader runs
                // only for a non-empty URL, uses no_photo as its placeholder and receives the base
                // class's isHidePicture flag.
                productImageUrl = productInfo.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
                ImageView productImg = ((ImageView) findViewById(R.id.product_image));
                if(StringUtil.isStringNotEmpty(productImageUrl)){
                    AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this,isHidePicture);
                    asyncImageLoader.loadDrawableByPicasso(productImg,productImageUrl, R.drawable.no_photo);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the serial-number screen through an action. The bill id is sent as BusiId, and IsIO
     * is set to true.
     */
    void openSnDisplay(String productName,View v) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.SNDisplayActivity_Action);

        intent.putExtra("ProductId",productId);
        intent.putExtra("BusiDetailId",busiDetailId);
        intent.putExtra("BusiId",billId);
        intent.putExtra("IsIO",true);
        intent.putExtra("ProductName",productName);

        baseAct.startActivity(intent);
    }
}
