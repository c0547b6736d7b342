package cn.torlevia.marry.ui;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 所有Fragment的基类(由BaseActivity.changeFragment切换显示)
 */
public abstract class BaseFragment extends KJFragment {
}
