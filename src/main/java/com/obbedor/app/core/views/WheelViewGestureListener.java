/*
 * Drives a WheelView from touch gestures. A press while the wheel is scrolling stops the scroller
 * and drops pending messages. A drag scrolls by the negated vertical distance. A fling starts the
 * scroller from the current pixel position and queues message 0 so that WheelViewScrollHandler
 * animates it.
 */
package com.obbedor.app.core.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelViewGestureListener extends GestureDetector.SimpleOnGestureListener{

	final WheelView wheelView;

	WheelViewGestureListener(WheelView wheelView){
		this.wheelView = wheelView;
	}
    
	@Override
    public boolean onDown(MotionEvent e) {
        if (wheelView.scrolling) {
        	wheelView.scroller.forceFinished(true);
            wheelView.cancelMessages();
            return true;
        }
        // Returns false when the wheel is idle, so an idle press is not reported as handled.
        return false;
    }
	
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        wheelView.startScrolling();
        wheelView.scrollBy((int) -distanceY);
        return true;
    }
	
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Pixel position of the wheel, e.g. item 3 with height 40 and offset 10 gives 130.
        wheelView.scrollStartY = wheelView.currentItem * wheelView.getItemHeight()
                + wheelView.scrollOffset;

        // A cyclic wheel is bounded only by plus or minus Integer.MAX_VALUE; otherwise the range
        // is 0 to count times item height. The velocity passed to fling is negated and halved.
        int max = wheelView.cyclic ? Integer.MAX_VALUE : wheelView.adapter
                .getCount()
                * wheelView.getItemHeight();
        int min = wheelView.cyclic ? -max : 0;

        wheelView.scroller.fling(0, wheelView.scrollStartY, 0, (int) -velocityY / 2, 0, 0,
                min, max);

        wheelView.setNextMessage(0);
        return true;
    }
}
