package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * Success hands over the whole RspGetLookUserList response rather than an unpacked list.
 */
public interface IGetLookUserListCallBack {
    /**
     * 获取看过我用户列表成功
     * @param status 状态值
     * @param rspGetLookUserList 列表
     */
    void getLookUserListSuccess(int status, Marriage.RspGetLookUserList rspGetLookUserList);

    /**
     * 获取看过用户列表失败
     * @param msg 失败提示语
     */
    void getLookUserListFailed(String msg);
}
