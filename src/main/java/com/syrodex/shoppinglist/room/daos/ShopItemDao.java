/*
 * Declares the reads and writes on stored shop items that the view model and screens go through.
 * Writes come in single-item and list forms. Reads come as LiveData lists, which deliver query
 * results to observers, or as plain return values for lookups by name, shop names, counts and the
 * full item list.
 */
package com.syrodex.shoppinglist.room.daos;

import androidx.lifecycle.LiveData;

import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.List;

/**
 * Access to items_table, both the catalogue and the items on the personal list. ShopItemDao_Impl
 * is its hand-written implementation.
 */
public interface ShopItemDao {

    long insert(ShopItemEntity item);

    long[] replaceAll(List<ShopItemEntity> items);

    void update(ShopItemEntity item);

    void update(List<ShopItemEntity> items);

    void deleteItem(int id);

    void updateFrequency(int id, int frequency);

    long getMaxOrder();

    long getMaxUpdate();

    LiveData<List<ShopItemEntity>> getAllUsedItems();

    LiveData<List<ShopItemEntity>> getAllNOTUsedItems();

    LiveData<List<ShopItemEntity>> getUncompleted();

    /**
     * Takes an order string, unlike the no-argument getUncompleted above.
     */
    LiveData<List<ShopItemEntity>> getUncompleted(String order);

    LiveData<List<ShopItemEntity>> getCompleted();

    LiveData<List<ShopItemEntity>> getAllItems();

    LiveData<List<ShopItemEntity>> getChooser();

    ShopItemEntity getItemByName(String name);

    String[] getShops();

    int countManagedItems();

    List<ShopItemEntity> getAllSimple();
}
