/*
 * Names the integer action codes used as body action IDs, in two blocks: one running from 1 upward
 * and one from 500 to 526. Each is a public static final int that callers store or compare as a
 * plain number. The class holds no state or methods, and nothing in it checks that a value given
 * to an Action lies inside either block. Declaration order does not follow numeric order in a few
 * places, so look constants up by value rather than by position.
 */
package com.solvotra.robotframe.multimodal.action;

public class BodyActionCode {

    /**
     * This is the lowest value in the first block. No constant here is 0, so an Action's default
     * bodyActionCode of 0 matches none of them.
     */
    public static final int ACTION_STAND_STILL = 1;

    public static final int ACTION_2 = 2;

    public static final int ACTION_3 = 3;

    public static final int ACTION_4 = 4;

    public static final int ACTION_5 = 5;

    public static final int ACTION_6 = 6;

    public static final int ACTION_7 = 7;

    public static final int ACTION_8 = 8;

    public static final int ACTION_9 = 9;

    public static final int ACTION_10 = 10;

    public static final int ACTION_11 = 11;

    public static final int ACTION_12 = 12;

    public static final int ACTION_13 = 13;

    public static final int ACTION_14 = 14;

    public static final int ACTION_15 = 15;

    public static final int ACTION_16 = 16;

    public static final int ACTION_17 = 17;

    public static final int ACTION_18 = 18;

    public static final int ACTION_19 = 19;

    public static final int ACTION_20 = 20;

    /**
     * Value 21, one of the few entries in the first block with a descriptive name rather than a
     * number.
     */
    public static final int ACTION_HEAD_DOWN = 21;

    public static final int ACTION_22 = 22;

    public static final int ACTION_23 = 23;

    public static final int ACTION_24 = 24;

    public static final int ACTION_25 = 25;

    public static final int ACTION_26 = 26;

    public static final int ACTION_27 = 27;

    public static final int ACTION_28 = 28;

    public static final int ACTION_29 = 29;

    public static final int ACTION_30 = 30;

    public static final int ACTION_31 = 31;

    public static final int ACTION_32 = 32;

    public static final int ACTION_33 = 33;

    public static final int ACTION_34 = 34;

    /**
     * Value 35. It is among the named codes in the first block, along with ACTION_HEAD_DOWN,
     * ACTION_FIRST, ACTION_CHEST, ACTION_HUG and ACTION_EXCITE.
     */
    public static final int ACTION_IMPATIENT = 35;

    /**
     * Value 36 is declared under the name ACTION_, with no number suffix, so any reference must
     * use that exact name.
     */
    public static final int ACTION_ = 36;

    public static final int ACTION_37 = 37;

    /**
     * Declared before ACTION_38 even though 39 is larger. The same happens below with 42 after 43
     * and with 49 after 48.
     */
    public static final int ACTION_FIRST = 39;

    public static final int ACTION_CHEST = 40;

    public static final int ACTION_38 = 38;

    public static final int ACTION_41 = 41;

    public static final int ACTION_43 = 43;

    public static final int ACTION_HUG = 42;

    public static final int ACTION_44 = 44;

    public static final int ACTION_45 = 45;

    public static final int ACTION_46 = 46;

    public static final int ACTION_47 = 47;

    public static final int ACTION_EXCITE = 49;

    public static final int ACTION_48 = 48;

    public static final int ACTION_50 = 50;

    public static final int ACTION_51 = 51;

    public static final int ACTION_52 = 52;

    public static final int ACTION_53 = 53;

    public static final int ACTION_54 = 54;

    public static final int ACTION_55 = 55;

    public static final int ACTION_56 = 56;

    public static final int ACTION_57 = 57;

    public static final int ACTION_58 = 58;

    public static final int ACTION_59 = 59;

    public static final int ACTION_60 = 60;

    public static final int ACTION_61 = 61;

    public static final int ACTION_62 = 62;

    public static final int ACTION_63 = 63;

    public static final int ACTION_64 = 64;

    public static final int ACTION_65 = 65;

    public static final int ACTION_66 = 66;

    public static final int ACTION_67 = 67;

