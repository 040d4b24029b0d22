/*
 * Walks the saved-lists screen from its home card. Each row shows a list's name, sum and item
 * count; tapping one opens it in a fragment whose menu loads it into the personal list in Room or
 * the shared list in Firebase. A left swipe deletes a list after a confirm dialog and offers undo
 * in a snackbar. Lists are seeded through the view model, and the checks read back Room, Firebase
 * and the laid-out rows.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ListItemsViewModel;
import com.syrodex.shoppinglist.savedLists.SavedListsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedListsTest extends AppTest {

    /** Saved-lists card → lists with sum and count; open, load to personal / shared; delete with confirm and undo. */
    @Test
    public void savedListsShowLoadAndDelete() throws Exception {
        // Week sums 2 × 2 + 1.5 × 1 = 5.50 over 2 rows, and Party 3 × 3 = 9.00 over 1.
        ListItemsViewModel lists = new ListItemsViewModel(app());
        lists.insert(Arrays.asList(saved("Bread", 2f, 2, "Week"), saved("Milk", 1.5f, 1, "Week"),
                saved("Chips", 3f, 3, "Party")));
        // Milk is already in Room, unused with 4 pieces at price 1, so loading has to overwrite an
        // existing row.
        storeItem("Milk", 1f, 4, false, false, "", 1);
        MainActivity home = startHome();
        click(home, R.id.savedListsFrameLaoyut);
        SavedListsActivity screen = next(home, SavedListsActivity.class);
        RecyclerView rv = screen.findViewById(R.id.savedListsRW);
        // Party is at position 0 and Week at position 1.
        assertEquals(Arrays.asList("Party 9.00 1", "Week 5.50 2"), rows(rv));

        // Open "Week" and load it into the personal list, then into the shared list.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("saved_list"));
        menu(screen, R.id.load_to_personal);
        assertEquals(screen.getString(R.string.list_loaded_to_personal), ShadowToast.getTextOfLatestToast());
        // Bread is new to Room, so the test waits for it before reading.
        waitUntil(() -> stored("Bread") != null);
        ShopItemEntity bread = stored("Bread");
        ShopItemEntity milk = stored("Milk");
        // Milk takes the saved values: used, 1 piece, price 1.5 in place of the stored 1.
        assertTrue(bread.isUsed() && milk.isUsed());
        assertEquals(2, bread.getPeaces());
        assertEquals(1.5f, milk.getPrice(), 0.001f);
        menu(screen, R.id.load_to_shared);
        assertEquals(screen.getString(R.string.list_loaded_to_shared), ShadowToast.getTextOfLatestToast());
        // The shared load writes each item under the token's path in Firebase with its saved
        // pieces and price.
        assertEquals(2, read(ref("shopping_lists/" + Controlers.TOKEN + "/Bread"), ShopItemEntity.class).getPeaces());
        assertEquals(1.5f, read(ref("shopping_lists/" + Controlers.TOKEN + "/Milk"), ShopItemEntity.class).getPrice(), 0.001f);
        // Back leaves the opened list before the swipe below.
        screen.onBackPressed();
        idle();

        // Swipe left on "Party": confirm, the list is deleted; undo restores it.
        attachedCallback(rv).onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(lists.getAllItemsForList("Party").isEmpty());
        assertEquals(Arrays.asList("Week 5.50 2"), rows(rv));
        // The snackbar action is found by its "Party deleted" text; undo puts Party's row back,
        // and it then shows after Week.
        snackbarAction(screen, "Party " + screen.getString(R.string.deleted)).performClick();
        waitUntil(() -> lists.getAllItemsForList("Party").size() == 1);
        assertEquals(Arrays.asList("Week 5.50 2", "Party 9.00 1"), rows(rv));
    }

    /** Each row as "name sum count". */
    private static List<String> rows(RecyclerView rv) {
        // Lays the rows out first so every adapter position has a holder to read.
        laidOut(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.shopListNameTW) + " " + text(row, R.id.listSumTW) + " " + text(row, R.id.itemsCountTextView));
        }
        return rows;
    }
}
