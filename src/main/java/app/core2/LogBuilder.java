/*
 * Concatenates any number of objects into one string with no separator, optionally dropping nulls.
 * It compares and hashes by the text built so far.
 */
package app.core2;

import android.text.TextUtils;

/**
 * 用来拼接日志内容的类
 */

public class LogBuilder {

    private final StringBuilder builder;
    private boolean skipNull;

    public LogBuilder() {
        this(128);
    }

    public LogBuilder(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    public LogBuilder setSkipNull(boolean skipNull) {
        this.skipNull = skipNull;
        return this;
    }

    public LogBuilder append(Object... objects) {
        int length = objects != null ? objects.length : 0;
        for (int i = 0; i < length; i++) {
            Object object = objects[i];
            // With skipNull off, a null is appended as "null". For example, append("a", null, 1)
            // gives "anull1", or "a1" with skipNull on.
            if (object != null || !skipNull) {
                builder.append(object);
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the text content, which stays consistent with hashCode because hashCode is
        // taken from the same text.
        return obj instanceof LogBuilder
                && TextUtils.equals(((LogBuilder) obj).builder, builder);
    }

    @Override
    public int hashCode() {
        return builder.toString().hashCode();
    }

    @Override
    public String toString() {
        return builder.toString();
    }

}
