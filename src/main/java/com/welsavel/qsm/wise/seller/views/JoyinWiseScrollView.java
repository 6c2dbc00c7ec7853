/*
 * Scroll view that takes over a touch gesture only when the movement is mainly vertical, so mostly
 * horizontal drags stay with its children. Both onInterceptTouchEvent and onTouchEvent record the
 * down point in two shared fields, and the intercept check measures movement from that point.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.obbedor.app.core.common.LogUtil;

public class JoyinWiseScrollView extends ScrollView {


    public JoyinWiseScrollView(Context context) {
        super(context);
    }

    public JoyinWiseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public JoyinWiseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    float mTouchDownY = 0;
    float mTouchDownX = 0;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownY = ev.getY();
            mTouchDownX = ev.getX();
        }
        if (super.onInterceptTouchEvent(ev)) {
            float mTouchMoveX = ev.getX() - mTouchDownX;
            float mTouchMoveY = ev.getY() - mTouchDownY;
            // For example, a down at (100,100) and a move to (130,110) give dx 30 and dy 10, so
            // the child keeps the gesture. A move to (105,140) gives dy 40 against dx 5, so the
            // scroll view takes over.
            if (Math.abs(mTouchMoveY) > Math.abs(mTouchMoveX)) {
                LogUtil.d("JoyinWiseScrollView", "上下滑动了");
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down point is also recorded here, so the intercept check measures from the last down this
        // view received.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownY = ev.getY();
                mTouchDownX = ev.getX();
                break;
        }
        return super.onTouchEvent(ev);
    }


}
