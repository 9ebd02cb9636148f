/*
 * Turns flat coordinate arrays into per-point two-float pairs looked up by an integer index.
 * Callers store three arrays of interleaved pairs through the setters, then call getPoint, which
 * switches on the index and hands off to one private getter per index. That getter reads its pair,
 * at call time, from whichever array covers its range. Each getter allocates its own two-element
 * array on first use and refills it on every call, so one index always returns the same array
 * instance. Indexes 0 to 106 read the main array, 107 to 117 the forehead array and 207 to 217 the
 * circle array; any other index yields null.
 */
package org.syneno.libbeautiful.data;

/**
 * There is no constructor, so every field starts null and getPoint throws NullPointerException for
 * a range until the setter for that range has run. No synchronization is used, so concurrent calls
 * for the same index write into the same cached array.
 */
public class FacePoints {

    /**
     * Main pair array, read only by indexes 0 to 106. Index i reads elements 2i and 2i+1, so
     * serving every index needs at least 214 floats; index 106, for example, reads elements 212
     * and 213.
     */
    private float[] mPoints;
    /**
     * Pair array for indexes 107 to 117. Index i reads elements 2(i-107) and 2(i-107)+1, so the
     * eleven indexes together need at least 22 floats.
     */
    private float[] mForeheadPoints;
    /**
     * Pair array for indexes 207 to 217, laid out like the forehead array. Index 215 reads
     * elements 16 and 17, and all eleven indexes together need 22 floats.
     */
    private float[] mForeheadPointsCircle;

    /**
     * Stores the reference, not a copy, so later writes into the caller's array show up in later
     * getPoint results. Passing null makes indexes 107 to 117 throw NullPointerException when
     * looked up.
     */
    public void setForeheadPoints(float[] points) {
        mForeheadPoints = points;
    }

    /**
     * Only indexes 207 to 217 depend on this array, so it can stay unset if those indexes are
     * never requested. Like the other setters, it keeps the caller's reference.
     */
    public void setForeheadPointsCircle(float[] points) {
        mForeheadPointsCircle = points;
    }

    /**
     * Replaces the main array reference without clearing the cached pair arrays. Each getter
     * refills its pair on every call, so the next getPoint for indexes 0 to 106 already reads from
     * the new array.
     */
    public void setPoints(float[] points) {
        mPoints = points;
    }

    /**
     * Returns the very array passed to setPoints, or null before that. Writing into it changes
     * what getPoint later reads for indexes 0 to 106.
     */
    public float[] getPoints() {
        return mPoints;
    }

    /**
     * Looks up one pair by index through the switch below. The returned two-element array belongs
     * to this object and is overwritten by the next call with the same index, so a caller that
     * must keep a value across calls has to copy it. It returns null for any index without a case,
     * and throws if the array backing that index is null or too short.
     */
    public float[] getPoint(int index) {
        // Cases run without gaps from 0 to 117 and then jump to 207 through 217. Indexes 118 to
        // 206 have no case and fall through to the null return.
        switch (index) {
            // Indexes 0 to 106 resolve against the array given to setPoints.
            case 0:
                return getPoint0();
            case 1:
                return getPoint1();
            case 2:
                return getPoint2();
            case 3:
                return getPoint3();
            case 4:
                return getPoint4();
            case 5:
                return getPoint5();
            case 6:
                return getPoint6();
            case 7:
                return getPoint7();
            case 8:
                return getPoint8();
            case 9:
                return getPoint9();
            case 10:
                return getPoint10();
            case 11:
                return getPoint11();
            case 12:
                return getPoint12();
            case 13:
                return getPoint13();
            case 14:
                return getPoint14();
            case 15:
                return getPoint15();
            case 16:
                return getPoint16();
            case 17:
                return getPoint17();
            case 18:
                return getPoint18();
            case 19:
                return getPoint19();
            case 20:
                return getPoint20();
            case 21:
                return getPoint21();
            case 22:
                return getPoint22();
            case 23:
                return getPoint23();
            case 24:
                return getPoint24();
            case 25:
                return getPoint25();
            case 26:
                return getPoint26();
            case 27:
                return getPoint27();
            case 28:
                return getPoint28();
            case 29:
                return getPoint29();
            case 30:
                return getPoint30();
            case 31:
                return getPoint31();
            case 32:
                return getPoint32();
            case 33:
                return getPoint33();
            case 34:
                return getPoint34();
            case 35:
                return getPoint35();
            case 36:
                return getPoint36();
            case 37:
                return getPoint37();
            case 38:
                return getPoint38();
            case 39:
                return getPoint39();
            case 40:
                return getPoint40();
            case 41:
                return getPoint41();
            case 42:
                return getPoint42();
            case 43:
                return getPoint43();
            case 44:
                return getPoint44();
            case 45:
                return getPoint45();
            case 46:
                return getPoint46();
            case 47:
                return getPoint47();
            case 48:
                return getPoint48();
            case 49:
                return getPoint49();
            case 50:
                return getPoint50();
            case 51:
                return getPoint51();
            case 52:
                return getPoint52();
            case 53:
                return getPoint53();
            case 54:
                return getPoint54();
            case 55:
                return getPoint55();
            case 56:
                return getPoint56();
            case 57:
                return getPoint57();
            case 58:
                return getPoint58();
            case 59:
                return getPoint59();
            case 60:
                return getPoint60();
            case 61:
                return getPoint61();
            case 62:
                return getPoint62();
            case 63:
                return getPoint63();
            case 64:
                return getPoint64();
            case 65:
                return getPoint65();
            case 66:
                return getPoint66();
            case 67:
                return getPoint67();
            case 68:
                return getPoint68();
            case 69:
                return getPoint69();
            case 70:
                return getPoint70();
            case 71:
                return getPoint71();
            case 72:
                return getPoint72();
            case 73:
                return getPoint73();
            case 74:
                return getPoint74();
            case 75:
                return getPoint75();
            case 76:
                return getPoint76();
            case 77:
                return getPoint77();
            case 78:
                return getPoint78();
            case 79:
                return getPoint79();
            case 80:
                return getPoint80();
            case 81:
                return getPoint81();
            case 82:
                return getPoint82();
            case 83:
                return getPoint83();
            case 84:
                return getPoint84();
            case 85:
                return getPoint85();
            case 86:
                return getPoint86();
            case 87:
                return getPoint87();
            case 88:
                return getPoint88();
            case 89:
                return getPoint89();
            case 90:
                return getPoint90();
            case 91:
                return getPoint91();
            case 92:
                return getPoint92();
            case 93:
                return getPoint93();
            case 94:
                return getPoint94();
            case 95:
                return getPoint95();
            case 96:
                return getPoint96();
            case 97:
                return getPoint97();
            case 98:
                return getPoint98();
            case 99:
                return getPoint99();
            case 100:
                return getPoint100();
            case 101:
                return getPoint101();
            case 102:
                return getPoint102();
            case 103:
                return getPoint103();
            case 104:
                return getPoint104();
            case 105:
                return getPoint105();
            // Case 106 is the last one backed by the main array; from case 107 on, reads switch to
            // the forehead array.
            case 106:
                return getPoint106();
            // Indexes 107 to 117 resolve against the forehead array, starting again at its element
            // 0.
            case 107:
                return getPoint107();
            case 108:
                return getPoint108();
            case 109:
                return getPoint109();
            case 110:
                return getPoint110();
            case 111:
                return getPoint111();
            case 112:
                return getPoint112();
            case 113:
                return getPoint113();
            case 114:
                return getPoint114();
            case 115:
                return getPoint115();
            case 116:
                return getPoint116();
            case 117:
                return getPoint117();
            // Indexes 207 to 217 resolve against the circle array, again starting at its element
            // 0, so 207 maps to elements 0 and 1.
            case 207:
                return getPoint207();
            case 208:
                return getPoint208();
            case 209:
                return getPoint209();
            case 210:
                return getPoint210();
            case 211:
                return getPoint211();
            case 212:
                return getPoint212();
            case 213:
                return getPoint213();
            case 214:
                return getPoint214();
            case 215:
                return getPoint215();
            case 216:
                return getPoint216();
            case 217:
                return getPoint217();
        }
        // Reached for negative indexes, for 118 to 206 and for anything above 217. Callers must
        // check for null before reading the pair.
        return null;
    }

