/*
 * Declares int arrays of styleable attribute IDs, each paired with int constants that give
 * positions inside that array. Every IndexN constant equals N and addresses slot N of the array
 * with the same number, so a constant is only meaningful with its own array. Each non-empty array
 * holds its values in ascending order, so a new value goes at its sorted position and shifts every
 * slot after it, along with what the constants for those slots reach. Not every slot has a
 * constant, some arrays have none, and two arrays are empty. The index constants are compile-time
 * constants inlined into the classes that use them, while the arrays are ordinary static fields.
 */
package app.resources.ids;

/**
 * Kumpulan array atribut styleable beserta indeks atribut di dalam masing-masing array.
 */
public final class StyleableIds {
    /**
     * Holds 29 values, so valid positions run from 0 to 28. The constants below name 18 of them,
     * and slots such as 4, 5, 6, 8 and 11 have no constant.
     */
    public static final int[] styleable1 = {2130968645, 2130968646, 2130968647, 2130968752, 2130968753, 2130968754,
            2130968755, 2130968756, 2130968757, 2130968778, 2130968805, 2130968806, 2130968834, 2130968950, 2130968951,
            2130968955, 2130968956, 2130968958, 2130968975, 2130968981, 2130969072, 2130969111, 2130969188, 2130969191,
            2130969192, 2130969304, 2130969307, 2130969360, 2130969369};
    /**
     * Each constant's value is the position it names: for example, styleable1Index3 is 3 and
     * reaches the fourth value, 2130968752.
     */
    public static final int styleable1Index0 = 0;
    public static final int styleable1Index1 = 1;
    public static final int styleable1Index2 = 2;
    public static final int styleable1Index3 = 3;
    public static final int styleable1Index7 = 7;
    public static final int styleable1Index9 = 9;
    public static final int styleable1Index10 = 10;
    public static final int styleable1Index12 = 12;
    public static final int styleable1Index13 = 13;
    public static final int styleable1Index14 = 14;
    public static final int styleable1Index15 = 15;
    public static final int styleable1Index17 = 17;
    public static final int styleable1Index20 = 20;
    public static final int styleable1Index22 = 22;
    public static final int styleable1Index25 = 25;
    public static final int styleable1Index26 = 26;
    public static final int styleable1Index27 = 27;
    /**
     * Position 28 is the last slot of the 29-value array, and any larger index would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleable1Index28 = 28;

    /**
     * This is a one-value array, so position 0 is its only valid slot. The same value also opens
     * styleable19, where no constant names it.
     */
    public static final int[] styleable2 = {16842931};
    public static final int styleable2Index0 = 0;

    /**
     * Single-value array whose only valid position, 0, is named below.
     */
    public static final int[] styleable3 = {16843071};
    public static final int styleable3Index0 = 0;

    /**
     * Empty array with no valid position, so no constant is declared and any element read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleable4 = {};

    /**
     * Shares five of its six values with styleable1 but at other positions. For instance,
     * 2130969307 sits at slot 4 here and at slot 26 there, so styleable5Index4 and
     * styleable1Index26 cannot be swapped. Slot 1 has no constant.
     */
    public static final int[] styleable5 = {2130968645, 2130968646, 2130968725, 2130968950, 2130969307, 2130969369};
    public static final int styleable5Index0 = 0;
    public static final int styleable5Index2 = 2;
    public static final int styleable5Index3 = 3;
    public static final int styleable5Index4 = 4;
    public static final int styleable5Index5 = 5;

    /**
     * Two values, with no index constants naming either slot.
     */
    public static final int[] styleable6 = {2130968837, 2130968978};

    /**
     * Eight values and eight constants, one for each slot from 0 to 7, so every position is named.
     */
    public static final int[] styleable7 = {16842994, 2130968684, 2130968685, 2130969061, 2130969062, 2130969108,
            2130969270, 2130969282};
    public static final int styleable7Index0 = 0;
    public static final int styleable7Index1 = 1;
    public static final int styleable7Index2 = 2;
    public static final int styleable7Index3 = 3;
    public static final int styleable7Index4 = 4;
    public static final int styleable7Index5 = 5;
    public static final int styleable7Index6 = 6;
    public static final int styleable7Index7 = 7;

    /**
     * A second empty array, with no valid position and no constants.
     */
    public static final int[] styleable8 = {};

    /**
     * Four values, but only slots 1 to 3 are named, so slot 0 has no constant.
     */
    public static final int[] styleable9 = {16843033, 2130969296, 2130969358, 2130969359};
    public static final int styleable9Index1 = 1;
    public static final int styleable9Index2 = 2;
    public static final int styleable9Index3 = 3;

