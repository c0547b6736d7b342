/*
 * A pull-to-refresh container whose content is a GridView built from the same layout attributes,
 * so grid attributes on this tag reach the grid. setAdapter and setOnItemClickListener forward to
 * that grid. The grid's setEmptyView goes through the container, which calls back into
 * setEmptyViewInternal to reach GridView's own version.
 */
package cn.torlevia.marry.lib.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.torlevia.marry.lib.PullToRefresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新的 GridView. 布局里写给本控件的 GridView 属性(列数、间距等)也交给内部的 GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The attrs also carry this tag's android:id, which the grid would otherwise take on as
		// well.
		GridView gridView = new InternalGridView(context, attrs);
		// 不与本控件共用布局里的 id
		gridView.setId(View.NO_ID);
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the call through the base class, which checks the accessor and calls
			// setEmptyViewInternal.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Calling super here reaches GridView directly and avoids looping back through the
			// override above.
			super.setEmptyView(emptyView);
		}
	}
}
