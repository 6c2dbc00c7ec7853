/*
 * Loads images for views and callers from one of three places, tried in order: a local file at the
 * given path, a disk cache file named by the MD5 of the URL, or the network. The static Picasso
 * overloads all funnel into the eight-argument loadImageByPicasso, which shows the image through
 * Picasso and, on a cache miss, starts a second OkHttp download that saveBody writes into the
 * product photo cache, so the next call hits the cache. getBitmap does the same lookup
 * synchronously and decodes the file, optionally downsampled. Instance methods share the
 * constructor's context and a Handler bound to the constructing thread. loadDrawable adds a static
 * soft-reference memory cache and a static pool of five worker threads, and posts results back
 * through that handler.
 */
package com.welsavel.qsm.app.core.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welsavel.qsm.app.core.security.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Okio;
import okio.Sink;

/**
 * android 异步图片加载
 * 
 */
public class AsyncImageLoader {

	/**
	 * Wraps a download stream before BitmapFactory.decodeStream in createFile and
	 * createCircleImageFile, so that skipping is not cut short when the wrapped stream skips 0
	 * bytes before its end.
	 */
	class SkipInputStream extends FilterInputStream {
		public SkipInputStream(InputStream in) {
			super(in);
		}

		/**
		 * Keeps skipping until n bytes are consumed. When the wrapped skip makes no progress, one
		 * byte is read instead. Example: n=100, skip returns 60 and then 0, read() takes one byte
		 * (61), then skip returns 39, and 100 is returned. If read() hits the end after 60, 60 is
		 * returned.
		 */
		@Override
		public long skip(long n) throws IOException {

			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				// skip() may return 0 before the end; read one byte to make progress
				if (_m == 0L) {
					if (read() < 0) {
						return m;
					}
					_m = 1L;
				}
				m += _m;
			}
			return m;
		}
	}

	/**
	 * Shared by all loaders and keyed by the MD5 of the URL. Worker threads put entries and
	 * callers read them. The GC may clear a soft reference at any time, so a present key can still
	 * hold null, which loadDrawable treats as a miss.
	 */
	public static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public static Map<String, SoftReference<Bitmap>> bitmapImageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Called on the handler's thread. loadDrawable passes the view, drawable and URL, while
	 * loadImageByUrlCallBack passes null, null and the saved file name.
	 */
	public interface ImageCallback {
		public void imageLoaded(ImageView imageView, Drawable imageDrawable,
				String imageUrl);

	}

	/**
	 * Set by createProductPhotoFile to the full path it targets, before it checks whether that
	 * file exists or can be written.
	 */
	public String filePath;

	/**
	 * Used for the cache-directory fallback, for toasts, and as an Activity in loadImageByUrl.
	 */
	private Context context;

	/**
	 * Static, so each new loader overwrites the single value shared by every instance.
	 */
	private static boolean webLoadEnabled;

	public AsyncImageLoader(Context context, boolean webLoadEnabled) {
		this.context = context;
		this.webLoadEnabled = webLoadEnabled;
	}

	// 线程池
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	// 主线程调度
	private Handler handler = new Handler();

	/**
	 * Same as the five-argument overload with isCache set to true.
	 */
	public static void loadImageByPicasso(final ImageView imageView,
			final String imageUrl, final Integer defaultImage, Context context) {
		loadImageByPicasso(imageView, imageUrl, defaultImage, context, true);
	}

	/**
	 * Both target sizes are 100 dp, converted to pixels for the current screen density through
	 * AndroidUtil.dip2px.
	 */
	public static void loadImageByPicasso(final ImageView imageView,
			final String imageUrl, final Integer defaultImage,
			Context context, boolean isCache) {

		loadImageByPicassoForProduct(imageView, imageUrl, defaultImage,
				context, isCache, AndroidUtil.dip2px(context, 100),
				AndroidUtil.dip2px(context, 100));

	}

	/**
	 * 初始化 产品图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImage
	 * @param context
	 * @param isCache
	 * @param width
	 * @param height
	 */
	public static void loadImageByPicassoForProduct(
			final ImageView imageView, final String imageUrl,
			@Nullable Integer defaultImage, Context context, boolean isCache,
			int width, int height) {
		// isJpg is false here, so the cache name ends in ".jpg_".
		loadImageByPicasso(imageView, imageUrl, defaultImage, context, isCache,
				width, height, false);
	}

	/**
	 * 初始化 产品图片
	 * 
	 * @param imageUrl
	 * @param defaultImage
	 * @param context
	 */
	public static void loadImageByPicassoForLogo(Context context,
			final ImageView iv_logo, final String imageUrl,
			@Nullable Integer defaultImage) {
		// Uses a 100x100 resize in raw pixels, not dp, and ".jpg_" cache names.
		loadImageByPicasso(iv_logo, imageUrl, defaultImage, context, true, 100,
				100, false);
	}

	/**
	 * Shows imageUrl in imageView without blocking. It tries a file at imageUrl, then the
	 * MD5-named cache file, then the network. Width or height 0 means no resize, and defaultImage
	 * is the placeholder when it is non-null.
	 */
	public static void loadImageByPicasso(final ImageView imageView,
			final String imageUrl, @Nullable Integer defaultImage,
			Context context, boolean isCache, int width, int height,
			boolean isJpg) {
		// An empty URL makes no request and only shows the default image, if one is given.
		if (StringUtil.isStringEmpty(imageUrl)) {
			if (defaultImage != null) {
				imageView.setImageResource(defaultImage);
			}
			return;
		}

		// 先加载本地非同步
		File file = new File(imageUrl);

		// The URL string is first tried as a local file path, with no placeholder on this branch.
		if (file.exists()) {
			RequestCreator rc = Picasso.with(context).load(file);
			if (width != 0 && height != 0) {
				rc.resize(width, height);
			}

			rc.into(imageView);
			LogUtil.d("ImageLoader", "从本地加载");
		} else {
			String imageTag = "";

			try {

				// The suffix separates the two naming schemes. With isJpg false the name is
				// "<md5>.jpg_", which getBitmap, looking for "<md5>.jpg", does not find.
				if (isJpg) {
					imageTag = MD5.md5(imageUrl) + ".jpg";
				} else {
					imageTag = MD5.md5(imageUrl) + ".jpg_";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			File f = new File(FileUtil.getProductPhotoCachePath(), imageTag);

			// 先加载缓存
			if (f.exists()) {
				LogUtil.d("ImageLoader", "从缓存加载，" + "file Path：" + f.getPath());
				RequestCreator rc = Picasso.with(context).load(f);
				if (width != 0 && height != 0) {
					rc.resize(width, height);
				}

				if (defaultImage != null) {
					rc.placeholder(defaultImage);
				}
				rc.into(imageView);

			} else {

				// When web pictures are not allowed, nothing is loaded and the view is left as it
				// was, with no placeholder set.
				if (AndroidUtil.isCanLoadWebPicture()) {
					// 如果缓存和本地都没有，则先网络加载,缓存
					LogUtil.d("ImageLoader", "下载图片:" + imageUrl);
					// Picasso fetches this URL for display, and the OkHttp call below fetches it
					// again to fill the disk cache.
					RequestCreator rc = Picasso.with(context).load(imageUrl);
					if (width != 0 && height != 0) {
						rc.resize(width, height);
					}

					if (defaultImage != null) {
						rc.placeholder(defaultImage);
					}
					rc.into(imageView);

					// 缓存网络图片
					String path = FileUtil.getProductPhotoCachePath();
					// The directory must exist before the callback opens the cache file for
					// writing.
					newDir(path);

					try {

						final String _imageTag = imageTag;
						Request request = new Request.Builder().url(imageUrl)
								.build();

						OkHttpClient client = new OkHttpClient();
						Call call = client.newCall(request);
						// enqueue returns at once, and both callbacks run later on an OkHttp
						// thread.
						call.enqueue(new Callback() {

							// A failed call removes any file left under this name, so it cannot be
							// taken for a cache hit.
							@Override
							public void onFailure(Request failedRequest, IOException e) {
								File f = new File(FileUtil
										.getProductPhotoCachePath(), _imageTag);
								// 如果下载失败则进行删除
								if (f.exists()) {
									f.delete();
								}
							}

							@Override
							public void onResponse(Response response)
									throws IOException {
								File f = new File(FileUtil
										.getProductPhotoCachePath(), _imageTag);
								// Runs on OkHttp's callback thread and writes the body of a
								// successful response to the cache file.
								saveBody(response, f);

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					LogUtil.d("ImageLoader", "开启了仅在Wifi下下载图片");
				}
			}
		}
	}

	/**
	 * Shorter variant: no resize, no placeholder, no web-loading check, always the ".jpg_" name,
	 * and cache-download failures are ignored.
	 */
	public static void loadImageByPicasso(final ImageView imageView,
			final String imageUrl, Context context) {
		if (StringUtil.isStringEmpty(imageUrl)) {
			return;
		}

		File file = new File(imageUrl);

		if (file.exists()) {
			Picasso.with(context).load(file).into(imageView);
			LogUtil.d("ImageLoader", "从本地加载");
		} else {
			String imageTag = "";

			try {

				imageTag = MD5.md5(imageUrl) + ".jpg_";
			} catch (Exception e) {
				e.printStackTrace();
			}

			File f = new File(FileUtil.getProductPhotoCachePath(), imageTag);

			// 先加载缓存
			if (f.exists()) {
				LogUtil.d("ImageLoader", "从缓存加载，" + "file Path：" + f.getPath());
				Picasso.with(context).load(f).into(imageView);
			} else {

				// 如果缓存和本地都没有，则先网络加载,缓存
				Picasso.with(context).load(imageUrl).into(imageView);
				// 缓存网络图片
				String path = FileUtil.getProductPhotoCachePath();
				newDir(path);

				try {

					final String _imageTag = imageTag;
					Request request = new Request.Builder().url(imageUrl)
							.build();

					OkHttpClient client = new OkHttpClient();
					Call call = client.newCall(request);
					call.enqueue(new Callback() {

						@Override
						public void onResponse(Response response)
								throws IOException {
							File f = new File(FileUtil
									.getProductPhotoCachePath(), _imageTag);
							saveBody(response, f);
						}

						// Download failures are ignored, and any partial file is left in place.
						@Override
						public void onFailure(Request failedRequest, IOException e) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns false for a non-2xx response without creating the file, or true once the whole body
	 * is written. Both the sink and the body are closed in every case, and an IOException from
	 * reading passes to the caller after closing.
	 */
	private static boolean saveBody(Response response, File f) throws IOException {
		Sink sink = null;
		try {
			// An error page is not written, so it never becomes a cache hit.
			if (!response.isSuccessful()) {
				return false;
			}
			// Creates the file, or truncates it if it already exists.
			sink = Okio.sink(f);
			response.body().source().readAll(sink);
			return true;
		} finally {
			if (sink != null) {
				sink.close();
			}
			response.body().close();
		}
	}

	/**
	 * 创建文件夹
	 *
	 * @param dirPath
	 * @return
	 */
	public static boolean newDir(String dirPath) {
		// The returned flag is set only by the second mkdirs, so a directory created by the first
		// call still returns false. Callers in this class do not use the result.
		boolean bFlag = false;
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!dir.isDirectory()) {
				bFlag = dir.mkdirs();
			}
		} catch (Exception err) {
			LogUtil.e("tag", err.toString());
		}

		return bFlag;
	}

	/**
	 *
	 * <p>
	 * Description:计算图片的缩放值
	 * </p>
	 *
	 * @return
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqHeight, int reqWidth) {
		// Returns -1 for null options.
		if (options == null) {
			return -1;
		}

		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		// Ratios are truncated to ints, and the smaller one is used so neither side drops below
		// the request. Example: a 2400x1800 image against 600x600 gives 3 and 4, so 3. A 700x500
		// image gives 1 and 0, so 0, which BitmapFactory treats as 1. The parameter order is
		// height, then width.
		if (width > reqWidth || height > reqHeight) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = (int) ((float) height / reqHeight);
			final int widthRatio = (int) ((float) width / reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
		}
		return inSampleSize;
	}
	
	
	 /**
	  * Buffers the whole stream in memory in 10 KB reads, then closes both streams. A read error
	  * propagates and leaves the input open.
	  */
	 public static byte[] readStream(InputStream inputStream) throws Exception{

	        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
	        byte[] buffer = new byte[10 * 1024];

	        int len = 0;
	        while( (len = inputStream.read(buffer)) != -1){
	            outSteam.write(buffer, 0, len);
	        }

	        outSteam.close();
	        inputStream.close();

	        return outSteam.toByteArray();
	    };

	    /**
	     * 根据 url  获取bitmap
	     * @param imageUrl sd卡或则缓存
	     * @return
	     */
	public static Bitmap getBitmap(String imageUrl) {

        // Blocks on disk and network I/O, so it must not run on the main thread. It returns null
        // for an empty URL, an undecodable file or a failed download.
        if (StringUtil.isStringEmpty(imageUrl)) {
            return null;
        }

        Bitmap bitmap = null;

        File file = new File(imageUrl);

        // 先从本地获取

        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());

            return bitmap;
        }

        String imageTag = "";


        try {
            // The ".jpg" suffix matches the Picasso loader only when isJpg is true.
            imageTag = MD5.md5(imageUrl) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
        }

        File f = new File(FileUtil.getProductPhotoCachePath(), imageTag);

        // 先加载缓存

        if (f.exists()) {
            bitmap = BitmapFactory.decodeFile(f.getPath());

            return bitmap;
        }

        // 如果都没有，网络获取
        try {
            String path = FileUtil.getProductPhotoCachePath();
            newDir(path);

              Request request = new Request.Builder().url(imageUrl)
                      .build();

            OkHttpClient client = new OkHttpClient();

            File file2 = new File(FileUtil.getProductPhotoCachePath(),imageTag);

            // file2 and f name the same file. If saveBody skipped a non-2xx response, decodeFile
            // finds no file and returns null.
            Response response = client.newCall(request).execute();

            saveBody(response, file2);
            bitmap = BitmapFactory.decodeFile(f.getPath());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

	    /**
	     * 根据 url  获取bitmap
	     * @param imageUrl sd卡或则缓存
	     * @return
	     */
	public static Bitmap getBitmap(String imageUrl,int maxWidth) {
	      
        // Like getBitmap, but decodes through decodeScaled so wide images are downsampled toward
        // maxWidth.
        if (StringUtil.isStringEmpty(imageUrl)) {
            return null;
        }

        File file = new File(imageUrl);

        // 先从本地获取

        if (file.exists()) {
            
            return decodeScaled(file, maxWidth); 
        }

        String imageTag = "";


        try {
            imageTag = MD5.md5(imageUrl) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
        }

        File f = new File(FileUtil.getProductPhotoCachePath(), imageTag);

        // 先加载缓存

        if (f.exists()) {

            return decodeScaled(f, maxWidth);
        }

        // 如果都没有，网络获取
        try {
            String path = FileUtil.getProductPhotoCachePath();
            newDir(path);

              Request request = new Request.Builder().url(imageUrl)
                      .build();

            OkHttpClient client = new OkHttpClient();

            File file2 = new File(FileUtil.getProductPhotoCachePath(),imageTag);

            Response response = client.newCall(request).execute();

            // Copies the body straight to file2, the same path as f, and then decodes it.
            response.body().source().readAll(Okio.sink(file2));
            
            return decodeScaled(f, maxWidth);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads only the bounds, then uses the integer ratio width / maxWidth as the sample size.
     * Example: 1500 wide with maxWidth 400 gives 3. Images no wider than maxWidth decode at full
     * size. maxWidth must be positive.
     */
    private static Bitmap decodeScaled( File file,int maxWidth){

        int[] widthHeight =  getImageWidthHeight(file.getPath());

        if (widthHeight[0] > maxWidth ){
            //需要缩放
            maxWidth = widthHeight[0]/maxWidth;
           return decodeSampled(file,maxWidth);
        }

        return BitmapFactory.decodeFile(file.getPath());

    }



    /**
     * RGB_565 uses two bytes per pixel instead of four and drops alpha. Decoding goes through the
     * path, and any exception returns null.
     */
    private static Bitmap decodeSampled( File file, int roundSize){


        InputStream in = null;
        try {

            in = new FileInputStream(file);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = roundSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(file.getPath(),options);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;

    }

	/**
	 * 获取本地图片的长宽
	 * 
	 * @param pathName
	 *            图片的全路径名
	 * @return int[] {width, height}
	 */
    public static int[] getImageWidthHeight(String pathName) {
         // With inJustDecodeBounds set, no pixels are allocated and only outWidth and outHeight
         // are filled. A file that cannot be decoded reports -1 for both.
         BitmapFactory.Options options = new BitmapFactory.Options();
         // 设置为true,decodeFile先不创建内存
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(pathName, options);
         // 返回int数组 下标0为宽度，下标1为高度
         return new int[] { options.outWidth, options.outHeight };
    }

	// 获取缓存路径
	public String getCachePath() {
		// Uses the external storage root when it is mounted, otherwise the app cache dir. The
		// trailing slash lets callers append a bare file name.
		File path = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory() : context.getCacheDir();
		return path.toString() + "/QSM_FILE_CACHE/";
	}

	public void loadDrawableByPicasso(final ImageView imageView,
			final String imageUrl, final Integer defaultImage) {
		// Passes this loader's context to the static four-argument overload.
		loadImageByPicasso(imageView, imageUrl, defaultImage, context);
	}

	/**
	 * 下载图片
	 * 
	 * @param imageUrl
	 */
	public void downPhoto(final String imageUrl) {

		// Saves the image at imageUrl into the product photo cache without blocking, and toasts
		// the outcome.
		if (StringUtil.isStringEmpty(imageUrl)) {
			return;
		}
		if (AndroidUtil.isCanLoadWebPicture()) {

			FileUtil.createDir(FileUtil.getProductPhotoCachePath());

			String imageTag = "";

			Request request = new Request.Builder().url(imageUrl).build();

			OkHttpClient client = new OkHttpClient();

			try {
				// The file keeps the URL's extension from a '.' after its last '/', else none.
				imageTag = MD5.md5(imageUrl)
						+ (imageUrl.lastIndexOf(".") > imageUrl.lastIndexOf("/")
								? imageUrl.substring(imageUrl.lastIndexOf(".")) : "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			final String _imageTag = imageTag;
			Call call = client.newCall(request);
			call.enqueue(new Callback() {

				@Override
				public void onFailure(Request failedRequest, IOException e) {
					AndroidUtil.showToastMessage(context, "保存图片失败",
							Toast.LENGTH_SHORT);
				}

				@Override
				public void onResponse(Response response) throws IOException {
					File f = new File(FileUtil.getProductPhotoCachePath(),
							_imageTag);
					// "Saved" appears only when saveBody wrote a 2xx body. This runs on an OkHttp
					// thread.
					AndroidUtil.showToastMessage(context, saveBody(response, f) ? "保存图片成功" : "保存图片失败",
							Toast.LENGTH_SHORT);
				}
			});

		}

	}

	/**
	 * 根据图片url获得drawable,如果产生耗时变化，则走CALLBACK
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Drawable loadDrawable(final ImageView imageView,
			final String imageUrl, final ImageCallback imageCallback,
			boolean isPng) {
		// Returns a cached drawable at once. Otherwise it returns null and later calls
		// imageCallback on the handler's thread. If hashing or submitting throws, it returns null
		// and no callback follows.
		try {
			final String imageTag = MD5.md5(imageUrl);
			// 缓存图片(内存)
			if (imageCache.containsKey(imageTag)) {
				SoftReference<Drawable> softReference = imageCache
						.get(imageTag);
				// A cleared soft reference falls through to a reload.
				if (softReference.get() != null) {
					{
						LogUtil.i("image asyn", "has cache");
						return softReference.get();
					}
				}
			}

			LogUtil.i("image asyn", "no cache");
			// 线程异步缓存数据
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The drawable may be null when web loading is off or the load failed.
						// That null is still cached and sent to the callback, and the next call
						// reloads it.
						final Drawable drawable = loadProductImageByUrl(
								imageUrl, isPng);
						// 放入缓存
						imageCache.put(imageTag, new SoftReference<Drawable>(
								drawable));
						// 通知主线程
						handler.post(new Runnable() {

							@Override
							public void run() {
								LogUtil.i("getView", "handler run");
								imageCallback
										.imageLoaded(imageView, drawable,
												imageUrl);
							}
						});
					} catch (Exception e) {
						LogUtil.i("tag", "imageurl==Exception" +e.getMessage() );
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 执行图片下载
	 * 
	 * @param imageUrl
	 */
	public Drawable loadImageFromUrl(String imageUrl) {
		// Caches under getCachePath with the bare MD5 as the name. createFile re-encodes the
		// download as JPEG at quality 70, and any failure becomes a RuntimeException.
		try {
			String cacheName = hashFileName(imageUrl);

			if (new File(getCachePath() + cacheName).exists()) {
				return Drawable.createFromPath(getCachePath() + cacheName);
			} else {

				// 内存转换成 输入流

				NetUtil netUtil = new NetUtil();
				InputStream is = netUtil.request(imageUrl);
				createFile(cacheName, is);
				is.close();
				return Drawable.createFromPath(getCachePath() + cacheName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}


	/**
	 * Draws into a bitmap of the drawable's intrinsic size, using ARGB_8888 unless it is opaque so
	 * alpha survives. A drawable with no intrinsic size reports -1, which createBitmap rejects.
	 */
	public Bitmap drawableToBitamp(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 专门为从网络下载了 产品大图
	 * 
	 * @param imageUrl
	 * @return
	 */
	public Drawable loadProductImageByUrl(final String imageUrl, boolean isPng) {
		// 在这里执行图片加载
		InputStream is = null;

		try {

			String imageTag = "";

			try {
				imageTag = MD5.md5(imageUrl)
						+ (imageUrl.lastIndexOf(".") > imageUrl.lastIndexOf("/")
								? imageUrl.substring(imageUrl.lastIndexOf(".")) : "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 先检查缓存
			FileUtil.createDir(FileUtil.getProductPhotoCachePath());
			File f = new File(FileUtil.getProductPhotoCachePath() + imageTag);
			if (f.exists()) {
				LogUtil.e("exists", "true");
				return Drawable.createFromPath(FileUtil
						.getProductPhotoCachePath() + imageTag);

			} else {

				// When web pictures are not allowed, a cache miss returns null without
				// downloading.
				if (AndroidUtil.isCanLoadWebPicture()) {

					// 进行下载
					NetUtil netUtil = new NetUtil();
					is = netUtil.request(imageUrl);

					LogUtil.e("图片信息", "imageUrl= " + imageUrl + " :::::"
							+ is.available());

					// 保存至本地
					createProductPhotoFile(imageTag, is, isPng);
					return Drawable.createFromPath(FileUtil
							.getProductPhotoCachePath() + imageTag);
				} else {
					return null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * 以回调的形式，存放图片
	 * 
	 * @param imageUrl
	 * @param imageName
	 */
	public void loadImageByUrlCallBack(final String imageUrl,
			String imageName, String title,
			final AsyncImageLoader.ImageCallback imageCallback) {
		// Deletes any old file so a fresh copy is written, then downloads on the calling thread.
		// The extension is taken from the URL's last '.', so a URL without '.' throws, which is
		// caught and logged with no callback.
		InputStream is = null;
		try {

			LogUtil.d("ImageUtil", imageName);
			LogUtil.d("ImageUtil", imageUrl);
			imageName += imageUrl.substring(imageUrl.lastIndexOf("."));
			File f = new File(getCachePath() + imageName);
			if (f.exists()) {
				f.delete();
			}
			// 进行下载
			NetUtil netUtil = new NetUtil();
			is = netUtil.request(imageUrl);

			final String cacheName = imageName;
			LogUtil.e("Image", is.available() + "");
			createProductPhotoFile(imageName, is, true);

			// 通知主线程
			handler.post(new Runnable() {

				@Override
				public void run() {

					if (imageCallback != null) {
						imageCallback.imageLoaded(null, null, cacheName);
					}
				}
			});

		} catch (Exception e) {
			LogUtil.e("AsyncImageLoader",
					"AsyncImageLoader 下载企业头像失败", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 加载企业图片，同步返回
	 * 
	 * @param imageUrl
	 * @param imageName
	 */
	public void loadImageByUrlForLogo(final String imageUrl, String imageName,
			String title) {
		InputStream is = null;
		try {

			LogUtil.d("ImageUtil", imageName);
			LogUtil.d("ImageUtil", imageUrl);
			// 避免有些服务器图片
			if (StringUtil.isStringEmpty(imageUrl)) {
				return;
			}

			// Keeps everything from the URL's last '.', unless the URL contains neither ".jpg" nor
			// ".png". Example: "h/logo.gif" becomes imageName + ".jpg", and "h/x.png?v=1" keeps
			// ".png?v=1".
			String fileName = imageName
					+ imageUrl.substring(imageUrl.lastIndexOf("."));

			if (!imageUrl.contains(".jpg") && !imageUrl.contains(".png")) {
				fileName = imageName + ".jpg";
			}

			File f = new File(getCachePath() + fileName);
			if (f.exists()) {
				f.delete();
			}
			// 进行下载
			NetUtil netUtil = new NetUtil();
			is = netUtil.request(imageUrl);

			LogUtil.e("Image", is.available() + "");
			// Saves a rounded PNG under getCachePath, where getLogoFromPhone reads it.
			createCircleImageFile(fileName, is);

		} catch (Exception e) {
			LogUtil.d("AsyncImageLoader", "下载企业头像失败");
			LogUtil.e("AsyncImageLoader", "AsyncImageLoader",
					e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns false only when an exception reaches this method. Failures that
	 * createProductPhotoFile catches itself still return true. The toast needs the context to be
	 * an Activity; otherwise the cast throws and the result is false.
	 */
	public boolean loadImageByUrl(String imageUrl, String imageName,
			String title, final String toastContent) {
		boolean result = true;

		InputStream is = null;
		try {

			LogUtil.d("ImageUtil", imageName);
			LogUtil.d("ImageUtil", imageUrl);
			imageName += ".png";
			File f = new File(getCachePath() + imageName);
			
			if (f.exists()) {
				f.delete();
			}
			// 进行下载
			NetUtil netUtil = new NetUtil();
			is = netUtil.request(imageUrl);

			LogUtil.e("Image", is.available() + "");
			createProductPhotoFile(imageName, is, true);

			if (StringUtil.isStringNotEmpty(toastContent)) {

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast(toastContent);
					}
				});

			}

		} catch (Exception e) {
			result = false;
			LogUtil.d("AsyncImageLoader", "下载头像失败");
			LogUtil.e("AsyncImageLoader", "AsyncImageLoader",
					e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private void showToast(String str) {
		AndroidUtil.showToastMessage(context, str, Toast.LENGTH_SHORT);
	}

	/**
	 * 返回之前保存的企业图片
	 * 
	 * @return
	 */
	public Drawable getLogoFromPhone(String imageName) {
		// imageName must include the extension used when the file was saved, and null is returned
		// for a missing or unreadable file.
		File f = new File(getCachePath() + imageName);

		LogUtil.d("getLogoFromPhone", getCachePath() + imageName);

		try {
			if (f.exists()) {
				LogUtil.d("getLogoFromPhone", "file exists");
				return Drawable.createFromPath(getCachePath() + imageName);
			} else {
				LogUtil.d("getLogoFromPhone", "file not exists");
				return null;
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Returns "" when hashing throws.
	 */
	private String hashFileName(String imageUrl) {

		String cache = "";
		try {
			cache = MD5.md5(imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cache;
	}

	/**
	 * 创建文件
	 *
	 * @param fileName
	 * @param is
	 */
	public void createFile(String fileName, InputStream is) {
		// An existing file is kept as it is. Otherwise the stream is decoded and re-saved as JPEG
		// at quality 70. An undecodable stream leaves map null, and the NullPointerException is
		// caught after the output file has already been opened.
		if (fileName != null && fileName.length() > 0) {
			FileUtil.createDir(getCachePath());
			File f = new File(getCachePath() + fileName);
			SkipInputStream fis = null;
			FileOutputStream fos = null;
			try {
				// 存在文件
				if (f.exists()) {

				} else {
					LogUtil.i("image load", fileName + "");
					fis = new SkipInputStream(is);
					fos = new FileOutputStream(f);
					Bitmap map = BitmapFactory.decodeStream(fis);
					map.compress(CompressFormat.JPEG, 70, fos);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();

					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * PNG is lossless, so quality 0 has no effect. The bitmap is returned only when this call
	 * wrote the file, and null when the file already existed or decoding failed.
	 */
	public Bitmap createCircleImageFile(String fileName, InputStream is) {
		if (fileName != null && fileName.length() > 0) {
			FileUtil.createDir(getCachePath());
			File f = new File(getCachePath() + fileName);
			SkipInputStream fis = null;
			FileOutputStream fos = null;
			try {
				// 存在文件
				if (f.exists()) {

				} else {
					LogUtil.i("image load", fileName + "");
					fis = new SkipInputStream(is);
					fos = new FileOutputStream(f);
					Bitmap bitmap = AndroidUtil.toRoundBitmap(BitmapFactory
							.decodeStream(fis));

					bitmap.compress(CompressFormat.PNG, 0, fos);
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();

					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public void createProductPhotoFile(String fileName, InputStream is,
			boolean isPng) throws IOException {
		// A null or empty name does nothing. An existing file is left untouched and its name still
		// recorded in filePath.
		if (fileName != null && fileName.length() > 0) {
			FileUtil.createDir(FileUtil.getProductPhotoCachePath());

			File f = new File(FileUtil.getProductPhotoCachePath() + fileName);
			LogUtil.e("图片信息", "filePath is "
					+ FileUtil.getProductPhotoCachePath() + fileName
					+ " ::: inputstream is length = " + is.available());
			filePath = FileUtil.getProductPhotoCachePath() + fileName;

			FileOutputStream fos = null;

			try {
				// 保存文件
				if (f.exists()) {

				} else {
					LogUtil.i("image load", fileName + "");
					fos = new FileOutputStream(f);

					if (is != null) {

						byte[] temp = null;

						Bitmap map = null;

						try {
							// readStream also closes is, so the later close is a second one.
							temp = readStream(is);

							if (temp != null) {

								// Two-pass decode: the first pass reads the bounds, then
								// calculateInSampleSize targets 600x600. Example: a 2400x1800 JPEG
								// decodes with sample size 3.
								if (!isPng) {

									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
									options.inSampleSize = calculateInSampleSize(
											options, 600, 600);
									options.inJustDecodeBounds = false;
									LogUtil.e("nmn", "123" + temp.length);
									LogUtil.e("nmn",
											"123" + temp.length + "：" + options);

									 map = BitmapFactory.decodeByteArray(temp, 0,
											 temp.length, options);

									LogUtil.e("nmn",
											"123" + temp.length + "：" + map);

								} else {
									 // PNGs decode at full size with no sampling.
									 map = BitmapFactory.decodeByteArray(temp, 0, temp.length);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {

							is.close();

							if (isPng) {
								// A stream that could not be decoded leaves map null, and the
								// exception is caught below, where the empty file is deleted.
								map.compress(CompressFormat.PNG, 100, fos);
								return;
							}

							// Non-PNG output is re-encoded as JPEG at quality 100, even after
							// sampling.
							map.compress(CompressFormat.JPEG, 100, fos);

							return;


						} catch (Exception e) {
							e.printStackTrace();
							// A failed compress deletes the file, so no empty or partial cache
							// entry stays behind.
							f.delete();
						}
					} else {
						// Caught by the outer handler below. The output file was opened above, so
						// the file stays in place.
						throw new RuntimeException("stream is null");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				try {

					if (fos != null) {
						fos.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
