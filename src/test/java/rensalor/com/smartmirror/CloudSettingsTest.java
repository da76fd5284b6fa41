/*
 * Robolectric tests of sign-in and the cloud settings path against the test server. signIn fills
 * both fields, taps the button and waits for the screen to finish. The tests then check the stored
 * session, the failure toast, the local-only choice, the upload on Save and the download on a
 * device with nothing saved.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.AppSession;
import utils.SharedPreference;

// Sign-in, and a signed-in user's settings going up on Save and coming back by the sync
@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginActivity signIn(String email, String password) throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // When sign-in fails the screen stays open, so this wait runs its full 200 rounds of 50
        // ms, about ten seconds, before returning.
        AppHost.waitFor(login::isFinishing);
        return login;
    }

    @Test
    public void signInStoresTheAccountAndOpensSettings() throws Exception {
        LoginActivity login = signIn("anna@example.com", "mirror2024");
        AppSession session = new AppSession(context);
        // The server's id for this account is "101", and a signed-in device is stored as saving to
        // the cloud with "1".
        assertEquals("101", session.getUserId());
        assertEquals("1", session.getSaveCloudOrLocally());
        SettingActivity settings = (SettingActivity) AppHost.next(login);
        assertEquals("anna@example.com", ((android.widget.TextView) settings.findViewById(R.id.txt_account)).getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheUserOnSignIn() throws Exception {
        LoginActivity login = signIn("anna@example.com", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        login = signIn("", "mirror2024");
        assertFalse(login.isFinishing());
        // An empty email stores no user id.
        assertEquals("", new AppSession(context).getUserId());
    }

    @Test
    public void localOnlyChoiceOpensSettingsWithoutAnAccount() throws Exception {
        LoginActivity login = AppHost.launch(LoginActivity.class, new Intent());
        // The local button stores "0" and starts the settings screen; only the started intent is
        // checked.
        login.findViewById(R.id.btn_local).performClick();
        assertEquals("0", new AppSession(context).getSaveCloudOrLocally());
        assertEquals(SettingActivity.class.getName(), org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveUploadsAndTheSyncBringsTheSettingsBack() throws Exception {
        SettingActivity settings = (SettingActivity) AppHost.next(signIn("anna@example.com", "mirror2024"));
        // Lets the screen's first server calls answer before the field is changed.
        AppHost.settle();
        // The field is reached through SettingActivity's static txt_homelocation, not through the
        // screen instance.
        SettingActivity.txt_homelocation.setText("Paris");
        settings.findViewById(R.id.txt_save).performClick();
        AppHost.waitFor(settings::isFinishing);
        // The server keeps each user's uploaded settings by user id, including the id itself.
        assertEquals("Paris", server.stub.settingsOf("101").get("homeLocation"));
        assertEquals("101", server.stub.settingsOf("101").get("userID"));

        // another device of the same user: nothing saved locally
        SharedPreference.saveMap(new HashMap<>(), context);
        // With the saved map emptied, the static userMap and the device token are cleared too, so
        // the next screen starts as on another device. userMap is static and outlives the first
        // screen.
        SettingActivity.userMap.clear();
        new AppSession(context).storeDeviceToken("");
        settings = AppHost.launch(SettingActivity.class, new Intent());
        AppHost.waitFor(() -> "Paris".equals(SettingActivity.txt_homelocation.getText().toString())); // filled after the save
        // The synced value is written to the local map as well as shown.
        assertEquals("Paris", SharedPreference.loadMap(context).get(SettingActivity.HomeLocation));
        assertEquals("Paris", SettingActivity.txt_homelocation.getText().toString());
    }

    @Test
    public void deviceWithoutAccountDoesNotAskTheServer() throws Exception {
        new AppSession(context).storeSaveCloudOrLocally("0");
        AppHost.launch(SettingActivity.class, new Intent());
        // After 1.5 seconds on a local-only device, no dialog has appeared.
        AppHost.settle();
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
