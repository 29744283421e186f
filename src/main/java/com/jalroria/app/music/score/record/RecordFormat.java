/*
 * Audio recording formats, each holding the filename extension, dot included, that getExtension
 * returns.
 */
package com.jalroria.app.music.score.record;

public enum RecordFormat {
    PCM(".pcm"),
    WAV(".wav");

    public final String extension;

    RecordFormat(String mExtension) {
        this.extension = mExtension;
    }

    public final String getExtension() {
        return this.extension;
    }
}
