// Stand-in for the maker's native ad library: how many times each ad network's view may be shown in a row.
package org.aurona.libnativemanager.AdRate;

/**
 * Every rate field stays 0 in this stub, since nothing in it ever sets one.
 */
public class AdRateItem {
    private int fbRate;
    private int dapRate;
    private int kikaRate;
    private int batmobiRate;
    private int pingstartRate;
    private int altamobRate;
    private int mobjoyRate;
    private int pubnativeRate;
    private int mobvistaRate;
    private int mobpowerRate;

    public int getFbRate() {
        return fbRate;
    }

    public int getDapRate() {
        return dapRate;
    }

    public int getKikaRate() {
        return kikaRate;
    }

    public int getBatmobiRate() {
        return batmobiRate;
    }

    public int getPingstartRate() {
        return pingstartRate;
    }

    public int getAltamobRate() {
        return altamobRate;
    }

    public int getMobjoyRate() {
        return mobjoyRate;
    }

    public int getPubnativeRate() {
        return pubnativeRate;
    }

    public int getMobvistaRate() {
        return mobvistaRate;
    }

    public int getMobpowerRate() {
        return mobpowerRate;
    }
}
