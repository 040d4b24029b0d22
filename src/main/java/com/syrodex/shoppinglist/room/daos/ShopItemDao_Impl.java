/*
 * Maps ShopItemEntity objects to and from rows of items_table and implements ShopItemDao on top of
 * Room's statement, transaction and cursor helpers. Writes go through insertion, update and shared
 * statements that the constructor builds once and every call reuses, and each write runs inside
 * its own transaction that commits only when the statement returns normally. Blocking reads run
 * one query on the calling thread, copy the cursor into entities or scalars, then close the cursor
 * and release the pooled query. LiveData reads hand a query callable to the database's
 * invalidation tracker, which reruns it after changes to items_table, so observers get fresh lists
 * without polling.
 */
package com.syrodex.shoppinglist.room.daos;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrodex.shoppinglist.room.entities.ShopItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the database handle and five reusable write statements as final fields, all set in the
 * constructor, so every method can be called as soon as an instance exists.
 */
@SuppressWarnings("unchecked")
public final class ShopItemDao_Impl implements ShopItemDao {
    /**
     * Every method reaches SQLite through this handle: it opens and ends transactions, runs the
     * read queries and owns the invalidation tracker behind the LiveData results.
     */
    private final RoomDatabase __db;

    /**
     * Backs insert; its SQL uses INSERT OR IGNORE, so an entity whose id already names a stored
     * row leaves that row untouched and the call reports no new row.
     */
    private final EntityInsertionAdapter<ShopItemEntity> __insertionAdapterOfShopItemEntity;

    /**
     * Backs replaceAll; same columns and bindings as the adapter above but INSERT OR REPLACE, so a
     * clash on a unique key deletes the stored row and writes the incoming one in its place.
     */
    private final EntityInsertionAdapter<ShopItemEntity> __insertionAdapterOfShopItemEntity_1;

