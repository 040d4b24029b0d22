package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syrodex.shoppinglist.itemsManager.Catalog;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends AppTest {

    /** J11: catalog card → all items; new item, edit, delete with undo, add to personal, sorts. */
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
        waitUntil(() -> db().getItemByName("Cheese") != null);
        ShopItemEntity cheese = db().getItemByName("Cheese");
        assertEquals(3.5f, cheese.getPrice(), 0.001f);
        assertFalse(cheese.isUsed());
        assertNull(catalog.getSupportFragmentManager().findFragmentByTag("itemEditFragment"));

        // Tapping a row edits that item.
        waitUntil(() -> names(rv).size() == 4);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        fillForm(catalog, "Apple", "4");
        waitUntil(() -> db().getItemByName("Apple").getPrice() == 4f);

        // Swipe left deletes, the snackbar's undo brings the item back.
        ItemTouchHelper.Callback swipe = attachedCallback(rv);
        swipe.onSwiped(holderFor(rv, "Water"), ItemTouchHelper.LEFT);
        waitUntil(() -> db().getItemByName("Water") == null);
        snackbarAction(catalog, "Item Water deleted").performClick();
        waitUntil(() -> db().getItemByName("Water") != null);

        // Swipe right adds to the personal list; an item already there is refused.
        swipe.onSwiped(holderFor(rv, "Milk"), ItemTouchHelper.RIGHT);
        assertTrue(snackbarShown(catalog, catalog.getString(R.string.already_on_list)));
        swipe.onSwiped(holderFor(rv, "Cheese"), ItemTouchHelper.RIGHT);
        waitUntil(() -> db().getItemByName("Cheese").isUsed());
        assertEquals(1, db().getItemByName("Cheese").getFrequeny());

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
        clickPopupItem(R.id.catalog);
        Catalog shared = next(home, Catalog.class);
        RecyclerView sharedRv = shared.findViewById(R.id.catalogRW);
        attachedCallback(sharedRv).onSwiped(holderFor(sharedRv, "Apple"), ItemTouchHelper.RIGHT);
        idle();
        ShopItemEntity onShared = firebaseItem("shopping_lists/" + Controlers.TOKEN + "/Apple");
        assertEquals(4f, onShared.getPrice(), 0.001f);
        assertTrue(onShared.isUsed());
        attachedCallback(sharedRv).onSwiped(holderFor(sharedRv, "Apple"), ItemTouchHelper.RIGHT);
        assertTrue(snackbarShown(shared, shared.getString(R.string.already_on_list)));
    }

    private static ShopItemEntity firebaseItem(String path) {
        ShopItemEntity[] value = new ShopItemEntity[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(ShopItemEntity.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        ref.removeEventListener(listener);
        return value[0];
    }

    /** Clicks the item of the open popup menu (an androidx PopupMenu, which Robolectric does not track). */
    private static void clickPopupItem(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            for (View view : tree(root)) {
                if (view instanceof ListView) {
                    ListView list = (ListView) view;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                            list.performItemClick(null, i, id);
                            idle();
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    private static List<View> tree(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }

    private static ShopItemViewModel db() {
        return new ShopItemViewModel(app());
    }

    private static void menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbarInCatalog);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static void fillForm(Activity activity, String name, String price) {
        ((TextView) activity.findViewById(R.id.itemName)).setText(name);
        ((TextView) activity.findViewById(R.id.itemPrice)).setText(price);
        click(activity, R.id.startButton);
    }

    private static List<String> names(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(rowText(rv, i, R.id.shopItemNameTextView));
        }
        return names;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView.ViewHolder holderFor(RecyclerView rv, String name) {
        return rv.findViewHolderForAdapterPosition(names(rv).indexOf(name));
    }

    /** The callback of the ItemTouchHelper attached to the list (Catalog builds a new one per call). */
    private static ItemTouchHelper.Callback attachedCallback(RecyclerView rv) throws Exception {
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(rv.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the list");
    }

    private static boolean snackbarShown(Activity activity, String message) {
        return snackbarText(activity, message) != null;
    }

    private static View snackbarAction(Activity activity, String message) {
        TextView text = snackbarText(activity, message);
        assertTrue("snackbar " + message, text != null);
        return ((View) text.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private static TextView snackbarText(Activity activity, String message) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        idle();
        for (View view : tree(activity.getWindow().getDecorView())) {
            if (view.getId() == com.google.android.material.R.id.snackbar_text
                    && message.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }
}
