/*
 * Maps saved-list rows between SQLite and SavedListsEntity through Room's helpers. Inserts go
 * through one insertion adapter and deletes through one reusable prepared statement, both built in
 * the constructor. Reads acquire a pooled query, bind the list name where there is one, and
 * release it in a finally block together with the cursor. getAllItems and getAllItemsForList share
 * one row mapper, while loadLists and getSumFor read a single column.
 */
package com.syrodex.shoppinglist.room.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrodex.shoppinglist.room.entities.SavedListsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SavedListDao against items_for_saved_lists, in the style of ShopItemDao_Impl: every
 * write goes through its own transaction, and every read maps rows by column name.
 */
@SuppressWarnings("unchecked")
public final class SavedListDao_Impl implements SavedListDao {
    private final RoomDatabase __db;

    /**
     * Builds the insert statement once and reuses it, binding one entity per execution.
     */
    private final EntityInsertionAdapter<SavedListsEntity> __insertionAdapterOfSavedListsEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SavedListDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSavedListsEntity = new EntityInsertionAdapter<SavedListsEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite picks a new AUTOINCREMENT id, e.g.
                // 8 after a highest id of 7; any other id hits OR REPLACE, which deletes the row
                // holding that id and writes this one in its place.
                return "INSERT OR REPLACE INTO `items_for_saved_lists` (`id`,`name`,`price`,`peaces`,`completed`,`listName`,`itemImageLocation`,`place`,`frequeny`,`lastUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SavedListsEntity value) {
                // Bind positions 1 to 10 follow the column list in createQuery, not the table's
                // column order.
                stmt.bindLong(1, value.getId());
                bindString(stmt, 2, value.getName());
                stmt.bindDouble(3, value.getPrice());
                stmt.bindLong(4, value.getPeaces());
                // Booleans are stored as 1 or 0; the read side turns any nonzero value back into
                // true.
                stmt.bindLong(5, value.isCompleted() ? 1 : 0);
                bindString(stmt, 6, value.getListName());
                bindString(stmt, 7, value.getItemImageLocation());
                bindString(stmt, 8, value.getPlace());
                stmt.bindLong(9, value.getFrequeny());
                stmt.bindLong(10, value.getLastUpdate());
            }
        };
        // Compiled once and shared; each deleteAll acquires it and releases it when done.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A null listName is bound as NULL, and listName = NULL is never true in SQL, so
                // deleting, reading or summing with null matches no rows.
                return "DELETE FROM items_for_saved_lists WHERE listName = ?";
            }
        };
    }

    /**
     * Nulls need bindNull, since the platform's bindString rejects a null value.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public List<SavedListsEntity> getAllItems() {
        // The second argument is the number of ? placeholders to bind, none here; the pooled query
        // goes back in query's finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items_for_saved_lists", 0);
        return query(_statement);
    }

    @Override
    public List<SavedListsEntity> getAllItemsForList(String listName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items_for_saved_lists WHERE listName = ?", 1);
        bindArgument(_statement, listName);
        return query(_statement);
    }

    @Override
    public void insert(SavedListsEntity item) {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSavedListsEntity.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(List<SavedListsEntity> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All items go in one transaction, so one failing row undoes the whole batch; an empty
            // list writes nothing.
            __insertionAdapterOfSavedListsEntity.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> loadLists() {
        // Ordering uses SQLite's default binary collation, so uppercase names come before
        // lowercase ones, e.g. Zoo before apple, and rows with a NULL listName give one null entry
        // at the front.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT DISTINCT listName FROM items_for_saved_lists ORDER BY listName ASC", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll(String listName) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released after it ends, so
        // it is free for the next call even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        bindString(_stmt, 1, listName);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public float getSumFor(String listName) {
        // SUM over no rows gives NULL, which getFloat reads as 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SUM(price * peaces) FROM items_for_saved_lists WHERE listName = ?", 1);
        bindArgument(_statement, listName);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An aggregate without GROUP BY yields one row, so moveToFirst succeeds; e.g. rows of
            // 2.5 × 4 and 1.0 × 3 sum to 13.0, computed as a double and narrowed to float.
            return _cursor.moveToFirst() ? _cursor.getFloat(0) : 0f;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Always binds position 1, so it serves only queries with a single placeholder.
     */
    private static void bindArgument(RoomSQLiteQuery statement, String value) {
        if (value == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value);
        }
    }

    private List<SavedListsEntity> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once per query, so the column order of SELECT * does
            // not matter; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfPeaces = CursorUtil.getColumnIndexOrThrow(_cursor, "peaces");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfListName = CursorUtil.getColumnIndexOrThrow(_cursor, "listName");
            final int _cursorIndexOfItemImageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImageLocation");
            final int _cursorIndexOfPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "place");
            final int _cursorIndexOfFrequeny = CursorUtil.getColumnIndexOrThrow(_cursor, "frequeny");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            final List<SavedListsEntity> _result = new ArrayList<SavedListsEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SavedListsEntity _item = new SavedListsEntity(_cursor.getString(_cursorIndexOfName),
                        _cursor.getFloat(_cursorIndexOfPrice), _cursor.getInt(_cursorIndexOfPeaces),
                        _cursor.getInt(_cursorIndexOfCompleted) != 0, _cursor.getString(_cursorIndexOfListName),
                        _cursor.getString(_cursorIndexOfItemImageLocation), _cursor.getString(_cursorIndexOfPlace),
                        _cursor.getInt(_cursorIndexOfFrequeny), _cursor.getLong(_cursorIndexOfLastUpdate));
                // The constructor takes no id, so the id is set afterwards from its own column.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
