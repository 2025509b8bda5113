/*
 * Builds the Retrofit client on the first request and hands that same client to every later
 * caller.
 */
package com.prirelor.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the quotes server; replies are parsed with Gson and callbacks run on the main
 * thread.
 */
public class RetrofitInstance {

    private static final String BASE_URL = "https://quotes-server.example/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        // The null check means the builder runs once; later calls return the stored client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
