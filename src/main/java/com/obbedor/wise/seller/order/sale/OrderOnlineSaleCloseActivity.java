/*
 * Closes an online sale order with a reason the user types. The close button sends the reason and
 * the SaleId extra through SaleOrderBusiness, and the reply arrives in handle(). There, success
 * for ACT_SaleOrder_WriteBackSaleOrder sets result 1 and finishes, and any failure shows its
 * message in a dialog.
 */
package com.obbedor.wise.seller.order.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import org.json.JSONException;

public class OrderOnlineSaleCloseActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBar;

	private String saleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_online_sale_close);

		saleId = getIntent().getStringExtra("SaleId");

		titleBar = (TitleBarView) findViewById(R.id.title);
		titleBar.setTitle("关闭订单");

		findViewById(R.id.btn_close).setOnClickListener(this);

	}

	/**
	 * Looks the box up on each call rather than caching it.
	 */
	private EditText getCloseReasonView(){

		return (EditText) findViewById(R.id.et_close_reason);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){

			case R.id.btn_close:

				try {
					// The reason is sent as typed, even if empty.
					new SaleOrderBusiness(this).closeOnlineSaleBill(saleId,getCloseReasonView().getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void handle(Object data, MessageType messageType) {

		BusinessData businessData;

		try {

			if(data instanceof BusinessData){

				businessData = (BusinessData)data;

				// Other successful action names are ignored and leave the screen open.
				if(businessData.getData().getBoolean(BusinessData.RP_IsSuccess)){

					if("ACT_SaleOrder_WriteBackSaleOrder".equals(businessData.getActionName())){

						setResult(1);

						this.finish();
					}
				}else{
					sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
}
