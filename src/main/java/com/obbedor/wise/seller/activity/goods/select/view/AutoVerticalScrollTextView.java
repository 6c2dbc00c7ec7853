/*
 * Shows one line of text at a time and slides each new text in vertically while the old one slides
 * out. It builds its own single-line, ellipsized, orange TextView children through the ViewFactory
 * callback. It prepares an entering and a leaving VerticalScrollAnimation, each lasting 500 ms
 * with an accelerating curve. Both animations shift a child by a multiple of the switcher's own
 * height, read when the animation is initialised. next() only installs these two animations on the
 * switcher when they are not already current; it does not change the text.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;
    private Context                 context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be stored before init() runs, because setFactory makes the switcher
        // call makeView right away, and makeView builds its TextViews from this field.
        this.context = context;
        init();
    }

    private void init() {
        // The factory is installed before the animations are created, so the switcher owns its two
        // children by the time any text is set.
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
    }

    private VerticalScrollAnimation createAnimation(boolean in, boolean aToTop) {
        // Both callers pass true for the direction flag, so the entering and leaving animations
        // always move the same way.
        VerticalScrollAnimation animation = new VerticalScrollAnimation(in, aToTop);
        animation.setDuration(500L);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public View makeView() {
        final TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(AndroidUtil.sp2px(getContext(), 5.0F));
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getContext().getResources().getColor(R.color.btn_orange));
        return tv;
    }

    class VerticalScrollAnimation extends Animation {

        private final boolean entering; // 是否为进入动画
        private final boolean upward;
        private       float   viewHeight;// 这里的高度宽度是textTextSwitcher的高度宽度
        private float viewWidth;
        // 用于平移视图的Camera
        private Camera camera;

        public VerticalScrollAnimation(boolean entering, boolean upward) {
            this.entering = entering;
            this.upward = upward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Width and height come from the enclosing switcher, not from the animated child, and
            // are read again each time the animation is initialised, so a resized switcher is
            // picked up on the next run.
            viewHeight = AutoVerticalScrollTextView.this.getHeight();
            viewWidth = AutoVerticalScrollTextView.this.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float width = viewWidth;
            float height = viewHeight;
            Camera camera = this.camera;
            // The sign of direction multiplies every offset below, so flipping it mirrors both the
            // entering and leaving motion.
            final int direction = upward ? 1 : -1; // 这个表示动画滚动的方向，这边是向上滚动，如果向下滚动没需要将这个方向反向

            // 这里有个先后顺序，Matrix后一次的动画会覆盖前一次的动画，所以这里不一样。如果是进来的时候先显示一半的下一个view，
            // 那么就是要根据这个当前值计算显示一半的下一个view，如果是出去的就直接滚动就好了，后面的动画会将它覆盖的
            final Matrix matrix = t.getMatrix();
            camera.save();
            if (entering) {
                // For the entering view the offset goes from -height at time 0 to 0 at time 1;
                // with height 40 and direction 1, time 0.5 gives 1 * 40 * (0.5 - 1) = -20, halfway
                // to its resting place.
                camera.translate(0.0f, direction * viewHeight * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // For the leaving view the offset goes from 0 to +height, so the old text is
                // shifted a full height away by the end; with height 40, time 0.25 gives 10.
                camera.translate(0.0f, direction * viewHeight * interpolatedTime, 0.0f);
            }
            // save() and restore() around translate keep each frame's translation from adding onto
            // the previous one, since the Camera is reused for every frame.
            camera.getMatrix(matrix);
            camera.restore();
            // The pre- and post-translations apply the camera matrix around the point (width,
            // height) instead of the origin.
            matrix.preTranslate(-width, -height);
            matrix.postTranslate(width, height);
        }
    }

    public void next() {
        // The reference comparison skips the setters when these exact animation instances are
        // already installed.
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

}
