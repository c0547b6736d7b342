package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * 获取用户信息接口
 */
public interface IGetUserInfoCallBack {
    /**
     * 获取用户信息成功
     * @param code 状态码
     * @param message 提示语
     * @param userInfo 用户信息
     */
    void getUserInfoSuccess(int code, String message, Marriage.UserInfo userInfo);

    /**
     * 获取用户信息失败
     * @param message 提示语
     */
    void getUserInfoFailed(String message);
}
