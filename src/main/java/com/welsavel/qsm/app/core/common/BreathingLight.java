/*
 * Spins an ImageView without stopping. start() builds a linear 0–360 degree ValueAnimator with a
 * 5000 ms period that repeats forever and copies each value into the view's rotation. stop() ends
 * the animator and drops it.
 */
package com.welsavel.qsm.app.core.common;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class BreathingLight {
    private ImageView imageView;
    private ValueAnimator animator;
    public BreathingLight(ImageView imageView) {
        this.imageView = imageView;
    }
    public void start() {
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0, 360);
        rotateAnim.setDuration(5000); // 设置动画时长
        rotateAnim.setInterpolator(new LinearInterpolator()); // 线性旋转
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE); // 无限循环

        rotateAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            imageView.setRotation(value);
        });

        rotateAnim.start();
        // Only the latest animator is kept, so pair each start() with a stop().
        animator = rotateAnim;
    }

    public void stop() {
        if (animator != null) {
            // end(), unlike cancel(), sets the final 360-degree value, which looks the same as no
            // rotation.
            animator.end();
            animator = null;
        }
    }
}
