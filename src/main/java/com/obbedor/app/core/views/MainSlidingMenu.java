package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Side menu built from a HorizontalScrollView whose only child holds two views: the menu on the
 * left and the content on the right. The content fills the screen; the menu leaves 80dp of the
 * content visible when open. A drag that ends past half the menu width opens it.
 */
public class MainSlidingMenu extends HorizontalScrollView {
	private int menuWidth;
	private boolean showing;
	private boolean measured;

	public MainSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured && getChildCount() > 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			menuWidth = screenWidth - (int) (80 * dm.density);
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !showing) {
			scrollTo(menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		showing = true;
	}

	public void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		showing = false;
	}

	public void toggle() {
		if (showing) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isShowing() {
		return showing;
	}
}
