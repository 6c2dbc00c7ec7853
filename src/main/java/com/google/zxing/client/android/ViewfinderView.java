/*
 * Draws a fixed square scanning window centred on the screen over the camera preview. Everything
 * outside the square is dimmed. Inside it, the view paints either a supplied result bitmap or a
 * thin border, corner brackets and a glowing oval scan line that steps downward. onDraw computes
 * the square on every pass and calls the draw helpers, which share one Paint, so each helper sets
 * its own colour or shader before drawing. The scan line position lives in static fields shared by
 * every instance. While no result bitmap is set, onDraw asks for another redraw of the square
 * after a short delay, and that loop is the animation.
 */
package com.google.zxing.client.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 */
@SuppressLint("DrawAllocation")
public final class ViewfinderView extends View {

    // 刷新界面的时间
    private static final long ANIMATION_DELAY = 10L;
    private static final int[] scannerAlphas = { 0, 64, 128, 192, 255, 192, 128, 64 };

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultMaskColor;
    private final int labelTextColor;
    private final String labelText;
    private final float labelTextSize;
    private final int laserColor;
    private final int cornerColor;
    private final int frameColor;
    private int state;
    /**
     * Current top y of the scan line, in canvas pixels. Because it is static, it survives redraws
     * and new instances. The value 0 marks it as unset, and onDraw then reseeds it from the frame
     * top.
     */
    public static int scannerStart=0;
    /**
     * Lower limit for scannerStart. Once the scan line moves past it, drawScanLine wraps the line
     * back to the frame top.
     */
    public static int  scannerEnd=0;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        // These defaults apply only when the XML omits the attribute. The laser, corner and frame
        // defaults have a zero alpha byte, so without the attribute those parts are drawn fully
        // transparent.
        this.laserColor = array.getColor(R.styleable.ViewfinderView_laser_color, 0x0000FF00);
        this.cornerColor = array.getColor(R.styleable.ViewfinderView_corner_color, 0x0000FF00);
        this.frameColor = array.getColor(R.styleable.ViewfinderView_frame_color, 0x00FFFFFF);

        this.maskColor = array.getColor(R.styleable.ViewfinderView_mask_color, 0x60000000);
        this.resultMaskColor = array.getColor(R.styleable.ViewfinderView_result_color, 0xB0000000);
        this.labelTextColor = array.getColor(R.styleable.ViewfinderView_label_text_color, 0x90FFFFFF);
        this.labelText = array.getString(R.styleable.ViewfinderView_label_text);
        this.labelTextSize = array.getFloat(R.styleable.ViewfinderView_label_text_size, 36);

