// Stand-in for GSYVideoPlayer's ijkplayer core (native, not served): a name to choose in
// PlayerFactory; playback goes through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
}
