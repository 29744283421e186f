/*
 * Builds the submit-practice call for the request bean through the activity's view model and runs
 * it with execute(), discarding its result.
 */
package com.jalroria.app.music.score.practice

import com.jalroria.app.music.score.PracticeResultReqBean

class AiPromoteSubmitResultCoroutine(
    private val bean: PracticeResultReqBean,
    private val activity: AiPromoteActivity
) {

    suspend fun submit() {
        activity.scoreViewModel.createSubmitPracticeCall(bean).execute()
    }
}