    /**
     * Per-index cache arrays stay null until their getter first runs. After that, each holds the
     * last pair read for its index.
     */
    private float[] mPoint0;
    private float[] mPoint1;
    private float[] mPoint2;
    private float[] mPoint3;
    private float[] mPoint4;
    private float[] mPoint5;
    private float[] mPoint6;
    private float[] mPoint7;
    private float[] mPoint8;
    private float[] mPoint9;

    /**
     * Reads elements 0 and 1 of the main array. A main array starting {3.5f, 7.0f, ...} yields
     * {3.5f, 7.0f}.
     */
    private float[] getPoint0() {
        // Allocation happens only on the first call, so repeated lookups create no new objects and
        // return the same array every time.
        if (null == mPoint0) {
            mPoint0 = new float[2];
        }
        // The copy runs on every call rather than once, so the pair always reflects the current
        // main array contents, even after setPoints swaps the array.
        mPoint0[0] = mPoints[0];
        mPoint0[1] = mPoints[1];
        return mPoint0;
    }

    /**
     * Index 1 reads elements 2 and 3, following the same 2i, 2i+1 rule as every main-array getter.
     */
    private float[] getPoint1() {
        if (null == mPoint1) {
            mPoint1 = new float[2];
        }
        mPoint1[0] = mPoints[2];
        mPoint1[1] = mPoints[3];
        return mPoint1;
    }

    /**
     * Index 2 reads elements 4 and 5. Its cache array is separate from those of indexes 1 and 3,
     * so results for different indexes can be held together without one overwriting another.
     */
    private float[] getPoint2() {
        if (null == mPoint2) {
            mPoint2 = new float[2];
        }
        mPoint2[0] = mPoints[4];
        mPoint2[1] = mPoints[5];
        return mPoint2;
    }

    private float[] getPoint3() {
        if (null == mPoint3) {
            mPoint3 = new float[2];
        }
        mPoint3[0] = mPoints[6];
        mPoint3[1] = mPoints[7];
        return mPoint3;
    }

    /**
     * If the main array holds fewer than 10 floats, reading element 9 throws
     * ArrayIndexOutOfBoundsException, and the pair array has already been allocated by then.
     */
    private float[] getPoint4() {
        if (null == mPoint4) {
            mPoint4 = new float[2];
        }
        mPoint4[0] = mPoints[8];
        mPoint4[1] = mPoints[9];
        return mPoint4;
    }

    private float[] getPoint5() {
        if (null == mPoint5) {
            mPoint5 = new float[2];
        }
        mPoint5[0] = mPoints[10];
        mPoint5[1] = mPoints[11];
        return mPoint5;
    }

    /**
     * Index 6 reads elements 12 and 13; a main array of exactly 14 floats covers indexes 0 to 6
     * and no more.
     */
    private float[] getPoint6() {
        if (null == mPoint6) {
            mPoint6 = new float[2];
        }
        mPoint6[0] = mPoints[12];
        mPoint6[1] = mPoints[13];
        return mPoint6;
    }

    private float[] getPoint7() {
        if (null == mPoint7) {
            mPoint7 = new float[2];
        }
        mPoint7[0] = mPoints[14];
        mPoint7[1] = mPoints[15];
        return mPoint7;
    }

    private float[] getPoint8() {
        if (null == mPoint8) {
            mPoint8 = new float[2];
        }
        mPoint8[0] = mPoints[16];
        mPoint8[1] = mPoints[17];
        return mPoint8;
    }

