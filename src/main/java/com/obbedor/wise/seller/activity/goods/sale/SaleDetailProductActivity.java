/*
 * Read-only detail page for one product line of a sale or return bill. initViews reads the bill,
 * product and option values from the launching Intent, sets titles, the price label and the
 * remark, then asks SaleAndStorageBusiness to query the line. handle() passes a successful reply
 * for ACT_querySaleProductByProductIdAndBillId to showProductDetail, and shows the server message
 * in a dialog for any failed reply. showProductDetail fills every field and stores
 * productImageUrl, which the image click listener reads later. It also wires the SN button to
 * openSnDisplay, which reuses the ids kept from the Intent. type chooses between sale and return
 * JSON keys, and saleType chooses the price label and the permission that shows the reference
 * price.
 */
package com.obbedor.wise.seller.activity.goods.sale;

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
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetailProductActivity extends BaseActivity{
	/**
	 * Created in initViews; handle() picks out this query's reply by its action name.
	 */
	SaleAndStorageBusiness business = null;
	private TitleBarView titleBar = null;
	String productId = "";
	String billId = "";
	String busiDetailId = "";
	/**
	 * Value 1 selects the wholesale label and Perm_PFPrice; 0 and 2 select the retail label; any
	 * other value shows the wholesale label but checks Perm_LSPrice.
	 */
	int saleType = 0;
	/**
	 * Overwritten from the "Type" extra; if that extra is absent it becomes null, the
	 * constant-first equals calls still work, and showProductDetail takes the return branch.
	 */
	String type = "1"; //单据类型1销售，2退货
	
	private String isOpenTaxRate = "";
	
	/**
	 * Not used for display; only forwarded to the SN screen as BillIsOpenIO.
	 */
	int isOpenIO = 0;
    //销售备注，退货备注
    private String remark = "";
    private FormRemarkEditText remarkEditText = null;
	private String clientRank = "0";//客户等级
    /**
     * Stays empty until the detail arrives, so a tap on the image before then passes an empty URL.
     */
    String productImageUrl="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchased_detail_product_detail);

		initViews();

	}

	private void initViews() {
		business = new SaleAndStorageBusiness(SaleDetailProductActivity.this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// These Intent values are kept in fields because the query and openSnDisplay both reuse
		// them.
		billId = getIntent().getStringExtra("BillId");
		saleType = getIntent().getIntExtra("SaleType", 0);
		type = getIntent().getStringExtra("Type");
		productId = getIntent().getStringExtra("ProductId");
		busiDetailId = getIntent().getStringExtra("BusiDetailId");
		isOpenIO = getIntent().getIntExtra("IsOpenIO", 0);

        remarkEditText = (FormRemarkEditText)findViewById(R.id.remark);
        if(getIntent().hasExtra("clientRank"))
            clientRank = getIntent().getStringExtra("clientRank");
        // The remark is display-only on this page.
        remarkEditText.setCanEdit(false);

		//是否开启多税率
		if(getIntent().hasExtra("IsOpenTaxRate")){
			isOpenTaxRate = getIntent().getStringExtra("IsOpenTaxRate");
		}
		
		// The remark falls back to "无" when missing or empty; for a type other than "1" or "2" the
		// title and remark keep their defaults.
		if("1".equals(type)){
			titleBar.setTitle("销售商品");
			((TextView) findViewById(R.id.title)).setText("销售信息");
            if(getIntent().hasExtra("SaleRemark"))
                remark = getIntent().getStringExtra("SaleRemark");
            if (StringUtil.isStringEmpty(remark)) {
                remark = "无";
            }

		}else if("2".equals(type)){
			titleBar.setTitle("退货商品");
			((TextView) findViewById(R.id.title)).setText("退货信息");
            if(getIntent().hasExtra("ReturnRemark"))
                remark = getIntent().getStringExtra("ReturnRemark");
            if (StringUtil.isStringEmpty(remark)) {
                remark = "无";
            }
		}
		// saleType 0 and 2 are retail prices; every other value is labelled wholesale.
		if(saleType == 0 || saleType == 2)
			((TextView) findViewById(R.id.refer_price_label)).setText("零售价：");
		else
			((TextView) findViewById(R.id.refer_price_label)).setText("批发价：");
		try {
			// Only sends the request; the fields are filled once handle() receives the reply.
			business.querySaleProductByProductIdAndBillId(type, billId, productId, busiDetailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Registered before any data loads, so the click uses whatever productImageUrl holds at
		// tap time.
		findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                onProductImageClick(view);
			}
		});
	}

	final void onProductImageClick(View view) {
		showProductImage(productImageUrl);
	}

	@Override
	public void handle(Object obj, MessageType eventType) {
		try {
			// Objects that are not BusinessData are ignored; a successful reply for any other
			// action is ignored too.
			if (obj instanceof BusinessData) {
				BusinessData data = (BusinessData) obj;

				if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_querySaleProductByProductIdAndBillId".equals(data.getActionName())) {
						showProductDetail(data);
					}
				} else {
					sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showProductDetail(BusinessData data){
		try {
			// Most fields below use getString or getInt, which throw on a missing key; the throw
			// skips every later step and leaves those views unfilled.
			JSONObject productJsonObj = data.getData().getJSONObject("Data");
			
			String productName_str = productJsonObj.getString(SaleModifyDataAdapter.PARAM_ProductName);
			((TextView) findViewById(R.id.product_name)).setText(productName_str);
			
			String productForm_str = productJsonObj.getString(SaleModifyDataAdapter.PARAM_ProductForm);
			((TextView) findViewById(R.id.product_form)).setText(StringUtil.replaceNullStr(productForm_str));

            remarkEditText.setText(remark);

			// Product type 2 hides the attribute row entirely instead of showing an empty value.
			if(BusiUtil.getProductType() == 2){
				findViewById(R.id.attribute_ll).setVisibility(View.GONE);
			}else{
				String attribute_str = "";
				if(productJsonObj.has(SaleModifyDataAdapter.PARAM_PropertyList))
					attribute_str = productJsonObj.getString(SaleModifyDataAdapter.PARAM_PropertyList);

				findViewById(R.id.attribute_ll).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.attribute)).setText(StringUtil.replaceNullStr(BusiUtil.formatPropertyList(attribute_str)));
			}

			// The warehouse field appears only when the launcher sets IsMultiWarehouse, and the
			// unit field then shows its top line.
			if(getIntent().getBooleanExtra("IsMultiWarehouse", false)){
				((FormEditText) findViewById(R.id.fet_warehouse)).setText(productJsonObj.getString("WarehouseName"));
				((FormEditText) findViewById(R.id.fet_warehouse)).setVisibility(View.VISIBLE);
				((FormEditText) findViewById(R.id.unitName)).setTopLineVisiable(true);
			}
			
			// Wholesale lines need Perm_PFPrice to show the reference price; every other saleType
			// needs Perm_LSPrice.
			if(saleType == 1){
				if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
					findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
			}else{
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
					findViewById(R.id.ll_cost_price).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.ll_cost_price).setVisibility(View.GONE);
				}
				
			}
			
            String countStr = productJsonObj.getString(SaleModifyDataAdapter.PARAM_StockCount);

            BusiUtil.getValue(productJsonObj, "uIsMainUnit");
            // getJSONObject throws when MainUnit is absent or not an object, which skips
            // everything below.
            productJsonObj.getJSONObject("MainUnit");

            String uUnitName = productJsonObj.getString(SaleModifyDataAdapter.PARAM_ProductUnitName);
            int uUnitRatio = 1;
            // The ratio defaults to 1 when the key is absent or empty.
            if(productJsonObj.has("uUnitRatio") && StringUtil.isStringNotEmpty(productJsonObj.getString("uUnitRatio")))
                uUnitRatio = productJsonObj.getInt("uUnitRatio");

            int pageUnitCount = StringUtil.StringToInt(countStr);
            // The ratio 0 check avoids division by zero; with ratio 0 the count stays whole and
            // the remainder equals the full count.
            if(uUnitRatio != 0){
                pageUnitCount = pageUnitCount / uUnitRatio;
            }

            // Example: count "25" and ratio 12 give pageUnitCount 2 and a remainder of 25 - 24 =
            // 1.
            double countRemainder = StringUtil.strToDouble(countStr) - pageUnitCount * uUnitRatio;

            // The reference price is shown with "/" and the unit name appended.
            String purchasePrice = BusiUtil.getValue(productJsonObj, "RefPrice");
            ((TextView) findViewById(R.id.cost_price)).setText(StringUtil.parseMoneySplitView(purchasePrice, MoneyDecimalDigits)+"/"+uUnitName);

			((FormEditText) findViewById(R.id.unitName)).setText(productJsonObj.getString(SaleModifyDataAdapter.PARAM_ProductUnitName));
			// Sale lines read SalePrice, SaleCount and SaleAmt; every other type reads the return
			// price, count and amount keys.
			if("1".equals(type)){
				((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(productJsonObj.getString(SaleModifyDataAdapter.PARAM_SalePrice), MoneyDecimalDigits));
                ((TextView)findViewById(R.id.count)).setText(StringUtil.getCountByUnit(productJsonObj.getString(SaleModifyDataAdapter.PARAM_SaleCount), productJsonObj.getString(SaleModifyDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits()));
                ((FormEditText)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(productJsonObj.getString(SaleModifyDataAdapter.PARAM_SaleAmt), MoneyDecimalDigits));
				// Returned quantity is shown for sale lines only when the launcher sets HasReturn,
				// using the line's decimal flag and the user's count precision.
				if(getIntent().hasExtra("HasReturn")){
					String returnCount = BusiUtil.getValue(productJsonObj, PurchasedModifyDataAdapter.PARAM_ReturnCount);
					findViewById(R.id.ll_ruturn_count).setVisibility(View.VISIBLE);
                    ((FormEditText) findViewById(R.id.return_count)).setText(StringUtil.getCountByUnit(returnCount, BusiUtil.getValue(productJsonObj, PurchasedModifyDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits()));
				}
			} else{
				((FormEditText)findViewById(R.id.price)).setText(StringUtil.parseMoneySplitView(productJsonObj.getString(PurchasedModifyDataAdapter.PARAM_ReturnPrice), MoneyDecimalDigits));
                ((TextView)findViewById(R.id.count)).setText(StringUtil.getCountByUnit(productJsonObj.getString(PurchasedModifyDataAdapter.PARAM_ReturnCount), productJsonObj.getString(SaleModifyDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits()));
                ((FormEditText)findViewById(R.id.totalAmt)).setText(StringUtil.parseMoneySplitView(productJsonObj.getString(PurchasedModifyDataAdapter.PARAM_ReturnAmt), MoneyDecimalDigits));
			}
			
			// isOpenSn is inherited from BaseActivity; the icon appears for any non-zero SNManage
			// value.
			if(isOpenSn){
				if(productJsonObj.getInt(SaleModifyDataAdapter.PARAM_SNManage)!=0){
					findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
				}
			}
			// The SN button is shown only when there is at least one serial number to list;
			// otherwise it is hidden.
			if(isOpenSn && productJsonObj.getInt(SaleModifyDataAdapter.PARAM_SNManage)!=0&&productJsonObj.has("SNList")
					&& productJsonObj.getJSONArray("SNList").length()>0){
				findViewById(R.id.snDisplay).setVisibility(View.VISIBLE);
				findViewById(R.id.snDisplay).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        openSnDisplay(productName_str, view);
					}
				});
			}else {
				findViewById(R.id.snDisplay).setVisibility(View.GONE);
			}
			
			//启用多税率
			if("1".equals(isOpenTaxRate)){
				findViewById(R.id.ll_rate).setVisibility(View.VISIBLE);
				
				// The rate is printed with two decimals and a percent sign, so a value of 13 shows
				// as "13.00%".
				String taxRate = String.format(Locale.CHINA, "%.2f%%", Double.valueOf(BusiUtil.getValue(productJsonObj, SaleModifyDataAdapter.PARAM_TaxRate, 100.0)));
                ((FormEditText)findViewById(R.id.taxRate)).setText(taxRate);
                ((FormEditText)findViewById(R.id.afterTaxAmt)).setText(StringUtil.parseMoneySplitView(productJsonObj.getString(SaleModifyDataAdapter.PARAM_TaxAmt), MoneyDecimalDigits));
			}else{
				findViewById(R.id.ll_rate).setVisibility(View.GONE);
			}

            // The image loads only for a non-empty URL; otherwise the layout's own image stays.
            productImageUrl = productJsonObj.getString(SaleModifyDataAdapter.PARAM_ProductImg);
            ImageView product_image = (ImageView) findViewById(R.id.product_image);
            if(StringUtil.isStringNotEmpty(productImageUrl)){
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader(SaleDetailProductActivity.this,isHidePicture);
                asyncImageLoader.loadDrawableByPicasso(product_image,productImageUrl, R.drawable.no_photo);
            }

            // When discounts are on, the price label becomes the discounted unit price and the
            // rate uses the same two-decimal percent format.
            if(UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()){
                ((FormEditText) findViewById(R.id.fet_discount)).setVisibility(View.VISIBLE);
                String discountRate = String.format(Locale.CHINA, "%.2f%%", Double.valueOf(BusiUtil.getValue(productJsonObj, "DiscountRate", 100.0)));
                ((FormEditText)findViewById(R.id.fet_discount)).setText(discountRate);
                ((FormEditText)findViewById(R.id.price)).setLabel("折后单价");
            }

		} catch (JSONException e) {
			// JSON errors are only logged; views filled before the failure keep their values.
			e.printStackTrace();
		}
	}

    /**
     * Starts the SN display screen for this line, passing the product, detail and bill ids kept
     * from the Intent along with the product name.
     */
    final void openSnDisplay(String productName_str, View view) {
        Intent intent = new Intent();
        intent.setAction(WiseActions.SNDisplayActivity_Action);
        intent.putExtra("ProductId", productId);
        intent.putExtra("BusiDetailId", busiDetailId);
        intent.putExtra("BusiId",billId);
        intent.putExtra("ProductName", productName_str);
        intent.putExtra("BillIsOpenIO", isOpenIO);
        // baseAct is not declared here and comes from BaseActivity.
        baseAct.startActivity(intent);
    }
}
