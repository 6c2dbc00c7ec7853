/*
 * Captures what a view draws as a bitmap and cuts a bitmap into a 3-by-3 grid, with one method per
 * cell. Each grid method divides width and height by three using integer division and passes the
 * cell's offset and size to Bitmap.createBitmap. Pixels left over by that division along the right
 * and bottom edges fall in no cell.
 */
package com.welsavel.qsm.app.core.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {
    /**
     * 获取View的Bitmap（即view中的内容）
     */
    public static Bitmap getBitmapFromView(View view){
        // A null view yields null, but a view not yet laid out has zero width or height, and
        // Bitmap.createBitmap rejects a zero size with an exception.
        if (view == null)
            return null;

        int width = view.getWidth();//view中内容的截图宽度
        int height = view.getHeight();//view中内容的截图高度

        //创建Bitmap获取view截图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //平移到左上角
        canvas.translate(-view.getScrollX(), -view.getScrollY());//需要translate，不然canvas截取的是显示框区域的内容
        // draw renders the whole view hierarchy under this view into the bitmap's canvas, not only
        // what is visible on screen.
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 获取Bitmap的左上角
     */
    public static Bitmap getBitmapTopLeft(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        // Example: a 100x50 source gives a 33x16 cell at (0,0); column 99 and rows 48 and 49 lie
        // outside every cell. A side shorter than 3 pixels gives a zero size, which createBitmap
        // rejects.
        int topLeftHeight = height / 3;
        int topLeftWidth = width / 3;

        return Bitmap.createBitmap(src, 0, 0, topLeftWidth, topLeftHeight);
    }


    /**
     * 获取Bitmap的上边
     */
    public static Bitmap getBitmapTop(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int topHeight = height / 3;
        int topWidth = width / 3;

        return Bitmap.createBitmap(src, topWidth, 0, topWidth, topHeight);
    }


    /**
     * 获取Bitmap的右上
     */
    public static Bitmap getBitmapTopRight(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int topHeight = height / 3;
        int topWidth = width / 3;

        // The offset 2 * width / 3 places the right column at x 66 to 98 for width 100, ending one
        // pixel short of the edge.
        return Bitmap.createBitmap(src, 2 * topWidth, 0, topWidth, topHeight);
    }


    /**
     * 获取Bitmap的左边
     */
    public static Bitmap getBitmapCenterLeft(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int centerHeight = height / 3;
        int centerWidth = width / 3;

        return Bitmap.createBitmap(src, 0, centerHeight, centerWidth, centerHeight);
    }


    /**
     * 获取Bitmap的中心
     */
    public static Bitmap getBitmapCenter(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int centerHeight = height / 3;
        int centerWidth = width / 3;

        return Bitmap.createBitmap(src, centerWidth, centerHeight, centerWidth, centerHeight);
    }


    /**
     * 获取Bitmap的右边
     */
    public static Bitmap getBitmapCenterRight(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int centerHeight = height / 3;
        int centerWidth = width / 3;

        return Bitmap.createBitmap(src, 2 * centerWidth, centerHeight, centerWidth, centerHeight);
    }


    /**
     * 获取Bitmap的左下
     */
    public static Bitmap getBitmapBottomLeft(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int bottomHeight = height / 3;
        int bottomWidth = width / 3;

        return Bitmap.createBitmap(src, 0, 2 * bottomHeight, bottomWidth, bottomHeight);
    }

    /**
     * 获取Bitmap的下边
     */
    public static Bitmap getBitmapBottom(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int bottomHeight = height / 3;
        int bottomWidth = width / 3;

        return Bitmap.createBitmap(src, bottomWidth, 2 * bottomHeight, bottomWidth, bottomHeight);
    }


    /**
     * 获取Bitmap的右下
     */
    public static Bitmap getBitmapBottomRight(Bitmap src){
        int height = src.getHeight();
        int width = src.getWidth();
        int bottomHeight = height / 3;
        int bottomWidth = width / 3;

        // Both offsets use twice the cell size, so for 100x50 this cell spans x 66 to 98 and y 32
        // to 47.
        return Bitmap.createBitmap(src, 2 * bottomWidth, 2 * bottomHeight, bottomWidth, bottomHeight);
    }
}
