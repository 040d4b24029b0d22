/*
 * AndroidViewModel giving screens the items_table data through a single ShopItemsRepository it
 * creates. The LiveData lists and the shops array are captured from the repository at
 * construction. Observers get updates through LiveData, but shops and count keep the values from
 * creation time. Update and updateFrequency ignore a null entity, insert blocks until the row id
 * is known, and the other calls delegate with the repository's threading.
 */
package com.syrodex.shoppinglist.room.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;
import com.syrodex.shoppinglist.room.repositories.ShopItemsRepository;

import java.util.List;

public class ShopItemViewModel extends AndroidViewModel {

    private ShopItemsRepository shopItemRepository;
    private String[] shops;
    private LiveData<List<ShopItemEntity>> allUsedItems;
    private LiveData<List<ShopItemEntity>> allNOTUsedItems;
    private LiveData<List<ShopItemEntity>> allItems;
    private List<ShopItemEntity> allSimple;
    /**
     * Count captured at construction. It is used unless Controlers.MANAGED_ITEMS_CHANGED is set.
     */
    private int count;

    public ShopItemViewModel(@NonNull Application application) {
        super(application);
        shopItemRepository = new ShopItemsRepository(application);
        allUsedItems = shopItemRepository.getAllUsed();
        allNOTUsedItems = shopItemRepository.getAllNOTUsedItems();
        allItems = shopItemRepository.getAllItems();
        // Takes the repository's public field directly, so both hold the same array reference.
        shops = shopItemRepository.shops;
        count = shopItemRepository.countManagedItems();
    }

    public long getMaxOrder() {
        return shopItemRepository.getMaxOrder();
    }

    public long getMaxUpdate(){
        return shopItemRepository.getMaxUpdate();
    }


    public LiveData<List<ShopItemEntity>> getAllUsed() {
        return allUsedItems;
    }

     public LiveData<List<ShopItemEntity>> getAll() {
        return allItems;
    }

    public int countManagedItems() {
        if(Controlers.MANAGED_ITEMS_CHANGED) {
            // When the flag is set, the repository queries the DAO again. Otherwise this returns
            // the count from construction even if rows were added since.
            return shopItemRepository.countManagedItems();
        } else  return count;
    }

    public LiveData<List<ShopItemEntity>> getAllNOTUsed() {
        return allNOTUsedItems;
    }

    public void replaceAll(List<ShopItemEntity> shopItems) {
        // Runs on the caller's thread, as the repository does not queue replaceAll.
        shopItemRepository.replaceAll(shopItems);
    }

    public long insert(ShopItemEntity shopItemEntity) {
        // Returns this item's row id, once the insert has run.
        return shopItemRepository.insert(shopItemEntity);
    }

    public void update(ShopItemEntity shopItemEntity) {
        // Null is dropped silently rather than passed to the DAO.
        if(shopItemEntity!=null){
        shopItemRepository.update(shopItemEntity);}
    }

    public void updateSimple(ShopItemEntity shopItemEntity) {}

    public void updateFrequency(ShopItemEntity shopItemEntity) {
        if(shopItemEntity!=null){
            shopItemRepository.updateFrequency(shopItemEntity);}
    }

    public void deleteItemWithId(int id) {
        shopItemRepository.deleteItemWithId(id);
    }

    public ShopItemEntity getItemByName(String itemName) {
        return shopItemRepository.getItemByName(itemName);
    }

    public String[] getShops() {
        return shops;
    }

    public void update(List<ShopItemEntity> shopItems) {
        // Unlike the single-item overload, this has no null check and writes synchronously on the
        // caller's thread.
        shopItemRepository.update(shopItems);
    }

    public  List<ShopItemEntity> getAllSimple() {
        // Queries the DAO on each call and returns a plain list, not LiveData, so it does not
        // update afterwards.
        return shopItemRepository.getAllSimple();
    }
}
