/*
 * Fills each row of a list of Marriage.LookUserInfo entries. It inflates the row layout or reuses
 * the view passed in, finds its views through ViewHolder.get, and writes the entry's online state
 * or look time, nickname, head picture and love text into them.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WhoSawMeAdapter extends ArrayListAdapter<Marriage.LookUserInfo> {
	private DisplayImageOptions options;
	private Activity context;

	public WhoSawMeAdapter(Activity context) {
		super(context);
		this.context = context;
		// Display options are built once here and reused for every head picture that getView
		// loads.
		options = BitmapConfigUtil.getOptions(true, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_mine_who_saw_me, parent, false);
		}

		TextView dateTextView = ViewHolder.get(convertView,
				R.id.recent_online_date_text_view);

		TextView nameTextView = ViewHolder.get(convertView,
				R.id.name_text_view);
		TextView subtitleTextView = ViewHolder.get(
				convertView,
				R.id.subtitle_text_view);

		RoundedImageView headImageView = ViewHolder.get(
				convertView,
				R.id.head_image_view);

		Marriage.LookUserInfo userInfo = (Marriage.LookUserInfo) getItem(position);

		// A null item returns the row with its views left as they were.
		if (userInfo != null) {

			// Only an isOnline value of exactly 1 counts as online, and any other value shows the
			// look time. Both branches set the colour as well as the text, so a reused row never
			// keeps the previous user's colour.
			if (userInfo.getIsOnline() == 1) {
				dateTextView.setText(context.getString(R.string.str_online));

				dateTextView.setTextColor(context.getResources().getColor(
						R.color.text_who_saw_me_online_color));

			} else {
				dateTextView.setText(userInfo.getLookTime());

				dateTextView.setTextColor(context.getResources().getColor(
						R.color.text_input_content_color));

			}

			nameTextView.setText(userInfo.getNick());//名字

			String image = userInfo.getHeadPicUrl();
			ImageLoader.getInstance().displayImage(image, headImageView, options);

			subtitleTextView.setText(userInfo.getLoveText());
			
		}

		return convertView;
	}

}