    /**
     * Backs both update overloads by rewriting every column of the row whose id equals the
     * entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<ShopItemEntity> __updateAdapterOfShopItemEntity;

    /**
     * Compiled once and reused by deleteItem through acquire and release, so repeated deletes do
     * not recompile the SQL.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

    /**
     * Reused the same way by updateFrequency; its SQL has two placeholders, the new value first
     * and the row id second.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateFrequency;

    /**
     * Only creates the adapter and statement objects; each supplies its SQL through createQuery,
     * and Room compiles that text when the statement is first acquired and then reuses it.
     */
    public ShopItemDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The three entity adapters bind the same thirteen entity values at indices 1 to 13 in the
        // order of the column list; if a column is added or reordered, the SQL text and all three
        // bind methods have to change together.
        this.__insertionAdapterOfShopItemEntity = new EntityInsertionAdapter<ShopItemEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) yields NULL when the bound id is 0 and the id itself otherwise, so
                // an entity that has not been given an id yet is written with a NULL id rather
                // than the literal value 0, leaving SQLite to choose the key when id is the
                // table's integer primary key.
                return "INSERT OR IGNORE INTO `items_table` (`id`,`name`,`price`,`peaces`,`used`,`completed`,`listName`,`itemImageLocation`,`place`,`frequeny`,`lastUpdate`,`order`,`enteredOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShopItemEntity value) {
                // Example: an entity with id 0 goes in as NULL and gets a new key; one with id 7
                // goes in as 7, and if row 7 already exists OR IGNORE drops this insert.
                stmt.bindLong(1, value.getId());
                // Nullable text columns are bound with bindNull when the getter returns null,
                // because bindString is only handed non-null strings; the same pattern covers
                // listName, itemImageLocation and place.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindDouble(3, value.getPrice());
                stmt.bindLong(4, value.getPeaces());
                final int _tmp;
                // Booleans are stored as integers, true as 1 and false as 0; the readers below
                // turn any nonzero value back into true, and the WHERE clauses test used and
                // completed against 1 and 0.
                _tmp = value.isUsed() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isCompleted() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getListName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getListName());
                }
                if (value.getItemImageLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getItemImageLocation());
                }
                if (value.getPlace() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPlace());
                }
                // Indices 10 to 13 follow the last four columns: frequeny, lastUpdate, order and
                // enteredOrder; a shifted index would store one value in another's column without
                // any error, as all four are bound as integers.
                stmt.bindLong(10, value.getFrequeny());
                stmt.bindLong(11, value.getLastUpdate());
                stmt.bindLong(12, value.getOrder());
                stmt.bindLong(13, value.getEnteredOrder());
            }
        };
        // Differs from the adapter above only in its conflict clause; the bind method repeats the
        // same mapping index for index.
        this.__insertionAdapterOfShopItemEntity_1 = new EntityInsertionAdapter<ShopItemEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE a row whose key conflicts is deleted before the new row is
                // inserted, so any column the incoming entity leaves null or zero overwrites the
                // stored value instead of being merged with it.
                return "INSERT OR REPLACE INTO `items_table` (`id`,`name`,`price`,`peaces`,`used`,`completed`,`listName`,`itemImageLocation`,`place`,`frequeny`,`lastUpdate`,`order`,`enteredOrder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShopItemEntity value) {
                // Same id handling as the OR IGNORE adapter: an id of 0 passes through nullif and
                // becomes NULL, any other id is written as is.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindDouble(3, value.getPrice());
                stmt.bindLong(4, value.getPeaces());
                final int _tmp;
                _tmp = value.isUsed() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isCompleted() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getListName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getListName());
                }
                if (value.getItemImageLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getItemImageLocation());
                }
                if (value.getPlace() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPlace());
                }
                stmt.bindLong(10, value.getFrequeny());
                stmt.bindLong(11, value.getLastUpdate());
                stmt.bindLong(12, value.getOrder());
                stmt.bindLong(13, value.getEnteredOrder());
            }
        };
        // Binds fourteen parameters: the thirteen column values for SET followed by the id again
        // for the WHERE clause.
        this.__updateAdapterOfShopItemEntity = new EntityDeletionOrUpdateAdapter<ShopItemEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement with an exception; the
                // calling method then leaves its transaction without marking it successful, so
                // nothing from that call is kept.
                return "UPDATE OR ABORT `items_table` SET `id` = ?,`name` = ?,`price` = ?,`peaces` = ?,`used` = ?,`completed` = ?,`listName` = ?,`itemImageLocation` = ?,`place` = ?,`frequeny` = ?,`lastUpdate` = ?,`order` = ?,`enteredOrder` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShopItemEntity value) {
                // id is also written back into itself through SET; since parameter 14 below
                // selects the row by the same value, this statement never changes the key of a
                // row.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindDouble(3, value.getPrice());
                stmt.bindLong(4, value.getPeaces());
                final int _tmp;
                _tmp = value.isUsed() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isCompleted() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                if (value.getListName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getListName());
                }
                if (value.getItemImageLocation() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getItemImageLocation());
                }
                if (value.getPlace() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPlace());
                }
                stmt.bindLong(10, value.getFrequeny());
                stmt.bindLong(11, value.getLastUpdate());
                stmt.bindLong(12, value.getOrder());
                stmt.bindLong(13, value.getEnteredOrder());
                // Parameter 14 picks the row to rewrite. Example: an entity with id 5 replaces
                // every column of row 5; if no row has id 5 the statement matches nothing and
                // returns without error.
                stmt.bindLong(14, value.getId());
            }
        };
        this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // An id with no matching row deletes nothing and raises no error.
                final String _query = "DELETE FROM items_table WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateFrequency = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only frequeny is written; every other column of the matched row keeps its stored
                // value.
                final String _query = "UPDATE items_table SET frequeny = ? WHERE id = ? ";
                return _query;
            }
        };
    }

    /**
     * Returns the row id that SQLite reports for the insert, or -1 when OR IGNORE skipped it
     * because the key already exists.
     */
    @Override
    public long insert(ShopItemEntity item) {
        // Room's check for blocking calls: it throws if this call is made from within a suspending
        // Room transaction, where a blocking database access is not allowed.
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if insertAndReturnId returns, and
        // endTransaction in finally commits when the transaction was marked and rolls back
        // otherwise, including when an exception is in flight.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfShopItemEntity.insertAndReturnId(item);
            __db.setTransactionSuccessful();
            // The id is returned from inside try, but the finally block still runs first, so the
            // transaction is ended before the caller sees the value.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes all items in a single transaction and returns their row ids in list order; if any
     * insert throws, endTransaction rolls back every row written earlier in the same call.
     */
    @Override
    public long[] replaceAll(List<ShopItemEntity> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the shared OR REPLACE statement once per element, rebinding it each time, and
            // collects the row id of each insert.
            long[] _result = __insertionAdapterOfShopItemEntity_1.insertAndReturnIdsArray(items);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites one row; handle reports the number of rows changed, which this method does not
     * return, so a missing id passes without any sign to the caller.
     */
    @Override
    public void update(ShopItemEntity item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfShopItemEntity.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Applies the update adapter to each list element inside one transaction, so either every row
     * change commits or, after an exception, none of them do.
     */
    @Override
    public void update(List<ShopItemEntity> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the same update statement once per element, each time
            // selecting the row by that element's id.
            __updateAdapterOfShopItemEntity.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the row with this id, if there is one.
     */
    @Override
    public void deleteItem(int id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts; release runs
        // in finally after endTransaction, so the statement is handed back even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteItem.release(_stmt);
        }
    }

    /**
     * Writes a new frequeny value for one row without loading or rewriting the rest of the entity.
     * Example: updateFrequency(12, 3) runs with parameter 1 = 3 and parameter 2 = 12 and sets
     * frequeny to 3 in row 12.
     */
    @Override
    public void updateFrequency(int id, int frequency) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFrequency.acquire();
        int _argIndex = 1;
        // Bind order follows the placeholders in the query: the new frequency is parameter 1 and
        // the id is parameter 2. Swapping them would write the id into the frequency column of the
        // row whose id equals the frequency.
        _stmt.bindLong(_argIndex, frequency);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        // As with deleteItem, the statement stays acquired until after the transaction ends;
        // executeUpdateDelete returns the count of changed rows, which is not used here.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFrequency.release(_stmt);
        }
    }

    /**
     * Returns the largest enteredOrder stored in items_table.
     */
    @Override
    public long getMaxOrder() {
        // An aggregate without GROUP BY yields exactly one row even on an empty table, where its
        // value is NULL; so moveToFirst succeeds whenever the query runs, and the 0 fallback below
        // covers only a cursor with no rows.
        final String _sql = "SELECT MAX(`enteredOrder`) from items_table";
        // Takes a query object from Room's pool with zero bind arguments; release in finally
        // returns it so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query directly on the calling thread; false asks for no copy of the cursor and
        // null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0l;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, on every path including an
            // exception from getLong.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same shape as getMaxOrder but over lastUpdate; returns the largest value, or the 0 fallback
     * when the cursor yields no row.
     */
    @Override
    public long getMaxUpdate() {
        final String _sql = "SELECT MAX(`lastUpdate`) from items_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0l;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Exposes used rows sorted by order as a LiveData that Room refreshes after changes to
     * items_table.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getAllUsedItems() {
        // order is a SQL keyword, so the column name is quoted with backticks wherever it is used
        // in SQL.
        final String _sql = "SELECT * from items_table WHERE used = 1 ORDER BY `order` ASC";
        // The query object is taken once here and kept by the callable below, which reuses it for
        // each rerun instead of acquiring a new one.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the invalidation tracker which writes make this result stale;
        // false means the callable is not wrapped in a transaction. Room runs it while the
        // LiveData has active observers.
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                // Each run opens a fresh cursor and builds a new list; the finally block closes
                // the cursor but leaves the query object alone, since later runs need it.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are resolved by name once per run; getColumnIndexOrThrow
                    // throws if the result set lacks one, so a renamed column fails here instead
                    // of reading the wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    // getCount sizes the list up front so adding the rows does not grow it.
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        // Any nonzero integer reads as true, matching the 1 and 0 the adapters
                        // write.
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        // The entity constructor takes every column except id, so the id is read
                        // separately and applied through setId; without that call each entity
                        // would carry whatever id the constructor leaves.
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // finalize returns the query object to Room's pool only once the callable itself is
            // garbage collected, because every rerun executes the same object.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists rows not marked used, sorted by name; like the other LiveData readers it reruns after
     * each change to items_table.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getAllNOTUsedItems() {
        // Under SQLite's default BINARY collation, unless the column declares another one, text
        // sorts by character code, so "Zucchini" comes before "apple"; NULL names sort first.
        final String _sql = "SELECT * from items_table WHERE used = 0 ORDER BY name ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Shows rows that are used but not completed, sorted by order, so an item updated to completed
     * moves from this result to getCompleted's on the next refresh.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getUncompleted() {
        // Both flags are tested against stored integers; a completed value other than 0 and 1
        // falls out of both this list and getCompleted's.
        final String _sql = "SELECT * from items_table WHERE used = 1 AND completed = 0 ORDER BY  `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Like getUncompleted() but sorted by a column chosen at run time through the order argument.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getUncompleted(String order) {
        // The column name to sort by is bound as a parameter and picks that column in the CASE; an
        // unknown name or null sorts by id.
        final String _sql = "SELECT * from items_table WHERE used = 1 AND completed = 0 ORDER BY CASE ?"
                + " WHEN 'name' THEN name WHEN 'price' THEN price WHEN 'peaces' THEN peaces WHEN 'listName' THEN listName"
                + " WHEN 'itemImageLocation' THEN itemImageLocation WHEN 'place' THEN place WHEN 'frequeny' THEN frequeny"
                + " WHEN 'lastUpdate' THEN lastUpdate WHEN 'order' THEN `order` WHEN 'enteredOrder' THEN enteredOrder ELSE id END ASC";
        // One bind argument, bound here once; every rerun of the callable sorts by that same
        // choice. Example: "price" sorts by price ascending, while "Price" matches no WHEN branch,
        // as = compares text case-sensitively, and sorts by id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (order == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, order);
        }
        // An observer that needs another sort order has to call this method again for a new
        // LiveData, because the value bound above stays fixed for this one.
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Used rows already marked completed, sorted by order; together with getUncompleted() it
     * splits every used row whose completed value is 0 or 1.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getCompleted() {
        final String _sql = "SELECT * from items_table WHERE used = 1 AND completed = 1 ORDER BY `order` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Every row regardless of flags, sorted by name; getAllSimple runs the same SQL once and
     * returns a plain list.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getAllItems() {
        final String _sql = "SELECT * from items_table ORDER BY `name` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same filter as getAllNOTUsedItems but with no ORDER BY, so the order of the list is not
     * fixed by the query.
     */
    @Override
    public LiveData<List<ShopItemEntity>> getChooser() {
        final String _sql = "SELECT * from items_table WHERE used = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"items_table"}, false, new Callable<List<ShopItemEntity>>() {
            @Override
            public List<ShopItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
                    final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
                    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
                    final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
                    final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
                    final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
                    final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
                    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
                    final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ShopItemEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final float _tmpPrice;
                        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                        final int _tmpPeaces;
                        _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                        final boolean _tmpUsed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUsed);
                        _tmpUsed = _tmp != 0;
                        final boolean _tmpCompleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                        _tmpCompleted = _tmp_1 != 0;
                        final String _tmpListName;
                        _tmpListName = _cursor.getString(_cursorIndexOfListName);
                        final String _tmpItemImageLocation;
                        _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                        final String _tmpPlace;
                        _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                        final int _tmpFrequeny;
                        _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                        final long _tmpLastUpdate;
                        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                        final long _tmpOrder;
                        _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                        final long _tmpEnteredOrder;
                        _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                        _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up one row by name and returns it, or null when none matches.
     */
    @Override
    public ShopItemEntity getItemByName(String name) {
        // LIKE is used instead of =, so the match ignores ASCII letter case and treats % and _ in
        // name as wildcards; example: "milk" also finds "Milk".
        final String _sql = "SELECT * from items_table WHERE name LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as NULL; LIKE with NULL is never true, so the query yields no rows
        // and the method returns null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
            final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
            final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
            final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
            final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
            final ShopItemEntity _result;
            // Only the first row is mapped; with several matches, which one comes first is not
            // fixed, since the query has no ORDER BY.
            if(_cursor.moveToFirst()) {
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final float _tmpPrice;
                _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                final int _tmpPeaces;
                _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                final boolean _tmpUsed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUsed);
                _tmpUsed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                final String _tmpListName;
                _tmpListName = _cursor.getString(_cursorIndexOfListName);
                final String _tmpItemImageLocation;
                _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                final String _tmpPlace;
                _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                final int _tmpFrequeny;
                _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                final long _tmpLastUpdate;
                _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                final long _tmpOrder;
                _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                final long _tmpEnteredOrder;
                _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                _result = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
            } else {
                // No matching row leaves the result null instead of throwing, so callers must
                // check for null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns each distinct place value once; DISTINCT treats all NULL places as one value, so
     * rows without a place contribute a single entry.
     */
    @Override
    public String[] getShops() {
        final String _sql = "SELECT DISTINCT place from items_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The array length is the row count, so each row fills one slot and the index never
            // runs past the end; an empty table gives an empty array.
            final String[] _result = new String[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                final String _item;
                // The query selects a single column, so index 0 is place.
                _item = _cursor.getString(0);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the number of rows in items_table.
     */
    @Override
    public int countManagedItems() {
        final String _sql = "SELECT COUNT(*) from items_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) returns one row even for an empty table, holding 0, so the else branch
            // applies only if the cursor has no row at all.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking counterpart of getAllItems: same SQL, but it runs once on the calling thread and
     * releases the query object right away instead of handing it to a LiveData.
     */
    @Override
    public List<ShopItemEntity> getAllSimple() {
        final String _sql = "SELECT * from items_table ORDER BY `name` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Unlike the LiveData readers, this path checks for a suspending transaction before
        // querying, as it touches the database on the caller's thread.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
            final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
            final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
            final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
            final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfEnteredOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "enteredOrder");
            final List<ShopItemEntity> _result = new ArrayList<ShopItemEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ShopItemEntity _item;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final float _tmpPrice;
                _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
                final int _tmpPeaces;
                _tmpPeaces = _cursor.getInt(_cursorIndexOfPeaces);
                final boolean _tmpUsed;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUsed);
                _tmpUsed = _tmp != 0;
                final boolean _tmpCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp_1 != 0;
                final String _tmpListName;
                _tmpListName = _cursor.getString(_cursorIndexOfListName);
                final String _tmpItemImageLocation;
                _tmpItemImageLocation = _cursor.getString(_cursorIndexOfItemImageLocation);
                final String _tmpPlace;
                _tmpPlace = _cursor.getString(_cursorIndexOfPlace);
                final int _tmpFrequeny;
                _tmpFrequeny = _cursor.getInt(_cursorIndexOfFrequeny);
                final long _tmpLastUpdate;
                _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
                final long _tmpOrder;
                _tmpOrder = _cursor.getLong(_cursorIndexOfOrder);
                final long _tmpEnteredOrder;
                _tmpEnteredOrder = _cursor.getLong(_cursorIndexOfEnteredOrder);
                // Built exactly as in the LiveData readers, so a change to the entity constructor
                // or to the columns must be made in every mapping block of this class.
                _item = new ShopItemEntity(_tmpName,_tmpPrice,_tmpPeaces,_tmpUsed,_tmpCompleted,_tmpListName,_tmpItemImageLocation,_tmpPlace,_tmpFrequeny,_tmpLastUpdate,_tmpOrder,_tmpEnteredOrder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
