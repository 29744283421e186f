package app.music.score.support;

import com.jalroria.app.common.config.score.instrument.ScoreInstrumentResManager;
import com.jalroria.app.music.score.ScoreActivity;

// Maps enum ordinals to the case indices used by switch statements over these enums.
public final class PlayStateOrdinalMap {
    /**
     * Sized by values().length and indexed by ordinal() at class load, so adding or reordering
     * enum constants keeps the mapping right. Constants not listed keep 0.
     */
    public static final int[] $SwitchMap$com$jalroria$app$music$score$ScoreActivity$ScorePlayState = new int[ScoreActivity.ScorePlayState.values().length];
    /**
     * Blank final, assigned exactly once in the static block below.
     */
    public static final int[] $SwitchMap$com$jalroria$app$common$config$score$instrument$ScoreInstrumentResManager$InstrumentResStatus;

    static {
        // Case numbers start at 1, leaving 0 to mean a constant has no mapping.
        $SwitchMap$com$jalroria$app$music$score$ScoreActivity$ScorePlayState[ScoreActivity.ScorePlayState.ScoreStateNormal.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$ScoreActivity$ScorePlayState[ScoreActivity.ScorePlayState.ScoreStatePlaying.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$ScoreActivity$ScorePlayState[ScoreActivity.ScorePlayState.ScoreStatePause.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$ScoreActivity$ScorePlayState[ScoreActivity.ScorePlayState.ScoreStateComplete.ordinal()] = 4;
        $SwitchMap$com$jalroria$app$common$config$score$instrument$ScoreInstrumentResManager$InstrumentResStatus = new int[ScoreInstrumentResManager.InstrumentResStatus.values().length];
        $SwitchMap$com$jalroria$app$common$config$score$instrument$ScoreInstrumentResManager$InstrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.UNZIP_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$common$config$score$instrument$ScoreInstrumentResManager$InstrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.UNZIP_FAIL.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$common$config$score$instrument$ScoreInstrumentResManager$InstrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_FAIL.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$common$config$score$instrument$ScoreInstrumentResManager$InstrumentResStatus[ScoreInstrumentResManager.InstrumentResStatus.NO_RES.ordinal()] = 4;
    }
}
