/*
 * Reports whether a file exists at a path, treating null as absent.
 */
package com.dorvinix.printerlib.util;

import java.io.File;

public class FileUtil {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}
}
