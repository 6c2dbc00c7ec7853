/*
 * Thin wrapper over the platform SeekBar: the two setters map straight onto setMax and
 * setProgress, and the progress listener is adapted from OnSeekBarChangeListener.
 */
package com.obbedor.wise.seller.activity.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of whole steps from 0 to a maximum, telling a listener each step the user picks.
 */
public class NumTipSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }

    public NumTipSeekBar(Context context) {
        super(context);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        setMax(maxProgress);
    }

    public void setSelectProgress(int progress) {
        setProgress(progress);
    }

    /**
     * Replaces any earlier OnSeekBarChangeListener, since a SeekBar holds only one; touch start
     * and stop are ignored.
     */
    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the listener, so setting progress from code with
                // setSelectProgress does not echo back as a pick.
                if (fromUser) {
                    listener.onProgressChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
