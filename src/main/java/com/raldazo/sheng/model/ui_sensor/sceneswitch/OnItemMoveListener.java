package com.raldazo.sheng.model.ui_sensor.sceneswitch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives what DragSortCallback reports: a drag of one cell onto another, and a swipe.
 */
public interface OnItemMoveListener {

    /**
     * Returns true when the move was carried out in the adapter.
     */
    boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
