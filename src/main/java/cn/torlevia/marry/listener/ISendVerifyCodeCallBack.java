package cn.torlevia.marry.listener;

/**
 * Success only; passes a status code and a message.
 */
public interface ISendVerifyCodeCallBack {
    /**
     * 发送验证码成功
     * @param status code
     */
    void sendVerifyCodeSuccess(int status, String message);
}
