/*
 * Lets the user pan a bitmap with one finger and pinch-zoom it with two, by editing an image
 * Matrix. Each gesture starts from a copy of the matrix saved at touch-down and applies the finger
 * offset or distance ratio to it. restrictZoom then clamps the scale, and constrainTranslation
 * keeps the image filling or centred in the view, before the matrix is applied. setImage needs the
 * view's measured size, so before layout it only stores the bitmap, and onSizeChanged finishes the
 * setup.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragOrDoomImageView extends AppCompatImageView implements View.OnTouchListener {

	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;

	public static final float MAX_SCALE = 4f;
	/**
	 * matrix is the live transform. savedMatrix holds its state at the start of a gesture, so
	 * moves are applied from that state rather than accumulated.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	Bitmap bitmap;

	int mode = NONE;
	float minScale;

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;

	private boolean handled = false;

	public DragOrDoomImageView(Context context) {
		this(context, null);
	}

	public DragOrDoomImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragOrDoomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
		setFocusable(true);
		setOnTouchListener(this);
	}

	public void setImage(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
			// Setup continues in onSizeChanged once the view has a size.
			return;
		}
		// Mode is set to ZOOM so that restrictZoom applies the minimum scale. For example, a
		// 540x960 bitmap in a 1080x1920 view gets minScale 2; minZoom leaves it unscaled, then
		// restrictZoom sets scale 2 and centres it.
		minZoom();
		centerImage();
		mode = ZOOM;
		restrictZoom();
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs only on the first change to a non-zero size while a bitmap is held. The matrix is
		// reset so that setup starts from the identity.
		if (bitmap != null && (oldw == 0 || oldh == 0) && w > 0 && h > 0) {
			matrix.reset();
			setImage(bitmap);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The parent is told not to intercept, so a scrolling container does not take over the
			// drag. This is released when a finger goes up.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			handled = false;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Zoom starts only when the fingers are more than 10 pixels apart, which keeps the
			// later newDist / oldDist ratio away from a tiny divisor.
			oldDist = spacing(event);
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}
			// handled stays false for a lone touch-down, so the view's own touch handling still
			// receives it. Pointer-down and move events are consumed.
			handled = true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the distance at pinch start. Fingers moving from
					// 200 to 300 pixels apart give 1.5 times the saved matrix, centred on the
					// saved midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			handled = true;
			break;
		default:
			break;
		}

		restrictZoom();
		setImageMatrix(matrix);
		return handled;
	}

	private void restrictZoom() {
		float[] f = new float[9];
		matrix.getValues(f);

		// Applies only during zoom, and only MSCALE_X is read because scaling is uniform. Below
		// minScale, the matrix resets to a plain minScale scale and is recentred, dropping any
		// pan. Above MAX_SCALE, it reverts to the matrix saved at pinch start.
		if (mode == ZOOM) {
			if (f[Matrix.MSCALE_X] < minScale) {
				matrix.setScale(minScale, minScale);
				centerImage();
				return;
			} else if (f[Matrix.MSCALE_X] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}
		constrainBounds();
	}

	public void minZoom() {
		// minScale is the larger of the two view-to-bitmap ratios, the scale at which the bitmap
		// covers both dimensions; for example, a 1080x1920 view over 2160x3840 gives 0.5. The
		// matrix is scaled here only when that value is below 1; larger values are left to
		// restrictZoom.
		minScale = Math.max((float) getMeasuredWidth() / (float) bitmap.getWidth(),
				(float) getMeasuredHeight() / (float) bitmap.getHeight());

		if (minScale < 1.0)
			matrix.postScale(minScale, minScale);
	}

	private void constrainBounds() {
		constrainTranslation(true, true);
	}

	protected void constrainTranslation(boolean horizontal, boolean vertical) {
		float deltaX = 0;
		float deltaY = 0;

		Matrix m = new Matrix();
		m.set(matrix);

		if (bitmap != null) {
			RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(bounds);

			float height = bounds.height();
			float width = bounds.width();

			if (vertical) {
				float top = bounds.top;
				float bottom = bounds.bottom;
				int screenHeight = getMeasuredHeight();

				// On each axis, a mapped image smaller than the view is centred; a larger one is
				// shifted to close any gap at its near edge, otherwise at its far edge. For
				// example, view height 1920 and image height 1000 with top 100 give deltaY = 460 -
				// 100 = 360.
				if (height < screenHeight) {
					deltaY = (screenHeight - height) / 2 - bounds.top;

				} else if (top > 0) {
					deltaY = -top;

				} else if (bottom < screenHeight) {
					deltaY = getMeasuredHeight() - bottom;
				}
			}

			if (horizontal) {
				float left = bounds.left;
				float right = bounds.right;
				int screenWidth = getMeasuredWidth();

				if (width < screenWidth) {
					deltaX = (screenWidth - width) / 2 - bounds.left;

				} else if (left > 0) {
					deltaX = -left;

				} else if (right < screenWidth) {
					deltaX = screenWidth - right;
				}
			}

			matrix.postTranslate(deltaX, deltaY);
		}
	}

	protected void centerImage() {
		Matrix m = new Matrix();
		m.set(matrix);

		if (bitmap != null) {
			RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			m.mapRect(bounds);

			float deltaX = 0;
			float deltaY = 0;

			float height = bounds.height();
			float width = bounds.width();

			int hz = getMeasuredHeight();
			int wz = getMeasuredWidth();

			// The shift is relative to the current position, so it centres the overflow only when
			// the image starts at the origin, as it does after matrix.setScale. For example,
			// height 3000 in a 1920 view gives deltaY = -540.
			if (height > hz)
				deltaY = (float) (hz - height) / 2f;

			if (width > wz)
				deltaX = (float) (wz - width) / 2f;

			matrix.postTranslate(deltaX, deltaY);
		}
	}

	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must have at least two fingers down; midPoint
		// relies on the same pair.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
