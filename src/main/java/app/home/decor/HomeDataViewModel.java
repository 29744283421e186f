/*
 * Hands the home screen its network-backed BizLiveData. Each call creates a HomeApi service
 * through ApiServiceFactory and returns that endpoint's result directly, and nothing is kept
 * between calls. The one-argument fetchParadisePage goes through the $default bridge, which
 * supplies a page size of 20.
 */
package app.home.decor;

import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.music.home.bean.HomeDataBean;
import com.jalroria.lib.biz.network.BizLiveData;

import androidx.lifecycle.ViewModel;

import app.home.data.HomeApi;
import lib.network.ApiServiceFactory;

public final class HomeDataViewModel extends ViewModel {
    public final BizLiveData<HomeDataBean> fetchHome() {
        return ApiServiceFactory.createService(HomeApi.class).getDefaultHome();
    }

    public final BizLiveData<HomeParadiseDataBean> fetchParadiseRecommend() {
        return ApiServiceFactory.createService(HomeApi.class).refreshStudyRecord();
    }

    public final BizLiveData<HomeParadiseDataBean> fetchParadise() {
        return ApiServiceFactory.createService(HomeApi.class).getRecommendProducts();
    }

    // Default-argument bridge: bit 2 of mask means pageSize was omitted.
    public static BizLiveData fetchParadisePage$default(HomeDataViewModel homeDataViewModel, int page, int pageSize, int mask, Object obj) {
        // The one-argument form passes mask 2, so for page 3 this ends up calling getUgcList(3,
        // 20). Any other mask keeps the caller's pageSize.
        if ((mask & 2) != 0) {
            pageSize = 20;
        }
        return homeDataViewModel.fetchParadisePage(page, pageSize);
    }

    public final BizLiveData<HomeParadiseDataBean> fetchParadisePage(int page, int pageSize) {
        return ApiServiceFactory.createService(HomeApi.class).getUgcList(page, pageSize);
    }

    /**
     * The home list's form: a page of the default size from offset page.
     */
    public final BizLiveData<HomeParadiseDataBean> fetchParadisePage(int page) {
        // Mask 2 makes the bridge replace the 0 with 20.
        return fetchParadisePage$default(this, page, 0, 2, null);
    }
}