    /**
     * Index 9 reads elements 18 and 19, the last pair in the first block of ten indexes.
     */
    private float[] getPoint9() {
        if (null == mPoint9) {
            mPoint9 = new float[2];
        }
        mPoint9[0] = mPoints[18];
        mPoint9[1] = mPoints[19];
        return mPoint9;
    }

    /**
     * Cache fields for indexes 10 to 19. Each group of ten is declared in a block just before its
     * getters.
     */
    private float[] mPoint10;
    private float[] mPoint11;
    private float[] mPoint12;
    private float[] mPoint13;
    private float[] mPoint14;
    private float[] mPoint15;
    private float[] mPoint16;
    private float[] mPoint17;
    private float[] mPoint18;
    private float[] mPoint19;

    /**
     * Index 10 reads elements 20 and 21, since 10 times 2 is 20.
     */
    private float[] getPoint10() {
        if (null == mPoint10) {
            mPoint10 = new float[2];
        }
        mPoint10[0] = mPoints[20];
        mPoint10[1] = mPoints[21];
        return mPoint10;
    }

    private float[] getPoint11() {
        if (null == mPoint11) {
            mPoint11 = new float[2];
        }
        mPoint11[0] = mPoints[22];
        mPoint11[1] = mPoints[23];
        return mPoint11;
    }

    private float[] getPoint12() {
        if (null == mPoint12) {
            mPoint12 = new float[2];
        }
        mPoint12[0] = mPoints[24];
        mPoint12[1] = mPoints[25];
        return mPoint12;
    }

    private float[] getPoint13() {
        if (null == mPoint13) {
            mPoint13 = new float[2];
        }
        mPoint13[0] = mPoints[26];
        mPoint13[1] = mPoints[27];
        return mPoint13;
    }

    private float[] getPoint14() {
        if (null == mPoint14) {
            mPoint14 = new float[2];
        }
        mPoint14[0] = mPoints[28];
        mPoint14[1] = mPoints[29];
        return mPoint14;
    }

    private float[] getPoint15() {
        if (null == mPoint15) {
            mPoint15 = new float[2];
        }
        mPoint15[0] = mPoints[30];
        mPoint15[1] = mPoints[31];
        return mPoint15;
    }

    /**
     * Index 16 reads elements 32 and 33.
     */
    private float[] getPoint16() {
        if (null == mPoint16) {
            mPoint16 = new float[2];
        }
        // The first slot is written before the second. If the main array is exactly 33 floats
        // long, element 32 is copied and the read of element 33 then throws, leaving the cached
        // pair half updated.
        mPoint16[0] = mPoints[32];
        mPoint16[1] = mPoints[33];
        return mPoint16;
    }

    private float[] getPoint17() {
        if (null == mPoint17) {
            mPoint17 = new float[2];
        }
        mPoint17[0] = mPoints[34];
        mPoint17[1] = mPoints[35];
        return mPoint17;
    }

    private float[] getPoint18() {
        if (null == mPoint18) {
            mPoint18 = new float[2];
        }
        mPoint18[0] = mPoints[36];
        mPoint18[1] = mPoints[37];
        return mPoint18;
    }

    /**
     * Index 19 reads elements 38 and 39.
     */
    private float[] getPoint19() {
        if (null == mPoint19) {
            mPoint19 = new float[2];
        }
        mPoint19[0] = mPoints[38];
        mPoint19[1] = mPoints[39];
        return mPoint19;
    }

    /**
     * Cache fields for indexes 20 to 29.
     */
    private float[] mPoint20;
    private float[] mPoint21;
    private float[] mPoint22;
    private float[] mPoint23;
    private float[] mPoint24;
    private float[] mPoint25;
    private float[] mPoint26;
    private float[] mPoint27;
    private float[] mPoint28;
    private float[] mPoint29;

    private float[] getPoint20() {
        if (null == mPoint20) {
            mPoint20 = new float[2];
        }
        mPoint20[0] = mPoints[40];
        mPoint20[1] = mPoints[41];
        return mPoint20;
    }

    private float[] getPoint21() {
        if (null == mPoint21) {
            mPoint21 = new float[2];
        }
        mPoint21[0] = mPoints[42];
        mPoint21[1] = mPoints[43];
        return mPoint21;
    }

    private float[] getPoint22() {
        if (null == mPoint22) {
            mPoint22 = new float[2];
        }
        mPoint22[0] = mPoints[44];
        mPoint22[1] = mPoints[45];
        return mPoint22;
    }

    private float[] getPoint23() {
        if (null == mPoint23) {
            mPoint23 = new float[2];
        }
        mPoint23[0] = mPoints[46];
        mPoint23[1] = mPoints[47];
        return mPoint23;
    }

    /**
     * Index 24 reads elements 48 and 49; a main array of exactly 50 floats covers indexes 0 to 24.
     */
    private float[] getPoint24() {
        if (null == mPoint24) {
            mPoint24 = new float[2];
        }
        mPoint24[0] = mPoints[48];
        mPoint24[1] = mPoints[49];
        return mPoint24;
    }

    private float[] getPoint25() {
        if (null == mPoint25) {
            mPoint25 = new float[2];
        }
        mPoint25[0] = mPoints[50];
        mPoint25[1] = mPoints[51];
        return mPoint25;
    }

    private float[] getPoint26() {
        if (null == mPoint26) {
            mPoint26 = new float[2];
        }
        mPoint26[0] = mPoints[52];
        mPoint26[1] = mPoints[53];
        return mPoint26;
    }

    private float[] getPoint27() {
        if (null == mPoint27) {
            mPoint27 = new float[2];
        }
        mPoint27[0] = mPoints[54];
        mPoint27[1] = mPoints[55];
        return mPoint27;
    }

    private float[] getPoint28() {
        if (null == mPoint28) {
            mPoint28 = new float[2];
        }
        mPoint28[0] = mPoints[56];
        mPoint28[1] = mPoints[57];
        return mPoint28;
    }

