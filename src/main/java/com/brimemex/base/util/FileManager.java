/*
 * Paths are fixed when the class loads, and folders are created only on demand; initFileDirs
 * creates the apk folder.
 */
package com.brimemex.base.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class FileManager {

	public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/pockethelper/";

	public static final String APK_PATH = ROOT_PATH + "apk/";

	public static void initFileDirs() {
		makeDirs(APK_PATH);
	}

	public static boolean makeDirs(String path) {
		File dir = new File(path);
		// True if the folder already exists or mkdirs created it along with any missing parents,
		// false otherwise.
		return dir.isDirectory() || dir.mkdirs();
	}
}
