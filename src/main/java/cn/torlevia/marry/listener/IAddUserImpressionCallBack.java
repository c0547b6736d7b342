package cn.torlevia.marry.listener;

/**
 * Success passes the server's result flag; failure passes a message.
 */
public interface IAddUserImpressionCallBack {
    /**
     * 添加评价成功
     */
    void addUserImpressionSuccess(int status, boolean result);

    /**
     * 添加评价失败
     */
    void addUserImpressionFailed(String msg);
}
