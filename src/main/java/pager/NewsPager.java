/*
 * Shows news headlines from a chosen channel in a list, fetched through ServerUtilty in a
 * background task or reused from a list cached in DashBoard. onCreateView maps the stored channel
 * name to a source key and reads how many headlines to show. It then chooses between a fresh fetch
 * and the cache from connectivity and the refresh interval. GetNews parses the JSON reply into
 * newslist and binds it on the main thread. Helpers read schedule and clock settings from userMap
 * to format the time, to switch between two layouts by the evening-to-morning window, and to test
 * whether now lies in a configured news slot.
 */
package pager;

import Adapter.NewsAdapter;

import DTO.NewsDTO;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import rensalor.com.smartmirror.DashBoard;
import rensalor.com.smartmirror.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerUtilty;

import utils.ConnectionDetector;
import utils.SharedPreference;
import utils.Utility;

public class NewsPager extends Fragment {

    /**
     * Static fields such as these are shared by every NewsPager instance and outlive any single
     * view.
     */
    public static ArrayList<NewsDTO> dummyList = new ArrayList<>();
    public static int NumberOfHeadlines ;
    public static ListView lv_news;
    public static NewsAdapter newsAdapter = null;
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    String url;
    private HashMap<String, String> userMap = new HashMap<>();
    private Runnable mRunnable;
    private Typeface bold, normal;
    private TextView txt_bbc, txt_date, txt_time, txt_Temp;
    private ImageView iv_setting, iv_weatherimage;
    private Handler mHandler = new Handler();
    private LinearLayout newsfragment;
    private ProgressDialog mProgressDialog;
    private Context context;
    private Activity activity;
    private LinearLayout ll_first, ll_second;
    private String NewsChannel = "", Source = "", NewsHeadlines = "";
    private boolean FirstTime = true;
    private float tempInFahrenheit;
    /**
     * Rebuilt by GetNews on its background thread. After a non-empty fetch it is also the list
     * DashBoard.dummyNewsList points to.
     */
    private ArrayList<NewsDTO> newslist = new ArrayList<>();
    private TimerTask doAsynchronousTask;
    /**
     * Set only by the three-argument constructor. With the default constructor it stays 0, which
     * is below the one-hour limit used in onCreateView.
     */
    private int newsRefreshTimeInMs;

    public NewsPager() {

    }

