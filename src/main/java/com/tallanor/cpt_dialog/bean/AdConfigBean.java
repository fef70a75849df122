/*
 * Holds three ad-display settings behind plain getters and setters that store any int as given,
 * negative included.
 */
package com.tallanor.cpt_dialog.bean;

public class AdConfigBean {

    private boolean isShowAD;

    /**
     * Starts at 1 while the interval starts at 0, so a new instance is not all zeros.
     */
    private int showAdTime = 1;

    private int showIntervalAdTime = 0;

    public boolean isShowAD() {
        return isShowAD;
    }

    public void setShowAD(boolean showAD) {
        isShowAD = showAD;
    }

    public int getShowAdTime() {
        return showAdTime;
    }

    public void setShowAdTime(int showAdTime) {
        this.showAdTime = showAdTime;
    }

    public int getShowIntervalAdTime() {
        return showIntervalAdTime;
    }

    public void setShowIntervalAdTime(int showIntervalAdTime) {
        this.showIntervalAdTime = showIntervalAdTime;
    }
}
