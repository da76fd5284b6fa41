/*
 * Runs a full-screen mirror dashboard that shows a digital or analog clock, the date, the current
 * temperature and a strip of information pages chosen from saved settings and the time of day.
 * onCreate binds the views, starts the Google Calendar account and request chain, and builds the
 * pages through addFragments, which also loads userMap, the settings map that every getter and
 * visibility check reads. onResume starts a one-minute timer that refreshes the clock, switches a
 * dimmed night layout on or off and fetches weather. A second timer runs RemindTask, which steps
 * through the pages at the configured interval and rebuilds them once it passes the last one.
 */
package rensalor.com.smartmirror;

import Adapter.ViewPagerAdapter;

import DTO.EventsDTO;
import DTO.NewsDTO;
import DTO.NextDaysModel;
import DTO.NextHoursModel;
import DTO.TrafficDTO;
import DTO.TrainService;
import DTO.TubeDTO;
import DTO.WeatherCodeModel;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.APIRequest;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.google.gson.JsonObject;
import com.imankur.analogclockview.AnalogClock;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pager.CalanderPager;
import pager.NewsPager;
import pager.TrafficPager;
import pager.TrainPager;
import pager.TubePager;
import pager.WeatherFragment;
import pager.WebPageFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.ServerUtilty;

import utils.ConnectionDetector;
import utils.NonSwipeableViewPager;
import utils.PermissionsChecker;
import utils.SharedPreference;
import utils.SwipeDirection;
import utils.Utility;

/**
 * Handles its own permission callbacks for the calendar account flow and its own clicks for the
 * settings button and the tap-to-show areas.
 */
