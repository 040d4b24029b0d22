/*
 * Runs the saved-list DAO and the item view model directly against the app's Room database, with
 * no screen involved. The expected sums show that a list's sum adds price times pieces over its
 * rows.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.syrodex.shoppinglist.room.Database;
import com.syrodex.shoppinglist.room.daos.SavedListDao;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.viewModels.ShopItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedListDaoTest extends AppTest {

    /** The saved-list queries the saved-lists screen rests on, against the real Room database. */
    @Test
    public void savedListQueries() {
        // Rows go in both as a batch and one at a time.
        SavedListDao dao = Database.getDatabase(app()).listItemsDao();
        dao.insert(Arrays.asList(saved("Bread", 2f, 2, "Week"), saved("Chips", 3f, 3, "Party"),
                saved("Milk", 1.5f, 1, "Week")));
        dao.insert(saved("Cola", 1.25f, 2, "Party"));

        // Week is 2 × 2 + 1.5 × 1 = 5.5 and Party is 3 × 3 + 1.25 × 2 = 11.5; a name with no rows
        // sums to 0.
        assertEquals(5.5f, dao.getSumFor("Week"), 0.001f);
        assertEquals(11.5f, dao.getSumFor("Party"), 0.001f);
        assertEquals(0f, dao.getSumFor("Unknown"), 0f);
        // Names come back sorted, Party before Week, although Week was inserted first.
        assertEquals(Arrays.asList("Party", "Week"), dao.loadLists());
        assertEquals(Arrays.asList("Bread Week", "Milk Week"), names(dao.getAllItemsForList("Week")));

        // Deleting by list name removes only Party's rows.
        dao.deleteAll("Party");
        assertEquals(Arrays.asList("Week"), dao.loadLists());
        assertEquals(Arrays.asList("Bread Week", "Milk Week"), names(dao.getAllItems()));
    }

    /** The item store: an insert returns its own row id; uncompleted items sort by the column named. */
    @Test
    public void insertReturnsItsIdAndUncompletedSortByColumn() {
        ShopItemViewModel items = new ShopItemViewModel(app());
        items.insert(new ShopItemEntity("Milk", 3f, 1, true, false, "", "", "", 1, 0, 1, 1));
        long tea = items.insert(new ShopItemEntity("Tea", 1f, 1, true, false, "", "", "", 1, 0, 2, 2));
        assertEquals(items.getItemByName("Tea").getId(), tea);

        // The sort column is passed by name, so by price Tea at 1 comes before Milk at 3.
        LiveData<List<ShopItemEntity>> byPrice = Database.getDatabase(app()).shopItemsDao().getUncompleted("price");
        // Room's LiveData runs its query only while observed, so an empty observer is attached;
        // the result arrives later, hence the wait.
        byPrice.observeForever(rows -> { });
        waitUntil(() -> byPrice.getValue() != null);
        assertEquals("Tea", byPrice.getValue().get(0).getName());
    }

    private static List<String> names(List<SavedListsEntity> rows) {
        List<String> names = new ArrayList<>();
        for (SavedListsEntity row : rows) {
            // Name plus list name, so the same item in two lists can be told apart.
            names.add(row.getName() + " " + row.getListName());
        }
        return names;
    }
}
