/*
 * Maps ItemRecord objects to buddy_list rows and back. label is the userId key, ratio is cash,
 * count is coin, enabled is snatched stored as 1 or 0, deadline is userExpireTime and level is
 * headIconIndex. The constructor builds the write statements once. Each write method runs inside
 * its own transaction on the shared database, and getAll reads every row into a new list.
 */
package com.mivoria.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivoria.data.db.model.ItemRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BuddyDao_Impl implements BuddyDao {
    private final RoomDatabase db;

    /**
     * INSERT OR REPLACE: a record whose label matches an existing userId replaces that row instead
     * of failing.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Binds all six columns and then the label again as the WHERE key. For example, label "a" sets
     * userId to "a" where userId is "a".
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * A single statement is reused across deleteAll calls, so it must be released after each use.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public BuddyDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<ItemRecord>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `buddy_list`(`userId`,`cash`,`coin`,`snatched`,`userExpireTime`,`headIconIndex`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
                // A null label is bound as SQL NULL rather than as a string.
                if (value.label == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.label);
                }
                stmt.bindDouble(2, value.ratio);
                stmt.bindLong(3, value.count);
                final int _tmp;
                // The boolean is stored as 1 for true and 0 for false, which getAll turns back
                // into a boolean.
                _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.deadline);
                stmt.bindLong(6, value.level);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ItemRecord>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `buddy_list` SET `userId` = ?,`cash` = ?,`coin` = ?,`snatched` = ?,`userExpireTime` = ?,`headIconIndex` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ItemRecord value) {
                if (value.label == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.label);
                }
                stmt.bindDouble(2, value.ratio);
                stmt.bindLong(3, value.count);
                final int _tmp;
                _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.deadline);
                stmt.bindLong(6, value.level);
                // With a null label the WHERE clause becomes userId = NULL, which SQL never treats
                // as true, so no row changes and update returns 0.
                if (value.label == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.label);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM buddy_list";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<ItemRecord> buddy) {
        // One transaction covers the whole list. If any insert throws, endTransaction runs without
        // the success mark and every row from this call is rolled back.
        db.beginTransaction();
        try {
            insertionAdapter.insert(buddy);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(ItemRecord buddy) {
        int _total = 0;
        db.beginTransaction();
        try {
            // handle returns the number of rows changed: 1 when a row with that userId exists, and
            // 0 otherwise since userId is the primary key.
            _total += updateAdapter.handle(buddy);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return _total;
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after the
        // transaction ends, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<ItemRecord> getAll() {
        final String _sql = "SELECT * FROM buddy_list";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("cash");
            final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("coin");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("snatched");
            final int _cursorIndexOfDeadline = _cursor.getColumnIndexOrThrow("userExpireTime");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("headIconIndex");
            // The list is presized to the row count. An empty table yields an empty list, never
            // null.
            final List<ItemRecord> _result = new ArrayList<ItemRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ItemRecord _item;
                _item = new ItemRecord();
                _item.label = _cursor.getString(_cursorIndexOfLabel);
                _item.ratio = _cursor.getFloat(_cursorIndexOfRatio);
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                // Any nonzero value reads as true: 2 gives true, and 0 gives false.
                _item.enabled = _tmp != 0;
                _item.deadline = _cursor.getLong(_cursorIndexOfDeadline);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
