/*
 * Keeps the typed text in m_strInput and mirrors it into the input view through setInput. Each
 * press goes through onClick, which changes the text first and only then tells the listener. A
 * subclass supplies only the layout, which must hold every id that the constructor looks up.
 */
package com.tallanor.cpt_dialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallanor.cpt_dialog.R;

/**
 * Numeric keypad on the layout of getLayout(): digit keys, clear, confirm and back. Confirm with
 * the password set by setPassWord reports onPassWordVerified, any other text onEnter.
 */
public abstract class KeyBoardDialog extends Dialog implements View.OnClickListener {

    /**
     * Longer text is not taken, so the text always fits in a long.
     */
    private static final int MAX_LENGTH = 16;
    /**
     * The index in this array is the digit a key types, so keyboard_key_7 at index 7 appends "7".
     */
    private static final int[] KEY_IDS = {R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2,
            R.id.keyboard_key_3, R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6,
            R.id.keyboard_key_7, R.id.keyboard_key_8, R.id.keyboard_key_9};

    private InputHanppens m_InputListener;
    private String m_PassWord;
    /**
     * Starts empty, so a first clear has nothing to remove but is still reported.
     */
    private String m_strInput = "";
    private TextView m_TextInput, m_TextHint, m_ButtonClear;

    public KeyBoardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        m_TextInput = findViewById(R.id.keyboard_input);
        m_TextHint = findViewById(R.id.keyboard_hint);
        m_ButtonClear = findViewById(R.id.keyboard_clear);
        m_ButtonClear.setOnClickListener(this);
        findViewById(R.id.keyboard_enter).setOnClickListener(this);
        findViewById(R.id.keyboard_back).setOnClickListener(this);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public abstract int getLayout();

    public void setInputListener(InputHanppens listener) {
        m_InputListener = listener;
    }

    public void setPassWord(String passWord) {
        m_PassWord = passWord;
    }

    public void setHintText(String text) {
        m_TextHint.setText(text);
    }

    public void setCancelText(String text) {
        m_ButtonClear.setText(text);
    }

    public void clearAll() {
        setInput("");
        if (m_InputListener != null) {
            m_InputListener.onClearAll();
        }
    }

    /**
     * After this the keys still edit the text, but no callback is made.
     */
    public void destroy() {
        m_InputListener = null;
    }

    private void setInput(String text) {
        m_strInput = text;
        m_TextInput.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Taken before any change, so clear and confirm report the text as it was.
        String text = m_strInput;
        int id = v.getId();
        if (id == R.id.keyboard_clear) {
            // On empty text nothing is removed, but onClear is still called, with "".
            if (text.length() > 0) {
                setInput(text.substring(0, text.length() - 1));
            }
            if (m_InputListener != null) {
                m_InputListener.onClear(text);
            }
        } else if (id == R.id.keyboard_enter) {
            // Emptied before the callbacks, so the box is blank while a listener handles the text
            // it was given.
            setInput("");
            if (m_InputListener == null) {
                return;
            }
            // A null or empty password never matches, so every confirm then goes to onEnter.
            if (m_PassWord != null && m_PassWord.length() > 0 && m_PassWord.equals(text)) {
                m_InputListener.onPassWordVerified();
            } else {
                m_InputListener.onEnter(text);
            }
        } else if (id == R.id.keyboard_back) {
            if (m_InputListener != null) {
                m_InputListener.onBack();
            }
            dismiss();
        } else if (text.length() < MAX_LENGTH) {
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    setInput(text + i);
                    if (m_InputListener != null) {
                        // Leading zeros vanish from the number: text "007" gives 7, while the text
                        // stays "007".
                        m_InputListener.onInputNumber(m_strInput, i, Long.parseLong(m_strInput));
                    }
                }
            }
        }
    }
}
