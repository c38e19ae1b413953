/*
 * Handles swipe gestures on HistoryAdapter rows. onSwiped hands each finished swipe to the
 * SwipeListener with its direction and adapter position. The drawing hooks move only the row's
 * foreground layout and pick which background layer shows beneath it from the swipe direction.
 * Every view hook casts to HistoryAdapter.HistoryViewHolder, so the callback only fits
 * RecyclerViews bound to that adapter.
 */
package com.gmail.fomichov.m.compareprice.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int dir, int pos);
    }

    /**
     * Called directly in onSwiped, so it must not be null.
     */
    private SwipeListener listener;

    public SwipeToDeleteCallback(int dragFlags, int swipeFlags, SwipeListener listener) {
        super(dragFlags, swipeFlags);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports any drag target as accepted without reordering anything; this only matters when
        // dragFlags allows dragging.
        return true;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can return RecyclerView.NO_POSITION if the adapter changed before the
        // swipe finished, and the listener receives that value unchanged.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    // при свайпе вправо показываем фон редактирования, иначе обычный фон; сдвигается только передний слой
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View backgroundEdit;
        View background;
        HistoryAdapter.HistoryViewHolder holder = (HistoryAdapter.HistoryViewHolder) viewHolder;
        final RelativeLayout foregroundView = holder.foregroundView;
        backgroundEdit = holder.backgroundEditView;
        background = holder.backgroundView;

        // A positive dX, a rightward swipe, shows the edit background; zero and leftward movement
        // show the other background.
        if (dX > 0) {
            backgroundEdit.setVisibility(View.VISIBLE);
            background.setVisibility(View.GONE);
        } else {
            backgroundEdit.setVisibility(View.GONE);
            background.setVisibility(View.VISIBLE);
        }
        // Passing the foreground instead of itemView moves only that layer, so the background
        // stays in place and is uncovered.
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the helper goes idle, and then there is nothing to select.
        if (viewHolder != null) {
            final RelativeLayout foregroundView = ((HistoryAdapter.HistoryViewHolder) viewHolder).foregroundView;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RelativeLayout foregroundView = ((HistoryAdapter.HistoryViewHolder) viewHolder).foregroundView;
        // Resets the foreground's translation so a recycled row does not stay shifted.
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final RelativeLayout foregroundView = ((HistoryAdapter.HistoryViewHolder) viewHolder).foregroundView;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }
}
