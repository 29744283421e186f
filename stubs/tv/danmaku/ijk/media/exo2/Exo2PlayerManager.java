// Stand-in for GSYVideoPlayer's ExoPlayer core (not served): a name to choose in PlayerFactory;
// playback goes through android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
