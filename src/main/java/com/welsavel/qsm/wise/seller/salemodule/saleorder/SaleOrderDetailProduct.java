/*
 * Shows one product line of a sale order as a read-only detail page, filled only from intent
 * extras. The "SaleType" extra chooses the layout. Value 3 (package activity) and value 4
 * (special-price activity) hide the totals, rate, sale-count, remark and cost-price rows, set the
 * titles and fill the product image, name, form, attributes, unit, price and count. Any other
 * value leaves the title empty and fills none of the product fields. A tap on the image opens it
 * full size, and handle() only shows failure messages from BusinessData replies.
 */
package com.welsavel.qsm.wise.seller.salemodule.saleorder;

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
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.SaleModifyDataAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleOrderBusiness;

import org.json.JSONException;

/**
 * 销售单商品明细界面
 *
 */
public class SaleOrderDetailProduct extends BaseActivity {
	private SaleOrderBusiness saleOrderBusiness = null;
	/**
	 * Taken from the lowercase "saleType" extra, a different key from "SaleType". 0 labels the
	 * reference price as retail, and any other value labels it as wholesale.
	 */
	private int priceType = 0;
	private String isOpenTaxRate = "";
	private String saleRemark = "";
	private String productImg = "";
	private FormRemarkEditText remarkEditText = null;
	/**
	 * Overwritten in initViews with the "SaleType" extra, which defaults to 0 when absent, so the
	 * initial 1 is never used for layout.
	 */
	private int saleType = 1;// 3套餐活动、4特价活动
	private String clientRank = "0";
	private String auditState = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_order_product_detail);

		initViews();
	}

	private void initViews() {
		saleOrderBusiness = new SaleOrderBusiness(this);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		getIntent().getStringExtra("BillId");

		String title = "";
		saleType = getIntent().getIntExtra("SaleType", 0);
		priceType = getIntent().getIntExtra("saleType", 0);// 获取当前的销售方式

		if (getIntent().hasExtra("clientRank")) {
			clientRank = getIntent().getStringExtra("clientRank");
		}

		if (getIntent().hasExtra("AuditState")) {
			auditState = getIntent().getStringExtra("AuditState");
		}

		// The package (3) and special-price (4) branches hide the same rows and differ only in the
		// title texts.
		if (saleType == 3) {
			title = "套餐活动商品";
			// 设置隐藏字段
			findViewById(R.id.totalAmt).setVisibility(View.GONE);
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
			findViewById(R.id.turn_sale_count_ll).setVisibility(View.GONE);
			findViewById(R.id.no_turn_sale_count_ll).setVisibility(View.GONE);
			findViewById(R.id.remark).setVisibility(View.GONE);

			// 成本价隐藏
			findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			((TextView) findViewById(R.id.title)).setText("套餐活动信息");
		}
		else if (saleType == 4) {
			title = "特价活动商品";
			findViewById(R.id.totalAmt).setVisibility(View.GONE);
			findViewById(R.id.ll_rate).setVisibility(View.GONE);
			findViewById(R.id.turn_sale_count_ll).setVisibility(View.GONE);
			findViewById(R.id.no_turn_sale_count_ll).setVisibility(View.GONE);
			findViewById(R.id.remark).setVisibility(View.GONE);

			// 成本价隐藏
			findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
			((TextView) findViewById(R.id.title)).setText("特价活动信息");

		}
		getIntent().getStringExtra("ProductId");
		getIntent().getStringExtra("BusiDetailId");

		remarkEditText = (FormRemarkEditText) findViewById(R.id.remark);
		remarkEditText.setCanEdit(false);
		// With product type 2 the remark view is hidden, yet it is still filled below.
		if (BusiUtil.getProductType() == 2) {
			remarkEditText.setVisibility(View.GONE);
		}

		if (getIntent().hasExtra("SaleRemark")) {
			saleRemark = getIntent().getStringExtra("SaleRemark");
		}

		// A missing or empty SaleRemark is shown as "无" and never as a blank field.
		if (StringUtil.isStringEmpty(saleRemark)) {
			saleRemark = "无";
		}
		remarkEditText.setText(saleRemark);

		if (getIntent().hasExtra("IsOpenTaxRate")) {
			isOpenTaxRate = getIntent().getStringExtra("IsOpenTaxRate");
		}
		titleBar.setTitle(title);
		if (priceType == 0) {
			((TextView) findViewById(R.id.refer_price_label)).setText("零售价：");
		}
		else {
			((TextView) findViewById(R.id.refer_price_label)).setText("批发价：");
		}

		// productImg is only set in the 3 and 4 branches. For any other type it stays "", and that
		// is what the image click passes on.
		if (saleType == 3) {
			productImg = getIntent().getStringExtra("ProductImg");
			ImageView productImageView = (ImageView) findViewById(R.id.product_image);
			// The image is only loaded for a non-empty URL, with no_photo as the placeholder, and
			// isHidePicture is passed on to the loader.
			if (StringUtil.isStringNotEmpty(productImg)) {
				new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(productImageView, productImg, R.drawable.no_photo);
			}

			String productName = getIntent().getStringExtra("ProductName");
			((TextView) findViewById(R.id.product_name)).setText(productName);

			String productForm = getIntent().getStringExtra("ProductForm");
			((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

			// With product type 2 the attribute row is hidden. Otherwise the PropertyList extra,
			// "" when absent, is formatted and shown, and a null result becomes replaceNullStr's
			// text.
			if (BusiUtil.getProductType() == 2) {
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			}
			else {
				String propertyListString = "";
				if (getIntent().hasExtra("PropertyList")) {
					propertyListString = getIntent().getStringExtra("PropertyList");
				}

				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyListString)));
			}

			((FormEditText) findViewById(R.id.unitName)).setText(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_ProductUnitName));
			((FormEditText) findViewById(R.id.price)).setText(StringUtil.parseMoneyView(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_SalePrice), BaseActivity.MoneyDecimalDigits));

			((TextView) findViewById(R.id.count)).setText(StringUtil.getCountByUnit(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_SaleCount), getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits()));
		}
		else if (saleType == 4) {

			// Same fields as the package branch, except that the price field is relabelled "原价"
			// and shows OldPrice, and the count row is relabelled "特价" and shows SpecialPrice.
			// Both values go through parseMoneySplitView instead of the count formatting.
			productImg = getIntent().getStringExtra("ProductImg");
			ImageView productImageView = (ImageView) findViewById(R.id.product_image);
			if (StringUtil.isStringNotEmpty(productImg)) {
				new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(productImageView, productImg, R.drawable.no_photo);
			}

			String productName = getIntent().getStringExtra("ProductName");
			((TextView) findViewById(R.id.product_name)).setText(productName);

			String productForm = getIntent().getStringExtra("ProductForm");
			((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm));

			if (BusiUtil.getProductType() == 2) {
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			}
			else {
				String propertyListString = "";
				if (getIntent().hasExtra("PropertyList")) {
					propertyListString = getIntent().getStringExtra("PropertyList");
				}

				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(propertyListString)));
			}

			((FormEditText) findViewById(R.id.unitName)).setText(getIntent().getStringExtra(SaleModifyDataAdapter.PARAM_ProductUnitName));
			((FormEditText) findViewById(R.id.price)).setLabel("原价");
			((FormEditText) findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(getIntent().getStringExtra("OldPrice"), BaseActivity.MoneyDecimalDigits));
			((TextView) findViewById(R.id.count)).setText(StringUtil.parseMoneySplitView(getIntent().getStringExtra("SpecialPrice"), BaseActivity.MoneyDecimalDigits));

			((TextView) findViewById(R.id.count_lable)).setText("特价");
		}

		// Every saleType gets this listener, so a tap opens whatever productImg holds.
		findViewById(R.id.product_image).setOnClickListener(v -> onProductImageClick(v));
	}

	private void onProductImageClick(View v) {
		showProductImage(productImg);
	}

	@Override
	public void handle(Object message, MessageType type) {
		try {
			if (message instanceof BusinessData) {
				final BusinessData _BusinessData = (BusinessData) message;
				// Successful replies are ignored here, and a failed reply shows its RP_Message in
				// a dialog.
				if (!_BusinessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					sendMessageToActivity(_BusinessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
