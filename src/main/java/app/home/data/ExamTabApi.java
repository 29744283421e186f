/*
 * Declares two GET endpoints for the exam tab. One returns a default activity payload and the
 * other returns recommended content paged by startIndex and limit query parameters, both as
 * BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.TabExam;
import com.jalroria.app.music.home.bean.TabExamRecommendContents;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExamTabApi {
    @GET("index/activityDefault")
    BizLiveData<TabExam> getActivityDefault();

    @GET("index/activityRecommend")
    BizLiveData<TabExamRecommendContents> getActivityRecommend(@Query("startIndex") int startIndex, @Query("limit") int limit);
}
