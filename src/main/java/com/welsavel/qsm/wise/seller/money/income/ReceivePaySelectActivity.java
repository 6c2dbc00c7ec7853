/*
 * Presents income and expense categories so the user can pick one, and returns the choice to the
 * caller. onCreate sets the layout, then initView reads the current Id and the Type (0 both, 1
 * income, 2 expense) from the launching intent. It shows the matching sections, marks the
 * currently chosen item and wires each row to onClick. Some rows depend on
 * BusiUtil.getProductType() and on whether the logged-in user is a system branch. A tap puts the
 * category Id and display name into an Intent, sets result code 30 and finishes.
 */
package com.welsavel.qsm.wise.seller.money.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

public class ReceivePaySelectActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarView titleBar = null;

    private int type = 0; // 0 全部 1 收 2 付
    /**
     * Replaced in initView by the "Id" extra, which getStringExtra returns as null when the caller
     * sent none.
     */
    private String selectedId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_pay_type_select);
		// initView must follow setContentView because every findViewById call in it needs the
		// inflated layout.
		initView();
    }

    // 初始化
	private void initView(){
        selectedId = this.getIntent().getStringExtra("Id");
        // Without a Type extra, the default 0 shows both the income and the expense sections.
        type = this.getIntent().getIntExtra("Type",0);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("收支项目");
        // Both helpers read selectedId and type, so they run only after those two fields are
        // loaded from the intent.
        showInOutLayout();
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
        // Product type 2 hides the transfer other fee row; its listener is still set above, but
        // the row cannot be tapped while gone.
        if(2 == BusiUtil.getProductType()){//产品类型为2时，不显示调拨其他费用
            findViewById(R.id.transfer_other_fee_ll).setVisibility(View.GONE);
        }

        // The freight expense row is forced visible regardless of product type.
        findViewById(R.id.logistic_amt_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.logistic_amt_ll).setOnClickListener(this);

        // The purchase and purchase return rows stay only for system branch users; for everyone
        // else both are hidden with GONE.
        if(UserLoginInfo.getInstances().getIsSysBranch()) {
            findViewById(R.id.buy_ll).setOnClickListener(this);
            findViewById(R.id.buy_return_ll).setOnClickListener(this);
        }else {
            findViewById(R.id.buy_ll).setVisibility(View.GONE);
            findViewById(R.id.buy_return_ll).setVisibility(View.GONE);
        }

        // Only product type 0 makes the sales deposit row visible here, and only type 51 the
        // online-reservation close row. Other types keep whatever visibility those rows have in
        // the layout.
        if (BusiUtil.getProductType() == 0) {
            findViewById(R.id.sale_order_ll).setVisibility(View.VISIBLE);
        }
        //网店预订
        if(BusiUtil.getProductType() == 51){
            findViewById(R.id.close_order_plus_ll).setVisibility(View.VISIBLE);
        }

	}

	/**
	 * Shows the check image next to the row whose Id matches selectedId. The Ids are the same
	 * strings onClick returns, so reopening the screen with a returned Id such as "3" marks
	 * sale_select_img for the sales income row. An Id that StringUtil.isStringEmpty accepts marks
	 * the all row, and an Id with no branch marks nothing.
	 */
	private void showSelectedIcon(){

        if(StringUtil.isStringEmpty(selectedId)){
            ((ImageView) findViewById(R.id.all_select)).setVisibility(View.VISIBLE);
        } else if("3".equals(selectedId)){//销售收入
            ((ImageView) findViewById(R.id.sale_select_img)).setVisibility(View.VISIBLE);
        } else if("2".equals(selectedId)){//进货退货
            ((ImageView) findViewById(R.id.buy_return_select_img)).setVisibility(View.VISIBLE);
        } else if("14".equals(selectedId)){//收回欠款
            ((ImageView) findViewById(R.id.receive_select_img)).setVisibility(View.VISIBLE);
        } else if("16".equals(selectedId)){//日常收入
            ((ImageView) findViewById(R.id.income_select_img)).setVisibility(View.VISIBLE);
        } else if("18".equals(selectedId)){//转入金额
            ((ImageView) findViewById(R.id.transfer_in_select_img)).setVisibility(View.VISIBLE);
        } else if("0".equals(selectedId)){//期初余额
            ((ImageView) findViewById(R.id.init_amt_select_img)).setVisibility(View.VISIBLE);
        } else if("1".equals(selectedId)){//进货支出
            ((ImageView) findViewById(R.id.buy_select_img)).setVisibility(View.VISIBLE);
        } else if("4".equals(selectedId)){//销售退货
            ((ImageView) findViewById(R.id.sale_return_select_img)).setVisibility(View.VISIBLE);
        } else if("15".equals(selectedId)){//支付欠款
            ((ImageView) findViewById(R.id.pay_select_img)).setVisibility(View.VISIBLE);
        } else if("17".equals(selectedId)){//日常支出
            ((ImageView) findViewById(R.id.cost_select_img)).setVisibility(View.VISIBLE);
        } else if("19".equals(selectedId)){//转出金额
            ((ImageView) findViewById(R.id.transfer_out_select_img)).setVisibility(View.VISIBLE);
        } else if("20".equals(selectedId)){//运费支出
            ((ImageView) findViewById(R.id.logistic_amt_select_img)).setVisibility(View.VISIBLE);
        } else if("21".equals(selectedId)){//调拨其他费用
            ((ImageView) findViewById(R.id.transfer_other_fee_select_img)).setVisibility(View.VISIBLE);
        } else if("31".equals(selectedId)){ //销售订金
            ((ImageView) findViewById(R.id.sale_order_select_img)).setVisibility(View.VISIBLE);
        } else if("42".equals(selectedId)){ //网店预订关闭
            ((ImageView) findViewById(R.id.close_order_plus_select_img)).setVisibility(View.VISIBLE);
        }
	}

	/**
	 * A type other than 0, 1 or 2 changes neither section, leaving both as the layout defines
	 * them.
	 */
	private void showInOutLayout(){
        if (type == 0) {
            findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.out_ll).setVisibility(View.VISIBLE);
        } else if (1 == type) {
            findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.out_ll).setVisibility(View.GONE);
        } else if (2 == type) {
            findViewById(R.id.in_ll).setVisibility(View.GONE);
            findViewById(R.id.out_ll).setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View v) {
       // Every view given this listener in initView has a branch below, so the returned intent
       // always carries both Id and Name. The all row returns an empty Id.
       Intent intent = new Intent();
       if (v.getId() == R.id.all_ll) {
            intent.putExtra("Id", "");
            intent.putExtra("Name", "全部");
        } else if (v.getId() == R.id.sale_ll) {
            intent.putExtra("Id", "3");
            intent.putExtra("Name", "销售收入");
        } else if (v.getId() == R.id.sale_order_ll) {
            intent.putExtra("Id", "31");
            intent.putExtra("Name", "销售订金");
        } else if (v.getId() == R.id.buy_return_ll) {
            intent.putExtra("Id", "2");
            intent.putExtra("Name", "进货退货");
        } else if (v.getId() == R.id.receive_ll) {
            intent.putExtra("Id", "14");
            intent.putExtra("Name", "收回欠款");
        } else if (v.getId() == R.id.income_ll) {
            intent.putExtra("Id", "16");
            intent.putExtra("Name", "日常收入");
        } else if (v.getId() == R.id.transfer_in_ll) {
            intent.putExtra("Id", "18");
            intent.putExtra("Name", "转入金额");
        } else if (v.getId() == R.id.init_amt_ll) {
            intent.putExtra("Id", "0");
            intent.putExtra("Name", "期初余额");
        } else if (v.getId() == R.id.buy_ll) {
            intent.putExtra("Id", "1");
            intent.putExtra("Name", "进货支出");
        } else if (v.getId() == R.id.sale_return_ll) {
            intent.putExtra("Id", "4");
            intent.putExtra("Name", "销售退货");
        } else if (v.getId() == R.id.pay_ll) {
            intent.putExtra("Id", "15");
            intent.putExtra("Name", "支付欠款");
        } else if (v.getId() == R.id.cost_ll) {
            intent.putExtra("Id", "17");
            intent.putExtra("Name", "日常支出");
        } else if (v.getId() == R.id.transfer_out_ll) {
            intent.putExtra("Id", "19");
            intent.putExtra("Name", "转出金额");
        } else if(v.getId() == R.id.transfer_other_fee_ll){
            intent.putExtra("Id", "21");
            intent.putExtra("Name", "调拨其他费用");
        } else if(v.getId() == R.id.logistic_amt_ll){
           intent.putExtra("Id", "20");
           intent.putExtra("Name", "运费支出");
        } else if (v.getId() == R.id.close_order_plus_ll){
           intent.putExtra("Id","42");
           intent.putExtra("Name","网店预订关闭");
        }
        // The caller has to check for the fixed result code 30 rather than RESULT_OK in
        // onActivityResult, and finish closes this screen right after any tap.
        setResult(30, intent); // 返回页面
        finish();
	}
}
