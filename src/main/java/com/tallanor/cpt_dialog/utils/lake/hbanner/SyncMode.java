package com.tallanor.cpt_dialog.utils.lake.hbanner;

/**
 * Sync type to refresh the index by other {@link HBanner}s
 */
public enum SyncMode {
    /**
     * Sync by index
     */
    SYNC_BY_INDEX,
}
