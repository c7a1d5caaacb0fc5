package com.example.mylibrary.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service of the app. The system property `membership.baseUrl`, when set,
 * replaces the base URL given (runs here point the app at the server stand-in).
 */
object RetrofitClient {

    /**
     * The property is read on every call, so setting it redirects only services created
     * afterwards; a service made earlier keeps the base URL it was built with.
     */
    fun <T> create(serviceClass: Class<T>, baseUrl: String): T {
        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("membership.baseUrl") ?: baseUrl)
                .client(OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        return retrofit.create(serviceClass)
    }
}
