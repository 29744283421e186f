/*
 * A ViewModel that holds the selected index and the art type id as LiveData and fetches the art
 * type list from ArtTypeBookApi.
 */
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

	/**
	 * Holds no value until something posts one; observers reach it through getSelectedIndex.
	 */
	public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

	/**
	 * Creates a new API service and request on each call; getArtTypeList delegates here, so every
	 * caller gets its own BizLiveData.
	 */
	public final BizLiveData<ArtTypeList> loadArtTypes() {
		ArtTypeBookApi api = ApiServiceFactory.create(ArtTypeBookApi.class);
		return api.getBookTypeList();
	}

	/** The chosen instrument's art type id, posted by EScoreFragment's selector. */
	public final MutableLiveData<Integer> artTypeId = new MutableLiveData<>();

	public final BizLiveData<ArtTypeList> getArtTypeList() {
		return loadArtTypes();
	}

	public final MutableLiveData<Integer> getArtTypeId() {
		return this.artTypeId;
	}

	public final MutableLiveData<Integer> getSelectedIndex() {
		return this.selectedIndex;
	}
}
