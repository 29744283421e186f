/*
 * Plays score audio on top of a GSY video player and reports state changes to one optional
 * ScoreAudioListener. playObjectKey hands an object key to a SignedUrlTask on a background
 * executor. That task signs a URL and posts a SignedUrlPlayTask back through mainHandler, which
 * sets up and starts playback. play() starts, pauses or resumes based on the current player state.
 * The overridden player callbacks forward preparation, buffering, completion and errors to the
 * listener, and the buffering flag carries across buffering updates.
 */
package com.jalroria.app.music.score.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.common.util.Logger;
import task.scheduler.TaskExecutor;
import com.jalroria.lib.task.manager.TaskManager;
import com.jalroria.lib.util.ToastUtil;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import kotlin.text.StringsKt;

/**
 * 乐谱音频
 */
public final class ScoreAudioPlayer extends StandardGSYVideoPlayer
{
    /**
     * Simple class name, read by SignedUrlTask and SignedUrlPlayTask through getLogTag.
     */
    public final String logTag;
    public final Handler mainHandler;
    public ScoreAudioListener scoreAudioListener;
    /**
     * True from the first buffering update until an update of 95 percent or more clears it.
     */
    public boolean buffering;

    public ScoreAudioPlayer(Context context)
    {
        super(context);

        String simpleName = ScoreAudioPlayer.class.getSimpleName();
        logTag = simpleName;
        // Bound to the main looper so background tasks can post player calls back to the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final Handler getMainHandler(ScoreAudioPlayer player)
    {
        return player.mainHandler;
    }

    public static final String getLogTag(ScoreAudioPlayer player)
    {
        return player.logTag;
    }

    public static boolean playObjectKeyDefault(ScoreAudioPlayer scoreAudioPlayer, String str, boolean z10, int i10, Object obj)
    {
        // Bit 2 of the mask forces cache to false, e.g. a mask of 2 calls playObjectKey(str,
        // false); other masks keep z10.
        if ((i10 & 2) != 0)
        {
            z10 = false;
        }
        return scoreAudioPlayer.playObjectKey(str, z10);
    }

    /**
     * 播放音频
     *
     * @param objectKey 对象key，开头的/会被去掉
     * @param cache     是否启用缓存
     * @return 已提交播放任务
     */
    public final boolean playObjectKey(String objectKey, boolean cache)
    {
        // Only one leading slash is removed, e.g. "/score/a.mp3" becomes "score/a.mp3".
        if (StringsKt.startsWith(objectKey, "/", false))
        {
            String substring = objectKey.substring(1);
            objectKey = substring;
        }

        Logger.Companion.log(logTag, "key:" + objectKey);
        TaskManager taskManager = TaskManager.INSTANCE;
        TaskExecutor executor = taskManager.getExecutor(3);
        // Signing runs off the calling thread, and true is returned once the task is submitted,
        // before any URL is signed or playback starts.
        executor.execute(new SignedUrlTask(this, objectKey, cache));
        return true;
    }

    public final void pausePlayback()
    {
        // Other states are left alone; after pausing the shared GSYVideoManager, the state field
        // is set by hand.
        if (getCurrentState() == CURRENT_STATE_PLAYING)
        {
            GSYVideoManager.instance().pause();
            if (scoreAudioListener != null)
            {
                ScoreAudioListener listener = scoreAudioListener;
                if (listener != null)
                {
                    listener.onPause();
                }
            }
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    /**
     * 播放乐谱音频状态回调
     */
    public interface ScoreAudioListener
    {
        /**
         * 缓存中
         */
        void onBuffering();

        /**
         * 就绪
         */
        void onReady();

        /**
         * 播放错误
         */
        void onError2();

        /**
         * 播放中
         */
        void onStart();

        /**
         * 播放暂停
         */
        void onPause();

        /**
         * 播放完成
         */
        void onComplete();
    }

    @Override
    public void onAutoCompletion()
    {
        super.onAutoCompletion();
        if (scoreAudioListener != null)
        {
            ScoreAudioListener listener = scoreAudioListener;
            if (listener != null)
            {
                listener.onComplete();
            }
        }
        Logger.Companion.log(logTag, "onAutoCompletion");
    }

    @Override
    public void onBufferingUpdate(int percent)
    {
        super.onBufferingUpdate(percent);
        // Example: updates 10, 50 and 96 give onBuffering at 10, nothing at 50, and onReady at 96
        // with the flag cleared. Any later update at 95 or above therefore fires onBuffering and
        // then onReady again.
        if (!buffering)
        {
            if (scoreAudioListener != null)
            {
                ScoreAudioListener listener = scoreAudioListener;
                if (listener != null)
                {
                    listener.onBuffering();
                }
            }
            Logger.Companion.log(logTag, "buffering start:" + percent);
            buffering = true;
        }
        if (percent >= 95)
        {
            if (scoreAudioListener != null)
            {
                ScoreAudioListener listener2 = scoreAudioListener;
                if (listener2 != null)
                {
                    listener2.onReady();
                }
            }
            buffering = false;
        }
    }

    /**
     * Empty body, so the base onCompletion handling does not run here; the listener hears of the
     * end only through onAutoCompletion.
     */
    @Override
    public void onCompletion()
    {
    }

    @Override
    public void onError(int what, int extra)
    {
        super.onError(what, extra);
        ToastUtil toastUtil = ToastUtil.INSTANCE;
        Context context = getContext();
        // Shows a "播放失败" (playback failed) toast before the listener gets onError2.
        toastUtil.show(context, "播放失败");

        if (scoreAudioListener != null)
        {
            ScoreAudioListener listener = scoreAudioListener;
            if (listener != null)
            {
                listener.onError2();
            }
        }
        Logger.Companion.log(logTag, "onError");
    }

    @Override
    public void onPrepared()
    {
        // onReady is sent here and also from onBufferingUpdate at 95 percent or more, so a
        // listener may receive it more than once.
        super.onPrepared();
        if (scoreAudioListener != null)
        {
            ScoreAudioListener listener = scoreAudioListener;
            if (listener != null)
            {
                listener.onReady();
            }
        }
        Logger.Companion.log(logTag, "prepared");
    }

    @Override
    public void onVideoPause()
    {
        super.onVideoPause();
    }

    @Override
    public void onVideoResume()
    {
        super.onVideoResume();
    }

    public final void play()
    {
        // Idle, errored or finished states start from scratch through startPlayLogic. PLAYING
        // pauses, PAUSE resumes, and any other state makes no change.
        if (getCurrentState() == CURRENT_STATE_ERROR
                || getCurrentState() == CURRENT_STATE_NORMAL
                || getCurrentState() == CURRENT_STATE_AUTO_COMPLETE)
        {
            startPlayLogic();
            if (scoreAudioListener != null)
            {
                ScoreAudioListener listener = scoreAudioListener;
                if (listener != null)
                {
                    listener.onStart();
                }
                return;
            }
            return;
        }
        if (getCurrentState() == CURRENT_STATE_PLAYING)
        {
            GSYVideoManager.instance().pause();
            if (scoreAudioListener != null)
            {
                ScoreAudioListener listener2 = scoreAudioListener;
                if (listener2 != null)
                {
                    listener2.onPause();
                }
            }
            // Setting mCurrentState directly sends the next play() call to the resume branch.
            mCurrentState = CURRENT_STATE_PAUSE;
            return;
        }
        if (getCurrentState() == CURRENT_STATE_PAUSE)
        {
            GSYVideoManager.instance().start();
            if (scoreAudioListener != null)
            {
                ScoreAudioListener listener3 = scoreAudioListener;
                if (listener3 != null)
                {
                    listener3.onStart();
                }
            }
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public final void setScoreAudioListener(ScoreAudioListener scoreAudioListener)
    {
        this.scoreAudioListener = scoreAudioListener;
    }

    public final ScoreAudioListener getScoreAudioListener()
    {
        return scoreAudioListener;
    }
}
