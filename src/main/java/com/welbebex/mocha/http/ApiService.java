/*
 * Gives the app one Retrofit-backed BackendApi, built on first use with OkHttp, RxJava 2
 * Observables and Gson.
 */
package com.welbebex.mocha.http;

import android.content.Context;

import com.welbebex.mocha.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client once, on the base URL from the base_url setting, and hands out the
 * BackendApi endpoints.
 */
public class ApiService {
    private static ApiService instance;
    private final BackendApi api;

    /**
     * The context is only read for base_url here and is not kept. Retrofit rejects a base URL that
     * does not end in "/".
     */
    private ApiService(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(BackendApi.class);
    }

    /**
     * Synchronized so two threads cannot both build an instance. The first call's context wins,
     * and later ones are ignored.
     */
    public static synchronized ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }

    public BackendApi getApi() {
        return api;
    }
}
