/*
 * Shows a money amount as three text views (currency symbol, integer part and fractional part)
 * inflated from amt_view into this layout. setAmt splits the amount string at its first dot, fills
 * both parts and colours all three views. setNoPerm hides the symbol and the fraction, and the
 * next setAmt call shows them again. setAmtTextSize changes only the integer part.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class AmtView extends LinearLayout
{
	private Context context = null;
	private TextView beforePointText = null;
	private TextView afterPointText = null;
	private TextView symbolText = null;

	public AmtView(Context context)
	{
		// Delegates to the two-argument constructor, which inflates the layout and looks up the
		// child views.
		this(context, null);

		this.context = context;
	}

	public AmtView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		LayoutInflater
				.from(context)
				.inflate(
						R.layout.amt_view,
						this, true);

		this.beforePointText = (TextView) this
				.findViewById(R.id.amt_before_point);
		this.afterPointText = (TextView) this
				.findViewById(R.id.amt_after_point);
		this.symbolText = (TextView) this
				.findViewById(R.id.amt_symbol);

	}

	// 设置金额
	public void setAmt(String amt, int viewColor)
	{
		// The symbol and the fractional part are made visible again on every call, which undoes
		// setNoPerm.
		findViewById(R.id.amt_symbol).setVisibility(
				View.VISIBLE);
		afterPointText.setVisibility(View.VISIBLE);

		// Example: "1234.5" has its dot at index 4, giving "1234" and ".5". The fraction keeps its
		// dot and is not padded. "12" has no dot, so it shows "12" and ".00". A null amt throws
		// NullPointerException here.
		if (amt.indexOf(".") > -1)
		{
			int point = amt.indexOf(".");

			this.beforePointText.setText(amt
					.substring(0, point));
			String money = amt.substring(0, point);
			// An integer part longer than 10 characters drops to size 15. This method never
			// restores the size, so it stays for later amounts until setAmtTextSize is called.
			if (money.length() > 10)
				beforePointText.setTextSize(15);

			this.afterPointText.setText(amt.substring(
					point, amt.length()));
		}
		else
		{
			this.beforePointText.setText("" + amt);
			this.afterPointText.setText(".00");
		}

		this.symbolText.setTextColor(viewColor);
		this.beforePointText.setTextColor(viewColor);
		this.afterPointText.setTextColor(viewColor);
	}

	// 设置金额字体大小
	public void setAmtTextSize(int textSize)
	{
		this.beforePointText.setTextSize(textSize);
	}

	// 无权限调用的方法
	public void setNoPerm()
	{
		// The integer part stays visible, so only the number's whole part remains on screen.
		symbolText.setVisibility(View.GONE);
		afterPointText.setVisibility(View.GONE);
	}

}
