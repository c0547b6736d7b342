/*
 * Replaces the height constraint so the grid measures to its full content height.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView: 高度撑开到显示全部项, 用在可滚动的页面里.
 */
public class AGridView extends GridView {

	public AGridView(Context context) {
		super(context);
	}

	public AGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size is shifted to fit the rest;
		// AT_MOST with that bound lets GridView measure all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
