/*
 * Accepts file names ending in .xml. The false flag makes the match case-sensitive, so names
 * ending in .XML are rejected.
 */
package app.file;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.text.StringsKt;

public final class XmlFileFilter  implements FilenameFilter {
    private XmlFileFilter() {
    }

    public static final  XmlFileFilter INSTANCE = new  XmlFileFilter();

    @Override
    public final boolean accept(File file, String name) {

        return StringsKt.endsWith(name, ".xml", false);
    }
}
