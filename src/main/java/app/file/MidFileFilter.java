package app.file;

import java.io.File;
import java.io.FilenameFilter;

import m.x.n_2;

/**过滤文件类型**/
public final class MidFileFilter implements FilenameFilter {

    private MidFileFilter() {
    }

    public static final MidFileFilter INSTANCE = new MidFileFilter();

    @Override
    public final boolean accept(File file, String name) {

        return n_2.g(name, ".mid", false, 2, (Object) null);
    }
}
