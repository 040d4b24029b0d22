/*
 * Gives access to saved-list rows through the SavedListDao taken from the shared Database. The
 * full item list is read once in the constructor and cached, so getAll returns that snapshot. The
 * other reads and deleteAll go to the DAO on each call on the caller's thread. The two inserts are
 * queued on Database.databaseWriteExecutor and return before the write happens.
 */
package com.syrodex.shoppinglist.room.repositories;

import android.app.Application;

import com.syrodex.shoppinglist.room.Database;
import com.syrodex.shoppinglist.room.daos.SavedListDao;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;

import java.util.List;

public class ListItemsRepository {
    private List<SavedListsEntity> allItemsForList;
    private SavedListDao daoListItems;
    private List<SavedListsEntity> allItems;


    public ListItemsRepository(Application application) {
        Database db = Database.getDatabase(application);
        daoListItems = db.listItemsDao();
        // A plain List is read synchronously here, once. Rows inserted later do not appear in what
        // getAll returns.
        allItems = daoListItems.getAllItems();
    }

    public List<SavedListsEntity> getAll(){
        return  allItems;
    }

    public List<SavedListsEntity> getAllItemsForList(String listName) {
        // Also stores the result in the field, overwriting the one from the previous call.
        return allItemsForList = daoListItems.getAllItemsForList(listName);
    }

    public void insert(SavedListsEntity savedListsEntity) {
        // Returns at once. The caller gets no row id and cannot tell when the write has finished.
        Database.databaseWriteExecutor.execute(() -> {
            daoListItems.insert(savedListsEntity);
        });
    }

    public void insert(List<SavedListsEntity> savedListsEntities) {
        Database.databaseWriteExecutor.execute(() -> {
            daoListItems.insert(savedListsEntities);
        });
    }

    public List<String> loadLists() {
        return daoListItems.loadLists();
    }

    public void deleteAll(String listName) {
        // Runs on the caller's thread, not on the write executor, so it is not ordered after
        // inserts that are still queued there.
        daoListItems.deleteAll(listName);
    }

    public float getSumFor(String listName) {
        return daoListItems.getSumFor(listName);
    }
}
