package com.module.mprinter.job;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.param.BarcodeParam;
import com.module.mprinter.param.BitmapParam;
import com.module.mprinter.param.LineParam;
import com.module.mprinter.param.QrcodeParam;
import com.module.mprinter.param.ShapeParam;
import com.module.mprinter.param.TextParam;
import com.module.mprinter.printer.MPrinter;
import com.module.mprinter.util.BitmapUtil;
import com.module.mprinter.zxing.CodeEncodeUtil;

/**
 * 打印任务
 */
public class Job {

    /**
     * Page bitmap; created only by the page constructor and null for strip jobs.
     */
    private Bitmap bitmap;

    private Canvas canvas;

    /**
     * True only for mm jobs at 90 or 270 degrees.
     */
    private boolean swapSize;

    private ScaleUnit scaleUnit;

    private Orientation orientation;

    private Paint paint;

    private TextPaint textPaint;

    private MPrinter printer;

    /**
     * Strip width in dots; set only by the strip constructor and used as the receipt bitmap width.
     */
    private int width;

    /**
     * 绘制纸条的构造方法
     */
    public Job(MPrinter printer, float length){
        // Only the text paint and width are set here, so this job supports getReceipt alone.
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(false);
        this.printer = printer;
        this.scaleUnit = ScaleUnit.mm;
        // length is always read as millimetres, whatever unit the later text parameters use.
        width = toDot(length, ScaleUnit.mm);
    }

