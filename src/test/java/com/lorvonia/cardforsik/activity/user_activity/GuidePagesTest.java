/*
 * Needs no login. It opens the service guide from the user tab and checks that only its first
 * section shows. It then steps through the tutorial screen, including a timed animation step,
 * until a tap on the last image finishes it.
 */
package com.lorvonia.cardforsik.activity.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lorvonia.cardforsik.AppTestBase;
import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.activity.MainActivity;
import com.lorvonia.cardforsik.activity.web.ElectronActivity;

import org.junit.Test;

import java.time.Duration;

public class GuidePagesTest extends AppTestBase {

    @Test
    public void serviceGuideAndTutorialFromUserTab() {
        MainActivity main = userTab();
        click(main, R.id.user_service_guide);
        PeopleServerDetail guide = next(PeopleServerDetail.class).get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layout_one).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.layout_two).getVisibility());

        click(main, R.id.user_electron);
        ElectronActivity tutorial = next(ElectronActivity.class).get();
        click(tutorial, R.id.tv_again);
        // After "again" the tutorial restarts at its first image.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.img_one).getVisibility());
        click(tutorial, R.id.next);
        click(tutorial, R.id.over);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.gif_view).getVisibility());
        // While the animation shows, the "over" button stops taking taps, so an immediate click
        // could not advance the tutorial.
        assertTrue(!tutorial.findViewById(R.id.over).isClickable());
        // The main looper is advanced 11 seconds so that the delayed step re-enabling the button
        // runs before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(tutorial, R.id.over);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.img_four).getVisibility());
        // The tap on the fourth image is the last step and finishes the screen.
        click(tutorial, R.id.over);
        assertTrue(tutorial.isFinishing());
    }
}
