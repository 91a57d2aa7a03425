package com.mivoria.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.mivoria.data.AppConfig;

import app.core2.util.DomainConfig;
import org.robolectric.shadows.ShadowLooper;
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

    /** Runs the main looper until the condition holds (tasks report there), at most 1,000 steps. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        loopUntil(done, Duration.ZERO, 1_000);
    }

    /**
     * Runs the main looper until the condition holds, at most {@code steps} steps, each moving the
     * looper's clock by {@code step}. Before each step it waits for the other threads (requests to
     * the stand-in server and their answers, background tasks), so that the bound counts the
     * looper's steps and not the machine's time.
     */
    public static void loopUntil(BooleanSupplier done, Duration step, int steps) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            awaitOtherThreads();
            if (step.isZero()) {
                main.idle();
            } else {
                main.idleFor(step);
            }
        }
    }

    /** Lets the work in flight end: what the other threads run and what they post to the main looper. */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100; i++) {
            awaitOtherThreads();
            if (main.isIdle()) {
                return;
            }
            main.idle();
        }
    }

    /**
     * Waits until no other thread runs: each is parked, asleep or waiting for outside input. A
     * thread that runs for a whole minute is taken as stuck and no longer awaited.
     */
    public static void awaitOtherThreads() throws InterruptedException {
        long giveUp = System.nanoTime() + Duration.ofMinutes(1).toNanos();
        int quiet = 0;
        while (quiet < 3 && System.nanoTime() < giveUp) {
            Thread.sleep(1);
            quiet = otherThreadRuns() || asyncTaskRuns() ? 0 : quiet + 1;
        }
    }

    /**
     * The app's tasks (AsyncTask) hand their result to the main looper as the pool thread ends
     * them; until then the pool thread counts as running, even while it waits for an answer.
     */
    private static boolean asyncTaskRuns() {
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    private static boolean otherThreadRuns() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stack = entry.getValue();
            Thread.State state = thread.getState();
            if (thread != Thread.currentThread() && stack.length > 0
                    && state == Thread.State.RUNNABLE
                    && !waitsForInput(stack)) {
                return true;
            }
        }
        return false;
    }

    /** Threads that stay runnable while they wait: selectors (the server's dispatcher), standard input, the JVM's own. */
    private static boolean waitsForInput(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            String name = frame.getClassName();
            if (name.endsWith("SelectorImpl") || name.equals("java.io.FileInputStream")
                    || name.equals("java.lang.ref.Reference")) {
                return true;
            }
        }
        return false;
    }
}