    public static final int ACTION_68 = 68;

    public static final int ACTION_69 = 69;

    public static final int ACTION_70 = 70;

    public static final int ACTION_71 = 71;

    public static final int ACTION_72 = 72;

    public static final int ACTION_73 = 73;

    public static final int ACTION_74 = 74;

    public static final int ACTION_75 = 75;

    public static final int ACTION_76 = 76;

    public static final int ACTION_77 = 78;

    public static final int ACTION_79 = 79;

    public static final int ACTION_80 = 80;

    public static final int ACTION_81 = 81;

    public static final int ACTION_82 = 82;

    public static final int ACTION_83 = 83;

    public static final int ACTION_84 = 84;

    public static final int ACTION_85 = 85;

    public static final int ACTION_86 = 86;

    public static final int ACTION_87 = 87;

    public static final int ACTION_88 = 88;

    public static final int ACTION_89 = 89;

    public static final int ACTION_90 = 90;

    public static final int ACTION_91 = 91;

    public static final int ACTION_92 = 92;

    public static final int ACTION_93 = 93;

    public static final int ACTION_94 = 94;

    public static final int ACTION_95 = 95;

    public static final int ACTION_96 = 96;

    public static final int ACTION_97 = 97;

    public static final int ACTION_98 = 98;

    public static final int ACTION_99 = 99;

    public static final int ACTION_100 = 100;

    public static final int ACTION_101 = 101;

    public static final int ACTION_102 = 102;

    public static final int ACTION_103 = 103;

    public static final int ACTION_104 = 104;

    public static final int ACTION_105 = 105;

    public static final int ACTION_106 = 106;

    public static final int ACTION_107 = 107;

    public static final int ACTION_108 = 108;

    public static final int ACTION_109 = 109;

    public static final int ACTION_110 = 110;

    public static final int ACTION_111 = 111;

    public static final int ACTION_112 = 112;

    public static final int ACTION_113 = 113;

    public static final int ACTION_114 = 114;

    public static final int ACTION_115 = 115;

    public static final int ACTION_116 = 116;

    public static final int ACTION_117 = 117;

    public static final int ACTION_118 = 118;

    public static final int ACTION_119 = 119;

    public static final int ACTION_120 = 120;

    public static final int ACTION_121 = 121;

    /**
     * This is the highest value in the first block. The values from 123 up to 499 have no name
     * here.
     */
    public static final int ACTION_122 = 122;






    //序列动作

    /** 序列动作起始码 */
    public static final int MinSequenceMotionCode = 1;

    /**
     * First of 27 consecutive codes, 500 through 526, and each of these constants' suffix equals
     * its value. The last one, 526, equals MaxSequenceMotionCode below.
     */
    public static final int ACTION_500 = 500;

    public static final int ACTION_501 = 501;

    public static final int ACTION_502 = 502;

    public static final int ACTION_503 = 503;

    public static final int ACTION_504 = 504;

    public static final int ACTION_505 = 505;

    public static final int ACTION_506 = 506;

    public static final int ACTION_507 = 507;

    public static final int ACTION_508 = 508;

    public static final int ACTION_509 = 509;

    public static final int ACTION_510 = 510;

    public static final int ACTION_511 = 511;

    public static final int ACTION_512 = 512;

    public static final int ACTION_513 = 513;

    public static final int ACTION_514 = 514;

    public static final int ACTION_515 = 515;

    public static final int ACTION_516 = 516;

    public static final int ACTION_517 = 517;

    public static final int ACTION_518 = 518;

    public static final int ACTION_519 = 519;

    public static final int ACTION_520 = 520;

    public static final int ACTION_521 = 521;

    public static final int ACTION_522 = 522;

    public static final int ACTION_523 = 523;

    public static final int ACTION_524 = 524;

    public static final int ACTION_525 = 525;

    /**
     * Holds the same value as MaxSequenceMotionCode, so an inclusive range check against that
     * bound takes in this code.
     */
    public static final int ACTION_526 = 526;

    /** 序列动作终止码 */
    public static final int MaxSequenceMotionCode = 526;


}
