/*
 * Loads a bitmap for a URL through three tiers: an in-memory map of soft references, then a file
 * in the app cache directory, then a network fetch via NetUtil. All tiers use the MD5 of the URL
 * as key and file name; a network result is written to disk once it decodes, and every decoded
 * bitmap is put in memory. Instances come from a lazily created singleton, while the memory map is
 * static and shared by all callers.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.security.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * URL本地文件缓存类
 *
 */
public class DGURLCache {

    /**
     * Keyed by the URL digest; soft references let the garbage collector reclaim bitmaps under
     * memory pressure.
     */
    public static Map<String, SoftReference<Bitmap>> memaryCache = new HashMap<String, SoftReference<Bitmap>>();

    public final static String DIGUO_PREFERENCES_NAME = "com.obbedor.Util.DIGUO_PREFERENCES_NAME";
    private static DGURLCache instance = null;

    /**
     * 获取 instance 单例方法.
     *
     * @return
     */
    public static DGURLCache getInstance() {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (DGURLCache.class) {
            if (instance == null) {
                instance = new DGURLCache();
            }
            return instance;
        }
    }

    protected DGURLCache() {
    }

    /**
     * 获取url的图片
     *
     * @param pContext
     *            上下文对象
     * @param pUrl
     *            图片的url
     * @return
     * @throws IOException
     */
    public Bitmap image(Context pContext, String pUrl) throws IOException {
    	
        InputStream in = null;
        LogUtil.i("url = " +pUrl );
        Bitmap mBitmap = null;
        String key = "";
        String mPathName;
        try {
        	key = MD5.md5(pUrl);
        	
        	SoftReference<Bitmap> ref = memaryCache.get(key);
        	// A cleared soft reference yields null here, so the lookup falls through to the disk
        	// file.
        	Bitmap cached = ref != null ? ref.get() : null;
        	if(cached != null)
        	{
        		LogUtil.i("DGURLCache has cache",key );
				return cached;
        	}
            mPathName = pContext.getCacheDir().getAbsolutePath() + File.separator + key;
            LogUtil.i("DGURLCache", mPathName);
            if (FileUtil.exist(mPathName)) {
            	File mFile = new File(mPathName);
            	in = new FileInputStream(mFile);
                mBitmap = BitmapFactory.decodeStream(in); 
                in.close();
            } else {
                in = new NetUtil().request(pUrl); // no cached download it now. 
                byte[] b = IOUtils.toByteArray(in);
                mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                // Bytes are written to disk only when they decoded to a bitmap, so a non-image
                // response is not persisted.
                if (mBitmap != null)
                    FileUtil.cache(mPathName, b);
                
                in.close();
            }
            //以内部存储类型缓存图片
            if(mBitmap != null)
            	memaryCache.put(key, new SoftReference<Bitmap>(mBitmap));
            
        } catch (Exception e) {
            // Any failure is swallowed and the method returns whatever bitmap was decoded so far,
            // possibly null; only the close in finally can throw IOException.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (in != null)
                in.close();
        }
        return mBitmap;
    }

}