    /**
     * Index 29 reads elements 58 and 59.
     */
    private float[] getPoint29() {
        if (null == mPoint29) {
            mPoint29 = new float[2];
        }
        mPoint29[0] = mPoints[58];
        mPoint29[1] = mPoints[59];
        return mPoint29;
    }

    /**
     * Cache fields for indexes 30 to 39.
     */
    private float[] mPoint30;
    private float[] mPoint31;
    private float[] mPoint32;
    private float[] mPoint33;
    private float[] mPoint34;
    private float[] mPoint35;
    private float[] mPoint36;
    private float[] mPoint37;
    private float[] mPoint38;
    private float[] mPoint39;

    private float[] getPoint30() {
        if (null == mPoint30) {
            mPoint30 = new float[2];
        }
        mPoint30[0] = mPoints[60];
        mPoint30[1] = mPoints[61];
        return mPoint30;
    }

    private float[] getPoint31() {
        if (null == mPoint31) {
            mPoint31 = new float[2];
        }
        mPoint31[0] = mPoints[62];
        mPoint31[1] = mPoints[63];
        return mPoint31;
    }

    private float[] getPoint32() {
        if (null == mPoint32) {
            mPoint32 = new float[2];
        }
        mPoint32[0] = mPoints[64];
        mPoint32[1] = mPoints[65];
        return mPoint32;
    }

    private float[] getPoint33() {
        if (null == mPoint33) {
            mPoint33 = new float[2];
        }
        mPoint33[0] = mPoints[66];
        mPoint33[1] = mPoints[67];
        return mPoint33;
    }

    /**
     * Index 34 reads elements 68 and 69.
     */
    private float[] getPoint34() {
        if (null == mPoint34) {
            mPoint34 = new float[2];
        }
        mPoint34[0] = mPoints[68];
        mPoint34[1] = mPoints[69];
        return mPoint34;
    }

    private float[] getPoint35() {
        if (null == mPoint35) {
            mPoint35 = new float[2];
        }
        mPoint35[0] = mPoints[70];
        mPoint35[1] = mPoints[71];
        return mPoint35;
    }

    private float[] getPoint36() {
        if (null == mPoint36) {
            mPoint36 = new float[2];
        }
        mPoint36[0] = mPoints[72];
        mPoint36[1] = mPoints[73];
        return mPoint36;
    }

    private float[] getPoint37() {
        if (null == mPoint37) {
            mPoint37 = new float[2];
        }
        mPoint37[0] = mPoints[74];
        mPoint37[1] = mPoints[75];
        return mPoint37;
    }

    private float[] getPoint38() {
        if (null == mPoint38) {
            mPoint38 = new float[2];
        }
        mPoint38[0] = mPoints[76];
        mPoint38[1] = mPoints[77];
        return mPoint38;
    }

    /**
     * Index 39 reads elements 78 and 79, so looking it up needs a main array of at least 80
     * floats.
     */
    private float[] getPoint39() {
        if (null == mPoint39) {
            mPoint39 = new float[2];
        }
        mPoint39[0] = mPoints[78];
        mPoint39[1] = mPoints[79];
        return mPoint39;
    }

    /**
     * Cache fields for indexes 40 to 49.
     */
    private float[] mPoint40;
    private float[] mPoint41;
    private float[] mPoint42;
    private float[] mPoint43;
    private float[] mPoint44;
    private float[] mPoint45;
    private float[] mPoint46;
    private float[] mPoint47;
    private float[] mPoint48;
    private float[] mPoint49;

    private float[] getPoint40() {
        if (null == mPoint40) {
            mPoint40 = new float[2];
        }
        mPoint40[0] = mPoints[80];
        mPoint40[1] = mPoints[81];
        return mPoint40;
    }

    private float[] getPoint41() {
        if (null == mPoint41) {
            mPoint41 = new float[2];
        }
        mPoint41[0] = mPoints[82];
        mPoint41[1] = mPoints[83];
        return mPoint41;
    }

    private float[] getPoint42() {
        if (null == mPoint42) {
            mPoint42 = new float[2];
        }
        mPoint42[0] = mPoints[84];
        mPoint42[1] = mPoints[85];
        return mPoint42;
    }

    private float[] getPoint43() {
        if (null == mPoint43) {
            mPoint43 = new float[2];
        }
        mPoint43[0] = mPoints[86];
        mPoint43[1] = mPoints[87];
        return mPoint43;
    }

    /**
     * Returns the same array object as every earlier getPoint(44) call, so a caller still holding
     * an earlier result sees it change here.
     */
    private float[] getPoint44() {
        if (null == mPoint44) {
            mPoint44 = new float[2];
        }
        mPoint44[0] = mPoints[88];
        mPoint44[1] = mPoints[89];
        return mPoint44;
    }

    private float[] getPoint45() {
        if (null == mPoint45) {
            mPoint45 = new float[2];
        }
        mPoint45[0] = mPoints[90];
        mPoint45[1] = mPoints[91];
        return mPoint45;
    }

    private float[] getPoint46() {
        if (null == mPoint46) {
            mPoint46 = new float[2];
        }
        mPoint46[0] = mPoints[92];
        mPoint46[1] = mPoints[93];
        return mPoint46;
    }

    private float[] getPoint47() {
        if (null == mPoint47) {
            mPoint47 = new float[2];
        }
        mPoint47[0] = mPoints[94];
        mPoint47[1] = mPoints[95];
        return mPoint47;
    }

    private float[] getPoint48() {
        if (null == mPoint48) {
            mPoint48 = new float[2];
        }
        mPoint48[0] = mPoints[96];
        mPoint48[1] = mPoints[97];
        return mPoint48;
    }

    /**
     * Index 49 reads elements 98 and 99, the end of the first hundred floats.
     */
    private float[] getPoint49() {
        if (null == mPoint49) {
            mPoint49 = new float[2];
        }
        mPoint49[0] = mPoints[98];
        mPoint49[1] = mPoints[99];
        return mPoint49;
    }

