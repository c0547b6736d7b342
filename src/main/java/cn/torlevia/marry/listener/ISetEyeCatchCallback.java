package cn.torlevia.marry.listener;

/**
 * isSet and userid tell one handler which user changed and in which direction.
 */
public interface ISetEyeCatchCallback {
    /**
     * 关注和取消关注用户成功
     * @param status 状态码
     */
    void setEyeCatchSuccess(int status, String msg, boolean isSet, String userid);

    /**
     * 关注和取消关注用户失败
     * @param msg 提示语
     */
    void setEyeCatchFailed(String msg);
}
