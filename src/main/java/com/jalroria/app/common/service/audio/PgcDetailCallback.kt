/*
 * Handles the result of the detail request sent on playback start, only logging success or failure
 * under the service's tag.
 */
package com.jalroria.app.common.service.audio

import com.jalroria.lib.biz.network.ApiException
import app.common.util.Logger
import app.relogin.LoginExpiredCallback

class PgcDetailCallback : LoginExpiredCallback<Any>() {

    override fun onError(e: ApiException) {
        Logger.log(AudioPlayerService.TAG, "pgc detail api :err")
    }

    override fun onData(data: Any?) {
        Logger.log(AudioPlayerService.TAG, "pgc detail api :suc")
    }
}
