/*
 * Base screen for editing a product. initViews looks up the shared rows in a fixed order and calls
 * the abstract init hooks for the name, spec and unit rows. Clicks on the rows arrive at onClick,
 * which picks an abstract handler by view id for the subclass to implement. The product being
 * edited is held in commodityInfo, and the single-unit barcode field writes each change straight
 * into its main unit, so it must be set before that field's text changes. Rows are hidden when the
 * user lacks the initial-stock permission or serial numbers are off.
 */
package com.obbedor.wise.seller.order.product.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.fragment.BaseFragment;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.SwitchView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.OrderCommodityInfoEntity;

import org.json.JSONArray;

public abstract class OrderCommodityBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The product being edited; the barcode watcher writes into its main unit on every text
     * change.
     */
    protected OrderCommodityInfoEntity commodityInfo;

    protected View rootView;

    protected SelectView multiUnitBarcodeView;// 多单位条码
    protected TextView singleUnitBarcodeValue;// 单单位条码的值
    protected RelativeLayout singleUnitBarcodeLayout;// 单单位条码显示的布局
    protected SelectView productDescriptionView;// 商品描述
    protected SelectView priceView;// 价格
    protected JSONArray itemArray;
    protected SelectView initStockView;// 期初库存
    protected SelectView stockWarnView;// 库存预警
    protected SwitchView snSwitchView;// 序列号商品开关
    protected SelectView snView;// 序列号
    protected JSONArray priceArray;
    protected SelectView relativeView;// 配件关联
    protected TextView hintView;
    private String tempText = "";
    private String tempText2 = "";

    /**
     * Stays null here; subclasses fill it.
     */
    protected JSONArray snArray = null;
    protected boolean enabled = false;

    /**
     * The click is first passed to the GrowingIO agent for analytics, then dispatched by view id.
     * Ids not listed fall through and do nothing.
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()) {
            case R.id.sv_sn:// 序列号
                this.onClickSn();
                break;
            case R.id.sv_price:// 价格
                this.onClickInputPrice();
                break;
            case R.id.sv_relative:// 配件关联
                this.onClickRelative();
                break;
            case R.id.sv_multi_unit_barcode:// 条码
                this.onClickBarcode();
                break;
            case R.id.sv_init:// 期初库存
                this.onClickInit();
                break;
            case R.id.sv_stockWarn:// 库存预警
                this.onClickStockWarn();
                break;
            case R.id.sv_product_description:// 商品描述
                this.onClickProductDescription();
                break;
        }
    }

    /**
     * Hooks run in this order: name, barcode, spec, description, price, initial stock, stock
     * warning, serial number, unit, relative. A subclass hook that depends on another row should
     * rely only on rows set up earlier in this list. initData is not called here.
     */
    protected void initViews(View view) {
        // 商品名称
        this.initNameView(view);
        // 条码
        this.initBarcodeViews(view);
        // 规格型号
        this.initSpecView(view);
        // 商品描述
        this.initProductDescriptionView(view);

        // 价格
        this.initPriceView(view);
        // 期初库存
        this.initInitStockView(view);
        // 库存预警
        this.initStockWarnView(view);
        // 序列号
        this.initSnView(view);
        // 单位
        this.initUnitView(view);
        // 配件关联
        this.initRelativeView(view);

    }

    /**
     * Not called by this class; the subclass decides when to load data.
     */
    protected abstract void initData();

    protected abstract void onClickBarcode();// 条码

    protected abstract void onClickProductDescription();// 描述

    protected abstract void onClickInputPrice();// 价格

    protected abstract void onClickInit();// 期初库存

    protected abstract void onClickStockWarn();// 库存预警

    protected abstract void onClickSn();// 序列号

    protected abstract void onClickRelative();// 配件

    protected abstract void initNameView(View view);

    /**
     * 初始化显示多单位的布局
     */
    protected abstract void initUnitView(View view);


    /**
     * 初始化相关条码信息
     */
    protected void initBarcodeViews(View view) {
        // The layout must contain these ids with these view types, or the casts and the
        // setOnClickListener calls below fail.
        multiUnitBarcodeView = (SelectView) view.findViewById(R.id.sv_multi_unit_barcode);
        singleUnitBarcodeValue = (TextView) view.findViewById(R.id.tv_single_unit_barcode_value);
        singleUnitBarcodeLayout = (RelativeLayout) view.findViewById(R.id.rl_single_unit_barcode);
        // Only the multi-unit row opens a handler; the single-unit value is edited in place
        // through the watcher below.
        multiUnitBarcodeView.setOnClickListener(this);
        // 单单位条码输入时同步到主单位
        singleUnitBarcodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text into the main unit's barcode on each change. This
                // also fires for setText from code, so commodityInfo and its main unit must exist
                // before any text is set here.
                commodityInfo.getMainUnit().setBarcode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化商品描述信息
     */
    protected void initProductDescriptionView(View view) {
        // 商品描述
        productDescriptionView = (SelectView) view.findViewById(R.id.sv_product_description);
        productDescriptionView.setOnClickListener(this);

    }

    /**
     * 初始化相关规格信息
     */
    protected abstract void initSpecView(View view);


    /**
     * 初始化相关价格信息
     */
    protected void initPriceView(View view) {

        // 价格
        priceView = (SelectView) view.findViewById(R.id.sv_price);
        priceView.setOnClickListener(this);

    }

    /**
     * 期初库存
     */
    protected void initInitStockView(View view) {
        initStockView = (SelectView) view.findViewById(R.id.sv_init);
        initStockView.setOnClickListener(this);
        // The row still gets its listener but is removed from layout when the user lacks the
        // permission for this menu id.
        if (!BusiUtil.getPermByMenuId("140101",
                BusiUtil.PERM_INIT_STOCK))
            initStockView.setVisibility(View.GONE);// 没有权限隐藏
    }

    /**
     * 库存预警初始化
     */
    protected void initStockWarnView(View view) {
        // 库存预警
        stockWarnView = (SelectView) view.findViewById(R.id.sv_stockWarn);
        stockWarnView.setOnClickListener(this);

    }


    /**
     * 序列号初始化
     */
    protected void initSnView(View view) {
        // 序列号
        snSwitchView = (SwitchView) view.findViewById(R.id.swv_sn);
        snView = (SelectView) view.findViewById(R.id.sv_sn);
        snView.setOnClickListener(this);
        // The switch and the serial number row are hidden together when serial numbers are off for
        // the logged-in user.
        if (!UserLoginInfo.getInstances().getIsOpenSN()) {
            snSwitchView.setVisibility(View.GONE);
            snView.setVisibility(View.GONE);
        }
    }


    protected void initRelativeView(View view) {
        // 配件关联
        relativeView = (SelectView) view.findViewById(R.id.sv_relative);
        relativeView.setOnClickListener(this);
    }


}
