/*
 * A compact audio player bar that drives a JGMediaPlayer. The two-argument constructor inflates
 * the layout and wires the close button, the play button and the seek bar. setPlayer must then
 * attach the player, which installs a listener that pushes playback events back into the labels,
 * icon and bar. Play clicks read the player state to decide whether to start, pause or resume, and
 * seek-bar drags update the shown time while dragging and seek on release. currentPosition links
 * these paths: a positive value becomes the start offset on the next start, while completion and
 * resetView set it back to 0.
 */
package com.jalroria.app.jigou.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalroria.lib.imageloader.framework.ImageRequest;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import app.common.DrawableIds;
import app.common.IdRes;
import app.common.LayoutIds;
import app.common.UrlConfig;
import app.common.util.TimeFormat;
import com.jalroria.lib.imageloader.framework.ImageLoader;

public final class AudioPlayerView  extends FrameLayout implements SeekBar.OnSeekBarChangeListener{

    public View rootView;

    /**
     * Only this constructor builds the UI. When only the three-argument constructor runs, rootView
     * stays null, and every setter below reads rootView.
     */
    public AudioPlayerView(Context context, AttributeSet attrs){
        this(context,attrs,0);
        View v = LayoutInflater.from(context).inflate(LayoutIds.b_c_view_audio_player_layout, null);
        rootView = v;
        addView(v);
        v.findViewById(IdRes.imgClose).setOnClickListener(new OnClickListener() {
            @Override
            public final  void onClick(View it) {
                // The view is hidden first, so it disappears even when no player or manager is
                // attached.
                setVisibility(View.GONE);
                if (player != null) {
                    GSYVideoViewBridge musicManager = player.getGSYVideoManager();
                    if (musicManager != null) {
                        musicManager.stop();
                    }
                }
            }
        });


        v.findViewById(IdRes.imgPlay).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (player == null) {
                    return;
                }
                int state = player.getCurrentState();
                // States 0, 6 and 7 start playback, state 2 pauses and state 5 resumes. Any other
                // state makes the click do nothing.
                switch (state) {
                    case 0:
                    case 6:
                    case 7:
                        JGMediaPlayer.MediaPlayerListener listener = player.getMediaPlayerListener();
                        if (listener != null) {
                            // The listener is told before starting, so with the listener from
                            // setPlayer the icon shows "not playing" until onPrepared arrives.
                            listener.onPrepare();
                        }
                        // A saved positive position, for example 30000, becomes the start offset.
                        // A value of 0 starts from the beginning.
                        if (currentPosition > 0) {
                            player.setSeekOnStart(currentPosition);
                        }
                        player.startPlayLogic();
                        break;
                    case 2:
                        // The icon is switched before the player call, so the selected state of
                        // imgPlay reflects the requested state.
                        setPlaying( false);
                        player.onVideoPause();
                        break;
                    case 5:
                        setPlaying(true);
                        player.onVideoResume();
                        break;
                }
                return;
            }
        });
        SeekBar seekBar = (SeekBar) v.findViewById(IdRes.sbProgress);
        // This view is the listener, so drags reach onProgressChanged and onStopTrackingTouch
        // below.
        seekBar.setOnSeekBarChangeListener(this);
        return;
    }

   public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Stays null until setPlayer runs. Every click and seek handler returns early while it is
     * null.
     */
    public JGMediaPlayer player;

    /**
     * Offset passed to setSeekOnStart on the next start, but only when it is greater than 0.
     */
    public int currentPosition;

    public final void setPlayer(JGMediaPlayer player) {
        this.player = player;
        // Maps player callbacks onto the view. onVideoClick, onSpeedClick and onPause are empty,
        // so a pause shows up only through the play-button click path.
        player.setMediaPlayerListener(new JGMediaPlayer.MediaPlayerListener() {
            @Override
            public final void onPrepare() {
                setPlaying(false);
            }

            @Override
            public final void onPrepared() {
                setPlaying(true);
            }

            @Override
            public final void onVideoClick() {
            }

            @Override
            public final void onSpeedClick() {
            }

            @Override
            public final void onProgressUpdate(int progress, String duration, String current) {
                setDuration(duration);
                setCurrent(current);
                setPlayProgress(progress);
            }

            @Override
            public final void onPause() {
            }


            @Override
            public final void onComplete() {
                // Clearing the stored position makes the next play click start at the beginning
                // instead of seeking.
                setCurrentPosition(0);
                setPlaying(false);
            }

            @Override
            public final void onError(String msg) {
                setPlaying(false);
            }
        });
        return;
    }

    /**
     * Returns the bar to its initial look without touching the player or its state.
     */
    public final void resetView() {
        setCurrentPosition(0);
        setCurrent( "00:00");
        setDuration( "00:00");
        setPlayProgress( 0);
        setBufferProgress(0);
    }

    public final void updateCurrentTime(boolean fromUser, int progress) {
        // Maps the bar's 0-100 percentage onto the player's duration using integer arithmetic: a
        // duration of 240000 at progress 25 gives 60000. Only user drags change the label, so
        // progress set by onProgressUpdate does not overwrite the time the player reported.
        if (player != null && fromUser) {
            int current = (player.getDuration() * progress) / 100;
            setCurrent(TimeFormat.INSTANCE.formatDuration(current));
        }
    }

    public final void setPlaying(boolean play) {
        // The selected state of imgPlay encodes playing (true) or not playing (false).
        rootView.findViewById(IdRes.imgPlay).setSelected(play);
        return;
    }

    public final void setPlayProgress( int progress) {
        SeekBar seekBar = (SeekBar) rootView.findViewById(IdRes.sbProgress);
        // Values of 98 and above snap to 100, so the bar reads as full near the end: 97 stays 97,
        // while 98 becomes 100.
        seekBar.setProgress(progress < 98 ? progress : 100);
        return;
    }

    public final void setBufferProgress( int progress) {
        SeekBar seekBar = (SeekBar) rootView.findViewById(IdRes.sbProgress);
        seekBar.setSecondaryProgress(progress);
        return;
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }


    public final void setCurrentPosition(int i) {
        this.currentPosition = i;
    }


    public final void setCurrent( String time) {
        TextView textView = (TextView) rootView.findViewById(IdRes.tvCurrent);
        textView.setText(time);
        return;
    }


    public final void setDuration( String time) {
        TextView textView2 = (TextView) rootView.findViewById(IdRes.tvDuration);
        textView2.setText(time);
        return;
    }

    public final void setTitle( String title) {
        TextView textView = (TextView) rootView.findViewById(IdRes.tvTitle);
        textView.setText(title);
        return;
    }

    public final void setCover(String cover) {
        String coverUrl;
        // A null or empty cover skips UrlConfig and loads an empty string. The error drawable
        // covers failed loads.
        if (cover != null && cover.length() != 0) {
            coverUrl = UrlConfig.INSTANCE.getStaticUrl(cover);
        } else {
            coverUrl = "";
        }
        ImageRequest.ImageRequestBuilder builder = ImageLoader.INSTANCE.with(getContext());
        builder.load(coverUrl);
        builder.error(DrawableIds.b_c_img_classroom_placeholder);
        builder.enableFromCache();
        builder.override(3);
        ImageView imgCover = (ImageView) rootView.findViewById(IdRes.imgCover);
        builder.into(imgCover);
        return;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateCurrentTime(fromUser, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar it) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player == null) {
            return;
        }
        int progress = seekBar == null ? 0 : seekBar.getProgress();
        // Releasing at 100 ends playback through onAutoCompletion, but only in state 2. In any
        // other state, a drag to the end does nothing.
        if (progress >= 100) {
            int state = this.player.getCurrentState();
            if (state == 2) {
                player.onAutoCompletion();
            }
        } else {
            GSYVideoViewBridge videoManager = player.getGSYVideoManager();
            if (videoManager == null) {
                return;
            }
            // Any other release seeks to the same share of the duration: progress 50 of 180000
            // seeks to 90000.
            videoManager.seekTo((player.getDuration() * progress) / 100);
        }
    }
}
