/*
 * Delivers a friend-making condition String with status, or a failure message.
 */
package cn.torlevia.marry.listener;

public interface IGetMakeFriendConditionCallBack {
    void getMakeFriendConditionSuccess(int status, String condition);

    void getMakeFriendConditionFailed(String msg);
}
