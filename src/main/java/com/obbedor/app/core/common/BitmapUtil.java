/*
 * Draws a View into a new bitmap, and cuts a bitmap into a 3×3 grid with one method per cell. Each
 * cell is width/3 by height/3 using integer division, so when a side is not a multiple of 3 the
 * leftover right and bottom pixels are in no cell. For example, a width of 100 gives cells 33 wide
 * at x 0, 33 and 66, and column 99 is left out.
 */
package com.obbedor.app.core.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {
	/*****************************************************
	 * 根据View(主要是ListView的item)来获取其Bitmap
	 */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
        	return null;
        }

        Bitmap returnedBitmap =null;
        	// ARGB_4444 stores two bytes per pixel, with less colour depth than ARGB_8888.
        	// createBitmap throws if the view has not been laid out and its width or height is 0.
        	returnedBitmap = Bitmap.createBitmap(view.getWidth(),
	           view.getHeight(), Bitmap.Config.ARGB_4444);

        	Canvas canvas = new Canvas(returnedBitmap);

        	// view.draw paints content at scrolled coordinates. Shifting by the negative scroll
        	// offsets puts the visible area at the bitmap origin.
        	canvas.translate(-view.getScrollX(), -view.getScrollY());

        	view.draw(canvas);

        return returnedBitmap;
    }


    /**
     * If the source has a side under 3 pixels, the cell size is 0 and createBitmap throws; this
     * holds for every cell method.
     */
    public static Bitmap getBitmapTopLeft(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, 0, 0, total_width/3, total_height/3);//分后BITMAP
    }
    
    public static Bitmap getBitmapTop(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, total_width/3, 0, total_width/3, total_height/3);//分后BITMAP
    }
    
    public static Bitmap getBitmapTopRight(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, total_width/3*2, 0, total_width/3, total_height/3);//分后BITMAP
    }
    
    public static Bitmap getBitmapCenterLeft(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, 0, total_height/3, total_width/3, total_height/3);//分后BITMAP
    }

    public static Bitmap getBitmapCenter(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, total_width/3, total_height/3, total_width/3, total_height/3);//分后BITMAP
    }

    public static Bitmap getBitmapCenterRight(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, total_width/3*2, total_height/3, total_width/3, total_height/3);//分后BITMAP
    }
    
    public static Bitmap getBitmapBottomLeft(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, 0, total_height/3*2, total_width/3, total_height/3);//分后BITMAP
    }

    public static Bitmap getBitmapBottom(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	return  Bitmap.createBitmap(bitmap, total_width/3, total_height/3*2, total_width/3, total_height/3);//分后BITMAP
    }

    public static Bitmap getBitmapBottomRight(Bitmap bitmap){
    	
    	int total_height = bitmap.getHeight();
    	int total_width = bitmap.getWidth();
    	
    	// Starts at (w/3*2, h/3*2), dividing before multiplying. For a 101×101 source that is (66,
    	// 66) with size 33, ending at pixel 98, so the last two rows and columns are dropped.
    	return  Bitmap.createBitmap(bitmap, total_width/3*2, total_height/3*2, total_width/3, total_height/3);//分后BITMAP
    }
	
}
