package lib.network

import com.music.lib.network.ApiServiceInitializer
import retrofit2.Retrofit

/** Makes the Retrofit services of the API interfaces, once init (MusicApplication.initNetwork) has run. */
object ApiServiceFactory {
    @Volatile
    private var retrofit: Retrofit? = null

    @JvmStatic
    fun init(initializer: ApiServiceInitializer) {
        retrofit = initializer.retrofitBuilder.client(initializer.okHttpBuilder.build()).build()
    }

    @JvmStatic
    fun <S> create(service: Class<S>): S =
        (retrofit ?: throw IllegalStateException("ApiServiceFactory.init has not run")).create(service)

    @JvmStatic
    fun <S> createService(service: Class<S>): S = create(service)
}
