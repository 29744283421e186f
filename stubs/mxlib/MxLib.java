package mxlib;

import com.jalroria.app.music.score.data.DurationName;
import com.jalroria.app.music.score.data.LayoutData;
import com.jalroria.app.music.score.data.MeasureData;
import com.jalroria.app.music.score.data.NoteData;
import com.jalroria.app.music.score.data.PartData;
import com.jalroria.app.music.score.data.PitchData;
import com.jalroria.app.music.score.data.RepeatData;
import com.jalroria.app.music.score.data.ScoreData;
import com.jalroria.app.music.score.data.StaffLayoutFloat;
import com.jalroria.app.music.score.data.SystemData;
import com.jalroria.app.music.score.data.TimeSignatureData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native MusicXML library "mx-lib" (a C++ reader behind JNI, which does not load on
 * the JVM). Reads a partwise MusicXML file into the app's ScoreData, as ScoreDataParser.getScoreData
 * expects it: page layout from defaults; per part and measure the notes of each staff with their
 * tick offset in the measure (chords share a start, backup/forward move it), duration in ticks,
 * pitch (step 0..6 from C, alter, octave), default-x/y, stem (1 up, 2 down), type (DurationName
 * ordinal) and ties; the time signature in force, the width and each staff's distance; the systems
 * (first measure, new-system, new-page) with their layout; and the play order of simple repeats.
 * Ticks per quarter is the least common multiple of the file's divisions.
 */
public final class MxLib {
    private static final String[] STEPS = {"C", "D", "E", "F", "G", "A", "B"};
    private static final String[] TYPES = {"maxima", "long", "breve", "whole", "half", "quarter", "eighth",
            "16th", "32nd", "64th", "128th", "256th"};

    private MxLib() {
    }

    /** The library is Java here: nothing to load. */
    public static void loadLibrary() {
    }

