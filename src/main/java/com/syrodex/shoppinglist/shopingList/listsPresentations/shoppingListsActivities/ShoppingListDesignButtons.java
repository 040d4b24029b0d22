/*
 * Shows the active shopping list as two three-column grids of item buttons, one for uncompleted
 * and one for completed items, using the fields and helpers inherited from ShoppingListBase. Each
 * list change reaches performChangeEvent, which splits the used items between the two adapters,
 * totals prices, assigns shop colour keys, picks the most frequent shop and refreshes the progress
 * bar and autocomplete suggestions. Swipes and drags come through the callback built by
 * getSwipeCalback, whose listType of 0 or 1 selects the uncompleted or completed adapter. Changes
 * are written through shopItemViewModel, or through firebaseViewModel when Controlers.SYNC_MODE is
 * on. Tapping a button opens ShopItemEditFragment, and each grid's popup menu applies bulk
 * actions.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.Utils.SwipeToDeleteCallbackForLists;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.shopingList.autoComplete.AutoCompleteTextAdapter;
import com.syrodex.shoppinglist.shopingList.listsPresentations.listAdapters.AdapterForButtons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListDesignButtons extends ShoppingListBase implements AdapterForButtons.ViewHolder.OnRawClickListener{

    /**
     * Both adapters are created in setScrolViews, so that must run before performChangeEvent, a
     * swipe or a click touches them.
     */
    private AdapterForButtons uncompletedAdapter;
    private AdapterForButtons completedAdapter;
    /**
     * Quantity an item had before a left swipe reset it to 1; it is handed to showUndoSnackbar
     * along with the item.
     */
    int oldPeaces;
    /**
     * Set back to true in clearView when a gesture ends, and cleared in onMoved.
     */
    private boolean dragStarted = true;
    /**
     * Item and message shared between the swipe helpers; each swipe overwrites both.
     */
    ShopItemEntity swipedItem;
    String snackBarText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the touch callback for one list: listType 0 binds it to uncompletedAdapter and
     * listType 1 to completedAdapter, and every handler inside branches on that value.
     */
    @Override
    public ItemTouchHelper.Callback getSwipeCalback(final int listType) {


        return new SwipeToDeleteCallbackForLists() {

            // Drawing state reused across frames; itemView is set in onChildDraw before
            // onDeleteDraw or onCheckUncheckDraw read it.
            View itemView;
            Bitmap icon;
            RectF background;
            RectF icon_dest;


            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {


                // Stored before branching because both helpers read swipedPos to fetch the item
                // from their adapter.
                swipedPos = viewHolder.getAdapterPosition();

                // Default quantity for the undo, replaced by the real one in onSwipeLeft.
                oldPeaces = 1;
                Controlers.IS_NEW_ITEM = true;
                /**
                 * SWIPED TO LEFT! DELETE ITEM OR DISABLE
                 */
                if (direction == ItemTouchHelper.LEFT) {


                    // In landscape the completed list (listType 1) swaps meanings: a left swipe
                    // toggles completion and a right swipe deletes, matching the mirrored
                    // backgrounds drawn in onChildDraw. Portrait, and the uncompleted list in
                    // either orientation, keep left for delete.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        if (listType == 1) {
                            onSwipeRight(listType);

                        } else {
                            onSwipeLeft(listType);
                        }

                    } else {
                        onSwipeLeft(listType);
                    }
                }


                /**
                 * SWIPED TO RIGHT! CHECK OR UNCHECK
                 */
                if (direction == ItemTouchHelper.RIGHT) {


                    // Mirror of the left case: the landscape completed list deletes on a right
                    // swipe, every other case toggles completion.
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){

                        if (listType == 1) {
                            onSwipeLeft(listType);

                        }else {
                            onSwipeRight(listType);
                        }

                    }else{
                        onSwipeRight(listType);
                    }

                }

            }


            // Flips the completed flag of the swiped item and stamps lastUpdate with the current
            // time, so a listType 0 item becomes completed and a listType 1 item goes back to
            // uncompleted. The change is saved and a plain snackbar without undo reports it.
            private void onSwipeRight(int listType) {

                if( listType == 0){

                    swipedItem = uncompletedAdapter.getItemAtPosition(swipedPos);


                    // The button moves to the other grid only once the saved change comes back
                    // through performChangeEvent, which re-splits items by isCompleted.
                    swipedItem.setCompleted(!swipedItem.isCompleted());
                    swipedItem.setLastUpdate(System.currentTimeMillis());
                    snackBarText = (getResources().getString(R.string.item) + " "
                            + swipedItem.getName() + " "
                            + (getResources().getString(R.string.completed)));

                    // Local mode updates the Room-backed view model and sync mode updates the
                    // remote store; exactly one of the two is written.
                    if(!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(swipedItem);
                    }else{
                        firebaseViewModel.update(swipedItem);
                    }


                }

                if( listType == 1){

                    swipedItem = completedAdapter.getItemAtPosition(swipedPos);


                    swipedItem.setCompleted(!swipedItem.isCompleted());
                    swipedItem.setLastUpdate(System.currentTimeMillis());
                    snackBarText = (getResources().getString(R.string.item) + " "
                            + swipedItem.getName() + " "
                            + (getResources().getString(R.string.send_to_uncompleted)));

                    if(!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(swipedItem);
                    }else{
                        firebaseViewModel.update(swipedItem);
                    }

                }

                // Shown for either list type, with the text set by whichever branch ran.
                Snackbar.make(sumLL,snackBarText,Snackbar.LENGTH_LONG).show();

            }


            // Takes the swiped item off the list by marking it unused and resetting its quantity
            // to 1, keeping the previous quantity in oldPeaces. Locally the entity is updated and
            // stays stored; in sync mode it is deleted from the remote store. A snackbar with undo
            // follows.
            private void onSwipeLeft(int listType) {

                if (listType == 0) {

                    swipedItem = uncompletedAdapter.getItemAtPosition(swipedPos);
                    oldPeaces = swipedItem.getPeaces();

                    // performChangeEvent skips items whose used flag is false, which is what
                    // removes the button from both grids.
                    swipedItem.setUsed(false);
                    swipedItem.setPeaces(1);

                    if(!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(swipedItem);
                    }else{
                        firebaseViewModel.delete(swipedItem);
                    }

                    snackBarText = (getResources().getString(R.string.item) + " "
                            + swipedItem.getName() + " "
                            + (getResources().getString(R.string.deleted)));

                    // The third argument is false for the uncompleted list and true in the
                    // completed branch below, which also clears the completed flag before saving.
                    showUndoSnackbar(swipedItem, oldPeaces, false, snackBarText);
                } else {

                    swipedItem = completedAdapter.getItemAtPosition(swipedPos);
                    oldPeaces = swipedItem.getPeaces();

                    swipedItem.setUsed(false);
                    swipedItem.setCompleted(false);
                    swipedItem.setPeaces(1);

                    if(!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(swipedItem);
                    }else{
                        firebaseViewModel.delete(swipedItem);
                    }

                    snackBarText = (getResources().getString(R.string.item) + " "
                            + swipedItem.getName() + " "
                            + (getResources().getString(R.string.deleted)));

                    showUndoSnackbar(swipedItem, oldPeaces, true, snackBarText);

                }
            }

            // Reorders the adapter at once and sets arraysChanged so clearView saves the new order
            // when the gesture ends; nothing is saved per step. The method returns false.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                arraysChanged = true;
                if (listType == 0) {
                    uncompletedAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                }
                if (listType == 1) {
                    completedAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                }
                return false;
            }


            /**
             * Clears the drag flag once an item has been moved.
             */
            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {

                if (dragStarted) {
                    dragStarted = false;

                }

            }


            // Runs when a drag or swipe gesture ends. If a move happened, the whole reordered list
            // of this listType is saved: one replaceAll call in local mode, or one update per item
            // in sync mode, so a list of n items means n remote updates.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

                super.clearView(recyclerView, viewHolder);

                if (arraysChanged) {

                    if (listType == 0) {
                        if(!Controlers.SYNC_MODE) {
                            shopItemViewModel.replaceAll(uncompletedAdapter.getData());
                        }else{
                            for (int i = 0; i < uncompletedAdapter.getData().size(); i++) {
                                firebaseViewModel.update(uncompletedAdapter.getData().get(i));
                            }
                        }
                    }

                    if (listType == 1) {

                        if(!Controlers.SYNC_MODE) {
                            shopItemViewModel.replaceAll(completedAdapter.getData());
                        }else{
                            for (int i = 0; i < completedAdapter.getData().size(); i++) {
                                firebaseViewModel.update(completedAdapter.getData().get(i));
                            }
                        }

                    }
                    // Clearing the flag stops a later swipe-only gesture from saving the list
                    // again; the shared sort key is switched to "order".
                    arraysChanged = false;
                    Controlers.SORT_KEY = "order";
                }

                // Set again for the next gesture.
                dragStarted = true;
            }


            /**
             * Draws the coloured background and icon behind a swiped item.
             */
            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Only swipes get a coloured background; drags fall straight through to the
                // default drawing below.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    itemView = viewHolder.itemView;


                    //checking or unchecking
                    if (dX > 0) {

                        // Positive dX means the item slides right. The choices match onSwiped: the
                        // landscape completed list draws delete here, every other case draws the
                        // check or uncheck background.
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            if (listType == 1) {

                                onDeleteDraw(listType, dX, c);
                            } else {
                                onCheckUncheckDraw(listType, dX, c);

                            }

                        } else {
                                onCheckUncheckDraw(listType, dX, c);
                            }
                        }


                        //deleting or block
                        if (dX < 0) {

                            // Negative dX means a slide to the left; the landscape completed list
                            // draws the green toggle background here and every other case draws
                            // delete.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                                if (listType == 1) {

                                    onCheckUncheckDraw(listType, dX, c);
                                } else {
                                    onDeleteDraw(listType, dX, c);

                                }

                            } else {
                                onDeleteDraw(listType, dX, c);
                            }
                        }
                    }

                // Called for every action state so the item view itself is still translated by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

                // Paints a red strip over the area the swipe has uncovered and a delete icon at
                // half its bitmap size in the uncovered corner.
                private void onDeleteDraw ( int listType, float dX, Canvas c){
                    swipePaint.setColor(Color.parseColor("#D32F2F"));
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.outline_delete_forever_white_48);

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE && listType == 1) {

                        background = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
                        // The landscape completed list deletes on a right swipe, so the strip
                        // grows from the left edge: left 0 and dX 300 give a strip from 0 to 300.
                        // icon.getWidth() / 2 is integer division, so a 125-pixel icon takes 62
                        // pixels.
                        icon_dest = new RectF(itemView.getLeft(), itemView.getTop(), (float) itemView.getLeft() + icon.getWidth() / 2, (float) itemView.getTop() + icon.getHeight() / 2);

                    } else {

                        // dX is negative here, so getRight() + dX is the strip's left edge: right
                        // 1080 and dX -300 give a strip from 780 to 1080, with the icon at the
                        // top-right corner.
                        background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        icon_dest = new RectF(itemView.getRight() - icon.getWidth() / 2, itemView.getTop(), itemView.getRight(), itemView.getTop() + icon.getHeight() / 2);
                    }
                    c.drawRect(background, swipePaint);
                    c.drawBitmap(icon, null, icon_dest, swipePaint);
                }


                // Paints a green strip with a check icon for the uncompleted list or an uncheck
                // icon for the completed list, drawn at full bitmap size, unlike the halved delete
                // icon.
                private void onCheckUncheckDraw ( int listType, float dX, Canvas c){
                    swipePaint.setColor(Color.parseColor("#388E3C"));
                    if (listType == 0) icon = BitmapFactory.decodeResource(getResources(), R.drawable.baseline_check_circle_outline_white_48dp);
                    if (listType == 1) icon = BitmapFactory.decodeResource(getResources(), R.drawable.baseline_uncheck_circle_outline_white_48dp);

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE && listType == 1) {

                        background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        // The landscape completed list toggles on a left swipe, so dX is negative
                        // and both strip and icon are anchored to the right edge.
                        icon_dest = new RectF((float) itemView.getRight() - icon.getWidth(), itemView.getTop(), itemView.getRight(), (float) itemView.getTop() + icon.getHeight());

                    } else {
                        background = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
                        icon_dest = new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (float) icon.getWidth(), (float) itemView.getTop() + icon.getHeight());
                    }

                    c.drawRect(background, swipePaint);
                    c.drawBitmap(icon, null, icon_dest, swipePaint);
                }


            };

        }

        /**
         * Sets up both RecyclerViews as vertical three-column grids and attaches a new
         * AdapterForButtons to each, passing this activity as the click listener.
         */
        @Override
    public void setScrolViews () {

            //create the adapter for the uncompleted list
            LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
            // GridLayoutManager extends LinearLayoutManager, so the variable can hold it; reverse
            // layout fills the grid from the bottom end, placing adapter position 0 at the bottom.
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            layoutManager.setReverseLayout(true);
            uncompletedRW.setLayoutManager(layoutManager);
            uncompletedRW.setNestedScrollingEnabled(false);
            // The strings "list" and "completed" are the names onRawClick compares its listName
            // argument against.
            uncompletedAdapter = new AdapterForButtons(this, "list", this);
            uncompletedRW.setAdapter(uncompletedAdapter);

            //create the adapter for the completed list
            layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            layoutManager.setReverseLayout(true);
            completedRW.setLayoutManager(layoutManager);
            completedRW.setNestedScrollingEnabled(false);
            completedAdapter = new AdapterForButtons(this, "completed", this);
            completedRW.setAdapter(completedAdapter);

    }




        /**
         * Rebuilds everything derived from the item list. Items whose used flag is false are
         * ignored throughout; the rest are split by isCompleted, summed as price times peaces,
         * given colour keys per shop and counted per shop. The results feed both adapters, the sum
         * labels, the autocomplete suggestions, the progress bar, the major-shop label and the
         * budget colour.
         */
        @Override
      public void performChangeEvent (List<ShopItemEntity> items) {


            // Colour keys for named shops start at 2 because 1 is used for items with no shop.
            int colorKey = 2;
            haveNoPrice = false;
            float sum = 0;
            float completedPercent = 0;
            majorShopsMap = new HashMap<>();
            colorMap = new HashMap<>();
            uncompletedItems = new ArrayList<>();
            completedItems = new ArrayList<>();
            // Fresh lists on each call; a used item lands in exactly one of them and an unused
            // item in neither.
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).isUsed()) {
                    if (items.get(i).isCompleted()) {
                        completedItems.add(items.get(i));
                    } else {
                        uncompletedItems.add(items.get(i));
                    }
                }
            }

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isUsed()) {
                    // Example: places "", "Market", "Bakery", "Market" give no_name→1, Market→2,
                    // Bakery→3; a repeated shop keeps its first key.
                    if (items.get(i).getPlace().equals("")) {
                        colorMap.put("no_name", 1);
                    } else {
                        if (!colorMap.containsKey(items.get(i).getPlace())) {
                            colorMap.put(items.get(i).getPlace(), colorKey);
                            colorKey++;
                        }
                    }
                    // Example: price 2.5 and 4 peaces add 10 to the sum.
                    sum = sum + items.get(i).getPrice() * items.get(i).getPeaces();

                    // A single used item with price 0 is enough to set haveNoPrice.
                    if (items.get(i).getPrice() == 0) {
                        haveNoPrice = true;
                    }

                    // put returns the previous count, and when one existed the key is written
                    // again with that count plus one, so a shop seen three times goes null→1, then
                    // 1→2, then 2→3. Empty places are counted under "Not set".
                    Integer shopCount = majorShopsMap.put(items.get(i).getPlace().equals("") ? "Not set" : items.get(i).getPlace(), 1);
                    if (shopCount != null) {
                        majorShopsMap.put(items.get(i).getPlace().equals("") ? "Not set" : items.get(i).getPlace(), shopCount + 1);
                    }

                }

            }
            globalVarForListSum = sum;

            uncompletedAdapter.setData(uncompletedItems, colorMap);
            completedAdapter.setData(completedItems, colorMap);
            setSumLLTextView(items);

            // Suggestions are all stored items minus those already on either list, so an item on
            // the list is not offered again.
            managerItems = shopItemViewModel.getAllSimple();

            if (uncompletedItems != null && completedItems != null) {

                managerItems = SortHelper.removeCommonMembers(managerItems, uncompletedItems);
                managerItems = SortHelper.removeCommonMembers(managerItems, completedItems);
            }

            /**
             * ADAPTER FOR AUTOTEXT COMPLETE
             */
            if (adapter == null) {
                // Created on the first call only, with a threshold of 1 so suggestions start after
                // one typed character; later calls just swap its data below.
                adapter = new AutoCompleteTextAdapter(this, managerItems);
                autoCompleteTextView.setThreshold(1);//will start working from first character
                autoCompleteTextView.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

            }
            adapter.setData(managerItems);



            /**
             * circles animated progress bar
             */
            completedPercent = completedAdapter.getItemCount() / ((float) completedAdapter.getItemCount() + uncompletedAdapter.getItemCount()) * 100;
            // The percentage comes from the adapter counts: 3 completed and 1 uncompleted give 3 /
            // 4 * 100 = 75. With both empty the division is 0 / 0, a NaN that the int cast turns
            // into 0.
            progresBar.setProgress((int) completedPercent);

            /**
             * find major shop
             */
            Map.Entry<String, Integer> maxEntry = null;
            // Only a strictly larger count replaces the current winner, so among tied shops the
            // first met in HashMap iteration order wins, and that order is not defined.
            for (Map.Entry<String, Integer> entry : majorShopsMap.entrySet()) {
                if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
                    maxEntry = entry;
                }
            }

            // maxEntry stays null only when there are no used items, since each used item adds or
            // updates a key.
            if (maxEntry != null) {
                shopsTW.setText(maxEntry.getKey() + ": [" + maxEntry.getValue() + "]");
            } else {
                shopsTW.setText("no uncompletedItems: []");
            }

        // Uses the same total that was stored in globalVarForListSum.
        setBudgetTWcolor(sum);

        //refresh the options menu
            if (uncompletedAdapter != null) {
                invalidateOptionsMenu();
            }
        }

        /**
         * Wires the menu button of each grid to its popup menu. The bulk actions change flags item
         * by item and save each one; the grids refresh when those saves come back through
         * performChangeEvent.
         */
        @Override
      public void setMenusInRWs () {
            uncompletedMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogs.showPopUpMenu(R.menu.menu_uncompleted_recycler, uncompletedMenu).setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.clear:
                                    ShopItemEntity itemE;

                                    //delete all items from uncompleted list
                                    for (int i = 0; i < uncompletedAdapter.getItemCount(); i++) {
                                        // Each item is marked unused and not completed; locally it
                                        // stays stored, in sync mode it is deleted remotely.
                                        itemE = uncompletedAdapter.getItemAtPosition(i);
                                        itemE.setUsed(false);
                                        itemE.setCompleted(false);
                                        if(!Controlers.SYNC_MODE) {
                                            shopItemViewModel.update(itemE);
                                        }else{
                                            firebaseViewModel.delete(itemE);
                                        }
                                    }

                                    break;
                                case R.id.mark_completed:
                                    //mark all items in uncompleted list as completed
                                    for (int i = 0; i < uncompletedAdapter.getItemCount(); i++) {
                                        uncompletedAdapter.getItemAtPosition(i).setCompleted(true);
                                        if(!Controlers.SYNC_MODE) {
                                            shopItemViewModel.update(uncompletedAdapter.getItemAtPosition(i));
                                        }else{
                                            firebaseViewModel.update(uncompletedAdapter.getItemAtPosition(i));
                                        }
                                    }
                                    break;

                                case R.id.save_list:
                                    openSaveListDialog();

                                    break;

                                case R.id.load_list:
                                    openLoadListDialog();

                                    break;
                                // Opens the GoShop activity; the list itself is not changed here.
                                case R.id.start_shopping:

                                    Intent goShop = new Intent(ShoppingListDesignButtons.this, GoShop.class);
                                    startActivity(goShop);

                                    break;
                            }

                            // Returning true marks every click on this menu as handled.
                            return true;
                        }
                    });
                }
            });

            // The completed menu repeats the clear action and adds return_all, which clears the
            // completed flag so the items move back to the uncompleted grid once the saves come
            // through performChangeEvent.
            completedMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogs.showPopUpMenu(R.menu.menu_completed_recycler, completedMenu).setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.clear:
                                    //delete all items from completed list
                                    for (int i = 0; i < completedAdapter.getItemCount(); i++) {
                                        ShopItemEntity itemE = completedAdapter.getItemAtPosition(i);
                                        itemE.setUsed(false);
                                        itemE.setCompleted(false);
                                        if(!Controlers.SYNC_MODE) {
                                            shopItemViewModel.update(itemE);
                                        }else{
                                            firebaseViewModel.delete(itemE);
                                        }
                                    }
                                    break;
                                case R.id.return_all:
                                    //return all items from completed to uncompleted list
                                    for (int i = 0; i < completedAdapter.getItemCount(); i++) {
                                        completedAdapter.getItemAtPosition(i).setCompleted(false);
                                        if(!Controlers.SYNC_MODE) {
                                            shopItemViewModel.update(completedAdapter.getItemAtPosition(i));
                                        }else{
                                            firebaseViewModel.update(completedAdapter.getItemAtPosition(i));
                                        }
                                    }
                                    break;

                            }

                            // Returning false leaves the click marked as not handled by this
                            // listener.
                            return false;
                        }
                    });
                }
            });

        }

        /**
         * Writes the item count and price sum of each list and of both together; the counts come
         * from the adapters and the sums from used items in the given list, price times peaces.
         */
        @Override
      public void setSumLLTextView (List < ShopItemEntity > items) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    float uSum = 0;
                    float cSum = 0;

                    for (ShopItemEntity itemEntity : items) {
                        // Sums, like the counts from the adapters, cover used items only.
                        if (!itemEntity.isUsed()) continue;
                        if (itemEntity.isCompleted()) {
                            cSum = cSum + itemEntity.getPrice() * itemEntity.getPeaces();
                        } else {
                            uSum = uSum + itemEntity.getPrice() * itemEntity.getPeaces();
                        }
                    }

                    // Example: two uncompleted items at 1.50 × 2 and 3.00 × 1 show "  [2] "
                    // followed by 6 formatted to two decimals by FormatHelper.
                    uncompletedTextView.setText("  [" + uncompletedAdapter.getItemCount() + "] " + FormatHelper.get2DecimalString(uSum));
                    completedTextView.setText("  [" + completedAdapter.getItemCount() + "] " + FormatHelper.get2DecimalString(cSum));
                    totalOnTheList.setText("All:  [" + (uncompletedAdapter.getItemCount() + completedAdapter.getItemCount())
                            + "] " + FormatHelper.get2DecimalString(uSum + cSum));
                }
            };
            // The runnable runs once now on the calling thread and again when the handler runs the
            // posted runnable, so the labels are written twice with the same values.
            runnable.run();

            handler.post(runnable);
        }


        /**
         * Opens the item editor for the tapped button. listName is "list" or "completed" as passed
         * to the adapters in setScrolViews; any other name leaves the bundle empty.
         */
        @Override
        public void onRawClick ( int position, String listName){

            // The shared flag is false while an existing item is opened for editing; onSwiped sets
            // it back to true.
            Controlers.IS_NEW_ITEM = false;

            Bundle bundle = new Bundle();

            if (listName.equals("list")) {
                ShopItemEntity itemUncompleted = uncompletedAdapter.getItemAtPosition(position);

                // These keys become the fragment's arguments; "position" is the adapter position
                // in the tapped grid, while "id" is the stored entity id.
                bundle.putString("name", itemUncompleted.getName());
                bundle.putFloat("price", itemUncompleted.getPrice());
                bundle.putString("place", itemUncompleted.getPlace());
                bundle.putInt("pcs", itemUncompleted.getPeaces());
                bundle.putInt("position", position);
                bundle.putInt("visibility", View.VISIBLE);
                bundle.putLong("id", itemUncompleted.getId());
            }
            if (listName.equals("completed")) {
                ShopItemEntity itemComplete = completedAdapter.getItemAtPosition(position);
                bundle.putString("name", itemComplete.getName());
                bundle.putFloat("price", itemComplete.getPrice());
                bundle.putString("place", itemComplete.getPlace());
                bundle.putInt("pcs", itemComplete.getPeaces());
                bundle.putInt("position", position);
                bundle.putInt("visibility", View.VISIBLE);
                bundle.putLong("id", itemComplete.getId());
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new ShopItemEditFragment();



            fragment.setArguments(bundle);

            // Looking up the tag "itemEditFragment" lets a second tap replace the open editor
            // instead of stacking another one in R.id.container.
            if (getSupportFragmentManager().findFragmentByTag("itemEditFragment") != null) {
                //if the fragment exists, replace it
                transaction.replace(R.id.container, fragment, "itemEditFragment");
            } else {
                //if the fragment does not exist, add it to fragment manager
                transaction.add(R.id.container, fragment, "itemEditFragment");
            }
            //finally, commit the fragment transaction
            transaction.commit();

        }



    }
