/*
 * Retrofit interface with one POST call to classWare/getClassware. It sends the request object as
 * the body and returns the courseware data wrapped in BizLiveData.
 */
package app.webjs;

import com.jalroria.app.common.webview.WebViewModel;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CoursewareApi {

    /**
     * 获取课件数据
     */
    @POST("classWare/getClassware")
    BizLiveData<WebViewModel.CoursewareDataBean> getCoursewareData(@Body WebViewModel.CoursewareDataReq taskId);
}
