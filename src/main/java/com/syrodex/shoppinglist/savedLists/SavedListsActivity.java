/*
 * Lists every saved shopping list with its total and item count, opens a list's items in a
 * SavedListItemsFragment when a row is tapped, and deletes a list on a left swipe after a
 * confirmation dialog, with an undo snackbar. The activity owns the data list that
 * AdapterForSavedLists shows, so each add or remove goes through data followed by
 * notifyDataSetChanged. While the fragment tagged "saved_list" is present, the options menu can
 * load that fragment's items into the personal list through ShopItemViewModel or into the shared
 * list through FirebaseViewModel, whose latest observed items are used to skip names already
 * shared.
 */
package com.syrodex.shoppinglist.savedLists;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.FirebaseViewModel;
import com.syrodex.shoppinglist.R;
import com.syrodex.shoppinglist.Utils.SharedPreferencesHandler;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ListItemsViewModel;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SavedListsActivity extends AppCompatActivity
        implements AdapterForSavedLists.ViewHolder.OnRawClickListener,
        SavedListItemsFragment.OnFragmentCreatedListener {

    /**
     * Same list object the adapter reads; row order follows the order of this list.
     */
    private List<SavedList> data;
    /**
     * Latest shared-list items observed from FirebaseViewModel; null until the LiveData first
     * delivers.
     */
    private List<ShopItemEntity> firebaseData;
    private AdapterForSavedLists adapter;
    private ListItemsViewModel listItemsViewModel;
    private ShopItemViewModel shopItemViewModel;
    private RecyclerView savedListsRW;
    private Toolbar toolbar;

    private SavedListItemsFragment fragment;
    private FirebaseViewModel firebaseViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An ACTIVE_THEME of 0 falls back to the theme read through SharedPreferencesHandler. The
        // theme must be set before setContentView so the inflated views use it.
        if (Controlers.ACTIVE_THEME == 0)
            setTheme(SharedPreferencesHandler.getActiveTheme(this));
        else
            setTheme(Controlers.ACTIVE_THEME);

        setContentView(R.layout.activity_saved_lists);

        toolbar = findViewById(R.id.toolbarInCatalog);
        toolbar.setTitle(R.string.saved_lists);
        setSupportActionBar(toolbar);

        // All three view models are scoped to this activity.
        listItemsViewModel = new ViewModelProvider(SavedListsActivity.this).get(ListItemsViewModel.class);
        shopItemViewModel = new ViewModelProvider(SavedListsActivity.this).get(ShopItemViewModel.class);
        firebaseViewModel = new ViewModelProvider(SavedListsActivity.this).get(FirebaseViewModel.class);

        data = new ArrayList<>();

        // Only stores the newest snapshot for itemIsOnList; nothing on screen is redrawn when it
        // changes.
        firebaseViewModel.getShopItemsLiveData().observe(SavedListsActivity.this, new androidx.lifecycle.Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(List<ShopItemEntity> shopItems) {
                firebaseData = shopItems;
            }
        });

        savedListsRW = findViewById(R.id.savedListsRW);
        savedListsRW.setLayoutManager(new LinearLayoutManager(SavedListsActivity.this));
        ((LinearLayoutManager) Objects.requireNonNull(savedListsRW.getLayoutManager())).setOrientation(RecyclerView.VERTICAL);
        ((LinearLayoutManager) savedListsRW.getLayoutManager()).setReverseLayout(false);
        savedListsRW.setNestedScrollingEnabled(false);
        // The adapter receives data while it is still empty; the loop below fills this same list
        // object, so the rows still show it.
        adapter = new AdapterForSavedLists(SavedListsActivity.this, data, this);
        savedListsRW.setAdapter(adapter);

        final List<String> listNames = listItemsViewModel.loadLists();

        // Each saved list name yields one summary: the sum from getSumFor and the count as the
        // number of the list's items, e.g. three items summing to 12.5 become SavedList(name,
        // 12.5f, 3).
        for (String name : listNames) {
            final List<SavedListsEntity> listItems = listItemsViewModel.getAllItemsForList(name);
            float sum = listItemsViewModel.getSumFor(name);
            data.add(new SavedList(name, sum, listItems.size()));
        }

        // With no saved lists the toolbar shows the no-saved-lists text instead of the screen
        // title.
        if (data.size() == 0) {
            toolbar.setTitle(R.string.no_saved_lists);
        }

        // Left swipe only; dragging is disabled by empty drag flags and an onMove that returns
        // false.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            Bitmap icon;
            float height, width;
            View itemView;
            RectF iconDest;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    // The name and the entry are captured now because the dialog callbacks run
                    // later and still need them for deletion and undo.
                    final String listName = data.get(viewHolder.getAdapterPosition()).getName();
                    final SavedList savedListToDelete = data.get(viewHolder.getAdapterPosition());

                    // The dialog cannot be cancelled by tapping outside, so one of its two buttons
                    // must end it; each one rebinds the list, which resolves the swiped row.
                    new AlertDialog.Builder(SavedListsActivity.this)
                            .setTitle(R.string.delete_list)
                            .setMessage(getResources().getString(R.string.sure_to_delete) + " " + listName)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // sklanjam celu listu ako se obrise
                                    final List<SavedListsEntity> deletedList = listItemsViewModel.getAllItemsForList(listName);
                                    // Runs after the items were captured above, so the undo
                                    // snackbar can reinsert exactly what this call removes.
                                    listItemsViewModel.deleteAll(listName);
                                    // Drops the summary from data at the holder's current position
                                    // and rebinds all rows.
                                    refreshAdapterData(viewHolder);
                                    showUndoSnackbar(deletedList, savedListToDelete, listName + " " +
                                            getResources().getString(R.string.deleted));
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rebinding every row brings the swiped row back into view after a
                            // cancel.
                            adapter.notifyDataSetChanged();
                        }
                    }).setCancelable(false)
                            .show();
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Reset on each frame; a bitmap is decoded only while swiping left.
                icon = null;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    itemView = viewHolder.itemView;
                    // The icon slot is sized from the row height: width is half of it, e.g. a 100
                    // px row gives a slot 50 px wide.
                    height = itemView.getBottom() - itemView.getTop();
                    width = height / 2;

                    if (dX < 0) { // Swiping to the left
                        paint.setColor(getResources().getColor(R.color.deleteColor));
                        // The delete-colored area grows with the swipe, from right + dX (dX is
                        // negative) to the row's right edge.
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        // With w = height / 2, for a 100 px row (w = 50) ending at x = 1000, the
                        // icon spans x 895 to 955 and y from top + 30 to bottom - 20.
                        iconDest = new RectF(itemView.getRight() - 2 * width - 5, itemView.getTop() + (width / 2) + 5, itemView.getRight() - width + 5, itemView.getBottom() - (width / 2) + 5);
                        c.drawRoundRect(background, 30, 30, paint);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.outline_delete_forever_white_48);
                        c.drawBitmap(icon, null, iconDest, paint);
                    }
                }

                // The default implementation applies the swipe translation to the row after the
                // background and icon are drawn.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public float getMoveThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                return 0.5f;
            }
        });
        itemTouchHelper.attachToRecyclerView(savedListsRW);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false hides the menu, so the load actions appear only while the "saved_list"
        // fragment is attached; invalidateOptionsMenu calls elsewhere re-run this check.
        fragment = (SavedListItemsFragment) getSupportFragmentManager().findFragmentByTag("saved_list");
        getMenuInflater().inflate(R.menu.saved_lists_menu, menu);
        return fragment != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        fragment = (SavedListItemsFragment) getSupportFragmentManager().findFragmentByTag("saved_list");
        switch (item.getItemId()) {
            case R.id.load_to_personal:
                if (fragment != null)
                    loadListForPesonal(fragment.savedListData);
                break;
            case R.id.load_to_shared:
                loadListForShared(fragment.savedListData);
                break;
        }

        // Re-evaluates whether the menu should show after any action.
        invalidateOptionsMenu();
        return true;
    }

    /**
     * Merges the saved items into the personal list by name. An unknown name is inserted as a new
     * item; a known one is marked used, timestamped and overwritten with the saved quantity, place
     * and price.
     */
    public void loadListForPesonal(List<SavedListsEntity> savedList) {
        for (SavedListsEntity item : savedList) {
            ShopItemEntity itemForLoad = shopItemViewModel.getItemByName(item.getName());

            if (itemForLoad == null)
                shopItemViewModel.insert(createNewShopItem(item));
            else {
                itemForLoad.setUsed(true);
                itemForLoad.setLastUpdate(System.currentTimeMillis());
                itemForLoad.setPeaces(item.getPeaces());
                itemForLoad.setPlace(item.getPlace());
                itemForLoad.setPrice(item.getPrice());
                shopItemViewModel.update(itemForLoad);
            }
        }
        Toast.makeText(SavedListsActivity.this, R.string.list_loaded_to_personal, Toast.LENGTH_LONG).show();
    }

    public void loadListForShared(List<SavedListsEntity> savedList) {
        for (SavedListsEntity item : savedList) {
            // Items whose names are already on the shared list are skipped, so loading the same
            // list twice adds no duplicates. Before the LiveData delivers, firebaseData is null
            // and every item is added.
            if (!itemIsOnList(item.getName())) {
                ShopItemEntity itemEntity = createNewShopItem(item);
                itemEntity.setUsed(true);
                itemEntity.setLastUpdate(System.currentTimeMillis());
                itemEntity.setPeaces(item.getPeaces());
                itemEntity.setPlace(item.getPlace());
                itemEntity.setPrice(item.getPrice());
                firebaseViewModel.addToSharedList(itemEntity);
            }
        }
        Toast.makeText(SavedListsActivity.this, R.string.list_loaded_to_shared, Toast.LENGTH_LONG).show();
    }

    /**
     * Exact, case-sensitive name match over the last Firebase snapshot; returns false when no
     * snapshot has arrived yet.
     */
    private boolean itemIsOnList(String name) {
        if (firebaseData != null)
            for (ShopItemEntity shopItem : firebaseData) {
                if (shopItem.getName().equals(name))
                    return true;
            }
        return false;
    }

    /**
     * Copies name, price, quantity, image location, place and frequency from the saved entry and
     * stamps the current time; the other constructor arguments are fixed values.
     */
    private ShopItemEntity createNewShopItem(SavedListsEntity item) {
        return new ShopItemEntity(item.getName(), item.getPrice(), item.getPeaces(), true, false, "", item.getItemImageLocation(),
                item.getPlace(), item.getFrequeny(), System.currentTimeMillis(), 1, 1);
    }

    /**
     * Shared by onChildDraw, which sets its color on every left-swipe frame.
     */
    Paint paint = new Paint();

    /**
     * Undo reinserts the captured items and appends the summary to the end of data, so a restored
     * list appears as the last row, not at its old place.
     */
    void showUndoSnackbar(final List<SavedListsEntity> deletedList, final SavedList savedListToDelete, String message) {
        Snackbar.make(savedListsRW, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no captured items the undo tap does nothing.
                        if (deletedList != null) {
                            listItemsViewModel.insert(deletedList);
                            data.add(savedListToDelete);
                            adapter.notifyDataSetChanged();
                        }
                    }
                })

                .show();
    }

    public void refreshAdapterData(RecyclerView.ViewHolder viewHolder) {
        // Removes by the position the holder has when the deletion is confirmed, then rebinds
        // every row.
        data.remove(viewHolder.getAdapterPosition());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRawClick(int position) {
        // Uses add rather than replace: the fragment is layered over the list in R.id.container
        // under the tag "saved_list", which the menu and back handling look up.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, SavedListItemsFragment.newInstance(1, data.get(position).getName()), "saved_list");
        ft.commit();
    }

    @Override
    public void onFragmentCreatedListener(String listName) {
        // Called from the fragment's onCreateView, so the title shows the opened list and the menu
        // is rebuilt to show the load actions.
        toolbar.setTitle(listName);
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open list and restores the screen title; only when no list is open
        // does the default back handling run.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("saved_list");
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
            toolbar.setTitle(R.string.saved_lists);
        } else
            super.onBackPressed();
        invalidateOptionsMenu();
    }
}
