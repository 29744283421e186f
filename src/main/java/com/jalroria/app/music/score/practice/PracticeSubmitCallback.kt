/*
 * Logs the outcome of a practice submission under the "practice_result" tag: a success line when
 * data arrives, or the error code and message on failure.
 */
package com.jalroria.app.music.score.practice

import app.common.util.Logger
import app.relogin.LoginExpiredObserver

class PracticeSubmitCallback : LoginExpiredObserver<Any?>() {
    override fun onData(t: Any?) {
        // 提交事件成功
        Logger.log("practice_result", "提交成功")
    }

    override fun onError(code: Int, message: String?) {
        Logger.log("practice_result", "提交失败：${code}:${message}")
    }
}
