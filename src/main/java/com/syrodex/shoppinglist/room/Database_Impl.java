/*
 * Opens the SQLite file through the configured open-helper factory and defines, inside a
 * RoomOpenHelper delegate, how the two tables are created, dropped and checked. On open it points
 * Room at the database and starts the invalidation tracker, which watches both tables so LiveData
 * queries rerun after writes. clearAllTables empties both tables in one transaction. The two DAO
 * getters each create their object lazily, once per database instance.
 */
package com.syrodex.shoppinglist.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syrodex.shoppinglist.room.daos.SavedListDao;
import com.syrodex.shoppinglist.room.daos.SavedListDao_Impl;
import com.syrodex.shoppinglist.room.daos.ShopItemDao;
import com.syrodex.shoppinglist.room.daos.ShopItemDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * Implements Database for Room 2.2, in the style of ShopItemDao_Impl: it creates items_table and
 * items_for_saved_lists with the columns of their entities, tracks both tables for the LiveData
 * queries, and hands out one instance of each DAO.
 */
@SuppressWarnings("unchecked")
public final class Database_Impl extends Database {
    /**
     * Written into Room's master table when the tables are created, and passed as both the
     * expected and the legacy hash, so an existing file must hold this same value for
     * RoomOpenHelper to accept it on open.
     */
    private static final String IDENTITY_HASH = "shoppinglist-schema-1";

    private volatile ShopItemDao _shopItemDao;

    private volatile SavedListDao _savedListDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 1 matches the version in Database's annotation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // `order` is backquoted because ORDER is an SQL keyword; the saved-list table has
                // no used, order or enteredOrder columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `items_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `price` REAL NOT NULL, `peaces` INTEGER NOT NULL, `used` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `listName` TEXT, `itemImageLocation` TEXT, `place` TEXT, `frequeny` INTEGER NOT NULL, `lastUpdate` INTEGER NOT NULL, `order` INTEGER NOT NULL, `enteredOrder` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `items_for_saved_lists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `price` REAL NOT NULL, `peaces` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `listName` TEXT, `itemImageLocation` TEXT, `place` TEXT, `frequeny` INTEGER NOT NULL, `lastUpdate` INTEGER NOT NULL)");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS lets this run even when a table was never created.
                _db.execSQL("DROP TABLE IF EXISTS `items_table`");
                _db.execSQL("DROP TABLE IF EXISTS `items_for_saved_lists`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs any callbacks added on the builder; with none, nothing else happens here.
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Without the tracker set up here, the LiveData queries would never refresh.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Accepts the tables as found, without comparing their columns with the entities.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name is the one given to the builder, and the callback above runs when the
        // helper first opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views; only the two named tables can be
        // observed, and an observer naming any other table is rejected.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
                "items_table", "items_for_saved_lists");
    }

    @Override
    public void clearAllTables() {
        // This check passes on the main thread only when main-thread queries are allowed, as
        // Database's builder allows them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables end up empty or, if one
            // fails, neither changes; DELETE keeps the AUTOINCREMENT counters, so new ids continue
            // past the old ones.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `items_table`");
            _db.execSQL("DELETE FROM `items_for_saved_lists`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public ShopItemDao shopItemsDao() {
        // Checked again inside the lock so two threads racing here still build one DAO; the
        // volatile field makes the finished object visible to other threads.
        if (_shopItemDao == null) {
            synchronized (this) {
                if (_shopItemDao == null) {
                    _shopItemDao = new ShopItemDao_Impl(this);
                }
            }
        }
        return _shopItemDao;
    }

    @Override
    public SavedListDao listItemsDao() {
        if (_savedListDao == null) {
            synchronized (this) {
                if (_savedListDao == null) {
                    _savedListDao = new SavedListDao_Impl(this);
                }
            }
        }
        return _savedListDao;
    }
}