    /**
     * Cache fields for indexes 50 to 59.
     */
    private float[] mPoint50;
    private float[] mPoint51;
    private float[] mPoint52;
    private float[] mPoint53;
    private float[] mPoint54;
    private float[] mPoint55;
    private float[] mPoint56;
    private float[] mPoint57;
    private float[] mPoint58;
    private float[] mPoint59;

    private float[] getPoint50() {
        if (null == mPoint50) {
            mPoint50 = new float[2];
        }
        mPoint50[0] = mPoints[100];
        mPoint50[1] = mPoints[101];
        return mPoint50;
    }

    private float[] getPoint51() {
        if (null == mPoint51) {
            mPoint51 = new float[2];
        }
        mPoint51[0] = mPoints[102];
        mPoint51[1] = mPoints[103];
        return mPoint51;
    }

    private float[] getPoint52() {
        if (null == mPoint52) {
            mPoint52 = new float[2];
        }
        mPoint52[0] = mPoints[104];
        mPoint52[1] = mPoints[105];
        return mPoint52;
    }

    /**
     * Index 53 reads elements 106 and 107, the midpoint of a 214-float main array.
     */
    private float[] getPoint53() {
        if (null == mPoint53) {
            mPoint53 = new float[2];
        }
        mPoint53[0] = mPoints[106];
        mPoint53[1] = mPoints[107];
        return mPoint53;
    }

    private float[] getPoint54() {
        if (null == mPoint54) {
            mPoint54 = new float[2];
        }
        mPoint54[0] = mPoints[108];
        mPoint54[1] = mPoints[109];
        return mPoint54;
    }

    private float[] getPoint55() {
        if (null == mPoint55) {
            mPoint55 = new float[2];
        }
        mPoint55[0] = mPoints[110];
        mPoint55[1] = mPoints[111];
        return mPoint55;
    }

    private float[] getPoint56() {
        if (null == mPoint56) {
            mPoint56 = new float[2];
        }
        mPoint56[0] = mPoints[112];
        mPoint56[1] = mPoints[113];
        return mPoint56;
    }

    private float[] getPoint57() {
        if (null == mPoint57) {
            mPoint57 = new float[2];
        }
        mPoint57[0] = mPoints[114];
        mPoint57[1] = mPoints[115];
        return mPoint57;
    }

    private float[] getPoint58() {
        if (null == mPoint58) {
            mPoint58 = new float[2];
        }
        mPoint58[0] = mPoints[116];
        mPoint58[1] = mPoints[117];
        return mPoint58;
    }

    /**
     * Index 59 reads elements 118 and 119.
     */
    private float[] getPoint59() {
        if (null == mPoint59) {
            mPoint59 = new float[2];
        }
        mPoint59[0] = mPoints[118];
        mPoint59[1] = mPoints[119];
        return mPoint59;
    }

    /**
     * Cache fields for indexes 60 to 69.
     */
    private float[] mPoint60;
    private float[] mPoint61;
    private float[] mPoint62;
    private float[] mPoint63;
    private float[] mPoint64;
    private float[] mPoint65;
    private float[] mPoint66;
    private float[] mPoint67;
    private float[] mPoint68;
    private float[] mPoint69;

    private float[] getPoint60() {
        if (null == mPoint60) {
            mPoint60 = new float[2];
        }
        mPoint60[0] = mPoints[120];
        mPoint60[1] = mPoints[121];
        return mPoint60;
    }

    private float[] getPoint61() {
        if (null == mPoint61) {
            mPoint61 = new float[2];
        }
        mPoint61[0] = mPoints[122];
        mPoint61[1] = mPoints[123];
        return mPoint61;
    }

    private float[] getPoint62() {
        if (null == mPoint62) {
            mPoint62 = new float[2];
        }
        mPoint62[0] = mPoints[124];
        mPoint62[1] = mPoints[125];
        return mPoint62;
    }

    private float[] getPoint63() {
        if (null == mPoint63) {
            mPoint63 = new float[2];
        }
        mPoint63[0] = mPoints[126];
        mPoint63[1] = mPoints[127];
        return mPoint63;
    }

    private float[] getPoint64() {
        if (null == mPoint64) {
            mPoint64 = new float[2];
        }
        mPoint64[0] = mPoints[128];
        mPoint64[1] = mPoints[129];
        return mPoint64;
    }

    private float[] getPoint65() {
        if (null == mPoint65) {
            mPoint65 = new float[2];
        }
        mPoint65[0] = mPoints[130];
        mPoint65[1] = mPoints[131];
        return mPoint65;
    }

    /**
     * Index 66 reads elements 132 and 133.
     */
    private float[] getPoint66() {
        if (null == mPoint66) {
            mPoint66 = new float[2];
        }
        mPoint66[0] = mPoints[132];
        mPoint66[1] = mPoints[133];
        return mPoint66;
    }

    private float[] getPoint67() {
        if (null == mPoint67) {
            mPoint67 = new float[2];
        }
        mPoint67[0] = mPoints[134];
        mPoint67[1] = mPoints[135];
        return mPoint67;
    }

    private float[] getPoint68() {
        if (null == mPoint68) {
            mPoint68 = new float[2];
        }
        mPoint68[0] = mPoints[136];
        mPoint68[1] = mPoints[137];
        return mPoint68;
    }

    private float[] getPoint69() {
        if (null == mPoint69) {
            mPoint69 = new float[2];
        }
        mPoint69[0] = mPoints[138];
        mPoint69[1] = mPoints[139];
        return mPoint69;
    }

    /**
     * Cache fields for indexes 70 to 79.
     */
    private float[] mPoint70;
    private float[] mPoint71;
    private float[] mPoint72;
    private float[] mPoint73;
    private float[] mPoint74;
    private float[] mPoint75;
    private float[] mPoint76;
    private float[] mPoint77;
    private float[] mPoint78;
    private float[] mPoint79;

