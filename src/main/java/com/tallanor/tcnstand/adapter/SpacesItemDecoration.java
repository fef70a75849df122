/*
 * Adds spacing between grid cells: every cell gets the space above it, and to its right except in
 * the eighth column.
 */
package com.tallanor.tcnstand.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    public SpacesItemDecoration(int space){
        this.space=space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        // The list has to use a GridLayoutManager, or this cast throws.
        GridLayoutManager layoutManager=(GridLayoutManager)parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)
                view.getLayoutParams();
        // The column is position modulo span count plus one. With 8 spans, position 15 gives 7 + 1
        // = 8 and gets no right space; with fewer than 8 spans, every cell gets it.
        if ((parent.getChildAdapterPosition(view)% layoutManager.getSpanCount()+1)!=8) {
            outRect.right = space;
        }
    }
}
