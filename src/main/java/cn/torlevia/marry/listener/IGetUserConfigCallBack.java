package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * 获取用户配置信息
 */
public interface IGetUserConfigCallBack {

    /**
     * 获取用户配置信息
     * @param code 状态码
     * @param msg 提示语
     * @param bean 参数
     */
    void getUserConfigSuccess(int code, String msg, Marriage.Appconfig bean);

    /**
     * Failure counterpart to getUserConfigSuccess, carrying only a message.
     */
    void getUserConfigFailed(String msg);
}
