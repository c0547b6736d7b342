package cn.torlevia.marry.listener;

/**
 * Success passes status and message; failure passes only a message.
 */
public interface IUploadVerifyInfoCallBack {
    /**
     * 上传真人认证成功
     * @param status
     * @param message
     */
    void uploadVerifyInfoSuccess(int status, String message);

    /**
     * 上传真人认证失败
     * @param msg
     */
    void uploadVerifyInfoFailed(String msg);
}
