package app.webjs;

import com.jalroria.app.common.webview.WebViewModel;
import com.jalroria.lib.biz.network.BizLiveData;

import s.z.m_2;

public interface CoursewareApi {

    /**
     * 获取课件数据
     */
    @m_2("classWare/getClassware")
    BizLiveData<WebViewModel.CoursewareDataBean> getCoursewareData(@s.z.a WebViewModel.CoursewareDataReq taskId);
}
