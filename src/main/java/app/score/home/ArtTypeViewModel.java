package app.score.home;

import androidx.lifecycle.ViewModel;

import com.jalroria.app.music.home.bean.score.ArtTypeList;
import com.jalroria.lib.biz.network.BizLiveData;

import androidx.lifecycle.MutableLiveData;

import app.home.data.ArtTypeBookApi;
import lib.network.ApiServiceFactory;

/**
 * 分类
 */
public final class ArtTypeViewModel extends ViewModel {

	public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

	/**
	 * Each call goes through ApiServiceFactory.create and getBookTypeList again; nothing is cached
	 * in this view model.
	 */
	public final BizLiveData<ArtTypeList> loadArtTypes() {
		ArtTypeBookApi api = ApiServiceFactory.create(ArtTypeBookApi.class);
		return api.getBookTypeList();
	}

	public final MutableLiveData<Integer> getSelectedIndex() {
		return this.selectedIndex;
	}
}
