/*
 * Shows every stored shop item in a list, lets the user create or edit items through an edit
 * fragment, and turns swipes into delete or add-to-list actions with undo. Room data from
 * ShopItemViewModel drives the adapter through an observer. When the activity is opened for the
 * shared list, a second observer feeds the adapter the names already in the Firebase list, so
 * right swipes can refuse duplicates. Both observers call into the adapter, so setScrolViews must
 * create it before either is registered. The static flags in Controlers (IS_NEW_ITEM, LANDSCAPE,
 * MANAGED_ITEMS_CHANGED) are written here as state kept outside this class.
 */
package com.syrodex.shoppinglist.itemsManager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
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
import com.syrodex.shoppinglist.Utils.SwipeToDeleteCallbackForManager;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.shopingList.listsPresentations.listAdapters.AdapterForList;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShopItemEditFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listeners, so the adapter reports row taps here and the edit fragment reports
 * its save action back through onEditItemSaveClick.
 */
public class Catalog extends AppCompatActivity implements AdapterForList.ViewHolder.OnRawClickListener, ShopItemEditFragment.OnEditItemSaveClickListener {
    private Toolbar toolbar;
    private RecyclerView catalogRW;
    private ShopItemViewModel shopItemViewModel;
    private FirebaseViewModel firebaseViewModel;
    private AdapterForList adapter;
    private Fragment fragment;
    private Dialogs dialogs;
    /**
     * Chooses shared-list mode (Firebase) or personal-list mode (the Room used flag); it stays
     * false when there is no intent and becomes true when the intent lacks the extra.
     */
    private boolean isOpenedFromShared;
    /**
     * Only assigned in shared mode, by getSharedListData.
     */
    private LiveData<List<ShopItemEntity>> firebaseLiveData;
    /**
     * Rebuilt on every Room emission; maps each place name to a color index for the adapter.
     */
    private Map<String, Integer> colorMap;
    /**
     * Set after a new item is inserted and reset to "" by the Room observer once that item
     * appears, so the list scrolls to it only once.
     */
    private String insertedItemName;

    //SWIPE TO DELETE COMPONENTS
    Paint paint = new Paint();
    String snackBarText = "";
    /**
     * Written by onSwiped before the left or right helpers read it, together with swipedItem.
     */
    private int swipedPos;
    ShopItemEntity swipedItem;
    int oldPeaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the layout inflates with it; an
        // ACTIVE_THEME of 0 falls back to the saved preference.
        setTheme(Controlers.ACTIVE_THEME == 0 ? SharedPreferencesHandler.getActiveTheme(this) : Controlers.ACTIVE_THEME);
        setContentView(R.layout.activity_catalog);
        toolbar = findViewById(R.id.toolbarInCatalog);
        toolbar.setTitle(R.string.items_manager);
        setSupportActionBar(toolbar);
        catalogRW = findViewById(R.id.catalogRW);
        dialogs = new Dialogs(this);

        Intent intent = getIntent();
        if (intent != null) {
            isOpenedFromShared = intent.getBooleanExtra("isOpenedFromShared", true);
        }
        // Runs before the shared-list observer and the Room observer because both callbacks use
        // adapter, and after isOpenedFromShared is read because that flag picks the adapter mode.
        setScrolViews();
        if (isOpenedFromShared) {
            getSharedListData();
        }

