/*
 * Pager adapter for the chat face panel: the first pages show emoji from DisplayRules, split into
 * pages that each end at a delete entry, and every further page shows the image files of one
 * face-pack directory. getItem gives each page only an emoji page index or a directory path in its
 * arguments, plus the listener; the page fragment rebuilds its items from that, lays them out in a
 * GridView through FaceGridAdapter and reports clicks as an emoji, a backspace or an image face.
 */
package cn.torlevia.marry.ui.chat.emoji.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.ui.chat.emoji.DisplayRules;
import cn.torlevia.marry.ui.chat.emoji.OnOperationListener;
import cn.torlevia.marry.ui.chat.emoji.bean.Emojicon;
import cn.torlevia.marry.ui.chat.emoji.bean.Faceicon;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情面板的分页adapter
 * 前几页是emoji(DisplayRules中每21个一页, 每页最后一格是删除键), 之后每个表情包目录一页
 */
public class FaceCategroyAdapter extends FragmentPagerAdapter {

	/** emoji分页, 每页以删除键结束 */
	private final List<List<Emojicon>> emojiPages = new ArrayList<List<Emojicon>>();
	/** 图片表情包目录 */
	private final List<String> faceCategories = new ArrayList<String>();
	private OnOperationListener listener;

	public FaceCategroyAdapter(FragmentManager fm) {
		super(fm);
		// Computed once per adapter; FacePageFragment recomputes the same split and picks its page
		// by index, so both must go through getEmojiPages.
		emojiPages.addAll(getEmojiPages());
	}

	/**
	 * DisplayRules中的emoji按删除键分页
	 */
	private static List<List<Emojicon>> getEmojiPages() {
		List<List<Emojicon>> pages = new ArrayList<List<Emojicon>>();
		List<Emojicon> page = new ArrayList<Emojicon>();
		for (Emojicon emojicon : DisplayRules.getAllByType()) {
			page.add(emojicon);
			// A page closes right after its delete entry, so the delete key is its last cell; for
			// example A, B, DEL, C gives [A, B, DEL] and a trailing [C] kept by the check below.
			if (DisplayRules.isDeleteEmojicon(emojicon)) {
				pages.add(page);
				page = new ArrayList<Emojicon>();
			}
		}
		if (!page.isEmpty()) {
			pages.add(page);
		}
		return pages;
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置图片表情包目录并刷新
	 */
	public void refresh(List<String> faceCategories) {
		// Copies the entries, so the caller's list may change afterwards; null leaves only the
		// emoji pages.
		this.faceCategories.clear();
		if (faceCategories != null) {
			this.faceCategories.addAll(faceCategories);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return emojiPages.size() + faceCategories.size();
	}

	@Override
	public Fragment getItem(int position) {
		FacePageFragment fragment = new FacePageFragment();
		Bundle args = new Bundle();
		// Positions past the emoji pages index into faceCategories; with 3 emoji pages, position 4
		// is directory 1.
		if (position < emojiPages.size()) {
			args.putInt(FacePageFragment.ARG_EMOJI_PAGE, position);
		} else {
			args.putString(FacePageFragment.ARG_FACE_DIR, faceCategories.get(position - emojiPages.size()));
		}
		fragment.setArguments(args);
		// The listener lives in a field, not in the arguments, so a fragment recreated by the
		// system starts without it; onCreateView then falls back to the activity.
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Emoji pages have an empty title; a face page is titled with the last path segment of its
		// directory.
		if (position < emojiPages.size()) {
			return "";
		}
		return new File(faceCategories.get(position - emojiPages.size())).getName();
	}

	/**
	 * 一页表情: emoji或一个表情包目录里的图片
	 */
	public static class FacePageFragment extends Fragment {
		static final String ARG_EMOJI_PAGE = "emoji_page";
		static final String ARG_FACE_DIR = "face_dir";

		private OnOperationListener listener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// 界面重建后由所在的界面接收选择结果
			if (listener == null && getActivity() instanceof OnOperationListener) {
				listener = (OnOperationListener) getActivity();
			}
			Bundle args = getArguments();
			// -1 and null mark a missing argument; a page with neither gets an empty grid.
			int emojiPage = args == null ? -1 : args.getInt(ARG_EMOJI_PAGE, -1);
			String faceDir = args == null ? null : args.getString(ARG_FACE_DIR);
			List<List<Emojicon>> pages = getEmojiPages();
			List<Emojicon> emojis = emojiPage >= 0 && emojiPage < pages.size() ? pages.get(emojiPage) : null;
			View view = inflater.inflate(R.layout.chat_face_page, container, false);
			GridView gridView = (GridView) view.findViewById(R.id.face_page_grid);
			final List<Object> items = new ArrayList<Object>();
			if (emojis != null) {
				items.addAll(emojis);
				gridView.setNumColumns(7);
			} else if (faceDir != null) {
				// listFiles returns null when the directory is missing or unreadable, which gives
				// an empty page; subdirectories are skipped and the order is whatever listFiles
				// returns.
				File[] files = new File(faceDir).listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile()) {
							Faceicon faceicon = new Faceicon();
							faceicon.setPath(file.getAbsolutePath());
							items.add(faceicon);
						}
					}
				}
				gridView.setNumColumns(4);
			}
			gridView.setAdapter(new FaceGridAdapter(items));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (listener == null) {
						return;
					}
					// Items are only Faceicon or Emojicon, so the Emojicon casts below hold.
					Object item = items.get(position);
					if (item instanceof Faceicon) {
						listener.selectedFace((Faceicon) item);
					} else if (DisplayRules.isDeleteEmojicon((Emojicon) item)) {
						listener.selectedBackSpace((Emojicon) item);
					} else {
						listener.selectedEmoji((Emojicon) item);
					}
				}
			});
			return view;
		}
	}

	private static class FaceGridAdapter extends BaseAdapter {
		private final List<Object> items;

		FaceGridAdapter(List<Object> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_face_item, parent, false);
			}
			TextView tvEmoji = ViewHolder.get(convertView, R.id.face_item_tv_emoji);
			ImageView ivFace = ViewHolder.get(convertView, R.id.face_item_iv_face);
			Object item = items.get(position);
			// Cells are reused across item types, so both views have their visibility set every
			// time.
			if (item instanceof Faceicon) {
				tvEmoji.setVisibility(View.GONE);
				ivFace.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + ((Faceicon) item).getPath(), ivFace);
			} else {
				Emojicon emojicon = (Emojicon) item;
				ivFace.setVisibility(View.GONE);
				tvEmoji.setVisibility(View.VISIBLE);
				if (DisplayRules.isDeleteEmojicon(emojicon)) {
					tvEmoji.setText(R.string.str_emoji_delete);
				} else {
					tvEmoji.setText(emojicon.getValue());
				}
			}
			return convertView;
		}
	}
}
