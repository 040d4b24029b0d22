package com.syrodex.shoppinglist.room;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.syrodex.shoppinglist.room.daos.SavedListDao;
import com.syrodex.shoppinglist.room.daos.ShopItemDao;
import com.syrodex.shoppinglist.room.entities.SavedListsEntity;
import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one Room database, in the file PremiumBudzetDb. Database_Impl is its hand-written
 * implementation, so no annotation processor runs. The screens read synchronously on the main
 * thread, so main-thread queries are allowed; writes are queued, in order, on databaseWriteExecutor.
 */
@androidx.room.Database(entities = {ShopItemEntity.class, SavedListsEntity.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase {

    private static volatile Database INSTANCE;

    public static final ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor();

    public abstract ShopItemDao shopItemsDao();

    public abstract SavedListDao listItemsDao();

    public static Database getDatabase(Application application) {
        if (INSTANCE == null) {
            synchronized (Database.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(application, Database.class, "PremiumBudzetDb")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
