/*
 * Draws shapes onto a Job page of 100 by 100 dots and checks single pixels of the bitmap that
 * getPrintBitmap returns, black where ink went and white where it did not.
 */
package com.module.mprinter.job;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.module.mprinter.geometry.Orientation;
import com.module.mprinter.geometry.ScaleUnit;
import com.module.mprinter.geometry.Shape;
import com.module.mprinter.param.ShapeParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobTest {

    /** A filled rounded rectangle is drawn like a rectangle with rounded corners. */
    @Test
    public void roundRectIsDrawn() {
        Job job = new Job(null, 100, 100, ScaleUnit.dot, Orientation.Deg0);
        // Corners at (10,10) and (90,90) in dots; with radius 8, the corner pixel (10,10) lies
        // outside the rounded edge, while the centre (50,50) lies inside the fill.
        ShapeParam shape = new ShapeParam(10, 10, 90, 90, 1, Shape.RoundRect);
        shape.scaleUnit = ScaleUnit.dot;
        shape.isFill = true;
        shape.radius = 8;
        job.drawShape(shape);

        Bitmap page = job.getPrintBitmap();
        assertEquals(Color.BLACK, page.getPixel(50, 50));
        assertEquals(Color.WHITE, page.getPixel(10, 10));
    }

    /** An outlined rectangle is stroked with the line width its param gives. */
    @Test
    public void rectangleOutlineHasItsLineWidth() {
        Job job = new Job(null, 100, 100, ScaleUnit.dot, Orientation.Deg0);
        // Line width 8 and no fill: x=13 is 3 dots in from the edge at x=10, so it falls within
        // the 8-dot stroke whether the stroke is centred on the edge or drawn inside it; the
        // centre stays unpainted.
        ShapeParam shape = new ShapeParam(10, 10, 90, 90, 8, Shape.Rectangle);
        shape.scaleUnit = ScaleUnit.dot;
        job.drawShape(shape);

        Bitmap page = job.getPrintBitmap();
        assertEquals(Color.BLACK, page.getPixel(13, 50));
        assertEquals(Color.WHITE, page.getPixel(50, 50));
    }
}
