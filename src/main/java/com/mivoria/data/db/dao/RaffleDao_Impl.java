/*
 * Maps TimerRecord objects onto raffle_info rows. startValue is the raffle_id key, and endValue,
 * step, remaining, capacity and updatedAt fill type, state, count, times and time in that order.
 * The constructor prepares insert, delete and update statements against the shared database.
 * insertAll and delete each run in their own transaction, and findById reads back at most one row
 * by key.
 */
package com.mivoria.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mivoria.data.db.model.TimerRecord;

@SuppressWarnings("unchecked")
public final class RaffleDao_Impl implements RaffleDao {
    private final RoomDatabase db;

    /**
     * INSERT OR REPLACE: a record whose startValue already exists as a raffle_id replaces that
     * row.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes by key only, so only startValue is bound and the record's other fields have no
     * effect.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Binds startValue twice, as the new raffle_id and as the WHERE key, so this statement never
     * changes a row's key.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public RaffleDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<TimerRecord>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `raffle_info`(`raffle_id`,`type`,`state`,`count`,`times`,`time`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimerRecord value) {
                stmt.bindLong(1, value.startValue);
                stmt.bindLong(2, value.endValue);
                stmt.bindLong(3, value.step);
                stmt.bindLong(4, value.remaining);
                stmt.bindLong(5, value.capacity);
                // updatedAt is bound as a long; findById reads the other five columns back as
                // ints.
                stmt.bindLong(6, value.updatedAt);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TimerRecord>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `raffle_info` WHERE `raffle_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimerRecord value) {
                stmt.bindLong(1, value.startValue);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TimerRecord>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `raffle_info` SET `raffle_id` = ?,`type` = ?,`state` = ?,`count` = ?,`times` = ?,`time` = ? WHERE `raffle_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimerRecord value) {
                stmt.bindLong(1, value.startValue);
                stmt.bindLong(2, value.endValue);
                stmt.bindLong(3, value.step);
                stmt.bindLong(4, value.remaining);
                stmt.bindLong(5, value.capacity);
                stmt.bindLong(6, value.updatedAt);
                stmt.bindLong(7, value.startValue);
            }
        };
    }

    @Override
    public void insertAll(TimerRecord... raffles) {
        // All records passed in one call commit together or roll back together; an empty array
        // writes nothing.
        db.beginTransaction();
        try {
            insertionAdapter.insert(raffles);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(TimerRecord raffle) {
        db.beginTransaction();
        try {
            // A record whose key is absent matches no row, so nothing is deleted.
            deletionAdapter.handle(raffle);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public TimerRecord findById(int id) {
        final String _sql = "select * from raffle_info where raffle_id = ?";
        // One placeholder, bound to id at index 1 because SQLite argument indexes start at 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfStartValue = _cursor.getColumnIndexOrThrow("raffle_id");
            final int _cursorIndexOfEndValue = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfRemaining = _cursor.getColumnIndexOrThrow("count");
            final int _cursorIndexOfCapacity = _cursor.getColumnIndexOrThrow("times");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("time");
            final TimerRecord _result;
            // raffle_id is the primary key, so at most one row matches. If none does, for example
            // findById(7) with no row whose raffle_id is 7, the method returns null rather than
            // throwing.
            if(_cursor.moveToFirst()) {
                final int _tmpStartValue;
                _tmpStartValue = _cursor.getInt(_cursorIndexOfStartValue);
                final int _tmpEndValue;
                _tmpEndValue = _cursor.getInt(_cursorIndexOfEndValue);
                final int _tmpStep;
                _tmpStep = _cursor.getInt(_cursorIndexOfStep);
                final int _tmpRemaining;
                _tmpRemaining = _cursor.getInt(_cursorIndexOfRemaining);
                final int _tmpCapacity;
                _tmpCapacity = _cursor.getInt(_cursorIndexOfCapacity);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                // Values go to the constructor in column order, key first: raffle_id, type, state,
                // count, times, time.
                _result = new TimerRecord(_tmpStartValue,_tmpEndValue,_tmpStep,_tmpRemaining,_tmpCapacity,_tmpUpdatedAt);
            } else {
                _result = null;
            }
                return _result;
        } finally {
            // The cursor is closed and the query released on every path, including when reading a
            // column throws.
            _cursor.close();
            _statement.release();
        }
    }
}
