package com.bumdori.driver.gen.request;

import kr.lantevo.driver.api.resp.session.PostSessionResp;
import kr.lantevo.lib.api.resp.HCallResp;
import kr.lantevo.lib.api.resp.etc.GetServerInfoResp;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Control-server API (API.Factory.create). Replies are HCallResp JSON; a login returns the
 * session id in the "sessionId" header, and later calls send it back in the same header.
 */
public interface Retrofit2Api {

    @GET("api/serverinfo")
    Call<GetServerInfoResp> getServerInfoAsync(@Query("account") String account, @Query("password") String password);

    @FormUrlEncoded
    @POST("api/session")
    Call<PostSessionResp> loginAsync(@Field("account") String account, @Field("password") String password,
                                     @Field("cid") String cid, @Field("deviceId") String deviceId,
                                     @Field("publishBrandCode") int publishBrandCode);

    @FormUrlEncoded
    @PUT("api/coord")
    Call<HCallResp> putCoordAsync(@Field("lo") Double lo, @Field("la") Double la, @Header("sessionId") String sessionId);

    @DELETE("api/session")
    Call<HCallResp> logoutAsync(@Header("sessionId") String sessionId);
}
