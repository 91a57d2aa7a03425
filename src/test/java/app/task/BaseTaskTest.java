/*
 * Robolectric tests of the task builder's dialog handling. A task run on a direct executor should
 * show the dialog controller, hide it, then deliver its result or error to the callbacks. Each
 * test records these events in one list and compares their order once the main looper has been
 * drained.
 */
package app.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseTaskTest {

    /**
     * Runs the work on the calling thread, so it finishes inside start() and only looper-posted
     * work remains for idleMainLooper.
     */
    private static final Executor DIRECT = Runnable::run;

    /** A dialog controller that records what the task asks of it. */
    private static class RecordingDialog implements DialogController {
        final List<String> events;
        boolean showing;

        RecordingDialog(List<String> events) {
            this.events = events;
        }

        /**
         * Reports blocking only between a show and the following hide.
         */
        @Override
        public boolean isBlocking() {
            return showing;
        }

        @Override
        public void showDialog() {
            showing = true;
            events.add("show");
        }

        @Override
        public void hideDialog() {
            showing = false;
            events.add("hide");
        }
    }

    @Test
    public void theDialogShowsWhileTheTaskRunsAndHidesWithItsResult() {
        List<String> events = new ArrayList<>();
        TaskBuilder.just("ok").start(DIRECT)
                .addDialogController(new RecordingDialog(events))
                .whenSuccess(r -> events.add("success:" + r))
                .whenError(e -> events.add("error"))
                .start();
        // Drains posted callbacks so the event list is complete before it is compared.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("show", "hide", "success:ok"), events);
    }

    @Test
    public void aThrowingTaskReportsTheErrorAndStillHidesTheDialog() {
        List<String> events = new ArrayList<>();
        // The callable throws, so the error path runs; the expected order still has hide before
        // the error message.
        TaskBuilder.fromCallable(() -> {
            throw new IllegalStateException("boom");
        }).start(DIRECT)
                .addDialogController(new RecordingDialog(events))
                .whenSuccess(r -> events.add("success"))
                .whenError(e -> events.add("error:" + e.getMessage()))
                .start();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("show", "hide", "error:boom"), events);
    }
}
