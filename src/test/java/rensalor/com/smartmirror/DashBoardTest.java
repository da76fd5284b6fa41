/*
 * Launches DashBoard under Robolectric and checks what its views show: the digital or analog
 * clock, the temperature from the server rule, the night layout, the pager's rotation and the
 * settings button. Each test saves its settings before calling open, because the dashboard reads
 * them when it starts. To switch a setting, a test saves again and opens a new dashboard.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.NonSwipeableViewPager;
import utils.Utility;

// The dashboard: clock and date, analog faces, temperature, night mode, rotating pages, settings button
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /**
     * Launches a new DashBoard and calls AppHost.idle(0) before returning, so that work queued at
     * start-up has run before a test reads the views.
     */
    private DashBoard open() {
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        AppHost.idle(0);
        return dashBoard;
    }

    /**
     * Reads a TextView's text by id. A cast error would mean the id names some other kind of view.
     */
    private static String text(DashBoard dashBoard, int id) {
        return ((TextView) dashBoard.findViewById(id)).getText().toString();
    }

    /**
     * Formats the current moment with SimpleDateFormat's default locale and time zone, so a
     * pattern such as MMMM gives the month name in the JVM's language.
     */
    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    @Test
    public void clockShowsTimeAndDateInTheChosenFormat() {
        // With an empty settings map the clock is expected in 24-hour HH:mm.
        AppHost.saveSettings();
        DashBoard dashBoard = open();
        String time = text(dashBoard, R.id.txt_time);
        // The minute can turn between drawing and reading, so the time one minute earlier is also
        // accepted: a clock showing 09:59 and read at 10:00 still passes.
        assertTrue(time, time.equals(now("HH:mm")) || time.equals(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() - 60000))));
        Calendar today = Calendar.getInstance();
        // The day of the month is not padded, so the 5th gives "5 " and not "05 ", followed by the
        // full month name and the year.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + " " + now("MMMM") + " " + today.get(Calendar.YEAR), text(dashBoard, R.id.txt_date));

        AppHost.saveSettings(SettingActivity.ClockFormat, "12");
        // matches() must cover the whole string, so the 12-hour text is exactly two digits, a
        // colon, two digits, a space, AM or PM, and a trailing space.
        assertTrue(text(open(), R.id.txt_time).matches("\\d\\d:\\d\\d [AP]M "));
    }

    @Test
    public void analogClockShowsTheChosenFace() {
        // ClockType "2" selects the analog clock and FaceType "3" the third face. No section is
        // on, so there is no page to show.
        AppHost.saveSettings(SettingActivity.ClockType, "2", SettingActivity.FaceType, "3");
        DashBoard dashBoard = open();
        // The analog layout replaces the digital one, and only the chosen face is shown; face one
        // is checked as one that must be hidden.
        assertEquals(View.GONE, dashBoard.findViewById(R.id.ll_digital).getVisibility());
        assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.ll_analog).getVisibility());
        assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.analog_clock_three).getVisibility());
        assertEquals(View.GONE, dashBoard.findViewById(R.id.analog_clock_one).getVisibility());
        // no page to show: the large clock
        assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.ll_watch_large).getVisibility());
        assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.analog_clock_three_large).getVisibility());

        AppHost.saveSettings(SettingActivity.ClockType, "2", SettingActivity.FaceType, "5");
        dashBoard = open();
        assertEquals(View.VISIBLE, dashBoard.findViewById(R.id.analog_clock_five).getVisibility());
        assertEquals(View.GONE, dashBoard.findViewById(R.id.analog_clock_three).getVisibility());
    }

    @Test
    public void temperatureOfTheHomeLocationInCelsiusOrFahrenheitWithItsIcon() throws Exception {
        // "OnC" turns on the temperature in Celsius. A reading of 50 °F converts to (50 − 32) × 5
        // / 9 = 10 °C.
        AppHost.saveSettings(SettingActivity.WEATHERSTATUS, "OnC", SettingActivity.HomeLocation, "London, UK");
        DashBoard london = open();
        // The temperature arrives from a background request, so the test polls until the field has
        // text instead of reading it right after launch.
        AppHost.waitFor(() -> text(london, R.id.txt_Temp).length() > 0);
        assertEquals("10 \u2103", text(london, R.id.txt_Temp)); // 50 °F
        // Index 1 of getCompoundDrawables is the top drawable, so the weather icon sits above the
        // number.
        assertEquals(R.drawable.rain, shadowOf(((TextView) london.findViewById(R.id.txt_Temp)).getCompoundDrawables()[1]).getCreatedFromResId());

        AppHost.saveSettings(SettingActivity.WEATHERSTATUS, "OnF", SettingActivity.HomeLocation, "Paris");
        // The TempInfo preference is set to the second unit as well as WEATHERSTATUS "OnF". 59 ℉
        // corresponds to 15 °C (15 × 9 / 5 + 32).
        Utility.setPref(RuntimeEnvironment.getApplication(), Utility.TempInfo, Utility.TempTypes[1]);
        DashBoard paris = open();
        AppHost.waitFor(() -> text(paris, R.id.txt_Temp).length() > 0);
        assertEquals("59 \u2109", text(paris, R.id.txt_Temp));
        assertEquals(R.drawable.sunny, shadowOf(((TextView) paris.findViewById(R.id.txt_Temp)).getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void screenGoesDarkBetweenEveningEndAndMorningStart() {
        AppHost.saveSettings();
        DashBoard day = open();
        assertEquals(View.VISIBLE, day.findViewById(R.id.ll_first).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.ll_second).getVisibility());

        // a night from a minute ago (not before midnight) to a minute from now
        Calendar calendar = Calendar.getInstance();
        // The window runs from one minute before now to one minute after; at 14:30, for example,
        // it is 14:29 to 14:31. At exactly 00:00 the start stays at 00:00 instead of going back to
        // 23:59.
        String nightStart = calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 ? "00:00"
                : new SimpleDateFormat("HH:mm").format(new Date(calendar.getTimeInMillis() - 60000));
        String nightEnd = new SimpleDateFormat("HH:mm").format(new Date(calendar.getTimeInMillis() + 60000));
        // EveningEndTime is where the dark period begins and MorningStartTime is where it ends, so
        // the current time falls inside it.
        AppHost.saveSettings(SettingActivity.EveningEndTime, nightStart, SettingActivity.MorningStartTime, nightEnd);
        DashBoard night = open();
        assertEquals(View.GONE, night.findViewById(R.id.ll_first).getVisibility());
        assertEquals(View.VISIBLE, night.findViewById(R.id.ll_second).getVisibility());
    }

    @Test
    public void visibleSectionsArePagesThatSwitchEveryInterval() throws Exception {
        // Two sections with "13" give two pages. The pager cannot be swiped, so only the timer
        // task moves it.
        AppHost.saveSettings(SettingActivity.NewsInformation, "13", SettingActivity.WeatherInformation, "13");
        DashBoard dashBoard = open();
        NonSwipeableViewPager pager = (NonSwipeableViewPager) dashBoard.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The adapter object is kept so the rebuild can be detected: a new adapter, not only a
        // changed index, shows the pages were made again.
        android.support.v4.view.PagerAdapter firstCycle = pager.getAdapter();
        // The timer's task is run directly on the test thread instead of waiting for the interval.
        // idle(0) then runs what it posted, which moves the pager from page 0 to page 1.
        dashBoard.new RemindTask().run(); // the update interval's timer
        AppHost.idle(0);
        assertEquals(1, pager.getCurrentItem());
        dashBoard.new RemindTask().run(); // past the last page: the pages are built anew, from the first
        // The rebuild completes asynchronously, so the test polls until both a new adapter and
        // page 0 are in place.
        AppHost.waitFor(() -> pager.getAdapter() != firstCycle && pager.getCurrentItem() == 0);
        assertTrue(pager.getAdapter() != firstCycle);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tapShowsTheSettingsButtonForTenSecondsAndItOpensSettings() throws Exception {
        AppHost.saveSettings();
        DashBoard dashBoard = open();
        View fab = dashBoard.findViewById(R.id.fab);
        dashBoard.findViewById(R.id.parent_layout).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Once 10000 ms have passed the button is hidden again, so the next click on it must be
        // preceded by another tap on the layout.
        AppHost.idle(10000);
        assertEquals(View.GONE, fab.getVisibility());

        dashBoard.findViewById(R.id.parent_layout).performClick();
        fab.performClick();
        // Robolectric records the started intent, so its component shows which screen the button
        // opens.
        assertEquals(SettingActivity.class.getName(), shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
    }
}
