/*
 * Shows one payment order. The header fields come from the launching intent's extras plus the
 * logged-in contact name; query then asks ClientPayOrderBusiness for the order's line items, and
 * handle turns the response into rows. initViews must run first, since query reads the
 * payOrderBusiness and orderNo that it sets.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ClientPayOrderBusiness;
import com.welsavel.qsm.wise.seller.views.ProductItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity{

	  	private ClientPayOrderBusiness payOrderBusiness;
		String orderNo = "";
		private String listActivityName = "ReceivePayablesListActivity";
		private TitleBarView titleBar = null;
		private FormEditText contactNameEdit = null;
		private FormEditText orderNoEdit = null;
		private FormEditText timeEdit = null;
		private FormEditText payStatusEdit = null;
		private LinearLayout itemsLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_order_detail);
		initViews();
		query();
	}
	

	private void initViews(){
		payOrderBusiness = new ClientPayOrderBusiness(this);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("订单详情");
		
		// A missing extra yields null from getStringExtra, and that null is passed straight to
		// setText below.
		orderNo = getIntent().getStringExtra("orderNo");
		String time = getIntent().getStringExtra("Time");
		String payStatusDes = getIntent().getStringExtra("PayStatusDes");
		
		this.contactNameEdit = (FormEditText)this.findViewById(R.id.contact_name);
		this.orderNoEdit = (FormEditText)this.findViewById(R.id.order_no);
		this.timeEdit = (FormEditText)this.findViewById(R.id.time);
		this.payStatusEdit = (FormEditText)this.findViewById(R.id.pay_status);
		this.itemsLayout = (LinearLayout)this.findViewById(R.id.p_items);
		this.contactNameEdit.setText(UserLoginInfo.getInstances().getContactName());
		this.orderNoEdit.setText(orderNo);
		this.timeEdit.setText(time);
		this.payStatusEdit.setText(payStatusDes);
	}
	
	public void query(){
		try {
			payOrderBusiness.clientPayOrderDetailList(orderNo,
				       getString(R.string.buy_product_html)+"svt/ProductInteraction.shtml");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Appends one ProductItemView per array entry without clearing earlier rows. Each entry needs
	 * name, type, startData, endDate and price; a missing key throws JSONException and leaves the
	 * rows added so far in place.
	 */
	public void setDetailPage(JSONArray ja) throws JSONException{
		for(int i = 0;i<ja.length();i++){
			JSONObject json = ja.getJSONObject(i);
			ProductItemView itemView = new ProductItemView(OrderDetailActivity.this);
			View view = itemView.initView(json.getString("name"),
					                      json.getString("type"),
					                      json.getString("startData"),
					                      json.getString("endDate"),
					                      json.getString("price"),true);
			this.itemsLayout.addView(view);
		}
		
		
	}

	@Override
	public void handle(Object data, MessageType type) {
		try {
			if(data instanceof BusinessData)
			{
				final BusinessData businessData = (BusinessData)data;
				JSONObject json = businessData.getData();
				if(json.has("STATUS")) {
					// Only the string "1" counts as success. On failure MSG is preferred over
					// Message, and if neither is present nothing is shown.
					if ("1".equals(json.getString("STATUS"))) {
						setDetailPage(json.getJSONObject("DATA").getJSONArray("orderDetailList"));
					} else {
						
						if (json.has("MSG")) {
							alert(json.getString("MSG"));
						}
						else if (json.has("Message")) {
							alert(json.getString("Message"));
						}
					}
				}else {
					// Without STATUS the response must carry Message; otherwise getString throws
					// and the exception is only printed.
					alert(json.getString("Message"));
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
	}


}
