/*
 * A TextSwitcher whose two single-line text views slide vertically past each other when the text
 * changes. The constructor registers itself as the view factory and builds one incoming and one
 * outgoing VerticalScrollAnimation. next() installs them on the switcher, after which text changes
 * animate with them. Each animation moves its view by the switcher's full height over 500 ms along
 * an accelerating curve.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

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

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;

    public AutoVerticalScrollTextView(Context paramContext) {
        this(paramContext, (AttributeSet) null);
    }

    public AutoVerticalScrollTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        initAnimations();
    }

    private void initAnimations() {
        setFactory(this);
        inAnimation = createAnimation(true, true);
        // Both animations use isUp = true, so the incoming and outgoing views move in the same
        // direction.
        outAnimation = createAnimation(false, true);
    }

    private VerticalScrollAnimation createAnimation(boolean isIn, boolean isUp) {
        VerticalScrollAnimation animation = new VerticalScrollAnimation(isIn, isUp);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Called by the switcher for each of its child views. Text that does not fit on one line is
     * cut with an ellipsis at the end.
     */
    public View makeView() {
        TextView textView = new TextView(this.context);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(AndroidUtil.sp2px(getContext(), 5.0F));
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getContext().getResources().getColor(R.color.btn_orange));
        return textView;
    }

    /**
     * Installs the scroll animations only when the switcher is not already using them, so repeated
     * calls leave them in place.
     */
    public void next() {
        if(getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if(getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * Moves its view along y only, by a fraction of the switcher's height.
     */
    class VerticalScrollAnimation extends Animation {

        private float viewWidth;
        private final boolean isInAnimation;
        private final boolean isUpward;
        private Camera camera;
        private float viewHeight;

        public VerticalScrollAnimation(boolean isIn, boolean isUp) {
            this.isInAnimation = isIn;
            this.isUpward = isUp;
        }

        /**
         * Height and width are taken from the enclosing switcher, not from the passed sizes, and a
         * fresh Camera is made each time the animation is initialised.
         */
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            viewHeight = AutoVerticalScrollTextView.this.getHeight();
            viewWidth = AutoVerticalScrollTextView.this.getWidth();
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float width = viewWidth;
            float height = viewHeight;
            Camera camera = this.camera;
            // Sign of the movement: 1 when isUpward, -1 otherwise.
            int i = this.isUpward ? 1 : -1;
            Matrix matrix = transformation.getMatrix();
            camera.save();
            // Example for a height of 40 and i = 1. At interpolatedTime 0 the incoming view sits
            // at -40 and the outgoing one at 0. At 0.5 they sit at -20 and +20, and at 1 at 0 and
            // +40, so the pair shifts together by one height.
            if (isInAnimation) {
                camera.translate(0.0F, i * this.viewHeight * (interpolatedTime - 1.0F), 0.0F);
            } else {
                camera.translate(0.0F, i * this.viewHeight * interpolatedTime, 0.0F);
            }
            // The camera is saved before the translate and restored after its matrix is copied, so
            // each frame starts from an untransformed camera.
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-width, -height);
            matrix.postTranslate(width, height);
        }
    }
}
