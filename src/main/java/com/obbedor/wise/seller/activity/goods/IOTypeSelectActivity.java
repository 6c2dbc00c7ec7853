/*
 * Lets the user filter stock movements by business type and returns the choice. initView reads the
 * "Id" and "Type" extras. showTypeItems reveals the rows that fit the Type, updateSelection ticks
 * the current Id, and every row is wired to onClick. onClick returns the chosen Id and display
 * Name, then closes. It picks the result code from Type, so the caller can tell which of its four
 * requests answered.
 */
package com.obbedor.wise.seller.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class IOTypeSelectActivity extends BaseActivity implements View.OnClickListener {
	private String logTag = "IOTypeSelectActivity";
	private String id = "";
	private TitleBarView titleBar = null;
	/**
	 * initView replaces this with the "Type" extra, which is null when the caller omits it, so the
	 * "7" default does not last past initView.
	 */
	private String type = "7";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.io_type_select);
		
		initView();
	}
	
	private void initView(){
		id = getIntent().getStringExtra("Id");
		type = getIntent().getStringExtra("Type");
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("业务类型");
		
		showTypeItems();
		
		updateSelection();
		
		// All eleven rows get listeners whatever their visibility; showTypeItems only controls
		// which ones the user can see.
		findViewById(R.id.ll_all).setOnClickListener(this);
		findViewById(R.id.ll_zero).setOnClickListener(this);
		findViewById(R.id.ll_one).setOnClickListener(this);
		findViewById(R.id.ll_two).setOnClickListener(this);
		findViewById(R.id.ll_three).setOnClickListener(this);
		findViewById(R.id.ll_four_).setOnClickListener(this);
		findViewById(R.id.ll_seven).setOnClickListener(this);
		findViewById(R.id.ll_eight).setOnClickListener(this);
		findViewById(R.id.ll_nine).setOnClickListener(this);
		findViewById(R.id.ll_ten).setOnClickListener(this);
		findViewById(R.id.ll_eleven).setOnClickListener(this);
	}
	
	/**
	 * Ticks the image for the current Id, where empty means all. Ids 5 and 6, or any value not
	 * listed here, tick nothing.
	 */
	private void updateSelection(){
		if(StringUtil.isStringEmpty(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.all);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("0".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.zero);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("1".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.one);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("2".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.two);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("3".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.three);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("4".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.four);
			allSelect.setVisibility(View.VISIBLE);
		}else if("7".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.seven);
			allSelect.setVisibility(View.VISIBLE);
		}else if("8".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.eight);
			allSelect.setVisibility(View.VISIBLE);
		}else if("9".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.nine);
			allSelect.setVisibility(View.VISIBLE);
		}else if("10".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.ten);
			allSelect.setVisibility(View.VISIBLE);
		}else if("11".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.eleven);
			allSelect.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/**
	 * 7、8 库存调拨-调入，9、10 库存调拨-调出
	 */
	private void showTypeItems(){	
		
		// Types 7 and 8 show purchase, sales return, lend-out return, borrow-in and the transfer
		// row titled as inbound. Types 9 and 10 show sale, purchase return, borrow-in return,
		// lend-out and the transfer row titled as outbound. Any other Type changes no row, and the
		// all and zero rows are never touched here.
		if("7".equals(type)  ){
			findViewById(R.id.ll_one).setVisibility(View.VISIBLE);//进货
			findViewById(R.id.ll_four_).setVisibility(View.VISIBLE);//销售退货
			findViewById(R.id.ll_eleven).setVisibility(View.VISIBLE);//借出归还
			findViewById(R.id.ll_eight).setVisibility(View.VISIBLE);//借入
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);//库存调拨-调入
			TextView sevenTitle = (TextView)findViewById(R.id.tv_seven);
			sevenTitle.setText("库存调拨-调入");

		} else if("8".equals(type) ) {
			findViewById(R.id.ll_one).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_four_).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_eleven).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_eight).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			TextView sevenTitle = (TextView)findViewById(R.id.tv_seven);
			sevenTitle.setText("库存调拨-调入");

		}else if("9".equals(type) ) {
			findViewById(R.id.ll_three).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_two).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_ten).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_nine).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			TextView sevenTitle = (TextView)findViewById(R.id.tv_seven);
			sevenTitle.setText("库存调拨-调出");
			
		}else if("10".equals(type)){
			findViewById(R.id.ll_three).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_two).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_ten).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_nine).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			TextView sevenTitle = (TextView)findViewById(R.id.tv_seven);
			sevenTitle.setText("库存调拨-调出");
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent data = new Intent();
		
		// Maps each row to its Id and display Name. These Ids are the ones updateSelection checks,
		// so reopening with a returned Id ticks the same row.
		switch(v.getId()){
		case R.id.ll_all:
			data.putExtra("Id", "");
			data.putExtra("Name", "全部");
			break;
		case R.id.ll_zero:
			data.putExtra("Id", "0");
			data.putExtra("Name", "期初");
			break;
		case R.id.ll_one:
			data.putExtra("Id", "1");
			data.putExtra("Name", "进货");
			break;
		case R.id.ll_two:
			data.putExtra("Id", "2");
			data.putExtra("Name", "进货退货");
			break;
		case R.id.ll_three:
			data.putExtra("Id", "3");
			data.putExtra("Name", "销售");
			break;
		case R.id.ll_four_:
			data.putExtra("Id", "4");
			data.putExtra("Name", "销售退货");
			break;
		// The transfer row keeps Id "7" in both directions; only its Name follows Type, so Type
		// "9" returns the outbound transfer name.
		case R.id.ll_seven:
			data.putExtra("Id", "7");
			if (type.equals("7") || type.equals("8"))  {
				data.putExtra("Name", "库存调拨-调入");
			}
			else if (type.equals("9") || type.equals("10"))  {
				data.putExtra("Name", "库存调拨-调出");
			}
			break;
		case R.id.ll_eight:
			data.putExtra("Id", "8");
			data.putExtra("Name", "借入");
			break;
		case R.id.ll_nine:
			data.putExtra("Id", "9");
			data.putExtra("Name", "借出");
			break;
		case R.id.ll_ten:
			data.putExtra("Id", "10");
			data.putExtra("Name", "借入归还");
			break;
		case R.id.ll_eleven:
			data.putExtra("Id", "11");
			data.putExtra("Name", "借出归还");
			break;
		}
		// The result code encodes the request: Type 7 gives 27, 8 gives 28, 9 gives 29 and 10
		// gives 30. For any other Type, no result is set before finishing.
		if("7".equals(type)){
			setResult(27, data);
		}else if("8".equals(type)){
			setResult(28, data);
		}else if("9".equals(type)){
			setResult(29, data);
		}else if("10".equals(type)){
			setResult(30, data);
		}
		
		
		this.finish();
	}
}
