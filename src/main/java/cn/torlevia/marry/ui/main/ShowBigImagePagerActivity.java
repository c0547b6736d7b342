package cn.torlevia.marry.ui.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.BaseActivity;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.kymjs.kjframe.ui.BindView;

import java.util.ArrayList;

/**
 * 查看大图: extras "lists"(图片网址或本地路径) 和 "position"(起始页), 左右滑动翻页, 点击关闭
 */
public class ShowBigImagePagerActivity extends BaseActivity {

    @BindView(id = R.id.show_big_image_viewpager)
    private ViewPager viewPager;

    /**
     * Starts empty, so a missing "lists" extra gives a pager with no pages instead of a null list.
     */
    private ArrayList<String> imageLists = new ArrayList<String>();
    private int position;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_show_big_image_pager);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<String> lists = bundle.getStringArrayList("lists");
            if (lists != null) {
                imageLists = lists;
            }
            position = bundle.getInt("position", 0);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        viewPager.setAdapter(new ImagePagerAdapter());
        // Out-of-range positions are ignored and the pager stays on page 0; with 3 images a
        // position of 5 shows the first one. 0 is skipped because it is already the current item.
        if (position > 0 && position < imageLists.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 本地路径转为ImageLoader可识别的地址
     */
    private static String toImageUri(String path) {
        // Only paths starting with a slash get the scheme; web URLs and null pass through
        // unchanged.
        if (path != null && path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowBigImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // PagerAdapter requires instantiateItem to add the page view itself; destroyItem
            // removes the same view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(toImageUri(imageLists.get(position)), imageView,
                    BitmapConfigUtil.getOptions());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
