/*
 * Defines one item an HBanner shows: tag, main and preview views, playback control, show
 * callbacks, duration.
 */
package com.tallanor.cpt_dialog.utils.lake.hbanner;

import android.view.View;

public interface SubView {

    String getTag();

    View getView();
    View getPreView();

    void play();
    void pause();

    void onShowStart(HBanner hBanner, int delayMillis);

    void onShowFinish();

    long duration();
}
