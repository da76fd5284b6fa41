/*
 * Launches SplashActivity, lets 3000 ms pass and names the activity it starts next. No stored
 * session leads to LoginActivity. Local mode ("0") with no saved settings leads to
 * SettingActivity. Local mode with a saved ClockFormat leads to DashBoard, and a map holding only
 * that one key is enough.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AppSession;
import utils.SharedPreference;

// The start's three routes, after the splash's 3 s
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    private String routeAfterSplash() throws Exception {
        SplashActivity splash = AppHost.launch(SplashActivity.class, new Intent());
        // Three seconds matches the splash delay, so its navigation has run before the next
        // activity is read.
        AppHost.idle(3000);
        return AppHost.next(splash).getClass().getSimpleName();
    }

    @Test
    public void firstRunGoesToSignIn() throws Exception {
        assertEquals("LoginActivity", routeAfterSplash());
    }

    @Test
    public void localModeWithoutSettingsGoesToSettings() throws Exception {
        new AppSession(RuntimeEnvironment.getApplication()).storeSaveCloudOrLocally("0");
        assertEquals("SettingActivity", routeAfterSplash());
    }

    @Test
    public void savedClockFormatGoesToDashboard() throws Exception {
        new AppSession(RuntimeEnvironment.getApplication()).storeSaveCloudOrLocally("0");
        HashMap<String, String> settings = new HashMap<>();
        settings.put(SettingActivity.ClockFormat, "24");
        SharedPreference.saveMap(settings, RuntimeEnvironment.getApplication());
        assertEquals("DashBoard", routeAfterSplash());
    }
}
