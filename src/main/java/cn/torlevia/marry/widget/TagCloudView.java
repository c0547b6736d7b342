/*
 * Lays out tag labels in wrapping rows. setTags turns each list item into a white, single-line,
 * fixed-height TextView. Its background is picked from SpecialInfoAdapter.textBackGroudS by a
 * color index kept per text in the shared AppConstants.colorMap. onMeasure and onLayout walk the
 * children in the same order with the same wrapping rule, so the measured height matches where the
 * children end up. A click reports the tag's index in the list last passed to setTags.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import cn.torlevia.marry.constant.AppConstants;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.mine.SpecialInfoAdapter;

/**
 * 标签云: 每个标签一个彩色背景的 TextView, 从左到右排列, 一行放不下就换行.
 * 标签文字对应的背景颜色序号记在 AppConstants.colorMap, 同一文字在各处颜色一致.
 */
public class TagCloudView extends ViewGroup {

	public interface OnTagClickListener {
		/** position 为标签在 setTags 列表中的位置 */
		void onTagClick(int position);
	}

	/**
	 * Pixel sizes computed once from screen density; at density 2.0 the gap is 12px, the tag
	 * height 52px and the side padding 20px.
	 */
	private final int spacing;
	private final int tagHeight;
	private final int tagPadding;
	/**
	 * Used only to pick a color index for text that has none stored yet.
	 */
	private final Random random = new Random();
	private OnTagClickListener onTagClickListener;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		spacing = (int) (6 * density);
		tagHeight = (int) (26 * density);
		tagPadding = (int) (10 * density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	/**
	 * 设置标签, 列表项为 EntityUserProfile(显示 desc) 或 Marriage.Impression(显示 name)
	 */
	public void setTags(List<?> tags) {
		// Old tags are always removed first, so passing null or an empty list leaves the view
		// empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			Object tag = tags.get(i);
			String text;
			if (tag instanceof EntityUserProfile) {
				text = ((EntityUserProfile) tag).getDesc();
			} else if (tag instanceof Marriage.Impression) {
				text = ((Marriage.Impression) tag).getName();
			} else {
				// Any other item falls back to its string form; String.valueOf turns a null item
				// into the text "null".
				text = String.valueOf(tag);
			}
			// getDesc or getName may return null; the empty string is used instead, both as the
			// label and as the color key.
			if (text == null) {
				text = "";
			}
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(13);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(tagPadding, 0, tagPadding, 0);
			tv.setBackgroundResource(SpecialInfoAdapter.textBackGroudS[colorIndexOf(text)]);
			// Copy of the loop index for the anonymous listener, which runs after the loop has
			// moved on.
			final int position = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(position);
					}
				}
			});
			// Width wraps the text; height is fixed at tagHeight, which onMeasure also forces with
			// EXACTLY.
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight));
		}
	}

	/** 文字已有颜色时沿用, 否则随机取一个并记下 */
	private int colorIndexOf(String text) {
		Integer index = AppConstants.colorMap.get(text);
		// A stored index that no longer fits the array, e.g. 7 when textBackGroudS has 5 entries,
		// counts as missing and is replaced and stored.
		if (index == null || index < 0 || index >= SpecialInfoAdapter.textBackGroudS.length) {
			index = random.nextInt(SpecialInfoAdapter.textBackGroudS.length);
			AppConstants.colorMap.put(text, index);
		}
		return index;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no limit, so tags never wrap; otherwise a line may use the
		// given size minus the horizontal padding.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// A tag may be at most one line wide, so one very long tag is measured narrower instead of
		// overflowing; Math.max keeps the size from going negative when padding exceeds the view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth),
				widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int lineWidth = 0;
		int usedWidth = 0;
		int height = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.EXACTLY));
			int w = child.getMeasuredWidth();
			// Wrap only when the line already holds a tag, so a too-wide first tag still gets a
			// line of its own. Example: maxWidth 300, spacing 12, tags 100 and 150 give lineWidth
			// 262; a third tag of 50 needs 262+12+50=324 > 300, so it starts a new line.
			if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
				// 换行
				height += lineHeight + spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? spacing : 0) + w;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// Adds the last line's height; with no children lineHeight is 0 and only the padding
		// remains.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// usedWidth is the widest line, so under wrap_content the view shrinks to its tags instead
		// of taking the whole width.
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the usable area, in this view's own coordinates.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same test as onMeasure: x already includes the trailing spacing, so x + w > maxRight
			// equals lineWidth + spacing + w > maxWidth, and an empty line never wraps.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
