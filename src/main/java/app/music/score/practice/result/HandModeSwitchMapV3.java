/*
 * Fills eight lookup tables, each indexed by HandMode ordinal and holding a code from 1 to 3 per
 * constant. Several tables repeat the same order. The first table is allocated at its declaration
 * and the other seven inside the static block, all during class initialization. Slots that are
 * never written keep Java's default 0.
 */
package app.music.score.practice.result;

import com.jalroria.app.music.score.practice.HandMode;

public final class HandModeSwitchMapV3 {
    /**
     * Only LEFT and RIGHT get codes here, so BOTH.ordinal() reads 0, which differs from both
     * assigned codes.
     */
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode = new int[HandMode.values().length];
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$$;

    static {
        // For example, reading this table at LEFT.ordinal() gives 1, at RIGHT.ordinal() gives 2,
        // and at BOTH.ordinal() gives 0.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.LEFT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.RIGHT.ordinal()] = 2;
        // Each later table is allocated at full length just before its three writes, because
        // writing into the still-null field would throw NullPointerException.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.LEFT.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$ = new int[HandMode.values().length];
        // The order here is RIGHT 1, LEFT 2, BOTH 3, and the $$$$$$ table repeats it.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$[HandMode.LEFT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$[HandMode.BOTH.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$ = new int[HandMode.values().length];
        // The order matches the $ table (BOTH 1, RIGHT 2, LEFT 3), and the $$$$$$$ table repeats
        // it as well.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$[HandMode.LEFT.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$ = new int[HandMode.values().length];
        // In this order BOTH takes the middle code (RIGHT 1, BOTH 2, LEFT 3), and the $$$$$ table
        // repeats it.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$[HandMode.BOTH.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$[HandMode.LEFT.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$[HandMode.BOTH.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$[HandMode.LEFT.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$[HandMode.LEFT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$[HandMode.BOTH.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$$[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$$[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$$$$[HandMode.LEFT.ordinal()] = 3;
    }
}
