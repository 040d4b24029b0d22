package com.syrodex.shoppinglist.Utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch callback for the catalog: rows are swiped left or right and never dragged. Subclasses
 * supply onSwiped, onMove and the drawing behind a swiped row.
 */
public abstract class SwipeToDeleteCallbackForManager extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    // The catalog keeps its own sort, so a long press starts no drag.
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
