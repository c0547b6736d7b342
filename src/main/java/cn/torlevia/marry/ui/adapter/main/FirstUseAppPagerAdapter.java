/*
 * Holder for the first-launch guide pages. Each page shows a picture from a URL string. Only the
 * page at position 2 shows a go button, which calls the supplied listener.
 */
package cn.torlevia.marry.ui.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.convenientbanner.holder.Holder;
import cn.torlevia.marry.listener.ILoadingGoListener;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FirstUseAppPagerAdapter implements Holder<String>{
    private ILoadingGoListener listener;
    private DisplayImageOptions options;
    private View view;
    private ImageView imageView;
    private TextView textView;
    public FirstUseAppPagerAdapter(ILoadingGoListener listener){
        // Built once per holder and reused for every page this holder shows.
        options = BitmapConfigUtil.getOptions(0, true, false);
        this.listener=listener;
    }

    @Override
    public View createView(Context context) {
        view= LayoutInflater.from(context).inflate(R.layout.adapter_first_use_app, null, false);
        imageView=(ImageView) view.findViewById(R.id.adapter_image);
        textView=(TextView) view.findViewById(R.id.adapter_tv_go);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, imageView, options);
        // Position 2 is the only one that gets the button, which suits a guide of three pages.
        if(position==2){
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the button do nothing instead of crashing.
                    if(listener!=null){
                        listener.go();
                    }
                }
            });
        }else{
            // The visibility is reset on every bind because a holder can show a different page
            // later; INVISIBLE keeps the space the button takes.
            textView.setVisibility(View.INVISIBLE);
        }
    }

}
