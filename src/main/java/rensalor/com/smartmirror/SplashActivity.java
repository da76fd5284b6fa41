/*
 * Shows a splash screen for three seconds, then opens settings, the dashboard or login. The choice
 * depends on the stored save mode, the login state and whether a clock format has been saved.
 * Before that it prepares TLS support and applies the user's saved language. The delayed runnable
 * is removed on destroy or back, so it cannot start another screen afterwards.
 */
package rensalor.com.smartmirror;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.security.ProviderInstaller;

import java.util.HashMap;

import javax.net.ssl.SSLContext;

import utils.AppSession;
import utils.LocaleHelper;
import utils.SharedPreference;
import utils.Utility;

public class SplashActivity extends AppCompatActivity {
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private Typeface bold, normal;
    private TextView txt_mysmart;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    private AppSession appSession;
    private HashMap<String, String> userMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appSession = new AppSession(this);
        enableTLSV2();

        // The saved language is applied before any routing, so the next screen opens in that
        // locale.
        LocaleHelper.setLocaleForAllVersions(this, new AppSession(SplashActivity.this).getUserLanguage());

        try {
            // If the saved map cannot be loaded, userMap stays empty. No clock format is then
            // found, so routing goes to the settings screen.
            userMap = SharedPreference.loadMap(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        normal = Utility.getMedium(getApplicationContext());
        bold = Utility.getBold(getApplicationContext());

        mRunnable = new Runnable() {
            @Override
            public void run() {


                // "0" means settings are stored locally, so no login is needed. Any other value
                // requires a saved user id first. In both cases a missing clock format sends the
                // user to settings before the dashboard.
                if (appSession.getSaveCloudOrLocally().equals("0")) {
                    if (!userMap.containsKey(SettingActivity.ClockFormat)) {
                        openSettingScreen();
                    } else {
                        openDashBoardScreen();
                    }

                } else {

                    if (!(new AppSession(getApplicationContext()).getUserId()).equals("") && !(new AppSession(getApplicationContext()).getUserId()).equals(null)) {
                        if (!userMap.containsKey(SettingActivity.ClockFormat)) {
                            openSettingScreen();
                        } else {
                            openDashBoardScreen();
                        }

                    }
                    else {
                        // Without a user id in cloud mode, the login screen opens instead.
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }


        };
        // The routing runs once, 3000 ms after creation.
        mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGTH);

    }


    /**
     * Each route calls finish(), so pressing back on the next screen does not return here.
     */
    private void openSettingScreen() {
        Intent intent = new Intent(SplashActivity.this, SettingActivity.class);
        startActivity(intent);
        finish();
    }

    private void openDashBoardScreen() {
        Intent intent = new Intent(SplashActivity.this, DashBoard.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a destroyed splash from opening a screen later.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity, and the pending route is then cancelled as
        // well.
        super.onBackPressed();
        try {
            mHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Installs the security provider and prepares a TLSv1.2 context
    private void enableTLSV2() {
        // Any failure, such as Play Services being unavailable, is swallowed so startup continues.
        // The created context and engine are local and are not kept or installed as a default.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (Exception anException) {

        }
    }
}
