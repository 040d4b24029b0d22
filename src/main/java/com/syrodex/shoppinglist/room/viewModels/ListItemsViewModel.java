/*
 * AndroidViewModel giving screens access to saved-list items through a ListItemsRepository of its
 * own. The all-items list is copied from the repository's cached snapshot at construction. Every
 * other call passes straight through, so each keeps the repository's threading: the inserts are
 * queued on the write executor, while the reads and deleteAll run on the caller's thread.
 */
package com.syrodex.shoppinglist.room.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.repositories.ListItemsRepository;

import java.util.List;

public class ListItemsViewModel extends AndroidViewModel {

    private ListItemsRepository listItemsRepository;
    private List<SavedListsEntity> allItems;
    private List<SavedListsEntity> savedLists;
    private List<SavedListsEntity> allItemsForList;

    public ListItemsViewModel(@NonNull Application application) {
        super(application);
        listItemsRepository = new ListItemsRepository(application);
        // Reads the repository's cached list, so this holds the rows present when the repository
        // was created.
        allItems = listItemsRepository.getAll();
    }

    /**
     * Package-private, so it can be called only from this package. It returns the
     * construction-time snapshot.
     */
    List<SavedListsEntity> getAllItems(){
      return   allItems;
    }

    public void insert(SavedListsEntity savedListsEntity) {
        listItemsRepository.insert(savedListsEntity);
    }

    public void insert(List<SavedListsEntity> savedListsEntities) {
        listItemsRepository.insert(savedListsEntities);
    }



    public List<SavedListsEntity> getAllItemsForList(String listName) {
        // The result is also kept in the field, replacing the previous list's items.
        return allItemsForList = listItemsRepository.getAllItemsForList(listName);
    }

    public List<String> loadLists() {
        return listItemsRepository.loadLists();
    }

    public void deleteAll(String listName) {
        // Blocking database work on the calling thread, with no ordering against inserts still
        // queued by insert.
        listItemsRepository.deleteAll(listName);
    }

    public float getSumFor(String listName) {
        return listItemsRepository.getSumFor(listName);
    }

}
