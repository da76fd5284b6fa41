/*
 * Shows up to ten upcoming Google Calendar events from the user's primary calendar in a list, and
 * shows a cached list held in DashBoard when there is no connection. onCreateView sets up the view
 * and either starts a fetch through getResultsFromApi or binds the cache. MakeRequestTask runs the
 * Calendar query off the main thread and fills the shared data list. Back on the main thread it
 * binds that list and stores it as the dashboard cache. callAsynchronousTask can repeat the fetch
 * every minute until onDestroy cancels it.
 */
package pager;

import Adapter.CalenderAdapter;

import DTO.EventsDTO;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;

import rensalor.com.smartmirror.DashBoard;
import rensalor.com.smartmirror.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import server.ServerUtilty;

import utils.ConnectionDetector;
import utils.SharedPreference;
import utils.Utility;

public class CalanderPager extends Fragment {

    private static final String[] SCOPES = {"https://www.googleapis.com/auth/calendar.readonly"};
    GoogleAccountCredential mCredential;
    private HashMap<String, String> userMap = new HashMap<>();
    private Context context;
    private TextView txt_calender;
    private Typeface bold, normal;
    /**
     * Filled by MakeRequestTask on its background thread and read by the adapter. After a
     * successful fetch it is also the object DashBoard.dummyEventList points to.
     */
    private ArrayList<EventsDTO> data = new ArrayList<>();
    private ListView lv_calender;
    private Activity activity;
    /**
     * Kept so onDestroy can cancel the repeating refresh started by callAsynchronousTask.
     */
    private TimerTask doAsynchronousTask;

    public CalanderPager() {

    }

