/*
 * Fills each row of a list of Marriage.MyUserInfo entries with the relation time, a display name,
 * the head picture and the love text, inflating the row layout only when no view is passed in for
 * reuse.
 */
package cn.torlevia.marry.ui.adapter.mine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyEyeLoveAdapter extends ArrayListAdapter<Marriage.MyUserInfo> {
	
	private DisplayImageOptions options;

	public MyEyeLoveAdapter(Activity context) {
		super(context);
		// Built once and reused for every head picture this adapter loads.
		options = BitmapConfigUtil.getOptions(true, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_mine_i_like_who, parent, false);
		}

		TextView dateTextView = ViewHolder.get(convertView,
				R.id.tab_mine_i_like_who_date_text_view);

		TextView nameTextView = ViewHolder.get(convertView,
				R.id.tab_mine_i_like_who_name_text_view);
		TextView subtitleTextView = ViewHolder.get(
				convertView,
				R.id.tab_mine_i_like_who_subtitle_text_view);

		RoundedImageView headImageView = ViewHolder.get(
				convertView,
				R.id.tab_mine_i_like_who_head_image_view);

		final Marriage.MyUserInfo myUserInfo = (Marriage.MyUserInfo) getItem(position);

		// A null item returns the row with its previous content untouched.
		if (myUserInfo != null) {

			dateTextView.setText(myUserInfo.getRelationtime());

			// 当备注存在的时候,显示备注
            String remarkName = UserRemarkListUtil.remarkNameOfUID(myUserInfo.getUid());
			// A remark that UserRemarkListUtil finds for this uid takes priority. When it is null
			// or empty the nickname is shown, so each row always sets some name and a reused row
			// never shows the previous user's remark.
			if (!TextUtils.isEmpty(remarkName)) {
				nameTextView.setText(remarkName);
			} else {
				nameTextView.setText(myUserInfo.getNickname());
			}

			// 头像
            ImageLoader.getInstance().displayImage(
                    myUserInfo.getHeadkey(),
                    headImageView, options);

			subtitleTextView.setText(myUserInfo.getLoveText());
			
		}

		return convertView;
	}

}
