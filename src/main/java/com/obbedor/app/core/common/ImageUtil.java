/*
 * Builds new bitmaps from existing ones: it overlays an image watermark or lines of text,
 * rescales, stacks two images vertically, and fits a watermark into a fixed-size layer. The
 * position helpers convert dp margins to pixels with dp2px, work out a top-left offset from the
 * source size, and hand off to createWaterMaskBitmap; the text helpers measure the string with a
 * Paint and hand off to drawMultiLineText. The last methods decode a resource, insert a bitmap
 * into the device gallery, and download an image on a worker thread before saving it and calling
 * back.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.obbedor.app.core.activity.BaseActivity;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 调整图片尺寸处理类
 */
public class ImageUtil {
	
	/**
	 * 图片水印处理函数
	 * @param src
	 * @param watermark
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int x, int y) {
		// Only src is checked for null here; watermark is read right after, so callers must pass a
		// non-null one.
		if (src == null) {
	        return null;
	    }
	    int w = src.getWidth();
	    int h = src.getHeight();
	    int ww = watermark.getWidth();
	    int wh = watermark.getHeight();

	    int newW = w;
	    int newH = h;
	    boolean isSmall = false;
	    // If the watermark is wider or taller than src, the canvas grows to cover both and
	    // both are drawn at 0,0, so x and y are ignored.
	    if (ww > newW || wh > newH) {
	    	newW = Math.max(w, ww);
	    	newH = Math.max(h, wh);
	    	isSmall = true;
	    }
	    
	    // The result is always a new RGB_565 bitmap, which has no alpha channel. Example: src
	    // 100x80 with a 120x40 watermark gives a 120x80 canvas with both images at 0,0.
	    Bitmap newb = Bitmap.createBitmap(newW, newH, Bitmap.Config.RGB_565);
	    
	    
	    Canvas cv = new Canvas(newb);
	    if (isSmall) {
	    	cv.drawBitmap(src, 0, 0, null);
	    	cv.drawBitmap(watermark, 0, 0, null);
	    } else {
	    	cv.drawBitmap(src, 0, 0, null);
	    	cv.drawBitmap(watermark, x, y, null);
	    }
	    
	    
	    cv.save(Canvas.ALL_SAVE_FLAG);
	    cv.restore();
	    return newb;
	}
	
	/**
	 * 水印放在图片左上角
	 * @param context
	 * @param src
	 * @param watermark
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap watermark, int x, int y) {
		int offsetX = ImageUtil.dp2px(context, x);
		int offsetY = ImageUtil.dp2px(context, y);
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片左下脚
	 * @param context
	 * @param src
	 * @param watermark
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark, int x, int y) {
		int offsetX = ImageUtil.dp2px(context, x);
		int offsetY = ImageUtil.dp2px(context, y);
		// Moves the watermark up from the bottom edge by its own height plus the margin. Example:
		// src height 400, watermark 50, y of 10dp at density 2 (20px) gives 400 - 50 - 20 = 330.
		offsetY = src.getHeight() - watermark.getHeight() - offsetY;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片右上角
	 * @param context
	 * @param src
	 * @param watermark
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark, int x, int y) {
		int offsetX = ImageUtil.dp2px(context, x);
		int offsetY = ImageUtil.dp2px(context, y);
		// Measures from the right edge, the same way the bottom helpers measure from the bottom
		// edge.
		offsetX = src.getWidth() - watermark.getWidth() - offsetX;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片右下脚
	 * @param context
	 * @param src
	 * @param watermark
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark, int x, int y) {
		int offsetX = ImageUtil.dp2px(context, x);
		int offsetY = ImageUtil.dp2px(context, y);
		offsetX = src.getWidth() - watermark.getWidth() - offsetX;
		offsetY = src.getHeight() - watermark.getHeight() - offsetY;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片顶部居中（纵向偏移不使用）
	 * @param context
	 * @param src
	 * @param watermark
	 * @param y
	 * @return
	 */
	public static Bitmap createWatermarkTop(Context context, Bitmap src, Bitmap watermark, int y) {
		// Centres horizontally; neither context nor y is read, so the watermark always sits on the
		// top edge.
		int offsetX = (src.getWidth() - watermark.getWidth()) / 2;
		return createWaterMaskBitmap(src, watermark, offsetX, 0);
	}
	
