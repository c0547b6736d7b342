/*
 * Horizontal RecyclerView adapter for home-page user cards. The age and height maps are loaded
 * once when the adapter is built. onBindViewHolder loads a scaled head image, joins the known
 * descriptions into a comma-separated caption, and pads the first and last cards differently from
 * the middle ones. A tap on the photo goes to the click listener, if one is set. setList swaps the
 * data and refreshes everything.
 */
package cn.torlevia.marry.ui.adapter.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class HomeUserAdapter extends RecyclerView.Adapter<HomeUserAdapter.MyViewHolder> {
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Filled once in the constructor; a later change to the profile tables is not seen until a new
     * adapter is made.
     */
    private HashMap<Integer, EntityUserProfile>  ageMaps;
    private HashMap<Integer, EntityUserProfile>  heightMaps;  

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView;
        RoundedImageView roundedImageView;
        public MyViewHolder(View view) {
            super(view);
            dateTextView = (TextView) view.findViewById(R.id.adapter_find_fate_child_tv_desc);
            roundedImageView = (RoundedImageView) view.findViewById(R.id.adapter_find_fate_child_riv_head);
        }
    }
    private DisplayImageOptions options;
    private List<Marriage.HomeUserInfo> list;
    private Activity activity;
    
    public HomeUserAdapter(Activity activity) {
        this.activity = activity;
        options = BitmapConfigUtil.getHeadImageOption();
        ageMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_AGE_TYPE);
        heightMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_HEIGHT_TYPE);
    }

    public void setList(List<Marriage.HomeUserInfo> list) {
        this.list = list;
        // Rebinds all items, so no item-level diff is needed after a list swap.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_find_fate_vip_child_item,parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Marriage.HomeUserInfo userInfo = list.get(position);
        // A null entry skips binding, so the recycled view keeps whatever it showed before.
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(
                    ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(userInfo.getHeadkey(), 200),
                    holder.roundedImageView, options);
            // Every part is added with a trailing comma, which is removed below.
            StringBuffer simpleProfileSB = new StringBuffer(20);
// 年龄
            if(ageMaps.containsKey(userInfo.getAge())) {
                String ageStr=ageMaps.get(userInfo.getAge()).getDesc();
                simpleProfileSB.append(ageStr+",");
            }
// 身高
            if(heightMaps.containsKey(userInfo.getHeight())) {
                String heightStr=heightMaps.get(userInfo.getHeight()).getDesc();
                // A height whose description is empty is skipped, so it leaves no stray comma.
                if(!TextUtils.isEmpty(heightStr)){
                    simpleProfileSB.append(heightStr+",");
                }
            }
            String simpleProfileStr = simpleProfileSB.toString();
            // Example: "A,B," becomes "A,B". The length test keeps a lone "," from being cut to an
            // empty string.
            if (simpleProfileStr.length() > 1 && simpleProfileStr.endsWith(",")) {
                simpleProfileStr = simpleProfileStr.substring(0, simpleProfileStr.length() - 1);
            }  

            // Gaps are 5 dp at the outer edges and 2.5 dp between cards, so two neighbours
            // together make a 5 dp gap.
            int pixelsFull = ABTextUtil.dip2px(activity, 5);
            int pixelsHalf = ABTextUtil.dip2px(activity, 2.5f);
            int baseWidthPixels = ABTextUtil.dip2px(activity, 93);
            // This case is checked first, so a list with one item gets first-item padding and
            // never last-item padding.
            if (position == 0) {// 第一个
                holder.itemView.setPadding(pixelsFull, 0, pixelsHalf, 0);
                // The width is the 93 dp card plus its padding. At density 2 that is 186 + 10 + 5
                // = 201 px wide and 186 px high.
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        baseWidthPixels + pixelsFull + pixelsHalf, baseWidthPixels));
            } else if (list != null && position == list.size() - 1) {// 最后一个
                holder.itemView.setPadding(pixelsHalf, 0, pixelsFull, 0);
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        baseWidthPixels + pixelsFull + pixelsHalf, baseWidthPixels));
            } else { // 中间正常的
                holder.itemView.setPadding(pixelsHalf, 0, pixelsHalf, 0);
                holder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                        baseWidthPixels + pixelsHalf + pixelsHalf, baseWidthPixels));
            }
            holder.dateTextView.setText(simpleProfileStr);
            holder.roundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // Passes the caption view and the position captured at bind time, not the
                        // tapped image view.
                        mOnItemClickLitener.onItemClick(holder.dateTextView, position, userInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set shows as empty instead of failing.
        return list != null ? list.size() : 0;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, Marriage.HomeUserInfo info);
        void onItemLongClick(View view, int position);
    }
}
