/*
 * Compresses videos by building an FFmpeg command line and running it through RxFFmpeg, and grabs
 * a still frame with MediaMetadataRetriever. All work sits on the nested helper reached through
 * the static Companion. compressVideo fixes the bitrate at 1500k, then defers to the bitrate form.
 * That form fits frames larger than 1920x1080 pixels into 1920x1080 for landscape or 1080x1920 for
 * portrait, keeping the aspect ratio, and encodes H.264 at 24 fps. release cleans up and destroys
 * the shared FFmpeg instance, so it belongs after compression has finished.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import io.microshow.rxffmpeg.AudioVideoUtils;
import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

public final class VideoProcessor {

    public static final VideoProcessor.VideoProcessorHelper Companion = new VideoProcessor.VideoProcessorHelper((kotlin.jvm.internal.DefaultConstructorMarker) null);

    public static final class VideoProcessorHelper {

        public VideoProcessorHelper() {
        }

        // $FF: synthetic method
        public VideoProcessorHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final void compressVideo(String originPath, String targetPath, RxFFmpegInvoke.IFFmpegListener listener) {
            compressVideoWithBitrate(originPath, targetPath, "1500k", listener);
        }

        public final void compressVideoWithBitrate(
                String originPath, String targetPath, String compressBitRate, RxFFmpegInvoke.IFFmpegListener listener) {

            int width = AudioVideoUtils.getVideoWidth(originPath);
            int height = AudioVideoUtils.getVideoHeight(originPath);
            String info = width + " XX " + height;
            Logger.Companion.log("Service size", info);
            RxFFmpegCommandList commands = new RxFFmpegCommandList();
            commands.append("-i");
            commands.append(originPath);
            // 2073600 is 1920*1080. A 3840x2160 source gets scale 0.5 and "-s 1920x1080". A
            // 1080x1920 source is not larger, so it gets no -s and keeps its size.
            if (width * height > 2073600) {
                commands.append("-s");
                int maxWidth = width > height ? 1920 : 1080;
                int maxHeight = width > height ? 1080 : 1920;
                double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
                // Each side is truncated, then rounded down to an even number, because libx264
                // with the usual 4:2:0 pixel format needs even sizes. For example, 2000x3001 gives
                // scale min(0.54, 0.6398) = 0.54, which produces 1080x1620.
                int scaledWidth = ((int) (width * scale)) / 2 * 2;
                int scaledHeight = ((int) (height * scale)) / 2 * 2;
                commands.append(scaledWidth + "x" + scaledHeight);
            }
            commands.append("-b");
            commands.append(compressBitRate);
            commands.append("-r");
            commands.append("24");
            commands.append("-vcodec");
            commands.append("libx264");
            commands.append("-preset");
            commands.append("superfast");
            commands.append(targetPath);
            String[] executeCommand = commands.build(true);
            // Progress, completion and errors reach the caller only through the listener passed
            // in.
            RxFFmpegInvoke.getInstance().runCommand(executeCommand, listener);
        }

        /**
         * Returns the retriever's default frame, or null when setDataSource rejects the path with
         * IllegalArgumentException. The retriever is released on every path.
         */
        public final Bitmap captureFrame(String path) {
            try {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Bitmap bitmap = null;

                Bitmap frame;
                try {
                    mediaMetadataRetriever.setDataSource(path);
                    frame = mediaMetadataRetriever.getFrameAtTime();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return bitmap;
                } finally {
                    mediaMetadataRetriever.release();
                }

                bitmap = frame;
                return bitmap;
            } catch (Throwable thrown) {
                // release() may declare a checked exception; pass it on unchanged
                throw rethrow(thrown);
            }
        }

        public final void release() {
            RxFFmpegInvoke.getInstance().onClean();
            RxFFmpegInvoke.getInstance().onDestroy();
        }

        /**
         * Throws any throwable without wrapping it, through an unchecked generic cast. The
         * RuntimeException return type only lets callers write "throw rethrow(...)".
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
