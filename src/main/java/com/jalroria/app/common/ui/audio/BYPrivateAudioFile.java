/*
 * Describes one playable audio entry. The media file base class holds the title, and this class
 * adds the album id, entry id, cover URL and the resource file that ResolveTask signs into a
 * playable URL. BYPrivateListAudioPlayer compares resFile values to decide whether a new playlist
 * entry needs reloading, and BYListAudioPlayer reports album id, id, cover and title when playback
 * starts.
 */
package com.jalroria.app.common.ui.audio;

import com.jalroria.lib.biz.mediaplayer.BYMediaFile;

import app.ui.OssResourceFile;

import kotlin.jvm.internal.Intrinsics;

public final class BYPrivateAudioFile extends BYMediaFile {
    public int albumId;

    public String coverUrl;

    public int id;

    public OssResourceFile resFile;

    public final int getAlbumId() {
        return this.albumId;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Throws UninitializedPropertyAccessException if resFile is null; both constructors set it
     * from a non-null argument they check.
     */
    public final OssResourceFile getResFile() {
        OssResourceFile ossResourceFile = this.resFile;
        if (ossResourceFile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resFile");
        }
        return ossResourceFile;
    }

    public final void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public final void setCoverUrl(String coverUrl) {
        Intrinsics.checkNotNullParameter(coverUrl, "<set-?>");
        this.coverUrl = coverUrl;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setResFile(OssResourceFile resFile) {
        Intrinsics.checkNotNullParameter(resFile, "<set-?>");
        this.resFile = resFile;
    }

    /**
     * Every object argument must be non-null; the base class receives the title, null and
     * isAttach.
     */
    public BYPrivateAudioFile(int albumId, int id, String coverUrl, String title, OssResourceFile resFile, boolean isAttach) {
        super(title, null, isAttach);
        Intrinsics.checkNotNullParameter(coverUrl, "coverUrl");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(resFile, "resFile");
        this.coverUrl = "";
        this.albumId = albumId;
        this.id = id;
        this.resFile = resFile;
        this.coverUrl = coverUrl;
    }

    /**
     * albumId stays 0 here, and that 0 is what onPlayStart reports for entries built this way.
     */
    public BYPrivateAudioFile(int id, String coverUrl, String title, OssResourceFile resFile) {
        super(title);
        Intrinsics.checkNotNullParameter(coverUrl, "coverUrl");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(resFile, "resFile");
        this.coverUrl = "";
        this.id = id;
        this.resFile = resFile;
        this.coverUrl = coverUrl;
    }
}
