/*
 * Walks the app on a phone-sized screen by touches only, from the welcome screen through sign-in,
 * the tabs, a message list and a pay-password dialog to the set-pay-password screen. Each tap
 * first checks every control on the window holding the target, then the target itself, and only
 * then sends a down and up at its centre and idles the main looper. A check scrolls each enclosing
 * ScrollView to the control, needs the centre inside the window, and needs a hit test from the
 * root at that point to land on the control or a view inside it. The hit test follows touch
 * dispatch, trying the topmost child first.
 */
package com.lorvonia.cardforsik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.activity.pay_set.SetPayPwdActivity;
import com.lorvonia.cardforsik.activity.user_activity.MessageActivity;
import com.lorvonia.cardforsik.activity.user_activity.MessageDetailActivity;
import com.lorvonia.cardforsik.widget.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * The app on a phone of 360 by 740 dp with real text measures: from the start, by touches only
 * (first-run popup, sign-in, tabs, a list, a dialog), every control of each screen on the way has
 * a size, lies on the screen (scrolled to, inside a scrolling view) and is the view a touch on its
 * middle reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest extends AppTestBase {

    @Test
    public void controlsOnTheWayInAreOnScreenAndTouchable() {
        // The stub backend gets the user and account for the number and password typed at sign-in
        // below, so that sign-in can succeed.
        BackendServer.seedUser("13800000071", "secret1", null);
        BackendServer.seedAccount("13800000071", "31040000012345", "12.50");
        start(WelcomeActivity.class, new Intent());
        ActivityController<MainActivity> controller = next(MainActivity.class);
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        waitFor("home content", () -> text(main, R.id.tv_safe_entry).length() > 0);
        // The first-run popup shows over the home screen, and tapping its button must dismiss it.
        PopupWindow firstRun = shadowOf(app).getLatestPopupWindow();
        tap(firstRun.getContentView().findViewById(R.id.btn_write_in));
        assertFalse(firstRun.isShowing());

        tap(main.findViewById(R.id.home_user_photo));
        LoginActivity login = next(LoginActivity.class).get();
        tap(login.findViewById(R.id.edit_login_uname));
        assertTrue(login.findViewById(R.id.edit_login_uname).hasFocus());
        type(login, R.id.edit_login_uname, "13800000071");
        tap(login.findViewById(R.id.edit_login_upwd));
        type(login, R.id.edit_login_upwd, "secret1");
        tap(login.findViewById(R.id.btn_toLogin));
        // Sign-in finishing returns to the main activity, whose views the next taps use.
        waitFor("signed in", () -> login.isFinishing());

        tap(main.findViewById(R.id.btn_branch));
        tap(main.findViewById(R.id.btn_user));
        tap(main.findViewById(R.id.user_message));
        MessageActivity messages = next(MessageActivity.class).get();
        RecyclerView list = messages.findViewById(R.id.recycler_List);
        waitFor("a message", () -> list.getChildCount() > 0);
        tap(list.getChildAt(0));
        next(MessageDetailActivity.class);

        tap(main.findViewById(R.id.btn_home));
        tap(main.findViewById(R.id.tv_scan_pay));
        // A one-element array lets the lambda hand out the button it finds, because a lambda
        // cannot assign a local variable.
        View[] set = new View[1];
        waitFor("pay password dialog", () -> ShadowDialog.getLatestDialog() != null && (set[0] = find(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.tx_set))) != null);
        tap(set[0]);
        // The last screen is only checked, not touched.
        checkScreen(next(SetPayPwdActivity.class).get().getWindow().getDecorView());
    }

    /** Checks the screen that holds the view, then touches the view's middle as a finger would. */
    private static void tap(View view) {
        View root = view.getRootView();
        checkScreen(root);
        // Checked again after checkScreen, because checking other controls may have scrolled a
        // shared ScrollView away from this one.
        assertEquals(view + " ", "", problem(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates, which the root view takes as its own. A view at (20, 300)
        // of 100 by 40 px gives (70, 320).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point, 50 ms later, so the pair reads as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the clock so delayed posts, such as click handlers and animations, run before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitForAnswers();
    }

    /** Fails on any control (a clickable view with an id, or a text field) that is out of reach. */
    private static void checkScreen(View root) {
        // Runs pending layout and messages first, so sizes and positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder problems = new StringBuilder();
        collect(root, problems);
        // Comparing the whole list with "" puts every failing control in one failure message.
        assertEquals("", problems.toString());
    }

    private static void collect(View view, StringBuilder problems) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() > 0 && (view.isClickable() || view instanceof EditText)) {
            String problem = problem(view);
            if (!problem.isEmpty()) {
                problems.append(view.getResources().getResourceEntryName(view.getId())).append(problem).append('\n');
            }
        }
        // A swipe row keeps its menu beside the row until swiped.
        int children = view instanceof SwipeMenuLayout ? 1 : view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
        for (int i = 0; i < children; i++) {
            collect(((ViewGroup) view).getChildAt(i), problems);
        }
    }

    /**
     * Returns "" when the view is reachable, otherwise a reason to append to its name. It can
     * scroll ScrollViews as a side effect.
     */
    private static String problem(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return " is 0 px";
        }
        // Climbs every ancestor, so nested ScrollViews are scrolled from the innermost out. The
        // view's top is brought level with the scroll's top: with the scroll at 100, the view at
        // 900 and scrollY 0, the call is scrollTo(0, 800).
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof ScrollView) {
                ScrollView scroll = (ScrollView) child.getParent();
                scroll.scrollTo(0, scroll.getScrollY() + top(view) - top(scroll));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            return " is off the screen";
        }
        // A hit on a view inside the control counts, since the control is among that view's
        // ancestors.
        for (View hit = hit(root, x, y); hit != null; hit = hit.getParent() instanceof View ? (View) hit.getParent() : null) {
            if (hit == view) {
                return "";
            }
        }
        return " is covered by " + hit(root, x, y);
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The topmost, deepest visible view under the point (coordinates in the view). */
    private static View hit(View view, float x, float y) {
        // x and y are relative to this view, so its own width and height bound them.
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        // Goes from the last child back, as later children draw over earlier ones. A plain view
        // starts at -1 and skips the loop.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Moves the point into the child's coordinates by adding this view's scroll and
            // subtracting the child's offset.
            View hit = hit(child, x + view.getScrollX() - child.getLeft(), y + view.getScrollY() - child.getTop());
            if (hit != null) {
                return hit;
            }
        }
        return view;
    }
}