public class DashBoard extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Created and shown only on the first weather fetch, while FirstTime is true, and dismissed
     * when that first response or failure arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * All five temperature labels get the same value and icon in getWeatherData; the settings for
     * clock type and face decide which of them are visible.
     */
    private TextView txt_time, txt_Temp, txt_date, txt_temp_analog, txt_temp_analog_large, txt_temp_analog_right, txt_temp_analog_large_right;

    private AnalogClock analog_clock_one, analog_clock_two, analog_clock_three, analog_clock_four, analog_clock_five, analog_clock_six;
    private AnalogClock analog_clock_one_large, analog_clock_two_large, analog_clock_three_large, analog_clock_four_large, analog_clock_five_large, analog_clock_six_large;
    private LinearLayout ll_first, ll_second, ll_watch_small, ll_watch_large, ll_digital, ll_analog, ll_visible_setting, ll_firstspace, ll_secondspace;
    private Typeface normal, bold;
    /**
     * These public static lists outlive any one activity instance; removeHandlerCallBack clears
     * only the news, next-hours and next-days lists, through clearArrayListData.
     */
    public static List<TrainService> dummyTrainList = new ArrayList<>();
    public static ArrayList<NewsDTO> dummyNewsList = new ArrayList<>();
    public static ArrayList<TrafficDTO> dummyTrafficList = new ArrayList<>();
    public static ArrayList<TubeDTO> dummyTubeList = new ArrayList<>();
    public static ArrayList<EventsDTO> dummyEventList = new ArrayList<>();
    public static ArrayList<NextHoursModel> dummyNextHoursArrayList = new ArrayList<>();
    public static ArrayList<NextDaysModel> dummyNextDaysArrayList = new ArrayList<>();
    /**
     * Built in onCreate with the read-only calendar scope and exponential back-off. Its account
     * name is set either from activity preferences or from the account picker result.
     */
    public static GoogleAccountCredential mCredential;
    private Button mCallApiButton;
    /**
     * Holds the last temperature from the weather response, which the display code treats as
     * Fahrenheit and converts for the Celsius setting.
     */
    private float tempInFahrenheit;
    public static ArrayList<WeatherCodeModel> weatherCodeArrayList = new ArrayList<WeatherCodeModel>();
    private Context context;
    private WebView webview;
    public static FloatingActionButton fab;
    private FrameLayout parent_layout;
    /**
     * Computed once in onCreate; while it is true, every brightness change in this class is
     * skipped.
     */
    private boolean lacksPermissions;
    /**
     * Request codes that route results back into onActivityResult and EasyPermissions; each must
     * stay distinct.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    /**
     * Key under which the chosen account name is kept in this activity's private preferences, so
     * later launches skip the picker.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";

    private static final String[] SCOPES = {CalendarScopes.CALENDAR_READONLY};
    private static final String BUTTON_TEXT = "Call Google Calendar API";
    private TimerTask doAsynchronousTask;
    ViewPagerAdapter viewPagerAdapter;
    NonSwipeableViewPager viewPager;
    List<Fragment> fragments = new ArrayList<Fragment>();
    FragmentManager fm = getSupportFragmentManager();
    private PermissionsChecker checker;
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    /**
     * Set when a web page fragment is built; RemindTask then checks whether the pager's current
     * item equals webPageFragmentPosition to toggle the full-screen WebView.
     */
    private boolean isWebPageAdded;
    private int webPageFragmentPosition;

    private Handler mHandlerBrightness = new Handler();
    private Runnable mRunnableBrighness;
    private final int BRIGHTNESS_DISPLAY_LENGTH = 10000;


    /**
     * Order matters here: views must be bound before setScreen and SetFont use them, the
     * credential must exist before getResultsFromApi reads it, and setScreen must run before
     * addFragments so TubePager gets the right Landscape flag.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard);
        // Kept in a public static list that code outside this activity can read.
        weatherCodeArrayList = Utility.getWeatherCodesList(DashBoard.this);
        // Together these flags keep the screen lit, turn it on when the activity starts and
        // dismiss the lock screen, as a mirror display needs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        normal = Utility.getMedium(getApplicationContext());
        bold = Utility.getBold(getApplicationContext());
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_Temp = (TextView) findViewById(R.id.txt_Temp);
        txt_temp_analog = (TextView) findViewById(R.id.txt_temp_analog);
        txt_temp_analog_large = (TextView) findViewById(R.id.txt_temp_analog_large);
        txt_temp_analog_right = (TextView) findViewById(R.id.txt_temp_analog_right);
        txt_temp_analog_large_right = (TextView) findViewById(R.id.txt_temp_analog_large_right);
        ll_first = (LinearLayout) findViewById(R.id.ll_first);
        ll_second = (LinearLayout) findViewById(R.id.ll_second);
        ll_watch_small = (LinearLayout) findViewById(R.id.ll_watch_small);
        ll_watch_large = (LinearLayout) findViewById(R.id.ll_watch_large);
        ll_digital = (LinearLayout) findViewById(R.id.ll_digital);
        ll_analog = (LinearLayout) findViewById(R.id.ll_analog);
        ll_visible_setting = (LinearLayout) findViewById(R.id.ll_visible_setting);
        ll_firstspace = (LinearLayout) findViewById(R.id.ll_firstspace);
        ll_secondspace = (LinearLayout) findViewById(R.id.ll_secondspace);

        analog_clock_one = (AnalogClock) findViewById(R.id.analog_clock_one);
        analog_clock_two = (AnalogClock) findViewById(R.id.analog_clock_two);
        analog_clock_three = (AnalogClock) findViewById(R.id.analog_clock_three);
        analog_clock_four = (AnalogClock) findViewById(R.id.analog_clock_four);
        analog_clock_five = (AnalogClock) findViewById(R.id.analog_clock_five);
        analog_clock_six = (AnalogClock) findViewById(R.id.analog_clock_six);

        analog_clock_one_large = (AnalogClock) findViewById(R.id.analog_clock_one_large);
        analog_clock_two_large = (AnalogClock) findViewById(R.id.analog_clock_two_large);
        analog_clock_three_large = (AnalogClock) findViewById(R.id.analog_clock_three_large);
        analog_clock_four_large = (AnalogClock) findViewById(R.id.analog_clock_four_large);
        analog_clock_five_large = (AnalogClock) findViewById(R.id.analog_clock_five_large);
        analog_clock_six_large = (AnalogClock) findViewById(R.id.analog_clock_six_large);

        webview = (WebView) findViewById(R.id.webview);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        parent_layout = (FrameLayout) findViewById(R.id.parent_layout);
        fab.setOnClickListener(this);
        parent_layout.setOnClickListener(this);
        ll_visible_setting.setOnClickListener(this);

        // The settings strip starts hidden.
        ll_visible_setting.setVisibility(View.GONE);
        checker = new PermissionsChecker(this);
        // Checked once at start; granting the permission later has no effect until the activity is
        // recreated.
        lacksPermissions = checker.lacksPermissions(Manifest.permission.WRITE_SETTINGS);
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        // May open the permission request or the account picker; the results come back through
        // onRequestPermissionsResult and onActivityResult, and both re-enter the same chain.
        getResultsFromApi();
        setScreen();
        SetFont();
        viewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        // Passes refresh time 0, since no page interval has elapsed yet.
        addFragments(0);


    }

    /**
     * Next insert index while addFragments builds the page list; it is reset to 0 on each rebuild.
     */
    private int FragmentNumber = 0;

    /**
     * Rebuilds the page list from scratch: it reloads userMap, restarts the page timer from page
     * 0, then adds news, weather, web page, calendar, traffic, tube and train pages in that fixed
     * order, each only if its setting and time window allow it right now. refreshTime is handed to
     * the news and weather pages; RemindTask passes the milliseconds it has accumulated.
     */
    private void addFragments(int refreshTime) {

        userMap = SharedPreference.loadMap(getApplicationContext());
        Log.i("FragmentsCalled", "FragmentsCalled");
        // A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and
        // replaced by a new instance before pageSwitcher schedules on it.
        if (timer != null) {
            timer.cancel();
        }
        FragmentNumber = 0;
        // Resets the next page index so the rebuilt list starts at its first page.
        page = 0;
        timer = new Timer();
        // The first tick has delay 0, but RemindTask posts its work with runOnUiThread. This
        // method runs on the main thread, so that work only runs after the adapter below has been
        // set. Example: an update interval of 15 gives a 15000 ms period.
        pageSwitcher(Utility.returnUpdateInfoTime(getApplicationContext()));
        Log.i("PageswitcherTime", "" + Utility.returnUpdateInfoTime(getApplicationContext()));
        if (fragments.size() > 0) {
            fragments.clear();
        }
        // Each visibility check reads userMap, which must have been reloaded just above.
        if (newsSectionVisible()) {
            Log.i("NewsSectionVisible", "NewsSectionVisible");
            fragments.add(FragmentNumber, new NewsPager(getApplicationContext(), this, refreshTime));
            FragmentNumber++;
        }

        if (weatherSectionVisible()) {
            fragments.add(FragmentNumber, new WeatherFragment(getCityname(), refreshTime));
            FragmentNumber++;
        }
        // Records this page's index so RemindTask can tell when the web page is on screen.
        if (webPageSectionVisible()) {
            isWebPageAdded = true;
            webPageFragmentPosition = FragmentNumber;
            fragments.add(webPageFragmentPosition, new WebPageFragment(getWebPageUrl()));
            FragmentNumber++;
        }
        if (calendarSectionVisible()) {
            Log.i("CalanderSectionVisible", "CalanderSectionVisible");


            fragments.add(FragmentNumber, new CalanderPager(getApplicationContext(), this));
            FragmentNumber++;
        }
        if (trafficSectionVisible()) {
            fragments.add(FragmentNumber, new TrafficPager(getApplicationContext(), this));
            FragmentNumber++;
        }

        if (tubeSectionVisible()) {
            fragments.add(FragmentNumber, new TubePager(getApplicationContext(), this, Landscape));
            FragmentNumber++;
        }
        // The last page does not advance FragmentNumber, since nothing is inserted after it.
        if (trainSectionVisible()) {
            fragments.add(FragmentNumber, new TrainPager(getApplicationContext(), this));
        }

        // A new adapter is made on every rebuild, replacing the old one in the pager.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
        // Swiping is disabled, so pages change only when RemindTask sets the current item.
        viewPager.setAllowedSwipeDirection(SwipeDirection.NONE);

        // With no pages and clock type "2", the large clock takes the freed space. With no pages
        // and any other clock type, both watch layouts keep their previous visibility. With at
        // least one page, the small clock is used.
        if (fragments != null) {
            if (fragments.size() == 0) {
                if (getClockAnalogOrDigital().equals("2")) {
                    ll_watch_small.setVisibility(View.GONE);
                    ll_watch_large.setVisibility(View.VISIBLE);
                }
            } else {
                ll_watch_small.setVisibility(View.VISIBLE);
                ll_watch_large.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reapplies immersive sticky full screen whenever the window regains focus, for example after
     * a dialog closes, so the bars stay hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


    }

    /**
     * Replaced in addFragments on every rebuild; onDestroy and removeHandlerCallBack cancel
     * whichever instance is current.
     */
    private Timer timer = new Timer();
    /**
     * Index of the next page RemindTask will show; it runs from 0 up to the adapter count, where a
     * rebuild resets it.
     */
    private int page = 0;

    /**
     * Converts seconds to milliseconds for the fixed-rate period. Example: 10 gives 10000 ms. The
     * value must be positive, because scheduleAtFixedRate throws IllegalArgumentException for a
     * period of 0 or less.
     */
    public void pageSwitcher(int seconds) {
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }


    /**
     * A tap on the background or the settings strip shows the settings button for ten seconds.
     * Tapping that button stops both timers and clears the shared lists before opening settings
     * and finishing this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_visible_setting:
                setSettingIconVisible();
                break;
            case R.id.parent_layout:
                setSettingIconVisible();
                break;
            case R.id.fab:
                removeHandlerCallBack();
                startActivity(new Intent(DashBoard.this, SettingActivity.class));
                finish();
                break;
        }
    }

    /**
     * Leaving with back also stops both timers and any pending hide of the settings button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeHandlerCallBack();
    }

    /**
     * Cancels both timers so no tick reaches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        mainTimer.cancel();
    }

    /**
     * Runs every minute from callAsynchronousTask. Clock type "1" or empty shows the digital
     * layout and any other value shows the analog one. The face is refreshed, then the time, which
     * also updates night mode, and then the date, built as day of month, month name and year.
     */
    private void setTimeandDate() {

        if (getClockAnalogOrDigital().equals("1") || getClockAnalogOrDigital().equals("")) {
            ll_digital.setVisibility(View.VISIBLE);
            ll_analog.setVisibility(View.GONE);
        } else {
            ll_digital.setVisibility(View.GONE);
            ll_analog.setVisibility(View.VISIBLE);
        }
        changeAnalogClockFace();
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        int tmpYear = cal.get(Calendar.YEAR);
        setTime(getTwelveorTwentyFour());
        // Calendar.MONTH is zero-based, so index 2 yields the third month name.
        String date = cal.get(Calendar.DAY_OF_MONTH) + " " + getMonth(cal.get(Calendar.MONTH)) + " " + tmpYear;
        txt_date.setText(date);
    }

    /**
     * Empty until addFragments loads it; every setting getter and visibility check reads this map.
     */
    private HashMap<String, String> userMap = new HashMap<>();

    /**
     * "12" selects a 12-hour format with an AM/PM marker and a trailing space; any other value,
     * including empty, gives 24-hour time. Example: at 14:05 it shows "02:05 PM " or "14:05".
     */
    private void setTime(String twelveortwentyfour) {
        SimpleDateFormat sdf;
        Date currtime = new Date();
        if (twelveortwentyfour.equals("12")) {
            sdf = new SimpleDateFormat("hh:mm a ");
        } else {
            sdf = new SimpleDateFormat("HH:mm");
        }
        String currentTimeString = sdf.format(currtime);
        txt_time.setText(currentTimeString);

        // Night mode is rechecked on every clock update, so it changes within a minute of its
        // boundaries.
        currentTimeBetweenMorningandEvening();

    }


    /**
     * Decides whether the night window, from the evening end to the next morning start, contains
     * the current time. The window start is saved with its date in the checkForStart preference,
     * so it stays fixed across ticks that pass midnight. checkIfTimeChanged remembers the evening
     * end it was built from. Inside the window the dimmed layout ll_second is shown and brightness
     * is set to 0; outside it ll_first is shown, the saved window is cleared and brightness is set
     * to 255.
     */
    private void currentTimeBetweenMorningandEvening() {


        String currentTimeString = new SimpleDateFormat("HH:mm").format(new Date());
        // "HH:mm" always starts with a two-digit hour, so the first two characters parse as 0 to
        // 23.
        int currentHour = Integer.parseInt(currentTimeString.substring(0, 2));
        String eveningEndTime = userMap.get("eveningEndTime");
        String morningStartTime = userMap.get("morningStartTime");
        // Both settings must hold an HH:mm value; without them these lines throw, and the minute
        // tick ends in its catch.
        int eveningEndHour = Integer.parseInt(eveningEndTime.substring(0, 2));
        int morningStartHour = Integer.parseInt(morningStartTime.substring(0, 2));
        String setDeadLineWithDate = eveningEndTime;

        // If the evening end setting has changed since the window was saved, the saved start is
        // cleared so it is rebuilt from the new setting below.
        if (!Utility.getPref(getApplicationContext(), Utility.checkIfTimeChanged, "").equals("")) {
            if (!eveningEndTime.equals(Utility.getPref(getApplicationContext(), Utility.checkIfTimeChanged, ""))) {
                Utility.setPref(getApplicationContext(), Utility.checkForStart, "");
            }
        }

        String deadlineStartTimeWithDate = Utility.getPref(getApplicationContext(), Utility.checkForStart, "");
        String deadlineEndTimeWithDate = "";

        // No saved window yet: its start is derived from the evening end via Utility.parseDate and
        // saved along with the evening end it came from. The result must match the
        // "yyyy-MM-dd,HH:mm" pattern parsed further down.
        if (deadlineStartTimeWithDate.equals("")) {
            deadlineStartTimeWithDate = eveningEndTime;
            setDeadLineWithDate = deadlineStartTimeWithDate;
            deadlineStartTimeWithDate = Utility.parseDate(deadlineStartTimeWithDate);
            Utility.setPref(getApplicationContext(), Utility.checkForStart, deadlineStartTimeWithDate);
            Utility.setPref(getApplicationContext(), Utility.checkIfTimeChanged, eveningEndTime);
        }

        // Evening end and morning start fall on the same side of noon, and the window end is the
        // morning start as dated by parseDate. An hour of exactly 12 satisfies neither test and
        // falls to the else branch.
        if ((eveningEndHour > 12 && morningStartHour > 12) || (eveningEndHour < 12 && morningStartHour < 12)) {
            if (Utility.checkTimingsWithCurrent(morningStartTime)) {
                deadlineEndTimeWithDate = morningStartTime;
                deadlineEndTimeWithDate = Utility.parseDate(deadlineEndTimeWithDate);

                Log.i("deadEndTimeWithDate", deadlineEndTimeWithDate);
                Log.i("deadStartTimeWithDate", deadlineStartTimeWithDate);
            } else {
                deadlineEndTimeWithDate = morningStartTime;
                deadlineEndTimeWithDate = Utility.parseDate(deadlineEndTimeWithDate);
                Log.i("deadEndTimeWithDateS", deadlineEndTimeWithDate);
                Log.i("deadStartTimeWithDateS", deadlineStartTimeWithDate);

            }
        } else {
            // The hours straddle noon. Example: evening end 23:00 and morning start 06:00. At
            // 23:30 the end is tomorrow's 06:00 via increasedate; at 02:00 (hour below 12) it is
            // today's 06:00.
            if (currentHour >= 12) {
                setDeadLineWithDate = morningStartTime;
                setDeadLineWithDate = Utility.parseDate(setDeadLineWithDate);
                setDeadLineWithDate = Utility.increasedate(setDeadLineWithDate);
                deadlineEndTimeWithDate = setDeadLineWithDate;
                Log.i("deadEndTimeWithDateNew", deadlineEndTimeWithDate);
                Log.i("deadstaTimeWithDateNew", deadlineStartTimeWithDate);

            } else {
                setDeadLineWithDate = morningStartTime;
                setDeadLineWithDate = Utility.parseDate(setDeadLineWithDate);
                deadlineEndTimeWithDate = setDeadLineWithDate;
                Log.i("deadEndTimeWithDateNew", deadlineEndTimeWithDate);
                Log.i("deadstaTimeWithDateNew", deadlineStartTimeWithDate);

            }
        }

        // A bound that fails to parse stays 0. An unparsable end therefore makes the range test
        // below false, so the normal layout is shown.
        long start = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd,HH:mm", Locale.ENGLISH);
            Date d = f.parse(deadlineStartTimeWithDate);
            start = d.getTime();
        } catch (ParseException ignored) {
            ignored.printStackTrace();
        }

        long end = 0;
        try {
            SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd,HH:mm", Locale.ENGLISH);
            Date d2 = f2.parse(deadlineEndTimeWithDate);
            end = d2.getTime();
        } catch (ParseException ignored) {
            ignored.printStackTrace();
        }

        long time = System.currentTimeMillis();

        Log.i("time", String.valueOf(time));
        Log.i("time1", String.valueOf(start));
        Log.i("time2", String.valueOf(end));

        // Records the current time and both bounds, in epoch milliseconds, in the log kept by
        // Utility.
        Utility.appendLog(time + "," + start + "," + end);

        // Both ends are inclusive. Example: a saved start of 23:00, an end of 06:00 the next day
        // and a current time of 23:30 give night mode.
        if (start <= time && time <= end) {
            ll_first.setVisibility(View.GONE);
            ll_second.setVisibility(View.VISIBLE);
            Utility.appendLogVisibility(time + "," + start + "," + end + "GONE");
            if (!lacksPermissions) {
                Utility.setBrightness(getApplicationContext(), 0);
            }
        } else {
            // Clearing both preferences makes the next night's window be built fresh from the
            // settings and that day's date.
            Utility.setPref(getApplicationContext(), Utility.checkForStart, "");
            Utility.setPref(getApplicationContext(), Utility.checkIfTimeChanged, "");
            ll_first.setVisibility(View.VISIBLE);
            ll_second.setVisibility(View.GONE);
            Utility.appendLogVisibility(time + "," + start + "," + end + "VISIBLE");
            if (!lacksPermissions) {
                Utility.setBrightness(getApplicationContext(), 255);
            }
        }
    }

    /**
     * Replaced on every call to callAsynchronousTask and cancelled in onResume, onDestroy and
     * removeHandlerCallBack.
     */
    private Timer mainTimer = new Timer();

    /**
     * Schedules the once-a-minute refresh: the first run is immediate, then one every 60000 ms.
     * The TimerTask runs on the timer's thread and posts the work through a Handler. That Handler
     * is created on the calling thread, the main thread when called from onResume, so the view
     * updates run there.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        mainTimer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            setTimeandDate();
                            // Weather is fetched only for the statuses "OnC", "OnF" or "On"; any
                            // other value, including empty, hides the temperature but keeps its
                            // space.
                            if (getWeatherstatus().equals("OnC") || getWeatherstatus().equals("OnF") || getWeatherstatus().equals("On")) {
                                if (new ConnectionDetector(DashBoard.this).isConnectingToInternet()) {
                                    txt_Temp.setVisibility(View.VISIBLE);
                                    getWeather();
                                } else {
                                    Utility.ShowRedToast(DashBoard.this, getResources().getString(R.string.NETWORK_ERROR));
                                }
                            } else {
                                txt_Temp.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        };
        mainTimer.schedule(doAsynchronousTask, 0, 60000); // execute every 60000 ms
    }

    private void SetFont() {
        txt_time.setTypeface(normal);
        txt_Temp.setTypeface(normal);
        txt_date.setTypeface(normal);
    }

    /**
     * The setting string may contain "1", "2" and "3" for the morning, day and evening windows,
     * tested in that order, so "13" enables morning and evening. An evening window that starts at
     * or after noon and ends before noon crosses midnight and is split in two. Example: 18:00 to
     * 02:00 at 01:00 gives hours 18 and 1, and checkTimings("00:00", "02:00") is true. An evening
     * window starting before noon and ending after it matches none of the branches and returns
     * false.
     */
    private boolean newsSectionVisible() {

        if (userMap.containsKey("newsinformation")) {
            String newsInfoValue = userMap.get("newsinformation");
            if (newsInfoValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (newsInfoValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (newsInfoValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }

    /**
     * Same window rules as newsSectionVisible, read from the weather setting key.
     */
    private boolean weatherSectionVisible() {
        if (userMap.containsKey(SettingActivity.WeatherInformation)) {
            String weatherInfoValue = userMap.get(SettingActivity.WeatherInformation);
            if (weatherInfoValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (weatherInfoValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (weatherInfoValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }

    /**
     * Same window rules as newsSectionVisible, read from the web page setting key.
     */
    private boolean webPageSectionVisible() {
        if (userMap.containsKey(SettingActivity.WebPageInformation)) {
            String webPageValue = userMap.get(SettingActivity.WebPageInformation);
            if (webPageValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (webPageValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (webPageValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }

    /**
     * Same window rules as newsSectionVisible, read from the calendar setting key.
     */
    private boolean calendarSectionVisible() {
        if (userMap.containsKey("calenderinformation")) {
            String calenderInfoValue = userMap.get("calenderinformation");
            if (calenderInfoValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (calenderInfoValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (calenderInfoValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }

    /**
     * Same window rules as newsSectionVisible, read from the road setting key.
     */
    private boolean trafficSectionVisible() {
        if (userMap.containsKey("roadinformation")) {
            String roadInfoValue = userMap.get("roadinformation");
            if (roadInfoValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (roadInfoValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (roadInfoValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }

    /**
     * Same window rules as newsSectionVisible, read from the tube setting key.
     */
    private boolean tubeSectionVisible() {

        if (userMap.containsKey("tubeinformation")) {
            String tubeInfoValue = userMap.get("tubeinformation");
            if (tubeInfoValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (tubeInfoValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (tubeInfoValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }

    /**
     * Same window rules as newsSectionVisible, read from the train setting key.
     */
    private boolean trainSectionVisible() {
        if (userMap.containsKey("traininformation")) {
            String trainInfoValue = userMap.get("traininformation");
            if (trainInfoValue.contains("1") && checkTimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                return true;
            } else if (trainInfoValue.contains("2") && checkTimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                return true;
            } else if (trainInfoValue.contains("3")) {
                String startTime = userMap.get("eveningStartTime");
                String endTime = userMap.get("eveningEndTime");
                int time1 = Utility.getHoursOnly(startTime);
                int time2 = Utility.getHoursOnly(endTime);
                if ((time1 >= 12 && time2 >= 12) || (time1 < 12 && time2 < 12)) {
                    if (checkTimings(startTime, endTime)) {
                        return true;
                    }
                } else if (time1 >= 12 && time2 < 12) {
                    return checkTimings(startTime, "23:59") || checkTimings("00:00", endTime);
                }
            }
        }
        return false;
    }


    /**
     * Parses the start, the end and the current minute as HH:mm times on the same base day and
     * compares them. Because && binds tighter than ||, the result is true when start < now < end,
     * or when now equals start. Example for 09:00 to 12:00: 09:00 and 11:59 are inside, 12:00 is
     * not. A start later than the end matches only at the start minute, which is why callers split
     * evening windows that cross midnight.
     */
    private boolean checkTimings(String startTiming, String endTiming) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());
        // Current Time
        Date time1;
        Date time2;
        Date currentTime1;
        try {
            time1 = dateFormat.parse(startTiming);
            time2 = dateFormat.parse(endTiming);
            currentTime1 = dateFormat.parse(currentTime);
            return currentTime1.after(time1) && currentTime1.before(time2) || currentTime1.compareTo(time1) == 0;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Portrait shows both spacer layouts and landscape hides only the first. Any other orientation
     * value leaves the spacers and the Landscape flag unchanged.
     */
    private void setScreen() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_firstspace.setVisibility(View.VISIBLE);
            ll_secondspace.setVisibility(View.VISIBLE);
            Landscape = false;

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_firstspace.setVisibility(View.GONE);
            ll_secondspace.setVisibility(View.VISIBLE);
            Landscape = true;
        }
    }


    /**
     * Passed to TubePager when pages are built, so it must be set before addFragments runs.
     */
    private boolean Landscape = false;

    /**
     * Unlike setScreen, landscape here hides both spacers. Pages are rebuilt with refresh time 0,
     * so TubePager receives the new flag and the page cycle restarts from the first page.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_firstspace.setVisibility(View.GONE);
            ll_secondspace.setVisibility(View.GONE);
            Landscape = true;
            addFragments(0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_firstspace.setVisibility(View.VISIBLE);
            ll_secondspace.setVisibility(View.VISIBLE);
            Landscape = false;
            addFragments(0);

        }
    }


    /**
     * If the dimmed night layout is showing, brightness is raised to 255 so the device is not left
     * dark while this activity is away; onResume dims it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!lacksPermissions) {
            if (ll_second.getVisibility() == View.VISIBLE) {
                Utility.setBrightness(getApplicationContext(), 255);
            }
        }

    }

    /**
     * The old minute timer is cancelled before a new one starts, so only one runs at a time. Its
     * first tick runs immediately and recomputes the night layout.
     */
    @Override
    protected void onResume() {

        super.onResume();
        mainTimer.cancel();
        callAsynchronousTask();
        // Uses the layout state left by the last tick, before the new timer's first tick has run.
        if (!lacksPermissions) {
            if (ll_second.getVisibility() == View.VISIBLE) {
                Utility.setBrightness(getApplicationContext(), 0);
            }
        }
    }

    /**
     * Empty when unset; the trimmed name goes both to the weather page and into the weather
     * request URL.
     */
    private String getCityname() {
        String cityName = "";
        if (userMap.containsKey("homeLocation")) {
            cityName = userMap.get("homeLocation");
        }
        return cityName.trim();
    }

    /**
     * Trimmed URL for the web page fragment and the full-screen WebView; empty when unset.
     */
    private String getWebPageUrl() {
        String webPageLink = "";
        if (userMap.containsKey(SettingActivity.WebPageUrl)) {
            webPageLink = userMap.get(SettingActivity.WebPageUrl);
        }
        return webPageLink.trim();
    }

    /**
     * RemindTask shows the full-screen WebView only when this equals "On".
     */
    private String getWebPageFullScreen() {
        String webPageFullScreen = "";
        if (userMap.containsKey(SettingActivity.WebPageFullScreen)) {
            webPageFullScreen = userMap.get(SettingActivity.WebPageFullScreen);
        }
        return webPageFullScreen.trim();
    }

    private String getWeatherstatus() {
        String settingTag = "";
        if (userMap.containsKey("weatherStatus")) {
            settingTag = userMap.get("weatherStatus");
        }

        return settingTag;
    }

    /**
     * "12" selects the 12-hour format in setTime; anything else gives 24-hour time.
     */
    private String getTwelveorTwentyFour() {
        String settingTag = "";
        if (userMap.containsKey("clockFormat")) {
            settingTag = userMap.get("clockFormat");
        }
        return settingTag;
    }

    /**
     * "1" or empty means digital in setTimeandDate; "2" also chooses the large clock when there
     * are no pages.
     */
    private String getClockAnalogOrDigital() {
        String settingTag = "";
        if (userMap.containsKey("clockType")) {
            settingTag = userMap.get("clockType");
        }
        return settingTag;
    }


    /**
     * Expects a zero-based month index, 0 to 11 as from Calendar.MONTH, and uses the default
     * locale's month names.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    /**
     * Face values "1" to "6" choose which analog clock is passed first to
     * Utility.setClockVisibility, with the other five after it in order, for both the small and
     * the large set. Empty counts as "1". Any other value leaves the clocks and temperature labels
     * as they were.
     */
    private void changeAnalogClockFace() {
        String value = "";
        if (userMap.containsKey(SettingActivity.FaceType)) {
            value = userMap.get(SettingActivity.FaceType);
        }
        if (value.equals("1") || value.equals("")) {
            Utility.setClockVisibility(analog_clock_one, analog_clock_two, analog_clock_three, analog_clock_four, analog_clock_five, analog_clock_six, getApplicationContext());
            Utility.setClockVisibility(analog_clock_one_large, analog_clock_two_large, analog_clock_three_large, analog_clock_four_large, analog_clock_five_large, analog_clock_six_large, getApplicationContext());
            setClockCenterOrRight("1");
        } else if (value.equals("2")) {
            Utility.setClockVisibility(analog_clock_two, analog_clock_one, analog_clock_three, analog_clock_four, analog_clock_five, analog_clock_six, getApplicationContext());
            Utility.setClockVisibility(analog_clock_two_large, analog_clock_one_large, analog_clock_three_large, analog_clock_four_large, analog_clock_five_large, analog_clock_six_large, getApplicationContext());
            setClockCenterOrRight("2");
        } else if (value.equals("3")) {
            Utility.setClockVisibility(analog_clock_three, analog_clock_one, analog_clock_two, analog_clock_four, analog_clock_five, analog_clock_six, getApplicationContext());
            Utility.setClockVisibility(analog_clock_three_large, analog_clock_one_large, analog_clock_two_large, analog_clock_four_large, analog_clock_five_large, analog_clock_six_large, getApplicationContext());
            setClockCenterOrRight("3");
        } else if (value.equals("4")) {
            Utility.setClockVisibility(analog_clock_four, analog_clock_one, analog_clock_two, analog_clock_three, analog_clock_five, analog_clock_six, getApplicationContext());
            Utility.setClockVisibility(analog_clock_four_large, analog_clock_one_large, analog_clock_two_large, analog_clock_three_large, analog_clock_five_large, analog_clock_six_large, getApplicationContext());
            setClockCenterOrRight("4");

        } else if (value.equals("5")) {
            Utility.setClockVisibility(analog_clock_five, analog_clock_one, analog_clock_two, analog_clock_three, analog_clock_four, analog_clock_six, getApplicationContext());
            Utility.setClockVisibility(analog_clock_five_large, analog_clock_one_large, analog_clock_two_large, analog_clock_three_large, analog_clock_four_large, analog_clock_six_large, getApplicationContext());
            setClockCenterOrRight("5");

        } else if (value.equals("6")) {
            Utility.setClockVisibility(analog_clock_six, analog_clock_one, analog_clock_two, analog_clock_three, analog_clock_four, analog_clock_five, getApplicationContext());
            Utility.setClockVisibility(analog_clock_six_large, analog_clock_one_large, analog_clock_two_large, analog_clock_three_large, analog_clock_four_large, analog_clock_five_large, getApplicationContext());
            setClockCenterOrRight("6");
        }
    }

    /**
     * Faces 1, 2, 4 and 5 use the centred large temperature label; 3 and 6 use the right-hand one.
     * The small label is always shown, and txt_temp_analog_right is not changed here.
     */
    private void setClockCenterOrRight(String value) {
        if (value.equals("1") || value.equals("2") || value.equals("4") || value.equals("5")) {
            txt_temp_analog.setVisibility(View.VISIBLE);
            txt_temp_analog_large.setVisibility(View.VISIBLE);
            txt_temp_analog_large_right.setVisibility(View.GONE);
        } else {
            txt_temp_analog.setVisibility(View.VISIBLE);
            txt_temp_analog_large.setVisibility(View.GONE);
            txt_temp_analog_large_right.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each step must pass before the next: Google Play Services available, an account chosen, the
     * device online, and then the calendar request runs. Every success path in chooseAccount and
     * onActivityResult calls back into this method. Without Play Services it returns without doing
     * anything.
     */
    private void getResultsFromApi() {
        if (isGooglePlayServicesAvailable()) {
            if (mCredential.getSelectedAccountName() == null) {
                chooseAccount();
            } else if (!isDeviceOnline()) {
                Toast.makeText(getApplicationContext(),
                        "No network connection available.", Toast.LENGTH_SHORT).show();
            } else {
                new MakeRequestTask(mCredential).execute();
            }
        }
    }

    /**
     * The annotation lets EasyPermissions call this method again once GET_ACCOUNTS is granted. A
     * saved account name is applied at once; with none saved, the account picker opens and its
     * result arrives in onActivityResult.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(
                this, Manifest.permission.GET_ACCOUNTS)) {
            SharedPreferences settings =
                    getPreferences(Context.MODE_PRIVATE);
            String accountName = settings.getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                getResultsFromApi();
            } else {
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }


    /**
     * Every successful result retries getResultsFromApi. A picked account is saved to activity
     * preferences first, so chooseAccount finds it next time. A failed authorization or a
     * cancelled picker just stops the chain.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != RESULT_OK) {
                    Toast.makeText(getApplicationContext(),
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.", Toast.LENGTH_SHORT).show();
                } else {
                    getResultsFromApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings =
                                getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        mCredential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which runs the method annotated with the matching
        // request code when all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other status, including an outdated
     * version, returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Offers the platform's fix-up dialog only when the user can resolve the error.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Static so that the static setSettingIconVisible can schedule the hide and
     * removeHandlerCallBack can cancel it.
     */
    public static Runnable mRunnable;
    public static Handler fabHandler = new Handler();

    /**
     * The dialog's outcome comes back to onActivityResult under REQUEST_GOOGLE_PLAY_SERVICES,
     * which retries the calendar chain on success.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                DashBoard.this,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Acts only when the button is hidden. It then shows the button and hides it again after 10000
     * ms, so taps while it is visible do not extend the delay.
     */
    public static void setSettingIconVisible() {
        if (fab.getVisibility() == View.GONE) {
            fab.setVisibility(View.VISIBLE);
            fabHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    fab.setVisibility(View.GONE);
                }
            };
            fabHandler.postDelayed(mRunnable, 10000);
        }
    }

    /**
     * Used before leaving the screen: it stops both timers, resets the news refresh total, clears
     * the shared lists and drops any pending hide of the settings button.
     */
    private void removeHandlerCallBack() {
        timer.cancel();
        mainTimer.cancel();
        newsApiRefreshTime = 0;
        clearArrayListData();
        try {
            fabHandler.removeCallbacks(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is created on the main thread before the request; the request itself
     * starts from a separate thread.
     */
    private void getWeather() {
        try {
            if (FirstTime) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage("Loading Data...");
                mProgressDialog.show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getWeatherData();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cleared after the first weather response or failure, so later minute refreshes update
     * silently without the dialog.
     */
    private boolean FirstTime = true;

    /**
     * Builds the request from APIRequest.FORECAST_RSS with the city encoded by Uri.encode (for
     * example a space becomes %20) and format=json, and sends the city to getHeaderMaps too.
     * enqueue returns at once and the result arrives in a callback.
     */
    public void getWeatherData() {
        Call<JsonObject> jsonObjectCall = APIRequest.provideInterface().getWeather(APIRequest.FORECAST_RSS + "?location=" + Uri.encode(getCityname()) + "&format=json", APIRequest.getHeaderMaps(DashBoard.this, getCityname()));
        Log.e("RegisterUser", "" + jsonObjectCall);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-successful response changes nothing on screen, so the last shown
                        // temperature stays.
                        if (response.isSuccessful()) {
                            final String responseString = response.body().toString();
                            Log.i("responseString>>>>", "" + responseString);
                            try {

                                JSONObject jresponse;
                                try {
                                    jresponse = new JSONObject(responseString);
                                    // Reads current_observation.condition.temperature and its
                                    // text. A missing object throws here, and the outer catch
                                    // leaves the display unchanged.
                                    JSONObject current_observation = jresponse.optJSONObject("current_observation");
                                    JSONObject conditionObject = current_observation.optJSONObject("condition");
                                    int temp = conditionObject.optInt("temperature");
                                    String code = conditionObject.optString("text");
                                    try {

                                        tempInFahrenheit = temp;


                                        // The first temperature type, which is also the default
                                        // when the preference is unset, selects Celsius. Example:
                                        // 68 °F gives (68 - 32) * 5 / 9 = 20, shown as "20 ℃".
                                        if (Utility.getPref(getApplicationContext(), Utility.TempInfo, Utility.TempTypes[0]).equals(Utility.TempTypes[0])) {
                                            txt_Temp.setText(Math.round(convertFahrenheitToCelcius(tempInFahrenheit)) + " \u2103");
                                            txt_temp_analog.setText(Math.round(convertFahrenheitToCelcius(tempInFahrenheit)) + " \u2103");
                                            txt_temp_analog_large.setText(Math.round(convertFahrenheitToCelcius(tempInFahrenheit)) + " \u2103");
                                            txt_temp_analog_right.setText(Math.round(convertFahrenheitToCelcius(tempInFahrenheit)) + " \u2103");
                                            txt_temp_analog_large_right.setText(Math.round(convertFahrenheitToCelcius(tempInFahrenheit)) + " \u2103");
                                        } else {
                                            txt_Temp.setText(Math.round(tempInFahrenheit) + " \u2109");
                                            txt_temp_analog.setText(Math.round(tempInFahrenheit) + " \u2109");
                                            txt_temp_analog_large.setText(Math.round(tempInFahrenheit) + " \u2109");
                                            txt_temp_analog_right.setText(Math.round(tempInFahrenheit) + " \u2109");
                                            txt_temp_analog_large_right.setText(Math.round(tempInFahrenheit) + " \u2109");
                                        }
                                        // The condition text must match exactly; any other text
                                        // gets the partly cloudy icon. The large centred label
                                        // takes its icon on the left, and the others take theirs
                                        // on top.
                                        if (code.equals("Snow")) {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snow, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snow, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.snow_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snow_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snow_medium, 0, 0);
                                        } else if (code.equals("Scattered Showers")) {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scattered_showers, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scattered_showers, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.scattered_showers_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scattered_showers_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.scattered_showers_medium, 0, 0);
                                        } else if (code.equals("Mostly Cloudy")) {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mostly_cloudy, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mostly_cloudy, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mostly_cloudy_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mostly_cloudy_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mostly_cloudy_medium, 0, 0);
                                        } else if (code.equals("Partly Cloudy")) {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.partly_cloudy_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy_medium, 0, 0);
                                        } else if (code.equals("Sunny")) {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sunny, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sunny, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sunny_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sunny_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sunny_medium, 0, 0);
                                        } else if (code.equals("Rain")) {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rain, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rain, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rain_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rain_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rain_medium, 0, 0);
                                        } else {
                                            txt_Temp.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy, 0, 0);
                                            txt_temp_analog.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy, 0, 0);
                                            txt_temp_analog_large.setCompoundDrawablesWithIntrinsicBounds(R.drawable.partly_cloudy_medium, 0, 0, 0);
                                            txt_temp_analog_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy_small, 0, 0);
                                            txt_temp_analog_large_right.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.partly_cloudy_medium, 0, 0);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The first-load state ends whether the response succeeded or not.
                FirstTime = false;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            // On network failure only the loading state is cleared; the previous temperature stays
            // on screen.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("Main Activity", "onFailure() called with: call = [" + call + "], t = [" + t.getMessage() + "]");
                FirstTime = false;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }


        });
    }

    /**
     * Returning true after loading the URL in the same view keeps followed links inside this
     * WebView.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Enables JavaScript and zoom controls and reloads the saved URL; RemindTask calls this on
     * each tick while the web page is the current page in full-screen mode.
     */
    private void loadWebPage() {
        webview.setWebViewClient(new CustomWebViewClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webview.loadUrl(getWebPageUrl());
    }

    /**
     * Only the news, next-hours and next-days lists are cleared; the other static lists keep their
     * data.
     */
    private void clearArrayListData() {
        if (dummyNewsList != null && dummyNewsList.size() > 0) {
            dummyNewsList.clear();
        }
        if (dummyNextHoursArrayList != null && dummyNextHoursArrayList.size() > 0) {
            dummyNextHoursArrayList.clear();
        }
        if (dummyNextDaysArrayList != null && dummyNextDaysArrayList.size() > 0) {
            dummyNextDaysArrayList.clear();
        }
    }

    /**
     * Adds one page interval in milliseconds on each RemindTask tick and is handed to the pages on
     * each rebuild. Example with a 10-second interval and three pages: ticks bring it to 10000,
     * 20000 and 30000 while pages 0 to 2 show, and the fourth tick passes 40000 to addFragments.
     */
    public static int newsApiRefreshTime = 0;

    /**
     * Standard conversion, for example 212 gives 100 and 32 gives 0.
     */
    private float convertFahrenheitToCelcius(float tempInFahrenheits) {
        return (tempInFahrenheits - 32) * 5 / 9;
    }

    /**
     * Each tick runs on the main thread. It first adds the interval to newsApiRefreshTime. Once
     * page has passed the last index it rebuilds the pages, which re-evaluates the time windows;
     * otherwise it shows page and advances it. With no pages at all, page 0 is set, page becomes
     * 1, and the next tick rebuilds.
     */
    class RemindTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    newsApiRefreshTime = newsApiRefreshTime + Utility.returnUpdateInfoTime(getApplicationContext()) * 1000;
                    if (page > 0 && page >= viewPagerAdapter.getCount()) { // past the last page
                        // addFragments cancels the timer that scheduled this tick and starts a new
                        // one, which is harmless because this code already runs on the main
                        // thread.
                        addFragments(newsApiRefreshTime);
                        Log.i("AdapterCount", "" + viewPagerAdapter.getCount());
                    } else {

                        Log.i("AdapterCount", "" + viewPagerAdapter.getCount());
                        viewPager.setCurrentItem(page++);
                        if (isWebPageAdded) {
                            // In full-screen mode the WebView replaces the whole dashboard while
                            // the web page is current, and the dashboard returns on any other
                            // page.
                            if (getWebPageFullScreen().equals("On")) {
                                if (viewPager.getCurrentItem() == webPageFragmentPosition) {
                                    loadWebPage();
                                    webview.setVisibility(View.VISIBLE);
                                    parent_layout.setVisibility(View.GONE);
                                } else {
                                    webview.setVisibility(View.GONE);
                                    parent_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }


                }
            });

        }
    }


    /**
     * Builds a Calendar API client with the given credential and a root URL chosen by
     * ServerUtilty.url from the default. In the background it lists up to ten upcoming single
     * events from the primary calendar, ordered by start time. Any error cancels the task, so
     * onCancelled handles it instead of onPostExecute.
     */
    private class MakeRequestTask extends AsyncTask<Void, Void, List<String>> {
        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;

        MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential).setApplicationName("MySmartMirror")
                    .setRootUrl(ServerUtilty.url(getApplicationContext(), com.google.api.services.calendar.Calendar.DEFAULT_ROOT_URL)).build();
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            try {
                return getDataFromApi();
            } catch (Exception e) {
                mLastError = e;
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which is
                // where the saved error is handled.
                cancel(true);
                return null;
            }

        }

        private List<String> getDataFromApi() throws IOException {

            DateTime now = new DateTime(System.currentTimeMillis());
            List<String> eventStrings = new ArrayList<String>();
            // setSingleEvents(true) expands recurring events into separate instances, which
            // ordering by startTime requires.
            Events events = mService.events().list("primary")
                    .setMaxResults(10)
                    .setTimeMin(now)
                    .setOrderBy("startTime")
                    .setSingleEvents(true)
                    .execute();
            List<Event> items = events.getItems();

            for (Event event : items) {
                EventsDTO eventDTO = new EventsDTO();
                DateTime start = event.getStart().getDateTime();
                Log.i("StartTime", "" + event.getStart().getDateTime());
                eventDTO.setDate(event.getStart().getDateTime() + "");
                eventDTO.setTitle(event.getSummary());
                // Each entry reads as the event summary followed by its start time in parentheses.
                eventStrings.add(
                        String.format("%s (%s)", event.getSummary(), start));
            }
            return eventStrings;
        }


        @Override
        protected void onPostExecute(List<String> output) {

        }

        @Override
        protected void onCancelled() {
            // A Play Services error shows the fix-up dialog. An authorization error launches the
            // consent screen, whose result returns under REQUEST_AUTHORIZATION and retries the
            // chain. Other errors are only logged.
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            DashBoard.REQUEST_AUTHORIZATION);
                } else {
                    Log.i("The following error", "" + mLastError.getMessage());
                }
            } else {
                Log.i("The following error", "Request cancelled.");
            }
        }
    }
}
