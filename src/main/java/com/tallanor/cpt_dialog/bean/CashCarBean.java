/*
 * Carries six cash-car settings whose getters and setters copy values straight through with no
 * checks. Only the enable flag and the stored count have explicit defaults. The other fields start
 * as false, 0 or null.
 */
package com.tallanor.cpt_dialog.bean;

public class CashCarBean {

    /**
     * 是否开启，默认为false
     */
    private boolean isCashCar = false;

    /**
     * 存储数量，默认为3
     */
    private int CashcarNum = 3;

    /**
     * 是否清空余额，默认为false
     */
    private boolean isCashCarClearBalance;

    /**
     * Has no default or doc of its own, so it reads 0 until set.
     */
    private int consumer;

    /**
     * 倒计时时间
     */
    private int countdown;

    /**
     * 清空逻辑提示语
     */
    private String clearHint;

    public boolean isCashCar() {
        return isCashCar;
    }

    public void setCashCar(boolean cashCar) {
        isCashCar = cashCar;
    }

    /**
     * Returns the field as stored, so a count set to 0 or -1 comes back unchanged rather than
     * reverting to 3.
     */
    public int getCashcarNum() {
        return CashcarNum;
    }

    public void setCashcarNum(int cashcarNum) {
        CashcarNum = cashcarNum;
    }

    public boolean isCashCarClearBalance() {
        return isCashCarClearBalance;
    }

    public void setCashCarClearBalance(boolean cashCarClearBalance) {
        isCashCarClearBalance = cashCarClearBalance;
    }

    public int getConsumer() {
        return consumer;
    }

    public void setConsumer(int consumer) {
        this.consumer = consumer;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * Returns null when no hint was set; there is no fallback text here.
     */
    public String getClearHint() {
        return clearHint;
    }

    public void setClearHint(String clearHint) {
        this.clearHint = clearHint;
    }
}
