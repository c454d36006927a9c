/*
 * Starts a BackendServer once per class and publishes its base URL as a system property before the
 * application exists. The test prints both URLs so a mismatch shows. It sets up LauncherActivity,
 * then sets up the activity the launcher started, passing the same intent so its extras arrive.
 * After idling the main looper, it walks the decor view tree and prints each visible view that has
 * an id or text.
 */
package com.zenvatro.alifunction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatro.alifunction.backend.BackendServer;
import com.zenvatro.alifunction.ui.activity.LauncherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher in Robolectric, with the backend stand-in on 127.0.0.1 and the API
 * base URL pointed at it, and prints what the first screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static BackendServer backend;

    /** Runs before Robolectric creates MutiApplication, whose AppConfig reads the base URL. */
    @BeforeClass
    public static void startBackend() throws java.io.IOException {
        backend = BackendServer.start(0);
        System.setProperty(AppConfig.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + backend.baseUrl() + ", app talks to "
                + ((MutiApplication) RuntimeEnvironment.getApplication()).getAppConfig().getApiBaseUrl());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // This is null if the launcher started no activity, and the next line would then throw.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing next as the intent gives the screen the extras the launcher put on it.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("first screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID (-1) and 0 yield no name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        // A TextView shows its text; any other view shows its content description, which may be
        // null.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // A view is printed only with an id or non-empty text, but its children are still walked.
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? ": " + text : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
