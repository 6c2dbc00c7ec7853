/*
 * Turns a list of label elements into one bitmap. drawBarcode, drawImage and drawText only append
 * the element and return it, and createBitmap paints the elements in that order on a white canvas
 * sized from the label's mm, so later elements cover earlier ones. Text is laid out by drawLines,
 * barcodes are encoded with ZXing and drawn as bars with optional text, and images are stretched
 * into their box. Every mm value becomes dots through dots, which truncates.
 */
package com.ralvivo.labelprinter.printer.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ralvivo.labelprinter.sdk.Barcode;
import com.ralvivo.labelprinter.sdk.Image;
import com.ralvivo.labelprinter.sdk.Label;
import com.ralvivo.labelprinter.sdk.Text;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Collects a label's elements and draws them, black on white, at 8 dots per mm (the printer's
 * 203 dpi).
 */
public class LabelGraph {

    /**
     * At 8 dots per mm, a 40 mm label is 320 dots wide.
     */
    private static final float DOTS_PER_MM = 8f;

    /**
     * Label size in mm; createBitmap converts it with dots.
     */
    private final int width;
    private final int height;
    private final List<DrawElement> elements = new ArrayList<>();

    public LabelGraph(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Barcode drawBarcode(Barcode barcode) {
        elements.add(barcode);
        return barcode;
    }

    public Image drawImage(Image image) {
        elements.add(image);
        return image;
    }

    public Text drawText(Text text) {
        elements.add(text);
        return text;
    }

    public Bitmap createBitmap() {
        // Each side is at least one dot because a bitmap can't have a zero size: 0.1 mm truncates
        // to 0 dots and becomes 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, dots(width)), Math.max(1, dots(height)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (DrawElement e : elements) {
            canvas.save();
            // Rotation is about the element's top-left corner in dots; save and restore keep it
            // from carrying over to the next element.
            canvas.rotate(e.rotate, dots(e.left), dots(e.top));
            if (e instanceof Text) {
                Text t = (Text) e;
                drawLines(canvas, t.content, e, textPaint(t.fontType, t.B, t.I, t.U, e.size), t.align,
                        dots(e.top));
            } else if (e instanceof Barcode) {
                drawBarcode(canvas, (Barcode) e);
            } else if (e instanceof Image && ((Image) e).bitmap != null) {
                canvas.drawBitmap(((Image) e).bitmap, null, new RectF(dots(e.left), dots(e.top),
                        dots(e.left + e.width), dots(e.top + e.height)), null);
            }
            canvas.restore();
        }
        return bitmap;
    }

