/*
 * Shows one product line of a transfer as read-only detail. initView reads the business, detail
 * and product IDs and the remark from the launching intent, then asks SaleAndStorageBusiness for
 * the line's detail. The reply comes back through handle, which passes it to fillProductDetail to
 * fill the views. The fields productImageUrl and isOpenIo are only set there, so the image click
 * and the serial-number screen depend on that reply having arrived.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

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
import com.obbedor.wise.seller.adapter.TransferListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetailProductActivity extends BaseActivity {

	private String tag = "TransferDetailProductActivity";

	SaleAndStorageBusiness saleBusiness = null;

	private TitleBarView titleBar = null;
	
	String productId = "";

	String busiId = "";

	String busiDetailId = "";

	private String tranRemark = "";

	private FormRemarkEditText remarkEdit = null;

	String isOpenIo;
	
	String productImageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transfer_detail_product_detail);
		initView();
	}

	private void initView() {

		saleBusiness = new SaleAndStorageBusiness(this);

		remarkEdit = (FormRemarkEditText) findViewById(R.id.remark);
		// The remark is shown for reading only.
		remarkEdit.setCanEdit(false);

		// When BusiUtil.getProductType() returns 2 the remark row is hidden, though
		// fillProductDetail still sets its text.
		if(BusiUtil.getProductType() == 2) {
			remarkEdit.setVisibility(View.GONE);
		}
		if (getIntent().hasExtra("TranRemark")) {
			tranRemark = getIntent().getStringExtra("TranRemark");
		}
		// A missing or empty remark is replaced by the placeholder "无" so the row never shows
		// blank.
		if (StringUtil.isStringEmpty(tranRemark))
			tranRemark = "无";

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		
		// These extras are read without hasExtra checks, so a missing one stays null and is passed
		// as null to the query and to openSnDisplay.
		busiDetailId = getIntent().getStringExtra("BusiDetailId");
		busiId = getIntent().getStringExtra("BusiId");
		productId = getIntent().getStringExtra("ProductId");
		
		titleBar.setTitle("调拨商品");
		// If the request cannot be built, the error is only printed and the screen keeps its empty
		// fields.
		try {
			saleBusiness.transferDetailProductDetail(busiId, busiDetailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		findViewById(R.id.product_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProductImageClick(v);
			}
		});
		
	}

	/**
	 * Before the detail reply arrives productImageUrl is still "", so an early click passes an
	 * empty URL.
	 */
	final void onProductImageClick(View v) {
		showProductImage(productImageUrl);
	}

	@Override
	public void handle(Object msg, MessageType handleType) {
		try {
			if (msg instanceof BusinessData) {
				BusinessData _data = (BusinessData) msg;
				if (_data.getData()
						.getBoolean(BusinessData.RP_IsSuccess)) {
					if ("ACT_Transfer_QueryTransferDetailProductDetail".equals(_data
							.getActionName())) {
						fillProductDetail(_data);
					}
				} else {
					sendMessageToActivity(
							_data.getData().getString(
									BusinessData.RP_Message),
							MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void fillProductDetail(BusinessData _data) {
		try {
			// Each getString or getInt below throws when its key is absent, which skips every
			// later view; the catch at the end only prints the error.
			JSONObject data = _data.getData().getJSONObject(
								"Data");
			
			remarkEdit.setText(tranRemark);
			
			String productName = data.getString(PurchasedModifyDataAdapter.PARAM_ProductName);
			TextView nView = ((TextView) findViewById(R.id.product_name));
			nView.setText(productName);
			
			String productModel = data.getString(PurchasedModifyDataAdapter.PARAM_ProductForm);
			TextView fView = ((TextView) findViewById(R.id.product_form));
			fView.setText(StringUtil.replaceNullStr(productModel));
			
			String propertyList = "";
			if(data.has(PurchasedModifyDataAdapter.PARAM_PropertyList)){
				propertyList = data.getString(PurchasedModifyDataAdapter.PARAM_PropertyList);
				propertyList = BusiUtil.formatPropertyList(propertyList);
			}
			
			TextView aView = ((TextView) findViewById(R.id.attribute));
			aView.setText(StringUtil.replaceNullStr(propertyList));
			
			FormEditText etUnitName = ((FormEditText) findViewById(R.id.unitName));
			etUnitName.setText(data.getString(PurchasedModifyDataAdapter.PARAM_ProductUnitName));

			// The raw TranCount is formatted by its IsDecimal flag and the user's configured count
			// decimal digits.
			String count = StringUtil.getCountByUnit(data.getString(TransferListDataAdapter.PARAM_TranCount),data.getString(TransferListDataAdapter.PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());
			TextView cView = ((TextView) findViewById(R.id.count));
			cView.setText(count);
			
			// The serial-number icon appears only when isOpenSn is on and the product's SNManage
			// value is non-zero.
			if (isOpenSn) {
				int stockSn = data.getInt(PurchasedModifyDataAdapter.PARAM_SNManage);
				if(stockSn!=0){
					findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
				}
			}

			isOpenIo = data.getString("IsOpenIO");
			int SNCount = data.getInt("SNCount");
			// The serial-number entry is shown and made clickable only when the line has at least
			// one serial number.
			if(SNCount > 0) {
				findViewById(R.id.snDisplay).setVisibility(View.VISIBLE);
				findViewById(R.id.snDisplay).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openSnDisplay(v);
					}
				});
			} else {
				findViewById(R.id.snDisplay).setVisibility(View.GONE);
			}


			productImageUrl = data.getString(PurchasedModifyDataAdapter.PARAM_ProductImg);
			ImageView ivProductImg = ((ImageView)findViewById(R.id.product_image));
			// With an empty image URL nothing is loaded, and the view keeps whatever the layout
			// gives it.
			if(StringUtil.isStringNotEmpty(productImageUrl)){
				new AsyncImageLoader(this, isHidePicture).loadDrawableByPicasso(ivProductImg, productImageUrl, R.drawable.no_photo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Opens the serial-number list for this line with the same IDs and the IsOpenIO value from the
	 * detail reply. It is reachable only after fillProductDetail has made snDisplay visible.
	 */
	final void openSnDisplay(View v) {
		Intent intent = new Intent();
		intent.setAction(WiseActions.TransferSNDisplay_Action);
		
		intent.putExtra("ProductId", productId);
		intent.putExtra("BusiDetailId", busiDetailId);
		intent.putExtra("BusiId", busiId);
		intent.putExtra("IsOpenIO", isOpenIo);

		this.baseAct.startActivity(intent);
	}

}
