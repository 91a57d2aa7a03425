package com.mivoria.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.mivoria.data.AppConfig;

import app.core2.util.DomainConfig;
import standin.server.GameServer;

/**
 * Starts the stand-in game server once and points the app's custom domain setting at it. Call
 * {@link #start()} before any action class loads: BaseApiAction2 reads the setting once.
 */
public final class StandInServer {

    private static GameServer server;

    private StandInServer() {
    }

    public static synchronized GameServer start() throws IOException {
        // The app makes AppConfig on the main thread at start-up, before any request; so do the
        // tests (it observes the process lifecycle, which only the main thread may do).
        AppConfig.getInstance();
        return startServer();
    }

    /** The server and the setting alone, for a test that starts the whole app afterwards. */
    public static synchronized GameServer startServer() throws IOException {
        if (server == null) {
            server = GameServer.start();
        }
        // set each time: the property is the JVM's, while each Robolectric sandbox has its own server
        System.setProperty(DomainConfig.KEY, server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (tasks report there), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
