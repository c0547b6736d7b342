/*
 * Shows a user's album as square cells, four across, built from Marriage.PhotoInfo entries. One
 * entry, the shared default instance, stands for the add-photo cell and shows a camera drawable
 * instead of a loaded image. In editing mode every other cell shows a check mark, and its image
 * depends on whether that photo is in the selection list. Callers fill that list through
 * getSelectedPhotoInfo and switch the mode with setIsEditing, which redraws the grid.
 */
package cn.torlevia.marry.ui.adapter.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter  extends ArrayListAdapter<Marriage.PhotoInfo> {
    /**
     * 需要删除的相片
     */
    private ArrayList<Marriage.PhotoInfo> selectedPhotoInfo = new ArrayList<Marriage.PhotoInfo>();
    private boolean isEditing = false;
    private DisplayImageOptions options;
    private AbsListView.LayoutParams params;

    public AlbumAdapter(Activity context) {
        super(context);
        options = BitmapConfigUtil.getOptions(true, true);
        int screenWidth = ABAppUtil.getScreenWidth(context);
        // The cell side is the screen width minus ABTextUtil.dip2px(context, 35), split four ways
        // with integer division. If that call gave 105 on a 1080-wide screen, each cell would be
        // 975 / 4 = 243 square.
        int width = (screenWidth - ABTextUtil.dip2px(context, 35.0F)) / 4;
        params = new AbsListView.LayoutParams(width, width);
    }

    /**
     * 获取选中的相片
     *
     * @return
     */
    public ArrayList<Marriage.PhotoInfo> getSelectedPhotoInfo() {
        // Returns the live list, not a copy, so changes the caller makes show up in the next
        // getView.
        return selectedPhotoInfo;
    }

    public Boolean getIsEditing() {
        return isEditing;
    }

    public void setIsEditing(Boolean isEditing) {
        this.isEditing = isEditing;
        // Leaving editing mode drops the whole selection. A null argument throws
        // NullPointerException when it is unboxed into the boolean field.
        if (!isEditing) {
            selectedPhotoInfo.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_mine_album_photo, parent, false);
        }
        RelativeLayout relativeLayout = ViewHolder.get(convertView, R.id.rl_album);
        relativeLayout.setLayoutParams(params);
        RoundedImageView imageView = ViewHolder.get(convertView, R.id.adapter_mine_album_item_image);

        ImageView ivselect = ViewHolder.get(convertView, R.id.adapter_mine_album_item_select);

        Marriage.PhotoInfo photoInfo = mList.get(position);

        String path = ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(photoInfo.getImage(), 200);

        // This is an identity comparison, so only the default-instance singleton itself is the add
        // cell, not a photo that merely has equal content.
        if (photoInfo == Marriage.PhotoInfo.getDefaultInstance()) {
            // 用户自己的+号
            imageView.setImageResource(R.drawable.selector_my_album_camera);
            ivselect.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.getInstance().displayImage(path,
                    imageView, options);
            if (isEditing) {
                ivselect.setVisibility(View.VISIBLE);
                if (selectedPhotoInfo.contains(photoInfo)) {
                    ivselect.setImageResource(R.drawable.my_phone_choice_sel);
                } else {
                    ivselect.setImageResource(R.drawable.my_phone_choice);
                }
            } else {
                ivselect.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

}
