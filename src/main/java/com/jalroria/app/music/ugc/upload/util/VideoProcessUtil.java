package com.jalroria.app.music.ugc.upload.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.common.util.Logger;

import io.microshow.rxffmpeg.AudioVideoUtils;
import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

public final class VideoProcessUtil {

    public static final String cmdStr =
            "ffmpeg -y -i /storage/emulated/0/1/input.mp4 -b 2097k -r 30 -vcodec libx264 -preset superfast /storage/emulated/0/1/result.mp4";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final void releaseFFmpeg() {
            RxFFmpegInvoke.getInstance().onClean();
            RxFFmpegInvoke.getInstance().onDestroy();
        }

        /**
         * Re-encodes to H.264 at a fixed 1500k bitrate and 24 fps; the result arrives through the
         * listener.
         */
        public final void transcode(String originPath, String targetPath, RxFFmpegInvoke.IFFmpegListener iFFmpegListener) {
            int videoWidth = AudioVideoUtils.getVideoWidth(originPath);
            int videoHeight = AudioVideoUtils.getVideoHeight(originPath);
            Logger.Companion logger = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append(videoWidth);
            sb.append(" XX ");
            sb.append(videoHeight);
            logger.log("Service size", sb.toString());
            RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
            rxFFmpegCommandList.append("-i");
            rxFFmpegCommandList.append(originPath);
            // Scale down anything larger than 1080p, keeping the orientation
            if (videoWidth * videoHeight > 1920 * 1080) {
                // For example, 2560x1440 is 3,686,400 pixels, above 2,073,600, so it becomes
                // 1920x1080. Other shapes keep their aspect ratio, so 2000x2000 becomes 1080x1080.
                rxFFmpegCommandList.append("-s");
                double scale = Math.min(1920.0 / Math.max(videoWidth, videoHeight),
                        1080.0 / Math.min(videoWidth, videoHeight));
                int scaledWidth = ((int) (videoWidth * scale)) / 2 * 2;
                int scaledHeight = ((int) (videoHeight * scale)) / 2 * 2;
                rxFFmpegCommandList.append(scaledWidth + "x" + scaledHeight);
            }
            rxFFmpegCommandList.append("-b");
            rxFFmpegCommandList.append("1500k");
            rxFFmpegCommandList.append("-r");
            rxFFmpegCommandList.append("24");
            rxFFmpegCommandList.append("-vcodec");
            rxFFmpegCommandList.append("libx264");
            rxFFmpegCommandList.append("-preset");
            rxFFmpegCommandList.append("superfast");
            // ffmpeg treats the trailing path as the output, so it must follow every option.
            rxFFmpegCommandList.append(targetPath);
            RxFFmpegInvoke.getInstance().runCommand(rxFFmpegCommandList.build(true), iFFmpegListener);
        }

        /**
         * Returns null when the source is rejected; any other failure releases the retriever and
         * is rethrown.
         */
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
                mediaMetadataRetriever.release();
                throw throwable;
            }
            // This is reached on success and after IllegalArgumentException, so each path releases
            // the retriever exactly once.
            mediaMetadataRetriever.release();
            return bitmap;
        }
    }
}
