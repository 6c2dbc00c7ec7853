/*
 * A ListView whose measuring asks for the height of every row rather than a scrollable window onto
 * them.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class Mlistview extends ListView {
	 
	    public Mlistview(Context context) {
	        super(context);
	    }
	 
	    public Mlistview(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	     
	    public Mlistview(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	   
	    /**
	     * Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec whose
	     * top two bits hold the mode; with AT_MOST the list takes the total height of its rows.
	     */
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	// measure at full height so the list can sit inside a scrolling parent
	    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	    }
}
