/*
 * Shows a money amount as three text views from amt_view: a symbol, the part before the decimal
 * point and the part from the point on. setAmt splits the string at its first dot and gives all
 * three parts one colour. setNoPerm hides the symbol and the fraction, and the next setAmt call
 * shows them again.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

public class AmtView extends LinearLayout {

	private TextView amtBeforePoint = null;
	private TextView amtAfterPoint = null;
	private TextView amtSymbol = null;

	public AmtView(Context context) {
		super(context);
	}

	public AmtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.amt_view, this, true);

		// These lookups only work because amt_view was inflated into this view on the line above.
		amtBeforePoint = (TextView) this.findViewById(R.id.amt_before_point);
		amtAfterPoint = (TextView) this.findViewById(R.id.amt_after_point);
		amtSymbol = (TextView) this.findViewById(R.id.amt_symbol);
	}

	/**
	 * @param amtStr
	 *            金额
	 * @param color
	 */
	public void setAmt(String amtStr, int color) {
		// Re-shows the symbol and the fraction, which setNoPerm may have hidden.
		this.findViewById(R.id.amt_symbol).setVisibility(View.VISIBLE);
		amtAfterPoint.setVisibility(View.VISIBLE);
		// With a dot, "1234.5" gives "1234" before the point and ".5" after it, so the fraction
		// keeps the dot. Without a dot, "1234" gets ".00" as its fraction.
		if (amtStr.indexOf(".") > -1) {
			int pointIndex = amtStr.indexOf(".");
			amtBeforePoint.setText(amtStr.substring(0, pointIndex));
			// An integer part longer than ten characters drops to 15sp. setAmt never sets the size
			// back for a shorter amount, so only setAmtTextSize changes it again.
			if (amtStr.substring(0, pointIndex).length() > 10) {
				amtBeforePoint.setTextSize(15);
			}
			amtAfterPoint.setText(amtStr.substring(pointIndex, amtStr.length()));
		} else {
			amtBeforePoint.setText("" + amtStr);
			amtAfterPoint.setText(".00");
		}

		amtSymbol.setTextColor(color);
		amtBeforePoint.setTextColor(color);
		amtAfterPoint.setTextColor(color);
	}

	public void setAmtTextSize(int size) {
		amtBeforePoint.setTextSize(size);
	}
	/**
	 * Only the integer part stays visible.
	 */
	public void setNoPerm() {
		amtSymbol.setVisibility(View.GONE);
		amtAfterPoint.setVisibility(View.GONE);

	}

}
