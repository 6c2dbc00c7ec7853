/*
 * Lets the user pick one of twelve label print templates and returns the choice to the caller as
 * an integer code in the "printSize" extra, with result code 1. On creation it finds every row and
 * check icon. It shows or hides optional rows based on the login's registration date, the product
 * type and the English-print setting, then marks the template passed in the "PrintSize" extra.
 * Each row's click handler marks its own icon through showPrintSize, stores the code, fills the
 * result intent and closes the screen at once. Leaving without tapping a row sets no result in
 * this class.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 标签打印尺寸修改
 */
public class ChooseLabelPrintSizeActivity extends BaseActivity{
	
	private TitleBarView titleBar;
	/**25毫米*/
	private LinearLayout layoutZb25mm;
	/**15毫米*/
	private LinearLayout layoutZb15mm;
	private ImageView icon25mm;
	private ImageView icon15mm;
	/**
	 * Result intent built in initViews and shared by every click handler. It already carries
	 * printSize 2 before any tap, so each handler only overwrites that one extra.
	 */
	private Intent printSizeIntent;
	/**57毫米*/
	private LinearLayout layout57mm;
	/**57毫米*/
	private LinearLayout commonLayout57mm;
	/**20毫米*/
	private LinearLayout footLayout20mm;
	/**
	 * Layout and icon fields pair up by size and kind. Each row layout gets a click handler in
	 * initViews, and the icon with the matching name is the check mark that showPrintSize toggles
	 * for that row.
	 */
	private LinearLayout closeLayout20mm;
	private LinearLayout closeLayout80mm;
	private LinearLayout closeLayout60mm;
	private LinearLayout layout50mm;
	private LinearLayout closeLayout40mm;
	private ImageView icon57mm;
	private ImageView footIcon20mm;
	private ImageView closeIcon20mm;
	private ImageView closeIcon60mm;
	private ImageView closeIcon40mm;
	private ImageView closeIcon80mm;
	private ImageView icon50mm;
	private ImageView commonIcon57mm;
	private ImageView commonIcon80mm;
	private LinearLayout commonLayout80mm;
	private ImageView commonIcon60mm;
	private LinearLayout commonLayout60mm;
	/**
	 * Selected template code. It starts at 2, the 57 mm row, and only the click handlers change
	 * it. Opening the screen with a PrintSize extra moves the check icon but leaves this field at
	 * 2.
	 */
	private int printSize = 2;
	/**
	 * Result code sent with every selection.
	 */
	private int resultCode = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_print_size);
		
		initViews();
	}

	private void initViews() {
		// 注册时间早于 2021-06-30 的用户显示一联标签打印
		if (-1 == DateUtil.compareDate1(UserLoginInfo.getInstances().getRegisterTime(), "2021-06-30")) {
			findViewById(R.id.ll_YP_20).setVisibility(View.VISIBLE);
		}
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		layout57mm=(LinearLayout) findViewById(R.id.ll_57mm);
		commonLayout57mm=(LinearLayout) findViewById(R.id.ll_common_57mm);
		footLayout20mm=(LinearLayout) findViewById(R.id.ll_foot_20mm);
		closeLayout20mm=(LinearLayout) findViewById(R.id.ll_close_20mm);
		closeLayout60mm=(LinearLayout) findViewById(R.id.ll_close_60mm);
		closeLayout80mm=(LinearLayout) findViewById(R.id.ll_close_80mm);
		commonLayout60mm=(LinearLayout) findViewById(R.id.ll_common_60mm);
		commonLayout80mm=(LinearLayout) findViewById(R.id.ll_common_80mm);
		layout50mm=(LinearLayout) findViewById(R.id.ll_50mm);
		closeLayout40mm=(LinearLayout) findViewById(R.id.ll_close_40mm);
		layoutZb25mm = (LinearLayout) findViewById(R.id.ll_zb_25mm);
		layoutZb15mm = (LinearLayout) findViewById(R.id.ll_zb_15mm);

		icon57mm=(ImageView) findViewById(R.id.iv57mm);
		commonIcon57mm=(ImageView) findViewById(R.id.common_iv57mm);
		closeIcon20mm=(ImageView) findViewById(R.id.close_iv20mm);
		closeIcon80mm=(ImageView) findViewById(R.id.close_iv80mm);
		closeIcon60mm=(ImageView) findViewById(R.id.close_iv60mm);
		commonIcon80mm=(ImageView) findViewById(R.id.common_iv80mm);
		commonIcon60mm=(ImageView) findViewById(R.id.common_iv60mm);
		footIcon20mm=(ImageView) findViewById(R.id.foot_iv20mm);
		icon50mm=(ImageView) findViewById(R.id.iv50mm);
		closeIcon40mm=(ImageView) findViewById(R.id.close_iv40mm);
		icon25mm=(ImageView) findViewById(R.id.iv25mm);
		icon15mm=(ImageView) findViewById(R.id.iv15mm);

		/*产品类型为3时隐藏更多尺寸*/
		if(BusiUtil.getProductType() == 3){
			// Product type 3 hides the ll_more_info block. Other product types leave it at its
			// layout visibility.
			findViewById(R.id.ll_more_info).setVisibility(View.GONE);
		}

		/**
		 * 开启英文打印设置时多一个50毫米的标签
		 */
		if (UserLoginInfo.getInstances().getIsPrintEnglishSetting()) {
			// The 50 mm row and its divider line are switched on together.
			layout50mm.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_50mm_line).setVisibility(View.VISIBLE);
		}


		printSizeIntent = new Intent();
		// The 57 mm check is shown and the intent is seeded with code 2 before the incoming value
		// is read. A PrintSize extra that showPrintSize does not handle, such as 1, therefore
		// still leaves the 57 mm row marked.
		icon57mm.setVisibility(View.VISIBLE);
		printSizeIntent.putExtra("printSize", printSize);
		String title = "标签模板";
		titleBar.setTitle(title);
		
		// The incoming key is "PrintSize" with a capital P, while the result key is "printSize".
		// Only the icons change here, and a missing value falls back to 2.
		if(getIntent().hasExtra("PrintSize")){
			showPrintSize(getIntent().getIntExtra("PrintSize", 2));
		}
		
		// Each row maps to a fixed code: common 57 mm 13, 57 mm 2, foot 20 mm 3, close 20 mm 4,
		// close 80 mm 5, close 60 mm 6, common 80 mm 11, common 60 mm 12, 50 mm 7, close 40 mm 8,
		// zb 25 mm 9, zb 15 mm 10.
		commonLayout57mm.setOnClickListener(e -> onCommon57mmClick(e));
		layout57mm.setOnClickListener(e -> on57mmClick(e));
		footLayout20mm.setOnClickListener(e -> onFoot20mmClick(e));
		closeLayout20mm.setOnClickListener(e -> onClose20mmClick(e));
		closeLayout80mm.setOnClickListener(e -> onClose80mmClick(e));
		closeLayout60mm.setOnClickListener(e -> onClose60mmClick(e));
		commonLayout80mm.setOnClickListener(e -> onCommon80mmClick(e));
		commonLayout60mm.setOnClickListener(e -> onCommon60mmClick(e));
		layout50mm.setOnClickListener(e -> on50mmClick(e));
		closeLayout40mm.setOnClickListener(e -> onClose40mmClick(e));
		layoutZb25mm.setOnClickListener(e -> onZb25mmClick(e));
		layoutZb15mm.setOnClickListener(e -> onZb15mmClick(e));
	}


	/**
	 * 57毫米 普通尺寸 点击事件
	 * @param v
	 */
	private void onCommon57mmClick(View v) {
		// Every handler takes the same steps in order: mark its icon, store the code, write the
		// code to the printSize extra, set result code 1, then finish. The icon change shows only
		// for the moment before the screen closes.
		showPrintSize(13);
		printSize = 13;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}

	/**
	 * 57毫米 点击事件
	 * @param v
	 */
	private void on57mmClick(View v) {
		// Code 2 is also the field's starting value and the fallback for the incoming PrintSize
		// extra.
		showPrintSize(2);
		printSize = 2;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}

	/**底单联20毫米 点击事件*/
	private void onFoot20mmClick(View v) {

		// Code 3 marks footIcon20mm, the foot copy of the 20 mm label.
		showPrintSize(3);
		printSize = 3;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}
	/**结单联20毫米 点击事件*/
	private void onClose20mmClick(View v) {

		// Code 4 marks closeIcon20mm. It is a separate code from 3 even though both rows are 20
		// mm.
		showPrintSize(4);
		printSize = 4;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}
	/**结单联80毫米 点击事件*/
	private void onClose80mmClick(View v) {

		// Code 5 marks closeIcon80mm. The common 80 mm row uses code 11 instead.
		showPrintSize(5);
		printSize = 5;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}
	/**结单联60毫米 点击事件*/
	private void onClose60mmClick(View v) {

		// Code 6 marks closeIcon60mm. The common 60 mm row uses code 12 instead.
		showPrintSize(6);
		printSize = 6;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}
	/**普通尺寸 80mm 点击事件*/
	private void onCommon80mmClick(View v) {

		// Code 11 marks commonIcon80mm.
		showPrintSize(11);
		printSize = 11;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode, printSizeIntent);
		finish();

	}

	/**普通尺寸 60mm 点击事件*/
	private void onCommon60mmClick(View v) {

		// Code 12 marks commonIcon60mm.
		showPrintSize(12);
		printSize = 12;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode, printSizeIntent);
		finish();

	}

	/**
	 * 50mm 英文
	 * @param v
	 */
	private void on50mmClick(View v) {
		// Code 7 marks icon50mm, the row that initViews shows when the English-print setting is
		// on.
		showPrintSize(7);
		printSize = 7;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();

	}
	
	/**
	 * 40mm 点击事件
	 * @param v
	 */
	private void onClose40mmClick(View v) {
		// Code 8 marks closeIcon40mm.
		showPrintSize(8);
		printSize = 8;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();
	}
	
	/**
	 * 25mm点击事件
	 * @param v
	 */
	private void onZb25mmClick(View v) {
		// Code 9 marks icon25mm, the check for the zb 25 mm row.
		showPrintSize(9);
		printSize = 9;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();
	}
	
	/**
	 * 15mm点击事件
	 * @param v
	 */
	private void onZb15mmClick(View v) {
		// Code 10 marks icon15mm, the check for the zb 15 mm row.
		showPrintSize(10);
		printSize = 10;
		printSizeIntent.putExtra("printSize", printSize);
		setResult(resultCode,printSizeIntent);
		finish();
	}
	
	/**
	 * Shows the one check icon that matches the code and hides the other eleven, so marks never
	 * pile up between selections. The parameter shadows the printSize field, which is left
	 * unchanged. Codes outside 2 to 13, such as 0 or 1, match no branch and leave every icon as it
	 * was.
	 */
	private void showPrintSize(int printSize) {
		if(printSize == 13){
			// Code 13 shows commonIcon57mm. icon57mm, the other 57 mm check, is hidden, so the two
			// 57 mm rows are never marked together.
			commonIcon57mm.setVisibility(View.VISIBLE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 2){
			// Code 2 shows icon57mm, the icon initViews makes visible by default.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.VISIBLE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 3){
			// Code 3 shows only footIcon20mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.VISIBLE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 4){
			// Code 4 shows only closeIcon20mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.VISIBLE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 5){
			// Code 5 shows only closeIcon80mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.VISIBLE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 6){
			// Code 6 shows only closeIcon60mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.VISIBLE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 7){
			// Code 7 shows only icon50mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.VISIBLE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 8){
			// Code 8 shows only closeIcon40mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.VISIBLE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 9){
			// Code 9 shows only icon25mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.VISIBLE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 10){
			// Code 10 shows only icon15mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.VISIBLE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 11){
			// Code 11 shows only commonIcon80mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.VISIBLE);
			commonIcon60mm.setVisibility(View.GONE);
		}else if(printSize == 12){
			// Code 12 shows only commonIcon60mm.
			commonIcon57mm.setVisibility(View.GONE);
			icon57mm.setVisibility(View.GONE);
			footIcon20mm.setVisibility(View.GONE);
			closeIcon20mm.setVisibility(View.GONE);
			closeIcon80mm.setVisibility(View.GONE);
			closeIcon60mm.setVisibility(View.GONE);
			icon50mm.setVisibility(View.GONE);
			closeIcon40mm.setVisibility(View.GONE);
			icon25mm.setVisibility(View.GONE);
			icon15mm.setVisibility(View.GONE);
			commonIcon80mm.setVisibility(View.GONE);
			commonIcon60mm.setVisibility(View.VISIBLE);
		}

	}
}
