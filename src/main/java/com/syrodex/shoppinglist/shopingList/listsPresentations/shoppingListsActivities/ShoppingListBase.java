/*
 * Runs the shopping-list screen, which shows the items in use in two RecyclerViews: one for
 * uncompleted items and one for completed items. When Controlers.SYNC_MODE is set, a Firebase view
 * model supplies the items; otherwise the Room ShopItemViewModel does. Every change in that data
 * arrives through one observer and goes to performChangeEvent. That method rebuilds the two lists,
 * the shop and colour maps, the totals, the progress bar, the autocomplete suggestions and the
 * option menu. User actions (swipes, drags, popup menus, autocomplete, the edit fragment, and
 * saving or loading named lists) only write through the view models, and the screen changes when
 * the observer fires again. The fields filled by performChangeEvent are shared state that the
 * popups, the budget colouring and the menu read later.
 */
package com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.FirebaseViewModel;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.Dialogs;
import com.syrodex.shoppinglist.Utils.FormatHelper;
import com.syrodex.shoppinglist.Utils.SharedPreferencesHandler;
import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.Utils.SwipeToDeleteCallbackForLists;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ListItemsViewModel;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.shopingList.autoComplete.AutoCompleteTextAdapter;
import com.syrodex.shoppinglist.shopingList.listsPresentations.listAdapters.AdapterForList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the row-click target for both adapters, as the save target of ShopItemEditFragment, and
 * as the OK target of the budget input dialog.
 */
