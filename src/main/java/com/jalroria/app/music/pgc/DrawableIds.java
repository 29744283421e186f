package com.jalroria.app.music.pgc;

/**
 * Drawable resource ids of the PGC screens, each copied from the R.drawable field of the same
 * name (com.jalroria.app.music.pgc.R). Fields are kept in plain character order of their names.
 */
public final class DrawableIds {
    public static final int ic_album_details_suspend = R.drawable.ic_album_details_suspend;
    public static final int ic_pgc_album_details_play = R.drawable.ic_pgc_album_details_play;
    public static final int ic_pgc_audio_cover_placeholder = R.drawable.ic_pgc_audio_cover_placeholder;
    public static final int ic_pgc_playlist_list_loop_playback = R.drawable.ic_pgc_playlist_list_loop_playback;
    public static final int ic_pgc_playlist_loop_playback = R.drawable.ic_pgc_playlist_loop_playback;
    public static final int ic_pgc_playlist_positive_sequence = R.drawable.ic_pgc_playlist_positive_sequence;
    public static final int ic_pgc_playlist_reverse_order = R.drawable.ic_pgc_playlist_reverse_order;
    public static final int pgc_shape_play_list_bg = R.drawable.pgc_shape_play_list_bg;
    public static final int pgc_shape_video_transparent_btt = R.drawable.pgc_shape_video_transparent_btt;
    public static final int pgc_shape_video_transparent_ttb = R.drawable.pgc_shape_video_transparent_ttb;
}
