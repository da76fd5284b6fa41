/*
 * Opens DashBoard with one section turned on and reads the adapter of that page's list or grid.
 * The traffic page is filtered by a route saved as four coordinates. The Tube page shows each line
 * with its status, as a list in portrait and as a grid under the land qualifier.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import utils.Utility;

// The road traffic page (reports along the saved route) and the Tube status page (list, or grid in landscape)
@RunWith(RobolectricTestRunner.class)
public class TrafficAndTubeTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns on one section with "13", launches a dashboard and waits until the page's AdapterView
     * exists and has an adapter. It then settles so that later updates land before the rows are
     * read.
     */
    private AdapterView<?> page(String section, int list) throws Exception {
        AppHost.saveSettings(section, "13");
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        AppHost.waitFor(() -> dashBoard.findViewById(list) != null && ((AdapterView<?>) dashBoard.findViewById(list)).getAdapter() != null);
        AppHost.settle();
        return (AdapterView<?>) dashBoard.findViewById(list);
    }

    /**
     * The route is stored as four string preferences, which the traffic page reads when it loads.
     */
    private void route(String startLat, String startLong, String endLat, String endLong) {
        Utility.setPref(context, Utility.TrafficStartLat, startLat);
        Utility.setPref(context, Utility.TrafficStartLong, startLong);
        Utility.setPref(context, Utility.TrafficEndLat, endLat);
        Utility.setPref(context, Utility.TrafficEndLong, endLong);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void trafficReportsAlongTheRoute() throws Exception {
        // dummyTrafficList is static, and clearing it keeps reports from an earlier load out of
        // this one.
        DashBoard.dummyTrafficList.clear();
        route("51.4927", "-0.2248", "51.4975", "-0.1357"); // Hammersmith to Westminster
        ListView reports = (ListView) page(SettingActivity.RoadInformation, R.id.lv_traffic);
        assertEquals(2, reports.getAdapter().getCount());
        assertEquals("A4 Cromwell Road: lane closed for roadworks", text(reports.getAdapter().getView(0, null, reports), R.id.label));
        // The second row is rendered with the first row's view as convertView, which checks that a
        // recycled row is refilled.
        assertEquals("Knightsbridge: slow traffic after a collision", text(reports.getAdapter().getView(1, reports.getAdapter().getView(0, null, reports), reports), R.id.label));

        DashBoard.dummyTrafficList.clear();
        route("51.4613", "-0.3037", "51.4700", "-0.4543"); // Richmond to Heathrow: nothing on it
        AppHost.saveSettings(SettingActivity.RoadInformation, "13");
        // There is no wait here: with no matching report the adapter is never set, so the test
        // only settles and expects null.
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        AppHost.settle();
        assertEquals(null, ((ListView) dashBoard.findViewById(R.id.lv_traffic)).getAdapter());
    }

    @Test
    public void tubeLinesWithStatusAndReasonInAList() throws Exception {
        AdapterView<?> lines = page(SettingActivity.TubeInformation, R.id.lv_tube);
        assertEquals(View.VISIBLE, lines.getVisibility());
        assertEquals(8, lines.getAdapter().getCount());
        // Position 1 is the Central line, and a line with delays shows its reason text.
        View central = lines.getAdapter().getView(1, null, lines);
        assertEquals("Central", text(central, R.id.txt_name));
        assertEquals("Minor Delays", text(central, R.id.txt_status));
        assertEquals(View.VISIBLE, central.findViewById(R.id.txt_reason).getVisibility());
        assertEquals("Central Line: minor delays due to an earlier signal failure at Liverpool Street.", text(central, R.id.txt_reason));
    }

    @Test
    @Config(qualifiers = "land")
    public void tubeLinesInAGridInLandscape() throws Exception {
        AdapterView<?> grid = page(SettingActivity.TubeInformation, R.id.gv_tube);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The list shares the grid's parent and must be hidden while the grid is shown.
        assertEquals(View.GONE, ((View) grid.getParent()).findViewById(R.id.lv_tube).getVisibility());
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("Piccadilly", text(grid.getAdapter().getView(6, null, grid), R.id.txt_name));
    }
}
