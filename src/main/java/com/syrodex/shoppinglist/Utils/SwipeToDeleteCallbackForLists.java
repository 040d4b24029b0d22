package com.syrodex.shoppinglist.Utils;

import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch callback for the shopping-list screens: rows are swiped left or right, and a long press
 * drags them up or down, or in any direction when the list is a grid. Subclasses supply
 * onSwiped, onMove and the drawing behind a swiped row.
 */
public abstract class SwipeToDeleteCallbackForLists extends ItemTouchHelper.Callback {

    /**
     * Paint for the swipe backgrounds and icons; subclasses set its colour before each draw.
     */
    protected Paint swipePaint = new Paint();

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grid cells also have neighbours to the left and right.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
}
