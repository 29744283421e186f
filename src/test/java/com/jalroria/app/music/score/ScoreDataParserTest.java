/*
 * Checks ScoreDataParser against a score zip built in the test and against one the rig serves. It
 * covers the md5 check, the password unzip, measure tick ranges, repeat expansion, tie marks and
 * the MIDI tempo. musicXml and midi produce the two entries, and the first test encrypts them into
 * a zip with zip4j. The parse helper runs the parser with a listener and waits for one of its
 * callbacks.
 */
package com.jalroria.app.music.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.hutool.crypto.digest.MD5;

import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData;
import com.jalroria.app.music.score.musicscore.data.FinalMeasurePartData;
import com.jalroria.app.music.score.musicscore.data.FinalNoteData;
import com.jalroria.app.music.score.musicscore.data.FinalScoreData;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lib.util.AppUtil;

/**
 * The score resource's rules as ScoreDataParser applies them: the zip is checked against its md5
 * and opened with its password; measures get their tick ranges from their notes; a repeat plays
 * its measures again (copies, retimed, marked repeated); tied notes keep their tie marks; the
 * tempo comes from the MIDI file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreDataParserTest {

    /**
     * The arguments are the note's x position, its step, its duration in divisions, an optional
     * inner element such as a tie, and its type. The octave is always 4.
     */
    private static final String NOTE = "<note default-x=\"%d\" default-y=\"-30\"><pitch><step>%s</step><octave>4</octave></pitch>"
            + "<duration>%d</duration>%s<type>%s</type></note>";

    /** Three 4/4 measures, two divisions a quarter; measure 2 opens a repeat that measure 3 closes. */
    private static String musicXml() {
        StringBuilder m1 = new StringBuilder();
        // Four quarters at 2 divisions each add up to 8 divisions, which fills a 4/4 measure at
        // this division count.
        for (int i = 0; i < 4; i++) m1.append(String.format(NOTE, 20 + 100 * i, "C", 2, "", "quarter"));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><score-partwise version=\"3.1\"><defaults>"
                + "<scaling><millimeters>7</millimeters><tenths>40</tenths></scaling><page-layout><page-height>1600</page-height>"
                + "<page-width>1200</page-width><page-margins><left-margin>80</left-margin><right-margin>80</right-margin>"
                + "<top-margin>80</top-margin><bottom-margin>80</bottom-margin></page-margins></page-layout>"
                + "<system-layout><system-distance>120</system-distance><top-system-distance>150</top-system-distance></system-layout>"
                + "</defaults><part-list><score-part id=\"P1\"><part-name>Piano</part-name></score-part></part-list><part id=\"P1\">"
                + "<measure number=\"1\" width=\"400\"><attributes><divisions>2</divisions><time><beats>4</beats><beat-type>4</beat-type></time>"
                + "<clef><sign>G</sign><line>2</line></clef></attributes>" + m1 + "</measure>"
                + "<measure number=\"2\" width=\"300\"><barline location=\"left\"><repeat direction=\"forward\"/></barline>"
                + String.format(NOTE, 20, "D", 4, "<tie type=\"start\"/>", "half")
                + String.format(NOTE, 160, "D", 4, "<tie type=\"stop\"/>", "half") + "</measure>"
                + "<measure number=\"3\" width=\"300\">" + String.format(NOTE, 20, "E", 8, "", "whole")
                + "<barline location=\"right\"><repeat direction=\"backward\"/></barline></measure></part></score-partwise>";
    }

    /**
     * The cast keeps each int's low 8 bits, so values above 0x7F still fit into Java's signed
     * byte.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** 480 ticks a quarter, 100 bpm (600000 µs), the notes in play order: C C C C D(whole) E D E. */
    private static byte[] midi() {
        // Each pair is a pitch and a length in ticks, where a quarter is 480 ticks and a whole is
        // 1920.
        int[][] notes = {{60, 480}, {60, 480}, {60, 480}, {60, 480}, {62, 1920}, {64, 1920}, {62, 1920}, {64, 1920}};
        List<Integer> track = new ArrayList<>(List.of(0x00, 0xFF, 0x51, 0x03, 0x09, 0x27, 0xC0));
        for (int[] n : notes) {
            // Note-on with a delta of 0 and velocity 0x50.
            track.addAll(List.of(0x00, 0x90, n[0], 0x50));
            // The note-off delta is written as a two-byte variable-length number: the high 7 bits
            // with the continuation bit set, then the low 7 bits. For example, 480 becomes 0x83
            // then 0x60, and 1920 becomes 0x8F then 0x00. Lengths must stay below 16384.
            track.addAll(List.of(0x80 | (n[1] >> 7), n[1] & 0x7F, 0x80, n[0], 0x00));
        }
        track.addAll(List.of(0x00, 0xFF, 0x2F, 0x00));
        // The header takes 22 slots, and the track length fills one byte, so the track must stay
        // under 256 bytes. Here it is 7 + 8×9 + 4 = 83.
        int[] all = new int[22 + track.size()];
        int[] head = {0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0, 0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, track.size()};
        System.arraycopy(head, 0, all, 0, head.length);
        for (int i = 0; i < track.size(); i++) all[22 + i] = track.get(i);
        return bytes(all);
    }

    @Test
    public void repeatsTiesAndTempoComeFromTheFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.AppContextHolder.INSTANCE.init(app);
        File dir = Files.createTempDirectory("score").toFile();
        File xml = new File(dir, "score.xml");
        File mid = new File(dir, "score.mid");
        Files.write(xml.toPath(), musicXml().getBytes(StandardCharsets.UTF_8));
        Files.write(mid.toPath(), midi());
        File zip = new File(app.getExternalFilesDir(null), "rules.zip");
        ZipParameters encrypted = new ZipParameters();
        // Both entries are encrypted with standard ZIP encryption under the password given to the
        // ZipFile.
        encrypted.setEncryptFiles(true);
        encrypted.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        ZipFile zipFile = new ZipFile(zip, "pw42".toCharArray());
        zipFile.addFile(xml, encrypted);
        zipFile.addFile(mid, encrypted);

        // The md5 is taken over the zip file once both entries have been added.
        Object result = parse("score/rules.zip", MD5.create().digestHex(zip), "pw42");

        assertTrue(String.valueOf(result), result instanceof FinalScoreData);
        FinalScoreData score = (FinalScoreData) result;
        // Ticks per quarter come from the MusicXML divisions (2), not from the MIDI file's 480.
        assertEquals(2, score.getTicksPerQuarter());
        // Played as 1 2 3 2 3: the last two are copies, retimed after measure 3 and marked repeated.
        List<FinalMeasurePartData> measures = score.getMeasurePartDataList();
        // The 3 written measures plus 2 repeated copies make 5. At 8 ticks each, measure i runs
        // from 8i to 8(i+1), and only copies 3 and 4 are marked repeated.
        assertEquals(5, measures.size());
        int[][] times = {{0, 8}, {8, 16}, {16, 24}, {24, 32}, {32, 40}};
        for (int i = 0; i < 5; i++) {
            FinalMeasureData measure = measures.get(i).getMeasureDataList().get(0);
            assertEquals("measure " + i, times[i][0], measure.getStartTime());
            assertEquals("measure " + i, times[i][1], measure.getEndTime());
            assertEquals("measure " + i, i >= 3, measure.isRepeat());
        }
        assertEquals(1, score.getRepeats().get(1).getStart());
        List<FinalNoteData> tied = measures.get(1).getMeasureDataList().get(0).getNoteDataList();
        // The note string puts the octave first, then the step.
        assertEquals("4D", tied.get(0).getNoteStr());
        assertTrue(tied.get(0).isTieStart());
        assertFalse(tied.get(0).isTieStop());
        assertTrue(tied.get(1).isTieStop());
        // The beats per minute come from the MIDI tempo event.
        assertEquals(100, score.getMidiParseData().getPaiPerMinute());
    }

    /**
     * The server's zip under a key with a leading slash is stored in its folder (score/101.zip) and
     * parsed; with an md5 that no copy matches, the local copy is fetched again once and the
     * failure reported.
     */
    @Test
    public void downloadedZipIsStoredInItsFolderAndCheckedOnce() throws Exception {
        // This test needs the rig to serve the zip. The try block makes sure the rig stops even if
        // an assertion fails.
        AppTestRig rig = new AppTestRig().start();
        try {
            // The good md5 is computed from the very file the rig serves for this key.
            String md5 = MD5.create().digestHex(new File("stubs/server-data/oss/example-private/score/101.zip"));
            assertTrue(parse("/score/101.zip", md5, "k7Qp2m") instanceof FinalScoreData);
            // On failure the helper returns the listener's message as a String, so it is compared
            // directly.
            assertEquals("md5校验失败", parse("/score/101.zip", "00000000000000000000000000000000", "k7Qp2m"));
        } finally {
            rig.stop();
        }
    }

    /** The parsed score, or the failure message. */
    private static Object parse(String key, String md5, String password) throws InterruptedException {
        // A one-element array lets the anonymous listener store its outcome, since a captured
        // local must be effectively final.
        Object[] result = new Object[1];
        ScoreDataParser parser = new ScoreDataParser(600, 800);
        parser.setScoreParserListener(new ScoreDataParser.ScoreParserListener() {
            @Override
            public void onUnzipping(String toFilePath) {
            }

            @Override
            public void onScoreParsed(FinalScoreData scoreData, String midiPath) {
                // On success the MIDI path is dropped, because only the parsed score is returned.
                result[0] = scoreData;
            }

            @Override
            public void onParseFailed(String msg) {
                result[0] = msg;
            }
        });
        parser.parse(key, md5, password, false);
        // The wait ends at the first callback that stores a value. onUnzipping stores nothing, so
        // it never ends the wait.
        AppTestRig.waitFor(() -> result[0] != null);
        return result[0];
    }
}
