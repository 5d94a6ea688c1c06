/*
 * Exercises WebViewActivity against Robolectric's shadow WebView and the default server, which
 * these tests expect to be https on workspace.example. They cover which page gets loaded, the
 * hand-off when there is no network, and how calls on the TeamBiz bridge change the team store,
 * including WelcomeActivity reading what the bridge stored.
 */
package com.talvono.teambiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvono.teambiz.AppTest;
import com.talvono.teambiz.teaminfo.TeamInfoDbManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

public class WebViewActivityTest extends AppTest {
    /**
     * Two teams in the JSON shape the page passes, keyed by id, with Beta marked as the current
     * team.
     */
    private static final String TEAMS = "{\"t1\":{\"name\":\"Alpha\",\"isCurrentTeam\":false},"
            + "\"t2\":{\"name\":\"Beta\",\"isCurrentTeam\":true}}";

    private static WebView webView(WebViewActivity activity) {
        // The WebView is the single child that setContentView put into the content frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the "TeamBiz" interface as the page's JavaScript does, by method name. */
    private static Object call(WebViewActivity activity, String name, String... args)
            throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("TeamBiz");
        // Bridge methods take either no argument or one String, so the parameter types are picked
        // from the argument count; passing two or more arguments would not match the one-String
        // method when it is invoked.
        Method method = bridge.getClass().getMethod(name,
                args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        // The bridge class is a private inner class, so its public methods can't be invoked by
        // reflection from here until access is forced.
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }

    private static int teamCount() {
        // Counts under workspace.example, the domain the activity hands to the bridge when the
        // default server is in use.
        return TeamInfoDbManager.getInstance(RuntimeEnvironment.getApplication())
                .getAvailTeamCountsByDomain("workspace.example");
    }

    @Test
    public void loadsSignInOrSignUpPage() {
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        assertTrue(webView(activity).getSettings().getJavaScriptEnabled());
        assertEquals("https://workspace.example/signin",
                shadowOf(webView(activity)).getLastLoadedUrl());

        Intent signUp = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WelcomeActivity.LAUNCH_PAGE, "signup");
        activity = Robolectric.buildActivity(WebViewActivity.class, signUp).setup().get();
        assertEquals("https://workspace.example/signup",
                shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkOpensNetworkScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is one of the two cases WebViewActivity treats as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        assertEquals(NetworkNotAvailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageStoresTeamsSoWelcomeSignsIn() throws Exception {
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        call(activity, "setTeamList", TEAMS);
        assertEquals(2, teamCount());
        assertEquals("Beta", call(activity, "getCurrentTeam"));

        // With a current team stored, WelcomeActivity is expected to go straight on to the web
        // screen and close itself.
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        call(activity, "removeTeam", "Beta");
        assertEquals(1, teamCount());
        // Removing the team that was current leaves the domain with no current team, so
        // getCurrentTeam returns null.
        assertNull(call(activity, "getCurrentTeam"));
    }

    @Test
    public void laterListsDropTeamsAndBadJsonChangesNothing() throws Exception {
        WebViewActivity activity = Robolectric.setupActivity(WebViewActivity.class);
        call(activity, "setTeamList", TEAMS);
        // A later list replaces the stored set, so Alpha, which is not in it, is dropped.
        call(activity, "setTeamList", "{\"t2\":{\"name\":\"Beta\",\"isCurrentTeam\":true}}");
        assertEquals(1, teamCount());

        // Text that is not JSON is expected to leave both the count and the current team
        // unchanged.
        call(activity, "setTeamList", "not json");
        assertEquals(1, teamCount());
        assertEquals("Beta", call(activity, "getCurrentTeam"));
    }
}
