/*
 * Read-only album grid for another user's photos. It sizes each thumbnail once from the screen
 * width so four fit in a row. It loads scaled copies of each photo and always hides the selection
 * mark.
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
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.ImageKeyUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuestAlbumAdapter extends ArrayListAdapter<Marriage.PhotoInfo>{
    private ArrayList<Marriage.PhotoInfo> selectedPhotoInfo = new ArrayList<Marriage.PhotoInfo>();
    private DisplayImageOptions options;
    private RelativeLayout.LayoutParams params;
    private boolean isFromGuestHomePage=false;
    public GuestAlbumAdapter(Activity context) {
        super(context);
        options = BitmapConfigUtil.getLocalOptions();
        // Example: on a 1080 px screen at density 3, 67 dp is 201 px, so width is 879. Subtracting
        // 32 dp (96 px) and dividing by 4 gives size 195 after integer division.
        int width = ABAppUtil.getScreenWidth(context)-ABTextUtil.dip2px(context, 67);        
        int size = (width-ABTextUtil.dip2px(context, 32))/4;
        // One LayoutParams instance is shared by every cell's image view.
        params = new RelativeLayout.LayoutParams(size, size);        
    }
    
    public GuestAlbumAdapter(Activity context, boolean isFromGuestHomePage) {
        // Runs the sizing constructor first, then records the flag.
        this(context);
        this.isFromGuestHomePage = isFromGuestHomePage;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.adapter_mine_album_photo, parent, false);
        }
        ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.adapter_mine_album_item_image);
        ImageView ivselect = (ImageView) ViewHolder.get(convertView, R.id.adapter_mine_album_item_select);
        final Marriage.PhotoInfo photoInfo = mList.get(position);
        // Asks for a version of the photo scaled to 200 rather than the full image.
        String path = ImageKeyUtil.imageKeyWithWidthAndHeightAutoScaled(photoInfo.getImage(), 200);
        ImageLoader.getInstance().displayImage(path, imageView, options);
        imageView.setLayoutParams(params);
        
        if (isFromGuestHomePage) {
            // Padding is only cleared on the guest home page; elsewhere the layout's padding
            // stays.
            imageView.setPadding(0, 0, 0, 0);
        }
        // Selection is not offered here, so the mark is hidden on every bind.
        ivselect.setVisibility(View.INVISIBLE);
        return convertView;
    }
}
