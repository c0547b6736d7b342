/*
 * Swaps the top compound drawable of a TextView by reading all four slots (left, top, right,
 * bottom) and writing them back with only the top changed. Each drawable is set at its intrinsic
 * size.
 */
package cn.torlevia.marry.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 界面控件工具
 */
public class BaseViewUtils {

	/**
	 * 设置TextView上方图标(如底部导航的选中/未选中图标), drawableRes为0时去掉, 其他方向保持不变
	 */
	public static void setTextViewTopDrawable(Context context, int drawableRes, TextView textView) {
		Drawable top = drawableRes == 0 ? null : context.getResources().getDrawable(drawableRes);
		Drawable[] ds = textView.getCompoundDrawables();
		textView.setCompoundDrawablesWithIntrinsicBounds(ds[0], top, ds[2], ds[3]);
	}
}
