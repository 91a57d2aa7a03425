/*
 * Holds one tracking event as final public fields and is created only by Builder.build. The
 * builder fixes the application Context and operation name at construction, starts result at 1,
 * and takes the other strings through chained setters. OperationStatistics reads the fields
 * directly to form its upload string.
 */
package com.mivoria.analytics;

import android.content.Context;

/**
 * 一条统计数据，上报时各字段以 || 拼接
 */

public class StatisticsData {
    /**
     * Always an application Context, because Builder stores context.getApplicationContext() rather
     * than the context it was given.
     */
    public final Context context;
    /**
     * Builder has no setter for result, so every record built carries 1.
     */
    public final int result;
    public final String operation;
    public final String mapId;
    public final String entry;
    public final String tab;
    public final String position;
    public final String relatedObject;
    public final String adId;
    public final String remark;

    /**
     * Private, so Builder.build is the only way to create a record.
     */
    private StatisticsData(Builder builder) {
        this.context = builder.context;
        this.result = builder.result;
        this.operation = builder.operation;
        this.mapId = builder.mapId;
        this.entry = builder.entry;
        this.tab = builder.tab;
        this.position = builder.position;
        this.relatedObject = builder.relatedObject;
        this.adId = builder.adId;
        this.remark = builder.remark;
    }

    public static class Builder {
        private final Context context;
        private final String operation;
        private int result = 1;
        /**
         * Fields that are never set stay null and are uploaded as the text "null".
         */
        private String mapId;
        private String entry;
        private String tab;
        private String position;
        private String relatedObject;
        private String adId;
        private String remark;

        /**
         * context must be non-null, because getApplicationContext is called on it right away.
         */
        public Builder(Context context, String operation) {
            this.context = context.getApplicationContext();
            this.operation = operation;
        }

        public Builder setMapId(String mapId) {
            this.mapId = mapId;
            return this;
        }

        public Builder setEntry(String entry) {
            this.entry = entry;
            return this;
        }

        public Builder setTab(String tab) {
            this.tab = tab;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setRelatedObject(String relatedObject) {
            this.relatedObject = relatedObject;
            return this;
        }

        /**
         * The event's value (e.g. a switch state) goes in the entry field.
         */
        public Builder withValue(String value) {
            // Writes the same field as setEntry, so whichever of the two runs last decides entry.
            this.entry = value;
            return this;
        }

        public StatisticsData build() {
            // Each call copies the builder's current values into a new record; later setter calls
            // affect only records built afterwards.
            return new StatisticsData(this);
        }
    }
}
