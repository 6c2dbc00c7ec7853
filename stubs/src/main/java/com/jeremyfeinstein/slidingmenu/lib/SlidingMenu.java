// Stand-in for the SlidingMenu library's view: a plain overlay that holds the menu layout and shows or hides it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private boolean fadeEnabled;
    private float behindScrollScale;
    private int behindOffset;
    private OnClosedListener onClosedListener;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(GONE);
    }

    /** Puts this menu over the activity's content; it stays hidden until shown. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slideStyle argument is ignored. The menu is only laid over the content frame. The
        // library instead moves the activity's content inside the menu so that the content itself
        // slides.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(menu);
        placeMenu(menu, false);
    }

    public View getMenu() {
        return menu;
    }

    public void setSecondaryMenu(int layoutId) {
        setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setSecondaryMenu(View view) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = view;
        secondaryMenu.setVisibility(GONE);
        addView(secondaryMenu);
        placeMenu(secondaryMenu, true);
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu(menu, false);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Touch mode, fade degree and behind scroll scale are only stored. Unlike the library, nothing
     * here lets a swipe open the menu, and there is no fading or parallax.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    /** The width of content left showing beside an open menu, from a dimension resource. */
    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        placeMenu(menu, false);
        placeMenu(secondaryMenu, true);
    }

    private void placeMenu(View view, boolean secondary) {
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (secondary || mode == RIGHT) {
            lp.leftMargin = behindOffset;
        } else {
            lp.rightMargin = behindOffset;
        }
        view.setLayoutParams(lp);
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return isMenuShowing() && secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        open(menu, secondaryMenu);
    }

    public void showSecondaryMenu() {
        open(secondaryMenu, menu);
    }

    public void showContent() {
        if (!isMenuShowing()) {
            return;
        }
        setVisibility(GONE);
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Opening happens at once with no slide animation. The opened listener runs immediately, where
     * the library calls it after the menu has slid fully open.
     */
    private void open(View shown, View hidden) {
        if (shown != null) {
            shown.setVisibility(VISIBLE);
        }
        if (hidden != null) {
            hidden.setVisibility(GONE);
        }
        bringToFront();
        setVisibility(VISIBLE);
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }
}
