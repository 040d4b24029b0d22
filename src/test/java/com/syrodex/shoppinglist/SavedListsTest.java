package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ListItemsViewModel;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.savedLists.SavedListsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedListsTest extends AppTest {

    /** J12: saved-lists card → lists with sum and count; open, load to personal / shared; delete with confirm and undo. */
    @Test
    public void savedListsShowLoadAndDelete() throws Exception {
        ListItemsViewModel lists = new ListItemsViewModel(app());
        lists.insert(Arrays.asList(saved("Bread", 2f, 2, "Week"), saved("Milk", 1.5f, 1, "Week"),
                saved("Chips", 3f, 3, "Party")));
        storeItem("Milk", 1f, 4, false, false, "", 1);
        MainActivity home = startHome();
        click(home, R.id.savedListsFrameLaoyut);
        SavedListsActivity screen = next(home, SavedListsActivity.class);
        RecyclerView rv = screen.findViewById(R.id.savedListsRW);
        assertEquals(Arrays.asList("Party 9.00 1", "Week 5.50 2"), rows(rv));

        // Open "Week" and load it into the personal list, then into the shared list.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("saved_list"));
        menu(screen, R.id.load_to_personal);
        assertEquals(screen.getString(R.string.list_loaded_to_personal), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> items().getItemByName("Bread") != null);
        ShopItemEntity bread = items().getItemByName("Bread");
        ShopItemEntity milk = items().getItemByName("Milk");
        assertTrue(bread.isUsed() && milk.isUsed());
        assertEquals(2, bread.getPeaces());
        assertEquals(1.5f, milk.getPrice(), 0.001f);
        menu(screen, R.id.load_to_shared);
        assertEquals(screen.getString(R.string.list_loaded_to_shared), ShadowToast.getTextOfLatestToast());
        assertEquals(2, firebaseItem("shopping_lists/" + Controlers.TOKEN + "/Bread").getPeaces());
        assertEquals(1.5f, firebaseItem("shopping_lists/" + Controlers.TOKEN + "/Milk").getPrice(), 0.001f);
        screen.onBackPressed();
        idle();

        // Swipe left on "Party": confirm, the list is deleted; undo restores it.
        attachedCallback(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(lists.getAllItemsForList("Party").isEmpty());
        assertEquals(Arrays.asList("Week 5.50 2"), rows(rv));
        snackbarAction(screen, "Party " + screen.getString(R.string.deleted)).performClick();
        waitUntil(() -> lists.getAllItemsForList("Party").size() == 1);
        assertEquals(Arrays.asList("Week 5.50 2", "Party 9.00 1"), rows(rv));
    }

    private static SavedListsEntity saved(String name, float price, int pieces, String list) {
        return new SavedListsEntity(name, price, pieces, false, list, "", "", 1, 0);
    }

    private static ShopItemViewModel items() {
        return new ShopItemViewModel(app());
    }

    private static void menu(Activity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbarInCatalog);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** Each row as "name sum count". */
    private static List<String> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.shopListNameTW) + " " + text(row, R.id.listSumTW) + " " + text(row, R.id.itemsCountTextView));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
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

    /** The callback of the ItemTouchHelper attached to the list (the screen does not expose it). */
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

    private static View snackbarAction(Activity activity, String message) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getId() == com.google.android.material.R.id.snackbar_text
                    && message.equals(((TextView) view).getText().toString())) {
                return ((View) view.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no snackbar " + message);
    }
}
