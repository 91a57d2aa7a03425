/*
 * Loads the lottery event list, wraps it in an ActivityGroup, and fails with code -10001 when no
 * item is pending, unless the action was built to ignore that case.
 */
package com.mivoria.data.action;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;

public class EventsAction extends CurrencyAwareAction<ActivityGroup> {

    /**
     * The parent parses the data as a list of items, not as an ActivityGroup, which is why
     * parseEvents casts through Object.
     */
    private static final Type activityListType = new TypeToken<List<ActivityItem>>() {
    }.getType();

    private final boolean ignoreErrors;

    public EventsAction() {
        this(false);
    }

    public EventsAction(boolean ignoreErrors) {
        super("EventsAction", activityListType, "/api/v1/lottery");
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    protected ActivityGroup parseData(String body) throws Exception {
        return parseEvents(body);
    }

    protected ActivityGroup parseEvents(String body) throws Exception {
        List<ActivityItem> data = (List<ActivityItem>) (Object) super.parseData(body);
        ActivityGroup group = new ActivityGroup(data);
        // -10001 is the same code GoodsAction uses for empty results, so callers can catch both
        // with one hasErrorCode check.
        if (!ignoreErrors && group.hasNoPendingItems()) {
            throw new ActionException("Error code : -10001", -10001);
        }
        return group;
    }

}
