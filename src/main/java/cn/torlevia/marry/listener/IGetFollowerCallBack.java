/*
 * Reports followers as MyUserInfo entries; the success method is named getMyUserSuccess while
 * failure is getMyFollowerFailed.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

public interface IGetFollowerCallBack {
    /**
     * 获取我的粉丝列表
     */
    void getMyUserSuccess(int status, String msg, List<Marriage.MyUserInfo> userInfos);

    /**
     * 获取我的粉丝失败
     * @param msg 失败提示语
     */
    void getMyFollowerFailed(String msg);
}
