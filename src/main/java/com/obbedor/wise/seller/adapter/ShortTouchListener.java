package com.obbedor.wise.seller.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

class ShortTouchListener implements View.OnTouchListener {

    final PdaScanAdapter adapter;
    final TextView countView;
    final Map item;
    final TextView addBtnTxt;
    final TextView shortBtnTxt;
    final int position;

    ShortTouchListener(PdaScanAdapter adapter1, TextView count2, Map map,
                                   TextView nextView, TextView preView, int position) {
        adapter = adapter1;
        countView = count2;
        item = map;
        addBtnTxt = nextView;
        shortBtnTxt = preView;
        this.position = position;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
	    	// Down starts a new decrementing RefreshThread and replaces adapter.repeatThread. Up
	    	// or any move clears shortActive, which ends the loop. Returning true consumes the
	    	// whole gesture, so no click fires.
	    	case MotionEvent.ACTION_DOWN:
	    		adapter.repeatThread = adapter.new AutoRepeatThread(false, countView, item, addBtnTxt, shortBtnTxt, position);
                adapter.minusHeld = true;
				adapter.repeatThread.start();
            	break;
        	case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_MOVE:
            	if(adapter.repeatThread != null)
                    adapter.minusHeld = false;
                break;
	    }
	     
		return true;
	 }
}
