/*
 * Supplies the footer for the adapter library's load-more module: one inflated layout holding four
 * state views, which the base class switches between as loading runs, completes, fails or reaches
 * the end.
 */
package course.tabguide;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.music.score.support.ViewIds;
import app.launch.LayoutRes;

public final class CourseLoadMoreView extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {
    @Override
    public View getRootView(ViewGroup parent) {
        // Each state view id fetched below must be present in this layout.
        return com.chad.library.adapter.base.util.AdapterUtilsKt.getItemView(parent, LayoutRes.tab_course_view_load_more_layout);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        // The holder looks views up inside the root view returned by getRootView.
        View view = holder.getView(ViewIds.load_more_loading_view);
        return view;
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        View view = holder.getView(ViewIds.load_more_load_complete_view);
        return view;
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        View view = holder.getView(ViewIds.load_more_load_fail_view);
        return view;
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        View view = holder.getView(ViewIds.load_more_load_end_view);
        return view;
    }
}
