/*
 * Accepts file names ending in .mid. The false flag makes the match case-sensitive, so names
 * ending in .MID are rejected.
 */
package app.file;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.text.StringsKt;

/**过滤文件类型**/
public final class MidFileFilter implements FilenameFilter {

    private MidFileFilter() {
    }

    public static final MidFileFilter INSTANCE = new MidFileFilter();

    @Override
    public final boolean accept(File file, String name) {

        return StringsKt.endsWith(name, ".mid", false);
    }
}
