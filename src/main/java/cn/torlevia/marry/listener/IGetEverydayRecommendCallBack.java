package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

/**
 * Success carries status, a prompt text and the user list; failure has no arguments.
 */
public interface IGetEverydayRecommendCallBack {
    /**
     * 获取每日推荐列表成功
     * @param status 状态码
     * @param attention 提示语
     * @param homeUserInfos 列表
     */
    void getEverydayRecommendSuccess(int status, String attention, List<Marriage.HomeUserInfo> homeUserInfos);

    /**
     * 获取列表失败
     */
    void getEverydayRecommendFailed();
}
