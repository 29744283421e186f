/*
 * Full-screen activity that plays one video from the "url" extra with an optional "title" extra,
 * and closes at once with an error message when the url is missing or empty. onCreate sets up the
 * window and layout, then passes the url through UrlConfig.getStaticUrl to playVideo, which sets
 * the shared GSY player state and starts playback. The resume, stop and destroy callbacks are
 * forwarded to the player view, and every player lookup goes through the view cache.
 */
package com.jalroria.app.music.multi.simplevideo;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.common.ActivityExtensionsKt;
import com.jalroria.app.common.JalroRiaBaseActivity;
import app.common.UrlConfig;
import com.jalroria.app.common.ui.simplevideo.BYSimpleVideoPlayer;
import com.jalroria.app.music.multi.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.HashMap;

public final class SimpleVideoActivity extends JalroRiaBaseActivity implements View.OnClickListener {

    /**
     * Map from view id to the view found for it, created lazily by _$_findCachedViewById.
     */
    public HashMap cachedViews;

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    public final void playVideo(String url, String title) {
        // These two settings act on static and singleton GSY state, so they are set again before
        // each playback rather than kept per view.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        GSYVideoManager.instance().setNeedMute(false);
        ((BYSimpleVideoPlayer) _$_findCachedViewById(R.id.simple_video)).setDismissControlTime(5 * 1000);
        // The back button is part of the player's own layout, so it is found through the player
        // view; its clicks reach onClick, which finishes the activity.
        ImageView backIv = ((BYSimpleVideoPlayer) _$_findCachedViewById(R.id.simple_video)).findViewById(R.id.back);
        backIv.setOnClickListener(this);
        ((BYSimpleVideoPlayer) _$_findCachedViewById(R.id.simple_video)).playUrl(url, title);
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Runs before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_video);
        String optUrl = ActivityExtensionsKt.optString(this, "url");
        if (optUrl == null) {
            optUrl = "";
        }
        if (optUrl.length() == 0) {
            finishWithMessage("参数异常");
            return;
        }
        String optTitle = ActivityExtensionsKt.optString(this, "title");
        if (optTitle == null) {
            optTitle = "";
        }
        playVideo(UrlConfig.getStaticUrl(optUrl), optTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BYSimpleVideoPlayer) _$_findCachedViewById(R.id.simple_video)).release();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BYSimpleVideoPlayer) _$_findCachedViewById(R.id.simple_video)).onVideoResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BYSimpleVideoPlayer) _$_findCachedViewById(R.id.simple_video)).onVideoPause();
    }

    public View _$_findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap<>();
        }
        View view = (View) cachedViews.get(id);
        // A missing view is stored as null as well, so it is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

}
