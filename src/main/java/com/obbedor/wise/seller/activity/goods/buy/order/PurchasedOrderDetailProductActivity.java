/*
 * Shows a read-only detail screen for one product line of a purchase order. initView reads the
 * bill, product and detail ids, plus an optional tax flag, remark and audit state, from the
 * Intent, then asks SaleAndStorageBusiness for the product. The reply arrives later in handle,
 * which passes a successful reply for the matching action to showProductInfo and shows the error
 * message in a dialog otherwise. showProductInfo fills the views from the reply's "Data" object
 * and stores the image URL that a tap on the product image hands to showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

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
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进货单详情中商品详情
 */
public class PurchasedOrderDetailProductActivity extends BaseActivity{
	private String logTag = "PurchasedDetailProductActivity";
	SaleAndStorageBusiness business = null;
	private TitleBarView titleBar = null;
	String productId = "";
	String billId = "";
	String busiDetailId = "";
	/**
	 * Passed unchanged as the last argument of the product query; this screen never changes it.
	 */
	String queryMode = "3";
	/**
	 * Only the value "1" shows the tax rate and after-tax amount rows. Any other value, including
	 * the empty default when the extra is absent, hides them.
	 */
	private String isOpenTaxRate = "";
	private String buyRemark = "";
	/**
	 * 备注：显示进货单备注
	 */
	private FormRemarkEditText remarkEdit = null;
	/**
	 * Compared with "1" in showProductInfo. The empty default keeps the not-yet-returned row
	 * hidden when the extra is absent.
	 */
	private String auditState = "";
	String productImageUrl = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased_order_detail_product_detail);
		initView();
	}
	
	private void initView(){
		business = new SaleAndStorageBusiness(this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// getStringExtra returns null for a missing extra, so these three ids can be null. The
		// optional fields below are read only after a hasExtra check and otherwise keep their
		// defaults.
		billId = this.getIntent().getStringExtra("BillId");
		productId = this.getIntent().getStringExtra("ProductId");
		busiDetailId = getIntent().getStringExtra("BusiDetailId");
		if(this.getIntent().hasExtra("IsOpenTaxRate")){
			isOpenTaxRate = this.getIntent().getStringExtra("IsOpenTaxRate");
		}
		
		titleBar.setTitle("进货订单商品");
		TextView title = (TextView)this.findViewById(R.id.title);
		title.setText("进货订单信息");
		if(this.getIntent().hasExtra("BuyRemark")){
			buyRemark = this.getIntent().getStringExtra("BuyRemark");
		}
		if(this.getIntent().hasExtra("AuditState")){
			auditState = this.getIntent().getStringExtra("AuditState");
		}
		// A missing or empty remark becomes "无", so the read-only remark field never shows blank.
		if(StringUtil.isStringEmpty(buyRemark)){
			buyRemark = "无";
		}
		remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);

		remarkEdit.setCanEdit(false);

		// When the product type is 2, this hides the remark, and showProductInfo also hides the
		// attribute row.
		if (BusiUtil.getProductType() == 2) {
			remarkEdit.setVisibility(View.GONE);
		}

		// The result comes back asynchronously through handle. A JSONException here is only
		// logged, so the screen keeps its layout defaults.
		try {
			business.queryProductByProductIdAndBuyId(billId, busiDetailId,
					productId, queryMode);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		
		// Only the visibility of the cost price row depends on the permission. showProductInfo
		// fills its text in either case.
		if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
			findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
		}

        //查看大图
        this.findViewById(R.id.product_image).setOnClickListener(view -> onProductImageClick(view));
	}
	
	/**
	 * 
	 * 查看商品大图
	 *
	 */
	final void onProductImageClick(View view){
		// Uses the URL stored by showProductInfo. Before the query result arrives, it is still the
		// initial empty value.
		showProductImage(productImageUrl);
	}
	
	@Override
	public void handle(Object busiData,MessageType messageType){
		// Payloads that are not BusinessData, and successful replies for other actions, are
		// ignored.
		try{
			if(busiData instanceof BusinessData){
				BusinessData bd = (BusinessData)busiData;
				if(bd.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("SaleAndStorageBusiness.QueryProductByProductIdAndBuyId"
							.equals(bd.getActionName())){
						showProductInfo(bd);
					}
				}else{
					sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message)
							, MessageType.SHOW_DIALOG);
				}
			}
		}catch(JSONException ex){
			ThrowableExtension.printStackTrace(ex);
		}
	}
	
	private void showProductInfo(BusinessData bd){
		try{
			// Each getString or getInt throws if its key is missing. The catch then skips every
			// later field, so those views keep their layout content.
			JSONObject data = bd.getData().getJSONObject("Data");
			String productName = data.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
			TextView productNameText = (TextView)this.findViewById(R.id.product_name);
			productNameText.setText(productName);

			String productForm = data.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
			TextView productFormText = (TextView)findViewById(R.id.product_form);
			productFormText.setText(StringUtil.replaceNullStr(productForm));

			remarkEdit.setText(buyRemark);

			if (BusiUtil.getProductType() == 2) {
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			}else{
				String productProperty = "";
				// The property list is optional. Without it, the attribute text stays empty.
				if(data.has(PurchasedModifyDataAdapter.PARAM_PropertyList))
					productProperty = BusiUtil.formatPropertyList(data.getString(PurchasedModifyDataAdapter.PARAM_PropertyList));
				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				TextView attrText = (TextView)this.findViewById(R.id.attribute);
				attrText.setText(StringUtil.replaceNullStr(productProperty));
			}

			String productUnitName = data.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName);
			FormEditText productUnitNameText = (FormEditText)this.findViewById(R.id.unitName);
			productUnitNameText.setText(productUnitName);

			String costPrice = data.getString(PurchasedModifyDataAdapter.PARAM_ProductCostPrice);
			TextView costPriceText = (TextView)this.findViewById(R.id.cost_price);
			// The price is shown per unit. For example, a unit name of "箱" gives the formatted
			// price followed by "/箱".
			costPriceText.setText(StringUtil.parseMoneySplitView(costPrice,MoneyDecimalDigits) + "/" + productUnitName);

			String isDecimal = data.getString(PurchasedModifyDataAdapter.PARAM_IsDecimal);
			// A missing buy count counts as 0, so the not-yet-returned row stays hidden.
			double buyCount = BusiUtil.getValue(data,PurchasedModifyDataAdapter.PARAM_BuyCount,0.00d);

			TextView countText = (TextView)this.findViewById(R.id.count);
			countText.setText(StringUtil.getCountByUnit(buyCount, isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));

			FormEditText priceText = (FormEditText)this.findViewById(R.id.price);
			String buyPrice = data.getString(PurchasedModifyDataAdapter.PARAM_BuyPrice);
			priceText.setText(StringUtil.parseMoneySplitView(buyPrice, MoneyDecimalDigits));

            FormEditText amtText = (FormEditText)this.findViewById(R.id.totalAmt);
            String totalAmt = data.getString(PurchasedModifyDataAdapter.PARAM_BuyAmt);
            amtText.setText(StringUtil.parseMoneySplitView(totalAmt, MoneyDecimalDigits));

			// The returned-count row appears only when something has been returned, and its text
			// ends with the unit name.
			double returnCount = BusiUtil.getValue(data, "AlreadyReturnCount", 0.00d);
			if(returnCount > 0) {
                findViewById(R.id.ll_ruturn_count).setVisibility(View.VISIBLE);
                FormEditText returnCountText = (FormEditText) this.findViewById(R.id.return_count);
                returnCountText.setText(StringUtil.getCountByUnit(returnCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits())
                        + productUnitName);
            }

			// For example, buying 10 with 3 returned gives 7, which is shown only when auditState
			// is "1". Buying 10 with 10 returned gives 0, so the row stays hidden.
			double noReturnCount = buyCount - returnCount;
			if(noReturnCount > 0 && auditState.equals("1")){
				findViewById(R.id.no_turn_buy_count_ll).setVisibility(View.VISIBLE);
				FormEditText noReturnCountText = (FormEditText)this.findViewById(R.id.no_turn_buy_count);
				noReturnCountText.setText(StringUtil.getCountByUnit(noReturnCount, isDecimal, 
				UserLoginInfo.getInstances().getCountDecimalDigits()));
			}
			
			// isOpenSn is inherited. A non-zero SNManage shows the serial-number icon.
			if(isOpenSn){
				int snManage = data.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
				if(snManage != 0)
					findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
			}
			if("1".equals(isOpenTaxRate)){
				findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
				FormEditText taxRateEdit = (FormEditText)this.findViewById(R.id.taxRate);
				// The tax rate defaults to 100.00 when absent. It is printed with two decimals and
				// a percent sign, so 13 becomes "13.00%".
				double taxRate = BusiUtil.getValue(data,PurchasedModifyDataAdapter.PARAM_TaxRate, 100.00);
				taxRateEdit.setText(String.format(Locale.CHINA,"%.2f%%",taxRate));
				
				FormEditText afterTaxAmt = (FormEditText)this.findViewById(R.id.afterTaxAmt);
				String taxAmt = data.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);
				afterTaxAmt.setText(StringUtil.parseMoneySplitView(taxAmt, MoneyDecimalDigits));
			}else{
				findViewById(R.id.ll_rate).setVisibility(View.GONE);
			}
			
			// The URL is stored before the empty check, so the image tap always sees the latest
			// value. The image loads only for a non-empty URL, with no_photo as its placeholder.
			productImageUrl = data.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
			ImageView iv = (ImageView)this.findViewById(R.id.product_image);
			if(StringUtil.isStringNotEmpty(productImageUrl)){
				new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(iv, productImageUrl, R.drawable.no_photo);
			}
		}catch(JSONException e){
			ThrowableExtension.printStackTrace(e);
		}
	}
}
