/*
 * Connects ItemTouchHelper to a listener for swipe removal: a drag is never accepted as a move,
 * and each completed swipe passes the holder, the swipe direction and the holder's adapter
 * position to the listener, which decides what is removed.
 */
package app.otp.core.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe to delete: a swiped row is handed to the listener to remove.
 */
public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public final OnSwipeListener listener;

    public SwipeDeleteCallback(int dragDirs, int swipeDirs, OnSwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter has pending
        // changes, and the listener receives that value as it is.
        listener.removeService(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface OnSwipeListener {

        void removeService(RecyclerView.ViewHolder viewHolder, int direction, int position);

    }
}
