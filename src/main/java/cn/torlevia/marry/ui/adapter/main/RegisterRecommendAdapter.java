/*
 * Shows each recommended user's head image with a selection mark, and lets taps toggle that user
 * in and out of a selection list held by the adapter. Each toggle posts a register-recommend event
 * through EventBusUtil, and callers read the current picks with getSelectedHomeUserInfo.
 */
package cn.torlevia.marry.ui.adapter.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RegisterRecommendAdapter extends
		ArrayListAdapter<Marriage.HomeUserInfo> {
	private RelativeLayout.LayoutParams params;

	/**
	 * Selection is kept by object, not by position, and membership is decided by HomeUserInfo
	 * equality through contains and remove.
	 */
	private ArrayList<Marriage.HomeUserInfo> selectedHomeUserInfo = new ArrayList<>();

	/**
	 * Returns the adapter's own list, so later toggles show up in what the caller holds.
	 */
	public ArrayList<Marriage.HomeUserInfo> getSelectedHomeUserInfo() {
		return selectedHomeUserInfo;
	}

	private DisplayImageOptions options;

	public RegisterRecommendAdapter(Activity context) {
		super(context);

		// Local image options are fetched once and reused for every row.
		options = BitmapConfigUtil.getLocalOptions();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_register_recommend, parent, false);
		}
		RoundedImageView imageView = (RoundedImageView) ViewHolder.get(convertView,
				R.id.recommend_item_image_view);
		final ImageView ivselect = (ImageView) ViewHolder.get(convertView,
				R.id.recommend_item_image_view_select);
		final Marriage.HomeUserInfo homeUserInfo = mList.get(position);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles membership and flips the mark at once, so the row does not need to be
				// rebound.
				if (selectedHomeUserInfo.contains(homeUserInfo)) {
					selectedHomeUserInfo.remove(homeUserInfo);
					ivselect.setImageResource(R.drawable.pop_tuijian_choose);
				} else {
					selectedHomeUserInfo.add(homeUserInfo);
					ivselect.setImageResource(R.drawable.pop_tuijian_choose_sel);
				}
				// notify listeners that the recommended selection changed
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REGISTER_RECOMMEND_SELECT_USER);
			}
		});
		ImageLoader.getInstance().displayImage(homeUserInfo.getHeadkey(),
				imageView, options);
		// The mark is reset from the selection list on every bind, because a recycled convertView
		// still shows the mark of the row it last displayed.
		if (selectedHomeUserInfo.contains(homeUserInfo)) {
			ivselect.setImageResource(R.drawable.pop_tuijian_choose_sel);
		} else {
			ivselect.setImageResource(R.drawable.pop_tuijian_choose);
		}
		return convertView;
	}

}
