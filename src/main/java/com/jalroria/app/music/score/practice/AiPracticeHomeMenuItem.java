/*
 * A LinearLayout menu row that inflates its own layout into itself and offers chainable setters
 * for title, subtitle, big icon background and the last-practice label. Child views are fetched
 * through a per-instance id cache, and a click on the inner menu container is forwarded to an
 * optional ClickListener.
 */
package com.jalroria.app.music.score.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.music.score.support.LayoutIds;
import app.music.score.support.ViewIds;

import java.util.HashMap;

public final class AiPracticeHomeMenuItem extends LinearLayout {

    /**
     * Created lazily by findViewCached and maps a view id to its child view.
     */
    public HashMap viewCache;

    public ClickListener clickListener;

    public AiPracticeHomeMenuItem(Context context) {
        super(context);

        initView();
    }

    public AiPracticeHomeMenuItem(Context context, AttributeSet attr) {
        super(context, attr);

        initView();
    }

    public AiPracticeHomeMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public final void initView() {
        // attachToRoot is true, so the inflated views become children of this LinearLayout, where
        // findViewById on this view can reach them.
        LayoutInflater.from(getContext()).inflate(LayoutIds.ai_practice_home_menu, this, true);

        ((LinearLayout) findViewCached(ViewIds.ll_practice_menu)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read at click time, so setClickListener may run after
                // construction; while it is null, clicks are ignored.
                ClickListener clickListener = AiPracticeHomeMenuItem.this.clickListener;
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    /**
     * Finds a child once and reuses it. A null result is stored too, but because get then returns
     * null, the next call searches again.
     */
    public View findViewCached(int id) {
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null)
        {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Each setter returns this, so calls chain, as in
     * setTitle(a).setSubtitle(b).setClickListener(c).
     */
    public final AiPracticeHomeMenuItem setSubtitle(String subtitle) {
        TextView tvTitle = (TextView) findViewCached(ViewIds.tv_practice_menu_subtitle);

        tvTitle.setText(subtitle);

        return this;
    }

    public final AiPracticeHomeMenuItem setTitle(String title) {
        TextView tvTitle = (TextView) findViewCached(ViewIds.tv_practice_menu_title);

        tvTitle.setText(title);

        return this;
    }

    public final AiPracticeHomeMenuItem setBigIconBackground(int resId) {
        findViewCached(ViewIds.menu_big_icon).setBackgroundResource(resId);
        return this;
    }

    public final AiPracticeHomeMenuItem showLastPractice() {
        TextView tvLastPractice = (TextView) findViewCached(ViewIds.tv_practice_menu_last_practice);

        tvLastPractice.setVisibility(View.VISIBLE);

        return this;
    }

    public final AiPracticeHomeMenuItem hideLastPractice() {

        TextView tvLastPractice = (TextView) findViewCached(ViewIds.tv_practice_menu_last_practice);

        // INVISIBLE keeps the label's space in the layout, so the row does not reflow when the
        // label is shown or hidden.
        tvLastPractice.setVisibility(View.INVISIBLE);

        return this;
    }

    public final AiPracticeHomeMenuItem setClickListener(ClickListener listener) {

        this.clickListener = listener;

        return this;
    }

    public interface ClickListener {
        void onClick();
    }
}
