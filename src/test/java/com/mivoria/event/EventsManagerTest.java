/*
 * Gets EventsManager's singleton and runs the main looper until its events LiveData holds a value.
 * It then checks the ActivityGroup the server sent: type-29 items, a type-39 item, and item 8102
 * with awards whose first one carries the "$" currency symbol.
 */
package com.mivoria.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class EventsManagerTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theEventsListArrivesWithItsGroupsAndCurrency() throws Exception {
        EventsManager manager = EventsManager.getInstance();
        // The test sends no request of its own, so the load starts with the manager. idleUntil
        // lets the answer reach the main looper within 1,000 steps.
        StandInServer.idleUntil(() -> manager.getEventsLiveData().getValue() != null);

        ActivityGroup group = manager.getEventsLiveData().getValue();
        assertNotNull(group);
        assertFalse(group.getType29Items().isEmpty());
        assertNotNull(group.getType39Item());
        ActivityItem spin = null;
        // If several items had id 8102, the loop would keep the last one.
        for (ActivityItem item : group.getItems()) {
            if (item.getId() == 8102) {
                spin = item;
            }
        }
        assertNotNull(spin);
        assertTrue(spin.hasAwards());
        // CurrencyAwareAction hands the server's currency symbol down to every award.
        assertTrue("$".equals(spin.getFirstAward().getCurrencySymbol()));
    }
}
