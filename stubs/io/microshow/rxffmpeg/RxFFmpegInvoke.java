// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which runs FFmpeg from a native library that does
// not load on the JVM. No FFmpeg runs here: a command ends at once as failed, and the listener is
// told so through onError, as it is when FFmpeg fails; callers then take their error path (for an
// upload, the original file instead of the compressed one).
package io.microshow.rxffmpeg;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the command on the calling thread and reports its end to the listener.
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        if (listener != null) {
            listener.onError("FFmpeg is not available: " + String.join(" ", command));
        }
        return 1;
    }

    public void onClean() {
    }

    public void onDestroy() {
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
