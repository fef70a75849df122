package com.tallanor.cpt_dialog.utils.lake.hbanner;

/**
 * Layout of the video view inside an HBanner: full screen or centred.
 */
public enum VideoViewType {
    /**
     * Full screen type of {@link HBanner}
     */
    FULL,

    /**
     * Center screen type of {@link HBanner}
     */
    CENTER,
}
