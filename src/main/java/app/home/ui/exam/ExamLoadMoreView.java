/*
 * Builds the exam tab list's load-more footer. It uses the same home_view_load_more_layout and ids
 * as GuideLoadMoreView. getRootView inflates that layout into the parent, and each state getter
 * looks up one child by id from the holder for loading, failed, complete or end. Adding or
 * renaming a state view means changing the layout and the getter together.
 */
package app.home.ui.exam;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.launch.LayoutRes;
import app.music.score.support.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class ExamLoadMoreView extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {
    @Override
    public View getLoadEndView(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_load_end_view);
    }

    @Override
    public View getRootView(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // The views returned by the getters below must all exist in this layout.
        return com.chad.library.adapter.base.util.AdapterUtilsKt.getItemView(viewGroup, LayoutRes.home_view_load_more_layout);
    }

    @Override
    public View getLoadingView(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_loading_view);
    }

    @Override
    public View getLoadFailView(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_load_fail_view);
    }

    @Override
    public View getLoadComplete(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_load_complete_view);
    }
}
