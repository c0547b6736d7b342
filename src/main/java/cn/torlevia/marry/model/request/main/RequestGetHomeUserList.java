/*
 * Loads the home-page user list with optional filters and returns it to the callback stored by
 * getHomeUserList. The public method passes its twenty-one values through getHomeUserListMessage
 * to the private getHomeUserList, which fills a ReqGetHomeUserList. The one-argument overload then
 * wraps that body in a Req_GetHomeUserList message before requestHttp sends it.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetHomeUserInfoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 名称：获取主页用户列表
 */
public class RequestGetHomeUserList extends BaseReq{

    private IGetHomeUserInfoCallBack callBack;


    // 筛选条件为 0 时按 -1（不限）发送
    public void getHomeUserList(Context ctx,boolean isFilter,int uid,int ageScope,int provinceId,int cityId,int loveStatus,int bolld,int astro,int weightScope,int eduScope,int heightScope,int hometownProvinceId,int hometownCityId,int income,int photoNum,int per,int isverifyType,int onlineTime,int isNearby,int lat,int lng, IGetHomeUserInfoCallBack callBack){
        this.callBack = callBack;
        Marriage.Message msg = getHomeUserListMessage(isFilter,uid,ageScope,provinceId,cityId,loveStatus,bolld,astro,weightScope,eduScope,heightScope,hometownProvinceId,hometownCityId,income,photoNum,per,isverifyType,onlineTime,isNearby,lat,lng);
        requestHttp(ctx, msg);

    }

    private Marriage.Message getHomeUserListMessage(boolean isFilter,int uid,int ageScope,int provinceId,int cityId,int loveStatus,int bolld,int astro,int weightScope,int eduScope,int heightScope,int hometownProvinceId,int hometownCityId,int income,int photoNum,int per,int isverifyType,int onlineTime,int isNearby,int lat,int lng){
        Marriage.ReqGetHomeUserList homeUserList = getHomeUserList(isFilter,uid,ageScope,provinceId,cityId,loveStatus,bolld,astro,weightScope,eduScope,heightScope,hometownProvinceId,hometownCityId,income,photoNum,per,isverifyType,onlineTime,isNearby,lat,lng);
        return getHomeUserListMessage(homeUserList);
    }

    private Marriage.Message getHomeUserListMessage(Marriage.ReqGetHomeUserList homeUserList){
        return getMessage("", Marriage.MSG.Req_GetHomeUserList, homeUserList);
    }

    private Marriage.ReqGetHomeUserList getHomeUserList(boolean isFilter,int uid,int ageScope,int provinceId,int cityId,int loveStatus,int bolld,int astro,int weightScope,int eduScope,int heightScope,int hometownProvinceId,int hometownCityId,int income,int photoNum,int per,int isverifyType,int onlineTime,int isNearby,int lat,int lng){
        Marriage.ReqGetHomeUserList.Builder builder = Marriage.ReqGetHomeUserList.newBuilder();
        // isFilter becomes 1 for true and 0 for false. The response later returns its own filter
        // value to the callback.
        builder.setIsFilter(isFilter?1:0);
        builder.setUid(uid);
        // For example, ageScope 0 is sent as -1 and ageScope 3 is sent as 3. Any nonzero value,
        // including a negative one, passes through unchanged.
        builder.setAgeScope(ageScope == 0 ? -1 :ageScope);
        builder.setProvinceId(provinceId == 0 ? -1 : provinceId);
        builder.setCityId(cityId == 0 ? -1 : cityId);
        builder.setLoveStatus(loveStatus == 0 ? -1 : loveStatus);
        builder.setBlood(bolld == 0 ? -1 : bolld);
        builder.setAstro(astro == 0 ? -1 :  astro);
        builder.setWeightScope(weightScope == 0 ? -1 : weightScope);
        builder.setEduScope(eduScope == 0 ? -1 : eduScope);
        builder.setHeightScope(heightScope == 0 ? -1 : heightScope);
        builder.setHomeAddressPid(hometownProvinceId == 0 ? -1 : hometownProvinceId);
        builder.setHomeAddressCid(hometownCityId == 0 ? -1 : hometownCityId);
        builder.setIncome(income == 0 ? -1 : income);
        builder.setPhotoMinNum(photoNum == 0 ? -1 : photoNum);
        builder.setInfoPercent(per == 0 ? -1 : per);
        builder.setIsverifyType(isverifyType == 0 ? -1 : isverifyType);
        builder.setOnLineTime(onlineTime == 0 ? -1 : onlineTime);
        builder.setIsNearby(isNearby == 0 ? -1 : isNearby);
        // uid, lat and lng skip the zero mapping, so a coordinate of 0 is sent as 0, not -1.
        builder.setLat(lat);
        builder.setLng(lng);
        return builder.build();

    }

    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        int code = rsp.getRetCode();
        Marriage.RspGetHomeUserList rspResult = rsp.getRspGetHomeUserList();
        if(rspResult != null){
            if(callBack != null){
                // The list and the response's isFilter value are passed on whatever the return
                // code is. Only a missing body is reported as a failure, with the server's
                // message.
                callBack.getHomeUserInfoSuccess(code,rsp.getRetMsg(),rspResult.getHomeUserList(),rspResult.getIsFilter());
            }
        }else{
            if(callBack != null){
                callBack.getHomeUserInfoFailed(rsp.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context ctx) {
        if(callBack != null){
            // The empty string marks a failed request, as distinct from a missing body, which
            // carries the server's return message.
            callBack.getHomeUserInfoFailed("");
        }
    }
}
