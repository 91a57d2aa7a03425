package com.mivoria.ui.main.one_pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.mivoria.ad.applovin.AdControllerManager;
import com.mivoria.ads.AdCodes;
import com.mivoria.data.DataTestApplication;
import com.mivoria.data.StandInServer;
import com.mivoria.data.datastore.DatastoreRepository;
import com.mivoria.event.UserInfoManager;
import com.mivoria.ui.main.MainTestSupport;
import com.mivoria.ui.main.MainViewModel;
import com.mivoria.ui.main.one_pen.core.OnePenLevels;
import com.mivoria.ui.main.one_pen.core.model.RoadModel;
import com.mivoria.ui.main.one_pen.core.widget.OnePenGridView;
import com.mivoria.ui.main.one_pen.core.widget.RoadCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import scratch.spin.raffle.luckyone.win.R;
import standin.server.GameServer;

/**
 * J12: the one-pen grid takes a stroke that moves from cell to neighbouring cell, refuses to enter
 * a cell the stroke already went through, and reports the level passed once every road cell is
 * drawn. On the one-pen screen a stroke over the board solves levels 1 to 3, each paying the
 * level reward on the server; with no hints left, Get now plays the rewarded video for more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class OnePenGridTest {

    private final List<Integer> path = new ArrayList<>();
    private int passed;
    private ActivityController<AppCompatActivity> screen;

    /** The one-pen screen observes process-wide holders: end it so later tests start clean. */
    @After
    public void endScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
            // A closed PromptDialog leaves its listener on the shared native-ad loader (it releases
            // the ad only while its binding lives, and onDismiss clears that first).
            AdControllerManager.INSTANCE.getNativeController(RuntimeEnvironment.getApplication(),
                    AdCodes.INSTANCE.getFeedCode()).clearCallbacks();
        }
    }

    private OnePenGridView showLevel(RoadModel level) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FrameLayout root = new FrameLayout(activity);
        OnePenGridView grid = new OnePenGridView(activity, Robolectric.buildAttributeSet().build());
        root.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        grid.initialize(level, new RoadCallback() {
            @Override
            public void setVisibleState(boolean state) {
            }

            @Override
            public void setEnabledState(boolean state) {
            }

            @Override
            public void onRoadUpdated(RoadModel roadModel, List<Integer> result) {
                path.clear();
                path.addAll(result);
            }

            @Override
            public void onRoadChanged(RoadModel roadModel) {
                passed++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /** Sends one touch event at the middle of the cell, then runs the posted path changes. */
    private static void touch(OnePenGridView grid, int action, int cell) {
        View child = grid.getChildAt(cell);
        assertNotNull("cell " + cell + " is laid out", child);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aStrokeThroughNeighboursIsTakenAndARevisitIsRefused() {
        // Level 1: a 3 x 3 grid whose frog starts on the bottom-left cell (6).
        RoadModel level = OnePenLevels.Companion.getInstance().getLevels().get(0);
        assertEquals(6, (int) level.getRoad().get(0));
        OnePenGridView grid = showLevel(level);

        touch(grid, MotionEvent.ACTION_DOWN, 7);
        touch(grid, MotionEvent.ACTION_MOVE, 8);
        touch(grid, MotionEvent.ACTION_MOVE, 5);
        touch(grid, MotionEvent.ACTION_MOVE, 4);
        assertEquals(List.of(7, 8, 5, 4), path);
        assertEquals(5, grid.getChildAt(4).getTag());

        // 7 lies beside 4 but is already on the stroke: the stroke does not go there again.
        touch(grid, MotionEvent.ACTION_MOVE, 7);
        assertEquals(List.of(7, 8, 5, 4), path);

        // A cell that is not beside the end is skipped too.
        touch(grid, MotionEvent.ACTION_MOVE, 2);
        assertEquals(List.of(7, 8, 5, 4), path);

        touch(grid, MotionEvent.ACTION_MOVE, 3);
        touch(grid, MotionEvent.ACTION_MOVE, 0);
        touch(grid, MotionEvent.ACTION_MOVE, 1);
        touch(grid, MotionEvent.ACTION_MOVE, 2);
        assertEquals(List.of(7, 8, 5, 4, 3, 0, 1, 2), path);
        assertEquals(0, passed);
        // The pass is noticed on the event after the last cell is drawn (here the finger lifts).
        touch(grid, MotionEvent.ACTION_UP, 2);
        assertEquals(1, passed);
    }

    @Test
    public void steppingBackOntoTheCellBeforeTheEndUndoesTheLastStep() {
        OnePenGridView grid = showLevel(OnePenLevels.Companion.getInstance().getLevels().get(0));
        touch(grid, MotionEvent.ACTION_DOWN, 7);
        touch(grid, MotionEvent.ACTION_MOVE, 8);
        touch(grid, MotionEvent.ACTION_MOVE, 5);
        touch(grid, MotionEvent.ACTION_MOVE, 8);
        assertEquals(List.of(7, 8), path);
        assertNull(grid.getChildAt(5).getTag());
    }

    @Test
    public void everyLevelIsOneStrokeThroughSideNeighbours() {
        List<RoadModel> levels = OnePenLevels.Companion.getInstance().getLevels();
        assertTrue(levels.size() >= 10);
        for (int i = 0; i < levels.size(); i++) {
            RoadModel level = levels.get(i);
            // The grid shows `rows` cells a line, so that is the distance between a cell and the
            // one below it.
            int perLine = level.getRows();
            int cells = perLine * level.getColumns();
            List<Integer> road = level.getRoad();
            Set<Integer> seen = new HashSet<>();
            for (int step = 0; step < road.size(); step++) {
                int cell = road.get(step);
                assertTrue("level " + i + " cell " + cell, cell >= 0 && cell < cells);
                assertTrue("level " + i + " repeats " + cell, seen.add(cell));
                if (step > 0) {
                    int from = road.get(step - 1);
                    boolean side = Math.abs(cell - from) == 1 && cell / perLine == from / perLine;
                    boolean vertical = Math.abs(cell - from) == perLine;
                    assertTrue("level " + i + " step " + from + "->" + cell, side || vertical);
                }
            }
        }
    }

    /**
     * The one-pen tab as the main screen shows it, with the events and the player's data it loads,
     * to a player on the given level (0 = level 1, the first play).
     */
    private OnePenFragment showScreen(int level) throws Exception {
        // such a player's saved progress (the store outlives a test)
        DatastoreRepository repository = new DatastoreRepository(RuntimeEnvironment.getApplication());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> repository.setProgress(level, done));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> repository.setFirstPlayOnePen(level == 0, done));
        // The reward dialogs turn their lights forever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        StandInServer.start();
        MainTestSupport.setPaidChannel(true);
        // the player's data, which the app's start-up chain loads
        UserInfoManager.getInstance().refreshUserInfo();
        screen = Robolectric.buildActivity(AppCompatActivity.class);
        screen.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = screen.setup().get();
        // the main screen's start, which loads the events the rewards are raffled from
        MainViewModel main = new ViewModelProvider(activity).get(MainViewModel.class);
        main.checkUpdate();
        OnePenFragment fragment = new OnePenFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MainTestSupport.runUntil(() -> main.getEvents().getValue() != null
                && UserInfoManager.getInstance().getUserInfo().getValue() != null
                && Boolean.FALSE.equals(UserInfoManager.getInstance().getLoading().getValue()));
        return fragment;
    }

    /**
     * Waits until the board of the level (0 = level 1) is laid out at the size the grid computes
     * for it (the level change animates the screen) and nothing covers it.
     */
    private static OnePenGridView awaitLevel(OnePenFragment fragment, int level) throws Exception {
        FragmentManager manager = fragment.requireActivity().getSupportFragmentManager();
        OnePenGridView grid = fragment.requireView().findViewById(R.id.miniGamePlayView);
        TextView title = fragment.requireView().findViewById(R.id.levelTitleText);
        RoadModel road = OnePenLevels.Companion.getInstance().getLevels().get(level);
        String text = fragment.getString(R.string.one_pen_level, level + 1);
        // On the first play the hints are hidden and the board shows the way.
        int hints = level == 0 ? View.INVISIBLE : View.VISIBLE;
        MainTestSupport.runUntil(() -> text.contentEquals(title.getText())
                && grid.getChildCount() == road.getColumns() * road.getRows()
                && grid.getWidth() == grid.getLayoutParams().width
                && grid.getHeight() == grid.getLayoutParams().height && !grid.isLayoutRequested()
                && fragment.requireView().findViewById(R.id.promptsButton).getVisibility() == hints
                && manager.findFragmentByTag("BaseDialogFragment") == null);
        assertEquals(text, title.getText().toString());
        return grid;
    }

    /**
     * A finger on the middle of the cell's square of the board, which shows `rows` squares a line;
     * then the posted path changes run, with the next frame (a paused Choreographer holds posts
     * behind a frame that is due).
     */
    private static void press(OnePenGridView grid, RoadModel level, int action, int cell) {
        float side = grid.getWidth() / (float) level.getRows();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, (cell % level.getRows() + .5f) * side,
                (cell / level.getRows() + .5f) * side, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Clicks the dialog's close button once it shows (two seconds after the dialog). */
    private static void close(FragmentManager manager, String tag) throws Exception {
        MainTestSupport.runUntil(() -> manager.findFragmentByTag(tag) != null && ((DialogFragment) manager
                .findFragmentByTag(tag)).requireView().findViewById(R.id.btnClose).getVisibility() == View.VISIBLE);
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        dialog.requireView().findViewById(R.id.btnClose).performClick();
    }

    @Test
    public void aStrokeOverTheBoardSolvesEachLevelAndPaysItsReward() throws Exception {
        OnePenFragment fragment = showScreen(0);
        FragmentManager manager = fragment.requireActivity().getSupportFragmentManager();
        for (int level = 0; level < 3; level++) {
            OnePenGridView grid = awaitLevel(fragment, level);
            int points = UserInfoManager.getInstance().getUserInfo().getValue().getPoint();
            // The finger goes down on the frog, moves within its cell and drags along the level's road.
            RoadModel board = OnePenLevels.Companion.getInstance().getLevels().get(level);
            List<Integer> road = board.getRoad();
            press(grid, board, MotionEvent.ACTION_DOWN, road.get(0));
            for (int cell : road) {
                press(grid, board, MotionEvent.ACTION_MOVE, cell);
            }
            press(grid, board, MotionEvent.ACTION_UP, road.get(road.size() - 1));

            close(manager, "OnePenTokenRewardDialogFragment");
            // "Level Reward" on the stand-in server: 100 tokens.
            MainTestSupport.runUntil(() -> UserInfoManager.getInstance().getUserInfo().getValue().getPoint() == points + 100);
            assertEquals(points + 100, UserInfoManager.getInstance().getUserInfo().getValue().getPoint());
        }
        awaitLevel(fragment, 3);
    }

    @Test
    public void aLevelRaffleThatFailsTakesTheLoadingDialogDown() throws Exception {
        OnePenFragment fragment = showScreen(0);
        FragmentManager manager = fragment.requireActivity().getSupportFragmentManager();
        OnePenGridView grid = awaitLevel(fragment, 0);
        RoadModel board = OnePenLevels.Companion.getInstance().getLevels().get(0);
        List<Integer> road = board.getRoad();
        // the level is solved while the server is down, so its token raffle fails
        GameServer server = StandInServer.start();
        server.setOutage(true);
        press(grid, board, MotionEvent.ACTION_DOWN, road.get(0));
        for (int cell : road) {
            press(grid, board, MotionEvent.ACTION_MOVE, cell);
        }
        press(grid, board, MotionEvent.ACTION_UP, road.get(road.size() - 1));
        MainTestSupport.runUntil(() -> manager.findFragmentByTag("BaseDialogFragment") == null);
        server.setOutage(false);

        assertFalse(grid.isEnabled());
        assertNull(manager.findFragmentByTag("BaseDialogFragment"));
        assertNull(manager.findFragmentByTag("OnePenTokenRewardDialogFragment"));
    }

    @Test
    public void getNowWithNoHintsLeftPlaysTheRewardedVideoForAHint() throws Exception {
        // A player on level 2: every hint reveals four steps of its road, which the three hints
        // don't reach the end of.
        OnePenFragment fragment = showScreen(1);
        DatastoreRepository repository = new DatastoreRepository(RuntimeEnvironment.getApplication());
        FragmentManager manager = fragment.requireActivity().getSupportFragmentManager();
        awaitLevel(fragment, 1);
        View hint = fragment.requireView().findViewById(R.id.promptsButton);
        TextView badge = fragment.requireView().findViewById(R.id.promptsBadge);
        for (int left = 2; left >= 0; left--) {
            hint.performClick();
            assertEquals(String.valueOf(left), badge.getText().toString());
        }
        int videos = repository.getTodayCountOfAdBlocking();

        hint.performClick();
        MainTestSupport.runUntil(() -> manager.findFragmentByTag("OnePenPromptDialogFragment") != null);
        ((DialogFragment) manager.findFragmentByTag("OnePenPromptDialogFragment")).requireView()
                .findViewById(R.id.btnGetNow).performClick();
        close(manager, "OnePenPromptRewardDialogFragment");
        MainTestSupport.runUntil(() -> "1".contentEquals(badge.getText()));

        assertEquals(videos + 1, repository.getTodayCountOfAdBlocking());
        assertNull(manager.findFragmentByTag("OnePenPromptDialogFragment"));
        assertEquals("1", badge.getText().toString());
    }
}