    private float[] getPoint70() {
        if (null == mPoint70) {
            mPoint70 = new float[2];
        }
        mPoint70[0] = mPoints[140];
        mPoint70[1] = mPoints[141];
        return mPoint70;
    }

    private float[] getPoint71() {
        if (null == mPoint71) {
            mPoint71 = new float[2];
        }
        mPoint71[0] = mPoints[142];
        mPoint71[1] = mPoints[143];
        return mPoint71;
    }

    private float[] getPoint72() {
        if (null == mPoint72) {
            mPoint72 = new float[2];
        }
        mPoint72[0] = mPoints[144];
        mPoint72[1] = mPoints[145];
        return mPoint72;
    }

    private float[] getPoint73() {
        if (null == mPoint73) {
            mPoint73 = new float[2];
        }
        mPoint73[0] = mPoints[146];
        mPoint73[1] = mPoints[147];
        return mPoint73;
    }

    private float[] getPoint74() {
        if (null == mPoint74) {
            mPoint74 = new float[2];
        }
        mPoint74[0] = mPoints[148];
        mPoint74[1] = mPoints[149];
        return mPoint74;
    }

    /**
     * Index 75 reads elements 150 and 151. Nothing here checks the array length first, so the Java
     * bounds check is the only guard.
     */
    private float[] getPoint75() {
        if (null == mPoint75) {
            mPoint75 = new float[2];
        }
        mPoint75[0] = mPoints[150];
        mPoint75[1] = mPoints[151];
        return mPoint75;
    }

    private float[] getPoint76() {
        if (null == mPoint76) {
            mPoint76 = new float[2];
        }
        mPoint76[0] = mPoints[152];
        mPoint76[1] = mPoints[153];
        return mPoint76;
    }

    private float[] getPoint77() {
        if (null == mPoint77) {
            mPoint77 = new float[2];
        }
        mPoint77[0] = mPoints[154];
        mPoint77[1] = mPoints[155];
        return mPoint77;
    }

    private float[] getPoint78() {
        if (null == mPoint78) {
            mPoint78 = new float[2];
        }
        mPoint78[0] = mPoints[156];
        mPoint78[1] = mPoints[157];
        return mPoint78;
    }

    private float[] getPoint79() {
        if (null == mPoint79) {
            mPoint79 = new float[2];
        }
        mPoint79[0] = mPoints[158];
        mPoint79[1] = mPoints[159];
        return mPoint79;
    }

    /**
     * Cache fields for indexes 80 to 89.
     */
    private float[] mPoint80;
    private float[] mPoint81;
    private float[] mPoint82;
    private float[] mPoint83;
    private float[] mPoint84;
    private float[] mPoint85;
    private float[] mPoint86;
    private float[] mPoint87;
    private float[] mPoint88;
    private float[] mPoint89;

    private float[] getPoint80() {
        if (null == mPoint80) {
            mPoint80 = new float[2];
        }
        mPoint80[0] = mPoints[160];
        mPoint80[1] = mPoints[161];
        return mPoint80;
    }

    private float[] getPoint81() {
        if (null == mPoint81) {
            mPoint81 = new float[2];
        }
        mPoint81[0] = mPoints[162];
        mPoint81[1] = mPoints[163];
        return mPoint81;
    }

    private float[] getPoint82() {
        if (null == mPoint82) {
            mPoint82 = new float[2];
        }
        mPoint82[0] = mPoints[164];
        mPoint82[1] = mPoints[165];
        return mPoint82;
    }

    private float[] getPoint83() {
        if (null == mPoint83) {
            mPoint83 = new float[2];
        }
        mPoint83[0] = mPoints[166];
        mPoint83[1] = mPoints[167];
        return mPoint83;
    }

    /**
     * Index 84 reads elements 168 and 169.
     */
    private float[] getPoint84() {
        if (null == mPoint84) {
            mPoint84 = new float[2];
        }
        mPoint84[0] = mPoints[168];
        mPoint84[1] = mPoints[169];
        return mPoint84;
    }

    private float[] getPoint85() {
        if (null == mPoint85) {
            mPoint85 = new float[2];
        }
        mPoint85[0] = mPoints[170];
        mPoint85[1] = mPoints[171];
        return mPoint85;
    }

    private float[] getPoint86() {
        if (null == mPoint86) {
            mPoint86 = new float[2];
        }
        mPoint86[0] = mPoints[172];
        mPoint86[1] = mPoints[173];
        return mPoint86;
    }

    private float[] getPoint87() {
        if (null == mPoint87) {
            mPoint87 = new float[2];
        }
        mPoint87[0] = mPoints[174];
        mPoint87[1] = mPoints[175];
        return mPoint87;
    }

    private float[] getPoint88() {
        if (null == mPoint88) {
            mPoint88 = new float[2];
        }
        mPoint88[0] = mPoints[176];
        mPoint88[1] = mPoints[177];
        return mPoint88;
    }

    private float[] getPoint89() {
        if (null == mPoint89) {
            mPoint89 = new float[2];
        }
        mPoint89[0] = mPoints[178];
        mPoint89[1] = mPoints[179];
        return mPoint89;
    }

    /**
     * Cache fields for indexes 90 to 99.
     */
    private float[] mPoint90;
    private float[] mPoint91;
    private float[] mPoint92;
    private float[] mPoint93;
    private float[] mPoint94;
    private float[] mPoint95;
    private float[] mPoint96;
    private float[] mPoint97;
    private float[] mPoint98;
    private float[] mPoint99;

    private float[] getPoint90() {
        if (null == mPoint90) {
            mPoint90 = new float[2];
        }
        mPoint90[0] = mPoints[180];
        mPoint90[1] = mPoints[181];
        return mPoint90;
    }

