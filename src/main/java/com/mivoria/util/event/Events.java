/*
 * Defines small event types that each carry one value or none. Each type has a static post that
 * builds the event and sends it through the bus from EventBusHolder. Subscribers are matched by
 * event class, so each type acts as its own channel. BooleanEvent and StickyClearEvent also post
 * sticky: the bus keeps the latest event of that class and delivers it to subscribers that
 * register later.
 */
package com.mivoria.util.event;

import com.mivoria.ui.main.raffle.adapter.StateBean;

/**
 * 事件定义
 */
public class Events {

    public static class LongEvent {

        /**
         * The field is package-private, so code outside this package reads it through getValue.
         */
        long value;

        public static void post(long value) {
            EventBusHolder.getInstance().post(new LongEvent(value));
        }

        public LongEvent(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    public static class ClearEvent {

        public static void post() {
            EventBusHolder.getInstance().post(new ClearEvent());
        }

        public ClearEvent() {
        }
    }

    public static class IntEvent {

        int value;

        public static void post(int value) {
            EventBusHolder.getInstance().post(new IntEvent(value));
        }

        public IntEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class RefreshEvent {

        public static void post() {
            EventBusHolder.getInstance().post(new RefreshEvent());
        }

        public RefreshEvent() {
        }
    }

    public static class BooleanEvent {

        private boolean value;

        /**
         * A sticky post replaces any earlier sticky BooleanEvent. post and postSticky use the same
         * class, so subscribers to this type receive both kinds.
         */
        public static void postSticky(boolean value) {
            EventBusHolder.getInstance().postSticky(new BooleanEvent(value));
        }

        public static void post(boolean value) {
            EventBusHolder.getInstance().post(new BooleanEvent(value));
        }

        public BooleanEvent(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }
    }

    /**
     * Only the implicit constructor exists, and no data is carried.
     */
    public static class UpdateEvent {

        public static void post() {
            EventBusHolder.getInstance().post(new UpdateEvent());
        }

    }

    public static class FlagEvent {

        /**
         * The field is public and mutable, and every subscriber receives the same event object.
         */
        public boolean enabled;

        public static void post(boolean enabled) {
            EventBusHolder.getInstance().post(new FlagEvent(enabled));
        }

        public FlagEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class StateEvent {

        /**
         * The StateBean reference is passed as given, and it may be null.
         */
        public StateBean state;

        public static void post(StateBean state) {
            EventBusHolder.getInstance().post(new StateEvent(state));
        }

        public StateEvent(StateBean state) {
            this.state = state;
        }
    }

    public static class SingletonEvent {

        /**
         * The same object is posted every time, so separate posts cannot be told apart by
         * identity.
         */
        private static final SingletonEvent INSTANCE = new SingletonEvent();

        private SingletonEvent() {
        }

        public static void post() {
            EventBusHolder.getInstance().post(INSTANCE);
        }

    }

    public static class StickyClearEvent {

        public StickyClearEvent() {
        }

        /**
         * The bus keeps this event in its sticky store until it is removed there.
         */
        public static void postSticky() {
            EventBusHolder.getInstance().postSticky(new StickyClearEvent());
        }
    }
}
