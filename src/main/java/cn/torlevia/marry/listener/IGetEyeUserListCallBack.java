/*
 * Delivers followed users as UserInfo entries with status and message; the failure method carries
 * no details at all.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

public interface IGetEyeUserListCallBack {
    /**
     * 获取关注用户列表
     * @param status
     * @param userInfos
     */
    void getEyeUserListSuccess(int status, List<Marriage.UserInfo> userInfos, String msg);

    /**
     * 获取失败
     */
    void getEyeUserListFailed();
}
