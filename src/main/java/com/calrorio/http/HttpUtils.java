/*
 * Lazily builds a process-wide singleton and, on the first baseOnApi call, its Retrofit. createApi
 * needs that call to have run first, since retrofit is null until then.
 */
package com.calrorio.http;

import com.calrorio.global.Constants;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance for AppApi: base URL Constants.H5_COMMON + "api/", Gson bodies
 * and rx.Observable results.
 */
public class HttpUtils {

    private static HttpUtils instance;
    private Retrofit retrofit;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * Returns this so the calls chain as getInstance().baseOnApi().createApi(...); later calls
     * reuse the Retrofit already built.
     */
    public HttpUtils baseOnApi() {
        if (retrofit == null) {
            // Retrofit requires a base URL ending in "/", which this path keeps.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.H5_COMMON + "api/")
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return this;
    }

    public <T> T createApi(Class<T> api) {
        return retrofit.create(api);
    }
}
