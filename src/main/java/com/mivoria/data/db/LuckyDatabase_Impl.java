/*
 * Implements LuckyDatabase at schema version 2 and supplies its SQLite open helper, change tracker
 * and two DAOs. createOpenHelper wraps a RoomOpenHelper delegate. The delegate creates all three
 * tables on a new file, runs registered callbacks on create and open, and after migrations
 * compares each table's shape with the expected one. Each DAO getter builds its DAO once and
 * returns that instance afterwards. Both DAOs receive this database, so their transactions and
 * queries go through the helper made here.
 */
package com.mivoria.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.mivoria.data.db.dao.BuddyDao;
import com.mivoria.data.db.dao.BuddyDao_Impl;
import com.mivoria.data.db.dao.RaffleDao;
import com.mivoria.data.db.dao.RaffleDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class LuckyDatabase_Impl extends LuckyDatabase {
    /**
     * Set lazily by raffleDao; volatile so the unlocked read in that getter never sees a partly
     * constructed DAO.
     */
    private volatile RaffleDao _raffleDao;

    private volatile BuddyDao _buddyDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 given to the delegate is the schema version. The first hash string must equal the
        // one written into room_master_table below, because RoomOpenHelper compares the stored
        // hash with these strings when opening an existing file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a new file. The test table is created here alongside the two
                // tables the DAOs use.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `test` (`uid` INTEGER NOT NULL, `first_name` TEXT, `last_name` TEXT, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `raffle_info` (`raffle_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `count` INTEGER NOT NULL, `times` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`raffle_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `buddy_list` (`userId` TEXT NOT NULL, `cash` REAL NOT NULL, `coin` INTEGER NOT NULL, `snatched` INTEGER NOT NULL, `userExpireTime` INTEGER NOT NULL, `headIconIndex` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row with id 42, so running creation again overwrites
                // the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5910b6c19751bf0e05bbc62c17695861\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the three entity tables are dropped; room_master_table stays in place.
                _db.execSQL("DROP TABLE IF EXISTS `test`");
                _db.execSQL("DROP TABLE IF EXISTS `raffle_info`");
                _db.execSQL("DROP TABLE IF EXISTS `buddy_list`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The list is checked for null before use, and each callback is notified in list
                // order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before any callback runs, so
                // callbacks find the connection already open and tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each column's expected name, type, not-null flag and primary-key position are
                // compared with what TableInfo.read finds. For example, uid has position 1 as the
                // sole key column, while 0 marks a non-key column.
                final HashMap<String, TableInfo.Column> _columnsTest = new HashMap<String, TableInfo.Column>(3);
                _columnsTest.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                _columnsTest.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
                _columnsTest.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTest = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTest = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTest = new TableInfo("test", _columnsTest, _foreignKeysTest, _indicesTest);
                final TableInfo _existingTest = TableInfo.read(_db, "test");
                // Any difference throws IllegalStateException naming the table and printing both
                // shapes, which stops the database from opening.
                if (! _infoTest.equals(_existingTest)) {
                    throw new IllegalStateException("Migration didn't properly handle test(com.mivoria.data.db.entities.TestEntity).\n"
                            + " Expected:\n" + _infoTest + "\n"
                            + " Found:\n" + _existingTest);
                }
                final HashMap<String, TableInfo.Column> _columnsRaffleInfo = new HashMap<String, TableInfo.Column>(6);
                _columnsRaffleInfo.put("raffle_id", new TableInfo.Column("raffle_id", "INTEGER", true, 1));
                _columnsRaffleInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsRaffleInfo.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsRaffleInfo.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsRaffleInfo.put("times", new TableInfo.Column("times", "INTEGER", true, 0));
                _columnsRaffleInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRaffleInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRaffleInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRaffleInfo = new TableInfo("raffle_info", _columnsRaffleInfo, _foreignKeysRaffleInfo, _indicesRaffleInfo);
                final TableInfo _existingRaffleInfo = TableInfo.read(_db, "raffle_info");
                if (! _infoRaffleInfo.equals(_existingRaffleInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle raffle_info(com.mivoria.data.db.entities.RaffleInfo).\n"
                            + " Expected:\n" + _infoRaffleInfo + "\n"
                            + " Found:\n" + _existingRaffleInfo);
                }
                // buddy_list is checked against the shape the migration must leave behind. A wrong
                // type or not-null flag on any of its six columns fails here on the first open
                // after upgrade.
                final HashMap<String, TableInfo.Column> _columnsBuddyList = new HashMap<String, TableInfo.Column>(6);
                _columnsBuddyList.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
                _columnsBuddyList.put("cash", new TableInfo.Column("cash", "REAL", true, 0));
                _columnsBuddyList.put("coin", new TableInfo.Column("coin", "INTEGER", true, 0));
                _columnsBuddyList.put("snatched", new TableInfo.Column("snatched", "INTEGER", true, 0));
                _columnsBuddyList.put("userExpireTime", new TableInfo.Column("userExpireTime", "INTEGER", true, 0));
                _columnsBuddyList.put("headIconIndex", new TableInfo.Column("headIconIndex", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBuddyList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBuddyList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBuddyList = new TableInfo("buddy_list", _columnsBuddyList, _foreignKeysBuddyList, _indicesBuddyList);
                final TableInfo _existingBuddyList = TableInfo.read(_db, "buddy_list");
                if (! _infoBuddyList.equals(_existingBuddyList)) {
                    throw new IllegalStateException("Migration didn't properly handle buddy_list(com.mivoria.data.db.entities.BuddyInfo).\n"
                            + " Expected:\n" + _infoBuddyList + "\n"
                            + " Found:\n" + _existingBuddyList);
                }
            }
        }, "5910b6c19751bf0e05bbc62c17695861", "dad05eacb8ca346203924572a8d8103f");
        // The helper configuration reuses the builder's context and file name, with the
        // RoomOpenHelper as callback. The builder's factory then creates the actual helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These three tables are watched for changes; a write to any of them is reported to
        // observers registered on the tracker.
        return new InvalidationTracker(this, "test","raffle_info","buddy_list");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes, checkpoint and VACUUM all
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `test`");
            _db.execSQL("DELETE FROM `raffle_info`");
            _db.execSQL("DELETE FROM `buddy_list`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint runs after the transaction ends and copies pending changes
            // into the main file. VACUUM runs only when no outer transaction is still open,
            // because SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RaffleDao raffleDao() {
        // Double-checked lazy creation: the unlocked check returns the cached DAO quickly. The
        // repeated check under the lock makes racing callers share one RaffleDao_Impl.
        if (_raffleDao != null) {
            return _raffleDao;
        } else {
            synchronized(this) {
                if(_raffleDao == null) {
                    _raffleDao = new RaffleDao_Impl(this);
                }
                return _raffleDao;
            }
        }
    }

    @Override
    public BuddyDao buddyDao() {
        // Same pattern as raffleDao, locking on this database object, so one BuddyDao_Impl exists
        // per database.
        if (_buddyDao != null) {
            return _buddyDao;
        } else {
            synchronized(this) {
                if(_buddyDao == null) {
                    _buddyDao = new BuddyDao_Impl(this);
                }
                return _buddyDao;
            }
        }
    }
}
