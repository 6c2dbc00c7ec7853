/*
 * Shows a single-choice list for how many related products to filter by: an "all" row plus rows
 * for counts 0 through 8. onCreate reads the current choice from the "Type" extra and marks its
 * row. onClick marks the tapped row, hands the choice back to the caller and closes the screen
 * straight away, so there is no separate confirm step. Every result uses code 1 and carries "Type"
 * (the count as a string, empty for all) and "TypeStr" (the label to display).
 */
package com.obbedor.wise.seller.order.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class RelateProductCountSelect extends BaseActivity implements View.OnClickListener{
		
	/**
	 * Tappable rows, one per choice. Each is wired to this activity's onClick, which tells them
	 * apart by view id.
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
	 * Check marks paired with the rows above. They mark the current choice, and the code switches
	 * on one of them at each step.
	 */
	private ImageView allCheckImage;
	private ImageView zeroCheckImage;
	private ImageView oneCheckImage;
	private ImageView twoCheckImage;
	private ImageView threeCheckImage;
	private ImageView fourCheckImage;
	private ImageView fiveCheckImage;
	private ImageView sixCheckImage;
	private ImageView sevenCheckImage;
	private ImageView eightCheckImage;

	/**
	 * Choice passed in by the caller: "0" to "8" for a count. Any other value, including the empty
	 * string returned for "all", selects the all row in onCreate.
	 */
	private String selectedType = "";
	/**
	 * Views must be found before the listeners are wired and the initial mark is placed, because
	 * both of those steps dereference the fields set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.relate_product_count_select);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择关联商品数量");
		
		// This is the screen's only input. It is used once, below, to place the initial mark.
		selectedType = this.getIntent().getStringExtra("Type");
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
		
		allCheckImage = (ImageView) findViewById(R.id.iv_all_check);
		zeroCheckImage = (ImageView) findViewById(R.id.iv_zero_check);
		oneCheckImage = (ImageView) findViewById(R.id.iv_one_check);
		twoCheckImage = (ImageView) findViewById(R.id.iv_two_check);
		threeCheckImage = (ImageView) findViewById(R.id.iv_three_check);
		fourCheckImage = (ImageView) findViewById(R.id.iv_four_check);
		fiveCheckImage = (ImageView) findViewById(R.id.iv_five_check);
		sixCheckImage = (ImageView) findViewById(R.id.iv_six_check);
		sevenCheckImage = (ImageView) findViewById(R.id.iv_seven_check);
		eightCheckImage = (ImageView) findViewById(R.id.iv_eight_check);
		
		// All ten rows share one listener, this activity, so a new row needs binding here and a
		// matching case in onClick.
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
		
		// Example: Type "3" shows threeCheckImage, while Type "" or "9" fails every test and shows
		// the all mark. Only one mark is turned on here; the others keep the visibility the layout
		// gives them.
		if(selectedType.equals("0"))
		{
			zeroCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("1"))
		{
			oneCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("2"))
		{
			twoCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("3"))
		{
			threeCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("4"))
		{
			fourCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("5"))
		{
			fiveCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("6"))
		{
			sixCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("7"))
		{
			sevenCheckImage.setVisibility(View.VISIBLE);
		}else if(selectedType.equals("8"))
		{
			eightCheckImage.setVisibility(View.VISIBLE);
		}else
		{
			allCheckImage.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Each case hides every mark but the tapped one, then returns that row's value and finishes. A
	 * click whose id matches no case leaves the intent unused and the screen open.
	 */
	@Override
	@Instrumented
	public void onClick(View view) {
		// Passes the click to the GrowingIO agent before the switch, so each tap is reported even
		// when no case matches.
		VdsAgent.onClick(this, view);
		// A fresh intent is built per click, and only the matching case fills it and returns it.
		Intent intent = new Intent();
		switch(view.getId())
		{
			case R.id.rl_all	:	
				allCheckImage.setVisibility(View.VISIBLE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				// An empty Type stands for all. If it is passed back into onCreate, it fails every
				// digit test and again marks the all row, so the choice survives the round trip.
				intent.putExtra("Type", "");
				intent.putExtra("TypeStr", "全部");
				// Result code 1 is shared by every row, so the caller tells choices apart by the
				// extras, not by the code. finish follows at once, so each tap returns a single
				// result.
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_zero	:	
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.VISIBLE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				// For counts, the value and the label are the same digit string, so the caller can
				// show TypeStr without mapping it.
				intent.putExtra("Type", "0");
				intent.putExtra("TypeStr", "0");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_one	:	
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.VISIBLE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "1");
				intent.putExtra("TypeStr", "1");
				setResult(1, intent);
				finish();
				break;
			// The hide calls run in a different order here than in the other cases. Only the final
			// visibility matters, since all ten marks are set before finish.
			case R.id.rl_two	:	
				allCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.VISIBLE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "2");
				intent.putExtra("TypeStr", "2");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_three	:
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.VISIBLE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "3");
				intent.putExtra("TypeStr", "3");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_four	:
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.VISIBLE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "4");
				intent.putExtra("TypeStr", "4");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_five	:
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.VISIBLE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "5");
				intent.putExtra("TypeStr", "5");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_six	:	
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.VISIBLE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "6");
				intent.putExtra("TypeStr", "6");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_seven	:
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.VISIBLE);
				eightCheckImage.setVisibility(View.GONE);
				
				intent.putExtra("Type", "7");
				intent.putExtra("TypeStr", "7");
				setResult(1, intent);
				finish();
				break;
			case R.id.rl_eight	:
				allCheckImage.setVisibility(View.GONE);
				zeroCheckImage.setVisibility(View.GONE);
				oneCheckImage.setVisibility(View.GONE);
				twoCheckImage.setVisibility(View.GONE);
				threeCheckImage.setVisibility(View.GONE);
				fourCheckImage.setVisibility(View.GONE);
				fiveCheckImage.setVisibility(View.GONE);
				sixCheckImage.setVisibility(View.GONE);
				sevenCheckImage.setVisibility(View.GONE);
				eightCheckImage.setVisibility(View.VISIBLE);
				
				intent.putExtra("Type", "8");
				intent.putExtra("TypeStr", "8");
				setResult(1, intent);
				finish();
				break;
		}
	}
	
}