        // A single Paint is reused by every draw helper. Anti-aliasing keeps the oval's curved
        // edge smooth.
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        
        this.state = 0;
    }
   

   
    @Override
    public void onDraw(final Canvas canvas) {

    	// The square's side is dip2px(240). The left edge centres it horizontally: with a width of
    	// 1080 and a size of 720, left = (1080 - 720) / 2 = 180.
    	int size=AndroidUtil.dip2px(BaseActivity.baseContext, 240.0F);
    	final int left=(AndroidUtil.getScreenWidth(BaseActivity.baseContext)-size)/2;
    	// Centring uses the screen size from AndroidUtil, not this view's size. The canvas size
    	// below is used only for the mask.
    	final int top=(AndroidUtil.getScreenHeight(BaseActivity.baseAct)-size)/2;
    
        final Rect frame = new Rect(left, top, left+size, top+size);
        // The scan line is seeded at the frame edges only while either field is still 0. After
        // that, the static values carry over from earlier frames.
        if(scannerStart==0||scannerEnd==0){
        	 scannerStart=frame.top;
            scannerEnd=frame.bottom;
        }
        
        // The mask spans the whole canvas, so these come from the canvas rather than the frame.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        drawMask(canvas, frame, width, height);

        // setColor in drawMask also set the paint's alpha, so the alpha is reset to opaque here
        // before drawing the bitmap. The bitmap is drawn unscaled at the frame's top-left corner.
        // No redraw is scheduled in this branch, so the animation stops.
        if (this.resultBitmap != null) {
            this.paint.setAlpha(255);
            canvas.drawBitmap(this.resultBitmap, frame.left, frame.top, this.paint);
        } else {
            drawFrame(canvas, frame);
            drawCorners(canvas, frame);
            drawOverlay(canvas, frame);
            drawScanLine(canvas, frame);
            this.postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

	
    /**
     * Draws two filled rectangles per corner, forming L-shaped brackets 40 px long and 8 px thick
     * inside the frame. The sizes are raw pixels and are not scaled for density.
     */
    private void drawCorners(Canvas canvas, Rect frame) {
    	int cornerLength = 40, cornerWidth = 8;
    	paint.setColor(cornerColor);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
	}

	private void drawOverlay(final Canvas canvas, final Rect frame) {
    }

    
    /**
     * Draws a 10 px tall oval, inset 20 px from each side, at scannerStart, then moves it down 5
     * px. When scannerStart passes scannerEnd, that call draws nothing and resets the line to the
     * top. For example, with top 600 and bottom 1320, the oval is drawn at 600, 605, up to 1320
     * (145 frames); the next call sees 1325 and resets to 600.
     */
    private void drawScanLine(final Canvas canvas, final Rect frame) {
        // 线性渐变
    	paint.setColor(laserColor);
       
    
        LinearGradient linearGradient = new LinearGradient(frame.left, scannerStart,
				frame.left, scannerStart+10,
            shadeColor(laserColor), laserColor, Shader.TileMode.MIRROR);
            
        // 径向渐变
        RadialGradient radialGradient = new RadialGradient(frame.left
                + (frame.width() / 2), scannerStart+5, 360, laserColor, shadeColor(laserColor),
            Shader.TileMode.MIRROR);
        // 扫描渐变
        SweepGradient sweepGradient = new SweepGradient(frame.left + (frame.width() / 2),
            scannerStart+10, shadeColor(laserColor), laserColor);
        // 组合渲染器，组合径向渐变和线性渐变
        ComposeShader composeShader = new ComposeShader(radialGradient, linearGradient, PorterDuff.Mode.ADD);
        // With a shader set, the radial gradient supplies the colours: it is centred on the oval
        // with radius 360 and runs from laserColor to its faded copy. The paint's alpha, taken
        // from laserColor by setColor above, still scales the opacity.
        paint.setShader(radialGradient);
        if(scannerStart<=scannerEnd){
        	canvas.drawOval(new RectF(frame.left + 20, scannerStart, frame.right
                    - 20, scannerStart+10), paint);
        	
        	 scannerStart +=5;
        }else{
        	 scannerStart =frame.top;
        }
       
        // Clears the shader so the shared paint draws plain colours in the next frame's mask,
        // border and corners.
        paint.setShader(null);     
    }

   

    // 用于把一个颜色的透明度改为0x20
    public int shadeColor(final int color) {
        // Swaps the alpha byte for 0x20, e.g. 0xFF00FF00 -> 0x2000FF00.
        return (color & 0x00FFFFFF) | 0x20000000;
    }

    @SuppressLint("DrawAllocation")
    private void drawFrame(final Canvas canvas, final Rect frame) {
        // Draws four 2 px lines. The right and bottom lines reach one pixel past frame.right and
        // frame.bottom.
        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
       
    }

    // 绘制远景框之外的背景，两个区域，扫描框以外的屏幕、扫描框上下的黑色区域
    private void drawMask(final Canvas canvas, final Rect frame, final int width, final int height) {
    	// Result mode uses the darker result mask colour. The four rectangles are a full-width top
    	// band, left and right strips beside the frame, and a full-width bottom band. The side
    	// strips and bottom band are offset by one pixel so they meet the border, which extends to
    	// right + 1 and bottom + 1.
    	paint.setColor(this.resultBitmap != null ? this.resultMaskColor : this.maskColor);
        canvas.drawRect(0.0F, 0.0F, width, frame.top, this.paint);
        canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, this.paint);
        canvas.drawRect(frame.right + 1, frame.top, width , frame.bottom + 1, this.paint);
        canvas.drawRect(0.0F, frame.bottom + 1, width, height, this.paint);

    }

    /**
     * Clears the result bitmap and invalidates. The next onDraw takes the animated branch and
     * restarts the delayed redraw loop.
     */
    public void drawViewfinder() {
        this.resultBitmap = null;
        this.invalidate();
    }

    /**
     * Passing null has the same effect as drawViewfinder. A non-null bitmap stops the animation
     * after the next draw.
     */
    public void drawResultBitmap(final Bitmap barcode) {
        this.resultBitmap = barcode;
        this.invalidate();
    }

}
