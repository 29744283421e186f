/*
 * Gives the exam tab its BizLiveData. Each call builds an ExamTabApi service through
 * ApiServiceFactory and returns the endpoint's result, and no state is kept. The one-argument
 * recommendation fetch routes through the $default bridge, which fills in a page size of 20.
 */
package app.home.ui.exam;

import com.jalroria.app.music.home.bean.TabExam;
import com.jalroria.app.music.home.bean.TabExamRecommendContents;
import com.jalroria.lib.biz.network.BizLiveData;

import androidx.lifecycle.ViewModel;

import app.home.data.ExamTabApi;
import lib.network.ApiServiceFactory;

public final class ExamViewModel extends ViewModel {
    public final BizLiveData<TabExam> fetchTabExam() {
        return ApiServiceFactory.createService(ExamTabApi.class).getActivityDefault();
    }

    // Default-argument bridge: bit 2 of mask means pageSize was omitted.
    public static BizLiveData fetchTabExamRecommend$default(ExamViewModel examViewModel, int page, int pageSize, int mask, Object obj) {
        // Mask 2 comes from the one-argument form, so page 2 becomes getActivityRecommend(2, 20).
        if ((mask & 2) != 0) {
            pageSize = 20;
        }
        return examViewModel.fetchTabExamRecommend(page, pageSize);
    }

    public final BizLiveData<TabExamRecommendContents> fetchTabExamRecommend(int page, int pageSize) {
        return ApiServiceFactory.createService(ExamTabApi.class).getActivityRecommend(page, pageSize);
    }

    /**
     * The exam tab's form: a page of the default size from offset page.
     */
    public final BizLiveData<TabExamRecommendContents> fetchTabExamRecommend(int page) {
        // Mask 2 tells the bridge to swap this 0 for 20.
        return fetchTabExamRecommend$default(this, page, 0, 2, null);
    }
}
