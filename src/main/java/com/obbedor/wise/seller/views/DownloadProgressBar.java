/*
 * Draws a ProgressBar with its progress shown as centred "N%" text in white. setProgress rebuilds
 * the text before the base class stores the value, and onDraw paints the bar first and the text on
 * top.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 自定义含有文字自定义进度条
 * 
 */
public class DownloadProgressBar extends ProgressBar {
	// 进度条数值
	String text;

	// 画笔
	Paint paint;

	public DownloadProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public DownloadProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public DownloadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * 设置进度条
	 */
	@Override
	public synchronized void setProgress(int progress) {
		// The text must be updated before super.setProgress, because that call leads to a redraw
		// that reads it.
		setText(progress);
		super.setProgress(progress); // 此方法里面会有onDraw()方法的调用。
	}

	/**
	 * 画画～
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		// 利用画笔得到字符串的范围并且保存到rect变量中，用于下面的text居中显示。
		this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
		// X，Y轴居中
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();

		canvas.drawColor(Color.TRANSPARENT);

		canvas.drawText(this.text, x, y, this.paint);

	}

	private void initPaint() {
		this.paint = new Paint();
		// Only the colour is set, so the text uses Paint's default size.
		this.paint.setColor(Color.WHITE);
	}

	public void setText(int progress) {
		this.text = String.valueOf(progress) + "%";
	}

}
