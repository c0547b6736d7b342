/*
 * Shows one of three visible states, or none, in a layout meant to cover other content. The
 * spinner appears only while loading, and any unknown state hides the view. The custom no-data
 * text is kept across state changes.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torlevia.marry.R;

/**
 * 盖在列表或网页上的空界面: 网络错误、加载中、没有数据三种状态, 或者隐藏.
 * 网络错误和没有数据时点击整个界面回调 setOnLayoutClickListener 设置的监听(一般是重新加载).
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/** 网络错误 */
	public static final int NETWORK_ERROR = 1;
	/** 加载中 */
	public static final int NETWORK_LOADING = 2;
	/** 没有数据 */
	public static final int NODATA = 3;
	/** 隐藏 */
	public static final int HIDE_LAYOUT = 4;

	private final ProgressBar progressBar;
	private final TextView tvShow;
	private int errorType;
	private String noDataText;
	private View.OnClickListener listener;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 盖住下面的内容
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		// Inflating with attachToRoot true adds the layout's children straight to this view, where
		// the two findViewById calls find them.
		LayoutInflater.from(context).inflate(R.layout.widget_empty_layout, this, true);
		progressBar = (ProgressBar) findViewById(R.id.widget_empty_progress);
		tvShow = (TextView) findViewById(R.id.widget_empty_text);
		noDataText = context.getString(R.string.widget_empty_no_data);
		// This view is its own click listener; replacing it through setOnClickListener would skip
		// the state check, so callers use setOnLayoutClickListener.
		super.setOnClickListener(this);
		// A new instance starts visible in the loading state.
		setErrorType(NETWORK_LOADING);
	}

	/**
	 * 1 网络错误, 2 加载中, 3 没有数据, 4 隐藏
	 */
	public void setErrorType(int type) {
		errorType = type;
		switch (type) {
		case NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tvShow.setText(R.string.widget_empty_network_error);
			break;
		case NETWORK_LOADING:
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tvShow.setText(R.string.widget_empty_loading);
			break;
		case NODATA:
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tvShow.setText(noDataText);
			break;
		default:
			// Unknown values such as 0 or 5 are stored as HIDE_LAYOUT, so onClick ignores them
			// too.
			errorType = HIDE_LAYOUT;
			setVisibility(View.GONE);
			break;
		}
	}

	/** 没有数据时的提示文字 */
	public void setTvShowText(String text) {
		noDataText = text;
		// In other states the text is only stored and appears the next time NODATA is set.
		if (errorType == NODATA) {
			tvShow.setText(text);
		}
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/** 隐藏空界面 */
	public void dismiss() {
		setErrorType(HIDE_LAYOUT);
	}

	@Override
	public void onClick(View v) {
		// 加载中不响应
		if (listener != null && (errorType == NETWORK_ERROR || errorType == NODATA)) {
			listener.onClick(v);
		}
	}
}
