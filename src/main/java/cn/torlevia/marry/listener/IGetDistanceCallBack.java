package cn.torlevia.marry.listener;

/**
 * Distance and its unit arrive as separate strings; failure carries no detail.
 */
public interface IGetDistanceCallBack {
    /**
     * 获取距离成功
     * @param status
     * @param distance
     * @param unit
     */
    void getDistanceSuccess(int status, String distance, String unit);

    void getDistanceFailed();
}
