/*
 * Fills five lookup tables indexed by HandMode ordinal, each assigning all three constants codes 1
 * to 3 during class initialization. The tables come in three orders: BOTH-RIGHT-LEFT for the first
 * two, RIGHT-LEFT-BOTH for the third, and RIGHT-BOTH-LEFT for the last two. The same constant can
 * therefore read a different code depending on which table is used.
 */
package app.music.score.practice.result;

import com.jalroria.app.music.score.practice.HandMode;

public final class HandModeSwitchMapV5 {
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode = new int[HandMode.values().length];
    /**
     * These four fields have no initializer, so each one is allocated inside the static block
     * immediately before it is filled.
     */
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$;
    public static final int[] $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$;

    static {
        // For example, BOTH reads 1 here and in the $ table, but 3 in the $$ table and 2 in the
        // last two.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode[HandMode.LEFT.ordinal()] = 3;
        // The allocation has to precede the writes on the following lines; writing first would hit
        // a null array.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.BOTH.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.RIGHT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$[HandMode.LEFT.ordinal()] = 3;
        // RIGHT moves to code 1 from this table onward, while LEFT and BOTH trade places between
        // tables.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$[HandMode.LEFT.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$[HandMode.BOTH.ordinal()] = 3;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$[HandMode.BOTH.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$[HandMode.LEFT.ordinal()] = 3;
        // This table repeats the $$$ order exactly: RIGHT 1, BOTH 2, LEFT 3.
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$ = new int[HandMode.values().length];
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$[HandMode.RIGHT.ordinal()] = 1;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$[HandMode.BOTH.ordinal()] = 2;
        $SwitchMap$com$jalroria$app$music$score$practice$HandMode$$$$[HandMode.LEFT.ordinal()] = 3;
    }
}