    private float[] getPoint91() {
        if (null == mPoint91) {
            mPoint91 = new float[2];
        }
        mPoint91[0] = mPoints[182];
        mPoint91[1] = mPoints[183];
        return mPoint91;
    }

    private float[] getPoint92() {
        if (null == mPoint92) {
            mPoint92 = new float[2];
        }
        mPoint92[0] = mPoints[184];
        mPoint92[1] = mPoints[185];
        return mPoint92;
    }

    private float[] getPoint93() {
        if (null == mPoint93) {
            mPoint93 = new float[2];
        }
        mPoint93[0] = mPoints[186];
        mPoint93[1] = mPoints[187];
        return mPoint93;
    }

    private float[] getPoint94() {
        if (null == mPoint94) {
            mPoint94 = new float[2];
        }
        mPoint94[0] = mPoints[188];
        mPoint94[1] = mPoints[189];
        return mPoint94;
    }

    private float[] getPoint95() {
        if (null == mPoint95) {
            mPoint95 = new float[2];
        }
        mPoint95[0] = mPoints[190];
        mPoint95[1] = mPoints[191];
        return mPoint95;
    }

    private float[] getPoint96() {
        if (null == mPoint96) {
            mPoint96 = new float[2];
        }
        mPoint96[0] = mPoints[192];
        mPoint96[1] = mPoints[193];
        return mPoint96;
    }

    private float[] getPoint97() {
        if (null == mPoint97) {
            mPoint97 = new float[2];
        }
        mPoint97[0] = mPoints[194];
        mPoint97[1] = mPoints[195];
        return mPoint97;
    }

    private float[] getPoint98() {
        if (null == mPoint98) {
            mPoint98 = new float[2];
        }
        mPoint98[0] = mPoints[196];
        mPoint98[1] = mPoints[197];
        return mPoint98;
    }

    /**
     * Index 99 reads elements 198 and 199.
     */
    private float[] getPoint99() {
        if (null == mPoint99) {
            mPoint99 = new float[2];
        }
        mPoint99[0] = mPoints[198];
        mPoint99[1] = mPoints[199];
        return mPoint99;
    }

    /**
     * Cache fields for indexes 100 to 106, the last seven that read the main array, so this block
     * holds seven fields instead of ten.
     */
    private float[] mPoint100;
    private float[] mPoint101;
    private float[] mPoint102;
    private float[] mPoint103;
    private float[] mPoint104;
    private float[] mPoint105;
    private float[] mPoint106;

    /**
     * Index 100 reads elements 200 and 201.
     */
    private float[] getPoint100() {
        if (null == mPoint100) {
            mPoint100 = new float[2];
        }
        mPoint100[0] = mPoints[200];
        mPoint100[1] = mPoints[201];
        return mPoint100;
    }

    private float[] getPoint101() {
        if (null == mPoint101) {
            mPoint101 = new float[2];
        }
        mPoint101[0] = mPoints[202];
        mPoint101[1] = mPoints[203];
        return mPoint101;
    }

    private float[] getPoint102() {
        if (null == mPoint102) {
            mPoint102 = new float[2];
        }
        mPoint102[0] = mPoints[204];
        mPoint102[1] = mPoints[205];
        return mPoint102;
    }

    private float[] getPoint103() {
        if (null == mPoint103) {
            mPoint103 = new float[2];
        }
        mPoint103[0] = mPoints[206];
        mPoint103[1] = mPoints[207];
        return mPoint103;
    }

    private float[] getPoint104() {
        if (null == mPoint104) {
            mPoint104 = new float[2];
        }
        mPoint104[0] = mPoints[208];
        mPoint104[1] = mPoints[209];
        return mPoint104;
    }

    private float[] getPoint105() {
        if (null == mPoint105) {
            mPoint105 = new float[2];
        }
        mPoint105[0] = mPoints[210];
        mPoint105[1] = mPoints[211];
        return mPoint105;
    }

    /**
     * Highest main-array index: it reads elements 212 and 213, so serving it needs at least 214
     * floats. Any main-array elements past 213 are never reached through getPoint.
     */
    private float[] getPoint106() {
        if (null == mPoint106) {
            mPoint106 = new float[2];
        }
        mPoint106[0] = mPoints[212];
        mPoint106[1] = mPoints[213];
        return mPoint106;
    }

    /**
     * Cache fields for the eleven forehead-backed indexes, 107 to 117.
     */
    private float[] mPoint107;
    private float[] mPoint108;
    private float[] mPoint109;
    private float[] mPoint110;
    private float[] mPoint111;
    private float[] mPoint112;
    private float[] mPoint113;
    private float[] mPoint114;
    private float[] mPoint115;
    private float[] mPoint116;
    private float[] mPoint117;

    /**
     * First forehead index. The offset 107 is subtracted before doubling, so it reads forehead
     * elements 0 and 1, not main elements 214 and 215.
     */
    private float[] getPoint107() {
        if (null == mPoint107) {
            mPoint107 = new float[2];
        }
        // Reads mForeheadPoints, not mPoints, so setForeheadPoints must have run first or this
        // throws NullPointerException.
        mPoint107[0] = mForeheadPoints[0];
        mPoint107[1] = mForeheadPoints[1];
        return mPoint107;
    }

    private float[] getPoint108() {
        if (null == mPoint108) {
            mPoint108 = new float[2];
        }
        mPoint108[0] = mForeheadPoints[2];
        mPoint108[1] = mForeheadPoints[3];
        return mPoint108;
    }

    private float[] getPoint109() {
        if (null == mPoint109) {
            mPoint109 = new float[2];
        }
        mPoint109[0] = mForeheadPoints[4];
        mPoint109[1] = mForeheadPoints[5];
        return mPoint109;
    }

    /**
     * (110 - 107) * 2 = 6, so this reads forehead elements 6 and 7.
     */
    private float[] getPoint110() {
        if (null == mPoint110) {
            mPoint110 = new float[2];
        }
        mPoint110[0] = mForeheadPoints[6];
        mPoint110[1] = mForeheadPoints[7];
        return mPoint110;
    }

