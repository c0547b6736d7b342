package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * 登录接口
 */
public interface ILoginCallBack {
    /**
     * 登录成功
     */
    void loginSuccess(int status, Marriage.UserInfo userInfo, String msg);
}
