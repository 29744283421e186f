// Stand-in for the app's JNI binding of the LAME MP3 encoder (a native library, no artifact in any
// registry). It encodes nothing: encode() writes the recorded 16-bit PCM unchanged inside a WAV
// container (RIFF header + samples) under the requested output name, so the file plays and its
// duration reads right although its name ends in ".mp3".
package com.jalroria.app.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Lame {
    private File pcmFile;
    private File outFile;
    private int channels;
    private int sampleRate;

    /** 0 when the PCM file can be read, -1 otherwise (bit rate and quality mean nothing here). */
    public int init(String pcmPath, int numChannels, int bitRate, int sampleRate, int quality, String mp3Path) {
        File pcm = pcmPath == null ? null : new File(pcmPath);
        if (pcm == null || !pcm.isFile() || !pcm.canRead() || mp3Path == null || numChannels < 1 || sampleRate < 1) {
            return -1;
        }
        pcmFile = pcm;
        outFile = new File(mp3Path);
        channels = numChannels;
        this.sampleRate = sampleRate;
        return 0;
    }

    /** Writes the output; returns its size in bytes, or -1 without a successful init or on failure. */
    public int encode(int flush) {
        if (pcmFile == null) {
            return -1;
        }
        long dataSize = pcmFile.length();
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmFile));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outFile))) {
            out.write(wavHeader(dataSize));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return -1;
        }
        return (int) (44 + dataSize);
    }

    public void destroy() {
        pcmFile = null;
        outFile = null;
    }

    private byte[] wavHeader(long dataSize) {
        int byteRate = sampleRate * channels * 2;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataSize));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * 2);
        putShort(h, 34, 16);
        put(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
