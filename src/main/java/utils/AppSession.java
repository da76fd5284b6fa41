/*
 * Reads and writes a few string values under fixed keys in one private SharedPreferences file.
 * Each store commits synchronously, so the value is on disk when the call returns and a new
 * AppSession on another screen reads it at once. Getters return a default when a key was never
 * stored.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

// The signed-in user and this device's choices, kept in the app's private preferences
public class AppSession {
    private static final String PREFS = "AppSession";
    private static final String USER_ID = "userId", EMAIL = "email", PASSWORD = "password",
            LANGUAGE = "language", CLOUD_OR_LOCALLY = "saveCloudOrLocally",
            PAYMENT_STATUS = "paymentStatus", DEVICE_TOKEN = "deviceToken";
    private SharedPreferences preferences;

    public AppSession(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void store(String key, String value) {
        // commit writes before returning, unlike apply; LoginActivity stores its values and then
        // immediately opens the next screen.
        preferences.edit().putString(key, value).commit();
    }

    public void storeUserId(String userId) {
        store(USER_ID, userId);
    }

    public String getUserId() {
        // An empty string means no user is signed in.
        return preferences.getString(USER_ID, "");
    }

    public void storeEmail(String email) {
        store(EMAIL, email);
    }

    public String getEmail() {
        return preferences.getString(EMAIL, "");
    }

    public void storePassword(String password) {
        store(PASSWORD, password);
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    public String getUserLanguage() {
        // Returns "en" when no language is stored.
        return preferences.getString(LANGUAGE, "en");
    }

    // "1": settings kept in the cloud for the signed-in user, "0": on this device only
    public void storeSaveCloudOrLocally(String value) {
        store(CLOUD_OR_LOCALLY, value);
    }

    public String getSaveCloudOrLocally() {
        // Stays empty until one of the two choices is stored.
        return preferences.getString(CLOUD_OR_LOCALLY, "");
    }

    public void storePaymentStatus(String paymentStatus) {
        store(PAYMENT_STATUS, paymentStatus);
    }

    public String getPaymentStatus() {
        // Defaults to "0", which PaymentActivity shows as not paid because only "1" counts as
        // paid.
        return preferences.getString(PAYMENT_STATUS, "0");
    }

    public void storeDeviceToken(String deviceToken) {
        store(DEVICE_TOKEN, deviceToken);
    }

    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, "");
    }
}
