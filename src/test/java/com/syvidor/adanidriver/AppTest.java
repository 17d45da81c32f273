package com.syvidor.adanidriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvidor.adanidriver.activity.HomePage;
import com.syvidor.adanidriver.activity.LoginActivity;
import com.syvidor.adanidriver.activity.SpashScreen;
import com.syvidor.adanidriver.activity.TimerActService;
import com.syvidor.adanidriver.firebase.MyFirebaseMessagingService;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement backend from stubs/server runs on the port
 * Constants.BASE_URL names, with its seed data loaded afresh for every test. All tests share one
 * graphics mode, so they run in one sandbox that holds the one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static StubServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = new StubServer(Paths.get("stubs/server/seed.txt"));
            server.start(8099);
        }
        server.reset();
        // PreferenceUtil keeps the first context's preferences; each test has a new application.
        Field preferences = PreferenceUtil.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // The app's other statics outlive a test too.
        SpashScreen.strCheckNotify = "0";
        Field inFlight = TimerActService.class.getDeclaredField("intchkRequest");
        inFlight.setAccessible(true);
        inFlight.set(null, 0);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Logs in on the login screen and returns the screen the app opens next. */
    protected static Intent logIn(String username, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtemailid, username);
        type(login, R.id.edtpassword, password);
        click(login, R.id.btn_login);
        return waitForStart(login);
    }

    /** Logs a driver who holds a vehicle in and opens the home page the app goes to. */
    protected static HomePage home(String username, String password) throws Exception {
        Intent next = logIn(username, password);
        assertStarted(HomePage.class, next);
        return open(next);
    }

    /** Hands the messaging service a push whose data holds, in order, a status, a body and a title. */
    protected static void push(String status, String body, String title) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("body", body);
        data.put("title", title);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, null));
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Taps a view that opens another screen at once, and opens that screen. */
    protected static <T extends Activity> T tapToOpen(Activity from, int id, Class<T> expected) throws Exception {
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertStarted(expected, next);
        return open(next);
    }

    /** Brings an opened screen back to the front, as when the screen on top of it finishes. */
    protected static void backTo(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    /** Closes the screens a test opened, which stops their timers before the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        opened.clear();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    protected static void assertStarted(Class<?> expected, Intent intent) {
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
