/*
 * An ImageView that lets one finger drag a bitmap and two fingers pinch-zoom it, by editing
 * imageMatrix and applying it as the view's image matrix. On each touch down the matrix is copied
 * to savedMatrix. Each move rebuilds imageMatrix from savedMatrix plus the translation or scale
 * since that point, so steps within one gesture do not stack. After every event, limitScale keeps
 * the scale between minScale and MAX_SCALE, and fitToBounds centers the image or pins its edges to
 * the view. mode is shared by onTouch, setImage and limitScale. setImage needs the view to be
 * measured already, because minScale and centering read the measured size.
 */
package com.obbedor.app.core.views;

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

/**
 * 支持拖拽以及缩放功能的imageview
 */
public class DragOrDoomImageView extends AppCompatImageView implements View.OnTouchListener {


    //触屏状态
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    /**
     * MAX_SCALE is the upper limit on the matrix's x scale. Going above it reverts to the matrix
     * saved at the start of the gesture.
     */
    public static final float MAX_SCALE = 4f;

    /**
     * minScale is the larger of the two view-to-bitmap ratios, so the image covers the view. A
     * 1080x1920 view with a 2000x2000 bitmap gives max(0.54, 0.96) = 0.96.
     */
    float minScale;
    Bitmap image;

    //需要操作的矩阵数据，matrix*bitmap
    Matrix imageMatrix = new Matrix();

    //保存原始数据，用于缩放
    Matrix savedMatrix = new Matrix();

    //是否触摸
    private boolean touched = false;

    //触摸点状态
    int mode = NONE;
    //起始触摸点与缩放中心点的位置
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    public DragOrDoomImageView(Context context) {
        this(context, null);
    }

    public DragOrDoomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragOrDoomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        // Clickable, so the down event is taken and the moves of a drag or zoom reach onTouch.
        setClickable(true);
    }


    /**
     * 设置显示图片
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap != null) {
            image = bitmap;
            imageMatrix.reset();
            setImageBitmap(bitmap);
            //初始化缩放
            minZoom();
            //居中
            centerInView();
            // mode is set to ZOOM so that limitScale applies its minimum and maximum checks to the
            // starting matrix.
            mode = ZOOM;
            limitScale();
            //设置矩阵
            setImageMatrix(imageMatrix);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The parent is asked not to intercept, so a scrolling container does not take
                // over the drag.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                savedMatrix.set(imageMatrix);
                //记录第一个触摸点的位置信息
                start.set(event.getX(), event.getY());
                mode = DRAG;
                // touched stays false for the down event, so onTouch returns false and the down
                // goes on to the view's own handling. Later moves and second-finger events set it
                // to true.
                touched = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                //记录触摸状态
                mode = NONE;
                // The parent may intercept again. Lifting either finger ends the gesture, so a
                // remaining finger does not drag until a new down event.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                //记录两个触摸点的距离
                oldDist = spacing(event);
                // Below a 10-pixel spread the mode stays DRAG, which avoids dividing by a
                // near-zero oldDist during the moves that follow.
                if (spacing(event) > 10f) {
                    savedMatrix.set(imageMatrix);
                    //放大或缩小的中心点
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                touched = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    //设置当前操作矩阵数据保存的值为原始数据
                    imageMatrix.set(savedMatrix);
                    //设置当前矩阵
                    imageMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        //设置上次矩阵为当前操作矩阵
                        imageMatrix.set(savedMatrix);
                        // The scale is relative to the spread at the second finger's down. Going
                        // from 200 to 300 pixels gives 1.5x around mid.
                        float scale = (newDist / oldDist);
                        imageMatrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                touched = true;
                break;

            default:
                break;

        }
        //设置当前操作矩阵到图片
        setImageMatrix(imageMatrix);
        //调整缩放
        limitScale();
        return touched;
    }

    /**
     * 限制宽高
     */
    private void limitScale() {
        float[] m = new float[9];
        imageMatrix.getValues(m);
        // MSCALE_X is read as the scale. Below minScale the matrix is reset to minScale and
        // recentered, which discards any translation.
        if (mode == ZOOM) {
            if (m[Matrix.MSCALE_X] < minScale) {
                //border matrix
                imageMatrix.setScale(minScale, minScale);
                //reset it to its original state
                centerInView();
                return;
            } else if (m[Matrix.MSCALE_X] > MAX_SCALE) {
                imageMatrix.set(savedMatrix);
            }
        }
        centerImage();
    }

    /**
     * 最小缩放
     */
    public void minZoom() {
        // The bitmap is scaled down at load only when minScale is below 1, so small bitmaps are
        // not enlarged. The zoom limit still uses minScale. The measured size is 0 before layout.
        minScale = Math.max((float) getMeasuredWidth() / image.getWidth(), (float) getMeasuredHeight() / image.getHeight());
        if (minScale < 1.0) {
            imageMatrix.postScale(minScale, minScale);
        }
    }

    /**
     * 操作矩阵对图片居中处理
     */
    private void centerImage() {
        fitToBounds(true, true);
    }

    /**
     * 边界
     */
    protected void fitToBounds(boolean x, boolean y) {
        float deltaX = 0f;
        float deltaY = 0f;

        //获取图片经当前矩阵变换后的区域
        Matrix m = new Matrix();
        m.set(imageMatrix);
        RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        if (y) {
            int screenHeight = getMeasuredHeight();
            if (height < screenHeight) {
                // Along each axis, an image smaller than the view is centered, and a larger one
                // has any gap at an edge closed. For example, view height 1000 and image height
                // 800 at top 50 give deltaY = 100 - 50 = 50.
                deltaY = (screenHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = getMeasuredHeight() - rect.bottom;
            }
        }
        if (x) {
            int screenWidth = getMeasuredWidth();
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 居中布局图片
     */
    protected void centerInView() {
        //获取图片经当前矩阵变换后的区域
        Matrix m = new Matrix();
        m.set(imageMatrix);
        RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        int screenHeight = getMeasuredHeight();
        int screenWidth = getMeasuredWidth();

        float deltaY = 0f;
        float deltaX = 0f;
        // The image is shifted only on axes where it is larger than the view, by half the
        // overflow: width 1500 in a 1000-pixel view gives -250. The shift is relative, so it
        // centers only when the image's top-left is at 0, as after reset or setScale.
        if (height > screenHeight) {
            deltaY = (screenHeight - height) / 2;
        }

        if (width > screenWidth) {
            deltaX = (screenWidth - width) / 2;
        }

        imageMatrix.postTranslate(deltaX, deltaY);

    }

    /**
     * 两个触摸点的距离
     */
    private float spacing(MotionEvent event) {
        // This reads pointer indexes 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两个触摸点的中心
     */
    private void midPoint(PointF point, MotionEvent event) {
        // The midpoint of the first two pointers is the fixed point for postScale during the zoom.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
