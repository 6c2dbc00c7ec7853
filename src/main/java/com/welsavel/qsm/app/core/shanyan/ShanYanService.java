/*
 * Retrofit interface for three form-encoded POST calls to the flash SDK mobile-query endpoints;
 * each sends the caller's map as form fields and hands back the raw ResponseBody for the caller to
 * parse.
 */
package com.welsavel.qsm.app.core.shanyan;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 功能：闪验手机号查询接口
 */
public interface ShanYanService {
    /**
     * The three methods differ only in the path suffix (m, u, t).
     */
    @POST("/open/flashsdk/mobile-query-m")
    @FormUrlEncoded
    Call<ResponseBody> getMobile01(@FieldMap Map<String, String> requestBodyMap);

    @POST("/open/flashsdk/mobile-query-u")
    @FormUrlEncoded
    Call<ResponseBody> getMobile02(@FieldMap Map<String, String> requestBodyMap);

    @POST("/open/flashsdk/mobile-query-t")
    @FormUrlEncoded
    Call<ResponseBody> getMobile03(@FieldMap Map<String, String> requestBodyMap);
}
