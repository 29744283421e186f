// Stand-in for GSYVideoPlayer (not served by any registry): the kind of player core the library
// would create. In the stand-in every kind plays through android.media.MediaPlayer
// (GSYVideoBaseManager); the chosen class is only recorded.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
