/*
 * Moves a WheelView's fling or scroll animation forward one message at a time. Each message
 * scrolls the wheel by how far the scroller's y moved since the last step, then sends the same
 * message again while the scroller is still running. Once it stops, message 0 calls
 * finishScrolling and any other message calls stopScrolling.
 */
package com.obbedor.app.core.views;

import android.os.Handler;
import android.os.Message;

class WheelViewScrollHandler extends Handler{

	final WheelView wheelView;
	
    WheelViewScrollHandler(WheelView wheelView){
		this.wheelView=wheelView;
	}
	
    @Override
    public void handleMessage(Message msg) {
        wheelView.scroller.computeScrollOffset();
        int curY = wheelView.scroller.getCurrY();
        // Example: previous y 130 and current y 150 give scrollBy(-20).
        int delta = wheelView.scrollStartY - curY;
        // Stored before scrolling, so the next step measures only the movement made after this
        // one.
        wheelView.scrollStartY = curY;
        if (delta != 0) {
        	wheelView.scrollBy(delta);
        }
        
        // scrolling is not finished when it comes to final Y
        // so, finish it manually 
        if (Math.abs(curY - wheelView.scroller.getFinalY()) < 1) {
            curY = wheelView.scroller.getFinalY();
            wheelView.scroller.forceFinished(true);
        }
        if (!wheelView.scroller.isFinished()) {
        	// Sent through wheelView.animationHandler with the same what, so the finishing branch
        	// chosen later matches the message that started the animation.
        	wheelView.animationHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
        	wheelView.finishScrolling();
        } else {
        	wheelView.stopScrolling();
        }
    }
}
