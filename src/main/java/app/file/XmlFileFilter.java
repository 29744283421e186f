package app.file;

import java.io.File;
import java.io.FilenameFilter;

import m.x.n_2;

public final class XmlFileFilter  implements FilenameFilter {
    private XmlFileFilter() {
    }

    public static final  XmlFileFilter INSTANCE = new  XmlFileFilter();

    @Override
    public final boolean accept(File file, String name) {

        return n_2.g(name, ".xml", false, 2, (Object)null);
    }
}
