/*
 * Base for tab pages with a title bar: after the view is created a subclass fills an ActionBarRes
 * whose title goes into the bar, and visibility changes call onVisible, which by default calls
 * lazyLoad. Showing a hidden fragment also calls fragmentShow after onVisible, while
 * setUserVisibleHint calls only onVisible. getMedia lets subclasses request banner media for the
 * logged-in user.
 */
package cn.torlevia.marry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IGetMediaCallBack;
import cn.torlevia.marry.model.request.main.RequestGetMedia;

/**
 * 带标题栏的Tab页基类
 * 显示时机: 被切换显示(onHiddenChanged)或可见(setUserVisibleHint)时回调onVisible(默认执行lazyLoad),
 * 被切换显示时再回调fragmentShow
 */
public abstract class TitleBarFragment extends BaseFragment {

    /**
     * 标题栏资源, 由子类在setActionBarRes中填写
     */
    public static class ActionBarRes {
        /**
         * A subclass that leaves this null keeps the title view's layout text, as does a layout
         * without the title view.
         */
        public CharSequence title;
    }

    protected abstract void setActionBarRes(ActionBarRes actionBarRes);

    /**
     * 页面可见时加载数据
     */
    protected abstract void lazyLoad();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBarRes actionBarRes = new ActionBarRes();
        setActionBarRes(actionBarRes);
        TextView tvTitle = (TextView) view.findViewById(R.id.titlebar_text_title);
        if (tvTitle != null && actionBarRes.title != null) {
            tvTitle.setText(actionBarRes.title);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can also be called before the fragment is attached, for example by a pager adapter;
        // isAdded keeps onVisible from running then.
        if (isVisibleToUser && isAdded()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
            fragmentShow();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 页面被切换显示
     */
    protected void fragmentShow() {
    }

    /**
     * 获取媒体资讯(如banner), type见RequestGetMedia
     */
    protected void getMedia(int type, IGetMediaCallBack callBack) {
        // Without a logged-in user no request is sent, and the callback, if given, gets
        // getMediaFailed at once, just as for a failed request.
        if (MarriedApplication.userInfo == null) {
            if (callBack != null) {
                callBack.getMediaFailed();
            }
            return;
        }
        new RequestGetMedia().requestGetMedia(getActivity(), MarriedApplication.userInfo.getUid(), type, callBack);
    }
}
