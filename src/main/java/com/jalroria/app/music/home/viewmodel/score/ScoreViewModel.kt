package com.jalroria.app.music.home.viewmodel.score

import androidx.lifecycle.ViewModel
import com.jalroria.app.music.home.bean.score.BookRequestBean
import com.jalroria.app.music.home.bean.score.TeacherDemonstrationScoreList
import com.jalroria.lib.biz.network.BizLiveData
import lib.network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Pages of the teacher demonstration books of one instrument (art type).
 */
class ScoreViewModel : ViewModel() {

    interface TeacherDemonstrationApi {
        @POST("content/teacherDemonstrationList")
        fun getTeacherDemonstrationList(@Body bean: BookRequestBean): BizLiveData<TeacherDemonstrationScoreList>
    }

    /**
     * startIndex is the offset of the first book wanted; pages hold PAGE_SIZE books.
     */
    fun getScores(artType: Int, startIndex: Int = 0): BizLiveData<TeacherDemonstrationScoreList> {
        return ApiServiceFactory.create(TeacherDemonstrationApi::class.java)
            .getTeacherDemonstrationList(BookRequestBean(artType, CONTENT_TYPE_DEMONSTRATION, startIndex, PAGE_SIZE))
    }

    companion object {
        const val CONTENT_TYPE_DEMONSTRATION = 13
        const val PAGE_SIZE = 20
    }
}
