/*
 * Score symbol view whose only change is to return the up-symbol layout from layoutRes; the
 * one-argument constructor passes null attributes to ScoreSymbolView.
 */
package com.jalroria.app.music.score.musicscore;

import android.content.Context;
import android.util.AttributeSet;

import app.music.score.support.LayoutIds;

public final class ScoreSymbolUpView extends ScoreSymbolView {
    public ScoreSymbolUpView(Context context) {
        super(context, (AttributeSet) null);
    }

    public ScoreSymbolUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int layoutRes() {
        return LayoutIds.view_score_symbol_up_layout;
    }
}
