package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

/**
 * Success delivers the status with the UserBlackInfo list; failure, a message.
 */
public interface IGetBlackListCallBack {
    /**
     * 获取黑名单列表
     * @param status
     * @param userBlackInfos
     */
    void getBlackListSuccess(int status, List<Marriage.UserBlackInfo> userBlackInfos);

    /**
     * 获取黑名单
     * @param msg
     */
    void getBlackListFailed(String msg);
}
