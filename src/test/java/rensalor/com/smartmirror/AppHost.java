package rensalor.com.smartmirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ServerUtilty;
import stubs.StubServer;
import utils.AppSession;
import utils.SharedPreference;
import utils.Utility;

// The host's part for the start and the tests: the stand-in servers, launching activities as Android does
final class AppHost {

    /**
     * Points the app's requests at the stub by storing its address under ServerAddress.
     */
    static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        Utility.setPref(RuntimeEnvironment.getApplication(), ServerUtilty.ServerAddress, server.address());
        return server;
    }

    // A test's stand-in servers: started before it, the app pointed at them, stopped after it
    static class Server extends ExternalResource {
        StubServer stub;

        @Override
        protected void before() throws Exception {
            stub = startServer();
        }

        @Override
        protected void after() {
            for (ActivityController<?> controller : launched) { // their timers stop with them
                controller.pause().stop().destroy();
            }
            // The list is static and shared by every test, so it is emptied here to stop the next
            // test tearing these down again.
            launched.clear();
            stub.stop();
        }
    }

    // Settings saved on this device only: the given key/value pairs over a digital 24 h clock, London, and a
    // morning window that with the evening one (23:59 to 00:01) covers every minute of the day
    static void saveSettings(String... keyValues) {
        // "0" is the local-only choice, so the app does not load settings from the server.
        new AppSession(RuntimeEnvironment.getApplication()).storeSaveCloudOrLocally("0");
        HashMap<String, String> map = new HashMap<>();
        String[] defaults = {SettingActivity.ClockFormat, "24", SettingActivity.ClockType, "1", SettingActivity.HomeLocation, "London",
                SettingActivity.WEATHERSTATUS, "Off", SettingActivity.MorningStartTime, "00:00", SettingActivity.MorningEndTime, "23:59",
                SettingActivity.DayStartTime, "23:59", SettingActivity.DayEndTime, "23:59", SettingActivity.EveningStartTime, "23:59",
                SettingActivity.EveningEndTime, "00:01"};
        // Defaults go in first, so a caller's pair overrides a default. keyValues must come in
        // pairs: an odd count fails on the last key.
        for (String[] pairs : new String[][]{defaults, keyValues}) {
            for (int i = 0; i < pairs.length; i += 2) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        SharedPreference.saveMap(map, RuntimeEnvironment.getApplication());
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    static <T extends Activity> ActivityController<T> controller(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller;
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return controller(activity, intent).get();
    }

    // Runs what is due on the main thread for the given time
    static void idle(long millis) {
        // Moves the main looper's clock forward and runs what falls due in that span; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Lets background work (AsyncTasks, HTTP) finish, running the main thread meanwhile
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. It returns without failing if the condition
        // never holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs what the last background answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the screen's background calls answer
    static void settle() throws InterruptedException {
        // Wall-clock time, so up to 30 rounds of waitFor.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    // The activity that this one started, launched as Android would, or null
    static Activity next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Launched with the started intent, so its extras reach the new activity and it is torn
        // down after the test.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Visible, non-empty texts in depth-first order. A view that is not visible hides its whole
     * subtree.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 1080×1920 layout, so the picture does not depend on the test window. At ARGB_8888
        // the bitmap takes 1080·1920·4 = 8,294,400 bytes.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A path relative to the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
