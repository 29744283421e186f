package app.home.decor;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.launch.LayoutRes;
import app.launch.ViewIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies the views for each load-more state from home_view_load_more_layout. Every ViewIds entry
 * returned here must exist in that layout.
 */
public final class GuideLoadMoreView extends g.f.a.c.a.f.b {
    @Override
    public View c(BaseViewHolder baseViewHolder) {
        // A null holder throws here, before any view lookup.
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_load_end_view);
    }

    @Override
    public View f(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // The layout inflated here must contain all four state views looked up below.
        return g.f.a.c.a.h.a.a(viewGroup, LayoutRes.home_view_load_more_layout);
    }

    @Override
    public View e(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_loading_view);
    }

    @Override
    public View d(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_load_fail_view);
    }

    @Override
    public View b(BaseViewHolder baseViewHolder) {
        Intrinsics.checkParameterIsNotNull(baseViewHolder, "holder");
        return baseViewHolder.getView(ViewIds.load_more_load_complete_view);
    }
}