	/**
	 * 水印放在图片底部居中
	 * @param context
	 * @param src
	 * @param watermark
	 * @param y
	 * @return
	 */
	public static Bitmap createWatermarkBottom(Context context, Bitmap src, Bitmap watermark, int y) {
		int offsetY = ImageUtil.dp2px(context, y);
		// Integer division, so with an odd difference the watermark lands one pixel left of exact
		// centre.
		int offsetX = (src.getWidth() - watermark.getWidth()) / 2;
		offsetY = src.getHeight() - watermark.getHeight() - offsetY;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片左边居中
	 * @param context
	 * @param src
	 * @param watermark
	 * @param x
	 * @return
	 */
	public static Bitmap createWatermarkLeft(Context context, Bitmap src, Bitmap watermark, int x) {
		int offsetX = ImageUtil.dp2px(context, x);
		// Vertically centred; only the horizontal margin goes through dp2px.
		int offsetY = (src.getHeight() - watermark.getHeight()) / 2;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片右边居中
	 * @param context
	 * @param src
	 * @param watermark
	 * @param x
	 * @return
	 */
	public static Bitmap createWatermarkRight(Context context, Bitmap src, Bitmap watermark, int x) {
		int offsetX = ImageUtil.dp2px(context, x);
		int offsetY = (src.getHeight() - watermark.getHeight()) / 2;
		offsetX = src.getWidth() - watermark.getWidth() - offsetX;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 水印放在图片中心
	 * @param src
	 * @param watermark
	 * @return
	 */
	public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
		// Offsets here are raw pixels with no dp conversion, which is why no Context is taken.
		int offsetX = (src.getWidth() - watermark.getWidth()) / 2;
		int offsetY = (src.getHeight() - watermark.getHeight()) / 2;
		return createWaterMaskBitmap(src, watermark, offsetX, offsetY);
	}
	
	/**
	 * 图片加文字水印
	 * @param context
	 * @param src
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static Bitmap drawTextToLeftTop(Context context, Bitmap src, String text,
							int textSize, int color, int offsetX, int offsetY) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The text size is in dp, but offsetX and offsetY in this method are used as raw pixels,
		// unlike the other text helpers.
		paint.setTextSize(ImageUtil.dp2px(context, textSize));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// drawText treats y as the text baseline, so adding the text height keeps the first line
		// from drawing above offsetY.
		offsetY = offsetY + bounds.height();
		return drawMultiLineText(context, src, text, paint, bounds, offsetX, offsetY);
	}
	
	/**
	 * 图片加文字水印
	 * @param context
	 * @param src
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static Bitmap drawTextToRightBottom(Context context, Bitmap src, String text,
							int textSize, int color, int offsetX, int offsetY) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtil.dp2px(context, textSize));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// bounds measure the whole string, newlines included, so right alignment uses the width of
		// the full text, not of its longest line.
		offsetX = src.getWidth() - bounds.width() - ImageUtil.dp2px(context, offsetX);
		// The baseline sits offsetY dp above the bottom edge; extra lines then continue downward
		// from there.
		offsetY = src.getHeight() - ImageUtil.dp2px(context, offsetY);
		return drawMultiLineText(context, src, text, paint, bounds, offsetX, offsetY);
	}
	
	/**
	 * 图片加文字水印
	 * @param context
	 * @param src
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static Bitmap drawTextToRightTop(Context context, Bitmap src, String text,
							int textSize, int color, int offsetX, int offsetY) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtil.dp2px(context, textSize));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		offsetX = src.getWidth() - bounds.width() - ImageUtil.dp2px(context, offsetX);
		offsetY = ImageUtil.dp2px(context, offsetY) + bounds.height();
		return drawMultiLineText(context, src, text, paint, bounds, offsetX, offsetY);
	}
	
	/**
	 * 图片加文字水印
	 * @param context
	 * @param src
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static Bitmap drawTextToLeftBottom(Context context, Bitmap src, String text,
							int textSize, int color, int offsetX, int offsetY) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtil.dp2px(context, textSize));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		offsetX = ImageUtil.dp2px(context, offsetX);
		offsetY = src.getHeight() - ImageUtil.dp2px(context, offsetY);
		return drawMultiLineText(context, src, text, paint, bounds, offsetX, offsetY);
	}
	
	/**
	 * 图片加文字水印
	 * @param context
	 * @param src
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static Bitmap drawTextToCenter(Context context, Bitmap src, String text,
							int textSize, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(ImageUtil.dp2px(context, textSize));
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int offsetX = (src.getWidth() - bounds.width()) / 2;
		// Adding rather than subtracting the height puts the baseline below centre, so one line of
		// glyphs ends up vertically centred.
		int offsetY = (src.getHeight() + bounds.height()) / 2;
		return drawMultiLineText(context, src, text, paint, bounds, offsetX, offsetY);
	}
	
	/**
	 * 在图片副本上按换行符逐行绘制文字
	 */
	private static Bitmap drawMultiLineText(Context context, Bitmap src, String text, Paint paint, Rect bounds,
			int offsetX, int offsetY) {
		// Draws on a mutable copy, so the caller's src is left as it was; a null config, which
		// getConfig can return, falls back to RGB_565.
		Bitmap.Config bitmapConfig = src.getConfig();
		paint.setDither(true); // 获取更清晰的图像采样
		paint.setFilterBitmap(true);// 过滤一些
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.RGB_565;
		}
		src = src.copy(bitmapConfig, true);
		Canvas canvas = new Canvas(src);
		String[] text_list = text.split("\n");

		int baseY = offsetY;
		for (int i = 0; i < text_list.length; i++) {
			int baseX = offsetX;
			canvas.drawText(text_list[i], baseX, baseY, paint);
			// Each later line moves down by the measured height plus 10 pixels. Example: a height
			// of 30 puts baselines at y, y+40, y+80.
			baseY += bounds.height() + 10;
		}

		return src;
	}
	
	/**
	 * 图片按宽高拉伸
	 * @param btm
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap scaleWithWH(Bitmap btm, double width, double height){
		// A zero target size or a null bitmap returns the input unchanged instead of scaling.
		if(width == 0 || height == 0 || btm == null)
			return btm;
		
		// The factor is target over current size. Example: a 200px-wide bitmap with width 100
		// gives sx = 0.5.
		float sx = (float) (width/btm.getWidth());
		float sy = (float) (height/btm.getHeight());
		
		return scaleWithProportion(btm, sx, sy);

	}
	
	/**
	 * 等比例缩放
	 * @param scale
	 * @return
	 */
	public static Bitmap scaleWithGeometric(Bitmap btm, float scale) {
		LogUtil.d("缩放比例",Float.toString(scale)); 
		return scaleWithProportion(btm, scale, scale);
	}
	
	/**
	 * 图片按比例大小
	 * @param btm
	 * @param sx
	 * @param sy
	 * @return
	 */
	public static Bitmap scaleWithProportion(Bitmap btm, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy); // 长和宽放大缩小的比例
		// Passing true turns on filtering, which smooths the scaled pixels.
		Bitmap resizeBmp = Bitmap.createBitmap(btm, 0, 0, btm.getWidth(),
				btm.getHeight(), matrix, true);
		return resizeBmp;
	}
	
