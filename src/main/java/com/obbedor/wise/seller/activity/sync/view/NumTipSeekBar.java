package com.obbedor.wise.seller.activity.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of whole steps from 0 to a maximum, used by SyncSelectCountDialog to pick how many
 * half months to sync; the listener hears each step the user moves to. Written for this project
 * from its caller.
 */
public class NumTipSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onChange(int progress);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        setMax(maxProgress);
    }

    public void setSelectProgress(int selectProgress) {
        setProgress(selectProgress);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onChange(progress);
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
