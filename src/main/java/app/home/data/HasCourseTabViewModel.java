/*
 * Exposes the hasCourseTab lookup to the UI. It creates a CourseTabApi service on each call and
 * returns its BizLiveData variant.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.HasCourseTab;
import com.jalroria.lib.biz.network.BizLiveData;

import androidx.lifecycle.ViewModel;

import lib.network.ApiServiceFactory;

public final class HasCourseTabViewModel extends ViewModel {
    public final BizLiveData<HasCourseTab> getHasCourseTab() {
        CourseTabApi api = ApiServiceFactory.createService(CourseTabApi.class);
        return api.getHasCourseTabLive();
    }
}
