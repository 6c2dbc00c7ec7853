/*
 * Lets the user pick one income or expense category and returns it to the calling screen. The
 * caller passes the current selection as the "Id" extra and a flow direction as "Type". initViews
 * reads both, hides the inflow or outflow section to match the direction, and checks the
 * preselected row. It also shows or hides some rows based on the product type and the branch flag.
 * Tapping a row puts that row's code and display name into a result Intent, sets result code 30
 * and closes the screen.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * ***********************************
 * 功能描述：收支项目选择，根据流水方向显示不同的收支项目供选择
 * **********************************
 */
public class ReceivePaySelectActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar = null;
	private int type = 0;//0,所有; 1,流入;2,流出
	/**
	 * Category code of the current selection, read from the caller's "Id" extra; an empty value
	 * checks the All row.
	 */
	private String id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.receive_pay_type_select);
		initViews();		
	}

	private void initViews(){
		// Both extras come from the launching Intent; a missing "Type" defaults to 0, so both
		// sections stay visible.
		id = getIntent().getStringExtra("Id");
		type = getIntent().getIntExtra("Type",0);
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("收支项目");
		
		// Must run after setContentView, because it looks up the inflow and outflow section views
		// in the inflated layout.
		updateDirectionVisibility();
		
		// Relies on id having been read above; it shows the check image on at most one row.
		showSelectedIcon();
		findViewById(R.id.all_ll).setOnClickListener(this);
		findViewById(R.id.sale_ll).setOnClickListener(this);
		findViewById(R.id.sale_order_ll).setOnClickListener(this);
		findViewById(R.id.buy_return_ll).setOnClickListener(this);
		findViewById(R.id.receive_ll).setOnClickListener(this);
		findViewById(R.id.income_ll).setOnClickListener(this);
		findViewById(R.id.transfer_in_ll).setOnClickListener(this);
		findViewById(R.id.init_amt_ll).setOnClickListener(this);
		
		findViewById(R.id.buy_ll).setOnClickListener(this);
		findViewById(R.id.sale_return_ll).setOnClickListener(this);
		findViewById(R.id.pay_ll).setOnClickListener(this);
		findViewById(R.id.cost_ll).setOnClickListener(this);
		findViewById(R.id.transfer_out_ll).setOnClickListener(this);
		findViewById(R.id.transfer_other_fee_ll).setOnClickListener(this);
		findViewById(R.id.close_order_plus_ll).setOnClickListener(this);
		
		// With product type 2 the other-transfer-fee row is hidden, even though its click listener
		// was already set.
		if(2 == BusiUtil.getProductType())
			findViewById(R.id.transfer_other_fee_ll).setVisibility(View.GONE);
		
		findViewById(R.id.logistic_amt_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.logistic_amt_ll).setOnClickListener(this);
		// Only users whose login info reports a system branch see the purchase and purchase-return
		// rows; for all other users both rows are hidden.
		if(UserLoginInfo.getInstances().getIsSysBranch()){
			findViewById(R.id.buy_ll).setOnClickListener(this);
			findViewById(R.id.buy_return_ll).setOnClickListener(this);
		}else{
			findViewById(R.id.buy_ll).setVisibility(View.GONE);
			findViewById(R.id.buy_return_ll).setVisibility(View.GONE);
		}
		// The sale deposit row is made visible here only for product type 0, and the
		// online-order-close row below only for product type 51.
		if(BusiUtil.getProductType() == 0)
		{
			findViewById(R.id.sale_order_ll).setVisibility(View.VISIBLE);
		}
		if(BusiUtil.getProductType() == 51)
		{
			findViewById(R.id.close_order_plus_ll).setVisibility(View.VISIBLE);
		}
	}
	/** 
	* 功能描述：显示已选择的收支项目选项正确图片 
	* 
	* @return void
	*/
	private void showSelectedIcon(){
		// The codes tested here are the same ones onClick returns for each row, so reopening the
		// screen with a returned Id checks the same row. For example, tapping receive_ll returns
		// "14", and an id of "14" shows receive_select_img. An id that matches no branch leaves
		// every check hidden.
		if(StringUtil.isStringEmpty(id)){
			ImageView imageView = (ImageView)findViewById(R.id.all_select);
			imageView.setVisibility(View.VISIBLE);
		}else if("3".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.sale_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("2".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.buy_return_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("14".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.receive_select_img);
			imageView.setVisibility(View.VISIBLE);
			
		}else if("16".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.income_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("18".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.transfer_in_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("0".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.init_amt_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("1".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.buy_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("4".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.sale_return_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("15".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.pay_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("17".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.cost_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("19".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.transfer_out_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("20".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.logistic_amt_select_img);
			imageView.setVisibility(View.VISIBLE);
		}else if("21".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.transfer_other_fee_select_img);
			imageView.setVisibility(View.VISIBLE);
		}
		else if("31".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.sale_order_select_img);
			imageView.setVisibility(View.VISIBLE);
		}
		else if("42".equals(id)){
			ImageView imageView = (ImageView)findViewById(R.id.close_order_plus_select_img);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	/** 
	* 功能描述：根据流水的收支方向决定显示的收支项目的种类区域 
	* 
	* @return void
	*/
	private void updateDirectionVisibility(){
		// A type other than 0, 1 or 2 leaves both sections as the layout defines them.
		if(type == 0){
			findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.out_ll).setVisibility(View.VISIBLE);
		}else if(1 == type){
			findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.out_ll).setVisibility(View.GONE);
		}else if(2 == type){
			findViewById(R.id.in_ll).setVisibility(View.GONE);
			findViewById(R.id.out_ll).setVisibility(View.VISIBLE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Hands the click to the GrowingIO agent before the selection is handled.
		VdsAgent.onClick(this, v);
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.all_ll:
			// An empty Id stands for All, which matches the empty check in showSelectedIcon.
			intent.putExtra("Id", "");
			intent.putExtra("Name", "全部");
			break;
		case R.id.sale_ll:
			intent.putExtra("Id", "3");
			intent.putExtra("Name", "销售收入");
			break;
		case R.id.sale_order_ll:
			intent.putExtra("Id", "31");
			intent.putExtra("Name", "销售订金");
			break;
		case R.id.sale_return_ll:
			intent.putExtra("Id", "4");
			intent.putExtra("Name", "销售退货");
			break;
			
		case R.id.buy_ll:
			intent.putExtra("Id", "1");
			intent.putExtra("Name", "进货支出");
			break;
		case R.id.buy_return_ll:
			intent.putExtra("Id", "2");
			intent.putExtra("Name", "进货退货");
			break;
			
		case R.id.receive_ll:
			intent.putExtra("Id", "14");
			intent.putExtra("Name", "收回欠款");
			
			break;
		case R.id.pay_ll:
			intent.putExtra("Id", "15");
			intent.putExtra("Name", "支付欠款");
			break;
			
		case R.id.income_ll:
			intent.putExtra("Id", "16");
			intent.putExtra("Name", "日常收入");
			break;
		case R.id.transfer_in_ll:
			intent.putExtra("Id", "18");
			intent.putExtra("Name", "转入金额");
			break;
		case R.id.init_amt_ll:
			intent.putExtra("Id", "0");
			intent.putExtra("Name", "期初余额");
			break;
		case R.id.cost_ll:
			intent.putExtra("Id", "17");
			intent.putExtra("Name", "日常支出");
			break;
		case R.id.transfer_out_ll:
			intent.putExtra("Id", "19");
			intent.putExtra("Name", "转出金额");
			break;
		case R.id.logistic_amt_ll:
			intent.putExtra("Id", "20");
			intent.putExtra("Name", "运费支出");
			break;
		case R.id.transfer_other_fee_ll:
			intent.putExtra("Id", "21");
			intent.putExtra("Name", "调拨其他费用");
			break;
		case R.id.close_order_plus_ll:
			intent.putExtra("Id", "42");
			intent.putExtra("Name", "网店订单关闭");
			break;
		}
        // Every row returns result code 30, so the caller can tell the rows apart only by the "Id"
        // and "Name" extras; the screen closes right after the first tap.
        this.setResult(30, intent);
        this.finish();
	}
}
