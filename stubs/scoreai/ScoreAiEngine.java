// Stand-in for the piano recognizer native library ("score-ai-lib" with its TFLite model), which no
// registry serves and the JVM cannot load. It keeps the calls ScoreAiHelper makes and works on the
// recorded audio, without the model: pianoStart records the microphone (16-bit mono PCM, written to
// the given file when one is named), finds the pitch of each 2048-sample frame (YIN difference
// function), and while live (setEffectOn) reports each new note (the same pitch in two frames
// running) as "<octave><name>-<midi>" (60 -> "4C-60"). pianoGetEvalResult pairs the notes of a MIDI file with the notes heard,
// in the engine's text form: one entry per start time of the MIDI ("step"), each origin note with
// the heard note nearest in time within 1 s (same pitch first), or "miss".
package scoreai;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class ScoreAiEngine {
    public interface NoteListener {
        void onDataReady(int midiPitch, String[] noteArray, int[] flagArray);
    }

    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final int FRAME = 2048;
    private static final double SILENCE_RMS = 300;

    private final NoteListener listener;
    private int sampleRate = 44100;
    private boolean created;
    private volatile boolean effectOn;
    private volatile boolean recording;
    private Thread recordThread;
    /** Notes heard since the last pianoStart: {start in seconds, midi pitch}. */
    private final List<double[]> heard = new ArrayList<>();

    public ScoreAiEngine(NoteListener listener) {
        this.listener = listener;
    }

    /** True when the model file is there; the stand-in does not read it. */
    public boolean create(int sampleRate, int framePerBuffer, String modelPath) {
        this.sampleRate = sampleRate;
        File model = new File(modelPath);
        created = model.isFile() && model.length() > 0;
        return created;
    }

    public void delete() {
        pianoStop();
        created = false;
    }

    public void setCallbackThreadCPUIds(int[] cpuIds) {
    }

    public void setEffectOn(boolean isOn) {
        effectOn = isOn;
    }

    public void pianoStart(int frameSize, float samplingRate, final String wavLoc) {
        pianoStop();
        synchronized (heard) {
            heard.clear();
        }
        recording = true;
        recordThread = new Thread(() -> record(wavLoc), "score-ai-record");
        recordThread.start();
    }

    public void pianoStop() {
        recording = false;
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String wavLoc) {
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME * 2));
            recorder.startRecording();
        } catch (RuntimeException e) {
            recording = false;
            return;
        }
        OutputStream pcm = null;
        try {
            if (wavLoc != null && !wavLoc.isEmpty()) {
                pcm = new FileOutputStream(wavLoc);
            }
            short[] frame = new short[FRAME];
            byte[] bytes = new byte[FRAME * 2];
            long samples = 0;
            long startedAt = SystemClock.elapsedRealtime();
            int current = -1;
            int candidate = -1;
            long candidateAt = 0;
            while (recording) {
                int read = recorder.read(frame, 0, FRAME);
                if (read <= 0) {
                    break;
                }
                if (pcm != null) {
                    for (int i = 0; i < read; i++) {
                        bytes[2 * i] = (byte) frame[i];
                        bytes[2 * i + 1] = (byte) (frame[i] >> 8);
                    }
                    pcm.write(bytes, 0, read * 2);
                }
                int midi = read == FRAME ? midiOf(detectHz(frame, read)) : -1;
                if (midi < 0) {
                    current = -1;
                    candidate = -1;
                } else if (midi != current) {
                    if (midi == candidate) {
                        current = midi;
                        noteHeard(midi, candidateAt / (double) sampleRate);
                    } else {
                        candidate = midi;
                        candidateAt = samples;
                    }
                }
                samples += read;
                // A device hands samples over at its rate; keep that pace when reads return at once.
                long due = startedAt + samples * 1000 / sampleRate;
                long wait = due - SystemClock.elapsedRealtime();
                if (wait > 0) {
                    SystemClock.sleep(wait);
                }
            }
        } catch (IOException e) {
            // the recording ends with what was written
        } finally {
            try {
                if (pcm != null) pcm.close();
            } catch (IOException ignored) {
            }
            recorder.stop();
            recorder.release();
        }
    }

    private void noteHeard(int midi, double atSeconds) {
        synchronized (heard) {
            heard.add(new double[]{atSeconds, midi});
        }
        String name = noteName(midi);
        if (listener != null && effectOn && !name.isEmpty()) {
            listener.onDataReady(midi, new String[]{name + "-" + midi}, new int[]{0});
        }
    }

    /** The app's note names: octave first, from 1 for MIDI 24..35 ("1C"); empty below 24. */
    static String noteName(int midi) {
        if (midi < 24 || midi >= 24 + 7 * 12) {
            return "";
        }
        return ((midi - 24) / 12 + 1) + NAMES[(midi - 24) % 12];
    }

    static int midiOf(double hz) {
        return hz <= 0 ? -1 : (int) Math.round(69 + 12 * Math.log(hz / 440.0) / Math.log(2));
    }

    /** Fundamental frequency of the frame (YIN), or -1 for silence or no clear pitch. */
    double detectHz(short[] x, int n) {
        double energy = 0;
        for (int i = 0; i < n; i++) energy += (double) x[i] * x[i];
        if (Math.sqrt(energy / n) < SILENCE_RMS) {
            return -1;
        }
        int maxLag = n / 2;
        int minLag = Math.max(2, sampleRate / 2200);
        int window = n - maxLag;
        double[] d = new double[maxLag + 1];
        for (int tau = 1; tau <= maxLag; tau++) {
            double sum = 0;
            for (int j = 0; j < window; j++) {
                double diff = x[j] - x[j + tau];
                sum += diff * diff;
            }
            d[tau] = sum;
        }
        double running = 0;
        d[0] = 1;
        for (int tau = 1; tau <= maxLag; tau++) {
            running += d[tau];
            d[tau] = running == 0 ? 1 : d[tau] * tau / running;
        }
        for (int tau = minLag; tau < maxLag; tau++) {
            if (d[tau] < 0.15) {
                while (tau + 1 < maxLag && d[tau + 1] < d[tau]) tau++;
                double better = tau;
                double a = d[tau - 1], b = d[tau], c = d[tau + 1];
                double denominator = a - 2 * b + c;
                if (denominator != 0) better = tau + 0.5 * (a - c) / denominator;
                return sampleRate / better;
            }
        }
        return -1;
    }

    public String pianoGetEvalResult(String estimatedMidi, int jsonOffset) {
        TreeMap<Double, List<Integer>> steps;
        try {
            steps = readMidiNotes(estimatedMidi, jsonOffset);
        } catch (IOException | RuntimeException e) {
            return "";
        }
        List<double[]> user;
        synchronized (heard) {
            user = new ArrayList<>(heard);
        }
        boolean[] used = new boolean[user.size()];
        StringBuilder out = new StringBuilder();
        int step = 0;
        for (java.util.Map.Entry<Double, List<Integer>> entry : steps.entrySet()) {
            double start = entry.getKey();
            out.append("{'step':").append(step++).append(",'compare':[");
            boolean first = true;
            for (int pitch : entry.getValue()) {
                int match = -1;
                for (int i = 0; i < user.size(); i++) {
                    double[] u = user.get(i);
                    if (used[i] || Math.abs(u[0] - start) > 1.0) continue;
                    boolean same = (int) u[1] == pitch;
                    if (match < 0 || (same && (int) user.get(match)[1] != pitch)
                            || (same == ((int) user.get(match)[1] == pitch) && Math.abs(u[0] - start) < Math.abs(user.get(match)[0] - start))) {
                        match = i;
                    }
                }
                if (!first) out.append(',');
                first = false;
                out.append("{'origin':{'start':").append(format(start)).append(",'pitch':'").append(noteName(pitch)).append("'},'user':");
                if (match < 0) {
                    out.append("\"miss\"");
                } else {
                    used[match] = true;
                    double[] u = user.get(match);
                    out.append("{'start':").append(format(u[0])).append(",'pitch':'").append(noteName((int) u[1])).append("'}");
                }
                out.append('}');
            }
            out.append("]},");
        }
        return out.toString();
    }

    private static String format(double seconds) {
        return String.format(Locale.US, "%.3f", seconds);
    }

    /**
     * Note-on events of a standard MIDI file by start time in seconds, at bpm quarter notes a minute
     * when bpm > 0, else at the file's first tempo (120 when it has none).
     */
    static TreeMap<Double, List<Integer>> readMidiNotes(String path, int bpm) throws IOException {
        TreeMap<Long, List<Integer>> byTick = new TreeMap<>();
        int division;
        long microsPerQuarter = -1;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.readInt() != 0x4D546864) throw new IOException("not a MIDI file");
            int headerLength = in.readInt();
            in.readShort();
            int tracks = in.readShort();
            division = in.readShort();
            in.skipBytes(headerLength - 6);
            for (int t = 0; t < tracks; t++) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (id != 0x4D54726B) continue;
                int[] pos = {0};
                long tick = 0;
                int status = 0;
                while (pos[0] < data.length) {
                    tick += varLen(data, pos);
                    int b = data[pos[0]] & 0xFF;
                    if (b >= 0x80) {
                        status = b;
                        pos[0]++;
                    }
                    if (status == 0xFF) {
                        int type = data[pos[0]++] & 0xFF;
                        int length = (int) varLen(data, pos);
                        if (type == 0x51 && length == 3 && microsPerQuarter < 0) {
                            microsPerQuarter = ((data[pos[0]] & 0xFF) << 16) | ((data[pos[0] + 1] & 0xFF) << 8) | (data[pos[0] + 2] & 0xFF);
                        }
                        pos[0] += length;
                        if (type == 0x2F) break;
                    } else if (status == 0xF0 || status == 0xF7) {
                        pos[0] += (int) varLen(data, pos);
                    } else {
                        int kind = status & 0xF0;
                        int first = data[pos[0]++] & 0xFF;
                        int second = (kind == 0xC0 || kind == 0xD0) ? 0 : data[pos[0]++] & 0xFF;
                        if (kind == 0x90 && second > 0) {
                            byTick.computeIfAbsent(tick, k -> new ArrayList<>()).add(first);
                        }
                    }
                }
            }
        }
        double secondsPerQuarter = bpm > 0 ? 60.0 / bpm : (microsPerQuarter > 0 ? microsPerQuarter / 1e6 : 0.5);
        TreeMap<Double, List<Integer>> bySecond = new TreeMap<>();
        for (java.util.Map.Entry<Long, List<Integer>> e : byTick.entrySet()) {
            bySecond.put(e.getKey() * secondsPerQuarter / division, e.getValue());
        }
        return bySecond;
    }

    private static long varLen(byte[] data, int[] pos) {
        long value = 0;
        int b;
        do {
            b = data[pos[0]++] & 0xFF;
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }
}
