/*
 * Adds title bar handling to BaseActivity. The back and menu images are bound by id, and after
 * BaseActivity's onCreate they get listeners. Back calls onBackClick, which finishes the activity
 * by default, and menu calls onMenuClick, which does nothing by default.
 */
package cn.torlevia.marry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 带标题栏的界面基类, 布局中须包含 main_titlebar
 * 返回键 → onBackClick(), 菜单键 → onMenuClick()
 */
public abstract class TitleBarActivity extends BaseActivity {

    @BindView(id = R.id.titlebar_img_back)
    protected ImageView mImgBack;
    @BindView(id = R.id.titlebar_text_title)
    protected TextView mTvTitle;
    /**
     * 标题栏右侧文字(默认隐藏), 点击id为titlebar_text_exittip
     */
    @BindView(id = R.id.titlebar_text_exittip)
    protected TextView mTvDoubleClickTip;
    @BindView(id = R.id.titlebar_img_menu)
    protected ImageView mImgMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because it sets the layout and binds the fields checked below.
        super.onCreate(savedInstanceState);
        // Bound fields stay null when the layout lacks those views, so listeners are set only on
        // views that exist.
        if (mImgBack != null) {
            // A separate listener, so these clicks bypass widgetClick.
            mImgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
        if (mImgMenu != null) {
            mImgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuClick();
                }
            });
        }
    }

    /**
     * 标题栏返回
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * 标题栏菜单
     */
    protected void onMenuClick() {
    }
}
