package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.shoppinglist.itemsManager.Catalog;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends AppTest {

    /** Catalog card → all items; new item, edit, delete with undo, add to personal, sorts. */
    @Test
    public void catalogManagesStoredItems() throws Exception {
        storeItem("Apple", 2f, 1, false, false, "", 1);
        storeItem("Milk", 1.5f, 1, true, false, "", 2);
        ShopItemEntity water = new ShopItemEntity("Water", 1f, 1, false, false, "", "", "", 5, 0, 3, 3);
        new ShopItemViewModel(app()).insert(water);
        MainActivity home = startHome();
        click(home, R.id.catalogFrameLaoyut);
        Catalog catalog = next(home, Catalog.class);
        RecyclerView rv = catalog.findViewById(R.id.catalogRW);
        assertEquals(Arrays.asList("Apple", "Milk", "Water"), names(rv));
        assertEquals("--", rowText(rv, 1, R.id.shopItemQtyTextView)); // Milk is on the personal list

        // New item from the menu: typed name and price are saved as a new, unused item.
        menu(catalog, R.id.new_item);
        fillForm(catalog, "cheese", "3.5");
        waitUntil(() -> stored("Cheese") != null);
        ShopItemEntity cheese = stored("Cheese");
        assertEquals(3.5f, cheese.getPrice(), 0.001f);
        assertFalse(cheese.isUsed());
        assertNull(catalog.getSupportFragmentManager().findFragmentByTag("itemEditFragment"));

        // Tapping a row edits that item.
        waitUntil(() -> names(rv).size() == 4);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        fillForm(catalog, "Apple", "4");
        waitUntil(() -> stored("Apple").getPrice() == 4f);

        // Swipe left deletes, the snackbar's undo brings the item back.
        ItemTouchHelper.Callback swipe = attachedCallback(rv);
        swipe.onSwiped(holderFor(rv, "Water"), ItemTouchHelper.LEFT);
        waitUntil(() -> stored("Water") == null);
        snackbarAction(catalog, "Item Water deleted").performClick();
        // Material queues a snackbar behind a showing one by a weak reference only: swipe once this one is gone.
        waitUntil(() -> stored("Water") != null && names(rv).contains("Water")
                && snackbarText(catalog, "Item Water deleted") == null);

        // Swipe right adds to the personal list; an item already there is refused.
        swipe.onSwiped(holderFor(rv, "Milk"), ItemTouchHelper.RIGHT);
        assertTrue(snackbarShown(catalog, catalog.getString(R.string.already_on_list)));
        swipe.onSwiped(holderFor(rv, "Cheese"), ItemTouchHelper.RIGHT);
        waitUntil(() -> stored("Cheese").isUsed());
        assertEquals(1, stored("Cheese").getFrequeny());

        // Smart sort (most used first), reverse, then by name.
        waitUntil(() -> names(rv).size() == 4);
        menu(catalog, R.id.smart_sort);
        assertEquals(Arrays.asList("Water", "Apple", "Cheese", "Milk"), names(rv));
        menu(catalog, R.id.reverse);
        assertEquals(Arrays.asList("Milk", "Cheese", "Apple", "Water"), names(rv));
        menu(catalog, R.id.sort_by_name);
        assertEquals(Arrays.asList("Apple", "Cheese", "Milk", "Water"), names(rv));

        // Opened from the shared card's popup, swipe right adds to the Firebase list, once.
        click(home, R.id.sharedCardSettings);
        pickFromPopup(R.id.catalog);
        Catalog shared = next(home, Catalog.class);
        RecyclerView sharedRv = shared.findViewById(R.id.catalogRW);
        attachedCallback(sharedRv).onSwiped(holderFor(sharedRv, "Apple"), ItemTouchHelper.RIGHT);
        idle();
        ShopItemEntity onShared = read(ref("shopping_lists/" + Controlers.TOKEN + "/Apple"), ShopItemEntity.class);
        assertEquals(4f, onShared.getPrice(), 0.001f);
        assertTrue(onShared.isUsed());
        waitUntil(() -> snackbarText(shared, "Item Apple added to the shared list") == null);
        attachedCallback(sharedRv).onSwiped(holderFor(sharedRv, "Apple"), ItemTouchHelper.RIGHT);
        assertTrue(snackbarShown(shared, shared.getString(R.string.already_on_list)));
    }

    private static void fillForm(Activity activity, String name, String price) {
        ((TextView) activity.findViewById(R.id.itemName)).setText(name);
        ((TextView) activity.findViewById(R.id.itemPrice)).setText(price);
        click(activity, R.id.startButton);
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return text(rv.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static RecyclerView.ViewHolder holderFor(RecyclerView rv, String name) {
        return rv.findViewHolderForAdapterPosition(names(rv).indexOf(name));
    }

    private static boolean snackbarShown(Activity activity, String message) {
        return snackbarText(activity, message) != null;
    }
}
