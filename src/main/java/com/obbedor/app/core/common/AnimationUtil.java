/*
 * Builds a slide-out animation that moves a view down by its own full height over 500
 * milliseconds.
 */
package com.obbedor.app.core.common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 视图的位移动画
 */
public class AnimationUtil {
	/** 从当前位置移到自身下方（移出） */
	public static Animation moveToViewBottom() {
		// Only the Y end differs, and it is relative to the view itself: 0 stays in place and 1
		// means one full view height lower.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		animation.setDuration(500);
		return animation;
	}
}