public class ShoppingListBase extends AppCompatActivity
        implements AdapterForList.ViewHolder.OnRawClickListener, ShopItemEditFragment.OnEditItemSaveClickListener, Dialogs.OnShowInputDialogListener {

    //widets and adapters
    Toolbar toolbar;
    /**
     * The spending limit, loaded from the "shop_budget" preference in onCreate and replaced by
     * onOKClick. setBudgetTWcolor compares the list total against it.
     */
    float budget;
    /**
     * The budget and shop text views double as tap targets for popups. The three sum views are
     * written by setSumLLTextView and copied into the sums popup.
     */
    TextView totalOnTheList, budgetTW, shopsTW, uncompletedTextView, completedTextView, arrowListTitle, arrowCompletedTitle;
    ImageView arrowList, arrowCompleted, uncompletedMenu, completedMenu;
    ConstraintLayout parent;
    LinearLayout budgetLL, shopsLL, sumLL, sumsLL;
    ProgressBar progresBar;
    private AdapterForList uncompletedAdapter;
    private AdapterForList completedAdapter;
    RecyclerView uncompletedRW, completedRW;
    AutoCompleteTextView autoCompleteTextView;
    AutoCompleteTextAdapter adapter;
    /**
     * A single Paint shared by every swipe-background draw. Its colour is set again before each
     * draw, so the delete and complete colours never carry over.
     */
    Paint paint = new Paint();
    public int orientation;

    //lists and variables for handling them
    public List<ShopItemEntity> completedItems, uncompletedItems, managerItems, firebaseData;
    /**
     * Both maps are rebuilt from scratch on every performChangeEvent. colorMap gives each item
     * place a number for the adapters to colour by. majorShopsMap counts how many used items name
     * each place.
     */
    Map<String, Integer> colorMap, majorShopsMap;
    /**
     * The last total computed by performChangeEvent. It is kept so that a budget change in
     * onOKClick can recolour the budget text without recounting the items.
     */
    float globalVarForListSum;
    /**
     * The theme's colorPrimary, resolved once in onCreate and used to tint the arrows and the list
     * menu icons.
     */
    int tintColor;
    /**
     * Set back to true in clearView when a drag ends.
     */
    private boolean dragStarted = true;
    /**
     * arraysChanged is true between a drag move and the end of that drag, and tells clearView to
     * persist the new order. haveNoPrice is true when any used item has a price of 0, and controls
     * the no-price menu entry.
     */
    boolean arraysChanged, haveNoPrice;
    /**
     * Set by every sort or reverse menu action. It is public so that code outside this class can
     * read it.
     */
    public boolean orderChanged = false;
    /**
     * The adapter position of the last swiped row, and that item's piece count before a delete.
     * Both are captured in onSwiped so that undo can restore the count.
     */
    int swipedPos, oldPeaces;
    /**
     * The item from the most recent swipe. It is kept so that the snackbar text and the undo
     * action can refer to it.
     */
    ShopItemEntity swipedItem;
    /**
     * Controls whether the first option-menu entry is visible. saveItemOnList resets it to false.
     */
    boolean addingItem;

    //some special objects
    public ShopItemViewModel shopItemViewModel;
    public ListItemsViewModel listItemsViewModel;
    /**
     * Created only by initialiseFirebase, so it stays null in personal mode. That is why every use
     * of it sits in a Controlers.SYNC_MODE branch.
     */
    public FirebaseViewModel firebaseViewModel;
    /**
     * Created on the main thread in onCreate. setSumLLTextView posts work to it.
     */
    Handler handler;
    Dialogs dialogs;

    /**
     * Reused for every swipe message and rebuilt before each snackbar, so an old message is never
     * shown.
     */
    String snackBarText = "", sharedListKey;

    //fragments
    Fragment fragment;
    Fragment cardFragment;


    /**
     * Builds the screen in a fixed order: theme, layout, view models, view lookups, adapters,
     * observers and finally the listeners. Later steps use the objects created by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //check for dark theme
        setTheme(Controlers.ACTIVE_THEME == 0 ? SharedPreferencesHandler.getActiveTheme(this) : Controlers.ACTIVE_THEME);
        // setTheme, just above, must run before this inflation, or the views would not take the
        // theme. When Controlers.ACTIVE_THEME is 0, the theme stored in shared preferences is used
        // instead.
        setContentView(R.layout.activity_shopping_list_main);

        // Read once here. The swipe actions, the swipe drawing and the arrow setup all branch on
        // this value to swap or drop behaviour in landscape.
        orientation = getResources().getConfiguration().orientation;

        handler = new Handler();
        toolbar = findViewById(R.id.toolbarInMain);

        // The title tells the user which data source the screen is bound to. The same flag chooses
        // Room or Firebase for every read and write below.
        if (!Controlers.SYNC_MODE) {
            toolbar.setTitle(R.string.personal_list);
        } else {
            toolbar.setTitle(R.string.shared_list);
        }

        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_shopping_list);

        // Activity-wide Dialogs helper used for popup menus, popup windows and toasts.
        dialogs = new Dialogs(this);

        shopItemViewModel = new ViewModelProvider(this).get(ShopItemViewModel.class);
        arraysChanged = false;
        listItemsViewModel = new ViewModelProvider(this).get(ListItemsViewModel.class);

        // resolveAttribute with resolveRefs true gives a resource id for colorPrimary, which
        // ContextCompat then turns into a colour value. This requires the theme attribute to point
        // to a colour resource.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        tintColor = ContextCompat.getColor(this, value.resourceId);

        uncompletedTextView = findViewById(R.id.uncompletedTextView);
        completedTextView = findViewById(R.id.completedTextView);
        totalOnTheList = findViewById(R.id.totalOnTheList);
        sumLL = findViewById(R.id.sumLL);
        budgetLL = findViewById(R.id.budgetLL);
        budgetTW = findViewById(R.id.budgetTW);
        shopsTW = findViewById(R.id.shopsTW);
        shopsLL = findViewById(R.id.shopsLL);
        sumsLL = findViewById(R.id.sumsLL);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        uncompletedRW = findViewById(R.id.listRW);
        completedRW = findViewById(R.id.completedRW);
        arrowList = findViewById(R.id.arrowList);
        arrowCompleted = findViewById(R.id.arrowCompleted);
        uncompletedMenu = findViewById(R.id.listSpinner);
        completedMenu = findViewById(R.id.completedSpinner);
        arrowListTitle = findViewById(R.id.arrowListTitle);
        arrowCompletedTitle = findViewById(R.id.arrowCompletedTitle);
        progresBar = findViewById(R.id.progresBar);
        parent = findViewById(R.id.parent);
        // With a maximum of 100, the percentage computed in performChangeEvent maps directly onto
        // the bar.
        progresBar.setMax(100);
        // The stats row starts hidden. The stats menu entry toggles it, and onCreateOptionsMenu
        // picks the entry's title from this visibility.
        sumLL.setVisibility(View.GONE);

        // The saved budget is shown as soon as the screen opens. setBudgetTWcolor later compares
        // the list total against this same value.
        budget = SharedPreferencesHandler.getFloatFromSharedPreferences(this, "PREFERENCES", "shop_budget");
        budgetTW.setText(FormatHelper.get2DecimalString(budget));

        //set views
        setScrolViews();
        // This must come after setScrolViews, because the observer may deliver data at once and
        // performChangeEvent writes into both adapters.
        setObservers();
        setMenusInRWs();

        //set graphics
        arrowList.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_IN);
        uncompletedMenu.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        arrowCompleted.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_IN);
        completedMenu.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        // Tapping the budget area opens an input dialog prefilled with the current budget. The
        // entered number comes back through onOKClick.
        budgetLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogs dialogs = new Dialogs(ShoppingListBase.this);
                dialogs.showInputDialog(ShoppingListBase.this.getString(R.string.shop_list_budget), "", budget);
            }
        });

        // Picking a suggestion brings an existing item back onto the list. It is marked used and
        // uncompleted, placed after the current highest order, and its frequency is raised by one.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter holds managerItems, which are items not already on either list, so
                // the chosen entity is not currently in use.
                ShopItemEntity entity = adapter.getItem(i);
                autoCompleteTextView.setText("");
                if (entity != null) {
                    entity.setUsed(true);
                    entity.setCompleted(false);
                    entity.setLastUpdate(System.currentTimeMillis());
                    // Example: with a highest order of 7, the picked item gets order 8.
                    entity.setOrder(getMaxOrder() + 1);
                    updateFrequency(1, entity);
                    if (!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(entity);
                    } else {
                        firebaseViewModel.addToSharedList(entity);
                    }
                }
            }
        });

        // Pressing the keyboard's Done action saves the trimmed, capitalised text as a list item.
        // Returning true marks the action as handled, and other actions are left to the default
        // behaviour.
        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveItemOnList(FormatHelper.capitalize(textView.getText().toString().trim()));
                    return true;
                }
                return false;
            }
        });

        //set swipe to remove ---------------------
        ItemTouchHelper uncompletedTouchHelper = new ItemTouchHelper(getSwipeCalback(0));
        // Callback type 0 drives the uncompleted list and type 1 drives the completed list. Each
        // RecyclerView gets its own helper.
        uncompletedTouchHelper.attachToRecyclerView(uncompletedRW);

        ItemTouchHelper completedTouchHelper = new ItemTouchHelper(getSwipeCalback(1));
        completedTouchHelper.attachToRecyclerView(completedRW);
        //-----------------------------------------

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            // In landscape the arrows are hidden and setArrowListeners is skipped, so the lists
            // cannot be collapsed in that orientation.
            arrowList.setVisibility(View.INVISIBLE);
            arrowCompleted.setVisibility(View.INVISIBLE);
        }else {
            setArrowListeners();
        }

        setPopUpViewsListeners();
    }


    /**
     * Builds one swipe-and-drag callback per list. listType 0 is the uncompleted list and 1 is the
     * completed list. In portrait, a left swipe deletes and a right swipe toggles completion. In
     * landscape the completed list swaps the two, and onChildDraw mirrors the same swap so the
     * painted hint matches the action.
     */
    public ItemTouchHelper.Callback getSwipeCalback(int listType){
        return new SwipeToDeleteCallbackForLists() {

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                // Both values are captured before the action runs. The action reads swipedPos, and
                // undo needs oldPeaces, which defaults to 1 when nothing is deleted.
                swipedPos = viewHolder.getAdapterPosition();
                oldPeaces = 1;
                // The controller flag is set on every swipe. onBackPressed and onRawClick clear it
                // again.
                Controlers.IS_NEW_ITEM = true;

                // Example: in landscape, a left swipe on the completed list (type 1) toggles the
                // item back to uncompleted instead of deleting it.
                if (direction == ItemTouchHelper.LEFT) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                        if (listType == 1) {
                            onSwipeRight(listType); //completed table
                        }else
                            onSwipeLeft(listType);
                    }else
                    onSwipeLeft(listType);
                }

                if (direction == ItemTouchHelper.RIGHT) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                        if (listType == 1) {
                            onSwipeLeft(listType); //completed table
                        }else
                            onSwipeRight(listType);
                    }else
                    onSwipeRight(listType);
                }
            }

            // Flips the item's completed flag and stamps its update time. The observer then moves
            // it to the other RecyclerView, and no local list is edited here.
            private void onSwipeRight(int listType) {

                //completed------------------------------
                if (listType == 0) {
                            // The position is read from the adapter's current data, which this
                            // swipe has not changed yet.
                            swipedItem = uncompletedAdapter.getItemAtPosition(swipedPos);
                            swipedItem.setCompleted(!swipedItem.isCompleted());
                            swipedItem.setLastUpdate(System.currentTimeMillis());
                            snackBarText = ShoppingListBase.this.getResources().getString(R.string.item) + " " + swipedItem.getName() +
                                    " " + ShoppingListBase.this.getResources().getString(R.string.completed);

                            if (!Controlers.SYNC_MODE) {
                                shopItemViewModel.update(swipedItem);
                            } else firebaseViewModel.update(swipedItem);
                }

                //sent to uncompleted table----------------
                if (listType == 1) {
                            swipedItem = completedAdapter.getItemAtPosition(swipedPos);
                            swipedItem.setCompleted(!swipedItem.isCompleted());
                            swipedItem.setLastUpdate(System.currentTimeMillis());
                            snackBarText = ShoppingListBase.this.getResources().getString(R.string.item) + " " + swipedItem.getName() +
                                    " " + ShoppingListBase.this.getResources().getString(R.string.send_to_uncompleted);

                            if (!Controlers.SYNC_MODE) {
                                shopItemViewModel.update(swipedItem);
                            } else firebaseViewModel.update(swipedItem);
                }
                // Only this action gives a plain snackbar. Deletes go through showUndoSnackbar
                // instead.
                Snackbar.make(sumLL, snackBarText, Snackbar.LENGTH_LONG).show();
            }

            // Takes the item off the list and offers undo. In personal mode the item is kept and
            // only marked unused with 1 piece, so it can return through autocomplete. In shared
            // mode it is deleted from the shared list.
            private void onSwipeLeft(int listType) {
                //undo puts the item back into the table it was deleted from
                boolean wasCompleted = true;

                //delete from uncompleted table------------
                if (listType == 0) {
                    swipedItem = uncompletedAdapter.getItemAtPosition(swipedPos);
                    oldPeaces = swipedItem.getPeaces();
                    swipedItem.setUsed(false);
                    swipedItem.setPeaces(1); //unnecesary ?

                    if (!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(swipedItem);
                    } else firebaseViewModel.delete(swipedItem);
                    // Undo passes this flag to setCompleted. An item deleted from the uncompleted
                    // list comes back uncompleted, and one deleted from the completed list comes
                    // back completed.
                    wasCompleted = false;
                } else {
                    //delete from completed table--------------
                    swipedItem = completedAdapter.getItemAtPosition(swipedPos);
                    // The real piece count is saved before it is reset to 1, so undo can restore
                    // the quantity the user had.
                    oldPeaces = swipedItem.getPeaces();
                    swipedItem.setUsed(false);
                    swipedItem.setCompleted(false);
                    swipedItem.setPeaces(1);

                    if (!Controlers.SYNC_MODE) {
                        shopItemViewModel.update(swipedItem);
                    } else firebaseViewModel.delete(swipedItem);
                }
                snackBarText = ShoppingListBase.this.getResources().getString(R.string.item) + " " + swipedItem.getName() +
                        " " + ShoppingListBase.this.getResources().getString(R.string.deleted);
                // The item is passed along after its fields were changed. The undo action sets
                // used, pieces and completed back explicitly.
                showUndoSnackbar(swipedItem, oldPeaces, wasCompleted, snackBarText);
            }

            // The adapter's own onItemMove shifts the rows while the finger moves, and nothing is
            // saved per step. arraysChanged tells clearView to persist the final order once, when
            // the drag is released.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                arraysChanged = true;

                if (listType == 0)
                    uncompletedAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                if (listType == 1)
                    completedAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                // Returning false means the helper treats the move as not applied; the adapter has
                // already moved the rows itself.
                return false;
            }

            // Only changes dragStarted when it is still true.
            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                if (dragStarted) {
                    dragStarted = false;
                }
            }

            // Runs when the drag or swipe gesture ends. After a drag, it writes every item of the
            // affected adapter back to storage so the shown order is what gets saved.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // A pure swipe never sets arraysChanged, so swipes skip the bulk write.
                if (arraysChanged) {

                    if (listType == 0) {

                        if (!Controlers.SYNC_MODE) {
                            //replace all items for setting new order
                            shopItemViewModel.replaceAll(uncompletedAdapter.getData());
                        } else
                            for (int i = 0; i < uncompletedAdapter.getData().size(); i++) {
                                firebaseViewModel.update(uncompletedAdapter.getData().get(i));
                            }
                    }

                    if (listType == 1) {

                        if (!Controlers.SYNC_MODE) {
                            //replace all items for setting new order
                            shopItemViewModel.replaceAll(completedAdapter.getData());
                        } else
                            for (int i = 0; i < completedAdapter.getData().size(); i++) {
                                firebaseViewModel.update(completedAdapter.getData().get(i));
                            }
                    }

                    // Reset so that the next gesture starts clean.
                    arraysChanged = false;
                }
                dragStarted = true;
            }


            // State shared by onChildDraw and its two draw helpers within one frame. itemView,
            // height and width are set before any helper runs.
            RectF icon_dest;
            Bitmap icon = null;
            float height, width;
            View itemView;

            // During a swipe, paints a coloured rounded background and an icon behind the row, on
            // the side the row is moving towards. The positive or negative sign of dX chooses the
            // side, with the same landscape swap that onSwiped uses. Drags draw nothing extra.
            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                icon = null;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    itemView = viewHolder.itemView;

                    // The row height sets the icon size, so the icon scales with the row.
                    height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // Example: a row 120 px tall gives width 60. The icon box is then about 60 px
                    // tall, placed one width in from the row's edge.
                    width = height / 2;

                    // A positive dX means the row is moving right, so the hint is drawn on the
                    // left side.
                    if (dX > 0) {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                            if (listType == 1) {
                                onDeleteDraw(listType, dX, c); //completed table
                            }else
                                onCheckUncheckDraw(listType, dX, c);
                        }else
                        onCheckUncheckDraw(listType, dX, c);
                    }

                    if (dX < 0) {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                            if (listType == 1) {
                                onCheckUncheckDraw(listType, dX, c); //completed table
                            }else
                                onDeleteDraw(listType, dX, c);
                        }else
                        onDeleteDraw(listType, dX, c);
                    }
                }
                // The base class still has to draw and translate the row itself, on top of the
                // background painted above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            // Draws the delete hint. It goes on the right edge for normal lists and on the left
            // edge for the completed list in landscape, where a right swipe deletes.
            private void onDeleteDraw(int listType, float dX, Canvas c) {

                RectF background;
                paint.setColor(ShoppingListBase.this.getResources().getColor(R.color.deleteColor));

                // Here dX is positive, so the background's right edge is dX, and it widens as the
                // row slides right.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && listType == 1){
                    background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());

                    icon_dest = new RectF(itemView.getLeft() + width, itemView.getTop() + width / 2,
                            itemView.getLeft() + 2 * width, itemView.getBottom() - width / 2);
                }else{

                    // Here dX is negative, so right plus dX is the left edge of the uncovered
                    // strip. Example: right 1080 and dX -300 give a strip from 780 to 1080.
                    background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                    // Example: right 1080 and width 60 give an icon box from x 955 to 1025, i.e.
                    // 70 px wide, offset 5 px from the symmetric position.
                    icon_dest = new RectF(itemView.getRight() - 2 * width - 5, itemView.getTop() + width / 2 + 5,
                            itemView.getRight() - width + 5, itemView.getBottom() - width / 2 + 5);
                }

                // A corner radius of 30 gives the strip rounded ends.
                c.drawRoundRect(background, 30, 30, paint);
                icon  = BitmapFactory.decodeResource(getResources(), R.drawable.outline_delete_forever_white_48);
                c.drawBitmap(icon, null, icon_dest, paint);
            }

            // Draws the complete or uncomplete hint on the side opposite the delete hint. The icon
            // shows a check for the uncompleted list and an uncheck for the completed list,
            // matching what the swipe will do.
            private void onCheckUncheckDraw(int listType, float dX, Canvas c) {
                RectF background;
                paint.setColor(ShoppingListBase.this.getResources().getColor(R.color.completeColor));

                if (orientation == Configuration.ORIENTATION_LANDSCAPE && listType == 1){
                    background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                    icon_dest = new RectF(itemView.getRight() - 2 * width - 5, itemView.getTop() + width / 2 + 5,
                            itemView.getRight() - width + 5, itemView.getBottom() - width / 2 + 5);
                }else{

                    background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());

                    icon_dest = new RectF(itemView.getLeft() + width, itemView.getTop() + width / 2,
                            itemView.getLeft() + 2 * width, itemView.getBottom() - width / 2);
                }

                c.drawRoundRect(background, 30, 30, paint);

                // Only list types 0 and 1 set a bitmap. icon is cleared at the start of each
                // frame, so any other type would reach drawBitmap with no bitmap.
                if (listType == 0)
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.baseline_check_circle_outline_white_48dp);
                if (listType == 1)
                    icon = BitmapFactory.decodeResource(getResources(),R.drawable.baseline_uncheck_circle_outline_white_48dp);

                c.drawBitmap(icon, null, icon_dest, paint);
            }
        };
    }

    /**
     * Sets up both RecyclerViews with their own vertical layout managers and adapters. The "list"
     * and "completed" tags given to the adapters come back as the listType in onRawClick.
     */
    public void setScrolViews() {
        LinearLayoutManager uncompletedLayoutManager = new LinearLayoutManager(this);
        uncompletedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With a reversed layout, position 0 sits at the bottom, so the last item in the adapter's
        // data is shown at the top.
        uncompletedLayoutManager.setReverseLayout(true);
        uncompletedRW.setLayoutManager(uncompletedLayoutManager);
        // Nested scrolling is turned off so that the lists scroll with their enclosing layout
        // rather than on their own.
        uncompletedRW.setNestedScrollingEnabled(false);
        uncompletedAdapter = new AdapterForList(this, "list", this);
        uncompletedRW.setAdapter(uncompletedAdapter);

        LinearLayoutManager completedLayoutManager = new LinearLayoutManager(this);
        completedLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        completedLayoutManager.setReverseLayout(true);
        completedRW.setLayoutManager(completedLayoutManager);
        completedRW.setNestedScrollingEnabled(false);
        completedAdapter = new AdapterForList(this, "completed", this);
        completedRW.setAdapter(completedAdapter);
    }

    /**
     * Binds exactly one data source for the life of the activity. Both paths end in
     * performChangeEvent, so the screen logic does not depend on which source is active.
     */
    public void setObservers() {

        if (Controlers.SYNC_MODE) {
            initialiseFirebase();
        } else {
            initialiseRoom();
        }

    }


    /**
     * Observes only the items marked used. The observer is tied to this activity's lifecycle, so
     * it stops when the activity is destroyed.
     */
    public void initialiseRoom() {

        shopItemViewModel.getAllUsed().observe(this, new Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(List<ShopItemEntity> shopItemEntities) {
                performChangeEvent(shopItemEntities);
            }
        });
    }

    /**
     * Creates the Firebase view model and observes its item list.
     */
    public void initialiseFirebase() {

        firebaseViewModel = new ViewModelProvider(this).get(FirebaseViewModel.class);

        firebaseViewModel.getShopItemsLiveData().observe(this, new Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(List<ShopItemEntity> shopItemEntities) {
                // The latest Firebase snapshot is kept because getItemByName, itemIsOnList,
                // getMaxOrder and the reorder methods read it later, with no query of their own.
                firebaseData = shopItemEntities;
                performChangeEvent(firebaseData);
            }
        });
    }

    /**
     * Rebuilds all derived screen state from a full snapshot. It keeps only used items, splitting
     * them by their completed flag; it sums price times pieces, flags zero prices, numbers places
     * for colours and counts items per place. It then pushes the lists to the adapters and
     * refreshes the sums, autocomplete, progress bar, top shop, budget colour and menu. Nothing is
     * carried over from the previous snapshot, because every collection is recreated here.
     */
    public void performChangeEvent(List<ShopItemEntity> theData) {
        //theData holds all items, used ones are split into uncompleted and completed
        haveNoPrice = false;
        // Fresh maps each time, so a place that no longer has any item drops out of the colours
        // and the shop counts.
        majorShopsMap = new HashMap<>();
        // Colour number 1 is reserved for items with no place, so named places are numbered from 2
        // upwards.
        int colorIndex = 2;
        float sum = 0;
        colorMap = new HashMap<>();
        uncompletedItems = new ArrayList<>();
        completedItems = new ArrayList<>();

        for (int j = 0; j < theData.size(); j++) {

            if (theData.get(j).isUsed()) {
                if (theData.get(j).isCompleted()) {
                    completedItems.add(theData.get(j));
                } else uncompletedItems.add(theData.get(j));

                // Example: a price of 2.5 with 4 pieces adds 10 to the total. Completed and
                // uncompleted items both count toward the total.
                sum += (theData.get(j).getPrice() * theData.get(j).getPeaces());
                // Any used item with a price of exactly 0 sets the flag, which shows the no-price
                // entry in the option menu.
                if (theData.get(j).getPrice() == 0) {
                    haveNoPrice = true;
                }

                //colorMap, used as place for item, don't confuse it with shops

                // Example: places "", "Market", "Bakery", "Market" give no_name=1, Market=2,
                // Bakery=3. A place that repeats keeps its first number.
                if (theData.get(j).getPlace().equals("")) {
                    colorMap.put("no_name", 1);
                } else if (!colorMap.containsKey(theData.get(j).getPlace())) {
                    colorMap.put(theData.get(j).getPlace(), colorIndex);
                    colorIndex++;
                }

                //majorShopsMap, used as real shop place, don't confuse it with places for items
                String shopName = theData.get(j).getPlace().equals("") ? "Not set" : theData.get(j).getPlace();
                // put returns the previous count, and the second put writes it plus one. Example:
                // the third item for "Market" first resets the count to 1, gets back 2, then
                // stores 3.
                Integer shopCount = majorShopsMap.put(shopName, 1);
                if (shopCount != null) {
                    majorShopsMap.put(shopName, shopCount + 1);
                }

            }


        }
        // onOKClick compares the new budget against this stored total without recomputing it.
        globalVarForListSum = sum; //this is for budget color -> it's changed also when user change budget !

        // Both adapters share one colour map, so a place has the same colour in both lists.
        uncompletedAdapter.setDataAndColors(uncompletedItems, colorMap);
        completedAdapter.setDataAndColors(completedItems, colorMap);

        //this is for sum layout
        setSumLLTextView(theData);

        //for autocomplete adapter
        managerItems = shopItemViewModel.getAllSimple();
        // Suggestions are every stored item minus those already on either list, so the user cannot
        // pick an item that is already shown.
        if (uncompletedItems != null && completedItems != null) {
            managerItems = SortHelper.removeCommonMembers(managerItems, uncompletedItems);
            managerItems = SortHelper.removeCommonMembers(managerItems, completedItems);
        }

        // The autocomplete adapter is created once, and later snapshots only swap its data. A
        // threshold of 1 makes suggestions appear after the first typed character.
        if (adapter == null) {
            adapter = new AutoCompleteTextAdapter(this, managerItems);
            autoCompleteTextView.setThreshold(1);
            autoCompleteTextView.setAdapter(adapter);
        }
        adapter.setData(managerItems);

        // float find 100% of progress
        float completedCount = completedAdapter.getItemCount();
        // The adapter counts are read after setDataAndColors, so they reflect this snapshot.
        float all = completedCount + uncompletedAdapter.getItemCount();
        // Example: 3 completed out of 4 gives 75. When both lists are empty, 0/0 is NaN, and the
        // int cast turns it into 0.
        float progressPercent = (completedCount / all) * 100;
        progresBar.setProgress((int) progressPercent);

        //popular shop
        Map.Entry<String, Integer> maxEntry = null;

        // The strict comparison keeps the first entry met among equal counts. HashMap iteration
        // order decides which one that is.
        for (Map.Entry<String, Integer> entry : majorShopsMap.entrySet()) {
            if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
                maxEntry = entry;
            }
        }
        // The shop with the most used items is shown as "name: [count]". When there are no used
        // items, the map is empty and a fixed placeholder is shown.
        if (maxEntry != null) {
            shopsTW.setText(maxEntry.getKey() + ": [" + maxEntry.getValue() + "]");
        } else shopsTW.setText("no uncompletedItems: []");

        //color budget TW
        setBudgetTWcolor(sum);

        // The menu is rebuilt so the no-price entry and the stats title follow the new haveNoPrice
        // and sumLL state.
        if (uncompletedAdapter != null) {
            invalidateOptionsMenu();
        }
    }

    //listeners for menus in recycler views
    public void setMenusInRWs() {
        // The uncompleted list's popup menu offers bulk actions over every row currently in the
        // adapter. Each write goes through the active store, and the screen changes only when the
        // observer reports back.
        uncompletedMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = dialogs.showPopUpMenu(R.menu.menu_uncompleted_recycler, uncompletedMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.load_list:
                                openLoadListDialog();
                                break;

                            // Every item is marked completed. The adapter's data is not changed by
                            // this loop, so its positions stay valid until the next snapshot
                            // arrives.
                            case R.id.mark_completed:
                                for (int i = 0; i < uncompletedAdapter.getItemCount(); i++) {
                                    uncompletedAdapter.getItemAtPosition(i).setCompleted(true);
                                    if (!Controlers.SYNC_MODE) {
                                        shopItemViewModel.update(uncompletedAdapter.getItemAtPosition(i));
                                    } else firebaseViewModel.update(uncompletedAdapter.getItemAtPosition(i));
                                }
                                break;

                            case R.id.save_list:
                                openSaveListDialog();
                                break;

                            // Clearing works like a swipe delete on every row, but with no undo.
                            // In personal mode items are marked unused with 1 piece, and in shared
                            // mode they are deleted.
                            case R.id.clear:
                                for (int i = 0; i < uncompletedAdapter.getItemCount(); i++) {
                                    ShopItemEntity entity = uncompletedAdapter.getItemAtPosition(i);
                                    entity.setUsed(false);
                                    entity.setCompleted(false);
                                    entity.setPeaces(1);
                                    if (!Controlers.SYNC_MODE) {
                                        shopItemViewModel.update(entity);
                                    } else firebaseViewModel.delete(entity);
                                }
                                break;

                            // Opens the GoShop screen with no extras, so that screen has to read
                            // the list from storage itself.
                            case R.id.start_shopping:
                                startActivity(new Intent(ShoppingListBase.this, GoShop.class));
                                break;

                        }

                        return true;
                    }
                });

            }
        });

        // The completed list's popup menu offers clearing every completed item, or returning them
        // all to the uncompleted list.
        completedMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = dialogs.showPopUpMenu(R.menu.menu_completed_recycler, completedMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {

                            // The same reset as the uncompleted clear: unused, 1 piece, not
                            // completed; in shared mode the items are deleted instead.
                            case R.id.clear:
                                for (int i = 0; i < completedAdapter.getItemCount(); i++) {
                                    ShopItemEntity entity = completedAdapter.getItemAtPosition(i);
                                    entity.setUsed(false);
                                    entity.setPeaces(1);
                                    entity.setCompleted(false);
                                    if (!Controlers.SYNC_MODE) {
                                        shopItemViewModel.update(entity);
                                    } else firebaseViewModel.delete(entity);
                                }
                                break;

                            // Only the completed flag is cleared. Pieces and the used flag stay,
                            // so the items reappear in the uncompleted list unchanged.
                            case R.id.return_all:
                                for (int i = 0; i < completedAdapter.getItemCount(); i++) {
                                    completedAdapter.getItemAtPosition(i).setCompleted(false);
                                    if (!Controlers.SYNC_MODE) {
                                        shopItemViewModel.update(completedAdapter.getItemAtPosition(i));
                                    } else
                                        firebaseViewModel.update(completedAdapter.getItemAtPosition(i));
                                }
                                break;

                        }

                        return false;
                    }
                });
            }
        });
    }

    //save and load list =========================================================================
    public void openLoadListDialog() {
        // The names of all saved lists come from the list view model. Each index in the dialog
        // matches the same index in allLists.
        List<String> allLists = listItemsViewModel.loadLists();
        CharSequence[] listNames = allLists.toArray(new CharSequence[allLists.size()]);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.available_lists) + ":");

        // Picking a name loads that list's entries and merges them into the current list through
        // the store of the active mode.
        alert.setItems(listNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String itemsName = allLists.get(which);
                List<SavedListsEntity> entities = listItemsViewModel.getAllItemsForList(itemsName);

                if (Controlers.SYNC_MODE) {
                    loadListForShared(entities);
                } else {
                    //list for personal use
                    loadListForPesonal(entities);
                }
            }
        });

        // With no saved lists, the dialog shows only a message and the close button.
        if (listNames.length == 0) alert.setMessage(R.string.no_saved_lists);

        alert.setCancelable(false);
        // The dialog cannot be cancelled by tapping outside, so the close button is the only way
        // to dismiss it without loading.
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }

    /**
     * Merges a saved list into the local store by item name. A known item is reused and marked
     * used, taking the saved pieces, place and price; an unknown name is inserted as a new used,
     * uncompleted item. The completed flag of a reused item is left as it was.
     */
    public void loadListForPesonal(List<SavedListsEntity> entities) {

        ShopItemEntity item;

        for (SavedListsEntity listItem : entities) {
            // Matching is by name only. Any item with the same name is overwritten with the saved
            // values, whether or not it was already on the list.
            item = shopItemViewModel.getItemByName(listItem.getName());
            if (item == null) {
                shopItemViewModel.insert(createNewShopItem(listItem));
            } else {
                item.setUsed(true);
                item.setLastUpdate(System.currentTimeMillis());
                item.setPeaces(listItem.getPeaces());
                item.setPlace(listItem.getPlace());
                item.setPrice(listItem.getPrice());
                shopItemViewModel.update(item); //insert if it does not exsit or update
            }
        }
    }

    /**
     * Adds saved entries to the shared list, skipping any name already present in the latest
     * Firebase snapshot. Existing shared items are left unchanged, unlike the personal merge,
     * which overwrites them.
     */
    public void loadListForShared(List<SavedListsEntity> entities) {

        ShopItemEntity item;

        for (SavedListsEntity listItem : entities) {
            // Before the observer has delivered firebaseData, every item is added.
            if (!itemIsOnList(listItem.getName())) {
                item = createNewShopItem(listItem);
                item.setUsed(true);
                item.setLastUpdate(System.currentTimeMillis());
                item.setPeaces(listItem.getPeaces());
                item.setPlace(listItem.getPlace());
                item.setPrice(listItem.getPrice());
                firebaseViewModel.addToSharedList(item);
            }
        }
    }


    /**
     * Matches names case-sensitively against every item in the snapshot, used or not.
     * getItemByName, by contrast, ignores case.
     */
    private boolean itemIsOnList(String itemName) {
        if (firebaseData != null)
            for (ShopItemEntity item : firebaseData) {
                if (item.getName().equals(itemName)) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Saves the current list under a name. Tapping an existing name overwrites that list, and the
     * Save button uses the name typed into the input field.
     */
    public void openSaveListDialog() {
        List<String> allLists = listItemsViewModel.loadLists();
        CharSequence[] listNames = allLists.toArray(new CharSequence[allLists.size()]);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.save_list));
        // The hint message is shown only when there are no lists to pick from.
        if (allLists.size() == 0) alert.setMessage(R.string.give_list_name);

        // The EditText is the dialog's custom view, and the positive button reads from it. The
        // padding is in raw pixels.
        final EditText input = new EditText(this);
        input.setPadding(48, 64, 8, 48);
        input.setHint(R.string.new_list_name);
        alert.setView(input);

        alert.setCancelable(false);
        // Picking an existing name saves at once and skips the text field.
        alert.setItems(listNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String itemsName = allLists.get(which);
                saveList(itemsName);
            }
        });
        // getListName returns null for an empty field, and saveList then returns without saving.
        alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String listName = getListName(input);
                saveList(listName);
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Replaces the stored list named listName with a snapshot of every used item in both lists.
     * The old entries under that name are deleted first, so a repeat save never duplicates rows.
     * Every entry is stored as not completed, so a loaded list always starts uncompleted.
     */
    public void saveList(String listName) {
        // A null name means getListName already showed the empty-field toast. Before the first
        // snapshot has arrived there is nothing to save, and the stored list is left as it is.
        if (listName == null || uncompletedItems == null) return;

        List<SavedListsEntity> entities = new ArrayList<>();

        //add uncompleted items to entities
        for (ShopItemEntity entity : uncompletedItems) {
            // uncompletedItems and completedItems are the lists built by the latest
            // performChangeEvent.
            if (entity.isUsed()) {
                entities.add(new SavedListsEntity(entity.getName(), entity.getPrice(), entity.getPeaces(),
                        false, listName, entity.getItemImageLocation(), entity.getPlace(), entity.getFrequeny(), System.currentTimeMillis()));
            }
        }

        //add completed items to entities
        for (ShopItemEntity entity : completedItems) {
            if (entity.isUsed()) {
                entities.add(new SavedListsEntity(entity.getName(), entity.getPrice(), entity.getPeaces(),
                        false, listName, entity.getItemImageLocation(), entity.getPlace(), entity.getFrequeny(), System.currentTimeMillis()));
            }
        }

        // The delete must come before the insert, or the new entries would be removed together
        // with the old ones of the same name.
        listItemsViewModel.deleteAll(listName);
        listItemsViewModel.insert(entities);
        Toast.makeText(this, getString(R.string.list_saved), Toast.LENGTH_LONG).show();
    }

    /**
     * Capitalises the typed name. For empty input it shows a toast and returns null, which
     * saveList treats as a cancelled save.
     */
    public String getListName(EditText input) {
        String newName = FormatHelper.capitalize(input.getText().toString());

        // Both the raw and the capitalised text are checked. The text is not trimmed, so a name
        // made only of spaces passes this check.
        if (!input.getText().toString().equals("") && !newName.equals("")) {
            return newName;
        } else {
            Toast.makeText(this, R.string.empty_field, Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Turns a saved entry into a new item that is used and not completed, with an empty string in
     * the sixth argument. Its last two arguments are fixed at 1; saveItemOnList fills those same
     * positions with the next order.
     */
    private ShopItemEntity createNewShopItem(SavedListsEntity listItem) {
        return new ShopItemEntity(listItem.getName(), listItem.getPrice(), listItem.getPeaces(), true, false, "",
                listItem.getItemImageLocation(), listItem.getPlace(), listItem.getFrequeny(), System.currentTimeMillis(),1,1);
    }
    //================================================================ END of saving and loading list


    //some GUI methods ===============================================================================

    public void setSumLLTextView(final List<ShopItemEntity> items) {
        // Totals price times pieces for every used item given, split by the completed flag. The
        // counts in brackets come from the adapters. Example: one uncompleted item at 2.5 × 2 and one
        // completed item at 1.0 × 3 give sums of 5.0, 3.0 and 8.0.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float sumUncompleted = 0;
                float sumCompleted = 0;

                // Unused items in the snapshot are left out, as in the counts.
                for (ShopItemEntity item : items) {
                    if (!item.isUsed()) continue;
                    if (item.isCompleted()) {
                        sumCompleted += (item.getPrice() * item.getPeaces());
                    } else sumUncompleted += (item.getPrice() * item.getPeaces());
                }

                uncompletedTextView.setText("  [" + uncompletedAdapter.getItemCount() + "] " + FormatHelper.get2DecimalString(sumUncompleted));
                completedTextView.setText("  [" + completedAdapter.getItemCount() + "] " + FormatHelper.get2DecimalString(sumCompleted));
                totalOnTheList.setText("All:  [" + (uncompletedAdapter.getItemCount() + completedAdapter.getItemCount()) + "] " + FormatHelper.get2DecimalString(sumUncompleted + sumCompleted));
            }
        };
        // The runnable is run immediately and also posted to the main-thread handler. The posted
        // run writes the same values again on a later pass of the message loop.
        runnable.run();
        handler.post(runnable);
    }


    /**
     * Attaches the two tap-to-expand popups: one for the per-shop counts and one for the sums.
     * Both read state that performChangeEvent last stored, so they show the latest snapshot
     * without querying anything.
     */
    void setPopUpViewsListeners() {

        // The popup layout is inflated against the tapped LinearLayout for layout parameters, but
        // it is not attached to it.
        shopsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //inflate the layout of the popup window
                ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_window, (LinearLayout) view, false);

                TextView tvCaption = container.findViewById(R.id.tvCaption);
                StringBuilder sb = new StringBuilder();

                // The order in which shops are listed is decided by SortHelper.getSortedForPopUp.
                Map<String, Integer> sortedByValue = SortHelper.getSortedForPopUp(majorShopsMap);

                for (Map.Entry<String, Integer> entry : sortedByValue.entrySet()) {
                    // Each shop becomes a line "name: [count]", with blank lines between entries.
                    sb.append("\n").append(entry.getKey()).append(": [").append(entry.getValue()).append("]\n");
                }

                tvCaption.setText(sb.toString());
                dialogs.displayPopupWindow(shopsLL, container);
            }
        });

        // The sums popup reuses the text already shown in the three sum views, prefixed with their
        // labels, so it always matches the stats row.
        sumsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //inflate the layout of the popup window
                ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_window, (LinearLayout) view, false);
                TextView tvCaption = container.findViewById(R.id.tvCaption);
                tvCaption.setText("\n" + getResources().getString(R.string.uncompleted) + uncompletedTextView.getText().toString() + "\n" +
                        getResources().getString(R.string.completed) + completedTextView.getText().toString() + "\n" + getResources().getString(R.string.total_on_list) +
                        totalOnTheList.getText().toString() + "\n");
                dialogs.displayPopupWindow(sumsLL, container);
            }
        });
    }


    /**
     * Turns the budget red only when the total is strictly over the budget. Otherwise it copies
     * the total text's current colour, so it blends in with the stats row. Example: budget 50 and
     * total 50 stay normal; a total of 50.01 turns red.
     */
    void setBudgetTWcolor(float listSum) {

        int color = totalOnTheList.getCurrentTextColor();
        if (listSum > budget) {
            budgetTW.setTextColor(Color.RED); //set budget textView color
        } else {
            budgetTW.setTextColor(color);
        }

    }

    /**
     * One listener serves both arrows and both titles, and chooses the list to collapse from the
     * clicked view's tag. Views must carry the tag "list" or "completed", or the click does
     * nothing.
     */
    void setArrowListeners() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing hides the RecyclerView and shows a down arrow, and expanding shows an
                // up arrow. Visibility is the only state kept.
                if (v.getTag() != null && v.getTag().equals("list")) {

                    if (uncompletedRW.getVisibility() == View.VISIBLE) {
                        uncompletedRW.setVisibility(View.GONE);
                        arrowList.setImageResource(R.drawable.baseline_keyboard_arrow_down_black_24dp);
                    } else {
                        uncompletedRW.setVisibility(View.VISIBLE);
                        arrowList.setImageResource(R.drawable.baseline_keyboard_arrow_up_black_24dp);
                    }
                }

                if (v.getTag() != null && v.getTag().equals("completed")) {

                    if (completedRW.getVisibility() == View.VISIBLE) {
                        completedRW.setVisibility(View.GONE);
                        arrowCompleted.setImageResource(R.drawable.baseline_keyboard_arrow_down_black_24dp);
                    } else {
                        completedRW.setVisibility(View.VISIBLE);
                        arrowCompleted.setImageResource(R.drawable.baseline_keyboard_arrow_up_black_24dp);
                    }
                }
            }
        };

        arrowList.setOnClickListener(onClickListener);
        arrowCompleted.setOnClickListener(onClickListener);
        arrowListTitle.setOnClickListener(onClickListener);
        arrowCompletedTitle.setOnClickListener(onClickListener);
    }


    /**
     * Shows a long snackbar whose undo action puts the deleted item back: used again, with its old
     * piece count and its completed flag. Nothing is restored if the snackbar times out.
     */
    void showUndoSnackbar(final ShopItemEntity oldItem, final int peaces, final boolean completed, String text) {
        Snackbar snackbar = Snackbar.make(sumLL, text, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In shared mode the swipe deleted the item, so undo adds it again rather
                        // than updating it.
                        if (oldItem != null) {
                            oldItem.setUsed(true);
                            oldItem.setPeaces(peaces);
                            oldItem.setCompleted(completed);
                            if (!Controlers.SYNC_MODE) {
                                shopItemViewModel.update(oldItem);
                            } else firebaseViewModel.addToSharedList(oldItem);
                        }
                    }
                });
        snackbar.show();
    }

    //overriding BACK, MENU ITEMS, OPTIONS, CALLBACKS, ...  ===============================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on every invalidateOptionsMenu call. The code addresses entries by position, so
        // the order of entries in menu_shopping_list matters.
        getMenuInflater().inflate(R.menu.menu_shopping_list, menu);
        // Entry 0 is visible only while addingItem is true.
        menu.getItem(0).setVisible(addingItem);
        // The stats entry's title names the action a tap will take. onOptionsItemSelected reads
        // this title to decide whether to hide or show.
        menu.getItem(1).setTitle(sumLL.getVisibility() == View.VISIBLE ? R.string.hide_stats : R.string.show_stats);
        // Entry 2 appears only when the latest snapshot has at least one used item with a price of
        // 0.
        menu.getItem(2).setVisible(haveNoPrice);
        return true;
    }

    /**
     * Handles the toolbar actions: saving typed text, the no-price notice, toggling the stats row,
     * and re-sorting. Every branch falls through to a menu rebuild and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The same path as the keyboard Done action: the text is trimmed and capitalised, then
            // saved.
            case R.id.save:
                String name = FormatHelper.capitalize(autoCompleteTextView.getText().toString().trim());
                saveItemOnList(name);
                break;

            case R.id.no_price:
                Snackbar.make(sumLL, R.string.no_price, Snackbar.LENGTH_SHORT).show();
                break;

            case R.id.stats:
                String stats = getResources().getString(R.string.hide_stats);

                // The title set in onCreateOptionsMenu tells which state sumLL is in. The
                // comparison assumes the resource string exactly matches the menu title.
                if (item.getTitle().equals(stats)) {
                    sumLL.setVisibility(View.GONE);
                } else {
                    sumLL.setVisibility(View.VISIBLE);
                }
                invalidateOptionsMenu(); //call onCreateOptionsMenu()
                break;

            // Each sort passes a key string to SortHelper through reorderListBy, and the new order
            // arrives later through the observer.
            case R.id.by_price:
                reorderListBy("price");
                orderChanged = true;
                break;

            case R.id.by_name:
                reorderListBy("name");
                orderChanged = true;
                break;

            case R.id.by_shop:
                reorderListBy("place");
                orderChanged = true;
                break;

            case R.id.as_entered:
                reorderListBy("as_entered");
                orderChanged = true;
                break;

            // Reversing works on whatever order the current data holds, so applying it twice gives
            // the original order back.
            case R.id.reverse:
                reorderListReverse();
                orderChanged = true;
                break;
        }
        // This also runs for the stats branch, which already rebuilt the menu.
        invalidateOptionsMenu(); //call onCreateOptionsMenu()
        return true;
    }

    /**
     * Reverses the used items and renumbers their order from 0. Example: A, B, C with orders 0, 1,
     * 2 become C, B, A with orders 0, 1, 2, and the whole list is written back.
     */
    public void reorderListReverse() {
        List<ShopItemEntity> itemEntities;
        // In personal mode the list is the LiveData's current value, so the reverse below reorders
        // that list object in place.
        if (Controlers.SYNC_MODE) {
            itemEntities = firebaseData;
        } else
            itemEntities = shopItemViewModel.getAllUsed().getValue();

        if (itemEntities != null) {

            Collections.reverse(itemEntities);
            // Orders are rewritten densely, so any gaps left by deleted items disappear.
            for (int i = 0; i < itemEntities.size(); i++) {
                itemEntities.get(i).setOrder(i);
            }

            if (Controlers.SYNC_MODE) {
                firebaseViewModel.update(itemEntities);
            } else
                shopItemViewModel.update(itemEntities);
        }
    }


    /**
     * Sorts the used items by the given key ("price", "name", "place" or "as_entered") through
     * SortHelper, then stores each item's position as its order. A null snapshot is skipped
     * silently.
     */
    public void reorderListBy(String method) {
        List<ShopItemEntity> allData;

        if (Controlers.SYNC_MODE) {
            allData = firebaseData;
        } else
            allData = shopItemViewModel.getAllUsed().getValue();

        if (allData != null) {

            // The third argument passed to SortHelper is 0 here.
            List<ShopItemEntity> reorderedList = SortHelper.getListSortedBy(allData, method, 0);
            // Example: after sorting by name, Apple, Bread, Milk get orders 0, 1, 2, whatever
            // their earlier orders were.
            for (int i = 0; i < reorderedList.size(); i++) {
                reorderedList.get(i).setOrder(i);
            }

            if (Controlers.SYNC_MODE) {
                firebaseViewModel.update(reorderedList);
            } else
                shopItemViewModel.update(reorderedList);

        }
    }

    /**
     * Back first closes the edit fragment if it is open, otherwise the card fragment, and only
     * then leaves the activity. Closing a fragment releases any orientation lock by returning to
     * sensor orientation.
     */
    @Override
    public void onBackPressed() {

        // Cleared on every back press, matching onRawClick, which also clears it.
        Controlers.IS_NEW_ITEM = false;

        // Both lookups use tags, so fragments must be added under "itemEditFragment" and "card"
        // for Back to find them.
        fragment = getSupportFragmentManager().findFragmentByTag("itemEditFragment");
        cardFragment = getSupportFragmentManager().findFragmentByTag("card");

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (cardFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(cardFragment).commit();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else
            super.onBackPressed();

    }

    /**
     * Opens the edit fragment for the tapped row. listType is the tag given to the adapter in
     * setScrolViews, and it selects which adapter the position refers to.
     */
    @Override
    public void onRawClick(int position, String listType) {

        Controlers.IS_NEW_ITEM = false;

        ShopItemEntity entity = null;
        Bundle bundle = new Bundle();

        // Only the tags "list" and "completed" are recognised. With any other tag the entity stays
        // null and the fragment receives an empty bundle.
        if (listType.equals("list")) entity = uncompletedAdapter.getItemAtPosition(position);
        if (listType.equals("completed"))
            entity = completedAdapter.getItemAtPosition(position);

        // The fragment receives the item's name, price, place, pieces, position and id. visibility
        // is always 0 from this path.
        if (entity != null) {
            bundle.putString("name", entity.getName());
            bundle.putFloat("price", entity.getPrice());
            bundle.putString("place", entity.getPlace());
            bundle.putInt("pcs", entity.getPeaces());
            bundle.putInt("position", position);
            bundle.putInt("visibility", View.VISIBLE);
            bundle.putLong("id", entity.getId());
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new ShopItemEditFragment();
        fragment.setArguments(bundle);

        // An edit fragment that is already open is replaced rather than stacked, so only one is
        // ever shown under the tag onBackPressed looks for.
        if (getSupportFragmentManager().findFragmentByTag("itemEditFragment") != null) {
            transaction.replace(R.id.container, fragment, "itemEditFragment");
        } else {
            transaction.add(R.id.container, fragment, "itemEditFragment");
        }
        transaction.commit();
    }

    /**
     * Applies an edit from the fragment. It looks up the item by its old name and checks that the
     * new name is free. It then writes the new name, price, pieces and place through the active
     * store and closes the fragment. If the new name belongs to another item, it shows a toast and
     * leaves the fragment open.
     */
    @Override
    public void onEditItemSaveClick(int listedId, int adapterPosition, float price, String place, String oldName, String newName, int peaces, boolean isNewItem) {

        ShopItemEntity item = null;
        ShopItemEntity dontSave = null;

        // In personal mode the lookups go to the Room view model; in shared mode they search the
        // cached Firebase snapshot, ignoring case.
        if (!Controlers.SYNC_MODE) {
            item = shopItemViewModel.getItemByName(oldName);
            dontSave = shopItemViewModel.getItemByName(newName);
        } else {
            item = getItemByName(oldName);
            dontSave = getItemByName(newName);
        }

        // Renaming to the item's own name is allowed. Example: in shared mode, "Milk" to "milk"
        // finds the same item twice, so the names match and the edit goes ahead.
        if (dontSave != null && item != null && !dontSave.getName().equals(item.getName())) {
            dialogs.showToast(R.string.already_on_list);
        } else {
            if (item != null) {
                item.setName(FormatHelper.capitalize(newName));
                item.setPrice(price);
                item.setPeaces(peaces);
                // An empty place stays empty, and any other place is capitalised.
                item.setPlace(place.equals("") ? place : FormatHelper.capitalize(place));
                // The shared update is keyed by the old name, because the item's name may just
                // have changed.
                if (!Controlers.SYNC_MODE)
                    shopItemViewModel.update(item);
                else firebaseViewModel.updateItemWithName(oldName, item);
            }
            // Reuses the Back logic to remove the edit fragment, also after a failed lookup where
            // item is null.
            onBackPressed();
        }
    }

    /**
     * Searches the cached Firebase snapshot by name, ignoring case. If no snapshot has arrived
     * yet, it shows an offline toast and returns null, so callers treat the item as unknown.
     */
    private ShopItemEntity getItemByName(String name) {

        if (firebaseData != null)
            for (int i = 0; i < firebaseData.size(); i++) {
                // Returns the first match. If two stored names differ only by case, the one
                // earlier in the snapshot wins.
                if (firebaseData.get(i).getName().equalsIgnoreCase(name))
                    return firebaseData.get(i);
            }
        else Toast.makeText(ShoppingListBase.this, "You are off-line !", Toast.LENGTH_SHORT).show();

        return null;
    }

    /**
     * Applies a new budget from the input dialog: it updates the text, saves the budget to the
     * "shop_budget" preference and recolours against the last total.
     */
    @Override
    public void onOKClick(float theInput) {
        budgetTW.setText(String.valueOf(theInput).equals("") ? "0" : FormatHelper.get2DecimalString(theInput));
        // Saved under the same file and key that onCreate reads, so the budget survives a restart.
        SharedPreferencesHandler.editSharedPreferences(this, "PREFERENCES", new String[]{"shop_budget"}, new float[]{theInput});
        budget = theInput;
        // No new snapshot comes with a budget change, so the stored total from the last
        // performChangeEvent is used.
        setBudgetTWcolor(globalVarForListSum); //go to compare budget and globalVarForListSum
        // A global flag is raised so that other code can see the budget changed.
        Controlers.BUDGET_CHANGED = true;
    }

    /**
     * Adds a typed name to the list. An unknown name becomes a new item, a known unused item is
     * brought back, and an item already on the list is refused with a toast. The new or returning
     * item is ordered after the current highest order.
     */
    public void saveItemOnList(String name) {

        // Empty input, after the callers' trim, stops here with a toast and leaves the field as it
        // is.
        if (name.equals("")){
            Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
            return;
        }

        ShopItemEntity itemEntity;
        if (!Controlers.SYNC_MODE) {
            // In personal mode the lookup queries the local store, and in shared mode it searches
            // the snapshot, ignoring case.
            itemEntity = shopItemViewModel.getItemByName(name);
        } else itemEntity = getItemByName(name);

        // Read before the branch, so both the returning and the new item use the same next order.
        long itemOrder = getMaxOrder();

        if (itemEntity != null) {

            // When the item is refused, the method returns before the field is cleared, so the
            // typed text stays for the user to change.
            if (itemEntity.isUsed()) {
                Toast.makeText(ShoppingListBase.this, "Item allready on list !", Toast.LENGTH_LONG).show();
                return;
            } else {
                updateFrequency(1, itemEntity);
                itemEntity.setUsed(true);
                itemEntity.setLastUpdate(System.currentTimeMillis());
                // Example: a highest order of 7 places the returning item at order 8, at the end
                // of the entered order.
                itemEntity.setOrder(itemOrder + 1); //set entered order so will stay in list order !!!
                if (!Controlers.SYNC_MODE) {
                    shopItemViewModel.update(itemEntity);
                } else
                    firebaseViewModel.update(itemEntity);
            }

        } else {
            // Both trailing constructor arguments get the same next order.
            long theOrder = itemOrder + 1;
            ShopItemEntity entity = new ShopItemEntity(FormatHelper.capitalize(name), 0f, 1, true, false,
                    "Default", "", "", 1, System.currentTimeMillis(),
                    theOrder, theOrder);
            // A global flag records that a new managed item was created.
            Controlers.MANAGED_ITEMS_CHANGED = true;

            // In shared mode the item goes to the shared list, and a copy marked unused is also
            // inserted locally. Suggestions come from getAllSimple on the local store, so the name
            // can then be offered by autocomplete.
            if (!Controlers.SYNC_MODE) {
                shopItemViewModel.insert(entity);
            } else {
                firebaseViewModel.addToSharedList(entity);
                entity.setUsed(false);
                shopItemViewModel.insert(entity);
            }
        }
        // The field is cleared and the menu rebuilt only when an item was saved or brought back.
        autoCompleteTextView.setText("");
        invalidateOptionsMenu();
        addingItem = false;
    }


    /**
     * Adds count to the item's frequency and saves just that change through the local view model.
     * It does this in both modes, so the count is kept locally even for shared items.
     */
    private void updateFrequency(int count, ShopItemEntity entity) {
        entity.setFrequeny(entity.getFrequeny() + count);
        shopItemViewModel.updateFrequency(entity);
    }

    /**
     * Returns the highest order among current items, and new items are placed at that value plus
     * one. In personal mode the local store supplies it; in shared mode the cached snapshot is
     * scanned, and without a snapshot it shows an offline toast and returns 0.
     */
    private long getMaxOrder() {
        long maximum = 0;

        if (!Controlers.SYNC_MODE) {
            maximum = shopItemViewModel.getMaxOrder();
        } else {
            // An empty snapshot leaves the maximum at 0, so the first item added gets order 1.
            if (firebaseData != null) {
                for (int i = 0; i < firebaseData.size(); i++) {
                    if (firebaseData.get(i).getEnteredOrder() > maximum)
                        maximum = firebaseData.get(i).getEnteredOrder();
                }
            } else Toast.makeText(ShoppingListBase.this, "You are off-line !", Toast.LENGTH_SHORT).show();

        }
        return maximum;
    }

    /**
     * Null until the first performChangeEvent. After that, the list from the latest snapshot is
     * returned without copying.
     */
    public List<ShopItemEntity> getUncompletedItems() {
        return uncompletedItems;
    }

    /**
     * Has the public, single-View-parameter signature that a layout's onClick attribute requires.
     * It saves the trimmed, capitalised text just like the save menu entry.
     */
    public void saveItemLayoutListener(View view){
        String name = FormatHelper.capitalize(autoCompleteTextView.getText().toString().trim());
        saveItemOnList(name);
    }

}
