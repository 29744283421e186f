/*
 * Recording file formats, each carrying its file extension with the leading dot.
 */
package com.jalroria.app.common.record;

/*录制格式*/
public enum RecordFormat {
    PCM(".pcm"), WAV(".wav");

    public final String extension;

    RecordFormat(String extension) {
        this.extension = extension;
    }

    public final String getExtension() {
        return extension;
    }
}
