/*
 * Shows a user's profile tags as coloured labels built from EntityUserProfile entries. Tapping
 * either a tag's label or its delete icon removes that tag from the list. Each tag's colour index
 * selects one of the twenty background drawables in textBackGroudS.
 */
package cn.torlevia.marry.ui.adapter.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;

public class SpecialInfoAdapter extends ArrayListAdapter<EntityUserProfile> {

    public SpecialInfoAdapter(Activity context) {
        super(context);
    }

    /**
     * Background drawables indexed by getBgColor. The array has twenty entries, so a tag's colour
     * index must lie from 0 to 19 or getView throws ArrayIndexOutOfBoundsException.
     */
    public static final int textBackGroudS[] = {
            R.drawable.tagcloud_text_selector_bg_01,
            R.drawable.tagcloud_text_selector_bg_02,
            R.drawable.tagcloud_text_selector_bg_03,
            R.drawable.tagcloud_text_selector_bg_04,
            R.drawable.tagcloud_text_selector_bg_05,
            R.drawable.tagcloud_text_selector_bg_06,
            R.drawable.tagcloud_text_selector_bg_07,
            R.drawable.tagcloud_text_selector_bg_08,
            R.drawable.tagcloud_text_selector_bg_09,
            R.drawable.tagcloud_text_selector_bg_10,
            R.drawable.tagcloud_text_selector_bg_11,
            R.drawable.tagcloud_text_selector_bg_12,
            R.drawable.tagcloud_text_selector_bg_13,
            R.drawable.tagcloud_text_selector_bg_14,
            R.drawable.tagcloud_text_selector_bg_15,
            R.drawable.tagcloud_text_selector_bg_16,
            R.drawable.tagcloud_text_selector_bg_17,
            R.drawable.tagcloud_text_selector_bg_18,
            R.drawable.tagcloud_text_selector_bg_19,
            R.drawable.tagcloud_text_selector_bg_20
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_special_info_item, parent, false);

        }

        TextView tagTextView = ViewHolder.get(convertView, R.id.adapter_special_info_tv);
        ImageView ivDelete = ViewHolder.get(convertView, R.id.adapter_special_info_iv);

        // Reads mList directly by index, so position must lie within the list.
        EntityUserProfile entityUserProfile = mList.get(position);
        // A null entry leaves the row's text, colour and listeners as they were.
        if (entityUserProfile != null) {
            tagTextView.setText(entityUserProfile.getDesc());
            tagTextView.setBackgroundResource(textBackGroudS[entityUserProfile.getBgColor()]);
            // Both listeners remove by the position captured when this row was bound. Each tap
            // removes one entry and redraws, after which later entries move up one place: removing
            // position 2 of five tags makes the former position 3 the new position 2.
            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
