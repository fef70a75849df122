package com.tallanor.cpt_dialog.scangun;

import android.view.KeyEvent;

/**
 * Turns the key events of a USB scan gun (a keyboard to the system) into text: digits, letters
 * with shift, and other printable keys. Enter ends the text and reports it with its type: a slot
 * number (digits, at most the slot length), a card id (other digits, when card ids are scanned) or
 * any other code.
 */
public class ScanGunKeyEventHelper {
    private static final int TYPE_CODE = 0;
    private static final int TYPE_SLOT = 1;
    private static final int TYPE_CARD_ID = 2;

    private final OnScanSuccessListener mOnScanSuccessListener;
    private final StringBuilder mStringBufferResult = new StringBuilder();
    private boolean mCaps = false;
    private int mSlotLengthCount = 2;
    private boolean mUseCardIdScan = false;

    public ScanGunKeyEventHelper(OnScanSuccessListener listener) {
        mOnScanSuccessListener = listener;
    }

    public void setSlotLengthCount(int slotLengthCount) {
        mSlotLengthCount = slotLengthCount;
    }

    public void setUseCardIdScan(boolean useCardIdScan) {
        mUseCardIdScan = useCardIdScan;
    }

    /**
     * Returns true when the event was a key of the scan gun.
     */
    public boolean analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            mCaps = down;
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (down && mStringBufferResult.length() > 0) {
                String result = mStringBufferResult.toString();
                mStringBufferResult.setLength(0);
                if (mOnScanSuccessListener != null) {
                    mOnScanSuccessListener.onScanSuccess(getType(result), result);
                }
            }
            return true;
        }
        char c = getInputCode(event);
        if (c == 0) {
            return false;
        }
        if (down) {
            mStringBufferResult.append(c);
        }
        return true;
    }

    private char getInputCode(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean caps = mCaps || event.isShiftPressed();
        if (!caps && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return (char) ((caps ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A);
        }
        return (char) event.getUnicodeChar(caps ? KeyEvent.META_SHIFT_ON : 0);
    }

    private int getType(String result) {
        if (!result.matches("[0-9]+")) {
            return TYPE_CODE;
        }
        if (result.length() <= mSlotLengthCount) {
            return TYPE_SLOT;
        }
        return mUseCardIdScan ? TYPE_CARD_ID : TYPE_CODE;
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(int type, String code);
    }
}
