/*
 * Gives every callback of the video player's VideoAllCallBack interface an empty body, so a
 * listener can be written as a subclass that overrides only the events it reacts to. The class is
 * abstract even though it declares no abstract methods, so it can only be used through a subclass,
 * often an anonymous one.
 */
package app.advertisement;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * No-op implementation of the player callbacks; subclasses override only the events they need.
 */
public abstract class PlayerEventAdapter implements VideoAllCallBack {
    /**
     * Every method here receives the url and the varargs objects and ignores both, so a subclass
     * that needs them must read them in its own override.
     */
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    /**
     * Stop, resume, seekbar and blank clicks each have a separate fullscreen callback, so a
     * subclass that must react in both modes overrides both methods of the pair.
     */
    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }
}