    /**
     * Each of the four slots, 0 to 3, has its own constant.
     */
    public static final int[] styleable10 = {16843074, 2130969353, 2130969354, 2130969355};
    public static final int styleable10Index0 = 0;
    public static final int styleable10Index1 = 1;
    public static final int styleable10Index2 = 2;
    public static final int styleable10Index3 = 3;

    /**
     * Seven values, all named by constants 0 to 6.
     */
    public static final int[] styleable11 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int styleable11Index0 = 0;
    public static final int styleable11Index1 = 1;
    public static final int styleable11Index2 = 2;
    public static final int styleable11Index3 = 3;
    public static final int styleable11Index4 = 4;
    public static final int styleable11Index5 = 5;
    public static final int styleable11Index6 = 6;

    /**
     * Holds 22 values at positions 0 to 21. Constants name slots 1 to 15, 18 and 19, leaving 0,
     * 16, 17, 20 and 21 unnamed. The values at slots 16, 17, 20 and 21 recur in styleable30 at
     * slots 12 to 15, so 2130968871 is slot 16 here but slot 12 there.
     */
    public static final int[] styleable12 = {16842804, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642,
            2130968818, 2130968819, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825, 2130968826, 2130968835,
            2130968846, 2130968871, 2130968880, 2130968986, 2130969054, 2130969318, 2130969335};
    public static final int styleable12Index1 = 1;
    public static final int styleable12Index2 = 2;
    public static final int styleable12Index3 = 3;
    public static final int styleable12Index4 = 4;
    public static final int styleable12Index5 = 5;
    public static final int styleable12Index6 = 6;
    public static final int styleable12Index7 = 7;
    public static final int styleable12Index8 = 8;
    public static final int styleable12Index9 = 9;
    public static final int styleable12Index10 = 10;
    public static final int styleable12Index11 = 11;
    public static final int styleable12Index12 = 12;
    public static final int styleable12Index13 = 13;
    public static final int styleable12Index14 = 14;
    public static final int styleable12Index15 = 15;
    public static final int styleable12Index18 = 18;
    public static final int styleable12Index19 = 19;

