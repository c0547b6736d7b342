/*
 * Callback receiving the position of a clicked banner item.
 */
package cn.torlevia.marry.lib.convenientbanner.listener;

public interface OnBannerItemClickListener {
	void onBannerItemClick(int position);
}
