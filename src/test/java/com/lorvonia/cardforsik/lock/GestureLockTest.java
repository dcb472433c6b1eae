/*
 * Drives LocusPassWordView with synthetic touch events. The draw helper renders the grid once,
 * reads its private point table, and sends down, move and up events over chosen cells. Both
 * screens are started with bare intents, and the unlock screen relies on the preferences the setup
 * screen just saved.
 */
package com.lorvonia.cardforsik.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 9, the old version's gesture lock (no route reaches it): a pattern drawn twice on the setup
 * screen is stored, and the unlock screen then accepts it and refuses another.
 */
public class GestureLockTest extends AppTestBase {

    @Test
    public void patternSetTwiceThenUnlocksOnlyWithIt() {
        // Started as the old register and security screens start it: no extras.
        Activity lock = start(LockActivity.class, new Intent()).get();
        LocusPassWordView grid = lock.findViewById(R.id.mPassWordView);
        // The pattern 1, 3, 9 is top-left, top-right, bottom-right. The first drawing only prompts
        // for a second one.
        draw(grid, 1, 3, 9);
        assertEquals("再次绘制解锁图案", text(lock, R.id.tv_point));
        draw(grid, 1, 3, 9);
        // The matching second drawing finishes the screen and saves both the "open" flag and the
        // pattern.
        assertTrue(lock.isFinishing());
        assertEquals("open", pref("UserModel_lockPwdBtn"));
        // Only the presence of the stored pattern is checked, not its encoding.
        assertFalse(pref("UserModel_lockPwd").isEmpty());

        Activity unlock = start(UnLockActivity.class, new Intent()).get();
        LocusPassWordView unlockGrid = unlock.findViewById(R.id.unpwd);
        // The pattern 1, 4, 7 runs down the left column and differs from the saved one, so it is
        // refused and the screen stays open.
        draw(unlockGrid, 1, 4, 7);
        waitForToast("您输入的手势密码不正确，请重新输入");
        assertFalse(unlock.isFinishing());
        draw(unlockGrid, 1, 3, 9);
        assertTrue(unlock.isFinishing());
    }

    /**
     * Drags a finger over the given grid points (1 to 9, row by row) as one gesture. The grid takes
     * no touch until it has cleared the previous pattern (a second, on a timer). The grid places its
     * points when it is first drawn, which Robolectric leaves to the test.
     */
    private static void draw(LocusPassWordView grid, int... points) {
        // A bitmap of the view's laid-out size gives draw a canvas to place its points on.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        // mPoints is read as a 3 by 3 array indexed by row, then column.
        Cell[][] cells = ReflectionHelpers.getField(grid, "mPoints");
        // Every event shares this down time, so the grid sees a single gesture.
        long down = SystemClock.uptimeMillis();
        // ACTION_DOWN is retried until dispatchTouchEvent returns true, meaning the grid has taken
        // the touch.
        waitFor("the grid to take a touch", () -> touch(grid, down, MotionEvent.ACTION_DOWN, cells, points[0]));
        for (int i = 1; i < points.length; i++) {
            touch(grid, down, MotionEvent.ACTION_MOVE, cells, points[i]);
        }
        // ACTION_UP at the last point ends the gesture, and the grid judges the pattern.
        touch(grid, down, MotionEvent.ACTION_UP, cells, points[points.length - 1]);
    }

    private static boolean touch(LocusPassWordView grid, long down, int action, Cell[][] cells, int point) {
        // Worked example: point 9 maps to row 8/3 = 2 and column 8%3 = 2; point 4 maps to row 1
        // and column 0.
        Cell cell = cells[(point - 1) / 3][(point - 1) % 3];
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, cell.x, cell.y, 0);
        boolean taken = grid.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool and must not be touched after this.
        event.recycle();
        return taken;
    }
}
