/*
 * Retrofit interface declaring three POST calls; each one sends its request object as the body and
 * returns the response wrapped in BizLiveData.
 */
package app.course;

import app.contract.Marker;
import com.jalroria.app.common.webview.WebViewModel;
import com.jalroria.app.jigou.course.CoursePptDirBean;
import com.jalroria.app.jigou.course.CoursePptPageBean;
import com.jalroria.app.jigou.course.CoursePptReq;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CoursePptApi extends Marker {

  @POST("classWare/getClassware")
  BizLiveData<WebViewModel.CoursewareDataBean> getCoursewareData(@Body WebViewModel.CoursewareDataReq req);

  /**
   * The directory and detail calls send the same CoursePptReq type and differ only in endpoint
   * path.
   */
  @POST("ppt/directory")
  BizLiveData<CoursePptDirBean> getPptDirectory(@Body CoursePptReq req);

  @POST("ppt/detail")
  BizLiveData<CoursePptPageBean> getPptDetail(@Body CoursePptReq req);
}
