/*
 * Shows and caches product, logo and avatar images, taking each from a local path, from an on-disk
 * cache keyed by the MD5 of the URL, or from the network. The static Picasso overloads all reach
 * the seven-argument loadImageByPicasso, which shows the image through Picasso and, on a cache
 * miss, also saves the bytes with OkHttp so a later call finds the file. loadDrawable checks the
 * soft-reference map imageCache, fetches misses on a five-thread pool through
 * loadProductImageByUrl, and posts the ImageCallback back through mainHandler. The remaining
 * methods decode, downsample or re-encode bitmaps and write them under getCachePath or the product
 * photo cache path. Because mainHandler is created with new Handler(), construct instances on a
 * thread that has a Looper, normally the main thread.
 */
package com.obbedor.app.core.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.security.MD5;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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

public class AsyncImageLoader {

	/**
	 * Static and assigned by every constructor, so the most recent construction sets it for all
	 * instances.
	 */
	private static boolean debugMode = false;
	/**
	 * Keyed by MD5 of the URL with no extension, unlike the disk names. Values are soft references
	 * so the garbage collector can reclaim drawables under memory pressure. The map is
	 * synchronized because loadDrawable writes to it from pool threads.
	 */
	public static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	public static Map<String, SoftReference<Bitmap>> bitmapImageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Set by createProductPhotoFile to its target path before the existence check, so it names the
	 * last requested file even when nothing was written.
	 */
	public String filePath;
	// 固定线程池
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	// 主线程handler
	Handler mainHandler = new Handler();

	/**
	 * Used for the getCachePath fallback, toasts and the default Picasso overload; loadImageByUrl
	 * casts it to Activity.
	 */
	private Context context;

	public AsyncImageLoader(Context context) {
		this(context, false);
	}

	/**
	 * Both constructors overwrite the static debugMode.
	 */
	public AsyncImageLoader(Context context, boolean _debugMode) {
		this.context = context;
		debugMode = _debugMode;
	}

	public static void loadImageByPicasso(ImageView itemImageView, String url, Integer defaultImageResId, Context context) {
		loadImageByPicasso(itemImageView, url, defaultImageResId, context, false);
	}

	/**
	 * The 160 dp box is converted to pixels for both sides before it goes to Picasso's resize.
	 */
	public static void loadImageByPicasso(ImageView itemImageView, String url, Integer defaultImageResId, Context context,
											boolean isImportPhone) {
		loadImageByPicassoForProduct(itemImageView,url,defaultImageResId,
						context,isImportPhone, AndroidUtil.dip2px(context, 160),AndroidUtil.dip2px(context, 160)
				);
	}

	public static void loadImageByPicassoForProduct(ImageView itemImageView, String url, @Nullable Integer defaultImageResId,
													  Context context, boolean isImportPhone,
													  int win_dip_width,int win_dip_height) {
		loadImageByPicasso(itemImageView,url,defaultImageResId,
				context,isImportPhone,
				win_dip_width,win_dip_height
		);
	}

	/**
	 * Passes a raw 160 as pixels with no dip2px conversion, and treats logos as imported images so
	 * the product-type check never blocks their download.
	 */
	public static void loadImageByPicassoForLogo(Context context, ImageView iv_head_photo, String url, @Nullable Integer defaultImageResId) {
		loadImageByPicasso(iv_head_photo,url,defaultImageResId,
				context,true,
				160,160
		);
	}

