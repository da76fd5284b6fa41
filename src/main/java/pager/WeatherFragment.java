/*
 * Shows a city's forecast as a horizontal strip of hourly slots and a vertical list of days.
 * onCreateView either starts GetForecast, which reads the server's JSON off the main thread, or
 * draws straight from DashBoard's static lists. It draws from the lists when offline, or when they
 * already hold hours and refreshTimeInMs is under 3600000. Those static lists act as the shared
 * cache: onPostExecute replaces them only when at least one day parsed, then draws whatever they
 * hold.
 */
package pager;

import Adapter.DaysWeatherAdapter;
import Adapter.HoursWeatherAdapter;

import DTO.NextDaysModel;
import DTO.NextHoursModel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rensalor.com.smartmirror.DashBoard;
import rensalor.com.smartmirror.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import server.ServerUtilty;

import utils.ConnectionDetector;
import utils.Utility;

// The forecast page: the next hours and the next days of the home location
public class WeatherFragment extends Fragment {

    private String cityName;
    /**
     * Set only by the two-argument constructor and never put in the arguments, so a page made
     * again through the empty constructor has 0 and fetches only when the cached hours are empty.
     */
    private int refreshTimeInMs;
    private RecyclerView rv_hours, rv_days;

    public WeatherFragment() {
    }

    @SuppressLint("ValidFragment")
    public WeatherFragment(String cityName, int refreshTimeInMs) {
        this.cityName = cityName;
        this.refreshTimeInMs = refreshTimeInMs;
        Bundle arguments = new Bundle(); // kept for the page that is made again from saved state
        arguments.putString("cityName", cityName);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_weather, container, false);
        if (getArguments() != null) {
            cityName = getArguments().getString("cityName");
        }
        // Retaining the instance keeps this fragment object and its fields when the activity is
        // recreated.
        setRetainInstance(true);
        TextView txt_weather = (TextView) view.findViewById(R.id.txt_weather);
        txt_weather.setText(Html.fromHtml("<u>" + cityName + "</u>"));
        txt_weather.setTextColor(getResources().getColor(R.color.colorLightBlue));
        txt_weather.setTypeface(Utility.getMedium(getActivity()));
        rv_hours = (RecyclerView) view.findViewById(R.id.rv_hours);
        rv_days = (RecyclerView) view.findViewById(R.id.rv_days);
        rv_hours.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_days.setLayoutManager(new LinearLayoutManager(getActivity()));

        // For example, online with cached hours and refreshTimeInMs 1800000 shows the cache, while
        // 3600000 starts a fetch. Offline, the cache is shown even when empty, which gives two
        // empty lists.
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()
                && (DashBoard.dummyNextHoursArrayList.size() == 0 || refreshTimeInMs >= 3600000)) {
            new GetForecast().execute(cityName);
            if (refreshTimeInMs >= 3600000) { // the refresh was due: the shared refresh count starts again
                DashBoard.newsApiRefreshTime = 0;
            }
        } else {
            showForecast(DashBoard.dummyNextHoursArrayList, DashBoard.dummyNextDaysArrayList);
        }
        return view;
    }

    /**
     * Needs rv_hours and rv_days from onCreateView; each call builds fresh adapters over the given
     * lists.
     */
    private void showForecast(ArrayList<NextHoursModel> hours, ArrayList<NextDaysModel> days) {
        rv_hours.setAdapter(new HoursWeatherAdapter(getActivity(), getActivity(), hours));
        rv_days.setAdapter(new DaysWeatherAdapter(getActivity(), getActivity(), days));
    }

    private class GetForecast extends AsyncTask<String, Void, Void> {
        private ArrayList<NextHoursModel> hours = new ArrayList<>();
        private ArrayList<NextDaysModel> days = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Any parse or network failure jumps to the catch, leaving in hours and days
                // whatever the loop had added before it.
                JSONArray weather = new JSONObject(new ServerUtilty(getActivity()).getWeatherForecast(params[0]))
                        .getJSONObject("data").getJSONArray("weather");
                for (int i = 0; i < weather.length(); i++) {
                    JSONObject day = weather.getJSONObject(i);
                    String date = day.getString("date");
                    if (Utility.getDateCompare(date) < 0) {
                        continue;
                    }
                    JSONArray hourly = day.getJSONArray("hourly");
                    NextDaysModel nextDay = new NextDaysModel();
                    nextDay.setDate(date);
                    nextDay.setMaxTemp(day.getString("maxtempC"));
                    nextDay.setMinTemp(day.getString("mintempC"));
                    nextDay.setMaxTempF(day.getString("maxtempF"));
                    nextDay.setMinTempF(day.getString("mintempF"));
                    // A day's icon comes from its middle slot: eight slots give index 4, and one
                    // slot gives index 0. An empty hourly array throws here and ends the parse.
                    nextDay.setWeatherCode(hourly.getJSONObject(hourly.length() / 2).getString("weatherCode"));
                    nextDay.setDay(true);
                    days.add(nextDay);
                    for (int j = 0; j < hourly.length(); j++) {
                        JSONObject slot = hourly.getJSONObject(j);
                        String time = Utility.addZerosBeforeTime(slot.getString("time"));
                        // The cap of eight counts across days, so if only three of today's slots
                        // pass isTimeGreater, the first five that pass on the next day fill the
                        // strip.
                        if (hours.size() < 8 && Utility.isTimeGreater(time, date)) {
                            NextHoursModel nextHour = new NextHoursModel();
                            nextHour.setTime(Utility.parseDate(time, Utility.WeatherTimeInputFormat, Utility.WeatherTimeOutputFormat));
                            nextHour.setTemp(slot.getString("tempC"));
                            nextHour.setTempF(slot.getString("tempF"));
                            nextHour.setWeatherCode(slot.getString("weatherCode"));
                            nextHour.setDay(Utility.isDay(time));
                            hours.add(nextHour);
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
            // The check is on days, not hours, so a response that yielded a day but no hours still
            // replaces the cached hours with an empty list.
            if (days.size() > 0) {
                DashBoard.dummyNextHoursArrayList = hours;
                DashBoard.dummyNextDaysArrayList = days;
            }
            // The page may have left its activity while the task ran; without a host, getActivity
            // gives no context for the adapters.
            if (isAdded()) {
                showForecast(DashBoard.dummyNextHoursArrayList, DashBoard.dummyNextDaysArrayList); // the cached forecast if this one failed
            }
        }
    }
}
