/*
 * Turns a ScoreData into a ResultScoreData by walking every part and every measure in it. Each
 * measure is wrapped with the layout values of the system that starts at that measure's index.
 * Systems are first indexed into one SparseArray by starting measure, and every part reads that
 * same map, so all parts see system starts at the same measure positions. Layout, repeats and
 * ticks per quarter pass through unchanged, along with the first non-zero top system distance
 * found during the walk.
 */
package com.jalroria.app.music.score.musicscore.convert;

import android.util.SparseArray;

import com.jalroria.app.music.score.data.LayoutData;
import com.jalroria.app.music.score.data.MeasureData;
import com.jalroria.app.music.score.data.NoteData;
import com.jalroria.app.music.score.data.PartData;
import com.jalroria.app.music.score.data.ScoreData;
import com.jalroria.app.music.score.data.StaffLayoutFloat;
import com.jalroria.app.music.score.data.SystemData;
import com.jalroria.app.music.score.data.TimeSignatureData;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts parsed score data into result data grouped by part.
 */
public final class DataConvert {
    /**
     * Holds no state; the static scoreDataConvert delegates here, so one instance serves every
     * call.
     */
    public static final Companion Companion = new Companion();

    /** The static form that Kotlin callers use. */
    public static ResultScoreData scoreDataConvert(ScoreData scoreData) {
        return Companion.scoreDataConvert(scoreData);
    }

    public static final class Companion {
        public Companion() {}

        public final ResultScoreData scoreDataConvert(ScoreData scoreData) {
            LayoutData layout = scoreData.getLayout();
            int ticksPerQuarter = scoreData.getTicksPerQuarter();

            // system data keyed by the index of the measure that starts the system
            List<SystemData> systems = scoreData.getSystems();
            // put replaces on a repeated key, so if two systems share a measure index, the later
            // one in the list wins.
            SparseArray<SystemData> systemIndexMap = new SparseArray<>();
            for (SystemData system : systems) {
                systemIndexMap.put(system.getMeasureIndex(), system);
            }

            List<PartData> parts = scoreData.getParts();
            ArrayList<ResultPartData> partList = new ArrayList<>();
            int partsCount = parts.size();
            // top system distance of the first system that has a non-zero one
            int firstTopSystemDistance = 0;
            for (int partIndex = 0; partIndex < partsCount; partIndex++) {
                PartData partData = parts.get(partIndex);

                List<MeasureData> measures = partData.getMeasures();
                int measuresCount = measures.size();

                ArrayList<ResultMeasureData> resultMeasuresList = new ArrayList<>();
                for (int measureIndex = 0; measureIndex < measuresCount; measureIndex++) {
                    MeasureData measureData = measures.get(measureIndex);

                    String measureNumber = measureData.getNumber();
                    List<List<NoteData>> staves = measureData.getStaves();
                    TimeSignatureData timeSignature = measureData.getTimeSignature();
                    double width = measureData.getWidth();
                    List<StaffLayoutFloat> staffLayoutFloats = measureData.getStaffLayoutFloats();

                    int topSystemDistance;
                    int leftMargin;
                    int rightMargin;
                    int systemDistance;
                    int measureLineIndex;
                    // indexOfKey is checked first because SparseArray.get returns null for a
                    // missing key. With systems starting at measures 0 and 4, measure 4 takes that
                    // system's margins and distances, while measure 5 falls to the zero branch.
                    if (systemIndexMap.indexOfKey(measureIndex) >= 0) {
                        SystemData systemData = systemIndexMap.get(measureIndex);
                        leftMargin = systemData.getLeftMargin();
                        rightMargin = systemData.getRightMargin();
                        systemDistance = systemData.getSystemDistance();
                        topSystemDistance = systemData.getTopSystemDistance();
                        // Parts run in order over the same map, so the first part's system starts
                        // set this value; a system whose own top distance is zero leaves it open
                        // for a later one to fill.
                        if (firstTopSystemDistance == 0) {
                            firstTopSystemDistance = topSystemDistance;
                        }
                        measureLineIndex = measureIndex;
                    } else {
                        // Measures inside a system carry zeros for every layout field; only the
                        // measure that starts the system holds real values.
                        measureLineIndex = 0;
                        leftMargin = 0;
                        rightMargin = 0;
                        systemDistance = 0;
                        topSystemDistance = 0;
                    }
                    // The flag measureIndex == measureLineIndex is true at each system start, and
                    // also for measure 0 when no system is keyed at 0, because the fallback line
                    // index is 0 as well.
                    ResultMeasureData resultMeasureData = new ResultMeasureData(staves, timeSignature,
                            measureNumber, width, measureLineIndex, measureIndex == measureLineIndex,
                            leftMargin, rightMargin, systemDistance, topSystemDistance, staffLayoutFloats);
                    resultMeasuresList.add(resultMeasureData);
                }

                String partName = partData.getName();
                partList.add(new ResultPartData(partName, resultMeasuresList));
            }

            return new ResultScoreData(layout, partList, scoreData.getRepeats(), ticksPerQuarter,
                    firstTopSystemDistance);
        }
    }
}
