// Stand-in for RxFFmpeg (io.microshow.rxffmpeg): a video's size, read with the platform's media
// metadata reader instead of FFmpeg; 0 when it cannot be read.
package io.microshow.rxffmpeg;

import android.media.MediaMetadataRetriever;

public class AudioVideoUtils {
    public static int getVideoWidth(String path) {
        return read(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return read(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    private static int read(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
