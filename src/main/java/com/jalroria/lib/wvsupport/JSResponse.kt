/*
 * Reply to one JS call, matched by the callbackId it brought; the factories fix code and message.
 */
package com.jalroria.lib.wvsupport

/**
 * 描述: 原生对 JS 调用的应答，按 [responseId]（JS 调用时带来的 callbackId）对应；code 0 为成功
 */
class JSResponse<T>(val responseId: String, val data: T?, val code: Int, val msg: String?) {

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_FAIL = -1

        @JvmStatic
        fun <T> success(callbackId: String, data: T?): JSResponse<T> = JSResponse(callbackId, data, CODE_SUCCESS, "success")

        /**
         * Data is always null, hence the Any type; JvmOverloads gives Java a fail(callbackId) that
         * sends the message "fail".
         */
        @JvmStatic
        @JvmOverloads
        fun fail(callbackId: String, msg: String? = "fail"): JSResponse<Any> = JSResponse(callbackId, null, CODE_FAIL, msg)
    }
}
