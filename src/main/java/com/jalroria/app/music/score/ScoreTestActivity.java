/*
 * Test screen whose button plays test.mp3 from the app's external files directory through a GSY
 * standard player, or shows a toast when the file is absent. The player is created in
 * initPlayButton and released in onDestroy.
 */
package com.jalroria.app.music.score;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.common.IdRes;
import app.common.LayoutIds;
import app.bridge2.ScoreBridgeService;
import com.jalroria.lib.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

public final class ScoreTestActivity extends AppCompatActivity {

    private static final String TAG2 = ScoreTestActivity.class.getSimpleName();
    private ScoreBridgeService service =  new ScoreBridgeService();
    private StandardGSYVideoPlayer videoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_score_test);
        this.initPlayButton();
    }

    @Override
    protected void onDestroy() {
        // Releasing here frees the player's resources when the screen goes away.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    public final void initPlayButton() {
        StandardGSYVideoPlayer player = new StandardGSYVideoPlayer(this);
        this.videoPlayer = player;
        // The player is not released when audio focus is lost, and mute is switched off on the
        // shared manager instance.
        player.setReleaseWhenLossAudio(false);
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(false);
        ((Button)this._$_findCachedViewById(IdRes.btn_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // getExternalFilesDir may return null; absolute is then null and the path becomes
                // "null/test.mp3", which does not exist, so the toast shows.
                File filesDir = ScoreTestActivity.this.getExternalFilesDir(null);
                String absolute = filesDir != null ? filesDir.getAbsolutePath() : null;
                File file = new File(absolute + "/", "test.mp3");
                boolean isEmpty;
                CharSequence path;
                if (file.exists()) {
                    path = file.getAbsolutePath();
                } else {
                    path = "";
                }

                // path is never null at this point; it is empty only when the file was missing.
                if (path != null && path.length() != 0) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                // The file's presence is checked, and the found file is what plays.
                if (isEmpty) {
                    ToastUtil.INSTANCE.showToast(ScoreTestActivity.this, "文件不存在");
                } else {
                    // The player is set up with the file path, caching on and the title "aaa",
                    // then started.
                    player.setUp(path.toString(), true, "aaa");
                    player.startPlayLogic();
                }

            }
        });
    }

    /**
     * Creates the map on first use and caches each lookup by id. A null result is stored too, but
     * because get then returns null, that id is looked up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (__$_findViewCache == null) {
            __$_findViewCache = new HashMap();
        }

        View view = (View)__$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            __$_findViewCache.put(id, view);
        }

        return view;
    }

    public HashMap __$_findViewCache;
}
