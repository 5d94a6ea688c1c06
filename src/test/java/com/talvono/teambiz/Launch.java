/*
 * Drives the app under Robolectric as a start-up trace. launch resolves the package's launcher
 * Intent and passes it to open, which builds and sets up that activity and prints what it shows.
 * If that activity started another, open runs once more on it, and no further. print walks the
 * view tree depth-first, writing the text of labels, the URL loaded into a web view, and counts
 * for slides and dots, with an indent that grows for each slide.
 */
package com.talvono.teambiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the manifest's launcher activity as Android would and prints what it shows,
 * following it to the web screen where it hands on. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        // Only the first activity started by this screen is followed, and only one hop; any
        // hand-off made by the next screen is not traced.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            open(next);
        }
    }

    private Activity open(Intent intent) throws Exception {
        // The class comes from the Intent's component by name, so the Intent must be explicit; an
        // implicit Intent has no component, and getComponent() would return null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start and resume, so a screen that calls finish() in onCreate is
        // already reported as finishing below.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Screen: " + type.getSimpleName()
                + (activity.isFinishing() ? " (closes and hands on)" : ""));
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // screen's own root view.
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            print(((ViewGroup) content).getChildAt(0), "  ");
        }
        return activity;
    }

    private void print(View view, String indent) {
        // ViewPager and WebView are tested before the plain ViewGroup case because both are
        // ViewGroups and would otherwise be walked child by child.
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            System.out.println(indent + "slides: " + pager.getAdapter().getCount());
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                // Each slide is selected without animation, and the main looper is idled so the
                // pager has laid out that page before it is searched for.
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                for (int c = 0; c < pager.getChildCount(); c++) {
                    View page = pager.getChildAt(c);
                    // The page whose left edge equals the pager's scroll offset is the one on
                    // screen; the pager also keeps neighbouring pages as children, and this test
                    // skips them.
                    if (page.getLeft() == pager.getScrollX()) {
                        print(page, indent + "  slide " + (i + 1) + ": ");
                    }
                }
            }
            // Puts the pager back on the first slide once the walk is done.
            pager.setCurrentItem(0, false);
        } else if (view instanceof WebView) {
            System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The dots row is summed up as a count instead of printing each dot's text.
            if (view.getId() == com.talvono.teambiz.R.id.layoutDots) {
                System.out.println(indent + "dots: " + group.getChildCount());
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
