/*
 * Replaces only the right compound drawable of a TextView, reading the current left, top and
 * bottom ones so they survive. All four are re-bounded to their intrinsic sizes.
 */
package cn.torlevia.marry.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 控件工具
 */
public class ABViewUtil {

	/**
	 * 设置TextView右侧图标, drawableRes为0时去掉右侧图标, 其他方向保持不变
	 */
	public static void setTextViewRightDrawable(Context context, int drawableRes, TextView textView) {
		Drawable right = drawableRes == 0 ? null : context.getResources().getDrawable(drawableRes);
		Drawable[] ds = textView.getCompoundDrawables();
		textView.setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], right, ds[3]);
	}
}
