/*
 * Static helpers for score code: an app storage subdirectory, a signed image URL, and a beat
 * length in milliseconds.
 */
package app.music.score.support;

import android.content.Context;
import android.os.Environment;

import app.common.UrlConfig;
import com.jalroria.lib.biz.oss.BizType;
import lib.oss.download.DownloadManager;
import lib.oss.download.Downloader;

import java.io.File;

public final class ScoreUtilsKt {
    /**
     * Uses the app's external files directory when external storage reports mounted, and the
     * internal files directory otherwise. It creates the named subdirectory if it is absent and
     * returns its absolute path.
     */
    public static final String getAppSubDir(Context context, String dir) {
        String basePath;
        String externalPath;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                externalPath = externalFilesDir.getAbsolutePath();
            } else {
                externalPath = null;
            }
            basePath = externalPath;
        } else {
            File filesDir = context.getFilesDir();
            basePath = filesDir.getAbsolutePath();
        }
        File file = new File(basePath + "/" + dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    public static final String getOssImageUrl(String imgPath) {
        String signedUrl;
        // Only one leading slash is stripped.
        if (imgPath.startsWith("/")) {
            imgPath = imgPath.substring(1);
        }
        Downloader signer = DownloadManager.INSTANCE.getSigner(UrlConfig.getResourceBaseUrl());
        if (signer != null) {
            signedUrl = signer.signUrl(UrlConfig.getBucketNameFor(BizType.SCORE), imgPath, 3600L);
        } else {
            signedUrl = null;
        }
        // A missing signer and a null signed URL both end as an empty string, so this method never
        // returns null.
        if (signedUrl == null) {
            return "";
        }
        return signedUrl;
    }

    public static final long getBeatDurationMs(int count, int tempo, int divisor) {
        // Computes count × 60000 / tempo / divisor and rounds it. For example, count 1, tempo 120
        // and divisor 2 give 60000 / 120 / 2 = 250 ms.
        return Math.round((float) (count * 60000) / tempo / divisor);
    }
}
