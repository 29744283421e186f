/*
 * Declares two POST endpoints, each paged by a PageRequestBean body and returning CourseDataList
 * as BizLiveData. One lists the user's own courses and the other the general course list.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.CourseDataList;
import com.jalroria.app.music.home.bean.PageRequestBean;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CourseApi {
    @POST("course/getMyCourseList")
    BizLiveData<CourseDataList> getMyCourseList(@Body PageRequestBean request);

    @POST("course/getCourseList")
    BizLiveData<CourseDataList> getCourseList(@Body PageRequestBean request);
}
