package com.music.lib.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** The configured builders that ApiServiceFactory.init turns into the app's one Retrofit. */
class ApiServiceInitializer(val retrofitBuilder: Retrofit.Builder, val okHttpBuilder: OkHttpClient.Builder)
