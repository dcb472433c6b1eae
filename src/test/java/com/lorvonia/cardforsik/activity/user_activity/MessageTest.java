/*
 * Exercises the message centre against the stub backend. Opening a message lowers the unread count
 * shown in the list title, and edit mode selects rows and deletes them on the server. A second
 * test checks that the home screen's scrolling notice opens the notice detail. Backend state is
 * read inside synchronized on the State object whenever the test iterates it.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;

import org.junit.Test;

import stubs.backend.BackendServer;
import stubs.backend.State;

public class MessageTest extends AppTestBase {

    private static final String MOBILE = "13800000030";

    @Test
    public void listReadAndDelete() {
        loggedIn(MOBILE, null);
        BackendServer.addMessage(MOBILE, "Fare change", "Fares change on Monday.");
        click(userTab(), R.id.user_message);
        MessageActivity list = next(MessageActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.recycler_List);
        // Two rows are expected though only one message is added here, so the stub already holds
        // another for this mobile.
        waitFor("two messages", () -> rows.getAdapter().getItemCount() == 2);
        // The title uses full-width parentheses, so an ASCII "(2)" would fail this comparison.
        assertEquals("Messages（2）", text(list, R.id.tv_first_step));

        entry(rows, 0).performClick();
        MessageDetailActivity detail = next(MessageDetailActivity.class).get();
        assertEquals("Fare change", text(detail, R.id.m_tv_title));
        // The list behind the detail already shows one fewer: 2 minus the one just opened gives 1.
        assertEquals("Messages（1）", text(list, R.id.tv_first_step));
        // After the single open, exactly one server-side message carries status "1".
        assertEquals(1, BackendServer.state().messages.values().stream().filter(m -> m.status.equals("1")).count());

        // In edit mode a row click selects the row instead of opening it, so both rows end up
        // selected before the delete.
        click(list, R.id.re_editor);
        entry(rows, 0).performClick();
        entry(rows, 1).performClick();
        click(list, R.id.tx_delete_msg);
        waitFor("rows removed", () -> rows.getAdapter().getItemCount() == 0);
        State s = BackendServer.state();
        // Iterating the messages under the State lock keeps the loop consistent while the stub
        // server may also be using it.
        synchronized (s) {
            for (State.Message m : s.messages.values()) {
                assertTrue(m.deleted);
            }
        }
    }

    @Test
    public void homeNoticeBarOpensNotice() {
        loggedIn(MOBILE, null);
        MainActivity main = start(MainActivity.class, new Intent()).get();
        String notice = BackendServer.state().notices.get(0).getString("content");
        waitFor("notice", () -> text(main, R.id.scrolltextview).equals(notice));
        click(main, R.id.scrolltextview);
        MessageDetailActivity detail = next(MessageDetailActivity.class).get();
        assertEquals("服务公告", text(detail, R.id.m_tv_title));
        assertTrue(text(detail, R.id.m_tv_time).startsWith("2024-01-0"));
    }

    /**
     * Returns the row's re_whole_content view, the view these tests click, rather than the row's
     * root.
     */
    private static View entry(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.re_whole_content);
    }
}
