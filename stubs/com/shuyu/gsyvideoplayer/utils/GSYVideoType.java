// Stand-in for GSYVideoPlayer (not served by any registry): the process-wide show (scaling) and
// render types. The stand-in renders through a TextureView whatever is set.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    public static final int SCREEN_TYPE_FULL = 4;
    public static final int SCREEN_MATCH_FULL = -4;

    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    private static int showType = SCREEN_TYPE_DEFAULT;
    private static int renderType = TEXTURE;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }
}
