package app.advertisement

import com.jalroria.lib.biz.network.ApiException
import com.jalroria.lib.biz.network.BizLiveData
import com.jalroria.lib.biz.network.DefaultCallback

/**
 * Answer of the start-advertisement request: the data, or the error code and message.
 */
interface StartAdvertisementListener<T> {
    fun onData(data: T?)

    fun onErrorMessage(code: Int, errorMessage: String?)
}

/**
 * Sends the request and reports its answer to the listener.
 */
fun <T> BizLiveData<T>.enqueue(listener: StartAdvertisementListener<T>) = enqueue(object : DefaultCallback<T>() {
    override fun onData(data: T) = listener.onData(data)

    override fun onError(exception: ApiException) = listener.onErrorMessage(exception.code, exception.message)
})
