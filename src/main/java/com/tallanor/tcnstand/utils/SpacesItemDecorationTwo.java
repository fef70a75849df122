/*
 * Adds spacing between grid items: each item gets the given space above it and half of it on each
 * side, so neighbours end up one full space apart. It also logs each item's column while offsets
 * are computed.
 */
package com.tallanor.tcnstand.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecorationTwo extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * Used only in the log line below.
     */
    private int count;

    public SpacesItemDecorationTwo(int space, int count) {
        this.space = space;

        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // With space 10 each item gets 10 above; rows are therefore separated by 10 and the first
        // row is pushed down 10.
        outRect.top = space;

        // The cast needs a GridLayoutManager on the RecyclerView; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        // The column is 1-based: adapter position 5 with 3 spans gives 5 % 3 + 1 = 3.
        Log.e("print", "column " +
                (parent.getChildAdapterPosition(view) % layoutManager.getSpanCount() + 1) + " count " + count );

        // 左右各留一半间隔
        outRect.right = space/2;
        // With space 10, each side gets 5, so two adjacent items are 5 + 5 = 10 apart while the
        // outer edges keep 5.
        outRect.left =  space/2;

    }

}
