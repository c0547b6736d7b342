/*
 * A pull-to-refresh container whose content is a ListView built from the same layout attributes,
 * so list attributes on this tag reach the list. setAdapter and setOnItemClickListener forward to
 * that list. The list's setEmptyView goes through the container, which calls back into
 * setEmptyViewInternal to reach ListView's own version.
 */
package cn.torlevia.marry.lib.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.torlevia.marry.lib.PullToRefresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新的 ListView. 布局里写给本控件的 ListView 属性(分割线等)也交给内部的 ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		// 不与本控件共用布局里的 id
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the call through the base class, which checks the accessor and calls
			// setEmptyViewInternal.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Calling super here reaches ListView directly and avoids looping back through the
			// override above.
			super.setEmptyView(emptyView);
		}
	}
}
