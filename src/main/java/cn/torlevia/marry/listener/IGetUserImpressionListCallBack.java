/*
 * Delivers a user's impression entries with a status code, or a failure message string.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

public interface IGetUserImpressionListCallBack {

    void getUserImpressionListSuccess(int status, List<Marriage.Impression> impressions);

    void getUserImpressionListFailed(String msg);
}
