/*
 * Places each item by its index alone: item i goes to page i / (rows * columns), and within that
 * page to the row and column of the remainder, with pages one padded width apart. offsetX is the
 * only scroll position; scrollHorizontallyBy clamps it, fill rebuilds the visible views from it,
 * and onScrollStateChanged snaps it to a page using the RecyclerView kept at attach time. Neither
 * rows nor columns may be zero, since both divide.
 */
package com.tallanor.cpt_dialog.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays the items out in pages of rows x columns, page after page to the right. A scroll that
 * stops between pages settles on the nearer page.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    private int offsetX = 0;
    private RecyclerView recyclerView;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Pages are the item count divided by the page size, rounded up; e.g. 13 items in 2 x 3 pages
     * give (13 + 5) / 6 = 3 pages, so the last page starts 2 page widths in. With no items the
     * result is 0.
     */
    private int maxOffset() {
        int pages = (getItemCount() + rows * columns - 1) / (rows * columns);
        return Math.max(0, (pages - 1) * pageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing is laid out in the pre-layout pass; only the real pass fills.
        if (state.isPreLayout()) {
            return;
        }
        // Pulls the offset back when items were removed or the view shrank, so the layout never
        // starts past the last page.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        // Returns only what the offset really moved; e.g. offsetX 100 and dx -300 clamp to 0 and
        // return -100, telling RecyclerView the rest of the drag was not used.
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        int width = pageWidth();
        // recyclerView is only set once attached, and a zero width would divide by zero below.
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && width > 0) {
            // Rounds to the nearest page: width 600 and offsetX 1000 give 1000 / 600 = 1.67,
            // rounded to 2, so the view scrolls 200 more to 1200.
            int target = Math.round((float) offsetX / width) * width;
            if (target != offsetX) {
                recyclerView.smoothScrollBy(target - offsetX, 0);
            }
        }
    }

    /**
     * Lays out the items visible at offsetX and recycles the rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every view goes to scrap first and only those in view are taken back, so whatever stays
        // in scrap afterwards is off screen.
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        int itemWidth = width / columns;
        int itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        Rect insets = new Rect();
        // An itemWidth of 0, as before the view has a size, lays nothing out.
        for (int i = 0; i < getItemCount() && itemWidth > 0; i++) {
            int index = i % (rows * columns);
            // E.g. 2 rows x 3 columns with width 600 (items 200 wide): item 8 is index 2 on page
            // 1, so x = 600 + 2 * 200 - offsetX.
            int x = i / (rows * columns) * width + index % columns * itemWidth - offsetX;
            // Items wholly left or right of the visible width are skipped, so views exist only for
            // what shows.
            if (x + itemWidth <= 0 || x >= width) {
                continue;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + index / columns * itemHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            // Decoration insets are taken off the cell size so the view plus its decorations fills
            // exactly one cell.
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, itemHeight - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
        // Copied first because recycling a scrap view removes it from the scrap list being walked.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
