/*
 * Shows one order: the header fields come from the launching intent and the login info, and the
 * line items come from a server request. onCreate runs initViews before query, because query needs
 * the business object and orderNo that initViews sets up. The request is asynchronous: its reply
 * reaches handle(), which adds one ProductItemView per detail item when STATUS is "1" and
 * otherwise shows the server message.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ClientPayOrderBusiness;
import com.obbedor.wise.seller.views.ProductItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity{
	private ClientPayOrderBusiness business;
	private String listActivityName ="ReceivePayablesListActivity";
	
	private TitleBarView titleBar = null;
	private FormEditText contactNameView = null ;
	private FormEditText orderNoView = null;
	private FormEditText timeView = null;
	private FormEditText payStatusView = null;
	private LinearLayout itemsLayout = null ;
	
	String orderNo = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_order_detail);
		// The order matters: query() would fail without the business object and orderNo set up in
		// initViews.
		initViews();	
		query();
	}
	
		
	private void initViews(){
		business = new ClientPayOrderBusiness(OrderDetailActivity.this);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("订单详情");
		
		// Read from the "orderNo", "Time" and "PayStatusDes" extras; the contact name comes from
		// the logged-in user rather than the intent.
		orderNo = getIntent().getStringExtra("orderNo");
		String time = getIntent().getStringExtra("Time");
		String payStatusDes = getIntent().getStringExtra("PayStatusDes");
		
		contactNameView = (FormEditText) this.findViewById(R.id.contact_name);
		orderNoView = (FormEditText) this.findViewById(R.id.order_no);
		timeView  = (FormEditText) this.findViewById(R.id.time);
		payStatusView = (FormEditText) this.findViewById(R.id.pay_status);
		itemsLayout = (LinearLayout) this.findViewById(R.id.p_items);
		
		contactNameView.setText(UserLoginInfo.getInstances().getContactName());
		orderNoView.setText(orderNo);
		timeView.setText(time);
		payStatusView.setText(payStatusDes);
	}
	
	/**
	 * Sends the detail request to the URL in R.string.order_url; the result is delivered later
	 * through handle().
	 */
	public void  query(){
		try{
			business.clientPayOrderDetailList(orderNo,getString(R.string.order_url));
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to itemsLayout without clearing it first. Each item needs "name", "type",
	 * "startData", "endDate" and "price"; a missing key throws partway through, leaving the
	 * earlier rows already added.
	 */
	public void setDetailPage(JSONArray jsonArray) throws JSONException{
		for(int i= 0 ; i< jsonArray.length();i++){
			JSONObject item = jsonArray.getJSONObject(i) ;
			ProductItemView productItemView= new ProductItemView(OrderDetailActivity.this);
			View view =productItemView.initView(item.getString("name"),item.getString("type"),item.getString("startData"),item.getString("endDate"),item.getString("price"),true) ;
			itemsLayout.addView(view);
		}
	}
	
	@Override
	public void handle(Object data, MessageType messageType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData bData = (BusinessData) data;
				JSONObject orderInfoJsonObject = bData.getData();
				// Only STATUS "1" is success; for any other value the "MSG" text is preferred over
				// "Message", and with neither key nothing is shown.
				if (orderInfoJsonObject.has("STATUS")) {
					if ("1".equals(orderInfoJsonObject.getString("STATUS"))){
						JSONObject orderData = orderInfoJsonObject.getJSONObject("DATA") ;
						setDetailPage(
								orderData.getJSONArray("orderDetailList"));
					}else{
						if (orderInfoJsonObject.has("MSG")) {
							alert(orderInfoJsonObject.getString("MSG"));
						} else if (orderInfoJsonObject.has("Message")) {
							alert(orderInfoJsonObject.getString("Message"));
						}
					}
				} else {
					// Without STATUS, a missing "Message" key throws JSONException, which is
					// caught below and only printed.
					alert(orderInfoJsonObject.getString("Message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
