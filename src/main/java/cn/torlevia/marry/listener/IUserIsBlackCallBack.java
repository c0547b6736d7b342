package cn.torlevia.marry.listener;

/**
 * Success only; the boolean userIsBlack carries the answer, msg the text.
 */
public interface IUserIsBlackCallBack {
    /**
     * 获取是否是黑名单成功
     * @param status
     * @param userIsBlack
     * @param msg
     */
    void userIsBlackSuccess(int status, boolean userIsBlack, String msg);
}
