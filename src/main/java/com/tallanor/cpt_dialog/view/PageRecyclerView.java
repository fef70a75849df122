/*
 * Declares the callbacks a paged list adapter answers: view holder creation and binding, item
 * click, long click and touch, and page changes. The view itself only passes its context and
 * attributes on to RecyclerView.
 */
package com.tallanor.cpt_dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paged list; CallBack is what a page adapter answers.
 */
public class PageRecyclerView extends RecyclerView {

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CallBack {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        void onItemClickListener(View view, int position);

        void onItemLongClickListener(View view, int position);

        void onItemTouchListener(View view, int position, MotionEvent event);

        void onPageChange(int page);
    }
}
