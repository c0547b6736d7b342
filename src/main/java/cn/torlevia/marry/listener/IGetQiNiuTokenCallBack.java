/*
 * Passes an upload token and its expiry as a long; no failure method.
 */
package cn.torlevia.marry.listener;

public interface IGetQiNiuTokenCallBack {
    void getQiNiuTokenSuccess(String token, long expires);
}