	public static void loadImageByPicasso(ImageView itemImageView, String url, @Nullable Integer defaultImageResId,
											Context context, boolean isImportPhone,
											int win_dip_width,int win_dip_height) {
		// With an empty URL only the default resource is set, if one is given; otherwise the view
		// keeps whatever it showed before.
		if (StringUtil.isStringEmpty(url)) {
			if (defaultImageResId != null) {
				itemImageView.setImageResource(defaultImageResId);
			}
		} else {
			// The string is tried first as a local file path; this branch sets no placeholder.
			File file = new File(url);
			if (file.exists()) {

				RequestCreator picasso = Picasso.with(context).load(file);
				// Resize applies only when both sides are non-zero; a zero in either loads the
				// image at its natural size.
				if (win_dip_width != 0 && win_dip_height != 0) {
					picasso = picasso.resize(win_dip_width, win_dip_height);
				}
				picasso.into(itemImageView);
				LogUtil.d("ImageLoader", "从本地加载");
			} else {
				String imageResFileName = "";

				try {
					// If MD5 throws, the name stays empty.
					imageResFileName = MD5.md5(url) + ".jpg";
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}

				// Cache names are MD5 + ".jpg" whatever the real format. getBitmap uses the same
				// names, so the two paths share cache files.
				File cacheFile = new File(FileUtil.getProductPhotoCachePath(), imageResFileName);
				if (cacheFile.exists()) {
					LogUtil.d("ImageLoader", "从缓存加载，file Path：" + cacheFile.getPath());

					RequestCreator picasso = Picasso.with(context).load(cacheFile);
					if (win_dip_width != 0 && win_dip_height != 0) {
						picasso = picasso.resize(win_dip_width, win_dip_height);
					}
					if(defaultImageResId != null) {
						picasso = picasso.placeholder(defaultImageResId);
					}
					picasso.into(itemImageView);
				} else if (AndroidUtil.isCanLoadWebPicture()) {

					// Download is skipped only when all three hold: not an imported image, not in
					// online pattern, and product type 51.
					boolean shouldDownload = true;
					if(!isImportPhone &&
							(!BusiUtil.isOnlinePattern() && BusiUtil.getProductType() == 51)
							) {
						shouldDownload = false;
					}

					if(shouldDownload) {
						LogUtil.d("ImageLoader", "下载图片:" + url);
						// Picasso fetches the URL for display, and the OkHttp call below fetches
						// it again to fill the disk cache.
						RequestCreator picasso = Picasso.with(context).load(url);
						if (win_dip_width != 0 && win_dip_height != 0) {
							picasso = picasso.resize(win_dip_width, win_dip_height);
						}
						if(defaultImageResId != null) {
							picasso = picasso.placeholder(defaultImageResId);
						}

						picasso.into(itemImageView);

						// Creates the cache directory before the background write needs it.
						AsyncImageLoader.newDir(FileUtil.getProductPhotoCachePath());

						try {
							Request request = new Request.Builder()
									.url(url)
									.build();

							OkHttpClient client = new OkHttpClient();

							// Final copies are needed so the anonymous Callback can capture them.
							final String cacheImageName = imageResFileName;
							final File cacheFileTmp = new File(FileUtil.getProductPhotoCachePath(), cacheImageName);

							Call call = client.newCall(request);
							// Runs on OkHttp's thread. A failure is ignored, so no cache file
							// appears and the next call downloads again.
							call.enqueue(new Callback() {
								@Override
								public void onFailure(Request request, IOException e) {

								}

								@Override
								public void onResponse(com.squareup.okhttp.Response response) throws IOException {
									try {
										// A non-success response writes nothing, so an error page
										// never becomes a cache hit. The body is closed in either
										// case.
										if (response.isSuccessful()) {
											Sink sink = Okio.sink(cacheFileTmp);
											try {
												response.body().source().readAll(sink);
											} finally {
												sink.close();
											}
										}
									} finally {
										response.body().close();
									}
								}
							});
						} catch (Exception ex) {
							ThrowableExtension.printStackTrace(ex);
						}
					}
				} else {
					// No image is set here, so the view keeps its current content.
					LogUtil.d("ImageLoader", "开启了仅在Wifi下下载图片");
				}
			}
		}
	}

