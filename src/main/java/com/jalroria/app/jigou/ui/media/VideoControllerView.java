/*
 * Video playback controls: a play button, a seek bar with primary and secondary (buffer) progress,
 * current and total time labels, and a speed label. The two-argument constructor reads the styled
 * attributes and inflates the controller layout. Each setter then reaches its child through
 * findCachedView, which remembers findViewById results per id so repeated updates avoid a tree
 * search.
 */
package com.jalroria.app.jigou.ui.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.IdRes;
import app.common.LayoutIds;
import app.common.StyleableIds;

import java.util.HashMap;

public final class VideoControllerView  extends FrameLayout  {

    public VideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the label's space in the layout, so the neighbouring controls
     * do not shift.
     */
    public final void hideSpeed() {
        TextView textView = (TextView) findCachedView(IdRes.tvSpeed);
        textView.setVisibility(View.INVISIBLE);
        return;
    }

    public final void  setPlaying(boolean play) {
        ImageView imageView = (ImageView) findCachedView(IdRes.imgPlay);
        imageView.setSelected(play);
        return;
    }

    public final void  setPlayProgress( int progress) {
        SeekBar sbVideo = (SeekBar) findCachedView(IdRes.sbVideo);
        // The snap threshold here is 99: 98 stays 98, while 99 becomes 100.
        sbVideo.setProgress(progress < 99 ? progress : 100);
        return;
    }

    public final void  setBufferProgress( int progress) {
        SeekBar sbVideo = (SeekBar) findCachedView(IdRes.sbVideo);
        sbVideo.setSecondaryProgress(progress);
        return;
    }

    public final void  setSpeedText( String speed) {
        TextView textView = (TextView) findCachedView(IdRes.tvSpeed);
        textView.setText(speed);
        return;
    }

    public final void  setCurrent( String time) {
        TextView textView = (TextView) findCachedView(IdRes.tvCurrent);
        textView.setText(time);
        return;
    }

    public final void  setDuration( String time) {
        TextView textView = (TextView) findCachedView(IdRes.tvDuration);
        textView.setText(time);
        return;
    }

    /**
     * Lazily created map from view id to view, used only by findCachedView. It is a raw HashMap
     * keyed by boxed Integer ids.
     */
    public HashMap viewCache;

    public View findCachedView(int i){
        HashMap viewCache = this.viewCache;
        if(viewCache ==null){
            viewCache = new HashMap();
            this.viewCache = viewCache;
        }
        // A failed lookup stores null, and a null entry reads the same as a missing one, so ids
        // that are absent are searched again on every call.
        View view = (View) viewCache.get(i);
        if(view == null){
            view = findViewById(i);
            viewCache.put(i,view);
        }
        return view;
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The TypedArray is recycled right after the single read.
        TypedArray obtainAttributes = context.obtainStyledAttributes(attrs, StyleableIds.VideoControllerView);
        // show_speed is read, but its value is not applied
        obtainAttributes.getBoolean(StyleableIds.VideoControllerView_show_speed, false);
        obtainAttributes.recycle();
        // The layout is inflated without a parent and added as a child. findViewById searches
        // descendants, so findCachedView reaches the controls inside it.
        View v = LayoutInflater.from(context).inflate(LayoutIds.b_c_view_video_controller, null);
        addView(v);
    }
}
