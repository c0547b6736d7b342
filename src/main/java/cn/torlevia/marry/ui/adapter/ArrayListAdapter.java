/*
 * Base list adapter keeping its rows in mList; setters replace or extend the rows and notify the
 * list view, and the BaseAdapter getters read them with range checks.
 */
package cn.torlevia.marry.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表adapter基类, 数据保存在mList中(setList时复制一份)
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();
	protected Activity mContext;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing; with 3 items, position 3 or -1
		// yields null.
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	/**
	 * 替换全部数据并刷新
	 */
	public void setList(List<T> list) {
		// Copies the input, so later changes to the caller's list don't reach the adapter; null
		// clears it.
		mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void setList(T[] list) {
		setList(list == null ? null : Arrays.asList(list));
	}

	/**
	 * 追加到末尾并刷新
	 */
	public void appendToList(List<T> list) {
		if (list == null) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 插入到指定位置并刷新
	 */
	public void appendPositionToList(int position, List<T> list) {
		if (list == null) {
			return;
		}
		// position must lie in 0..size, otherwise addAll throws IndexOutOfBoundsException.
		mList.addAll(position, list);
		notifyDataSetChanged();
	}
}
