package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.common.IdRes;
import app.common.LayoutIds;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import m.q.c.i_2;

/**
 * f inflates view_load_more_layout under parent. The other four overrides only look up child views
 * by id in an already bound holder, so those ids must exist in that layout.
 */
public final class LoadMoreView extends g.f.a.c.a.f.b {
    @Override
    public View f(ViewGroup parent) {
        i_2.c(parent, "parent");
        return g.f.a.c.a.h.a.a(parent, LayoutIds.view_load_more_layout);
    }

    @Override
    public View e(BaseViewHolder holder) {
        i_2.c(holder, "holder");
        return holder.getView(IdRes.load_more_loading_view);
    }

    @Override
    public View b(BaseViewHolder holder) {
        i_2.c(holder, "holder");
        return holder.getView(IdRes.load_more_load_complete_view);
    }

    @Override
    public View c(BaseViewHolder holder) {
        i_2.c(holder, "holder");
        return holder.getView(IdRes.load_more_load_end_view);
    }

    @Override
    public View d(BaseViewHolder holder) {
        i_2.c(holder, "holder");
        return holder.getView(IdRes.load_more_load_fail_view);
    }
}
