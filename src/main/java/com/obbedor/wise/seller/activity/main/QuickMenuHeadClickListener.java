/*
 * Expands or collapses the quick menu's sections when their headers are clicked. Each section's
 * open state is stored as text in its headIndicator field: "0" means collapsed and any other text
 * means expanded. A click flips that text, changes the arrow icon and shows or hides the section's
 * menu_top view. Adding a section needs a matching indicator field, arrow id, menu_top id and case
 * here.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;
import android.widget.ImageView;

import com.obbedor.wise.seller.R;

class QuickMenuHeadClickListener implements View.OnClickListener {
	final ManageQuickMenuActivity activity;

	QuickMenuHeadClickListener(ManageQuickMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each case repeats one pattern for a numbered section. Sections 1 to 6 and 8 are handled,
		// so an id without a case, such as a seventh header, falls to default and changes nothing.
		switch (v.getId()) {
		case R.id.menu_head_1:
			// Only the exact text "0" counts as closed; "1", an empty string or any other value
			// counts as open, so the click collapses the section.
			boolean menu1IsOpen = activity.headIndicator1.getText().toString()
					.equals("0") ? false : true;
			if (menu1IsOpen) {
				// Collapse: writing "0" sets the state, the right arrow marks it closed, and GONE
				// removes the section from the layout.
				activity.headIndicator1.setText("0");
				ImageView arrowView1 = (ImageView) activity
						.findViewById(R.id.arrow_icon_1);
				arrowView1.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top1)
						.setVisibility(View.GONE);
			} else {
				// Expand: writing "1" sets the state, the down arrow marks it open, and the
				// section is made visible.
				activity.headIndicator1.setText("1");
				ImageView arrowView1 = (ImageView) activity
						.findViewById(R.id.arrow_icon_1);
				arrowView1.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top1).setVisibility(
						View.VISIBLE);
			}
			break;
		case R.id.menu_head_2:
			// Section 2 follows the same rule: text "1" leads to "0", a right arrow and menu_top2
			// GONE.
			boolean menu2IsOpen = activity.headIndicator2.getText().toString()
					.equals("0") ? false : true;
			if (menu2IsOpen) {
				activity.headIndicator2.setText("0");
				ImageView arrowView2 = (ImageView) activity
						.findViewById(R.id.arrow_icon_2);
				arrowView2.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top2)
						.setVisibility(View.GONE);
			} else {
				activity.headIndicator2.setText("1");
				ImageView arrowView2 = (ImageView) activity
						.findViewById(R.id.arrow_icon_2);
				arrowView2.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top2).setVisibility(
						View.VISIBLE);
			}
			break;
		case R.id.menu_head_3:
			// Section 3: from "0" the click writes "1", shows the down arrow and makes menu_top3
			// visible.
			boolean menu3IsOpen = activity.headIndicator3.getText().toString()
					.equals("0") ? false : true;
			if (menu3IsOpen) {
				activity.headIndicator3.setText("0");
				ImageView arrowView3 = (ImageView) activity
						.findViewById(R.id.arrow_icon_3);
				arrowView3.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top3)
						.setVisibility(View.GONE);
			} else {
				activity.headIndicator3.setText("1");
				ImageView arrowView3 = (ImageView) activity
						.findViewById(R.id.arrow_icon_3);
				arrowView3.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top3).setVisibility(
						View.VISIBLE);
			}
			break;
		case R.id.menu_head_4:
			// Section 4 keeps its state in headIndicator4 and toggles arrow_icon_4 and menu_top4
			// together.
			boolean menu4IsOpen = activity.headIndicator4.getText().toString()
					.equals("0") ? false : true;
			if (menu4IsOpen) {
				activity.headIndicator4.setText("0");
				ImageView arrowView4 = (ImageView) activity
						.findViewById(R.id.arrow_icon_4);
				arrowView4.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top4)
						.setVisibility(View.GONE);
			} else {
				activity.headIndicator4.setText("1");
				ImageView arrowView4 = (ImageView) activity
						.findViewById(R.id.arrow_icon_4);
				arrowView4.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top4).setVisibility(
						View.VISIBLE);
			}

			break;
		case R.id.menu_head_5:
			// Section 5 toggles headIndicator5, arrow_icon_5 and menu_top5 as one unit, so these
			// three must keep the same numbering.
			boolean menu5IsOpen = activity.headIndicator5.getText().toString()
					.equals("0") ? false : true;
			if (menu5IsOpen) {
				activity.headIndicator5.setText("0");
				ImageView arrowView5 = (ImageView) activity
						.findViewById(R.id.arrow_icon_5);
				arrowView5.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top5)
						.setVisibility(View.GONE);
			} else {
				activity.headIndicator5.setText("1");
				ImageView arrowView5 = (ImageView) activity
						.findViewById(R.id.arrow_icon_5);
				arrowView5.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top5).setVisibility(
						View.VISIBLE);
			}

			break;
		case R.id.menu_head_6:
			// Section 6: two clicks from "0" give "1" and then "0" again, so the section ends
			// collapsed.
			boolean menu6IsOpen = activity.headIndicator6.getText().toString()
					.equals("0") ? false : true;
			if (menu6IsOpen) {
				activity.headIndicator6.setText("0");
				ImageView arrowView6 = (ImageView) activity
						.findViewById(R.id.arrow_icon_6);
				arrowView6.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top6)
						.setVisibility(View.GONE);
			} else {
				activity.headIndicator6.setText("1");
				ImageView arrowView6 = (ImageView) activity
						.findViewById(R.id.arrow_icon_6);
				arrowView6.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top6).setVisibility(
						View.VISIBLE);
			}

			break;

		// Section 8 uses the same pattern with ids ending in 8.
		case R.id.menu_head_8:
			boolean menu8IsOpen = activity.headIndicator8.getText().toString()
					.equals("0") ? false : true;
			if (menu8IsOpen) {
				activity.headIndicator8.setText("0");
				ImageView arrowView8 = (ImageView) activity
						.findViewById(R.id.arrow_icon_8);
				arrowView8.setImageResource(R.drawable.quick_select_right_arrow);
				activity.findViewById(R.id.menu_top8)
						.setVisibility(View.GONE);
			} else {
				activity.headIndicator8.setText("1");
				ImageView arrowView8 = (ImageView) activity
						.findViewById(R.id.arrow_icon_8);
				arrowView8.setImageResource(R.drawable.quick_select_down_arrow);
				activity.findViewById(R.id.menu_top8).setVisibility(
						View.VISIBLE);
			}

			break;
		// Clicks on any other view fall through here and change nothing.
		default:
			break;
		}

	}
}
