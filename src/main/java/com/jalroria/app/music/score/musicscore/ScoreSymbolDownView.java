/*
 * Score symbol view whose only change is to return the down-symbol layout from layoutRes; the
 * one-argument constructor passes null attributes to ScoreSymbolView.
 */
package com.jalroria.app.music.score.musicscore;

import android.content.Context;
import android.util.AttributeSet;

import app.music.score.support.LayoutIds;

public final class ScoreSymbolDownView extends ScoreSymbolView {
    public ScoreSymbolDownView(Context context) {
        super(context, (AttributeSet) null);
    }

    public ScoreSymbolDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int layoutRes() {
        return LayoutIds.view_score_symbol_down_layout;
    }
}
