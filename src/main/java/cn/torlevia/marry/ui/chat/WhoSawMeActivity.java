/*
 * Hosts two tab fragments of one class: one requests who viewed the user and the other whom the
 * user viewed. Both share one container, and a title-bar tap swaps between them.
 * currentFragmentTabIndex, 0 for the left tab and 1 for the right, drives resetTitleBarState.
 * resetTitleBarState styles the chosen title larger and white with its underline, greys the other,
 * logs an analytics event and replaces the container. The index survives recreation through the
 * saved-state bundle.
 */
package cn.torlevia.marry.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.model.request.message.RequestGetLookUserList;
import cn.torlevia.marry.ui.BaseActivity;
import cn.torlevia.marry.ui.chat.fragment.WhoSawMeFragment;

import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.ui.BindView;

/**
 * 谁看过我
 */
public class WhoSawMeActivity extends BaseActivity {

    @BindView(id = R.id.who_saw_me_rl, click = true)
    private RelativeLayout whoSawMeRL;

    @BindView(id = R.id.i_saw_who_rl, click = true)
    private RelativeLayout iSawWhoRL;

    @BindView(id = R.id.titlebar_img_back, click = true)
    private int currentFragmentTabIndex;

    @BindView(id = R.id.titlebar_text_left)
    private TextView leftTitleTextView;
    @BindView(id = R.id.titlebar_text_left_bottomline)
    private TextView leftTitleBottomLineTextView;
    @BindView(id = R.id.titlebar_text_right)
    private TextView rightTitleTextView;
    @BindView(id = R.id.titlebar_text_right_bottomline)
    private TextView rightTitleBottomLineTextView;

    private WhoSawMeFragment whoSawMeFragment;
    /**
     * Same class as whoSawMeFragment; only the request type set in onCreate tells them apart.
     */
    private WhoSawMeFragment iSawWhoFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_who_saw_me);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 新建两个Fragment; 重建时(如旋转后)恢复所选的标签, 它的新Fragment替换系统恢复的那个
        whoSawMeFragment = new WhoSawMeFragment();
        whoSawMeFragment.setRequestType(RequestGetLookUserList.WhoSawMeType);
        iSawWhoFragment = new WhoSawMeFragment();
        iSawWhoFragment.setRequestType(RequestGetLookUserList.ISawWhoType);
        // 0 on a fresh start; after recreation the saved tab, or 0 if the key is absent.
        currentFragmentTabIndex = savedInstanceState == null ? 0 : savedInstanceState.getInt("currentTabIndex", 0);
        // Shows the selected tab, replaces the container with its fragment and logs its
        // analytics event.
        resetTitleBarState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存当前选择的标签
        outState.putInt("currentTabIndex", currentFragmentTabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Tapping the tab that is already selected still reruns resetTitleBarState, so its
        // analytics event is logged again.
        switch (v.getId()) {
            case R.id.titlebar_img_back:
                finish();
                break;
            case R.id.who_saw_me_rl:
                currentFragmentTabIndex = 0;
                resetTitleBarState();
                break;
            case R.id.i_saw_who_rl:
                currentFragmentTabIndex = 1;
                resetTitleBarState();
                break;
        }
    }


    /**
     * 根据fragmentTabIndex重置titleBarState
     */
    private void resetTitleBarState() {
        // Any index other than 0 falls to the right-tab branch.
        if (currentFragmentTabIndex == 0) {
            MobclickAgent.onEvent(this, "who_saw_me_count");
            // 0xFFFFFFFF is opaque white; the selected title gets 20 sp against 18 sp for the
            // other one.
            leftTitleTextView.setTextColor(0xFFFFFFFF);
            leftTitleTextView.setTextSize(20);
            leftTitleBottomLineTextView.setVisibility(View.VISIBLE);

            rightTitleTextView.setTextColor(getResources().getColor(R.color.text_who_saw_me_unselect_color));
            rightTitleTextView.setTextSize(18);
            rightTitleBottomLineTextView.setVisibility(View.INVISIBLE);
            // Replace removes whatever fragment the container held, including one the system
            // restored, and shows this tab's instance.
            getFragmentManager().beginTransaction().replace(R.id.who_saw_me_container, whoSawMeFragment).commit();
        } else {
            MobclickAgent.onEvent(this, "i_saw_who_count");
            rightTitleTextView.setTextColor(0xFFFFFFFF);
            rightTitleTextView.setTextSize(20);
            rightTitleBottomLineTextView.setVisibility(View.VISIBLE);
            leftTitleTextView.setTextColor(getResources().getColor(R.color.text_who_saw_me_unselect_color));
            leftTitleTextView.setTextSize(18);
            leftTitleBottomLineTextView.setVisibility(View.INVISIBLE);
            getFragmentManager().beginTransaction().replace(R.id.who_saw_me_container, iSawWhoFragment).commit();
        }
    }
}
