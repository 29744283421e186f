/*
 * Builds one lookup table indexed by HandMode ordinal, giving BOTH the code 1, RIGHT 2 and LEFT 3.
 */
package app.music.score.practice.result;

import com.jalroria.app.music.score.practice.HandMode;

public final class HandModeSwitchMap {
    /**
     * Sized from values().length, so every constant has a slot, and any slot not written below
     * keeps 0.
     */
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode = new int[HandMode.values().length];

    static {
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.LEFT.ordinal()] = 3;
    }
}
