package com.obbedor.wise.seller.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

class PlusTouchListener implements View.OnTouchListener {

    final PdaScanAdapter adapter;
    final TextView countView;
    final Map item;
    final TextView addBtnTxt;
    final TextView shortBtnTxt;
    final int position;

    PlusTouchListener(PdaScanAdapter adapter1, TextView count2, Map map,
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
        // Down starts a new incrementing RefreshThread and replaces adapter.refreshThread. Up or
        // any move clears plusActive, which ends the loop. Returning true consumes the whole
        // gesture, so no click fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adapter.refreshThread = adapter.new RefreshThread(true, countView, item, addBtnTxt, shortBtnTxt, position);
                adapter.plusActive = true;
                adapter.refreshThread.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if(adapter.refreshThread != null)
                    adapter.plusActive = false;
                break;
        }

        return true;
    }
}
