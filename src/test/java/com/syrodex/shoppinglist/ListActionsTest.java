/*
 * Drives the personal list screen the way a user would, through its options menu, spinner popups
 * and dialogs, and checks both the rows on screen and what Room then holds; the last test also
 * uses the shared screen. Items are seeded with storeItem, and the asserts show its arguments as
 * name, price, pieces, used, completed and shop, followed by a final number. Room's LiveData
 * refreshes off the main thread, so every check on screen goes through assertShown or waitUntil
 * instead of reading the views at once. Popup actions go through pick, which first waits until the
 * screen's two lists match the store.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ListItemsViewModel;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListBase;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Sort and stats, bulk actions and save / load on the personal list. */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest extends AppTest {

    /**
     * Seeds three items that sort differently by name, price and shop, so each menu sort gives its
     * own top-down sequence; Apple has no shop, which shows where empty shops go.
     */
    @Test
    public void menuSortsReorderWhatTheUserSees() {
        storeItem("Bread", 3, 1, true, false, "Market", 1);
        storeItem("Apple", 1, 1, true, false, "", 2);
        storeItem("Milk", 2, 1, true, false, "Bakery", 3);
        ShoppingListDesignList list = openPersonal();
        // listRW is laid out reversed: position 0 at the bottom, so the newest entry is on top
        assertShown(list, "Milk", "Apple", "Bread");

        // By name gives Apple, Bread, Milk from the top, so with the reversed layout Milk sits at
        // adapter position 0.
        menu(list, R.id.by_name);
        assertShown(list, "Apple", "Bread", "Milk");
        // stored reads the row back from Room, so this checks that the sort wrote new order values
        // to the store and did not only reorder the adapter.
        assertEquals(0, stored("Milk").getOrder()); // the bottom row holds order 0
        // Cheapest on top: Apple at 1, Milk at 2, Bread at 3.
        menu(list, R.id.by_price);
        assertShown(list, "Apple", "Milk", "Bread");
        menu(list, R.id.by_shop); // shops A to Z, items with no shop last
        // Milk's Bakery sorts before Bread's Market, and Apple, whose shop is empty, comes last.
        assertShown(list, "Milk", "Bread", "Apple");
        menu(list, R.id.as_entered); // oldest entry on top, as SortHelper's order 0 gives
        assertShown(list, "Bread", "Apple", "Milk");
        // Reverse flips the current as-entered order, which gives Milk, Apple, Bread, the same as
        // at the start.
        menu(list, R.id.reverse);
        assertShown(list, "Milk", "Apple", "Bread");
    }

    /**
     * Apple is completed and in Bakery, while both Market items are open, so the shops popup has
     * to count completed items too.
     */
    @Test
    public void statsRowNoPriceNoticeAndShopsPopup() {
        storeItem("Bread", 3, 1, true, false, "Market", 1);
        storeItem("Milk", 2, 1, true, false, "Market", 2);
        storeItem("Apple", 1, 1, true, true, "Bakery", 3);
        ShoppingListDesignList list = openPersonal();
        View sumLL = list.findViewById(R.id.sumLL);

        // The stats row starts hidden, and the stats entry's title flips between show and hide on
        // each tap; the title is read from a fresh menu each time.
        assertEquals(View.GONE, sumLL.getVisibility());
        assertEquals(list.getString(R.string.show_stats), menu(list).findItem(R.id.stats).getTitle().toString());
        menu(list, R.id.stats);
        assertEquals(View.VISIBLE, sumLL.getVisibility());
        assertEquals(list.getString(R.string.hide_stats), menu(list).findItem(R.id.stats).getTitle().toString());
        menu(list, R.id.stats);
        assertEquals(View.GONE, sumLL.getVisibility());
        assertEquals(list.getString(R.string.show_stats), menu(list).findItem(R.id.stats).getTitle().toString());

        // No item has price 0 yet, so the no-price entry is hidden; Salt at price 0 makes it
        // appear only once the LiveData refresh reaches the menu, hence waitUntil.
        assertFalse(menu(list).findItem(R.id.no_price).isVisible());
        storeItem("Salt", 0, 1, true, false, "", 4);
        waitUntil(() -> menu(list).findItem(R.id.no_price).isVisible());
        menu(list, R.id.no_price);
        // shows looks for a TextView under the decor view whose whole text is the no_price string.
        assertTrue(shows(list.getWindow().getDecorView(), list.getString(R.string.no_price)));

        // The per-shop counts are compared as one exact string, blank lines and entry order
        // included; Salt's empty shop is counted under Not set.
        click(list, R.id.shopsLL);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals("\nMarket: [2]\n\nBakery: [1]\n\nNot set: [1]\n",
                ((TextView) popup.getContentView().findViewById(R.id.tvCaption)).getText().toString());
    }

    /**
     * Bread has 4 pieces and the completed Apple has 2, so a reset to 1 piece can be told apart
     * from a kept count.
     */
    @Test
    public void bulkActionsFromTheListPopups() {
        storeItem("Bread", 3, 4, true, false, "", 1);
        storeItem("Milk", 2, 1, true, false, "", 2);
        storeItem("Apple", 1, 2, true, true, "", 3);
        ShoppingListDesignList list = openPersonal();

        // Clearing the completed list leaves Apple neither used nor completed and resets its
        // pieces to 1.
        pick(list, R.id.completedSpinner, R.id.clear);
        ShopItemEntity apple = stored("Apple");
        assertFalse(apple.isUsed() || apple.isCompleted());
        assertEquals(1, apple.getPeaces());

        // Marking the open list completed moves Bread and Milk to the completed side.
        pick(list, R.id.listSpinner, R.id.mark_completed);
        assertTrue(stored("Bread").isCompleted() && stored("Milk").isCompleted());

        // Return all brings them back as open and still used, and Bread keeps its 4 pieces, unlike
        // clear.
        pick(list, R.id.completedSpinner, R.id.return_all);
        assertFalse(stored("Bread").isCompleted() || stored("Milk").isCompleted());
        assertTrue(stored("Bread").isUsed() && stored("Bread").getPeaces() == 4);

        // Clearing the open list unuses both items and resets pieces; called with no names,
        // assertShown waits for an empty list.
        pick(list, R.id.listSpinner, R.id.clear);
        assertFalse(stored("Bread").isUsed() || stored("Milk").isUsed());
        assertEquals(1, stored("Bread").getPeaces());
        assertShown(list);
    }

    /**
     * Saves the personal list under a name, checks that a screen with no data yet leaves it
     * untouched, saves again under the same name, then loads it into the personal list and into
     * the shared one.
     */
    @Test
    public void saveListUnderANameReplaceItAndLoadIt() {
        storeItem("Bread", 3, 4, true, false, "Market", 1);
        storeItem("Milk", 2, 1, true, true, "", 2);
        MainActivity home = startHome();
        click(home, R.id.personalFrameLaoyut);
        ShoppingListDesignList list = next(home, ShoppingListDesignList.class);
        ListItemsViewModel saved = new ListItemsViewModel(app());

        // The typed name "week" is stored as "Week", and both items are saved, Milk included
        // although it is completed.
        pick(list, R.id.listSpinner, R.id.save_list);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("week");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Week"), saved.loadLists());
        assertEquals(Arrays.asList("Bread", "Milk"), names(saved.getAllItemsForList("Week")));

        // a list screen whose first data has not come yet (Room's reads held back) saves nothing
        List<Runnable> held = new ArrayList<>();
        // This delegate queues Room's disk work in held instead of running it, while main-thread
        // posts still run, so the newly opened screen never receives its first list.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { held.add(runnable); }
            @Override public void postToMainThread(Runnable runnable) { new Handler(Looper.getMainLooper()).post(runnable); }
            @Override public boolean isMainThread() { return Looper.getMainLooper().isCurrentThread(); }
        });
        try {
            click(home, R.id.personalFrameLaoyut);
            // pickFromPopup is called directly and not pick, because settle would wait for data
            // that the held executor never delivers.
            pickFromPopup(next(home, ShoppingListDesignList.class), R.id.listSpinner, R.id.save_list);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position 0 is the one saved name, Week; choosing it would replace that list, and the
            // check below shows the saved rows are unchanged.
            dialog.getListView().performItemClick(null, 0, 0);
            idle();
            assertEquals(Arrays.asList("Bread", "Milk"), names(saved.getAllItemsForList("Week")));
        } finally {
            // The default executor is restored first and the held tasks are run after it, so the
            // queued Room work still runs even when an assert above fails.
            ArchTaskExecutor.getInstance().setDelegate(null);
            held.forEach(Runnable::run);
        }

        // Salt is added so the second save can be told from the first.
        storeItem("Salt", 1, 1, true, false, "", 3);
        pick(list, R.id.listSpinner, R.id.save_list); // saved again by picking the name
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        // The second save replaced the rows under Week instead of adding a second list; Salt now
        // sits before the completed Milk.
        assertEquals(Arrays.asList("Bread", "Salt", "Milk"), names(saved.getAllItemsForList("Week")));

        // Clearing unuses every item, so only the load can bring them back.
        pick(list, R.id.listSpinner, R.id.clear);
        assertFalse(stored("Bread").isUsed());
        pick(list, R.id.listSpinner, R.id.load_list);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Loading restores the used state together with the saved pieces and shop.
        ShopItemEntity bread = stored("Bread");
        assertTrue(bread.isUsed() && stored("Salt").isUsed());
        assertEquals(4, bread.getPeaces());
        assertEquals("Market", bread.getPlace());

        click(home, R.id.sinchronisedFrameLaoyut); // the same list loaded into the shared list
        ShoppingListDesignList shared = next(home, ShoppingListDesignList.class);
        pick(shared, R.id.listSpinner, R.id.load_list);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The shared list fills asynchronously, so the test waits for three open items; Milk
        // arrives uncompleted although it was completed when saved.
        waitUntil(() -> shared.getUncompletedItems() != null && shared.getUncompletedItems().size() == 3);
        List<String> shown = shownTopDown(shared);
        // Sorted because only which names appear is checked here, not their order.
        Collections.sort(shown);
        assertEquals(Arrays.asList("Bread", "Milk", "Salt"), shown);
    }

    private static List<String> names(List<SavedListsEntity> rows) {
        List<String> names = new ArrayList<>();
        for (SavedListsEntity row : rows) names.add(row.getName());
        return names;
    }

    /** The names in the uncompleted list as laid out on screen, top row first. */
    private static List<String> shownTopDown(Activity list) {
        // Child views follow the layout's own order, not the screen's, so they are sorted by top
        // edge; only rows attached after laidOut are counted.
        RecyclerView rw = laidOut(list.findViewById(R.id.listRW));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rw.getChildCount(); i++) rows.add(rw.getChildAt(i));
        rows.sort(Comparator.comparingInt(View::getTop));
        List<String> names = new ArrayList<>();
        for (View row : rows) names.add(text(row, R.id.shopItemNameTextView));
        return names;
    }

    /** Waits until the list shows the names, top row first (Room's LiveData refreshes off the main thread). */
    private static void assertShown(Activity list, String... names) {
        assertEventually(Arrays.asList(names), () -> shownTopDown(list));
    }

    /** Waits until the personal list shows what Room holds, as a user sees it before the next tap. */
    private static void settle(ShoppingListBase list) {
        // Counts Room's items as open (used, not completed) or done (used and completed); unused
        // items belong to neither list.
        waitUntil(() -> {
            int open = 0, done = 0;
            for (ShopItemEntity item : new ShopItemViewModel(app()).getAllSimple()) {
                if (item.isUsed() && item.isCompleted()) done++;
                else if (item.isUsed()) open++;
            }
            // The screen has settled once its uncompleted list exists and both list sizes equal
            // those counts.
            return list.getUncompletedItems() != null && list.getUncompletedItems().size() == open
                    && list.completedItems.size() == done;
        });
    }

    /** Lets the personal list settle, then taps the popup's anchor and the entry in the popup menu. */
    private static void pick(ShoppingListBase list, int anchorId, int itemId) {
        // settle compares against Room's personal items, which the shared screen does not show, so
        // it is skipped in shared mode.
        if (!Controlers.SYNC_MODE) settle(list);
        pickFromPopup(list, anchorId, itemId);
    }

    private static boolean shows(View view, String text) {
        // True when the whole text of some TextView under view equals text.
        for (TextView shown : findAll(view, TextView.class)) {
            if (shown.getText().toString().equals(text)) return true;
        }
        return false;
    }
}
