/*
 * A lazily created singleton for sharing. It sends a bitmap to WeChat Moments through ShareSDK and
 * shows failures as a toast via a Handler on the main looper. A static helper downloads remote
 * images into the product photo cache, keyed by the MD5 of each URL, and returns file URIs. Two
 * static checks look for an installed client by package name.
 */
package com.obbedor.app.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.wise.seller.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.Okio;
import okio.Sink;

/**
 * 分享帮助类
 * 
 *
 */
public class ShareUtil {
	/**
	 * volatile lets the double-checked test in getInstance see a fully built instance without
	 * taking the lock.
	 */
	private static volatile ShareUtil instance = null;
	
	/**
	 * The Handler runs on the main looper and shows the message text it receives.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages whose obj is not a Context are ignored.
			if (msg.obj instanceof Context) {
				AndroidUtil.showToastMessage((Context) msg.obj, msg.getData().getString("msg"), Toast.LENGTH_LONG);
			}
		}
	};

	public static ShareUtil getInstance()
	{
		if(instance == null)
    	{
        	// The lock is the AsyncRequestUtil class object; the second null test stops two
        	// threads that both passed the first test from each creating an instance.
        	synchronized(AsyncRequestUtil.class)
        	{
        		if(instance == null)
        			instance = new ShareUtil();
        	}
    	}
    	return instance;
	}
	
	private ShareUtil(){
		
	}

	/**
	 * 分享到朋友圈
	 * @param activity 
	 * @param shareImg  分享的图片
	 */
	public void shareToPYQ(final Activity activity,Bitmap shareImg){
        // The SDK is initialised on every call, before the platform is looked up.
        ShareSDK.initSDK(activity);  
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// 分享类型：图片
		sp.setShareType(2);
		sp.setImageData(shareImg);

		final Platform weChatMoments = ShareSDK.getPlatform(activity, WechatMoments.NAME);	
		if(! weChatMoments.isClientValid()){
			AndroidUtil.showToastMessage(activity, activity.getString(R.string.wechat_client_inavailable) , Toast.LENGTH_LONG);
		}else{	
			weChatMoments.share(sp);	 				
			weChatMoments.setPlatformActionListener(new PlatformActionListener(){
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					// Failure details go through the main-looper handler, so the toast is shown on
					// the main thread whichever thread calls onError.
					Message mes = new Message();
					Bundle b = new Bundle();
					b.putString("msg", "分享失败");							
					mes.setData(b);
					mes.obj = activity;
					
					//删除weixin中的授权信息
					weChatMoments.removeAccount();

					handler.sendMessage(mes);
					LogUtil.d("123321", "分享失败");
				}
	
				@Override
				public void onCancel(Platform arg0, int arg1) {
					
				}
	
				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					
					//删除weixin中的授权信息
					weChatMoments.removeAccount();
				}
			});	
		}
	}
	
	/**
	 * 分享到朋友圈
	 * 网络图片转为uri
	 * @param picUris  网络图片的集合
	 */
	public static ArrayList<Uri> getUrisForSharingToPYQ(ArrayList<String> picUris) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
	      
		// Each URL is cached as its MD5 hash plus ".jpg", so a URL already downloaded is reused
		// with no network call.
		for (String picUri : picUris) {
			File file = null;
			String fileName = "";
			try {
				fileName = MD5.md5(picUri)+".jpg";
			} catch (Exception e) {e.printStackTrace();}
			
			file = new File(FileUtil.getProductPhotoCachePath(),fileName); 
			if (!file.exists()) {
				try {
					AsyncImageLoader.newDir(FileUtil.getProductPhotoCachePath());
					
					Request request = new Request.Builder()
						.url(picUri)
						.build();
					OkHttpClient client = new OkHttpClient();
					// The body is written to a ".tmp" file and renamed at the end, so a partly
					// written download never sits under the cache name.
					File img = new File(FileUtil.getProductPhotoCachePath(),fileName + ".tmp");
					
					//将网络流转为文件
					Response response = client.newCall(request).execute();
					Sink sink = null;
					try {
						// A non-2xx response is turned into an IOException, so the catch below
						// treats it as a failed download.
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						sink = Okio.sink(img);
						response.body().source().readAll(sink);
					} finally {
						if (sink != null) {
							sink.close();
						}
						response.body().close();
					}
					// A failed rename also goes through the IOException path, which deletes the
					// temp file and adds no URI.
					if (!img.renameTo(file)) {
						throw new IOException("rename failed");
					}
					
				} catch (IOException e) {
					// On IOException the partial file is discarded and no URI is added for it.
					e.printStackTrace();
					new File(FileUtil.getProductPhotoCachePath(),fileName + ".tmp").delete();
					continue;
				} 
			}
			
			uris.add(Uri.fromFile(file));
		}
		
		return uris;
	}

	public static boolean isWXAvailable(Context ctx){
		// Scans all installed packages and returns true only on an exact package-name match; a
		// null list gives false.
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for(int i=0;i<packages.size();i++){
				String pkn = packages.get(i).packageName;
				if(pkn.equals("com.tencent.mm"))
				{
					return true;
				}
			}
			
			return false;
		}
		return false;
	}
	
	public static boolean isQQClientAvailable(Context ctx){
		List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
		if (packages != null) {				
			for(int i=0;i<packages.size();i++){
				String pkn = packages.get(i).packageName;
				if(pkn.equals("com.tencent.mobileqq"))
				{
					return true;
				}
			}
			
			return false;
		}
		return false;
	}

}
