/*
 * Builds two lookup tables indexed by HandMode ordinal, each giving all three constants a code
 * from 1 to 3 but in different orders.
 */
package app.music.score.practice.result;

import com.jalroria.app.music.score.practice.HandMode;

public final class HandModeSwitchMapV2 {
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode = new int[HandMode.values().length];
    /**
     * Declared without a value, so the static block must create it before writing to it.
     */
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$;

    static {
        // The first table gives LEFT 2 and RIGHT 3, while the second gives RIGHT 2 and LEFT 3, so
        // the same constant reads differently in each.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.LEFT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.RIGHT.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.LEFT.ordinal()] = 3;
    }
}
