/*
 * Base activity that applies the user's language on every start and, for a logged-in user, syncs
 * settings from the server every ten minutes. A Timer thread posts each tick to a Handler. The
 * Handler either runs GetSettings when online or applies the stored settings when offline.
 * GetSettings copies the server's settings into SettingActivity.userMap, saved preferences and
 * AppSession. Its onPostExecute then calls SettingActivity.setValueFromMap to apply them. onStop
 * cancels the timer and onStart schedules a new one. setupUI hides the soft keyboard on touches
 * outside text fields.
 */
package rensalor.com.smartmirror;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerUtilty;

import utils.AppSession;
import utils.ConnectionDetector;
import utils.LocaleHelper;
import utils.SharedPreference;
import utils.Utility;

public class BaseActivity extends FragmentActivity {
    /**
     * Set from the "message" field of each parsed settings response.
     */
    private String Message = "";
    private ProgressDialog mProgressDialog;
    /**
     * Created at construction so onStop can cancel it even when onStart took the logged-out branch
     * and scheduled nothing.
     */
    private Timer syncTimer = new Timer();
    private TimerTask doAsynchronousTask;
    /**
     * "1" until the first GetSettings completes, then "2"; only the first sync of this activity
     * instance shows the progress dialog.
     */
    private String FirstTimeProgressDialog = "1";

    @Override
    protected void onStop() {
        super.onStop();
        syncTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocaleHelper.setLocaleForAllVersions(this, new AppSession(this).getUserLanguage());
        if (!new AppSession(this).getUserId().equals("")) {
            callAsynchronousTaskForSettingsSync();
        } else {
            new SettingActivity(this).setValueFromMap();
        }
    }

