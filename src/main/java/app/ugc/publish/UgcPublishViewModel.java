/*
 * Supports the publish screen in two ways. It reports events to StatisticTracker, carrying an
 * optional flag as a "private" attribute. It also saves a cover bitmap as a JPEG under the app
 * cache directory and returns the file's path.
 */
package app.ugc.publish;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

import app.common.util.StatisticTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import lib.util.AppUtil;

public final class UgcPublishViewModel extends ViewModel {
    /**
     * Default-argument entry point: bit 2 of i2 resets i to 0, and bit 4 resets num to null before
     * the full call. For example, i2 = 6 turns any i and num into reportEvent(str, 0, null).
     */
    public static void reportEvent$default(UgcPublishViewModel ugcPublishViewModel, String str, int i, Integer num, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            i = 0;
        }
        if ((i2 & 4) != 0) {
            num = null;
        }
        ugcPublishViewModel.reportEvent(str, i, num);
    }

    public final void reportEvent(String str) {
        reportEvent(str, 0, null);
    }

    public final void reportEvent(String str, int i) {
        reportEvent(str, i, null);
    }

    /**
     * The attribute map stays empty unless num is given, so reportEvent(id, 3, 1) tracks id with
     * count 3 and {private=1}.
     */
    public final void reportEvent(String str, int i, Integer num) {
        Intrinsics.checkParameterIsNotNull(str, "eventId");
        HashMap hashMap = new HashMap();
        if (num != null) {
            int intValue = num.intValue();
            hashMap.put("private", num);
        }
        StatisticTracker.INSTANCE.trackEventWithCount(str, i, hashMap);
    }

    /**
     * Returns the absolute path of cacheDir/thumb/<current millis>.jpg written at JPEG quality 70.
     * It returns an empty string when bitmap is null or when opening or writing the file throws an
     * IOException.
     */
    public final String saveThumbnail(Bitmap bitmap) {
        if (bitmap != null) {
          //获取缓存地址
            File cacheDir = AppUtil.Companion.getInstance().getCacheDir();

          //定义一个存放封面的目录
            File file = new File(cacheDir != null ? cacheDir.getAbsolutePath() : null, "/thumb");
            FileOutputStream fileOutputStream = null;
            try {
               // 如果这个目录不存在就创建
                if (!file.exists()) {
                    // The result of mkdirs is not checked; if the directory is still missing, the
                    // stream constructor throws and the method ends with an empty string.
                    file.mkdirs();
                }

              //将文件转换成文件输出流，并写入
                String sb = file.toString() + "/";
                // For example, a save at millisecond T writes <cache>/thumb/T.jpg.
                File file2 = new File(sb, System.currentTimeMillis() + ".jpg");
                fileOutputStream = new FileOutputStream(file2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                fileOutputStream.flush();
                Intrinsics.checkExpressionValueIsNotNull(file2.getAbsolutePath(), "file.absolutePath");
                // The finally block still closes the stream before this path reaches the caller.
                return file2.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        return "";
    }
}