    /**
     * The largest array, with 127 values at positions 0 to 126. Constants name only slots 0, 1, 86
     * and the final run from 116 to 126.
     */
    public static final int[] styleable13 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968614, 2130968617, 2130968618, 2130968619, 2130968620, 2130968637, 2130968660, 2130968677,
            2130968678, 2130968679, 2130968680, 2130968681, 2130968686, 2130968687, 2130968714, 2130968715, 2130968730,
            2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739,
            2130968764, 2130968802, 2130968803, 2130968804, 2130968807, 2130968809, 2130968828, 2130968829, 2130968831,
            2130968832, 2130968833, 2130968955, 2130968964, 2130969057, 2130969058, 2130969059, 2130969060, 2130969063,
            2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969142,
            2130969143, 2130969144, 2130969187, 2130969189, 2130969208, 2130969209, 2130969210, 2130969211, 2130969256,
            2130969258, 2130969259, 2130969260, 2130969288, 2130969289, 2130969312, 2130969319, 2130969320, 2130969321,
            2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969332, 2130969333, 2130969370, 2130969371,
            2130969372, 2130969373, 2130969414, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433,
            2130969434, 2130969435, 2130969436, 2130969437};
    public static final int styleable13Index0 = 0;
    public static final int styleable13Index1 = 1;
    /**
     * Position 86 is named on its own in the middle of the array, so inserting or removing any
     * value before it changes which value this constant reaches.
     */
    public static final int styleable13Index86 = 86;
    /**
     * These eleven constants, 116 through 126, cover the final eleven slots and end on the last
     * value, 2130969437.
     */
    public static final int styleable13Index116 = 116;
    public static final int styleable13Index117 = 117;
    public static final int styleable13Index118 = 118;
    public static final int styleable13Index119 = 119;
    public static final int styleable13Index120 = 120;
    public static final int styleable13Index121 = 121;
    public static final int styleable13Index122 = 122;
    public static final int styleable13Index123 = 123;
    public static final int styleable13Index124 = 124;
    public static final int styleable13Index125 = 125;
    public static final int styleable13Index126 = 126;

    /**
     * One value, read through position 0.
     */
    public static final int[] styleable14 = {2130968621};
    public static final int styleable14Index0 = 0;

    /**
     * Four values, each slot named by a constant from 0 to 3. Styleable16 below has the same shape
     * with different values.
     */
    public static final int[] styleable15 = {16843016, 2130968711, 2130968712, 2130968713};
    public static final int styleable15Index0 = 0;
    public static final int styleable15Index1 = 1;
    public static final int styleable15Index2 = 2;
    public static final int styleable15Index3 = 3;

    public static final int[] styleable16 = {16843015, 2130968682, 2130968688, 2130968689};
    public static final int styleable16Index0 = 0;
    public static final int styleable16Index1 = 1;
    public static final int styleable16Index2 = 2;
    public static final int styleable16Index3 = 3;

    /**
     * Eight values and no index constants.
     */
    public static final int[] styleable17 = {2130968632, 2130968634, 2130968650, 2130968729, 2130968822, 2130968883,
            2130969287, 2130969345};

    /**
     * Nine values, all named by constants 0 to 8. Slot 5 holds 2130968806, which is also slot 11
     * of styleable1.
     */
    public static final int[] styleable18 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968806, 2130968808,
            2130969080, 2130969267};
    public static final int styleable18Index0 = 0;
    public static final int styleable18Index1 = 1;
    public static final int styleable18Index2 = 2;
    public static final int styleable18Index3 = 3;
    public static final int styleable18Index4 = 4;
    public static final int styleable18Index5 = 5;
    public static final int styleable18Index6 = 6;
    public static final int styleable18Index7 = 7;
    public static final int styleable18Index8 = 8;

    /**
     * Four values with no index constants. Its first value equals the single value of styleable2.
     */
    public static final int[] styleable19 = {16842931, 16842996, 16842997, 16843137};

    /**
     * Two values, both named.
     */
    public static final int[] styleable20 = {16843436, 16843437};
    public static final int styleable20Index0 = 0;
    public static final int styleable20Index1 = 1;

    /**
     * Six values, all named 0 to 5. Five of them also appear in styleable22 at other positions:
     * for example, 16842766 is slot 0 here and slot 1 there.
     */
    public static final int[] styleable21 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int styleable21Index0 = 0;
    public static final int styleable21Index1 = 1;
    public static final int styleable21Index2 = 2;
    public static final int styleable21Index3 = 3;
    public static final int styleable21Index4 = 4;
    public static final int styleable21Index5 = 5;

    /**
     * 23 values, with every slot from 0 to 22 named by a constant.
     */
    public static final int[] styleable22 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968612, 2130968623,
            2130968751, 2130968959, 2130968960, 2130969116, 2130969266, 2130969374};
    public static final int styleable22Index0 = 0;
    public static final int styleable22Index1 = 1;
    public static final int styleable22Index2 = 2;
    public static final int styleable22Index3 = 3;
    public static final int styleable22Index4 = 4;
    public static final int styleable22Index5 = 5;
    public static final int styleable22Index6 = 6;
    public static final int styleable22Index7 = 7;
    public static final int styleable22Index8 = 8;
    public static final int styleable22Index9 = 9;
    public static final int styleable22Index10 = 10;
    public static final int styleable22Index11 = 11;
    public static final int styleable22Index12 = 12;
    public static final int styleable22Index13 = 13;
    public static final int styleable22Index14 = 14;
    public static final int styleable22Index15 = 15;
    public static final int styleable22Index16 = 16;
    public static final int styleable22Index17 = 17;
    public static final int styleable22Index18 = 18;
    public static final int styleable22Index19 = 19;
    public static final int styleable22Index20 = 20;
    public static final int styleable22Index21 = 21;
    public static final int styleable22Index22 = 22;

    /**
     * Nine values, with only slots 1, 5, 7 and 8 named.
     */
    public static final int[] styleable23 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969190, 2130969302};
    public static final int styleable23Index1 = 1;
    public static final int styleable23Index5 = 5;
    public static final int styleable23Index7 = 7;
    public static final int styleable23Index8 = 8;

    /**
     * Three values, and slot 1 is left without a constant.
     */
    public static final int[] styleable24 = {16843126, 16843465, 2130969133};
    public static final int styleable24Index0 = 0;
    public static final int styleable24Index2 = 2;

    /**
     * A single value with no index constant.
     */
    public static final int[] styleable25 = {2130969300};

    public static final int[] styleable26 = {2130969138, 2130969141};
    public static final int styleable26Index0 = 0;
    public static final int styleable26Index1 = 1;

    /**
     * 17 values, all named by constants 0 to 16.
     */
    public static final int[] styleable27 = {16842970, 16843039, 16843296, 16843364, 2130968724, 2130968742,
            2130968787, 2130968884, 2130968961, 2130968987, 2130969205, 2130969206, 2130969249, 2130969250, 2130969303,
            2130969308, 2130969420};
    public static final int styleable27Index0 = 0;
    public static final int styleable27Index1 = 1;
    public static final int styleable27Index2 = 2;
    public static final int styleable27Index3 = 3;
    public static final int styleable27Index4 = 4;
    public static final int styleable27Index5 = 5;
    public static final int styleable27Index6 = 6;
    public static final int styleable27Index7 = 7;
    public static final int styleable27Index8 = 8;
    public static final int styleable27Index9 = 9;
    public static final int styleable27Index10 = 10;
    public static final int styleable27Index11 = 11;
    public static final int styleable27Index12 = 12;
    public static final int styleable27Index13 = 13;
    public static final int styleable27Index14 = 14;
    public static final int styleable27Index15 = 15;
    public static final int styleable27Index16 = 16;

    /**
     * Five values, all named. The last one, 2130969188, also appears at slot 22 of styleable1 and
     * at slot 17 of styleable31.
     */
    public static final int[] styleable28 = {16842930, 16843126, 16843131, 16843362, 2130969188};
    public static final int styleable28Index0 = 0;
    public static final int styleable28Index1 = 1;
    public static final int styleable28Index2 = 2;
    public static final int styleable28Index3 = 3;
    public static final int styleable28Index4 = 4;

    /**
     * 14 values and no index constants.
     */
    public static final int[] styleable29 = {16843044, 16843045, 16843074, 2130969269, 2130969290, 2130969310,
            2130969311, 2130969313, 2130969346, 2130969347, 2130969348, 2130969379, 2130969380, 2130969381};

    /**
     * 16 values. Constants name slots 0 to 5 and 10 to 15, so slots 6 to 9 have none.
     */
    public static final int[] styleable30 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130968871, 2130968880, 2130969318, 2130969335};
    public static final int styleable30Index0 = 0;
    public static final int styleable30Index1 = 1;
    public static final int styleable30Index2 = 2;
    public static final int styleable30Index3 = 3;
    public static final int styleable30Index4 = 4;
    public static final int styleable30Index5 = 5;
    public static final int styleable30Index10 = 10;
    public static final int styleable30Index11 = 11;
    public static final int styleable30Index12 = 12;
    public static final int styleable30Index13 = 13;
    public static final int styleable30Index14 = 14;
    public static final int styleable30Index15 = 15;

    /**
     * 30 values at positions 0 to 29, and every slot except 1 has a constant.
     */
    public static final int[] styleable31 = {16842927, 16843072, 2130968683, 2130968727, 2130968728, 2130968752,
            2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130969072, 2130969073, 2130969076, 2130969081,
            2130969109, 2130969110, 2130969188, 2130969304, 2130969305, 2130969306, 2130969360, 2130969361, 2130969362,
            2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368};
    public static final int styleable31Index0 = 0;
    public static final int styleable31Index2 = 2;
    public static final int styleable31Index3 = 3;
    public static final int styleable31Index4 = 4;
    public static final int styleable31Index5 = 5;
    public static final int styleable31Index6 = 6;
    public static final int styleable31Index7 = 7;
    public static final int styleable31Index8 = 8;
    public static final int styleable31Index9 = 9;
    public static final int styleable31Index10 = 10;
    public static final int styleable31Index11 = 11;
    public static final int styleable31Index12 = 12;
    public static final int styleable31Index13 = 13;
    public static final int styleable31Index14 = 14;
    public static final int styleable31Index15 = 15;
    public static final int styleable31Index16 = 16;
    public static final int styleable31Index17 = 17;
    public static final int styleable31Index18 = 18;
    public static final int styleable31Index19 = 19;
    public static final int styleable31Index20 = 20;
    public static final int styleable31Index21 = 21;
    public static final int styleable31Index22 = 22;
    public static final int styleable31Index23 = 23;
    public static final int styleable31Index24 = 24;
    public static final int styleable31Index25 = 25;
    public static final int styleable31Index26 = 26;
    public static final int styleable31Index27 = 27;
    public static final int styleable31Index28 = 28;
    public static final int styleable31Index29 = 29;

    /**
     * Five values, with only the first and last slots, 0 and 4, named.
     */
    public static final int[] styleable32 = {16842752, 16842970, 2130969139, 2130969140, 2130969344};
    public static final int styleable32Index0 = 0;
    public static final int styleable32Index4 = 4;

    /**
     * Three values, all named.
     */
    public static final int[] styleable33 = {16842964, 2130968648, 2130968649};
    public static final int styleable33Index0 = 0;
    public static final int styleable33Index1 = 1;
    public static final int styleable33Index2 = 2;

    /**
     * Three values, all named. Its first value is also slot 1 of styleable21 and slot 2 of
     * styleable22.
     */
    public static final int[] styleable34 = {16842960, 16842994, 16842995};
    public static final int styleable34Index0 = 0;
    public static final int styleable34Index1 = 1;
    public static final int styleable34Index2 = 2;
}
