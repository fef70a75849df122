package com.tallanor.tcnstand.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Vertical goods grid of the shop screens.
 */
public class CustomGridLayout extends GridLayoutManager {

    public CustomGridLayout(Context context, int spanCount) {
        super(context, spanCount);
    }
}