	/**
	 * 建立文件目录
	 *
	 * @param dir 要建立的目录
	 * @return 返回是否建立成功（true:成功，false:失败）
	 */
	public static boolean newDir(String dir) {
		// Returns true only when the second mkdirs succeeds. If the directory already exists or
		// the first mkdirs creates it, the result stays false.
		boolean isOK = false;
		try {
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!path.isDirectory()) {
				isOK = path.mkdirs();
			}
		} catch (Exception err) {
			LogUtil.e("tag", err.toString());
		}
		return isOK;
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
											 int reqHeight, int reqWidth) {

		// A null options gives -1; the only caller passes non-null options.
		if (options == null) return -1;

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Example: outWidth 2400, outHeight 1800 with 600/600 gives heightRatio 3 and widthRatio
		// 4, so the sample is 3 and the result is 800x600. For 1200x300 the height ratio truncates
		// to 0; BitmapFactory treats values below 1 as 1.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = (int) ((float) height / (float) reqHeight);
			final int widthRatio = (int) ((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * 将输入流转换为byte数组
	 *
	 * @param is 数据输入流
	 * @return 返回转换之后的byte[]数组
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		// Reads 10 KB chunks until EOF, then closes the caller's stream as well as the buffer.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 10];
		int length = -1;
		while ((length = is.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		baos.close();
		is.close();
		byte[] result = baos.toByteArray();
		return result;
	}

	/**
	 * Blocks on a synchronous OkHttp execute, so call it off the main thread. Lookup order is
	 * local path, then the MD5 + ".jpg" cache file, then download into that file.
	 */
	public static Bitmap getBitmap(String imageUrl) {
		Bitmap resBitmap = null;
		if (!StringUtil.isStringEmpty(imageUrl)) {
			File file = new File(imageUrl);
			if (file.exists()) {
				resBitmap = BitmapFactory.decodeFile(file.getPath());
			} else {
				String imageResFileName = "";

				try {
					imageResFileName = MD5.md5(imageUrl) + ".jpg";
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}

				File cacheFile = new File(FileUtil.getProductPhotoCachePath(), imageResFileName);
				if (cacheFile.exists()) {
					resBitmap = BitmapFactory.decodeFile(cacheFile.getPath());
				} else {
					try {
						AsyncImageLoader.newDir(FileUtil.getProductPhotoCachePath());

						// 构建Request对象
						Request request = new Request.Builder()
								.url(imageUrl)
								.build();

						// 获取客户端实例
						OkHttpClient client = new OkHttpClient();

						File cacheFileTmp = new File(FileUtil.getProductPhotoCachePath(), imageResFileName);
						Response response = client.newCall(request).execute();

						try {
							// A non-success response writes nothing, so decodeFile below finds no
							// file and returns null.
							if (response.isSuccessful()) {
								Sink sink = Okio.sink(cacheFileTmp);
								try {
									response.body().source().readAll(sink);
								} finally {
									sink.close();
								}
							}
						} finally {
							response.body().close();
						}

						// cacheFile and cacheFileTmp name the same path, so this decodes what was
						// just written.
						resBitmap = BitmapFactory.decodeFile(cacheFile.getPath());

					}catch(IOException e){
						// Only IOException is caught here; other exceptions propagate to the
						// caller.
						ThrowableExtension.printStackTrace(e);
						resBitmap = null;
					}
				}
			}
		}
		return resBitmap;
	}

	/**
	 * Same lookup and download as getBitmap(String), but each decode goes through
	 * decodeScaledBitmap so the width is kept near screenWidth.
	 */
	public static Bitmap getBitmap(String imageUrl, int screenWidth) {
		Bitmap resBitmap = null;
		if (!StringUtil.isStringEmpty(imageUrl)) {
			File file = new File(imageUrl);
			if (file.exists()) {
				resBitmap = decodeScaledBitmap(file,screenWidth);
			} else {
				String imageResFileName = "";

				try {
					imageResFileName = MD5.md5(imageUrl) + ".jpg";
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}

				File cacheFile = new File(FileUtil.getProductPhotoCachePath(), imageResFileName);
				if (cacheFile.exists()) {
					resBitmap = decodeScaledBitmap(cacheFile,screenWidth);
				} else {
					try {
						AsyncImageLoader.newDir(FileUtil.getProductPhotoCachePath());

						// 构建Request对象
						Request request = new Request.Builder()
								.url(imageUrl)
								.build();

						// 获取客户端实例
						OkHttpClient client = new OkHttpClient();

						File cacheFileTmp = new File(FileUtil.getProductPhotoCachePath(), imageResFileName);
						Response response = client.newCall(request).execute();

						try {
							if (response.isSuccessful()) {
								Sink sink = Okio.sink(cacheFileTmp);
								try {
									response.body().source().readAll(sink);
								} finally {
									sink.close();
								}
							}
						} finally {
							response.body().close();
						}

						resBitmap = decodeScaledBitmap(cacheFile,screenWidth);

					}catch(IOException e){
						ThrowableExtension.printStackTrace(e);
						resBitmap = null;
					}
				}
			}
		}
		return resBitmap;
	}

	private static Bitmap decodeScaledBitmap(File cacheFile, int screenWidth) {
		Bitmap resBitmap = null;

		// Reads only the width from a bounds-only decode; the height is never compared.
		int photoWidth = AsyncImageLoader.getImageWidthHeight(cacheFile.getPath())[0];
		// screenWidth must be positive, because division by zero throws for any image of positive
		// width. Example: a 1500-pixel-wide photo with screenWidth 720 gives sample 2, which
		// decodes 750 pixels wide.
		if(photoWidth > screenWidth){
			resBitmap = decodeSampledBitmap(cacheFile,photoWidth / screenWidth);
		}else{
			resBitmap = BitmapFactory.decodeFile(cacheFile.getPath());
		}

		return resBitmap;
	}

	/**
	 * RGB_565 uses half the memory of ARGB_8888 but drops alpha. The decoder may round a sample
	 * size that is not a power of two down, so 3 can decode like 2.
	 */
	private static Bitmap decodeSampledBitmap(File srcFile, int decodeSize){
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			// The stream is opened and closed, but decoding goes through the path.
			fis = new FileInputStream(srcFile);
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = decodeSize;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(srcFile.getPath(), options);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns {width, height}. If the bounds cannot be decoded, both are -1.
	 */
	public static int[] getImageWidthHeight(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		/**
		 * 最关键在此，把options.inJustDecodeBounds = true;
		 * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
		 */
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
		/**
		 *options.outHeight为原始图片的高
		 */
		return new int[] {
				options.outWidth, options.outHeight
		};
	}

	/**
	 * Uses the external storage root when it is mounted, otherwise the app cache dir. The path
	 * always ends in "/", so callers append file names directly.
	 */
	public String getCachePath() {
		String sdStatus = Environment.getExternalStorageState();
		File sdDir;
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdDir = context.getCacheDir();
		} else {
			sdDir = Environment.getExternalStorageDirectory();
		}
		String path = sdDir.toString() + "/JOYINWISE_FILE_CACHE/";
		return path;

	}

	/**
	 * Instance shortcut that supplies the stored context; the image is resized to the 160 dp box.
	 */
	public void loadDrawableByPicasso(ImageView iv_logo, String imageUrl, Integer idLogoDefault) {
		loadImageByPicasso(iv_logo,imageUrl,idLogoDefault,context);
	}

	/**
	 * 缓存下载
	 * @param imageUrl
	 */
	public void downPhoto(String imageUrl){
		// Does nothing, and shows no toast, when the URL is empty or web pictures are not allowed.
		if (!StringUtil.isStringEmpty(imageUrl) && AndroidUtil.isCanLoadWebPicture()) {

			createDir(FileUtil.getProductPhotoCachePath());

			Request request = new Request.Builder()
					.url(imageUrl)
					.build();
			OkHttpClient client = new OkHttpClient();

			String imageResFileName = "";
			try {
				// Uses the same name that loadProductImageByUrl looks up, so a saved photo becomes
				// its cache hit. An existing file of that name is overwritten.
				imageResFileName = cacheFileName(imageUrl);
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
			}
			final String cacheImageName = imageResFileName;

			Call call = client.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// Runs on OkHttp's callback thread, not the main thread.
					AndroidUtil.showToastMessage(context,"保存图片失败",0);
				}

				@Override
				public void onResponse(com.squareup.okhttp.Response response) throws IOException {


					File file = new File(FileUtil.getProductPhotoCachePath(), cacheImageName);

					try {
						// An error page is not saved, so it never becomes a cache hit.
						if (!response.isSuccessful()) {
							AndroidUtil.showToastMessage(context,"保存图片失败",0);
							return;
						}
						Sink sink = Okio.sink(file);
						try {
							response.body().source().readAll(sink);
						} finally {
							sink.close();
						}
					} finally {
						response.body().close();
					}
					// Reached only after a successful write; an exception from readAll skips this
					// toast.
					AndroidUtil.showToastMessage(context,"保存图片成功",0);
				}
			});

		}
	}

	/**
	 * Returns a cached drawable at once; otherwise it returns null and delivers the result later
	 * through callback on the main thread. If MD5 throws, it returns null and no callback ever
	 * runs.
	 */
	public Drawable loadDrawable(final ImageView imageView, final String imageUrl,
								 final ImageCallback callback, final boolean isImportPhone) {

		try {
			final String imageResFileName = MD5.md5(imageUrl);
			if (imageCache.containsKey(imageResFileName)) {
				SoftReference<Drawable> softReference = imageCache.get(imageResFileName);
				// A cleared reference, or a cached null from a failed load, falls through to a new
				// download.
				if (softReference.get() != null) {
					// 缓存命中
					LogUtil.i("image asyn", "has cache");
					return softReference.get();
				}
			}
			LogUtil.i("image asyn", "no cache");

			// 不能命中,添加到下载任务队列
			executor.submit(() -> {
				try {
					// 下载图片
					final Drawable drawable = loadProductImageByUrl(imageUrl, isImportPhone);

					// 添加到缓存
					imageCache.put(imageResFileName, new SoftReference<Drawable>(drawable));
					// 执行回调
					mainHandler.post(() -> {
						LogUtil.i("getView", "handler run");
						callback.imageLoaded(imageView, drawable, imageUrl);
					});
				} catch (Exception e) {
					LogUtil.i("tag", "imageurl==Exception" + e.getMessage());
					ThrowableExtension.printStackTrace(e);
					// submit stores this exception in the discarded Future, so it neither crashes
					// the pool thread nor reaches the caller, and the callback is skipped.
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return null;
	}
	
	
	/**
	 * Blocks on NetUtil. The cache file is getCachePath plus the bare MD5, written by createFile
	 * as JPEG at quality 70. Every exception is rethrown as RuntimeException.
	 */
	public Drawable loadImageFromUrl(String imageUrl) {
		try {
			Drawable drawable = null;
			String imageFileName = "";
			imageFileName = toCacheFileName(imageUrl);
			File imageFile = new File(getCachePath() + imageFileName);
			if (imageFile.exists()) {
				drawable = Drawable.createFromPath(getCachePath() + imageFileName);
			} else {
				InputStream is = new NetUtil().request(imageUrl);
				createFile(imageFileName, is);
				is.close();
				drawable = Drawable.createFromPath(getCachePath() + imageFileName);
			}
			return drawable;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drawable转换为Bitmap
	 *
	 * @param drawable
	 * @return
	 */
	public Bitmap drawableToBitamp(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, and createBitmap then throws.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Opaque drawables get RGB_565, half the memory of ARGB_8888; anything with transparency
		// keeps alpha.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		// Changes the caller's drawable bounds as a side effect.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The cache file name of a picture, shared by downPhoto and loadProductImageByUrl: the MD5 of
	 * its URL and the extension of its path, if the path has one.
	 */
	private static String cacheFileName(String imageUrl) {
		int dot = imageUrl.lastIndexOf(".");
		return MD5.md5(imageUrl) + (dot > imageUrl.lastIndexOf("/") ? imageUrl.substring(dot) : "");
	}

	/**
	 * 1. 根据图片路径计算出对应的file文件名
	 * 2. 如果file文件存在，返回Drawable
	 * 3. 如果file文件不存在，则下载file文件，下载成功后返回Drawable
	 */
	public Drawable loadProductImageByUrl(String imageUrl, boolean isImportPhone) {

		String imageResFileName = "";
		InputStream inputStream = null;
		NetUtil netutil = null;
		try {

			try {
				imageResFileName = cacheFileName(imageUrl);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			Drawable drawable = null;

			/*先判断文件夹是否存在，不存在则创建*/
			createDir(FileUtil.getProductPhotoCachePath());
			// The name is appended straight to the cache path rather than joined with new
			// File(dir, name).
			File file = new File(FileUtil.getProductPhotoCachePath() + imageResFileName);

            if(file.exists()){
				LogUtil.e("exists","true");
                drawable = Drawable.createFromPath(FileUtil.getProductPhotoCachePath() + imageResFileName);
            }else{
				// A cached file is still served when web pictures are disallowed; only the
				// download is skipped, returning null.
				if(!AndroidUtil.isCanLoadWebPicture()){
					return null;
				}

				netutil = new NetUtil();
				inputStream = netutil.request(imageUrl);//若未命中缓存，从网络获取图片

				// available() is only an estimate of the bytes ready, logged for diagnosis.
				LogUtil.e("图片信息", "imageUrl= " + imageUrl+ " " +":::::" + inputStream.available());
				// Writes nothing if the file already exists. When not an imported image, it
				// downsamples toward 600x600 and saves JPEG.
				createProductPhotoFile(imageResFileName,inputStream,isImportPhone);

				// If decoding failed, createProductPhotoFile deleted the file, so this yields
				// null.
				drawable = Drawable.createFromPath(FileUtil.getProductPhotoCachePath() + imageResFileName);
			}
			return drawable;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally {
			try {
				if(inputStream != null) {
					inputStream.close();

				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * 下载图片
	 *
	 * @param imageUrl 图片下载路径
	 * @param timeStr  图片名称
	 */
	public void loadImageByUrlCallBack(String imageUrl, String timeStr, String type, ImageCallback callBack) {
		InputStream inputStream = null;
		NetUtil netutil = null;
		try {
			LogUtil.d("ImageUtil", timeStr);
			LogUtil.d("ImageUtil", imageUrl);
			// The extension runs from the last "." of the URL; a URL with no dot throws here,
			// which is logged, and no callback runs.
			final String saveImageName = timeStr + imageUrl.substring(imageUrl.lastIndexOf("."));
			File file = new File(getCachePath() + saveImageName);
			if (file.exists()) {
				// The deletion is under getCachePath, but createProductPhotoFile writes under the
				// product photo cache path and skips names that already exist there.
				file.delete(); //删除存在的文件
			}
			netutil = new NetUtil();
			inputStream = netutil.request(imageUrl);//获取图片
			LogUtil.e("Image", "" + inputStream.available());
			createProductPhotoFile(saveImageName, inputStream,true);
			// The callback gets a null view, a null drawable, and the saved file name in the
			// imageUrl slot.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.imageLoaded(null, null, saveImageName);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e("AsyncImageLoader", "AsyncImageLoader 下载企业头像失败", e);
		}finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public void loadImageByUrlForLogo(String imageUrl, String imageName,String type) {
		InputStream inputStream = null;
		NetUtil netutil = null;
		try {
			LogUtil.d("ImageUtil", imageName);
			LogUtil.d("ImageUtil", imageUrl);
			if(StringUtil.isStringEmpty(imageUrl)){
				return;
			}
			// lastIndexOf runs before the extension check, so a URL with no dot throws here and is
			// only logged.
			String jpgName = imageName + imageUrl.substring(imageUrl.lastIndexOf("."));
			if(!imageUrl.contains(".jpg") && !imageUrl.contains(".png")){
				jpgName = imageName + ".jpg";
			}
			File file = new File(getCachePath() + jpgName);
			// Deleting first forces a fresh file, because createCircleImageFile returns early when
			// the name already exists.
			if (file.exists()) {
				file.delete(); //删除存在的文件
			}
			netutil = new NetUtil();
			inputStream = netutil.request(imageUrl);//获取图片
			LogUtil.e("Image", "" + inputStream.available());

			createCircleImageFile(jpgName, inputStream);

		} catch (Exception e) {
			LogUtil.d("AsyncImageLoader", "下载企业头像失败");
			LogUtil.e("AsyncImageLoader", "AsyncImageLoader", e);
		}finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * 下载图片
	 *
	 * @param imageUrl 图片下载路径
	 * @param timeStr  图片名称
	 */
	public boolean loadImageByUrl(String imageUrl, String timeStr, String type, final String toastMsg) {
		boolean flag;
		InputStream inputStream = null;
		NetUtil netutil = null;
		try {
			LogUtil.d("ImageUtil", timeStr);
			LogUtil.d("ImageUtil", imageUrl);
            final String png = ".png";
			// The name always ends in ".png", whatever the URL serves.
			final String saveImageName = timeStr + png;
			File file = new File(getCachePath() + saveImageName);
			if (file.exists()) {
				file.delete(); //删除存在的文件
			}
			netutil = new NetUtil();
			inputStream = netutil.request(imageUrl);//获取图片
			LogUtil.e("Image", "" + inputStream.available());
			// Most errors inside createProductPhotoFile are caught there, so true does not prove
			// the file was written.
			createProductPhotoFile(saveImageName,inputStream,true);

			((Activity)context).runOnUiThread(new Runnable() {
				@Override public void run() {
					AndroidUtil.showToastMessage(context, toastMsg, 0);
				}
			});
			flag = true;
		} catch (Exception e) {
			flag = false;
			LogUtil.d("AsyncImageLoader", "下载头像失败");
			LogUtil.e("AsyncImageLoader", "AsyncImageLoader", e);
		}finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return flag;
	}


	/**
	 * 从手机读取图片
	 */
	public Drawable getLogoFromPhone(String imageUrl) {
		Drawable drawable = null;
		// The argument is a file name relative to getCachePath, not a URL. A missing file, or any
		// exception, gives null.
		File file = new File(getCachePath() + imageUrl);
		LogUtil.d("getLogoFromPhone", getCachePath() + imageUrl);
		try {
			if (file.exists()) {
				LogUtil.d("getLogoFromPhone", "file exists");
				drawable = Drawable.createFromPath(getCachePath() + imageUrl);
			} else {
				LogUtil.d("getLogoFromPhone", "file not exists");
			}
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * @param filePathAndName 创建文件夹路径
	 * @return 返回文件夹是否创建
	 */
	public boolean createDir(String filePathAndName) {
		// Same result rule as newDir: true only when the second mkdirs succeeds.
		boolean isOK = false;
		try {
			File path = new File(filePathAndName);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!path.isDirectory()) {
				isOK = path.mkdirs();
			}
		} catch (Exception err) {
			LogUtil.e("tag", err.toString());
		}
		return isOK;
	}

	private String toCacheFileName(String name) {
		// Falls back to an empty name when MD5 throws.
		String cacheName = "";
		try {
			cacheName = MD5.md5(name);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return cacheName;
	}

	public void createFile(String url, InputStream isData) {
		if ((url != null) && (url.length() > 0)) {
			createDir(getCachePath());
			File file = new File(getCachePath() + url);
			FullySkippingInputStream is = null;
			FileOutputStream fos = null;
			try {
				// First write wins: an existing file is never replaced.
				if (file.exists()) {
					return;
				}
				LogUtil.i("image load", url + "");
				is = new FullySkippingInputStream(isData);

				fos = new FileOutputStream(file);
				Bitmap newBitmap = BitmapFactory.decodeStream(is);
				// Re-encoding as JPEG at quality 70 is lossy and drops any alpha.
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			finally {
				try {
					if(is != null){
						is.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * 创建圆形头像
	 * @param url
	 * @param isData
	 */
	public Bitmap createCircleImageFile(String url, InputStream isData) {
		if ((url != null) && (url.length() > 0)) {
			createDir(getCachePath());
			File file = new File(getCachePath() + url);
			FullySkippingInputStream is = null;
			FileOutputStream fos = null;
			try {
				if (file.exists()) {
					return null;
				}
				LogUtil.i("image load", url + "");
				is = new FullySkippingInputStream(isData);

				fos = new FileOutputStream(file);
				Bitmap newBitmap = AndroidUtil.toRoundBitmap(BitmapFactory.decodeStream(is));
				// PNG is lossless and ignores the quality value, keeping the transparent corners
				// around the circle.
				newBitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
				return newBitmap;
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}finally {
				try {
					if(is != null){
						is.close();
					}
					if(fos != null){
						fos.close();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
		return null;
	}

	public void createProductPhotoFile(String url, InputStream isData, boolean isImportPhone) throws IOException {
		// Empty or null names are ignored. The stream is closed by readStream on the decode path.
		if ((url != null) && (url.length() > 0)) {
			createDir(FileUtil.getProductPhotoCachePath());
			File file = new File(FileUtil.getProductPhotoCachePath() + url);
			FileOutputStream fos = null;
			LogUtil.e("图片信息", "filePath is " + FileUtil.getProductPhotoCachePath() + url + " :::" +
					" inputstream is length = " + isData.available());
			filePath = FileUtil.getProductPhotoCachePath() + url;
			try {
				if (file.exists()) {
					return;
				}
				LogUtil.i("image load", url + "");
				fos = new FileOutputStream(file);
				Bitmap newBitmap = null;


				if(isData == null){
					throw new RuntimeException("stream is null");
				}
				try {
					byte[] data = readStream(isData);
					if (data != null) {
						// Imported images decode at full size and are saved as PNG. Others first
						// decode bounds only, then decode with a sample chosen to keep both sides
						// at least 600.
						if(isImportPhone){
							newBitmap = BitmapFactory.decodeByteArray(data, 0, data
									.length);
						}else{
							BitmapFactory.Options newOpts = new BitmapFactory.Options();
							newOpts.inJustDecodeBounds = true;
							BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
							newOpts.inSampleSize = calculateInSampleSize(newOpts, 600, 600);

							newOpts.inJustDecodeBounds = false;

							LogUtil.e("nmn","123" + data.length);
							LogUtil.e("nmn","123" + data.length + ":" + newOpts);

							newBitmap = BitmapFactory.decodeByteArray(data, 0, data
									.length,newOpts);  //读取图片

							LogUtil.e("nmn","123" + data.length + ":" + newBitmap);

						}
					}
				} catch (Exception ex) {
					ThrowableExtension.printStackTrace(ex);
				}

				isData.close();

				// Deletes the empty file opened above, so a failed decode does not leave a file
				// that the existence check treats as cached.
				if (newBitmap == null) {
					fos.close();
					file.delete();
					return;
				}

				if (isImportPhone) {
					newBitmap.compress(Bitmap.CompressFormat.PNG,
							100, fos);
				} else {
					newBitmap.compress(Bitmap.CompressFormat.JPEG,
							100, fos);
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			finally {
				try {

					if(fos != null){
						fos.close();
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Inner class, so each instance holds a reference to the enclosing loader.
	 */
	class FullySkippingInputStream extends FilterInputStream {
		public FullySkippingInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalSkipped = 0L;
			while (totalSkipped < n) {
				long skipped = in.skip(n - totalSkipped);
				if (skipped == 0L) {
					int oneByte = read();
					if (oneByte < 0)
						break; // we reached EOF
					else
						skipped = 1; // we read one byte
				}
				totalSkipped += skipped;
			}
			return totalSkipped;
		}
	}

	// 声明一个接口
	public interface OnImageLoadedListener {
		void onImageLoaded(ImageView view, Drawable drawable, String imageUrl);
	}

	/**
	 * From loadDrawable, imageLoaded runs on the main thread with the view, the drawable (possibly
	 * null) and the URL; loadImageByUrlCallBack passes null, null and the saved file name.
	 */
	public interface ImageCallback {

		public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl);
	}
}
