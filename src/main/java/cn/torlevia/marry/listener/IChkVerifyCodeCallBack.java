/*
 * Delivers the status code and message of a verify-code check.
 */
package cn.torlevia.marry.listener;

public interface IChkVerifyCodeCallBack {
    void chkVerifyCodeSuccess(int status, String msg);
}
