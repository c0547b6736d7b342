package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * 注册接口
 */
public interface IRegistCallBack {
    /**
     * 注册成功
     */
    void registSuccess(int status, Marriage.UserInfo userInfo, String msg);
}
