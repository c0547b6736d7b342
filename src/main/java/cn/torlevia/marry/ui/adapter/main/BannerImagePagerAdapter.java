/*
 * Banner page holder for the carousel library. createView inflates one page and keeps its image
 * view, and UpdateUI then loads the MediaInfo image URL into that view with a default banner
 * placeholder.
 */
package cn.torlevia.marry.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.convenientbanner.holder.Holder;
import cn.torlevia.marry.model.request.main.RequestGetMedia;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerImagePagerAdapter implements Holder<Marriage.MediaInfo>{
    private View view;
    private RoundedImageView imageView;
    /**
     * Compared only with RequestGetMedia.MAIN_BANNER_TYPE, to choose the corner radius.
     */
    private int type;
    private DisplayImageOptions options;

    public BannerImagePagerAdapter(int type){
        this.type=type;
        options = BitmapConfigUtil.getLoadingPicOptions(R.drawable.pic_banner_b_default);
    }

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the carousel attaches the view itself.
        view= LayoutInflater.from(context).inflate(R.layout.adapter_banner_image, null, false);
        imageView=(RoundedImageView) view.findViewById(R.id.adapter_image);
        // Only MAIN_BANNER_TYPE gets rounded corners of dimen_4; any other type keeps the layout's
        // default radius.
        if(type==RequestGetMedia.MAIN_BANNER_TYPE){
            imageView.setCornerRadiusDimen(R.dimen.dimen_4);
        }
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, Marriage.MediaInfo data) {
        // Uses the image view stored by this holder's last createView, so createView must run
        // before UpdateUI.
        ImageLoader.getInstance().displayImage(data.getImgurl(), imageView, options);
    }
}
