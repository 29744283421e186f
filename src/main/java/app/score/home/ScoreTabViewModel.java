/*
 * A ViewModel that requests a page of score-tab content from ScoreTabApi; a helper fills in
 * arguments the caller leaves unset, chosen by a bit mask.
 */
package app.score.home;

import androidx.lifecycle.ViewModel;

import com.jalroria.app.music.home.bean.score.BookRequestBean;
import com.jalroria.app.music.home.bean.score.ScoreTabBean;
import com.jalroria.lib.biz.network.BizLiveData;

import app.home.data.ScoreTabApi;
import lib.network.ApiServiceFactory;

/**
 * 乐谱库
 */
public final class ScoreTabViewModel extends ViewModel {

	/**
	 * Each set mask bit replaces one argument with its default: bit 1 sets page to 0, bit 2 sets
	 * typeInt to 0, bit 4 sets boolDesc to 0 and bit 8 sets pageSize to 20.
	 */
	public static BizLiveData loadScoreTab$default(ScoreTabViewModel viewModel, int page, int typeInt, int boolDesc, int pageSize, int mask, Object marker) {
		if ((mask & 1) != 0) {
			page = 0;
		}

		if ((mask & 2) != 0) {
			typeInt = 0;
		}

		if ((mask & 4) != 0) {
			boolDesc = 0;
		}

		if ((mask & 8) != 0) {
			pageSize = 20;
		}

		return viewModel.loadScoreTab(page, typeInt, boolDesc, pageSize);
	}

	public final BizLiveData<ScoreTabBean> loadScoreTab(int page, int typeInt, int boolDesc, int pageSize) {
		// Builds a new API service and BookRequestBean on each call, so each call starts its own
		// request.
		ScoreTabApi api = ApiServiceFactory.create(ScoreTabApi.class);
		return api.getContentIndex(new BookRequestBean(page, typeInt, boolDesc, pageSize));
	}

	/**
	 * The score tab's form: the tab of one art type, every other argument at its default.
	 */
	public final BizLiveData<ScoreTabBean> loadScoreTab(int artType) {
		// Mask 14 is 2 + 4 + 8, so typeInt and boolDesc become 0 and pageSize becomes 20, while
		// artType passes through unchanged as the page argument.
		return loadScoreTab$default(this, artType, 0, 0, 0, 14, null);
	}
}
