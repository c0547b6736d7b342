/*
 * Single dismiss callback taking an Object, so one listener type serves different popups.
 */
package cn.torlevia.marry.lib.pickerview.listener;

/**
 * 两种弹窗的dismiss监听
 */
public interface OnDismissListener {

    void onDismiss(Object o);
}
