// Stand-in for AndroidVideoCache's file-name generator (com.danikula:videocache, not served), under
// the name the app imports: the name a cached media file gets from its url.
package downloader.naming;

public interface FileNameGenerator {
    String fileName(String url);
}
