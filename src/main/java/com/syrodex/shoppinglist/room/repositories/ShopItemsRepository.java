/*
 * Wraps ShopItemDao for the items_table rows. The constructor fetches four LiveData queries, the
 * shops array and the managed-item count once. The LiveData results refresh as the table changes,
 * while shops and count stay fixed snapshots. Single-item update, frequency update and delete go
 * through Database.databaseWriteExecutor, and insert waits for its row id. List update, replaceAll
 * and the remaining reads run directly on the caller's thread.
 */
package com.syrodex.shoppinglist.room.repositories;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.syrodex.shoppinglist.Controlers;
import com.syrodex.shoppinglist.room.Database;
import com.syrodex.shoppinglist.room.daos.ShopItemDao;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ShopItemsRepository {

    private ShopItemDao shopItemDao;
    /**
     * Public and filled once in the constructor. Later changes to the table are not reflected in
     * this array.
     */
    public String[] shops;
    private LiveData<List<ShopItemEntity>> allUsedItems;
    private LiveData<List<ShopItemEntity>> allNOTUsedItems;
    private LiveData<List<ShopItemEntity>> allItems;
    private LiveData<List<ShopItemEntity>> chooser;
    /**
     * Count taken at construction. countManagedItems returns it unless
     * Controlers.MANAGED_ITEMS_CHANGED is set.
     */
    private int count;
    /**
     * Static, so every repository instance shares it. Each insert writes it from the executor
     * thread.
     */
    private static long lastInsertedId;

    public ShopItemsRepository(Application application) {
        Database db = Database.getDatabase(application);
        shopItemDao = db.shopItemsDao();
        allUsedItems = shopItemDao.getAllUsedItems();
        allItems = shopItemDao.getAllItems();
        allNOTUsedItems = shopItemDao.getAllNOTUsedItems();
        shops = shopItemDao.getShops();
        chooser = shopItemDao.getChooser();
        count = shopItemDao.countManagedItems();

    }

    public long getMaxOrder(){
        return shopItemDao.getMaxOrder();
    }

    public long getMaxUpdate(){
        return shopItemDao.getMaxUpdate();
    }

    public LiveData<List<ShopItemEntity>> getAllUsed() {
        return allUsedItems;
    }

    public LiveData<List<ShopItemEntity>> getAllNOTUsedItems() {
        return allNOTUsedItems;
    }

    public LiveData<List<ShopItemEntity>> getAllItems() {
        return allItems;
    }

    public LiveData<List<ShopItemEntity>> getChooser() {
        return chooser;
    }

    public long insert(ShopItemEntity shopItemEntity) {
        // The insert is queued after earlier writes, and its own row id is awaited and returned.
        try {
            return Database.databaseWriteExecutor.submit(() -> lastInsertedId = shopItemDao.insert(shopItemEntity)).get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupt while waiting, or an exception thrown by the DAO insert (wrapped in
            // ExecutionException), reaches the caller as an unchecked RuntimeException with the
            // original as its cause.
            throw new RuntimeException(e);
        }
    }

    public void update(ShopItemEntity shopItemEntity) {
        // Fire-and-forget: this returns before the row is written, so a read made right after may
        // still see the old values.
        Database.databaseWriteExecutor.execute(() -> shopItemDao.update(shopItemEntity));
    }

    public void updateFrequency(ShopItemEntity shopItemEntity) {
        Database.databaseWriteExecutor.execute(() ->
                     shopItemDao.updateFrequency(shopItemEntity.getId(), shopItemEntity.getFrequeny()));
    }


    public void deleteItemWithId(int id) {
        Database.databaseWriteExecutor.execute(() -> shopItemDao.deleteItem(id));
    }

    /**
     * The row id of the latest insert from any repository instance; insert itself already
     * returns its own id.
     */
    public long getResult() {
        return lastInsertedId;
    }

    public ShopItemEntity getItemByName(String name) {
        return shopItemDao.getItemByName(name);
    }

    public void replaceAll(List<ShopItemEntity> shopItems) {
        // The DAO returns one row id per item. They are only logged, and the method itself returns
        // nothing, on the caller's thread.
        long[] rowIds = shopItemDao.replaceAll(shopItems);
        for (long rowId : rowIds) {
            Log.i("REUSLT", String.valueOf(rowId));
        }
    }

    public LiveData<List<ShopItemEntity>> getUncompleted(String order) {
        return shopItemDao.getUncompleted(order);
    }

    public String[] getGetShops() {
        return shops;
    }

    public void update(List<ShopItemEntity> shopItems) {
        // Runs synchronously on the caller's thread, unlike the single-item update, which is
        // queued.
        shopItemDao.update(shopItems);
    }

    public int countManagedItems() {
        if(Controlers.MANAGED_ITEMS_CHANGED) {
            // The fresh count is returned but not stored in count. For example, with 5 rows at
            // construction and 7 now, this returns 7 while the flag is set, and 5 again once it is
            // cleared.
            return shopItemDao.countManagedItems();
        } else  return count;
    }

    public List<ShopItemEntity> getAllSimple() {
        return shopItemDao.getAllSimple();
    }

}
