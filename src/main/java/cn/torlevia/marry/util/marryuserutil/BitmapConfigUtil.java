/*
 * Builds Universal Image Loader display options. Every shortcut forwards to the three-argument
 * getOptions with a placeholder drawable and cache flags, and a new options object is built on
 * each call.
 */
package cn.torlevia.marry.util.marryuserutil;

import android.graphics.Bitmap;

import cn.torlevia.marry.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BitmapConfigUtil {

	public static DisplayImageOptions getOptions(){
		return getOptions(true,true);
	}
	public static DisplayImageOptions getLoadingPicOptions(int defaultPic){
		return getOptions(defaultPic,true,true);
	}
	/**
	 * The local variants keep the memory cache but turn off the disk cache.
	 */
	public static DisplayImageOptions getLocalOptions(){
		return getOptions(true,false);
	}
	
	public static DisplayImageOptions getLocalOptions(int defaultPic){
		return getOptions(defaultPic,true,false);
	}
	
	
	public static DisplayImageOptions getOptions(boolean cacheInMemory,boolean cacheOnDisk){
		return getOptions(R.drawable.pic_default_da, cacheInMemory, cacheOnDisk);
	}

	public static DisplayImageOptions getEyeCatchingMan() {
		return getOptions(R.drawable.eye_pic_head_default_man, true, true);
	}

	public static DisplayImageOptions getEyeCatchingWoMan() {
		return getOptions(R.drawable.eye_pic_head_default_woman, true, true);
	}

	public static DisplayImageOptions getHeadImageOption() {
		return getOptions(R.drawable.pic_head_default_560, true, true);
	}

	/**
	 * The one drawable is shown while loading, for an empty URI and on failure. RGB_565 decodes at
	 * two bytes per pixel with no alpha, instead of four for ARGB_8888, and EXIF orientation is
	 * applied.
	 */
	public static DisplayImageOptions getOptions(int defaultImageId,boolean cacheInMemory,boolean cacheOnDisk){
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultImageId)
			.showImageForEmptyUri(defaultImageId)
			.showImageOnFail(defaultImageId)
			.cacheInMemory(cacheInMemory)
			.cacheOnDisk(cacheOnDisk).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;	
	}
}