    /** Null when the file is missing or is no partwise MusicXML. */
    public static ScoreData getScoreData(String scorePath) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // a parser without that feature reads no external DTD anyway
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new File(scorePath));
            Element root = doc.getDocumentElement();
            if (!"score-partwise".equals(root.getNodeName())) return null;
            return read(root);
        } catch (Exception e) {
            return null;
        }
    }

    private static ScoreData read(Element root) {
        int ticksPerQuarter = 1;
        for (Element part : children(root, "part")) {
            for (Element measure : children(part, "measure")) {
                for (Element attributes : children(measure, "attributes")) {
                    int divisions = intOf(child(attributes, "divisions"), 0);
                    if (divisions > 0) ticksPerQuarter = lcm(ticksPerQuarter, divisions);
                }
            }
        }
        Element defaults = child(root, "defaults");
        Element scaling = child(defaults, "scaling");
        Element pageLayout = child(defaults, "page-layout");
        Element pageMargins = child(pageLayout, "page-margins");
        Element systemLayout = child(defaults, "system-layout");
        Element systemMargins = child(systemLayout, "system-margins");
        LayoutData layout = new LayoutData(dbl(child(scaling, "millimeters")), dbl(child(scaling, "tenths")),
                dbl(child(pageLayout, "page-width")), dbl(child(pageLayout, "page-height")),
                dbl(child(pageMargins, "left-margin")), dbl(child(pageMargins, "right-margin")),
                dbl(child(pageMargins, "top-margin")), dbl(child(pageMargins, "bottom-margin")),
                dbl(child(systemMargins, "left-margin")), dbl(child(systemMargins, "right-margin")),
                dbl(child(systemLayout, "top-system-distance")));
        double defaultStaffDistance = dbl(child(child(defaults, "staff-layout"), "staff-distance"));

        List<PartData> parts = new ArrayList<>();
        List<SystemData> systems = new ArrayList<>();
        List<RepeatData> repeats = new ArrayList<>();
        for (Element part : children(root, "part")) {
            boolean firstPart = parts.isEmpty();
            List<MeasureData> measures = new ArrayList<>();
            int divisions = 1;
            int staffCount = 1;
            int beats = 4;
            int beatType = 4;
            double[] staffDistances = new double[]{defaultStaffDistance};
            int repeatStart = 0;
            int segmentStart = 0;
            List<Element> partMeasures = children(part, "measure");
            for (int index = 0; index < partMeasures.size(); index++) {
                Element measure = partMeasures.get(index);
                Element print = child(measure, "print");
                for (Element staffLayout : children(print, "staff-layout")) {
                    int number = intOf(staffLayout.getAttribute("number"), 1);
                    staffDistances = ensure(staffDistances, number, defaultStaffDistance);
                    staffDistances[number - 1] = dbl(child(staffLayout, "staff-distance"));
                }
                if (firstPart) {
                    boolean newPage = print != null && "yes".equals(print.getAttribute("new-page"));
                    boolean newSystem = newPage || (print != null && "yes".equals(print.getAttribute("new-system")));
                    if (index == 0 || newSystem) {
                        Element printLayout = child(print, "system-layout");
                        Element layoutOf = printLayout != null ? printLayout : systemLayout;
                        Element margins = child(layoutOf, "system-margins");
                        int top = index == 0 || newPage ? (int) dbl(child(layoutOf, "top-system-distance")) : 0;
                        systems.add(new SystemData(index, (int) dbl(child(margins, "right-margin")),
                                (int) dbl(child(margins, "left-margin")),
                                (int) dbl(child(layoutOf, "system-distance")), top));
                    }
                }
                List<List<NoteData>> staves = new ArrayList<>();
                int position = 0;
                int lastStart = 0;
                for (Node node = measure.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (!(node instanceof Element)) continue;
                    Element element = (Element) node;
                    switch (element.getNodeName()) {
                        case "attributes":
                            divisions = intOf(child(element, "divisions"), divisions);
                            staffCount = intOf(child(element, "staves"), staffCount);
                            staffDistances = ensure(staffDistances, staffCount, defaultStaffDistance);
                            Element time = child(element, "time");
                            if (time != null) {
                                beats = intOf(child(time, "beats"), beats);
                                beatType = intOf(child(time, "beat-type"), beatType);
                            }
                            break;
                        case "backup":
                            position -= ticks(element, divisions, ticksPerQuarter);
                            break;
                        case "forward":
                            position += ticks(element, divisions, ticksPerQuarter);
                            break;
                        case "barline":
                            Element repeat = child(element, "repeat");
                            if (firstPart && repeat != null) {
                                if ("forward".equals(repeat.getAttribute("direction"))) {
                                    repeatStart = index;
                                } else if ("backward".equals(repeat.getAttribute("direction"))) {
                                    repeats.add(new RepeatData(segmentStart, index));
                                    segmentStart = repeatStart;
                                }
                            }
                            break;
                        case "note":
                            if (child(element, "grace") != null) break;
                            int duration = ticks(element, divisions, ticksPerQuarter);
                            boolean chord = child(element, "chord") != null;
                            int start = chord ? lastStart : position;
                            int staff = intOf(child(element, "staff"), 1);
                            while (staves.size() < Math.max(staff, staffCount)) staves.add(new ArrayList<>());
                            staves.get(staff - 1).add(note(element, start, duration));
                            if (!chord) {
                                lastStart = position;
                                position += duration;
                            }
                            break;
                        default:
                            break;
                    }
                }
                while (staves.size() < staffCount) staves.add(new ArrayList<>());
                List<StaffLayoutFloat> staffLayouts = new ArrayList<>();
                for (int staff = 0; staff < staves.size(); staff++) {
                    staffDistances = ensure(staffDistances, staff + 1, defaultStaffDistance);
                    staffLayouts.add(new StaffLayoutFloat((float) staffDistances[staff]));
                }
                measures.add(new MeasureData(staves, new TimeSignatureData(beats, beatType),
                        measure.getAttribute("number"), dbl(measure.getAttribute("width")), staffLayouts));
            }
            if (firstPart && !repeats.isEmpty()) {
                repeats.add(new RepeatData(segmentStart, partMeasures.size() - 1));
            }
            Element name = null;
            for (Element scorePart : children(child(root, "part-list"), "score-part")) {
                if (scorePart.getAttribute("id").equals(part.getAttribute("id"))) name = child(scorePart, "part-name");
            }
            parts.add(new PartData(name != null ? name.getTextContent().trim() : "", measures));
        }
        return new ScoreData(layout, parts, ticksPerQuarter, systems, repeats);
    }

    private static NoteData note(Element element, int start, int duration) {
        Element pitch = child(element, "pitch");
        int step = 0;
        if (pitch != null) {
            String stepName = text(child(pitch, "step"));
            for (int i = 0; i < STEPS.length; i++) if (STEPS[i].equals(stepName)) step = i;
        }
        PitchData pitchData = new PitchData(step, intOf(child(pitch, "alter"), 0), intOf(child(pitch, "octave"), 0));
        String stem = text(child(element, "stem"));
        String type = text(child(element, "type"));
        int durationName = DurationName.QUARTER.ordinal();
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i].equals(type)) durationName = i;
        boolean tieStart = false;
        boolean tieStop = false;
        for (Element tie : children(element, "tie")) {
            if ("start".equals(tie.getAttribute("type"))) tieStart = true;
            if ("stop".equals(tie.getAttribute("type"))) tieStop = true;
        }
        return new NoteData(child(element, "rest") != null, start, duration, durationName,
                "up".equals(stem) ? 1 : "down".equals(stem) ? 2 : 0,
                dbl(element.getAttribute("default-x")), dbl(element.getAttribute("default-y")),
                pitchData, tieStart, tieStop);
    }

    private static int ticks(Element element, int divisions, int ticksPerQuarter) {
        return intOf(child(element, "duration"), 0) * ticksPerQuarter / divisions;
    }

    private static double[] ensure(double[] values, int size, double fill) {
        if (values.length >= size) return values;
        double[] grown = new double[size];
        for (int i = 0; i < size; i++) grown[i] = i < values.length ? values[i] : fill;
        return grown;
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) return (Element) node;
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) return list;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) list.add((Element) node);
        }
        return list;
    }

    private static String text(Element element) {
        return element == null ? "" : element.getTextContent().trim();
    }

    private static int intOf(Element element, int fallback) {
        return intOf(element == null ? "" : text(element), fallback);
    }

    private static int intOf(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double dbl(Element element) {
        return dbl(text(element));
    }

    private static double dbl(String value) {
        try {
            return value.isEmpty() ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
