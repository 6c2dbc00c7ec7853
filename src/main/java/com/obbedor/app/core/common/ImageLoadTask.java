/*
 * Background job that loads one image, stores it in AsyncImageLoader's shared soft-reference
 * cache, and then posts an ImageDisplayTask to the main handler so the listener receives the
 * result on the UI thread. The image is fetched by the url field, which the constructor fills from
 * imageUrl. It is cached under cacheKey, which comes from the separate url parameter.
 */
package com.obbedor.app.core.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

class ImageLoadTask implements Runnable {
    final AsyncImageLoader loader;
    final String url;
    final boolean usePng;
    final String cacheKey;
    final AsyncImageLoader.OnImageLoadedListener listener;
    final ImageView view;

    ImageLoadTask(AsyncImageLoader loader, String imageUrl,boolean usePng,String url,AsyncImageLoader.OnImageLoadedListener listener,ImageView imageView) {
        this.loader = loader;
        this.url = imageUrl;
        this.usePng = usePng;
        this.cacheKey = url;
        this.listener = listener;
        this.view = imageView;
    }
    @Override
    public void run() {
        try {
            Drawable drawable = loader.loadProductImageByUrl(url,usePng);
            // A null result is cached as well. loadDrawable treats a null referent as a miss
            // and loads again.
            AsyncImageLoader.imageCache.put(cacheKey, new SoftReference(drawable));
            Runnable r = new ImageDisplayTask(this,drawable);
            loader.mainHandler.post(r);
        } catch (Exception e) {
            LogUtil.infoTagged("tag", "imageurl=="+"Exception"+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
