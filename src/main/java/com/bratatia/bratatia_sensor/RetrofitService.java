/*
 * Retrofit endpoints, relative to the base URL set up in RetrofitHelper. Each one returns the raw
 * response body as a String, which the callers parse.
 */
package com.bratatia.bratatia_sensor;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

@SuppressWarnings("ALL")
public interface RetrofitService {
    @Multipart
    @POST("/develop2/rider_info.php")
    Call<String> postDataToServer(
            @PartMap Map<String, String> dataPart
    );

    @GET("/develop2/loadBike.php")
    Call<String> getBike();

    @GET("/develop2/testcheck.php")
    Call<String> checkUserId(
            @Query("rPhoneNumer") String rPhoneNumer
    );

    @FormUrlEncoded
    @POST("/develop2/loadLogin.php")
    Call<String> User(@Field("rPhoneNumer") String rPhoneNumer);
}
