package com.tallanor.cpt_dialog.utils.lake.hbanner;

/**
 * The banner that shows SubViews one after another; a SubView gets it when its show starts.
 */
public class HBanner {
}
