/*
 * A single-line TextView that scrolls its text as a marquee without end.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class RunText extends TextView {

    public RunText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
    }

    /**
     * The platform animates a marquee only on a focused or selected view, so reporting focus
     * always keeps it running without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
