/*
 * Startup screen that waits 2.5 seconds, then either routes straight to the login or main screen
 * or, on the app's first run, shows a three-page intro carousel. initData schedules a delayed
 * message on a private Handler; the handler reads a first-use preference to choose the path and
 * sets it once the intro is shown. The routing itself lives in startActivity, reached from the
 * handler or from go().
 */
package cn.torlevia.marry.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.lib.convenientbanner.holder.CBViewHolderCreator;
import cn.torlevia.marry.listener.ILoadingGoListener;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.adapter.main.FirstUseAppPagerAdapter;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;

import com.iapppay.sdk.main.IAppPay;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 启动界面
 */
@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseActivity implements ILoadingGoListener {
    @BindView(id = R.id.loading_convenientBanner)
    private ConvenientBanner convenient;//轮播控件
    /**
     * The handler holds the activity only through a SoftReference, so a message still queued does
     * not keep a closed activity in memory.
     */
    private LoadingActivityHandle handler = new LoadingActivityHandle(this);

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_loading);
    }

    /**
     * 根据登录信息进入登录页面或者主页面
     */
    private void startActivity() {
        // An in-memory profile is what counts as logged in here; finish() afterwards removes this
        // screen so Back does not return to it.
        if (MarriedApplication.userInfo == null) {// 未登录，则进入登录页面
            ActivityIntentUtils.openActivity(this, LoginActivity.class);
        } else {// 已登录，则进入主页面
            ActivityIntentUtils.openActivity(this, MainActivity.class);
        }
        finish();
    }

    @Override
    public void initData() {
        super.initData();

        // When the launch only brings an existing task to the front, this screen closes at once
        // instead of running the delay and routing again.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
        } else {
            initAiBei();

            // Posts what=1 after 2500 ms; handleMessage ignores the what value, so any message
            // reaching the handler triggers the same routing.
            handler.sendEmptyMessageDelayed(1, 2500);
        }
    }


    /**
     * 初始化爱贝
     */
    private void initAiBei() {
        IAppPay.init(this, 1, "YOUR_IAPPPAY_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 启动页已关闭(如按了返回键), 不再打开下一个界面
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void go() {
        startActivity();
    }

    private static class LoadingActivityHandle extends Handler {
        private final SoftReference<LoadingActivity> mOuterInstance;

        LoadingActivityHandle(LoadingActivity activity) {
            mOuterInstance = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoadingActivity activity = mOuterInstance.get();
            // A null here means the activity was already reclaimed, and the message is dropped
            // without routing.
            if (activity != null) {
                int isFristUseAppCount = PreExeUtil.getPreInt("config_first_use_app");
                // A positive value means the intro was already shown; since 1 is saved below, the
                // second launch takes this branch.
                if (isFristUseAppCount > 0) {
                    activity.startActivity();
                } else {
                    activity.convenient.setVisibility(View.VISIBLE);
                    List<String> list = new ArrayList<>();
                    list.add("drawable://2130839409");
                    list.add("drawable://2130839410");
                    list.add("drawable://2130839411");
                    // Each page is built by a FirstUseAppPagerAdapter bound to this activity, one
                    // per entry in the list of three image paths.
                    activity.convenient.setPages(new CBViewHolderCreator<FirstUseAppPagerAdapter>() {
                        @Override
                        public FirstUseAppPagerAdapter createHolder() {
                            return new FirstUseAppPagerAdapter(activity);
                        }
                    }, list);
                    //设置指示器
                    int[] pointRes = {R.drawable.ld_dian, R.drawable.ld_dian_sel};
                    activity.convenient.setPageIndicator(pointRes);
                    // Saved after the carousel is set up, so the intro appears on the first launch
                    // only.
                    PreExeUtil.savePreInt("config_first_use_app", 1);
                }
            }
        }
    }
}
