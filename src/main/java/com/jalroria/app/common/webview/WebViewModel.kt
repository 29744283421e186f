/*
 * Holds LiveData slots for courseware and audio results and forwards courseware requests to an API
 * service.
 */
package com.jalroria.app.common.webview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.webjs.CoursewareApi as WebApiService
import com.jalroria.lib.biz.network.BizLiveData
import lib.network.ApiServiceFactory

class WebViewModel : ViewModel() {

  data class CoursewareDataBean(
    val classwareName: String?,
    val coverPicture: String?,
    val classwareUrls: ArrayList<String>?
  )
  data class AudioData(
    val classwareName: String, val coverPicture: String, val classwareUrl: String
  )

  data class CoursewareDataReq(val classwareId: Int)

  val audioData = MutableLiveData<BizLiveData<AudioData?>?>()

  val coursewareData = MutableLiveData<BizLiveData<CoursewareDataBean?>?>()

  /**
   * Created on first access, so the service is only built if fetchCoursewareData is called.
   */
  private val apiService: WebApiService by lazy {
    ApiServiceFactory.create(
      WebApiService::class.java)
  }

  fun fetchCoursewareData(coursewareId:String): BizLiveData<CoursewareDataBean> {
    // The id string is parsed with toInt, which throws NumberFormatException for non-numeric or
    // out-of-range input such as "12a".
    return apiService.getCoursewareData(CoursewareDataReq(classwareId = coursewareId.toInt()))
  }
}
