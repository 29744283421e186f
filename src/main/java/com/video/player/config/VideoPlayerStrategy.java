package com.video.player.config;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * App-wide settings of the video player.
 */
public final class VideoPlayerStrategy {

    private VideoPlayerStrategy() {
    }

    /**
     * Which view the player draws its frames into, one of the player's render types.
     */
    public static void configRenderType(int renderType) {
        GSYVideoType.setRenderType(renderType);
    }
}
