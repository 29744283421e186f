/*
 * Builds two lookup tables once, when the class loads, each mapping an enum ordinal to a case
 * number from 1 to 4.
 */
package app.music.score.support;

import com.jalroria.app.common.config.score.instrument.ScoreInstrumentResManager;
import com.jalroria.app.music.score.ScoreActivity;

// Maps enum ordinals to the case indices used by switch statements over these enums.
public final class PlayStateOrdinalMap {
    /**
     * The array is sized by values().length, so every ordinal is a valid index. An ordinal that is
     * not set below stays 0. For example, ScoreStatePause maps to 3.
     */
    public static final int[] scorePlayState = new int[ScoreActivity.ScorePlayState.values().length];
    public static final int[] instrumentResStatus;

    static {
        scorePlayState[ScoreActivity.ScorePlayState.ScoreStateNormal.ordinal()] = 1;
        scorePlayState[ScoreActivity.ScorePlayState.ScoreStatePlaying.ordinal()] = 2;
        scorePlayState[ScoreActivity.ScorePlayState.ScoreStatePause.ordinal()] = 3;
        scorePlayState[ScoreActivity.ScorePlayState.ScoreStateComplete.ordinal()] = 4;
        // This final field is assigned here rather than where it is declared, so it must be set
        // exactly once in this static block.
        instrumentResStatus = new int[ScoreInstrumentResManager.InstrumentResStatus.values().length];
        instrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.UNZIP_SUCCESS.ordinal()] = 1;
        instrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.UNZIP_FAIL.ordinal()] = 2;
        instrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_FAIL.ordinal()] = 3;
        instrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.NO_RES.ordinal()] = 4;
    }
}
