/*
 * Shows a full-screen popup that lists recommended users in a grid with all of them preselected,
 * and lets the user greet the selected ones in one tap. showPopupWindow builds the views, fills
 * the adapter and displays the window. onClick then reads the adapter's current selection. Both
 * onClick paths depend on the context, adapter and popupWindow fields that showPopupWindow sets,
 * so showPopupWindow must run first.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.main.EverydayRecommendAdapter;
import cn.torlevia.marry.util.NetworkUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.widget.AGridView;
import cn.torlevia.marry.widget.round.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PopupEverydayRecommend implements View.OnClickListener
{
    public static final String kListData        = "kListData";

    /**
     * A new window is created on every showPopupWindow call, and onClick dismisses the most recent
     * one.
     */
    private PopupWindow popupWindow;

    private Activity       context;

    private TextView        tvtitle;

    private RoundedImageView ivSayHi;

    private ImageView ivBack;

    private AGridView photoGridView;

    private EverydayRecommendAdapter adapter;

    public void showPopupWindow(Activity context, View parent,
            List<Marriage.HomeUserInfo> homeUserInfoList)
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_everyday_recommend, null);
        this.context = context;

        ivSayHi = (RoundedImageView)view.findViewById(R.id.iv_i_like_them);
        ivSayHi.setOnClickListener(this);

        ivBack = (ImageView) view.findViewById(R.id.titlebar_img_back);
        ivBack.setOnClickListener(this);

        tvtitle = (TextView) view.findViewById(R.id.titlebar_text_title);
        photoGridView = (AGridView) view.findViewById(R.id.main_grid_view);
        adapter =new EverydayRecommendAdapter(context);
        photoGridView.setAdapter(adapter);

        tvtitle.setText(context.getString(R.string.str_everyday_recommend_title));
        ivBack.setImageResource(R.drawable.selector_title_back_x);

        // With a null or empty list the adapter gets no data and no selection.
        if(homeUserInfoList != null && !homeUserInfoList.isEmpty())
        {
            adapter.setList(homeUserInfoList);

            // Copies every user into a separate list, so all recommended users start out selected;
            // the capacity of 20 only sizes the initial backing array.
            ArrayList<Marriage.HomeUserInfo> selectedUserInfoList = new ArrayList<Marriage.HomeUserInfo>(20);
            selectedUserInfoList.addAll(homeUserInfoList);

            adapter.setSelectedHomeUserInfo(selectedUserInfoList);
        }

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // 设置弹出窗体可点击
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling instead of being
        // consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(null);

        // Centered over the parent's window with no offset, and filling it because width and
        // height are MATCH_PARENT.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_i_like_them:
            // Without a network, only a bad-network toast is shown and the popup stays open.
            if(NetworkUtil.isNetworkAvailable(context)){
                
                // The current selection is passed straight to the greeting call.
                List<Marriage.HomeUserInfo> list = adapter.getSelectedHomeUserInfo();

                UserConfig.sayHelloWithNoTip(list);
                
                // The popup reports success and closes only when at least one user was selected;
                // otherwise it stays open and asks the user to pick someone.
                if(list.size()>0 ){
                    Util.toastMessage(context, context.getString(R.string.str_everyday_recommend_like_success));
                    popupWindow.dismiss();
                }
                else
                    Util.toastMessage(context, context.getString(R.string.str_everyday_recommend_please_select_user));
            }else{
                Util.toastMessage(context, context.getString(R.string.str_bad_network));
            }
            break;

        case R.id.titlebar_img_back:
            popupWindow.dismiss();
            break;

        }
    }
}
