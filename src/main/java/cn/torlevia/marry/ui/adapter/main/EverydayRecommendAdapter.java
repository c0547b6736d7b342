/*
 * Grid adapter for daily recommended users, where the user marks people by tapping their photos.
 * Selections are stored in a list that outlives view recycling. Each getView redraws the heart
 * icon from that list and builds an age and height caption from the profile lookups.
 */
package cn.torlevia.marry.ui.adapter.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EverydayRecommendAdapter extends ArrayListAdapter<Marriage.HomeUserInfo>{
    /**
     * Shared by every row's click listener; rows are matched through contains and remove, so List
     * equality decides what counts as the same user.
     */
    private ArrayList<Marriage.HomeUserInfo> selectedHomeUserInfo = new ArrayList<Marriage.HomeUserInfo>();
    private DisplayImageOptions options;
    private RelativeLayout.LayoutParams params;
    
    public ArrayList<Marriage.HomeUserInfo> getSelectedHomeUserInfo() {
        return selectedHomeUserInfo;
    }
    public void setSelectedHomeUserInfo(ArrayList<Marriage.HomeUserInfo> selectedHomeUserInfo) {
        // Replaces the reference, so later taps change the caller's list directly.
        this.selectedHomeUserInfo = selectedHomeUserInfo;
    }
    public EverydayRecommendAdapter(Activity context) {
        super(context);
        options = BitmapConfigUtil.getLocalOptions();             
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_everyday_recommend, parent, false);
        }
        final RoundedImageView imageView=(RoundedImageView) ViewHolder.get(convertView, R.id.recommend_item_image_view);
        final ImageView ivselect=(ImageView) ViewHolder.get(convertView, R.id.recommend_item_image_view_select);
        TextView tvItem=(TextView) ViewHolder.get(convertView, R.id.recommend_item_text_view);
        final Marriage.HomeUserInfo homeUserInfo=mList.get(position);
        // Each tap toggles membership and swaps the heart icon at once, without calling
        // notifyDataSetChanged.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedHomeUserInfo.contains(homeUserInfo)) {
                    selectedHomeUserInfo.remove(homeUserInfo);
                    ivselect.setImageResource(R.drawable.find_ic_love);
                }else {
                    selectedHomeUserInfo.add(homeUserInfo);
                    ivselect.setImageResource(R.drawable.find_ic_love_sel);
                }
            }
        });
        
        ImageLoader.getInstance().displayImage(homeUserInfo.getHeadkey(), imageView, options);
        
        // Needed because convertView may be reused from another row; the icon always follows the
        // selection list.
        if(selectedHomeUserInfo.contains(homeUserInfo)) {
            ivselect.setImageResource(R.drawable.find_ic_love_sel);
        }else {
            ivselect.setImageResource(R.drawable.find_ic_love);
        }
        
        // A null lookup leaves that part out. With both descriptions A and B present, the caption
        // is "A, B".
        EntityUserProfile entityAge=UserProfileUtil.getProfileEntity(UserProfileUtil.MY_AGE_TYPE, homeUserInfo.getAge());
        EntityUserProfile entityHeight=UserProfileUtil.getProfileEntity(UserProfileUtil.MY_HEIGHT_TYPE, homeUserInfo.getHeight());
        StringBuffer sb=new StringBuffer();
        if(entityAge!=null) {
            sb.append(entityAge.getDesc());
        }
        if(entityHeight!=null) {
            sb.append(", "+entityHeight.getDesc());
        }
        tvItem.setText(sb.toString());
        return convertView;
    }

}
