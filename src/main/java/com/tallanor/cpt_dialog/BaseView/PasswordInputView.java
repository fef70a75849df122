/*
 * EditText that hands its whole current text to one listener after every edit: typing, deleting or
 * setText. It does not count digits or test a length itself.
 */
package com.tallanor.cpt_dialog.BaseView;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Digit entry box. Every change reports the whole text to the listener, which decides when it is
 * complete.
 */
public class PasswordInputView extends EditText {
    private InputListener mInputListener;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks the keyboard for number entry when the view is built.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInputListener != null) {
                    mInputListener.onInputCompleted(s.toString());
                }
            }
        });
    }

    /**
     * A later call replaces the listener, and null stops all reports.
     */
    public void setInputListener(InputListener listener) {
        mInputListener = listener;
    }

    public interface InputListener {
        void onInputCompleted(String text);
    }
}
