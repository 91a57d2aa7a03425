/*
 * Provides one shared Room database stored in lucky.db, with DAOs for raffle rows and buddy rows.
 * getInstance builds it lazily on first use with the application context. Opening a version 1 file
 * runs MIGRATION_1_2 to reach version 2.
 */
package com.mivoria.data.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.db.dao.BuddyDao;
import com.mivoria.data.db.dao.RaffleDao;

public abstract class LuckyDatabase extends RoomDatabase {
    /**
     * Volatile so a thread passing the unlocked null check sees a fully built database rather than
     * a partly constructed one.
     */
    private static volatile LuckyDatabase instance = null;

    // Schema version 2 adds the buddy_list table.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF NOT EXISTS lets this statement succeed even when buddy_list is already present in
            // the file being upgraded.
            database.execSQL("CREATE TABLE IF NOT EXISTS `buddy_list` (" +
                    "`userId` TEXT PRIMARY KEY NOT NULL DEFAULT NULL, " +
                    "`cash` REAL NOT NULL DEFAULT 0," +
                    "`coin` INTEGER NOT NULL DEFAULT 0," +
                    "`snatched` INTEGER NOT NULL DEFAULT 0," +
                    "`userExpireTime` INTEGER NOT NULL DEFAULT 0," +
                    "`headIconIndex` INTEGER NOT NULL DEFAULT 0" +
                    ")");
        }
    };

    public static LuckyDatabase getInstance() {
        if (instance == null) {
            synchronized (LuckyDatabase.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each building a database on the same file.
                if (instance == null) {
                    instance = Room.databaseBuilder(LuckyApplication.getContext(), LuckyDatabase.class, "lucky.db")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract RaffleDao raffleDao();

    public abstract BuddyDao buddyDao();

}