    /**
     * context and activity are only set here. The no-argument constructor leaves both null, and
     * the view and fetch code reads them.
     */
    @SuppressLint("ValidFragment")
    public CalanderPager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pager_calender, container, false);
        // Retaining the instance keeps data, context and activity across a configuration change
        // instead of rebuilding the fragment.
        setRetainInstance(true);
        // These window flags keep the display awake, turn it on and dismiss the lock screen while
        // the calendar page is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        userMap = SharedPreference.loadMap(context);
        normal = Utility.getMedium(context);
        bold = Utility.getBold(context);
        txt_calender = (TextView) v.findViewById(R.id.txt_calender);
        lv_calender = (ListView) v.findViewById(R.id.lv_calender);

        txt_calender.setTypeface(normal);
        txt_calender.setText(Html.fromHtml("<u>Google Calendar</u>"));
        txt_calender.setTextColor(getResources().getColor(R.color.colorLightBlue));
        // With a connection a fresh fetch starts. Without one, the last list fetched by any
        // CalanderPager is shown, and the list stays empty if no fetch has succeeded yet.
        if (new ConnectionDetector(activity).isConnectingToInternet()) {
            getResultsFromApi();
        } else {
            if (DashBoard.dummyEventList != null && DashBoard.dummyEventList.size() > 0) {
                CalenderAdapter calenderAdapter = new CalenderAdapter(context, DashBoard.dummyEventList, DashBoard.dummyEventList.size());
                lv_calender.setAdapter(calenderAdapter);
            }
        }

        return v;
    }

    /**
     * Each guard branch is empty, so a missing Play Services install, no chosen account or no
     * network simply skips the fetch without any message.
     */
    private void getResultsFromApi() {
        if (!Utility.isGooglePlayServicesAvailable(getActivity())) {

        } else if (DashBoard.mCredential.getSelectedAccountName() == null) {

        } else if (!Utility.isDeviceOnline(context)) {

        } else {
            Log.i("MySmartMirror", "ServiceCall");
            // Uses the shared DashBoard.mCredential, not this fragment's own mCredential field.
            new MakeRequestTask(DashBoard.mCredential).execute();
        }
    }

    /**
     * The Handler is created on the calling thread, so each tick's body runs on that thread's
     * looper. When called from the UI thread, getResultsFromApi starts the AsyncTask from there.
     */
    public void callAsynchronousTask() {

        final Handler handler = new Handler();
        Timer timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {

                            if (new ConnectionDetector(activity).isConnectingToInternet()) {

                                getResultsFromApi();

                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };
        // A delay of 0 runs the first check at once, then every 60000 ms (one minute). Exceptions
        // inside a tick are swallowed so later ticks still run.
        timer.schedule(doAsynchronousTask, 0, 60000); //execute in every 60000 ms
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks after the fragment is gone. Without this the timer would keep
        // starting fetches for a dead view.
        if (doAsynchronousTask != null) {
            doAsynchronousTask.cancel();
        }
    }

    private class MakeRequestTask extends AsyncTask<Void, Void, List<String>> {
        private Exception mLastError = null;
        private Calendar mService = null;

        MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The client sends requests through the transport and JSON factory made above and is
            // signed by the passed credential. The root URL is whatever ServerUtilty.url returns
            // for the library's default root.
            mService = new Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("MySmartMirror")
                    .setRootUrl(ServerUtilty.url(context, Calendar.DEFAULT_ROOT_URL))
                    .build();
            Log.i("MySmartMirrorPaid", "ServiceCall1");
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            try {
                // Each getDataFromApi call sends its own request and rebuilds data. The logged
                // list and the returned list therefore come from two separate requests. Any
                // exception from either one makes the result null.
                Log.i("MySmartMirror", getDataFromApi().toString());
                return getDataFromApi();

            } catch (Exception e) {

                e.printStackTrace();
                Log.i("MySmartMirror", "ServiceCallCatch");

                return null;
            }
        }

        private List<String> getDataFromApi() throws IOException {
            DateTime date = new DateTime(System.currentTimeMillis());
            List<String> events = new ArrayList<>();
            // Asks for at most 10 events starting from now, with recurring events expanded into
            // single instances. The API only accepts ordering by startTime together with
            // setSingleEvents(true).
            Events eve = mService.events().list("primary")
                    .setMaxResults(10)
                    .setTimeMin(date)
                    .setOrderBy("startTime")
                    .setSingleEvents(true)
                    .execute();
            List<Event> items = eve.getItems();
            Log.i("itemsSize", "" + items.size());
            // The list is emptied before refilling, so a fetch replaces the earlier events rather
            // than adding to them.
            if (data.size() > 0) {
                data.clear();
            }
            for (Event event : items) {
                EventsDTO eventsDTO = new EventsDTO();
                DateTime start = event.getStart().getDateTime();
                DateTime end = event.getEnd().getDateTime();
                if (start == null) { // an all-day event: its dates, from midnight
                    start = new DateTime(false, event.getStart().getDate().getValue(), 0);
                    end = new DateTime(false, event.getEnd().getDate().getValue(), 0);
                }
                // These are RFC 3339 strings of the form yyyy-MM-ddTHH:mm:ss. Characters 0 to 10
                // hold the date and 11 to 16 hold HH:mm, so an event at 09:30 gets time "09:30".
                // An all-day event gets "00:00".
                String startDate = start.toString();
                String endDate = end.toString();
                Log.i("StartTimeInCalender", event.getEnd().getDateTime() + "");
                // Only events whose date passes Utility.checktimings go into data and into the
                // returned strings. The rest are dropped.
                if (Utility.checktimings(startDate.substring(0, 10))) {
                    eventsDTO.setDate(startDate.substring(0, 10));
                    eventsDTO.setTime(startDate.substring(11, 16));
                    eventsDTO.setEndDate(endDate.substring(0, 10));
                    eventsDTO.setEndTime(endDate.substring(11, 16));
                    eventsDTO.setTitle(event.getSummary());
                    Log.i("event.getSummary()", event.getSummary() + "");
                    events.add(String.format("%s (%s)", event.getSummary(), start));
                    data.add(eventsDTO);
                }
            }
            return events;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<String> output) {

            // When nothing passed the filter, the adapter and the dashboard cache are left as they
            // were.
            if (data.size() > 0) {
                CalenderAdapter calenderAdapter = new CalenderAdapter(context, data, data.size());
                lv_calender.setAdapter(calenderAdapter);
                // The same list object is shared, so the next fetch's clear() also empties the
                // dashboard cache.
                DashBoard.dummyEventList = data;
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
}
