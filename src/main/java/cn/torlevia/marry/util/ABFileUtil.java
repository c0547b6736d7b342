/*
 * Turns a picked Uri into a readable file path and prepares photos for upload. The photo steps are
 * to sample the file down on decode, read its EXIF rotation, rotate it upright, then re-encode it
 * as JPEG under a size limit. The path helper falls back to copying content into the app cache and
 * closes its streams through ABIOUtil.closeIO.
 */
package cn.torlevia.marry.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与图片处理
 */
public class ABFileUtil {
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/**
	 * Uri对应的本地文件路径. content://的Uri没有文件路径时, 复制到缓存目录后返回缓存文件路径; 失败返回null
	 */
	public static String getFilePath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A Uri with no scheme or the file scheme already carries a plain path.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Asks the provider for the legacy data column; a provider without it, or one that
			// throws, leaves path null and the code falls through to copying.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		if (path != null && new File(path).exists())
			return path;
		// 没有可读的文件路径, 复制一份到缓存目录
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			// Each copy gets a new millisecond-stamped name and always a .jpg suffix, whatever the
			// content type.
			File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			ABIOUtil.closeIO(in, out);
		}
	}

	/**
	 * 按480x800缩小采样读取图片, 读取失败返回null
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Doubles the sample size while both halved sides stay at or above 480x800: a 3000x4000
		// photo goes 1, 2, 4 and decodes at 750x1000. An unreadable file reports -1 sizes, skips
		// the loop, and the second decode returns null.
		while (options.outWidth / (inSampleSize * 2) >= SMALL_WIDTH
				&& options.outHeight / (inSampleSize * 2) >= SMALL_HEIGHT) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 压缩为JPEG, 质量每次降低10直到不超过maxKb(最低质量10), 图片为null时返回null
	 */
	public static ByteArrayInputStream compressImage(Bitmap image, int maxKb) {
		if (image == null || image.isRecycled())
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is compared in whole kilobytes, so with maxKb 100 a result of 103,423 bytes counts
		// as 100 and passes. There are at most nine re-encodes; at quality 10 the loop stops even
		// if the data is still over maxKb.
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * 读取照片Exif中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; flipped or transposed orientations, a
			// missing tag and any read error all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 旋转图片, 图片为null或角度为0时原样返回
	 */
	public static Bitmap rotaingBitmap(int angle, Bitmap bitmap) {
		// Any multiple of 360, such as -360 or 720, returns the same instance; other angles build
		// a new filtered bitmap.
		if (bitmap == null || angle % 360 == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
