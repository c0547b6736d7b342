/*
 * Returns the users the current user follows as MyUserInfo entries with status and message, or a
 * failure message.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

public interface IGetEyeUserCallBack {
    /**
     * 获取我关注的的用户列表成功
     */
    void getMyEyeUserSuccess(int status, String msg, List<Marriage.MyUserInfo> userInfos);

    /**
     * 获取我关注的用户列表失败
     * @param msg 失败提示语
     */
    void getMyEyeUserFailed(String msg);
}
