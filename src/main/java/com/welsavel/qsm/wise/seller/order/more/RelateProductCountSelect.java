/*
 * An Android screen that lets the user pick one value, either "all" or a count from 0 to 8, and
 * hands it back to the screen that opened it. onCreate reads the current choice from the "Type"
 * extra, shows the check mark beside the matching row, and registers the activity as the click
 * listener of all ten rows. onClick marks the tapped row and puts the choice into a result intent
 * under "Type" and "TypeStr". It returns that intent with result code 1 and finishes, so one tap
 * both selects and closes the screen. The caller has to supply a "Type" extra, because onCreate
 * calls equals on it directly.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class RelateProductCountSelect extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tappable rows, one per choice; each is matched by its view id in onClick.
	 */
	private RelativeLayout allLayout;
	private RelativeLayout zeroLayout;
	private RelativeLayout oneLayout;
	private RelativeLayout twoLayout;
	private RelativeLayout threeLayout;
	private RelativeLayout fourLayout;
	private RelativeLayout fiveLayout;
	private RelativeLayout sixLayout;
	private RelativeLayout sevenLayout;
	private RelativeLayout eightLayout;
	/**
	 * Check-mark images, one per row; onClick shows exactly one of them and hides the other nine.
	 */
	private ImageView allCheck;
	private ImageView zeroCheck;
	private ImageView oneCheck;
	private ImageView twoCheck;
	private ImageView threeCheck;
	private ImageView fourCheck;
	private ImageView fiveCheck;
	private ImageView sixCheck;
	private ImageView sevenCheck;
	private ImageView eightCheck;

	/**
	 * The choice passed in by the caller: a digit "0" to "8", or any other string for "all".
	 */
	private String selectedType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.relate_product_count_select);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择关联商品数量");
		// Overwrites the empty default with the caller's value, which must not be null for the
		// comparisons below.
		selectedType = getIntent().getStringExtra("Type");
		allLayout = (RelativeLayout) findViewById(R.id.rl_all);
		zeroLayout = (RelativeLayout) findViewById(R.id.rl_zero);
		oneLayout = (RelativeLayout) findViewById(R.id.rl_one);
		twoLayout = (RelativeLayout) findViewById(R.id.rl_two);
		threeLayout = (RelativeLayout) findViewById(R.id.rl_three);
		fourLayout = (RelativeLayout) findViewById(R.id.rl_four);
		fiveLayout = (RelativeLayout) findViewById(R.id.rl_five);
		sixLayout = (RelativeLayout) findViewById(R.id.rl_six);
		sevenLayout = (RelativeLayout) findViewById(R.id.rl_seven);
		eightLayout = (RelativeLayout) findViewById(R.id.rl_eight);
		allCheck = (ImageView) findViewById(R.id.iv_all_check);
		zeroCheck = (ImageView) findViewById(R.id.iv_zero_check);
		oneCheck = (ImageView) findViewById(R.id.iv_one_check);
		twoCheck = (ImageView) findViewById(R.id.iv_two_check);
		threeCheck = (ImageView) findViewById(R.id.iv_three_check);
		fourCheck = (ImageView) findViewById(R.id.iv_four_check);
		fiveCheck = (ImageView) findViewById(R.id.iv_five_check);
		sixCheck = (ImageView) findViewById(R.id.iv_six_check);
		sevenCheck = (ImageView) findViewById(R.id.iv_seven_check);
		eightCheck = (ImageView) findViewById(R.id.iv_eight_check);

		// All rows share this activity as their listener, so a single onClick dispatches on the
		// view id.
		allLayout.setOnClickListener(this);
		zeroLayout.setOnClickListener(this);
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fourLayout.setOnClickListener(this);
		fiveLayout.setOnClickListener(this);
		sixLayout.setOnClickListener(this);
		sevenLayout.setOnClickListener(this);
		eightLayout.setOnClickListener(this);
		// Only the matching check mark is made visible here; the rest keep the visibility the
		// layout gives them. For example, "3" shows threeCheck, while "", "9" or any other
		// unlisted string falls through to allCheck.
		if (selectedType.equals("0")) {
			zeroCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("1")) {
			oneCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("2")) {
			twoCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("3")) {
			threeCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("4")) {
			fourCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("5")) {
			fiveCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("6")) {
			sixCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("7")) {
			sevenCheck.setVisibility(View.VISIBLE);
		} else if (selectedType.equals("8")) {
			eightCheck.setVisibility(View.VISIBLE);
		} else {
			allCheck.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Handles a row tap by updating the check marks, building the result and closing the screen in
	 * the same call; no separate confirm step exists.
	 */
	@Override
	public void onClick(View view) {
		// A fresh intent is built on each tap, so the result carries only the extras set in the
		// matching case.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.rl_all:
			// Every case hides all check marks except its own before finishing, which keeps
			// exactly one mark shown for the brief moment before the screen closes.
			allCheck.setVisibility(View.VISIBLE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			// "All" is returned as an empty Type. If the caller passes that value back on the next
			// open, onCreate finds no digit match and marks "all" again, so the round trip holds.
			intent.putExtra("Type", "");
			// TypeStr is the display label and Type is the code. They differ only for "all"; for
			// every count both hold the same digit.
			intent.putExtra("TypeStr", "全部");
			// Result code 1 is used rather than the platform's RESULT_OK, so the caller's
			// onActivityResult must test for 1 to see a choice.
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_zero:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.VISIBLE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			// Each count row returns its digit as both code and label, for example "0" and "0"
			// here.
			intent.putExtra("Type", "0");
			intent.putExtra("TypeStr", "0");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_one:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.VISIBLE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "1");
			intent.putExtra("TypeStr", "1");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_two:
			allCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.VISIBLE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "2");
			intent.putExtra("TypeStr", "2");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_three:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.VISIBLE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "3");
			intent.putExtra("TypeStr", "3");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_four:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.VISIBLE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "4");
			intent.putExtra("TypeStr", "4");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_five:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.VISIBLE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "5");
			intent.putExtra("TypeStr", "5");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_six:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.VISIBLE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "6");
			intent.putExtra("TypeStr", "6");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_seven:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.VISIBLE);
			eightCheck.setVisibility(View.GONE);
			intent.putExtra("Type", "7");
			intent.putExtra("TypeStr", "7");
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_eight:
			allCheck.setVisibility(View.GONE);
			zeroCheck.setVisibility(View.GONE);
			oneCheck.setVisibility(View.GONE);
			twoCheck.setVisibility(View.GONE);
			threeCheck.setVisibility(View.GONE);
			fourCheck.setVisibility(View.GONE);
			fiveCheck.setVisibility(View.GONE);
			sixCheck.setVisibility(View.GONE);
			sevenCheck.setVisibility(View.GONE);
			eightCheck.setVisibility(View.VISIBLE);
			intent.putExtra("Type", "8");
			intent.putExtra("TypeStr", "8");
			setResult(1, intent);
			finish();
			break;
		// Taps from any other view set no result and leave the screen open.
		default:
			break;
		}
	}
}
