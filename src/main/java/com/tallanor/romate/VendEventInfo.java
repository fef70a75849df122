/*
 * Carries one host event as an id plus eight parameter slots whose meaning depends on the id. The
 * fields are public, and the Set and Get methods only assign and return them.
 */
package com.tallanor.romate;

/**
 * One event of the vending host: its id and up to eight parameters. Sent as JSON (Gson), so the
 * fields keep their names on both sides.
 */
public class VendEventInfo {
    public int m_iEventID;
    public int m_lParam1;
    public int m_lParam2;
    public long m_lParam3;
    public String m_lParam4;
    public String m_lParam5;
    public String m_lParam6;
    public String m_lParam7;
    /**
     * Typed Object, so Gson turns an incoming value into its generic forms, such as maps, lists or
     * doubles, rather than the sender's class.
     */
    public Object m_lParam8;

    public void SetEventID(int eventID) {
        m_iEventID = eventID;
    }

    public void SetlParam1(int lParam1) {
        m_lParam1 = lParam1;
    }

    public void SetlParam2(int lParam2) {
        m_lParam2 = lParam2;
    }

    public void SetlParam3(long lParam3) {
        m_lParam3 = lParam3;
    }

    public void SetlParam4(String lParam4) {
        m_lParam4 = lParam4;
    }

    public void SetlParam5(String lParam5) {
        m_lParam5 = lParam5;
    }

    public void SetlParam6(String lParam6) {
        m_lParam6 = lParam6;
    }

    public void SetlParam7(String lParam7) {
        m_lParam7 = lParam7;
    }

    public void SetlParam8(Object lParam8) {
        m_lParam8 = lParam8;
    }

    /**
     * Getters exist only for params 1, 5 and 7; the others are read through the public fields, as
     * the tests do with m_lParam4.
     */
    public int GetlParam1() {
        return m_lParam1;
    }

    public String GetlParam5() {
        return m_lParam5;
    }

    public String GetlParam7() {
        return m_lParam7;
    }

    @Override
    public String toString() {
        return "VendEventInfo{m_iEventID=" + m_iEventID + ", m_lParam1=" + m_lParam1 + ", m_lParam2=" + m_lParam2
                + ", m_lParam3=" + m_lParam3 + ", m_lParam4='" + m_lParam4 + "', m_lParam5='" + m_lParam5
                + "', m_lParam6='" + m_lParam6 + "', m_lParam7='" + m_lParam7 + "', m_lParam8=" + m_lParam8 + '}';
    }
}
