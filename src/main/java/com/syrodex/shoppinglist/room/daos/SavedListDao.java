package com.syrodex.shoppinglist.room.daos;

import com.syrodex.shoppinglist.room.entities.SavedListsEntity;

import java.util.List;

/**
 * Access to items_for_saved_lists, where every row belongs to the saved list named in listName.
 * SavedListDao_Impl is its hand-written implementation.
 */
public interface SavedListDao {

    List<SavedListsEntity> getAllItems();

    List<SavedListsEntity> getAllItemsForList(String listName);

    void insert(SavedListsEntity item);

    void insert(List<SavedListsEntity> items);

    /**
     * The distinct list names, sorted by name.
     */
    List<String> loadLists();

    void deleteAll(String listName);

    /**
     * The list's total, price times pieces over its rows; 0 for an unknown list.
     */
    float getSumFor(String listName);
}
