/*
 * Draws a pill-shaped bar: a grey track, a coloured fill for a progress clamped to 0–100 (130
 * shows as 100), and the percentage centred on top. setProgress stores the value and invalidates,
 * and onDraw reuses one RectF for both shapes.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 资料完整度进度条: 圆角的底条上画出已完成部分, 中间写百分比. 进度为 0 到 100.
 */
public class CZKProfileProgress extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int progress = 0;

	public CZKProfileProgress(Context context) {
		this(context, null);
	}

	public CZKProfileProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		trackPaint.setColor(0xffe5e5e5);
		progressPaint.setColor(0xffff5a7f);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is 16 dp; an exact height from the parent wins, and an AT_MOST limit
		// caps it.
		int height = (int) (16 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2.0f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (progress > 0) {
			// The fill is never narrower than the bar is tall, so a small value still shows a
			// round cap: width 300, height 48 and 5% give 15, which is raised to 48.
			rect.right = Math.max(getHeight(), getWidth() * progress / 100.0f);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// From 50% on, the fill reaches the centre where the label sits, so the label turns white;
		// below that it is grey on the track.
		textPaint.setColor(progress >= 50 ? Color.WHITE : 0xff666666);
		// Ascent is negative, so subtracting half of ascent plus descent puts the text's visual
		// middle on the vertical centre.
		canvas.drawText(progress + "%", getWidth() / 2.0f, getHeight() / 2.0f - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
