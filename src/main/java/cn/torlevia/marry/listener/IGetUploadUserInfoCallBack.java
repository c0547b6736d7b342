package cn.torlevia.marry.listener;

/**
 * Success passes status and message; failure passes only a message.
 */
public interface IGetUploadUserInfoCallBack {
    /**
     * 提交用户信息成功
     * @param status
     */
    void getUploadUserInfoSuccess(int status, String msg);

    /**
     * 提交用户信息失败
     * @param msg
     */
    void getUploadUserInfoFailed(String msg);
}
