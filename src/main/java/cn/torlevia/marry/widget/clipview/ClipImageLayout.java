/*
 * One Matrix maps the bitmap into view coordinates. resetMatrix sizes it to cover the square frame
 * centered in the view. Drags and pinches post translations and scales that keepFrameCovered
 * corrects, onDraw paints through the matrix, and clip inverts it to find the bitmap pixels under
 * the frame. Code that touches the matrix locks on the matrix itself, and the bitmap field is
 * volatile, so clip can run off the UI thread.
 */
package cn.torlevia.marry.widget.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪头像: 中间一个正方形裁剪框, 框外变暗. 图片可以拖动和双指缩放, 但始终盖满裁剪框.
 * clip() 返回框内的图片(边长为框在屏幕上的像素数), 可以在后台线程调用.
 */
public class ClipImageLayout extends View {

	/**
	 * Upper zoom limit, as a multiple of minScale.
	 */
	private static final float MAX_SCALE_TIMES = 4.0f;

	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Least gap kept between the frame and each view edge, 20dp.
	 */
	private final int horizontalPadding;
	private final ScaleGestureDetector scaleDetector;

	private volatile Bitmap bitmap;
	/** 盖满裁剪框的最小缩放 */
	private float minScale = 1.0f;
	/**
	 * Previous pointer centroid and pointer count; a change in count resets the drag base, so
	 * adding or lifting a finger does not make the image jump.
	 */
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		horizontalPadding = (int) (20 * density);
		shadePaint.setColor(0xaa000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(Math.max(1, density));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		// Fits the image at once; until onSizeChanged sets a frame, resetMatrix does nothing and
		// the fit happens then.
		resetMatrix();
		invalidate();
	}

	/** 裁剪出框内的正方形图片, 没有图片时为 null */
	public Bitmap clip() {
		// Local copy, so a concurrent setImageBitmap cannot swap the bitmap partway through.
		Bitmap bm = bitmap;
		if (bm == null || bm.isRecycled() || frame.isEmpty()) {
			return null;
		}
		Matrix inverse = new Matrix();
		RectF src = new RectF(frame);
		synchronized (matrix) {
			// The lock is held only while inverting; a matrix with no inverse, such as one with
			// zero scale, yields null.
			if (!matrix.invert(inverse)) {
				return null;
			}
		}
		// Maps the frame from view into bitmap pixels. Example: scale 2 and translation x -100
		// turn a frame spanning x 40 to 440 into bitmap x 70 to 270.
		inverse.mapRect(src);
		// Rounded and clamped to the bitmap, so a frame reaching past the image crops only the
		// pixels that exist.
		int left = Math.max(0, Math.round(src.left));
		int top = Math.max(0, Math.round(src.top));
		int right = Math.min(bm.getWidth(), Math.round(src.right));
		int bottom = Math.min(bm.getHeight(), Math.round(src.bottom));
		if (right <= left || bottom <= top) {
			return null;
		}
		// 缩放到裁剪框在屏幕上的大小
		Matrix scale = new Matrix();
		// Scales the output to the frame's width; 200 source pixels under a 400px frame give s =
		// 2.
		float s = frame.width() / (right - left);
		scale.setScale(s, s);
		return Bitmap.createBitmap(bm, left, top, right - left, bottom - top, scale, true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Square side is the smaller dimension minus both paddings: 720x1280 with 40px padding
		// gives 640, so the frame spans (40, 320) to (680, 960).
		float size = Math.min(w - 2 * horizontalPadding, h - 2 * horizontalPadding);
		if (size <= 0) {
			frame.setEmpty();
		} else {
			frame.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
		}
		resetMatrix();
	}

	/** 图片缩放到刚好盖满裁剪框并居中 */
	private void resetMatrix() {
		Bitmap bm = bitmap;
		if (bm == null || frame.isEmpty()) {
			return;
		}
		// The larger ratio makes both sides reach the frame: a 100x200 bitmap in a 280px frame
		// gives max(2.8, 1.4) = 2.8, so the width fits exactly and the height overflows.
		minScale = Math.max(frame.width() / bm.getWidth(), frame.height() / bm.getHeight());
		synchronized (matrix) {
			matrix.setScale(minScale, minScale);
			matrix.postTranslate(frame.centerX() - bm.getWidth() * minScale / 2,
					frame.centerY() - bm.getHeight() * minScale / 2);
		}
	}

	private void scaleBy(float factor, float focusX, float focusY) {
		synchronized (matrix) {
			float[] values = new float[9];
			matrix.getValues(values);
			// No rotation or skew is ever applied, so MSCALE_X holds the current zoom.
			float current = values[Matrix.MSCALE_X];
			// Clamps the zoom to minScale through 4 * minScale, then posts only the ratio: current
			// 3, factor 1.5 and minScale 1 give 4.5, capped to 4, so the posted scale is 4/3.
			float target = Math.max(minScale, Math.min(current * factor, minScale * MAX_SCALE_TIMES));
			matrix.postScale(target / current, target / current, focusX, focusY);
			// Zooming about the fingers can pull an edge inside the frame; keepFrameCovered shifts
			// it back while the lock is still held.
			keepFrameCovered();
		}
		invalidate();
	}

	private void translateBy(float dx, float dy) {
		synchronized (matrix) {
			matrix.postTranslate(dx, dy);
			keepFrameCovered();
		}
		invalidate();
	}

	/** 图片边缘不能进入裁剪框 */
	private void keepFrameCovered() {
		Bitmap bm = bitmap;
		if (bm == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// At minScale or more the image is at least as large as the frame, so per axis at most one
		// edge can be inside, and one shift fixes it.
		if (rect.left > frame.left) {
			dx = frame.left - rect.left;
		} else if (rect.right < frame.right) {
			dx = frame.right - rect.right;
		}
		if (rect.top > frame.top) {
			dy = frame.top - rect.top;
		} else if (rect.bottom < frame.bottom) {
			dy = frame.bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first; the same events then drive panning below.
		scaleDetector.onTouchEvent(event);
		// 多个手指时按它们的中心点拖动
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// Centroid of all pointers; fingers at x 100 and 300 give 200.
		x /= count;
		y /= count;
		// A change in pointer count makes the centroid jump, so the base is reset and this event
		// adds no translation.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			translateBy(x - lastX, y - lastY);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next gesture's first event sets a fresh base.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bm = bitmap;
		if (bm != null && !bm.isRecycled()) {
			// Drawing holds the same lock as clip and the gesture code, so the matrix is not
			// changed from another thread partway through a draw.
			synchronized (matrix) {
				canvas.drawBitmap(bm, matrix, bitmapPaint);
			}
		}
		if (frame.isEmpty()) {
			return;
		}
		// 框外变暗
		int w = getWidth();
		int h = getHeight();
		// Four bands around the frame: top and bottom span the full width, the sides only the
		// frame's height, so no area is darkened twice.
		canvas.drawRect(0, 0, w, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, w, h, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
		canvas.drawRect(frame, borderPaint);
	}
}
