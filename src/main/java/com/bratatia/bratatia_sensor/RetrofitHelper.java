/*
 * Builds a new Retrofit on every call. The scalars converter makes request and reply bodies plain
 * Strings instead of parsed JSON.
 */
package com.bratatia.bratatia_sensor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit for the older screens' RetrofitService: raw String bodies.
 */
public class RetrofitHelper {
    private static final String BASE_URL = "https://cf.backend-host.example/";

    public static Retrofit getRetrofitInstanceScalars() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