	public static int dp2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds to nearest for positive values. Example: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);  
    }  
	
	/**
	 * 上下图片拼接
	 * @param topBtm 上方图片
	 * @param bottomBtm 下方图片
	 * @param isTopScale 为true时把下方图片缩放到与上方图片等宽，否则把上方图片缩放到与下方图片等宽
	 * @return
	 */
	public static Bitmap compositeTwoBitmapUpAndDown(Bitmap topBtm,Bitmap bottomBtm,boolean isTopScale){
		if(isTopScale){
			// The new height is computed in int arithmetic, so it truncates. Example: top 300
			// wide, bottom 200x100 gives 300*100/200 = 150, so the bottom becomes 300x150.
			bottomBtm = scaleWithWH(bottomBtm,topBtm.getWidth(),topBtm.getWidth()*bottomBtm.getHeight()/bottomBtm.getWidth());
		}
		else
			topBtm = scaleWithWH(topBtm,bottomBtm.getWidth(),bottomBtm.getWidth()*topBtm.getHeight()/topBtm.getWidth());
		
		
	    // Width always comes from topBtm, which matches bottomBtm after the scaling above; the
	    // height is the sum of both.
	    Bitmap newb = Bitmap.createBitmap( topBtm.getWidth(),(topBtm.getHeight()+bottomBtm.getHeight()), Bitmap.Config.RGB_565 );
	    Canvas cv = new Canvas( newb );
	    
	    cv.drawBitmap(topBtm, 0, 0, null);
	    cv.drawBitmap(bottomBtm, 0, topBtm.getHeight(),null);
	    
	    cv.save(Canvas.ALL_SAVE_FLAG);
	    cv.restore();
	    return newb;
	}
	

	/**
	 * 把水印截取到相应的坐标大小
	 * @param width
	 * @param height
	 * @param waterSrc
	 * @param position
	 * @return
	 */
	public static Bitmap putWatermarkToCoverage(int width,int height,Bitmap waterSrc,int position){
		
		// ARGB_4444 keeps an alpha channel, so whatever the watermark does not cover stays
		// transparent.
		Bitmap mbmpNewBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);  
		Canvas  canvas = new Canvas(mbmpNewBmp);  
	    Matrix matrix = new Matrix();  
	    float scale = 0;
	    // Positions 1 and 2 fit the width and 2 aligns to the bottom; any other value fits the
	    // height and 4 aligns to the right. Parts that overflow the layer are cut off.
	    if(position == 1 || position == 2){//按宽度缩放
	    	scale = (float)width/(float)waterSrc.getWidth();
	    	matrix.postScale(scale, scale);
	    	if(position == 2){//靠底部
		    	// Example: layer 600x400 with a 300x100 watermark at position 2 gives scale 2, a
		    	// drawn height of 200 and a shift down of 200.
		    	matrix.postTranslate(0, (float)height - scale*(float)waterSrc.getHeight());//平移(从左上角0，0开始平移)    		
	    	}
	    }else{//按高度缩放
	    	scale = (float)height/(float)waterSrc.getHeight();
	    	matrix.postScale(scale, scale);
	    	if(position == 4){//靠右侧
		    	matrix.postTranslate((float)width - scale*(float)waterSrc.getWidth(), 0);//平移(从左上角0，0开始平移)	    		
	    	}
	    }        
	         
	    canvas.drawBitmap(waterSrc, matrix, null);
	    canvas.save(Canvas.ALL_SAVE_FLAG);
	    canvas.restore();
	    return mbmpNewBmp;  
	}

	/** 图片下载完成的回调 */
	public interface ImageDownloadCallback {
		/**
		 * Called on the download's worker thread, and img may be null.
		 */
		void onDownloaded(Bitmap img);
	}

	public static Bitmap getBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 保存图片到系统相册（供微信朋友圈选图）
	 */
	public static void saveImageToWXGallery(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The title carries the current time in milliseconds; if the insert fails, the returned
		// URL is null and no broadcast is sent.
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"share_" + System.currentTimeMillis(), "");
		if (url != null) {
			// The media-scan broadcast asks the system to index the new picture so gallery pickers
			// can see it.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
		}
	}

	/**
	 * 在后台下载网络图片并保存到相册，完成后回调
	 */
	public static void downloadImageForShare(final String imageUrl, final ImageDownloadCallback callback) {
		// Each call starts its own thread and uses the static BaseActivity.baseContext, so that
		// field must be set before this runs.
		new Thread(() -> {
			Bitmap img = AsyncImageLoader.getBitmap(imageUrl);
			saveImageToWXGallery(BaseActivity.baseContext, img);
			// Runs on the worker thread after the save, so any UI work in the callback must be
			// posted to the main thread.
			callback.onDownloaded(img);
		}).start();
	}
}
