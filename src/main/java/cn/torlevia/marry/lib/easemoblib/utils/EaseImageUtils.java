/*
 * Builds local file paths for downloaded chat images and their thumbnails from the last segment of
 * each remote URL, inside the image directory that PathUtil gives. It also decodes image files
 * with power-of-two downsampling toward a requested size, using a bounds-only pass before the real
 * decode.
 */
package cn.torlevia.marry.lib.easemoblib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * 聊天图片的本地路径与缩放解码
 */
public class EaseImageUtils {

	/**
	 * 下载后的大图保存路径: 图片目录/文件名
	 */
	public static String getImagePath(String remoteUrl) {
		return new File(imageDir(), fileName(remoteUrl)).getAbsolutePath();
	}

	/**
	 * 缩略图保存路径: 图片目录/th文件名
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		// The th prefix keeps a thumbnail and its full image apart when both URLs end in the same
		// file name.
		return new File(imageDir(), "th" + fileName(thumbRemoteUrl)).getAbsolutePath();
	}

	/**
	 * 按目标宽高缩小采样解码图片, 失败时返回null
	 */
	public static Bitmap decodeScaleImage(String imagePath, int reqWidth, int reqHeight) {
		if (imagePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; a
		// non-positive size means the file could not be read as an image.
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// The sample size doubles while the halved image still covers both targets. A 4000x3000
		// image with a 1000x700 target goes 1, 2, 4 (1000x750) and stops there, because 500x375
		// would be too small.
		int inSampleSize = 1;
		// 采样后宽高仍都不小于目标时才继续缩小
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	private static File imageDir() {
		File dir = PathUtil.getInstance().getImagePath();
		return dir == null ? new File("") : dir;
	}

	private static String fileName(String url) {
		if (url == null) {
			return "";
		}
		// Keeps everything after the last slash; a URL with no slash is used whole because
		// lastIndexOf returns -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
