/*
 * Groups static video helpers behind one shared Companion instance. transcode hands paths and a
 * caller's ffmpeg listener to VideoProcessor, releaseFFmpeg tears down the RxFFmpeg instance, and
 * extractFrame pulls a still frame with MediaMetadataRetriever.
 */
package com.jalroria.app.music.ugc.upload.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.common.util.VideoProcessor;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public final class VideoProcessUtil {

    /**
     * Fixed ffmpeg command: -y overwrites the output, which is re-encoded with libx264 at 30 fps
     * using the superfast preset.
     */
    public static final String cmdStr =
            "ffmpeg -y -i /storage/emulated/0/1/input.mp4 -b 2097k -r 30 -vcodec libx264 -preset superfast /storage/emulated/0/1/result.mp4";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * Cleans the shared RxFFmpegInvoke instance before destroying it.
         */
        public final void releaseFFmpeg() {
            RxFFmpegInvoke.getInstance().onClean();
            RxFFmpegInvoke.getInstance().onDestroy();
        }

        public final void transcode(String originPath, String targetPath, RxFFmpegInvoke.IFFmpegListener iFFmpegListener) {
            // The same command as the app's other compressor at this bitrate.
            VideoProcessor.Companion.compressVideo(originPath, targetPath, iFFmpegListener);
        }

        public final Bitmap extractFrame(String filePath) throws java.io.IOException {
            Bitmap bitmap;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);
                bitmap = mediaMetadataRetriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                bitmap = null;
            } catch (Throwable throwable) {
                // Any other failure skips the release below, so the retriever is released here
                // before rethrowing.
                mediaMetadataRetriever.release();
                throw throwable;
            }
            mediaMetadataRetriever.release();
            return bitmap;
        }
    }
}
