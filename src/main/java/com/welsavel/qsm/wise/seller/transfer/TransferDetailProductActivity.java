/*
 * Shows the read-only details of one product line in a transfer order. initViews reads the order
 * ids and the remark from the launching Intent and asks SaleAndStorageBusiness for the line's
 * details. The reply arrives in handle, which passes a successful query result to
 * showProductDetail. showProductDetail fills the views and stores the image URL and the IsOpenIO
 * flag. The image click shows productImageUrl, and the SN button opens the SN display screen with
 * the same ids plus that flag, so both depend on showProductDetail having run first.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨商品详情
 */
public class TransferDetailProductActivity extends BaseActivity {
    /**
     * Created in initViews, whose transferDetailProductDetail request is what later delivers the
     * detail data to handle.
     */
    SaleAndStorageBusiness business = null;
    /**
     * These three ids come from Intent extras in initViews; getStringExtra returns null for an
     * absent extra, so they can end up null despite the "" defaults.
     */
    String productId = "";
    String busiId = "";
    String busiDetailId = "";
    /**
     * Stays "" until showProductDetail runs, so tapping the image before the reply passes an empty
     * URL to showProductImage.
     */
    String productImageUrl = "";
    //定义日志tag
    @SuppressWarnings("unused")
    private String logTag = "TransferDetailProductActivity";
    private TitleBarView titleBar = null;
    // 返回的是否开启出入库的标识
    private String openIOFlag;

    /**
     * Falls back to "无" when the extra is absent or empty, so the remark field never shows blank.
     */
    private String tranRemark = "";
    private FormRemarkEditText remarkEditText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_detail_product_detail);
        initViews();
    }

    /**
     * 从其他页面获取相关参数
     */
    private void initViews() {
        business = new SaleAndStorageBusiness(this);
        remarkEditText = (FormRemarkEditText) findViewById(R.id.remark);
        // The remark is display-only here; it is hidden entirely when BusiUtil.getProductType()
        // returns 2.
        remarkEditText.setCanEdit(false);
        if (BusiUtil.getProductType() == 2) {
            remarkEditText.setVisibility(View.GONE);
        }

        // Checked with hasExtra so the "" default is kept when the caller sends no remark; the
        // empty check below then replaces it.
        if (getIntent().hasExtra("TranRemark")) {
            tranRemark = getIntent().getStringExtra("TranRemark");
        }
        if (StringUtil.isStringEmpty(tranRemark)) {
            tranRemark = "无";
        }

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        busiDetailId = getIntent().getStringExtra("BusiDetailId");
        busiId = getIntent().getStringExtra("BusiId");
        productId = getIntent().getStringExtra("ProductId");
        // 设置标题
        titleBar.setTitle("调拨商品");
        // If building the request throws JSONException, the trace is printed and no reply arrives,
        // so the screen stays at its layout defaults.
        try {
            business.transferDetailProductDetail(busiId, busiDetailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the current productImageUrl at click time, not at registration time, so a later
        // reply still takes effect.
        findViewById(R.id.product_image).setOnClickListener(this::onProductImageClick);
    }

    /**
     * 商品图片显示
     */
    private void onProductImageClick(View v) {
        showProductImage(productImageUrl);
    }

    @Override
    public void handle(Object data, MessageType what) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                // 业务执行成功
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // Only the detail-query action fills the screen; any other successful reply is
                    // ignored.
                    if ("ACT_Transfer_QueryTransferDetailProductDetail"
                            .equals(busiData.getActionName())) {
                        showProductDetail(busiData);
                    }
                } else {
                    // A failed reply shows the server's RP_Message in a dialog instead of filling
                    // the screen.
                    sendMessageToActivity(busiData.getData().getString(
                            BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示调拨商品详情
     */
    private void showProductDetail(BusinessData businessData) {
        JSONObject data;
        try {
            // Every getString or getInt below throws JSONException on a missing key, which skips
            // all remaining steps. Views after the missing field keep their layout defaults.
            data = businessData.getData().getJSONObject("Data");

            // 调拨备注
            remarkEditText.setText(tranRemark);
            // 名称
            String productName = data.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
            ((TextView) findViewById(R.id.product_name)).setText(productName);
            // 型号名称
            String productForm = data.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
            ((TextView) findViewById(R.id.product_form)).setText(StringUtil
                    .replaceNullStr(productForm));
            // 属性
            String attribute = "";
            // PropertyList is optional; the has check keeps a missing list from aborting the rest
            // of the fill.
            if (data.has(PurchasedModifyDataAdapter.PARAM_PropertyList)) {
                attribute = BusiUtil.formatPropertyList(
                        data.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
            }

            ((TextView) findViewById(R.id.attribute)).setText(StringUtil
                    .replaceNullStr(attribute));

            // 单位
            ((FormEditText) findViewById(R.id.unitName)).setText(data
                    .getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName));
            // 数量
            String count = StringUtil.getCountByUnit(
                    data.getString("TranCount"), data.getString("IsDecimal"),
                    UserLoginInfo.getInstances().getCountDecimalDigits());
            // The count was formatted above from TranCount, IsDecimal and the user's count decimal
            // digits.
            TextView countEdx = (TextView) findViewById(R.id.count);
            countEdx.setText(count);

            // 判断是否开启序列号管理
            if (isOpenSn && data.getInt(PurchasedModifyDataAdapter.PARAM_SNManage) != 0) {
                // The SN icon appears only when the inherited isOpenSn is set and the product's
                // SNManage value is non-zero.
                findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);

            }
            // Kept for onSnDisplayClick, which forwards it to the SN display screen.
            openIOFlag = data.getString("IsOpenIO");
            // 查看Sn码
            if (data.getInt("SNCount") > 0) {
                findViewById(R.id.snDisplay).setVisibility(View.VISIBLE);
                // The click handler is attached only when SNCount > 0, so openIOFlag is always set
                // before onSnDisplayClick can run.
                findViewById(R.id.snDisplay).setOnClickListener(this::onSnDisplayClick);
            } else {
                findViewById(R.id.snDisplay).setVisibility(View.GONE);
            }

            productImageUrl = data.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);

            //显示商品图片
            ImageView productpic = (ImageView) findViewById(R.id.product_image);
            // An empty URL skips loading, so the image view keeps whatever the layout defines.
            if (StringUtil.isStringNotEmpty(productImageUrl)) {
                new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(productpic, productImageUrl, R.drawable.no_photo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onSnDisplayClick(View v) {
        // The SN display screen is resolved by its action string and gets the same three ids this
        // screen received, plus IsOpenIO.
        Intent intent = new Intent();
        intent.setAction(WiseActions.TransferSNDisplay_Action);
        intent.putExtra("ProductId", productId);
        intent.putExtra("BusiDetailId", busiDetailId);
        intent.putExtra("BusiId", busiId);
        intent.putExtra("IsOpenIO", openIOFlag);
        baseAct.startActivity(intent);
    }

}
