package com.jalroria.lib.biz.mediaplayer;

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

/**
 * Detail screen over a list player. The screen sets its player up itself (initVideo); rotation
 * does not follow the device.
 */
public abstract class BYDetailBaseActivity<T extends BYMediaFile> extends GSYBaseActivityDetail<BYListMediaPlayer<T>> {

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        return new GSYVideoOptionBuilder();
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return false;
    }
}
