/*
 * Holds chat image bitmaps in one process-wide, byte-sized LRU cache, reached through the lazily
 * created singleton that getInstance returns.
 */
package cn.torlevia.marry.lib.easemoblib.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天图片缩略图的内存缓存, 最多占用可用内存的1/8
 */
public class EaseImageCache {

	private static EaseImageCache imageCache = null;

	private final LruCache<String, Bitmap> cache;

	private EaseImageCache() {
		// The budget is one eighth of the VM's maximum heap in bytes; a 256 MB maximum heap allows
		// 32 MB of bitmaps.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs each entry in bytes so that it matches maxSize, and eviction starts once
				// the summed sizes pass it.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized EaseImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new EaseImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	public Bitmap put(String key, Bitmap bitmap) {
		// Null keys or bitmaps are ignored and return null.
		if (key == null || bitmap == null) {
			return null;
		}
		return cache.put(key, bitmap);
	}
}
