/*
 * Checks the welcome carousel. It has five slides and five dots, and only the current slide's dot
 * is white. The sign-up and sign-in buttons hand on to WebViewActivity. Slides move on by
 * themselves on a timer until the user drags.
 */
package com.talvono.teambiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTest {

    /**
     * Dots are TextViews in the layoutDots row that differ only in text colour.
     */
    private static int dotColor(WelcomeActivity activity, int i) {
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        return ((TextView) dots.getChildAt(i)).getCurrentTextColor();
    }

    private static void assertCurrentDot(WelcomeActivity activity, int current) {
        int white = activity.getResources().getColor(R.color.colorWhite);
        int gray = activity.getResources().getColor(R.color.colorGray);
        // The bound of 5 matches the slide count asserted below, so it has to change along with
        // the number of slides.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == current ? white : gray, dotColor(activity, i));
        }
    }

    @Test
    public void firstRunShowsFiveSlidesAndDots() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());
        assertCurrentDot(activity, 0);

        // Selecting slide 2 in code, with no touch at all, must still recolour the dots, so they
        // follow the pager's page changes.
        pager.setCurrentItem(2);
        assertCurrentDot(activity, 2);
    }

    @Test
    public void signUpAndSignInOpenWebScreen() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        activity.findViewById(R.id.btn_signup).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Sign-up is flagged with LAUNCH_PAGE set to "signup"; sign-in sends no extra, and
        // WebViewActivity then loads the sign-in page.
        assertEquals("signup", intent.getStringExtra(WelcomeActivity.LAUNCH_PAGE));
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(WelcomeActivity.class);
        activity.findViewById(R.id.btn_signin).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getStringExtra(WelcomeActivity.LAUNCH_PAGE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoPlayAdvancesUntilLeftDrag() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Waits AUTO_PLAY_DURATION plus a 500 ms margin, then idles the main looper so any step
        // that is due has run; exactly one step, to slide 1, is expected.
        Thread.sleep(WelcomeActivity.AUTO_PLAY_DURATION + 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // A down at x 300 followed by a move to x 240 is a 60-pixel drag to the left, which is
        // expected to stop the auto-play.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 240, 100, 0));
        Thread.sleep(WelcomeActivity.AUTO_PLAY_DURATION + 500);
        shadowOf(Looper.getMainLooper()).idle();
        // After another full wait the pager is still on slide 1, so no further step ran after the
        // drag.
        assertEquals(1, pager.getCurrentItem());
    }
}