    /**
     * Delay 0 runs the first sync immediately, then every 600000 ms, that is 10 minutes. A fresh
     * Timer is needed because onStop cancelled the previous one.
     */
    public void callAsynchronousTaskForSettingsSync() {
        // Bound to the calling thread's looper, which is the main thread when called from onStart.
        final Handler handler = new Handler();
        syncTimer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {

                // TimerTask.run executes on the Timer's background thread; posting moves the
                // connectivity check, AsyncTask start and settings application onto the Handler's
                // thread.
                handler.post(new Runnable() {
                    public void run() {
                        // Exceptions from either branch are discarded; the Timer keeps firing on
                        // its schedule regardless.
                        try {
                            ConnectionDetector connect = new ConnectionDetector(BaseActivity.this);
                            if (connect.isConnectingToInternet()) {
                                new GetSettings().execute();
                            } else {

                                // Offline: applies the settings already held locally instead of
                                // fetching.
                                new SettingActivity(getApplicationContext()).setValueFromMap();

                                new AppSession(getApplicationContext()).getPaymentStatus().equals("1");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        syncTimer.schedule(doAsynchronousTask, 0, 600000); //execute in every 10 min
    }

    /**
     * Asks ActivityManager for the single most recent running task and returns the class name of
     * its top activity; the package name is read but not returned.
     */
    private String getCurrentActivity() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground task.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        Log.d("topActivity", "CURRENT Activity ::"
                + taskInfo.get(0).topActivity.getClassName());

        String pkgName = taskInfo.get(0).topActivity
                .getPackageName();
        String activityName = taskInfo.get(0).topActivity
                .getClassName();

        return activityName;
    }

    /**
     * Fetches the current user's settings off the main thread and, on completion, applies them on
     * the main thread.
     */
    private class GetSettings extends AsyncTask<Void, Void, Void> {

        /**
         * Raw response body and the fields parsed from it.
         */
        String response = "", responsemsg = "", paymentStatus = "", Status="", deviceToken = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shows a non-cancelable dialog only for the first sync, so later ten-minute syncs
                // run without blocking the screen.
                if (FirstTimeProgressDialog.equals("1"))
                {
                    mProgressDialog = new ProgressDialog(BaseActivity.this);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setMessage("Loading...");
                    mProgressDialog.show();
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServerUtilty serverUtilty = new ServerUtilty(BaseActivity.this);
                // The request is keyed by the stored user id; the body is expected to be a JSON
                // object.
                response = serverUtilty.getSettings(new AppSession(getApplicationContext()).getUserId());
                JSONObject msgJsonobj = null;
                try {
                    // getString throws JSONException when a key is missing; if any of these four
                    // keys is absent, nothing is stored, including the payment status.
                    msgJsonobj = new JSONObject(response);
                    Status = msgJsonobj.getString("statuscode");
                    Message = msgJsonobj.getString("message");
                    paymentStatus = msgJsonobj.getString("paymentStatus");
                    deviceToken = msgJsonobj.getString("deviceToken");
                    // Payment status is saved for every parsed response, whatever the status code.
                    new AppSession(BaseActivity.this).storePaymentStatus(paymentStatus);
                    // Only status "200" updates the settings; any other code leaves the local map
                    // unchanged.
                    if (Status.equals("200")) {
                        JSONArray settings = msgJsonobj.getJSONArray("Result");
                        // Settings are copied only when "Result" is non-empty and the server's
                        // deviceToken differs from the stored one. For example, with a stored
                        // token "A", a server token "A" skips the copy and "B" applies it.
                        if (settings.length() > 0 && !deviceToken.equals(new AppSession(getApplicationContext()).getDeviceToken())) {
                            // Every entry writes the same keys, so with several entries the last
                            // one wins; the map is saved after each entry.
                            for (int i = 0; i < settings.length(); i++) {
                                JSONObject data = settings.getJSONObject(i);
                                // Maps JSON names to userMap keys; a missing key throws and ends
                                // the loop, leaving this entry's earlier puts in the static map
                                // but unsaved.
                                SettingActivity.userMap.put(SettingActivity.USERID, data.getString("userID"));
                                SettingActivity.userMap.put(SettingActivity.ClockFormat, data.getString("clockFormat"));
                                SettingActivity.userMap.put(SettingActivity.HomeLocation, data.getString("homeLocation"));
                                SettingActivity.userMap.put(SettingActivity.WEATHERSTATUS, data.getString("weatherStatus"));

                                SettingActivity.userMap.put(SettingActivity.MorningStartTime, data.getString("morningStartTime"));
                                SettingActivity.userMap.put(SettingActivity.MorningEndTime, data.getString("morningEndTime"));
                                SettingActivity.userMap.put(SettingActivity.DayStartTime, data.getString("dayStartTime"));
                                SettingActivity.userMap.put(SettingActivity.DayEndTime, data.getString("dayEndTime"));
                                SettingActivity.userMap.put(SettingActivity.EveningStartTime, data.getString("eveningStartTime"));
                                SettingActivity.userMap.put(SettingActivity.EveningEndTime, data.getString("eveningEndTime"));

                                SettingActivity.userMap.put(SettingActivity.TrainInformation, data.getString("trainInfo"));
                                SettingActivity.userMap.put(SettingActivity.TrainFromStationCode, data.getString("trainFromStationCode"));
                                SettingActivity.userMap.put(SettingActivity.TrainToStationCode, data.getString("trainToStationCode"));
                                SettingActivity.userMap.put(SettingActivity.TrainFrom, data.getString("trainFrom"));
                                SettingActivity.userMap.put(SettingActivity.TrainTo, data.getString("trainTo"));

                                SettingActivity.userMap.put(SettingActivity.RoadInformation, data.getString("roadInfo"));
                                SettingActivity.userMap.put(SettingActivity.RoadFrom, data.getString("roadFrom"));
                                SettingActivity.userMap.put(SettingActivity.RoadFromLat, data.getString("roadFromLat"));
                                SettingActivity.userMap.put(SettingActivity.RoadFromLong, data.getString("roadFromLong"));
                                SettingActivity.userMap.put(SettingActivity.RoadTo, data.getString("roadTo"));
                                SettingActivity.userMap.put(SettingActivity.RoadToLat, data.getString("roadToLat"));
                                SettingActivity.userMap.put(SettingActivity.RoadToLong, data.getString("roadToLong"));

                                SettingActivity.userMap.put(SettingActivity.TubeInformation, data.getString("tubeInfo"));
                                SettingActivity.userMap.put(SettingActivity.CalenderInformation, data.getString("calendarInfo"));

                                SettingActivity.userMap.put(SettingActivity.NewsInformation, data.getString("newsInfo"));
                                SettingActivity.userMap.put(SettingActivity.NewsChannel, data.getString("newsChannel"));
                                SettingActivity.userMap.put(SettingActivity.NewsHeadLines, data.getString("newsHeadLines"));

                                SettingActivity.userMap.put(SettingActivity.UpdateInfo, data.getString("updateInfo"));
                                SettingActivity.userMap.put(SettingActivity.Email, data.getString("account"));
                                SettingActivity.userMap.put(SettingActivity.Password, data.getString("password"));

                                SettingActivity.userMap.put(SettingActivity.ClockType, data.getString("clockType"));
                                SettingActivity.userMap.put(SettingActivity.FaceType, data.getString("clockFaceInfo"));

                                // Mirrors a subset into preferences read through Utility's keys.
                                Utility.setPref(getApplicationContext(), Utility.NewsChannels, data.getString("newsChannel"));
                                Utility.setPref(getApplicationContext(), Utility.HeadlinesCount, data.getString("newsHeadLines"));
                                Utility.setPref(getApplicationContext(), Utility.UpdateInfo, data.getString("updateInfo"));
                                Utility.setPref(getApplicationContext(), Utility.TrafficStartLat, data.getString("roadFromLat"));
                                Utility.setPref(getApplicationContext(), Utility.TrafficStartLong, data.getString("roadFromLong"));
                                Utility.setPref(getApplicationContext(), Utility.TrafficEndLat, data.getString("roadToLat"));
                                Utility.setPref(getApplicationContext(), Utility.TrafficEndLong, data.getString("roadToLong"));
                                Utility.setPref(getApplicationContext(), Utility.TrainFromStationCode, data.getString("trainFromStationCode"));
                                Utility.setPref(getApplicationContext(), Utility.TrainToStationCode, data.getString("trainToStationCode"));

                                // "OnC", "On" and "Off" select TempTypes[0]; any other
                                // weatherStatus value selects TempTypes[1].
                                if (data.getString("weatherStatus").equals("OnC") || data.getString("weatherStatus").equals("On") || data.getString("weatherStatus").equals("Off")) {
                                    Utility.setPref(getApplicationContext(), Utility.TempInfo, Utility.TempTypes[0]);
                                } else {
                                    Utility.setPref(getApplicationContext(), Utility.TempInfo, Utility.TempTypes[1]);
                                }

                                // Persists the whole map after each entry is copied.
                                SharedPreference.saveMap(SettingActivity.userMap, getApplicationContext());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Results reach the UI only through the static map, preferences and AppSession, not
            // through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Set after every completion, successful or not, so later syncs skip the dialog.
            FirstTimeProgressDialog = "2";
            // mProgressDialog is created by the first sync; on later syncs it still refers to that
            // dialog, which is already dismissed, so isShowing is false.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Applies userMap on the main thread whether or not this sync changed it.
            new SettingActivity(getApplicationContext()).setValueFromMap();
        }
    }

    /**
     * Recurses through the view tree and sets a listener on each non-EditText view, ViewGroups
     * included, that hides the keyboard. It replaces any OnTouchListener already set there.
     * Returning false leaves the touch for the view's normal handling.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Utility.hideSoftKeyboard(BaseActivity.this);
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

}
