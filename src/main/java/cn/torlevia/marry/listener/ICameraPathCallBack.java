/*
 * One callback delivering a camera path as a plain String.
 */
package cn.torlevia.marry.listener;

public interface ICameraPathCallBack {
    void caremaPathBack(String path);
}