    private float[] getPoint111() {
        if (null == mPoint111) {
            mPoint111 = new float[2];
        }
        mPoint111[0] = mForeheadPoints[8];
        mPoint111[1] = mForeheadPoints[9];
        return mPoint111;
    }

    private float[] getPoint112() {
        if (null == mPoint112) {
            mPoint112 = new float[2];
        }
        mPoint112[0] = mForeheadPoints[10];
        mPoint112[1] = mForeheadPoints[11];
        return mPoint112;
    }

    /**
     * (113 - 107) * 2 = 12, so this reads forehead elements 12 and 13.
     */
    private float[] getPoint113() {
        if (null == mPoint113) {
            mPoint113 = new float[2];
        }
        mPoint113[0] = mForeheadPoints[12];
        mPoint113[1] = mForeheadPoints[13];
        return mPoint113;
    }

    private float[] getPoint114() {
        if (null == mPoint114) {
            mPoint114 = new float[2];
        }
        mPoint114[0] = mForeheadPoints[14];
        mPoint114[1] = mForeheadPoints[15];
        return mPoint114;
    }

    private float[] getPoint115() {
        if (null == mPoint115) {
            mPoint115 = new float[2];
        }
        mPoint115[0] = mForeheadPoints[16];
        mPoint115[1] = mForeheadPoints[17];
        return mPoint115;
    }

    private float[] getPoint116() {
        if (null == mPoint116) {
            mPoint116 = new float[2];
        }
        mPoint116[0] = mForeheadPoints[18];
        mPoint116[1] = mForeheadPoints[19];
        return mPoint116;
    }

    /**
     * Last forehead index, reading elements 20 and 21. Any elements past 21 in the forehead array
     * are never read through getPoint.
     */
    private float[] getPoint117() {
        if (null == mPoint117) {
            mPoint117 = new float[2];
        }
        mPoint117[0] = mForeheadPoints[20];
        mPoint117[1] = mForeheadPoints[21];
        return mPoint117;
    }

    /**
     * Cache fields for the circle-backed indexes 207 to 217. No fields or getters exist for
     * indexes 118 to 206.
     */
    private float[] mPoint207;
    private float[] mPoint208;
    private float[] mPoint209;
    private float[] mPoint210;
    private float[] mPoint211;
    private float[] mPoint212;
    private float[] mPoint213;
    private float[] mPoint214;
    private float[] mPoint215;
    private float[] mPoint216;
    private float[] mPoint217;

    /**
     * First circle index. It reads circle elements 0 and 1 because 207 is subtracted before
     * doubling.
     */
    private float[] getPoint207() {
        if (null == mPoint207) {
            mPoint207 = new float[2];
        }
        // Needs setForeheadPointsCircle to have run. The forehead and main arrays are not
        // consulted here even when they are set.
        mPoint207[0] = mForeheadPointsCircle[0];
        mPoint207[1] = mForeheadPointsCircle[1];
        return mPoint207;
    }

    private float[] getPoint208() {
        if (null == mPoint208) {
            mPoint208 = new float[2];
        }
        mPoint208[0] = mForeheadPointsCircle[2];
        mPoint208[1] = mForeheadPointsCircle[3];
        return mPoint208;
    }

    private float[] getPoint209() {
        if (null == mPoint209) {
            mPoint209 = new float[2];
        }
        mPoint209[0] = mForeheadPointsCircle[4];
        mPoint209[1] = mForeheadPointsCircle[5];
        return mPoint209;
    }

    private float[] getPoint210() {
        if (null == mPoint210) {
            mPoint210 = new float[2];
        }
        mPoint210[0] = mForeheadPointsCircle[6];
        mPoint210[1] = mForeheadPointsCircle[7];
        return mPoint210;
    }

    private float[] getPoint211() {
        if (null == mPoint211) {
            mPoint211 = new float[2];
        }
        mPoint211[0] = mForeheadPointsCircle[8];
        mPoint211[1] = mForeheadPointsCircle[9];
        return mPoint211;
    }

    /**
     * (212 - 207) * 2 = 10, so this reads circle elements 10 and 11.
     */
    private float[] getPoint212() {
        if (null == mPoint212) {
            mPoint212 = new float[2];
        }
        mPoint212[0] = mForeheadPointsCircle[10];
        mPoint212[1] = mForeheadPointsCircle[11];
        return mPoint212;
    }

    private float[] getPoint213() {
        if (null == mPoint213) {
            mPoint213 = new float[2];
        }
        mPoint213[0] = mForeheadPointsCircle[12];
        mPoint213[1] = mForeheadPointsCircle[13];
        return mPoint213;
    }

    private float[] getPoint214() {
        if (null == mPoint214) {
            mPoint214 = new float[2];
        }
        mPoint214[0] = mForeheadPointsCircle[14];
        mPoint214[1] = mForeheadPointsCircle[15];
        return mPoint214;
    }

    private float[] getPoint215() {
        if (null == mPoint215) {
            mPoint215 = new float[2];
        }
        mPoint215[0] = mForeheadPointsCircle[16];
        mPoint215[1] = mForeheadPointsCircle[17];
        return mPoint215;
    }

    private float[] getPoint216() {
        if (null == mPoint216) {
            mPoint216 = new float[2];
        }
        mPoint216[0] = mForeheadPointsCircle[18];
        mPoint216[1] = mForeheadPointsCircle[19];
        return mPoint216;
    }

    /**
     * Highest index served by getPoint. It reads circle elements 20 and 21, so the circle array
     * needs at least 22 floats.
     */
    private float[] getPoint217() {
        if (null == mPoint217) {
            mPoint217 = new float[2];
        }
        mPoint217[0] = mForeheadPointsCircle[20];
        mPoint217[1] = mForeheadPointsCircle[21];
        return mPoint217;
    }
}
