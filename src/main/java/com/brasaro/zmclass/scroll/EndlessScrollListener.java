/*
 * Records the direction of the latest scroll step in onScrolled, and when scrolling stops,
 * onScrollStateChanged checks that the last adapter item is fully visible. loadMore is called only
 * when both conditions hold. The list must use a LinearLayoutManager or a subclass of it.
 */
package com.brasaro.zmclass.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #loadMore()} when a downward scroll comes to rest on the last item.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Holds only the sign of the most recent onScrolled step, not the whole gesture.
     */
    private boolean scrolledDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Any layout manager that is not a LinearLayoutManager makes this cast throw
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // Example: with 20 items, the last completely visible position 19 equals 20 - 1, so
            // loadMore runs if the final step moved down; a position of 18 does nothing.
            if (pastVisibleItems == totalItemCount - 1) {
                if (scrolledDown) {
                    loadMore();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A final upward step, even of one pixel, clears the flag, so resting at the end after
        // scrolling up does not load.
        scrolledDown = (dy > 0) ? true : false;
    }

    public abstract void loadMore();

}
