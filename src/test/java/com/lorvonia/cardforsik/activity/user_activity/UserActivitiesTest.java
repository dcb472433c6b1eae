/*
 * Covers three screens reached from main. The profile shows a masked phone and the verification
 * status, and its logout clears the saved ids and the server session. A language switch to Chinese
 * restarts main, and the choice is applied again when the application starts anew. The about
 * screen shows the version and empties the cache directory under a progress dialog.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.login.LoginActivity;
import com.lorvonia.cardforsik.base.NFCAssistantApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.backend.BackendServer;

public class UserActivitiesTest extends AppTestBase {

    private static final String MOBILE = "13800000001";

    @Test
    public void profileShowsMaskedPhoneAndRealNameThenLogsOut() {
        loggedIn(MOBILE, null);
        BackendServer.seedRealName(MOBILE, "Li Lei", "110101199003070017");
        MainActivity main = home();
        click(main, R.id.home_user_photo);

        UserMsgActivity profile = next(UserMsgActivity.class).get();
        // Only one profile screen may start from the avatar tap; a second start would still be
        // queued and returned here.
        assertNull("one profile screen", shadowOf(app).getNextStartedActivity());
        // Worked example: "13800000001" keeps its first three and last four digits and masks the
        // middle four, giving "138****0001".
        assertEquals("138****0001", text(profile, R.id.tv_phone_num));
        // The real name is seeded after login, and the status arrives through a request, so the
        // test waits instead of asserting at once.
        waitFor("real-name status", () -> "Verified".equals(text(profile, R.id.tv_is_renzheng)));
        click(profile, R.id.btn_outLogin);

        waitFor("profile closed", profile::isFinishing);
        assertEquals("", pref("UserModel_tokenId"));
        assertEquals("", pref("UserModel_userId"));
        // Logout also ends the session on the stub server, not only the saved token.
        assertTrue(BackendServer.state().sessions.isEmpty());
        click(main, R.id.home_user_photo);
        // With the ids cleared, the same avatar tap now leads to login instead of the profile.
        next(LoginActivity.class);
    }

    @Test
    public void languageSwitchRestartsMainInChineseAndSurvivesARestart() {
        MainActivity main = userTab();
        click(main, R.id.user_language);
        LanguageSettingActivity language = next(LanguageSettingActivity.class).get();
        click(language, R.id.re_chinese);
        click(language, R.id.tv_done);

        // The switch finishes the old main and starts a new one, whose labels are built again in
        // Chinese.
        assertTrue(main.isFinishing());
        MainActivity restarted = next(MainActivity.class).get();
        assertEquals("我的", text(restarted, R.id.btn_user));

        // A new process starts in the default language; the application applies the saved choice.
        RuntimeEnvironment.setQualifiers("en");
        // The qualifier reset puts resources back in English, so the next assertion can pass only
        // through onCreate's saved choice.
        assertEquals("Me", app.getString(R.string.lb_btn_user));
        ((NFCAssistantApplication) app).onCreate();
        assertEquals("我的", app.getString(R.string.lb_btn_user));
    }

    @Test
    public void aboutShowsTheVersionAndClearsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "page.tmp");
        // A true return means the file did not exist before, so its later absence comes from the
        // cache clear.
        assertTrue(cached.createNewFile());
        MainActivity main = userTab();
        click(main, R.id.user_about);
        AboutActivity about = next(AboutActivity.class).get();
        assertEquals("Version 1.0", text(about, R.id.tv_about_version));
        click(about, R.id.btn_clean_cache);

        // The dialog is still up right after the click, yet the next line finds the file already
        // deleted; the dialog closes only with the toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(cached.exists());
        waitForToast("Cache cleared");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
