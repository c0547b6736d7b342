/*
 * Shows the users tied to the current user by following, loaded through RequestMyUser and reloaded
 * by pulling down or by tapping the empty view. The type from the extras selects the query and the
 * title and empty texts: 10 is the following list, and every other value gets the follower texts.
 * Results return through the IGetFollowerCallBack methods, which fill IFollowAdapter or put
 * EmptyLayout into its no-data state. While the activity lives it also listens on EventBus for
 * remark changes and rewrites the matching row. Tapping a row opens that user's home page.
 */
package cn.torlevia.marry.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.listener.IGetFollowerCallBack;
import cn.torlevia.marry.model.request.mine.RequestMyUser;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.mine.IFollowAdapter;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.EmptyLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * CLASSNAME: MyAttentionActivity
 * FUNCTION: 我的关注（关注我的）界面
 */
public class MyAttentionActivity extends TitleBarActivity implements IGetFollowerCallBack,
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    /**
     * Extras key under which the caller passes the list type.
     */
    public static final String kType = "kType";

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    @BindView(id = R.id.plistview)
    private PullToRefreshListView mainListView;
    private IFollowAdapter adapter;


    /* 关注类型（关注/被关注）默认关注 */
    private int type = 10;
    private RequestMyUser requestMyUser;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_i_follow);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title follows the type read in initData: 10 gets the following title, and any other
        // value gets the follower title.
        if (type == 10) {
            mTvTitle.setText(R.string.str_i_follow_title);
        } else {
            mTvTitle.setText(R.string.str_follower_title);
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the bundle exists but lacks kType, getInt returns 0, so that launch gets the
            // follower texts. With no extras at all, type keeps its default of 10.
            type = bundle.getInt(kType);
        }
        adapter = new IFollowAdapter(this);
        adapter.setType(type);
        // Only pull-down is enabled and there is no paging, so each refresh reloads the whole list
        // and onPullUpToRefresh has nothing to do.
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mainListView.setOnRefreshListener(this);
        mainListView.setAdapter(adapter);
        mainListView.setOnItemClickListener(this);
        // Sticky registration also delivers the last posted sticky event, so it follows the
        // adapter that onEvent uses. It is paired with unregister in onDestroy.
        EventBus.getDefault().registerSticky(this);

        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        mEmptyLayout
                .setOnLayoutClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Switches the layout to loading before fetching again, so a tap on the
                        // empty view retries.
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        requestData();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void getMyUserSuccess(int retCode, String msg,
                                 List<Marriage.MyUserInfo> list) {
        // The refresh indicator is stopped first, whatever the outcome.
        mainListView.onRefreshComplete();
        // A non-zero retCode and a null or empty list are handled alike: the empty view shows the
        // text for this type. The adapter keeps any rows it already held.
        if (retCode == 0) {
            if (list != null && !list.isEmpty()) {
                mEmptyLayout.dismiss();
                adapter.setList(list);
            } else {
                loadDataEmpty();
            }
        } else {
            loadDataEmpty();
        }
    }

    @Override
    public void getMyFollowerFailed(String msg) {
        mainListView.onRefreshComplete();
        // On failure, rows already loaded stay visible; the no-data view appears only when nothing
        // was shown before.
        if (adapter != null && adapter.getCount() > 0) {
            mEmptyLayout.dismiss();
        } else {
            loadDataEmpty();
        }
    }

    private void loadDataEmpty() {
        // Sets NODATA even when it is reached from a server error, and picks the text by type in
        // the same way onStart picks the title.
        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        if (type == 10) {
            mEmptyLayout.setTvShowText(getString(R.string.str_attention_empty));
        } else {
            mEmptyLayout.setTvShowText(getString(R.string.str_who_attention_empty));
        }
    }

    /**
     * EventBus delivers MessageEvent posts to this method by its name. Only the remark-change flag
     * is handled, where getNum is the target uid and getStr1 is the new remark.
     */
    public void onEvent(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_MINE_MODIFY_REMARK_NAME:
                String remarkName = event.getStr1();
                List<Marriage.MyUserInfo> lists = adapter.getList();
                // Builds a new list in the same order and swaps it in, replacing the matching
                // entry with a copy made through toBuilder instead of editing it. Example: rows
                // for uids 5, 7 and 9 with an event for uid 7 give a list whose middle entry
                // carries the new remarknick, while 5 and 9 stay the same objects.
                List<Marriage.MyUserInfo> newLists = new ArrayList<>();
                for (Marriage.MyUserInfo friendUserInfo : lists) {
                    if (friendUserInfo.getUid() == event.getNum()) {
                        friendUserInfo = friendUserInfo.toBuilder().setRemarknick(remarkName).build();
                        newLists.add(friendUserInfo);
                    } else {
                        newLists.add(friendUserInfo);
                    }
                }
                adapter.setList(newLists);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's adapter, so the position is resolved by the same
        // adapter the list view indexes with.
        Marriage.MyUserInfo myUserInfo = (Marriage.MyUserInfo) parent.getAdapter().getItem(position);
        if (myUserInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("message_from_uid", myUserInfo.getUid());
            bundle.putInt("message_sex", myUserInfo.getSex());
            bundle.putString("message_username", myUserInfo.getNickname());
            bundle.putString("message_userheadpickey", myUserInfo.getHeadkey());
            ActivityIntentUtils.openActivity(this,
                    GuestHomePageActivity.class, bundle);
        }
    }

    /**
     * One RequestMyUser is created on first use and reused for every refresh. It queries by the
     * current user's uid and the list type, and answers through getMyUserSuccess or
     * getMyFollowerFailed.
     */
    private void requestData() {
        if (requestMyUser == null) {
            requestMyUser = new RequestMyUser();
        }
        requestMyUser.getMyUser(getApplicationContext(),
                MarriedApplication.userInfo.getUid(), type, this);
    }
}
