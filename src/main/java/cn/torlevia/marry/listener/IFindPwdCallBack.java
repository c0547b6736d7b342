/*
 * Only success is reported here, with a status code and message.
 */
package cn.torlevia.marry.listener;

public interface IFindPwdCallBack {
    /**
     * 找回密码成功
     * @param status
     */
    void findPwdSuccess(int status, String msg);
}
