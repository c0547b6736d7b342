/*
 * Stand-in for the header2actionbar library's HeaderFragment (com.achep.header2actionbar, shipped
 * only as a jar file, not served by any registry). onCreateView puts the header view on top of the
 * content view in a vertical scroll container and the content overlay in a FrameLayout above it,
 * and reports every scroll as progress (scroll / header height, 0..1), header height and scroll.
 */
package com.achep.header2actionbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class HeaderFragment extends Fragment {

	public interface OnHeaderScrollChangedListener {
		void onHeaderScrollChanged(float progress, int height, int scroll);
	}

	/** Header background scroll modes: moves with the content, at half its speed, or stays put. */
	public static final int HEADER_BACKGROUND_SCROLL_NORMAL = 0;
	public static final int HEADER_BACKGROUND_SCROLL_PARALLAX = 1;
	public static final int HEADER_BACKGROUND_SCROLL_STATIC = 2;

	private int headerBackgroundScrollMode = HEADER_BACKGROUND_SCROLL_NORMAL;
	private OnHeaderScrollChangedListener onHeaderScrollChangedListener;
	private View header;

	public abstract View onCreateHeaderView(LayoutInflater inflater, ViewGroup container);

	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

	public abstract View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container);

	public void setHeaderBackgroundScrollMode(int scrollMode) {
		headerBackgroundScrollMode = scrollMode;
	}

	public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener listener) {
		onHeaderScrollChangedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		ScrollView scrollView = new ScrollView(inflater.getContext());
		LinearLayout column = new LinearLayout(inflater.getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		header = onCreateHeaderView(inflater, column);
		column.addView(header);
		column.addView(onCreateContentView(inflater, column));
		View overlay = onCreateContentOverlayView(inflater, root);
		if (overlay != null)
			root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

		scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				onScrollChanged(scrollY);
			}
		});
		return root;
	}

	private void onScrollChanged(int scroll) {
		int height = header.getHeight();
		int shift = Math.min(Math.max(scroll, 0), height);
		if (headerBackgroundScrollMode == HEADER_BACKGROUND_SCROLL_PARALLAX)
			header.setTranslationY(shift / 2f);
		else if (headerBackgroundScrollMode == HEADER_BACKGROUND_SCROLL_STATIC)
			header.setTranslationY(shift);
		if (onHeaderScrollChangedListener != null) {
			float progress = height > 0 ? (float) shift / height : 0f;
			onHeaderScrollChangedListener.onHeaderScrollChanged(progress, height, scroll);
		}
	}
}
