/*
 * Declares a flat set of named int constants that other code reads by name instead of by raw
 * value. Every value shares the 0x7f11 high half and all 91 are distinct: beep and effect_01
 * through effect_88 run contiguously from 0x7f110000, then picture_music and tick follow. Because
 * the fields are static final ints set from literals, they are compile-time constants, so each
 * class that reads them has the number copied in when it is compiled and must be recompiled to see
 * a changed value.
 */
package app.common;

/**
 * Holds only constants; being final it cannot be extended, though it keeps Java's implicit public
 * constructor.
 */
public final class ResourceIds {
    /**
     * Declared first but numerically last: 0x7f11005a is one past picture_music, so the values
     * stay contiguous even though the source order does not follow them.
     */
    public static final int tick = 0x7f11005a;
    /**
     * The base of the sequence; each effect_N below equals this value plus N.
     */
    public static final int beep = 0x7f110000;
    /**
     * Example of the rule: effect_01 = 0x7f110000 + 1, effect_10 = 0x7f11000a (10 decimal),
     * effect_88 = 0x7f110058 (88 decimal). A new entry keeps values unique only if it takes the
     * next free value, 0x7f11005b, rather than one already in use.
     */
    public static final int effect_01 = 0x7f110001;
    public static final int effect_02 = 0x7f110002;
    public static final int effect_03 = 0x7f110003;
    public static final int effect_04 = 0x7f110004;
    public static final int effect_05 = 0x7f110005;
    public static final int effect_06 = 0x7f110006;
    public static final int effect_07 = 0x7f110007;
    public static final int effect_08 = 0x7f110008;
    public static final int effect_09 = 0x7f110009;
    public static final int effect_10 = 0x7f11000a;
    public static final int effect_11 = 0x7f11000b;
    public static final int effect_12 = 0x7f11000c;
    public static final int effect_13 = 0x7f11000d;
    public static final int effect_14 = 0x7f11000e;
    public static final int effect_15 = 0x7f11000f;
    public static final int effect_16 = 0x7f110010;
    public static final int effect_17 = 0x7f110011;
    public static final int effect_18 = 0x7f110012;
    public static final int effect_19 = 0x7f110013;
    public static final int effect_20 = 0x7f110014;
    public static final int effect_21 = 0x7f110015;
    public static final int effect_22 = 0x7f110016;
    public static final int effect_23 = 0x7f110017;
    public static final int effect_24 = 0x7f110018;
    public static final int effect_25 = 0x7f110019;
    public static final int effect_26 = 0x7f11001a;
    public static final int effect_27 = 0x7f11001b;
    public static final int effect_28 = 0x7f11001c;
    public static final int effect_29 = 0x7f11001d;
    public static final int effect_30 = 0x7f11001e;
    public static final int effect_31 = 0x7f11001f;
    public static final int effect_32 = 0x7f110020;
    public static final int effect_33 = 0x7f110021;
    public static final int effect_34 = 0x7f110022;
    public static final int effect_35 = 0x7f110023;
    public static final int effect_36 = 0x7f110024;
    public static final int effect_37 = 0x7f110025;
    public static final int effect_38 = 0x7f110026;
    public static final int effect_39 = 0x7f110027;
    public static final int effect_40 = 0x7f110028;
    public static final int effect_41 = 0x7f110029;
    public static final int effect_42 = 0x7f11002a;
    public static final int effect_43 = 0x7f11002b;
    public static final int effect_44 = 0x7f11002c;
    public static final int effect_45 = 0x7f11002d;
    public static final int effect_46 = 0x7f11002e;
    public static final int effect_47 = 0x7f11002f;
    public static final int effect_48 = 0x7f110030;
    public static final int effect_49 = 0x7f110031;
    /**
     * 0x32 is 50 in decimal, the same offset as the name's suffix.
     */
    public static final int effect_50 = 0x7f110032;
    public static final int effect_51 = 0x7f110033;
    public static final int effect_52 = 0x7f110034;
    public static final int effect_53 = 0x7f110035;
    public static final int effect_54 = 0x7f110036;
    public static final int effect_55 = 0x7f110037;
    public static final int effect_56 = 0x7f110038;
    public static final int effect_57 = 0x7f110039;
    public static final int effect_58 = 0x7f11003a;
    public static final int effect_59 = 0x7f11003b;
    public static final int effect_60 = 0x7f11003c;
    public static final int effect_61 = 0x7f11003d;
    public static final int effect_62 = 0x7f11003e;
    public static final int effect_63 = 0x7f11003f;
    public static final int effect_64 = 0x7f110040;
    public static final int effect_65 = 0x7f110041;
    public static final int effect_66 = 0x7f110042;
    public static final int effect_67 = 0x7f110043;
    public static final int effect_68 = 0x7f110044;
    public static final int effect_69 = 0x7f110045;
    public static final int effect_70 = 0x7f110046;
    public static final int effect_71 = 0x7f110047;
    public static final int effect_72 = 0x7f110048;
    public static final int effect_73 = 0x7f110049;
    public static final int effect_74 = 0x7f11004a;
    public static final int effect_75 = 0x7f11004b;
    public static final int effect_76 = 0x7f11004c;
    public static final int effect_77 = 0x7f11004d;
    public static final int effect_78 = 0x7f11004e;
    public static final int effect_79 = 0x7f11004f;
    public static final int effect_80 = 0x7f110050;
    public static final int effect_81 = 0x7f110051;
    public static final int effect_82 = 0x7f110052;
    public static final int effect_83 = 0x7f110053;
    public static final int effect_84 = 0x7f110054;
    public static final int effect_85 = 0x7f110055;
    public static final int effect_86 = 0x7f110056;
    public static final int effect_87 = 0x7f110057;
    public static final int effect_88 = 0x7f110058;
    /**
     * Uses the value right after effect_88 (0x58 + 1 = 0x59), so an effect_89 following the
     * pattern would collide with this constant.
     */
    public static final int picture_music = 0x7f110059;

}
