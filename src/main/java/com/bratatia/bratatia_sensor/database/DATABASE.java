/*
 * Retrofit service interface for the rider backend: version check, sign-up duplicate check and
 * sign-up, login and auto login, distance lookup, run-status, sensor MAC and sensor-value updates,
 * and the bike list. Every method returns Call<String>, so callers get the response body as a raw
 * string. Callers also pass request bodies as ready-made JSON strings. Authenticated calls take
 * the full Authorization header value as their first parameter.
 */
package com.bratatia.bratatia_sensor.database;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Path parameters use encoded = true, so the phone string is inserted into the URL without
 * percent-encoding and must already be URL-safe.
 */
public interface DATABASE {

    // 버전 체크
    @GET("user/app/version")
    @Headers({"Content-Type: application/json"})
    Call<String> versionCheck();

    // 회원가입시 중복체크
    @GET("auth/signup/{rPhoneNumer}")
    @Headers({"Content-Type: application/json"})
    Call<String> overlapCheck(@Path(value = "rPhoneNumer", encoded = true) String rPhone);

    // 회원가입
    @POST("auth/signup")
    @Headers({"Content-Type: application/json"})
    Call<String> signUp(@Body String userInfoJson);

    // 로그인
    @POST("auth/login")
    @Headers({"Content-Type: application/json"})
    Call<String> login(@Body String loginJson);

    // 자동 로그인
    @GET("select_auto_login.php")
    @Headers({"Content-Type: application/json"})
    Call<String> autoLogin(@Query("id") String id);

    // 주행 거리 가져오기
    @GET("user/distance/{rPhoneNumer}")
    @Headers({"Content-Type: application/json"})
    Call<String> selectTotalMovingDistance(@Header("Authorization") String authorization, @Path(value = "rPhoneNumer", encoded = true) String rPhone);

    // 라이더 주행 상태 업데이트
    @POST("user/app")
    @Headers({"Content-Type: application/json"})
    Call<String> updateRunStatus(@Header("Authorization") String authorization, @Body String userRunStatusJson);

    // 센서 맥
    @POST("user/sensor/mac")
    @Headers({"Content-Type: application/json"})
    Call<String> updateSensorMacAddress(@Header("Authorization") String authorization
            , @Body String userSensorMacJson);

    // 라이더 주행중 센서값 업데이트
    @POST("user/sensor")
    @Headers({"Content-Type: application/json"})
    Call<String> sensor(@Header("Authorization") String authorization
            , @Body String userSensorJson);

    // 자전거 기종 조회
    @GET("info/bike")
    @Headers({"Content-Type: application/json"})
    Call<String> getBike();

}
