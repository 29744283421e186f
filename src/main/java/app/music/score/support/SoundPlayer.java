/*
 * Plays short sounds from a SoundPool shared through SoundPoolManager, using resMap to turn a
 * sound index into a loaded sound id. volume drives playback, and defaultVolume is the value
 * restoreVolume returns to. playStartSound keeps its stream id so that stopLastSound can stop it
 * later.
 */
package app.music.score.support;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalroria.app.common.config.score.sound.SoundPoolManager;

import java.util.LinkedHashMap;

import kotlin.KotlinNullPointerException;

public final class SoundPlayer {
    public int streamId;
    public float volume = 1.0f;
    public float defaultVolume = 1.0f;
    public SoundPool soundPool = SoundPoolManager.instance.getPool();
    public LinkedHashMap<Integer, Integer> resMap;

    /**
     * Throws at once when the scheme has no loaded sounds, so no player exists that cannot resolve
     * any index.
     */
    public SoundPlayer(int soundScheme) {
        LinkedHashMap<Integer, Integer> soundIds = SoundPoolManager.instance.getSoundIds(soundScheme);
        this.resMap = soundIds;
        if (soundIds == null || soundIds.size() == 0) {
            throw new KotlinNullPointerException("soundPool resMap is null or size==0");
        }
    }

    /**
     * Scheme 1, the default the masked constructor below falls back to.
     */
    public SoundPlayer() {
        this(1);
    }

    // Default-argument constructor: bit 0 of the mask selects the default sound scheme.
    public SoundPlayer(int soundScheme, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 1 : soundScheme);
    }

    public final int playLooped(int soundIndex, float volume, int priority) {
        SoundPool pool = this.soundPool;
        Integer soundId = this.resMap.get(soundIndex);
        // An index missing from resMap gives null, and intValue then throws. Loop 0 plays the
        // sound once at rate 1.0, and SoundPool returns 0 if it could not start the stream.
        return pool.play(soundId.intValue(), volume, volume, priority, 0, 1.0f);
    }

    public final int playSound(int soundIndex, float volume) {
        return playLooped(soundIndex, volume, 0);
    }

    
    public final int playOrMute(int soundIndex, boolean isMute ) {
        // A muted sound still plays, at volume 0, so a stream id is still returned.
        return playSound(soundIndex, isMute ? 0.0f : this.volume);
    }

    public final int playAlternateSound(float volume, int priority) {
        return soundPool.play(SoundPoolManager.instance.getTickSoundId(), volume, volume, priority, 0, 1.0f);
    }

    public final void restoreVolume() {
        // A default of 0 would restore silence, so both values reset to 1.0 instead. For example,
        // after setVolume(0f), restoreVolume sets volume to 1.0.
        if (this.defaultVolume == 0.0f) {
            volume = 1.0f;
            defaultVolume = 1.0f;
        } else {
            volume = defaultVolume;
        }
    }

    
    public final void unloadSound() {
        this.soundPool.unload(SoundPoolManager.instance.getEffectSoundId());
    }

    public final void playStartSound() {
        this.streamId = this.soundPool.play(SoundPoolManager.instance.getEffectSoundId(), 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public final void setStreamVolume(int streamId, float leftVolume, float rightVolume) {
        this.soundPool.setVolume(streamId, leftVolume, rightVolume);
    }

    public final void stopSound(int streamId) {
        this.soundPool.stop(streamId);
    }

    public final void stopLastSound() {
        // streamId starts at 0, and SoundPool returns 0 when play fails, so only a started stream
        // is stopped.
        if (this.streamId > 0) {
            stopSound(this.streamId);
        }
    }

    public final void setVolume(float volume) {
        this.volume = volume;
        this.defaultVolume = volume;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the main thread and uses msg.arg1 as a
     * key into resMap.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        
        

        @Override
        public void handleMessage( Message msg) {
            SoundPlayer.this.playSound(SoundPlayer.this.resMap.get(msg.arg1).intValue(), SoundPlayer.this.volume);
        }
    };
}
