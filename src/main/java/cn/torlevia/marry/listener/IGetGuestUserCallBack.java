package cn.torlevia.marry.listener;

/**
 * Success passes whether the two users are related.
 */
public interface IGetGuestUserCallBack {
    /**
     * 获取是否是访客用户成功
     */
    void getGuestUserRelationSuccess(int status, boolean isRelation);

    /**
     * 获取是否是访客用户失败
     * @param msg 失败提示语
     */
    void getGuestUserRelationFailed(String msg);
}
