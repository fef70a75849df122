package com.tallanor.cpt_dialog.dialog;

/**
 * Callbacks of the keypad dialog (KeyBoardDialog).
 */
public interface InputHanppens {

    /**
     * A digit key: the text so far, the digit and the text as a number.
     */
    void onInputNumber(String m_str, int m_ibit, long m_lsum);

    void onSelectGoods(String m_str);

    void onTakeGoods(String m_str);

    /**
     * The clear key, with the text before it removed the last digit (empty when there was none).
     */
    void onClear(String m_str);

    void onClearAll();

    /**
     * The confirm key with any text but the password.
     */
    void onEnter(String m_str);

    /**
     * The confirm key with the password.
     */
    void onPassWordVerified();

    void onBack();
}
