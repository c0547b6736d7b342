/*
 * Clips the ImageView's own drawing to a rounded rectangle inside the padding, and draws normally
 * when the radius is zero or less. The path is rebuilt on every draw, so changes to size or
 * padding take effect with no extra hooks.
 */
package cn.torlevia.marry.widget.round;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 按圆角矩形裁剪后再画图片. 默认圆角 4dp, setCornerRadiusDimen 可改.
 */
public class RoundedImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float cornerRadius;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerRadius = 4 * getResources().getDisplayMetrics().density;
	}

	/** 圆角半径取自尺寸资源 */
	public void setCornerRadiusDimen(int resId) {
		// getDimension returns pixels already scaled for density.
		cornerRadius = getResources().getDimension(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// Saving and restoring to this count limits the clip to the image and keeps it off
		// anything drawn later on the same canvas.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
