/*
 * A TextSwitcher that makes its own single-line TextViews and slides between them vertically
 * whenever the shown text changes. The constructor registers the view itself as the view factory.
 * It then installs two VerticalScrollAnimation instances, one for the entering view and one for
 * the leaving view. Both run for 1200 ms with an accelerating curve in the same direction. next()
 * does not change the text; it only puts those two instances back if other animations were set on
 * the switcher in between.
 */
package com.welsavel.qsm.app.core.views;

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

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory{

	private VerticalScrollAnimation inAnimation;  
    private VerticalScrollAnimation outAnimation;
    private Context context;

    
	public AutoVerticalScrollTextView(Context context) {
		this(context, null);
	}
	
	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be stored before initAnimations, because setFactory asks makeView for the
		// switcher's views right away, and makeView reads this field.
		this.context = context;
		 initAnimations();
	}

	private void initAnimations() {
		setFactory(this);
		inAnimation = createAnimation(true, true);
		outAnimation = createAnimation(false, true);
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}
	
	/**
	 * The up argument picks the sign of the travel; every caller here passes true.
	 */
	private VerticalScrollAnimation createAnimation(boolean in, boolean up) {
        VerticalScrollAnimation animation = new VerticalScrollAnimation(in, up);
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation; 
    }
	
	class VerticalScrollAnimation extends Animation {  
        private float pivotY;  
        private float pivotX;  
        private final boolean in;  
        private final boolean up;  
        private Camera camera;  
          
        public VerticalScrollAnimation(boolean in, boolean up) {  
            this.in = in;  
            this.up = up;  
        }  
          
        @Override
        public void initialize(int width, int height, int parentWidth,  
                int parentHeight) {  
            super.initialize(width, height, parentWidth, parentHeight);  
            camera = new Camera();  
            // The travel distance is the animated view's own height, so each view moves exactly
            // one row.
            pivotY = getHeight();  
            pivotX = getWidth();  
        }  
  
        @Override
        protected void applyTransformation(float percent, Transformation t) {  
        	final float pivotX = this.pivotX;  
            final float pivotY = this.pivotY;  
            final Camera camera = this.camera;  
            // For the entering view, percent 0 gives an offset of −height and percent 1 gives 0.
            // For the leaving view, the offset goes from 0 to +height. Both views therefore move
            // the same way by one full row.
            final int direction = up ? 1 : -1;  
            final Matrix matrix = t.getMatrix();  
            // save and restore keep each frame's translation from building up on the shared
            // Camera.
            camera.save();
            if(in) {  
                camera.translate(0, direction * pivotY * (percent -1), 0);
            } else {  
                camera.translate(0, direction * pivotY * percent, 0);  
            }  
            camera.getMatrix(matrix);  
            camera.restore();
            matrix.preTranslate(-pivotX, -pivotY);  
            matrix.postTranslate(pivotX, pivotY);  
        }  
    } 

	@Override
	public View makeView() {
		TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);       
        textView.setTextSize(14);  
        textView.setSingleLine(true);  
        textView.setGravity(Gravity.CENTER_VERTICAL);  
        textView.setEllipsize(TextUtils.TruncateAt.END);  
        return textView; 
	}
	
	
	public void next() {  
        // The animations are compared by reference, so they are only reset when a caller has
        // installed different ones.
        if (getInAnimation() != inAnimation) {  
            setInAnimation(inAnimation);  
        }  
        if (getOutAnimation() != outAnimation) {  
            setOutAnimation(outAnimation);  
        }  
    }  
}
