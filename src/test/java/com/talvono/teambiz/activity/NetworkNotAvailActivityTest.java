/*
 * Checks that the retry button on the no-network screen starts WebViewActivity, whose own network
 * check then runs again, and closes itself.
 */
package com.talvono.teambiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NetworkNotAvailActivityTest extends AppTest {

    @Test
    public void retryOpensWebScreenAndCloses() {
        NetworkNotAvailActivity activity = Robolectric.setupActivity(NetworkNotAvailActivity.class);
        activity.findViewById(R.id.retry).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
