package com.dormeno.semerkandtakvimi.rest;

import android.os.Handler;
import android.os.Looper;

import com.dormeno.semerkandtakvimi.App;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit client of the sign-in and subscription service; its callbacks run on the main thread, as the screens need. */
public class APIClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(App.getSubscriptionServiceUrl() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
