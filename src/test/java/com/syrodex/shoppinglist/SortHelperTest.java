/*
 * Tests SortHelper on four items whose sort fields are chosen so that each key gives a different
 * order. Each case sorts a fresh ArrayList copy, so one sort cannot disturb the next. names()
 * joins the result into one string for comparison. The same items then check name-based removal
 * against an on-list, and the shop order used by the popup.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;

import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The sort keys and orders the list, catalog and popup screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SortHelperTest extends AppTest {

    /**
     * Only name, price, place, frequency, order and entered vary; the other fields are fixed so
     * they cannot change any order.
     */
    private static ShopItemEntity item(String name, float price, String place, int frequency, long order, long entered) {
        return new ShopItemEntity(name, price, 1, true, false, "", "", place, frequency, 0, order, entered);
    }

    private static String names(List<ShopItemEntity> items) {
        StringBuilder names = new StringBuilder();
        for (ShopItemEntity item : items) names.append(item.getName()).append(' ');
        // Each name is followed by a space, and trim drops the last one.
        return names.toString().trim();
    }

    @Test
    public void keysOrdersCommonMembersAndPopupCounts() {
        // Worked example, price ascending: Banana 1, date 2, apple 3, cherry 4. Place ascending
        // ignores case (aldi, Billa, Lidl), and Banana's empty shop comes last. smart follows
        // frequency downward, with Banana and cherry tied at 5 ahead of date 2 and apple 1.
        List<ShopItemEntity> items = Arrays.asList(
                item("apple", 3, "Lidl", 1, 4, 2),
                item("Banana", 1, "", 5, 3, 4),
                item("cherry", 4, "aldi", 5, 2, 1),
                item("date", 2, "Billa", 2, 1, 3));
        // key, order 1 (natural), order 0 (reverse): names ignore case, an empty shop goes last
        String[][] cases = {
                {"name", "apple Banana cherry date", "date cherry Banana apple"},
                {"price", "Banana date apple cherry", "cherry apple date Banana"},
                {"place", "cherry date apple Banana", "Banana apple date cherry"},
                {"as_entered", "cherry apple date Banana", "Banana date apple cherry"},
                {"order", "date cherry Banana apple", "apple Banana cherry date"},
                {"smart", "Banana cherry date apple", "apple date cherry Banana"},
                {"unknown", "apple Banana cherry date", "apple Banana cherry date"}};
        for (String[] c : cases) {
            // The message names the key and order so a failing case is identifiable; "unknown"
            // must keep input order both ways.
            assertEquals(c[0] + " 1", c[1], names(SortHelper.getListSortedBy(new ArrayList<>(items), c[0], 1)));
            assertEquals(c[0] + " 0", c[2], names(SortHelper.getListSortedBy(new ArrayList<>(items), c[0], 0)));
        }

        List<ShopItemEntity> onList = Arrays.asList(item("BANANA", 9, "Lidl", 0, 0, 0), item("cherry", 0, "", 0, 0, 0));
        // Matching ignores case and other fields: "BANANA" with another price and shop still
        // removes Banana, and cherry goes too.
        assertEquals("apple date", names(SortHelper.removeCommonMembers(items, onList)));

        Map<String, Integer> shops = new HashMap<>();
        shops.put("Lidl", 2);
        shops.put("Aldi", 5);
        shops.put("Billa", 2);
        // A HashMap has no order of its own, so Aldi, Billa, Lidl in that sequence comes from
        // getSortedForPopUp, and its returned map keeps that order.
        assertEquals(Arrays.asList("Aldi", "Billa", "Lidl"), new ArrayList<>(SortHelper.getSortedForPopUp(shops).keySet()));
    }
}
