package com.base.app.feature.ugc;

import com.jalroria.app.music.R;

/**
 * Layout resource ids of the show feed, each copied from the R.layout field of the same name.
 */
public final class LayoutIds {
    public static final int activity_ugc_little_show = R.layout.activity_ugc_little_show;
    public static final int fragment_ugc_video_layout = R.layout.fragment_ugc_video_layout;
}
