/*
 * Decodes a Bitmap from an in-memory image and frees a Bitmap's pixels. The free step skips null
 * or already recycled bitmaps, so repeat calls do nothing.
 */
package cn.torlevia.marry.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 字节数组转为图片, 数据为空或无法解码时返回null
	 */
	public static Bitmap byteToBitmap(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 回收图片
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
