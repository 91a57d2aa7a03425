// Stand-in for the app maker's buy-channel SDK statistics: referrer events sent through the statistics SDK.
package com.cs.bd.teldevex.teldeVex.statistic;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.teldevex.BuySdkInitParams;
import com.teldevex.TeldeVexController;

import java.util.ArrayList;
import java.util.List;

/**
 * Each event becomes one record "operation||remark||position||statistic channel" under log id 45
 * and the product id of the init params. Unless the params say to upload at once, events wait
 * until the channel is known (flush).
 */
public final class GaStatistics {

    /** Log id of the buy-channel records (the "45" of ga_not_send45). */
    public static final int LOG_ID = 45;

    private static final List<Event> PENDING = new ArrayList<>();

    private GaStatistics() {
    }

    public static void upload(Context context, Event event) {
        if (event == null) {
            return;
        }
        BuySdkInitParams params = TeldeVexController.getInstance(context).getParams();
        if (params != null && params.isUploadImmediately()) {
            send(context, params, event);
        } else {
            synchronized (PENDING) {
                PENDING.add(event);
            }
        }
    }

    /** Sends the events that waited for the channel. */
    public static void flush(Context context) {
        List<Event> events;
        synchronized (PENDING) {
            events = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        BuySdkInitParams params = TeldeVexController.getInstance(context).getParams();
        for (Event e : events) {
            send(context, params, e);
        }
    }

    private static void send(Context context, BuySdkInitParams params, Event event) {
        int productId = params != null ? params.getProductId() : 0;
        String channel = params != null && params.getStatisticChannel() != null ? params.getStatisticChannel() : "";
        StatisticsManager.getInstance(context).uploadStaticData(LOG_ID, productId, event.toRecord() + "||" + channel);
    }

    /** One buy-channel event. */
    public static class Event {
        private String operation = "";
        private String remark = "";
        private int position;

        public Event setOperation(String operation) {
            this.operation = operation == null ? "" : operation;
            return this;
        }

        public Event setRemark(String remark) {
            this.remark = remark == null ? "" : remark;
            return this;
        }

        public Event setPosition(int position) {
            this.position = position;
            return this;
        }

        String toRecord() {
            return operation + "||" + remark + "||" + position;
        }
    }
}
