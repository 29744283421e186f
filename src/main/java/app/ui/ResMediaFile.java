package app.ui;

import com.jalroria.lib.biz.mediaplayer.BYMediaFile;

import m.q.c.i_2;

public final class ResMediaFile extends BYMediaFile {
    public OssResourceFile resFile;

    public ResMediaFile(String title, OssResourceFile resFile, boolean z) {
        // The superclass always gets null as its second argument from here; resFile is kept
        // separately.
        super(title, null, z);
        i_2.c(title, "title");
        i_2.c(resFile, "resFile");
        this.resFile = resFile;
    }
}
