// Stands in for the vendor view library's MultiClickListener: onClickValid runs on the fifth
// click in a row, each within half a second of the one before.
package com.ys.view.widget;

import android.os.SystemClock;
import android.view.View;

public abstract class MultiClickListener implements View.OnClickListener {
    private static final int CLICKS = 5;
    private static final long INTERVAL = 500;
    private int count;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        count = now - lastClick <= INTERVAL ? count + 1 : 1;
        lastClick = now;
        if (count >= CLICKS) {
            count = 0;
            onClickValid(v);
        }
    }

    public abstract void onClickValid(View v);
}
