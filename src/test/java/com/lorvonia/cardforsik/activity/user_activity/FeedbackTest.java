/*
 * Opens the help page from the user tab and calls its JavaScript bridge as the page's feedback
 * link would. It then submits feedback twice: an empty submit is refused with a toast, and text
 * with surrounding spaces is stored trimmed, exactly once.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.web.WebTextActivity;

import org.junit.Test;

import stubs.backend.BackendServer;

public class FeedbackTest extends AppTestBase {

    private static final String MOBILE = "13800000031";

    @Test
    public void helpPageOpensFeedbackWhichIsStored() throws Exception {
        loggedIn(MOBILE, null);
        click(userTab(), R.id.user_custom_service);
        WebTextActivity help = next(WebTextActivity.class).get();
        WebView web = help.findViewById(R.id.web_text);
        assertEquals(BackendServer.baseUrl() + "/index/problem-andro/index.html", shadowOf(web).getLastLoadedUrl());
        ((WebTextActivity.JsBridge) shadowOf(web).getJavascriptInterface("android")).toUploadOpition();

        OpinionActivity opinion = next(OpinionActivity.class).get();
        click(opinion, R.id.yijian_btn);
        // Nothing is typed yet, so this submit only warns; the final size check of one shows it
        // never reached the backend.
        waitForToast("Please enter your feedback");
        type(opinion, R.id.yijian_txt, "  The ride code screen is too dark.  ");
        click(opinion, R.id.yijian_btn);
        waitForToast("Submitted");
        assertTrue(opinion.isFinishing());
        // Element 1 of the stored entry is the text, with the two leading and two trailing spaces
        // removed.
        assertEquals("The ride code screen is too dark.", BackendServer.state().feedback.get(0)[1]);
        assertEquals(1, BackendServer.state().feedback.size());
    }
}
