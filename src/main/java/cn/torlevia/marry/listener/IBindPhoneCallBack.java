/*
 * Receives the status code and message from a phone-binding request.
 */
package cn.torlevia.marry.listener;

public interface IBindPhoneCallBack {
    void bindPhoneSuccess(int status, String msg);
}