        shopItemViewModel = new ViewModelProvider(this).get(ShopItemViewModel.class);
        shopItemViewModel.getAll().observe(this, new Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(List<ShopItemEntity> shopItemEntities) {
                Controlers.MANAGED_ITEMS_CHANGED = true;
                // Places get color indexes in order of first appearance starting at 2, and an
                // empty place always maps "no_name" to 1; for places "", "Market", "Bakery",
                // "Market" the map is no_name=1, Market=2, Bakery=3.
                colorMap = new HashMap<>();
                int counter = 2;
                int indexToScroll = 0;
                for(int i = 0; i<shopItemEntities.size(); i++){
                    if(shopItemEntities.get(i).getPlace().equals("")){
                        colorMap.put("no_name", 1);
                    }else if(!colorMap.containsKey(shopItemEntities.get(i).getPlace())){
                        colorMap.put(shopItemEntities.get(i).getPlace(), counter);
                        counter++;
                    }
                    //scroll to newly added item
                    if(insertedItemName != null && !insertedItemName.equals("")
                    && insertedItemName.equals(shopItemEntities.get(i).getName())){
                        insertedItemName = "";
                        indexToScroll = i;
                    }

                }
                //if smart sort is on
                if(isSmartSortOn) {
                    SortHelper.getListSortedBy(shopItemEntities, "smart", 1);
                }

                adapter.setDataAndColors(shopItemEntities, colorMap);
                // indexToScroll stays 0 when no newly inserted item matched, so other updates
                // scroll to the top.
                catalogRW.scrollToPosition(indexToScroll);
            }
        });
        // Connects the swipe handling from getSwipeCalback to the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(getSwipeCalback());
        itemTouchHelper.attachToRecyclerView(catalogRW);

        Controlers.LANDSCAPE = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (Controlers.LANDSCAPE) {
            // In landscape a blank edit form is shown next to the list from the start, in new-item
            // mode.
            createFragment(0, "", null);
            Controlers.IS_NEW_ITEM = true;
        }
    }

    private void getSharedListData() {
        firebaseViewModel = new ViewModelProvider(this).get(FirebaseViewModel.class);
        firebaseLiveData = firebaseViewModel.getShopItemsLiveData();
        firebaseLiveData.observe(this, new Observer<List<ShopItemEntity>>() {
            @Override
            public void onChanged(List<ShopItemEntity> shopItemEntities) {
                // Only names are kept; addToShared checks a swiped item's name against this list
                // to refuse duplicates.
                List<String> namesInList = new ArrayList<>();
                for (ShopItemEntity item : shopItemEntities) {
                    namesInList.add(item.getName());
                }
                adapter.setFirebaseData(namesInList);
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void setScrolViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        catalogRW.setLayoutManager(layoutManager);
        catalogRW.setNestedScrollingEnabled(false);
        // The mode string given to AdapterForList depends on isOpenedFromShared, which must
        // already be set.
        if (isOpenedFromShared) {
            adapter = new AdapterForList(this, "catalog_shared", this);
        } else {
            adapter = new AdapterForList(this, "catalog_personal", this);
        }
        catalogRW.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manager_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Always uses replace and passes no arguments, so the fragment opens as an empty
            // new-item form.
            case R.id.new_item:
                Controlers.IS_NEW_ITEM = true;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragment = new ShopItemEditFragment();
                fragmentTransaction.replace(R.id.container, fragment, "itemEditFragment");
                fragmentTransaction.commit();
                break;
            case R.id.reverse:
                // The adapter's own list is reversed in place and handed back to it.
                adapter.setData(reorderListReverse(adapter.getData()));
                break;
            case R.id.smart_sort:
                adapter.setData(SortHelper.getListSortedBy(adapter.getData(),"smart", 1));
                // Setting the flag also makes the Room observer reapply smart sort on later data
                // changes.
                isSmartSortOn = true;
                break;
            case R.id.sort_by_name:
                adapter.setData(SortHelper.getListSortedBy(adapter.getData(),"name", 1));
                isSmartSortOn = false;
                break;

        }
        invalidateOptionsMenu();
        return true;

    }

    /**
     * Mutates and returns the same list; null is returned unchanged.
     */
    public List<ShopItemEntity> reorderListReverse(List<ShopItemEntity> listToReorder) {
        if (listToReorder != null)
            Collections.reverse(listToReorder);
        return listToReorder;
    }

    /**
     * Read by the Room observer; false until the user picks smart sort.
     */
    boolean isSmartSortOn;

    @Override
    public void onRawClick(int position, String itemName) {
        Controlers.IS_NEW_ITEM = false;
        final Bundle bundle = new Bundle();
        ShopItemEntity itemToDisplay = adapter.getItemAtPosition(position);
        bundle.putString("name", itemToDisplay.getName());
        bundle.putFloat("price", itemToDisplay.getPrice());
        bundle.putString("place", itemToDisplay.getPlace());
        bundle.putInt("pcs", itemToDisplay.getPeaces());
        bundle.putInt("position", position);
        bundle.putInt("visibility", View.VISIBLE);
        bundle.putLong("id", itemToDisplay.getId());
        createFragment(position, itemName, bundle);

    }

    /**
     * Uses replace when a fragment tagged "itemEditFragment" already exists and add otherwise, so
     * the container holds at most one; a null bundle gives an empty form.
     */
    private void createFragment(int position, String itemName, Bundle bundle) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new ShopItemEditFragment();
        fragment.setArguments(bundle);
        if(getSupportFragmentManager().findFragmentByTag("itemEditFragment") != null){
            fragmentTransaction.replace(R.id.container, fragment, "itemEditFragment");
        }else {
            fragmentTransaction.add(R.id.container, fragment, "itemEditFragment");
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onEditItemSaveClick(int listedId,
                                    int adapterPosition,
                                    float price,
                                    String place,
                                    String nameOld,
                                    String newName,
                                    int pcs,
                                    boolean isNewItem) {

        ShopItemEntity existingItem = shopItemViewModel.getItemByName(nameOld);
        ShopItemEntity itemWithSameName = shopItemViewModel.getItemByName(newName);

        // Rejects a name already used by a different item. Renaming "Milk" to "Bread" while
        // "Bread" exists shows the toast and stops, but saving "Milk" unchanged passes, because
        // both lookups return an item named "Milk".
        if (itemWithSameName != null
                && (existingItem == null || !itemWithSameName.getName().equals(existingItem.getName()))) {
            dialogs.showToast(R.string.already_on_list);
            return;
        }
        // Edit path: the stored entity is changed in place; a non-empty place is capitalized, and
        // an empty one is kept as "".
        if (!isNewItem && existingItem != null) {
            existingItem.setName(FormatHelper.capitalize(newName));
            existingItem.setPrice(price);
            existingItem.setPeaces(pcs);
            existingItem.setPlace(!place.equals("") ? FormatHelper.capitalize(place) : place);
            existingItem.setName(FormatHelper.capitalize(newName));
            existingItem.setPrice(price);
            existingItem.setPlace(!place.equals("") ? FormatHelper.capitalize(place) : place);
            shopItemViewModel.update(existingItem);
        } else if (existingItem == null && isNewItem) {
            ShopItemEntity item = new ShopItemEntity(FormatHelper.capitalize(newName),
                    price,
                    1,//start pcs always with 1
                    false,
                    false,
                    "",
                    "",
                    FormatHelper.capitalize(place),
                    0,
                    System.currentTimeMillis(),
                    shopItemViewModel.getMaxOrder() + 1L,
                    shopItemViewModel.getMaxOrder() + 1L);

            shopItemViewModel.insert(item);
            // Saved so the Room observer can scroll to the row once the insert shows up.
            insertedItemName = item.getName();
        } else {
            shopItemViewModel.update(existingItem);
        }
        // In portrait the onBackPressed override removes the edit fragment; in landscape a fresh
        // empty form replaces it.
        if (!Controlers.LANDSCAPE) {
            onBackPressed();
        } else {
            createFragment(0, "", null);
        }
    }


    /**
     * Builds the swipe callback: a left swipe deletes the row, a right swipe adds the item to the
     * current list, and both offer undo through showUndoSnackbar.
     */
    public ItemTouchHelper.Callback getSwipeCalback() {
        return new SwipeToDeleteCallbackForManager() {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is captured once, and the helpers read swipedPos instead of the
                // view holder.
                swipedPos = viewHolder.getAdapterPosition();
                oldPeaces = 1;
                Controlers.IS_NEW_ITEM = true;

                if (direction == ItemTouchHelper.LEFT) {
                    onSwipeLeft();
                }
                if (direction == ItemTouchHelper.RIGHT) {
                    onSwipeRight();
                }
            }

            // The delete happens at once; the same entity object is kept so undo can insert it
            // again.
            private void onSwipeLeft() {
                swipedItem = adapter.getItemAtPosition(swipedPos);
                shopItemViewModel.deleteItemWithId(swipedItem.getId());
                snackBarText = getResources().getString(R.string.item) + " " + swipedItem.getName() + " "
                        + getResources().getString(R.string.deleted);
                showUndoSnackbar(swipedItem, snackBarText, getResources().getString(R.string.undo_delete));
            }

            private void onSwipeRight() {
                swipedItem = adapter.getItemAtPosition(swipedPos);
                if (isOpenedFromShared) {
                    snackBarText = getResources().getString(R.string.item) + " " + swipedItem.getName() + " "
                            + getResources().getString(R.string.added_to_shared);
                    addToShared();
                } else {
                    snackBarText = getResources().getString(R.string.item) + " " + swipedItem.getName() + " "
                            + getResources().getString(R.string.added_to_personal);
                    addToPersonal();
                }
            }

            private void addToPersonal() {
                // The used flag marks an item as being on the personal list, so an item that
                // already has it is refused.
                if (swipedItem.isUsed()) {
                    Snackbar.make(toolbar, getResources().getString(R.string.already_on_list), Snackbar.LENGTH_LONG).show();
                    // Rebinds the rows so the swiped row slides back into view instead of staying
                    // swiped away.
                    adapter.notifyDataSetChanged();
                } else {
                    swipedItem.setUsed(true);
                    swipedItem.setPeaces(1);
                    swipedItem.setFrequeny(swipedItem.getFrequeny() + 1);
                    shopItemViewModel.update(swipedItem);
                    showUndoSnackbar(swipedItem, snackBarText, getResources().getString(R.string.undo_add_to_list));
                }
            }

            private void addToShared() {
                if (adapter.getFirebaseData().contains(swipedItem.getName())) {
                    Snackbar.make(toolbar, getResources().getString(R.string.already_on_list), Snackbar.LENGTH_LONG).show();
                    adapter.notifyDataSetChanged();
                } else {
                    // Frequency is raised and saved to Room before the item is pushed to the
                    // shared list.
                    updateFrequency(1, swipedItem);

                    swipedItem.setPeaces(1);
                    swipedItem.setCompleted(false);
                    swipedItem.setUsed(true);
                    firebaseViewModel.addToSharedList(swipedItem);
                    // Rebinds the rows so the swiped row returns to its place.
                    adapter.notifyDataSetChanged();
                    showUndoSnackbar(swipedItem, snackBarText, getResources().getString(R.string.undo_add_to_list));
                }

            }

            // Adds step to the stored frequency and saves only that change through
            // updateFrequency.
            private void updateFrequency(int step, ShopItemEntity entityToChange){
                entityToChange.setFrequeny(entityToChange.getFrequeny()+step);
                shopItemViewModel.updateFrequency(entityToChange);
            }

            Bitmap icon;
            View itemView;
            RectF icon_dest;
            float width, height;

            // Paints the swipe background and label under the moving row. For a row 100 px high,
            // width is 50: a left swipe draws the icon from right-105 to right-45 and from top+30
            // to bottom-20, while a right swipe places the label box from left+50 to left+100.
            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                                    float dY, int actionState, boolean isCurrentlyActive) {
                icon = null;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    itemView = viewHolder.itemView;
                    height = (float) itemView.getBottom() - (float) itemView.getTop();
                    width = height / 2;
                    // dX is negative while the row moves left, so the background spans from the
                    // row's moving right edge to its fixed right edge.
                    if (dX < 0) {
                        paint.setColor(getResources().getColor(R.color.deleteColor));
                        final RectF background = new RectF(itemView.getRight() + dX,
                                itemView.getTop(),
                                itemView.getRight(),
                                itemView.getBottom());
                        icon_dest = new RectF(itemView.getRight() - 2 * width - 5, itemView.getTop() + width / 2 + 5,
                                itemView.getRight() - width + 5, itemView.getBottom() - width / 2 + 5);

                        c.drawRoundRect(background, 30, 30, paint);
                        icon = BitmapFactory.decodeResource(getResources(),
                                R.drawable.outline_delete_forever_white_48);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                    // dX is positive while the row moves right; the background is drawn from the
                    // left edge to x = dX.
                    if (dX > 0) {
                        paint.setColor(getResources().getColor(R.color.completeColor));
                        final RectF background = new RectF(itemView.getLeft(),
                                itemView.getTop(),
                                dX,
                                itemView.getBottom());
                        icon_dest = new RectF(itemView.getLeft() + width, itemView.getTop() + width / 2,
                                itemView.getLeft() + 2 * width, itemView.getBottom() - width / 2);
                        c.drawRoundRect(background, 30, 30, paint);
                        // paint is shared by both branches, so each branch sets its color before
                        // drawing, and the text settings stay on it afterward.
                        paint.setTextSize(40);
                        paint.setColor(Color.RED);
                        paint.setFakeBoldText(true);
                        if (isOpenedFromShared) {
                            c.drawText(getResources().getString(R.string.add_to_shraed), icon_dest.left, icon_dest.centerY() + 20, paint);
                        } else {
                            c.drawText(getResources().getString(R.string.add_to_poersonal), icon_dest.left, icon_dest.centerY() + 20, paint);
                        }
                    }
                }
                // super still moves the row by dX; only the drawing beneath it is added here.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false disables drag reordering, so only swipes act.
                return false;
            }
        };
    }

    /**
     * The undo behavior is chosen by comparing undoAction with the string resources, so callers
     * must pass exactly R.string.undo_delete or R.string.undo_add_to_list.
     */
    void showUndoSnackbar(ShopItemEntity oldItem, String snackText, String undoAction) {
        Snackbar.make(toolbar, snackText, Snackbar.LENGTH_LONG).setAction(undoAction, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldItem != null) {
                    // Undoing a delete inserts the kept entity again.
                    if (undoAction.equals(getResources().getString(R.string.undo_delete)))
                        shopItemViewModel.insert(oldItem);

                    if (undoAction.equals(getResources().getString(R.string.undo_add_to_list))) {
                        // The used flag is flipped back first; the shared list then removes the
                        // item from Firebase, while the personal list saves the flag to Room.
                        oldItem.setUsed(!oldItem.isUsed());
                        //now check is it from the SharedList and update depending on lis type
                        if (isOpenedFromShared) {
                            firebaseViewModel.delete(oldItem);
                        } else {
                            shopItemViewModel.update(oldItem);
                        }
                    }
                }
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Leaving clears new-item mode so the next form opens for editing.
        Controlers.IS_NEW_ITEM = false;
        fragment = getSupportFragmentManager().findFragmentByTag("itemEditFragment");
        if (fragment != null) {

            // In portrait, removing the edit fragment is the whole back action and the list stays
            // open.
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            if (Controlers.LANDSCAPE) {
                // In landscape the form is part of the layout, so back also runs the default
                // handling.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The same request code is matched in onRequestPermissionsResult to resume the launch.
     */
    private final int ZBAR_CAMERA_PERMISSION = 111;

    private Class scannerClass;

    /**
     * The target class is stored first, so it can still be started after the permission dialog
     * returns.
     */
    public void launchScaner(Class<?> activityToLaunch) {
        scannerClass = activityToLaunch;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    ZBAR_CAMERA_PERMISSION);
        } else {
            startActivity(new Intent(this, scannerClass));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ZBAR_CAMERA_PERMISSION:
                // An empty grantResults or a denial shows the toast and does not start the
                // scanner.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (scannerClass != null) {
                        startActivity(new Intent(this, scannerClass));
                    }
                } else {
                    Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
