/*
 * Turns press-and-hold on a row's plus button into repeated increments. ACTION_DOWN builds a fresh
 * incrementing AutoRepeatThread for this row's count view, item map and both buttons. It stores
 * that thread in the adapter's shared repeatThread field, raises plusHeld and starts the thread.
 */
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
        // Down starts a new incrementing RefreshThread and replaces adapter.repeatThread. Up or
        // any move clears plusActive, which ends the loop. Returning true consumes the whole
        // gesture, so no click fires.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press replaces repeatThread with a new thread; nothing here stops the
                // earlier thread except the plusHeld flag.
                adapter.repeatThread = adapter.new AutoRepeatThread(true, countView, item, addBtnTxt, shortBtnTxt, position);
                adapter.plusHeld = true;
                adapter.repeatThread.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                // Move is handled like release, so even a slight slide of the finger ends the
                // repeat. The null check skips the reset when no press has yet stored a thread.
                if(adapter.repeatThread != null)
                    adapter.plusHeld = false;
                break;
        }

        return true;
    }
}
