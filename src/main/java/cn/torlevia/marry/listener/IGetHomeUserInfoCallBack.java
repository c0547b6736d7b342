/*
 * Delivers home-screen users as a HomeUserList with an int pages value, or a failure message.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

public interface IGetHomeUserInfoCallBack {
    /**
     * 获取用户信息成功
     */
    void getHomeUserInfoSuccess(int status, String msg, Marriage.HomeUserList homeUserInfo, int pages);

    /**
     * 获取用户信息失败
     * @param msg 失败提示语
     */
    void getHomeUserInfoFailed(String msg);
}
