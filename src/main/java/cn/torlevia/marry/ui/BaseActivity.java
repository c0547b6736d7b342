/*
 * Base for the app's activities. It registers each instance with the KJFrame activity stack for
 * its lifetime and binds annotated views after the subclass sets its layout. It runs a background
 * initialization hook next to the synchronous initData and initWidget calls, and provides helpers
 * for launching activities and switching fragments. changeFragment tracks a single current
 * fragment and switches with hide and show instead of replace, so hidden fragments keep their
 * views.
 */
package cn.torlevia.marry.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;

/**
 * 所有界面的基类
 * onCreate中依次: setRootView(子类在其中setContentView) → 绑定@BindView控件(click=true的点击交给widgetClick)
 * → 后台线程执行initDataFromThread, 完成后在主线程执行threadDataInited → initData → initWidget
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The same object as this, for use inside anonymous classes.
     */
    protected Activity aty;

    /**
     * 当前显示的Fragment, changeFragment切换时隐藏它
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        KJActivityStack.create().addActivity(this);
        // The layout must be set before binding, or the @BindView lookups find no views.
        setRootView();
        // Binding searches the whole decor view and uses this activity as the click listener.
        AnnotateUtil.initBindView(this, getWindow().getDecorView(), this);
        // The thread starts before initData, so initDataFromThread can run at the same time as
        // initData and initWidget. threadDataInited is posted to the UI thread and therefore runs
        // only after onCreate has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        threadDataInited();
                    }
                });
            }
        }).start();
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        KJActivityStack.create().finishActivity(this);
    }

    /**
     * 设置界面布局
     */
    public abstract void setRootView();

    /**
     * 在后台线程中初始化数据
     */
    public void initDataFromThread() {
    }

    /**
     * initDataFromThread执行完后在主线程回调
     */
    protected void threadDataInited() {
    }

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 打开界面(当前界面保留)
     */
    public void showActivity(Activity aty, Class<?> cls) {
        showActivity(aty, cls, null);
    }

    /**
     * Starts the activity from the given one, which need not be this activity; null extras add
     * nothing.
     */
    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(aty, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        aty.startActivity(intent);
    }

    /**
     * 切换显示的Fragment: 隐藏当前的, 目标已添加则显示, 否则添加
     */
    public void changeFragment(int resView, BaseFragment targetFragment) {
        // Passing null or the current fragment does nothing.
        if (targetFragment == null || targetFragment == currentFragment) {
            return;
        }
        // Uses the framework FragmentManager, not the support one, even though this is a
        // FragmentActivity.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            // The class name is the tag, so one fragment per class is tracked.
            String tag = targetFragment.getClass().getName();
            // 界面重建时系统恢复的同类Fragment已不再使用, 换成新的
            Fragment restored = fm.findFragmentByTag(tag);
            if (restored != null) {
                transaction.remove(restored);
            }
            // Added under the class-name tag so that a later restored copy can be found and
            // replaced.
            transaction.add(resView, targetFragment, tag);
        }
        currentFragment = targetFragment;
        // Lets a switch after onSaveInstanceState go through instead of throwing, though the
        // change may not be restored.
        transaction.commitAllowingStateLoss();
    }
}
