/*
 * Reports a wheel's newly selected item as an index.
 */
package cn.torlevia.marry.lib.pickerview.listener;

/**
 * 滚轮变化监听
 */

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
