// Stand-in for the AppsFlyer SDK (attribution service; not rebuilt): log levels.
package com.appsflyer;

public final class AFLogger {
    private AFLogger() {
    }

    public enum LogLevel {
        VERBOSE
    }
}
