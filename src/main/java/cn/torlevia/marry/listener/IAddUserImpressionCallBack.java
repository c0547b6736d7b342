package cn.torlevia.marry.listener;

/**
 * Success passes a boolean named msg, not text; failure passes a message.
 */
public interface IAddUserImpressionCallBack {
    /**
     * 添加评价成功
     */
    void addUserImpressionSuccess(int status, boolean msg);

    /**
     * 添加评价失败
     */
    void addUserImpressionFailed(String msg);
}
