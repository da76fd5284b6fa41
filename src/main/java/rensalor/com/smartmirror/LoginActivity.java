/*
 * Handles the first-run choice between signing in and local-only use. The login button checks that
 * both fields are filled, then runs the Login task, which posts to ServerUtilty.login off the main
 * thread and reads a JSON reply. On success, onPostExecute stores the user id, email, password and
 * cloud flag in AppSession, then opens SettingActivity. The local button stores the local flag and
 * opens SettingActivity straight away. Either way this activity finishes, so Back does not return
 * to it.
 */
package rensalor.com.smartmirror;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import server.ServerUtilty;

import utils.AppSession;

// First run: sign in to keep the settings in the cloud, or keep them on this device only
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_local).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The email is trimmed but the password is not, so spaces in a password are kept.
                String email = et_email.getText().toString().trim();
                String password = et_password.getText().toString();
                // Empty input gets a toast and makes no network call.
                if (email.equals("") || password.equals("")) {
                    Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
                } else {
                    new Login().execute(email, password);
                }
                break;
            case R.id.btn_local:
                new AppSession(this).storeSaveCloudOrLocally("0");
                openSettingScreen();
                break;
        }
    }

    private void openSettingScreen() {
        startActivity(new Intent(LoginActivity.this, SettingActivity.class));
        // finish removes the login screen from the back stack.
        finish();
    }

    private class Login extends AsyncTask<String, Void, String> {
        /**
         * userId starts empty and is set only on status 200, so onPostExecute treats an empty
         * value as failure.
         */
        private String email, password, userId = "";

        @Override
        protected String doInBackground(String... params) {
            email = params[0];
            password = params[1];
            try {
                // Runs on a background thread; the body must be JSON with statuscode and message,
                // plus userID on success.
                JSONObject response = new JSONObject(new ServerUtilty(LoginActivity.this).login(email, password));
                if (response.getString("statuscode").equals("200")) {
                    userId = response.getString("userID");
                }
                // The server's message is returned on success and failure alike, but it is shown
                // only on failure.
                return response.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether network, a missing key or bad JSON, returns the network
                // error text and leaves userId empty.
                return getString(R.string.NETWORK_ERROR);
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the main thread, so it can show the toast or start the next activity.
            if (userId.equals("")) {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                return;
            }
            AppSession appSession = new AppSession(LoginActivity.this);
            appSession.storeUserId(userId);
            appSession.storeEmail(email);
            appSession.storePassword(password);
            // "1" selects cloud saving, paired with the user id stored just above.
            appSession.storeSaveCloudOrLocally("1");
            openSettingScreen();
        }
    }
}
