/*
 * Settings screen where the user picks, for each information panel, the time slots it shows in. It
 * also edits the morning, day, evening and dead time ranges, chooses stations, roads and a home
 * location from server-backed suggestions, and picks the clock style and face. Every choice lives
 * in the static userMap, keyed by the string constants declared below. setValueFromMap paints the
 * views from that map, and setValueInMap copies the views back and persists the map through
 * SharedPreference. Saving either opens DashBoard directly or, when the session's cloud flag is
 * "1" and the device is online, first posts the map through updateSettings. AsyncTask inner
 * classes do the network and search work off the main thread and hand results back in
 * onPostExecute, while a Google Calendar flow chains Play Services, account, permission and
 * authorization checks through onActivityResult.
 */
package rensalor.com.smartmirror;

import Adapter.SuggestedCitiesAdapter;

import DTO.ChooseChannel;
import DTO.CityListModel;
import DTO.EventsDTO;
import DTO.StationsDTO;
import DTO.SuggestedCitiesDTO;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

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

import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import server.ServerUtilty;

import utils.AppSession;
import utils.ConnectionDetector;
import utils.SharedPreference;
import utils.Utility;

/**
 * Implements View.OnClickListener so a single onClick switch serves the tappable views registered
 * in onCreate. Implements EasyPermissions.PermissionCallbacks so permission results forwarded from
 * onRequestPermissionsResult come back to this activity.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks{

    /**
     * Holds the message text from the last GetSettings reply.
     */
    private String Message = "";
    /**
     * These views are static, so they are shared by every instance of the activity and hold
     * whatever the most recent onCreate or init bound. setValueFromMap checks txt_morningfrom for
     * null to tell whether any binding has happened yet.
     */
    public static TextView txt_trainmorning, txt_trainday, txt_trainevening, txt_trainoff, txt_morningview,
            txt_trafficmorning, txt_trafficday, txt_trafficevening, txt_trafficoff,
            txt_eveningview, txt_weathermorning, txt_weatheroff,
            txt_weatherday, txt_weatherevening, txt_clockview, txt_weburl;
    public static TextView txt_weatherview, txt_roadtrafficview, txt_calenderview,
            txt_homeview, txt_morningfrom, txt_tubemorning, txt_tubeday, txt_tubeevening, txt_tubeoff, txt_dayfrom, txt_dayto;
    public static TextView txt_calandermorning, txt_calanderday, txt_calanderevening, txt_calanderoff, txt_eveningfrom, txt_eveningto;
    public static TextView  txt_save, txt_temp;
    public static TextView txt_newsmorning, txt_newsday, txt_newsevening, txt_newsoff, txt_weatherforcast_view, txt_webpage, txt_webpage_fullscreen;
    public static TextView txt_webpagemorning, txt_webpageday, txt_webpageevening, txt_webpageoff;
    public static ImageView iv_home, iv_sync, iv_clock_one, iv_clock_two, iv_clock_three, iv_clock_four, iv_clock_five, iv_clock_six;
    /**
     * The autocomplete field the most recent text watcher pointed at. setFilteredList and both
     * suggestion tasks attach their adapter to whatever this holds when they finish, so results
     * land in the field typed into last, even if typing moved on while a task ran.
     */
    public static AutoCompleteTextView filteredText;
    private static TextView txt_account, txt_password;
    public static TextView txt_accountview, txt_passwordview, txt_mysmart, txt_updateinfo, txt_updateinfoview;
    /**
     * toggle_weather and toggle_webpage are read by setValueInMap to build the weather status and
     * full-screen flags, and set back by setValueFromMap.
     */
    public static ToggleButton toggle_clock, toggle_weather, toggle_webpage;

    private float morningFrom, morningTo, dayFrom, dayTo, eveningFrom, eveningTo;
    public static TextView txt_morningto, txt_dayview, et_news, et_number, txt_headlineview,
            txt_newsview, txt_tubeinfoview, txt_deadfrom, txt_deadto, txt_traininfoview, txt_localstationview,
            txt_destinationstationview, txt_roadstartview, txt_roaddestinationview;

    public static EditText et_webpage_url;
    public static LinearLayout ll_choose_face, ll_clock_one, ll_clock_two, ll_clock_three, ll_clock_four, ll_clock_five, ll_clock_six ;
    public static TextView txt_temp_info, txt_clock_digital, txt_clock_analog ;

    /**
     * Shared by GetSettings and updateSettings. Each onPreExecute replaces it with a new
     * non-cancelable dialog, and the matching onPostExecute dismisses it if it is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Loaded in onCreate before setFont applies them. normal goes to nearly every view, bold only
     * to txt_mysmart.
     */
    private Typeface normal, bold;

    public static AutoCompleteTextView txt_homelocation, txt_Trainstart, txt_Traindestination, txt_Trafficstart,
            txt_Trafficdestination;

    /**
     * Every station fetched by GetTrainStation, searched by getFilteredStationList. Because it is
     * static it survives across instances, and it is cleared only when a fresh response parses to
     * a non-empty array.
     */
    public static ArrayList<StationsDTO> stationsList = new ArrayList<StationsDTO>();

    /**
     * Rows with keys "Label" and "Crs" behind the station suggestion adapter. The train item-click
     * handlers read "Crs" from the chosen row.
     */
    public static ArrayList<HashMap<String, String>> filtered_stations = new ArrayList<HashMap<String, String>>();

    /**
     * Replaced with a new list on every station search, so the list an earlier search returned is
     * never modified afterwards.
     */
    public static ArrayList<StationsDTO> newFilteredStationList = new ArrayList<StationsDTO>();

    /**
     * Option lists for the news channel, headline count and update-info dialogs. Element 0 of each
     * is the default used when no preference or map entry exists.
     */
    private static String[] news, headlines, updateInfo;
    /**
     * One adapter slot shared by station, road and city suggestions; each search replaces it when
     * it has rows to show.
     */
    public static SimpleAdapter search_adapter = null;

    public ArrayList<ChooseChannel> CustomListViewArray = new ArrayList<ChooseChannel>();
    private SuggestedCitiesAdapter suggestedCitiesAdapter;
    /**
     * Cities parsed by suggestCompleteCities; cleared at the start of each run.
     */
    private ArrayList<SuggestedCitiesDTO> AllCities = new ArrayList<>();
    /**
     * Roads parsed by suggestCities; cleared at the start of each run.
     */
    private ArrayList<SuggestedCitiesDTO> AllRoads = new ArrayList<>();
    /**
     * Rows with keys "Label", "Latitude" and "Longitude" shown for the home-location field.
     */
    private ArrayList<HashMap<String, String>> filtered_cities = new ArrayList<>();
    /**
     * Rows with keys "Label", "Lat" and "Long" shown for the traffic fields; the traffic click
     * handlers read exactly these keys.
     */
    private ArrayList<HashMap<String, String>> filtered_roads = new ArrayList<>();

    /**
     * Names the time field being edited ("MFrom", "DTo", "DeadFrom" and so on); openTimepicker
     * branches on it to decide which later fields to push forward.
     */
    private String Tag = "";
    /**
     * ll_clockon and ll_clockoff swap visibility on each tap, and that visibility is what encodes
     * the 12- or 24-hour choice. ll_user_detail is hidden when settings are saved only locally.
     */
    public static LinearLayout ll_weatheron, ll_weatheroff, ll_clockon, ll_clockoff, ll_user_detail;
    /**
     * Static in-memory copy of every setting. It is loaded from SharedPreference in onCreate,
     * filled by GetSettings, edited by clicks and dialogs, and saved back by setValueInMap. Slot
     * entries such as TrainInformation hold strings built from the digits 1 to 4 (see onClick).
     */
    public static HashMap<String, String> userMap = new HashMap<>();
    HashMap<String, String> outputMap = new HashMap<>();

    /**
     * Keys into userMap. Several JSON field names read in GetSettings differ from these keys (for
     * example "trainInfo" is stored under "traininformation"), so the server names and the map
     * keys must be changed separately.
     */
    public static String USERID = "userID";
    public static String ClockFormat = "clockFormat";
    public static String HomeLocation = "homeLocation";
    public static String WEATHERSTATUS = "weatherStatus";
    public static String WebPageFullScreen = "webPageFullScreen";
    public static String MorningStartTime = "morningStartTime";
    public static String MorningEndTime = "morningEndTime";
    public static String DayStartTime = "dayStartTime";
    public static String DayEndTime = "dayEndTime";
    public static String EveningStartTime = "eveningStartTime";
    public static String EveningEndTime = "eveningEndTime";
    public static String TrainInformation = "traininformation";
    public static String WeatherInformation = "weatherinformation";
    public static String TrainFromStationCode = "trainFromStationCode";
    public static String TrainToStationCode = "trainToStationCode";
    public static String TrainFrom = "trainFrom";
    public static String TrainTo = "trainTo";
    public static String RoadInformation = "roadinformation";
    public static String RoadFrom = "roadFrom";
    public static String RoadFromLat = "roadFromLat";
    public static String RoadFromLong = "roadFromLong";
    public static String RoadTo = "roadTo";
    /**
     * This key, like RoadToLong and NewsHeadLines, ends with a space. Map lookups compare keys
     * exactly, so read and write it through the constant, never through a retyped string.
     */
    public static String RoadToLat = "roadToLat ";
    public static String RoadToLong = "roadToLong ";
    public static String TubeInformation = "tubeinformation";
    public static String CalenderInformation = "calenderinformation";
    public static String NewsChannel = "newsChannel";
    public static String NewsHeadLines = "newsHeadLines ";
    public static String NewsInformation = "newsinformation";
    public static String WebPageInformation = "webpageInformation";
    public static String UpdateInfo = "updateInfo";
    public static String WebPageUrl = "webPageUrl";
    public static String Email = "email";
    public static String Password = "password";
    public static String DeadStartTime = "deadStartTime";
    public static String DeadEndTime = "deadEndTime";
    public static String ClockType = "clockType";
    public static String FaceType = "faceType";

    /**
     * The slot digit ("1" to "4") for the onClick case being handled.
     */
    private String InformationTag = "";
    private Button mCallApiButton;

    /**
     * Request codes that onActivityResult and EasyPermissions use to tell which flow has returned.
     * They must stay distinct from each other.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;

    private static final String BUTTON_TEXT = "Call Google Calendar API";
    /**
     * Key under which the chosen Google account name is kept in this activity's private
     * preferences, so later runs of chooseAccount skip the picker.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * The calendar access requested is read-only; the credential created in onCreate asks for this
     * scope.
     */
    private static final String[] SCOPES = {CalendarScopes.CALENDAR_READONLY};
    private ArrayList<CityListModel> citiesList = new ArrayList<CityListModel>();

    /**
     * Set to the application context in onCreate. The update*Information methods and the clock
     * buttons use it to load colours.
     */
    private Context context;
    /**
     * Read by getUserCloudOrLocally and setLayoutIfDataSavedLocally, so it must be set before init
     * runs.
     */
    private AppSession appSession;

    /**
     * Android creates activities through this no-argument constructor; context and appSession are
     * then filled in by onCreate.
     */
    public SettingActivity() {
        // Required empty public constructor
    }
    /**
     * Sets context and appSession without going through onCreate, so an instance built this way
     * has no views of its own bound.
     */
    public SettingActivity(Context context) {
        this.context = context;
        appSession = new AppSession(context);
    }

    /**
     * Binds and wires the views, starts the station download, loads the saved map and creates the
     * shared calendar credential. The order matters: appSession is set before init because init
     * reads it. init binds the weather slot views before their listeners are attached, and setFont
     * runs after every view it touches is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupUI(findViewById(R.id.parent));
        // These flags keep the screen on, turn it on and dismiss the keyguard while this screen is
        // showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        context = getApplicationContext();
        appSession = new AppSession(SettingActivity.this);

        // Fonts must be loaded here, before setFont runs at the end of onCreate.
        normal = Utility.getMedium(getApplicationContext());
        bold = Utility.getBold(getApplicationContext());
        news = new String[]{"BBC NEWS", "CNN NEWS", "GOOGLE NEWS", "BILD", "DIE ZEIT", "REUTERS"};
        // Headline counts are stored as text, because the dialog and userMap both work with
        // strings.
        headlines = new String[]{"5", "6", "7", "8", "9", "10"};
        updateInfo = getResources().getStringArray(R.array.string_info);

        // init binds the label, weather and webpage views and may hide the account section, so it
        // must run before the weather listeners are set.
        init();
        et_news = (TextView) findViewById(R.id.et_news);
        et_number = (TextView) findViewById(R.id.et_number);
        et_news.setOnClickListener(this);
        et_number.setOnClickListener(this);

        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(this);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);
        iv_sync = (ImageView) findViewById(R.id.iv_sync);
        iv_sync.setOnClickListener(this);
        txt_account = (TextView) findViewById(R.id.txt_account);
        txt_password = (TextView) findViewById(R.id.txt_password);

        txt_trainmorning = (TextView) findViewById(R.id.txt_trainmorning);
        txt_trainday = (TextView) findViewById(R.id.txt_trainday);
        txt_trainevening = (TextView) findViewById(R.id.txt_trainevening);
        txt_trainoff = (TextView) findViewById(R.id.txt_trainoff);

        txt_trafficmorning = (TextView) findViewById(R.id.txt_trafficmorning);
        txt_trafficday = (TextView) findViewById(R.id.txt_trafficday);
        txt_trafficevening = (TextView) findViewById(R.id.txt_trafficevening);
        txt_trafficoff = (TextView) findViewById(R.id.txt_trafficoff);

        txt_tubemorning = (TextView) findViewById(R.id.txt_tubemorning);
        txt_tubeday = (TextView) findViewById(R.id.txt_tubeday);
        txt_tubeevening = (TextView) findViewById(R.id.txt_tubeevening);
        txt_tubeoff = (TextView) findViewById(R.id.txt_tubeoff);

        txt_calandermorning = (TextView) findViewById(R.id.txt_calandermorning);
        txt_calanderday = (TextView) findViewById(R.id.txt_calanderday);
        txt_calanderevening = (TextView) findViewById(R.id.txt_calanderevening);
        txt_calanderoff = (TextView) findViewById(R.id.txt_calanderoff);

        txt_newsmorning = (TextView) findViewById(R.id.txt_newsmorning);
        txt_newsday = (TextView) findViewById(R.id.txt_newsday);
        txt_newsevening = (TextView) findViewById(R.id.txt_newsevening);
        txt_newsoff = (TextView) findViewById(R.id.txt_newsoff);

        txt_webpagemorning = (TextView) findViewById(R.id.txt_webpagemorning);
        txt_webpageday = (TextView) findViewById(R.id.txt_webpageday);
        txt_webpageevening = (TextView) findViewById(R.id.txt_webpageevening);
        txt_webpageoff = (TextView) findViewById(R.id.txt_webpageoff);
        toggle_weather = (ToggleButton) findViewById(R.id.toggle_weather);
        toggle_webpage = (ToggleButton) findViewById(R.id.toggle_webpage);

        txt_clock_digital = (TextView) findViewById(R.id.txt_clock_digital);
        txt_clock_analog = (TextView) findViewById(R.id.txt_clock_analog);

        iv_clock_one =(ImageView) findViewById(R.id.iv_clock_one);
        iv_clock_two =(ImageView) findViewById(R.id.iv_clock_two);
        iv_clock_three =(ImageView) findViewById(R.id.iv_clock_three);
        iv_clock_four =(ImageView) findViewById(R.id.iv_clock_four);
        iv_clock_five =(ImageView) findViewById(R.id.iv_clock_five);
        iv_clock_six =(ImageView) findViewById(R.id.iv_clock_six);

        txt_trainmorning.setOnClickListener(this);
        txt_trainday.setOnClickListener(this);
        txt_trainevening.setOnClickListener(this);
        txt_trainoff.setOnClickListener(this);

        txt_trafficmorning.setOnClickListener(this);
        txt_trafficday.setOnClickListener(this);
        txt_trafficevening.setOnClickListener(this);
        txt_trafficoff.setOnClickListener(this);

        txt_tubemorning.setOnClickListener(this);
        txt_tubeday.setOnClickListener(this);
        txt_tubeevening.setOnClickListener(this);
        txt_tubeoff.setOnClickListener(this);

        txt_calandermorning.setOnClickListener(this);
        txt_calanderday.setOnClickListener(this);
        txt_calanderevening.setOnClickListener(this);
        txt_calanderoff.setOnClickListener(this);

        txt_newsmorning.setOnClickListener(this);
        txt_newsday.setOnClickListener(this);
        txt_newsevening.setOnClickListener(this);
        txt_newsoff.setOnClickListener(this);

        txt_webpagemorning.setOnClickListener(this);
        txt_webpageday.setOnClickListener(this);
        txt_webpageevening.setOnClickListener(this);
        txt_webpageoff.setOnClickListener(this);

        txt_weathermorning.setOnClickListener(this);
        txt_weatherday.setOnClickListener(this);
        txt_weatherevening.setOnClickListener(this);
        txt_weatheroff.setOnClickListener(this);

        txt_clock_digital.setOnClickListener(this);
        txt_clock_analog.setOnClickListener(this);


        txt_homelocation = (AutoCompleteTextView) findViewById(R.id.txt_homelocation);
        txt_Trainstart = (AutoCompleteTextView) findViewById(R.id.txt_Trainstart);
        txt_Traindestination = (AutoCompleteTextView) findViewById(R.id.txt_Traindestination);
        txt_Trafficstart = (AutoCompleteTextView) findViewById(R.id.txt_Trafficstart);
        txt_Trafficdestination = (AutoCompleteTextView) findViewById(R.id.txt_Trafficdestination);

        txt_morningto = (TextView) findViewById(R.id.txt_morningto);
        txt_morningfrom = (TextView) findViewById(R.id.txt_morningfrom);
        txt_dayto = (TextView) findViewById(R.id.txt_dayto);
        txt_dayfrom = (TextView) findViewById(R.id.txt_dayfrom);
        txt_eveningto = (TextView) findViewById(R.id.txt_eveningto);
        txt_eveningfrom = (TextView) findViewById(R.id.txt_eveningfrom);
        txt_deadto = (TextView) findViewById(R.id.txt_deadto);
        txt_deadfrom = (TextView) findViewById(R.id.txt_deadfrom);

        txt_updateinfo = (TextView) findViewById(R.id.txt_updateinfo);
        txt_temp_info = (TextView) findViewById(R.id.txt_temp_info);

        txt_morningto.setOnClickListener(this);
        txt_morningfrom.setOnClickListener(this);
        txt_dayto.setOnClickListener(this);
        txt_dayfrom.setOnClickListener(this);
        txt_eveningto.setOnClickListener(this);
        txt_eveningfrom.setOnClickListener(this);
        txt_deadfrom.setOnClickListener(this);
        txt_deadto.setOnClickListener(this);
        txt_updateinfo.setOnClickListener(this);
        txt_temp_info.setOnClickListener(this);

        ll_clockon = (LinearLayout) findViewById(R.id.ll_clockon);
        ll_clockoff = (LinearLayout) findViewById(R.id.ll_clockoff);
        ll_clockon.setOnClickListener(this);
        ll_clockoff.setOnClickListener(this);

        ll_choose_face = (LinearLayout) findViewById(R.id.ll_choose_face);
        ll_clock_one = (LinearLayout) findViewById(R.id.ll_clock_one);
        ll_clock_two = (LinearLayout) findViewById(R.id.ll_clock_two);
        ll_clock_three = (LinearLayout) findViewById(R.id.ll_clock_three);
        ll_clock_four = (LinearLayout) findViewById(R.id.ll_clock_four);
        ll_clock_five = (LinearLayout) findViewById(R.id.ll_clock_five);
        ll_clock_six = (LinearLayout) findViewById(R.id.ll_clock_six);

        ll_clock_one.setOnClickListener(this);
        ll_clock_two.setOnClickListener(this);
        ll_clock_three.setOnClickListener(this);
        ll_clock_four.setOnClickListener(this);
        ll_clock_five.setOnClickListener(this);
        ll_clock_six.setOnClickListener(this);


        // The station list is fetched only when online. Offline, station search falls back on
        // whatever the static stationsList still holds from an earlier download, possibly nothing.
        if(new ConnectionDetector(SettingActivity.this).isConnectingToInternet()){
            GetTrainStation getTrainStation = new GetTrainStation();
            getTrainStation.execute();
        }

        // Replaces the static map with the copy SharedPreference saved last.
        userMap = SharedPreference.loadMap(getApplicationContext());
        // The account and password text come from AppSession, not from userMap.
        txt_account.setText(new AppSession(getApplicationContext()).getEmail());
        txt_password.setText(new AppSession(getApplicationContext()).getPassword());

        // The home-location field queries the world city suggestion endpoint.
        txt_homelocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A query starts only once the field holds two or more characters. filteredText is
                // pointed at this field first, so the finished task attaches its adapter here.
                // Each edit launches its own task.
                if (s.length() > 1) {
                    filteredText = txt_homelocation;
                    suggestCompleteCities suggestCities = new suggestCompleteCities();
                    suggestCities.execute(txt_homelocation.getText().toString());
                }
            }
        });

        // The traffic fields use suggestCities, the road endpoint, rather than the city lookup
        // used for the home location.
        txt_Trafficstart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    filteredText = txt_Trafficstart;
                    suggestCities suggestCities = new suggestCities();
                    suggestCities.execute(txt_Trafficstart.getText().toString());
                }
            }
        });

        txt_Trafficdestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    filteredText = txt_Trafficdestination;
                    suggestCities suggestCities = new suggestCities();
                    suggestCities.execute(txt_Trafficdestination.getText().toString());
                }
            }
        });

        // Station search filters the downloaded stationsList in memory, so no network call is made
        // per keystroke.
        txt_Trainstart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filteredText is set before the length check, unlike the other watchers, so even
                // a one-character edit moves the target field.
                filteredText = txt_Trainstart;
                if (s.length() > 1) {


                    // The filter runs in doInBackground, and setFilteredList then binds its result
                    // on the main thread.
                    getFilteredStationList getFilteredStationlist = new getFilteredStationList();
                    getFilteredStationlist.execute(s.toString());


                }
            }
        });
        txt_Traindestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filteredText = txt_Traindestination;
                if (s.length() > 1) {

                    getFilteredStationList getFilteredStationlist = new getFilteredStationList();
                    getFilteredStationlist.execute(s.toString());


                }
            }


        });

        // Picking a home-location suggestion writes only its label; the other keys in the row are
        // not read.
        txt_homelocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txt_homelocation.setText(((HashMap<String, String>) txt_homelocation.getAdapter().getItem(position)).get("Label"));
            }
        });

        txt_Trafficstart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> road = (HashMap<String, String>) txt_Trafficstart.getAdapter().getItem(position); // the row shown, in the list as narrowed
                txt_Trafficstart.setText(road.get("Label"));
                // The coordinates go to Utility preferences, not to userMap. setValueInMap copies
                // them into RoadFromLat and RoadFromLong on save, and only when the start field is
                // non-empty.
                Utility.setPref(getApplicationContext(), Utility.TrafficStartLat, road.get("Lat"));
                Utility.setPref(getApplicationContext(), Utility.TrafficStartLong, road.get("Long"));
            }
        });

        txt_Trafficdestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> road = (HashMap<String, String>) txt_Trafficdestination.getAdapter().getItem(position);
                txt_Trafficdestination.setText(road.get("Label"));
                // The end coordinates follow the same path as the start ones, into RoadToLat and
                // RoadToLong on save.
                Utility.setPref(getApplicationContext(), Utility.TrafficEndLat, road.get("Lat"));
                Utility.setPref(getApplicationContext(), Utility.TrafficEndLong, road.get("Long"));
            }
        });

        txt_Trainstart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> station = (HashMap<String, String>) txt_Trainstart.getAdapter().getItem(position);
                txt_Trainstart.setText(station.get("Label"));
                // The station's "Crs" code is kept in preferences. setValueInMap copies it into
                // TrainFromStationCode when the start field is non-empty.
                Utility.setPref(getApplicationContext(), Utility.TrainFromStationCode, station.get("Crs"));
                Log.i("TrainFromCode", station.get("Crs"));


            }
        });

        txt_Traindestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> station = (HashMap<String, String>) txt_Traindestination.getAdapter().getItem(position);
                txt_Traindestination.setText(station.get("Label"));
                // The destination code goes to TrainToStationCode the same way.
                Utility.setPref(getApplicationContext(), Utility.TrainToStationCode, station.get("Crs"));

                Log.i("TrainToCode", station.get("Crs"));

            }
        });

        // setFont runs after all views are bound because it sets a typeface on each one.
        setFont();
        // Builds the Google credential for the read-only calendar scope, with exponential backoff
        // between retries. It is kept in DashBoard's static field, which the calendar methods
        // below read.
        DashBoard.mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

    }

    /**
     * Dispatches on view id. Time fields open the picker, slot buttons toggle a digit in a slot
     * string and repaint, the clock layouts and buttons change visibility or clock keys, and save
     * or home persist the map before leaving.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Each time field passes its own Tag, so openTimepicker knows which neighbouring
            // fields to keep in order.
            case R.id.txt_morningfrom:
                Tag = "MFrom";
                openTimepicker(Tag, txt_morningfrom);
                break;
            case R.id.txt_morningto:
                Tag = "MTo";
                openTimepicker(Tag, txt_morningto);
                break;
            case R.id.txt_dayfrom:
                Tag = "DFrom";
                openTimepicker(Tag, txt_dayfrom);
                break;
            case R.id.txt_dayto:
                Tag = "DTo";
                openTimepicker(Tag, txt_dayto);
                break;
            case R.id.txt_eveningfrom:
                Tag = "EFrom";
                openTimepicker(Tag, txt_eveningfrom);
                break;
            case R.id.txt_eveningto:
                Tag = "ETo";
                openTimepicker(Tag, txt_eveningto);
                break;
            case R.id.txt_deadto:
                Tag = "DeadTo";
                openTimepicker(Tag, txt_deadto);
                break;
            case R.id.txt_deadfrom:
                Tag = "DeadFrom";
                openTimepicker(Tag, txt_deadfrom);
                break;
            // Slot strings hold digits: "1", "2" and "3" for the morning, day and evening buttons,
            // "4" for the off button. Tapping a slot that is present removes it. Otherwise every
            // "4" is stripped and the digit appended, so choosing a slot cancels "off". Example:
            // "13" plus day gives "132", then tapping morning gives "32", and "4" plus morning
            // gives "1".
            case R.id.txt_trainmorning:
                InformationTag = "1";
                String value = getTrainInformation();
                Log.i("value", value);
                if (particularValueExist(value, InformationTag)) {
                    Log.i("Exist", "Exist");
                    // replaceAll takes a regex, but a single digit matches only itself, so every
                    // occurrence of that digit is removed.
                    String value2 = value.replaceAll(InformationTag, "");
                    setTrainInformation(value2, "");
                    Log.i("value", value2);
                    // Repaints all four train buttons from the new string.
                    updateTrainInformation();
                } else {
                    // Removing "4" first means a panel can't be both off and on in some slot.
                    String value1 = value.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTrainInformation(value1, InformationTag);
                    updateTrainInformation();
                }
                break;

            case R.id.txt_trainday:
                InformationTag = "2";
                String traiday = getTrainInformation();
                Log.i("value", traiday);
                if (particularValueExist(traiday, InformationTag)) {
                    String value2 = traiday.replaceAll(InformationTag, "");
                    setTrainInformation(value2, "");
                    Log.i("value", traiday);
                    updateTrainInformation();
                } else {
                    String value1 = traiday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTrainInformation(value1, InformationTag);
                    updateTrainInformation();
                }
                break;

            case R.id.txt_trainevening:
                InformationTag = "3";
                String trainevening = getTrainInformation();
                Log.i("value", trainevening);
                if (particularValueExist(trainevening, InformationTag)) {
                    String value2 = trainevening.replaceAll(InformationTag, "");
                    setTrainInformation(value2, "");
                    Log.i("value", trainevening);
                    updateTrainInformation();
                } else {
                    String value1 = trainevening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTrainInformation(value1, InformationTag);
                    updateTrainInformation();
                }
                break;

            case R.id.txt_trainoff:
                // Off is exclusive. When "4" is absent, the whole string becomes "4", dropping any
                // slots. When it is present, it is removed, and "4" becomes "", which
                // updateTrainInformation still paints as off because it treats empty as "4".
                // Example: "12" becomes "4".
                InformationTag = "4";
                String trainoff = getTrainInformation();

                if (particularValueExist(trainoff, InformationTag)) {
                    String value2 = trainoff.replaceAll(InformationTag, "");
                    setTrainInformation(value2, "");
                    Log.i("value", trainoff);
                    updateTrainInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setTrainInformation("", InformationTag);
                    updateTrainInformation();
                }
                break;

            // Same toggling as the train cases, applied to the RoadInformation entry.
            case R.id.txt_trafficmorning:
                InformationTag = "1";
                String trafficvalue = getTrafficInformation();
                Log.i("value", trafficvalue);
                if (particularValueExist(trafficvalue, InformationTag)) {
                    Log.i("Exist", "Exist");
                    String value2 = trafficvalue.replaceAll(InformationTag, "");
                    setTrafficInformation(value2, "");
                    Log.i("value", value2);
                    updateTrafficInformation();
                } else {
                    String value1 = trafficvalue.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTrafficInformation(value1, InformationTag);
                    updateTrafficInformation();
                }
                break;

            case R.id.txt_trafficday:
                InformationTag = "2";
                String trafficday = getTrafficInformation();
                Log.i("value", trafficday);
                if (particularValueExist(trafficday, InformationTag)) {
                    String value2 = trafficday.replaceAll(InformationTag, "");
                    setTrafficInformation(value2, "");
                    Log.i("value", trafficday);
                    updateTrafficInformation();
                } else {
                    String value1 = trafficday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTrafficInformation(value1, InformationTag);
                    updateTrafficInformation();
                }
                break;

            case R.id.txt_trafficevening:
                InformationTag = "3";
                String trafficvening = getTrafficInformation();
                Log.i("value", trafficvening);
                if (particularValueExist(trafficvening, InformationTag)) {
                    String value2 = trafficvening.replaceAll(InformationTag, "");
                    setTrafficInformation(value2, "");
                    Log.i("value", trafficvening);
                    updateTrafficInformation();
                } else {
                    String value1 = trafficvening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTrafficInformation(value1, InformationTag);
                    updateTrafficInformation();
                }
                break;

            // Off for roads follows the train off rule: "4" alone, or removed when already
            // present.
            case R.id.txt_trafficoff:
                InformationTag = "4";
                String trafficoff = getTrafficInformation();

                if (particularValueExist(trafficoff, InformationTag)) {
                    String value2 = trafficoff.replaceAll(InformationTag, "");
                    setTrafficInformation(value2, "");
                    Log.i("value", trafficoff);
                    updateTrafficInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setTrafficInformation("", InformationTag);
                    updateTrafficInformation();
                }
                break;

            // Same toggling again, applied to the TubeInformation entry.
            case R.id.txt_tubemorning:
                InformationTag = "1";
                String tubevalue = getTubeInformation();
                Log.i("value", tubevalue);
                if (particularValueExist(tubevalue, InformationTag)) {
                    Log.i("Exist", "Exist");
                    String value2 = tubevalue.replaceAll(InformationTag, "");
                    setTubeInformation(value2, "");
                    Log.i("value", value2);
                    updateTubeInformation();
                } else {
                    String value1 = tubevalue.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTubeInformation(value1, InformationTag);
                    updateTubeInformation();
                }
                break;
            case R.id.txt_tubeday:
                InformationTag = "2";
                String tubeday = getTubeInformation();
                Log.i("value", tubeday);
                if (particularValueExist(tubeday, InformationTag)) {
                    String value2 = tubeday.replaceAll(InformationTag, "");
                    setTubeInformation(value2, "");
                    Log.i("value", tubeday);
                    updateTubeInformation();
                } else {
                    String value1 = tubeday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTubeInformation(value1, InformationTag);
                    updateTubeInformation();
                }
                break;

            case R.id.txt_tubeevening:
                InformationTag = "3";
                String tubeevening = getTubeInformation();
                Log.i("value", tubeevening);
                if (particularValueExist(tubeevening, InformationTag)) {
                    String value2 = tubeevening.replaceAll(InformationTag, "");
                    setTubeInformation(value2, "");
                    Log.i("value", tubeevening);
                    updateTubeInformation();
                } else {
                    String value1 = tubeevening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setTubeInformation(value1, InformationTag);
                    updateTubeInformation();
                }
                break;

            // Tube off replaces the whole string with "4" or removes it.
            case R.id.txt_tubeoff:
                InformationTag = "4";
                String tubeoff = getTubeInformation();

                if (particularValueExist(tubeoff, InformationTag)) {
                    String value2 = tubeoff.replaceAll(InformationTag, "");
                    setTubeInformation(value2, "");
                    Log.i("value", tubeoff);
                    updateTubeInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setTubeInformation("", InformationTag);
                    updateTubeInformation();
                }
                break;

            // Same toggling, applied to the CalenderInformation entry.
            case R.id.txt_calandermorning:
                InformationTag = "1";
                String calanderevalue = getcalenderInformation();
                Log.i("value", calanderevalue);
                if (particularValueExist(calanderevalue, InformationTag)) {
                    Log.i("Exist", "Exist");
                    String value2 = calanderevalue.replaceAll(InformationTag, "");
                    setcalenderInformation(value2, "");
                    Log.i("value", value2);
                    updateCalanderInformation();
                } else {
                    String value1 = calanderevalue.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setcalenderInformation(value1, InformationTag);
                    updateCalanderInformation();
                }
                break;

            case R.id.txt_calanderday:
                InformationTag = "2";
                String calandetday = getcalenderInformation();
                Log.i("value", calandetday);
                if (particularValueExist(calandetday, InformationTag)) {
                    String value2 = calandetday.replaceAll(InformationTag, "");
                    setcalenderInformation(value2, "");
                    Log.i("value", calandetday);
                    updateCalanderInformation();
                } else {
                    String value1 = calandetday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setcalenderInformation(value1, InformationTag);
                    updateCalanderInformation();
                }
                break;

            case R.id.txt_calanderevening:
                InformationTag = "3";
                String calanderevening = getcalenderInformation();
                Log.i("value", calanderevening);
                if (particularValueExist(calanderevening, InformationTag)) {
                    String value2 = calanderevening.replaceAll(InformationTag, "");
                    setcalenderInformation(value2, "");
                    Log.i("value", calanderevening);
                    updateCalanderInformation();
                } else {
                    String value1 = calanderevening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setcalenderInformation(value1, InformationTag);
                    updateCalanderInformation();
                }
                break;

            case R.id.txt_calanderoff:
                InformationTag = "4";
                String calendarinfooff = getcalenderInformation();

                if (particularValueExist(calendarinfooff, InformationTag)) {
                    String value2 = calendarinfooff.replaceAll(InformationTag, "");
                    setcalenderInformation(value2, "");
                    Log.i("value", calendarinfooff);
                    updateCalanderInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setcalenderInformation("", InformationTag);
                    updateCalanderInformation();
                }
                break;

            // Same toggling, applied to the NewsInformation entry.
            case R.id.txt_newsmorning:
                InformationTag = "1";
                String newsInfo = getnewsInformation();
                Log.i("value", newsInfo);
                if (particularValueExist(newsInfo, InformationTag)) {
                    Log.i("Exist", "Exist");
                    String value2 = newsInfo.replaceAll(InformationTag, "");
                    setnewsInformation(value2, "");
                    Log.i("value", value2);
                    updateNewsInformation();
                } else {
                    String value1 = newsInfo.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setnewsInformation(value1, InformationTag);
                    updateNewsInformation();
                }
                break;

            case R.id.txt_newsday:
                InformationTag = "2";
                String newsday = getnewsInformation();
                Log.i("value", newsday);
                if (particularValueExist(newsday, InformationTag)) {
                    String value2 = newsday.replaceAll(InformationTag, "");
                    setnewsInformation(value2, "");
                    Log.i("value", newsday);
                    updateNewsInformation();
                } else {
                    String value1 = newsday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setnewsInformation(value1, InformationTag);
                    updateNewsInformation();
                }
                break;

            case R.id.txt_newsevening:
                InformationTag = "3";
                String newsevening = getnewsInformation();
                Log.i("value", newsevening);
                if (particularValueExist(newsevening, InformationTag)) {
                    String value2 = newsevening.replaceAll(InformationTag, "");
                    setnewsInformation(value2, "");
                    Log.i("value", newsevening);
                    updateNewsInformation();
                } else {
                    String value1 = newsevening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setnewsInformation(value1, InformationTag);
                    updateNewsInformation();
                }
                break;

            case R.id.txt_newsoff:
                InformationTag = "4";
                String newsoff = getnewsInformation();

                if (particularValueExist(newsoff, InformationTag)) {
                    String value2 = newsoff.replaceAll(InformationTag, "");
                    setnewsInformation(value2, "");
                    Log.i("value", newsoff);
                    updateNewsInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setnewsInformation("", InformationTag);
                    updateNewsInformation();
                }
                break;

            // Same toggling, applied to the WebPageInformation entry.
            case R.id.txt_webpagemorning:
                InformationTag = "1";
                String webpagemorning = getWebPageInformation();
                Log.i("value", webpagemorning);
                if (particularValueExist(webpagemorning, InformationTag)) {
                    Log.i("Exist", "Exist");
                    String value2 = webpagemorning.replaceAll(InformationTag, "");
                    setWebpageInformation(value2, "");
                    Log.i("value", value2);
                    updateWebPageInformation();
                } else {
                    String value1 = webpagemorning.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setWebpageInformation(value1, InformationTag);
                    updateWebPageInformation();
                }
                break;

            case R.id.txt_webpageday:
                InformationTag = "2";
                String webpageday = getWebPageInformation();
                Log.i("value", webpageday);
                if (particularValueExist(webpageday, InformationTag)) {
                    String value2 = webpageday.replaceAll(InformationTag, "");
                    setWebpageInformation(value2, "");
                    Log.i("value", webpageday);
                    updateWebPageInformation();
                } else {
                    String value1 = webpageday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setWebpageInformation(value1, InformationTag);
                    updateWebPageInformation();
                }
                break;

            case R.id.txt_webpageevening:
                InformationTag = "3";
                String webpageevening = getWebPageInformation();
                Log.i("value", webpageevening);
                if (particularValueExist(webpageevening, InformationTag)) {
                    String value2 = webpageevening.replaceAll(InformationTag, "");
                    setWebpageInformation(value2, "");
                    Log.i("value", webpageevening);
                    updateWebPageInformation();
                } else {
                    String value1 = webpageevening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setWebpageInformation(value1, InformationTag);
                    updateWebPageInformation();
                }
                break;

            case R.id.txt_webpageoff:
                InformationTag = "4";
                String webpageoff = getWebPageInformation();

                if (particularValueExist(webpageoff, InformationTag)) {
                    String value2 = webpageoff.replaceAll(InformationTag, "");
                    setWebpageInformation(value2, "");
                    Log.i("value", webpageoff);
                    updateWebPageInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setWebpageInformation("", InformationTag);
                    updateWebPageInformation();
                }
                break;

            // Same toggling, applied to the WeatherInformation entry.
            case R.id.txt_weathermorning:
                InformationTag = "1";
                String weathermorning = getWeatherInformation();
                Log.i("value", weathermorning);
                if (particularValueExist(weathermorning, InformationTag)) {
                    Log.i("Exist", "Exist");
                    String value2 = weathermorning.replaceAll(InformationTag, "");
                    setWeatherInformation(value2, "");
                    Log.i("value", value2);
                    updateWeatherInformation();
                } else {
                    String value1 = weathermorning.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setWeatherInformation(value1, InformationTag);
                    updateWeatherInformation();
                }
                break;

            case R.id.txt_weatherday:
                InformationTag = "2";
                String weatherday = getWeatherInformation();
                Log.i("value", weatherday);
                if (particularValueExist(weatherday, InformationTag)) {
                    String value2 = weatherday.replaceAll(InformationTag, "");
                    setWeatherInformation(value2, "");
                    Log.i("value", weatherday);
                    updateWeatherInformation();
                } else {
                    String value1 = weatherday.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setWeatherInformation(value1, InformationTag);
                    updateWeatherInformation();
                }
                break;

            case R.id.txt_weatherevening:
                InformationTag = "3";
                String weatherevening = getWeatherInformation();
                Log.i("value", weatherevening);
                if (particularValueExist(weatherevening, InformationTag)) {
                    String value2 = weatherevening.replaceAll(InformationTag, "");
                    setWeatherInformation(value2, "");
                    Log.i("value", weatherevening);
                    updateWeatherInformation();
                } else {
                    String value1 = weatherevening.replaceAll("4", "");
                    Log.i("value", value1 + InformationTag);
                    setWeatherInformation(value1, InformationTag);
                    updateWeatherInformation();
                }
                break;

            case R.id.txt_weatheroff:
                InformationTag = "4";
                String weatheroff = getWeatherInformation();

                if (particularValueExist(weatheroff, InformationTag)) {
                    String value2 = weatheroff.replaceAll(InformationTag, "");
                    setWeatherInformation(value2, "");
                    Log.i("value", weatheroff);
                    updateWeatherInformation();
                } else {
                    Log.i("value", "" + InformationTag);
                    setWeatherInformation("", InformationTag);
                    updateWeatherInformation();
                }
                break;

            // The two clock layouts swap visibility on each tap. setValueInMap stores "24" only
            // while ll_clockon is visible and ll_clockoff is gone.
            case R.id.ll_clockon:
                ll_clockoff.setVisibility(View.VISIBLE);
                ll_clockon.setVisibility(View.GONE);
                break;
            case R.id.ll_clockoff:
                ll_clockon.setVisibility(View.VISIBLE);
                ll_clockoff.setVisibility(View.GONE);
                break;
            // Saves like txt_save. When it skips the upload, though, it opens DashBoard without
            // setting the SettingOpened preference that openDashboardScreen and updateSettings
            // set.
            case R.id.iv_home:
                setValueInMap();
                if(getUserCloudOrLocally().equals("1") && new ConnectionDetector(SettingActivity.this).isConnectingToInternet()){
                    updateSettings updateSettings = new updateSettings();
                    updateSettings.execute();
                }else{
                    Intent intent = new Intent(SettingActivity.this, DashBoard.class);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.txt_save:
                setValueInMap();
                // A cloud flag of "1" means settings are also posted to the server. Offline, or
                // with any other flag, only the local save made by setValueInMap happens.
                if (getUserCloudOrLocally().equals("1")) {
                    if (new ConnectionDetector(this).isConnectingToInternet()) {
                        updateSettings updateSettings = new updateSettings();
                        updateSettings.execute();
                    } else {
                        openDashboardScreen();
                    }
                } else {
                    openDashboardScreen();
                }
                break;
            // Utility.showDialog receives the options, the view to update, the current choice from
            // preferences (defaulting to the first option) and a code string. setValueInMap later
            // reads the chosen values back from those same preferences.
            case R.id.et_news:
                Utility.showDialog(news, "", et_news, SettingActivity.this,
                        Utility.getPref(getApplicationContext(), Utility.NewsChannels, news[0]),
                        "1", getApplicationContext());

                break;
            case R.id.et_number:
                Utility.showDialog(headlines, "", et_number, SettingActivity.this,
                        Utility.getPref(getApplicationContext(), Utility.HeadlinesCount, headlines[0]),
                        "2", getApplicationContext());
                break;
            case R.id.txt_updateinfo:
                Utility.showDialog(updateInfo, "", txt_updateinfo, SettingActivity.this,
                        Utility.getPref(getApplicationContext(), Utility.UpdateInfo, updateInfo[0]),
                        "3", getApplicationContext());
                break;
            // The temperature unit chosen here is what setValueInMap compares with TempTypes[0] to
            // pick "OnC" or "OnF".
            case R.id.txt_temp_info:
                Utility.showDialog(Utility.TempTypes, "", txt_temp_info, SettingActivity.this,
                        Utility.getPref(getApplicationContext(), Utility.TempInfo, Utility.TempTypes[0]),
                        "4", getApplicationContext());
                break;
            // ClockType "1" marks the digital clock; the face chooser is hidden because faces
            // apply only to the analog one.
            case R.id.txt_clock_digital:
                ll_choose_face.setVisibility(View.GONE);
                userMap.put(ClockType,"1");
                txt_clock_digital.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
                txt_clock_analog.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

                break;
            // ClockType "2" marks the analog clock. Face "1" is stored when no face has been
            // picked yet, so an analog choice always has a face.
            case R.id.txt_clock_analog:
                ll_choose_face.setVisibility(View.VISIBLE);
                userMap.put(ClockType,"2");
                if(!userMap.containsKey(FaceType)){
                    userMap.put(FaceType,"1");
                }
                txt_clock_analog.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
                txt_clock_digital.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                break;
            // Faces are stored as "1" to "6"; updateClockFace then highlights the matching image.
            case R.id.ll_clock_one:
                userMap.put(FaceType,"1");
                updateClockFace();
                break;
            case R.id.ll_clock_two:
                userMap.put(FaceType,"2");
                updateClockFace();
                break;
            case R.id.ll_clock_three:
                userMap.put(FaceType,"3");
                updateClockFace();
                break;
            case R.id.ll_clock_four:
                userMap.put(FaceType,"4");
                updateClockFace();
                break;
            case R.id.ll_clock_five:
                userMap.put(FaceType,"5");
                updateClockFace();
                break;
            case R.id.ll_clock_six:
                userMap.put(FaceType,"6");
                updateClockFace();
                break;
        }
    }

    /**
     * Shows a 24-hour picker opened at the current time and writes the choice into tv as HH:mm. It
     * then pushes later fields forward so the morning, day and evening ranges stay in order. Tag
     * names the edited field; ETo and the two dead-time tags get no adjustment.
     */
    private void openTimepicker(final String Tag, final TextView tv) {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // %02d pads each part, so 7 and 5 become "07:05", the form checktimings parses.
                tv.setText(String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute));

                // Keep the later time ranges from starting before the edited one
                if (Tag.equals("MFrom")) {

                    // checktimings is strict, so an end equal to the start also counts as out of
                    // order. Example: with morning at 06:00–10:00, setting from to 11:00 writes
                    // 11:00 into every later field, from morning-to through evening-to.
                    if (!checktimings(txt_morningfrom.getText().toString(), txt_morningto.getText().toString())) {
                        txt_morningto.setText(txt_morningfrom.getText().toString());
                        txt_dayfrom.setText(txt_morningfrom.getText().toString());
                        txt_dayto.setText(txt_morningfrom.getText().toString());
                        txt_eveningfrom.setText(txt_morningfrom.getText().toString());
                        txt_eveningto.setText(txt_morningfrom.getText().toString());
                    }


                } else if (Tag.equals("MTo")) {
                    // A morning end that is not after its start is reset to the start. The day and
                    // evening fields are then pulled up to the morning end if day-from is not
                    // later.
                    if (!checktimings(txt_morningfrom.getText().toString(), txt_morningto.getText().toString())) {
                        tv.setText(txt_morningfrom.getText().toString());
                    }
                    if (!checktimings(txt_morningto.getText().toString(), txt_dayfrom.getText().toString())) {
                        txt_dayfrom.setText(txt_morningto.getText().toString());
                        txt_dayto.setText(txt_morningto.getText().toString());
                        txt_eveningfrom.setText(txt_morningto.getText().toString());
                        txt_eveningto.setText(txt_morningto.getText().toString());
                    }

                } else if (Tag.equals("DFrom")) {
                    // The day start is raised to the morning end if needed. Then, if day-to is not
                    // after day-from, the day end and both evening fields are set to the day
                    // start.
                    if (!checktimings(txt_morningto.getText().toString(), txt_dayfrom.getText().toString())) {
                        txt_dayfrom.setText(txt_morningto.getText().toString());

                    }
                    if (!checktimings(txt_dayfrom.getText().toString(), txt_dayto.getText().toString())) {
                        txt_dayto.setText(txt_dayfrom.getText().toString());
                        txt_eveningfrom.setText(txt_dayfrom.getText().toString());
                        txt_eveningto.setText(txt_dayfrom.getText().toString());
                    }

                } else if (Tag.equals("DTo")) {

                    // A day end that is not after the day start is reset to the start, and the
                    // evening fields are raised to the day end if evening-from is not later.
                    if (!checktimings(txt_dayfrom.getText().toString(), txt_dayto.getText().toString())) {
                        tv.setText(txt_dayfrom.getText().toString());
                    }
                    if (!checktimings(txt_dayto.getText().toString(), txt_eveningfrom.getText().toString())) {
                        txt_eveningfrom.setText(txt_dayto.getText().toString());
                        txt_eveningto.setText(txt_dayto.getText().toString());
                    }
                } else if (Tag.equals("EFrom")) {

                    // The evening start is raised to the day end if needed, and the evening end is
                    // raised to the evening start if it is not later.
                    if (!checktimings(txt_dayto.getText().toString(), txt_eveningfrom.getText().toString())) {
                        txt_eveningfrom.setText(txt_dayto.getText().toString());

                    }
                    if (!checktimings(txt_eveningfrom.getText().toString(), txt_eveningto.getText().toString())) {
                        txt_eveningto.setText(txt_eveningfrom.getText().toString());
                    }

                }

                else if (Tag.equals("ETo")) {


                }
                tv.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }


    /**
     * Downloads the user's settings and copies each Result element into userMap, saving after each
     * one, then paints the views on the main thread. A reply that is not JSON, or lacks a field,
     * ends in the outer catch, and the views are painted from whatever userMap already holds.
     */
    private class GetSettings extends AsyncTask<Void, Void, Void> {

        String response = "", responsemsg = "", paymentStatus="", Status="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {

                // Not cancelable, so the user waits until onPostExecute dismisses it.
                mProgressDialog = new ProgressDialog(SettingActivity.this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ServerUtilty serverUtilty = new ServerUtilty(SettingActivity.this);
                response = serverUtilty.getSettings(new AppSession(getApplicationContext()).getUserId());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Status = jsonObject.getString("statuscode");
                Message = jsonObject.getString("message");
                paymentStatus = jsonObject.getString("paymentStatus");
                // The payment status is stored before the status code is checked, so it is kept
                // even on a non-200 reply.
                new AppSession(SettingActivity.this).storePaymentStatus(paymentStatus);
                if (Status.equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Result");
                    if (jsonArray.length() > 0) {
                        // Each element overwrites the same keys, so with several elements the last
                        // one wins.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            userMap.put(USERID, jsonObject1.getString("userID"));
                            userMap.put(ClockFormat, jsonObject1.getString("clockFormat"));
                            userMap.put(HomeLocation, jsonObject1.getString("homeLocation"));
                            userMap.put(WEATHERSTATUS, jsonObject1.getString("weatherStatus"));
                            userMap.put(MorningStartTime, jsonObject1.getString("morningStartTime"));
                            userMap.put(MorningEndTime, jsonObject1.getString("morningEndTime"));
                            userMap.put(DayStartTime, jsonObject1.getString("dayStartTime"));
                            userMap.put(DayEndTime, jsonObject1.getString("dayEndTime"));
                            userMap.put(EveningStartTime, jsonObject1.getString("eveningStartTime"));
                            userMap.put(EveningEndTime, jsonObject1.getString("eveningEndTime"));

                            userMap.put(TrainInformation, jsonObject1.getString("trainInfo"));
                            userMap.put(TrainFromStationCode, jsonObject1.getString("trainFromStationCode"));
                            userMap.put(TrainToStationCode, jsonObject1.getString("trainToStationCode"));
                            userMap.put(TrainFrom, jsonObject1.getString("trainFrom"));
                            userMap.put(TrainTo, jsonObject1.getString("trainTo"));

                            userMap.put(RoadInformation, jsonObject1.getString("roadInfo"));
                            userMap.put(RoadFrom, jsonObject1.getString("roadFrom"));
                            userMap.put(RoadFromLat, jsonObject1.getString("roadFromLat"));
                            userMap.put(RoadFromLong, jsonObject1.getString("roadFromLong"));
                            userMap.put(RoadTo, jsonObject1.getString("roadTo"));
                            userMap.put(RoadToLat, jsonObject1.getString("roadToLat"));
                            userMap.put(RoadToLong, jsonObject1.getString("roadToLong"));

                            userMap.put(TubeInformation, jsonObject1.getString("tubeInfo"));
                            userMap.put(CalenderInformation, jsonObject1.getString("calendarInfo"));
                            userMap.put(NewsInformation, jsonObject1.getString("newsInfo"));
                            userMap.put(NewsChannel, jsonObject1.getString("newsChannel"));
                            userMap.put(NewsHeadLines, jsonObject1.getString("newsHeadLines"));

                            userMap.put(UpdateInfo, jsonObject1.getString("updateInfo"));
                            userMap.put(Email, jsonObject1.getString("account"));
                            userMap.put(Password, jsonObject1.getString("password"));
                            // Each element's fields are persisted before the next is read, so a
                            // failure partway through leaves the earlier elements saved.
                            SharedPreference.saveMap(userMap, getApplicationContext());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Painting happens on the main thread, after the map is filled.
                setValueFromMap();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Downloads the full station list into the static stationsList so station search can run
     * without further network calls.
     */
    private class GetTrainStation extends AsyncTask<String, Void, Void> {

        String response = "",Status = "", responsemsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                ServerUtilty serverUtilty = new ServerUtilty(SettingActivity.this);
                // The reply is expected to be a JSON array of objects with "description" and "crs"
                // fields.
                response = serverUtilty.getAllStations();
                Log.i("response TrainStation", response);
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        // Clearing only on a non-empty array keeps the earlier list when the
                        // server returns nothing.
                        if (stationsList.size() > 0) {
                            stationsList.clear();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the reply did not parse, jsonArray is null, the loop's first call throws, and
                // the outer catch leaves stationsList unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StationsDTO stationsDTO = new StationsDTO();
                    String description = jsonObject.getString("description");
                    String crs = jsonObject.getString("crs");

                    stationsDTO.setDescription(description);
                    stationsDTO.setCrs(crs);

                    stationsList.add(stationsDTO);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                Log.i("stationsListSize", "" + stationsList.size());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts userMap to the server, stores the device token only on status "200", then opens
     * DashBoard and shows the server's message whatever the status.
     */
    private class updateSettings extends AsyncTask<Void, Void, Void> {

        String response = "", Status = "", responsemsg = "", deviceToken = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {

                mProgressDialog = new ProgressDialog(SettingActivity.this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage("Saving the data...");
                mProgressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The token is the decimal text of a random double from SecureRandom, a value in
                // [0, 1).
                deviceToken = "" + new SecureRandom().nextDouble();
                ServerUtilty serverUtilty = new ServerUtilty(SettingActivity.this);

                // Arguments are positional and must match ServerUtilty.UpdateSetting's parameter
                // order. The two empty strings fill the slots between HomeLocation and
                // WEATHERSTATUS, and keys missing from the map are passed as null.
                response = serverUtilty.UpdateSetting(new AppSession(getApplicationContext()).getUserId(),
                        userMap.get(ClockFormat), userMap.get(HomeLocation), "", "",
                        userMap.get(WEATHERSTATUS), userMap.get(MorningStartTime),
                        userMap.get(MorningEndTime), userMap.get(DayStartTime),
                        userMap.get(DayEndTime), userMap.get(EveningStartTime),
                        userMap.get(EveningEndTime), userMap.get(TrainInformation),
                        userMap.get(TrainFromStationCode), userMap.get(TrainToStationCode),
                        userMap.get(TrainFrom), userMap.get(TrainTo), userMap.get(RoadInformation),
                        userMap.get(RoadFrom), userMap.get(RoadFromLat), userMap.get(RoadFromLong),
                        userMap.get(RoadTo), userMap.get(RoadToLat), userMap.get(RoadToLong),
                        userMap.get(TubeInformation), userMap.get(CalenderInformation),
                        userMap.get(NewsInformation), userMap.get(NewsChannel),
                        userMap.get(NewsHeadLines), userMap.get(UpdateInfo), userMap.get(Email),
                        userMap.get(Password), deviceToken, userMap.get(ClockType),
                        userMap.get(FaceType));
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a reply that is not JSON, jsonObject is null and this throws into the outer
                // catch. Status then stays "", so onPostExecute does not store the token.
                Status = jsonObject.getString("statuscode");
                responsemsg = jsonObject.getString("message");


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AppSession appSession = new AppSession(getApplicationContext());
                // The token is stored only after a successful save.
                if (Status.equals("200")) {
                    appSession.storeDeviceToken(deviceToken);
                }
                Intent intent = new Intent(SettingActivity.this, DashBoard.class);
                Utility.setPref(getApplicationContext(), Utility.SettingOpened, true);
                startActivity(intent);
                finish();
                // The toast uses the application context, so it still shows after finish() closes
                // this screen.
                Toast.makeText(getApplicationContext(), responsemsg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Filters stationsList by the typed text on a background thread, then hands the matches to
     * setFilteredList on the main thread.
     */
    private class getFilteredStationList extends AsyncTask<String, String, ArrayList<StationsDTO>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<StationsDTO> doInBackground(String... params) {
            // Collect the stations whose description contains the typed text

            newFilteredStationList = new ArrayList<StationsDTO>(); // a list of its own: the last search's may still be shown
            for (StationsDTO station : stationsList) {
                // Both sides are lower-cased, so the match is case-insensitive: "ox" and "OX" both
                // match "Oxford". An empty stationsList gives an empty result.
                if (station.getDescription().toLowerCase().contains(params[0].toLowerCase())) {

                    newFilteredStationList.add(station);
                }
            }

            return newFilteredStationList;
        }

        @Override
        protected void onProgressUpdate(String... text) {


        }

        @Override
        protected void onPostExecute(ArrayList<StationsDTO> result) {
            setFilteredList(result);
        }

    }

    /**
     * Turns the matched stations into Label/Crs rows and attaches a new adapter to filteredText.
     * An empty result does not clear filtered_stations, so the previous rows are shown again.
     */
    private void setFilteredList(ArrayList<StationsDTO> result) {
        try {
            Log.i("AllStationsSize", "" + result.size());
            if (result.size() > 0) {
                filtered_stations.clear();
            }
            for (StationsDTO dto : result) {

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("Label", dto.getDescription());
                hashMap.put("Crs", dto.getCrs());
                filtered_stations.add(hashMap);
            }
            Log.i("filteredstationsSize", "" + filtered_stations.size());

            String[] from = {"Label"};
            int[] to = {android.R.id.text1};

            // A new adapter is built over the shared row list each time and replaces
            // search_adapter.
            search_adapter = new SimpleAdapter(getBaseContext(), filtered_stations, android.R.layout.simple_list_item_1, from, to);
            search_adapter.notifyDataSetChanged();
            // The adapter goes to whichever field filteredText points at now, which is the field
            // typed into last.
            filteredText.setAdapter(search_adapter);

            search_adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the screen into userMap and saves it. Values that come from preferences reflect the
     * last dialog or suggestion pick, or a default when none was made.
     */
    private void setValueInMap() {
        // The URL is trimmed, so surrounding spaces are not stored.
        userMap.put(WebPageUrl, et_webpage_url.getText().toString().trim());
        // Identity fields are taken from AppSession, overwriting whatever GetSettings stored.
        userMap.put(USERID, new AppSession(getApplicationContext()).getUserId());
        userMap.put(Email, new AppSession(getApplicationContext()).getEmail());
        userMap.put(Password, new AppSession(getApplicationContext()).getPassword());
        // Any visibility combination other than on-visible and off-gone counts as 12-hour.
        if (ll_clockon.getVisibility() == View.VISIBLE && ll_clockoff.getVisibility() == View.GONE) {
            userMap.put(ClockFormat, "24");
        } else {
            userMap.put(ClockFormat, "12");
        }

        userMap.put(HomeLocation, txt_homelocation.getText().toString());
        // The weather status encodes both the toggle and the unit: "OnC" when checked with the
        // first temperature type, "OnF" when checked with any other, "Off" when unchecked.
        // setValueFromMap decodes these three and also "On".
        if (toggle_weather.isChecked()) {
            if (Utility.getPref(getApplicationContext(), Utility.TempInfo, Utility.TempTypes[0]).equals(Utility.TempTypes[0])) {
                userMap.put(WEATHERSTATUS, "OnC");
            } else {
                userMap.put(WEATHERSTATUS, "OnF");
            }
        } else {
            userMap.put(WEATHERSTATUS, "Off");
        }
        if (toggle_webpage.isChecked()) {
            userMap.put(WebPageFullScreen, "On");
        } else {
            userMap.put(WebPageFullScreen, "Off");
        }
        userMap.put(MorningStartTime, txt_morningfrom.getText().toString());
        userMap.put(MorningEndTime, txt_morningto.getText().toString());
        userMap.put(DayStartTime, txt_dayfrom.getText().toString());
        userMap.put(DayEndTime, txt_dayto.getText().toString());
        userMap.put(EveningStartTime, txt_eveningfrom.getText().toString());
        userMap.put(EveningEndTime, txt_eveningto.getText().toString());
        userMap.put(DeadStartTime, txt_deadfrom.getText().toString());
        userMap.put(DeadEndTime, txt_deadto.getText().toString());
        // Only non-empty fields overwrite the map, so clearing a station or road field keeps the
        // previous value. A code that was never picked is stored as "".
        if (!txt_Trainstart.getText().toString().equals("")) {
            userMap.put(TrainFrom, txt_Trainstart.getText().toString());
            userMap.put(TrainFromStationCode, Utility.getPref(getApplicationContext(), Utility.TrainFromStationCode, ""));
        }
        if (!txt_Traindestination.getText().toString().equals("")) {
            userMap.put(TrainTo, txt_Traindestination.getText().toString());
            userMap.put(TrainToStationCode, Utility.getPref(getApplicationContext(), Utility.TrainToStationCode, ""));
        }
        if (!txt_Trafficstart.getText().toString().equals("")) {
            userMap.put(RoadFrom, txt_Trafficstart.getText().toString());
            userMap.put(RoadFromLat, Utility.getPref(getApplicationContext(), Utility.TrafficStartLat, ""));
            userMap.put(RoadFromLong, Utility.getPref(getApplicationContext(), Utility.TrafficStartLong, ""));
        }
        if (!txt_Trafficdestination.getText().toString().equals("")) {
            userMap.put(RoadTo, txt_Trafficdestination.getText().toString());
            userMap.put(RoadToLat, Utility.getPref(getApplicationContext(), Utility.TrafficEndLat, ""));
            userMap.put(RoadToLong, Utility.getPref(getApplicationContext(), Utility.TrafficEndLong, ""));
        }
        // These values come from the preferences the dialogs write, with the first option as
        // default.
        userMap.put(NewsChannel, Utility.getPref(getApplicationContext(), Utility.NewsChannels, news[0]));
        userMap.put(NewsHeadLines, Utility.getPref(getApplicationContext(), Utility.HeadlinesCount, headlines[0]));
        userMap.put(UpdateInfo, Utility.getPref(getApplicationContext(), Utility.UpdateInfo, updateInfo[0]));
        // The map is saved before either save path leaves the screen.
        SharedPreference.saveMap(userMap, getApplicationContext());
    }

    /**
     * Paints every view from userMap, falling back to defaults for missing keys. The null check
     * skips everything when the static views have not been bound.
     */
    public void setValueFromMap() {

        if (txt_morningfrom != null) {
            // The slot buttons are painted first, from the slot strings.
            updateTrainInformation();
            updateTubeInformation();
            updateTrafficInformation();
            updateCalanderInformation();
            updateNewsInformation();
            updateWeatherInformation();
            updateWebPageInformation();

            if (userMap.containsKey(WebPageFullScreen)) {
                if (userMap.get(WebPageFullScreen).equals("On")) {
                    toggle_webpage.setChecked(true);
                } else {
                    toggle_webpage.setChecked(false);
                }
            }
            if (userMap.containsKey(WebPageUrl)) {
                et_webpage_url.setText(userMap.get(WebPageUrl));
            }

            // ClockType "1" or "" selects digital. Any other value selects analog and shows the
            // face chooser. A missing key selects digital and puts "1" into the map, which is not
            // saved here.
            if (userMap.containsKey(ClockType)) {
                String clockType = userMap.get(ClockType);
                if (clockType.equals("1") || clockType.equals("")) {
                    Utility.setTextViewBackgroundAccoSelection(txt_clock_digital, txt_clock_analog, context);
                } else {
                    Utility.setTextViewBackgroundAccoSelection(txt_clock_analog, txt_clock_digital, context);
                    ll_choose_face.setVisibility(View.VISIBLE);
                    updateClockFace();
                }
            } else {
                Utility.setTextViewBackgroundAccoSelection(txt_clock_digital, txt_clock_analog, context);
                userMap.put(ClockType,"1");
            }

            // With no ClockFormat key, the layouts keep their layout-file visibility.
            if (userMap.containsKey(ClockFormat)) {
                if (userMap.get(ClockFormat).equals("24")) {
                    ll_clockon.setVisibility(View.VISIBLE);
                    ll_clockoff.setVisibility(View.GONE);
                } else {
                    ll_clockoff.setVisibility(View.VISIBLE);
                    ll_clockon.setVisibility(View.GONE);
                }
            }
            Log.i("HomeLocation", "" + userMap.get(HomeLocation));
            if (userMap.containsKey(HomeLocation)) {
                String homelocation = userMap.get(HomeLocation);
                txt_homelocation.setText(homelocation);
            }
            if (userMap.containsKey(WEATHERSTATUS)) {
                String weatherStatus = userMap.get(WEATHERSTATUS);

                // "OnC", "Off" and "On" show the first temperature type, and anything else shows
                // the second. The toggle is checked for "OnC", "OnF" and "On". With no key, the
                // first type is shown and the toggle is checked.
                if (weatherStatus.equals("OnC") || weatherStatus.equals("Off") || weatherStatus.equals("On")) {
                    txt_temp_info.setText(Utility.TempTypes[0]);
                } else {
                    txt_temp_info.setText(Utility.TempTypes[1]);
                }

                if (weatherStatus.equals("OnC") || weatherStatus.equals("OnF") || weatherStatus.equals("On")) {
                    toggle_weather.setChecked(true);
                } else {
                    toggle_weather.setChecked(false);
                }
            } else {
                txt_temp_info.setText(Utility.TempTypes[0]);
                toggle_weather.setChecked(true);
            }
            // Default ranges are morning 06:00–10:00, day 10:00–16:00 and evening 16:00–23:00,
            // each starting where the previous one ends.
            if (userMap.containsKey(MorningStartTime)) {
                String morningstarttime = userMap.get(MorningStartTime);
                txt_morningfrom.setText(morningstarttime);
            } else {
                txt_morningfrom.setText("06:00");
            }
            if (userMap.containsKey(MorningEndTime)) {
                String morningendtime = userMap.get(MorningEndTime);
                txt_morningto.setText(morningendtime);
            } else {
                txt_morningto.setText("10:00");
            }
            if (userMap.containsKey(DayStartTime)) {
                String daystarttime = userMap.get(DayStartTime);
                txt_dayfrom.setText(daystarttime);
            } else {
                txt_dayfrom.setText("10:00");
            }
            if (userMap.containsKey(DayEndTime)) {
                String dayendtime = userMap.get(DayEndTime);
                txt_dayto.setText(dayendtime);
            } else {
                txt_dayto.setText("16:00");
            }
            if (userMap.containsKey(EveningStartTime)) {
                String eveningstarttime = userMap.get(EveningStartTime);
                txt_eveningfrom.setText(eveningstarttime);
            } else {
                txt_eveningfrom.setText("16:00");
            }
            if (userMap.containsKey(EveningEndTime)) {
                String eveningendtime = userMap.get(EveningEndTime);
                txt_eveningto.setText(eveningendtime);
            } else {
                txt_eveningto.setText("23:00");
            }
            // Dead time defaults to 23:00–06:00, a range that crosses midnight. openTimepicker
            // does not reorder these two fields.
            if (userMap.containsKey(DeadStartTime)) {
                String deadStartTime = userMap.get(DeadStartTime);
                txt_deadfrom.setText(deadStartTime);
            } else {
                txt_deadfrom.setText("23:00");
            }
            if (userMap.containsKey(DeadEndTime)) {
                String deadendTime = userMap.get(DeadEndTime);
                txt_deadto.setText(deadendTime);
            } else {
                txt_deadto.setText("06:00");
            }
            // A missing key gives null, and TextView treats a null text as empty.
            String trainfrom = userMap.get(TrainFrom);
            txt_Trainstart.setText(trainfrom);
            String trainto = userMap.get(TrainTo);
            txt_Traindestination.setText(trainto);
            String roadfrom = userMap.get(RoadFrom);
            txt_Trafficstart.setText(roadfrom);
            String roadTo = userMap.get(RoadTo);
            txt_Trafficdestination.setText(roadTo);

            // The news fields fall back to the first option in each list.
            if (userMap.containsKey(NewsChannel)) {
                et_news.setText(userMap.get(NewsChannel));
            } else {
                et_news.setText(news[0]);
            }
            if (userMap.containsKey(NewsHeadLines)) {
                et_number.setText(userMap.get(NewsHeadLines));
            } else {
                et_number.setText(headlines[0]);
            }
            if (userMap.containsKey(UpdateInfo)) {
                txt_updateinfo.setText(userMap.get(UpdateInfo));
            } else {
                txt_updateinfo.setText(updateInfo[0]);
            }
        }

    }

    /**
     * Stores the remaining string plus s; callers pass "" to keep only the remainder, or the slot
     * digit to append it.
     */
    private void setTrainInformation(String value2, String s) {
        userMap.put(TrainInformation, value2 + s);
    }

    private void setWeatherInformation(String value2, String s) {
        userMap.put(WeatherInformation, value2 + s);
    }

    /**
     * A missing entry reads as "", which the toggling treats as no slots chosen.
     */
    private String getTrainInformation() {
        return userMap.containsKey(TrainInformation) ? userMap.get(TrainInformation) : "";
    }

    private String getWeatherInformation() {
        return userMap.containsKey(WeatherInformation) ? userMap.get(WeatherInformation) : "";
    }

    /**
     * A substring test; with the single-digit tags used here it tells whether that slot digit
     * occurs in the string.
     */
    private boolean particularValueExist(String value, String tag) {
        if (value.contains(tag)) {
            return true;
        }
        return false;
    }

    private void setTubeInformation(String value, String s) {
        userMap.put(TubeInformation, value + s);
    }

    private String getTubeInformation() {
        return userMap.containsKey(TubeInformation) ? userMap.get(TubeInformation) : "";
    }

    private void setTrafficInformation(String value, String s) {
        userMap.put(RoadInformation, value + s);
    }

    private String getTrafficInformation() {
        return userMap.containsKey(RoadInformation) ? userMap.get(RoadInformation) : "";
    }

    private void setcalenderInformation(String value, String s) {
        userMap.put(CalenderInformation, value + s);
    }

    private String getcalenderInformation() {
        return userMap.containsKey(CalenderInformation) ? userMap.get(CalenderInformation) : "";
    }

    /**
     * Returns "" when no face was stored, which updateClockFace treats as face 1.
     */
    private String getClockFaceInformation() {
        return userMap.containsKey(FaceType) ? userMap.get(FaceType) : "";
    }

    private void setnewsInformation(String value, String s) {
        userMap.put(NewsInformation, value + s);
    }

    private void setWebpageInformation(String value, String s) {
        userMap.put(WebPageInformation, value + s);
    }

    private String getnewsInformation() {
        return userMap.containsKey(NewsInformation) ? userMap.get(NewsInformation) : "";
    }

    private String getWebPageInformation() {
        return userMap.containsKey(WebPageInformation) ? userMap.get(WebPageInformation) : "";
    }

    /**
     * Highlights each button whose digit occurs in the slot string and whitens the rest. An empty
     * or missing entry is shown as off. Example: "32" highlights day and evening.
     */
    private void updateNewsInformation() {
        String value = getnewsInformation();
        if(value.equals("")){
            value = "4";
        }
        if (value.contains("1")) {
            txt_newsmorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_newsmorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_newsday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_newsday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_newsevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_newsevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_newsoff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_newsoff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Same painting as for news, applied to the webpage buttons.
     */
    private void updateWebPageInformation() {
        String value = getWebPageInformation();
        if(value.equals("")){
            value = "4";
        }
        if (value.contains("1")) {
            txt_webpagemorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_webpagemorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_webpageday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_webpageday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_webpageevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_webpageevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_webpageoff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_webpageoff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Same painting as for news, applied to the train buttons.
     */
    private void updateTrainInformation() {
        String value = getTrainInformation();
        if(value.equals("")){
            value = "4";
        }
        Log.i("txt_trainmorning", "" + txt_trainmorning);
        if (value.contains("1")) {
            txt_trainmorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trainmorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_trainday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trainday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_trainevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trainevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_trainoff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trainoff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Same painting as for news, applied to the weather buttons.
     */
    private void updateWeatherInformation() {
        String value = getWeatherInformation();
        if(value.equals("")){
            value = "4";
        }
        if (value.contains("1")) {
            txt_weathermorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_weathermorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_weatherday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_weatherday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_weatherevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_weatherevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_weatheroff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_weatheroff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }



    /**
     * Same painting as for news, applied to the tube buttons.
     */
    private void updateTubeInformation() {
        String value = getTubeInformation();
        if(value.equals("")){
            value = "4";
        }
        if (value.contains("1")) {
            txt_tubemorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_tubemorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_tubeday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_tubeday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_tubeevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_tubeevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_tubeoff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_tubeoff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Same painting as for news, applied to the traffic buttons.
     */
    private void updateTrafficInformation() {
        String value = getTrafficInformation();
        if(value.equals("")){
            value = "4";
        }
        if (value.contains("1")) {
            txt_trafficmorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trafficmorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_trafficday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trafficday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_trafficevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trafficevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_trafficoff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_trafficoff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Same painting as for news, applied to the calendar buttons.
     */
    private void updateCalanderInformation() {
        String value = getcalenderInformation();
        if(value.equals("")){
            value = "4";
        }
        if (value.contains("1")) {
            txt_calandermorning.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_calandermorning.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("2")) {
            txt_calanderday.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_calanderday.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("3")) {
            txt_calanderevening.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_calanderevening.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (value.contains("4")) {
            txt_calanderoff.setBackgroundColor(context.getResources().getColor(R.color.colorLightBlue));
        } else {
            txt_calanderoff.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
    }
    /**
     * Passes the chosen face's image first to Utility.setClockFaceSelection, followed by the other
     * five. "" and "1" select the first face, and a value outside "1" to "6" makes no call.
     */
    private void updateClockFace(){
        String value = getClockFaceInformation();
        if(value.equals("") || value.equals("1")){
            Utility.setClockFaceSelection(iv_clock_one,iv_clock_two,iv_clock_three,iv_clock_four,iv_clock_five,iv_clock_six,context);
        }else if (value.equals("2")) {
            Utility.setClockFaceSelection(iv_clock_two,iv_clock_one,iv_clock_three,iv_clock_four,iv_clock_five,iv_clock_six,context);
        }else if (value.equals("3")) {
            Utility.setClockFaceSelection(iv_clock_three,iv_clock_one,iv_clock_two,iv_clock_four,iv_clock_five,iv_clock_six,context);
        }else if (value.equals("4")) {
            Utility.setClockFaceSelection(iv_clock_four,iv_clock_one,iv_clock_two,iv_clock_three,iv_clock_five,iv_clock_six,context);
        }else if (value.equals("5")) {
            Utility.setClockFaceSelection(iv_clock_five,iv_clock_one,iv_clock_two,iv_clock_three,iv_clock_four,iv_clock_six,context);
        }else if (value.equals("6")) {
            Utility.setClockFaceSelection(iv_clock_six,iv_clock_one,iv_clock_two,iv_clock_three,iv_clock_four,iv_clock_five,context);
        }
    }

    /**
     * True only when start is strictly before end as HH:mm. Equal times, or text that fails to
     * parse, give false, which openTimepicker treats as out of order. Example: ("09:30", "10:00")
     * gives true, and ("10:00", "10:00") gives false.
     */
    private boolean checktimings(String start, String end) {

        boolean isFirstSmallerThanSecond = false;

        // Both times parse onto the same default date, so only the time of day is compared.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date start_time = null;
        try {
            start_time = sdf.parse(start);
            Date end_time = sdf.parse(end);
            isFirstSmallerThanSecond = start_time.before(end_time);
            if (isFirstSmallerThanSecond) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Binds the section labels and the weather and webpage views, then hides the account section
     * when settings are saved only locally. It reads appSession, so it must run after onCreate
     * sets it.
     */
    private void init() {
        ll_user_detail = (LinearLayout) findViewById(R.id.ll_user_detail);
        txt_clockview = (TextView) findViewById(R.id.txt_clockview);
        txt_homeview = (TextView) findViewById(R.id.txt_homeview);
        txt_weatherview = (TextView) findViewById(R.id.txt_weatherview);
        txt_morningview = (TextView) findViewById(R.id.txt_morningview);
        txt_dayview = (TextView) findViewById(R.id.txt_dayview);
        txt_eveningview = (TextView) findViewById(R.id.txt_eveningview);
        txt_traininfoview = (TextView) findViewById(R.id.txt_traininfoview);
        txt_localstationview = (TextView) findViewById(R.id.txt_localstationview);
        txt_destinationstationview = (TextView) findViewById(R.id.txt_destinationstationview);
        txt_roadtrafficview = (TextView) findViewById(R.id.txt_roadtrafficview);
        txt_roadstartview = (TextView) findViewById(R.id.txt_roadstartview);
        txt_roaddestinationview = (TextView) findViewById(R.id.txt_roaddestinationview);
        txt_tubeinfoview = (TextView) findViewById(R.id.txt_tubeinfoview);
        txt_calenderview = (TextView) findViewById(R.id.txt_calenderview);
        txt_newsview = (TextView) findViewById(R.id.txt_newsview);
        txt_headlineview = (TextView) findViewById(R.id.txt_headlineview);
        txt_accountview = (TextView) findViewById(R.id.txt_accountview);
        txt_passwordview = (TextView) findViewById(R.id.txt_passwordview);
        txt_mysmart = (TextView) findViewById(R.id.txt_mysmart);
        txt_updateinfoview = (TextView) findViewById(R.id.txt_updateinfoview);
        txt_temp = (TextView) findViewById(R.id.txt_temp);
        txt_weatherforcast_view = (TextView) findViewById(R.id.txt_weatherforcast_view);
        txt_weathermorning = (TextView) findViewById(R.id.txt_weathermorning);
        txt_weatherday = (TextView) findViewById(R.id.txt_weatherday);
        txt_weatherevening = (TextView) findViewById(R.id.txt_weatherevening);
        txt_weatheroff = (TextView) findViewById(R.id.txt_weatheroff);
        txt_weburl = (TextView) findViewById(R.id.txt_weburl);
        et_webpage_url = (EditText) findViewById(R.id.et_webpage_url);
        txt_webpage_fullscreen = (TextView) findViewById(R.id.txt_webpage_fullscreen);
        txt_webpage = (TextView) findViewById(R.id.txt_webpage);
        setLayoutIfDataSavedLocally();

    }

    /**
     * Runs the calendar checks in order: Play Services must be available, then an account must be
     * chosen, then the device must be online. Only then does it start MakeRequestTask. The account
     * step calls back into this method once an account is set.
     */
    private void getResultsFromApi() {
        if (isGooglePlayServicesAvailable()) {
            if (DashBoard.mCredential.getSelectedAccountName() == null) {
                chooseAccount();
            } else if (!isDeviceOnline()) {
                Toast.makeText(getApplicationContext(), "No network connection available.", Toast.LENGTH_SHORT).show();
            } else {
                new MakeRequestTask(DashBoard.mCredential).execute();
            }
        }
    }

    /**
     * The annotation makes EasyPermissions call this method again after GET_ACCOUNTS is granted,
     * so a grant resumes the flow.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(
                this, android.Manifest.permission.GET_ACCOUNTS)) {
            // An account name saved by an earlier run is reused, skipping the picker.
            String accountName = getPreferences(Context.MODE_PRIVATE)
                    .getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                DashBoard.mCredential.setSelectedAccountName(accountName);
                getResultsFromApi();
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(
                        DashBoard.mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    android.Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Resumes the calendar flow after each external step, calling getResultsFromApi again on
     * success.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // Without Play Services the flow stops with a message.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(getApplicationContext(),
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    getResultsFromApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The picked name is saved to preferences and set on the credential before
                // retrying, so the retry finds an account.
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
                        DashBoard.mCredential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                // A granted authorization retries the request, which now carries the new consent.
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                }
                break;
        }
    }


    /**
     * Forwards the result to EasyPermissions so it can rerun chooseAccount through the annotation
     * and call the callbacks below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done here; a grant is handled by the annotated rerun of chooseAccount.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /**
     * Online means there is an active network and it reports itself connected; no active network
     * counts as offline.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Shows the resolution dialog only for errors the user can fix, such as installing or updating
     * Play Services.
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
     * The dialog's outcome comes back through onActivityResult with REQUEST_GOOGLE_PLAY_SERVICES.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                SettingActivity.this,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Fetches upcoming calendar events on a background thread. A failure is recorded and the task
     * cancelled, so onCancelled decides how to recover.
     */
    private class MakeRequestTask extends AsyncTask<Void, Void, List<String>> {
        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;

        /**
         * Builds the Calendar client on the calling thread; no network traffic happens until
         * doInBackground.
         */
        MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("MySmartMirror")
                    .build();
        }

        /**
         * Background task to call Google Calendar API.
         *
         * @param params no parameters needed for this task.
         */
        @Override
        protected List<String> doInBackground(Void... params) {
            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, which is
            // where mLastError is handled.
            try {
                return getDataFromApi();
            } catch (Exception e) {
                mLastError = e;
                cancel(true);
                return null;
            }
        }

        /**
         * Fetch a list of the next 10 events from the primary calendar.
         *
         * @return List of Strings describing returned events.
         * @throws IOException
         */
        private List<String> getDataFromApi() throws IOException {
            DateTime now = new DateTime(System.currentTimeMillis());
            List<String> eventStrings = new ArrayList<String>();
            // singleEvents(true) expands recurring events into single occurrences. The query
            // returns at most ten events from the primary calendar that end after now, ordered by
            // start time.
            Events events = mService.events().list("primary")
                    .setMaxResults(10)
                    .setTimeMin(now)
                    .setOrderBy("startTime")
                    .setSingleEvents(true)
                    .execute();
            List<Event> items = events.getItems();

            for (Event event : items) {
                EventsDTO eventsDTO = new EventsDTO();
                // An event that carries only a date has no date-time here, and the null is printed
                // as "null" in the string.
                DateTime start = event.getStart().getDateTime();
                Log.i("StartTime", event.getStart().getDateTime() + "");
                eventsDTO.setDate(event.getStart().getDateTime()+"");
                eventsDTO.setTitle(event.getSummary());
                eventStrings.add(
                        String.format("%s (%s)", event.getSummary(), start));
            }
            return eventStrings;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<String> output) {

        }

        /**
         * Play Services errors open the resolution dialog. An authorization error starts the
         * consent screen, whose result returns as REQUEST_AUTHORIZATION and triggers a retry.
         * Other errors are only logged.
         */
        @Override
        protected void onCancelled() {
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            SettingActivity.REQUEST_AUTHORIZATION);
                } else {
                    Log.i("The following error", mLastError.getMessage() + "");
                }
            } else {
                Log.i("The following error", "Request cancelled.");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Applies the medium typeface to almost every label and field, and the bold one only to
     * txt_mysmart.
     */
    private void setFont() {

        txt_save.setTypeface(normal);
        txt_account.setTypeface(normal);
        txt_password.setTypeface(normal);
        txt_trainmorning.setTypeface(normal);
        txt_trainday.setTypeface(normal);
        txt_trainevening.setTypeface(normal);
        txt_trainoff.setTypeface(normal);
        txt_trafficmorning.setTypeface(normal);
        txt_trafficday.setTypeface(normal);
        txt_trafficevening.setTypeface(normal);
        txt_trafficoff.setTypeface(normal);
        txt_tubemorning.setTypeface(normal);
        txt_tubeday.setTypeface(normal);
        txt_tubeevening.setTypeface(normal);
        txt_tubeoff.setTypeface(normal);
        txt_calandermorning.setTypeface(normal);
        txt_calanderday.setTypeface(normal);
        txt_calanderevening.setTypeface(normal);
        txt_calanderoff.setTypeface(normal);
        txt_newsmorning.setTypeface(normal);
        txt_newsday.setTypeface(normal);
        txt_newsevening.setTypeface(normal);
        txt_newsoff.setTypeface(normal);
        txt_morningto.setTypeface(normal);
        txt_morningfrom.setTypeface(normal);
        txt_dayto.setTypeface(normal);
        txt_dayfrom.setTypeface(normal);

        txt_eveningto.setTypeface(normal);
        txt_eveningfrom.setTypeface(normal);

        txt_homelocation.setTypeface(normal);
        txt_Trainstart.setTypeface(normal);
        txt_Traindestination.setTypeface(normal);
        txt_Trafficstart.setTypeface(normal);
        txt_Trafficdestination.setTypeface(normal);

        txt_updateinfo.setTypeface(normal);

        txt_clockview.setTypeface(normal);
        txt_homeview.setTypeface(normal);
        txt_weatherview.setTypeface(normal);
        txt_morningview.setTypeface(normal);
        txt_dayview.setTypeface(normal);
        txt_eveningview.setTypeface(normal);
        txt_traininfoview.setTypeface(normal);
        txt_localstationview.setTypeface(normal);
        txt_destinationstationview.setTypeface(normal);
        txt_roadtrafficview.setTypeface(normal);
        txt_roadstartview.setTypeface(normal);
        txt_roaddestinationview.setTypeface(normal);
        txt_tubeinfoview.setTypeface(normal);
        txt_calenderview.setTypeface(normal);
        txt_newsview.setTypeface(normal);
        txt_headlineview.setTypeface(normal);
        txt_accountview.setTypeface(normal);
        txt_passwordview.setTypeface(normal);

        txt_updateinfoview.setTypeface(normal);
        txt_temp.setTypeface(normal);
        txt_mysmart.setTypeface(bold);
        txt_weathermorning.setTypeface(normal);

        txt_weatherday.setTypeface(normal);
        txt_weatherevening.setTypeface(normal);

        txt_weatherforcast_view.setTypeface(normal);

        txt_weatheroff.setTypeface(normal);
        txt_webpagemorning.setTypeface(normal);
        txt_webpageday.setTypeface(normal);
        txt_webpageevening.setTypeface(normal);
        txt_webpageoff.setTypeface(normal);
        txt_weburl.setTypeface(normal);
        et_webpage_url.setTypeface(normal);
        txt_webpage_fullscreen.setTypeface(normal);
        txt_webpage.setTypeface(normal);

    }

    /**
     * The session flag: "1" sends settings to the server on save, and "0" hides the account
     * section.
     */
    private String getUserCloudOrLocally() {
        return appSession.getSaveCloudOrLocally();
    }

    /**
     * With "0" the account and password section is hidden, because nothing is sent to the server.
     */
    private void setLayoutIfDataSavedLocally() {
        if (appSession.getSaveCloudOrLocally().equals("0")) {
            // save locally
            ll_user_detail.setVisibility(View.GONE);
        }
    }

    /**
     * Sets SettingOpened before starting DashBoard, then closes this screen.
     */
    private void openDashboardScreen() {
        Intent intent = new Intent(SettingActivity.this, DashBoard.class);
        Utility.setPref(getApplicationContext(), Utility.SettingOpened, true);
        startActivity(intent);
        finish();
    }

    /**
     * Road suggestions for the traffic fields. The query text goes to the server, and the rows are
     * built on the main thread with keys "Label", "Lat" and "Long" for the click handlers.
     */
    private class suggestCities extends AsyncTask<String, Void, Void> {

        String response = "", responsemsg = "", Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                // Earlier results are cleared before the new request, so a failed request leaves
                // the list empty.
                if(AllRoads != null){
                    AllRoads.clear();
                }

                ServerUtilty serverUtilty = new ServerUtilty(SettingActivity.this);
                // The reply is expected to be a JSON array of objects with "label", "Latitude" and
                // "Longitude" fields.
                response = serverUtilty.getAllsuggesttedcities(params[0]);

                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the reply did not parse, jsonArray is null and the outer catch ends the run
                // with AllRoads empty.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SuggestedCitiesDTO suggestedCitiesDTO = new SuggestedCitiesDTO();
                    String label = jsonObject.getString("label");
                    String latitude = jsonObject.getString("Latitude");
                    String longitude = jsonObject.getString("Longitude");
                    suggestedCitiesDTO.setLabel(label);
                    suggestedCitiesDTO.setLatitude(latitude);
                    suggestedCitiesDTO.setLongitude(longitude);
                    Log.i("Label", label);
                    AllRoads.add(suggestedCitiesDTO);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            HashMap<String, String> hashMap = new HashMap<>();
            String[] listwithLanguage = {"Label"};
            // Rows are cleared only when new roads arrived, so an empty reply leaves the previous
            // rows in place.
            if (AllRoads.size() > 0) {
                filtered_roads.clear();
            }
            try {


                for (SuggestedCitiesDTO dto : AllRoads) {
                    hashMap = new HashMap<>();
                    hashMap.put(listwithLanguage[0], dto.getLabel());
                    hashMap.put("Lat", dto.getLatitude());
                    hashMap.put("Long", dto.getLongitude());
                    filtered_roads.add(hashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String[] from = {"Label"};
                int[] to = {android.R.id.text1};


                // A new adapter is attached only when there are rows. Otherwise the existing
                // shared adapter is just refreshed, and if none exists yet the call throws into
                // the catch.
                if (filtered_roads.size() > 0) {
                    search_adapter = new SimpleAdapter(SettingActivity.this.getBaseContext(), filtered_roads, android.R.layout.simple_list_item_1, from, to);
                    search_adapter.notifyDataSetChanged();
                    filteredText.setAdapter(search_adapter);

                }


                search_adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

// AutoSuggested Cities

    private class suggestCompleteCities extends AsyncTask<String, Void, Void> {

        /**
         * City suggestions for the home-location field, read from a "predictions" array. Each
         * row's "Label" is the prediction's "description", and that label is the only key the home
         * click handler reads.
         */
        String response = "", responsemsg = "", Status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                // Earlier results are cleared first, so a failed request leaves the list empty.
                if(AllCities != null){
                    AllCities.clear();
                }

                ServerUtilty serverUtilty = new ServerUtilty(SettingActivity.this);
                // The reply is expected to be a JSON object holding a "predictions" array.
                response = serverUtilty.getworldsuggesttedcities(params[0]);

                Log.i("response Cities", response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON leaves jsonObject null, and this call throws into the
                // outer catch.
                JSONArray jsonArray = jsonObject.getJSONArray("predictions");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    SuggestedCitiesDTO suggestedCitiesDTO = new SuggestedCitiesDTO();
                    String label = jsonObject1.getString("description");
                    String latitude = jsonObject1.getString("id");
                    String longitude = jsonObject1.getString("id");
                    suggestedCitiesDTO.setLabel(label);
                    suggestedCitiesDTO.setLatitude(latitude);
                    suggestedCitiesDTO.setLongitude(longitude);
                    Log.i("Label", label);
                    AllCities.add(suggestedCitiesDTO);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            HashMap<String, String> hashMap = new HashMap<>();
            String[] listwithLanguage = {"Label"};
            // Rows are cleared only when new cities arrived, so an empty reply re-shows the
            // previous rows.
            if (AllCities.size() > 0) {
                filtered_cities.clear();
            }
            try {


                for (SuggestedCitiesDTO dto : AllCities) {
                    hashMap = new HashMap<>();
                    hashMap.put(listwithLanguage[0], dto.getLabel());
                    // These keys differ from the road rows' "Lat" and "Long"; the home-location
                    // click handler reads neither.
                    hashMap.put("Latitude", dto.getLatitude());
                    hashMap.put("Longitude", dto.getLongitude());
                    filtered_cities.add(hashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String[] from = {"Label"};
                int[] to = {android.R.id.text1};


                // The adapter is replaced only when rows exist, and the shared adapter is
                // refreshed either way.
                if (filtered_cities.size() > 0) {
                    search_adapter = new SimpleAdapter(SettingActivity.this.getBaseContext(), filtered_cities, android.R.layout.simple_list_item_1, from, to);
                    search_adapter.notifyDataSetChanged();
                    filteredText.setAdapter(search_adapter);

                }


                search_adapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
