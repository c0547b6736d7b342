package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * Success passes status, a tips message and the full RspGetVerifyInfo response; failure only a
 * message.
 */
public interface IRequestVerifyInfoCallback {
    /**
     * 获取验证状态成功
     * @param status
     * @param messagetips
     * @param getVerifyInfo
     */
    void getVerifyInfoSuccess(int status, String messagetips, Marriage.RspGetVerifyInfo getVerifyInfo);

    /**
     * 获取验证状态失败
     * @param msg
     */
    void getVerifyInfoFailed(String msg);
}