    public Job(MPrinter printer, float width, float height, ScaleUnit scaleUnit, Orientation orientation){
        this.printer = printer;
        this.scaleUnit = scaleUnit;
        this.orientation = orientation;
        // Only mm jobs set swapSize; a dot-sized job at 90 or 270 degrees leaves it false.
        if(scaleUnit.equals(ScaleUnit.mm)){
            switch (orientation){
                case Deg90:case Deg270:
                    swapSize=true;
                    break;
            }
        }
        int w = toDot(width, scaleUnit);
        int h = toDot(height, scaleUnit);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        // With anti-aliasing off, edges stay pure black and no grey fringe pixels are produced.
        paint.setAntiAlias(false);

        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(false);

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        // A newly created ARGB bitmap is transparent, so it is filled white before anything is
        // drawn.
        bitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap);
    }

    /**
     * Draws text either as a single line on a baseline or, with auto line feed, wrapped inside the
     * left/top/right/bottom box.
     */
    public void drawText(TextParam textParam){
        int left = toDot(textParam.left, textParam.scaleUnit);
        int bottom = toDot(textParam.bottom, textParam.scaleUnit);
        int textSize = toDot(textParam.textSize, textParam.scaleUnit);
        int linSpace = toDot(textParam.verSpace, textParam.scaleUnit);
        // Letter spacing is given in ems, so the horizontal gap is divided by the text size; a
        // 4-dot gap with 24-dot text gives about 0.167.
        float words = toDot(textParam.horSpace, textParam.scaleUnit)/(float)textSize;
        textPaint.setTextSize(textSize);
        // setLetterSpacing needs API 21, so older devices keep the default spacing.
        if(Build.VERSION.SDK_INT>=21) textPaint.setLetterSpacing(words);
        textPaint.setFakeBoldText(((textParam.textStyle&TextParam.STYLE_BOLD)>>3)!=0);
        textPaint.setUnderlineText(((textParam.textStyle&TextParam.STYLE_UNDERLINE)>>1)!=0);
        textPaint.setStrikeThruText(((textParam.textStyle&TextParam.STYLE_STRIKETHRU)!=0));
        // A negative skew of -0.25 slants the glyphs to imitate italics.
        if(((textParam.textStyle&TextParam.STYLE_ITALIC)>>3)!=0) textPaint.setTextSkewX(-0.25f);
        // Without a typeface in the parameter, the paint keeps whichever typeface it already had.
        if(textParam.typeface!=null) textPaint.setTypeface(textParam.typeface);
        // In single-line mode, left is the alignment anchor and bottom is the baseline, so Center
        // centres the text on left rather than inside a box.
        if(!textParam.isAutoLinefeed){
            switch (textParam.textAligment){
                case Center:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                case Right:
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                default:
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    break;
            }
            canvas.drawText(textParam.content, left, bottom, textPaint);
        }else{
            // Wrapped mode lays the text out at width right-left, renders it into a temporary
            // bitmap and then copies that bitmap into the box.
            int top = toDot(textParam.top, textParam.scaleUnit);
            int right = toDot(textParam.right, textParam.scaleUnit);
            Layout.Alignment alignment;
            int w = right - left;
            int h = bottom - top;
            switch (textParam.textAligment){
                case Center:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case Right:
                    // ALIGN_OPPOSITE is the trailing edge, which is the right edge for
                    // left-to-right text.
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }
            // linSpace is the extra space StaticLayout adds to each line, with a line multiplier
            // of 1.
            StaticLayout layout = new StaticLayout(textParam.content, textPaint, w, alignment, 1.0f, linSpace, false);
            // A bottom of 0 means no fixed height, so the bitmap takes the laid-out height; three
            // 30-dot lines make it 90 dots tall. Otherwise the layout is clipped or padded to h.
            // The bitmap is never filled, so its transparent background leaves existing page
            // content visible.
            Bitmap tmp = Bitmap.createBitmap(w, bottom==0 ? layout.getHeight() : h, Bitmap.Config.ARGB_4444);
            layout.draw(new Canvas(tmp));
            // The destination rectangle is the same size as tmp in both cases, so the text is
            // copied without scaling.
            canvas.drawBitmap(tmp, null, new RectF(left, top, right, bottom==0 ? top + tmp.getHeight() : bottom), paint);
        }
    }

    public void drawLine(LineParam lineParam){
        int startX = toDot(lineParam.startX, lineParam.scaleUnit);
        int startY = toDot(lineParam.startY, lineParam.scaleUnit);
        int endX = toDot(lineParam.endX, lineParam.scaleUnit);
        int endY = toDot(lineParam.endY, lineParam.scaleUnit);
        int w = Math.abs(endX - startX);
        int h = Math.abs(endY - startY);
        int lineWidth = toDot(lineParam.lineWidth, lineParam.scaleUnit);
        paint.setStrokeWidth(lineWidth);
        // Dash on/off lengths are converted to dots in the same way as the coordinates.
        if(lineParam.pathEffect!=null) paint.setPathEffect(new DashPathEffect(toDots(lineParam.pathEffect, lineParam.scaleUnit), 0));
        canvas.drawLine(startX, startY, endX, endY, paint);
        // Clearing the dash effect keeps later lines and shapes solid.
        paint.setPathEffect(null);
    }

    public void drawShape(ShapeParam shapeParam){
        int left = toDot(shapeParam.left, shapeParam.scaleUnit);
        int top = toDot(shapeParam.top, shapeParam.scaleUnit);
        int right = toDot(shapeParam.right, shapeParam.scaleUnit);
        int bottom = toDot(shapeParam.bottom, shapeParam.scaleUnit);
        RectF rect = new RectF(left, top, right, bottom);
        // Fill paints the interior; stroke draws only an outline lineWidth dots thick. The chosen
        // style stays on the shared paint afterwards.
        if(shapeParam.isFill) paint.setStyle(Paint.Style.FILL);
        else paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(toDot(shapeParam.lineWidth, shapeParam.scaleUnit));
        switch (shapeParam.shape){
            case Circle:
                // The oval fills the rectangle, so a box that is not square gives an ellipse.
                canvas.drawOval(rect, paint);
                break;
            case Rectangle: case RoundRect:
                // The radius, not the shape value, decides between square and rounded corners, and
                // it is tested in the caller's unit before conversion.
                if(shapeParam.radius == 0) canvas.drawRect(rect, paint);
                else{
                    int radiu = toDot(shapeParam.radius, shapeParam.scaleUnit);
                    canvas.drawRoundRect(rect, radiu, radiu, paint);
                }
                break;
        }
    }

    /**
     * Draws a barcode centred horizontally in its box, with an optional line of its content text
     * along the bottom.
     */
    public void drawBarcode(BarcodeParam barcodeParam){
        int left = toDot(barcodeParam.left, barcodeParam.scaleUnit);
        int top = toDot(barcodeParam.top, barcodeParam.scaleUnit);
        int right = toDot(barcodeParam.right, barcodeParam.scaleUnit);
        int bottom = toDot(barcodeParam.bottom, barcodeParam.scaleUnit);
        int w = right-left;
        int h = bottom-top;
        // The text is laid out centred across w and drawn against the box's bottom edge; h then
        // shrinks by the text height so the bars sit above it.
        if(barcodeParam.isShowCode){
            textPaint.setTextSize(toDot(barcodeParam.textSize, barcodeParam.scaleUnit));
            StaticLayout layout = new StaticLayout(barcodeParam.content, textPaint,w, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            Bitmap bitmap = Bitmap.createBitmap(w, layout.getHeight(), Bitmap.Config.ARGB_4444);
            layout.draw(new Canvas(bitmap));
            canvas.drawBitmap(bitmap, left, bottom-bitmap.getHeight(), paint);
            h = h-layout.getHeight();
        }
        // ww starts as the width CodeEncodeUtil reports for this content and type. When the box is
        // wider, ww grows to the largest whole multiple of that width that fits: w=300 and ww=95
        // give times=3 and ww=285.
        int ww = CodeEncodeUtil.barcodeWidth(barcodeParam.content, barcodeParam.barcodeType);
        if(w > ww){
            int times = w/ww;
            ww = (times==0 ? 1 : times) * ww;
        }
        Bitmap barcode = CodeEncodeUtil.createBarcode(barcodeParam.content, barcodeParam.barcodeType, ww, h);
        // Force resize passes the barcode through BitmapUtil.thumbnail with width w, then through
        // BitmapUtil.threshold at 127.
        if(barcodeParam.isForceResize){
            barcode = BitmapUtil.thumbnail(barcode, w, 0);
            BitmapUtil.threshold(barcode, 127);
        }
        // The bars are centred on the box's midpoint. For left 0, right 300 and a 285-wide
        // barcode, the destination runs from 8 to 292, because integer halving makes an odd width
        // one dot narrower.
        int barcodeX = (left+right)/2;
        int barcodeY = top;
        Rect dst = new Rect(barcodeX-(barcode.getWidth()/2), barcodeY, barcodeX+(barcode.getWidth()/2), barcodeY+h);
        canvas.drawBitmap(barcode, null, dst, paint);
    }

    public void drawQrcode(QrcodeParam qrcodeParam){
        int left = toDot(qrcodeParam.left, qrcodeParam.scaleUnit);
        int top = toDot(qrcodeParam.top, qrcodeParam.scaleUnit);
        int right = toDot(qrcodeParam.right, qrcodeParam.scaleUnit);
        int bottom = toDot(qrcodeParam.bottom, qrcodeParam.scaleUnit);
        int side = Math.min(right-left, bottom-top);

        // The QR code is always generated at 256 pixels and then scaled to fill the whole box, so
        // a box that is not square stretches it.
        int w = 256, h=256;
        Bitmap bitmap = CodeEncodeUtil.createQRCode(qrcodeParam.content, qrcodeParam.errorCorrectionLevel, w>h ? w : h);
        canvas.drawBitmap(bitmap, null, new Rect(left, top, right, bottom), paint);
    }

    public void drawBitmap(BitmapParam bitmapParam){
        int left = toDot(bitmapParam.left, bitmapParam.scaleUnit);
        int top = toDot(bitmapParam.top, bitmapParam.scaleUnit);
        int right = toDot(bitmapParam.right, bitmapParam.scaleUnit);
        int bottom = toDot(bitmapParam.bottom, bitmapParam.scaleUnit);
        // Threshold mode cuts at the given level, with 0 rewritten to 127, and every other style
        // is halftoned. The result replaces bitmapParam.bitmap, so the caller's parameter holds
        // the processed image afterwards.
        if(bitmapParam.drawStyle == BitmapParam.DrawStyle.Threshold){
            if(bitmapParam.threshold == 0) bitmapParam.threshold = 127;
            bitmapParam.bitmap = BitmapUtil.threshold(bitmapParam.bitmap, bitmapParam.threshold);
        }else{
            bitmapParam.bitmap = BitmapUtil.halftone(bitmapParam.bitmap);
        }
        // The image is scaled to fill the box without keeping its aspect ratio.
        canvas.drawBitmap(bitmapParam.bitmap, null, new RectF(left, top, right, bottom), paint);
    }

    /**
     * Switching on a null orientation throws NullPointerException, so a strip job cannot call this
     * method.
     */
    public Bitmap getPrintBitmap(){
        int degrees = 0;
        switch (orientation){
            case Deg0:
                degrees = 0;
                break;
            case Deg90:
                degrees = 90;
                break;
            case Deg180:
                degrees = 180;
                break;
            case Deg270:
                degrees = 270;
                break;
        }
        return BitmapUtil.rotateBitmap(bitmap, degrees);
    }

    /**
     * Lays the text out wrapped to right-left dots and returns a new white bitmap that is width
     * dots wide and as tall as the layout; the page canvas is not used.
     */
    public Bitmap getReceipt(TextParam textParam){
        int textSize = toDot(textParam.textSize, textParam.scaleUnit);
        int linSpace = toDot(textParam.verSpace, textParam.scaleUnit);
        float words = toDot(textParam.horSpace, textParam.scaleUnit)/(float)textSize;
        textPaint.setTextSize(textSize);
        if(Build.VERSION.SDK_INT>=21) textPaint.setLetterSpacing(words);
        textPaint.setFakeBoldText(((textParam.textStyle&TextParam.STYLE_BOLD)>>3)!=0);
        textPaint.setUnderlineText(((textParam.textStyle&TextParam.STYLE_UNDERLINE)>>1)!=0);
        textPaint.setStrikeThruText(((textParam.textStyle&TextParam.STYLE_STRIKETHRU)!=0));
        if(((textParam.textStyle&TextParam.STYLE_ITALIC)>>3)!=0) textPaint.setTextSkewX(-0.25f);
        if(textParam.typeface!=null) textPaint.setTypeface(textParam.typeface);
        else textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        int left = toDot(textParam.left, textParam.scaleUnit);
        int right = toDot(textParam.right, textParam.scaleUnit);
        Layout.Alignment alignment;
        int w = right - left;
        switch (textParam.textAligment){
            case Center:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case Right:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        StaticLayout layout = new StaticLayout(textParam.content, textPaint, w, alignment, 1.0f, linSpace, false);
        Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // Shifting right by width-w puts the text block against the strip's right edge; with width
        // 384 and w 300 it starts at x=84, so left matters only through w.
        canvas.translate(width-w, 0);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * mm lengths go through printer.mm2dot and dot lengths pass through unchanged. A null unit
     * falls back to the job's unit, and the int cast truncates toward zero, so 12.9 becomes 12.
     */
    private int toDot(float length, ScaleUnit scaleUnit){
        float f = (scaleUnit==null ? this.scaleUnit : scaleUnit).equals(ScaleUnit.mm)
                ? printer.mm2dot(length) : length;
        return (int)f;
    }

    private float[] toDots(float[] f, ScaleUnit scaleUnit){
        // Converting a copy leaves the caller's array in its original units.
        f = f.clone();
        for(int i=0;i<f.length;i++)f[i]=toDot(f[i], scaleUnit);
        return f;
    }
}