    @SuppressLint("ValidFragment")
    public NewsPager(Context context, Activity activity, int newsRefreshTimeInMs) {
        this.context = context;
        this.activity = activity;
        this.newsRefreshTimeInMs = newsRefreshTimeInMs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.activity_main, container, false);
        setRetainInstance(true);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        try {
            userMap = SharedPreference.loadMap(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        normal = Utility.getMedium(context);
        bold = Utility.getBold(context);
        // The stored channel name decides both the heading text and the source key below. "BBC
        // NEWS" is used when nothing is stored.
        NewsChannel = Utility.getPref(context, Utility.NewsChannels, "BBC NEWS");
        txt_bbc = (TextView) mMainView.findViewById(R.id.txt_bbc);
        txt_bbc.setText(Html.fromHtml("<u>" + NewsChannel + "</u>"));
        txt_bbc.setTextColor(getResources().getColor(R.color.colorLightBlue));
        txt_bbc.setTypeface(normal);
        lv_news = (ListView) mMainView.findViewById(R.id.lv_news);
        if (NewsChannel.equals("BBC NEWS")) {

            Source = "bbc-news";

        } else if (NewsChannel.equals("CNN NEWS")) {

            Source = "cnn";

        } else if (NewsChannel.equals("GOOGLE NEWS")) {

            Source = "google-news";

        } else if (NewsChannel.equals("SKY NEWS")) {

            // SKY NEWS maps to the same source key as GOOGLE NEWS. Any name not listed falls back
            // to "reuters".
            Source = "google-news";

        } else if (NewsChannel.equals("BILD")) {

            Source = "bild";

        } else if (NewsChannel.equals("DIE ZEIT")) {

            Source = "die-zeit";

        } else {
            Source= "reuters";

        }
        NewsHeadlines = Utility.getPref(context, Utility.HeadlinesCount, "5");
        // The stored count defaults to "5". parseInt throws if the stored text is not a whole
        // number.
        NumberOfHeadlines = Integer.parseInt(NewsHeadlines);
        if (new ConnectionDetector(activity).isConnectingToInternet()) {
            if(newslist!=null){
                // A non-empty cache is reused when newsRefreshTimeInMs is under 3600000 ms (one
                // hour). Otherwise a fresh fetch starts and the dashboard's refresh counter is
                // reset to 0.
                if (DashBoard.dummyNewsList.size() > 0 && newsRefreshTimeInMs < 3600000) {
                    ifNoInternet();
                } else {
                    Log.i("newsApiRefreshTime",DashBoard.newsApiRefreshTime+"");
                    Log.i("newsListSize",newslist.size()+"");
                    new GetNews().execute(Source);
                    DashBoard.newsApiRefreshTime = 0;
                }
            }

        } else {
            ifNoInternet();
        }
        return mMainView;
    }

    /**
     * Binds the cached dashboard list, showing NewsHeadlines items. With no cached items the list
     * view is left without an adapter.
     */
    private void ifNoInternet() {
        Log.i("Connectiondetector", "No");
        Log.i("DashBoard.dummyNewsList",DashBoard.dummyNewsList.size()+"");
        if (DashBoard.dummyNewsList != null && DashBoard.dummyNewsList.size() > 0) {
            newsAdapter = new NewsAdapter(context, DashBoard.dummyNewsList, Integer.parseInt(NewsHeadlines));
            lv_news.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calendar.MONTH is zero-based, and getMonth turns it into the month name. The text comes out
     * as day, month name and year, for example "5 March" followed by the year.
     */
    private void setTimeandDate() {
        Calendar mcurrentTime = Calendar.getInstance(TimeZone.getDefault());
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH);
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        setTime(getTwelveorTwentyFour());
        txt_date.setText(day + " " + getMonth(month) + " " + year);

    }

    /**
     * Spaces in the city name become %20 so it fits inside the encoded query string. The place
     * lookup adds a GB country suffix, and the reply is asked for as JSON.
     */
    private String getFormattedURL(String city) {
        return "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text=%22" + city.replaceAll(" ", "%20") + ",%20GB%22)&format=json";
    }

    /**
     * Returns an empty string when homeLocation has never been saved. getWeatherstatus and
     * getTwelveorTwentyFour use the same empty default for their keys.
     */
    private String getCityname() {
        String cityName = "";
        if (userMap.containsKey("homeLocation")) {
            cityName = userMap.get("homeLocation");
        }
        return cityName;
    }

    private String getWeatherstatus() {
        String settingTag = "";
        if (userMap.containsKey("weatherStatus")) {
            settingTag = userMap.get("weatherStatus");
        }
        return settingTag;
    }

    private String getTwelveorTwentyFour() {
        String settingTag = "";
        if (userMap.containsKey("clockFormat")) {
            settingTag = userMap.get("clockFormat");
        }
        return settingTag;
    }

    /**
     * Uses the default locale's month names. Index 0 is the first month, matching Calendar.MONTH.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    private void setTime(String format) {
        SimpleDateFormat inputFormat;

        Date date = new Date();
        String modifiedDate;
        // Only the exact value "12" gives a 12-hour clock with an AM/PM marker. An empty or any
        // other setting gives 24-hour HH:mm.
        if (format.equals("12")) {
            inputFormat = new SimpleDateFormat("hh:mm a ");
        } else {
            inputFormat = new SimpleDateFormat("HH:mm");
        }
        modifiedDate = inputFormat.format(date);
        txt_time.setText(modifiedDate);
        // Each clock update also re-checks which of the two layouts should be visible.
        currentTimebetweenMorningandEvening();
    }

    private float convertFahrenheitToCelcius(float fahrenheit) {
        // Standard conversion: for example 212 gives (212 - 32) * 5 / 9 = 100. Float arithmetic
        // keeps fractions.
        return ((fahrenheit - 32) * 5 / 9);
    }

    public void callAsynchronousTask() {
        // Cancelling the earlier task first keeps repeated calls from stacking several minute-long
        // schedules.
        if (doAsynchronousTask != null) {
            doAsynchronousTask.cancel();
        }

        final Handler handler = new Handler();
        Timer timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 60000); //execute in every 60000 ms
    }

    // Shows the second layout while the current time lies between the stored evening end and the next morning start
    private void currentTimebetweenMorningandEvening() {

        // Only the hour is used for choosing the end date. The full HH:mm values are compared
        // later as timestamps.
        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());
        int currentHour = Integer.parseInt(currentTime.substring(0, 2));

        String EveningEndTime = userMap.get("eveningEndTime");
        String MorningStartTime = userMap.get("morningStartTime");

        // Both settings must be present and start with a two-digit hour. A missing key makes
        // substring throw.
        int eveningHour = Integer.parseInt(EveningEndTime.substring(0, 2));
        int morningHour = Integer.parseInt(MorningStartTime.substring(0, 2));
        String checkFirst = Utility.getPref(context, Utility.checkForStart, "");
        String startdate = "", endDate = "";
        // The window start is computed once from the evening end time and saved under
        // checkForStart. Later calls reuse the saved value until the window ends and the value is
        // cleared below.
        if (checkFirst.equals("")) {

            Utility.setPref(context, Utility.checkForStart, Utility.parseDate(EveningEndTime));
            startdate = Utility.parseDate(EveningEndTime);

        } else {
            startdate = Utility.getPref(context, Utility.checkForStart, "");
        }

        // When both hours lie on the same side of noon, the morning start is used as parsed. When
        // they straddle noon and the current hour is 12 or later, the morning start is passed
        // through Utility.increasedate. Example: evening 22:00 and morning 06:00 at 23:15 gives 22
        // > 12 and 6 < 12, so the mixed branch runs, and 23 >= 12 takes increasedate. An hour of
        // exactly 12 counts as neither side and also takes the mixed branch.
        if ((eveningHour > 12 && morningHour > 12) || (eveningHour < 12 && morningHour < 12)) {
            endDate = Utility.parseDate(MorningStartTime);

        } else {
            if (currentHour >= 12) {
                endDate = Utility.increasedate(Utility.parseDate(MorningStartTime));

            } else {
                endDate = Utility.parseDate(MorningStartTime);


            }
        }

        long time = 0, time1 = 0, time2 = 0;
        // Both dates must come in the yyyy-MM-dd,HH:mm form. A parse failure leaves that bound at
        // 0.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd,HH:mm", Locale.ENGLISH);
        try {
            Date d = f.parse(startdate);
            time1 = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Date d = f.parse(endDate);
            time2 = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = System.currentTimeMillis();
        Log.i("time", String.valueOf(time));
        Log.i("time1", String.valueOf(time1));
        Log.i("time2", String.valueOf(time2));

        // Inside the window, inclusive at both ends, the second layout is shown. Outside it, the
        // saved start is cleared so the next call derives a fresh one.
        if (time1 <= time && time <= time2) {
            ll_first.setVisibility(View.GONE);
            ll_second.setVisibility(View.VISIBLE);
        } else {
            Utility.setPref(context, Utility.checkForStart, "");
            ll_first.setVisibility(View.VISIBLE);
            ll_second.setVisibility(View.GONE);
        }

    }

    /**
     * Each digit 1, 2 or 3 found in newsinformation turns on the morning, day or evening slot. The
     * first slot that contains the current time makes the result true, and without the key it is
     * false.
     */
    private boolean newsSectionVisible() {
        boolean newsVisible = false;

        if (userMap.containsKey("newsinformation")) {
            String newsinformation = userMap.get("newsinformation");

            if (newsinformation.contains("1")) {
                if (checktimings(userMap.get("morningStartTime"), userMap.get("morningEndTime"))) {
                    newsVisible = true;
                }
            }
            if (!newsVisible && newsinformation.contains("2")) {
                if (checktimings(userMap.get("dayStartTime"), userMap.get("dayEndTime"))) {
                    newsVisible = true;
                }
            }
            if (!newsVisible && newsinformation.contains("3")) {
                if (checktimings(userMap.get("eveningStartTime"), userMap.get("eveningEndTime"))) {
                    newsVisible = true;
                }

            }


        }

        return newsVisible;

    }

    /**
     * All three values are parsed as HH:mm on the same base day, so only clock time is compared.
     * The start minute counts as inside and the end minute as outside. Unparsable input returns
     * false.
     */
    private boolean checktimings(String startTime, String endTime) {


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());

        try {
            Date d1 = sdf.parse(startTime);
            Date d2 = sdf.parse(endTime);
            Date now = sdf.parse(currentTime);

            if (now.after(d1) && now.before(d2)) {

                return true;
            } else if (now.compareTo(d1) == 0) {

                return true;

            } else {
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return false;
    }

    private class GetNews extends AsyncTask<String, Void, Void> {
        String response = "";
        String Status = "";
        String responsemsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                ServerUtilty serverUtilty;
                JSONObject jsonObject = null;
                serverUtilty = new ServerUtilty(getActivity());
                // The source key from onCreateView is passed as the only parameter.
                response = serverUtilty.getNews(params[0]);
                Log.i("response News", response);
                try {

                    jsonObject = new JSONObject(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the reply was not valid JSON, jsonObject stays null and this line throws. The
                // outer catch then leaves newslist as it was.
                Status = jsonObject.getString("status");
                Log.i("Status", Status + "");
                if (Status.equals("ok")) {
                    // Cleared only after a reply with status "ok", so a failed or non-ok reply
                    // keeps the previous headlines.
                    if (newslist.size() > 0) {
                        newslist.clear();
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("articles");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        NewsDTO newsDTO = new NewsDTO();
                        String title = object.getString("title");
                        // getString throws if an article lacks title or description. That ends the
                        // loop, and the outer catch keeps the articles already added.
                        String description = object.getString("description");
                        Log.i("Title", title);
                        newsDTO.setTitle(title);
                        newsDTO.setDescription(description);
                        Log.i("NewsListSize", newslist.size() + "");
                        newslist.add(newsDTO);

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
            // The heading and list are made visible even when nothing new was fetched.
            txt_bbc.setVisibility(View.VISIBLE);
            lv_news.setVisibility(View.VISIBLE);
            if (newslist.size() > 0) {

                // The dashboard cache and this fragment now share one list object, so the next
                // fetch's clear() empties both.
                DashBoard.dummyNewsList = newslist;

                newsAdapter = new NewsAdapter(context, newslist, Integer.parseInt(NewsHeadlines));
                lv_news.setAdapter(newsAdapter);
            }

        }
    }


}
