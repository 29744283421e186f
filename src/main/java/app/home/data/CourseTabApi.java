/*
 * Declares the same hasCourseTab POST endpoint twice: once as a BizCall to enqueue and once as
 * BizLiveData to observe.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.HasCourseTab;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.POST;

public interface CourseTabApi {
    @POST("course/hasCourseTab")
    BizCall<HasCourseTab> getHasCourseTab();

    @POST("course/hasCourseTab")
    BizLiveData<HasCourseTab> getHasCourseTabLive();
}
