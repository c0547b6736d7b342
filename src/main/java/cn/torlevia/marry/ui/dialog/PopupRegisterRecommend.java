/*
 * Shows a full-screen grid of recommended users six at a time, with a change button that steps
 * through the pages and a button that greets whoever is selected. showPopupWindow registers this
 * object with EventBus, splits the list into pages and shows the first one. changeUsers advances
 * the shared currentPage counter. onEvent enables or disables the greet button as the adapter's
 * selection changes. The root view's detach listener unregisters from EventBus once the popup goes
 * away.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshGridView;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.main.RegisterRecommendAdapter;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PopupRegisterRecommend implements View.OnClickListener {
    private PopupWindow popupWindow;

    private Activity context;

    private TextView tvChangeUsers;
    private ImageView ivCatchEye;

    private RegisterRecommendAdapter adapter;

    private PullToRefreshGridView mainGridView;

    /**
     * The full list given to showPopupWindow; pages are sliced from it and it is kept as the same
     * reference.
     */
    private List<Marriage.HomeUserInfo> originalHomeUserInfoList;

    /**
     * 1-based number of the next page changeUsers will show, not of the page on screen.
     */
    private int currentPage = 1;

    private int totalPage = 1;

    /**
     * Users per page; it sets both the page count and the slice bounds.
     */
    private int numOnePage = 6;

    public void showPopupWindow(Activity context, View parent,
            List<Marriage.HomeUserInfo> homeUserInfoList) {
        // The registration lasts until the popup's root view is detached from its window (see the
        // listener below).
        EventBus.getDefault().registerSticky(this);
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_register_recommend, null);
        this.context = context;

        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        tvChangeUsers = (TextView) view
                .findViewById(R.id.recommend_change_users_text_view);
        tvChangeUsers.setOnClickListener(this);
        ivCatchEye = (ImageView) view
                .findViewById(R.id.recommend_catch_eye_image_view);
        ivCatchEye.setOnClickListener(this);

        adapter = new RegisterRecommendAdapter(context);
        mainGridView = (PullToRefreshGridView) view
                .findViewById(R.id.main_grid_view);
        mainGridView.setAdapter(adapter);

        // Pull-to-refresh is turned off, so pages change only through the change button.
        mainGridView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Touches outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        // 关闭时(打招呼、返回键或所在界面结束)不再接收事件
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(PopupRegisterRecommend.this);
            }
        });

        // Hidden by default, so a single page never shows the change button.
        tvChangeUsers.setVisibility(View.INVISIBLE);

        if (homeUserInfoList != null && homeUserInfoList.size() > 0) {
            originalHomeUserInfoList = homeUserInfoList;

            // 总页数，多于一页时才显示换一换
            totalPage = (homeUserInfoList.size() - 1) / numOnePage + 1;
            // Example: 13 users give totalPage (13-1)/6+1 = 3, which is above currentPage 1, so
            // the button appears; 6 users give 1 and the button stays hidden.
            if (totalPage > currentPage) {
                tvChangeUsers.setVisibility(View.VISIBLE);
            }
            // Shows page 1 and moves currentPage on to 2.
            changeUsers();

        }

        // Fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // 设置好参数之后再show
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_change_users_text_view:
                changeUsers();
                break;

            case R.id.recommend_catch_eye_image_view:
                List<Marriage.HomeUserInfo> list = adapter.getSelectedHomeUserInfo();
                // Greets only when at least one user is selected; the popup closes on success and
                // otherwise stays open with a prompt.
                if (list.size() > 0) {
                    UserConfig.sayHelloWithNoTip(list);
                    Util.toastMessage(context,
                            context.getString(R.string.str_recommend_catch_eye_success));
                    dismiss();
                } else {
                    Util.toastMessage(
                            context,
                            context.getString(R.string.str_register_recommend_please_select_user));
                }

                break;
        }
    }

    /**
     * 换一换
     */
    private void changeUsers() {

        // After every page has been shown, currentPage is greater than totalPage and further calls
        // change nothing.
        if (currentPage <= totalPage) {

            // Page 3 of 13 users gives startIndex 12 and endIndex 18; the size bound stops the
            // loop after index 12, so the last page holds one user.
            int startIndex = (currentPage - 1) * numOnePage;
            int endIndex = startIndex + numOnePage;

            ArrayList<Marriage.HomeUserInfo> currentList = new ArrayList<Marriage.HomeUserInfo>();

            for (int i = startIndex; i < originalHomeUserInfoList.size()
                    && i < endIndex; i++) {
                Marriage.HomeUserInfo info = originalHomeUserInfoList.get(i);
                currentList.add(info);
            }
            adapter.setList(currentList);

            LogUtil.d("recommend", "当前页:" + currentPage + " 总共:" + totalPage);

            // Advanced after showing, so it now names the next page.
            currentPage++;

            // True right after the last page has been shown; hiding the button keeps the paging
            // from running past the end.
            if (currentPage - 1 == totalPage) {
                tvChangeUsers.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * The null check covers a call made before showPopupWindow has created the window.
     */
    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * EventBus delivery method. For EVENT_VALUE_REGISTER_RECOMMEND_SELECT_USER, the catch-eye
     * button is clickable only while at least one user is selected.
     */
    public void onEvent(MessageEvent messageEvent) {
        int flag = messageEvent.getFlag();

        switch (flag) {
            case MessageEventValue.EVENT_VALUE_REGISTER_RECOMMEND_SELECT_USER:
                if (adapter.getSelectedHomeUserInfo() != null
                        && !adapter.getSelectedHomeUserInfo().isEmpty()) {
                    ivCatchEye.setClickable(true);
                } else {
                    ivCatchEye.setClickable(false);
                }
                break;
        }
    }

}
