/*
 * Base class for the app's screen tests. It starts one backend per test class and points the app's
 * API base URL property at it. It also gives the subclasses helpers that start activities, click,
 * type, read text and toasts, and idle the main looper. await polls a condition for up to 10
 * seconds, because backend answers arrive on other threads and only reach the screens when the
 * main looper runs. post and signUp call the backend over HTTP without going through the app.
 */
package com.zenvatro.alifunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvatro.alifunction.backend.BackendServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in for a test class and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 is passed, and the URL is then read back from the running server.
        backend = BackendServer.start(0);
        System.setProperty(AppConfig.API_BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so later test classes do not pick up a stopped backend's address.
        System.clearProperty(AppConfig.API_BASE_URL_PROPERTY);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // Builds the class named by the intent's component, so the intent must name one.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through resume and makes it visible; idling then runs
            // work it posted on the way.
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app asked to start last, or null. */
    protected static Intent started() {
        // Each call takes the next recorded start off the queue, so successive calls see
        // successive activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a button with none fails
        // here.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles the main looper until the condition holds (the backend answers off the main thread). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle and each 10 ms sleep; if it still fails after
        // 10 seconds, the assertion ends the test.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Sends a request, closes the screen before its answer reaches it, then lets it arrive: nothing may fail. */
    protected static void closeBeforeTheAnswer(ActivityController<?> screen, Runnable request) {
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver, such as an answer for a disposed subscriber, are collected
        // here instead of being thrown.
        RxJavaPlugins.setErrorHandler(errors::add);
        // the request runs at once on this thread, and its answer waits on the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            request.run();
            // The screen is destroyed before the main looper runs the queued answer, which idle()
            // then delivers.
            screen.pause().stop().destroy();
            idle();
            assertEquals(List.of(), errors);
        } finally {
            // Null restores RxJava's default handlers for the tests that follow.
            RxJavaPlugins.setErrorHandler(null);
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** Calls the backend directly, as another user's app would. */
    protected static JsonObject post(String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("token", token);
        }
        // The response body must be JSON with an object at the top level.
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** Signs a user up through the backend; answers its session data (token, userInfo). */
    protected static JsonObject signUp(String phone, String password, String shareId) throws Exception {
        post("user/send_code", null, "{\"phone\":\"" + phone + "\"}");
        // The values are spliced into the JSON text as they stand, so they must contain no quotes
        // or backslashes. The code comes from the backend after send_code, so sign-up passes the
        // check.
        return post("user/sign_up", null, "{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"code\":\"" + backend.codeFor(phone) + "\",\"share_id\":\"" + shareId + "\"}")
                .getAsJsonObject("data");
    }
}
