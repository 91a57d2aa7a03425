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

    private static final Executor DIRECT = Runnable::run;

    @Test
    public void callbacksRunStartThenResultThenFinish() {
        List<String> events = new ArrayList<>();
        TaskBuilder.just("ok").start(DIRECT)
                .whenStarted(v -> events.add("start"))
                .whenSuccess(r -> events.add("success:" + r))
                .whenError(e -> events.add("error"))
                .whenFinished(v -> events.add("finish"))
                .start();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("start", "success:ok", "finish"), events);
    }

    @Test
    public void aThrowingTaskReportsTheError() {
        List<String> events = new ArrayList<>();
        TaskBuilder.fromCallable(() -> {
            throw new IllegalStateException("boom");
        }).start(DIRECT)
                .whenSuccess(r -> events.add("success"))
                .whenError(e -> events.add("error:" + e.getMessage()))
                .whenFinished(v -> events.add("finish"))
                .start();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("error:boom", "finish"), events);
    }
}
