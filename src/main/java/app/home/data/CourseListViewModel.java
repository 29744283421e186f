/*
 * Fetches pages of the user's courses or of all courses by building a PageRequestBean from a start
 * index and limit and calling CourseApi. Each list has an overload set. Its shorter forms go
 * through a static helper that fills missing arguments according to a bit mask.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.CourseDataList;
import com.jalroria.app.music.home.bean.PageRequestBean;
import com.jalroria.lib.biz.network.BizLiveData;

import androidx.lifecycle.ViewModel;

import lib.network.ApiServiceFactory;

public final class CourseListViewModel extends ViewModel {
    /**
     * Bit 1 of mask resets startIndex to 0 and bit 2 sets limit to 20; marker is ignored. For
     * example, mask 3 turns (5, 0) into (0, 20), and mask 2 turns (5, 0) into (5, 20).
     */
    public static  BizLiveData getMyCourseListWithDefaults(CourseListViewModel viewModel, int startIndex, int limit, int mask, Object marker) {
        if ((mask & 1) != 0) {
            startIndex = 0;
        }

        if ((mask & 2) != 0) {
            limit = 20;
        }

        return viewModel.getMyCourseList(startIndex, limit);
    }


    public final BizLiveData<CourseDataList> getMyCourseList(int startIndex, int limit) {
        PageRequestBean request = new PageRequestBean(startIndex, limit);
        return ApiServiceFactory.createService(CourseApi.class).getMyCourseList(request);
    }

    /** The classroom's forms: the first page, or the page at startIndex, of the default size. */
    public final BizLiveData<CourseDataList> getMyCourseList() {
        return getMyCourseListWithDefaults(this, 0, 0, 3, null);
    }

    /**
     * Keeps the given start index and fills in only the default limit of 20.
     */
    public final BizLiveData<CourseDataList> getMyCourseList(int startIndex) {
        return getMyCourseListWithDefaults(this, startIndex, 0, 2, null);
    }


    /**
     * Applies the same mask rules as getMyCourseListWithDefaults but ends in getCourseList.
     */
    public  static BizLiveData getCourseListWithDefaults(CourseListViewModel viewModel, int startIndex, int limit, int mask, Object marker) {
        if ((mask & 1) != 0) {
            startIndex = 0;
        }

        if ((mask & 2) != 0) {
            limit = 20;
        }

        return viewModel.getCourseList(startIndex, limit);
    }

    public final BizLiveData<CourseDataList> getCourseList(int startIndex, int limit) {
        PageRequestBean request = new PageRequestBean(startIndex, limit);
        return ApiServiceFactory.createService(CourseApi.class).getCourseList(request);
    }

    public final BizLiveData<CourseDataList> getCourseList() {
        return getCourseListWithDefaults(this, 0, 0, 3, null);
    }

    public final BizLiveData<CourseDataList> getCourseList(int startIndex) {
        return getCourseListWithDefaults(this, startIndex, 0, 2, null);
    }

}
