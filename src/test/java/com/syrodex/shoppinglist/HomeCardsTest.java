/*
 * Checks the numbers that the home screen's cards derive from items. Items come from Room for the
 * personal card and the catalog count, and from the Firebase path under the stored token for the
 * shared card. PersonalCards and SharedCard are also tested directly on hand-built lists,
 * including empty lists and the stored parties. Other tests cover typing an item into the shared
 * list in sync mode, and the "show_ads" value driving Controlers.SHOW_ADS.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import androidx.preference.PreferenceManager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.syrodex.shoppinglist.mainCards.PersonalCards;
import com.syrodex.shoppinglist.mainCards.SharedCard;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.shopingList.listsPresentations.shoppingListsActivities.ShoppingListDesignList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The home cards, adding to the shared list and the ads switch. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest extends AppTest {

    /**
     * Saved as the "token" preference at 614, so that the shared card reads
     * shopping_lists/-OwnToken, where the items at 623 are written.
     */
    private static final String TOKEN = "-OwnToken";

    /** The personal, shared, catalog, theme and list-view texts on the home screen. */
    @Test
    public void homeScreenShowsCards() {
        app().getSharedPreferences("PREFERENCES", 0).edit().putString("token", TOKEN).commit();
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("main_theme", "2").putString("list_presentation", "1").commit();
        // Apples (2 × 2.5 = 5.00, uncompleted) and Bread (3 × 1 = 3.00, completed) give counts
        // 1/1/2 and sums 5.00/3.00/8.00. Salt is unused, so it counts only toward the catalog
        // total of 3.
        storeItem("Apples", 2.5f, 2, true, false, "Market", 1);
        ShopItemEntity bread = storeItem("Bread", 1f, 3, true, true, "Bakery", 2);
        storeItem("Salt", 9f, 1, false, false, "Market", 3);
        for (ShopItemEntity item : Arrays.asList(
                item("Milk", 2.5f, 2, true, false, "Market"), item("Eggs", 1f, 3, true, true, "Farm"),
                item("Flour", 7f, 1, false, false, "Mill"))) {
            FirebaseDatabase.getInstance().getReference("shopping_lists/" + TOKEN).child(item.getName()).setValue(item);
        }

        MainActivity home = startHome();

        // Shops to visit lists only Market: Bread's Bakery is dropped because Bread is completed.
        // The last update is Bread's, because Salt, stored later, is unused and does not count.
        assertEquals(Arrays.asList("1", "1", "2", "5.00", "3.00", "8.00", "Shops to visit: [Market]",
                        "Last update: " + new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss").format(new Date(bread.getLastUpdate()))),
                texts(home, R.id.uncompletedCountTW, R.id.completedCountTW, R.id.totalCountTW, R.id.uncompletedSumTW,
                        R.id.completedSumTW, R.id.totalSumTW, R.id.shopsToVisit, R.id.lastMofified));
        assertEquals("3", text(home, R.id.managerCountTV));
        // The shared items mirror the personal ones (Milk 5.00 open, Eggs 3.00 done, Flour
        // unused), so the numbers match. The status says the list is unshared because no parties
        // are stored.
        assertEquals(Arrays.asList("1", "1", "2", "5.00", "3.00", "8.00", "Shops to visit: [Market]", "You do not share your list"),
                texts(home, R.id.sharedUncompletedCountTW, R.id.sharedCompletedCountTW, R.id.sharedTotalCountTW,
                        R.id.sharedUncompletedSumTW, R.id.sharedCompletedSumTW, R.id.sharedTotalSumTW,
                        R.id.sharedShopsToVisit, R.id.statusDetails));
        // Preference "2" shows as Green light, and list presentation "1" shows as Buttons.
        assertEquals("Theme: Green light", text(home, R.id.settingsThemeTV));
        assertEquals("List view: Buttons", text(home, R.id.settingsListLayoutTV));
    }

    /** The counting rules of the cards: unused items, items with no place, empty lists, parties. */
    @Test
    public void cardCountingRules() {
        ShopItemEntity newest = item("Cheese", 4f, 1, true, false, "");
        newest.setLastUpdate(Long.MAX_VALUE / 2);
        PersonalCards card = new PersonalCards(Arrays.asList(
                item("Tea", 2f, 2, true, false, ""), newest, item("Soap", 1.5f, 2, true, false, "Shop"),
                item("Fish", 3f, 1, true, true, "Port"), item("Oil", 50f, 1, false, false, "Shop")));
        // Tea, Cheese and Soap are uncompleted and Fish is completed. Oil is unused, so it is left
        // out of every count and sum.
        assertEquals(3, card.getUncompletedCount());
        assertEquals(1, card.getCompletedCount());
        // Uncompleted sum: 2×2 + 4×1 + 1.5×2 = 11. Adding Fish's 3 gives a total of 14; Oil's 50
        // is excluded.
        assertEquals(11f, card.getUncompletedSum(), 1e-4);
        assertEquals(14f, card.getTotalSum(), 1e-4);
        // Items with no place count together under "Not set", before the single "Shop".
        assertEquals(Arrays.asList("Not set", "Shop"), card.getMajorShops());
        // The latest update among used items wins: Cheese's value beats the others' 1000.
        assertEquals(Long.MAX_VALUE / 2, card.getLastUpdate());

        // SharedCard goes through the same counting as PersonalCards. A list holding only an
        // unused item reads like an empty one: zero counts, zero sum, no shops and a last update
        // of 0.
        for (PersonalCards empty : Arrays.asList(new PersonalCards(Collections.emptyList()),
                new SharedCard(Collections.singletonList(item("Oil", 5f, 1, false, false, "Shop"))))) {
            assertEquals(0, empty.getUncompletedCount() + empty.getCompletedCount());
            assertEquals(0f, empty.getTotalSum(), 0f);
            assertTrue(empty.getMajorShops().isEmpty());
            assertEquals(0, empty.getLastUpdate());
        }

        SharedCard shared = new SharedCard(Collections.emptyList());
        assertEquals(0, shared.getSharedParties(app()).length);
        // Names are trimmed, so " Phone " is stored as "Phone", the second "Phone" is dropped as a
        // duplicate, and the empty name is ignored.
        shared.addNewParty(app(), " Phone ");
        shared.addNewParty(app(), "Phone");
        shared.addNewParty(app(), "");
        shared.addNewParty(app(), "Tablet");
        // A fresh SharedCard reads back the same parties, so they outlast the instance that added
        // them; Controlers.SHARED_PARTIES holds them comma-joined.
        assertArrayEquals(new String[]{"Phone", "Tablet"}, new SharedCard(Collections.emptyList()).getSharedParties(app()));
        assertEquals("Phone,Tablet", Controlers.SHARED_PARTIES);
    }

    /** In SYNC_MODE the shared card opens the shared list; a typed name + Done lands in Firebase, last in entered order. */
    @Test
    public void typedItemGoesToSharedList() {
        MainActivity home = startHome();
        // re-sorted: order and entered order differ
        ref("shopping_lists/" + Controlers.TOKEN + "/Tea").setValue(new ShopItemEntity("Tea", 1f, 1, true, false, "", "", "", 1, 1000, 1, 5));
        // Jam has the higher order (9), but Tea has the higher entered order (5); the last
        // constructor argument is the entered order.
        ref("shopping_lists/" + Controlers.TOKEN + "/Jam").setValue(new ShopItemEntity("Jam", 1f, 1, true, false, "", "", "", 1, 1000, 9, 1));
        click(home, R.id.sinchronisedFrameLaoyut);
        ShoppingListDesignList list = next(home, ShoppingListDesignList.class);
        assertTrue(Controlers.SYNC_MODE);

        AutoCompleteTextView input = list.findViewById(R.id.autoCompleteTextView);
        input.setText("bread");
        // The Done action alone submits the text; no button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        ShopItemEntity stored = read(ref("shopping_lists/" + Controlers.TOKEN + "/Bread"), ShopItemEntity.class);
        assertTrue(stored.isUsed());
        assertFalse(stored.isCompleted());
        // The new entry gets 6, one past Tea's entered order of 5 rather than past Jam's order of
        // 9. The typed "bread" is stored capitalised as "Bread".
        assertEquals(6, stored.getEnteredOrder());
        assertTrue(names(list.findViewById(R.id.listRW)).contains("Bread"));
        // The input is cleared after a successful add.
        assertEquals("", input.getText().toString());

        input.setText("1.5 l milk"); // a "." may not stand in a database key
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The row shows the name with its dot unchanged.
        assertTrue(names(list.findViewById(R.id.listRW)).contains("1.5 l milk"));
    }

    /** The "show_ads" value switches Controlers.SHOW_ADS; a missing value means on. */
    @Test
    public void adsFollowFirebaseSwitch() {
        startHome();
        // With no "show_ads" value stored, ads are on.
        assertTrue(Controlers.SHOW_ADS);
        DatabaseReference showAds = FirebaseDatabase.getInstance().getReference("show_ads");
        // The value is a string, and each change reaches Controlers.SHOW_ADS after one idle.
        showAds.setValue("false");
        idle();
        assertFalse(Controlers.SHOW_ADS);
        showAds.setValue("true");
        idle();
        assertTrue(Controlers.SHOW_ADS);
    }

    private static ShopItemEntity item(String name, float price, int pieces, boolean used, boolean completed, String place) {
        // Fixed last update 1000 and order 1, so only the arguments given vary between items.
        return new ShopItemEntity(name, price, pieces, used, completed, "", "", place, 1, 1000, 1, 1);
    }

    /**
     * Collects the texts in the order of the ids, so one equality check covers a whole card.
     */
    private static List<String> texts(MainActivity home, int... ids) {
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = text(home, ids[i]);
        return Arrays.asList(out);
    }
}
