/*
 * Turns a picked file's content URI into a local path through BusiUtil.getFilePathFromContentUri.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.net.Uri;

/**
 * 选择文件后取本地路径
 */
public class FileUtils {
	public static String getPath(Context context, Uri uri) {
		return BusiUtil.getFilePathFromContentUri(uri, context.getContentResolver());
	}
}
