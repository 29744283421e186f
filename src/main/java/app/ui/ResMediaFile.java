/*
 * A BYMediaFile built from a title and flag with null as its middle argument, carrying the
 * OssResourceFile separately in a public mutable field.
 */
package app.ui;

import com.jalroria.lib.biz.mediaplayer.BYMediaFile;

import kotlin.jvm.internal.Intrinsics;

public final class ResMediaFile extends BYMediaFile {
    public OssResourceFile resFile;

    public ResMediaFile(String title, OssResourceFile resFile, boolean z) {
        super(title, null, z);
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(resFile, "resFile");
        this.resFile = resFile;
    }
}
