/*
 * Gives every row view of a RecyclerView one shared click handler as rows attach, and turns a
 * click into the row's adapter position for whichever listener is set at that moment.
 */
package com.renvidor.medical.drugs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands a tap on any row of a RecyclerView to one listener, with the row's position.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after addTo or replaced
                // later; with none set, taps do nothing.
                if (listener != null) {
                    // This is RecyclerView.NO_POSITION (-1) when the view no longer maps to an
                    // adapter item, and the listener gets that value as it is.
                    int position = ItemClickSupport.this.recyclerView.getChildAdapterPosition(v);
                    listener.onItemClicked(ItemClickSupport.this.recyclerView, position, v);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Setting it on attach covers both new and recycled rows; nothing is undone on
                // detach.
                view.setOnClickListener(onClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
