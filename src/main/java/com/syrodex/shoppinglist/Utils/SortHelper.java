package com.syrodex.shoppinglist.Utils;

import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sorting helpers for item lists and shop counts. Order 1 gives a key's natural order, read top
 * down: name and place A to Z, price low to high, as_entered and order from the lowest number
 * (the oldest entry, the bottom row after a drag) up, smart from the most used down. Order 0 gives
 * the reverse, which is what the list screens pass, since their reversed layouts put position 0
 * at the bottom.
 */
public class SortHelper {

    /**
     * Sorts the given list in place and returns it. The sort is stable, so items that compare
     * equal keep their earlier order. A null or unknown key leaves the list as it is; for example
     * Controlers.SORT_KEY stays null until a drag sets it to "order".
     */
    public static List<ShopItemEntity> getListSortedBy(List<ShopItemEntity> list, String key, int order) {
        if (list == null || key == null) return list;

        Comparator<ShopItemEntity> comparator = getComparator(key);
        if (comparator == null) return list;

        if (order == 0) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Natural order for each key, or null for an unknown key.
     */
    private static Comparator<ShopItemEntity> getComparator(String key) {
        switch (key) {
            case "name":
                return (a, b) -> compareText(a.getName(), b.getName());
            case "price":
                return (a, b) -> Float.compare(a.getPrice(), b.getPrice());
            case "place":
                // Items with no place go after the named shops.
                return (a, b) -> isEmpty(a.getPlace()) || isEmpty(b.getPlace())
                        ? Boolean.compare(isEmpty(a.getPlace()), isEmpty(b.getPlace()))
                        : compareText(a.getPlace(), b.getPlace());
            case "as_entered":
                return (a, b) -> Long.compare(a.getEnteredOrder(), b.getEnteredOrder());
            case "order":
                return (a, b) -> Long.compare(a.getOrder(), b.getOrder());
            case "smart":
                // Most used first; equal counts go by name.
                return (a, b) -> a.getFrequeny() != b.getFrequeny()
                        ? Integer.compare(b.getFrequeny(), a.getFrequeny())
                        : compareText(a.getName(), b.getName());
            default:
                return null;
        }
    }

    /**
     * A new list of the items in from whose names are not in others. Names are compared without
     * regard to case, as the name lookups do, because the two lists come from different reads.
     */
    public static List<ShopItemEntity> removeCommonMembers(List<ShopItemEntity> from, List<ShopItemEntity> others) {
        Set<String> otherNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (ShopItemEntity item : others) {
            otherNames.add(item.getName());
        }
        List<ShopItemEntity> result = new ArrayList<>();
        for (ShopItemEntity item : from) {
            if (!otherNames.contains(item.getName())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The same entries ordered by count, highest first; equal counts go by name, so the result
     * does not depend on the iteration order of the map given.
     */
    public static Map<String, Integer> getSortedForPopUp(Map<String, Integer> map) {
        Map<String, Integer> sorted = new LinkedHashMap<>();
        if (map == null) return sorted;

        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        entries.sort((a, b) -> !a.getValue().equals(b.getValue())
                ? Integer.compare(b.getValue(), a.getValue())
                : compareText(a.getKey(), b.getKey()));

        for (Map.Entry<String, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    private static int compareText(String a, String b) {
        return String.CASE_INSENSITIVE_ORDER.compare(a, b);
    }

    private static boolean isEmpty(String text) {
        return text.equals("");
    }
}
