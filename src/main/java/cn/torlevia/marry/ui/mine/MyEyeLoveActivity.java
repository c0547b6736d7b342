/*
 * Shows one of two lists chosen by the type in the extras: 20 for the users the current user
 * picked and 21 for those who picked them. The lists are fetched through the shared
 * RequestMyEyeUser instance. initData wires the empty-view retry, pull-down refresh and row
 * clicks, then starts the first load. The IGetEyeUserCallBack methods fill MyEyeLoveAdapter or
 * show EmptyLayout's no-data text, and tapping a row opens that user's home page.
 */
package cn.torlevia.marry.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.listener.IGetEyeUserCallBack;
import cn.torlevia.marry.model.request.mine.RequestMyEyeUser;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.mine.MyEyeLoveAdapter;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.widget.EmptyLayout;

import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * CLASSNAME: MyEyeLoveActivity
 * FUNCTION: 谁看上我  我看上谁界面
 */
public class MyEyeLoveActivity extends TitleBarActivity implements IGetEyeUserCallBack,
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    @BindView(id = R.id.plistview)
    private PullToRefreshListView mainListView;
    private MyEyeLoveAdapter adapter;

    /* 类型：20我看上谁，21谁看上我 */
    private int type;
    public static final String kType = "kType";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_my_eye_love);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only 21 gets the who-likes-me title; every other value, 20 included, gets the I-like
        // title.
        if (type == 21) {
            mTvTitle.setText(R.string.str_who_like_i_title);
        } else {
            mTvTitle.setText(R.string.str_i_like_who_title);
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
        // The type is set here, before onStart chooses the title. A missing kType reads as 0.
        type = getIntent().getExtras().getInt(MyEyeLoveActivity.kType);

        mEmptyLayout
                .setOnLayoutClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the empty view switches it to loading and fetches the list
                        // again.
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                        requestData();
                    }
                });
        adapter = new MyEyeLoveAdapter(this);
        // 设置当前模式为下拉刷新
        mainListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mainListView.setOnRefreshListener(this);
        mainListView.setAdapter(adapter);
        mainListView.setOnItemClickListener(this);

        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row through the list view's own adapter, so the position is resolved the way
        // the list view indexes it.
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    /**
     * The list mode set in initData allows only pull-down, so this handler stays empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void getMyEyeUserSuccess(int retCode, String msg,
                                    List<Marriage.MyUserInfo> list) {
        // The indicator stops on every result. A server error and an empty list both show the
        // no-data text for this type, and rows loaded earlier remain in the adapter.
        mainListView.onRefreshComplete();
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
    public void getMyEyeUserFailed(String msg) {
        mainListView.onRefreshComplete();
        // On failure, rows already on screen are kept and the empty view is left as it is. Only an
        // empty adapter shows the no-data text.
        if (adapter.isEmpty()) {

            loadDataEmpty();
        }
    }

    private void loadDataEmpty() {
        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        // This tests 20 where onStart tests 21, so for types 20 and 21 the empty text matches the
        // title.
        if (type == 20) { // 我看上谁
            mEmptyLayout.setTvShowText(getString(R.string.str_eye_catching_empty));
        } else { // 谁看上我
            mEmptyLayout.setTvShowText(getString(R.string.str_who_eye_catching_empty));
        }
    }

    private void requestData() {
        // No request is sent while MarriedApplication.userInfo is null. Otherwise the singleton
        // fetches the list for this uid and type and answers through this activity's callbacks.
        if (MarriedApplication.userInfo != null) {
            int uid = MarriedApplication.userInfo.getUid();
            RequestMyEyeUser.getInstance().getMyEyeUser(
                    getApplicationContext(), uid, type, this);
        }
    }
}
