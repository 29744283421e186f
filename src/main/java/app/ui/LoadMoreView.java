package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.common.IdRes;
import app.common.LayoutIds;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

/**
 * getRootView inflates view_load_more_layout under parent. The other four overrides only look up child views
 * by id in an already bound holder, so those ids must exist in that layout.
 */
public final class LoadMoreView extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {
    @Override
    public View getRootView(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return com.chad.library.adapter.base.util.AdapterUtilsKt.getItemView(parent, LayoutIds.view_load_more_layout);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        return holder.getView(IdRes.load_more_loading_view);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        return holder.getView(IdRes.load_more_load_complete_view);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        return holder.getView(IdRes.load_more_load_end_view);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        return holder.getView(IdRes.load_more_load_fail_view);
    }
}
