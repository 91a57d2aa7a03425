package com.mivoria.ui.main.one_pen;

import static org.junit.Assert.assertEquals;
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

import androidx.appcompat.app.AppCompatActivity;

import com.mivoria.data.DataTestApplication;
import com.mivoria.ui.main.one_pen.core.OnePenLevels;
import com.mivoria.ui.main.one_pen.core.model.RoadModel;
import com.mivoria.ui.main.one_pen.core.widget.OnePenGridView;
import com.mivoria.ui.main.one_pen.core.widget.RoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scratch.spin.raffle.luckyone.win.R;

/**
 * J12: the one-pen grid takes a stroke that moves from cell to neighbouring cell, refuses to enter
 * a cell the stroke already went through, and reports the level passed once every road cell is
 * drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestApplication.class)
public class OnePenGridTest {

    private final List<Integer> path = new ArrayList<>();
    private int passed;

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
}
