/*
 * Builds LuckyDatabase in memory with Room before each test and closes it afterwards. The test
 * round-trips ItemRecord rows through buddyDao, and one TimerRecord through raffleDao including
 * its delete. Main-thread queries are allowed because the test calls the DAOs directly on its own
 * thread. An in-memory database leaves nothing behind between tests.
 */
package com.mivoria.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.mivoria.data.db.model.ItemRecord;
import com.mivoria.data.db.model.TimerRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyDatabaseTest {

    private LuckyDatabase db;

    @Before
    public void setUp() {
        // The hand-written LuckyDatabase_Impl and DAO _Impl classes, on an in-memory database.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), LuckyDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        // Closing drops the in-memory data, so each test starts from an empty database.
        db.close();
    }

    @Test
    public void buddiesAndRaffleTimersRoundTrip() {
        ItemRecord a = new ItemRecord().setLabel("u1").setRatio(1.5f).setCount(30).setEnabled(true).setDeadline(1000L).setLevel(2);
        ItemRecord b = new ItemRecord().setLabel("u2").setRatio(0.25f).setCount(5).setEnabled(false).setDeadline(2000L).setLevel(7);
        db.buddyDao().insertAll(Arrays.asList(a, b));

        List<ItemRecord> all = db.buddyDao().getAll();
        assertEquals(2, all.size());
        // The test does not rely on the order getAll returns, so it picks u1 by its label.
        ItemRecord u1 = all.get(0).getLabel().equals("u1") ? all.get(0) : all.get(1);
        assertEquals(1.5f, u1.getRatio(), 0f);
        assertEquals(30, u1.getCount());
        assertEquals(true, u1.isEnabled());
        assertEquals(1000L, u1.deadline);
        assertEquals(2, u1.level);

        // The first argument is the id that findById takes. The last three match remaining,
        // capacity and updatedAt as they are read back below.
        db.raffleDao().insertAll(new TimerRecord(8301, 31, 1, 4, 5, 1234L));
        TimerRecord found = db.raffleDao().findById(8301);
        assertEquals(4, found.getRemaining());
        assertEquals(5, found.getCapacity());
        assertEquals(1234L, found.getUpdatedAt());
        db.raffleDao().delete(found);
        assertNull(db.raffleDao().findById(8301));
    }
}
