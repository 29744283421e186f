/*
 * Reports one of two outcomes: a list of download items, or an error string.
 */
package app.music.score.support;

import java.io.IOException;
import java.util.ArrayList;

public interface ScoreCallback {
    void onSuccess(ArrayList<ScoreDataDownloader.DownloadItem> list) throws IOException;
    void onError(String result);
}
