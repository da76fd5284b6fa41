/*
 * Opens DashBoard with only the weather section on for a chosen city and checks the forecast
 * page's two RecyclerViews. The hours list shows temperatures and icons; the days list shows day
 * names with maximum and minimum. Rows are produced by calling the adapter's create and bind
 * methods directly. DashBoard's static hour and day lists are emptied before each load. Some tests
 * change the server's forecast reply or DashBoard.newsApiRefreshTime to cover an unknown city, a
 * failed refresh and particular weather codes.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import DTO.NextHoursModel;
import DTO.WeatherCodeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.NonSwipeableViewPager;
import utils.Utility;

// The forecast page: the next hours with day or night icons, and the next days, in °C or °F
@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    // The forecast page of the city, once the forecast has answered
    private DashBoard forecastOf(String city) throws Exception {
        // Both static lists are emptied so this load fills them again; the hours test then reads
        // the same list the adapter shows.
        DashBoard.dummyNextHoursArrayList = new ArrayList<>();
        DashBoard.dummyNextDaysArrayList = new ArrayList<>();
        AppHost.saveSettings(SettingActivity.WeatherInformation, "13", SettingActivity.HomeLocation, city);
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        AppHost.waitFor(() -> dashBoard.findViewById(R.id.rv_days) != null
                && ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter() != null);
        return dashBoard;
    }

    private static android.view.View row(DashBoard dashBoard, int list, int position) {
        RecyclerView recyclerView = (RecyclerView) dashBoard.findViewById(list);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // View type 0 is passed, and one holder is created and bound, so a row can be read without
        // any layout pass.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void nextHoursAfterNowWithDayOrNightIcons() throws Exception {
        DashBoard dashBoard = forecastOf("London, UK");
        ArrayList<NextHoursModel> hours = DashBoard.dummyNextHoursArrayList;
        assertEquals(8, ((RecyclerView) dashBoard.findViewById(R.id.rv_hours)).getAdapter().getItemCount());
        // Four digits with no separator, such as 1430, so that string comparison with the slot
        // times follows clock order.
        String now = new SimpleDateFormat("HHmm").format(new Date());
        for (int i = 0; i < hours.size(); i++) {
            String time = Utility.parseDate(hours.get(i).getTime(), Utility.WeatherTimeOutputFormat, Utility.WeatherTimeInputFormat);
            if (i == 0) { // the first slot is the next one after now, today or just after midnight
                assertTrue(time.compareTo(now) > 0 || time.equals("0000"));
            }
            assertEquals(Utility.isDay(time), hours.get(i).isDay());
            android.view.View row = row(dashBoard, R.id.rv_hours, i);
            assertEquals(hours.get(i).getTemp() + " \u2103", text(row, R.id.txt_temp));
            // The expected icon is looked up by weather code in DashBoard's table: the day icon
            // for day slots and the night icon otherwise. A code missing from the table is not
            // checked.
            for (WeatherCodeModel code : DashBoard.weatherCodeArrayList) {
                if (code.getWeatherCode().equals(hours.get(i).getWeatherCode())) {
                    assertEquals(hours.get(i).isDay() ? code.getDayWeatherIcon() : code.getNightWeatherIcon(),
                            shadowOf(((ImageView) row.findViewById(R.id.iv_weather)).getDrawable()).getCreatedFromResId());
                    break;
                }
            }
        }
    }

    @Test
    public void nextDaysInTheChosenUnit() throws Exception {
        DashBoard dashBoard = forecastOf("London, UK");
        assertEquals(3, ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter().getItemCount());
        android.view.View today = row(dashBoard, R.id.rv_days, 0);
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(today, R.id.txt_day));
        // London's first day is expected to show 9 and 3 in Celsius.
        assertEquals("9 \u2103", text(today, R.id.txt_max_temp));
        assertEquals("3 \u2103", text(today, R.id.txt_min_temp));

        // Fahrenheit is chosen by preference before Paris loads: 12 × 9 / 5 + 32 = 53.6 is shown
        // as 54, and 5 × 9 / 5 + 32 = 41.
        Utility.setPref(context, Utility.TempInfo, Utility.TempTypes[1]);
        android.view.View paris = row(forecastOf("Paris"), R.id.rv_days, 0);
        assertEquals("54 \u2109", text(paris, R.id.txt_max_temp)); // 12 °C
        assertEquals("41 \u2109", text(paris, R.id.txt_min_temp)); // 5 °C
    }

    @Test
    public void unknownCityShowsNoRows() throws Exception {
        DashBoard.newsApiRefreshTime = 1800000; // half an hour towards the next refresh: asking again for nothing keeps it
        DashBoard dashBoard = forecastOf("Atlantis");
        // An unknown city still gets adapters, but both are empty.
        assertEquals(0, ((RecyclerView) dashBoard.findViewById(R.id.rv_hours)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter().getItemCount());
        // Asking for nothing must not pull the refresh time below what was set before the load.
        assertTrue(DashBoard.newsApiRefreshTime >= 1800000);
    }

    @Test
    public void failedRefreshAnHourLaterKeepsTheForecastShown() throws Exception {
        DashBoard dashBoard = forecastOf("London, UK");
        RecyclerView.Adapter shown = ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter();
        server.stub.put("forecast.json", "{}"); // the forecast service now knows no city
        DashBoard.newsApiRefreshTime = 3600000;
        NonSwipeableViewPager pager = (NonSwipeableViewPager) dashBoard.findViewById(R.id.view_pager);
        PagerAdapter firstCycle = pager.getAdapter();
        // Runs the timer task up to three times, stopping once the adapter changes; one of these
        // runs passes the last page and rebuilds the pages.
        for (int i = 0; i < 3 && pager.getAdapter() == firstCycle; i++) {
            dashBoard.new RemindTask().run(); // past the last page: the pages are built anew and ask again
        }
        // Waits for a new days adapter. Three rows still shown means the failed refresh kept the
        // earlier forecast.
        AppHost.waitFor(() -> dashBoard.findViewById(R.id.rv_days) != null
                && ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter() != null
                && ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter() != shown);
        assertEquals(3, ((RecyclerView) dashBoard.findViewById(R.id.rv_days)).getAdapter().getItemCount());
    }

    /**
     * One day's JSON, with maximum 0 and minimum -4 °C and a single hourly slot at 1200 carrying
     * the given code, which the day row's icon follows.
     */
    private static String day(String weatherCode) {
        return "{\"maxtempC\":\"0\",\"mintempC\":\"-4\",\"hourly\":[{\"time\":\"1200\",\"tempC\":\"-1\",\"weatherCode\":\"" + weatherCode + "\"}]}";
    }

    private static int icon(android.view.View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_weather)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sleetAndSnowWithThunderHaveTheirOwnIcons() throws Exception {
        // The Oslo reply has two days with codes 365 and 395, and each code is expected to map to
        // its own icon.
        server.stub.put("forecast.json", "{\"Oslo\":[" + day("365") + "," + day("395") + "]}");
        DashBoard oslo = forecastOf("Oslo");
        assertEquals(R.drawable.wsymbol_0013_sleet_showers, icon(row(oslo, R.id.rv_days, 0)));
        assertEquals(R.drawable.wsymbol_0012_heavy_snow_showers, icon(row(oslo, R.id.rv_days, 1)));
    }
}
