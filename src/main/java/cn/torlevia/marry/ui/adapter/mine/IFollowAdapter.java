/*
 * Fills rows of a list of Marriage.MyUserInfo relations and lets the user unfollow someone or edit
 * their remark from a row. The type field is 10 unless setType changes it. At 10 the row shows the
 * operation layout and the remark nickname; otherwise it hides that layout and shows the plain
 * nickname. An unfollow tap sends a RequestEditMyRelationUser call with this adapter as its
 * callback, and on a zero return code the callback drops the matching user from the list and
 * redraws. A remark tap opens ModifyRemarkActivity for that user instead.
 */
package cn.torlevia.marry.ui.adapter.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.model.request.mine.RequestEditMyRelationUser;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.ui.mine.ModifyRemarkActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class IFollowAdapter extends ArrayListAdapter<Marriage.MyUserInfo> implements IEditMyRelationUserCallBack {

    private int type = 10;

    private DisplayImageOptions options;

    /**
     * Id-to-name lookups for provinces and cities, fetched once from ProvinceUtil and used to
     * build each row's subtitle.
     */
    private HashMap<Integer, String> provinceMap;
    private HashMap<Integer, String> cityMap;

    public IFollowAdapter(Activity context) {
        super(context);

        options = BitmapConfigUtil.getOptions();

        provinceMap = ProvinceUtil.getProvinceMap();
        cityMap = ProvinceUtil.getCityMap();
    }

    /**
     * Only getView reads type, so rows already on screen keep the old layout until they are drawn
     * again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_mine_i_follow, parent, false);
        }

        LinearLayout attentionTypeLayout = ViewHolder.get(convertView, R.id.attention_type_operation_layout);

        if (type == 10) {
            attentionTypeLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the hidden layout's space in the row, unlike GONE.
            attentionTypeLayout.setVisibility(View.INVISIBLE);
        }

        TextView dateTextView = ViewHolder.get(convertView,
                R.id.tab_mine_attention_date_text_view);

        TextView nameTextView = ViewHolder.get(convertView,
                R.id.tab_mine_attention_name_text_view);

        TextView subtitleTextView = ViewHolder.get(
                convertView,
                R.id.tab_mine_attention_subtitle_text_view);

        RoundedImageView headImageView = ViewHolder.get(
                convertView,
                R.id.tab_mine_attention_head_image_view);

        TextView followTextView = ViewHolder.get(
                convertView,
                R.id.tab_mine_attention_follow_text_view);

        final TextView remarkTextView = ViewHolder.get(
                convertView,
                R.id.tab_mine_attention_remark_text_view);

        final Marriage.MyUserInfo myUserInfo = (Marriage.MyUserInfo) getItem(position);

        if (myUserInfo != null) {

            dateTextView.setText(myUserInfo.getRelationtime());

            if (type == 10) {
                nameTextView.setText(myUserInfo.getRemarknick());
            } else {
                nameTextView.setText(myUserInfo.getNickname());
            }

            // 头像
            ImageLoader.getInstance().displayImage(
                    myUserInfo.getHeadkey(),
                    headImageView, options);

            // 显示年龄和居住的城市
            String cityName = cityMap.get(myUserInfo.getCityId());
            // Either lookup gives null for an id missing from its map. isEmpty covers null, and in
            // that case the subtitle is cleared, so a recycled row keeps nothing of its last user.
            String provinceName = provinceMap.get(myUserInfo.getProvinceId());
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)) {
                // For these four province names the province part is blanked. With age 28 the
                // subtitle then reads "28, " plus only the city name, while any other province
                // gives "28, " followed by province and city joined with no space.
                if (provinceName.equals("北京")
                        || provinceName.equals("上海")
                        || provinceName.equals("天津") || provinceName
                        .equals("重庆")) {
                    provinceName = "";
                }

                subtitleTextView.setText(myUserInfo.getAge() + ", "
                        + provinceName + cityName);//年龄，城市
            } else {
                subtitleTextView.setText("");
            }

            //取消关注
            followTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The target uid comes from the item captured when this row was bound. This
                    // adapter is passed as the IEditMyRelationUserCallBack, so its two callback
                    // methods below handle the outcome.
                    new RequestEditMyRelationUser().editMyRelationUser(mContext,
                            MarriedApplication.userInfo.getUid(), 1, 10,
                            myUserInfo.getUid(), "", IFollowAdapter.this);

                }
            });

            //编辑备注
            remarkTextView
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("user_uid", myUserInfo.getUid());
                            bundle.putInt("jump_activity", ModifyRemarkActivity.JUMP_FROM_ATTENTION);
                            // The remark screen receives the uid,
                            // ModifyRemarkActivity.JUMP_FROM_ATTENTION as its source, and whatever
                            // text the remark view shows at tap time rather than at bind time.
                            bundle.putString("show_name", remarkTextView.getText().toString());
                            ActivityIntentUtils
                                    .openActivity(
                                            mContext,
                                            ModifyRemarkActivity.class,
                                            bundle);
                        }
                    });
        }

        return convertView;
    }

    @Override
    public void editMyRelationUserSuccess(int retCode, int targetUserUID) {
        if (retCode == 0) {
            // Works on a copy and then swaps it into mList, so the old list object is never
            // changed. Removing from the copy while iterating it is allowed only because the loop
            // breaks right after the removal, which also means only the first user with the
            // matching uid is removed. Any other retCode leaves the list unchanged.
            ArrayList<Marriage.MyUserInfo> lists = new ArrayList<>(mList);
            for (Marriage.MyUserInfo friendUserInfo : lists) {
                if (friendUserInfo.getUid() == targetUserUID) {
                    lists.remove(friendUserInfo);
                    mList = lists;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * A failed request changes nothing: the row stays and no message is shown here.
     */
    @Override
    public void editMyRelationUserFailed(String msg) {

    }
}
