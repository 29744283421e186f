/*
 * Bundles nine values that place one measure in a score view: view, staff, clause, measure, page
 * and coordinator, plus a new-line flag, a rhythm-error flag and the measure data. All fields are
 * public and mutable. equals, hashCode and toString each use every field, so two instances holding
 * the same values behave as the same key.
 */
package app.music.score.support;

import android.view.View;

import com.jalroria.app.music.score.musicscore.data.Coordinator;
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData;

import java.util.Objects;

public final class ScoreTrackHighlight {
    
    public View view;
    public int staff;
    public int clauseIndex;
    public int measureIndex;
    public boolean newLine;
    public Coordinator coordinator;
    public int pageIndex;
    public boolean rhythmErr;
    public FinalMeasureData measureData;

    /**
     * Stores each argument as given, with no checks; view, coordinator and measure data may be
     * null.
     */
    public ScoreTrackHighlight( View view, int staff, int clauseIndex, int measureIndex, boolean isNewLine,
                               Coordinator coordinator, int pageIndex, boolean isRhythmErr, FinalMeasureData measureData) {
        this.view = view;
        this.staff = staff;
        this.clauseIndex = clauseIndex;
        this.measureIndex = measureIndex;
        this.newLine = isNewLine;
        this.coordinator = coordinator;
        this.pageIndex = pageIndex;
        this.rhythmErr = isRhythmErr;
        this.measureData = measureData;
    }

    /**
     * Not a rhythm error yet and no measure data: the callers that split a track's view use this.
     */
    public ScoreTrackHighlight(View view, int staff, int clauseIndex, int measureIndex, boolean isNewLine,
                               Coordinator coordinator, int pageIndex) {
        this(view, staff, clauseIndex, measureIndex, isNewLine, coordinator, pageIndex, false, null);
    }

    public final int getClauseIndex() {
        return clauseIndex;
    }

    public final Coordinator getCoordinator() {
        return coordinator;
    }

    public final int getMeasureIndex() {
        return measureIndex;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getStaff() {
        return staff;
    }

    public final View getView() {
        return view;
    }

    public final boolean isNewLine() {
        return newLine;
    }

    public final boolean isRhythmErr() {
        return rhythmErr;
    }

    

    /**
     * Changing rhythmErr changes the results of equals and hashCode. Do not change an instance,
     * through this setter or the public fields, while it sits in a hash-based set or serves as a
     * map key.
     */
    public final void setRhythmErr(boolean z) {
        rhythmErr = z;
    }

    // Default-argument constructor: bits in the mask select which arguments fall back to defaults.
    public ScoreTrackHighlight( View view, int i, int i2, int i3, boolean z, Coordinator coordinator, int i4, boolean z2, FinalMeasureData finalMeasureData, int i5, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // A mask value of 2 resets staff to 1, and 8 resets measureIndex to 0. The values 16, 32,
        // 64, 128 and 256 reset newLine, coordinator, pageIndex, rhythmErr and measureData to
        // false, null, 0, false and null. View and clauseIndex always come from the arguments. For
        // example, a mask of 66 (2 | 64) sets staff to 1 and pageIndex to 0.
        this(view, (i5 & 2) != 0 ? 1 : i, i2, (i5 & 8) != 0 ? 0 : i3, (i5 & 16) != 0 ? false : z, (i5 & 32) != 0 ? null : coordinator, (i5 & 64) != 0 ? 0 : i4, (i5 & 128) != 0 ? false : z2, (i5 & 256) != 0 ? null : finalMeasureData);
    }

    

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once. Otherwise every field must match, and reference
        // fields use Objects.equals, so two nulls count as equal.
        if (this != obj) {
            if (obj instanceof ScoreTrackHighlight) {
                ScoreTrackHighlight scoreTrackHighlight = (ScoreTrackHighlight) obj;
                if (Objects.equals(view, scoreTrackHighlight.view) && staff == scoreTrackHighlight.staff && clauseIndex == scoreTrackHighlight.clauseIndex && measureIndex == scoreTrackHighlight.measureIndex && newLine == scoreTrackHighlight.newLine && Objects.equals(coordinator, scoreTrackHighlight.coordinator) && pageIndex == scoreTrackHighlight.pageIndex && rhythmErr == scoreTrackHighlight.rhythmErr && Objects.equals(measureData, scoreTrackHighlight.measureData)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        View view2 = view;
        int hashCode = (((((((view2 != null ? view2.hashCode() : 0) * 31) + staff) * 31) + clauseIndex) * 31) + measureIndex) * 31;
        boolean z = newLine;
        // i starts at 1 and is set to 0 when rhythmErr is false. Each boolean therefore adds 1 or
        // 0 before the next multiply by 31, just as a null reference adds 0.
        int i = 1;
        int i2 = (hashCode + (z ? 1 : 0)) * 31;
        Coordinator coordinator2 = coordinator;
        int hashCode2 = (((i2 + (coordinator2 != null ? coordinator2.hashCode() : 0)) * 31) + pageIndex) * 31;
        boolean z2 = rhythmErr;
        if (!z2) {
            i = z2 ? 1 : 0;
        }
        int i3 = (hashCode2 + i) * 31;
        FinalMeasureData finalMeasureData = measureData;
        return i3 + (finalMeasureData != null ? finalMeasureData.hashCode() : 0);
    }

    @Override
    public String toString() {
        
        return "PromoteTrackViewBean(view=" + view + ", staff=" + staff + ", clauseIndex=" + clauseIndex + ", measureIndex=" + measureIndex + ", isNewLine=" + newLine + ", coordinator=" + coordinator + ", pageIndex=" + pageIndex + ", isRhythmErr=" + rhythmErr + ", measureData=" + measureData + ")";
    }
}
