package rensalor.com.smartmirror;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.ShadowGoogleApiAvailability;
import stubs.ShadowGoogleAuthUtil;
import stubs.StubServer;

// The start: `mvn -q test -Dtest=StartApp`. Robolectric hosts the app (MyApplication first), the stand-in
// servers answer its outside calls; SplashActivity is launched as Android's launcher does, and each activity
// the app starts is followed. Each screen's visible texts are printed and its picture saved in target/screens/.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleAuthUtil.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = AppHost.startServer();
        // The same action and category the launcher sends, so the splash starts as it would on a
        // device.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = AppHost.launch(SplashActivity.class, launcher);
        // At most 10 screens, so activities that keep starting one another cannot loop forever.
        // The loop ends when no further activity is started.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            // 3 s of idle covers the splash's delay; settle then lets the pending work answer.
            AppHost.idle(3000);
            AppHost.settle();
            String name = screen + "-" + activity.getClass().getSimpleName();
            System.out.println("== " + name + ": " + AppHost.texts(activity.getWindow().getDecorView()));
            AppHost.screenshot(activity, name);
            activity = AppHost.next(activity);
        }
        // Stopped here because no rule manages this server in this class.
        server.stop();
    }
}
