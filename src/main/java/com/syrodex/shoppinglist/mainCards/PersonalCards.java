package com.syrodex.shoppinglist.mainCards;

import com.syrodex.shoppinglist.Utils.SortHelper;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Figures for a home-screen card, worked out once from one snapshot of items. Only items on the
 * list (used) count; the rest of the snapshot is catalogue.
 */
public class PersonalCards {

    /**
     * The name shown for items with no place, as in the list screen's shops popup.
     */
    private static final String NO_PLACE = "Not set";

    private List<ShopItemEntity> data;
    private int uncompletedCount;
    private int completedCount;
    private float uncompletedSum;
    private float completedSum;
    private long lastUpdate;
    private List<String> majorShops;

    public PersonalCards(List<ShopItemEntity> data) {
        this.data = data;

        // Places in the order first seen, counted over the items still to buy.
        Map<String, Integer> shopCounts = new LinkedHashMap<>();

        for (ShopItemEntity item : data) {
            if (!item.isUsed()) continue;

            // Example: 2.5 × 4 pieces adds 10 to the sum.
            float itemSum = item.getPrice() * item.getPeaces();
            if (item.isCompleted()) {
                completedCount++;
                completedSum += itemSum;
            } else {
                uncompletedCount++;
                uncompletedSum += itemSum;

                String place = item.getPlace();
                String shopName = place.equals("") ? NO_PLACE : place;
                Integer count = shopCounts.get(shopName);
                shopCounts.put(shopName, count == null ? 1 : count + 1);
            }

            if (item.getLastUpdate() > lastUpdate) {
                lastUpdate = item.getLastUpdate();
            }
        }

        majorShops = new ArrayList<>(SortHelper.getSortedForPopUp(shopCounts).keySet());
    }

    /**
     * The list given to the constructor, unused items included.
     */
    public List<ShopItemEntity> getData() {
        return data;
    }

    public int getUncompletedCount() {
        return uncompletedCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public float getUncompletedSum() {
        return uncompletedSum;
    }

    public float getCompletedSum() {
        return completedSum;
    }

    public float getTotalSum() {
        return uncompletedSum + completedSum;
    }

    /**
     * Places of the items still to buy, the place with most items first, e.g. [Market, Not set].
     * Items with no place count under "Not set". Empty when nothing is left to buy.
     */
    public List<String> getMajorShops() {
        return majorShops;
    }

    /**
     * The newest lastUpdate among the items on the list, or 0 when the list is empty.
     */
    public long getLastUpdate() {
        return lastUpdate;
    }
}
