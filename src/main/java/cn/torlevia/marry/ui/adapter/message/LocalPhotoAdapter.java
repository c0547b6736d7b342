/*
 * Shows local image files by path and lets the user toggle each one into a selection list. The
 * click listener and the rendering in getView both read mSelectedImage, so a picked path keeps its
 * checked icon when its row is recycled. getmSelectedImage returns that same list object, not a
 * copy.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 本地图片Adapter
 *
 */
public class LocalPhotoAdapter extends ArrayListAdapter<String> {
	private ArrayList<String>    mSelectedImage; //前端选择图片的集合
	private DisplayImageOptions  options;        //图片显示配置


	public ArrayList<String> getmSelectedImage() {
		return mSelectedImage;
	}

	public LocalPhotoAdapter(Activity context) {
		super(context);
		mSelectedImage = new ArrayList<String>();
		options = BitmapConfigUtil.getLocalOptions();  
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_localphoto, parent, false);
		}
			
		ImageView imageView = ViewHolder.get(convertView, R.id.adapter_selectlocalimage);
		final ImageView ivselect = ViewHolder.get(convertView, R.id.adapter_item_select);
		
		final String path = mList.get(position);

		// The listener is set again on every bind so it captures this row's path and icon, not
		// those of the item the view showed before.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectedImage.contains(path)){
					mSelectedImage.remove(path);
					ivselect.setImageResource(R.drawable.message_more_photo_choice);
				}else{
					mSelectedImage.add(path);
					ivselect.setImageResource(R.drawable.message_more_photo_choice_sel);
				}	
			}
		});

		ImageLoader.getInstance().displayImage("file://".concat(path), imageView,options);
		
		if(mSelectedImage.contains(path)){
			ivselect.setImageResource(R.drawable.message_more_photo_choice_sel);
		}else{
			ivselect.setImageResource(R.drawable.message_more_photo_choice);
		}
		return convertView;
	}
}