    private void drawBarcode(Canvas canvas, Barcode b) {
        Paint paint = textPaint(b.fontType, b.B, b.I, b.U, b.size);
        // A text line is reserved only when there is content and a positive size, and it comes out
        // of the bar height: a 10 mm code is 80 dots, and with a 30-dot line the bars get 50.
        float textHeight = b.content == null || b.size <= 0 ? 0 : paint.getFontSpacing();
        int w = Math.max(1, dots(b.width));
        int h = Math.max(1, (int) (dots(b.height) - textHeight));
        // With text on top, the bars start one text line lower; otherwise they start at the top
        // and the text goes underneath.
        float barTop = b.textLocation == Label.Location.TOP_LOCATION ? dots(b.top) + textHeight : dots(b.top);
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // Margin 0 keeps quiet-zone columns out of the matrix, so the bars fill the given
            // width.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix m = new MultiFormatWriter().encode(b.content, format(b.codeType), w, h, hints);
            Paint bar = new Paint();
            bar.setColor(Color.BLACK);
            // A matrix narrower than w is centred: w 200 and a 180-wide matrix give a 10-dot
            // offset; a wider one starts at the left edge.
            float x0 = dots(b.left) + Math.max(0, (w - m.getWidth()) / 2);
            for (int x = 0; x < m.getWidth(); x++) {
                // Only the middle row is read, since every column of a one-dimensional code is
                // uniform; each dark column becomes a one-dot bar of full height.
                if (m.get(x, m.getHeight() / 2)) {
                    canvas.drawRect(x0 + x, barTop, x0 + x + 1, barTop + h, bar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textHeight > 0) {
            float textTop = b.textLocation == Label.Location.TOP_LOCATION ? dots(b.top) : barTop + h;
            drawLines(canvas, b.content, b, paint, b.align, textTop);
        }
    }

    private void drawLines(Canvas canvas, String content, DrawElement e, Paint paint, Label.Align align,
                           float top) {
        if (content == null) {
            return;
        }
        float boxLeft = dots(e.left);
        // A width of 0 or less means no wrapping, and alignment falls back to left.
        float boxWidth = e.width > 0 ? dots(e.width) : Float.MAX_VALUE;
        float lineHeight = paint.getFontSpacing() + dots(e.spacing);
        // ascent is negative, so subtracting it puts the baseline low enough that the first line's
        // top sits at top.
        float y = top - paint.ascent();
        // The -1 limit keeps trailing empty strings, so blank lines, a final one included, still
        // take a line height.
        for (String line : content.split("\n", -1)) {
            while (true) {
                // breakText counts the characters that fit in the box; at least one is taken so a
                // character wider than the box still advances instead of looping forever, and an
                // empty line draws nothing but moves y down.
                int n = line.isEmpty() ? 0 : Math.max(1, paint.breakText(line, true, boxWidth, null));
                String part = line.substring(0, n);
                float x = boxLeft;
                if (boxWidth != Float.MAX_VALUE && align == Label.Align.CENTER) {
                    x += (boxWidth - paint.measureText(part)) / 2;
                } else if (boxWidth != Float.MAX_VALUE && align == Label.Align.RIGHT) {
                    x += boxWidth - paint.measureText(part);
                }
                canvas.drawText(part, x, y, paint);
                y += lineHeight;
                line = line.substring(n);
                if (line.isEmpty()) {
                    break;
                }
            }
        }
    }

    /**
     * The size goes from mm to dots, italic is faked with a -0.25 skew, and a null font type uses
     * the default face.
     */
    private Paint textPaint(Label.FontType fontType, boolean bold, boolean italic, boolean underline, float size) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(dots(size));
        Typeface face;
        switch (fontType == null ? Label.FontType.DEFAULT : fontType) {
            case DEFAULT_BOLD:
                face = Typeface.DEFAULT_BOLD;
                break;
            case SANS_SERIF:
                face = Typeface.SANS_SERIF;
                break;
            case SERIF:
                face = Typeface.SERIF;
                break;
            case MONOSPACE:
                face = Typeface.MONOSPACE;
                break;
            default:
                face = Typeface.DEFAULT;
        }
        paint.setTypeface(face);
        paint.setFakeBoldText(bold);
        paint.setTextSkewX(italic ? -0.25f : 0);
        paint.setUnderlineText(underline);
        return paint;
    }

    private static BarcodeFormat format(Label.CodeType type) {
        // A null or unlisted code type falls back to CODE_128.
        switch (type == null ? Label.CodeType.CODE_128 : type) {
            case CODABAR:
                return BarcodeFormat.CODABAR;
            case CODE_39:
                return BarcodeFormat.CODE_39;
            case CODE_93:
                return BarcodeFormat.CODE_93;
            case EAN_8:
                return BarcodeFormat.EAN_8;
            case EAN_13:
                return BarcodeFormat.EAN_13;
            case ITF:
                return BarcodeFormat.ITF;
            default:
                return BarcodeFormat.CODE_128;
        }
    }

    /**
     * Truncates toward zero: 2.99 mm is 23.92 dots and becomes 23.
     */
    private static int dots(float mm) {
        return (int) (mm * DOTS_PER_MM);
    }
}
