/*
 * Saves a start and destination station by name and by code, turns on the train section and reads
 * the rows of lv_trains. The static DashBoard.dummyTrainList is emptied before each test. One test
 * swaps the server's timetable for an empty array and runs GetTrainDetails again, to check that
 * the rows already shown are kept.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pager.TrainPager;

import utils.Utility;

// The train page: the next departures from the start station that call at the destination
@RunWith(RobolectricTestRunner.class)
public class TrainPagerTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final Context context = RuntimeEnvironment.getApplication();
    private DashBoard dashBoard;

    @Before
    public void startServer() throws Exception {
        DashBoard.dummyTrainList = new ArrayList<>();
    }

    /**
     * Codes go to Utility preferences and names to the saved settings map. Both are written before
     * launch, so the page's first request uses them.
     */
    private ListView trains(String from, String fromCrs, String to, String toCrs) throws Exception {
        Utility.setPref(context, Utility.TrainFromStationCode, fromCrs);
        Utility.setPref(context, Utility.TrainToStationCode, toCrs);
        AppHost.saveSettings(SettingActivity.TrainInformation, "13", SettingActivity.TrainFrom, from, SettingActivity.TrainTo, to);
        dashBoard = AppHost.launch(DashBoard.class, new Intent());
        AppHost.waitFor(() -> dashBoard.findViewById(R.id.lv_trains) != null);
        AppHost.settle();
        return (ListView) dashBoard.findViewById(R.id.lv_trains);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void departuresInTimeOrderWithTheirExpectedTimes() throws Exception {
        ListView trains = trains("London Waterloo", "WAT", "Woking", "WOK");
        assertEquals(9, trains.getAdapter().getCount());
        Calendar now = Calendar.getInstance();
        // Times are counted in minutes past midnight; 21:42, for example, is 21 × 60 + 42 = 1302.
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), last = -1;
        for (int i = 0; i < 9; i++) {
            assertEquals("London Waterloo to Woking", text(trains, i, R.id.txt_station));
            String[] time = text(trains, i, R.id.txt_time).split(" ETD ");
            int minutes = Integer.parseInt(time[0].substring(0, 2)) * 60 + Integer.parseInt(time[0].substring(3));
            // Minutes until each departure, wrapping past midnight: at 23:00 (1380), a 00:15 train
            // (15) is 15 + 1440 − 1380 = 75 minutes away. A departure at the current minute counts
            // as 1440 away. Each row must be further off than the one before.
            int fromNow = minutes > nowMinutes ? minutes - nowMinutes : minutes + 1440 - nowMinutes;
            assertTrue(fromNow > last);
            last = fromNow;
            // The text after " ETD " is the expected time. Three departures show a later time,
            // such as 15:12 shown as 15:17, and the others show "On time".
            assertEquals(time[0].equals("07:42") ? "07:45" : time[0].equals("15:12") ? "15:17" : time[0].equals("21:42") ? "21:44" : "On time", time[1]);
        }
    }

    @Test
    public void pairWithNoTrainsShowsNoRows() throws Exception {
        // A pair with no trains leaves the adapter unset, so null means no rows.
        assertNull(trains("London Waterloo", "WAT", "Oxford", "OXF").getAdapter());
    }

    @Test
    public void refreshWithNoTrainsKeepsTheDeparturesShown() throws Exception {
        ListView trains = trains("London Waterloo", "WAT", "Woking", "WOK");
        server.stub.put("timetable.json", "[]");
        ((TrainPager) dashBoard.fragments.get(0)).new GetTrainDetails().execute();
        AppHost.settle();
        // Both the static list and the shown adapter must still hold nine rows after the empty
        // reply.
        assertEquals(9, DashBoard.dummyTrainList.size());
        assertEquals(9, trains.getAdapter().getCount());
    }
}
