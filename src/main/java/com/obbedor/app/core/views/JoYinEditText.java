/*
 * An AppCompatEditText that shows a clear icon at its right edge while it has focus and holds
 * text, and empties itself when that icon is tapped. init picks the icon and registers the view as
 * its own focus and text listener. onFocusChange and onTextChanged both call setClearIconVisible,
 * which swaps the right compound drawable and keeps the other three. A static shake animation is
 * also offered.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;

public class JoYinEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

	// 删除按钮的引用
	private Drawable mClearDrawable;
	// 控件是否有焦点
	private boolean hasFoucs;

	public JoYinEditText(Context context) {
		this(context, null);
	}

	/**
	 * 加载布局文件的时候会用
	 *
	 * @param context
	 * @param attrs
	 */
	public JoYinEditText(Context context, AttributeSet attrs) {

		// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);

	}

	public JoYinEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			// When no right drawable is set in XML, product type 51 picks the order login icon
			// that matches BaseActivity.LoginIsOnLinePattern. Other product types use login_clear.
			if (BusiUtil.getProductType() == 51) {
				if (BaseActivity.LoginIsOnLinePattern) {
					mClearDrawable = getResources().getDrawable(R.drawable.order_login_clear);
				} else {
					mClearDrawable = getResources().getDrawable(R.drawable.order_login_clear_offline);
				}
			} else {
				mClearDrawable = getResources().getDrawable(R.drawable.login_clear);

			}
		}

		// The bounds keep the intrinsic size but are shifted 10 px down. setCompoundDrawables uses
		// these bounds as given.
		mClearDrawable.setBounds(0, 10, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight()+10);
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
	 * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// Only the horizontal position is checked. The tap must fall between the start of
				// the right drawable area and the right padding; for example, width 400,
				// paddingRight 10 and total right padding 60 accept x from 340 to 390. Clearing
				// the text then hides the icon through onTextChanged while focused, and the event
				// still reaches super.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				
				if (touchable) {
					this.setText("");
				}				
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 *
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {
		// For product type 51 the icon is chosen again on every call, so a change to
		// LoginIsOnLinePattern shows the next time visibility is set.
		if (BusiUtil.getProductType() == 51) {
			if (BaseActivity.LoginIsOnLinePattern) {
				mClearDrawable = getResources().getDrawable(R.drawable.order_login_clear);
			} else {
				mClearDrawable = getResources().getDrawable(R.drawable.order_login_clear_offline);
			}
			mClearDrawable.setBounds(0, 10, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight()+10);

		}

		Drawable right = visible ? mClearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count,
			int after) {
		// Text changes made while unfocused leave the icon as it is.
		if(hasFoucs){
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 *
	 */
	public void setShakeAnimation(){
		this.setAnimation(shakeAnimation(5));
	}
	/**
	 * 晃动动画
	 *
	 * @param counts
	 *            1秒钟晃动多少下
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 10 px right and back. The CycleInterpolator repeats counts cycles over the 1000 ms
		// duration, so setShakeAnimation gives 5 shakes in one second.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
