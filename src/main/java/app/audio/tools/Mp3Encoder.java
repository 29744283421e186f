/*
 * Encodes a PCM file into MP3 through the Lame wrapper. It then measures the result's length with
 * MediaPlayer and stores it in the shared static duration field, which getDuration reads.
 */
package app.audio.tools;

import android.media.MediaPlayer;

import com.jalroria.app.common.util.Lame;

import java.io.IOException;

public final class Mp3Encoder {
    public static final Lame encoder = new Lame();
    public static int duration = 0;

    public static final Mp3Encoder instance = new Mp3Encoder();

    public final int getDuration() {
        return duration;
    }

    public final void readDuration(String path) {
        MediaPlayer mediaPlayer;
        mediaPlayer = new MediaPlayer();
        try {
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }

    }

    public final boolean encodePcmToMp3(String pcmPath, String mp3Path) {
        // Reset first, so a failed init or a failed duration read leaves duration at 0 rather than
        // the previous file's value.
        duration = 0;
        boolean encode = false;
        if (encoder.init(pcmPath, 1, 128, 44100, 5, mp3Path) == 0) {
            encode = true;
            encoder.encode(1);
            encoder.destroy();
            readDuration(mp3Path);
        }
        return encode;
    }
}
