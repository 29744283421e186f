// Stand-in for GSYVideoPlayer (not served by any registry): turns the activity between portrait
// and landscape for a full-screen player. The sensor listener of the library is not kept; enable
// only records whether rotation may follow the device.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private Activity activity;
    private final StandardGSYVideoPlayer videoPlayer;
    private boolean enable = true;
    private boolean isPause;
    private int isLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    /** Portrait goes to landscape and landscape back to portrait, as the full-screen button does. */
    public void resolveByClick() {
        if (activity == null) {
            return;
        }
        if (isLand == 0) {
            isLand = 1;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Back to portrait; returns how long the caller should wait for the turn (0 when none). */
    public int backToProtVideo() {
        if (isLand > 0 && activity != null) {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        activity = null;
    }

    public int getIsLand() {
        return isLand;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public StandardGSYVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }
}
