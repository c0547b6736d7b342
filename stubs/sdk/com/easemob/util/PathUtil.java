/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): the SDK's image and voice
 * dirs, <app files dir>/easemob/image and /voice, made by EMChat.init.
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	private File imagePath;
	private File voicePath;

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(Context context) {
		File base = new File(context.getFilesDir(), "easemob");
		imagePath = new File(base, "image");
		voicePath = new File(base, "voice");
		imagePath.mkdirs();
		voicePath.mkdirs();
	}

	public File getImagePath() {
		return imagePath;
	}

	public File getVoicePath() {
		return voicePath;
	}
}
